/*
 * Maps UserGroup objects to and from the usergroup table through Room. The constructor prepares an
 * aborting insert, an ignoring insert, a delete and a full-row update keyed on groupId, plus a
 * reusable delete-by-groupCode statement. Each write method runs its statement inside its own
 * transaction on the given RoomDatabase. findByGroupCode binds a pooled query and rebuilds at most
 * one UserGroup from the first matching row, turning createdAt and modifiedAt text back into dates
 * through DateConverter.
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
import com.pelnenor.commonutils.bo.UserGroup;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;

import java.util.List;

public final class UserGroupDao_Impl implements UserGroupDao {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserGroup;

  private final EntityInsertionAdapter __insertionAdapterOfUserGroup;

  /**
   * Twin of the ABORT adapter differing only in its conflict clause; only insertOrIgnore uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserGroup_1;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserGroup;

  /**
   * Compiled statement reused across deleteByGroupCode calls; each call takes it with acquire and
   * must hand it back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupCode;

  public UserGroupDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserGroup = new EntityInsertionAdapter<UserGroup>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflicting insert throw, which rolls back the caller's transaction.
        return "INSERT OR ABORT INTO `usergroup` (`groupId`,`description`,`groupCode`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, UserGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getGroupId());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDescription());
        }
        if (entity.getGroupCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupCode());
        }
        // Dates are stored as the text DateConverter produces; a null result is stored as NULL.
        final String _tmp = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfUserGroup_1 = new EntityInsertionAdapter<UserGroup>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a conflicting row silently, and the insert then reports -1.
        return "INSERT OR IGNORE INTO `usergroup` (`groupId`,`description`,`groupCode`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, UserGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getGroupId());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDescription());
        }
        if (entity.getGroupCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupCode());
        }
        final String _tmp = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfUserGroup = new EntityDeletionOrUpdateAdapter<UserGroup>(__db) {
      @Override
      public String createQuery() {
        // A null groupId binds NULL, which matches no row, so nothing is deleted.
        return "DELETE FROM `usergroup` WHERE `groupId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, UserGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getGroupId());
        }
      }
    };
    this.__updateAdapterOfUserGroup = new EntityDeletionOrUpdateAdapter<UserGroup>(__db) {
      @Override
      public String createQuery() {
        // groupId is bound at positions 1 and 6 to the same value, so the row is found by its
        // current key and the key stays unchanged.
        return "UPDATE OR ABORT `usergroup` SET `groupId` = ?,`description` = ?,`groupCode` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `groupId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, UserGroup entity) {
        if (entity.getGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getGroupId());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDescription());
        }
        if (entity.getGroupCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getGroupCode());
        }
        final String _tmp = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getGroupId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getGroupId());
        }
      }
    };
    this.__preparedStmtOfDeleteByGroupCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row carrying that code, unlike delete(UserGroup), which removes at most
        // the row with one groupId.
        final String _query = "DELETE FROM usergroup WHERE groupCode = ?";
        return _query;
      }
    };
  }

  @Override
  public void delete(final UserGroup userEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserGroup.handle(userEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(final UserGroup userEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or throws on a constraint conflict.
      final Long _result = __insertionAdapterOfUserGroup.insertAndReturnId(userEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final UserGroup userEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // -1 signals an ignored row rather than a row id.
      final Long _result = __insertionAdapterOfUserGroup_1.insertAndReturnId(userEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserGroup userEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is dropped, so an unmatched update is silent.
      __updateAdapterOfUserGroup.handle(userEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<UserGroup> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction; an abort on any element rolls back the whole batch, and
      // ids come back in list order.
      final Long[] _result = __insertionAdapterOfUserGroup.insertAndReturnIdsArrayBox(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGroupCode(final String groupCode) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts and overwrites whatever the shared statement
    // held from an earlier call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupCode.acquire();
    int _argIndex = 1;
    // A null code binds NULL, and `groupCode = NULL` matches nothing, so no row is deleted.
    if (groupCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupCode);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is not reported back to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in finally after endTransaction so the shared statement is returned even when
      // the delete throws.
      __preparedStmtOfDeleteByGroupCode.release(_stmt);
    }
  }

  @Override
  public UserGroup findByGroupCode(final String groupCode) {
    final String _sql = "SELECT * FROM usergroup WHERE groupCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code matches no row, so the method then returns null.
    if (groupCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfGroupCode = CursorUtil.getColumnIndexOrThrow(_cursor, "groupCode");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final UserGroup _result;
      // Only the first row is read; with several rows sharing a code, which one comes first is not
      // fixed, since the query has no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new UserGroup();
        final Long _tmpGroupId;
        // isNull keeps a NULL id as null instead of the 0 getLong would give.
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
        }
        _result.setGroupId(_tmpGroupId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpGroupCode;
        _tmpGroupCode = _cursor.getString(_cursorIndexOfGroupCode);
        _result.setGroupCode(_tmpGroupCode);
        final String _tmp;
        // The stored text is handed to DateConverter.fromTimestamp to rebuild the date.
        _tmp = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfModifiedAt);
        _result.setModifiedAt(DateConverter.fromTimestamp(_tmp_1));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
