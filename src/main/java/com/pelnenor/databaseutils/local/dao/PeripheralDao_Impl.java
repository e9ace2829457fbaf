/*
 * Implements PeripheralDao against the `peripheral` table through Room, turning Peripheral objects
 * into SQL parameters and cursor rows back into Peripheral objects. Four statement adapters are
 * built once in the constructor on the shared database: insert-or-abort, insert-or-ignore,
 * delete-by-id and update-by-id. Each write method wraps a single adapter call in its own
 * transaction. The blocking reads acquire a pooled RoomSQLiteQuery, bind their arguments and walk
 * the cursor using column indexes resolved by name, then close the cursor and release the
 * statement in finally. The type and date fields go through EnumTypeConverter and DateConverter in
 * both directions, and booleans are stored as 1 or 0.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All fields are final and set in the constructor, and nothing is cached between calls, so each
 * read reflects the table at the moment its query runs.
 */
public final class PeripheralDao_Impl implements PeripheralDao {
  /**
   * The database that every query, transaction and adapter in this class runs against; the write
   * methods depend on its begin/end transaction pairing.
   */
  private final RoomDatabase __db;

  /**
   * A plain insert: a row that breaks a table constraint aborts the statement with an exception
   * instead of being skipped.
   */
  private final EntityInsertionAdapter<Peripheral> __insertionAdapterOfPeripheral;

  /**
   * An insert that silently drops a conflicting row; only insertOrIgnore uses it.
   */
  private final EntityInsertionAdapter<Peripheral> __insertOrIgnoreAdapterOfPeripheral;

  /**
   * Deletes by primary key alone, so no other field of the passed Peripheral is read.
   */
  private final EntityDeletionOrUpdateAdapter<Peripheral> __deletionAdapterOfPeripheral;

  /**
   * Rewrites every column of the row whose peripheralId equals the object's id.
   */
  private final EntityDeletionOrUpdateAdapter<Peripheral> __updateAdapterOfPeripheral;

