package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, whose native library is built
 * for Android devices only and cannot load on the host. It does NOT encrypt: it opens the same
 * database file through the host's SQLite (android.database.sqlite) and keeps the callers'
 * contract for keys: opening with another key than the database's fails with SQLiteException,
 * and changePassword makes the new key the one that opens it (see KeyCheck).
 */
public class SQLiteDatabase {

    /**
     * SQLCipher's cursor factory; the callers pass null.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * SQLCipher loads its native library here; the host's SQLite needs nothing loaded.
     */
    public static void loadLibs(Context context) {
    }

    public static byte[] getBytes(char[] password) {
        return password == null ? null : new String(password).getBytes(StandardCharsets.UTF_8);
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        String hash = KeyCheck.hash(KeyCheck.bytes(password));
        try {
            if (isEmpty(db)) {
                setKey(db, hash);
            } else if (!equal(storedHash(db), hash)) {
                throw KeyCheck.wrongKey();
            }
        } catch (RuntimeException e) {
            db.close();
            throw e;
        }
        return new SQLiteDatabase(db);
    }

    public void changePassword(String password) {
        setKey(db, KeyCheck.hash(KeyCheck.bytes(password)));
    }

    public void close() {
        db.close();
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static boolean isEmpty(android.database.sqlite.SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery(KeyCheck.IS_EMPTY, null)) {
            return cursor.moveToFirst() && cursor.getLong(0) == 0;
        }
    }

    private static String storedHash(android.database.sqlite.SQLiteDatabase db) {
        try (Cursor exists = db.rawQuery(KeyCheck.TABLE_EXISTS, null)) {
            if (!exists.moveToFirst() || exists.getLong(0) == 0) {
                return null;
            }
        }
        try (Cursor cursor = db.rawQuery(KeyCheck.SELECT, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static void setKey(android.database.sqlite.SQLiteDatabase db, String hash) {
        db.execSQL(KeyCheck.CREATE);
        db.execSQL(KeyCheck.DELETE);
        if (hash != null) {
            db.execSQL(KeyCheck.INSERT, new Object[]{hash});
        }
    }
}
