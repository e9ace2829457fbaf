/*
 * Abstract base for the module's capture devices. It keeps the connect and capture parameters and
 * callbacks that NDMMedia compares and sets, plus a volatile capturing flag. Optional camera
 * features default to null, false, a no-op or UnsupportedOperationException. Subclasses supply the
 * display name, formats and start/stop.
 */
package com.pelnenor.devices.media;

import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.geometry.NRectF;
import com.pelnenor.images.NImage;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Pointer;

abstract class NDMMediaDevice extends NDMDevice {
	private static final String NDM_MEDIA_MAKE = "Media";

	public static void check(Throwable e) {
		NResult.check(NError.setLast(e));
	}

	protected boolean isDisconnectable;

	NDMMediaDevice(NMediaType mediaType) {
		super();
		this.mediaType = mediaType;
	}

	protected Pointer pConnectParam = null;
	protected Pointer pCaptureParam = null;
	protected NDMInterfaceV1.CaptureDeviceIsCapturingChanged isCaptureDeviceCapturingChanged = null;
	protected NDMInterfaceV1.CameraStillCaptured stillCapturedCallback = null;
	protected NMediaType mediaType;
	/**
	 * volatile so a value written by setCapturing is visible to other threads calling isCapturing.
	 */
	private volatile boolean isCapturing;

	public NCameraStatus captureCameraStill() {
		return null;
	}

	public void capturingChanged() {
		// The callback is read into a local once, so a concurrent dispose that clears the field
		// cannot null it between the test and the call.
		NDMInterfaceV1.CaptureDeviceIsCapturingChanged callback = isCaptureDeviceCapturingChanged;
		if (callback != null) {
			callback.isCapturingChanged(this, pCaptureParam);
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		// References are cleared before the base dispose so no callback or caller pointer outlives
		// the device.
		pConnectParam = null;
		pCaptureParam = null;
		isCaptureDeviceCapturingChanged = null;
		stillCapturedCallback = null;
		super.dispose(disposing);
	}

	public NCameraStatus focusCamera() {
		return null;
	}

	public NVideoFormat getCameraCurrentStillFormat() {
		return null;
	}

	public NVideoFormat[] getCameraStillFormats() {
		return null;
	}

	public NImage getCameraFrame() {
		throw new UnsupportedOperationException();
	}

	public abstract String getDisplayName();

	public abstract NMediaFormat getCurrentFormat();

	public NRectF getFocusRegion() {
		return null;
	}

	public abstract NMediaFormat[] getFormats();

	/**
	 * Without an override, a device's id is its display name.
	 */
	public String getId() {
		return getDisplayName();
	}

	public String getMake() {
		return NDM_MEDIA_MAKE;
	}

	public NMediaType getMediaType() {
		return mediaType;
	}

	public NSoundBuffer getMicrophoneSoundSample() {
		throw new UnsupportedOperationException();
	}

	public boolean isCapturing() {
		return isCapturing;
	}

	public boolean isFocusRegionSupported() {
		return false;
	}

	public boolean isFocusSupported() {
		return false;
	}

	public void resetFocus() {
	}

	public void seFocusRegion(NRectF value) {
	}

	public abstract void setFormat(NMediaFormat value);

	public void setCameraCurrentStillFormat(NVideoFormat value) {
	}

	/**
	 * The flag is updated before notifying, so a listener that calls isCapturing sees the new
	 * state.
	 */
	public void setCapturing(boolean value) {
		isCapturing = value;
		capturingChanged();
	}

	public abstract void startCapturing();

	public abstract void stopCapturing();
}
