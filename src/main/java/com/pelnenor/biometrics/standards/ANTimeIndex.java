/*
 * Holds a start and an end time index as encoded long values and converts them to and from hours,
 * minutes, seconds and fraction through native functions bound in the static initializer. The
 * setters encode the parts natively and store the resulting long, while the getters decode a
 * stored long into the caller's IntByReference outputs. Each native status code goes through
 * NResult.check. The class registers itself with NTypeMap as a structure paired with
 * ANTimeIndexData.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANTimeIndexData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

/**
 * Time index interval. Start and end times are held as encoded long values; the setters encode and the getters decode
 * hours, minutes, seconds and fraction through the native library.
 */
public final class ANTimeIndex {

	/**
	 * These hold encoded values, not plain times, so writing them directly skips the native
	 * encoding that the setters apply.
	 */
	public long timeIndexStart;
	public long timeIndexEnd;

	static {
		Native.register(ANTimeIndex.class, NBiometrics.NATIVE_LIBRARY);
		// Lets the type map resolve the native type for this class and its ANTimeIndexData
		// counterpart.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ptr) {
				return ANTimeIndexTypeOf(ptr);
			}
		}, ANTimeIndex.class, ANTimeIndexData.class);
		Native.register(ANTimeIndex.class, NBiometrics.NATIVE_LIBRARY);
	}

	/**
	 * Both arguments are stored as they are, with no native encoding or validation.
	 */
	public ANTimeIndex(long startTime, long endTime) {
		timeIndexStart = startTime;
		timeIndexEnd = endTime;
	}

	/**
	 * Returns runtime type of this class.
	 *
	 * @return NType object representing runtime type of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(ANTimeIndexTypeOf(ptr));
		HNObject h = ptr.getValue();
		try {
			// Clearing h after wrapping means the finally block's unref gets null on success and
			// the live handle only if fromHandle throws.
			NType result = NObject.fromHandle(h, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			h = null;
			return result;
		} finally {
			NObject.unref(h);
		}
	}

	/**
	 * The four references act as output parameters that the native decode fills with the parts of
	 * the end value.
	 */
	public void getTimeIndexEnd(IntByReference hour, IntByReference minute, IntByReference second, IntByReference fraction) {
		NResult.check(ANTimeIndexDecodeTime(timeIndexEnd, hour, minute, second, fraction));
	}

	public void getTimeIndexStart(IntByReference hour, IntByReference minute, IntByReference second, IntByReference fraction) {
		NResult.check(ANTimeIndexDecodeTime(timeIndexStart, hour, minute, second, fraction));
	}

	public void setTimeIndexEnd(int hours, int minutes, int seconds, int fraction) {
		LongByReference ref = new LongByReference();
		NResult.check(ANTimeIndexCreateTime(hours, minutes, seconds, fraction, ref));
		// The field is assigned only after the status check, from the long the native encoder
		// wrote into ref.
		timeIndexEnd = (ref.getValue());
	}

	public void setTimeIndexStart(int hours, int minutes, int seconds, int fraction) {
		LongByReference ref = new LongByReference();
		NResult.check(ANTimeIndexCreateTime(hours, minutes, seconds, fraction, ref));
		timeIndexStart = (ref.getValue());
	}

	// ===========================================================
	// Native API
	// ===========================================================

	private static native int ANTimeIndexCreateTime(int hours, int minutes, int seconds, int fraction, LongByReference result);

	private static native int ANTimeIndexDecodeTime(long timeIndex, IntByReference hour, IntByReference minute, IntByReference second, IntByReference fraction);

	private static native int ANTimeIndexTypeOf(HNObjectByReference result);

}
