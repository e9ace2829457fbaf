/*
 * Certification block pairing a certification authority id with a certification scheme id, which
 * native code renders as text. Loading the class binds the natives to the biometrics library and
 * registers the class with NTypeMap along with BDIFCertificationBlockData. toString(separator)
 * copies the two ids into a new data structure, calls the native formatter with the separator, and
 * turns the returned native string into a Java String before freeing it. nativeTypeOf gives the
 * native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCertificationBlockData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

public final class BDIFCertificationBlock {

	private static native int BdifCertificationBlockTypeOf(HNObjectByReference ppType);

	static int queryNativeType(HNObjectByReference ppType) {
		return BdifCertificationBlockTypeOf(ppType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(BdifCertificationBlockTypeOf(ppType));
		HNObject hType = ppType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The handle now belongs to the returned object; release it only on failure.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Both ids are signed shorts, so a larger value must be cast and wraps: (short) 40000 becomes
	 * -25536.
	 */
	public short certificationAuthorityId;

	public short certificationSchemeId;

	static {
		Native.register(BDIFCertificationBlock.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return BDIFCertificationBlock.queryNativeType(ppType);
			}
		}, BDIFCertificationBlock.class, BDIFCertificationBlockData.class);
	}

	public BDIFCertificationBlock(short certificationAuthorityId, short certificationSchemeId) {
		super();
		this.certificationAuthorityId = certificationAuthorityId;
		this.certificationSchemeId = certificationSchemeId;
	}

	static {
		Native.register(BDIFCertificationBlock.class, NBiometrics.NATIVE_LIBRARY);
	}

	private native static int BdifCertificationBlockToStringN(BDIFCertificationBlockData data, HNString str, HNStringByReference pStr);

	public final String toString(String separator) {
		// Try-with-resources closes the separator wrapper and the data structure on every exit
		// path.
		try (NStringWrapper nstrSeparator = new NStringWrapper(separator);
				BDIFCertificationBlockData data = new BDIFCertificationBlockData()) {
			// setObject must run before the native call, which reads the ids from this structure.
			data.setObject(this);
			HNStringByReference pStr = new HNStringByReference();
			NResult.check(BdifCertificationBlockToStringN(data, nstrSeparator.getHandle(), pStr));
			HNString hStr = pStr.getValue();
			try {
				// The finally block frees the native string even when NTypes.toString throws.
				return NTypes.toString(hStr);
			} finally {
				NTypes.free(hStr);
			}
		}
	}

	@Override
	public String toString() {
		// Uses a null separator.
		return toString(null);
	}

}
