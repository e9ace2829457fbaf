/*
 * Inflates three buttons and passes the chosen biometric type to the subclass's enrollBiometric.
 * Both view models are fetched in onCreate, before the view exists, so a subclass can already use
 * them when a button is handled.
 */
package com.pelnenor.captureutils.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.common.viewmodel.BiometricEnrollViewModel;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

/**
 * The remote enrolment screen: the person picks face, finger or iris, and the subclass captures
 * it.
 */
public abstract class BiometricEnrollFragment extends Fragment {
    protected BiometricEnrollViewModel mBiometricEnrollViewModel;
    protected DeviceViewModel mDeviceViewModel;

    protected abstract void enrollBiometric(BiometricType biometricType);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both providers are scoped to the activity, so these are the same instances that other
        // fragments of that activity get, and their data outlives this fragment.
        mBiometricEnrollViewModel = new ViewModelProvider(requireActivity()).get(BiometricEnrollViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_biometric_enroll, container, false);
        // Each button passes a fixed type; how the capture is done is left entirely to the
        // subclass.
        view.findViewById(R.id.btn_enroll_face).setOnClickListener(v -> enrollBiometric(BiometricType.face));
        view.findViewById(R.id.btn_enroll_finger).setOnClickListener(v -> enrollBiometric(BiometricType.finger));
        view.findViewById(R.id.btn_enroll_iris).setOnClickListener(v -> enrollBiometric(BiometricType.iris));
        return view;
    }
}
