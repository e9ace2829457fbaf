/*
 * Measures, tests and re-encrypts the SQLCipher database files in the app's database directory.
 * getDBSize reports the device database size in megabytes, and testDatabase checks whether a
 * password opens the file. updateKeys re-encrypts every .db file through rekey and rolls back the
 * files already done if one of them fails. rekey reads the encryption key stored in AppSettings,
 * which is replaced only after all files succeed.
 */
package com.pelnenor.databaseutils.local.util;

import android.content.Context;

import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class DatabaseUtil {
    private static final String LOG_TAG = DatabaseUtil.class.getSimpleName();
    /**
     * Size thresholds in megabytes, the same unit that getDBSize returns.
     */
    public static final int DB_COMPACT_LIMIT_MB = 500;
    public static final int MAX_ALLOWED_DB_SIZE_MB = 2000;

    public static float getDBSize() {
        File database = new File(AppStorageUtil.getDatabaseDirPath(), DeviceSettings.getDbId() + ".db");
        float databaseSize = 0f;
        if (database.exists()) {
            // Bytes are divided by 1024*1024, so 524288000 bytes gives 500.0; a missing file
            // reports 0.
            databaseSize = database.length() / (1024f * 1024f);
        }

        return databaseSize;
    }

    private static void rekey(File db, String newPassword, Context context) {
        // Opens the file with the key stored in AppSettings rather than a key from the caller, so
        // the stored key must still be the old one while files are rekeyed.
        String password = AppSettings.getEncryptionKey(context);
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(db, password, null);
        sqLiteDatabase.changePassword(newPassword);
        sqLiteDatabase.close();
    }

    public static boolean testDatabase(Context context, String dbPass, String pelnenorServerURL, String authToken) {
        // SQLCipher's native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(context);
        File database;
        SQLiteDatabase db;
        try {
            ConnectionParameters connectionParameters = AppSettings.getConnectionParameters(context, DeviceSettings.getDbId(), pelnenorServerURL, authToken);
            database = new File(AppStorageUtil.getDatabaseDirPath() + File.separator + connectionParameters.getDbID() + ".db");
            if (!database.exists()) {
                // A file that does not exist cannot reject the password, so it counts as a pass.
                return true;
            }
            // A wrong password makes the open throw SQLiteException, which the catch turns into
            // false.
            db = SQLiteDatabase.openOrCreateDatabase(database, dbPass, null);
            db.close();
            LoggerUtil.log(LOG_TAG, "Correct password");
            return true;
        } catch (SQLiteException e) {
            LoggerUtil.log(LOG_TAG, "Invalid password!");
            return false;
        }
    }

    public static boolean updateKeys(String newPassword, Context context) {
        String oldPassword = AppSettings.getEncryptionKey(context);
        List<File> rekeyed = new ArrayList<>();
        try {
            // Each rekeyed file is recorded so that a failure part way through can restore the old
            // password on exactly those files.
            for (File db : new File(AppStorageUtil.getDatabaseDirPath()).listFiles()) {
                if (db.getName().endsWith(".db")) {
                    rekey(db, newPassword, context);
                    rekeyed.add(db);
                }
            }
            // Saved last because rekey reads this setting; saving it earlier would make the
            // remaining files open with the wrong key.
            AppSettings.setEncryptionKey(context, newPassword);
            return true;
        } catch (SQLiteException e) {
            LoggerUtil.log(LOG_TAG, "Exception on updateKeys: ", e);
            for (File done : rekeyed) {
                SQLiteDatabase restored = SQLiteDatabase.openOrCreateDatabase(done, newPassword, null);
                restored.changePassword(oldPassword);
                restored.close();
            }
            return false;
        }
    }
}
