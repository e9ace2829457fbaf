/*
 * Stores and reads roster_item rows through Room, mapping each RosterItem to twelve bound columns
 * and back. The constructor builds four entity adapters and one shared delete statement on the
 * given database. Each write method reuses one of them and wraps its single call in
 * beginTransaction, setTransactionSuccessful and endTransaction, so an exception rolls the change
 * back. The read methods bind arguments to a pooled query, look up column positions once, and copy
 * each row they read into a new object, turning dates and the sync status between text and values
 * through DateConverter and EnumTypeConverter. getTaskInstanceView instead spreads roster items
 * over a range of days for one user and adds shift, check-in and check-out times worked out from
 * each task's seconds.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelnenor.commonutils.bo.RosterItem;
import com.pelnenor.commonutils.bo.view.TaskInstanceView;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every field is final and set once in the constructor, and the adapters and the shared statement
 * hold SQL that later calls reuse instead of rebuilding it.
 */
@SuppressWarnings("unchecked")
public final class RosterItemDao_Impl implements RosterItemDao {
  /**
   * Database handle that every method except findBySystemId_2 uses for its transaction or query.
   */
  private final RoomDatabase __db;

  /**
   * Plain insert with INSERT OR ABORT: a constraint conflict throws, so the caller's transaction
   * is never marked successful and nothing is kept.
   */
  private final EntityInsertionAdapter<RosterItem> __insertionAdapterOfRosterItem;

  /**
   * The same twelve-column insert with OR IGNORE: a conflicting row is skipped and no error is
   * raised.
   */
  private final EntityInsertionAdapter<RosterItem> __insertionOrIgnoreAdapterOfRosterItem;

  /**
   * Deletes by primary key only, so every other field of the object passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<RosterItem> __deletionAdapterOfRosterItem;

  /**
   * Rewrites all twelve columns of the row whose rosterItemId equals the object's current id.
   */
  private final EntityDeletionOrUpdateAdapter<RosterItem> __updateAdapterOfRosterItem;

  /**
   * Pooled DELETE keyed on systemId. deleteBySystemId acquires it, binds it and releases it on
   * each call.
   */
  private final SharedSQLiteStatement __deleteBySystemIdStatement;

