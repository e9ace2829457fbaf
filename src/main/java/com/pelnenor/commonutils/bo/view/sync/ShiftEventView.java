/*
 * Holds the shift settings for an event as plain fields: shift start and span, work hours, whether
 * overtime is on, its start and span, and whether overtime is capped with its maximum. The Long
 * and Date fields may be null, while the two flags are false after the no-argument constructor.
 */
package com.pelnenor.commonutils.bo.view.sync;

import java.util.Date;

/**
 * The shift settings that apply to an event: start, span, work hours and the overtime limits.
 */
public class ShiftEventView {

	private boolean isLimitOT;

	private boolean isOtEnabled;

	private Long maxOT;

	private Long otSpanSeconds;

	private Date otStart;

	private Long shiftSpanSeconds;

	private Date shiftStart;

	private Long workHours;

	public ShiftEventView() {
	}

	/**
	 * Parameters follow shift-then-overtime order, not the field order above; the three Longs and
	 * two Dates sit near each other, so passing them in the wrong place still compiles.
	 */
	public ShiftEventView(Date shiftStart, Long shiftSpanSeconds, Long workHours, boolean isOtEnabled, Date otStart, Long otSpanSeconds, boolean isLimitOT, Long maxOT) {
		this.shiftStart = shiftStart;
		this.shiftSpanSeconds = shiftSpanSeconds;
		this.workHours = workHours;
		this.isOtEnabled = isOtEnabled;
		this.otStart = otStart;
		this.otSpanSeconds = otSpanSeconds;
		this.isLimitOT = isLimitOT;
		this.maxOT = maxOT;
	}

	/**
	 * Under JavaBeans naming, isOtEnabled and isLimitOT expose the properties otEnabled and
	 * limitOT. No setter exists for either flag, so only the eight-argument constructor sets them.
	 */
	public boolean isOtEnabled() {
		return isOtEnabled;
	}

	public boolean isLimitOT() {
		return isLimitOT;
	}

	public Long getMaxOT() {
		return maxOT;
	}

	public Long getOtSpanSeconds() {
		return otSpanSeconds;
	}

	public Date getOtStart() {
		return otStart;
	}

	public Long getShiftSpanSeconds() {
		return shiftSpanSeconds;
	}

	public Date getShiftStart() {
		return shiftStart;
	}

	public Long getWorkHours() {
		return workHours;
	}

	public void setMaxOT(Long maxOT) {
		this.maxOT = maxOT;
	}

	public void setOtSpanSeconds(Long otSpanSeconds) {
		this.otSpanSeconds = otSpanSeconds;
	}

	public void setOtStart(Date otStart) {
		this.otStart = otStart;
	}

	public void setShiftSpanSeconds(Long shiftSpanSeconds) {
		this.shiftSpanSeconds = shiftSpanSeconds;
	}

	public void setShiftStart(Date shiftStart) {
		this.shiftStart = shiftStart;
	}

	public void setWorkHours(Long workHours) {
		this.workHours = workHours;
	}
}
