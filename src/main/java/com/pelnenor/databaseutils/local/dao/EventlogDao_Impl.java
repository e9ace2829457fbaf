package com.pelnenor.databaseutils.local.dao;

import com.microsoft.clarity.e4.k;
import com.microsoft.clarity.z3.h;
import com.microsoft.clarity.z3.i;
import com.microsoft.clarity.z3.q;
import com.microsoft.clarity.z3.w;
import com.pelnenor.commonutils.bo.BooleanTable;
import com.pelnenor.commonutils.bo.CloudDateTable;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

/**
 * Holds the fixed SQL for the eventlog table, plus single inserts into cloud_date and
 * boolean_table. Every bind method fills placeholders by position, so each number must match that
 * column's place in the query text. Reordering a column list without renumbering writes values
 * into the wrong columns.
 */
public final class EventlogDao_Impl implements EventlogDao {
  /**
   * Used only for the two compliance columns. The other enum, date and sync-status conversions go
   * through static methods.
   */
  private final EnumTypeConverter __enumTypeConverter = new EnumTypeConverter();

  private final q __db;

  /**
   * Eventlog insert that aborts the statement when a constraint rejects the row.
   */
  private final i __insertionAdapterOfEventlog;

  /**
   * Same 30 columns and binding as __insertionAdapterOfEventlog, but with INSERT OR IGNORE. A row
   * that conflicts with an existing one is skipped without error, and the stored row stays as it
   * was.
   */
  private final i __insertionAdapterOfEventlog_1;

  private final i __insertionAdapterOfCloudDateTable;

  private final i __insertionAdapterOfBooleanTable;

  private final h __deletionAdapterOfEventlog;

  private final h __updateAdapterOfEventlog;

  private final w __preparedStmtOfDeleteByEventId;

  private final w __preparedStmtOfDeleteOldEventlogs;

