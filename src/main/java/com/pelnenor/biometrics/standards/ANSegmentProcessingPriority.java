/*
 * Pairs a processing priority with the list of voice segments it applies to, both public and set
 * as given by the constructor. The static block registers this class and
 * ANSegmentProcessingPriorityData with NTypeMap through a type-of callback. nativeTypeOf returns
 * that native type as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANSegmentProcessingPriorityData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Processing priority of the voice segments listed in segmentIdentifierList.
 */
public final class ANSegmentProcessingPriority {

	static {
		Native.register(ANSegmentProcessingPriority.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANSegmentProcessingPriorityTypeOf(phType);
			}
		}, ANSegmentProcessingPriority.class, ANSegmentProcessingPriorityData.class);
	}

	private static native int ANSegmentProcessingPriorityTypeOf(HNObjectByReference phType);

	/**
	 * Holds the NArray passed in, so later edits to that array show through here.
	 */
	public NArray segmentIdentifierList;
	/**
	 * A signed Java byte, so a priority whose bit pattern is 255 reads as -1.
	 */
	public byte priority;

	public ANSegmentProcessingPriority(NArray segmentIdentifierList, byte priority) {
		this.segmentIdentifierList = segmentIdentifierList;
		this.priority = priority;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(ANSegmentProcessingPriorityTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			// After a successful wrap, clearing hValue keeps the finally block from passing the
			// raw handle to unref.
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

}
