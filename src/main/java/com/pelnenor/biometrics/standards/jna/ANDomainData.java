/*
 * Converts an ANDomain value, a name and a version, to and from a native structure of two string
 * handles. doSetObject wraps both strings and has the native create call fill the structure,
 * doGetObject reads the handles back at offset 0 and at one pointer width, and doDisposeContent
 * hands the structure to the native dispose routine.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANDomain;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANDomainData extends NStructure<ANDomain> {

	static {
		Native.register(ANDomainData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public ANDomainData() {
		super(Native.POINTER_SIZE + Native.POINTER_SIZE);
	}

	private static native int ANDomainCreateN(HNString name, HNString version, ANDomainData rd);

	private static native int ANDomainDispose(Pointer rd);

	public static void dispose(Pointer rd) {
		int result = ANDomainDispose(rd);
		NResult.check(result);
	}

	@Override
	protected void doDisposeContent() {
		// this is passed as the Pointer, so the native routine receives the address of this
		// structure.
		dispose(this);
	}

	@Override
	protected ANDomain doGetObject() {
		int offset = 0;
		HNString phName = new HNString(getPointer(offset));
		offset += Native.POINTER_SIZE;
		HNString phVersion = new HNString(getPointer(offset));
		return new ANDomain(NTypes.toString(phName), NTypes.toString(phVersion));
	}

	@Override
	protected void doSetObject(ANDomain nr) {
		try (NStringWrapper phName = new NStringWrapper(nr.name);
				NStringWrapper phVersion = new NStringWrapper(nr.version)) {
			int result = ANDomainCreateN(phName.getHandle(), phVersion.getHandle(), this);
			NResult.check(result);
		}
	}

}
