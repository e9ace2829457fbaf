package com.pelnenor.lang;

import java.lang.reflect.Constructor;

final class NLongTypeReg<E extends NLongType> extends NTypeReg {

	private Constructor<E> constructor;

	NLongTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<E> cls) {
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
			constructor = NTypeMap.getLongTypeConstructor(getCls());
		}
		return constructor;
	}

}
