/*
 * Wraps a native foot object as an NFrictionRidge. The static block binds the two native
 * functions: create and type lookup. It also registers a type-code callback and a handle factory
 * with NTypeMap. The public constructor creates a fresh native object, while the factory wraps
 * handles obtained elsewhere.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Object describing foot biometric data.
 */
public final class NFoot extends NFrictionRidge {

	// ===========================================================
	// Static initialization
	// ===========================================================

	static {
		// Binding has to precede any native call; it happens once, when the class is initialized.
		Native.register(NFoot.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return nativeTypeCode3(handle);
			}
		}, NFoot.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Factory wrappers pass false for incrementRef, the public constructor passes
				// true.
				return new NFoot(handle, false);
			}
		});
	}

	// ===========================================================
	// Static methods
	// ===========================================================

	static int nativeTypeCode3(HNObjectByReference handle) {
		// Returns the native status code, while the type handle goes into the by-reference
		// argument.
		return NFootTypeOf(handle);
	}

	// ===========================================================
	// Private static native methods
	// ===========================================================

	private static native int NFootCreate(HNObjectByReference handle);

	private static native int NFootTypeOf(HNObjectByReference handle);

	// ===========================================================
	// Static methods
	// ===========================================================

	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		// The handle is read only after NResult.check has seen the create status.
		NResult.check(NFootCreate(handle));
		return handle.getValue();
	}

	/** Gets native NFoot type */
	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFootTypeOf(handle));
		HNObject value = handle.getValue();
		boolean success = false;
		try {
			// If fromHandle throws, success stays false and the finally block unrefs the type
			// handle.
			NType value2 = NObject.fromHandle(value, true, true, NType.class);
			success = true;
			return value2;
		} finally {
			if (!success) NObject.unref(value);
		}
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	private NFoot(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	// ===========================================================
	// Public constructor
	// ===========================================================

	public NFoot() {
		// The static create() has to produce a handle before the private constructor can pass it
		// to NFrictionRidge.
		this(create(), true);
	}
}
