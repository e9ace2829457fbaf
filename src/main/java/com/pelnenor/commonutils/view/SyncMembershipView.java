/*
 * Carries one group membership between JSON and Java objects. Jackson fills the person system id,
 * group code and end date through the setters and reads them back through the getters, and a field
 * missing from the JSON stays null.
 */
package com.pelnenor.commonutils.view;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

/**
 * A user group membership as the server sends it.
 */
public class SyncMembershipView {

	/**
	 * The end date goes through the project's own date converters rather than Jackson's default
	 * Date format.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date endDate;

	private String groupCode;

	private String personSystemId;

	public Date getEndDate() {
		return endDate;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public String getPersonSystemId() {
		return personSystemId;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public void setPersonSystemId(String personSystemId) {
		this.personSystemId = personSystemId;
	}
}
