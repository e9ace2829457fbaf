/*
 * Holds one segment-quality record as plain public fields: segment list, score, vendor and product
 * identifiers, and a comment. Loading the class binds its native type query and registers the
 * class with NTypeMap beside ANSegmentQualityBlockData, using a callback that reports the native
 * type. nativeTypeOf runs the same query and wraps the result in an NType that owns the handle.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSegmentQualityBlockData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

@SuppressWarnings("unused")
public final class ANSegmentQualityBlock {

	static {
		// Must run before any native call below, because it binds ANSegmentQualityBlockTypeOf in
		// this class to the library entry point of the same name.
		Native.register(ANSegmentQualityBlock.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference instance) {
				return readNativeType(instance);
			}
		}, ANSegmentQualityBlock.class, ANSegmentQualityBlockData.class);
	}

	/**
	 * A list of contiguous segment numbers.
	 */
	public NArray segmentIdentifierList;
	/**
	 * An assessment of processed segment quality.
	 */
	public byte score;
	/**
	 * Identifier assigned to the vendor of the quality assessment method.
	 */
	public short algorithmVendorId;
	/**
	 * Vendor-assigned product code of assessment method.
	 */
	public short algorithmProductId;
	/**
	 * An optional text field for comments.
	 */
	public String comment;

	public ANSegmentQualityBlock() {
		this(null, (byte) 0, (short) 0, (short) 0, null);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(ANSegmentQualityBlockTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return result;
		} finally {
			// If fromHandle threw, handle still holds the native reference and is released here.
			// On success it was cleared, so the reference now held by the result is left alone.
			NObject.unref(handle);
		}
	}

	public ANSegmentQualityBlock(NArray segmentIdentifierList, byte score, short algorithmVendorId, short algorithmProductId, String comment) {
		this.segmentIdentifierList = segmentIdentifierList;
		this.score = score;
		this.algorithmVendorId = algorithmVendorId;
		this.algorithmProductId = algorithmProductId;
		this.comment = comment;
	}

	static int readNativeType(HNObjectByReference instance) {
		// Returns the raw status code without NResult.check; the NTypeMap callback above gets its
		// int from here.
		return ANSegmentQualityBlockTypeOf(instance);
	}

	private static native int ANSegmentQualityBlockTypeOf(HNObjectByReference type);
}
