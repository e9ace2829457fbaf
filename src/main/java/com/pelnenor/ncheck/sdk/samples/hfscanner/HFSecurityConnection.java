/*
 * Keeps one Bluetooth RFCOMM link to a device open on a background thread and reports its status
 * to an HF7000Service. connect() cancels any running ConnectThread, sets NOT_READY and starts a
 * new thread. That thread opens the socket, sets READY, then reads into a reused 1024-byte buffer
 * and passes each read to ReceiveCommand. On an IOException it returns to NOT_READY, closes the
 * socket and retries after one second unless it was cancelled. mState and mConnectThread are
 * shared between caller threads and ConnectThread under this object's monitor, and write()
 * forwards bytes only while READY.
 */
package com.pelnenor.ncheck.sdk.samples.hfscanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.pelnenor.ncheck.device.CaptureDeviceStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.UUID;

public class HFSecurityConnection {
    private static final boolean D = true;
    private static final String TAG = "HF7000BTScannerService";
    /**
     * Service record UUID used to create the socket on every connection attempt.
     */
    protected static final UUID HF7000_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothAdapter mAdapter;
    private ConnectThread mConnectThread;
    private HF7000Service mHandler;
    /**
     * Starts as DISCONECTED; after that it changes only through SetState, which the code here
     * calls only with NOT_READY or READY.
     */
    private CaptureDeviceStatus mState;

    public HFSecurityConnection(HF7000Service service) {
        Log.i(TAG, "HFSecurityConnection");
        this.mAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.i(TAG, "Get bluetooth adapter OK");
        this.mState = CaptureDeviceStatus.DISCONECTED;
        this.mHandler = service;
    }

    public synchronized CaptureDeviceStatus GetState() {
        return this.mState;
    }

    /**
     * The service is notified only when the value actually changes, so the retry loop's repeated
     * NOT_READY calls produce one callback. statusChanged runs while this object's lock is held,
     * whether the caller is connect(), stop() or ConnectThread.
     */
    private synchronized void SetState(CaptureDeviceStatus state) {
        Objects.toString(this.mState);
        Objects.toString(state);
        if (this.mState != state) {
            this.mHandler.statusChanged(state);
        }
        this.mState = state;
    }

    /**
     * Cancelling the old thread sets its flag and closes its socket, so its blocked connect or
     * read fails and it exits instead of retrying alongside the new thread.
     */
    public synchronized void connect(BluetoothDevice device) {
        Objects.toString(device);
        ConnectThread connectThread = this.mConnectThread;
        if (connectThread != null) {
            connectThread.cancel();
            this.mConnectThread = null;
        }
        ConnectThread connectThread2 = new ConnectThread(device);
        this.mConnectThread = connectThread2;
        // NOT_READY is set before the thread starts, so the READY that the thread sets later
        // counts as a change and is reported.
        SetState(CaptureDeviceStatus.NOT_READY);
        connectThread2.start();
    }

    /**
     * After a stop the state stays NOT_READY, so GetState does not return to the initial
     * DISCONECTED value.
     */
    public synchronized void stop() {
        ConnectThread connectThread = this.mConnectThread;
        if (connectThread != null) {
            connectThread.cancel();
            this.mConnectThread = null;
        }
        SetState(CaptureDeviceStatus.NOT_READY);
    }

    /**
     * The state and thread are read under the lock, but the write itself happens outside it, so a
     * slow stream write does not block SetState calls from ConnectThread.
     */
    public void write(byte[] out) {
        ConnectThread r;
        synchronized (this) {
            if (this.mState != CaptureDeviceStatus.READY) {
                return;
            }
            r = this.mConnectThread;
        }
        if (r != null) {
            r.write(out);
        }
    }

    private class ConnectThread extends Thread {
        private InputStream mmInStream;
        private final BluetoothDevice mmDevice;
        private OutputStream mmOutStream;
        private BluetoothSocket mmSocket;
        /**
         * volatile so that a cancel() issued on a caller thread is seen by the loop in run().
         */
        private volatile boolean isCancelled = false;

        public ConnectThread(BluetoothDevice d) {
            this.mmDevice = d;
        }

        /**
         * The flag is set before the socket is closed, so the IOException that the close triggers
         * in run() finds isCancelled true and the thread exits instead of sleeping and
         * reconnecting.
         */
        public void cancel() {
            try {
                this.isCancelled = true;
                if (this.mmSocket != null) {
                    this.mmSocket.close();
                }
            } catch (IOException e) {
            }
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            Log.i(HFSecurityConnection.TAG, "BEGIN mConnectThread");
            setName("ConnectThread");
            // Discovery is stopped once before any attempt, because an ongoing discovery slows
            // RFCOMM connections.
            HFSecurityConnection.this.mAdapter.cancelDiscovery();
            while (!this.isCancelled) {
                try {
                    this.mmSocket = this.mmDevice.createRfcommSocketToServiceRecord(HFSecurityConnection.HF7000_UUID);
                    this.mmSocket.connect();
                    Log.i(HFSecurityConnection.TAG, "BEGIN mConnectedThread");
                    this.mmInStream = this.mmSocket.getInputStream();
                    this.mmOutStream = this.mmSocket.getOutputStream();
                    byte[] buffer = new byte[1024];
                    HFSecurityConnection.this.SetState(CaptureDeviceStatus.READY);
                    // This loop has no exit condition and ends only when an IOException leaves the
                    // try. The buffer is overwritten by each read, so ReceiveCommand sees only the
                    // first bytes of the current chunk.
                    while (true) {
                        int bytes = this.mmInStream.read(buffer);
                        HFSecurityConnection.this.mHandler.ReceiveCommand(buffer, bytes);
                    }
                } catch (IOException e) {
                    HFSecurityConnection.this.SetState(CaptureDeviceStatus.NOT_READY);
                    try {
                        if (this.mmSocket != null) {
                            this.mmSocket.close();
                        }
                    } catch (IOException e2) {
                    }
                    // If not cancelled, the thread waits 1000 ms and the outer loop builds a fresh
                    // socket. If cancelled, it clears mConnectThread only if that field still
                    // points at this thread, since connect() may already have installed a
                    // replacement.
                    if (!this.isCancelled) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e3) {
                        }
                    } else {
                        synchronized (HFSecurityConnection.this) {
                            if (HFSecurityConnection.this.mConnectThread == this) {
                                HFSecurityConnection.this.mConnectThread = null;
                            }
                        }
                        return;
                    }
                }
            }
        }

        /**
         * The state is checked again here because it can change between the check in the outer
         * write() and this call.
         */
        public void write(byte[] buffer) {
            try {
                if (HFSecurityConnection.this.GetState() == CaptureDeviceStatus.READY) {
                    this.mmOutStream.write(buffer);
                } else {
                    Log.i(HFSecurityConnection.TAG, "Device is not ready.");
                }
            } catch (IOException e) {
            }
        }
    }
}
