/*
 * Wraps the native device method descriptor type as an NCustomMethodDescriptor. Its static
 * initializer binds the native type function against NCore.NATIVE_LIBRARY rather than the devices
 * library. It then registers a type query and a handle factory with NTypeMap. nativeTypeOf calls
 * the native function, checks its result code and turns the returned handle into an NType.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.beans.NCustomMethodDescriptor;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NDeviceMethodDescriptor extends NCustomMethodDescriptor {

	static {
		Native.register(NDeviceMethodDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return queryNativeTypeOf(type);
			}

		}, NDeviceMethodDescriptor.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NDeviceMethodDescriptor(handle, false);
			}

		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NDeviceMethodDescriptorTypeOf(pType));
		NType type = null;
		HNObject handle = pType.getValue();
		try {
			// If this call throws, handle is still non-null and the finally block unrefs it;
			// clearing it afterwards transfers ownership to the NType.
			type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	/**
	 * NTypeMap's callback uses this and gets the native result code without NResult.check.
	 */
	static int queryNativeTypeOf(HNObjectByReference type) {
		return NDeviceMethodDescriptorTypeOf(type);
	}

	/**
	 * Private; instances come only from the registered factory, which passes incrementRef as
	 * false.
	 */
	private NDeviceMethodDescriptor(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static native int NDeviceMethodDescriptorTypeOf(HNObjectByReference type);
}
