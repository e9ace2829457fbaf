package com.pelnenor.licenseutils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nt.license.LicManager;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.licenseutils.R;
import com.pelnenor.licenseutils.util.LicenseStatusPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The licence manager as the app opens it: Licensed shows the licence's forms and Trial hides them,
 * an empty serial number is refused on the spot, and with the SDK's licence service refusing, a
 * serial number is not activated and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LicensingActivityTest {

    @Test
    public void reportsThatTheLicenceWasNotObtained() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStorageUtil.initialize(app, null);
        LicenseStatusPreferenceManager.init(app);
        Intent intent = new Intent(app, LicensingActivity.class);
        intent.putExtra(LicensingActivity.LICENSE_PRODUCTS_COMPONENTS, new String[]{LicensingActivity.NCHECK_BIO_ATTENDANCE_LICENSE_COMPONENT});
        intent.putExtra(LicensingActivity.ACTIVITY_OPEN_FROM_SPLASH, true);
        LicensingActivity activity = Robolectric.buildActivity(LicensingActivity.class, intent).setup().get();
        TextView licenseType = activity.findViewById(R.id.txt_license_type);
        assertEquals(activity.getString(R.string.license_none), licenseType.getText().toString());

        // Trial hides the licence's forms and Licensed brings them back.
        tap(activity, R.id.radio_trial);
        assertFalse(activity.findViewById(R.id.view_license).isShown());
        tap(activity, R.id.radio_nontrial);
        tap(activity, R.id.radio_license_text);
        EditText serial = activity.findViewById(R.id.txt_serialkey);
        assertTrue(serial.isShown());
        tap(activity, R.id.btn_activate);
        assertEquals(activity.getString(R.string.invalid_serial_number), String.valueOf(serial.getError()));

        serial.setText("ABCD-1234-EFGH");
        tap(activity, R.id.btn_activate);
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }

        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.failed_to_retrieve_license_info), message.getText().toString());
        assertEquals(activity.getString(R.string.license_none), licenseType.getText().toString());
        assertFalse(LicManager.isBiometricsActivated());
    }

    /** Taps a view as a user can: only when it is shown. */
    private static void tap(LicensingActivity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isShown());
        view.performClick();
    }
}
