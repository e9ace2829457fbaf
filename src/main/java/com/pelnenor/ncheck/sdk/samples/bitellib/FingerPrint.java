package com.pelnenor.ncheck.sdk.samples.bitellib;

import android.os.Handler;
import android.os.Looper;

import com.microsoft.clarity.j5.FpRequest;
import com.seltevo.api.FpDevice;

/**
 * The built-in fingerprint module as SeltevoScannerService uses it: opens FpDevice, queues capture
 * requests on it and hands each result to the callback on the main thread.
 */
public class FingerPrint {
    /** Request code of an image capture. */
    private static final int GET_FINGERPRINT_IMAGE = 42289;

    private FpDevice device;
    private FingerPrintCallback callback;

    /** Opens the module; 0 on success, else its error code. */
    public int Open() {
        device = new FpDevice();
        device.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (callback != null) {
                    callback.onFingerPrintResponse(FingerPrint.this, (FpRequest) msg.obj);
                }
            }
        });
        int result = device.connect();
        if (result != 0) {
            device.stop();
        }
        return result;
    }

    public void SetCallback(FingerPrintCallback callback) {
        this.callback = callback;
    }

    /** Queues one image capture, waiting at most timeout seconds for a finger. */
    public void ContinuousCapture(short timeout) {
        FpRequest request = new FpRequest();
        request.a = GET_FINGERPRINT_IMAGE;
        request.c = timeout;
        device.sendRequest(request);
    }

    public void Close() {
        device.stop();
    }
}
