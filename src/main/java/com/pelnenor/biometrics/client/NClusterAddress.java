/*
 * Holds one cluster node's host name, client port and administration port as plain public fields,
 * and links the class to the native library. The static block binds the native function with JNA
 * and registers NClusterAddress with NClusterAddressData as its structure counterpart, using
 * typeOfReference for the native type lookup. nativeTypeOf asks the library for that type and
 * wraps it as an NType.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.client.jna.NClusterAddressData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NClusterAddress {

	static {
		Native.register(NClusterAddress.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pTypeRef) {
				return typeOfReference(pTypeRef);
			}
		}, NClusterAddress.class, NClusterAddressData.class);
	}

	public String host;

	public int port;

	public int adminPort;

	public NClusterAddress() {
		// The no-argument form leaves host null and both ports 0 until the caller assigns the
		// public fields.
		this(null, 0, 0);
	}

	static int typeOfReference(HNObjectByReference typeRef) {
		return NClusterAddressTypeOf(typeRef);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NClusterAddressTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			// If fromHandle throws, hType still holds the handle, so the finally block releases
			// it; on success it is cleared first and the finally block passes null instead.
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	public NClusterAddress(String host, int port, int adminPort) {
		super();
		this.host = host;
		this.port = port;
		this.adminPort = adminPort;
	}

	private static native int NClusterAddressTypeOf(HNObjectByReference typeRef);

}
