/*
 * Shows and edits five general settings kept as strings in a map keyed by SettingsKey, which is
 * loaded and saved through ControlPanelSettingsViewModel. onCreateView binds the widgets and adds
 * listeners that write each choice into the map. onViewCreated gets the view model, fills the
 * image-size spinner, requests the settings and observes the load and save LiveData streams. When
 * a load succeeds, the map is replaced and updateUI copies its values into the widgets. Save and
 * reset both go through saveSettings, which copies the password and count fields into the map and
 * hands the whole map to the view model.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;
import com.pelnenor.commonutils.bo.EventlogThumbnailSize;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.viewmodel.ControlPanelSettingsViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment for managing system configurations.
 */
public class GeneralFragment extends Fragment
{

	// ===========================================================
	// Private static fields
	// ===========================================================

	private static final String LOG_TAG = "GeneralFragment";

	// ===========================================================
	// Private fields
	// ===========================================================

	private CheckBox checkEnableManuelEventSelection;
	private RadioButton radioManualCaptureStart;
	private RadioButton radioCheckInCheckoutSelect;
	private CheckBox chkEmptyPassword;
	private TextInputEditText txtPassword;
	private TextInputEditText txtConfirmPassword;
	private EditText numUnidentifiedEventlogs;
	private View passwordView;
	private View layoutManualModeSelection;
	private ProgressBar progressBar;
	/**
	 * Created in onViewCreated; updateUI relies on it to turn a stored size name into a spinner
	 * position.
	 */
	private ArrayAdapter<EventlogThumbnailSize> event_image_adapter_adapter;
	private Spinner spnEventLogImageSize;
	private Button btnSave;
	/**
	 * The keys requested from the view model on start, and the only keys resetUI restores to their
	 * defaults.
	 */
	List<SettingsKey> generalSettingsList = List.of(SettingsKey.ENABLE_MANUAL_EVENTS,
			SettingsKey.MANUAL_CAPTURE_START, SettingsKey.EVENTLOG_IMAGE_SIZE, SettingsKey.OFFLINE_CLIENT_LOGIN,
			SettingsKey.UNIDENTIFIED_LOG_COUNT);
	// ===========================================================
	// Fields
	// ===========================================================

	private Map<SettingsKey, String> settingsKeyStringMap = new HashMap<>();
	/**
	 * Assigned in onViewCreated, so saveSettings only works once the view has been created.
	 */
	private ControlPanelSettingsViewModel mControlPanelSettingsViewModel;

	// ===========================================================
	// Private methods
	// ===========================================================

