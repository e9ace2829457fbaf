/*
 * Stores, updates, deletes and looks up membership rows that link a member to an assigned group,
 * using Room on top of SQLite. The constructor builds four statement adapters, each pairing one
 * SQL template with a bind method that fills its placeholders from a UserGroupMembership in the
 * same fixed column order. Write methods run their adapter inside a transaction. The two read
 * methods bind their arguments into a pooled RoomSQLiteQuery, read the cursor, and then close the
 * cursor and release the query in finally. Dates move through DateConverter both ways and are kept
 * as strings, not numbers.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelnenor.commonutils.bo.UserGroupMembership;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserGroupMembershipDao_Impl implements UserGroupMembershipDao {
  // Shared by all four adapters and both queries, so every statement runs against the same
  // database and transaction state.
  private final RoomDatabase db;

  // Backs both the single-entity insert and the list insert, so a conflict aborts either of them.
  private final EntityInsertionAdapter<UserGroupMembership> __insertionAdapterOfUserGroupMembership;

  // Backs only insertOrIgnore.
  private final EntityInsertionAdapter<UserGroupMembership> __insertionAdapterOfUserGroupMembership_1;

  private final EntityDeletionOrUpdateAdapter<UserGroupMembership> __deletionAdapterOfUserGroupMembership;

  private final EntityDeletionOrUpdateAdapter<UserGroupMembership> __updateAdapterOfUserGroupMembership;

  public UserGroupMembershipDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfUserGroupMembership = new EntityInsertionAdapter<UserGroupMembership>(db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint conflict makes SQLite raise an error. The calling method
        // then ends its transaction without marking it successful, so the insert is rolled back.
        return "INSERT OR ABORT INTO `user_group_membership` (`userGroupMembershipId`,`assignedGroupId`,`member`,`startDate`,`endDate`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserGroupMembership value) {
        // A null id is bound as NULL rather than skipped, so every placeholder from 1 to 7 always
        // gets a value and stays aligned with the column list above.
        if (value.getUserGroupMembershipId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserGroupMembershipId());
        }
        if (value.getAssignedGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssignedGroupId());
        }
        if (value.getMember() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMember());
        }
        // Dates are stored as the string DateConverter returns, and a null result is written as
        // SQL NULL. Columns 5 to 7 follow the same rule.
        final String _tmp = DateConverter.dateToTimestamp(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(value.getEndDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
      }
    };
    this.__insertionAdapterOfUserGroupMembership_1 = new EntityInsertionAdapter<UserGroupMembership>(db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a conflicting row is silently skipped instead of failing. Room then
        // reports -1 as the row id.
        return "INSERT OR IGNORE INTO `user_group_membership` (`userGroupMembershipId`,`assignedGroupId`,`member`,`startDate`,`endDate`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserGroupMembership value) {
        if (value.getUserGroupMembershipId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserGroupMembershipId());
        }
        if (value.getAssignedGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssignedGroupId());
        }
        if (value.getMember() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMember());
        }
        final String _tmp = DateConverter.dateToTimestamp(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(value.getEndDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfUserGroupMembership = new EntityDeletionOrUpdateAdapter<UserGroupMembership>(db) {
      @Override
      public String createQuery() {
        // Matches on the id alone, so the other fields of the passed entity are ignored. A null id
        // binds NULL, and `= NULL` is never true in SQL, so nothing is deleted.
        return "DELETE FROM `user_group_membership` WHERE `userGroupMembershipId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserGroupMembership value) {
        if (value.getUserGroupMembershipId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserGroupMembershipId());
        }
      }
    };
    this.__updateAdapterOfUserGroupMembership = new EntityDeletionOrUpdateAdapter<UserGroupMembership>(db) {
      @Override
      public String createQuery() {
        // Rewrites all seven columns, the id included. Placeholder 8 selects the row, and both id
        // slots come from the same getter, so the id never changes.
        return "UPDATE OR ABORT `user_group_membership` SET `userGroupMembershipId` = ?,`assignedGroupId` = ?,`member` = ?,`startDate` = ?,`endDate` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `userGroupMembershipId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserGroupMembership value) {
        if (value.getUserGroupMembershipId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserGroupMembershipId());
        }
        if (value.getAssignedGroupId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAssignedGroupId());
        }
        if (value.getMember() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMember());
        }
        final String _tmp = DateConverter.dateToTimestamp(value.getStartDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(value.getEndDate());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        // Placeholder 8 is the WHERE key. It must stay last to match the template.
        if (value.getUserGroupMembershipId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUserGroupMembershipId());
        }
      }
    };
  }

  @Override
  public UserGroupMembership findByMemberAndGroup(Long member, Long groupId) {
    // There is no ORDER BY, so if several rows share this member and group, which one comes back
    // is undefined. A null argument binds NULL, which matches no row, so the result is null.
    final String _sql = "SELECT * FROM user_group_membership WHERE member=? AND assignedGroupId=?";
    // The 2 is the number of placeholders. The pooled query is handed back by release() in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (member == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, member);
    }
    _argIndex = 2;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    // Room refuses to run this blocking query from inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Columns are resolved by name because of SELECT *. A missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfUserGroupMembershipId = CursorUtil.getColumnIndexOrThrow(_cursor, "userGroupMembershipId");
      final int _cursorIndexOfAssignedGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedGroupId");
      final int _cursorIndexOfMember = CursorUtil.getColumnIndexOrThrow(_cursor, "member");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final UserGroupMembership _result;
      // An empty result gives null rather than an empty entity.
      if(_cursor.moveToFirst()) {
        _result = new UserGroupMembership();
        final Long _tmpUserGroupMembershipId;
        if (_cursor.isNull(_cursorIndexOfUserGroupMembershipId)) {
          _tmpUserGroupMembershipId = null;
        } else {
          _tmpUserGroupMembershipId = _cursor.getLong(_cursorIndexOfUserGroupMembershipId);
        }
        _result.setUserGroupMembershipId(_tmpUserGroupMembershipId);
        final Long _tmpAssignedGroupId;
        if (_cursor.isNull(_cursorIndexOfAssignedGroupId)) {
          _tmpAssignedGroupId = null;
        } else {
          _tmpAssignedGroupId = _cursor.getLong(_cursorIndexOfAssignedGroupId);
        }
        _result.setAssignedGroupId(_tmpAssignedGroupId);
        final Long _tmpMember;
        if (_cursor.isNull(_cursorIndexOfMember)) {
          _tmpMember = null;
        } else {
          _tmpMember = _cursor.getLong(_cursorIndexOfMember);
        }
        _result.setMember(_tmpMember);
        final Date _tmpStartDate;
        // There is no isNull check here. SQL NULL reaches DateConverter as a null string, so null
        // handling rests on the converter.
        _tmpStartDate = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfStartDate));
        _result.setStartDate(_tmpStartDate);
        final Date _tmpEndDate;
        _tmpEndDate = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEndDate));
        _result.setEndDate(_tmpEndDate);
        final Date _tmpCreatedAt;
        _tmpCreatedAt = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt));
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        _tmpModifiedAt = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt));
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
  public List<Long> findGroupsOfPerson(Long userId) {
    // Only open memberships, where endDate is NULL, are counted. GROUP BY removes duplicates: rows
    // (member 5, group 10, open), (5, 10, open) and (5, 11, ended) give [10].
    final String _sql = "SELECT assignedGroupId FROM user_group_membership WHERE member=? AND endDate IS NULL GROUP BY assignedGroupId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // The cursor's row count presizes the list, so it never grows while filling.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // Column 0 is the only one selected. Rows whose assignedGroupId is NULL are grouped
        // together and show up as a single null entry.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(UserGroupMembership membership) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the delete
      // back.
      __deletionAdapterOfUserGroupMembership.handle(membership);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Long insert(UserGroupMembership membership) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the new row id, boxed into the Long return type.
      long _result = __insertionAdapterOfUserGroupMembership.insertAndReturnId(membership);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(UserGroupMembership membership) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns -1 when the row was ignored because of a conflict.
      long _result = __insertionAdapterOfUserGroupMembership_1.insertAndReturnId(membership);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void update(UserGroupMembership membership) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The count of affected rows is discarded, so an id with no matching row updates nothing and
      // raises no error.
      __updateAdapterOfUserGroupMembership.handle(membership);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Long[] insert(List<UserGroupMembership> memberships) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // All rows share one transaction. A conflict on any row aborts the whole call and rolls back
      // the rows already inserted. The ids come back in list order.
      Long[] _result = __insertionAdapterOfUserGroupMembership.insertAndReturnIdsArrayBox(memberships);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }
}
