/*
 * Stores PeripheralConfiguration rows in the peripheral_configuration table and reads them back,
 * optionally with their ExternalExecutable children. Writes go through four statement adapters
 * built once in the constructor. Each adapter binds either the entity's ten columns or just its id
 * into a prepared statement, and every write method wraps its adapter call in its own transaction.
 * Reads bind a query, walk a cursor and copy each column into a fresh entity, converting enums and
 * dates through EnumTypeConverter and DateConverter and booleans through 1/0 integers. findConfig
 * first gathers the ids of the matched rows and then calls the private relationship loader to fill
 * one HashSet of executables per id; only after that does it build its result, so the loader must
 * run before the mapping step.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.view.PeripheralConfigWithExternalExecutables;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * The unchecked and deprecation warnings are suppressed for the whole class, so new code added
 * here will not surface those warnings either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PeripheralConfigurationDao_Impl implements PeripheralConfigurationDao {
  // Every adapter and query runs against this database, and every transaction begins and ends on
  // it, so each public write method is isolated by its own begin/end pair.
  private final RoomDatabase __db;

  // Used by both insert overloads; its INSERT OR ABORT makes a constraint clash, such as a
  // duplicate key, raise an exception instead of replacing or skipping the row.
  private final EntityInsertionAdapter<PeripheralConfiguration> __insertionAdapterOfPeripheralConfiguration;

  // Used only by insertOrIgnore; it has the same ten-column binding as the ABORT adapter, but its
  // statement silently skips a row that would break a constraint.
  private final EntityInsertionAdapter<PeripheralConfiguration> __insertionAdapterOfPeripheralConfiguration_1;

  // Deletes by id only, so just the id of the passed entity is read; its other fields play no
  // part.
  private final EntityDeletionOrUpdateAdapter<PeripheralConfiguration> __deletionAdapterOfPeripheralConfiguration;

  // Rewrites all ten columns of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<PeripheralConfiguration> __updateAdapterOfPeripheralConfiguration;

  // Each adapter is built once and kept for the life of this object, so every later write reuses
  // the same SQL text and binding code.
  public PeripheralConfigurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPeripheralConfiguration = new EntityInsertionAdapter<PeripheralConfiguration>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order here must match the bind indexes below one for one, with position 1
        // for the id and position 10 for modifiedAt; adding a column means extending both the SQL
        // and the bind method.
        return "INSERT OR ABORT INTO `peripheral_configuration` (`peripheralConfigurationId`,`description`,`authenticationMode`,`events`,`allowedEvents`,`captureIdFirst`,`verifyOnDuplicate`,`defaultConfig`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PeripheralConfiguration value) {
        // A null id is bound as SQL NULL rather than 0, which leaves the key value to the table's
        // own rules.
        if (value.getPeripheralConfigurationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPeripheralConfigurationId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        // The enum is turned into its stored text by EnumTypeConverter; a null result is bound as
        // NULL, so a missing mode is persisted as NULL rather than as a default string.
        final String _tmp;
        _tmp = EnumTypeConverter.fromAuthenticationModeToString(value.getAuthenticationMode());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = EnumTypeConverter.fromEventsToString(value.getEvents());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // allowedEvents is bound as a plain number with no null check and is read back later with
        // getInt.
        stmt.bindLong(5, value.getAllowedEvents());
        // Booleans are stored as 1 for true and 0 for false; the readers below treat any nonzero
        // value as true.
        final int _tmp_2;
        _tmp_2 = value.isCaptureIdFirst() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isVerifyOnDuplicate() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDefaultConfig() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        final String _tmp_5;
        // Dates are stored as whatever string DateConverter.dateToTimestamp produces and are read
        // back through DateConverter.fromTimestamp, so both directions must stay in step; a null
        // date becomes NULL.
        _tmp_5 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_6);
        }
      }
    };
    // The binding is identical to the ABORT adapter above and only the conflict clause in the SQL
    // differs, so a change to the column list must be made in all three full-row adapters.
    this.__insertionAdapterOfPeripheralConfiguration_1 = new EntityInsertionAdapter<PeripheralConfiguration>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `peripheral_configuration` (`peripheralConfigurationId`,`description`,`authenticationMode`,`events`,`allowedEvents`,`captureIdFirst`,`verifyOnDuplicate`,`defaultConfig`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PeripheralConfiguration value) {
        if (value.getPeripheralConfigurationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPeripheralConfigurationId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        final String _tmp;
        _tmp = EnumTypeConverter.fromAuthenticationModeToString(value.getAuthenticationMode());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = EnumTypeConverter.fromEventsToString(value.getEvents());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        stmt.bindLong(5, value.getAllowedEvents());
        final int _tmp_2;
        _tmp_2 = value.isCaptureIdFirst() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isVerifyOnDuplicate() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDefaultConfig() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        final String _tmp_5;
        _tmp_5 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_6);
        }
      }
    };
    this.__deletionAdapterOfPeripheralConfiguration = new EntityDeletionOrUpdateAdapter<PeripheralConfiguration>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `peripheral_configuration` WHERE `peripheralConfigurationId` = ?";
      }

      // This statement has only position 1. With a null id the WHERE clause compares against NULL,
      // which is never true in SQL, so no row is deleted.
      @Override
      public void bind(SupportSQLiteStatement stmt, PeripheralConfiguration value) {
        if (value.getPeripheralConfigurationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPeripheralConfigurationId());
        }
      }
    };
    this.__updateAdapterOfPeripheralConfiguration = new EntityDeletionOrUpdateAdapter<PeripheralConfiguration>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, once in SET at position 1 and once in WHERE at position 11. Both
        // come from the same getter, so an update can't move a row to a new id; it only rewrites
        // the row's own id with itself.
        return "UPDATE OR ABORT `peripheral_configuration` SET `peripheralConfigurationId` = ?,`description` = ?,`authenticationMode` = ?,`events` = ?,`allowedEvents` = ?,`captureIdFirst` = ?,`verifyOnDuplicate` = ?,`defaultConfig` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `peripheralConfigurationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PeripheralConfiguration value) {
        if (value.getPeripheralConfigurationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getPeripheralConfigurationId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        final String _tmp;
        _tmp = EnumTypeConverter.fromAuthenticationModeToString(value.getAuthenticationMode());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = EnumTypeConverter.fromEventsToString(value.getEvents());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        stmt.bindLong(5, value.getAllowedEvents());
        final int _tmp_2;
        _tmp_2 = value.isCaptureIdFirst() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isVerifyOnDuplicate() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDefaultConfig() ? 1 : 0;
        stmt.bindLong(8, _tmp_4);
        final String _tmp_5;
        _tmp_5 = DateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = DateConverter.dateToTimestamp(value.getModifiedAt());
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_6);
        }
        // Position 11 feeds the WHERE clause; a null id here matches no row, so updating an entity
        // that has no id changes nothing.
        if (value.getPeripheralConfigurationId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPeripheralConfigurationId());
        }
      }
    };
  }

  // Returns the new row id from insertAndReturnId. If the insert aborts on a constraint, the
  // exception leaves the try block before setTransactionSuccessful, so endTransaction rolls back.
  @Override
  public Long insert(final PeripheralConfiguration t) {
    // Fails fast when called from inside a suspending Room transaction, since this method runs its
    // own blocking transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfPeripheralConfiguration.insertAndReturnId(t);
      // Marks the transaction for commit only after the adapter has returned; without this line
      // endTransaction would roll back every insert.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All rows go in one transaction. If the third of five rows fails, the first two are rolled back
  // as well and no id array is returned. On success the array holds one boxed id per list element,
  // in list order.
  @Override
  public Long[] insert(final List<PeripheralConfiguration> t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long[] _result = __insertionAdapterOfPeripheralConfiguration.insertAndReturnIdsArrayBox(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // With OR IGNORE a conflicting row is skipped without an exception, and the returned id is then
  // -1 rather than the id of the existing row, so callers need to check for it.
  @Override
  public Long insertOrIgnore(final PeripheralConfiguration t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfPeripheralConfiguration_1.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the delete-by-id adapter; an entity whose id matches no row leaves the table unchanged
  // and raises no error.
  @Override
  public void delete(final PeripheralConfiguration t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPeripheralConfiguration.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // If the UPDATE OR ABORT breaks a constraint, such as a uniqueness rule, it throws and the
  // transaction is rolled back.
  @Override
  public void update(final PeripheralConfiguration t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPeripheralConfiguration.handle(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns null when no row has the given id; otherwise maps the first matching row into a new
  // entity.
  @Override
  public PeripheralConfiguration findById(final long id) {
    final String _sql = "SELECT * FROM peripheral_configuration WHERE peripheralConfigurationId=?";
    // Takes a pooled query object sized for one argument; it must be released in the finally block
    // and can't be used afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument positions are 1-based, so the id goes into position 1.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs without a transaction of its own; the single SELECT reads the row in one statement.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read; a missing column throws
      // here rather than yielding wrong data.
      final int _cursorIndexOfPeripheralConfigurationId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralConfigurationId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfAuthenticationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationMode");
      final int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "events");
      final int _cursorIndexOfAllowedEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedEvents");
      final int _cursorIndexOfCaptureIdFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "captureIdFirst");
      final int _cursorIndexOfVerifyOnDuplicate = CursorUtil.getColumnIndexOrThrow(_cursor, "verifyOnDuplicate");
      final int _cursorIndexOfDefaultConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultConfig");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final PeripheralConfiguration _result;
      // moveToFirst is false on an empty result, which is how a missing id becomes a null return.
      // Only the first row is mapped, even if more were returned.
      if (_cursor.moveToFirst()) {
        _result = new PeripheralConfiguration();
        final Long _tmpPeripheralConfigurationId;
        // The id is read into a boxed Long, so a NULL column stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfPeripheralConfigurationId)) {
          _tmpPeripheralConfigurationId = null;
        } else {
          _tmpPeripheralConfigurationId = _cursor.getLong(_cursorIndexOfPeripheralConfigurationId);
        }
        _result.setPeripheralConfigurationId(_tmpPeripheralConfigurationId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final com.pelnenor.commonutils.bo.PeripheralConfiguration.AuthenticationMode _tmpAuthenticationMode;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAuthenticationMode);
        // The stored text is turned back into the enum by EnumTypeConverter, the inverse of the
        // conversion used when binding.
        _tmpAuthenticationMode = EnumTypeConverter.fromStringToAuthenticationMode(_tmp);
        _result.setAuthenticationMode(_tmpAuthenticationMode);
        final com.pelnenor.commonutils.bo.PeripheralConfiguration.Events _tmpEvents;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEvents);
        _tmpEvents = EnumTypeConverter.fromStringToEvents(_tmp_1);
        _result.setEvents(_tmpEvents);
        final int _tmpAllowedEvents;
        _tmpAllowedEvents = _cursor.getInt(_cursorIndexOfAllowedEvents);
        _result.setAllowedEvents(_tmpAllowedEvents);
        final boolean _tmpCaptureIdFirst;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCaptureIdFirst);
        // Any nonzero stored value reads as true: 1 and 2 both give true, and only 0 gives false.
        _tmpCaptureIdFirst = _tmp_2 != 0;
        _result.setCaptureIdFirst(_tmpCaptureIdFirst);
        final boolean _tmpVerifyOnDuplicate;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVerifyOnDuplicate);
        _tmpVerifyOnDuplicate = _tmp_3 != 0;
        _result.setVerifyOnDuplicate(_tmpVerifyOnDuplicate);
        final Boolean _tmpDefaultConfig;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDefaultConfig);
        // defaultConfig goes through a boxed Boolean, but it is built from a comparison, so it is
        // never null here.
        _tmpDefaultConfig = _tmp_4 != 0;
        _result.setDefaultConfig(_tmpDefaultConfig);
        final Date _tmpCreatedAt;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_5);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_6);
        _result.setModifiedAt(_tmpModifiedAt);
      } else {
        // No row means null, not an empty entity, so callers must null-check the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both steps run even when
      // the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the same query and the same column mapping as findById, so both return the same result
  // for the same id; a change to one mapping has to be mirrored in the other.
  @Override
  public PeripheralConfiguration findByIdBO(final long id) {
    final String _sql = "SELECT * FROM peripheral_configuration WHERE peripheralConfigurationId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPeripheralConfigurationId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralConfigurationId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfAuthenticationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationMode");
      final int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "events");
      final int _cursorIndexOfAllowedEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedEvents");
      final int _cursorIndexOfCaptureIdFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "captureIdFirst");
      final int _cursorIndexOfVerifyOnDuplicate = CursorUtil.getColumnIndexOrThrow(_cursor, "verifyOnDuplicate");
      final int _cursorIndexOfDefaultConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultConfig");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final PeripheralConfiguration _result;
      if (_cursor.moveToFirst()) {
        _result = new PeripheralConfiguration();
        final Long _tmpPeripheralConfigurationId;
        if (_cursor.isNull(_cursorIndexOfPeripheralConfigurationId)) {
          _tmpPeripheralConfigurationId = null;
        } else {
          _tmpPeripheralConfigurationId = _cursor.getLong(_cursorIndexOfPeripheralConfigurationId);
        }
        _result.setPeripheralConfigurationId(_tmpPeripheralConfigurationId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final com.pelnenor.commonutils.bo.PeripheralConfiguration.AuthenticationMode _tmpAuthenticationMode;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAuthenticationMode);
        _tmpAuthenticationMode = EnumTypeConverter.fromStringToAuthenticationMode(_tmp);
        _result.setAuthenticationMode(_tmpAuthenticationMode);
        final com.pelnenor.commonutils.bo.PeripheralConfiguration.Events _tmpEvents;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEvents);
        _tmpEvents = EnumTypeConverter.fromStringToEvents(_tmp_1);
        _result.setEvents(_tmpEvents);
        final int _tmpAllowedEvents;
        _tmpAllowedEvents = _cursor.getInt(_cursorIndexOfAllowedEvents);
        _result.setAllowedEvents(_tmpAllowedEvents);
        final boolean _tmpCaptureIdFirst;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCaptureIdFirst);
        _tmpCaptureIdFirst = _tmp_2 != 0;
        _result.setCaptureIdFirst(_tmpCaptureIdFirst);
        final boolean _tmpVerifyOnDuplicate;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVerifyOnDuplicate);
        _tmpVerifyOnDuplicate = _tmp_3 != 0;
        _result.setVerifyOnDuplicate(_tmpVerifyOnDuplicate);
        final Boolean _tmpDefaultConfig;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDefaultConfig);
        _tmpDefaultConfig = _tmp_4 != 0;
        _result.setDefaultConfig(_tmpDefaultConfig);
        final Date _tmpCreatedAt;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_5);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_6);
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

  // Returns the first row whose defaultConfig is nonzero, or null when there is none. There is no
  // ORDER BY, so if several rows are flagged, the one returned is whichever SQLite yields first.
  @Override
  public PeripheralConfiguration findDefaultConfiguration() {
    // The bare column works as a condition because booleans are stored as integers: 1 passes,
    // while 0 and NULL are filtered out.
    final String _sql = "SELECT * FROM peripheral_configuration WHERE defaultConfig";
    // Zero arguments are acquired because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPeripheralConfigurationId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralConfigurationId");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfAuthenticationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationMode");
      final int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "events");
      final int _cursorIndexOfAllowedEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedEvents");
      final int _cursorIndexOfCaptureIdFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "captureIdFirst");
      final int _cursorIndexOfVerifyOnDuplicate = CursorUtil.getColumnIndexOrThrow(_cursor, "verifyOnDuplicate");
      final int _cursorIndexOfDefaultConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultConfig");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final PeripheralConfiguration _result;
      if (_cursor.moveToFirst()) {
        _result = new PeripheralConfiguration();
        final Long _tmpPeripheralConfigurationId;
        if (_cursor.isNull(_cursorIndexOfPeripheralConfigurationId)) {
          _tmpPeripheralConfigurationId = null;
        } else {
          _tmpPeripheralConfigurationId = _cursor.getLong(_cursorIndexOfPeripheralConfigurationId);
        }
        _result.setPeripheralConfigurationId(_tmpPeripheralConfigurationId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final com.pelnenor.commonutils.bo.PeripheralConfiguration.AuthenticationMode _tmpAuthenticationMode;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAuthenticationMode);
        _tmpAuthenticationMode = EnumTypeConverter.fromStringToAuthenticationMode(_tmp);
        _result.setAuthenticationMode(_tmpAuthenticationMode);
        final com.pelnenor.commonutils.bo.PeripheralConfiguration.Events _tmpEvents;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEvents);
        _tmpEvents = EnumTypeConverter.fromStringToEvents(_tmp_1);
        _result.setEvents(_tmpEvents);
        final int _tmpAllowedEvents;
        _tmpAllowedEvents = _cursor.getInt(_cursorIndexOfAllowedEvents);
        _result.setAllowedEvents(_tmpAllowedEvents);
        final boolean _tmpCaptureIdFirst;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCaptureIdFirst);
        _tmpCaptureIdFirst = _tmp_2 != 0;
        _result.setCaptureIdFirst(_tmpCaptureIdFirst);
        final boolean _tmpVerifyOnDuplicate;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVerifyOnDuplicate);
        _tmpVerifyOnDuplicate = _tmp_3 != 0;
        _result.setVerifyOnDuplicate(_tmpVerifyOnDuplicate);
        final Boolean _tmpDefaultConfig;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfDefaultConfig);
        _tmpDefaultConfig = _tmp_4 != 0;
        _result.setDefaultConfig(_tmpDefaultConfig);
        final Date _tmpCreatedAt;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfCreatedAt);
        _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_5);
        _result.setCreatedAt(_tmpCreatedAt);
        final Date _tmpModifiedAt;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfModifiedAt);
        _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_6);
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

  // Loads one configuration together with every ExternalExecutable row whose
  // peripheralConfigurationId equals its id. Returns null when the id matches nothing; otherwise
  // the executable set is never null, only possibly empty.
  @Override
  public PeripheralConfigWithExternalExecutables findConfig(final long id) {
    final String _sql = "SELECT * FROM peripheral_configuration WHERE peripheralConfigurationId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The outer transaction makes the configuration query and the executables query run as one
    // unit, so both see one database state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfPeripheralConfigurationId = CursorUtil.getColumnIndexOrThrow(_cursor, "peripheralConfigurationId");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfAuthenticationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationMode");
        final int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "events");
        final int _cursorIndexOfAllowedEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "allowedEvents");
        final int _cursorIndexOfCaptureIdFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "captureIdFirst");
        final int _cursorIndexOfVerifyOnDuplicate = CursorUtil.getColumnIndexOrThrow(_cursor, "verifyOnDuplicate");
        final int _cursorIndexOfDefaultConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultConfig");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
        final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
        // Collect the configuration ids first so the related executables can be loaded in one pass
        final LongSparseArray<HashSet<ExternalExecutable>> _collectionExternalExecutables = new LongSparseArray<HashSet<ExternalExecutable>>();
        // The first pass creates one empty set per distinct non-null id. The null check on get
        // stops a second row with the same id from replacing a set that already exists.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfPeripheralConfigurationId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfPeripheralConfigurationId);
            if (_collectionExternalExecutables.get(_tmpKey) == null) {
              _collectionExternalExecutables.put(_tmpKey, new HashSet<ExternalExecutable>());
            }
          }
        }
        // Rewinds the cursor, because the rows are read again below after the loader has run.
        _cursor.moveToPosition(-1);
        // Fills each set in the map in place. These are the same set objects picked up below,
        // which is why this call must come before the mapping.
        fetchRelationshipExternalExecutableAsComPelnenorCommonutilsBoExternalExecutable(_collectionExternalExecutables);
        final PeripheralConfigWithExternalExecutables _result;
        if (_cursor.moveToFirst()) {
          final PeripheralConfiguration _tmpPeripheralConfiguration;
          // The entity is left null only when every column of the row is NULL; a row with any
          // value, even just a description, is built.
          if (_cursor.isNull(_cursorIndexOfPeripheralConfigurationId) && _cursor.isNull(_cursorIndexOfDescription)
              && _cursor.isNull(_cursorIndexOfAuthenticationMode) && _cursor.isNull(_cursorIndexOfEvents)
              && _cursor.isNull(_cursorIndexOfAllowedEvents) && _cursor.isNull(_cursorIndexOfCaptureIdFirst)
              && _cursor.isNull(_cursorIndexOfVerifyOnDuplicate) && _cursor.isNull(_cursorIndexOfDefaultConfig)
              && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfModifiedAt)) {
            _tmpPeripheralConfiguration = null;
          } else {
            _tmpPeripheralConfiguration = new PeripheralConfiguration();
            final Long _tmpPeripheralConfigurationId;
            if (_cursor.isNull(_cursorIndexOfPeripheralConfigurationId)) {
              _tmpPeripheralConfigurationId = null;
            } else {
              _tmpPeripheralConfigurationId = _cursor.getLong(_cursorIndexOfPeripheralConfigurationId);
            }
            _tmpPeripheralConfiguration.setPeripheralConfigurationId(_tmpPeripheralConfigurationId);
            _tmpPeripheralConfiguration.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _tmpPeripheralConfiguration.setAuthenticationMode(EnumTypeConverter.fromStringToAuthenticationMode(_cursor.getString(_cursorIndexOfAuthenticationMode)));
            _tmpPeripheralConfiguration.setEvents(EnumTypeConverter.fromStringToEvents(_cursor.getString(_cursorIndexOfEvents)));
            _tmpPeripheralConfiguration.setAllowedEvents(_cursor.getInt(_cursorIndexOfAllowedEvents));
            _tmpPeripheralConfiguration.setCaptureIdFirst(_cursor.getInt(_cursorIndexOfCaptureIdFirst) != 0);
            _tmpPeripheralConfiguration.setVerifyOnDuplicate(_cursor.getInt(_cursorIndexOfVerifyOnDuplicate) != 0);
            _tmpPeripheralConfiguration.setDefaultConfig(_cursor.getInt(_cursorIndexOfDefaultConfig) != 0);
            _tmpPeripheralConfiguration.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
            _tmpPeripheralConfiguration.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
          }
          HashSet<ExternalExecutable> _tmpExternalExecutablesCollection;
          // The id doubles as the map key; a null id has no entry, so it falls through to the
          // empty-set default below.
          if (!_cursor.isNull(_cursorIndexOfPeripheralConfigurationId)) {
            _tmpExternalExecutablesCollection = _collectionExternalExecutables.get(_cursor.getLong(_cursorIndexOfPeripheralConfigurationId));
          } else {
            _tmpExternalExecutablesCollection = null;
          }
          // Ensures the result always carries a set, so callers can iterate it without a null
          // check.
          if (_tmpExternalExecutablesCollection == null) {
            _tmpExternalExecutablesCollection = new HashSet<ExternalExecutable>();
          }
          _result = new PeripheralConfigWithExternalExecutables();
          _result.setPeripheralConfiguration(_tmpPeripheralConfiguration);
          _result.setExternalExecutables(_tmpExternalExecutablesCollection);
        } else {
          _result = null;
        }
        // This transaction only reads, so marking it successful changes no data; it just lets the
        // transaction end normally instead of as a rollback.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Runs after the inner finally block, so the cursor and the statement are closed before the
      // transaction ends.
      __db.endTransaction();
    }
  }

  // Adds to each HashSet in _map the executables whose peripheralConfigurationId equals that set's
  // key. The map's keys are the ids to query and its values are filled in place, so the method
  // returns nothing.
  private void fetchRelationshipExternalExecutableAsComPelnenorCommonutilsBoExternalExecutable(
      final LongSparseArray<HashSet<ExternalExecutable>> _map) {
    // With no keys there is nothing to look up, so no query is built or run.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound parameters, so larger key sets are fetched in chunks
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // For example, with 2100 keys and a limit of 999, the loop hands off chunks of 999, then
      // 999, then the remaining 102. Each chunk holds the caller's own set objects, so filling a
      // chunk fills _map.
      LongSparseArray<HashSet<ExternalExecutable>> _tmpInnerMap = new LongSparseArray<HashSet<ExternalExecutable>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A chunk is sent off as soon as it is full. Its size equals the limit, so the recursive
        // call takes the single-query path below and never splits again.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          fetchRelationshipExternalExecutableAsComPelnenorCommonutilsBoExternalExecutable(_tmpInnerMap);
          // A fresh map is made for the next chunk rather than reusing the one just passed to the
          // recursive call.
          _tmpInnerMap = new LongSparseArray<HashSet<ExternalExecutable>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // The leftover partial chunk, 102 keys in the example above, is fetched here. When the key
      // count is an exact multiple of the limit, _tmpIndex is 0 and nothing is left to fetch.
      if (_tmpIndex > 0) {
        fetchRelationshipExternalExecutableAsComPelnenorCommonutilsBoExternalExecutable(_tmpInnerMap);
      }
      // Every key has been handled by the chunked calls, so the single-query path below must not
      // run again for the full map.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The select list names the ten columns read back below, and the IN list is closed by the
    // parenthesis appended after the placeholders.
    _stringBuilder.append("SELECT `externalExecutableId`,`name`,`path`,`triggerOn`,`parameters`,`triggeron_events`,`blocked`,`peripheralConfigurationId`,`createdAt`,`modifiedAt` FROM `externalexecutable` WHERE `peripheralConfigurationId` IN (");
    final int _inputSize = _map.size();
    // Appends one "?" per key, separated by commas; for three keys the query ends in IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There is one bound argument per key and nothing else, so the count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, at positions 1 through n, matching the n
    // placeholders.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. Without the key column no row could be
      // matched to a set, so the method returns with every set left as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "peripheralConfigurationId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Every other column is optional: each field below is set only when its index is not -1, so
      // an absent column leaves that field at ExternalExecutable's default.
      final int _cursorIndexOfExternalExecutableId = CursorUtil.getColumnIndex(_cursor, "externalExecutableId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndex(_cursor, "path");
      final int _cursorIndexOfTriggerOn = CursorUtil.getColumnIndex(_cursor, "triggerOn");
      final int _cursorIndexOfParameters = CursorUtil.getColumnIndex(_cursor, "parameters");
      final int _cursorIndexOfTriggerOnEvents = CursorUtil.getColumnIndex(_cursor, "triggeron_events");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndex(_cursor, "blocked");
      final int _cursorIndexOfPeripheralConfigurationId = CursorUtil.getColumnIndex(_cursor, "peripheralConfigurationId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndex(_cursor, "modifiedAt");
      // Each row is added to the set for its configuration id; rows whose id is not in the map are
      // skipped.
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        // A row with a NULL configuration id belongs to no configuration and is skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final HashSet<ExternalExecutable> _relation = _map.get(_tmpKey);
        // A null set means the key was not requested; the IN clause normally rules this out, but
        // the check keeps an unexpected key from causing a NullPointerException.
        if (_relation != null) {
          final ExternalExecutable _item_1 = new ExternalExecutable();
          if (_cursorIndexOfExternalExecutableId != -1) {
            final Long _tmpExternalExecutableId;
            if (_cursor.isNull(_cursorIndexOfExternalExecutableId)) {
              _tmpExternalExecutableId = null;
            } else {
              _tmpExternalExecutableId = _cursor.getLong(_cursorIndexOfExternalExecutableId);
            }
            _item_1.setExternalExecutableId(_tmpExternalExecutableId);
          }
          if (_cursorIndexOfName != -1) {
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
          }
          if (_cursorIndexOfPath != -1) {
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            _item_1.setPath(_tmpPath);
          }
          if (_cursorIndexOfTriggerOn != -1) {
            final com.pelnenor.commonutils.bo.ExternalExecutable.TriggerOn _tmpTriggerOn;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTriggerOn);
            // The TriggerOn text is converted by the same EnumTypeConverter that handles the
            // configuration's enums.
            _tmpTriggerOn = EnumTypeConverter.fromStringToTriggerOn(_tmp);
            _item_1.setTriggerOn(_tmpTriggerOn);
          }
          if (_cursorIndexOfParameters != -1) {
            final String _tmpParameters;
            _tmpParameters = _cursor.getString(_cursorIndexOfParameters);
            _item_1.setParameters(_tmpParameters);
          }
          // The column name triggeron_events is spelled differently from the setter, and it must
          // match the SELECT list above exactly, or its index is -1 and the field stays unset.
          if (_cursorIndexOfTriggerOnEvents != -1) {
            final int _tmpTriggerOnEvents;
            _tmpTriggerOnEvents = _cursor.getInt(_cursorIndexOfTriggerOnEvents);
            _item_1.setTriggerOnEvents(_tmpTriggerOnEvents);
          }
          if (_cursorIndexOfBlocked != -1) {
            final boolean _tmpBlocked;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBlocked);
            // As with the configuration flags, any nonzero value reads as blocked.
            _tmpBlocked = _tmp_1 != 0;
            _item_1.setBlocked(_tmpBlocked);
          }
          // The key column is read again into a boxed Long so the entity gets its configuration
          // id; here it is never null, because rows with a null key were skipped above.
          if (_cursorIndexOfPeripheralConfigurationId != -1) {
            final Long _tmpPeripheralConfigurationId;
            if (_cursor.isNull(_cursorIndexOfPeripheralConfigurationId)) {
              _tmpPeripheralConfigurationId = null;
            } else {
              _tmpPeripheralConfigurationId = _cursor.getLong(_cursorIndexOfPeripheralConfigurationId);
            }
            _item_1.setPeripheralConfigurationId(_tmpPeripheralConfigurationId);
          }
          if (_cursorIndexOfCreatedAt != -1) {
            final Date _tmpCreatedAt;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfCreatedAt);
            _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_2);
            _item_1.setCreatedAt(_tmpCreatedAt);
          }
          if (_cursorIndexOfModifiedAt != -1) {
            final Date _tmpModifiedAt;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfModifiedAt);
            _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_3);
            _item_1.setModifiedAt(_tmpModifiedAt);
          }
          // Whether two rows collapse into one entry depends on ExternalExecutable's equals and
          // hashCode, which the HashSet uses.
          _relation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed on every exit, including the early return taken when the key column
      // is missing.
      _cursor.close();
    }
  }
}
