package com.pelnenor.media;

import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Wraps a native video sample handle. The constructor is private, so instances come only from the
 * factory registered below.
 */
public class NVideoSample extends NObject {

	static {
		Native.register(NVideoSample.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference value) {
				return nativeTypeCode(value);
			}
		}, NVideoSample.class, new FromHandle() {
			public NObject fromHandle(HNObject handle) {
				return new NVideoSample(handle, false);
			}
		});
	}

	static int nativeTypeCode(HNObjectByReference value) {
		return NVideoSampleTypeOf(value);
	}

	private static native int NVideoSampleTypeOf(HNObjectByReference value);

	/**
	 * Type code of the object represented by handle.
	 * @return Type of the represented object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NVideoSampleTypeOf(ref));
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
	 * Gets an NBuffer object which contains the data of this video sample.
	 * @return A value of NBuffer object which contains the data of this video sample.
	 */
	public NBuffer getBuffer() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NVideoSampleGetBuffer(getHandle(), value));
		HNObject handle = value.getValue();
		try {
			// getBuffer, getFormat and toImage share this handoff. The handle is nulled once
			// wrapped, so finally unrefs it only when fromHandle throws.
			NBuffer buffer = fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			unref(handle);
		}
	}

	private static native int NVideoSampleGetBuffer(HNObject handle, HNObjectByReference value);

	public long getDuration() {
		LongByReference value = new LongByReference();
		NResult.check(NVideoSampleGetDuration(getHandle(), value));
		return value.getValue();
	}

	private static native int NVideoSampleGetDuration(HNObject handle, LongByReference value);

	/**
	 * Gets video format of this video sample.
	 * @return Returns video format of this video sample.
	 */
	public NVideoFormat getFormat() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NVideoSampleGetFormat(getHandle(), value));
		HNObject handle = value.getValue();
		try {
			NVideoFormat format = fromHandle(handle, NVideoFormat.class);
			handle = null;
			return format;
		} finally {
			unref(handle);
		}
	}

	private static native int NVideoSampleGetFormat(HNObject handle, HNObjectByReference value);

	/**
	 * Unlike getBuffer, the pointer is returned unwrapped, and no reference is taken or released
	 * here.
	 */
	public Pointer getPtr() {
		PointerByReference value = new PointerByReference();
		NResult.check(NVideoSampleGetPtr(getHandle(), value));
		return value.getValue();
	}

	private static native int NVideoSampleGetPtr(HNObject handle, PointerByReference value);

	/**
	 * The native size is widened to long, so there is no narrowing check like the one in
	 * NVideoFormat.getStride.
	 */
	public long getSampleSize() {
		NativeSizeByReference value = new NativeSizeByReference();
		NResult.check(NVideoSampleGetSize(getHandle(), value));
		return value.getValue().longValue();
	}

	private static native int NVideoSampleGetSize(HNObject handle, NativeSizeByReference value);

	/**
	 * Gets the time stamp of this video sample in the stream.
	 * @return The time stamp of this video sample.
	 */
	public long getTimeStamp() {
		LongByReference value = new LongByReference();
		NResult.check(NVideoSampleGetTimeStamp(getHandle(), value));
		return value.getValue();
	}

	private static native int NVideoSampleGetTimeStamp(HNObject handle, LongByReference value);

	/**
	 * Gets an NImage object which is created from this video sample.
	 * 
	 * @return An NImage object which is created from this video sample.
	 */
	public NImage toImage() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NVideoSampleToImage(getHandle(), result));
		HNObject handle = result.getValue();
		try {
			NImage image = fromHandle(handle, NImage.class);
			handle = null;
			return image;
		} finally {
			unref(handle);
		}
	}

	private static native int NVideoSampleToImage(HNObject handle, HNObjectByReference result);

	/**
	 * incrementCount is forwarded unchanged, and the registered factory passes false.
	 */
	private NVideoSample(HNObject handle, boolean incrementCount) {
		super(handle, incrementCount);
	}
}
