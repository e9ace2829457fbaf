package com.pelnenor.commonutils.bo.view;

import com.pelnenor.commonutils.bo.Person;

/**
 * A person sent to the server with its update.
 */
public class PersonWrapper {

	private Person person;

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}
}
