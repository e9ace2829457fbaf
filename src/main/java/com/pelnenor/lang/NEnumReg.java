package com.pelnenor.lang;

import java.lang.reflect.Method;

final class NEnumReg<E extends Enum<E> & NEnum> extends NTypeReg {

	private Method getMethod;
	private Method getSetMethod;
	private boolean getSetMethodObtained;

	NEnumReg(NCore.NativeTypeOf nativeTypeOf, Class<E> cls) {
		super(nativeTypeOf, cls);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<E> getCls() {
		return (Class<E>) super.getCls();
	}

	/**
	 * The lookups run on first use, so that registering never fails on them.
	 */
	public synchronized Method getGetMethod() {
		if (getMethod == null) {
			getMethod = NTypeMap.getEnumGetMethod(getCls());
		}
		return getMethod;
	}

	/**
	 * Null when the enum has no getSet; a separate flag keeps that answer.
	 */
	public synchronized Method getGetSetMethod() {
		if (!getSetMethodObtained) {
			getSetMethod = NTypeMap.getEnumGetSetMethod(getCls());
			getSetMethodObtained = true;
		}
		return getSetMethod;
	}

}
