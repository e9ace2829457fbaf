package com.pelnenor.commonutils.bo;

/**
 * The application edition a device runs as.
 */
public enum Application {
	BIO_ATTENDANCE, GUARD, PREMIUM

}
