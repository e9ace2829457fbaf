/*
 * Hosts a web page in a WebView and connects it to the device's capture hardware and stored login
 * state. The page calls methods on a bridge object named "callbackObj". These calls open RFID,
 * barcode, camera, face, fingerprint or iris dialogs, save downloads, read or clear attendant
 * settings, or ask the host to close the view. Capture results come back through the callback
 * interfaces, are Base64-encoded or quoted, and are pushed into the page with evaluateJavascript.
 * After each page load, registerClientToWebViewCallbacks installs JavaScript wrappers that depend
 * on the current URL. The two newInstance factories decide the URL type and any image or schedule
 * filters the page later reads.
 */
package com.pelnenor.ncheck.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import com.microsoft.clarity.recentevent.RecentEventViewModel;
import com.pelnenor.biometriccaptureutils.camera.fragment.BiometricFaceCaptureDialogFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.BiometricFaceCaptureOldDialogFragment;
import com.pelnenor.biometriccaptureutils.scanner.fragment.FingerprintCaptureDialog;
import com.pelnenor.biometriccaptureutils.scanner.fragment.IrisCaptureDialog;
import com.pelnenor.captureutils.camera.api.BarcodeCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.api.CameraCaptureCompleteCallback;
import com.pelnenor.captureutils.camera.fragment.CameraCaptureDialogFragment;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.captureutils.common.api.BiometricCaptureCompleteCallback;
import com.pelnenor.captureutils.rfid.api.RFIDCaptureCompleteCallback;
import com.pelnenor.captureutils.rfid.fragment.RFIDCaptureDialogFragment;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.DeviceData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.ScheduleFilterData;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.MenuItemState;
import com.pelnenor.commonutils.bo.view.MenuItemType;
import com.pelnenor.commonutils.bo.view.NavigationData;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.DownloadUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.GsonHelper;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.OauthUserRoles;
import com.pelnenor.commonutils.view.SyncProgressData;
import com.pelnenor.commonutils.viewmodel.ExternalExecutableViewModel;
import com.pelnenor.ncheck.R;
import com.pelnenor.webcontrolpanelutil.fragment.WebViewFragment;
import com.pelnenor.webcontrolpanelutil.util.CustomTabUtil;
import com.pelnenor.webcontrolpanelutil.util.WebViewResetState;

import org.json.JSONObject;

/**
 * Acts as the result receiver for every capture dialog that is given this instance, so all
 * hardware results funnel through the callback methods below into page functions.
 */
public class VisitorWebViewFragment extends WebViewFragment implements BiometricCaptureCompleteCallback, BarcodeCaptureCompleteCallback, RFIDCaptureCompleteCallback, CameraCaptureCompleteCallback {

    private static final String LOG_TAG = VisitorWebViewFragment.class.getSimpleName();

    /**
     * Each dialog field keeps the last instance shown so closeCapturingViews can dismiss it; a
     * field stays non-null after its dialog closes, which is why visibility is checked before
     * dismissing.
     */
    private RFIDCaptureDialogFragment mRfidDialogFragment = null;
    private CameraCapturingDialogFragment mBarcodeCaptureDialog = null;
    private FingerprintCaptureDialog mFingerDialogFragment = null;
    private IrisCaptureDialog mIrisDialogFragment = null;
    private BiometricFaceCaptureOldDialogFragment mBiometricFaceCaptureOldDialogFragment = null;
    private BiometricFaceCaptureDialogFragment mBiometricFaceCaptureDialogFragment = null;
    private CameraCaptureDialogFragment mCameraCapturingDialog = null;
    /**
     * Both launchers are assigned in onViewCreated, so captureVideo and executeExternalExe rely on
     * the view having been created before the page calls them.
     */
    private ActivityResultLauncher videoCaptureResultLauncher;
    private ActivityResultLauncher externalExecutableResultLauncher;
    private static final int REQUEST_VIDEO_CAPTURE = 1;
    /**
     * Image handed in by the second newInstance; it is sent to the page through
     * uploadBiometricImage when a page loads that is neither the control panel nor the login page.
     * It is a plain field rather than an argument, so a fragment rebuilt by the system from its
     * arguments has it null.
     */
    private byte[] mCapturedImage;
    /**
     * Read by the page through closeWebViewOnCompleted; stays false unless
     * setCloseWebViewOnCompleted is called.
     */
    private boolean mCloseWebViewOnComplete = false;
    /**
     * Filters the page fetches as JSON through getScheduleFiltersFromClient; like mCapturedImage
     * it lives only in this instance and not in the arguments Bundle.
     */
    private ScheduleFilterData mScheduleFilterData;
    protected RecentEventViewModel mRecentEventViewModel;
    private ExternalExecutableViewModel mExternalExecutableViewModel;

