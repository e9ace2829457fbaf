package com.pelnenor.smartcards;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;

/**
 * An auxiliary class for working with APDU class as defined in ISO/IEC 7816-4.
 *
 */
public final class APDUClass {

	static {
		// Binds the private native methods of this class to the media library at class
		// initialization, so every static call below depends on that library loading first.
		Native.register(APDUClass.class, NMedia.NATIVE_LIBRARY);
	}

	//==========================================================
	// Static Functions
	//==========================================================

	/**
	 * Gets channel number of this APDU class byte.
	 *
	 * @param apduClass
	 *            APDU class object.
	 * @return Channel number.
	 */
	public static int getChannelNumber(int apduClass) {
		// The int is narrowed to short, not byte, so a class byte such as 0x80 reaches NByte as
		// 128, not -128. Bits above the low 16 are dropped.
		return ApduClassGetChannelNumber(new NByte((short) apduClass));
	}

	/**
	 * Gets type of secure messaging indicated by this APDU class byte.
	 *
	 * @param apduClass
	 *            APDU class object.
	 * @return Type of secure messaging indicated by this instance.
	 */
	public static APDUClassSecureMessaging getSecureMessaging(int apduClass) {
		return APDUClassSecureMessaging.get(ApduClassGetSecureMessaging(new NByte((short) apduClass)));
	}

	/**
	 * Returns interpreted APDU class byte value.
	 *
	 * @param interindustry
	 *            <code>true</code> if interindustry class is used, otherwise <code>false</code> if proprietary class is used.
	 * @param secureMessaging
	 *            {@link APDUClassSecureMessaging} enumerates possible modes of secure messaging as described in ISO/IEC 7816-4.
	 * @param channelNumber
	 *            Logical channel number.
	 * @return The APDU class byte.
	 * @see APDUClassSecureMessaging
	 */
	public static int getValue(boolean interindustry, APDUClassSecureMessaging secureMessaging, int channelNumber) {
		ByteByReference result = new ByteByReference();
		// A null secureMessaging throws NullPointerException here, before the native call. The
		// status code is checked before result is read.
		NResult.check(ApduClassCreate(interindustry, secureMessaging.getValue(), channelNumber, result));
		// ByteByReference yields a signed Java byte, so it is masked to 0..255. A class byte
		// of 0x80 or more comes back unsigned, e.g. 0x8C as 140.
		return result.getValue() & 0xFF;
	}

	/**
	 * Checks whether this APDU class byte is interindustry or proprietary.
	 *
	 * @param apduClass
	 *            APDU class object.
	 * @return <code>true</code> if interindustry, otherwise <code>false</code>.
	 */
	public static boolean isInterindustry(int apduClass) {
		return ApduClassIsInterindustry(new NByte((short) apduClass));
	}

	/**
	 * Checks whether this APDU class byte is a first interindustry class byte.
	 *
	 * @param apduClass
	 *            APDU class object.
	 * @return <code>true</code> if this APDU class is a first interindustry class, otherwise <code>false</code>.
	 */
	public static boolean isInterindustryFirst(int apduClass) {
		return ApduClassIsInterindustryFirst(new NByte((short) apduClass));
	}

	/**
	 * Checks whether this APDU class byte is a further interindustry class byte.
	 *
	 * @param apduClass
	 *            APDU class object.
	 * @return <code>true</code> if this APDU class is a further interindustry class, otherwise <code>false</code>.
	 */
	public static boolean isInterindustryFurther(int apduClass) {
		return ApduClassIsInterindustryFurther(new NByte((short) apduClass));
	}

	/**
	 * Checks whether this APDU class byte is interindustry reserved.
	 *
	 * @param apduClass
	 *            APDU class object.
	 * @return <code>true</code> if this APDU class is interindustry reserved, otherwise <code>false</code>.
	 */
	public static boolean isInterindustryReserved(int apduClass) {
		return ApduClassIsInterindustryReserved(new NByte((short) apduClass));
	}

	public static boolean isLastOrTheOnly(int apduClass) {
		return ApduClassIsLastOrTheOnly(new NByte((short) apduClass));
	}

	/**
	 * Checks whether this APDU class byte is proprietary.
	 *
	 * @param apduClass
	 *            APDU class object.
	 * @return <code>true</code> if proprietary class is used, otherwise <code>false</code>.
	 */
	public static boolean isProprietary(int apduClass) {
		return ApduClassIsProprietary(new NByte((short) apduClass));
	}

	/**
	 * Checks validity of APDU class.
	 *
	 * @param apduClass
	 *            APDU class object.
	 * @return <code>true</code> if this APDU class is valid, otherwise <code>false</code>.
	 */
	public static boolean isValid(int apduClass) {
		return ApduClassIsValid(new NByte((short) apduClass));
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(ApduClassTypeOf(ref));
		// If fromHandle throws, refValue still holds the handle and the finally block unrefs it.
		// Clearing it on success keeps the finally from releasing a handle the NType now holds.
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

	/**
	 * Gets a string representation of this APDU class (class specified separately) using default culture.
	 *
	 * @return A string representation of this APDU class.
	 */
	public String toString(int apduClass) {
		return toString(apduClass, null);
	}

	/**
	 * Gets a string representation of this APDU class (class specified separately) based on the specified culture.
	 *
	 * @param cultureName
	 *            The name of culture to use or <code>null</code> to use default culture.
	 * @return A string representation of this APDU class.
	 */
	public String toString(int apduClass, String cultureName) {
		// The culture wrapper is closed after the native call, whether the call succeeds or
		// throws.
		try (NStringWrapper csCultureName = new NStringWrapper(cultureName)) {
			HNStringByReference result = new HNStringByReference();
			NResult.check(ApduClassToStringN(new NByte((short) apduClass), csCultureName.getHandle(), result));
			// This is reached only after the status check passed. The native string handle belongs
			// to the caller and is freed after it is copied into a Java String, even if the copy
			// throws.
			HNString pResult = result.getValue();
			try {
				return NTypes.toString(pResult);
			} finally {
				NTypes.free(pResult);
			}
		}
	}

	//==========================================================
	// Native Methods
	//=========================================================

	private static native int ApduClassCreate(boolean isInterindustry, int secureMessagingMode, int logicalChannel,
			ByteByReference appAPDUClass);

	/**
	 * These predicate and getter natives return their answer directly rather than a status code,
	 * so their callers do no NResult.check.
	 */
	private static native boolean ApduClassIsInterindustry(NByte appAPDUClass);

	private static native boolean ApduClassIsInterindustryFirst(NByte apduClass);

	private static native boolean ApduClassIsInterindustryFurther(NByte apduClass);

	private static native boolean ApduClassIsInterindustryReserved(NByte apduClass);

	private static native boolean ApduClassIsProprietary(NByte appAPDUClass);

	private static native boolean ApduClassIsLastOrTheOnly(NByte appAPDUClass);

	private static native boolean ApduClassIsValid(NByte appAPDUClass);

	private static native int ApduClassGetSecureMessaging(NByte appAPDUClass);

	private static native int ApduClassGetChannelNumber(NByte appAPDUClass);

	/**
	 * Returns a status code. On success, result holds a new string handle that the caller must
	 * free.
	 */
	private static native int ApduClassToStringN(NByte appAPDUClass, HNString culture, HNStringByReference result);

	private static native int ApduClassTypeOf(HNObjectByReference result);
}
