package com.pelnenor.lang;

import java.lang.reflect.Constructor;

final class NLongTypeReg<E extends NLongType> extends NTypeReg {

	private final Constructor<E> constructor;

	NLongTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<E> cls) {
		super(nativeTypeOf, cls);
		this.constructor = NTypeMap.getLongTypeConstructor(cls);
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
