/*
 * Holds codec settings (code, sampling rate, bit depth, byte order, format, channels, reference,
 * comment) in public fields. The static block binds the native type function and registers the
 * class with NTypeMap as a structure paired with ANCodecData. nativeTypeOf turns the native type
 * handle into an NType and releases the handle only if wrapping fails.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANCodecData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANCodec {

	public ANCodecCode codecCode;
	public int samplingRate;
	/**
	 * bitDepth and channelCount are shorts, so their range is -32768 to 32767.
	 */
	public short bitDepth;
	public ANEndianCode endianCode;
	public String numericFormat;
	public short channelCount;
	public String externalCodecReference;
	public String comment;

	static {
		Native.register(ANCodec.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeCodeOf(value);
			}
		}, ANCodec.class, ANCodecData.class);
	}

	public ANCodec() {
		// The default codec is OTHER (value 2), not LINEAR_PCM (0). The casts are needed because
		// Java will not narrow an int literal to a short parameter in a method call.
		this(ANCodecCode.OTHER, 0, (short)0, ANEndianCode.UNSPECIFIED, null, (short)0, null, null);
	}

	static int typeCodeOf(HNObjectByReference value) {
		return ANCodecTypeOf(value);
	}

	private static native int ANCodecTypeOf(HNObjectByReference result);

	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(ANCodecTypeOf(result));
		HNObject handle = result.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public ANCodec(ANCodecCode codecCode, int samplingRate, short bitDepth, ANEndianCode endianCode, String numericFormat, short channelCount, String externalCodecReference, String comment) {
		this.codecCode = codecCode;
		this.samplingRate = samplingRate;
		this.bitDepth = bitDepth;
		this.endianCode = endianCode;
		this.numericFormat = numericFormat;
		this.channelCount = channelCount;
		this.externalCodecReference = externalCodecReference;
		this.comment = comment;
	}

}
