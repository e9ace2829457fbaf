package com.pelnenor.commonutils.bo;

import java.util.Date;

/**
 * One date of the calendar table that the reports join against.
 */
public class CloudDateTable {

	private Date cloudDate;

	private Long cloudDateId;

	public Date getCloudDate() {
		return cloudDate;
	}

	public Long getCloudDateId() {
		return cloudDateId;
	}

	public void setCloudDate(Date cloudDate) {
		this.cloudDate = cloudDate;
	}

	public void setCloudDateId(Long cloudDateId) {
		this.cloudDateId = cloudDateId;
	}
}
