package com.pelnenor.lang;

/**
 * A value type exchanged with the native library as a native byte.
 */
public interface NByteType {

	byte getValue();

}
