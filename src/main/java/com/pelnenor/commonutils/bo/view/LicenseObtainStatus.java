package com.pelnenor.commonutils.bo.view;

/**
 * The state of the licence as the start screen reports it.
 */
public enum LicenseObtainStatus {
	LICENSE_OBTAINED, LICENSE_OBTAINED_FAILED, NOT_ACTIVATED, TRIAL_EXPIRED, TRIAL_REMAINING, EXPIRED

}
