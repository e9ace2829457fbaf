/*
 * Maps capture context codes (enrolment, verification, identification, or -1 for unspecified) to
 * Java constants and links the enum to its native type. Loading the class registers the native
 * methods and adds the enum to NTypeMap with a callback that forwards to the native typeOf
 * function. get looks codes up in a map built from the constants, and nativeTypeOf turns the
 * native type handle into an NType.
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

import java.util.Map;

public enum EBDIFPADCaptureContext implements NEnum {

	UNSPECIFIED(-1), ENROLMENT(0), VERIFICATION(1), IDENTIFICATION(2),;

	static {
		Native.register(EBDIFPADCaptureContext.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppValue) {
				return EBDIFPADCaptureContext.typeOfReference(ppValue);
			}
		}, EBDIFPADCaptureContext.class);
	}

	private static native int EBdifPADCaptureContextTypeOf(HNObjectByReference phType);

	/**
	 * Called by the NTypeMap callback registered above; it returns the native result code and
	 * leaves the type handle in ppValue.
	 */
	static int typeOfReference(HNObjectByReference ppValue) {
		return EBdifPADCaptureContextTypeOf(ppValue);
	}

	public static EBDIFPADCaptureContext get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns {@link NType} for this type.
	 *
	 * @return {@link NType} for this type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(EBdifPADCaptureContextTypeOf(ppType));
		HNObject pType = ppType.getValue();
		NType value;
		try {
			value = NObject.fromHandle(pType, true, true, NType.class);
		} catch (Throwable e) {
			// If wrapping fails, the handle is released here before the error is rethrown.
			NObject.unref(pType);
			throw e;
		}
		NObject.unref(null);
		return value;
	}

	private int value;

	private EBDIFPADCaptureContext(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Its place after the static block means it is initialized last; it is keyed by each
	 * constant's code rather than its ordinal.
	 */
	private static final Map<Integer, EBDIFPADCaptureContext> lookup = NTypes.getEnumMap(EBDIFPADCaptureContext.class);
}
