package com.pelnenor.lang;

/**
 * A missing native library or function raised for native error code(s) mapped by {@link RuntimeErrorCreator}.
 */
public class NUnsatisfiedLinkError extends UnsatisfiedLinkError implements NThrowable {

	private static final long serialVersionUID = 1L;

	private final int code;

	public NUnsatisfiedLinkError(int code, String message, String function, String resource, Throwable cause) {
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
