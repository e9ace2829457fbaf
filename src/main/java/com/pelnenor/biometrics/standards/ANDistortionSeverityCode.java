/*
 * Maps the three distortion severity levels to fixed integer codes and links the enum to its
 * native type. Loading the class binds the native type query through JNA and registers the enum
 * with NTypeMap. The callback and nativeTypeOf both reach the same native function. get turns an
 * integer code back into a constant through a map built once from the constants.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

public enum ANDistortionSeverityCode implements NEnum {

	MILD(1),

	MODERATE(2),

	SEVERE(3);

	/**
	 * Built after the constants exist, since enum constants are always initialized first; get
	 * depends on it.
	 */
	private static final Map<Integer, ANDistortionSeverityCode> lookup = NTypes.getEnumMap(ANDistortionSeverityCode.class);

	private int value;

	static {
		Native.register(ANDistortionSeverityCode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfReference(phType);
			}
		}, ANDistortionSeverityCode.class);
	}

	private static native int ANDistortionSeverityCodeTypeOf(HNObjectByReference phType);
	static int typeOfReference(HNObjectByReference phType) {
		return ANDistortionSeverityCodeTypeOf(phType);
	}

	private ANDistortionSeverityCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static ANDistortionSeverityCode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		// The native call fills phType and returns a status code, which is checked before the
		// handle is read.
		NResult.check(ANDistortionSeverityCodeTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the NType, so nothing is released below
			hType = null;
			return type;
		} finally {
			// Gets a live handle only when fromHandle failed; on success hType is null by this
			// point.
			NObject.unref(hType);
		}
	}

}
