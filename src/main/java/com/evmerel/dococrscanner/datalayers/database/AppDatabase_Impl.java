package com.evmerel.dococrscanner.datalayers.database;

import androidx.room.f_2;
import androidx.room.m0_2;
import androidx.room.o_2;

import com.evmerel.dococrscanner.datalayers.database.daos.MyDao;
import com.evmerel.dococrscanner.datalayers.database.daos.MyDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import p1.a_2;
import p1.b_2;
import q1.d_2;
import r1.i_2;
import r1.j_2;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so a thread that skips the lock in myDao() sees a fully constructed DAO.
   */
  private volatile MyDao _myDao;

  @Override
  protected j_2 createOpenHelper(f_2 configuration) {
    // The version passed here is 1, and both hash strings at the end of this call belong to this
    // schema.
    final m0_2 _openCallback = new m0_2(configuration, new m0_2.b_2(1) {
      @Override
      public void createAllTables(i_2 _db) {
        _db.j("CREATE TABLE IF NOT EXISTS `ImagesModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folderName` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `date` INTEGER NOT NULL, `folderKey` INTEGER NOT NULL)");
        _db.j("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row id is fixed at 42, so each create overwrites the single row. The stored string
        // must equal the first hash passed below.
        _db.j("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b74ffe790660e8a0857c8d6361cc7eee')");
      }

      @Override
      public void dropAllTables(i_2 _db) {
        _db.j("DROP TABLE IF EXISTS `ImagesModel`");
        // There may be no registered callbacks, so the list is checked before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void onCreate(i_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(i_2 _db) {
        // mDatabase is set before the tracker and the callbacks run, so both see the opened
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(i_2 _db) {
        q1.b_2.a(_db);
      }

      @Override
      public void onPostMigrate(i_2 _db) {
      }

      @Override
      public m0_2.c_2 onValidateSchema(i_2 _db) {
        final HashMap<String, d_2.a_2> _columnsImagesModel = new HashMap<String, d_2.a_2>(5);
        // Only id carries primary-key position 1, and every column is non-null, matching the
        // CREATE TABLE statement above.
        _columnsImagesModel.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsImagesModel.put("folderName", new d_2.a_2("folderName", "TEXT", true, 0, null, 1));
        _columnsImagesModel.put("imagePath", new d_2.a_2("imagePath", "TEXT", true, 0, null, 1));
        _columnsImagesModel.put("date", new d_2.a_2("date", "INTEGER", true, 0, null, 1));
        _columnsImagesModel.put("folderKey", new d_2.a_2("folderKey", "INTEGER", true, 0, null, 1));
        // Both sets are empty because the table declares no foreign keys or indices. Adding either
        // to the DDL means adding it here too.
        final HashSet<d_2.c_2> _foreignKeysImagesModel = new HashSet<d_2.c_2>(0);
        final HashSet<d_2.e_2> _indicesImagesModel = new HashSet<d_2.e_2>(0);
        final d_2 _infoImagesModel = new d_2("ImagesModel", _columnsImagesModel, _foreignKeysImagesModel, _indicesImagesModel);
        final d_2 _existingImagesModel = d_2.a(_db, "ImagesModel");
        // Any mismatch rejects the database, and the message lists the expected and found schema.
        if (!_infoImagesModel.equals(_existingImagesModel)) {
          return new m0_2.c_2(false, "ImagesModel(com.evmerel.dococrscanner.datalayers.models.ImagesModel).\n"
                  + " Expected:\n" + _infoImagesModel + "\n"
                  + " Found:\n" + _existingImagesModel);
        }
        return new m0_2.c_2(true, null);
      }
    }, "b74ffe790660e8a0857c8d6361cc7eee", "185c40d74da6969ed3207496d568e1c8");
    final j_2.b_2 _sqliteConfig = j_2.b_2.a(configuration.a)
        .d(configuration.b)
        .c(_openCallback)
        .b();
    final j_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected o_2 createInvalidationTracker() {
    // There are no shadow tables or views, so only ImagesModel is observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new o_2(this, _shadowTablesMap, _viewTables, "ImagesModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final i_2 _db = super.getOpenHelper().J();
    try {
      super.beginTransaction();
      _db.j("DELETE FROM `ImagesModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after endTransaction, in finally, because SQLite rejects VACUUM inside an open
      // transaction.
      _db.K("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.e0()) {
        _db.j("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MyDao.class, MyDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends a_2>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<b_2> getAutoMigrations(
      Map<Class<? extends a_2>, a_2> autoMigrationSpecsMap) {
    List<b_2> _autoMigrations = Arrays.asList(new b_2[0]);
    return _autoMigrations;
  }

  @Override
  public MyDao myDao() {
    // Double-checked locking means only one MyDao_Impl is ever built per database.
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
