package com.pelnenor.commonutils.bo;

/**
 * When the default shift applies to a person.
 */
public enum AllowDefaultShift {
	ALLOW_WHEN_NO_SHIFT, ALLOW_WHEN_SHIFT

}
