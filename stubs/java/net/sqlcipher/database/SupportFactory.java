package net.sqlcipher.database;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

/**
 * Stand-in for SQLCipher's net.sqlcipher.database.SupportFactory, the open-helper factory that
 * Room opens an encrypted database through. It does NOT encrypt (see SQLiteDatabase in this
 * folder): it opens the file through the host's SQLite, records the passphrase's hash in a new
 * database and refuses an existing database whose recorded key differs.
 */
public class SupportFactory implements SupportSQLiteOpenHelper.Factory {

    private final byte[] passphrase;

    public SupportFactory(byte[] passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        final SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        final String hash = KeyCheck.hash(passphrase);
        SupportSQLiteOpenHelper.Callback keyed = new SupportSQLiteOpenHelper.Callback(callback.version) {
            @Override
            public void onConfigure(SupportSQLiteDatabase db) {
                // A non-empty database whose recorded hash differs is refused, so one that has
                // tables but no hash row fails for any non-empty passphrase; real SQLCipher fails
                // instead because it cannot decrypt the file.
                if (!isEmpty(db) && !equal(storedHash(db), hash)) {
                    throw KeyCheck.wrongKey();
                }
                callback.onConfigure(db);
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // A real SQLCipher database does not contain this extra key table.
                db.execSQL(KeyCheck.CREATE);
                if (hash != null) {
                    db.execSQL(KeyCheck.INSERT, new Object[]{hash});
                }
                callback.onCreate(db);
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(db, oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onDowngrade(db, oldVersion, newVersion);
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                callback.onOpen(db);
            }

            @Override
            public void onCorruption(SupportSQLiteDatabase db) {
                callback.onCorruption(db);
            }
        };
        return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(keyed).build());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static boolean isEmpty(SupportSQLiteDatabase db) {
        try (Cursor cursor = db.query(KeyCheck.IS_EMPTY)) {
            return cursor.moveToFirst() && cursor.getLong(0) == 0;
        }
    }

    private static String storedHash(SupportSQLiteDatabase db) {
        try (Cursor exists = db.query(KeyCheck.TABLE_EXISTS)) {
            if (!exists.moveToFirst() || exists.getLong(0) == 0) {
                return null;
            }
        }
        try (Cursor cursor = db.query(KeyCheck.SELECT)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
