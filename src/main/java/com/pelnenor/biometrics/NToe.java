/*
 * Wraps a native toe friction-ridge object. Loading the class binds its native methods and
 * registers two things with the type map: its native type lookup, and a factory that wraps
 * existing handles with the reference flag false. The public constructor instead creates a new
 * native object and wraps it with the flag true.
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

public final class NToe extends NFrictionRidge {

	static { Native.register(NToe.class, NBiometrics.NATIVE_LIBRARY); }

	static {
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phPeekedType) {
				return NToeTypeOf(phPeekedType);
			}
		}, NToe.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NToe(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phExtractedType = new HNObjectByReference();
		int result = NToeTypeOf(phExtractedType);
		NResult.check(result);
		HNObject extractedTypeHandle = phExtractedType.getValue();
		NType extractedType;
		try {
			extractedType = NObject.fromHandle(extractedTypeHandle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(extractedTypeHandle);
			throw e;
		}
		NObject.unref(null);
		return extractedType;
	}

	public NToe() {
		// The handle comes from a static helper because this(...) must be the first statement, so
		// no instance code can run before it.
		this(create(), true);
	}

	private static HNObject create() {
		HNObjectByReference phToe = new HNObjectByReference();
		int result = NToeCreate(phToe);
		NResult.check(result);
		return phToe.getValue();
	}

	private NToe(HNObject handle, boolean reference) {
		super(handle, reference);
	}

	private native static int NToeCreate(HNObjectByReference phToe);
	private native static int NToeTypeOf(HNObjectByReference phExtractedType);

}
