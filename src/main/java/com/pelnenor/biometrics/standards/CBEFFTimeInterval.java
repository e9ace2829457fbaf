/*
 * Holds a pair of dates as native-format long values and ties the class, together with its JNA
 * structure class CBEFFTimeIntervalData, to a native type. The constructor and both setters
 * convert a Date with NTypes.toNativeDate, and each getter converts back with NTypes.toDate. Every
 * one of these calls passes false as the second argument, so writes and reads use the same
 * conversion.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.CBEFFTimeIntervalData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Date;

public final class CBEFFTimeInterval {

	static {
		Native.register(CBEFFTimeInterval.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return queryNativeType(pType);
			}

		}, CBEFFTimeInterval.class, CBEFFTimeIntervalData.class);
	}

	static int queryNativeType(HNObjectByReference pType) {
		return CbeffTimeIntervalTypeOf(pType);
	}

	private static native int CbeffTimeIntervalTypeOf(HNObjectByReference pType);

	/**
	 * The zero initial values never show: the only constructor overwrites both fields.
	 */
	private long from = 0;
	private long to = 0;

	/**
	 * Each Date is converted at once, so the object keeps the converted longs rather than the Date
	 * instances passed in.
	 */
	public CBEFFTimeInterval(Date from, Date to) {
		this.from = NTypes.toNativeDate(from, false);
		this.to = NTypes.toNativeDate(to, false);
	}

	public static NType nativeTypeOf() {
	  HNObjectByReference pType = new HNObjectByReference();
	  NResult.check(CbeffTimeIntervalTypeOf(pType));
	  HNObject hType = pType.getValue();
	  NType type;
	  try {
	    // If wrapping throws, the handle is released before rethrowing, so the native reference is
	    // not kept.
	    type = NObject.fromHandle(hType, true, true, NType.class);
	  } catch (Throwable e) {
	    NObject.unref(hType);
	    throw e;
	  }
	  NObject.unref(null);
	  return type;
	}

	public Date getFrom() {
		return NTypes.toDate(from, false);
	}

	public Date getTo() {
		return NTypes.toDate(to, false);
	}

	public void setFrom(Date from) {
		this.from = NTypes.toNativeDate(from, false);
	}

	public void setTo(Date to) {
		this.to = NTypes.toNativeDate(to, false);
	}

}
