/*
 * Maps PassAssignment objects to rows of the person_pass_assignment table and back, backing each
 * PassAssignmentDao operation with SQLite statements on one RoomDatabase. The constructor builds
 * reusable statement holders for insert, insert-or-ignore, delete, update and the two bulk
 * deletes. The write methods run these inside a transaction that commits only when
 * setTransactionSuccessful is reached, so an exception rolls the change back. Read methods bind
 * their arguments into a pooled RoomSQLiteQuery, walk the returned Cursor and rebuild each
 * PassAssignment column by column, turning stored timestamp strings into Date through
 * DateConverter. Every cursor and pooled query is released in a finally block, whether the read
 * succeeds or throws.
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
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.databaseutils.local.typeconverters.DateConverter;
import com.pelnenor.databaseutils.local.typeconverters.EnumTypeConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements PassAssignmentDao for one RoomDatabase. The adapters and shared statements below are
 * created once per instance and reused for every call, so the instance is meant to live as long as
 * its database.
 */
public final class PassAssignmentDao_Impl implements PassAssignmentDao {
    /**
     * Database whose transactions wrap every write and against which every query runs.
     */
    private final RoomDatabase database;
    /**
     * Insert that aborts on a constraint conflict, throwing and leaving the table unchanged; both
     * insert overloads use it.
     */
    private final EntityInsertionAdapter<PassAssignment> insertionAdapterOfPassAssignment;
    /**
     * Same insert with OR IGNORE: a conflicting row is skipped without error, which is how
     * insertOrIgnore can report -1 instead of throwing.
     */
    private final EntityInsertionAdapter<PassAssignment> insertionAdapterOfPassAssignmentIgnore;
    /**
     * Deletes the row whose key equals the entity's passAssignmentId; no other field of the entity
     * is consulted.
     */
    private final EntityDeletionOrUpdateAdapter<PassAssignment> deletionAdapterOfPassAssignment;
    /**
     * Rewrites all eight columns of the row found by passAssignmentId.
     */
    private final EntityDeletionOrUpdateAdapter<PassAssignment> updateAdapterOfPassAssignment;
    /**
     * Bulk delete of every assignment of one person, bound and run by deleteByPerson.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteByPerson;
    /**
     * Bulk delete of every assignment carrying one systemId, bound and run by deleteBySystemId.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteBySystemId;

    public PassAssignmentDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapterOfPassAssignment = new EntityInsertionAdapter<PassAssignment>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind positions 1 to 8 used in bind below, so
                // adding or moving a column means changing both together.
                return "INSERT OR ABORT INTO `person_pass_assignment` (`passAssignmentId`,`systemId`,`assignedPassId`,`assignedPersonId`,`validFrom`,`validTo`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PassAssignment passAssignment) {
                // A null id is bound as SQL NULL, checked first so the Long is never unboxed while
                // null; whether a NULL passAssignmentId is accepted or given a fresh key depends
                // on the table's schema.
                if (passAssignment.getPassAssignmentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, passAssignment.getPassAssignmentId().longValue());
                }
                if (passAssignment.getSystemId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, passAssignment.getSystemId());
                }
                if (passAssignment.getAssignedPassId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, passAssignment.getAssignedPassId().longValue());
                }
                if (passAssignment.getAssignedPersonId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, passAssignment.getAssignedPersonId().longValue());
                }
                // Dates pass through DateConverter and are stored as strings; a null result binds
                // NULL, so an unset date leaves the column empty.
                String validFrom = DateConverter.dateToTimestamp(passAssignment.getValidFrom());
                if (validFrom == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, validFrom);
                }
                String validTo = DateConverter.dateToTimestamp(passAssignment.getValidTo());
                if (validTo == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, validTo);
                }
                String createdAt = DateConverter.dateToTimestamp(passAssignment.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, createdAt);
                }
                String modifiedAt = DateConverter.dateToTimestamp(passAssignment.getModifiedAt());
                if (modifiedAt == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, modifiedAt);
                }
            }
        };
        // Differs from the adapter above only in its conflict clause; its bind keeps the same
        // eight positions in the same order.
        this.insertionAdapterOfPassAssignmentIgnore = new EntityInsertionAdapter<PassAssignment>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `person_pass_assignment` (`passAssignmentId`,`systemId`,`assignedPassId`,`assignedPersonId`,`validFrom`,`validTo`,`createdAt`,`modifiedAt`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PassAssignment passAssignment) {
                if (passAssignment.getPassAssignmentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, passAssignment.getPassAssignmentId().longValue());
                }
                if (passAssignment.getSystemId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, passAssignment.getSystemId());
                }
                if (passAssignment.getAssignedPassId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, passAssignment.getAssignedPassId().longValue());
                }
                if (passAssignment.getAssignedPersonId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, passAssignment.getAssignedPersonId().longValue());
                }
                String validFrom = DateConverter.dateToTimestamp(passAssignment.getValidFrom());
                if (validFrom == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, validFrom);
                }
                String validTo = DateConverter.dateToTimestamp(passAssignment.getValidTo());
                if (validTo == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, validTo);
                }
                String createdAt = DateConverter.dateToTimestamp(passAssignment.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, createdAt);
                }
                String modifiedAt = DateConverter.dateToTimestamp(passAssignment.getModifiedAt());
                if (modifiedAt == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, modifiedAt);
                }
            }
        };
        this.deletionAdapterOfPassAssignment = new EntityDeletionOrUpdateAdapter<PassAssignment>(database) {
            @Override
            public String createQuery() {
                // With a null id the WHERE compares against NULL, which is never true in SQL, so
                // nothing is deleted.
                return "DELETE FROM `person_pass_assignment` WHERE `passAssignmentId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PassAssignment passAssignment) {
                if (passAssignment.getPassAssignmentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, passAssignment.getPassAssignmentId().longValue());
                }
            }
        };
        this.updateAdapterOfPassAssignment = new EntityDeletionOrUpdateAdapter<PassAssignment>(database) {
            @Override
            public String createQuery() {
                // The id appears twice, in SET at position 1 and in WHERE at position 9, both
                // taken from the entity's current id. The key therefore never changes through this
                // update, and a null id matches no row.
                return "UPDATE OR ABORT `person_pass_assignment` SET `passAssignmentId` = ?,`systemId` = ?,`assignedPassId` = ?,`assignedPersonId` = ?,`validFrom` = ?,`validTo` = ?,`createdAt` = ?,`modifiedAt` = ? WHERE `passAssignmentId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PassAssignment passAssignment) {
                if (passAssignment.getPassAssignmentId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, passAssignment.getPassAssignmentId().longValue());
                }
                if (passAssignment.getSystemId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, passAssignment.getSystemId());
                }
                if (passAssignment.getAssignedPassId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, passAssignment.getAssignedPassId().longValue());
                }
                if (passAssignment.getAssignedPersonId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, passAssignment.getAssignedPersonId().longValue());
                }
                String validFrom = DateConverter.dateToTimestamp(passAssignment.getValidFrom());
                if (validFrom == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, validFrom);
                }
                String validTo = DateConverter.dateToTimestamp(passAssignment.getValidTo());
                if (validTo == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, validTo);
                }
                String createdAt = DateConverter.dateToTimestamp(passAssignment.getCreatedAt());
                if (createdAt == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, createdAt);
                }
                String modifiedAt = DateConverter.dateToTimestamp(passAssignment.getModifiedAt());
                if (modifiedAt == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, modifiedAt);
                }
                // Position 9 feeds the WHERE clause; it must carry the same id as position 1 for
                // the row to be found.
                if (passAssignment.getPassAssignmentId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, passAssignment.getPassAssignmentId().longValue());
                }
            }
        };
        // These deletes take a bare parameter rather than an entity, so they are plain shared
        // statements and the calling method binds the value.
        this.preparedStmtOfDeleteByPerson = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // For example, deleteByPerson(7) removes every row whose assignedPersonId is 7,
                // however many there are, and deletes nothing if there are none.
                return "DELETE FROM person_pass_assignment WHERE assignedPersonId = ?";
            }
        };
        this.preparedStmtOfDeleteBySystemId = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM person_pass_assignment WHERE systemId = ?";
            }
        };
    }

    @Override
    public Long insert(PassAssignment passAssignment) {
        // Room's guard against running this blocking call from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // the finally block rolls the insert back.
        this.database.beginTransaction();
        try {
            // Returns the new row's rowid; an ABORT conflict throws here instead of returning.
            Long id = Long.valueOf(this.insertionAdapterOfPassAssignment.insertAndReturnId(passAssignment));
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(PassAssignment passAssignment) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns how many rows changed, and that count is dropped here, so an update
            // that matches no row completes silently.
            this.updateAdapterOfPassAssignment.handle(passAssignment);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(PassAssignment passAssignment) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Deleting an entity that has no matching row is not an error; the count of deleted
            // rows is dropped.
            this.deletionAdapterOfPassAssignment.handle(passAssignment);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByPerson(long assignedPersonId) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, or a new one if it is busy, and release
        // in the finally block returns it. The value is bound before the transaction opens.
        SupportSQLiteStatement statement = this.preparedStmtOfDeleteByPerson.acquire();
        statement.bindLong(1, assignedPersonId);
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction so the statement goes back even when the delete
            // throws.
            this.preparedStmtOfDeleteByPerson.release(statement);
        }
    }

    @Override
    public void deleteBySystemId(String systemId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.preparedStmtOfDeleteBySystemId.acquire();
        // A null systemId binds NULL, and systemId = NULL is never true, so nothing is deleted.
        if (systemId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, systemId);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.preparedStmtOfDeleteBySystemId.release(statement);
        }
    }

    @Override
    public PassAssignment getPassAssignmentBySystemId(String systemId) {
        PassAssignment passAssignment;
        // Pooled query with one argument slot; query.release in the finally block returns it to
        // the pool.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM person_pass_assignment WHERE systemId = ?", 1);
        if (systemId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, systemId);
        }
        this.database.assertNotSuspendingTransaction();
        // Runs the query directly on the database; false asks for the cursor not to be copied, so
        // it must be closed here once read.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Each column is looked up by name once, before the rows are read; a name missing from
            // the result throws rather than reading the wrong column.
            int passAssignmentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "passAssignmentId");
            int systemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "systemId");
            int assignedPassIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assignedPassId");
            int assignedPersonIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assignedPersonId");
            int validFromIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validFrom");
            int validToIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validTo");
            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            int modifiedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedAt");
            // Only the first row is used: if systemId matches several rows the rest are ignored,
            // and no match, including a null systemId, returns null.
            if (cursor.moveToFirst()) {
                PassAssignment found = new PassAssignment();
                // The isNull check is needed because getLong returns 0 for NULL, which would turn
                // a missing id into 0.
                found.setPassAssignmentId(cursor.isNull(passAssignmentIdIndex) ? null : Long.valueOf(cursor.getLong(passAssignmentIdIndex)));
                // getString returns null for a NULL column, so systemId and the date strings pass
                // through as null.
                found.setSystemId(cursor.getString(systemIdIndex));
                found.setAssignedPassId(cursor.isNull(assignedPassIdIndex) ? null : Long.valueOf(cursor.getLong(assignedPassIdIndex)));
                found.setAssignedPersonId(cursor.isNull(assignedPersonIdIndex) ? null : Long.valueOf(cursor.getLong(assignedPersonIdIndex)));
                found.setValidFrom(DateConverter.fromTimestamp(cursor.getString(validFromIndex)));
                found.setValidTo(DateConverter.fromTimestamp(cursor.getString(validToIndex)));
                found.setCreatedAt(DateConverter.fromTimestamp(cursor.getString(createdAtIndex)));
                found.setModifiedAt(DateConverter.fromTimestamp(cursor.getString(modifiedAtIndex)));
                passAssignment = found;
            } else {
                passAssignment = null;
            }
            return passAssignment;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns every assignment of one person, in whatever order SQLite yields, since the query has
     * no ORDER BY.
     */
    @Override
    public List<PassAssignment> getPassAssignments(long assignedPersonId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM person_pass_assignment WHERE assignedPersonId = ?", 1);
        query.bindLong(1, assignedPersonId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int passAssignmentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "passAssignmentId");
            int systemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "systemId");
            int assignedPassIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assignedPassId");
            int assignedPersonIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assignedPersonId");
            int validFromIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validFrom");
            int validToIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validTo");
            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            int modifiedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedAt");
            // Capacity comes from the row count; no matching row yields an empty list, never null.
            ArrayList<PassAssignment> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                PassAssignment passAssignment = new PassAssignment();
                passAssignment.setPassAssignmentId(cursor.isNull(passAssignmentIdIndex) ? null : Long.valueOf(cursor.getLong(passAssignmentIdIndex)));
                passAssignment.setSystemId(cursor.getString(systemIdIndex));
                passAssignment.setAssignedPassId(cursor.isNull(assignedPassIdIndex) ? null : Long.valueOf(cursor.getLong(assignedPassIdIndex)));
                passAssignment.setAssignedPersonId(cursor.isNull(assignedPersonIdIndex) ? null : Long.valueOf(cursor.getLong(assignedPersonIdIndex)));
                passAssignment.setValidFrom(DateConverter.fromTimestamp(cursor.getString(validFromIndex)));
                passAssignment.setValidTo(DateConverter.fromTimestamp(cursor.getString(validToIndex)));
                passAssignment.setCreatedAt(DateConverter.fromTimestamp(cursor.getString(createdAtIndex)));
                passAssignment.setModifiedAt(DateConverter.fromTimestamp(cursor.getString(modifiedAtIndex)));
                arrayList.add(passAssignment);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<PassAssignment> getPassCodes(String passCode, IdDataSubType idDataSubtype, Date currentTime) {
        // An assignment is returned only if its pass exists in person_pass and has a
        // person_pass_id row whose passCode and passIdType match; each matching id row gives one
        // result row. The four OR cases treat a NULL bound as open: both NULL always match, only
        // validTo needs validTo >= now, only validFrom needs validFrom <= now, and both need
        // validFrom <= now <= validTo, inclusive. The comparisons run on stored strings, so
        // ordering follows DateConverter's string form.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM person_pass_assignment INNER JOIN person_pass ON person_pass.id = person_pass_assignment.assignedPassId JOIN person_pass_id ON person_pass_id.passId = person_pass.id WHERE person_pass_id.passCode = ? AND person_pass_id.passIdType =? AND ((person_pass_assignment.validFrom IS NULL AND person_pass_assignment.validTo IS NULL) OR (person_pass_assignment.validFrom IS NULL AND person_pass_assignment.validTo IS NOT NULL AND person_pass_assignment.validTo >= ?) OR (person_pass_assignment.validFrom IS NOT NULL AND person_pass_assignment.validFrom <=? AND person_pass_assignment.validTo IS NULL) OR (person_pass_assignment.validFrom IS NOT NULL AND person_pass_assignment.validFrom <=? AND person_pass_assignment.validTo IS NOT NULL AND person_pass_assignment.validTo >= ?))", 6);
        if (passCode == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, passCode);
        }
        // idDataSubtype is turned into its stored string by EnumTypeConverter; a null result binds
        // NULL, and passIdType = NULL matches no row.
        String passIdType = EnumTypeConverter.fromIdDataSubTypeToString(idDataSubtype);
        if (passIdType == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, passIdType);
        }
        // The same currentTime fills the four time slots at positions 3 to 6. If its converted
        // form is null, every comparison against it is unknown, and only rows with both bounds
        // NULL pass.
        String timestampArg3 = DateConverter.dateToTimestamp(currentTime);
        if (timestampArg3 == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, timestampArg3);
        }
        String timestampArg4 = DateConverter.dateToTimestamp(currentTime);
        if (timestampArg4 == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, timestampArg4);
        }
        String timestampArg5 = DateConverter.dateToTimestamp(currentTime);
        if (timestampArg5 == null) {
            query.bindNull(5);
        } else {
            query.bindString(5, timestampArg5);
        }
        String timestampArg6 = DateConverter.dateToTimestamp(currentTime);
        if (timestampArg6 == null) {
            query.bindNull(6);
        } else {
            query.bindString(6, timestampArg6);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // With three tables under SELECT *, a column name present in more than one of them
            // maps to a single cursor index chosen by the lookup.
            int passAssignmentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "passAssignmentId");
            int systemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "systemId");
            int assignedPassIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assignedPassId");
            int assignedPersonIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assignedPersonId");
            int validFromIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validFrom");
            int validToIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validTo");
            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            int modifiedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedAt");
            int systemIdIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "systemId");
            int createdAtIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            int modifiedAtIndex2 = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedAt");
            int createdAtIndex3 = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            int modifiedAtIndex3 = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedAt");
            // No matching row yields an empty list rather than null.
            ArrayList<PassAssignment> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                PassAssignment passAssignment = new PassAssignment();
                passAssignment.setPassAssignmentId(cursor.isNull(passAssignmentIdIndex) ? null : Long.valueOf(cursor.getLong(passAssignmentIdIndex)));
                passAssignment.setSystemId(cursor.getString(systemIdIndex));
                passAssignment.setAssignedPassId(cursor.isNull(assignedPassIdIndex) ? null : Long.valueOf(cursor.getLong(assignedPassIdIndex)));
                passAssignment.setAssignedPersonId(cursor.isNull(assignedPersonIdIndex) ? null : Long.valueOf(cursor.getLong(assignedPersonIdIndex)));
                passAssignment.setValidFrom(DateConverter.fromTimestamp(cursor.getString(validFromIndex)));
                passAssignment.setValidTo(DateConverter.fromTimestamp(cursor.getString(validToIndex)));
                passAssignment.setCreatedAt(DateConverter.fromTimestamp(cursor.getString(createdAtIndex)));
                passAssignment.setModifiedAt(DateConverter.fromTimestamp(cursor.getString(modifiedAtIndex)));
                // Same-named columns of the joined tables are read again over the earlier values
                passAssignment.setSystemId(cursor.getString(systemIdIndex2));
                passAssignment.setCreatedAt(DateConverter.fromTimestamp(cursor.getString(createdAtIndex2)));
                passAssignment.setModifiedAt(DateConverter.fromTimestamp(cursor.getString(modifiedAtIndex2)));
                passAssignment.setCreatedAt(DateConverter.fromTimestamp(cursor.getString(createdAtIndex3)));
                passAssignment.setModifiedAt(DateConverter.fromTimestamp(cursor.getString(modifiedAtIndex3)));
                arrayList.add(passAssignment);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<PassAssignment> getPassAssignmentsByPassId(long assignedPassId) {
        // Uses the same row mapping as getPassAssignments, filtered on assignedPassId; a pass with
        // no assignments yields an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM person_pass_assignment WHERE assignedPassId = ?", 1);
        query.bindLong(1, assignedPassId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int passAssignmentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "passAssignmentId");
            int systemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "systemId");
            int assignedPassIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assignedPassId");
            int assignedPersonIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "assignedPersonId");
            int validFromIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validFrom");
            int validToIndex = CursorUtil.getColumnIndexOrThrow(cursor, "validTo");
            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            int modifiedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modifiedAt");
            ArrayList<PassAssignment> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                PassAssignment passAssignment = new PassAssignment();
                passAssignment.setPassAssignmentId(cursor.isNull(passAssignmentIdIndex) ? null : Long.valueOf(cursor.getLong(passAssignmentIdIndex)));
                passAssignment.setSystemId(cursor.getString(systemIdIndex));
                passAssignment.setAssignedPassId(cursor.isNull(assignedPassIdIndex) ? null : Long.valueOf(cursor.getLong(assignedPassIdIndex)));
                passAssignment.setAssignedPersonId(cursor.isNull(assignedPersonIdIndex) ? null : Long.valueOf(cursor.getLong(assignedPersonIdIndex)));
                passAssignment.setValidFrom(DateConverter.fromTimestamp(cursor.getString(validFromIndex)));
                passAssignment.setValidTo(DateConverter.fromTimestamp(cursor.getString(validToIndex)));
                passAssignment.setCreatedAt(DateConverter.fromTimestamp(cursor.getString(createdAtIndex)));
                passAssignment.setModifiedAt(DateConverter.fromTimestamp(cursor.getString(modifiedAtIndex)));
                arrayList.add(passAssignment);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Long[] insert(List<PassAssignment> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All rows are inserted under one transaction and their ids come back in list order.
            // If any insert aborts, the exception rolls back the earlier ones too, so none of the
            // list is kept.
            Long[] ids = this.insertionAdapterOfPassAssignment.insertAndReturnIdsArrayBox(list);
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Long insertOrIgnore(PassAssignment passAssignment) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // With OR IGNORE a conflicting row is not inserted and the returned id is -1 rather
            // than an exception, so callers have to check for it.
            Long id = Long.valueOf(this.insertionAdapterOfPassAssignmentIgnore.insertAndReturnId(passAssignment));
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }
}
