package com.pelnenor.lang;

/**
 * An operation that is not supported (or not available) raised for native error code(s) mapped by {@link RuntimeErrorCreator}.
 */
public class NUnsupportedOperationException extends UnsupportedOperationException implements NThrowable {

	private static final long serialVersionUID = 1L;

	private final int code;

	public NUnsupportedOperationException(int code, String message, String resource, Throwable cause) {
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
