/*
 * Wraps the native device event descriptor type as an NCustomEventDescriptor. Unlike the device
 * classes, its static initializer binds the native function against NCore.NATIVE_LIBRARY. It then
 * registers a type query and a handle factory with NTypeMap. nativeTypeOf calls the native type
 * function, checks the result code and wraps the returned handle as an NType.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.beans.NCustomEventDescriptor;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NDeviceEventDescriptor extends NCustomEventDescriptor {

	static {
		Native.register(NDeviceEventDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return queryNativeTypeOf(type);
			}

		}, NDeviceEventDescriptor.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NDeviceEventDescriptor(handle, false);
			}

		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NDeviceEventDescriptorTypeOf(pType));
		NType type = null;
		HNObject handle = pType.getValue();
		try {
			// If fromHandle throws, handle is still set and the finally block unrefs it; on
			// success it is null by then.
			type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	/**
	 * The NTypeMap registration calls this and receives the raw result code.
	 */
	static int queryNativeTypeOf(HNObjectByReference type) {
		return NDeviceEventDescriptorTypeOf(type);
	}

	/**
	 * Private; only the registered factory builds instances, always with incrementRef false.
	 */
	private NDeviceEventDescriptor(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static native int NDeviceEventDescriptorTypeOf(HNObjectByReference type);
}
