package com.evbefen.firmware;

import com.evbefen.driver.UsbLog;
import com.evbefen.iddk.android.HIRICAMM;

/**
 * Runs one FirmwareProc call on its own thread. A Thread can be started only once, so each call
 * needs a new instance.
 */
public class FirmwareThread extends Thread {

	/**
	 * Wait infinitely
	 */
	public static final int INFINITE = -1;

	/**
	 * Running Firmware function pointer
	 */
	private FirmwareProc mProc = null;

	/**
	 * Running Firmware parameters
	 */
	private Object mParams = null;

	/**
	 * IriCamms Device handle
	 */
	private HIRICAMM mDeviceHandle = null;

	/**
	 * Indicate the current state of capture thread
	 */
	private volatile boolean mRunning = false;

	/**
	 * Finalizes an instance of the {@link FirmwareThread} class. Call {@link #stopThread} to stop
	 * thread.
	 * 
	 * @see #stopThread(int)
	 */
	@Override
	protected void finalize() {
		// Waits at most 10 s for a running procedure.
		stopThread(10000);
	}

	/**
	 * Get the current state of capture thread
	 * 
	 * @return true: running; false: not running
	 */
	public boolean isThreadRunning() {
		return mRunning;
	}

	@Override
	public void run() {
		// Runs only when started through startThread. mRunning is cleared when the call returns.
		if (mProc != null && mRunning) {
			mProc.Invoke(mParams, mDeviceHandle);
		}
		// Set to false once completed
		mRunning = false;
	}

	/**
	 * Start the capture thread
	 * 
	 * @param procedure
	 *            Launch the capture thread with this {@link FirmwareProc}
	 * @param firmwareParams
	 *            Command parameters
	 * @param deviceHandle
	 *            IriCamms device handle
	 * @return always true
	 */
	public boolean startThread(FirmwareProc procedure, Object firmwareParams, HIRICAMM deviceHandle) {
		// Assign what code should be ran in thread.
		mProc = procedure;
		// The fields are set before start(), so the new thread sees them.
		mParams = firmwareParams;
		mRunning = true;
		mDeviceHandle = deviceHandle;
		// launch
		this.start();
		return true;
	}

	/**
	 * Stop the thread with <c>waitForStop</c> milliseconds
	 * 
	 * @param waitForStop
	 *            The number of milliseconds to wait. {@link #INFINITE} (-1)
	 *            waits for the thread to stop infinitely.
	 */
	public void stopThread(int waitForStop) {
		// Only clears the flag; the running procedure is not interrupted and must finish on its
		// own. Returns at once if nothing runs.
		if (!mRunning)
			return;
		// Signal stop
		mRunning = false;

		// Give it a little time to stop
		try {
			if (waitForStop == INFINITE) {
				join();
			} else {
				// join(0) also waits without limit. Negative values other than INFINITE throw
				// IllegalArgumentException.
				join(waitForStop);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			UsbLog.writeToFile("Capture thread exception !", 2);
		}
	}
}
