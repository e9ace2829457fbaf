package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.Person;

/**
 * The user logged in to the control panel.
 */
public class NCheckUserDetailView {

	private Person user;

	public Person getUser() {
		return user;
	}

	public void setUser(Person user) {
		this.user = user;
	}
}
