/*
 * Adapts the IBScanUltimate fingerprint library to the NDM device-module framework on Android.
 * moduleOf creates a single module instance. When plugged, it takes the Android context from
 * NCore, lists attached USB scanners as NDMIntegratedBiometricsDevice objects, and refreshes that
 * list whenever the library reports a scanner attached or detached. captureFScanner opens a
 * scanner lazily, picks an image type from the requested position, and installs a listener whose
 * callbacks write the device's shared status and image fields; it then polls those fields every 50
 * ms until the status is final or a cancel flag is raised. The module-wide isCapturing flag allows
 * one capture at a time and freezes the device list while it runs, and library errors go through
 * check, which turns each error type into a Java throwable and records it with NError.
 */
package com.pelnenor.devices.fscanners.integratedbiometrics;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.integratedbiometrics.ibscanultimate.IBScan;
import com.integratedbiometrics.ibscanultimate.IBScanDevice;
import com.integratedbiometrics.ibscanultimate.IBScanDevice.FingerCountState;
import com.integratedbiometrics.ibscanultimate.IBScanDevice.FingerQualityState;
import com.integratedbiometrics.ibscanultimate.IBScanDevice.ImageData;
import com.integratedbiometrics.ibscanultimate.IBScanDevice.ImageFormat;
import com.integratedbiometrics.ibscanultimate.IBScanDevice.ImageResolution;
import com.integratedbiometrics.ibscanultimate.IBScanDevice.ImageType;
import com.integratedbiometrics.ibscanultimate.IBScanDevice.PlatenState;
import com.integratedbiometrics.ibscanultimate.IBScanDevice.SegmentPosition;
import com.integratedbiometrics.ibscanultimate.IBScanDeviceListener;
import com.integratedbiometrics.ibscanultimate.IBScanException;
import com.integratedbiometrics.ibscanultimate.IBScanListener;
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
import com.pelnenor.lang.ExternalException;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * Kept as a singleton behind a private constructor. Per-scanner state lives in
 * NDMIntegratedBiometricsDevice, while ibScanLib, isCapturing and the static LEDsStatus are shared
 * by every scanner this module handles.
 */
public final class NDMIntegratedBiometrics extends NDMModuleV1Impl {

	// ===========================================================
	// Private fields
	// ===========================================================
	private static final boolean DEBUG = false;

	private static final String TAG = "NDMIntegratedBiometrics";
	/**
	 * These version, name and category values are returned unchanged by the matching get overrides
	 * further down in the class.
	 */
	private static final int MODULE_VERSION_REVISION = 0;
	private static final int MODULE_VERSION_BUILD = 0;
	private static final int COMPONENT_VERSION_MAJOR = 2025;
	private static final int COMPONENT_VERSION_MINOR = 1;
	private static final String MODULE_NAME = "NdmIntegratedBiometrics";
	private static final String MODULE_COPYRIGHT_YEARS = "2013-2025";
	private static final String PLUGIN_NAME = "IntegratedBiometrics";
	private static final String PLUGIN_COMPONENT_CATEGORY = "Fingerprint Scanner";
	/**
	 * Backs the UNKNOWN description, which IBScanDeviceDescription.get returns when its lookup of
	 * a product id fails.
	 */
	private static final int PID_UNKNOWN = 0;
	/**
	 * USB product ids compared with UsbDevice.getProductId(). Each one has an entry in
	 * IBScanDeviceDescription, and some of them (PID_KOJAK, PID_MANNIX and those named in that
	 * enum's switch statements) also change the capture behaviour or the capabilities reported.
	 */
	private static final int PID_CURVE = 0x1004;
	private static final int PID_WATSON = 0x1005;
	private static final int PID_WATSON_REV1 = 0x1006;
	private static final int PID_SHERLOCK = 0x1010;
	private static final int PID_WATSON_MINI = 0x1020;
	private static final int PID_WATSON_MINI_REV1 = 0x1021;
	private static final int PID_COLUMBO = 0x1100;
	private static final int PID_COLUMBO_REV1 = 0x1101;
	private static final int PID_HOLMES = 0x1200;
	private static final int PID_KOJAK = 0x1300;
	private static final int PID_DANNO = 0x1600;
	private static final int PID_FIVE0 = 0x1500;
	private static final int PID_COLUMBO_MINI = 0x7100;
	private static final int PID_MANNIX = 0x1D00;
	private static final String NDM_INTEGRATED_BIOMETRICS_MAKE = "Integrated Biometrics";
	/**
	 * Bit mask passed to setLEDs, shared by all instances. On a PID_KOJAK scanner, captureFScanner
	 * resets it to 0 at the start of each LED update, and mapLEDs ORs position bits into it.
	 */
	private static int LEDsStatus = 0;
	/**
	 * Created lazily by moduleOf while holding the class lock.
	 */
	private static NDMIntegratedBiometrics instance;

	// ===========================================================
	// Private variables
	// ===========================================================
	private IBScan ibScanLib = null;
	/**
	 * Set while any capture runs, across all scanners of this module. It is volatile because
	 * cancel and updateDeviceListInternal read it without the lock that captureFScanner uses to
	 * claim it.
	 */
	private volatile boolean isCapturing = false;

	// ===========================================================
	// Constructors
	// ===========================================================
	private NDMIntegratedBiometrics() {

		super();
	}

	// ===========================================================
	// Public methods
	// ===========================================================
	public static synchronized NModule moduleOf() {

		// The class-level lock keeps two concurrent first calls from creating two instances, so
		// every caller gets the module of the same instance.
		if (instance == null) {
			instance = new NDMIntegratedBiometrics();
		}
		return instance.getModule();
	}
	// ===========================================================
	// Private methods
	// ===========================================================

	static void handleScanError(IBScanException e) {

		// Used by the capture listener to report an error carried in an image result, and behaves
		// exactly like check.
		check(e);
	}

	/**
	 * Acts only while a capture is running and only when pCaptureParam is the same pointer the
	 * device's current capture stored, so a parameter from another capture is ignored. It raises
	 * cancelCapturing, which the capture loop checks on each 50 ms pass, and stops any active
	 * library acquisition so the loop is not left waiting for a frame.
	 */
	private void cancel(final NDMIntegratedBiometricsDevice device, final Pointer pCaptureParam) {

		if (isCapturing && pCaptureParam != null && pCaptureParam.equals(device.pCaptureParam)) {
			device.cancelCapturing = true;
			// ibScanDevice exists only after init, so a device that was never opened just gets the
			// flag.
			if (device.initialized)
				try {
					if (device.ibScanDevice.isCaptureActive())
						device.ibScanDevice.cancelCaptureImage();
				} catch (IBScanException e) {
					check(e);
				}

			// captureFScanner holds captureEvent for its whole polling loop, so this block waits
			// until that loop has seen the flag and left. It then clears the flag so the next
			// capture on this device does not start out canceled.
			synchronized (device.captureEvent) {
				device.cancelCapturing = false;
			}
		}
	}

