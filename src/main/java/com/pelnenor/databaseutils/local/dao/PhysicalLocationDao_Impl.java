/*
 * Maps PhysicalLocation objects to and from rows of the physical_location table on a shared
 * RoomDatabase. The constructor builds an abort-on-conflict insert, an ignore-on-conflict insert,
 * a delete by id, an update by id and a reusable delete-by-id statement. Each public method runs
 * one of these inside its own transaction. The write paths bind eight columns in a fixed order
 * that must match each SQL column list, and dates pass through DateConverter as strings. The two
 * lookups rebuild one object from the first matching row and return null when no row matches.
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
import com.pelnenor.commonutils.bo.PhysicalLocation;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;

import java.util.List;

public final class PhysicalLocationDao_Impl implements PhysicalLocationDao {
  /**
   * The database that every adapter and query runs against, and whose transactions each write
   * method opens and ends.
   */
  private final RoomDatabase __db;

  /**
   * Insert with OR ABORT, used by both insert methods; a row that breaks a constraint makes the
   * statement throw instead of being written.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPhysicalLocation;

  /**
   * Insert with OR IGNORE, used only by insertOrIgnore; a conflicting row is skipped instead of
   * failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPhysicalLocation_1;

  /**
   * Delete that matches on the id column alone, so the other fields of the passed entity do not
   * affect which row goes.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPhysicalLocation;

  /**
   * Update that rewrites all eight columns of the row selected by the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPhysicalLocation;

  /**
   * Compiled DELETE for deleteById, which takes a raw id instead of an entity; it is reused across
   * calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public PhysicalLocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhysicalLocation = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 8 follow this column list, and the bind method below must fill them in
        // exactly this order.
        return "INSERT OR ABORT INTO `physical_location` (`id`,`locationCode`,`name`,`description`,`latitude`,`longitude`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        // Untyped entry point that the adapter calls; the cast means an element of any other type
        // fails with ClassCastException.
        bind(statement, (PhysicalLocation) item);
      }

      public void bind(SupportSQLiteStatement statement, PhysicalLocation entity) {
        // Each reference-typed field is tested before binding, because bindLong on a null Long
        // would unbox it and throw a NullPointerException.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getLocationCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLocationCode());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        // Coordinates are boxed, so a missing latitude or longitude is stored as NULL rather than
        // as a number.
        if (entity.getLatitude() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getLongitude());
        }
        // The date is bound as the string that DateConverter.dateToTimestamp produces, and a null
        // result is stored as NULL.
        final String _tmp = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfPhysicalLocation_1 = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // Same columns and binding as the abort adapter; only the conflict clause differs, so any
        // change to one bind method must be copied to the other.
        return "INSERT OR IGNORE INTO `physical_location` (`id`,`locationCode`,`name`,`description`,`latitude`,`longitude`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        bind(statement, (PhysicalLocation) item);
      }

      public void bind(SupportSQLiteStatement statement, PhysicalLocation entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getLocationCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLocationCode());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        if (entity.getLatitude() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getLongitude());
        }
        final String _tmp = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfPhysicalLocation = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound; with a null id the clause compares against NULL, matches no row
        // and deletes nothing.
        return "DELETE FROM `physical_location` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        bind(statement, (PhysicalLocation) item);
      }

      public void bind(SupportSQLiteStatement statement, PhysicalLocation entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfPhysicalLocation = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // The id appears twice. Placeholder 1 writes the column back with its current value and
        // placeholder 9 selects the row, so an update never moves a row to another key.
        return "UPDATE OR ABORT `physical_location` SET `id` = ?,`locationCode` = ?,`name` = ?,`description` = ?,`latitude` = ?,`longitude` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object item) {
        bind(statement, (PhysicalLocation) item);
      }

      public void bind(SupportSQLiteStatement statement, PhysicalLocation entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getLocationCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getLocationCode());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        if (entity.getLatitude() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getLongitude());
        }
        final String _tmp = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_1);
        }
        // Position 9 feeds the WHERE clause; a null id here makes the update match no row.
        if (entity.getId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM physical_location WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteById(final long id) {
    // Room's guard, run before any blocking database work, against being called from inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and release in the finally block returns it
    // for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound on every call, which replaces whatever value the shared statement held from
    // its previous use.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
      // rolls the delete back; an id that matches no row is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public PhysicalLocation findById(final long id) {
    final String _sql = "SELECT * FROM physical_location WHERE id = ?";
    // The query comes from Room's pool sized for one argument; release in the finally block
    // returns it, so it must not be kept past this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before reading; a column missing from the
      // result throws here instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCode");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final PhysicalLocation _result;
      // Only the first row is mapped. If no row has the id, for example an id of 42 that is absent
      // from the table, the method returns null instead of throwing.
      if (_cursor.moveToFirst()) {
        _result = new PhysicalLocation();
        final Long _tmpId;
        // isNull is checked first because getLong returns a primitive and cannot express NULL;
        // this keeps a NULL id as null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpLocationCode;
        _tmpLocationCode = _cursor.getString(_cursorIndexOfLocationCode);
        _result.setLocationCode(_tmpLocationCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final Double _tmpLatitude;
        // The same isNull guard keeps a NULL coordinate as null instead of converting it to a
        // primitive double.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _result.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _result.setLongitude(_tmpLongitude);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCreatedAt);
        // The stored text is turned back into a date through DateConverter.fromTimestamp, the
        // read-side counterpart of the dateToTimestamp call used when binding.
        _result.setCreatedAt(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfModifiedAt);
        _result.setModifiedAt(DateConverter.fromTimestamp(_tmp_1));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // On every path, including a throwing column lookup, the cursor is closed and the pooled
      // query is released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PhysicalLocation findByLocationCode(final String locationCode) {
    final String _sql = "SELECT * FROM physical_location WHERE locationCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL, and locationCode = NULL is never true in SQL, so a null argument
    // always yields null rather than a row whose code is NULL.
    if (locationCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCode");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final PhysicalLocation _result;
      // If several rows share the code, only the first one SQLite returns is mapped; the query has
      // no ORDER BY, so which row that is is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new PhysicalLocation();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpLocationCode;
        _tmpLocationCode = _cursor.getString(_cursorIndexOfLocationCode);
        _result.setLocationCode(_tmpLocationCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _result.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _result.setLongitude(_tmpLongitude);
        final String _tmp;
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

  @Override
  public void delete(final PhysicalLocation physicalLocation) {
    // The delete runs in its own transaction; an entity whose id is null or matches no row changes
    // nothing and raises no error.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPhysicalLocation.handle(physicalLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(final PhysicalLocation physicalLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the new row id. A constraint conflict makes the OR ABORT
      // statement throw before setTransactionSuccessful, so nothing is kept.
      final Long _result = __insertionAdapterOfPhysicalLocation.insertAndReturnId(physicalLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final PhysicalLocation physicalLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the OR IGNORE adapter, so a conflicting row is skipped and the returned id is -1
      // instead of an exception being thrown.
      final Long _result = __insertionAdapterOfPhysicalLocation_1.insertAndReturnId(physicalLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PhysicalLocation physicalLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update matches on the entity's own id; an id that is absent from the table updates
      // nothing and raises no error.
      __updateAdapterOfPhysicalLocation.handle(physicalLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<PhysicalLocation> physicalLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in one transaction and the ids come back in list order. A conflict on any
      // item throws before the commit, so the whole batch is rolled back.
      Long[] _result = __insertionAdapterOfPhysicalLocation.insertAndReturnIdsArrayBox(physicalLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