    @Override
    protected void setJavascriptInterface() {
        // Only the public methods marked @JavascriptInterface on this object are reachable from
        // page script. The name "callbackObj" must match the name that the wrappers in
        // registerClientToWebViewCallbacks call.
        JavaScriptInterface javaScriptInterface = new JavaScriptInterface();
        mFragmentWebViewBinding.webView.addJavascriptInterface(javaScriptInterface, "callbackObj");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Shared among all fragments for the entire activity, and will keep the same instance across fragments
        mRecentEventViewModel = new ViewModelProvider(requireActivity()).get(RecentEventViewModel.class);
        // Scoped to this fragment rather than the activity, so each fragment instance gets its own
        // executable runner, and it is cleared when the fragment is destroyed.
        mExternalExecutableViewModel = new ViewModelProvider(this).get(ExternalExecutableViewModel.class);

    }

    @Override
    public void onRFIDCapture(String pContent) {
        // Null content is dropped silently; the page gets no call in that case.
        if (pContent != null) {
            // JSONObject.quote wraps the content in double quotes and escapes quotes, backslashes
            // and control characters, so arbitrary tag text becomes a valid JavaScript string
            // literal instead of breaking the script.
            mFragmentWebViewBinding.webView.evaluateJavascript("javascript:readDataFromClientReturn(\"rfid\"," + JSONObject.quote(pContent) + ")",
                    value -> LoggerUtil.log(LOG_TAG, "Callback value: " + pContent));
        }
    }

    @Override
    public void onBarcodeCapture(String pText) {
        // Same path as RFID: the page receives readDataFromClientReturn with "barcode" as the
        // source name, so one page function serves both readers.
        if (pText != null) {
            mFragmentWebViewBinding.webView.evaluateJavascript("javascript:readDataFromClientReturn(\"barcode\"," + JSONObject.quote(pText) + ")",
                    value -> LoggerUtil.log(LOG_TAG, "Callback value: " + pText));
        }
    }

    @Override
    public void onCameraCaptureComplete(byte[] pImage) {
        // NO_WRAP keeps the Base64 text on one line; line breaks would end the JavaScript string
        // literal it is placed in. The Base64 alphabet has no quote characters, so it can be
        // embedded without escaping.
        String base64Image = Base64.encodeToString(pImage, Base64.NO_WRAP);
        // evaluateJavascript must run on the UI thread, so the call is posted there whichever
        // thread delivers the capture result; getActivity() must still be attached at that point.
        getActivity().runOnUiThread(() -> mFragmentWebViewBinding.webView.evaluateJavascript("javascript:resultFunction(\"" + base64Image + "\")",
                value -> LoggerUtil.log(LOG_TAG, "Callback value: " + value)));
    }

    @Override
    public void onCameraCaptureDismiss() {

    }

    /**
     * Dismisses every capture dialog that is currently showing. RFID, fingerprint and iris dialogs
     * live in the activity's fragment manager and the others in this fragment's child manager, and
     * dismiss() handles both.
     */
    private void closeCapturingViews() {
        if (mRfidDialogFragment != null && mRfidDialogFragment.isVisible()) {
            mRfidDialogFragment.dismiss();
        }
        if (mFingerDialogFragment != null && mFingerDialogFragment.isVisible()) {
            mFingerDialogFragment.dismiss();
        }
        if (mIrisDialogFragment != null && mIrisDialogFragment.isVisible()) {
            mIrisDialogFragment.dismiss();
        }
        if (mBiometricFaceCaptureDialogFragment != null && mBiometricFaceCaptureDialogFragment.isVisible()) {
            mBiometricFaceCaptureDialogFragment.dismiss();
        }
        if (mBiometricFaceCaptureOldDialogFragment != null && mBiometricFaceCaptureOldDialogFragment.isVisible()) {
            mBiometricFaceCaptureOldDialogFragment.dismiss();
        }
        if (mBarcodeCaptureDialog != null && mBarcodeCaptureDialog.isVisible()) {
            mBarcodeCaptureDialog.dismiss();
        }
        if (mCameraCapturingDialog != null && mCameraCapturingDialog.isVisible()) {
            mCameraCapturingDialog.dismiss();
        }
    }

