/*
 * Holds the LiveData that a capture screen observes: a public license-status pair, external
 * scanner feedback and captured biometric data. The feedback and data are read through getters and
 * written through setters that call setValue, so those setters must run on the main thread.
 */
package com.pelnenor.biometriccaptureutils.common.viewmodel;

import android.util.Pair;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.MutableLiveData;
import com.pelnenor.captureutils.scanner.bo.ExternalScannerFeedback;
import com.pelnenor.commonutils.bo.view.CapturedData;

public class BiometricCapturingViewModel extends ViewModel {

    public MutableLiveData<Pair> mLicenseStatusChangeListenerLiveData = new MutableLiveData<>();
    private MutableLiveData<ExternalScannerFeedback> mExternalScannerFeedbackLiveData = new MutableLiveData<ExternalScannerFeedback>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            // Clearing the value once no observer is active means an observer that becomes active
            // later does not get stale feedback from an earlier capture.
            setValue(null);
        }
    };
    private MutableLiveData<CapturedData> mBiometricDataLivedata = new MutableLiveData<CapturedData>() {
        @Override
        protected void onInactive() {
            super.onInactive();
            // Same reset as for scanner feedback, so old captured data is not delivered again.
            setValue(null);
        }
    };

    public MutableLiveData<CapturedData> getBiometricDataLivedata() {
        return mBiometricDataLivedata;
    }

    public MutableLiveData<ExternalScannerFeedback> getExternalScannerFeedbackLiveData() {
        return mExternalScannerFeedbackLiveData;
    }

    public void setBiometricDataLivedata(CapturedData biometricData) {
        mBiometricDataLivedata.setValue(biometricData);
    }

    public void setExternalScannerFeedbackLiveData(ExternalScannerFeedback externalScannerFeedback) {
        mExternalScannerFeedbackLiveData.setValue(externalScannerFeedback);
    }
}
