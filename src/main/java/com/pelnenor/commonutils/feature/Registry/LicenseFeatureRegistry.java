/*
 * Holds one LicenseFeatureProvider in a static field; each registerProvider call replaces the
 * previous one.
 */
package com.pelnenor.commonutils.feature.Registry;

import com.pelnenor.commonutils.feature.api.LicenseFeatureProvider;

public class LicenseFeatureRegistry {
    private static LicenseFeatureProvider provider;

    public static void registerProvider(LicenseFeatureProvider featureProvider) {
        provider = featureProvider;
    }
}
