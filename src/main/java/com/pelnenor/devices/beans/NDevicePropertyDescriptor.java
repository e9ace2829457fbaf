/*
 * Wraps a native device property descriptor handle. The static block registers its one native with
 * JNA from the core library and gives NTypeMap a factory that builds an NDevicePropertyDescriptor
 * from a handle, and nativeTypeOf asks the native side for the type object.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.beans.NCustomPropertyDescriptor;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A property that a device module adds to its devices.
 */
public final class NDevicePropertyDescriptor extends NCustomPropertyDescriptor {

	static {
		Native.register(NDevicePropertyDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NDevicePropertyDescriptorTypeOf(phType);
			}
		}, NDevicePropertyDescriptor.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NDevicePropertyDescriptor(handle, false);
			}
		});
	}

	private static native int NDevicePropertyDescriptorTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NDevicePropertyDescriptorTypeOf(phType));
		HNObject hType = phType.getValue();
		// Clearing hType after fromHandle leaves the finally block's unref to release the handle
		// only if the conversion threw.
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	/**
	 * Handles wrapped by the NTypeMap factory come in with ownsHandle false.
	 */
	protected NDevicePropertyDescriptor(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

}
