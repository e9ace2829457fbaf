package com.pelnenor.biometriccaptureutils.common.viewmodel;

import androidx.lifecycle.ViewModel;

import com.microsoft.clarity.n3.m;
import com.pelnenor.captureutils.scanner.bo.ExternalScannerFeedback;
import com.pelnenor.commonutils.bo.view.CapturedData;

public class BiometricCapturingViewModel extends ViewModel {

    public m mLicenseStatusChangeListenerLiveData = new m();
    /**
     * Each time onInactive runs, the value is reset to null after the superclass handling, so
     * earlier feedback is not held past that point.
     */
    private m mExternalScannerFeedbackLiveData = new m() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };
    /**
     * Reset to null on onInactive, the same way as the scanner feedback holder.
     */
    private m mBiometricDataLivedata = new m() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(null);
        }
    };

    public m getBiometricDataLivedata() {
        return mBiometricDataLivedata;
    }

    public m getExternalScannerFeedbackLiveData() {
        return mExternalScannerFeedbackLiveData;
    }

    public void setBiometricDataLivedata(CapturedData biometricData) {
        mBiometricDataLivedata.setValue(biometricData);
    }

    public void setExternalScannerFeedbackLiveData(ExternalScannerFeedback externalScannerFeedback) {
        mExternalScannerFeedbackLiveData.setValue(externalScannerFeedback);
    }
}
