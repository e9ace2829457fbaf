package com.pelnenor.lang;

import java.lang.reflect.Constructor;

final class NShortTypeReg<E extends NShortType> extends NTypeReg {

	private final Constructor<E> constructor;

	NShortTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<E> cls) {
		super(nativeTypeOf, cls);
		this.constructor = NTypeMap.getShortTypeConstructor(cls);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<E> getCls() {
		return (Class<E>) super.getCls();
	}

	public Constructor<E> getConstructor() {
		return constructor;
	}

}
