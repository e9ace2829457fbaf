package com.pelnenor.media;

import com.pelnenor.images.NPixelFormat;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NIntType;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.sound.NSoundFormat;
import com.sun.jna.Native;

/**
 * A sample format, such as pixel format or sound format.
 * 
 * <p>
 * NSampleFormat provides common interface both for sound and image processing.
 * </p>
 */
public abstract class NSampleFormat implements NIntType {

	static {
		// Binds the private native methods below to the media library before anything can call
		// them, including the type-of callback registered next.
		Native.register(NSampleFormat.class, NMedia.NATIVE_LIBRARY);
		// One callback is registered for NSampleFormat and the listed companion types, all as int
		// types.
		NTypeMap.addIntType(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference value) {
				return nativeTypeCode(value);
			}
		}, NSampleFormat.class, NSoundFormat.class, NPixelFormat.class, NExtraChannel.class,
				NChannelFormat.class);
	}

	/**
	 * The maximum number of channels for all formats.
	 */
	public final int MAX_CHANNEL_COUNT = 15;
	/**
	 * The whole format is this int. Every getter passes it to the native library, with no handle
	 * or other state involved. Only the int constructor sets it.
	 */
	protected int value;

	static int nativeTypeCode(HNObjectByReference value) {
		return NSampleFormatTypeOf(value);
	}

	/**
	 * Type code of the object represented by handle.
	 * @return Type of the represented object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NSampleFormatTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
			return type;
		} finally {
			// Gets a non-null handle only when fromHandle threw. After a successful wrap, the
			// returned NType keeps the reference.
			NObject.unref(handle);
		}
	}

	/**
	 * Returns a boolean value indicating whether this NSampleFormat represents the same value as
	 * the parameter.
	 * @param value The other NSampleFormat to compare.
	 * @return true if this NSampleFormat and the parameter value are equal; otherwise, false.
	 */
	@Override
	public final boolean equals(Object value) {
		// Only the int value is compared, so instances of two different subclasses holding the
		// same value are equal. A null argument fails the instanceof test and gives false.
		if (value instanceof NSampleFormat) {
			NSampleFormat nsf = (NSampleFormat) value;
			return this.value == nsf.value;
		}
		return false;
	}

	/**
	 * Gets the number of bits assigned to one channel.
	 * @return The number of bits assigned to one channel for this sample format.
	 */
	public final int getBitsPerChannel() {
		return NSampleFormatGetBitsPerChannel(value);
	}

	/**
	 * Gets the number of bits assigned to one index.
	 * @return The number of bits assigned to one index for this sample format.
	 */
	public final int getBitsPerIndex() {
		return NSampleFormatGetBitsPerIndex(value);
	}

	/**
	 * Gets the number of bits assigned to one color-map entry.
	 * @return The number of bits assigned to one color-map entry for this sample format.
	 */
	public final int getBitsPerPaletteEntry() {
		return NSampleFormatGetBitsPerPaletteEntry(value);
	}

	/**
	 * Gets the number of bits assigned to one sample.
	 * @return The number of bits assigned to one sample for this sample format.
	 */
	public final int getBitsPerSample() {
		return NSampleFormatGetBitsPerSample(value);
	}

	/**
	 * Gets the number of bits assigned to one value.
	 * @return The number of bits assigned to one value for this sample format.
	 */
	public final int getBitsPerValue() {
		return NSampleFormatGetBitsPerValue(value);
	}

	/**
	 * Gets the number of bytes required to store padded data of one channel.
	 * @return The number of bytes required to store padded data of one channel for this sample
	 *         format.
	 */
	public final int getBytesPerChannel() {
		// The native result is platform-sized, and intValue() narrows it to int. The other byte
		// getters do the same.
		return NSampleFormatGetBytesPerChannel(value).intValue();
	}

	/**
	 * Gets the number of bytes required to store padded data of one palette entry.
	 * @return The number of bytes required to store padded data of one palette entry for this sample
	 *         format.
	 */
	public final int getBytesPerPaletteEntry() {
		return NSampleFormatGetBytesPerPaletteEntry(value).intValue();
	}

	/**
	 * Gets the number of bytes required to store padded data for one sample.
	 * @return The number of bytes required to store padded data for one sample for this sample
	 *         format.
	 */
	public final int getBytesPerSample() {
		return NSampleFormatGetBytesPerSample(value).intValue();
	}

	/**
	 * Gets the number of bytes required to store padded data for one value.
	 * @return The number of bytes required to store padded data for one value for this sample
	 *         format.
	 */
	public final int getBytesPerValue() {
		return NSampleFormatGetBytesPerValue(value).intValue();
	}

	/**
	 * Gets the number of channels in each sample of this sample format.
	 * @return The number of channels in each sample of this sample format.
	 */
	public final int getChannelCount() {
		return NSampleFormatGetChannelCount(value);
	}

	/**
	 * Gets the channel format for this sample format.
	 * @return The channel format for this sample format.
	 */
	public final NChannelFormat getChannelFormat() {
		int f = NSampleFormatGetChannelFormat(value);
		// The native int is mapped back to its NChannelFormat constant.
		return NChannelFormat.get(f);
	}

	/**
	 * Gets channel type for this sample format.
	 * @return The channel type of this sample format.
	 */
	public final NType getChannelType() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NSampleFormatGetChannelType(value, ref));
		HNObject handle = ref.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// Hands the reference to the returned NType, so the finally block does not unref it.
			// It unrefs only when fromHandle throws.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Gets the extra channel of this sample format.
	 * @return The extra channel of this sample format.
	 */
	public final NExtraChannel getExtraChannel() {
		int e = NSampleFormatGetExtraChannel(value);
		return NExtraChannel.get(e);
	}

	/**
	 * Gets the maximum length of the color map that this sample format can describe.
	 * @return The maximum length of the color map that this sample format can describe.
	 */
	public final int getMaxPaletteLength() {
		return NSampleFormatGetMaxPaletteLength(value);
	}

	/**
	 * Gets the number of separated planes this sample format requires.
	 * @return The number of separated planes this sample format requires.
	 */
	public final int getPlaneCount() {
		return NSampleFormatGetPlaneCount(value);
	}

	/**
	 * Returns the value for this NSampleFormat.
	 * @return The value for this NSampleFormat.
	 */
	public final int getValue() {
		return value;
	}

	/**
	 * Returns a hash code for this NSampleFormat.
	 * @return a hash code value for this object.
	 */
	@Override
	public final int hashCode() {
		// Consistent with equals, which also looks at value alone.
		return value;
	}

	/**
	 * Returns a value indicating whether this sample format specifies indexed data.
	 * @return true if this sample format specifies indexed data; otherwise, false.
	 */
	public final boolean isIndexed() {
		return NSampleFormatIsIndexed(value);
	}

	/**
	 * Returns a value indicating whether this sample format is separated.
	 * @return true if this sample format is separated; otherwise, false.
	 */
	public final boolean isSeparated() {
		return NSampleFormatIsSeparated(value);
	}

	/**
	 * Leaves value at 0 until a subclass assigns it.
	 */
	protected NSampleFormat() {
		super();
	}

	protected NSampleFormat(int value) {
		super();
		this.value = value;
	}

	private static native int NSampleFormatGetBitsPerChannel(int value);

	private static native int NSampleFormatGetBitsPerIndex(int value);

	private static native int NSampleFormatGetBitsPerPaletteEntry(int value);

	private static native int NSampleFormatGetBitsPerSample(int value);

	private static native int NSampleFormatGetBitsPerValue(int value);

	private static native NativeSize NSampleFormatGetBytesPerChannel(int value);

	private static native NativeSize NSampleFormatGetBytesPerPaletteEntry(int value);

	private static native NativeSize NSampleFormatGetBytesPerSample(int value);

	private static native NativeSize NSampleFormatGetBytesPerValue(int value);

	private static native int NSampleFormatGetChannelCount(int value);

	private static native int NSampleFormatGetChannelFormat(int value);

	private static native int NSampleFormatGetChannelType(int handle, HNObjectByReference value);

	private static native int NSampleFormatGetExtraChannel(int value);

	private static native int NSampleFormatGetMaxPaletteLength(int value);

	private static native int NSampleFormatGetPlaneCount(int value);

	private static native boolean NSampleFormatIsIndexed(int value);

	private static native boolean NSampleFormatIsSeparated(int value);

	private static native int NSampleFormatTypeOf(HNObjectByReference value);
}