	/**
	 * Picks a Java throwable class for each library error type, all carrying the text from
	 * getErrorMessage. It records the throwable through NError.setLast and hands the result to
	 * NResult.check, and it is the single path every IBScanException in this class is routed
	 * through.
	 */
	private static void check(final IBScanException exception) {

		final String message = getErrorMessage(exception.getType());

		Throwable e;
		// Grouping: parameter and handle faults become IllegalArgumentException, MEM_ALLOC an
		// OutOfMemoryError, and unsupported features UnsupportedOperationException. File and
		// channel faults become IOException, state and lock faults IllegalStateException,
		// CAPTURE_TIMEOUT a TimeoutException, and the remaining listed types a plain Exception.
		switch (exception.getType()) {
			case INVALID_PARAM_VALUE:
			case INVALID_ACCESS_POINTER:
			case CHANNEL_IO_INVALID_HANDLE:
			case CHANNEL_IO_WRONG_PIPE_INDEX:
				e = new IllegalArgumentException(message);
				break;

			case MEM_ALLOC:
				e = new OutOfMemoryError(message);
				break;

			case NOT_SUPPORTED:
			case DEVICE_NOT_SUPPORTED_FEATURE:
			case DEVICE_NEED_UPDATE_FIRMWARE:
				e = new UnsupportedOperationException(message);
				break;

			case FILE_OPEN:
			case FILE_READ:
			case RESOURCE_LOCKED:
			case CHANNEL_IO_CAMERA_WRONG:
			case CHANNEL_IO_COMMAND_FAILED:
			case CHANNEL_IO_FRAME_MISSING:
			case CHANNEL_IO_READ_FAILED:
			case CHANNEL_IO_WRITE_FAILED:
			case CHANNEL_IO_SLEEP_STATUS:
			case CHANNEL_IO_READ_TIMEOUT:
			case CHANNEL_IO_WRITE_TIMEOUT:
			case CHANNEL_IO_UNEXPECTED_FAILED:
			case DEVICE_IO:
				e = new IOException(message);
				break;

			case ALREADY_INITIALIZED:
			case DEVICE_NOT_INITIALIZED:
			case DEVICE_INVALID_STATE:
			case CAPTURE_INVALID_MODE:
			case CAPTURE_STILL_RUNNING:
			case CAPTURE_NOT_RUNNING:
			case DEVICE_LOCK_INVALID_BUFF:
			case DEVICE_LOCK_INFO_EMPTY:
			case DEVICE_LOCK_INFO_NOT_MATCHED:
			case DEVICE_LOCK_INVALID_CHECKSUM:
			case DEVICE_LOCK_INVALID_KEY:
			case DEVICE_LOCK_LOCKED:
			case DEVICE_LOCK_ILLEGAL_DEVICE:
			case ALREADY_ENHANCED_IMAGE:
			case NO_FINGER:
			case INCORRECT_FINGERS:
				e = new IllegalStateException(message);
				break;

			case CAPTURE_TIMEOUT:
				e = new TimeoutException(message);
				break;

			case THREAD_CREATE:
			case COMMAND_FAILED:
			case DEVICE_NOT_FOUND:
			case DEVICE_NOT_MATCHED:
			case DEVICE_ACTIVE:
			case DEVICE_BUSY:
			case INVALID_LICENSE:
			case USB20_REQUIRED:
			case CAPTURE_ALGORITHM:
			case CAPTURE_COMMAND_FAILED:
			case CAPTURE_ROLLING:
			case CAPTURE_ROLLING_TIMEOUT:
			case CAPTURE_STOP:
			case BGET_IMAGE:
			case DEVICE_ENABLED_POWER_SAVE_MODE:
			case DEVICE_NOT_ACCESSIBLE:
			case EMPTY_IBSM_RESULT_IMAGE:
			case MISSING_RESOURCE:
			case NBIS_NFIQ_FAILED:
			case OUTDATED_FIRMWARE:
			case API_DEPRECATED:
			case ROLLING_NOT_RUNNING:
			case LIBRARY_UNLOAD_FAILED:
			case DEVICE_NEED_CALIBRATE_TOF:
			case DEVICE_INVALID_CALIBRATION_DATA:
			case DEVICE_HIGHER_SDK_REQUIRED:
			case NBIS_WSQ_ENCODE_FAILED:
			case NBIS_WSQ_DECODE_FAILED:
			case DUPLICATE_EXTRACTION_FAILED:
			case DUPLICATE_ALREADY_USED:
			case DUPLICATE_SEGMENTATION_FAILED:
			case DUPLICATE_MATCHING_FAILED:
			case PAD_PROPERTY_DISABLED:
			case ROLLING_SMEAR:
			case ROLLING_SHIFTED_HORIZONTALLY:
			case ROLLING_SHIFTED_VERTICALLY:
			case ROLLING_SHIFTED_HORIZONTALLY_VERTICALLY:
			case QUALITY_INVALID_AREA:
			case QUALITY_INVALID_AREA_HORIZONTALLY:
			case QUALITY_INVALID_AREA_VERTICALLY:
			case QUALITY_INVALID_AREA_HORIZONTALLY_VERTICALLY:
			case INVALID_BRIGHTNESS_FINGERS:
			case WET_FINGERS:
			case MULTIPLE_FINGERS_DURING_ROLL:
			case SPOOF_DETECTED:
			case SLIP_DETECTED:
			case SPOOF_INIT_FAILED:
				e = new Exception(message);
				break;

			// Any type not listed above is wrapped in ExternalException, which keeps the library
			// exception as its cause.
			default:
				e = new ExternalException(-90, 0, message, exception);
		}
		NResult.check(NError.setLast(e));
	}

