/*
 * Base wrapper for native media formats, extended by NAudioFormat, that gives the media type, an
 * integer subtype and a compatibility test. The static initializer binds the natives and registers
 * the class with NTypeMap, along with NAudioFormat, NVideoFormat, NMediaTypes and a factory that
 * wraps handles as plain NMediaFormat. Each method passes the wrapped handle to one native
 * function and checks the returned status with NResult.check.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.NExpandableObject;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public class NMediaFormat extends NExpandableObject {

	static {
		Native.register(NMediaFormat.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phObject) {
				return nativeTypeId(phObject);
			}
		}, NMediaFormat.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMediaFormat(handle, false);
			}
		}, NAudioFormat.class, NVideoFormat.class, NMediaTypes.class);
	}

	static int nativeTypeId(HNObjectByReference phObject) {
		return NMediaFormatTypeOf(phObject);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NMediaFormatTypeOf(phObject));
		HNObject handle = phObject.getValue();
		NType value;
		try {
			// If wrapping the type handle throws, the handle is released with NObject.unref before
			// the error is rethrown.
			value = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return value;
	}

	/**
	 * Package-private, so code outside the package gets instances through subclasses or the type
	 * map factory.
	 */
	NMediaFormat(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	public final int getMediaSubtype() {
		IntByReference pnType = new IntByReference();
		NResult.check(NMediaFormatGetMediaSubtype(getHandle(), pnType));
		return pnType.getValue();
	}

	/**
	 * The native integer is turned into an NMediaType constant through NMediaType.get.
	 */
	public final NMediaType getMediaType() {
		IntByReference pnType = new IntByReference();
		NResult.check(NMediaFormatGetMediaType(getHandle(), pnType));
		return NMediaType.get(pnType.getValue());
	}

	/**
	 * The other format is converted with NObject.toHandle before the native call, and the answer
	 * is read back from a BooleanByReference.
	 */
	public final boolean isCompatibleWith(NMediaFormat format) {
		BooleanByReference pbCompatible = new BooleanByReference();
		NResult.check(NMediaFormatIsCompatibleWith(getHandle(), NObject.toHandle(format), pbCompatible));
		return pbCompatible.getValue();
	}

	/**
	 * Final, like the other accessors here, so subclasses cannot change how the subtype is read or
	 * stored.
	 */
	public final void setMediaSubtype(int nType) {
		NResult.check(NMediaFormatSetMediaSubtype(getHandle(), nType));
	}

	private static native int NMediaFormatGetMediaSubtype(HNObject hFormat, IntByReference pnType);

	private static native int NMediaFormatGetMediaType(HNObject hFormat, IntByReference pnType);

	private static native int NMediaFormatIsCompatibleWith(HNObject hFormat, HNObject hTestFormat, BooleanByReference pbCompatible);

	private static native int NMediaFormatSetMediaSubtype(HNObject hFormat, int nType);

	private static native int NMediaFormatTypeOf(HNObjectByReference phObject);

}
