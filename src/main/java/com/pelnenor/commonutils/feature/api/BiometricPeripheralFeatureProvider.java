/*
 * Contract a feature module implements to supply the contactless fingerprint screen, either as an
 * embeddable fragment or as a dialog shown through a given FragmentManager.
 */
package com.pelnenor.commonutils.feature.api;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface BiometricPeripheralFeatureProvider {
    /**
     * Create contactless fingerprint fragment
     */
    Fragment createContactlessFingerFragment(Bundle bundle);

    /**
     * Open contactless fingerprint dialog
     */
    void openContactlessFingerDialogFragment(FragmentManager fragmentManager, Bundle bundle);
}
