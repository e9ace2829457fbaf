/*
 * Stores, reads and deletes UnIdentifiedEventLog rows in the `unidentified_eventlog` table through
 * a RoomDatabase. The constructor builds five reusable statements up front: two insert adapters
 * that differ only in conflict handling, one delete and one update adapter keyed by eventId, and
 * one shared bulk-delete statement. Each write method wraps its statement in a transaction on the
 * shared database, so a failure rolls back. Writes map fourteen entity fields to columns in a
 * fixed order, turning dates into strings with DateConverter and compliance values into integers
 * with the EnumTypeConverter instance; both readers apply the reverse conversions column by
 * column. Every DAO method first calls assertNotSuspendingTransaction, and every query closes its
 * cursor and releases its statement in a finally block.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import com.pelnenor.commonutils.bo.UnIdentifiedEventLog;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * All statement objects are final and created once per database instance, so callers share them
 * rather than recompiling SQL on each call.
 */
public final class UnidentifiedEventlogDao_Impl implements UnidentifiedEventlogDao {

    private final RoomDatabase __db;
    /**
     * Insert adapter with OR ABORT semantics, backing both insert overloads, where a constraint
     * conflict throws instead of writing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfUnIdentifiedEventLog;
    /**
     * The only stateful converter here: compliance columns go through this instance, while dates
     * and errorEventType use static converter methods.
     */
    private final EnumTypeConverter __enumTypeConverter = new EnumTypeConverter();
    /**
     * Insert adapter with OR IGNORE semantics, used only by insertOrIgnore.
     */
    private final EntityInsertionAdapter __insertionAdapterOfUnIdentifiedEventLog_1;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUnIdentifiedEventLog;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfUnIdentifiedEventLog;
    /**
     * Compiled once and reused by deleteOldLogs; acquire and release must always be paired around
     * each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOldLogs;

    public UnidentifiedEventlogDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUnIdentifiedEventLog = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation makes the insert throw, which the caller's
                // finally block turns into a rollback of the surrounding transaction.
                return "INSERT OR ABORT INTO `unidentified_eventlog` (`eventId`,`personId`,`serverTime`,`timeZone`,`timeLocal`,`latitude`,`longitude`,`address`,`errorEventType`,`isDeleted`,`nonCompliance`,`compliance`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (UnIdentifiedEventLog) value);
            }

            // Placeholder indexes 1 to 14 must follow the column list in createQuery exactly. The
            // same mapping is repeated in the other two full binders and mirrored in findAll and
            // findById, so a column change must be made in all five places.
            public void bind(SupportSQLiteStatement stmt, UnIdentifiedEventLog value) {
                if (value.getEventId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getEventId());
                }
                if (value.getPersonId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getPersonId());
                }
                final String _tmp;
                // Dates are stored as strings. A null from the converter binds SQL NULL rather
                // than an empty string, so the read side can give back a null date.
                _tmp = DateConverter.dateToTimestamp(value.getServerTime());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                // timeZone is bound with no null check and read back with getInt, so the column
                // never round-trips a null here.
                stmt.bindLong(4, value.getTimeZone());
                final String _tmp_1;
                _tmp_1 = DateConverter.dateToTimestamp(value.getTimeLocal());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLongitude());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAddress());
                }
                final String _tmp_2;
                _tmp_2 = EnumTypeConverter.fromErrorEventTypeToString(value.getErrorEventType());
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_2);
                }
                final int _tmp_3;
                // The boolean is stored as 1 or 0. The readers treat any nonzero value as true, so
                // a stored 2 also reads back as deleted.
                _tmp_3 = value.isDeleted() ? 1 : 0;
                stmt.bindLong(10, _tmp_3);
                final Integer _tmp_4;
                // Both compliance fields go through the same instance converter to a nullable
                // Integer. A null result binds NULL, and the readers then pass null back into
                // intToComplianceValueType.
                _tmp_4 = __enumTypeConverter.complianceValueTypeToInt(value.getNonCompliance());
                if (_tmp_4 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_4);
                }
                final Integer _tmp_5;
                _tmp_5 = __enumTypeConverter.complianceValueTypeToInt(value.getCompliance());
                if (_tmp_5 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_5);
                }
                final String _tmp_6;
                _tmp_6 = DateConverter.dateToTimestamp(value.getCreatedAt());
                if (_tmp_6 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_6);
                }
                final String _tmp_7;
                _tmp_7 = DateConverter.dateToTimestamp(value.getModifiedAt());
                if (_tmp_7 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_7);
                }
            }
        };
        // Same column list and binding as the abort adapter. Only the conflict clause differs, so
        // a conflicting row is skipped silently instead of raising an error.
        this.__insertionAdapterOfUnIdentifiedEventLog_1 = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // When a row is skipped, no row is inserted, and the row id that insertAndReturnId
                // reports for the call is -1 rather than an existing id.
                return "INSERT OR IGNORE INTO `unidentified_eventlog` (`eventId`,`personId`,`serverTime`,`timeZone`,`timeLocal`,`latitude`,`longitude`,`address`,`errorEventType`,`isDeleted`,`nonCompliance`,`compliance`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (UnIdentifiedEventLog) value);
            }

            // Identical to the abort adapter's binder, and it must stay in step with it column for
            // column.
            public void bind(SupportSQLiteStatement stmt, UnIdentifiedEventLog value) {
                if (value.getEventId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getEventId());
                }
                if (value.getPersonId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getPersonId());
                }
                final String _tmp;
                _tmp = DateConverter.dateToTimestamp(value.getServerTime());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                stmt.bindLong(4, value.getTimeZone());
                final String _tmp_1;
                _tmp_1 = DateConverter.dateToTimestamp(value.getTimeLocal());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLongitude());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAddress());
                }
                final String _tmp_2;
                _tmp_2 = EnumTypeConverter.fromErrorEventTypeToString(value.getErrorEventType());
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_2);
                }
                final int _tmp_3;
                _tmp_3 = value.isDeleted() ? 1 : 0;
                stmt.bindLong(10, _tmp_3);
                final Integer _tmp_4;
                _tmp_4 = __enumTypeConverter.complianceValueTypeToInt(value.getNonCompliance());
                if (_tmp_4 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_4);
                }
                final Integer _tmp_5;
                _tmp_5 = __enumTypeConverter.complianceValueTypeToInt(value.getCompliance());
                if (_tmp_5 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_5);
                }
                final String _tmp_6;
                _tmp_6 = DateConverter.dateToTimestamp(value.getCreatedAt());
                if (_tmp_6 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_6);
                }
                final String _tmp_7;
                _tmp_7 = DateConverter.dateToTimestamp(value.getModifiedAt());
                if (_tmp_7 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_7);
                }
            }
        };
        this.__deletionAdapterOfUnIdentifiedEventLog = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // A null eventId binds NULL, and `eventId = NULL` is never true in SQL, so
                // deleting an entity without an id removes nothing.
                return "DELETE FROM `unidentified_eventlog` WHERE `eventId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (UnIdentifiedEventLog) value);
            }

            public void bind(SupportSQLiteStatement stmt, UnIdentifiedEventLog value) {
                if (value.getEventId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getEventId());
                }
            }
        };
        this.__updateAdapterOfUnIdentifiedEventLog = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Every column is rewritten, including eventId itself. The WHERE clause uses the
                // 15th placeholder, which is bound to the same eventId, so the key stays unchanged
                // and the row matches itself.
                return "UPDATE OR ABORT `unidentified_eventlog` SET `eventId` = ?,`personId` = ?,`serverTime` = ?,`timeZone` = ?,`timeLocal` = ?,`latitude` = ?,`longitude` = ?,`address` = ?,`errorEventType` = ?,`isDeleted` = ?,`nonCompliance` = ?,`compliance` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `eventId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bind(stmt, (UnIdentifiedEventLog) value);
            }

            public void bind(SupportSQLiteStatement stmt, UnIdentifiedEventLog value) {
                if (value.getEventId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getEventId());
                }
                if (value.getPersonId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getPersonId());
                }
                final String _tmp;
                _tmp = DateConverter.dateToTimestamp(value.getServerTime());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                stmt.bindLong(4, value.getTimeZone());
                final String _tmp_1;
                _tmp_1 = DateConverter.dateToTimestamp(value.getTimeLocal());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLatitude());
                }
                if (value.getLongitude() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLongitude());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAddress());
                }
                final String _tmp_2;
                _tmp_2 = EnumTypeConverter.fromErrorEventTypeToString(value.getErrorEventType());
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_2);
                }
                final int _tmp_3;
                _tmp_3 = value.isDeleted() ? 1 : 0;
                stmt.bindLong(10, _tmp_3);
                final Integer _tmp_4;
                _tmp_4 = __enumTypeConverter.complianceValueTypeToInt(value.getNonCompliance());
                if (_tmp_4 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_4);
                }
                final Integer _tmp_5;
                _tmp_5 = __enumTypeConverter.complianceValueTypeToInt(value.getCompliance());
                if (_tmp_5 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp_5);
                }
                final String _tmp_6;
                _tmp_6 = DateConverter.dateToTimestamp(value.getCreatedAt());
                if (_tmp_6 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_6);
                }
                final String _tmp_7;
                _tmp_7 = DateConverter.dateToTimestamp(value.getModifiedAt());
                if (_tmp_7 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_7);
                }
                // This 15th binding selects the row. A null id matches no row, so the update
                // becomes a silent no-op.
                if (value.getEventId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getEventId());
                }
            }
        };
        this.__preparedStmtOfDeleteOldLogs = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes the `count` rows with the smallest eventIds. For example, with ids 3, 5,
                // 9 and 12 and count 2, rows 3 and 5 go. A count of 0 deletes nothing, and in
                // SQLite a negative LIMIT means no limit, so it would delete every row.
                final String _query = "DELETE FROM unidentified_eventlog WHERE eventId IN (SELECT E.eventId FROM unidentified_eventlog E ORDER BY eventId ASC LIMIT ?)";
                return _query;
            }
        };
    }

    @Override
    public void deleteOldLogs(final long count) {
        // Room check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement. It is handed back in the finally block even if
        // the delete throws, so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldLogs.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, count);
        // setTransactionSuccessful is reached only if the delete succeeds. Otherwise
        // endTransaction rolls the deletion back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOldLogs.release(_stmt);
        }
    }

    @Override
    public List<UnIdentifiedEventLog> findAll() {
        // There is no ORDER BY, so the order of the returned list is whatever SQLite yields and
        // callers must not rely on it.
        final String _sql = "SELECT * FROM unidentified_eventlog";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false and null arguments ask for no cursor copy and no cancellation signal. The
        // cursor reads rows straight from the database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws IllegalArgumentException before any row is read.
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
            final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
            final int _cursorIndexOfTimeLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLocal");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfErrorEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "errorEventType");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
            final int _cursorIndexOfNonCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "nonCompliance");
            final int _cursorIndexOfCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "compliance");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
            // The list is presized to the row count. An empty table yields an empty list, never
            // null.
            final List<UnIdentifiedEventLog> _result = new ArrayList<UnIdentifiedEventLog>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UnIdentifiedEventLog _item;
                _item = new UnIdentifiedEventLog();
                final Long _tmpEventId;
                // The id columns are checked with isNull so that a NULL stays null in the Long
                // instead of becoming 0.
                if (_cursor.isNull(_cursorIndexOfEventId)) {
                    _tmpEventId = null;
                } else {
                    _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                }
                _item.setEventId(_tmpEventId);
                final Long _tmpPersonId;
                if (_cursor.isNull(_cursorIndexOfPersonId)) {
                    _tmpPersonId = null;
                } else {
                    _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
                }
                _item.setPersonId(_tmpPersonId);
                final String _tmp;
                // getString returns null for a NULL column, so fromTimestamp can receive null
                // here. The result is set as-is.
                _tmp = _cursor.getString(_cursorIndexOfServerTime);
                _item.setServerTime(DateConverter.fromTimestamp(_tmp));
                final int _tmpTimeZone;
                // getInt gives 0 for a NULL column, so a missing time zone reads back as 0.
                _tmpTimeZone = _cursor.getInt(_cursorIndexOfTimeZone);
                _item.setTimeZone(_tmpTimeZone);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfTimeLocal);
                _item.setTimeLocal(DateConverter.fromTimestamp(_tmp_1));
                final String _tmpLatitude;
                _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
                _item.setLatitude(_tmpLatitude);
                final String _tmpLongitude;
                _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
                _item.setLongitude(_tmpLongitude);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _item.setAddress(_tmpAddress);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfErrorEventType);
                _item.setErrorEventType(EnumTypeConverter.fromStringToErrorEventType(_tmp_2));
                final boolean _tmpIsDeleted;
                final int _tmp_3;
                // A NULL isDeleted reads as 0 and so becomes false.
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_3 != 0;
                _item.setDeleted(_tmpIsDeleted);
                final Integer _tmp_4;
                // The explicit isNull check keeps NULL distinct from 0 before handing the value to
                // the compliance converter.
                if (_cursor.isNull(_cursorIndexOfNonCompliance)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfNonCompliance);
                }
                _item.setNonCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_4));
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCompliance)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfCompliance);
                }
                _item.setCompliance(__enumTypeConverter.intToComplianceValueType(_tmp_5));
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCreatedAt);
                _item.setCreatedAt(DateConverter.fromTimestamp(_tmp_6));
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfModifiedAt);
                _item.setModifiedAt(DateConverter.fromTimestamp(_tmp_7));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query statement released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public UnIdentifiedEventLog findById(final Long id) {
        // A null id is bound as NULL, which never matches under `=`, so findById(null) returns
        // null.
        final String _sql = "SELECT * FROM unidentified_eventlog WHERE  eventId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
            final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
            final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
            final int _cursorIndexOfTimeLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "timeLocal");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfErrorEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "errorEventType");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
            final int _cursorIndexOfNonCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "nonCompliance");
            final int _cursorIndexOfCompliance = CursorUtil.getColumnIndexOrThrow(_cursor, "compliance");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
            final UnIdentifiedEventLog _result;
            // Only the first row is mapped. If no row matches, the method returns null instead of
            // throwing.
            if(_cursor.moveToFirst()) {
                _result = new UnIdentifiedEventLog();
                final Long _tmpEventId;
                if (_cursor.isNull(_cursorIndexOfEventId)) {
                    _tmpEventId = null;
                } else {
                    _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                }
                _result.setEventId(_tmpEventId);
                final Long _tmpPersonId;
                if (_cursor.isNull(_cursorIndexOfPersonId)) {
                    _tmpPersonId = null;
                } else {
                    _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
                }
                _result.setPersonId(_tmpPersonId);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfServerTime);
                _result.setServerTime(DateConverter.fromTimestamp(_tmp));
                final int _tmpTimeZone;
                _tmpTimeZone = _cursor.getInt(_cursorIndexOfTimeZone);
                _result.setTimeZone(_tmpTimeZone);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfTimeLocal);
                _result.setTimeLocal(DateConverter.fromTimestamp(_tmp_1));
                final String _tmpLatitude;
                _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
                _result.setLatitude(_tmpLatitude);
                final String _tmpLongitude;
                _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
                _result.setLongitude(_tmpLongitude);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _result.setAddress(_tmpAddress);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfErrorEventType);
                _result.setErrorEventType(EnumTypeConverter.fromStringToErrorEventType(_tmp_2));
                final boolean _tmpIsDeleted;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
                _tmpIsDeleted = _tmp_3 != 0;
                _result.setDeleted(_tmpIsDeleted);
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
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCreatedAt);
                _result.setCreatedAt(DateConverter.fromTimestamp(_tmp_6));
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfModifiedAt);
                _result.setModifiedAt(DateConverter.fromTimestamp(_tmp_7));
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
    public Long getPendingUnidentifiedEventlogCount() {
        // Counts rows whose eventId is not NULL. An aggregate without GROUP BY returns exactly one
        // row, so an empty table yields 0.
        final String _sql = "SELECT COUNT(E.eventId) FROM  unidentified_eventlog E";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Long _result;
            if(_cursor.moveToFirst()) {
                final Long _tmp;
                // Reads the single aggregate column by position 0, since the result column has no
                // stable name.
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
    public void delete(final UnIdentifiedEventLog unidentifiedEventlog) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Removes the row whose eventId matches the entity's. If no such row exists, nothing
            // changes and no error is raised.
            __deletionAdapterOfUnIdentifiedEventLog.handle(unidentifiedEventlog);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Long insert(final UnIdentifiedEventLog unidentifiedEventlog) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the SQLite row id of the new row. On a constraint conflict the insert
            // throws, and endTransaction then rolls back without reaching
            // setTransactionSuccessful.
            final Long _result = __insertionAdapterOfUnIdentifiedEventLog.insertAndReturnId(unidentifiedEventlog);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Long insertOrIgnore(final UnIdentifiedEventLog unidentifiedEventlog) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns -1 when the row is skipped because of a conflict, so callers must not treat
            // the result as a valid id without checking.
            final Long _result = __insertionAdapterOfUnIdentifiedEventLog_1.insertAndReturnId(unidentifiedEventlog);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final UnIdentifiedEventLog unidentifiedEventlog) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The number of updated rows is discarded, so an entity whose eventId matches no row
            // is ignored without notice.
            __updateAdapterOfUnIdentifiedEventLog.handle(unidentifiedEventlog);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Long[] insert(final List<UnIdentifiedEventLog> unidentifiedEventlog) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All items are inserted in one transaction with OR ABORT. The first conflict throws
            // and rolls back every earlier insert from this call. On success the array holds one
            // row id per item, in list order, and an empty list gives an empty array.
            final Long[] _result = __insertionAdapterOfUnIdentifiedEventLog.insertAndReturnIdsArrayBox(unidentifiedEventlog);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