    @Override
    public void onBiometricCaptureCompleteCallback(BiometricType pBiometricType, byte[] pBiometric,
                                                   byte[] pImage) {
        // Template and image are encoded separately and passed as the second and third arguments
        // of clientCallback. The first argument is the BiometricType's string form, so the page
        // can tell a fingerprint from an iris or face result.
        final String base64Template = Base64.encodeToString(pBiometric, Base64.NO_WRAP);
        final String base64Image = Base64.encodeToString(pImage, Base64.NO_WRAP);
        getActivity().runOnUiThread(() -> mFragmentWebViewBinding.webView.evaluateJavascript("javascript:clientCallback(\"" + pBiometricType + "\",\"" + base64Template + "\",\"" + base64Image + "\")",
                value -> LoggerUtil.log(LOG_TAG, "Callback value: " + value)));
    }

    @Override
    public void onBiometricCaptureDismiss(BiometricType pBiometricType) {

    }

    /**
     * Methods here are invoked by the WebView from page script on a WebView worker thread, not the
     * main thread. Overloads are told apart only by how many arguments the script passes.
     */
    private class JavaScriptInterface {

        JavaScriptInterface() {
            // Empty
        }

        @JavascriptInterface
        public void readRFID() {
            // A leftover dialog with the same tag is removed first so repeated calls from the page
            // do not stack RFID dialogs. Both the removal and show() are asynchronous commits, and
            // they run in that order.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("RFIDCaptureDialogFragmentID");
            if (fragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

            // Passes this fragment as the RFID callback, so a read tag arrives in onRFIDCapture.
            // The empty title and the default hint string are used when the page gives no guidance
            // text.
            mRfidDialogFragment = RFIDCaptureDialogFragment.newInstance(VisitorWebViewFragment.this, "", getString(R.string.scan_rfid_hint));
            mRfidDialogFragment.show(getActivity().getSupportFragmentManager(), "RFIDCaptureDialogFragmentID");
        }

        @JavascriptInterface
        public void readRFIDWithGuidance(String title, String hint) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("RFIDCaptureDialogFragmentID");
            if (fragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

            mRfidDialogFragment = RFIDCaptureDialogFragment.newInstance(VisitorWebViewFragment.this, title, hint);
            mRfidDialogFragment.show(getActivity().getSupportFragmentManager(), "RFIDCaptureDialogFragmentID");
        }

        @JavascriptInterface
        public void readBarcode() {
            // Stream capture with image capture off makes the camera dialog decode barcodes
            // continuously. Results come back through onBarcodeCapture because barcodeInstance
            // receives this fragment.
            Bundle args = new Bundle();
            args.putBoolean(getString(R.string.image_capture), false);
            args.putBoolean(getString(R.string.stream_capture), true);
            args.putString(getString(R.string.peripheral_type), IdDataSubType.BARCODE.toString());
            args.putString(getString(R.string.dialog_title), "");
            args.putString(getString(R.string.dialog_hint), "");
            mBarcodeCaptureDialog = CameraCapturingDialogFragment.barcodeInstance(VisitorWebViewFragment.this, args);
            // Shown in the child fragment manager with no prior removal, unlike the scanner
            // dialogs, so closeCapturingViews finds it through the field rather than by tag.
            mBarcodeCaptureDialog.show(getChildFragmentManager(), CameraCapturingDialogFragment.TAG);
        }

        @JavascriptInterface
        public void readBarcodeWithGuidance(String title, String hint) {
            Bundle args = new Bundle();
            args.putBoolean(getString(R.string.image_capture), false);
            args.putBoolean(getString(R.string.stream_capture), true);
            args.putString(getString(R.string.peripheral_type), IdDataSubType.BARCODE.toString());
            args.putString(getString(R.string.dialog_title), title);
            args.putString(getString(R.string.dialog_hint), hint);
            mBarcodeCaptureDialog = CameraCapturingDialogFragment.barcodeInstance(VisitorWebViewFragment.this, args);
            mBarcodeCaptureDialog.show(getChildFragmentManager(), CameraCapturingDialogFragment.TAG);
        }

        @JavascriptInterface
        public void captureFace() {
            Bundle args = new Bundle();
            args.putBoolean(getString(R.string.image_capture), false);
            args.putBoolean(getString(R.string.stream_capture), true);
            args.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
            args.putString(getString(R.string.dialog_title), "");
            args.putString(getString(R.string.dialog_hint), getString(R.string.face_capture_hint));
            args.putBoolean(getString(R.string.show_capture_button), true);

            // The rotation setting picks between two face dialog implementations with the same
            // arguments; only the chosen one's field is updated, and the other keeps any earlier
            // instance.
            if (AppSettings.isRotationSettingsEnabled(getActivity())) {
                mBiometricFaceCaptureOldDialogFragment = BiometricFaceCaptureOldDialogFragment.newInstance(args);
                mBiometricFaceCaptureOldDialogFragment.show(getChildFragmentManager(), BiometricFaceCaptureOldDialogFragment.TAG);
            } else {
                mBiometricFaceCaptureDialogFragment = BiometricFaceCaptureDialogFragment.newInstance(args);
                mBiometricFaceCaptureDialogFragment.show(getChildFragmentManager(), BiometricFaceCaptureDialogFragment.TAG);
            }

            LoggerUtil.log(LOG_TAG, "captureFace" + mFragmentWebViewBinding.webView.hashCode());
        }

        @JavascriptInterface
        public void captureFace(String title, String hint) {
            LoggerUtil.log(LOG_TAG, "captureFace called");
        }

        @JavascriptInterface
        public void captureFaceWithGuidance(String title, String hint) {
            // Same as captureFace() except that the page supplies the title and hint, for example
            // a title of "Take photo" and a hint of "Look at the camera" instead of an empty title
            // and the default hint.
            Bundle args = new Bundle();
            args.putBoolean(getString(R.string.image_capture), false);
            args.putBoolean(getString(R.string.stream_capture), true);
            args.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
            args.putString(getString(R.string.dialog_title), title);
            args.putString(getString(R.string.dialog_hint), hint);
            args.putBoolean(getString(R.string.show_capture_button), true);

            if (AppSettings.isRotationSettingsEnabled(getActivity())) {
                mBiometricFaceCaptureOldDialogFragment = BiometricFaceCaptureOldDialogFragment.newInstance(args);
                mBiometricFaceCaptureOldDialogFragment.show(getChildFragmentManager(), BiometricFaceCaptureOldDialogFragment.TAG);
            } else {
                mBiometricFaceCaptureDialogFragment = BiometricFaceCaptureDialogFragment.newInstance(args);
                mBiometricFaceCaptureDialogFragment.show(getChildFragmentManager(), BiometricFaceCaptureDialogFragment.TAG);
            }

            LoggerUtil.log(LOG_TAG, "captureFace" + mFragmentWebViewBinding.webView.hashCode());
        }

        @JavascriptInterface
        public void captureVideo() {
            Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // resolveActivity returns null when no installed app handles video capture; launching
            // then would throw, so the user sees an error toast instead.
            if (videoCaptureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                videoCaptureResultLauncher.launch(videoCaptureIntent);
            } else {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, "Failed to capture video", getActivity());
            }
        }

