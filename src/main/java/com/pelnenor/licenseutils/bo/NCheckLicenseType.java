/*
 * Gives each license type an integer code; get maps a code back to its constant with a linear
 * scan.
 */
package com.pelnenor.licenseutils.bo;

public enum NCheckLicenseType {
	NONE(-1), UNKNOWN(0), FILE(1), DONGLE(2), INTERNET(3);
	private int defaultValue;

	private NCheckLicenseType(int defaultValue) {
		this.defaultValue = defaultValue;
	}

	public static NCheckLicenseType get(int value) {
		for (NCheckLicenseType element : values()) {
			if (element.getValue() == value) {
				return element;
			}
		}
		// An unmatched code gives null, not UNKNOWN or NONE, so callers must check for null.
		return null;
	}

	/**
	 * Returns the same field as getValue.
	 */
	public int getDefaultValue() {
		return defaultValue;
	}

	public int getValue() {
		return defaultValue;
	}

}
