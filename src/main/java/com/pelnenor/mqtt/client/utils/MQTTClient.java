/*
 * Wraps one Paho asynchronous client and turns its tokens and callbacks into MQTTCallBack and
 * MQTTFeedbackCallback calls. The client is built once in the constructor. connectAsync installs
 * the feedback receiver and starts the connection, connect waits on a latch on top of it, and
 * publish may run connectAsync itself before sending. The actions report a client that could not
 * be built as a failure through their callback.
 */
package com.pelnenor.mqtt.client.utils;

import android.content.Context;

import com.pelnenor.commonutils.util.AppSettings;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/**
 * MQTT client of one broker URL (tcp://host:port) over the Eclipse Paho client. connect waits
 * for the broker's answer before it returns; connectAsync and the other actions report through
 * their callback.
 */
public class MQTTClient {
    private final String mServerURL;
    /**
     * May be null; publish then skips its own connect.
     */
    private final Context mContext;
    /**
     * Null when the constructor could not build a client; it is not reassigned afterwards.
     */
    private MqttAsyncClient mClient;

    public MQTTClient(Context context, String serverURL, String clientId) {
        mServerURL = serverURL;
        mContext = context;
        try {
            // A null clientId gets a generated one; MemoryPersistence keeps in-flight QoS 1 and 2
            // state only in memory, so that state does not outlive the process.
            mClient = new MqttAsyncClient(serverURL, clientId == null ? MqttAsyncClient.generateClientId() : clientId, new MemoryPersistence());
        } catch (MqttException | IllegalArgumentException e) {
            // An invalid URL leaves no client: every action then fails through its callback.
            mClient = null;
        }
    }

    public String serverURL() {
        return mServerURL;
    }

    public boolean isConnected() {
        return mClient != null && mClient.isConnected();
    }

    public void connect(String userName, String password, MQTTCallBack callBack, MQTTFeedbackCallback feedbackCallback) {
        // Returns once callBack has run (Paho's own connect timeout bounds the wait).
        CountDownLatch answered = new CountDownLatch(1);
        // The wrapper forwards to callBack and counts the latch down in finally, so the wait ends
        // even when callBack throws; a missing client fails at once inside connectAsync and
        // releases the wait straight away.
        connectAsync(userName, password, new MQTTCallBack() {
            @Override
            public void onSuccess() {
                try {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } finally {
                    answered.countDown();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                try {
                    if (callBack != null) {
                        callBack.onFail(throwable);
                    }
                } finally {
                    answered.countDown();
                }
            }
        }, feedbackCallback);
        try {
            // On interrupt the flag is restored and connect returns before any answer, so callBack
            // may still run later.
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void connectAsync(String userName, String password, MQTTCallBack callBack, MQTTFeedbackCallback feedbackCallback) {
        // callBack is used here without a null check, unlike in listener; connect always passes
        // its own non-null wrapper.
        if (mClient == null) {
            callBack.onFail(new MqttException(MqttException.REASON_CODE_CLIENT_EXCEPTION));
            return;
        }
        MqttConnectOptions options = new MqttConnectOptions();
        // Clean session: the broker keeps no subscriptions or queued messages from an earlier
        // session, so subscriptions have to be made again after each connect.
        options.setCleanSession(true);
        // Credentials are sent only with a non-empty user name; a password without a user name is
        // ignored, and a null password sends the user name alone.
        if (userName != null && !userName.isEmpty()) {
            options.setUserName(userName);
            if (password != null) {
                options.setPassword(password.toCharArray());
            }
        }
        // Replaces any earlier receiver on this client, so events reach only the feedbackCallback
        // of the latest connectAsync; the connect that publish starts passes null, and events are
        // then dropped.
        mClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                if (feedbackCallback != null) {
                    feedbackCallback.onConnectionLost(cause);
                }
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                if (feedbackCallback != null) {
                    // The payload is decoded as UTF-8, matching the encoding publishConnected
                    // uses.
                    feedbackCallback.onMessageArrived(topic, new String(message.getPayload(), StandardCharsets.UTF_8));
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                if (feedbackCallback != null) {
                    feedbackCallback.onDeliveryComplete();
                }
            }
        });
        try {
            // Asynchronous: the outcome reaches callBack through listener, and exceptions thrown
            // before the attempt starts go to the same callback.
            mClient.connect(options, null, listener(callBack));
        } catch (MqttException e) {
            callBack.onFail(e);
        }
    }

    public void disconnect(MQTTCallBack callBack) {
        try {
            // The NullPointerException catch covers a client that was never built, so that case
            // becomes a callback failure like the others; subscribe and unsubscribe do the same.
            mClient.disconnect(null, listener(callBack));
        } catch (MqttException | NullPointerException e) {
            callBack.onFail(e);
        }
    }

    public void publish(String topic, String message, int qos, boolean retained, MQTTCallBack callBack) {
        // The clock screen publishes on a client that nothing connects: one that is not connected yet connects first,
        // with the app's MQTT credentials, and publishes once the broker has taken it.
        if (mClient != null && !mClient.isConnected() && mContext != null) {
            // The credentials are read from the settings at each such publish; if the connect
            // fails, the failure goes to callBack and nothing is sent.
            connectAsync(AppSettings.getMQTTUserName(mContext), AppSettings.getMQTTPassword(mContext), new MQTTCallBack() {
                @Override
                public void onSuccess() {
                    publishConnected(topic, message, qos, retained, callBack);
                }

                @Override
                public void onFail(Throwable throwable) {
                    callBack.onFail(throwable);
                }
            }, null);
            return;
        }
        // Also reached with a null client or context; a null client fails in publishConnected
        // through its NullPointerException catch.
        publishConnected(topic, message, qos, retained, callBack);
    }

    private void publishConnected(String topic, String message, int qos, boolean retained, MQTTCallBack callBack) {
        try {
            // A null message fails the same way, through getBytes.
            mClient.publish(topic, message.getBytes(StandardCharsets.UTF_8), qos, retained, null, listener(callBack));
        } catch (MqttException | NullPointerException e) {
            callBack.onFail(e);
        }
    }

    public void subscribe(String topic, int qos, MQTTCallBack callBack) {
        try {
            mClient.subscribe(topic, qos, null, listener(callBack));
        } catch (MqttException | NullPointerException e) {
            callBack.onFail(e);
        }
    }

    public void unsubscribe(String topic, MQTTCallBack callBack) {
        try {
            mClient.unsubscribe(topic, null, listener(callBack));
        } catch (MqttException | NullPointerException e) {
            callBack.onFail(e);
        }
    }

    /**
     * Turns a Paho action token into an MQTTCallBack call; with a null callBack the result is
     * dropped.
     */
    private static IMqttActionListener listener(MQTTCallBack callBack) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                if (callBack != null) {
                    callBack.onFail(exception);
                }
            }
        };
    }
}
