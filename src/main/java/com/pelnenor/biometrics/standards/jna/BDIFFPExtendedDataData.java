/*
 * Converts between BDIFFPExtendedData and a native structure holding two 16-bit IDs and a buffer
 * handle. Writing validates the value and asks a native create function to fill this structure.
 * Reading takes the two shorts and wraps the stored handle as an NBuffer. doDisposeContent
 * releases the native content through the paired dispose function.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.BDIFFPExtendedData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class BDIFFPExtendedDataData extends NStructure<BDIFFPExtendedData> {

	static {
		Native.register(BDIFFPExtendedDataData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public BDIFFPExtendedDataData() {
		// The two shorts take 4 bytes, and padding brings the pointer to a pointer boundary. That
		// gives 16 bytes with 8-byte pointers and 8 with 4-byte pointers.
		super(2 + 2 + (Native.POINTER_SIZE - 4) + Native.POINTER_SIZE);
	}

	public static void dispose(Pointer p) {
		NResult.check(BdifFPExtendedDataDispose(p));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected BDIFFPExtendedData doGetObject() {
		int o = 0;
		short organizationID = getShort(o);
		o += 2;
		short dataTypeID = getShort(o);
		// the data pointer is aligned to the pointer size
		o += 2 + (Native.POINTER_SIZE - 4);
		// The raw handle at the aligned offset is wrapped as an NBuffer through
		// NObject.fromHandle.
		NBuffer data = NObject.fromHandle(new HNObject(getPointer(o)), false, false, NBuffer.class);
		return new BDIFFPExtendedData(organizationID, dataTypeID, data);
	}

	@Override
	protected void doSetObject(BDIFFPExtendedData value) {
		// All checks run before the native call, so an invalid value never reaches native code.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NObject data = value.data;
		if (data == null) {
			throw new NullPointerException("data");
		}
		short organizationID = value.organizationID;
		// A negative ID is rejected, so each ID must lie in 0..32767.
		if (organizationID < 0) {
			throw new IllegalArgumentException("organizationID is less than zero");
		}
		short dataTypeID = value.dataTypeID;
		if (dataTypeID < 0) {
			throw new IllegalArgumentException("dataTypeID is less than zero");
		}
		NResult.check(BdifFPExtendedDataCreateN(organizationID, dataTypeID, data.getHandle(), this));
	}

	private static native int BdifFPExtendedDataCreateN(short organizationID, short dataTypeID, HNObject data, BDIFFPExtendedDataData result);

	private static native int BdifFPExtendedDataDispose(Pointer p);
}
