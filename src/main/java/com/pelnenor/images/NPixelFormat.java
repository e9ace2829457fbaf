/*
 * Wraps an integer pixel-format id as an NSampleFormat and routes every query on it to native
 * functions that JNA binds in the static initializer. The static block first registers those
 * natives and the type mapping, then builds the predefined format constants. Each instance method
 * passes the inherited value field to a native call and reads the answer either from the return
 * value or from a ByReference out-parameter after NResult.check. Methods that derive a different
 * format (indexed, separated, with extra channels) return new NPixelFormat objects rather than
 * changing this one.
 */
package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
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
import com.pelnenor.media.NExtraChannel;
import com.pelnenor.media.NMedia;
import com.pelnenor.media.NSampleFormat;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NPixelFormat extends NSampleFormat {

	/**
	 * Wraps id 0 and, like the other constants, is assigned in the static block only after
	 * Native.register has run.
	 */
	public static final NPixelFormat UNDEFINED;

	public static final NPixelFormat GRAYSCALE_1U;
	public static final NPixelFormat GRAYSCALE_2U;
	public static final NPixelFormat GRAYSCALE_4U;
	public static final NPixelFormat GRAYSCALE_8U;
	public static final NPixelFormat GRAYSCALE_8S;
	public static final NPixelFormat GRAYSCALE_A_8U;
	public static final NPixelFormat GRAYSCALE_A_8S;
	public static final NPixelFormat GRAYSCALE_PA_8U;
	public static final NPixelFormat GRAYSCALE_PA_8S;
	public static final NPixelFormat GRAYSCALE_16U;
	public static final NPixelFormat GRAYSCALE_16S;
	public static final NPixelFormat GRAYSCALE_A_16U;
	public static final NPixelFormat GRAYSCALE_A_16S;
	public static final NPixelFormat GRAYSCALE_PA_16U;
	public static final NPixelFormat GRAYSCALE_PA_16S;
	public static final NPixelFormat GRAYSCALE_32U;
	public static final NPixelFormat GRAYSCALE_32S;
	public static final NPixelFormat GRAYSCALE_A_32U;
	public static final NPixelFormat GRAYSCALE_A_32S;
	public static final NPixelFormat GRAYSCALE_PA_32U;
	public static final NPixelFormat GRAYSCALE_PA_32S;
	public static final NPixelFormat GRAYSCALE_64U;
	public static final NPixelFormat GRAYSCALE_64S;
	public static final NPixelFormat GRAYSCALE_A_64U;
	public static final NPixelFormat GRAYSCALE_A_64S;
	public static final NPixelFormat GRAYSCALE_PA_64U;
	public static final NPixelFormat GRAYSCALE_PA_64S;
	public static final NPixelFormat GRAYSCALE_32F;
	public static final NPixelFormat GRAYSCALE_A_32F;
	public static final NPixelFormat GRAYSCALE_PA_32F;
	public static final NPixelFormat GRAYSCALE_64F;
	public static final NPixelFormat GRAYSCALE_A_64F;
	public static final NPixelFormat GRAYSCALE_PA_64F;
	public static final NPixelFormat RGB_8U;
	public static final NPixelFormat RGB_8S;
	public static final NPixelFormat RGB_A_8U;
	public static final NPixelFormat RGB_A_8S;
	public static final NPixelFormat RGB_PA_8U;
	public static final NPixelFormat RGB_PA_8S;
	public static final NPixelFormat RGB_16U;
	public static final NPixelFormat RGB_16S;
	public static final NPixelFormat RGB_A_16U;
	public static final NPixelFormat RGB_A_16S;
	public static final NPixelFormat RGB_PA_16U;
	public static final NPixelFormat RGB_PA_16S;
	public static final NPixelFormat RGB_32U;
	public static final NPixelFormat RGB_32S;
	public static final NPixelFormat RGB_A_32U;
	public static final NPixelFormat RGB_A_32S;
	public static final NPixelFormat RGB_PA_32U;
	public static final NPixelFormat RGB_PA_32S;
	public static final NPixelFormat RGB_64U;
	public static final NPixelFormat RGB_64S;
	public static final NPixelFormat RGB_A_64U;
	public static final NPixelFormat RGB_A_64S;
	public static final NPixelFormat RGB_PA_64U;
	public static final NPixelFormat RGB_PA_64S;
	public static final NPixelFormat RGB_32F;
	public static final NPixelFormat RGB_A_32F;
	public static final NPixelFormat RGB_PA_32F;
	public static final NPixelFormat RGB_64F;
	public static final NPixelFormat RGB_A_64F;
	public static final NPixelFormat RGB_PA_64F;
	public static final NPixelFormat RGB_8U_INDEXED_1;
	public static final NPixelFormat RGB_8U_INDEXED_2;
	public static final NPixelFormat RGB_8U_INDEXED_4;
	public static final NPixelFormat RGB_8U_INDEXED_8;
	public static final NPixelFormat RGB_A_8U_INDEXED_1;
	public static final NPixelFormat RGB_A_8U_INDEXED_2;
	public static final NPixelFormat RGB_A_8U_INDEXED_4;
	public static final NPixelFormat RGB_A_8U_INDEXED_8;

	/**
	 * Most of these natives return a status code, which callers pass to NResult.check, and write
	 * their answer into the trailing ByReference argument. NPixelFormatGetBytesPerPixel,
	 * NPixelFormatGetPixelType, NPixelFormatIsValid and NPixelFormatGetBitsPerPixel return their
	 * answer directly and are not checked.
	 */
	private static native int NPixelFormatCreate(int pixelType, int extraChannels, int bitsPerSample, int channelFormat, int packing, int resolution, boolean separatedLine,
			IntByReference pixelFormat);

	private static native int NPixelFormatToStringN(int pixelFormat, HNString separator, HNStringByReference pValue);

	private static native int NPixelFormatCalcRowSize(int width, int extraPadding, NativeSize bytesPerPixel, NativeSizeByReference pValue);

	private static native int NPixelFormatGetRowSize(int pixelFormat, int width, NativeSize extraPadding, NativeSizeByReference pValue);

	private static native int NPixelFormatGetIndexed(int nonIndexed, int indices, IntByReference pValue);

	private static native int NPixelFormatGetNonIndexed(int indexed, IntByReference pValue);

	private static native NativeSize NPixelFormatGetBytesPerPixel(int pixelFormat);

	private static native int NPixelFormatGetPixelType(int pixelFormat);

	private static native int NPixelFormatGetSeparated(int nonSeparated, IntByReference pValue);

	private static native int NPixelFormatGetNonSeparated(int separated, IntByReference pValue);

	private static native int NPixelFormatGetPaletteSize(int pixelFormat, int numberOfIndices, NativeSizeByReference pValue);

	private static native int NPixelFormatGetWithExtraChannel(int pixelFormat, int extraChannels, IntByReference pValue);

	private static native boolean NPixelFormatIsValid(int pixelFormat);

	private static native int NPixelFormatGetBitsPerPixel(int pixelFormat);

	private static native int NPixelFormatTypeOf(HNObjectByReference handle);

	/**
	 * Package-private bridge that the anonymous NativeTypeOf in the static block calls; it returns
	 * the raw native status without checking it.
	 */
	static int typeOfReference(HNObjectByReference handle) {
		return NPixelFormatTypeOf(handle);
	}

	/**
	 * Asks the native side for the type object describing this class and wraps the returned handle
	 * as an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NPixelFormatTypeOf(pValue));
		HNObject hValue = pValue.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership passed to the wrapper, so nothing is released on success
			hValue = null;
			return value;
		} finally {
			// Runs only with a non-null handle when NObject.fromHandle threw, so the handle the
			// native call produced is passed to NObject.unref instead of being lost.
			NObject.unref(hValue);
		}
	}

	/**
	 * Negative bytesPerPixel is rejected here, before any native call. The native size result is
	 * narrowed through intValue, while calcRowLongSize performs the same computation but keeps it
	 * through longValue.
	 */
	public static int calcRowSize(int width, int extraPadding, int bytesPerPixel) {
		if (bytesPerPixel < 0) {
			throw new IllegalArgumentException("alignment is less than zero");
		}
		NativeSizeByReference pValue = new NativeSizeByReference();
		NResult.check(NPixelFormatCalcRowSize(width, extraPadding, new NativeSize(bytesPerPixel), pValue));
		return pValue.getValue().intValue();
	}

	/**
	 * The long counterpart of calcRowSize: it runs the same check and native call, but returns the
	 * size through longValue.
	 */
	public static long calcRowLongSize(int width, int extraPadding, int bytesPerPixel) {
		if (bytesPerPixel < 0) {
			throw new IllegalArgumentException("alignment is less than zero");
		}
		NativeSizeByReference pValue = new NativeSizeByReference();
		NResult.check(NPixelFormatCalcRowSize(width, extraPadding, new NativeSize(bytesPerPixel), pValue));
		return pValue.getValue().longValue();
	}

	/**
	 * Delegates with bytesPerPixel of 1, so the native computation works directly on width and
	 * extraPadding.
	 */
	public static int calcRowSize(int width, int extraPadding) {
		return calcRowSize(width, extraPadding, 1);
	}

	/**
	 * Long variant of the two-argument overload, likewise passing bytesPerPixel of 1.
	 */
	public static long calcRowLongSize(int width, int extraPadding) {
		return calcRowLongSize(width, extraPadding, 1);
	}

	static {
		// Binds every native method of this class to NMedia.NATIVE_LIBRARY; this must happen
		// before any native call in this class, which is why it comes first in the initializer.
		Native.register(NPixelFormat.class, NMedia.NATIVE_LIBRARY);
		// Associates NPixelFormat and NPixelType with a callback that reports the native type
		// through typeOfReference.
		NTypeMap.addIntType(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference handle) {
				return typeOfReference(handle);
			}
		}, NPixelFormat.class, NPixelType.class);

		UNDEFINED = new NPixelFormat(0);

		// These ids are passed to the native library as is. The constructor used here only calls
		// super(id) and makes no native call, so building the constants cannot fail on a native
		// status.
		GRAYSCALE_1U = new NPixelFormat(4097);
		GRAYSCALE_2U = new NPixelFormat(1052673);
		GRAYSCALE_4U = new NPixelFormat(2101249);
		GRAYSCALE_8U = new NPixelFormat(3149825);
		GRAYSCALE_8S = new NPixelFormat(3215361);
		GRAYSCALE_A_8U = new NPixelFormat(3154177);
		GRAYSCALE_A_8S = new NPixelFormat(3219713);
		GRAYSCALE_PA_8U = new NPixelFormat(3154433);
		GRAYSCALE_PA_8S = new NPixelFormat(3219969);
		GRAYSCALE_16U = new NPixelFormat(4198401);
		GRAYSCALE_16S = new NPixelFormat(4263937);
		GRAYSCALE_A_16U = new NPixelFormat(4202753);
		GRAYSCALE_A_16S = new NPixelFormat(4268289);
		GRAYSCALE_PA_16U = new NPixelFormat(4203009);
		GRAYSCALE_PA_16S = new NPixelFormat(4268545);
		GRAYSCALE_32U = new NPixelFormat(5246977);
		GRAYSCALE_32S = new NPixelFormat(5312513);
		GRAYSCALE_A_32U = new NPixelFormat(5251329);
		GRAYSCALE_A_32S = new NPixelFormat(5316865);
		GRAYSCALE_PA_32U = new NPixelFormat(5251585);
		GRAYSCALE_PA_32S = new NPixelFormat(5317121);
		GRAYSCALE_64U = new NPixelFormat(6295553);
		GRAYSCALE_64S = new NPixelFormat(6361089);
		GRAYSCALE_A_64U = new NPixelFormat(6299905);
		GRAYSCALE_A_64S = new NPixelFormat(6365441);
		GRAYSCALE_PA_64U = new NPixelFormat(6300161);
		GRAYSCALE_PA_64S = new NPixelFormat(6365697);
		GRAYSCALE_32F = new NPixelFormat(5378049);
		GRAYSCALE_A_32F = new NPixelFormat(5382401);
		GRAYSCALE_PA_32F = new NPixelFormat(5382657);
		GRAYSCALE_64F = new NPixelFormat(6426625);
		GRAYSCALE_A_64F = new NPixelFormat(6430977);
		GRAYSCALE_PA_64F = new NPixelFormat(6431233);

		RGB_8U = new NPixelFormat(3158019);
		RGB_8S = new NPixelFormat(3223555);
		RGB_A_8U = new NPixelFormat(3162371);
		RGB_A_8S = new NPixelFormat(3227907);
		RGB_PA_8U = new NPixelFormat(3162627);
		RGB_PA_8S = new NPixelFormat(3228163);
		RGB_16U = new NPixelFormat(4206595);
		RGB_16S = new NPixelFormat(4272131);
		RGB_A_16U = new NPixelFormat(4210947);
		RGB_A_16S = new NPixelFormat(4276483);
		RGB_PA_16U = new NPixelFormat(4211203);
		RGB_PA_16S = new NPixelFormat(4276739);
		RGB_32U = new NPixelFormat(5255171);
		RGB_32S = new NPixelFormat(5320707);
		RGB_A_32U = new NPixelFormat(5259523);
		RGB_A_32S = new NPixelFormat(5325059);
		RGB_PA_32U = new NPixelFormat(5259779);
		RGB_PA_32S = new NPixelFormat(5325315);
		RGB_64U = new NPixelFormat(6303747);
		RGB_64S = new NPixelFormat(6369283);
		RGB_A_64U = new NPixelFormat(6308099);
		RGB_A_64S = new NPixelFormat(6373635);
		RGB_PA_64U = new NPixelFormat(6308355);
		RGB_PA_64S = new NPixelFormat(6373891);
		RGB_32F = new NPixelFormat(5386243);
		RGB_A_32F = new NPixelFormat(5390595);
		RGB_PA_32F = new NPixelFormat(5390851);
		RGB_64F = new NPixelFormat(6434819);
		RGB_A_64F = new NPixelFormat(6439171);
		RGB_PA_64F = new NPixelFormat(6439427);

		// Indexed formats use the same single-int constructor; getIndexed and getNonIndexed obtain
		// related ids from the native side instead of computing them in Java.
		RGB_8U_INDEXED_1 = new NPixelFormat(19935235);
		RGB_8U_INDEXED_2 = new NPixelFormat(36712451);
		RGB_8U_INDEXED_4 = new NPixelFormat(53489667);
		RGB_8U_INDEXED_8 = new NPixelFormat(70266883);
		RGB_A_8U_INDEXED_1 = new NPixelFormat(19939587);
		RGB_A_8U_INDEXED_2 = new NPixelFormat(36716803);
		RGB_A_8U_INDEXED_4 = new NPixelFormat(53494019);
		RGB_A_8U_INDEXED_8 = new NPixelFormat(70271235);
	}

	/**
	 * Stores the id without checking it; isValid asks the native side whether the id is a valid
	 * format.
	 */
	public NPixelFormat(int id) {
		super(id);
	}

	/**
	 * The arguments go to NPixelFormatCreate in their declared order, as ints taken from the
	 * enum-like getValue calls, and the created id is stored in the inherited value field. The
	 * implicit super() call means NSampleFormat must provide a no-argument constructor.
	 */
	public NPixelFormat(NPixelType pixelType, NExtraChannel extraChannels, int bitsPerPixel,
			NChannelFormat channelFormat, int firstChannelOffset, int channelPadding, boolean separatedLines) {
		IntByReference pNonSeparated = new IntByReference();
		NResult.check(NPixelFormatCreate(pixelType.getValue(), extraChannels.getValue(), bitsPerPixel, channelFormat.getValue(),
		    firstChannelOffset, channelPadding, separatedLines, pNonSeparated));
		value = pNonSeparated.getValue();
	}

	/**
	 * Passes extraPadding as a NativeSize and returns the whole native result through longValue.
	 */
	public long getRowLongSize(int width, int extraPadding) {
		NativeSizeByReference pValue = new NativeSizeByReference();
		NResult.check(NPixelFormatGetRowSize(value, width, new NativeSize(extraPadding), pValue));
		return pValue.getValue().longValue();
	}

	/**
	 * Uses the same native call as getRowLongSize, but narrows the result through intValue.
	 */
	public int getRowSize(int width, int extraPadding) {
		NativeSizeByReference pValue = new NativeSizeByReference();
		NResult.check(NPixelFormatGetRowSize(value, width, new NativeSize(extraPadding), pValue));
		return pValue.getValue().intValue();
	}

	/**
	 * Returns a new object holding the native answer for the given number of indices; this object
	 * is left unchanged.
	 */
	public NPixelFormat getIndexed(int numberOfIndices) {
		IntByReference pValue = new IntByReference();
		NResult.check(NPixelFormatGetIndexed(value, numberOfIndices, pValue));
		return new NPixelFormat(pValue.getValue());
	}

	/**
	 * Gets the non-indexed counterpart from the native side and wraps it in a new object.
	 */
	public NPixelFormat getNonIndexed() {
		IntByReference pValue = new IntByReference();
		NResult.check(NPixelFormatGetNonIndexed(value, pValue));
		return new NPixelFormat(pValue.getValue());
	}

	/**
	 * Returns the native NativeSize result directly, narrowed through intValue, with no status
	 * check.
	 */
	public int getBytesPerPixel() {
		return NPixelFormatGetBytesPerPixel(value).intValue();
	}

	/**
	 * Maps the raw int returned by the native side to an NPixelType through NPixelType.get.
	 */
	public NPixelType getPixelType() {
		return NPixelType.get(NPixelFormatGetPixelType(value));
	}

	/**
	 * Like getIndexed, returns a new object built from the native out-value once the status check
	 * has run.
	 */
	public NPixelFormat getSeparated() {
		IntByReference pValue = new IntByReference();
		NResult.check(NPixelFormatGetSeparated(value, pValue));
		return new NPixelFormat(pValue.getValue());
	}

	public NPixelFormat getNonSeparated() {
		IntByReference pValue = new IntByReference();
		NResult.check(NPixelFormatGetNonSeparated(value, pValue));
		return new NPixelFormat(pValue.getValue());
	}

	/**
	 * The palette size comes back as a NativeSize and is narrowed through intValue.
	 */
	public int getPaletteSize(int numberOfIndices) {
		NativeSizeByReference pValue = new NativeSizeByReference();
		NResult.check(NPixelFormatGetPaletteSize(value, numberOfIndices, pValue));
		return pValue.getValue().intValue();
	}

	/**
	 * Passes the extra-channel set as its getValue int and wraps the resulting id in a new object.
	 */
	public NPixelFormat getWithExtraChannel(NExtraChannel extraChannels) {
		IntByReference pValue = new IntByReference();
		NResult.check(NPixelFormatGetWithExtraChannel(value, extraChannels.getValue(), pValue));
		return new NPixelFormat(pValue.getValue());
	}

	public boolean isValid() {
		return NPixelFormatIsValid(value);
	}

	public int getBitsPerPixel() {
		return NPixelFormatGetBitsPerPixel(value);
	}

	/**
	 * Delegates with a null separator, leaving the choice of formatting to the native side.
	 */
	@Override
	public final String toString() {
		return toString(null);
	}

	/**
	 * The local variable value shadows the field, so this.value must be used for the format id.
	 * The separator wrapper is closed by try-with-resources after the native call. The returned
	 * native string is converted and then freed in the finally block, even if the conversion
	 * throws.
	 */
	public final String toString(String separator) {
		String value;
		try (NStringWrapper separatorWrapper = new NStringWrapper(separator)) {
			HNStringByReference pValue = new HNStringByReference();
			NResult.check(NPixelFormatToStringN(this.value, separatorWrapper.getHandle(), pValue));
			HNString hValue = pValue.getValue();
			try {
				value = NTypes.toString(hValue);
			} finally {
				NTypes.free(hValue);
			}
		}
		return value;
	}

	/**
	 * Delegates with extraPadding of 1.
	 */
	public long getRowLongSize(int width) {
		return getRowLongSize(width, 1);
	}

	/**
	 * Int counterpart of the single-argument getRowLongSize, also passing extraPadding of 1.
	 */
	public int getRowSize(int width) {
		return getRowSize(width, 1);
	}

}
