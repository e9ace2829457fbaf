/*
 * Moves the three strings of an ANMakeModelSerialNumber through native code. doSetObject wraps
 * them and has the native create call store them in this block, doGetObject reads the three
 * pointers back as strings, and doDisposeContent passes the block to native dispose.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANMakeModelSerialNumber;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANMakeModelSerialNumberData extends NStructure<ANMakeModelSerialNumber> {

	static {
		Native.register(ANMakeModelSerialNumberData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANMakeModelSerialNumberData() {
		// Three pointer slots: make at 0, model at POINTER_SIZE and serial number at twice that.
		// With 8-byte pointers these are 0, 8 and 16 in a 24-byte block.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	private static native int ANMakeModelSerialNumberDispose(Pointer handle);

	public static void dispose(Pointer handle) {
		NResult.check(ANMakeModelSerialNumberDispose(handle));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	private static native int ANMakeModelSerialNumberCreateN(HNString make, HNString model, HNString serialNumber, ANMakeModelSerialNumberData handle);

	@Override
	protected void doSetObject(ANMakeModelSerialNumber object) {
		// The wrappers are closed when this block ends, after the create call has returned.
		try (
				NStringWrapper make = new NStringWrapper(object.make);
				NStringWrapper model = new NStringWrapper(object.model);
				NStringWrapper serialNumber = new NStringWrapper(object.serialNumber);
		) {
			NResult.check(ANMakeModelSerialNumberCreateN(make.getHandle(), model.getHandle(), serialNumber.getHandle(), this));
		}
	}

	@Override
	protected ANMakeModelSerialNumber doGetObject() {
		return new ANMakeModelSerialNumber(
				NTypes.toString(new HNString(getPointer(0))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))),
				NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + Native.POINTER_SIZE)))
		);
	}
}
