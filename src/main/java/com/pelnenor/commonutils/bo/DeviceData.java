package com.pelnenor.commonutils.bo;

import java.util.List;

/**
 * The device, its settings, locale and person as handed to the visitor web view.
 */
public class DeviceData {

	public Device device;

	public List<DeviceSetting> deviceSettings;

	public String locale;

	public Person person;
}
