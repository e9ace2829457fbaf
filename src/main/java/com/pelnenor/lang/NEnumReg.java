package com.pelnenor.lang;

import java.lang.reflect.Method;

final class NEnumReg<E extends Enum<E> & NEnum> extends NTypeReg {

	private final Method getMethod;
	private final Method getSetMethod;

	NEnumReg(NCore.NativeTypeOf nativeTypeOf, Class<E> cls) {
		super(nativeTypeOf, cls);
		this.getMethod = NTypeMap.getEnumGetMethod(cls);
		this.getSetMethod = NTypeMap.getEnumGetSetMethod(cls);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<E> getCls() {
		return (Class<E>) super.getCls();
	}

	public Method getGetMethod() {
		return getMethod;
	}

	public Method getGetSetMethod() {
		return getSetMethod;
	}

}
