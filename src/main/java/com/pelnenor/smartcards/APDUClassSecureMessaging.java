package com.pelnenor.smartcards;

import com.pelnenor.jna.HNObject;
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

/**
 * Constant values are the native codes exchanged with the library. get maps a native code back
 * through lookup, so renumbering a constant breaks that round trip.
 */
public enum APDUClassSecureMessaging implements NEnum {

	/**
	 * No secure messaging.
	 */
	NONE(0),
	/**
	 * Proprietary secure messaging.
	 */
	PROPRIETARY(1),
	/**
	 * Secure messaging in accordance with the ISO/IEC 7816-4, the header of the command message not processed.
	 */
	HEADER_NOT_PROCESSED(2),
	/**
	 * Secure messaging in accordance with the ISO/IEC 7816-4, the header authenticated.
	 */
	HEADER_AUTHENTICATED(3);
	private int value;

	private static final Map<Integer, APDUClassSecureMessaging> lookup = NTypes.getEnumMap(APDUClassSecureMessaging.class);

	private APDUClassSecureMessaging(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return this.value;
	}

	public static APDUClassSecureMessaging get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static int typeOf(HNObjectByReference result) {
		return ApduClassSecureMessagingTypeOf(result);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(ApduClassSecureMessagingTypeOf(ref));
		HNObject refValue = ref.getValue();
		try {
			NType type = NObject.fromHandle(refValue, true, true, NType.class);
			// The handle is now owned by the returned object
			refValue = null;
			return type;
		} finally {
			NObject.unref(refValue);
		}
	}

	static {
		// Runs in textual order, after the enum constants and lookup are initialized. Registration
		// precedes addEnum so the typeOf callback can reach the native method whenever it is
		// invoked.
		Native.register(APDUClassSecureMessaging.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference result) {
				return APDUClassSecureMessaging.typeOf(result);
			}
		}, APDUClassSecureMessaging.class);
	}

	//==========================================================
	// Native Methods
	//==========================================================

	private static native int ApduClassSecureMessagingTypeOf(HNObjectByReference result);
}
