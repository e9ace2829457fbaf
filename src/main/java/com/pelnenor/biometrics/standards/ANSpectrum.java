/*
 * Holds a frequency range as lower and upper short bounds. On class load it binds its native type
 * query and registers the class with NTypeMap beside ANSpectrumData.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSpectrumData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

@SuppressWarnings("unused")
public final class ANSpectrum {

	static {
		Native.register(ANSpectrum.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference instance) {
				return readNativeType(instance);
			}
		}, ANSpectrum.class, ANSpectrumData.class);
	}

	/**
	 * The lowest frequency in the spectrum
	 */
	public short lowerBound;
	/**
	 * The highest frequency in the spectrum
	 */
	public short upperBound;

	public ANSpectrum() {
		this((short) 0, (short) 0);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANSpectrumTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return result;
		} finally {
			// Releases the handle only when fromHandle failed, since success cleared it.
			NObject.unref(handle);
		}
	}

	/**
	 * Stores the bounds as given. Nothing ensures lowerBound is not above upperBound, and Java
	 * shorts are signed, so values above 32767 cannot be held.
	 */
	public ANSpectrum(short lowerBound, short upperBound) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	static int readNativeType(HNObjectByReference instance) {
		// Returns the unchecked native status for the callback.
		return ANSpectrumTypeOf(instance);
	}

	private static native int ANSpectrumTypeOf(HNObjectByReference type);
}
