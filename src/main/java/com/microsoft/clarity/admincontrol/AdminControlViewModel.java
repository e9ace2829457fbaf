package com.microsoft.clarity.admincontrol;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.microsoft.clarity.adminmenu.CapturedBiometric;
import com.pelnenor.commonutils.bo.BiometricType;

/**
 * The control panel's requests to its host activity (activity scope).
 */
public class AdminControlViewModel extends ViewModel {

    /**
     * The control-panel screens the menu opens.
     */
    public enum AdminMenuType {
        PEOPLE, ATTENDANCE, REPORT, PERIPHERALS, SETTINGS, ADMIN_TASKS
    }

    /**
     * true shows the control-panel menu, false the client screens.
     */
    public final MutableLiveData<Boolean> mControlPanelModeLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> mDbPasswordChangeLiveData = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, BiometricType>> mBiometricEnrollRequestLiveData = new MutableLiveData<>();
    public final MutableLiveData<CapturedBiometric> mCapturedBiometricLiveData = new MutableLiveData<>();
    public final MutableLiveData<AdminMenuType> mMenuSelectionLiveData = new MutableLiveData<>();
    private boolean mUnknownLicenseMode = false;

    public void setUnknownLicenseMode(boolean unknownLicenseMode) {
        mUnknownLicenseMode = unknownLicenseMode;
    }
}
