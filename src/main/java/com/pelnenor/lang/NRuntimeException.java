package com.pelnenor.lang;

/**
 * The general runtime failure raised for native error code(s) mapped by {@link RuntimeErrorCreator}.
 */
public class NRuntimeException extends RuntimeException implements NThrowable {

	private static final long serialVersionUID = 1L;

	private final int code;

	public NRuntimeException(int code, String message, String resource, Throwable cause) {
		super(message);
		this.code = code;
		if (cause != null) {
			initCause(cause);
		}
	}

	@Override
	public int getCode() {
		return code;
	}

}
