/*
 * newInstance stores the biometric type, image and template as fragment arguments, and
 * onCreateDialog reads them back into a dialog that only a button closes. Enroll hands the data to
 * the activity-scoped OfflineDeviceDataViewModel and reports its answer by toast. Retake passes
 * the click to the host activity, which must implement DialogClickListeners.
 */
package com.microsoft.clarity.bd;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelnenor.commonutils.bo.AuthenticationError;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.DialogClickListeners;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.viewmodel.OfflineDeviceDataViewModel;
import com.pelnenor.ncheck.R;

/**
 * Shows a completed self-enrolment capture: Enroll stores it for the person and closes the screen, Retake
 * (the host's negative button) captures again.
 */
public class CaptureCompleteDialogFragment extends DialogFragment {
    private static final String BIOMETRIC_TYPE = "BIOMETRIC_TYPE";
    private static final String LEFT_DATA = "LEFT_DATA";
    private static final String RIGHT_DATA = "RIGHT_DATA";

    public static CaptureCompleteDialogFragment newInstance(BiometricType biometricType, byte[] leftData, byte[] rightData) {
        CaptureCompleteDialogFragment fragment = new CaptureCompleteDialogFragment();
        Bundle args = new Bundle();
        // Arguments, unlike fields, survive the fragment being re-created after a configuration
        // change.
        args.putSerializable(BIOMETRIC_TYPE, biometricType);
        args.putByteArray(LEFT_DATA, leftData);
        args.putByteArray(RIGHT_DATA, rightData);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        BiometricType biometricType = (BiometricType) args.getSerializable(BIOMETRIC_TYPE);
        // LEFT_DATA carries the image and RIGHT_DATA the template, in newInstance's parameter
        // order.
        byte[] image = args.getByteArray(LEFT_DATA);
        byte[] template = args.getByteArray(RIGHT_DATA);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.capture_complete)
                .setCancelable(false)
                .setPositiveButton(R.string.enroll, (dialog, which) -> enroll(biometricType, image, template))
                .setNegativeButton(R.string.retake, (dialog, which) ->
                        ((DialogClickListeners) requireActivity()).onNegativeButtonClick(getTag(), dialog, null));
        // Only face captures show a picture; if the bytes do not decode, decodeByteArray returns
        // null and the view stays empty.
        if (biometricType == BiometricType.face && image != null) {
            ImageView imageView = new ImageView(requireContext());
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            builder.setView(imageView);
        }
        return builder.create();
    }

    /** Through the app's own view model of the device's data; its answer is shown, then the screen closes. */
    private void enroll(BiometricType biometricType, byte[] image, byte[] template) {
        // Activity scope keeps the view model and this observer alive after the dialog is
        // dismissed.
        FragmentActivity activity = requireActivity();
        OfflineDeviceDataViewModel viewModel = new ViewModelProvider(activity).get(OfflineDeviceDataViewModel.class);
        // Success shows a toast but leaves the screen open; an error or a completion signal
        // finishes the activity.
        viewModel.getEnrollPersonBiometricLiveData().observe(activity, resource -> {
            if (resource instanceof ObserverSuccess) {
                NCheckResponse<AuthenticationError> response = ((ObserverSuccess<NCheckResponse<AuthenticationError>>) resource).getData();
                // A null response or any return value other than OK counts as a failure.
                boolean enrolled = response != null && response.getReturnValue() == AuthenticationError.OK;
                EventToast.showToast(enrolled ? EventToast.EventToastLevel.INFO : EventToast.EventToastLevel.ERROR,
                        enrolled ? R.string.successfully_added : R.string.failed_to_enroll, activity);
            } else if (resource instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_enroll, activity);
                activity.finish();
            } else if (resource instanceof ObserverComplete) {
                activity.finish();
            }
        });
        // The subtype is the upper-cased type name, e.g. face becomes FACE; a type with no
        // matching IdDataSubType constant makes valueOf throw IllegalArgumentException.
        viewModel.enrollBiometrics(IdDataSubType.valueOf(biometricType.name().toUpperCase()), image, template, null);
    }
}
