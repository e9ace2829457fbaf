/*
 * Holds one license configuration: its mode, its cloud expiration text, its raw license string and
 * a server-license flag. The mode is stored as its integer code and mapped back to an
 * NCheckLicenseType when read.
 */
package com.pelnenor.licenseutils.bo;

public class LicenseConfig {
	private String cloudLicenseExpiration;
	/**
	 * Holds NCheckLicenseType.getValue(); getLicenseMode maps it back through
	 * NCheckLicenseType.get.
	 */
	private int licenseMode;
	private String rawLicense;
	private boolean isServerLicense;

	/**
	 * A null licenseMode throws NullPointerException here, because getValue is called on it;
	 * setLicenseMode behaves the same way.
	 */
	public LicenseConfig(NCheckLicenseType licenseMode, String licenseExpiration, String rawLicense, boolean serverLicense) {
		this.licenseMode = licenseMode.getValue();
		this.cloudLicenseExpiration = licenseExpiration;
		this.rawLicense = rawLicense;
		this.isServerLicense = serverLicense;
	}

	public String getCloudLicenseExpiration() {
		return cloudLicenseExpiration;
	}

	public NCheckLicenseType getLicenseMode() {
		return NCheckLicenseType.get(licenseMode);
	}

	public String getRawLicense() {
		return rawLicense;
	}

	public boolean isServerLicense() {
		return isServerLicense;
	}

	public void setCloudLicenseExpiration(String cloudLicenseExpiration) {
		this.cloudLicenseExpiration = cloudLicenseExpiration;
	}

	public void setLicenseMode(NCheckLicenseType licenseMode) {
		this.licenseMode = licenseMode.getValue();
	}
}
