package com.pelnenor.lang;

import java.lang.reflect.Constructor;

final class NIntTypeReg<E extends NIntType> extends NTypeReg {

	private final Constructor<E> constructor;

	NIntTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<E> cls) {
		super(nativeTypeOf, cls);
		this.constructor = NTypeMap.getIntTypeConstructor(cls);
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
