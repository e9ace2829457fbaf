/*
 * Mutable bean carrying one person's details together with the type, time and zone value of their
 * latest event. Every field is set and read on its own, with no checks or derived values. Object
 * fields stay null until a setter runs, and blocked starts false.
 */
package com.pelnenor.commonutils.bo;

import java.util.Date;

/**
 * A person with the last event they recorded, as the active persons list shows them.
 */
public class ActivePerson {

	private String address1;

	private String address2;

	/**
	 * Primitive, so a person whose blocked state was never set reads as not blocked rather than
	 * null.
	 */
	private boolean blocked;

	private String city;

	private String country;

	private String email;

	private String employeeCode;

	private String firstName;

	/**
	 * A Date holds only an instant, so the zone of the event travels separately in
	 * lastEventTimezone.
	 */
	private Date lastEventTime;

	private Long lastEventTimezone;

	/**
	 * Null until set; it uses the shared EventType, whose constants each carry one bit (CHECKIN 1,
	 * CHECKOUT 2, ACCESS 4).
	 */
	private EventType lastEventType;

	private String lastName;

	/**
	 * Boxed Long, so an unset id reads as null rather than 0, and comparing two ids needs equals
	 * rather than ==.
	 */
	private Long personId;

	private String stateProvinceRegion;

	private String zipOrPostalCode;

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getEmail() {
		return email;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public String getFirstName() {
		return firstName;
	}

	public Date getLastEventTime() {
		return lastEventTime;
	}

	public Long getLastEventTimezone() {
		return lastEventTimezone;
	}

	public EventType getLastEventType() {
		return lastEventType;
	}

	public String getLastName() {
		return lastName;
	}

	public Long getPersonId() {
		return personId;
	}

	public String getStateProvinceRegion() {
		return stateProvinceRegion;
	}

	public String getZipOrPostalCode() {
		return zipOrPostalCode;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastEventTime(Date lastEventTime) {
		this.lastEventTime = lastEventTime;
	}

	public void setLastEventTimezone(Long lastEventTimezone) {
		this.lastEventTimezone = lastEventTimezone;
	}

	public void setLastEventType(EventType lastEventType) {
		this.lastEventType = lastEventType;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	public void setStateProvinceRegion(String stateProvinceRegion) {
		this.stateProvinceRegion = stateProvinceRegion;
	}

	public void setZipOrPostalCode(String zipOrPostalCode) {
		this.zipOrPostalCode = zipOrPostalCode;
	}
}
