/*
 * Persists DeviceUpdate objects in the device_update table through Room. The enum key and the
 * three dates are converted to strings on write and back on read. The constructor compiles four
 * entity adapters and one keyed delete statement against the given database. Every write method
 * runs its single statement inside its own transaction, which commits only if the statement
 * returns normally, so an exception rolls it back. Reads fetch at most one row by key. All three
 * write adapters bind the six columns in the same order.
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
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.List;

public final class DeviceUpdateDao_Impl implements DeviceUpdateDao {
    private final RoomDatabase db;
    /**
     * Used by insert and the list insert. Its ABORT conflict clause makes a constraint clash throw
     * rather than skip the row.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDeviceUpdate;
    /**
     * Same columns and bindings as the adapter above, but with OR IGNORE, so a clashing row is
     * skipped without an exception. Only insertOrIgnore uses it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDeviceUpdate_1;
    /**
     * Deletes by primary key only; the entity's other fields are never bound.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeviceUpdate;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDeviceUpdate;
    /**
     * Compiled once and shared. deleteDeviceUpdate acquires it on each call and must release it
     * afterwards so later calls can reuse it.
     */
    private final SharedSQLiteStatement deleteDeviceUpdateStatement;

    public DeviceUpdateDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.__insertionAdapterOfDeviceUpdate = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
                // Room calls this untyped overload, and the cast routes it to the typed bind
                // below, so a non-DeviceUpdate argument fails with ClassCastException.
                bind(sqliteStatement, (DeviceUpdate) entity);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `device_update` (`deviceUpdateId`,`deviceUpdateKey`,`lastUpdate`,`lastUpdateId`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?)";
            }

            // Positions 1 to 6 follow the column list in createQuery. Reordering one without the
            // other writes values into the wrong columns.
            public void bind(SupportSQLiteStatement sqliteStatement, DeviceUpdate deviceUpdate) {
                // A null id is bound as SQL NULL instead of being unboxed.
                if (deviceUpdate.getDeviceUpdateId() == null) {
                    sqliteStatement.bindNull(1);
                } else {
                    sqliteStatement.bindLong(1, deviceUpdate.getDeviceUpdateId());
                }
                // The enum is stored in the converter's string form, and a null result from the
                // converter is written as SQL NULL.
                String fromDeviceUpdateKeyToString = EnumTypeConverter.fromDeviceUpdateKeyToString(deviceUpdate.getDeviceUpdateKey());
                if (fromDeviceUpdateKeyToString == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindString(2, fromDeviceUpdateKeyToString);
                }
                // Dates are stored as text timestamps, so they are bound with bindString rather
                // than bindLong.
                String dateToTimestamp = DateConverter.dateToTimestamp(deviceUpdate.getLastUpdate());
                if (dateToTimestamp == null) {
                    sqliteStatement.bindNull(3);
                } else {
                    sqliteStatement.bindString(3, dateToTimestamp);
                }
                // Bound directly with no null branch, unlike every other column here.
                sqliteStatement.bindLong(4, deviceUpdate.getLastUpdateId());
                String dateToTimestamp2 = DateConverter.dateToTimestamp(deviceUpdate.getCreatedAt());
                if (dateToTimestamp2 == null) {
                    sqliteStatement.bindNull(5);
                } else {
                    sqliteStatement.bindString(5, dateToTimestamp2);
                }
                String dateToTimestamp3 = DateConverter.dateToTimestamp(deviceUpdate.getModifiedAt());
                if (dateToTimestamp3 == null) {
                    sqliteStatement.bindNull(6);
                } else {
                    sqliteStatement.bindString(6, dateToTimestamp3);
                }
            }
        };
        this.__insertionAdapterOfDeviceUpdate_1 = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
                bind(sqliteStatement, (DeviceUpdate) entity);
            }

            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `device_update` (`deviceUpdateId`,`deviceUpdateKey`,`lastUpdate`,`lastUpdateId`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?)";
            }

            // Same as the ABORT adapter's bind. A change to the columns must be made here, there,
            // and in the update adapter's bind.
            public void bind(SupportSQLiteStatement sqliteStatement, DeviceUpdate deviceUpdate) {
                if (deviceUpdate.getDeviceUpdateId() == null) {
                    sqliteStatement.bindNull(1);
                } else {
                    sqliteStatement.bindLong(1, deviceUpdate.getDeviceUpdateId());
                }
                String fromDeviceUpdateKeyToString = EnumTypeConverter.fromDeviceUpdateKeyToString(deviceUpdate.getDeviceUpdateKey());
                if (fromDeviceUpdateKeyToString == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindString(2, fromDeviceUpdateKeyToString);
                }
                String dateToTimestamp = DateConverter.dateToTimestamp(deviceUpdate.getLastUpdate());
                if (dateToTimestamp == null) {
                    sqliteStatement.bindNull(3);
                } else {
                    sqliteStatement.bindString(3, dateToTimestamp);
                }
                sqliteStatement.bindLong(4, deviceUpdate.getLastUpdateId());
                String dateToTimestamp2 = DateConverter.dateToTimestamp(deviceUpdate.getCreatedAt());
                if (dateToTimestamp2 == null) {
                    sqliteStatement.bindNull(5);
                } else {
                    sqliteStatement.bindString(5, dateToTimestamp2);
                }
                String dateToTimestamp3 = DateConverter.dateToTimestamp(deviceUpdate.getModifiedAt());
                if (dateToTimestamp3 == null) {
                    sqliteStatement.bindNull(6);
                } else {
                    sqliteStatement.bindString(6, dateToTimestamp3);
                }
            }
        };
        this.__deletionAdapterOfDeviceUpdate = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
                bind(sqliteStatement, (DeviceUpdate) entity);
            }

            @Override
            public String createQuery() {
                // With a null id the clause becomes `= NULL`, which matches no row in SQL, so
                // nothing is deleted.
                return "DELETE FROM `device_update` WHERE `deviceUpdateId` = ?";
            }

            public void bind(SupportSQLiteStatement sqliteStatement, DeviceUpdate deviceUpdate) {
                if (deviceUpdate.getDeviceUpdateId() == null) {
                    sqliteStatement.bindNull(1);
                } else {
                    sqliteStatement.bindLong(1, deviceUpdate.getDeviceUpdateId());
                }
            }
        };
        this.__updateAdapterOfDeviceUpdate = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, Object entity) {
                bind(sqliteStatement, (DeviceUpdate) entity);
            }

            @Override
            public String createQuery() {
                // The id appears twice: as position 1 in the SET list and as position 7 in the
                // WHERE clause. The row is therefore found by the entity's current id.
                return "UPDATE OR ABORT `device_update` SET `deviceUpdateId` = ?,`deviceUpdateKey` = ?,`lastUpdate` = ?,`lastUpdateId` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `deviceUpdateId` = ?";
            }

            public void bind(SupportSQLiteStatement sqliteStatement, DeviceUpdate deviceUpdate) {
                if (deviceUpdate.getDeviceUpdateId() == null) {
                    sqliteStatement.bindNull(1);
                } else {
                    sqliteStatement.bindLong(1, deviceUpdate.getDeviceUpdateId());
                }
                String fromDeviceUpdateKeyToString = EnumTypeConverter.fromDeviceUpdateKeyToString(deviceUpdate.getDeviceUpdateKey());
                if (fromDeviceUpdateKeyToString == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindString(2, fromDeviceUpdateKeyToString);
                }
                String dateToTimestamp = DateConverter.dateToTimestamp(deviceUpdate.getLastUpdate());
                if (dateToTimestamp == null) {
                    sqliteStatement.bindNull(3);
                } else {
                    sqliteStatement.bindString(3, dateToTimestamp);
                }
                sqliteStatement.bindLong(4, deviceUpdate.getLastUpdateId());
                String dateToTimestamp2 = DateConverter.dateToTimestamp(deviceUpdate.getCreatedAt());
                if (dateToTimestamp2 == null) {
                    sqliteStatement.bindNull(5);
                } else {
                    sqliteStatement.bindString(5, dateToTimestamp2);
                }
                String dateToTimestamp3 = DateConverter.dateToTimestamp(deviceUpdate.getModifiedAt());
                if (dateToTimestamp3 == null) {
                    sqliteStatement.bindNull(6);
                } else {
                    sqliteStatement.bindString(6, dateToTimestamp3);
                }
                // Position 7 repeats position 1 for the WHERE clause. A null id matches no row, so
                // the update changes nothing.
                if (deviceUpdate.getDeviceUpdateId() == null) {
                    sqliteStatement.bindNull(7);
                } else {
                    sqliteStatement.bindLong(7, deviceUpdate.getDeviceUpdateId());
                }
            }
        };
        this.deleteDeviceUpdateStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes every row with the given key, not just the first one.
                return "DELETE FROM device_update WHERE deviceUpdateKey=?";
            }
        };
    }

    @Override
    public void deleteDeviceUpdate(DeviceUpdate.DeviceUpdateKey deviceUpdateKey) {
        // Room's check that this blocking call is not made inside a suspending transaction; it
        // throws if it is.
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteDeviceUpdateStatement.acquire();
        String fromDeviceUpdateKeyToString = EnumTypeConverter.fromDeviceUpdateKeyToString(deviceUpdateKey);
        // A null key binds NULL, and since `= NULL` is never true in SQL, no row is deleted.
        if (fromDeviceUpdateKeyToString == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, fromDeviceUpdateKeyToString);
        }
        // endTransaction commits only if setTransactionSuccessful was reached; if
        // executeUpdateDelete throws, the delete is rolled back.
        this.db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Release sits in finally so the shared statement is returned for reuse even when
            // execution throws.
            this.deleteDeviceUpdateStatement.release(acquire);
        }
    }

    @Override
    public DeviceUpdate getDeviceUpdate(DeviceUpdate.DeviceUpdateKey deviceUpdateKey) {
        // Taken from Room's query pool with one argument slot and released in the finally below.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM device_update WHERE deviceUpdateKey=?", 1);
        String fromDeviceUpdateKeyToString = EnumTypeConverter.fromDeviceUpdateKeyToString(deviceUpdateKey);
        if (fromDeviceUpdateKeyToString == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, fromDeviceUpdateKeyToString);
        }
        this.db.assertNotSuspendingTransaction();
        DeviceUpdate deviceUpdate = null;
        // Never assigned, so it is always null; it supplies the id value when the id column is
        // NULL.
        Long valueOf = null;
        // Passing false means the cursor is not copied into memory, and null means no cancellation
        // signal.
        Cursor query = DBUtil.query(this.db, acquire, false, null);
        try {
            // Indexes are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "deviceUpdateId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "deviceUpdateKey");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdate");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "lastUpdateId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "createdAt");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "modifiedAt");
            // Only the first matching row is read. With no match the method returns null, and any
            // further rows with the same key are ignored.
            if (query.moveToFirst()) {
                deviceUpdate = new DeviceUpdate();
                deviceUpdate.setDeviceUpdateId(query.isNull(columnIndexOrThrow) ? valueOf : Long.valueOf(query.getLong(columnIndexOrThrow)));
                deviceUpdate.setDeviceUpdateKey(EnumTypeConverter.fromStringToDeviceUpdateKey(query.getString(columnIndexOrThrow2)));
                deviceUpdate.setLastUpdate(DateConverter.fromTimestamp(query.getString(columnIndexOrThrow3)));
                // Read with getLong and no isNull check, so a stored NULL comes back as 0.
                deviceUpdate.setLastUpdateId(query.getLong(columnIndexOrThrow4));
                deviceUpdate.setCreatedAt(DateConverter.fromTimestamp(query.getString(columnIndexOrThrow5)));
                deviceUpdate.setModifiedAt(DateConverter.fromTimestamp(query.getString(columnIndexOrThrow6)));
            }
            return deviceUpdate;
        } finally {
            query.close();
            // Returns the query to Room's pool; it must not be used after this.
            acquire.release();
        }
    }

    @Override
    public void delete(DeviceUpdate deviceUpdate) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The rows-affected count from handle is discarded, so deleting an entity with no
            // matching row fails silently.
            this.__deletionAdapterOfDeviceUpdate.handle(deviceUpdate);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public Long insert(DeviceUpdate deviceUpdate) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // Returns the new row id. A constraint clash throws instead, and the transaction is
            // rolled back.
            long insertAndReturnId = this.__insertionAdapterOfDeviceUpdate.insertAndReturnId(deviceUpdate);
            this.db.setTransactionSuccessful();
            return Long.valueOf(insertAndReturnId);
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public Long insertOrIgnore(DeviceUpdate deviceUpdate) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // If the row is ignored because of a clash, the returned id is -1.
            long insertAndReturnId = this.__insertionAdapterOfDeviceUpdate_1.insertAndReturnId(deviceUpdate);
            this.db.setTransactionSuccessful();
            return Long.valueOf(insertAndReturnId);
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void update(DeviceUpdate deviceUpdate) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // As in delete, the rows-affected count is discarded, so an update that matches no row
            // goes unnoticed.
            this.__updateAdapterOfDeviceUpdate.handle(deviceUpdate);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public Long[] insert(List<DeviceUpdate> list) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // All rows go in one transaction, so a clash on any row throws and rolls back rows
            // already inserted in this call. Ids come back in list order.
            Long[] insertAndReturnIdsArrayBox = this.__insertionAdapterOfDeviceUpdate.insertAndReturnIdsArrayBox(list);
            this.db.setTransactionSuccessful();
            return insertAndReturnIdsArrayBox;
        } finally {
            this.db.endTransaction();
        }
    }
}
