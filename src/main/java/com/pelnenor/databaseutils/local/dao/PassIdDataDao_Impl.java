/*
 * Implements PassIdDataDao on the person_pass_id table, where each row refers to a pass through
 * its passId column. Adapters and one shared delete statement are built once in the constructor.
 * Every write runs inside a transaction that is committed only after setTransactionSuccessful.
 * getPassIdData reads all matching rows into a list, converting passIdType through
 * EnumTypeConverter and dates through DateConverter in the reverse direction from the binders.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import com.pelnenor.commonutils.bo.PassIdData;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PassIdDataDao_Impl implements PassIdDataDao {
  // Database used by every adapter and statement, and by the per-call transaction and thread
  // checks.
  private final RoomDatabase __db;

  // INSERT OR ABORT adapter behind both insert overloads; a conflict throws and the surrounding
  // transaction rolls back.
  private final EntityInsertionAdapter __insertionAdapterOfPassIdData;

  // INSERT OR IGNORE adapter behind insertOrIgnore; a conflicting row is skipped instead of
  // raising an error.
  private final EntityInsertionAdapter __insertionAdapterOfPassIdData_1;

  // Delete adapter that reads only the entity's id.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPassIdData;

  // Update adapter that rewrites all six columns of the row matched by id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPassIdData;

  // Removes every row that refers to one pass id.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPassId;

  public PassIdDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPassIdData = new EntityInsertionAdapter<PassIdData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `person_pass_id` (`id`,`passCode`,`passIdType`,`passId`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PassIdData entity) {
        // Slots 1 to 6 must follow the column list in createQuery; a null id or passId binds NULL
        // rather than 0.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getPassCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPassCode());
        }
        // passIdType is stored as the String from EnumTypeConverter.fromIdDataSubTypeToString; a
        // null String binds NULL.
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(entity.getPassIdType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getPassId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getPassId());
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
      }
    };
    this.__insertionAdapterOfPassIdData_1 = new EntityInsertionAdapter<PassIdData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `person_pass_id` (`id`,`passCode`,`passIdType`,`passId`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PassIdData entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getPassCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPassCode());
        }
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(entity.getPassIdType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getPassId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getPassId());
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfPassIdData = new EntityDeletionOrUpdateAdapter<PassIdData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `person_pass_id` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PassIdData entity) {
        // A null id binds NULL, which matches no row, so nothing is deleted.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfPassIdData = new EntityDeletionOrUpdateAdapter<PassIdData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `person_pass_id` SET `id` = ?,`passCode` = ?,`passIdType` = ?,`passId` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PassIdData entity) {
        // Slots 1 to 6 set the values, and slot 7 repeats the id for the WHERE clause. For id 4
        // the statement sets id = 4 where id = 4, so the key stays the same.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getPassCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPassCode());
        }
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(entity.getPassIdType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getPassId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getPassId());
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        if (entity.getId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteByPassId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes all rows for the pass, not just one. If three rows have passId 9, all three go.
        final String _query = "DELETE FROM person_pass_id WHERE passId = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteByPassId(final long passId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in finally, so it can be reused after an exception.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPassId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, passId);
    // Without setTransactionSuccessful, endTransaction rolls the delete back; if the caller
    // already holds a transaction, this one nests inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPassId.release(_stmt);
    }
  }

  @Override
  public List<PassIdData> getPassIdData(final long passId) {
    // Returns every row for the pass id, in the order SQLite yields them, since there is no ORDER
    // BY.
    final String _sql = "SELECT * FROM person_pass_id where passId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, passId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPassCode = CursorUtil.getColumnIndexOrThrow(_cursor, "passCode");
      final int _cursorIndexOfPassIdType = CursorUtil.getColumnIndexOrThrow(_cursor, "passIdType");
      final int _cursorIndexOfPassId = CursorUtil.getColumnIndexOrThrow(_cursor, "passId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      // Sized from the cursor count. No matches give an empty list, never null.
      final List<PassIdData> _result = new ArrayList<PassIdData>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop also visits row one, and it exits at
      // once on an empty cursor.
      while (_cursor.moveToNext()) {
        final PassIdData _item;
        _item = new PassIdData();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpPassCode;
        _tmpPassCode = _cursor.getString(_cursorIndexOfPassCode);
        _item.setPassCode(_tmpPassCode);
        final String _tmp;
        // The stored String is turned back into the passIdType value by
        // EnumTypeConverter.fromStringToIdDataSubType.
        _tmp = _cursor.getString(_cursorIndexOfPassIdType);
        _item.setPassIdType(EnumTypeConverter.fromStringToIdDataSubType(_tmp));
        final Long _tmpPassId;
        // getLong would read NULL as 0, so isNull keeps a missing passId null instead of pointing
        // at pass 0.
        if (_cursor.isNull(_cursorIndexOfPassId)) {
          _tmpPassId = null;
        } else {
          _tmpPassId = _cursor.getLong(_cursorIndexOfPassId);
        }
        _item.setPassId(_tmpPassId);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(DateConverter.fromTimestamp(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfModifiedAt);
        _item.setModifiedAt(DateConverter.fromTimestamp(_tmp_2));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every exit path, so the cursor is closed and the pooled query returned even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final PassIdData obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deleted-row count is dropped, so deleting a missing row completes silently.
      __deletionAdapterOfPassIdData.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(final PassIdData obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid; a conflict throws before the commit flag is set, so the insert is
      // rolled back.
      final Long _result = __insertionAdapterOfPassIdData.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final PassIdData obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A skipped conflicting row yields -1 instead of an exception.
      final Long _result = __insertionAdapterOfPassIdData_1.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PassIdData obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // No matching id means no change and no error, because the update count is dropped.
      __updateAdapterOfPassIdData.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<PassIdData> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list, so a conflict on any element rolls back the earlier
      // ones. Returned ids follow list order.
      final Long[] _result = __insertionAdapterOfPassIdData.insertAndReturnIdsArrayBox(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
