/*
 * Wraps a native palm object as an NFrictionRidge subtype. The public constructor creates a new
 * native object, while the factory registered in the static block wraps handles that already
 * exist.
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
 * Represents palm friction ridge.
 */
public final class NPalm extends NFrictionRidge {

	static {
		Native.register(NPalm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference ppType) {
				return palmTypeOf(ppType);
			}

		}, NPalm.class, new FromHandle() {

			public NObject fromHandle(HNObject handle) {
				return new NPalm(handle, false);
			}
		});
	}

	static int palmTypeOf(HNObjectByReference ppType) {
		return NPalmTypeOf(ppType);
	}

	private static HNObject create() {
		HNObjectByReference palm = new HNObjectByReference();
		// The result code is checked before the raw handle is returned. create runs inside the
		// super(...) argument, before the object exists, so it must be static and touch no
		// instance state.
		NResult.check(NPalmCreate(palm));
		return palm.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NPalmTypeOf(handle));
		HNObject value = handle.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private native static int NPalmCreate(HNObjectByReference palm);

	private native static int NPalmTypeOf(HNObjectByReference ppType);

	private NPalm(HNObject handle, boolean needsRef) {
		super(handle, needsRef);
	}

	/**
	 * Creates a new instance of palm print object.
	 */
	public NPalm() {
		// Passes true for needsRef with the freshly created handle, whereas the registered factory
		// passes false.
		super(create(), true);
	}

}
