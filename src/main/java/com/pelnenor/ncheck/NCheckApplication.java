package com.pelnenor.ncheck;

import android.app.Application;

import com.pelnenor.biometriccaptureutils.BiometricPeripheralsInitializer;
import com.pelnenor.commonutils.feature.api.FeatureInitializer;
import com.pelnenor.licenseutils.LicenseFeatureInitializer;
import com.pelnenor.licenseutils.util.LicenseStatusPreferenceManager;

/**
 * The app's Application: before any screen starts, it initializes the feature modules (each registers its
 * provider with the feature registry) and the licence status store, which asks to be initialized here.
 */
public class NCheckApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        for (FeatureInitializer initializer : new FeatureInitializer[] {
                new LicenseFeatureInitializer(), new BiometricPeripheralsInitializer()}) {
            initializer.initialize(this);
        }
        LicenseStatusPreferenceManager.init(this);
    }
}
