/*
 * Wraps a native matching-details handle as an NXMatchingDetails subtype and adds only
 * registration and type lookup. The static block binds the native methods and registers a type-of
 * callback plus a factory. Because the constructor is private, that factory is the only way
 * instances are made.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Represents matching details for speaker recognition.
 */
public final class NSMatchingDetails extends NXMatchingDetails {

	static {
		Native.register(NSMatchingDetails.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference ppType) {
				return matchingDetailsTypeOf(ppType);
			}
		}, NSMatchingDetails.class, new FromHandle() {


			public NObject fromHandle(HNObject handle) {
				return new NSMatchingDetails(handle, false);
			}

		});
	}

	private native static int NSMatchingDetailsTypeOf(HNObjectByReference ppType);

	/**
	 * Fetches the NType for this native class. Once the wrapper holds the handle, value is
	 * cleared, so the finally releases the handle only if fromHandle throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NSMatchingDetailsTypeOf(handle));
		HNObject value = handle.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	static int matchingDetailsTypeOf(HNObjectByReference ppType) {
		return NSMatchingDetailsTypeOf(ppType);
	}

	private NSMatchingDetails(HNObject handle, boolean needsRef) {
		super(handle, needsRef);
	}

}
