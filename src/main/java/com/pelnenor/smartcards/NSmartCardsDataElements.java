/*
 * Holds only a native type descriptor, with no instances. The first static block binds the single
 * native, and the second registers the type with NTypeMap without a handle factory, because
 * objects of this class are never built.
 */
package com.pelnenor.smartcards;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

public final class NSmartCardsDataElements {

	static { Native.register(NSmartCardsDataElements.class, NMedia.NATIVE_LIBRARY); }

	static int typeOf(HNObjectByReference phType) {
		return NSmartCardsDataElementsTypeOf(phType);
	}

	/**
	 * The status is checked before the handle is read. The handle is released in finally only when
	 * wrapping fails, because a successful wrap nulls the local.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(typeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private static native int NSmartCardsDataElementsTypeOf(HNObjectByReference phType);

	static {
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NSmartCardsDataElements.typeOf(phType);
			}
		}, NSmartCardsDataElements.class);
	}

	/**
	 * Private and empty to prevent instantiation.
	 */
	private NSmartCardsDataElements() {
	}

}
