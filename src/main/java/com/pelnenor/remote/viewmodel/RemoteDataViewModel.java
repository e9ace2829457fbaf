/*
 * Polls the server's health on an io thread and publishes true or false on the main thread through
 * LiveData. startHealthCheck first stops any running poll, so at most one subscription is live.
 * stopHealthCheckTask and onCleared end it.
 */
package com.pelnenor.remote.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.remote.DataServiceRemote;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Activity-scoped view model of the server's health: while it runs, the server's health check is called
 * periodically and each answer (reachable or not) is posted to the observers.
 */
public class RemoteDataViewModel extends ViewModel {

    private static final String LOG_TAG = RemoteDataViewModel.class.getSimpleName();
    private static final long HEALTH_CHECK_PERIOD_SECONDS = 30;

    /**
     * Holds no value until the first check finishes. After that, observers get every result,
     * repeated ones included, because setValue always notifies.
     */
    private final MutableLiveData<Boolean> mServerHealthStateLiveData = new MutableLiveData<>();
    private Disposable mHealthCheckDisposable = null;

    public LiveData<Boolean> getServerHealthStateLveData() {
        return mServerHealthStateLiveData;
    }

    public void startHealthCheck(boolean immediate) {
        stopHealthCheckTask();
        // With immediate set, the first tick fires at once; otherwise it fires after 30 seconds.
        // For example, immediate=false gives checks at 30, 60 and 90 s. Calling setValue is legal
        // here because observeOn moves each result to the main thread.
        mHealthCheckDisposable = Observable
                .interval(immediate ? 0 : HEALTH_CHECK_PERIOD_SECONDS, HEALTH_CHECK_PERIOD_SECONDS, TimeUnit.SECONDS)
                .map(tick -> isServerHealthy())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mServerHealthStateLiveData::setValue,
                        throwable -> LoggerUtil.log(LOG_TAG, "health check stopped", throwable));
    }

    public void stopHealthCheckTask() {
        if (mHealthCheckDisposable != null && !mHealthCheckDisposable.isDisposed()) {
            mHealthCheckDisposable.dispose();
        }
        mHealthCheckDisposable = null;
    }

    /**
     * Any exception from the health call is logged and turned into false, so an unreachable server
     * does not end the stream and polling goes on.
     */
    private static boolean isServerHealthy() {
        try {
            DataServiceRemote.healthCheck();
            return true;
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "server not reachable: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onCleared() {
        stopHealthCheckTask();
    }
}
