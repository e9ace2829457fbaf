/*
 * Maps native eye position codes 0 to 3 to constants, looked up by value, and registers the enum
 * with the biometrics library and NTypeMap. BOTH splits into RIGHT and LEFT for getAvailableParts;
 * every other constant, UNKNOWN included, is its own only part.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Eye positions; BOTH is made of the LEFT and RIGHT parts.
 */
public enum NEPosition implements NEnum {

	UNKNOWN(0),

	RIGHT(1),

	LEFT(2),

	BOTH(3),

	;

	private static native int NEPositionTypeOf(HNObjectByReference typeRef);

	private static final Map<Integer, NEPosition> lookup = NTypes.getEnumMap(NEPosition.class);

	static {
		Native.register(NEPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference typeRef) {
				return NEPositionTypeOf(typeRef);
			}
		}, NEPosition.class);
	}

	public static NEPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NEPositionTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private final int value;

	NEPosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * The single eyes this position is made of, of those in availableParts (all when it is null
	 * or empty).
	 */
	public NEPosition[] getAvailableParts(NEPosition[] availableParts) {
		// Parts are listed RIGHT then LEFT, and the result keeps this order whatever the order of
		// availableParts.
		NEPosition[] parts = this == BOTH ? new NEPosition[] { RIGHT, LEFT } : new NEPosition[] { this };
		if (availableParts == null || availableParts.length == 0) {
			return parts;
		}
		List<NEPosition> available = Arrays.asList(availableParts);
		List<NEPosition> result = new ArrayList<>();
		// Example: BOTH with [LEFT] gives [LEFT]; RIGHT with [LEFT] gives an empty array;
		// duplicates in availableParts add nothing, since each part is checked once.
		for (NEPosition part : parts) {
			if (available.contains(part)) {
				result.add(part);
			}
		}
		// A new array on every call, possibly empty but never null.
		return result.toArray(new NEPosition[0]);
	}

}
