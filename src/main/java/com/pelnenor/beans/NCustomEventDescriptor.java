/*
 * Java wrapper for a native event descriptor type. Loading the class binds its native type-of
 * function to the core native library and registers the class with NTypeMap, along with a factory
 * that wraps an existing handle. nativeTypeOf resolves that native type as an NType.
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
 * An event descriptor defined by a module rather than by a native type.
 */
public class NCustomEventDescriptor extends NEventDescriptor {

	static {
		// Must run before any native method of the class is called, which is why it sits in the
		// static initializer.
		Native.register(NCustomEventDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NCustomEventDescriptorTypeOf(phType);
			}
		}, NCustomEventDescriptor.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NCustomEventDescriptor(handle, false);
			}
		});
	}

	private static native int NCustomEventDescriptorTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NCustomEventDescriptorTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Once fromHandle succeeds, the local is cleared so the finally passes null to unref
			// rather than the handle the returned type now holds; if fromHandle throws, unref gets
			// the handle itself.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NCustomEventDescriptor(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

}
