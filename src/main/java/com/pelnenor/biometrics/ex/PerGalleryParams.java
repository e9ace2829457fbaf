/*
 * Wraps a native per-gallery parameters object; its public member is the static filterBag helper.
 * The constructor is package-private, so instances can only be built from within this package.
 */
package com.pelnenor.biometrics.ex;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;

public final class PerGalleryParams extends NObject {

	static {
		Native.register(PerGalleryParams.class, NBiometrics.NATIVE_LIBRARY);
	}

	PerGalleryParams(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * A null properties bag is rejected with an exception naming it, while name is passed to
	 * NStringWrapper without a check. The result is wrapped as an NPropertyBag, and the name
	 * wrapper is closed in the finally block whether or not the native call succeeds.
	 */
	public static NPropertyBag filterBag(NPropertyBag properties, String name) {
		if (properties == null) {
			throw new NullPointerException("properties");
		}
		HNObjectByReference bagRef = new HNObjectByReference();
		NStringWrapper nameN = new NStringWrapper(name);
		try {
			int result = PerGalleryParamsFilterBag(properties.getHandle(), nameN.getHandle(), bagRef);
			NResult.check(result);
			return NObject.fromHandle(bagRef.getValue(), NPropertyBag.class);
		} finally {
			nameN.close();
		}
	}

	private static native int PerGalleryParamsFilterBag(HNObject properties, HNString name, HNObjectByReference bag);

}
