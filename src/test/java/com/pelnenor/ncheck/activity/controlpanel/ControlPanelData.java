package com.pelnenor.ncheck.activity.controlpanel;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import androidx.preference.PreferenceManager;

import com.pelnenor.commonutils.bo.Application;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.ncheck.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the control-panel tests share: the local data services brought up as the start-up checks do
 * (data folder, device settings, data services of a standalone device; the licence check is not
 * passed, the tests begin behind it), persons stored through the app's own admin controller, and
 * a bounded wait for the screens' background work.
 */
public final class ControlPanelData {

    private ControlPanelData() {
    }

    /** As the splash runs them: off the main thread. */
    static void startDataServices(Context context) {
        offMainThread(() -> startOnThisThread(context));
    }

    private static void startOnThisThread(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.standalone_key), true).commit();
        AppStorageUtil.initialize(context, null);
        DeviceSettings.initialize(context, Application.PREMIUM, "6.4.0.818", PeripheralConfiguration.AuthenticationMode.IDENTIFICATION,
                new IdDataSubType[]{IdDataSubType.FACE, IdDataSubType.FINGER, IdDataSubType.IRIS, IdDataSubType.RFID, IdDataSubType.BARCODE, IdDataSubType.LICENSE_PLATE});
        DataServiceLocal.initialize(context, AppSettings.getConnectionParameters(context, DeviceSettings.getDbId(),
                "cloud.vendor.example", "cloud-cn.vendor.example"), false, "6.4.0.818", "6.3.0.0");
    }

    public static Person addPerson(String firstName, String lastName, String employeeCode) {
        Person person = new Person();
        person.setFirstName(firstName);
        person.setLastName(lastName);
        person.setEmployeeCode(employeeCode);
        return offMainThread(() -> DataServiceLocal.getLocalAdminController().insertPerson(person).getReturnValue());
    }

    /** An event stored through the admin controller, as EventEditActivity stores one, at today's given local time. */
    public static Eventlog addEvent(Person person, EventType type, int hour, int minute) {
        Calendar local = Calendar.getInstance();
        local.set(Calendar.HOUR_OF_DAY, hour);
        local.set(Calendar.MINUTE, minute);
        local.set(Calendar.SECOND, 0);   // whole minutes: a second that ticks between two events would change their span
        local.set(Calendar.MILLISECOND, 0);
        Eventlog eventlog = new Eventlog();
        eventlog.setPersonId(person.getPersonId());
        eventlog.setEventTimeLocal(local.getTime());
        eventlog.setEventType(type);
        eventlog.setEventTimeZone((long) TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        eventlog.setCreatedAt(new Date());
        eventlog.setModifiedAt(new Date());
        return offMainThread(() -> DataServiceLocal.getLocalAdminController().addEventlog(eventlog).getReturnValue());
    }

    /** Room refuses the main thread: the app's own work on the database runs on background threads. */
    static <T> T offMainThread(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void offMainThread(Runnable work) {
        offMainThread(() -> {
            work.run();
            return null;
        });
    }

    /** Types into a screen's person field and taps the one suggestion that the app's lookup offers. */
    static void pickPerson(AutoCompleteTextView field, String typed) {
        field.setText(typed);
        waitFor("the person suggestion", () -> field.getAdapter().getCount() == 1);
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
    }

    /**
     * Robolectric's own Filter shadow runs a filter on the calling (main) thread, where Room refuses
     * the person lookup of the screens' autocomplete; this one keeps Android's filter thread.
     */
    @Implements(Filter.class)
    public static class FilterOnItsThread {
        @RealObject
        private Filter realObject;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            reflector(FilterReflector.class, realObject).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
