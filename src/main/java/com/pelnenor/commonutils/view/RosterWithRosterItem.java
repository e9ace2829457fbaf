/*
 * A mutable flat row combining a roster item's day, repetition and task with its roster's id, type
 * and start date and its assignment. Every field is an object type and starts null, so readers
 * must handle missing values.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.RosterType;

import java.util.Date;

/**
 * A roster item with the roster it belongs to and who it is assigned to.
 */
public class RosterWithRosterItem {

	/**
	 * Holds an assigned group id, kept beside the user id. The two are independent fields, and
	 * either may be null.
	 */
	private Long assignedGroupId;

	private Long assignedUserId;

	/**
	 * A day number stored as an Integer, so it may be null.
	 */
	private Integer dayNumber;

	private Long jobLocationId;

	private Integer repetition;

	private Long rosterId;

	private RosterType rosterType;

	/**
	 * A start date shared by reference through its getter and setter.
	 */
	private Date startDate;

	private Long taskId;

	public Long getAssignedGroupId() {
		return assignedGroupId;
	}

	public Long getAssignedUserId() {
		return assignedUserId;
	}

	public Integer getDayNumber() {
		return dayNumber;
	}

	public Long getJobLocationId() {
		return jobLocationId;
	}

	public Integer getRepetition() {
		return repetition;
	}

	public Long getRosterId() {
		return rosterId;
	}

	public RosterType getRosterType() {
		return rosterType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Long getTaskId() {
		return taskId;
	}

	public void setAssignedGroupId(Long assignedGroupId) {
		this.assignedGroupId = assignedGroupId;
	}

	public void setAssignedUserId(Long assignedUserId) {
		this.assignedUserId = assignedUserId;
	}

	public void setDayNumber(Integer dayNumber) {
		this.dayNumber = dayNumber;
	}

	public void setJobLocationId(Long jobLocationId) {
		this.jobLocationId = jobLocationId;
	}

	public void setRepetition(Integer repetition) {
		this.repetition = repetition;
	}

	public void setRosterId(Long rosterId) {
		this.rosterId = rosterId;
	}

	public void setRosterType(RosterType rosterType) {
		this.rosterType = rosterType;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}
}
