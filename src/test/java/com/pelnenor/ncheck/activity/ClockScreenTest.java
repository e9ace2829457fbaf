/*
 * Checks the standalone clock screen and the MQTT delivery of its events. The first test reserves
 * a free port for the app's broker and reaches the licence outcome. It stores a configuration
 * whose external executable publishes check-ins and check-outs to ncheck/events, applies that
 * configuration to the device settings and opens the clock screen. It then starts the broker
 * service the screen asked for, subscribes a test client, and expects a check-in by user id to
 * arrive with the listed parameters. The second test drives ExternalExecutableViewModel directly
 * and expects each MQTT entry of one executable to reach its LiveData, in the order of the path.
 */
package com.pelnenor.ncheck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.service.DataServiceOffline;
import com.pelnenor.commonutils.util.DeviceSettings;
import com.pelnenor.commonutils.util.StartUpState;
import com.pelnenor.commonutils.viewmodel.ExternalExecutableViewModel;
import com.pelnenor.databaseutils.AdminController;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.mqtt.broker.MqttService;
import com.pelnenor.mqtt.client.utils.MQTTCallBack;
import com.pelnenor.mqtt.client.utils.MQTTClient;
import com.pelnenor.mqtt.client.utils.MQTTFeedbackCallback;
import com.pelnenor.ncheck.R;
import com.pelnenor.ncheck.activity.controlpanel.ControlPanelData;
import com.pelnenor.ncheck.fragment.ClientModeControlFragment;
import com.pelnenor.ncheck.fragment.EventSelectionControlFragment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The clock screen, opened as the splash opens it once its checks pass, on a standalone device whose peripheral
 * settings send events to an MQTT broker on this device.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockScreenTest {

    /**
     * The Robolectric application, used for preferences, strings and the shadow's list of started
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theClockScreenShowsItsCaptureAndItsMqttClientAndBrokerComeUp() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket is closed right after, so the broker
        // can take the port it finds in mqtt_port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.standalone_key), true)
                .putInt("mqtt_port", port).commit();
        MainActivity activity = AppStart.toLicenceOutcome();
        // the default peripheral configuration (clocking by id too) and its external executable, as the peripheral settings
        // load and save them, and a person with the user id pass that saving a person gives
        AppStart.offMainThread(() -> {
            AdminController admin = DataServiceLocal.getLocalAdminController();
            // Edits the stored default configuration, so the clock screen's sync picks up this
            // mode and executable.
            PeripheralConfiguration configuration = admin.getDefaltPeripheralConfiguration().getReturnValue();
            configuration.setAuthenticationMode(PeripheralConfiguration.AuthenticationMode.BIOMETRIC_OR_ID);
            admin.updatePeripheralConfiguration(configuration);
            ExternalExecutable executable = admin.getExternalExecutableList(configuration.getPeripheralConfigurationId()).getReturnValue().get(0);
            // One MQTT entry with QoS 1 for topic ncheck/events. The test's subscriber listens on
            // that same topic.
            executable.setPath("[{\"type\":\"MQTT\",\"brokerUrl\":\"tcp://localhost\",\"topic\":\"ncheck/events\",\"qos\":1}]");
            // The two triggers' binary values are summed to combine them, so the executable runs
            // on both check-in and check-out.
            executable.setTriggerOnEvents(ExternalExecutable.TriggerOnEvent.CHECK_IN.getBinary() + ExternalExecutable.TriggerOnEvent.CHECK_OUT.getBinary());
            // These names appear, in this order, as key=value pairs in the published message, as
            // the assertion below expects.
            executable.setParameters("EVENT,TIMESTAMP,USER_NAME,USER_REF");
            admin.updateExternalExecutable(executable);
            // E42 serves as both the person's employee code and the user id typed later.
            admin.createDefaultPasAssignment(ControlPanelData.addPerson("Grace", "Hopper", "E42").getPersonId(), "E42");
            // applied to the device settings as the device sync that the clock screen starts does it, here before the
            // screen reads them when it starts (that sync races the screen's start)
            DeviceSettings.updateDevice(DataServiceOffline.updateDevice(DeviceSettings.getDevice("6.4.0.818")).getReturnValue());
            // offMainThread takes a callable that returns a value, so the block returns null.
            return null;
        });

        activity.startupCheckCompleted(StartUpState.NONE);
        // Resumed capture is the sign that the screen is up; the checks below then inspect its
        // parts.
        AppStart.waitFor(() -> AppStart.captureScreen(activity) != null && AppStart.captureScreen(activity).isResumed());
        Fragment clock = activity.getSupportFragmentManager().findFragmentByTag(ClientModeControlFragment.TAG);
        Fragment events = clock.getChildFragmentManager().findFragmentByTag(EventSelectionControlFragment.TAG);
        // isShown needs the view and all its ancestors to be visible, so each fragment must really
        // be on screen and not only attached.
        for (Fragment shown : new Fragment[]{clock, events, AppStart.captureScreen(activity)}) {
            assertTrue(shown + " shows", shown.isVisible() && shown.requireView().isShown());
        }
        assertTrue(AppStart.captureScreen(activity).requireView().findViewById(R.id.layout_camera).isShown());
        assertEquals(R.id.menu_time_clock, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).getSelectedItemId());

        // the broker it starts comes up on the device's MQTT port and takes a client of the app's own kind
        Intent started;
        // Started services are taken from the shadow application one by one until the MqttService
        // intent comes up. Running out gives null, which the assertion reports.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !MqttService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("the broker is started", started);
        // The broker is built from the very intent the screen started, then created and started.
        ServiceController<MqttService> broker = Robolectric.buildService(MqttService.class, started).create().startCommand(0, 1);
        List<String> received = new CopyOnWriteArrayList<>();
        AtomicBoolean subscribed = new AtomicBoolean();
        MQTTClient subscriber = new MQTTClient(app, "tcp://127.0.0.1:" + port, "clock-screen-test");
        // waitFor repeats this check. Whenever the subscriber is not connected, a new connect is
        // started; on success it subscribes to ncheck/events, and the subscription's success sets
        // the flag that ends the wait.
        AppStart.waitFor(() -> {
            if (!subscriber.isConnected()) {
                subscriber.connect(null, null, new MQTTCallBack() {
                    @Override
                    public void onSuccess() {
                        subscriber.subscribe("ncheck/events", 1, new MQTTCallBack() {
                            @Override
                            public void onSuccess() {
                                subscribed.set(true);
                            }

                            @Override
                            public void onFail(Throwable throwable) {
                            }
                        });
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                    }
                }, new MQTTFeedbackCallback() {
                    @Override
                    public void onMessageArrived(String topic, String message) {
                        // Messages are recorded as topic, a space, then the payload, in a list
                        // that can be written from the client's callback thread.
                        received.add(topic + " " + message);
                    }

                    @Override
                    public void onDeliveryComplete() {
                    }

                    @Override
                    public void onConnectionLost(Throwable throwable) {
                    }
                });
            }
            return subscribed.get();
        });

        // the screen's own client connects when it first publishes: a check-in by id reaches the topic's subscriber with the
        // event, the time that the screen shows, the person's name and reference
        AppStart.enterUserId(AppStart.captureScreen(activity), "E42");
        // Both a received message and the feedback dialog's view are needed, since the expected
        // time is read from that dialog.
        AppStart.waitFor(() -> !received.isEmpty() && clock.getChildFragmentManager().findFragmentByTag("FeedbackViewDialogFragment_dialog") != null
                && clock.getChildFragmentManager().findFragmentByTag("FeedbackViewDialogFragment_dialog").getView() != null);
        String time = ((TextView) clock.getChildFragmentManager().findFragmentByTag("FeedbackViewDialogFragment_dialog").requireView().findViewById(R.id.txt_feedback_time)).getText().toString();
        // Pairs are joined by & with a trailing &. The timestamp is a date followed by the time
        // shown on the dialog, and the received text is the assertion message.
        assertTrue(received.get(0), received.get(0).matches("ncheck/events EVENT=CHECKIN&TIMESTAMP=\\d{4}-\\d\\d-\\d\\d " + time
                + "&USER_NAME=Grace Hopper&USER_REF=E42&"));
        // The test's client disconnects before the broker it uses is destroyed.
        subscriber.disconnect(null);
        broker.destroy();
    }

    /** An executable whose path holds two MQTT entries hands the screen both, though they come in one go. */
    @Test
    public void anEventHandsOnEveryEntryOfItsExecutable() throws Exception {
        ExternalExecutable executable = new ExternalExecutable();
        executable.setPath("[{\"type\":\"MQTT\",\"brokerUrl\":\"tcp://localhost\",\"topic\":\"ncheck/events\",\"qos\":1},"
                + "{\"type\":\"MQTT\",\"brokerUrl\":\"tcp://localhost\",\"topic\":\"ncheck/audit\",\"qos\":1}]");
        PeripheralConfiguration configuration = new PeripheralConfiguration();
        // A configuration holding only this executable, so both entries come from one executable.
        configuration.setExternalExecutables(Set.of(executable));
        ExternalExecutableViewModel viewModel = new ExternalExecutableViewModel();
        List<String> topics = new ArrayList<>();
        // observeForever needs no lifecycle owner. Each value the view model posts adds its MQTT
        // topic to the list.
        viewModel.getExternalExecutableDataLiveData().observeForever(data -> topics.add(data.getMQTTTopic()));

        viewModel.runExternalExecutableAsync(configuration, null, NCheckResponseStatus.SUCCESS, null);
        // Up to 1000 rounds of 10 ms, about 10 seconds, ending as soon as the background work has
        // queued something on the main looper.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(500);   // the background work is done before the screen's thread runs
        // Idling runs the queued LiveData updates, so the observer sees both topics in the order
        // of the path's entries.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ncheck/events", "ncheck/audit"), topics);
    }
}
