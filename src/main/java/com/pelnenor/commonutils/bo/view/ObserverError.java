package com.pelnenor.commonutils.bo.view;

/**
 * The job failed with a message.
 */
public class ObserverError<T> extends ObserverResource<T> {

	public ObserverError(String message) {
		super(null, message);
	}
}
