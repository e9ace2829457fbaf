package com.pelnenor.devices.fscanners.quatanex;

import com.pelnenor.devices.impl.NDMDevice;
import com.quatanex.btsdk.SmufsBTDevice;
import com.sun.jna.Pointer;

/**
 * A QuataNex Bluetooth scanner connected by NDMQuataNex.connectToDevice: its SDK connection,
 * address and names, and the state of a running capture.
 */
final class NDMQuataNexDevice extends NDMDevice {

	SmufsBTDevice device;
	String mac;
	String id;
	String displayName;
	String serialNumber;
	/** The pointer connectToDevice was called with; only its owner may disconnect. */
	Pointer pConnectParam;
	Pointer pCaptureParam;
	/** Lock held by a running capture. Taking it waits for that capture to end. */
	final Object captureEvent = new Object();
	volatile boolean cancelCapturing;
	volatile boolean isCapturing;
}
