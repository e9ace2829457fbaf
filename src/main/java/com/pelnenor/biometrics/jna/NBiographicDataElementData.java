/*
 * Maps a biographic data element between a native structure and its Java value. Reading builds an
 * NBiographicDataElement from two string handles and an integer database type. Writing has the
 * native library create the element in place from wrapped strings. Native content is freed through
 * the registered dispose function, which doDisposeContent calls with this structure as the
 * pointer.
 */
package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NBiographicDataElement;
import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NDBType;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class NBiographicDataElementData extends NStructure<NBiographicDataElement> {

	static {
		Native.register(NBiographicDataElementData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public NBiographicDataElementData() {
		// The size is two pointers plus a 4-byte int, padded to pointer alignment: 8+8+4+4 = 24
		// bytes on a 64-bit platform, and 4+4+4+0 = 12 on 32-bit.
		super(Native.POINTER_SIZE + // HNString name;
				Native.POINTER_SIZE + // HNString dbColumn;
				4 + // int dbType;
				(Native.POINTER_SIZE - 4)); // alignment
	}

	public static void dispose(Pointer pointer) {
		NResult.check(NBiographicDataElementDispose(pointer));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected NBiographicDataElement doGetObject() {
		int offset = 0;
		HNString name = new HNString(getPointer(offset));
		offset += Native.POINTER_SIZE;
		HNString dbColumn = new HNString(getPointer(offset));
		offset += Native.POINTER_SIZE;
		// Offsets must follow the constructor's layout, so the int starts after both pointers, for
		// example at 16 on 64-bit.
		NDBType dbType = NDBType.get(getInt(offset));
		return new NBiographicDataElement(NTypes.toString(name), NTypes.toString(dbColumn), dbType);
	}

	@Override
	protected void doSetObject(NBiographicDataElement dataElement) {
		// The string wrappers live only for the create call and are closed once it returns.
		try (NStringWrapper name = new NStringWrapper(dataElement.name);
				NStringWrapper dbColumn = new NStringWrapper(dataElement.dbColumn)) {
			NResult.check(NBiographicDataElementCreateN(name.getHandle(), dbColumn.getHandle(), dataElement.dbType.getValue(), this));
		}
	}

	// ==========================================================
	// Native methods.
	// ==========================================================
	private static native int NBiographicDataElementCreateN(HNString name, HNString dbColumn, int dbType, NBiographicDataElementData element);

	private static native int NBiographicDataElementDispose(Pointer element);
}
