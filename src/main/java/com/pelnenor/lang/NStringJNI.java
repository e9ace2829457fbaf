package com.pelnenor.lang;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Moves UTF-16 string data between Java strings and native memory.
 */
public final class NStringJNI {

	private NStringJNI() {
	}

	/**
	 * Copies the string's UTF-16 code units, NUL-terminated, to new native memory, which
	 * releaseStringChars frees.
	 */
	public static long getStringChars(String value) {
		int length = value.length();
		long peer = Native.malloc((length + 1) * 2L);
		if (peer == 0) {
			throw new OutOfMemoryError();
		}
		Pointer p = new Pointer(peer);
		for (int i = 0; i < length; i++) {
			p.setShort(i * 2L, (short) value.charAt(i));
		}
		p.setShort(length * 2L, (short) 0);
		return peer;
	}

	public static void releaseStringChars(String value, long chars) {
		if (chars != 0) {
			Native.free(chars);
		}
	}

	public static char[] newCharArray(long chars, int length) {
		char[] result = new char[length];
		if (length > 0) {
			short[] units = new Pointer(chars).getShortArray(0, length);
			for (int i = 0; i < length; i++) {
				result[i] = (char) units[i];
			}
		}
		return result;
	}

	public static String newString(long chars, int length) {
		return new String(newCharArray(chars, length));
	}

}
