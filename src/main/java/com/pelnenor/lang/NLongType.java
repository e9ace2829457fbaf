package com.pelnenor.lang;

/**
 * A value type exchanged with the native library as a native long.
 */
public interface NLongType {

	long getValue();

}
