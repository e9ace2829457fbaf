/*
 * Holds the dashboard's person statistics as a single settable field, null until set.
 */
package com.pelnenor.commonutils.bo;

/**
 * What the control panel dashboard shows.
 */
public class DashBoardStatistics {

	private PersonStatistics personStatistics;

	public PersonStatistics getPersonStatistics() {
		return personStatistics;
	}

	public void setPersonStatistics(PersonStatistics personStatistics) {
		this.personStatistics = personStatistics;
	}
}
