/*
 * Converts an ANFPatternClass, an enum value plus a vendor string, to and from a native structure
 * of a pointer-wide slot holding the pattern class int and a string handle. Writing goes through
 * the native create call, reading decodes the int and the handle, and disposal is delegated to the
 * native dispose routine.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANFPatternClass;
import com.pelnenor.biometrics.standards.BDIFFPatternClass;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANFPatternClassData extends NStructure<ANFPatternClass> {

	static {
		Native.register(ANFPatternClassData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANFPatternClassData() {
		super(Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	private static native int ANFPatternClassCreateN(int value, HNString vendorValue, ANFPatternClassData pc);

	private static native int ANFPatternClassDispose(Pointer pc);

	public static void dispose(Pointer pc) {
		int result = ANFPatternClassDispose(pc);
		NResult.check(result);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANFPatternClass doGetObject() {
		int offset = 0;
		BDIFFPatternClass value = BDIFFPatternClass.get(getInt(offset));
		// The handle follows at one pointer width: 8 bytes on a 64-bit JVM, 4 on a 32-bit one.
		offset += Native.POINTER_SIZE;
		HNString phVendorValue = new HNString(getPointer(offset));
		return new ANFPatternClass(value, NTypes.toString(phVendorValue));
	}

	@Override
	protected void doSetObject(ANFPatternClass nr) {
		// Checked before the wrapper is opened, so a null value throws with nothing to close.
		if (nr.value == null) {
			throw new NullPointerException("value");
		}
		try (NStringWrapper phVendorValue = new NStringWrapper(nr.vendorValue)) {
			int result = ANFPatternClassCreateN(nr.value.getValue(), phVendorValue.getHandle(), this);
			NResult.check(result);
		}
	}

}
