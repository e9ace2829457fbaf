/*
 * Connects a Bluetooth fingerprint scanner to a device-manager module framework and captures
 * finger images from it. getInstance lazily creates a single module, and moduleOf exposes it. That
 * module keeps a device list: plugInternal creates the list, connectToDevice opens a scanner and
 * adds it, and disconnectFromDevice and unplugInternal remove or dispose entries. captureFScanner
 * holds the device's captureEvent lock for the whole capture: it powers up the sensor, previews a
 * blank canvas, then scans until the preview callback returns a final status. cancel sets a flag
 * and then waits on that same lock. Scanner SDK failures are passed to check, which hands them to
 * NError.setLast and NResult.check.
 */
package com.pelnenor.devices.fscanners.quatanex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.pelnenor.beans.NCustomParameterDescriptor;
import com.pelnenor.beans.NParameterBag;
import com.pelnenor.beans.NParameterDescriptor;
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
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.NPropertyBag;
import com.quatanex.btsdk.FingerImage;
import com.quatanex.btsdk.SmufsBTDevice;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NDMQuataNex extends NDMModuleV1Impl
{
	private static final String TAG = "NDMQuatanex";
	private static final boolean DEBUG = false;
	private static final String MODULE_NAME = "NdmQuatanex";
	private static final String MODULE_COPYRIGHT_YEARS = "2015-2025";
	private static final int COMPONENT_VERSION_MAJOR = 2025;
	private static final int COMPONENT_VERSION_MINOR = 1;

	private static final int MODULE_VERSION_REVISION = 0;
	private static final int MODULE_VERSION_BUILD = 0;

	private static final String PLUGIN_NAME = "Quatanex";
	private static final String PLUGIN_COMPONENT_CATEGORY = "Fingerprint Scanner";

	/**
	 * Null until plugInternal and reset to null by unplugInternal; updateDeviceListInternal
	 * returns this same list object, so connect and disconnect change what it reports.
	 */
	private List<NDMDevice> ndmQuataNexDevices = null;

	/**
	 * Created on first use by getInstance.
	 */
	private static NDMQuataNex instance;

	/**
	 * Replaced with a new list on every call of getConnectToDeviceParametersInternal.
	 */
	private static List<NParameterDescriptor> connectToDeviceParameters;

	/**
	 * Limit in milliseconds for one getFingerScan call; a timeout does not end the capture,
	 * because the loop just scans again.
	 */
	private static final int FINGER_SCAN_TIMEOUT = 2000;
	/**
	 * Used only by warmUpScanner, which sleeps this long once and then polls every
	 * POWER_UP_RECHECK_CYCLE milliseconds.
	 */
	private static final int POWER_UP_TIME = 1500;
	private static final int POWER_UP_RECHECK_CYCLE = 100;
	/**
	 * Set as both the horizontal and the vertical resolution of every scanned image.
	 */
	private static final float IMAGE_RESOLUTION = 508.0f;
	private static final String NDM_QUATANEX_MAKE = "Quatanex";

	private NDMQuataNex()
	{
	}

	// ===========================================================
	// PUBLIC FUNCTIONS
	// ===========================================================

	@Override
	public EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer hDevice)
	{
		return EnumSet.of(NBiometricType.FINGER);
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer hDevice)
	{
		return EnumSet.of(NDeviceType.FINGER_SCANNER);
	}

	@Override
	public boolean isConnectToDeviceSupported()
	{
		return true;
	}

	@Override
	public NParameterDescriptor[] getConnectToDeviceParameters()
	{
		// Builds new descriptors on each call, so callers never share one array.
		List<NParameterDescriptor> parameterDescriptors = getConnectToDeviceParametersInternal();
		return parameterDescriptors.toArray(new NParameterDescriptor[parameterDescriptors.size()]);
	}

	@Override
	public EnumSet<NDeviceType> getSupportedDeviceTypes()
	{
		return EnumSet.of(NDeviceType.FINGER_SCANNER);
	}

	@Override
	public String getDeviceId(Pointer hDevice)
	{
		NDMQuataNexDevice device = NDMDevice.fromHandle(hDevice, NDMQuataNexDevice.class);
		String id = device.id;
		// For example, id "A1" gives "Quatanex A1", and a null id gives "Quatanex " with a
		// trailing space.
		return String.format("%s %s", NDM_QUATANEX_MAKE, id == null ? "" : id);
	}

	@Override
	public String getDeviceDisplayName(Pointer hDevice)
	{
		NDMQuataNexDevice device = NDMDevice.fromHandle(hDevice, NDMQuataNexDevice.class);
		String name = device.displayName;
		return String.format("%s %s", NDM_QUATANEX_MAKE, name == null ? "" : name);
	}

	@Override
	public String getDeviceMake(Pointer hDevice)
	{
		return NDM_QUATANEX_MAKE;
	}

	@Override
	public String getDeviceSerialNumber(Pointer hDevice)
	{
		NDMQuataNexDevice device = NDMDevice.fromHandle(hDevice, NDMQuataNexDevice.class);
		String sn = device.serialNumber;
		// Read once from the scanner properties in connectToDevice, not queried again here.
		return sn;
	}

	@Override
	public NBiometricStatus captureFScanner(Pointer hDevice, NObject hBiometricTask, NFImpressionType impressionType, NFPosition position,
			NFPosition[] requestedPositions, boolean autoSegmentation, int bestNumber, NFAttributes[] outAttributes, NImage[] outImage,
			int number, NDMInterfaceV1.FScannerPreview preview, Pointer pParam)
	{
		NDMQuataNexDevice device = NDMDevice.fromHandle(hDevice, NDMQuataNexDevice.class);
		NBiometricStatus status = NBiometricStatus.NONE;
		NImage image = null;
		// Only auto-segmented capture is accepted; the other arguments are not checked before
		// this.
		if (!autoSegmentation)
		{
			throw new UnsupportedOperationException("Module does not support non-automatic capturing");
		}
		else
		{
			// A second capture on the same device fails here instead of waiting on captureEvent.
			if (device.isCapturing) throw new IllegalStateException("Scanner is already capturing");
			synchronized (device.captureEvent)
			{
				hBiometricTask.setProperty("Fingers.CheckDetectObjectsCleared", false);
				try
				{
					device.isCapturing = true;
					device.pCaptureParam = pParam;
					// May block until the sensor reports power or cancelCapturing is set.
					warmUpScanner(device);
					{
						// Blank white canvas shown until the first scan arrives
						byte[] previewCanvas = new byte[256 * 360];
						Arrays.fill(previewCanvas, (byte) 0xFF);
						byte[] previewImage = previewCanvas;
						// The 256 × 360 buffer holds 92160 bytes, one 8-bit gray value per pixel.
						image = NImage.fromData(NPixelFormat.GRAYSCALE_8U, 256, 360, 256, 256, ByteBuffer.wrap(previewImage));
						// The first preview runs with status NONE, so the callback can end the
						// capture before any scan.
						status = preview.preview(device, hBiometricTask, image, status, pParam);
					}
					do
					{
						if (status.isFinal())
						{
							// The preview of the blank canvas already ended the capture
							break;
						}
						else if (device.cancelCapturing)
						{
							status = NBiometricStatus.CANCELED;
						}
						else
						{
							// Stays OBJECT_NOT_FOUND when the scan times out, so the preview
							// receives the previous image again.
							status = NBiometricStatus.OBJECT_NOT_FOUND;
							FingerImage fPrintImage = device.device.getFingerScan(false, FINGER_SCAN_TIMEOUT, null);
							if (fPrintImage.capture_Status == FingerImage.ImageCaptureStatus.IMAGE_CAPTURED)
							{
								status = NBiometricStatus.OK;
								NImage scannedImage = NImage.fromBitmap(fPrintImage.getBitmapImage());
								// The old image is disposed before being replaced, so at most one
								// image is held.
								image.dispose();
								image = scannedImage;
								image.setHorzResolution(IMAGE_RESOLUTION);
								image.setVertResolution(IMAGE_RESOLUTION);
							}
							else if (fPrintImage.capture_Status != FingerImage.ImageCaptureStatus.FINGERIMAGE_TIMEDOUT)
							{
								// Any other scanner status aborts the loop; status is then
								// OBJECT_NOT_FOUND, so the finally block disposes the image and
								// outputs null.
								throw new QuataNexException(fPrintImage.capture_Status.name());
							}
							status = preview.preview(device, hBiometricTask, image, status, pParam);
						}
					}
					while (!status.isFinal());
				}
				catch (QuataNexException e)
				{
					// Records the scanner error; the finally block still runs and resets
					// isCapturing.
					check(e);
				}
				finally
				{
					NImage capturedImage = null;
					if (status == NBiometricStatus.OK)
					{
						// The caller receives its own reference to the captured image
						NObject.ref(image.getHandle());
						capturedImage = image;
					}
					else if (image != null)
					{
						image.dispose();
					}
					// outImage must have at least one slot; it gets null unless the final status
					// is OK.
					outImage[0] = capturedImage;
					// Reset even when an exception escapes, so a later capture is not rejected.
					device.isCapturing = false;
				}
			}
		}
		return status;
	}

	@Override
	public void cancelBiometricDevice(Pointer hDevice, Pointer pParam)
	{
		cancel(NDMDevice.fromHandle(hDevice, NDMQuataNexDevice.class), pParam);
	}

	@Override
	public NDMDevice connectToDevice(NPropertyBag propertyBag, Pointer hReserved)
	{
		NDMQuataNexDevice device = null;
		boolean faulted = true;
		try (NParameterBag parameterBag = new NParameterBag(getConnectToDeviceParameters()))
		{
			parameterBag.apply(propertyBag, true);
			final String mac = (String) parameterBag.get("Mac");
			final String id = (String) parameterBag.get("Id");
			final String name = (String) parameterBag.get("DisplayName");
			// Only Mac is required; Id and DisplayName may be null and are stored as they are.
			if (mac == null || mac.isEmpty()) throw new IllegalArgumentException("mac is not specified in the parameters");

			device = new NDMQuataNexDevice();
			device.mac = mac;
			device.id = id;
			device.displayName = name;
			device.pConnectParam = hReserved;
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// Discovery is stopped before connecting.
			bluetoothAdapter.cancelDiscovery();
			final BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(mac);
			// The SDK opens the scanner by the Bluetooth device name; the MAC is used only to look
			// that device up.
			device.device = SmufsBTDevice.initialize(bluetoothDevice.getName(), null, null);
			if (device.device == null)
			{
				throw new QuataNexException(SmufsBTDevice.getConnectionError().name());
			}

			// Cleared once the scanner is open, so the finally block frees the device only when
			// setup failed before this point.
			faulted = false;
			device.serialNumber = device.device.getProperties().ProductSerialNumber;

			ndmQuataNexDevices.add(device);
			addDevice(device);
		}
		catch (IllegalArgumentException ex)
		{
			check(ex);
		}
		catch (QuataNexException ex)
		{
			check(ex);
		}
		finally
		{
			if (faulted && device != null)
			{
				// free cancels any capture and switches off sensor power if it is on.
				free(device);
			}
		}
		return device;
	}

	@Override
	public void disconnectFromDevice(Pointer hDevice, Pointer hParam)
	{
		NDMQuataNexDevice device = NDMDevice.fromHandle(hDevice, NDMQuataNexDevice.class);
		if (device != null)
		{
			// hParam must equal the value passed as hReserved at connect time; both being null
			// also matches.
			if (hParam == null ? device.pConnectParam != null : !hParam.equals(device.pConnectParam))
			{
				throw new IllegalArgumentException("Can not disconnect from the specified device");
			}
			// Detached from the framework and the list first, then free cancels any capture and
			// powers the sensor down.
			loseDevice(device);
			removeDevice(device);
			ndmQuataNexDevices.remove(device);
			free(device);
		}
	}

	// ===========================================================
	// INTERNAL FUNCTIONS
	// ===========================================================

	@Override
	protected String getModuleName()
	{
		return MODULE_NAME;
	}

	@Override
	protected int getComponentVersionMajor()
	{
		return COMPONENT_VERSION_MAJOR;
	}

	@Override
	protected int getComponentVersionMinor()
	{
		return COMPONENT_VERSION_MINOR;
	}

	@Override
	protected int getModuleVersionRevision()
	{
		return MODULE_VERSION_REVISION;
	}

	@Override
	protected int getModuleVersionBuild()
	{
		return MODULE_VERSION_BUILD;
	}

	@Override
	protected String getModuleCopyrightYears()
	{
		return MODULE_COPYRIGHT_YEARS;
	}

	@Override
	protected String getPluginName()
	{
		return PLUGIN_NAME;
	}

	@Override
	protected String getPluginComponentCategory()
	{
		return PLUGIN_COMPONENT_CATEGORY;
	}

	@Override
	protected void plugInternal(String pluginPath)
	{
		if (NCore.getContext() == null)
		{
			// Bluetooth access goes through the Android context, so plugging fails without one.
			throw new NullPointerException("Android context is not set. Use NCore.setContext()");
		}
		NCore.checkPermission("android.permission.BLUETOOTH");

		ndmQuataNexDevices = new ArrayList<NDMDevice>();
		updateDeviceList();
	}

	@Override
	protected void unplugInternal()
	{
		// Each device is disposed before the list is dropped.
		for (NDMDevice device : ndmQuataNexDevices)
		{
			device.dispose();
		}
		ndmQuataNexDevices = null;
	}

	@Override
	protected List<NDMDevice> updateDeviceListInternal()
	{
		return ndmQuataNexDevices;
	}

	@Override
	protected void free(NDMDevice value)
	{
		if (value == null) throw new NullPointerException("value");
		NDMQuataNexDevice device = (NDMQuataNexDevice) value;
		// Uses the capture's own parameter, so a running capture on this device is stopped before
		// power is switched off.
		cancel(device, device.pCaptureParam);
		// Power is switched off only when the scanner reports it is on.
		if (device.device != null && device.device.getProperties().isSensorPowered)
		{
			device.device.CloseSensorPower();
		}
	}

	// ===========================================================
	// PRIVATE FUNCTIONS
	// ===========================================================

	private static synchronized NDMQuataNex getInstance()
	{
		// Both callers are synchronized, so only one instance is ever created.
		if (instance == null)
		{
			instance = new NDMQuataNex();
		}
		return instance;
	}

	public static synchronized NModule moduleOf()
	{
		return getInstance().getModule();
	}

	private static List<NParameterDescriptor> getConnectToDeviceParametersInternal()
	{
		connectToDeviceParameters = new ArrayList<NParameterDescriptor>();
		// Mac gets no OPTIONAL attribute, which makes it the required parameter.
		connectToDeviceParameters.add(createDeviceCreateParameter("Mac", String.class, EnumSet.noneOf(NAttribute.class), null, null));
		connectToDeviceParameters.add(createDeviceCreateParameter("Id", String.class, EnumSet.of(NAttribute.OPTIONAL), null, null));
		connectToDeviceParameters.add(createDeviceCreateParameter("DisplayName", String.class, EnumSet.of(NAttribute.OPTIONAL), null, null));
		return connectToDeviceParameters;
	}

	private static <E> NParameterDescriptor createDeviceCreateParameter(String name, Class<E> cls, EnumSet<NAttribute> attributes, E defaultValue, Map<String, E> values)
	{
		if (name == null) throw new NullPointerException("name");
		if (cls == null) throw new NullPointerException("cls");
		// The native type is disposed in the outer finally once the descriptor is built.
		NType type = NType.toNativeType(cls, attributes, false);
		try
		{
			Map.Entry<String, Object>[] valuesEntries = null;
			// Disposed in the inner finally, after the descriptor has been constructed from it.
			NValue defaultValueObj = NValue.<E> fromClass(cls, defaultValue, attributes);
			try
			{
				// Every caller in this class passes null, so valuesEntries stays null.
				if (values != null)
				{
					Map<String, Object> mappedValues = new HashMap<>();
					for (Map.Entry<String, E> entry : values.entrySet())
					{
						mappedValues.put(entry.getKey(), NValue.fromClass(cls, entry.getValue(), attributes));
					}
					valuesEntries = mappedValues.entrySet().toArray(new Map.Entry[mappedValues.size()]);
				}
				return new NCustomParameterDescriptor(name, type, attributes, null, defaultValueObj, null, null, valuesEntries, null);
			}
			finally
			{
				if (defaultValueObj != null)
				{
					defaultValueObj.dispose();
				}
			}
		}
		finally
		{
			type.dispose();
		}
	}

	private static void check(Exception ex)
	{
		NResult.check(NError.setLast(ex));
	}

	private void warmUpScanner(NDMQuataNexDevice device)
	{
		if (device == null)
		{
			throw new IllegalArgumentException("NDMQuataNexDevice is null");
		}
		else if (device.device == null)
		{
			throw new IllegalArgumentException("SmufsBTDevice is not set");
		}
		else if (!device.device.getProperties().isSensorPowered)
		{
			try
			{
				device.device.StartSensorPower();
				// Waits a fixed 1500 ms, then polls every 100 ms with no upper bound until the
				// sensor reports power or the capture is cancelled.
				Thread.sleep(POWER_UP_TIME);
				while (!device.device.getProperties().isSensorPowered && !device.cancelCapturing)
				{
					Thread.sleep(POWER_UP_RECHECK_CYCLE);
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt is only logged, and capture continues whether or not the sensor has
				// powered up.
				Log.i(TAG, e.toString(), e);
			}
		}
	}

	private void cancel(NDMQuataNexDevice device, Pointer pParam)
	{
		// Only a capture started with an equal pParam is cancelled; pParam must be non-null when a
		// capture is running.
		if (device.isCapturing && pParam.equals(device.pCaptureParam))
		{
			device.cancelCapturing = true;
			// Waits until the running capture releases the lock
			synchronized (device.captureEvent)
			{
				// Cleared after the capture releases the lock, so the next capture is not
				// cancelled at once.
				device.cancelCapturing = false;
			}
		}
	}
}
