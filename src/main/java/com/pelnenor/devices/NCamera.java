/*
 * Wraps a native camera object through JNA direct-mapped functions. Each public method passes the
 * inherited handle to one native call, hands the returned code to NResult.check, and turns
 * out-parameters into Java values or objects. Native handles that are returned get wrapped into
 * Java objects, and the finally blocks release a handle only when wrapping did not take it over.
 * The static initializer must run before any native call: it binds the natives and registers the
 * camera and still-capture callback types in NTypeMap, so handles and listeners map back to these
 * classes.
 */
package com.pelnenor.devices;

import com.pelnenor.devices.event.NCameraStillCaptureListener;
import com.pelnenor.devices.event.NCameraStillCapturedEvent;
import com.pelnenor.geometry.NRectF;
import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.media.NVideoSample;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NCamera extends NCaptureDevice {

	/**
	 * Result of getFrameWithTimeStamp: the image plus a time stamp and duration that have already
	 * been converted by NTypes.toDuration. The private constructor leaves NCamera as its only
	 * creator.
	 */
	public static final class CaptureResult {
		private long timeStamp;
		private long duration;
		private NImage image;

		private CaptureResult(NImage image, long timeStamp, long duration) {
			super();
			this.image = image;
			this.timeStamp = timeStamp;
			this.duration = duration;
		}

		public long getDuration() {
			return duration;
		}

		public NImage getImage() {
			return image;
		}

		public long getTimeStamp() {
			return timeStamp;
		}
	}

	/**
	 * Native signature of the still-captured callback; the int it returns is a status code, and 0
	 * means success in the implementation below.
	 */
	private interface NCameraStillCapturedCallback extends NCallback {
		int invoke(HNObject instance, HNObject handle, HNObject format, HNObject sample, Pointer userData);
	}

	/**
	 * One shared native entry point for every still-capture listener; the camera and listener for
	 * each registration arrive in userData as a CallbackParam.
	 */
	private static final NCameraStillCapturedCallback stillCapturedCallback = new NCameraStillCapturedCallback() {

		public int invoke(HNObject instance, HNObject handle, HNObject format, HNObject sample, Pointer userData) {
			try {
				// userData resolves to the CallbackParam bound by NTypes.createCallback in
				// addStillCaptureListener; it carries the listener and resolves the target camera.
				NTypes.CallbackParam param = (NTypes.CallbackParam) NTypes.getObjectFromPointer(userData);

				// All three handles are wrapped with both flags false, unlike the true, true used
				// for type handles below. Only the stream is disposed after dispatch.
				NStream stream = NObject.fromHandle(handle, false, false, NStream.class);
				NValue value = NObject.fromHandle(format, false, false, NValue.class);
				NPropertyBag properties = NObject.fromHandle(sample, false, false, NPropertyBag.class);
				try {
					NCameraStillCaptureListener listener = (NCameraStillCaptureListener) param.getListener();
					// The event receives the camera resolved from the instance handle, the stream,
					// the format value converted to a plain object, and the property bag.
					listener.stillCaptured(new NCameraStillCapturedEvent(param.getTarget(instance, NCamera.class), stream, NValue.toObject(value), properties));
				} finally {
					// The stream is disposed even if the listener throws, so a listener must not
					// keep the stream after stillCaptured returns.
					stream.dispose();
				}
				return 0;
			} catch (Throwable th) {
				// Any throwable, listener errors included, is recorded by NResult.setLastError and
				// its code is returned to native code, so no Java exception crosses the callback
				// boundary.
				return NResult.setLastError(th);
			}
		}

	};

	private static native int NCameraAddStillCaptured(HNObject captureDevice, HNCallback callback);

	private static native int NCameraCaptureStill(HNObject captureDevice, IntByReference status);

	private static native int NCameraFocus(HNObject captureDevice, IntByReference status);

	private static native int NCameraGetCurrentStillFormat(HNObject captureDevice, HNObjectByReference format);

	private static native int NCameraGetFocusRegion(HNObject captureDevice, NRectFData data, BooleanByReference supported);

	private static native int NCameraGetFrame(HNObject captureDevice, HNObjectByReference handle);

	private static native int NCameraGetFrameEx(HNObject captureDevice, LongByReference timeStamp, LongByReference duration, HNObjectByReference handle);

	private static native int NCameraGetStillFormats(HNObject captureDevice, PointerByReference array, IntByReference count);

	private static native int NCameraGetVideoSample(HNObject captureDevice, HNObjectByReference handle);

	private static native int NCameraIsFocusRegionSupported(HNObject captureDevice, BooleanByReference supported);

	private static native int NCameraIsFocusSupported(HNObject captureDevice, BooleanByReference supported);

	private static native int NCameraIsStillCaptureSupported(HNObject captureDevice, BooleanByReference supported);

	private static native int NCameraIsVideoSampleSupported(HNObject captureDevice, BooleanByReference supported);

	private static native int NCameraRemoveStillCaptured(HNObject captureDevice, HNCallback callback);

	private static native int NCameraResetFocus(HNObject captureDevice);

	private static native int NCameraSetCurrentStillFormat(HNObject captureDevice, HNObject format);

	private static native int NCameraSetFocusRegion(HNObject captureDevice, NRectFData region);

	private static native int NCameraStillCapturedCallbackTypeOf(HNObjectByReference type);

	private static native int NCameraTypeOf(HNObjectByReference type);

	/**
	 * Package-level access to the callback type function, used by the NTypeMap registration in the
	 * static initializer.
	 */
	static int stillCapturedCallbackTypeOf(HNObjectByReference type) {
		return NCameraStillCapturedCallbackTypeOf(type);
	}

	private NCamera(HNObject handle, boolean needAddRef) {
		super(handle, needAddRef);
	}

	public static NType nCameraStillCapturedCallbackNativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NCameraStillCapturedCallbackTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// Once the NType owns the handle, the handle is nulled, so the unref in finally only
			// runs when fromHandle threw.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NCameraTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// Same hand-off as above: the handle is nulled after wrapping, so it is released only
			// on failure.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	static int typeOfHandle(HNObjectByReference ref) {
			return NCameraTypeOf(ref);
	}

	static {
		// Binds every static native method of this class to the library named by
		// NDevices.NATIVE_LIBRARY; without this, the first native call fails with
		// UnsatisfiedLinkError.
		Native.register(NCamera.class, NDevices.NATIVE_LIBRARY);
		// Registers how to query the camera's native type and how to build an NCamera from a
		// handle, together with the NImage and NCameraStatus classes.
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference ref) {
				return typeOfHandle(ref);
			}
		}, NCamera.class, new NObject.FromHandle() {
			public NObject fromHandle(HNObject handle) {
				return new NCamera(handle, false);
			}
		}, NImage.class, NCameraStatus.class);
		// Maps the native callback type to the listener interface and to the shared
		// stillCapturedCallback.
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference ref) {
				return stillCapturedCallbackTypeOf(ref);
			}
		}, NCameraStillCaptureListener.class, stillCapturedCallback);
	}

	public final void addStillCaptureListener(NCameraStillCaptureListener l) {
		// Binds the shared callback to this camera and listener for the native registration; the
		// Java-side callback object is freed afterwards whether or not registration succeeded.
		HNCallback callback = NTypes.createCallback(stillCapturedCallback, this, l);
		try {
			NResult.check(NCameraAddStillCaptured(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Initiates capture of a still frame.
	 *
	 * @return status reported by the camera.
	 */
	public final NCameraStatus captureStill() {
		IntByReference ref = new IntByReference();
		NResult.check(NCameraCaptureStill(getHandle(), ref));
		// Maps the int the device wrote into ref to an NCameraStatus constant.
		return NCameraStatus.get(ref.getValue());
	}

	public final NCameraStatus focus() {
		IntByReference ref = new IntByReference();
		// Same status round trip as captureStill, but for a focus request.
		NResult.check(NCameraFocus(getHandle(), ref));
		return NCameraStatus.get(ref.getValue());
	}

	public NVideoFormat getCurrentStillFormat() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NCameraGetCurrentStillFormat(getHandle(), ref));
		HNObject handle = ref.getValue();
		try {
			// Wraps the returned format handle; the handle is released here only if wrapping
			// throws.
			NVideoFormat format = NObject.fromHandle(handle, NVideoFormat.class);
			handle = null;
			return format;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Retrieves current focusing region. When the camera reports no region,
	 * null is returned.
	 *
	 * @return bounding box.
	 */
	public final NRectF getFocusRegion() {
		// Native-side rectangle buffer that the call fills; it is disposed in finally whether or
		// not a region is returned.
		NRectFData region = new NRectFData();
		try {
			BooleanByReference supported = new BooleanByReference();
			NResult.check(NCameraGetFocusRegion(getHandle(), region, supported));
			// For example, if the device writes supported as false, the buffer contents are
			// ignored and null is returned.
			return supported.getValue() ? region.getObject() : null;
		} finally {
			region.dispose();
		}
	}

	public final NImage getFrame() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NCameraGetFrame(getHandle(), ref));
		HNObject handle = ref.getValue();
		try {
			// Grabs one frame as an NImage with the same handle hand-off as the other getters;
			// getFrameWithTimeStamp also returns timing.
			NImage image = NObject.fromHandle(handle, NImage.class);
			handle = null;
			return image;
		} finally {
			NObject.unref(handle);
		}
	}

	public final CaptureResult getFrameWithTimeStamp() {
		HNObjectByReference ref = new HNObjectByReference();
		LongByReference timeStamp = new LongByReference();
		LongByReference duration = new LongByReference();
		NResult.check(NCameraGetFrameEx(getHandle(), timeStamp, duration, ref));
		HNObject handle = ref.getValue();
		try {
			NImage image = NObject.fromHandle(handle, NImage.class);
			handle = null;
			// Both raw longs from the device pass through NTypes.toDuration before they are stored
			// in the result.
			return new CaptureResult(image, NTypes.toDuration(timeStamp.getValue()), NTypes.toDuration(duration.getValue()));
		} finally {
			NObject.unref(handle);
		}
	}

	public NVideoFormat[] getStillFormats() {
		PointerByReference array = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NCameraGetStillFormats(getHandle(), array, count));
		Pointer arrayValue = array.getValue();
		int countValue = count.getValue();
		NObjectArray<NVideoFormat> objectArray = null;
		try {
			objectArray = new NObjectArray<>(NVideoFormat.class, arrayValue, countValue);
			return objectArray.getObjectArray();
		} finally {
			// If the wrapper constructor threw, objectArray is still null and the raw handles are
			// released directly; otherwise the wrapper is disposed after the Java array has been
			// taken from it.
			if (objectArray == null) {
				NObject.unrefArray(arrayValue, countValue);
			} else {
				objectArray.dispose();
			}
		}
	}

	public final NVideoSample getVideoSample() {
		HNObjectByReference ref = new HNObjectByReference();
		// No support check is made here; isVideoSampleSupported reports whether the device offers
		// samples.
		NResult.check(NCameraGetVideoSample(getHandle(), ref));
		HNObject handle = ref.getValue();
		try {
			NVideoSample sample = NObject.fromHandle(handle, NVideoSample.class);
			handle = null;
			return sample;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Tells if camera supports setting of region for focusing.
	 *
	 * @return If camera supports setting of region for focusing.
	 */
	public final boolean isFocusRegionSupported() {
		BooleanByReference supported = new BooleanByReference();
		NResult.check(NCameraIsFocusRegionSupported(getHandle(), supported));
		return supported.getValue();
	}

	/**
	 * Tells if camera supports focusing.
	 *
	 * @return If camera supports focusing.
	 */
	public final boolean isFocusSupported() {
		BooleanByReference supported = new BooleanByReference();
		NResult.check(NCameraIsFocusSupported(getHandle(), supported));
		return supported.getValue();
	}

	/**
	 * Tells if camera supports still capture.
	 *
	 * @return If camera supports still capture.
	 */
	public final boolean isStillCaptureSupported() {
		BooleanByReference supported = new BooleanByReference();
		NResult.check(NCameraIsStillCaptureSupported(getHandle(), supported));
		return supported.getValue();
	}

	/**
	 * Tells if camera supports video sample capture.
	 *
	 * @return If camera supports video sample capture.
	 */
	public final boolean isVideoSampleSupported() {
		BooleanByReference supported = new BooleanByReference();
		NResult.check(NCameraIsVideoSampleSupported(getHandle(), supported));
		return supported.getValue();
	}

	public final void removeStillCaptureListener(NCameraStillCaptureListener l) {
		// Builds a fresh callback from the same shared function, camera and listener as
		// addStillCaptureListener, so the native removal receives the same combination that was
		// added.
		HNCallback callback = NTypes.createCallback(stillCapturedCallback, this, l);
		try {
			NResult.check(NCameraRemoveStillCaptured(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public final void resetFocus() {
		NResult.check(NCameraResetFocus(getHandle()));
	}

	public void setCurrentStillFormat(NVideoFormat format) {
		// The format is passed as the handle from NObject.toHandle; getCurrentStillFormat reports
		// the format chosen.
		NResult.check(NCameraSetCurrentStillFormat(getHandle(), NObject.toHandle(format)));
	}

	/**
	 * Sets focusing region. A null region is passed on to the device as no
	 * region.
	 *
	 * @param region new region, may be null.
	 */
	public final void setFocusRegion(NRectF region) {
		if (region == null) {
			NResult.check(NCameraSetFocusRegion(getHandle(), null));
		} else {
			// A temporary native struct holds the region only for this call and is disposed
			// afterwards, even if the call fails.
			NRectFData data = new NRectFData();
			try {
				data.setObject(region);
				NResult.check(NCameraSetFocusRegion(getHandle(), data));
			} finally {
				data.dispose();
			}
		}
	}

}
