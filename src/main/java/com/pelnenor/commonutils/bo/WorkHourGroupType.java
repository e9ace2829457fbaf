package com.pelnenor.commonutils.bo;

/**
 * How the work hour report of the server groups its rows.
 */
public enum WorkHourGroupType {
	DAILY, WEEKLY, MONTHLY

}
