package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;
import com.microsoft.clarity.room.RoomDatabase;
import com.microsoft.clarity.room.RoomSQLiteQuery;
import com.microsoft.clarity.roomutil.CursorUtil;
import com.microsoft.clarity.roomutil.DBUtil;
import com.microsoft.clarity.roompaging.LimitOffsetDataSource;
import com.microsoft.clarity.paging.DataSource;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.view.EventlogWithPerson;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room access for the eventlog table. It offers an exact-match lookup, a per-person work-time
 * report split into monthly periods, and a paged event list filtered by person, task and shift
 * date. Every bound Date goes through DateConverter to text, so the SQL compares that text.
 */
public final class EventlogDao_Impl implements EventlogDao {
  private final RoomDatabase __db;

  /**
   * This converter is held as an instance because the compliance conversion is called on an
   * instance; the other conversions are static.
   */
  private final EnumTypeConverter __enumTypeConverter = new EnumTypeConverter();

  @Override
  public  Eventlog getMatchingEventlog(Long personId, Date eventTime, EventType eventType) {
    // This is an exact match on all three columns. A null argument binds NULL, and column=NULL is
    // never true in SQL, so any null argument returns null. eventTime is compared as the text
    // DateConverter produces, so the given Date must convert to exactly the stored text.
    final String _sql = "SELECT * FROM eventlog WHERE personId=? AND eventTime=? AND eventType=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    _argIndex = 2;
    final String _tmp = DateConverter.dateToTimestamp(eventTime);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    final String _tmp_1 = EnumTypeConverter.fromEventTypeToString(eventType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = CursorUtil.e(_cursor, "eventId");
      final int _cursorIndexOfEventOrigin = CursorUtil.e(_cursor, "eventOrigin");
      final int _cursorIndexOfPersonId = CursorUtil.e(_cursor, "personId");
      final int _cursorIndexOfTaskId = CursorUtil.e(_cursor, "taskId");
      final int _cursorIndexOfEventTimeLocal = CursorUtil.e(_cursor, "eventTimeLocal");
      final int _cursorIndexOfEventTime = CursorUtil.e(_cursor, "eventTime");
      final int _cursorIndexOfEventTimeZone = CursorUtil.e(_cursor, "eventTimeZone");
      final int _cursorIndexOfServerTime = CursorUtil.e(_cursor, "serverTime");
      final int _cursorIndexOfEventType = CursorUtil.e(_cursor, "eventType");
      final int _cursorIndexOfShiftStart = CursorUtil.e(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = CursorUtil.e(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = CursorUtil.e(_cursor, "workHours");
      final int _cursorIndexOfOtEnabled = CursorUtil.e(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = CursorUtil.e(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = CursorUtil.e(_cursor, "otSpanSeconds");
      final int _cursorIndexOfLimitOT = CursorUtil.e(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.e(_cursor, "maxOT");
      final int _cursorIndexOfLatitude = CursorUtil.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.e(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.e(_cursor, "address");
      final int _cursorIndexOfDescription = CursorUtil.e(_cursor, "description");
      final int _cursorIndexOfThumbnail = CursorUtil.e(_cursor, "thumbnail");
      final int _cursorIndexOfNextEventId = CursorUtil.e(_cursor, "nextEventId");
      final int _cursorIndexOfSensorData = CursorUtil.e(_cursor, "sensorData");
      final int _cursorIndexOfJobCode = CursorUtil.e(_cursor, "jobCode");
      final int _cursorIndexOfNonCompliance = CursorUtil.e(_cursor, "nonCompliance");
      final int _cursorIndexOfCompliance = CursorUtil.e(_cursor, "compliance");
      final int _cursorIndexOfSyncStatus = CursorUtil.e(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.e(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.e(_cursor, "modifiedAt");
      final Eventlog _result;
      // Only the first row is read; if several rows match, which one is returned depends on
      // SQLite's row order.
      if (_cursor.moveToFirst()) {
        _result = new Eventlog();
        final Long _tmpEventId;
        // getLong returns a primitive, so each nullable Long column is tested with isNull first to
        // keep NULL as null.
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
        final Date _tmpEventTimeLocal;
        _tmpEventTimeLocal = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTimeLocal));
        _result.setEventTimeLocal(_tmpEventTimeLocal);
        final Date _tmpEventTime;
        _tmpEventTime = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTime));
        _result.setEventTime(_tmpEventTime);
        final Long _tmpEventTimeZone;
        if (_cursor.isNull(_cursorIndexOfEventTimeZone)) {
          _tmpEventTimeZone = null;
        } else {
          _tmpEventTimeZone = _cursor.getLong(_cursorIndexOfEventTimeZone);
        }
        _result.setEventTimeZone(_tmpEventTimeZone);
        final Date _tmpServerTime;
        _tmpServerTime = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfServerTime));
        _result.setServerTime(_tmpServerTime);
        final EventType _tmpEventType;
        _tmpEventType = EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType));
        _result.setEventType(_tmpEventType);
        final Date _tmpShiftStart;
        _tmpShiftStart = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfShiftStart));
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
        final boolean _tmpOtEnabled;
        final int _tmp_2;
        // Booleans are stored as integer flags; any non-zero value reads as true.
        _tmp_2 = _cursor.getInt(_cursorIndexOfOtEnabled);
        _tmpOtEnabled = _tmp_2 != 0;
        _result.setOtEnabled(_tmpOtEnabled);
        final Date _tmpOtStart;
        _tmpOtStart = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfOtStart));
        _result.setOtStart(_tmpOtStart);
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        _result.setOtSpanSeconds(_tmpOtSpanSeconds);
        final boolean _tmpLimitOT;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLimitOT);
        _tmpLimitOT = _tmp_3 != 0;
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
        final Integer _tmp_4;
        // Compliance columns are nullable integers, and the converter receives null when the
        // column is NULL.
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
        final Date _tmpCreatedAt;
        _tmpCreatedAt = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt));
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        _tmpModifiedAt = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt));
        _result.setModifiedAt(_tmpModifiedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // This runs on every path, including an exception thrown by a converter. The cursor is
      // closed and the statement goes back to Room's shared pool, so the statement must not be
      // used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public  List<ReportView> getMonthlyWorkHourReport(final Long personId, final boolean isAdmin,
      final Date startDate, final Date endDate) {
    // Builds one row per person per reporting period. cloud_date is cross-joined with person, so
    // every person gets a row for every day in range even without events; the LEFT JOIN and the
    // outer CASE turn those days into 0. Each day is moved into the period that starts on
    // startDate's day of month. With a start day of 15, a day numbered 10 belongs to the previous
    // month's period and a day numbered 20 to the current month's, and both are labelled with day
    // 15. The '%d' values are two-digit zero-padded text, so comparing them as strings orders days
    // correctly. periodEnd is periodStart plus one month, minus one day, plus 23:59:59, so a
    // period starting on day 15 ends on day 14 of the next month at 23:59:59.
    final String _sql = "SELECT DATETIME(WORK_REPORT.cloudDate) AS periodStart,       DATETIME(WORK_REPORT.cloudDate, '1 months', '-1 days', '23 hours', '+59 minutes', '+59 seconds') AS periodEnd,       (CASE WHEN WORK_REPORT.workHours IS NULL THEN 0 ELSE CAST(WORK_REPORT.workHours AS INTEGER) END) AS workHours,        P.* FROM  (SELECT cloudDate,          personId,          SUM(workHours) AS workHours   FROM     (SELECT\t DATE(CASE WHEN STRFTIME('%d', cloudDate) < STRFTIME('%d', ?) THEN STRFTIME('%Y-%m', DATE(cloudDate, '-1 MONTHS')) ELSE STRFTIME('%Y-%m', cloudDate)END || STRFTIME('-%d', ?)) AS cloudDate,             CD.personId,             EVENT_PAIR.workHours      FROM        (SELECT DATE(cloudDate) AS cloudDate,                personId         FROM cloud_date         CROSS JOIN person         WHERE cloudDate BETWEEN ? AND ?   AND (? OR personId=?)) CD      LEFT JOIN        (SELECT eventPersonId,                shiftStart AS workDay,                SUM(CAST((JULIANDAY(checkoutTime) - JULIANDAY(checkInTime))*24*3600 AS INTEGER)) AS workHours         FROM           (SELECT CIN.personId AS eventPersonId,                   DATE(CIN.shiftStart) AS shiftStart,                   CIN.eventId AS checkinId,                   CIN.eventTime AS checkinTime,                   COUT.eventId AS checkoutId,                   COUT.eventTime AS checkoutTime            FROM eventlog CIN            INNER JOIN eventlog COUT ON CIN.nextEventId = COUT.eventId            WHERE CIN.shiftStart BETWEEN ? AND ?  AND (? OR CIN.personId=?)) AS EVENT_PAIR         GROUP BY eventPersonId,                  shiftStart) EVENT_PAIR ON cloudDate = DATE(EVENT_PAIR.workDay)      AND personId = EVENT_PAIR.eventPersonId      ORDER BY cloudDate,               personId)   GROUP BY cloudDate,            personId) AS WORK_REPORT LEFT JOIN person P ON WORK_REPORT.personId = P.personId";
    // Ten placeholders are bound strictly in text order. Positions 1–2 are startDate for the
    // day-of-month split, 3–4 the cloud_date range, 5–6 the person filter, 7–8 the shiftStart
    // range, and 9–10 the person filter again. Reordering the SQL requires reordering these binds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    int _argIndex = 1;
    final String _tmp = DateConverter.dateToTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1 = DateConverter.dateToTimestamp(startDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    final String _tmp_2 = DateConverter.dateToTimestamp(startDate);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_2);
    }
    _argIndex = 4;
    final String _tmp_3 = DateConverter.dateToTimestamp(endDate);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_3);
    }
    _argIndex = 5;
    // Bound as 1, (? OR personId=?) is true for every person; bound as 0, only the given personId
    // passes. A null personId with isAdmin false binds NULL, and personId=NULL is never true, so
    // the report comes back empty.
    _statement.bindLong(_argIndex, isAdmin ? 1 : 0);
    _argIndex = 6;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    _argIndex = 7;
    final String _tmp_4 = DateConverter.dateToTimestamp(startDate);
    if (_tmp_4 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_4);
    }
    _argIndex = 8;
    final String _tmp_5 = DateConverter.dateToTimestamp(endDate);
    if (_tmp_5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_5);
    }
    _argIndex = 9;
    // Carries the same values as positions 5 and 6, so the day grid and the event pairs are
    // filtered to the same people.
    _statement.bindLong(_argIndex, isAdmin ? 1 : 0);
    _argIndex = 10;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPeriodStart = CursorUtil.e(_cursor, "periodStart");
      final int _cursorIndexOfPeriodEnd = CursorUtil.e(_cursor, "periodEnd");
      // The query's workHours is a count of seconds. Each check-in is paired with the event its
      // nextEventId points to, and the Julian-day difference is multiplied by 24*3600: an 8-hour
      // pair gives 0.3333 × 86400 = 28800. Each pair is truncated to whole seconds before summing.
      // A pair is credited to the date of the check-in's shiftStart, even when the checkout falls
      // on a later day. checkInTime in the SUM matches the checkinTime alias because SQLite
      // identifiers are case-insensitive. Check-ins with no nextEventId find no checkout and add
      // nothing.
      final int _cursorIndexOfWorkHours = CursorUtil.e(_cursor, "workHours");
      final int _cursorIndexOfPersonId = CursorUtil.e(_cursor, "personId");
      final int _cursorIndexOfEmail = CursorUtil.e(_cursor, "email");
      final int _cursorIndexOfPassword = CursorUtil.e(_cursor, "password");
      final int _cursorIndexOfUsePassword = CursorUtil.e(_cursor, "usePassword");
      final int _cursorIndexOfEmployeeCode = CursorUtil.e(_cursor, "employeeCode");
      final int _cursorIndexOfBarCode = CursorUtil.e(_cursor, "barCode");
      final int _cursorIndexOfRfid = CursorUtil.e(_cursor, "rfid");
      final int _cursorIndexOfCardNumber = CursorUtil.e(_cursor, "cardNumber");
      final int _cursorIndexOfFirstName = CursorUtil.e(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.e(_cursor, "lastName");
      final int _cursorIndexOfPrimaryTelephone = CursorUtil.e(_cursor, "primaryTelephone");
      final int _cursorIndexOfAddress1 = CursorUtil.e(_cursor, "address1");
      final int _cursorIndexOfAddress2 = CursorUtil.e(_cursor, "address2");
      final int _cursorIndexOfCity = CursorUtil.e(_cursor, "city");
      final int _cursorIndexOfCountry = CursorUtil.e(_cursor, "country");
      final int _cursorIndexOfStateProvinceRegion = CursorUtil.e(_cursor, "stateProvinceRegion");
      final int _cursorIndexOfZipOrPostalCode = CursorUtil.e(_cursor, "zipOrPostalCode");
      final int _cursorIndexOfThumbnail = CursorUtil.e(_cursor, "thumbnail");
      final int _cursorIndexOfDeleted = CursorUtil.e(_cursor, "deleted");
      final int _cursorIndexOfBlocked = CursorUtil.e(_cursor, "blocked");
      final int _cursorIndexOfSystemId = CursorUtil.e(_cursor, "systemId");
      final int _cursorIndexOfSyncStatus = CursorUtil.e(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.e(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.e(_cursor, "modifiedAt");
      final List<ReportView> _result = new ArrayList<ReportView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReportView _item;
        _item = new ReportView();
        final Date _tmpPeriodStart;
        _tmpPeriodStart = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfPeriodStart));
        _item.setPeriodStart(_tmpPeriodStart);
        final Date _tmpPeriodEnd;
        _tmpPeriodEnd = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfPeriodEnd));
        _item.setPeriodEnd(_tmpPeriodEnd);
        final Long _tmpWorkHours;
        // The query's CASE turns a missing sum into 0, so rows from this query never hold NULL
        // here.
        if (_cursor.isNull(_cursorIndexOfWorkHours)) {
          _tmpWorkHours = null;
        } else {
          _tmpWorkHours = _cursor.getLong(_cursorIndexOfWorkHours);
        }
        _item.setWorkHours(_tmpWorkHours);
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _item.setPassword(_tmpPassword);
        final Boolean _tmpUsePassword;
        final Integer _tmp_6;
        // usePassword is tri-state: NULL stays null, 0 is false, and any other value is true.
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        _tmpUsePassword = _tmp_6 == null ? null : _tmp_6 != 0;
        _item.setUsePassword(_tmpUsePassword);
        final String _tmpEmployeeCode;
        _tmpEmployeeCode = _cursor.getString(_cursorIndexOfEmployeeCode);
        _item.setEmployeeCode(_tmpEmployeeCode);
        final String _tmpBarCode;
        _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
        _item.setBarCode(_tmpBarCode);
        final String _tmpRfid;
        _tmpRfid = _cursor.getString(_cursorIndexOfRfid);
        _item.setRfid(_tmpRfid);
        final String _tmpCardNumber;
        _tmpCardNumber = _cursor.getString(_cursorIndexOfCardNumber);
        _item.setCardNumber(_tmpCardNumber);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpPrimaryTelephone;
        _tmpPrimaryTelephone = _cursor.getString(_cursorIndexOfPrimaryTelephone);
        _item.setPrimaryTelephone(_tmpPrimaryTelephone);
        final String _tmpAddress1;
        _tmpAddress1 = _cursor.getString(_cursorIndexOfAddress1);
        _item.setAddress1(_tmpAddress1);
        final String _tmpAddress2;
        _tmpAddress2 = _cursor.getString(_cursorIndexOfAddress2);
        _item.setAddress2(_tmpAddress2);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpStateProvinceRegion;
        _tmpStateProvinceRegion = _cursor.getString(_cursorIndexOfStateProvinceRegion);
        _item.setStateProvinceRegion(_tmpStateProvinceRegion);
        final String _tmpZipOrPostalCode;
        _tmpZipOrPostalCode = _cursor.getString(_cursorIndexOfZipOrPostalCode);
        _item.setZipOrPostalCode(_tmpZipOrPostalCode);
        final byte[] _tmpThumbnail;
        _tmpThumbnail = _cursor.getBlob(_cursorIndexOfThumbnail);
        _item.setThumbnail(_tmpThumbnail);
        final boolean _tmpDeleted;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_7 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_8 != 0;
        _item.setBlocked(_tmpBlocked);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _item.setSystemId(_tmpSystemId);
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        final Date _tmpCreatedAt;
        _tmpCreatedAt = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt));
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        _tmpModifiedAt = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt));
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
  public DataSource.Factory getPageForTaskAndPerson(final Date from,
      final Date to, final boolean isUnassignedTaskFilterSet, final boolean showAllTasks,
      final Long selectedTaskId, final boolean isAdmin,
      final Long selectedPersonId) {
    // BASE pairs each event with the event whose nextEventId points to it, which gives
    // previousEventId. The LEFT JOIN keeps events with no predecessor, with previousEventId null.
    // An event pointed to by several events appears once per pointer. The INNER JOIN to person
    // drops events whose personId matches no person.
    final String _sql = "SELECT    BASE.eventId,    BASE.personId,    BASE.taskId,    E.eventTime,    E.eventTimeZone,    E.eventType,    E.shiftStart,    E.latitude,    E.longitude,    E.address,    E.description,    E.modifiedAt,    E.thumbnail,    BASE.previousEventId,    BASE.nextEventId,    P.firstName,    P.lastName,    P.employeeCode FROM    (       SELECT          CO.eventId AS eventId,          CO.personId AS personId,          CO.taskId AS taskId,          CO.nextEventId AS nextEventId,          CIN.eventId AS previousEventId       FROM          eventlog CO          LEFT JOIN             eventlog CIN             ON CO.eventId = CIN.nextEventId       ORDER BY          CO.eventTime ASC    )    AS BASE    INNER JOIN       eventlog E       ON BASE.eventId = E.eventId    INNER JOIN       person P       ON BASE.personId = P.personId    LEFT JOIN       task T       ON BASE.taskId = T.taskId WHERE    (       ?       OR P.personId = ?    )    AND    (       ?       OR       (          ?          AND BASE.taskId IS NULL       )       OR       (          NOT ?          AND BASE.taskId = ?       )    )    AND E.shiftStart BETWEEN ? AND ?";
    // Eight placeholders are bound in text order: 1 isAdmin, 2 the person, 3 showAllTasks, 4 and 5
    // the unassigned-task flag, 6 the task id, and 7–8 the shiftStart range.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    // Bound as 1, the person clause accepts every person; bound as 0 with a null selectedPersonId,
    // no row passes.
    _statement.bindLong(_argIndex, isAdmin ? 1 : 0);
    _argIndex = 2;
    if (selectedPersonId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, selectedPersonId);
    }
    _argIndex = 3;
    // The task clause is a priority chain. If showAllTasks is true, every row passes. Otherwise,
    // if the unassigned flag is set, only rows without a task pass. Otherwise, only rows whose
    // taskId equals selectedTaskId pass. With both flags false and a null selectedTaskId, no row
    // passes.
    _statement.bindLong(_argIndex, showAllTasks ? 1 : 0);
    _argIndex = 4;
    _statement.bindLong(_argIndex, isUnassignedTaskFilterSet ? 1 : 0);
    _argIndex = 5;
    // This is the same flag again, for the NOT ? branch. Positions 4 and 5 must stay equal, or
    // both task branches could apply at once.
    _statement.bindLong(_argIndex, isUnassignedTaskFilterSet ? 1 : 0);
    _argIndex = 6;
    if (selectedTaskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, selectedTaskId);
    }
    _argIndex = 7;
    final String _tmp = DateConverter.dateToTimestamp(from);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 8;
    final String _tmp_1 = DateConverter.dateToTimestamp(to);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // Arguments are bound once, here, and the same statement is shared by every data source this
    // factory creates, so new filter values need a new call. Each source runs the query page by
    // page with limit and offset. Writes to eventlog, person or task invalidate a source so the
    // pager builds a fresh one.
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource<EventlogWithPerson> create() {
        return new LimitOffsetDataSource<EventlogWithPerson>(__db, _statement, false, new String[]{"eventlog","person","task"}) {
          @Override
          protected List<EventlogWithPerson> convertRows(final Cursor cursor) {
            final int _cursorIndexOfEventId = CursorUtil.e(cursor, "eventId");
            final int _cursorIndexOfPersonId = CursorUtil.e(cursor, "personId");
            final int _cursorIndexOfTaskId = CursorUtil.e(cursor, "taskId");
            final int _cursorIndexOfEventTime = CursorUtil.e(cursor, "eventTime");
            final int _cursorIndexOfEventTimeZone = CursorUtil.e(cursor, "eventTimeZone");
            final int _cursorIndexOfEventType = CursorUtil.e(cursor, "eventType");
            final int _cursorIndexOfShiftStart = CursorUtil.e(cursor, "shiftStart");
            final int _cursorIndexOfLatitude = CursorUtil.e(cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.e(cursor, "longitude");
            final int _cursorIndexOfAddress = CursorUtil.e(cursor, "address");
            final int _cursorIndexOfDescription = CursorUtil.e(cursor, "description");
            final int _cursorIndexOfModifiedAt = CursorUtil.e(cursor, "modifiedAt");
            final int _cursorIndexOfThumbnail = CursorUtil.e(cursor, "thumbnail");
            final int _cursorIndexOfPreviousEventId = CursorUtil.e(cursor, "previousEventId");
            final int _cursorIndexOfNextEventId = CursorUtil.e(cursor, "nextEventId");
            final int _cursorIndexOfFirstName = CursorUtil.e(cursor, "firstName");
            final int _cursorIndexOfLastName = CursorUtil.e(cursor, "lastName");
            final int _cursorIndexOfEmployeeCode = CursorUtil.e(cursor, "employeeCode");
            final List<EventlogWithPerson> _result = new ArrayList<EventlogWithPerson>(cursor.getCount());
            while(cursor.moveToNext()) {
              final EventlogWithPerson _item;
              _item = new EventlogWithPerson();
              final Long _tmpEventId;
              if (cursor.isNull(_cursorIndexOfEventId)) {
                _tmpEventId = null;
              } else {
                _tmpEventId = cursor.getLong(_cursorIndexOfEventId);
              }
              _item.setEventId(_tmpEventId);
              final Long _tmpPersonId;
              if (cursor.isNull(_cursorIndexOfPersonId)) {
                _tmpPersonId = null;
              } else {
                _tmpPersonId = cursor.getLong(_cursorIndexOfPersonId);
              }
              _item.setPersonId(_tmpPersonId);
              final Long _tmpTaskId;
              if (cursor.isNull(_cursorIndexOfTaskId)) {
                _tmpTaskId = null;
              } else {
                _tmpTaskId = cursor.getLong(_cursorIndexOfTaskId);
              }
              _item.setTaskId(_tmpTaskId);
              final Date _tmpEventTime;
              _tmpEventTime = DateConverter.fromTimestamp(cursor.getString(_cursorIndexOfEventTime));
              _item.setEventTime(_tmpEventTime);
              final Long _tmpEventTimeZone;
              if (cursor.isNull(_cursorIndexOfEventTimeZone)) {
                _tmpEventTimeZone = null;
              } else {
                _tmpEventTimeZone = cursor.getLong(_cursorIndexOfEventTimeZone);
              }
              _item.setEventTimeZone(_tmpEventTimeZone);
              final EventType _tmpEventType;
              _tmpEventType = EnumTypeConverter.fromStringToEventType(cursor.getString(_cursorIndexOfEventType));
              _item.setEventType(_tmpEventType);
              final Date _tmpShiftStart;
              _tmpShiftStart = DateConverter.fromTimestamp(cursor.getString(_cursorIndexOfShiftStart));
              _item.setShiftStart(_tmpShiftStart);
              final String _tmpLatitude;
              _tmpLatitude = cursor.getString(_cursorIndexOfLatitude);
              _item.setLatitude(_tmpLatitude);
              final String _tmpLongitude;
              _tmpLongitude = cursor.getString(_cursorIndexOfLongitude);
              _item.setLongitude(_tmpLongitude);
              final String _tmpAddress;
              _tmpAddress = cursor.getString(_cursorIndexOfAddress);
              _item.setAddress(_tmpAddress);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final Date _tmpModifiedAt;
              _tmpModifiedAt = DateConverter.fromTimestamp(cursor.getString(_cursorIndexOfModifiedAt));
              _item.setModifiedAt(_tmpModifiedAt);
              final byte[] _tmpThumbnail;
              _tmpThumbnail = cursor.getBlob(_cursorIndexOfThumbnail);
              _item.setThumbnail(_tmpThumbnail);
              final Long _tmpPreviousEventId;
              if (cursor.isNull(_cursorIndexOfPreviousEventId)) {
                _tmpPreviousEventId = null;
              } else {
                _tmpPreviousEventId = cursor.getLong(_cursorIndexOfPreviousEventId);
              }
              _item.setPreviousEventId(_tmpPreviousEventId);
              final Long _tmpNextEventId;
              if (cursor.isNull(_cursorIndexOfNextEventId)) {
                _tmpNextEventId = null;
              } else {
                _tmpNextEventId = cursor.getLong(_cursorIndexOfNextEventId);
              }
              _item.setNextEventId(_tmpNextEventId);
              final String _tmpFirstName;
              _tmpFirstName = cursor.getString(_cursorIndexOfFirstName);
              _item.setFirstName(_tmpFirstName);
              final String _tmpLastName;
              _tmpLastName = cursor.getString(_cursorIndexOfLastName);
              _item.setLastName(_tmpLastName);
              final String _tmpEmployeeCode;
              _tmpEmployeeCode = cursor.getString(_cursorIndexOfEmployeeCode);
              _item.setEmployeeCode(_tmpEmployeeCode);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
