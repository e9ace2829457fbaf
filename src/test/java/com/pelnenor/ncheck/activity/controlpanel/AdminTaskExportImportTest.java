/*
 * Exercises the control panel's admin-task screen under Robolectric with data set up through
 * ControlPanelData: one test exports a person and two events to a password-protected backup, wipes
 * the database files, then restores the backup, first with a wrong password and then with the
 * right one. The other builds a backup zip holding only an authentication-data CSV and restores it
 * with just that box ticked. Pages are reached through tab, which waits for ViewPager2 to create
 * the page, and the folder or file a system picker would return is set straight on the page's
 * AdminTaskViewModel.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import static com.pelnenor.ncheck.activity.controlpanel.ControlPanelData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.ZipUtil;
import com.pelnenor.commonutils.view.EventlogReportView;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.AdminTaskViewModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Control panel, admin tasks: persons and events exported to a password-protected backup are restored on an empty database;
 * a backup's authentication data is restored when it alone is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminTaskExportImportTest {

    /**
     * Selecting a tab only starts the page switch; the wait below covers the page being created
     * and given a view.
     */
    private static View tab(AdminTaskActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        // ViewPager2's adapter tags each page's fragment "f" + its position
        waitFor("tab " + position, () -> activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null
                && activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    /** The folder or file that the system picker would hand back (a document tree needs a documents provider). */
    private static AdminTaskViewModel model(AdminTaskActivity activity, int position) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        // A provider keyed to the page fragment returns the AdminTaskViewModel already stored for
        // that fragment, so fields set here reach that same instance.
        return new ViewModelProvider(page).get(AdminTaskViewModel.class);
    }

    /**
     * Shared by the export and restore pages: both take the person and event-log boxes plus a
     * password.
     */
    private static void fill(View page, String password) {
        ((CheckBox) page.findViewById(R.id.chk_person)).setChecked(true);
        ((CheckBox) page.findViewById(R.id.chk_eventlog)).setChecked(true);
        ((TextView) page.findViewById(R.id.txt_password)).setText(password);
    }

    private static void importAndWait(View page) {
        page.findViewById(R.id.btn_import).performClick();
        // Both conditions are needed: the loading view hidden and the button enabled again mark
        // the job's end.
        waitFor("the restore", () -> page.findViewById(R.id.loading_details).getVisibility() == View.GONE
                && page.findViewById(R.id.btn_import).isEnabled());
    }

    private static String toast() {
        // The toast uses a custom view, so its text is read from toast_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void exportedBackupIsRestoredOnAnEmptyDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Data services must be running before persons and events can be added.
        ControlPanelData.startDataServices(context);
        Person ada = ControlPanelData.addPerson("Ada", "Lovelace", "E1");
        ControlPanelData.addEvent(ada, EventType.CHECKIN, 8, 0);
        // A check-in then a check-out, which the restore must bring back in that order.
        ControlPanelData.addEvent(ada, EventType.CHECKOUT, 16, 30);
        File backups = new File(context.getCacheDir(), "backups");
        // mkdirs returns false when the folder already exists, so the folder starts empty.
        assertTrue(backups.mkdirs());

        ActivityController<AdminTaskActivity> screen = Robolectric.buildActivity(AdminTaskActivity.class).setup();
        AdminTaskActivity activity = screen.get();
        View export = tab(activity, 0);
        fill(export, "s3cret");
        export.findViewById(R.id.btn_directory).performClick();
        // Only proves the folder picker was asked for; its answer is set directly on the model
        // below.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        model(activity, 0).exportDir = DocumentFile.fromFile(backups);
        export.findViewById(R.id.btn_export).performClick();
        waitFor("the backup", () -> export.findViewById(R.id.loading_details).getVisibility() == View.GONE
                && export.findViewById(R.id.btn_export).isEnabled());
        // The folder was empty before the export, so its first file is the backup.
        File backup = backups.listFiles()[0];
        assertTrue(backup.length() > 0);

        // a new device: the database is gone
        DataServiceLocal.closeConnections(true);
        for (File file : new File(AppStorageUtil.getDatabaseDirPath()).listFiles()) {
            assertTrue(file.delete());
        }
        // Restarting the services on the emptied folder gives a fresh database.
        ControlPanelData.startDataServices(context);
        // Zero persons confirms the database really starts empty.
        assertEquals(0, (int) ControlPanelData.offMainThread(() -> DataServiceLocal.getLocalAdminController().getExistingPersonCount().getReturnValue()));

        View restore = tab(activity, 1);
        model(activity, 1).importFile = DocumentFile.fromFile(backup);
        fill(restore, "wrong");
        importAndWait(restore);
        assertEquals(activity.getString(R.string.wrong_password), toast());
        // After the wrong password nothing at all was restored.
        assertEquals(0, (int) ControlPanelData.offMainThread(() -> DataServiceLocal.getLocalAdminController().getExistingPersonCount().getReturnValue()));
        // The same page is refilled and run again, now with the export's password.
        fill(restore, "s3cret");
        importAndWait(restore);
        assertEquals(activity.getString(R.string.data_import_success), toast());

        List<Person> persons = ControlPanelData.offMainThread(() -> DataServiceLocal.getLocalAdminController().getExistingPersonsList(null));
        assertEquals(1, persons.size());
        assertEquals("Ada", persons.get(0).getFirstName());
        assertEquals("E1", persons.get(0).getEmployeeCode());
        List<EventlogReportView> events = ControlPanelData.offMainThread(() ->
                DataServiceLocal.getLocalAdminController().getEventlogReport(null, new Date(), new Date()).getReturnValue());
        assertEquals(2, events.size());
        assertEquals(EventType.CHECKIN, events.get(0).getEventType());
        assertEquals(EventType.CHECKOUT, events.get(1).getEventType());
        // The restored check-out still carries the person's employee code.
        assertEquals("E1", events.get(1).getEmployeeCode());
        screen.pause().stop().destroy(); // its tabs stand in a list that all such screens share
    }

    @Test
    public void authenticationDataAloneIsRestored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ControlPanelData.startDataServices(context);
        Person ada = ControlPanelData.addPerson("Ada", "Lovelace", "E1");
        File backups = new File(context.getCacheDir(), "backups");
        assertTrue(backups.mkdirs());
        // One face row with an empty person id and only the employee code E1; the count below is
        // checked against the added person's id.
        Files.write(new File(backups, "AuthenticationData.csv").toPath(), "modality,personId,employeeCode\nface,,E1\n".getBytes(StandardCharsets.UTF_8));
        File backup = new File(backups, "backup.zip");
        // Zips the backups folder, which holds only the CSV at this point, with the password into
        // backup.zip.
        ZipUtil.zipFile(backups, "s3cret", backup.getAbsolutePath());

        ActivityController<AdminTaskActivity> screen = Robolectric.buildActivity(AdminTaskActivity.class).setup();
        AdminTaskActivity activity = screen.get();
        View restore = tab(activity, 1);
        model(activity, 1).importFile = DocumentFile.fromFile(backup);
        ((CheckBox) restore.findViewById(R.id.chk_auth_data)).setChecked(true);
        ((TextView) restore.findViewById(R.id.txt_password)).setText("s3cret");
        importAndWait(restore);
        assertEquals(activity.getString(R.string.data_import_success), toast());
        assertEquals(1, (int) ControlPanelData.offMainThread(() -> DataServiceLocal.getLocalAdminController().getAuthenticationDataCount(ada.getPersonId()).getReturnValue()));
        // Torn down for the same reason as in the first test.
        screen.pause().stop().destroy();
    }
}
