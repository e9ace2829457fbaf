/*
 * Wraps a native enum constant member and gives its value as a plain Java object. The static block
 * binds the private natives through JNA and registers a factory in NTypeMap that wraps handles
 * with incRef false. Both nativeTypeOf and getValue release the fetched handle if wrapping it
 * fails.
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

public final class NEnumConstantInfo extends NMemberInfo {

	static {
		Native.register(NEnumConstantInfo.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return enumConstantTypeOf(typeRef);
			}
		}, NEnumConstantInfo.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NEnumConstantInfo(handle, false);
			}
		});
	}

	static int enumConstantTypeOf(HNObjectByReference typeRef) {
		return NEnumConstantInfoTypeOf(typeRef);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NEnumConstantInfoTypeOf(handleRef));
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

	private NEnumConstantInfo(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Wraps the returned handle as a temporary NValue, converts it with NValue.toObject, and
	 * disposes the NValue in every case. handle is set to null once value owns it, so the outer
	 * finally releases the raw handle only when fromHandle throws.
	 */
	public Object getValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NEnumConstantInfoGetValue(getHandle(), valueRef));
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

	private static native int NEnumConstantInfoGetValue(HNObject handle, HNObjectByReference valueRef);

	private static native int NEnumConstantInfoTypeOf(HNObjectByReference typeRef);
}
