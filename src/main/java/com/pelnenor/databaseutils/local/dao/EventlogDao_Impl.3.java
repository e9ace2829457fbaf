package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room DAO implementation that binds query parameters and maps each cursor row to Eventlog or
 * EventlogPairView fields by column name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventlogDao_Impl implements EventlogDao {

  // Instance converter used only for the two compliance columns; the other enum and date columns
  // go through static converter methods.
  private final EnumTypeConverter __enumTypeConverter = new EnumTypeConverter();

  private final RoomDatabase __db;

  // Returns the newest CHECKIN or CHECKOUT event that matches the filters and is later than
  // eventTimeAfter, or null when no row matches.
  @Override
  public Eventlog findLastAttendanceEventlog(final Long taskId, final Long personId,
      final String jobCode, final Date shiftStartFrom, final Date shiftStartTo, final Date eventTimeAfter) {
    // A null taskId or jobCode matches only rows where that column is NULL, not every row. A null
    // shift bound drops that bound. Because "= NULL" is never true, a null personId or
    // eventTimeAfter makes the method return null. SQLite aliases are case-insensitive, so E in
    // ORDER BY refers to e.
    final String _sql = "SELECT e.* FROM Eventlog e WHERE ((? IS NULL AND e.taskId IS NULL) OR e.taskId = ?) AND e.personId =? AND ((? IS NULL AND e.jobCode IS NULL) OR e.jobCode = ?) AND (? IS NULL OR e.shiftStart >= ?) AND (? IS NULL OR e.shiftStart <= ?) AND (e.eventType = 'CHECKIN' OR e.eventType = 'CHECKOUT') AND e.eventTime > ? ORDER BY E.eventTime DESC LIMIT 1";
    // The second argument must equal the number of ? placeholders in _sql (10 here). Adding a
    // placeholder means raising this count and adding a bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    // Placeholders 1 and 2 both take taskId, one for the IS NULL test and one for the equality, so
    // both must receive the same value.
    if (taskId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, taskId);
    }
    if (taskId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, taskId);
    }
    // Binding NULL here leaves "e.personId = ?" never true, so no row comes back.
    if (personId == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindLong(3, personId);
    }
    // Placeholders 4 and 5 both take jobCode, following the same pattern as taskId.
    if (jobCode == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, jobCode);
    }
    if (jobCode == null) {
      _statement.bindNull(5);
    } else {
      _statement.bindString(5, jobCode);
    }
    // Dates are bound as the strings DateConverter produces and are compared with the stored
    // column text. The range and the ordering hold only if that string format sorts in time order.
    final String _tmp = DateConverter.dateToTimestamp(shiftStartFrom);
    if (_tmp == null) {
      _statement.bindNull(6);
    } else {
      _statement.bindString(6, _tmp);
    }
    // Placeholder 7 repeats shiftStartFrom for the ">=" test; placeholder 6 is only its null
    // check.
    final String _tmp_1 = DateConverter.dateToTimestamp(shiftStartFrom);
    if (_tmp_1 == null) {
      _statement.bindNull(7);
    } else {
      _statement.bindString(7, _tmp_1);
    }
    // Placeholders 8 and 9 both take shiftStartTo, for the null check and the "<=" bound.
    final String _tmp_2 = DateConverter.dateToTimestamp(shiftStartTo);
    if (_tmp_2 == null) {
      _statement.bindNull(8);
    } else {
      _statement.bindString(8, _tmp_2);
    }
    final String _tmp_3 = DateConverter.dateToTimestamp(shiftStartTo);
    if (_tmp_3 == null) {
      _statement.bindNull(9);
    } else {
      _statement.bindString(9, _tmp_3);
    }
    // A null eventTimeAfter binds NULL, and "e.eventTime > NULL" excludes every row.
    final String _tmp_4 = DateConverter.dateToTimestamp(eventTimeAfter);
    if (_tmp_4 == null) {
      _statement.bindNull(10);
    } else {
      _statement.bindString(10, _tmp_4);
    }
    // Fails if called inside a Room suspending transaction, where this blocking read is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied first, and null means no cancellation signal, so the
    // query cannot be cancelled from here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name from "e.*". Renaming an Eventlog column throws here at
      // runtime, not at compile time.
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
      final int _cursorIndexOfOtEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "otSpanSeconds");
      final int _cursorIndexOfLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfNextEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextEventId");
      final int _cursorIndexOfSensorData = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorData");
      final int _cursorIndexOfJobCode = CursorUtil.getColumnIndexOrThrow(_cursor, "jobCode");
      final int _cursorIndexOfNonCompliance_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "nonCompliance");
      final int _cursorIndexOfCompliance_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "compliance");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Eventlog _result;
      // LIMIT 1 yields at most one row, so only the first row is read. An empty result returns
      // null, not an empty object.
      if (_cursor.moveToFirst()) {
        _result = new Eventlog();
        // Nullable integer columns are checked with isNull first, because getLong on NULL would
        // give 0 instead of null.
        final Long _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        }
        _result.setEventId(_tmpEventId);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfEventOrigin);
        _result.setEventOrigin(EnumTypeConverter.fromStringToEventOrigin(_tmp_5));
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
        final Date _tmpEventTimeLocal;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfEventTimeLocal);
        _tmpEventTimeLocal = DateConverter.fromTimestamp(_tmp_6);
        _result.setEventTimeLocal(_tmpEventTimeLocal);
        final Date _tmpEventTime;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfEventTime);
        _tmpEventTime = DateConverter.fromTimestamp(_tmp_7);
        _result.setEventTime(_tmpEventTime);
        final Long _tmpEventTimeZone;
        if (_cursor.isNull(_cursorIndexOfEventTimeZone)) {
          _tmpEventTimeZone = null;
        } else {
          _tmpEventTimeZone = _cursor.getLong(_cursorIndexOfEventTimeZone);
        }
        _result.setEventTimeZone(_tmpEventTimeZone);
        final Date _tmpServerTime;
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfServerTime);
        _tmpServerTime = DateConverter.fromTimestamp(_tmp_8);
        _result.setServerTime(_tmpServerTime);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfEventType);
        _result.setEventType(EnumTypeConverter.fromStringToEventType(_tmp_9));
        final Date _tmpShiftStart;
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfShiftStart);
        _tmpShiftStart = DateConverter.fromTimestamp(_tmp_10);
        _result.setShiftStart(_tmpShiftStart);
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
        // Boolean columns are read with getInt, so a NULL stored value becomes 0 and then false,
        // not null.
        final boolean _tmpOtEnabled;
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfOtEnabled);
        _tmpOtEnabled = _tmp_11 != 0;
        _result.setOtEnabled(_tmpOtEnabled);
        final Date _tmpOtStart;
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfOtStart);
        _tmpOtStart = DateConverter.fromTimestamp(_tmp_12);
        _result.setOtStart(_tmpOtStart);
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        _result.setOtSpanSeconds(_tmpOtSpanSeconds);
        final boolean _tmpLimitOT;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfLimitOT);
        _tmpLimitOT = _tmp_13 != 0;
        _result.setLimitOT(_tmpLimitOT);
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
        // The compliance integers keep NULL as null before the converter runs, so the converter
        // decides what a missing value maps to.
        final Integer _tmp_14;
        if (_cursor.isNull(_cursorIndexOfNonCompliance_1)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getInt(_cursorIndexOfNonCompliance_1);
        }
        _result.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_14));
        final Integer _tmp_15;
        if (_cursor.isNull(_cursorIndexOfCompliance_1)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getInt(_cursorIndexOfCompliance_1);
        }
        _result.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_15));
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfSyncStatus);
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_tmp_16));
        final Date _tmpCreatedAt;
        final String _tmp_17;
        _tmp_17 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_17);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_18;
        _tmp_18 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_18);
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

  // Lists every checkin/checkout pair in which at least one side is still PENDING sync and both
  // events occurred before eventTimeBefore.
  @Override
  public List<EventlogPairView> getCheckinCheckoutPair(final Date eventTimeBefore) {
    // CIN is any event whose nextEventId points to an existing event COUT. The INNER JOINs drop
    // events without a successor and events whose personId has no person row. The LEFT JOIN keeps
    // pairs without a task, with taskSystemId and taskName null. Shift and overtime fields come
    // from the CIN row only.
    final String _sql = "SELECT CIN.eventId AS checkinId, CIN.eventTime AS checkinTime,CIN.eventTimeZone AS checkinTimezone,CIN.thumbnail AS checkinThumbnail,CIN.latitude AS checkinLatitude,CIN.longitude AS checkinLongitude,CIN.address AS checkinAddress,CIN.description AS checkinDescription,CIN.sensorData AS checkinSensorData, COUT.eventId AS checkoutId, COUT.eventTime AS checkoutTime,COUT.eventTimeZone AS checkoutTimezone,COUT.thumbnail AS checkoutThumbnail,COUT.latitude AS checkoutLatitude,COUT.longitude AS checkoutLongitude,COUT.address AS checkoutAddress,COUT.description AS checkoutDescription,COUT.sensorData AS checkoutSensorData, CIN.shiftStart,CIN.shiftSpanSeconds,CIN.workHours,CIN.isOtEnabled,CIN.otStart,CIN.otSpanSeconds,CIN.isLimitOT,CIN.maxOT, T.systemId AS taskSystemId,T.name AS taskName,P.systemId AS personSystemId, P.employeeCode AS employeeCode  FROM eventlog CIN INNER JOIN eventlog COUT ON CIN.nextEventId = COUT.eventId INNER JOIN person P ON CIN.personId = P.personId LEFT JOIN task T ON CIN.taskId = T.taskId WHERE (CIN.syncStatus = 'PENDING' OR COUT.syncStatus = 'PENDING') AND CIN.eventTime < ? AND COUT.eventTime < ?";
    // Two placeholders, one each for the CIN and COUT time bounds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The same bound is bound twice, so both events of a pair must be strictly earlier than it. A
    // null bound matches nothing and returns an empty list.
    final String _tmp = DateConverter.dateToTimestamp(eventTimeBefore);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    final String _tmp_1 = DateConverter.dateToTimestamp(eventTimeBefore);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmp_1);
    }
    // Same restriction as in findLastAttendanceEventlog: no blocking read inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookups rely on the AS aliases in _sql, so renaming an alias there requires the
      // same change here.
      final int _cursorIndexOfCheckinId = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinId");
      final int _cursorIndexOfCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinTime");
      final int _cursorIndexOfCheckinTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinTimezone");
      final int _cursorIndexOfCheckinThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinThumbnail");
      final int _cursorIndexOfCheckinLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinLatitude");
      final int _cursorIndexOfCheckinLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinLongitude");
      final int _cursorIndexOfCheckinAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinAddress");
      final int _cursorIndexOfCheckinDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinDescription");
      final int _cursorIndexOfCheckinSensorData = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinSensorData");
      final int _cursorIndexOfCheckoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutId");
      final int _cursorIndexOfCheckoutTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutTime");
      final int _cursorIndexOfCheckoutTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutTimezone");
      final int _cursorIndexOfCheckoutThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutThumbnail");
      final int _cursorIndexOfCheckoutLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutLatitude");
      final int _cursorIndexOfCheckoutLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutLongitude");
      final int _cursorIndexOfCheckoutAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutAddress");
      final int _cursorIndexOfCheckoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutDescription");
      final int _cursorIndexOfCheckoutSensorData = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutSensorData");
      final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfOtEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "otSpanSeconds");
      final int _cursorIndexOfLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      final int _cursorIndexOfTaskSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskSystemId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfPersonSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "personSystemId");
      final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeCode");
      // Presized to the row count. No matching rows gives an empty list, never null.
      final List<EventlogPairView> _result = new ArrayList<EventlogPairView>(_cursor.getCount());
      // One EventlogPairView per joined row. A checkin linked to the same checkout as another
      // yields a separate entry.
      while(_cursor.moveToNext()) {
        final EventlogPairView _item;
        _item = new EventlogPairView();
        final Long _tmpCheckinId;
        if (_cursor.isNull(_cursorIndexOfCheckinId)) {
          _tmpCheckinId = null;
        } else {
          _tmpCheckinId = _cursor.getLong(_cursorIndexOfCheckinId);
        }
        _item.setCheckinId(_tmpCheckinId);
        final Date _tmpCheckinTime;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCheckinTime);
        _tmpCheckinTime = DateConverter.fromTimestamp(_tmp_2);
        _item.setCheckinTime(_tmpCheckinTime);
        final Long _tmpCheckinTimezone;
        if (_cursor.isNull(_cursorIndexOfCheckinTimezone)) {
          _tmpCheckinTimezone = null;
        } else {
          _tmpCheckinTimezone = _cursor.getLong(_cursorIndexOfCheckinTimezone);
        }
        _item.setCheckinTimezone(_tmpCheckinTimezone);
        final byte[] _tmpCheckinThumbnail;
        _tmpCheckinThumbnail = _cursor.getBlob(_cursorIndexOfCheckinThumbnail);
        _item.setCheckinThumbnail(_tmpCheckinThumbnail);
        final String _tmpCheckinLatitude;
        _tmpCheckinLatitude = _cursor.getString(_cursorIndexOfCheckinLatitude);
        _item.setCheckinLatitude(_tmpCheckinLatitude);
        final String _tmpCheckinLongitude;
        _tmpCheckinLongitude = _cursor.getString(_cursorIndexOfCheckinLongitude);
        _item.setCheckinLongitude(_tmpCheckinLongitude);
        final String _tmpCheckinAddress;
        _tmpCheckinAddress = _cursor.getString(_cursorIndexOfCheckinAddress);
        _item.setCheckinAddress(_tmpCheckinAddress);
        final String _tmpCheckinDescription;
        _tmpCheckinDescription = _cursor.getString(_cursorIndexOfCheckinDescription);
        _item.setCheckinDescription(_tmpCheckinDescription);
        final String _tmpCheckinSensorData;
        _tmpCheckinSensorData = _cursor.getString(_cursorIndexOfCheckinSensorData);
        _item.setCheckinSensorData(_tmpCheckinSensorData);
        final Long _tmpCheckoutId;
        if (_cursor.isNull(_cursorIndexOfCheckoutId)) {
          _tmpCheckoutId = null;
        } else {
          _tmpCheckoutId = _cursor.getLong(_cursorIndexOfCheckoutId);
        }
        _item.setCheckoutId(_tmpCheckoutId);
        final Date _tmpCheckoutTime;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCheckoutTime);
        _tmpCheckoutTime = DateConverter.fromTimestamp(_tmp_3);
        _item.setCheckoutTime(_tmpCheckoutTime);
        final Long _tmpCheckoutTimezone;
        if (_cursor.isNull(_cursorIndexOfCheckoutTimezone)) {
          _tmpCheckoutTimezone = null;
        } else {
          _tmpCheckoutTimezone = _cursor.getLong(_cursorIndexOfCheckoutTimezone);
        }
        _item.setCheckoutTimezone(_tmpCheckoutTimezone);
        final byte[] _tmpCheckoutThumbnail;
        _tmpCheckoutThumbnail = _cursor.getBlob(_cursorIndexOfCheckoutThumbnail);
        _item.setCheckoutThumbnail(_tmpCheckoutThumbnail);
        final String _tmpCheckoutLatitude;
        _tmpCheckoutLatitude = _cursor.getString(_cursorIndexOfCheckoutLatitude);
        _item.setCheckoutLatitude(_tmpCheckoutLatitude);
        final String _tmpCheckoutLongitude;
        _tmpCheckoutLongitude = _cursor.getString(_cursorIndexOfCheckoutLongitude);
        _item.setCheckoutLongitude(_tmpCheckoutLongitude);
        final String _tmpCheckoutAddress;
        _tmpCheckoutAddress = _cursor.getString(_cursorIndexOfCheckoutAddress);
        _item.setCheckoutAddress(_tmpCheckoutAddress);
        final String _tmpCheckoutDescription;
        _tmpCheckoutDescription = _cursor.getString(_cursorIndexOfCheckoutDescription);
        _item.setCheckoutDescription(_tmpCheckoutDescription);
        final String _tmpCheckoutSensorData;
        _tmpCheckoutSensorData = _cursor.getString(_cursorIndexOfCheckoutSensorData);
        _item.setCheckoutSensorData(_tmpCheckoutSensorData);
        final Date _tmpShiftStart;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfShiftStart);
        _tmpShiftStart = DateConverter.fromTimestamp(_tmp_4);
        _item.setShiftStart(_tmpShiftStart);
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
        // As in the single-event mapping, a NULL flag reads as false.
        final boolean _tmpOtEnabled;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfOtEnabled);
        _tmpOtEnabled = _tmp_5 != 0;
        _item.setOtEnabled(_tmpOtEnabled);
        final Date _tmpOtStart;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfOtStart);
        _tmpOtStart = DateConverter.fromTimestamp(_tmp_6);
        _item.setOtStart(_tmpOtStart);
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        _item.setOtSpanSeconds(_tmpOtSpanSeconds);
        final boolean _tmpLimitOT;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfLimitOT);
        _tmpLimitOT = _tmp_7 != 0;
        _item.setLimitOT(_tmpLimitOT);
        final Long _tmpMaxOT;
        if (_cursor.isNull(_cursorIndexOfMaxOT)) {
          _tmpMaxOT = null;
        } else {
          _tmpMaxOT = _cursor.getLong(_cursorIndexOfMaxOT);
        }
        _item.setMaxOT(_tmpMaxOT);
        // Null when the LEFT JOIN found no task for the checkin.
        final String _tmpTaskSystemId;
        _tmpTaskSystemId = _cursor.getString(_cursorIndexOfTaskSystemId);
        _item.setTaskSystemId(_tmpTaskSystemId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        _item.setTaskName(_tmpTaskName);
        final String _tmpPersonSystemId;
        _tmpPersonSystemId = _cursor.getString(_cursorIndexOfPersonSystemId);
        _item.setPersonSystemId(_tmpPersonSystemId);
        final String _tmpEmployeeCode;
        _tmpEmployeeCode = _cursor.getString(_cursorIndexOfEmployeeCode);
        _item.setEmployeeCode(_tmpEmployeeCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
