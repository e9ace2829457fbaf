/*
 * Describes one pass in the sync payload: the pass itself, its id rows as PassIdDataView items,
 * its assignments as SyncPassAssignment items, a system id and a deletion time. Converting the id
 * views and the assignments into rows takes the local pass id as an argument, so that id must be
 * known before either list is converted.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.Pass;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.List;

/**
 * A pass as the server sends it, with its ids and assignments.
 */
public class SyncPassView {

	/**
	 * Set when the pass was removed on the server. It uses the same custom date conversion as the
	 * assignment dates.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date deletedAt;

	private Pass pass;

	private List<SyncPassAssignment> passAssignments;

	private List<PassIdDataView> passIdData;

	private String systemId;

	public Date getDeletedAt() {
		return deletedAt;
	}

	public Pass getPass() {
		return pass;
	}

	public List<SyncPassAssignment> getPassAssignments() {
		return passAssignments;
	}

	public List<PassIdDataView> getPassIdData() {
		return passIdData;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setDeletedAt(Date deletedAt) {
		this.deletedAt = deletedAt;
	}

	public void setPass(Pass pass) {
		this.pass = pass;
	}

	public void setPassAssignments(List<SyncPassAssignment> passAssignments) {
		this.passAssignments = passAssignments;
	}

	public void setPassIdData(List<PassIdDataView> passIdData) {
		this.passIdData = passIdData;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
