/*
 * Maps UnIdentifiedIdData objects to and from rows of the unidentified_id_data table through Room.
 * The constructor builds four statement adapters over the given RoomDatabase: an aborting insert,
 * an ignoring insert, a delete keyed on dataId and a full-row update keyed on dataId. Each of the
 * five write methods wraps one adapter call in its own transaction. Reads bind a pooled query,
 * walk the cursor by column index and rebuild entities, converting the subtype and compliance
 * values back through the enum and data converters. A separate aggregate query reports the total
 * rawData size in megabytes.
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
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.databaseutils.local.typeconverters.DataTypeConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.List;

public final class UnidentifiedIdDataDao_Impl implements UnidentifiedIdDataDao {
  /**
   * One converter instance serves the three binders that write complianceValues and the reader
   * that parses it back, while the subtype goes through EnumTypeConverter's static methods
   * instead.
   */
  private final DataTypeConverter __dataTypeConverter = new DataTypeConverter();

  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUnIdentifiedIdData;

  private final EntityInsertionAdapter __insertionAdapterOfUnIdentifiedIdData;

  /**
   * Same column list and binding as the ABORT adapter; only the conflict clause differs, and only
   * insertOrIgnore uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUnIdentifiedIdData_1;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUnIdentifiedIdData;

  public UnidentifiedIdDataDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnIdentifiedIdData = new EntityInsertionAdapter<UnIdentifiedIdData>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT a constraint conflict makes the insert throw, and the exception leaves the
        // calling method before setTransactionSuccessful, so that transaction rolls back.
        return "INSERT OR ABORT INTO `unidentified_id_data` (`dataId`,`peripheralId`,`idDataSubType`,`unIdentifiedEventLogId`,`complianceValues`,`rawData`,`templateData`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, UnIdentifiedIdData entity) {
        // Placeholders are numbered from 1 in the order of the column list above, and each
        // nullable field binds SQL NULL instead of a value; reordering columns in the SQL needs
        // the same reordering here.
        if (entity.getDataId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getDataId());
        }
        if (entity.getPeripheralId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getPeripheralId());
        }
        // The converter result may be null, which is then stored as NULL rather than as a string.
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(entity.getIdDataSubType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getUnIdentifiedEventLogId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getUnIdentifiedEventLogId());
        }
        // Compliance values are stored as the converter's string form; a null result becomes NULL.
        final String _tmp_1 = __dataTypeConverter.ComplianceValuesToString(entity.getComplianceValues());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        // Both byte arrays are bound as blobs exactly as held by the entity.
        if (entity.getRawData() == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, entity.getRawData());
        }
        if (entity.getTemplateData() == null) {
          statement.bindNull(7);
        } else {
          statement.bindBlob(7, entity.getTemplateData());
        }
      }
    };
    this.__insertionAdapterOfUnIdentifiedIdData_1 = new EntityInsertionAdapter<UnIdentifiedIdData>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE a conflicting row is skipped without an error, and the insert then
        // reports -1 instead of a row id.
        return "INSERT OR IGNORE INTO `unidentified_id_data` (`dataId`,`peripheralId`,`idDataSubType`,`unIdentifiedEventLogId`,`complianceValues`,`rawData`,`templateData`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, UnIdentifiedIdData entity) {
        if (entity.getDataId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getDataId());
        }
        if (entity.getPeripheralId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getPeripheralId());
        }
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(entity.getIdDataSubType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getUnIdentifiedEventLogId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getUnIdentifiedEventLogId());
        }
        final String _tmp_1 = __dataTypeConverter.ComplianceValuesToString(entity.getComplianceValues());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getRawData() == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, entity.getRawData());
        }
        if (entity.getTemplateData() == null) {
          statement.bindNull(7);
        } else {
          statement.bindBlob(7, entity.getTemplateData());
        }
      }
    };
    this.__deletionAdapterOfUnIdentifiedIdData = new EntityDeletionOrUpdateAdapter<UnIdentifiedIdData>(__db) {
      @Override
      public String createQuery() {
        // Only dataId is bound; a null dataId binds NULL, and `dataId = NULL` matches no row, so
        // nothing is deleted.
        return "DELETE FROM `unidentified_id_data` WHERE `dataId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, UnIdentifiedIdData entity) {
        if (entity.getDataId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getDataId());
        }
      }
    };
    this.__updateAdapterOfUnIdentifiedIdData = new EntityDeletionOrUpdateAdapter<UnIdentifiedIdData>(__db) {
      @Override
      public String createQuery() {
        // dataId appears in both SET and WHERE and gets the same value at positions 1 and 8, so
        // the row is found by its current key and the key is written back unchanged; a null dataId
        // updates nothing.
        return "UPDATE OR ABORT `unidentified_id_data` SET `dataId` = ?,`peripheralId` = ?,`idDataSubType` = ?,`unIdentifiedEventLogId` = ?,`complianceValues` = ?,`rawData` = ?,`templateData` = ? WHERE `dataId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, UnIdentifiedIdData entity) {
        if (entity.getDataId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getDataId());
        }
        if (entity.getPeripheralId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getPeripheralId());
        }
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(entity.getIdDataSubType());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getUnIdentifiedEventLogId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getUnIdentifiedEventLogId());
        }
        final String _tmp_1 = __dataTypeConverter.ComplianceValuesToString(entity.getComplianceValues());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getRawData() == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, entity.getRawData());
        }
        if (entity.getTemplateData() == null) {
          statement.bindNull(7);
        } else {
          statement.bindBlob(7, entity.getTemplateData());
        }
        // Position 8 is the WHERE key and must mirror position 1.
        if (entity.getDataId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getDataId());
        }
      }
    };
  }

  @Override
  public void delete(final UnIdentifiedIdData userEntity) {
    // Room's check that this thread is not inside a coroutine-suspending transaction, which the
    // blocking transaction below would conflict with.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUnIdentifiedIdData.handle(userEntity);
      // Reached only if handle returns normally; the finally block then commits, and on an
      // exception the same endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(final UnIdentifiedIdData userEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the new row; a conflict throws instead of returning.
      final Long _result = __insertionAdapterOfUnIdentifiedIdData.insertAndReturnId(userEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final UnIdentifiedIdData userEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns -1 when the row was ignored, so callers must test for it rather than treat every
      // result as a row id.
      final Long _result = __insertionAdapterOfUnIdentifiedIdData_1.insertAndReturnId(userEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UnIdentifiedIdData userEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is dropped, so the caller cannot tell
      // whether any row matched.
      __updateAdapterOfUnIdentifiedIdData.handle(userEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<UnIdentifiedIdData> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction with ids returned in list order; an abort on
      // any element throws before setTransactionSuccessful, so the earlier rows of the batch are
      // rolled back too.
      final Long[] _result = __insertionAdapterOfUnIdentifiedIdData.insertAndReturnIdsArrayBox(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UnIdentifiedIdData> findByUnidentifiedEventlog(final long Id) {
    final String _sql = "SELECT * FROM unidentified_id_data WHERE  unIdentifiedEventLogId = ?";
    // Pooled query object with one argument slot; it must go back to the pool via release in the
    // finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, Id);
    __db.assertNotSuspendingTransaction();
    // The read runs without an explicit transaction; false leaves the cursor uncopied and null
    // passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name because SELECT * fixes no order in this code;
      // a missing column throws instead of reading the wrong one.
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataId");
      final int _cursorIndexOfPeripheralId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralId");
      final int _cursorIndexOfIdDataSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "idDataSubType");
      final int _cursorIndexOfUnIdentifiedEventLogId = CursorUtil.getColumnIndexOrThrow(_cursor, "unIdentifiedEventLogId");
      final int _cursorIndexOfComplianceValues = CursorUtil.getColumnIndexOrThrow(_cursor, "complianceValues");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "rawData");
      final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndexOrThrow(_cursor, "templateData");
      // Presized to the row count; no matching event log id yields an empty list, never null.
      final List<UnIdentifiedIdData> _result = new ArrayList<UnIdentifiedIdData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UnIdentifiedIdData _item;
        _item = new UnIdentifiedIdData();
        final Long _tmpDataId;
        // The isNull check keeps a NULL id as null, since getLong alone would turn it into 0.
        if (_cursor.isNull(_cursorIndexOfDataId)) {
          _tmpDataId = null;
        } else {
          _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
        }
        _item.setDataId(_tmpDataId);
        final Long _tmpPeripheralId;
        if (_cursor.isNull(_cursorIndexOfPeripheralId)) {
          _tmpPeripheralId = null;
        } else {
          _tmpPeripheralId = _cursor.getLong(_cursorIndexOfPeripheralId);
        }
        _item.setPeripheralId(_tmpPeripheralId);
        // The stored text goes straight to the enum converter, which turns it back into the
        // subtype.
        final String _tmp = _cursor.getString(_cursorIndexOfIdDataSubType);
        _item.setIdDataSubType(EnumTypeConverter.fromStringToIdDataSubType(_tmp));
        final Long _tmpUnIdentifiedEventLogId;
        if (_cursor.isNull(_cursorIndexOfUnIdentifiedEventLogId)) {
          _tmpUnIdentifiedEventLogId = null;
        } else {
          _tmpUnIdentifiedEventLogId = _cursor.getLong(_cursorIndexOfUnIdentifiedEventLogId);
        }
        _item.setUnIdentifiedEventLogId(_tmpUnIdentifiedEventLogId);
        final String _tmp_1 = _cursor.getString(_cursorIndexOfComplianceValues);
        _item.setComplianceValues(__dataTypeConverter.stringToComplianceValues(_tmp_1));
        final byte[] _tmpRawData;
        // Blobs are read without a null check and handed to the entity as returned by the cursor.
        _tmpRawData = _cursor.getBlob(_cursorIndexOfRawData);
        _item.setRawData(_tmpRawData);
        final byte[] _tmpTemplateData;
        _tmpTemplateData = _cursor.getBlob(_cursorIndexOfTemplateData);
        _item.setTemplateData(_tmpTemplateData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Double getUnidentifiedImagesSize() {
    // LENGTH gives the blob size in bytes, SUM adds them, and the 1024.0 divisors force floating
    // division into megabytes; for example blobs of 1048576 and 524288 bytes sum to 1572864,
    // giving 1.5.
    final String _sql = "SELECT SUM(LENGTH(rawData))  / 1024.0 / 1024.0 as total_size FROM unidentified_id_data;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Double _result;
      if (_cursor.moveToFirst()) {
        // SUM over an empty table, or over rows whose rawData are all NULL, yields NULL, so the
        // method returns null rather than 0.0.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getDouble(0);
        }
      } else {
        // An aggregate without GROUP BY yields exactly one row, so this branch only guards an
        // empty cursor.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
