/*
 * Runs the device registration screen in two steps: choose standalone or server, then enter the
 * server address and token. The current step is kept in the view model, so it survives recreation.
 * Button clicks start view model calls, and observers map its LiveData back onto the views: which
 * step is visible, progress and status text, the address of a found server, and the registration
 * result. A successful registration is stored before completed notifies the parent fragment, which
 * must implement RegistrationCallback. Standalone stores the standalone mode flag; server
 * registration stores the device and the server's certificate data on a background thread.
 */
package com.pelnenor.registrationutils.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.DeviceView;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.NetworkUtil;
import com.pelnenor.registrationutils.R;
import com.pelnenor.registrationutils.util.RegistrationViewEnum;
import com.pelnenor.registrationutils.viewmodel.RegisterDeviceViewModel;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

/**
 * The start-up's registration step: the device becomes standalone, or is registered to a server (address typed or
 * found on the network, registration token typed). On success the host runs the start-up checks again.
 */
public class RegisterDeviceFragment extends Fragment {

    public static final String TAG = "RegisterDeviceFragment_TAG";
    private static final String LOG_TAG = RegisterDeviceFragment.class.getSimpleName();

    /** The host of this step (the splash, as its parent fragment). */
    public interface RegistrationCallback {
        void registrationCompleted();
    }

    private RegisterDeviceViewModel mViewModel;
    /**
     * Records which button started the registration now in progress. registered reads it to decide
     * between storing standalone mode and storing the server.
     */
    private boolean mStandalone;
    private TextView txtStatus;
    private ProgressBar progressBar;

    public static RegisterDeviceFragment newInstance(Bundle extras) {
        RegisterDeviceFragment fragment = new RegisterDeviceFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(RegisterDeviceViewModel.class);
        // Missing arguments act as an empty bundle, so every option takes its default: an empty
        // version, PREMIUM, and both registration buttons shown.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String version = args.getString("APP_VERSION", "");
        Application application = args.getSerializable("APPLICATION_TYPE") != null ? (Application) args.getSerializable("APPLICATION_TYPE") : Application.PREMIUM;
        View typeLayout = view.findViewById(R.id.layout_registration_type);
        View serverLayout = view.findViewById(R.id.layout_server_registration);
        EditText editUrl = view.findViewById(R.id.edit_server_url);
        EditText editToken = view.findViewById(R.id.edit_token);
        txtStatus = view.findViewById(R.id.txt_registration_status);
        progressBar = view.findViewById(R.id.progress_registration);
        view.findViewById(R.id.btn_standalone).setVisibility(args.getBoolean("STANDALONE_ENABLED", true) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_server).setVisibility(args.getBoolean("ON_PREMISES_ENABLED", true) ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.btn_standalone).setOnClickListener(v -> {
            mStandalone = true;
            // Standalone registration calls the view model with the standalone flag true, without
            // setting a URL or token.
            mViewModel.v5RegisterDevice(version, application, true);
        });
        view.findViewById(R.id.btn_server).setOnClickListener(v -> showStep(RegistrationViewEnum.SERVER));
        view.findViewById(R.id.btn_search_servers).setOnClickListener(v -> mViewModel.searchServers());
        view.findViewById(R.id.btn_register).setOnClickListener(v -> {
            String url = mViewModel.getServerURL(editUrl.getText().toString());
            // The URL is derived from the typed text by getServerURL. If validateHostName rejects
            // it, nothing is sent. mURL and mToken are set before the call so the view model
            // registers with them.
            if (!mViewModel.validateHostName(url, requireActivity())) {
                return;
            }
            mStandalone = false;
            mViewModel.mURL = url;
            mViewModel.mToken = editToken.getText().toString();
            mViewModel.v5RegisterDevice(version, application, false);
        });

        mViewModel.registrationStateListenerLiveData.observe(getViewLifecycleOwner(), state -> {
            // Only the layout matching the state is visible; any other state hides both layouts.
            typeLayout.setVisibility(state == RegistrationViewEnum.SELECT_TYPE ? View.VISIBLE : View.GONE);
            serverLayout.setVisibility(state == RegistrationViewEnum.SERVER ? View.VISIBLE : View.GONE);
        });
        mViewModel.progressBarVisibleStateLiveData.observe(getViewLifecycleOwner(), value -> {
            // The pair holds the spinner's visibility and an optional string resource id for the
            // status. A null id leaves the status text as it was.
            Pair<Boolean, Integer> progress = (Pair<Boolean, Integer>) value;
            progressBar.setVisibility(progress.first ? View.VISIBLE : View.GONE);
            if (progress.second != null) {
                txtStatus.setText(progress.second);
            }
        });
        mViewModel.mNCheckServerLiveData.observe(getViewLifecycleOwner(), value -> {
            if (value instanceof ObserverSuccess) {
                // The search answers with the first server found, as its address and port.
                String[] server = ((ObserverSuccess<String[]>) value).getData();
                if (server.length >= 2) {
                    editUrl.setText("https://" + server[0] + ":" + server[1]);
                    txtStatus.setText(null);
                } else {
                    txtStatus.setText(R.string.no_server_found);
                }
            } else if (value instanceof ObserverError) {
                txtStatus.setText(getString(R.string.registration_failed, ((ObserverError<?>) value).getMessage()));
            }
        });
        mViewModel.mV5RegistrationLivedata.observe(getViewLifecycleOwner(), value -> {
            if (value instanceof ObserverSuccess) {
                registered(((ObserverSuccess<NCheckResponse<DeviceView>>) value).getData());
            } else if (value instanceof ObserverError) {
                showError(((ObserverError<?>) value).getMessage());
            }
        });
        // An earlier registration error is kept in the view model, so it is shown again when the
        // view is recreated.
        if (mViewModel.mTokenError != null) {
            txtStatus.setText(mViewModel.mTokenError);
        }
        // Restores the saved step, or starts by choosing the registration type.
        showStep(mViewModel.mRegistrationState != null ? mViewModel.mRegistrationState : RegistrationViewEnum.SELECT_TYPE);
    }

