/*
 * Holds three dashboard counters as longs, all 0 until set. Nothing here ties checked-in plus
 * checked-out to totalUsers.
 */
package com.pelnenor.commonutils.bo;

/**
 * Counts of users for the dashboard.
 */
public class PersonStatistics {

	/**
	 * Plain long, so an unset count reads as 0 rather than null.
	 */
	private long checkedInUsers;

	private long checkedOutUsers;

	private long totalUsers;

	public long getCheckedInUsers() {
		return checkedInUsers;
	}

	public long getCheckedOutUsers() {
		return checkedOutUsers;
	}

	public long getTotalUsers() {
		return totalUsers;
	}

	public void setCheckedInUsers(long checkedInUsers) {
		this.checkedInUsers = checkedInUsers;
	}

	public void setCheckedOutUsers(long checkedOutUsers) {
		this.checkedOutUsers = checkedOutUsers;
	}

	public void setTotalUsers(long totalUsers) {
		this.totalUsers = totalUsers;
	}
}
