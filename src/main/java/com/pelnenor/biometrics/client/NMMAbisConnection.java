/*
 * Wraps a native connection to an ABIS server identified by an address and authenticated with a
 * username and password. The single public constructor turns the three strings into native strings
 * and creates the native object, then hands its handle to the superclass with the flag true. Each
 * getter asks the library for a native string, converts it to a Java String and frees the native
 * copy. Each setter wraps the argument as a native string for just the duration of the call. The
 * static block binds the native functions with JNA and registers a type-map factory that wraps
 * existing handles with the flag false.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

public final class NMMAbisConnection extends NRemoteBiometricConnection {

	static {
		Native.register(NMMAbisConnection.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return typeOfReference(typeRef);
			}
		}, NMMAbisConnection.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Used by the type map for handles produced by native code, passing false, whereas
				// the public constructor passes true for the handle it creates.
				return new NMMAbisConnection(handle, false);
			}
		});
	}

	static int typeOfReference(HNObjectByReference typeRef) {
		return NMMAbisConnectionTypeOf(typeRef);
	}

	private static HNObject create(String address, String username, String password) {
		// All three wrappers are closed when the block exits, in reverse order of creation,
		// whether the native create succeeds or NResult.check throws.
		try (NStringWrapper addressWrapper = new NStringWrapper(address);
				NStringWrapper usernameWrapper = new NStringWrapper(username);
				NStringWrapper passwordWrapper = new NStringWrapper(password)) {
			HNObjectByReference connectionRef = new HNObjectByReference();
			NResult.check(NMMAbisConnectionCreateN(addressWrapper.getHandle(), usernameWrapper.getHandle(), passwordWrapper.getHandle(), connectionRef));
			// The handle is read only after NResult.check has accepted the status code from the
			// native create.
			return connectionRef.getValue();
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NMMAbisConnectionTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			// If fromHandle throws, the still-set hType is released in the finally block; on
			// success it is set to null, so the NType keeps the handle.
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private NMMAbisConnection(HNObject handle, boolean reference) {
		super(handle, reference);
	}

	public NMMAbisConnection(String address, String username, String password) {
		// create runs before the superclass constructor, so a failed native create throws before
		// any wrapper object is initialised.
		this(create(address, username, password), true);
	}

	private static native int NMMAbisConnectionCreateN(
			HNString address,
			HNString username,
			HNString password,
			HNObjectByReference connectionRef);

	private static native int NMMAbisConnectionGetAddress(
			HNObject connection,
			HNStringByReference address);

	private static native int NMMAbisConnectionGetPassword(
			HNObject connection,
			HNStringByReference password);

	private static native int NMMAbisConnectionGetUsername(
			HNObject connection,
			HNStringByReference username);

	private static native int NMMAbisConnectionSetAddressN(
			HNObject connection,
			HNString address);

	private static native int NMMAbisConnectionSetPasswordN(
			HNObject connection,
			HNString password);

	private static native int NMMAbisConnectionSetUsernameN(
			HNObject connection,
			HNString username);

	private static native int NMMAbisConnectionTypeOf(HNObjectByReference typeRef);

	/**
	 * Gets the ABIS server address of this connection.
	 */
	public String getAddress() {
		HNStringByReference address = new HNStringByReference();
		NResult.check(NMMAbisConnectionGetAddress(getHandle(), address));
		try {
			// Conversion happens inside try so the native string is freed in the finally block
			// even if toString throws.
			return NTypes.toString(address.getValue());
		} finally {
			NTypes.free(address.getValue());
		}
	}

	/**
	 * Gets password for authentication in the ABIS server.
	 */
	public String getPassword() {
		HNStringByReference password = new HNStringByReference();
		NResult.check(NMMAbisConnectionGetPassword(getHandle(), password));
		try {
			// The native copy of the password is freed in the finally block once it has been
			// turned into a Java String.
			return NTypes.toString(password.getValue());
		} finally {
			NTypes.free(password.getValue());
		}
	}

	/**
	 * Gets username for authentication in the ABIS server.
	 */
	public String getUsername() {
		HNStringByReference username = new HNStringByReference();
		NResult.check(NMMAbisConnectionGetUsername(getHandle(), username));
		try {
			// As with the other getters, the returned native string is freed in the finally block
			// after conversion.
			return NTypes.toString(username.getValue());
		} finally {
			NTypes.free(username.getValue());
		}
	}

	/**
	 * Sets the ABIS server address of this connection.
	 */
	public void setAddress(String address) {
		// The wrapper lives only for the native setter call and is closed even when NResult.check
		// throws.
		try (NStringWrapper addressWrapper = new NStringWrapper(address)) {
			NResult.check(NMMAbisConnectionSetAddressN(getHandle(), addressWrapper.getHandle()));
		}
	}

	/**
	 * Sets password for authentication in the ABIS server.
	 */
	public void setPassword(String password) {
		try (NStringWrapper passwordWrapper = new NStringWrapper(password)) {
			// The password is passed as a temporary native string that the try-with-resources
			// block closes after the call.
			NResult.check(NMMAbisConnectionSetPasswordN(getHandle(), passwordWrapper.getHandle()));
		}
	}

	/**
	 * Sets username for authentication in the ABIS server.
	 */
	public void setUsername(String username) {
		try (NStringWrapper usernameWrapper = new NStringWrapper(username)) {
			// The same temporary-wrapper pattern as the other setters: the native string is closed
			// when the block exits.
			NResult.check(NMMAbisConnectionSetUsernameN(getHandle(), usernameWrapper.getHandle()));
		}
	}

}
