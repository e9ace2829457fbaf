package com.pelnenor.ncheck.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.commonutils.util.SSLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Started service that sends one GET to the URL in the intent extra and only logs the outcome.
 */
public class ExternalExecutableService extends Service {

    private static final String LOG_TAG = ExternalExecutableService.class.getSimpleName();
    public static final String EXTERNAL_EXECUTABLE_PATH = "External_exe_path";
    private static final int CONNECTION_TIMEOUT = 2000;
    private static final int READ_TIMEOUT = 5000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra, or no intent at all when the system restarts the sticky service, makes
        // new URL throw MalformedURLException, which is logged as a failure.
        String path = intent != null ? intent.getStringExtra(EXTERNAL_EXECUTABLE_PATH) : null;
        // Network I/O must stay off the main thread.
        new Thread(() -> {
            LoggerUtil.log(LOG_TAG, "Executing : " + path);
            try {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setRequestMethod("GET");

                if (conn instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) conn;
                    // Only HTTPS connections get the SSLUtil socket factory; plain HTTP uses the
                    // defaults.
                    httpsURLConnection.setSSLSocketFactory(SSLUtil.getSslForTrustedSites(true, null, null).first);
                }
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    LoggerUtil.log(LOG_TAG, "\tSuccess");
                } else {
                    LoggerUtil.log(LOG_TAG, "\tFailed: " + conn.getResponseCode());
                }
            } catch (IOException ex) {
                LoggerUtil.log(LOG_TAG, "\tFailed", ex);
            }
            stopSelf(startId);
        }).start();
        // Returns right away; the request finishes on its own thread, which then stops the service
        // unless a later start command has come in meanwhile.
        return super.onStartCommand(intent, flags, startId);
    }
}
