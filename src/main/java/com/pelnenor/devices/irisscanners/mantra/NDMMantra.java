/*
 * Connects a USB iris scanner to the device-module framework through the MarvisAuth SDK.
 * plugInternal creates the SDK with this object as its callback, and updateDeviceListInternal
 * wraps each matching USB device in an NDMMantraDevice after an SDK Init. captureIrisScanner
 * starts an SDK capture and polls previewStatus and previewNImage, which OnPreview and OnComplete
 * write under previewLock. It hands each frame to the caller's preview until a final status, a
 * cancel or an SDK stop. Non-zero SDK codes go through check and setError, which map them to
 * exceptions stored with NError.setLast. isCapturing is module-wide, so one capture runs at a time
 * across all devices.
 */
package com.pelnenor.devices.irisscanners.mantra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.rentevan.marvisauth.DeviceInfo;
import com.rentevan.marvisauth.IrisAnatomy;
import com.rentevan.marvisauth.MarvisAuth;
import com.rentevan.marvisauth.MarvisAuth_Callback;
import com.rentevan.marvisauth.enums.DeviceDetection;
import com.rentevan.marvisauth.enums.DeviceModel;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.devices.impl.NDMModuleV1Impl;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NPixelFormat;
import com.pelnenor.io.NBuffer;
import com.pelnenor.lang.ExternalException;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

public final class NDMMantra extends NDMModuleV1Impl implements MarvisAuth_Callback {

	// ===========================================================

	private final class NDMMantraDevice extends NDMDevice {

		/**
		 * USB handle whose permission is requested before each capture starts.
		 */
		private final UsbDevice device;
		/**
		 * Android USB device id; updateDeviceListInternal compares it to reuse this wrapper rather
		 * than call Init again, and getDeviceId prints it.
		 */
		private final int deviceId;
		/**
		 * Written by cancel on another thread and read by the capture loop on each pass, hence
		 * volatile.
		 */
		private volatile boolean cancelCapturing;
		/**
		 * Capture parameter of the running capture; cancel acts only when it is given an equal
		 * pointer.
		 */
		private Pointer pCaptureParam;
		/**
		 * Filled by SDK Init; Width and Height size the placeholder frame, and the object is
		 * replaced after a re-Init during capture.
		 */
		private DeviceInfo devInfo;

		/**
		 * Monitor held by captureIrisScanner for the whole capture; cancel blocks on it until the
		 * capture has finished.
		 */
		private Object captureEvent;

		NDMMantraDevice(UsbDevice device, DeviceInfo devInfo) {
			this.device = device;
			this.deviceId = device.getDeviceId();
			this.captureEvent = new Object();
			this.devInfo = devInfo;
		}

	}

	// ===========================================================

	private static final String TAG = "NDMMantra";
	private static final boolean DEBUG = false;
	private static final String PLUGIN_NAME = "MantraIris";
	private static final String MODULE_NAME = "NdmMantraIris";
	private static final String MODULE_COPYRIGHT_YEARS = "2020-2025";

	private static final int COMPONENT_VERSION_MAJOR = 2025;
	private static final int COMPONENT_VERSION_MINOR = 1;
	private static final int MODULE_VERSION_BUILD = 0;
	private static final int MODULE_VERSION_REVISION = 0;
	private static final String PLUGIN_COMPONENT_CATEGORY = "Iris Scanner";

	private static final String NDM_MANTRA_MAKE = "Mantra";
	private static final String NDM_MANTRA_MODEL = "MIS100V2";
	private static final int NDM_MANTRA_MIS100V2_PID = 0x2100;
	private static final int NDM_MANTRA_MIS100V2_VID = 0x2C0F;

	/**
	 * With result 0, quality 60 gives OK and quality 59 gives OBJECT_NOT_FOUND in
	 * getDeviceErrorStatus.
	 */
	private static final int IRIS_QUALITY_THRESHOLD = 60;

	/**
	 * Lazily created singleton returned through moduleOf.
	 */
	private static NDMMantra instance;

	/**
	 * Set under captureLock when a capture starts and cleared in finishCapture; while set,
	 * updateDeviceListInternal returns the current list unchanged.
	 */
	private volatile boolean isCapturing = false;
	/**
	 * Set by an SDK callback whose frame failed to decode; the capture loop throws on its next
	 * pass.
	 */
	private volatile boolean captureException = false;
	/**
	 * Latest status and frame, written by the SDK callbacks and read by the capture loop.
	 */
	private volatile NBiometricStatus previewStatus;
	private volatile NImage previewNImage;
	private final Object previewLock = new Object();
	private final Object captureLock = new Object();
	/**
	 * Null until plugInternal runs and null again after unplugInternal.
	 */
	private MarvisAuth mantraAPI = null;

	private NDMMantra() {

	}

