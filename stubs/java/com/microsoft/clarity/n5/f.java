package com.microsoft.clarity.n5;

import android.content.Context;

/**
 * Stand-in for the client of the terminal's temperature service ("com.telpo.temperatureservice").
 * That service and its sensor can't be had here: every reading and calibration fails, saying so.
 */
public class f {
    static final String NO_SENSOR = "No temperature sensor";

    public f(Context context) {
    }

    /** Measures once: the result, or null after listener.onTemperatureFail. */
    public e k(float distance, boolean withBitmap, b.a listener) {
        listener.onTemperatureFail(NO_SENSOR);
        return null;
    }

    /** Calibrates the sensor. */
    public void j(a.a_2 callback) {
        callback.onFail(NO_SENSOR);
    }
}
