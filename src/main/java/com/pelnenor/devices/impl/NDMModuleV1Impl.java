/*
 * Serves as the shared base for Android device-manager plugin modules, linking a native host to
 * device lists that subclasses supply. getInterfaceVersions hands the host a version range and
 * this module's interface data, then plugNative stores the host callbacks, runs the subclass setup
 * and starts listening for USB broadcasts. Each USB broadcast runs updateDeviceList, which
 * compares the subclass's current device list with the tracked one and reports lost, removed and
 * added devices through the host callbacks. unplugNative undoes this, and most capture and query
 * methods are defaults that subclasses override.
 */
package com.pelnenor.devices.impl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.biometrics.NAAttributes;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.biometrics.NSignature;
import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.NDevices;
import com.pelnenor.devices.beans.NDevicePropertyDescriptor;
import com.pelnenor.devices.impl.jna.NDMHostInterfaceV1Data;
import com.pelnenor.devices.impl.jna.NDMInterfaceV1Data;
import com.pelnenor.geometry.NRectF;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.NMemory;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.plugins.impl.NPluginModuleImpl;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.NVersion;
import com.pelnenor.util.NVersionRange;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public abstract class NDMModuleV1Impl extends NPluginModuleImpl implements NDMInterfaceV1 {

	/**
	 * Read once when the class loads; used as the component company and as the prefix of the
	 * manager name below.
	 */
	private static final String COMPONENT_COMPANY = NDevices.nativeModuleOf().getCompany();
	/**
	 * getComponentName formats this with the subclass category, so a category of "Camera" yields
	 * "<company> Devices Camera Modules".
	 */
	private static final String PLUGIN_COMPONENT_MANAGER = COMPONENT_COMPANY + " Devices";
	/**
	 * Prefixed with this class's name so the permission broadcast action stays specific to this
	 * module code.
	 */
	private static final String ACTION_USB_PERMISSION = NDMModuleV1Impl.class.getName() + ".USB_PERMISSION";

	/**
	 * Same bit as Android's PendingIntent.FLAG_IMMUTABLE; getDefaultIntentFlags adds it only on
	 * API level S and later.
	 */
	private static final int PENDING_INTENT_FLAG_IMMUTABLE = 67108864; // (1<<26)
	/**
	 * Milliseconds. requestPermissionAndWait polls in 500 ms steps, so it checks up to 16 times
	 * before giving up.
	 */
	private static final int USB_PERMISSION_TIMEOUT = 8000;

	private static final String INTERFACE_TYPE = "NDeviceManager";

	/**
	 * Created in getInterfaceVersions, and its pointer is handed to the host; finalize touches it
	 * so it stays reachable while this object lives.
	 */
	private NDMInterfaceV1Data moduleInterface;
	/**
	 * Host callback table built from the host's version data in plugNative; null while unplugged.
	 */
	private NDMHostInterfaceV1Data hostInterface;
	/**
	 * Host API version. Every callback helper needs major 1, and the minor version gates
	 * isDevicePresent (4 or more) and devicePropertyChanged (3 or more).
	 */
	private NVersion interfaceVersion;
	/**
	 * Tracked devices, compared with contains and remove and so by NDMDevice equality; null
	 * outside the plugged state.
	 */
	private List<NDMDevice> devices;
	/**
	 * Opaque plugin handle from the host, passed back on every add, lose, remove and property
	 * callback.
	 */
	private Pointer pPlugin;

	@Override
	protected String getInterfaceType() {
		return INTERFACE_TYPE;
	}

	/**
	 * Registered at the end of plugNative and unregistered at the start of unplugNative.
	 */
	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each USB state, attach or detach broadcast triggers a full rescan rather than acting on the intent's
			// contents.
			updateDeviceList();

		}
	};

	protected NDMModuleV1Impl() {
		super();
	}

	@Override
	protected Pointer getInterfaceVersions() {
		// Two pointer-sized slots: slot 0 holds the packed version range as an int, and slot 1
		// holds the pointer to this module's interface data.
		Pointer pHostVersions = new NMemory(Native.POINTER_SIZE * 2);
		NVersionRange hostedRange = new NVersionRange(new NVersion(1, 0), new NVersion(1, 4));
		pHostVersions.setInt(0, hostedRange.getValue()/*1.0-1.4*/);
		// The two event-support hooks are queried only here, so a subclass's answers must be fixed
		// before the host asks for versions.
		this.moduleInterface = new NDMInterfaceV1Data(this,
				this.isDevicesEventsSupported(),
				this.isDeviceEventsSupported());
		pHostVersions.setPointer(Native.POINTER_SIZE, this.moduleInterface.getPointer());
		return pHostVersions;
	}

	@Override
	protected final synchronized void plugNative(String name, short apiVersion, Pointer pVersions, Pointer pPlugin) {
		// All plug state is set before plugInternal, because a subclass that calls addDevice from
		// there needs interfaceVersion, hostInterface, pPlugin and the list in place.
		this.interfaceVersion = new NVersion(apiVersion);
		this.hostInterface = new NDMHostInterfaceV1Data(pVersions);
		this.pPlugin = pPlugin;
		this.devices = new ArrayList<NDMDevice>();
		plugInternal(name);
		// The receiver is registered only after plugInternal returns, so broadcast-driven rescans
		// cannot run before the subclass has finished its setup.
		Context context = NCore.getContext();
        IntentFilter usbFilter = new IntentFilter("android.hardware.usb.action.USB_STATE");
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(usbReceiver, usbFilter);
	}

	@Override
	protected final synchronized void unplugNative() {
		// unregisterReceiver throws if the receiver is not registered; the empty catch lets the
		// device cleanup below run regardless.
		try {
			Context context = NCore.getContext();
			context.unregisterReceiver(usbReceiver);
		} catch (Exception e) { }
		// Devices still tracked are freed without the lose or remove host callbacks that
		// updateDeviceList sends.
		for (NDMDevice device : devices) {
			free(device);
		}
		// After this, updateDeviceList and the callback helpers fail with a NullPointerException
		// until the module is plugged again.
		this.interfaceVersion = null;
		this.devices = null;
		this.hostInterface = null;
		this.pPlugin = null;
		unplugInternal();
	}

	@Override
	protected String getComponentCompany() {
		return COMPONENT_COMPANY;
	}

	@Override
	protected String getComponentName() {
		String category = getPluginComponentCategory();
		return String.format("%s %s Modules", PLUGIN_COMPONENT_MANAGER, category);
	}

	@Override
	public boolean canUse(Pointer pPluginContext) {
		// Every plugin context is accepted unless a subclass overrides this.
		return true;
	}

	@Override
	public abstract EnumSet<NDeviceType> getSupportedDeviceTypes();

	@Override
	public final synchronized void updateDeviceList() {
		// Example: tracked [A, B] and a new list [B, C] give A lost, removed and freed, then C
		// added, while B is left alone. Devices that persist must compare equal across calls.
		List<NDMDevice> newDeviceList = updateDeviceListInternal();
		// Removals are collected first because removeDevice changes this.devices, which would
		// break iteration over it.
		List<NDMDevice> removedDevices = new ArrayList<NDMDevice>();
		for (NDMDevice device : this.devices) {
			if (!newDeviceList.contains(device)) {
				removedDevices.add(device);
			}
		}
		for (NDMDevice device : removedDevices) {
			// The host is told the device is lost, then removed, and only then is it freed,
			// because both callbacks still use its handle.
			loseDevice(device);
			removeDevice(device);
			free(device);
		}
		for (NDMDevice device : newDeviceList) {
			if (!this.devices.contains(device)) {
				// addDevice appends to this.devices, so a device listed twice in newDeviceList is
				// added only once.
				addDevice(device);
			}
		}
	}

	/**
	 * Called for each device dropped by a rescan and for each device still tracked at unplug,
	 * after the host callbacks are sent.
	 */
	protected abstract void free(NDMDevice device);
	/**
	 * Must return the complete current set of devices, not only changes, because anything missing
	 * from it is treated as removed.
	 */
	protected abstract List<NDMDevice> updateDeviceListInternal();
	/**
	 * Receives the name passed to plugNative.
	 */
	protected abstract void plugInternal(String arguments);
	protected abstract void unplugInternal();
	protected abstract String getPluginComponentCategory();

	/**
	 * The devices this module has added and not removed, since it was plugged.
	 */
	protected List<NDMDevice> getDevices() {
		return devices;
	}

	/**
	 * The device enters the list before the host call, so if NResult.check throws, it stays
	 * tracked anyway.
	 */
	protected void addDevice(NDMDevice device) {
		if (this.interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		this.devices.add(device);
		NResult.check(this.hostInterface.addDevice.invoke(device.getHandle(), this.pPlugin, null));
	}

	protected void loseDevice(NDMDevice device) {
		if (this.interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		// Only notifies the host and leaves the tracked list unchanged; removeDevice does the
		// removal.
		NResult.check(this.hostInterface.loseDevice.invoke(device.getHandle(), this.pPlugin, null));
	}

	protected void removeDevice(NDMDevice device) {
		if (this.interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		this.devices.remove(device);
		NResult.check(this.hostInterface.removeDevice.invoke(device.getHandle(), this.pPlugin, null));
	}

	/**
	 * If the host's minor version is below 4, no query is made and the device is reported present.
	 * The wrapped native strings are closed on exit.
	 */
	protected boolean isDevicePresent(String type, String pid, String vid) {
		if (this.interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		if (this.interfaceVersion.getMinor() >= 4) {
			try (NStringWrapper typeWrapper = new NStringWrapper(type);
					NStringWrapper pidWrapper = new NStringWrapper(pid);
					NStringWrapper vidWrapper = new NStringWrapper(vid)) {
				BooleanByReference result = new BooleanByReference();
				NResult.check(this.hostInterface.isDevicePresent.invoke(typeWrapper.getHandle(), pidWrapper.getHandle(), vidWrapper.getHandle(), result));
				return result.getValue();
			}
		}
		return true;
	}

	/**
	 * Unlike isDevicePresent, this has no minor-version gate and always asks the host.
	 */
	protected boolean isDriverLoaded(String type) {
		if (this.interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		try (NStringWrapper typeWrapper = new NStringWrapper(type)) {
			BooleanByReference result = new BooleanByReference();
			NResult.check(this.hostInterface.isDriverLoaded.invoke(typeWrapper.getHandle(), result));
			return result.getValue();
		}
	}

	/**
	 * If the host's minor version is below 3, the change is not reported.
	 */
	protected void devicePropertyChanged(NDMDevice device, String propertyName) {
		if (this.interfaceVersion.getMajor() != 1) {
			throw new UnsupportedOperationException();
		}
		if (this.interfaceVersion.getMinor() >= 3) {
			try (NStringWrapper propertyNameWrapper = new NStringWrapper(propertyName)) {
				NResult.check(this.hostInterface.devicePropertyChanged.invoke(device.getHandle(), this.pPlugin, propertyNameWrapper.getHandle(), null));
			}
		}
	}

	/**
	 * Feeds the module interface data built in getInterfaceVersions; override it to return true to
	 * announce support for device-list events.
	 */
	protected boolean isDevicesEventsSupported() {
		return false;
	}

	protected boolean isDeviceEventsSupported() {
		return false;
	}

	/**
	 * A default that returns null. Like the other defaults below, it answers null, false, zero or
	 * nothing, or throws UnsupportedOperationException, until a subclass overrides it.
	 */
	@Override
	public NDevicePropertyDescriptor[] getDeviceProperties(Pointer pDevice) {
		return null;
	}

	@Override
	public void devicePropertyChanged(Pointer pDevice, Pointer pContext, String property, Pointer pPluginContext) {
	}

	@Override
	public void deviceAdded(Pointer pDevice, Pointer pContext, Pointer pPluginContext) {
	}

	@Override
	public void deviceRemoved(Pointer pDevice, Pointer pContext, Pointer pPluginContext) {
	}

	@Override
	public void deviceLost(Pointer pDevice, Pointer pContext, Pointer pPluginContext) {
	}

	/**
	 * The empty set makes the fingerprint defaults below pick the non-palm values.
	 */
	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer pDevice) {
		return EnumSet.noneOf(NDeviceType.class);
	}

	@Override
	public abstract String getDeviceId(Pointer pDevice);

	@Override
	public abstract String getDeviceDisplayName(Pointer pDevice);

	@Override
	public NImage getCameraFrame(Pointer pDevice, Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NCameraStatus captureCameraStill(Pointer pDevice, Pointer pPluginContext) {
		return null;
	}

	@Override
	public boolean isCameraStillCaptureSupported(Pointer pDevice) {
		return false;
	}

	@Override
	public NCameraStatus focusCamera(Pointer pDevice, Pointer pPluginContext) {
		return null;
	}

	@Override
	public void resetCameraFocus(Pointer pDevice, Pointer pPluginContext) {
	}

	@Override
	public boolean isCameraFocusRegionSupported(Pointer pDevice) {
		return false;
	}

	@Override
	public NRectF getCameraFocusRegion(Pointer pDevice) {
		return null;
	}

	@Override
	public void setCameraFocusRegion(Pointer pDevice, final NRectF region, Pointer pPluginContext) {
	}

	@Override
	public boolean isCameraFocusSupported(Pointer pDevice) {
		return false;
	}

	@Override
	public NVideoFormat[] getCameraStillFormats(Pointer pDevice) {
		return null;
	}

	@Override
	public NVideoFormat getCameraCurrentStillFormat(Pointer pDevice) {
		return null;
	}

	@Override
	public void setCameraCurrentStillFormat(Pointer pDevice, NVideoFormat stillFormat, Pointer pPluginContext) {
	}

	@Override
	public void startCameraCapturing(Pointer pDevice, CaptureDeviceIsCapturingChanged isCapturingChanged,
			CameraStillCaptured stillCaptured, Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NSoundBuffer getMicrophoneSoundSample(Pointer pDevice, Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NMediaType getCaptureDeviceMediaType(Pointer pDevice) {
		return null;
	}

	@Override
	public boolean isCaptureDeviceCapturing(Pointer pDevice, Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NMediaFormat getCaptureDeviceCurrentFormat(Pointer pDevice) {
		return null;
	}

	@Override
	public NMediaFormat[] getCaptureDeviceFormats(Pointer pDevice) {
		return null;
	}

	@Override
	public void setCaptureDeviceCurrentFormat(Pointer pDevice, NMediaFormat mediaFormat, Pointer pPluginContext) {
	}

	@Override
	public void startCaptureDeviceCapturing(Pointer pDevice, CaptureDeviceIsCapturingChanged isCapturingChanged,
			Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void stopCaptureDeviceCapturing(Pointer pDevice, Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isBiometricDeviceSpoofDetectionSupported(Pointer pDevice) {
		return false;
	}

	@Override
	public boolean getBiometricDeviceSpoofDetection(Pointer pDevice) {
		return false;
	}

	@Override
	public void setBiometricDeviceSpoofDetection(Pointer pDevice, boolean spoofDetection, Pointer pPluginContext) {
	}

	@Override
	public void startBiometricDeviceSequence(Pointer pDevice, Pointer pPluginContext) {
	}

	@Override
	public void endBiometricDeviceSequence(Pointer pDevice, Pointer pPluginContext) {
	}

	@Override
	public void cancelBiometricDevice(Pointer pDevice, Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NBiometricStatus captureSignatureScanner(Pointer pDevice, NObject subject, int timeoutIdleFinish,
			NAAttributes[] attributes, NSignature signature, SignatureScannerPreview signatureScannerPreview,
			Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearSignatureScanner(Pointer pDevice, Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns 0 unless overridden, and the same holds for the vendor id below.
	 */
	@Override
	public int getBiometricDeviceProductId(Pointer pDevice) {
		return 0;
	}

	@Override
	public int getBiometricDeviceVendorId(Pointer pDevice) {
		return 0;
	}

	@Override
	public EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer pDevice) {
		return null;
	}

	@Override
	public NFImpressionType[] getFScannerSupportedImpressionTypes(Pointer pDevice) {
		// Gives one entry: LIVE_SCAN_PALM if the device type includes PALM_SCANNER, otherwise
		// LIVE_SCAN_PLAIN. With the default empty type set, that is plain.
		EnumSet<NDeviceType> type = getDeviceType(pDevice);
		return new NFImpressionType[] {
				type.contains(NDeviceType.PALM_SCANNER) ? NFImpressionType.LIVE_SCAN_PALM : NFImpressionType.LIVE_SCAN_PLAIN
		};
	}

	@Override
	public NFPosition[] getFScannerSupportedPositions(Pointer pDevice) {
		// Follows the same rule: UNKNOWN_PALM for palm scanners, otherwise UNKNOWN.
		EnumSet<NDeviceType> type = getDeviceType(pDevice);
		return new NFPosition[] {
				type.contains(NDeviceType.PALM_SCANNER) ? NFPosition.UNKNOWN_PALM : NFPosition.UNKNOWN
		};
	}

	@Override
	public NBiometricStatus captureFScanner(Pointer pDevice, NObject subject, NFImpressionType impressionType,
			NFPosition desiredPosition, NFPosition[] slapPositionOrder, boolean singleFinger, int timeout,
			NFAttributes[] attributes, NImage[] outImages, int surrenderIfChallengeIsReceived,
			FScannerPreview preview, Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NEPosition[] getIrisScannerSupportedPositions(Pointer pDevice) {
		return null;
	}

	@Override
	public NBiometricStatus captureIrisScanner(Pointer pDevice, NObject subject, NEPosition desiredPosition,
			NEPosition[] slapPositionOrder, boolean singleEye, int timeout, NEAttributes[] attributes, NImage[] outImages,
			int surrenderIfChallengeIsReceived, IntByReference sessionId, IrisScannerPreview preview, Pointer pPluginContext) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Blocks the calling thread for up to about 8 seconds while the user answers the system
	 * permission prompt.
	 */
	public static boolean requestPermissionAndWait(final UsbDevice usbDevice) {
		final UsbManager usbManager = (UsbManager) NCore.getContext().getSystemService(Context.USB_SERVICE);
		// If permission is already held, there is no prompt and no wait.
		if (!usbManager.hasPermission(usbDevice)) {
			Context context = NCore.getContext();
			int flags = getDefaultIntentFlags();
			// Uses a fixed request code and action, so repeated requests resolve to a matching
			// PendingIntent.
			PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), flags);
			BroadcastReceiver usbReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
				}
			};
			// The grant is not read from a broadcast. The loop below polls hasPermission instead.
			usbManager.requestPermission(usbDevice, intent);
			// Poll until permission is granted or the timeout elapses
			int timeout = 0;
			// Each pass sleeps 500 ms and then checks. A grant jumps timeout to the limit to leave
			// the loop; otherwise 500 is added, so after 16 denied checks timeout reaches 8000 and
			// the loop ends.
			while (timeout < USB_PERMISSION_TIMEOUT) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (usbManager.hasPermission(usbDevice)) {
					timeout = USB_PERMISSION_TIMEOUT;
				} else {
					timeout += 500;
				}
			}
		}
		// Re-checked here, so this returns false on timeout or denial and true once granted.
		return usbManager.hasPermission(usbDevice);
	}

	/**
	 * On API levels below S, this returns 0.
	 */
	public static int getDefaultIntentFlags() {
		int flags = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flags |= PENDING_INTENT_FLAG_IMMUTABLE;
		}
		return flags;
	}

	/**
	 * With this false, connectToDevice below returns null and getConnectToDeviceParameters returns
	 * null unless overridden.
	 */
	@Override
	public boolean isConnectToDeviceSupported() {
		return false;
	}

	@Override
	public NParameterDescriptor[] getConnectToDeviceParameters() {
		return null;
	}

	@Override
	public AbstractMap.SimpleEntry<Pointer, Pointer> getDeviceParent(Pointer pDevice) {
		return null;
	}

	@Override
	public String getDeviceMake(Pointer pDevice) {
		return null;
	}

	@Override
	public String getDeviceModel(Pointer pDevice) {
		return null;
	}

	@Override
	public String getDeviceSerialNumber(Pointer pDevice) {
		return null;
	}

	@Override
	public NDMDevice connectToDevice(NPropertyBag parameters, Pointer pState) throws IOException {
		return null;
	}

	@Override
	public void disconnectFromDevice(Pointer pDevice, Pointer pState) {
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Keep the native interface data reachable until finalization
		this.moduleInterface.getClass();
		this.hostInterface.getClass();
	}
}
