/*
 * Describes the ruler or card used at capture: the measurement units plus make, model and
 * form-number text, held in public fields that the constructor fills as given. The static block
 * registers the class with NTypeMap, paired with ANRulerData, through a type-of callback.
 * nativeTypeOf wraps that native type as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANRulerData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Ruler or fingerprint card used when an image was captured.
 */
public final class ANRuler {

	static {
		Native.register(ANRuler.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANRulerTypeOf(phType);
			}
		}, ANRuler.class, ANRulerData.class);
	}

	private static native int ANRulerTypeOf(HNObjectByReference phType);

	public ANMeasurementUnits units;
	public String make;
	public String model;
	public String fpFormNumber;

	/**
	 * No checks are made, so null units or strings are kept unchanged.
	 */
	public ANRuler(ANMeasurementUnits units, String make, String model, String fpFormNumber) {
		this.units = units;
		this.make = make;
		this.model = model;
		this.fpFormNumber = fpFormNumber;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANRulerTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// The handle is wrapped before hValue is cleared.
			hValue = null;
			// Clearing hValue leaves the finally block to unref the raw handle only if fromHandle
			// threw.
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
