package com.pelnenor.lang;

/**
 * An index out of range raised for native error code(s) mapped by {@link RuntimeErrorCreator}.
 */
public class NIndexOutOfBoundsException extends IndexOutOfBoundsException implements NThrowable {

	private static final long serialVersionUID = 1L;

	private final int code;

	public NIndexOutOfBoundsException(int code, String message, String resource, Throwable cause) {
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
