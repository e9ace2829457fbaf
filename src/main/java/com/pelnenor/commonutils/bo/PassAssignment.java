/*
 * Links a pass to a person for a validity window. It keeps both the linked objects and their ids,
 * an external system id, and the created and modified timestamps it inherits. One constructor
 * takes raw ids and dates and stamps both timestamps with the current time. The other takes a
 * SyncPassAssignment and copies its system id, window and timestamps. getPassAssignmentView turns
 * the assignment into a sync view: it asks the given Pass for its PassView and pairs that view
 * with this assignment's window.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.view.sync.PassAssignmentView;
import com.pelnenor.commonutils.bo.view.sync.PassView;
import com.pelnenor.commonutils.bo.view.sync.SyncPassAssignment;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.List;

public class PassAssignment extends BaseTimestampEntity {

	private Pass assignedPass;

	private Long assignedPassId;

	private Person assignedPerson;

	private Long assignedPersonId;

	private String systemId;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date validFrom;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date validTo;

	/**
	 * The assignment's own key. Neither constructor sets it, so it stays null until
	 * setPassAssignmentId is called.
	 */
	private Long passAssignmentId;

	public PassAssignment() {
	}

	public PassAssignment(Long assignedPassId, Long assignedPersonId, Date validFrom, Date validTo) {
		super();
		this.assignedPassId = assignedPassId;
		this.assignedPersonId = assignedPersonId;
		this.validFrom = validFrom;
		this.validTo = validTo;
		// Each timestamp gets its own new Date() call, so created and modified can differ by a few
		// milliseconds.
		setCreatedAt(new Date());
		setModifiedAt(new Date());
	}

	public PassAssignment(Long assignedPassId, Long assignedPersonId, SyncPassAssignment assignment) {
		super();
		this.assignedPassId = assignedPassId;
		this.assignedPersonId = assignedPersonId;
		// Only the two ids come from the caller. The system id, the window and both timestamps
		// come from the sync record, so the copy keeps the source's times rather than the local
		// clock.
		this.systemId = assignment.getSystemId();
		this.validFrom = assignment.getValidFrom();
		this.validTo = assignment.getValidTo();
		this.setCreatedAt(assignment.getCreatedAt());
		this.setModifiedAt(assignment.getModifiedAt());
	}

	public Pass getAssignedPass() {
		return assignedPass;
	}

	public Long getAssignedPassId() {
		return assignedPassId;
	}

	public Person getAssignedPerson() {
		return assignedPerson;
	}

	public Long getAssignedPersonId() {
		return assignedPersonId;
	}

	public Long getPassAssignmentId() {
		return passAssignmentId;
	}

	/**
	 * Takes the pass as an argument instead of reading the assignedPass field, so it works when
	 * only assignedPassId is set. passIdData is passed unchanged to Pass.getPassView.
	 */
	public PassAssignmentView getPassAssignmentView(Pass pass, List<PassIdData> passIdData) {
		PassView passView = pass.getPassView(passIdData);
		return new PassAssignmentView(passView, validFrom, validTo);
	}

	public String getSystemId() {
		return systemId;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setAssignedPass(Pass assignedPass) {
		this.assignedPass = assignedPass;
	}

	public void setAssignedPassId(Long assignedPassId) {
		this.assignedPassId = assignedPassId;
	}

	public void setAssignedPerson(Person assignedPerson) {
		this.assignedPerson = assignedPerson;
	}

	public void setAssignedPersonId(Long assignedPersonId) {
		this.assignedPersonId = assignedPersonId;
	}

	public void setPassAssignmentId(Long passAssignmentId) {
		this.passAssignmentId = passAssignmentId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}

}
