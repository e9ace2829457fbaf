/*
 * Shows a full-screen dialog that captures one iris image, from either the built-in scanner view
 * model or the external scanner view model, and hands the image and template to a callback
 * supplied by the caller. onStart creates the shutter sound player and starts both view models,
 * and onStop stops them and releases the player, so capturing lasts only while the dialog is
 * started. Observers attached in onViewCreated keep the reader-availability status current, toggle
 * a progress view during scanner initialization, feed the live iris preview and route incoming
 * captures. Each completed capture plays the optional sound, calls the callback and dismisses the
 * dialog, and the dismissal sends a separate dismiss notice.
 */
package com.pelnenor.biometriccaptureutils.scanner.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.biometriccaptureutils.scanner.viewmodel.BiometricScannerCapturingViewModel;
import com.pelnenor.biometrics.NIris;
import com.pelnenor.biometrics.view.NIrisView;
import com.pelnenor.captureutils.R;
import com.pelnenor.captureutils.common.api.BiometricCaptureCompleteCallback;
import com.pelnenor.captureutils.scanner.viewmodel.ExternalScannerCaptureViewModel;
import com.pelnenor.commonutils.bo.BiometricType;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.IdDataType;
import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.dialog.BaseFullScreenDialogFragment;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.VersionUtil;
import com.pelnenor.commonutils.viewmodel.CommonCapturingViewModel;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;

public class IrisCaptureDialog extends BaseFullScreenDialogFragment {
    private static final String LOG_TAG = "IrisCaptureDialog";
    /**
     * Tag for adding or finding this dialog in a FragmentManager; the class itself never reads it.
     */
    public static final String FRAGMENT_TAG = "IrisCaptureDialogFragmentID";
    /**
     * Target for the capture result and the dismiss notice. It lives only in this field, so after
     * the system rebuilds the fragment it stays null until setIrisCaptureCallbacks is called
     * again.
     */
    private BiometricCaptureCompleteCallback callback;
    private NIrisView irisView;
    private TextView textStatus;
    private ImageView imgNoIrisReader;
    private View viewProgress;
    /**
     * Valid only between onStart, which creates it, and onStop, which releases it.
     */
    private MediaPlayer shutterPlayer;

    /**
     * Taken from the arguments in onCreate. An empty value selects the default title, or the
     * reader status in place of a hint.
     */
    private String title;
    private String hint;
    private BiometricScannerCapturingViewModel mBiometricScannerCapturingViewModel;
    private ExternalScannerCaptureViewModel mExternalScannerCaptureViewModel;
    private CommonCapturingViewModel mCommonCapturingViewModel;
    private DeviceViewModel mDeviceViewModel;

