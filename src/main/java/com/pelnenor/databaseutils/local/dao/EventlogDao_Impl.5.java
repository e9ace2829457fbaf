package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;
import com.microsoft.clarity.room.RoomDatabase;
import com.microsoft.clarity.room.RoomSQLiteQuery;
import com.microsoft.clarity.roomutil.CursorUtil;
import com.microsoft.clarity.roomutil.DBUtil;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventlogDao_Impl implements EventlogDao {
  // An instance is kept because intToComplianceValueType is called on an object, while the other
  // enum conversions here are static.
  private final EnumTypeConverter __enumTypeConverter = new EnumTypeConverter();

  private final RoomDatabase __db;

  @Override
  public Eventlog getCoupledCheckinEvent(Long checkoutId) {
    // A check-in row points to its checkout through nextEventId, so this looks up the check-in
    // that was closed by the given checkout. A null checkoutId binds NULL, "= NULL" matches no
    // row, and the method returns null.
    final String _sql = "SELECT * FROM eventlog WHERE nextEventId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (checkoutId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, checkoutId);
    }
    // This is a blocking query, and Room rejects it when it runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor, and null means the query gets no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read. A missing column throws
      // instead of silently reading the wrong field.
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "eventOrigin");
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfEventTimeLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimeLocal");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
      final int _cursorIndexOfEventTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimeZone");
      final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfShiftAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfOtEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtSpan = CursorUtil.getColumnIndexOrThrow(_cursor, "otSpanSeconds");
      final int _cursorIndexOfLimitOt = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOt = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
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
      // Only the first matching row is mapped. Any further rows that share the same nextEventId
      // are ignored, and no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new Eventlog();
        _result.setEventId(_cursor.isNull(_cursorIndexOfEventId) ? null : _cursor.getLong(_cursorIndexOfEventId));
        _result.setEventOrigin(EnumTypeConverter.fromStringToEventOrigin(_cursor.getString(_cursorIndexOfEventOrigin)));
        _result.setPersonId(_cursor.isNull(_cursorIndexOfPersonId) ? null : _cursor.getLong(_cursorIndexOfPersonId));
        _result.setTaskId(_cursor.isNull(_cursorIndexOfTaskId) ? null : _cursor.getLong(_cursorIndexOfTaskId));
        _result.setEventTimeLocal(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTimeLocal)));
        _result.setEventTime(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTime)));
        _result.setEventTimeZone(_cursor.isNull(_cursorIndexOfEventTimeZone) ? null : _cursor.getLong(_cursorIndexOfEventTimeZone));
        _result.setServerTime(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfServerTime)));
        _result.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        _result.setShiftStart(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfShiftAt)));
        _result.setShiftSpanSeconds(_cursor.isNull(_cursorIndexOfShiftSpan) ? null : _cursor.getLong(_cursorIndexOfShiftSpan));
        _result.setWorkHours(_cursor.isNull(_cursorIndexOfWorkHours) ? null : _cursor.getLong(_cursorIndexOfWorkHours));
        final int _tmp;
        // The flag is read without a null check, and any nonzero value becomes true.
        _tmp = _cursor.getInt(_cursorIndexOfOtEnabled);
        _result.setOtEnabled(_tmp != 0);
        _result.setOtStart(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfOtStartAt)));
        _result.setOtSpanSeconds(_cursor.isNull(_cursorIndexOfOtSpan) ? null : _cursor.getLong(_cursorIndexOfOtSpan));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLimitOt);
        _result.setLimitOT(_tmp_1 != 0);
        _result.setMaxOT(_cursor.isNull(_cursorIndexOfMaxOt) ? null : _cursor.getLong(_cursorIndexOfMaxOt));
        _result.setLatitude(_cursor.getString(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getString(_cursorIndexOfLongitude));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setThumbnail(_cursor.getBlob(_cursorIndexOfThumbnail));
        _result.setNextEventId(_cursor.isNull(_cursorIndexOfNextEventId) ? null : _cursor.getLong(_cursorIndexOfNextEventId));
        _result.setSensorData(_cursor.getString(_cursorIndexOfSensorData));
        _result.setJobCode(_cursor.getString(_cursorIndexOfJobCode));
        // The value is read as a nullable Integer so that a NULL column reaches the converter as
        // null rather than as 0.
        final Integer _tmp_2;
        if(_cursor.isNull(_cursorIndexOfNonCompliance)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfNonCompliance);
        }
        _result.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_2));
        final Integer _tmp_3;
        if(_cursor.isNull(_cursorIndexOfCompliance)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfCompliance);
        }
        _result.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_3));
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        _result.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
        _result.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is returned to Room's pool even when mapping
      // throws. _statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReportView> getDailyWorkHourReport(Long personId, boolean allPersons, Date periodStart, Date periodEnd) {
    // For each calendar date in cloud_date between the bounds, the query makes one row per person,
    // even for people with no events that day. It then pairs each check-in with its checkout
    // through nextEventId and sums their difference in seconds per person and shift day. Example:
    // a check-in at 08:00 and a checkout at 16:30 give 0.354166… days × 24 × 3600 = 30600. A day
    // with no pair reports 0, not NULL.
    final String _sql = "SELECT P.*,       DATETIME(WORK_REPORT.cloudDate) AS periodStart,       DATETIME(WORK_REPORT.cloudDate, '23 hours', '+59 minutes', '+59 seconds') AS periodEnd,      DATETIME(WORK_REPORT.cloudDate) AS date,       (CASE WHEN WORK_REPORT.workHours IS NULL THEN 0 ELSE CAST(WORK_REPORT.workHours AS INTEGER) END) AS workHours,       DATETIME(WORK_REPORT.lastCheckin) AS lastCheckin,       DATETIME(WORK_REPORT.lastCheckout) AS lastCheckout FROM  (SELECT CD.*,          EVENT_PAIR.workHours,          EVENT_PAIR.lastCheckin,          EVENT_PAIR.lastCheckout   FROM     (SELECT DATE(cloudDate) AS cloudDate,             personId      FROM cloud_date      CROSS JOIN person      WHERE cloudDate BETWEEN ? AND ?   AND (? OR personId=?)) CD   LEFT JOIN     (SELECT eventPersonId,             DATE(workDay) AS workDay,              SUM(CAST((JULIANDAY(checkoutTime) - JULIANDAY(checkInTime))*24*3600 AS INTEGER)) AS workHours,             MAX(checkinTime) AS lastCheckin,             MAX(checkoutTime) AS lastCheckout      FROM        (SELECT CIN.personId AS eventPersonId,                CIN.shiftStart AS workDay,                CIN.eventId AS checkinId,                CIN.eventTime AS checkinTime,                COUT.eventId AS checkoutId,                COUT.eventTime AS checkoutTime         FROM eventlog CIN         INNER JOIN eventlog COUT ON CIN.nextEventId = COUT.eventId         WHERE CIN.shiftStart BETWEEN ? AND ?  AND (? OR CIN.personId=?)) AS EVENT_PAIR      GROUP BY eventPersonId, workDay) EVENT_PAIR ON cloudDate = DATE(EVENT_PAIR.workDay)   AND personId = EVENT_PAIR.eventPersonId   ORDER BY cloudDate,            personId) AS WORK_REPORT LEFT JOIN person P ON WORK_REPORT.personId = P.personId";
    // There are 8 placeholders. Both inner queries repeat the same four filters in the order
    // periodStart, periodEnd, allPersons, personId, so the bindings below must follow that order
    // twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    // If either date converts to null, BETWEEN against NULL matches nothing and the report is
    // empty. Both bounds are inclusive.
    final String _tmp = DateConverter.dateToTimestamp(periodStart);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1 = DateConverter.dateToTimestamp(periodEnd);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    // allPersons is bound as 1 or 0, so "(? OR personId=?)" passes every row when it is 1. When it
    // is 0 and personId is null, the comparison with NULL is never true and the list comes back
    // empty.
    final int _tmp_2 = allPersons ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_2);
    _argIndex = 4;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    _argIndex = 5;
    final String _tmp_3 = DateConverter.dateToTimestamp(periodStart);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_3);
    }
    _argIndex = 6;
    final String _tmp_4 = DateConverter.dateToTimestamp(periodEnd);
    if (_tmp_4 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_4);
    }
    _argIndex = 7;
    final int _tmp_5 = allPersons ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_5);
    _argIndex = 8;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfUsePassword = CursorUtil.getColumnIndexOrThrow(_cursor, "usePassword");
      final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeCode");
      final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
      final int _cursorIndexOfRfid = CursorUtil.getColumnIndexOrThrow(_cursor, "rfid");
      final int _cursorIndexOfCardNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cardNumber");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfPrimaryTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryTelephone");
      final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
      final int _cursorIndexOfAddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address2");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfStateProvinceRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "stateProvinceRegion");
      final int _cursorIndexOfZipOrPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipOrPostalCode");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final int _cursorIndexOfPeriodStart = CursorUtil.getColumnIndexOrThrow(_cursor, "periodStart");
      final int _cursorIndexOfPeriodEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "periodEnd");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfLastCheckin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckin");
      final int _cursorIndexOfLastCheckout = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckout");
      // The list is presized from the row count. No rows gives an empty list, never null.
      final List<ReportView> _result = new ArrayList<ReportView>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportView _item;
        _item = new ReportView();
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        final Integer _tmpUsePassword;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmpUsePassword = null;
        } else {
          _tmpUsePassword = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        // This keeps three states: a NULL column stays null instead of becoming false.
        _item.setUsePassword(_tmpUsePassword == null ? null : _tmpUsePassword != 0);
        _item.setEmployeeCode(_cursor.getString(_cursorIndexOfEmployeeCode));
        _item.setBarCode(_cursor.getString(_cursorIndexOfBarCode));
        _item.setRfid(_cursor.getString(_cursorIndexOfRfid));
        _item.setCardNumber(_cursor.getString(_cursorIndexOfCardNumber));
        _item.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _item.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _item.setPrimaryTelephone(_cursor.getString(_cursorIndexOfPrimaryTelephone));
        _item.setAddress1(_cursor.getString(_cursorIndexOfAddress1));
        _item.setAddress2(_cursor.getString(_cursorIndexOfAddress2));
        _item.setCity(_cursor.getString(_cursorIndexOfCity));
        _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _item.setStateProvinceRegion(_cursor.getString(_cursorIndexOfStateProvinceRegion));
        _item.setZipOrPostalCode(_cursor.getString(_cursorIndexOfZipOrPostalCode));
        _item.setThumbnail(_cursor.getBlob(_cursorIndexOfThumbnail));
        final boolean _tmpDeleted;
        final int _tmp_6;
        // Stored as an integer, and any nonzero value counts as deleted.
        _tmp_6 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_6 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_7 != 0;
        _item.setBlocked(_tmpBlocked);
        _item.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        _item.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
        _item.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
        _item.setPeriodStart(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfPeriodStart)));
        _item.setPeriodEnd(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfPeriodEnd)));
        final Long _tmpWorkHours;
        if (_cursor.isNull(_cursorIndexOfWorkHours)) {
          _tmpWorkHours = null;
        } else {
          _tmpWorkHours = _cursor.getLong(_cursorIndexOfWorkHours);
        }
        _item.setWorkHours(_tmpWorkHours);
        _item.setLastCheckin(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfLastCheckin)));
        _item.setLastCheckout(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfLastCheckout)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getEventlogCount() {
    // COUNT always yields exactly one non-null row, so the result is 0 for an empty table. The
    // null branches below are never taken for this query.
    final String _sql = "SELECT COUNT(E.eventId) FROM  eventlog E";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      if(_cursor.moveToFirst()) {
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
      _cursor.close();
      _statement.release();
    }
  }

}
