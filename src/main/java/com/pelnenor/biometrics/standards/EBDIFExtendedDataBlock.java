/*
 * Represents an extended data block made of an organization ID, a data type ID and a buffer, and
 * lets the native library format it as text. The class registers itself and
 * EBDIFExtendedDataBlockData with NTypeMap as a structure pair. toString copies the fields into a
 * new data structure, calls the native formatter with an optional format string, then converts and
 * frees the native string it returns.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.EBDIFExtendedDataBlockData;
import com.pelnenor.io.NBuffer;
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

public final class EBDIFExtendedDataBlock {

	static {
		Native.register(EBDIFExtendedDataBlock.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return queryNativeType(pType);
			}

		}, EBDIFExtendedDataBlock.class, EBDIFExtendedDataBlockData.class);
	}

	static int queryNativeType(HNObjectByReference pType) {
		return EBdifExtendedDataBlockTypeOf(pType);
	}

	private static native int EBdifExtendedDataBlockTypeOf(HNObjectByReference pType);

	private static native int EBdifExtendedDataBlockToStringN(EBDIFExtendedDataBlockData dataBlock, HNString str,
			HNStringByReference output);

	public short organizationID;
	public short dataTypeID;
	public NBuffer data;

	/**
	 * The buffer reference is stored as given, not copied.
	 */
	public EBDIFExtendedDataBlock(short organizationID, short dataTypeID, NBuffer data) {
		this.organizationID = organizationID;
		this.dataTypeID = dataTypeID;
		this.data = data;
	}

	public static NType nativeTypeOf() {
	  HNObjectByReference pType = new HNObjectByReference();
	  NResult.check(EBdifExtendedDataBlockTypeOf(pType));
	  HNObject hType = pType.getValue();
	  NType type;
	  try {
	    // If wrapping throws, the handle is released before rethrowing, so the native reference is
	    // not kept.
	    type = NObject.fromHandle(hType, true, true, NType.class);
	  } catch (Throwable e) {
	    NObject.unref(hType);
	    throw e;
	  }
	  NObject.unref(null);
	  return type;
	}

	@Override
	public String toString() {
		return toString(null);
	}

	public final String toString(String format) {
		// Both resources are closed only after the returned string has been converted, so the
		// wrapped format and the structure stay alive across the native call.
		try (NStringWrapper snFormat = new NStringWrapper(format); EBDIFExtendedDataBlockData dataBlock = new EBDIFExtendedDataBlockData()) {
			// The fields must be copied in before the native call, because that call reads the
			// structure, not this object.
			dataBlock.setObject(this);

			HNStringByReference strRef = new HNStringByReference();
			NResult.check(EBdifExtendedDataBlockToStringN(dataBlock, snFormat.getHandle(), strRef));
			HNString hnStr = strRef.getValue();
			try {
				return NTypes.toString(hnStr);
			} finally {
				// The free is in finally, so the native string is released even if the conversion
				// throws.
				NTypes.free(hnStr);
			}
		}
	}

}
