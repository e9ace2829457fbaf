package com.pelnenor.lang;

/**
 * An allocation failure raised for native error code(s) mapped by {@link RuntimeErrorCreator}.
 */
public class NOutOfMemoryError extends OutOfMemoryError implements NThrowable {

	private static final long serialVersionUID = 1L;

	private final int code;

	public NOutOfMemoryError(int code, String message, String resource, Throwable cause) {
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
