/*
 * Holds numeric organization codes as short constants and exposes the native type descriptor for
 * them. The static initializer binds this class's native method to the biometrics library through
 * JNA. It also registers a callback with NTypeMap, so the type map can ask this class for its
 * descriptor. nativeTypeOf calls the same native function directly and wraps the handle it
 * returns. The constants are compile-time constants, so code that only reads them has them inlined
 * and does not run the static initializer; only a call such as nativeTypeOf binds the native
 * library.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A constant holder only: it keeps no instance state, and final stops it being subclassed.
 */
public final class CBEFFBiometricOrganizations {
	/**
	 * Codes live in a signed 16-bit short, so a value whose top bit is set reads as negative; mask
	 * with 0xFFFF to see the unsigned form, e.g. -1 & 0xFFFF = 65535 and -258 & 0xFFFF = 65278.
	 */
	public static final short NOT_FOR_USE = -1;
	public static final short PRIVATE = -258;
	public static final short TESTING_1 = -16;
	public static final short TESTING_2 = -2;
	/**
	 * Positive codes count up from 1 in steps of one, but 30 and 81 have no constant, and nothing
	 * here checks that a value read from data is one of these.
	 */
	public static final short SAFLINK = 1;
	public static final short BIOSCRYPT = 2;
	public static final short IDENTIX = 3;
	public static final short INFINEON_TECHNOLOGIES = 4;
	public static final short IRIDIAN_TECHNOLOGIES = 5;
	public static final short VERIDICOM = 6;
	public static final short CYBER_SIGN = 7;
	public static final short ECRYP = 8;
	public static final short FINGERPRINT_CARDS = 9;
	public static final short VALDATOR = 10;
	public static final short PRECISE_BIOMETRICS = 11;
	public static final short IDENTIX_2 = 12;
	public static final short DERMALOG_IDENTIFICATION_SYSTEMS = 13;
	public static final short LOGICO_SMARTCARD_SOLUTIONS = 14;
	public static final short NIST = 15;
	public static final short A_4_VISION = 16;
	public static final short NEC_SOLUTIONS_AMERICA = 17;
	public static final short UPEK = 18;
	public static final short ULTRA_SCAN = 19;
	public static final short AURORA_WIRELESS_TECHNOLOGIES = 20;
	public static final short THALES_IDENITFICATION = 21;
	public static final short INTERNATIONAL_BIOMETRIC_GROUP = 22;
	public static final short COGENT_SYSTEMS = 23;
	public static final short CROSS_MATCH_TECHNOLOGIES = 24;
	public static final short RECOGNITION_SYSTEMS = 25;
	public static final short GERMAN_INSTITUTE_FOR_STANDARDIZATION = 26;
	public static final short INCITS_TC_M1_BIOMETRICS = 27;
	public static final short NITGEN = 28;
	public static final short SAGEM_MORPHO = 29;
	public static final short BIOLINK_TECHNOLOGIES_INTERNATIONAL = 31;
	public static final short ACTIVCARD = 32;
	public static final short HUMANSCAN = 33;
	public static final short ACSYS_BIOMETRICS = 34;
	/**
	 * Declaration order carries no meaning here: this code is 36 and the next line's is 35.
	 */
	public static final short BIO_WISE = 36;
	public static final short SILEX_TECHNOLOGY = 35;
	public static final short LUMIDIGM = 37;
	public static final short GUARDWARE_SYSTEMS = 38;
	public static final short INVESTORSHELPERS = 39;
	public static final short VALIDITY = 40;
	public static final short VIISAGE = 41;
	public static final short LG_ELECTRONICS_USA = 42;
	public static final short RALSANO_ENGINEERING = 43;
	public static final short JANUS_ASSOCIATES = 44;
	public static final short OMNIPERCEPTION = 45;
	public static final short MOTOROLA = 46;
	public static final short CRYPTO_METRICS = 47;
	public static final short BIOKEY_INTERNATIONAL = 48;
	public static final short NEUROTECHNOLOGIJA = 49;
	public static final short ANTHEUS_TECHNOLOGY = 50;
	public static final short DIGITALPERSONA = 51;
	public static final short XTEC = 52;
	public static final short INNOVATRICS = 53;
	public static final short EAST_SHORE_TECHNOLOGIES = 54;
	public static final short HITACHI = 55;
	public static final short _123ID = 56;
	public static final short BIOKEY_INTERNATIONAL_2 = 57;
	public static final short GRIAULE_TECNOLOGIA = 58;
	public static final short AWARE = 59;
	public static final short SONDA_TECHNOLOGIES = 60;
	public static final short SECURE_DESIGN = 61;
	public static final short VERIDT = 62;
	public static final short ID3_SEMICONDUCTORS = 63;
	public static final short GREEN_BIT_AMERICAS = 64;
	public static final short ATMEL = 65;
	public static final short AUTHEN_TEC = 66;
	public static final short IMAGE_WARE_SYSTEMS = 67;
	public static final short NORLEZO = 68;
	public static final short BIOVISION = 69;
	public static final short FUJITSU = 70;
	public static final short AOPTIX = 71;
	public static final short DIGENT = 72;
	public static final short WARWICK_WARP = 73;
	public static final short EASTERN_GOLDEN_FINGER_TECHNOLOGY_BEIJING = 74;
	public static final short FEDERAL_OFFICE_FOR_INFORMATION_SECURITY = 75;
	public static final short BIOLOGICA_SISTEMAS = 76;
	public static final short FUTRONIC_TECHNOLOGY = 77;
	public static final short EVBEFEN = 78;
	public static final short KP_VTI = 79;
	public static final short JFINGER = 80;
	public static final short OASIS = 82;
	public static final short HUTCABB_CONSULTING = 83;
	public static final short BIOMETRICS_IDENTITY_MANAGEMENT_AGENCY = 84;
	public static final short PRECISION_INFOMATIC = 85;
	public static final short CHINA_NATIONAL_INFORMATION_TECHNOLOGY_STANDARDIZATION_TECHNICAL_COMMITTEE = 86;
	public static final short DELTA_ID = 87;
	public static final short BEIJING_TECHSHINO_TECHNOLOGY = 88;
	/**
	 * The name prefix changes from here, but the codes continue the same sequence, 89 up to 122,
	 * with the same short type.
	 */
	public static final short CBEFF_BO_GENKEY_SOLUTIONS = 89;
	public static final short CBEFF_BO_NEXT_BIOMETRICS_GROUP_ASA = 90;
	public static final short CBEFF_BO_BEIJING_HISIGN = 91;
	public static final short CBEFF_BO_BIOMORF_LONE = 92;
	public static final short CBEFF_BO_VIRDI_TECH = 93;
	public static final short CBEFF_BO_INESC_PORTO = 94;
	public static final short CBEFF_BO_AA_TECHNOLOGY = 95;
	public static final short CBEFF_BO_PELNOFEN = 96;
	public static final short CBEFF_BO_SOPRA_STERIA_AS = 97;
	public static final short CBEFF_BO_NET_X_SOLUTIONS = 98;
	public static final short CBEFF_BO_COGNITEC_SYSTEMS = 99;
	public static final short CBEFF_BO_SAMSUNG_RND_INSTITUTE_INDIA = 100;
	public static final short CBEFF_BO_CHANGCHUN_HONGDA = 101;
	public static final short CBEFF_BO_PAPILLON_AO = 102;
	public static final short CBEFF_BO_HITACHI_BEIJING_TECH_INFORMATION_SYSTEMS = 103;
	public static final short CBEFF_BO_NADRA = 104;
	public static final short CBEFF_BO_BEIJING_IDWORLD = 105;
	public static final short CBEFF_BO_BEIJING_EYECOOL = 106;
	public static final short CBEFF_BO_LIQUID_INC = 107;
	public static final short CBEFF_BO_RUSSIAN_BIOMETRIC_SOCIETY = 108;
	public static final short CBEFF_BO_TATVIK_BIOSYSTEMS = 109;
	public static final short CBEFF_BO_NORLEZO_ID = 110;
	public static final short CBEFF_BO_PHYSICAL_SECURITY_INTEROPERABILITY_ALLIANCE = 111;
	public static final short CBEFF_BO_WUXI_BIOKEE = 112;
	public static final short CBEFF_BO_MIAXIS = 113;
	public static final short CBEFF_BO_PRECISION_BIOMETRIC_INDIA = 114;
	public static final short CBEFF_BO_MANTRA_SOFTTECH = 115;
	public static final short CBEFF_BO_OASYS_CYBERNETICS = 116;
	public static final short CBEFF_BO_NORLEZO_BV = 117;
	public static final short CBEFF_BO_CMI_TECH_COMPANY = 118;
	public static final short CBEFF_BO_TECH5_SA = 119;
	public static final short CBEFF_BO_NEOKOROS = 120;
	public static final short CBEFF_BO_DIGIT_ID = 121;
	public static final short CBEFF_IMAGID = 122;

