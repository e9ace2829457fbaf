package com.pelnenor.commonutils.bo;

/**
 * What a CSV import or export file holds.
 */
public enum ImportDataType {
	AUTHENTICATION_DATA, EVENTLOGS, PERSON

}
