/*
 * Wraps a native device handle from the devices library. Loading the class registers its native
 * functions and adds a type-of function and a handle factory to NTypeMap, so handles of this
 * native type are wrapped as NDevice; the subclasses repeat this pattern for their own types.
 * Every accessor calls one native function, passes the returned status to NResult.check before the
 * out-value is read, and converts that value to a Java type.
 */
package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

/**
 * A device that the device manager found.
 */
public class NDevice extends NObject {

	static {
		Native.register(NDevice.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NDeviceTypeOf(phType);
			}
		}, NDevice.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NDevice(handle, false);
			}
		});
	}

	private static native int NDeviceTypeOf(HNObjectByReference phType);
	private static native int NDeviceGetIdN(HNObject hObject, HNStringByReference phValue);
	private static native int NDeviceGetDisplayNameN(HNObject hObject, HNStringByReference phValue);
	private static native int NDeviceGetDeviceType(HNObject hObject, IntByReference pValue);
	private static native int NDeviceIsAvailable(HNObject hObject, BooleanByReference pValue);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NDeviceTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			// Clearing hType after wrapping hands the reference to the NType; the finally block
			// unrefs it only if wrapping failed.
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NDevice(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	public String getId() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NDeviceGetIdN(getHandle(), phValue));
		HNString hValue = phValue.getValue();
		try {
			// The native string handle is freed in finally after conversion, whether or not the
			// conversion throws.
			return NTypes.toString(hValue);
		} finally {
			NTypes.free(hValue);
		}
	}

	public String getDisplayName() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NDeviceGetDisplayNameN(getHandle(), phValue));
		HNString hValue = phValue.getValue();
		try {
			return NTypes.toString(hValue);
		} finally {
			NTypes.free(hValue);
		}
	}

	public EnumSet<NDeviceType> getDeviceType() {
		IntByReference pValue = new IntByReference();
		NResult.check(NDeviceGetDeviceType(getHandle(), pValue));
		// Several kinds can be set at once, so the result is a set rather than one constant.
		return NDeviceType.getSet(pValue.getValue());
	}

	public boolean isAvailable() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NDeviceIsAvailable(getHandle(), pValue));
		return pValue.getValue();
	}

}
