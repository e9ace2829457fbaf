package com.pelnenor.lang;

/**
 * A value type exchanged with the native library as a native short.
 */
public interface NShortType {

	short getValue();

}
