/*
 * Pairs a colour definition buffer with a colour value buffer in a native structure of two object
 * handles. Writing gives both handles to a native create function that fills this memory. Reading
 * wraps each stored handle back into an NBuffer. doDisposeContent frees the native content through
 * the matching dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.FCRImageReferenceColourDefinitionAndValue;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class FCRImageReferenceColourDefinitionAndValueData extends NStructure<FCRImageReferenceColourDefinitionAndValue> {

	static {
		Native.register(FCRImageReferenceColourDefinitionAndValueData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public FCRImageReferenceColourDefinitionAndValueData() {
		// Two handles back to back: 16 bytes with 8-byte pointers, 8 with 4-byte pointers.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	public static void dispose(Pointer p) {
		NResult.check(FcrImageReferenceColourDefinitionAndValueDispose(p));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected FCRImageReferenceColourDefinitionAndValue doGetObject() {
		int o = 0;
		NBuffer definition = NObject.fromHandle(new HNObject(getPointer(o)), false, false, NBuffer.class);
		// The value handle follows the definition handle immediately, with no padding between
		// them.
		o += Native.POINTER_SIZE;
		NBuffer value = NObject.fromHandle(new HNObject(getPointer(o)), false, false, NBuffer.class);
		return new FCRImageReferenceColourDefinitionAndValue(definition, value);
	}

	@Override
	protected void doSetObject(FCRImageReferenceColourDefinitionAndValue value) {
		// Only the value object itself is null-checked here; its two fields are used as they are.
		if (value == null) {
			throw new NullPointerException("value");
		}
		// NResult.check is applied to the create call's result code.
		NResult.check(FcrImageReferenceColourDefinitionAndValueCreateN(value.definition.getHandle(), value.value.getHandle(), this));
	}

	private static native int FcrImageReferenceColourDefinitionAndValueCreateN(HNObject definition, HNObject value, FCRImageReferenceColourDefinitionAndValueData result);

	private static native int FcrImageReferenceColourDefinitionAndValueDispose(Pointer p);
}
