package com.pelnenor.commonutils.bo;

/**
 * A count the device reports to the server for one kind of update.
 */
public class SyncStatisticsView {

	private Long count;

	public SyncStatisticsView() {
	}

	public SyncStatisticsView(Long count) {
		this.count = count;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}
}
