/*
 * Adds, deletes and loads single event log records through the local admin controller on the io
 * scheduler, and delivers their state on the main thread through two raw LiveData objects.
 * addEvent and getEventlog both report into the event-log LiveData. They tag their success payload
 * with a Pair whose first value is true for an add and false for a load. getEventlog also fills
 * the public eventlogEntity and selectedPersonEntity fields and attaches a face thumbnail to the
 * loaded record. Subscriptions are disposed when the ViewModel is cleared.
 */
package com.pelnenor.ncheck.activity.controlpanel.viewmodel;

import android.util.Pair;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.databaseutils.local.entity.EventIdDataEntity;

import java.util.List;

public class EventLogViewModel extends ViewModel {
    private final static String LOG_TAG = EventLogViewModel.class.getSimpleName();

    /**
     * Both public fields are written by getEventlog on the io thread before its result is posted,
     * so readers get current values only after the success state arrives.
     */
    public Eventlog eventlogEntity;
    public Person selectedPersonEntity;

    /**
     * Fed by both addEvent and getEventlog; the Boolean in the ObserverSuccess Pair tells which
     * one produced the value.
     */
    private MutableLiveData mEventLogLiveData = new MutableLiveData();
    private MutableLiveData mDeleteEventLogLiveData = new MutableLiveData();
    private Disposable mEventLogDisposable = null;
    private Disposable mAddEventDisposable = null;
    private Disposable mDeleteEventDisposable = null;

    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mEventLogDisposable);
        disposeDisposable(mAddEventDisposable);
        disposeDisposable(mDeleteEventDisposable);
    }

    public MutableLiveData getDeleteEventLogLiveData() {
        return mDeleteEventLogLiveData;
    }

    public MutableLiveData getEventLogLiveData() {
        return mEventLogLiveData;
    }

    public void addEvent(Eventlog eventlog) {
        ObservableOnSubscribe observable = emitter -> {
            try {
                // Clears the person on the caller's own object before saving, so once the
                // background work runs, the passed Eventlog no longer carries it.
                eventlog.setPerson(null);
                emitter.onNext(DataServiceLocal.getLocalAdminController().addEventlog(eventlog));
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        };

        mEventLogLiveData.setValue(new ObserverLoading<>());

        mAddEventDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(observable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<Eventlog>>() {
                    @Override
                    public void onNext(NCheckResponse<Eventlog> login) {
                        // true marks an add; getEventlog posts false on this same LiveData.
                        mEventLogLiveData.setValue(new ObserverSuccess<>(new Pair(true, login)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "Exception on deleteTemplate", e);
                        // Falls back to toString when the exception has no message, so the error
                        // text given to ObserverError is never null.
                        mEventLogLiveData.setValue(new ObserverError<>(e.getMessage() != null ? e.getMessage() : e.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mEventLogLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public void deleteEventLog(Eventlog eventlog) {
        ObservableOnSubscribe observable = emitter -> {
            try {
                // The controller's response is forwarded as it is, whatever its status code; only
                // a thrown exception becomes an error state.
                emitter.onNext(DataServiceLocal.getLocalAdminController().deleteEventlog(eventlog));
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        };

        mDeleteEventLogLiveData.setValue(new ObserverLoading<>());

        mDeleteEventDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(observable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<Void>>() {
                    @Override
                    public void onNext(NCheckResponse<Void> login) {
                        mDeleteEventLogLiveData.setValue(new ObserverSuccess<>(login));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "Exception on deleteTemplate", e);
                        mDeleteEventLogLiveData.setValue(new ObserverError<>(e.getMessage() != null ? e.getMessage() : e.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mDeleteEventLogLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }

    public void getEventlog(long eventLogId) {
        ObservableOnSubscribe observable = emitter -> {
            try {
                NCheckResponse<Eventlog> response = DataServiceLocal.getLocalAdminController().getEventlog(eventLogId);

                // Person and face data are looked up only for a SUCCESS status; any other response
                // passes through without them.
                if (response.getStatusCode() == NCheckResponseStatus.SUCCESS) {
                    Person personEntity = DataServiceLocal.getLocalAdminController().getPerson(response.getReturnValue().getPersonId()).getReturnValue();
                    // Assigned on the io thread, using whatever the person lookup returned.
                    selectedPersonEntity = personEntity;

                    List<EventIdDataEntity> eventIdDataEntitiesList = DataServiceLocal.getLocalAdminController().getEventIdData(eventLogId).getReturnValue();
                    byte[] thumbnail = null;
                    // Keeps the raw data of the last FACE entry, so with two FACE entries the
                    // second one wins. With none, thumbnail stays null and the record's existing
                    // thumbnail is left alone.
                    for (EventIdDataEntity entity : eventIdDataEntitiesList) {
                        if (entity.getIdDataSubType() == IdDataSubType.FACE) {
                            thumbnail = entity.getRawData();
                        }
                    }

                    if (thumbnail != null) {
                        response.getReturnValue().setThumbnail(thumbnail);
                    }
                }

                // Set whatever the status, so after a non-success response it holds that
                // response's return value.
                eventlogEntity = response.getReturnValue();

                emitter.onNext(response);
            } catch (Exception e) {
                emitter.onError(e);
            } finally {
                emitter.onComplete();
            }
        };

        mEventLogLiveData.setValue(new ObserverLoading<>());

        mEventLogDisposable = (Disposable) io.reactivex.rxjava3.core.Observable.create(observable)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<Eventlog>>() {
                    @Override
                    public void onNext(NCheckResponse<Eventlog> eventlogNCheckResponse) {
                        // false marks a load, which distinguishes it from addEvent's result on the
                        // shared LiveData.
                        mEventLogLiveData.setValue(new ObserverSuccess<>(new Pair(false, eventlogNCheckResponse)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "Exception on deleteTemplate", e);
                        mEventLogLiveData.setValue(new ObserverError<>(e.getMessage() != null ? e.getMessage() : e.toString()));
                    }

                    @Override
                    public void onComplete() {
                        mEventLogLiveData.setValue(new ObserverComplete<>());
                    }
                });
    }
}
