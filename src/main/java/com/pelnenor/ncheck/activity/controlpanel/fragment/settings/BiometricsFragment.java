/*
 * Shows and edits biometric settings: three detection-mode spinners, a high-speed detection check
 * box, and eleven seekbar/text pairs, each tied to a SettingsKey. settingsKeyStringMap holds the
 * current values as strings. The widget listeners write into it, Save sends the whole map to
 * ControlPanelSettingsViewModel, and Reset puts default values into the map and saves it. When the
 * view is created, the settings in biomeitricSettingsList are requested. A successful load
 * replaces the map with the loaded one and updateUI() pushes its values into the widgets. Save can
 * only be enabled after a successful load.
 */
package com.pelnenor.ncheck.activity.controlpanel.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelnenor.commonutils.bo.PropertyDetectionModes;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.ControlPanelSettingsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiometricsFragment extends Fragment {


    private static final String LOG_TAG = BiometricsFragment.class.getSimpleName();
    private Spinner spinnerLivenessMode, spinnerMaskDetection, spinnerHatDetection;
    private ProgressBar progressBar;
    /**
     * The order is disabled, detect, required, and spinner position i is read back as
     * PropertyDetectionModes.values()[i]. Together with formatEnumName, a selection only survives
     * a save and reload if this order matches the enum's constant order DO_NOT_DETECT, DETECT,
     * REQUIRED.
     */
    String[] displayEnumStrings;
    private CheckBox checkHighSpeedFaceDetection;
    private ArrayAdapter<String> livenessModeAdapter, maskDetectionKeyArrayAdapter, hatDetectionKeyArrayAdapter;
    private ControlPanelSettingsViewModel mControlPanelSettingsViewModel;
    private String doNotDetect, detect, required;
    private Button btnSave;
    /**
     * True only after a successful settings load. Both complete handlers use it to decide whether
     * Save is enabled.
     */
    private boolean settingsLoaded;
    private View viewMaskThreshold, viewHatThreshold;


    /**
     * Filled in onCreateView. updateUI() refreshes every pair from the settings map.
     */
    private List<SeekbarTextPair> seekbarTextPairList;

    /**
     * Starts empty and is replaced by the loaded map on success. The listeners read this field
     * each time they run, so after a load they write into the new map.
     */
    private Map<SettingsKey, String> settingsKeyStringMap = new HashMap<>();
    /**
     * The keys requested on load. Reset only touches keys in this list.
     */
    List<SettingsKey> biomeitricSettingsList = List.of(
            SettingsKey.CLIENT_FACE_LIVENESS_MODE,
            SettingsKey.MASK_DETECTION_MODE,
            SettingsKey.HIGH_SPEED_FACE_DETECTION,
            SettingsKey.HAT_DETECTION_MODE,
            SettingsKey.DETECT_FACES_WITH_MASK,
            SettingsKey.FACE_LIVENESS_THRESHOLD,
            SettingsKey.RECOGNITION_ACCURACY,
            SettingsKey.VERIFICATION_ACCURACY,
            SettingsKey.ENROLLMENT_ACCURACY,
            SettingsKey.FACE_CONFIDENCE,
            SettingsKey.FACE_QUALITY,
            SettingsKey.MAX_FACE_YAW,
            SettingsKey.FINGER_QUALITY,
            SettingsKey.IRIS_QUALITY,
            SettingsKey.HAT_DETECTION_THRESHOLD,
            SettingsKey.MASK_DETECTION_THRESHOLD
    );


    public BiometricsFragment() {

    }

    public static BiometricsFragment newInstance() {
        return new BiometricsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_biometrics, container, false);
        spinnerLivenessMode = view.findViewById(R.id.spinner_liveness);
        spinnerMaskDetection = view.findViewById(R.id.spinner_mask_detection);
        spinnerHatDetection = view.findViewById(R.id.spinner_hat_detection);
        viewHatThreshold = view.findViewById(R.id.view_hat_treshold);
        viewMaskThreshold = view.findViewById(R.id.view_mask_treshold);
        seekbarTextPairList = new ArrayList<>();
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_liveness_thredhold), view.findViewById(R.id.txt_liveness_threshold), 0, SettingsKey.FACE_LIVENESS_THRESHOLD));
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_recognition_accuracy), view.findViewById(R.id.txt_recognition_accuracy), 24, SettingsKey.RECOGNITION_ACCURACY));
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_verification_accuracy), view.findViewById(R.id.txt_verification_accuracy), 24, SettingsKey.VERIFICATION_ACCURACY));
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_enrollment_accuracy), view.findViewById(R.id.txt_enrollment_accuracy), 24, SettingsKey.ENROLLMENT_ACCURACY));
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_face_confidence), view.findViewById(R.id.txt_face_confidence), 0, SettingsKey.FACE_CONFIDENCE));
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_face_quality), view.findViewById(R.id.txt_face_quality), 0, SettingsKey.FACE_QUALITY));
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_face_yaw), view.findViewById(R.id.txt_face_yaw), 0, SettingsKey.MAX_FACE_YAW));
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_finger_quality), view.findViewById(R.id.txt_finger_quality), 0, SettingsKey.FINGER_QUALITY));
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_iris_quality), view.findViewById(R.id.txt_iris_quality), 0, SettingsKey.IRIS_QUALITY));
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_hat_detection_thredhold), view.findViewById(R.id.txt_hat_detection_threshold), 0, SettingsKey.HAT_DETECTION_THRESHOLD));
        seekbarTextPairList.add(new SeekbarTextPair(view.findViewById(R.id.seek_mask_detection_threshold), view.findViewById(R.id.txt_mask_detection_threshold), 0, SettingsKey.MASK_DETECTION_THRESHOLD));
        checkHighSpeedFaceDetection = view.findViewById(R.id.chk_high_speed_face_detection);
        checkHighSpeedFaceDetection.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The value is stored as "true" or "false". updateUI() reads it back with
            // Boolean.parseBoolean, which treats null or any other text as false.
            settingsKeyStringMap.put(SettingsKey.HIGH_SPEED_FACE_DETECTION, String.valueOf(isChecked));
        });
        progressBar = view.findViewById(R.id.progress);
        btnSave = view.findViewById(R.id.btn_save);
        // The whole current map is sent, including every key the load returned.
        btnSave.setOnClickListener((View v) -> mControlPanelSettingsViewModel.saveSettings(settingsKeyStringMap));
        Button btnReset = view.findViewById(R.id.btn_reset);
        btnReset.setOnClickListener((View v) -> {
            resetUI();
        });
        // The labels are resolved here because onViewCreated builds the spinner adapters from
        // displayEnumStrings, and onCreateView always runs first.
        detect = getString(R.string.detect);
        required = getString(R.string.required);
        doNotDetect = getString(R.string.disabled);
        displayEnumStrings = new String[]{doNotDetect, detect, required};
        return view;
    }

    /**
     * Maps a stored mode name to its spinner label. Null or an unknown name gives the disabled
     * label. For example, "REQUIRED" gives the required label, which is adapter position 2.
     */
    private String formatEnumName(String name) {
        if (name == null) return doNotDetect;
        switch (name) {
            case "DO_NOT_DETECT":
                return doNotDetect;

            case "REQUIRED":
                return required;

            case "DETECT":
                return detect;

            default:
                return doNotDetect;
        }
    }

    private boolean isKeyExist(SettingsKey key) {
        return biomeitricSettingsList.contains(key);
    }

    /**
     * Only entries already in the map, and also in the biometric list, are set to their key's
     * default value converted to text. Keys missing from the map are not added. The map is then
     * saved, and a successful save calls updateUI() from the save observer.
     */
    private void resetUI() {
        for (Map.Entry<SettingsKey, String> entry : settingsKeyStringMap.entrySet()) {
            if (isKeyExist(entry.getKey())) {
                entry.setValue(SettingsKey.valueOf(entry.getKey().name()).getDefaultValue().toString());
            }
        }
        mControlPanelSettingsViewModel.saveSettings(settingsKeyStringMap);
    }


    private void updateUI() {
        // Each spinner is found by the label of the stored enum name, not by an index. A missing
        // key falls back to the disabled label.
        spinnerLivenessMode.setSelection(livenessModeAdapter.getPosition(formatEnumName(settingsKeyStringMap.get(SettingsKey.CLIENT_FACE_LIVENESS_MODE))));
        spinnerMaskDetection.setSelection(maskDetectionKeyArrayAdapter.getPosition(formatEnumName(settingsKeyStringMap.get(SettingsKey.MASK_DETECTION_MODE))));
        spinnerHatDetection.setSelection(hatDetectionKeyArrayAdapter.getPosition(formatEnumName(settingsKeyStringMap.get(SettingsKey.HAT_DETECTION_MODE))));
        for (SeekbarTextPair seekbarTextPair : seekbarTextPairList) {
            seekbarTextPair.updateUI(settingsKeyStringMap);
        }
        checkHighSpeedFaceDetection.setChecked(Boolean.parseBoolean(settingsKeyStringMap.get(SettingsKey.HIGH_SPEED_FACE_DETECTION)));
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mControlPanelSettingsViewModel = new ViewModelProvider(this).get(ControlPanelSettingsViewModel.class);
        LoggerUtil.log(LOG_TAG, "View created");
        // This uses displayEnumStrings, which onCreateView has already built. Until settings load,
        // each spinner starts on the disabled label.
        livenessModeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, displayEnumStrings);
        spinnerLivenessMode.setAdapter(livenessModeAdapter);
        spinnerLivenessMode.setSelection(livenessModeAdapter.getPosition(formatEnumName(PropertyDetectionModes.DO_NOT_DETECT.name())));
        spinnerLivenessMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The enum name, not the display label, is stored, so the view model gets the same
                // form that formatEnumName reads back.
                settingsKeyStringMap.put(SettingsKey.CLIENT_FACE_LIVENESS_MODE, PropertyDetectionModes.values()[position].name());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        maskDetectionKeyArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, displayEnumStrings);
        spinnerMaskDetection.setAdapter(maskDetectionKeyArrayAdapter);
        spinnerMaskDetection.setSelection(maskDetectionKeyArrayAdapter.getPosition(formatEnumName(PropertyDetectionModes.DO_NOT_DETECT.name())));
        spinnerMaskDetection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                PropertyDetectionModes propertyDetectionModes = PropertyDetectionModes.values()[i];
                // The mask threshold controls are hidden whenever mask detection is off, and shown
                // for detect or required.
                viewMaskThreshold.setVisibility(propertyDetectionModes == PropertyDetectionModes.DO_NOT_DETECT ? View.GONE : View.VISIBLE);
                settingsKeyStringMap.put(SettingsKey.MASK_DETECTION_MODE, propertyDetectionModes.name());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        hatDetectionKeyArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, displayEnumStrings);
        spinnerHatDetection.setAdapter(hatDetectionKeyArrayAdapter);
        spinnerHatDetection.setSelection(hatDetectionKeyArrayAdapter.getPosition(formatEnumName(PropertyDetectionModes.DO_NOT_DETECT.name())));

        spinnerHatDetection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                PropertyDetectionModes propertyDetectionModes = PropertyDetectionModes.values()[i];
                // Same rule as for masks: the hat threshold controls show only when hat detection
                // is not DO_NOT_DETECT.
                viewHatThreshold.setVisibility(propertyDetectionModes == PropertyDetectionModes.DO_NOT_DETECT ? View.GONE : View.VISIBLE);
                settingsKeyStringMap.put(SettingsKey.HAT_DETECTION_MODE, propertyDetectionModes.name());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The load result arrives through the settings LiveData observed below.
        mControlPanelSettingsViewModel.getSettings(biomeitricSettingsList);

        // Saving shares the progress bar and Save button with loading. An error state shows a
        // message; only ObserverComplete hides the bar and re-enables Save once settings loaded.
        mControlPanelSettingsViewModel.getSettingSaveStateLiveData().
                observe(getViewLifecycleOwner(), observerState -> {
                    if (observerState instanceof ObserverLoading) {
                        progressBar.setVisibility(View.VISIBLE);
                        btnSave.setEnabled(false);
                    } else if (observerState instanceof ObserverError) {
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
                    } else if (observerState instanceof ObserverSuccess) {
                        // On a successful save the widgets are refreshed from the current map, for
                        // example after Reset has written defaults into it.
                        boolean result = ((ObserverSuccess<Boolean>) observerState).getData();
                        if (result) {
                            EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.successfully_updated, getActivity());
                            updateUI();
                        } else
                            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
                    } else if (observerState instanceof ObserverComplete) {
                        progressBar.setVisibility(View.GONE);
                        btnSave.setEnabled(settingsLoaded);
                    }
                });

        mControlPanelSettingsViewModel.getSettingsLiveData().
                observe(getViewLifecycleOwner(), observerState -> {
                    if (observerState instanceof ObserverLoading) {
                        progressBar.setVisibility(View.VISIBLE);
                        btnSave.setEnabled(false);
                    } else if (observerState instanceof ObserverError) {
                        // Marking the load as failed keeps Save disabled when the complete state
                        // arrives, so an empty or partial map is never saved.
                        settingsLoaded = false;
                        EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
                    } else if (observerState instanceof ObserverSuccess) {
                        // The loaded map replaces the field itself. Later widget edits, Save and
                        // Reset all work on this object.
                        settingsKeyStringMap = (Map<SettingsKey, String>) ((ObserverSuccess<?>) observerState).getData();
                        settingsLoaded = true;
                        updateUI();
                    } else if (observerState instanceof ObserverComplete) {
                        progressBar.setVisibility(View.GONE);
                        // Save is enabled again only after a load that succeeded.
                        btnSave.setEnabled(settingsLoaded);
                    }
                });


    }


}
