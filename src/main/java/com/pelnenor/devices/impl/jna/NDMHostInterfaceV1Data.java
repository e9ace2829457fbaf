package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * The table of functions that the device manager (the host) offers a device module of interface
 * 1.x. The host hands it as it takes the module's own: a version word, then at pointer offset the
 * address of the table. Slots added after 1.0 are null on hosts older than their version.
 */
public final class NDMHostInterfaceV1Data extends Structure {

	public interface NDMHostDeviceProc extends NCallback {
		int invoke(Pointer pDevice, Pointer pPlugin, Pointer pParam);
	}

	public interface NDMHostIsDriverLoadedProc extends NCallback {
		int invoke(HNString hType, BooleanByReference pResult);
	}

	public interface NDMHostDevicePropertyChangedProc extends NCallback {
		int invoke(Pointer pDevice, Pointer pPlugin, HNString hPropertyName, Pointer pParam);
	}

	public interface NDMHostIsDevicePresentProc extends NCallback {
		int invoke(HNString hType, HNString hPid, HNString hVid, BooleanByReference pResult);
	}

	public NDMHostDeviceProc addDevice;
	public NDMHostDeviceProc removeDevice;
	public NDMHostDeviceProc loseDevice;
	public NDMHostIsDriverLoadedProc isDriverLoaded;
	public NDMHostDevicePropertyChangedProc devicePropertyChanged;
	public NDMHostIsDevicePresentProc isDevicePresent;

	public NDMHostInterfaceV1Data(Pointer pVersions) {
		super(pVersions.getPointer(Native.POINTER_SIZE));
		read();
	}

	@Override
	protected List<String> getFieldOrder() {
		return Arrays.asList("addDevice", "removeDevice", "loseDevice", "isDriverLoaded", "devicePropertyChanged", "isDevicePresent");
	}

}
