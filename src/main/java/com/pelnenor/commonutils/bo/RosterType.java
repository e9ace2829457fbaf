package com.pelnenor.commonutils.bo;

/**
 * How a roster repeats.
 */
public enum RosterType {
	WEEKLY

}
