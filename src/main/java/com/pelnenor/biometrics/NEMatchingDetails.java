/*
 * Wraps a native matching-details handle and reads an optional rotation from it. Loading the class
 * binds its native methods to the biometrics library and registers with NTypeMap a type-of
 * callback plus a factory that wraps handles through the private constructor. nativeTypeOf returns
 * the native type object, and getRotation queries the wrapped handle.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.FloatByReference;

import java.util.Optional;

public final class NEMatchingDetails extends NXMatchingDetails {

	static {
		Native.register(NEMatchingDetails.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ppType) {
				return getNativeTypeCode(ppType);
			}
		}, NEMatchingDetails.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NEMatchingDetails(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(NEMatchingDetailsTypeOf(ppType));
		HNObject phType = ppType.getValue();
		try {
			NType type = NObject.fromHandle(phType, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			phType = null;
			return type;
		} finally {
			// Holds a live handle here only if fromHandle threw; after a successful wrap, phType
			// was cleared above.
			NObject.unref(phType);
		}
	}

	static int getNativeTypeCode(HNObjectByReference ppType) {
		return NEMatchingDetailsTypeOf(ppType);
	}

	private static native int NEMatchingDetailsGetRotation(HNObject template, FloatByReference pRotation, BooleanByReference pHasRotation);

	/**
	 * The native call fills a value and a presence flag, and only a true flag yields a value, so a
	 * false flag gives Optional.empty() whatever the float holds.
	 */
	public final Optional<Float> getRotation() {
		FloatByReference pRotation = new FloatByReference();
		BooleanByReference pHasRotation = new BooleanByReference();
		NResult.check(NEMatchingDetailsGetRotation(getHandle(), pRotation, pHasRotation));
		if (pHasRotation.getValue()) {
			return Optional.of(pRotation.getValue());
		} else {
			return Optional.empty();
		}
	}

	private static native int NEMatchingDetailsTypeOf(HNObjectByReference ppType);

	private NEMatchingDetails(HNObject handle, boolean addRef) {
		super(handle, false);
	}

}
