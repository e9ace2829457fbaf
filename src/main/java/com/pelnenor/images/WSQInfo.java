package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * Image info for WSQ. It exposes the NIST comment, its presence flag, the implementation number
 * and the bit rate.
 */
public final class WSQInfo extends NImageInfo {

	private static native int WsqInfoTypeOf(HNObjectByReference nativeType);

	private static native int WsqInfoGetNistCom(HNObject handle, HNObjectByReference nistCom);

	private static native int WsqInfoHasNistCom(HNObject handle, BooleanByReference hasNistCom);

	private static native int WsqInfoSetHasNistCom(HNObject handle, boolean hasNistCom);

	private static native int WsqInfoGetImplementationNumber(HNObject handle, ShortByReference implementationNumber);

	private static native int WsqInfoGetBitRate(HNObject handle, FloatByReference bitRate);

	private static native int WsqInfoSetBitRate(HNObject handle, float bitRate);

	/**
	 * These are compared with the unsigned result of getImplementationNumber. They run from 10150
	 * to 10166.
	 */
	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_WIN32_X86_LEGACY = 10150;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_WIN64_X64_LEGACY = 10151;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_DEBIAN_I386_LEGACY = 10152;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_DEBIAN_AMD64_LEGACY = 10153;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_MACOSX_INTEL_LEGACY = 10154;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_MACOSX_INTEL64_LEGACY = 10155;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_MACOSX_POWERPC_LEGACY = 10156;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_WIN64_X64 = 10157;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_WIN32_X86 = 10158;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_LINUX_AMD64 = 10159;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_LINUX_I386 = 10160;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_ANDROID_ARM = 10161;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_ANDROID_ARM64 = 10162;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_MACOSX_INTEL64 = 10163;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_IOS_ARM64 = 10164;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_LINUX_ARM64 = 10165;

	public static final int IMPLEMENTATION_NEUROTECHNOLOGY_LINUX_ARM = 10166;

	/**
	 * This is a single-bit value, 1 << 20.
	 */
	public static final int RECOVER_CORRUPT_FILE = 0x00100000;

	/**
	 * The default bit rate is 0.75, a float like the value getBitRate returns.
	 */
	public static final float DEFAULT_BIT_RATE = 0.75f;

	static {
		Native.register(WSQInfo.class, NMedia.NATIVE_LIBRARY);
		// NISTCom.class is passed along with the registration, since getNISTCom returns that type.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference nativeType) {
				return WSQInfo.typeOfReference(nativeType);
			}
		}, WSQInfo.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new WSQInfo(handle, false);
			}
		}, NISTCom.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference nativeType = new HNObjectByReference();
		NResult.check(WsqInfoTypeOf(nativeType));
		HNObject handle = nativeType.getValue();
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

	static int typeOfReference(HNObjectByReference nativeType) {
		return WsqInfoTypeOf(nativeType);
	}

	/**
	 * Returns an NISTCom.
	 *
	 * @return An NISTCom.
	 */
	public NISTCom getNISTCom() {
		HNObjectByReference nistCom = new HNObjectByReference();
		// The result is checked before the comment handle is taken.
		NResult.check(WsqInfoGetNistCom(getHandle(), nistCom));
		HNObject handle = nistCom.getValue();
		NISTCom com;
		try {
			com = NObject.fromHandle(handle, true, true, NISTCom.class);
		} catch (Throwable e) {
			// Releases the native reference when wrapping fails, then rethrows.
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return com;
	}

	/**
	 * Gets whether an NISTCom is present in Wsq file.
	 *
	 * @return True if an NISTCom is present in the WSQ file. False otherwise.
	 * @see #setHasNISTCom
	 */
	public boolean hasNISTCom() {
		BooleanByReference hasNistCom = new BooleanByReference();
		NResult.check(WsqInfoHasNistCom(getHandle(), hasNistCom));
		return hasNistCom.getValue();
	}

	/**
	 * Sets whether NISTCom should be included in encoding process.
	 *
	 * @param hasNistCom True if an NISTCom should be added to the WSQ file. False otherwise.
	 * @see #hasNISTCom
	 */
	public void setHasNISTCom(boolean hasNistCom) {
		NResult.check(WsqInfoSetHasNistCom(getHandle(), hasNistCom));
	}

	/**
	 * Returns implementation number of the image as an unsigned value, comparable
	 * with the IMPLEMENTATION_NEUROTECHNOLOGY_xxx constants.
	 *
	 * @return implementation number of the image.
	 */
	public int getImplementationNumber() {
		// The native value is 16 bits wide, but Java's short is signed.
		ShortByReference implementationNumber = new ShortByReference();
		NResult.check(WsqInfoGetImplementationNumber(getHandle(), implementationNumber));
		// Masking restores the unsigned range. Raw 0xFFFF reads as -1 but becomes 65535 after the
		// mask. The constants 10150 to 10166 fit either way.
		return ((int) implementationNumber.getValue()) & 0xFFFF;
	}

	/**
	 * Gets bit rate used to encode image file.
	 *
	 * @return bit rate.
	 * @see #setBitRate
	 */
	public float getBitRate() {
		FloatByReference bitRate = new FloatByReference();
		// The bit rate is read from the native object on each call, not cached.
		NResult.check(WsqInfoGetBitRate(getHandle(), bitRate));
		return bitRate.getValue();
	}

	/**
	 * Sets bit rate to be used to encode uncompressed image to WSQ image.
	 *
	 * @param bitRate Desired bit rate.
	 * @see #getBitRate
	 */
	public void setBitRate(float bitRate) {
		// There is no range check in Java. The native result goes through NResult.check.
		NResult.check(WsqInfoSetBitRate(getHandle(), bitRate));
	}

	/**
	 * Private: instances come only from the factory, which passes addRef false.
	 */
	private WSQInfo(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

}
