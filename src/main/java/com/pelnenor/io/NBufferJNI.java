package com.pelnenor.io;

/**
 * Raw JNI helpers; native addresses are passed as long values.
 */
final class NBufferJNI {

	private NBufferJNI() {
		// Prevents instantiation.
	}

	static native long fromByteArray(byte[] array, int offset, int length);
	static native void releaseByteArrayElements(byte[] array, long elems);
	static native long getByteArrayElements(byte[] array);
}
