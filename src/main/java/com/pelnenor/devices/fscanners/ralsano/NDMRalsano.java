/*
 * Implements a device-manager module that lists Ralsano USB fingerprint scanners through Android's
 * UsbManager and captures live plain fingerprint images from them through a native scanner API.
 * plugInternal loads the native library and builds that API, which every device object shares, and
 * updateDeviceListInternal keeps one NDMRalsanoDevice per attached scanner. captureFScanner holds
 * the device's captureEvent lock for the whole capture and loops over grabs, passing each to the
 * preview callback until the callback's status is final or cancel raises the device's flag. cancel
 * then blocks on the same lock until the capture ends.
 */
package com.pelnenor.devices.fscanners.ralsano;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.devices.impl.NDMModuleV1Impl;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NPixelFormat;
import com.pelnenor.io.NBuffer;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.ralsano.fp300u.RalsanoFP300UNDK;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

/**
 * Device-manager module for Ralsano USB fingerprint scanners. moduleOf keeps a single instance per
 * process.
 */
public final class NDMRalsano extends NDMModuleV1Impl {

	/**
	 * Created lazily by moduleOf under the class lock, so every caller gets the same module.
	 */
	private static NDMRalsano instance;

	private static final String MODULE_NAME = "NdmRalsano";

	private static final String MODULE_COPYRIGHT_YEARS = "2015-2025";

	private static final int COMPONENT_VERSION_MAJOR = 2025;

	private static final int COMPONENT_VERSION_MINOR = 1;

	private static final int MODULE_VERSION_REVISION = 0;

	private static final int MODULE_VERSION_BUILD = 0;

	private static final String PLUGIN_COMPONENT_CATEGORY = "Fingerprint Scanner";

	private static final String PLUGIN_NAME = "Ralsano";

	private static final String NDM_RALSANO_MAKE = "Ralsano 360u";

	private static final int BMP_HEADER_SIZE = 54;

	// An 8-bit BMP holds its 256-entry palette, 4 bytes an entry, between the header and the rows.
	private static final int BMP_PALETTE_SIZE = 1024;

	private final static boolean DEBUG = false;

	private static String TAG = NDMRalsano.class.getSimpleName();

	/**
	 * Set by plugInternal and cleared by unplugInternal; shared by every device, so one capture's
	 * initialize, connect and disconnect apply to the whole API.
	 */
	private RalsanoFP300UNDK mScannerApi;

	private final class NDMRalsanoDevice extends NDMDevice {
		


		private final UsbDevice device;

		/**
		 * The USB device id is the key updateDeviceListInternal uses to match attached devices to
		 * known objects.
		 */
		private final int deviceId;

		private final int productId;

		private final int vendorId;

		/**
		 * Volatile because cancel writes it on one thread while the capture loop reads it once per
		 * pass on another.
		 */
		private volatile boolean cancelCapturing;

		private volatile boolean isCapturing = false;

		/**
		 * Held by captureFScanner from setup to disconnect; cancel takes it only to wait for that
		 * capture to finish.
		 */
		protected Object captureEvent;

		/**
		 * Stored when a capture starts, so cancel stops a capture only if given this same
		 * parameter.
		 */
		protected Pointer pCaptureParam = null;

		NDMRalsanoDevice(UsbDevice device) {
			this.device = device;
			this.captureEvent = new Object();
			this.deviceId = device.getDeviceId();
			this.productId = device.getProductId();
			this.vendorId = device.getVendorId();
		}

		public UsbDevice getDevice() {
			return device;
		}
		
	}

	private NDMRalsano() {
	}

	public synchronized static NModule moduleOf() {
		if (instance == null)
			instance = new NDMRalsano();

		return instance.getModule();
	}

	@Override
	public void cancelBiometricDevice(Pointer hDevice, Pointer pCaptureParam) {
		final NDMRalsanoDevice sDevice = NDMDevice.fromHandle(hDevice, NDMRalsanoDevice.class);
		cancel(sDevice, pCaptureParam);
	}

	private void cancel(final NDMRalsanoDevice sDevice, final Pointer pCaptureParam) {
		// Nothing happens unless a capture is running and the caller names that capture's
		// parameter.
		if (!sDevice.isCapturing || !pCaptureParam.equals(sDevice.pCaptureParam))
			return;

		sDevice.cancelCapturing = true;

		// Entering the lock waits until the capture loop sees the flag and leaves its synchronized
		// block. Clearing the flag afterwards lets the next capture start uncanceled.
		synchronized (sDevice.captureEvent) {

			sDevice.cancelCapturing = false;
		}

	}

