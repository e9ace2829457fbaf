/*
 * Holds CBEFF biometric data block format identifiers as short constants, grouped by name prefix,
 * and exposes the matching native type object from the biometrics library. Loading the class runs
 * the static block, which binds the one native method to that library and registers a type-of
 * callback in NTypeMap. nativeTypeOf then calls the bound native function, checks its status and
 * wraps the returned handle as an NType, releasing the handle itself only when the wrapping fails.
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
 * All declared members are static; the constants are compile-time values that callers compare
 * against stored identifiers, while nativeTypeOf depends on the native binding done when the class
 * loads.
 */
public final class CBEFFBDBFormatIdentifiers {

	/**
	 * The ISO/IEC-prefixed values lie between 1 and 49 in no sorted order, and small numbers recur
	 * under other prefixes. For example, 1 is used here, by FINGER_MINUTIAE_RECORD_N and by two
	 * later groups, so a value names a format only together with its group.
	 */
	public static final short ISO_IEC_JTC_1_SC_27_IT_SECURITY_TECHNIQUES_BIOMETRIC_REFERENCE_TEMPLATE_CERTIFICATE = 1;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_HAND_GEOMETRY_SILHOUETTE = 24;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_VASCULAR_IMAGE_DATA = 20;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SKELETAL_DATA_CARD_COMPACT = 19;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SKELETAL_DATA_CARD_NORMAL = 18;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SKELETAL_DATA_RECORD = 17;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SPECTRAL_DISCRETE_FOURIER_TRANSFORM = 12;
	public static final short  ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SPECTRAL_GABOR_FILTER = 13;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_IRIS_IMAGE_POLAR = 11;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_PATTERN_SPECTRAL_QUANTIZED_CO_SINUSOIDAL_TRIPLET = 10;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_IRIS_IMAGE_RECTILINEAR = 9;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FACE_IMAGE = 8;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_IMAGE = 7;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_N = 6;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_V = 5;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_R_H = 26;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_COMPACT_V_H = 25;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_N = 4;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_V = 3;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_R_NH = 28;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_CARD_NORMAL_V_NH = 27;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIGNATURE_SIGN_TIME_SERIES_COMPACT = 15;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIGNATURE_SIGN_TIME_SERIES_FULL = 14;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_RECORD_N = 1;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_RECORD_X = 2;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIAE_RECORD_FORMAT = 29;
	public static final short ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIGNATURE_SIGN_TIME_SERIES_COMPRESSION = 30;
	/**
	 * Constants from here through the G3 iris entry carry a CBEFF_BDBFI_ prefix but share the
	 * numbering above, taking values 31 to 49 that repeat none of the earlier ones.
	 */
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_G3_BINARY_FACE_IMAGE = 42;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_G3_BINARY_FINGER_IMAGE = 40;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_G3_XML_FINGER_IMAGE = 41;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_G3_BINARY_FINGER_MINUTIAE = 48;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_G3_XML_FINGER_MINUTIAE = 49;
	public static final short CBEFF_BDBFI_IEC_JTC_1_SC_37_BIOMETRICS_G3_BINARY_IRIS_IMAGE = 44;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_DNA_DATA = 32;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_VOICE_DATA = 31;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_PALM_CREASE_IMAGE_DATA = 33;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_MINUTIA_XML = 34;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_FINGER_IMAGE_XML = 35;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_FACE_IMAGE_XML = 36;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_IRIS_IMAGE_XML = 37;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIGNATURE_SIGN_TIME_SERIES_XML = 38;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_VASCULAR_IMAGE_XML = 39;
	public static final short CBEFF_BDBFI_ISO_IEC_JTC_1_SC_37_BIOMETRICS_G3_XML_FACE_IMAGE = 43;
	public static final short CBEFF_BDBFI_IEC_JTC_1_SC_37_BIOMETRICS_G3_IRIS_IRIS_IMAGE = 45;
	/**
	 * Hex literals up to 0x7FFF fit a short directly; from 0x8000 upward the literal is an int and
	 * needs the explicit (short) cast seen below.
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_MINUTIAE_N = 0x201;
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_MINUTIAE_X = 0x202;
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_MINUTIAE_U = 0x203;
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_PATTERN_N = 0x301;
	public static final short INCITS_TC_M1_BIOMETRICS_FINGER_IMAGE = 0x401;
	public static final short INCITS_TC_M1_BIOMETRICS_FACE_IMAGE = 0x501;
	/**
	 * The cast keeps the low 16 bits, so 0x8009 (32777) is stored as 32777 - 65536 = -32759;
	 * masking with 0xFFFF turns it back into 32777.
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_MPEG_MEDIA = (short) 0x8009;
	public static final short INCITS_TC_M1_BIOMETRICS_WAV_AUDIO = (short) 0x8008;
	public static final short INCITS_TC_M1_BIOMETRICS_PNG_IMAGE = (short) 0x8007;
	public static final short INCITS_TC_M1_BIOMETRICS_VRML_3D_OBJECT_DATA = (short) 0x800C;
	public static final short INCITS_TC_M1_BIOMETRICS_MPEG1_PART_3_MEDIA = (short) 0x800A;
	public static final short INCITS_TC_M1_BIOMETRICS_AVI_MEDIA = (short) 0x800B;
	public static final short INCITS_TC_M1_BIOMETRICS_GENERIC_FBI_EFTS_RECORD = (short) 0x8014;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_200X_RECORD_COLLECTION_FOR_TENPRINT_CAPTURE = (short) 0x8013;
	public static final short INCITS_TC_M1_BIOMETRICS_EBTS = (short) 0x8019;
	public static final short INCITS_TC_M1_BIOMETRICS_NIEM = (short) 0x8015;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL1_2007_TYPE_17_RECORD = (short) 0x8018;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL1_2007_TYPE_14_RECORD = (short) 0x8017;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL1_2007_TYPE_10_RECORD = (short) 0x8016;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_10_RECORD = (short) 0x800E;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_4_RECORD = (short) 0x800D;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_13_RECORD = (short) 0x800F;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_14_RECORD = (short) 0x8010;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_15_RECORD = (short) 0x8011;
	public static final short INCITS_TC_M1_BIOMETRICS_NIST_ITL_1_2000_TYPE_16_RECORD = (short) 0x8012;
	public static final short INCITS_TC_M1_BIOMETRICS_BMP_IMAGE = (short) 0x8002;
	public static final short INCITS_TC_M1_BIOMETRICS_JPEG_IMAGE = (short) 0x8003;
	public static final short INCITS_TC_M1_BIOMETRICS_JPEG2000_IMAGE = (short) 0x8004;
	public static final short INCITS_TC_M1_BIOMETRICS_TIFF_IMAGE = (short) 0x8005;
	public static final short INCITS_TC_M1_BIOMETRICS_GIF89A_IMAGE = (short) 0x8006;
	/**
	 * A short widened to int is sign-extended, so this field equals -32767, not 0x8001, when
	 * compared as an int. Compare shorts with shorts, or mask both sides with 0xFFFF.
	 */
	public static final short INCITS_TC_M1_BIOMETRICS_WSQ_IMAGE = (short) 0x8001;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_DATA_N = 0x701;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_DATA_X = 0x702;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_COMMON_FEATURE_DATA_N = 0x703;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_COMMON_FEATURE_DATA_X = 0x704;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_AND_COMMON_FEATURE_DATA_N = 0x705;
	public static final short INCITS_TC_M1_BIOMETRICS_SIGNATURE_SIGN_RAW_AND_COMMON_FEATURE_DATA_X = 0x706;
	public static final short INCITS_TC_M1_BIOMETRICS_HAND_GEOMETRY_N = 0x801;
	public static final short INCITS_TC_M1_BIOMETRICS_HAND_GEOMETRY_X = 0x802;
	public static final short INCITS_TC_M1_BIOMETRICS_IRIS_POLAR = 0x602;
	public static final short INCITS_TC_M1_BIOMETRICS_IRIS_RECTILINEAR = 0x601;
	public static final short INCITS_TC_M1_BIOMETRICS_BIOMETRIC_FUSION_DATA = (short) 0x901;
	/**
	 * The groups from here on reuse low values such as 0x2, 0x4 and 0x5, which also appear among
	 * the ISO/IEC constants, so the group must travel with the number.
	 */
	public static final short BIOLOGICA_SISTEMAS_ISO_19794_2_BIOUNISTATION = 0x2;
	public static final short BIOLOGICA_SISTEMAS_ISO_19794_5_BIOUNISTATION = 0x5;
	public static final short BIOLOGICA_SISTEMAS_ISO_19794_4_BIOUNISTATION = 0x4;
	public static final short ID3_SEMICONDUCTORS_COMPACT_CARD_EXTENSION = 0x1;
	public static final short FEDERAL_OFFICE_FOR_INFORMATION_SECURITY_TR_BIOMETRICS_XML_FACE_1_0 = 0x1;
	public static final short FEDERAL_OFFICE_FOR_INFORMATION_SECURITY_TR_BIOMETRICS_XML_FINGER_1_0 = 0x2;
	/**
	 * Zero is a real identifier in this group, so 0 cannot mark an unset field that holds one of
	 * these values.
	 */
	public static final short NEUROTECHNOLOGIJA_NTEMPLATE = 0x0000;
	public static final short NEUROTECHNOLOGIJA_NFRECORD_1 = 0x0100;
	public static final short NEUROTECHNOLOGIJA_NFRECORD_2 = 0x0101;
	public static final short NEUROTECHNOLOGIJA_NFRECORD_3 = 0x0102;
	public static final short NEUROTECHNOLOGIJA_NFTEMPLATE = 0x0200;
	public static final short NEUROTECHNOLOGIJA_NLRECORD_1 = 0x0300;
	public static final short NEUROTECHNOLOGIJA_NLRECORD_2 = 0x0301;
	public static final short NEUROTECHNOLOGIJA_NLRECORD_3 = 0x0302;
	public static final short NEUROTECHNOLOGIJA_NLRECORD_8 = 0x0307;
	public static final short NEUROTECHNOLOGIJA_NLTEMPLATE = 0x0400;
	public static final short NEUROTECHNOLOGIJA_NSRECORD_1 = 0x0700;
	public static final short NEUROTECHNOLOGIJA_NSTEMPLATE = 0x0800;
	public static final short NEUROTECHNOLOGIJA_NERECORD_1 = 0x0500;
	public static final short NEUROTECHNOLOGIJA_NETEMPLATE = 0x0600;

