/*
 * Wraps a native video format object, reached through a handle, and exposes its frame rate, width,
 * height, stride, pixel aspect ratio and interlace mode. The static initializer binds the native
 * functions and registers the class with the type map, along with a factory that wraps existing
 * handles. Each getter passes an out-parameter to a native call, runs the returned code through
 * NResult.check, and only then reads the value. Each setter checks its argument in Java before
 * calling the native side. Rational values travel through NRationalData, which is disposed in a
 * finally block.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NRational;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.jna.NRationalData;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * Provides information about the format of one video stream.
 * 
 * @see NVideoSample#getFormat()
 */
public final class NVideoFormat extends NMediaFormat {

	static {
		// Binds this class's private static native methods to the media library, so it must run
		// before any of the native calls below.
		Native.register(NVideoFormat.class, NMedia.NATIVE_LIBRARY);
		// Registers the type-code callback with the type map, together with a factory that builds
		// NVideoFormat wrappers from existing handles.
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference value) {
				return nativeTypeCode(value);
			}
		}, NVideoFormat.class, new FromHandle() {
			public NObject fromHandle(HNObject handle) {
				// Handles wrapped by the factory are passed with flag false, while the public
				// constructor passes true for a handle it has just created.
				return new NVideoFormat(handle, false);
			}
		});
	}

	// ----------------------------------------------------------------
	// Common Format
	// ----------------------------------------------------------------

	/** Format is unknown or not specified. */
	public static final int UNKNOWN = 0;

	// ----------------------------------------------------------------
	// RGB and Grayscale Formats
	// ----------------------------------------------------------------

	public static final int RGB8 = 41;
	public static final int L16 = 81;
	public static final int L8 = 50;
	public static final int RGB565 = 23;
	public static final int RGB24 = 20;
	public static final int RGB32 = 22;
	public static final int ARGB32 = 21;
	public static final int RGB555 = 24;

	// ----------------------------------------------------------------
	// YUV Formats
	// ----------------------------------------------------------------

	public static final int I420 = 0x30323449;
	public static final int NV12 = 0x3231564E;
	public static final int NV21 = 0x3132564E;
	public static final int NV11 = 0x3131564E;
	public static final int YVU9 = 0x39555659;
	public static final int IYUV = 0x56555949;
	public static final int YV12 = 0x32315659;
	public static final int Y41P = 0x50313459;
	public static final int Y41T = 0x54313459;
	public static final int UYVY = 0x59565955;
	public static final int YUY2 = 0x32595559;
	public static final int YVYU = 0x55595659;
	public static final int Y42T = 0x54323459;
	public static final int AYUV = 0x56555941;

	// ----------------------------------------------------------------
	// Other Formats
	// ----------------------------------------------------------------

	public static final int MPG1 = 0x3147504D;
	public static final int MJPG = 0x47504A4D;
	public static final int MP4V = 0x5634504D;
	public static final int H264 = 0x34363248;
	public static final int MP43 = 0x3334504D;
	public static final int M4S2 = 0x3253344D;
	public static final int MP4S = 0x5334504D;
	public static final int MSS1 = 0x3153534D;
	public static final int MSS2 = 0x3253534D;
	public static final int AI44 = 0x34344941;
	public static final int DVSD = 0x64737664;
	public static final int DVHD = 0x64687664;
	public static final int DVSL = 0x6C737664;
	public static final int DVC = 0x20637664;
	public static final int DV25 = 0x35327664;
	public static final int DV50 = 0x30357664;
	public static final int DVH1 = 0x31687664;
	public static final int DX50 = 0x30355844;
	public static final int WVC1 = 0x31435657;
	public static final int WMV1 = 0x31564D57;
	public static final int WMV2 = 0x32564D57;
	public static final int WMV3 = 0x33564D57;

	// ----------------------------------------------------------------
	// 10-bit and 16-bit YUV Formats
	// ----------------------------------------------------------------

	public static final int V210 = 0x30313276;
	public static final int V410 = 0x30313476;
	public static final int V216 = 0x36313276;
	public static final int Y210 = 0x30313259;
	public static final int Y410 = 0x30313459;
	public static final int Y216 = 0x36313259;
	public static final int Y416 = 0x36313459;
	public static final int P010 = 0x30313050;
	public static final int P016 = 0x36313050;
	public static final int P210 = 0x30313250;
	public static final int P216 = 0x36313250;

	/**
	 * The native call fills the NRationalData structure, which is then copied into an NRational. A
	 * negative numerator or denominator is rejected with ArithmeticException. dispose runs in
	 * finally, so it happens even when check or the sign test throws.
	 */
	public NRational getFrameRate() {
		NRationalData retVal = new NRationalData();
		try {
			NResult.check(NVideoFormatGetFrameRate(getHandle(), retVal));
			NRational nr = retVal.getObject();
			if ((nr.numerator < 0) || (nr.denominator < 0)) {
				throw new ArithmeticException();
			}
			return nr;
		} finally {
			retVal.dispose();
		}
	}

	/**
	 * NResult.check throws for a failing result code before the out-parameter is read, so an
	 * unfilled value is never returned.
	 */
	public int getHeight() {
		IntByReference value = new IntByReference();
		NResult.check(NVideoFormatGetHeight(getHandle(), value));
		return value.getValue();
	}

	public NVideoInterlaceMode getInterlaceMode() {
		IntByReference value = new IntByReference();
		NResult.check(NVideoFormatGetInterlaceMode(getHandle(), value));
		return NVideoInterlaceMode.get(value.getValue());
	}

	/**
	 * The stride comes back as a native size and is widened to long, so the full range of a 4-byte
	 * or 8-byte size fits.
	 */
	public long getLongStride() {
		NativeSizeByReference value = new NativeSizeByReference();
		NResult.check(NVideoFormatGetStride(getHandle(), value));
		return value.getValue().longValue();
	}

	/**
	 * Follows the same pattern as getFrameRate: fill NRationalData, copy it out, reject negative
	 * parts, then dispose in finally.
	 */
	public NRational getPixelAspectRatio() {
		NRationalData retVal = new NRationalData();
		try {
			NResult.check(NVideoFormatGetPixelAspectRatio(getHandle(), retVal));
			NRational nr = retVal.getObject();
			if ((nr.numerator < 0) || (nr.denominator < 0)) {
				throw new ArithmeticException();
			}
			return nr;
		} finally {
			retVal.dispose();
		}
	}

	/**
	 * Narrows the long stride to int. For example, a stride of 3,000,000,000 exceeds 2,147,483,647
	 * and throws ArithmeticException instead of wrapping to a negative int.
	 */
	public int getStride() {
		long stride = getLongStride();
		if (stride > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		return (int) stride;
	}

	public int getWidth() {
		IntByReference value = new IntByReference();
		NResult.check(NVideoFormatGetWidth(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Delegates to the static overload with null separators.
	 */
	public String mediaSubtypeToString(int subtype) {
		return mediaSubtypeToString(subtype, null);
	}

	/**
	 * Null and sign checks happen before any NRationalData is allocated, so a rejected value never
	 * touches native memory.
	 */
	public void setFrameRate(NRational value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		if ((value.numerator < 0) || (value.denominator < 0)) {
			throw new IllegalArgumentException("value has negative numerator or denominator");
		}
		NRationalData frameRateData = new NRationalData();
		try {
			frameRateData.setObject(value);
			NResult.check(NVideoFormatSetFrameRate(getHandle(), frameRateData));
		} finally {
			frameRateData.dispose();
		}
	}

	/**
	 * Only negative heights are refused. Zero passes the check and goes on to the native setter.
	 */
	public void setHeight(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		NResult.check(NVideoFormatSetHeight(getHandle(), value));
	}

	public void setInterlaceMode(NVideoInterlaceMode value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NVideoFormatSetInterlaceMode(getHandle(), value.getValue()));
	}

	/**
	 * When NativeSize.SIZE is 4, values above Integer.MAX_VALUE are refused. For example,
	 * 3,000,000,000 throws ArithmeticException there, but the same value passes through on an
	 * 8-byte size.
	 */
	public void setLongStride(long value) {
		if (NativeSize.SIZE == 4 && value > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		NResult.check(NVideoFormatSetStride(getHandle(), new NativeSize(value)));
	}

	public void setPixelAspectRatio(NRational value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		if ((value.numerator < 0) || (value.denominator < 0)) {
			throw new IllegalArgumentException("value has negative numerator or denominator");
		}
		NRationalData pixelAspectRatioData = new NRationalData();
		try {
			pixelAspectRatioData.setObject(value);
			NResult.check(NVideoFormatSetPixelAspectRatio(getHandle(), pixelAspectRatioData));
		} finally {
			pixelAspectRatioData.dispose();
		}
	}

	/**
	 * An int never exceeds Integer.MAX_VALUE, so the 4-byte guard in setLongStride never fires for
	 * calls made through this method.
	 */
	public void setStride(int value) {
		setLongStride(value);
	}

	public void setWidth(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		NResult.check(NVideoFormatSetWidth(getHandle(), value));
	}

	/**
	 * Asks the native side for a new format object and returns its handle from the out-parameter.
	 * It is used only by the public constructor.
	 */
	private static HNObject create() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NVideoFormatCreate(value));
		return value.getValue();
	}

	private static native int NVideoFormatCreate(HNObjectByReference value);

	/**
	 * The try-with-resources closes the separators wrapper after the native call. The returned
	 * native string is converted to a Java String and then freed in finally, so it is freed even
	 * if conversion throws.
	 */
	public static String mediaSubtypeToString(int subtype, String separators) {
		try (NStringWrapper separatorsWrapper = new NStringWrapper(separators)) {
			HNStringByReference value = new HNStringByReference();
			NResult.check(NVideoFormatMediaSubtypeToStringN(subtype, separatorsWrapper.getHandle(),
					value));
			HNString handle = value.getValue();
			try {
				return NTypes.toString(handle);
			} finally {
				NTypes.free(handle);
			}
		}
	}

	private static native int NVideoFormatMediaSubtypeToStringN(int subtype,
			HNString separators, HNStringByReference value);

	/**
	 * Type code of the object represented by handle.
	 * @return Type of the represented object.
	 */
	public static NType nativeTypeOf() {
		// If fromHandle throws, handle is still set, so the finally block unrefs it. On success
		// the local is cleared first, and the finally block leaves the handle to the returned
		// NType.
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NVideoFormatTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Backs the static initializer's NativeTypeOf callback. It returns the raw native result code
	 * without passing it through NResult.check.
	 */
	static int nativeTypeCode(HNObjectByReference value) {
		return NVideoFormatTypeOf(value);
	}

	private static native int NVideoFormatTypeOf(HNObjectByReference value);

	private static native int NVideoFormatGetFrameRate(HNObject handle, NRationalData value);

	private static native int NVideoFormatGetHeight(HNObject handle, IntByReference value);

	private static native int NVideoFormatGetInterlaceMode(HNObject handle, IntByReference value);

	private static native int NVideoFormatGetStride(HNObject handle, NativeSizeByReference value);

	private static native int NVideoFormatGetPixelAspectRatio(HNObject handle, NRationalData value);

	private static native int NVideoFormatGetWidth(HNObject handle, IntByReference value);

	private static native int NVideoFormatSetFrameRate(HNObject handle, NRationalData value);

	private static native int NVideoFormatSetHeight(HNObject handle, int value);

	private static native int NVideoFormatSetInterlaceMode(HNObject handle, int value);

	private static native int NVideoFormatSetPixelAspectRatio(HNObject handle, NRationalData value);

	private static native int NVideoFormatSetStride(HNObject handle, NativeSize value);

	private static native int NVideoFormatSetWidth(HNObject handle, int value);

	/**
	 * The flag is passed straight to NMediaFormat. The factory uses false here, and the public
	 * constructor uses true.
	 */
	private NVideoFormat(HNObject handle, boolean flag) {
		super(handle, flag);
	}

	/**
	 * create() runs before the superclass constructor, so if the native allocation fails, the
	 * exception propagates and no instance is built.
	 */
	public NVideoFormat() {
		this(create(), true);
	}
}
