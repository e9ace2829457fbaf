/*
 * Exposes a native type descriptor and has no instances or other members. Loading the class binds
 * its one native function and then registers the type with NTypeMap. No factory is passed, since
 * no wrapper objects of this class are created.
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

public final class NSmartCardsCommands {

	static { Native.register(NSmartCardsCommands.class, NMedia.NATIVE_LIBRARY); }

	static int typeOf(HNObjectByReference phType) {
		return NSmartCardsCommandsTypeOf(phType);
	}

	/**
	 * Wraps the native type handle. Nulling the local after wrapping means the finally block
	 * releases it only if wrapping throws.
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

	private static native int NSmartCardsCommandsTypeOf(HNObjectByReference phType);

	static {
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NSmartCardsCommands.typeOf(phType);
			}
		}, NSmartCardsCommands.class);
	}

	/**
	 * Private and empty, so the class cannot be instantiated.
	 */
	private NSmartCardsCommands() {
	}

}
