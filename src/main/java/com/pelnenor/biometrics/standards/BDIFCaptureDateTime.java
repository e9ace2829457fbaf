/*
 * Capture timestamp split into calendar fields and formatted as text by native code. The first
 * static block binds the natives to the biometrics library and registers the class with NTypeMap
 * next to BDIFCaptureDateTimeData. toString(separator) copies this object into a new
 * BDIFCaptureDateTimeData, passes it with the separator to the native formatter and converts the
 * returned native string into a Java String. nativeTypeOf reports the native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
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
import com.sun.jna.Native;

public final class BDIFCaptureDateTime {

	private static native int BdifCaptureDateTimeTypeOf(HNObjectByReference ppType);

	static int queryNativeType(HNObjectByReference ppType) {
		return BdifCaptureDateTimeTypeOf(ppType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		NResult.check(BdifCaptureDateTimeTypeOf(ppType));
		HNObject hType = ppType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The handle now belongs to the returned object; release it only on failure.
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Java short is signed, so the year holds values up to 32767.
	 */
	public short year;

	/**
	 * The byte fields are signed and hold -128 to 127, enough for 12 months, 31 days, 23 hours and
	 * 59 minutes or seconds; millisecond is a short, so 999 fits.
	 */
	public byte month;

	public byte day;

	public byte hour;

	public byte minute;

	public byte second;

	public short millisecond;

	static {
		Native.register(BDIFCaptureDateTime.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppType) {
				return BDIFCaptureDateTime.queryNativeType(ppType);
			}
		}, BDIFCaptureDateTime.class, BDIFCaptureDateTimeData.class);
	}

	/**
	 * The values are stored without any range checks.
	 */
	public BDIFCaptureDateTime(short year, byte month, byte day, byte hour, byte minute, byte second, short millisecond) {
		super();
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisecond = millisecond;
	}

	static {
		Native.register(BDIFCaptureDateTime.class, NBiometrics.NATIVE_LIBRARY);
	}

	private native static int BdifCaptureDateTimeToStringN(BDIFCaptureDateTimeData data, HNString str, HNStringByReference pStr);

	public final String toString(String separator) {
		// Try-with-resources closes both the separator wrapper and the data structure after the
		// call, whether it returns or throws.
		try (NStringWrapper nstrSeparator = new NStringWrapper(separator);
				BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData()) {
			// The structure must be filled from this object before the native call reads it.
			data.setObject(this);
			HNStringByReference pStr = new HNStringByReference();
			NResult.check(BdifCaptureDateTimeToStringN(data, nstrSeparator.getHandle(), pStr));
			HNString hStr = pStr.getValue();
			try {
				// The finally block frees the native string even if converting it to a Java String
				// throws.
				return NTypes.toString(hStr);
			} finally {
				NTypes.free(hStr);
			}
		}
	}

	@Override
	public String toString() {
		// Delegates with a null separator.
		return toString(null);
	}

}
