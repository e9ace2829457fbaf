package com.pelnenor.captureutils.common.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.IdDataSubType;

/**
 * Shared by a capture screen and its capture children (camera fragments, user-id dialog): a child
 * reports that its peripheral became ready or not ready, or that the user left power saving
 * mode; the screen observes both.
 */
public class PeripheralViewModel extends ViewModel {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<Pair<IdDataSubType, Boolean>> mPeripheralLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mPowerSavingModeLiveData = new MutableLiveData<>();

    public LiveData<Pair<IdDataSubType, Boolean>> getPeripheralLiveData() {
        return mPeripheralLiveData;
    }

    public LiveData<Boolean> getPowerSavingModeLiveData() {
        return mPowerSavingModeLiveData;
    }

    /**
     * Each report is delivered on the main thread, in order (postValue would keep only the last
     * of several reports).
     */
    public void setPeripheralLiveData(IdDataSubType idDataSubType, boolean isReady) {
        Pair<IdDataSubType, Boolean> state = new Pair<>(idDataSubType, isReady);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mPeripheralLiveData.setValue(state);
        } else {
            mMainHandler.post(() -> mPeripheralLiveData.setValue(state));
        }
    }

    /**
     * Power saving mode was left by the user: the screen wakes its peripherals.
     */
    public void invokePowerSavingMode() {
        mPowerSavingModeLiveData.setValue(false);
    }

    /**
     * Forgets the last report, so a new observer does not get a stale one.
     */
    public void reset() {
        mPeripheralLiveData.setValue(null);
        mPowerSavingModeLiveData.setValue(null);
    }
}
