/*
 * Stores and reads leave-and-mission records in the `leave_and_mission` table. The constructor
 * builds one statement adapter per kind of write: an aborting insert, an ignoring insert, a delete
 * by `leaveId`, an update by `leaveId` and a reusable delete by person. Each public write wraps
 * its adapter call in a transaction that is marked successful only after the call returns, so a
 * thrown error rolls the work back. Dates and enums pass through the type converters as strings
 * and `isDeleted` is stored as 1 or 0. The one read query reverses those conversions to rebuild
 * entities from the cursor.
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
import com.pelnenor.commonutils.bo.LeaveAndMission;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class LeaveAndMissionDao_Impl implements LeaveAndMissionDao {
  private final RoomDatabase __db;

  /**
   * Aborting insert adapter, used by both `insert` overloads, so a constraint conflict there
   * surfaces as an exception.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLeaveAndMission;

  /**
   * Ignoring insert adapter, used only by `insertOrIgnore`; it binds exactly like the aborting one
   * and differs only in the conflict clause.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLeaveAndMission_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLeaveAndMission;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLeaveAndMission;

  /**
   * One compiled delete statement reused across `deleteByPerson` calls; each use must acquire it,
   * bind it and release it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPerson;

  public LeaveAndMissionDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLeaveAndMission = new EntityInsertionAdapter<LeaveAndMission>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a row that breaks a table constraint makes the statement throw, and the
        // enclosing transaction in `insert` is then rolled back.
        return "INSERT OR ABORT INTO `leave_and_mission` (`leaveId`,`personId`,`startDate`,`endDate`,`leavePolicy`,`approvalStatus`,`isDeleted`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LeaveAndMission entity) {
        // Bind indexes 1 to 7 must follow the column order in `createQuery`; swapping two binds
        // would silently store values in the wrong columns.
        if (entity.getLeaveId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getLeaveId());
        }
        if (entity.getPersonId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getPersonId());
        }
        // Dates are stored as the string `DateConverter` produces, and a null result is stored as
        // NULL rather than an empty string.
        final String _tmp = DateConverter.dateToTimestamp(entity.getStartDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getEndDate());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final String _tmp_2 = EnumTypeConverter.fromLeavePolicyToString(entity.getLeavePolicy());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        final String _tmp_3 = EnumTypeConverter.fromApprovalStatusToString(entity.getApprovalStatus());
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_3);
        }
        // The flag is written as 1 for true and 0 otherwise, which is what the `isDeleted = 0`
        // filter in `getLeavesForPersonOn` relies on.
        statement.bindLong(7, entity.isDeleted() ? 1L : 0L);
      }
    };
    this.__insertionAdapterOfLeaveAndMission_1 = new EntityInsertionAdapter<LeaveAndMission>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a conflicting row is skipped without an exception, and
        // `insertAndReturnId` then reports -1 instead of a row id.
        return "INSERT OR IGNORE INTO `leave_and_mission` (`leaveId`,`personId`,`startDate`,`endDate`,`leavePolicy`,`approvalStatus`,`isDeleted`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LeaveAndMission entity) {
        if (entity.getLeaveId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getLeaveId());
        }
        if (entity.getPersonId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getPersonId());
        }
        final String _tmp = DateConverter.dateToTimestamp(entity.getStartDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getEndDate());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final String _tmp_2 = EnumTypeConverter.fromLeavePolicyToString(entity.getLeavePolicy());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        final String _tmp_3 = EnumTypeConverter.fromApprovalStatusToString(entity.getApprovalStatus());
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_3);
        }
        statement.bindLong(7, entity.isDeleted() ? 1L : 0L);
      }
    };
    this.__deletionAdapterOfLeaveAndMission = new EntityDeletionOrUpdateAdapter<LeaveAndMission>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by `leaveId`, so an entity with a null id compares against NULL
        // and deletes nothing.
        return "DELETE FROM `leave_and_mission` WHERE `leaveId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LeaveAndMission entity) {
        if (entity.getLeaveId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getLeaveId());
        }
      }
    };
    this.__updateAdapterOfLeaveAndMission = new EntityDeletionOrUpdateAdapter<LeaveAndMission>(__db) {
      @Override
      public String createQuery() {
        // `leaveId` appears both in SET and in WHERE and is bound to the same value at slots 1 and
        // 8, so an update never changes the key itself.
        return "UPDATE OR ABORT `leave_and_mission` SET `leaveId` = ?,`personId` = ?,`startDate` = ?,`endDate` = ?,`leavePolicy` = ?,`approvalStatus` = ?,`isDeleted` = ? WHERE `leaveId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final LeaveAndMission entity) {
        if (entity.getLeaveId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getLeaveId());
        }
        if (entity.getPersonId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getPersonId());
        }
        final String _tmp = DateConverter.dateToTimestamp(entity.getStartDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getEndDate());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_1);
        }
        final String _tmp_2 = EnumTypeConverter.fromLeavePolicyToString(entity.getLeavePolicy());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        final String _tmp_3 = EnumTypeConverter.fromApprovalStatusToString(entity.getApprovalStatus());
        if (_tmp_3 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_3);
        }
        statement.bindLong(7, entity.isDeleted() ? 1L : 0L);
        // Slot 8 is the WHERE key; it must match slot 1 so that the row found is the row
        // rewritten.
        if (entity.getLeaveId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getLeaveId());
        }
      }
    };
    this.__preparedStmtOfDeleteByPerson = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM leave_and_mission WHERE personId = ?";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final LeaveAndMission item) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, `setTransactionSuccessful` is skipped and `endTransaction` in the finally
      // block rolls the insert back.
      final Long _result = __insertionAdapterOfLeaveAndMission.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<LeaveAndMission> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go into one transaction, so a conflict on any item under OR ABORT rolls back
      // every item in the list; on success the ids come back in input order.
      final Long[] _result = __insertionAdapterOfLeaveAndMission.insertAndReturnIdsArrayBox(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final LeaveAndMission item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns -1 when the row was ignored, so callers must check for it rather than treat the
      // result as a new id.
      final Long _result = __insertionAdapterOfLeaveAndMission_1.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LeaveAndMission leavesAndMission) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` returns the number of rows affected, but that count is dropped here, so deleting
      // a row that does not exist is not reported.
      __deletionAdapterOfLeaveAndMission.handle(leavesAndMission);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LeaveAndMission leavesAndMission) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an entity whose `leaveId` matches no row changes nothing and raises no
      // error.
      __updateAdapterOfLeaveAndMission.handle(leavesAndMission);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPerson(final long personId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction begins, and it is released
    // only in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPerson.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, personId);
    __db.beginTransaction();
    try {
      // This is a hard delete of every row for the person, including rows already flagged by
      // `isDeleted`.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after `endTransaction` so the statement is handed back for reuse even when
      // the delete throws.
      __preparedStmtOfDeleteByPerson.release(_stmt);
    }
  }

  @Override
  public List<LeaveAndMission> getLeavesForPersonOn(final long personId, final Date dateFrom,
      final Date dateTo) {
    // A row matches only when it starts on or before `dateFrom` and ends on or after `dateTo`, so
    // it must cover the whole range; for example, a leave from day 3 to day 10 matches from 5 to 5
    // but not from 5 to 12. Rows flagged `isDeleted` are excluded.
    final String _sql = "SELECT * FROM leave_and_mission WHERE personId=? AND startDate<=? AND endDate >=? AND isDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, personId);
    _argIndex = 2;
    final String _tmp = DateConverter.dateToTimestamp(dateFrom);
    // The bounds are converted with the same `DateConverter` used on writes, so they compare
    // against stored values in the same string form; a null date binds NULL, and then no row can
    // match.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    final String _tmp_1 = DateConverter.dateToTimestamp(dateTo);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column lookup throws if the result set lacks that column, so any change to the
      // table's column names must also be made here.
      final int _cursorIndexOfLeaveId = CursorUtil.getColumnIndexOrThrow(_cursor, "leaveId");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfLeavePolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "leavePolicy");
      final int _cursorIndexOfApprovalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalStatus");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      // The list is presized to the cursor's row count, and it is returned empty rather than null
      // when nothing matches.
      final List<LeaveAndMission> _result = new ArrayList<LeaveAndMission>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LeaveAndMission _item;
        _item = new LeaveAndMission();
        final Long _tmpLeaveId;
        if (_cursor.isNull(_cursorIndexOfLeaveId)) {
          _tmpLeaveId = null;
        } else {
          _tmpLeaveId = _cursor.getLong(_cursorIndexOfLeaveId);
        }
        _item.setLeaveId(_tmpLeaveId);
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        final Date _tmpStartDate;
        final String _tmp_2;
        // A NULL date column is passed to the converter as null rather than read as a string.
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfStartDate);
        }
        _tmpStartDate = DateConverter.fromTimestamp(_tmp_2);
        _item.setStartDate(_tmpStartDate);
        final Date _tmpEndDate;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfEndDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfEndDate);
        }
        _tmpEndDate = DateConverter.fromTimestamp(_tmp_3);
        _item.setEndDate(_tmpEndDate);
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLeavePolicy)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLeavePolicy);
        }
        _item.setLeavePolicy(EnumTypeConverter.fromStringToLeavePolicy(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfApprovalStatus)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfApprovalStatus);
        }
        _item.setApprovalStatus(EnumTypeConverter.fromStringToApprovalStatus(_tmp_5));
        final boolean _tmpIsDeleted;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsDeleted);
        // Any nonzero stored value reads back as true.
        _tmpIsDeleted = _tmp_6 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when mapping throws, so the pooled
      // statement is not leaked.
      _cursor.close();
      _statement.release();
    }
  }
}
