/*
 * Runs every read and write against the ImagesModel table of the database passed in. Writes use
 * statements built once in the constructor: an insertion adapter for new rows, plus shared
 * statements for delete, image-path update and folder rename. Each shared statement is acquired,
 * bound, executed inside a transaction and released in a finally block. Reads take a pooled query,
 * run it through DBUtil.query and map each cursor row to a new ImagesModel. Every method first
 * asserts that it is not inside a suspending transaction.
 */
package com.evmerel.dococrscanner.datalayers.database.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evmerel.dococrscanner.datalayers.models.ImagesModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MyDao_Impl implements MyDao {
  /**
   * The owning database, which supplies transactions and runs the queries; every prepared
   * statement below is bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Prepared once and reused for each insert; it binds an ImagesModel's fields to the five
   * placeholders.
   */
  private final EntityInsertionAdapter<ImagesModel> __insertionAdapterOfImagesModel;

  /**
   * A shared statement compiles its SQL once and hands the same statement out again after release;
   * an acquire while it is still in use gets a fresh statement instead.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteImage;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFolderName;

  public MyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImagesModel = new EntityInsertionAdapter<ImagesModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity with id 0 gets an id assigned
        // by SQLite, while a non-zero id is stored as given. OR ABORT makes an insert with a
        // duplicate id fail. Example: id 0 binds NULL and the next free id is used.
        return "INSERT OR ABORT INTO `ImagesModel` (`id`,`folderName`,`imagePath`,`date`,`folderKey`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ImagesModel entity) {
        // Bind positions 1 to 5 follow the column order in the insert query above.
        statement.bindLong(1, entity.getId());
        if (entity.getFolderName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFolderName());
        }
        if (entity.getImagePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getImagePath());
        }
        statement.bindLong(4, entity.getDate());
        statement.bindLong(5, entity.getFolderKey());
      }
    };
    this.__preparedStmtOfDeleteImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ImagesModel WHERE imagePath = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ImagesModel SET imagePath = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFolderName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ImagesModel SET folderName = ? WHERE folderKey = ?";
        return _query;
      }
    };
  }

  @Override
  public void saveImages(final ImagesModel imagesModel) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; if it throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfImagesModel.insert(imagesModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteImage(final String imagePath) {
    __db.assertNotSuspendingTransaction();
    // This acquire must be paired with the release in the finally block, or the shared statement
    // stays locked and later calls compile new copies.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImage.acquire();
    int _argIndex = 1;
    // A null path binds SQL NULL, and imagePath = NULL is never true, so nothing is deleted;
    // otherwise every row with that exact path is removed.
    if (imagePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imagePath);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, whether or not the delete succeeded.
      __preparedStmtOfDeleteImage.release(_stmt);
    }
  }

  @Override
  public void update(final int id, final String imagePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    if (imagePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, imagePath);
    }
    // Index 2 is the id in the WHERE clause; an id with no matching row updates nothing and raises
    // no error.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * The folderKey argument is compared with the folderKey column, not with id, so every row
   * sharing that key gets the new name.
   */
  @Override
  public void updateFolderName(final long folderKey, final String folderName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFolderName.acquire();
    int _argIndex = 1;
    if (folderName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderName);
    }
    _argIndex = 2;
    // Example: folderKey 7 with folderName "Receipts" renames every row whose folderKey is 7 and
    // leaves rows with other keys alone.
    _stmt.bindLong(_argIndex, folderKey);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFolderName.release(_stmt);
    }
  }

  @Override
  public boolean isFolderExist(final String folderName) {
    // EXISTS yields a single row holding 1 or 0, and the cursor value is turned into a boolean; a
    // null folderName binds NULL and so yields false.
    final String _sql = "SELECT EXISTS(SELECT * FROM ImagesModel WHERE folderName = ?)";
    // The query object comes from a shared pool sized for one argument and must be released in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The branch for an empty cursor returns false.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ImagesModel> getImages() {
    // GROUP BY folderName returns one row per distinct folder name, and SQLite takes the other
    // columns from one row of that group, so the list holds one image per folder rather than all
    // images.
    final String _sql = "SELECT * FROM ImagesModel GROUP BY folderName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop; a missing column throws instead of
      // letting the loop read the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFolderKey = CursorUtil.getColumnIndexOrThrow(_cursor, "folderKey");
      // The list is sized to the row count up front, so adding rows never resizes it.
      final List<ImagesModel> _result = new ArrayList<ImagesModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ImagesModel _item;
        final int _tmpId;
        // id is read as int while date and folderKey are read as long, matching the ImagesModel
        // constructor used below.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFolderName;
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _tmpFolderName = null;
        } else {
          _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        }
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final long _tmpFolderKey;
        _tmpFolderKey = _cursor.getLong(_cursorIndexOfFolderKey);
        _item = new ImagesModel(_tmpId,_tmpFolderName,_tmpImagePath,_tmpDate,_tmpFolderKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ImagesModel> getFolderImages(final String folderName) {
    // Returns every image whose folderName equals the argument, with no ORDER BY; a null name
    // matches no rows and gives an empty list.
    final String _sql = "SELECT * FROM ImagesModel WHERE folderName =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFolderName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderName");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFolderKey = CursorUtil.getColumnIndexOrThrow(_cursor, "folderKey");
      final List<ImagesModel> _result = new ArrayList<ImagesModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ImagesModel _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFolderName;
        if (_cursor.isNull(_cursorIndexOfFolderName)) {
          _tmpFolderName = null;
        } else {
          _tmpFolderName = _cursor.getString(_cursorIndexOfFolderName);
        }
        final String _tmpImagePath;
        if (_cursor.isNull(_cursorIndexOfImagePath)) {
          _tmpImagePath = null;
        } else {
          _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
        }
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final long _tmpFolderKey;
        _tmpFolderKey = _cursor.getLong(_cursorIndexOfFolderKey);
        _item = new ImagesModel(_tmpId,_tmpFolderName,_tmpImagePath,_tmpDate,_tmpFolderKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the pooled query is returned
      // only after its results are no longer read.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty list, since none of these queries needs a type converter; AppDatabase_Impl reports this
   * list for MyDao.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
