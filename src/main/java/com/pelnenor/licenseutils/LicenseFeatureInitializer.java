/*
 * Registers the license feature with the shared feature registry: initialize adds a new
 * LicenseFeatureProviderImpl to LicenseFeatureRegistry and ignores the context it is given.
 */
package com.pelnenor.licenseutils;

import android.content.Context;

import com.pelnenor.commonutils.feature.Registry.LicenseFeatureRegistry;
import com.pelnenor.commonutils.feature.api.FeatureInitializer;
import com.pelnenor.licenseutils.providerimpl.LicenseFeatureProviderImpl;

public class LicenseFeatureInitializer implements FeatureInitializer {

    @Override
    public String getFeatureName() {
        return "";
    }

    @Override
    public void initialize(Context context) {
        LicenseFeatureRegistry.registerProvider(new LicenseFeatureProviderImpl());
    }
}
