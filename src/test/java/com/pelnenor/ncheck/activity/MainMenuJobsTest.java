/*
 * Drives the client's main-menu jobs through a full app start under Robolectric: each test brings
 * MainActivity to the licence outcome with AppStart, then reaches an entry through tapMenu, which
 * selects the bottom bar's menu tab and clicks the one view carrying that entry's title. Results
 * are read from toasts, dialogs, the zip left in the public Downloads folder, the local database
 * reached off the main thread, and the splash fragment's private state field, read by reflection
 * to tell which startup step the splash was reopened for. The kiosk tests also feed server
 * settings through DeviceSettings and a completed full sync to see when the device switches mode.
 */
package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.microsoft.clarity.clientmenu.MainMenuFragment;
import com.microsoft.clarity.splash.SplashFragment;
import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.PingResult;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.LocalDatabase;
import com.pelnenor.databaseutils.local.dialog.CompactDBDialogFragment;
import com.pelnenor.ncheck.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs of the client's main menu, from the app's start (which stops on the refused licence) with the menu tab
 * then shown: the diagnostic data export, the database compaction and the kiosk mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {

    /**
     * Tag of the kiosk exit login dialog; the tests find the dialog by it and also pass it to
     * onPositiveButtonClick to stand for that dialog's OK.
     */
    private static final String KIOSK_LOGIN_TAG = "RemoteLoginDialogFragment_KIOSK_TAG";

    /**
     * The Robolectric application, used for string resources and the default shared preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Shows the main menu (the bottom bar's "Menu" tab) and taps the entry with this title. */
    private void tapMenu(MainActivity activity, int title) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.menu_menu);
        // Idling the main looper runs the pending fragment transaction, so the menu fragment's
        // view exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // findViewsWithText fills this list with every view whose text matches the entry's title.
        ArrayList<View> entries = new ArrayList<>();
        activity.getSupportFragmentManager().findFragmentByTag(MainMenuFragment.TAG).requireView()
                .findViewsWithText(entries, app.getString(title), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a title that is missing or shown twice fails here
        // instead of clicking the wrong view.
        assertEquals(1, entries.size());
        entries.get(0).performClick();
        // Runs the work the click posted, such as showing a dialog or reopening the splash, before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment splash(MainActivity activity) {
        // findFragmentByTag gives null when no splash is in the fragment manager.
        return activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
    }

    private static StartUpState splashState(MainActivity activity) {
        // The field is private, so it is read by reflection; the tests compare it with the
        // StartUpState the menu job should have asked for.
        return ReflectionHelpers.getField(splash(activity), "state");
    }

    private static List<String> zipEntries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        // try-with-resources closes the zip even when reading its entries throws.
        try (ZipFile zipFile = new ZipFile(zip)) {
            // Names keep their folder prefix, for example "DeviceLog/scanner.log".
            zipFile.stream().forEach(entry -> names.add(entry.getName()));
        }
        return names;
    }

    @Test
    public void diagnosticDataIsZippedToDownloadsWithTheDatabaseOnlyWhenTicked() throws Exception {
        // The start stops on the refused licence, which leaves the menu reachable.
        MainActivity activity = AppStart.toLicenceOutcome();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Puts one file in the device log folder so the export has a log to pack; it is expected
        // back as "DeviceLog/scanner.log".
        Files.writeString(new File(AppStorageUtil.getDeviceLogDirPath(), "scanner.log").toPath(), "no device");   // as a driver logs
        // Two passes on the same screen: first without the database, then with it.
        for (boolean includeDB : new boolean[]{false, true}) {
            tapMenu(activity, R.string.diagnostic_data);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((CheckBox) dialog.findViewById(R.id.chk_include_db)).setChecked(includeDB);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The count is taken before waiting, so the wait ends on this pass's toast and not on
            // the first pass's.
            int toasts = ShadowToast.shownToastCount();
            AppStart.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            // Each pass deletes its zip at the end, so Downloads holds only the zip this pass
            // wrote.
            File zip = downloads.listFiles()[0];
            assertEquals(app.getString(R.string.file_download_scussess, zip.getAbsolutePath()),
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
            // the progress indicator is taken down once the export is done
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            List<String> entries = zipEntries(zip);
            // The entry list is the failure message, so a missing name shows what the zip did
            // hold.
            assertTrue(entries.toString(), entries.containsAll(List.of("DeviceLog/scanner.log", "Licenses/config.xml")));
            // The database is expected under "db1/" with the device's db id as its name: absent
            // when the box is unticked (false), present when ticked (true).
            assertEquals(entries.toString(), includeDB, entries.contains("db1/" + DeviceSettings.getDbId() + ".db"));
            assertTrue(zip.delete());
        }
    }

    /** On a standalone device, after the start's device sync adopted the local controller's service info. */
    @Test
    public void compactingReopensTheDatabaseWithItsRowsKept() throws Exception {
        // Committed before the start so the start treats the device as standalone.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.standalone_key), true).commit();
        MainActivity activity = AppStart.toLicenceOutcome();
        OfflineDeviceDataViewModel deviceSync = new ViewModelProvider(activity).get(OfflineDeviceDataViewModel.class);
        // Runs the device sync by hand with a version string, then waits until its live data
        // carries a result.
        deviceSync.syncDevice(true, "6.4.0.818");   // as the start does for a standalone device
        AppStart.waitFor(() -> deviceSync.getSyncDeviceLiveData().getValue() != null);
        Person person = new Person();
        person.setFirstName("Ada");
        person.setLastName("Lovelace");
        person.setEmployeeCode("E1");
        // The person is inserted off the main thread; it is the row that must survive the
        // compaction.
        AppStart.offMainThread(() -> DataServiceLocal.getLocalAdminController().insertPerson(person));
        // Kept to show afterwards, with assertNotSame, that compaction replaced the database
        // instance.
        LocalDatabase before = LocalDatabase.getLocalDatabaseInstance();

        tapMenu(activity, R.string.menu_compact_database);
        CompactDBDialogFragment confirm = (CompactDBDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CompactDBDialogFragment.TAG);
        ((AlertDialog) confirm.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The splash was reopened for the compaction step.
        assertEquals(StartUpState.COMPACT_DB, splashState(activity));
        // The splash reaching the licence failure again means its earlier compaction step has
        // ended.
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);

        assertNotSame(before, LocalDatabase.getLocalDatabaseInstance());
        // A null filter is passed and exactly one person, with code E1, is expected back.
        List<Person> persons = AppStart.offMainThread(() -> DataServiceLocal.getLocalAdminController().getExistingPersonsList(null));
        assertEquals(1, persons.size());
        assertEquals("E1", persons.get(0).getEmployeeCode());
        // Any toast here would mean the compaction reported a failure.
        assertEquals(0, ShadowToast.shownToastCount());   // no "failed to compact"
    }

    /**
     * The screen recreated while the compaction is asked: the menu's last tap, handed to the new screen, asks once
     * more, and the question restored without its callbacks, whose OK would do nothing, is not left behind it.
     */
    @Test
    public void compactQuestionAnsweredOnARecreatedScreenLeavesNoneBehind() throws Exception {
        MainActivity activity = AppStart.toLicenceOutcome();
        tapMenu(activity, R.string.menu_compact_database);

        // Recreating leaves the compaction question open; the recreated screen is the one whose
        // fragment manager is searched.
        MainActivity recreated = AppStart.recreate();
        CompactDBDialogFragment confirm = (CompactDBDialogFragment) recreated.getSupportFragmentManager().findFragmentByTag(CompactDBDialogFragment.TAG);
        ((AlertDialog) confirm.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK on the question found on the new screen still reopens the splash for compaction.
        assertEquals(StartUpState.COMPACT_DB, splashState(recreated));
        // No question fragment may stay behind once it is answered.
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag(CompactDBDialogFragment.TAG));
    }

    @Test
    public void switchingToKioskStoresTheModeAndALoginLeavesIt() throws Exception {
        MainActivity activity = AppStart.toLicenceOutcome();
        tapMenu(activity, R.string.menu_switch_to_kiosk);
        // The switch is stored at once, before the splash step runs.
        assertTrue(AppSettings.isDeviceKioskEnabled(app));
        assertEquals(StartUpState.START_KIOSK, splashState(activity));
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);

        // On a kiosk device the menu offers the exit entry, which opens the login dialog under
        // KIOSK_LOGIN_TAG.
        tapMenu(activity, R.string.menu_exit_from_kiosk);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(KIOSK_LOGIN_TAG));
        // Calls the screen's callback directly, as the login dialog's OK would, with null inputs.
        activity.onPositiveButtonClick(KIOSK_LOGIN_TAG, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.isDeviceKioskEnabled(app));
        // Leaving clears the stored mode and reopens the splash for the exit step.
        assertEquals(StartUpState.EXIT_KIOSK, splashState(activity));
    }

    /** The server's KIOSK_MODE_ENABLED switches the device only when the server's value changes, not on every sync. */
    @Test
    public void theServersKioskSettingSwitchesOnlyWhenItChanges() throws Exception {
        MainActivity activity = AppStart.toLicenceOutcome();
        // The server's value changing to true switches the device into kiosk mode and reopens the
        // splash.
        serverKioskMode(activity, true);
        assertTrue(AppSettings.isDeviceKioskEnabled(app));
        assertEquals(StartUpState.START_KIOSK, splashState(activity));
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);

        activity.onPositiveButtonClick(KIOSK_LOGIN_TAG, null, null);   // left by hand
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);
        // Kept so the last check can prove that neither of the following syncs reopened the
        // splash.
        Fragment shown = splash(activity);
        // The server still says true; its value did not change, so the device stays out of kiosk
        // mode.
        serverKioskMode(activity, true);
        assertFalse(AppSettings.isDeviceKioskEnabled(app));
        // A change to false leaves the device out of kiosk mode as well.
        serverKioskMode(activity, false);
        assertFalse(AppSettings.isDeviceKioskEnabled(app));
        assertSame(shown, splash(activity));
    }

    private static void serverKioskMode(MainActivity activity, boolean enabled) {
        DeviceSetting setting = new DeviceSetting();
        setting.setSettingKey(SettingsKey.KIOSK_MODE_ENABLED);
        setting.setSettingValue(String.valueOf(enabled));
        // The setting is stored first; the sync below is what makes the screen act on it.
        DeviceSettings.updateSettings(List.of(setting));
        // A successful ping result with an empty set stands for a completed full sync.
        activity.fullSyncCompleted(new PingResult(NCheckResponseStatus.SUCCESS, new HashSet<>(), null, null, null, false));
        // Runs whatever the sync posted, such as reopening the splash, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
