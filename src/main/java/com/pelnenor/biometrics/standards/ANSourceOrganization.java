/*
 * Describes the organization a source came from: its type, name, point of contact and country
 * code, held in public fields. Loading the class binds its native type query and registers it with
 * NTypeMap beside ANSourceOrganizationData. nativeTypeOf returns that native type as an NType that
 * owns its handle.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSourceOrganizationData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

@SuppressWarnings("unused")
public final class ANSourceOrganization {

	static {
		Native.register(ANSourceOrganization.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference instance) {
				return readNativeType(instance);
			}
		}, ANSourceOrganization.class, ANSourceOrganizationData.class);
	}

	/**
	 * Organization Type
	 */
	public ANSourceOrganizationType organizationType;
	/**
	 * Organization Name
	 */
	public String organizationName;
	/**
	 * Point of Contact
	 */
	public String pointOfContact;
	/**
	 * Organization country code
	 */
	public String organizationCountryCode;

	public ANSourceOrganization() {
		// The no-argument form starts from ANSourceOrganizationType.UNKNOWN (code 0) rather than
		// null, while the three strings stay null.
		this(ANSourceOrganizationType.UNKNOWN, null, null, null);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANSourceOrganizationTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Stores each argument as given with no validation, so a null type or a malformed country code
	 * passes straight through.
	 */
	public ANSourceOrganization(ANSourceOrganizationType organizationType, String organizationName, String pointOfContact, String organizationCountryCode) {
		this.organizationType = organizationType;
		this.organizationName = organizationName;
		this.pointOfContact = pointOfContact;
		this.organizationCountryCode = organizationCountryCode;
	}

	static int readNativeType(HNObjectByReference instance) {
		// Returns the status code unchecked, for the NTypeMap callback.
		return ANSourceOrganizationTypeOf(instance);
	}

	private static native int ANSourceOrganizationTypeOf(HNObjectByReference type);
}
