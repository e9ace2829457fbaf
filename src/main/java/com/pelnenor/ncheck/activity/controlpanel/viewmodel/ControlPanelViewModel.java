/*
 * Builds the local admin controller on a background thread, using a database opened with the given
 * connection parameters, and publishes it in a static field that logAdminLogout uses. Progress
 * goes to a raw LiveData as loading, then complete or error. The static field is set only when the
 * work completes, so logAdminLogout depends on initialization having finished. Clearing the
 * ViewModel disposes the work and resets the field to null.
 */
package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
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
import com.pelnenor.ncheck.activity.controlpanel.util.PersonResultView;

public class ControlPanelViewModel extends ViewModel {

    private static final String LOG_TAG = ControlPanelViewModel.class.getSimpleName();

    /**
     * Static, so it is shared by every instance of this class; it is written on the main thread in
     * onComplete and reset to null in onCleared.
     */
    public static LocalAdminControllerImpl mLocalAdminController;

    private Disposable mAdminControllerInitializeDisposable = null;

    private MutableLiveData mAdminControllerInitializeLiveData = new MutableLiveData();

    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mAdminControllerInitializeDisposable);
        // After this reset, logAdminLogout finds null until another initialization completes.
        mLocalAdminController = null;
    }

    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public MutableLiveData getAdminControllerInitializeLiveData() {
        return mAdminControllerInitializeLiveData;
    }

    public void initializeAdminController(Context context, ConnectionParameters connectionParameters, boolean offlineMode) {
        // The one-element array lets the lambda pass its result out, since captured locals must be
        // effectively final; the io thread writes it and the main-thread onComplete reads it.
        final LocalAdminControllerImpl[] createdController = new LocalAdminControllerImpl[1];
        ObservableOnSubscribe observable = emitter -> {
            try {
                LocalDatabase appDatabase = LocalDatabase.getAppDatabase(context, connectionParameters, null);
                createdController[0] = new LocalAdminControllerImpl(appDatabase, offlineMode);
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                // Nothing is ever emitted with onNext, so completion alone signals success; after
                // an error RxJava drops this onComplete, so the static field is not assigned.
                emitter.onComplete();
            }
        };

        mAdminControllerInitializeLiveData.setValue(new ObserverLoading<>());

        mAdminControllerInitializeDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(observable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PersonResultView>() {
                    @Override
                    public void onNext(PersonResultView person) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "Exception on initializeAdminController", e);
                        mAdminControllerInitializeLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onComplete() {
                        mLocalAdminController = createdController[0];
                        mAdminControllerInitializeLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    /**
     * Requires a completed initializeAdminController on some instance, because the static field is
     * null before that and after any onCleared.
     */
    public void logAdminLogout() {
        mLocalAdminController.logAdminLogout();
    }

}
