/*
 * Checks DatabaseUtil.testDatabase and updateKeys against the app's own encrypted database. The
 * database is created by opening it through DataServiceLocal with the stored key. testDatabase
 * then rejects a wrong password and accepts the stored one, and after updateKeys only the new key
 * passes, both in testDatabase and when the app reopens the database with the key from
 * AppSettings.
 */
package com.pelnenor.databaseutils.local.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.databaseutils.DataServiceLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

/**
 * The database-password job: the app's database is opened with the stored key, a wrong password is
 * refused, and after a change only the new password opens it, also for the app itself.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {

    /**
     * Opens the database the way the app does, on a worker thread, and runs a person count so the
     * key is really used for a read; any failure surfaces from get(). The connections are closed
     * before DatabaseUtil touches the file.
     */
    private static void openAppDatabase(Context context) throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> {
            DataServiceLocal.initialize(context, AppSettings.getConnectionParameters(context, DeviceSettings.getDbId(), "", ""), false, "1", "1");
            return DataServiceLocal.getLocalAdminController().getExistingPersonCount();
        }).get();
        DataServiceLocal.closeConnections(true);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheChangedOneOpensTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppStorageUtil.initialize(context, null);
        // Read before the first open, which creates the database with this key.
        String key = AppSettings.getEncryptionKey(context);
        openAppDatabase(context);

        assertFalse(DatabaseUtil.testDatabase(context, "wrong", "", ""));
        assertTrue(DatabaseUtil.testDatabase(context, key, "", ""));

        // updateKeys also stores the new key, as AppSettings reports on the next line.
        assertTrue(DatabaseUtil.updateKeys("changed-key", context));
        assertEquals("changed-key", AppSettings.getEncryptionKey(context));
        // The old key no longer opens the re-keyed file.
        assertFalse(DatabaseUtil.testDatabase(context, key, "", ""));
        assertTrue(DatabaseUtil.testDatabase(context, "changed-key", "", ""));
        // The app takes its key from AppSettings, so this reopening shows the stored key matches
        // the file.
        openAppDatabase(context);
    }
}
