/*
 * Lets the user edit the MQTT broker settings and the subscriber list. Values are loaded from
 * MQTTScannerPreference when the screen is created and written back when OK passes validation.
 * initializeData fills the checkboxes, text fields and subscriber list from the stored values,
 * decoding the subscriber JSON array with the shared static ObjectMapper. The adapter and the
 * subscriber dialog both work on mqttSubscriberList, which is what gets saved. On OK, isValid runs
 * first; then the broker fields are stored, or cleared to null for the default broker, the list is
 * written back as JSON, the capture service is notified and the activity finishes.
 */
package com.pelnenor.mqtt.scanner;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.commonutils.util.EventToast;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.mqtt.R;
import com.pelnenor.mqtt.databinding.ActivityMqttscannerConfigBinding;
import com.pelnenor.mqtt.scanner.adapter.MQTTSubscriberListAdapter;
import com.pelnenor.mqtt.scanner.bo.MQTTSubscriber;
import com.pelnenor.mqtt.scanner.dialog.MQTTSubscriberDialogFragment;
import com.pelnenor.ncheck.sdk.CaptureDeviceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MQTTScannerConfigActivity extends SystemUiUpdateActivity {
    private static final String LOG_TAG = MQTTScannerConfigActivity.class.getSimpleName();
    /**
     * One mapper is shared by all instances and used for both reading and writing the subscriber
     * JSON; it stays null if construction in the static block throws.
     */
    private static ObjectMapper mObjectMapper = null;

    static {
        // A failure here is only logged, so loading the class never fails because of the mapper
        // setup.
        try {
            mObjectMapper = new ObjectMapper();
            //Ignore the property, if not defined in class.
            mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            //If enum type value is not defined in list, then enum value set to null.
            mObjectMapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        } catch (Exception e) {
            LoggerUtil.log(LOG_TAG, "Exception on initializing ObjectMapper", e);
        }
    }

    private ActivityMqttscannerConfigBinding mActivityMqttscannerConfigBinding;
    private MQTTSubscriberListAdapter mqttSubscriberListAdapter;
    /**
     * The list behind the adapter, the dialog and the saved JSON. initializeData replaces it, so
     * it must exist before the adapter is built and before isValid reads its size.
     */
    private List<MQTTSubscriber> mqttSubscriberList;

    private void initializeData() {
        // A stored URL means a custom broker was saved. No stored URL, which is null after the
        // default broker was saved, ticks the default checkbox and hides the custom section.
        if (isNotEmpty(MQTTScannerPreference.getBrokerURL(this))) {
            mActivityMqttscannerConfigBinding.textBroker.setText(MQTTScannerPreference.getBrokerURL(this));
            mActivityMqttscannerConfigBinding.viewCustomBroker.setVisibility(View.VISIBLE);
        } else {
            mActivityMqttscannerConfigBinding.chkDefaultBroker.setChecked(true);
            mActivityMqttscannerConfigBinding.viewCustomBroker.setVisibility(View.GONE);
        }

        // Authentication counts as enabled only when both username and password are stored; if
        // only one is stored, it falls to the disabled branch.
        if (isNotEmpty(MQTTScannerPreference.getBrokerUsername(this)) && isNotEmpty(MQTTScannerPreference.getBrokerPassword(this))) {
            mActivityMqttscannerConfigBinding.chkEnableAuthentication.setChecked(true);
            mActivityMqttscannerConfigBinding.viewAuthentication.setVisibility(View.VISIBLE);
            mActivityMqttscannerConfigBinding.textUserName.setText(MQTTScannerPreference.getBrokerUsername(this));
            mActivityMqttscannerConfigBinding.textPassword.setText(MQTTScannerPreference.getBrokerPassword(this));
        } else {
            mActivityMqttscannerConfigBinding.chkEnableAuthentication.setChecked(false);
            mActivityMqttscannerConfigBinding.viewAuthentication.setVisibility(View.GONE);
        }

        // Starting with an empty list gives the adapter a non-null list even when nothing is
        // stored or decoding throws.
        mqttSubscriberList = new ArrayList<>();
        if (isNotEmpty(MQTTScannerPreference.getScannerSubscribers(this))) {
            try {
                mActivityMqttscannerConfigBinding.rvSubscribers.setVisibility(View.VISIBLE);
                // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList to
                // allow the add(0, ...) and set calls made in the dialog callback. If readValue
                // throws, the empty list from above is kept.
                mqttSubscriberList = new ArrayList<>(Arrays.asList(mObjectMapper.readValue(MQTTScannerPreference.getScannerSubscribers(this), MQTTSubscriber[].class)));
                mActivityMqttscannerConfigBinding.txtNoSubscribers.setVisibility(View.GONE);
            } catch (Exception e) {
                LoggerUtil.log(LOG_TAG, "initializeData Exception on json aray to list: ", e);
            }
        } else {
            mActivityMqttscannerConfigBinding.rvSubscribers.setVisibility(View.GONE);
            mActivityMqttscannerConfigBinding.txtNoSubscribers.setVisibility(View.VISIBLE);
        }

        mqttSubscriberListAdapter = new MQTTSubscriberListAdapter(mqttSubscriberList, this);

        mqttSubscriberListAdapter.setMQTTSubscriberListAdapterCallBacks(new MQTTSubscriberListAdapter.MQTTSubscriberListAdapterCallBacks() {
            @Override
            public void onMQTTSubscriberEdit(MQTTSubscriber mqttSubscriber, int position) {
                showMQTTSubscriberDialog(mqttSubscriber, position);
            }

            @Override
            public void onRemove() {
                // This reads the same list object that was handed to the adapter. The empty-state
                // text appears only once that list has no entries.
                if (mqttSubscriberList.size() == 0) {
                    mActivityMqttscannerConfigBinding.rvSubscribers.setVisibility(View.GONE);
                    mActivityMqttscannerConfigBinding.txtNoSubscribers.setVisibility(View.VISIBLE);
                }
            }
        });

        mActivityMqttscannerConfigBinding.rvSubscribers.setAdapter(mqttSubscriberListAdapter);
    }

    /**
     * Returns true only for a non-null string of length greater than zero. A whitespace-only
     * string such as " " counts as non-empty, which is why callers trim first.
     */
    private boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * Checks run in order and stop at the first failure, setting an error on that field. The URL
     * is checked only when the default broker is unchecked, and the credentials only when
     * authentication is also on. The subscriber list must have at least one entry in every case.
     * For example, a custom broker with URL "  " trims to empty, so textBroker gets the error and
     * the method returns false.
     */
    private boolean isValid() {
        if (!mActivityMqttscannerConfigBinding.chkDefaultBroker.isChecked()) {
            if (!isNotEmpty(mActivityMqttscannerConfigBinding.textBroker.getText().toString().trim())) {
                mActivityMqttscannerConfigBinding.textBroker.setError(getString(R.string.broker_url_can_not_be_empty));
                return false;
            }

            if (mActivityMqttscannerConfigBinding.chkEnableAuthentication.isChecked()) {
                if (!isNotEmpty(mActivityMqttscannerConfigBinding.textUserName.getText().toString().trim())) {
                    mActivityMqttscannerConfigBinding.textUserName.setError(getString(R.string.username_can_not_be_empty));
                    return false;
                }

                if (!isNotEmpty(mActivityMqttscannerConfigBinding.textPassword.getText().toString().trim())) {
                    mActivityMqttscannerConfigBinding.textPassword.setError(getString(R.string.password_can_not_be_empty));
                    return false;
                }
            }
        }

        if (mqttSubscriberList.size() == 0) {
            EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.subscriber_can_not_be_empty, this);
            return false;
        }

        return true;
    }

    private void showMQTTSubscriberDialog(MQTTSubscriber mqttSubscriber, int position) {
        // The dialog gets the whole list plus the subscriber and its position. btnAdd passes null
        // and -1 for a new entry, and the adapter's edit callback passes an existing entry and its
        // index.
        MQTTSubscriberDialogFragment mqttSubscriberDialogFragment = MQTTSubscriberDialogFragment.newInstance(mqttSubscriberList, mqttSubscriber, position);

        mqttSubscriberDialogFragment.setMQTTSubscriberCallBacks((subscriber, editIndex) -> {
            // An index of zero or more replaces that entry in place. A negative index, such as the
            // -1 from btnAdd, inserts at position 0, so new subscribers appear at the top.
            if (editIndex >= 0) {
                mqttSubscriberList.set(editIndex, subscriber);
            } else {
                if (mqttSubscriberList != null) {
                    mqttSubscriberList.add(0, subscriber);
                }
            }

            if (mqttSubscriberListAdapter != null) {
                // The adapter is handed the same list object again after the change so it can
                // refresh.
                mqttSubscriberListAdapter.setMQTTSubscribers(mqttSubscriberList);
            }

            // After any add or edit the list has at least one entry, so the list is shown and the
            // empty text hidden.
            mActivityMqttscannerConfigBinding.rvSubscribers.setVisibility(View.VISIBLE);
            mActivityMqttscannerConfigBinding.txtNoSubscribers.setVisibility(View.GONE);
        });

        mqttSubscriberDialogFragment.show(getSupportFragmentManager(), MQTTSubscriberDialogFragment.TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityMqttscannerConfigBinding = ActivityMqttscannerConfigBinding.inflate(getLayoutInflater());
        setContentView(mActivityMqttscannerConfigBinding.getRoot());

        mActivityMqttscannerConfigBinding.viewAppBar.topAppBar.setTitle(R.string.mqtt_broker_configuration);
        setSupportActionBar(mActivityMqttscannerConfigBinding.viewAppBar.topAppBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // initializeData runs before the checkbox listeners are attached, so its setChecked calls
        // do not reach them. That is why it sets visibility itself.
        initializeData();

        mActivityMqttscannerConfigBinding.chkDefaultBroker.setOnCheckedChangeListener((buttonView, isChecked) -> mActivityMqttscannerConfigBinding.viewCustomBroker.setVisibility(isChecked ? View.GONE : View.VISIBLE));

        mActivityMqttscannerConfigBinding.chkEnableAuthentication.setOnCheckedChangeListener((buttonView, isChecked) -> mActivityMqttscannerConfigBinding.viewAuthentication.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        mActivityMqttscannerConfigBinding.btnAdd.setOnClickListener(view -> {
            showMQTTSubscriberDialog(null, -1);
        });

        mActivityMqttscannerConfigBinding.btnCancel.setOnClickListener(view -> finish());

        mActivityMqttscannerConfigBinding.btnOk.setOnClickListener(view -> {
            if (isValid()) {
                if (mActivityMqttscannerConfigBinding.chkDefaultBroker.isChecked()) {
                    // Choosing the default broker clears all three stored values. On the next
                    // visit, initializeData then takes the default-broker and no-authentication
                    // branches.
                    MQTTScannerPreference.setBrokerURL(this, null);
                    MQTTScannerPreference.setBrokerUsername(this, null);
                    MQTTScannerPreference.setBrokerPassword(this, null);
                } else {
                    MQTTScannerPreference.setBrokerURL(this, mActivityMqttscannerConfigBinding.textBroker.getText().toString().trim());
                    if (mActivityMqttscannerConfigBinding.chkEnableAuthentication.isChecked()) {
                        MQTTScannerPreference.setBrokerUsername(this, mActivityMqttscannerConfigBinding.textUserName.getText().toString().trim());
                        MQTTScannerPreference.setBrokerPassword(this, mActivityMqttscannerConfigBinding.textPassword.getText().toString().trim());
                    } else {
                        MQTTScannerPreference.setBrokerUsername(this, null);
                        MQTTScannerPreference.setBrokerPassword(this, null);
                    }
                }

                try {
                    // The service is notified and the screen closed only after the list has been
                    // written as JSON. On a JsonProcessingException the screen stays open with an
                    // error toast, but the broker values above are already committed.
                    MQTTScannerPreference.setScannerSubscribers(this, mObjectMapper.writeValueAsString(mqttSubscriberList));
                    CaptureDeviceService.setConfigurationResult(MQTTScannerService.class, this);
                    finish();
                } catch (JsonProcessingException e) {
                    LoggerUtil.log(LOG_TAG, "Exception on converting subscriber list to json string");
                    EventToast.showToast(EventToast.EventToastLevel.ERROR, R.string.error_on_processing_subscribers, this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding so its views are not held after the activity is destroyed.
        mActivityMqttscannerConfigBinding = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The app bar's up arrow acts like the back button.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
