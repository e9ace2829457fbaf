package com.microsoft.clarity.n5;

/**
 * Stand-in for the temperature service client's calibration callback holder (see f).
 */
public class a {
    public interface a_2 {
        void onCalibrating();

        void onSuccess();

        void onFail(String reason);
    }
}