	@Override
	public void OnComplete(int result, int quality, byte[] image, IrisAnatomy iris) {
		synchronized (previewLock) {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
				NBiometricStatus status = getDeviceErrorStatus(result, quality);
				previewStatus = status;
				previewNImage = NImage.fromBitmap(bitmap);
			} catch (Exception e) {
				captureException = true;
				e.printStackTrace();
			}
		}
	}

	@Override
	public void OnDeviceDetection(String s, DeviceDetection deviceDetection) {
	}

	@Override
	public void OnPreview(int result, int quality, byte[] image, IrisAnatomy iris) {
		synchronized (previewLock) {
			try {
				// Check if capture not finished
				if (previewStatus.isFinal() == false) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
					NBiometricStatus status = getDeviceErrorStatus(result, quality);
					previewStatus = status;
					previewNImage = NImage.fromBitmap(bitmap);
				}
			} catch (Exception e) {
				captureException = true;
				e.printStackTrace();
			}
		}
	}

	/**
	 * Zero means success; any other code is turned into a stored exception by setError and handed
	 * to NResult.check.
	 */
	private void check(int errorCode) {
		if (errorCode != 0) {
			NResult.check(setError(errorCode));
		}
	}

	/**
	 * Acts only when a capture is running with the same parameter. It raises the flag, waits on
	 * captureEvent until the capture releases it, then clears the flag so the next capture starts
	 * clean.
	 */
	private void cancel(NDMMantraDevice device, Pointer pCaptureParam) {
		if (isCapturing && pCaptureParam != null && pCaptureParam.equals(device.pCaptureParam)) {
			device.cancelCapturing = true;
			synchronized (device.captureEvent) {
				device.cancelCapturing = false;
			}
		}
	}

	private void finishCapture(NDMMantraDevice device) {
		// Cleared before the null check, so the module-wide flag is reset even if device is null.
		isCapturing = false;
		if (device == null) {
			throw new NullPointerException("device");
		}
		// Stops the SDK capture only if it is still running; a stop error is raised through check.
		if (mantraAPI != null && mantraAPI.IsCaptureRunning()) {
			check(mantraAPI.StopCapture());
		}
	}

	/**
	 * Maps an SDK result and quality to a status: 0 with quality 75 gives OK, -2052 gives
	 * CANCELED, and an unlisted code such as -2001 gives BAD_OBJECT.
	 */
	private static NBiometricStatus getDeviceErrorStatus(int errorCode, int imageQuality) {
		if (errorCode == -2038)
			return NBiometricStatus.OBJECT_NOT_FOUND;
		if (errorCode == -2019)
			return NBiometricStatus.TIMEOUT;
		if (errorCode == 0) {
			if (imageQuality >= IRIS_QUALITY_THRESHOLD)
				return NBiometricStatus.OK;
			return NBiometricStatus.OBJECT_NOT_FOUND;
		}
		if (errorCode == -2023 || errorCode == -2012 || errorCode == -2011)
			return NBiometricStatus.CAPTURE_ERROR;

		if (errorCode == -2052)
			return NBiometricStatus.CANCELED;

		return NBiometricStatus.BAD_OBJECT;
	}

	private static boolean isDeviceSupported(UsbDevice device) {
		return (device.getVendorId() == NDM_MANTRA_MIS100V2_VID) && (device.getProductId() == NDM_MANTRA_MIS100V2_PID);
	}

	/**
	 * Synchronized so that concurrent first callers share one instance.
	 */
	public static synchronized NModule moduleOf() {
		if (instance == null)
			instance = new NDMMantra();
		return instance.getModule();
	}

	private int setError(int errorCode) {
		// Builds the message as the SDK text followed by the code in parentheses; needs mantraAPI
		// to be non-null.
		String errMsg = mantraAPI.GetErrorMessage(errorCode) + "(" + String.valueOf(errorCode) + ")";

		Throwable ex;
		// Chooses the exception type by code group; any code not listed becomes an
		// ExternalException carrying the SDK code.
		switch (errorCode) {
			case -2061:
			case -2027:
			case -2025:
			case -2024:
			case -2023:
			case -1611:
			case -1601:
				ex = new IllegalStateException(errMsg);
				break;
			case -2054:
			case -2053:
			case -2048:
			case -2044:
			case -2042:
			case -2002:
			case -2001:
			case -1605:
				ex = new IllegalArgumentException(errMsg);
				break;
			case -2021:
			case -2058:
			case -2057:
			case -2055:
			case -2052:
			case -2050:
			case -2049:
			case -2047:
			case -2046:
			case -2045:
			case -2038:
			case -2037:
			case -2036:
			case -2035:
			case -2034:
			case -2033:
			case -2032:
			case -2031:
			case -2030:
			case -2029:
			case -2019:
			case -2017:
			case -2016:
			case -2015:
			case -2014:
			case -2013:
			case -2012:
			case -2011:
			case -2010:
			case -2009:
			case -2008:
			case -2007:
			case -2006:
			case -2005:
			case -2004:
			case -2003:
				ex = new RuntimeException(errMsg);
				break;
			case -2051:
			case -2041:
			case -2040:
				ex = new UnsupportedOperationException(errMsg);
				break;
			case -2028:
			case -2026:
			case -2022:
				ex = new NullPointerException(errMsg);
				break;
			case -2018:
			case -1603:
				ex = new SecurityException(errMsg);
				break;
			case -2020:
			case -1602:
				ex = new OutOfMemoryError(errMsg);
				break;
			default:
				ex = new ExternalException(-90, errorCode, errMsg, null);
				break;
		}
		return NError.setLast(ex);
	}

	@Override
	public void cancelBiometricDevice(Pointer pDevice, Pointer pCaptureParam) {
		NDMMantraDevice device = NDMDevice.fromHandle(pDevice, NDMMantraDevice.class);
		cancel(device, pCaptureParam);
	}

	@Override
	public NBiometricStatus captureIrisScanner(Pointer pDevice, NObject biometric, final NEPosition position, NEPosition[] positions,
											   boolean automatic, int timeout, NEAttributes[] attributes, NImage[] images, int context,
											   IntByReference count, NDMInterfaceV1.IrisScannerPreview preview, Pointer pCaptureParam) {

		final NDMMantraDevice device = NDMDevice.fromHandle(pDevice, NDMMantraDevice.class);

		// A negative timeout is clamped to 0 before it reaches StartCapture.
		if (timeout < 0) {
			timeout = 0;
		}
		NBiometricStatus status = NBiometricStatus.NONE;

		if (!automatic) {
			throw new UnsupportedOperationException("Module does not support non-automatic capturing");
		}
		// Test and set under captureLock, so a second concurrent caller gets IllegalStateException
		// instead of starting a capture.
		synchronized (captureLock) {
			if (isCapturing) {
				throw new IllegalStateException("Scanner is already capturing");
			}
			isCapturing = true;
		}

		synchronized (device.captureEvent) {
			try {
				isCapturing = true;
				captureException = false;

				device.pCaptureParam = pCaptureParam;
				UsbDevice usbDevice = device.device;

				// Blocks until the user answers the USB permission request.
				if (!requestPermissionAndWait(usbDevice)) {
					throw new IllegalStateException("Permissions were not granted");
				}

				int maxRotationAngle = 60;
				// Clears the previous capture's frame and final status so the loop does not stop
				// at once.
				synchronized (previewLock) {
					previewStatus = NBiometricStatus.NONE;
					previewNImage = null;
				}

				int result = mantraAPI.StartCapture(timeout, maxRotationAngle);
				// On -2025 the SDK is initialized again with the stored model and the capture is
				// retried; a failure in either step throws through check.
				if(result == -2025){
					DeviceInfo devInfo = new DeviceInfo();
					check(mantraAPI.Init(DeviceModel.valueFor(device.devInfo.Model), devInfo));
					check(mantraAPI.StartCapture(timeout, maxRotationAngle));
					device.devInfo = devInfo;
				}

				// Polls roughly every 10 ms until an exception, a cancel, a final status or an SDK
				// stop.
				while (true) {
					if (captureException) {
						throw new RuntimeException("Capture exception");
					}

					if (device.cancelCapturing) {
						break;
					}

					if (previewNImage != null) {
						status = preview.preview(device, biometric, previewNImage, previewStatus, pCaptureParam);
						if (status.isFinal()) {
							break;
						}
					} else {
						// Before the first SDK frame, shows a white 8-bit grayscale frame with
						// stride equal to width (640x480 gives 307200 bytes of 0xFF). It is stored
						// in previewNImage, so later passes take the first branch.
						int width = device.devInfo.Width;
						int height = device.devInfo.Height;
						byte[] pixelData = new byte[width * height];
						Arrays.fill(pixelData, (byte) 0xFF);
						previewNImage = NImage.getWrapper(NPixelFormat.GRAYSCALE_8U, width, height, width, NBuffer.fromArray(pixelData));
						status = preview.preview(device, biometric, previewNImage, previewStatus, pCaptureParam);
						if (status.isFinal()) {
							break;
						}
					}
					// A final status stored by a callback, such as OnComplete, ends the loop even
					// if the caller's preview did not.
					if (previewStatus.isFinal()) {
						break;
					}
					// The SDK stopped without reporting a final status, so the capture is marked
					// as failed.
					if (!mantraAPI.IsCaptureRunning()) {
						previewStatus = NBiometricStatus.CAPTURE_ERROR;
						break;
					}

					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						// Disregard
					}
				}
			} finally {
				// Runs on normal exit and on exceptions. It stops the SDK and clears isCapturing,
				// then sets the result: a cancel gives CANCELED, a final status from the caller
				// overrides that, and the image is kept only for OK.
				finishCapture(device);

				if (device.cancelCapturing) {
					previewStatus = NBiometricStatus.CANCELED;
				}
				if (status.isFinal()) {
					previewStatus = status;
				}
				if (previewStatus != NBiometricStatus.OK) {
					previewNImage = null;
				}

				// The caller must supply an images array with at least one slot; it receives null
				// unless the status is OK.
				images[0] = previewNImage;
			}
		}
		return previewStatus;
	}

	@Override
	protected void free(NDMDevice device) {
		if (device == null) {
			throw new NullPointerException("value");
		}
		NDMMantraDevice fingerprint = (NDMMantraDevice) device;
		cancel(fingerprint, fingerprint.pCaptureParam);
		if (mantraAPI != null) {
			check(mantraAPI.Uninit());
		}
	}

	@Override
	public EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer pDevice) {
		return EnumSet.of(NBiometricType.IRIS);
	}

	public int getBiometricDeviceProductId(UsbDevice device) {
		return device.getProductId();
	}

	public int getBiometricDeviceVendorId(UsbDevice device) {
		return device.getVendorId();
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
	public String getDeviceDisplayName(Pointer pDevice) {
		return String.format("%s %s", NDM_MANTRA_MAKE, NDM_MANTRA_MODEL);
	}

	@Override
	public String getDeviceId(Pointer pDevice) {
		NDMMantraDevice device = NDMDevice.fromHandle(pDevice, NDMMantraDevice.class);
		// A device with id 1002 gives the make, then the model, then "#1002".
		return String.format("%s %s #%d", NDM_MANTRA_MAKE, NDM_MANTRA_MODEL, device.deviceId);
	}

	@Override
	public String getDeviceMake(Pointer pDevice) {

		NDMMantraDevice device = NDMDevice.fromHandle(pDevice, NDMMantraDevice.class);
		return device.devInfo.Make;
	}

	@Override
	public String getDeviceModel(Pointer pDevice) {
		NDMMantraDevice device = NDMDevice.fromHandle(pDevice, NDMMantraDevice.class);
		return device.devInfo.Model;
	}

	@Override
	public String getDeviceSerialNumber(Pointer pDevice) {
		NDMMantraDevice device = NDMDevice.fromHandle(pDevice, NDMMantraDevice.class);
		return device.devInfo.SerialNo;
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer pDevice) {
		return EnumSet.of(NDeviceType.IRIS_SCANNER);
	}

	@Override
	public NEPosition[] getIrisScannerSupportedPositions(Pointer pDevice) {
		// Only UNKNOWN is reported, so captures do not distinguish between the eyes.
		return new NEPosition[]{NEPosition.UNKNOWN};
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
		return EnumSet.of(NDeviceType.IRIS_SCANNER);
	}

	@Override
	protected void plugInternal(String fileName) {
		if (NCore.getContext() == null) {
			throw new NullPointerException("Android context is not set. Use NCore.setContext()");
		}

		mantraAPI = new MarvisAuth(NCore.getContext(), this);
		updateDeviceList();
	}

	@Override
	protected void unplugInternal() {
		if(mantraAPI != null){
			// Disposes the SDK and drops the reference, so later Uninit and StopCapture calls are
			// skipped.
			mantraAPI.Dispose();
			mantraAPI = null;
		}
	}

	@Override
	public List<NDMDevice> updateDeviceListInternal() {
		List<NDMDevice> devices = new ArrayList<>();
		try {
			if (isCapturing) {
				return getDevices();
			}

			UsbManager manager = (UsbManager) NCore.getContext().getSystemService(Context.USB_SERVICE);
			HashMap<String, UsbDevice> connectedDevices = manager.getDeviceList();

			deviceLoop:
			for (UsbDevice device : connectedDevices.values()) {
				if (isDeviceSupported(device)) {
					for (NDMDevice dev : getDevices()) {
						// A wrapper that already exists for this USB id is reused, and continue
						// deviceLoop skips a second Init.
						if (dev instanceof NDMMantraDevice && ((NDMMantraDevice) dev).deviceId == device.getDeviceId()) {
							devices.add(dev);
							continue deviceLoop;
						}
					}

					try {
						List<String> deviceDataList = new ArrayList<>(0);
						// Each new USB device is initialized with the first model name the SDK
						// reports; if the SDK reports none, the device is left out.
						check(mantraAPI.GetConnectedDevices(deviceDataList));
						if (deviceDataList.size() > 0) {
							DeviceInfo devInfo = new DeviceInfo();
							check(mantraAPI.Init(DeviceModel.valueFor(deviceDataList.get(0)), devInfo));
							devices.add(new NDMMantraDevice(device, devInfo));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return devices;
	}
}
