package com.pelnenor.lang;

/**
 * A wrong type raised for native error code(s) mapped by {@link RuntimeErrorCreator}.
 */
public class NClassCastException extends ClassCastException implements NThrowable {

	private static final long serialVersionUID = 1L;

	private final int code;

	public NClassCastException(int code, String message, String resource, Throwable cause) {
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
