/*
 * Holds one feature point as four public value fields and hands its text form and its type
 * descriptor to the native biometrics library. The static initializer binds the native methods and
 * registers the class with NTypeMap as a structure paired with NLFeaturePointData, so type lookups
 * go through typeOfReference. toString(String) copies the fields into an NLFeaturePointData, gets
 * a native string back, converts it to a Java String and frees the native copy.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NLFeaturePointData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

public final class NLFeaturePoint {

	public short code;
	public short x;
	public short y;
	public byte confidence;

	static {
		Class<NLFeaturePoint> c = NLFeaturePoint.class;
		NativeLibrary library = NBiometrics.NATIVE_LIBRARY;
		Native.register(c, library);
		// The callback fills the given reference with the native type handle; NLFeaturePointData
		// is registered as the native layout that this structure is marshalled through.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phObject) {
				return NLFeaturePoint.typeOfReference(phObject);
			}
		}, NLFeaturePoint.class, NLFeaturePointData.class);
		Native.register(NLFeaturePoint.class, library);
	}

	private static native int NLFeaturePointToStringN(NLFeaturePointData data, HNString hpHeader, HNStringByReference phString);
	private static native int NLFeaturePointTypeOf(HNObjectByReference phType);

	/**
	 * If fromHandle throws, the finally block releases the fetched handle; on success the handle
	 * is nulled first, so the finally block passes null and the new NType keeps the handle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NLFeaturePointTypeOf(reference));
		HNObject handle = reference.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the NType, nothing left to release
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	static int typeOfReference(HNObjectByReference reference) {
		return NLFeaturePointTypeOf(reference);
	}

	public NLFeaturePoint() {
		this((short) 0, (short) 0, (short) 0);
	}

	public NLFeaturePoint(short code, short x, short y) {
		// When no confidence is given, it is set to -2.
		this(code, x, y, (byte) -2);
	}

	public NLFeaturePoint(short code, short x, short y, byte confidence) {
		this.code = code;
		this.x = x;
		this.y = y;
		this.confidence = confidence;
	}

	/**
	 * The header may be null, as in toString(). The data wrapper closes before the header wrapper.
	 * The native string is freed in the finally block even when the conversion throws.
	 */
	public final String toString(String header) {
		try (NStringWrapper hWrapper = new NStringWrapper(header)) {
			try (NLFeaturePointData data = new NLFeaturePointData()) {
				data.setObject(this);
				HNStringByReference phString = new HNStringByReference();
				NResult.check(NLFeaturePointToStringN(data, hWrapper.getHandle(), phString));
				HNString value = phString.getValue();
				try {
					return NTypes.toString(value);
				} finally {
					NTypes.free(value);
				}
			}
		}
	}

	@Override
	public String toString() {
		return toString(null);
	}

}
