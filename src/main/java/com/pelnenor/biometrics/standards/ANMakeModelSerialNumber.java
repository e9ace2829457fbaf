/*
 * Mutable holder for a device's make, model and serial number strings. When the class loads, it is
 * registered with NTypeMap as a structure paired with ANMakeModelSerialNumberData. The static
 * block binds the native type query through JNA first, so queryNativeType and nativeTypeOf can
 * reach ANMakeModelSerialNumberTypeOf.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANMakeModelSerialNumberData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANMakeModelSerialNumber {

	static {
		Native.register(ANMakeModelSerialNumber.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hnAddress) {
				return queryNativeType(hnAddress);
			}
		}, ANMakeModelSerialNumber.class, ANMakeModelSerialNumberData.class);
	}

	/**
	 * Public fields with no checks; any of them may be null, which is how the no-argument
	 * constructor leaves all three.
	 */
	public String make;
	public String model;
	public String serialNumber;

	public ANMakeModelSerialNumber() {
		this(null, null, null);
	}

	static int queryNativeType(HNObjectByReference hnAddress) {
		return ANMakeModelSerialNumberTypeOf(hnAddress);
	}

	/**
	 * JNA direct mapping binds by method name, so this name must match the native symbol exactly.
	 */
	private static native int ANMakeModelSerialNumberTypeOf(HNObjectByReference hnType);

	public static NType nativeTypeOf() {
		HNObjectByReference nType = new HNObjectByReference();
		NResult.check(ANMakeModelSerialNumberTypeOf(nType));
		HNObject hValue = nType.getValue();
		try {
			NType nativeType = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the returned object
			hValue = null;
			return nativeType;
		} finally {
			// Reached with a live handle only if fromHandle threw before hValue was set to null.
			NObject.unref(hValue);
		}
	}

	/**
	 * Stores the arguments as given, nulls included, in make, model, serial order.
	 */
	public ANMakeModelSerialNumber(String make, String model, String serialNumber) {
		this.make = make;
		this.model = model;
		this.serialNumber = serialNumber;
	}
}
