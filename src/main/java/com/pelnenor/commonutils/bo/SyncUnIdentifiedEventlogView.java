package com.pelnenor.commonutils.bo;

/**
 * An unidentified event as it is sent to the server.
 */
public class SyncUnIdentifiedEventlogView {

	private AttendanceEventData attendanceEventData;

	private ErrorEventType errorEventType;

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
}
