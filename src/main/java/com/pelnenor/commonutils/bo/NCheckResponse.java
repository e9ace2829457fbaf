/*
 * Wraps a result of any type T with a status and an optional message. Each shorter constructor
 * delegates to the three-argument one and passes null for whatever it omits, so a response built
 * without a value or a message reports null for it.
 */
package com.pelnenor.commonutils.bo;

/**
 * The result of a local or server call: a status, the returned value and a message.
 */
public class NCheckResponse<T> {

	private String message;

	private T returnValue;

	private NCheckResponseStatus statusCode;

	public NCheckResponse() {
	}

	public NCheckResponse(T returnValue, NCheckResponseStatus statusCode, String message) {
		this.returnValue = returnValue;
		this.statusCode = statusCode;
		this.message = message;
	}

	public NCheckResponse(T returnValue, NCheckResponseStatus statusCode) {
		this(returnValue, statusCode, null);
	}

	public NCheckResponse(NCheckResponseStatus statusCode, String message) {
		this(null, statusCode, message);
	}

	/**
	 * Status-only form: both returnValue and message are null, e.g. new
	 * NCheckResponse<>(s).getReturnValue() returns null.
	 */
	public NCheckResponse(NCheckResponseStatus statusCode) {
		this(null, statusCode, null);
	}

	public String getMessage() {
		return message;
	}

	public T getReturnValue() {
		return returnValue;
	}

	public NCheckResponseStatus getStatusCode() {
		return statusCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReturnValue(T returnValue) {
		this.returnValue = returnValue;
	}

	public void setStatusCode(NCheckResponseStatus statusCode) {
		this.statusCode = statusCode;
	}
}
