/*
 * Carries what a device sends with a ping: a count for each update key, and a collection of device
 * updates. Both fields are null until they are set, and they hold the caller's own objects.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.SyncStatisticsView;

import java.util.Collection;
import java.util.Map;

/**
 * What the device reports when it pings the server: its counts and the updates it has.
 */
public class PingRequestView {

	/**
	 * Being a map, it holds at most one count for each DeviceUpdateKey.
	 */
	private Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> clientStatistics;

	private Collection<DeviceUpdate> statisticsRequest;

	public Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> getClientStatistics() {
		return clientStatistics;
	}

	public Collection<DeviceUpdate> getStatisticsRequest() {
		return statisticsRequest;
	}

	public void setClientStatistics(Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> clientStatistics) {
		this.clientStatistics = clientStatistics;
	}

	public void setStatisticsRequest(Collection<DeviceUpdate> statisticsRequest) {
		this.statisticsRequest = statisticsRequest;
	}
}
