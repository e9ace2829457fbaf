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
 * Face markup tiers keyed by native code; tiers 1 to 4 each add one point set to the tier below,
 * tier 5 uses feature points and face contours.
 */
public enum ANTieredMarkupCollection implements NEnum {

	/** Markup set is not specified */
	UNSPECIFIED(0),
	/** The markup coordinates of the eye centers */
	EYE_CENTERS(1),
	/** The markup coordinates of the eye centers and mouth center */
	EYES_MOUTH(2),
	/**
	 * The markup coordinates of the eye centers, nose center and mouth center
	 */
	EYES_NOSE_MOUTH(3),
	/**
	 * The markup coordinates of the eye centers, nose center, mouth center and center of the head
	 */
	EYES_NOSE_MOUTH_HEAD(4),
	/** The markup coordinates of the feature points and face contours */
	FEATURE_POINTS_AND_FACE_COUNTOURS(5);

	/**
	 * Built once at class load; get resolves integer codes through it.
	 */
	private static final Map<Integer, ANTieredMarkupCollection> lookup = NTypes.getEnumMap(ANTieredMarkupCollection.class);
	private int value;

	ANTieredMarkupCollection(int value) {
		this.value = value;
	}

	static {
		// Registration comes before addEnum so the native call inside the callback is bound.
		Native.register(ANTieredMarkupCollection.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ptr) {
				return ANTieredMarkupCollectionTypeOf(ptr);
			}
		}, ANTieredMarkupCollection.class);
	}

	@Override
	public int getValue() {
		return value;
	}

	public static ANTieredMarkupCollection get(int value) {
		// Converts a native code to its constant, e.g. 3 gives EYES_NOSE_MOUTH.
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns runtime type of this class.
	 *
	 * @return NType object representing runtime type of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(ANTieredMarkupCollectionTypeOf(ptr));
		HNObject h = ptr.getValue();
		try {
			// The finally block passes a live handle to unref only if fromHandle throws;
			// afterwards h is null.
			NType result = NObject.fromHandle(h, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			h = null;
			return result;
		} finally {
			NObject.unref(h);
		}
	}

	// ===========================================================
	// Native API
	// ===========================================================

	private static native int ANTieredMarkupCollectionTypeOf(HNObjectByReference result);
}
