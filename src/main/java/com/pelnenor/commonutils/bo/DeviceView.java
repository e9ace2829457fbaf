package com.pelnenor.commonutils.bo;

import java.util.List;

/**
 * A device with its settings, default peripheral configuration and the server's service info.
 */
public class DeviceView {

	private PeripheralConfiguration defaultPeripheralConfiguration;

	private Device device;

	private List<DeviceSetting> deviceSettings;

	private ServiceInfo serviceInfo;

	public PeripheralConfiguration getDefaultPeripheralConfiguration() {
		return defaultPeripheralConfiguration;
	}

	public Device getDevice() {
		return device;
	}

	public List<DeviceSetting> getDeviceSettings() {
		return deviceSettings;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public void setDefaultPeripheralConfiguration(PeripheralConfiguration defaultPeripheralConfiguration) {
		this.defaultPeripheralConfiguration = defaultPeripheralConfiguration;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public void setDeviceSettings(List<DeviceSetting> deviceSettings) {
		this.deviceSettings = deviceSettings;
	}

	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
}
