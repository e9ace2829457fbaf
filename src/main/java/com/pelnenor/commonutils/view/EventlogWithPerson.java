/*
 * A mutable row joining an event log entry with its person's name, employee code and thumbnail.
 * Every field uses an object type, so any of them may be null until it is set. Getters return the
 * stored references, which means the Date and byte array objects are shared with the caller and
 * changes to them show up here.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.EventType;

import java.util.Date;

/**
 * An event log row with the name, code and picture of its person, for the paged event list.
 */
public class EventlogWithPerson {

	private String address;

	private String description;

	private String employeeCode;

	/**
	 * Together with previousEventId and nextEventId, this holds event ids. The neighbour fields
	 * stay null when no id has been set.
	 */
	private Long eventId;

	private Date eventTime;

	private Long eventTimeZone;

	private EventType eventType;

	private String firstName;

	private String lastName;

	/**
	 * Latitude and longitude are held as text, so they must be parsed before any numeric use.
	 */
	private String latitude;

	private String longitude;

	/**
	 * modifiedAt is separate from eventTime, so changing one leaves the other unchanged.
	 */
	private Date modifiedAt;

	/**
	 * A null value means no next id was set. The field never holds an event object.
	 */
	private Long nextEventId;

	private Long personId;

	private Long previousEventId;

	private Date shiftStart;

	private Long taskId;

	/**
	 * The thumbnail's image bytes are held as-is.
	 */
	private byte[] thumbnail;

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public Long getEventId() {
		return eventId;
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

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public Date getModifiedAt() {
		return modifiedAt;
	}

	public Long getNextEventId() {
		return nextEventId;
	}

	public Long getPersonId() {
		return personId;
	}

	public Long getPreviousEventId() {
		return previousEventId;
	}

	public Date getShiftStart() {
		return shiftStart;
	}

	public Long getTaskId() {
		return taskId;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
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

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setModifiedAt(Date modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	public void setNextEventId(Long nextEventId) {
		this.nextEventId = nextEventId;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setPreviousEventId(Long previousEventId) {
		this.previousEventId = previousEventId;
	}

	public void setShiftStart(Date shiftStart) {
		this.shiftStart = shiftStart;
	}

	public void setTaskId(Long taskId) {
		this.taskId = taskId;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}
}
