/*
 * Wraps a native image recoverer object opened on a file of biometric data. open passes the file
 * name to the native library and wraps the returned handle. readNext, getImage and getData then
 * each call the native object through the handle this wrapper holds. The static block binds the
 * native methods and registers two things with the type map: a native type callback and a factory
 * that wraps existing handles, along with NBiometric.class.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometric;
import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * This type is intended to be used for recovering images from unconformant biometric.
 */
public class NImageRecoverer extends NObject {

	static {
		Native.register(NImageRecoverer.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return nativeTypeOfRecoverer(typePtr);
			}
		}, NImageRecoverer.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Creates the wrapper with incRef false. Because the constructor is private,
				// instances come only from this factory or from code inside this class.
				return new NImageRecoverer(handle, false);
			}
		}, NBiometric.class);
	}

	static int nativeTypeOfRecoverer(HNObjectByReference typePtr) {
		return NImageRecovererTypeOf(typePtr);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NImageRecovererTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned object now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private static native int NImageRecovererTypeOf(HNObjectByReference typePtr);

	/**
	 * Opens biometric stream.
	 * @param fileName Name of file with biometrics, that need image recovering.
	 * @return The opened image recoverer.
	 */
	public static NImageRecoverer open(String fileName) {
		HNObjectByReference pHandle = new HNObjectByReference();
		// try-with-resources closes the string wrapper as soon as the native open call returns,
		// even if NResult.check throws. The handle in pHandle is read only after that.
		try (NStringWrapper fileNameWrapper = new NStringWrapper(fileName)) {
			NResult.check(NImageRecovererOpen(fileNameWrapper.getHandle(), pHandle));
		}
		HNObject hHandle = pHandle.getValue();
		// If wrapping throws, the finally block releases the opened handle. On success hHandle is
		// nulled, so the returned recoverer keeps it.
		try {
			NImageRecoverer recoverer = NObject.fromHandle(hHandle, NImageRecoverer.class);
			// the returned object now owns the handle
			hHandle = null;
			return recoverer;
		} finally {
			NObject.unref(hHandle);
		}
	}

	private static native int NImageRecovererOpen(HNString fileName, HNObjectByReference imageStreamHandlePtr);

	private NImageRecoverer(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	public final NBuffer getData() {
		HNObjectByReference pBuffer = new HNObjectByReference();
		// Each call asks the native object for its data buffer again. The buffer handle is wrapped
		// with the flags true, false, not the true, true used for type handles.
		NResult.check(NImageRecovererGetData(getHandle(), pBuffer));
		HNObject hBuffer = pBuffer.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(hBuffer, true, false, NBuffer.class);
			// the returned object now owns the handle
			hBuffer = null;
			return buffer;
		} finally {
			NObject.unref(hBuffer);
		}
	}

	private static native int NImageRecovererGetData(HNObject imageStreamHandle, HNObjectByReference bufferPtr);

	public final NImage getImage() {
		HNObjectByReference pImage = new HNObjectByReference();
		// Works like getData but wraps the handle as an NImage. If wrapping fails, the finally
		// block releases the image handle.
		NResult.check(NImageRecovererGetImage(getHandle(), pImage));
		HNObject hImage = pImage.getValue();
		try {
			NImage image = NObject.fromHandle(hImage, true, false, NImage.class);
			// the returned object now owns the handle
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	private static native int NImageRecovererGetImage(HNObject imageStreamHandle, HNObjectByReference imagePtr);

	public final boolean readNext() {
		// Returns the flag the native call writes into pResult, after NResult.check has checked
		// the status code.
		BooleanByReference pResult = new BooleanByReference();
		NResult.check(NImageRecovererReadNext(getHandle(), pResult));
		return pResult.getValue();
	}

	private static native int NImageRecovererReadNext(HNObject imageStreamHandle, BooleanByReference resultPtr);
}
