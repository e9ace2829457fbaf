/*
 * Maps native device-type flags to Java constants, with one bit per constant. A native value that
 * combines several bits is decoded through a lookup map into an EnumSet, while get resolves a
 * single value. Loading the enum registers its native type-of function and adds it to NTypeMap.
 */
package com.pelnenor.devices;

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

import java.util.EnumSet;
import java.util.Map;

/**
 * Kinds of devices, as flags. A finger or palm scanner is also an FSCANNER.
 */
public enum NDeviceType implements NEnum {

	/**
	 * Each value is a distinct power of two, so the values combine without overlap.
	 */
	CAMERA(0x00000001),

	MICROPHONE(0x00000002),

	FSCANNER(0x00000004),

	FINGER_SCANNER(0x00000008),

	PALM_SCANNER(0x00000010),

	IRIS_SCANNER(0x00000020),

	;

	private static native int NDeviceTypeTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, NDeviceType> lookup = NTypes.getEnumMap(NDeviceType.class);

	static {
		Native.register(NDeviceType.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return NDeviceTypeTypeOf(typeRef);
			}
		}, NDeviceType.class);
	}

	public static NDeviceType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * For example, 0x0C holds bits 0x04 and 0x08, which are FSCANNER and FINGER_SCANNER.
	 */
	public static EnumSet<NDeviceType> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NDeviceType.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDeviceTypeTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Once hType is cleared, the finally block releases nothing; it frees the reference
			// only if fromHandle threw.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private final int value;

	NDeviceType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
