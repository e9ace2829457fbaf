/*
 * Describes a server to its clients: its database id, version and operating system, the minimum
 * client version it accepts, its current time, a resync time, a service type, a user count and a
 * contactless biometric setting. It is a plain bean, filled through setters and read through
 * getters. Only resyncTime goes through the custom Jackson date serializer pair. serverTime has no
 * such annotation, so it is written in the mapper's default Date format.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Date;

/**
 * A class for the identification of the server
 */
public class ServiceInfo {

	/**
	 * An int rather than a boolean. The class gives its values no meaning, and an unset instance
	 * reports 0.
	 */
	private int contactlessBiometric;

	/**
	 * Server database ID
	 */
	private String databaseID;

	/**
	 * The minimum client version required to connect to the server
	 */
	private String minClientVersion;

	/**
	 * This is the only date in the class with the custom serializer pair. serverTime, declared
	 * below, is not annotated, so the two dates can appear in different JSON formats.
	 */
	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date resyncTime;

	/**
	 * Server operating system
	 */
	private String serverOS;

	/**
	 * Server time
	 */
	private Date serverTime;

	/**
	 * Server version
	 */
	private String serverVersion;

	/**
	 * Type of service
	 */
	private ServiceType serviceType;

	/**
	 * Number of users in the database
	 */
	private long userCount;

	/**
	 * Leaves every field at its Java default: null for the strings, dates and service type, and 0
	 * for the biometric setting and the user count.
	 */
	public ServiceInfo() {
	}

	public int getContactlessBiometric() {
		return contactlessBiometric;
	}

	public String getDatabaseID() {
		return databaseID;
	}

	public String getMinClientVersion() {
		return minClientVersion;
	}

	public Date getResyncTime() {
		return resyncTime;
	}

	public String getServerOS() {
		return serverOS;
	}

	public Date getServerTime() {
		return serverTime;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	/**
	 * The count is a long, so values above Integer.MAX_VALUE fit. It is 0 until setUserCount is
	 * called.
	 */
	public long getUserCount() {
		return userCount;
	}

	public void setContactlessBiometric(int contactlessBiometric) {
		this.contactlessBiometric = contactlessBiometric;
	}

	public void setDatabaseID(String databaseID) {
		this.databaseID = databaseID;
	}

	public void setMinClientVersion(String minClientVersion) {
		this.minClientVersion = minClientVersion;
	}

	public void setResyncTime(Date resyncTime) {
		this.resyncTime = resyncTime;
	}

	public void setServerOS(String serverOS) {
		this.serverOS = serverOS;
	}

	public void setServerTime(Date serverTime) {
		this.serverTime = serverTime;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public void setUserCount(long userCount) {
		this.userCount = userCount;
	}

	/**
	 * The constants use mixed case, unlike the other enums in this package. Jackson's default enum
	 * handling therefore writes and reads them as Cloud, Onpremises and Standalone exactly as
	 * spelled here.
	 */
	public enum ServiceType {
		Cloud,
		Onpremises,
		Standalone
	}

}
