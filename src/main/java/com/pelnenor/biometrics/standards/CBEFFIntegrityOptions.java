/*
 * Maps the two integrity option codes, 0 and 1, to enum constants. get looks an int up in a map
 * built once by NTypes.getEnumMap, and getValue returns the code. nativeTypeOf fetches the native
 * type descriptor whose native method the static initializer binds.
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

public enum CBEFFIntegrityOptions implements NEnum {
	/**
	 * These are plain codes, not bits: MAC is 0, so it could not be marked in a bit mask, and only
	 * get is offered, with no set form.
	 */
	MAC(0),
	SIGNED(1);

	private static final Map<Integer, CBEFFIntegrityOptions> lookup = NTypes.getEnumMap(CBEFFIntegrityOptions.class);

	private int value;

	// constructors
	private CBEFFIntegrityOptions(int value) {
		this.value = value;
	}

	/**
	 * Codes other than 0 and 1 have no entry in the map; NTypes.getEnum decides what is returned
	 * then.
	 */
	public static CBEFFIntegrityOptions get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(CbeffIntegrityOptionsTypeOf(ptr));
		HNObject hValue = ptr.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int CbeffIntegrityOptionsTypeOf(HNObjectByReference ptr);

	// Interface methods
	@Override
	public int getValue() {
		return this.value;
	}

	static {
		Native.register(CBEFFIntegrityOptions.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ptr) {
				return CBEFFIntegrityOptions.CbeffIntegrityOptionsTypeOf(ptr);
			}
		}, CBEFFIntegrityOptions.class);
	}
}
