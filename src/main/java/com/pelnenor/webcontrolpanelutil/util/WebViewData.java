package com.pelnenor.webcontrolpanelutil.util;

/**
 * A request to open a web view: its type (44 control panel, 45 appointment, 46 registration
 * kiosk), whether it runs in attendant mode, and the appointment to show.
 */
public class WebViewData {

    private final int webViewType;
    private final boolean attendantMode;
    private final Long appointmentId;

    public WebViewData(int webViewType, boolean attendantMode, Long appointmentId) {
        this.webViewType = webViewType;
        this.attendantMode = attendantMode;
        this.appointmentId = appointmentId;
    }

    public int getWebViewType() {
        return webViewType;
    }

    public boolean isAttendantMode() {
        return attendantMode;
    }

    public Long getAppointmentId() {
        return appointmentId;
    }
}
