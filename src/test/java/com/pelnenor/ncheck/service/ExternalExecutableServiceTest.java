package com.pelnenor.ncheck.service;

import static org.junit.Assert.assertEquals;

import android.app.Service;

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
}
