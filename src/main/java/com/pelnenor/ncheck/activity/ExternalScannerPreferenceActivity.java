/*
 * Lets the user pick an external capture device type, enter or view its action name, and set
 * feedback and sensor options, storing each choice through ExternalScannerUtil. onPostCreate
 * attaches the radio and checkbox listeners first and then checks the controls from stored values,
 * so the listeners also run during that restore. The configure button opens the matching config
 * activity, or for a custom device an intent carrying the typed action. onActivityResult then
 * records the returned service class and package, and whether that class declares fingerprint or
 * sensor capture. currentExternalScannerType is the shared state: the scanner listener sets it,
 * and the click handler, result handler and onStop read it.
 */
package com.pelnenor.ncheck.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.appbar.MaterialToolbar;
import com.pelnenor.commonutils.bo.ExternalScannerType;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.ExternalScannerUtil;
import com.pelnenor.mqtt.scanner.MQTTScannerConfigActivity;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceServiceConstant;
import com.pelnenor.ncheck.sdk.samples.aratektemperaturesensor.PelnofenTemperatureSensorConfigActivity;
import com.pelnenor.ncheck.sdk.samples.biominilib.BioMiniScannerConfigActivity;
import com.pelnenor.ncheck.sdk.samples.bitellib.SeltevoScannerConfigActivity;
import com.pelnenor.ncheck.sdk.samples.dummyscanner.DummyScannerConfigActivity;
import com.pelnenor.ncheck.sdk.samples.hfscanner.HF7000ConfigActivity;
import com.pelnenor.ncheck.sdk.samples.telpotemperaturesensor.TelpoTemperatureSensorConfigActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExternalScannerPreferenceActivity extends AppOrientationActivity {


    /**
     * Radio buttons are kept as fields so onPostCreate can check the stored choices;
     * radioAfterThreshold is the above-threshold button.
     */
    private RadioButton radioHF, radioDummy, radioTelpo, radioAratec, radioMQTT, radioBiomini, radioSeltevo, radioCustom, radioNone,
            radioAllEvents, radioCurrentScanner, radioAfterSensor, radioBeforeSensor, radioBelowThreshold, radioAfterThreshold;

    /**
     * Starts as CUSTOM, but onPostCreate replaces it with the stored type before the user can act.
     */
    private ExternalScannerType currentExternalScannerType = ExternalScannerType.CUSTOM;
    private EditText editTextActionName;
    private RadioGroup radioGroupScanner, radioGroupFeedback, radioGroupCaptureOrder, radioGroupSensorValid;
    private CheckBox enableSensorReading;

    /**
     * Every scanner choice enables this button except NONE, which disables it.
     */
    private Button btnConfigure;

    /**
     * Exact, case-sensitive match against the enum constant names, so callers can check a string
     * before ExternalScannerType.valueOf, which throws on unknown names; "HF" returns true, while
     * "hf" and null return false.
     */
    public static boolean isScannerExist(String scannerName) {
        for (ExternalScannerType externalScannerType : ExternalScannerType.values()) {
            if (externalScannerType.name().equals(scannerName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of the configuration activity launched by the configure button is
        // handled here; other request codes go to the superclass.
        if (requestCode == CaptureDeviceServiceConstant.CONFIGURATION_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The config activity returns the chosen capture service's class name and package
                // name under these extra keys.
                String serviceClassName = data.getExtras().getString("com.pelnenor.ncheck.sdk.config.serviceclassname");
                String servicePackageName = data.getExtras().getString("com.pelnenor.ncheck.sdk.config.servicepackagename");
                boolean isFingerServiceBound = true;
                boolean isSensorServiceBound = false;
                try {
                    // Loads the service class by name and reads its DeviceTypes array;
                    // field.get(null) works only for a static field. Example: {FINGERPRINT,
                    // SENSOR} sets both flags true, while {SENSOR} alone sets fingerprint false
                    // and sensor true.
                    Class<?> clazz = Class.forName(serviceClassName);
                    Field field = clazz.getDeclaredField("DeviceTypes");
                    CaptureDataType[] deviceTypes = (CaptureDataType[]) field.get(null);
                    List<CaptureDataType> deviceTypeList = new ArrayList<CaptureDataType>(Arrays.asList(deviceTypes));
                    isFingerServiceBound = deviceTypeList.contains(CaptureDataType.FINGERPRINT);
                    isSensorServiceBound = deviceTypeList.contains(CaptureDataType.SENSOR);
                } catch (Exception ex) {
                    // Device types not readable: treat the service as a fingerprint scanner without sensor
                }
                // Saves the service, the package, the action text currently in the field and the
                // selected type, together with both capability flags.
                ExternalScannerUtil.setExternalParameters(this, serviceClassName, servicePackageName, editTextActionName.getText()
                        .toString(), currentExternalScannerType, isFingerServiceBound, isSensorServiceBound);
                EventToast.showToast(EventToast.EventToastLevel.INFO, R.string.external_scanner_configured, this);
            } else {
                // A cancelled or failed configuration marks the action field with an error and
                // stores nothing.
                editTextActionName.setError(getString(R.string.invalid_service_name));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_scanner_preference);
        editTextActionName = findViewById(R.id.edit_text_action);
        radioGroupScanner = findViewById(R.id.radio_group_scanner);
        MaterialToolbar myToolbar = findViewById(R.id.top_app_bar);
        myToolbar.setTitle(R.string.external_scanner_configuration);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        radioHF = findViewById(R.id.radio_hf);
        radioDummy = findViewById(R.id.radio_dummy);
        // The dummy choice is hidden from the user, though onPostCreate still checks it when the
        // stored type is DUMMY.
        radioDummy.setVisibility(View.GONE);
        radioTelpo = findViewById(R.id.radio_telpo);
        radioAratec = findViewById(R.id.radio_aratec);
        radioMQTT = findViewById(R.id.radio_mqtt);
        radioBiomini = findViewById(R.id.radio_biomini);
        radioSeltevo = findViewById(R.id.radio_seltevo);
        radioCustom = findViewById(R.id.radio_custom_scanner);
        radioNone = findViewById(R.id.radio_none);
        radioGroupFeedback = findViewById(R.id.radio_group_feedback);
        radioAllEvents = findViewById(R.id.radio_all_events);
        radioCurrentScanner = findViewById(R.id.radio_current_scanner);
        enableSensorReading = findViewById(R.id.check_enable_sensor);
        radioGroupCaptureOrder = findViewById(R.id.radio_group_sensor_order);
        radioAfterSensor = findViewById(R.id.radio_after_capture);
        radioBeforeSensor = findViewById(R.id.radio_before_capture);
        radioGroupSensorValid = findViewById(R.id.radio_group_sensor_threshold);
        radioBelowThreshold = findViewById(R.id.radio_below_threshold);
        radioAfterThreshold = findViewById(R.id.radio_above_threshold);

        btnConfigure = findViewById(R.id.action_configure_settings);

        btnConfigure.setOnClickListener(view -> {
            // An action name is required for every type; for built-in types the scanner radio
            // listener fills it in from the type's actionName.
            if ((editTextActionName.getText() != null) && (editTextActionName.getText().toString().length() > 0)) {
                Intent intent = new Intent();
                // Built-in types open their own config activity explicitly. CUSTOM relies on an
                // implicit intent with the typed action, so any installed activity handling that
                // action can answer.
                switch (currentExternalScannerType) {
                    case HF:
                        intent.setClass(ExternalScannerPreferenceActivity.this, HF7000ConfigActivity.class);
                        break;
                    case BIOMINI:
                        intent.setClass(ExternalScannerPreferenceActivity.this, BioMiniScannerConfigActivity.class);
                        break;
                    case SELTEVO:
                        intent.setClass(ExternalScannerPreferenceActivity.this, SeltevoScannerConfigActivity.class);
                        break;
                    case TELPO:
                        intent.setClass(ExternalScannerPreferenceActivity.this, TelpoTemperatureSensorConfigActivity.class);
                        break;
                    case ARATEC:
                        intent.setClass(ExternalScannerPreferenceActivity.this, PelnofenTemperatureSensorConfigActivity.class);
                        break;
                    case MQTT:
                        intent.setClass(ExternalScannerPreferenceActivity.this, MQTTScannerConfigActivity.class);
                        break;
                    case DUMMY:
                        intent.setClass(ExternalScannerPreferenceActivity.this, DummyScannerConfigActivity.class);
                        break;
                    case CUSTOM:
                        intent.setAction(editTextActionName.getText().toString());
                        break;
                    case NONE:
                        // NONE leaves the intent with neither class nor action; the scanner
                        // listener disables the button when NONE is chosen.
                        intent.setAction(null);
                        break;
                    default:
                        break;
                }
                try {
                    // Launch failures, such as no activity matching a custom action, are reported
                    // as an error toast with the exception message instead of ending the app.
                    startActivityForResult(intent, CaptureDeviceServiceConstant.CONFIGURATION_REQUEST_CODE);
                } catch (Exception ex) {
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, ex.getMessage(), ExternalScannerPreferenceActivity.this);
                }
            } else {
                // An empty action field blocks the launch and shows an error on the field.
                editTextActionName.setError(getString(R.string.empty_action));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back; the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Each scanner choice re-enables configure, stores the type in the field and shows its
        // fixed actionName in a locked text field. Only CUSTOM unlocks the field for typing; NONE
        // clears it and disables configure.
        radioGroupScanner.setOnCheckedChangeListener((radioGroup, i) -> {
            btnConfigure.setEnabled(true);
            switch (i) {
                case R.id.radio_hf:
                    currentExternalScannerType = ExternalScannerType.HF;
                    editTextActionName.setText(currentExternalScannerType.actionName);
                    editTextActionName.setEnabled(false);
                    break;
                case R.id.radio_dummy:
                    currentExternalScannerType = ExternalScannerType.DUMMY;
                    editTextActionName.setText(currentExternalScannerType.actionName);
                    editTextActionName.setEnabled(false);
                    break;
                case R.id.radio_telpo:
                    currentExternalScannerType = ExternalScannerType.TELPO;
                    editTextActionName.setText(currentExternalScannerType.actionName);
                    editTextActionName.setEnabled(false);
                    break;
                case R.id.radio_aratec:
                    currentExternalScannerType = ExternalScannerType.ARATEC;
                    editTextActionName.setText(currentExternalScannerType.actionName);
                    editTextActionName.setEnabled(false);
                    break;
                case R.id.radio_biomini:
                    currentExternalScannerType = ExternalScannerType.BIOMINI;
                    editTextActionName.setText(currentExternalScannerType.actionName);
                    editTextActionName.setEnabled(false);
                    break;
                case R.id.radio_seltevo:
                    currentExternalScannerType = ExternalScannerType.SELTEVO;
                    editTextActionName.setText(currentExternalScannerType.actionName);
                    editTextActionName.setEnabled(false);
                    break;
                case R.id.radio_mqtt:
                    currentExternalScannerType = ExternalScannerType.MQTT;
                    editTextActionName.setText(currentExternalScannerType.actionName);
                    editTextActionName.setEnabled(false);
                    break;
                case R.id.radio_custom_scanner:
                    currentExternalScannerType = ExternalScannerType.CUSTOM;
                    editTextActionName.setText(currentExternalScannerType.actionName);
                    editTextActionName.setEnabled(true);
                    break;
                case R.id.radio_none:
                    currentExternalScannerType = ExternalScannerType.NONE;
                    editTextActionName.setText("");
                    editTextActionName.setEnabled(false);
                    btnConfigure.setEnabled(false);
                    break;
            }
        });

        // The feedback, sensor-enable, capture-order and threshold listeners write each change
        // straight to storage, so none of them waits for the configure button.
        radioGroupFeedback.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.radio_all_events:
                    ExternalScannerUtil.setExternalScannerFeedback(this, true);
                    break;
                case R.id.radio_current_scanner:
                    ExternalScannerUtil.setExternalScannerFeedback(this, false);
                    break;
            }
        });

        enableSensorReading.setOnCheckedChangeListener((compoundButton, isSelected) -> ExternalScannerUtil.setSensorEnable(this, isSelected));

        // The after-capture button stores true, which isSenseAfterCapture reads back further down.
        radioGroupCaptureOrder.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.radio_after_capture:
                    ExternalScannerUtil.setExternalSensorCaptureOrder(this, true);
                    break;
                case R.id.radio_before_capture:
                    ExternalScannerUtil.setExternalSensorCaptureOrder(this, false);
                    break;
            }
        });

        // The above-threshold button, held in the field radioAfterThreshold, stores true, which
        // isSenseAboveThreshold reads back further down.
        radioGroupSensorValid.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.radio_above_threshold:
                    ExternalScannerUtil.setExternalSensorAboveThreshold(this, true);
                    break;
                case R.id.radio_below_threshold:
                    ExternalScannerUtil.setExternalSensorAboveThreshold(this, false);
                    break;
            }
        });

        // Element 0 is the stored type name and element 1 the stored action name; valueOf throws
        // if element 0 is not a constant name.
        String[] externalScannerActionName = ExternalScannerUtil.getExternalScannerActionName(this);
        currentExternalScannerType = ExternalScannerType.valueOf(externalScannerActionName[0]);
        String actionName = externalScannerActionName[1];
        // The listeners are already attached, so checking a button here runs the scanner listener
        // when the checked button changes, and that listener overwrites the action field with the
        // type's default text.
        switch (currentExternalScannerType) {
            case HF:
                radioHF.setChecked(true);
                break;
            case BIOMINI:
                radioBiomini.setChecked(true);
                break;
            case SELTEVO:
                radioSeltevo.setChecked(true);
                break;
            case TELPO:
                radioTelpo.setChecked(true);
                break;
            case ARATEC:
                radioAratec.setChecked(true);
                break;
            case MQTT:
                radioMQTT.setChecked(true);
                break;
            case DUMMY:
                radioDummy.setChecked(true);
                break;
            case CUSTOM:
                radioCustom.setChecked(true);
                break;
            // NONE, and any type without its own radio button, falls back to the none choice.
            default:
                radioNone.setChecked(true);
                break;
        }
        // Must follow the radio restore: it replaces the default text the listener just wrote with
        // the stored action, which keeps a typed custom action.
        editTextActionName.setText(actionName);
        // These restores also fire the option listeners, which write the same stored values back.
        if (ExternalScannerUtil.isFeedbackAllEvents(this)) {
            radioAllEvents.setChecked(true);
        } else {
            radioCurrentScanner.setChecked(true);
        }
        enableSensorReading.setChecked(ExternalScannerUtil.isSensorEnable(this));
        if (ExternalScannerUtil.isSenseAfterCapture(this)) {
            radioAfterSensor.setChecked(true);
        } else {
            radioBeforeSensor.setChecked(true);
        }
        if (ExternalScannerUtil.isSenseAboveThreshold(this)) {
            radioAfterThreshold.setChecked(true);
        } else {
            radioBelowThreshold.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a configuration saved in onActivityResult is reflected when
        // the activity comes back to the front.
        findViewById(R.id.sensor_layout).setVisibility(ExternalScannerUtil.isExternalSensorAvailable(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // NONE cannot be saved through the configure flow because its button is disabled, so
        // leaving the screen with NONE selected clears the stored service, package, action and
        // both capability flags here.
        if (currentExternalScannerType == ExternalScannerType.NONE) {
            ExternalScannerUtil.setExternalParameters(this, null, null, null, ExternalScannerType.NONE, false, false);
        }
    }
}
