/*
 * Bundles the outgoing licence status list with the licence content as a mutable bean. The
 * two-argument constructor sets the list and the licence but never requestLicense.
 */
package com.pelnenor.commonutils.bo;

import java.util.List;

/**
 * The licences of this device as they are sent to the server, and the licence it returns.
 */
public class LicenseView {

	private LicenseContent license;

	private List<LicenseStatus> licenseStatusList;

	/**
	 * Defaults to false; neither constructor sets it, so it stays false until
	 * setRequestLicense(true) is called.
	 */
	private boolean requestLicense;

	public LicenseView() {
	}

	public LicenseView(List<LicenseStatus> licenseStatusList, LicenseContent license) {
		this.licenseStatusList = licenseStatusList;
		this.license = license;
	}

	public LicenseContent getLicense() {
		return license;
	}

	public List<LicenseStatus> getLicenseStatusList() {
		return licenseStatusList;
	}

	public boolean isRequestLicense() {
		return requestLicense;
	}

	public void setLicense(LicenseContent license) {
		this.license = license;
	}

	public void setLicenseStatusList(List<LicenseStatus> licenseStatusList) {
		this.licenseStatusList = licenseStatusList;
	}

	public void setRequestLicense(boolean requestLicense) {
		this.requestLicense = requestLicense;
	}
}
