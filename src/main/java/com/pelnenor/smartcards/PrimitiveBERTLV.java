/*
 * Wraps a native primitive BER-TLV object and reads or writes its value in several forms: a
 * buffer, a boolean, a signed byte, 16- and 32-bit integers, and a separate integer form. Each
 * accessor passes the wrapper's handle to one JNA-bound native function and checks the status. It
 * then returns the out-reference's value or, for the buffer, wraps the returned handle. Static
 * initialization binds the natives first, then registers the type and a factory that creates
 * wrappers from handles.
 */
package com.pelnenor.smartcards;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

public final class PrimitiveBERTLV extends BERTLV {

	static { Native.register(PrimitiveBERTLV.class, NMedia.NATIVE_LIBRARY); }

	static int typeOf(HNObjectByReference phType) {
		return PrimitiveBerTlvTypeOf(phType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(typeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Getter bindings paired with the setters below. The SByte forms carry Java's signed byte.
	 */
	private static native int PrimitiveBerTlvGetValueAsBoolean(HNObject hPrimitiveBerTlv, BooleanByReference result);

	private static native int PrimitiveBerTlvGetValueAsInt16(HNObject hPrimitiveBerTlv, ShortByReference result);

	private static native int PrimitiveBerTlvGetValueAsInt32(HNObject hPrimitiveBerTlv, IntByReference result);

	private static native int PrimitiveBerTlvGetValueAsInteger(HNObject hPrimitiveBerTlv, IntByReference result);

	private static native int PrimitiveBerTlvGetValueAsSByte(HNObject hPrimitiveBerTlv, ByteByReference result);

	private static native int PrimitiveBerTlvGetValueN(HNObject hPrimitiveBerTlv, HNObjectByReference phValue);

	private static native int PrimitiveBerTlvSetValueAsBoolean(HNObject hPrimitiveBerTlv, boolean value);

	private static native int PrimitiveBerTlvSetValueAsInt16(HNObject hPrimitiveBerTlv, short value);

	private static native int PrimitiveBerTlvSetValueAsInt32(HNObject hPrimitiveBerTlv, int value);

	private static native int PrimitiveBerTlvSetValueAsInteger(HNObject hPrimitiveBerTlv, int nValue);

	/**
	 * Takes the byte wrapped in NByte rather than a raw byte, which is why setValue(byte) builds
	 * one.
	 */
	private static native int PrimitiveBerTlvSetValueAsSByte(HNObject hPrimitiveBerTlv, NByte value);

	private static native int PrimitiveBerTlvSetValueN(HNObject hPrimitiveBerTlv, HNObject hValue);

	private static native int PrimitiveBerTlvTypeOf(HNObjectByReference phType);

	static {
		// Registration follows native binding because the typeOf callback calls a native method.
		// The factory passes needRef false to the constructor.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return PrimitiveBERTLV.typeOf(phType);
			}
		}, PrimitiveBERTLV.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject h) {
				return new PrimitiveBERTLV(h, false);
			}
		});
	}

	private PrimitiveBERTLV(HNObject handle, boolean needRef) {
		super(handle, needRef);
	}

	/**
	 * Nulling the local after wrapping means the finally block unreferences the buffer handle only
	 * when wrapping fails.
	 */
	public NBuffer getValue() {
		HNObjectByReference bufferRef = new HNObjectByReference();
		NResult.check(PrimitiveBerTlvGetValueN(getHandle(), bufferRef));
		HNObject hBuffer = bufferRef.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(hBuffer, true, true, NBuffer.class);
			hBuffer = null;
			return buffer;
		} finally {
			NObject.unref(hBuffer);
		}
	}

	public boolean getValueAsBoolean() {
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(PrimitiveBerTlvGetValueAsBoolean(getHandle(), resultRef));
		return resultRef.getValue();
	}

	/**
	 * Reads through the signed-byte native, so results fall in Java's byte range of -128 to 127.
	 */
	public byte getValueAsByte() {
		ByteByReference resultRef = new ByteByReference();
		NResult.check(PrimitiveBerTlvGetValueAsSByte(getHandle(), resultRef));
		return resultRef.getValue();
	}

	/**
	 * Calls the Int32 native. getValueAsInteger returns the same Java type but calls a different
	 * native function.
	 */
	public int getValueAsInt() {
		IntByReference resultRef = new IntByReference();
		NResult.check(PrimitiveBerTlvGetValueAsInt32(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public int getValueAsInteger() {
		IntByReference resultRef = new IntByReference();
		NResult.check(PrimitiveBerTlvGetValueAsInteger(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public short getValueAsShort() {
		ShortByReference resultRef = new ShortByReference();
		NResult.check(PrimitiveBerTlvGetValueAsInt16(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public void setValue(boolean value) {
		NResult.check(PrimitiveBerTlvSetValueAsBoolean(getHandle(), value));
	}

	public void setValue(byte value) {
		NResult.check(PrimitiveBerTlvSetValueAsSByte(getHandle(), new NByte(value)));
	}

	public void setValue(NBuffer value) {
		// Checked in Java, so a null buffer fails with a NullPointerException naming the parameter
		// before any native call is made.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(PrimitiveBerTlvSetValueN(getHandle(), value.getHandle()));
	}

	/**
	 * The overload is chosen by static type: setValue((short) 5) stores through the Int16 native,
	 * while setValue(5) picks the int overload and the Int32 native.
	 */
	public void setValue(short value) {
		NResult.check(PrimitiveBerTlvSetValueAsInt16(getHandle(), value));
	}

	public void setValue(int value) {
		NResult.check(PrimitiveBerTlvSetValueAsInt32(getHandle(), value));
	}

	/**
	 * Has its own name because setValue(int) already exists and goes to the Int32 native; this
	 * method goes to the Integer native.
	 */
	public void setValueAsInteger(int value) {
		NResult.check(PrimitiveBerTlvSetValueAsInteger(getHandle(), value));
	}

}
