package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;
import com.microsoft.clarity.c4.a;
import com.microsoft.clarity.c4.b;
import com.microsoft.clarity.z3.q;
import com.microsoft.clarity.z3.t;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads unpaired eventlog entries into EventlogPairView rows, the same shape used for a checkin
 * and checkout pair, with one half left empty.
 */
public final class EventlogDao_Impl implements EventlogDao {
  private final q __db;

  /**
   * Returns PENDING checkins made before olderThan that no later event has been linked to yet. An
   * empty result gives an empty list.
   */
  @Override
  public List<EventlogPairView> getCheckinOnly(final Date olderThan) {
    // The inner query keeps CHECKIN events with no nextEventId, syncStatus PENDING and eventTime
    // before the cutoff. It picks ids only, and the rejoin on eventlog by eventId then fetches the
    // full row. The INNER JOIN on person drops any event whose personId has no person row. The
    // LEFT JOIN on task keeps events without a task, whose taskName and taskSystemId are then
    // null. Every checkout column is a literal NULL, so only the checkin half of each row carries
    // data.
    final String _sql = "SELECT E.eventId AS checkinId, E.eventTime AS checkinTime, E.eventTimeZone AS checkinTimezone, E.thumbnail AS checkinThumbnail, E.latitude AS checkinLatitude, E.longitude AS checkinLongitude, E.address AS checkinAddress, E.description AS checkinDescription, E.sensorData AS checkinSensorData, NULL AS checkoutId, NULL AS checkoutTime,NULL AS checkoutTimezone,NULL AS checkoutThumbnail,NULL AS checkoutLatitude,NULL AS checkoutLongitude,NULL AS checkoutAddress,NULL AS checkoutDescription,NULL AS checkoutFaceMaskConfidence,NULL AS checkoutSensorData,E.shiftStart, E.shiftSpanSeconds, E.workHours, E.isOtEnabled, E.otStart, E.otSpanSeconds, E.isLimitOT, E.maxOT, P.employeeCode, P.systemId AS personSystemId, T.name AS taskName, T.systemId AS taskSystemId FROM (SELECT CIN.eventId, CIN.personId, CIN.taskId FROM eventlog CIN WHERE CIN.eventType = 'CHECKIN' AND CIN.nextEventId IS NULL AND CIN.syncStatus = 'PENDING' AND CIN.eventTime <?) AS BASE INNER JOIN eventlog E ON BASE.eventId = E.eventId INNER JOIN person P ON BASE.personId = P.personId LEFT JOIN task T ON BASE.taskId = T.taskId";
    final t _statement = t.w(_sql, 1);
    // The cutoff is turned into the same string form the time columns are read from. eventTime < ?
    // therefore compares strings, and it filters by time only as long as that form sorts in
    // chronological order.
    final String _olderThanTimestamp = DateConverter.dateToTimestamp(olderThan);
    if (_olderThanTimestamp == null) {
      _statement.b0(1);
    } else {
      _statement.N(1, _olderThanTimestamp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b.b(__db, _statement, false, null);
    try {
      // Each name here must equal an alias in the SELECT above, so renaming one side alone breaks
      // the pairing. The indexes are found once, before the loop, and reused for every row.
      final int _cursorIndexOfCheckinId = a.e(_cursor, "checkinId");
      final int _cursorIndexOfCheckinTime = a.e(_cursor, "checkinTime");
      final int _cursorIndexOfCheckinTimezone = a.e(_cursor, "checkinTimezone");
      final int _cursorIndexOfCheckinThumbnail = a.e(_cursor, "checkinThumbnail");
      final int _cursorIndexOfCheckinLatitude = a.e(_cursor, "checkinLatitude");
      final int _cursorIndexOfCheckinLongitude = a.e(_cursor, "checkinLongitude");
      final int _cursorIndexOfCheckinAddress = a.e(_cursor, "checkinAddress");
      final int _cursorIndexOfCheckinDescription = a.e(_cursor, "checkinDescription");
      final int _cursorIndexOfCheckinSensorData = a.e(_cursor, "checkinSensorData");
      final int _cursorIndexOfCheckoutId = a.e(_cursor, "checkoutId");
      final int _cursorIndexOfCheckoutTime = a.e(_cursor, "checkoutTime");
      final int _cursorIndexOfCheckoutTimezone = a.e(_cursor, "checkoutTimezone");
      final int _cursorIndexOfCheckoutThumbnail = a.e(_cursor, "checkoutThumbnail");
      final int _cursorIndexOfCheckoutLatitude = a.e(_cursor, "checkoutLatitude");
      final int _cursorIndexOfCheckoutLongitude = a.e(_cursor, "checkoutLongitude");
      final int _cursorIndexOfCheckoutAddress = a.e(_cursor, "checkoutAddress");
      final int _cursorIndexOfCheckoutDescription = a.e(_cursor, "checkoutDescription");
      final int _cursorIndexOfCheckoutFaceMaskConfidence = a.e(_cursor, "checkoutFaceMaskConfidence");
      final int _cursorIndexOfCheckoutSensorData = a.e(_cursor, "checkoutSensorData");
      final int _cursorIndexOfShiftStart = a.e(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = a.e(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = a.e(_cursor, "workHours");
      final int _cursorIndexOfIsOtEnabled = a.e(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = a.e(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = a.e(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = a.e(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = a.e(_cursor, "maxOT");
      final int _cursorIndexOfEmployeeCode = a.e(_cursor, "employeeCode");
      final int _cursorIndexOfPersonSystemId = a.e(_cursor, "personSystemId");
      final int _cursorIndexOfTaskName = a.e(_cursor, "taskName");
      final int _cursorIndexOfTaskSystemId = a.e(_cursor, "taskSystemId");
      // The list is sized to the row count. When no row matches, the method returns an empty list,
      // never null.
      final List<EventlogPairView> _result = new ArrayList<EventlogPairView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventlogPairView _item;
        _item = new EventlogPairView();
        final Long _tmpCheckinId;
        // The null check comes first because reading a NULL column with Cursor.getLong is
        // implementation-defined and often gives 0. The boxed Long keeps a missing id distinct
        // from a real id of 0.
        if (_cursor.isNull(_cursorIndexOfCheckinId)) {
          _tmpCheckinId = null;
        } else {
          _tmpCheckinId = _cursor.getLong(_cursorIndexOfCheckinId);
        }
        _item.setCheckinId(_tmpCheckinId);
        final Date _tmpCheckinTime;
        // getString yields null for a NULL column, and the conversion to Date is left to
        // DateConverter.
        _tmpCheckinTime = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCheckinTime));
        _item.setCheckinTime(_tmpCheckinTime);
        final Long _tmpCheckinTimezone;
        if (_cursor.isNull(_cursorIndexOfCheckinTimezone)) {
          _tmpCheckinTimezone = null;
        } else {
          _tmpCheckinTimezone = _cursor.getLong(_cursorIndexOfCheckinTimezone);
        }
        _item.setCheckinTimezone(_tmpCheckinTimezone);
        final byte[] _tmpCheckinThumbnail;
        // The thumbnail is read as raw bytes and is null when the column is NULL.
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
        // In this query checkoutId is always the literal NULL, so this branch always runs and the
        // checkout id stays null.
        if (_cursor.isNull(_cursorIndexOfCheckoutId)) {
          _tmpCheckoutId = null;
        } else {
          _tmpCheckoutId = _cursor.getLong(_cursorIndexOfCheckoutId);
        }
        _item.setCheckoutId(_tmpCheckoutId);
        final Date _tmpCheckoutTime;
        _tmpCheckoutTime = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCheckoutTime));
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
        final Integer _tmpCheckoutFaceMaskConfidence;
        // Also a literal NULL in this query, so the confidence is always null here.
        if (_cursor.isNull(_cursorIndexOfCheckoutFaceMaskConfidence)) {
          _tmpCheckoutFaceMaskConfidence = null;
        } else {
          _tmpCheckoutFaceMaskConfidence = _cursor.getInt(_cursorIndexOfCheckoutFaceMaskConfidence);
        }
        _item.setCheckoutFaceMaskConfidence(_tmpCheckoutFaceMaskConfidence);
        final String _tmpCheckoutSensorData;
        _tmpCheckoutSensorData = _cursor.getString(_cursorIndexOfCheckoutSensorData);
        _item.setCheckoutSensorData(_tmpCheckoutSensorData);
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
        final int _tmp;
        // The flag is stored as an integer, and any nonzero value becomes true. Unlike the Long
        // columns there is no null check, because the target is a primitive boolean.
        _tmp = _cursor.getInt(_cursorIndexOfIsOtEnabled);
        _tmpIsOtEnabled = _tmp != 0;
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
        final int _tmp_1;
        // This uses the same integer-to-boolean rule as isOtEnabled: nonzero means true.
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLimitOT);
        _tmpIsLimitOT = _tmp_1 != 0;
        _item.setLimitOT(_tmpIsLimitOT);
        final Long _tmpMaxOT;
        if (_cursor.isNull(_cursorIndexOfMaxOT)) {
          _tmpMaxOT = null;
        } else {
          _tmpMaxOT = _cursor.getLong(_cursorIndexOfMaxOT);
        }
        _item.setMaxOT(_tmpMaxOT);
        final String _tmpEmployeeCode;
        _tmpEmployeeCode = _cursor.getString(_cursorIndexOfEmployeeCode);
        _item.setEmployeeCode(_tmpEmployeeCode);
        final String _tmpPersonSystemId;
        _tmpPersonSystemId = _cursor.getString(_cursorIndexOfPersonSystemId);
        _item.setPersonSystemId(_tmpPersonSystemId);
        final String _tmpTaskName;
        // This is null when the event has no matching task, because of the LEFT JOIN.
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        _item.setTaskName(_tmpTaskName);
        final String _tmpTaskSystemId;
        _tmpTaskSystemId = _cursor.getString(_cursorIndexOfTaskSystemId);
        _item.setTaskSystemId(_tmpTaskSystemId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns PENDING checkouts made before olderThan that no event points to through nextEventId.
   * An empty result gives an empty list.
   */
  @Override
  public List<EventlogPairView> getCheckoutOnly(final Date olderThan) {
    // The LEFT JOIN of CIN on nextEventId, combined with CIN.eventId IS NULL, keeps only checkouts
    // that no event links to. That exclusion holds whatever the linking event's type is. The
    // remaining filters are CHECKOUT, PENDING and eventTime before the cutoff, compared as strings
    // as in getCheckinOnly. Every checkin column is a literal NULL, so only the checkout half
    // carries data. The person INNER JOIN and task LEFT JOIN drop or keep rows exactly as in
    // getCheckinOnly.
    final String _sql = "SELECT     NULL AS checkinId, NULL AS checkinTime,NULL AS checkinTimezone,NULL AS checkinThumbnail,NULL AS checkinLatitude,NULL AS checkinLongitude,NULL AS checkinAddress,NULL AS checkinDescription,NULL AS checkinFaceMaskConfidence,NULL AS sensorData,           E.eventId AS checkoutId,           E.eventTime AS checkoutTime,           E.eventTimeZone AS checkoutTimezone,           E.thumbnail AS checkoutThumbnail,           E.latitude AS checkoutLatitude,           E.longitude AS checkoutLongitude,           E.address AS checkoutAddress,           E.description AS checkoutDescription,           E.sensorData AS checkoutSensorData,           E.shiftStart,           E.shiftSpanSeconds,           E.workHours,           E.isOtEnabled,           E.otStart,           E.otSpanSeconds,           E.isLimitOT,           E.maxOT,           P.systemId AS personSystemId,           P.employeeCode AS employeeCode,           T.systemId AS taskSystemId,           T.name AS taskName  FROM (SELECT COUT.eventId, COUT.personId, COUT.taskId FROM eventlog COUT LEFT JOIN eventlog CIN ON COUT.eventId = CIN.nextEventId WHERE CIN.eventId IS NULL AND COUT.eventType = 'CHECKOUT'  AND COUT.syncStatus = 'PENDING' AND COUT.eventTime < ?) AS BASE  INNER JOIN eventlog E  ON BASE.eventId = E.eventId INNER JOIN person P ON BASE.personId = P.personId  LEFT JOIN task T ON BASE.taskId = T.taskId";
    final t _statement = t.w(_sql, 1);
    // The cutoff uses the same string form as the stored eventTime, so the comparison in the
    // subquery stays consistent with the values read back below.
    final String _olderThanTimestamp = DateConverter.dateToTimestamp(olderThan);
    if (_olderThanTimestamp == null) {
      _statement.b0(1);
    } else {
      _statement.N(1, _olderThanTimestamp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b.b(__db, _statement, false, null);
    try {
      // These names must match the aliases in the SELECT above. The order of the lookups here
      // differs from getCheckinOnly, for example personSystemId comes before employeeCode, but
      // each index is tied to its name.
      final int _cursorIndexOfCheckinId = a.e(_cursor, "checkinId");
      final int _cursorIndexOfCheckinTime = a.e(_cursor, "checkinTime");
      final int _cursorIndexOfCheckinTimezone = a.e(_cursor, "checkinTimezone");
      final int _cursorIndexOfCheckinThumbnail = a.e(_cursor, "checkinThumbnail");
      final int _cursorIndexOfCheckinLatitude = a.e(_cursor, "checkinLatitude");
      final int _cursorIndexOfCheckinLongitude = a.e(_cursor, "checkinLongitude");
      final int _cursorIndexOfCheckinAddress = a.e(_cursor, "checkinAddress");
      final int _cursorIndexOfCheckinDescription = a.e(_cursor, "checkinDescription");
      final int _cursorIndexOfCheckinFaceMaskConfidence = a.e(_cursor, "checkinFaceMaskConfidence");
      final int _cursorIndexOfCheckoutId = a.e(_cursor, "checkoutId");
      final int _cursorIndexOfCheckoutTime = a.e(_cursor, "checkoutTime");
      final int _cursorIndexOfCheckoutTimezone = a.e(_cursor, "checkoutTimezone");
      final int _cursorIndexOfCheckoutThumbnail = a.e(_cursor, "checkoutThumbnail");
      final int _cursorIndexOfCheckoutLatitude = a.e(_cursor, "checkoutLatitude");
      final int _cursorIndexOfCheckoutLongitude = a.e(_cursor, "checkoutLongitude");
      final int _cursorIndexOfCheckoutAddress = a.e(_cursor, "checkoutAddress");
      final int _cursorIndexOfCheckoutDescription = a.e(_cursor, "checkoutDescription");
      final int _cursorIndexOfCheckoutSensorData = a.e(_cursor, "checkoutSensorData");
      final int _cursorIndexOfShiftStart = a.e(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = a.e(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = a.e(_cursor, "workHours");
      final int _cursorIndexOfIsOtEnabled = a.e(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = a.e(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = a.e(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = a.e(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = a.e(_cursor, "maxOT");
      final int _cursorIndexOfPersonSystemId = a.e(_cursor, "personSystemId");
      final int _cursorIndexOfEmployeeCode = a.e(_cursor, "employeeCode");
      final int _cursorIndexOfTaskSystemId = a.e(_cursor, "taskSystemId");
      final int _cursorIndexOfTaskName = a.e(_cursor, "taskName");
      // The list is sized to the row count, and the result is empty, never null, when nothing
      // matches.
      final List<EventlogPairView> _result = new ArrayList<EventlogPairView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventlogPairView _item;
        _item = new EventlogPairView();
        final Long _tmpCheckinId;
        // Every checkin column is a literal NULL in this query, so each checkin value set below
        // ends up null or whatever DateConverter gives for a null time.
        if (_cursor.isNull(_cursorIndexOfCheckinId)) {
          _tmpCheckinId = null;
        } else {
          _tmpCheckinId = _cursor.getLong(_cursorIndexOfCheckinId);
        }
        _item.setCheckinId(_tmpCheckinId);
        final Date _tmpCheckinTime;
        _tmpCheckinTime = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCheckinTime));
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
        final Integer _tmpCheckinFaceMaskConfidence;
        if (_cursor.isNull(_cursorIndexOfCheckinFaceMaskConfidence)) {
          _tmpCheckinFaceMaskConfidence = null;
        } else {
          _tmpCheckinFaceMaskConfidence = _cursor.getInt(_cursorIndexOfCheckinFaceMaskConfidence);
        }
        _item.setCheckinFaceMaskConfidence(_tmpCheckinFaceMaskConfidence);
        final Long _tmpCheckoutId;
        // The null check keeps a missing checkout id apart from 0, because getLong on a NULL
        // column is implementation-defined.
        if (_cursor.isNull(_cursorIndexOfCheckoutId)) {
          _tmpCheckoutId = null;
        } else {
          _tmpCheckoutId = _cursor.getLong(_cursorIndexOfCheckoutId);
        }
        _item.setCheckoutId(_tmpCheckoutId);
        final Date _tmpCheckoutTime;
        _tmpCheckoutTime = DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCheckoutTime));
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
        final int _tmp;
        // The flag is stored as an integer, and any nonzero value becomes true.
        _tmp = _cursor.getInt(_cursorIndexOfIsOtEnabled);
        _tmpIsOtEnabled = _tmp != 0;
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
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLimitOT);
        _tmpIsLimitOT = _tmp_1 != 0;
        _item.setLimitOT(_tmpIsLimitOT);
        final Long _tmpMaxOT;
        if (_cursor.isNull(_cursorIndexOfMaxOT)) {
          _tmpMaxOT = null;
        } else {
          _tmpMaxOT = _cursor.getLong(_cursorIndexOfMaxOT);
        }
        _item.setMaxOT(_tmpMaxOT);
        final String _tmpPersonSystemId;
        _tmpPersonSystemId = _cursor.getString(_cursorIndexOfPersonSystemId);
        _item.setPersonSystemId(_tmpPersonSystemId);
        final String _tmpEmployeeCode;
        _tmpEmployeeCode = _cursor.getString(_cursorIndexOfEmployeeCode);
        _item.setEmployeeCode(_tmpEmployeeCode);
        final String _tmpTaskSystemId;
        _tmpTaskSystemId = _cursor.getString(_cursorIndexOfTaskSystemId);
        _item.setTaskSystemId(_tmpTaskSystemId);
        final String _tmpTaskName;
        // This is null for events without a task, because of the LEFT JOIN on task.
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        _item.setTaskName(_tmpTaskName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
