package com.pelnenor.ncheck.activity.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.view.ReportView;
import com.pelnenor.databaseutils.DataServiceLocal;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules under the work-hour report: each stored event re-pairs its person's shift (a check-in is
 * closed by the next check-out, access events take no part), and the daily report sums the pairs.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkHourRulesTest {

    private Person ada;

    @Before
    public void startDataServices() {
        ControlPanelData.startDataServices(RuntimeEnvironment.getApplication());
        ada = ControlPanelData.addPerson("Ada", "Lovelace", "E1");
    }

    private long todaysWorkSeconds() {
        List<ReportView> report = ControlPanelData.offMainThread(() -> DataServiceLocal.getLocalAdminController()
                .getWorkhourReport(ada, new Date(), new Date(), ReportView.SummarizeType.DAILY).getReturnValue());
        assertEquals(1, report.size());
        return report.get(0).getWorkHours().longValue();
    }

    @Test
    public void aSecondCheckinReplacesTheOpenOne() {
        Eventlog first = ControlPanelData.addEvent(ada, EventType.CHECKIN, 8, 0);
        ControlPanelData.addEvent(ada, EventType.CHECKIN, 9, 0);
        ControlPanelData.addEvent(ada, EventType.CHECKOUT, 17, 0);
        assertEquals(8.0, todaysWorkSeconds() / 3600.0, 0.001); // the given query truncates a float day difference to whole seconds
        assertNull(ControlPanelData.offMainThread(() -> DataServiceLocal.getLocalAdminController()
                .getEventlog(first.getEventId()).getReturnValue().getNextEventId()));
    }

    @Test
    public void accessEventsDoNotCloseACheckin() {
        ControlPanelData.addEvent(ada, EventType.CHECKIN, 8, 0);
        ControlPanelData.addEvent(ada, EventType.ACCESS, 10, 0);
        ControlPanelData.addEvent(ada, EventType.CHECKOUT, 16, 0);
        assertEquals(8.0, todaysWorkSeconds() / 3600.0, 0.001); // the given query truncates a float day difference to whole seconds
    }

    @Test
    public void deletingTheCheckoutReopensTheCheckin() {
        Eventlog checkin = ControlPanelData.addEvent(ada, EventType.CHECKIN, 8, 0);
        Eventlog checkout = ControlPanelData.addEvent(ada, EventType.CHECKOUT, 16, 0);
        assertEquals(8.0, todaysWorkSeconds() / 3600.0, 0.001); // the given query truncates a float day difference to whole seconds
        ControlPanelData.offMainThread(() -> DataServiceLocal.getLocalAdminController().deleteEventlog(checkout));
        assertEquals(0, todaysWorkSeconds());
        assertNull(ControlPanelData.offMainThread(() -> DataServiceLocal.getLocalAdminController()
                .getEventlog(checkin.getEventId()).getReturnValue().getNextEventId()));
    }
}
