package com.pelnenor.smartcards;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * Binds the native tag helpers. isValid and toString use no instance state, but they are instance
 * methods, so callers need an instance.
 */
public final class SimpleTag {

static {
	Native.register(SimpleTag.class, NMedia.NATIVE_LIBRARY);
}

private static native int SimpleTagTypeOf(HNObjectByReference typeHandle);

public static NType nativeTypeOf() {
	HNObjectByReference typeHandle = new HNObjectByReference();
	NResult.check(SimpleTagTypeOf(typeHandle));
	NType type = null;
	boolean state = false;
	try {
		type = NObject.fromHandle(typeHandle.getValue(), true, true, NType.class);
		state = true;
	} finally {
		if (!state) {
			NObject.unref(typeHandle.getValue());
		}
	}
	NObject.unref(null);
	return type;
}

private static native boolean SimpleTagIsValid(NByte tag);

public boolean isValid(int tag) {
	// The int tag is narrowed to short before the native check, so 65541 is checked as 5.
	return SimpleTagIsValid(new NByte((short) tag));
}

/**
* Returns string representation of the tag value.
* @param tag The tag.
*/
public String toString(int tag) {
	// A null culture is passed on to the native formatter as-is.
	return toString(tag, null);
}

/**
* Returns the string description of specified tag value.
* @param tag The tag.
* @param culture Name of the culture whose settings must be used during string formatting.
*/
public String toString(int tag, String culture) {
	// The culture wrapper is closed after the native call. The native string is freed in the
	// finally after it has been converted, even if the conversion throws.
	try (NStringWrapper cultureWrapper = new NStringWrapper(culture)) {
		HNStringByReference str = new HNStringByReference();
		NResult.check(SimpleTagToStringN(new NByte((short) tag), cultureWrapper.getHandle(), str));
		try {
			return NTypes.toString(str.getValue());
		} finally {
			NTypes.free(str.getValue());
		}
	}
}

private static native int SimpleTagToStringN(NByte tag, HNString culture, HNStringByReference value);

}
