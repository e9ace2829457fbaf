package com.pelnenor.webcontrolpanelutil.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.webcontrolpanelutil.util.WebViewData;
import com.pelnenor.webcontrolpanelutil.util.WebViewResetState;

/**
 * Requests to open a web view (shared by the main screen and its fragments), and the state of
 * one web view: its type, attendant mode, appointment and resets.
 */
public class WebViewControlViewModel extends ViewModel {

    private final MutableLiveData<WebViewData> webViewOpenLiveData = new MutableLiveData<>();
    private final MutableLiveData<WebViewResetState> webViewResetLiveData = new MutableLiveData<>();
    private int urlType;
    private boolean attendant;
    private boolean loginRequest;
    private Long appointmentId;

    public LiveData<WebViewData> getWebViewOpenLiveData() {
        return webViewOpenLiveData;
    }

    public void setWebViewOpenLiveData(WebViewData webViewData) {
        webViewOpenLiveData.setValue(webViewData);
    }

    public void initialize(int urlType, boolean attendant, Long appointmentId) {
        this.urlType = urlType;
        this.attendant = attendant;
        this.loginRequest = attendant;
        this.appointmentId = appointmentId;
    }

    public int getUrlType() {
        return urlType;
    }

    public boolean isAttendant() {
        return attendant;
    }

    /** True while an attendant's web view still shows the login page. */
    public boolean isLoginRequest() {
        return loginRequest;
    }

    public void setLoginRequest(boolean loginRequest) {
        this.loginRequest = loginRequest;
    }

    public Long getAppointmentId() {
        return appointmentId;
    }

    public LiveData<WebViewResetState> getWebViewResetLiveData() {
        return webViewResetLiveData;
    }

    public void clearWebView(WebViewResetState state) {
        webViewResetLiveData.postValue(state);
    }
}
