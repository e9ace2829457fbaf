/*
 * Turns a Java string or char array into a native string handle through the library's registered
 * functions, and frees the handle together with the memory. With the wide-char API, the String
 * form builds a wrapper over the Java string's own characters inside this object's header block,
 * so those characters stay held until dispose. Otherwise the text is converted through
 * STRING_ENCODING and the characters are released at once.
 */
package com.pelnenor.jna;

import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NStringJNI;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class NStringWrapper extends NMemory {

	/**
	 * The size of the header block depends on the pointer width.
	 */
	private static final int HEADER_SIZE = Native.POINTER_SIZE == 4 ? 24 : 32;

	private HNString hValue;
	private long chars;
	private String value;

	static {
		Native.register(NStringWrapper.class, NCore.NATIVE_LIBRARY);
	}

	public NStringWrapper(String value) {
		// Memory is allocated only when the wide-char API will use it; otherwise size 0 allocates
		// nothing.
		super(NTypes.WCHAR_API && value != null ? HEADER_SIZE : 0);
		if (value == null) {
			this.hValue = HNString.NULL;
		} else {
			HNStringByReference pHValue = new HNStringByReference();
			this.chars = NStringJNI.getStringChars(value);
			if (NTypes.WCHAR_API) {
				// Kept so that dispose can release the held characters against the same string.
				this.value = value;
				NResult.check(NStringCreateWrapperW(new Pointer(this.chars), value.length(), this, pHValue));
			} else {
				// The length passed is twice the character count, so "abc" gives 6.
				NResult.check(NEncodingGetStringN(NTypes.STRING_ENCODING.getValue(), new Pointer(this.chars), new NativeSize(value.length() * 2l), pHValue));
				NStringJNI.releaseStringChars(value, this.chars);
				this.chars = 0;
			}
			this.hValue = pHValue.getValue();
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		// chars is nonzero only on the wide-char String path, where the characters were kept.
		if (this.chars != 0) {
			NStringJNI.releaseStringChars(this.value, this.chars);
		}
		NTypes.free(this.hValue);
		super.dispose(disposing);
	}

	public HNString getHandle() {
		return this.hValue;
	}

	public NStringWrapper(char[] chars) {
		super(NTypes.WCHAR_API && chars != null ? HEADER_SIZE : 0);
		if (chars != null) {
			HNStringByReference pHValue = new HNStringByReference();
			if (NTypes.WCHAR_API) {
				NResult.check(NStringCreateFromStrOrCharsW(chars, chars.length, pHValue));
			} else {
				NResult.check(NEncodingGetStringN(NTypes.STRING_ENCODING.getValue(), chars, new NativeSize(chars.length * 2l), pHValue));
			}
			this.hValue = pHValue.getValue();
		}
	}

    private static native int NEncodingGetStringN(int enc, Pointer str, NativeSize len, HNStringByReference phString);
    private static native int NEncodingGetStringN(int enc, char[] str, NativeSize len, HNStringByReference phString);
    private static native int NStringCreateFromStrOrCharsW(char[] psz, int len, HNStringByReference phString);
    private static native int NStringCreateWrapperW(Pointer psz, int len, Pointer ptr, HNStringByReference phString);

}
