package com.pelnenor.lang;

/**
 * An object that holds resources which must be released explicitly.
 */
public interface NDisposable {

	void dispose();

}
