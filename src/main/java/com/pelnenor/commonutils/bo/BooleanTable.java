package com.pelnenor.commonutils.bo;

/**
 * A stored boolean, used as a join source by the report queries.
 */
public class BooleanTable {

	private Long booleanId;

	private boolean value;

	public Long getBooleanId() {
		return booleanId;
	}

	public boolean isValue() {
		return value;
	}

	public void setBooleanId(Long booleanId) {
		this.booleanId = booleanId;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
