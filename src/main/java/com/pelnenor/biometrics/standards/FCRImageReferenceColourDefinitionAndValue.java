/*
 * Holds a reference colour's definition and value as two NBuffers, and registers this class as a
 * native structure. The static block binds the native method and then pairs this class with the
 * JNA data class through NTypeMap.addStructure. nativeTypeOf wraps the native type handle as an
 * NType and releases the handle only if the wrapping fails.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.FCRImageReferenceColourDefinitionAndValueData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class FCRImageReferenceColourDefinitionAndValue {

	static {
		Native.register(FCRImageReferenceColourDefinitionAndValue.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return typeOfReference(ref);
			}
		}, FCRImageReferenceColourDefinitionAndValue.class, FCRImageReferenceColourDefinitionAndValueData.class);
	}

	static int typeOfReference(HNObjectByReference ref) {
		return FcrImageReferenceColourDefinitionAndValueTypeOf(ref);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		// The status is checked before the handle is read from refType.
		NResult.check(FcrImageReferenceColourDefinitionAndValueTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * The field is public and non-final, so callers can replace the buffer, and getDefinition
	 * returns whatever is stored at that moment.
	 */
	public NBuffer definition;

	public NBuffer value;

	/**
	 * Both buffers are stored as given, with no copy and no null check.
	 */
	public FCRImageReferenceColourDefinitionAndValue(NBuffer definition, NBuffer value) {
		this.definition = definition;
		this.value = value;
	}

	public NBuffer getDefinition() {
		return definition;
	}

	/**
	 * This returns an NBuffer, unlike the int getValue of the enums in this package.
	 */
	public NBuffer getValue() {
		return value;
	}

	private static native int FcrImageReferenceColourDefinitionAndValueTypeOf(HNObjectByReference ref);
}
