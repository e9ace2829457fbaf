/*
 * Carries an ANImageSourceType across to native code. doSetObject has the native create call fill
 * this block from the enum value and a vendor string, doGetObject reads them back, and
 * doDisposeContent hands the block to native dispose.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANImageSourceType;
import com.pelnenor.biometrics.standards.BDIFImageSourceType;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANImageSourceTypeData extends NStructure<ANImageSourceType> {

	static {
		Native.register(ANImageSourceTypeData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANImageSourceTypeData() {
		// The block holds two pointer-sized slots: the int value uses the first, and the vendor
		// string pointer sits at offset POINTER_SIZE, which is 8 with 8-byte pointers.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	private static native int ANImageSourceTypeDispose(Pointer handle);

	public static void dispose(Pointer handle) {
		NResult.check(ANImageSourceTypeDispose(handle));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	private static native int ANImageSourceTypeCreateN(int value, HNString vendorValue, ANImageSourceTypeData handle);

	@Override
	protected void doSetObject(ANImageSourceType object) {
		// The value is checked before the wrapper is created, so a null value allocates no native
		// string.
		if (object.value == null) {
			throw new NullPointerException("value is null");
		}
		try (NStringWrapper vendorValue = new NStringWrapper(object.vendorValue)) {
			NResult.check(ANImageSourceTypeCreateN(object.value.getValue(), vendorValue.getHandle(), this));
		}
	}

	@Override
	protected ANImageSourceType doGetObject() {
		return new ANImageSourceType(
				BDIFImageSourceType.get(getInt(0)),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE)))
		);
	}
}
