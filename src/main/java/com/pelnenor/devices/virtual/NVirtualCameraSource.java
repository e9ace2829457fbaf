/*
 * Wraps a native virtual camera source that is tied to a device manager, exposes an NCamera and
 * accepts pushed images or image files. The static initializer binds the native functions through
 * JNA and registers the class in NTypeMap with a factory, so native handles of this type are
 * wrapped as NVirtualCameraSource. Each native call's status goes through NResult.check.
 */
package com.pelnenor.devices.virtual;

import com.pelnenor.devices.NCamera;
import com.pelnenor.devices.NDeviceManager;
import com.pelnenor.devices.NDevices;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public class NVirtualCameraSource extends NObject {

	static {
		Native.register(NVirtualCameraSource.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOfReference(type);
			}
		}, NVirtualCameraSource.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NVirtualCameraSource(handle, false);
			}
		});
	}

	private static native int NVirtualCameraSourceConnect(HNObject deviceManager, HNObjectByReference cameraSourceRef);

	/**
	 * Passes the manager's handle to the native call, which fills cameraSourceRef. If wrapping the
	 * returned handle throws, the handle is released with unref before the error is rethrown, so
	 * it does not leak.
	 */
	public static NVirtualCameraSource Connect(NDeviceManager deviceManager) {
		HNObjectByReference cameraSourceRef = new HNObjectByReference();
		NResult.check(NVirtualCameraSourceConnect(toHandle(deviceManager), cameraSourceRef));
		HNObject value = cameraSourceRef.getValue();
		NVirtualCameraSource cameraSource;
		try {
			cameraSource = fromHandle(value, NVirtualCameraSource.class);
		} catch (Throwable e) {
			unref(value);
			throw e;
		}
		unref(null);
		return cameraSource;
	}

	/**
	 * Used by the NTypeMap entry to ask the native side for this class's type handle.
	 */
	static int typeOfReference(HNObjectByReference typeReference) {
		return NVirtualCameraSourceTypeOf(typeReference);
	}

	private static native int NVirtualCameraSourceTypeOf(HNObjectByReference type);

	/**
	 * Follows the same fetch, wrap and release-on-failure steps as Connect, returning the native
	 * type as an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NVirtualCameraSourceTypeOf(type));
		HNObject value = type.getValue();
		NType result;
		try {
			result = fromHandle(value, true, true, NType.class);
		} catch (Throwable e) {
			unref(value);
			throw e;
		}
		unref(null);
		return result;
	}

	private static native int NVirtualCameraSourcePushFileSample(HNObject cameraSource, HNString fileName, long timestamp, long duration, IntByReference code);

	private static native int NVirtualCameraSourceGetCamera(HNObject cameraSource, HNObjectByReference camera);

	private NVirtualCameraSource(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Asks the native side for the camera this source drives and wraps it as an NCamera, releasing
	 * the handle if wrapping throws.
	 */
	public NCamera getCamera() {
		HNObjectByReference camera = new HNObjectByReference();
		NResult.check(NVirtualCameraSourceGetCamera(getHandle(), camera));
		HNObject value = camera.getValue();
		NCamera result;
		try {
			result = fromHandle(value, NCamera.class);
		} catch (Throwable e) {
			unref(value);
			throw e;
		}
		unref(null);
		return result;
	}

	private static native int NVirtualCameraSourcePushSample(HNObject cameraSource, HNObject data, long timestamp, long duration, IntByReference code);

	/**
	 * Returns the int that the native side writes into code, apart from the status that
	 * NResult.check inspects.
	 */
	public int pushSample(NImage image, long timestamp, long duration) {
		IntByReference code = new IntByReference();
		NResult.check(NVirtualCameraSourcePushSample(getHandle(), toHandle(image), timestamp, duration, code));	
		return code.getValue();
	}

	public int pushSample(String fileName, long timestamp, long duration) {
		IntByReference code = new IntByReference();
		// The wrapper supplies the native string handle. Disposing it in finally releases it even
		// when the native call or the check throws.
		NStringWrapper wrapper = new NStringWrapper(fileName);
		try {
			NResult.check(NVirtualCameraSourcePushFileSample(getHandle(), wrapper.getHandle(), timestamp, duration, code));
		} finally {
			wrapper.dispose();
		}
		return code.getValue();
	}
}
