/*
 * Enumerates the outcomes a client license activation attempt can report.
 */
package com.pelnenor.licenseutils.bo;

public enum ClientLicenseActivationStatus {
	SUCCESS,
	FAILED,
	NOT_CURRENT_ACTIVATED_TYPE,
	INVALID_FILE,
	UNIDENTIFIED,
	ONLINE_INFO_FAILED,
	EXPIRED
}