	@Override
	public NBiometricStatus captureFScanner(Pointer hDevice, NObject biometric, NFImpressionType impression,
			NFPosition position, NFPosition[] frPositions, boolean except, int timeout, NFAttributes[] outAttributes,
			NImage[] outImages, int nImages, NDMInterfaceV1.FScannerPreview preview, Pointer pCaptureParam) {
		boolean isOpened = false;
		NImage imageMain = null;

		NDMRalsanoDevice sDevice = NDMDevice.fromHandle(hDevice, NDMRalsanoDevice.class);
		NBiometricStatus captureStatus = NBiometricStatus.NONE;

		// Only automatic capture, with except true, is handled; otherwise the call throws before
		// touching the device.
		if (!except) {
			throw new UnsupportedOperationException("Module does not support non-automatic capturing");
		} else {
			// Checked before the lock, so a second capture on a busy device fails at once instead
			// of queueing.
			if (sDevice.isCapturing)
				throw new IllegalStateException("Scanner is already capturing");
			synchronized (sDevice.captureEvent) {
				biometric.setProperty("Fingers.CheckDetectObjectsCleared", false);
				try {

					sDevice.isCapturing = true;
					sDevice.pCaptureParam = pCaptureParam;
					// The API is initialized and connected to this USB device on every capture,
					// and disconnected in the finally block.
					mScannerApi.initialize();

					mScannerApi.connectDevice(sDevice.getDevice());
					isOpened = true;

					// Holds the status the finally block sees if connect or a grab throws before
					// any image is built.
					captureStatus = NBiometricStatus.OBJECT_NOT_FOUND;

					// BMP header, palette, then the 8-bit grayscale rows, stored bottom-up
					byte[] mImageBuffer = new byte[308278];

					while (true) {

						// Check cancellation
						if (sDevice.cancelCapturing) {
							captureStatus = NBiometricStatus.CANCELED;
							break;
						}

						// Reset on each pass so only a grab that returns true in this pass reports
						// OK.
						captureStatus = NBiometricStatus.OBJECT_NOT_FOUND;

						if (mScannerApi.captureImage(mImageBuffer)) {
							captureStatus = NBiometricStatus.OK;
						}
						// The image is built once, from the first buffer. The BMP header supplies
						// size and resolution, then a wrapper over the pixels after the 54-byte
						// header and the palette replaces it. Later grabs write into the same array,
						// so imageMain shows them without rebuilding. Row stride equals width, at
						// one byte per pixel.
						if (imageMain == null && captureStatus == NBiometricStatus.OK) {
							// The full BMP is parsed only to read width, height and resolution;
							// that parsed copy is then disposed.
							NImage imageNew = NImage.fromMemory(new NBuffer(mImageBuffer));
							int nWidth = imageNew.getWidth();
							int nHeight = imageNew.getHeight();
							float resHorz = imageNew.getHorzResolution();
							float resVert = imageNew.getVertResolution();
							imageNew.dispose();
							// The pixel view starts at offset 54 + 1024 = 1078 and covers 308278 -
							// 1078 = 307200 bytes of the shared buffer.
							imageNew = NImage.getWrapper(NPixelFormat.GRAYSCALE_8U, nWidth, nHeight, nWidth,
									new NBuffer(mImageBuffer, BMP_HEADER_SIZE + BMP_PALETTE_SIZE, mImageBuffer.length - BMP_HEADER_SIZE - BMP_PALETTE_SIZE));
							imageNew.setHorzResolution(resHorz);
							imageNew.setVertResolution(resVert);
							imageMain = imageNew;
						}
						// Each grab rewrites the rows bottom-up, so each one is turned upright.
						if (imageMain != null) {
							imageMain.flipVertically();
						}

						// The callback may replace the status, and the loop ends only when its
						// result reports isFinal.
						captureStatus = preview.preview(sDevice, biometric, imageMain, captureStatus, pCaptureParam);

						if (captureStatus.isFinal())
							break;

					}
				} catch (RalsanoException ex) {
					ex.getMessage();
					// check records the exception as the last error and passes it to
					// NResult.check.
					check(ex);
				} finally {
					// A capture that does not end OK hands out no image. On OK, an extra reference
					// is taken on the handle before it leaves through outImages[0].
					if (captureStatus != NBiometricStatus.OK) {
						if (imageMain != null)
							imageMain.dispose();
						imageMain = null;
					} else {
						NObject.ref(imageMain.getHandle());
					}
					outImages[0] = imageMain;
					// Disconnect runs only if connectDevice returned, so a failed connect is not
					// undone.
					if (isOpened) {
						Log.i(TAG, "Disconnecting");
						mScannerApi.disconnect();
					}
					// Cleared last, so a new capture is refused until this one has disconnected.
					sDevice.isCapturing = false;
				}
			}
		}
		return captureStatus;
	}

	@Override
	protected void free(NDMDevice parent) {
		// A null device throws NullPointerException with the message "value"; otherwise any
		// capture running on it is canceled.
		if (parent == null)
			throw new java.lang.NullPointerException("value");
		else {
			NDMRalsanoDevice sDevice = (NDMRalsanoDevice) parent;
			cancel(sDevice, sDevice.pCaptureParam);
		}
	}


