/*
 * Implements the TaskDao interface on a Room database. Task objects are written to the `task`
 * table through four entity adapters and one shared delete statement. Rows are read back into Task
 * objects, or from the Eventlog table into ShiftEventView objects. Each write method runs its
 * statement inside a transaction on __db, so a statement that throws leaves the table unchanged.
 * Each read binds its arguments into a pooled query, walks the cursor, turns stored text and
 * integers back into dates, enums and booleans through DateConverter and EnumTypeConverter, then
 * closes the cursor and releases the query in a finally block.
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
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.view.sync.ShiftEventView;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Task column layout is written out in several places: the three write bindings and the three
 * cursor readers. Each must keep the same column order as its SQL text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDao_Impl implements TaskDao {
  // Database that runs every adapter, statement and query in this class. It also supplies the
  // begin, success and end calls that wrap each write.
  private final RoomDatabase __db;

  // Insert adapter with ABORT conflict handling, used by both insert overloads. A constraint
  // conflict, such as an existing taskId, makes the statement fail and the whole call throw.
  private final EntityInsertionAdapter __insertionAdapterOfTask;

  // Insert adapter with IGNORE conflict handling, used only by insertOrIgnore. A conflicting row
  // is skipped instead of raising an error.
  private final EntityInsertionAdapter __insertionAdapterOfTask_1;

  // Deletes one row matched on taskId, the only column this adapter binds.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTask;

  // Rewrites every column of the row whose taskId equals the Task's own taskId.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTask;

  // Reusable DELETE keyed on systemId. deleteBySystemId acquires and releases it around each call
  // instead of rebuilding it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySystemId;

  // Builds all five statement holders once, so every later DAO call on this instance reuses them.
  public TaskDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTask = new EntityInsertionAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        // Room passes entities as Object. The cast sends them to the typed bind below, so passing
        // anything but a Task throws ClassCastException.
        bind(stmt, (Task) value);
      }

      @Override
      public String createQuery() {
        // The column order here fixes placeholder positions 1 to 24 in bind, so adding or moving a
        // column means changing both together. OR ABORT makes a conflicting row fail the
        // statement. setTransactionSuccessful is then skipped, so the enclosing transaction rolls
        // back.
        return "INSERT OR ABORT INTO `task` (`taskId`,`name`,`description`,`startTimeSeconds`,`restrictCheckin`,`checkinStart`,`checkinEnd`,`endTimeSeconds`,`restrictCheckout`,`checkoutStart`,`checkoutEnd`,`workHours`,`restrictOT`,`otStart`,`otEnd`,`limitOT`,`maxOT`,`isDeleted`,`redlineEnabled`,`redLine`,`systemId`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Null wrapper fields are bound as SQL NULL rather than unboxed, which would throw
      // NullPointerException. For example, a new Task with no taskId binds NULL at position 1,
      // which lets SQLite assign the key.
      public void bind(SupportSQLiteStatement stmt, Task value) {
        if (value.getTaskId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTaskId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getStartTimeSeconds() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStartTimeSeconds());
        }
        // Primitive booleans are stored as 1 or 0 because SQLite has no boolean type. The readers
        // below turn any non-zero value back into true.
        final int _tmp = value.isRestrictCheckin() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getCheckinStart() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCheckinStart());
        }
        if (value.getCheckinEnd() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCheckinEnd());
        }
        if (value.getEndTimeSeconds() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getEndTimeSeconds());
        }
        final int _tmp_1 = value.isRestrictCheckout() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getCheckoutStart() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCheckoutStart());
        }
        if (value.getCheckoutEnd() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCheckoutEnd());
        }
        if (value.getWorkHours() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getWorkHours());
        }
        final int _tmp_2 = value.isRestrictOT() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        if (value.getOtStart() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getOtStart());
        }
        if (value.getOtEnd() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getOtEnd());
        }
        final int _tmp_3 = value.isLimitOT() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        if (value.getMaxOT() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getMaxOT());
        }
        final int _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        final int _tmp_5 = value.isRedlineEnabled() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        if (value.getRedLine() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getRedLine());
        }
        if (value.getSystemId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSystemId());
        }
        // Sync status is stored as whatever string the converter returns. A null from the
        // converter is stored as NULL.
        final String _tmp_6 = EnumTypeConverter.fromSyncStatusToString(value.getSyncStatus());
        if (_tmp_6 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_6);
        }
        // Dates are bound as converter strings, not numbers. Stored values and the BETWEEN bounds
        // in the shift queries therefore come from the same conversion.
        final String _tmp_7 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_7 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_7);
        }
        final String _tmp_8 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_8 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_8);
        }
      }
    };
    // Same binding as the ABORT adapter; only the conflict clause differs. Any change to the
    // column list must be made in both.
    this.__insertionAdapterOfTask_1 = new EntityInsertionAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (Task) value);
      }

      @Override
      public String createQuery() {
        // OR IGNORE leaves an existing conflicting row untouched and inserts nothing, without
        // raising an error.
        return "INSERT OR IGNORE INTO `task` (`taskId`,`name`,`description`,`startTimeSeconds`,`restrictCheckin`,`checkinStart`,`checkinEnd`,`endTimeSeconds`,`restrictCheckout`,`checkoutStart`,`checkoutEnd`,`workHours`,`restrictOT`,`otStart`,`otEnd`,`limitOT`,`maxOT`,`isDeleted`,`redlineEnabled`,`redLine`,`systemId`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Must bind the same 24 positions, in the same order, as the ABORT adapter's bind.
      public void bind(SupportSQLiteStatement stmt, Task value) {
        if (value.getTaskId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTaskId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getStartTimeSeconds() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStartTimeSeconds());
        }
        final int _tmp = value.isRestrictCheckin() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getCheckinStart() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCheckinStart());
        }
        if (value.getCheckinEnd() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCheckinEnd());
        }
        if (value.getEndTimeSeconds() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getEndTimeSeconds());
        }
        final int _tmp_1 = value.isRestrictCheckout() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getCheckoutStart() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCheckoutStart());
        }
        if (value.getCheckoutEnd() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCheckoutEnd());
        }
        if (value.getWorkHours() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getWorkHours());
        }
        final int _tmp_2 = value.isRestrictOT() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        if (value.getOtStart() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getOtStart());
        }
        if (value.getOtEnd() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getOtEnd());
        }
        final int _tmp_3 = value.isLimitOT() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        if (value.getMaxOT() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getMaxOT());
        }
        final int _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        final int _tmp_5 = value.isRedlineEnabled() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        if (value.getRedLine() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getRedLine());
        }
        if (value.getSystemId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSystemId());
        }
        final String _tmp_6 = EnumTypeConverter.fromSyncStatusToString(value.getSyncStatus());
        if (_tmp_6 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_6);
        }
        final String _tmp_7 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_7 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_7);
        }
        final String _tmp_8 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_8 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_8);
        }
      }
    };
    // Only the key is bound, so the other fields of the Task passed in have no effect on which row
    // is removed.
    this.__deletionAdapterOfTask = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (Task) value);
      }

      @Override
      public String createQuery() {
        // With taskId NULL, `taskId = NULL` is never true in SQL, so nothing is deleted.
        return "DELETE FROM `task` WHERE `taskId` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, Task value) {
        if (value.getTaskId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTaskId());
        }
      }
    };
    this.__updateAdapterOfTask = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bind(stmt, (Task) value);
      }

      @Override
      public String createQuery() {
        // Position 25 fills the WHERE clause with the same taskId as position 1, so the key is
        // rewritten to its own value. OR ABORT makes a constraint conflict caused by any new value
        // fail the statement and roll back the call.
        return "UPDATE OR ABORT `task` SET `taskId` = ?,`name` = ?,`description` = ?,`startTimeSeconds` = ?,`restrictCheckin` = ?,`checkinStart` = ?,`checkinEnd` = ?,`endTimeSeconds` = ?,`restrictCheckout` = ?,`checkoutStart` = ?,`checkoutEnd` = ?,`workHours` = ?,`restrictOT` = ?,`otStart` = ?,`otEnd` = ?,`limitOT` = ?,`maxOT` = ?,`isDeleted` = ?,`redlineEnabled` = ?,`redLine` = ?,`systemId` = ?,`syncStatus` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `taskId` = ?";
      }

      // Binds 25 values: the 24 SET columns in table order, then the key again for the WHERE
      // clause.
      public void bind(SupportSQLiteStatement stmt, Task value) {
        if (value.getTaskId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTaskId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getStartTimeSeconds() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStartTimeSeconds());
        }
        final int _tmp = value.isRestrictCheckin() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getCheckinStart() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCheckinStart());
        }
        if (value.getCheckinEnd() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCheckinEnd());
        }
        if (value.getEndTimeSeconds() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getEndTimeSeconds());
        }
        final int _tmp_1 = value.isRestrictCheckout() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.getCheckoutStart() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getCheckoutStart());
        }
        if (value.getCheckoutEnd() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getCheckoutEnd());
        }
        if (value.getWorkHours() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getWorkHours());
        }
        final int _tmp_2 = value.isRestrictOT() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        if (value.getOtStart() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getOtStart());
        }
        if (value.getOtEnd() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getOtEnd());
        }
        final int _tmp_3 = value.isLimitOT() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        if (value.getMaxOT() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getMaxOT());
        }
        final int _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        final int _tmp_5 = value.isRedlineEnabled() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        if (value.getRedLine() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getRedLine());
        }
        if (value.getSystemId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSystemId());
        }
        final String _tmp_6 = EnumTypeConverter.fromSyncStatusToString(value.getSyncStatus());
        if (_tmp_6 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_6);
        }
        final String _tmp_7 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_7 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_7);
        }
        final String _tmp_8 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_8 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_8);
        }
        // Repeats getTaskId after the SET values. A Task with a null taskId matches no row, so the
        // update changes nothing.
        if (value.getTaskId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getTaskId());
        }
      }
    };
    // Holds only SQL text and has no entity binding. deleteBySystemId binds systemId itself before
    // running it.
    this.__preparedStmtOfDeleteBySystemId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task WHERE systemId = ?";
        return _query;
      }
    };
  }

  // Returns the row id SQLite reports for the new row. The call throws if the ABORT conflict
  // clause fires.
  @Override
  public Long insert(final Task task) {
    // Throws if the calling thread belongs to a suspending Room transaction, which this blocking
    // method must not run inside.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfTask.insertAndReturnId(task);
      // Reached only when the insert did not throw. endTransaction in the finally then commits; if
      // this line is skipped, the transaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All rows are written in one transaction, so a conflict on any row under OR ABORT also rolls
  // back every earlier row of the list. The returned array holds one id per list element, in list
  // order. An empty list yields an empty array.
  @Override
  public Long[] insert(final List<Task> task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long[] _result = __insertionAdapterOfTask.insertAndReturnIdsArrayBox(task);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the new row id, or -1 when the row was ignored because of a conflict; -1 is what
  // Android's executeInsert reports when no row was inserted. For example, inserting a Task whose
  // taskId already exists returns -1 and leaves the stored row as it was.
  @Override
  public Long insertOrIgnore(final Task task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfTask_1.insertAndReturnId(task);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the keyed DELETE in its own transaction. A Task whose taskId has no row is a silent
  // no-op.
  @Override
  public void delete(final Task task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but it is dropped here, so callers cannot tell
      // whether a row existed.
      __deletionAdapterOfTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes every column of the Task over the row with the same taskId. A missing row changes
  // nothing and raises no error.
  @Override
  public void update(final Task task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded. Callers that need to know whether a row
      // was updated must check separately.
      __updateAdapterOfTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every row with that systemId, not just one, because the statement has no limit. A null
  // systemId binds NULL and matches no row.
  @Override
  public void deleteBySystemId(final String systemId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken and bound before the transaction begins. It must be released
    // in the finally so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySystemId.acquire();
    if (systemId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, systemId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs even when the delete throws, so a failure does not keep the shared statement
      // from the next call.
      __preparedStmtOfDeleteBySystemId.release(_stmt);
    }
  }

  @Override
  public Task findBySystemId(final String systemId) {
    // Returns the Task lookup and runs the same query.
    return findBySystemId_2(systemId);
  }

  // Reads at most the first row. If several rows share the systemId, only one is returned, and
  // with no ORDER BY SQLite decides which. Returns null when none match, including when systemId
  // is null.
  @Override
  public Task findBySystemId_2(final String systemId) {
    final String _sql = "SELECT * FROM task WHERE  systemId = ?";
    // Pooled query object with one argument slot. It must be released after the cursor is closed,
    // as the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (systemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, systemId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query outside any transaction of its own, without copying the cursor and without a
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name because SELECT * returns columns in table order. A
      // missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartTimeSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeSeconds");
      final int _cursorIndexOfRestrictCheckin = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictCheckin");
      final int _cursorIndexOfCheckinStart = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinStart");
      final int _cursorIndexOfCheckinEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinEnd");
      final int _cursorIndexOfEndTimeSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeSeconds");
      final int _cursorIndexOfRestrictCheckout = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictCheckout");
      final int _cursorIndexOfCheckoutStart = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutStart");
      final int _cursorIndexOfCheckoutEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutEnd");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfRestrictOT = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictOT");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "otEnd");
      final int _cursorIndexOfLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "limitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfRedlineEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "redlineEnabled");
      final int _cursorIndexOfRedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "redLine");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Task _result;
      // An empty cursor leaves _result null instead of throwing, so callers must null-check the
      // return value.
      if(_cursor.moveToFirst()) {
        _result = new Task();
        // Nullable integer columns are checked with isNull first because getLong returns a
        // primitive and cannot represent NULL. Without the check, a missing value would come back
        // as a number instead of null.
        _result.setTaskId(_cursor.isNull(_cursorIndexOfTaskId) ? null : _cursor.getLong(_cursorIndexOfTaskId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setStartTimeSeconds(_cursor.isNull(_cursorIndexOfStartTimeSeconds) ? null : _cursor.getLong(_cursorIndexOfStartTimeSeconds));
        final int _tmp;
        // Boolean columns are read as int, and any non-zero value, not only 1, becomes true.
        _tmp = _cursor.getInt(_cursorIndexOfRestrictCheckin);
        _result.setRestrictCheckin(_tmp != 0);
        _result.setCheckinStart(_cursor.isNull(_cursorIndexOfCheckinStart) ? null : _cursor.getLong(_cursorIndexOfCheckinStart));
        _result.setCheckinEnd(_cursor.isNull(_cursorIndexOfCheckinEnd) ? null : _cursor.getLong(_cursorIndexOfCheckinEnd));
        _result.setEndTimeSeconds(_cursor.isNull(_cursorIndexOfEndTimeSeconds) ? null : _cursor.getLong(_cursorIndexOfEndTimeSeconds));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRestrictCheckout);
        _result.setRestrictCheckout(_tmp_1 != 0);
        _result.setCheckoutStart(_cursor.isNull(_cursorIndexOfCheckoutStart) ? null : _cursor.getLong(_cursorIndexOfCheckoutStart));
        _result.setCheckoutEnd(_cursor.isNull(_cursorIndexOfCheckoutEnd) ? null : _cursor.getLong(_cursorIndexOfCheckoutEnd));
        _result.setWorkHours(_cursor.isNull(_cursorIndexOfWorkHours) ? null : _cursor.getLong(_cursorIndexOfWorkHours));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRestrictOT);
        _result.setRestrictOT(_tmp_2 != 0);
        _result.setOtStart(_cursor.isNull(_cursorIndexOfOtStart) ? null : _cursor.getLong(_cursorIndexOfOtStart));
        _result.setOtEnd(_cursor.isNull(_cursorIndexOfOtEnd) ? null : _cursor.getLong(_cursorIndexOfOtEnd));
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLimitOT);
        _result.setLimitOT(_tmp_3 != 0);
        _result.setMaxOT(_cursor.isNull(_cursorIndexOfMaxOT) ? null : _cursor.getLong(_cursorIndexOfMaxOT));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.setDeleted(_tmp_4 != 0);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfRedlineEnabled);
        _result.setRedlineEnabled(_tmp_5 != 0);
        _result.setRedLine(_cursor.isNull(_cursorIndexOfRedLine) ? null : _cursor.getLong(_cursorIndexOfRedLine));
        _result.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
        // The text of the syncStatus, createdAt and modifiedAt columns is passed to the converters
        // as read. Whatever they return, null included, is stored on the Task unchanged.
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        _result.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
        _result.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query to Room's pool. This happens after the cursor built from it has been
      // closed.
      _statement.release();
    }
  }

  // Looks up by the key column, so at most one row can match. A null taskId binds NULL and returns
  // null, because `taskId = NULL` never matches.
  @Override
  public Task findByTaskId(final Long taskId) {
    final String _sql = "SELECT * FROM task WHERE taskId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartTimeSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeSeconds");
      final int _cursorIndexOfRestrictCheckin = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictCheckin");
      final int _cursorIndexOfCheckinStart = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinStart");
      final int _cursorIndexOfCheckinEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinEnd");
      final int _cursorIndexOfEndTimeSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeSeconds");
      final int _cursorIndexOfRestrictCheckout = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictCheckout");
      final int _cursorIndexOfCheckoutStart = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutStart");
      final int _cursorIndexOfCheckoutEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutEnd");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfRestrictOT = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictOT");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "otEnd");
      final int _cursorIndexOfLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "limitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfRedlineEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "redlineEnabled");
      final int _cursorIndexOfRedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "redLine");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Task _result;
      // Same mapping as findBySystemId_2. A change to the Task columns must be mirrored in all
      // three readers.
      if(_cursor.moveToFirst()) {
        _result = new Task();
        _result.setTaskId(_cursor.isNull(_cursorIndexOfTaskId) ? null : _cursor.getLong(_cursorIndexOfTaskId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setStartTimeSeconds(_cursor.isNull(_cursorIndexOfStartTimeSeconds) ? null : _cursor.getLong(_cursorIndexOfStartTimeSeconds));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRestrictCheckin);
        _result.setRestrictCheckin(_tmp != 0);
        _result.setCheckinStart(_cursor.isNull(_cursorIndexOfCheckinStart) ? null : _cursor.getLong(_cursorIndexOfCheckinStart));
        _result.setCheckinEnd(_cursor.isNull(_cursorIndexOfCheckinEnd) ? null : _cursor.getLong(_cursorIndexOfCheckinEnd));
        _result.setEndTimeSeconds(_cursor.isNull(_cursorIndexOfEndTimeSeconds) ? null : _cursor.getLong(_cursorIndexOfEndTimeSeconds));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRestrictCheckout);
        _result.setRestrictCheckout(_tmp_1 != 0);
        _result.setCheckoutStart(_cursor.isNull(_cursorIndexOfCheckoutStart) ? null : _cursor.getLong(_cursorIndexOfCheckoutStart));
        _result.setCheckoutEnd(_cursor.isNull(_cursorIndexOfCheckoutEnd) ? null : _cursor.getLong(_cursorIndexOfCheckoutEnd));
        _result.setWorkHours(_cursor.isNull(_cursorIndexOfWorkHours) ? null : _cursor.getLong(_cursorIndexOfWorkHours));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRestrictOT);
        _result.setRestrictOT(_tmp_2 != 0);
        _result.setOtStart(_cursor.isNull(_cursorIndexOfOtStart) ? null : _cursor.getLong(_cursorIndexOfOtStart));
        _result.setOtEnd(_cursor.isNull(_cursorIndexOfOtEnd) ? null : _cursor.getLong(_cursorIndexOfOtEnd));
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLimitOT);
        _result.setLimitOT(_tmp_3 != 0);
        _result.setMaxOT(_cursor.isNull(_cursorIndexOfMaxOT) ? null : _cursor.getLong(_cursorIndexOfMaxOT));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _result.setDeleted(_tmp_4 != 0);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfRedlineEnabled);
        _result.setRedlineEnabled(_tmp_5 != 0);
        _result.setRedLine(_cursor.isNull(_cursorIndexOfRedLine) ? null : _cursor.getLong(_cursorIndexOfRedLine));
        _result.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        _result.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
        _result.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row, including rows whose isDeleted flag is set, in no guaranteed order because
  // the query has no ORDER BY. An empty table yields an empty list, never null.
  @Override
  public List<Task> getAllTasks() {
    final String _sql = "SELECT * FROM task";
    // No placeholders, so the pooled query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfStartTimeSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimeSeconds");
      final int _cursorIndexOfRestrictCheckin = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictCheckin");
      final int _cursorIndexOfCheckinStart = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinStart");
      final int _cursorIndexOfCheckinEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinEnd");
      final int _cursorIndexOfEndTimeSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimeSeconds");
      final int _cursorIndexOfRestrictCheckout = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictCheckout");
      final int _cursorIndexOfCheckoutStart = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutStart");
      final int _cursorIndexOfCheckoutEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutEnd");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfRestrictOT = CursorUtil.getColumnIndexOrThrow(_cursor, "restrictOT");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "otEnd");
      final int _cursorIndexOfLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "limitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfRedlineEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "redlineEnabled");
      final int _cursorIndexOfRedLine = CursorUtil.getColumnIndexOrThrow(_cursor, "redLine");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      // Sized from getCount so the list does not grow while filling. A new Task is built for each
      // row, so no entry shares an object with another.
      final List<Task> _result = new ArrayList<Task>(_cursor.getCount());
      // The cursor starts before the first row, so this loop visits each row once and ends at once
      // on an empty cursor.
      while(_cursor.moveToNext()) {
        final Task _item;
        _item = new Task();
        _item.setTaskId(_cursor.isNull(_cursorIndexOfTaskId) ? null : _cursor.getLong(_cursorIndexOfTaskId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setStartTimeSeconds(_cursor.isNull(_cursorIndexOfStartTimeSeconds) ? null : _cursor.getLong(_cursorIndexOfStartTimeSeconds));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRestrictCheckin);
        _item.setRestrictCheckin(_tmp != 0);
        _item.setCheckinStart(_cursor.isNull(_cursorIndexOfCheckinStart) ? null : _cursor.getLong(_cursorIndexOfCheckinStart));
        _item.setCheckinEnd(_cursor.isNull(_cursorIndexOfCheckinEnd) ? null : _cursor.getLong(_cursorIndexOfCheckinEnd));
        _item.setEndTimeSeconds(_cursor.isNull(_cursorIndexOfEndTimeSeconds) ? null : _cursor.getLong(_cursorIndexOfEndTimeSeconds));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfRestrictCheckout);
        _item.setRestrictCheckout(_tmp_1 != 0);
        _item.setCheckoutStart(_cursor.isNull(_cursorIndexOfCheckoutStart) ? null : _cursor.getLong(_cursorIndexOfCheckoutStart));
        _item.setCheckoutEnd(_cursor.isNull(_cursorIndexOfCheckoutEnd) ? null : _cursor.getLong(_cursorIndexOfCheckoutEnd));
        _item.setWorkHours(_cursor.isNull(_cursorIndexOfWorkHours) ? null : _cursor.getLong(_cursorIndexOfWorkHours));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRestrictOT);
        _item.setRestrictOT(_tmp_2 != 0);
        _item.setOtStart(_cursor.isNull(_cursorIndexOfOtStart) ? null : _cursor.getLong(_cursorIndexOfOtStart));
        _item.setOtEnd(_cursor.isNull(_cursorIndexOfOtEnd) ? null : _cursor.getLong(_cursorIndexOfOtEnd));
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLimitOT);
        _item.setLimitOT(_tmp_3 != 0);
        _item.setMaxOT(_cursor.isNull(_cursorIndexOfMaxOT) ? null : _cursor.getLong(_cursorIndexOfMaxOT));
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _item.setDeleted(_tmp_4 != 0);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfRedlineEnabled);
        _item.setRedlineEnabled(_tmp_5 != 0);
        _item.setRedLine(_cursor.isNull(_cursorIndexOfRedLine) ? null : _cursor.getLong(_cursorIndexOfRedLine));
        _item.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        _item.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
        _item.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the earliest Eventlog row for the task whose shiftStart lies in the range, ordered by
  // eventTime, then shiftStart. LIMIT 1 means the list holds zero or one element, and BETWEEN
  // includes both ends of the range.
  @Override
  public List<ShiftEventView> findShiftViewOfTheDay(final Long taskId, final Date startDate,
      final Date endDate) {
    final String _sql = "SELECT  E.shiftStart, E.shiftSpanSeconds, E.workHours, E.isOtEnabled, E.otStart, E.otSpanSeconds, E.isLimitOT, E.maxOT FROM Eventlog AS E WHERE E.taskId = ? AND E.shiftStart BETWEEN ? AND ? ORDER BY E.eventTime ASC , E.shiftStart ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null taskId binds NULL, and `E.taskId = NULL` never matches. Events with no task are
    // reachable only through the two-argument overload.
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, taskId);
    }
    _argIndex = 2;
    // The range bounds go through the same date converter as stored values. If it returns null,
    // the BETWEEN test is never true and the list comes back empty.
    final String _tmp = DateConverter.dateToTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    final String _tmp_1 = DateConverter.dateToTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the eight selected columns exist in this cursor. Here workHours, otStart and maxOT
      // are Eventlog columns, not the Task columns with the same names.
      final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfIsOtEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      // A list is returned even though LIMIT 1 caps it at one entry, so callers must check isEmpty
      // before calling get(0).
      final List<ShiftEventView> _result = new ArrayList<ShiftEventView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShiftEventView _item;
        final Date _tmpShiftStart;
        // shiftStart and otStart are stored as converter strings, so they go through fromTimestamp
        // rather than getLong.
        _tmpShiftStart = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfShiftStart));
        final Long _tmpShiftSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfShiftSpanSeconds)) {
          _tmpShiftSpanSeconds = null;
        } else {
          _tmpShiftSpanSeconds = _cursor.getLong(_cursorIndexOfShiftSpanSeconds);
        }
        final Long _tmpWorkHours;
        if (_cursor.isNull(_cursorIndexOfWorkHours)) {
          _tmpWorkHours = null;
        } else {
          _tmpWorkHours = _cursor.getLong(_cursorIndexOfWorkHours);
        }
        final boolean _tmpIsOtEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsOtEnabled);
        // As in the Task readers, any non-zero flag value means true.
        _tmpIsOtEnabled = _tmp_2 != 0;
        final Date _tmpOtStart;
        _tmpOtStart = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfOtStart));
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        final boolean _tmpIsLimitOT;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsLimitOT);
        _tmpIsLimitOT = _tmp_3 != 0;
        final Long _tmpMaxOT;
        if (_cursor.isNull(_cursorIndexOfMaxOT)) {
          _tmpMaxOT = null;
        } else {
          _tmpMaxOT = _cursor.getLong(_cursorIndexOfMaxOT);
        }
        // Constructor arguments are positional and must match ShiftEventView's constructor order.
        // Swapping two Long arguments, such as shiftSpanSeconds and workHours, would still compile
        // but mix up the values.
        _item = new ShiftEventView(_tmpShiftStart,_tmpShiftSpanSeconds,_tmpWorkHours,_tmpIsOtEnabled,_tmpOtStart,_tmpOtSpanSeconds,_tmpIsLimitOT,_tmpMaxOT);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same earliest-event lookup for events with no task; `is null` is used because `= NULL` would
  // never match. The inner join to Person keeps only events whose personId has a Person row,
  // though no Person column is read.
  @Override
  public List<ShiftEventView> findShiftViewOfTheDay(final Date startDate, final Date endDate) {
    // Dropping the join would widen the result to events whose personId has no Person row.
    final String _sql = "SELECT  E.shiftStart, E.shiftSpanSeconds, E.workHours, E.isOtEnabled, E.otStart, E.otSpanSeconds, E.isLimitOT, E.maxOT FROM Eventlog AS E INNER JOIN Person AS P ON E.personId = P.personId  WHERE E.taskId is null AND E.shiftStart BETWEEN ? AND ? ORDER BY E.eventTime ASC , E.shiftStart ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Only two placeholders here, both dates, so the start date takes slot 1 rather than slot 2 as
    // in the task-specific overload.
    final String _tmp = DateConverter.dateToTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1 = DateConverter.dateToTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfIsOtEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      // LIMIT 1 again caps the list at one element. An empty list means no task-less event with a
      // matching person started in the range.
      final List<ShiftEventView> _result = new ArrayList<ShiftEventView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShiftEventView _item;
        final Date _tmpShiftStart;
        _tmpShiftStart = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfShiftStart));
        final Long _tmpShiftSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfShiftSpanSeconds)) {
          _tmpShiftSpanSeconds = null;
        } else {
          _tmpShiftSpanSeconds = _cursor.getLong(_cursorIndexOfShiftSpanSeconds);
        }
        final Long _tmpWorkHours;
        if (_cursor.isNull(_cursorIndexOfWorkHours)) {
          _tmpWorkHours = null;
        } else {
          _tmpWorkHours = _cursor.getLong(_cursorIndexOfWorkHours);
        }
        final boolean _tmpIsOtEnabled;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsOtEnabled);
        _tmpIsOtEnabled = _tmp_2 != 0;
        final Date _tmpOtStart;
        _tmpOtStart = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfOtStart));
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        final boolean _tmpIsLimitOT;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsLimitOT);
        _tmpIsLimitOT = _tmp_3 != 0;
        final Long _tmpMaxOT;
        if (_cursor.isNull(_cursorIndexOfMaxOT)) {
          _tmpMaxOT = null;
        } else {
          _tmpMaxOT = _cursor.getLong(_cursorIndexOfMaxOT);
        }
        // Uses the same positional argument order as the task-specific overload, so the two
        // mappings must change together.
        _item = new ShiftEventView(_tmpShiftStart,_tmpShiftSpanSeconds,_tmpWorkHours,_tmpIsOtEnabled,_tmpOtStart,_tmpOtSpanSeconds,_tmpIsLimitOT,_tmpMaxOT);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released even when a converter throws while reading the row.
      _statement.release();
    }
  }
}
