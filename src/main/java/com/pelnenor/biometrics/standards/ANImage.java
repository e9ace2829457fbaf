/*
 * Gives the native type for the image field and cannot be instantiated. The static block binds the
 * native type-of function and registers ANImage with NTypeMap together with NImage and the
 * compression and color space types. nativeTypeOf wraps the native type handle in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Represents ANI/ANSI specified image field.
 */
public final class ANImage {

	static {
		Native.register(ANImage.class, NBiometrics.NATIVE_LIBRARY);
		// Unlike ANHairColor, this uses add rather than addStructure, so no structure class is
		// mapped.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return ANImage.nativeTypeOfReference(hType);
			}
		}, ANImage.class, NImage.class, ANImageCompressionAlgorithm.class, ANBinaryImageCompressionAlgorithm.class, ANImageColorSpace.class);
	}

	static int nativeTypeOfReference(HNObjectByReference hType) {
		return ANImageTypeOf(hType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		int result = ANImageTypeOf(hType);
		// Throws on a failing result code, so the handle below is read only after success.
		NResult.check(result);
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership passed to the returned object; only release on failure
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * The private constructor leaves static members as the only way in.
	 */
	private ANImage() {
	}

	private static native int ANImageTypeOf(HNObjectByReference hType);
}