	@Override
	public EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer hDevice) {
		return EnumSet.of(NBiometricType.FINGER);
	}

	@Override
	public int getBiometricDeviceProductId(Pointer hDevice) {
		return NDMDevice.fromHandle(hDevice, NDMRalsanoDevice.class).productId;
	}

	@Override
	public int getBiometricDeviceVendorId(Pointer hDevice) {
		return NDMDevice.fromHandle(hDevice, NDMRalsanoDevice.class).vendorId;
	}

	@Override
	protected int getComponentVersionMajor() {
		return COMPONENT_VERSION_MAJOR;
	}

	@Override
	protected int getComponentVersionMinor() {
		return COMPONENT_VERSION_MINOR;
	}

	@Override
	public String getDeviceDisplayName(Pointer hDevice) {
		// For a device name N this gives "Ralsano 360u N".
		return String.format("%s %s", NDM_RALSANO_MAKE, NDMDevice.fromHandle(hDevice, NDMRalsanoDevice.class).getDevice().getDeviceName());
	}
	
	@Override
	public String getDeviceId(Pointer hDevice) {
		NDMRalsanoDevice mRalsanoDevice = NDMDevice.fromHandle(hDevice, NDMRalsanoDevice.class);
		// Adds the USB device id, so device name N and id 5 give "Ralsano 360u N (5)".
		return String.format("%s %s (%s)", NDM_RALSANO_MAKE, mRalsanoDevice.getDevice().getDeviceName(), mRalsanoDevice.getDevice().getDeviceId());
	}

	@Override
	public String getDeviceMake(Pointer hDevice) {
		return NDM_RALSANO_MAKE;
	}

	@Override
	public String getDeviceModel(Pointer hDevice) {
		return NDMDevice.fromHandle(hDevice, NDMRalsanoDevice.class).getDevice().getDeviceName();
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer hDevice) {
		return EnumSet.of(NDeviceType.FINGER_SCANNER);
	}

	@Override
	public NFImpressionType[] getFScannerSupportedImpressionTypes(Pointer hDevice) {
		return new NFImpressionType[] { NFImpressionType.LIVE_SCAN_PLAIN };
	}

	@Override
	protected String getModuleCopyrightYears() {
		return MODULE_COPYRIGHT_YEARS;
	}

	@Override
	protected String getModuleName() {
		return MODULE_NAME;
	}

	@Override
	protected int getModuleVersionBuild() {
		return MODULE_VERSION_BUILD;
	}

	@Override
	protected int getModuleVersionRevision() {
		return MODULE_VERSION_REVISION;
	}

	@Override
	protected String getPluginComponentCategory() {
		return PLUGIN_COMPONENT_CATEGORY;
	}

	@Override
	protected String getPluginName() {
		return PLUGIN_NAME;
	}

	@Override
	public EnumSet<NDeviceType> getSupportedDeviceTypes() {
		return EnumSet.of(NDeviceType.FINGER_SCANNER);
	}

	@Override
	protected void plugInternal(String arg0) {
		try {

			// Any failure while loading the native library or building the scanner API is caught,
			// and the plug returns with mScannerApi left as it was.
			NCore.getContext().getPackageName();

			if (NCore.getContext() == null) {
				throw new NullPointerException("Android context is not set. Use NCore.setContext()");
			} else {
				// The native library is loaded before RalsanoFP300UNDK is constructed.
				System.loadLibrary("startekfp300u_jni");
				mScannerApi = new RalsanoFP300UNDK(NCore.getContext(), getDefaultIntentFlags());
				// The device list is refreshed only once the scanner API exists.
				updateDeviceList();
			}

		} catch (Throwable t) {
			return;
		}
	}

	@Override
	protected void unplugInternal() {

		if (mScannerApi != null) {
			// Closed and nulled so a later plug builds a fresh API.
			mScannerApi.close();
			mScannerApi = null;
		}

	}

	/**
	 * Lists the attached Ralsano USB devices. Known devices, matched by USB device id, keep their
	 * existing object, and unmatched ones get a new one. Previously known devices that are no
	 * longer attached are left out.
	 */
	@Override
	protected List<NDMDevice> updateDeviceListInternal() {
		List<NDMDevice> mDeviceList = new ArrayList<>();

		// Needs the Android context set through NCore; the USB service lists every attached USB
		// device.
		UsbManager usbManager = (UsbManager) NCore.getContext().getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();

		for (UsbDevice uDevice : usbDevices.values()) {
			// Only devices whose vendor and product ids RalsanoFP300UNDK accepts are kept.
			if (RalsanoFP300UNDK.isRalsanoDevice(uDevice.getVendorId(), uDevice.getProductId())) {
				boolean found = false;
				// Reusing the known object keeps its state, such as a capture in progress, when
				// the list is rebuilt.
				for (NDMDevice mDevice : getDevices()) {
					if (mDevice instanceof NDMRalsanoDevice
							&& ((NDMRalsanoDevice) mDevice).deviceId == uDevice.getDeviceId()) {

						mDeviceList.add(mDevice);
						found = true;
						break;
					}
				}
				if (!found) {
					mDeviceList.add(new NDMRalsanoDevice(uDevice));
				}

			}

		}
		return mDeviceList;
	}

	private static void check(Exception e) {
		// Converts the exception to a framework error code before handing it to NResult.check.
		NResult.check(NError.setLast(e));
	}
}
