package com.pelnenor.lang;

/**
 * An invalid argument raised for native error code(s) mapped by {@link RuntimeErrorCreator}.
 */
public class NIllegalArgumentException extends IllegalArgumentException implements NThrowable {

	private static final long serialVersionUID = 1L;

	private final int code;

	public NIllegalArgumentException(int code, String message, String function, String resource, Throwable cause) {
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
