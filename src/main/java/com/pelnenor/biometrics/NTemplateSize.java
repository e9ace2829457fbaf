/*
 * Maps template sizes to the integer codes the native biometrics library uses, and registers the
 * enum with the type map so native type information can be matched to it. Constants are resolved
 * from codes through a lookup map built from the enum, and nativeTypeOf asks the library for the
 * enum's type descriptor.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum NTemplateSize implements NEnum {

	COMPACT(0),
	SMALL(64),
	MEDIUM(128),
	LARGE(256),
	;

	static { Native.register(NTemplateSize.class, NBiometrics.NATIVE_LIBRARY); }
	/**
	 * Built once from all constants when the class initializes, and get reads from it.
	 */
	private static final Map<Integer, NTemplateSize> lookup = NTypes.getEnumMap(NTemplateSize.class);
	/**
	 * Holds the native integer code each constant was declared with, returned by getValue.
	 */
	private int value;

	static {
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phPeekedType) {
				return NTemplateSizeTypeOf(phPeekedType);
			}
		}, NTemplateSize.class);
	}

	public static NTemplateSize get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phExtractedType = new HNObjectByReference();
		int result = NTemplateSizeTypeOf(phExtractedType);
		NResult.check(result);
		HNObject extractedTypeHandle = phExtractedType.getValue();
		NType extractedType;
		try {
			extractedType = NObject.fromHandle(extractedTypeHandle, true, true, NType.class);
		} catch (Throwable e) {
			// If wrapping fails, the raw handle is released before rethrowing so it does not leak.
			NObject.unref(extractedTypeHandle);
			throw e;
		}
		NObject.unref(null);
		return extractedType;
	}

	private native static int NTemplateSizeTypeOf(HNObjectByReference phExtractedType);

	private NTemplateSize(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
