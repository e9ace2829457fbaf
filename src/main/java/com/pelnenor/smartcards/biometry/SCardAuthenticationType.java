/*
 * Enumerates three authentication types with fixed int codes and ties them into the native
 * library's type system. Loading the class registers its native methods and a type-of callback
 * with NTypeMap. get turns a code back into a constant through the lookup map, and getValue gives
 * the code that NSmartCardsBiometry passes to native calls.
 */
package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

public enum SCardAuthenticationType implements NEnum {

COMPARISON_ON_CARD(0),
WORK_SHARING_COMPARISON_ON_CARD(1),
SYSTEM_ON_CARD(2);

/**
 * Built from the constants before the static block runs, because static fields initialize in
 * textual order.
 */
private static final Map<Integer, SCardAuthenticationType> LOOKUP = NTypes.getEnumMap(SCardAuthenticationType.class);

private final int value;

static {
	Native.register(SCardAuthenticationType.class, NMedia.NATIVE_LIBRARY);
	NTypeMap.addEnum(new NCore.NativeTypeOf() {
		
		@Override
		public int typeOf(HNObjectByReference typeHandle) {
			return typeOf65(typeHandle);
		}
	}, SCardAuthenticationType.class);
}

private static native int SCardAuthenticationTypeTypeOf(HNObjectByReference typeHandle);

static int typeOf65(HNObjectByReference typeHandle) {
	return SCardAuthenticationTypeTypeOf(typeHandle);
}

public static SCardAuthenticationType get(int value) {
	return NTypes.getEnum(value, LOOKUP);
}

public static NType nativeTypeOf() {
	HNObjectByReference typeHandle = new HNObjectByReference();
	NResult.check(SCardAuthenticationTypeTypeOf(typeHandle));
	NType type = null;
	boolean state = false;
	try {
		// If wrapping the native handle throws, state stays false and the finally block unrefs the
		// raw handle.
		type = NObject.fromHandle(typeHandle.getValue(), true, true, NType.class);
		state = true;
	} finally {
		if (!state) {
			NObject.unref(typeHandle.getValue());
		}
	}
	NObject.unref(null);
	return type;
}

private SCardAuthenticationType(int value) {
	this.value = value;
}

@Override
public int getValue() {
	return value;
}

}
