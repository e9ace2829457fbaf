/*
 * View model that makes sure an MQTT client is connected and then hands a RegisterEventResult back
 * to the UI through LiveData. prepareForMQTT runs the connect step on an RxJava io thread, guarded
 * by a lock, and the observer delivers its outcome on the Android main thread. Observers of the
 * ready LiveData get the passed result on success and null on failure. A separate LiveData carries
 * a recording status that the UI sets directly, and onCleared disposes the pending MQTT
 * subscription.
 */
package com.pelnenor.ncheck.viewmodel;

import android.util.Pair;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.util.ExternalExecutableUtil;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.RegisterEventResult;
import com.pelnenor.mqtt.client.utils.MQTTCallBack;
import com.pelnenor.mqtt.client.utils.MQTTClient;
import com.pelnenor.mqtt.client.utils.MQTTFeedbackCallback;

public class ClientModeControlViewModel extends ViewModel {

    private static final String LOG_TAG = "ClientModeControlViewModel";
    /**
     * Raw-typed LiveData, exposed as MutableLiveData<Boolean> by its getter and written only
     * through setRecordingStatus.
     */
    private MutableLiveData recordingStatusIndicatorLiveData = new MutableLiveData();
    private MutableLiveData<RegisterEventResult> mqttReadyListenerLiveData = new MutableLiveData<>();
    /**
     * Replaced by each prepareForMQTT call; onCleared disposes whichever subscription it holds at
     * that time.
     */
    private Disposable mPrepareForMQTTDisposable = null;
    /**
     * Lock shared by all prepareForMQTT subscriptions of this view model, so two calls cannot run
     * their connect checks at the same time.
     */
    private Object syncObject = new Object();

    /**
     * Takes the client and the result to pass on; the returned subscription is kept so it can be
     * disposed when the view model is cleared.
     */
    public void prepareForMQTT(final MQTTClient mqttClient, final RegisterEventResult registerEventResult) {
        mPrepareForMQTTDisposable = io.reactivex.rxjava3.core.Observable.create(
                new ObservableOnSubscribe<RegisterEventResult>() {
                    @Override
                    public void subscribe(ObservableEmitter emitter) {
                        try {
                            synchronized (syncObject) {
                                // With no client nothing is emitted, and the finally block still
                                // completes the stream, so the ready LiveData is left unchanged.
                                if(mqttClient == null){
                                    return;
                                }

                                // Connect first if needed; the result is emitted once the broker accepts the connection
                                if (!mqttClient.isConnected()) {
                                    LoggerUtil.log("ABC", "Connecting");
                                    // The credentials come as a Pair whose first and second values
                                    // are cast to String and passed to connect in that order.
                                    Pair mqttAuthentication = ExternalExecutableUtil.getMQTTAuthentication();
                                    mqttClient.connect((String) mqttAuthentication.first, (String) mqttAuthentication.second, new MQTTCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            LoggerUtil.log(LOG_TAG, "Successfully connected to MQTT broker");
                                            emitter.onNext(registerEventResult);
                                            LoggerUtil.log("ABC", "connected");
                                        }

                                        @Override
                                        public void onFail(Throwable throwable) {
                                            LoggerUtil.log(LOG_TAG, "Failed to connect MQTT broker");
                                            emitter.onError(throwable);
                                        }
                                    }, new MQTTFeedbackCallback() {
                                        @Override
                                        public void onMessageArrived(String topicName, String message) {
                                            LoggerUtil.log(LOG_TAG, "Receive message: " + message + " from topic: " + topicName);
                                        }

                                        @Override
                                        public void onDeliveryComplete() {
                                            LoggerUtil.log(LOG_TAG, "Delivery completed");
                                        }

                                        @Override
                                        public void onConnectionLost(Throwable throwable) {
                                            LoggerUtil.log(LOG_TAG, "Connection lost: ", throwable);
                                        }
                                    });
                                    LoggerUtil.log("ABC", "DONE");
                                }else {
                                    // Already connected: the result is emitted straight away.
                                    emitter.onNext(registerEventResult);
                                }
                            }
                        } catch (Exception e) {
                            emitter.onError(e);
                        } finally {
                            emitter.onComplete();
                        }
                    }
                })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<RegisterEventResult>() {
                    @Override
                    public void onNext(RegisterEventResult result) {
                        mqttReadyListenerLiveData.setValue(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoggerUtil.log(LOG_TAG, "Exception on prepareForMQTT: ", e);
                        // null is the failure signal for observers of the ready LiveData.
                        mqttReadyListenerLiveData.setValue(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Disposes only a subscription that exists and is still active; null or already disposed ones
     * are skipped.
     */
    private void disposeDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public MutableLiveData<RegisterEventResult> getMqttReadyListenerLiveData() {
        return mqttReadyListenerLiveData;
    }

    public MutableLiveData<Boolean> getRecordingStatusIndicatorLiveData() {
        return recordingStatusIndicatorLiveData;
    }

    public void setRecordingStatus(Boolean status) {
        recordingStatusIndicatorLiveData.setValue(status);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        disposeDisposable(mPrepareForMQTTDisposable);
    }

}
