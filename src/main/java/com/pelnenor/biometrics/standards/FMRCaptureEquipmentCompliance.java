/*
 * Maps the two capture equipment compliance codes, FBI (128) and ISO (1), to enum constants and
 * back, and links the enum to its type in the native biometrics library. Loading the class
 * registers the native method and adds the enum to NTypeMap, whose callback reaches the native
 * type query through queryNativeType. get and getSet translate integers through the lookup map,
 * and nativeTypeOf wraps the native type handle in an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

public enum FMRCaptureEquipmentCompliance implements NEnum {

	/**
	 * FBI sets bit 0x80 and ISO sets bit 0x01, so the two codes never share a bit and one integer
	 * such as 129 can carry both for getSet.
	 */
	FBI(128),

	ISO(0x01);

	private static final Map<Integer, FMRCaptureEquipmentCompliance> lookup = NTypes.getEnumMap(FMRCaptureEquipmentCompliance.class);

	static {
		// Binds the native declaration in this class to the library, which has to happen before
		// any call to FmrCaptureEquipmentComplianceTypeOf.
		Native.register(FMRCaptureEquipmentCompliance.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return queryNativeType(phType);
			}
		}, FMRCaptureEquipmentCompliance.class);
	}

	private int value;

	private FMRCaptureEquipmentCompliance(int value) {
		this.value = value;
	}

	static int queryNativeType(HNObjectByReference phObject) {
		return FmrCaptureEquipmentComplianceTypeOf(phObject);
	}

	private native static int FmrCaptureEquipmentComplianceTypeOf(HNObjectByReference phObject);

	public static FMRCaptureEquipmentCompliance get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<FMRCaptureEquipmentCompliance> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, FMRCaptureEquipmentCompliance.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(FmrCaptureEquipmentComplianceTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the type object; only release on failure
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Gets an integer that represents the value of the capture equipment
	 * compliance.
	 * @return an integer that represents the value of the capture equipment
	 * compliance.
	 */
	@Override
	public int getValue() {
		return value;
	}
}
