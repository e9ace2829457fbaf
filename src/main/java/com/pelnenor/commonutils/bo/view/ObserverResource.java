package com.pelnenor.commonutils.bo.view;

/**
 * The state of an asynchronous job as a LiveData carries it to a screen: loading, success with
 * data, error with a message, or complete.
 */
public abstract class ObserverResource<T> {

	private final T data;

	private final String message;

	protected ObserverResource(T data, String message) {
		this.data = data;
		this.message = message;
	}

	public T getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
