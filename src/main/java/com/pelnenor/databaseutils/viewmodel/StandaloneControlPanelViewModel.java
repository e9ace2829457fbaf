/*
 * Runs admin controller setup off the main thread and reports its progress through a LiveData:
 * loading first, then either error or complete. The created LocalAdminControllerImpl is kept in a
 * public static field, so every instance of this view model sees and resets the same controller.
 * Logout and onCleared both set it back to null. onCleared also disposes the pending setup
 * subscription.
 */
package com.pelnenor.databaseutils.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.bo.ConnectionParameters;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.databaseutils.local.LocalAdminControllerImpl;
import com.pelnenor.databaseutils.local.LocalDatabase;

public class StandaloneControlPanelViewModel extends ViewModel {

    private static final String LOG_TAG = StandaloneControlPanelViewModel.class.getSimpleName();
    private DisposableObserver mAdminControllerInitializeDisposable = null;
    /**
     * Holds ObserverLoading, ObserverError or ObserverComplete values, so observers see the state
     * of the most recent initialization.
     */
    private MutableLiveData mAdminControllerInitializeLiveData = new MutableLiveData();

    /**
     * Static and public, so it is shared across all instances and outlives any single view model;
     * it is assigned on an io thread in initializeAdminController.
     */
    public static LocalAdminControllerImpl mLocalAdminController = null;

    public MutableLiveData getAdminControllerInitializeLiveData() {
        return mAdminControllerInitializeLiveData;
    }

    public void initializeAdminController(final Context context, final ConnectionParameters connectionParameters,
                                          final boolean isOffline) {
        ObservableOnSubscribe<Void> source = new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                try {
                    // The database is opened with null as the third argument, then wrapped
                    // together with the offline flag.
                    LocalDatabase localDatabase = LocalDatabase.getAppDatabase(context, connectionParameters, null);
                    mLocalAdminController = new LocalAdminControllerImpl(localDatabase, isOffline);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    // This also runs after onError, but the Rx emitter drops signals after a
                    // terminal event, so a failure reaches the UI only as ObserverError.
                    emitter.onComplete();
                }
            }
        };

        // This is set synchronously, so the method must be called on the main thread, as
        // LiveData.setValue requires.
        mAdminControllerInitializeLiveData.setValue(new ObserverLoading<>());
        // Setup runs on the io scheduler and callbacks arrive on the main thread, where setValue
        // is allowed; the returned observer is kept so onCleared can dispose it.
        mAdminControllerInitializeDisposable = (DisposableObserver) io.reactivex.rxjava3.core.Observable.create(source)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Void>() {

                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "Exception on initializeAdminController", e);
                        // String.valueOf turns a null message into the text "null" instead of
                        // passing null on.
                        mAdminControllerInitializeLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mAdminControllerInitializeLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public void logAdminLogout() {
        if (mLocalAdminController != null) {
            mLocalAdminController.logAdminLogout();
        }
        // Cleared whether or not a controller existed, leaving the shared field empty for every
        // instance.
        mLocalAdminController = null;
    }


    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing stops pending callbacks from writing to the LiveData once the view model is
        // gone; the static controller is cleared for all instances.
        disposeDisposable(mAdminControllerInitializeDisposable);
        mLocalAdminController = null;
    }
}
