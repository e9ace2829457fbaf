/*
 * Detects USB fingerprint scanners that the vendor library recognizes, and exposes them to the
 * device-manager framework as finger scanners. plugInternal loads the native libraries and creates
 * the shared USB host and scanner objects, then updateDeviceListInternal probes each new device
 * once for its compatibility byte. That byte later drives the model name, the impression types,
 * the positions and spoof support. captureFScanner opens device 0, polls frames into one image
 * buffer and passes each frame to the preview callback until it returns a final status. cancel and
 * free reach a running capture through the device's flags and its capture lock.
 */
package com.pelnenor.devices.fscanners.futronic;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.futronictech.Scanner;
import com.futronictech.UsbDeviceDataExchangeImpl;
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
import com.pelnenor.lang.ExternalException;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * The {@linkplain NDMModuleV1Impl module} used for detection of Futronic Finger scanners attached
 * via USB.
 *
 * <h3>Detection</h3>
 *
 * This module is able to detect Futronic scanners by their Vendor ID and Product ID.
 *
 */
public final class NDMFutronic extends NDMModuleV1Impl {

	private static final boolean DEBUG = false;
	private static final String TAG = NDMFutronic.class.getSimpleName();

	private static final int COMPONENT_VERSION_MAJOR = 2025;
	private static final int COMPONENT_VERSION_MINOR = 1;
	private static final String MODULE_COPYRIGHT_YEARS = "2013-2025";
	private static final String MODULE_NAME = "NdmFutronic";
	private static final int MODULE_VERSION_REVISION = 0;
	private static final int MODULE_VERSION_BUILD = 0;
	private static final String NDM_FUTRONIC_MAKE = "Futronic";
	private static final String PLUGIN_COMPONENT_CATEGORY = "Fingerprint Scanner";
	private static final String PLUGIN_NAME = "Futronic";
	/**
	 * Lazily created by moduleOf and then reused for the life of the process.
	 */
	private static NDMFutronic instance = null;
	/**
	 * Created in plugInternal and set to null in unplugInternal; every device of the module shares
	 * this USB host and scannerApi.
	 */
	private UsbDeviceDataExchangeImpl ftrUsbHost;
	private Scanner scannerApi;
	/**
	 * Module-wide option bits passed to SetOptions at each capture. Bit 0 is the spoof switch, so
	 * the setting applies to all devices at once. plugInternal resets it to 64.
	 */
	private int mOptionsFlag = 0;

	/**
	 * Per-device state, keyed by the USB device id, product id and vendor id; only
	 * updateDeviceListInternal creates it.
	 */
	private final class NDMFutronicDevice extends NDMDevice {

		private final int deviceId;
		private final int productId;
		private final int vendorId;
		private final float horzResolution;
		private final float vertResolution;		
		private final UsbDevice device;
        /**
         * Firmware code read by getDeviceCompatibility; it stays -1 if the version string was
         * null. getModel, the supported lists and spoof support are all switches over it.
         */
        private byte deviceCompatibility;
		/**
		 * Volatile because cancel reads these flags on a thread other than the capturing one.
		 */
		private volatile boolean isCapturing;
		private volatile boolean cancelCapturing;
		/**
		 * Parameter of the capture now running; cancel only acts when its argument equals this
		 * value.
		 */
		private Pointer pCaptureParam;
		/**
		 * Held by captureFScanner for the whole capture loop, so cancel can wait on it until the
		 * loop has ended.
		 */
		private Object captureEvent;
		/**
		 * Tells cancel whether a roll has to be aborted as well.
		 */
		private boolean isRolled;

		NDMFutronicDevice(final UsbDevice device) {
			this.device = device;
			deviceId = device.getDeviceId();
			horzResolution = 500f;
			vertResolution = 500f;
			productId = device.getProductId();
			vendorId = device.getVendorId();
            captureEvent = new Object();
            deviceCompatibility = -1;
		}

