package com.pelnenor.lang;

/**
 * A denied permission raised for native error code(s) mapped by {@link RuntimeErrorCreator}.
 */
public class NSecurityException extends SecurityException implements NThrowable {

	private static final long serialVersionUID = 1L;

	private final int code;

	public NSecurityException(int code, String message, String resource, Throwable cause) {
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
