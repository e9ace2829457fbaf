/*
 * Holds a quality score and the vendor and algorithm identifiers as plain public fields, and
 * leaves the type descriptor and text form to the native biometrics library. The static
 * initializer binds the native methods and registers the class with its native structure,
 * BDIFQualityBlockData, in the type map, which resolves the type through queryQualityBlockType.
 * Formatting copies the fields into that structure, asks the native side for a string, converts it
 * to Java, then frees the native string.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

/**
 * Stores quality data.
 */
public final class BDIFQualityBlock {

	static {
		NativeLibrary library = NBiometrics.NATIVE_LIBRARY;
		Native.register(BDIFQualityBlock.class, library);
		// Pairs this class with BDIFQualityBlockData so the type map can ask the native side for
		// the type descriptor when it needs it.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference result) {
				return queryQualityBlockType(result);
			}
		}, BDIFQualityBlock.class, BDIFQualityBlockData.class);
		Native.register(BDIFQualityBlock.class, library);
	}

	static int queryQualityBlockType(HNObjectByReference result) {
		return BdifQualityBlockTypeOf(result);
	}

	/**
	 * Representation of the quality score.
	 */
	public byte qualityScore;
	/**
	 * Organization ID of the vendor of the quality algorithm.
	 */
	public short qualityAlgorithmVendorId;
	/** Quality algorithm ID. */
	public short qualityAlgorithmId;

	/**
	 * Constructs BDIFQualityBlock object.
	 */
	public BDIFQualityBlock() {
		// All three fields start at zero; note that a score of 0 differs from
		// BDIFTypes.QUALITY_NOT_REPORTED (0xfe).
		this((byte) 0, (short) 0, (short) 0);
	}

	/**
	 * Constructs BDIFQualityBlock object.
	 * @param qualityScore {@link #qualityScore}.
	 * @param qualityAlgorithmVendorId {@link #qualityAlgorithmVendorId}.
	 * @param qualityAlgorithmId {@link #qualityAlgorithmId}.
	 */
	public BDIFQualityBlock(byte qualityScore, short qualityAlgorithmVendorId, short qualityAlgorithmId) {
		this.qualityScore = qualityScore;
		this.qualityAlgorithmVendorId = qualityAlgorithmVendorId;
		this.qualityAlgorithmId = qualityAlgorithmId;
	}

	/**
	 * Returns native type of BDIFQualityBlock.
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		// A failing native status throws here, so the handle is only read after a successful call.
		NResult.check(BdifQualityBlockTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passed to the returned object
			hType = null;
			return type;
		} finally {
			// On success hType is already null, so a live handle reaches here only when fromHandle
			// threw.
			NObject.unref(hType);
		}
	}

	@Override
	public String toString() {
		return toString(null);
	}

	public final String toString(String indent) {
		try (NStringWrapper indentWrapper = new NStringWrapper(indent)) {
			try (BDIFQualityBlockData nativeStruct = new BDIFQualityBlockData()) {
				// The struct takes a copy of the current field values and lives only for this
				// call, so later field changes need a new call.
				nativeStruct.setObject(this);
				HNStringByReference phString = new HNStringByReference();
				NResult.check(BdifQualityBlockToStringN(nativeStruct, indentWrapper.getHandle(), phString));
				HNString hString = phString.getValue();
				try {
					return NTypes.toString(hString);
				} finally {
					// Runs even if conversion throws, so the native string from the call above is
					// never left allocated.
					NTypes.free(hString);
				}
			}
		}
	}

	private static native int BdifQualityBlockToStringN(BDIFQualityBlockData data, HNString indent, HNStringByReference pValue);

	private static native int BdifQualityBlockTypeOf(HNObjectByReference phType);
}
