/*
 * Holds the two time windows of one task instance, check-in and check-out, each as a start and an
 * end Date with a plain getter and setter; nothing here checks that a start comes before its end.
 */
package com.pelnenor.commonutils.view;

import java.util.Date;

/**
 * The check-in and check-out windows of one instance of a task.
 */
public class TaskInstance {

	/**
	 * Every field stays null until its setter runs.
	 */
	private Date checkInEnd;

	private Date checkInStart;

	private Date checkOutEnd;

	private Date checkOutStart;

	public Date getCheckInEnd() {
		return checkInEnd;
	}

	public Date getCheckInStart() {
		return checkInStart;
	}

	public Date getCheckOutEnd() {
		return checkOutEnd;
	}

	public Date getCheckOutStart() {
		return checkOutStart;
	}

	public void setCheckInEnd(Date checkInEnd) {
		this.checkInEnd = checkInEnd;
	}

	public void setCheckInStart(Date checkInStart) {
		this.checkInStart = checkInStart;
	}

	public void setCheckOutEnd(Date checkOutEnd) {
		this.checkOutEnd = checkOutEnd;
	}

	public void setCheckOutStart(Date checkOutStart) {
		this.checkOutStart = checkOutStart;
	}
}
