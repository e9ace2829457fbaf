/*
 * Bridges ANSegmentProcessingPriority and a native structure that holds an identifier list handle
 * followed by a priority byte. The native create function fills it from doSetObject, doGetObject
 * reads both fields back, and doDisposeContent releases the native contents.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANSegmentProcessingPriority;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ANSegmentProcessingPriorityData extends NStructure<ANSegmentProcessingPriority> {

	static {
		Native.register(ANSegmentProcessingPriorityData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer pointer) {
		NResult.check(ANSegmentProcessingPriorityDispose(pointer));
	}

	public ANSegmentProcessingPriorityData() {
		// The byte is padded to a full pointer slot: pointer + 1 + (pointer - 1) equals two
		// pointers, for example 16 bytes with 8-byte pointers.
		super(Native.POINTER_SIZE + 1 + Native.POINTER_SIZE - 1);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ANSegmentProcessingPriority doGetObject() {
		long offset = 0;
		Pointer segmentIdentifierList = getPointer(offset);
		offset += Native.POINTER_SIZE;
		// The priority sits directly after the handle, at offset 8 on 64-bit or at offset 4 on
		// 32-bit.
		byte priority = getByte(offset);
		NArray segmentIdentifierListArray = NObject.fromHandle(new HNObject(segmentIdentifierList), false, false, NArray.class);
		return new ANSegmentProcessingPriority(segmentIdentifierListArray, priority);
	}

	@Override
	protected void doSetObject(ANSegmentProcessingPriority segmentProcessingPriority) {
		// The priority is wrapped in NByte to match the declared native parameter type. No string
		// handles are created, so there is no wrapper to close afterwards.
		NResult.check(ANSegmentProcessingPriorityCreate(NObject.toHandle(segmentProcessingPriority.segmentIdentifierList), new NByte(segmentProcessingPriority.priority), this));
	}

	private static native int ANSegmentProcessingPriorityDispose(Pointer pointer);

	private static native int ANSegmentProcessingPriorityCreate(HNObject segmentIdentifierList, NByte priority, ANSegmentProcessingPriorityData output);

}
