/*
 * Wraps a native audio format object and declares integer subtype codes for audio formats. Bits
 * per channel, channel count and sample rate are read and written through the NMedia library. The
 * static initializer binds the native methods and registers the class with NTypeMap, whose factory
 * wraps native handles of this type as NAudioFormat. Each accessor passes the wrapped handle to
 * one native call, turns a failing status into an exception through NResult.check, and reads any
 * result from a by-reference holder.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NAudioFormat extends NMediaFormat {

	/**
	 * Integer subtype codes that can be passed to setMediaSubtype or to mediaSubtypeToString.
	 */
	public static final int UNKNOWN = 0;

	public static final int PCM = 1;

	public static final int FLOAT = 3;

	public static final int DOLBY_AC3_SPDIF = 0x0092;

	public static final int DRM = 9;

	public static final int DTS = 8;

	public static final int MP3 = 85;

	public static final int MPEG = 80;

	public static final int MSP1 = 10;

	public static final int WM_AUDIO_LOSSLESS = 355;

	public static final int WM_AUDIO_V8 = 353;

	public static final int WM_AUDIO_V9 = 354;

	public static final int WMA_SPDIF = 356;

	public static final int AAC = 5648;

	public static final int ADTS = 5632;

	public static final int RAW_AAC1 = 0x00ff;

	static {
		Native.register(NAudioFormat.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phObject) {
				return nativeTypeId(phObject);
			}
		}, NAudioFormat.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles reached through the type map are wrapped with incRef false, whereas the
				// public constructor passes true for a handle it has just created.
				return new NAudioFormat(handle, false);
			}
		});
	}

	/**
	 * Asks the native library for a new format object; a failing status makes NResult.check throw
	 * before any handle is returned.
	 */
	private static HNObject create() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NAudioFormatCreate(phObject));
		return phObject.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NAudioFormatTypeOf(phObject));
		HNObject handle = phObject.getValue();
		NType value;
		// If wrapping the type handle throws, the handle is released with NObject.unref before the
		// error is rethrown.
		try {
			value = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable th) {
			NObject.unref(handle);
			throw th;
		}
		NObject.unref(null);
		return value;
	}

	static int nativeTypeId(HNObjectByReference phObject) {
		return NAudioFormatTypeOf(phObject);
	}

	public NAudioFormat() {
		// create runs before the superclass constructor receives the handle, so a native failure
		// throws before a wrapper exists.
		this(create(), true);
	}

	private NAudioFormat(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	public int getBitsPerChannel() {
		// The native call fills the IntByReference, and its value is read only after NResult.check
		// has passed; the other two getters follow the same steps.
		IntByReference pnBitsPerChannel = new IntByReference();
		NResult.check(NAudioFormatGetBitsPerChannel(getHandle(), pnBitsPerChannel));
		return pnBitsPerChannel.getValue();
	}

	public int getChannelCount() {
		IntByReference pnChannelCount = new IntByReference();
		NResult.check(NAudioFormatGetChannelCount(getHandle(), pnChannelCount));
		return pnChannelCount.getValue();
	}

	public int getSampleRate() {
		IntByReference pnSampleRate = new IntByReference();
		NResult.check(NAudioFormatGetSampleRate(getHandle(), pnSampleRate));
		return pnSampleRate.getValue();
	}

	public String mediaSubtypeToString(int nMediaSubtype) {
		// Delegates to the static overload with a null description; nothing from this instance is
		// used.
		return mediaSubtypeToString(nMediaSubtype, null);
	}

	public static String mediaSubtypeToString(int nMediaSubtype, String szDescription) {
		HNStringByReference psValue = new HNStringByReference();
		// The description is held as a native string only for the call, and try-with-resources
		// closes the wrapper even when NResult.check throws.
		try (NStringWrapper descriptionWrapper = new NStringWrapper(szDescription)) {
			NResult.check(NAudioFormatMediaSubtypeToStringN(nMediaSubtype, descriptionWrapper.getHandle(), psValue));
			HNString handle = psValue.getValue();
			// The returned native string is converted to a Java String and then freed in finally,
			// so it is released even if the conversion throws.
			try {
				return NTypes.toString(handle);
			} finally {
				NTypes.free(handle);
			}
		}
	}

	/**
	 * No value is checked in Java; a failing status from the native call is raised by
	 * NResult.check, as in the other two setters.
	 */
	public void setBitsPerChannel(int value) {
		NResult.check(NAudioFormatSetBitsPerChannel(getHandle(), value));
	}

	public void setChannelCount(int value) {
		NResult.check(NAudioFormatSetChannelCount(getHandle(), value));
	}

	public void setSampleRate(int value) {
		NResult.check(NAudioFormatSetSampleRate(getHandle(), value));
	}

	private static native int NAudioFormatCreate(HNObjectByReference phFormat);

	private static native int NAudioFormatGetBitsPerChannel(HNObject hFormat, IntByReference pnBitsPerChannel);

	private static native int NAudioFormatGetChannelCount(HNObject hFormat, IntByReference pnChannelCount);

	private static native int NAudioFormatGetSampleRate(HNObject hFormat, IntByReference pnSampleRate);

	private static native int NAudioFormatMediaSubtypeToStringN(int nMediaSubtype, HNString szDescription, HNStringByReference psValue);

	private static native int NAudioFormatSetBitsPerChannel(HNObject hFormat, int nBitsPerChannel);

	private static native int NAudioFormatSetChannelCount(HNObject hFormat, int nChannelCount);

	private static native int NAudioFormatSetSampleRate(HNObject hFormat, int nSampleRate);

	private static native int NAudioFormatTypeOf(HNObjectByReference phObject);

}
