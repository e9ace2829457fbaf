package com.pelnenor.commonutils.bo;

/**
 * The outcome of a matching operation of the biometric engine.
 */
public enum AuthenticationError {
	DELETE_ERROR, DUPLICATE_FOUND, ENROLLMENT_ERROR, EXTRACTION_ERROR, IDENTIFICATION_ERROR, INITIALIZING_ERROR, NO_MATCHING, OK, SPOOF_DETECTED, USER_NOT_FOUND

}