	/**
	 * True only for the ten single-finger positions, which are exactly the positions that mapLEDs
	 * has bits for. The PID_KOJAK LED loop therefore skips multi-finger, palm and unknown
	 * positions.
	 */
	private static boolean existsLED(final NFPosition position) {

		switch (position) {
			case RIGHT_THUMB:
			case RIGHT_INDEX_FINGER:
			case RIGHT_MIDDLE_FINGER:
			case RIGHT_RING_FINGER:
			case RIGHT_LITTLE_FINGER:

			case LEFT_THUMB:
			case LEFT_INDEX_FINGER:
			case LEFT_MIDDLE_FINGER:
			case LEFT_RING_FINGER:
			case LEFT_LITTLE_FINGER:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Called from the finally block of captureFScanner after the status and image have been read
	 * out. It resets the status, detaches the listener installed for the capture and drops the
	 * image reference. isCapturing is cleared in its own finally block, so the module is released
	 * even if removing the listener throws.
	 */
	private void finishCapture(final NDMIntegratedBiometricsDevice device) {

		if (device == null)
			throw new NullPointerException("device");
		try {
			device.status = NBiometricStatus.OBJECT_NOT_FOUND;
			if (device.initialized)
				device.ibScanDevice.setScanDeviceListener(null);
			device.image = null;
		} finally {
			isCapturing = false;
		}
	}

	/**
	 * The model name comes from the static product-id table, so a scanner whose description is
	 * UNKNOWN reports that entry's model.
	 */
	private String getDeviceModelInternal(final NDMIntegratedBiometricsDevice device) {

		return device.deviceDescription.getModel();
	}

	/**
	 * Maps each error type to one fixed English message, and types without a case get the generic
	 * default text. A type added to check therefore also needs a case here to get its own message.
	 */
	private static String getErrorMessage(final IBScanException.Type type) {

		String message = "";

		switch (type) {
			case INVALID_PARAM_VALUE:
				message = "Invalid parameter value";
				break;
			case INVALID_ACCESS_POINTER:
				message = "Invalid access pointer address";
				break;
			case CHANNEL_IO_INVALID_HANDLE:
				message = "Invalid handle";
				break;
			case CHANNEL_IO_WRONG_PIPE_INDEX:
				message = "I/O handle state is invalid";
				break;
			case MEM_ALLOC:
				message = "Insufficient memory";
				break;
			case NOT_SUPPORTED:
				message = "Requested functionality isn't supported";
				break;
			case DEVICE_NOT_SUPPORTED_FEATURE:
				message = "No hardware support for requested function";
				break;
			case DEVICE_NEED_UPDATE_FIRMWARE:
				message = "Need to update firmware";
				break;
			case FILE_OPEN:
				message = "File open failed";
				break;
			case FILE_READ:
				message = "File read failed";
				break;
			case RESOURCE_LOCKED:
				message = "Failure due to a locked resource";
				break;
			case CHANNEL_IO_CAMERA_WRONG:
				message = "Camera communication failed";
				break;
			case CHANNEL_IO_COMMAND_FAILED:
				message = "Command execution failed";
				break;
			case CHANNEL_IO_FRAME_MISSING:
				message = "Camera frame is missing";
				break;
			case CHANNEL_IO_READ_FAILED:
				message = "Input communication failed";
				break;
			case CHANNEL_IO_WRITE_FAILED:
				message = "Output communication failed";
				break;
			case CHANNEL_IO_SLEEP_STATUS:
				message = "Sleep status command failed";
				break;
			case CHANNEL_IO_READ_TIMEOUT:
				message = "Input command execution timed out, but device communication is alive";
				break;
			case CHANNEL_IO_WRITE_TIMEOUT:
				message = "Output command execution timed out, but device communication is alive";
				break;
			case CHANNEL_IO_UNEXPECTED_FAILED:
				message = "Unexpected communication failed";
				break;
			case DEVICE_IO:
				message = "Device communication failed";
				break;
			case ALREADY_INITIALIZED:
				message = "Already initialized";
				break;
			case DEVICE_NOT_INITIALIZED:
				message = "Device needs to be initialized";
				break;
			case DEVICE_INVALID_STATE:
				message = "Device state is invalid";
				break;
			case CAPTURE_INVALID_MODE:
				message = "Capture mode is not valid or not supported";
				break;
			case CAPTURE_STILL_RUNNING:
				message = "A capture is still running";
				break;
			case CAPTURE_NOT_RUNNING:
				message = "A capture is not running";
				break;
			case DEVICE_LOCK_INVALID_BUFF:
				message = "Device locked, invalid buffer";
				break;
			case DEVICE_LOCK_INFO_EMPTY:
				message = "Device locked, empty device info";
				break;
			case DEVICE_LOCK_INFO_NOT_MATCHED:
				message = "Device locked, device info not matched";
				break;
			case DEVICE_LOCK_INVALID_CHECKSUM:
				message = "Device locked, invalid device checksum";
				break;
			case DEVICE_LOCK_INVALID_KEY:
				message = "Device locked, invalid device key";
				break;
			case DEVICE_LOCK_LOCKED:
				message = "Device locked, device lock failed";
				break;
			case DEVICE_LOCK_ILLEGAL_DEVICE:
				message = "Device locked, illegal device";
				break;
			case ALREADY_ENHANCED_IMAGE:
				message = "Image is already enhanced";
				break;
			case NO_FINGER:
				message = "No finger";
				break;
			case INCORRECT_FINGERS:
				message = "Incorrect fingers";
				break;
			case CAPTURE_TIMEOUT:
				message = "Timeout during capturing";
				break;
			case THREAD_CREATE:
				message = "Thread creation failed";
				break;
			case COMMAND_FAILED:
				message = "Generic command execution failed";
				break;
			case DEVICE_NOT_FOUND:
				message = "Permissions not granted";
				break;
			case DEVICE_NOT_MATCHED:
				message = "No matching device is detected";
				break;
			case DEVICE_ACTIVE:
				message = "Initialization failed because in use by another thread/process";
				break;
			case DEVICE_BUSY:
				message = "Another thread is currently using device functions";
				break;
			case INVALID_LICENSE:
				message = "The license is invalid or does not match to the device";
				break;
			case USB20_REQUIRED:
				message = "Device is connected to an USB full speed port but high speed is required";
				break;
			case CAPTURE_ALGORITHM:
				message = "Generic algorithm processing failure";
				break;
			case CAPTURE_COMMAND_FAILED:
				message = "Image acquisition failed";
				break;
			case CAPTURE_ROLLING:
				message = "Image processing failure at rolled finger print processing";
				break;
			case CAPTURE_ROLLING_TIMEOUT:
				message = "No roll start detected within a defined timeout period";
				break;
			case CAPTURE_STOP:
				message = "Stop capture failed";
				break;
			case BGET_IMAGE:
				message = "Blocking image failed";
				break;
			case DEVICE_ENABLED_POWER_SAVE_MODE:
				message = "Device is enabled the power save mode";
				break;
			case DEVICE_NOT_ACCESSIBLE:
				message = "Device is not accessible";
				break;
			case EMPTY_IBSM_RESULT_IMAGE:
				message = "Empty result image";
				break;
			case MISSING_RESOURCE:
				message = "Failure due to a missing resource (e.g. DLL file)";
				break;
			case NBIS_NFIQ_FAILED:
				message = "NFIQ failed";
				break;
			case OUTDATED_FIRMWARE:
				message = "Firmware is outdated";
				break;
			case API_DEPRECATED:
				message = "API is deprecated";
				break;
			case ROLLING_NOT_RUNNING:
				message = "Roll finger is not running";
				break;
			case LIBRARY_UNLOAD_FAILED:
				message = "Library unload failed";
				break;
			case DEVICE_NEED_CALIBRATE_TOF:
				message = "Device needs TOF calibration";
				break;
			case DEVICE_INVALID_CALIBRATION_DATA:
				message = "Device needs DATA calibration";
				break;
			case DEVICE_HIGHER_SDK_REQUIRED:
				message = "Device requires a higher SDK version";
				break;
			case NBIS_WSQ_ENCODE_FAILED:
				message = "WSQ encode failed";
				break;
			case NBIS_WSQ_DECODE_FAILED:
				message = "WSQ decode failed";
				break;
			case DUPLICATE_EXTRACTION_FAILED:
				message = "Duplicate extraction failed";
				break;
			case DUPLICATE_ALREADY_USED:
				message = "Duplicate match already used";
				break;
			case DUPLICATE_SEGMENTATION_FAILED:
				message = "Duplicate segmentation failed";
				break;
			case DUPLICATE_MATCHING_FAILED:
				message = "Duplicate match failed";
				break;
			case PAD_PROPERTY_DISABLED:
				message = "PAD property is disabled";
				break;
			case ROLLING_SMEAR:
				message = "Roll smear failed";
				break;
			case ROLLING_SHIFTED_HORIZONTALLY:
				message = "Rolling shifted horizontally";
				break;
			case ROLLING_SHIFTED_VERTICALLY:
				message = "Rolling shifted vertically";
				break;
			case ROLLING_SHIFTED_HORIZONTALLY_VERTICALLY:
				message = "Rolling shifted horizontally and vertically";
				break;
			case QUALITY_INVALID_AREA:
				message = "Invalid roll area, low quality";
				break;
			case QUALITY_INVALID_AREA_HORIZONTALLY:
				message = "Rolling shifted horizontally, low quality";
				break;
			case QUALITY_INVALID_AREA_VERTICALLY:
				message = "Rolling shifted vertically, low quality";
				break;
			case QUALITY_INVALID_AREA_HORIZONTALLY_VERTICALLY:
				message = "Rolling shifted horizontally and vertically, low quality";
				break;
			case INVALID_BRIGHTNESS_FINGERS:
				message = "Invalid brightness fingers";
				break;
			case WET_FINGERS:
				message = "Wet fingers";
				break;
			case MULTIPLE_FINGERS_DURING_ROLL:
				message = "Multiple fingers during roll";
				break;
			case SPOOF_DETECTED:
				message = "Spoof detected";
				break;
			case SLIP_DETECTED:
				message = "Slip detected";
				break;
			case SPOOF_INIT_FAILED:
				message = "Spoof initialization failed";
				break;
			default:
				message = "Unknown IBScanUltimate API error occurred";
				break;
		}
		return message;
	}

	/**
	 * Opens the library's device at index 0 and marks the device initialized only after openDevice
	 * returns. It then copies the serial number from the description at index 0 when the library
	 * returns one. If the open fails, the error goes to check and initialized stays false, so a
	 * later call tries the open again.
	 */
	private void init(final NDMIntegratedBiometricsDevice device) {

		if (device == null)
			throw new NullPointerException("device");
		if (!device.initialized) {
			try {
				device.ibScanDevice = ibScanLib.openDevice(0);
				device.initialized = true;

				if (null != ibScanLib.getDeviceDescription(0)) {
					device.setSerialNumber(ibScanLib.getDeviceDescription(0).serialNumber);
				}
			} catch (final IBScanException e) {
				check(e);
			}
		}
	}

	/**
	 * ORs one bit into the shared LEDsStatus for a single-finger position and returns the whole
	 * mask, not just that bit. In each pair the enroll bit is twice the other one:
	 * RIGHT_INDEX_FINGER sets 0x2000 when enroll is true and 0x1000 when it is false. Positions
	 * without a case leave the mask unchanged.
	 */
	private static int mapLEDs(final NFPosition position, final boolean enroll) {

		switch (position) {

			case RIGHT_THUMB:
				if (enroll) {
					LEDsStatus |= 0x80000;
				} else {
					LEDsStatus |= 0x40000;
				}
				break;

			case RIGHT_INDEX_FINGER:
				if (enroll) {
					LEDsStatus |= 0x2000;
				} else {
					LEDsStatus |= 0x1000;
				}
				break;

			case RIGHT_MIDDLE_FINGER:
				if (enroll) {
					LEDsStatus |= 0x8000;
				} else {
					LEDsStatus |= 0x4000;
				}
				break;

			case RIGHT_RING_FINGER:
				if (enroll) {
					LEDsStatus |= 0x200;
				} else {
					LEDsStatus |= 0x100;
				}
				break;

			case RIGHT_LITTLE_FINGER:
				if (enroll) {
					LEDsStatus |= 0x800;
				} else {
					LEDsStatus |= 0x400;
				}
				break;

			case LEFT_THUMB:
				if (enroll) {
					LEDsStatus |= 0x20000;
				} else {
					LEDsStatus |= 0x10000;
				}
				break;

			case LEFT_INDEX_FINGER:
				if (enroll) {
					LEDsStatus |= 0x800000;
				} else {
					LEDsStatus |= 0x400000;
				}
				break;

			case LEFT_MIDDLE_FINGER:
				if (enroll) {
					LEDsStatus |= 0x200000;
				} else {
					LEDsStatus |= 0x100000;
				}
				break;

			case LEFT_RING_FINGER:
				if (enroll) {
					LEDsStatus |= 0x8000000;
				} else {
					LEDsStatus |= 0x4000000;
				}
				break;

			case LEFT_LITTLE_FINGER:
				if (enroll) {
					LEDsStatus |= 0x2000000;
				} else {
					LEDsStatus |= 0x1000000;
				}
				break;

			default:
				break;
		}
		return LEDsStatus;
	}

	/**
	 * Only on scanners that report spoof support, writes the flag as "TRUE" or "FALSE"
	 * (String.valueOf(true).toUpperCase() gives "TRUE") and then sets SPOOF_LEVEL to "3". On other
	 * scanners it does nothing, and the support check may open the device first.
	 */
	private void setSpoofDetection(final NDMIntegratedBiometricsDevice device, final boolean enable) {

		try {
			if (isBiometricDeviceSpoofDetectionSupported(device.getHandle())) {
				device.ibScanDevice.setProperty(IBScanDevice.PropertyId.ENABLE_SPOOF, String.valueOf(enable).toUpperCase());
				device.ibScanDevice.setProperty(IBScanDevice.PropertyId.SPOOF_LEVEL, "3");
			}
		} catch (final IBScanException e) {
			check(e);
		}
	}

	// ===========================================================
	// Methods from super classes/interfaces
	// ===========================================================

	@Override
	public void cancelBiometricDevice(final Pointer hDevice, final Pointer pCaptureParam) {

		// Resolves the framework handle to this module's device type and delegates to cancel,
		// which ignores the request unless pCaptureParam matches the running capture.
		cancel(NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class), pCaptureParam);
	}

	/**
	 * Blocking capture that returns the last status the device held; when that status is OK it
	 * places the image in pImage[0]. Once the capture has started, any other result sets pImage[0]
	 * to null. Only automatic capture (flatRequired) is accepted, and only one capture may run per
	 * module at a time.
	 */
	@Override
	public NBiometricStatus captureFScanner(final Pointer hDevice, final NObject pCaptureInfo, final NFImpressionType impression, final NFPosition position,
											final NFPosition[] availablePositions, final boolean flatRequired, final int resolution,
											final NFAttributes[] attributeList, final NImage[] pImage, final int timeout, final NDMInterfaceV1.FScannerPreview preview,
											final Pointer pCaptureParam) {

		final NDMIntegratedBiometricsDevice device = NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class);
		NBiometricStatus status = NBiometricStatus.NONE;
		final boolean isPalm = impression.isPalm();
		ImageType imageType = ImageType.TYPE_NONE;

		if (!flatRequired) {
			throw new UnsupportedOperationException("Module does not support non-automatic capturing");
		}
		// The flag is claimed under the module lock, so a second concurrent call fails with
		// IllegalStateException instead of sharing the library. The claim is released only in
		// finishCapture.
		synchronized (this) {
			if (isCapturing)
				throw new IllegalStateException("Scanner is already capturing");
			isCapturing = true;
		}

		// captureEvent is held for the whole capture, which is what makes cancel wait for this
		// loop to end before it clears cancelCapturing.
		synchronized (device.captureEvent) {
			try {
				isCapturing = true;
				// Stored so that cancel and free can tell whether a cancel request belongs to this
				// capture.
				device.pCaptureParam = pCaptureParam;
				if (!device.initialized) {
					init(device);
				}
				pCaptureInfo.setProperty("Fingers.CheckDetectObjectsCleared", true);

				// The requested position is expanded into the individual parts allowed by
				// availablePositions. Their count becomes the expected finger count that the
				// quality callback compares against.
				final NFPosition[] fpPositions = position.getAvailableParts(availablePositions);

				device.fpToScan = fpPositions.length;
				if (isPalm) {
					switch (position) {

						case RIGHT_WRITERS_PALM:
						case LEFT_WRITERS_PALM:
							imageType = ImageType.FLAT_SINGLE_WRITERS_PALM;
							break;

						case RIGHT_UPPER_PALM:
						case LEFT_UPPER_PALM:
							// An upper-palm capture expects four fingers in the frame, whatever
							// count getAvailableParts returned.
							device.fpToScan = 4;
							imageType = ImageType.FLAT_SINGLE_UPPER_PALM;
							break;

						case RIGHT_LOWER_PALM:
						case LEFT_LOWER_PALM:
							imageType = ImageType.FLAT_SINGLE_LOWER_PALM;
							break;

						default:
							throw new UnsupportedOperationException();
					}
				} else {
					// For fingers, the count picks the image type: a two-part position gives
					// fpToScan 2 and FLAT_TWO_FINGERS. Only a single finger can be rolled, and a
					// count of 0 or more than 4 is rejected.
					if (device.fpToScan == 1) {
						imageType = !impression.isRolled() ? ImageType.FLAT_SINGLE_FINGER : ImageType.ROLL_SINGLE_FINGER;
					} else if (device.fpToScan == 2) {
						imageType = ImageType.FLAT_TWO_FINGERS;
					} else if (device.fpToScan == 3) {
						imageType = ImageType.FLAT_THREE_FINGERS;
					} else if (device.fpToScan == 4) {
						imageType = ImageType.FLAT_FOUR_FINGERS;
					} else {
						throw new UnsupportedOperationException();
					}
				}
				// Applied on every capture, so a change made through
				// setBiometricDeviceSpoofDetection since the last capture takes effect now.
				setSpoofDetection(device, device.spoofEnabled);
				// The callbacks talk to the polling loop below only through device.status and
				// device.image. Once a result has set OK, the finger-count and quality callbacks
				// leave that status alone.
				device.ibScanDevice.setScanDeviceListener(new IBScanDeviceListener() {

					@Override
					public void deviceCommunicationBroken(final IBScanDevice scanDevice) {
					}

					@Override
					public void deviceFingerCountChanged(final IBScanDevice scanDevice, final FingerCountState fingerState) {

						// Finger-count states with no case here map to OBJECT_NOT_FOUND.
						NBiometricStatus tmpStatus = NBiometricStatus.OBJECT_NOT_FOUND;
						switch (fingerState) {
							case FINGER_COUNT_OK:
								tmpStatus = NBiometricStatus.NONE;
								break;
							case TOO_FEW_FINGERS:
								tmpStatus = NBiometricStatus.TOO_FEW_OBJECTS;
								break;
							case TOO_MANY_FINGERS:
								tmpStatus = NBiometricStatus.TOO_MANY_OBJECTS;
								break;
							default:
								break;
						}
						if (device.status != NBiometricStatus.OK) {
							device.status = tmpStatus;
						}
					}

					@Override
					public void deviceFingerQualityChanged(final IBScanDevice scanDevice, final FingerQualityState[] fingerQualityArray) {

						// Counts the fingers actually in the frame by subtracting
						// FINGER_NOT_PRESENT slots, and reports a count mismatch before any
						// quality problem. With fpToScan 2 and states of one POOR, one other
						// present state and two FINGER_NOT_PRESENT, actualFrameFP is 2 and the
						// POOR gives BAD_OBJECT. If only one finger were present, the result would
						// be TOO_FEW_OBJECTS.
						NBiometricStatus tmpStatus = NBiometricStatus.NONE;
						int notPresentCount = 0;
						int notGood = 0;

						for (final FingerQualityState fingerQuality : fingerQualityArray) {
							switch (fingerQuality) {
								case POOR:
								case FAIR:
									notGood++;
									break;
								case FINGER_NOT_PRESENT:
									notPresentCount++;
									break;
								default:
									break;
							}
						}

						final int actualFrameFP = fingerQualityArray.length - notPresentCount;
						if (actualFrameFP > device.fpToScan) {
							tmpStatus = NBiometricStatus.TOO_MANY_OBJECTS;
						} else if (actualFrameFP < device.fpToScan) {
							tmpStatus = NBiometricStatus.TOO_FEW_OBJECTS;
						} else if (notGood > 0) {
							tmpStatus = NBiometricStatus.BAD_OBJECT;
						}
						if (device.status != NBiometricStatus.OK) {
							device.status = tmpStatus;
						}
					}

					@Override
					public void deviceImagePreviewAvailable(final IBScanDevice scanDevice, final ImageData image) {

						// Only gray frames can be wrapped as GRAYSCALE_8U below; any other format
						// throws from inside the library callback.
						if (image.format != ImageFormat.GRAY)
							throw new IllegalArgumentException("Only grayscale image format is supported");

						// A row stride equal to the width reads the buffer as tightly packed
						// one-byte pixels. The vertical flip then reverses the row order of the
						// wrapped frame.
						final NImage img = NImage.fromData(NPixelFormat.GRAYSCALE_8U, image.width, image.height, 0, image.width, ByteBuffer.wrap(image.buffer));
						img.setHorzResolution((float) image.resolutionX);
						img.setVertResolution((float) image.resolutionY);
						img.flipVertically();
						// The preview callback receives the status computed so far, and its return
						// value replaces it, so the preview handler can change the outcome. The
						// first frame that leaves the status OK is kept as the image until the
						// result callback replaces it.
						final NBiometricStatus tmpStatus = preview.preview(device, pCaptureInfo, img, device.status, pCaptureParam);
						device.status = tmpStatus;
						if (device.image == null && device.status == NBiometricStatus.OK) {
							device.image = img;
						}
					}

					@Override
					public void deviceImageResultAvailable(final IBScanDevice scanDevice, final ImageData image, final ImageType imageType_,
														   final ImageData[] splitImageArray) {
					}

					// Builds the final image from the full-frame result, then sets the status: the
					// spoof check comes first, then the warning type carried in imageStatus.
					@Override
					public void deviceImageResultExtendedAvailable(final IBScanDevice scanDevice, final IBScanException imageStatus,
																   final ImageData image, final ImageType imageType2, final int detectedFingerCount,
																   final ImageData[] splitImageArray, final SegmentPosition[] segmentPositionArray) {

						if (image.format != ImageFormat.GRAY) {
							throw new IllegalArgumentException("Only grayscale image format is supported");
						}
						// Enum compareTo follows declaration order, so any type declared at or
						// before INVALID_PARAM_VALUE goes to handleScanError and no image is
						// stored. Later types continue below as warnings.
						if (imageStatus != null && imageStatus.getType().compareTo(IBScanException.Type.INVALID_PARAM_VALUE) <= 0) {
							handleScanError(imageStatus);
							return;
						}

						final NImage img = NImage.fromData(NPixelFormat.GRAYSCALE_8U, image.width, image.height, 0, image.width, ByteBuffer.wrap(image.buffer));
						img.setHorzResolution((float) image.resolutionX);
						img.setVertResolution((float) image.resolutionY);
						img.flipVertically();
						device.image = img;
						boolean spoof = false;
						// Checks the split image of each detected finger. A library error during
						// the check counts as a spoof, and the first spoof ends the loop with
						// SPOOF_DETECTED.
						if (isBiometricDeviceSpoofDetectionSupported(device.getHandle()) && device.spoofEnabled) {
							for (int i = 0; i < detectedFingerCount; i++) {
								try {
									spoof = device.ibScanDevice.IsSpoofFingerDetected(splitImageArray[i]);
								} catch (final IBScanException e) {
									spoof = true;
								}
								if (spoof) {
									device.status = NBiometricStatus.SPOOF_DETECTED;
									break;
								}
							}
						}
						// Without a spoof, a null imageStatus means a clean result (OK). The
						// listed warning types map to BAD_OBJECT, SPOOF_DETECTED or WRONG_HAND,
						// and any other warning is still accepted as OK.
						if (!spoof) {
							if (imageStatus == null) {
								device.status = NBiometricStatus.OK;
							} else {
								switch (imageStatus.getType()) {
									case INVALID_BRIGHTNESS_FINGERS:
									case WET_FINGERS:
									case MULTIPLE_FINGERS_DURING_ROLL:
										device.status = NBiometricStatus.BAD_OBJECT;
										break;
									case SPOOF_DETECTED:
										device.status = NBiometricStatus.SPOOF_DETECTED;
										break;
									case INCORRECT_FINGERS:
										device.status = NBiometricStatus.WRONG_HAND;
										break;
									default:
										device.status = NBiometricStatus.OK;
										break;
								}
							}
						}
					}

					@Override
					public void deviceAcquisitionBegun(final IBScanDevice scanDevice, final ImageType imageType_) {
					}

					@Override
					public void deviceAcquisitionCompleted(final IBScanDevice scanDevice, final ImageType imageType_) {
					}

					@Override
					public void devicePlatenStateChanged(final IBScanDevice scanDevice, final PlatenState platenState) {
					}

					@Override
					public void deviceWarningReceived(final IBScanDevice scanDevice, final IBScanException warning) {
					}

					@Override
					public void devicePressedKeyButtons(final IBScanDevice scanDevice, final int pressedKeys) {
					}
				});
				// Reset after the listener is installed, so the loop starts from OBJECT_NOT_FOUND
				// whatever a previous capture left behind.
				device.status = NBiometricStatus.OBJECT_NOT_FOUND;
				// Each pass honours a cancel request, restarts acquisition if the library is idle
				// without an OK result, refreshes the LEDs on PID_KOJAK scanners, and then either
				// stops on a final status or sleeps 50 ms.
				while (true) {
					if (device.cancelCapturing) {
						device.status = NBiometricStatus.CANCELED;
						break;
					}
					// Whenever the library is idle and no OK result has arrived, acquisition
					// begins again at RESOLUTION_500 with the image type chosen above. A result
					// that was not OK is therefore retried with a fresh capture.
					if (!device.ibScanDevice.isCaptureActive() && device.status != NBiometricStatus.OK) {
						device.ibScanDevice.beginCaptureImage(imageType, ImageResolution.RESOLUTION_500, 3);
					}
					// LED feedback runs only on PID_KOJAK scanners. Plain captures light the
					// enroll bit of each listed finger while the status is not final and the other
					// bit once it is final; rolled captures send the fixed mask 16.
					if (getBiometricDeviceProductId(hDevice) == PID_KOJAK) {
						if (!impression.isRolled()) {
							LEDsStatus = 0;
							// Fingers whose attribute status is OBJECT_MISSING get no bit, and
							// existsLED filters out positions that are not single fingers.
							for (final NFAttributes att : attributeList) {
								final NFPosition tmp = att.getPosition();
								final NBiometricStatus stat = att.getStatus();
								if (existsLED(tmp)) {
									if (stat != NBiometricStatus.OBJECT_MISSING) {
										if (device.status.isFinal()) {
											LEDsStatus |= mapLEDs(tmp, false);
										} else {
											LEDsStatus |= mapLEDs(tmp, true);
										}
									}
								}
							}
							device.ibScanDevice.setLEDs(LEDsStatus);
						} else {
							device.ibScanDevice.setLEDs(16L);
						}
					}

					// Polling at 50 ms is the only wait, and an interrupt during the sleep is
					// ignored so the loop carries on.
					if (device.status.isFinal()) {
						break;
					} else {
						try {
							Thread.sleep(50);
						} catch (final InterruptedException ignored) {
						}
					}
				}
			} catch (final IBScanException e) {
				// Library errors from the begin, active-check and LED calls go through check, and
				// the finally block still reports whatever status the device held.
				check(e);
			} finally {
				// finishCapture resets the device status, so the result is taken first
				status = device.status;
				// A result that is not OK discards any preview image. For an OK result,
				// NObject.ref is called on the image handle before it is handed out, because
				// finishCapture then drops the device's own field.
				if (status != NBiometricStatus.OK) {
					device.image = null;
				} else {
					NObject.ref(device.image.getHandle());
				}
				pImage[0] = device.image;
				finishCapture(device);
			}
			return status;
		}
	}

