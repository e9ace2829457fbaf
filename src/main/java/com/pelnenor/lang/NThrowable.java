package com.pelnenor.lang;

/**
 * A throwable that carries a native error code.
 */
public interface NThrowable {

	int getCode();

}
