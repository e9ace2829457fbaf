/*
 * Runs one unregistration on a new thread per execute call and posts the outcome to the main
 * looper. The fields are fixed at construction; only the cancelled flag changes afterwards, set by
 * cancel and read inside the posted runnable on the main thread.
 */
package com.pelnenor.registrationutils.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnenor.commonutils.bo.Device;
import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.databaseutils.DataServiceLocal;
import com.pelnenor.registrationutils.network.DeviceControllerUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.HashMap;

/**
 * Unregisters this device from the server at companyURL in the background and tells the callback
 * on the main thread. With doClearData the local database is closed and its files deleted after a
 * successful unregistration, and the app must then be closed.
 */
public class UnregistrationTask {

    /**
     * forceClose is true only when the unregistration succeeded and local data was deleted;
     * message is the server's message, or null when no response came back.
     */
    public interface UnregistrationCompleteCallback {
        void unregistrationCompleted(boolean success, String message, boolean forceClose);
    }

    private final String companyURL;
    private final PublicKey publicKey;
    private final HashMap<BigInteger, byte[]> certificateSignatures;
    private final boolean doClearData;
    private final UnregistrationCompleteCallback callback;
    /**
     * Volatile because it is written on the caller's thread and read on the main thread.
     */
    private volatile boolean cancelled;

    public UnregistrationTask(Context context, String companyURL, PublicKey publicKey, HashMap<BigInteger, byte[]> certificateSignatures,
                              boolean doClearData, UnregistrationCompleteCallback callback) {
        this.companyURL = companyURL;
        this.publicKey = publicKey;
        this.certificateSignatures = certificateSignatures;
        this.doClearData = doClearData;
        this.callback = callback;
    }

    public void execute() {
        new Thread(() -> {
            NCheckResponse<Device> response = DeviceControllerUtil.unRegisterUserDevice(companyURL, publicKey, certificateSignatures);
            // A null response counts as failure, and so does any status other than SUCCESS.
            boolean success = response != null && response.getStatusCode() == NCheckResponseStatus.SUCCESS;
            if (success && doClearData) {
                // Connections are closed before the files are removed, so the database is no
                // longer using them. listFiles gives null for a missing or unreadable directory,
                // and delete removes files and empty directories only.
                DataServiceLocal.closeConnections(true);
                File[] files = new File(AppStorageUtil.getDatabaseDirPath()).listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }
            String message = response != null ? response.getMessage() : null;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!cancelled) {
                    callback.unregistrationCompleted(success, message, success && doClearData);
                }
            });
        }).start();
    }

    /**
     * Stops neither the thread, the server call nor any deletion; it only keeps the callback from
     * running.
     */
    public void cancel() {
        cancelled = true;
    }
}
