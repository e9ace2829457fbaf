package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import com.microsoft.clarity.c4.a;
import com.microsoft.clarity.c4.b;
import com.microsoft.clarity.e4.k;
import com.microsoft.clarity.z3.q;
import com.microsoft.clarity.z3.t;
import com.microsoft.clarity.z3.w;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;
import java.util.Date;

/**
 * Room-style implementation of EventlogDao. The two deletes reuse shared statements held in
 * fields, while each find builds its own statement per call and releases it when done.
 */
public final class EventlogDao_Impl implements EventlogDao {
  private final q __db;

  /**
   * This is the only converter held as an instance, and it is used just for the compliance
   * columns. The other enum and date conversions go through static methods.
   */
  private final EnumTypeConverter __enumTypeConverter = new EnumTypeConverter();

  /**
   * Every statement acquired from these fields must be handed back with release after each use,
   * including when execution fails. Both delete methods do this in their finally blocks.
   */
  private final w __preparedStmtOfDeleteByEventId;

  private final w __preparedStmtOfDeleteOldEventlogs;

  // Static accessors to the database and the enum converter of a DAO instance.
  static q getDb(EventlogDao_Impl impl) {
    return impl.__db;
  }

  static EnumTypeConverter getEnumTypeConverter(EventlogDao_Impl impl) {
    return impl.__enumTypeConverter;
  }

