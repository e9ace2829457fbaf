package com.pelnenor.lang;

/**
 * A value type exchanged with the native library as a native int.
 */
public interface NIntType {

	int getValue();

}
