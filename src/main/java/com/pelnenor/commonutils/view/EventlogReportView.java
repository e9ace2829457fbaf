package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.Person;

import com.pelnenor.commonutils.bo.EventType;

import java.util.Date;

/**
 * A person with one of their events, for the event report.
 */
public class EventlogReportView extends Person {

	private Date eventTime;

	private Long eventTimeZone;

	private EventType eventType;

	private Date shiftStart;

	/**
	 * The event time in the time zone it was recorded in (eventTimeZone is in seconds).
	 */
	public Date getEventLocalTime() {
		return new Date(eventTime.getTime() + (eventTimeZone != null ? eventTimeZone : 0L) * 1000L);
	}

	public Date getEventTime() {
		return eventTime;
	}

	public Long getEventTimeZone() {
		return eventTimeZone;
	}

	public EventType getEventType() {
		return eventType;
	}

	public Date getShiftStart() {
		return shiftStart;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public void setEventTimeZone(Long eventTimeZone) {
		this.eventTimeZone = eventTimeZone;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public void setShiftStart(Date shiftStart) {
		this.shiftStart = shiftStart;
	}
}
