/*
 * Wraps a native template whose face, finger and iris parts are read and replaced through paired
 * native calls, each status passed to NResult.check. A template is built empty, parsed from an
 * NBuffer, or parsed from a ByteBuffer whose position then moves past the bytes the native reader
 * consumed. Each public constructor passes its fresh handle to the protected one with ownsHandle
 * true. The factory registered with NTypeMap wraps existing handles with ownsHandle false.
 */
package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A template of a subject: its face, finger and iris templates.
 */
public final class NTemplate extends NObject {

	static {
		Native.register(NTemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NTemplateTypeOf(phType);
			}
		}, NTemplate.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NTemplate(handle, false);
			}
		}, NLTemplate.class, NFTemplate.class, NETemplate.class);
	}

	private static native int NTemplateTypeOf(HNObjectByReference phType);
	private static native int NTemplateGetFaces(HNObject hObject, HNObjectByReference phValue);
	private static native int NTemplateGetFingers(HNObject hObject, HNObjectByReference phValue);
	private static native int NTemplateGetIrises(HNObject hObject, HNObjectByReference phValue);
	private static native int NTemplateSetFaces(HNObject hObject, HNObject hValue);
	private static native int NTemplateSetFingers(HNObject hObject, HNObject hValue);
	private static native int NTemplateSetIrises(HNObject hObject, HNObject hValue);
	private static native int NTemplateCreateEx(int flags, HNObjectByReference phObject);
	private static native int NTemplateCreateFromMemoryN(HNObject hBuffer, int flags, NativeSizeByReference pSize, HNObjectByReference phObject);
	private static native int NTemplateCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int flags, NativeSizeByReference pSize, HNObjectByReference phObject);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		// Calling this static method runs the static block first, so the native query is bound
		// before use, and the status is checked before the out-handle is read.
		NResult.check(NTemplateTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Clearing hType leaves the handle to the new wrapper, so the finally block releases
			// it only if fromHandle threw.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NTemplate(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	public NLTemplate getFaces() {
		HNObjectByReference phValue = new HNObjectByReference();
		// Here and in the other two getters the status is checked first, then the out-handle is
		// wrapped with fromHandle as that part's own wrapper type.
		NResult.check(NTemplateGetFaces(getHandle(), phValue));
		return fromHandle(phValue.getValue(), true, true, NLTemplate.class);
	}

	public NFTemplate getFingers() {
		HNObjectByReference phValue = new HNObjectByReference();
		NResult.check(NTemplateGetFingers(getHandle(), phValue));
		return fromHandle(phValue.getValue(), true, true, NFTemplate.class);
	}

	public NETemplate getIrises() {
		HNObjectByReference phValue = new HNObjectByReference();
		NResult.check(NTemplateGetIrises(getHandle(), phValue));
		return fromHandle(phValue.getValue(), true, true, NETemplate.class);
	}

	public void setFaces(NLTemplate value) {
		NResult.check(NTemplateSetFaces(getHandle(), toHandle(value)));
	}

	public void setFingers(NFTemplate value) {
		NResult.check(NTemplateSetFingers(getHandle(), toHandle(value)));
	}

	public void setIrises(NETemplate value) {
		NResult.check(NTemplateSetIrises(getHandle(), toHandle(value)));
	}

	public NTemplate() {
		this(create(), true);
	}

	/**
	 * Reads a template from buffer.
	 */
	public NTemplate(NBuffer buffer) {
		this(create(buffer), true);
	}

	/**
	 * Reads a template from the buffer's remaining bytes and moves its position past them.
	 */
	public NTemplate(ByteBuffer buffer) {
		this(create(buffer), true);
	}

	private static HNObject create() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NTemplateCreateEx(0, phObject));
		return phObject.getValue();
	}

	private static HNObject create(NBuffer buffer) {
		// Null is rejected before any native call, with the parameter name as the exception
		// message.
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phObject = new HNObjectByReference();
		// The consumed size lands in a NativeSizeByReference that is discarded, so nothing here
		// records how much of the NBuffer was read.
		NResult.check(NTemplateCreateFromMemoryN(buffer.getHandle(), 0, new NativeSizeByReference(), phObject));
		return phObject.getValue();
	}

	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phObject = new HNObjectByReference();
		NativeSizeByReference pSize = new NativeSizeByReference();
		// The size offered is buffer.remaining(), the bytes from position to limit, and pSize
		// returns how many the reader used; the next line adds that to the position. For position
		// 10 and limit 110 the size is 100, and if pSize reports 60 the position becomes 70,
		// leaving 40 bytes for a following read. The cast to Buffer calls the position(int) that
		// every Java version declares rather than the covariant ByteBuffer override.
		NResult.check(NTemplateCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, pSize, phObject));
		((Buffer) buffer).position(buffer.position() + pSize.getValue().intValue());
		return phObject.getValue();
	}

}
