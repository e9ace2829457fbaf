/*
 * Holds an application profile as three public strings (organization, profile name and version),
 * and pairs this class with ANApplicationProfileData in NTypeMap on class load. Loading also binds
 * the native type function used by the registered query and by nativeTypeOf.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANApplicationProfileData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANApplicationProfile {

	// ==========================================================
	// Public static initializers
	// ==========================================================
	static {
		Native.register(ANApplicationProfile.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return queryNativeType(type);
			}
		}, ANApplicationProfile.class, ANApplicationProfileData.class);
	}

	// ==========================================================
	// Public fields
	// ==========================================================
	public String organization;
	/**
	 * Any of the three strings may be null, and the default constructor leaves all of them null.
	 */
	public String profileName;
	public String version;

	// ==========================================================
	// Package private static methods
	// ==========================================================
	static int queryNativeType(HNObjectByReference type) {
		// Returns the native status code unchecked, unlike nativeTypeOf, which checks it.
		return ANApplicationProfileTypeOf(type);
	}

	// ==========================================================
	// Public static methods
	// ==========================================================
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		// The status is checked before the handle in the reference is read.
		NResult.check(ANApplicationProfileTypeOf(type));
		HNObject typeRef = type.getValue();
		try {
			// A throw while wrapping leaves typeRef set, so finally releases the handle. On
			// success typeRef is cleared and ownership stays with the returned NType.
			NType result = NObject.fromHandle(typeRef, true, true, NType.class);
			// ownership of the handle passed to the returned object
			typeRef = null;
			return result;
		} finally {
			NObject.unref(typeRef);
		}
	}

	// ==========================================================
	// Public constructors
	// ==========================================================
	public ANApplicationProfile() {
		this(null, null, null);
	}

	public ANApplicationProfile(String organization, String profileName, String version) {
		// Arguments are stored in the order given, without checks.
		this.organization = organization;
		this.profileName = profileName;
		this.version = version;
	}

	// ==========================================================
	// Private static native methods
	// ==========================================================
	private static native int ANApplicationProfileTypeOf(HNObjectByReference reference);
}
