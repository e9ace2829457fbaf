/*
 * Maps AuthenticationData objects to rows of the authenticationdata SQLite table through Room, and
 * rows back into objects. Writes go through four entity adapters built once in the constructor and
 * through two reusable delete statements. Each adapter pairs an SQL string with a bind routine
 * that fills the placeholders from the object's getters. Every write runs in its own transaction,
 * which is committed only if the statement completes. Most reads bind arguments into a pooled
 * RoomSQLiteQuery and walk a Cursor, rebuilding objects field by field with the same enum and date
 * converters used on write; a finally block closes the cursor and releases the query. Several list
 * queries leave out rawData, and getRawData loads it for a single dataId.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.paging.DataSource;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Unchecked warnings are silenced class-wide because getPage returns the raw DataSource.Factory
 * type and builds a LimitOffsetDataSource inside it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AuthenticationdataDao_Impl implements AuthenticationdataDao {
  // Database that every adapter and shared statement is bound to. Each method first asserts on it
  // and then opens its own transaction or query against it.
  private final RoomDatabase __db;

  // Used by both insert overloads. Its INSERT OR ABORT makes a constraint conflict, such as a
  // dataId that already exists, throw instead of overwriting the row.
  private final EntityInsertionAdapter<AuthenticationData> __insertionAdapterOfAuthenticationData;

  // Uses the same bind routine as the first adapter but INSERT OR IGNORE, and only insertOrIgnore
  // uses it. A conflicting row is skipped silently instead of raising an error.
  private final EntityInsertionAdapter<AuthenticationData> __insertionAdapterOfAuthenticationData_1;

  // Matches rows only on dataId, so every other field of the object passed in is ignored when
  // deleting.
  private final EntityDeletionOrUpdateAdapter<AuthenticationData> __deletionAdapterOfAuthenticationData;

  // Rewrites all eleven columns of the row whose dataId equals the object's dataId.
  private final EntityDeletionOrUpdateAdapter<AuthenticationData> __updateAdapterOfAuthenticationData;

  // Reusable delete of one person's rows, limited to rows whose sync status is SUCCESS.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPerson;

  // Reusable delete by systemId, with the same SUCCESS restriction as the person-wide delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySystemId;

  // Builds all adapters and shared statements once, so every later call reuses the same SQL text
  // and binding code instead of rebuilding them.
  public AuthenticationdataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Room calls bind with each entity to fill the placeholders of the SQL returned by
    // createQuery, and then runs the statement.
    this.__insertionAdapterOfAuthenticationData = new EntityInsertionAdapter<AuthenticationData>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder positions: bind must put dataId at 1 and continue
        // in this order through modifiedAt at 11, or values land in the wrong columns.
        return "INSERT OR ABORT INTO `authenticationdata` (`dataId`,`personId`,`modality`,`strData`,`rawData`,`templateData`,`deleted`,`systemId`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthenticationData value) {
        // The boxed Long is checked for null first because bindLong takes a primitive long, and
        // unboxing a null dataId would throw. A null becomes SQL NULL instead.
        if (value.getDataId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getDataId());
        }
        if (value.getPersonId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPersonId());
        }
        final String _tmp;
        // The modality enum is stored as text produced by EnumTypeConverter; a null result from
        // the converter is written as SQL NULL.
        _tmp = EnumTypeConverter.fromBiometricTypeToString(value.getModality());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getStrData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStrData());
        }
        // rawData and templateData are bound as raw byte blobs; a null array is stored as NULL
        // rather than as an empty blob.
        if (value.getRawData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.getRawData());
        }
        if (value.getTemplateData() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getTemplateData());
        }
        final int _tmp_1;
        // The flag is stored as 1 or 0. Reads turn any nonzero value back into true, and the NOT
        // deleted filters in the queries below rely on this encoding.
        _tmp_1 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getSystemId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSystemId());
        }
        final String _tmp_2;
        // The sync status is stored as converter text. The delete statements compare this column
        // with the literal 'SUCCESS', and the unsynced query compares it with 'PENDING', so they
        // match rows only if the converter writes exactly those strings.
        _tmp_2 = EnumTypeConverter.fromSyncStatusToString(value.getSyncStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final String _tmp_3;
        // Dates are bound as strings, not integers, because dateToTimestamp returns a String here;
        // DateConverter.fromTimestamp reverses this on every read path.
        _tmp_3 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
      }
    };
    // Has the same eleven bindings as the first adapter, and only the conflict clause differs.
    // When a column is added or moved, both bind routines and the update routine must change
    // together.
    this.__insertionAdapterOfAuthenticationData_1 = new EntityInsertionAdapter<AuthenticationData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `authenticationdata` (`dataId`,`personId`,`modality`,`strData`,`rawData`,`templateData`,`deleted`,`systemId`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthenticationData value) {
        if (value.getDataId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getDataId());
        }
        if (value.getPersonId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPersonId());
        }
        final String _tmp;
        _tmp = EnumTypeConverter.fromBiometricTypeToString(value.getModality());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getStrData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStrData());
        }
        if (value.getRawData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.getRawData());
        }
        if (value.getTemplateData() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getTemplateData());
        }
        final int _tmp_1;
        _tmp_1 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getSystemId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSystemId());
        }
        final String _tmp_2;
        _tmp_2 = EnumTypeConverter.fromSyncStatusToString(value.getSyncStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
      }
    };
    this.__deletionAdapterOfAuthenticationData = new EntityDeletionOrUpdateAdapter<AuthenticationData>(__db) {
      @Override
      public String createQuery() {
        // A null dataId binds NULL, and dataId = NULL is never true in SQL, so such an object
        // deletes nothing and no error is raised.
        return "DELETE FROM `authenticationdata` WHERE `dataId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthenticationData value) {
        if (value.getDataId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getDataId());
        }
      }
    };
    // Binds the whole object once for SET and again for the WHERE key.
    this.__updateAdapterOfAuthenticationData = new EntityDeletionOrUpdateAdapter<AuthenticationData>(__db) {
      @Override
      public String createQuery() {
        // The twelfth placeholder repeats dataId for the WHERE clause. With OR ABORT, new values
        // that break a constraint make the statement throw.
        return "UPDATE OR ABORT `authenticationdata` SET `dataId` = ?,`personId` = ?,`modality` = ?,`strData` = ?,`rawData` = ?,`templateData` = ?,`deleted` = ?,`systemId` = ?,`syncStatus` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `dataId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthenticationData value) {
        if (value.getDataId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getDataId());
        }
        if (value.getPersonId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPersonId());
        }
        final String _tmp;
        _tmp = EnumTypeConverter.fromBiometricTypeToString(value.getModality());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getStrData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStrData());
        }
        if (value.getRawData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.getRawData());
        }
        if (value.getTemplateData() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.getTemplateData());
        }
        final int _tmp_1;
        _tmp_1 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getSystemId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSystemId());
        }
        final String _tmp_2;
        _tmp_2 = EnumTypeConverter.fromSyncStatusToString(value.getSyncStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        // dataId is bound twice, at 1 for SET and at 12 for WHERE, so the key is rewritten to its
        // own value. A null dataId matches no row, and the update changes nothing.
        if (value.getDataId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getDataId());
        }
      }
    };
    this.__preparedStmtOfDeleteByPerson = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Because of the SUCCESS condition, rows for the person that are still pending, or in any
        // other status, survive this delete.
        final String _query = "DELETE FROM authenticationdata WHERE personId = ? AND syncStatus='SUCCESS'";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySystemId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // As with the person delete, only SUCCESS rows with this systemId are removed; rows in any
        // other status stay.
        final String _query = "DELETE FROM authenticationdata WHERE systemId = ? AND syncStatus='SUCCESS'";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction and returns the new row ids in list order.
  @Override
  public Long[] insert(List<AuthenticationData> items) {
    // Throws if the caller is inside a suspending Room transaction. Every method in the class
    // performs this check before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under OR ABORT, a conflict on any item throws before setTransactionSuccessful, so
      // endTransaction rolls back the items already inserted in this call. For example, if the
      // second of three items conflicts, none of the three remain.
      Long[] _result = __insertionAdapterOfAuthenticationData.insertAndReturnIdsArrayBox(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one row under OR ABORT and returns its row id. A conflict throws, and the transaction
  // rolls back.
  @Override
  public Long insert(AuthenticationData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The primitive row id from the adapter is autoboxed into the Long return value.
      long _result = __insertionAdapterOfAuthenticationData.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one row but leaves an existing conflicting row untouched instead of failing.
  @Override
  public Long insertOrIgnore(AuthenticationData user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When the row is ignored because of a conflict, the insert reports -1 instead of a row id,
      // which lets callers tell a skipped row from a new one.
      long _result = __insertionAdapterOfAuthenticationData_1.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the single row whose dataId matches the object's dataId, inside its own transaction.
  @Override
  public void delete(AuthenticationData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object into the DELETE and runs it. The affected-row count it returns is
      // discarded, so callers cannot tell whether any row existed.
      __deletionAdapterOfAuthenticationData.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row that has the object's dataId with all of the object's current field
  // values.
  @Override
  public void update(AuthenticationData item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, a count of zero, such as when no row has this dataId, is not reported to
      // the caller.
      __updateAdapterOfAuthenticationData.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPerson(long personId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so the same compiled statement is handed back for reuse even when execution
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPerson.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, personId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPerson.release(_stmt);
    }
  }

  // Removes synced rows carrying the given systemId, using the second shared statement.
  @Override
  public void deleteBySystemId(String systemId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySystemId.acquire();
    int _argIndex = 1;
    // A null systemId binds NULL, and systemId = NULL matches no row, so nothing is deleted.
    if (systemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, systemId);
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

  // Loads the full row, including rawData, for one dataId, or returns null when there is none.
  @Override
  public AuthenticationData findById(long dataId) {
    // AuthenticationData and authenticationdata name the same table, because SQLite compares table
    // names without regard to case.
    final String _sql = "SELECT * FROM AuthenticationData WHERE dataId = ?";
    // The second argument is the number of bind arguments, and it must equal the number of
    // placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dataId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name once, before any row is read, so the mapping does not
      // depend on the column order that SELECT * produces.
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndex(_cursor, "dataId");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(_cursor, "personId");
      final int _cursorIndexOfModality = CursorUtil.getColumnIndex(_cursor, "modality");
      final int _cursorIndexOfStrData = CursorUtil.getColumnIndex(_cursor, "strData");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndex(_cursor, "rawData");
      final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndex(_cursor, "templateData");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndex(_cursor, "deleted");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndex(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndex(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modifiedAt");
      final AuthenticationData _result;
      // dataId is the key the delete and update adapters match on, so at most the first row is
      // read. An empty result gives null rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new AuthenticationData();
        final Long _tmpDataId;
        // getLong has no way to express SQL NULL, so isNull is checked first and a NULL id stays
        // null instead of reading as a number.
        if (_cursor.isNull(_cursorIndexOfDataId)) {
          _tmpDataId = null;
        } else {
          _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
        }
        _result.setDataId(_tmpDataId);
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _result.setPersonId(_tmpPersonId);
        final String _tmp;
        // Text columns go straight from getString into the converters, and blob columns go
        // straight from getBlob into the setters; only the Long ids get an explicit isNull check.
        _tmp = _cursor.getString(_cursorIndexOfModality);
        _result.setModality(EnumTypeConverter.fromStringToBiometricType(_tmp));
        final String _tmpStrData;
        _tmpStrData = _cursor.getString(_cursorIndexOfStrData);
        _result.setStrData(_tmpStrData);
        final byte[] _tmpRawData;
        _tmpRawData = _cursor.getBlob(_cursorIndexOfRawData);
        _result.setRawData(_tmpRawData);
        final byte[] _tmpTemplateData;
        _tmpTemplateData = _cursor.getBlob(_cursorIndexOfTemplateData);
        _result.setTemplateData(_tmpTemplateData);
        final boolean _tmpDeleted;
        final int _tmp_1;
        // Any nonzero stored integer is read back as deleted, mirroring the 1 or 0 written by the
        // adapters.
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _result.setDeleted(_tmpDeleted);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _result.setSystemId(_tmpSystemId);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSyncStatus);
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_2));
        final Date _tmpCreatedAt;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
        // The stored text is parsed back through DateConverter, the inverse of the dateToTimestamp
        // call made on write.
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_3);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_4);
        _result.setModifiedAt(_tmpModifiedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if a converter throws. The query
      // object must not be used again after release.
      _cursor.close();
      _statement.release();
    }
  }

  // Has no query of its own and delegates to findBySystemId_2, so both methods always return the
  // same result.
  @Override
  public AuthenticationData findBySystemId(String systemId) {
    return findBySystemId_2(systemId);
  }

  @Override
  public List<AuthenticationData> getAll() {
    // Rows flagged deleted stay in the table but are left out here. There is no personId filter,
    // so every live row of every person is returned.
    final String _sql = "SELECT * FROM AuthenticationData WHERE NOT deleted";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndex(_cursor, "dataId");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(_cursor, "personId");
      final int _cursorIndexOfModality = CursorUtil.getColumnIndex(_cursor, "modality");
      final int _cursorIndexOfStrData = CursorUtil.getColumnIndex(_cursor, "strData");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndex(_cursor, "rawData");
      final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndex(_cursor, "templateData");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndex(_cursor, "deleted");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndex(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndex(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modifiedAt");
      // Sizing the list from the cursor's row count avoids regrowing it while rows are added.
      final List<AuthenticationData> _result = new ArrayList<AuthenticationData>(_cursor.getCount());
      // moveToNext starts before the first row and visits each row once; an empty result gives an
      // empty list, never null.
      while(_cursor.moveToNext()) {
        final AuthenticationData _item;
        _item = new AuthenticationData();
        final Long _tmpDataId;
        if (_cursor.isNull(_cursorIndexOfDataId)) {
          _tmpDataId = null;
        } else {
          _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
        }
        _item.setDataId(_tmpDataId);
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfModality);
        _item.setModality(EnumTypeConverter.fromStringToBiometricType(_tmp));
        final String _tmpStrData;
        _tmpStrData = _cursor.getString(_cursorIndexOfStrData);
        _item.setStrData(_tmpStrData);
        final byte[] _tmpRawData;
        _tmpRawData = _cursor.getBlob(_cursorIndexOfRawData);
        _item.setRawData(_tmpRawData);
        final byte[] _tmpTemplateData;
        _tmpTemplateData = _cursor.getBlob(_cursorIndexOfTemplateData);
        _item.setTemplateData(_tmpTemplateData);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _item.setSystemId(_tmpSystemId);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_2));
        final Date _tmpCreatedAt;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_3);
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_4);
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
  public long getCount(long userId) {
    // Counts only live rows for one person; the userId argument is compared with the personId
    // column.
    final String _sql = "SELECT COUNT(*) FROM AuthenticationData WHERE personId = ? AND NOT deleted";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) always yields exactly one row, so the 0 fallback only applies to a cursor that
      // unexpectedly has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AuthenticationData> getList(long personId) {
    // rawData is left out of the column list, so items from this query never have rawData set from
    // the database; getRawData fetches it for one dataId.
    final String _sql = "SELECT dataId, personId, modality, strData, templateData, deleted, systemId, syncStatus, createdAt, modifiedAt FROM AuthenticationData WHERE personId =? AND NOT deleted";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, personId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndex(_cursor, "dataId");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(_cursor, "personId");
      final int _cursorIndexOfModality = CursorUtil.getColumnIndex(_cursor, "modality");
      // No index is looked up for rawData, matching its absence from the SELECT. Returning it
      // would need both the column in the SQL and a setRawData call in the loop.
      final int _cursorIndexOfStrData = CursorUtil.getColumnIndex(_cursor, "strData");
      final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndex(_cursor, "templateData");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndex(_cursor, "deleted");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndex(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndex(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modifiedAt");
      final List<AuthenticationData> _result = new ArrayList<AuthenticationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AuthenticationData _item;
        _item = new AuthenticationData();
        final Long _tmpDataId;
        if (_cursor.isNull(_cursorIndexOfDataId)) {
          _tmpDataId = null;
        } else {
          _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
        }
        _item.setDataId(_tmpDataId);
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfModality);
        _item.setModality(EnumTypeConverter.fromStringToBiometricType(_tmp));
        final String _tmpStrData;
        _tmpStrData = _cursor.getString(_cursorIndexOfStrData);
        _item.setStrData(_tmpStrData);
        final byte[] _tmpTemplateData;
        _tmpTemplateData = _cursor.getBlob(_cursorIndexOfTemplateData);
        _item.setTemplateData(_tmpTemplateData);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _item.setSystemId(_tmpSystemId);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_2));
        final Date _tmpCreatedAt;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_3);
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_4);
        _item.setModifiedAt(_tmpModifiedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a paging factory over one person's live rows.
  @Override
  public DataSource.Factory getPage(long personId) {
    // Uses SELECT *, so paged items do carry rawData, unlike those from getList for the same
    // person.
    final String _sql = "SELECT * FROM AuthenticationData WHERE personId =? AND NOT deleted";
    // The query is acquired and bound once, when getPage is called; every data source the factory
    // creates reuses this same bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, personId);
    // create() returns a new data source on each call, which the paging library needs after an
    // earlier source has been invalidated.
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource create() {
        // false means pages are not loaded inside a transaction. The table name tells the data
        // source which table's changes invalidate it.
        return new LimitOffsetDataSource<AuthenticationData>(__db, _statement, false, "AuthenticationData")  {
          @Override
          protected List<AuthenticationData> convertRows(Cursor cursor) {
            final int _cursorIndexOfDataId = CursorUtil.getColumnIndex(cursor, "dataId");
            final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(cursor, "personId");
            final int _cursorIndexOfModality = CursorUtil.getColumnIndex(cursor, "modality");
            final int _cursorIndexOfStrData = CursorUtil.getColumnIndex(cursor, "strData");
            final int _cursorIndexOfRawData = CursorUtil.getColumnIndex(cursor, "rawData");
            final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndex(cursor, "templateData");
            final int _cursorIndexOfDeleted = CursorUtil.getColumnIndex(cursor, "deleted");
            final int _cursorIndexOfSystemId = CursorUtil.getColumnIndex(cursor, "systemId");
            final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndex(cursor, "syncStatus");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(cursor, "createdAt");
            final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(cursor, "modifiedAt");
            final List<AuthenticationData> _result = new ArrayList<AuthenticationData>(cursor.getCount());
            while(cursor.moveToNext()) {
              final AuthenticationData _item;
              _item = new AuthenticationData();
              final Long _tmpDataId;
              if (cursor.isNull(_cursorIndexOfDataId)) {
                _tmpDataId = null;
              } else {
                _tmpDataId = cursor.getLong(_cursorIndexOfDataId);
              }
              _item.setDataId(_tmpDataId);
              final Long _tmpPersonId;
              if (cursor.isNull(_cursorIndexOfPersonId)) {
                _tmpPersonId = null;
              } else {
                _tmpPersonId = cursor.getLong(_cursorIndexOfPersonId);
              }
              _item.setPersonId(_tmpPersonId);
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfModality);
              _item.setModality(EnumTypeConverter.fromStringToBiometricType(_tmp));
              final String _tmpStrData;
              _tmpStrData = cursor.getString(_cursorIndexOfStrData);
              _item.setStrData(_tmpStrData);
              final byte[] _tmpRawData;
              _tmpRawData = cursor.getBlob(_cursorIndexOfRawData);
              _item.setRawData(_tmpRawData);
              final byte[] _tmpTemplateData;
              _tmpTemplateData = cursor.getBlob(_cursorIndexOfTemplateData);
              _item.setTemplateData(_tmpTemplateData);
              final boolean _tmpDeleted;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp_1 != 0;
              _item.setDeleted(_tmpDeleted);
              final String _tmpSystemId;
              _tmpSystemId = cursor.getString(_cursorIndexOfSystemId);
              _item.setSystemId(_tmpSystemId);
              final String _tmp_2;
              _tmp_2 = cursor.getString(_cursorIndexOfSyncStatus);
              _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_2));
              final Date _tmpCreatedAt;
              final String _tmp_3;
              _tmp_3 = cursor.getString(_cursorIndexOfCreatedAt);
              _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_3);
              _item.setCreatedAt(_tmpCreatedAt);
              final Date _tmpModifiedAt;
              final String _tmp_4;
              _tmp_4 = cursor.getString(_cursorIndexOfModifiedAt);
              _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_4);
              _item.setModifiedAt(_tmpModifiedAt);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Loads just the rawData blob for one row, for callers holding items from the queries that skip
  // this column.
  @Override
  public byte[] getRawData(long dataId) {
    final String _sql = "SELECT rawData FROM AuthenticationData WHERE dataId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, dataId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final byte[] _result;
      if(_cursor.moveToFirst()) {
        // Index 0 is used because rawData is the only selected column; when no row has this
        // dataId, the result is null.
        _result = _cursor.getBlob(0);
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
  public List<AuthenticationData> getUnSyncedAuthenticationDataList() {
    // Returns only PENDING rows, including ones flagged deleted, because there is no NOT deleted
    // filter here. rawData is left out, as in getList.
    final String _sql = "SELECT dataId, personId, modality, strData, templateData, deleted, systemId, syncStatus, createdAt, modifiedAt FROM authenticationdata WHERE syncStatus='PENDING'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndex(_cursor, "dataId");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(_cursor, "personId");
      final int _cursorIndexOfModality = CursorUtil.getColumnIndex(_cursor, "modality");
      final int _cursorIndexOfStrData = CursorUtil.getColumnIndex(_cursor, "strData");
      final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndex(_cursor, "templateData");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndex(_cursor, "deleted");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndex(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndex(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modifiedAt");
      final List<AuthenticationData> _result = new ArrayList<AuthenticationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AuthenticationData _item;
        _item = new AuthenticationData();
        final Long _tmpDataId;
        if (_cursor.isNull(_cursorIndexOfDataId)) {
          _tmpDataId = null;
        } else {
          _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
        }
        _item.setDataId(_tmpDataId);
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfModality);
        _item.setModality(EnumTypeConverter.fromStringToBiometricType(_tmp));
        final String _tmpStrData;
        _tmpStrData = _cursor.getString(_cursorIndexOfStrData);
        _item.setStrData(_tmpStrData);
        final byte[] _tmpTemplateData;
        _tmpTemplateData = _cursor.getBlob(_cursorIndexOfTemplateData);
        _item.setTemplateData(_tmpTemplateData);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _item.setSystemId(_tmpSystemId);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_2));
        final Date _tmpCreatedAt;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_3);
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_4);
        _item.setModifiedAt(_tmpModifiedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts live rows across all persons and returns the count boxed, with null standing for the
  // no-row case.
  @Override
  public Long getValidCount() {
    final String _sql = "SELECT COUNT(*) FROM AuthenticationData WHERE NOT deleted ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
        // Both the isNull branch and the empty-cursor branch give null, although COUNT(*) itself
        // always produces one non-null value.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one page of live rows, without rawData.
  @Override
  public List<AuthenticationData> getValidData(int offset, int fetchSize) {
    // LIMIT comes before OFFSET in the SQL, so fetchSize is bound to placeholder 1 and offset to
    // placeholder 2; swapping them would skip the wrong number of rows. For example, offset 40
    // with fetchSize 20 yields at most 20 rows after skipping 40. With no ORDER BY, page contents
    // follow SQLite's scan order.
    final String _sql = "SELECT dataId, personId, modality, strData, templateData, deleted, systemId, syncStatus, createdAt, modifiedAt FROM AuthenticationData WHERE NOT deleted LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fetchSize);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndex(_cursor, "dataId");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(_cursor, "personId");
      final int _cursorIndexOfModality = CursorUtil.getColumnIndex(_cursor, "modality");
      final int _cursorIndexOfStrData = CursorUtil.getColumnIndex(_cursor, "strData");
      final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndex(_cursor, "templateData");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndex(_cursor, "deleted");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndex(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndex(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modifiedAt");
      final List<AuthenticationData> _result = new ArrayList<AuthenticationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AuthenticationData _item;
        _item = new AuthenticationData();
        final Long _tmpDataId;
        if (_cursor.isNull(_cursorIndexOfDataId)) {
          _tmpDataId = null;
        } else {
          _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
        }
        _item.setDataId(_tmpDataId);
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfModality);
        _item.setModality(EnumTypeConverter.fromStringToBiometricType(_tmp));
        final String _tmpStrData;
        _tmpStrData = _cursor.getString(_cursorIndexOfStrData);
        _item.setStrData(_tmpStrData);
        final byte[] _tmpTemplateData;
        _tmpTemplateData = _cursor.getBlob(_cursorIndexOfTemplateData);
        _item.setTemplateData(_tmpTemplateData);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _item.setSystemId(_tmpSystemId);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_2));
        final Date _tmpCreatedAt;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_3);
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_4);
        _item.setModifiedAt(_tmpModifiedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads the full row with the given systemId, including rawData. Rows flagged deleted are not
  // filtered out.
  @Override
  public AuthenticationData findBySystemId_2(String systemId) {
    // If several rows share a systemId, only the first one the cursor yields is returned.
    final String _sql = "SELECT * FROM authenticationdata WHERE  systemId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null systemId binds NULL, and systemId = NULL never matches, so the method returns null.
    if (systemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, systemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndex(_cursor, "dataId");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndex(_cursor, "personId");
      final int _cursorIndexOfModality = CursorUtil.getColumnIndex(_cursor, "modality");
      final int _cursorIndexOfStrData = CursorUtil.getColumnIndex(_cursor, "strData");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndex(_cursor, "rawData");
      final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndex(_cursor, "templateData");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndex(_cursor, "deleted");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndex(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndex(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modifiedAt");
      final AuthenticationData _result;
      if(_cursor.moveToFirst()) {
        _result = new AuthenticationData();
        final Long _tmpDataId;
        if (_cursor.isNull(_cursorIndexOfDataId)) {
          _tmpDataId = null;
        } else {
          _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
        }
        _result.setDataId(_tmpDataId);
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _result.setPersonId(_tmpPersonId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfModality);
        _result.setModality(EnumTypeConverter.fromStringToBiometricType(_tmp));
        final String _tmpStrData;
        _tmpStrData = _cursor.getString(_cursorIndexOfStrData);
        _result.setStrData(_tmpStrData);
        final byte[] _tmpRawData;
        _tmpRawData = _cursor.getBlob(_cursorIndexOfRawData);
        _result.setRawData(_tmpRawData);
        final byte[] _tmpTemplateData;
        _tmpTemplateData = _cursor.getBlob(_cursorIndexOfTemplateData);
        _result.setTemplateData(_tmpTemplateData);
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _result.setDeleted(_tmpDeleted);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _result.setSystemId(_tmpSystemId);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfSyncStatus);
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_2));
        final Date _tmpCreatedAt;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_3);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_4);
        _result.setModifiedAt(_tmpModifiedAt);
      } else {
        _result = null;
      }
      // null when no row has this systemId; otherwise a fully populated object that includes the
      // rawData blob.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
