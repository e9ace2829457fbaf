/*
 * A type registration that also holds a native callback; construction rejects a null callback with
 * NullPointerException.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.NCallback;

final class NCallbackTypeReg extends NTypeReg {

	private final NCallback callback;

	NCallbackTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<?> cls, NCallback callback) {
		super(nativeTypeOf, cls);
		if (callback == null) {
			throw new NullPointerException("callback");
		}
		this.callback = callback;
	}

	public NCallback getCallback() {
		return callback;
	}

}
