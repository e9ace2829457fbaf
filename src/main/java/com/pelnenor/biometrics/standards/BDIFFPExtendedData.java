/*
 * Holds an organization ID, a data type ID and an NBuffer of data in public, mutable fields.
 * Loading the class registers it with NTypeMap as a structure type paired with
 * BDIFFPExtendedDataData, under a native type-of function bound to the biometrics library, and
 * nativeTypeOf resolves that native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFPExtendedDataData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Extended data block of a BDIF finger view.
 */
public final class BDIFFPExtendedData {

	static {
		Native.register(BDIFFPExtendedData.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BdifFPExtendedDataTypeOf(phType);
			}
		}, BDIFFPExtendedData.class, BDIFFPExtendedDataData.class);
	}

	private static native int BdifFPExtendedDataTypeOf(HNObjectByReference phType);

	public short organizationID;
	public short dataTypeID;
	public NBuffer data;

	public BDIFFPExtendedData(short organizationID, short dataTypeID, NBuffer data) {
		this.organizationID = organizationID;
		this.dataTypeID = dataTypeID;
		// The buffer reference is kept as given, not copied.
		this.data = data;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifFPExtendedDataTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Clearing the local after fromHandle succeeds makes the finally unref null, not the
			// handle the returned NType keeps; if fromHandle throws, the handle is unref'd.
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
