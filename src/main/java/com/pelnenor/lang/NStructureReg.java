package com.pelnenor.lang;

import com.pelnenor.jna.NStructure;

import java.lang.reflect.Method;

final class NStructureReg<E, S extends NStructure<?>> extends NTypeReg {

	private final Class<S> dataClass;
	private Method disposeMethod;
	private boolean disposeMethodObtained;

	NStructureReg(NCore.NativeTypeOf nativeTypeOf, Class<E> cls, Class<S> dataClass) {
		super(nativeTypeOf, cls);
		if (dataClass == null) {
			throw new NullPointerException("dataClass");
		}
		this.dataClass = dataClass;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<E> getCls() {
		return (Class<E>) super.getCls();
	}

	public Class<S> getDataClass() {
		return dataClass;
	}

	/**
	 * Null when the structure has no dispose; looked up on first use, with a flag that keeps a
	 * null answer.
	 */
	public synchronized Method getDisposeMethod() {
		if (!disposeMethodObtained) {
			disposeMethod = NTypeMap.getStructureDisposeMethod(dataClass);
			disposeMethodObtained = true;
		}
		return disposeMethod;
	}

}
