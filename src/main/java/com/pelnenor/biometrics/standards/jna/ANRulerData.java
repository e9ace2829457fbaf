/*
 * Maps an ANRuler to and from a native block of a units code and three string handles: make, model
 * and form number. Each field takes one pointer-width slot. Setting wraps the three strings,
 * nested, and lets the native create function fill this structure. Getting reads the int code and
 * turns the handles into strings. Disposal is native.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANMeasurementUnits;
import com.pelnenor.biometrics.standards.ANRuler;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANRulerData extends NStructure<ANRuler> {

	static {
		Native.register(ANRulerData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANRulerData() {
		// The units int occupies the first slot, padded to pointer width. With 8-byte pointers
		// that makes 32 bytes, with strings at 8, 16 and 24. With 4-byte pointers it makes 16
		// bytes.
		super(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	@Override
	protected ANRuler doGetObject() {
		return new ANRuler(ANMeasurementUnits.get(getInt(0)), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + Native.POINTER_SIZE))), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE + Native.POINTER_SIZE + Native.POINTER_SIZE))));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected void doSetObject(ANRuler object) {
		try (NStringWrapper make = new NStringWrapper(object.make)) {
			try (NStringWrapper model = new NStringWrapper(object.model)) {
				try (NStringWrapper fpFormNumber = new NStringWrapper(object.fpFormNumber)) {
					// units goes as its int code, and the three strings go as handles of wrappers
					// that close in reverse order after the call.
					NResult.check(ANRulerCreateN(object.units.getValue(), make.getHandle(), model.getHandle(), fpFormNumber.getHandle(), this));
				}
			}
		}
	}

	public static void dispose(Pointer nativeHandle) {
		NResult.check(ANRulerDispose(nativeHandle));
	}

	private static native int ANRulerDispose(Pointer nativeHandle);

	private static native int ANRulerCreateN(int units, HNString make, HNString model, HNString fpFormNumber, ANRulerData data);
}
