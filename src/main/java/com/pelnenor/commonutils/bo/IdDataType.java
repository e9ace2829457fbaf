package com.pelnenor.commonutils.bo;

/**
 * Whether captured data is a biometric sample or an id (card, code, text).
 */
public enum IdDataType {
	BIOMETRIC, ID

}
