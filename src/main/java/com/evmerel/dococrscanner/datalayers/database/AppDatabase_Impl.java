/*
 * Builds and opens the SQLite database that holds a single ImagesModel table, at schema version 1.
 * createOpenHelper wires a RoomOpenHelper delegate into the SupportSQLiteOpenHelper factory from
 * the configuration. The delegate creates, drops, validates and opens the schema, and forwards
 * each lifecycle event to the registered callbacks. onOpen stores the opened database and starts
 * the invalidation tracker, which watches ImagesModel. The DAO is built lazily on first request
 * and shared after that.
 */
package com.evmerel.dococrscanner.datalayers.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evmerel.dococrscanner.datalayers.database.daos.MyDao;
import com.evmerel.dococrscanner.datalayers.database.daos.MyDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO; volatile so that a value written inside the synchronized block in myDao is seen by
   * threads that read it without locking.
   */
  private volatile MyDao _myDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument 1 is the schema version, and the two hash strings passed after the
    // delegate identify the schema that a stored database must match.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Because id is AUTOINCREMENT, SQLite never reuses an id after its row is deleted; every
        // other column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImagesModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folderName` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `date` INTEGER NOT NULL, `folderKey` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row in room_master_table records the schema identity hash for later opens to
        // check, and INSERT OR REPLACE keeps it to one row if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b74ffe790660e8a0857c8d6361cc7eee')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ImagesModel`");
        // Callbacks hear of the destructive migration only after the table is dropped, so they see
        // the emptied schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker started before any callback runs, so callbacks
        // that query or observe changes find both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration; this schema has no FTS shadow
        // tables, as the empty map in createInvalidationTracker shows.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of ImagesModel to compare with what TableInfo.read finds on
        // disk. In each Column the boolean means NOT NULL and the next number is the primary-key
        // position, so only id has position 1.
        final HashMap<String, TableInfo.Column> _columnsImagesModel = new HashMap<String, TableInfo.Column>(5);
        _columnsImagesModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsImagesModel.put("folderName", new TableInfo.Column("folderName", "TEXT", true, 0, null, 1));
        _columnsImagesModel.put("imagePath", new TableInfo.Column("imagePath", "TEXT", true, 0, null, 1));
        _columnsImagesModel.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsImagesModel.put("folderKey", new TableInfo.Column("folderKey", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImagesModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImagesModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImagesModel = new TableInfo("ImagesModel", _columnsImagesModel, _foreignKeysImagesModel, _indicesImagesModel);
        final TableInfo _existingImagesModel = TableInfo.read(_db, "ImagesModel");
        // Any difference in columns, types, nullability, keys or indices fails validation, and the
        // message prints both the expected and the found shape.
        if (!_infoImagesModel.equals(_existingImagesModel)) {
          return new RoomOpenHelper.ValidationResult(false, "ImagesModel(com.evmerel.dococrscanner.datalayers.models.ImagesModel).\n"
                  + " Expected:\n" + _infoImagesModel + "\n"
                  + " Found:\n" + _existingImagesModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b74ffe790660e8a0857c8d6361cc7eee", "185c40d74da6969ed3207496d568e1c8");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper itself comes from the factory in the configuration, so the storage implementation
    // is chosen by the configuration and not by this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables and no views, so only writes to
    // ImagesModel invalidate observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ImagesModel");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since it deletes every row and then vacuums.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ImagesModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint flushes the write-ahead log into the main file before VACUUM reclaims
      // space. VACUUM is skipped while an outer transaction is still open, because SQLite cannot
      // vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // MyDao needs no type converters, so its entry maps to an empty list.
    _typeConvertersMap.put(MyDao.class, MyDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, which matches the empty spec set above.
    List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public MyDao myDao() {
    // Double-checked locking: the unsynchronized read serves later calls, and the second null
    // check inside the lock stops two threads from each building a MyDao_Impl.
    if (_myDao != null) {
      return _myDao;
    } else {
      synchronized(this) {
        if(_myDao == null) {
          _myDao = new MyDao_Impl(this);
        }
        return _myDao;
      }
    }
  }
}