  /**
   * Every statement is built once here against the given database and reused. None of them runs
   * until a DAO method uses it.
   */
  public EventlogDao_Impl(q __db) {
    this.__db = __db;
    __insertionAdapterOfEventlog = new i<Eventlog>(__db) {
      @Override
      public String createQuery() {
        // 30 columns and 30 placeholders. Position n in bind below is the nth column listed here.
        return "INSERT OR ABORT INTO `eventlog` (`eventId`,`eventOrigin`,`personId`,`taskId`,`eventTimeLocal`,`eventTime`,`eventTimeZone`,`serverTime`,`eventType`,`shiftStart`,`shiftSpanSeconds`,`workHours`,`isOtEnabled`,`otStart`,`otSpanSeconds`,`isLimitOT`,`maxOT`,`latitude`,`longitude`,`address`,`description`,`thumbnail`,`nextEventId`,`sensorData`,`jobCode`,`nonCompliance`,`compliance`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(k statement, Eventlog entity) {
        if (entity.getEventId() == null) {
          statement.b0(1);
        } else {
          statement.S(1, entity.getEventId());
        }
        final String _tmp = EnumTypeConverter.fromEventOriginToString(entity.getEventOrigin());
        if (_tmp == null) {
          statement.b0(2);
        } else {
          statement.N(2, _tmp);
        }
        if (entity.getPersonId() == null) {
          statement.b0(3);
        } else {
          statement.S(3, entity.getPersonId());
        }
        if (entity.getTaskId() == null) {
          statement.b0(4);
        } else {
          statement.S(4, entity.getTaskId());
        }
        // Dates are written as the strings DateConverter produces. Any value compared against a
        // date column in SQL must use that same form.
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getEventTimeLocal());
        if (_tmp_1 == null) {
          statement.b0(5);
        } else {
          statement.N(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getEventTime());
        if (_tmp_2 == null) {
          statement.b0(6);
        } else {
          statement.N(6, _tmp_2);
        }
        if (entity.getEventTimeZone() == null) {
          statement.b0(7);
        } else {
          statement.S(7, entity.getEventTimeZone());
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(entity.getServerTime());
        if (_tmp_3 == null) {
          statement.b0(8);
        } else {
          statement.N(8, _tmp_3);
        }
        final String _tmp_4 = EnumTypeConverter.fromEventTypeToString(entity.getEventType());
        if (_tmp_4 == null) {
          statement.b0(9);
        } else {
          statement.N(9, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getShiftStart());
        if (_tmp_5 == null) {
          statement.b0(10);
        } else {
          statement.N(10, _tmp_5);
        }
        if (entity.getShiftSpanSeconds() == null) {
          statement.b0(11);
        } else {
          statement.S(11, entity.getShiftSpanSeconds());
        }
        if (entity.getWorkHours() == null) {
          statement.b0(12);
        } else {
          statement.S(12, entity.getWorkHours());
        }
        // isOtEnabled and isLimitOT are primitive booleans, so columns 13 and 16 always get 1 or 0
        // and are never left empty, unlike the nullable fields around them.
        final int _tmp_6 = entity.isOtEnabled() ? 1 : 0;
        statement.S(13, _tmp_6);
        final String _tmp_7 = DateConverter.dateToTimestamp(entity.getOtStart());
        if (_tmp_7 == null) {
          statement.b0(14);
        } else {
          statement.N(14, _tmp_7);
        }
        if (entity.getOtSpanSeconds() == null) {
          statement.b0(15);
        } else {
          statement.S(15, entity.getOtSpanSeconds());
        }
        final int _tmp_8 = entity.isLimitOT() ? 1 : 0;
        statement.S(16, _tmp_8);
        if (entity.getMaxOT() == null) {
          statement.b0(17);
        } else {
          statement.S(17, entity.getMaxOT());
        }
        if (entity.getLatitude() == null) {
          statement.b0(18);
        } else {
          statement.N(18, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.b0(19);
        } else {
          statement.N(19, entity.getLongitude());
        }
        if (entity.getAddress() == null) {
          statement.b0(20);
        } else {
          statement.N(20, entity.getAddress());
        }
        if (entity.getDescription() == null) {
          statement.b0(21);
        } else {
          statement.N(21, entity.getDescription());
        }
        if (entity.getThumbnail() == null) {
          statement.b0(22);
        } else {
          statement.U(22, entity.getThumbnail());
        }
        if (entity.getNextEventId() == null) {
          statement.b0(23);
        } else {
          statement.S(23, entity.getNextEventId());
        }
        if (entity.getSensorData() == null) {
          statement.b0(24);
        } else {
          statement.N(24, entity.getSensorData());
        }
        if (entity.getJobCode() == null) {
          statement.b0(25);
        } else {
          statement.N(25, entity.getJobCode());
        }
        // nonCompliance and compliance share one integer mapping from complianceValueTypeToInt.
        // Changing that mapping leaves rows already written with the old numbers.
        final Integer _tmp_9 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getNonCompliance());
        if (_tmp_9 == null) {
          statement.b0(26);
        } else {
          statement.S(26, _tmp_9);
        }
        final Integer _tmp_10 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getCompliance());
        if (_tmp_10 == null) {
          statement.b0(27);
        } else {
          statement.S(27, _tmp_10);
        }
        final String _tmp_11 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_11 == null) {
          statement.b0(28);
        } else {
          statement.N(28, _tmp_11);
        }
        final String _tmp_12 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_12 == null) {
          statement.b0(29);
        } else {
          statement.N(29, _tmp_12);
        }
        final String _tmp_13 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_13 == null) {
          statement.b0(30);
        } else {
          statement.N(30, _tmp_13);
        }
      }
    };
    this.__insertionAdapterOfEventlog_1 = new i<Eventlog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `eventlog` (`eventId`,`eventOrigin`,`personId`,`taskId`,`eventTimeLocal`,`eventTime`,`eventTimeZone`,`serverTime`,`eventType`,`shiftStart`,`shiftSpanSeconds`,`workHours`,`isOtEnabled`,`otStart`,`otSpanSeconds`,`isLimitOT`,`maxOT`,`latitude`,`longitude`,`address`,`description`,`thumbnail`,`nextEventId`,`sensorData`,`jobCode`,`nonCompliance`,`compliance`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(k statement, Eventlog entity) {
        // Binding is identical to the OR ABORT adapter. A column change must be made in both
        // insert bind methods and in the update below.
        if (entity.getEventId() == null) {
          statement.b0(1);
        } else {
          statement.S(1, entity.getEventId());
        }
        final String _tmp = EnumTypeConverter.fromEventOriginToString(entity.getEventOrigin());
        if (_tmp == null) {
          statement.b0(2);
        } else {
          statement.N(2, _tmp);
        }
        if (entity.getPersonId() == null) {
          statement.b0(3);
        } else {
          statement.S(3, entity.getPersonId());
        }
        if (entity.getTaskId() == null) {
          statement.b0(4);
        } else {
          statement.S(4, entity.getTaskId());
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getEventTimeLocal());
        if (_tmp_1 == null) {
          statement.b0(5);
        } else {
          statement.N(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getEventTime());
        if (_tmp_2 == null) {
          statement.b0(6);
        } else {
          statement.N(6, _tmp_2);
        }
        if (entity.getEventTimeZone() == null) {
          statement.b0(7);
        } else {
          statement.S(7, entity.getEventTimeZone());
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(entity.getServerTime());
        if (_tmp_3 == null) {
          statement.b0(8);
        } else {
          statement.N(8, _tmp_3);
        }
        final String _tmp_4 = EnumTypeConverter.fromEventTypeToString(entity.getEventType());
        if (_tmp_4 == null) {
          statement.b0(9);
        } else {
          statement.N(9, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getShiftStart());
        if (_tmp_5 == null) {
          statement.b0(10);
        } else {
          statement.N(10, _tmp_5);
        }
        if (entity.getShiftSpanSeconds() == null) {
          statement.b0(11);
        } else {
          statement.S(11, entity.getShiftSpanSeconds());
        }
        if (entity.getWorkHours() == null) {
          statement.b0(12);
        } else {
          statement.S(12, entity.getWorkHours());
        }
        final int _tmp_6 = entity.isOtEnabled() ? 1 : 0;
        statement.S(13, _tmp_6);
        final String _tmp_7 = DateConverter.dateToTimestamp(entity.getOtStart());
        if (_tmp_7 == null) {
          statement.b0(14);
        } else {
          statement.N(14, _tmp_7);
        }
        if (entity.getOtSpanSeconds() == null) {
          statement.b0(15);
        } else {
          statement.S(15, entity.getOtSpanSeconds());
        }
        final int _tmp_8 = entity.isLimitOT() ? 1 : 0;
        statement.S(16, _tmp_8);
        if (entity.getMaxOT() == null) {
          statement.b0(17);
        } else {
          statement.S(17, entity.getMaxOT());
        }
        if (entity.getLatitude() == null) {
          statement.b0(18);
        } else {
          statement.N(18, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.b0(19);
        } else {
          statement.N(19, entity.getLongitude());
        }
        if (entity.getAddress() == null) {
          statement.b0(20);
        } else {
          statement.N(20, entity.getAddress());
        }
        if (entity.getDescription() == null) {
          statement.b0(21);
        } else {
          statement.N(21, entity.getDescription());
        }
        if (entity.getThumbnail() == null) {
          statement.b0(22);
        } else {
          statement.U(22, entity.getThumbnail());
        }
        if (entity.getNextEventId() == null) {
          statement.b0(23);
        } else {
          statement.S(23, entity.getNextEventId());
        }
        if (entity.getSensorData() == null) {
          statement.b0(24);
        } else {
          statement.N(24, entity.getSensorData());
        }
        if (entity.getJobCode() == null) {
          statement.b0(25);
        } else {
          statement.N(25, entity.getJobCode());
        }
        final Integer _tmp_9 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getNonCompliance());
        if (_tmp_9 == null) {
          statement.b0(26);
        } else {
          statement.S(26, _tmp_9);
        }
        final Integer _tmp_10 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getCompliance());
        if (_tmp_10 == null) {
          statement.b0(27);
        } else {
          statement.S(27, _tmp_10);
        }
        final String _tmp_11 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_11 == null) {
          statement.b0(28);
        } else {
          statement.N(28, _tmp_11);
        }
        final String _tmp_12 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_12 == null) {
          statement.b0(29);
        } else {
          statement.N(29, _tmp_12);
        }
        final String _tmp_13 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_13 == null) {
          statement.b0(30);
        } else {
          statement.N(30, _tmp_13);
        }
      }
    };
    this.__insertionAdapterOfCloudDateTable = new i<CloudDateTable>(__db) {
      @Override
      public String createQuery() {
        // If a constraint on cloud_date rejects the row, OR ABORT fails the statement rather than
        // replacing or skipping the existing row.
        return "INSERT OR ABORT INTO `cloud_date` (`cloudDateId`,`cloudDate`) VALUES (?,?)";
      }

      @Override
      public void bind(k statement, CloudDateTable entity) {
        if (entity.getCloudDateId() == null) {
          statement.b0(1);
        } else {
          statement.S(1, entity.getCloudDateId());
        }
        final String _tmp = DateConverter.dateToTimestamp(entity.getCloudDate());
        if (_tmp == null) {
          statement.b0(2);
        } else {
          statement.N(2, _tmp);
        }
      }
    };
    this.__insertionAdapterOfBooleanTable = new i<BooleanTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `boolean_table` (`booleanId`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(k statement, BooleanTable entity) {
        if (entity.getBooleanId() == null) {
          statement.b0(1);
        } else {
          statement.S(1, entity.getBooleanId());
        }
        // value is a primitive boolean, so column 2 always receives 1 or 0.
        final int _tmp = entity.isValue() ? 1 : 0;
        statement.S(2, _tmp);
      }
    };
    this.__deletionAdapterOfEventlog = new h<Eventlog>(__db) {
      @Override
      public String createQuery() {
        // Matches on eventId only. Every other field of the passed entity is ignored.
        return "DELETE FROM `eventlog` WHERE `eventId` = ?";
      }

      @Override
      public void bind(k statement, Eventlog entity) {
        if (entity.getEventId() == null) {
          statement.b0(1);
        } else {
          statement.S(1, entity.getEventId());
        }
      }
    };
    this.__updateAdapterOfEventlog = new h<Eventlog>(__db) {
      @Override
      public String createQuery() {
        // 31 placeholders: 30 for SET in the same order as the insert column list, plus one for
        // the WHERE key.
        return "UPDATE OR ABORT `eventlog` SET `eventId` = ?,`eventOrigin` = ?,`personId` = ?,`taskId` = ?,`eventTimeLocal` = ?,`eventTime` = ?,`eventTimeZone` = ?,`serverTime` = ?,`eventType` = ?,`shiftStart` = ?,`shiftSpanSeconds` = ?,`workHours` = ?,`isOtEnabled` = ?,`otStart` = ?,`otSpanSeconds` = ?,`isLimitOT` = ?,`maxOT` = ?,`latitude` = ?,`longitude` = ?,`address` = ?,`description` = ?,`thumbnail` = ?,`nextEventId` = ?,`sensorData` = ?,`jobCode` = ?,`nonCompliance` = ?,`compliance` = ?,`syncStatus` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `eventId` = ?";
      }

      @Override
      public void bind(k statement, Eventlog entity) {
        if (entity.getEventId() == null) {
          statement.b0(1);
        } else {
          statement.S(1, entity.getEventId());
        }
        final String _tmp = EnumTypeConverter.fromEventOriginToString(entity.getEventOrigin());
        if (_tmp == null) {
          statement.b0(2);
        } else {
          statement.N(2, _tmp);
        }
        if (entity.getPersonId() == null) {
          statement.b0(3);
        } else {
          statement.S(3, entity.getPersonId());
        }
        if (entity.getTaskId() == null) {
          statement.b0(4);
        } else {
          statement.S(4, entity.getTaskId());
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getEventTimeLocal());
        if (_tmp_1 == null) {
          statement.b0(5);
        } else {
          statement.N(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getEventTime());
        if (_tmp_2 == null) {
          statement.b0(6);
        } else {
          statement.N(6, _tmp_2);
        }
        if (entity.getEventTimeZone() == null) {
          statement.b0(7);
        } else {
          statement.S(7, entity.getEventTimeZone());
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(entity.getServerTime());
        if (_tmp_3 == null) {
          statement.b0(8);
        } else {
          statement.N(8, _tmp_3);
        }
        final String _tmp_4 = EnumTypeConverter.fromEventTypeToString(entity.getEventType());
        if (_tmp_4 == null) {
          statement.b0(9);
        } else {
          statement.N(9, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getShiftStart());
        if (_tmp_5 == null) {
          statement.b0(10);
        } else {
          statement.N(10, _tmp_5);
        }
        if (entity.getShiftSpanSeconds() == null) {
          statement.b0(11);
        } else {
          statement.S(11, entity.getShiftSpanSeconds());
        }
        if (entity.getWorkHours() == null) {
          statement.b0(12);
        } else {
          statement.S(12, entity.getWorkHours());
        }
        final int _tmp_6 = entity.isOtEnabled() ? 1 : 0;
        statement.S(13, _tmp_6);
        final String _tmp_7 = DateConverter.dateToTimestamp(entity.getOtStart());
        if (_tmp_7 == null) {
          statement.b0(14);
        } else {
          statement.N(14, _tmp_7);
        }
        if (entity.getOtSpanSeconds() == null) {
          statement.b0(15);
        } else {
          statement.S(15, entity.getOtSpanSeconds());
        }
        final int _tmp_8 = entity.isLimitOT() ? 1 : 0;
        statement.S(16, _tmp_8);
        if (entity.getMaxOT() == null) {
          statement.b0(17);
        } else {
          statement.S(17, entity.getMaxOT());
        }
        if (entity.getLatitude() == null) {
          statement.b0(18);
        } else {
          statement.N(18, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.b0(19);
        } else {
          statement.N(19, entity.getLongitude());
        }
        if (entity.getAddress() == null) {
          statement.b0(20);
        } else {
          statement.N(20, entity.getAddress());
        }
        if (entity.getDescription() == null) {
          statement.b0(21);
        } else {
          statement.N(21, entity.getDescription());
        }
        if (entity.getThumbnail() == null) {
          statement.b0(22);
        } else {
          statement.U(22, entity.getThumbnail());
        }
        if (entity.getNextEventId() == null) {
          statement.b0(23);
        } else {
          statement.S(23, entity.getNextEventId());
        }
        if (entity.getSensorData() == null) {
          statement.b0(24);
        } else {
          statement.N(24, entity.getSensorData());
        }
        if (entity.getJobCode() == null) {
          statement.b0(25);
        } else {
          statement.N(25, entity.getJobCode());
        }
        final Integer _tmp_9 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getNonCompliance());
        if (_tmp_9 == null) {
          statement.b0(26);
        } else {
          statement.S(26, _tmp_9);
        }
        final Integer _tmp_10 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getCompliance());
        if (_tmp_10 == null) {
          statement.b0(27);
        } else {
          statement.S(27, _tmp_10);
        }
        final String _tmp_11 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_11 == null) {
          statement.b0(28);
        } else {
          statement.N(28, _tmp_11);
        }
        final String _tmp_12 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_12 == null) {
          statement.b0(29);
        } else {
          statement.N(29, _tmp_12);
        }
        final String _tmp_13 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_13 == null) {
          statement.b0(30);
        } else {
          statement.N(30, _tmp_13);
        }
        // Position 31 is the WHERE key and comes from the same getEventId() as position 1. The SET
        // therefore never changes eventId, and a row can only be updated under the id it already
        // has.
        if (entity.getEventId() == null) {
          statement.b0(31);
        } else {
          statement.S(31, entity.getEventId());
        }
      }
    };
    this.__preparedStmtOfDeleteByEventId = new w(__db) {
      @Override
      public String createQuery() {
        // Deletes by a bare id, so no Eventlog instance is needed.
        final String _query = "DELETE FROM eventlog WHERE eventId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldEventlogs = new w(__db) {
      @Override
      public String createQuery() {
        // Only rows older than the cutoff whose sync succeeded are removed; rows with any other
        // syncStatus stay regardless of age. eventTime is written as DateConverter's string, so <
        // follows time order only if that string sorts chronologically and the cutoff is bound in
        // the same form. 'SUCCESS' must equal the text fromSyncStatusToString writes for that
        // status, or no row matches.
        final String _query = "DELETE  FROM eventlog WHERE eventTime < ? AND syncStatus = 'SUCCESS'";
        return _query;
      }
    };
  }
}
