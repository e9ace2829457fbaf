/*
 * Holds one attendance event: event and client times, a time zone value, coordinates, address,
 * location source, origin, type, mask confidence, sensor data and two sets of compliance values.
 * The full constructor fills every field except the two compliance sets, which only their setters
 * assign and which stay null otherwise. Jackson reads and writes both dates through the custom
 * date classes.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.bo.Eventlog.ComplianceValueType;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;
import java.util.Set;

public class AttendanceEventData
{
	private String			address;
	private String			bypassComment;
	/**
	 * On a declaration of two variables, these annotations apply to both eventTime and
	 * clientEventTime.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date eventTime, clientEventTime;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int eventTimeZone;
	/**
	 * Primitive doubles default to 0.0, so unset coordinates cannot be told apart from latitude 0,
	 * longitude 0.
	 */
	private double			lat, lon;
	private EventOrigin	 					eventOrigin;
	private EventType						eventType;
	private LocationSource 					locationSource;
	/**
	 * Boxed, so a missing confidence stays null instead of 0.
	 */
	private Integer							faceMaskConfidence;
	private String			sensorData;
	/**
	 * Setters store the caller's set itself and getters return it, so changes made through either
	 * reference show up in this object.
	 */
	private Set<ComplianceValueType>	compliance, nonCompliance;
	
	/**
	 * The no-argument constructor leaves every object field null, for callers that fill it through
	 * setters.
	 */
	public AttendanceEventData() {
		super();
	}

	public String getAddress()
	{
		return address;
	}

	public String getBypassComment()
	{
		return bypassComment;
	}

	public Date getClientEventTime()
	{
		return clientEventTime;
	}

	public Set<ComplianceValueType> getCompliance()
	{
		return compliance;
	}

	public EventOrigin getEventOrigin()
	{
		return eventOrigin;
	}

	public Date getEventTime()
	{
		return eventTime;
	}

	public int getEventTimeZone()
	{
		return eventTimeZone;
	}

	public EventType getEventType()
	{
		return eventType;
	}

	public Integer getFaceMaskConfidence() { return faceMaskConfidence; }

	public double getLat()
	{
		return lat;
	}

	public LocationSource getLocationSource()
	{
		return locationSource;
	}

	public double getLon()
	{
		return lon;
	}

	public Set<ComplianceValueType> getNonCompliance()
	{
		return nonCompliance;
	}

	public String getSensorData()
	{
		return sensorData;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setBypassComment(String bypassComment)
	{
		this.bypassComment = bypassComment;
	}

	public void setClientEventTime(Date clientEventTime)
	{
		this.clientEventTime = clientEventTime;
	}

	public void setCompliance(Set<ComplianceValueType> compliance)
	{
		this.compliance = compliance;
	}

	public void setEventOrigin(EventOrigin eventOrigin)
	{
		this.eventOrigin = eventOrigin;
	}

	public void setEventTime(Date eventTime)
	{
		this.eventTime = eventTime;
	}

	public void setEventTimeZone(int eventTimeZone)
	{
		this.eventTimeZone = eventTimeZone;
	}

	public void setEventType(EventType eventType)
	{
		this.eventType = eventType;
	}

	public void setFaceMaskConfidence(Integer faceMaskConfidence)
	{
		this.faceMaskConfidence = faceMaskConfidence;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	public void setLocationSource(LocationSource locationSource)
	{
		this.locationSource = locationSource;
	}

	public void setLon(double lon)
	{
		this.lon = lon;
	}

	public void setNonCompliance(Set<ComplianceValueType> nonCompliance)
	{
		this.nonCompliance = nonCompliance;
	}

	public void setSensorData(String sensorData)
	{
		this.sensorData = sensorData;
	}

	/**
	 * Leaves compliance and nonCompliance null; call their setters afterwards when they are
	 * needed.
	 */
	public AttendanceEventData(Date eventTime, Date clientEventTime, int eventTimeZone, double lat, double lon,
							   String address, LocationSource locationSource, String bypassComment, EventType eventType,
							   Integer faceMaskConfidence, String sensorData, EventOrigin eventOrigin)
	{
		super();
		this.eventTime = eventTime;
		this.clientEventTime = clientEventTime;
		this.eventTimeZone = eventTimeZone;
		this.lat = lat;
		this.lon = lon;
		this.address = address;
		this.bypassComment = bypassComment;
		this.locationSource = locationSource;
		this.eventType = eventType;
		this.faceMaskConfidence = faceMaskConfidence;
		this.sensorData = sensorData;
		this.eventOrigin = eventOrigin;
	}
}