        @JavascriptInterface
        public void captureImage() {
            // Single-shot image mode, the reverse of the streaming flags, with a visible capture
            // button. faceInstance gets this fragment as callback, so the photo returns through
            // onCameraCaptureComplete to the page's resultFunction.
            Bundle args = new Bundle();
            args.putBoolean(getString(R.string.image_capture), true);
            args.putBoolean(getString(R.string.stream_capture), false);
            args.putString(getString(R.string.peripheral_type), IdDataSubType.FACE.toString());
            args.putString(getString(R.string.dialog_title), "");
            args.putString(getString(R.string.dialog_hint), "");
            args.putBoolean(getString(R.string.show_capture_button), true);
            mCameraCapturingDialog = CameraCapturingDialogFragment.faceInstance(VisitorWebViewFragment.this, args);
            mCameraCapturingDialog.show(getChildFragmentManager(), CameraCapturingDialogFragment.TAG);
        }

        @JavascriptInterface
        public void captureFinger() {
            // Same remove-then-show pattern as readRFID, keyed by the fingerprint dialog tag in
            // the activity's fragment manager; results return through
            // onBiometricCaptureCompleteCallback.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("FingerCaptureDialogFragmentID");
            if (fragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

            mFingerDialogFragment = FingerprintCaptureDialog.newInstance(VisitorWebViewFragment.this,"", getString(R.string.put_finger_on_the_scanner));
            mFingerDialogFragment.show(getActivity().getSupportFragmentManager(), "FingerCaptureDialogFragmentID");
        }

        @JavascriptInterface
        public void captureFingerWithGuidance(String title, String hint) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("FingerCaptureDialogFragmentID");
            if (fragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

            mFingerDialogFragment = FingerprintCaptureDialog.newInstance(VisitorWebViewFragment.this, title, hint);
            mFingerDialogFragment.show(getActivity().getSupportFragmentManager(), "FingerCaptureDialogFragmentID");
        }

        @JavascriptInterface
        public void captureIris() {
            // Same remove-then-show pattern for the iris dialog; its result also goes to
            // clientCallback, with the iris BiometricType as the first argument.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("IrisCaptureDialogFragmentID");
            if (fragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

            mIrisDialogFragment = IrisCaptureDialog.newInstance(VisitorWebViewFragment.this,"",  getString(R.string.put_iris_on_the_scanner));
            mIrisDialogFragment.show(getActivity().getSupportFragmentManager(), "IrisCaptureDialogFragmentID");
        }

        @JavascriptInterface
        public void captureIrisWithGuidance(String title, String hint) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("IrisCaptureDialogFragmentID");
            if (fragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }

            mIrisDialogFragment = IrisCaptureDialog.newInstance(VisitorWebViewFragment.this, title,  hint);
            mIrisDialogFragment.show(getActivity().getSupportFragmentManager(), "IrisCaptureDialogFragmentID");
        }

        @JavascriptInterface
        public String getDeviceProperties() {
            // Device data is only returned when the kiosk mode URL setting does not begin with
            // "http"; otherwise the page receives an empty string and gets no device, settings or
            // person data.
            if (!DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_URL).startsWith("http")) {
                DeviceData deviceData = new DeviceData();
                deviceData.device = DeviceSettings.getDevice("6.4.0.818");
                deviceData.deviceSettings = DeviceSettings.getDeviceSettings();
                deviceData.locale = getResources().getConfiguration().locale.getLanguage().toLowerCase();
                // On a compatible server the person comes from the signed-in user held in the
                // shared device view model and may be null; otherwise the stored attendant from
                // AppSettings is used.
                if (CustomTabUtil.isServerCompatible()){
                    deviceData.person = mDeviceViewModel.mNCheckUserDetailView != null ? mDeviceViewModel.mNCheckUserDetailView.getUser() : null;
                } else {
                    deviceData.person = AppSettings.getAttendant(getActivity());
                }
                // This Gson builder omits byte-array fields, so any binary data in the device or
                // person objects is not serialized into the JSON given to the page.
                return GsonHelper.getBuilderWithoutByteArray().create().toJson(deviceData);
            }
            return "";
        }

