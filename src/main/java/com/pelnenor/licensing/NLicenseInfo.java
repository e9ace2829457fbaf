/*
 * Java view of a native license-info object. Each getter passes this object's handle to a native
 * function, checks the status with NResult.check and converts the out value into an int, a string,
 * an enum or an array of NLicenseProductInfo. The constructor is private, so instances come from
 * the FromHandle factory registered in the static block, which NLicense's info getters reach
 * through NObject.fromHandle. The native string and the native array returned by getters are
 * released here once they have been converted.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NLicenseInfo extends NObject {

	static {
		Native.register(NLicenseInfo.class, NLicensing.NATIVE_LIBRARY);
		// Registers the type callback, a factory that builds instances with needsRef false, and
		// the enum classes NLicenseInfoType and NLicenseInfoSourceType.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference valueRef) {
				return typeOfReference(valueRef);
			}
		}, NLicenseInfo.class, new FromHandle() {

			public NObject fromHandle(HNObject handle) {
				return new NLicenseInfo(handle, false);
			}
		}, NLicenseInfoType.class, NLicenseInfoSourceType.class);
	}

	static int typeOfReference(HNObjectByReference valueRef) {
		return NLicenseInfoTypeOf(valueRef);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NLicenseInfoTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public int getDistributorID() {
		IntByReference distributorRef = new IntByReference();
		NResult.check(NLicenseInfoGetDistributorId(getHandle(), distributorRef));
		return distributorRef.getValue();
	}

	/**
	 * The native string is freed in finally, after toString has produced the Java string, so it is
	 * released even if the conversion throws.
	 */
	public String getLicenseID() {
		HNStringByReference idRef = new HNStringByReference();
		NResult.check(NLicenseInfoGetLicenseId(getHandle(), idRef));
		try {
			return NTypes.toString(idRef.getValue());
		} finally {
			NTypes.free(idRef.getValue());
		}
	}

	/**
	 * The native call returns a pointer to count handles. If building the NObjectArray throws,
	 * licenseArray stays null and unrefArray releases the raw handles; otherwise the Java objects
	 * are taken from the array and the array is disposed before returning.
	 */
	public NLicenseProductInfo[] getLicenses() {
		PointerByReference licensesRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NLicenseInfoGetLicenses(getHandle(), licensesRef, countRef));
		Pointer licenses = licensesRef.getValue();
		int count = countRef.getValue();
		NObjectArray<NLicenseProductInfo> licenseArray = null;
		try {
			licenseArray = new NObjectArray<>(NLicenseProductInfo.class, licenses, count);
			return licenseArray.getObjectArray();
		} finally {
			if (licenseArray == null) {
				NObject.unrefArray(licenses, count);
			} else {
				licenseArray.dispose();
			}
		}
	}

	/**
	 * Reads the value that the native sequence-number getter writes.
	 */
	public int getSequenceID() {
		IntByReference idRef = new IntByReference();
		NResult.check(NLicenseInfoGetSequenceNumber(getHandle(), idRef));
		return idRef.getValue();
	}

	public NLicenseInfoSourceType getSourceType() {
		IntByReference typeRef = new IntByReference();
		NResult.check(NLicenseInfoGetSourceType(getHandle(), typeRef));
		return NLicenseInfoSourceType.get(typeRef.getValue());
	}

	public NLicenseInfoStatus getStatus() {
		IntByReference statusRef = new IntByReference();
		NResult.check(NLicenseInfoGetStatus(getHandle(), statusRef));
		return NLicenseInfoStatus.get(statusRef.getValue());
	}

	public NLicenseInfoType getType() {
		IntByReference typeRef = new IntByReference();
		NResult.check(NLicenseInfoGetType(getHandle(), typeRef));
		return NLicenseInfoType.get(typeRef.getValue());
	}

	/**
	 * Private, so the registered factory is the only place that builds instances.
	 */
	private NLicenseInfo(HNObject handle, boolean needsRef) {
		super(handle, needsRef);
	}

	private native static int NLicenseInfoGetDistributorId(HNObject info, IntByReference distributorId);

	private native static int NLicenseInfoGetLicenseId(HNObject info, HNStringByReference licenseId);

	private native static int NLicenseInfoGetLicenses(HNObject info, PointerByReference licenses, IntByReference count);

	private native static int NLicenseInfoGetSequenceNumber(HNObject info, IntByReference sequenceNumber);

	private native static int NLicenseInfoGetSourceType(HNObject info, IntByReference sourceType);

	private native static int NLicenseInfoGetStatus(HNObject info, IntByReference status);

	private native static int NLicenseInfoGetType(HNObject info, IntByReference type);

	private native static int NLicenseInfoTypeOf(HNObjectByReference type);
}
