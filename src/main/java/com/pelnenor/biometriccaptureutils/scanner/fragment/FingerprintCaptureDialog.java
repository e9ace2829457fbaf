/*
 * Shows a full-screen dialog that captures one fingerprint, from either the built-in scanner view
 * model or the external scanner view model, and passes the image and template to a callback
 * supplied by the caller. Scanning runs only between onStart and onStop. In that window both view
 * models are started and stopped, and the shutter sound player is created and released.
 * onViewCreated attaches LiveData observers that refresh the reader-availability UI, show progress
 * while scanners initialize, draw the live finger preview and route captured data. A finished
 * capture plays the optional shutter sound, reports to the callback and dismisses the dialog, and
 * the dismissal then fires the dismiss callback.
 */
package com.pelnenor.biometriccaptureutils.scanner.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.biometriccaptureutils.scanner.viewmodel.BiometricScannerCapturingViewModel;
import com.pelnenor.biometrics.NFinger;
import com.pelnenor.biometrics.view.NFingerView;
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

public class FingerprintCaptureDialog extends BaseFullScreenDialogFragment {
    private static final String LOG_TAG = "FingerprintCaptureDialog";
    /**
     * Tag under which callers can add or look up this dialog in a FragmentManager; nothing in this
     * class reads it.
     */
    public static final String FRAGMENT_TAG = "FingerCaptureDialogFragmentID";
    
    /**
     * Receives both the capture result and the dismiss notice. It is held in a field rather than
     * the arguments bundle, so a fragment rebuilt by the system has none until
     * setFingerprintCaptureCallback is called again.
     */
    private BiometricCaptureCompleteCallback callback;
    private NFingerView fingerView;
    private TextView textStatus;
    private ImageView imgNoFingerReader;
    private View viewProgress;
    /**
     * Created in each onStart and released in each onStop, so it may be used only while the dialog
     * is started.
     */
    private android.media.MediaPlayer shutterPlayer;

    /**
     * Both are read from the arguments in onCreate. An empty string means the default title is
     * used, or the reader status is shown instead of a hint.
     */
    private String title;
    private String hint;
    private BiometricScannerCapturingViewModel mBiometricScannerCapturingViewModel;
    private ExternalScannerCaptureViewModel mExternalScannerCaptureViewModel;
    private CommonCapturingViewModel mCommonCapturingViewModel;
    private DeviceViewModel mDeviceViewModel;

