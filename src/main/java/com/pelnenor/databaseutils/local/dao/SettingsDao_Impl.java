/*
 * Implements SettingsDao against one RoomDatabase and its `settings` table. The constructor builds
 * four statement adapters over that shared database: an abort-on-conflict insert, an
 * ignore-on-conflict insert, a delete keyed on deviceSettingsId and an update keyed on the same
 * column. Each write method runs exactly one adapter call inside its own transaction. Every
 * adapter binds a DeviceSetting in the same column order, turning the key enum and both dates into
 * strings with the type converters, and findByKey reverses those conversions when it maps a row
 * back into a DeviceSetting.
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
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.Collection;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingsDao_Impl implements SettingsDao {

    // Shared by every adapter and method; it opens each transaction and runs the query in
    // findByKey.
    private final RoomDatabase __db;

    // Used by delete; it binds only the id, so the other fields of the passed setting have no
    // effect on which row is removed.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeviceSetting;

    // Backs both insert overloads; INSERT OR ABORT makes a constraint conflict throw instead of
    // replacing the existing row.
    private final EntityInsertionAdapter __insertionAdapterOfDeviceSetting;

    // Backs insertOrIgnore; on a conflict SQLite skips the row and the insert reports -1 as its
    // row id.
    private final EntityInsertionAdapter __insertionAdapterOfDeviceSetting_1;

    // Used by update; it matches the row by the id read from the same object whose fields it
    // writes.
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDeviceSetting;

    public SettingsDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        // Placeholders 1 to 5 follow the column list in the query, and the typed bind method below
        // must fill them in that order.
        this.__insertionAdapterOfDeviceSetting = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `settings` (`deviceSettingsId`,`settingKey`,`settingValue`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object value) {
                // Bridges Room's untyped call to the typed overload; any object that is not a
                // DeviceSetting fails here with ClassCastException.
                bind(statement, (DeviceSetting) value);
            }

            public void bind(final SupportSQLiteStatement statement, final DeviceSetting value) {
                if (value.getDeviceSettingsId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getDeviceSettingsId());
                }
                // The enum is stored as text through EnumTypeConverter, and a null result is bound
                // as SQL NULL because bindString cannot take null.
                final String _tmp = EnumTypeConverter.fromSettingsKeyToString(value.getSettingKey());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (value.getSettingValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSettingValue());
                }
                // Dates are stored as text produced by DateConverter, not as numbers, so reads
                // must go back through the matching fromTimestamp.
                final String _tmp_1 = DateConverter.dateToTimestamp(value.getCreatedAt());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_1);
                }
                final String _tmp_2 = DateConverter.dateToTimestamp(value.getModifiedAt());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_2);
                }
            }
        };
        // Same column list and binding as the adapter above, with only the conflict clause
        // differing, so a change to one binding must be made in both.
        this.__insertionAdapterOfDeviceSetting_1 = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `settings` (`deviceSettingsId`,`settingKey`,`settingValue`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object value) {
                bind(statement, (DeviceSetting) value);
            }

            public void bind(final SupportSQLiteStatement statement, final DeviceSetting value) {
                if (value.getDeviceSettingsId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getDeviceSettingsId());
                }
                final String _tmp = EnumTypeConverter.fromSettingsKeyToString(value.getSettingKey());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (value.getSettingValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSettingValue());
                }
                final String _tmp_1 = DateConverter.dateToTimestamp(value.getCreatedAt());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_1);
                }
                final String _tmp_2 = DateConverter.dateToTimestamp(value.getModifiedAt());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_2);
                }
            }
        };
        this.__deletionAdapterOfDeviceSetting = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // A null id binds NULL here, and because `= NULL` is never true in SQL, such a
                // delete removes no row.
                return "DELETE FROM `settings` WHERE `deviceSettingsId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object value) {
                bind(statement, (DeviceSetting) value);
            }

            public void bind(final SupportSQLiteStatement statement, final DeviceSetting value) {
                if (value.getDeviceSettingsId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getDeviceSettingsId());
                }
            }
        };
        this.__updateAdapterOfDeviceSetting = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Parameter 1 rewrites the id column with the object's own id and parameter 6
                // selects the row by that same id, so the call cannot move a row to another id; OR
                // ABORT makes a constraint conflict throw.
                return "UPDATE OR ABORT `settings` SET `deviceSettingsId` = ?,`settingKey` = ?,`settingValue` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `deviceSettingsId` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Object value) {
                bind(statement, (DeviceSetting) value);
            }

            public void bind(final SupportSQLiteStatement statement, final DeviceSetting value) {
                if (value.getDeviceSettingsId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getDeviceSettingsId());
                }
                final String _tmp = EnumTypeConverter.fromSettingsKeyToString(value.getSettingKey());
                if (_tmp == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp);
                }
                if (value.getSettingValue() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSettingValue());
                }
                final String _tmp_1 = DateConverter.dateToTimestamp(value.getCreatedAt());
                if (_tmp_1 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_1);
                }
                final String _tmp_2 = DateConverter.dateToTimestamp(value.getModifiedAt());
                if (_tmp_2 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_2);
                }
                // WHERE clause key
                if (value.getDeviceSettingsId() == null) {
                    // As with delete, a null id matches no row, so the update then changes nothing
                    // and raises no error.
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getDeviceSettingsId());
                }
            }
        };
    }

    // Deletes the row whose id matches the setting; the affected-row count from handle is
    // discarded, so a missing row goes unreported.
    @Override
    public void delete(final DeviceSetting setting) {
        // Room rejects this blocking call when it is made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // Begin, mark successful, then end in finally: if handle throws, setTransactionSuccessful
        // is skipped and endTransaction rolls the work back.
        __db.beginTransaction();
        try {
            __deletionAdapterOfDeviceSetting.handle(setting);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the new row id; a conflict throws because of OR ABORT, and the finally block then
    // ends the transaction without committing it.
    @Override
    public Long insert(final DeviceSetting setting) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Long _result = __insertionAdapterOfDeviceSetting.insertAndReturnId(setting);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // All rows go in one transaction, so one failing row also rolls back the rows inserted before
    // it; the array holds one id per element in list order, and an empty list gives an empty
    // array.
    @Override
    public Long[] insert(final List<DeviceSetting> setting) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The raw Collection cast only satisfies the adapter's untyped signature; each element
            // is still cast to DeviceSetting in bind.
            final Long[] _result = __insertionAdapterOfDeviceSetting.insertAndReturnIdsArrayBox((Collection) setting);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Returns -1 instead of throwing when the row conflicts with an existing one, so callers can
    // tell a skipped row from a fresh insert.
    @Override
    public Long insertOrIgnore(final DeviceSetting setting) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Long _result = __insertionAdapterOfDeviceSetting_1.insertAndReturnId(setting);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Writes every column of the matched row; the affected-row count is discarded, so an id with
    // no row goes unreported.
    @Override
    public void update(final DeviceSetting setting) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfDeviceSetting.handle(setting);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the first row whose settingKey equals the converted key, or null when none matches;
    // with no ORDER BY, nothing fixes which row comes first if several share a key.
    @Override
    public DeviceSetting findByKey(final SettingsKey key) {
        final String _sql = "SELECT * FROM settings WHERE settingKey=?";
        // The acquired query object must be released after use, which the finally block below
        // does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final String _tmp = EnumTypeConverter.fromSettingsKeyToString(key);
        // If the converter yields null, NULL is bound, `settingKey=NULL` matches no row, and the
        // method returns null.
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, _tmp);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are looked up by name because the query uses SELECT *; a column
            // missing from the result throws here instead of a wrong column being read.
            final int _cursorIndexOfDeviceSettingsId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSettingsId");
            final int _cursorIndexOfSettingKey = CursorUtil.getColumnIndexOrThrow(_cursor, "settingKey");
            final int _cursorIndexOfSettingValue = CursorUtil.getColumnIndexOrThrow(_cursor, "settingValue");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
            final DeviceSetting _result;
            if (_cursor.moveToFirst()) {
                _result = new DeviceSetting();
                final Long _tmpDeviceSettingsId;
                // getLong cannot return null, so the NULL case is caught first to keep a missing
                // id null.
                if (_cursor.isNull(_cursorIndexOfDeviceSettingsId)) {
                    _tmpDeviceSettingsId = null;
                } else {
                    _tmpDeviceSettingsId = _cursor.getLong(_cursorIndexOfDeviceSettingsId);
                }
                _result.setDeviceSettingsId(_tmpDeviceSettingsId);
                final SettingsKey _tmpSettingKey;
                final String _tmp_1;
                // getString may yield null for a NULL column, and that value goes straight to the
                // converter unchecked.
                _tmp_1 = _cursor.getString(_cursorIndexOfSettingKey);
                _tmpSettingKey = EnumTypeConverter.fromStringToSettingsKey(_tmp_1);
                _result.setSettingKey(_tmpSettingKey);
                final String _tmpSettingValue;
                _tmpSettingValue = _cursor.getString(_cursorIndexOfSettingValue);
                _result.setSettingValue(_tmpSettingValue);
                final Date _tmpCreatedAt;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfCreatedAt);
                _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_2);
                _result.setCreatedAt(_tmpCreatedAt);
                final Date _tmpModifiedAt;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfModifiedAt);
                _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_3);
                _result.setModifiedAt(_tmpModifiedAt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, on both the return path
            // and the exception path.
            _cursor.close();
            _statement.release();
        }
    }
}
