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
 * No constant has value 0 and there is no UNSPECIFIED member. Codes start at 1, so a zero from
 * native code matches none of these.
 */
public enum ANLightingArtifact implements NEnum {

	FACE_SHADOWS(1),
	HOT_SPOTS(2),
	REFLECTIONS_FROM_EYE_GLASSES(3);

	static {
		Native.register(ANLightingArtifact.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return queryNativeTypeOf(typePtr);
			}
		}, ANLightingArtifact.class);
	}

	static int queryNativeTypeOf(HNObjectByReference typePtr) {
		return ANLightingArtifactTypeOf(typePtr);
	}

	private static final Map<Integer, ANLightingArtifact> lookup = NTypes.getEnumMap(ANLightingArtifact.class);

	private int value;

	private ANLightingArtifact(int value) {
		this.value = value;
	}

	public static ANLightingArtifact get(int value) {
		// Resolves by exact value; ordinals are one less than the values.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(ANLightingArtifactTypeOf(typePtr));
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
	 * Gets type of native ANLightingArtifact.
	 *
	 * @param pType A pointer that upon successful completion will store a handle to the retrieved type.
	 * @return result code of the operation.
	 */
	private static native int ANLightingArtifactTypeOf(HNObjectByReference pType);
}
