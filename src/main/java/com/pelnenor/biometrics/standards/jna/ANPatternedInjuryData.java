/*
 * Converts an ANPatternedInjury to and from a native block of two string handles: code at offset 0
 * and descriptive text at one pointer width. Setting wraps both strings and calls the native
 * create function with this structure as the output. The wrappers are closed, inner first, once
 * that call returns. Getting turns both handles back into Java strings.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANPatternedInjury;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANPatternedInjuryData extends NStructure<ANPatternedInjury> {

	static {
		Native.register(ANPatternedInjuryData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANPatternedInjuryData() {
		super(Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	@Override
	protected ANPatternedInjury doGetObject() {
		return new ANPatternedInjury(NTypes.toString(new HNString(getPointer(0))), NTypes.toString(new HNString(getPointer(Native.POINTER_SIZE))));
	}

	@Override
	protected void doDisposeContent() {
		// The structure itself is passed as the pointer, so the native dispose function works on
		// the same block the create call filled.
		dispose(this);
	}

	@Override
	protected void doSetObject(ANPatternedInjury object) {
		try (NStringWrapper code = new NStringWrapper(object.code)) {
			try (NStringWrapper descriptiveText = new NStringWrapper(object.descriptiveText)) {
				NResult.check(ANPatternedInjuryCreateN(code.getHandle(), descriptiveText.getHandle(), this));
			}
		}
	}

	public static void dispose(Pointer nativeHandle) {
		NResult.check(ANPatternedInjuryDispose(nativeHandle));
	}

	private static native int ANPatternedInjuryDispose(Pointer nativeHandle);

	private static native int ANPatternedInjuryCreateN(HNString code, HNString descriptiveText, ANPatternedInjuryData data);
}
