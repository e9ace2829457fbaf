package com.pelnenor.commonutils.bo;

import com.pelnenor.commonutils.bo.view.PhysicalLocationView;

import java.util.List;

/**
 * A device with its settings, default peripheral configuration and the server's service info; a
 * device registered to one person carries that person, the group and the location it is registered to.
 * The person types that the device identifies are a bit field of Person.PersonType.
 */
public class DeviceView {

	private PeripheralConfiguration defaultPeripheralConfiguration;

	private Device device;

	private List<DeviceSetting> deviceSettings;

	private ServiceInfo serviceInfo;

	private Person person;

	private UserGroup registeredUserGroup;

	private PhysicalLocationView deviceLocation;

	private Integer identifyPersonTypes;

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

	public Person getPerson() {
		return person;
	}

	public UserGroup getRegisteredUserGroup() {
		return registeredUserGroup;
	}

	public PhysicalLocationView getDeviceLocation() {
		return deviceLocation;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public void setRegisteredUserGroup(UserGroup registeredUserGroup) {
		this.registeredUserGroup = registeredUserGroup;
	}

	public void setDeviceLocation(PhysicalLocationView deviceLocation) {
		this.deviceLocation = deviceLocation;
	}

	public Integer getIdentifyPersonTypes() {
		return identifyPersonTypes;
	}

	public void setIdentifyPersonTypes(Integer identifyPersonTypes) {
		this.identifyPersonTypes = identifyPersonTypes;
	}
}
