/*
 * Maps native image-type codes to Java constants and exposes the matching native type object. Each
 * constant carries a fixed integer code, and get resolves a code through a map built once from the
 * enum class. The static block binds this class's native methods to the biometrics library and
 * registers a type-of callback with NTypeMap.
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

public enum NEImageType implements NEnum {

	UNCROPPED(1),
	VGA(2),
	CROPPED(3),
	CROPPED_AND_MASKED(7);

	/**
	 * Static fields initialize after the enum constants, so this map is built from the complete
	 * set of four constants.
	 */
	private static final Map<Integer, NEImageType> lookup = NTypes.<NEImageType> getEnumMap(NEImageType.class);
	private int value;

	public int getValue() {
		return value;
	}

	private NEImageType(int value) {
		this.value = value;
	}

	public static NEImageType get(int value) {
		return NTypes.<NEImageType> getEnum(value, lookup);
	}

	static {
		Native.register(NEImageType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ppType) {
				return getNativeTypeCode(ppType);
			}
		}, NEImageType.class);
	}

	static int getNativeTypeCode(HNObjectByReference ppType) {
		return NEImageTypeTypeOf(ppType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(NEImageTypeTypeOf(ppType));
		HNObject phType = ppType.getValue();
		try {
			NType type = NObject.fromHandle(phType, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			phType = null;
			return type;
		} finally {
			NObject.unref(phType);
		}
	}

	private static native int NEImageTypeTypeOf(HNObjectByReference ppType);

}
