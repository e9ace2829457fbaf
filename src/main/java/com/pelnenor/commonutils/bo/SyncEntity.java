package com.pelnenor.commonutils.bo;

/**
 * An entity that is synchronized with the server: systemId is the server's key, syncStatus tells
 * whether the local changes have been sent. Subclasses map the primary key to their own id field.
 */
public abstract class SyncEntity extends BaseTimestampEntity {

	private SyncStatus syncStatus = SyncStatus.PENDING;

	private String systemId;

	public enum SyncStatus {
		PENDING, SUCCESS
	}

	public abstract Long getPrimaryKey();

	public abstract void setPrimaryKey(Long primaryKey);

	public SyncStatus getSyncStatus() {
		return syncStatus;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSyncStatus(SyncStatus syncStatus) {
		this.syncStatus = syncStatus;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
