/*
 * Converts an ANSMT to and from a native block of three int codes (source, tattoo class, tattoo
 * subclass) followed by a description string handle. Setting validates the three enums, wraps the
 * description and calls the native create function to fill this structure. Getting maps the codes
 * back through their enum lookups and reads the string at the aligned offset.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANSMT;
import com.pelnenor.biometrics.standards.ANSMTSource;
import com.pelnenor.biometrics.standards.ANTattooClass;
import com.pelnenor.biometrics.standards.ANTattooSubclass;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANSMTData extends NStructure<ANSMT> {

	static {
		Native.register(ANSMTData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANSMTData() {
		// three ints, padded to pointer alignment, then the description pointer
		super((Native.POINTER_SIZE * 3 - 12) % Native.POINTER_SIZE + 12 + Native.POINTER_SIZE);
	}

	@Override
	protected ANSMT doGetObject() {
		return new ANSMT(ANSMTSource.get(getInt(0)), ANTattooClass.get(getInt(4)), ANTattooSubclass.get(getInt(8)), NTypes.toString(new HNString(getPointer((Native.POINTER_SIZE * 3 - 12) % Native.POINTER_SIZE + 12))));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected void doSetObject(ANSMT object) {
		// All three enums are dereferenced for their codes in the native call, so each is checked
		// first to fail with a message naming the field.
		if (object.source == null) throw new NullPointerException("source is null");
		if (object.tattooClass == null) throw new NullPointerException("tattooClass is null");
		if (object.tattooSubclass == null) throw new NullPointerException("tattooSubclass is null");
		try (NStringWrapper description = new NStringWrapper(object.description)) {
			NResult.check(ANSmtCreateN(object.source.getValue(), object.tattooClass.getValue(), object.tattooSubclass.getValue(), description.getHandle(), this));
		}
	}

	public static void dispose(Pointer nativeHandle) {
		NResult.check(ANSmtDispose(nativeHandle));
	}

	private static native int ANSmtDispose(Pointer nativeHandle);

	private static native int ANSmtCreateN(int source, int tattooClass, int tattooSubclass, HNString description, ANSMTData data);
}
