/*
 * Stores and reads rows of the roster_item_person_group table, where each row links a roster item
 * to an assigned group id, an assigned user id, both or neither, and converts them to and from
 * RosterItemPersonGroup objects. It also reads joined roster views as RosterWithRosterItem
 * objects. The constructor builds every insert, delete, update and shared delete statement once
 * against the RoomDatabase it is given. Each write method then runs one of these inside its own
 * transaction, which commits only when no exception escapes. Each read method binds its arguments
 * into a pooled query, walks the cursor turning SQL NULL into Java null, and closes the cursor and
 * releases the query in finally.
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
import com.pelnenor.commonutils.bo.RosterItemPersonGroup;
import com.pelnenor.commonutils.view.RosterWithRosterItem;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every method works synchronously on the calling thread and first checks, through
 * assertNotSuspendingTransaction, that it is not running inside a suspending transaction. Any call
 * that would block inside one is rejected before it touches the database.
 */
public final class RosterItemPersonGroupDao_Impl implements RosterItemPersonGroupDao {
  /**
   * The one database that every adapter and statement below is bound to; each write method opens
   * and ends its transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR ABORT adapter used by both insert overloads. On a constraint conflict it throws, and
   * because setTransactionSuccessful is never reached, the surrounding transaction is rolled back.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRosterItemPersonGroup;

  /**
   * Binds the same four columns as the adapter above but uses INSERT OR IGNORE, so a conflicting
   * row is skipped instead of throwing. Only insertOrIgnore uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRosterItemPersonGroup_1;

  /**
   * Deletes by primary key only: of the passed entity, only getRosterItemPersonGroupId is read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRosterItemPersonGroup;

  /**
   * Rewrites all four columns of the row whose key equals the entity's own id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRosterItemPersonGroup;

  /**
   * Reusable statement for deleteByGroupItemsByRosterItem; it is acquired per call and must be
   * released afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupItemsByRosterItem;

  /**
   * The single reusable statement behind both deleteByPersonId and deleteGroupItemsByPersonId, so
   * changing its SQL changes both methods.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupItemsByPersonId;

  /**
   * Only creates and stores the adapter and statement objects; each one supplies its SQL through
   * its createQuery override and its parameter values through bind.
   */
  public RosterItemPersonGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRosterItemPersonGroup = new EntityInsertionAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        // The untyped overload casts and forwards to the typed bind below. Any entity that is not
        // a RosterItemPersonGroup fails here with ClassCastException.
        bind(statement, (RosterItemPersonGroup) entity);
      }

      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `roster_item_person_group` (`rosterItemPersonGroupId`,`rosterItemId`,`assignedGroupId`,`assignedUserId`) VALUES (?,?,?,?)";
      }

      // Binds positions 1 to 4 in the order of the column list in createQuery. Each Long is
      // checked for null first because bindLong takes a primitive, and unboxing a null Long would
      // throw NullPointerException instead of storing SQL NULL.
      public void bind(SupportSQLiteStatement statement, RosterItemPersonGroup entity) {
        if (entity.getRosterItemPersonGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRosterItemPersonGroupId());
        }
        if (entity.getRosterItemId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getRosterItemId());
        }
        if (entity.getAssignedGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getAssignedGroupId());
        }
        if (entity.getAssignedUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getAssignedUserId());
        }
      }
    };
    this.__insertionAdapterOfRosterItemPersonGroup_1 = new EntityInsertionAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (RosterItemPersonGroup) entity);
      }

      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `roster_item_person_group` (`rosterItemPersonGroupId`,`rosterItemId`,`assignedGroupId`,`assignedUserId`) VALUES (?,?,?,?)";
      }

      // Same mapping as the OR ABORT adapter; if a column is added or reordered, both bind methods
      // and both column lists must change together.
      public void bind(SupportSQLiteStatement statement, RosterItemPersonGroup entity) {
        if (entity.getRosterItemPersonGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRosterItemPersonGroupId());
        }
        if (entity.getRosterItemId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getRosterItemId());
        }
        if (entity.getAssignedGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getAssignedGroupId());
        }
        if (entity.getAssignedUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getAssignedUserId());
        }
      }
    };
    this.__deletionAdapterOfRosterItemPersonGroup = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (RosterItemPersonGroup) entity);
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `roster_item_person_group` WHERE `rosterItemPersonGroupId` = ?";
      }

      // A null id binds NULL, and "rosterItemPersonGroupId = NULL" is never true in SQL, so
      // deleting an entity with no id removes nothing and does not throw.
      public void bind(SupportSQLiteStatement statement, RosterItemPersonGroup entity) {
        if (entity.getRosterItemPersonGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRosterItemPersonGroupId());
        }
      }
    };
    this.__updateAdapterOfRosterItemPersonGroup = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (RosterItemPersonGroup) entity);
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw, and the calling update method then rolls
        // back its transaction.
        return "UPDATE OR ABORT `roster_item_person_group` SET `rosterItemPersonGroupId` = ?,`rosterItemId` = ?,`assignedGroupId` = ?,`assignedUserId` = ? WHERE `rosterItemPersonGroupId` = ?";
      }

      // Positions 1 to 4 fill the SET list and position 5 fills the WHERE key, and both come from
      // getRosterItemPersonGroupId. For example, an entity with id 7 becomes "SET
      // rosterItemPersonGroupId = 7, … WHERE rosterItemPersonGroupId = 7", so this adapter can
      // never move a row to a new key. A null id matches no row.
      public void bind(SupportSQLiteStatement statement, RosterItemPersonGroup entity) {
        if (entity.getRosterItemPersonGroupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getRosterItemPersonGroupId());
        }
        if (entity.getRosterItemId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getRosterItemId());
        }
        if (entity.getAssignedGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getAssignedGroupId());
        }
        if (entity.getAssignedUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getAssignedUserId());
        }
        if (entity.getRosterItemPersonGroupId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getRosterItemPersonGroupId());
        }
      }
    };
    this.__preparedStmtOfDeleteByGroupItemsByRosterItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only the rows of the item that have no user, whether or not they have a group.
        // For example, if item 5 has the rows (group 3, user null) and (group null, user 9), only
        // the first is deleted. Because rosterItemId is compared with "=", a null argument deletes
        // nothing.
        final String _query = "DELETE FROM roster_item_person_group WHERE  rosterItemId=? AND assignedUserId IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGroupItemsByPersonId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The group column is not checked, so a row that names both this user and a group is
        // deleted too. A null user id matches no row.
        final String _query = "DELETE FROM roster_item_person_group WHERE  assignedUserId=?";
        return _query;
      }
    };
  }

  @Override
  public Long insert(final RosterItemPersonGroup rosterItemPersonGroup) {
    // Returns the row id that insertAndReturnId reports. If the OR ABORT insert throws,
    // endTransaction runs without a prior setTransactionSuccessful, so nothing is written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfRosterItemPersonGroup.insertAndReturnId(rosterItemPersonGroup);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<RosterItemPersonGroup> rosterItemPersonGroups) {
    // All rows are inserted in one transaction. If any row conflicts, the exception rolls back the
    // whole batch, including rows already inserted before it. The returned ids follow the list's
    // iteration order.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      Long[] _result = __insertionAdapterOfRosterItemPersonGroup.insertAndReturnIdsArrayBox(rosterItemPersonGroups);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final RosterItemPersonGroup rosterItemPersonGroup) {
    // Same transaction pattern as insert, but a conflicting row is skipped rather than aborting
    // the call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfRosterItemPersonGroup_1.insertAndReturnId(rosterItemPersonGroup);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RosterItemPersonGroup rosterItemPersonGroup) {
    // handle binds the key and runs the DELETE; a key that matches no row is not an error.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRosterItemPersonGroup.handle(rosterItemPersonGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RosterItemPersonGroup rosterItemPersonGroup) {
    // handle runs the UPDATE for this one entity; an id that matches no row changes nothing and
    // does not throw.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRosterItemPersonGroup.handle(rosterItemPersonGroup);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGroupItemsByRosterItem(final Long rosterItemId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts. release sits in
    // finally, after endTransaction, so the statement is handed back for reuse even when
    // executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupItemsByRosterItem.acquire();
    int _argIndex = 1;
    if (rosterItemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, rosterItemId);
    }
    // The delete runs in its own transaction, and it commits only if executeUpdateDelete returns
    // normally.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroupItemsByRosterItem.release(_stmt);
    }
  }

  @Override
  public void deleteByPersonId(final Long personId) {
    __db.assertNotSuspendingTransaction();
    // Behaves exactly like deleteGroupItemsByPersonId: same statement, same binding, same
    // transaction handling.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupItemsByPersonId.acquire();
    int _argIndex = 1;
    if (personId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, personId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGroupItemsByPersonId.release(_stmt);
    }
  }

  @Override
  public void deleteGroupItemsByPersonId(final Long personId) {
    __db.assertNotSuspendingTransaction();
    // Acquires the same shared statement as deleteByPersonId. It is released in finally, so the
    // two methods can be called one after the other.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupItemsByPersonId.acquire();
    int _argIndex = 1;
    if (personId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, personId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGroupItemsByPersonId.release(_stmt);
    }
  }

  /**
   * Returns every link row of one roster item, whatever its user or group, or an empty list when
   * there are none. A null id binds NULL, and "rosterItemId = NULL" never matches, so null returns
   * an empty list, not the rows that have no item.
   */
  @Override
  public List<RosterItemPersonGroup> getByRosterItem(final Long rosterItemId) {
    final String _sql = "SELECT * FROM roster_item_person_group WHERE  rosterItemId=?";
    // Pooled query object with one argument slot. It is released in finally only after the cursor
    // is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (rosterItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, rosterItemId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal; the caller's
    // thread blocks until the cursor is returned.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A column missing from the
      // result throws at this point, so that error is never raised partway through the rows.
      final int _cursorIndexOfRosterItemPersonGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterItemPersonGroupId");
      final int _cursorIndexOfRosterItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterItemId");
      final int _cursorIndexOfAssignedGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedGroupId");
      final int _cursorIndexOfAssignedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUserId");
      // The list is presized to the cursor's row count, so an empty result gives an empty list,
      // never null.
      final List<RosterItemPersonGroup> _result = new ArrayList<RosterItemPersonGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RosterItemPersonGroup _item;
        _item = new RosterItemPersonGroup();
        final Long _tmpRosterItemPersonGroupId;
        // getLong returns a primitive and cannot express NULL, so isNull is checked first to keep
        // an absent id as null instead of turning it into a number.
        if (_cursor.isNull(_cursorIndexOfRosterItemPersonGroupId)) {
          _tmpRosterItemPersonGroupId = null;
        } else {
          _tmpRosterItemPersonGroupId = _cursor.getLong(_cursorIndexOfRosterItemPersonGroupId);
        }
        _item.setRosterItemPersonGroupId(_tmpRosterItemPersonGroupId);
        final Long _tmpRosterItemId;
        if (_cursor.isNull(_cursorIndexOfRosterItemId)) {
          _tmpRosterItemId = null;
        } else {
          _tmpRosterItemId = _cursor.getLong(_cursorIndexOfRosterItemId);
        }
        _item.setRosterItemId(_tmpRosterItemId);
        final Long _tmpAssignedGroupId;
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
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getByRosterItem, filtered on assignedUserId. Rows that name only a group are
   * not returned, and a null personId returns an empty list.
   */
  @Override
  public List<RosterItemPersonGroup> getByPersonId(final Long personId) {
    final String _sql = "SELECT * FROM roster_item_person_group WHERE  assignedUserId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRosterItemPersonGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterItemPersonGroupId");
      final int _cursorIndexOfRosterItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterItemId");
      final int _cursorIndexOfAssignedGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedGroupId");
      final int _cursorIndexOfAssignedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUserId");
      final List<RosterItemPersonGroup> _result = new ArrayList<RosterItemPersonGroup>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RosterItemPersonGroup _item;
        _item = new RosterItemPersonGroup();
        final Long _tmpRosterItemPersonGroupId;
        if (_cursor.isNull(_cursorIndexOfRosterItemPersonGroupId)) {
          _tmpRosterItemPersonGroupId = null;
        } else {
          _tmpRosterItemPersonGroupId = _cursor.getLong(_cursorIndexOfRosterItemPersonGroupId);
        }
        _item.setRosterItemPersonGroupId(_tmpRosterItemPersonGroupId);
        final Long _tmpRosterItemId;
        if (_cursor.isNull(_cursorIndexOfRosterItemId)) {
          _tmpRosterItemId = null;
        } else {
          _tmpRosterItemId = _cursor.getLong(_cursorIndexOfRosterItemId);
        }
        _item.setRosterItemId(_tmpRosterItemId);
        final Long _tmpAssignedGroupId;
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads roster entries whose link row names neither a group nor a user. By that filter, every
   * returned item has null assignedUserId and assignedGroupId.
   */
  @Override
  public List<RosterWithRosterItem> getAllUserGroupRosterWithRosterItem(final Date date) {
    // The single ON clause ties each link row to a roster item and that item to its roster. If the
    // bound date is NULL, "R.endDate > NULL" is never true, so only rosters with endDate IS NULL
    // are kept.
    final String _sql = "SELECT R.rosterId, R.rosterType, R.repetition, R.startDate, RI.taskId, RI.dayNumber,RI.jobLocationId, RIPG.assignedUserId,  RIPG.assignedGroupId  FROM  roster_item_person_group RIPG LEFT JOIN  roster_item RI INNER JOIN roster R ON RIPG.rosterItemId = RI.rosterItemId AND RI.rosterId = R.rosterId  WHERE (R.endDate IS NULL OR R.endDate > ?) AND (RIPG.assignedGroupId IS NULL AND RIPG.assignedUserId IS NULL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // DateConverter turns the date into the String bound here. A null from the converter binds
    // NULL, and the comparison with R.endDate is made against this string form.
    final String _tmp = DateConverter.dateToTimestamp(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterId");
      final int _cursorIndexOfRosterType = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterType");
      final int _cursorIndexOfRepetition = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfDayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "dayNumber");
      final int _cursorIndexOfJobLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobLocationId");
      final int _cursorIndexOfAssignedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUserId");
      final int _cursorIndexOfAssignedGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedGroupId");
      final List<RosterWithRosterItem> _result = new ArrayList<RosterWithRosterItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RosterWithRosterItem _item;
        _item = new RosterWithRosterItem();
        final Long _tmpRosterId;
        if (_cursor.isNull(_cursorIndexOfRosterId)) {
          _tmpRosterId = null;
        } else {
          _tmpRosterId = _cursor.getLong(_cursorIndexOfRosterId);
        }
        _item.setRosterId(_tmpRosterId);
        // rosterType is read with getString and no isNull check, so a NULL column reaches the enum
        // converter as a null string, and the converter decides the result.
        _item.setRosterType(EnumTypeConverter.fromStringToRosterType(_cursor.getString(_cursorIndexOfRosterType)));
        final Integer _tmpRepetition;
        if (_cursor.isNull(_cursorIndexOfRepetition)) {
          _tmpRepetition = null;
        } else {
          // getInt is used because repetition is held as an Integer. It is guarded by isNull like
          // the Long columns.
          _tmpRepetition = _cursor.getInt(_cursorIndexOfRepetition);
        }
        _item.setRepetition(_tmpRepetition);
        final Date _tmpStartDate;
        // startDate is passed to DateConverter.fromTimestamp as the raw string, including null,
        // with no isNull check.
        _tmpStartDate = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfStartDate));
        _item.setStartDate(_tmpStartDate);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        final Integer _tmpDayNumber;
        if (_cursor.isNull(_cursorIndexOfDayNumber)) {
          _tmpDayNumber = null;
        } else {
          _tmpDayNumber = _cursor.getInt(_cursorIndexOfDayNumber);
        }
        _item.setDayNumber(_tmpDayNumber);
        final Long _tmpJobLocationId;
        if (_cursor.isNull(_cursorIndexOfJobLocationId)) {
          _tmpJobLocationId = null;
        } else {
          _tmpJobLocationId = _cursor.getLong(_cursorIndexOfJobLocationId);
        }
        _item.setJobLocationId(_tmpJobLocationId);
        final Long _tmpAssignedUserId;
        if (_cursor.isNull(_cursorIndexOfAssignedUserId)) {
          _tmpAssignedUserId = null;
        } else {
          _tmpAssignedUserId = _cursor.getLong(_cursorIndexOfAssignedUserId);
        }
        _item.setAssignedUserId(_tmpAssignedUserId);
        final Long _tmpAssignedGroupId;
        if (_cursor.isNull(_cursorIndexOfAssignedGroupId)) {
          _tmpAssignedGroupId = null;
        } else {
          _tmpAssignedGroupId = _cursor.getLong(_cursorIndexOfAssignedGroupId);
        }
        _item.setAssignedGroupId(_tmpAssignedGroupId);
        _result.add(_item);
      }
      // One object is built per joined row, so a roster item with several matching link rows
      // appears once for each of them.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RosterWithRosterItem> getGroupRosterWithRosterItem(final Long groupId,
      final Date date) {
    // Same join and end-date filter, restricted to link rows assigned to one group. Rows that name
    // this group together with a user are included too.
    final String _sql = "SELECT R.rosterId, R.rosterType, R.repetition, R.startDate, RI.taskId, RI.dayNumber, RI.jobLocationId, RIPG.assignedUserId,  RIPG.assignedGroupId FROM  roster_item_person_group RIPG LEFT JOIN  roster_item RI INNER JOIN roster R ON RIPG.rosterItemId = RI.rosterItemId AND RI.rosterId = R.rosterId  WHERE (R.endDate IS NULL OR R.endDate>?) AND (RIPG.assignedGroupId =?)";
    // Two argument slots: the date goes first and the group id second, matching the order of the
    // placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = DateConverter.dateToTimestamp(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The group id fills the second placeholder. A null groupId binds NULL, which "assignedGroupId
    // = NULL" never matches, so the result is empty.
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterId");
      final int _cursorIndexOfRosterType = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterType");
      final int _cursorIndexOfRepetition = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfDayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "dayNumber");
      final int _cursorIndexOfJobLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobLocationId");
      final int _cursorIndexOfAssignedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUserId");
      final int _cursorIndexOfAssignedGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedGroupId");
      final List<RosterWithRosterItem> _result = new ArrayList<RosterWithRosterItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RosterWithRosterItem _item;
        _item = new RosterWithRosterItem();
        final Long _tmpRosterId;
        if (_cursor.isNull(_cursorIndexOfRosterId)) {
          _tmpRosterId = null;
        } else {
          _tmpRosterId = _cursor.getLong(_cursorIndexOfRosterId);
        }
        _item.setRosterId(_tmpRosterId);
        // Same pass-through as in the other joined reads: a NULL rosterType reaches the converter
        // unchecked.
        _item.setRosterType(EnumTypeConverter.fromStringToRosterType(_cursor.getString(_cursorIndexOfRosterType)));
        final Integer _tmpRepetition;
        if (_cursor.isNull(_cursorIndexOfRepetition)) {
          _tmpRepetition = null;
        } else {
          _tmpRepetition = _cursor.getInt(_cursorIndexOfRepetition);
        }
        _item.setRepetition(_tmpRepetition);
        final Date _tmpStartDate;
        _tmpStartDate = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfStartDate));
        _item.setStartDate(_tmpStartDate);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        final Integer _tmpDayNumber;
        if (_cursor.isNull(_cursorIndexOfDayNumber)) {
          _tmpDayNumber = null;
        } else {
          _tmpDayNumber = _cursor.getInt(_cursorIndexOfDayNumber);
        }
        _item.setDayNumber(_tmpDayNumber);
        final Long _tmpJobLocationId;
        if (_cursor.isNull(_cursorIndexOfJobLocationId)) {
          _tmpJobLocationId = null;
        } else {
          _tmpJobLocationId = _cursor.getLong(_cursorIndexOfJobLocationId);
        }
        _item.setJobLocationId(_tmpJobLocationId);
        final Long _tmpAssignedUserId;
        if (_cursor.isNull(_cursorIndexOfAssignedUserId)) {
          _tmpAssignedUserId = null;
        } else {
          _tmpAssignedUserId = _cursor.getLong(_cursorIndexOfAssignedUserId);
        }
        _item.setAssignedUserId(_tmpAssignedUserId);
        final Long _tmpAssignedGroupId;
        if (_cursor.isNull(_cursorIndexOfAssignedGroupId)) {
          _tmpAssignedGroupId = null;
        } else {
          _tmpAssignedGroupId = _cursor.getLong(_cursorIndexOfAssignedGroupId);
        }
        _item.setAssignedGroupId(_tmpAssignedGroupId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same join and end-date filter, restricted to link rows assigned to one user, whether or not
   * the row also names a group.
   */
  @Override
  public List<RosterWithRosterItem> getPersonRosterWithRosterItem(final Long userId,
      final Date date) {
    final String _sql = "SELECT R.rosterId,  R.rosterType, R.repetition, R.startDate, RI.taskId, RI.dayNumber, RI.jobLocationId, RIPG.assignedUserId, RIPG.assignedGroupId FROM  roster_item_person_group RIPG LEFT JOIN  roster_item RI INNER JOIN roster R ON RIPG.rosterItemId = RI.rosterItemId AND RI.rosterId = R.rosterId  WHERE (R.endDate IS NULL OR R.endDate>?) AND (RIPG.assignedUserId =? )";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = DateConverter.dateToTimestamp(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The user id fills the second placeholder; a null userId returns an empty list for the same
    // reason as a null groupId.
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterId");
      final int _cursorIndexOfRosterType = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterType");
      final int _cursorIndexOfRepetition = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfDayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "dayNumber");
      final int _cursorIndexOfJobLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobLocationId");
      final int _cursorIndexOfAssignedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUserId");
      final int _cursorIndexOfAssignedGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedGroupId");
      final List<RosterWithRosterItem> _result = new ArrayList<RosterWithRosterItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RosterWithRosterItem _item;
        _item = new RosterWithRosterItem();
        final Long _tmpRosterId;
        if (_cursor.isNull(_cursorIndexOfRosterId)) {
          _tmpRosterId = null;
        } else {
          _tmpRosterId = _cursor.getLong(_cursorIndexOfRosterId);
        }
        _item.setRosterId(_tmpRosterId);
        _item.setRosterType(EnumTypeConverter.fromStringToRosterType(_cursor.getString(_cursorIndexOfRosterType)));
        final Integer _tmpRepetition;
        if (_cursor.isNull(_cursorIndexOfRepetition)) {
          _tmpRepetition = null;
        } else {
          _tmpRepetition = _cursor.getInt(_cursorIndexOfRepetition);
        }
        _item.setRepetition(_tmpRepetition);
        final Date _tmpStartDate;
        _tmpStartDate = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfStartDate));
        _item.setStartDate(_tmpStartDate);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        final Integer _tmpDayNumber;
        if (_cursor.isNull(_cursorIndexOfDayNumber)) {
          _tmpDayNumber = null;
        } else {
          _tmpDayNumber = _cursor.getInt(_cursorIndexOfDayNumber);
        }
        _item.setDayNumber(_tmpDayNumber);
        final Long _tmpJobLocationId;
        if (_cursor.isNull(_cursorIndexOfJobLocationId)) {
          _tmpJobLocationId = null;
        } else {
          _tmpJobLocationId = _cursor.getLong(_cursorIndexOfJobLocationId);
        }
        _item.setJobLocationId(_tmpJobLocationId);
        final Long _tmpAssignedUserId;
        if (_cursor.isNull(_cursorIndexOfAssignedUserId)) {
          _tmpAssignedUserId = null;
        } else {
          _tmpAssignedUserId = _cursor.getLong(_cursorIndexOfAssignedUserId);
        }
        _item.setAssignedUserId(_tmpAssignedUserId);
        final Long _tmpAssignedGroupId;
        if (_cursor.isNull(_cursorIndexOfAssignedGroupId)) {
          _tmpAssignedGroupId = null;
        } else {
          _tmpAssignedGroupId = _cursor.getLong(_cursorIndexOfAssignedGroupId);
        }
        _item.setAssignedGroupId(_tmpAssignedGroupId);
        _result.add(_item);
      }
      // As in the other joined reads, duplicates are possible: two link rows for the same user on
      // one roster item produce two result objects.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters on the roster item's jobLocationId rather than on the link row, so every user, group
   * and unassigned link row of an item at that location is returned. For example, an item with
   * three link rows yields three objects.
   */
  @Override
  public List<RosterWithRosterItem> getGLocationRosterWithRosterItem(final Long jobLocationId,
      final Date date) {
    // A null date keeps only rosters with no endDate, and a null jobLocationId matches no row.
    final String _sql = "SELECT R.rosterId, R.rosterType, R.repetition, R.startDate, RI.taskId, RI.dayNumber, RI.jobLocationId, RIPG.assignedUserId,  RIPG.assignedGroupId FROM  roster_item_person_group RIPG LEFT JOIN  roster_item RI INNER JOIN roster R ON RIPG.rosterItemId = RI.rosterItemId AND RI.rosterId = R.rosterId  WHERE (R.endDate IS NULL OR R.endDate>?) AND (RI.jobLocationId =?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = DateConverter.dateToTimestamp(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (jobLocationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, jobLocationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRosterId = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterId");
      final int _cursorIndexOfRosterType = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterType");
      final int _cursorIndexOfRepetition = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfDayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "dayNumber");
      final int _cursorIndexOfJobLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobLocationId");
      final int _cursorIndexOfAssignedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUserId");
      final int _cursorIndexOfAssignedGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedGroupId");
      final List<RosterWithRosterItem> _result = new ArrayList<RosterWithRosterItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RosterWithRosterItem _item;
        _item = new RosterWithRosterItem();
        final Long _tmpRosterId;
        if (_cursor.isNull(_cursorIndexOfRosterId)) {
          _tmpRosterId = null;
        } else {
          _tmpRosterId = _cursor.getLong(_cursorIndexOfRosterId);
        }
        _item.setRosterId(_tmpRosterId);
        // The enum converter receives the raw column string here as well, null included.
        _item.setRosterType(EnumTypeConverter.fromStringToRosterType(_cursor.getString(_cursorIndexOfRosterType)));
        final Integer _tmpRepetition;
        if (_cursor.isNull(_cursorIndexOfRepetition)) {
          _tmpRepetition = null;
        } else {
          _tmpRepetition = _cursor.getInt(_cursorIndexOfRepetition);
        }
        _item.setRepetition(_tmpRepetition);
        final Date _tmpStartDate;
        _tmpStartDate = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfStartDate));
        _item.setStartDate(_tmpStartDate);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        final Integer _tmpDayNumber;
        if (_cursor.isNull(_cursorIndexOfDayNumber)) {
          _tmpDayNumber = null;
        } else {
          _tmpDayNumber = _cursor.getInt(_cursorIndexOfDayNumber);
        }
        _item.setDayNumber(_tmpDayNumber);
        final Long _tmpJobLocationId;
        if (_cursor.isNull(_cursorIndexOfJobLocationId)) {
          _tmpJobLocationId = null;
        } else {
          _tmpJobLocationId = _cursor.getLong(_cursorIndexOfJobLocationId);
        }
        _item.setJobLocationId(_tmpJobLocationId);
        final Long _tmpAssignedUserId;
        if (_cursor.isNull(_cursorIndexOfAssignedUserId)) {
          _tmpAssignedUserId = null;
        } else {
          _tmpAssignedUserId = _cursor.getLong(_cursorIndexOfAssignedUserId);
        }
        _item.setAssignedUserId(_tmpAssignedUserId);
        final Long _tmpAssignedGroupId;
        if (_cursor.isNull(_cursorIndexOfAssignedGroupId)) {
          _tmpAssignedGroupId = null;
        } else {
          _tmpAssignedGroupId = _cursor.getLong(_cursorIndexOfAssignedGroupId);
        }
        _item.setAssignedGroupId(_tmpAssignedGroupId);
        _result.add(_item);
      }
      // Returns an empty list rather than null when no row matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
