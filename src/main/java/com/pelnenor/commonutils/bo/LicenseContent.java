/*
 * Carries a license payload: the license file bytes, an optional client-activated license, its
 * current status, the licensed component names, and its issue and expiry dates. It is filled only
 * through its constructors and read only through getters, since it has no setters. The two dates
 * go through the custom Jackson date serializer pair.
 */
package com.pelnenor.commonutils.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.pelnenor.commonutils.util.CustomDateDeserializer;
import com.pelnenor.commonutils.util.CustomDateSerializer;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LicenseContent {

	private byte[] clientActivatedLicense;

	/**
	 * Declared as a Collection, but both constructors take a List, so the getter returns whatever
	 * list the caller passed.
	 */
	private Collection<String> components;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date expiredAt;

	private byte[] file;

	private LicenseStatus.Status currentStatus;

	@JsonDeserialize(using = CustomDateDeserializer.class)
	@JsonSerialize(using = CustomDateSerializer.class)
	private Date issuedAt;

	public LicenseContent() {
	}

	/**
	 * Stores the arrays and the list by reference without copying them, so later changes the
	 * caller makes to them show through the getters.
	 */
	public LicenseContent(byte[] file, byte[] clientActivatedLicense, LicenseStatus.Status currentStatus,
			List<String> components, Date issuedAt, Date expiredAt) {
		this.file = file;
		this.clientActivatedLicense = clientActivatedLicense;
		this.currentStatus = currentStatus;
		this.components = components;
		this.issuedAt = issuedAt;
		this.expiredAt = expiredAt;
	}

	/**
	 * Same as the full constructor except that clientActivatedLicense stays null, so
	 * getClientActivatedLicense returns null for content built this way.
	 */
	public LicenseContent(byte[] file, LicenseStatus.Status currentStatus, List<String> components, Date issuedAt,
			Date expiredAt) {
		this.file = file;
		this.currentStatus = currentStatus;
		this.components = components;
		this.issuedAt = issuedAt;
		this.expiredAt = expiredAt;
	}

	public byte[] getClientActivatedLicense() {
		return clientActivatedLicense;
	}

	public Collection<String> getComponents() {
		return components;
	}

	public LicenseStatus.Status getCurrentStatus() {
		return currentStatus;
	}

	public Date getExpiredAt() {
		return expiredAt;
	}

	public byte[] getFile() {
		return file;
	}

	public Date getIssuedAt() {
		return issuedAt;
	}
}