    /**
     * The step is stored in the view model field as well as set on the LiveData, so onViewCreated
     * can restore it.
     */
    private void showStep(RegistrationViewEnum state) {
        mViewModel.mRegistrationState = state;
        mViewModel.registrationStateListenerLiveData.setValue(state);
    }

    private void showError(String message) {
        // The message is kept in the view model so it survives recreation of the view.
        mViewModel.mTokenError = getString(R.string.registration_failed, message);
        txtStatus.setText(mViewModel.mTokenError);
    }

    private void registered(NCheckResponse<DeviceView> response) {
        // A null response or a status other than SUCCESS is an error. A non-empty message is
        // shown; otherwise the status code is shown, and a null response shows "null".
        if (response == null || response.getStatusCode() != NCheckResponseStatus.SUCCESS) {
            String message = response == null ? null : response.getMessage();
            showError(message != null && !message.isEmpty() ? message : String.valueOf(response == null ? null : response.getStatusCode()));
            return;
        }
        Context context = requireContext().getApplicationContext();
        if (mStandalone) {
            // The checks' data services register a standalone device locally.
            AppSettings.setStandaloneMode(context, true);
            completed();
            return;
        }
        String remoteUrl = mViewModel.getBaseURL().replaceFirst("^https://", "");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Storing the device and fetching the certificate run off the main thread. Results return
        // through mainHandler, because views and the parent fragment are touched only on the main
        // thread.
        new Thread(() -> {
            try {
                DeviceSettings.registerDevice(response.getReturnValue());
                // Later connections pin the key and the certificate that this server showed.
                X509Certificate certificate = null;
                byte[] encoded = NetworkUtil.getCertificate(remoteUrl);
                if (encoded != null) {
                    // When getCertificate returns no bytes, the server is stored with a null key
                    // and an empty signature map.
                    certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
                }
                HashMap<BigInteger, byte[]> signatures = new HashMap<>();
                if (certificate != null) {
                    signatures.put(certificate.getSerialNumber(), certificate.getSignature());
                }
                AppSettings.setServer(context, remoteUrl, certificate != null ? certificate.getPublicKey() : null, signatures);
                mainHandler.post(this::completed);
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "Registration not stored: ", e);
                // The fragment may be removed while the thread runs, so the error is shown only if
                // it is still added.
                mainHandler.post(() -> {
                    if (isAdded()) {
                        showError(e.toString());
                    }
                });
            }
        }).start();
    }

    /**
     * Checks isAdded because it can run from a posted task after the fragment has been detached.
     * The parent fragment must implement RegistrationCallback for the cast below.
     */
    private void completed() {
        if (!isAdded()) {
            return;
        }
        ((RegistrationCallback) getParentFragment()).registrationCompleted();
    }
}
