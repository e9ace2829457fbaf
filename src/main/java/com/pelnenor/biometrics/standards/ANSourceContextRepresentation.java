/*
 * Carries a reference to a related sound source and the position of the source segment where the
 * sample started, as two public ints. When the class loads, it binds its native type query and
 * registers itself with NTypeMap next to ANSourceContextRepresentationData.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSourceContextRepresentationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

@SuppressWarnings("unused")
public final class ANSourceContextRepresentation {

	static {
		Native.register(ANSourceContextRepresentation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference instance) {
				return readNativeType(instance);
			}
		}, ANSourceContextRepresentation.class, ANSourceContextRepresentationData.class);
	}

	/**
	 * The reference number for a related sound source.
	 */
	public int referenceNumber;
	/**
	 * An integer indicating which segment of a source data set started the
	 * biometric sample segment.
	 */
	public int segmentPosition;

	public ANSourceContextRepresentation() {
		// Both values start at zero; nothing here checks either field's range.
		this(0, 0);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANSourceContextRepresentationTypeOf(type));
		HNObject handle = type.getValue();
		try {
			// Takes the handle from the native query. Until handle is cleared just below, the
			// finally block releases it if this call throws.
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	public ANSourceContextRepresentation(int referenceNumber, int segmentPosition) {
		this.referenceNumber = referenceNumber;
		this.segmentPosition = segmentPosition;
	}

	private static native int ANSourceContextRepresentationTypeOf(HNObjectByReference type);

	static int readNativeType(HNObjectByReference instance) {
		// Unlike nativeTypeOf, this passes the native status back unchecked, because the
		// NCore.NativeTypeOf callback returns that int.
		return ANSourceContextRepresentationTypeOf(instance);
	}
}