  @Override
  public void deleteByEventId(final Long eventId) {
    // This check comes before the statement is acquired, so if it fails there is nothing to
    // release.
    __db.assertNotSuspendingTransaction();
    final k _stmt = __preparedStmtOfDeleteByEventId.acquire();
    int _argIndex = 1;
    if (eventId == null) {
      _stmt.b0(_argIndex);
    } else {
      _stmt.S(_argIndex, eventId);
    }
    // The arguments are set before the transaction opens, so the transaction wraps only the
    // execution.
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped, and endTransaction in the finally
      // block then closes a transaction that was never marked successful.
      _stmt.j();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs before release, so the statement is returned only after the
      // transaction is closed. Both run on success and on failure.
      __db.endTransaction();
      __preparedStmtOfDeleteByEventId.release(_stmt);
    }
  }

  @Override
  public void deleteOldEventlogs(final Date createDate) {
    __db.assertNotSuspendingTransaction();
    final k _stmt = __preparedStmtOfDeleteOldEventlogs.acquire();
    int _argIndex = 1;
    final String _tmp = DateConverter.dateToTimestamp(createDate);
    // The null test is on the converted string, not on createDate, so the converter decides what a
    // null or any other date turns into.
    if (_tmp == null) {
      _stmt.b0(_argIndex);
    } else {
      _stmt.N(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.j();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldEventlogs.release(_stmt);
    }
  }

  @Override
  public Eventlog findById(final Long eventId) {
    final String _sql = "SELECT * FROM eventlog WHERE eventId=?";
    final t _statement = t.w(_sql, 1);
    int _argIndex = 1;
    if (eventId == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.S(_argIndex, eventId);
    }
    // Here the arguments are bound before this check, unlike in the deletes. Binding touches only
    // the local statement.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b.b(__db, _statement, false, null);
    // The cursor and the statement are both owned by this method and freed in the finally block,
    // even when mapping a column throws.
    try {
      // Column positions are looked up by name once, so the mapping below does not depend on the
      // column order in the table.
      final int _cursorIndexOfEventId = a.e(_cursor, "eventId");
      final int _cursorIndexOfEventOrigin = a.e(_cursor, "eventOrigin");
      final int _cursorIndexOfPersonId = a.e(_cursor, "personId");
      final int _cursorIndexOfTaskId = a.e(_cursor, "taskId");
      final int _cursorIndexOfEventTimeLocal = a.e(_cursor, "eventTimeLocal");
      final int _cursorIndexOfEventTime = a.e(_cursor, "eventTime");
      final int _cursorIndexOfEventTimeZone = a.e(_cursor, "eventTimeZone");
      final int _cursorIndexOfServerTime = a.e(_cursor, "serverTime");
      final int _cursorIndexOfEventType = a.e(_cursor, "eventType");
      final int _cursorIndexOfShiftStart = a.e(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = a.e(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = a.e(_cursor, "workHours");
      final int _cursorIndexOfIsOtEnabled = a.e(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = a.e(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = a.e(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = a.e(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = a.e(_cursor, "maxOT");
      final int _cursorIndexOfLatitude = a.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = a.e(_cursor, "longitude");
      final int _cursorIndexOfAddress = a.e(_cursor, "address");
      final int _cursorIndexOfDescription = a.e(_cursor, "description");
      final int _cursorIndexOfThumbnail = a.e(_cursor, "thumbnail");
      final int _cursorIndexOfNextEventId = a.e(_cursor, "nextEventId");
      final int _cursorIndexOfSensorData = a.e(_cursor, "sensorData");
      final int _cursorIndexOfJobCode = a.e(_cursor, "jobCode");
      final int _cursorIndexOfNonCompliance = a.e(_cursor, "nonCompliance");
      final int _cursorIndexOfCompliance = a.e(_cursor, "compliance");
      final int _cursorIndexOfSyncStatus = a.e(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = a.e(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = a.e(_cursor, "modifiedAt");
      final Eventlog _result;
      if (_cursor.moveToFirst()) {
        _result = new Eventlog();
        final Long _tmpEventId;
        // Nullable numeric columns are tested with isNull first, so a missing value stays null in
        // the Long instead of becoming a number.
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
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEventTimeLocal);
        // Dates are stored as strings and parsed here, so the resulting Date depends entirely on
        // DateConverter.
        _tmpEventTimeLocal = DateConverter.fromTimestamp(_tmp);
        _result.setEventTimeLocal(_tmpEventTimeLocal);
        final Date _tmpEventTime;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventTime);
        _tmpEventTime = DateConverter.fromTimestamp(_tmp_1);
        _result.setEventTime(_tmpEventTime);
        final Long _tmpEventTimeZone;
        if (_cursor.isNull(_cursorIndexOfEventTimeZone)) {
          _tmpEventTimeZone = null;
        } else {
          _tmpEventTimeZone = _cursor.getLong(_cursorIndexOfEventTimeZone);
        }
        _result.setEventTimeZone(_tmpEventTimeZone);
        final Date _tmpServerTime;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfServerTime);
        _tmpServerTime = DateConverter.fromTimestamp(_tmp_2);
        _result.setServerTime(_tmpServerTime);
        _result.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        final Date _tmpShiftStart;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfShiftStart);
        _tmpShiftStart = DateConverter.fromTimestamp(_tmp_3);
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
        final boolean _tmpIsOtEnabled;
        final int _tmp_4;
        // Boolean columns are stored as integers, and any nonzero value reads as true. For
        // example, 1 or 2 give true and 0 gives false.
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsOtEnabled);
        _tmpIsOtEnabled = _tmp_4 != 0;
        _result.setOtEnabled(_tmpIsOtEnabled);
        final Date _tmpOtStart;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfOtStart);
        _tmpOtStart = DateConverter.fromTimestamp(_tmp_5);
        _result.setOtStart(_tmpOtStart);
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
        final Integer _tmpNonCompliance;
        // Compliance values are read as a nullable Integer and passed to the instance converter,
        // so a null column reaches the converter as null rather than 0.
        if (_cursor.isNull(_cursorIndexOfNonCompliance)) {
          _tmpNonCompliance = null;
        } else {
          _tmpNonCompliance = _cursor.getInt(_cursorIndexOfNonCompliance);
        }
        _result.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmpNonCompliance));
        final Integer _tmpCompliance;
        if (_cursor.isNull(_cursorIndexOfCompliance)) {
          _tmpCompliance = null;
        } else {
          _tmpCompliance = _cursor.getInt(_cursorIndexOfCompliance);
        }
        _result.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmpCompliance));
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        final Date _tmpCreatedAt;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_7);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_8);
        _result.setModifiedAt(_tmpModifiedAt);
      } else {
        // When no row matches, the result is null rather than an empty Eventlog, so callers must
        // check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Eventlog findByNextEventId(final Long nextEventId) {
    final String _sql = "SELECT * FROM eventlog WHERE nextEventId=?";
    final t _statement = t.w(_sql, 1);
    int _argIndex = 1;
    if (nextEventId == null) {
      _statement.b0(_argIndex);
    } else {
      _statement.S(_argIndex, nextEventId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = b.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = a.e(_cursor, "eventId");
      final int _cursorIndexOfEventOrigin = a.e(_cursor, "eventOrigin");
      final int _cursorIndexOfPersonId = a.e(_cursor, "personId");
      final int _cursorIndexOfTaskId = a.e(_cursor, "taskId");
      final int _cursorIndexOfEventTimeLocal = a.e(_cursor, "eventTimeLocal");
      final int _cursorIndexOfEventTime = a.e(_cursor, "eventTime");
      final int _cursorIndexOfEventTimeZone = a.e(_cursor, "eventTimeZone");
      final int _cursorIndexOfServerTime = a.e(_cursor, "serverTime");
      final int _cursorIndexOfEventType = a.e(_cursor, "eventType");
      final int _cursorIndexOfShiftStart = a.e(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = a.e(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = a.e(_cursor, "workHours");
      final int _cursorIndexOfIsOtEnabled = a.e(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = a.e(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = a.e(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = a.e(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = a.e(_cursor, "maxOT");
      final int _cursorIndexOfLatitude = a.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = a.e(_cursor, "longitude");
      final int _cursorIndexOfAddress = a.e(_cursor, "address");
      final int _cursorIndexOfDescription = a.e(_cursor, "description");
      final int _cursorIndexOfThumbnail = a.e(_cursor, "thumbnail");
      final int _cursorIndexOfNextEventId = a.e(_cursor, "nextEventId");
      final int _cursorIndexOfSensorData = a.e(_cursor, "sensorData");
      final int _cursorIndexOfJobCode = a.e(_cursor, "jobCode");
      final int _cursorIndexOfNonCompliance = a.e(_cursor, "nonCompliance");
      final int _cursorIndexOfCompliance = a.e(_cursor, "compliance");
      final int _cursorIndexOfSyncStatus = a.e(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = a.e(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = a.e(_cursor, "modifiedAt");
      final Eventlog _result;
      // Only the first matching row is returned, and any other rows with the same nextEventId are
      // ignored.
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
        final Date _tmpEventTimeLocal;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEventTimeLocal);
        _tmpEventTimeLocal = DateConverter.fromTimestamp(_tmp);
        _result.setEventTimeLocal(_tmpEventTimeLocal);
        final Date _tmpEventTime;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventTime);
        _tmpEventTime = DateConverter.fromTimestamp(_tmp_1);
        _result.setEventTime(_tmpEventTime);
        final Long _tmpEventTimeZone;
        if (_cursor.isNull(_cursorIndexOfEventTimeZone)) {
          _tmpEventTimeZone = null;
        } else {
          _tmpEventTimeZone = _cursor.getLong(_cursorIndexOfEventTimeZone);
        }
        _result.setEventTimeZone(_tmpEventTimeZone);
        final Date _tmpServerTime;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfServerTime);
        _tmpServerTime = DateConverter.fromTimestamp(_tmp_2);
        _result.setServerTime(_tmpServerTime);
        _result.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        final Date _tmpShiftStart;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfShiftStart);
        _tmpShiftStart = DateConverter.fromTimestamp(_tmp_3);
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
        final boolean _tmpIsOtEnabled;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsOtEnabled);
        _tmpIsOtEnabled = _tmp_4 != 0;
        _result.setOtEnabled(_tmpIsOtEnabled);
        final Date _tmpOtStart;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfOtStart);
        _tmpOtStart = DateConverter.fromTimestamp(_tmp_5);
        _result.setOtStart(_tmpOtStart);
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
        final Integer _tmpNonCompliance;
        if (_cursor.isNull(_cursorIndexOfNonCompliance)) {
          _tmpNonCompliance = null;
        } else {
          _tmpNonCompliance = _cursor.getInt(_cursorIndexOfNonCompliance);
        }
        _result.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmpNonCompliance));
        final Integer _tmpCompliance;
        if (_cursor.isNull(_cursorIndexOfCompliance)) {
          _tmpCompliance = null;
        } else {
          _tmpCompliance = _cursor.getInt(_cursorIndexOfCompliance);
        }
        _result.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmpCompliance));
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        final Date _tmpCreatedAt;
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_7);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_8);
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

}
