package com.pelnenor.commonutils.bo;

/**
 * Where the location of an event came from.
 */
public enum LocationSource {
	GPS

}
