/*
 * Stores and loads Person records in the SQLite table "person" through a Room database, and reads
 * one joined summary of people and their latest event-log entry. The constructor builds six
 * statement holders: two insert adapters that differ only in how they handle conflicts, a delete
 * adapter and an update adapter keyed by personId, and two shared DELETE statements. Each write
 * method wraps its statement in a transaction on the same database, commits only after the
 * statement has run, and ends the transaction in a finally block. Each read acquires a pooled
 * query, binds its arguments, copies every cursor row field by field into a new object, then
 * closes the cursor and releases the query. The binders and the readers use the same conversions:
 * booleans become 0/1 integers, sync status and event type go through EnumTypeConverter, and dates
 * go through DateConverter. The paging method returns a factory whose sources reload pages when
 * the person table changes.
 */
package com.pelnenor.databaseutils.local.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import com.pelnenor.commonutils.bo.ActivePerson;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SyncEntity;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements PersonDao over the single RoomDatabase passed to the constructor. Every field is
 * final and set once, so all calls on one instance reuse the same statement holders. The adapters
 * are declared with raw types, so each one receives an Object and casts it to Person before
 * binding. That cast fails with a ClassCastException if anything other than a Person reaches it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonDao_Impl implements PersonDao {
  // The database shared by every holder below. Transactions begun on it in the write methods
  // enclose the adapter calls, so a failed statement rolls back together with its transaction.
  private final RoomDatabase __db;

  // INSERT OR ABORT adapter used by both insert overloads. When a row breaks a constraint, SQLite
  // aborts the statement and the call throws. The enclosing transaction then ends without being
  // marked successful, and nothing is kept.
  private final EntityInsertionAdapter __insertionAdapterOfPerson;

  // The same column list and binding as the adapter above, but with INSERT OR IGNORE, so a row
  // that would break a constraint is skipped without an error. Only insertOrIgnore uses it.
  private final EntityInsertionAdapter __insertionAdapterOfPerson_1;

  // DELETE adapter that reads nothing from the Person except personId, so the other field values
  // have no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPerson;

  // UPDATE adapter that rewrites all 24 columns of the row found by personId. It binds the id
  // twice: once as the new value and once in the WHERE clause.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPerson;

  // Shared DELETE keyed on systemId. Callers bind its single argument before each run.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySystemId;

  // Shared DELETE keyed on employeeCode, used in the same acquire, bind, run, release order as the
  // systemId statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByEmployeeCode;

  // Creates all six holders. Holders built on SharedSQLiteStatement compile their SQL only when a
  // statement is first acquired, so constructing this class does not touch the database. Every
  // holder must be given the same database instance that the methods below use for their
  // transactions.
  public PersonDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPerson = new EntityInsertionAdapter(__db) {
      // The adapter is untyped; delegate to the Person binder.
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (Person) entity);
      }

      @Override
      public String createQuery() {
        // The column order here sets the bind indexes in the binder below: personId is 1, email 2,
        // usePassword 4, thumbnail 18, deleted 19, syncStatus 22 and modifiedAt 24. Adding,
        // removing or reordering a column means changing this list, the placeholder count and
        // every index in the binder together. Otherwise values are written to the wrong columns.
        return "INSERT OR ABORT INTO `person` (`personId`,`email`,`password`,`usePassword`,`employeeCode`,`barCode`,`rfid`,`cardNumber`,`firstName`,`lastName`,`primaryTelephone`,`address1`,`address2`,`city`,`country`,`stateProvinceRegion`,`zipOrPostalCode`,`thumbnail`,`deleted`,`blocked`,`systemId`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 24 placeholders from the Person. A nullable reference that is absent is bound
      // with bindNull rather than passed to bindString or bindBlob, so the typed binders never
      // receive null.
      public void bind(final SupportSQLiteStatement statement, final Person entity) {
        // A null personId is inserted as NULL. Whether SQLite then assigns a key depends on how
        // personId is declared in the table, not on this code.
        if (entity.getPersonId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getPersonId());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEmail());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPassword());
        }
        // usePassword is a nullable Boolean with three states. null stays NULL, true becomes 1 and
        // false becomes 0. The Integer temporary keeps NULL separate from 0 until the value is
        // bound.
        final Integer _tmp;
        if (entity.getUsePassword() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getUsePassword() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.getEmployeeCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEmployeeCode());
        }
        if (entity.getBarCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBarCode());
        }
        if (entity.getRfid() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRfid());
        }
        if (entity.getCardNumber() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCardNumber());
        }
        if (entity.getFirstName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLastName());
        }
        if (entity.getPrimaryTelephone() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPrimaryTelephone());
        }
        if (entity.getAddress1() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAddress1());
        }
        if (entity.getAddress2() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getAddress2());
        }
        if (entity.getCity() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getCity());
        }
        if (entity.getCountry() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCountry());
        }
        if (entity.getStateProvinceRegion() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStateProvinceRegion());
        }
        if (entity.getZipOrPostalCode() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getZipOrPostalCode());
        }
        // The thumbnail is the only column bound as a BLOB. When it is absent, NULL is stored
        // rather than an empty array.
        if (entity.getThumbnail() == null) {
          statement.bindNull(18);
        } else {
          statement.bindBlob(18, entity.getThumbnail());
        }
        // deleted and blocked are primitive booleans, so these two columns are always bound with 1
        // or 0 and never NULL. The `NOT deleted` filters in the lookups below rely on the stored
        // 0.
        final int _tmp_1;
        _tmp_1 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isBlocked() ? 1 : 0;
        statement.bindLong(20, _tmp_2);
        // systemId is bound as plain text. The same column is the key for deleteBySystemId and for
        // both findBySystemId methods.
        if (entity.getSystemId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSystemId());
        }
        // The sync status is turned into text by EnumTypeConverter, and a null result is bound as
        // NULL. The unsynced-person queries compare this column with the literal 'PENDING', so
        // they match only if the converter writes exactly that text for that state.
        final String _tmp_3 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_3 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_3);
        }
        // Both timestamps are bound as TEXT in whatever form DateConverter.dateToTimestamp
        // produces. The readers pass the stored text back through DateConverter.fromTimestamp, so
        // the two conversions must stay in step.
        final String _tmp_4 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_4 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_5 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_5);
        }
      }
    };
    // Binds exactly as the ABORT adapter does; only createQuery differs. The three full binders in
    // this constructor are separate copies, so a change to one column's binding must be repeated
    // in all three.
    this.__insertionAdapterOfPerson_1 = new EntityInsertionAdapter(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (Person) entity);
      }

      @Override
      public String createQuery() {
        // OR IGNORE: when the new row conflicts with a constraint, SQLite drops it without raising
        // an error. Android's executeInsert then reports -1 instead of a row id, and
        // insertOrIgnore returns that value.
        return "INSERT OR IGNORE INTO `person` (`personId`,`email`,`password`,`usePassword`,`employeeCode`,`barCode`,`rfid`,`cardNumber`,`firstName`,`lastName`,`primaryTelephone`,`address1`,`address2`,`city`,`country`,`stateProvinceRegion`,`zipOrPostalCode`,`thumbnail`,`deleted`,`blocked`,`systemId`,`syncStatus`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Same 24 values in the same order as the ABORT binder, following the column list in this
      // adapter's createQuery.
      public void bind(final SupportSQLiteStatement statement, final Person entity) {
        if (entity.getPersonId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getPersonId());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEmail());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPassword());
        }
        // The same three-state conversion of usePassword as in the ABORT binder: null to NULL,
        // true to 1, false to 0.
        final Integer _tmp;
        if (entity.getUsePassword() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getUsePassword() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.getEmployeeCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEmployeeCode());
        }
        if (entity.getBarCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBarCode());
        }
        if (entity.getRfid() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRfid());
        }
        if (entity.getCardNumber() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCardNumber());
        }
        if (entity.getFirstName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLastName());
        }
        if (entity.getPrimaryTelephone() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPrimaryTelephone());
        }
        if (entity.getAddress1() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAddress1());
        }
        if (entity.getAddress2() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getAddress2());
        }
        if (entity.getCity() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getCity());
        }
        if (entity.getCountry() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCountry());
        }
        if (entity.getStateProvinceRegion() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStateProvinceRegion());
        }
        if (entity.getZipOrPostalCode() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getZipOrPostalCode());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(18);
        } else {
          statement.bindBlob(18, entity.getThumbnail());
        }
        // deleted and blocked are never NULL here either. A row inserted through this adapter must
        // have both flags set as intended, because the default false becomes a stored 0.
        final int _tmp_1;
        _tmp_1 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isBlocked() ? 1 : 0;
        statement.bindLong(20, _tmp_2);
        if (entity.getSystemId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSystemId());
        }
        final String _tmp_3 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_3 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_3);
        }
        final String _tmp_4 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_4 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_5 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_5);
        }
      }
    };
    // Delete adapter. handle() acquires this statement, binds one Person, runs it and releases it,
    // and reports how many rows changed.
    this.__deletionAdapterOfPerson = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (Person) entity);
      }

      @Override
      public String createQuery() {
        // Matches on personId only. If the Person's id is null, NULL is bound, and `personId =
        // NULL` is never true in SQL, so nothing is deleted and no error is raised.
        return "DELETE FROM `person` WHERE `personId` = ?";
      }

      public void bind(final SupportSQLiteStatement statement, final Person entity) {
        if (entity.getPersonId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getPersonId());
        }
      }
    };
    // Update adapter. Because the WHERE key and the first SET value both come from getPersonId,
    // this adapter cannot move a row to a different id.
    this.__updateAdapterOfPerson = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object entity) {
        bind(statement, (Person) entity);
      }

      @Override
      public String createQuery() {
        // UPDATE OR ABORT: a constraint conflict while rewriting the row aborts the statement with
        // an exception. The 25th placeholder, after the SET list, is the WHERE key.
        return "UPDATE OR ABORT `person` SET `personId` = ?,`email` = ?,`password` = ?,`usePassword` = ?,`employeeCode` = ?,`barCode` = ?,`rfid` = ?,`cardNumber` = ?,`firstName` = ?,`lastName` = ?,`primaryTelephone` = ?,`address1` = ?,`address2` = ?,`city` = ?,`country` = ?,`stateProvinceRegion` = ?,`zipOrPostalCode` = ?,`thumbnail` = ?,`deleted` = ?,`blocked` = ?,`systemId` = ?,`syncStatus` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `personId` = ?";
      }

      // Binds the 24 SET values in column order and then the key at index 25. Removing a SET
      // column without shifting the key index would leave a placeholder unbound or bound with the
      // wrong value.
      public void bind(final SupportSQLiteStatement statement, final Person entity) {
        if (entity.getPersonId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getPersonId());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEmail());
        }
        if (entity.getPassword() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPassword());
        }
        // The same three-state mapping of usePassword as the insert binders, so an update can set
        // the column back to NULL.
        final Integer _tmp;
        if (entity.getUsePassword() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getUsePassword() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
        if (entity.getEmployeeCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEmployeeCode());
        }
        if (entity.getBarCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBarCode());
        }
        if (entity.getRfid() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRfid());
        }
        if (entity.getCardNumber() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCardNumber());
        }
        if (entity.getFirstName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLastName());
        }
        if (entity.getPrimaryTelephone() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPrimaryTelephone());
        }
        if (entity.getAddress1() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAddress1());
        }
        if (entity.getAddress2() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getAddress2());
        }
        if (entity.getCity() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getCity());
        }
        if (entity.getCountry() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCountry());
        }
        if (entity.getStateProvinceRegion() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getStateProvinceRegion());
        }
        if (entity.getZipOrPostalCode() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getZipOrPostalCode());
        }
        if (entity.getThumbnail() == null) {
          statement.bindNull(18);
        } else {
          statement.bindBlob(18, entity.getThumbnail());
        }
        final int _tmp_1;
        _tmp_1 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isBlocked() ? 1 : 0;
        statement.bindLong(20, _tmp_2);
        if (entity.getSystemId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getSystemId());
        }
        // The sync status is rewritten on every update with whatever the entity holds. A caller
        // that wants a row counted as pending must set that status before calling update.
        final String _tmp_3 = EnumTypeConverter.fromSyncStatusToString(entity.getSyncStatus());
        if (_tmp_3 == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, _tmp_3);
        }
        final String _tmp_4 = DateConverter.dateToTimestamp(entity.getCreatedAt());
        if (_tmp_4 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_4);
        }
        final String _tmp_5 = DateConverter.dateToTimestamp(entity.getModifiedAt());
        if (_tmp_5 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_5);
        }
        // Index 25 feeds the WHERE clause. A null id matches no row, so update(...) silently
        // changes nothing in that case.
        if (entity.getPersonId() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getPersonId());
        }
      }
    };
    // Shared statement. acquire hands out the one cached compiled statement, or compiles a fresh
    // one while the cached one is in use. release gives the cached one back.
    this.__preparedStmtOfDeleteBySystemId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with this systemId whatever its deleted flag; rows are removed, not
        // flagged.
        final String _query = "DELETE FROM person WHERE systemId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByEmployeeCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row that has this employee code, including rows already flagged deleted.
        final String _query = "DELETE FROM person WHERE employeeCode = ?";
        return _query;
      }
    };
  }

  // Runs the ABORT insert in its own transaction and returns the new row id boxed as a Long. If
  // the insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
  // block rolls the insert back before the exception reaches the caller.
  @Override
  public Long insert(final Person person) {
    // Room's check that throws when this blocking call is made while a suspending transaction is
    // open on the database. Each blocking method here starts with this check.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the insert statement, binds the Person, runs executeInsert and
      // releases the statement. The row id comes back as a primitive long.
      final long _result = __insertionAdapterOfPerson.insertAndReturnId(person);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction, so the batch commits all or nothing. If the third
  // of five rows conflicts, the exception ends the transaction without success, and the first two
  // rows are rolled back as well.
  @Override
  public Long[] insert(final List<Person> person) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one boxed id per element, in list order. An empty list yields an empty array and
      // commits an empty transaction.
      final Long[] _result = __insertionAdapterOfPerson.insertAndReturnIdsArrayBox(person);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Like the single insert, but a conflicting row is skipped instead of throwing. The caller must
  // check for -1 to tell a skipped row from a newly inserted one.
  @Override
  public Long insertOrIgnore(final Person person) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the IGNORE adapter. Either way the transaction is marked successful, because an
      // ignored row is not an error.
      final long _result = __insertionAdapterOfPerson_1.insertAndReturnId(person);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by personId inside a transaction. handle returns the number of rows removed, but that
  // count is dropped here, so a caller cannot tell whether a matching row existed.
  @Override
  public void delete(final Person person) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPerson.handle(person);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the matching row inside a transaction. An id that matches nothing leaves the table
  // unchanged with no error, while a constraint conflict throws and the transaction rolls back.
  @Override
  public void update(final Person person) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPerson.handle(person);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Acquires the shared statement and binds the key before opening the transaction, then runs the
  // DELETE and commits. The finally block ends the transaction first and releases the statement
  // after it, so the statement is returned even when the delete throws.
  @Override
  public void deleteBySystemId(final String systemId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySystemId.acquire();
    // A null systemId is bound as NULL, and `systemId = NULL` matches no row, so nothing is
    // deleted.
    if (systemId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, systemId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed; the count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Each acquire must be paired with exactly one release. Without it the cached statement
      // stays marked as in use, and every later call compiles a new statement.
      __preparedStmtOfDeleteBySystemId.release(_stmt);
    }
  }

  // Same acquire, bind, transaction, release sequence as deleteBySystemId, keyed on employeeCode.
  // A null code binds NULL and deletes nothing.
  @Override
  public void deleteByEmployeeCode(final String employeeCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEmployeeCode.acquire();
    if (employeeCode == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, employeeCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByEmployeeCode.release(_stmt);
    }
  }

  // Returns the first row whose systemId equals the argument, or null when none does. Unlike the
  // findExisting lookups, this query has no deleted filter, so a row flagged deleted is still
  // returned.
  @Override
  public Person findBySystemId_2(final String systemId) {
    // There is no ORDER BY. If several rows share a systemId, SQLite decides which one moveToFirst
    // reaches, and only that row is mapped.
    final String _sql = "SELECT * FROM person WHERE  systemId = ?";
    // Takes a pooled query object sized for one argument. release in the finally block returns it
    // to the pool, so the object is not touched after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (systemId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, systemId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal. The false argument tells DBUtil not to copy
    // the cursor into memory first, so rows are read straight from the database cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. A missing column
      // makes getColumnIndexOrThrow throw IllegalArgumentException instead of reading the wrong
      // field.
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
      final Person _result;
      // moveToFirst returns false on an empty result. That is the only path that returns null; a
      // found row always yields a Person, even if every nullable column is NULL.
      if (_cursor.moveToFirst()) {
        _result = new Person();
        final Long _tmpPersonId;
        // The key is checked with isNull so that a NULL personId becomes a null Long rather than a
        // number.
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _result.setPersonId(_tmpPersonId);
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        final Boolean _tmpUsePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        // Reverses the three-state write of usePassword. NULL gives null, 0 gives false, and any
        // other integer gives true, so a stored 2 would read as true.
        _tmpUsePassword = _tmp == null ? null : _tmp != 0;
        _result.setUsePassword(_tmpUsePassword);
        _result.setEmployeeCode(_cursor.getString(_cursorIndexOfEmployeeCode));
        _result.setBarCode(_cursor.getString(_cursorIndexOfBarCode));
        _result.setRfid(_cursor.getString(_cursorIndexOfRfid));
        _result.setCardNumber(_cursor.getString(_cursorIndexOfCardNumber));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setPrimaryTelephone(_cursor.getString(_cursorIndexOfPrimaryTelephone));
        _result.setAddress1(_cursor.getString(_cursorIndexOfAddress1));
        _result.setAddress2(_cursor.getString(_cursorIndexOfAddress2));
        _result.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _result.setStateProvinceRegion(_cursor.getString(_cursorIndexOfStateProvinceRegion));
        _result.setZipOrPostalCode(_cursor.getString(_cursorIndexOfZipOrPostalCode));
        _result.setThumbnail(_cursor.getBlob(_cursorIndexOfThumbnail));
        final boolean _tmpDeleted;
        // deleted and blocked are read as plain ints with no isNull check; any nonzero value reads
        // as true.
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        _tmpBlocked = _cursor.getInt(_cursorIndexOfBlocked) != 0;
        _result.setBlocked(_tmpBlocked);
        _result.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
        // Converters run on the raw column text: sync status through EnumTypeConverter, and
        // createdAt and modifiedAt through DateConverter, in the reverse direction of the binders.
        _result.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
        _result.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
        _result.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws, for example on a
      // failed conversion.
      _cursor.close();
      _statement.release();
    }
  }

  // Loads every row, including rows flagged deleted, with no ordering. An empty table gives an
  // empty list, never null.
  @Override
  public List<Person> getAll() {
    final String _sql = "SELECT * FROM person";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
      // getCount only sets the list's starting capacity; the loop below still decides how many
      // items are added.
      final List<Person> _result = new ArrayList<Person>(_cursor.getCount());
      // A new cursor starts before the first row, so the first moveToNext lands on row 0, and the
      // loop stops when moveToNext returns false.
      while (_cursor.moveToNext()) {
        final Person _item;
        _item = new Person();
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        final Boolean _tmpUsePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        _tmpUsePassword = _tmp == null ? null : _tmp != 0;
        _item.setUsePassword(_tmpUsePassword);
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
        final boolean _tmpDeleted;
        final int _tmp_1;
        // Same 0/1 decoding as the single-row readers, through an int temporary.
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_2 != 0;
        _item.setBlocked(_tmpBlocked);
        _item.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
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

  // Returns the first live row whose barCode equals the argument, or null. `NOT deleted` lets rows
  // with deleted = 0 through and filters out rows with 1, which is how the binders store false and
  // true.
  @Override
  public Person findExistingPersonByBarcode(final String barCode) {
    final String _sql = "SELECT * FROM person WHERE  (NOT deleted)  AND barCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null barcode binds NULL, so `barCode = NULL` matches nothing and the method returns null.
    if (barCode == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, barCode);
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
      final Person _result;
      // If several live rows share one barcode, only the first row the cursor yields is mapped,
      // and the rest are ignored.
      if (_cursor.moveToFirst()) {
        _result = new Person();
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _result.setPersonId(_tmpPersonId);
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        final Boolean _tmpUsePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        _tmpUsePassword = _tmp == null ? null : _tmp != 0;
        _result.setUsePassword(_tmpUsePassword);
        _result.setEmployeeCode(_cursor.getString(_cursorIndexOfEmployeeCode));
        _result.setBarCode(_cursor.getString(_cursorIndexOfBarCode));
        _result.setRfid(_cursor.getString(_cursorIndexOfRfid));
        _result.setCardNumber(_cursor.getString(_cursorIndexOfCardNumber));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setPrimaryTelephone(_cursor.getString(_cursorIndexOfPrimaryTelephone));
        _result.setAddress1(_cursor.getString(_cursorIndexOfAddress1));
        _result.setAddress2(_cursor.getString(_cursorIndexOfAddress2));
        _result.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _result.setStateProvinceRegion(_cursor.getString(_cursorIndexOfStateProvinceRegion));
        _result.setZipOrPostalCode(_cursor.getString(_cursorIndexOfZipOrPostalCode));
        _result.setThumbnail(_cursor.getBlob(_cursorIndexOfThumbnail));
        final boolean _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        _tmpBlocked = _cursor.getInt(_cursorIndexOfBlocked) != 0;
        _result.setBlocked(_tmpBlocked);
        _result.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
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

  // Same shape as the barcode lookup, matching on rfid. A deleted row that holds the same rfid is
  // skipped, and a null rfid finds nothing.
  @Override
  public Person findExistingPersonByRFID(final String rfid) {
    final String _sql = "SELECT * FROM person WHERE  (NOT deleted)  AND rfid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (rfid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, rfid);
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
      final Person _result;
      // Returns null on no match. As with the other single lookups, duplicates among live rows are
      // reduced to the first row returned.
      if (_cursor.moveToFirst()) {
        _result = new Person();
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _result.setPersonId(_tmpPersonId);
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        final Boolean _tmpUsePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        _tmpUsePassword = _tmp == null ? null : _tmp != 0;
        _result.setUsePassword(_tmpUsePassword);
        _result.setEmployeeCode(_cursor.getString(_cursorIndexOfEmployeeCode));
        _result.setBarCode(_cursor.getString(_cursorIndexOfBarCode));
        _result.setRfid(_cursor.getString(_cursorIndexOfRfid));
        _result.setCardNumber(_cursor.getString(_cursorIndexOfCardNumber));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setPrimaryTelephone(_cursor.getString(_cursorIndexOfPrimaryTelephone));
        _result.setAddress1(_cursor.getString(_cursorIndexOfAddress1));
        _result.setAddress2(_cursor.getString(_cursorIndexOfAddress2));
        _result.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _result.setStateProvinceRegion(_cursor.getString(_cursorIndexOfStateProvinceRegion));
        _result.setZipOrPostalCode(_cursor.getString(_cursorIndexOfZipOrPostalCode));
        _result.setThumbnail(_cursor.getBlob(_cursorIndexOfThumbnail));
        final boolean _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        _tmpBlocked = _cursor.getInt(_cursorIndexOfBlocked) != 0;
        _result.setBlocked(_tmpBlocked);
        _result.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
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

  // Matches a live row on first name and last name together; both must equal the arguments. With
  // SQLite's default comparison, unless the column declares another collation, case matters, so
  // 'ann' does not match 'Ann'.
  @Override
  public Person findExistingPersonByEmployeeCode(final String firstName, final String lastName) {
    final String _sql = "SELECT * FROM person WHERE  (NOT deleted)  AND firstName = ? AND lastName=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Each name is bound separately. Passing null for either one binds NULL, which makes that
    // equality unknown, so no row passes and the result is null.
    if (firstName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, firstName);
    }
    if (lastName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, lastName);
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
      final Person _result;
      if (_cursor.moveToFirst()) {
        _result = new Person();
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _result.setPersonId(_tmpPersonId);
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        final Boolean _tmpUsePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        _tmpUsePassword = _tmp == null ? null : _tmp != 0;
        _result.setUsePassword(_tmpUsePassword);
        _result.setEmployeeCode(_cursor.getString(_cursorIndexOfEmployeeCode));
        _result.setBarCode(_cursor.getString(_cursorIndexOfBarCode));
        _result.setRfid(_cursor.getString(_cursorIndexOfRfid));
        _result.setCardNumber(_cursor.getString(_cursorIndexOfCardNumber));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setPrimaryTelephone(_cursor.getString(_cursorIndexOfPrimaryTelephone));
        _result.setAddress1(_cursor.getString(_cursorIndexOfAddress1));
        _result.setAddress2(_cursor.getString(_cursorIndexOfAddress2));
        _result.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _result.setStateProvinceRegion(_cursor.getString(_cursorIndexOfStateProvinceRegion));
        _result.setZipOrPostalCode(_cursor.getString(_cursorIndexOfZipOrPostalCode));
        _result.setThumbnail(_cursor.getBlob(_cursorIndexOfThumbnail));
        final boolean _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        _tmpBlocked = _cursor.getInt(_cursorIndexOfBlocked) != 0;
        _result.setBlocked(_tmpBlocked);
        _result.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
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

  // Returns the first live row with exactly this employee code, or null. deleteByEmployeeCode, by
  // contrast, also removes rows that are flagged deleted.
  @Override
  public Person findExistingPersonByEmployeeCode(final String employeeCode) {
    final String _sql = "SELECT * FROM person WHERE  (NOT deleted)  AND employeeCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null code binds NULL, so no row matches and the lookup returns null.
    if (employeeCode == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, employeeCode);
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
      final Person _result;
      if (_cursor.moveToFirst()) {
        _result = new Person();
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _result.setPersonId(_tmpPersonId);
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        final Boolean _tmpUsePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        _tmpUsePassword = _tmp == null ? null : _tmp != 0;
        _result.setUsePassword(_tmpUsePassword);
        _result.setEmployeeCode(_cursor.getString(_cursorIndexOfEmployeeCode));
        _result.setBarCode(_cursor.getString(_cursorIndexOfBarCode));
        _result.setRfid(_cursor.getString(_cursorIndexOfRfid));
        _result.setCardNumber(_cursor.getString(_cursorIndexOfCardNumber));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setPrimaryTelephone(_cursor.getString(_cursorIndexOfPrimaryTelephone));
        _result.setAddress1(_cursor.getString(_cursorIndexOfAddress1));
        _result.setAddress2(_cursor.getString(_cursorIndexOfAddress2));
        _result.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _result.setStateProvinceRegion(_cursor.getString(_cursorIndexOfStateProvinceRegion));
        _result.setZipOrPostalCode(_cursor.getString(_cursorIndexOfZipOrPostalCode));
        _result.setThumbnail(_cursor.getBlob(_cursorIndexOfThumbnail));
        final boolean _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        _tmpBlocked = _cursor.getInt(_cursorIndexOfBlocked) != 0;
        _result.setBlocked(_tmpBlocked);
        _result.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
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

  // Searches live rows whose first or last name matches the pattern, sorted for display. The full
  // list is loaded at once; getExistingPersonsPage runs the same query a page at a time.
  @Override
  public List<Person> getExistingPersonsList(final String searchString) {
    // searchString is the whole LIKE pattern, so the caller supplies the wildcards. For example,
    // '%an%' matches 'Anna' and 'Dan', while 'an' alone matches only a name equal to 'an';
    // SQLite's LIKE ignores ASCII case. NOCASE ordering puts 'adam' before 'Bea'.
    final String _sql = "SELECT * FROM person WHERE (NOT deleted) AND (firstName LIKE? OR lastName LIKE?) ORDER BY firstName COLLATE NOCASE ASC, lastName COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The same string fills both placeholders, once for firstName and once for lastName. null
    // binds NULL to both, the LIKE tests never succeed, and the list comes back empty.
    if (searchString == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, searchString);
    }
    if (searchString == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, searchString);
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
      // The list holds every match in ORDER BY order, and an empty list means no live name
      // matched.
      final List<Person> _result = new ArrayList<Person>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Person _item;
        _item = new Person();
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        final Boolean _tmpUsePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        _tmpUsePassword = _tmp == null ? null : _tmp != 0;
        _item.setUsePassword(_tmpUsePassword);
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
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_2 != 0;
        _item.setBlocked(_tmpBlocked);
        _item.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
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

  // Primary-key lookup limited to live rows, so a row flagged deleted reads as null, exactly like
  // a missing id.
  @Override
  public Person findExistingPersonById(final long personId) {
    final String _sql = "SELECT * FROM person WHERE (NOT deleted)  AND personId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // personId is a primitive long, so there is no null branch and the key is always bound with
    // bindLong.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, personId);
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
      final Person _result;
      if (_cursor.moveToFirst()) {
        _result = new Person();
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _result.setPersonId(_tmpPersonId);
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        final Boolean _tmpUsePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        _tmpUsePassword = _tmp == null ? null : _tmp != 0;
        _result.setUsePassword(_tmpUsePassword);
        _result.setEmployeeCode(_cursor.getString(_cursorIndexOfEmployeeCode));
        _result.setBarCode(_cursor.getString(_cursorIndexOfBarCode));
        _result.setRfid(_cursor.getString(_cursorIndexOfRfid));
        _result.setCardNumber(_cursor.getString(_cursorIndexOfCardNumber));
        _result.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setPrimaryTelephone(_cursor.getString(_cursorIndexOfPrimaryTelephone));
        _result.setAddress1(_cursor.getString(_cursorIndexOfAddress1));
        _result.setAddress2(_cursor.getString(_cursorIndexOfAddress2));
        _result.setCity(_cursor.getString(_cursorIndexOfCity));
        _result.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _result.setStateProvinceRegion(_cursor.getString(_cursorIndexOfStateProvinceRegion));
        _result.setZipOrPostalCode(_cursor.getString(_cursorIndexOfZipOrPostalCode));
        _result.setThumbnail(_cursor.getBlob(_cursorIndexOfThumbnail));
        final boolean _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
        _result.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        _tmpBlocked = _cursor.getInt(_cursorIndexOfBlocked) != 0;
        _result.setBlocked(_tmpBlocked);
        _result.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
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

  // Counts rows not flagged deleted. COUNT(*) always produces one row, so the 0 fallback is used
  // only if the cursor is empty.
  @Override
  public long getExistingPersonCount() {
    final String _sql = "SELECT COUNT(*) FROM person WHERE NOT deleted";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        // Column 0 holds the count, which is read as a long.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts rows whose syncStatus text is exactly 'PENDING', whatever their deleted flag. Rows
  // whose status is NULL or any other text are not counted.
  @Override
  public long getUnSyncedPersonCount() {
    final String _sql = "SELECT COUNT(*) FROM person WHERE syncStatus='PENDING'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads the same rows that getUnSyncedPersonCount counts, so a row flagged deleted but still
  // pending is included. Rows come in no particular order.
  @Override
  public List<Person> getUnSyncedPersonList() {
    final String _sql = "SELECT * FROM person WHERE syncStatus='PENDING'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
      // Each row is mapped exactly as in getAll, so every stored field, thumbnail included, is
      // loaded for each pending person.
      final List<Person> _result = new ArrayList<Person>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Person _item;
        _item = new Person();
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        final Boolean _tmpUsePassword;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfUsePassword)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfUsePassword);
        }
        _tmpUsePassword = _tmp == null ? null : _tmp != 0;
        _item.setUsePassword(_tmpUsePassword);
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
        final boolean _tmpDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_1 != 0;
        _item.setDeleted(_tmpDeleted);
        final boolean _tmpBlocked;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_2 != 0;
        _item.setBlocked(_tmpBlocked);
        _item.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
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

  // Returns every personId in the table, including rows flagged deleted, with no ordering.
  @Override
  public List<Long> getAllPersonId() {
    final String _sql = "SELECT personId FROM person";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        // A NULL key becomes a null element instead of 0, so callers iterating the list must allow
        // nulls.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds one summary per person whose latest event-log entry is newer than fDate, combining
  // profile fields from person with that event's time, timezone and type.
  @Override
  public List<ActivePerson> getActivePersonsAfter(final Date fDate) {
    // The innermost SELECT keeps event rows newer than the bound time whose personId also exists
    // in person, and finds each person's largest eventTime. The middle SELECT joins that back to
    // eventlog to fetch the whole event row. The outer join attaches the person's fields. People
    // with no such event drop out, and two events sharing a person's latest time produce two
    // entries for that person.
    final String _sql = "SELECT \n"
            + "    P.personId AS personId, \n"
            + "    P.employeeCode AS employeeCode, \n"
            + "    P.firstName AS firstName,\n"
            + "    P.lastName  AS lastname, \n"
            + "    P.email AS email, \n"
            + "    P.primaryTelephone AS primarytelephone, \n"
            + "    P.address1 AS address1, \n"
            + "    P.address2 AS address2, \n"
            + "    P.city  AS city, \n"
            + "    P.country AS country, \n"
            + "    P.stateProvinceRegion AS stateProvinceRegion, \n"
            + "    P.zipOrPostalCode AS zipOrPostalCode, \n"
            + "    P.blocked AS blocked, \n"
            + "    E.eventtime AS lastEventTime, \n"
            + "    E.eventtimezone AS lastEventTimezone, \n"
            + "    E.eventtype AS lastEventType \n"
            + "    FROM person P  INNER JOIN\n"
            + "            ( SELECT \n"
            + "                E.* FROM \n"
            + "                    ( SELECT \n"
            + "                        MAX(E.eventTime) AS eventTime, \n"
            + "                        E.personId FROM eventlog E INNER JOIN person P ON E.personId = P.personId \n"
            + "                        WHERE E.eventTime > ? GROUP BY E.personId \n"
            + "                    ) AS MAX_EVENT LEFT JOIN eventlog E ON MAX_EVENT.eventTime = E.eventTime AND  \n"
            + "                    MAX_EVENT.personId = E.personId \n"
            + "            ) AS E ON P.personId = E.personId ";
    // One argument: the lower bound for eventTime in the innermost SELECT.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The date is converted with DateConverter, the same way event times are converted when read
    // back. If the converter returns null, NULL is bound, `eventTime > NULL` is never true, and
    // the list is empty.
    String _tmp = DateConverter.dateToTimestamp(fDate);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each name must match an alias in the SELECT list above. Renaming an alias there without
      // changing its lookup here makes getColumnIndexOrThrow fail at run time.
      final int _cursorIndexOfPersonId = CursorUtil.getColumnIndexOrThrow(_cursor, "personId");
      final int _cursorIndexOfEmployeeCode = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeCode");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "address1");
      final int _cursorIndexOfAddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "address2");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfStateProvinceRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "stateProvinceRegion");
      final int _cursorIndexOfZipOrPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "zipOrPostalCode");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      // The three event fields come from the chosen eventlog row under the aliases lastEventTime,
      // lastEventTimezone and lastEventType.
      final int _cursorIndexOfLastEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEventTime");
      final int _cursorIndexOfLastEventTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEventTimezone");
      final int _cursorIndexOfLastEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEventType");
      final List<ActivePerson> _result = new ArrayList<ActivePerson>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ActivePerson _item;
        _item = new ActivePerson();
        final Long _tmpPersonId;
        if (_cursor.isNull(_cursorIndexOfPersonId)) {
          _tmpPersonId = null;
        } else {
          _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
        }
        _item.setPersonId(_tmpPersonId);
        _item.setEmployeeCode(_cursor.getString(_cursorIndexOfEmployeeCode));
        _item.setFirstName(_cursor.getString(_cursorIndexOfFirstName));
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setAddress1(_cursor.getString(_cursorIndexOfAddress1));
        _item.setAddress2(_cursor.getString(_cursorIndexOfAddress2));
        _item.setCity(_cursor.getString(_cursorIndexOfCity));
        _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
        _item.setStateProvinceRegion(_cursor.getString(_cursorIndexOfStateProvinceRegion));
        _item.setZipOrPostalCode(_cursor.getString(_cursorIndexOfZipOrPostalCode));
        // blocked is decoded like the person readers do: any nonzero value is true.
        final boolean _tmpBlocked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_1 != 0;
        _item.setBlocked(_tmpBlocked);
        // The event time goes through DateConverter like the person timestamps. The timezone is a
        // nullable long read through isNull, and the event type text is converted by
        // EnumTypeConverter.fromStringToEventType.
        _item.setLastEventTime(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfLastEventTime)));
        final Long _tmpLastEventTimezone;
        if (_cursor.isNull(_cursorIndexOfLastEventTimezone)) {
          _tmpLastEventTimezone = null;
        } else {
          _tmpLastEventTimezone = _cursor.getLong(_cursorIndexOfLastEventTimezone);
        }
        _item.setLastEventTimezone(_tmpLastEventTimezone);
        _item.setLastEventType(EnumTypeConverter.fromStringToEventType(_cursor.getString(_cursorIndexOfLastEventType)));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Delegates to findBySystemId_2, so both methods share one query and its results, including rows
  // flagged deleted.
  @Override
  public Person findBySystemId(final String systemId) {
    return findBySystemId_2(systemId);
  }

  // Returns a factory rather than data. The query is built and bound once here, and pages load
  // later through the data sources the factory creates. This method runs no query itself, and
  // unlike the blocking methods it makes no suspending-transaction check.
  @Override
  public androidx.paging.DataSource.Factory getExistingPersonsPage(final String searchString) {
    // Same filter and order as getExistingPersonsList, so for the same search string the pages
    // hold the same rows in the same order, as long as the table does not change between loads.
    final String _sql = "SELECT * FROM person WHERE (NOT deleted) AND (firstName LIKE? OR lastName LIKE?) ORDER BY firstName COLLATE NOCASE ASC, lastName COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The pattern is bound once, into the single query object that every data source from this
    // factory shares; wildcards are the caller's job, as in the list version.
    if (searchString == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, searchString);
    }
    if (searchString == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, searchString);
    }
    // Each create() call builds a new data source over the same bound query. Once a source has
    // been invalidated, the paging library asks for a fresh one to reload from the current table.
    return new androidx.paging.DataSource.Factory() {
      // LimitOffsetDataSource counts the matching rows and loads each page by adding LIMIT and
      // OFFSET to the query. It watches the "person" table, so any write to that table invalidates
      // the source. The false argument means page loads do not run inside a transaction.
      @Override
      public androidx.room.paging.LimitOffsetDataSource create() {
        // Paged source over the "person" table; rows are mapped per page.
        return new androidx.room.paging.LimitOffsetDataSource(__db, _statement, false, new String[] {"person"}) {
          // Maps only the rows of one page. The cursor arrives positioned before the page's first
          // row, and the data source closes it after this method returns.
          @Override
          protected List<Person> convertRows(final Cursor _cursor) {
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
            // getCount here is the number of rows in this page, not the total number of matches.
            final List<Person> _result = new ArrayList<Person>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Person _item;
              _item = new Person();
              final Long _tmpPersonId;
              if (_cursor.isNull(_cursorIndexOfPersonId)) {
                _tmpPersonId = null;
              } else {
                _tmpPersonId = _cursor.getLong(_cursorIndexOfPersonId);
              }
              _item.setPersonId(_tmpPersonId);
              _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
              _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
              final Boolean _tmpUsePassword;
              final Integer _tmp;
              // Uses the same NULL, 0 and nonzero decoding of usePassword as the list readers
              // above.
              if (_cursor.isNull(_cursorIndexOfUsePassword)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfUsePassword);
              }
              _tmpUsePassword = _tmp == null ? null : _tmp != 0;
              _item.setUsePassword(_tmpUsePassword);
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
              // The thumbnail BLOB is loaded for every row in the page, so large images make each
              // page load heavier.
              _item.setThumbnail(_cursor.getBlob(_cursorIndexOfThumbnail));
              final boolean _tmpDeleted;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp_1 != 0;
              _item.setDeleted(_tmpDeleted);
              final boolean _tmpBlocked;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
              _tmpBlocked = _tmp_2 != 0;
              _item.setBlocked(_tmpBlocked);
              _item.setSystemId(_cursor.getString(_cursorIndexOfSystemId));
              _item.setSyncStatus(EnumTypeConverter.fromStringToSyncStatus(_cursor.getString(_cursorIndexOfSyncStatus)));
              _item.setCreatedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfCreatedAt)));
              _item.setModifiedAt(DateConverter.fromTimestamp(_cursor.getString(_cursorIndexOfModifiedAt)));
              _result.add(_item);
            }
            // The returned list keeps the query's first-name, last-name order within the page.
            return _result;
          }
        };
      }
    };
  }
}
