/*
 * Implements a Bluetooth fingerprint-scanner plugin as a lazily created singleton module. Plugging
 * checks the Android context, the adapter and the Bluetooth permission, then builds the device
 * list from bonded devices that BlueFinConnection recognises. A capture opens one shared
 * connection, polls the scanner and feeds each status to the preview callback until a final
 * status. It then closes the connection and clears isCapturing. Cancellation and freeing set a
 * per-device flag and wait on that device's captureEvent lock, which the capture holds for its
 * whole run.
 */
package com.pelnenor.devices.fscanners.bluefin;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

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
import com.sun.jna.Pointer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class NDMBlueFin extends NDMModuleV1Impl {

	private static final String TAG = "NDMBlueFin";

	private static final String MODULE_NAME = "NdmBlueFin";

	private static final String MODULE_COPYRIGHT_YEARS = "2013-2025";
	private static final int MODULE_VERSION_BUILD = 0;
	private static final int MODULE_VERSION_REVISION = 0;
	private static final int COMPONENT_VERSION_MAJOR = 2025;
	private static final int COMPONENT_VERSION_MINOR = 1;

	private static final String PLUGIN_COMPONENT_CATEGORY = "Fingerprint Scanner";
	private static final String PLUGIN_NAME = "BlueFin";

	private static final String NDM_BLUEFIN_MAKE = "BlueFin";

	private static NDMBlueFin instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance; every later call
	 * returns the module of that same instance.
	 */
	public static synchronized NModule moduleOf() {
		if (instance == null) {
			instance = new NDMBlueFin();
		}
		return instance.getModule();
	}

	/**
	 * Shared by every device of this module, so only one capture can use it at a time; it is
	 * opened lazily by init and closed by finishCapture.
	 */
	private BlueFinConnection connection;
	private volatile boolean isCapturing;

	private NDMBlueFin() {
	}

	/**
	 * Acts only when a capture is running and the caller's capture parameter matches the one the
	 * device stored. Entering captureEvent blocks until the capturing thread leaves its
	 * synchronized block, so the flag is cleared only after the loop has seen it.
	 */
	private void cancel(NDMBlueFinDevice device, Pointer pCaptureParam) {
		if (isCapturing && pCaptureParam != null && (pCaptureParam.equals(device.pCaptureParam))) {
			device.cancelCapturing = true;
			// Waits until the running capture releases the device
			synchronized (device.captureEvent) {
				device.cancelCapturing = false;
			}
		}
	}

	private void finishCapture(NDMBlueFinDevice device) {
		if (device == null) {
			throw new NullPointerException("device");
		}
		// Closing and nulling the connection makes the next capture's init open a fresh one.
		if (connection != null) {
			connection.close();
			connection = null;
		}
		isCapturing = false;
	}

	private void init(NDMBlueFinDevice device) throws IOException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		if (connection == null) {
			// Discovery is cancelled before connecting, and only when no connection exists yet.
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			adapter.cancelDiscovery();
			connection = new BlueFinConnection(device.device);
		}
	}

	@Override
	public void cancelBiometricDevice(Pointer pDevice, Pointer pCaptureParam) {
		NDMBlueFinDevice device = NDMDevice.fromHandle(pDevice, NDMBlueFinDevice.class);
		cancel(device, pCaptureParam);
	}

	@Override
	public NBiometricStatus captureFScanner(Pointer pDevice, NObject biometric, NFImpressionType impression, NFPosition position, NFPosition[] outPosition, boolean autoCapture, int scanResolution, NFAttributes[] outAttributes, NImage[] outImage, int captureOptions, NDMInterfaceV1.FScannerPreview preview, Pointer pCaptureParam) {
		NImage previewImage = null;
		NDMBlueFinDevice device = NDMDevice.fromHandle(pDevice, NDMBlueFinDevice.class);
		NBiometricStatus status = NBiometricStatus.NONE;
		// Only automatic capture is supported; this throws before isCapturing is set, so no
		// cleanup is needed.
		if (!autoCapture) {
			throw new UnsupportedOperationException("Module does not support non-automatic capturing");
		}
		// Claims the module under its own lock, so a second capture on any device fails instead of
		// sharing the connection.
		synchronized (this) {
			if (this.isCapturing) {
				throw new IllegalStateException("Scanner is already capturing");
			}
			isCapturing = true;
		}
		// Holding captureEvent for the whole capture is what makes cancel wait for the capture to
		// finish.
		synchronized (device.captureEvent) {
			try {
				biometric.setProperty("Fingers.CheckDetectObjectsCleared", false);
				isCapturing = true;
				init(device);
				device.pCaptureParam = pCaptureParam;
				// The 360 by 256 buffer of 92160 bytes starts all 0xFF; capture later writes into
				// this same array.
				byte[] bs = new byte[360 * 256];
				Arrays.fill(bs, (byte) 0xFF);
				previewImage = NImage.getWrapper(NPixelFormat.GRAYSCALE_8U, 256, 360, 256, NBuffer.fromArray(bs), 0, 1, 256, 358);
				previewImage.setHorzResolution(508);
				previewImage.setVertResolution(508);
				// The first preview call passes NONE; a final status returned here skips the
				// polling loop.
				status = preview.preview(device, biometric, previewImage, status, pCaptureParam);
				while (!status.isFinal()) {
					if (device.cancelCapturing) {
						status = NBiometricStatus.CANCELED;
					} else {
						// A finger that is present gives OK, otherwise OBJECT_NOT_FOUND, and the
						// preview callback may turn either into another status.
						if (connection.isFingerprintPresent()) {
							connection.capture(bs);
							status = NBiometricStatus.OK;
						} else {
							status = NBiometricStatus.OBJECT_NOT_FOUND;
						}
						status = preview.preview(device, biometric, previewImage, status, pCaptureParam);
					}
					if (status.isFinal()) {
						break;
					}
					try {
						// Waits four seconds between polls; an interrupt only ends the current
						// wait early.
						Thread.sleep(4000L);
					} catch (InterruptedException e) {
						// ignore
					}
				}
				if (connection != null) {
					// Pads the number to eight digits, so 1234 becomes "00001234".
					device.serialNumber = String.format("%08d", connection.getSerialNumber());
				}
			} catch (Exception e) {
				NResult.check(NError.setLast(e));
			} finally {
				NImage image = null;
				// Only an OK capture hands out the image, after taking an extra reference on its
				// handle; any other outcome disposes it and returns null in outImage.
				if (status == NBiometricStatus.OK) {
					NObject.ref(previewImage.getHandle());
					image = previewImage;
				} else if (previewImage != null) {
					previewImage.dispose();
				}
				outImage[0] = image;
				// Runs on every path, including exceptions, so the connection is closed and the
				// module can capture again.
				finishCapture(device);
			}
		}
		return status;
	}

	@Override
	protected void free(NDMDevice deviceValue) {
		if (deviceValue == null) {
			throw new NullPointerException("value");
		}
		// Any capture still running for this device's stored parameter is cancelled before the
		// device goes away.
		NDMBlueFinDevice device = (NDMBlueFinDevice) deviceValue;
		cancel(device, device.pCaptureParam);
	}

	@Override
	public EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer pDevice) {
		return EnumSet.of(NBiometricType.FINGER);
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
		NDMBlueFinDevice device = NDMDevice.fromHandle(pDevice, NDMBlueFinDevice.class);
		// Uses the Bluetooth name of the paired device as the display name.
		return device.device.getName();
	}

	@Override
	public String getDeviceId(Pointer pDevice) {
		NDMBlueFinDevice device = NDMDevice.fromHandle(pDevice, NDMBlueFinDevice.class);
		// Joins name and address with a space, so two paired scanners with the same name still get
		// different ids.
		return String.format("%s %s", device.device.getName(), device.device.getAddress());
	}

	@Override
	public String getDeviceMake(Pointer pDevice) {
		return NDM_BLUEFIN_MAKE;
	}

	@Override
	public String getDeviceSerialNumber(Pointer pDevice) {
		NDMBlueFinDevice device = NDMDevice.fromHandle(pDevice, NDMBlueFinDevice.class);
		// Empty until a capture succeeds far enough to read the serial number from the connection.
		return device.serialNumber;
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer pDevice) {
		return EnumSet.of(NDeviceType.FINGER_SCANNER);
	}

	@Override
	public NFImpressionType[] getFScannerSupportedImpressionTypes(Pointer pDevice) {
		return new NFImpressionType[] {
				NFImpressionType.LIVE_SCAN_PLAIN
		};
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
	protected void plugInternal(String initializerString) {
		// Plugging needs an Android context, a Bluetooth adapter and the Bluetooth permission,
		// checked in that order before the first device list update.
		if (NCore.getContext() == null) {
			throw new NullPointerException("Android context is not set. Use NCore.setContext()");
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new UnsupportedOperationException("Device does not have bluetooth module");
		}
		NCore.checkPermission(Manifest.permission.BLUETOOTH);
		updateDeviceList();
	}

	@Override
	protected void unplugInternal() {
	}

	@Override
	public List<NDMDevice> updateDeviceListInternal() {
		List<NDMDevice> devices = new ArrayList<NDMDevice>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With Bluetooth disabled the returned list is empty.
		if (adapter.isEnabled()) {
			// During a capture the current list is returned unchanged, so the device in use is not
			// rebuilt.
			if (isCapturing) {
				return getDevices();
			}
			Set<BluetoothDevice> bonded = adapter.getBondedDevices();
			if (bonded != null) {
				for (BluetoothDevice device : bonded) {
					if (BlueFinConnection.isBlueFin(device)) {
						boolean handled = false;
						// Reuses the existing object for an already known scanner, so its handle,
						// lock and serial number survive the refresh.
						for (NDMDevice d : getDevices()) {
							if (d instanceof NDMBlueFinDevice) {
								NDMBlueFinDevice blueFinDevice = (NDMBlueFinDevice) d;
								if (device.equals(blueFinDevice.device)) {
									handled = true;
									devices.add(d);
									break;
								}
							}
						}
						if (!handled) {
							devices.add(new NDMBlueFinDevice(device));
						}
					}
				}
			}
		}
		return devices;
	}

	private final class NDMBlueFinDevice extends NDMDevice {

		final BluetoothDevice device;
		Pointer pCaptureParam;
		/**
		 * Lock that the capture holds and that cancel enters, one per device.
		 */
		Object captureEvent;
		/**
		 * Set by cancel and checked by the capture loop before each poll.
		 */
		volatile boolean cancelCapturing;
		String serialNumber;

		NDMBlueFinDevice(BluetoothDevice device) {
			this.device = device;
			captureEvent = new Object();
			serialNumber = "";
		}
	}
}
