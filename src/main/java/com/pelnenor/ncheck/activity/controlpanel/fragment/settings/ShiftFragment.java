/*
 * Lets the user view and edit three time-of-day settings (shift start, shift end and day start),
 * held as strings of seconds since midnight in settingsKeyStringMap. After the view exists, the
 * view model loads the settings, and the success result replaces the map. Each image button opens
 * a time picker seeded from the map and writes the chosen time back into it. Save sends the whole
 * map to the view model, and reset first sets the three keys to their defaults. Two LiveData
 * observers toggle the progress bar and save button, show toasts, and redraw the text views from
 * the map.
 */
package com.pelnenor.ncheck.activity.controlpanel.fragment.settings;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.DateUtil;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.ControlPanelSettingsViewModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShiftFragment extends Fragment {

    private static final String LOG_TAG = "ShiftFragment";

    /**
     * Keys this fragment loads and resets; isKeyExist checks membership against this list.
     */
    List<SettingsKey> shiftSettingsList = Arrays.asList(SettingsKey.SHIFT_START_TIME, SettingsKey.SHIFT_END_TIME, SettingsKey.DAY_START_TIME);
    /**
     * Empty until the load succeeds, so picker clicks return early until then; the field is later
     * swapped for the loaded map, and the listeners read it at click time.
     */
    private Map<SettingsKey, String> settingsKeyStringMap = new HashMap<>();

    private TextView txtShiftstart;
    private TextView txtShiftend;
    private TextView txtDayStart;
    private Button btnSave;
    private ProgressBar progressBar;

    private ControlPanelSettingsViewModel mControlPanelSettingsViewModel;

    public ShiftFragment() {
        // Required empty public constructor
    }

    private boolean isKeyExist(SettingsKey settingsKey) {
        return shiftSettingsList.contains(settingsKey);
    }

    /**
     * Only keys already in the map are reset, and the whole map, including any other keys, is
     * saved; the text views change only when the save observer sees success.
     */
    private void resetUI() {
        for (Map.Entry<SettingsKey, String> entry : settingsKeyStringMap.entrySet()) {
            if (isKeyExist(entry.getKey())) {
                // The default's toString must parse as an integer, or updateUI throws after the
                // save.
                entry.setValue(SettingsKey.valueOf(entry.getKey().name()).getDefaultValue().toString());
            }
        }
        mControlPanelSettingsViewModel.saveSettings(settingsKeyStringMap);
    }

    public static ShiftFragment newInstance() {

        ShiftFragment fragment = new ShiftFragment();
        return fragment;
    }

    /**
     * Edits stay in memory until Save. For example, picking 08:30 shows "08:30" and stores
     * (8*60+30)*60 = 30600.
     */
    private void setOnClickListener(ImageView imageView, TextView txtView, SettingsKey key) {
        imageView.setOnClickListener(view -> {
            String presetValue = settingsKeyStringMap.get(key);
            if (presetValue == null) {
                return;
            }
            // A non-numeric stored value throws NumberFormatException here.
            int presetSeconds = Integer.parseInt(presetValue);
            int[] seconds = DateUtil.getSecondsToHourMinSec(presetSeconds);
            // Indexes 0 and 1 of the split are used as the initial hour and minute; false selects
            // a 12-hour picker.
            new TimePickerDialog(getActivity(), (timePicker, newHour, newMin) -> {
                // Locale.US keeps the digits ASCII whatever the device locale is.
                txtView.setText(String.format(Locale.US, "%02d:%02d", newHour, newMin));
                settingsKeyStringMap.put(key, String.valueOf((newHour * 60 + newMin) * 60));
            }, seconds[0], seconds[1], false).show();
        });
    }

    /**
     * Expects all three keys to hold numeric strings; a missing key makes parseInt fail on null.
     */
    private void updateUI() {
        txtShiftstart.setText(DateUtil.getSecondsToTimeFormat(Integer.parseInt(settingsKeyStringMap.get(SettingsKey.SHIFT_START_TIME))));
        txtShiftend.setText(DateUtil.getSecondsToTimeFormat(Integer.parseInt(settingsKeyStringMap.get(SettingsKey.SHIFT_END_TIME))));
        txtDayStart.setText(DateUtil.getSecondsToTimeFormat(Integer.parseInt(settingsKeyStringMap.get(SettingsKey.DAY_START_TIME))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_shift, container, false);
        ImageView btnShiftStart = view.findViewById(R.id.btn_shiftstart);
        ImageView btnShiftEnd = view.findViewById(R.id.btn_shiftend);
        ImageView btnDayStart = view.findViewById(R.id.btn_daystart);
        txtShiftstart = view.findViewById(R.id.txt_shift_start);
        txtShiftend = view.findViewById(R.id.txt_shift_end);
        txtDayStart = view.findViewById(R.id.txt_day_start);
        setOnClickListener(btnShiftStart, txtShiftstart, SettingsKey.SHIFT_START_TIME);
        setOnClickListener(btnShiftEnd, txtShiftend, SettingsKey.SHIFT_END_TIME);
        setOnClickListener(btnDayStart, txtDayStart, SettingsKey.DAY_START_TIME);

        progressBar = view.findViewById(R.id.progress);
        btnSave = view.findViewById(R.id.btn_save);
        Button btnReset = view.findViewById(R.id.btn_reset);
        // Sends the current map, including picker edits not yet saved.
        btnSave.setOnClickListener(view1 -> mControlPanelSettingsViewModel.saveSettings(settingsKeyStringMap));
        btnReset.setOnClickListener(view1 -> resetUI());


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created after onCreateView, but the click listeners use it only when clicked, by which
        // point it is set.
        mControlPanelSettingsViewModel = new ViewModelProvider(this).get(ControlPanelSettingsViewModel.class);
        LoggerUtil.log(LOG_TAG, "View created");

        // The load result arrives through getSettingsLiveData, observed below.
        mControlPanelSettingsViewModel.getSettings(shiftSettingsList);

        // Loading disables Save and Complete re-enables it, so only one save runs at a time from
        // this screen.
        mControlPanelSettingsViewModel.getSettingSaveStateLiveData().observe(getViewLifecycleOwner(), observerResource -> {
            if (observerResource instanceof ObserverLoading) {
                progressBar.setVisibility(View.VISIBLE);
                btnSave.setEnabled(false);
            } else if (observerResource instanceof ObserverError) {
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
            } else if (observerResource instanceof ObserverSuccess) {
                // The success payload is cast to boolean; false is reported the same way as an
                // error.
                if ((boolean) observerResource.getData()) {
                    EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.successfully_updated, getActivity());
                    updateUI();
                } else {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
                }

            } else if (observerResource instanceof ObserverComplete) {
                progressBar.setVisibility(View.GONE);
                btnSave.setEnabled(true);
            }
        });

        mControlPanelSettingsViewModel.getSettingsLiveData().observe(getViewLifecycleOwner(), observerResource -> {
            if (observerResource instanceof ObserverLoading) {
                progressBar.setVisibility(View.VISIBLE);
                btnSave.setEnabled(false);
            } else if (observerResource instanceof ObserverError) {
                // A load failure shows the same failed_to_update message as a save failure.
                EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
            } else if (observerResource instanceof ObserverSuccess) {
                // Unchecked cast; replacing the reference means later picker edits and saves use
                // the loaded map.
                settingsKeyStringMap = (Map<SettingsKey, String>) observerResource.getData();
                updateUI();
            } else if (observerResource instanceof ObserverComplete) {
                progressBar.setVisibility(View.GONE);
                btnSave.setEnabled(true);
            }

        });
    }
}
