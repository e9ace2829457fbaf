package com.pelnenor.commonutils.bo;

/**
 * Why an event was recorded as unidentified.
 */
public enum ErrorEventType {
	BLACKLIST, MULTIPLE_MATCHING, SPOOF_DETECTED, UNIDENTIFIED

}
