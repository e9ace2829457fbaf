/*
 * Runs each biometric enrolment path under Robolectric and checks what the app reports when the
 * engine gives back no template. Each test sets the standalone preference and starts the app to
 * its licence outcome. It then seeds persons or samples through the local data service off the
 * main thread. Capture tests first check that the fingerprint dialog reports no reader. They then
 * hand in a three-byte sample directly through onBiometricCaptureCompleteCallback and assert the
 * resulting toast or dialog. The test-screen case writes blank PNGs to external storage and reads
 * the screen's progress back from ShadowLog.
 */
package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.tabs.TabLayout;
import com.microsoft.clarity.bd.SelfEnrollConfirmationDialogFragment;
import com.pelnenor.biometriccaptureutils.scanner.fragment.FingerprintCaptureDialog;
import com.pelnenor.commonutils.bo.AuthenticationData;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.LocalDatabase;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.AdminTaskActivity;
import com.pelnenor.ncheck.activity.controlpanel.BiometricActivity;
import com.pelnenor.ncheck.activity.controlpanel.PersonActivity;
import com.pelnenor.ncheck.activity.test.TestActivity;
import com.pelnenor.ncheck.fragment.ClientModeControlFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs that enrol biometrics, behind the licence check, with the engine not activated and no reader attached: the
 * admin's enrolment from the person screen, the re-extraction task, the self-enrolment offered on the clock screen and
 * the engine's test screen. Each fingerprint capture says that no reader is there; a capture handed in (as a reader
 * would hand it) ends in the app's own message, since the engine extracts and enrols nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void adminEnrolmentFromThePersonScreenEndsInTheEnginesRefusal() throws Exception {
        // The mode is stored before the app starts, so the startup checks see it.
        standalone(true);
        AppStart.toLicenceOutcome();
        Person ada = person("Ada", "E1");
        // PERSON_ID is passed as a primitive long taken from the boxed id.
        PersonActivity personScreen = Robolectric.buildActivity(PersonActivity.class,
                new Intent(app, PersonActivity.class).putExtra(PersonActivity.PERSON_ID, ada.getPersonId().longValue())).setup().get();
        // Profile clicks are only meaningful once the person's details have loaded.
        AppStart.waitFor(() -> personScreen.findViewById(R.id.loading_details).getVisibility() == View.GONE);
        personScreen.findViewById(R.id.img_profile).performClick();
        // Builds the biometrics screen from the intent the profile click started.
        BiometricActivity biometrics = Robolectric.buildActivity(BiometricActivity.class,
                shadowOf(personScreen).getNextStartedActivity()).setup().get();

        biometrics.findViewById(R.id.fab).performClick();
        // Picks item 1 of the modality chooser, the one that opens the fingerprint capture dialog
        // checked next.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNoReader(biometrics.getSupportFragmentManager().findFragmentByTag("FingerCaptureDialogFragmentID"));

        // Hands in a capture as a reader would; the engine extracts nothing from it.
        biometrics.onBiometricCaptureCompleteCallback(BiometricType.finger, new byte[]{1, 2, 3}, null);
        // Waits for both the toast and the loader hiding, because the toast alone could come
        // before the list refresh.
        AppStart.waitFor(() -> ShadowToast.getLatestToast() != null
                && biometrics.findViewById(R.id.loading_details).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.failed_to_enroll_biometric), toast());
        // The empty view stays visible, since no sample was enrolled.
        assertEquals(View.VISIBLE, biometrics.findViewById(R.id.view_empty).getVisibility());
        AppStart.leave();
    }

    @Test
    public void reExtractionKeepsTheStoredImagesAndTemplatesWhenTheEngineExtractsNone() throws Exception {
        // A non-standalone device, so the admin task tabs are built for a server-backed setup.
        standalone(false);
        AppStart.toLicenceOutcome();
        Person ada = person("Ada", "E1");
        // A second person with no samples at all.
        person("Grace", "E2");
        // A face sample as the synchronization stores the server's: image and template.
        AuthenticationData face = new AuthenticationData();
        face.setPersonId(ada.getPersonId());
        face.setModality(BiometricType.face);
        face.setRawData(new byte[]{1, 2, 3});
        face.setTemplateData(new byte[]{4, 5, 6});
        // The block returns null so that the lambda yields a value.
        AppStart.offMainThread(() -> {
            DataServiceLocal.updateAuthenticationData(face);
            return null;
        });

        ActivityController<AdminTaskActivity> screen = Robolectric.buildActivity(AdminTaskActivity.class).setup();
        AdminTaskActivity tasks = screen.get();
        ((TabLayout) tasks.findViewById(R.id.tabs)).getTabAt(2).select();
        // ViewPager2's adapter tags each page's fragment "f" + its position
        AppStart.waitFor(() -> tasks.getSupportFragmentManager().findFragmentByTag("f2") != null
                && tasks.getSupportFragmentManager().findFragmentByTag("f2").getView() != null);
        View page = tasks.getSupportFragmentManager().findFragmentByTag("f2").getView();
        // Before any run the tab offers only the re-extraction, and so again once it has ended.
        assertReExtractionOnly(page);
        // Starts the re-extraction over every stored sample.
        page.findViewById(R.id.btn_re_extract).performClick();
        AppStart.waitFor(() -> ShadowToast.getLatestToast() != null);

        // The message is a literal string, not a resource.
        assertEquals("Re-enrollment completed!", toast());
        assertReExtractionOnly(page);
        // get(0) is the single face sample stored for this person.
        AuthenticationData kept = AppStart.offMainThread(() -> DataServiceLocal.getAuthenticationDataByPersonId(ada.getPersonId())).get(0);
        // With no new template extracted, the stored template stays exactly as seeded.
        assertArrayEquals(new byte[]{4, 5, 6}, kept.getTemplateData());
        // and the image that a next re-extraction starts from
        assertArrayEquals(new byte[]{1, 2, 3}, AppStart.offMainThread(() -> LocalDatabase.getLocalDatabaseInstance().authenticationdataDao().getRawData(kept.getDataId())));
        // Left, the screen gives up its tabs (the adapter keeps them for all its screens).
        screen.pause().stop().destroy();
        AppStart.leave();
    }

    @Test
    public void selfEnrolmentOfferedOnTheClockScreenEndsInTheEnginesRefusal() throws Exception {
        standalone(true);
        // A standalone device goes on to the clock screen once the checks complete.
        MainActivity activity = AppStart.toLicenceOutcome();
        activity.startupCheckCompleted(StartUpState.NONE);
        shadowOf(Looper.getMainLooper()).idle();
        ClientModeControlFragment clock = (ClientModeControlFragment) activity.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG);
        // The clock screen's offer to a person it has no templates for, and the person's yes.
        shadowOf(app).clearNextStartedActivities();
        // Shows the offer as the clock screen would, under the same tag.
        SelfEnrollConfirmationDialogFragment.newInstance(BiometricType.finger).show(clock.getChildFragmentManager(), "SelfEnrollConfirmationDialogFragment_TAG");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ((DialogFragment) clock.getChildFragmentManager().findFragmentByTag("SelfEnrollConfirmationDialogFragment_TAG"))
                .requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started-activity queue was cleared before the offer, so the first intent left is the
        // one the Yes started.
        SelfEnrollBiometricActivity enrol = Robolectric.buildActivity(SelfEnrollBiometricActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The self-enrolment screen opens the same fingerprint capture dialog, under the same tag.
        assertNoReader(enrol.getSupportFragmentManager().findFragmentByTag("FingerCaptureDialogFragmentID"));

        enrol.onBiometricCaptureCompleteCallback(BiometricType.finger, new byte[]{1, 2, 3}, null);
        // The idle lets the capture-complete dialog fragment be added.
        shadowOf(Looper.getMainLooper()).idle();
        // Enroll: the engine extracts nothing, and a device registered to no person has no one to enrol it for.
        AlertDialog complete = (AlertDialog) ((DialogFragment) enrol.getSupportFragmentManager()
                .findFragmentByTag("CaptureCompleteDialogFragment_TAG")).requireDialog();
        // The positive button is Enroll.
        complete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes after the failed enrolment, then shows its toast.
        AppStart.waitFor(enrol::isFinishing);
        assertEquals(app.getString(R.string.failed_to_enroll), toast());
        AppStart.leave();
    }

    @Test
    public void aSelfEnrolmentTheEngineRefusesReportsTheEnginesErrorNotADuplicate() throws Exception {
        standalone(false);
        AppStart.toLicenceOutcome();
        Person ada = person("Ada", "E1");
        ada.setSystemId("S-ADA");
        AppStart.offMainThread(() -> DataServiceLocal.getLocalAdminController().updatePerson(ada));
        // Registers the device to this person from a parsed DeviceView, as the registration step
        // would.
        DeviceSettings.registerDevice(new ObjectMapper().readValue("{\"person\":{\"personId\":" + ada.getPersonId()
                + ",\"systemId\":\"S-ADA\"}}", DeviceView.class));
        // As the self-enrolment screen's Enroll hands a template in: the engine, not activated, enrols nothing.
        NCheckResponse<AuthenticationError> response = AppStart.offMainThread(() ->
                DataServiceOffline.enrollBiometric(IdDataSubType.FINGER, null, new byte[]{1, 2, 3}, null));
        // The engine's extraction failure is reported as ENROLL_FAILED carrying EXTRACTION_ERROR,
        // not as a duplicate.
        assertEquals(NCheckResponseStatus.ENROLL_FAILED, response.getStatusCode());
        assertEquals(AuthenticationError.EXTRACTION_ERROR, response.getReturnValue());
        AppStart.leave();
    }

    @Test
    public void theClockScreenAnswersTheNextIdOnceTheSelfEnrolmentOfferIsAnswered() throws Exception {
        standalone(false);
        MainActivity activity = AppStart.toLicenceOutcome();
        // A device registered to Ada, who has no templates, with self-enrolment on: stored as the registration step and
        // the server's device sync store them. Her employee code is her user id, as the person screen gives her.
        Person ada = person("Ada", "E1");
        ada.setSystemId("S-ADA");
        AppStart.offMainThread(() -> DataServiceLocal.getLocalAdminController().updatePerson(ada));
        // Links the employee code E1 to her, which lets the id entry below find her.
        AppStart.offMainThread(() -> DataServiceLocal.getLocalAdminController().createDefaultPasAssignment(ada.getPersonId(), "E1"));
        // USER_ID input with BIOMETRIC_OR_ID authentication, plus self-enrolment switched on by a
        // device setting.
        DeviceSettings.registerDevice(new ObjectMapper().readValue("{\"device\":{\"peripherals\":[{\"peripheralType\":\"USER_ID\",\"peripheralCode\":\"ID-1\"}],"
                + "\"defaultConfiguration\":{\"authenticationMode\":\"BIOMETRIC_OR_ID\",\"events\":\"ANY\",\"externalExecutables\":[]}},\"person\":{\"personId\":"
                + ada.getPersonId() + ",\"systemId\":\"S-ADA\"},\"deviceSettings\":[{\"settingKey\":\"ENABLE_SELF_ENROLLMENT\",\"settingValue\":\"true\"}]}", DeviceView.class));
        AppStart.offMainThread(() -> {
            // Stores the registered device in the local database, as the device sync would.
            DataServiceLocal.updateDeviceToLocalDB(DeviceSettings.getDevice("6.4.0.818"));
            return null;
        });
        activity.startupCheckCompleted(StartUpState.NONE);
        // The capture screen must exist with a view before ids can be entered into it.
        AppStart.waitFor(() -> AppStart.captureScreen(activity) != null && AppStart.captureScreen(activity).getView() != null);
        Fragment clock = activity.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG);

        // Her id gets the offer; No, and her id gets it again; Yes opens the self-enrolment screen, and back from it her
        // id gets it once more.
        AppStart.enterUserId(AppStart.captureScreen(activity), "E1");
        // No dismisses the offer; the same id must bring it back.
        offer(clock).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.enterUserId(AppStart.captureScreen(activity), "E1");
        // Yes must start the self-enrolment screen, checked by its class name.
        offer(clock).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SelfEnrollBiometricActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Coming back to the clock screen must not suppress the offer.
        AppStart.leaveAndComeBack();
        AppStart.enterUserId(AppStart.captureScreen(activity), "E1");
        // Waiting for the dialog is the check itself, since offer waits until the dialog fragment
        // appears.
        offer(clock);
        AppStart.leave();
    }

    @Test
    public void theEnginesTestScreenRunsThroughItsTestDataAndEnrolsNothing() throws Exception {
        // External storage must read as mounted before the test data is written to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File data = new File(Environment.getExternalStorageDirectory(), "Download/TestData");
        // One enrolment sample under person p01, and one probe to identify.
        face(new File(data, "Enroll/p01/Biometric Data/front.png"));
        face(new File(data, "Identify/probe.png"));
        TestActivity test = Robolectric.setupActivity(TestActivity.class);

        test.findViewById(R.id.btn_identify).performClick();
        // The log starts with this text right away, before the background run writes anything.
        assertEquals("Starting to execute..", ((TextView) test.findViewById(R.id.txt_log)).getText().toString());
        // Identifying comes only after the enrolment pass has run over every sample.
        AppStart.waitFor(() -> log(test).contains("Identifying..."));
        // Checks the exact order of the first lines: engine start, then enrolling person p01.
        assertTrue(log(test).startsWith("Initializing biometric Engine...\nEngine initialized.\nEnrolling...\nPerson p01\n"));
        // No sample's template was made (the engine reports each one's quality), so none was enrolled.
        assertFalse(log(test).contains("Quality"));
    }

    /** The self-enrolment offer, once the clock screen shows it. */
    private static AlertDialog offer(Fragment clock) {
        // Waits until the clock screen has added the offer dialog fragment; requireDialog then
        // throws if it has no dialog.
        AppStart.waitFor(() -> clock.getChildFragmentManager().findFragmentByTag("SelfEnrollConfirmationDialogFragment_TAG") != null);
        return (AlertDialog) ((DialogFragment) clock.getChildFragmentManager().findFragmentByTag("SelfEnrollConfirmationDialogFragment_TAG")).requireDialog();
    }

    private static String log(TestActivity test) {
        // Joins every message logged under the TestActivity tag with newlines, so prefix checks
        // see the lines in order.
        return ShadowLog.getLogsForTag("TestActivity").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    private static void face(File file) throws Exception {
        // Creates the folders the file sits in, so the stream can open it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 64 PNG at full quality, enough for the screen to load a sample.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void assertNoReader(Fragment capture) {
        // Throws if the fragment under that tag is not the fingerprint capture dialog.
        TextView status = ((FingerprintCaptureDialog) capture).requireView().findViewById(com.pelnenor.biometriccaptureutils.R.id.txt_status);
        assertEquals(status.getContext().getString(com.pelnenor.biometriccaptureutils.R.string.finger_reader_not_available), status.getText().toString());
    }

    /**
     * Idle state of the re-extraction page: only its start button shows.
     */
    private static void assertReExtractionOnly(View page) {
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_re_extract).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
    }

    private void standalone(boolean standalone) {
        // commit() writes synchronously, so the flag is in place before the app starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.standalone_key), standalone).commit();
    }

    private static Person person(String firstName, String employeeCode) throws Exception {
        Person person = new Person();
        person.setFirstName(firstName);
        person.setLastName("Test");
        person.setEmployeeCode(employeeCode);
        // Returns the stored person, which carries the id the database assigned.
        return AppStart.offMainThread(() -> DataServiceLocal.getLocalAdminController().insertPerson(person).getReturnValue());
    }

    /**
     * Reads the newest toast through the app's toast layout; it throws if none has been shown.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
