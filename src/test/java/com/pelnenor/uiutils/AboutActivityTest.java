/*
 * Opens AboutActivity with the four extras the main menu passes. It checks that the version view
 * shows the VERSION extra, then clicks the support e-mail view and reads the intent that the click
 * started from the shadow.
 */
package com.pelnenor.uiutils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The About screen as the main menu opens it: it shows the version and writes to support. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensTheSupportMail() {
        // The extras use plain string keys, which the activity must read under the same names.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AboutActivity.class);
        intent.putExtra("APPLICATION", "NCheck Admin");
        intent.putExtra("VERSION", "6.4.0.818");
        intent.putExtra("WEBSITE", "https://www.vendor.example");
        intent.putExtra("SUPPORT", "support@vendor.example");
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class, intent).setup();
        AboutActivity activity = controller.get();

        assertEquals("6.4.0.818", ((TextView) activity.findViewById(R.id.txt_version)).getText().toString());

        activity.findViewById(R.id.view_support_email).performClick();
        Intent mail = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // ACTION_SENDTO with a mailto URI built from the SUPPORT extra, so only mail apps can
        // handle it.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@vendor.example", mail.getDataString());
    }
}
