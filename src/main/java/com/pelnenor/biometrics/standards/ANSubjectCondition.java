package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSubjectConditionData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Mutable value class registered as a structure type. ANSubjectConditionData is named as its
 * native data class, so it is the counterpart used when values cross to the native library.
 */
public final class ANSubjectCondition {

	static {
		// The natives must be bound before registration, because the type-of callback calls
		// ANSubjectConditionTypeOf.
		Native.register(ANSubjectCondition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return ANSubjectConditionTypeOf(value);
			}
		}, ANSubjectCondition.class, ANSubjectConditionData.class);
	}

	private static native int ANSubjectConditionTypeOf(HNObjectByReference value);

	/**
	 * Returns corresponding NType for accessing native types.
	 * @return the corresponding NType
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		// A failed native call throws here, before any handle is taken.
		NResult.check(ANSubjectConditionTypeOf(value));
		HNObject hValue = value.getValue();
		try {
			NType result = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership passes to the result; the handle is released only on failure.
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Subject status.
	 */
	public ANSubjectStatusCode subjectStatusCode;
	/**
	 * Subject body status (whole or fragment).
	 */
	public ANSubjectBodyStatusCode subjectBodyStatusCode;
	/**
	 * Subject body class (natural tissue, decomposed or skeletal).
	 */
	public ANSubjectBodyClassCode subjectBodyClassCode;

	/**
	 * Creates an {@link ANSubjectCondition} object with default values: {@link #subjectStatusCode} is set to
	 * <code>UNKNOWN</code>, {@link #subjectBodyStatusCode} and {@link #subjectBodyClassCode} are set to <code>UNSPECIFIED</code>.
	 */
	public ANSubjectCondition() {
		// The default status is UNKNOWN, while both body codes default to UNSPECIFIED.
		this(ANSubjectStatusCode.UNKNOWN, ANSubjectBodyStatusCode.UNSPECIFIED, ANSubjectBodyClassCode.UNSPECIFIED);
	}

	/**
	 * Creates an {@link ANSubjectCondition} object with provided values, each parameter corresponds
	 * to appropriate public field.
	 * @param subjectStatusCode The {@link ANSubjectStatusCode}.
	 * @param subjectBodyStatusCode The {@link ANSubjectBodyStatusCode}.
	 * @param subjectBodyClassCode The {@link ANSubjectBodyClassCode}.
	 */
	public ANSubjectCondition(ANSubjectStatusCode subjectStatusCode, ANSubjectBodyStatusCode subjectBodyStatusCode,
			ANSubjectBodyClassCode subjectBodyClassCode) {
		// Arguments are stored as given, with no null check, and the public fields stay writable
		// afterwards.
		this.subjectStatusCode = subjectStatusCode;
		this.subjectBodyStatusCode = subjectBodyStatusCode;
		this.subjectBodyClassCode = subjectBodyClassCode;
	}

}
