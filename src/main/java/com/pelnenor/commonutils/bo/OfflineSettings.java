/*
 * Stores one offline synchronization setting as a key and a String value, with settingId as its
 * row id. Each OfflineSettingKey constant carries its own default value string.
 */
package com.pelnenor.commonutils.bo;

/**
 * A value kept by the offline synchronization, such as the last resync time.
 */
public class OfflineSettings {

	private Long settingId;

	private OfflineSettingKey settingKey;

	private String settingsValue;

	public enum OfflineSettingKey {
		/**
		 * Both keys default to the string "0", which parses as zero whether the stored value is a
		 * time or a count.
		 */
		RESYNC_TIME("0"), TOTAL_USER_COUNT("0");
		private final String defaultValue;

		private OfflineSettingKey(String defaultValue) {
			this.defaultValue = defaultValue;
		}

		public String getDefaultValue() {
			return defaultValue;
		}
	}

	public Long getSettingId() {
		return settingId;
	}

	public OfflineSettingKey getSettingKey() {
		return settingKey;
	}

	public String getSettingsValue() {
		return settingsValue;
	}

	public void setSettingId(Long settingId) {
		this.settingId = settingId;
	}

	public void setSettingKey(OfflineSettingKey settingKey) {
		this.settingKey = settingKey;
	}

	public void setSettingsValue(String settingsValue) {
		this.settingsValue = settingsValue;
	}
}
