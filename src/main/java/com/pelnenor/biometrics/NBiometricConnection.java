/*
 * Wraps a native connection object. Its name is read and written as a Java string, and its owner
 * is exposed typed as an NBiometricEngine. Every accessor calls a registered native function and
 * checks its status with NResult.check. Native strings are freed or closed in finally or
 * try-with-resources blocks, so they are released even when a call fails.
 */
package com.pelnenor.biometrics;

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
import com.pelnenor.util.NExpandableObject;
import com.sun.jna.Native;

public class NBiometricConnection extends NExpandableObject {

	// ===========================================================
	// Static initializer
	// ===========================================================

	static {
		// Binds the private native methods to the library. This must happen before getName,
		// setName or the type query is called.
		Native.register(NBiometricConnection.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the type-of callback, this class, a factory that wraps a raw handle as
		// NBiometricConnection, and NBiometricEngine with NTypeMap.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference handle) {
				return queryTypeOf(handle);
			}
		}, NBiometricConnection.class,
		new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBiometricConnection(handle, false);
			}
		}, NBiometricEngine.class);
	}

	// ===========================================================
	// Constructor
	// ===========================================================

	protected NBiometricConnection(HNObject handle, boolean referenced) {
		// Passes the handle and the referenced flag on to NExpandableObject.
		super(handle, referenced);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NBiometricConnectionGetName(HNObject hNBiometricConnection, HNStringByReference phName);

	private static native int NBiometricConnectionSetNameN(HNObject hNBiometricConnection, HNString hName);

	private static native int NBiometricConnectionTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Static methods
	// ===========================================================

	static int queryTypeOf(HNObjectByReference value) {
		return NBiometricConnectionTypeOf(value);
	}

	// ===========================================================
	// Type-of methods
	// ===========================================================

	public static NType nativeTypeOf() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NBiometricConnectionTypeOf(pValue));
		HNObject value = pValue.getValue();
		try {
			// On success the NType owns the handle, and the local is cleared so the finally block
			// does not release it.
			NType type = fromHandle(value, true, true, NType.class);
			// The handle is now owned by the returned object
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public final String getName() {
		HNStringByReference hValue = new HNStringByReference();
		NResult.check(NBiometricConnectionGetName(getHandle(), hValue));
		try {
			return NTypes.toString(hValue.getValue());
		} finally {
			// Frees the native string returned by the getter, even if the conversion to Java
			// throws.
			NTypes.free(hValue.getValue());
		}
	}

	public final void setName(String value) {
		// The Java string is wrapped as a native string for the call and closed when the block
		// exits, even on failure.
		try (NStringWrapper hValue = new NStringWrapper(value)) {
			NResult.check(NBiometricConnectionSetNameN(getHandle(), hValue.getHandle()));
		}
	}

	// ===========================================================
	// Public properties
	// ===========================================================

	@Override
	public final NBiometricEngine getOwner() {
		// Downcasts the inherited owner, so a connection whose owner is not an NBiometricEngine
		// throws ClassCastException.
		return (NBiometricEngine) super.getOwner();
	}

}