	static {
		// JNA direct mapping binds every native method declared in this class to the named
		// library. Doing it in the static initializer guarantees the binding exists before the
		// first call to CbeffBdbFormatIdentifiersTypeOf, whether through nativeTypeOf or through
		// the registered callback.
		Native.register(CBEFFBDBFormatIdentifiers.class, NBiometrics.NATIVE_LIBRARY);
		// Registers a callback keyed by this class, so NTypeMap can reach the native type-of
		// function through the callback instead of through nativeTypeOf.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				// Returns the raw native status unchanged; unlike nativeTypeOf, the callback
				// leaves checking that status and owning the handle in pType to whoever invokes
				// it.
				return CbeffBdbFormatIdentifiersTypeOf(pType);
			}
		}, CBEFFBDBFormatIdentifiers.class);
	}

	/**
	 * Writes a handle to the native type object into pType and returns a status code that
	 * NResult.check interprets.
	 */
	private static native int CbeffBdbFormatIdentifiersTypeOf(HNObjectByReference pType);

	/**
	 * Each call runs the native lookup again and returns a new wrapper around the handle it
	 * produces; nothing is cached here.
	 */
	public static NType nativeTypeOf() {
		NType type;
		// A fresh reference gives the native call a slot to write the handle into; getValue below
		// reads what was written.
		HNObjectByReference pType = new HNObjectByReference();
		// The status is checked before the handle is read, so the wrapping below works only with a
		// handle from a call that reported success to NResult.check.
		NResult.check(CbeffBdbFormatIdentifiersTypeOf(pType));
		HNObject value = pType.getValue();
		try {
			// If fromHandle throws, value still holds the native handle and the finally block
			// releases it, so a failed wrap does not leak the handle.
			type = NObject.fromHandle(value, true, true, NType.class);
			// the handle is now owned by the returned object
			value = null;
		} finally {
			// After a successful wrap, value is null, so no release happens for the handle the
			// returned NType now holds; only the failure path reaches this call with a live
			// handle.
			NObject.unref(value);
		}
		// The type is assigned only when fromHandle returns normally; on any exception the method
		// exits before this line.
		return type;
	}

}
