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
 * Values 1, 2, 4 and 2048 are not consecutive. Each constant is found by its exact value, so a
 * number such as 3 matches none of them.
 */
public enum ANLPSurface implements NEnum {

	UNSPECIFIED(0),
	GLASS_PHOTOGRAPHIC_MOUNT(1),
	HUMAN_SKIN(2),
	CLOTHING(4),
	OTHER(2048);

	static {
		Native.register(ANLPSurface.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return queryNativeTypeOf(typePtr);
			}
		}, ANLPSurface.class);
	}

	static int queryNativeTypeOf(HNObjectByReference typePtr) {
		return ANLPSurfaceTypeOf(typePtr);
	}

	private static final Map<Integer, ANLPSurface> lookup = NTypes.getEnumMap(ANLPSurface.class);

	private int value;

	private ANLPSurface(int value) {
		this.value = value;
	}

	public static ANLPSurface get(int value) {
		// Lookup goes by value, not ordinal; ordinal 3 is OTHER, whose value is 2048.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(ANLPSurfaceTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// the handle is now owned by the returned object
			type = null;
			return result;
		} finally {
			// Releases the handle only when fromHandle threw.
			NObject.unref(type);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Gets type of native ANLPSurface.
	 *
	 * @param pType A pointer that upon successful completion will store a handle to the retrieved type.
	 * @return result code of the operation.
	 */
	private static native int ANLPSurfaceTypeOf(HNObjectByReference pType);
}
