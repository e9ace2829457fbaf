/*
 * Holds a container code, an external reference and a comment in public fields. The static block
 * binds the native type function and registers the class with NTypeMap as a structure paired with
 * ANContainerData. nativeTypeOf returns the native type as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANContainerData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANContainer {

	public ANContainerCode containerCode;
	public String externalContainerReference;
	public String comment;

	static {
		Native.register(ANContainer.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeCodeOf(value);
			}
		}, ANContainer.class, ANContainerData.class);
	}

	public ANContainer() {
		// The default container code is OTHER (value 2 in ANContainerCode), and both strings start
		// null.
		this(ANContainerCode.OTHER, null, null);
	}

	static int typeCodeOf(HNObjectByReference value) {
		return ANContainerTypeOf(value);
	}

	private static native int ANContainerTypeOf(HNObjectByReference result);

	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(ANContainerTypeOf(result));
		HNObject handle = result.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Stores its arguments as given, with no check that the code and the strings agree with each
	 * other.
	 */
	public ANContainer(ANContainerCode containerCode, String externalContainerReference, String comment) {
		this.containerCode = containerCode;
		this.externalContainerReference = externalContainerReference;
		this.comment = comment;
	}

}
