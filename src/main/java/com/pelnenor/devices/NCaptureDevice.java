/*
 * Wraps a native capture device so Java code can read and change its capture state, media type and
 * media format. The static block binds the native functions. It then registers this class with
 * NTypeMap through a type-of callback and a factory that wraps handles, listing NCamera,
 * NMicrophone and NMediaSource alongside it. Each instance method passes getHandle() to one native
 * function, hands the returned status to NResult.check and converts any out-parameter into a Java
 * value. Methods that receive native object handles keep a local copy until wrapping succeeds, so
 * their finally block can release it on failure.
 */
package com.pelnenor.devices;

import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaSource;
import com.pelnenor.media.NMediaType;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NCaptureDevice extends NDevice {

	static {
		Native.register(NCaptureDevice.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeOfReference(value);
			}
		}, NCaptureDevice.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles that arrive through the type map are wrapped with incrementRef set to
				// false.
				return new NCaptureDevice(handle, false);
			}
		}, NCamera.class, NMicrophone.class, NMediaSource.class);
	}

	NCaptureDevice(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference valuePtr = new HNObjectByReference();
		NResult.check(NCaptureDeviceTypeOf(valuePtr));
		HNObject value = valuePtr.getValue();
		HNObject hObject = value;
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// The returned object now owns the handle
			hObject = null;
			return type;
		} finally {
			NObject.unref(hObject);
		}
	}

	static int typeOfReference(HNObjectByReference value) {
		return NCaptureDeviceTypeOf(value);
	}

	public final void addCapturingChangedListener(ChangeListener stateChangedListener) {
		// A fresh callback wrapper is built from the shared stateChangedCallback, this device and
		// the listener. It is freed right after the native call returns, whether or not that call
		// succeeded.
		HNCallback callback = NTypes.createCallback(NObject.stateChangedCallback, this, stateChangedListener);
		try {
			NResult.check(NCaptureDeviceAddIsCapturingChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public NMediaFormat getCurrentFormat() {
		HNObjectByReference valuePtr = new HNObjectByReference();
		NResult.check(NCaptureDeviceGetCurrentFormat(getHandle(), valuePtr));
		HNObject value = valuePtr.getValue();
		HNObject hObject = value;
		// If fromHandle throws, hObject still holds the handle and the finally block releases it;
		// after a successful wrap it is null.
		try {
			NMediaFormat format = NObject.fromHandle(value, NMediaFormat.class);
			// The returned object now owns the handle
			hObject = null;
			return format;
		} finally {
			NObject.unref(hObject);
		}
	}

	public NMediaFormat[] getFormats() {
		PointerByReference valuesPtr = new PointerByReference();
		IntByReference countPtr = new IntByReference();
		// The native call fills in a pointer to count format handles, for example three handles
		// when it reports a count of 3.
		NResult.check(NCaptureDeviceGetFormats(getHandle(), valuesPtr, countPtr));
		Pointer values = valuesPtr.getValue();
		int count = countPtr.getValue();
		NObjectArray oArray = null;
		try {
			oArray = new NObjectArray<NMediaFormat>(NMediaFormat.class, values, count);
			return (NMediaFormat[]) oArray.getObjectArray();
		} finally {
			// oArray is still null only if the NObjectArray constructor threw, so each of the
			// count raw handles is released directly. Otherwise dispose runs after getObjectArray
			// has produced the returned array.
			if (oArray == null) {
				NObject.unrefArray(values, count);
			} else {
				oArray.dispose();
			}
		}
	}

	public final NMediaType getMediaType() {
		IntByReference valuePtr = new IntByReference();
		NResult.check(NCaptureDeviceGetMediaType(getHandle(), valuePtr));
		// The native layer writes an integer code, which NMediaType.get turns into a constant.
		return NMediaType.get(valuePtr.getValue());
	}

	public final boolean isCapturing() {
		BooleanByReference valuePtr = new BooleanByReference();
		NResult.check(NCaptureDeviceIsCapturing(getHandle(), valuePtr));
		return valuePtr.getValue();
	}

	public final void removeCapturingChangedListener(ChangeListener stateChangedListener) {
		// Built the same way as in addCapturingChangedListener, from the same callback, device and
		// listener, so both calls hand the native side a wrapper made from identical inputs.
		HNCallback callback = NTypes.createCallback(NObject.stateChangedCallback, this, stateChangedListener);
		try {
			NResult.check(NCaptureDeviceRemoveIsCapturingChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public void setCurrentFormat(NMediaFormat value) {
		// The format is converted to its native handle for the call, and this class stores no Java
		// reference to it.
		NResult.check(NCaptureDeviceSetCurrentFormat(getHandle(), NObject.toHandle(value)));
	}

	public final void startCapturing() {
		NResult.check(NCaptureDeviceStartCapturing(getHandle()));
	}

	public final void stopCapturing() {
		NResult.check(NCaptureDeviceStopCapturing(getHandle()));
	}

	private static native int NCaptureDeviceAddIsCapturingChanged(HNObject hDevice, HNCallback callback);

	private static native int NCaptureDeviceGetCurrentFormat(HNObject hDevice, HNObjectByReference format);

	private static native int NCaptureDeviceGetFormats(HNObject hDevice, PointerByReference formatsPtr, IntByReference countPtr);

	private static native int NCaptureDeviceGetMediaType(HNObject hDevice, IntByReference value);

	private static native int NCaptureDeviceIsCapturing(HNObject hDevice, BooleanByReference value);

	private static native int NCaptureDeviceRemoveIsCapturingChanged(HNObject hDevice, HNCallback callback);

	private static native int NCaptureDeviceSetCurrentFormat(HNObject hDevice, HNObject value);

	private static native int NCaptureDeviceStartCapturing(HNObject hDevice);

	private static native int NCaptureDeviceStopCapturing(HNObject hDevice);

	private static native int NCaptureDeviceTypeOf(HNObjectByReference type);
}
