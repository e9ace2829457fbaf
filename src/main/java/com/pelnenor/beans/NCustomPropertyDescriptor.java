/*
 * Wraps a native custom property descriptor handle as an NPropertyDescriptor. Loading the class
 * binds its native method to the core library and registers it in NTypeMap with a type lookup and
 * a factory, so handles of this type can be wrapped; nativeTypeOf returns the native type object.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A property descriptor defined by a module rather than by a native type.
 */
public class NCustomPropertyDescriptor extends NPropertyDescriptor {

	static {
		Native.register(NCustomPropertyDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NCustomPropertyDescriptorTypeOf(phType);
			}
		}, NCustomPropertyDescriptor.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory wraps a given handle with ownsHandle set to false.
				return new NCustomPropertyDescriptor(handle, false);
			}
		});
	}

	private static native int NCustomPropertyDescriptorTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NCustomPropertyDescriptorTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Cleared once the wrapper holds it, so the finally block releases the handle only if
			// fromHandle threw.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NCustomPropertyDescriptor(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

}
