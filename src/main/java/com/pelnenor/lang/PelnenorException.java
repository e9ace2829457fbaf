package com.pelnenor.lang;

/**
 * The exception for a native error code that has no more specific Java type.
 */
public class PelnenorException extends PelnenorExceptionBase {

	private static final long serialVersionUID = 1L;

	public PelnenorException(int code, String message, String resource, Throwable cause) {
		super(code, message, resource, cause);
	}

}
