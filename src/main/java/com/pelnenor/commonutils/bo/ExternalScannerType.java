package com.pelnenor.commonutils.bo;

/**
 * An external scanner app the device can bind to; actionName is what the settings screen fills in
 * for a built-in type.
 */
public enum ExternalScannerType {
	ARATEC("ARATEC"), BIOMINI("BIOMINI"), CUSTOM(""), DUMMY("DUMMY"), HF("HF"), MQTT("MQTT"), NONE(""), SELTEVO("SELTEVO"), TELPO("TELPO");
	public final String actionName;

	private ExternalScannerType(final String actionName) {
		this.actionName = actionName;
	}

}
