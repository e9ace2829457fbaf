/*
 * Hosts one web view for a server page chosen by the fragment's arguments. onCreate copies the
 * bundle into a fragment-scoped view model. onCreateView turns on JavaScript, DOM storage and
 * cookies, and installs a client that clears the login flag once the control panel loads.
 * onViewCreated loads the start URL and reports how many views are open. Resets arrive through the
 * view model's LiveData or through clear(). onDestroyView reports the close and destroys the web
 * view.
 */
package com.pelnenor.webcontrolpanelutil.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.viewmodel.DeviceViewModel;
import com.pelnenor.webcontrolpanelutil.databinding.FragmentWebViewBinding;
import com.pelnenor.webcontrolpanelutil.util.WebViewResetState;
import com.pelnenor.webcontrolpanelutil.viewmodel.WebViewControlViewModel;

/**
 * Shows a page of the server in a web view: the control panel (type 44, for an attendant after
 * the login page), an appointment (45) or the registration kiosk (46). Subclasses add the page's
 * JavaScript bridge.
 */
public abstract class WebViewFragment extends Fragment {

    private static final String LOG_TAG = WebViewFragment.class.getSimpleName();
    public static final String ATTENDANT_MODE = "ATTENDANT_MODE";
    public static final String URL_TYPE = "URL_TYPE";
    public static final String APPOINTMENT_ID = "APPOINTMENT_ID";
    public static final int CONTROL_PANEL = 44;
    public static final int APPOINTMENT = 45;
    public static final int KIOSK = 46;

    /**
     * Shared by every instance of every subclass; it goes up for each created view and down for
     * each destroyed one, never below zero.
     */
    private static int sOpenCount;

    /** What the screen hosting a web view is told. */
    public interface WebViewCallback {
        void onOpenWebView(int count);

        void onCloseWebView(int count);

        void onLogoutWebview();

        void onTerminateWebView();

        void updateAttendant(boolean isUserLoggedIn);

        void hideAttendentOperaion();
    }

    protected FragmentWebViewBinding mFragmentWebViewBinding;
    protected DeviceViewModel mDeviceViewModel;
    protected WebViewControlViewModel mWebViewViewModel;
    protected WebViewCallback callback;

    /** Adds the page's JavaScript bridge to the web view. */
    protected abstract void setJavascriptInterface();

    /** Hooks the page's functions to the bridge once a page has loaded. */
    protected abstract void registerClientToWebViewCallbacks(String currentUrl, String remoteUrl);

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public boolean isKiosk() {
        return mWebViewViewModel != null && mWebViewViewModel.getUrlType() == KIOSK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses activity scope, so the device model is shared with the host; the web view model on
        // the next line belongs to this fragment only.
        mDeviceViewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        mWebViewViewModel = new ViewModelProvider(this).get(WebViewControlViewModel.class);
        Bundle args = getArguments();
        if (args != null) {
            // The defaults are the control panel and no attendant mode; the appointment id stays
            // null unless the key is present, because getLong would return 0. initialize also
            // starts the login flag at the attendant value.
            mWebViewViewModel.initialize(args.getInt(URL_TYPE, CONTROL_PANEL), args.getBoolean(ATTENDANT_MODE, false),
                    args.containsKey(APPOINTMENT_ID) ? args.getLong(APPOINTMENT_ID) : null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentWebViewBinding = FragmentWebViewBinding.inflate(inflater, container, false);
        WebView webView = mFragmentWebViewBinding.webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String remoteUrl = AppSettings.getRemoteURL(view.getContext());
                // Reaching the control panel ends the login stage, so a later getStartUrl for the
                // default type picks /controlpanel instead of /login.
                if (url != null && url.startsWith("https://" + remoteUrl + "/controlpanel")) {
                    mWebViewViewModel.setLoginRequest(false);
                }
                // A null url is passed on as an empty string, so subclasses do not have to check
                // for null.
                registerClientToWebViewCallbacks(url != null ? url : "", remoteUrl);
            }
        });
        // Runs after the client is set and before onViewCreated loads the first URL, so the bridge
        // is in place for the first page.
        setJavascriptInterface();
        // Observed with the view's lifecycle, so updates stop after onDestroyView; a null state is
        // ignored.
        mWebViewViewModel.getWebViewResetLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state != null) {
                resetWebView(state);
            }
        });
        return mFragmentWebViewBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setCallback must come before this point; a callback set later misses both this call and
        // onOpenWebView.
        if (!mWebViewViewModel.isAttendant() && callback != null) {
            callback.hideAttendentOperaion();
        }
        mFragmentWebViewBinding.webView.loadUrl(getStartUrl(requireContext()));
        // Example: opening two fragments reports 1 and then 2; closing one of them reports 2,
        // after which the counter drops to 1.
        sOpenCount++;
        if (callback != null) {
            callback.onOpenWebView(sOpenCount);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (callback != null) {
            callback.onCloseWebView(sOpenCount);
        }
        // The callback above sees the count that still includes this view; max keeps the counter
        // at zero or above.
        sOpenCount = Math.max(0, sOpenCount - 1);
        // After this the binding is null; refreshPage and resetWebView check for that before they
        // touch the view.
        mFragmentWebViewBinding.webView.destroy();
        mFragmentWebViewBinding = null;
    }

    /** The page the web view starts with, from its type. */
    protected String getStartUrl(Context context) {
        String remoteUrl = AppSettings.getRemoteURL(context);
        switch (mWebViewViewModel.getUrlType()) {
            case APPOINTMENT:
                return Uri.parse("https://" + remoteUrl + "/controlpanel").buildUpon()
                        .appendQueryParameter("action", "visit")
                        .appendQueryParameter(getString(R.string.control_panel_appointment_id), String.valueOf(mWebViewViewModel.getAppointmentId()))
                        .build().toString();
            case KIOSK:
                String kioskUrl = DeviceSettings.getDeviceSetting(SettingsKey.KIOSK_MODE_URL);
                return kioskUrl.startsWith("http") ? kioskUrl : "https://" + remoteUrl + "/" + kioskUrl;
            default:
                // The control panel and any unknown type: /login while the login flag is set,
                // otherwise /controlpanel.
                return "https://" + remoteUrl + (mWebViewViewModel.isLoginRequest() ? "/login" : "/controlpanel");
        }
    }

    public void refreshPage() {
        if (mFragmentWebViewBinding != null) {
            mFragmentWebViewBinding.webView.reload();
        }
    }

    public void refreshWebView() {
        refreshPage();
    }

    /** Forgets the page and the login: cookies, storage and history. */
    public void clear() {
        resetWebView(WebViewResetState.ALL);
    }

    private void resetWebView(WebViewResetState state) {
        LoggerUtil.log(LOG_TAG, "Resetting web view: " + state);
        // Only ALL drops cookies, web storage and the stored attendant, mode and sign-in info;
        // PAGE keeps them.
        if (state == WebViewResetState.ALL) {
            CookieManager.getInstance().removeAllCookies(null);
            WebStorage.getInstance().deleteAllData();
            AppSettings.setAttendant(getContext(), null);
            AppSettings.setAttendantMode(getContext(), "");
            AppSettings.setAttendantOauthInfo(getContext(), null);
        }
        // History is cleared in either state, and clearCache removes disk files only for ALL; with
        // no view, only the app-wide clearing above happens.
        if (mFragmentWebViewBinding != null) {
            mFragmentWebViewBinding.webView.clearHistory();
            mFragmentWebViewBinding.webView.clearCache(state == WebViewResetState.ALL);
        }
    }
}
