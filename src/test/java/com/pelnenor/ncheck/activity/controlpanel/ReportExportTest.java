/*
 * Checks ReportActivity's work-hour and event-log reports against persons and events stored
 * through ControlPanelData. The reports are checked both on screen and in the CSV that each export
 * writes to the public Downloads folder. Each test waits on the table's child count together with
 * the hidden loading indicator, because a count alone could match a report that is still loading.
 * The FilterOnItsThread shadow keeps the person autocomplete's lookup off the main thread. A third
 * test recreates the screen after a person is picked and expects the report to stay filtered.
 */
package com.pelnenor.ncheck.activity.controlpanel;

import static com.pelnenor.ncheck.activity.controlpanel.ControlPanelData.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.opencsv.CSVReader;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.ReportViewModel;

import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Control panel, reports: today's work hours and events are shown in ReportActivity and exported as CSV. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlPanelData.FilterOnItsThread.class)
public class ReportExportTest {

    @Test
    public void workHoursAreShownAndExportedAsCsv() throws Exception {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        Person ada = ControlPanelData.addPerson("Ada", "Lovelace", "E1");
        ControlPanelData.addPerson("Alan", "Turing", "E2");
        // Today at 08:00 and 16:30, whole minutes, so the span is exactly 8 h 30 min.
        ControlPanelData.addEvent(ada, EventType.CHECKIN, 8, 0);
        ControlPanelData.addEvent(ada, EventType.CHECKOUT, 16, 30);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        TableLayout table = activity.findViewById(R.id.table_view);
        // With no person chosen, the table holds a header plus one row for each of the two
        // persons, including the one with no events; three children in all.
        waitFor("the report of all users", () -> table.getChildCount() == 3);

        // "lovel" matches only the first person's last name, leaving the single suggestion that
        // pickPerson needs.
        ControlPanelData.pickPerson(activity.findViewById(R.id.txt_person), "lovel");
        waitFor("Ada's report", () -> table.getChildCount() == 2
                && activity.findViewById(R.id.loading_details).getVisibility() == View.GONE);
        View row = table.getChildAt(1);
        String today = DateUtil.getYMDFormat().format(new Date());
        assertEquals(today, ((TextView) row.findViewById(R.id.txt_workday)).getText().toString());
        assertEquals("Ada Lovelace", ((TextView) row.findViewById(R.id.txt_fullname)).getText().toString());
        // 08:00 to 16:30 is 8.5 hours. The screen shows it with two decimals as "8.50", and the
        // CSV below holds "8.5".
        assertEquals("8.50", ((TextView) row.findViewById(R.id.txt_work_hours)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.item_export);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The wait expects the folder to hold only this export. A second file would fail it rather
        // than be picked by chance.
        waitFor("the exported file", () -> downloads.list() != null && downloads.list().length == 1);
        File csv = downloads.listFiles()[0];
        // one day's report: "on" the day, or "from" it "to" it where the two filter instants differ
        assertTrue(csv.getName(), csv.getName().matches("work_hour_report_(on|from)_.*" + today + "\\.csv"));
        try (CSVReader reader = new CSVReader(new FileReader(csv))) {
            List<String[]> rows = reader.readAll();
            // Two rows: the header and the chosen person's single day.
            assertEquals(2, rows.size());
            assertEquals("firstName", rows.get(0)[0]);
            // copyOf keeps only the first three columns: first name, last name and employee code.
            assertArrayEquals(new String[]{"Ada", "Lovelace", "E1"}, java.util.Arrays.copyOf(rows.get(1), 3));
            // Column 13 holds the workday at midnight and column 15 the worked hours.
            assertEquals(today + " 00:00:00", rows.get(1)[13]);
            assertEquals("8.5", rows.get(1)[15]);
        }
    }

    @Test
    public void eventsAreShownAndExportedAsCsv() throws Exception {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        Person ada = ControlPanelData.addPerson("Ada", "Lovelace", "E1");
        ControlPanelData.addEvent(ada, EventType.CHECKIN, 8, 0);
        ControlPanelData.addEvent(ada, EventType.CHECKOUT, 16, 30);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class).setup().get();
        TableLayout table = activity.findViewById(R.id.table_view);
        View progress = activity.findViewById(R.id.loading_details);
        // The default work-hour report must finish loading before the type changes. Its two
        // children are the header and the one person's row.
        waitFor("the work-hour report", () -> table.getChildCount() == 2 && progress.getVisibility() == View.GONE);

        ((Spinner) activity.findViewById(R.id.spinner_report_type)).setSelection(ReportViewModel.ReportType.EVENT_LOG.ordinal());
        // The event log has one row per event, so the two events plus the header give three
        // children.
        waitFor("the event-log report", () -> table.getChildCount() == 3 && progress.getVisibility() == View.GONE);
        // The sum-type choice is hidden for the event log.
        assertEquals(View.GONE, activity.findViewById(R.id.view_sum_type).getVisibility());
        assertEquals("CHECKIN", ((TextView) table.getChildAt(1).findViewById(R.id.txt_event_type)).getText().toString());
        assertEquals("CHECKOUT", ((TextView) table.getChildAt(2).findViewById(R.id.txt_event_type)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.item_export);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        waitFor("the exported file", () -> downloads.list() != null && downloads.list().length == 1);
        File csv = downloads.listFiles()[0];
        assertTrue(csv.getName(), csv.getName().startsWith("eventlog_report_") && csv.getName().endsWith(".csv"));
        try (CSVReader reader = new CSVReader(new FileReader(csv))) {
            List<String[]> rows = reader.readAll();
            // Header plus one row for each of the two events.
            assertEquals(3, rows.size());
            // In this export, column 15 is the event type.
            assertEquals("eventType", rows.get(0)[15]);
            assertArrayEquals(new String[]{"Ada", "Lovelace", "E1"}, java.util.Arrays.copyOf(rows.get(1), 3));
            assertEquals("CHECKIN", rows.get(1)[15]);
            assertEquals("CHECKOUT", rows.get(2)[15]);
        }
    }

    /** The screen recreated (rotation) after one person is chosen: the report stays that person's. */
    @Test
    public void chosenPersonsReportStaysAfterRecreation() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        Person ada = ControlPanelData.addPerson("Ada", "Lovelace", "E1");
        ControlPanelData.addPerson("Alan", "Turing", "E2");
        ControlPanelData.addEvent(ada, EventType.CHECKIN, 8, 0);
        ActivityController<ReportActivity> screen = Robolectric.buildActivity(ReportActivity.class).setup();
        // One person is picked while the other, with no events, stays unchosen. A lost filter
        // would show as three table children instead of two.
        ControlPanelData.pickPerson(screen.get().findViewById(R.id.txt_person), "lovel");
        TableLayout table = screen.get().findViewById(R.id.table_view);
        waitFor("Ada's report", () -> table.getChildCount() == 2 && screen.get().findViewById(R.id.loading_details).getVisibility() == View.GONE);

        // Recreation creates a new activity, so the table and its rows are looked up again instead
        // of reused.
        screen.recreate();
        TableLayout shown = screen.get().findViewById(R.id.table_view);
        // The wait asks only for some rows, so the count check below can still fail if recreation
        // brought back the report for all persons.
        waitFor("the report", () -> shown.getChildCount() > 0 && screen.get().findViewById(R.id.loading_details).getVisibility() == View.GONE);
        assertEquals(2, shown.getChildCount());
        assertEquals("Ada Lovelace", ((TextView) shown.getChildAt(1).findViewById(R.id.txt_fullname)).getText().toString());
    }
}
