/*
 * Turns configured external executables into ExternalExecutableData objects off the main thread
 * and hands each one to the main thread. For an event, every unblocked executable whose triggers
 * match has its path split into entries and gets one parameter list from the event report; each
 * entry then yields one data object, posted to LiveData for the screen to carry out. For a
 * web-kiosk booking, the entries come from a command string and the parameters from a JSON object,
 * and only intent entries are launched through the given ActivityResultLauncher.
 */
package com.pelnenor.commonutils.viewmodel;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.EventReport;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.ExternalExecutableConfig;
import com.pelnenor.commonutils.bo.ExternalExecutableData;
import com.pelnenor.commonutils.bo.ExternalExecutableParameterData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.util.ExternalExecutableUtil;
import com.pelnenor.commonutils.util.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the external executables of the peripheral configuration after an event: each entry of an
 * executable's path is an app to start (intent), an MQTT message or a Bluetooth print, filled with
 * the event's parameters. The screen carries out what is posted.
 */
public class ExternalExecutableViewModel extends ViewModel {

    private static final String LOG_TAG = ExternalExecutableViewModel.class.getSimpleName();

    private final MutableLiveData<ExternalExecutableData> externalExecutableDataLiveData = new MutableLiveData<>();
    /**
     * One background thread, so runs for successive events are processed and posted in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LiveData<ExternalExecutableData> getExternalExecutableDataLiveData() {
        return externalExecutableDataLiveData;
    }

    /**
     * configuration and its executable list are dereferenced without a null check, so both must be
     * non-null; the other arguments are passed on as given.
     */
    public void runExternalExecutableAsync(PeripheralConfiguration configuration, EventReport eventReport,
                                           NCheckResponseStatus status, IdDataSubType idDataSubType) {
        executor.execute(() -> {
            for (ExternalExecutable executable : configuration.getExternalExecutables()) {
                // Blocked executables never run, whatever their triggers.
                if (executable.isBlocked() || !isTriggered(executable, eventReport, status)) {
                    continue;
                }
                List<ExternalExecutableConfig> configs = ExternalExecutableUtil.getExternalExecutableConfigFromPath(executable.getPath());
                // A path that yields no entry list skips only this executable; the rest still run.
                if (configs == null) {
                    continue;
                }
                // Built once per executable, with primitive parameters first and object parameters
                // after, and shared by every entry of its path.
                List<ExternalExecutableParameterData> parameters = new ArrayList<>(
                        ExternalExecutableUtil.getSelectedPrmitiveParameters(eventReport, executable, idDataSubType, status));
                parameters.addAll(ExternalExecutableUtil.getSelectedObjectParameter(eventReport, executable));
                for (ExternalExecutableConfig config : configs) {
                    ExternalExecutableData data = build(config, parameters);
                    // Each runnable does one setValue, so every entry reaches observers in order
                    // instead of being coalesced, as several postValue calls could be.
                    handler.post(() -> externalExecutableDataLiveData.setValue(data));
                }
            }
        });
    }

    /**
     * Starts the apps a booking in the web kiosk asks for: the command is the list of entries,
     * the variables a JSON object handed to them as extras.
     */
    public void runExternalExecutableForBookingAsync(String command, String variables, ActivityResultLauncher<Intent> launcher) {
        executor.execute(() -> {
            List<ExternalExecutableConfig> configs = ExternalExecutableUtil.getExternalExecutableConfigFromPath(command);
            if (configs == null) {
                return;
            }
            List<ExternalExecutableParameterData> parameters = new ArrayList<>();
            // Null or empty variables run the entries with no parameters.
            if (variables != null && !variables.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(variables);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // Each top-level key becomes a primitive parameter holding the value's
                        // string form; for example, {"room":"B2","seats":3} gives room=B2 and
                        // seats=3.
                        parameters.add(new ExternalExecutableParameterData(ExternalExecutableParameterData.ParameterDataType.PRIMITIVE, key, json.optString(key)));
                    }
                } catch (JSONException e) {
                    // Invalid JSON is logged, and the entries still launch with no parameters.
                    LoggerUtil.log(LOG_TAG, "Invalid booking variables", e);
                }
            }
            for (ExternalExecutableConfig config : configs) {
                ExternalExecutableData data = build(config, parameters);
                // Only intent entries can be launched here; the other entries of the command are
                // built and dropped.
                if (data.getIntent() != null) {
                    handler.post(() -> launcher.launch(data.getIntent()));
                }
            }
        });
    }

    /**
     * No trigger list means the executable fires on every event. A failed status or a missing
     * event type fires only executables that list UNIDENTIFIED. Otherwise CHECKIN needs CHECK_IN,
     * CHECKOUT needs CHECK_OUT, and every other type needs ACCESS. For example, a successful
     * CHECKOUT against triggers [CHECK_IN, ACCESS] returns false.
     */
    private static boolean isTriggered(ExternalExecutable executable, EventReport eventReport, NCheckResponseStatus status) {
        List<ExternalExecutable.TriggerOnEvent> triggers = executable.getTriggerOnEventsList();
        if (triggers == null || triggers.isEmpty()) {
            return true;
        }
        EventType type = eventReport != null && eventReport.getEventLog() != null ? eventReport.getEventLog().getEventType() : null;
        if (status != NCheckResponseStatus.SUCCESS || type == null) {
            return triggers.contains(ExternalExecutable.TriggerOnEvent.UNIDENTIFIED);
        }
        switch (type) {
            case CHECKIN:
                return triggers.contains(ExternalExecutable.TriggerOnEvent.CHECK_IN);
            case CHECKOUT:
                return triggers.contains(ExternalExecutable.TriggerOnEvent.CHECK_OUT);
            default:
                return triggers.contains(ExternalExecutable.TriggerOnEvent.ACCESS);
        }
    }

    private static ExternalExecutableData build(ExternalExecutableConfig config, List<ExternalExecutableParameterData> parameters) {
        ExternalExecutableData data = new ExternalExecutableData(config);
        // Every entry gets the parameters as text, whatever its type; only an intent entry also
        // gets an Intent.
        data.setText(ExternalExecutableUtil.ExecutableDataListToString(parameters));
        if (data.getExternalExecutableType() == ExternalExecutableData.ExternalExecutableType.INTENT) {
            Intent intent = config.getAction() != null ? new Intent(config.getAction()) : new Intent();
            // Package and class together pin one component; a package alone limits resolution to
            // that app; with neither, the intent stays implicit.
            if (config.getPackageName() != null && config.getClassName() != null) {
                intent.setComponent(new ComponentName(config.getPackageName(), config.getClassName()));
            } else if (config.getPackageName() != null) {
                intent.setPackage(config.getPackageName());
            }
            for (ExternalExecutableParameterData parameter : parameters) {
                // A later parameter with the same name replaces the earlier extra.
                intent.putExtra(parameter.getName(), parameter.getValue());
            }
            data.setIntent(intent);
        }
        return data;
    }

    @Override
    protected void onCleared() {
        // Queued runs still finish after shutdown, but no new work is accepted.
        executor.shutdown();
    }
}
