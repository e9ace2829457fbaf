package com.pelnenor.mqtt.client.utils;

/**
 * Events of a connected client: a message on a subscribed topic, a delivered publish, a lost
 * connection.
 */
public interface MQTTFeedbackCallback {
    void onMessageArrived(String topic, String message);

    void onDeliveryComplete();

    void onConnectionLost(Throwable throwable);
}
