package com.pelnenor.commonutils.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's ncheck://standard links: what the server and other apps send back to it. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheActionAndHandsOnTheParameters() {
        DeepLinkUtil.ExplicitIntentData enroll = new DeepLinkUtil.ExplicitIntentData(
                Uri.parse("ncheck://standard?action=enroll&token=abc&personId=42"), context);
        assertNull(enroll.getError());
        assertEquals(DeepLinkUtil.DeepLinkType.ENROLL, enroll.getType());
        assertEquals("abc", enroll.getBundle().getString("token"));
        assertEquals("42", enroll.getBundle().getString("personId"));

        // The action value login maps to LOGIN_SUCCESS, so action names and enum names differ.
        assertEquals(DeepLinkUtil.DeepLinkType.LOGIN_SUCCESS,
                new DeepLinkUtil.ExplicitIntentData(Uri.parse("ncheck://standard?action=login"), context).getType());
        assertEquals(DeepLinkUtil.DeepLinkType.REGISTER_EVENT,
                new DeepLinkUtil.ExplicitIntentData(Uri.parse("ncheck://standard?action=registerEvent&EMPLOYEE_ID=7"), context).getType());
    }

    @Test
    public void reportsForeignLinksAndServerErrors() {
        // Refused for its https scheme alone, though logout is an action the ncheck link below
        // accepts.
        assertNotNull(new DeepLinkUtil.ExplicitIntentData(Uri.parse("https://example.org/?action=logout"), context).getError());
        assertNotNull(new DeepLinkUtil.ExplicitIntentData(Uri.parse("ncheck://standard?action=unknown"), context).getError());
        // A server error parameter is returned verbatim as the error, even next to a known action.
        assertEquals("expired", new DeepLinkUtil.ExplicitIntentData(Uri.parse("ncheck://standard?action=logout&error=expired"), context).getError());
        // A null link gives neither a type nor an error, and the constructor does not throw.
        DeepLinkUtil.ExplicitIntentData none = new DeepLinkUtil.ExplicitIntentData(null, context);
        assertNull(none.getType());
        assertNull(none.getError());
    }
}