        @JavascriptInterface
        public boolean downloadFromClient(byte[] pdf, String name) {
            // A null extension is passed, so the file is saved under the given name alone; the
            // boolean result goes back to the page to report whether saving worked.
            return DownloadUtil.saveToDownloadFolder(getActivity(), pdf, name, null);
        }

        @JavascriptInterface
        public boolean downloadReportFromClient(byte[] content, String name, String fileExtension) {
            return DownloadUtil.saveToDownloadFolder(getActivity(), content, name, fileExtension);
        }

        @JavascriptInterface
        public void closeCaptureCode() {
            // Both close paths check callback because onDestroy clears it, and a page call can
            // still arrive after that.
            if (callback != null) {
                callback.onLogoutWebview();
            }
        }

        @JavascriptInterface
        public boolean closeWebViewOnCompleted() {
            return mCloseWebViewOnComplete;
        }

        @JavascriptInterface
        public void closeEmbeddedBrowser(String message) {
            // A non-empty message is shown as an error toast before the host is asked to end the
            // web view, so the user sees why the browser closed.
            if (message != null && !message.isEmpty()) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, message, getActivity());
            }
            if (callback != null) {
                callback.onTerminateWebView();
            }
        }

        @JavascriptInterface
        public void redirectToApp() {
            // Ends the web session with the host and drops attendant status before clear() resets
            // this fragment's web view.
            if (callback != null) {
                callback.onLogoutWebview();
                callback.updateAttendant(false);
            }
            clear();
        }

        @JavascriptInterface
        public void setOauthUserRoles(String oauthUserRoles) {
            if (oauthUserRoles != null) {
                // Roles are only processed while the view model is in attendant mode; null input
                // or non-attendant mode makes the call do nothing, including the logout in the
                // finally block.
                if (mWebViewViewModel.isAttendant()) {
                    try {
                        OauthUserRoles roles = GsonHelper.getBuilder().create().fromJson(oauthUserRoles, OauthUserRoles.class);

                        // The raw JSON is saved before the person and role fields are read, so if
                        // reading them throws, the stored OAuth text stays while person and mode
                        // are reset in the catch block.
                        AppSettings.setAttendantOauthInfo(getActivity(), oauthUserRoles);
                        AppSettings.setAttendant(getActivity(), roles.getPerson());
                        AppSettings.setAttendantMode(getActivity(), roles.getCurrentRole());

                        // The attendant flag sent to the host is read back from AppSettings after
                        // saving the role, so it reflects whatever AppSettings.isAttendant decides
                        // for the stored mode.
                        if (AppSettings.isAttendant(getActivity())) {
                            if (callback != null) {
                                callback.updateAttendant(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.updateAttendant(false);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or storage failure resets the mode and person and tells the
                        // host the user is no longer an attendant.
                        AppSettings.setAttendantMode(getActivity(), "");
                        AppSettings.setAttendant(getActivity(), null);
                        if (callback != null) {
                            callback.updateAttendant(false);
                        }
                        e.printStackTrace();
                    } finally {
                        // Runs whether parsing worked or failed: when this view was opened as a
                        // login request, it is closed once the roles have been handled.
                        if (mWebViewViewModel.isLoginRequest()) {
                            if (callback != null) {
                                callback.onLogoutWebview();
                            }
                        }
                    }
                }
            }
        }

        @JavascriptInterface
        public void logout() {
            // Passing null means no completion callback; cookie removal runs asynchronously, so it
            // may still be in progress when the session values below are cleared.
            CookieManager.getInstance().removeAllCookies(null);
            AppSettings.setAttendantMode(getActivity(), "");
            AppSettings.setAttendant(getActivity(), null);
            AppSettings.setAttendantOauthInfo(getActivity(), null);
            // Clearing the XSRF token and session id along with the attendant data leaves no
            // stored credentials for later requests.
            AppSettings.setXSRFToken(getActivity(), "");
            AppSettings.setJSessionId(getActivity(), "");

            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.successfully_log_out, getActivity());

            if (callback != null) {
                callback.onLogoutWebview();
                callback.updateAttendant(false);
            }
            // Runs after the host callbacks so the web view is fully reset (WebViewResetState.ALL)
            // once the host has been told of the logout.
            mWebViewViewModel.clearWebView(WebViewResetState.ALL);

        }

        @JavascriptInterface
        public String getScheduleFiltersFromClient() {
            // Returns null to the page when no filters were supplied, which the page receives as
            // null rather than an empty object.
            if (mScheduleFilterData != null) {
                String gson = GsonHelper.getBuilderWithoutByteArray().create().toJson(mScheduleFilterData);
                return gson;
            } else return null;
        }

        @JavascriptInterface
        public void logMessage(String message, String tag){
            LoggerUtil.log(LOG_TAG, "logMessage called");
        }
        @JavascriptInterface
        public void executeExternalExe(String command, String variables){

            // The launcher registered in onViewCreated is passed along so the view model can start
            // the external activity; the launcher's handler in onViewCreated receives the result.
            mExternalExecutableViewModel.runExternalExecutableForBookingAsync(command, variables, externalExecutableResultLauncher);
        }

        @JavascriptInterface
        public void openDocumentation(String link) {
            if (link != null) {
                String remoteUrl = AppSettings.getRemoteURL(getActivity());
                String baseUrl = "https://" + remoteUrl;
                String url = baseUrl + "/" + link;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }
        @JavascriptInterface
        public void openSectionFromDocumentation(String link){
            // Builds the same URL as openDocumentation and opens it the same way, so a section
            // link must already carry its own path or anchor.
            if (link != null) {
                String remoteUrl = AppSettings.getRemoteURL(getActivity());
                String baseUrl = "https://" + remoteUrl;
                String url = baseUrl + "/" + link;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }


    }

    /**
     * Builds the arguments the base WebViewFragment reads: URL type, app version and attendant
     * mode. APPOINTMENT_ID is only added when an id is given, so an absent key means no
     * appointment.
     */
    public static VisitorWebViewFragment newInstance(int pUrlType, boolean isAttendant, Long appointmentId) {
        VisitorWebViewFragment fragment = new VisitorWebViewFragment();
        final Bundle args = new Bundle();
        args.putInt("URL_TYPE", pUrlType);
        args.putString("APP_VERSION", "6.4.0.818");
        args.putBoolean(ATTENDANT_MODE, isAttendant);
        if(appointmentId != null) {
            args.putLong("APPOINTMENT_ID",appointmentId);
        }
        // Both fields are null for this factory, so no image upload happens and
        // getScheduleFiltersFromClient returns null.
        fragment.mCapturedImage = null;
        fragment.mScheduleFilterData = null;
        fragment.setArguments(args);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Re-enables the five main menu items that the registration kiosk view disables. This runs
        // for every URL type, so they are enabled after any instance's view is destroyed.
        mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{new MenuItemState(MenuItemType.SWITCH_CAMERA, true),
                new MenuItemState(MenuItemType.SELECT_RESOLUTION, true),
                new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, true),
                new MenuItemState(MenuItemType.REGISTRATION_KIOSK, true),
                new MenuItemState(MenuItemType.CONTROL_PANEL, true)});
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing callback keeps late calls from the page from reaching a host that has finished
        // with this fragment; every use of callback here checks for null.
        callback = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 46: registration kiosk, 45: appointment details
        if (mWebViewViewModel.getUrlType() == 46) {

            // Disables camera switching, resolution, recent events, kiosk and control panel menu
            // items while this page is shown; onDestroyView turns them back on.
            mDeviceViewModel.updateMainMenuItemStates(new MenuItemState[]{new MenuItemState(MenuItemType.SWITCH_CAMERA, false),
                    new MenuItemState(MenuItemType.SELECT_RESOLUTION, false),
                    new MenuItemState(MenuItemType.SEE_RECENT_EVENTS, false),
                    new MenuItemState(MenuItemType.REGISTRATION_KIOSK, false),
                    new MenuItemState(MenuItemType.CONTROL_PANEL, false)});
            // The title is shown only when identify person types is set and non-zero; a null or 0
            // setting hides it.
            boolean isTitleVisible = DeviceSettings.getIdentifyPersonTypes() != null && DeviceSettings.getIdentifyPersonTypes() != 0;
            NavigationData navigationData = new NavigationData(isTitleVisible, getString(R.string.registration_kiosk), false, null);
            mDeviceViewModel.navigationButtonChangeListenerLiveData.setValue(navigationData);

            // Observed with the view's lifecycle so the observer stops when the view is destroyed.
            // A close event pops one entry from the parent's child back stack, and only when a
            // parent fragment exists.
            mDeviceViewModel.closeChildFragmentLiveData.observe(getViewLifecycleOwner(), event -> {
                if (event != null && getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().popBackStack();
                }
            });

        } else if (mWebViewViewModel.getUrlType() == 45) {
            mFragmentWebViewBinding.viewAppBar.topAppBar.setTitle(R.string.appointment_details);
            mFragmentWebViewBinding.viewAppBar.topAppBar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24);
            mFragmentWebViewBinding.viewAppBar.topAppBar.setTitleCentered(false);
            // The back icon is tinted with the theme's on-background colour after it is set, since
            // getNavigationIcon returns null before an icon is assigned.
            Drawable upArrow = mFragmentWebViewBinding.viewAppBar.topAppBar.getNavigationIcon();
            if (upArrow != null) {
                upArrow.setColorFilter(getResources().getColor(R.color.md_theme_onBackground), PorterDuff.Mode.SRC_ATOP);
            }
            // In this mode the app bar back arrow ends the web session through the host instead of
            // popping a back stack.
            mFragmentWebViewBinding.viewAppBar.topAppBar.setNavigationOnClickListener(v -> {
                if (callback != null) {
                    callback.onLogoutWebview();
                }
            });
        }
        externalExecutableResultLauncher = registerForActivityResult(new StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                result.getData();
            }
        });
        // Drives the sync banner: hidden when the event is null, the sync is complete or progress
        // is missing; otherwise it is shown with a percentage.
        mDeviceViewModel.syncProgressChangeListenerLiveData.observe(getViewLifecycleOwner(), event -> {
            if (event != null) {
                SyncProgressData data = event;
                if (data.isSyncCompleted() || data.getProgress() == null) {
                    mFragmentWebViewBinding.viewSync.viewSync.setVisibility(View.GONE);
                } else {
                    if (data.getProgress() == null) {
                        mFragmentWebViewBinding.viewSync.txtSyncProgress.setText("");
                    } else {
                        int progress = data.getProgress();
                        // Values over 100 are capped, so a reported 130 is shown as 100 in the
                        // sync_progress text.
                        if (progress > 100) {
                            progress = 100;
                        }
                        String syncProgressText = getString(R.string.sync_progress, String.valueOf(progress));
                        mFragmentWebViewBinding.viewSync.txtSyncProgress.setText(syncProgressText);
                    }
                    mFragmentWebViewBinding.viewSync.viewSync.setVisibility(View.VISIBLE);
                }

            } else {
                mFragmentWebViewBinding.viewSync.viewSync.setVisibility(View.GONE);
            }
        });
        videoCaptureResultLauncher = registerForActivityResult(
                new StartActivityForResult(),
                result -> {
                }
        );

    }

    @Override
    public void refreshWebView() {
        // Open capture dialogs are dismissed first so none of them delivers a result into the
        // reloaded page.
        closeCapturingViews();
        refreshPage();
    }

    @Override
    protected void registerClientToWebViewCallbacks(String currentUrl, String remoteUrl) {

        // The control panel match is exact, so a control panel URL with a trailing slash or query
        // string falls through to the last branch and gets the other set of wrappers.
        if (currentUrl.equals("https://" + remoteUrl + "/controlpanel")) {

            // Each javascript: URL runs a snippet that sets a function on window.callbackObj which
            // forwards to the injected bridge object, so page code can call these names as
            // functions.
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFinger = function(){callbackObj.captureFinger()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureImage = function(){callbackObj.captureImage()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureVideo = function(){callbackObj.captureVideo()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFace = function(){callbackObj.captureFace()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFaceWithGuidance = function(title, hint){callbackObj.captureFaceWithGuidance(title, hint)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureIris = function(){callbackObj.captureIris()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.readBarcode = function(){callbackObj.readBarcode()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.readRFID = function(){callbackObj.readRFID()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.downloadFromClient = function(bytes, fileName){return  callbackObj.downloadFromClient(bytes, fileName)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.downloadReportFromClient = function(bytes, fileName, fileType){return  callbackObj.downloadReportFromClient(bytes, fileName, fileType)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.openDocumentation = function(url){return  callbackObj.openDocumentation(url)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.openSectionFromDocumentation = function(url){return  callbackObj.openSectionFromDocumentation(url)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.saveTicket = function(bytes, model){return  callbackObj.saveTicket(bytes, model)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.logMessage = function(str, str2){return callbackObj.logMessage(str, str2)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.setOauthUserRoles = function(str){return callbackObj.setOauthUserRoles(str)}");

        } else if (currentUrl.startsWith("https://" + remoteUrl + "/login")) {
            // The login page gets only redirectToApp, so the capture and device functions are not
            // set up as wrappers there.
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.redirectToApp = function(){callbackObj.redirectToApp()}");

        } else {
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.getDeviceProperties = function(){return callbackObj.getDeviceProperties()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureCode = function(){callbackObj.captureCode()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFace = function(){callbackObj.captureFace()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFaceWithGuidance = function(title, hint){callbackObj.captureFaceWithGuidance(title, hint)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.closeWebViewOnCompleted = function(){return callbackObj.closeWebViewOnCompleted()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.closeEmbeddedBrowser = function(message){callbackObj.closeEmbeddedBrowser(message)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureFinger = function(){callbackObj.captureFinger()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureImage = function(){callbackObj.captureImage()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.captureVideo = function(){callbackObj.captureVideo()}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.logMessage = function(str, str2){return callbackObj.logMessage(str, str2)}");
            mFragmentWebViewBinding.webView.loadUrl("javascript:window.callbackObj.executeAPI = function(str, str2, str3, bool){return callbackObj.executeAPI(str,str2, str3, bool)}");
            // The image supplied at creation is sent again after each matching page load, because
            // this check runs every time wrappers are registered and the field is never cleared.
            if (mCapturedImage != null) {
                final String base64Image = Base64.encodeToString(mCapturedImage, Base64.NO_WRAP);
                getActivity().runOnUiThread(() -> mFragmentWebViewBinding.webView.evaluateJavascript("javascript:uploadBiometricImage(\"" + base64Image + "\")",
                        value -> LoggerUtil.log(LOG_TAG, "uploadBiometricImage value: " + value)));
            }
        }
    }

    public void setCloseWebViewOnCompleted(boolean isCloseWebViewOnCompleted) {
        // Call before the page asks closeWebViewOnCompleted; the page reads the value only when it
        // calls.
        mCloseWebViewOnComplete = isCloseWebViewOnCompleted;
    }

    /**
     * Used when the page needs a captured image or schedule filters; attendant mode is always
     * false and no appointment id is set.
     */
    public static VisitorWebViewFragment newInstance(int pUrlType, byte[] pImage, ScheduleFilterData scheduleFilterData) {
        VisitorWebViewFragment fragment = new VisitorWebViewFragment();
        final Bundle args = new Bundle();
        args.putInt("URL_TYPE", pUrlType);
        args.putString("APP_VERSION", "6.4.0.818");
        args.putBoolean(ATTENDANT_MODE, false);

        fragment.setArguments(args);

        // The image and filters go into fields rather than the arguments, so they do not survive
        // the system rebuilding the fragment from its Bundle.
        fragment.mCapturedImage = pImage;
        fragment.mScheduleFilterData = scheduleFilterData;
        fragment.setArguments(args);
        return fragment;
    }
}
