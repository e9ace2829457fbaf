/*
 * Holds one entry of a roster: a slot with start and end dates on a day number, assigned to a
 * person or a group, with a job location, a task and a set of people groups. The location, task
 * and roster are each kept both as an object and as a separate id, and each pair is set
 * independently. Like Roster, it maps SyncEntity's primary key onto its own id field,
 * rosterItemId, which is also the only input to equals and hashCode.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.Set;

public class RosterItem extends SyncEntity {

	private UserGroup assignedGroup;

	private Person assignedUser;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date deletedDate;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date endDate;

	private PhysicalLocation jobLocation;

	/**
	 * Set independently of jobLocation. Nothing in this class keeps the id and the object in step,
	 * and the same holds for taskId with task and rosterId with roster.
	 */
	private Long jobLocationId;

	private Long rosterId;

	private Set<RosterItemPersonGroup> peopleGroups;

	private Long rosterItemId;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date startDate;

	private Task task;

	private Long taskId;

	private Roster roster;

	/**
	 * Defaults to 1. setDayNumber accepts null and stores it as given.
	 */
	private Integer dayNumber = 1;

	@Override
	public boolean equals(Object obj) {
		// Compares only rosterItemId, so two items with the same id are equal even when their
		// dates, assignments or task differ.
		if (obj instanceof RosterItem) {
			RosterItem compareRosterItem = (RosterItem) obj;
			return rosterItemId.equals(compareRosterItem.getRosterItemId());
		}
		return false;
	}

	public UserGroup getAssignedGroup() {
		return assignedGroup;
	}

	public Person getAssignedUser() {
		return assignedUser;
	}

	public Integer getDayNumber() {
		return dayNumber;
	}

	public Date getDeletedDate() {
		return deletedDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public PhysicalLocation getJobLocation() {
		return jobLocation;
	}

	public Long getJobLocationId() {
		return jobLocationId;
	}

	public Set<RosterItemPersonGroup> getPeopleGroups() {
		return peopleGroups;
	}

	@Override
	public Long getPrimaryKey() {
		// Returns rosterItemId, the same value as getRosterItemId, so code that works on
		// SyncEntity sees this item's own id.
		return rosterItemId;
	}

	public Roster getRoster() {
		return roster;
	}

	public Long getRosterId() {
		return rosterId;
	}

	public Long getRosterItemId() {
		return rosterItemId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Task getTask() {
		return task;
	}

	public Long getTaskId() {
		return taskId;
	}

	@Override
	public int hashCode() {
		// Hashes the same id that equals compares, so a hash-based Set of roster items holds at
		// most one item per id.
		return rosterItemId.hashCode();
	}

	public void setAssignedGroup(UserGroup assignedGroup) {
		this.assignedGroup = assignedGroup;
	}

	public void setAssignedUser(Person assignedUser) {
		this.assignedUser = assignedUser;
	}

	public void setDayNumber(Integer dayNumber) {
		this.dayNumber = dayNumber;
	}

	public void setDeletedDate(Date deletedDate) {
		this.deletedDate = deletedDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setJobLocation(PhysicalLocation jobLocation) {
		this.jobLocation = jobLocation;
	}

	public void setJobLocationId(Long jobLocationId) {
		this.jobLocationId = jobLocationId;
	}

	public void setPeopleGroups(Set<RosterItemPersonGroup> peopleGroups) {
		this.peopleGroups = peopleGroups;
	}

	@Override
	public void setPrimaryKey(Long primaryKey) {
		// Writes rosterItemId, so a key set through SyncEntity can be read back through
		// getRosterItemId.
		this.rosterItemId = primaryKey;
	}

	public void setRoster(Roster roster) {
		this.roster = roster;
	}

	public void setRosterId(Long rosterId) {
		this.rosterId = rosterId;
	}

	public void setRosterItemId(Long rosterItemId) {
		this.rosterItemId = rosterItemId;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

}
