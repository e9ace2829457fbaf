/*
 * Implements EventIdDataDao on Room, mapping EventIdDataEntity objects to and from rows of the
 * event_id_data table through one RoomDatabase. The constructor builds the adapters that the
 * public methods reuse: an abort-on-conflict insert, an ignore-on-conflict insert, a delete by
 * dataId, a full-row update by dataId, and a shared date-cutoff delete statement. Each write
 * method opens its own beginTransaction/setTransactionSuccessful/endTransaction block, so an
 * exception skips the success mark and endTransaction rolls the write back. Reads bind their
 * arguments into a pooled RoomSQLiteQuery and walk the cursor. They convert enum, compliance and
 * nullable numeric columns with the same converters the writers use, so values round-trip in both
 * directions.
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
import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;
import com.pelnenor.databaseutils.local.typeconverters.DataTypeConverter;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Suppresses the unchecked warnings that come from using EntityInsertionAdapter and
 * EntityDeletionOrUpdateAdapter below as raw types with no type argument.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventIdDataDao_Impl implements EventIdDataDao {
  // Instance converter for the complianceValues column, shared by every bind and read path here;
  // ComplianceValuesToString and stringToComplianceValues must stay inverse to each other for
  // stored text to read back.
  private final DataTypeConverter dataTypeConverter = new DataTypeConverter();

  // Owns the connection, the transactions and statement compilation for every adapter and query in
  // this class.
  private final RoomDatabase __db;

  // Uses INSERT OR ABORT, so a row that hits a uniqueness or key constraint raises an exception
  // instead of replacing the existing row.
  private final EntityInsertionAdapter __insertAdapterOfEventIdDataEntity;

  // Uses INSERT OR IGNORE, so a conflicting row is skipped silently and insertAndReturnId yields
  // -1 instead of a row id.
  private final EntityInsertionAdapter __insertOrIgnoreAdapterOfEventIdDataEntity;

  // Deletes by dataId alone; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter __deleteAdapterOfEventIdDataEntity;

  // Rewrites all eight columns of the row selected by the entity's current dataId.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEventIdDataEntity;

  // Compiled once and reused across calls through acquire and release; takes a single date cutoff
  // argument.
  private final SharedSQLiteStatement __deleteEventImagesStatement;

  public EventIdDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The eight placeholders are bound in the same order as the column list, from 1 for dataId to
    // 8 for syncStatus.
    this.__insertAdapterOfEventIdDataEntity = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `event_id_data` (`dataId`,`eventLogId`,`peripheralId`,`idDataSubType`,`rawData`,`templateData`,`complianceValues`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Untyped entry point called by the base adapter; the cast throws ClassCastException for
      // anything that is not an EventIdDataEntity.
      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (EventIdDataEntity) entity);
      }

      public void bind(SupportSQLiteStatement statement, EventIdDataEntity entity) {
        // Nullable Long ids are checked first because bindLong takes a primitive, and unboxing a
        // null would throw NullPointerException.
        if (entity.getDataId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getDataId());
        }
        if (entity.getEventLogId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getEventLogId());
        }
        if (entity.getPeripheralId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getPeripheralId());
        }
        // The enum is stored as text; whenever the converter returns null the column gets SQL NULL
        // instead of a string.
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(entity.getIdDataSubType());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        // Byte arrays are bound as blobs, and null arrays become SQL NULL.
        if (entity.getRawData() == null) {
          statement.bindNull(5);
        } else {
          statement.bindBlob(5, entity.getRawData());
        }
        if (entity.getTemplateData() == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, entity.getTemplateData());
        }
        // Compliance values are serialized to text by the shared converter instance; the readers
        // below parse them back with stringToComplianceValues.
        final String _tmp_1 = dataTypeConverter.ComplianceValuesToString(entity.getComplianceValues());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        final String _tmp_2 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
      }
    };
    // Same column list and binding order as the abort adapter above, with only the conflict clause
    // changed, so any column change has to be made in both.
    this.__insertOrIgnoreAdapterOfEventIdDataEntity = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `event_id_data` (`dataId`,`eventLogId`,`peripheralId`,`idDataSubType`,`rawData`,`templateData`,`complianceValues`,`syncStatus`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (EventIdDataEntity) entity);
      }

      public void bind(SupportSQLiteStatement statement, EventIdDataEntity entity) {
        if (entity.getDataId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getDataId());
        }
        if (entity.getEventLogId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getEventLogId());
        }
        if (entity.getPeripheralId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getPeripheralId());
        }
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(entity.getIdDataSubType());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getRawData() == null) {
          statement.bindNull(5);
        } else {
          statement.bindBlob(5, entity.getRawData());
        }
        if (entity.getTemplateData() == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, entity.getTemplateData());
        }
        final String _tmp_1 = dataTypeConverter.ComplianceValuesToString(entity.getComplianceValues());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        final String _tmp_2 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
      }
    };
    this.__deleteAdapterOfEventIdDataEntity = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event_id_data` WHERE `dataId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (EventIdDataEntity) entity);
      }

      public void bind(SupportSQLiteStatement statement, EventIdDataEntity entity) {
        // A null dataId binds NULL, and `dataId = NULL` is never true in SQL, so no row is
        // deleted.
        if (entity.getDataId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getDataId());
        }
      }
    };
    // Parameter 1 sets dataId and parameter 9 selects the row, both from the same getter, so the
    // key never changes here; an entity with dataId 5 gives SET dataId = 5, ... WHERE dataId = 5.
    this.__updateAdapterOfEventIdDataEntity = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `event_id_data` SET `dataId` = ?,`eventLogId` = ?,`peripheralId` = ?,`idDataSubType` = ?,`rawData` = ?,`templateData` = ?,`complianceValues` = ?,`syncStatus` = ? WHERE `dataId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        bind(statement, (EventIdDataEntity) entity);
      }

      public void bind(SupportSQLiteStatement statement, EventIdDataEntity entity) {
        if (entity.getDataId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getDataId());
        }
        if (entity.getEventLogId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getEventLogId());
        }
        if (entity.getPeripheralId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getPeripheralId());
        }
        final String _tmp = EnumTypeConverter.fromIdDataSubTypeToString(entity.getIdDataSubType());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        if (entity.getRawData() == null) {
          statement.bindNull(5);
        } else {
          statement.bindBlob(5, entity.getRawData());
        }
        if (entity.getTemplateData() == null) {
          statement.bindNull(6);
        } else {
          statement.bindBlob(6, entity.getTemplateData());
        }
        final String _tmp_1 = dataTypeConverter.ComplianceValuesToString(entity.getComplianceValues());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        final String _tmp_2 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        // The ninth parameter feeds the WHERE clause; with a null dataId it matches no row and the
        // update changes nothing.
        if (entity.getDataId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getDataId());
        }
      }
    };
    // Removes event_id_data rows whose linked eventlog entry has an eventTime before the cutoff
    // and whose own syncStatus is 'SUCCESS'; rows with another status, or with no matching
    // eventlog entry, are kept.
    this.__deleteEventImagesStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM event_id_data WHERE eventLogId IN (SELECT eventIDData.eventLogId FROM event_id_data AS eventIDData INNER JOIN eventlog AS event ON event.eventId == eventIDData.eventLogId WHERE event.eventTime < ?) AND syncStatus = 'SUCCESS'";
        return _query;
      }
    };
  }

  // Runs the shared cutoff delete inside its own transaction.
  @Override
  public void deleteEventImages(final Date clearDate) {
    // Blocking call, so Room rejects it when it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteEventImagesStatement.acquire();
    int _argIndex = 1;
    // The cutoff is bound as the text DateConverter produces, and SQL compares it with eventTime
    // as stored, so the < test orders correctly only when eventTime uses that same form.
    final String _tmp = DateConverter.dateToTimestamp(clearDate);
    // A null date binds NULL, and `eventTime < NULL` is never true, so nothing is deleted.
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs even when the delete throws, handing the compiled statement back so the next acquire
      // reuses it instead of compiling a new one.
      __deleteEventImagesStatement.release(_stmt);
    }
  }

  // Returns every row for one eventLogId, in whatever order SQLite yields because the query has no
  // ORDER BY, or an empty list when none match.
  @Override
  public List<EventIdDataEntity> getEventIdData(final Long eventLogId) {
    final String _sql = "SELECT * FROM event_id_data WHERE eventLogId=?";
    // Pooled query object sized for one argument; it goes back to the pool only through release in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null eventLogId binds NULL, and `eventLogId = NULL` matches nothing, so the result is
    // empty instead of the rows whose eventLogId is null.
    if (eventLogId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, eventLogId);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs outside any transaction, with no cancellation signal, and the false flag
    // means the cursor is not copied.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once before the loop, and a renamed or missing column throws
      // IllegalArgumentException here instead of reading the wrong slot.
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataId");
      final int _cursorIndexOfEventLogId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventLogId");
      final int _cursorIndexOfPeripheralId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralId");
      final int _cursorIndexOfIdDataSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "idDataSubType");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "rawData");
      final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndexOrThrow(_cursor, "templateData");
      final int _cursorIndexOfComplianceValues = CursorUtil.getColumnIndexOrThrow(_cursor, "complianceValues");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      // Capacity comes from the row count, so the list does not grow while it fills.
      final List<EventIdDataEntity> _result = new ArrayList<EventIdDataEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventIdDataEntity _item;
        _item = new EventIdDataEntity();
        final Long _tmpDataId;
        // isNull is checked before getLong because getLong returns 0 for a NULL column, which
        // would turn a missing id into 0.
        if (_cursor.isNull(_cursorIndexOfDataId)) {
          _tmpDataId = null;
        } else {
          _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
        }
        _item.setDataId(_tmpDataId);
        final Long _tmpEventLogId;
        if (_cursor.isNull(_cursorIndexOfEventLogId)) {
          _tmpEventLogId = null;
        } else {
          _tmpEventLogId = _cursor.getLong(_cursorIndexOfEventLogId);
        }
        _item.setEventLogId(_tmpEventLogId);
        final Long _tmpPeripheralId;
        if (_cursor.isNull(_cursorIndexOfPeripheralId)) {
          _tmpPeripheralId = null;
        } else {
          _tmpPeripheralId = _cursor.getLong(_cursorIndexOfPeripheralId);
        }
        _item.setPeripheralId(_tmpPeripheralId);
        final String _tmpIdDataSubType;
        // getString and getBlob return null for NULL columns, so the converters and setters
        // receive null for empty fields.
        _tmpIdDataSubType = _cursor.getString(_cursorIndexOfIdDataSubType);
        _item.setIdDataSubType(EnumTypeConverter.fromStringToIdDataSubType(_tmpIdDataSubType));
        _item.setRawData(_cursor.getBlob(_cursorIndexOfRawData));
        _item.setTemplateData(_cursor.getBlob(_cursorIndexOfTemplateData));
        final String _tmpComplianceValues;
        _tmpComplianceValues = _cursor.getString(_cursorIndexOfComplianceValues);
        _item.setComplianceValues(dataTypeConverter.stringToComplianceValues(_tmpComplianceValues));
        final String _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmpSyncStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps run even when a converter or column lookup throws, so neither the cursor nor
      // the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Same as getEventIdData, but only for rows whose own syncStatus is the literal 'PENDING', which
  // has to match the text EnumTypeConverter writes for that status.
  @Override
  public List<EventIdDataEntity> getPendingEventIdData(final Long eventLogId) {
    final String _sql = "SELECT * FROM event_id_data WHERE eventLogId=? AND syncStatus='PENDING'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (eventLogId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, eventLogId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The row mapping below repeats the one in getEventIdData field for field, and all three
      // readers in this class must change together when the table's columns change.
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataId");
      final int _cursorIndexOfEventLogId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventLogId");
      final int _cursorIndexOfPeripheralId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralId");
      final int _cursorIndexOfIdDataSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "idDataSubType");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "rawData");
      final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndexOrThrow(_cursor, "templateData");
      final int _cursorIndexOfComplianceValues = CursorUtil.getColumnIndexOrThrow(_cursor, "complianceValues");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final List<EventIdDataEntity> _result = new ArrayList<EventIdDataEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventIdDataEntity _item;
        _item = new EventIdDataEntity();
        final Long _tmpDataId;
        if (_cursor.isNull(_cursorIndexOfDataId)) {
          _tmpDataId = null;
        } else {
          _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
        }
        _item.setDataId(_tmpDataId);
        final Long _tmpEventLogId;
        if (_cursor.isNull(_cursorIndexOfEventLogId)) {
          _tmpEventLogId = null;
        } else {
          _tmpEventLogId = _cursor.getLong(_cursorIndexOfEventLogId);
        }
        _item.setEventLogId(_tmpEventLogId);
        final Long _tmpPeripheralId;
        if (_cursor.isNull(_cursorIndexOfPeripheralId)) {
          _tmpPeripheralId = null;
        } else {
          _tmpPeripheralId = _cursor.getLong(_cursorIndexOfPeripheralId);
        }
        _item.setPeripheralId(_tmpPeripheralId);
        final String _tmpIdDataSubType;
        _tmpIdDataSubType = _cursor.getString(_cursorIndexOfIdDataSubType);
        _item.setIdDataSubType(EnumTypeConverter.fromStringToIdDataSubType(_tmpIdDataSubType));
        _item.setRawData(_cursor.getBlob(_cursorIndexOfRawData));
        _item.setTemplateData(_cursor.getBlob(_cursorIndexOfTemplateData));
        final String _tmpComplianceValues;
        _tmpComplianceValues = _cursor.getString(_cursorIndexOfComplianceValues);
        _item.setComplianceValues(dataTypeConverter.stringToComplianceValues(_tmpComplianceValues));
        final String _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmpSyncStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes the row with the entity's dataId inside its own transaction; handle's affected-row
  // count is discarded, so a missing row is not reported.
  @Override
  public void delete(final EventIdDataEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deleteAdapterOfEventIdDataEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the new row id; a key conflict throws before setTransactionSuccessful, so
  // endTransaction rolls the insert back.
  @Override
  public Long insert(final EventIdDataEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertAdapterOfEventIdDataEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the new row id, or -1 when the conflict clause skipped the row, so callers can tell an
  // ignored duplicate from a fresh insert.
  @Override
  public Long insertOrIgnore(final EventIdDataEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertOrIgnoreAdapterOfEventIdDataEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Updates the row matched by dataId, and zero matches go unnoticed because handle's count is
  // discarded; UPDATE OR ABORT makes a constraint violation throw and roll back.
  @Override
  public void update(final EventIdDataEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEventIdDataEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction and returns the ids in list order; one conflicting
  // element throws before the success mark, so the elements already inserted by this call are
  // rolled back too.
  @Override
  public Long[] insert(final List<EventIdDataEntity> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      Long[] _result = __insertAdapterOfEventIdDataEntity.insertAndReturnIdsArrayBox(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // No-argument overload that returns pending ID data across all events, but only where the parent
  // eventlog row's syncStatus is 'SUCCESS', so data for events not yet synced is held back.
  @Override
  public List<EventIdDataEntity> getPendingEventIdData() {
    // EID.* limits the result to event_id_data's own columns, so the getColumnIndexOrThrow lookups
    // below, such as syncStatus, cannot land on the eventlog column of the same name.
    final String _sql = "SELECT EID.* FROM event_id_data EID INNER JOIN eventlog E ON EID.eventLogId = E.eventId WHERE  E.syncStatus = 'SUCCESS' AND EID.syncStatus='PENDING'";
    // Zero bind arguments, since the filter values are literals in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "dataId");
      final int _cursorIndexOfEventLogId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventLogId");
      final int _cursorIndexOfPeripheralId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralId");
      final int _cursorIndexOfIdDataSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "idDataSubType");
      final int _cursorIndexOfRawData = CursorUtil.getColumnIndexOrThrow(_cursor, "rawData");
      final int _cursorIndexOfTemplateData = CursorUtil.getColumnIndexOrThrow(_cursor, "templateData");
      final int _cursorIndexOfComplianceValues = CursorUtil.getColumnIndexOrThrow(_cursor, "complianceValues");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final List<EventIdDataEntity> _result = new ArrayList<EventIdDataEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventIdDataEntity _item;
        _item = new EventIdDataEntity();
        final Long _tmpDataId;
        if (_cursor.isNull(_cursorIndexOfDataId)) {
          _tmpDataId = null;
        } else {
          _tmpDataId = _cursor.getLong(_cursorIndexOfDataId);
        }
        _item.setDataId(_tmpDataId);
        final Long _tmpEventLogId;
        if (_cursor.isNull(_cursorIndexOfEventLogId)) {
          _tmpEventLogId = null;
        } else {
          _tmpEventLogId = _cursor.getLong(_cursorIndexOfEventLogId);
        }
        _item.setEventLogId(_tmpEventLogId);
        final Long _tmpPeripheralId;
        if (_cursor.isNull(_cursorIndexOfPeripheralId)) {
          _tmpPeripheralId = null;
        } else {
          _tmpPeripheralId = _cursor.getLong(_cursorIndexOfPeripheralId);
        }
        _item.setPeripheralId(_tmpPeripheralId);
        final String _tmpIdDataSubType;
        _tmpIdDataSubType = _cursor.getString(_cursorIndexOfIdDataSubType);
        _item.setIdDataSubType(EnumTypeConverter.fromStringToIdDataSubType(_tmpIdDataSubType));
        _item.setRawData(_cursor.getBlob(_cursorIndexOfRawData));
        _item.setTemplateData(_cursor.getBlob(_cursorIndexOfTemplateData));
        final String _tmpComplianceValues;
        _tmpComplianceValues = _cursor.getString(_cursorIndexOfComplianceValues);
        _item.setComplianceValues(dataTypeConverter.stringToComplianceValues(_tmpComplianceValues));
        final String _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmpSyncStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
