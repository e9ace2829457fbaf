/*
 * Device bean whose fields are plain values set and read independently; the customer, default
 * configuration and peripheral list are held as given, without copies.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

/**
 * This device as the server registers it, with its peripherals and default configuration.
 */
public class Device {

	/**
	 * Like registered and oldEmployeeDevice, primitive, so all three read false until set.
	 */
	private boolean blocked;

	private Customer customer;

	private PeripheralConfiguration defaultConfiguration;

	/**
	 * Primitive long, so an unset device id reads as 0 rather than null.
	 */
	private long deviceId;

	private boolean oldEmployeeDevice;

	/**
	 * Null until set; the getter returns this list itself, so callers adding to it change the
	 * device.
	 */
	private List<Peripheral> peripherals;

	private boolean registered;

	public boolean isBlocked() {
		return blocked;
	}

	public Customer getCustomer() {
		return customer;
	}

	public PeripheralConfiguration getDefaultConfiguration() {
		return defaultConfiguration;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public boolean isOldEmployeeDevice() {
		return oldEmployeeDevice;
	}

	public List<Peripheral> getPeripherals() {
		return peripherals;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setDefaultConfiguration(PeripheralConfiguration defaultConfiguration) {
		this.defaultConfiguration = defaultConfiguration;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public void setOldEmployeeDevice(boolean oldEmployeeDevice) {
		this.oldEmployeeDevice = oldEmployeeDevice;
	}

	public void setPeripherals(List<Peripheral> peripherals) {
		this.peripherals = peripherals;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
}
