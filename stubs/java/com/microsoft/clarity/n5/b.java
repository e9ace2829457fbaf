package com.microsoft.clarity.n5;

/**
 * Stand-in for the temperature service client's measurement callback holder (see f).
 */
public class b {
    public interface a {
        void getTemperatureBimapData(d data);

        void onTemperatureFail(String message);
    }
}
