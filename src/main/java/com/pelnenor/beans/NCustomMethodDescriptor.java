/*
 * Java wrapper for a native method descriptor type. Loading the class binds its native type-of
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
 * A method descriptor defined by a module rather than by a native type.
 */
public class NCustomMethodDescriptor extends NMethodDescriptor {

	static {
		// Must run before any native method of the class is called, which is why it sits in the
		// static initializer.
		Native.register(NCustomMethodDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NCustomMethodDescriptorTypeOf(phType);
			}
		}, NCustomMethodDescriptor.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NCustomMethodDescriptor(handle, false);
			}
		});
	}

	private static native int NCustomMethodDescriptorTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NCustomMethodDescriptorTypeOf(phType));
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

	protected NCustomMethodDescriptor(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

}
