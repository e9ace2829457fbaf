package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;
import com.microsoft.clarity.room.RoomDatabase;
import com.microsoft.clarity.room.RoomSQLiteQuery;
import com.microsoft.clarity.roomutil.CursorUtil;
import com.microsoft.clarity.roomutil.DBUtil;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

/**
 * Reads single rows from the eventlog table. Each method runs one SELECT that returns at most one
 * row and maps all 30 columns into an Eventlog. The mapping is repeated in every method, so a
 * column added to or removed from Eventlog needs the same edit in all three.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventlogDao_Impl implements EventlogDao {
  // Database every query here runs against; it also supplies the transaction check.
  private final RoomDatabase __db;

  // Converter instance used only for the compliance columns; the other converters are called
  // statically.
  private final EnumTypeConverter __enumTypeConverter = new EnumTypeConverter();

  // Returns the latest CHECKIN or CHECKOUT row for personId by eventTime. Returns null when there
  // is none or when personId is null.
  @Override
  public Eventlog getLastCheckInOutEvent(Long personId) {
    // The parentheses around the two eventType tests are required. AND binds tighter than OR, so
    // without them every CHECKOUT row of any person would match, and the personId filter would
    // apply only to CHECKIN rows.
    final String _sql = "SELECT * FROM eventlog WHERE personId=? AND (eventType='CHECKIN' OR eventType='CHECKOUT') ORDER BY eventTime DESC LIMIT 1";
    // The second argument is the number of ? placeholders and must match the bindings below. The
    // statement comes from a shared pool and is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bind indexes are 1-based; 1 is the only ? in the SQL.
    int _argIndex = 1;
    // A null personId binds SQL NULL. In SQL, personId = NULL is never true, so a null argument
    // always yields no row and the method returns null.
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    // Throws when called inside a suspending transaction. This query runs blocking on the caller's
    // thread and is not meant to take part in one.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used as returned rather than copied. null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All column indexes are resolved before moveToFirst. A renamed or dropped column therefore
      // throws even when no row matches, not only when one is mapped.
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
      // Only the first row is read, and LIMIT 1 makes it the only one. No row yields null rather
      // than an empty Eventlog.
      if (_cursor.moveToFirst()) {
        _result = new Eventlog();
        final Long _tmpEventId;
        // Nullable integer columns are checked with isNull first because getLong returns a
        // primitive long and cannot report NULL. Without the check, a missing value would be
        // indistinguishable from a stored 0.
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        }
        _result.setEventId(_tmpEventId);
        // The enum converters are static and receive the raw string, which is null for a NULL
        // column. What comes back for null or an unknown name is decided by EnumTypeConverter.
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
        final String _tmp;
        // Date columns are read as strings, null for SQL NULL, and parsed by
        // DateConverter.fromTimestamp. Whatever is stored must be in the form that converter
        // parses.
        _tmp = _cursor.getString(_cursorIndexOfEventTimeLocal);
        _result.setEventTimeLocal(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventTime);
        _result.setEventTime(DateConverter.fromTimestamp(_tmp_1));
        final Long _tmpEventTimeZone;
        if (_cursor.isNull(_cursorIndexOfEventTimeZone)) {
          _tmpEventTimeZone = null;
        } else {
          _tmpEventTimeZone = _cursor.getLong(_cursorIndexOfEventTimeZone);
        }
        _result.setEventTimeZone(_tmpEventTimeZone);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfServerTime);
        _result.setServerTime(DateConverter.fromTimestamp(_tmp_2));
        // The stored eventType text is what the 'CHECKIN' and 'CHECKOUT' literals in
        // getLastCheckInOutEvent compare against. The converter's string form and those literals
        // must stay identical, or the filter silently matches nothing.
        _result.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfShiftStart);
        _result.setShiftStart(DateConverter.fromTimestamp(_tmp_3));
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsOtEnabled);
        // Any nonzero stored value becomes true. For example, 1 or 2 give true, and only 0 gives
        // false.
        _tmpIsOtEnabled = _tmp_4 != 0;
        _result.setOtEnabled(_tmpIsOtEnabled);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfOtStart);
        _result.setOtStart(DateConverter.fromTimestamp(_tmp_5));
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        _result.setOtSpanSeconds(_tmpOtSpanSeconds);
        final boolean _tmpIsLimitOT;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsLimitOT);
        _tmpIsLimitOT = _tmp_6 != 0;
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
        // Thumbnail bytes are passed through as the cursor returns them; a NULL column gives null.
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
        // compliance and nonCompliance keep a null through to the converter, which takes an
        // Integer rather than a string like the other enum columns.
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfNonCompliance)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfNonCompliance);
        }
        // Uses the __enumTypeConverter instance, unlike the static calls for eventOrigin,
        // eventType and syncStatus.
        _result.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_7));
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCompliance)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfCompliance);
        }
        _result.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_8));
        // 'PENDING' in getLastPendingEvent is matched against this stored syncStatus text. The
        // converter's string for that status must equal it exactly, or pending rows are never
        // found.
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(DateConverter.fromTimestamp(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfModifiedAt);
        _result.setModifiedAt(DateConverter.fromTimestamp(_tmp_10));
      } else {
        _result = null;
      }
      // The return happens before the finally block runs, so the cursor and statement are released
      // on every path, including when a converter throws.
      return _result;
    } finally {
      // The cursor is closed before the statement is released. After release the statement must
      // not be touched, since acquire may hand it to another query.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the latest row of any eventType for personId by eventTime. Returns null when there is
  // none or when personId is null.
  @Override
  public Eventlog getLastEvent(Long personId) {
    // Same as getLastCheckInOutEvent but without the eventType filter. Ordering follows SQLite's
    // comparison of the stored eventTime values. When several rows share the newest eventTime,
    // which one LIMIT 1 keeps is not fixed.
    final String _sql = "SELECT * FROM eventlog WHERE personId=? ORDER BY eventTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    __db.assertNotSuspendingTransaction();
    // Same cursor handling as getLastCheckInOutEvent: no copy and no cancellation.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookup happens before the row check, so a missing column fails even for a person
      // with no events.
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
      // Same field-by-field mapping as getLastCheckInOutEvent; an edit to one must be made to
      // both.
      if (_cursor.moveToFirst()) {
        _result = new Eventlog();
        final Long _tmpEventId;
        // isNull first, so a NULL eventId stays null instead of becoming 0.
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
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEventTimeLocal);
        _result.setEventTimeLocal(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventTime);
        _result.setEventTime(DateConverter.fromTimestamp(_tmp_1));
        final Long _tmpEventTimeZone;
        if (_cursor.isNull(_cursorIndexOfEventTimeZone)) {
          _tmpEventTimeZone = null;
        } else {
          _tmpEventTimeZone = _cursor.getLong(_cursorIndexOfEventTimeZone);
        }
        _result.setEventTimeZone(_tmpEventTimeZone);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfServerTime);
        _result.setServerTime(DateConverter.fromTimestamp(_tmp_2));
        _result.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfShiftStart);
        _result.setShiftStart(DateConverter.fromTimestamp(_tmp_3));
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsOtEnabled);
        // Nonzero means enabled; only 0 gives false.
        _tmpIsOtEnabled = _tmp_4 != 0;
        _result.setOtEnabled(_tmpIsOtEnabled);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfOtStart);
        _result.setOtStart(DateConverter.fromTimestamp(_tmp_5));
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        _result.setOtSpanSeconds(_tmpOtSpanSeconds);
        final boolean _tmpIsLimitOT;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsLimitOT);
        _tmpIsLimitOT = _tmp_6 != 0;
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
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfNonCompliance)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfNonCompliance);
        }
        _result.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_7));
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCompliance)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfCompliance);
        }
        _result.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_8));
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(DateConverter.fromTimestamp(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfModifiedAt);
        _result.setModifiedAt(DateConverter.fromTimestamp(_tmp_10));
      } else {
        // No row for this person, or a null personId, gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the latest PENDING row across all persons by eventTime. Returns null when nothing is
  // pending.
  @Override
  public Eventlog getLastPendingEvent() {
    // No personId filter, so rows of every person compete for the single result. Ties on eventTime
    // leave the chosen row unspecified.
    final String _sql = "SELECT * FROM eventlog WHERE syncStatus='PENDING' ORDER BY eventTime DESC LIMIT 1";
    // The SQL has no placeholders, so the count is 0 and nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Lookup precedes moveToFirst here too, so a schema mismatch throws even when no row is
      // pending.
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
      // Same mapping as the two methods above; all three must change together.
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
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEventTimeLocal);
        _result.setEventTimeLocal(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventTime);
        _result.setEventTime(DateConverter.fromTimestamp(_tmp_1));
        final Long _tmpEventTimeZone;
        if (_cursor.isNull(_cursorIndexOfEventTimeZone)) {
          _tmpEventTimeZone = null;
        } else {
          _tmpEventTimeZone = _cursor.getLong(_cursorIndexOfEventTimeZone);
        }
        _result.setEventTimeZone(_tmpEventTimeZone);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfServerTime);
        _result.setServerTime(DateConverter.fromTimestamp(_tmp_2));
        _result.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfShiftStart);
        _result.setShiftStart(DateConverter.fromTimestamp(_tmp_3));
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
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsOtEnabled);
        _tmpIsOtEnabled = _tmp_4 != 0;
        _result.setOtEnabled(_tmpIsOtEnabled);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfOtStart);
        _result.setOtStart(DateConverter.fromTimestamp(_tmp_5));
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        _result.setOtSpanSeconds(_tmpOtSpanSeconds);
        final boolean _tmpIsLimitOT;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsLimitOT);
        _tmpIsLimitOT = _tmp_6 != 0;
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
        final Integer _tmp_7;
        if (_cursor.isNull(_cursorIndexOfNonCompliance)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getInt(_cursorIndexOfNonCompliance);
        }
        _result.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_7));
        final Integer _tmp_8;
        if (_cursor.isNull(_cursorIndexOfCompliance)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getInt(_cursorIndexOfCompliance);
        }
        _result.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_8));
        // For a row found by this query, syncStatus is built from the text 'PENDING' matched in
        // the WHERE clause.
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(DateConverter.fromTimestamp(_tmp_9));
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfModifiedAt);
        _result.setModifiedAt(DateConverter.fromTimestamp(_tmp_10));
      } else {
        // No pending row gives null, never an empty Eventlog.
        _result = null;
      }
      return _result;
    } finally {
      // Close and release run even if the mapping above throws, so a bad row cannot leak the
      // cursor.
      _cursor.close();
      _statement.release();
    }
  }
}
