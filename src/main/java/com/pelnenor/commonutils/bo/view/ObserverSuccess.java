package com.pelnenor.commonutils.bo.view;

/**
 * The job succeeded with its data.
 */
public class ObserverSuccess<T> extends ObserverResource<T> {

	public ObserverSuccess(T data) {
		super(data, null);
	}

	public ObserverSuccess(T data, String message) {
		super(data, message);
	}
}
