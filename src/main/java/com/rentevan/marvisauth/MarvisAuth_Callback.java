package com.rentevan.marvisauth;

import com.rentevan.marvisauth.enums.DeviceDetection;

/**
 * What MarvisAuth reports to its user: capture results, preview frames and scanners plugged in or
 * out.
 */
public interface MarvisAuth_Callback {

    void OnComplete(int result, int quality, byte[] image, IrisAnatomy iris);

    void OnPreview(int result, int quality, byte[] image, IrisAnatomy iris);

    void OnDeviceDetection(String deviceName, DeviceDetection detection);
}
