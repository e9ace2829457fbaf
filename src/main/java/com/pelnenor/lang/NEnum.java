package com.pelnenor.lang;

/**
 * An enum whose constants are exchanged with the native library as int codes.
 */
public interface NEnum {

	int getValue();

}