  /**
   * Builds every adapter against the same database. No SQL runs here; each adapter only supplies
   * its statement text and the way an object is bound to it.
   */
  public RosterItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRosterItem = new EntityInsertionAdapter<RosterItem>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the parameter positions used in bind below, 1 for
        // rosterItemId through 12 for modifiedAt, so adding or moving a column means changing both
        // together.
        return "INSERT OR ABORT INTO `roster_item` (`rosterItemId`,`rosterId`,`taskId`,`jobLocationId`,`startDate`,`endDate`,`dayNumber`,`deletedDate`,`systemId`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RosterItem value) {
        // Boxed nullable ids are checked before binding because passing a null Long to bindLong
        // would unbox it and throw NullPointerException; NULL is bound instead.
        if (value.getRosterItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRosterItemId());
        }
        if (value.getRosterId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRosterId());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTaskId());
        }
        if (value.getJobLocationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getJobLocationId());
        }
        // Dates are bound as the text DateConverter produces. The null check is on the converted
        // string, so any date the converter maps to null is stored as SQL NULL.
        final String _tmp = DateConverter.dateToTimestamp(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(value.getEndDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        // dayNumber is the row's position in the roster cycle; getTaskInstanceView compares it
        // with the day offset from the roster's start.
        if (value.getDayNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDayNumber());
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(value.getDeletedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        // systemId is bound as text, the same form deleteBySystemId and findBySystemId compare
        // against.
        if (value.getSystemId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSystemId());
        }
        // The sync status is stored as the string from EnumTypeConverter, and the readers turn it
        // back with fromStringToSyncStatus, so the two conversions must stay in step.
        final String _tmp_3 = EnumTypeConverter.fromSyncStatusToString(value.getSyncStatus());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_5);
        }
      }
    };
    // Binds exactly like the plain insert, and only the conflict clause differs, so a change to
    // either bind body has to be copied to the other and to the update adapter.
    this.__insertionOrIgnoreAdapterOfRosterItem = new EntityInsertionAdapter<RosterItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `roster_item` (`rosterItemId`,`rosterId`,`taskId`,`jobLocationId`,`startDate`,`endDate`,`dayNumber`,`deletedDate`,`systemId`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RosterItem value) {
        if (value.getRosterItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRosterItemId());
        }
        if (value.getRosterId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRosterId());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTaskId());
        }
        if (value.getJobLocationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getJobLocationId());
        }
        final String _tmp = DateConverter.dateToTimestamp(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(value.getEndDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getDayNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDayNumber());
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(value.getDeletedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        if (value.getSystemId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSystemId());
        }
        final String _tmp_3 = EnumTypeConverter.fromSyncStatusToString(value.getSyncStatus());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_5);
        }
      }
    };
    // A null rosterItemId binds NULL, and because `= NULL` is never true in SQL the delete then
    // removes nothing.
    this.__deletionAdapterOfRosterItem = new EntityDeletionOrUpdateAdapter<RosterItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `roster_item` WHERE `rosterItemId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RosterItem value) {
        if (value.getRosterItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRosterItemId());
        }
      }
    };
    this.__updateAdapterOfRosterItem = new EntityDeletionOrUpdateAdapter<RosterItem>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats all twelve columns, the key included, and the WHERE clause takes
        // the key again as parameter 13.
        return "UPDATE OR ABORT `roster_item` SET `rosterItemId` = ?,`rosterId` = ?,`taskId` = ?,`jobLocationId` = ?,`startDate` = ?,`endDate` = ?,`dayNumber` = ?,`deletedDate` = ?,`systemId` = ?,`syncStatus` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `rosterItemId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RosterItem value) {
        if (value.getRosterItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRosterItemId());
        }
        if (value.getRosterId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getRosterId());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTaskId());
        }
        if (value.getJobLocationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getJobLocationId());
        }
        final String _tmp = DateConverter.dateToTimestamp(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(value.getEndDate());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getDayNumber() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getDayNumber());
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(value.getDeletedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        if (value.getSystemId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSystemId());
        }
        final String _tmp_3 = EnumTypeConverter.fromSyncStatusToString(value.getSyncStatus());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_5);
        }
        // Parameter 13 reads the same getter as parameter 1, so an update can never move a row to
        // a new id; it only rewrites the row already at that id, and a null or unknown id changes
        // nothing.
        if (value.getRosterItemId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getRosterItemId());
        }
      }
    };
    // Unlike the adapters, this statement binds a bare string, which deleteBySystemId supplies on
    // each call.
    this.__deleteBySystemIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM roster_item WHERE systemId = ?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id from insertAndReturnId. If the insert aborts, the exception skips
   * setTransactionSuccessful and endTransaction in the finally block rolls back.
   */
  @Override
  public Long insert(final RosterItem rosterItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfRosterItem.insertAndReturnId(rosterItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final RosterItem rosterItem) {
    // When OR IGNORE skips a conflicting row, nothing is inserted and Room reports -1 instead of
    // the existing row's key, so callers must test for it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionOrIgnoreAdapterOfRosterItem.insertAndReturnId(rosterItem);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RosterItem rosterItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the delete once for this object and its affected-row count is discarded, so
      // deleting a row that doesn't exist is not an error.
      __deletionAdapterOfRosterItem.handle(rosterItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RosterItem rosterItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an id that matches no row leaves the table as it was and raises nothing.
      __updateAdapterOfRosterItem.handle(rosterItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySystemId(final String id) {
    __db.assertNotSuspendingTransaction();
    // The pooled statement is acquired and bound before the transaction begins, and the finally
    // block releases it only after endTransaction, so it is never returned to the pool while it is
    // still running.
    final SupportSQLiteStatement _stmt = __deleteBySystemIdStatement.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which no row's systemId can equal, so nothing is deleted.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // Removes every row with this systemId, not only the first, and the count of removed rows is
      // discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteBySystemIdStatement.release(_stmt);
    }
  }

  @Override
  public Long[] insert(final List<RosterItem> rosterItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction. The array holds one id per list element in list
      // order, and if any insert aborts, every insert already made in the batch is rolled back
      // along with it.
      final Long[] _result = __insertionAdapterOfRosterItem.insertAndReturnIdsArrayBox(rosterItems);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The id is a primitive long, so unlike the string lookups it can never bind NULL. A location
   * with no rows gives an empty list, never null.
   */
  @Override
  public List<RosterItem> findByLocationId(final long id) {
    final String _sql = "SELECT * FROM roster_item WHERE jobLocationId=?";
    // Takes a pooled query with one argument slot. It must be released once the cursor is done,
    // which the finally block does after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs as a plain query outside any explicit transaction, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * doesn't matter. A missing column makes getColumnIndexOrThrow throw before any row
      // is read.
      final int _cursorIndexOfRosterItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterItemId");
      final int _cursorIndexOfRosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterId");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJobLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobLocationId");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "dayNumber");
      final int _cursorIndexOfDeletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedDate");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      // The list is sized to the cursor's row count, so it never grows while filling.
      final List<RosterItem> _result = new ArrayList<RosterItem>(_cursor.getCount());
      // Each row gets a new RosterItem whose fields are set one by one in the table's column
      // order.
      while (_cursor.moveToNext()) {
        final RosterItem _item;
        _item = new RosterItem();
        final Long _tmpRosterItemId;
        // isNull is tested first because getLong returns a primitive and could report a NULL id as
        // a number instead of null.
        if (_cursor.isNull(_cursorIndexOfRosterItemId)) {
          _tmpRosterItemId = null;
        } else {
          _tmpRosterItemId = _cursor.getLong(_cursorIndexOfRosterItemId);
        }
        _item.setRosterItemId(_tmpRosterItemId);
        final Long _tmpRosterId;
        if (_cursor.isNull(_cursorIndexOfRosterId)) {
          _tmpRosterId = null;
        } else {
          _tmpRosterId = _cursor.getLong(_cursorIndexOfRosterId);
        }
        _item.setRosterId(_tmpRosterId);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        final Long _tmpJobLocationId;
        if (_cursor.isNull(_cursorIndexOfJobLocationId)) {
          _tmpJobLocationId = null;
        } else {
          _tmpJobLocationId = _cursor.getLong(_cursorIndexOfJobLocationId);
        }
        _item.setJobLocationId(_tmpJobLocationId);
        final Date _tmpStartDate;
        final String _tmp;
        // Date columns are read as text and parsed by DateConverter.fromTimestamp, the counterpart
        // of dateToTimestamp used when binding.
        _tmp = _cursor.getString(_cursorIndexOfStartDate);
        _tmpStartDate = DateConverter.fromTimestamp(_tmp);
        _item.setStartDate(_tmpStartDate);
        final Date _tmpEndDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        _tmpEndDate = DateConverter.fromTimestamp(_tmp_1);
        _item.setEndDate(_tmpEndDate);
        final Integer _tmpDayNumber;
        if (_cursor.isNull(_cursorIndexOfDayNumber)) {
          _tmpDayNumber = null;
        } else {
          // Read as an int and boxed, with NULL kept as null by the check above.
          _tmpDayNumber = _cursor.getInt(_cursorIndexOfDayNumber);
        }
        _item.setDayNumber(_tmpDayNumber);
        final Date _tmpDeletedDate;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDeletedDate);
        _tmpDeletedDate = DateConverter.fromTimestamp(_tmp_2);
        _item.setDeletedDate(_tmpDeletedDate);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _item.setSystemId(_tmpSystemId);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSyncStatus);
        // Converts the stored text back to the enum, so it has to accept every string
        // fromSyncStatusToString writes.
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_3));
        final Date _tmpCreatedAt;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_4);
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_5);
        _item.setModifiedAt(_tmpModifiedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RosterItem findBySystemId_2(final String systemId) {
    // Delegates to findBySystemId, so both names return the same first match or null.
    return findBySystemId(systemId);
  }

  @Override
  public RosterItem findBySystemId(final String systemId) {
    // Selects every row with this systemId, but only the first is read below. There is no ORDER
    // BY, so when several rows match, SQLite decides which one comes first.
    final String _sql = "SELECT * FROM roster_item WHERE  systemId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null systemId binds NULL, no row can match it, and the method returns null.
    if (systemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, systemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRosterItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterItemId");
      final int _cursorIndexOfRosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterId");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJobLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobLocationId");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "dayNumber");
      final int _cursorIndexOfDeletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedDate");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final RosterItem _result;
      // moveToFirst is false only on an empty cursor, and that is the only path that returns null.
      if (_cursor.moveToFirst()) {
        _result = new RosterItem();
        final Long _tmpRosterItemId;
        if (_cursor.isNull(_cursorIndexOfRosterItemId)) {
          _tmpRosterItemId = null;
        } else {
          _tmpRosterItemId = _cursor.getLong(_cursorIndexOfRosterItemId);
        }
        _result.setRosterItemId(_tmpRosterItemId);
        final Long _tmpRosterId;
        if (_cursor.isNull(_cursorIndexOfRosterId)) {
          _tmpRosterId = null;
        } else {
          _tmpRosterId = _cursor.getLong(_cursorIndexOfRosterId);
        }
        _result.setRosterId(_tmpRosterId);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _result.setTaskId(_tmpTaskId);
        final Long _tmpJobLocationId;
        if (_cursor.isNull(_cursorIndexOfJobLocationId)) {
          _tmpJobLocationId = null;
        } else {
          _tmpJobLocationId = _cursor.getLong(_cursorIndexOfJobLocationId);
        }
        _result.setJobLocationId(_tmpJobLocationId);
        final Date _tmpStartDate;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStartDate);
        _tmpStartDate = DateConverter.fromTimestamp(_tmp);
        _result.setStartDate(_tmpStartDate);
        final Date _tmpEndDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        _tmpEndDate = DateConverter.fromTimestamp(_tmp_1);
        _result.setEndDate(_tmpEndDate);
        final Integer _tmpDayNumber;
        if (_cursor.isNull(_cursorIndexOfDayNumber)) {
          _tmpDayNumber = null;
        } else {
          _tmpDayNumber = _cursor.getInt(_cursorIndexOfDayNumber);
        }
        _result.setDayNumber(_tmpDayNumber);
        final Date _tmpDeletedDate;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDeletedDate);
        _tmpDeletedDate = DateConverter.fromTimestamp(_tmp_2);
        _result.setDeletedDate(_tmpDeletedDate);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _result.setSystemId(_tmpSystemId);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSyncStatus);
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_3));
        final Date _tmpCreatedAt;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_4);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_5);
        _result.setModifiedAt(_tmpModifiedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RosterItem> getAllRosterItem() {
    final String _sql = "SELECT * FROM roster_item";
    // No WHERE clause and no argument slots: every row is returned, including rows whose
    // deletedDate is set.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRosterItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterItemId");
      final int _cursorIndexOfRosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterId");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfJobLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobLocationId");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfDayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "dayNumber");
      final int _cursorIndexOfDeletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedDate");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      // Rows are copied with the same per-column rules as findByLocationId; an empty table gives
      // an empty list.
      final List<RosterItem> _result = new ArrayList<RosterItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RosterItem _item;
        _item = new RosterItem();
        final Long _tmpRosterItemId;
        if (_cursor.isNull(_cursorIndexOfRosterItemId)) {
          _tmpRosterItemId = null;
        } else {
          _tmpRosterItemId = _cursor.getLong(_cursorIndexOfRosterItemId);
        }
        _item.setRosterItemId(_tmpRosterItemId);
        final Long _tmpRosterId;
        if (_cursor.isNull(_cursorIndexOfRosterId)) {
          _tmpRosterId = null;
        } else {
          _tmpRosterId = _cursor.getLong(_cursorIndexOfRosterId);
        }
        _item.setRosterId(_tmpRosterId);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        final Long _tmpJobLocationId;
        if (_cursor.isNull(_cursorIndexOfJobLocationId)) {
          _tmpJobLocationId = null;
        } else {
          _tmpJobLocationId = _cursor.getLong(_cursorIndexOfJobLocationId);
        }
        _item.setJobLocationId(_tmpJobLocationId);
        final Date _tmpStartDate;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfStartDate);
        _tmpStartDate = DateConverter.fromTimestamp(_tmp);
        _item.setStartDate(_tmpStartDate);
        final Date _tmpEndDate;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEndDate);
        _tmpEndDate = DateConverter.fromTimestamp(_tmp_1);
        _item.setEndDate(_tmpEndDate);
        final Integer _tmpDayNumber;
        if (_cursor.isNull(_cursorIndexOfDayNumber)) {
          _tmpDayNumber = null;
        } else {
          _tmpDayNumber = _cursor.getInt(_cursorIndexOfDayNumber);
        }
        _item.setDayNumber(_tmpDayNumber);
        final Date _tmpDeletedDate;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDeletedDate);
        _tmpDeletedDate = DateConverter.fromTimestamp(_tmp_2);
        _item.setDeletedDate(_tmpDeletedDate);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _item.setSystemId(_tmpSystemId);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_3));
        final Date _tmpCreatedAt;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_4);
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_5);
        _item.setModifiedAt(_tmpModifiedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
  * Retrieves a list of task instance views based on the provided range of dates.
  *
  * @param userId id of the user whose tasks are retrieved
  * @param startRangeDate lower limit of the range, inclusive
  * @param endRangeDate upper limit of the range, inclusive
  * @return list of task instance views for the specified range of dates
  */
  @Override
  public List<TaskInstanceView> getTaskInstanceView(final Long userId, final Date startRangeDate,
      final Date endRangeDate) {
    // The query works in layers. Each roster item is joined with its person-group rows for the
    // user, paired with every cloud_date day in the range, kept on days when it is live and its
    // dayNumber matches the roster cycle, filtered to assignments the user can see, then
    // left-joined to per-task times. Cycle example: with repetition 2 the cycle is 14 days, and a
    // day 16 days after the roster startDate gives 16 % 14 = 2, which selects items with dayNumber
    // 2.
    final String _sql = "SELECT RI.cloudDate AS taskDay, RI.taskId, RI.assignedGroupId, RI.assignedUserId, RI.rosterId, RI.rosterCreator, RI.rosterItemId, RI.jobLocationId, DATETIME(RI.cloudDate, T.startTimeSeconds|| ' seconds') AS shiftStart, DATETIME(RI.cloudDate, T.endTimeSeconds|| ' seconds') AS shiftEnd, DATETIME(RI.cloudDate, T.checkinStart|| ' seconds') AS checkinStart, DATETIME(RI.cloudDate, T.checkinEnd|| ' seconds') AS checkinEnd, DATETIME(RI.cloudDate, T.checkoutStart|| ' seconds') AS checkoutStart, DATETIME(RI.cloudDate, T.checkoutEnd|| ' seconds') AS checkoutEnd FROM ( SELECT    RI.cloudDate,    RI.taskId,    RI.assignedGroupId,    RI.assignedUserId,    RI.rosterId,    RI.rosterCreator,    RI.rosterItemId,    RI.jobLocationId FROM    (    SELECT        CD_RI.cloudDate,        CD_RI.assignedGroupId,        CD_RI.assignedUserId,        CD_RI.taskId,        CD_RI.rosterItemId,        CD_RI.jobLocationId,        RO.rosterId,        RO.rosterCreator    FROM        (        SELECT            CD.cloudDate,            RI.dayNumber,            RI.assignedGroupId,            RI.assignedUserId,            RI.rosterId,            RI.rosterItemId,            RI.jobLocationId,            RI.taskId        FROM            cloud_date CD            CROSS JOIN (            SELECT                RI.*,                CASE WHEN (RIPG.assignedGroupId IS NULL                AND RIPG.assignedUserId IS NULL) THEN 0 ELSE                CASE WHEN RIPG.assignedGroupId IS NULL THEN NULL ELSE RIPG.assignedGroupId END END AS assignedGroupId,                RIPG.assignedUserId AS assignedUserId            FROM                roster_item RI            INNER JOIN roster_item_person_group RIPG ON                RI.rosterItemId = RIPG.rosterItemId            WHERE                RIPG.assignedUserId IS NULL                    OR RIPG.assignedUserId = ?) AS RI        WHERE            CD.cloudDate BETWEEN ? AND ?            AND (RI.deletedDate IS NULL                OR RI.deletedDate >= CD.cloudDate)            AND (RI.endDate IS NULL                OR RI.endDate >= CD.cloudDate)            AND (RI.startDate IS NULL OR RI.startDate < DATETIME(CD.cloudDate, 86399 || ' seconds')) ) AS CD_RI        INNER JOIN roster RO ON        CD_RI.rosterId = RO.rosterId        AND RO.startDate <= CD_RI.cloudDate        AND (RO.endDate IS NULL OR RO.endDate >= CD_RI.cloudDate)        AND CD_RI.dayNumber =(CAST((JULIANDAY(CD_RI.cloudDate) - JULIANDAY(RO.startDate)) AS INTEGER)) % (7 * RO.repetition)) AS RI LEFT JOIN user_group_membership UGM ON    RI.assignedGroupId = UGM.assignedGroupId    AND UGM.endDate IS NULL    AND RI.assignedGroupId >0    AND UGM.member = ? WHERE    (RI.assignedUserId = ?)    OR (RI.assignedGroupId IS NULL        OR RI.assignedGroupId = 0        OR UGM.member IS NOT NULL) ) AS RI LEFT JOIN ( SELECT    tk3.taskId,    tk3.shiftDays,    tk3.startTimeSeconds,    tk3.endTimeSeconds,    tk3.checkinStart,    tk3.checkinEnd,    tk3.checkoutStart,    tk3.checkoutEnd FROM    (    SELECT        tk2.taskId,        tk2.startTimeSeconds,        tk2.endTimeSeconds,        tk2.shiftDays,            CASE            WHEN tk2.restrictCheckin != 0 THEN tk2.checkinStart            ELSE (tk2.startTimeSeconds + tk2.endTimeSeconds  - (tk2.shiftDays * 86400))/2        END AS checkinStart,        CASE            WHEN tk2.restrictCheckin != 0 THEN tk2.checkinEnd            ELSE (tk2.startTimeSeconds + tk2.endTimeSeconds  + (tk2.shiftDays * 86400))/2        END AS checkinEnd,        CASE            WHEN tk2.restrictCheckout != 0 THEN tk2.checkoutStart            ELSE (tk2.startTimeSeconds + tk2.endTimeSeconds  - (tk2.shiftDays * 86400))/2        END AS checkoutStart,        CASE            WHEN tk2.restrictCheckout != 0 THEN tk2.checkoutEnd            ELSE (tk2.startTimeSeconds + tk2.endTimeSeconds  + (tk2.shiftDays * 86400))/2    END AS checkoutEnd    FROM        (        SELECT           tk1.taskId,            tk1.startTimeSeconds,            CASE                WHEN tk1.endTimeSeconds < tk1.startTimeSeconds THEN tk1.endTimeSeconds + 86400                ELSE tk1.endTimeSeconds            END AS endTimeSeconds,            cast ( tk1.shiftDaysDecimal as int ) + ( tk1.shiftDaysDecimal > cast ( tk1.shiftDaysDecimal as int )) AS shiftDays,            tk1.restrictCheckin,            tk1.checkinStart,            tk1.checkinEnd,            tk1.restrictCheckout,            tk1.checkoutStart,            tk1.checkoutEnd            FROM                (               SELECT                   tk.taskId,                    tk.startTimeSeconds,                    tk.endTimeSeconds,                    tk.restrictCheckin,                    tk.checkinStart,                    tk.checkinEnd,                    tk.restrictCheckout,                    tk.checkoutStart,                    tk.checkoutEnd,                    (((CASE                     WHEN tk.endTimeSeconds < tk.startTimeSeconds THEN tk.endTimeSeconds + 86400                      ELSE tk.endTimeSeconds END) - tk.startTimeSeconds)/86400.0) AS shiftDaysDecimal                 FROM                  task tk                ) As tk1                       ) AS tk2 ) AS tk3    ) AS T ON RI.taskId = T.taskId ";
    // Assignment rule inside the query. A person-group row with neither group nor user gets
    // assignedGroupId 0 and is shown to everyone. A user-only row gets group NULL and is kept
    // because its user already equals the bound userId. A group id above 0 needs an open
    // membership (UGM.endDate NULL) for this user, unless the row also names the user directly.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Five placeholders, bound in the order they appear in the SQL text: 1 is the user filter on
    // person-group rows, 2 and 3 are the date range, 4 is the membership lookup and 5 is the
    // direct-assignment test.
    int _argIndex = 1;
    // A null userId binds NULL to slots 1, 4 and 5. No user or membership test can then match, so
    // only items whose person-group row has neither group nor user (assignedGroupId 0) come back.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    _argIndex = 2;
    // The range ends are turned into text by DateConverter. A null start or end binds NULL,
    // BETWEEN then matches no day and the result is an empty list.
    final String _tmp = DateConverter.dateToTimestamp(startRangeDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    final String _tmp_1 = DateConverter.dateToTimestamp(endRangeDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 4;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    _argIndex = 5;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // An item is kept for a day only if the day is within the range, neither deletedDate nor
    // endDate is before it, and startDate is before the day plus 86399 seconds, so an item
    // starting at 23:00 still counts for that day. Its roster must also have started by that day
    // and not yet ended.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The aliases in the SELECT list (taskDay, shiftStart, checkinStart and so on) are the names
      // looked up here, so renaming one in the SQL means renaming it here too.
      final int _cursorIndexOfTaskDay = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDay");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfAssignedGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedGroupId");
      final int _cursorIndexOfAssignedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUserId");
      final int _cursorIndexOfRosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterId");
      final int _cursorIndexOfRosterCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterCreator");
      final int _cursorIndexOfRosterItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterItemId");
      final int _cursorIndexOfJobLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobLocationId");
      final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfShiftEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftEnd");
      final int _cursorIndexOfCheckinStart = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinStart");
      final int _cursorIndexOfCheckinEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinEnd");
      final int _cursorIndexOfCheckoutStart = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutStart");
      final int _cursorIndexOfCheckoutEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutEnd");
      final List<TaskInstanceView> _result = new ArrayList<TaskInstanceView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TaskInstanceView _item;
        _item = new TaskInstanceView();
        final Date _tmpTaskDay;
        final String _tmp_2;
        // taskDay is the cloud_date value of the day the item falls on, parsed by DateConverter
        // like the stored dates.
        _tmp_2 = _cursor.getString(_cursorIndexOfTaskDay);
        _tmpTaskDay = DateConverter.fromTimestamp(_tmp_2);
        _item.setTaskDay(_tmpTaskDay);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        final Long _tmpAssignedGroupId;
        // assignedGroupId is NULL for a user-only assignment, 0 for one open to everyone, or a
        // real group id, as set by the CASE in the query.
        if (_cursor.isNull(_cursorIndexOfAssignedGroupId)) {
          _tmpAssignedGroupId = null;
        } else {
          _tmpAssignedGroupId = _cursor.getLong(_cursorIndexOfAssignedGroupId);
        }
        _item.setAssignedGroupId(_tmpAssignedGroupId);
        final Long _tmpAssignedUserId;
        if (_cursor.isNull(_cursorIndexOfAssignedUserId)) {
          _tmpAssignedUserId = null;
        } else {
          _tmpAssignedUserId = _cursor.getLong(_cursorIndexOfAssignedUserId);
        }
        _item.setAssignedUserId(_tmpAssignedUserId);
        final Long _tmpRosterId;
        if (_cursor.isNull(_cursorIndexOfRosterId)) {
          _tmpRosterId = null;
        } else {
          _tmpRosterId = _cursor.getLong(_cursorIndexOfRosterId);
        }
        _item.setRosterId(_tmpRosterId);
        final String _tmpRosterCreator;
        // rosterCreator comes from the joined roster row rather than from roster_item.
        _tmpRosterCreator = _cursor.getString(_cursorIndexOfRosterCreator);
        _item.setRosterCreator(_tmpRosterCreator);
        final Long _tmpRosterItemId;
        if (_cursor.isNull(_cursorIndexOfRosterItemId)) {
          _tmpRosterItemId = null;
        } else {
          _tmpRosterItemId = _cursor.getLong(_cursorIndexOfRosterItemId);
        }
        _item.setRosterItemId(_tmpRosterItemId);
        final Long _tmpJobLocationId;
        if (_cursor.isNull(_cursorIndexOfJobLocationId)) {
          _tmpJobLocationId = null;
        } else {
          _tmpJobLocationId = _cursor.getLong(_cursorIndexOfJobLocationId);
        }
        _item.setJobLocationId(_tmpJobLocationId);
        final Date _tmpShiftStart;
        final String _tmp_3;
        // shiftStart is DATETIME(cloudDate, startTimeSeconds seconds), so a task starting at 79200
        // gives 22:00 on that day. If no task row matches, the LEFT JOIN leaves the seconds NULL,
        // the modifier becomes NULL, and this and every later time column come back NULL.
        _tmp_3 = _cursor.getString(_cursorIndexOfShiftStart);
        _tmpShiftStart = DateConverter.fromTimestamp(_tmp_3);
        _item.setShiftStart(_tmpShiftStart);
        final Date _tmpShiftEnd;
        final String _tmp_4;
        // An overnight shift is handled in the query by adding 86400 when endTimeSeconds is less
        // than startTimeSeconds: start 79200 and end 21600 become 79200 and 108000, so shiftEnd
        // falls at 06:00 the next day.
        _tmp_4 = _cursor.getString(_cursorIndexOfShiftEnd);
        _tmpShiftEnd = DateConverter.fromTimestamp(_tmp_4);
        _item.setShiftEnd(_tmpShiftEnd);
        final Date _tmpCheckinStart;
        final String _tmp_5;
        // With restrictCheckin 0 the window is centred on the shift midpoint and spans shiftDays
        // days, where shiftDays is the shift length in days rounded up. For 79200 to 108000 the
        // length 28800/86400 rounds up to 1, the start is (79200+108000-86400)/2 = 50400 (14:00
        // that day) and the end is (187200+86400)/2 = 136800 (14:00 the next day). Integer
        // division truncates odd sums.
        _tmp_5 = _cursor.getString(_cursorIndexOfCheckinStart);
        _tmpCheckinStart = DateConverter.fromTimestamp(_tmp_5);
        _item.setCheckinStart(_tmpCheckinStart);
        final Date _tmpCheckinEnd;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfCheckinEnd);
        _tmpCheckinEnd = DateConverter.fromTimestamp(_tmp_6);
        _item.setCheckinEnd(_tmpCheckinEnd);
        final Date _tmpCheckoutStart;
        final String _tmp_7;
        // Check-out uses restrictCheckout with the same midpoint formula, so with neither flag set
        // the check-out window equals the check-in window. With a flag set, the task's stored
        // seconds are used as offsets from cloudDate instead.
        _tmp_7 = _cursor.getString(_cursorIndexOfCheckoutStart);
        _tmpCheckoutStart = DateConverter.fromTimestamp(_tmp_7);
        _item.setCheckoutStart(_tmpCheckoutStart);
        final Date _tmpCheckoutEnd;
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfCheckoutEnd);
        _tmpCheckoutEnd = DateConverter.fromTimestamp(_tmp_8);
        _item.setCheckoutEnd(_tmpCheckoutEnd);
        _result.add(_item);
      }
      // One element per kept item and day, so an item live on three days in the range appears
      // three times, each with its own taskDay and times.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
