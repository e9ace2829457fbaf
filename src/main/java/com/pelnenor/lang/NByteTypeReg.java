package com.pelnenor.lang;

import java.lang.reflect.Constructor;

final class NByteTypeReg<E extends NByteType> extends NTypeReg {

	private final Constructor<E> constructor;

	NByteTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<E> cls) {
		super(nativeTypeOf, cls);
		this.constructor = NTypeMap.getByteTypeConstructor(cls);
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
