package com.pelnenor.commonutils.util;

import com.google.gson.JsonObject;

/**
 * A reading of an external sensor (e.g. temperature): whether it was a valid reading, whether it
 * passed the threshold, and the sensor's name and value.
 */
public class SensorData {

    private final boolean valid;
    private final boolean success;
    private final String sensorName;
    private final String value;

    public SensorData(boolean valid, boolean success, String sensorName, String value) {
        this.valid = valid;
        this.success = success;
        this.sensorName = sensorName;
        this.value = value;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return sensorName + ": " + value;
    }

    /** The reading as sent with an event. */
    public JsonObject getSensorJson() {
        JsonObject json = new JsonObject();
        json.addProperty("name", sensorName);
        json.addProperty("value", value);
        json.addProperty("success", success);
        return json;
    }
}
