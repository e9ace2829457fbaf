/*
 * Wraps a native finger object from the biometrics library as an NFrictionRidge. The static block
 * binds the private native functions to NBiometrics.NATIVE_LIBRARY. It also registers with
 * NTypeMap a type-code callback and a factory that wraps existing handles as NFinger. Each getter
 * hands a by-reference holder to its native function, checks the returned status with
 * NResult.check, and only then reads the holder. Each setter passes the value straight through
 * with the object's handle.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;

/**
 * Object describing finger biometric data.
 */
public final class NFinger extends NFrictionRidge {

	// ===========================================================
	// Static initialization
	// ===========================================================

	static {
		// Native.register binds each native method declared in this class to the library by name,
		// so it has to run before any of them is called; the static initializer runs once, when
		// the class is first initialized.
		Native.register(NFinger.class, NBiometrics.NATIVE_LIBRARY);
		// Pairs a callback that reports this class's native type code with a factory, so NTypeMap
		// can build an NFinger for a handle of that type.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return nativeTypeCode2(handle);
			}
		}, NFinger.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Factory-built wrappers pass false for incrementRef, while the public constructor
				// passes true for the handle it gets from create().
				return new NFinger(handle, false);
			}
		});
	}

	// ===========================================================
	// Static methods
	// ===========================================================

	static int nativeTypeCode2(HNObjectByReference handle) {
		// Returns the native status code, not the type; the type handle itself is written into the
		// by-reference argument.
		return NFingerTypeOf(handle);
	}

	// ===========================================================
	// Private static native methods
	// ===========================================================

	private static native int NFingerCreate(HNObjectByReference handle);

	private static native int NFingerGetFingerAngleWarning(HNObject handle, BooleanByReference val);

	private static native int NFingerGetTipsWarning(HNObject handle, BooleanByReference val);

	private static native int NFingerGetUnnaturalHandGeometryConfidence(HNObject handle, ByteByReference val);

	private static native int NFingerGetUnnaturalHandGeometryWarning(HNObject handle, BooleanByReference val);

	private static native int NFingerGetWrongHandWarning(HNObject handle, BooleanByReference val);

	private static native int NFingerSetFingerAngleWarning(HNObject handle, boolean val);

	private static native int NFingerSetTipsWarning(HNObject handle, boolean val);

	private static native int NFingerSetUnnaturalHandGeometryConfidence(HNObject handle, NByte val);

	private static native int NFingerSetUnnaturalHandGeometryWarning(HNObject handle, boolean val);

	private static native int NFingerSetWrongHandWarning(HNObject handle, boolean val);

	private static native int NFingerTypeOf(HNObjectByReference handle);

	// ===========================================================
	// Static methods
	// ===========================================================

	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		// The status is checked before getValue, so the handle is read only after the native
		// create call has reported its result.
		NResult.check(NFingerCreate(handle));
		return handle.getValue();
	}

	/** Gets native NFinger type */
	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFingerTypeOf(handle));
		HNObject value = handle.getValue();
		boolean success = false;
		try {
			// If fromHandle throws, success stays false and the finally block unrefs the handle,
			// so the native type reference is not leaked; on normal return the NType keeps it.
			NType value2 = NObject.fromHandle(value, true, true, NType.class);
			success = true;
			return value2;
		} finally {
			if (!success) NObject.unref(value);
		}
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public boolean getFingerAngleWarning() {
		BooleanByReference out = new BooleanByReference();
		// The holder is read only after NResult.check has examined the native status code.
		NResult.check(NFingerGetFingerAngleWarning(getHandle(), out));
		return out.getValue();
	}

	public boolean getTipsWarning() {
		BooleanByReference out = new BooleanByReference();
		NResult.check(NFingerGetTipsWarning(getHandle(), out));
		return out.getValue();
	}

	@Deprecated
	public byte getUnnaturalHandGeometryConfidence() {
		ByteByReference out = new ByteByReference();
		NResult.check(NFingerGetUnnaturalHandGeometryConfidence(getHandle(), out));
		// ByteByReference yields a signed Java byte, so a native value above 127 comes back
		// negative here.
		return out.getValue();
	}

	@Deprecated
	public boolean getUnnaturalHandGeometryWarning() {
		BooleanByReference out = new BooleanByReference();
		NResult.check(NFingerGetUnnaturalHandGeometryWarning(getHandle(), out));
		return out.getValue();
	}

	public boolean getWrongHandWarning() {
		BooleanByReference out = new BooleanByReference();
		NResult.check(NFingerGetWrongHandWarning(getHandle(), out));
		return out.getValue();
	}

	public void setFingerAngleWarning(boolean value) {
		NResult.check(NFingerSetFingerAngleWarning(getHandle(), value));
	}

	public void setTipsWarning(boolean value) {
		NResult.check(NFingerSetTipsWarning(getHandle(), value));
	}

	@Deprecated
	public void setUnnaturalHandGeometryConfidence(byte value) {
		// The byte is wrapped in NByte because the native setter is declared with an NByte
		// parameter rather than a primitive.
		NResult.check(NFingerSetUnnaturalHandGeometryConfidence(getHandle(), new NByte(value)));
	}

	@Deprecated
	public void setUnnaturalHandGeometryWarning(boolean value) {
		NResult.check(NFingerSetUnnaturalHandGeometryWarning(getHandle(), value));
	}

	public void setWrongHandWarning(boolean value) {
		NResult.check(NFingerSetWrongHandWarning(getHandle(), value));
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	private NFinger(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	// ===========================================================
	// Public constructor
	// ===========================================================

	public NFinger() {
		// create() runs first to get a fresh native handle, which the private constructor hands to
		// NFrictionRidge with incrementRef set to true.
		this(create(), true);
	}
}
