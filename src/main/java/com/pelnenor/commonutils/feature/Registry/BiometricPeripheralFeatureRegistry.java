/*
 * Holds one process-wide provider, set by registerProvider, and forwards requests for the
 * contactless fingerprint fragment and dialog to it. Until a provider is registered,
 * createFragment returns null and the dialog call does nothing.
 */
package com.pelnenor.commonutils.feature.Registry;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelnenor.commonutils.feature.api.BiometricPeripheralFeatureProvider;

public class BiometricPeripheralFeatureRegistry {
    /**
     * Static, so it is shared by all callers; each registration replaces the one before.
     */
    private static BiometricPeripheralFeatureProvider provider;

    public static void registerProvider(BiometricPeripheralFeatureProvider featureProvider) {
        provider = featureProvider;
    }

    public static Fragment createFragment(Bundle bundle) {
        if (provider != null) {
            return provider.createContactlessFingerFragment(bundle);
        }
        return null;
    }

    public static void openContactlessFingerDialogFragment(FragmentManager fragmentManager, Bundle bundle) {
        if (provider != null) {
            provider.openContactlessFingerDialogFragment(fragmentManager, bundle);
        }
    }
}