		/**
		 * Two devices are equal when the USB device id, product id and vendor id all match;
		 * hashCode mixes the same three fields, so the two stay consistent.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			NDMFutronicDevice other = (NDMFutronicDevice) obj;
			if (deviceId != other.deviceId) {
				return false;
			}
			if (productId != other.productId) {
				return false;
			}
			if (vendorId != other.vendorId) {
				return false;
			}
			return true;
		}

		/**
		 * Maps the compatibility byte to a model name. Codes 0, 1, 4 and 11 fall through to
		 * "FS80"; any code not listed, -1 included, gives "Unknown". For example, 13 gives "FS80H"
		 * and 3 gives "Unknown".
		 */
		private String getModel() {
            switch (deviceCompatibility) {
                case 0:
                case 1:
                case 4:
                    break;
                case 5:
                    return "FS88";
                case 6:
                    return "FS90";
                case 7:
                    return "FS50";
                case 8:
                    return "FS60";
                case 9:
                    return "FS25";
                case 10:
                    return "FS10";
                case 11:
                    break;
                case 12:
                    return "FS90";
                case 13:
                    return "FS80H";
                case 14:
                    return "FS88H";
                case 15:
                    return "FS64";
                case 16:
                    return "FS26E";
                case 17:
                    return "FS80HS";
                case 18:
                    return "FS26";
                case 19:
                    return "FS88HR";
                case 20:
                    return "FS26EU";
                case 21:
                    return "FS84D";
                case 22:
                    return "FFS26H";
                case 23:
                    return "FS80H";
                case 24:
                    return "FS64";
                default:
                    return "Unknown";
            }
            return "FS80";
        }

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + deviceId;
			result = prime * result + productId;
			result = prime * result + vendorId;
			return result;
		}

		/**
		 * Only codes 7, 8, 15 and 24 add rolled capture; every other code, unlisted ones included,
		 * gets plain live scan only. captureFScanner checks this list before starting a roll.
		 */
		private NFImpressionType[] getSupportedImpressionTypes() {
			switch (deviceCompatibility) {
				case 0:
				case 1:
					break;
				case 4:

				case 5:

				case 6:

				case 9:

				case 10:

				case 11:

				case 12:

				case 13:

				case 14:

				case 16:

				case 17:

				case 18:

				case 19:

				case 20:

				case 21:

				case 22:

				case 23:
					break;
				case 7:

				case 8:

				case 15:

				case 24:
					return new NFImpressionType[]{NFImpressionType.LIVE_SCAN_PLAIN, NFImpressionType.LIVE_SCAN_ROLLED};
				default:
					break;
			}
			return new NFImpressionType[]{NFImpressionType.LIVE_SCAN_PLAIN};
		}

