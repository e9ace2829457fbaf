/*
 * Bridges an MQTT broker to the capture-device SDK. Each configured subscriber maps a topic to a
 * capture data type, and text messages arriving on that topic are passed on as captured data.
 * start() loads the subscriber list from a JSON preference, enables connecting and, when no broker
 * URL is stored, launches the local broker service. capture() then builds a fresh client and
 * connects asynchronously. A successful connect subscribes each topic that has a name and starts a
 * 30-minute publish cycle on mPingTimer; a failed connect or lost connection cancels that timer
 * and retries every 10 seconds through mReconnectingTimer.
 */
package com.pelnenor.mqtt.scanner;

import android.content.Intent;
import android.graphics.Point;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.mqtt.broker.MqttService;
import com.pelnenor.mqtt.broker.utils.MQTTUtils;
import com.pelnenor.mqtt.client.utils.MQTTCallBack;
import com.pelnenor.mqtt.client.utils.MQTTClient;
import com.pelnenor.mqtt.client.utils.MQTTFeedbackCallback;
import com.pelnenor.mqtt.scanner.bo.MQTTSubscriber;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.DisplayMessageType;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MQTTScannerService extends CaptureDeviceService {
    /**
     * Delay before each retry. It is multiplied by 1000 when scheduled, so a retry fires 10,000 ms
     * after a failure.
     */
    private static final int RECONNECTING_INTERVAL_SEC = 10;

    /**
     * The broker URL preference is stored with this scheme, while the client is handed the mqtt
     * scheme's tcp equivalent built by getMQTTBrokerURL.
     */
    private static final String TCP_SCHEME = "tcp";
    private static final String MQTT_SCHEME = "mqtt";

    /**
     * Shared by all instances. Unknown JSON fields are ignored, and unknown enum names become
     * null, so a subscriber entry with an unrecognized capture type loads with a null type instead
     * of failing the whole list.
     */
    private static ObjectMapper mObjectMapper;
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    static {
        try {
            mObjectMapper = new ObjectMapper();
            mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mObjectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        } catch (Exception ex) {
            Log.i("ERROR", "" + ex);
        }
    }

    private static final String LOG_TAG = MQTTScannerService.class.getSimpleName();
    public static CaptureDataType[] DeviceTypes = new CaptureDataType[]{
            CaptureDataType.FINGERPRINT
    };
    /**
     * Set by start() and cleared by stop(). capture() and connectWithBroker() do nothing while it
     * is false, so a reconnect task that runs after stop() does not connect again.
     */
    boolean isConnectEnabled = false;
    /**
     * Replaced with a new client on every capture() call. The callbacks read this field, so they
     * act on whichever client is current when they run.
     */
    MQTTClient mMQTTClient;
    Timer mPingTimer = null;
    /**
     * Non-null only while a retry may be pending. onSuccess cancels and nulls it, so a later
     * failure creates a fresh Timer, since a cancelled Timer cannot take new tasks.
     */
    Timer mReconnectingTimer = null;
    private String SERVICE_NAME = "BioMini Scanner";
    /**
     * Filled by start() from the JSON preference. If it stays empty, nothing is subscribed and
     * getCaptureTypes returns an empty array.
     */
    private List<MQTTSubscriber> mqttSubscriberList = new ArrayList<>();

    /**
     * Acts only when connecting is enabled and the current client exists and is not yet connected.
     * The connect call returns at once, and the outcome arrives in the callbacks below.
     */
    private void connectWithBroker() {
        if (isConnectEnabled) {
            try {
                if (mMQTTClient != null && !mMQTTClient.isConnected()) {
                    // Captured once, so the callback logs report the URL in effect when this
                    // attempt began.
                    final String finalMqttURL = getMQTTBrokerURL();
                    mMQTTClient.connectAsync(AppSettings.getMQTTUserName(this), AppSettings.getMQTTPassword(this), new MQTTCallBack() {
                        @Override
                        public void onSuccess() {
                            LoggerUtil.log(LOG_TAG, "Successfully connected to MQTT broker: " + finalMqttURL);
                            // Runs after every successful connect, including reconnects, so topics
                            // are subscribed again on each new connection.
                            resubscribe();
                            // The timer must be assigned before CaptureTask runs, because run()
                            // schedules its next instance on mPingTimer. The first publish happens
                            // right here on the callback thread.
                            mPingTimer = new Timer();
                            new CaptureTask().run();
                            if (mReconnectingTimer != null) {
                                mReconnectingTimer.cancel();
                            }
                            mReconnectingTimer = null;
                        }

                        @Override
                        public void onFail(Throwable exception) {
                            LoggerUtil.log(LOG_TAG, "Failed to connect MQTT broker: " + finalMqttURL + " exception: ", exception);
                            // Retries only if the client is still disconnected. The ping timer is
                            // cancelled so no publish chain continues, and the retry timer is
                            // reused if present or created otherwise.
                            if (!mMQTTClient.isConnected()) {
                                if (mPingTimer != null) {
                                    mPingTimer.cancel();
                                }
                                if (mReconnectingTimer == null) {
                                    mReconnectingTimer = new Timer();
                                }
                                // One-shot retry after 10,000 ms. If that attempt fails too, this
                                // callback schedules the next one, giving a retry every 10 seconds
                                // until a connect succeeds or stop() runs.
                                mReconnectingTimer.schedule(new ReConnectingTask(), RECONNECTING_INTERVAL_SEC * 1000);
                            }
                        }
                    }, new MQTTFeedbackCallback() {
                        @Override
                        public void onConnectionLost(Throwable exception) {
                            LoggerUtil.log(LOG_TAG, "Connection lost. excepion: ", exception);
                            // Follows the same retry path as a failed connect.
                            if (!mMQTTClient.isConnected()) {
                                if (mPingTimer != null) {
                                    mPingTimer.cancel();
                                }
                                if (mReconnectingTimer == null) {
                                    mReconnectingTimer = new Timer();
                                }
                                mReconnectingTimer.schedule(new ReConnectingTask(), RECONNECTING_INTERVAL_SEC * 1000);
                            }
                        }

                        @Override
                        public void onMessageArrived(String topic, String message) {
                            LoggerUtil.log(LOG_TAG, "Receive message: " + message + " from topic: " + topic);
                            MQTTSubscriber mqttSubscriber = findFromTopic(topic);
                            // Drops the message with a log when its topic matches no subscriber,
                            // the payload is null, or the subscriber's type was unrecognized and
                            // deserialized as null.
                            if (mqttSubscriber == null || message == null || mqttSubscriber.getCaptureDataType() == null) {
                                LoggerUtil.log(LOG_TAG, "onMessageArrived invalid topic or message. Topic: " + topic + " message: " + message);
                                return;
                            }
                            // Surrounding whitespace is trimmed before the payload is passed as
                            // the captured value, so " 12345\n" is delivered as "12345".
                            sendCapturedData(mqttSubscriber.getCaptureDataType(), null, message.trim(), null);
                        }

                        @Override
                        public void onDeliveryComplete() {
                            LoggerUtil.log(LOG_TAG, "Delivery completed");
                        }
                    });
                }
            } catch (Exception ex) {
                LoggerUtil.log(LOG_TAG, "Exception on capture: ", ex);
            }
        }
    }

    /**
     * Compares topics by exact string equality. It returns the first subscriber that matches, or
     * null when none does.
     */
    private MQTTSubscriber findFromTopic(String topic) {
        if (mqttSubscriberList != null) {
            for (MQTTSubscriber mqttSubscriber : mqttSubscriberList) {
                if (mqttSubscriber.getTopic().equals(topic)) {
                    return mqttSubscriber;
                }
            }
        }
        return null;
    }

    private void reconnect() {
        connectWithBroker();
    }

    private void resubscribe() {
        subscribeToScanner();
    }

    /*
        Decide which MQTT broker to connect
     */
    private String getMQTTBrokerURL() {
        String mqttURL = MQTTScannerPreference.getBrokerURL(this);
        if (mqttURL == null) {
            mqttURL = MQTTUtils.INSTANCE.getDefaultMQTTServer(this);
        } else if (mqttURL.startsWith(MQTT_SCHEME + "://")) {
            mqttURL = TCP_SCHEME + mqttURL.substring(MQTT_SCHEME.length());
        } else {
            mqttURL = null;
        }
        return mqttURL;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public CaptureDataType[] getCaptureTypes() {

        // Types follow subscriber order. Null types are skipped and duplicates kept, so two
        // subscribers of the same type give two entries.
        ArrayList<CaptureDataType> captureDataTypes = new ArrayList<>();
        for (MQTTSubscriber mqttSubscriber : mqttSubscriberList) {
            if (mqttSubscriber.getCaptureDataType() != null) {
                captureDataTypes.add(mqttSubscriber.getCaptureDataType());
            }
        }
        CaptureDataType captureDataType[] = new CaptureDataType[captureDataTypes.size()];
        captureDataTypes.toArray(captureDataType);
        return captureDataType;
    }

    @Override
    public Point[] getImageSizes() {
        return new Point[0];
    }

    @Override
    public String getName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean sense(int i) {
        return false;
    }

    @Override
    public void cancelSense(int i) {

    }

    @Override
    public boolean capture(CaptureDataType captureDataType, Point point) {
        // Each call first tears down any connected client through cancelCapture, then builds a new
        // client from the broker URL and device code. It returns true even when disabled or when
        // no URL applies.
        if (isConnectEnabled) {
            String mqttURL = getMQTTBrokerURL();
            if (mqttURL != null) {
                cancelCapture(captureDataType);
                mMQTTClient = new MQTTClient(this, mqttURL, DeviceSettings.getDeviceCode());
                connectWithBroker();
            }
        }
        return true;
    }

    @Override
    public void cancelCapture(CaptureDataType captureDataType) {
        // The argument is not read; stop() passes null. Unsubscribing must come before the
        // disconnect, because unsubscribeToScanner returns early once the client is no longer
        // connected.
        if (mMQTTClient != null && mMQTTClient.isConnected()) {
            try {
                if (mPingTimer != null) {
                    mPingTimer.cancel();
                }
                unsubscribeToScanner();
                mMQTTClient.disconnect(new MQTTCallBack() {
                    @Override
                    public void onSuccess() {
                        LoggerUtil.log(LOG_TAG, "Broker disconnected from : " + mMQTTClient.serverURL());
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        LoggerUtil.log(LOG_TAG, "Failed to disconnect broker from : " + mMQTTClient.serverURL() + " exception: ", throwable);
                    }
                });
            } catch (Exception ex) {
                LoggerUtil.log(LOG_TAG, "Exceptio on cancelCapture exception: ", ex);
            }
        }
    }

    @Override
    public void showResults(String dataFlows, int errorCode, String templateFilePrefix, String imageFilePrefix) {
    }

    @Override
    public void start() {
        // Locks on the service instance, so start() and stop() cannot interleave their flag and
        // service changes.
        synchronized (this) {
            // The preference must be a JSON array of subscriber objects. If parsing fails, the
            // previously loaded list stays in place.
            if (MQTTScannerPreference.getScannerSubscribers(this) != null && !MQTTScannerPreference.getScannerSubscribers(this).isEmpty()) {
                try {
                    mqttSubscriberList = new ArrayList<>(Arrays.asList(mObjectMapper.readValue(MQTTScannerPreference.getScannerSubscribers(this), MQTTSubscriber[].class)));
                } catch (JsonProcessingException e) {
                    LoggerUtil.log(LOG_TAG, "Start Error on converting to subscriber json string to list object");
                }
            }
            // The flag guard starts the broker service once per start/stop cycle. The local broker
            // runs only when no URL is stored, matching the default-server fallback in
            // getMQTTBrokerURL.
            if (!isConnectEnabled) {
                isConnectEnabled = true;
                if (MQTTScannerPreference.getBrokerURL(this) == null) {
                    String simulatingServer = MQTTUtils.INSTANCE.getDefaultMQTTServer(this);
                    MQTTUtils.INSTANCE.startService(this, new Intent(getBaseContext(), MqttService.class));
                    LoggerUtil.log(LOG_TAG, "mqtt broker started");
                }
            }
            // READY is reported on every call, even when connecting was already enabled.
            statusChanged(CaptureDeviceStatus.READY);
        }
    }

    @Override
    public void stop() {
        synchronized (this) {
            // The flag is cleared before teardown, so a reconnect task that fires meanwhile finds
            // connecting disabled. NOT_READY is reported whether or not teardown ran.
            if (isConnectEnabled) {
                isConnectEnabled = false;
                if (mReconnectingTimer != null) {
                    mReconnectingTimer.cancel();
                }
                mReconnectingTimer = null;
                cancelCapture(null);
                Intent mqttIntent = new Intent(getBaseContext(), MqttService.class);
                MQTTUtils.INSTANCE.stopService(this, mqttIntent);
                LoggerUtil.log(LOG_TAG, "mqtt broker stopped.");
            }
            statusChanged(CaptureDeviceStatus.NOT_READY);
        }
    }

    @Override
    public void showMessage(DisplayMessageType displayMessageType, String s) {
    }

    private void subscribeToScanner() {

        // Needs a connected client, which is why it is called from the connect success callback.
        if (mMQTTClient == null || !mMQTTClient.isConnected()) {
            LoggerUtil.log(LOG_TAG, "subscribeToScanner MQTT client disconnected");
            return;
        }
        if (mqttSubscriberList == null) {
            LoggerUtil.log(LOG_TAG, "subscribeToScanner mqttSubscriberList is null");
            return;
        }
        for (final MQTTSubscriber mqttSubscriber : mqttSubscriberList) {

            // Entries with no topic are skipped. Each remaining topic is subscribed separately
            // with its own QoS and its own result callback.
            if (mqttSubscriber.getTopic() == null || mqttSubscriber.getTopic().isEmpty()) {
                LoggerUtil.log(LOG_TAG, "unsubscribeToScanner topic is null or empty");
                continue;
            }
            mMQTTClient.subscribe(mqttSubscriber.getTopic(),
                    mqttSubscriber.getQos(), new MQTTCallBack() {
                        @Override
                        public void onSuccess() {

                            LoggerUtil.log(LOG_TAG, "Subscribed to topic : " + mqttSubscriber.getTopic());
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            LoggerUtil.log(LOG_TAG, "Failed to subscribe topic: " + mqttSubscriber.getTopic() + " exception: ", throwable);
                        }
                    });
        }
    }

    private void unsubscribeToScanner() {

        if (mMQTTClient == null || !mMQTTClient.isConnected()) {
            LoggerUtil.log(LOG_TAG, "unsubscribeToScanner MQTT client disconnected");
            return;
        }
        if (mqttSubscriberList == null) {
            LoggerUtil.log(LOG_TAG, "unsubscribeToScanner mqttSubscriberList is null");
            return;
        }
        // Mirrors subscribeToScanner, skipping entries without a topic and releasing each
        // remaining topic separately.
        for (final MQTTSubscriber mqttSubscriber : mqttSubscriberList) {

            if (mqttSubscriber.getTopic() == null || mqttSubscriber.getTopic().isEmpty()) {
                LoggerUtil.log(LOG_TAG, "unsubscribeToScanner topic is null or empty");
                continue;
            }
            mMQTTClient.unsubscribe(mqttSubscriber.getTopic(), new MQTTCallBack() {
                @Override
                public void onSuccess() {

                    LoggerUtil.log(LOG_TAG, "Unsubscribed to topic : " + mqttSubscriber.getTopic());
                }

                @Override
                public void onFail(Throwable throwable) {
                    LoggerUtil.log(LOG_TAG, "Failed to unsubscribe topic: " + mqttSubscriber.getTopic() + " exception: ", throwable);
                }
            });
        }
    }


    /**
     * Runs on the retry timer's thread. It does nothing if the client reconnected in the meantime
     * or was never created.
     */
    class ReConnectingTask extends TimerTask {
        @Override
        public void run() {
            if (mMQTTClient != null && !mMQTTClient.isConnected()) {
                reconnect();
            }
        }
    }

    /**
     * Publishes a fixed payload to a fixed topic. While the client stays connected, it schedules a
     * new instance 30 * 60 * 1000 = 1,800,000 ms (30 minutes) later. Once the client is found
     * disconnected, the chain ends until the next successful connect starts it again.
     */
    class CaptureTask extends TimerTask {
        @Override
        public void run() {
            if (mMQTTClient != null && mMQTTClient.isConnected()) {
                mMQTTClient.publish("test/tt", "asd", 1, false, new MQTTCallBack() {
                    @Override
                    public void onSuccess() {
                        LoggerUtil.log(LOG_TAG, "ping message");
                    }

                    @Override
                    public void onFail(Throwable exception) {
                        LoggerUtil.log(LOG_TAG, "ping message exception");

                    }
                });
                // A new task is created each time, because a TimerTask instance cannot be
                // scheduled twice.
                mPingTimer.schedule(new CaptureTask(), 30 * 60 * 1000);
            }
        }
    }

}
