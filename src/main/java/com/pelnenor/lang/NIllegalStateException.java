package com.pelnenor.lang;

/**
 * An operation in the wrong state raised for native error code(s) mapped by {@link RuntimeErrorCreator}.
 */
public class NIllegalStateException extends IllegalStateException implements NThrowable {

	private static final long serialVersionUID = 1L;

	private final int code;

	public NIllegalStateException(int code, String message, String resource, Throwable cause) {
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
