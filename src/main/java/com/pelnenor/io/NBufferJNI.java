/*
 * Declares native entry points that NBuffer calls to turn Java byte arrays into native addresses,
 * returned as raw longs.
 */
package com.pelnenor.io;

public final class NBufferJNI {

	private NBufferJNI() {
		// Prevents instantiation.
	}

	public static native long fromByteArray(byte[] array, int offset, int length);
	/**
	 * NBuffer's Data.close calls this once, with the address that getByteArrayElements returned
	 * for the same array.
	 */
	public static native void releaseByteArrayElements(byte[] array, long elems);
	public static native long getByteArrayElements(byte[] array);
}
