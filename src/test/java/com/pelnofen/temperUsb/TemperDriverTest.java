/*
 * Checks that the USB temperature driver, built on the Robolectric application with no sensor
 * present, returns a reading of 0 rather than blocking.
 */
package com.pelnofen.temperUsb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The USB temperature sensor's driver with no sensor plugged in. */
@RunWith(RobolectricTestRunner.class)
public class TemperDriverTest {

    /**
     * The 30-second timeout makes a read that never returns fail the test instead of hanging it.
     */
    @Test(timeout = 30000)
    public void measuringWithoutTheSensorReturns() {
        TemperDriver driver = new TemperDriver(RuntimeEnvironment.getApplication());
        assertEquals(0.0f, driver.measureTemperature(), 0.0f);
    }
}
