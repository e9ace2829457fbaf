/*
 * Builds styled Toast objects from inflated layouts. One kind is a message toast whose background,
 * and in one overload also its text color, depends on a layout type. The other shows a person's
 * last event and how long until another event is allowed. Each factory creates a plain Toast, sets
 * its duration, inflates its own view, fills it and attaches it with setView. Nothing is shown
 * until the caller calls show(). The int constants and IntDef annotations limit the type and
 * duration arguments to the listed values during lint checks.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;

import androidx.core.content.res.ResourcesCompat;
import com.pelnenor.commonutils.R;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.SettingsKey;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NCheckToast extends Toast {


    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;

    public static final int DEFAULT = 5;

    public static final int CONFUSING = 6;

    /**
     * These equal Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so they pass straight to setDuration.
     */
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;


    @IntDef({SUCCESS, WARNING, ERROR, INFO, DEFAULT, CONFUSING})
    public @interface LayoutType {
    }

    @IntDef({LENGTH_SHORT, LENGTH_LONG})
    public @interface Duration {
    }

    public NCheckToast(Context context) {
        super(context);
    }
    
    


    /**
     * Make a standard toast with custom layout.
     *
     * @param context  The context to use.  Usually your {@link android.app.Application}
     *                 or {@link Activity} object.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message.  Either {@link #LENGTH_SHORT} or
     *                 {@link #LENGTH_LONG}
     */

    public static Toast makeText(Context context, CharSequence text, @Duration int duration, @LayoutType int layoutType, boolean isIconVisible) {

        // The result is a plain Toast, not an NCheckToast.
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        // Inflated with a null parent, so the root's layout parameters from a parent are not
        // applied; setView attaches the view later.
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_ncheck, null, false);
        TextView messageText = toastView.findViewById(R.id.toast_text);
        LinearLayout messageBg = toastView.findViewById(R.id.toast_type);
        ImageView toastImage = toastView.findViewById(R.id.imageView4);
        messageText.setText(text);
        // GONE rather than INVISIBLE, so a hidden icon takes up no space in the row.
        if (isIconVisible) {
            toastImage.setVisibility(View.VISIBLE);
        } else {
            toastImage.setVisibility(View.GONE);
        }

        // The four status types also set a matching text color. DEFAULT and CONFUSING change only
        // the background, and a value outside the set leaves the layout's own background and
        // color.
        switch (layoutType) {
            case ERROR:
                messageBg.setBackgroundResource(R.drawable.error_shape);
                messageText.setTextColor(context.getResources().getColor(R.color.colorOnErrorContainer));
                break;
            case SUCCESS:
                messageBg.setBackgroundResource(R.drawable.success_shape);
                messageText.setTextColor(context.getResources().getColor(R.color.colorOnSuccessContainer));
                break;
            case WARNING:
                messageBg.setBackgroundResource(R.drawable.warning_shape);
                messageText.setTextColor(context.getResources().getColor(R.color.colorOnWarningContainer));
                break;
            case INFO:
                messageBg.setBackgroundResource(R.drawable.info_shape);
                messageText.setTextColor(context.getResources().getColor(R.color.colorOnInfoContainer));
                break;
            case DEFAULT:
                messageBg.setBackgroundResource(R.drawable.default_shape);
                break;
            case CONFUSING:
                messageBg.setBackgroundResource(R.drawable.confusing_shape);
                break;
        }

        toast.setView(toastView);
        return toast;
    }

    public static Toast makeText(Context context, CharSequence text, @Duration int duration, @LayoutType int layoutType, int textColor, boolean isIconVisible) {

        Toast toast = new Toast(context);
        toast.setDuration(duration);
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_ncheck, null, false);
        TextView messageText = toastView.findViewById(R.id.toast_text);
        LinearLayout messageBg = toastView.findViewById(R.id.toast_type);
        ImageView toastImage = toastView.findViewById(R.id.imageView4);
        messageText.setText(text);
        if (isIconVisible) {
            toastImage.setVisibility(View.VISIBLE);
        } else {
            toastImage.setVisibility(View.GONE);
        }

        // This overload sets only the background and keeps the layout's text color. Unlike the
        // first overload, any value outside the set falls back to default_shape.
        switch (layoutType) {
            case SUCCESS:
                messageBg.setBackgroundResource(R.drawable.success_shape);
                break;
            case WARNING:
                messageBg.setBackgroundResource(R.drawable.warning_shape);
                break;
            case ERROR:
                messageBg.setBackgroundResource(R.drawable.error_shape);
                break;
            case INFO:
                messageBg.setBackgroundResource(R.drawable.info_shape);
                break;
            case DEFAULT:
                messageBg.setBackgroundResource(R.drawable.default_shape);
                break;
            case CONFUSING:
                messageBg.setBackgroundResource(R.drawable.confusing_shape);
                break;
            default:
                messageBg.setBackgroundResource(R.drawable.default_shape);
                break;
        }

        toast.setView(toastView);
        return toast;
    }

    /**
     * Shows the person's name, the event type, the last event time and the timeout before another
     * event is allowed.
     */
    public static Toast makeDuplicateEventTimeToast(Context context, Eventlog event, @Duration int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        View toastView = LayoutInflater.from(context).inflate(R.layout.duplicate_event_time_out_toast, null, false);
        TextView lastEventTime = toastView.findViewById(R.id.txt_last_event_time);
        TextView nextEventAllowed = toastView.findViewById(R.id.txt_next_event_allowed_sec);

        // DateUtil.addTime is given the event time and the event's time zone, and its result is
        // formatted with DateUtil.getHMSFormat. The same value is computed again below for the
        // time row.
        Date date = DateUtil.addTime(event.getEventTime(), event.getEventTimeZone());
        SimpleDateFormat eventTimeFormat = DateUtil.getHMSFormat();
        String formattedTime = eventTimeFormat.format(date);
        lastEventTime.setText(context.getString(R.string.last_event_time, formattedTime));
        String timeOut = DeviceSettings.getDeviceSetting(SettingsKey.DUPLICATE_EVENT_TIMEOUT);
        // The setting is read as a string. parseInt throws NumberFormatException if it is null or
        // not a whole number, and the round trip prints e.g. "030" as 30.
        int timeout = Integer.parseInt(timeOut);
        nextEventAllowed.setText(context.getString(R.string.next_event_allowed_sec, String.valueOf(timeout)));

        TextView checkOut = toastView.findViewById(R.id.text_checkout);
        TextView checkIn = toastView.findViewById(R.id.text_checkin);
        TextView access = toastView.findViewById(R.id.text_access);
        TextView name = toastView.findViewById(R.id.text_name);
        TextView eventTime = toastView.findViewById(R.id.text_event_time);
        Typeface bold = ResourcesCompat.getFont(context, R.font.roboto_500);
        name.setTypeface(bold);
        eventTime.setTypeface(bold);
        // getPerson must not be null here; first and last name fill the full_name_string format.
        name.setText(context.getString(R.string.full_name_string, event.getPerson().getFirstName(), event.getPerson().getLastName()));
        // Exactly one of the three type labels is made visible, and the time is colored to match.
        // Any other event type leaves the labels and the color as the layout defines them.
        if (event.getEventType() == EventType.CHECKIN) {
            checkIn.setVisibility(View.VISIBLE);
            checkOut.setVisibility(View.GONE);
            access.setVisibility(View.GONE);
            eventTime.setTextColor(context.getResources().getColor(R.color.green_check_in));
        } else if (event.getEventType() == EventType.CHECKOUT) {
            checkIn.setVisibility(View.GONE);
            access.setVisibility(View.GONE);
            checkOut.setVisibility(View.VISIBLE);
            eventTime.setTextColor(context.getResources().getColor(R.color.blue_check_out));
        } else if (event.getEventType() == EventType.ACCESS) {
            checkIn.setVisibility(View.GONE);
            access.setVisibility(View.VISIBLE);
            checkOut.setVisibility(View.GONE);
            eventTime.setTextColor(context.getResources().getColor(R.color.grey_access));
        }
        Date eventTimeDate = DateUtil.addTime(event.getEventTime(), event.getEventTimeZone());

        // A null time hides the time row instead of formatting it.
        if (eventTimeDate != null) {
            eventTime.setVisibility(View.VISIBLE);
            eventTime.setText(DateUtil.getHMSFormat().format(eventTimeDate));
        } else {
            eventTime.setVisibility(View.GONE);
        }
        toast.setView(toastView);
        return toast;
    }
}
