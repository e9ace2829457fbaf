/*
 * Connects a USB iris scanner driven by the IDDK library to the device-module framework. Plugging
 * in loads the IDDK API and builds the device list from scanned ids. A capture then opens the
 * device, initializes the camera, starts the capture, streams preview frames until the preview
 * callback reports a final status, and reads the result images. One shared module instance keeps
 * an isCapturing flag, which allows only one capture at a time and freezes device list updates.
 * IDDK result codes become messages and exception types, are stored as the last error, and are
 * then checked.
 */
package com.pelnenor.devices.irisscanners.evbefen.iddk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.evbefen.iddk.android.HIRICAMM;
import com.evbefen.iddk.android.Iddk2000Apis;
import com.evbefen.iddk.android.IddkCaptureMode;
import com.evbefen.iddk.android.IddkCaptureOperationMode;
import com.evbefen.iddk.android.IddkCaptureStatus;
import com.evbefen.iddk.android.IddkEyeSubType;
import com.evbefen.iddk.android.IddkImage;
import com.evbefen.iddk.android.IddkImageFormat;
import com.evbefen.iddk.android.IddkImageKind;
import com.evbefen.iddk.android.IddkInteger;
import com.evbefen.iddk.android.IddkQualityMode;
import com.evbefen.iddk.android.IddkResult;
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

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public final class NDMEvbeFenIriShield extends NDMModuleV1Impl {


	private static final String MODULE_NAME = "NdmEvbeFenIriShield";
	private static final String MODULE_COPYRIGHT_YEARS = "2013-2025";
	private static final int MODULE_VERSION_BUILD = 0;
	private static final int MODULE_VERSION_REVISION = 0;
	private static final int COMPONENT_VERSION_MAJOR = 2025;
	private static final int COMPONENT_VERSION_MINOR = 1;
	private static final String TAG = "NDMEvbeFenIriShield";

	private static final String PLUGIN_COMPONENT_CATEGORY = "Iris Scanner";
	private static final String PLUGIN_NAME = "EvbeFen IriShield";

	private static final String NDM_IRI_TECH_MAKE = "EvbeFen";
	
	/**
	 * Of the two accepted product ids, only the 2121U id is treated as a binocular scanner by
	 * isBinocular.
	 */
	private static final int NDM_IRI_TECH_IRI_SHIELD_MK_2120U_PID = 0xF001;
	private static final int NDM_IRI_TECH_IRI_SHIELD_BK_2121U_PID = 0xF005;

	/**
	 * These fixed settings are passed unchanged to startCapture (capture, quality and operation
	 * mode, frame count) and to getResultImage (image kind and format).
	 */
	private static final IddkCaptureMode CAPTURE_MODE = new IddkCaptureMode(2);
	private static final IddkQualityMode QUALITY_MODE = new IddkQualityMode(1);
	private static final IddkCaptureOperationMode CAPTURE_OPERATION_MODE = new IddkCaptureOperationMode(1);
	private static final IddkImageKind IMAGE_KIND = new IddkImageKind(1);
	private static final IddkImageFormat IMAGE_FORMAT = new IddkImageFormat(2);
	private static final int REQUIRED_NUMBER_OF_FRAMES = 3;

	/**
	 * Created lazily by moduleOf and shared by every caller.
	 */
	private static NDMEvbeFenIriShield instance;

	/**
	 * Set under the module monitor when a capture starts and cleared by finishCapture. It is
	 * volatile so that cancel and updateDeviceListInternal, running on other threads, see the
	 * current value.
	 */
	private volatile boolean isCapturing;
	/**
	 * Null until plugInternal runs and again after unplugInternal, so capture and device listing
	 * work only while the module is plugged.
	 */
	private Iddk2000Apis iddkApi;

	private NDMEvbeFenIriShield() {
		isCapturing = false;
		iddkApi = null;
	}

	/**
	 * Acts only if a capture is running and the given parameter is the one that capture stored on
	 * the device. Setting the flag makes the capture loop report CANCELED on its next pass.
	 * Entering the block then waits until the capture method releases captureEvent, meaning it has
	 * returned, and the flag is reset so the next capture does not start already cancelled.
	 */
	private void cancel(NDMEvbeFenIriShieldDevice scanner, Pointer pCaptureParam) {
		if (isCapturing && pCaptureParam != null && pCaptureParam.equals(scanner.pCaptureParam)) {
			scanner.cancelCapturing = true;
			synchronized (scanner.captureEvent) {
				scanner.cancelCapturing = false;
			}
		}
	}

	/**
	 * A zero result means success; any other code is recorded by setError and passed to
	 * NResult.check.
	 */
	private static void check(IddkResult result) {
		if (result.getValue() != 0) {
			NResult.check(setError(result));
		}
	}

	/**
	 * Clears the module-wide capture flag so that another capture and device list updates can
	 * proceed again.
	 */
	private void finishCapture(NDMEvbeFenIriShieldDevice scanner) {
		if (scanner == null) {
			throw new NullPointerException("device");
		}
		isCapturing = false;
	}

	/**
	 * Turns an IDDK result code into readable text; for example 15 gives "Invalid parameters.".
	 * Codes not listed fall to a generic message.
	 */
	private static String getErrorMessage(IddkResult result) {
		switch (result.getValue()) {
			case 12289:
				return "The camera has not been initialized yet.";
			case 12290:
				return "The device cannot access to its iris camera(s).";
			case 12291:
				return "The capture process fails to start/stop.";
			case 12292:
				return "Quality Measurement module has not been initialized yet.";
			case 12293:
				return "There is no iris frame available.";
			case 12294:
				return "No qualified frame found.";
			case 12295:
				return "The image for the right eye is unqualified.";
			case 12296:
				return "The image for the left eye is unqualified.";
			case 12297:
				return "Image compression failed.";
			case 255:
				return "Unexpected error.";
			case 1:
				return "The function failed.";
			case 4351:
				return "The device encounters an unexpected exception.";
			case 2:
				return "No device can be found.";
			case 3:
				return "The device cannot be opened or cannot be configured after successfully opened.";
			case 4:
				return "Device is not open.";
			case 5:
				return "Device has already been open.";
			case 6:
				return "Device cannot be accessed. Maybe it is occupied by another process.";
			case 7:
				return "A device cannot be opened since the specified number of open devices exceeds the maximum allowed limit.";
			case 8:
				return "The device cannot be accessed or it fails to perform an IO operation.";
			case 9:
				return "An IO takes longer than a pre-defined timeout value.";
			case 10:
				return "The IO data received from device is invalid or different from the expected data. Maybe there is some data corruption or unsynchronization between the device and the host system.";
			case 11:
				return "A specific image format is not supported.";
			case 12:
				return "The library cannot allocate memory.";
			case 13:
				return "A memory area is invalid or corrupted.";
			case 14:
				return "Invalid deviceHandle value.";
			case 15:
				return "Invalid parameters.";
			case 16:
				return "The device fails to be authenticated.";
			case 17:
				return "The minimum required buffer needed for a specific function is not available.";
			case 18:
				return "There is an incompatible version.";
			case 19:
				return "The thread fails to be created.";
			case 20:
				return "The specific command is unsupported.";
			case 21:
				return "The image is corrupted.";
			case 22:
				return "The eye subtype is not correct.";
			case 23:
				return "Unrecognized device.";
			case 4097:
				return "The device is out of memory.";
			case 4098:
				return "The device does not have enough memory for the requested function.";
			case 4099:
				return "The minimum required buffer needed for the requested function is not available.";
			case 4100:
				return "The license is invalid.";
			case 4101:
				return "The device cannot access its peripheral.";
			case 4102:
				return "The device cannot find a specific library module.";
			case 4103:
				return "The device cannot find a specific process.";
			case 4104:
				return "Invalid data format.";
			case 4105:
				return "The function is disabled by an administrator.";
			case 4106:
				return "The device is locked by an administrator. All functions except capture-related ones are enabled.";
			case 4107:
				return "The device cannot perform the requested function because it is busy with capturing process. Some functions are allowed only when there is no capturing process going on.";
			case 8208:
				return "The function requires Superuser's or Administrator's privileges.";
			case 8193:
				return "A specific cryptography function fails to be performed.";
			case 8194:
				return "The security module fails to be initialized.";
			case 8195:
				return "Cryptography password does not match.";
			case 8196:
				return "Bad cryptography data length.";
			case 8197:
				return "Bad cryptography data.";
			case 8198:
				return "Bad cryptography algorithm.";
			case 8199:
				return "Bad cryptography key.";
			case 8200:
				return "Bad signature.";
			case 8201:
				return "Encryption error.";
			case 8202:
				return "Decryption error.";
			case 8203:
				return "Key import error.";
			case 8204:
				return "Key export error.";
			case 8205:
				return "Key generation error.";
			case 8206:
				return "Hashing error.";
			case 8207:
				return "Signing error.";
			default:
				return "Unknown IDDK error occured";
		}
	}

	/**
	 * Gives the device class access to the USB check, so the constructor can pick the supported
	 * positions.
	 */
	static boolean isBinocularConnected() {
		return isBinocular();
	}

	/**
	 * Returns the first supported device in the iteration order of the USB manager's device map,
	 * or null if no supported device is attached.
	 */
	private static UsbDevice getEvbeFenUsbDevice() {
		UsbManager usbManager = (UsbManager) NCore.getContext().getSystemService(Context.USB_SERVICE);
		java.util.HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
		for (UsbDevice usbDevice : usbDevices.values()) {
			if (isDeviceSupported(usbDevice)) {
				return usbDevice;
			}
		}
		return null;
	}

	private static boolean isBinocular() {
		UsbDevice usbDevice = getEvbeFenUsbDevice();
		// False when no supported device is attached, because usbDevice is then null.
		return usbDevice != null && usbDevice.getProductId() == NDM_IRI_TECH_IRI_SHIELD_BK_2121U_PID;
	}

	private static boolean isDeviceSupported(UsbDevice usbDevice) {
		// A device is accepted only if it has this vendor id and one of the two product ids
		// declared above.
		return (usbDevice.getVendorId() == 0x1F63) && ((usbDevice.getProductId() == NDM_IRI_TECH_IRI_SHIELD_BK_2121U_PID) || (usbDevice.getProductId() == NDM_IRI_TECH_IRI_SHIELD_MK_2120U_PID));
	}

	/**
	 * Synchronized on the class so that concurrent first calls cannot create two instances.
	 */
	public static synchronized NModule moduleOf() {
		if (instance == null) {
			instance = new NDMEvbeFenIriShield();
		}
		return instance.getModule();
	}

	// Maps an IDDK result code to a matching exception and stores it as the last error
	private static int setError(IddkResult result) {
		// Sorts codes into exception types: for example 15 becomes an IllegalArgumentException and
		// 6 an IOException, each with the text from getErrorMessage.
		Throwable throwable;
		switch (result.getValue()) {
			case 255:
			case 4351:
			case 1:
			case 2:
			case 3:
			case 7:
			case 13:
			case 16:
			case 18:
			case 19:
			case 23:
			case 4100:
			case 4102:
			case 4103:
			case 8194:
			case 12290:
			case 12291:
			case 12293:
			case 12294:
			case 12295:
			case 12296:
			case 12297:
				throwable = new Exception(getErrorMessage(result));
				break;
			case 4:
			case 5:
			case 4107:
			case 12289:
			case 12292:
				throwable = new IllegalStateException(getErrorMessage(result));
				break;
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 21:
			case 4101:
			case 4104:
				throwable = new IOException(getErrorMessage(result));
				break;
			case 12:
			case 4097:
			case 4098:
				throwable = new OutOfMemoryError(getErrorMessage(result));
				break;
			case 20:
				throwable = new UnsupportedOperationException(getErrorMessage(result));
				break;
			case 14:
			case 15:
			case 17:
			case 22:
			case 4099:
			case 8196:
			case 8197:
			case 8198:
			case 8199:
			case 8200:
				throwable = new IllegalArgumentException(getErrorMessage(result));
				break;
			case 4105:
			case 4106:
			case 8193:
			case 8195:
			case 8201:
			case 8202:
			case 8203:
			case 8204:
			case 8205:
			case 8206:
			case 8207:
			case 8208:
				throwable = new SecurityException(getErrorMessage(result));
				break;
			default:
				// Codes not listed are wrapped with the raw IDDK value, so that value is kept in
				// the stored error.
				throwable = new ExternalException(-90, result.getValue(), getErrorMessage(result), null);
				break;
		}

		// Stores the throwable as the last error and returns the code that check later passes to
		// NResult.check.
		return NError.setLast(throwable);
	}

	@Override
	public void cancelBiometricDevice(Pointer hDevice, Pointer pCaptureParam) {
		// Resolves the handle to this module's device type and delegates, so only a capture
		// started with the same pCaptureParam is cancelled.
		cancel(NDMDevice.fromHandle(hDevice, NDMEvbeFenIriShieldDevice.class), pCaptureParam);
	}

	@Override
	public NBiometricStatus captureIrisScanner(Pointer hDevice, NObject ngClass, NEPosition position, NEPosition[] availableParts, boolean auto, int timeout, NEAttributes[] attributes, NImage[] images, int dummy1, IntByReference imageCount, NDMInterfaceV1.IrisScannerPreview previewCallback, Pointer pCaptureParam) {

		NDMEvbeFenIriShieldDevice device = NDMDevice.fromHandle(hDevice, NDMEvbeFenIriShieldDevice.class);
		NBiometricStatus status = NBiometricStatus.NONE;
		boolean deviceOpenened = false;
		boolean cameraInitialized = false;
		boolean captureStarted = false;
		NImage[] tmpImages = null;
		// Only automatic capture is supported, so the request is rejected before any state
		// changes.
		if (!auto) {
			throw new UnsupportedOperationException("Module does not support non-automatic capturing");
		}
		// The test and set run under the module monitor, so two concurrent captures cannot both
		// pass the check.
		synchronized (this) {
			if (isCapturing) {
				throw new IllegalStateException("Scanner is already capturing");
			}
			isCapturing = true;
		}
		// The lock is held until the method returns, which is what cancel and free wait on.
		synchronized (device.captureEvent) {
			int eyeSubtype = 0;
			try {
				isCapturing = true;
				device.pCaptureParam = pCaptureParam;
				UsbDevice usbDevice = getEvbeFenUsbDevice();
				if (!requestPermissionAndWait(usbDevice)) {
					throw new IllegalStateException("Permissions were not granted");
				}

				// A single LEFT position maps to eye subtype 2 and a single RIGHT to 1; any other
				// single position leaves 0. With two positions the subtype is 3, and attributes
				// get image index 1 for LEFT and 0 for RIGHT or UNKNOWN.
				NEPosition[] availablePositions = position.getAvailableParts(availableParts);
				switch (availablePositions.length) {
					case 1:
						switch (availablePositions[0]) {
							case LEFT:
								eyeSubtype = 2;
								break;
							case RIGHT:
								eyeSubtype = 1;
								break;
						}
						break;
					case 2:
						eyeSubtype = 3;
						for (NEAttributes attrs : attributes) {
							switch (attrs.getPosition()) {
								case LEFT:
									attrs.setImageIndex(1);
									break;
								case RIGHT:
								case UNKNOWN:
									attrs.setImageIndex(0);
									break;
							}
						}
						break;
					default:
						throw new UnsupportedOperationException();
				}
				// The dummy1 argument must equal the number of resolved positions, since one image
				// slot is filled per position.
				if (availablePositions.length != dummy1) {
					throw new IllegalArgumentException("Invalid length of images");
				}
				tmpImages = new NImage[availablePositions.length];
				// Open, camera init and start run in this order, and each flag is set only after
				// its step succeeds, so the finally block undoes only what actually happened.
				check(iddkApi.openDevice(device.deviceId, device.deviceHandle));
				deviceOpenened = true;
				check(iddkApi.initCamera(device.deviceHandle, null, null));
				cameraInitialized = true;
				check(iddkApi.startCapture(device.deviceHandle, CAPTURE_MODE ,
						REQUIRED_NUMBER_OF_FRAMES, QUALITY_MODE, CAPTURE_OPERATION_MODE,
						new IddkEyeSubType(eyeSubtype), true, null));
				captureStarted = true;
				IddkCaptureStatus iddkCaptureStatus = new IddkCaptureStatus();
				ArrayList<IddkImage> arrImage = new ArrayList<IddkImage>();
				IddkInteger count = new IddkInteger();
				boolean stop = false;
				NBiometricStatus previewStatus = NBiometricStatus.NONE;
				// Each pass either reports cancellation or fetches a stream frame. Only the
				// callback's status, or the cancel status, can end the loop.
				while (!stop) {
					if (device.cancelCapturing) {
						previewStatus = NBiometricStatus.CANCELED;
					} else {
						// When no stream frame is returned, the capture status is fetched directly
						// so that the status mapping below stays current.
						if (iddkApi.getStreamImage(device.deviceHandle, arrImage, count, iddkCaptureStatus).intValue() != 0) {
							check(iddkApi.getCaptureStatus(device.deviceHandle, iddkCaptureStatus));
						}
						// Capture status 1 maps to OBJECT_NOT_FOUND, 2 to NONE, 3 to OK, 5 to
						// CANCELED, and anything else to BAD_OBJECT.
						status =
								iddkCaptureStatus.getValue() == 1 ? NBiometricStatus.OBJECT_NOT_FOUND :
										(iddkCaptureStatus.getValue() == 2 ? NBiometricStatus.NONE : (
												iddkCaptureStatus.getValue() == 3 ? NBiometricStatus.OK :
														(iddkCaptureStatus.getValue() == 5 ? NBiometricStatus.CANCELED :
																NBiometricStatus.BAD_OBJECT)));

						// Preview wrappers are replaced only when new frames arrived; otherwise
						// the callback sees the previous frames again. The old wrappers are
						// disposed first so that they are not leaked.
						if (count.getValue() > 0) {
							for (int p = 0; p < availablePositions.length; ++p) {
								if (tmpImages[p] != null) {
									tmpImages[p].dispose();
								}
							}
							for (int j = 0; j < availablePositions.length; ++j) {
								// This assumes the stream returned at least one frame per
								// requested position.
								IddkImage img = arrImage.get(j);
								tmpImages[j] = NImage.getWrapper(NPixelFormat.GRAYSCALE_8U, img.getImageWidth(), img.getImageHeight(), img.getImageWidth(), NBuffer.fromArray(img.getImageData()));
							}
						}

						// The callback gets the current frames and mapped status, and the status
						// it returns decides whether capturing continues.
						previewStatus = previewCallback.preview(device, ngClass, tmpImages, status, pCaptureParam);
					}
					if (previewStatus.isFinal()) {
						stop = true;
						int resultCount = 0;
						// Result images are fetched only for OK; for any other final status
						// imageCount is set to zero.
						if (previewStatus == NBiometricStatus.OK) {
							ArrayList<IddkImage> rsltImages = new ArrayList<IddkImage>();
							IddkInteger rsltimageCount = new IddkInteger();
							IddkResult res = iddkApi.getResultImage(device.deviceHandle, IMAGE_KIND, IMAGE_FORMAT, (byte) 1, rsltImages, rsltimageCount);
							if (res.getValue() != 0) {
								// An unqualified image for one eye is not treated as an error
								if (res.getValue() != 12296 && res.getValue() != 12295) {
									NResult.check(setError(res));
								}
							}
							// With two positions, fewer than two result images is rejected.
							if (rsltimageCount.getValue() < availablePositions.length) {
								throw new IllegalArgumentException("Invalid eye subtype count");
							}
							// For LEFT the image is read from index 1, the slot that LEFT
							// attributes get in the two-eye case.
							if (position == NEPosition.LEFT) {
								IddkImage img = rsltImages.get(1);
								images[0] = NImage.fromData(NPixelFormat.GRAYSCALE_8U, img.getImageWidth(), img.getImageHeight(), img.getImageWidth(), img.getImageWidth(), ByteBuffer.wrap(img.getImageData()));
								NObject.ref(images[0].getHandle());
								resultCount = 1;
							} else {
								for (int j = 0; j < availablePositions.length; ++j) {
									IddkImage img = rsltImages.get(j);
									// If a result image has no data, the last preview frame is
									// handed over instead. Nulling its slot keeps the finally
									// block from disposing an image the caller now owns.
									if (img.getImageData() == null) {
										images[j] = tmpImages[j];
										tmpImages[j] = null;
									} else {
										images[j] = NImage.fromData(NPixelFormat.GRAYSCALE_8U, img.getImageWidth(), img.getImageHeight(), img.getImageWidth(), img.getImageWidth(), ByteBuffer.wrap(img.getImageData()));
									}
									// Each returned image gets an extra reference, since the
									// caller keeps it after this method returns.
									NObject.ref(images[j].getHandle());
									resultCount++;
								}
							}
						}
						imageCount.setValue(resultCount);
					}
				}

				return previewStatus;
			} finally {
				// Cleanup runs on every exit path. Preview wrappers are disposed first, then
				// capture, camera and device are shut down in the reverse order of setup.
				if (tmpImages != null) {
					for (NImage image : tmpImages) {
						if (image != null) {
							image.dispose();
						}
					}
				}
				if (captureStarted) {
					iddkApi.stopCapture(device.deviceHandle);
				}
				if (cameraInitialized) {
					iddkApi.deinitCamera(device.deviceHandle);
				}
				if (deviceOpenened) {
					iddkApi.closeDevice(device.deviceHandle);
				}
				// Called last so that a new capture cannot begin while the device is still being
				// closed.
				finishCapture(device);
			}
		}
	}

	@Override
	protected void free(NDMDevice scanner) {
		// Freeing a device cancels its running capture, if any, and waits for it to end before
		// returning.
		if (scanner == null) {
			throw new NullPointerException("value");
		}

		NDMEvbeFenIriShieldDevice d = (NDMEvbeFenIriShieldDevice) scanner;
		cancel(d, d.pCaptureParam);
	}

	@Override
	public EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer hDevice) {
		return EnumSet.of(NBiometricType.IRIS);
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
		// For example, device id "X" gives "EvbeFen X". getDeviceId uses the same format.
		return String.format("%s %s", NDM_IRI_TECH_MAKE, NDMDevice.fromHandle(hDevice, NDMEvbeFenIriShieldDevice.class).deviceId);
	}

	@Override
	public String getDeviceId(Pointer hDevice) {
		return String.format("%s %s", NDM_IRI_TECH_MAKE, NDMDevice.fromHandle(hDevice, NDMEvbeFenIriShieldDevice.class).deviceId);
	}

	@Override
	public String getDeviceMake(Pointer hDevice) {
		return NDM_IRI_TECH_MAKE;
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer hDevice) {
		return EnumSet.of(NDeviceType.IRIS_SCANNER);
	}

	@Override
	public NEPosition[] getIrisScannerSupportedPositions(Pointer hDevice) {
		// Fixed when the device object was constructed.
		return NDMDevice.fromHandle(hDevice, NDMEvbeFenIriShieldDevice.class).supportedPositions;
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

	/**
	 * The Android context is needed both to get the IDDK API and later to reach the USB service.
	 */
	@Override
	protected void plugInternal(String arg0) {
		if (NCore.getContext() == null) {
			throw new NullPointerException("Android context is not set. Use NCore.setContext()");
		}
		iddkApi = Iddk2000Apis.getInstance(NCore.getContext());
		// Called after iddkApi is set, because the list update scans through it.
		updateDeviceList();
	}

	@Override
	protected void unplugInternal() {
		iddkApi = null;
	}

	@Override
	public List<NDMDevice> updateDeviceListInternal() {
		List<NDMDevice> list = new ArrayList<NDMDevice>();
		// No scan runs while a capture is in progress; the current device list is returned
		// unchanged.
		if (isCapturing) {
			list = getDevices();
		} else {
			ArrayList<String> deviceIdList = new ArrayList<String>();
			// A failed scan yields an empty list.
			if (iddkApi.scanDevices(deviceIdList).intValue() == 0) {
				for (String id : deviceIdList) {
					boolean contains = false;
					// An existing device object with the same id is reused, which keeps its handle
					// and capture state. Only new ids get new objects.
					for (NDMDevice device : getDevices()) {
						if (device instanceof NDMEvbeFenIriShieldDevice) {
							if (((NDMEvbeFenIriShieldDevice) device).deviceId.equals(id)) {
								list.add(device);
								contains = true;
								break;
							}
						}
					}
					if (!contains) {
						list.add(new NDMEvbeFenIriShieldDevice(id));
					}
				}
			}
		}
		return list;
	}


	/**
	 * Per-device state for one scanned id: the IDDK handle, the cancel handshake state and the
	 * supported eye positions.
	 */
	private final class NDMEvbeFenIriShieldDevice extends NDMDevice {
		/**
		 * Set by cancel and polled by the capture loop on every pass.
		 */
		private volatile boolean cancelCapturing;
		private final String deviceId;
		private final NEPosition[] supportedPositions;
		/**
		 * Monitor held by the capture for its whole duration; cancel enters it to wait until the
		 * capture has ended.
		 */
		private Object captureEvent;
		/**
		 * Passed to every IDDK call made for this device.
		 */
		private final HIRICAMM deviceHandle;
		/**
		 * Stored when a capture starts and compared by cancel to pick the capture to stop.
		 */
		private Pointer pCaptureParam;

		NDMEvbeFenIriShieldDevice(String deviceId) {
			super();
			this.deviceId = deviceId;
			deviceHandle = new HIRICAMM();
			// Positions depend on whether the first supported USB device found is the binocular
			// model, checked once here for any id. A binocular scanner offers LEFT, RIGHT and
			// BOTH, while any other offers only UNKNOWN.
			if (NDMEvbeFenIriShield.isBinocularConnected()) {
				supportedPositions = new NEPosition[]{NEPosition.LEFT, NEPosition.RIGHT, NEPosition.BOTH};
			} else {
				supportedPositions = new NEPosition[]{NEPosition.UNKNOWN};
			}
			captureEvent = new Object();
		}
	}

}
