package com.pelnenor.lang;

/**
 * Base of the SDK's own exceptions: carries the native error code.
 */
public abstract class PelnenorExceptionBase extends RuntimeException implements NThrowable {

	private static final long serialVersionUID = 1L;

	private final int code;

	protected PelnenorExceptionBase(int code, String message, String resource, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	@Override
	public int getCode() {
		return code;
	}

}
