/*
 * Maps an ANSourceOrganization to and from a native structure of four pointer-size slots: the
 * organization type code followed by three string pointers. Writing goes through the native create
 * function with this structure as its target. Reading decodes the slots directly, and disposal
 * goes to the native dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANSourceOrganization;
import com.pelnenor.biometrics.standards.ANSourceOrganizationType;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANSourceOrganizationData extends NStructure<ANSourceOrganization> {

	static {
		// Registers this class's native methods with the biometrics library when the class loads.
		Native.register(ANSourceOrganizationData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANSourceOrganizationData() {
		// One slot holds the type int and three hold the strings: 32 bytes with 8-byte pointers,
		// 16 with 4-byte ones.
		super(Native.POINTER_SIZE * 4);
	}

	private static native int ANSourceOrganizationCreateN(int organizationType, HNString organizationName, HNString pointOfContact, HNString organizationCountryCode, ANSourceOrganizationData value);

	private static native int ANSourceOrganizationDispose(Pointer p);

	public static void dispose(Pointer p) {
		int result = ANSourceOrganizationDispose(p);
		NResult.check(result);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANSourceOrganization doGetObject() {
		// The type code uses only the first 4 bytes of its slot; the rest is padding.
		int organizationType = getInt(0);
		// Each string pointer sits at a multiple of Native.POINTER_SIZE, after the type slot.
		Pointer organizationNamePointer = getPointer(Native.POINTER_SIZE);
		String organizationName = NTypes.toString(new HNString(organizationNamePointer));
		Pointer pointOfContactPointer = getPointer(Native.POINTER_SIZE * 2);
		String pointOfContact = NTypes.toString(new HNString(pointOfContactPointer));
		Pointer organizationCountryCodePointer = getPointer(Native.POINTER_SIZE * 3);
		String organizationCountryCode = NTypes.toString(new HNString(organizationCountryCodePointer));
		// The int code becomes an ANSourceOrganizationType through its get lookup.
		return new ANSourceOrganization(ANSourceOrganizationType.get(organizationType), organizationName, pointOfContact, organizationCountryCode);
	}

	@Override
	protected void doSetObject(ANSourceOrganization value) {
		// The three string wrappers stay open only while the create call runs, and they are closed
		// even if it fails.
		try (NStringWrapper name = new NStringWrapper(value.organizationName);
				NStringWrapper pointOfContact = new NStringWrapper(value.pointOfContact);
				NStringWrapper code = new NStringWrapper(value.organizationCountryCode)) {
			int result = ANSourceOrganizationCreateN(value.organizationType.getValue(), name.getHandle(), pointOfContact.getHandle(), code.getHandle(), this);
			NResult.check(result);
		}
	}
}
