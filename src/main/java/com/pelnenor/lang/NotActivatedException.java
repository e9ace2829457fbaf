package com.pelnenor.lang;

/**
 * Thrown when a component is used without an obtained licence (native error code -200).
 */
public class NotActivatedException extends PelnenorExceptionBase {

	private static final long serialVersionUID = 1L;

	public NotActivatedException(int code, String message, String resource, Throwable cause) {
		super(code, message, resource, cause);
	}

}
