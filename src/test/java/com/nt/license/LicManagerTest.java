package com.nt.license;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's activation check goes through the SDK's licensing layer, whose licence client is not
 * here: it must answer "not activated", never pass and never fail with a link error.
 */
@RunWith(RobolectricTestRunner.class)
public class LicManagerTest {

    @Test
    public void biometricsAreNotActivatedWithoutALicence() {
        assertFalse(LicManager.isBiometricsActivated());
    }

}
