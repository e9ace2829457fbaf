/*
 * Gathers the inputs for recording one event as a mutable bean. Identity comes either from the
 * captured id data list or from an employee code, along with the event type, origin, error type,
 * position, time and extra strings. There is no constructor beyond the default, so unset
 * references stay null and the numeric fields stay 0.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

/**
 * An event to register: who (by the captured id data or employee code), what, where and when.
 */
public class RegisterEventData {

	private String address;

	private String bypass;

	private String employeeCode;

	private ErrorEventType errorEventType;

	private EventOrigin eventOrigin;

	private EventType eventType;

	/**
	 * Primitive doubles, so an unset position reads as 0.0, 0.0 and cannot be told apart from a
	 * real point at those coordinates.
	 */
	private double lat;

	private double lon;

	/**
	 * An array, not a list, held by reference, so edits made through the getter change this
	 * object.
	 */
	private MatchingDetail[] matchingDetails;

	private List<EventIdData> registerEventIdData;

	private String sensorData;

	/**
	 * Kept as a String, so its format is whatever the caller writes; timezone is a separate int.
	 */
	private String time;

	private int timezone;

	public String getAddress() {
		return address;
	}

	public String getBypass() {
		return bypass;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public ErrorEventType getErrorEventType() {
		return errorEventType;
	}

	public EventOrigin getEventOrigin() {
		return eventOrigin;
	}

	public EventType getEventType() {
		return eventType;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public MatchingDetail[] getMatchingDetails() {
		return matchingDetails;
	}

	public List<EventIdData> getRegisterEventIdData() {
		return registerEventIdData;
	}

	public String getSensorData() {
		return sensorData;
	}

	public String getTime() {
		return time;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBypass(String bypass) {
		this.bypass = bypass;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public void setErrorEventType(ErrorEventType errorEventType) {
		this.errorEventType = errorEventType;
	}

	public void setEventOrigin(EventOrigin eventOrigin) {
		this.eventOrigin = eventOrigin;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setMatchingDetails(MatchingDetail[] matchingDetails) {
		this.matchingDetails = matchingDetails;
	}

	public void setRegisterEventIdData(List<EventIdData> registerEventIdData) {
		this.registerEventIdData = registerEventIdData;
	}

	public void setSensorData(String sensorData) {
		this.sensorData = sensorData;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}
}
