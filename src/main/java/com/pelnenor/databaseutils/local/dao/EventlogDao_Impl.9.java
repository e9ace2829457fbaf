package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room-style implementation of EventlogDao. Each query acquires a pooled statement, binds
 * arguments by position, maps cursor columns by name onto Eventlog, and always closes the cursor
 * and releases the statement in a finally block.
 */
public final class EventlogDao_Impl implements EventlogDao {

  private final RoomDatabase __db;

  private final EnumTypeConverter __enumTypeConverter = new EnumTypeConverter();

  @Override
  public Long getPendingEventlogCount() {
    // The text literal matches only rows whose syncStatus is stored exactly as PENDING. It must
    // stay in step with how the sync status converter writes that value.
    final String _sql = "SELECT COUNT(E.eventId) FROM  eventlog E WHERE E.syncStatus = 'PENDING'";
    // The argument count passed to acquire must equal the number of placeholders in the SQL; this
    // query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room rejects this blocking query while a suspending transaction is open on the calling path.
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory and no cancellation signal is passed, so the cursor
    // must be closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // An aggregate COUNT without GROUP BY always yields exactly one row, and COUNT never returns
      // NULL. An empty table therefore gives 0, and the null branches are not reached in practice.
      if (_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released. Releasing returns the statement to
      // Room's shared pool, so it must not be used after this line.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Eventlog> getSameShiftPersonLogs(final Long personId, final Date shiftStart) {
    // Placeholder 1 is shiftStart and placeholder 2 is personId, the reverse of the method
    // parameters. The binding below must keep that order.
    final String _sql = "SELECT * FROM eventlog WHERE shiftStart=? AND personId=? ORDER BY eventTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp = DateConverter.dateToTimestamp(shiftStart);
    // Dates are compared as the converted text. A stored value matches only if it was written in
    // the same form. A null argument is bound as NULL, and "= NULL" is never true in SQL, so a
    // null shiftStart or personId returns an empty list.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop. If the result lacks any
      // listed column, the method throws instead of reading the wrong data.
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "eventOrigin");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfEventTimeLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimeLocal");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
      final int _cursorIndexOfEventTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimeZone");
      final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfIsOtEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfNextEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextEventId");
      final int _cursorIndexOfSensorData = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorData");
      final int _cursorIndexOfJobCode = CursorUtil.getColumnIndexOrThrow(_cursor, "jobCode");
      final int _cursorIndexOfNonCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "nonCompliance");
      final int _cursorIndexOfCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "compliance");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      // The list is presized from the row count. No matching rows gives an empty list, never null.
      final List<Eventlog> _result = new ArrayList<Eventlog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Eventlog _item;
        _item = new Eventlog();
        final Long _tmpEventId;
        // getLong cannot represent SQL NULL, so nullable numeric columns are checked first and
        // kept as null rather than read as 0.
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        }
        _item.setEventId(_tmpEventId);
        _item.setEventOrigin(EnumTypeConverter.fromStringToEventOrigin(_cursor.getString(_cursorIndexOfEventOrigin)));
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _item.setTaskId(_tmpTaskId);
        _item.setEventTimeLocal(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTimeLocal)));
        _item.setEventTime(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTime)));
        final Long _tmpEventTimeZone;
        if (_cursor.isNull(_cursorIndexOfEventTimeZone)) {
          _tmpEventTimeZone = null;
        } else {
          _tmpEventTimeZone = _cursor.getLong(_cursorIndexOfEventTimeZone);
        }
        _item.setEventTimeZone(_tmpEventTimeZone);
        _item.setServerTime(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfServerTime)));
        _item.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        _item.setShiftStart(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfShiftStart)));
        final Long _tmpShiftSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfShiftSpanSeconds)) {
          _tmpShiftSpanSeconds = null;
        } else {
          _tmpShiftSpanSeconds = _cursor.getLong(_cursorIndexOfShiftSpanSeconds);
        }
        _item.setShiftSpanSeconds(_tmpShiftSpanSeconds);
        final Long _tmpWorkHours;
        if (_cursor.isNull(_cursorIndexOfWorkHours)) {
          _tmpWorkHours = null;
        } else {
          _tmpWorkHours = _cursor.getLong(_cursorIndexOfWorkHours);
        }
        _item.setWorkHours(_tmpWorkHours);
        final boolean _tmpIsOtEnabled;
        // Stored as an integer; any nonzero value reads as true.
        _tmpIsOtEnabled = _cursor.getInt(_cursorIndexOfIsOtEnabled) != 0;
        _item.setOtEnabled(_tmpIsOtEnabled);
        _item.setOtStart(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfOtStart)));
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        _item.setOtSpanSeconds(_tmpOtSpanSeconds);
        final boolean _tmpIsLimitOT;
        _tmpIsLimitOT = _cursor.getInt(_cursorIndexOfIsLimitOT) != 0;
        _item.setLimitOT(_tmpIsLimitOT);
        final Long _tmpMaxOT;
        if (_cursor.isNull(_cursorIndexOfMaxOT)) {
          _tmpMaxOT = null;
        } else {
          _tmpMaxOT = _cursor.getLong(_cursorIndexOfMaxOT);
        }
        _item.setMaxOT(_tmpMaxOT);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final byte[] _tmpThumbnail;
        // The thumbnail blob is passed through as read; a NULL column gives a null array.
        _tmpThumbnail = _cursor.getBlob(_cursorIndexOfThumbnail);
        _item.setThumbnail(_tmpThumbnail);
        final Long _tmpNextEventId;
        if (_cursor.isNull(_cursorIndexOfNextEventId)) {
          _tmpNextEventId = null;
        } else {
          _tmpNextEventId = _cursor.getLong(_cursorIndexOfNextEventId);
        }
        _item.setNextEventId(_tmpNextEventId);
        final String _tmpSensorData;
        _tmpSensorData = _cursor.getString(_cursorIndexOfSensorData);
        _item.setSensorData(_tmpSensorData);
        final String _tmpJobCode;
        _tmpJobCode = _cursor.getString(_cursorIndexOfJobCode);
        _item.setJobCode(_tmpJobCode);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfNonCompliance)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfNonCompliance);
        }
        // The compliance columns are nullable integers, passed through the instance converter so a
        // NULL reaches it as null rather than 0.
        _item.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_1));
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCompliance)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfCompliance);
        }
        _item.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_2));
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        _item.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
        _item.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one event that matches the person's systemId, task, event type, shift start and exact
   * event time, or null if none does.
   */
  @Override
  public Eventlog getSimilarLog(final String personSystemId, final boolean systemIdNullCheck,
      final String taskSystemId, final EventType eventType, final Date eventTime,
      final Date shiftStart) {
    // The LEFT JOIN to person acts as an inner join because the WHERE clause requires P.systemId =
    // ?, so a null personSystemId or an event without a matching person never matches. The task
    // test passes if the task systemId equals taskSystemId, or if it is NULL and systemIdNullCheck
    // is true. A NULL task systemId also covers events whose taskId finds no task row.
    final String _sql = "SELECT E.* FROM eventlog E LEFT JOIN person P ON E.personId = P.personId LEFT JOIN task T ON E.taskId = T.taskId WHERE  P.systemId = ? AND ((T.systemId IS NULL AND ?) OR T.systemId = ?) AND  E.eventType = ? AND E.shiftStart=? AND E.eventTime=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    // Binding order follows the placeholders in the SQL: person systemId, null-check flag, task
    // systemId, eventType, shiftStart, eventTime. This differs from the method's parameter order,
    // where eventTime comes before shiftStart.
    int _argIndex = 1;
    if (personSystemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personSystemId);
    }
    _argIndex = 2;
    // SQLite has no boolean type, so the flag is bound as 1 or 0. With 0 the "IS NULL AND ?"
    // branch is always false, and only an exact task systemId match remains. A null taskSystemId
    // with a false flag therefore matches nothing.
    final int _tmp = systemIdNullCheck ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    if (taskSystemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskSystemId);
    }
    _argIndex = 4;
    final String _tmp_1 = EnumTypeConverter.fromEventTypeToString(eventType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 5;
    // Both dates are bound as converter text. Matching requires the stored shiftStart and
    // eventTime strings to equal these exactly, so a difference in stored precision prevents a
    // match.
    final String _tmp_2 = DateConverter.dateToTimestamp(shiftStart);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_2);
    }
    _argIndex = 6;
    final String _tmp_3 = DateConverter.dateToTimestamp(eventTime);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_3);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "eventOrigin");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfEventTimeLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimeLocal");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
      final int _cursorIndexOfEventTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimeZone");
      final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfIsOtEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfNextEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextEventId");
      final int _cursorIndexOfSensorData = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorData");
      final int _cursorIndexOfJobCode = CursorUtil.getColumnIndexOrThrow(_cursor, "jobCode");
      final int _cursorIndexOfNonCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "nonCompliance");
      final int _cursorIndexOfCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "compliance");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Eventlog _result;
      // Only the first row is mapped. The query has no ORDER BY, so if several events match, which
      // one is returned is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new Eventlog();
        final Long _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        }
        _result.setEventId(_tmpEventId);
        _result.setEventOrigin(EnumTypeConverter.fromStringToEventOrigin(_cursor.getString(_cursorIndexOfEventOrigin)));
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _result.setPersonId(_tmpPersonId);
        final Long _tmpTaskId;
        if (_cursor.isNull(_cursorIndexOfTaskId)) {
          _tmpTaskId = null;
        } else {
          _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        }
        _result.setTaskId(_tmpTaskId);
        _result.setEventTimeLocal(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTimeLocal)));
        _result.setEventTime(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTime)));
        final Long _tmpEventTimeZone;
        if (_cursor.isNull(_cursorIndexOfEventTimeZone)) {
          _tmpEventTimeZone = null;
        } else {
          _tmpEventTimeZone = _cursor.getLong(_cursorIndexOfEventTimeZone);
        }
        _result.setEventTimeZone(_tmpEventTimeZone);
        _result.setServerTime(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfServerTime)));
        _result.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        _result.setShiftStart(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfShiftStart)));
        final Long _tmpShiftSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfShiftSpanSeconds)) {
          _tmpShiftSpanSeconds = null;
        } else {
          _tmpShiftSpanSeconds = _cursor.getLong(_cursorIndexOfShiftSpanSeconds);
        }
        _result.setShiftSpanSeconds(_tmpShiftSpanSeconds);
        final Long _tmpWorkHours;
        if (_cursor.isNull(_cursorIndexOfWorkHours)) {
          _tmpWorkHours = null;
        } else {
          _tmpWorkHours = _cursor.getLong(_cursorIndexOfWorkHours);
        }
        _result.setWorkHours(_tmpWorkHours);
        final boolean _tmpIsOtEnabled;
        _tmpIsOtEnabled = _cursor.getInt(_cursorIndexOfIsOtEnabled) != 0;
        _result.setOtEnabled(_tmpIsOtEnabled);
        _result.setOtStart(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfOtStart)));
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        _result.setOtSpanSeconds(_tmpOtSpanSeconds);
        final boolean _tmpIsLimitOT;
        _tmpIsLimitOT = _cursor.getInt(_cursorIndexOfIsLimitOT) != 0;
        _result.setLimitOT(_tmpIsLimitOT);
        final Long _tmpMaxOT;
        if (_cursor.isNull(_cursorIndexOfMaxOT)) {
          _tmpMaxOT = null;
        } else {
          _tmpMaxOT = _cursor.getLong(_cursorIndexOfMaxOT);
        }
        _result.setMaxOT(_tmpMaxOT);
        final String _tmpLatitude;
        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final byte[] _tmpThumbnail;
        _tmpThumbnail = _cursor.getBlob(_cursorIndexOfThumbnail);
        _result.setThumbnail(_tmpThumbnail);
        final Long _tmpNextEventId;
        if (_cursor.isNull(_cursorIndexOfNextEventId)) {
          _tmpNextEventId = null;
        } else {
          _tmpNextEventId = _cursor.getLong(_cursorIndexOfNextEventId);
        }
        _result.setNextEventId(_tmpNextEventId);
        final String _tmpSensorData;
        _tmpSensorData = _cursor.getString(_cursorIndexOfSensorData);
        _result.setSensorData(_tmpSensorData);
        final String _tmpJobCode;
        _tmpJobCode = _cursor.getString(_cursorIndexOfJobCode);
        _result.setJobCode(_tmpJobCode);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNonCompliance)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfNonCompliance);
        }
        _result.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_4));
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCompliance)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfCompliance);
        }
        _result.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_5));
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        _result.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
        _result.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
      } else {
        // No matching event yields null, not an empty Eventlog.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
