/*
 * Bundles the two server responses the registration screen loads, one for job locations and one
 * for a page of persons. The constructor takes only the locations response, so the persons
 * response stays null until setPersonsResponse is called.
 */
package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.NCheckResponse;
import com.pelnenor.commonutils.bo.PageData;
import com.pelnenor.commonutils.bo.Person;
import com.pelnenor.commonutils.bo.PhysicalLocation;

import java.util.Collection;

/**
 * What the device registration screen loads: the job locations and the persons.
 */
public class RegisterDeviceDataView {

	private NCheckResponse<Collection<PhysicalLocation>> locationsResponse;

	/**
	 * Null after construction until it is set, so readers must allow for that.
	 */
	private NCheckResponse<PageData<Person>> personsResponse;

	public RegisterDeviceDataView(NCheckResponse<Collection<PhysicalLocation>> locationsResponse) {
		this.locationsResponse = locationsResponse;
	}

	public NCheckResponse<Collection<PhysicalLocation>> getLocationsResponse() {
		return locationsResponse;
	}

	public NCheckResponse<PageData<Person>> getPersonsResponse() {
		return personsResponse;
	}

	public void setLocationsResponse(NCheckResponse<Collection<PhysicalLocation>> locationsResponse) {
		this.locationsResponse = locationsResponse;
	}

	public void setPersonsResponse(NCheckResponse<PageData<Person>> personsResponse) {
		this.personsResponse = personsResponse;
	}
}
