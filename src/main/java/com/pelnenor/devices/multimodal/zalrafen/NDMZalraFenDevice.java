/*
 * Base for this package's multimodal devices. It holds the id, a capture event object, a volatile
 * capturing flag read by isCapturing, and a display name that each subclass supplies.
 */
package com.pelnenor.devices.multimodal.zalrafen;

import com.zalrafen.biometrics.BiometricsManager;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.images.NImage;
import com.pelnenor.lang.NObject;
import com.sun.jna.Pointer;

import java.util.EnumSet;

abstract class NDMZalraFenDevice extends NDMDevice {
	protected String id;
	protected Object captureEvent;
	public NObject captureInfo;
	public Object messageObj;
	protected Pointer pCaptureParam = null;
	protected volatile boolean isCapturing;
	protected String displayName;


	public abstract EnumSet<NDeviceType> getDeviceType();

	public abstract String getDisplayName();

	public String getId() {
		return id;
	}

	public boolean isCapturing() {
		return isCapturing;
	}

	public void free() {

	}

	/**
	 * Leaves id and captureEvent null, whereas the id constructor sets both.
	 */
	public NDMZalraFenDevice() {
	}

	public NDMZalraFenDevice(String id) {
		captureEvent = new Object();
		isCapturing = false;
		this.id = id;
	}

	/**
	 * Throws UnsupportedOperationException unless a subclass overrides it.
	 */
	public NImage grabImage(BiometricsManager bm) {
		throw new java.lang.UnsupportedOperationException();
	}
}
