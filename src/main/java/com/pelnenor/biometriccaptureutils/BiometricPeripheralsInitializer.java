/*
 * Connects biometric peripherals to the shared feature registry: when the feature framework calls
 * initialize, a new BiometricPeripheralFeatureProviderImpl is registered, and getFeatureName
 * reports a fixed name.
 */
package com.pelnenor.biometriccaptureutils;

import android.content.Context;

import com.pelnenor.biometriccaptureutils.camera.providerImpl.BiometricPeripheralFeatureProviderImpl;
import com.pelnenor.commonutils.feature.Registry.BiometricPeripheralFeatureRegistry;
import com.pelnenor.commonutils.feature.api.FeatureInitializer;

public class BiometricPeripheralsInitializer implements FeatureInitializer {
    @Override
    public String getFeatureName() {
        return "BiometricPeripheralsInitializer";
    }

    @Override
    public void initialize(Context context) {
        // Each call builds and registers a new provider instance.
        BiometricPeripheralFeatureRegistry.registerProvider(new BiometricPeripheralFeatureProviderImpl());
    }
}
