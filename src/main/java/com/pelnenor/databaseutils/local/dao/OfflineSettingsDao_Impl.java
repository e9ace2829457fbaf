/*
 * Persists and reads offline settings in the `offlinesettings` table, each row holding an id, an
 * enum key stored as a string and a string value. The constructor builds an aborting insert, an
 * ignoring insert, and a delete and an update matched by `settingId`. Each write wraps its adapter
 * call in a transaction that commits only if the call returns normally. `getByKey` converts the
 * key to its string form, queries on it and maps at most one row back into an entity, returning
 * null when nothing matches.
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
import com.pelnenor.commonutils.bo.OfflineSettings;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.List;

public final class OfflineSettingsDao_Impl implements OfflineSettingsDao {
  private final RoomDatabase __db;

  /**
   * Used by both `insert` overloads; a constraint conflict throws and rolls back the surrounding
   * transaction.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOfflineSettings;

  /**
   * Used only by `insertOrIgnore`; the bind order is the same, and only the conflict handling
   * differs.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOfflineSettings_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOfflineSettings;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOfflineSettings;

  public OfflineSettingsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineSettings = new EntityInsertionAdapter<OfflineSettings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `offlinesettings` (`settingId`,`settingKey`,`settingsValue`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final OfflineSettings entity) {
        // Binds follow the column order `settingId`, `settingKey`, `settingsValue`; a null id or
        // value is bound as NULL.
        if (entity.getSettingId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getSettingId());
        }
        // The key enum is stored as the string the converter returns, and `getByKey` must query
        // with that same form.
        final String _tmp = EnumTypeConverter.fromOfflineSettingsKeyToString(entity.getSettingKey());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getSettingsValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSettingsValue());
        }
      }
    };
    this.__insertionAdapterOfOfflineSettings_1 = new EntityInsertionAdapter<OfflineSettings>(__db) {
      @Override
      public String createQuery() {
        // A conflicting row is skipped instead of throwing, and the id returned for it is -1.
        return "INSERT OR IGNORE INTO `offlinesettings` (`settingId`,`settingKey`,`settingsValue`) VALUES (?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final OfflineSettings entity) {
        if (entity.getSettingId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getSettingId());
        }
        final String _tmp = EnumTypeConverter.fromOfflineSettingsKeyToString(entity.getSettingKey());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getSettingsValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSettingsValue());
        }
      }
    };
    this.__deletionAdapterOfOfflineSettings = new EntityDeletionOrUpdateAdapter<OfflineSettings>(__db) {
      @Override
      public String createQuery() {
        // Only `settingId` identifies the row; a null id matches nothing, so the delete does
        // nothing.
        return "DELETE FROM `offlinesettings` WHERE `settingId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final OfflineSettings entity) {
        if (entity.getSettingId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getSettingId());
        }
      }
    };
    this.__updateAdapterOfOfflineSettings = new EntityDeletionOrUpdateAdapter<OfflineSettings>(__db) {
      @Override
      public String createQuery() {
        // `settingId` is bound at slot 1 for SET and slot 4 for WHERE with the same value, so the
        // key column never changes.
        return "UPDATE OR ABORT `offlinesettings` SET `settingId` = ?,`settingKey` = ?,`settingsValue` = ? WHERE `settingId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final OfflineSettings entity) {
        if (entity.getSettingId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getSettingId());
        }
        final String _tmp = EnumTypeConverter.fromOfflineSettingsKeyToString(entity.getSettingKey());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (entity.getSettingsValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSettingsValue());
        }
        // Slot 4 must repeat slot 1 so the row located is the one whose columns are rewritten.
        if (entity.getSettingId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getSettingId());
        }
      }
    };
  }

  @Override
  public Long insert(final OfflineSettings item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, the transaction is not marked successful and `endTransaction` rolls
      // it back.
      final Long _result = __insertionAdapterOfOfflineSettings.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<OfflineSettings> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction, so a single conflict rolls back every row; the
      // returned ids follow the input order.
      final Long[] _result = __insertionAdapterOfOfflineSettings.insertAndReturnIdsArrayBox(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final OfflineSettings item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Callers should check for -1, which means the row was ignored.
      final Long _result = __insertionAdapterOfOfflineSettings_1.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final OfflineSettings offlineSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from `handle` is discarded, so a missing row is not reported.
      __deletionAdapterOfOfflineSettings.handle(offlineSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final OfflineSettings offlineSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no row is silently left unapplied.
      __updateAdapterOfOfflineSettings.handle(offlineSettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public OfflineSettings getByKey(final OfflineSettings.OfflineSettingKey offlineSettingKey) {
    // With no ORDER BY, if several rows share a key, which of them `moveToFirst` returns is not
    // fixed by this query.
    final String _sql = "SELECT * FROM offlinesettings WHERE settingKey=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = EnumTypeConverter.fromOfflineSettingsKeyToString(offlineSettingKey);
    // If the converter yields null for the key, NULL is bound, `settingKey = NULL` matches no row,
    // and the method returns null.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSettingId = CursorUtil.getColumnIndexOrThrow(_cursor, "settingId");
      final int _cursorIndexOfSettingKey = CursorUtil.getColumnIndexOrThrow(_cursor, "settingKey");
      final int _cursorIndexOfSettingsValue = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsValue");
      final OfflineSettings _result;
      // Only the first row is mapped; any further rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = new OfflineSettings();
        final Long _tmpSettingId;
        if (_cursor.isNull(_cursorIndexOfSettingId)) {
          _tmpSettingId = null;
        } else {
          _tmpSettingId = _cursor.getLong(_cursorIndexOfSettingId);
        }
        _result.setSettingId(_tmpSettingId);
        final OfflineSettings.OfflineSettingKey _tmpSettingKey;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSettingKey)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfSettingKey);
        }
        _tmpSettingKey = EnumTypeConverter.fromStringToOfflineSettingsKey(_tmp_1);
        _result.setSettingKey(_tmpSettingKey);
        final String _tmpSettingsValue;
        if (_cursor.isNull(_cursorIndexOfSettingsValue)) {
          _tmpSettingsValue = null;
        } else {
          _tmpSettingsValue = _cursor.getString(_cursorIndexOfSettingsValue);
        }
        _result.setSettingsValue(_tmpSettingsValue);
      } else {
        // An empty result gives null rather than an empty entity, so callers must handle null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping fails.
      _cursor.close();
      _statement.release();
    }
  }
}
