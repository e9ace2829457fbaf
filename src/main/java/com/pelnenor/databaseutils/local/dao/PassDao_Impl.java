/*
 * Implements PassDao on the person_pass table of a RoomDatabase. The constructor builds every
 * insert, update and delete statement once, and each write method runs its adapter or shared
 * statement inside a transaction that commits only if setTransactionSuccessful is reached before
 * endTransaction. The binders turn a Pass into positional parameters, with dates converted to text
 * through DateConverter. The two readers map the first result row back into a new Pass, using the
 * reverse conversion.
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
import com.pelnenor.commonutils.bo.Pass;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PassDao_Impl implements PassDao {
  // Database used by every adapter and statement below; it also provides the transaction calls and
  // the thread check each public method makes.
  private final RoomDatabase __db;

  // Used by both insert overloads. OR ABORT makes a constraint conflict fail the statement with an
  // exception, so the enclosing transaction is never marked successful and rolls back.
  private final EntityInsertionAdapter __insertionAdapterOfPass;

  // Used only by insertOrIgnore. OR IGNORE skips a conflicting row and leaves the stored row
  // unchanged, instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfPass_1;

  // Deletes by primary key only; the other fields of the given Pass are never read.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPass;

  // Rewrites every column of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPass;

  // Selects which passes to delete through PERSON_PASS_ASSIGNMENT; see the query for how rows are
  // chosen.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPersonId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPassId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySystemId;

  public PassDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Uppercase PERSON_PASS in the shared statements names this same person_pass table, because
    // SQLite table names are case-insensitive.
    this.__insertionAdapterOfPass = new EntityInsertionAdapter<Pass>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `person_pass` (`id`,`systemId`,`passCode`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Pass entity) {
        // Slots 1 to 5 must follow the column order in createQuery. A null id binds SQL NULL, not
        // 0.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getSystemId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSystemId());
        }
        if (entity.getPassCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPassCode());
        }
        // Dates are stored as the String returned by DateConverter.dateToTimestamp; a null String
        // binds NULL.
        final String _tmp = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfPass_1 = new EntityInsertionAdapter<Pass>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `person_pass` (`id`,`systemId`,`passCode`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Pass entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getSystemId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSystemId());
        }
        if (entity.getPassCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPassCode());
        }
        final String _tmp = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfPass = new EntityDeletionOrUpdateAdapter<Pass>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `person_pass` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Pass entity) {
        // A null id binds NULL. Because id = NULL is never true in SQL, deleting such a Pass
        // removes nothing.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfPass = new EntityDeletionOrUpdateAdapter<Pass>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `person_pass` SET `id` = ?,`systemId` = ?,`passCode` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Pass entity) {
        // Slots 1 to 5 carry the new values, and slot 6 repeats the id for the WHERE clause. For a
        // Pass with id 12, the statement sets id = 12 where id = 12, so the key is written back
        // unchanged.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getId());
        }
        if (entity.getSystemId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSystemId());
        }
        if (entity.getPassCode() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPassCode());
        }
        final String _tmp = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        final String _tmp_1 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteByPersonId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every pass whose id appears as assignedPassId for the given person. With
        // assignments (person 7 → pass 3), (7 → 5) and (8 → 5), deleteByPersonId(7) removes passes
        // 3 and 5, even though pass 5 is also linked to person 8. This statement deletes only
        // PERSON_PASS rows.
        final String _query = "DELETE FROM PERSON_PASS WHERE id IN (SELECT assignedPassId FROM PERSON_PASS_ASSIGNMENT INNER JOIN PERSON_PASS ON PERSON_PASS.id = PERSON_PASS_ASSIGNMENT.assignedPassId WHERE PERSON_PASS_ASSIGNMENT.assignedPersonId=?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPassId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PERSON_PASS WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySystemId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PERSON_PASS WHERE systemId = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteByPassId(final long id) {
    // Fails fast when called inside a suspending transaction, before any statement is acquired or
    // any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. The release in finally returns it for
    // reuse, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPassId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    // The DELETE runs in its own transaction, or nests in the caller's if one is open. If an
    // exception skips setTransactionSuccessful, endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPassId.release(_stmt);
    }
  }

  @Override
  public void deleteByPersonId(final long id) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, transaction and release sequence as deleteByPassId, applied to the
    // assignment-based query.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPersonId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPersonId.release(_stmt);
    }
  }

  @Override
  public void deleteBySystemId(final String systemId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySystemId.acquire();
    int _argIndex = 1;
    // A null systemId binds NULL. Since systemId = NULL matches no row, nothing is deleted.
    if (systemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, systemId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySystemId.release(_stmt);
    }
  }

  @Override
  public Pass getPass(final long id) {
    // Looks up at most one row by primary key and returns null when no row matches.
    final String _sql = "SELECT * FROM person_pass WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter. A missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfPassCode = CursorUtil.getColumnIndexOrThrow(_cursor, "passCode");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Pass _result;
      // moveToFirst is false on an empty result, which leads to the null return below.
      if (_cursor.moveToFirst()) {
        _result = new Pass();
        final Long _tmpId;
        // getLong would read SQL NULL as 0, so the isNull check keeps a null id distinct from id
        // 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _result.setSystemId(_tmpSystemId);
        final String _tmpPassCode;
        _tmpPassCode = _cursor.getString(_cursorIndexOfPassCode);
        _result.setPassCode(_tmpPassCode);
        final String _tmp;
        // Stored date text is turned back into the entity's date field by
        // DateConverter.fromTimestamp, the reverse of the binders' conversion.
        _tmp = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfModifiedAt);
        _result.setModifiedAt(DateConverter.fromTimestamp(_tmp_1));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every exit path, including the null
      // return and exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Pass getPassBySystemId(final String systemId) {
    // If several rows share a systemId, there is no ORDER BY, so only whichever row SQLite returns
    // first is mapped. A null systemId binds NULL and matches nothing, so the result is null.
    final String _sql = "SELECT * FROM person_pass WHERE systemId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (systemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, systemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSystemId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemId");
      final int _cursorIndexOfPassCode = CursorUtil.getColumnIndexOrThrow(_cursor, "passCode");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
      final Pass _result;
      if (_cursor.moveToFirst()) {
        _result = new Pass();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpSystemId;
        _tmpSystemId = _cursor.getString(_cursorIndexOfSystemId);
        _result.setSystemId(_tmpSystemId);
        final String _tmpPassCode;
        _tmpPassCode = _cursor.getString(_cursorIndexOfPassCode);
        _result.setPassCode(_tmpPassCode);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCreatedAt);
        _result.setCreatedAt(DateConverter.fromTimestamp(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfModifiedAt);
        _result.setModifiedAt(DateConverter.fromTimestamp(_tmp_1));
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
  public void delete(final Pass obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds obj.getId() and runs the DELETE. Its affected-row count is dropped, so
      // deleting a missing row completes without error.
      __deletionAdapterOfPass.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insert(final Pass obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row's rowid. On a conflict the exception skips setTransactionSuccessful,
      // and the finally block rolls back.
      final Long _result = __insertionAdapterOfPass.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long insertOrIgnore(final Pass obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A skipped conflicting row does not throw; the insert reports -1 as the id, which lets
      // callers detect the skip.
      final Long _result = __insertionAdapterOfPass_1.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Pass obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is dropped, so an id with no stored row, or a null id, changes
      // nothing and raises no error.
      __updateAdapterOfPass.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final List<Pass> obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction. If the third of five conflicts, the exception also rolls
      // back the first two. Otherwise the returned ids are in list order, one per element.
      final Long[] _result = __insertionAdapterOfPass.insertAndReturnIdsArrayBox(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
