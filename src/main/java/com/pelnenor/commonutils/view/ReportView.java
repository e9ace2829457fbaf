/*
 * A mutable report row that adds period and check-in data to a Person. Fields start null until
 * set, and the Dates are shared by reference with callers.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.Person;

import java.util.Date;

/**
 * A person's worked hours in one period (a day, week or month) with the last check-in and
 * check-out in it.
 */
public class ReportView extends Person {

	private Date lastCheckin;

	private Date lastCheckout;

	private Date periodEnd;

	private Date periodStart;

	/**
	 * A Long, so a row without a value gives null.
	 */
	private Long workHours;

	/**
	 * Names the three period lengths. No field of this class stores one.
	 */
	public enum SummarizeType {
		DAILY, WEEKLY, MONTHLY
	}

	public Date getLastCheckin() {
		return lastCheckin;
	}

	public Date getLastCheckout() {
		return lastCheckout;
	}

	public Date getPeriodEnd() {
		return periodEnd;
	}

	public Date getPeriodStart() {
		return periodStart;
	}

	public Long getWorkHours() {
		return workHours;
	}

	public void setLastCheckin(Date lastCheckin) {
		this.lastCheckin = lastCheckin;
	}

	public void setLastCheckout(Date lastCheckout) {
		this.lastCheckout = lastCheckout;
	}

	public void setPeriodEnd(Date periodEnd) {
		this.periodEnd = periodEnd;
	}

	public void setPeriodStart(Date periodStart) {
		this.periodStart = periodStart;
	}

	public void setWorkHours(Long workHours) {
		this.workHours = workHours;
	}
}
