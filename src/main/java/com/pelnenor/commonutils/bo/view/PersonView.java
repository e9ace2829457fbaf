package com.pelnenor.commonutils.bo.view;

/**
 * A person as the server lists it.
 */
public class PersonView {

	private boolean deleted;

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
