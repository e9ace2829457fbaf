/*
 * Maps an ANOFRS value to and from a native block holding a name string handle, an int minutiae
 * method code and an equipment string handle. Setting calls the native create function with
 * temporary string wrappers and this structure as its output. Getting decodes the filled fields at
 * fixed offsets. Disposal hands the block back to the native library.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANFPMinutiaeMethod;
import com.pelnenor.biometrics.standards.ANOFRS;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANOFRSData extends NStructure<ANOFRS> {

	static {
		Native.register(ANOFRSData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANOFRSData() {
		// The layout is pointer, int, padding, pointer. With 8-byte pointers that is 8 + 4 + 4 + 8
		// = 24 bytes, with the equipment pointer at 16. With 4-byte pointers the padding is 0, the
		// size is 12 and the equipment pointer is at 8.
		super(Native.POINTER_SIZE + 4 + (Native.POINTER_SIZE - 4) + Native.POINTER_SIZE);
	}

	@Override
	protected ANOFRS doGetObject() {
		return new ANOFRS(NTypes.toString(new HNString(getPointer(0))), ANFPMinutiaeMethod.get(getInt(Native.POINTER_SIZE)), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + 4 + (Native.POINTER_SIZE - 4)))));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected void doSetObject(ANOFRS object) {
		// Only method is checked here, because its int code is read below and a null would
		// otherwise fail without this message.
		if (object.method == null) throw new NullPointerException("method is null");
		try (NStringWrapper name = new NStringWrapper(object.name)) {
			try (NStringWrapper equipment = new NStringWrapper(object.equipment)) {
				NResult.check(ANOfrsCreateN(name.getHandle(), object.method.getValue(), equipment.getHandle(), this));
			}
		}
	}

	public static void dispose(Pointer nativeHandle) {
		NResult.check(ANOfrsDispose(nativeHandle));
	}

	private static native int ANOfrsDispose(Pointer nativeHandle);

	private static native int ANOfrsCreateN(HNString name, int method, HNString equipment, ANOFRSData data);
}
