package com.pelnenor.commonutils.bo;

/**
 * A biometric modality. The names are lower case, as the server and the CSV import spell them.
 */
public enum BiometricType {
	face, finger, iris, secret

}
