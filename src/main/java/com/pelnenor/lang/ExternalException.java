package com.pelnenor.lang;

/**
 * The exception that is thrown when error occurred in nested external technology.
 * @see PelnenorExceptionBase
 * @see NThrowable
 */
public class ExternalException extends PelnenorExceptionBase implements NThrowable {

	private static final long serialVersionUID = 1L;

	private int externalError;

	/**
	 * Gets a system-supplied error code.
	 */
	public final int getExternalError() {
		// This is the external error given at construction; the constructors without one use 0.
		return this.externalError;
	}

	@Override
	public String toString() {
		// Returns only the message, without the class name that Throwable.toString adds.
		return getMessage();
	}

	/**
	 * Allocates a new {@link ExternalException} object, where the detail message is {@code null},
	 * error code is {@code -90} with external error equals to 0.
	 */
	public ExternalException() {
		// Every public constructor that takes no error code uses -90.
		this(-90, 0, null, null);
	}

	/**
	 * Constructs a new {@link ExternalException} with the specified detail message, error code is {@code -90}
	 * with external error equals to 0.
	 * @param message the detail message.
	 */
	public ExternalException(String message) {
		this(-90, 0, message, null);
	}

	/**
	 * Constructs a new {@link ExternalException} with the specified detail message and external error code,
	 * error code is {@code -90}.
	 * @param externalError - a system-supplied error code.
	 * @param message the detail message.
	 */
	public ExternalException(int externalError, String message) {
		this(-90, externalError, message, null);
	}

	/**
	 * Constructs a new {@link ExternalException} with the specified detail message and cause,
	 * error code is {@code -90} with external error equals to 0.
	 * @param message the detail message.
	 * @param cause - the cause of this exception.
	 */
	public ExternalException(String message, Throwable cause) {
		this(-90, 0, message, cause);
	}

	/**
	 * Constructs a new {@link ExternalException} with the specified error code, external error code
	 * and detail message associated with cause.
	 * @param errorCode the error code.
	 * @param externalError - a system-supplied error code.
	 * @param message the detail message.
	 * @param cause - the cause of this exception.
	 */
	public ExternalException(int errorCode, int externalError, String message, Throwable cause) {
		// No source file is recorded on this path.
		this(errorCode, externalError, message, null, cause);
	}

	/**
	 * Constructs a new {@link ExternalException} with the specified error code, external error code
	 * and detail message associated with cause.
	 * @param errorCode the error code.
	 * @param externalError - a system-supplied error code.
	 * @param message the detail message.
	 * @param errorFile The name of the source file in which the error occurred.
	 * @param cause - the cause of this exception.
	 */
	protected ExternalException(int errorCode, int externalError, String message, String errorFile, Throwable cause) {
		// The message passed on combines the given message with the external error, rendered as
		// decimal text. The field is assigned after super returns.
		super(errorCode, NError.getMessage(message, "ExternalError", String.valueOf(externalError)), errorFile, cause);
		this.externalError = externalError;
	}

}
