package com.pelnenor.images.processing;

import com.pelnenor.geometry.NGeometry;
import com.pelnenor.geometry.NInterpolationMode;
import com.pelnenor.geometry.NSize;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.processing.NMediaProc;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NGIP {

	/**
	 * The class has only static members and is never instantiated.
	 */
	private NGIP() {

	}

	static {
		// Binds every private static native method in this class to the media processing library.
		// It runs on first use of the class, so no native call can happen before it.
		Native.register(NGIP.class, NMediaProc.NATIVE_LIBRARY);
		// Registers this class's native type query with the type map for NGIP, NImage and
		// NGeometry.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return typeOfReference(pType);
			}
		}, NGIP.class, NImage.class, NGeometry.class);
	}

	/**
	 * Lets the anonymous callback in the static initializer reach the private native NgipTypeOf.
	 */
	static int typeOfReference(HNObjectByReference pType) {
		return NgipTypeOf(pType);
	}

	/**
	 * Modifies the brightness and contrast of an image to create a new image.
	 * The source image will not be affected.
	 *
	 * @param image The source image which will be modified.
	 * @param brightness Brightness difference.
	 * @param contrast Contrast adjustment.
	 * @return The image resulting from the specified brightness and contrast adjustment.
	 */
	public static NImage adjustBrightnessContrast(NImage image, double brightness, double contrast) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		// The native call returns a new handle that this method owns. If wrapping throws, the
		// handle is released before rethrowing. If wrapping yields null, the handle is released
		// and null is returned, so the handle never outlives this method unwrapped.
		HNObjectByReference pDstImage = new HNObjectByReference();
		NResult.check(NgipAdjustBrightnessContrast(image.getHandle(), brightness, contrast, pDstImage));
		HNObject hDstImage = pDstImage.getValue();
		NImage dstImage;
		try {
			dstImage = NObject.fromHandle(hDstImage, NImage.class);
		} catch (Throwable e) {
			NObject.unref(hDstImage);
			throw e;
		}
		if (dstImage == null) {
			NObject.unref(hDstImage);
		}
		return dstImage;
	}

	/**
	 * Modifies the brightness and contrast of an image inplace.
	 *
	 * @param image The image whose brightness and contrast will be modified.
	 * @param brightness Brightness difference.
	 * @param contrast Contrast adjustment.
	 */
	public static void adjustBrightnessContrastSame(NImage image, double brightness, double contrast) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		// Works in place on image, so no new handle is created and nothing needs releasing.
		NResult.check(NgipAdjustBrightnessContrastSame(image.getHandle(), brightness, contrast));
	}

	/**
	 * Applies mask to a complex spectrum.
	 *
	 * @param srcReal The real part of the spectrum to which the mask will be applied.
	 * @param srcImaginary The imaginary part of the spectrum to which the mask will be applied.
	 * @param mask The mask to apply.
	 */
	public static void applyMaskToSpectrum(NImage srcReal, NImage srcImaginary, NImage mask) {
		if (srcReal == null) {
			throw new NullPointerException("srcReal");
		}
		if (srcImaginary == null) {
			throw new NullPointerException("srcImaginary");
		}
		if (mask == null) {
			throw new NullPointerException("mask");
		}
		NResult.check(NgipApplyMaskToSpectrum(srcReal.getHandle(), srcImaginary.getHandle(), mask.getHandle()));
	}

	/**
	 * Creates magnitude from a complex spectrum.
	 *
	 * @param srcReal The source Real part of spectrum.
	 * @param srcImaginary The source Imaginary part of spectrum.
	 * @return The new image that contains the magnitude spectrum.
	 */
	public static NImage createMagnitudeFromSpectrum(NImage srcReal, NImage srcImaginary) {
		if (srcReal == null) {
			throw new NullPointerException("srcReal");
		}
		if (srcImaginary == null) {
			throw new NullPointerException("srcImaginary");
		}
		// Same ownership rule as in adjustBrightnessContrast: the new magnitude handle is released
		// if wrapping throws or yields null.
		HNObjectByReference pMagnitude = new HNObjectByReference();
		NResult.check(NgipCreateMagnitudeFromSpectrum(srcReal.getHandle(), srcImaginary.getHandle(), pMagnitude));
		HNObject hMagnitude = pMagnitude.getValue();
		NImage magnitude;
		try {
			magnitude = NObject.fromHandle(hMagnitude, NImage.class);
		} catch (Throwable e) {
			NObject.unref(hMagnitude);
			throw e;
		}
		if (magnitude == null) {
			NObject.unref(hMagnitude);
		}
		return magnitude;
	}

	/**
	 * Performs Fourier transformation of an image.
	 *
	 * @param src The source image to be transformed.
	 * @return The real and imaginary parts of the resulting spectrum.
	 */
	public static FFTResult fft(NImage src) {
		if (src == null) {
			throw new NullPointerException("src");
		}
		HNObjectByReference pDstReal = new HNObjectByReference();
		HNObjectByReference pDstImaginary = new HNObjectByReference();
		NResult.check(NgipFFT(src.getHandle(), pDstReal, pDstImaginary));
		NImage real = null;
		NImage imaginary = null;
		HNObject hDstReal = pDstReal.getValue();
		HNObject hDstImaginary = pDstImaginary.getValue();
		try {
			real = NObject.fromHandle(hDstReal, NImage.class);
			// Clearing the local marks the handle as owned by the wrapper, so the finally block
			// releases only handles that were never wrapped.
			hDstReal = null;
			imaginary = NObject.fromHandle(hDstImaginary, NImage.class);
			// Once both locals are cleared, the finally block releases nothing and the caller owns
			// both images through FFTResult.
			hDstImaginary = null;
			return new FFTResult(real, imaginary);
		} finally {
			NObject.unref(hDstReal);
			NObject.unref(hDstImaginary);
		}
	}

	/**
	 * Gets the optimal size for FFT transformation.
	 *
	 * @param source The source image to be transformed.
	 * @return The optimal size for FFT transformation.
	 */
	public static NSize fftGetOptimalSize(NImage source) {
		if (source == null) {
			throw new NullPointerException("src");
		}
		// Both values are filled by the native call and are read only after NResult.check confirms
		// success.
		IntByReference pResultWidth = new IntByReference();
		IntByReference pResultHeight = new IntByReference();
		NResult.check(NgipFFTGetOptimalSize(source.getHandle(), pResultWidth, pResultHeight));
		return new NSize(pResultWidth.getValue(), pResultHeight.getValue());

	}

	/**
	 * Performs Inverse Fourier transformation on a complex image.
	 * The new image will be created and then it will be returned.
	 *
	 * @param srcReal Real part of the source image.
	 * @param srcImaginary Imaginary part of the source image.
	 * @return The inverse Fourier transformation of the complex image.
	 */
	public static NImage ifft(NImage srcReal, NImage srcImaginary) {
		if (srcReal == null) {
			throw new NullPointerException("srcReal");
		}
		if (srcImaginary == null) {
			throw new NullPointerException("srcImaginary");
		}
		// Same ownership rule as in adjustBrightnessContrast: the new image handle is released if
		// wrapping throws or yields null.
		HNObjectByReference pDstImage = new HNObjectByReference();
		NResult.check(NgipIFFT(srcReal.getHandle(), srcImaginary.getHandle(), pDstImage));
		HNObject hDstImage = pDstImage.getValue();
		NImage dstImage;
		try {
			dstImage = NObject.fromHandle(hDstImage, NImage.class);
		} catch (Throwable e) {
			NObject.unref(hDstImage);
			throw e;
		}
		if (dstImage == null) {
			NObject.unref(hDstImage);
		}
		return dstImage;
	}

	/**
	 * Converts an image to its negative.
	 *
	 * @param image Source image that will be converted.
	 * @return Negative of source image.
	 */
	public static NImage invert(NImage image) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		// Same ownership rule as in adjustBrightnessContrast for the negative image's handle.
		HNObjectByReference pDstImage = new HNObjectByReference();
		NResult.check(NgipInvert(image.getHandle(), pDstImage));
		HNObject hDstImage = pDstImage.getValue();
		NImage dstImage;
		try {
			dstImage = NObject.fromHandle(hDstImage, NImage.class);
		} catch (Throwable e) {
			NObject.unref(hDstImage);
			throw e;
		}
		if (dstImage == null) {
			NObject.unref(hDstImage);
		}
		return dstImage;
	}

	/**
	 * Converts the source image to its negative.
	 *
	 * @param image The source image to be converted that will be replaced by its negative.
	 */
	public static void invertSame(NImage image) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		// Works in place on image, so no new handle is created.
		NResult.check(NgipInvertSame(image.getHandle()));
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NgipTypeOf(pType));
		HNObject hType = pType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(hType, true, true, NType.class);
		} catch (Throwable e) {
			// If wrapping the type handle throws, the handle is released before rethrowing.
			NObject.unref(hType);
			throw e;
		}
		return type;
	}

	/**
	 * Writes into the caller-supplied dstImage instead of allocating a new image. rotationFlags is
	 * passed through unchanged.
	 */
	public static void rotatedCopy(NImage image, NImage dstImage, int x, int y, double angle, int resultCenterX, int resultCenterY, int rotationFlags) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		if (dstImage == null) {
			throw new NullPointerException("dstImage");
		}
		NResult.check(NgipRotatedCopyDst(image.getHandle(), dstImage.getHandle(), x, y, angle, resultCenterX, resultCenterY, rotationFlags));
	}

	/**
	 * Scales the source rectangle of the source image to a new image using specified sample for interpolation.
	 *
	 * @param image The source image for scaling.
	 * @param srcX The x-coordinate of the upper left corner of the source rectangle.
	 * @param srcY The y-coordinate of the upper left corner of the source rectangle.
	 * @param srcWidth The width of the source rectangle.
	 * @param srcHeight The height of the source rectangle.
	 * @param dstWidth The width of the result image.
	 * @param dstHeight The height of the result image.
	 * @param interpolationMode Interpolation mode to be used in scaling of the images.
	 * @return Scaled image.
	 */
	public static NImage scale(NImage image, int srcX, int srcY, int srcWidth, int srcHeight, int dstWidth, int dstHeight, NInterpolationMode interpolationMode) {
		if (image == null) {
			throw new NullPointerException("srcImage");
		}
		if (interpolationMode == null) {
			throw new NullPointerException("interpolationMode");
		}
		// Same ownership rule as in adjustBrightnessContrast for the scaled image's handle.
		HNObjectByReference pDstImage = new HNObjectByReference();
		// The interpolation mode crosses to native code as its integer value, which is why a null
		// mode is rejected above.
		NResult.check(NgipScale(image.getHandle(), srcX, srcY, srcWidth, srcHeight, dstWidth, dstHeight, interpolationMode.getValue(), pDstImage));
		HNObject hDstImage = pDstImage.getValue();
		NImage dstImage;
		try {
			dstImage = NObject.fromHandle(hDstImage, NImage.class);
		} catch (Throwable e) {
			NObject.unref(hDstImage);
			throw e;
		}
		if (dstImage == null) {
			NObject.unref(hDstImage);
		}
		return dstImage;
	}

	public static NImage rotatedCopy(NImage image, int borderMode, int color, double angle, int resultCenterX, int resultCenterY, int mapInX, int mapInY, int mapOutX, int mapOutY) {
		// The (long) cast selects the NativeSize overload below. Without it the call resolves to
		// this same method and recurses until the stack overflows. The value is unchanged, for
		// example -1 becomes -1L.
		return rotatedCopy(image, borderMode, color, angle, resultCenterX, resultCenterY, mapInX, mapInY, mapOutX, (long) mapOutY);
	}

	public static NImage rotatedCopy(NImage image, int borderMode, int color, double angle, int resultCenterX, int resultCenterY, int mapInX, int mapInY, int mapOutX, long mapOutY) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		// Same ownership rule as in adjustBrightnessContrast for the rotated image's handle.
		HNObjectByReference pDstImage = new HNObjectByReference();
		// mapOutY is passed as a platform-sized native integer, while the other coordinates stay
		// 32-bit ints.
		NResult.check(NgipRotatedCopy(image.getHandle(), borderMode, color, angle, resultCenterX, resultCenterY, mapInX, mapInY, mapOutX, new NativeSize(mapOutY), pDstImage));
		HNObject hDstImage = pDstImage.getValue();
		NImage dstImage;
		try {
			dstImage = NObject.fromHandle(hDstImage, NImage.class);
		} catch (Throwable e) {
			NObject.unref(hDstImage);
			throw e;
		}
		if (dstImage == null) {
			NObject.unref(hDstImage);
		}
		return dstImage;
	}

	/**
	 * Modifies the brightness and contrast of an image to another image.
	 *
	 * @param image The source image which will be optimized.
	 * @param dstImage Result image that will be brightened and contrasted.
	 * @param brightness Brightness difference.
	 * @param contrast Contrast adjustment.
	 */
	public static void adjustBrightnessContrast(NImage image, NImage dstImage, double brightness, double contrast) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		if (dstImage == null) {
			throw new NullPointerException("dstImage");
		}
		// Writes into the caller-supplied dstImage instead of allocating a new image.
		NResult.check(NgipAdjustBrightnessContrastDst(image.getHandle(), dstImage.getHandle(), brightness, contrast));
	}

	/**
	 * Converts the source image to its negative.
	 *
	 * @param image The source image.
	 * @param dstImage The dst image to be set to the negative.
	 */
	public static void invert(NImage image, NImage dstImage) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		if (dstImage == null) {
			throw new NullPointerException("dstImage");
		}
		// Writes into the caller-supplied dstImage instead of allocating a new image.
		NResult.check(NgipInvertDst(image.getHandle(), dstImage.getHandle()));
	}

	/**
	 * Scales the whole source image to a new image using specified sample for interpolation.
	 *
	 * @param image The source image for scaling.
	 * @param dstWidth The width of the result image.
	 * @param dstHeight The height of the result image.
	 * @param interpolationMode Interpolation mode to be used in scaling of the images.
	 * @return Scaled image.
	 */
	public static NImage scale(NImage image, int dstWidth, int dstHeight, NInterpolationMode interpolationMode) {
		// This check must stay first because image.getWidth() is called below. The
		// interpolationMode check is left to the full overload.
		if (image == null) {
			throw new NullPointerException("srcImage");
		}
		// The source rectangle covers the whole image, so a 640x480 image becomes (0, 0, 640,
		// 480).
		return scale(image, 0, 0, image.getWidth(), image.getHeight(), dstWidth, dstHeight, interpolationMode);
	}

	/**
	 * Scales the source rectangle of the source to the destination image
	 * using specified sample for interpolation.
	 *
	 * @param image The source that contains the source image.
	 * @param srcX The x-coordinate of the upper left corner of the image.
	 * @param srcY The y-coordinate of the upper left corner of the image.
	 * @param srcWidth The width of the srcImage.
	 * @param srcHeight The height of the srcImage.
	 * @param dstImage The image that contains the result.
	 * @param dstX The x-coordinate of the upper left corner of the dstImage.
	 * @param dstY The y-coordinate of the upper left corner of the dstImage.
	 * @param dstWidth The width of the dstImage.
	 * @param dstHeight The height of the dstImage.
	 * @param interpolationMode Interpolation mode to be used in scaling of the images.
	 */
	public static void scale(NImage image, int srcX, int srcY, int srcWidth, int srcHeight, NImage dstImage, int dstX, int dstY, int dstWidth, int dstHeight, NInterpolationMode interpolationMode) {
		if (image == null) {
			throw new NullPointerException("srcImage");
		}
		if (dstImage == null) {
			throw new NullPointerException("dstImage");
		}
		if (interpolationMode == null) {
			throw new NullPointerException("interpolationMode");
		}
		NResult.check(NgipScaleDst(image.getHandle(), srcX, srcY, srcWidth, srcHeight, dstImage.getHandle(), dstX, dstY, dstWidth, dstHeight, interpolationMode.getValue()));
	}

	public static void scale(NImage image, NImage dstImage, int dstX, int dstY, int dstWidth, int dstHeight, NInterpolationMode interpolationMode) {
		// This check must stay first because image.getWidth() is called below.
		if (image == null) {
			throw new NullPointerException("srcImage");
		}
		// The source rectangle covers the whole image. dstImage and interpolationMode are
		// null-checked by the full overload.
		scale(image, 0, 0, image.getWidth(), image.getHeight(), dstImage, dstX, dstY, dstWidth, dstHeight, interpolationMode);
	}

	/**
	 * Stores the FFT result as its real and imaginary images.
	 */
	public static final class FFTResult {

		/**
		 * The constructor is private, so only fft creates instances. Both images come from one
		 * transform and belong to the caller.
		 */
		private NImage real;
		private NImage imaginary;

		public NImage getImaginary() {
			return imaginary;
		}

		public NImage getReal() {
			return real;
		}

		private FFTResult(NImage real, NImage imaginary) {
			this.real = real;
			this.imaginary = imaginary;
		}

	}

	/**
	 * Each native returns an int status that the callers pass to NResult.check, which throws on
	 * failure. Out-parameters are read only after that check has passed.
	 */
	private static native int NgipAdjustBrightnessContrast(HNObject image, double brightness, double contrast, HNObjectByReference modifiedImage);

	private static native int NgipAdjustBrightnessContrastDst(HNObject image, HNObject dstImage, double brightness, double contrast);

	private static native int NgipAdjustBrightnessContrastSame(HNObject image, double brightness, double contrast);

	private static native int NgipApplyMaskToSpectrum(HNObject srcReal, HNObject srcImaginary, HNObject mask);

	private static native int NgipCreateMagnitudeFromSpectrum(HNObject srcReal, HNObject srcImaginary, HNObjectByReference magnitude);

	private static native int NgipFFT(HNObject src, HNObjectByReference dstReal, HNObjectByReference dstImaginary);

	private static native int NgipFFTGetOptimalSize(HNObject source, IntByReference resultWidth, IntByReference resultHeight);

	private static native int NgipIFFT(HNObject srcReal, HNObject srcImaginary, HNObjectByReference dstImage);

	private static native int NgipInvert(HNObject image, HNObjectByReference dstImage);

	private static native int NgipInvertDst(HNObject image, HNObject dstImage);

	private static native int NgipInvertSame(HNObject image);

	private static native int NgipRotatedCopy(HNObject image, int borderMode, int color, double angle, int resultCenterX, int resultCenterY, int mapInX, int mapInY, int mapOutX, NativeSize mapOutY, HNObjectByReference newImage);

	private static native int NgipRotatedCopyDst(HNObject image, HNObject dstImage, int x, int y, double angle, int resultCenterX, int resultCenterY, int rotationFlags);

	private static native int NgipScale(HNObject image, int srcX, int srcY, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int interpolationMode, HNObjectByReference newImage);

	private static native int NgipScaleDst(HNObject image, int srcX, int srcY, int srcWidth, int srcHeight, HNObject dstImage, int dstX, int dstY, int dstWidth, int dstHeight, int interpolationMode);

	private static native int NgipTypeOf(HNObjectByReference pType);

}
