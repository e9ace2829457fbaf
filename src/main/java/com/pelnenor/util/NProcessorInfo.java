/*
 * Exposes processor identification read from the native library through static calls. It returns
 * the vendor as an enum, the vendor and model names as strings, and family, model and stepping as
 * a value object. Loading the class binds its native methods and registers one type-of callback in
 * NTypeMap for both this class and NProcessorVendor. Each native call's status goes through
 * NResult.check before any output is read.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NProcessorInfo {

	static {
		Native.register(NProcessorInfo.class, NCore.NATIVE_LIBRARY);
		// The callback defers to typeOfNative, which calls the bound native type query.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfNative(phType);
			}
		}, NProcessorInfo.class, NProcessorVendor.class);
	}

	static int typeOfNative(HNObjectByReference phType) {
		return NProcessorInfoTypeOf(phType);
	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private NProcessorInfo() {
	}

	public static NProcessorVendor getVendor() {
		IntByReference pProcessorVendor = new IntByReference();
		NResult.check(NProcessorInfoGetVendor(pProcessorVendor));
		// The raw integer is resolved through the lookup map in NProcessorVendor.
		return NProcessorVendor.get(pProcessorVendor.getValue());
	}

	public static String getVendorName() {
		HNStringByReference pValue = new HNStringByReference();
		NResult.check(NProcessorInfoGetVendorNameN(pValue));
		try {
			// The native string handle is freed in the finally even if conversion throws, so each
			// call releases the one handle it received.
			return NTypes.toString(pValue.getValue());
		} finally {
			NTypes.free(pValue.getValue());
		}
	}

	public static String getModelName() {
		HNStringByReference pValue = new HNStringByReference();
		NResult.check(NProcessorInfoGetModelNameN(pValue));
		try {
			return NTypes.toString(pValue.getValue());
		} finally {
			NTypes.free(pValue.getValue());
		}
	}

	public static ModelInfo getModelInfo() {
		IntByReference pFamily = new IntByReference();
		IntByReference pModel = new IntByReference();
		IntByReference pStepping = new IntByReference();
		NResult.check(NProcessorInfoGetModelInfo(pFamily, pModel, pStepping));
		// The out-parameters are read only after the check passes, and all three come from a
		// single native call.
		return new ModelInfo(pFamily.getValue(), pModel.getValue(), pStepping.getValue());
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NProcessorInfoTypeOf(phType));
		HNObject nObject = phType.getValue();
		try {
			NType type = NObject.<NType>fromHandle(nObject, true, true, NType.class);
			// The handle now belongs to the NType, so the finally unrefs it only if fromHandle
			// threw.
			nObject = null;
			return type;
		} finally {
			NObject.unref(nObject);
		}
	}

	/**
	 * An immutable snapshot: the fields have no setters, and the private constructor lets only
	 * getModelInfo create instances.
	 */
	public static final class ModelInfo {

		private int family;
		private int model;
		private int stepping;

		public int getFamily() {
			return family;
		}

		public int getModel() {
			return model;
		}

		public int getStepping() {
			return stepping;
		}

		private ModelInfo(int family, int model, int stepping) {
			this.family = family;
			this.model = model;
			this.stepping = stepping;
		}
	}

	private static native int NProcessorInfoGetVendor(IntByReference pProcessorVendor);

	private static native int NProcessorInfoGetVendorNameN(HNStringByReference pValue);

	private static native int NProcessorInfoGetModelNameN(HNStringByReference pValue);

	private static native int NProcessorInfoGetModelInfo(IntByReference pFamily, IntByReference pModel, IntByReference pStepping);

	private static native int NProcessorInfoTypeOf(HNObjectByReference phType);
}
