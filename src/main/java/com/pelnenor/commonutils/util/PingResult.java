package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.bo.DeviceSetting;
import com.pelnenor.commonutils.bo.DeviceUpdate;
import com.pelnenor.commonutils.bo.NCheckResponseStatus;
import com.pelnenor.commonutils.bo.Peripheral;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;
import com.pelnenor.commonutils.bo.RestrictedLocation;
import com.pelnenor.commonutils.bo.ServiceInfo;
import com.pelnenor.commonutils.bo.view.EventlogView;
import com.pelnenor.commonutils.view.ReportView;

import java.util.List;
import java.util.Set;

/**
 * What a full synchronisation with the server brought: its status, the kinds of data that were
 * updated, the server's service info, and the device state to apply.
 */
public class PingResult {

    private final NCheckResponseStatus responseStatus;
    private final Set<DeviceUpdate.DeviceUpdateKey> updates;
    private final ServiceInfo serviceInfo;
    private final EventlogView lastEventlog;
    private final List<ReportView> workHourReport;
    private final boolean deviceBlocked;
    private List<Peripheral> peripherals;
    private PeripheralConfiguration defaultPeripheralConfiguration;
    private List<DeviceSetting> deviceSettings;
    private List<RestrictedLocation> restrictedLocations;
    private boolean deviceUpdated;

    public PingResult(NCheckResponseStatus responseStatus, Set<DeviceUpdate.DeviceUpdateKey> updates, ServiceInfo serviceInfo,
                      EventlogView lastEventlog, List<ReportView> workHourReport, boolean deviceBlocked) {
        this.responseStatus = responseStatus;
        this.updates = updates;
        this.serviceInfo = serviceInfo;
        this.lastEventlog = lastEventlog;
        this.workHourReport = workHourReport;
        this.deviceBlocked = deviceBlocked;
    }

    public NCheckResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public Set<DeviceUpdate.DeviceUpdateKey> getUpdates() {
        return updates;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public EventlogView getLastEventlog() {
        return lastEventlog;
    }

    public List<ReportView> getWorkHourReport() {
        return workHourReport;
    }

    public boolean isDeviceBlocked() {
        return deviceBlocked;
    }

    public List<Peripheral> getPeripherals() {
        return peripherals;
    }

    public void setPeripherals(List<Peripheral> peripherals) {
        this.peripherals = peripherals;
    }

    public PeripheralConfiguration getDefaultPeripheralConfiguration() {
        return defaultPeripheralConfiguration;
    }

    public void setDefaultPeripheralConfiguration(PeripheralConfiguration defaultPeripheralConfiguration) {
        this.defaultPeripheralConfiguration = defaultPeripheralConfiguration;
    }

    public List<DeviceSetting> getDeviceSettings() {
        return deviceSettings;
    }

    public void setDeviceSettings(List<DeviceSetting> deviceSettings) {
        this.deviceSettings = deviceSettings;
    }

    public List<RestrictedLocation> getRestrictedLocations() {
        return restrictedLocations;
    }

    public void setRestrictedLocations(List<RestrictedLocation> restrictedLocations) {
        this.restrictedLocations = restrictedLocations;
    }

    public boolean isDeviceUpdated() {
        return deviceUpdated;
    }

    public void setDeviceUpdated(boolean deviceUpdated) {
        this.deviceUpdated = deviceUpdated;
    }
}
