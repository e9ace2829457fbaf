package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.lang.NUnsupportedOperationException;
import com.pelnenor.ncheck.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The older version's database, found where the splash looks for it, is read on start: its person and check-in/out
 * pair are written out, but each identification record is re-packed as a template of the biometric engine, which the
 * SDK stand-in refuses; the splash then stops on the failed move and nothing is half restored.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityV4MigrationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void olderVersionDataIsReadOnStartUpToTheEngineTemplates() throws Exception {
        writeOlderVersionDatabase(
                "INSERT INTO eventlog VALUES (1, 2, 2, 1, 1, 0, '2024-03-04 08:00:00', NULL, NULL, NULL, NULL,"
                        + " '2024-03-04 08:00:00', 28800, 28800, 0, 0)",
                "INSERT INTO eventlog VALUES (2, NULL, 2, 1, 2, 0, '2024-03-04 16:30:00', NULL, NULL, NULL, NULL, NULL, 0, 0, 0, 0)");

        MainActivity activity = AppStart.launch();
        AppStart.waitForSplash(activity, R.string.startup_failed_data_folder);

        // the identification records are written only after the persons and the pairs were
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("V4DatabaseHandler");
        assertEquals(1, errors.size());
        assertEquals("WriteAuthenticationDataSCV error", errors.get(0).msg);
        assertTrue(errors.get(0).throwable instanceof NUnsupportedOperationException);
        assertEquals(0, (int) AppStart.offMainThread(() -> DataServiceLocal.getLocalAdminController().getExistingPersonCount().getReturnValue()));
    }

    @Test
    public void aCheckInWithNoCheckOutYetIsWrittenOutWithTheOthers() throws Exception {
        writeOlderVersionDatabase(
                // Ada is still checked in
                "INSERT INTO eventlog VALUES (1, NULL, 2, 1, 1, 0, '2024-03-04 08:00:00', NULL, NULL, NULL, NULL,"
                        + " '2024-03-04 08:00:00', 28800, 28800, 0, 0)");

        MainActivity activity = AppStart.launch();
        AppStart.waitForSplash(activity, R.string.startup_failed_data_folder);

        // the person and the open check-in were written out; only the engine's templates were refused
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("V4DatabaseHandler");
        assertEquals(1, errors.size());
        assertEquals("WriteAuthenticationDataSCV error", errors.get(0).msg);
    }

    /** Ada, her shift and her identification record in the older version's tables, with the given event rows. */
    private void writeOlderVersionDatabase(String... eventlogRows) {
        File old = app.getDatabasePath("ncheck.db");
        old.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        List<String> statements = new ArrayList<>(Arrays.asList(
                "CREATE TABLE settings (SettingsKey TEXT, settingsValue TEXT)",
                "INSERT INTO settings VALUES ('VERSION', '4.6')",
                "CREATE TABLE user (userid INTEGER PRIMARY KEY, customerid INTEGER, loginname TEXT, stringfield1 TEXT,"
                        + " firstname TEXT, lastname TEXT, email TEXT, CreatedDate TEXT, photo BLOB)",
                "INSERT INTO user VALUES (2, 1, 'ada', 'E1', 'Ada', 'Lovelace', NULL, '2020-01-02 09:00:00', x'0102')",
                "CREATE TABLE task (taskid INTEGER PRIMARY KEY, description TEXT, enableot INTEGER)",
                "INSERT INTO task VALUES (1, 'Day shift', 0)",
                "CREATE TABLE eventlog (eventlogid INTEGER PRIMARY KEY, nextindex INTEGER, userid INTEGER, taskid INTEGER,"
                        + " eventid INTEGER, isdeleted INTEGER, timestamp TEXT, lat TEXT, lon TEXT, address TEXT, description TEXT,"
                        + " taskstart TEXT, taskspanseconds INTEGER, worktimeseconds INTEGER, otsartseconds INTEGER, otendseconds INTEGER)",
                "CREATE TABLE identificationrecord (identificationrecordid INTEGER PRIMARY KEY, identificationtype INTEGER,"
                        + " identificationvalue BLOB, image BLOB, userid INTEGER)",
                "INSERT INTO identificationrecord VALUES (1, 2, x'0a0b0c', x'ffd8ffe0', 2)"));
        statements.addAll(Arrays.asList(eventlogRows));
        for (String sql : statements) {
            db.execSQL(sql);
        }
        db.close();
    }
}
