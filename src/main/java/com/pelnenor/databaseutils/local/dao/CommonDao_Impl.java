/*
 * Runs three standalone reads on a RoomDatabase. Each one opens a cursor, takes at most the first
 * row and closes the cursor in a finally block. Queries acquired from Room's pool are released
 * there too, while the query passed into checkpoint is left to its caller.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import com.pelnenor.commonutils.bo.BooleanTable;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;

import java.util.Date;

@SuppressWarnings("unchecked")
public final class CommonDao_Impl implements CommonDao {
  private final RoomDatabase __db;

  public CommonDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Runs any query the caller passes and returns column 0 of its first row as an int, or 0 when
   * there are no rows, so a result of 0 can mean either case.
   */
  @Override
  public int checkpoint(SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, supportSQLiteQuery, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Date findLastDate() {
    // MAX without GROUP BY always returns exactly one row, so moveToFirst succeeds even on an
    // empty table and a NULL string reaches fromTimestamp. The maximum is taken over the stored
    // text.
    final String _sql = "SELECT MAX(cloudDate) FROM cloud_date";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Date _result;
      if (_cursor.moveToFirst()) {
        final String _tmp;
        _tmp = _cursor.getString(0);
        _result = DateConverter.fromTimestamp(_tmp);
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
  public BooleanTable findByValue(boolean value) {
    final String _sql = "SELECT * FROM boolean_table WHERE value=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Booleans are stored as 1 or 0. Only the first matching row is returned, or null when none
    // matches, and on read any nonzero value becomes true.
    final int _tmp = value ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBooleanId = CursorUtil.getColumnIndexOrThrow(_cursor, "booleanId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final BooleanTable _result;
      if (_cursor.moveToFirst()) {
        _result = new BooleanTable();
        final Long _tmpBooleanId;
        if (_cursor.isNull(_cursorIndexOfBooleanId)) {
          _tmpBooleanId = null;
        } else {
          _tmpBooleanId = _cursor.getLong(_cursorIndexOfBooleanId);
        }
        _result.setBooleanId(_tmpBooleanId);
        final boolean _tmpValue;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfValue);
        _tmpValue = _tmp_1 != 0;
        _result.setValue(_tmpValue);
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
