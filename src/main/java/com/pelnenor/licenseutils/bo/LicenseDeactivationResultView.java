/*
 * Carries a license deactivation result to callers: the status, whether a deactivation ID was
 * requested, the ID itself and a products string. Only the status can be changed after
 * construction.
 */
package com.pelnenor.licenseutils.bo;

public class LicenseDeactivationResultView {
	private ClientLicenseDeactivationStatus mLicenseDeactivationStatus;
	private String mDeactivationId;
	private boolean mIsDeactivationIdRequested;
	private String mLicenseProducts;

	/**
	 * The boolean comes before the ID in the parameter list, so keep argument order in mind when
	 * calling.
	 */
	public LicenseDeactivationResultView(ClientLicenseDeactivationStatus licenseDeactivationStatus, boolean isDeactivationIdRequested, String deactivationId, String licenseProducts) {
		mLicenseDeactivationStatus = licenseDeactivationStatus;
		mIsDeactivationIdRequested = isDeactivationIdRequested;
		mDeactivationId = deactivationId;
		mLicenseProducts = licenseProducts;
	}

	public String getDeactivationId() {
		return mDeactivationId;
	}

	public ClientLicenseDeactivationStatus getLicenseDeactivationStatus() {
		return mLicenseDeactivationStatus;
	}

	/**
	 * Returns the licenseProducts string from the constructor unchanged, as one String.
	 */
	public String getLicenseProduct() {
		return mLicenseProducts;
	}
	
	public boolean isDeactivationIdRequested() {
		return mIsDeactivationIdRequested;
	}

	public void setLicenseDeactivationStatus(ClientLicenseDeactivationStatus licenseDeactivationStatus) {
		mLicenseDeactivationStatus = licenseDeactivationStatus;
	}

}