    /**
     * Empty title and hint make onViewCreated use its defaults.
     */
    public static IrisCaptureDialog newInstance(BiometricCaptureCompleteCallback callback) {
        IrisCaptureDialog fragment = new IrisCaptureDialog();
        fragment.setIrisCaptureCallbacks(callback);
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("hint", "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Neither title nor hint may be null, because onViewCreated calls length() on both; an empty
     * string selects the default.
     */
    public static IrisCaptureDialog newInstance(BiometricCaptureCompleteCallback callback, String title, String hint) {
        IrisCaptureDialog fragment = new IrisCaptureDialog();
        fragment.setIrisCaptureCallbacks(callback);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        fragment.setArguments(args);
        return fragment;
    }

    public void setIrisCaptureCallbacks(BiometricCaptureCompleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
        hint = getArguments().getString("hint");

        // The scanner view models belong to this fragment and are new for each dialog, while the
        // common and device view models are shared at activity scope.
        mBiometricScannerCapturingViewModel = new ViewModelProvider(this).get(BiometricScannerCapturingViewModel.class);
        mExternalScannerCaptureViewModel = new ViewModelProvider(this).get(ExternalScannerCaptureViewModel.class);
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.pelnenor.biometriccaptureutils.R.layout.fragment_iris_capture_dialog, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once cleared, a dismissal or a late result reaches no caller.
        callback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (irisView != null) {
            // Clears the iris from the view before dropping the reference, so the destroyed view
            // holds no iris object.
            irisView.setIris(null);
            irisView = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called for every dismissal: a close-menu tap, or the dismiss that follows a capture. In
        // the capture case the complete callback has already run.
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onBiometricCaptureDismiss(BiometricType.iris);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The player must exist before scanning starts, because a capture can arrive as soon as
        // the scanners run.
        shutterPlayer = MediaPlayer.create(getActivity(), com.pelnenor.biometriccaptureutils.R.raw.capture);
        mBiometricScannerCapturingViewModel.startCapture(getActivity());
        mExternalScannerCaptureViewModel.startScannerCapturing(getActivity());
    }

    @Override
    public void onStop() {
        // Scanners stop first so that no capture can reach the player after it is released.
        mBiometricScannerCapturingViewModel.stopCapture();
        mExternalScannerCaptureViewModel.stopCapture();
        shutterPlayer.release();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        irisView = view.findViewById(com.pelnenor.biometriccaptureutils.R.id.iris_view);
        textStatus = view.findViewById(com.pelnenor.biometriccaptureutils.R.id.txt_status);
        imgNoIrisReader = view.findViewById(com.pelnenor.biometriccaptureutils.R.id.img_default);
        viewProgress = view.findViewById(com.pelnenor.biometriccaptureutils.R.id.view_progress);

        Toolbar toolbar = view.findViewById(com.pelnenor.biometriccaptureutils.R.id.view_app_bar)
                .findViewById(com.pelnenor.biometriccaptureutils.R.id.top_app_bar);
        // With an empty title the default iris capture title is used.
        String runTitle = title.length() > 0 ? title
                : getString(com.pelnenor.biometriccaptureutils.R.string.title_iris_capture);
        toolbar.setTitle(runTitle);
        toolbar.inflateMenu(com.pelnenor.captureutils.R.menu.dialog_close_menu);
        toolbar.setOnMenuItemClickListener((item) -> {
            final int id = item.getItemId();
            // Only the close item dismisses, but every click returns true as handled.
            if (id == com.pelnenor.captureutils.R.id.action_close_menu) {
                dismiss();
            }
            return true;
        });

        // A non-empty hint replaces the status text until a scanner list or connectivity change
        // calls updateUI.
        if (hint.length() > 0) {
            textStatus.setText(hint);
        } else {
            updateUI();
        }

        mBiometricScannerCapturingViewModel.getScannerListChangeLiveData().observe(getViewLifecycleOwner(), observer -> {
            // The UI refreshes only when updateScannersList reports true.
            if (mBiometricScannerCapturingViewModel.updateScannersList()) {
                updateUI();
            }
        });

        mBiometricScannerCapturingViewModel.getConnectivityChangeLiveData().observe(getViewLifecycleOwner(), observer -> {
            updateUI();
        });

        mExternalScannerCaptureViewModel.getConnectivityChangeLiveData().observe(getViewLifecycleOwner(), observer -> {
            updateUI();
        });

        // A built-in scanner result ends the dialog through captureFromScanner.
        mBiometricScannerCapturingViewModel.getCapturedDataLiveData().observe(getViewLifecycleOwner(), data -> {
            CapturedData capturedData = data;
            captureFromScanner(capturedData);
        });
        
        mBiometricScannerCapturingViewModel.getScannerInitializingLiveData().observe(getViewLifecycleOwner(), result -> {
            // ObserverLoading shows the progress view; any other value hides it.
            if (result instanceof ObserverLoading) {
                viewProgress.setVisibility(View.VISIBLE);
            } else {
                viewProgress.setVisibility(View.GONE);
            }
        });

        mBiometricScannerCapturingViewModel.getNIrisLiveData().observe(getViewLifecycleOwner(), observer -> {
            NIris iris = (NIris) observer;
            // The null check ignores preview frames after the view reference has been dropped.
            if (irisView != null) {
                irisView.setIris(iris);
            }
        });

        // Data with no biometric type is ignored. Biometric-typed data goes back to the built-in
        // view model with a low-power flag and does not close the dialog here. Any other id type
        // completes the capture at once.
        mExternalScannerCaptureViewModel.getCapturedDataLiveData().observe(getViewLifecycleOwner(), observer -> {
            final CapturedData data = observer;
            if (data.getmBiometricType() != null) {
                if (data.getmBiometricType().getIdType() == IdDataType.BIOMETRIC) {
                    // Low power mode, or an incompatible server while offline mode is off
                    boolean lowPowerCapture = AppSettings.isLowPowerMode(getActivity())
                            || !VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion)
                            && !DeviceSettings.isOfflineEnabled();
                    // Example: low power off, an incompatible server and offline off give true.
                    // Turning offline on gives false, since && groups before ||.
                    mBiometricScannerCapturingViewModel.onExternalCaptureDataReceived(data, lowPowerCapture);
                } else {
                    captureFromScanner(data);
                }
            }
        });
    }

    /**
     * Shared finish path for built-in results and for non-biometric external data. dismiss sits in
     * finally, so even a throwing sound or callback closes the dialog after the exception is
     * logged.
     */
    private void captureFromScanner(CapturedData capturedData) {
        try {
            if (AppSettings.isShutterSoundEnabled(getActivity())) {
                shutterPlayer.start();
            }
            if (callback != null) {
                callback.onBiometricCaptureCompleteCallback(
                        BiometricType.iris,
                        capturedData.getImage(),
                        capturedData.getTemplate()
                );
            }
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on onCapture: ", e);
        } finally {
            dismiss();
        }
    }

    private void updateUI() {
        // The unavailable state needs both the built-in iris reader and any external iris scanner
        // to be missing; either one present switches to the capturing state.
        if (!mBiometricScannerCapturingViewModel.isIrisReaderAvailable() && !mExternalScannerCaptureViewModel.isAvaialble(IdDataSubType.IRIS)) {
            imgNoIrisReader.setVisibility(View.VISIBLE);
            textStatus.setText(com.pelnenor.biometriccaptureutils.R.string.iris_reader_not_available);
            textStatus.setTextColor(Color.RED);
            irisView.setVisibility(View.GONE);
        } else {
            imgNoIrisReader.setVisibility(View.GONE);
            textStatus.setText(com.pelnenor.biometriccaptureutils.R.string.iris_capturing);
            textStatus.setTextColor(Color.GREEN);
            irisView.setVisibility(View.VISIBLE);
        }
    }
}
