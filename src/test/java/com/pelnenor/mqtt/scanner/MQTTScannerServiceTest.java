/*
 * Starts the app's MQTT broker service on a free loopback port and checks that the scanner service
 * turns a scan published on its subscribed topic into a capture message for a registered client; a
 * second test checks which capture types a subscriber list yields. Both services read their
 * settings from the default shared preferences, so each test writes them before building the
 * services. The client is reached only through Messengers whose handler runs on the main looper,
 * so captures arrive only when the test idles that looper. tearDown cancels the RFID capture and
 * stops the scanner before destroying the services.
 */
package com.pelnenor.mqtt.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.pelnenor.mqtt.R;
import com.pelnenor.mqtt.broker.MqttService;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceServiceConstant;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MQTTScannerServiceTest {
    private static final String TOPIC = "ncheck/scanner/rfid";
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<MqttService> broker;
    private ServiceController<MQTTScannerService> scanner;

    /**
     * Binding port 0 lets the system pick a free loopback port; the socket closes on return, so
     * the number is free for the broker to take.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * commit() writes synchronously, so a service created right after reads the new subscriber
     * list.
     */
    private void configure(String subscribers) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.config_scanner_subscribers), subscribers).commit();
    }

    /**
     * Only the services a test built are torn down; the second test never builds a broker.
     */
    @After
    public void tearDown() {
        if (scanner != null) {
            scanner.get().cancelCapture(CaptureDataType.RFID);
            scanner.get().stop();
            scanner.destroy();
        }
        if (broker != null) {
            broker.destroy();
        }
    }

    @Test
    public void scannedIdPublishedToItsTopicReachesTheClientAsACapture() throws Exception {
        int port = freePort();
        // The broker takes its listening port from mqtt_port and the scanner its broker from the
        // URL, so both name the same port.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("mqtt_port", port)
                .putString(context.getString(R.string.config_broker_url), "mqtt://127.0.0.1:" + port).commit();
        configure("[{\"topic\":\"" + TOPIC + "\",\"qos\":1,\"captureDataType\":\"RFID\"}]");
        broker = Robolectric.buildService(MqttService.class, new Intent(context, MqttService.class)).create().startCommand(0, 1);
        // The broker starts listening asynchronously, so connects are retried with a 200 ms
        // timeout and 50 ms pause until one succeeds or 60 s pass.
        long deadline = System.currentTimeMillis() + 60000;
        boolean listening = false;
        while (!listening && System.currentTimeMillis() < deadline) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                listening = true;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        assertTrue("broker listens on the configured loopback port", listening);

        scanner = Robolectric.buildService(MQTTScannerService.class).create();
        Messenger service = new Messenger(scanner.get().onBind(new Intent()));
        List<Bundle> captures = new ArrayList<>();
        // Only MSG_DATA messages are kept; their bundles are checked after the publishing loop.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CaptureDeviceServiceConstant.MSG_DATA) {
                    captures.add(msg.getData());
                }
            }
        });
        // The client is registered before the capture request, so the scanner has somewhere to
        // send what it captures.
        Message register = Message.obtain(null, CaptureDeviceServiceConstant.MSG_REGISTER_CLIENT);
        register.replyTo = client;
        service.send(register);
        Message capture = Message.obtain(null, 300);
        Bundle captureType = new Bundle();
        captureType.putString("CAPTURE_TYPE", CaptureDataType.RFID.name());
        capture.setData(captureType);
        service.send(capture);
        // Idling hands the register and capture messages to the scanner service.
        shadowOf(Looper.getMainLooper()).idle();

        // The card reader scans until the scanner's subscription is in place.
        MqttClient reader = new MqttClient("tcp://127.0.0.1:" + port, "card-reader", new MemoryPersistence());
        reader.connect();
        deadline = System.currentTimeMillis() + 60000;
        // Publishing repeats because messages sent before the subscription is in place are lost;
        // each round also sends "99" on a topic the scanner does not subscribe to.
        while (captures.isEmpty() && System.currentTimeMillis() < deadline) {
            reader.publish("ncheck/scanner/other", "99".getBytes(), 1, false);
            reader.publish(TOPIC, " 0042AB \n".getBytes(), 1, false);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        reader.disconnect();
        reader.close();

        assertFalse(captures.isEmpty());
        // Every capture must be the RFID scan with its padding and newline trimmed, so a capture
        // of the "99" on the other topic fails here.
        for (Bundle scan : captures) {
            assertEquals("RFID", scan.getString("CAPTURE_TYPE"));
            assertEquals("0042AB", scan.getString("TEXT_DATA"));
        }
    }

    @Test
    public void subscribersWithAnUnknownOrNoCaptureTypeOfferNone() {
        // Four subscribers: BARCODE, HOLOGRAM, none, and PIN; only the two known types remain, in
        // list order.
        configure("[{\"topic\":\"a\",\"captureDataType\":\"BARCODE\"},{\"topic\":\"b\",\"captureDataType\":\"HOLOGRAM\"},"
                + "{\"topic\":\"c\"},{\"topic\":\"d\",\"captureDataType\":\"PIN\"}]");
        // This test starts no broker on port 1.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.config_broker_url), "mqtt://127.0.0.1:1").commit();
        scanner = Robolectric.buildService(MQTTScannerService.class).create();

        scanner.get().start();

        assertArrayEquals(new CaptureDataType[]{CaptureDataType.BARCODE, CaptureDataType.PIN}, scanner.get().getCaptureTypes());
    }
}
