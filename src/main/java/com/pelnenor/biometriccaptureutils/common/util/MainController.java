/*
 * Lazily creates a single NBiometricClient on the first getBiometricClient call, turning on its
 * device manager before initializing it, and returns that same instance on every call.
 */
package com.pelnenor.biometriccaptureutils.common.util;

import com.pelnenor.biometrics.client.NBiometricClient;

public class MainController {

    private static NBiometricClient biometricClient;

    public static NBiometricClient getBiometricClient() {
        initialize();
        return biometricClient;
    }

    private static void initialize() {
        if (biometricClient == null) {
            biometricClient = new NBiometricClient();
            biometricClient.setUseDeviceManager(true);
            biometricClient.initialize();
        }
    }
}
