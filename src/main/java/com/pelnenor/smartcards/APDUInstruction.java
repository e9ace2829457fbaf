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

/**
 * An auxiliary class for working with APDU instruction fields used in command message as defined in ISO/IEC 7816-4.
 *
 */
public final class APDUInstruction {

	/**
	 * Instruction byte values from 0x00 to 0xFF. Each *_BER_TLV constant equals its plain
	 * counterpart plus one, with the lowest bit set, e.g. GET_DATA 0xCA and GET_DATA_BER_TLV 0xCB.
	 */
	public static final int GENERATE_ASYMMETRIC_KEY_PAIR = 0x46;
	public static final int GENERATE_ASYMMETRIC_KEY_PAIR_BER_TLV = 0x47;
	public static final int MANAGE_SECURITY_ENVIRONMENT = 0x22;
	public static final int PERFORM_SECURITY_OPERATION = 0x2A;
	public static final int PERFORM_SECURITY_OPERATION_BER_TLV = 0x2B;
	public static final int GET_CHALLENGE = 0x84;
	public static final int RESET_RETRY_COUNTER = 0x2C;
	public static final int RESET_RETRY_COUNTER_BER_TLV = 0x2D;
	public static final int TERMINATE_CARD_USAGE = 0xFE;
	public static final int PERFORM_BIOMETRIC_OPERATION = 0x2E;
	public static final int PERFORM_BIOMETRIC_OPERATION_BER_TLV = 0x2F;
	public static final int APPLICATION_MANAGEMENT_REQUEST = 0x40;
	public static final int APPLICATION_MANAGEMENT_REQUEST_BER_TLV = 0x41;
	public static final int EXTERNAL_AUTHENTICATE = 0x82;
	public static final int GENERAL_AUTHENTICATE = 0x86;
	public static final int GENERAL_AUTHENTICATE_BER_TLV = 0x87;
	public static final int INTERNAL_AUTHENTICATE = 0x88;
	public static final int MANAGE_DATA = 0xCF;
	public static final int CREATE_FILE = 0xE0;
	public static final int DELETE_FILE = 0xE4;
	public static final int TERMINATE_DF = 0xE6;
	public static final int TERMINATE_EF = 0xE8;
	public static final int LOAD_APPLICATION = 0xEA;
	public static final int LOAD_APPLICATION_BER_TLV = 0xEB;
	public static final int REMOVE_APPLICATION = 0xEC;
	public static final int REMOVE_APPLICATION_BER_TLV = 0xED;
	public static final int GET_DATA = 0xCA;
	public static final int GET_DATA_BER_TLV = 0xCB;
	public static final int GET_NEXT_DATA = 0xCC;
	public static final int GET_NEXT_DATA_BER_TLV = 0xCD;
	public static final int GET_RESPONSE = 0xC0;
	public static final int UPDATE_DATA = 0xDE;
	public static final int UPDATE_DATA_BER_TLV = 0xDF;
	public static final int VERIFY = 0x20;
	public static final int VERIFY_BER_TLV = 0x21;
	public static final int CHANGE_REFERENCE_DATA = 0x24;
	public static final int CHANGE_REFERENCE_DATA_BER_TLV = 0x25;
	public static final int DISABLE_VERIFICATION_REQUIREMENT = 0x26;
	public static final int ENABLE_VERIFICATION_REQUIREMENT = 0x28;
	public static final int ENVELOPE = 0xC2;
	public static final int ENVELOPE_BER_TLV = 0xC3;
	public static final int SELECT = 0xA4;
	public static final int SELECT_DATA = 0xA5;
	public static final int SEARCH_BINARY = 0xA0;
	public static final int SEARCH_BINARY_BER_TLV = 0xA1;
	public static final int SEARCH_RECORD = 0xA2;
	public static final int ACTIVATE_RECORD = 0x08;
	public static final int ACTIVATEFILE = 0x44;
	public static final int APPEND_RECORD = 0xE2;
	public static final int UPDATE_RECORD = 0xDC;
	public static final int UPDATE_RECORD_BER_TLV = 0xDD;
	public static final int ERASE_RECORD = 0x0C;
	public static final int READ_BINARY = 0xB0;
	public static final int READ_BINARY_BER_TLV = 0xB1;
	public static final int READ_RECORD = 0xB2;
	public static final int READ_RECORD_BER_TLV = 0xB3;
	public static final int PUT_DATA = 0xDA;
	public static final int PUT_DATA_BER_TLV = 0xDB;
	public static final int PUT_NEXT_DATA = 0xD8;
	public static final int PUT_NEXT_DATA_BER_TLV = 0xD9;
	public static final int WRITE_BINARY = 0xD0;
	public static final int WRITE_BINARY_BER_TLV = 0xD1;
	public static final int WRITE_RECORD = 0xD2;
	public static final int COMPARE = 0x33;
	public static final int DEACTIVATE_FILE = 0x04;
	public static final int DEACTIVATE_RECORD = 0x06;
	public static final int DELETE_DATA = 0xEE;
	public static final int ERASE_BINARY = 0x0E;
	public static final int ERASE_BINARY_BER_TLV = 0x0F;
	public static final int GET_ATTRIBUTE = 0x34;
	public static final int GET_ATTRIBUTE_BER_TLV = 0x35;
	public static final int MANAGE_CHANNEL = 0x70;
	public static final int PERFORM_SCQL_OPERATION = 0x10;
	public static final int PERFORM_TRANSACTION_OPERATION = 0x12;
	public static final int PERFORM_USER_OPERATION = 0x14;
	public static final int UPDATE_BINARY = 0xD6;
	public static final int UPDATE_BINARY_BER_TLV = 0xD7;

