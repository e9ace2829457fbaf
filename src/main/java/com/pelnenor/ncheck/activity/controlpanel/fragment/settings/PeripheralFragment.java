/*
 * Lets the user edit a peripheral configuration and its linked external executable through a
 * settings form. When the view is created, the view model is asked for the configuration. When
 * that load completes, the executables for the configuration's id are requested, and the first one
 * returned, together with the configuration, fills the spinner, checkboxes and path field. Saving
 * reads the form back into both entities, sums event and trigger flags into integers, joins
 * parameter names with commas, and passes both entities to the view model. A successful save
 * refills the form. The two entity fields are shared state, and saving does nothing until a
 * configuration has arrived.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.StringUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.ControlPanelSettingsViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PeripheralFragment extends Fragment {

	private static final String LOG_TAG = PeripheralFragment.class.getSimpleName();
	/**
	 * Holds the display strings from auth_mode_values, in the same order as mAuthModeKeys. Spinner
	 * positions and array indexes therefore line up.
	 */
	private ArrayAdapter<String> mAuthModeAdapter;
	/**
	 * Maps each display string back to its mode. The map is built by index in onViewCreated.
	 */
	private HashMap<String, PeripheralConfiguration.AuthenticationMode> mAuthModesMap;
	private Spinner spinnerAuthenticationMode;
	private CheckBox chkEventsCheckin;
	private CheckBox chkEventsCheckout;
	private CheckBox chkEventsAccess;
	private CheckBox chkTriggerOnCheckin;
	private CheckBox chkTriggerOnCheckout;
	private CheckBox chkTriggerOnAccess;
	private CheckBox chkTriggerOnUnidentified;
	private TextView txtCaptureIdFirst;
	private CheckBox chkCaptureIdFirst;
	private CheckBox chkEvent;
	private CheckBox chkSequence;
	private CheckBox chkTimestamp;
	private CheckBox chkUserRef;
	private CheckBox chkUsername;
	private CheckBox chkShift;
	private CheckBox chkLocation;
	private CheckBox chkUserStatus;
	private CheckBox chkAddress;
	private CheckBox chkPeripheralCode;
	private TextInputEditText txtPath;
	private ControlPanelSettingsViewModel mControlPanelSettingsViewModel;
	private ProgressBar progressBar;
	/**
	 * Stays null until the executable list returns a non-empty result. If it is still null,
	 * saveSettings creates one for the loaded configuration.
	 */
	private ExternalExecutable externalExecutableEntity;
	/**
	 * Set only by the configuration load. While it is null, saveSettings and updateUI both return
	 * without doing anything.
	 */
	private PeripheralConfiguration peripheralConfigurationEntity;
	private Button btnSave;

	public static PeripheralFragment newInstance() {
		return new PeripheralFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_settings_peripheral, container, false);
		spinnerAuthenticationMode = root.findViewById(R.id.spinner_auth_mode);
		chkEventsCheckin = root.findViewById(R.id.chk_event_checkin);
		chkEventsCheckout = root.findViewById(R.id.chk_event_checkout);
		chkEventsAccess = root.findViewById(R.id.chk_event_access);
		chkTriggerOnCheckin = root.findViewById(R.id.chk_trigger_on_checkin);
		chkTriggerOnCheckout = root.findViewById(R.id.chk_trigger_on_checkout);
		chkTriggerOnAccess = root.findViewById(R.id.chk_trigger_on_access);
		chkTriggerOnUnidentified = root.findViewById(R.id.chk_trigger_on_unidentified);
		chkEvent = root.findViewById(R.id.chk_event);
		chkSequence = root.findViewById(R.id.chk_sequence);
		chkTimestamp = root.findViewById(R.id.chk_timestamp);
		chkUserRef = root.findViewById(R.id.chk_user_ref);
		chkUsername = root.findViewById(R.id.chk_username);
		chkShift = root.findViewById(R.id.chk_shift_code);
		chkLocation = root.findViewById(R.id.chk_location);
		chkUserStatus = root.findViewById(R.id.chk_userstatus);
		chkAddress = root.findViewById(R.id.chk_address);
		chkPeripheralCode = root.findViewById(R.id.chk_peripheralcode);
		chkCaptureIdFirst = root.findViewById(R.id.chk_capture_id_first);
		txtCaptureIdFirst = root.findViewById(R.id.txt_capture_id_first);
		txtPath = root.findViewById(R.id.text_path);
		progressBar = root.findViewById(R.id.progress);
		btnSave = root.findViewById(R.id.btn_save);
		// Reset restores defaults and saves them at once, so it goes through the same view model
		// call as Save.
		btnSave.setOnClickListener(v -> saveSettings());
		Button btnReset = root.findViewById(R.id.btn_reset);
		btnReset.setOnClickListener(v -> resetUI());
		// Unticking an event also unticks and hides its trigger, so a trigger is never saved for
		// an event the peripheral does not allow. The unidentified trigger has no event box and is
		// always visible.
		chkEventsCheckin.setOnCheckedChangeListener((buttonView, isChecked) ->
				updateTrigger(isChecked, chkTriggerOnCheckin));
		chkEventsCheckout.setOnCheckedChangeListener((buttonView, isChecked) ->
				updateTrigger(isChecked, chkTriggerOnCheckout));
		chkEventsAccess.setOnCheckedChangeListener((buttonView, isChecked) ->
				updateTrigger(isChecked, chkTriggerOnAccess));
		return root;
	}

	/**
	 * The order must match R.array.auth_mode_values. onViewCreated pairs the two by index, and
	 * updateUI and resetUI find a spinner position from an index in this array. A string array
	 * with fewer than four entries makes the pairing loop throw.
	 */
	private PeripheralConfiguration.AuthenticationMode[] mAuthModeKeys = new PeripheralConfiguration
			.AuthenticationMode[]{
			PeripheralConfiguration.AuthenticationMode.IDENTIFICATION,
			PeripheralConfiguration.AuthenticationMode.VERIFICATION,
			PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID,
			PeripheralConfiguration.AuthenticationMode.NONE
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mControlPanelSettingsViewModel = new ViewModelProvider(this).get(ControlPanelSettingsViewModel.class);
		LoggerUtil.log(LOG_TAG, "View created");
		String[] keys = getResources().getStringArray(R.array.auth_mode_values);
		mAuthModesMap = new HashMap<>();
		for (int i = 0; i < mAuthModeKeys.length; i++) {
			mAuthModesMap.put(keys[i], mAuthModeKeys[i]);
		}
		mAuthModeAdapter = new ArrayAdapter<>(getActivity(),
				android.R.layout.simple_spinner_item, keys);
		spinnerAuthenticationMode.setAdapter(mAuthModeAdapter);
		// Position 0 is IDENTIFICATION by the order above, so the capture-id-first row starts
		// hidden once the listener runs.
		spinnerAuthenticationMode.setSelection(0);
		spinnerAuthenticationMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String mode = mAuthModeAdapter.getItem(position);
				PeripheralConfiguration.AuthenticationMode value = mAuthModesMap.get(mode);
				// Capture-id-first is shown only for VERIFICATION. Hiding it does not clear its
				// tick, so saveSettings stores whatever state the box still holds.
				if (PeripheralConfiguration.AuthenticationMode.VERIFICATION == value) {
					chkCaptureIdFirst.setVisibility(View.VISIBLE);
					txtCaptureIdFirst.setVisibility(View.VISIBLE);
				} else {
					chkCaptureIdFirst.setVisibility(View.GONE);
					txtCaptureIdFirst.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Starts the load chain. The configuration result arrives through
		// getPeripheralConfigLiveData, whose observer then asks for the executables.
		mControlPanelSettingsViewModel.getPeripheralConfiguration();
		// Loading shows progress and disables Save until Complete re-enables it. Success carries a
		// Boolean, and only true refreshes the form from the entities just saved. False gets the
		// same failure toast as an error.
		mControlPanelSettingsViewModel.getSettingSaveStateLiveData().observe(getViewLifecycleOwner(), observerResource -> {
			if (observerResource instanceof ObserverLoading) {
				progressBar.setVisibility(View.VISIBLE);
				btnSave.setEnabled(false);
			} else if (observerResource instanceof ObserverError) {
				EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
			} else if (observerResource instanceof ObserverSuccess) {
				Boolean status = (Boolean) observerResource.getData();
				if (status) {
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
		// Success only stores the entity. The follow-up waits for Complete, so executables are
		// requested after the load has fully ended. If no configuration came back, updateUI
		// returns at once and the form keeps its current state.
		mControlPanelSettingsViewModel.getPeripheralConfigLiveData().observe(getViewLifecycleOwner(), observerResource -> {
			if (observerResource instanceof ObserverLoading) {
				progressBar.setVisibility(View.VISIBLE);
			} else if (observerResource instanceof ObserverError) {
				EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
			} else if (observerResource instanceof ObserverSuccess) {
				peripheralConfigurationEntity = (PeripheralConfiguration) observerResource.getData();
			} else if (observerResource instanceof ObserverComplete) {
				progressBar.setVisibility(View.GONE);
				if (peripheralConfigurationEntity != null) {
					mControlPanelSettingsViewModel.getExternalExe(peripheralConfigurationEntity.getPeripheralConfigurationId());
				}else{
					updateUI();
				}

			}
		});
		// Only the first executable of the list is used. An empty list leaves the field null, and
		// updateUI then shows an empty path, no triggers and no parameters.
		mControlPanelSettingsViewModel.getExternalExeLiveData().observe(getViewLifecycleOwner(), observerResource -> {
			if (observerResource instanceof ObserverLoading) {
				progressBar.setVisibility(View.VISIBLE);
			} else if (observerResource instanceof ObserverError) {
				EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
			} else if (observerResource instanceof ObserverSuccess) {
				List<ExternalExecutable> data = (List<ExternalExecutable>) observerResource.getData();
				externalExecutableEntity = data.size() > 0 ? data.get(0) : null;
				updateUI();
			} else if (observerResource instanceof ObserverComplete) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * Defaults are: IDENTIFICATION, check-in and check-out allowed, access not allowed, no
	 * triggers, empty path, capture-id-first off and no parameters. They are saved immediately.
	 * With no configuration loaded, the save is skipped and only the form changes.
	 */
	private void resetUI() {
		int position = Arrays.asList(mAuthModeKeys).indexOf(PeripheralConfiguration.AuthenticationMode.IDENTIFICATION);
		spinnerAuthenticationMode.setSelection(position);
		// Triggers are unticked before the event boxes are set. Re-showing the check-in and
		// check-out triggers therefore cannot bring back old ticks.
		chkTriggerOnCheckin.setChecked(false);
		chkTriggerOnCheckout.setChecked(false);
		chkTriggerOnAccess.setChecked(false);
		chkTriggerOnUnidentified.setChecked(false);
		updateEventsAndTriggers(true, chkEventsCheckin, chkTriggerOnCheckin);
		updateEventsAndTriggers(true, chkEventsCheckout, chkTriggerOnCheckout);
		updateEventsAndTriggers(false, chkEventsAccess, chkTriggerOnAccess);
		// Clearing the path sets the executable's path to an empty string on the save below. It
		// does not remove the executable.
		txtPath.setText("");
		chkCaptureIdFirst.setChecked(false);
		updateParameterUI("");
		saveSettings();
	}

	/**
	 * Writes the form into both entities and hands them to the view model together. Because of the
	 * null check, pressing Save before the configuration has loaded does nothing.
	 */
	private void saveSettings() {
		if (peripheralConfigurationEntity == null) {
			return;
		}
		// A configuration with no stored executable (a server's may bring none) gets a new one for
		// it, stored with the rest.
		if (externalExecutableEntity == null) {
			externalExecutableEntity = new ExternalExecutable();
			externalExecutableEntity.setPeripheralConfigurationId(peripheralConfigurationEntity.getPeripheralConfigurationId());
		}
		// The spinner's selected string is turned back into its mode through mAuthModesMap. This
		// reverses the pairing made in onViewCreated.
		String mode = mAuthModeAdapter.getItem(spinnerAuthenticationMode.getSelectedItemPosition());
		PeripheralConfiguration.AuthenticationMode value = mAuthModesMap.get(mode);
		peripheralConfigurationEntity.setAuthenticationMode(value);
		// Each ticked box adds its flag once. The sum acts as a flag set, which updateUI reads
		// back through getAllowedEventsList. For example, ticking check-in and access stores
		// CHECKIN's value plus ACCESS's value.
		int events = (chkEventsCheckin.isChecked() ? EventType.CHECKIN.getBinary() : 0) +
				(chkEventsCheckout.isChecked() ? EventType.CHECKOUT.getBinary() : 0) +
				(chkEventsAccess.isChecked() ? EventType.ACCESS.getBinary() : 0);
		peripheralConfigurationEntity.setAllowedEvents(events);
		peripheralConfigurationEntity.setCaptureIdFirst(chkCaptureIdFirst.isChecked());
		externalExecutableEntity.setPath(txtPath.getText().toString());
		// Hidden triggers were already unticked by updateTrigger, so only triggers of allowed
		// events, plus the unidentified trigger, can add to this sum.
		int triggerOnEvents = (chkTriggerOnCheckin.isChecked() ? ExternalExecutable.TriggerOnEvent.CHECK_IN.getBinary() : 0) +
				(chkTriggerOnCheckout.isChecked() ? ExternalExecutable.TriggerOnEvent.CHECK_OUT.getBinary() : 0) +
				(chkTriggerOnAccess.isChecked() ? ExternalExecutable.TriggerOnEvent.ACCESS.getBinary() : 0) +
				(chkTriggerOnUnidentified.isChecked() ? ExternalExecutable.TriggerOnEvent.UNIDENTIFIED.getBinary() : 0);
		externalExecutableEntity.setTriggerOnEvents(triggerOnEvents);
		// Names are added in the order of these checks, not the layout order. For example, ticking
		// Username, Event and Location gives EVENT, LOCATION, USER_NAME before joining. No ticks
		// gives an empty list.
		List<String> paramList = new ArrayList<>();
		if (chkEvent.isChecked()) {
			paramList.add(ExternalExecutable.Parameter.EVENT.name());
		}
		if (chkTimestamp.isChecked()) {
			paramList.add(ExternalExecutable.Parameter.TIMESTAMP.name());
		}
		if (chkLocation.isChecked()) {
			paramList.add(ExternalExecutable.Parameter.LOCATION.name());
		}
		if (chkSequence.isChecked()) {
			paramList.add(ExternalExecutable.Parameter.SEQUENCE_ID.name());
		}
		if (chkShift.isChecked()) {
			paramList.add(ExternalExecutable.Parameter.SHIFT_CODE.name());
		}
		if (chkUsername.isChecked()) {
			paramList.add(ExternalExecutable.Parameter.USER_NAME.name());
		}
		if (chkUserRef.isChecked()) {
			paramList.add(ExternalExecutable.Parameter.USER_REF.name());
		}
		if (chkUserStatus.isChecked()) {
			paramList.add(ExternalExecutable.Parameter.USER_STATUS.name());
		}
		if (chkAddress.isChecked()) {
			paramList.add(ExternalExecutable.Parameter.ADDRESS.name());
		}
		if (chkPeripheralCode.isChecked()) {
			paramList.add(ExternalExecutable.Parameter.PERIPHERAL_CODE.name());
		}
		// updateParameterUI later splits this string on commas and matches whole names. The names
		// must therefore come back exactly as written here to tick their boxes again.
		String params = StringUtil.combineWithComma(paramList);
		externalExecutableEntity.setParameters(params);
		mControlPanelSettingsViewModel.updatePeripheralConfig(externalExecutableEntity, peripheralConfigurationEntity);
	}

	/**
	 * Ticks or unticks an event, then applies the same state to its trigger's visibility. Ticking
	 * an event shows its trigger without ticking it.
	 */
	private void updateEventsAndTriggers(boolean state, CheckBox chkEvent, CheckBox chkTrigger) {
		chkEvent.setChecked(state);
		updateTrigger(state, chkTrigger);
	}

	/**
	 * Ticks each parameter box whose enum name appears in the comma-separated string. Both null
	 * and "" give an array holding only "", which matches nothing and unticks every box. For
	 * example, "EVENT,TIMESTAMP" ticks only Event and Timestamp. Unknown names are ignored.
	 */
	private void updateParameterUI(String data) {
		String[] parameters = data == null ? "".split(",") : data.split(",");
		List<String> params = Arrays.asList(parameters);
		chkEvent.setChecked(params.contains(ExternalExecutable.Parameter.EVENT.name()));
		chkSequence.setChecked(params.contains(ExternalExecutable.Parameter.SEQUENCE_ID.name()));
		chkTimestamp.setChecked(params.contains(ExternalExecutable.Parameter.TIMESTAMP.name()));
		chkUserRef.setChecked(params.contains(ExternalExecutable.Parameter.USER_REF.name()));
		chkUsername.setChecked(params.contains(ExternalExecutable.Parameter.USER_NAME.name()));
		chkShift.setChecked(params.contains(ExternalExecutable.Parameter.SHIFT_CODE.name()));
		chkLocation.setChecked(params.contains(ExternalExecutable.Parameter.LOCATION.name()));
		chkUserStatus.setChecked(params.contains(ExternalExecutable.Parameter.USER_STATUS.name()));
		chkAddress.setChecked(params.contains(ExternalExecutable.Parameter.ADDRESS.name()));
		chkPeripheralCode.setChecked(params.contains(ExternalExecutable.Parameter.PERIPHERAL_CODE.name()));
	}

	/**
	 * When hiding, the trigger is unticked first so that a hidden trigger never adds to the sum in
	 * saveSettings.
	 */
	private void updateTrigger(boolean state, CheckBox chkTrigger) {
		if (state) {
			chkTrigger.setVisibility(View.VISIBLE);
		} else {
			chkTrigger.setChecked(false);
			chkTrigger.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies both entities into the form. Trigger boxes are set before the event boxes, because
	 * updateEventsAndTriggers then unticks and hides triggers whose events are not allowed.
	 */
	private void updateUI() {
		if (peripheralConfigurationEntity == null) {
			return;
		}
		// The index in mAuthModeKeys equals the spinner position, because the adapter lists the
		// display strings in the same order.
		int position = Arrays.asList(mAuthModeKeys).indexOf(peripheralConfigurationEntity.getAuthenticationMode());
		spinnerAuthenticationMode.setSelection(position);
		// Without an executable, an empty list leaves every trigger unticked.
		List<ExternalExecutable.TriggerOnEvent> triggerOnEventsList = externalExecutableEntity != null
				? externalExecutableEntity.getTriggerOnEventsList() : new ArrayList<ExternalExecutable.TriggerOnEvent>();
		chkTriggerOnCheckin.setChecked(triggerOnEventsList.contains(ExternalExecutable.TriggerOnEvent.CHECK_IN));
		chkTriggerOnCheckout.setChecked(triggerOnEventsList.contains(ExternalExecutable.TriggerOnEvent.CHECK_OUT));
		chkTriggerOnAccess.setChecked(triggerOnEventsList.contains(ExternalExecutable.TriggerOnEvent.ACCESS));
		chkTriggerOnUnidentified.setChecked(triggerOnEventsList.contains(ExternalExecutable.TriggerOnEvent.UNIDENTIFIED));
		List<EventType> allowedEvents = peripheralConfigurationEntity.getAllowedEventsList();
		updateEventsAndTriggers(allowedEvents.contains(EventType.CHECKIN), chkEventsCheckin, chkTriggerOnCheckin);
		updateEventsAndTriggers(allowedEvents.contains(EventType.CHECKOUT), chkEventsCheckout, chkTriggerOnCheckout);
		updateEventsAndTriggers(allowedEvents.contains(EventType.ACCESS), chkEventsAccess, chkTriggerOnAccess);
		txtPath.setText(externalExecutableEntity != null ? externalExecutableEntity.getPath() : "");
		chkCaptureIdFirst.setChecked(peripheralConfigurationEntity.isCaptureIdFirst());
		// Passing null for a missing executable leaves every parameter box unticked.
		updateParameterUI(externalExecutableEntity != null ? externalExecutableEntity.getParameters() : null);
	}
}
