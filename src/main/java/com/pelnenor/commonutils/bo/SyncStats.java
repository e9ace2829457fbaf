/*
 * Holds two counters for the offline synchronization, users synced so far and users in total, read
 * and set through plain accessors with no checks.
 */
package com.pelnenor.commonutils.bo;

/**
 * How far the offline synchronization has got.
 */
public class SyncStats {

	private int syncUsers;

	private int totalUsers;

	public int getSyncUsers() {
		return syncUsers;
	}

	public int getTotalUsers() {
		return totalUsers;
	}

	public void setSyncUsers(int syncUsers) {
		this.syncUsers = syncUsers;
	}

	public void setTotalUsers(int totalUsers) {
		this.totalUsers = totalUsers;
	}
}
