/*
 * Holds the state of a capture screen for its Android view: LiveData channels the view observes,
 * flags that together decide whether the next event may be handled, and Rx timer subscriptions.
 * Setters push values into their LiveData. setValue is used where the caller is on the main
 * thread, and postValue where it may not be, so the value reaches observers later on the main
 * thread. The liveness flow first emits a loading state and then, after a delay, a success
 * carrying the multiple-faces flag. Stopping the camera or clearing the model disposes the pending
 * timer.
 */
package com.pelnenor.commonutils.viewmodel;

import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public class CommonCapturingViewModel extends ViewModel {

    private static final String LOG_TAG = CommonCapturingViewModel.class.getSimpleName();

    public Application mApplication = null;

    public Bundle mRegisterEventDataBundle;

    public MutableLiveData<Boolean> mBiometricActivationChangeListenereLivedata = new MutableLiveData<>();
    public boolean mCapturingFromExternalApp;

    public boolean mStopCaptureSync;
    /**
     * These flags and the four below all start true, so a fresh model reports itself ready for the
     * next event.
     */
    public boolean notProcessingEvent = true;
    public boolean closeDialogNotActive = true;
    public boolean certificateAcceptDialogClosed = true;
    public boolean mAppointmentDialogForUnidentifiedVisitorClosed = true;
    public boolean mIsManualCapture = false;
    public boolean mSelfEnrollConfirmationClosed = true;
    /**
     * Starts true, so a first report of true notifies nobody, while a first report of false does.
     */
    private boolean mPreviousBiometricActivationStatus = true;
    private MutableLiveData mStartEventCaptureLiveData = new MutableLiveData();
    private MutableLiveData mDeviceSettingUpdateLiveData = new MutableLiveData();
    private MutableLiveData mIdentifyingTextVisibleStatusLiveData = new MutableLiveData();
    private MutableLiveData mBackPressedLiveData = new MutableLiveData();
    private MutableLiveData<Boolean> mAttendantLoggedinLiveData = new MutableLiveData<>();
    private MutableLiveData registrationInfoVisibleStateLivaData = new MutableLiveData();
    /**
     * When the last active observer goes away, the value is reset to a success with a null
     * payload. An observer that attaches again then sees a neutral result instead of a stale
     * loading state or an old face count.
     */
    private MutableLiveData onLivenessReadyLiveData = new MutableLiveData() {
        @Override
        protected void onInactive() {
            super.onInactive();
            setValue(new ObserverSuccess<>(null));
        }
    };
    private Disposable livenessCameraDisposable = null;
    private Disposable timerDisposable;

    /**
     * Null-safe, and skips subscriptions that are already disposed, so it can be called repeatedly
     * on the same field.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void deviceSettingsUpdated(boolean isSettingsUpdated) {
        mDeviceSettingUpdateLiveData.setValue(isSettingsUpdated);
    }

    public MutableLiveData<Boolean> getAttendantLoggedinLiveData() {
        return mAttendantLoggedinLiveData;
    }

    public MutableLiveData getBackPressedLiveData() {
        return mBackPressedLiveData;
    }

    public MutableLiveData<Boolean> getDeviceSettingUpdatedLiveData() {
        return mDeviceSettingUpdateLiveData;
    }

    public MutableLiveData getIdentifyingTextVisibleStatusLiveData() {
        return mIdentifyingTextVisibleStatusLiveData;
    }

    public MutableLiveData getOnLivenessReadyLiveData() {
        return onLivenessReadyLiveData;
    }

    public MutableLiveData getRegistrationInfoVisibleStateLivaData() {
        return registrationInfoVisibleStateLivaData;
    }

    public MutableLiveData getStartEventCaptureLiveData() {
        return mStartEventCaptureLiveData;
    }

    /**
     * All five flags must be true; any single open dialog or event still being processed blocks
     * the next event.
     */
    public boolean isReadyForNextEvent() {
        return notProcessingEvent && closeDialogNotActive && certificateAcceptDialogClosed && mAppointmentDialogForUnidentifiedVisitorClosed && mSelfEnrollConfirmationClosed;
    }

    @Override
    protected void onCleared() {
        // Disposing here stops a pending timer from writing into LiveData after the model has been
        // cleared.
        super.onCleared();
        disposeDisposable(livenessCameraDisposable);
        disposeDisposable(timerDisposable);
    }

    public void postBiometricLicenseActivationStatus(Boolean hasAnyActiveLicense) {
        if (hasAnyActiveLicense == null) return;
        // Compares by value after unboxing, so only a change notifies. For example, with the
        // previous value true, reporting false posts false and stores it, and reporting false
        // again posts nothing.
        if (hasAnyActiveLicense != mPreviousBiometricActivationStatus) {
            mBiometricActivationChangeListenereLivedata.postValue(hasAnyActiveLicense);
        }
        mPreviousBiometricActivationStatus = hasAnyActiveLicense;
    }

    public void setAttendantLoggedinLiveData(boolean flag) {
        // setValue is allowed only on the main thread, so calls from other threads fall back to
        // postValue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mAttendantLoggedinLiveData.setValue(flag);
        } else {
            mAttendantLoggedinLiveData.postValue(flag);
        }
    }

    public void setBackPressed(boolean isBackPressedPressed) {
        mBackPressedLiveData.setValue(isBackPressedPressed);
    }

    public void setBiometricLicenseActivationStatus(Boolean hasAnyActiveLicense) {
        if (hasAnyActiveLicense == null) return;
        if (hasAnyActiveLicense != mPreviousBiometricActivationStatus) {
            mBiometricActivationChangeListenereLivedata.setValue(hasAnyActiveLicense);
        }
        mPreviousBiometricActivationStatus = hasAnyActiveLicense;
    }

    public void setIdentifyingTextVisibleStatus(boolean isTextVisible) {
        mIdentifyingTextVisibleStatusLiveData.setValue(isTextVisible);
    }

    public void setRegistrationInfoVisibleStateLivaData(boolean visible, String userName) {
        // Ignores a request to show when the current pair is hidden and holds a different,
        // non-null name. From (false,"a"), calling (true,"b") is ignored, while (true,"a") or
        // (false,"b") is applied.
        if (registrationInfoVisibleStateLivaData.getValue() != null && ((Pair) registrationInfoVisibleStateLivaData.getValue()).getSecond() != null && !((String) ((Pair) registrationInfoVisibleStateLivaData.getValue()).getSecond()).equals(userName) && visible && !(Boolean) ((Pair) registrationInfoVisibleStateLivaData.getValue()).getFirst()) {
            return;
        }

        registrationInfoVisibleStateLivaData.setValue(new Pair(visible, userName));
    }

    public void startEventCapturing(ObserverResource<Void> observerResource) {
        mStartEventCaptureLiveData.setValue(observerResource);
    }

    public void startLivenessCamera(boolean hasMultipleFaces) {
        // Cancels any earlier timer so that a restarted camera cannot receive a stale success.
        disposeDisposable(timerDisposable);

        // Set synchronously with setValue, so this method must run on the main thread.
        this.onLivenessReadyLiveData.setValue(new ObserverLoading<>());

        // Reports liveness readiness after a three-second delay
        timerDisposable = io.reactivex.rxjava3.core.Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timer -> this.onLivenessReadyLiveData.postValue(new ObserverSuccess<>(hasMultipleFaces)));
    }

    public void stopLivenessCamera() {
        // Cancels only the pending success; the loading value stays until the observer goes
        // inactive.
        disposeDisposable(timerDisposable);
    }
}
