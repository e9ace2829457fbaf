/*
 * Wraps a native constant member for reflection and exposes its declared type and its value as a
 * plain Java object. The static initializer binds the private natives through JNA and registers
 * the class in NTypeMap with a factory that wraps existing handles without adding a reference.
 * Each getter calls a native function, checks the status with NResult.check, and wraps the
 * returned handle, unreferencing it if wrapping throws.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;

public final class NConstantInfo extends NMemberInfo {

	static {
		Native.register(NConstantInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return constantTypeOf(typeRef);
			}
		}, NConstantInfo.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// incRef is false: the wrapper takes the handle as given and adds no reference of
				// its own.
				return new NConstantInfo(handle, false);
			}
		});
	}

	static int constantTypeOf(HNObjectByReference typeRef) {
		return NConstantInfoTypeOf(typeRef);
	}

	/**
	 * Returns the NType for this native class; the handle is released only when wrapping throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NConstantInfoTypeOf(handleRef));
		HNObject handle = handleRef.getValue();
		boolean success = false;
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	private NConstantInfo(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * The declared type of the constant, wrapped with the same flags nativeTypeOf uses.
	 */
	public NType getConstantType() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NConstantInfoGetConstantType(getHandle(), typeRef));
		HNObject type = typeRef.getValue();
		boolean success = false;
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(type);
			}
		}
	}

	/**
	 * The value arrives as a handle and is wrapped in a temporary NValue, converted by
	 * NValue.toObject, and the NValue is disposed in every case. Clearing handle after wrapping
	 * means the outer finally unreferences it only if fromHandle throws.
	 */
	public Object getValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NConstantInfoGetValue(getHandle(), valueRef));
		HNObject handle = valueRef.getValue();
		boolean success = false;
		try {
			NValue value = NObject.fromHandle(handle, NValue.class);
			handle = null;
			try {
				Object result = NValue.toObject(value);
				success = true;
				return result;
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	private static native int NConstantInfoGetConstantType(HNObject handle, HNObjectByReference typeRef);

	private static native int NConstantInfoGetValue(HNObject handle, HNObjectByReference valueRef);

	private static native int NConstantInfoTypeOf(HNObjectByReference typeRef);
}
