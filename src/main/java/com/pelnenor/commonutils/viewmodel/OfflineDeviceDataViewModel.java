/*
 * Runs the app's offline data-service operations (event registration and cancellation, device
 * synchronisation, sync and pending-event statistics, thumbnail caching, biometric enrolment and
 * group identification) off the main thread and hands their outcomes to the UI through LiveData.
 * Most public methods follow one pattern: an ObservableOnSubscribe wraps a blocking
 * DataServiceOffline call, RxJava runs it on the io scheduler, and a DisposableObserver on the
 * Android main thread writes either a raw result or loading, success, error and complete wrappers
 * into a dedicated LiveData field. The two registerEvent overloads build a RegisterEventData,
 * record it, then start further background jobs that attach biometric and non-biometric id data to
 * the new event log or to an error event. Each operation keeps its latest Disposable in a field so
 * onCleared can tear it down, and the eight-argument registerEvent reads the caller-set mEventType
 * while it runs.
 */
package com.pelnenor.commonutils.viewmodel;

import com.pelnenor.commonutils.bo.view.ObserverResource;
import android.util.Base64;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.JsonArray;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.CancelEventResponse;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.ErrorEventType;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdDataType;
import com.pelnenor.commonutils.bo.IdentifiedPersonView;
import com.pelnenor.commonutils.bo.MatchingDetail;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.RegisterEventData;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.SyncStats;
import com.pelnenor.commonutils.bo.Task;
import com.pelnenor.commonutils.bo.UnIdentifiedIdData;
import com.pelnenor.commonutils.bo.view.CloseMatchView;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.ncheck.logic.CacheStorage;
import com.pelnenor.commonutils.util.CancelEventResult;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.RegisterEventResult;
import com.pelnenor.commonutils.util.SelectedMatchResults;
import com.pelnenor.commonutils.util.SensorData;
import com.pelnenor.commonutils.util.VerificationDataUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.util.location.NCheckLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The operation methods store their subscriptions in the Disposable fields below. A new call
 * overwrites its field without disposing the earlier handle, so onCleared can only tear down the
 * most recent subscription of each kind. Methods that post a loading state do so with setValue
 * before the job starts, and LiveData allows that only on the main thread, so those methods must
 * be called from the main thread.
 */
public class OfflineDeviceDataViewModel extends ViewModel {
    private static final String LOG_TAG = OfflineDeviceDataViewModel.class.getSimpleName();
    /**
     * Read on the io thread when the eight-argument registerEvent builds its data, not when that
     * method is called, so it must be set beforehand and left unchanged while the job runs. It
     * becomes the event type when no match results are given or when the selected match is not
     * blocked; the five-argument overload ignores it.
     */
    public EventType mEventType = null;
    /**
     * Fed by cancelLastEvent() and cancelLastEventlog() with an ObserverSuccess holding the raw
     * response, followed by ObserverComplete. Failures are only logged, so after an error nothing
     * is posted here at all.
     */
    private MutableLiveData mCancelEventResultLiveData = new MutableLiveData();
    /**
     * Receives CancelEventResult objects from cancelLastEvent(boolean, Eventlog). LiveData replays
     * its latest value to every observer that attaches, so onInactive, which LiveData calls when
     * the last active observer goes away, clears the value to stop a later screen from acting on
     * an old cancellation.
     */
    private MutableLiveData mCancelEventNotificationResultLiveData = new MutableLiveData() {
        @Override
        protected void onInactive() {
            super.onInactive();
            // Observers attaching afterwards receive this null first and must skip it.
            setValue(null);
        }
    };
    /**
     * Shared by both registerEvent overloads. A run posts ObserverLoading, then ObserverSuccess
     * with a RegisterEventResult and ObserverComplete, or ObserverLoading then ObserverError. An
     * observer that attaches after a run has finished sees only the latest value,
     * ObserverComplete, and not the success before it.
     */
    private MutableLiveData<ObserverResource<RegisterEventResult>> mRegisterEventResultLiveData = new MutableLiveData<>();
    /**
     * Carries the states of getPersonThumbnail; its success value is the caller's silent flag, not
     * image data.
     */
    private MutableLiveData mPersonThumbnailUpdateLiveData = new MutableLiveData();
    private MutableLiveData mEnrollPersonBiometricLiveData= new MutableLiveData();
    /**
     * Carries the states of processEvent; success wraps the NCheckResponse with the list of
     * identified people.
     */
    private MutableLiveData mProcessEventLiveData = new MutableLiveData();
    /**
     * Holds Pair(response, flag). The flag is false for values from the periodic
     * startSyncDeviceTask and true for the one-shot syncDevice, so one observer can tell the two
     * apart.
     */
    private MutableLiveData mSyncDeviceLiveData = new MutableLiveData();
    /**
     * Loading, then success with SyncStats and complete, or loading then error, from
     * updatePersonSyncStats.
     */
    private MutableLiveData mSyncStatsLiveData = new MutableLiveData();
    /**
     * Holds Pair(pending eventlog count, last pending event time) from updatePendingEventsStats,
     * posted raw with no loading or error states.
     */
    private MutableLiveData mPendingEventSCountLiveData = new MutableLiveData();
    /**
     * The image, id-data and unidentified-data handles are assigned on the io thread from inside a
     * registerEvent job, not on the main thread like the others.
     */
    private io.reactivex.rxjava3.disposables.Disposable syncDeviceTaskDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable updateEventlogImageDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable updateEventlogIdDataDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable updateUnidentifiedDataDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable cancelLastEventDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable registerEventDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable deviceSyncDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable personThumbnailDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mEnrollBiometricPersonalDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mProcessEventDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mPersonSyncStatsDisposable = null;
    private io.reactivex.rxjava3.disposables.Disposable mPendingEventCountDisposable;