    /**
     * Stores empty title and hint, which onViewCreated treats as "use the defaults".
     */
    public static FingerprintCaptureDialog newInstance(BiometricCaptureCompleteCallback callback) {
        FingerprintCaptureDialog fragment = new FingerprintCaptureDialog();
        fragment.setFingerprintCaptureCallback(callback);
        Bundle args = new Bundle();
        args.putString("title", "");
        args.putString("hint", "");
        fragment.setArguments(args);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Title and hint must not be null, because onViewCreated calls length() on both; pass an empty
     * string to get the default behaviour.
     */
    public static FingerprintCaptureDialog newInstance(BiometricCaptureCompleteCallback callback, String title, String hint) {
        FingerprintCaptureDialog fragment = new FingerprintCaptureDialog();
        fragment.setFingerprintCaptureCallback(callback);
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFingerprintCaptureCallback(BiometricCaptureCompleteCallback callback) {
        this.callback = callback;
    }

    /**
     * Common end point for built-in scanner results and for external data whose id type is not
     * biometric. The finally block dismisses the dialog even when the sound or the callback
     * throws, so the first capture delivered ends the dialog; the exception is only logged.
     */
    private void captureFromScanner(CapturedData capturedData) {
        try {
            if (AppSettings.isShutterSoundEnabled(getActivity())) {
                shutterPlayer.start();
            }
            if (callback != null) {
                callback.onBiometricCaptureCompleteCallback(
                        BiometricType.finger,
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity screen on while the dialog exists; onDestroy clears the same flag on
        // the same window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        title = getArguments().getString("title");
        hint = getArguments().getString("hint");

        // The two scanner view models are scoped to this fragment, so each new dialog gets fresh
        // instances. The common and device view models are scoped to the activity and shared
        // beyond this dialog.
        mBiometricScannerCapturingViewModel = new ViewModelProvider(this).get(BiometricScannerCapturingViewModel.class);
        mExternalScannerCaptureViewModel = new ViewModelProvider(this).get(ExternalScannerCaptureViewModel.class);
        mCommonCapturingViewModel = new ViewModelProvider(requireActivity()).get(CommonCapturingViewModel.class);
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.pelnenor.biometriccaptureutils.R.layout.fragment_fingerprint_capture_dialog, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After this, a dismissal or a late result notifies nobody.
        callback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fingerView != null) {
            // Detaches the finger from the view before dropping the reference, so the torn-down
            // view keeps no finger object.
            fingerView.setFinger(null);
            fingerView = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onBiometricCaptureDismiss(BiometricType.finger);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The player is created before the scanners start, because a capture that arrives once
        // they run may play the sound.
        shutterPlayer = MediaPlayer.create(getActivity(), com.pelnenor.biometriccaptureutils.R.raw.capture);
        mBiometricScannerCapturingViewModel.startCapture(getActivity());
        mExternalScannerCaptureViewModel.startScannerCapturing(getActivity());
    }
    
    @Override
    public void onStop() {
        // Both scanners are stopped before the player is released, so no capture can start a
        // released player.
        mBiometricScannerCapturingViewModel.stopCapture();
        mExternalScannerCaptureViewModel.stopCapture();
        shutterPlayer.release();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fingerView = view.findViewById(com.pelnenor.biometriccaptureutils.R.id.finger_view);
        textStatus = view.findViewById(com.pelnenor.biometriccaptureutils.R.id.txt_status);
        imgNoFingerReader = view.findViewById(com.pelnenor.biometriccaptureutils.R.id.img_default);
        viewProgress = view.findViewById(com.pelnenor.biometriccaptureutils.R.id.view_progress);

        Toolbar toolbar = view.findViewById(com.pelnenor.biometriccaptureutils.R.id.view_app_bar)
                .findViewById(com.pelnenor.biometriccaptureutils.R.id.top_app_bar);
        // An empty title falls back to the default fingerprint capture title.
        String runTitle = title.length() > 0 ? title
                : getString(com.pelnenor.biometriccaptureutils.R.string.title_fingerprint_capture);
        toolbar.setTitle(runTitle);
        toolbar.inflateMenu(com.pelnenor.captureutils.R.menu.dialog_close_menu);
        toolbar.setOnMenuItemClickListener((item) -> {
            final int id = item.getItemId();
            // The listener returns true for any item id, so every menu click counts as handled,
            // but only the close item dismisses.
            if (id == com.pelnenor.captureutils.R.id.action_close_menu) {
                dismiss();
            }
            return true;
        });

        // A non-empty hint replaces the availability text. A later updateUI call, triggered by a
        // scanner list or connectivity change, overwrites it.
        if (hint.length() > 0) {
            textStatus.setText(hint);
            textStatus.setVisibility(View.VISIBLE);
        } else {
            updateUI();
        }

        mBiometricScannerCapturingViewModel.getScannerListChangeLiveData().observe(getViewLifecycleOwner(), observer -> {
            // The UI refreshes only when updateScannersList returns true.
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

        // A built-in scanner result completes the capture and closes the dialog.
        mBiometricScannerCapturingViewModel.getCapturedDataLiveData().observe(getViewLifecycleOwner(), data -> {
            CapturedData capturedData = data;
            captureFromScanner(capturedData);
        });
        
        mBiometricScannerCapturingViewModel.getScannerInitializingLiveData().observe(getViewLifecycleOwner(), result -> {
            // The progress view shows while the value is an ObserverLoading and hides for any
            // other value.
            if (result instanceof ObserverLoading) {
                viewProgress.setVisibility(View.VISIBLE);
            } else {
                viewProgress.setVisibility(View.GONE);
            }
        });

        mBiometricScannerCapturingViewModel.getNFingerLiveData().observe(getViewLifecycleOwner(), observer -> {
            NFinger finger = (NFinger) observer;
            // The null check skips preview frames once the view reference has been cleared.
            if (fingerView != null) {
                fingerView.setFinger(finger);
            }
        });

        // External results are split by id type. Biometric data is handed to the built-in view
        // model together with a low-power flag and does not complete the capture here. Any other
        // type completes the capture directly. Data with no biometric type is ignored.
        mExternalScannerCaptureViewModel.getCapturedDataLiveData().observe(getViewLifecycleOwner(), observer -> {
            final CapturedData data = observer;
            if (data.getmBiometricType() != null) {
                if (data.getmBiometricType().getIdType() == IdDataType.BIOMETRIC) {
                    // Low power mode, or an incompatible server while offline mode is off
                    boolean lowPowerCapture = AppSettings.isLowPowerMode(getActivity())
                            || !VersionUtil.isCompatible(DeviceSettings.getServerVersion(), mDeviceViewModel.mMinServerVersion)
                            && !DeviceSettings.isOfflineEnabled();
                    // Example: with low power mode off, an incompatible server version and offline
                    // mode off, the flag is true. With offline mode on it becomes false, because
                    // && binds before ||.
                    mBiometricScannerCapturingViewModel.onExternalCaptureDataReceived(data, lowPowerCapture);
                } else {
                    captureFromScanner(data);
                }
            }
        });
    }

    private void updateUI() {
        // The no-reader state appears only when neither the built-in scanner nor an external
        // scanner reports finger support; if either one is available, the capturing state is
        // shown.
        if (!mBiometricScannerCapturingViewModel.isFingerAvailable() && !mExternalScannerCaptureViewModel.isAvaialble(IdDataSubType.FINGER)) {
            imgNoFingerReader.setVisibility(View.VISIBLE);
            textStatus.setText(com.pelnenor.biometriccaptureutils.R.string.finger_reader_not_available);
            textStatus.setTextColor(Color.RED);
            fingerView.setVisibility(View.GONE);
        } else {
            imgNoFingerReader.setVisibility(View.GONE);
            textStatus.setText(com.pelnenor.biometriccaptureutils.R.string.fingerprint_capturing);
            textStatus.setTextColor(Color.GREEN);
            fingerView.setVisibility(View.VISIBLE);
        }
    }
}