		/**
		 * Code 7 allows one or two unknown fingers. Codes 8, 15 and 24 get the full list of
		 * single, multi-finger and thumb positions. Any other code gets only UNKNOWN.
		 */
		private NFPosition[] getSupportedPositions() {
			switch(deviceCompatibility) {
				case 0:
				case 1:
					break;
				case 4:

				case 5:

				case 6:

				case 9:

				case 10:

				case 11:

				case 12:

				case 13:

				case 14:

				case 16:

				case 17:

				case 18:

				case 19:

				case 20:

				case 21:

				case 22:

				case 23:
					break;
				case 7:
					return new NFPosition[]{NFPosition.UNKNOWN, NFPosition.UNKNOWN_TWO_FINGERS};
				case 8:

				case 15:

				case 24:
					return new NFPosition[]{NFPosition.UNKNOWN, NFPosition.UNKNOWN_TWO_FINGERS,
							 NFPosition.PLAIN_THUMBS,
							 NFPosition.RIGHT_INDEX_MIDDLE_FINGERS, NFPosition.RIGHT_MIDDLE_RING_FINGERS, 
							 NFPosition.RIGHT_RING_LITTLE_FINGERS, NFPosition.LEFT_INDEX_MIDDLE_FINGERS, 
							 NFPosition.LEFT_MIDDLE_RING_FINGERS, NFPosition.LEFT_RING_LITTLE_FINGERS, 
							 NFPosition.RIGHT_INDEX_LEFT_INDEX_FINGERS, NFPosition.UNKNOWN_THREE_FINGERS,
							 NFPosition.UNKNOWN_FOUR_FINGERS, NFPosition.RIGHT_INDEX_MIDDLE_RING_FINGERS,
							 NFPosition.RIGHT_MIDDLE_RING_LITTLE_FINGERS, NFPosition.LEFT_INDEX_MIDDLE_RING_FINGERS,
							 NFPosition.LEFT_MIDDLE_RING_LITTLE_FINGERS, NFPosition.RIGHT_THUMB, 
							 NFPosition.RIGHT_INDEX_FINGER, NFPosition.RIGHT_MIDDLE_FINGER, NFPosition.RIGHT_RING_FINGER, 
							 NFPosition.RIGHT_LITTLE_FINGER, NFPosition.LEFT_THUMB, 
							 NFPosition.LEFT_INDEX_FINGER, NFPosition.LEFT_MIDDLE_FINGER, 
							 NFPosition.LEFT_RING_FINGER, NFPosition.LEFT_LITTLE_FINGER, 
							 NFPosition.PLAIN_LEFT_FOUR_FINGERS, NFPosition.PLAIN_RIGHT_FOUR_FINGERS};
				default:
					break;
			}
			return new NFPosition[]{NFPosition.UNKNOWN};
		}

