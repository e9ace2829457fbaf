/*
 * Collects the native type-of functions for the BDIF PAD types and exposes each one as an NType.
 * The static block binds the natives and then passes NTypeMap.add a callback for this class's own
 * type, together with a list of related classes. Each public method follows one pattern: it calls
 * a native type-of function into an HNObjectByReference, checks the status, wraps the handle as an
 * NType, and releases the handle only if the wrapping throws.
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

public final class EBDIFTypes {

	static {
		// This must run before NTypeMap.add, because the callback calls EBdifTypesTypeOf, which
		// resolves only after Native.register.
		Native.register(EBDIFTypes.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				return typeOfReference(ref);
			}
		}, EBDIFExtendedDataBlock.class, EBDIFFPCaptureDeviceTechnology.class, EBDIFPADCaptureContext.class, EBDIFPADCriteriaCategory.class, EBDIFPADDataBlock.class, EBDIFPADDecision.class, EBDIFPADDecision.class, EBDIFTypes.class);
	}

	static int typeOfReference(HNObjectByReference ref) {
		return EBdifTypesTypeOf(ref);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		NResult.check(EBdifTypesTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			// If fromHandle throws, hType is still set, so the finally block unrefs it rather than
			// dropping a live handle.
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Uses the same steps as nativeTypeOf, but reads the capture-context type from its own native
	 * function.
	 */
	public static NType EBdifPADCaptureContextNativeType() {
		HNObjectByReference refType = new HNObjectByReference();
		NResult.check(EBdifPADCaptureContextTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Clearing hType hands the handle to the NType, so the finally block passes null to
			// unref instead of the handle the NType now holds.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Uses the same steps as nativeTypeOf, with the criteria-category native function.
	 */
	public static NType EBdifPADCriteriaCategoryNativeType() {
		HNObjectByReference refType = new HNObjectByReference();
		NResult.check(EBdifPADCriteriaCategoryTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Uses the same steps again, with the PAD decision native function.
	 */
	public static NType EBdifPADDecisionNativeType() {
		HNObjectByReference refType = new HNObjectByReference();
		NResult.check(EBdifPADDecisionTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Uses the same steps again, with the supervision-level native function.
	 */
	public static NType EBdifPADSupervisionLevelNativeType() {
		HNObjectByReference refType = new HNObjectByReference();
		NResult.check(EBdifPADSupervisionLevelTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private static native int EBdifTypesTypeOf(HNObjectByReference ref);

	private static native int EBdifFPCaptureDeviceTechnologyTypeOf(HNObjectByReference ref);

	private static native int EBdifPADCaptureContextTypeOf(HNObjectByReference ref);

	private static native int EBdifPADCriteriaCategoryTypeOf(HNObjectByReference ref);

	private static native int EBdifPADDecisionTypeOf(HNObjectByReference ref);

	private static native int EBdifPADSupervisionLevelTypeOf(HNObjectByReference ref);
}
