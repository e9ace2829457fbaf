/*
 * Flat report row for one event that adds event details to the person fields it inherits from
 * PersonView. It is a plain bean filled through setters and read through getters, with no logic
 * linking the fields; callers set each value themselves.
 */
package com.pelnenor.commonutils.bo.view.report;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.pelnenor.commonutils.bo.EventOrigin;
import com.pelnenor.commonutils.bo.EventType;
import com.pelnenor.commonutils.bo.Eventlog;
import com.pelnenor.commonutils.bo.view.PersonView;

import java.util.Date;
import java.util.Set;

public class EventlogView extends PersonView {

	private String address;

	private String description;

	/**
	 * This date has no format annotation, so it, like eventModifiedAt, follows the ObjectMapper's
	 * default date handling rather than the pattern used for eventDate and eventTime.
	 */
	private Date eventCreatedAt;

	/**
	 * Written and read as text in the pattern shown, to whole seconds with no zone or
	 * milliseconds; Jackson applies its own configured time zone, not the timeZone field of this
	 * class.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date eventDate;

	private Long eventId;

	private Date eventModifiedAt;

	private EventOrigin eventOrigin;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private Date eventTime;

	private EventType eventType;

	private Eventlog.EventlogStatus eventlogStatus;

	/**
	 * Coordinates are nullable Double values, so a missing position stays null rather than 0.0.
	 */
	private Double latitude;

	private Double longitude;

	private Long nextEvent;

	/**
	 * Stored as handed to the setter, so later changes to that set show here.
	 */
	private Set<Eventlog.ComplianceValueType> nonCompliance;

	private Long previousEvent;

	/**
	 * Kept as a separate Long; nothing in this class applies it to the dates above.
	 */
	private Long timeZone;

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public Date getEventCreatedAt() {
		return eventCreatedAt;
	}

	public Date getEventDate() {
		return eventDate;
	}

	public Long getEventId() {
		return eventId;
	}

	public Date getEventModifiedAt() {
		return eventModifiedAt;
	}

	public EventOrigin getEventOrigin() {
		return eventOrigin;
	}

	public Date getEventTime() {
		return eventTime;
	}

	public EventType getEventType() {
		return eventType;
	}

	public Eventlog.EventlogStatus getEventlogStatus() {
		return eventlogStatus;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Long getNextEvent() {
		return nextEvent;
	}

	public Set<Eventlog.ComplianceValueType> getNonCompliance() {
		return nonCompliance;
	}

	public Long getPreviousEvent() {
		return previousEvent;
	}

	public Long getTimeZone() {
		return timeZone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEventCreatedAt(Date eventCreatedAt) {
		this.eventCreatedAt = eventCreatedAt;
	}

	public void setEventDate(Date eventDate) {
		this.eventDate = eventDate;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public void setEventModifiedAt(Date eventModifiedAt) {
		this.eventModifiedAt = eventModifiedAt;
	}

	public void setEventOrigin(EventOrigin eventOrigin) {
		this.eventOrigin = eventOrigin;
	}

	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public void setEventlogStatus(Eventlog.EventlogStatus eventlogStatus) {
		this.eventlogStatus = eventlogStatus;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setNextEvent(Long nextEvent) {
		this.nextEvent = nextEvent;
	}

	public void setNonCompliance(Set<Eventlog.ComplianceValueType> nonCompliance) {
		this.nonCompliance = nonCompliance;
	}

	public void setPreviousEvent(Long previousEvent) {
		this.previousEvent = previousEvent;
	}

	public void setTimeZone(Long timeZone) {
		this.timeZone = timeZone;
	}
}
