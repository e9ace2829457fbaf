/*
 * Exercises the EventlogDao queries through LocalAdminControllerImpl, DataServiceOffline and
 * DataServiceLocal on a database holding one person. Before each test the database is opened and
 * the person inserted, and after each test the connections are closed. Each test adds events
 * through addEvent and reads them back: a cancel of the latest event, a weekly work-time report
 * and the sync views that pair a check-in with its check-out. Every database call goes through db,
 * which runs it on a worker thread and waits for it.
 */
package com.pelnenor.databaseutils.local.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.sync.SyncEventlogView;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.LocalAdminControllerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The event-log queries written for EventlogDao, through the controllers that call them: the
 * last-event cancel of the device, the weekly work-hour report of the control panel and the
 * pending events that the sync sends.
 */
@RunWith(RobolectricTestRunner.class)
public class EventlogDaoTest {

    /**
     * Both fields are reassigned before every test, so no controller or person carries over from
     * one test to the next.
     */
    private LocalAdminControllerImpl admin;
    private Person person;

    /**
     * Runs one database call on a new single-thread executor and blocks until it ends; an
     * exception thrown by the call comes back wrapped in an ExecutionException.
     */
    private static <T> T db(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /**
     * Month is 1-based here and Calendar's is 0-based, so at(2026, 3, 2, 9) is the 2nd of March at
     * 09:00:00.000 local time. clear() zeroes the milliseconds and every unset field, so equal
     * arguments give equal Dates, which the report assertions compare.
     */
    private static Date at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0, 0);
        return calendar.getTime();
    }

    /**
     * Adds an event for the inserted person at the given local time with zone offset 0 and returns
     * the stored event, which carries its assigned id.
     */
    private Eventlog addEvent(EventType type, Date localTime) throws Exception {
        Eventlog eventlog = new Eventlog();
        eventlog.setPersonId(person.getPersonId());
        eventlog.setEventType(type);
        eventlog.setEventTimeLocal(localTime);
        eventlog.setEventTimeZone(0L);
        return db(() -> admin.addEventlog(eventlog).getReturnValue());
    }

    @Before
    public void openDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppStorageUtil.initialize(context, null);
        // Initialization runs on a worker thread, like every other database call.
        db(() -> {
            DataServiceLocal.initialize(context, AppSettings.getConnectionParameters(context, DeviceSettings.getDbId(), "", ""), false, "1", "1");
            return null;
        });
        // Offline mode is set before the controller is fetched and used.
        DataServiceLocal.setOfflineMode();
        admin = DataServiceLocal.getLocalAdminController();
        Person newPerson = new Person();
        newPerson.setEmployeeCode("E1");
        newPerson.setFirstName("Ada");
        newPerson.setLastName("Lovelace");
        // The stored person carries the id that addEvent gives to each event.
        person = db(() -> admin.insertPerson(newPerson).getReturnValue());
    }

    @After
    public void closeDatabase() {
        DataServiceLocal.closeConnections(true);
    }

    @Test
    public void cancelLastEventCancelsOnlyAnEventOfTheLastSeconds() throws Exception {
        // An event an hour old is too old to cancel, so the status is TIMEOUT.
        addEvent(EventType.CHECKIN, new Date(System.currentTimeMillis() - 3600000L));
        assertEquals(NCheckResponseStatus.TIMEOUT, db(DataServiceOffline::cancelLastEvent).getStatusCode());

        // An event of the present moment is the one canceled: its id comes back in the response.
        Eventlog recent = addEvent(EventType.CHECKOUT, new Date());
        NCheckResponse<CancelEventResponse> response = db(DataServiceOffline::cancelLastEvent);
        assertEquals(NCheckResponseStatus.SUCCESS, response.getStatusCode());
        assertEquals(recent.getEventId(), response.getReturnValue().getCanceledEventlogId());
        // Reading the canceled event by id returns null.
        assertNull(db(() -> admin.getEventlog(recent.getEventId()).getReturnValue()));
    }

    @Test
    public void weeklyReportSumsTheWorkedHoursOfEachSevenDays() throws Exception {
        // Week one: 9 to 17 on the 2nd is 8 h and 9 to 11 on the 4th is 2 h, 10 h or 36000 s in
        // all, last check-out at 11:00 on the 4th. Week two: 10 to 13 on the 10th is 3 h.
        addEvent(EventType.CHECKIN, at(2026, 3, 2, 9));
        addEvent(EventType.CHECKOUT, at(2026, 3, 2, 17));
        addEvent(EventType.CHECKIN, at(2026, 3, 4, 9));
        addEvent(EventType.CHECKOUT, at(2026, 3, 4, 11));
        addEvent(EventType.CHECKIN, at(2026, 3, 10, 10));
        addEvent(EventType.CHECKOUT, at(2026, 3, 10, 13));

        // The range from midnight on the 2nd to midnight on the 15th covers 13 days, which WEEKLY
        // splits into periods starting on the 2nd and on the 9th.
        List<ReportView> weeks = db(() -> admin.getWorkhourReport(person, at(2026, 3, 2, 0), at(2026, 3, 15, 0), ReportView.SummarizeType.WEEKLY).getReturnValue());

        assertEquals(2, weeks.size());
        assertEquals(at(2026, 3, 2, 0), weeks.get(0).getPeriodStart());
        // Work time is returned in seconds.
        assertEquals(Long.valueOf(10 * 3600), weeks.get(0).getWorkHours());
        assertEquals(at(2026, 3, 4, 11), weeks.get(0).getLastCheckout());
        assertEquals(at(2026, 3, 9, 0), weeks.get(1).getPeriodStart());
        assertEquals(Long.valueOf(3 * 3600), weeks.get(1).getWorkHours());
        // Each period row carries the person's employee code.
        assertEquals("E1", weeks.get(1).getEmployeeCode());
    }

    @Test
    public void syncViewsPairEachPendingCheckinWithItsCheckout() throws Exception {
        Eventlog checkin = addEvent(EventType.CHECKIN, at(2026, 3, 2, 9));
        Eventlog checkout = addEvent(EventType.CHECKOUT, at(2026, 3, 2, 17));

        // A moment one day past now is passed; both events just added come back, one view each.
        List<SyncEventlogView> views = db(() -> DataServiceLocal.getEventlogViews(new Date(System.currentTimeMillis() + 86400000L)));

        assertEquals(2, views.size());
        // The pairing runs both ways: the check-in's view names the check-out and its type, and
        // the check-out's view names the check-in.
        for (SyncEventlogView view : views) {
            boolean isCheckin = view.getEventId().equals(checkin.getEventId());
            assertEquals(isCheckin ? checkout.getEventId() : checkin.getEventId(), view.getPairedEventId());
            assertEquals(isCheckin ? EventType.CHECKOUT : EventType.CHECKIN, view.getPairedEventType());
        }
    }
}
