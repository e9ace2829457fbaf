/*
 * Supplies the contactless finger capture screens to code that only knows the
 * BiometricPeripheralFeatureProvider interface, either as a fragment to embed or as a dialog shown
 * on a given FragmentManager.
 */
package com.pelnenor.biometriccaptureutils.camera.providerImpl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelnenor.biometriccaptureutils.camera.fragment.ContactlessFingerDialogFragment;
import com.pelnenor.biometriccaptureutils.camera.fragment.ContactlessFingerFragment;
import com.pelnenor.captureutils.camera.fragment.CameraCapturingDialogFragment;
import com.pelnenor.commonutils.feature.api.BiometricPeripheralFeatureProvider;

public class BiometricPeripheralFeatureProviderImpl implements BiometricPeripheralFeatureProvider {

    @Override
    public Fragment createContactlessFingerFragment(Bundle arguments) {
        return ContactlessFingerFragment.newInstance(arguments);
    }

    @Override
    public void openContactlessFingerDialogFragment(FragmentManager fragmentManager, Bundle arguments) {
        // Tagged with the camera capturing dialog's TAG, so a fragment manager lookup by that tag
        // finds this dialog.
        ContactlessFingerDialogFragment.newInstance(arguments)
                .show(fragmentManager, CameraCapturingDialogFragment.TAG);
    }
}
