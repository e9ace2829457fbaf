/*
 * Wraps a native image writer. getBuffer and getFormat fetch object handles from the native side
 * and wrap them as Java objects. write hands an image handle, an info handle and an options
 * integer to the native writer. Because the constructor is private, the shown code creates
 * instances only through the FromHandle factory registered in the static block.
 */
package com.pelnenor.images;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.io.IOException;

public final class NImageWriter extends NObject {

	static {
		Native.register(NImageWriter.class, NMedia.NATIVE_LIBRARY);

		// Registers the writer type with NTypeMap, listing NImageInfo and NImage as related
		// classes; the factory wraps handles with incrementRef false.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pValue) {
				return NImageWriter.typeOf(pValue);
			}
		}, NImageWriter.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NImageWriter(handle, false);
			}
		}, NImageInfo.class, NImage.class);
	}

	private native static int NImageWriterTypeOf(HNObjectByReference pValue);

	static int typeOf(HNObjectByReference pValue) {
		return NImageWriterTypeOf(pValue);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NImageWriterTypeOf(pValue));
		HNObject value = pValue.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private native static int NImageWriterGetBuffer(HNObject handle, HNObjectByReference pValue);

	public NBuffer getBuffer() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NImageWriterGetBuffer(getHandle(), pValue));
		HNObject value = pValue.getValue();
		try {
			// Unlike getFormat, this uses the two-argument fromHandle. As there, value is cleared
			// after the wrap, so unref gets the handle only if wrapping throws.
			NBuffer buffer = NObject.fromHandle(value, NBuffer.class);
			value = null;
			return buffer;
		} finally {
			NObject.unref(value);
		}
	}

	private native static int NImageWriterGetFormatEx(HNObject handle, HNObjectByReference pValue);

	public NImageFormat getFormat() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NImageWriterGetFormatEx(getHandle(), pValue));
		HNObject value = pValue.getValue();
		try {
			NImageFormat format = NObject.fromHandle(value, true, true, NImageFormat.class);
			value = null;
			return format;
		} finally {
			NObject.unref(value);
		}
	}

	private native static int NImageWriterWrite(HNObject handle, HNObject image, HNObject info, int options);

	public void write(NImage image, NImageInfo info, int options) throws IOException {
		// Only image is checked for null. info goes through NObject.toHandle, and options passes
		// to the native side unchanged.
		if (image == null) {
			throw new NullPointerException("image");
		}
		// The status code goes through checkUnchecked first, then checkIO, then checkAll, so the
		// method can surface the declared IOException.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NImageWriterWrite(getHandle(), image.getHandle(), NObject.toHandle(info), options))));
	}

	private NImageWriter(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

}
