/*
 * One key-value setting row with the creation and change dates of BaseTimestampEntity.
 */
package com.pelnenor.commonutils.bo;

/**
 * One device setting as a key and its text value.
 */
public class DeviceSetting extends BaseTimestampEntity {

	/**
	 * Boxed, so it stays null until the row gets an id.
	 */
	private Long deviceSettingsId;

	private SettingsKey settingKey;

	/**
	 * Kept as text for every key, so callers convert it to the type a given key needs.
	 */
	private String settingValue;

	public Long getDeviceSettingsId() {
		return deviceSettingsId;
	}

	public SettingsKey getSettingKey() {
		return settingKey;
	}

	public String getSettingValue() {
		return settingValue;
	}

	public void setDeviceSettingsId(Long deviceSettingsId) {
		this.deviceSettingsId = deviceSettingsId;
	}

	public void setSettingKey(SettingsKey settingKey) {
		this.settingKey = settingKey;
	}

	public void setSettingValue(String settingValue) {
		this.settingValue = settingValue;
	}
}
