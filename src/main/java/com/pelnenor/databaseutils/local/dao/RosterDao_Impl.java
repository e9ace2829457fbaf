/*
 * Maps Roster objects to and from rows of the roster table through a RoomDatabase. The constructor
 * builds four reusable statement adapters and one shared delete statement. Each write method wraps
 * one of them in its own transaction and commits only if the statement runs without throwing.
 * Writes bind twelve columns in one fixed order, turning dates and the two enums into strings
 * through DateConverter and EnumTypeConverter. The finders reverse that mapping from a cursor and
 * return the first matching row or null, and findBySystemId forwards to findBySystemId_2 so both
 * run the same query.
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
import com.pelnenor.commonutils.bo.Roster;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.Collection;
import java.util.List;

/**
 * Implements RosterDao with hand-bound SQL statements. Every public method asserts it is not
 * running inside a suspending transaction before touching the database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RosterDao_Impl implements RosterDao {
  // Database that owns every statement below. All reads and writes go through it so that its
  // transaction bracketing applies.
  private final RoomDatabase __db;

  // Plain insert adapter. A conflicting row makes the statement fail and throw, and the calling
  // method's transaction is then ended without being marked successful.
  private final EntityInsertionAdapter __insertionAdapterOfRoster;

  // Same binding as the plain insert adapter but with OR IGNORE, so a conflicting row is skipped
  // instead of raising an error. Only insertOrIgnore uses it.
  private final EntityInsertionAdapter __insertionAdapterOfRoster_1;

  // Deletes by rosterId alone; none of the other fields of the passed Roster take part.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRoster;

  // Rewrites all twelve columns of the row whose rosterId equals the entity's rosterId.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRoster;

  // Compiled once and shared across deleteBySystemId calls. Each call must acquire it and release
  // it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySystemId;

  public RosterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoster = new EntityInsertionAdapter<Roster>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order defines the bind positions: rosterId is 1, rosterName is 2, and so
        // on through modifiedAt at 12. A column added or moved here must be changed in bind in
        // step.
        return "INSERT OR ABORT INTO `roster` (`rosterId`,`rosterName`,`startDate`,`endDate`,`rosterType`,`repetition`,`deletedDate`,`rosterCreator`,`systemId`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Roster entity) {
        // bindLong and bindString take no null, so each nullable field is checked first and bound
        // as SQL NULL when absent.
        if (entity.getRosterId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRosterId());
        }
        if (entity.getRosterName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRosterName());
        }
        // Dates are converted to strings by DateConverter before binding, so the column holds
        // text. A null date converts to null and is stored as NULL.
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
        // The enum is stored as the string from EnumTypeConverter. The finders read it back with
        // fromStringToRosterType.
        final String _tmp_2 = EnumTypeConverter.fromRosterTypeToString(entity.getRosterType());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        if (entity.getRepetition() == null) {
          statement.bindNull(6);
        } else {
          // repetition is written with bindLong but read back with getInt in the finders.
          statement.bindLong(6, entity.getRepetition());
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(entity.getDeletedDate());
        if (_tmp_3 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_3);
        }
        if (entity.getRosterCreator() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRosterCreator());
        }
        if (entity.getSystemId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSystemId());
        }
        // Sync status is stored as a string and is read back with fromStringToSyncStatus.
        final String _tmp_4 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_5 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_5);
        }
        final String _tmp_6 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_6 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_6);
        }
      }
    };
    this.__insertionAdapterOfRoster_1 = new EntityInsertionAdapter<Roster>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `roster` (`rosterId`,`rosterName`,`startDate`,`endDate`,`rosterType`,`repetition`,`deletedDate`,`rosterCreator`,`systemId`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Roster entity) {
        // Binding is identical to the plain insert adapter, and only the conflict clause in the
        // query differs. Any change to one bind method must be mirrored in the other two.
        if (entity.getRosterId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRosterId());
        }
        if (entity.getRosterName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRosterName());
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
        final String _tmp_2 = EnumTypeConverter.fromRosterTypeToString(entity.getRosterType());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        if (entity.getRepetition() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getRepetition());
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(entity.getDeletedDate());
        if (_tmp_3 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_3);
        }
        if (entity.getRosterCreator() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRosterCreator());
        }
        if (entity.getSystemId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSystemId());
        }
        final String _tmp_4 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_5 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_5);
        }
        final String _tmp_6 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_6 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_6);
        }
      }
    };
    this.__deletionAdapterOfRoster = new EntityDeletionOrUpdateAdapter<Roster>(__db) {
      @Override
      public String createQuery() {
        // A null rosterId binds NULL, and rosterId = NULL is never true in SQL, so such an entity
        // deletes nothing.
        return "DELETE FROM `roster` WHERE `rosterId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Roster entity) {
        if (entity.getRosterId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRosterId());
        }
      }
    };
    this.__updateAdapterOfRoster = new EntityDeletionOrUpdateAdapter<Roster>(__db) {
      @Override
      public String createQuery() {
        // rosterId appears twice: at position 1 in SET and at position 13 in WHERE, both taken
        // from the same getter. The row is therefore matched by its key, and the key is rewritten
        // to itself.
        return "UPDATE OR ABORT `roster` SET `rosterId` = ?,`rosterName` = ?,`startDate` = ?,`endDate` = ?,`rosterType` = ?,`repetition` = ?,`deletedDate` = ?,`rosterCreator` = ?,`systemId` = ?,`syncStatus` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `rosterId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Roster entity) {
        if (entity.getRosterId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRosterId());
        }
        if (entity.getRosterName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRosterName());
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
        final String _tmp_2 = EnumTypeConverter.fromRosterTypeToString(entity.getRosterType());
        if (_tmp_2 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_2);
        }
        if (entity.getRepetition() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getRepetition());
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(entity.getDeletedDate());
        if (_tmp_3 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_3);
        }
        if (entity.getRosterCreator() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getRosterCreator());
        }
        if (entity.getSystemId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSystemId());
        }
        final String _tmp_4 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_4 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_5 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_5);
        }
        final String _tmp_6 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_6 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp_6);
        }
        // Position 13 feeds the WHERE clause. A null rosterId matches no row, so the update
        // changes nothing and raises no error.
        if (entity.getRosterId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getRosterId());
        }
      }
    };
    this.__preparedStmtOfDeleteBySystemId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on systemId rather than rosterId, so every row sharing that systemId is removed.
        final String _query = "DELETE FROM roster WHERE systemId = ?";
        return _query;
      }
    };
  }

  // Runs the OR ABORT insert in its own transaction and returns the new row ID. If the insert
  // throws, setTransactionSuccessful is skipped and endTransaction rolls the transaction back.
  @Override
  public Long insert(final Roster roster) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRoster.insertAndReturnId(roster);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the new row ID, or -1 when OR IGNORE skipped the row because of a conflict. Callers
  // have to test for -1, since no exception signals the skip.
  @Override
  public Long insertOrIgnore(final Roster roster) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRoster_1.insertAndReturnId(roster);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction and returns one ID per element, in list order. If
  // any element hits an aborting conflict, the exception leaves the transaction unmarked and none
  // of the rows are committed.
  @Override
  public Long[] insert(final List<Roster> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The raw Collection cast only adapts the List type to the adapter method's parameter.
      final Long[] _result = __insertionAdapterOfRoster.insertAndReturnIdsArrayBox((Collection) list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row matching note's rosterId inside a transaction. It does not report how many
  // rows were removed, so a missing row passes silently.
  @Override
  public void delete(final Roster note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRoster.handle(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates the row keyed by note's rosterId inside a transaction. If no row has that id, nothing
  // changes and no error is raised.
  @Override
  public void update(final Roster note) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRoster.handle(note);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Binds the argument before the transaction starts, then runs the delete. The finally block ends
  // the transaction and releases the shared statement even when execution throws, so a failure
  // does not leave the statement held.
  @Override
  public void deleteBySystemId(final String systemId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySystemId.acquire();
    // A null systemId binds NULL, and systemId = NULL matches no row, so the call deletes nothing.
    if (systemId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, systemId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySystemId.release(_stmt);
    }
  }

  // Looks up one Roster by rosterId. A null id binds NULL, which matches no row, so it returns
  // null just as an unknown id does.
  @Override
  public Roster findById(final Long id) {
    final String _sql = "SELECT * FROM roster WHERE  rosterId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, id);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly without being copied, and no cancellation signal is passed, so
    // the query runs to completion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once. A missing column throws here, before any row
      // is read, so the table must keep these names.
      final int _cursorIndexOfRosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterId");
      final int _cursorIndexOfRosterName = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterName");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfRosterType = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterType");
      final int _cursorIndexOfRepetition = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition");
      final int _cursorIndexOfDeletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedDate");
      final int _cursorIndexOfRosterCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterCreator");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Roster _result;
      // Only the first row becomes a Roster and any further rows are ignored. An empty cursor
      // leaves _result null.
      if (_cursor.moveToFirst()) {
        _result = new Roster();
        // getLong cannot express NULL, so the isNull check keeps a missing id as null instead of
        // turning it into a number.
        if (_cursor.isNull(_cursorIndexOfRosterId)) {
          _result.setRosterId(null);
        } else {
          _result.setRosterId(_cursor.getLong(_cursorIndexOfRosterId));
        }
        // getString returns null for a NULL column, so text fields need no isNull check.
        _result.setRosterName(_cursor.getString(_cursorIndexOfRosterName));
        // Stored date text is parsed back through DateConverter.fromTimestamp, the reverse of the
        // conversion used when binding.
        _result.setStartDate(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfStartDate)));
        _result.setEndDate(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEndDate)));
        _result.setRosterType(EnumTypeConverter.fromStringToRosterType(_cursor.getString(_cursorIndexOfRosterType)));
        // Same NULL guard as rosterId, so a missing repetition stays null instead of becoming a
        // number.
        if (_cursor.isNull(_cursorIndexOfRepetition)) {
          _result.setRepetition(null);
        } else {
          _result.setRepetition(_cursor.getInt(_cursorIndexOfRepetition));
        }
        _result.setDeletedDate(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfDeletedDate)));
        _result.setRosterCreator(_cursor.getString(_cursorIndexOfRosterCreator));
        _result.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        _result.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
        _result.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both freed here, on the found path, the not-found path
      // and on exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  // Forwards to findBySystemId_2, so the SyncDao method and the interface's own method share one
  // query and one mapping.
  @Override
  public Roster findBySystemId(final String id) {
    return findBySystemId_2(id);
  }

  // Same row mapping as findById but filtered on systemId. There is no ORDER BY, so when several
  // rows share a systemId, which one is returned is not fixed.
  @Override
  public Roster findBySystemId_2(final String id) {
    final String _sql = "SELECT * FROM roster WHERE  systemId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, which matches no row, so the method returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterId");
      final int _cursorIndexOfRosterName = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterName");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfRosterType = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterType");
      final int _cursorIndexOfRepetition = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition");
      final int _cursorIndexOfDeletedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedDate");
      final int _cursorIndexOfRosterCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterCreator");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Roster _result;
      // Only the first matching row is built; none found yields null.
      if (_cursor.moveToFirst()) {
        _result = new Roster();
        if (_cursor.isNull(_cursorIndexOfRosterId)) {
          _result.setRosterId(null);
        } else {
          _result.setRosterId(_cursor.getLong(_cursorIndexOfRosterId));
        }
        _result.setRosterName(_cursor.getString(_cursorIndexOfRosterName));
        _result.setStartDate(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfStartDate)));
        _result.setEndDate(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEndDate)));
        _result.setRosterType(EnumTypeConverter.fromStringToRosterType(_cursor.getString(_cursorIndexOfRosterType)));
        if (_cursor.isNull(_cursorIndexOfRepetition)) {
          _result.setRepetition(null);
        } else {
          _result.setRepetition(_cursor.getInt(_cursorIndexOfRepetition));
        }
        _result.setDeletedDate(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfDeletedDate)));
        _result.setRosterCreator(_cursor.getString(_cursorIndexOfRosterCreator));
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
}
