package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.view.EventlogReportView;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Room implementation of EventlogDao: the eventlog queries read report, sync and plain
// eventlog rows from the database and map them to views.
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventlogDao_Impl implements EventlogDao {
  // This converter instance serves only intToComplianceValueType. All other conversions in this
  // class are static calls.
  private final EnumTypeConverter __enumTypeConverter = new EnumTypeConverter();

  private final RoomDatabase __db;

  @Override
  public List<EventlogReportView> getEventlogReport(final Long personId,
      final boolean fetchAllPersons, final Date startDate, final Date endDate) {
    // The first placeholder takes the fetchAllPersons flag as 1 or 0. With 1, the OR is true for
    // every row and personId is ignored. With 0 and personId 7, only person 7 matches. With 0 and
    // a null personId, E.personId = NULL never holds, so the list is empty.
    final String _sql = "SELECT P.*,  E.shiftStart, E.eventTime, E.eventTimeZone, E.eventType  "
        + "FROM eventlog E "
        + "INNER JOIN person P ON E.personId = P.personId "
        + "WHERE (? OR E.personId=?)"
        + " AND E.shiftStart BETWEEN ? AND ? "
        + "ORDER BY  E.eventTime ASC, "
        + "P.firstName ASC";
    // The count argument must equal the number of ? placeholders, here four. Bind indexes start at
    // 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // SQLite has no boolean type, so the flag is bound as 1 or 0 for the OR test.
    _statement.bindLong(_argIndex, fetchAllPersons ? 1L : 0L);
    _argIndex = 2;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    _argIndex = 3;
    final String _tmp = DateConverter.dateToTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 4;
    final String _tmp_1 = DateConverter.dateToTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // Room throws here if this blocking query is called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The cursor must be closed by the finally block below, on every path including a mapping
    // exception.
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
      final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
      final int _cursorIndexOfEventTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimeZone");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      // getCount sizes the list once. An empty result yields an empty list, never null.
      final List<EventlogReportView> _result = new ArrayList<EventlogReportView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventlogReportView _item;
        _item = new EventlogReportView();
        final Long _tmpPersonId;
        // The isNull check keeps a NULL id as null. getLong alone would give a number, so null
        // could not be told apart from a real value.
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
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        // usePassword has three states: NULL stays null, and any non-zero integer means true.
        _tmpUsePassword = _tmp_2 == null ? null : _tmp_2 != 0;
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
        final int _tmp_3;
        // deleted and blocked are primitive booleans and have no null check. Any non-zero value
        // reads as true.
        _tmp_3 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_4 != 0;
        _item.setBlocked(_tmpBlocked);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _item.setSystemId(_tmpSystemId);
        // syncStatus and eventType go through static converters. The instance field is used only
        // for the compliance integers.
        _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        final Date _tmpCreatedAt;
        _tmpCreatedAt = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt));
        _item.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        _tmpModifiedAt = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt));
        _item.setModifiedAt(_tmpModifiedAt);
        final Date _tmpShiftStart;
        _tmpShiftStart = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfShiftStart));
        _item.setShiftStart(_tmpShiftStart);
        final Date _tmpEventTime;
        _tmpEventTime = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTime));
        _item.setEventTime(_tmpEventTime);
        final Long _tmpEventTimeZone;
        if (_cursor.isNull(_cursorIndexOfEventTimeZone)) {
          _tmpEventTimeZone = null;
        } else {
          _tmpEventTimeZone = _cursor.getLong(_cursorIndexOfEventTimeZone);
        }
        _item.setEventTimeZone(_tmpEventTimeZone);
        _item.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released. After release the statement may be
      // handed out again by Room's pool and must not be touched.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncEventlogView> getEventlogViews(final Date syncStartDate) {
    // Pairing works through nextEventId. When eventType equals 0 the paired event is the one this
    // row points to (E_COUT); otherwise it is the event whose nextEventId points back to this row
    // (E_CIN). For example, event 5 with eventType 0 and nextEventId 9 pairs with 9, and event 9
    // of another type pairs with 5. Rows with no link get NULL paired columns.
    final String _sql = "SELECT E.eventId AS eventId, E.eventTime AS eventTime, E.eventTimeZone AS eventTimezone, E.latitude AS eventLatitude, E.longitude AS eventLongitude, E.address AS eventAddress, E.description AS eventDescription, E.eventType AS eventType, P.systemId AS personSystemId, T.systemId AS taskSystemId, P.employeeCode AS employeeCode, T.name AS taskName, E.shiftStart AS shiftStart, E.shiftSpanSeconds AS shiftSpanSeconds, E.workHours AS workHours, E.isOtEnabled AS isOtEnabled, E.otStart AS otStart, E.otSpanSeconds AS otSpanSeconds, E.isLimitOT AS isLimitOT, E.maxot AS maxOT, E.compliance AS compliance, E.nonCompliance AS nonCompliance, 0 AS 'delete', NULL AS appointmentSystemId, CASE WHEN E.eventType = 0 THEN E_COUT.eventId ELSE E_CIN.eventId END AS pairedEventId, CASE WHEN E.eventType = 0 THEN E_COUT.eventTime ELSE E_CIN.eventTime END AS pairedEventTime, CASE WHEN E.eventType = 0 THEN E_COUT.eventTimeZone ELSE E_CIN.eventTimeZone END AS pairedEventTimezone, CASE WHEN E.eventType = 0 THEN E_COUT.eventType ELSE E_CIN.eventType END AS pairedEventType FROM eventlog E LEFT JOIN eventlog E_COUT ON E.nextEventId = E_COUT.eventId LEFT JOIN eventlog E_CIN ON E.eventId = E_CIN.nextEventId INNER JOIN person P ON E.personId = P.personId LEFT JOIN task T ON E.taskId = T.taskId WHERE E.syncStatus = 'PENDING' AND E.eventTime <?";
    // There is one placeholder, the upper time bound. A null syncStartDate binds NULL, and the <
    // test then matches nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = DateConverter.dateToTimestamp(syncStartDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
      final int _cursorIndexOfEventTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimezone");
      // Latitude and longitude are read as text in this view, while getEventlogs reads the same
      // columns as Double.
      final int _cursorIndexOfEventLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "eventLatitude");
      final int _cursorIndexOfEventLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "eventLongitude");
      final int _cursorIndexOfEventAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAddress");
      final int _cursorIndexOfEventDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDescription");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfPersonSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "personSystemId");
      final int _cursorIndexOfTaskSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskSystemId");
      final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeCode");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfIsOtEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      final int _cursorIndexOfCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "compliance");
      final int _cursorIndexOfNonCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "nonCompliance");
      // The lookup name must match the quoted alias in the query exactly. Otherwise
      // getColumnIndexOrThrow fails.
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
      final int _cursorIndexOfAppointmentSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentSystemId");
      // The four paired columns come from the CASE expressions. They are all NULL together when
      // the chosen join found no event.
      final int _cursorIndexOfPairedEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "pairedEventId");
      final int _cursorIndexOfPairedEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pairedEventTime");
      final int _cursorIndexOfPairedEventTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "pairedEventTimezone");
      final int _cursorIndexOfPairedEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairedEventType");
      final List<SyncEventlogView> _result = new ArrayList<SyncEventlogView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SyncEventlogView _item;
        _item = new SyncEventlogView();
        final Long _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        }
        _item.setEventId(_tmpEventId);
        final Date _tmpEventTime;
        _tmpEventTime = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTime));
        _item.setEventTime(_tmpEventTime);
        final Long _tmpEventTimezone;
        if (_cursor.isNull(_cursorIndexOfEventTimezone)) {
          _tmpEventTimezone = null;
        } else {
          _tmpEventTimezone = _cursor.getLong(_cursorIndexOfEventTimezone);
        }
        _item.setEventTimezone(_tmpEventTimezone);
        final String _tmpEventLatitude;
        _tmpEventLatitude = _cursor.getString(_cursorIndexOfEventLatitude);
        _item.setEventLatitude(_tmpEventLatitude);
        final String _tmpEventLongitude;
        _tmpEventLongitude = _cursor.getString(_cursorIndexOfEventLongitude);
        _item.setEventLongitude(_tmpEventLongitude);
        final String _tmpEventAddress;
        _tmpEventAddress = _cursor.getString(_cursorIndexOfEventAddress);
        _item.setEventAddress(_tmpEventAddress);
        final String _tmpEventDescription;
        _tmpEventDescription = _cursor.getString(_cursorIndexOfEventDescription);
        _item.setEventDescription(_tmpEventDescription);
        _item.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        final String _tmpPersonSystemId;
        _tmpPersonSystemId = _cursor.getString(_cursorIndexOfPersonSystemId);
        _item.setPersonSystemId(_tmpPersonSystemId);
        final String _tmpTaskSystemId;
        _tmpTaskSystemId = _cursor.getString(_cursorIndexOfTaskSystemId);
        _item.setTaskSystemId(_tmpTaskSystemId);
        final String _tmpEmployeeCode;
        _tmpEmployeeCode = _cursor.getString(_cursorIndexOfEmployeeCode);
        _item.setEmployeeCode(_tmpEmployeeCode);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        _item.setTaskName(_tmpTaskName);
        final Date _tmpShiftStart;
        _tmpShiftStart = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfShiftStart));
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
        final boolean _tmpIsOtEnabled;
        final int _tmp_1;
        // isOtEnabled and isLimitOT are read as primitives, so a missing value cannot be kept as
        // null.
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsOtEnabled);
        _tmpIsOtEnabled = _tmp_1 != 0;
        _item.setOtEnabled(_tmpIsOtEnabled);
        final Date _tmpOtStart;
        _tmpOtStart = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfOtStart));
        _item.setOtStart(_tmpOtStart);
        final Long _tmpOtSpanSeconds;
        if (_cursor.isNull(_cursorIndexOfOtSpanSeconds)) {
          _tmpOtSpanSeconds = null;
        } else {
          _tmpOtSpanSeconds = _cursor.getLong(_cursorIndexOfOtSpanSeconds);
        }
        _item.setOtSpanSeconds(_tmpOtSpanSeconds);
        final boolean _tmpIsLimitOT;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLimitOT);
        _tmpIsLimitOT = _tmp_2 != 0;
        _item.setLimitOT(_tmpIsLimitOT);
        final Long _tmpMaxOT;
        if (_cursor.isNull(_cursorIndexOfMaxOT)) {
          _tmpMaxOT = null;
        } else {
          _tmpMaxOT = _cursor.getLong(_cursorIndexOfMaxOT);
        }
        _item.setMaxOT(_tmpMaxOT);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCompliance)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfCompliance);
        }
        // Compliance values are stored as integers. A NULL is passed to the converter as null
        // rather than as 0.
        _item.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_3));
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNonCompliance)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfNonCompliance);
        }
        _item.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_4));
        final Boolean _tmpDelete;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDelete)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfDelete);
        }
        // delete is always the constant 0 in this query, so this always yields false.
        _tmpDelete = _tmp_5 == null ? null : _tmp_5 != 0;
        _item.setDelete(_tmpDelete);
        final String _tmpAppointmentSystemId;
        _tmpAppointmentSystemId = _cursor.getString(_cursorIndexOfAppointmentSystemId);
        _item.setAppointmentSystemId(_tmpAppointmentSystemId);
        final Long _tmpPairedEventId;
        if (_cursor.isNull(_cursorIndexOfPairedEventId)) {
          _tmpPairedEventId = null;
        } else {
          _tmpPairedEventId = _cursor.getLong(_cursorIndexOfPairedEventId);
        }
        _item.setPairedEventId(_tmpPairedEventId);
        final Date _tmpPairedEventTime;
        _tmpPairedEventTime = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfPairedEventTime));
        _item.setPairedEventTime(_tmpPairedEventTime);
        final Long _tmpPairedEventTimezone;
        if (_cursor.isNull(_cursorIndexOfPairedEventTimezone)) {
          _tmpPairedEventTimezone = null;
        } else {
          _tmpPairedEventTimezone = _cursor.getLong(_cursorIndexOfPairedEventTimezone);
        }
        _item.setPairedEventTimezone(_tmpPairedEventTimezone);
        // pairedEventType uses the same converter as eventType, and gets a null string when there
        // is no paired event.
        _item.setPairedEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfPairedEventType)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventlogView> getEventlogs(final Long personId, final Date startDate,
      final Date endDate) {
    // eventTime is selected twice, under eventTime and eventDate, so both fields get the same
    // instant as separate Date objects. A null personId matches no rows because E.personId = NULL
    // is never true.
    final String _sql = "SELECT E.eventId AS eventId,  E.eventTime AS eventTime, E.eventTime AS eventDate, E.eventTimeZone AS timeZone, E.description AS description, E.latitude AS latitude, E.longitude AS longitude, E.address AS address, E.eventType AS eventType, E.eventOrigin AS eventOrigin, E.createdAt AS eventCreatedAt, E.modifiedAt AS eventModifiedAt FROM eventlog E WHERE E.personId = ? AND E.shiftStart BETWEEN ? AND ? ORDER BY  E.eventTime ASC";
    // There are three placeholders: personId, then the inclusive start and end of the shiftStart
    // range.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    _argIndex = 2;
    final String _tmp = DateConverter.dateToTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    final String _tmp_1 = DateConverter.dateToTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
      final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      final int _cursorIndexOfEventOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "eventOrigin");
      final int _cursorIndexOfEventCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "eventCreatedAt");
      final int _cursorIndexOfEventModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "eventModifiedAt");
      final List<EventlogView> _result = new ArrayList<EventlogView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventlogView _item;
        _item = new EventlogView();
        final Long _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        }
        _item.setEventId(_tmpEventId);
        final Date _tmpEventTime;
        _tmpEventTime = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventTime));
        _item.setEventTime(_tmpEventTime);
        final Date _tmpEventDate;
        _tmpEventDate = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventDate));
        _item.setEventDate(_tmpEventDate);
        final Long _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getLong(_cursorIndexOfTimeZone);
        }
        _item.setTimeZone(_tmpTimeZone);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final Double _tmpLatitude;
        // Coordinates stay null when the column is NULL, so a missing position is not read as 0.0.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        _item.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        _item.setEventOrigin(EnumTypeConverter.fromStringToEventOrigin(_cursor.getString(_cursorIndexOfEventOrigin)));
        final Date _tmpEventCreatedAt;
        _tmpEventCreatedAt = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventCreatedAt));
        _item.setEventCreatedAt(_tmpEventCreatedAt);
        final Date _tmpEventModifiedAt;
        _tmpEventModifiedAt = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfEventModifiedAt));
        _item.setEventModifiedAt(_tmpEventModifiedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup happens in the same order as in the other queries: the cursor is closed first,
      // then the pooled statement is released.
      _cursor.close();
      _statement.release();
    }
  }
}
