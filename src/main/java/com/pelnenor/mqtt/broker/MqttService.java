/*
 * Starts one broker per service instance on the first start command and stops it on destroy. Both
 * the run and the stop go through one single-thread executor, so they happen in the order
 * submitted. The broker's configuration is read from the app settings when the broker is created.
 * It sets a fixed host, the settings port, no websocket, persistence or telemetry, and either
 * anonymous access or a password file holding one hashed entry.
 */
package com.pelnenor.mqtt.broker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's default MQTT broker: runs MQTTBroker on a worker thread while the service is
 * started, on every interface of this device (the default server URL is its LAN address) and the
 * MQTT port of the app settings. With MQTT
 * credentials set in the app settings, only they may connect; without, anyone may.
 */
public class MqttService extends Service {
    private static final String LOG_TAG = MqttService.class.getSimpleName();
    private static final String BROKER_HOST = "0.0.0.0";
    /**
     * One thread, so the stop task submitted in onDestroy runs only after the task that started
     * the broker has returned.
     */
    private final ExecutorService mBrokerExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null until the first start command; once set, it keeps later start commands from creating a
     * second broker.
     */
    private MQTTBroker mMQTTBroker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mMQTTBroker == null) {
            mMQTTBroker = new MQTTBroker(getBrokerConfig());
            final MQTTBroker broker = mMQTTBroker;
            mBrokerExecutor.submit(() -> {
                try {
                    LoggerUtil.log(LOG_TAG, "MQTT broker running: " + broker.call());
                } catch (Exception e) {
                    LoggerUtil.log(LOG_TAG, "Exception on MQTT broker start: ", e);
                }
            });
        }
        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // instance has a null broker and builds a new one on its next start command.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMQTTBroker != null) {
            // Queued behind the start task; shutdown then accepts no new tasks but still runs
            // those already queued.
            mBrokerExecutor.submit(mMQTTBroker::stopServer);
        }
        mBrokerExecutor.shutdown();
    }

    private Properties getBrokerConfig() {
        Properties config = new Properties();
        config.setProperty("host", BROKER_HOST);
        config.setProperty("port", String.valueOf(AppSettings.getMQQTPort(this)));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        String userName = AppSettings.getMQTTUserName(this);
        // A null or empty user name means no authentication, and no password file is written.
        if (userName == null || userName.isEmpty()) {
            config.setProperty("allow_anonymous", "true");
            return config;
        }
        config.setProperty("allow_anonymous", "false");
        // The file is in the app cache directory and is rewritten each time a broker is created;
        // its single line is the user name, a colon, then 64 hex digits.
        File passwordFile = new File(getCacheDir(), "mqtt_password");
        try (FileWriter writer = new FileWriter(passwordFile)) {
            String password = AppSettings.getMQTTPassword(this);
            // A null password is hashed as the empty string, so a user name without a password
            // still gives a full entry.
            writer.write(userName + ":" + sha256Hex(password == null ? "" : password) + "\n");
        } catch (IOException | NoSuchAlgorithmException e) {
            LoggerUtil.log(LOG_TAG, "Exception on writing MQTT broker password file: ", e);
        }
        config.setProperty("password_file", passwordFile.getAbsolutePath());
        return config;
    }

    /**
     * Lowercase hex of the SHA-256 digest of the UTF-8 bytes: 32 bytes give 64 characters, and
     * %02x pads 0x0a to "0a" and prints a negative byte such as -1 as "ff".
     */
    private static String sha256Hex(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