	private boolean isKeyExist(SettingsKey key)
	{
		// Tells resetUI whether a map entry belongs to this screen, so other keys in a loaded map
		// are left as they are.
		return generalSettingsList.contains(key);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static GeneralFragment newInstance()
	{
		GeneralFragment fragment = new GeneralFragment();
		return fragment;
	}

	// ===========================================================
	// Private methods
	// ===========================================================


	private void resetUI()
	{
		// Changes only entries already present in the map; no entry is added for a missing key.
		for (Map.Entry<SettingsKey, String> entry : settingsKeyStringMap.entrySet())
		{
			if (isKeyExist(entry.getKey()))
			{
				entry.setValue(SettingsKey.valueOf(entry.getKey().name()).getDefaultValue().toString());
			}
		}
		chkEmptyPassword.setChecked(false);

		// Falls back to the key's default when the map has no password entry, for example before
		// any load has succeeded.
		String valueLoginPassword = settingsKeyStringMap.getOrDefault(SettingsKey.OFFLINE_CLIENT_LOGIN,
				SettingsKey.OFFLINE_CLIENT_LOGIN.getDefaultValue());
		if (valueLoginPassword.isEmpty())
		{
			chkEmptyPassword.setChecked(true);
			passwordView.setVisibility(View.GONE);
		}
		else
		{
			chkEmptyPassword.setChecked(false);
			passwordView.setVisibility(View.VISIBLE);
			txtPassword.setText(valueLoginPassword);
			txtConfirmPassword.setText(valueLoginPassword);
		}
		// The count field gets the default so that saveSettings reads the default back from the
		// widget.
		numUnidentifiedEventlogs.setText(SettingsKey.UNIDENTIFIED_LOG_COUNT.getDefaultValue());
		// Persists the defaults right away, without calling validate.
		saveSettings();

	}

	/**
	 * Only the password and count are read from widgets here; the other three keys were already
	 * written into the map by their listeners.
	 */
	private void saveSettings()
	{
		//Update settings value from UI
		if (chkEmptyPassword.isChecked())
		{
			settingsKeyStringMap.put(SettingsKey.OFFLINE_CLIENT_LOGIN, "");
		}
		else
		{
			// Only the first password field is stored; validate is what checks that it matches the
			// confirmation.
			settingsKeyStringMap.put(SettingsKey.OFFLINE_CLIENT_LOGIN, txtPassword.getText().toString());
		}
		settingsKeyStringMap.put(SettingsKey.UNIDENTIFIED_LOG_COUNT,
				numUnidentifiedEventlogs.getText().toString());
		mControlPanelSettingsViewModel.saveSettings(settingsKeyStringMap);
	}

	/**
	 * Only shows or hides the fields; typed text is kept while they are hidden.
	 */
	private void updatePasswordUI()
	{
		if (chkEmptyPassword.isChecked())
		{
			passwordView.setVisibility(View.GONE);
		}
		else
		{
			passwordView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Needs every key in generalSettingsList present in the map with a valid string, since a
	 * missing password makes isEmpty fail on null.
	 */
	private void updateUI()
	{
		// setChecked fires the checkbox listener, which writes "true" or "false" back into the
		// map.
		checkEnableManuelEventSelection.setChecked(
				Boolean.parseBoolean(settingsKeyStringMap.get(SettingsKey.ENABLE_MANUAL_EVENTS)));
		layoutManualModeSelection.setVisibility(checkEnableManuelEventSelection.isChecked()
				? View.VISIBLE : View.GONE);
		// Enum.valueOf throws for null or any string that is not an exact constant name.
		switch (SettingsKey.ManualCaptureStartTypes
				.valueOf(settingsKeyStringMap.get(SettingsKey.MANUAL_CAPTURE_START)))
		{
			case CHECK_IN_CHECKOUT_SELECTION:
				radioCheckInCheckoutSelect.setChecked(true);
				break;
			case SELECT_START_BUTTON:
			default:
				radioManualCaptureStart.setChecked(true);
		}
		// getPosition returns -1 if the size is not in the adapter.
		spnEventLogImageSize.setSelection(event_image_adapter_adapter.getPosition(EventlogThumbnailSize.valueOf(
				settingsKeyStringMap.get(SettingsKey.EVENTLOG_IMAGE_SIZE))));
		String valueLoginPassword = settingsKeyStringMap.get(SettingsKey.OFFLINE_CLIENT_LOGIN);
		if (valueLoginPassword.isEmpty())
		{
			chkEmptyPassword.setChecked(true);
			passwordView.setVisibility(View.GONE);
		}
		else
		{
			chkEmptyPassword.setChecked(false);
			passwordView.setVisibility(View.VISIBLE);
			txtPassword.setText(valueLoginPassword);
			txtConfirmPassword.setText(valueLoginPassword);
		}
		numUnidentifiedEventlogs.setText(settingsKeyStringMap.get(SettingsKey.UNIDENTIFIED_LOG_COUNT));
	}

	/**
	 * Runs every check, not stopping at the first failure, so several errors can show at once.
	 */
	private boolean validate()
	{
		boolean retVal = true;
		// A blank or all-space count is rejected with the empty-value message.
		if (numUnidentifiedEventlogs.getText().toString().trim().length() > 0)
		{
			String numUnidentifiedEventlogsValue = numUnidentifiedEventlogs.getText().toString().trim();
			try
			{
				// Non-numbers and values beyond the long range, such as "abc" or
				// "99999999999999999999", throw and are reported as invalid.
				Long eventLogCountValue = Long.valueOf(numUnidentifiedEventlogsValue);
				// -1 is the lowest accepted value: "-1" passes and "-2" fails.
				if (eventLogCountValue < -1)
				{
					numUnidentifiedEventlogs.setError(getString(R.string.msg_unidentified_event_log_can_not_less_than_1));
					retVal = false;
				}
			}
			catch (Exception ex)
			{
				numUnidentifiedEventlogs.setError(getString(R.string.msg_unidentified_event_logs_invalid_number));
				retVal = false;
			}
		}
		else
		{
			numUnidentifiedEventlogs.setError(getString(R.string.msg_unidentified_event_log_can_be_empty));
			retVal = false;
		}
		// Passwords are compared only when the empty-password box is unchecked.
		if (!chkEmptyPassword.isChecked()
				&& !txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString()))
		{
			txtConfirmPassword.setError(getString(R.string.passwords_not_match));
			retVal = false;
		}

		return retVal;
	}

	// ===========================================================
	// OnViewCreation
	// ===========================================================

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Not attached here; the fragment manager adds the returned view to the container.
		final View retVal = inflater.inflate(R.layout.fragment_settings_general, container, false);
		checkEnableManuelEventSelection = retVal.findViewById(R.id.chk_enable_manuel_event_selection);
		layoutManualModeSelection = retVal.findViewById(R.id.layout_manual_capture_options);
		RadioGroup radiogroupManualCaptureOptions = retVal.findViewById(R.id.radiogroup_manual_capture_options);
		radioManualCaptureStart = retVal.findViewById(R.id.radio_select_start_button);
		radioCheckInCheckoutSelect = retVal.findViewById(R.id.radio_checkin_checkout_selection);
		numUnidentifiedEventlogs = retVal.findViewById(R.id.edtxt_unidentified_eventlog_count);
		chkEmptyPassword = retVal.findViewById(R.id.check_empty_password);
		txtPassword = retVal.findViewById(R.id.text_password);
		txtConfirmPassword = retVal.findViewById(R.id.text_confirm);
		passwordView = retVal.findViewById(R.id.password_view);
		progressBar = retVal.findViewById(R.id.progress);
		btnSave = retVal.findViewById(R.id.btn_save);
		spnEventLogImageSize = retVal.findViewById(R.id.spn_event_log_image_size);

		checkEnableManuelEventSelection.setOnCheckedChangeListener((buttonView, isChecked) ->
		{
			settingsKeyStringMap.put(SettingsKey.ENABLE_MANUAL_EVENTS, String.valueOf(isChecked));
			layoutManualModeSelection.setVisibility(checkEnableManuelEventSelection.isChecked()
					? View.VISIBLE : View.GONE);
		});

		// Any checked id other than the check-in/checkout radio maps to SELECT_START_BUTTON.
		radiogroupManualCaptureOptions.setOnCheckedChangeListener((group, checkedId) ->
		{
			SettingsKey.ManualCaptureStartTypes manualCaptureStartTypes = checkedId == R.id.radio_checkin_checkout_selection
					? SettingsKey.ManualCaptureStartTypes.CHECK_IN_CHECKOUT_SELECTION
					: SettingsKey.ManualCaptureStartTypes.SELECT_START_BUTTON;
			settingsKeyStringMap.put(SettingsKey.MANUAL_CAPTURE_START, manualCaptureStartTypes.name());
		});

		// Nothing is saved unless every check in validate passes.
		btnSave.setOnClickListener(v ->
		{
			if (validate())
			{
				saveSettings();
			}
		});
		Button btnReset = retVal.findViewById(R.id.btn_reset);
		btnReset.setOnClickListener(v -> resetUI());
		return retVal;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Scoped to this fragment, so the view model lasts as long as the fragment.
		mControlPanelSettingsViewModel = new ViewModelProvider(this)
				.get(ControlPanelSettingsViewModel.class);
		LoggerUtil.log(LOG_TAG, "View created");
		chkEmptyPassword.setOnCheckedChangeListener((buttonView, isChecked) -> updatePasswordUI());
		// Items appear in EventlogThumbnailSize declaration order, and the adapter labels each one
		// by its toString.
		event_image_adapter_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, EventlogThumbnailSize.values());
		spnEventLogImageSize.setAdapter(event_image_adapter_adapter);
		spnEventLogImageSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
			{
				EventlogThumbnailSize eventLogImageSize = event_image_adapter_adapter.getItem(position);
				// Stores the constant name, which updateUI later parses back with valueOf.
				settingsKeyStringMap.put(SettingsKey.EVENTLOG_IMAGE_SIZE, eventLogImageSize.name());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		mControlPanelSettingsViewModel.getSettings(generalSettingsList);
		// Bound to the view lifecycle, so updates stop when the view is destroyed. Loading
		// disables Save and Complete enables it again, so an error leaves the progress bar up
		// until Complete arrives.
		mControlPanelSettingsViewModel.getSettingSaveStateLiveData().observe(getViewLifecycleOwner(),
				observerResource ->
				{
					if (observerResource instanceof ObserverLoading)
					{
						progressBar.setVisibility(View.VISIBLE);
						btnSave.setEnabled(false);
					}
					else if (observerResource instanceof ObserverError)
					{
						EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
					}
					else if (observerResource instanceof ObserverSuccess)
					{
						// The success payload is a Boolean; on true the widgets are refreshed from
						// the current map.
						if ((Boolean) observerResource.getData())
						{
							EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.successfully_updated, getActivity());
							updateUI();
						}
						else
						{
							EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());

						}
					}
					else if (observerResource instanceof ObserverComplete)
					{
						progressBar.setVisibility(View.GONE);
						btnSave.setEnabled(true);
					}
				});
		// A failed load reuses the failed-to-update message.
		mControlPanelSettingsViewModel.getSettingsLiveData().observe(getViewLifecycleOwner(),
				observerResource ->
				{
					if (observerResource instanceof ObserverLoading)
					{
						progressBar.setVisibility(View.VISIBLE);
						btnSave.setEnabled(false);
					}
					else if (observerResource instanceof ObserverError)
					{
						EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.failed_to_update, getActivity());
					}
					else if (observerResource instanceof ObserverSuccess)
					{
						// Replaces the map reference; later listener writes and saves go into this
						// loaded map, not the one first created.
						settingsKeyStringMap = (Map<SettingsKey, String>) observerResource.getData();
						updateUI();
					}
					else if (observerResource instanceof ObserverComplete)
					{
						progressBar.setVisibility(View.GONE);
						btnSave.setEnabled(true);
					}
				});
	}

}