		/**
		 * Returns true for the listed codes that break out of the switch. Code 6 and every
		 * unlisted code (for example 7, 8, 10, 15, 24 or -1) return false.
		 */
		private boolean isSpoofSupported() {
			switch(deviceCompatibility) {
                case 0:
                case 1:
                    break;
                case 4:
                    break;
                case 5:
                    break;
                case 6:
                    return false;
                case 9:
                    break;
                case 11:
                    break;
                case 13:
                    break;
                case 14:
                    break;
                case 16:
                    break;
                case 17:
                    break;
                case 18:
                    break;
                case 19:
                    break;
                case 20:
                    break;
                case 22:
                    break;
                case 23:
                    break;
                default:
                    return false;
			}
			return true;
		}
	}

	/**
	 * Gets singleton object.
	 *
	 * @return Singleton object.
	 */
	public static synchronized NModule moduleOf() {
		if (instance == null) {
			instance = new NDMFutronic();
		}
		return instance.getModule();
	}

	/**
	 * Private so that moduleOf is the only way to obtain the module.
	 */
	private NDMFutronic() {
		super();
	}

	/**
	 * Does nothing unless this device is capturing with the same pCaptureParam. It aborts a
	 * running roll, then raises cancelCapturing for the loop to see. Taking captureEvent blocks
	 * until captureFScanner leaves its synchronized block. The flag is cleared only after that, so
	 * the next capture does not start out cancelled.
	 */
	private void cancel(NDMFutronicDevice device, Pointer pCaptureParam) {
		if (device.isCapturing && pCaptureParam.equals(device.pCaptureParam)) {
			if (device.isRolled) {
				check(scannerApi.RollAbort(false));
			}
			device.cancelCapturing = true;
			synchronized (device.captureEvent) {
				device.cancelCapturing = false;
			}
		}
	}

	/**
	 * Turns a false result from a scanner call into the library's last error, using the code from
	 * GetErrorCode, and passes that result to NResult.check.
	 */
	private void check(boolean value) {
		if (!value) {
			final int errorCode = scannerApi.GetErrorCode();
			NResult.check(setError(errorCode));
		}
	}

	/**
	 * True for exactly the ten single-finger positions, which are the ones mapLEDs gives a
	 * non-zero mask.
	 */
	private static boolean existsLED(NFPosition position) {
		switch (position) {
			case LEFT_LITTLE_FINGER:
			case LEFT_RING_FINGER:
			case LEFT_MIDDLE_FINGER:
			case LEFT_INDEX_FINGER:
			case LEFT_THUMB:
				return true;
			case RIGHT_THUMB:
			case RIGHT_INDEX_FINGER:
			case RIGHT_MIDDLE_FINGER:
			case RIGHT_RING_FINGER:
			case RIGHT_LITTLE_FINGER:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Runs in the finally of every capture. It clears isCapturing so the device can capture again,
	 * and closes the USB device opened at the start.
	 */
	private void finishCapture(NDMFutronicDevice device) {
		if (device == null) {
			throw new NullPointerException("device");
		}
		device.isCapturing = false;
		ftrUsbHost.CloseDevice();
	}

	/**
	 * Opens device 0 and reads the version string. It takes the text before the first colon as a
	 * signed byte: "13:..." gives 13. Byte.valueOf throws NumberFormatException if that text is
	 * not a number between -128 and 127. The USB device is closed again whatever the outcome.
	 */
	private byte getDeviceCompatibility(UsbDevice device) {
		scannerApi.CloseDeviceUsbHost();
		ftrUsbHost.OpenDevice(0);
		try {
			scannerApi.OpenDeviceOnInterfaceUsbHost(ftrUsbHost);
			String version = scannerApi.GetVersionInfo();
			if (version != null) {
				String[] values = version.split("\\:");
				byte firmwareVersionCode = Byte.valueOf(values[0]);
				return firmwareVersionCode;
			}
			return -1;
		} finally {
			ftrUsbHost.CloseDevice();
		}
	}

	/**
	 * Gives the readable text for a scanner error code. Any code not listed, for example 7, gives
	 * "Unknown ftrScanAPI error occured: Error code is 7".
	 */
	private String getErrorMessage(int errorCode) {
		if (errorCode == 0) {
			return "OK";
		}
		if (errorCode == 4306) {
			return "There is no fingerprint on the device";
		}
		if (errorCode == 536870913) {
			return "There is no stable fingerprint image on the device";
		}
		if (errorCode == 536870914) {
			return "Fake finger was detected";
		}
		if (errorCode == 536870916) {
			return "The device does not support the requested feature";
		}
		if (errorCode == 536870917) {
			return "The device firmware does not support the requested feature";
		}
		if (errorCode == 536870918) {
			return "The specified authorization code is not correct";
		}
		if (errorCode == 19) {
			return "Write Protect";
		}
		if (errorCode == 21) {
			return "Not ready";
		}
		if (errorCode == 8) {
			return "Not enough memory";
		}
		if (errorCode == 19) {
			return "Write Protect";
		}
		if (errorCode == 536870929) {
			return "System libusb error!";
		}
		if (errorCode == 50) {
			return "This feature is not supported";
		}
		if (errorCode == 536870919) {
			return "The roll operation is not started";
		}
		if (errorCode == 536870921) {
			return "Operation timeout...";
		}
		if (errorCode == 536870923) {
			return "Operation is already started";
		}
		return String.format("Unknown ftrScanAPI error occured: Error code is %d", errorCode);
	}

	/**
	 * Each finger owns two adjacent bits, and light selects the lower one: LEFT_INDEX_FINGER gives
	 * 64 with light and 128 without. Positions that are not single fingers give 0. The capture
	 * only ever passes light as true.
	 */
	private static int mapLEDs(NFPosition position, boolean light) {
		switch (position) {
			case LEFT_LITTLE_FINGER:
				return light ? 1 : 2;
			case LEFT_RING_FINGER:
				return light ? 4 : 8;
			case LEFT_MIDDLE_FINGER:
				return light ? 16 : 32;
			case LEFT_INDEX_FINGER:
				return light ? 64 : 128;
			case LEFT_THUMB:
				return light ? 256 : 512;
			case RIGHT_THUMB:
				return light ? 1024 : 2048;
			case RIGHT_INDEX_FINGER:
				return light ? 4096 : 8192;
			case RIGHT_MIDDLE_FINGER:
				return light ? 16384 : 32768;
			case RIGHT_RING_FINGER:
				return light ? 65536 : 131072;
			case RIGHT_LITTLE_FINGER:
				return light ? 262144 : 524288;
			default:
				return 0;
		}
	}

	/**
	 * The two "not supported" codes become UnsupportedOperationException; all others become
	 * ExternalException carrying the code. Both get their message from getErrorMessage, and both
	 * return NError.setLast's result for NResult.check.
	 */
	private int setError(int errorCode) {
		// Device or firmware does not support the requested feature
		if (errorCode == 536870916 || errorCode == 536870917) {
			return NError.setLast(new UnsupportedOperationException(getErrorMessage(errorCode)));
		}
		return NError.setLast(new ExternalException(errorCode, getErrorMessage(errorCode)));
	}

	@Override
	public void cancelBiometricDevice(final Pointer hDevice, final Pointer pCaptureParam) {
		cancel(NDMDevice.fromHandle(hDevice, NDMFutronicDevice.class), pCaptureParam);
	}

	/**
	 * Runs the whole capture on the calling thread. It opens the scanner and sets up the rolled or
	 * LED state, then loops frame by frame until the preview callback yields a final status. On
	 * OK, image[0] receives a referenced image; otherwise it receives null.
	 */
	@Override
	public NBiometricStatus captureFScanner(final Pointer hDevice, NObject biometric,
			final NFImpressionType impressionType, final NFPosition position, final NFPosition[] secondaryPositions,
			final boolean nonContact, final int rollLength, final NFAttributes[] secondaryBiometrics, final NImage[] image,
			final int fingerprintCount, final NDMInterfaceV1.FScannerPreview preview, final Pointer pCaptureParam) {
		final NDMFutronicDevice device = NDMDevice.fromHandle(hDevice, NDMFutronicDevice.class);
		NBiometricStatus status = NBiometricStatus.NONE;
		boolean notFingerRemoved = false;
		NImage outputImage = null;
		int ledEnabled = 0;
		// Only requests with nonContact true are accepted.
		if (!nonContact) {
			throw new UnsupportedOperationException("Module does not support non-automatic capturing");
		}
		if (device.isCapturing) {
			throw new IllegalStateException("Scanner is already capturing");
		}
		// The lock stays held until the finally has run; cancel depends on this to wait for the
		// loop to end.
		synchronized (device.captureEvent) {
			try {
				device.isCapturing = true;
				device.pCaptureParam = pCaptureParam;
				// Closes any earlier scanner session before opening device 0 afresh.
				scannerApi.CloseDeviceUsbHost();
				check(ftrUsbHost.OpenDevice(0));
				check(scannerApi.OpenDeviceOnInterfaceUsbHost(ftrUsbHost));
				if (impressionType.isRolled()) {
					NFImpressionType[] types = device.getSupportedImpressionTypes();
					boolean supported = false;
					for (NFImpressionType supportedType : types) {
						if (supportedType.isRolled()) {
							supported = true;
						}
					}
					if (!supported) {
						throw new UnsupportedOperationException("Scanner does not support rolled finger capturing");
					}
					// Codes 8 and 15 get one extra SetOptions call before rolling.
					if (device.deviceCompatibility == 8 || device.deviceCompatibility == 15) {
						check(scannerApi.SetOptions(1792, 256));
					}
				} else {
					// Builds the LED mask from the secondary fingers not marked OBJECT_MISSING.
					// For example, present left and right thumbs give 256 | 1024 = 1280.
					for (int i = 0; i < secondaryBiometrics.length; i++) {
						NFPosition pos = secondaryBiometrics[i].getPosition();
						NBiometricStatus _status = secondaryBiometrics[i].getStatus();
						if (existsLED(pos)) {
							if (!(_status == NBiometricStatus.OBJECT_MISSING)) {
								ledEnabled |= mapLEDs(pos, true);
							}
						}
					}
					if (ledEnabled != 0) {
						check(scannerApi.ControlPin3(ledEnabled, 0, 0));
					}
				}
				// Set before RollStart, so that a cancel arriving from here on also aborts the
				// roll.
				device.isRolled = impressionType.isRolled();
				// Applies the current module option bits, including the spoof bit set by
				// setBiometricDeviceSpoofDetection, to this capture.
				check(scannerApi.SetOptions(mOptionsFlag, mOptionsFlag));
				check(scannerApi.GetImageSize());
				int width = scannerApi.GetImageWidth();
				int height = scannerApi.GetImaegHeight();
				if (impressionType.isRolled()) {
					check(scannerApi.RollStart());
				}
				if (width <= 0 || height <= 0) {
					throw new IllegalArgumentException("Invalid scanner returned image size");
				}
				// One byte per pixel, with stride equal to width. The loop refills imageBytes and
				// hands outputImage to preview on every pass.
				final byte[] imageBytes = new byte[width * height];
				outputImage = NImage.getWrapper(NPixelFormat.GRAYSCALE_8U, width, height, width, NBuffer.fromArray(imageBytes));
				outputImage.setHorzResolution(device.horzResolution);
				outputImage.setVertResolution(device.vertResolution);
				biometric.setProperty("Fingers.PerformDetection", Boolean.TRUE);
				do {
					if (device.cancelCapturing) {
						status = NBiometricStatus.CANCELED;
					} else {
						// A plain capture only grabs a frame once a finger is present; a roll asks
						// for the roll image on every pass.
						if (impressionType.isRolled() || scannerApi.IsFingerPresent()) {
							final int errorCode;
							if (impressionType.isRolled()) {
								notFingerRemoved = scannerApi.RollGetImage(-1, imageBytes);
							} else {
								notFingerRemoved = scannerApi.GetFrame(imageBytes);
							}
							// A failed grab is sorted by error code. The "no fingerprint" and "no
							// stable image" codes blank the frame to white; the other listed codes
							// give OBJECT_NOT_FOUND and keep the buffer as it was. The fake-finger
							// code gives SPOOF_DETECTED, and any other code is passed on as an
							// error.
							if (!notFingerRemoved) {
								errorCode = scannerApi.GetErrorCode();
								if (errorCode == 536870913) {
									status = NBiometricStatus.OBJECT_NOT_FOUND;
									Arrays.fill(imageBytes, (byte) 0xFF);
								}  else if (errorCode == 4306) {
									status = NBiometricStatus.OBJECT_NOT_FOUND;
									Arrays.fill(imageBytes, (byte) 0xFF);
								} else if (errorCode == 536870919) {
									status = NBiometricStatus.OBJECT_NOT_FOUND;
								} else if (errorCode == 536870924) {
									status = NBiometricStatus.OBJECT_NOT_FOUND;
								} else if (errorCode == 536870920) {
									status = NBiometricStatus.OBJECT_NOT_FOUND;
								} else if (errorCode == 536870925) {
									status = NBiometricStatus.OBJECT_NOT_FOUND;
								} else if (errorCode == 536870926) {
									status = NBiometricStatus.OBJECT_NOT_FOUND;
								} else if (errorCode == 536870914) {
									status = NBiometricStatus.SPOOF_DETECTED;
								} else {
									NResult.check(setError(errorCode));
								}
							}
						} else {
							status = NBiometricStatus.OBJECT_NOT_FOUND;
							Arrays.fill(imageBytes, (byte) 0xFF);
						}
						// The preview callback decides the next status; the loop stops only when
						// that status is final.
						status = preview.preview(device, biometric, outputImage, status, pCaptureParam);
						// While a roll image is not yet available, the callback's answer is
						// replaced with NONE.
						if (impressionType.isRolled() && !notFingerRemoved) {
							status = NBiometricStatus.NONE;
						}
					}
				} while (!status.isFinal());
			} finally {
				NImage outImage = null;
				// Only on OK is the image kept, with an extra reference for the caller. On every
				// other path, exceptions included, it is disposed and image[0] gets null.
				if (status == NBiometricStatus.OK) {
					outImage = outputImage;
					NObject.ref(outImage.getHandle());
				} else if (outputImage != null) {
					outputImage.dispose();
				}
				// Switches off any LEDs this capture turned on.
				if (ledEnabled != 0) {
					scannerApi.ControlPin3(0, 0, 0);
				}
				image[0] = outImage;
				finishCapture(device);
			}
		}
		return status;
	}

	/**
	 * Stops a capture still running on the device with the device's own parameter, which waits for
	 * it to end, then closes the scanner session.
	 */
	@Override
	protected void free(NDMDevice device) {
		if (device == null) {
			throw new NullPointerException("value");
		}
		NDMFutronicDevice value = (NDMFutronicDevice) device;
		cancel(value, value.pCaptureParam);
		scannerApi.CloseDeviceUsbHost();
	}

	@Override
	public EnumSet<NBiometricType> getBiometricDeviceBiometricType(final Pointer hDevice) {
		return EnumSet.of(NBiometricType.FINGER);
	}

	@Override
	public int getBiometricDeviceProductId(final Pointer hDevice) {
		return NDMDevice.fromHandle(hDevice, NDMFutronicDevice.class).productId;
	}

	/**
	 * hDevice is not used; the answer reflects the module-wide option bits.
	 */
	@Override
	public boolean getBiometricDeviceSpoofDetection(Pointer hDevice) {
		// Bit 0 of the options enables fake finger detection
		return ((mOptionsFlag & 1) == 1);
	}

	@Override
	public int getBiometricDeviceVendorId(final Pointer hDevice) {
		return NDMDevice.fromHandle(hDevice, NDMFutronicDevice.class).vendorId;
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
	public String getDeviceDisplayName(final Pointer hDevice) {
		return String.format("%s %s", NDM_FUTRONIC_MAKE, NDMDevice.fromHandle(hDevice, NDMFutronicDevice.class).getModel());
	}

	/**
	 * For example, compatibility 13 and device id 1002 give "Futronic FS80H #1002".
	 */
	@Override
	public String getDeviceId(final Pointer hDevice) {
		final NDMFutronicDevice device = NDMDevice.fromHandle(hDevice, NDMFutronicDevice.class);
		return String.format("%s %s #%d", NDM_FUTRONIC_MAKE, device.getModel(), device.deviceId);
	}

	@Override
	public String getDeviceMake(final Pointer hDevice) {
		return NDM_FUTRONIC_MAKE;
	}

	@Override
	public String getDeviceModel(final Pointer hDevice) {
		return NDMDevice.fromHandle(hDevice, NDMFutronicDevice.class).getModel();
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(final Pointer hDevice) {
		return EnumSet.of(NDeviceType.FINGER_SCANNER);
	}

	@Override
	public NFImpressionType[] getFScannerSupportedImpressionTypes(final Pointer hDevice) {
		return NDMDevice.fromHandle(hDevice, NDMFutronicDevice.class).getSupportedImpressionTypes();
	}

	@Override
	public NFPosition[] getFScannerSupportedPositions(final Pointer hDevice) {
		return NDMDevice.fromHandle(hDevice, NDMFutronicDevice.class).getSupportedPositions();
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
	public boolean isBiometricDeviceSpoofDetectionSupported(final Pointer hDevice) {
		return NDMDevice.fromHandle(hDevice, NDMFutronicDevice.class).isSpoofSupported();
	}

	/**
	 * On devices from the two manufacturers named below, nothing is loaded and no scanner objects
	 * are created.
	 */
	@Override
	protected void plugInternal(String configuration) {
        if (NCore.getContext() == null) {
            throw new NullPointerException("Android context is not set. Use NCore.setContext()");
        }
        int sdk = Build.VERSION.SDK_INT;
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        // Devices of these manufacturers are not handled by this module
        if (!("saral".equals(manufacturer) || "pelnofen".equals(manufacturer))) {
            // Storage permission is checked only below API level R.
            if (sdk < Build.VERSION_CODES.R) {
                NCore.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            System.loadLibrary("usb-1.0");
            System.loadLibrary("ftrScanAPI");
            System.loadLibrary("ftrMathAPIAndroid");
            System.loadLibrary("ftrScanApiAndroidJni");
            // new Handler() needs a Looper on the current thread, so one is prepared if the thread
            // has none.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            ftrUsbHost = new UsbDeviceDataExchangeImpl(NCore.getContext(), new Handler(), NDMModuleV1Impl.getDefaultIntentFlags());
            scannerApi = new Scanner();
            // The sync directory is the app's external files directory; getExternalFilesDir can
            // return null, and toString on that would throw.
            String sdCardDir = NCore.getContext().getExternalFilesDir(null).toString();
            scannerApi.SetGlobalSyncDir(sdCardDir);
            // Plugging resets the options to 64, which clears the spoof bit.
            mOptionsFlag = 64;
            updateDeviceList();
        }
    }

	/**
	 * Sets bit 0 or clears it; the XOR runs only when the bit is set, so it always clears. For
	 * example, 64 becomes 65 and then 64 again. The change takes effect at the next capture's
	 * SetOptions call.
	 */
	@Override
	public void setBiometricDeviceSpoofDetection(Pointer hDevice, boolean detectSpoof, Pointer pCaptureParam) {
		if (detectSpoof) {
			mOptionsFlag |= 1;
		} else if ((mOptionsFlag & 1) == 1) {
			mOptionsFlag = mOptionsFlag ^ 1;
		}
	}

	/**
	 * ftrUsbHost is set to null even when Destroy throws, so a later plug starts from a fresh
	 * host.
	 */
	@Override
	protected void unplugInternal() {
		scannerApi = null;
		try {
			if (ftrUsbHost != null) {
				ftrUsbHost.Destroy();
			}
		} catch (Exception e) {
			// Failures while releasing the USB host are ignored
		} finally {
			ftrUsbHost = null;
		}
	}

	/**
	 * On the two excluded manufacturers, the current list is returned unchanged.
	 */
	@Override
	public List<NDMDevice> updateDeviceListInternal() {
		String manufacturer = Build.MANUFACTURER.toLowerCase();
		if ("saral".equals(manufacturer) || "pelnofen".equals(manufacturer)) {
			return getDevices();
		}
		final List<NDMDevice> deviceList = new ArrayList<>();
		final UsbManager usbManager = (UsbManager) NCore.getContext().getSystemService(Context.USB_SERVICE);
		NDMDevice device = null;
		for (final UsbDevice usbDevice : usbManager.getDeviceList().values()) {
			// Known devices are matched by USB device id alone. They keep their existing object
			// and compatibility byte, so they are not probed again.
			if (UsbDeviceDataExchangeImpl.IsFutronicDevice(usbDevice.getVendorId(), usbDevice.getProductId())) {
				device = null;
				for (final NDMDevice previousDevice : getDevices()) {
					if (previousDevice instanceof NDMFutronicDevice) {
						final NDMFutronicDevice futronicDevice = (NDMFutronicDevice) previousDevice;
						if (futronicDevice.deviceId == usbDevice.getDeviceId()) {
							device = previousDevice;
							break;
						}
					}
				}
				if (device != null) {
					deviceList.add(device);
				} else if (requestPermissionAndWait(usbDevice)) {
					final NDMFutronicDevice futronicDevice = new NDMFutronicDevice(usbDevice);
					futronicDevice.deviceCompatibility = getDeviceCompatibility(usbDevice);
					deviceList.add(futronicDevice);
				}
			}
		}
		return deviceList;
	}
}
