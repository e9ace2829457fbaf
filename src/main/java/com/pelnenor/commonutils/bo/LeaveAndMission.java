/*
 * Holds one leave or mission record for a person as a plain bean: a start and end date, an
 * approval status, a leave policy, and the person both as an object and as an id. Both dates use
 * the custom Jackson serializer and deserializer pair, so they share one JSON date format. A
 * boolean flag, false by default, marks the record as deleted while it keeps all its other fields.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

public class LeaveAndMission {

	/**
	 * Starts as NONE, so a new record reads as neither approved nor rejected. Unlike the leave
	 * policy, a null passed to setApprovalStatus is stored and returned as null.
	 */
	private ApprovalStatus approvalStatus = ApprovalStatus.NONE;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date endDate;

	private Long leaveId;

	private LeavePolicy leavePolicy = LeavePolicy.NONE;

	private Person person;

	private Long personId;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date startDate;

	private boolean isDeleted = false;

	/**
	 * Getters & Setters
	 */

	public ApprovalStatus getApprovalStatus() {
		return approvalStatus;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Long getLeaveId() {
		return leaveId;
	}

	public LeavePolicy getLeavePolicy() {
		// A null policy, for example after setLeavePolicy(null), is replaced with NONE and written
		// back to the field. This getter therefore never returns null, even though the setter
		// accepts null.
		if (leavePolicy == null) {
			leavePolicy = LeavePolicy.NONE;
		}
		return leavePolicy;
	}

	public Person getPerson() {
		return person;
	}

	public Long getPersonId() {
		return personId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setApprovalStatus(ApprovalStatus approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setLeaveId(Long leaveId) {
		this.leaveId = leaveId;
	}

	public void setLeavePolicy(LeavePolicy leavePolicy) {
		this.leavePolicy = leavePolicy;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public enum ApprovalStatus {
		APPROVED,
		NONE,
		REJECTED
	}

	public enum LeavePolicy {

		/**
		 * None
		 */
		NONE,

		/**
		 * Restricted
		 */
		RESTRICTED
	}

}
