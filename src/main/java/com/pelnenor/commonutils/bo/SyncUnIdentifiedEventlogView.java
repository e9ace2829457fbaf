/*
 * Carries one unidentified event to the server: its attendance event data, its error type, a
 * person's system id and a list of id data entries of type SyncUnIdentifiedIdDataView. Each
 * accessor stores or returns the reference it is given, with no checks, so every field stays null
 * until it is set.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

/**
 * An unidentified event as it is sent to the server.
 */
public class SyncUnIdentifiedEventlogView {

	private AttendanceEventData attendanceEventData;

	private ErrorEventType errorEventType;
	private String personSytemId;
	/**
	 * The caller's list itself is kept, so entries the caller adds to it after the setter call
	 * also show up here.
	 */
	private List<SyncUnIdentifiedIdDataView> unIdentifiedIdData;

	public AttendanceEventData getAttendanceEventData() {
		return attendanceEventData;
	}

	public ErrorEventType getErrorEventType() {
		return errorEventType;
	}

	public void setAttendanceEventData(AttendanceEventData attendanceEventData) {
		this.attendanceEventData = attendanceEventData;
	}

	public void setErrorEventType(ErrorEventType errorEventType) {
		this.errorEventType = errorEventType;
	}

	public String getPersonSytemId() {
		return personSytemId;
	}

	public void setPersonSytemId(String personSytemId) {
		this.personSytemId = personSytemId;
	}

	public List<SyncUnIdentifiedIdDataView> getUnIdentifiedIdData() {
		return unIdentifiedIdData;
	}

	public void setUnIdentifiedIdData(List<SyncUnIdentifiedIdDataView> unIdentifiedIdData) {
		this.unIdentifiedIdData = unIdentifiedIdData;
	}
}
