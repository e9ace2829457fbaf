/*
 * Packs a BDIFCaptureDateTime into 10 bytes: the year as a short at 0, month through second as
 * single bytes at 2 to 6, and milliseconds as a short at 8, with byte 7 never written.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.standards.BDIFCaptureDateTime;
import com.pelnenor.jna.NStructure;

public final class BDIFCaptureDateTimeData extends NStructure<BDIFCaptureDateTime> {

	/**
	 * Returns null for a null value; otherwise it returns a new structure already filled through
	 * setObject.
	 */
	public static BDIFCaptureDateTimeData fromValueOrNull(BDIFCaptureDateTime value) {
		if (value == null) {
			return null;
		}
		BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData();
		data.setObject(value);
		return data;
	}

	public BDIFCaptureDateTimeData() {
		super(10);
	}

	@Override
	protected BDIFCaptureDateTime doGetObject() {
		return new BDIFCaptureDateTime(getShort(0), getByte(2), getByte(3), getByte(4), getByte(5), getByte(6), getShort(8));
	}

	@Override
	protected void doSetObject(BDIFCaptureDateTime value) {
		// Every field is checked before the first write, so a rejected value leaves the memory
		// untouched.
		if (value.year < -1) {
			throw new IllegalArgumentException("year is less than zero");
		}
		if (value.month < -1) {
			throw new IllegalArgumentException("month is less than zero");
		}
		if (value.day < -1) {
			throw new IllegalArgumentException("day is less than zero");
		}
		if (value.hour < -1) {
			throw new IllegalArgumentException("hour is less than zero");
		}
		if (value.minute < -1) {
			throw new IllegalArgumentException("minute is less than zero");
		}
		if (value.second < -1) {
			throw new IllegalArgumentException("second is less than zero");
		}
		if (value.millisecond < -1) {
			throw new IllegalArgumentException("millisecond is less than zero");
		}
		setShort(0, value.year);
		setByte(2, value.month);
		setByte(3, value.day);
		setByte(4, value.hour);
		setByte(5, value.minute);
		setByte(6, value.second);
		setShort(8, value.millisecond);
	}
}
