package com.pelnenor.commonutils.feature.api;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;

public interface BiometricPeripheralFeatureProvider {
    /**
     * Create contactless fingerprint fragment
     */
    Fragment createContactlessFingerFragment(Bundle bundle);

    /**
     * Open contactless fingerprint dialog
     */
    void openContactlessFingerDialogFragment(m fragmentManager, Bundle bundle);
}
