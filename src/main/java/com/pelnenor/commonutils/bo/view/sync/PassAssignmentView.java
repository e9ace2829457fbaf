/*
 * Carries a pass and the period in which it is valid for a person. Jackson writes and reads both
 * dates through CustomDateSerializer and CustomDateDeserializer rather than its default date
 * handling. The no-argument constructor lets Jackson create the object before it fills the fields.
 */
package com.pelnenor.commonutils.bo.view.sync;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

/**
 * A pass and the period it is valid in for a person.
 */
public class PassAssignmentView {

	private PassView pass;

	/**
	 * Placing the annotations on the field applies the custom date handling to the whole validFrom
	 * property in both directions.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date validFrom;

	/**
	 * Handled like validFrom. Nothing here checks that validTo comes after validFrom, or that
	 * either date is set.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date validTo;

	public PassAssignmentView() {
	}

	public PassAssignmentView(PassView pass, Date validFrom, Date validTo) {
		this.pass = pass;
		this.validFrom = validFrom;
		this.validTo = validTo;
	}

	public PassView getPass() {
		return pass;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setPass(PassView pass) {
		this.pass = pass;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidTo(Date validTo) {
		this.validTo = validTo;
	}
}
