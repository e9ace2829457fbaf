/*
 * Collects everything a ping reply carries: per-key sync statistics, the last event log, the work
 * hour report, a list of device updates and service info. Each field is stored and returned by
 * reference without checks, so any part left unset stays null.
 */
package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.view.ReportView;

import com.pelnenor.commonutils.bo.view.EventlogView;

import java.util.List;
import java.util.Map;

/**
 * The server's answer to a ping: its counts per kind of update, the last event log and the work
 * hour report of the device user.
 */
public class PingView {

	/**
	 * Keyed by DeviceUpdate.DeviceUpdateKey, so each kind of update has at most one statistics
	 * entry.
	 */
	private Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> clientStatistics;

	private EventlogView lastEventlog;

	private List<ReportView> workHourReport;
	/**
	 * Lists the updates themselves, using the same DeviceUpdate type whose key indexes the
	 * statistics map.
	 */
	private List<DeviceUpdate> deviceUpdates;
	private ServiceInfo serviceInfo;

	public Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> getClientStatistics() {
		return clientStatistics;
	}

	public EventlogView getLastEventlog() {
		return lastEventlog;
	}

	public List<ReportView> getWorkHourReport() {
		return workHourReport;
	}

	public void setClientStatistics(Map<DeviceUpdate.DeviceUpdateKey, SyncStatisticsView> clientStatistics) {
		this.clientStatistics = clientStatistics;
	}

	public void setLastEventlog(EventlogView lastEventlog) {
		this.lastEventlog = lastEventlog;
	}

	public void setWorkHourReport(List<ReportView> workHourReport) {
		this.workHourReport = workHourReport;
	}

	public List<DeviceUpdate> getDeviceUpdates() {
		return deviceUpdates;
	}

	public void setDeviceUpdates(List<DeviceUpdate> deviceUpdates) {
		this.deviceUpdates = deviceUpdates;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
}
