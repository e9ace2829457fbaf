package com.pelnenor.lang;

import java.util.Collection;

/**
 * Turns a native error code and its details into a Java throwable, or null when it does not
 * know the code.
 */
abstract class ErrorCreator {

	protected ErrorCreator() {
	}

	protected abstract Throwable create(int code, String message, String function, int externalErrorCode, String resource, Collection<? extends Throwable> causes);

}