    /**
     * Null-safe dispose that skips handles already disposed, so it can be called for fields that
     * were never assigned.
     */
    private void disposeDisposable(io.reactivex.rxjava3.disposables.Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Shared by startSyncDeviceTask, which runs it on every timer tick, and syncDevice, which runs
     * it once. It sends the device description for deviceDataVersion to
     * DataServiceOffline.updateDevice. In standalone mode it also writes the returned DeviceView
     * back into DeviceSettings before emitting.
     */
    private ObservableOnSubscribe<NCheckResponse<DeviceView>> getSyncDeviceObservable(boolean isStandaloneMode, String deviceDataVersion) {

        return new ObservableOnSubscribe<NCheckResponse<DeviceView>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<DeviceView>> emitter) {
                try {
                    NCheckResponse<DeviceView> response =
                            DataServiceOffline.updateDevice(DeviceSettings.getDevice(deviceDataVersion));
                    // In standalone mode the response is emitted only if it succeeded, carries a
                    // DeviceView and that view was saved into DeviceSettings. Any other outcome
                    // ends with completion and no value, so the sync LiveData is not touched.
                    if (isStandaloneMode){
                        if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS && response.getReturnValue() != null){
                            try {
                                // A JsonProcessingException here is logged and swallowed, so the
                                // stream completes normally without emitting the response.
                                DeviceSettings.updateDevice(response.getReturnValue());
                                emitter.onNext(response);
                            } catch (JsonProcessingException e) {
                                LoggerUtil.log(LOG_TAG, "startSyncDeviceTask Failed to update Device settings with device view!", e);
                            }
                        }
                    }
                    else{
                        // Outside standalone mode the response is passed on unchecked, whatever
                        // its status.
                        emitter.onNext(response);
                    }
                } catch (Exception e){
                    emitter.onError(e);
                } finally {
                    // Completion is signalled after success and failure alike. After onError the
                    // RxJava emitter is already terminated and ignores this call, so observers see
                    // either the value and then completion, or only the error. The other subscribe
                    // blocks below rely on the same pattern.
                    emitter.onComplete();
                }
            }
        };
    }

    /**
     * Thin delegate to CacheStorage; the callers in this class invoke it on the io thread right
     * after updateCache.
     */
    private void loadThumbnail(Person person){
        CacheStorage.loadThumbnail(person);
    }

    /**
     * Fills the image cache for a person only when CacheStorage has no image for their system id.
     * The person's own thumbnail bytes are used if present; otherwise the thumbnail is fetched
     * from DataServiceOffline as a Base64 string and decoded. Runs synchronously and is called
     * only from io-thread subscribe blocks.
     */
    private void updateCache(Person person) {

        if (CacheStorage.getImage(person.getSystemId()) == null){
            if (person.getThumbnail() != null){
                CacheStorage.setImageHash(person.getSystemId(), person.getThumbnail());
            }
            else {
                // A null or non-success response leaves the cache unchanged, so a later call will
                // fetch again. A successful response with a null value stores null as the image.
                NCheckResponse<String> response = DataServiceOffline.getPersonThumbnail(person);
                if (response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS){
                    CacheStorage.setImageHash(person.getSystemId(),
                            response.getReturnValue() != null ? Base64.decode(response.getReturnValue(), Base64.DEFAULT) : null);
                }
            }
        }

    }

    /**
     * Starts up to two background jobs that attach id data to the event log eventLogId. One stores
     * a copy of the biometric capture when the sub-type check passes; the other stores eventIdData
     * as given when it is non-null. The jobs run independently on the io scheduler with no
     * ordering between them, the method returns at once, and their errors are only logged.
     */
    private void updateEventlogImageAndSync(long eventLogId,
                                            EventIdData biometricEventIdData,EventIdData eventIdData, final boolean standaloneMode){

        // Stays null when there is no biometric data, which makes every sub-type test below fail.
        IdDataSubType idDataSubType = null;
        if (biometricEventIdData != null){
            idDataSubType = biometricEventIdData.getIdDataSubType();
        }

        // A FACE capture qualifies only when raw image data is present, while FINGER and IRIS
        // qualify on sub-type alone. For example, a FACE capture that carries only a template is
        // skipped, but a FINGER capture with only a template is not.
        if (biometricEventIdData != null && ((biometricEventIdData.getRawData() != null && idDataSubType != null
                && (idDataSubType == IdDataSubType.FACE)) || (idDataSubType == IdDataSubType.FINGER) || (idDataSubType == IdDataSubType.IRIS))) {
            // The anonymous subscriber may only capture effectively final locals, and
            // idDataSubType is assigned twice, so a final copy is taken.
            final IdDataSubType finalIdDataSubType = idDataSubType;
            updateEventlogImageDisposable = io.reactivex.rxjava3.core.Observable.create(new ObservableOnSubscribe<Void>() {
                @Override
                public void subscribe(ObservableEmitter<Void> emitter) {
                    try {
                        long time = System.currentTimeMillis();
                        // The size uses integer division by 1000, so for example 245,760 bytes is
                        // logged as 245Kb.
                        LoggerUtil.log(LOG_TAG, "Thumbnail size: " + (biometricEventIdData.getRawData().length / 1000) + "Kb");
                        // A new EventIdData is stored instead of the caller's object. It copies
                        // only the raw data, template and compliance values, and takes the
                        // peripheral from DeviceSettings for this sub-type.
                        EventIdData idData = new EventIdData();
                        idData.setPeripheral(DeviceSettings.getPeripheral(finalIdDataSubType));
                        idData.setIdDataSubType(finalIdDataSubType);
                        idData.setRawData(biometricEventIdData.getRawData());
                        idData.setTemplateData(biometricEventIdData.getTemplateData());
                        idData.setComplianceValues((biometricEventIdData.getComplianceValues()));
                        DataServiceOffline.setEventlogIdData(eventLogId, idData);
                        LoggerUtil.log(LOG_TAG, "Time to update biometric event id data : " +
                                (System.currentTimeMillis() - time));
                        // Pruning runs only in standalone mode. The cutoff passed to
                        // deleteOldEventIdData is the current time minus 2,592,000 (30 × 86,400
                        // seconds), then moved by the negated DateUtil.getTimeZoneSeconds() value.
                        if (standaloneMode){
                            // remove event id data older than 30 days
                            DataServiceOffline.deleteOldEventIdData(DateUtil.addTime(DateUtil.addTime(new Date(),
                                    -2592000), DateUtil.getTimeZoneSeconds()*-1));
                        }
                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Void>() {
                // The stream emits no items, so only onError does any work; failures are logged
                // and reported to no LiveData.
                @Override
                public void onNext(Void parseResponse) {

                }

                @Override
                public void onError(Throwable e) {
                    LoggerUtil.log(LOG_TAG, "updateEventlogImageAndSync onError: ", e);
                }

                @Override
                public void onComplete() {

                }
            });
        }

        // The second job stores eventIdData unchanged, with its own peripheral and compliance
        // values.
        if (eventIdData != null) {
            updateEventlogIdDataDisposable = io.reactivex.rxjava3.core.Observable.create(new ObservableOnSubscribe<Void>() {
                @Override
                public void subscribe(ObservableEmitter<Void> emitter) {
                    try {
                        long time = System.currentTimeMillis();
                        DataServiceOffline.setEventlogIdData(eventLogId, eventIdData);
                        LoggerUtil.log(LOG_TAG, "Time to update non biometric event id data : " +
                                (System.currentTimeMillis() - time));

                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Void>() {
                @Override
                public void onNext(Void parseResponse) {

                }

                @Override
                public void onError(Throwable e) {
                    LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", e);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Attaches each captured id data item to the error event eventLogErrorId. It runs as a
     * fire-and-forget io job whose failures are only logged, and it is not awaited by the
     * registerEvent job that starts it.
     */
    private void updateUnidentifiedIdData(Long eventLogErrorId, List<EventIdData> idData, EventIdData biometricEventIdData){

        // A null id means there is no error event, and nothing is started.
        if (eventLogErrorId != null) {
            updateUnidentifiedDataDisposable = io.reactivex.rxjava3.core.Observable.create(new ObservableOnSubscribe<Void>() {
                @Override
                public void subscribe(ObservableEmitter<Void> emitter) {
                    try {
                        long time = System.currentTimeMillis();
                        // A null list uploads nothing, yet the completion logs still run.
                        if (idData != null) {
                            for (EventIdData eventIdData : idData) {
                                UnIdentifiedIdData unIdentifiedIdData = new UnIdentifiedIdData();
                                // For entries whose sub-type is biometric, the raw image is taken
                                // from biometricEventIdData rather than from the entry itself;
                                // non-biometric entries carry no raw data in the upload.
                                if (eventIdData.getIdDataSubType().getIdType() == IdDataType.BIOMETRIC) {
                                    unIdentifiedIdData.setRawData(biometricEventIdData.getRawData());
                                }
                                unIdentifiedIdData.setTemplateData(eventIdData.getTemplateData());
                                unIdentifiedIdData.setPeripheral(eventIdData.getPeripheral());
                                unIdentifiedIdData.setIdDataSubType(eventIdData.getIdDataSubType());
                                // Compliance values come from the biometric capture for every
                                // entry, including non-biometric ones. Without a biometric capture
                                // they are left unset.
                                if (biometricEventIdData != null) {
                                    unIdentifiedIdData.setComplianceValues(biometricEventIdData.getComplianceValues());
                                }
                                // There is one upload per entry, in list order. An exception stops
                                // the loop, leaving earlier entries stored and later ones not.
                                DataServiceOffline.setUnIdentifiedIdData(eventLogErrorId, unIdentifiedIdData);
                            }
                        }
                        LoggerUtil.log(LOG_TAG, "Unidentified files uploaded");
                        LoggerUtil.log(LOG_TAG, "Time to update unidentified image: " + (System.currentTimeMillis() - time));

                    } catch (Exception e) {
                        emitter.onError(e);
                    } finally {
                        emitter.onComplete();
                    }
                }
            }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Void>() {
                @Override
                public void onNext(Void parseResponse) {

                }

                @Override
                public void onError(Throwable e) {
                    LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", e);
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    /**
     * Stops the periodic device sync and disposes the latest stored subscription of every kind, so
     * their pending results are no longer delivered to this ViewModel's LiveData.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        stopSyncDeviceTask();
        disposeDisposable(updateEventlogImageDisposable);
        disposeDisposable(updateEventlogIdDataDisposable);
        disposeDisposable(updateUnidentifiedDataDisposable);
        disposeDisposable(cancelLastEventDisposable);
        disposeDisposable(registerEventDisposable);
        disposeDisposable(deviceSyncDisposable);
        disposeDisposable(personThumbnailDisposable);
        disposeDisposable(mProcessEventDisposable);
        disposeDisposable(mEnrollBiometricPersonalDisposable);
        disposeDisposable(mPersonSyncStatsDisposable);
        disposeDisposable(mPendingEventCountDisposable);
    }

    /**
     * Cancels the last recorded event through DataServiceOffline and reports on
     * mCancelEventResultLiveData with success, then complete. There is no loading state and errors
     * are only logged. It shares cancelLastEventDisposable with the other two cancel methods, so
     * starting one replaces the stored handle of another that is still running.
     */
    public void cancelLastEvent() {
        cancelLastEventDisposable = io.reactivex.rxjava3.core.Observable.create(new ObservableOnSubscribe<NCheckResponse<CancelEventResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<CancelEventResponse>> emitter) {
                try {
                    NCheckResponse<CancelEventResponse> response = DataServiceOffline.cancelLastEvent();
                    // The status is logged as "null" when the response has none.
                    LoggerUtil.log(LOG_TAG, "ProcessEvent cancelLastEvent status: "+ (response.getStatusCode() != null? response.getStatusCode().toString(): "null"));
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NCheckResponse<CancelEventResponse>>() {
            @Override
            public void onNext(NCheckResponse<CancelEventResponse> parseResponse) {
                mCancelEventResultLiveData.setValue(new ObserverSuccess<>(parseResponse));
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", e);
            }

            @Override
            public void onComplete() {
                mCancelEventResultLiveData.setValue(new ObserverComplete<>());
            }
        });

    }

    /**
     * Performs the same steps and writes the same LiveData as cancelLastEvent(), so observers
     * cannot tell which of the two was called.
     */
    public void cancelLastEventlog() {
        cancelLastEventDisposable = io.reactivex.rxjava3.core.Observable.create(new ObservableOnSubscribe<NCheckResponse<CancelEventResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<CancelEventResponse>> emitter) {
                try {
                    NCheckResponse<CancelEventResponse> response = DataServiceOffline.cancelLastEvent();
                    LoggerUtil.log(LOG_TAG, "ProcessEvent cancelLastEvent status: "+ (response.getStatusCode() != null? response.getStatusCode().toString(): "null"));
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NCheckResponse<CancelEventResponse>>() {
            @Override
            public void onNext(NCheckResponse<CancelEventResponse> parseResponse) {
                mCancelEventResultLiveData.setValue(new ObserverSuccess<>(parseResponse));
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", e);
            }

            @Override
            public void onComplete() {
                mCancelEventResultLiveData.setValue(new ObserverComplete<>());
            }
        });

    }

    /**
     * Records an event from an optional id data item, an optional biometric capture and optional
     * match results. On the io thread it builds RegisterEventData from location, bypass comment,
     * local time, zone offset, sensor data and event origin, and decides whether the biometric
     * capture is sent as image or template. It then derives the error or event type from the match
     * results and the compliance checks, records the event, refreshes the person's thumbnail and
     * starts the id-data and unidentified-data jobs. Results reach mRegisterEventResultLiveData.
     */
    public void registerEvent(final EventIdData idData, final EventIdData biometricIdData,
                              final NCheckLocation lastLocation, final String bypassComment,
                              final SensorData sensorData, final boolean standaloneMode, SelectedMatchResults selectedMatchResults, EventOrigin eventOrigin) {

       // Final copies for the anonymous subscriber; the body also reads selectedMatchResults
       // directly, which is the same object.
       final EventOrigin finalEventOrigin = eventOrigin;
        final SelectedMatchResults finalSelectedMatchResults = selectedMatchResults;

        ObservableOnSubscribe<NCheckResponse<EventReport>> observable = new ObservableOnSubscribe<NCheckResponse<EventReport>>() {

            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<EventReport>> emitter) {
                try {

                    RegisterEventData registerEventData = new RegisterEventData();

                    // Without a location, both coordinates are set to negative infinity and no
                    // address is set.
                    if (lastLocation != null) {
                        registerEventData.setLat(lastLocation.getLatitude());
                        registerEventData.setLon(lastLocation.getLongitude());
                        registerEventData.setAddress(lastLocation.getAddress());
                    } else {
                        registerEventData.setLat(Double.NEGATIVE_INFINITY);
                        registerEventData.setLon(Double.NEGATIVE_INFINITY);
                    }

                    registerEventData.setBypass(bypassComment);
                    // The time is the device's local wall-clock time in DateUtil's format, read
                    // when the job runs rather than when the method was called.
                    registerEventData.setTime(DateUtil.getYMDHMSSFormat().format(new Date()));

                    // This is the zone offset at this instant in seconds, including any
                    // daylight-saving shift; for example, UTC+5:30 gives 19,800,000 ms and so
                    // 19,800.
                    registerEventData.setTimezone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
                    registerEventData.setRegisterEventIdData(new ArrayList<>());
                    if (finalEventOrigin != null){
                        if (VersionUtil.isCompatible(DeviceSettings.getServerVersion(), "6.0.0.0")){
                            registerEventData.setEventOrigin(finalEventOrigin);
                        }
                        else {
                            registerEventData.setEventOrigin(null);
                        }
                    }
                    // The sensor JSON is wrapped in a one-element JSON array, serialised, and
                    // Base64-encoded with NO_WRAP so the string has no line breaks.
                    if (sensorData != null) {
                        JsonArray array = new JsonArray();
                        array.add(sensorData.getSensorJson());
                        registerEventData.setSensorData(Base64.encodeToString(array.toString().getBytes(), Base64.NO_WRAP));
                    }
                    // Kept so the raw image can be put back after the send-as-template branch
                    // below clears it. The restored image is what the image sync and the returned
                    // result use.
                    byte[] biometricRawData = null;
                    if(biometricIdData != null){
                        biometricRawData = biometricIdData.getRawData();
                    }

                    NCheckResponse<EventReport> response =
                            new NCheckResponse<>(NCheckResponseStatus.ERROR);
                    LoggerUtil.log(LOG_TAG, "Processing event!");
                    // Inside this try, a disabled device records nothing and emits a
                    // DEVICE_NOT_AVAILABLE response, skipping the thumbnail and id-data jobs.
                    try {
                        // create and process event data
                        if(!DeviceSettings.isEnabled()) {
                            LoggerUtil.log(LOG_TAG, "Device is marked as blocked!");
                            response = new NCheckResponse<>(NCheckResponseStatus.DEVICE_NOT_AVAILABLE);
                        } else {
                        long time = System.currentTimeMillis();
                        // The non-biometric item is listed before the biometric one, and this list
                        // order is the upload order in updateUnidentifiedIdData.
                        if (idData != null) {

                            registerEventData.getRegisterEventIdData().add(idData);
                        }
                        if (biometricIdData != null) {
                            // The capture is sent as a raw image, with its template dropped, when
                            // it has no template or when self-enrolment is enabled in settings and
                            // VerificationDataUtil.isSelfEnrol is set. Otherwise the template is
                            // sent and the raw image is dropped. A dropped template is not
                            // restored later, so the caller's object and the returned result both
                            // lose it.
                            if (biometricIdData.getTemplateData() == null
                                    ||(Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.ENABLE_SELF_ENROLLMENT)) && VerificationDataUtil.isSelfEnrol)){

                                if (biometricIdData.getRawData() != null) {
                                    LoggerUtil.log(LOG_TAG, "Identification image size: " + (biometricIdData.getRawData().length / 1000) + "Kb");
                                }
                                biometricIdData.setTemplateData(null);

                            }
                            else {
                                biometricIdData.setRawData(null);
                            }
                            // The caller's own object is added, so the changes made to it above
                            // are what gets sent.
                            registerEventData.getRegisterEventIdData().add(biometricIdData);
                        }
                        // Without match results the event simply takes mEventType. With them, the
                        // close matches and the chosen match decide the error type or the event
                        // type.
                        if (finalSelectedMatchResults != null){
                            if (finalSelectedMatchResults.getLstCloseMatches() != null && selectedMatchResults.getLstCloseMatches().size() > 0){
                                // One MatchingDetail is built per close match, in list order; for
                                // example, three close matches give an array of length three
                                // filled at indices 0, 1 and 2.
                                MatchingDetail[] matchingDetails = new MatchingDetail[selectedMatchResults.getLstCloseMatches().size()];
                                int count = 0;
                                for (CloseMatchView item: selectedMatchResults.getLstCloseMatches()){
                                    matchingDetails[count] = new MatchingDetail(item);
                                    count++;
                                }
                                registerEventData.setMatchingDetails(matchingDetails);
                            }
                            // No chosen match means an error event: MULTIPLE_MATCHING when close
                            // matches exist, UNIDENTIFIED when the list is null or empty. The
                            // event type is left unset in both cases.
                            if (finalSelectedMatchResults.getSelectedMatchView() == null){
                                if (finalSelectedMatchResults.getLstCloseMatches() != null && selectedMatchResults.getLstCloseMatches().size() > 0){
                                    registerEventData.setErrorEventType(ErrorEventType.MULTIPLE_MATCHING);
                                }
                                else {
                                    registerEventData.setErrorEventType(ErrorEventType.UNIDENTIFIED);
                                }
                            }
                            else {
                                // In this branch the chosen person's employee code is sent either
                                // way; a blocked person turns the event into a BLACKLIST error
                                // with no event type.
                                registerEventData.setEmployeeCode(selectedMatchResults.getSelectedMatchView().getIdentifiedPerson().getEmployeeCode());
                                if (selectedMatchResults.getSelectedMatchView().getIdentifiedPerson().isBlocked()){
                                    registerEventData.setErrorEventType(ErrorEventType.BLACKLIST);
                                    registerEventData.setEventType(null);
                                }
                                else {
                                    registerEventData.setEventType(mEventType);
                                }
                            }

                        }
                        else {
                            registerEventData.setEventType(mEventType);
                        }
                        long tempTime = System.currentTimeMillis();
                        LoggerUtil.log(LOG_TAG, "Time to process event data: " +
                                (tempTime - time));
                            // Compliance values come from the biometric capture when present, else
                            // from the id data item, else from an empty set that skips the loop.
                            Set<Eventlog.ComplianceValue> complianceValues;
                            if (biometricIdData != null) {
                                complianceValues = biometricIdData.getComplianceValues();
                            } else {
                                complianceValues = idData != null ? idData.getComplianceValues() : new HashSet<>();
                            }
                            for (Eventlog.ComplianceValue compliance : complianceValues) {
                                LoggerUtil.log(LOG_TAG, "Compliance: " + compliance.getType().name() + " value: " + compliance.getValue() +
                                        " threshold: " + compliance.getThreshold());
                                PropertyDetectionModes enumProperty = null;
                                // Each compliance type is checked against its configured mode.
                                // Liveness uses the first element of the client liveness
                                // properties, hat and mask use their detection modes, and time
                                // source uses the TIME_VALIDATION_REQUIREMENT setting. Any other
                                // type leaves the mode null and is never flagged.
                                switch (compliance.getType()) {
                                    case LIVENESS:
                                        enumProperty = VersionUtil.getClientLivenessProperties().first;
                                        break;
                                    case HAT:
                                        enumProperty = VersionUtil.getHatDetectionMode();
                                        break;
                                    case MASK:
                                        enumProperty = VersionUtil.getFaceMaskMode();
                                        break;
                                    case TIME_SOURCE:
                                        // valueOf throws if the setting is null or not an exact
                                        // constant name, which ends the job through onError.
                                        enumProperty = PropertyDetectionModes.
                                                valueOf(DeviceSettings.getDeviceSetting(SettingsKey.TIME_VALIDATION_REQUIREMENT));
                                        break;
                                }

                                // A value strictly below its threshold fails only under REQUIRED
                                // mode; for example, a value of 42 against a threshold of 50 sets
                                // SPOOF_DETECTED, while 50 passes. This overrides any error type
                                // set from the match results, such as UNIDENTIFIED.
                                if(enumProperty == PropertyDetectionModes.REQUIRED  && compliance.getValue() < compliance.getThreshold()) {
                                    registerEventData.setErrorEventType(ErrorEventType.SPOOF_DETECTED);
                                }
                            }
                            response = DataServiceOffline.registerEvent(registerEventData);

                            LoggerUtil.log("TEST_TEST", "Status code:" + ((response!= null)?response.getStatusCode().name(): "null"));

                            LoggerUtil.log(LOG_TAG, "Time to record event: " +
                                    (System.currentTimeMillis() - tempTime));
                        time = System.currentTimeMillis();
                        // The follow-up work runs only when there is a response. The raw image is
                        // put back first because the image sync and the unidentified upload below
                        // both read it from biometricIdData.
                        if (response != null) {
                            if (biometricIdData != null) {
                                biometricIdData.setRawData(biometricRawData);
                            }
                            // update cache if nesessary and sync enrolled image
                            if (response.getStatusCode() == NCheckResponseStatus.SUCCESS &&
                                    response.getReturnValue().getEventLog() != null) {
                                // The cache is refreshed only when the returned person has no
                                // thumbnail, and updateCache still skips the fetch if an image is
                                // already cached.
                                if (response.getReturnValue().getEventLog().getPerson().getThumbnail() == null) {
                                    updateCache(response.getReturnValue().getEventLog().getPerson());
                                    loadThumbnail(response.getReturnValue().getEventLog().getPerson());
                                }
                                // Starts the id-data jobs for the new event log with the restored
                                // raw image. They run on their own and are not awaited before the
                                // response is emitted.
                                updateEventlogImageAndSync(response.getReturnValue().getEventLog().getEventId(), biometricIdData, idData, standaloneMode);
                            }
                            // upload unidentified event id data
                            if (response.getReturnValue() != null && response.getReturnValue().getErrorEventId() > 0) {
                                // A positive error event id means the event was stored as an
                                // error. The whole id data list, including the restored biometric
                                // capture, is uploaded against it.
                                updateUnidentifiedIdData(response.getReturnValue().getErrorEventId(), registerEventData.getRegisterEventIdData(),biometricIdData);
                            }
                            else {
                                // Otherwise only the id, or the absence of a return value, is
                                // logged.
                                LoggerUtil.log(LOG_TAG, response.getReturnValue() != null? " Error event ID: " + response.getReturnValue().getErrorEventId(): "Empty return value");
                            }
                        }

                        LoggerUtil.log(LOG_TAG, "Time to process recorded event(thread sleep): " +
                                (System.currentTimeMillis() - time));
                        }
                        // The response is emitted even when it is the DEVICE_NOT_AVAILABLE one.
                        emitter.onNext(response);
                    } catch (Exception e) {
                        // Failures while processing or recording end here, and failures while
                        // assembling the request, such as sensor data serialisation, end in the
                        // outer catch. Both reach observers as ObserverError.
                        emitter.onError(e);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };
        // Posted on the calling thread before the job starts, so observers see the loading state
        // at once.
        mRegisterEventResultLiveData.setValue(new ObserverLoading<>());
        registerEventDisposable = io.reactivex.rxjava3.core.Observable.create(observable).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NCheckResponse<EventReport>>() {
            @Override
            public void onNext(NCheckResponse<EventReport> parseResponse) {
                // Reads biometricIdData after the job has run. Its raw image has been restored if
                // a response arrived, while a template dropped for a raw-image send stays null.
                IdDataSubType subType = biometricIdData != null? biometricIdData.getIdDataSubType() : null;
                byte[] image = biometricIdData != null ? biometricIdData.getRawData() : null;
                byte[] template = biometricIdData != null? biometricIdData.getTemplateData() : null;
                // Compliance values fall back in the same order as in the job: biometric capture,
                // then id data item, then an empty set.
                Set<Eventlog.ComplianceValue> complianceValues = biometricIdData != null? biometricIdData.getComplianceValues() :(idData != null? idData.getComplianceValues(): new HashSet<>());
                RegisterEventResult result = new RegisterEventResult(parseResponse, sensorData, lastLocation,
                        subType,image, template, complianceValues);
                mRegisterEventResultLiveData.setValue(new ObserverSuccess<>(result));
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log(LOG_TAG, "registerEvent onError: ", e);
                // String.valueOf turns a null exception message into the text "null".
                mRegisterEventResultLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
            }

            @Override
            public void onComplete() {
                mRegisterEventResultLiveData.setValue(new ObserverComplete<>());
            }
        });
    }

    /**
     * Runs the device sync repeatedly: the first run starts delay seconds after the call and later
     * runs come every period seconds, so delay 5 and period 60 give runs at 5 s, 65 s and 125 s.
     * Each tick subscribes to a fresh Observable built from the same subscribe logic. Calling this
     * again before stopSyncDeviceTask overwrites syncDeviceTaskDisposable, and the earlier timer
     * can then no longer be stopped through this class.
     */
    public void startSyncDeviceTask(boolean isStandaloneMode, String deviceDataVersion, int delay, int period) {
        ObservableOnSubscribe<NCheckResponse<DeviceView>> observable = getSyncDeviceObservable(isStandaloneMode, deviceDataVersion);
        syncDeviceTaskDisposable = io.reactivex.rxjava3.core.Observable.interval(delay, period, TimeUnit.SECONDS)
                .flatMap(aLong -> io.reactivex.rxjava3.core.Observable.create(observable)
                        .onErrorResumeNext(e -> {
                            // An error in one run is logged and turned into an empty stream, so
                            // the timer keeps ticking instead of the whole subscription ending.
                            LoggerUtil.log(LOG_TAG, "startSyncDeviceTask run onError: ", e);
                            return io.reactivex.rxjava3.core.Observable.empty();
                        }))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NCheckResponse<DeviceView>>() {
                    @Override
                    public void onNext(NCheckResponse<DeviceView> parseResponse) {
                        // Flag false marks a periodic result.
                        mSyncDeviceLiveData.setValue(new Pair<>(parseResponse, false));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only if the outer chain fails, since per-run errors are absorbed
                        // above.
                        LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void stopSyncDeviceTask() {
        // Disposes only the periodic timer; a one-shot syncDevice still in flight is unaffected.
        disposeDisposable(syncDeviceTaskDisposable);
    }

    /**
     * Runs the device sync once. Errors are only logged, and LiveData gets nothing when the
     * standalone checks reject the response.
     */
    public void syncDevice(boolean isStandaloneMode, String deviceDataVersion) {
        deviceSyncDisposable = io.reactivex.rxjava3.core.Observable.create(getSyncDeviceObservable(isStandaloneMode, deviceDataVersion)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NCheckResponse<DeviceView>>() {
                    @Override
                    public void onNext(NCheckResponse<DeviceView> parseResponse) {
                        // Flag true marks a one-shot result.
                        mSyncDeviceLiveData.setValue(new Pair<>(parseResponse, true));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the pending eventlog count and the last pending event time in one background job and
     * posts them as a Pair. There is no loading state and errors are only logged, leaving the last
     * posted Pair in place.
     */
    public void updatePendingEventsStats() {
        ObservableOnSubscribe<Pair<Long, Long>> observable = new ObservableOnSubscribe<Pair<Long, Long>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Long, Long>> emitter) {
                try {
                    Long count = DataServiceOffline.getPendingEventlogsCount();
                    Long time = DataServiceOffline.getLastPendingEventTime();
                    // The two reads are separate calls, so a count and time written in between may
                    // come from slightly different moments.
                    emitter.onNext(new Pair<>(count, time));
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };
        mPendingEventCountDisposable = io.reactivex.rxjava3.core.Observable.create(observable).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).
                observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Pair<Long, Long>>() {
            @Override
            public void onNext(Pair<Long, Long> stringLongPair) {
                mPendingEventSCountLiveData.setValue(stringLongPair);
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log(LOG_TAG, "exception on getSyncStats", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads SyncStats in the background and posts loading, success and complete, or loading then
     * an error carrying the exception message.
     */
    public void updatePersonSyncStats() {
        ObservableOnSubscribe<SyncStats> observable = new ObservableOnSubscribe<SyncStats>() {
            @Override
            public void subscribe(ObservableEmitter<SyncStats> emitter) {
                try {
                    SyncStats response = DataServiceOffline.getSyncStats();
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };
        mSyncStatsLiveData.setValue(new ObserverLoading<>());
        mPersonSyncStatsDisposable = io.reactivex.rxjava3.core.Observable.create(observable).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).
                observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<SyncStats>() {
            @Override
            public void onNext(SyncStats stats) {
                mSyncStatsLiveData.setValue(new ObserverSuccess<>(stats));
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log(LOG_TAG, "exception on getSyncStats", e);
                mSyncStatsLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
            }

            @Override
            public void onComplete() {
                mSyncStatsLiveData.setValue(new ObserverComplete<>());
            }
        });
    }

    /**
     * Values are the ObserverResource states posted by getPersonThumbnail.
     */
    public MutableLiveData getPersonThumbnailUpdateLiveData() {
        return mPersonThumbnailUpdateLiveData;
    }

    /**
     * Values are the ObserverResource states posted by processEvent.
     */
    public MutableLiveData getProcessEventLiveData() {
        return mProcessEventLiveData;
    }

    /**
     * The field is declared raw, so this typed view is an unchecked assignment; its values are the
     * Pair(NCheckResponse, Boolean) objects posted by the two sync methods.
     */
    public MutableLiveData<Pair<NCheckResponse<DeviceView>, Boolean>> getSyncDeviceLiveData() {
        return mSyncDeviceLiveData;
    }

    /**
     * Exposed as read-only LiveData so callers cannot post their own states.
     */
    public LiveData getPersonSyncStatsLiveData(){
        return mSyncStatsLiveData;
    }

    /**
     * Makes sure the selected person's thumbnail is cached and loaded on the io thread, and
     * reports loading, success, error and complete in mPersonThumbnailUpdateLiveData.
     */
    public void getPersonThumbnail(CloseMatchView selectedMatch, boolean silent){
        ObservableOnSubscribe<Boolean> observable = new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    // Both branches load the thumbnail; the cache is filled first only when it has
                    // no image for this system id.
                    if (CacheStorage.getImage(selectedMatch.getIdentifiedPerson().getSystemId()) == null){
                        updateCache(selectedMatch.getIdentifiedPerson());
                        loadThumbnail(selectedMatch.getIdentifiedPerson());
                    }
                    else {
                        loadThumbnail(selectedMatch.getIdentifiedPerson());
                    }
                    emitter.onNext(true);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };
        mPersonThumbnailUpdateLiveData.setValue(new ObserverLoading<>());
        personThumbnailDisposable = io.reactivex.rxjava3.core.Observable.create(observable).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).
                observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean response) {
                // Carries the caller's silent flag unchanged, not any image data.
                mPersonThumbnailUpdateLiveData.setValue(new ObserverSuccess<>(silent));
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log(LOG_TAG, "getPersonThumbnail onError: ", e);
                mPersonThumbnailUpdateLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
            }

            @Override
            public void onComplete() {
                mPersonThumbnailUpdateLiveData.setValue(new ObserverComplete<>());
            }
        });
    }

    /**
     * Cancels the last event like cancelLastEvent(), but reports a CancelEventResult that also
     * carries the given eventlog, the flag and an EventlogView built from them. No loading or
     * complete state is posted, and errors are only logged.
     */
    public void cancelLastEvent(boolean isProcessLastEvent, Eventlog eventlog){
        EventlogView lastEvent = null;
        // The view is built on the calling thread before the job starts, and only when the flag is
        // set and eventlog is non-null; otherwise null is passed on.
        if(isProcessLastEvent && eventlog != null){
            Task task = eventlog.getTask();
            if (task == null){
                // Without a task, a default one is built from the shift start and end settings.
                // Long.parseLong throws NumberFormatException on a missing or non-numeric setting,
                // and that exception reaches the caller directly, since it occurs before any
                // Observable exists.
                long start = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_START_TIME));
                long end = Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.SHIFT_END_TIME));
                task = new Task().getDefaultTask(start, end);
            }
            lastEvent = new EventlogView(eventlog, task);
        }
        // A final copy, needed because lastEvent is assigned twice and the observer may only
        // capture effectively final locals.
        EventlogView finalLastEvent = lastEvent;
        cancelLastEventDisposable = io.reactivex.rxjava3.core.Observable.create(new ObservableOnSubscribe<NCheckResponse<CancelEventResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<CancelEventResponse>> emitter) {
                try {
                    NCheckResponse<CancelEventResponse> response = DataServiceOffline.cancelLastEvent();
                    LoggerUtil.log(LOG_TAG, "ProcessEvent cancelLastEvent status: "+ (response.getStatusCode() != null? response.getStatusCode().toString(): "null"));
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NCheckResponse<CancelEventResponse>>() {
            @Override
            public void onNext(NCheckResponse<CancelEventResponse> parseResponse) {
                CancelEventResult cancelEventResult = new CancelEventResult(parseResponse, finalLastEvent, eventlog, isProcessLastEvent);
                // Observers lose this value when they all go inactive, as set up in the field's
                // onInactive.
                mCancelEventNotificationResultLiveData.setValue(cancelEventResult);
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log(LOG_TAG, "doHealthCheck onError: ", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Records an event from a single biometric capture with an explicit event type and employee
     * code. Unlike the other overload, it takes no match results and skips the
     * DeviceSettings.isEnabled() check. biometricIdData must be non-null, since it is read
     * unconditionally. The template is sent when one exists, otherwise the raw image, and the raw
     * image is restored afterwards for the follow-up jobs.
     */
    public void registerEvent(final EventIdData biometricIdData,
                              final NCheckLocation lastLocation, final EventType eventType,
                              final String bypassComment, final String employeeCode) {


        ObservableOnSubscribe<NCheckResponse<EventReport>> observable = new ObservableOnSubscribe<NCheckResponse<EventReport>>() {

            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<EventReport>> emitter) {

                try {
                    long time = System.currentTimeMillis();
                    // These are the defaults when no location is known: both coordinates negative
                    // infinity and an empty address, whereas the other overload leaves the address
                    // unset.
                    double lon = Double.NEGATIVE_INFINITY;
                    double lat = Double.NEGATIVE_INFINITY;
                    String address = "";
                    if (lastLocation != null) {
                        lon = lastLocation.getLongitude();
                        lat = lastLocation.getLatitude();
                        address = lastLocation.getAddress();
                    }
                    // Saved because the raw image is cleared below whenever a template exists. It
                    // is put back for the image sync and the unidentified upload.
                    byte[] imageRawData = biometricIdData.getRawData();
                    RegisterEventData registerEventData = new RegisterEventData();
                    // A capture with neither raw image nor template adds no id data at all, and
                    // the event is recorded without biometrics.
                    if(biometricIdData.getRawData() == null && biometricIdData.getTemplateData() == null){
                        registerEventData.setRegisterEventIdData(new ArrayList<>());
                    }
                    else {
                        // In the BIO_ATTENDANCE application with personal registration, the
                        // finger-slap flag is set true for FINGER captures and false for every
                        // other sub-type.
                        if(DeviceSettings.getApplicationType() == Application.BIO_ATTENDANCE){
                            if(DeviceSettings.isPersonalRegistration()){
                                biometricIdData.setFingerSlap(biometricIdData.getIdDataSubType() == IdDataSubType.FINGER);
                            }
                        }
                        // When a template is present, only the template is sent.
                        if (biometricIdData.getTemplateData() != null){
                            biometricIdData.setRawData(null);
                        }
                        // singletonList gives a fixed-size list whose single element is
                        // biometricIdData itself, so later changes to that object also change the
                        // listed entry.
                        registerEventData.setRegisterEventIdData(Collections.singletonList(biometricIdData));
                    }

                    registerEventData.setBypass(bypassComment);
                    registerEventData.setLat(lat);
                    registerEventData.setLon(lon);
                    registerEventData.setEmployeeCode(employeeCode);
                    registerEventData.setAddress(address);
                    // This is the same zone offset in seconds as in the other overload; for
                    // example, UTC-3 gives -10,800.
                    registerEventData.setTimezone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
                    registerEventData.setTime(DateUtil.getYMDHMSSFormat().format(new Date()));

                    // Taken from the parameter; mEventType is not used here.
                    registerEventData.setEventType(eventType);
                    // Only TIME_SOURCE is checked in this overload. Liveness, hat and mask values
                    // are logged but never set SPOOF_DETECTED.
                    for (Eventlog.ComplianceValue compliance : biometricIdData.getComplianceValues()) {
                        LoggerUtil.log(LOG_TAG, "Compliance: " + compliance.getType().name() + " value: " + compliance.getValue() +
                                " threshold: " + compliance.getThreshold());
                        PropertyDetectionModes enumProperty = null;
                        switch (compliance.getType()) {
                            case TIME_SOURCE:
                                enumProperty = PropertyDetectionModes.
                                        valueOf(DeviceSettings.getDeviceSetting(SettingsKey.TIME_VALIDATION_REQUIREMENT));
                                break;
                        }
                        // Same rule as the other overload: under REQUIRED mode, a value strictly
                        // below its threshold, for example 9 against 10, marks the event
                        // SPOOF_DETECTED.
                        if(enumProperty == PropertyDetectionModes.REQUIRED  && compliance.getValue() < compliance.getThreshold()) {
                            registerEventData.setErrorEventType(ErrorEventType.SPOOF_DETECTED);
                        }
                    }
                    long tempTime = System.currentTimeMillis();
                    LoggerUtil.log(LOG_TAG, "Time takes to process event: " +
                            (tempTime - time));
                    NCheckResponse<EventReport> response =
                            DataServiceOffline.registerEvent(registerEventData);
                    LoggerUtil.log(LOG_TAG, "Time takes to record event: " +
                            (System.currentTimeMillis() - tempTime));
                    if (response != null) {
                        // update cache if nesessary and sync enrolled image
                        if (response.getStatusCode() == NCheckResponseStatus.SUCCESS &&
                                response.getReturnValue().getEventLog() != null) {
                            if (response.getReturnValue().getEventLog().getPerson().getThumbnail() == null) {
                                updateCache(response.getReturnValue().getEventLog().getPerson());
                                loadThumbnail(response.getReturnValue().getEventLog().getPerson());
                            }
                            // The image sync runs only when a template was sent, with the raw
                            // image restored and no non-biometric data. Passing false for
                            // standaloneMode means no old id data is pruned. When the raw image
                            // itself was sent, no image sync is started.
                            if (biometricIdData.getTemplateData() != null){
                                biometricIdData.setRawData(imageRawData);
                                updateEventlogImageAndSync(response.getReturnValue().getEventLog().getEventId(),
                                        biometricIdData,null, false);
                            }
                        }

                        // upload unidentified event id data
                        if (response.getReturnValue() != null && response.getReturnValue().getErrorEventId() > 0) {
                            // A non-null template means the list holds the capture, so get(0) is
                            // within bounds. That entry is the same object as biometricIdData, so
                            // both calls restore the same raw image.
                            if (biometricIdData.getTemplateData() != null) {
                                registerEventData.getRegisterEventIdData().get(0).setRawData(imageRawData);
                                biometricIdData.setRawData(imageRawData);
                            }
                            updateUnidentifiedIdData(response.getReturnValue().getErrorEventId(), registerEventData.getRegisterEventIdData(), biometricIdData);
                        }
                        else {
                            LoggerUtil.log(LOG_TAG, response.getReturnValue() != null? " Error event ID: " + response.getReturnValue().getErrorEventId(): "Empty return value");
                        }
                    }
                    // Logs NULL when there is no response or no status.
                    LoggerUtil.log(LOG_TAG, "ProcessEvent register event + "+ (response != null && response.getStatusCode() != null?
                            response.getStatusCode().name() : "NULL"));
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                // Called after the try rather than in a finally block. The behaviour matches the
                // other blocks, because the emitter ignores completion after onError.
                emitter.onComplete();
            }
        };
        // Posted on the calling main thread before the job starts.
        mRegisterEventResultLiveData.setValue(new ObserverLoading<>());
        registerEventDisposable = io.reactivex.rxjava3.core.Observable.create(observable).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NCheckResponse<EventReport>>() {
            @Override
            public void onNext(NCheckResponse<EventReport> parseResponse) {
                // The subtype is always FACE here. The image is whatever raw data biometricIdData
                // holds after subscribe: null when a template was sent, unless it was restored for
                // the image sync or an unidentified upload.
                RegisterEventResult result = new RegisterEventResult(parseResponse, lastLocation, IdDataSubType.FACE,
                        biometricIdData.getRawData());
                mRegisterEventResultLiveData.setValue(new ObserverSuccess<>(result));
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log(LOG_TAG, "registerEvent onError: ", e);
                mRegisterEventResultLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
            }

            @Override
            public void onComplete() {
                mRegisterEventResultLiveData.setValue(new ObserverComplete<>());
            }
        });
    }

    /**
     * Values are the Pair(count, time) objects from updatePendingEventsStats, exposed read-only.
     */
    public LiveData getPendingEventCountLiveData() {
        return mPendingEventSCountLiveData;
    }

    /**
     * The field is declared raw, so this typed view is an unchecked assignment; values are
     * ObserverSuccess and ObserverComplete from the two no-argument cancel methods.
     */
    public MutableLiveData<ObserverResource> getCancelEventResultLiveData() {
        return mCancelEventResultLiveData;
    }

    /**
     * Values are CancelEventResult objects, or null after all observers have gone inactive.
     */
    public MutableLiveData getCancelEventNotificationResultLiveData() {
        return mCancelEventNotificationResultLiveData;
    }

    /**
     * Shared by both registerEvent overloads, so one observer sees the results of either.
     */
    public MutableLiveData<ObserverResource<RegisterEventResult>> getRegisterEventResultLiveData() {
        return mRegisterEventResultLiveData;
    }

    /**
     * Values are the ObserverResource states posted by enrollBiometrics.
     */
    public MutableLiveData getEnrollPersonBiometricLiveData() {
        return mEnrollPersonBiometricLiveData;
    }

    /**
     * Enrols a biometric sample for employeeCode through DataServiceOffline, passing the sub-type,
     * image and template unchanged. It posts loading, then success with the response and complete,
     * or loading then error, in mEnrollPersonBiometricLiveData.
     */
    public void enrollBiometrics(IdDataSubType idDataSubType, byte[] image, byte[] template, String employeeCode) {
        ObservableOnSubscribe<NCheckResponse<AuthenticationError>> observable = new ObservableOnSubscribe<NCheckResponse<AuthenticationError>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<AuthenticationError>> emitter) {
                try {
                    NCheckResponse<AuthenticationError> msgView = DataServiceOffline.enrollBiometric(idDataSubType,image, template, employeeCode);
                    emitter.onNext(msgView);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };
        mEnrollPersonBiometricLiveData.setValue(new ObserverLoading<>());
        mEnrollBiometricPersonalDisposable = io.reactivex.rxjava3.core.Observable.create(observable).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).
                observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NCheckResponse<AuthenticationError>>() {
            @Override
            public void onNext(NCheckResponse<AuthenticationError> parseResponse) {
                mEnrollPersonBiometricLiveData.setValue(new ObserverSuccess<>(parseResponse));
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log(LOG_TAG, "getPersonThumbnail onError: ", e);
                mEnrollPersonBiometricLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
            }

            @Override
            public void onComplete() {
                mEnrollPersonBiometricLiveData.setValue(new ObserverComplete<>());
            }
        });
    }

    /**
     * Sends an image to DataServiceOffline.identifyUsersFromGroup and reports the response with
     * the identified people through mProcessEventLiveData, using the same state sequence as
     * enrollBiometrics.
     */
    public void processEvent(byte[] image){
        ObservableOnSubscribe<NCheckResponse<List<IdentifiedPersonView>>> observable = new ObservableOnSubscribe<NCheckResponse<List<IdentifiedPersonView>>>() {
            @Override
            public void subscribe(ObservableEmitter<NCheckResponse<List<IdentifiedPersonView>>> emitter) {
                try {
                    long time = System.currentTimeMillis();
                    NCheckResponse<List<IdentifiedPersonView>> response = DataServiceOffline.identifyUsersFromGroup(image);
                    // The logged time covers only the identification call.
                    LoggerUtil.log(LOG_TAG, "\nNetwork Time: " + (System.currentTimeMillis() - time));
                    emitter.onNext(response);
                } catch (Exception e) {
                    emitter.onError(e);
                } finally {
                    emitter.onComplete();
                }
            }
        };
        mProcessEventLiveData.setValue(new ObserverLoading<>());
        mProcessEventDisposable = io.reactivex.rxjava3.core.Observable.create(observable).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).
                observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NCheckResponse<List<IdentifiedPersonView>>>() {
            @Override
            public void onNext(NCheckResponse<List<IdentifiedPersonView>> response) {
                mProcessEventLiveData.setValue(new ObserverSuccess<>(response));
            }

            @Override
            public void onError(Throwable e) {
                LoggerUtil.log(LOG_TAG, "getPersonThumbnail onError: ", e);
                mProcessEventLiveData.setValue(new ObserverError<>(String.valueOf(e.getMessage())));
            }

            @Override
            public void onComplete() {
                mProcessEventLiveData.setValue(new ObserverComplete<>());
            }
        });
    }
}
