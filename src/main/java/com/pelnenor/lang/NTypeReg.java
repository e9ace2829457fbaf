package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;

/**
 * A registration of a Java class against a native type. The native type handle is asked for on
 * first use and kept.
 */
class NTypeReg {

	private final NCore.NativeTypeOf nativeTypeOf;
	private final Class<?> cls;
	private HNObject typeHandle;

	NTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<?> cls) {
		if (nativeTypeOf == null) {
			throw new NullPointerException("nativeTypeOf");
		}
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		this.nativeTypeOf = nativeTypeOf;
		this.cls = cls;
	}

	public synchronized HNObject getTypeHandle() {
		if (typeHandle == null) {
			HNObjectByReference phType = new HNObjectByReference();
			NResult.check(nativeTypeOf.typeOf(phType));
			typeHandle = phType.getValue();
		}
		return typeHandle;
	}

	public Class<?> getCls() {
		return cls;
	}

}