	/**
	 * These three exceed 255, so they need both bytes of the short; the values jump from 122
	 * straight to 257.
	 */
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS = 257;
	public static final short ISO_IEC_JTC_1_SC_27_IT_SECURITY_TECHNIQUES = 258;
	public static final short VENDOR_UNKNOWN = 259;

	/**
	 * Asks the native library for the type descriptor of this constant set and returns it as an
	 * NType that owns the native handle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		// The native function returns a status code, which NResult.check inspects before the
		// handle in ptr is read.
		NResult.check(CbeffBiometricOrganizationsTypeOf(ptr));
		HNObject hValue = ptr.getValue();
		try {
			// If fromHandle throws, hValue still holds the handle and the finally block passes it
			// to unref, so the reference does not leak.
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return type;
		} finally {
			// On the success path hValue was set to null above, so the handle now held by the
			// NType is not passed to unref here.
			NObject.unref(hValue);
		}
	}

	/**
	 * JNA direct mapping binds this by name to the native function of the same name once
	 * Native.register below has run.
	 */
	private static native int CbeffBiometricOrganizationsTypeOf(HNObjectByReference ptr);

	static {
		// Must run before the native method is first called; as a static initializer it runs once,
		// on class initialization, which any call to nativeTypeOf triggers.
		Native.register(CBEFFBiometricOrganizations.class, NBiometrics.NATIVE_LIBRARY);
		// Lets NTypeMap fetch this class's descriptor through the same native function; it uses
		// add rather than addEnum because this class holds constants and is not an enum.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ptr) {
				return CBEFFBiometricOrganizations.CbeffBiometricOrganizationsTypeOf(ptr);
			}
		}, CBEFFBiometricOrganizations.class);
	}
}