	static {
		// Binds the private native methods to the media library at class initialization. If the
		// library cannot be loaded, initialization fails, and so does any first use of this class.
		Native.register(APDUInstruction.class, NMedia.NATIVE_LIBRARY);
	}

	//==========================================================
	// Static Methods
	//==========================================================

	/**
	 * Checks whether data as defined for command with given instruction is encoded as BER-TLV.
	 *
	 * @param instruction
	 *            APDU instruction.
	 * @return <code>true</code> if data for command with this instruction is encoded as BER-TLV, otherwise <code>false</code>.
	 */
	public static boolean isDataBERTLVEncoded(int instruction) {
		// Narrowing to short keeps every value from 0x00 to 0xFF intact. For example,
		// TERMINATE_CARD_USAGE 0xFE stays 254 where a byte cast would give -2.
		return ApduInstructionIsDataBerTlvEncoded(new NByte((short) instruction));
	}

	/**
	 * Checks validity of APDU instruction.
	 *
	 * @param instruction
	 *            APDU instruction
	 * @return <code>true</code> if this APDU instruction is valid, otherwise <code>false</code>.
	 */
	public static boolean isValid(int instruction) {
		// Same narrowing as above: an input outside 0x0000 to 0xFFFF loses its high bits before
		// the native check sees it.
		return ApduInstructionIsValid(new NByte((short) instruction));
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(ApduInstructionTypeOf(ref));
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
	 * Gets a string representation of this APDU instruction (instruction specified separately) using default culture.
	 *
	 * @return A string representation of this APDU instruction.
	 */
	public String toString(int instruction) {
		return toString(instruction, null);
	}

	/**
	 * Gets a string representation of this APDU instruction (instruction specified separately) based on the specified culture.
	 *
	 * @param cultureName
	 *            The name of culture to use or <code>null</code> to use default culture.
	 * @return A string representation of this APDU instruction.
	 */
	public String toString(int instruction, String cultureName) {
		// The culture wrapper is closed after the native call, whether the call succeeds or
		// throws.
		try (NStringWrapper csCultureName = new NStringWrapper(cultureName)) {
			HNStringByReference result = new HNStringByReference();
			NResult.check(ApduInstructionToStringN(new NByte((short) instruction), csCultureName.getHandle(), result));
			// This is reached only after the status check passed. The string handle is owned by
			// the caller and is freed after conversion, even if the conversion throws.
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

	private static native boolean ApduInstructionIsDataBerTlvEncoded(NByte instruction);

	/**
	 * Returns the answer directly, with no status code, so the caller does no NResult.check.
	 */
	private static native boolean ApduInstructionIsValid(NByte instruction);

	/**
	 * Returns a status code. On success, result holds a new string handle that the caller must
	 * free.
	 */
	private static native int ApduInstructionToStringN(NByte instruction, HNString culture, HNStringByReference result);

	private static native int ApduInstructionTypeOf(HNObjectByReference result);
}
