package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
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
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;

/**
 * This class that represents the source to the file or device being read.
 * Also, this class allows to retrieve a list of devices that are able to provide media streams by specified type.
 */
public final class NMediaSource extends NObject implements Cloneable {

	/**
	 * Flags are distinct powers of two and are combined with bitwise OR. For example,
	 * FLAG_DO_NOT_USE_VLC | FLAG_PREFER_DIRECT_SHOW = 32 | 4 = 36.
	 */
	public static final int FLAG_ALLOW_DUPLICATE_DEVICES = 8;

	public static final int FLAG_DO_NOT_USE_DIRECT_SHOW = 1;

	public static final int FLAG_DO_NOT_USE_VLC = 32;

	public static final int FLAG_DO_NOT_USE_WINDOWS_MEDIA = 16;

	public static final int FLAG_DO_NOT_USE_WINDOWS_MEDIA_FOUNDATION = 2;

	public static final int FLAG_PREFER_DIRECT_SHOW = 4;

	public static final int FLAG_PREFER_VLC = 256;

	public static final int FLAG_PREFER_WINDOWS_MEDIA = 128;

	public static final int FLAG_PREFER_WINDOWS_MEDIA_FOUNDATION = 64;

	/**
	 * Retrieves a list of devices which supports specified types of media streams.
	 * @param mediaTypes The {@link NMediaType} values the devices must support.
	 * @return Method returns a list of devices.
	 */
	public static NMediaSource[] enumDevices(EnumSet<NMediaType> mediaTypes) {
		// A flags value of 0 sets none of the FLAG_ bits.
		return enumDevices(mediaTypes, 0);
	}

	/**
	 * Gets the media source instance that is associated with the specified file.
	 * @param fileName Name of the file whose media source instance is given.
	 * @return Method returns a media source instance.
	 * @throws IOException
	 */
	public static NMediaSource fromFile(String fileName) throws IOException {
		return fromFile(fileName, 0);
	}

	/**
	 * Gets the media source instance that is associated with the specified url identifier.
	 * @param url A url identifier of the file to be opened.
	 * @return Method returns a media source instance.
	 * @throws IOException
	 */
	public static NMediaSource fromUrl(String url) throws IOException {
		return fromUrl(url, 0);
	}

	/**
	 * Writes the native type handle of this class into the given reference.
	 * @return The native result code.
	 */
	static int typeOf51(HNObjectByReference type) {
		return NMediaSourceTypeOf(type);
	}

	/**
	 * Returns the run-time type of the current object.
	 * @return The run-time type of the current object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NMediaSourceTypeOf(type));
		HNObject handle = type.getValue();
		NType result = null;
		try {
			result = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return result;
	}

	// ===========================================================
	// public methods
	// ===========================================================

	/**
	 * Gets the current media format instance.
	 * This method is for getting the currently used media format instance of the media source.
	 * @param mediaType One of the {@link NMediaType} values.
	 * @return Method returns current media format instance.
	 */
	public NMediaFormat getCurrentFormat(NMediaType mediaType) {
		HNObjectByReference mediaFormat = new HNObjectByReference();
		// A null mediaType throws NullPointerException here, before the native call.
		NResult.check(NMediaSourceGetCurrentFormat(getHandle(), mediaType.getValue(), mediaFormat));
		HNObject handle = mediaFormat.getValue();
		NMediaFormat result = null;
		try {
			result = NObject.fromHandle(handle, NMediaFormat.class);
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return result;
	}

	/**
	 * Returns the media source description.
	 * @return Returns a String that contains media source description.
	 */
	public String getDisplayName() {
		HNStringByReference value = new HNStringByReference();
		// The native call allocates a string that this method must free. The finally block frees
		// it even if conversion to a Java string throws.
		NResult.check(NMediaSourceGetDisplayNameN(getHandle(), value));
		try {
			return NTypes.toString(value.getValue());
		} finally {
			NTypes.free(value.getValue());
		}
	}

	/**
	 * Native code returns a pointer to an array of handles plus a count.
	 */
	public NMediaFormat[] getFormats(NMediaType mediaType) {
		PointerByReference formats = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NMediaSourceGetFormats(getHandle(), mediaType.getValue(), formats, count));
		Pointer formatPointer = formats.getValue();
		int countValue = count.getValue();
		NObjectArray<NMediaFormat> nArray = null;
		NMediaFormat[] result = null;
		try {
			nArray = new NObjectArray<>(NMediaFormat.class, formatPointer, countValue);
			result = nArray.getObjectArray();
		} finally {
			// If the NObjectArray could not be built, the raw handles are released one by one.
			// Otherwise dispose releases the array after the Java objects have been taken out.
			if (nArray == null) {
				NObject.unrefArray(formatPointer, countValue);
			} else {
				nArray.dispose();
			}
		}
		return result;
	}

	public String getId() {
		// Same allocate-then-free pattern as getDisplayName.
		HNStringByReference value = new HNStringByReference();
		NResult.check(NMediaSourceGetIdN(getHandle(), value));
		try {
			return NTypes.toString(value.getValue());
		} finally {
			NTypes.free(value.getValue());
		}
	}

	public EnumSet<NMediaType> getMediaType() {
		IntByReference value = new IntByReference();
		NResult.check(NMediaSourceGetMediaType(getHandle(), value));
		// The native value is a bit mask. getSet throws IllegalArgumentException if it holds a bit
		// with no NMediaType value.
		return NMediaType.getSet(value.getValue());
	}

	public void setCurrentFormat(NMediaType mediaType, NMediaFormat mediaFormat) {
		NResult.check(NMediaSourceSetCurrentFormat(getHandle(), mediaType.getValue(), NObject.toHandle(mediaFormat)));
	}

