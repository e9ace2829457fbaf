/*
 * A type registration that also holds the factory turning a native handle into its Java wrapper;
 * construction rejects a null factory.
 */
package com.pelnenor.lang;

final class NObjectReg extends NTypeReg {

	private final NObject.FromHandle fromHandle;

	NObjectReg(NCore.NativeTypeOf nativeTypeOf, Class<?> cls, NObject.FromHandle fromHandle) {
		super(nativeTypeOf, cls);
		if (fromHandle == null) {
			throw new NullPointerException("fromHandle");
		}
		this.fromHandle = fromHandle;
	}

	public NObject.FromHandle getFromHandle() {
		return fromHandle;
	}

}