	/**
	 * Runs when the framework frees a device: a capture matching the device's stored capture
	 * parameter is canceled first, then the library device is closed if it was ever opened.
	 */
	@Override
	protected void free(final NDMDevice value) {

		if (value == null)
			throw new NullPointerException("value");
		final NDMIntegratedBiometricsDevice device = (NDMIntegratedBiometricsDevice) value;
		cancel(device, device.pCaptureParam);
		try {
			if (device.initialized) {
				device.ibScanDevice.close();
			}
		} catch (final IBScanException e) {
			check(e);
		}
	}

	/**
	 * hasPalm is true only for PID_MANNIX, so that is the only model that adds PALM.
	 */
	@Override
	public EnumSet<NBiometricType> getBiometricDeviceBiometricType(final Pointer hDevice) {

		return (NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class).hasPalm) ? EnumSet.of(NBiometricType.FINGER, NBiometricType.PALM) : EnumSet
				.of(NBiometricType.FINGER);
	}

	/**
	 * The USB product id read when the device object was created; captureFScanner compares it with
	 * PID_KOJAK on every loop pass.
	 */
	@Override
	public int getBiometricDeviceProductId(final Pointer hDevice) {

		return NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class).productId;
	}

	@Override
	public boolean getBiometricDeviceSpoofDetection(final Pointer hDevice) {

		return NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class).spoofEnabled;
	}

	@Override
	public int getBiometricDeviceVendorId(final Pointer hDevice) {

		return NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class).vendorId;
	}

	@Override
	protected int getComponentVersionMajor() {

		return COMPONENT_VERSION_MAJOR;
	}

	@Override
	protected int getComponentVersionMinor() {

		return COMPONENT_VERSION_MINOR;
	}

	/**
	 * Joins the make string and the model with a space, so a PID_WATSON scanner shows as the make
	 * followed by "Watson".
	 */
	@Override
	public String getDeviceDisplayName(final Pointer hDevice) {

		return String.format("%s %s", NDM_INTEGRATED_BIOMETRICS_MAKE, getDeviceModelInternal(NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class)));
	}

	/**
	 * deviceId is the Android USB device id, so two scanners of the same model get distinct
	 * strings, such as the make, "Columbo" and "#1003".
	 */
	@Override
	public String getDeviceId(final Pointer hDevice) {

		final NDMIntegratedBiometricsDevice device = NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class);
		return String.format("%s %s #%d", NDM_INTEGRATED_BIOMETRICS_MAKE, getDeviceModelInternal(device), device.deviceId);
	}

	@Override
	public String getDeviceMake(final Pointer hDevice) {

		return NDM_INTEGRATED_BIOMETRICS_MAKE;
	}

	@Override
	public String getDeviceModel(final Pointer hDevice) {

		return getDeviceModelInternal(NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class));
	}

	/**
	 * Null until init has opened the device and the library returned a description for index 0.
	 */
	@Override
	public String getDeviceSerialNumber(final Pointer hDevice) {

		return NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class).getSerialNumber();
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(final Pointer hDevice) {

		return NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class).hasPalm ? EnumSet.of(NDeviceType.FINGER_SCANNER, NDeviceType.PALM_SCANNER) : EnumSet
				.of(NDeviceType.FINGER_SCANNER);
	}

	/**
	 * Impression types come from the static product-id table, not from a query to the connected
	 * hardware.
	 */
	@Override
	public NFImpressionType[] getFScannerSupportedImpressionTypes(final Pointer hDevice) {

		final NDMIntegratedBiometricsDevice device = NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class);
		return IBScanDeviceDescription.getSupportedImpressionTypesOf(device.deviceDescription);
	}

	@Override
	public NFPosition[] getFScannerSupportedPositions(final Pointer hDevice) {

		final NDMIntegratedBiometricsDevice device = NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class);
		return IBScanDeviceDescription.getSupportedPositionsOf(device.deviceDescription);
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

	/**
	 * Module-wide set; each device reports palm support only for PID_MANNIX, through
	 * getDeviceType.
	 */
	@Override
	public EnumSet<NDeviceType> getSupportedDeviceTypes() {

		return EnumSet.of(NDeviceType.FINGER_SCANNER, NDeviceType.PALM_SCANNER);
	}

	/**
	 * Opens the device on first use, because ibScanDevice is only set by init. Any library error
	 * while reading the property yields false, and support means the property reads exactly
	 * "TRUE".
	 */
	@Override
	public boolean isBiometricDeviceSpoofDetectionSupported(final Pointer hDevice) {

		final NDMIntegratedBiometricsDevice device = NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class);
		if (!device.initialized) {
			init(device);
		}
		try {
			return device.ibScanDevice.getProperty(IBScanDevice.PropertyId.IS_SPOOF_SUPPORTED).equals("TRUE");
		} catch (final IBScanException e) {
		}
		return false;
	}

	/**
	 * Requires NCore.setContext to have been called first. It takes the library instance for that
	 * context and refreshes the module's device list whenever the library reports a scanner
	 * attached or detached, and once right away so scanners already connected are listed.
	 */
	@Override
	protected void plugInternal(final String args) {

		if (NCore.getContext() == null) {
			throw new NullPointerException("Android context is not set. Use NCore.setContext()");
		}
		ibScanLib = IBScan.getInstance(NCore.getContext());
		ibScanLib.setScanListener(new IBScanListener() {

			@Override
			public void scanDeviceCountChanged(final int deviceCount) {
			}

			@Override
			public void scanDeviceInitProgress(final int deviceIndex, final int progress) {
			}

			@Override
			public void scanDeviceOpenComplete(final int deviceIndex, final IBScanDevice ibScanDevice, final IBScanException e) {
			}

			@Override
			public void scanDevicePermissionGranted(final int deviceIndex, final boolean granted) {
			}

			@Override
			public void scanDeviceAttached(final int arg0) {

				updateDeviceList();
			}

			@Override
			public void scanDeviceDetached(final int arg0) {

				updateDeviceList();
			}
		});
		updateDeviceList();
	}

	@Override
	public void setBiometricDeviceSpoofDetection(final Pointer hDevice, final boolean enable, final Pointer pEnableParam) {

		NDMDevice.fromHandle(hDevice, NDMIntegratedBiometricsDevice.class).spoofEnabled = enable;
	}

	/**
	 * Detaches the context and the listener from the library instance and drops the reference, so
	 * this module's attach and detach handlers are no longer registered.
	 */
	@Override
	protected void unplugInternal() {

		if (ibScanLib != null) {
			ibScanLib.setContext(null);
			ibScanLib.setScanListener(null);
			ibScanLib = null;
		}
	}

	/**
	 * While a capture runs, the current list is returned unchanged, so a device in use is neither
	 * replaced nor dropped. Otherwise each USB device the library recognises is listed. Permission
	 * is requested for devices that lack it, but they are listed anyway. An existing device object
	 * with the same USB device id is reused, so its handle and open state survive a refresh, and
	 * devices no longer attached are left out of the returned list.
	 */
	@Override
	public List<NDMDevice> updateDeviceListInternal() {

		final List<NDMDevice> list = new ArrayList<NDMDevice>();
		if (isCapturing) {
			return getDevices();
		}
		// UsbManager.getDeviceList covers every attached USB device, and IBScan.isScanDevice keeps
		// only the scanners the library handles.
		final UsbManager usbManager = (UsbManager) NCore.getContext().getSystemService(Context.USB_SERVICE);

		for (final UsbDevice usbDevice : usbManager.getDeviceList().values()) {
			if (!IBScan.isScanDevice(usbDevice))
				continue;

			if (!usbManager.hasPermission(usbDevice)) {
				ibScanLib.requestPermission(usbDevice.getDeviceId());
			}
			boolean found = false;
			// Linear search over the previous list, matched by Android USB device id rather than
			// by product id, so two identical models stay separate.
			for (final NDMDevice device : getDevices()) {
				if (device instanceof NDMIntegratedBiometricsDevice) {
					if (((NDMIntegratedBiometricsDevice) device).deviceId == usbDevice.getDeviceId()) {
						found = true;
						list.add(device);
						break;
					}
				}
			}
			if (!found) {
				list.add(new NDMIntegratedBiometricsDevice(usbDevice));
			}
		}
		return list;
	}

	// ===========================================================
	// Private types
	// ===========================================================
	private static enum IBScanDeviceDescription implements NEnum {

		/**
		 * Static table from USB product id to model name and capabilities. Revision variants share
		 * a model name: PID_WATSON and PID_WATSON_REV1 both report "Watson".
		 */
		UNKNOWN(PID_UNKNOWN, "Unknown"), CURVE(PID_CURVE, "Curve"), WATSON(PID_WATSON, "Watson"), WATSON_REV1(PID_WATSON_REV1, "Watson"), SHERLOCK(
				PID_SHERLOCK, "Sherlock"), WATSON_MINI(PID_WATSON_MINI, "Watson Mini"), WATSON_MINI_REV1(PID_WATSON_MINI_REV1, "Watson Mini"), COLUMBO(
				PID_COLUMBO, "Columbo"), COLUMBO_REV1(PID_COLUMBO_REV1, "Columbo"), HOLMES(PID_HOLMES, "Holmes"), KOJAK(PID_KOJAK, "Kojak"), FIVE0(
				PID_FIVE0, "FIVE-0"), DANNO(PID_DANNO, "Danno"), COLUMBO_MINI(PID_COLUMBO_MINI, "Columbo Mini"), MANNIX(PID_MANNIX, "Mannix");

		private static final Map<Integer, IBScanDeviceDescription> lookup = NTypes.getEnumMap(IBScanDeviceDescription.class);

		/**
		 * Any exception thrown by the lookup is swallowed, and UNKNOWN is returned instead.
		 */
		public static IBScanDeviceDescription get(final int productId) {

			IBScanDeviceDescription device = UNKNOWN;
			try {
				device = NTypes.getEnum(productId, lookup);
			} catch (final Exception e) {
			}
			return device;
		}

		private final int productId;
		private final String model;

		private IBScanDeviceDescription(final int productId, final String model) {

			this.productId = productId;
			this.model = model;
		}

		static int getProductId(final IBScanDeviceDescription device) {

			return device.productId;
		}

		static NFImpressionType[] getSupportedImpressionTypesOf(final IBScanDeviceDescription device) {

			return device.getSupportedImpressionTypes();
		}

		static NFPosition[] getSupportedPositionsOf(final IBScanDeviceDescription device) {

			return device.getSupportedPositions();
		}

		/**
		 * Every model supports plain live scan. PID_MANNIX adds rolled and palm, while the four
		 * PID_WATSON ids, PID_SHERLOCK, PID_KOJAK and PID_FIVE0 add rolled only.
		 */
		private NFImpressionType[] getSupportedImpressionTypes() {

			NFImpressionType[] impressionTypes = new NFImpressionType[] { NFImpressionType.LIVE_SCAN_PLAIN };
			switch (productId) {
				case PID_MANNIX:
					impressionTypes = new NFImpressionType[] { NFImpressionType.LIVE_SCAN_PLAIN, NFImpressionType.LIVE_SCAN_ROLLED,
							NFImpressionType.LIVE_SCAN_PALM };
					break;
				case PID_WATSON:
				case PID_WATSON_MINI:
				case PID_WATSON_MINI_REV1:
				case PID_WATSON_REV1:
				case PID_SHERLOCK:
				case PID_KOJAK:
				case PID_FIVE0:
					impressionTypes = new NFImpressionType[] { NFImpressionType.LIVE_SCAN_PLAIN, NFImpressionType.LIVE_SCAN_ROLLED };
					break;
				default:
					break;
			}

			return impressionTypes;
		}

		/**
		 * The default is NFPosition.UNKNOWN alone. The four PID_WATSON ids and PID_SHERLOCK add
		 * UNKNOWN_TWO_FINGERS, PID_KOJAK and PID_FIVE0 list one- to four-finger combinations and
		 * every named finger, and PID_MANNIX adds the six palm positions on top of that list.
		 */
		private NFPosition[] getSupportedPositions() {

			NFPosition[] positions = new NFPosition[] { NFPosition.UNKNOWN };
			switch (productId) {

				case PID_WATSON:
				case PID_WATSON_MINI:
				case PID_WATSON_MINI_REV1:
				case PID_WATSON_REV1:
				case PID_SHERLOCK:
					positions = new NFPosition[] { NFPosition.UNKNOWN, NFPosition.UNKNOWN_TWO_FINGERS };
					break;
				case PID_KOJAK:
				case PID_FIVE0:
					positions = new NFPosition[] { NFPosition.UNKNOWN, NFPosition.UNKNOWN_TWO_FINGERS, NFPosition.UNKNOWN_THREE_FINGERS,
							NFPosition.UNKNOWN_FOUR_FINGERS, NFPosition.PLAIN_THUMBS, NFPosition.RIGHT_INDEX_MIDDLE_FINGERS, NFPosition.RIGHT_MIDDLE_RING_FINGERS,
							NFPosition.RIGHT_RING_LITTLE_FINGERS, NFPosition.LEFT_INDEX_MIDDLE_FINGERS, NFPosition.LEFT_MIDDLE_RING_FINGERS,
							NFPosition.LEFT_RING_LITTLE_FINGERS, NFPosition.RIGHT_INDEX_LEFT_INDEX_FINGERS, NFPosition.RIGHT_INDEX_MIDDLE_RING_FINGERS,
							NFPosition.RIGHT_MIDDLE_RING_LITTLE_FINGERS, NFPosition.LEFT_INDEX_MIDDLE_RING_FINGERS, NFPosition.LEFT_MIDDLE_RING_LITTLE_FINGERS,
							NFPosition.RIGHT_THUMB, NFPosition.RIGHT_INDEX_FINGER, NFPosition.RIGHT_MIDDLE_FINGER, NFPosition.RIGHT_RING_FINGER,
							NFPosition.RIGHT_LITTLE_FINGER, NFPosition.LEFT_THUMB, NFPosition.LEFT_INDEX_FINGER, NFPosition.LEFT_MIDDLE_FINGER,
							NFPosition.LEFT_RING_FINGER, NFPosition.LEFT_LITTLE_FINGER, NFPosition.PLAIN_LEFT_FOUR_FINGERS, NFPosition.PLAIN_RIGHT_FOUR_FINGERS };
					break;
				case PID_MANNIX:
					positions = new NFPosition[] { NFPosition.UNKNOWN, NFPosition.UNKNOWN_TWO_FINGERS, NFPosition.UNKNOWN_THREE_FINGERS,
							NFPosition.UNKNOWN_FOUR_FINGERS, NFPosition.PLAIN_THUMBS, NFPosition.RIGHT_INDEX_MIDDLE_FINGERS, NFPosition.RIGHT_MIDDLE_RING_FINGERS,
							NFPosition.RIGHT_RING_LITTLE_FINGERS, NFPosition.LEFT_INDEX_MIDDLE_FINGERS, NFPosition.LEFT_MIDDLE_RING_FINGERS,
							NFPosition.LEFT_RING_LITTLE_FINGERS, NFPosition.RIGHT_INDEX_LEFT_INDEX_FINGERS, NFPosition.RIGHT_INDEX_MIDDLE_RING_FINGERS,
							NFPosition.RIGHT_MIDDLE_RING_LITTLE_FINGERS, NFPosition.LEFT_INDEX_MIDDLE_RING_FINGERS, NFPosition.LEFT_MIDDLE_RING_LITTLE_FINGERS,
							NFPosition.RIGHT_THUMB, NFPosition.RIGHT_INDEX_FINGER, NFPosition.RIGHT_MIDDLE_FINGER, NFPosition.RIGHT_RING_FINGER,
							NFPosition.RIGHT_LITTLE_FINGER, NFPosition.LEFT_THUMB, NFPosition.LEFT_INDEX_FINGER, NFPosition.LEFT_MIDDLE_FINGER,
							NFPosition.LEFT_RING_FINGER, NFPosition.LEFT_LITTLE_FINGER, NFPosition.PLAIN_LEFT_FOUR_FINGERS, NFPosition.PLAIN_RIGHT_FOUR_FINGERS,
							NFPosition.RIGHT_WRITERS_PALM, NFPosition.LEFT_WRITERS_PALM, NFPosition.RIGHT_UPPER_PALM, NFPosition.LEFT_UPPER_PALM,
							NFPosition.RIGHT_LOWER_PALM, NFPosition.LEFT_LOWER_PALM };
					break;
				default:
					break;
			}

			return positions;
		}

		public String getModel() {

			return model;
		}

		/**
		 * Exposes productId as the NEnum value of each entry.
		 */
		@Override
		public int getValue() {

			return productId;
		}
	}

	/**
	 * Per-scanner state: a fixed identity read from the UsbDevice at construction, plus mutable
	 * capture state shared by captureFScanner, its listener callbacks and cancel.
	 */
	private final class NDMIntegratedBiometricsDevice extends NDMDevice {

		// ===========================================================
		// Private fields
		// ===========================================================
		private final int deviceId;
		private final int vendorId;
		private final int productId;
		private final IBScanDeviceDescription deviceDescription;
		/**
		 * Lock held by captureFScanner for the whole capture; cancel synchronizes on it to wait
		 * for that capture to finish.
		 */
		private final Object captureEvent;
		private final boolean hasPalm;
		/**
		 * Read at the start of each capture and again in the result callback; changing it does not
		 * touch the hardware until the next capture.
		 */
		private boolean spoofEnabled;
		/**
		 * Null until init opens the device, and volatile because it is read outside captureEvent.
		 */
		private volatile IBScanDevice ibScanDevice;
		/**
		 * Set only after openDevice succeeds, and it guards every use of ibScanDevice in cancel,
		 * finishCapture and free.
		 */
		private boolean initialized;
		/**
		 * Parameter of the capture in progress, which cancel compares against. It is kept after
		 * the capture ends, so free compares against the last one.
		 */
		private Pointer pCaptureParam;
		/**
		 * Candidate result image, written by the preview and result callbacks and cleared by
		 * finishCapture.
		 */
		private NImage image;
		/**
		 * Shared capture status: the callbacks write it, and the polling loop reads it to decide
		 * when to stop.
		 */
		private NBiometricStatus status;
		/**
		 * Raised by cancel and checked on each loop pass; volatile because it is written outside
		 * captureEvent.
		 */
		private volatile boolean cancelCapturing;
		/**
		 * Expected number of fingers in the frame for the current capture, set before the listener
		 * is installed.
		 */
		private int fpToScan;
		private String serialNumber;

		public String getSerialNumber() {

			return serialNumber;
		}

		public void setSerialNumber(final String serialNumber) {

			this.serialNumber = serialNumber;
		}

		// ===========================================================
		// Constructors
		// ===========================================================
		NDMIntegratedBiometricsDevice(final UsbDevice usbDevice) {

			// All identity comes from the UsbDevice, and updateDeviceListInternal matches later
			// refreshes on deviceId.
			deviceId = usbDevice.getDeviceId();
			vendorId = usbDevice.getVendorId();
			productId = usbDevice.getProductId();
			deviceDescription = IBScanDeviceDescription.get(productId);
			captureEvent = new Object();
			hasPalm = IBScanDeviceDescription.getProductId(deviceDescription) == PID_MANNIX;
		}

	}

}
