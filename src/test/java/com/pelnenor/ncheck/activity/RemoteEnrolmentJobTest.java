package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.microsoft.clarity.splash.SplashFragment;
import com.pelnenor.biometriccaptureutils.common.fragment.AutomaticCaptureEnrollFragment;
import com.pelnenor.biometriccaptureutils.scanner.fragment.FingerprintCaptureDialog;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.ncheck.PinnedTls;
import com.pelnenor.ncheck.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Remote enrolment: the server's enrol link (ENROLL) reopens the splash; behind the licence check the enrolment screen
 * opens and its fingerprint capture asks for a finger (no reader is attached); closing the capture reopens the splash, whose
 * ENROLL_COMPLETE step sends the capture to the server at the settings' address before the app goes back to the
 * server's page for that person.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteEnrolmentJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private RecordedRequest upload;

    @After
    public void stopServer() throws Exception {
        AppStart.leave();
        server.shutdown();
    }

    @Test
    public void enrolLinkOpensTheCaptureAndTheCaptureGoesToTheServer() throws Exception {
        PinnedTls.serve(server, app);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/oauth/token")) {
                    return json("{\"access_token\":\"t\",\"refresh_token\":\"r\",\"expires_in\":3600}");
                } else if (request.getPath().startsWith("/api/device/v5/enroll/")) {
                    upload = request;
                }
                return json("{\"statusCode\":\"SUCCESS\",\"returnValue\":{\"enrollmentStatus\":\"OK\"}}");
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.standalone_key), false)
                .putString("remote_url", "localhost:" + server.getPort())
                .commit();
        MainActivity activity = AppStart.toLicenceOutcome();

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ncheck://standard?action=enroll&token=abc&personId=42&empType=employee")));
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);
        activity.startupCheckCompleted(StartUpState.ENROLL);
        shadowOf(Looper.getMainLooper()).idle();
        AutomaticCaptureEnrollFragment enrol = (AutomaticCaptureEnrollFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AutomaticCaptureEnrollFragment.TAG);
        assertTrue(enrol.isVisible());

        enrol.requireView().findViewById(R.id.btn_enroll_finger).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FingerprintCaptureDialog capture = (FingerprintCaptureDialog) enrol.getChildFragmentManager().findFragmentByTag("FingerCaptureDialogFragmentID");
        assertEquals(app.getString(com.pelnenor.captureutils.R.string.put_finger_on_the_scanner),
                ((TextView) capture.requireView().findViewById(com.pelnenor.biometriccaptureutils.R.id.txt_status)).getText().toString());
        // What a reader would hand the screen before the dialog closes (none is attached here).
        enrol.onBiometricCaptureCompleteCallback(BiometricType.finger, new byte[]{1, 2, 3}, null);
        capture.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the capture reopens the splash for the enrolment's last step, which waits behind the licence check.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG).isAdded());
        AppStart.waitForSplash(activity, R.string.can_not_obtain_license);

        // That step, behind the check: the capture goes to the server, then the app returns to the server's page.
        assertTrue(AppStart.offMainThread(activity::enrollBiometric));
        assertEquals("/api/device/v5/enroll/finger/42?duplicate_check=true&token=abc", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("\u0001\u0002\u0003"));

        shadowOf(activity).clearNextStartedActivities();
        activity.startupCheckCompleted(StartUpState.ENROLL_COMPLETE);
        Uri back = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("/controlpanel", back.getPath());
        assertEquals("42", back.getQueryParameter("personId"));
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
