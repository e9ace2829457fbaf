/*
 * Holds a mutable integer range in public from and to fields and formats it through the native
 * library. Loading the class registers NRange with NTypeMap as a structure backed by NRangeData.
 * Each toString call copies the current fields into a fresh structure, so edits to from or to show
 * up on the next call.
 */
package com.pelnenor.util;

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
import com.pelnenor.util.jna.NRangeData;
import com.sun.jna.Native;

public final class NRange {

	static {
		Native.register(NRange.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfNative(phType);
			}
		}, NRange.class, NRangeData.class);
	}

	static int typeOfNative(HNObjectByReference phType) {
		return NRangeTypeOf(phType);
	}

	public int from;
	public int to;

	/**
	 * The default range runs from 0 to 0.
	 */
	public NRange() {
		this(0, 0);
	}

	public NRange(int from, int to) {
		this.from = from;
		this.to = to;
	}

	public final String toString(String attributes) {
		// Resource order: the attributes wrapper stays open through the native call and closes
		// last, and the structure is disposed after the text is converted. The native text handle
		// is freed right after conversion, even if conversion throws.
		try (NStringWrapper attributtesWrapper = new NStringWrapper(attributes);) {
			NRangeData data = new NRangeData();
			try {
				data.setObject(this);
				HNStringByReference pText = new HNStringByReference();
				NResult.check(NRangeToStringN(data, attributtesWrapper.getHandle(), pText));
				HNString hText = pText.getValue();
				try {
					return NTypes.toString(hText);
				} finally {
					NTypes.free(hText);
				}
			} finally {
				data.dispose();
			}
		}
	}

	@Override
	public final String toString() {
		// Formats with null attributes.
		return toString(null);
	}

	private static native int NRangeToStringN(NRangeData pRange, HNString hAttributes, HNStringByReference pText);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NRangeTypeOf(phType));
		HNObject nObject = phType.getValue();
		try {
			NType type = NObject.<NType>fromHandle(nObject, true, true, NType.class);
			// The handle now belongs to the NType, so the finally unrefs it only if fromHandle
			// threw.
			nObject = null;
			return type;
		} finally {
			NObject.unref(nObject);
		}
	}

	private static native int NRangeTypeOf(HNObjectByReference phType);
}
