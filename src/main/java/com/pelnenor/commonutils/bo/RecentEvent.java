/*
 * A snapshot of one event row for the list. Every final field comes from the constructor argument
 * of the same name, in the order the signature lists them. operatorData is the only mutable field
 * and is attached later through its setter.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.util.OperatorData;

import java.util.Date;

/**
 * A recent event as the recent events list shows it: the event, its person (none for an unidentified
 * event) and what the operator needs to review it.
 */
public class RecentEvent {
	private final Long eventId;
	private final String firstName;
	private final String lastName;
	private final String employeeCode;
	/**
	 * Declared as Number rather than a fixed type, so any numeric value is accepted.
	 */
	private final Number eventTimeZone;
	private final byte[] thumbnail;
	private final Date eventTime;
	private final EventType eventType;
	/**
	 * Boxed Boolean, so blocked may be null, while the primitive attendant is always true or
	 * false.
	 */
	private final Boolean blocked;
	private final String rosterName;
	private final boolean attendant;
	/**
	 * Not final and not set by the constructor, so it is null until setOperatorData runs.
	 */
	private OperatorData operatorData;

	public RecentEvent(Long eventId, String firstName, String lastName, String employeeCode, Number eventTimeZone, byte[] thumbnail,
					   Date eventTime, EventType eventType, Boolean blocked, String rosterName, boolean attendant) {
		this.eventId = eventId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.employeeCode = employeeCode;
		this.eventTimeZone = eventTimeZone;
		this.thumbnail = thumbnail;
		this.eventTime = eventTime;
		this.eventType = eventType;
		this.blocked = blocked;
		this.rosterName = rosterName;
		this.attendant = attendant;
	}

	public Long getEventId() {
		return eventId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public EventType getEventType() {
		return eventType;
	}

	public OperatorData getOperatorData() {
		return operatorData;
	}

	public void setOperatorData(OperatorData operatorData) {
		this.operatorData = operatorData;
	}
}
