/*
 * Maps ExternalExecutable objects to rows of the externalexecutable table and back, using one
 * RoomDatabase passed in at construction. The constructor builds five write helpers, each holding
 * a fixed SQL string; four of them also have a bind method that fills the ? placeholders from the
 * object's getters in column order. Each public write method runs one helper inside a database
 * transaction. The three read methods bind a single long into a pooled RoomSQLiteQuery, open a
 * cursor, and find each column by name. They copy the values into new ExternalExecutable objects
 * through setters, converting triggerOn and the two dates with the type converters, and release
 * the cursor and query in finally blocks.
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
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method here is blocking: it runs its SQL on the calling thread and returns only after the
 * cursor has been read or the transaction has ended.
 */
public final class ExternalExecutableDao_Impl implements ExternalExecutableDao {
    /**
     * The database every helper was built against; all transactions and queries below go through
     * this one instance.
     */
    private final RoomDatabase __db;
    /**
     * Used by both insert methods. Its INSERT OR ABORT makes a constraint conflict throw instead
     * of writing the row.
     */
    private final EntityInsertionAdapter __insertionAdapterOfExternalExecutable;
    /**
     * Used only by insertOrIgnore. It has the same ten bindings as the abort adapter but uses
     * INSERT OR IGNORE, so a conflicting row is skipped without an exception.
     */
    private final EntityInsertionAdapter __insertionAdapterOfExternalExecutable_1;
    /**
     * Binds all ten columns and then the id again for the WHERE clause, eleven parameters in
     * total.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfExternalExecutable;
    /**
     * One compiled statement reused across deleteAll calls; each acquire must be paired with a
     * release so the statement can be handed out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Binds only the id, so the other fields of the passed object have no effect on which row is
     * deleted.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfExternalExecutable;

    /**
     * Only stores the database and builds the helpers. No SQL runs here; each statement is
     * compiled when it is first acquired.
     */
    public ExternalExecutableDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfExternalExecutable = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (ExternalExecutable) value);
            }

            // Placeholders 1 to 10 follow the column list in createQuery. Reordering either side
            // without the other would write values into the wrong columns.
            public void bind(SupportSQLiteStatement statement, ExternalExecutable value) {
                // Boxed fields are checked for null first because bindLong and bindString take
                // non-null values; a null field is written as SQL NULL.
                if (value.getExternalExecutableId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getExternalExecutableId().longValue());
                }
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getPath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPath());
                }
                // The enum is turned into a String by the converter before binding. The
                // converter's result, not the getter, is null-checked, so whatever it returns for
                // a null triggerOn decides the stored value.
                String _tmp = EnumTypeConverter.fromTriggerOnToString(value.getTriggerOn());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                if (value.getParameters() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getParameters());
                }
                // This is a primitive int field, so there is no null check and a number is always
                // written.
                statement.bindLong(6, value.getTriggerOnEvents());
                // The boolean is stored as an integer, true as 1 and false as 0. The read methods
                // turn it back by testing for non-zero.
                statement.bindLong(7, value.isBlocked() ? 1L : 0L);
                if (value.getPeripheralConfigurationId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getPeripheralConfigurationId().longValue());
                }
                // Dates are stored as the String that DateConverter returns, and a null result is
                // stored as NULL. The read methods use DateConverter.fromTimestamp on the same
                // columns.
                String _tmp2 = DateConverter.dateToTimestamp(value.getCreatedAt());
                if (_tmp2 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp2);
                }
                String _tmp3 = DateConverter.dateToTimestamp(value.getModifiedAt());
                if (_tmp3 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp3);
                }
            }

            @Override
            public String createQuery() {
                // On a constraint conflict, OR ABORT undoes this statement and throws. The insert
                // methods let the exception escape, so their transaction is rolled back too.
                return "INSERT OR ABORT INTO `externalexecutable` (`externalExecutableId`,`name`,`path`,`triggerOn`,`parameters`,`triggeron_events`,`blocked`,`peripheralConfigurationId`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Same bindings as the first insertion adapter; only the conflict clause in createQuery
        // differs, so keep the two bind methods in step.
        this.__insertionAdapterOfExternalExecutable_1 = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (ExternalExecutable) value);
            }

            public void bind(SupportSQLiteStatement statement, ExternalExecutable value) {
                if (value.getExternalExecutableId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getExternalExecutableId().longValue());
                }
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getPath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPath());
                }
                String _tmp = EnumTypeConverter.fromTriggerOnToString(value.getTriggerOn());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                if (value.getParameters() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getParameters());
                }
                statement.bindLong(6, value.getTriggerOnEvents());
                statement.bindLong(7, value.isBlocked() ? 1L : 0L);
                if (value.getPeripheralConfigurationId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getPeripheralConfigurationId().longValue());
                }
                String _tmp2 = DateConverter.dateToTimestamp(value.getCreatedAt());
                if (_tmp2 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp2);
                }
                String _tmp3 = DateConverter.dateToTimestamp(value.getModifiedAt());
                if (_tmp3 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp3);
                }
            }

            @Override
            public String createQuery() {
                // With OR IGNORE a conflicting row is skipped silently, and the row id reported
                // for it is -1.
                return "INSERT OR IGNORE INTO `externalexecutable` (`externalExecutableId`,`name`,`path`,`triggerOn`,`parameters`,`triggeron_events`,`blocked`,`peripheralConfigurationId`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfExternalExecutable = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (ExternalExecutable) value);
            }

            // Only placeholder 1 is bound. With a null id the WHERE clause becomes id = NULL,
            // which matches no row, so nothing is deleted.
            public void bind(SupportSQLiteStatement statement, ExternalExecutable value) {
                if (value.getExternalExecutableId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getExternalExecutableId().longValue());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `externalexecutable` WHERE `externalExecutableId` = ?";
            }
        };
        this.__updateAdapterOfExternalExecutable = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object value) {
                bind(statement, (ExternalExecutable) value);
            }

            // Placeholders 1 to 10 are the SET list, in the same column order as the insert
            // adapters.
            public void bind(SupportSQLiteStatement statement, ExternalExecutable value) {
                if (value.getExternalExecutableId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getExternalExecutableId().longValue());
                }
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getPath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getPath());
                }
                String _tmp = EnumTypeConverter.fromTriggerOnToString(value.getTriggerOn());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                if (value.getParameters() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getParameters());
                }
                statement.bindLong(6, value.getTriggerOnEvents());
                statement.bindLong(7, value.isBlocked() ? 1L : 0L);
                if (value.getPeripheralConfigurationId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getPeripheralConfigurationId().longValue());
                }
                String _tmp2 = DateConverter.dateToTimestamp(value.getCreatedAt());
                if (_tmp2 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp2);
                }
                String _tmp3 = DateConverter.dateToTimestamp(value.getModifiedAt());
                if (_tmp3 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp3);
                }
                // Placeholder 11 is the WHERE key, read again from the same getter, so the row is
                // found by the id the object holds now. A null id matches no row, and the update
                // changes nothing.
                if (value.getExternalExecutableId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, value.getExternalExecutableId().longValue());
                }
            }

            @Override
            public String createQuery() {
                // With OR ABORT, a constraint failure throws, and the surrounding transaction in
                // update rolls back.
                return "UPDATE OR ABORT `externalexecutable` SET `externalExecutableId` = ?,`name` = ?,`path` = ?,`triggerOn` = ?,`parameters` = ?,`triggeron_events` = ?,`blocked` = ?,`peripheralConfigurationId` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `externalExecutableId` = ?";
            }
        };
        // There is no bind method because this statement has no placeholders.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Only rows whose externalExecutableId is 0 or more are removed. A row with a
                // negative or NULL id fails the comparison and stays.
                return "DELETE  FROM externalexecutable WHERE externalExecutableId >= 0";
            }
        };
    }

    @Override
    public void deleteAll() {
        // Throws IllegalStateException if Room finds a suspending transaction that this blocking
        // call must not run inside; this happens before any statement is taken.
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released in the finally
        // block after it ends, so it is returned to the shared slot even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // The count of removed rows from executeUpdateDelete is discarded, so callers cannot
            // tell whether anything was deleted.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful has not run, endTransaction rolls the work back; if it
            // has, the delete is committed.
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * handle binds the object's id and runs the DELETE. The affected-row count it returns is
     * dropped, so deleting an object with no matching row goes unreported.
     */
    @Override
    public void delete(ExternalExecutable externalExecutable) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfExternalExecutable.handle(externalExecutable);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * All rows are inserted in one transaction. If any insert aborts, the exception propagates
     * before setTransactionSuccessful and the whole batch is rolled back. An empty list gives an
     * empty array.
     */
    @Override
    public Long[] insert(List<ExternalExecutable> objList) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Row ids come back one per element in list order; for example, inserting three
            // objects yields an array of three ids.
            Long[] _result = this.__insertionAdapterOfExternalExecutable.insertAndReturnIdsArrayBox(objList);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Inserts a single row through the OR ABORT adapter, so a conflict throws and the transaction
     * rolls back instead of committing.
     */
    @Override
    public Long insert(ExternalExecutable externalExecutable) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The object passed in is not given the new row id; callers must use the returned
            // value.
            long idForReturn = this.__insertionAdapterOfExternalExecutable.insertAndReturnId(externalExecutable);
            this.__db.setTransactionSuccessful();
            return Long.valueOf(idForReturn);
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Works like insert but uses the OR IGNORE adapter. A conflict yields -1 instead of an
     * exception, and the transaction still commits.
     */
    @Override
    public Long insertOrIgnore(ExternalExecutable obj) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long idForReturn = this.__insertionAdapterOfExternalExecutable_1.insertAndReturnId(obj);
            this.__db.setTransactionSuccessful();
            return Long.valueOf(idForReturn);
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites every column of the row whose id matches the object's id. The number of changed
     * rows is discarded, so updating an object with no stored row silently does nothing.
     */
    @Override
    public void update(ExternalExecutable obj) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfExternalExecutable.handle(obj);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Matches the parameter against externalExecutableId. Returns the first matching row as a new
     * object, or null when no row matches.
     */
    @Override
    public ExternalExecutable findById(long externalEventId) {
        ExternalExecutable _result;
        // The query comes from Room's shared pool with one argument slot and must be released in
        // finally so the pool can reuse it.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM externalexecutable WHERE externalExecutableId=?", 1);
        _statement.bindLong(1, externalEventId);
        this.__db.assertNotSuspendingTransaction();
        // false means the cursor is used as returned, without being copied; null means there is no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Columns are found by name, not position. A missing column throws
            // IllegalArgumentException before any row is read, while extra or reordered columns
            // are tolerated.
            int _cursorIndexOfExternalExecutableId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalExecutableId");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfTriggerOn = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerOn");
            int _cursorIndexOfParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "parameters");
            int _cursorIndexOfTriggerOnEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeron_events");
            int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
            int _cursorIndexOfPeripheralConfigurationId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralConfigurationId");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
            // Only the first row is read; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                _result = new ExternalExecutable();
                // NULL is checked first because getLong reads NULL as 0, which could not be told
                // apart from a real id of 0.
                _result.setExternalExecutableId(_cursor.isNull(_cursorIndexOfExternalExecutableId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfExternalExecutableId)));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setPath(_cursor.getString(_cursorIndexOfPath));
                // The converter turns the stored string back into the enum; whatever it returns
                // for an unknown or NULL string is what the object gets.
                _result.setTriggerOn(EnumTypeConverter.fromStringToTriggerOn(_cursor.getString(_cursorIndexOfTriggerOn)));
                _result.setParameters(_cursor.getString(_cursorIndexOfParameters));
                // These are primitive reads, so NULL in triggeron_events or blocked reads as 0,
                // giving 0 events and not blocked.
                _result.setTriggerOnEvents(_cursor.getInt(_cursorIndexOfTriggerOnEvents));
                // Any non-zero value counts as blocked: 1 or 2 give true, and 0 gives false.
                _result.setBlocked(_cursor.getInt(_cursorIndexOfBlocked) == 0 ? false : true);
                _result.setPeripheralConfigurationId(_cursor.isNull(_cursorIndexOfPeripheralConfigurationId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPeripheralConfigurationId)));
                _result.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
                _result.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, and both steps run even
            // if a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Collects every row for the given peripheralConfigurationId in cursor order. No match gives
     * an empty list, never null.
     */
    @Override
    public List<ExternalExecutable> getList(long peripheralConfigurationId) {
        // Declared outside the loop but assigned on every row, so no id carries over from one row
        // to the next.
        Long valueOf;
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM externalexecutable WHERE peripheralConfigurationId=?", 1);
        _statement.bindLong(1, peripheralConfigurationId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfExternalExecutableId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalExecutableId");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfTriggerOn = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerOn");
            int _cursorIndexOfParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "parameters");
            int _cursorIndexOfTriggerOnEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeron_events");
            int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
            int _cursorIndexOfPeripheralConfigurationId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralConfigurationId");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
            // The row count sizes the list up front; for example, 4 matching rows give capacity 4.
            int _cursorCount = _cursor.getCount();
            List<ExternalExecutable> _result = new ArrayList<>(_cursorCount);
            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last.
            while (_cursor.moveToNext()) {
                ExternalExecutable _item = new ExternalExecutable();
                if (_cursor.isNull(_cursorIndexOfExternalExecutableId)) {
                    valueOf = null;
                } else {
                    valueOf = Long.valueOf(_cursor.getLong(_cursorIndexOfExternalExecutableId));
                }
                _item.setExternalExecutableId(valueOf);
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setTriggerOn(EnumTypeConverter.fromStringToTriggerOn(_cursor.getString(_cursorIndexOfTriggerOn)));
                _item.setParameters(_cursor.getString(_cursorIndexOfParameters));
                _item.setTriggerOnEvents(_cursor.getInt(_cursorIndexOfTriggerOnEvents));
                _item.setBlocked(_cursor.getInt(_cursorIndexOfBlocked) != 0);
                _item.setPeripheralConfigurationId(_cursor.isNull(_cursorIndexOfPeripheralConfigurationId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfPeripheralConfigurationId)));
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

    /**
     * Runs the same query and row mapping as getList and returns a new list of new objects on each
     * call.
     */
    @Override
    public List<ExternalExecutable> getListBO(long peripheralConfigurationId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM externalexecutable WHERE peripheralConfigurationId=?", 1);
        _statement.bindLong(1, peripheralConfigurationId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfExternalExecutableId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalExecutableId");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfTriggerOn = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerOn");
            int _cursorIndexOfParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "parameters");
            int _cursorIndexOfTriggerOnEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "triggeron_events");
            int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
            int _cursorIndexOfPeripheralConfigurationId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralConfigurationId");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
            int _cursorCount = _cursor.getCount();
            List<ExternalExecutable> _result = new ArrayList<>(_cursorCount);
            while (_cursor.moveToNext()) {
                ExternalExecutable _item = new ExternalExecutable();
                // Reset to null for each row, so a row with a NULL peripheralConfigurationId gets
                // null rather than the previous row's value.
                Long valueOf = null;
                _item.setExternalExecutableId(_cursor.isNull(_cursorIndexOfExternalExecutableId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfExternalExecutableId)));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setPath(_cursor.getString(_cursorIndexOfPath));
                _item.setTriggerOn(EnumTypeConverter.fromStringToTriggerOn(_cursor.getString(_cursorIndexOfTriggerOn)));
                _item.setParameters(_cursor.getString(_cursorIndexOfParameters));
                _item.setTriggerOnEvents(_cursor.getInt(_cursorIndexOfTriggerOnEvents));
                _item.setBlocked(_cursor.getInt(_cursorIndexOfBlocked) != 0);
                if (!_cursor.isNull(_cursorIndexOfPeripheralConfigurationId)) {
                    valueOf = Long.valueOf(_cursor.getLong(_cursorIndexOfPeripheralConfigurationId));
                }
                _item.setPeripheralConfigurationId(valueOf);
                _item.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
                _item.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping a row throws, so the cursor is closed and the pooled query is
            // returned in every case.
            _cursor.close();
            _statement.release();
        }
    }
}
