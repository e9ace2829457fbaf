package com.pelnenor.mqtt.client.utils;

/**
 * Result of one MQTT action (connect, disconnect, publish, subscribe, unsubscribe).
 */
public interface MQTTCallBack {
    void onSuccess();

    void onFail(Throwable throwable);
}
