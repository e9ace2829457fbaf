package com.pelnenor.mqtt.scanner.bo;

import com.pelnenor.ncheck.device.CaptureDataType;

/**
 * One scanner topic: what arrives on the topic is captured data of captureDataType. Stored as a
 * JSON array by MQTTScannerConfigActivity and read back by MQTTScannerService.
 */
public class MQTTSubscriber {
    private String topic;
    private int qos = 1;
    private CaptureDataType captureDataType;

    public MQTTSubscriber() {
    }

    public MQTTSubscriber(String topic, int qos, CaptureDataType captureDataType) {
        this.topic = topic;
        this.qos = qos;
        this.captureDataType = captureDataType;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public CaptureDataType getCaptureDataType() {
        return captureDataType;
    }

    public void setCaptureDataType(CaptureDataType captureDataType) {
        this.captureDataType = captureDataType;
    }
}
