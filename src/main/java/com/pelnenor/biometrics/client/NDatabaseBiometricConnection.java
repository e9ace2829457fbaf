/*
 * Wraps a native database-backed biometric connection handle and registers the class in NTypeMap.
 * The registration pairs the native type lookup with a factory that rebuilds a wrapper from an
 * existing handle with the flag false. The constructor is protected, so instances come from that
 * factory or from subclasses. nativeTypeOf fetches the matching NType from the library.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.NBiometricConnection;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class NDatabaseBiometricConnection extends NBiometricConnection {

	static {
		// Binds the private native TypeOf declaration to the client library by its Java name
		// through JNA.
		Native.register(NDatabaseBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return typeOfReference(typeRef);
			}
		}, NDatabaseBiometricConnection.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Builds a plain NDatabaseBiometricConnection for a handle coming from native
				// code, passing false as the reference flag.
				return new NDatabaseBiometricConnection(handle, false);
			}
		}, NSQLiteBiometricConnection.class);
	}

	static int typeOfReference(HNObjectByReference typeRef) {
		return NDatabaseBiometricConnectionTypeOf(typeRef);
	}

	private static native int NDatabaseBiometricConnectionTypeOf(HNObjectByReference typeRef);

	protected NDatabaseBiometricConnection(HNObject handle, boolean reference) {
		super(handle, reference);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDatabaseBiometricConnectionTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			// If fromHandle throws, hType still holds the handle and the finally block releases
			// it; after success it is nulled, so the handle stays with the NType.
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

}
