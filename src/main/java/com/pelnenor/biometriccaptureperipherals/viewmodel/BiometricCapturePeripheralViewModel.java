/*
 * Holds the state of a biometric capture screen. It reads feature flags and an external user ID
 * from an Android Bundle. From device settings and VerificationDataUtil's mode it decides which
 * inputs the peripheral view offers and which guidance text to show, and publishes both through
 * two LiveData objects. updateAuthenticationMode also writes the static
 * VerificationDataUtil.isVerificationEnabled, while device synchronization runs on a single-thread
 * executor that onCleared shuts down.
 */
package com.pelnenor.biometriccaptureperipherals.viewmodel;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import com.pelnenor.biometriccaptureutils.R;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceNotRegisteredException;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.remote.DataServiceRemote;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class BiometricCapturePeripheralViewModel extends ViewModel {

    public boolean mSensorSuccess, mWaitingForSensorData;

    /**
     * Bundle keys read by setCaptureDeviceData; a key absent from a non-null Bundle reads as
     * false.
     */
    public static final String ENABLE_HAT_DETECTION_KEY = "ENABLE_HAT_DETECTION_KEY";
    public static final String ENABLE_MASK_DETECTION_KEY = "ENABLE_MASK_DETECTION_KEY";
    public static final String ENABLE_LIVENESS_KEY = "ENABLE_LIVENESS_KEY";
    public static final String ENABLE_IRIS_KEY = "ENABLE_IRIS_KEY";
    public static final String ENABLE_FINGER_KEY = "ENABLE_FINGER_KEY";

    /**
     * Runs updateDevice tasks one at a time in submission order.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Carries a string resource id for the guidance text, or -1 where updateAuthenticationMode
     * sets no resource.
     */
    private MutableLiveData<Integer> mCapturingGuidanceMessageLiveData = new MutableLiveData<>();
    /**
     * Declared raw but exposed as Pair<Boolean, Boolean>, so only such pairs may be set here.
     */
    private MutableLiveData mPeripheralViewStateLiveData = new MutableLiveData();

    public MutableLiveData<Integer> getCapturingGuidanceMessageLiveData() {
        return mCapturingGuidanceMessageLiveData;
    }

    /**
     * Bundle.getString with a default returns "" when the key is absent or not a string, so
     * together with the null check this never returns null.
     */
    public String getEmployeeIDFromExternalApp(Bundle extras, String key) {
        if (extras != null) {
            return extras.getString(key, "");
        }

        return "";
    }

    public MutableLiveData<Pair<Boolean, Boolean>> getPeripheralViewStateLiveData() {
        return mPeripheralViewStateLiveData;
    }

    /**
     * For example "E42" becomes three bytes of template data in the platform default charset,
     * tagged USER_ID; an empty ID gives null.
     */
    public EventIdData getUserIDFromExternalApp(Bundle extras, String key) {
        final String userIDForEvent = getEmployeeIDFromExternalApp(extras, key);
        if (userIDForEvent.length() > 0) {
            EventIdData eventId = new EventIdData();
            eventId.setTemplateData(userIDForEvent.getBytes());
            eventId.setIdDataSubType(IdDataSubType.USER_ID);
            eventId.setPeripheral(DeviceSettings.getPeripheral(IdDataSubType.USER_ID));
            return eventId;
        }

        return null;
    }

    private static final String LOG_TAG = BiometricCapturePeripheralViewModel.class.getSimpleName();

    static String getLogTag() {
        return LOG_TAG;
    }

    private boolean mEnableHatDetection;
    private boolean mEnableMaskDetection;
    private boolean mEnableIris;
    private boolean mEnableFinger;
    private boolean mEnableLiveness;

    public boolean isFingerSupport() {
        return mEnableFinger;
    }

    public boolean isHatDetectionSupport() {
        return mEnableHatDetection;
    }

    public boolean isIrisSupport() {
        return mEnableIris;
    }

    public boolean isLivenessSupport() {
        return mEnableLiveness;
    }

    public boolean ismEnableMaskDetection() {
        return mEnableMaskDetection;
    }

    /**
     * shutdown refuses new tasks, shutdownNow then interrupts a running updateDevice task and
     * drops queued ones, and the wait is capped at three seconds; an interrupt during the wait is
     * only logged.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        singleThreadExecutor.shutdown();
        singleThreadExecutor.shutdownNow();
        try {
            singleThreadExecutor.awaitTermination(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on onCleared: ", e);
        }
    }

    /**
     * With a Bundle, each flag takes its key's value; with no Bundle, every feature is enabled.
     */
    public void setCaptureDeviceData(Bundle extras) {
        if (extras != null) {
            mEnableHatDetection = extras.getBoolean(ENABLE_HAT_DETECTION_KEY);
            mEnableMaskDetection = extras.getBoolean(ENABLE_MASK_DETECTION_KEY);
            mEnableLiveness = extras.getBoolean(ENABLE_LIVENESS_KEY);
            mEnableIris = extras.getBoolean(ENABLE_IRIS_KEY);
            mEnableFinger = extras.getBoolean(ENABLE_FINGER_KEY);
        } else {
            mEnableLiveness = true;
            mEnableHatDetection = true;
            mEnableMaskDetection = true;
            mEnableIris = true;
            mEnableFinger = true;
        }
    }

    /**
     * Must run on the main thread because it uses LiveData.setValue; userID must be non-null.
     */
    public void updateAuthenticationMode(final String userID) {
        PeripheralConfiguration peripheralConfiguration = DeviceSettings.getPeripheralConfiguration();

        // A non-empty user ID in identification or verification mode offers the first input only,
        // clears guidance, turns verification off and skips the mode logic below.
        if(userID.length() > 0 && (VerificationDataUtil.isIdentification() || VerificationDataUtil.isVerification())) {
            mCapturingGuidanceMessageLiveData.setValue(-1);
            mPeripheralViewStateLiveData.setValue(new Pair(true, false));
            VerificationDataUtil.isVerificationEnabled = false;
            return;
        }

        // && binds tighter than ||, so this is manual events enabled AND ((premium AND
        // SELECT_START_BUTTON) OR CHECK_IN_CHECKOUT_SELECTION); e.g. "true", a non-premium app and
        // CHECK_IN_CHECKOUT_SELECTION give true. valueOf throws if the stored start type names no
        // constant.
        boolean isManualCaptureSelectButtonSelected = Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_MANUAL_EVENTS)) && (DeviceSettings.getApplicationType() == Application.PREMIUM &&
                SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START)) == SettingsKey.ManualCaptureStartTypes.SELECT_START_BUTTON ||
                SettingsKey.ManualCaptureStartTypes.valueOf(DeviceSettings.getDeviceSetting(SettingsKey.MANUAL_CAPTURE_START)) == SettingsKey.ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION);

        if(VerificationDataUtil.isIdentification()) {
            VerificationDataUtil.isVerificationEnabled = false;
            // With verify-on-duplicate set and VerificationDataUtil waiting, nothing is posted and
            // the view keeps its previous state.
            if (peripheralConfiguration.isVerifyOnDuplicate()) {
                if (!VerificationDataUtil.isWaiting()) {
                    mPeripheralViewStateLiveData.setValue(new Pair(true, false));
                    mCapturingGuidanceMessageLiveData.setValue(isManualCaptureSelectButtonSelected ? R.string.capturing : -1);
                }
            } else {
                mCapturingGuidanceMessageLiveData.setValue(isManualCaptureSelectButtonSelected ? R.string.capturing : -1);
                mPeripheralViewStateLiveData.setValue(new Pair(true, false));
            }
        }
        else if(VerificationDataUtil.isVerification()) {
            // While waiting nothing is posted; otherwise the capture-ID-first setting picks the
            // prompt and which of the two flags is true.
            VerificationDataUtil.isVerificationEnabled = true;
            if(!VerificationDataUtil.isWaiting()) {
                boolean isCaptureIdFirst = DeviceSettings.getPeripheralConfiguration().isCaptureIdFirst();
                if(isCaptureIdFirst) {
                    mCapturingGuidanceMessageLiveData.setValue(R.string.waiting_for_id);
                } else {
                    mCapturingGuidanceMessageLiveData.setValue(R.string.waiting_for_verification_data);
                }
                mPeripheralViewStateLiveData.setValue(new Pair(!isCaptureIdFirst, isCaptureIdFirst));
            }
        }
        else if(peripheralConfiguration.getAuthenticationMode() == PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID) {
            // Only BIOMETRIC_OR_ID sets both flags true; any other mode here posts (false, true).
            VerificationDataUtil.isVerificationEnabled = false;
            mPeripheralViewStateLiveData.setValue(new Pair(true, true));
            mCapturingGuidanceMessageLiveData.setValue(isManualCaptureSelectButtonSelected ? R.string.capturing : -1);
        }
        else {
            VerificationDataUtil.isVerificationEnabled = false;
            mPeripheralViewStateLiveData.setValue(new Pair(false, true));
            mCapturingGuidanceMessageLiveData.setValue(isManualCaptureSelectButtonSelected ? R.string.capturing : -1);
        }

        LoggerUtil.log(LOG_TAG, "Verification enabled: " + VerificationDataUtil.isVerificationEnabled);
    }

    /**
     * Returns at once; the Future is discarded, so outcomes show only in the local database and
     * the log.
     */
    public void updateDevice(Context context, String packageVersion) {
        singleThreadExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    Device device = DeviceSettings.getDevice(packageVersion);
                    // A configured remote URL selects the server sync; otherwise the offline data
                    // service updates the device.
                    if (AppSettings.getRemoteURL(context) != null) {
                        try {
                            NCheckResponse<Device> response = DataServiceRemote.syncDevice(device);
                            // The local copy is replaced only by a SUCCESS response carrying a
                            // device.
                            if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS && response
                                    .getReturnValue() != null) {
                                DataServiceLocal.updateDeviceToLocalDB(response.getReturnValue());
                            }
                        } catch (DeviceNotRegisteredException e) {
                            // An unregistered device is logged and the task ends normally.
                            LoggerUtil.log(getLogTag(), "Exception on updateDevice: ", e);
                        }
                    } else {
                        NCheckResponse<DeviceView> response = DataServiceOffline.updateDevice(device);
                        if (response != null) {
                            if (response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                                DeviceView deviceView = response.getReturnValue();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches every other exception, including failures in
                    // DeviceSettings.getDevice, so the task always completes with null.
                    LoggerUtil.log(getLogTag(), "Exception on updateDevice: ", e);
                }
                return null;
            }
        });
    }
}
