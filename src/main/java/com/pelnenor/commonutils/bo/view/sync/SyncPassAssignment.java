/*
 * Receives one pass assignment from the sync payload and turns it into a local PassAssignment row.
 * Every Date field goes through CustomDateSerializer and CustomDateDeserializer, so those two
 * classes set the format of the dates on the wire. getPassAssignment copies the server fields and
 * adds the local pass and person ids the caller supplies.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.pelnenor.commonutils.bo.view.PersonView;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.PassAssignment;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

/**
 * A pass assignment as the server sends it; deletedAt is set when it was removed.
 */
public class SyncPassAssignment {

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date createdAt;

	/**
	 * A non-null value marks the assignment as removed on the server. getPassAssignment does not
	 * copy it, so a caller that needs the deletion must read it here.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date deletedAt;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date modifiedAt;

	/**
	 * The assigned person as the server sends it. It is not carried into the local row, which gets
	 * its person from the personId argument.
	 */
	private PersonView personView;

	private String systemId;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date validFrom;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date validTo;

	/**
	 * This assignment as a row of the local database, for the local pass and person.
	 */
	public PassAssignment getPassAssignment(long passId, Long personId) {
		// passId is a primitive and always set, while personId is a Long and may be null, leaving
		// the row without a local person. Neither deletedAt nor personView reaches the new row,
		// and the Date objects are handed over as they are rather than copied.
		PassAssignment passAssignment = new PassAssignment();
		passAssignment.setSystemId(systemId);
		passAssignment.setAssignedPassId(passId);
		passAssignment.setAssignedPersonId(personId);
		passAssignment.setValidFrom(validFrom);
		passAssignment.setValidTo(validTo);
		passAssignment.setCreatedAt(createdAt);
		passAssignment.setModifiedAt(modifiedAt);
		return passAssignment;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public Date getDeletedAt() {
		return deletedAt;
	}

	public Date getModifiedAt() {
		return modifiedAt;
	}

	public PersonView getPersonView() {
		return personView;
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

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setDeletedAt(Date deletedAt) {
		this.deletedAt = deletedAt;
	}

	public void setModifiedAt(Date modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	public void setPersonView(PersonView personView) {
		this.personView = personView;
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
