/*
 * Holds one licence outcome as a plain bean. The four-argument constructor sets every field except
 * id, which stays 0 until setId is called. The no-argument constructor leaves all fields unset for
 * code that fills them through the setters.
 */
package com.pelnenor.commonutils.bo;

/**
 * What happened to one licence of this device, with the hash of its file; kept until sent.
 */
public class LicenseStatus {

	private long id;

	private String licenseHash;

	private String message;

	private Status status;

	private SyncEntity.SyncStatus syncStatus;

	public enum Status {
		ACTIVATED, ACTIVATION_FAILED, DEACTIVATED, DEACTIVATION_FAILED
	}

	/**
	 * Leaves status, message, licenseHash and syncStatus null and id at 0.
	 */
	public LicenseStatus() {
	}

	public LicenseStatus(Status status, String message, String licenseHash, SyncEntity.SyncStatus syncStatus) {
		this.status = status;
		this.message = message;
		this.licenseHash = licenseHash;
		this.syncStatus = syncStatus;
	}

	public long getId() {
		return id;
	}

	public String getLicenseHash() {
		return licenseHash;
	}

	public String getMessage() {
		return message;
	}

	public Status getStatus() {
		return status;
	}

	public SyncEntity.SyncStatus getSyncStatus() {
		return syncStatus;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLicenseHash(String licenseHash) {
		this.licenseHash = licenseHash;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setSyncStatus(SyncEntity.SyncStatus syncStatus) {
		this.syncStatus = syncStatus;
	}
}