  /**
   * The SQL and the bind order are fixed here. A column added to the table must be added to each
   * INSERT and UPDATE string and to each bind method, at the matching position.
   */
  public PeripheralDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPeripheral = new EntityInsertionAdapter<Peripheral>(__db) {
      @Override
      public String createQuery() {
        // The order of the column list sets placeholder positions 1 to 8, and bind() below must
        // follow it exactly.
        return "INSERT OR ABORT INTO `peripheral` (`peripheralId`,`peripheralCode`,`peripheralName`,`peripheralType`,`blocked`,`connected`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Peripheral value) {
        // The nullable Long is checked first because passing null to bindLong would unbox it and
        // throw NullPointerException. A missing id is therefore stored as SQL NULL.
        if (value.getPeripheralId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPeripheralId());
        }
        if (value.getPeripheralCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPeripheralCode());
        }
        if (value.getPeripheralName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPeripheralName());
        }
        // The type is stored as text, and a null from the converter is bound as SQL NULL rather
        // than passed to bindString.
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(value.getPeripheralType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // SQLite has no boolean type, so true is written as 1 and false as 0. The readers below
        // treat any nonzero value as true.
        final int _tmp_1 = value.isBlocked() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2 = value.isConnected() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        // Dates are written as the String that DateConverter produces, so the column holds text; a
        // null conversion binds NULL.
        final String _tmp_3 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        // The same conversion applies to the modification date, bound at position 8, the last
        // value placeholder.
        final String _tmp_4 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
      }
    };
    this.__insertOrIgnoreAdapterOfPeripheral = new EntityInsertionAdapter<Peripheral>(__db) {
      @Override
      public String createQuery() {
        // Same columns and binding as the plain insert, but a constraint conflict makes SQLite
        // skip this row without raising an error.
        return "INSERT OR IGNORE INTO `peripheral` (`peripheralId`,`peripheralCode`,`peripheralName`,`peripheralType`,`blocked`,`connected`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Peripheral value) {
        if (value.getPeripheralId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPeripheralId());
        }
        if (value.getPeripheralCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPeripheralCode());
        }
        if (value.getPeripheralName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPeripheralName());
        }
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(value.getPeripheralType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final int _tmp_1 = value.isBlocked() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2 = value.isConnected() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final String _tmp_3 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        final String _tmp_4 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
      }
    };
    this.__deletionAdapterOfPeripheral = new EntityDeletionOrUpdateAdapter<Peripheral>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound. A Peripheral with a null id produces `= NULL`, which SQL never
        // treats as true, so no row is deleted.
        return "DELETE FROM `peripheral` WHERE `peripheralId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Peripheral value) {
        if (value.getPeripheralId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPeripheralId());
        }
      }
    };
    this.__updateAdapterOfPeripheral = new EntityDeletionOrUpdateAdapter<Peripheral>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: once in SET at position 1 and once in WHERE at position 9. Both
        // come from the same getter, so the key is written back unchanged.
        return "UPDATE OR ABORT `peripheral` SET `peripheralId` = ?,`peripheralCode` = ?,`peripheralName` = ?,`peripheralType` = ?,`blocked` = ?,`connected` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `peripheralId` = ?";
      }

      // Positions 1 to 8 are bound exactly as in the insert adapters, and then the key is bound
      // again for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, Peripheral value) {
        if (value.getPeripheralId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPeripheralId());
        }
        if (value.getPeripheralCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPeripheralCode());
        }
        if (value.getPeripheralName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPeripheralName());
        }
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(value.getPeripheralType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final int _tmp_1 = value.isBlocked() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2 = value.isConnected() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final String _tmp_3 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        final String _tmp_4 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        // Position 9 feeds the WHERE clause. A null id matches no row, so the update changes
        // nothing and raises no error.
        if (value.getPeripheralId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getPeripheralId());
        }
      }
    };
  }

  @Override
  public DataSource.Factory getPage() {
    final String _sql = "SELECT * FROM peripheral";
    // The statement is acquired once and shared by every DataSource this factory creates. This
    // method does not release it, unlike the blocking reads.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource create() {
        // LimitOffsetDataSource applies LIMIT/OFFSET to this query for each page and observes the
        // `peripheral` table. A write to that table invalidates the source, and the paging library
        // then calls create() for a fresh one. The false argument means page queries run without
        // an enclosing transaction.
        return new LimitOffsetDataSource<Peripheral>(__db, _statement, false, "peripheral") {
          @Override
          protected List<Peripheral> convertRows(Cursor cursor) {
            // Column positions are resolved by name once per page rather than per row. A missing
            // column throws IllegalArgumentException instead of reading from a wrong index.
            final int _cursorIndexOfPeripheralId = CursorUtil.getColumnIndexOrThrow(cursor, "peripheralId");
            final int _cursorIndexOfPeripheralCode = CursorUtil.getColumnIndexOrThrow(cursor, "peripheralCode");
            final int _cursorIndexOfPeripheralName = CursorUtil.getColumnIndexOrThrow(cursor, "peripheralName");
            final int _cursorIndexOfPeripheralType = CursorUtil.getColumnIndexOrThrow(cursor, "peripheralType");
            final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(cursor, "blocked");
            final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(cursor, "connected");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedAt");
            // Capacity is preset to the cursor's row count so the list does not have to grow while
            // it is filled.
            final List<Peripheral> _result = new ArrayList<Peripheral>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Peripheral _item;
              _item = new Peripheral();
              final Long _tmpPeripheralId;
              // NULL is tested before getLong so the entity receives a null id rather than a
              // primitive default.
              if (cursor.isNull(_cursorIndexOfPeripheralId)) {
                _tmpPeripheralId = null;
              } else {
                _tmpPeripheralId = cursor.getLong(_cursorIndexOfPeripheralId);
              }
              _item.setPeripheralId(_tmpPeripheralId);
              final String _tmpPeripheralCode;
              _tmpPeripheralCode = cursor.getString(_cursorIndexOfPeripheralCode);
              _item.setPeripheralCode(_tmpPeripheralCode);
              final String _tmpPeripheralName;
              _tmpPeripheralName = cursor.getString(_cursorIndexOfPeripheralName);
              _item.setPeripheralName(_tmpPeripheralName);
              final String _tmpPeripheralType;
              _tmpPeripheralType = cursor.getString(_cursorIndexOfPeripheralType);
              // The stored text is turned back into the type by the inverse of the converter used
              // when binding.
              _item.setPeripheralType(EnumTypeConverter.fromStringToIdDataSubType(_tmpPeripheralType));
              final boolean _tmpBlocked;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfBlocked);
              // Any nonzero integer reads as true; for example, a stored 2 yields true and 0
              // yields false.
              _tmpBlocked = _tmp != 0;
              _item.setBlocked(_tmpBlocked);
              final boolean _tmpConnected;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfConnected);
              _tmpConnected = _tmp_1 != 0;
              _item.setConnected(_tmpConnected);
              final Date _tmpCreatedAt;
              final String _tmp_2;
              _tmp_2 = cursor.getString(_cursorIndexOfCreatedAt);
              // Text written by dateToTimestamp is parsed back into a Date by fromTimestamp.
              _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_2);
              _item.setCreatedAt(_tmpCreatedAt);
              final Date _tmpModifiedAt;
              final String _tmp_3;
              _tmp_3 = cursor.getString(_cursorIndexOfModifiedAt);
              _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_3);
              _item.setModifiedAt(_tmpModifiedAt);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Peripheral getPeripheral(long peripheralId) {
    final String _sql = "SELECT * FROM peripheral WHERE peripheralId=?";
    // A pooled statement sized for one argument; it is released in finally so the pool can reuse
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite argument positions start at 1.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, peripheralId);
    // Room's guard that this blocking query is not issued from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query cannot be cancelled once it starts.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPeripheralId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralId");
      final int _cursorIndexOfPeripheralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralCode");
      final int _cursorIndexOfPeripheralName = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralName");
      final int _cursorIndexOfPeripheralType = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralType");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Peripheral _result;
      // Only the first row is mapped. An empty result takes the else branch and yields null, so
      // callers must check for null.
      if (_cursor.moveToFirst()) {
        _result = new Peripheral();
        final Long _tmpPeripheralId;
        if (_cursor.isNull(_cursorIndexOfPeripheralId)) {
          _tmpPeripheralId = null;
        } else {
          _tmpPeripheralId = _cursor.getLong(_cursorIndexOfPeripheralId);
        }
        _result.setPeripheralId(_tmpPeripheralId);
        final String _tmpPeripheralCode;
        _tmpPeripheralCode = _cursor.getString(_cursorIndexOfPeripheralCode);
        _result.setPeripheralCode(_tmpPeripheralCode);
        final String _tmpPeripheralName;
        _tmpPeripheralName = _cursor.getString(_cursorIndexOfPeripheralName);
        _result.setPeripheralName(_tmpPeripheralName);
        final String _tmpPeripheralType;
        _tmpPeripheralType = _cursor.getString(_cursorIndexOfPeripheralType);
        _result.setPeripheralType(EnumTypeConverter.fromStringToIdDataSubType(_tmpPeripheralType));
        final boolean _tmpBlocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp != 0;
        _result.setBlocked(_tmpBlocked);
        final boolean _tmpConnected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfConnected);
        _tmpConnected = _tmp_1 != 0;
        _result.setConnected(_tmpConnected);
        final Date _tmpCreatedAt;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_2);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_3);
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
  public List<Peripheral> getPeripherals() {
    final String _sql = "SELECT * FROM peripheral";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPeripheralId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralId");
      final int _cursorIndexOfPeripheralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralCode");
      final int _cursorIndexOfPeripheralName = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralName");
      final int _cursorIndexOfPeripheralType = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralType");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      // The list is sized up front from the row count, and rows are appended in cursor order.
      final List<Peripheral> _result = new ArrayList<Peripheral>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Peripheral _item;
        _item = new Peripheral();
        final Long _tmpPeripheralId;
        if (_cursor.isNull(_cursorIndexOfPeripheralId)) {
          _tmpPeripheralId = null;
        } else {
          _tmpPeripheralId = _cursor.getLong(_cursorIndexOfPeripheralId);
        }
        _item.setPeripheralId(_tmpPeripheralId);
        final String _tmpPeripheralCode;
        _tmpPeripheralCode = _cursor.getString(_cursorIndexOfPeripheralCode);
        _item.setPeripheralCode(_tmpPeripheralCode);
        final String _tmpPeripheralName;
        _tmpPeripheralName = _cursor.getString(_cursorIndexOfPeripheralName);
        _item.setPeripheralName(_tmpPeripheralName);
        final String _tmpPeripheralType;
        _tmpPeripheralType = _cursor.getString(_cursorIndexOfPeripheralType);
        _item.setPeripheralType(EnumTypeConverter.fromStringToIdDataSubType(_tmpPeripheralType));
        final boolean _tmpBlocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp != 0;
        _item.setBlocked(_tmpBlocked);
        final boolean _tmpConnected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfConnected);
        _tmpConnected = _tmp_1 != 0;
        _item.setConnected(_tmpConnected);
        final Date _tmpCreatedAt;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_2);
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_3);
        _item.setModifiedAt(_tmpModifiedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Peripheral> getPeripheralsBO() {
    final String _sql = "SELECT * FROM peripheral";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPeripheralId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralId");
      final int _cursorIndexOfPeripheralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralCode");
      final int _cursorIndexOfPeripheralName = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralName");
      final int _cursorIndexOfPeripheralType = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralType");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final List<Peripheral> _result = new ArrayList<Peripheral>(_cursor.getCount());
      // One new Peripheral is created per row; a row is never reused or merged with another.
      while(_cursor.moveToNext()) {
        final Peripheral _item;
        _item = new Peripheral();
        final Long _tmpPeripheralId;
        if (_cursor.isNull(_cursorIndexOfPeripheralId)) {
          _tmpPeripheralId = null;
        } else {
          _tmpPeripheralId = _cursor.getLong(_cursorIndexOfPeripheralId);
        }
        _item.setPeripheralId(_tmpPeripheralId);
        final String _tmpPeripheralCode;
        _tmpPeripheralCode = _cursor.getString(_cursorIndexOfPeripheralCode);
        _item.setPeripheralCode(_tmpPeripheralCode);
        final String _tmpPeripheralName;
        _tmpPeripheralName = _cursor.getString(_cursorIndexOfPeripheralName);
        _item.setPeripheralName(_tmpPeripheralName);
        final String _tmpPeripheralType;
        _tmpPeripheralType = _cursor.getString(_cursorIndexOfPeripheralType);
        _item.setPeripheralType(EnumTypeConverter.fromStringToIdDataSubType(_tmpPeripheralType));
        final boolean _tmpBlocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp != 0;
        _item.setBlocked(_tmpBlocked);
        final boolean _tmpConnected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfConnected);
        _tmpConnected = _tmp_1 != 0;
        _item.setConnected(_tmpConnected);
        final Date _tmpCreatedAt;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_2);
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_3);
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
  public void delete(final Peripheral entity) {
    __db.assertNotSuspendingTransaction();
    // The order begin, setTransactionSuccessful, endTransaction must be kept. endTransaction
    // commits only a transaction marked successful and otherwise rolls back, as happens when
    // handle throws.
    __db.beginTransaction();
    try {
      __deletionAdapterOfPeripheral.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(final Peripheral entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id is read inside the transaction, before the commit in finally.
      final Long _result = __insertionAdapterOfPeripheral.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final Peripheral entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertOrIgnoreAdapterOfPeripheral.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Peripheral entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPeripheral.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<Peripheral> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      java.lang.Long[] _result = __insertionAdapterOfPeripheral.insertAndReturnIdsArrayBox(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Peripheral getPeripheral(String peripheralCode) {
    final String _sql = "SELECT * FROM peripheral WHERE peripheralCode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL, and `peripheralCode = NULL` is never true in SQL, so a null argument
    // returns null.
    if (peripheralCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peripheralCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPeripheralId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralId");
      final int _cursorIndexOfPeripheralCode = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralCode");
      final int _cursorIndexOfPeripheralName = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralName");
      final int _cursorIndexOfPeripheralType = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralType");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final int _cursorIndexOfConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "connected");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Peripheral _result;
      // An empty cursor means no row has this code, and the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new Peripheral();
        final Long _tmpPeripheralId;
        if (_cursor.isNull(_cursorIndexOfPeripheralId)) {
          _tmpPeripheralId = null;
        } else {
          _tmpPeripheralId = _cursor.getLong(_cursorIndexOfPeripheralId);
        }
        _result.setPeripheralId(_tmpPeripheralId);
        final String _tmpPeripheralCode;
        _tmpPeripheralCode = _cursor.getString(_cursorIndexOfPeripheralCode);
        _result.setPeripheralCode(_tmpPeripheralCode);
        final String _tmpPeripheralName;
        _tmpPeripheralName = _cursor.getString(_cursorIndexOfPeripheralName);
        _result.setPeripheralName(_tmpPeripheralName);
        final String _tmpPeripheralType;
        _tmpPeripheralType = _cursor.getString(_cursorIndexOfPeripheralType);
        _result.setPeripheralType(EnumTypeConverter.fromStringToIdDataSubType(_tmpPeripheralType));
        final boolean _tmpBlocked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp != 0;
        _result.setBlocked(_tmpBlocked);
        final boolean _tmpConnected;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfConnected);
        _tmpConnected = _tmp_1 != 0;
        _result.setConnected(_tmpConnected);
        final Date _tmpCreatedAt;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_2);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_3);
        _result.setModifiedAt(_tmpModifiedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs in the same order as in the id lookup: the cursor is closed first, then the
      // statement goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
