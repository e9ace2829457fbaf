/*
 * Converts between EBDIFExtendedDataBlock and a native block of two 16-bit IDs followed by a
 * buffer handle. Writing checks the value and calls a native create function that fills this
 * structure. Reading pulls the IDs and wraps the handle as an NBuffer. The matching native dispose
 * function, reached through doDisposeContent, frees the content.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.EBDIFExtendedDataBlock;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class EBDIFExtendedDataBlockData extends NStructure<EBDIFExtendedDataBlock> {

	static {
		Native.register(EBDIFExtendedDataBlockData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public EBDIFExtendedDataBlockData() {
		// Size trace: 2 + 2 + 4 padding + 8 = 16 bytes with 8-byte pointers, or 2 + 2 + 0 + 4 = 8
		// with 4-byte pointers.
		super(2 + 2 + (Native.POINTER_SIZE - 4) + Native.POINTER_SIZE);
	}

	public static void dispose(Pointer p) {
		NResult.check(EBdifExtendedDataBlockDispose(p));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected EBDIFExtendedDataBlock doGetObject() {
		int o = 0;
		short organizationID = getShort(o);
		o += 2;
		short dataTypeID = getShort(o);
		// the data pointer is aligned to the pointer size
		o += 2 + (Native.POINTER_SIZE - 4);
		// The stored handle is wrapped through NObject.fromHandle as an NBuffer typed view.
		NBuffer data = NObject.fromHandle(new HNObject(getPointer(o)), false, false, NBuffer.class);
		return new EBDIFExtendedDataBlock(organizationID, dataTypeID, data);
	}

	@Override
	protected void doSetObject(EBDIFExtendedDataBlock value) {
		// Validation completes before the native create runs, so a rejected value leaves this
		// structure untouched by native code.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NObject data = value.data;
		if (data == null) {
			throw new NullPointerException("data");
		}
		short organizationID = value.organizationID;
		// Negative IDs are refused, which restricts each to 0..32767.
		if (organizationID < 0) {
			throw new IllegalArgumentException("organizationID is less than zero");
		}
		short dataTypeID = value.dataTypeID;
		if (dataTypeID < 0) {
			throw new IllegalArgumentException("dataTypeID is less than zero");
		}
		NResult.check(EBdifExtendedDataBlockCreateN(organizationID, dataTypeID, data.getHandle(), this));
	}

	private static native int EBdifExtendedDataBlockCreateN(short organizationID, short dataTypeID, HNObject data, EBDIFExtendedDataBlockData result);

	private static native int EBdifExtendedDataBlockDispose(Pointer p);
}