	private NMediaSource(HNObject handle, boolean needRef) {
		super(handle, needRef);
	}

	/**
	 * Retrieves a list of devices which supports specified types of media streams.
	 * @param mediaTypes The {@link NMediaType} values the devices must support.
	 * @param flags Flag values that specify optional configure settings.
	 * @return Method returns a list of devices.
	 */
	public static NMediaSource[] enumDevices(EnumSet<NMediaType> mediaTypes, int flags) {
		// Ownership handling here mirrors getFormats.
		PointerByReference devices = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NMediaSourceEnumDevices(NTypes.getValue(mediaTypes), flags, devices, count));
		Pointer devicesPointer = devices.getValue();
		int countValue = count.getValue();
		NObjectArray<NMediaSource> nArray = null;
		NMediaSource[] result = null;
		try {
			nArray = new NObjectArray<>(NMediaSource.class, devicesPointer, countValue);
			result = nArray.getObjectArray();
		} finally {
			if (nArray == null) {
				NObject.unrefArray(devicesPointer, countValue);
			} else {
				nArray.dispose();
			}
		}
		return result;
	}

	/**
	 * Gets the media source instance that is associated with the specified file.
	 * @param fileName Name of the file whose media source instance is given.
	 * @param flags Flag values that specify optional configure settings.
	 * @return Method returns a media source instance.
	 * @throws IOException
	 */
	public static NMediaSource fromFile(String fileName, int flags) throws IOException {
		HNObjectByReference source = new HNObjectByReference();
		// The file name wrapper stays open until the handle has been wrapped, then
		// try-with-resources closes it.
		try (NStringWrapper fileNameWrapper = new NStringWrapper(fileName)){
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMediaSourceCreateFromFileN(fileNameWrapper.getHandle(), flags, source))));
			HNObject handle = source.getValue();
			NMediaSource result = null;
			try {
				// If wrapping throws, the finally block releases the new native source. On
				// success, the returned object owns it.
				result = NObject.fromHandle(handle, NMediaSource.class);
				handle = null;
			} finally {
				NObject.unref(handle);
			}
			return result;
		}
	}

	/**
	 * Gets the media source instance that is associated with the specified url identifier.
	 * @param url A url identifier of the file to be opened.
	 * @param flags Flag values that specify optional configure settings.
	 * @return Method returns a media source instance.
	 * @throws IOException
	 */
	public static NMediaSource fromUrl(String url, int flags) throws IOException {
		HNObjectByReference source = new HNObjectByReference();
		try (NStringWrapper urlWrapper = new NStringWrapper(url)){
			// Same error-checking chain as fromFile, so network or file failures surface as
			// IOException.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMediaSourceCreateFromUrlN(urlWrapper.getHandle(), flags, source))));
			HNObject handle = source.getValue();
			NMediaSource result = null;
			try {
				result = NObject.fromHandle(handle, NMediaSource.class);
				handle = null;
			} finally {
				NObject.unref(handle);
			}
			return result;
		}
	}

	/**
	 * Gets the media source instance that is associated with the specified url identifier.
	 * @param url A url identifier of the file to be opened.
	 * @return Method returns a media source instance.
	 * @throws IOException
	 */
	public static NMediaSource fromUrl(URI url) throws IOException {
		return fromUrl(url, 0);
	}

	/**
	 * Gets the media source instance that is associated with the specified url identifier.
	 * @param url A url identifier of the file to be opened.
	 * @param flags Flag values that specify optional configure settings.
	 * @return Method returns a media source instance.
	 * @throws IOException
	 */
	public static NMediaSource fromUrl(URI url, int flags) throws IOException {
		// Checked here because url.toString() would otherwise throw without naming the parameter.
		if (url == null) {
			throw new NullPointerException("url");
		}
		return fromUrl(url.toString(), flags);
	}

	private static native int NMediaSourceCreateFromFileN(/* HString */HNString fileName, int flags, /* HMediaSource* */HNObjectByReference mediaSource);

	private static native int NMediaSourceCreateFromUrlN(/* HString */HNString url, int flags, /* HMediaSource* */HNObjectByReference mediaSource);

	private static native int NMediaSourceEnumDevices(int mediaTypes, int flags, /* HMediaSource** */PointerByReference devices, /* NInt* */IntByReference count);

	private static native int NMediaSourceGetCurrentFormat(/* HMediaSource */HNObject mediaSource, int mediaType, /* HMediaFormat* */HNObjectByReference mediaFormat);

	private static native int NMediaSourceGetDisplayNameN(/* HMediaSource */HNObject mediaSource, /* HString* */HNStringByReference value);

	private static native int NMediaSourceGetFormats(/* HMediaSource */HNObject mediaSource, int mediaType, /* HMediaFormat* */PointerByReference formats, /* NInt* */IntByReference count);

	private static native int NMediaSourceGetIdN(/* HMediaSource */HNObject mediaSource, /* HString* */HNStringByReference value);

	private static native int NMediaSourceGetMediaType(/* HMediaSource */HNObject mediaSource, /* NMediaType* */IntByReference value);

	private static native int NMediaSourceSetCurrentFormat(/* HMediaSource */HNObject mediaSource, int mediaType, /* HMediaFormat */HNObject mediaFormat);

	private static native int NMediaSourceTypeOf(/* HNType */HNObjectByReference type);

	static {
		// Binds the native methods to the media library before any of them can be called.
		Native.register(NMediaSource.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOf51(type);
			}
		}, NMediaSource.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles wrapped through the type map use needRef false.
				return new NMediaSource(handle, false);
			}
		}, NMediaFormat.class);
	}
}
