/*
 * Wraps a native biometric connection that stores its data under a file name, exposed as a single
 * string property. Strings cross the native boundary as string handles. Outgoing names go through
 * a temporary NStringWrapper that is closed once the call returns. Incoming names are converted to
 * Java and then freed. Two public constructors create the native object, either without a file
 * name or with one. Both pass the new handle to the private constructor with incrementRef set to
 * true. The static initializer binds the native functions and registers a type lookup and factory
 * in NTypeMap.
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

public final class NSQLiteBiometricConnection extends NDatabaseBiometricConnection  {

	static {
		Native.register(NSQLiteBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference reference) {
				return nativeTypeOfByReference(reference);
			}
		}, NSQLiteBiometricConnection.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NSQLiteBiometricConnection(handle, false);
			}
		});
	}

	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		int result = NSQLiteBiometricConnectionCreate(handle);
		NResult.check(result);
		return handle.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		int result = NSQLiteBiometricConnectionTypeOf(handleRef);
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
		return NSQLiteBiometricConnectionTypeOf(ref);
	}

	/**
	 * The native call fills a string handle that belongs to the caller. The finally block frees it
	 * after conversion, even if the conversion throws.
	 */
	public String getFileName() {
		HNStringByReference nameRef = new HNStringByReference();
		int result = NSQLiteBiometricConnectionGetFileName(getHandle(), nameRef);
		NResult.check(result);
		try {
			return NTypes.toString(nameRef.getValue());
		} finally {
			NTypes.free(nameRef.getValue());
		}
	}

	/**
	 * The wrapper must stay open for the duration of the native call, and it is closed afterwards
	 * whether or not NResult.check throws.
	 */
	public void setFileName(String fileName) {
		NStringWrapper name = new NStringWrapper(fileName);
		try {
			int result = NSQLiteBiometricConnectionSetFileNameN(getHandle(), name.getHandle());
			NResult.check(result);
		} finally {
			name.close();
		}
	}

	private NSQLiteBiometricConnection(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	public NSQLiteBiometricConnection() {
		this(create(), true);
	}

	/**
	 * Unlike create(), this passes the file name into native construction, so the object exists
	 * with the name already set.
	 */
	private static HNObject create(String fileName) {
		NStringWrapper name = new NStringWrapper(fileName);
		try {
			HNObjectByReference handle = new HNObjectByReference();
			int result = NSQLiteBiometricConnectionCreateWithFileNameN(name.getHandle(), handle);
			NResult.check(result);
			return handle.getValue();
		} finally {
			name.close();
		}
	}

	public NSQLiteBiometricConnection(String fileName) {
		this(create(fileName), true);
	}

	private static native int NSQLiteBiometricConnectionCreate(HNObjectByReference handle);

	private static native int NSQLiteBiometricConnectionCreateWithFileNameN(HNString fileName, HNObjectByReference handle);

	private static native int NSQLiteBiometricConnectionGetFileName(HNObject handle, HNStringByReference fileName);

	private static native int NSQLiteBiometricConnectionSetFileNameN(HNObject handle, HNString fileName);

	private static native int NSQLiteBiometricConnectionTypeOf(HNObjectByReference handle);

}
