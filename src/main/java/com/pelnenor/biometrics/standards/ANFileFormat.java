/*
 * Pairs two strings, a file type and its decoding instructions, in public mutable fields. The
 * static block binds ANFileFormatTypeOf and registers the class with ANFileFormatData through
 * NTypeMap.addStructure.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFileFormatData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * File type of an ANSI/NIST source representation and how to decode it.
 */
public final class ANFileFormat {

	static {
		Native.register(ANFileFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANFileFormatTypeOf(phType);
			}
		}, ANFileFormat.class, ANFileFormatData.class);
	}

	private static native int ANFileFormatTypeOf(HNObjectByReference phType);

	public String fileType;
	public String decodingInstructions;

	/**
	 * Both strings are stored as passed, null included, with no trimming or validation.
	 */
	public ANFileFormat(String fileType, String decodingInstructions) {
		this.fileType = fileType;
		this.decodingInstructions = decodingInstructions;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANFileFormatTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			// Wraps the type handle after the status check; hValue is then cleared so the finally
			// block releases the handle only when fromHandle failed.
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
