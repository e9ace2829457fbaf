/*
 * Plain Java holder for one biographic data field: a name, a database column name and an NDBType.
 * When the class loads, it binds the native TypeOf function and registers this class with NTypeMap
 * as a structure paired with NBiographicDataElementData, the native layout that the schema's
 * element collection uses to copy elements in and out.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NBiographicDataElementData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NBiographicDataElement {

	static {
		Native.register(NBiographicDataElement.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return nativeTypeCode(pType);
			}
		}, NBiographicDataElement.class, NBiographicDataElementData.class);
	}
	public String name;
	public String dbColumn;
	public NDBType dbType;

	/**
	 * The constructor stores its arguments as given, with no null checks.
	 */
	public NBiographicDataElement(String name, String dbColumn, NDBType dbType) {
		this.name = name;
		this.dbColumn = dbColumn;
		this.dbType = dbType;
	}

	static int nativeTypeCode(HNObjectByReference pType) {
		return NBiographicDataElementTypeOf(pType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NBiographicDataElementTypeOf(pType));
		HNObject handle = pType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			handle = null;
		} finally {
			// The handle is still non-null here only if fromHandle threw, so the native type
			// handle is released rather than leaked.
			NObject.unref(handle);
		}
		return type;
	}

	private static native int NBiographicDataElementTypeOf(HNObjectByReference pType);

}
