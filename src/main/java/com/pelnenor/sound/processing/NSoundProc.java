/*
 * Exposes two native sound operations, measuring a buffer's sound level and resampling it, through
 * JNA direct mapping to the media processing native library. The static block binds the native
 * methods and registers a type-of callback with NTypeMap for both this class and NSoundBuffer, so
 * both resolve their native type through NSoundProcTypeOf. Each public method passes handles or
 * values in and gets results back through by-reference out parameters. The returned status is
 * checked with NResult.check before those results are read.
 */
package com.pelnenor.sound.processing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.processing.NMediaProc;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Native;
import com.sun.jna.ptr.DoubleByReference;

public final class NSoundProc {

	static {
		Native.register(NSoundProc.class, NMediaProc.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOfNative(type);
			}
		}, NSoundProc.class, NSoundBuffer.class);
	}

	static int typeOfNative(HNObjectByReference type) {
		return NSoundProcTypeOf(type);
	}

	/**
	 * Rejects a null buffer at once; the level itself comes back through the DoubleByReference out
	 * parameter.
	 */
	public static double getSoundLevel(NSoundBuffer soundBuffer) {
		if (soundBuffer == null) {
			throw new NullPointerException("soundBuffer");
		}
		DoubleByReference pValue = new DoubleByReference();
		NResult.check(NspGetSoundLevel(soundBuffer.getHandle(), pValue));
		return pValue.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NSoundProcTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			// hType is still non-null here only when fromHandle threw, so the native handle is
			// released instead of being leaked.
			NObject.unref(hType);
		}
	}

	/**
	 * A null method throws NullPointerException from method.getValue() while the arguments are
	 * evaluated, before the native call runs.
	 */
	public static NSoundBuffer resample(NSoundBuffer soundBuffer, int sampleRate, NSoundResampleMethod method) {
		if (soundBuffer == null) {
			throw new NullPointerException("soundBuffer");
		}
		HNObjectByReference pSoundBuffer = new HNObjectByReference();
		NResult.check(NspResample(soundBuffer.getHandle(), sampleRate, method.getValue(), pSoundBuffer));
		HNObject hSoundBuffer = pSoundBuffer.getValue();
		try {
			NSoundBuffer result = NObject.fromHandle(hSoundBuffer, true, false, NSoundBuffer.class);
			// ownership of the handle passes to the returned object
			hSoundBuffer = null;
			return result;
		} finally {
			NObject.unref(hSoundBuffer);
		}
	}

	private static native int NSoundProcTypeOf(HNObjectByReference soundProcType);
	private static native int NspGetSoundLevel(HNObject soundBuffer, DoubleByReference value);
	private static native int NspResample(HNObject soundBuffer, int sampleRate, int method, HNObjectByReference resultSoundBuffer);

}
