/*
 * Chooses the Java throwable for a native error code, passing along the phrase, the resource and
 * at most one cause. Only the first element of the causes collection becomes the cause; a null or
 * empty collection gives none.
 */
package com.pelnenor.lang;

import java.util.Collection;

/**
 * Maps native error codes to Java throwables. Any code not listed falls back to PelnenorException.
 */
final class RuntimeErrorCreator extends ErrorCreator {

	/**
	 * The function name reaches only NUnsatisfiedLinkError, NIllegalArgumentException and
	 * NNullPointerException, and the external error code only ExternalException. Some codes share
	 * a type: -25, -2 and -1 give NRuntimeException, and -7 and -32 give NIllegalStateException.
	 * For example, code -11 gives an NNullPointerException that carries the function name, while
	 * code -100 reaches the default branch.
	 */
	@Override
	protected Throwable create(int code, String phrase, String function, int externalErrorCode, String resource, Collection<? extends Throwable> causes) {
		Throwable cause = causes == null || causes.size() == 0 ? null : causes.iterator().next();
		Throwable throwable;
		switch (code) {
		case -200:
			throwable = new NotActivatedException(code, phrase, resource, cause);
			break;
		case -28:
		case -27:
			throwable = new NUnsatisfiedLinkError(code, phrase, function, resource, cause);
			break;
		case -25:
			throwable = new NRuntimeException(code, phrase, resource, cause);
			break;
		case -24:
			throwable = new NSecurityException(code, phrase, resource, cause);
			break;
		case -18:
			throwable = new NClassCastException(code, phrase, resource, cause);
			break;
		case -26:
		case -16:
		case -12:
		case -13:
		case -10:
			throwable = new NIllegalArgumentException(code, phrase, function, resource, cause);
			break;
		case -11:
		case -3:
			throwable = new NNullPointerException(code, phrase, function, resource, cause);
			break;
		case -9:
			throwable = new NIndexOutOfBoundsException(code, phrase, resource, cause);
			break;
		case -5:
		case -6:
			throwable = new NUnsupportedOperationException(code, phrase, resource, cause);
			break;
		case -17:
		case -8:
			throwable = new NArithmeticException(code, phrase, resource, cause);
			break;
		case -4:
			throwable = new NOutOfMemoryError(code, phrase, resource, cause);
			break;
		case -7:
			throwable = new NIllegalStateException(code, phrase, resource, cause);
			break;
		case -96:
		case -97:
		case -95:
		case -94:
		case -90:
		case -91:
		case -92:
			throwable = new ExternalException(code, externalErrorCode, phrase, resource, cause);
			break;
		case -2:
		case -1:
			throwable = new NRuntimeException(code, phrase, resource, cause);
			break;
		case -32:
			throwable = new NIllegalStateException(code, phrase, resource, cause);
			break;
		default:
			throwable = new PelnenorException(code, phrase, resource, cause);
			break;
		}
		return throwable;
	}

}
