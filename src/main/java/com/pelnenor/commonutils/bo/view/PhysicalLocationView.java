/*
 * Carries a job location's code and name as strings, with plain getters and setters and no checks.
 */
package com.pelnenor.commonutils.bo.view;

/**
 * A job location as the server lists it.
 */
public class PhysicalLocationView {

	private String locationCode;

	private String name;

	public String getLocationCode() {
		return locationCode;
	}

	public String getName() {
		return name;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public void setName(String name) {
		this.name = name;
	}
}
