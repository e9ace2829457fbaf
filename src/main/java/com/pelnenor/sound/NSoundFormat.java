package com.pelnenor.sound;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NChannelFormat;
import com.pelnenor.media.NMedia;
import com.pelnenor.media.NSampleFormat;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * Structure to declare the format type of sound data and attributes a sound
 * file.
 */
public final class NSoundFormat extends NSampleFormat {

	// ===========================================================
	// Static initializer
	// ===========================================================

	static {
		// Static initializers run in textual order, so this binding happens before the constants
		// below are built and before any method runs.
		Native.register(NSoundFormat.class, NMedia.NATIVE_LIBRARY);
		// Registered as an int-backed type paired with NSoundType, so native values of this type
		// map to NSoundFormat.
		NTypeMap.addIntType(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return resolveTypeOf(type);
			}
		}, NSoundFormat.class, NSoundType.class);
	}

	// ===========================================================
	// Public static final fields
	// ===========================================================

	/**
	 * Undefined sound format
	 */
	public static final NSoundFormat UNDEFINED = new NSoundFormat(0);
	
	/**
	 * Sound format encoded as mono 8-bits unsigned sound data
	 */
	public static final NSoundFormat MONO_8U = new NSoundFormat(0x301001);
	
	/**
	 * Sound format encoded as mono 8-bits signed sound data
	 */
	public static final NSoundFormat MONO_8S = new NSoundFormat(0x311001);
	
	/**
	 * Sound format encoded as mono 16-bits unsigned sound data
	 */
	public static final NSoundFormat MONO_16U = new NSoundFormat(0x401001);
	
	/**
	 * Sound format encoded as mono 16-bits signed sound data
	 */
	public static final NSoundFormat MONO_16S = new NSoundFormat(0x411001);
	
	/**
	 * Sound format encoded as mono 32-bits unsigned sound data
	 */
	public static final NSoundFormat MONO_32U = new NSoundFormat(0x501001);
	
	/**
	 * Sound format encoded as mono 32-bits signed sound data
	 */
	public static final NSoundFormat MONO_32S = new NSoundFormat(0x511001);
	
	/**
	 * Sound format encoded as mono 64-bits unsigned sound data
	 */
	public static final NSoundFormat MONO_64U = new NSoundFormat(0x601001);
	
	/**
	 * Sound format encoded as mono 64-bits signed sound data
	 */
	public static final NSoundFormat MONO_64S = new NSoundFormat(0x611001);
	
	/**
	 * Sound format encoded as mono 32-bits IEEE floating-point sound data
	 */
	public static final NSoundFormat MONO_32F = new NSoundFormat(0x521001);
	
	/**
	 * Sound format encoded as mono 64-bits IEEE floating-point sound data
	 */
	public static final NSoundFormat MONO_64F = new NSoundFormat(0x621001);
	
	/**
	 * Sound format encoded as stereo 8-bits unsigned sound data
	 */
	public static final NSoundFormat STEREO_8U = new NSoundFormat(0x302002);
	
	/**
	 * Sound format encoded as stereo 8-bits signed sound data
	 */
	public static final NSoundFormat STEREO_8S = new NSoundFormat(0x312002);
	
	/**
	 * Sound format encoded as stereo 16-bits unsigned sound data
	 */
	public static final NSoundFormat STEREO_16U = new NSoundFormat(0x402002);
	
	/**
	 * Sound format encoded as stereo 16-bits signed sound data
	 */
	public static final NSoundFormat STEREO_16S = new NSoundFormat(0x412002);
	
	/**
	 * Sound format encoded as stereo 32-bits unsigned sound data
	 */
	public static final NSoundFormat STEREO_32U = new NSoundFormat(0x502002);
	
	/**
	 * Sound format encoded as stereo 32-bits signed sound data
	 */
	public static final NSoundFormat STEREO_32S = new NSoundFormat(0x512002);
	
	/**
	 * Sound format encoded as stereo 64-bits unsigned sound data
	 */
	public static final NSoundFormat STEREO_64U = new NSoundFormat(0x602002);
	
	/**
	 * Sound format encoded as stereo 64-bits signed sound data
	 */
	public static final NSoundFormat STEREO_64S = new NSoundFormat(0x612002);
	
	/**
	 * Sound format encoded as stereo 32-bits IEEE floating-point sound data
	 */
	public static final NSoundFormat STEREO_32F = new NSoundFormat(0x522002);
	
	/**
	 * Sound format encoded as stereo 64-bits IEEE floating-point sound data
	 */
	public static final NSoundFormat STEREO_64F = new NSoundFormat(0x622002);

	// ===========================================================
	// Constructors
	// ===========================================================

	public NSoundFormat(int value) {
		// The int is the whole format and is stored without checking. Use isValid() to check it.
		super(value);
	}

	static int resolveTypeOf(HNObjectByReference type) {
		return NSoundFormatTypeOf(type);
	}

	// ===========================================================
	// Public static methods
	// ===========================================================

	/**
	 * Calculates the size of a soundblock based off the overal length of the soundblock in
	 * milliseconds
	 *
	 * @param format The format of sound to be encoded.
	 * @param msPerBlock The length in milliseconds of the total soundblock.
	 * @return The calculated size of the soundblock based off the length of the soundblock in
	 * milliseconds.
	 */
	public static long calcBlockLongSize(int format, int msPerBlock) {
		// Static form that takes a raw format code. The native size result is widened to long.
		NativeSizeByReference messageSize = new NativeSizeByReference();
		NResult.check(NSoundFormatCalcBlockSize(format, msPerBlock, messageSize));
		return messageSize.getValue().longValue();
	}

	/**
	 * Calculates the size of a soundblock based off the overal length of the soundblock in
	 * milliseconds
	 *
	 * @param format The format of sound to be encoded.
	 * @param msPerBlock The length in milliseconds of the total soundblock.
	 * @return The calculated size of the soundblock based off the length of the soundblock in
	 * milliseconds.
	 */
	public static int calcBlockSize(int format, int msPerBlock) {
		// Same native call as calcBlockLongSize, but intValue() keeps only the low 32 bits. Use
		// the long variant when a block can exceed Integer.MAX_VALUE bytes.
		NativeSizeByReference messageSize = new NativeSizeByReference();
		NResult.check(NSoundFormatCalcBlockSize(format, msPerBlock, messageSize));
		return messageSize.getValue().intValue();
	}

	/**
	 * Gets the native type of SoundFormat.
	 *
	 * @return An NType object that represents the NSoundFormat type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NSoundFormatTypeOf(hType));
		HNObject handle = hType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	/**
	 * Calculates the size of a soundblock based off the overal length of the soundblock in
	 * milliseconds
	 *
	 * @param msPerBlock The length in milliseconds of the total soundblock.
	 * @return The calculated size of the soundblock based off the length of the soundblock in
	 * milliseconds.
	 */
	public long getBlockLongSize(int msPerBlock) {
		NativeSizeByReference messageSize = new NativeSizeByReference();
		// Uses this instance's value and a different native function (GetBlockSize) from the
		// static calcBlock methods, which take the format as an argument.
		NResult.check(NSoundFormatGetBlockSize(value, msPerBlock, messageSize));
		return messageSize.getValue().longValue();
	}

	/**
	 * Calculates the size of a soundblock based off the overal length of the soundblock in
	 * milliseconds
	 *
	 * @param msPerBlock The length in milliseconds of the total soundblock.
	 * @return The calculated size of the soundblock based off the length of the soundblock in
	 * milliseconds.
	 */
	public int getBlockSize(int msPerBlock) {
		// intValue() keeps only the low 32 bits of the native size. getBlockLongSize returns the
		// full value.
		NativeSizeByReference messageSize = new NativeSizeByReference();
		NResult.check(NSoundFormatGetBlockSize(value, msPerBlock, messageSize));
		return messageSize.getValue().intValue();
	}

	/**
	 * Gets the type encoding type of a specified sound format.
	 *
	 * @return  The sound format identifier that represents the sound type.
	 */
	public NSoundType getSoundType() {
		// The native call returns a raw int, which NSoundType.get maps back to a constant.
		return NSoundType.get(NSoundFormatGetSoundType(value));
	}

	/**
	 * Evaluates if the current NSoundFormat to see if it an invalid format.
	 *
	 * @return Boolean value that identifies if the format represents an invalid sound format.
	 */
	public boolean isValid() {
		// Validity is decided by native code, so any int accepted by the constructor can still
		// report false here.
		return NSoundFormatIsValid(value);
	}

	// ===========================================================
	// Overridden methods
	// ===========================================================

	@Override
	public final String toString() {
		// Passes a null separator through to the native formatter.
		return toString(null);
	}

	// ===========================================================
	// Constructor
	// ===========================================================

	public NSoundFormat(NSoundType soundType, int samplesPerSecond, NChannelFormat channelFormat, int bitsPerSample) {
		// Builds the format value natively from its parts. soundType and channelFormat must be
		// non-null because getValue() is called on each.
		IntByReference hFormat = new IntByReference();
		NResult.check(NSoundFormatCreate(soundType.getValue(), samplesPerSecond, channelFormat.getValue(), bitsPerSample, hFormat));
		// There is no explicit super call, so the superclass no-argument constructor runs first.
		// The inherited value field is then set here from the native result.
		value = hFormat.getValue();
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public final String toString(String separator) {
		// try-with-resources releases the wrapped separator once formatting ends, including when
		// the native call fails.
		try (NStringWrapper tempSeparator = new NStringWrapper(separator)) {
			HNStringByReference hString = new HNStringByReference();
			NResult.check(NSoundFormatToStringN(this.value, tempSeparator.getHandle(), hString));
			// The native string is freed in finally, so it is released even if converting it to a
			// Java String throws.
			try {
				return NTypes.toString(hString.getValue());
			} finally {
				NTypes.free(hString.getValue());
			}
		}
	}

	// ===========================================================
	// Private native methods
	// ===========================================================

	private static native int NSoundFormatCalcBlockSize(int format, int msPerBlock, NativeSizeByReference pMessageSize);

	private static native int NSoundFormatCreate(int soundType, int samplesPerSecond, int channelFormat, int bitsPerSample,
	                                             IntByReference phOutputFormat);

	private static native int NSoundFormatGetBlockSize(int format, int msPerBlock, NativeSizeByReference pMessageSize);

	private static native int NSoundFormatGetSoundType(int hFormat);

	private static native boolean NSoundFormatIsValid(int soundFormat);

	private static native int NSoundFormatToStringN(int hFormat, HNString separator, HNStringByReference phStr);

	private static native int NSoundFormatTypeOf(HNObjectByReference phType);

}
