/*
 * Customer bean with an id and a name.
 */
package com.pelnenor.commonutils.bo;

/**
 * The customer a device is registered to.
 */
public class Customer {

	/**
	 * Primitive long, so an unset customer id reads as 0, not null.
	 */
	private long customerId;

	private String name;

	public long getCustomerId() {
		return customerId;
	}

	public String getName() {
		return name;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
