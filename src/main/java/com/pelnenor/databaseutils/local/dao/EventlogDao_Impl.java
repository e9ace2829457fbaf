/*
 * Maps the eventlog table, with its links to person, task and cloud_date, onto Java objects
 * through Room. Write methods open a transaction on the shared RoomDatabase and pass the entity to
 * an adapter or shared statement built in the constructor. Most read methods acquire a
 * RoomSQLiteQuery, bind arguments by position, run it through DBUtil.query and copy cursor columns
 * into new objects, then close the cursor and release the query. Dates travel as DateConverter
 * text and enums as EnumTypeConverter values, so bound arguments are compared with stored columns
 * in that same text form. Events chain through nextEventId, which the pairing and report queries
 * join on.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import com.pelnenor.commonutils.bo.BooleanTable;
import com.pelnenor.commonutils.bo.CloudDateTable;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.EventlogPairView;
import com.pelnenor.commonutils.bo.view.report.EventlogView;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.view.EventlogReportView;
import com.pelnenor.commonutils.view.EventlogWithPerson;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventlogDao_Impl implements EventlogDao {
  /**
   * The only converter held as an instance. The compliance columns convert through its instance
   * methods complianceValueTypeToInt and intToComplianceValueType, while event origin, event type
   * and sync status use static methods of the same class. The adapters built in the constructor
   * reach this field through accessEnumTypeConverter and the readers use it directly. Its field
   * initialiser runs before the constructor body, so it is set before any adapter can bind.
   */
  private final EnumTypeConverter __enumTypeConverter = new EnumTypeConverter();

  /**
   * Database that every adapter, shared statement, query and paging source of this class runs
   * against. It also supplies the beginTransaction, setTransactionSuccessful and endTransaction
   * calls that the write methods wrap around their work.
   */
  private final RoomDatabase __db;

  /**
   * Used by both insert methods. Its INSERT OR ABORT statement makes a row that violates a
   * uniqueness or key constraint throw. The exception comes before setTransactionSuccessful, so
   * the surrounding transaction rolls back whatever it had already written.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEventlog;

  /**
   * Used only by insertOrIgnore. It has the same thirty columns and bindings as the OR ABORT
   * adapter, and only the conflict clause differs: a conflicting row is skipped without an
   * exception and the stored row keeps its values.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEventlog_1;

  /**
   * Fills cloud_date, the table of days that getDailyWorkHourReport and getMonthlyWorkHourReport
   * cross join with person to get one row per day and person. A day missing from this table gets
   * no report row, even if events exist for it, because the reports start from these days and only
   * LEFT JOIN the event sums onto them.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCloudDateTable;

  /**
   * Fills boolean_table with an id and a flag, the flag stored as 1 or 0.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBooleanTable;

  /**
   * Deletes by eventId alone. The other fields of the passed Eventlog are not bound and play no
   * part in which row goes.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEventlog;

  /**
   * Rewrites all thirty columns of the row whose eventId matches the entity's, using UPDATE OR
   * ABORT. An update that breaks a constraint therefore throws instead of being skipped.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEventlog;

  /**
   * Holds the DELETE by eventId as a shared compiled statement that each deleteByEventId call
   * binds and runs again instead of compiling new SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByEventId;

  /**
   * Holds the DELETE that prunes synced rows older than a cutoff, reused across deleteOldEventlogs
   * calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldEventlogs;

  /**
   * Creates each adapter and shared statement once against the given database. Their SQL is
   * compiled only when a DAO method first acquires or uses them, so building this object does not
   * touch the database.
   */
  public EventlogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind order of this adapter, and of the OR IGNORE adapter below, must match the column
    // list of its createQuery exactly: index 1 is eventId and index 30 is modifiedAt.
    __insertionAdapterOfEventlog = new EntityInsertionAdapter<Eventlog>(__db) {
      @Override
      public String createQuery() {
        // Thirty columns and thirty placeholders. Adding or moving a column means editing this
        // list, the bind body below, the OR IGNORE and UPDATE copies, and the column lookups in
        // each reader. The readers find columns by name, so they fail loudly with a missing name
        // rather than silently reading the wrong column.
        return "INSERT OR ABORT INTO `eventlog` (`eventId`,`eventOrigin`,`personId`,`taskId`,`eventTimeLocal`,`eventTime`,`eventTimeZone`,`serverTime`,`eventType`,`shiftStart`,`shiftSpanSeconds`,`workHours`,`isOtEnabled`,`otStart`,`otSpanSeconds`,`isLimitOT`,`maxOT`,`latitude`,`longitude`,`address`,`description`,`thumbnail`,`nextEventId`,`sensorData`,`jobCode`,`nonCompliance`,`compliance`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // bind runs once per entity before each execution of the statement. It sets every index from
      // 1 to 30 on every call, either to a value or to NULL, so no value carries over from the
      // previously inserted entity.
      @Override
      public void bind(SupportSQLiteStatement statement, Eventlog entity) {
        // A null eventId binds NULL. If eventId is the table's integer primary key, the database
        // then picks the id itself, and that id is what insertAndReturnId hands back.
        if (entity.getEventId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getEventId());
        }
        // Event origin is stored as the text EnumTypeConverter produces. If the converter returns
        // null, the column gets NULL.
        final String _tmp = EnumTypeConverter.fromEventOriginToString(entity.getEventOrigin());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getPersonId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getPersonId());
        }
        if (entity.getTaskId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getTaskId());
        }
        // Dates are stored as DateConverter text. Every range test in the queries (BETWEEN, <, >,
        // ORDER BY) compares these strings, so the results follow time order only as long as that
        // text sorts the way the times do.
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getEventTimeLocal());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getEventTime());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        // eventTimeZone is a Long bound as an integer. Unlike the dates, it does not pass through
        // a converter.
        if (entity.getEventTimeZone() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getEventTimeZone());
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(entity.getServerTime());
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_3);
        }
        // Event type text. Several queries compare this column with the literals 'CHECKIN' and
        // 'CHECKOUT', and getEventlogViews binds fromEventTypeToString(CHECKIN). For all of them
        // to agree, the converter's text for those types must be exactly those words.
        final String _tmp_4 = EnumTypeConverter.fromEventTypeToString(entity.getEventType());
        if (_tmp_4 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_4);
        }
        // shiftStart is the value the reports and list queries filter and group on, through
        // BETWEEN and DATE(). A null shift start leaves the event out of every shiftStart range
        // query.
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getShiftStart());
        if (_tmp_5 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_5);
        }
        // Span and hour values are stored as given; nothing here checks their range or sign.
        if (entity.getShiftSpanSeconds() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getShiftSpanSeconds());
        }
        if (entity.getWorkHours() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getWorkHours());
        }
        // isOtEnabled is a primitive boolean, so there is no null branch: the column always
        // receives 1 or 0.
        final int _tmp_6 = entity.isOtEnabled() ? 1 : 0;
        statement.bindLong(13, _tmp_6);
        final String _tmp_7 = DateConverter.dateToTimestamp(entity.getOtStart());
        if (_tmp_7 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_7);
        }
        if (entity.getOtSpanSeconds() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getOtSpanSeconds());
        }
        // isLimitOT is also primitive and always binds 1 or 0.
        final int _tmp_8 = entity.isLimitOT() ? 1 : 0;
        statement.bindLong(16, _tmp_8);
        // maxOT is a nullable Long and keeps NULL when absent, unlike the two flags around it.
        if (entity.getMaxOT() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getMaxOT());
        }
        // Latitude is stored as text. getEventlogs later reads the same column with getDouble,
        // which turns numeric text into a number.
        if (entity.getLatitude() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getLongitude());
        }
        if (entity.getAddress() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getAddress());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getDescription());
        }
        // Thumbnail bytes go in as a BLOB unchanged; a null array stores NULL.
        if (entity.getThumbnail() == null) {
          statement.bindNull(22);
        } else {
          statement.bindBlob(22, entity.getThumbnail());
        }
        // nextEventId stores the link to the following event. The pair queries join
        // CIN.nextEventId to COUT.eventId, and the open check-in query tests it for NULL, so this
        // value decides whether an event counts as paired.
        if (entity.getNextEventId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getNextEventId());
        }
        // Sensor data is stored as a plain string with no conversion.
        if (entity.getSensorData() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getSensorData());
        }
        // jobCode is matched with plain = in findLastAttendanceEventlog, so its text must match
        // exactly; under SQLite's default comparison that includes letter case.
        if (entity.getJobCode() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getJobCode());
        }
        // This adapter is an anonymous inner class, so it reaches the outer instance's converter
        // through accessEnumTypeConverter(EventlogDao_Impl.this). The compliance value is stored
        // as an integer, or as NULL when the converter yields null.
        final Integer _tmp_9 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getNonCompliance());
        if (_tmp_9 == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp_9);
        }
        final Integer _tmp_10 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getCompliance());
        if (_tmp_10 == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, _tmp_10);
        }
        // Sync status text. The reads filter on 'PENDING' and deleteOldEventlogs on 'SUCCESS', so
        // pruning removes a row only once its status converts to exactly SUCCESS.
        final String _tmp_11 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_11 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_11);
        }
        // createdAt and modifiedAt pass through DateConverter like the other dates. Nothing in
        // this class sets them, so they hold whatever the caller put on the entity.
        final String _tmp_12 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_12 == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _tmp_12);
        }
        final String _tmp_13 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_13 == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmp_13);
        }
      }
    };
    // Second insert adapter. It is a separate object because the conflict clause is part of the
    // SQL text, and insertOrIgnore is its only user.
    this.__insertionAdapterOfEventlog_1 = new EntityInsertionAdapter<Eventlog>(__db) {
      @Override
      public String createQuery() {
        // The column list must stay identical to the OR ABORT statement's, because the bind below
        // fills the same thirty indices in the same order.
        return "INSERT OR IGNORE INTO `eventlog` (`eventId`,`eventOrigin`,`personId`,`taskId`,`eventTimeLocal`,`eventTime`,`eventTimeZone`,`serverTime`,`eventType`,`shiftStart`,`shiftSpanSeconds`,`workHours`,`isOtEnabled`,`otStart`,`otSpanSeconds`,`isLimitOT`,`maxOT`,`latitude`,`longitude`,`address`,`description`,`thumbnail`,`nextEventId`,`sensorData`,`jobCode`,`nonCompliance`,`compliance`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Eventlog entity) {
        // From here the binding mirrors the OR ABORT adapter index for index. A change to one bind
        // body must be made in the other and in the update adapter too, or the two insert paths
        // would store rows differently.
        if (entity.getEventId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getEventId());
        }
        final String _tmp = EnumTypeConverter.fromEventOriginToString(entity.getEventOrigin());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getPersonId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getPersonId());
        }
        if (entity.getTaskId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getTaskId());
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getEventTimeLocal());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getEventTime());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        if (entity.getEventTimeZone() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getEventTimeZone());
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(entity.getServerTime());
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_3);
        }
        final String _tmp_4 = EnumTypeConverter.fromEventTypeToString(entity.getEventType());
        if (_tmp_4 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getShiftStart());
        if (_tmp_5 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_5);
        }
        if (entity.getShiftSpanSeconds() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getShiftSpanSeconds());
        }
        if (entity.getWorkHours() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getWorkHours());
        }
        // Both flags again bind 1 or 0, so the boolean encoding is the same whichever insert path
        // wrote the row.
        final int _tmp_6 = entity.isOtEnabled() ? 1 : 0;
        statement.bindLong(13, _tmp_6);
        final String _tmp_7 = DateConverter.dateToTimestamp(entity.getOtStart());
        if (_tmp_7 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_7);
        }
        if (entity.getOtSpanSeconds() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getOtSpanSeconds());
        }
        final int _tmp_8 = entity.isLimitOT() ? 1 : 0;
        statement.bindLong(16, _tmp_8);
        if (entity.getMaxOT() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getMaxOT());
        }
        if (entity.getLatitude() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getLongitude());
        }
        if (entity.getAddress() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getAddress());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getDescription());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(22);
        } else {
          statement.bindBlob(22, entity.getThumbnail());
        }
        if (entity.getNextEventId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getNextEventId());
        }
        if (entity.getSensorData() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getSensorData());
        }
        if (entity.getJobCode() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getJobCode());
        }
        // Compliance values again go through the instance converter, reached through the accessor
        // because this code runs inside the anonymous adapter.
        final Integer _tmp_9 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getNonCompliance());
        if (_tmp_9 == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp_9);
        }
        final Integer _tmp_10 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getCompliance());
        if (_tmp_10 == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, _tmp_10);
        }
        final String _tmp_11 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_11 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_11);
        }
        final String _tmp_12 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_12 == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _tmp_12);
        }
        final String _tmp_13 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_13 == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmp_13);
        }
      }
    };
    // cloud_date adapter with OR ABORT. Inserting a day whose cloudDateId already exists throws,
    // and through insertCloudDates' transaction that discards the whole batch.
    this.__insertionAdapterOfCloudDateTable = new EntityInsertionAdapter<CloudDateTable>(__db) {
      @Override
      public String createQuery() {
        // Two columns, two placeholders, bound in the same order below.
        return "INSERT OR ABORT INTO `cloud_date` (`cloudDateId`,`cloudDate`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CloudDateTable entity) {
        if (entity.getCloudDateId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getCloudDateId());
        }
        // The day is stored as DateConverter text, the same form eventlog dates use. The reports
        // compare cloudDate with bound dates through BETWEEN and join DATE(cloudDate) with
        // DATE(workDay), so both tables must hold the same format.
        final String _tmp = DateConverter.dateToTimestamp(entity.getCloudDate());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
      }
    };
    // boolean_table adapter, also with OR ABORT, so a duplicate key throws.
    this.__insertionAdapterOfBooleanTable = new EntityInsertionAdapter<BooleanTable>(__db) {
      @Override
      public String createQuery() {
        // Id and flag, bound at indices 1 and 2.
        return "INSERT OR ABORT INTO `boolean_table` (`booleanId`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BooleanTable entity) {
        if (entity.getBooleanId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getBooleanId());
        }
        // The flag is a primitive boolean stored as 1 or 0, with no null case.
        final int _tmp = entity.isValue() ? 1 : 0;
        statement.bindLong(2, _tmp);
      }
    };
    // Deletion adapter. Only the key is bound, so a partly filled Eventlog with the right eventId
    // is enough to delete the row.
    this.__deletionAdapterOfEventlog = new EntityDeletionOrUpdateAdapter<Eventlog>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses only eventId; no other column narrows the delete.
        return "DELETE FROM `eventlog` WHERE `eventId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Eventlog entity) {
        // A null eventId binds NULL. Since eventId = NULL is never true, such an entity deletes
        // nothing and raises no error.
        if (entity.getEventId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getEventId());
        }
      }
    };
    // Update adapter. Its bind sets the thirty new values first and then the key for the WHERE
    // clause.
    this.__updateAdapterOfEventlog = new EntityDeletionOrUpdateAdapter<Eventlog>(__db) {
      @Override
      public String createQuery() {
        // Thirty-one placeholders: thirty SET values in the table's column order, then the eventId
        // of the WHERE clause at index 31.
        return "UPDATE OR ABORT `eventlog` SET `eventId` = ?,`eventOrigin` = ?,`personId` = ?,`taskId` = ?,`eventTimeLocal` = ?,`eventTime` = ?,`eventTimeZone` = ?,`serverTime` = ?,`eventType` = ?,`shiftStart` = ?,`shiftSpanSeconds` = ?,`workHours` = ?,`isOtEnabled` = ?,`otStart` = ?,`otSpanSeconds` = ?,`isLimitOT` = ?,`maxOT` = ?,`latitude` = ?,`longitude` = ?,`address` = ?,`description` = ?,`thumbnail` = ?,`nextEventId` = ?,`sensorData` = ?,`jobCode` = ?,`nonCompliance` = ?,`compliance` = ?,`syncStatus` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `eventId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Eventlog entity) {
        // Index 1 rewrites eventId with the same value it is matched on at index 31, so the row
        // keeps its id.
        if (entity.getEventId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getEventId());
        }
        final String _tmp = EnumTypeConverter.fromEventOriginToString(entity.getEventOrigin());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getPersonId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getPersonId());
        }
        if (entity.getTaskId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getTaskId());
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getEventTimeLocal());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getEventTime());
        if (_tmp_2 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_2);
        }
        if (entity.getEventTimeZone() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getEventTimeZone());
        }
        final String _tmp_3 = DateConverter.dateToTimestamp(entity.getServerTime());
        if (_tmp_3 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_3);
        }
        final String _tmp_4 = EnumTypeConverter.fromEventTypeToString(entity.getEventType());
        if (_tmp_4 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getShiftStart());
        if (_tmp_5 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp_5);
        }
        if (entity.getShiftSpanSeconds() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getShiftSpanSeconds());
        }
        if (entity.getWorkHours() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getWorkHours());
        }
        final int _tmp_6 = entity.isOtEnabled() ? 1 : 0;
        statement.bindLong(13, _tmp_6);
        final String _tmp_7 = DateConverter.dateToTimestamp(entity.getOtStart());
        if (_tmp_7 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_7);
        }
        if (entity.getOtSpanSeconds() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getOtSpanSeconds());
        }
        final int _tmp_8 = entity.isLimitOT() ? 1 : 0;
        statement.bindLong(16, _tmp_8);
        if (entity.getMaxOT() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getMaxOT());
        }
        if (entity.getLatitude() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getLatitude());
        }
        if (entity.getLongitude() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getLongitude());
        }
        if (entity.getAddress() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getAddress());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getDescription());
        }
        // Every column is rewritten, not only the changed ones. A field left null on the entity,
        // such as the thumbnail, overwrites the stored value with NULL.
        if (entity.getThumbnail() == null) {
          statement.bindNull(22);
        } else {
          statement.bindBlob(22, entity.getThumbnail());
        }
        if (entity.getNextEventId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getNextEventId());
        }
        if (entity.getSensorData() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getSensorData());
        }
        if (entity.getJobCode() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, entity.getJobCode());
        }
        final Integer _tmp_9 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getNonCompliance());
        if (_tmp_9 == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp_9);
        }
        final Integer _tmp_10 = EventlogDao_Impl.accessEnumTypeConverter(EventlogDao_Impl.this)
            .complianceValueTypeToInt(entity.getCompliance());
        if (_tmp_10 == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, _tmp_10);
        }
        final String _tmp_11 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_11 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_11);
        }
        final String _tmp_12 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_12 == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, _tmp_12);
        }
        final String _tmp_13 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_13 == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, _tmp_13);
        }
        // Index 31 feeds the WHERE clause. A null eventId matches no row, so the update then
        // changes nothing.
        if (entity.getEventId() == null) {
          statement.bindNull(31);
        } else {
          statement.bindLong(31, entity.getEventId());
        }
      }
    };
    // Shared DELETE by id, used by deleteByEventId.
    this.__preparedStmtOfDeleteByEventId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has the same effect as the deletion adapter, but takes the id directly instead of an
        // Eventlog.
        final String _query = "DELETE FROM eventlog WHERE eventId = ?";
        return _query;
      }
    };
    // Shared DELETE used by deleteOldEventlogs.
    this.__preparedStmtOfDeleteOldEventlogs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold: a row goes only if it is already at SUCCESS and its eventTime
        // is before the bound. PENDING rows survive however old they are, so an event that has not
        // synced is never pruned here.
        final String _query = "DELETE  FROM eventlog WHERE eventTime < ? AND syncStatus = 'SUCCESS'";
        return _query;
      }
    };
  }

  // Static accessor to the enum converter of a DAO instance.
  static EnumTypeConverter accessEnumTypeConverter(EventlogDao_Impl impl) {
    return impl.__enumTypeConverter;
  }

  @Override
  public void deleteByEventId(final Long eventId) {
    // Throws when called inside a suspending (coroutine) Room transaction, so this blocking code
    // must run outside one. Every blocking method of the class starts with the same check.
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. The finally block returns it with release,
    // whatever happens to the delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEventId.acquire();
    int _argIndex = 1;
    // A null id binds NULL and deletes nothing.
    if (eventId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, eventId);
    }
    // The delete runs in its own transaction. If executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if the transaction was marked successful; the statement is
      // released after the transaction closes.
      __db.endTransaction();
      __preparedStmtOfDeleteByEventId.release(_stmt);
    }
  }

  @Override
  public void deleteOldEventlogs(final Date createDate) {
    // createDate is compared with eventTime, not createdAt: a row is deleted when its event
    // happened before the cutoff and it is at SUCCESS. For example, with a cutoff one week ago, a
    // synced event from ten days ago goes, and a pending one from the same day stays.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldEventlogs.acquire();
    int _argIndex = 1;
    // A null date binds NULL. Since eventTime < NULL is never true, a null cutoff deletes nothing.
    final String _tmp = DateConverter.dateToTimestamp(createDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      // The row count that executeUpdateDelete returns is not used, so the caller does not learn
      // how many rows were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldEventlogs.release(_stmt);
    }
  }

  @Override
  public Eventlog findById(final Long eventId) {
    // Looks up one event by its id. SELECT * returns all thirty columns, which are located by name
    // below, so the order of columns in the table does not matter.
    final String _sql = "SELECT * FROM eventlog WHERE eventId=?";
    // The second argument is the placeholder count. The query object is handed back with release
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. eventId = NULL matches nothing, so the method returns null.
    if (eventId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, eventId);
    }
    // The check comes after binding but before the query runs, so a call from inside a suspending
    // transaction throws before touching the database.
    __db.assertNotSuspendingTransaction();
    // The false tells DBUtil not to copy the cursor, and the null passes no cancellation signal.
    // The cursor is read in place and closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a name is missing from the
      // result, so a renamed column fails here, before any row is read.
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
      // Only the first row is read; an id that matches nothing gives null.
      if (_cursor.moveToFirst()) {
        _result = new Eventlog();
        final Long _tmpEventId;
        // Nullable Long columns test isNull before getLong, because getLong returns 0 for NULL and
        // an absent value would otherwise come back as 0.
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        }
        _result.setEventId(_tmpEventId);
        // Enum text is passed to the converter as read. getString returns null for a NULL column,
        // and what the converter makes of that null is up to it.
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
        // Date columns need no isNull test: getString already returns null for NULL, and that null
        // goes to DateConverter.fromTimestamp.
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
        // Flags come back as int, and any nonzero value counts as true. A NULL column reads as 0
        // and so as false.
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
        // getBlob returns the stored bytes, or null for NULL.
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
        // Compliance integers keep NULL as a null Integer, so the instance converter can tell an
        // absent value from 0.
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
        // No matching row gives null, not an empty Eventlog.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Eventlog findByNextEventId(final Long nextEventId) {
    // Finds the predecessor in the event chain, the row whose nextEventId equals the argument. For
    // an event with id 9 it returns the event that points to 9, or null when none does.
    final String _sql = "SELECT * FROM eventlog WHERE nextEventId=?";
    // Several rows could point at the same id. Only the first one the cursor returns is read, and
    // without ORDER BY, which row comes first is not fixed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL. nextEventId = NULL is never true, so a null argument returns
    // null rather than an event whose link is empty.
    if (nextEventId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, nextEventId);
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
        // When a row is found, its own nextEventId equals the argument, because that is what the
        // WHERE clause matched.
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

  @Override
  public Eventlog findLastAttendanceEventlog(final Long taskId, final Long personId,
      final String jobCode, final Date shiftStartFrom, final Date shiftStartTo, final Date eventTimeAfter) {
    // Returns the latest CHECKIN or CHECKOUT of one person after eventTimeAfter, optionally
    // narrowed by task, job code and a shiftStart window. Ten placeholders: taskId at 1 and 2,
    // personId at 3, jobCode at 4 and 5, shiftStartFrom at 6 and 7, shiftStartTo at 8 and 9, and
    // eventTimeAfter at 10. The doubled values let one argument serve both as a NULL test and as
    // the compared value.
    final String _sql = "SELECT e.* FROM Eventlog e WHERE ((? IS NULL AND e.taskId IS NULL) OR e.taskId = ?) AND e.personId =? AND ((? IS NULL AND e.jobCode IS NULL) OR e.jobCode = ?) AND (? IS NULL OR e.shiftStart >= ?) AND (? IS NULL OR e.shiftStart <= ?) AND (e.eventType = 'CHECKIN' OR e.eventType = 'CHECKOUT') AND e.eventTime > ? ORDER BY E.eventTime DESC LIMIT 1";
    // 10 must match the number of ? in the SQL, and the binds below follow their left-to-right
    // order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    // Task rule: with taskId null, the first branch keeps only rows that have no task. With taskId
    // 7 that branch is false, and e.taskId = 7 decides. A null taskId therefore means "no task",
    // not "any task".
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
    // personId is compared with plain =, so a null personId matches no row and the method returns
    // null.
    if (personId == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindLong(3, personId);
    }
    // jobCode follows the task rule: null selects rows without a job code, and a value selects
    // that code only.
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
    // With shiftStartFrom null, "? IS NULL" is true and the lower bound is off. Otherwise a row
    // needs a shiftStart at or after it, inclusive.
    final String _tmp = DateConverter.dateToTimestamp(shiftStartFrom);
    if (_tmp == null) {
      _statement.bindNull(6);
    } else {
      _statement.bindString(6, _tmp);
    }
    // The second copy of shiftStartFrom is the compared value. Both copies come from the same
    // argument, so the NULL test always describes the comparison it guards.
    final String _tmp_1 = DateConverter.dateToTimestamp(shiftStartFrom);
    if (_tmp_1 == null) {
      _statement.bindNull(7);
    } else {
      _statement.bindString(7, _tmp_1);
    }
    // shiftStartTo works the same way, as an inclusive upper bound.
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
    // eventTimeAfter has no NULL guard in the SQL: null binds NULL, eventTime > NULL is never
    // true, and the method returns null. The bound is exclusive, so an event exactly at it is not
    // returned.
    final String _tmp_4 = DateConverter.dateToTimestamp(eventTimeAfter);
    if (_tmp_4 == null) {
      _statement.bindNull(10);
    } else {
      _statement.bindString(10, _tmp_4);
    }
    __db.assertNotSuspendingTransaction();
    // The SQL names the table Eventlog and orders by E.eventTime while the alias is e. SQLite
    // matches table names and aliases without regard to case, so both refer to the same table and
    // alias.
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
      // ORDER BY eventTime DESC LIMIT 1 leaves at most one row, the latest qualifying event; the
      // result is null when none qualifies.
      if (_cursor.moveToFirst()) {
        _result = new Eventlog();
        final Long _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        }
        _result.setEventId(_tmpEventId);
        // From here the mapping matches findById's. The e.* projection supplies all thirty
        // eventlog columns, so the same names resolve.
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

  @Override
  public List<EventlogPairView> getCheckinCheckoutPair(final Date eventTimeBefore) {
    // Returns linked pairs that are waiting to sync: each event CIN is joined to the event its
    // nextEventId names, COUT. An event whose nextEventId is NULL or names a missing row is left
    // out. Person is joined INNER, so a pair whose personId has no person row is dropped. Task is
    // joined LEFT, so pairs without a task still appear, with null task fields.
    final String _sql = "SELECT CIN.eventId AS checkinId, CIN.eventTime AS checkinTime,CIN.eventTimeZone AS checkinTimezone,CIN.thumbnail AS checkinThumbnail,CIN.latitude AS checkinLatitude,CIN.longitude AS checkinLongitude,CIN.address AS checkinAddress,CIN.description AS checkinDescription,CIN.sensorData AS checkinSensorData, COUT.eventId AS checkoutId, COUT.eventTime AS checkoutTime,COUT.eventTimeZone AS checkoutTimezone,COUT.thumbnail AS checkoutThumbnail,COUT.latitude AS checkoutLatitude,COUT.longitude AS checkoutLongitude,COUT.address AS checkoutAddress,COUT.description AS checkoutDescription,COUT.sensorData AS checkoutSensorData, CIN.shiftStart,CIN.shiftSpanSeconds,CIN.workHours,CIN.isOtEnabled,CIN.otStart,CIN.otSpanSeconds,CIN.isLimitOT,CIN.maxOT, T.systemId AS taskSystemId,T.name AS taskName,P.systemId AS personSystemId, P.employeeCode AS employeeCode  FROM eventlog CIN INNER JOIN eventlog COUT ON CIN.nextEventId = COUT.eventId INNER JOIN person P ON CIN.personId = P.personId LEFT JOIN task T ON CIN.taskId = T.taskId WHERE (CIN.syncStatus = 'PENDING' OR COUT.syncStatus = 'PENDING') AND CIN.eventTime < ? AND COUT.eventTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // One cutoff binds both placeholders. Both events must be before eventTimeBefore, and at least
    // one must still be PENDING. A SUCCESS check-in with a PENDING checkout qualifies, two SUCCESS
    // events do not, and a pair whose checkout is at or after the cutoff waits for a later call.
    final String _tmp = DateConverter.dateToTimestamp(eventTimeBefore);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    // Index 2 bounds COUT.eventTime with the same value that index 1 uses for CIN.eventTime.
    final String _tmp_1 = DateConverter.dateToTimestamp(eventTimeBefore);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The names here are the aliases from the SELECT. Renaming an alias in the SQL without
      // renaming it here makes getColumnIndexOrThrow throw.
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
      // getCount sizes the list once. The SQL has no ORDER BY, so pairs come back in no fixed
      // order.
      final List<EventlogPairView> _result = new ArrayList<EventlogPairView>(_cursor.getCount());
      // moveToNext, starting before the first row, visits each row once. An empty result returns
      // an empty list, not null.
      while(_cursor.moveToNext()) {
        final EventlogPairView _item;
        _item = new EventlogPairView();
        final Long _tmpCheckinId;
        if (_cursor.isNull(_cursorIndexOfCheckinId)) {
          _tmpCheckinId = null;
        } else {
          _tmpCheckinId = _cursor.getLong(_cursorIndexOfCheckinId);
        }
        // checkin* fields come from CIN and checkout* fields from COUT.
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
        // Shift and overtime settings are taken from the check-in side only; COUT's values for
        // these columns are not selected.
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
        // Task fields are null for a check-in without a task, because of the LEFT JOIN.
        final String _tmpTaskSystemId;
        _tmpTaskSystemId = _cursor.getString(_cursorIndexOfTaskSystemId);
        _item.setTaskSystemId(_tmpTaskSystemId);
        final String _tmpTaskName;
        _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
        _item.setTaskName(_tmpTaskName);
        final String _tmpPersonSystemId;
        // personSystemId and employeeCode come from the person row matched through the INNER JOIN.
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

  @Override
  public List<EventlogPairView> getCheckinOnly(final Date olderThan) {
    // Lists check-ins still waiting for a checkout: CHECKIN rows with nextEventId NULL and
    // syncStatus PENDING whose eventTime is before olderThan. The inner query picks their ids,
    // which are joined back to eventlog for the full values. The checkout columns are NULL
    // literals, so each row has the same shape as the rows of getCheckinCheckoutPair.
    final String _sql = "SELECT E.eventId AS checkinId, E.eventTime AS checkinTime, E.eventTimeZone AS checkinTimezone, E.thumbnail AS checkinThumbnail, E.latitude AS checkinLatitude, E.longitude AS checkinLongitude, E.address AS checkinAddress, E.description AS checkinDescription, E.sensorData AS checkinSensorData, NULL AS checkoutId, NULL AS checkoutTime,NULL AS checkoutTimezone,NULL AS checkoutThumbnail,NULL AS checkoutLatitude,NULL AS checkoutLongitude,NULL AS checkoutAddress,NULL AS checkoutDescription,NULL AS checkoutFaceMaskConfidence,NULL AS checkoutSensorData,E.shiftStart, E.shiftSpanSeconds, E.workHours, E.isOtEnabled, E.otStart, E.otSpanSeconds, E.isLimitOT, E.maxOT, P.employeeCode, P.systemId AS personSystemId, T.name AS taskName, T.systemId AS taskSystemId FROM (SELECT CIN.eventId, CIN.personId, CIN.taskId FROM eventlog CIN WHERE CIN.eventType = 'CHECKIN' AND CIN.nextEventId IS NULL AND CIN.syncStatus = 'PENDING' AND CIN.eventTime <?) AS BASE INNER JOIN eventlog E ON BASE.eventId = E.eventId INNER JOIN person P ON BASE.personId = P.personId LEFT JOIN task T ON BASE.taskId = T.taskId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null olderThan binds NULL. eventTime < NULL is never true, so the list comes back empty.
    final String _olderThanTimestamp = DateConverter.dateToTimestamp(olderThan);
    if (_olderThanTimestamp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _olderThanTimestamp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      // This query also selects a checkoutFaceMaskConfidence literal, which the loop reads like
      // the other checkout fields.
      final int _cursorIndexOfCheckoutFaceMaskConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutFaceMaskConfidence");
      final int _cursorIndexOfCheckoutSensorData = CursorUtil.getColumnIndexOrThrow(_cursor, "checkoutSensorData");
      final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfShiftSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftSpanSeconds");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfIsOtEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeCode");
      final int _cursorIndexOfPersonSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "personSystemId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final int _cursorIndexOfTaskSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskSystemId");
      // One item per open check-in, in no fixed order.
      final List<EventlogPairView> _result = new ArrayList<EventlogPairView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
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
        final String _tmpCheckinSensorData;
        _tmpCheckinSensorData = _cursor.getString(_cursorIndexOfCheckinSensorData);
        _item.setCheckinSensorData(_tmpCheckinSensorData);
        // Every checkout value is a NULL literal. checkoutId, checkoutTimezone and
        // checkoutFaceMaskConfidence come out null after their isNull tests, and the string and
        // blob readers return null as well.
        final Long _tmpCheckoutId;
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
        if (_cursor.isNull(_cursorIndexOfCheckoutFaceMaskConfidence)) {
          _tmpCheckoutFaceMaskConfidence = null;
        } else {
          _tmpCheckoutFaceMaskConfidence = _cursor.getInt(_cursorIndexOfCheckoutFaceMaskConfidence);
        }
        _item.setCheckoutFaceMaskConfidence(_tmpCheckoutFaceMaskConfidence);
        final String _tmpCheckoutSensorData;
        _tmpCheckoutSensorData = _cursor.getString(_cursorIndexOfCheckoutSensorData);
        _item.setCheckoutSensorData(_tmpCheckoutSensorData);
        // Shift and overtime values come from the check-in row, as in the pair query.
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
        // Person fields come through the INNER JOIN on BASE.personId, so a check-in without a
        // person row is not listed; task fields may be null.
        final String _tmpEmployeeCode;
        _tmpEmployeeCode = _cursor.getString(_cursorIndexOfEmployeeCode);
        _item.setEmployeeCode(_tmpEmployeeCode);
        final String _tmpPersonSystemId;
        _tmpPersonSystemId = _cursor.getString(_cursorIndexOfPersonSystemId);
        _item.setPersonSystemId(_tmpPersonSystemId);
        final String _tmpTaskName;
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

  @Override
  public List<EventlogPairView> getCheckoutOnly(final Date olderThan) {
    // Lists checkouts that no event points at. The LEFT JOIN on COUT.eventId = CIN.nextEventId,
    // filtered by CIN.eventId IS NULL, keeps only unmatched CHECKOUT rows, which must also be
    // PENDING and before olderThan. For example, a checkout with id 9 is listed only if no row has
    // nextEventId 9. The check-in columns are NULL literals.
    final String _sql = "SELECT     NULL AS checkinId, NULL AS checkinTime,NULL AS checkinTimezone,NULL AS checkinThumbnail,NULL AS checkinLatitude,NULL AS checkinLongitude,NULL AS checkinAddress,NULL AS checkinDescription,NULL AS checkinFaceMaskConfidence,NULL AS sensorData,           E.eventId AS checkoutId,           E.eventTime AS checkoutTime,           E.eventTimeZone AS checkoutTimezone,           E.thumbnail AS checkoutThumbnail,           E.latitude AS checkoutLatitude,           E.longitude AS checkoutLongitude,           E.address AS checkoutAddress,           E.description AS checkoutDescription,           E.sensorData AS checkoutSensorData,           E.shiftStart,           E.shiftSpanSeconds,           E.workHours,           E.isOtEnabled,           E.otStart,           E.otSpanSeconds,           E.isLimitOT,           E.maxOT,           P.systemId AS personSystemId,           P.employeeCode AS employeeCode,           T.systemId AS taskSystemId,           T.name AS taskName  FROM (SELECT COUT.eventId, COUT.personId, COUT.taskId FROM eventlog COUT LEFT JOIN eventlog CIN ON COUT.eventId = CIN.nextEventId WHERE CIN.eventId IS NULL AND COUT.eventType = 'CHECKOUT'  AND COUT.syncStatus = 'PENDING' AND COUT.eventTime < ?) AS BASE  INNER JOIN eventlog E  ON BASE.eventId = E.eventId INNER JOIN person P ON BASE.personId = P.personId  LEFT JOIN task T ON BASE.taskId = T.taskId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null olderThan again matches nothing and yields an empty list.
    final String _olderThanTimestamp = DateConverter.dateToTimestamp(olderThan);
    if (_olderThanTimestamp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _olderThanTimestamp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCheckinId = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinId");
      final int _cursorIndexOfCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinTime");
      final int _cursorIndexOfCheckinTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinTimezone");
      final int _cursorIndexOfCheckinThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinThumbnail");
      final int _cursorIndexOfCheckinLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinLatitude");
      final int _cursorIndexOfCheckinLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinLongitude");
      final int _cursorIndexOfCheckinAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinAddress");
      final int _cursorIndexOfCheckinDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinDescription");
      // checkinFaceMaskConfidence is a NULL literal here and reads null for every row.
      final int _cursorIndexOfCheckinFaceMaskConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "checkinFaceMaskConfidence");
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
      final int _cursorIndexOfIsOtEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtEnabled");
      final int _cursorIndexOfOtStart = CursorUtil.getColumnIndexOrThrow(_cursor, "otStart");
      final int _cursorIndexOfOtSpanSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "otSpanSeconds");
      final int _cursorIndexOfIsLimitOT = CursorUtil.getColumnIndexOrThrow(_cursor, "isLimitOT");
      final int _cursorIndexOfMaxOT = CursorUtil.getColumnIndexOrThrow(_cursor, "maxOT");
      final int _cursorIndexOfPersonSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "personSystemId");
      final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeCode");
      final int _cursorIndexOfTaskSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskSystemId");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
      final List<EventlogPairView> _result = new ArrayList<EventlogPairView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventlogPairView _item;
        _item = new EventlogPairView();
        // checkinId reads the NULL literal, so it is null for every row this method returns.
        final Long _tmpCheckinId;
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
        // The checkout columns carry the unmatched event's own values.
        final Long _tmpCheckoutId;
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
        // Shift and overtime values come from the checkout event itself, since no check-in is
        // joined.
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
        // Person fields come through the INNER JOIN; task fields are null when the event has no
        // task.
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

  @Override
  public Eventlog getCoupledCheckinEvent(Long checkoutId) {
    // Runs the same SQL as findByNextEventId: it returns the event whose nextEventId equals
    // checkoutId, the one linked to that checkout, or null when none is.
    final String _sql = "SELECT * FROM eventlog WHERE nextEventId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (checkoutId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, checkoutId);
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
      // The index variables use other names (ShiftAt, OtSpan, LimitOt), but they look up the same
      // column names as the other readers.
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
      if(_cursor.moveToFirst()) {
        _result = new Eventlog();
        // Nullable Long columns use an inline isNull test, for the same reason as elsewhere:
        // getLong would give 0 for NULL.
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
        // Flags are read as int, nonzero meaning true.
        final int _tmp;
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
        // Compliance integers stay null when the column is NULL, before the instance converter
        // maps them.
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
        // No linked event gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReportView> getDailyWorkHourReport(Long personId, boolean allPersons, Date periodStart, Date periodEnd) {
    // Builds one row per day and person. CD pairs each cloud_date day in [periodStart, periodEnd]
    // with every person, or only with personId when allPersons is false. EVENT_PAIR sums, per
    // person and DATE(shiftStart), the seconds between each linked check-in and its checkout, and
    // keeps the latest check-in and checkout times. The LEFT JOIN keeps days without pairs, and
    // the CASE turns their workHours into 0. The value is seconds despite its name: a pair from
    // 09:00 to 17:30 gives 0.3541… days × 24 × 3600 = 30600.
    final String _sql = "SELECT P.*,       DATETIME(WORK_REPORT.cloudDate) AS periodStart,       DATETIME(WORK_REPORT.cloudDate, '23 hours', '+59 minutes', '+59 seconds') AS periodEnd,      DATETIME(WORK_REPORT.cloudDate) AS date,       (CASE WHEN WORK_REPORT.workHours IS NULL THEN 0 ELSE CAST(WORK_REPORT.workHours AS INTEGER) END) AS workHours,       DATETIME(WORK_REPORT.lastCheckin) AS lastCheckin,       DATETIME(WORK_REPORT.lastCheckout) AS lastCheckout FROM  (SELECT CD.*,          EVENT_PAIR.workHours,          EVENT_PAIR.lastCheckin,          EVENT_PAIR.lastCheckout   FROM     (SELECT DATE(cloudDate) AS cloudDate,             personId      FROM cloud_date      CROSS JOIN person      WHERE cloudDate BETWEEN ? AND ?   AND (? OR personId=?)) CD   LEFT JOIN     (SELECT eventPersonId,             DATE(workDay) AS workDay,              SUM(CAST((JULIANDAY(checkoutTime) - JULIANDAY(checkInTime))*24*3600 AS INTEGER)) AS workHours,             MAX(checkinTime) AS lastCheckin,             MAX(checkoutTime) AS lastCheckout      FROM        (SELECT CIN.personId AS eventPersonId,                CIN.shiftStart AS workDay,                CIN.eventId AS checkinId,                CIN.eventTime AS checkinTime,                COUT.eventId AS checkoutId,                COUT.eventTime AS checkoutTime         FROM eventlog CIN         INNER JOIN eventlog COUT ON CIN.nextEventId = COUT.eventId         WHERE CIN.shiftStart BETWEEN ? AND ?  AND (? OR CIN.personId=?)) AS EVENT_PAIR      GROUP BY eventPersonId, workDay) EVENT_PAIR ON cloudDate = DATE(EVENT_PAIR.workDay)   AND personId = EVENT_PAIR.eventPersonId   ORDER BY cloudDate,            personId) AS WORK_REPORT LEFT JOIN person P ON WORK_REPORT.personId = P.personId";
    // Eight placeholders: period start, period end, all-persons flag and personId for CD at 1 to
    // 4, then the same four for EVENT_PAIR at 5 to 8.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    // periodStart bounds the calendar days at index 1 and the shifts at index 5. Both comparisons
    // are BETWEEN on text and include both ends.
    final String _tmp = DateConverter.dateToTimestamp(periodStart);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Each bind sets _argIndex explicitly first, so every value lands on its intended placeholder
    // regardless of the order of the blocks.
    _argIndex = 2;
    final String _tmp_1 = DateConverter.dateToTimestamp(periodEnd);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    // allPersons binds 1 or 0 into "(? OR personId=?)". A 1 makes the test true for everyone, and
    // a 0 leaves only personId. With allPersons false and a null personId, personId = NULL is
    // never true and the report is empty.
    final int _tmp_2 = allPersons ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_2);
    _argIndex = 4;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    // Indices 5 to 8 repeat the same values for the EVENT_PAIR filter on CIN.shiftStart and
    // CIN.personId. Pairs are therefore taken only from shifts that start inside the same period,
    // wherever their checkout falls.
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
      // Person columns come from P.*, joined on the report's personId. Lookup by name lets the
      // computed columns that follow sit anywhere in the SELECT.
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
      // periodStart is DATETIME(cloudDate), midnight of that day. periodEnd adds 23 hours, 59
      // minutes and 59 seconds, giving the last second of the same day.
      final int _cursorIndexOfPeriodStart = CursorUtil.getColumnIndexOrThrow(_cursor, "periodStart");
      final int _cursorIndexOfPeriodEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "periodEnd");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
      final int _cursorIndexOfLastCheckin = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckin");
      final int _cursorIndexOfLastCheckout = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckout");
      // The only ORDER BY sits inside WORK_REPORT (day, then personId); the outer LEFT JOIN adds
      // none of its own.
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
        // usePassword is a nullable Integer mapped to a nullable Boolean: NULL stays null, 0 gives
        // false, and any other value gives true.
        final Integer _tmpUsePassword;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmpUsePassword = null;
        } else {
          _tmpUsePassword = _cursor.getInt(_cursorIndexOfUsePassword);
        }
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
        // deleted and blocked are primitive flags, nonzero meaning true.
        final boolean _tmpDeleted;
        final int _tmp_6;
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
        // The period fields parse the text that DATETIME produces through DateConverter, so that
        // format must be one that fromTimestamp accepts.
        _item.setPeriodStart(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfPeriodStart)));
        _item.setPeriodEnd(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfPeriodEnd)));
        // workHours is never NULL here because of the CASE, so a day without pairs reads 0
        // seconds.
        final Long _tmpWorkHours;
        if (_cursor.isNull(_cursorIndexOfWorkHours)) {
          _tmpWorkHours = null;
        } else {
          _tmpWorkHours = _cursor.getLong(_cursorIndexOfWorkHours);
        }
        _item.setWorkHours(_tmpWorkHours);
        // lastCheckin and lastCheckout are NULL on days without pairs, so the converter receives
        // null for them.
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
    // COUNT(E.eventId) counts rows with a non-null eventId, across all persons and statuses.
    final String _sql = "SELECT COUNT(E.eventId) FROM  eventlog E";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // COUNT yields one row even for an empty table, so the result there is 0.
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

  @Override
  public List<EventlogReportView> getEventlogReport(final Long personId,
      final boolean fetchAllPersons, final Date startDate, final Date endDate) {
    // Returns every event of the selected person or persons whose shiftStart lies in [startDate,
    // endDate], each with its person's columns, ordered by eventTime and then first name. Rows
    // come from eventlog, so, unlike in the work-hour reports, a person without events in the
    // range does not appear.
    final String _sql = "SELECT P.*,  E.shiftStart, E.eventTime, E.eventTimeZone, E.eventType  "
        + "FROM eventlog E "
        + "INNER JOIN person P ON E.personId = P.personId "
        + "WHERE (? OR E.personId=?)"
        + " AND E.shiftStart BETWEEN ? AND ? "
        + "ORDER BY  E.eventTime ASC, "
        + "P.firstName ASC";
    // Four placeholders: the flag, personId, start and end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // fetchAllPersons binds 1 or 0 into "(? OR E.personId=?)". A 1 returns all persons' events and
    // a 0 only personId's; with 0 and a null personId, nothing matches.
    _statement.bindLong(_argIndex, fetchAllPersons ? 1L : 0L);
    _argIndex = 2;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    _argIndex = 3;
    // startDate and endDate bound shiftStart, not eventTime, and include both ends. A null bound
    // binds NULL and makes BETWEEN fail, which gives an empty list.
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
      // Only four event columns are selected. Names present in both tables, such as thumbnail,
      // syncStatus, createdAt and modifiedAt, therefore resolve to the person's values.
      final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftStart");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
      final int _cursorIndexOfEventTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimeZone");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
      // Items follow the query order: eventTime first, first name for ties.
      final List<EventlogReportView> _result = new ArrayList<EventlogReportView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventlogReportView _item;
        _item = new EventlogReportView();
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
        // usePassword keeps NULL as null and maps any nonzero value to true.
        final Boolean _tmpUsePassword;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfUsePassword);
        }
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
        // The event type passes through the same static converter as everywhere else.
        _item.setEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfEventType)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SyncEventlogView> getEventlogViews(final Date syncStartDate) {
    // Pairing works through nextEventId. For a CHECKIN the paired event is the one this
    // row points to (E_COUT); otherwise it is the event whose nextEventId points back to this row
    // (E_CIN). For example, CHECKIN 5 with nextEventId 9 pairs with 9, and event 9
    // of another type pairs with 5. Rows with no link get NULL paired columns.
    final String _sql = "SELECT E.eventId AS eventId, E.eventTime AS eventTime, E.eventTimeZone AS eventTimezone, E.latitude AS eventLatitude, E.longitude AS eventLongitude, E.address AS eventAddress, E.description AS eventDescription, E.eventType AS eventType, P.systemId AS personSystemId, T.systemId AS taskSystemId, P.employeeCode AS employeeCode, T.name AS taskName, E.shiftStart AS shiftStart, E.shiftSpanSeconds AS shiftSpanSeconds, E.workHours AS workHours, E.isOtEnabled AS isOtEnabled, E.otStart AS otStart, E.otSpanSeconds AS otSpanSeconds, E.isLimitOT AS isLimitOT, E.maxot AS maxOT, E.compliance AS compliance, E.nonCompliance AS nonCompliance, 0 AS 'delete', NULL AS appointmentSystemId, CASE WHEN E.eventType = ? THEN E_COUT.eventId ELSE E_CIN.eventId END AS pairedEventId, CASE WHEN E.eventType = ? THEN E_COUT.eventTime ELSE E_CIN.eventTime END AS pairedEventTime, CASE WHEN E.eventType = ? THEN E_COUT.eventTimeZone ELSE E_CIN.eventTimeZone END AS pairedEventTimezone, CASE WHEN E.eventType = ? THEN E_COUT.eventType ELSE E_CIN.eventType END AS pairedEventType FROM eventlog E LEFT JOIN eventlog E_COUT ON E.nextEventId = E_COUT.eventId LEFT JOIN eventlog E_CIN ON E.eventId = E_CIN.nextEventId INNER JOIN person P ON E.personId = P.personId LEFT JOIN task T ON E.taskId = T.taskId WHERE E.syncStatus = 'PENDING' AND E.eventTime <?";
    // The first four placeholders take the stored text of CHECKIN, the last the upper time bound.
    // A null syncStartDate binds NULL, and the < test then matches nothing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // The loop ends with _argIndex at 5, and the time bound below reuses that index; changing the
    // loop limit moves it too.
    int _argIndex = 1;
    for (; _argIndex <= 4; _argIndex++) {
      _statement.bindString(_argIndex, EnumTypeConverter.fromEventTypeToString(EventType.CHECKIN));
    }
    final String _tmp = DateConverter.dateToTimestamp(syncStartDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Every PENDING event before the bound appears, paired or not, because both self-joins are
      // LEFT. The person join is INNER, so events without a person row are dropped.
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
      final int _cursorIndexOfEventTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTimezone");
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
      // "delete" is the literal 0 from the SQL, so each item's delete flag becomes Boolean false.
      // appointmentSystemId is the NULL literal and reads null.
      final int _cursorIndexOfDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "delete");
      final int _cursorIndexOfAppointmentSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "appointmentSystemId");
      final int _cursorIndexOfPairedEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "pairedEventId");
      final int _cursorIndexOfPairedEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pairedEventTime");
      final int _cursorIndexOfPairedEventTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "pairedEventTimezone");
      final int _cursorIndexOfPairedEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "pairedEventType");
      // If two events carried the same nextEventId, the E_CIN join would give the event they point
      // at one row per such event, and the list would hold that event more than once.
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
        // compliance and nonCompliance pass through the instance converter after their null tests.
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
        _tmpDelete = _tmp_5 == null ? null : _tmp_5 != 0;
        _item.setDelete(_tmpDelete);
        final String _tmpAppointmentSystemId;
        _tmpAppointmentSystemId = _cursor.getString(_cursorIndexOfAppointmentSystemId);
        _item.setAppointmentSystemId(_tmpAppointmentSystemId);
        // Paired fields read NULL when the side the CASE chose has no joined row, for example a
        // CHECKIN whose nextEventId is NULL.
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
        // pairedEventType is the partner's stored type, converted the same way as the event's own.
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
    // Returns one person's events whose shiftStart lies in [startDate, endDate], oldest eventTime
    // first. eventTime is selected twice, as eventTime and as eventDate, so both fields get the
    // same instant.
    final String _sql = "SELECT E.eventId AS eventId,  E.eventTime AS eventTime, E.eventTime AS eventDate, E.eventTimeZone AS timeZone, E.description AS description, E.latitude AS latitude, E.longitude AS longitude, E.address AS address, E.eventType AS eventType, E.eventOrigin AS eventOrigin, E.createdAt AS eventCreatedAt, E.modifiedAt AS eventModifiedAt FROM eventlog E WHERE E.personId = ? AND E.shiftStart BETWEEN ? AND ? ORDER BY  E.eventTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null personId binds NULL and returns an empty list, since E.personId = NULL is never true.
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
      // One EventlogView per row, in eventTime order.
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
        // Latitude and longitude are read with getDouble after an isNull test, so the text the
        // adapters stored becomes a number here; NULL stays null.
        final Double _tmpLatitude;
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
        // The origin text passes through the static converter, as in the adapters.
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Eventlog getLastCheckInOutEvent(Long personId) {
    // Returns the latest CHECKIN or CHECKOUT of the person by eventTime text. Other event types
    // are skipped, unlike in getLastEvent(Long), which takes any type.
    final String _sql = "SELECT * FROM eventlog WHERE personId=? AND (eventType='CHECKIN' OR eventType='CHECKOUT') ORDER BY eventTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null personId binds NULL and returns null.
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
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
      // Only the single top row is mapped; the result is null when the person has no such event.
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
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Eventlog getLastEvent(Long personId) {
    // Returns the newest event of any type for the person, ordered by the stored eventTime text.
    // Rows with equal eventTime come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM eventlog WHERE personId=? ORDER BY eventTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null personId matches nothing and gives null.
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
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
      // The single newest row is mapped in full, with the same column rules as findById.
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
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Eventlog getLastPendingEvent() {
    // Returns the newest PENDING event across all persons by eventTime, or null when nothing is
    // waiting to sync.
    final String _sql = "SELECT * FROM eventlog WHERE syncStatus='PENDING' ORDER BY eventTime DESC LIMIT 1";
    // No placeholders, so the count is 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public  Eventlog getMatchingEventlog(Long personId, Date eventTime, EventType eventType) {
    // Exact match on person, eventTime and type. The time matches only if the bound DateConverter
    // text equals the stored text. A null in any of the three arguments binds NULL and finds
    // nothing.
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
    // eventType uses the same static converter as the adapters, so the bound text equals what an
    // insert stored for that type.
    final String _tmp_1 = EnumTypeConverter.fromEventTypeToString(eventType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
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
      final int _cursorIndexOfNonCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "nonCompliance");
      final int _cursorIndexOfCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "compliance");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Eventlog _result;
      // With several matches, only the first row the cursor returns is mapped.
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public  List<ReportView> getMonthlyWorkHourReport(final Long personId, final boolean isAdmin,
      final Date startDate, final Date endDate) {
    // One row per person and per month-long period that starts on startDate's day of the month.
    // For each calendar day, the CASE moves the day into the previous month when its day of month
    // is below startDate's, then appends startDate's day. With startDate on day 15, day 10 of
    // month 6 maps to day 15 of month 5, and day 20 of month 6 maps to day 15 of month 6. The
    // daily seconds are summed per period and person; periodEnd adds a month, subtracts a day and
    // adds 23:59:59.
    final String _sql = "SELECT DATETIME(WORK_REPORT.cloudDate) AS periodStart,       DATETIME(WORK_REPORT.cloudDate, '1 months', '-1 days', '23 hours', '+59 minutes', '+59 seconds') AS periodEnd,       (CASE WHEN WORK_REPORT.workHours IS NULL THEN 0 ELSE CAST(WORK_REPORT.workHours AS INTEGER) END) AS workHours,        P.* FROM  (SELECT cloudDate,          personId,          SUM(workHours) AS workHours   FROM     (SELECT\t DATE(CASE WHEN STRFTIME('%d', cloudDate) < STRFTIME('%d', ?) THEN STRFTIME('%Y-%m', DATE(cloudDate, '-1 MONTHS')) ELSE STRFTIME('%Y-%m', cloudDate)END || STRFTIME('-%d', ?)) AS cloudDate,             CD.personId,             EVENT_PAIR.workHours      FROM        (SELECT DATE(cloudDate) AS cloudDate,                personId         FROM cloud_date         CROSS JOIN person         WHERE cloudDate BETWEEN ? AND ?   AND (? OR personId=?)) CD      LEFT JOIN        (SELECT eventPersonId,                shiftStart AS workDay,                SUM(CAST((JULIANDAY(checkoutTime) - JULIANDAY(checkInTime))*24*3600 AS INTEGER)) AS workHours         FROM           (SELECT CIN.personId AS eventPersonId,                   DATE(CIN.shiftStart) AS shiftStart,                   CIN.eventId AS checkinId,                   CIN.eventTime AS checkinTime,                   COUT.eventId AS checkoutId,                   COUT.eventTime AS checkoutTime            FROM eventlog CIN            INNER JOIN eventlog COUT ON CIN.nextEventId = COUT.eventId            WHERE CIN.shiftStart BETWEEN ? AND ?  AND (? OR CIN.personId=?)) AS EVENT_PAIR         GROUP BY eventPersonId,                  shiftStart) EVENT_PAIR ON cloudDate = DATE(EVENT_PAIR.workDay)      AND personId = EVENT_PAIR.eventPersonId      ORDER BY cloudDate,               personId)   GROUP BY cloudDate,            personId) AS WORK_REPORT LEFT JOIN person P ON WORK_REPORT.personId = P.personId";
    // Ten placeholders: startDate at 1 and 2 for the STRFTIME calls and at 3 for the calendar
    // lower bound, endDate at 4, the admin flag and personId at 5 and 6, then startDate, endDate,
    // the flag and personId again at 7 to 10 for EVENT_PAIR.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    int _argIndex = 1;
    // Indices 1 and 2 reach STRFTIME, so startDate's bound text must be a form that SQLite's date
    // functions parse. Otherwise they yield NULL, the concatenation is NULL, and so is
    // periodStart.
    final String _tmp = DateConverter.dateToTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // The '-%d' format takes only startDate's day, with its leading dash, to finish the year-month
    // string.
    final String _tmp_1 = DateConverter.dateToTimestamp(startDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    // Index 3 is the start of the calendar range, so days before startDate produce no rows at all.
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
    // isAdmin plays the part that allPersons plays in the daily report: 1 includes every person, 0
    // only personId, and with 0 and a null personId the report is empty.
    _statement.bindLong(_argIndex, isAdmin ? 1 : 0);
    _argIndex = 6;
    if (personId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, personId);
    }
    _argIndex = 7;
    // Indices 7 to 10 repeat startDate, endDate, the flag and personId for the check-in filter, so
    // only pairs whose shift starts in the same range count.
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
      // Lookup by name makes the order of the computed columns and P.* irrelevant. This query
      // selects no lastCheckin or lastCheckout, so those fields stay unset on each item.
      final int _cursorIndexOfPeriodStart = CursorUtil.getColumnIndexOrThrow(_cursor, "periodStart");
      final int _cursorIndexOfPeriodEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "periodEnd");
      final int _cursorIndexOfWorkHours = CursorUtil.getColumnIndexOrThrow(_cursor, "workHours");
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
        // workHours is the summed seconds; the CASE turns a period without pairs into 0.
        final Long _tmpWorkHours;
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
    // Pages events for a list. BASE pairs each event CO with the event whose nextEventId points at
    // it, CIN, and exposes that predecessor as previousEventId next to the row's own nextEventId.
    // The WHERE clause filters by person and task, and shiftStart must lie in [from, to]. The only
    // ORDER BY is inside BASE; the outer query sets no order of its own.
    final String _sql = "SELECT    BASE.eventId,    BASE.personId,    BASE.taskId,    E.eventTime,    E.eventTimeZone,    E.eventType,    E.shiftStart,    E.latitude,    E.longitude,    E.address,    E.description,    E.modifiedAt,    E.thumbnail,    BASE.previousEventId,    BASE.nextEventId,    P.firstName,    P.lastName,    P.employeeCode FROM    (       SELECT          CO.eventId AS eventId,          CO.personId AS personId,          CO.taskId AS taskId,          CO.nextEventId AS nextEventId,          CIN.eventId AS previousEventId       FROM          eventlog CO          LEFT JOIN             eventlog CIN             ON CO.eventId = CIN.nextEventId       ORDER BY          CO.eventTime ASC    )    AS BASE    INNER JOIN       eventlog E       ON BASE.eventId = E.eventId    INNER JOIN       person P       ON BASE.personId = P.personId    LEFT JOIN       task T       ON BASE.taskId = T.taskId WHERE    (       ?       OR P.personId = ?    )    AND    (       ?       OR       (          ?          AND BASE.taskId IS NULL       )       OR       (          NOT ?          AND BASE.taskId = ?       )    )    AND E.shiftStart BETWEEN ? AND ?";
    // Eight placeholders: the admin flag, selectedPersonId, showAllTasks, the unassigned flag
    // twice, selectedTaskId, from and to.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
    int _argIndex = 1;
    // isAdmin 1 passes every person. A 0 keeps only selectedPersonId, and with a null id it keeps
    // no row.
    _statement.bindLong(_argIndex, isAdmin ? 1 : 0);
    _argIndex = 2;
    if (selectedPersonId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, selectedPersonId);
    }
    _argIndex = 3;
    // Task rule: showAllTasks 1 passes every row. Otherwise, isUnassignedTaskFilterSet 1 keeps
    // rows without a task, and 0 keeps rows whose taskId equals selectedTaskId. For example,
    // showAllTasks 0, unassigned 0 and task 7 list only task 7's events; with a null
    // selectedTaskId, that case lists nothing.
    _statement.bindLong(_argIndex, showAllTasks ? 1 : 0);
    _argIndex = 4;
    _statement.bindLong(_argIndex, isUnassignedTaskFilterSet ? 1 : 0);
    _argIndex = 5;
    // The second copy of the unassigned flag sits under NOT, which keeps the two task branches
    // exclusive: for a given flag value only one of them can pass.
    _statement.bindLong(_argIndex, isUnassignedTaskFilterSet ? 1 : 0);
    _argIndex = 6;
    if (selectedTaskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, selectedTaskId);
    }
    _argIndex = 7;
    // from and to bound shiftStart, including both ends. A null bound binds NULL and empties every
    // page.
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
    // The statement is bound once here and shared by every DataSource this factory creates. Each
    // create() returns a new LimitOffsetDataSource that pages the statement with LIMIT and OFFSET
    // and is invalidated when eventlog, person or task change, so the list reloads after writes to
    // any of them.
    return new DataSource.Factory() {
      @Override
      public LimitOffsetDataSource<EventlogWithPerson> create() {
        // The false runs the count and page queries outside a transaction. The table names are the
        // ones the invalidation tracker watches.
        return new LimitOffsetDataSource<EventlogWithPerson>(__db, _statement, false, new String[]{"eventlog","person","task"}) {
          @Override
          protected List<EventlogWithPerson> convertRows(final Cursor cursor) {
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(cursor, "eventId");
            final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(cursor, "personId");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(cursor, "eventTime");
            final int _cursorIndexOfEventTimeZone = CursorUtil.getColumnIndexOrThrow(cursor, "eventTimeZone");
            final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(cursor, "eventType");
            final int _cursorIndexOfShiftStart = CursorUtil.getColumnIndexOrThrow(cursor, "shiftStart");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedAt");
            final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail");
            final int _cursorIndexOfPreviousEventId = CursorUtil.getColumnIndexOrThrow(cursor, "previousEventId");
            final int _cursorIndexOfNextEventId = CursorUtil.getColumnIndexOrThrow(cursor, "nextEventId");
            final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(cursor, "employeeCode");
            // One item per row in the page, in the cursor's order.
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
              // previousEventId is null when no event points at this one, and nextEventId is null
              // when this one points nowhere.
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
              // First name, last name and employee code come from the INNER JOIN on person, so
              // events without a person row are not paged.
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

  @Override
  public Long getPendingEventlogCount() {
    // Counts PENDING rows across all persons; the result is 0 when nothing waits to sync.
    final String _sql = "SELECT COUNT(E.eventId) FROM  eventlog E WHERE E.syncStatus = 'PENDING'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Eventlog> getSameShiftPersonLogs(final Long personId, final Date shiftStart) {
    // Returns all events of one person with exactly this shiftStart text, oldest first. The SQL
    // lists shiftStart first, so index 1 takes shiftStart and index 2 takes personId, the reverse
    // of the parameter order.
    final String _sql = "SELECT * FROM eventlog WHERE shiftStart=? AND personId=? ORDER BY eventTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null shiftStart binds NULL and returns an empty list, as does a null personId.
    final String _tmp = DateConverter.dateToTimestamp(shiftStart);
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
      // One Eventlog per row in eventTime order; the list is empty when none match.
      final List<Eventlog> _result = new ArrayList<Eventlog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Eventlog _item;
        _item = new Eventlog();
        final Long _tmpEventId;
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
        // Flags are converted inline, nonzero meaning true.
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

  @Override
  public Eventlog getSimilarLog(final String personSystemId, final boolean systemIdNullCheck,
      final String taskSystemId, final EventType eventType, final Date eventTime,
      final Date shiftStart) {
    // Finds an event by the server-side ids of its person and task rather than by local ids; type,
    // shiftStart and eventTime must match exactly. Person is LEFT JOINed, but the P.systemId = ?
    // test still drops events without a matching person.
    final String _sql = "SELECT E.* FROM eventlog E LEFT JOIN person P ON E.personId = P.personId LEFT JOIN task T ON E.taskId = T.taskId WHERE  P.systemId = ? AND ((T.systemId IS NULL AND ?) OR T.systemId = ?) AND  E.eventType = ? AND E.shiftStart=? AND E.eventTime=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (personSystemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personSystemId);
    }
    _argIndex = 2;
    // systemIdNullCheck binds 1 or 0. With 1, events whose task is missing or has a NULL systemId
    // also pass the task test. With 0, only T.systemId = taskSystemId counts, so a null
    // taskSystemId then finds nothing.
    final int _tmp = systemIdNullCheck ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    // For example, taskSystemId "T1" with the flag at 0 matches only events of the task whose
    // systemId is T1; with the flag at 1 it also matches events without a task.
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
    // shiftStart goes to index 5 and eventTime to index 6, in the SQL's order, which differs from
    // the parameter order.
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
      // With several matches, only the first row is mapped.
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Uses the OR ABORT statement, so a conflicting row makes the insert throw.
  @Override
  public Long insert(final Eventlog eventlog) {
    __db.assertNotSuspendingTransaction();
    // Each write wraps its adapter call in beginTransaction, setTransactionSuccessful and
    // endTransaction, so it commits only if the adapter returns normally.
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the rowid of the new row, and the primitive long is boxed into
      // the Long return value.
      final long _result = __insertionAdapterOfEventlog.insertAndReturnId(eventlog);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs in finally. After an exception from the insert it rolls back, and the
      // exception propagates to the caller.
      __db.endTransaction();
    }
  }

  // The whole list shares one transaction; one id per input element.
  @Override
  public Long[] insert(final List<Eventlog> eventlogs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are bound and inserted one by one in list order. A conflict on any element throws,
      // and the shared transaction rolls back the elements inserted before it.
      final Long[] _result = __insertionAdapterOfEventlog.insertAndReturnIdsArrayBox(eventlogs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Uses the OR IGNORE statement, so a conflicting row leaves the stored one untouched.
  @Override
  public Long insertOrIgnore(final Eventlog eventlog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // When the OR IGNORE clause skips the row, no row is inserted and the returned id is -1, not
      // the id of the stored row.
      final long _result = __insertionAdapterOfEventlog_1.insertAndReturnId(eventlog);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes every column of the row with the same eventId.
  @Override
  public void update(final Eventlog eventlog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. An eventId that matches no row changes
      // nothing and raises no error.
      __updateAdapterOfEventlog.handle(eventlog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the same eventId.
  @Override
  public void delete(final Eventlog eventlog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A missing row is not an error here; the count that handle returns is ignored.
      __deletionAdapterOfEventlog.handle(eventlog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates every row of the list in one transaction.
  @Override
  public void updateList(final List<Eventlog> eventlogs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per element. A constraint failure on any of them rolls
      // back the updates already made for the list.
      __updateAdapterOfEventlog.handleMultiple(eventlogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the calendar rows in one transaction.
  @Override
  public void insertCloudDates(final List<CloudDateTable> dates) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list is inserted row by row under OR ABORT, so one conflicting day discards the whole
      // batch.
      __insertionAdapterOfCloudDateTable.insert(dates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one boolean_table row.
  @Override
  public void insertBooleanValue(final BooleanTable booleanValue) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflicting booleanId throws, because the adapter uses OR ABORT.
      __insertionAdapterOfBooleanTable.insert(booleanValue);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the newest event recorded (serverTime) at or after fromTime, or null when there is
  // none: cancelLastEventLog cancels only an event of the last few seconds.
  @Override
  public Eventlog getLastEvent(Date fromTime) {
    // Orders by serverTime rather than eventTime. Two events with the same serverTime resolve to
    // the larger eventId.
    final String _sql = "SELECT eventId FROM eventlog WHERE serverTime >= ? ORDER BY serverTime DESC, eventId DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null fromTime binds NULL. serverTime >= NULL is never true, so the method returns null.
    final String _tmp = DateConverter.dateToTimestamp(fromTime);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    final Long _eventId;
    try {
      // Only the id column is read here. The cursor is closed and the query released before the
      // second lookup runs.
      _eventId = _cursor.moveToFirst() ? _cursor.getLong(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
    // findById loads the full row with the usual column mapping, so the two steps together return
    // a complete Eventlog.
    return _eventId == null ? null : findById(_eventId);
  }

  // Sums the daily report into periods of 7 days counted from periodStart's day, one row per
  // person and period, in the daily report's order: periodStart and periodEnd are those of the
  // period, workHours the sum, lastCheckin and lastCheckout the latest of its days.
  @Override
  public List<ReportView> getWeeklyWorkHourReport(Long personId, boolean allPersons, Date periodStart, Date periodEnd) {
    // Weekly rows come out in the order in which each person-week first appears among the daily
    // rows.
    final List<ReportView> _result = new ArrayList<ReportView>();
    // The key joins the week number and personId with a colon, for example "1:42". A null personId
    // yields keys like "1:null", which group all such rows together.
    final Map<String, ReportView> _weeks = new HashMap<String, ReportView>();
    // _first is midnight of periodStart's day in the default time zone, the start of week 0.
    final Calendar _first = Calendar.getInstance();
    _first.setTime(periodStart);
    _first.set(Calendar.HOUR_OF_DAY, 0);
    _first.set(Calendar.MINUTE, 0);
    _first.set(Calendar.SECOND, 0);
    _first.set(Calendar.MILLISECOND, 0);
    // Daily rows are fetched with the same arguments. Each one is either folded into an existing
    // week or becomes that week's row.
    for (ReportView _day : getDailyWorkHourReport(personId, allPersons, periodStart, periodEnd)) {
      // Counts the days since _first, rounds them to a whole number, then divides by 7 as
      // integers. Rounding absorbs differences under half a day, such as a 23- or 25-hour day. A
      // day 8 days after _first gives 8 / 7 = week 1, and days 0 to 6 give week 0. getPeriodStart
      // must be non-null on every daily row.
      final long _week = Math.round((_day.getPeriodStart().getTime() - _first.getTimeInMillis()) / 86400000.0) / 7;
      final String _key = _week + ":" + _day.getPersonId();
      final ReportView _item = _weeks.get(_key);
      // The first daily row of a person-week becomes the weekly row itself: the object from
      // getDailyWorkHourReport is modified and kept, not copied.
      if (_item == null) {
        final Calendar _start = (Calendar) _first.clone();
        // The week starts at _first plus 7 × week days. Calendar.add on DATE keeps the wall-clock
        // midnight even across a daylight-saving change.
        _start.add(Calendar.DATE, (int) (7 * _week));
        _day.setPeriodStart(_start.getTime());
        // The week ends at start plus 7 days minus 1 second, its last second. Week 1 starts on day
        // 7 and ends at 23:59:59 on day 13.
        _start.add(Calendar.DATE, 7);
        _start.add(Calendar.SECOND, -1);
        _day.setPeriodEnd(_start.getTime());
        // The map and the list hold the same object, so sums added later through the map show up
        // in the returned list.
        _weeks.put(_key, _day);
        _result.add(_day);
      } else {
        // Adds the day's seconds to the week's total. Both values are non-null because the daily
        // query replaces missing sums with 0, so the unboxing cannot fail.
        _item.setWorkHours(_item.getWorkHours() + _day.getWorkHours());
        // Keeps the later of the two lastCheckin values. A null day value never overwrites, and a
        // week still at null takes the first non-null value it meets.
        if (_day.getLastCheckin() != null && (_item.getLastCheckin() == null || _day.getLastCheckin().after(_item.getLastCheckin()))) {
          _item.setLastCheckin(_day.getLastCheckin());
        }
        // lastCheckout follows the same rule: the later value wins and null never overwrites.
        if (_day.getLastCheckout() != null && (_item.getLastCheckout() == null || _day.getLastCheckout().after(_item.getLastCheckout()))) {
          _item.setLastCheckout(_day.getLastCheckout());
        }
      }
    }
    // A week only partly inside [periodStart, periodEnd] still starts on its week boundary, but it
    // sums only the days the daily report returned, so the last week may hold fewer than seven
    // days of data.
    return _result;
  }
}
