/*
 * Wraps a native image handle and offers creation, conversion, pixel copying, geometry changes and
 * encoding through JNA-bound native functions. Each native call writes its result to an out
 * parameter and returns a status that NResult.check examines before the out value is read.
 * Factories then turn the new handle into an NImage through toImage. Android Bitmaps pass through
 * direct ByteBuffers in the RGB_A_8U pixel format, and video frames through an NVideoFormat and a
 * byte sample.
 */
package com.pelnenor.images;

import android.graphics.Bitmap;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.pelnenor.media.NVideoFormat;
import com.sun.jna.Native;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An image in native memory: its pixel format, size, stride and resolution, and the operations
 * on it.
 */
public class NImage extends NObject {

	static {
		// Registers the natives from the media library and gives NTypeMap the factory that wraps a
		// handle as NImage, passing NPixelFormat, NImageInfo and NImageFormat to the same call.
		Native.register(NImage.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NImageTypeOf(phType);
			}
		}, NImage.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NImage(handle, false);
			}
		}, NPixelFormat.class, NImageInfo.class, NImageFormat.class);
	}

	private static native int NImageTypeOf(HNObjectByReference phType);

	private static native int NImageCreate(int pixelFormat, int width, int height, NativeSize stride, int flags, HNObjectByReference phImage);

	private static native int NImageCreateFromDataEx(int pixelFormat, int width, int height, NativeSize stride, NativeSize srcStride, ByteBuffer srcPixels, NativeSize srcSize, int flags, HNObjectByReference phImage);

	private static native int NImageCreateFromImageEx(int pixelFormat, NativeSize stride, HNObject hSrcImage, int flags, HNObjectByReference phImage);

	private static native int NImageCreateWrapperForPartEx(int pixelFormat, int width, int height, NativeSize stride, HNObject hPixels, NativeSize offset, int left, int top, int right, int bottom, int flags, HNObjectByReference phImage);

	private static native int NImageCreateFromMemoryN(HNObject hBuffer, HNObject hFormat, int flags, HNObjectByReference phImage);

	private static native int NImageCreateFromFileExN(HNString hFileName, HNObject hFormat, int flags, HNObjectByReference phImage);

	private static native int NImageCreateFromVideoSample(HNObject hFormat, byte[] sample, NativeSize sampleSize, HNObjectByReference phImage);

	private static native int NImageGetPixelFormat(HNObject hImage, IntByReference pValue);

	private static native int NImageGetWidth(HNObject hImage, IntByReference pValue);

	private static native int NImageGetHeight(HNObject hImage, IntByReference pValue);

	private static native int NImageGetStride(HNObject hImage, IntByReference pValue);

	private static native int NImageGetHorzResolution(HNObject hImage, FloatByReference pValue);

	private static native int NImageSetHorzResolution(HNObject hImage, float value);

	private static native int NImageGetVertResolution(HNObject hImage, FloatByReference pValue);

	private static native int NImageSetVertResolution(HNObject hImage, float value);

	private static native int NImageGetResolutionIsAspectRatio(HNObject hImage, BooleanByReference pValue);

	private static native int NImageSetResolutionIsAspectRatio(HNObject hImage, boolean value);

	private static native int NImageGetInfo(HNObject hImage, HNObjectByReference phInfo);

	private static native int NImageRotateFlip(HNObject hImage, int rotateFlipType, HNObjectByReference phDstImage);

	private static native int NImageCrop(HNObject hImage, int left, int top, int width, int height, HNObjectByReference phDstImage);

	private static native int NImageFlipVertically(HNObject hImage);

	private static native int NImageCopyFromData(HNObject hImage, int srcPixelFormat, int srcWidth, int srcHeight, NativeSize srcStride, ByteBuffer srcPixels, NativeSize srcSize, int left, int top);

	private static native int NImageCopyToData(HNObject hImage, int dstPixelFormat, NativeSize dstStride, ByteBuffer dstPixels, NativeSize dstSize);

	private static native int NImageSaveToMemoryN(HNObject hImage, HNObject hFormat, HNObject hInfo, int flags, HNObjectByReference phBuffer);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NImageTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			// hType is cleared after fromHandle takes it, so the finally block's unref runs on the
			// handle only when fromHandle threw.
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NImage(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	/**
	 * Every method here that creates an image, including rotateFlip and crop, wraps the handle the
	 * native side wrote through this helper.
	 */
	private static NImage toImage(HNObjectByReference phImage) {
		return fromHandle(phImage.getValue(), true, false, NImage.class);
	}

	/**
	 * A new image of the given format and size; a stride of 0 lets the native side choose it.
	 */
	public static NImage create(NPixelFormat pixelFormat, int width, int height, int stride) {
		HNObjectByReference phImage = new HNObjectByReference();
		NResult.check(NImageCreate(pixelFormat.getValue(), width, height, new NativeSize(stride), 0, phImage));
		return toImage(phImage);
	}

	/**
	 * A new image with a copy of the pixels of srcPixels, rows srcStride bytes apart.
	 */
	public static NImage fromData(NPixelFormat pixelFormat, int width, int height, int stride, int srcStride, ByteBuffer srcPixels) {
		HNObjectByReference phImage = new HNObjectByReference();
		// The source size is srcPixels.remaining(), so the buffer's position must sit at the first
		// pixel; a buffer read to its end passes a size of 0.
		NResult.check(NImageCreateFromDataEx(pixelFormat.getValue(), width, height, new NativeSize(stride), new NativeSize(srcStride), srcPixels, new NativeSize(srcPixels.remaining()), 0, phImage));
		return toImage(phImage);
	}

	/**
	 * A copy of srcImage converted to pixelFormat.
	 */
	public static NImage fromImage(NPixelFormat pixelFormat, int stride, NImage srcImage) {
		HNObjectByReference phImage = new HNObjectByReference();
		NResult.check(NImageCreateFromImageEx(pixelFormat.getValue(), new NativeSize(stride), toHandle(srcImage), 0, phImage));
		return toImage(phImage);
	}

	/**
	 * An image over the pixels of buffer, which are not copied.
	 */
	public static NImage getWrapper(NPixelFormat pixelFormat, int width, int height, int stride, NBuffer buffer) {
		// Wraps the whole image, with the part spanning (0, 0) to (width, height).
		return getWrapper(pixelFormat, width, height, stride, buffer, 0, 0, width, height);
	}

	/**
	 * An image over the part (left, top)-(right, bottom) of the pixels of buffer, which are not
	 * copied.
	 */
	public static NImage getWrapper(NPixelFormat pixelFormat, int width, int height, int stride, NBuffer buffer, int left, int top, int right, int bottom) {
		HNObjectByReference phImage = new HNObjectByReference();
		// The offset into buffer is 0 here, so the rectangle alone picks the part.
		NResult.check(NImageCreateWrapperForPartEx(pixelFormat.getValue(), width, height, new NativeSize(stride), toHandle(buffer), new NativeSize(0), left, top, right, bottom, 0, phImage));
		return toImage(phImage);
	}

	/**
	 * Decodes an image file held in buffer.
	 */
	public static NImage fromMemory(NBuffer buffer) {
		HNObjectByReference phImage = new HNObjectByReference();
		NResult.check(NImageCreateFromMemoryN(toHandle(buffer), null, 0, phImage));
		return toImage(phImage);
	}

	public static NImage fromFile(String fileName) throws IOException {
		HNObjectByReference phImage = new HNObjectByReference();
		// The native string made from fileName is released by try-with-resources right after the
		// call, before the handle is wrapped.
		try (NStringWrapper hFileName = new NStringWrapper(fileName)) {
			NResult.check(NImageCreateFromFileExN(hFileName.getHandle(), null, 0, phImage));
		}
		return toImage(phImage);
	}

	/**
	 * An image of one frame of video in the given format.
	 */
	public static NImage fromVideoSample(NVideoFormat format, byte[] sample) {
		HNObjectByReference phImage = new HNObjectByReference();
		// The whole array, sample.length bytes, is passed as the frame.
		NResult.check(NImageCreateFromVideoSample(toHandle(format), sample, new NativeSize(sample.length), phImage));
		return toImage(phImage);
	}

	/**
	 * An image of the bitmap's pixels, converted to ARGB_8888 when they are in another
	 * configuration.
	 */
	public static NImage fromBitmap(Bitmap bitmap) {
		// A bitmap in another configuration is first copied to a new, immutable ARGB_8888 bitmap;
		// an ARGB_8888 bitmap is used as it is.
		Bitmap argb = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
		// The buffer is sized as row bytes times height, so row padding is kept and passed on as
		// the source stride. A 100 by 50 bitmap with 400 row bytes needs 20000 bytes.
		ByteBuffer pixels = ByteBuffer.allocateDirect(argb.getRowBytes() * argb.getHeight());
		argb.copyPixelsToBuffer(pixels);
		// copyPixelsToBuffer leaves the position at the end; rewinding makes remaining(), which
		// fromData passes as the size, the full length.
		pixels.rewind();
		return fromData(NPixelFormat.RGB_A_8U, argb.getWidth(), argb.getHeight(), 0, argb.getRowBytes(), pixels);
	}

	/**
	 * An ARGB_8888 bitmap of the image's pixels.
	 */
	public Bitmap toBitmap() {
		int width = getWidth();
		int height = getHeight();
		// Rows are packed with no padding, width * 4 bytes each: a 640 by 480 image needs 1228800
		// bytes with a stride of 2560.
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
		// The copy asks for RGB_A_8U, the same format fromBitmap reads ARGB_8888 pixels as, into a
		// buffer exactly width * height * 4 bytes long.
		NResult.check(NImageCopyToData(getHandle(), NPixelFormat.RGB_A_8U.getValue(), new NativeSize(width * 4), pixels, new NativeSize(pixels.capacity())));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(pixels);
		return bitmap;
	}

	public NPixelFormat getPixelFormat() {
		// Each getter below passes an out reference, has NResult.check examine the status, and
		// only then reads the value.
		IntByReference pValue = new IntByReference();
		NResult.check(NImageGetPixelFormat(getHandle(), pValue));
		return new NPixelFormat(pValue.getValue());
	}

	public int getWidth() {
		IntByReference pValue = new IntByReference();
		NResult.check(NImageGetWidth(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getHeight() {
		IntByReference pValue = new IntByReference();
		NResult.check(NImageGetHeight(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getStride() {
		IntByReference pValue = new IntByReference();
		NResult.check(NImageGetStride(getHandle(), pValue));
		return pValue.getValue();
	}

	public float getHorzResolution() {
		FloatByReference pValue = new FloatByReference();
		NResult.check(NImageGetHorzResolution(getHandle(), pValue));
		return pValue.getValue();
	}

	public void setHorzResolution(float value) {
		NResult.check(NImageSetHorzResolution(getHandle(), value));
	}

	public float getVertResolution() {
		FloatByReference pValue = new FloatByReference();
		NResult.check(NImageGetVertResolution(getHandle(), pValue));
		return pValue.getValue();
	}

	public void setVertResolution(float value) {
		NResult.check(NImageSetVertResolution(getHandle(), value));
	}

	public void setResolutionIsAspectRatio(boolean value) {
		NResult.check(NImageSetResolutionIsAspectRatio(getHandle(), value));
	}

	public NImageInfo getInfo() {
		HNObjectByReference phInfo = new HNObjectByReference();
		NResult.check(NImageGetInfo(getHandle(), phInfo));
		return fromHandle(phInfo.getValue(), true, true, NImageInfo.class);
	}

	public NImage rotateFlip(NImageRotateFlipType rotateFlipType) {
		HNObjectByReference phImage = new HNObjectByReference();
		// rotateFlip and crop return new images made by the native side, while flipVertically
		// works on this image's own handle.
		NResult.check(NImageRotateFlip(getHandle(), rotateFlipType.getValue(), phImage));
		return toImage(phImage);
	}

	public NImage crop(int left, int top, int width, int height) {
		HNObjectByReference phImage = new HNObjectByReference();
		// crop takes a width and height, unlike getWrapper, which takes right and bottom edges.
		NResult.check(NImageCrop(getHandle(), left, top, width, height, phImage));
		return toImage(phImage);
	}

	public void flipVertically() {
		NResult.check(NImageFlipVertically(getHandle()));
	}

	/**
	 * Copies the pixels of srcPixels into this image at (left, top), converting them from
	 * srcPixelFormat.
	 */
	public void copyFrom(NPixelFormat srcPixelFormat, int srcWidth, int srcHeight, int srcStride, ByteBuffer srcPixels, int left, int top) {
		// srcPixels.remaining() is passed as the source size, so the buffer's position must be at
		// the first source pixel.
		NResult.check(NImageCopyFromData(getHandle(), srcPixelFormat.getValue(), srcWidth, srcHeight, new NativeSize(srcStride), srcPixels, new NativeSize(srcPixels.remaining()), left, top));
	}

	public NBuffer save(NImageFormat format) {
		// Encodes with no options info and with flags 0.
		return save(format, null, 0);
	}

	/**
	 * Encodes the image in format, with the format's options in info (null for the defaults).
	 */
	public NBuffer save(NImageFormat format, NImageInfo info, int flags) {
		HNObjectByReference phBuffer = new HNObjectByReference();
		// A null info is passed through toHandle, and the encoded bytes come back as a new NBuffer
		// wrapped from the handle the native side wrote.
		NResult.check(NImageSaveToMemoryN(getHandle(), toHandle(format), toHandle(info), flags, phBuffer));
		return fromHandle(phBuffer.getValue(), true, false, NBuffer.class);
	}

}
