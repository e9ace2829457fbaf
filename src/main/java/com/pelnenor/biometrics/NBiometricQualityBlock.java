package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NBiometricQualityBlockData;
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

/**
 * Provides biometric quality information.
 *
 */
public final class NBiometricQualityBlock {

	/**
	 * Overall quality score of the block.
	 */
	public byte qualityScore;
	/**
	 * Identifies the organization that quality vendor algorithm belongs to.
	 */
	public short qualityAlgorithmVendorId;
	/**
	 * Identifies quality vendor algorithm.
	 */
	public short qualityAlgorithmId;

	/**
	 * Stores the values as given, without range checks.
	 */
	public NBiometricQualityBlock(byte qualityScore, short qualityAlgorithmVendorId, short qualityAlgorithmId) {
		this.qualityScore = qualityScore;
		this.qualityAlgorithmVendorId = qualityAlgorithmVendorId;
		this.qualityAlgorithmId = qualityAlgorithmId;
	}
	
	static {
		Native.register(NBiometricQualityBlock.class, NBiometrics.NATIVE_LIBRARY);
		// Links this class to its native structure type, with NBiometricQualityBlockData as the
		// form passed to native calls.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
					
					@Override
					public int typeOf(HNObjectByReference type) {
						return NBiometricQualityBlockTypeOf(type);
					}
				}, NBiometricQualityBlock.class, NBiometricQualityBlockData.class);
		Native.register(NBiometricQualityBlock.class, NBiometrics.NATIVE_LIBRARY);
	}

	/**
	 * Returns type of native NBiometricQualityBlock.
	 * @return type of native NBiometricQualityBlock.
	 */
	public static NType nativeTypeOf() {
		// The handle comes back with a reference that must be released unless a wrapper takes it
		// over.
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiometricQualityBlockTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type owns the handle now
			hType = null;
			return type;
		} finally {
			// Releases the handle only if wrapping failed, because success clears hType first.
			NObject.unref(hType);
		}
	}
	
	/**
	 * Returns string representation of this NBiometricQualityBlock object.
	 * @return string representation of this NBiometricQualityBlock object.
	 */
	@Override
	public String toString() {
		return toString(null);
	}

	/**
	 * Returns string representation of this NBiometricQualityBlock object.
	 * @param format format string.
	 * @return string representation of this NBiometricQualityBlock object.
	 */
	public String toString(String format) {
		// Both the format wrapper and the data structure are closed after the native call, even
		// when it fails.
		try (NStringWrapper hFormat = new NStringWrapper(format); NBiometricQualityBlockData data = new NBiometricQualityBlockData()) {
			// The native side reads the fields from data, so it must be filled from this object
			// before the call.
			data.setObject(this);
			HNStringByReference phString = new HNStringByReference();
			NResult.check(NBiometricQualityBlockToStringN(data, hFormat.getHandle(), phString));
			// The string is created by the native call and is freed once it has been converted,
			// even if conversion throws.
			HNString hString = phString.getValue();
			try {
				return NTypes.toString(hString);
			} finally {
				NTypes.free(hString);
			}
		}
	}

	private static native int NBiometricQualityBlockToStringN(NBiometricQualityBlockData data, HNString hFormat, HNStringByReference phString);
	private static native int NBiometricQualityBlockTypeOf(HNObjectByReference phType);
}
