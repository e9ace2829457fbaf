/*
 * Holds a roster: a named schedule with start, end and deleted dates, tied to a project, with a
 * creator name and a repeat pattern. It extends SyncEntity and maps that type's primary key onto
 * rosterId. As a result, getPrimaryKey and setPrimaryKey read and write the same field as
 * getRosterId and setRosterId. All three dates go through the custom Jackson date serializer pair.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class Roster extends SyncEntity {

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date deletedDate;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date endDate;

	private Project project;

	private String rosterCreator;

	private Long rosterId;

	private String rosterName;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date startDate;

	/**
	 * Defaults to WEEKLY with repetition 1, so a roster built without these settings carries those
	 * values rather than null. Both setters still accept null and store it.
	 */
	private RosterType rosterType = RosterType.WEEKLY;

	private Integer repetition = 1;

	public Date getDeletedDate() {
		return deletedDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	@Override
	public Long getPrimaryKey() {
		return rosterId;
	}

	public Project getProject() {
		return project;
	}

	public Integer getRepetition() {
		return repetition;
	}

	public String getRosterCreator() {
		return rosterCreator;
	}

	public Long getRosterId() {
		return rosterId;
	}

	public String getRosterName() {
		return rosterName;
	}

	public RosterType getRosterType() {
		return rosterType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setDeletedDate(Date deletedDate) {
		this.deletedDate = deletedDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public void setPrimaryKey(Long primaryKey) {
		// Writes rosterId, so a key set through SyncEntity can be read back through getRosterId,
		// and a key set through setRosterId can be read through getPrimaryKey.
		rosterId = primaryKey;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public void setRepetition(Integer repetition) {
		this.repetition = repetition;
	}

	public void setRosterCreator(String rosterCreator) {
		this.rosterCreator = rosterCreator;
	}

	public void setRosterId(Long rosterId) {
		this.rosterId = rosterId;
	}

	public void setRosterName(String rosterName) {
		this.rosterName = rosterName;
	}

	public void setRosterType(RosterType rosterType) {
		this.rosterType = rosterType;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
}
