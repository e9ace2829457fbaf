package com.pelnenor.lang;

import java.lang.reflect.Constructor;

final class NByteTypeReg<E extends NByteType> extends NTypeReg {

	private Constructor<E> constructor;

	NByteTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<E> cls) {
		super(nativeTypeOf, cls);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<E> getCls() {
		return (Class<E>) super.getCls();
	}

	/**
	 * Looked up on first use, so that a class whose native type is not there registers without
	 * it.
	 */
	public synchronized Constructor<E> getConstructor() {
		if (constructor == null) {
			constructor = NTypeMap.getByteTypeConstructor(getCls());
		}
		return constructor;
	}

}
