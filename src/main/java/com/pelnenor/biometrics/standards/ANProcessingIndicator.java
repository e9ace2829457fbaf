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
 * Each constant carries the integer used by the native library; get and getValue convert between
 * the two.
 */
public enum ANProcessingIndicator implements NEnum {

	/**
	 * No indication of applied redaction or image concatenation in the viewing and/or printing of this image; at least one gap may indicate other content was present that could not be retained
	 */
	NO_REDACTION_DISCONTINUITY(0),
	/**
	 * Information has been redacted or other images were concatenated in the creation of this image.
	 */
	REDACTION_DISCONTINUITY(1),
	/**
	 * Undetermined
	 */
	UNDETERMINED(2);

	/**
	 * Built once from the constants, which Java creates before this field; changing a constant's
	 * number changes what get returns.
	 */
	private static final Map<Integer, ANProcessingIndicator> lookup = NTypes.getEnumMap(ANProcessingIndicator.class);

	static {
		Native.register(ANProcessingIndicator.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hTemplate) {
				return typeOfHandle(hTemplate);
			}
		}, ANProcessingIndicator.class);
	}

	private int value;

	private ANProcessingIndicator(int value) {
		this.value = value;
	}

	static int typeOfHandle(HNObjectByReference hTemplate) {
		return ANProcessingIndicatorTypeOf(hTemplate);
	}

	public static ANProcessingIndicator get(int value) {
		// Lookup goes by the stored integer, not the ordinal, so constants can be reordered
		// without changing the mapping.
		return NTypes.getEnum(value, lookup);
	}

	private static native int ANProcessingIndicatorTypeOf(HNObjectByReference hTemplate);

	public static NType nativeTypeOf(){
		HNObjectByReference hType = new HNObjectByReference();
		int resultCode = ANProcessingIndicatorTypeOf(hType);
		NResult.check(resultCode);
		HNObject type = hType.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// ownership of the handle has passed to the returned object
			type = null;
			return result;
		} finally {
			// Type is non-null only if fromHandle threw; the handle is then released here.
			NObject.unref(type);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

}
