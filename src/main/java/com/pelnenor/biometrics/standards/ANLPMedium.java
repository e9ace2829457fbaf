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

/**
 * OTHER is 9, leaving 4 to 8 without constants. The value map handles the gap, so no placeholder
 * members are needed.
 */
public enum ANLPMedium implements NEnum {

	UNSPECIFIED(0),
	LIPSTICK(1),
	MOISTURE(2),
	FOOD_RESIDUE(3),
	OTHER(9);

	static {
		Native.register(ANLPMedium.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return queryNativeTypeOf(typePtr);
			}
		}, ANLPMedium.class);
	}

	static int queryNativeTypeOf(HNObjectByReference typePtr) {
		return ANLPMediumTypeOf(typePtr);
	}

	private static final Map<Integer, ANLPMedium> lookup = NTypes.getEnumMap(ANLPMedium.class);

	private int value;

	private ANLPMedium(int value) {
		this.value = value;
	}

	public static ANLPMedium get(int value) {
		// A native code between 4 and 8 has no constant in this enum.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(ANLPMediumTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// the handle is now owned by the returned object
			type = null;
			return result;
		} finally {
			// Reached with a live handle only if fromHandle failed.
			NObject.unref(type);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Gets type of native ANLPMedium.
	 *
	 * @param pType A pointer that upon successful completion will store a handle to the retrieved type.
	 * @return result code of the operation.
	 */
	private static native int ANLPMediumTypeOf(HNObjectByReference pType);
}
