/*
 * Maps RestrictedLocation objects to and from rows of the restricted_location table on a shared
 * RoomDatabase. Entity writes go through four adapters: an abort-on-conflict insert, an
 * ignore-on-conflict insert, a delete by locationId and an update by locationId. Bulk deletes and
 * reads split the rows by assignedUserId, either rows for one given user or rows whose
 * assignedUserId is NULL. Every write runs in its own transaction, and every read maps all
 * matching rows into a list.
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
import com.pelnenor.commonutils.bo.RestrictedLocation;

import java.util.ArrayList;
import java.util.List;

public final class RestrictedLocationDao_Impl implements RestrictedLocationDao {
  /**
   * The database that all adapters and queries use; each write method opens and ends a transaction
   * on it.
   */
  private final RoomDatabase __db;

  /**
   * Insert with OR ABORT, shared by the single and list insert methods; a constraint conflict
   * throws.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRestrictedLocation;

  /**
   * Insert with OR IGNORE, used only by insertOrIgnore; a conflicting row is skipped.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRestrictedLocation_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRestrictedLocation;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRestrictedLocation;

  /**
   * Compiled DELETE that takes a user id; it is reused through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPerson;

  /**
   * Compiled DELETE with no arguments that removes every row without an assigned user.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroup;

  public RestrictedLocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRestrictedLocation = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // The nine placeholders follow this column list, and every bind method must fill them in
        // the same order.
        return "INSERT OR ABORT INTO `restricted_location` (`locationId`,`name`,`description`,`latitude`,`longitude`,`address`,`radius`,`allowBypass`,`assignedUserId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        bind(statement, (RestrictedLocation) item);
      }

      public void bind(SupportSQLiteStatement statement, RestrictedLocation entity) {
        // locationId, latitude, longitude and radius are bound with no null check. Only name,
        // description, address and assignedUserId can be written as NULL.
        statement.bindLong(1, entity.getLocationId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDescription());
        }
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        if (entity.getAddress() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAddress());
        }
        statement.bindLong(7, entity.getRadius());
        // The boolean is stored as 1 for true and 0 for false.
        final int _tmp = entity.isAllowBypass() ? 1 : 0;
        statement.bindLong(8, _tmp);
        // A null assigned user is stored as NULL, and the getByGroup and deleteByGroup queries
        // select exactly those rows.
        if (entity.getAssignedUserId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getAssignedUserId());
        }
      }
    };
    this.__insertionAdapterOfRestrictedLocation_1 = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // Same columns and binding as the abort adapter with only the conflict clause changed, so
        // edits to one bind method must be copied here.
        return "INSERT OR IGNORE INTO `restricted_location` (`locationId`,`name`,`description`,`latitude`,`longitude`,`address`,`radius`,`allowBypass`,`assignedUserId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        bind(statement, (RestrictedLocation) item);
      }

      public void bind(SupportSQLiteStatement statement, RestrictedLocation entity) {
        statement.bindLong(1, entity.getLocationId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDescription());
        }
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        if (entity.getAddress() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAddress());
        }
        statement.bindLong(7, entity.getRadius());
        final int _tmp = entity.isAllowBypass() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (entity.getAssignedUserId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getAssignedUserId());
        }
      }
    };
    this.__deletionAdapterOfRestrictedLocation = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `restricted_location` WHERE `locationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        bind(statement, (RestrictedLocation) item);
      }

      public void bind(SupportSQLiteStatement statement, RestrictedLocation entity) {
        // Only locationId decides which row is deleted; the entity's other fields are ignored.
        statement.bindLong(1, entity.getLocationId());
      }
    };
    this.__updateAdapterOfRestrictedLocation = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // locationId appears twice. Placeholder 1 writes it back and placeholder 10 selects the
        // row, so the key stays the same.
        return "UPDATE OR ABORT `restricted_location` SET `locationId` = ?,`name` = ?,`description` = ?,`latitude` = ?,`longitude` = ?,`address` = ?,`radius` = ?,`allowBypass` = ?,`assignedUserId` = ? WHERE `locationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        bind(statement, (RestrictedLocation) item);
      }

      public void bind(SupportSQLiteStatement statement, RestrictedLocation entity) {
        statement.bindLong(1, entity.getLocationId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDescription());
        }
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        if (entity.getAddress() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAddress());
        }
        statement.bindLong(7, entity.getRadius());
        final int _tmp = entity.isAllowBypass() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (entity.getAssignedUserId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getAssignedUserId());
        }
        // Position 10 feeds the WHERE clause with the same locationId that is bound at position 1.
        statement.bindLong(10, entity.getLocationId());
      }
    };
    this.__preparedStmtOfDeleteByPerson = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM restricted_location WHERE assignedUserId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IS NULL is needed because assignedUserId = NULL never matches, which would make
        // deleteByGroup remove nothing.
        final String _query = "DELETE FROM restricted_location WHERE assignedUserId is NULL";
        return _query;
      }
    };
  }

  @Override
  public void deleteByGroup() {
    __db.assertNotSuspendingTransaction();
    // There is no argument to bind, so the shared statement runs as compiled; release in the
    // finally block returns it even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroup.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroup.release(_stmt);
    }
  }

  @Override
  public void deleteByPerson(final long userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPerson.acquire();
    int _argIndex = 1;
    // The user id is bound fresh on each call, replacing the value left in the shared statement
    // from its last use.
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // A throw here skips setTransactionSuccessful, so endTransaction rolls the delete back; a
      // user with no rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPerson.release(_stmt);
    }
  }

  @Override
  public List<RestrictedLocation> getByGroup() {
    final String _sql = "SELECT * FROM restricted_location WHERE assignedUserId is NULL";
    // The pooled query is acquired with an argument count of 0 because the NULL test takes no
    // parameter; release in the finally block returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name once, and a missing column throws before any row is read.
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfAllowBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "allowBypass");
      final int _cursorIndexOfAssignedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUserId");
      // The list is presized to the row count. No matching rows gives an empty list, never null.
      final List<RestrictedLocation> _result = new ArrayList<RestrictedLocation>(_cursor.getCount());
      // moveToNext starts from before the first row, so each row is visited exactly once.
      while(_cursor.moveToNext()) {
        final RestrictedLocation _item;
        _item = new RestrictedLocation();
        final long _tmpLocationId;
        _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
        _item.setLocationId(_tmpLocationId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final double _tmpLatitude;
        // Coordinates and radius are read as primitives with no isNull check, matching the
        // primitive binding on writes.
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final long _tmpRadius;
        _tmpRadius = _cursor.getLong(_cursorIndexOfRadius);
        _item.setRadius(_tmpRadius);
        final boolean _tmpAllowBypass;
        final int _tmp;
        // Any non-zero stored value reads as true: 1 or 2 give true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfAllowBypass);
        _tmpAllowBypass = _tmp != 0;
        _item.setAllowBypass(_tmpAllowBypass);
        final Long _tmpAssignedUserId;
        // assignedUserId is the only numeric column read with an isNull check, so a missing user
        // stays null instead of becoming a number.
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
      // The cursor is closed and the query released even when mapping throws partway through the
      // rows.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RestrictedLocation> getByPerson(final long userId) {
    final String _sql = "SELECT * FROM restricted_location WHERE assignedUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Rows whose assignedUserId is NULL never equal the bound id, so getByPerson and getByGroup
    // never return the same row.
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfAllowBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "allowBypass");
      final int _cursorIndexOfAssignedUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignedUserId");
      // The list is presized to the row count, and a user with no rows gets an empty list.
      final List<RestrictedLocation> _result = new ArrayList<RestrictedLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RestrictedLocation _item;
        _item = new RestrictedLocation();
        final long _tmpLocationId;
        _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
        _item.setLocationId(_tmpLocationId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final long _tmpRadius;
        _tmpRadius = _cursor.getLong(_cursorIndexOfRadius);
        _item.setRadius(_tmpRadius);
        final boolean _tmpAllowBypass;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllowBypass);
        _tmpAllowBypass = _tmp != 0;
        _item.setAllowBypass(_tmpAllowBypass);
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

  @Override
  public void delete(final RestrictedLocation location) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The delete runs in its own transaction and matches on locationId; no matching row is not
      // an error.
      __deletionAdapterOfRestrictedLocation.handle(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(final RestrictedLocation location) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. A conflict throws before setTransactionSuccessful, so the insert
      // is rolled back.
      final Long _result = __insertionAdapterOfRestrictedLocation.insertAndReturnId(location);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final RestrictedLocation restrictedLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The OR IGNORE adapter returns -1 for a skipped row instead of throwing.
      final Long _result = __insertionAdapterOfRestrictedLocation_1.insertAndReturnId(restrictedLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RestrictedLocation location) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row is chosen by locationId, and a locationId that is absent from the table updates
      // nothing.
      __updateAdapterOfRestrictedLocation.handle(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<RestrictedLocation> item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, with ids in list order; one conflicting
      // item throws and rolls back every insert in the batch.
      Long[] _result = __insertionAdapterOfRestrictedLocation.insertAndReturnIdsArrayBox(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
