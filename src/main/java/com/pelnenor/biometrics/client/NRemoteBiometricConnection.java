/*
 * Wraps a native remote biometric connection object and exposes the set of biometric operations it
 * serves as an EnumSet. That set crosses the native boundary as a single int, converted by
 * NBiometricOperation.getSet on read and by NTypes.getValue on write. The static initializer binds
 * the native functions and registers the class in NTypeMap, passing
 * NClusterBiometricConnection.class as an extra argument. The class is not final and its
 * constructor is protected, so subclasses can wrap an existing handle.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.NBiometricConnection;
import com.pelnenor.biometrics.NBiometricOperation;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

public class NRemoteBiometricConnection extends NBiometricConnection {

	static {
		Native.register(NRemoteBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference reference) {
				return nativeTypeOfByReference(reference);
			}
		}, NRemoteBiometricConnection.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NRemoteBiometricConnection(handle, false);
			}
		}, NClusterBiometricConnection.class);
	}

	/**
	 * When incrementRef is false, as in the registered factory, no extra reference is requested
	 * for the handle.
	 */
	protected NRemoteBiometricConnection(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		int result = NRemoteBiometricConnectionTypeOf(handleRef);
		NResult.check(result);
		HNObject handle = handleRef.getValue();
		try {
			NType data = fromHandle(handle, true, true, NType.class);
			handle = null;
			return data;
		} finally {
			unref(handle);
		}
	}

	static int nativeTypeOfByReference(HNObjectByReference ref) {
		return NRemoteBiometricConnectionTypeOf(ref);
	}

	/**
	 * Reads the int through an IntByReference, checks the result code, and only then converts the
	 * value, so a failed call never yields a set.
	 */
	public final EnumSet<NBiometricOperation> getOperations() {
		IntByReference ref = new IntByReference();
		int result = NRemoteBiometricConnectionGetOperations(getHandle(), ref);
		NResult.check(result);
		return NBiometricOperation.getSet(ref.getValue());
	}

	/**
	 * Null is rejected before any native call, while an empty set is converted by NTypes.getValue
	 * like any other set.
	 */
	public final void setOperations(EnumSet<NBiometricOperation> operations) {
		if (operations == null) {
			throw new NullPointerException();
		}
		int result = NRemoteBiometricConnectionSetOperations(getHandle(), NTypes.getValue(operations));
		NResult.check(result);
	}

	private static native int NRemoteBiometricConnectionGetOperations(HNObject handle, IntByReference operations);

	private static native int NRemoteBiometricConnectionSetOperations(HNObject handle, int operations);

	private static native int NRemoteBiometricConnectionTypeOf(HNObjectByReference handle);

}
