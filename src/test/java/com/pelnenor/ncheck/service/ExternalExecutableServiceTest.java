package com.pelnenor.ncheck.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The external executable service, restarted by the system as its sticky start asks: with no intent. */
@RunWith(RobolectricTestRunner.class)
public class ExternalExecutableServiceTest {

    @Test
    public void aStickyRestartWithoutAnIntentKeepsTheServiceRunning() {
        ExternalExecutableService service = Robolectric.setupService(ExternalExecutableService.class);
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
    }

    /** Once its request is done (here failed: no path), the service stops itself for that start. */
    @Test
    public void theServiceStopsItselfOnceItsRequestIsDone() throws InterruptedException {
        ExternalExecutableService service = Robolectric.setupService(ExternalExecutableService.class);
        service.onStartCommand(new Intent(), 0, 3);
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(50);
        assertEquals(3, shadowOf(service).getStopSelfId());
    }
}
