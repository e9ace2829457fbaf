package com.pelnenor.lang;

import com.pelnenor.jna.NStructure;

import java.lang.reflect.Method;

final class NStructureReg<E, S extends NStructure<?>> extends NTypeReg {

	private final Class<S> dataClass;
	private final Method disposeMethod;

	NStructureReg(NCore.NativeTypeOf nativeTypeOf, Class<E> cls, Class<S> dataClass) {
		super(nativeTypeOf, cls);
		if (dataClass == null) {
			throw new NullPointerException("dataClass");
		}
		this.dataClass = dataClass;
		this.disposeMethod = NTypeMap.getStructureDisposeMethod(dataClass);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<E> getCls() {
		return (Class<E>) super.getCls();
	}

	public Class<S> getDataClass() {
		return dataClass;
	}

	public Method getDisposeMethod() {
		return disposeMethod;
	}

}
