/*
 * Stores and pages AuditLog rows in the audit_log table of a RoomDatabase. The constructor builds
 * four statement adapters, one per kind of write, and each maps the same eight fields to
 * positional parameters, with EnumTypeConverter and DateConverter turning the enum and both dates
 * into strings. Each write wraps one adapter call in a transaction that commits only when the call
 * returns normally, so a thrown error rolls the write back. The two page methods return DataSource
 * factories whose LimitOffsetDataSources run a fixed, pre-bound query. Each cursor page is turned
 * back into AuditLog objects through the reverse conversions.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.RoomSQLiteQuery;
import com.pelnenor.commonutils.bo.AuditLog;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AuditlogDao_Impl implements AuditlogDao {
  /**
   * Database that every adapter, query and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * OR ABORT insert used by both insert overloads: a row that breaks a constraint, such as a
   * duplicate key, makes the statement throw, and the surrounding transaction then rolls back.
   */
  private final EntityInsertionAdapter<AuditLog> __insertionAdapterOfAuditLog;

  /**
   * Same binding as the adapter above but with OR IGNORE: a conflicting row is skipped without an
   * error, and insertOrIgnore gets -1 instead of a row id.
   */
  private final EntityInsertionAdapter<AuditLog> __insertionAdapterOfAuditLog_1;

  /**
   * Deletes by auditLogId alone; none of the entity's other fields are read.
   */
  private final EntityDeletionOrUpdateAdapter<AuditLog> __deletionAdapterOfAuditLog;

  /**
   * Rewrites all eight columns of the row whose auditLogId matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<AuditLog> __updateAdapterOfAuditLog;

  public AuditlogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuditLog = new EntityInsertionAdapter<AuditLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `audit_log` (`auditLogId`,`username`,`auditAction`,`beforeAction`,`afterAction`,`description`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AuditLog entity) {
        // Parameters are bound in the column order of the INSERT, 1 to 8, and a null field is
        // bound as SQL NULL rather than skipped, so the count always matches the eight
        // placeholders; adding a column means changing the SQL and this sequence together, in all
        // three full adapters.
        if (entity.getAuditLogId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAuditLogId());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUsername());
        }
        // The enum is stored as the string the converter returns, or NULL when it returns null;
        // reads map it back with fromStringToAuditAction, so the two converter methods must stay
        // inverse for a record to round-trip.
        final String _tmp = EnumTypeConverter.fromAuditActionToString(entity.getAuditAction());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getBeforeAction() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBeforeAction());
        }
        if (entity.getAfterAction() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAfterAction());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDescription());
        }
        // Dates are stored as the text from dateToTimestamp, so range filters and ordering on
        // createdAt compare these strings, not numeric times.
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
      }
    };
    // Binding is identical to the OR ABORT adapter and only the conflict clause in the SQL
    // differs, so both must be changed together when a column is added.
    this.__insertionAdapterOfAuditLog_1 = new EntityInsertionAdapter<AuditLog>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `audit_log` (`auditLogId`,`username`,`auditAction`,`beforeAction`,`afterAction`,`description`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AuditLog entity) {
        if (entity.getAuditLogId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAuditLogId());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUsername());
        }
        final String _tmp = EnumTypeConverter.fromAuditActionToString(entity.getAuditAction());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getBeforeAction() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBeforeAction());
        }
        if (entity.getAfterAction() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAfterAction());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDescription());
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfAuditLog = new EntityDeletionOrUpdateAdapter<AuditLog>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `audit_log` WHERE `auditLogId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AuditLog entity) {
        // A null id binds NULL, and `auditLogId = NULL` is never true in SQL, so deleting an
        // entity that has no id removes nothing.
        if (entity.getAuditLogId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAuditLogId());
        }
      }
    };
    this.__updateAdapterOfAuditLog = new EntityDeletionOrUpdateAdapter<AuditLog>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `audit_log` SET `auditLogId` = ?,`username` = ?,`auditAction` = ?,`beforeAction` = ?,`afterAction` = ?,`description` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `auditLogId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AuditLog entity) {
        if (entity.getAuditLogId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAuditLogId());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUsername());
        }
        final String _tmp = EnumTypeConverter.fromAuditActionToString(entity.getAuditAction());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getBeforeAction() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBeforeAction());
        }
        if (entity.getAfterAction() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAfterAction());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDescription());
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        final String _tmp_2 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_2 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_2);
        }
        // Parameter 9 is the WHERE key: the row is found by the entity's current id, and parameter
        // 1 writes that same id back, so the id itself never changes here; a null id matches no
        // row.
        if (entity.getAuditLogId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getAuditLogId());
        }
      }
    };
  }

  /**
   * Returns a factory of page sources over every log, newest first by the string order of
   * createdAt; LimitOffsetDataSource reads each page with LIMIT and OFFSET appended to this query.
   */
  @Override
  public androidx.paging.DataSource.Factory getPageForLogs() {
    final String _sql = "SELECT * FROM audit_log ORDER BY createdAt DESC";
    // The query has no arguments, so it is taken from Room's pool once with zero bindings, and
    // every source the factory creates shares it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new androidx.paging.DataSource.Factory() {
      @Override
      public androidx.room.paging.LimitOffsetDataSource create() {
        // false means a page read is not wrapped in a transaction; the audit_log table name lets
        // Room invalidate the source whenever that table changes, so a pager reloads with fresh
        // rows.
        return new androidx.room.paging.LimitOffsetDataSource<AuditLog>(__db, _statement, false, "audit_log") {
          @Override
          protected List<AuditLog> convertRows(Cursor cursor) {
            // Column positions are resolved by name once per page, before the row loop;
            // getColumnIndexOrThrow throws if the result lacks one of the eight columns.
            final int _cursorIndexOfAuditLogId = CursorUtil.getColumnIndexOrThrow(cursor, "auditLogId");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(cursor, "username");
            final int _cursorIndexOfAuditAction = CursorUtil.getColumnIndexOrThrow(cursor, "auditAction");
            final int _cursorIndexOfBeforeAction = CursorUtil.getColumnIndexOrThrow(cursor, "beforeAction");
            final int _cursorIndexOfAfterAction = CursorUtil.getColumnIndexOrThrow(cursor, "afterAction");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedAt");
            // The list is presized to the page's row count so adding rows never regrows it.
            final List<AuditLog> _result = new ArrayList<AuditLog>(cursor.getCount());
            while (cursor.moveToNext()) {
              final AuditLog _item;
              _item = new AuditLog();
              final Long _tmpAuditLogId;
              // isNull is checked first so that a NULL id stays null instead of being read as a
              // number through getLong.
              if (cursor.isNull(_cursorIndexOfAuditLogId)) {
                _tmpAuditLogId = null;
              } else {
                _tmpAuditLogId = cursor.getLong(_cursorIndexOfAuditLogId);
              }
              _item.setAuditLogId(_tmpAuditLogId);
              final String _tmpUsername;
              _tmpUsername = cursor.getString(_cursorIndexOfUsername);
              _item.setUsername(_tmpUsername);
              final AuditLog.AuditAction _tmpAuditAction;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfAuditAction);
              _tmpAuditAction = EnumTypeConverter.fromStringToAuditAction(_tmp);
              _item.setAuditAction(_tmpAuditAction);
              final String _tmpBeforeAction;
              _tmpBeforeAction = cursor.getString(_cursorIndexOfBeforeAction);
              _item.setBeforeAction(_tmpBeforeAction);
              final String _tmpAfterAction;
              _tmpAfterAction = cursor.getString(_cursorIndexOfAfterAction);
              _item.setAfterAction(_tmpAfterAction);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final Date _tmpCreatedAt;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfCreatedAt);
              // Both dates go back through DateConverter.fromTimestamp, the inverse of the bind
              // step, so the stored text format must be one that converter parses.
              _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_1);
              _item.setCreatedAt(_tmpCreatedAt);
              final Date _tmpModifiedAt;
              final String _tmp_2;
              _tmp_2 = cursor.getString(_cursorIndexOfModifiedAt);
              _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_2);
              _item.setModifiedAt(_tmpModifiedAt);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Returns page sources for logs created within startDate to endDate, inclusive at both ends,
   * that match one action or all actions. For example, if the action converts to the string 'ALL',
   * the second clause is true for every row and only the date test filters.
   */
  @Override
  public androidx.paging.DataSource.Factory getPageForFilteredLogs(AuditLog.AuditAction auditAction, Date startDate,
      Date endDate) {
    // If either date bound converts to null, BETWEEN yields NULL and no row matches. A null action
    // gives `auditAction = NULL` (NULL) OR `NULL is 'ALL'` (false); that is NULL, so no row
    // matches either.
    final String _sql = "SELECT * FROM audit_log A  WHERE (A.createdAt BETWEEN ? AND ?) AND (A.auditAction = ? OR ? is 'ALL' ) ORDER BY A.createdAt DESC";
    // All four arguments are bound once, before the factory exists, so every source it creates
    // reuses the same values; a different filter needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    final String _tmp = DateConverter.dateToTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1 = DateConverter.dateToTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    // the action is bound twice: once for the match and once for the 'ALL' wildcard
    _argIndex = 3;
    final String _tmp_2 = EnumTypeConverter.fromAuditActionToString(auditAction);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_2);
    }
    // `is` is SQLite's null-safe equality, so this clause is false rather than NULL when the
    // action converts to null.
    _argIndex = 4;
    final String _tmp_3 = EnumTypeConverter.fromAuditActionToString(auditAction);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_3);
    }
    return new androidx.paging.DataSource.Factory() {
      @Override
      public androidx.room.paging.LimitOffsetDataSource create() {
        // This row conversion duplicates the one in getPageForLogs, so any change to AuditLog's
        // columns must be made in both.
        return new androidx.room.paging.LimitOffsetDataSource<AuditLog>(__db, _statement, false, "audit_log") {
          @Override
          protected List<AuditLog> convertRows(Cursor cursor) {
            final int _cursorIndexOfAuditLogId = CursorUtil.getColumnIndexOrThrow(cursor, "auditLogId");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(cursor, "username");
            final int _cursorIndexOfAuditAction = CursorUtil.getColumnIndexOrThrow(cursor, "auditAction");
            final int _cursorIndexOfBeforeAction = CursorUtil.getColumnIndexOrThrow(cursor, "beforeAction");
            final int _cursorIndexOfAfterAction = CursorUtil.getColumnIndexOrThrow(cursor, "afterAction");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedAt");
            final List<AuditLog> _result = new ArrayList<AuditLog>(cursor.getCount());
            while (cursor.moveToNext()) {
              final AuditLog _item;
              _item = new AuditLog();
              final Long _tmpAuditLogId;
              if (cursor.isNull(_cursorIndexOfAuditLogId)) {
                _tmpAuditLogId = null;
              } else {
                _tmpAuditLogId = cursor.getLong(_cursorIndexOfAuditLogId);
              }
              _item.setAuditLogId(_tmpAuditLogId);
              final String _tmpUsername;
              _tmpUsername = cursor.getString(_cursorIndexOfUsername);
              _item.setUsername(_tmpUsername);
              final AuditLog.AuditAction _tmpAuditAction;
              final String _tmp_4;
              _tmp_4 = cursor.getString(_cursorIndexOfAuditAction);
              _tmpAuditAction = EnumTypeConverter.fromStringToAuditAction(_tmp_4);
              _item.setAuditAction(_tmpAuditAction);
              final String _tmpBeforeAction;
              _tmpBeforeAction = cursor.getString(_cursorIndexOfBeforeAction);
              _item.setBeforeAction(_tmpBeforeAction);
              final String _tmpAfterAction;
              _tmpAfterAction = cursor.getString(_cursorIndexOfAfterAction);
              _item.setAfterAction(_tmpAfterAction);
              final String _tmpDescription;
              _tmpDescription = cursor.getString(_cursorIndexOfDescription);
              _item.setDescription(_tmpDescription);
              final Date _tmpCreatedAt;
              final String _tmp_5;
              _tmp_5 = cursor.getString(_cursorIndexOfCreatedAt);
              _tmpCreatedAt = DateConverter.fromTimestamp(_tmp_5);
              _item.setCreatedAt(_tmpCreatedAt);
              final Date _tmpModifiedAt;
              final String _tmp_6;
              _tmp_6 = cursor.getString(_cursorIndexOfModifiedAt);
              _tmpModifiedAt = DateConverter.fromTimestamp(_tmp_6);
              _item.setModifiedAt(_tmpModifiedAt);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Runs the delete in its own transaction. If handle throws, setTransactionSuccessful is skipped
   * and endTransaction rolls back; the deleted-row count that handle returns is dropped.
   */
  @Override
  public void delete(AuditLog element) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAuditLog.handle(element);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the new row id from the OR ABORT adapter; a constraint failure throws out of the try,
   * so the transaction rolls back and nothing is returned.
   */
  @Override
  public Long insert(AuditLog element) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfAuditLog.insertAndReturnId(element);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id, or -1 when OR IGNORE skipped the row on a conflict; the transaction still
   * commits because no exception was raised.
   */
  @Override
  public Long insertOrIgnore(AuditLog element) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfAuditLog_1.insertAndReturnId(element);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Like delete, this runs the OR ABORT update in a transaction and ignores the affected-row
   * count, so an id that matches no row simply updates nothing.
   */
  @Override
  public void update(AuditLog element) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAuditLog.handle(element);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts every element in one transaction, so one failing element rolls back the whole list. It
   * returns the ids in element order, boxed as Long[]; an empty list commits with nothing
   * inserted.
   */
  @Override
  public Long[] insert(List<AuditLog> elements) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      Long[] _result = __insertionAdapterOfAuditLog.insertAndReturnIdsArrayBox(elements);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
