/*
 * Wraps a native unsegmenter that builds one image from a finger position and up to four source
 * images. The static block binds the native functions and registers a factory and type-code
 * callback with NTypeMap. The process method converts its arguments to native handles, calls the
 * native function, and wraps the resulting handle. If wrapping that handle fails, the handle is
 * unref'd.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class NFingerUnsegmenter extends NObject {

	static {
		Native.register(NFingerUnsegmenter.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return nativeTypeCode(handle);
			}
		}, NFingerUnsegmenter.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory wraps existing handles with incrementRef set to false.
				return new NFingerUnsegmenter(handle, false);
			}
		});
	}

	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFingerUnsegmenterCreate(handle));
		return handle.getValue();
	}

	static int nativeTypeCode(HNObjectByReference handle) {
		return NFingerUnsegmenterTypeOf(handle);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NFingerUnsegmenterTypeOf(handle));
		HNObject value = handle.getValue();
		boolean success = false;
		try {
			NType value2 = NObject.fromHandle(value, true, true, NType.class);
			success = true;
			return value2;
		} finally {
			if (!success)
				NObject.unref(value);
		}
	}

	public NImage process(NFPosition position, NImage originalImage, NImage enhancedImage, NImage skeletonImage, NImage binarizedImage) {
		HNObjectByReference handle = new HNObjectByReference();
		// A null position throws NullPointerException at position.getValue(); the images are not
		// null-checked here, and each is converted with NObject.toHandle.
		NResult.check(NFingerUnsegmenterProcess(getHandle(), position.getValue(), NObject.toHandle(originalImage), NObject.toHandle(enhancedImage), NObject.toHandle(skeletonImage),
				NObject.toHandle(binarizedImage), handle));
		HNObject value = handle.getValue();
		boolean success = false;
		try {
			// A null wrapper makes the method unref the handle itself and return null; a throw
			// leaves success false, so the finally block unrefs it instead.
			NImage value2 = NObject.fromHandle(value, true, true, NImage.class);
			if (value2 == null)
				NObject.unref(value);
			success = true;
			return value2;
		} finally {
			if (!success)
				NObject.unref(value);
		}
	}

	private static native int NFingerUnsegmenterCreate(HNObjectByReference handle);

	private static native int NFingerUnsegmenterProcess(HNObject handle, int position, HNObject originalImage, HNObject enhancedImage, HNObject skeletonImage, HNObject binarizedImage,
			HNObjectByReference unsegmentedImage);

	private static native int NFingerUnsegmenterTypeOf(HNObjectByReference handle);

	private NFingerUnsegmenter(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	public NFingerUnsegmenter() {
		// Builds a new native unsegmenter through create() and wraps it with incrementRef set to
		// true.
		this(create(), true);
	}
}
