/*
 * Wraps a native microphone handle so Java code can pull captured sound samples from it. The
 * static initializer binds the native functions through JNA and registers the class with NTypeMap,
 * together with NSoundBuffer.class, so that native handles can be turned into NMicrophone
 * instances. Each sampling method calls a native function, passes its result code to
 * NResult.check, and wraps the returned handle as an NSoundBuffer. The timestamped variant also
 * returns timing values bundled in a CaptureResult.
 */
package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Native;
import com.sun.jna.ptr.LongByReference;

public final class NMicrophone extends NCaptureDevice {

	static {
		Native.register(NMicrophone.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return queryNativeTypeOf(type);
			}

		}, NMicrophone.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// This is the factory NTypeMap uses to wrap an existing native handle, and it
				// passes incrementRef as false.
				return new NMicrophone(handle, false);
			}

		}, NSoundBuffer.class);
	}

	/**
	 * Returned only by getSoundSampleWithTimeStamp; the constructor is private and there are no
	 * setters, so callers can only read it.
	 */
	public static final class CaptureResult {
		private NSoundBuffer soundBuffer;
		private long timeStamp;
		private long duration;

		public long getDuration() {
			return duration;
		}

		public NSoundBuffer getSoundBuffer() {
			return soundBuffer;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

		private CaptureResult(NSoundBuffer soundBuffer, long timeStamp, long duration) {
			super();
			this.soundBuffer = soundBuffer;
			this.timeStamp = timeStamp;
			this.duration = duration;
		}

	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		// The result code goes through NResult.check before the out-parameter is read.
		NResult.check(NMicrophoneTypeOf(pType));
		NType type = null;
		HNObject handle = pType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// Clearing the local hands the handle to the wrapper, so the finally block unrefs it
			// only when fromHandle threw.
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	/**
	 * The NTypeMap callback calls this; it returns the raw native result code unchecked.
	 */
	static int queryNativeTypeOf(HNObjectByReference type) {
		return NMicrophoneTypeOf(type);
	}

	public final NSoundBuffer getSoundSample() {
		HNObjectByReference pSample = new HNObjectByReference();
		NResult.check(NMicrophoneGetSoundSample(getHandle(), pSample));
		NSoundBuffer soundBuffer = null;
		HNObject handle = pSample.getValue();
		try {
			soundBuffer = NObject.fromHandle(handle, NSoundBuffer.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return soundBuffer;
	}

	public final CaptureResult getSoundSampleWithTimeStamp() {
		HNObjectByReference pSample = new HNObjectByReference();
		LongByReference pTimeStamp = new LongByReference();
		LongByReference pDuration = new LongByReference();
		// One native call fills three out-parameters: timestamp, duration and the sample handle.
		NResult.check(NMicrophoneGetSoundSampleEx(getHandle(), pTimeStamp, pDuration, pSample));
		NSoundBuffer soundBuffer = null;
		HNObject handle = pSample.getValue();
		try {
			soundBuffer = NObject.fromHandle(handle, NSoundBuffer.class);
			handle = null;
			// Both raw longs pass through NTypes.toDuration; the result is built after handle is
			// cleared, so the finally block leaves the buffer's handle alone.
			return new CaptureResult(soundBuffer, NTypes.toDuration(pTimeStamp.getValue()), NTypes.toDuration(pDuration
					.getValue()));
		} finally {
			NObject.unref(handle);
		}
	}

	private NMicrophone(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static native int NMicrophoneTypeOf(HNObjectByReference type);

	private static native int NMicrophoneGetSoundSample(HNObject microphone, HNObjectByReference sample);

	private static native int NMicrophoneGetSoundSampleEx(HNObject microphone, LongByReference timeStamp,
			LongByReference duration, HNObjectByReference sample);
}
