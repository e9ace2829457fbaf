/*
 * Wraps a native tattoo matching engine. It builds a template buffer from an image and compares
 * two such buffers to produce an integer score. Each call passes this engine's handle to a
 * function bound from the biometrics native library and checks the returned status with
 * NResult.check. The static initializer binds those functions and registers the class with
 * NTypeMap.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NTattooEngine extends NObject {

	private static native int NTattooEngineTypeOf(HNObjectByReference typePtr);
	private static native int NTattoEngineCreate(HNObjectByReference ref);
	private static native int NTattooEngineCreateTemplate(HNObject ptr, HNObject image, HNObjectByReference tmpl);
	private static native int NTattooEngineVerify(HNObject ptr, HNObject tmpl1, HNObject tmpl2, IntByReference score);

	private static HNObject create() {
		HNObjectByReference refPtr = new HNObjectByReference();
		NResult.check(NTattoEngineCreate(refPtr));
		return refPtr.getValue();
	}

	static int readTypeOf(HNObjectByReference typePtr) {
		return NTattooEngineTypeOf(typePtr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NTattooEngineTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	/**
	 * Rejects a null image before the native call. The returned template is wrapped with addRef
	 * false, and the handle is released in finally only if wrapping throws.
	 */
	public NBuffer CreateTemplate(NImage image) {
		if (image == null) throw new NullPointerException("image");
		HNObjectByReference tmpl = new HNObjectByReference();
		NResult.check(NTattooEngineCreateTemplate(getHandle(), image.getHandle(), tmpl));
		HNObject tmplRetVal = tmpl.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(tmplRetVal, true, false, NBuffer.class);
			tmplRetVal = null;
			return buffer;
		} finally {
			NObject.unref(tmplRetVal);
		}
	}

	/**
	 * Both templates must be non-null. The score is whatever integer the native verify call
	 * writes, and it is read only after NResult.check confirms success.
	 */
	public int Verify(NBuffer firstTemplate, NBuffer secondTemplate) {
		if (firstTemplate == null) throw new NullPointerException("firstTemplate");
		if (secondTemplate == null) throw new NullPointerException("secondTemplate");
		IntByReference score = new IntByReference();
		NResult.check(NTattooEngineVerify(getHandle(), firstTemplate.getHandle(), secondTemplate.getHandle(), score));
		return score.getValue();
	}

	private NTattooEngine(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	public NTattooEngine() {
		this(create(), true);
	}

	static {
		// The native methods must be bound here before create or any other native call can run.
		Native.register(NTattooEngine.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(
		new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return readTypeOf(typePtr);
			}
		}
		, NTattooEngine.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory wraps handles with incRef false, unlike the public constructor,
				// which passes true for the handle it creates.
				return new NTattooEngine(handle, false);
			}
		});
	}
}
