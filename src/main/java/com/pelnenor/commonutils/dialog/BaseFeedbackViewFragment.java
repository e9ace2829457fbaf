/*
 * Shows the last event report held in EventStore and arranges its own closing. onViewCreated fills
 * in the name, event type and time, wires the cancel and next buttons and starts a main-thread
 * timer whose runnable sets autoClosed and dismisses. onDismiss cancels the timer, clears
 * dialogOpen and tells the capture-next listener captureNextValue(autoClosed), which subclasses
 * may override.
 */
package com.pelnenor.commonutils.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.store.EventStore;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.DeviceSettings;

/**
 * The result shown after an event was recorded: who, which event and when. It closes by itself
 * after the device's result timeout; the person may instead cancel the event or go on at once.
 * Closing hands on whether the person acted on it.
 */
public class BaseFeedbackViewFragment extends DialogFragment {

    public interface CancelEventListener {
        void onCancelEvent();
    }

    public interface CaptureNextListener {
        void onCaptureNext(boolean value);
    }

    public interface OpenAppointmentListener {
        void onOpenAppointment();
    }

    /**
     * Bound to the main looper so that the auto-close runnable runs on the UI thread, where
     * dismissing is allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * dismissAllowingStateLoss is used because the timer may fire after the activity has saved its
     * state, when plain dismiss would throw.
     */
    private final Runnable autoClose = () -> {
        autoClosed = true;
        dismissAllowingStateLoss();
    };
    private CancelEventListener cancelEventListener;
    private CaptureNextListener captureNextListener;
    protected OpenAppointmentListener openAppointmentListener;
    /**
     * Only the timer runnable sets this to true, so a close by a button leaves it false.
     */
    private boolean autoClosed;
    private boolean dialogOpen;

    public void setCancelEventListener(CancelEventListener cancelEventListener) {
        this.cancelEventListener = cancelEventListener;
    }

    public void setCaptureNextListener(CaptureNextListener captureNextListener) {
        this.captureNextListener = captureNextListener;
    }

    public void setOpenAppointmentListener(OpenAppointmentListener openAppointmentListener) {
        this.openAppointmentListener = openAppointmentListener;
    }

    public boolean isDialogOpen() {
        return dialogOpen;
    }

    /** What the capture-next listener is told when the dialog closes. */
    protected boolean captureNextValue(boolean autoClosed) {
        // Base rule: a close by a button reports true, and a close by the timeout reports false.
        return !autoClosed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_event_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The report is read from a static field, so it must be set before the dialog is shown. A
        // null report or event log leaves the layout's default texts in place.
        EventReport report = EventStore.eventReport;
        Eventlog eventlog = report != null ? report.getEventLog() : null;
        if (eventlog != null) {
            if (eventlog.getPerson() != null) {
                ((TextView) view.findViewById(R.id.txt_feedback_name)).setText(getString(R.string.full_name_string,
                        eventlog.getPerson().getFirstName(), eventlog.getPerson().getLastName()));
            }
            if (eventlog.getEventType() != null) {
                ((TextView) view.findViewById(R.id.txt_feedback_event)).setText(eventlog.getEventType().name());
            }
            // The stored time is passed, together with the event's time-zone value, through
            // DateUtil.addTime before it is formatted as hours, minutes and seconds.
            if (eventlog.getEventTime() != null) {
                ((TextView) view.findViewById(R.id.txt_feedback_time)).setText(DateUtil.getHMSFormat()
                        .format(DateUtil.addTime(eventlog.getEventTime(), eventlog.getEventTimeZone())));
            }
        }
        // The listener runs before dismiss, so the cancellation is requested before onDismiss
        // reports capture-next.
        view.findViewById(R.id.btn_feedback_cancel_event).setOnClickListener(v -> {
            if (cancelEventListener != null) {
                cancelEventListener.onCancelEvent();
            }
            dismiss();
        });
        view.findViewById(R.id.btn_feedback_next).setOnClickListener(v -> dismiss());
        dialogOpen = true;
        // The timeout setting is read as whole seconds and multiplied by 1000; a value of 5 closes
        // the dialog after 5000 ms. A setting that is not a number throws NumberFormatException
        // here.
        handler.postDelayed(autoClose, Long.parseLong(DeviceSettings.getDeviceSetting(SettingsKey.RESULT_DIALOG_TIMEOUT)) * 1000L);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removing the pending runnable stops a second dismiss from firing later when a button
        // closed the dialog.
        handler.removeCallbacks(autoClose);
        dialogOpen = false;
        if (captureNextListener != null) {
            captureNextListener.onCaptureNext(captureNextValue(autoClosed));
        }
    }
}
