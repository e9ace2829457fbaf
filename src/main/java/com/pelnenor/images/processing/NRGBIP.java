/*
 * Exposes a native RGB image processing library as static Java methods for brightness and
 * contrast, alpha blending, color matrix transforms, inversion, rotation and scaling. Most
 * operations come in up to three forms: one that receives a new image handle through an
 * HNObjectByReference and wraps it as an NImage, one that passes a caller-supplied destination
 * handle, and a "Same" form that passes only the input handles. Every public method hands the
 * native int status to NResult.check, which turns a failure into an exception before any output
 * handle is read. The static initializer binds the native methods and registers a type lookup with
 * NTypeMap; the JVM runs it before any static method here can execute.
 */
package com.pelnenor.images.processing;

import com.pelnenor.geometry.NInterpolationMode;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NRGB;
import com.pelnenor.images.jna.NRGBData;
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

/**
 * Final, with a private constructor and only static members, so it is neither instantiated nor
 * subclassed; it serves purely as a namespace for the wrappers.
 */
public final class NRGBIP {

	static {
		// JNA direct mapping binds each native method below to the exported function of the same
		// name in NMediaProc.NATIVE_LIBRARY, so renaming a native declaration breaks the binding.
		Native.register(NRGBIP.class, NMediaProc.NATIVE_LIBRARY);
		// The anonymous NCore.NativeTypeOf delegates to typeOfByReference and is registered under
		// both NRGBIP.class and NImage.class.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ref) {
				return typeOfByReference(ref);
			}
		}, NRGBIP.class, NImage.class);
	}

	private NRGBIP() {

	}

	/**
	 * Package-private so the anonymous callback can reach it. It returns the raw status code
	 * without NResult.check, leaving error handling to whoever invokes the callback.
	 */
	static int typeOfByReference(HNObjectByReference ref) {
		return NrgbipTypeOf(ref);
	}

	/**
	 * Callers own the returned NImage. If the native call fails, NResult.check throws and no
	 * handle is touched.
	 */
	public static NImage adjustBrightnessContrast(NImage image, double brightness, double contrast) {
		if (image == null) throw new NullPointerException("image");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NrgbipAdjustBrightnessContrast(image.getHandle(), brightness, contrast, resultRef));
		HNObject result = resultRef.getValue();
		// success stays false only if fromHandle throws; the finally block then unrefs the handle
		// so the native reference is not leaked.
		boolean success = false;
		try {
			NImage obj = NObject.fromHandle(result, NImage.class);
			success = true;
			// A null wrapper means nothing took ownership of the handle, so it is released here,
			// and null is returned to the caller.
			if (obj == null) {
				NObject.unref(result);
			}
			return obj;
		} finally {
			if (!success) {
				NObject.unref(result);
			}
		}
	}

	/**
	 * Passes only the input handle and no output reference, so there is no handle for the caller
	 * to release afterwards.
	 */
	public static void adjustBrightnessContrastSame(NImage image, double brightness, double contrast) {
		if (image == null) throw new NullPointerException("image");
		NResult.check(NrgbipAdjustBrightnessContrastSame(image.getHandle(), brightness, contrast));
	}

	/**
	 * Alpha is forwarded unchanged with no range check on the Java side. Ownership of the result
	 * follows the same success and finally pattern as adjustBrightnessContrast.
	 */
	public static NImage alphaBlend(NImage imageA, NImage imageB, double alpha) {
		if (imageA == null) throw new NullPointerException("imageA");
		if (imageB == null) throw new NullPointerException("imageB");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NrgbipAlphaBlend(imageA.getHandle(), imageB.getHandle(), alpha, resultRef));
		HNObject result = resultRef.getValue();
		boolean success = false;
		try {
			NImage obj = NObject.fromHandle(result, NImage.class);
			success = true;
			if (obj == null) {
				NObject.unref(result);
			}
			return obj;
		} finally {
			if (!success) {
				NObject.unref(result);
			}
		}
	}

	/**
	 * Passes both input handles and no output reference; any value of alpha reaches the native
	 * call as given.
	 */
	public static void alphaBlendSame(NImage imageA, NImage imageB, double alpha) {
		if (imageA == null) throw new NullPointerException("imageA");
		if (imageB == null) throw new NullPointerException("imageB");
		NResult.check(NrgbipAlphaBlendSame(imageA.getHandle(), imageB.getHandle(), alpha));
	}

	/**
	 * The matrix array goes straight to the native call with no length or null check here, so the
	 * native side decides which sizes it accepts.
	 */
	public static NImage colorMatrixTransform(NImage image, double[] matrix) {
		if (image == null) throw new NullPointerException("image");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NrgbipColorMatrixTransform(image.getHandle(), matrix, resultRef));
		HNObject result = resultRef.getValue();
		boolean success = false;
		try {
			NImage obj = NObject.fromHandle(result, NImage.class);
			success = true;
			if (obj == null) {
				NObject.unref(result);
			}
			return obj;
		} finally {
			if (!success) {
				NObject.unref(result);
			}
		}
	}

	/**
	 * Passes the same matrix array as the copying form, but with no output reference.
	 */
	public static void colorMatrixTransformSame(NImage image, double[] matrix) {
		if (image == null) throw new NullPointerException("image");
		NResult.check(NrgbipColorMatrixTransformSame(image.getHandle(), matrix));
	}

	/**
	 * Produces a new image through the reference, released on wrapper failure exactly as in the
	 * other copying methods.
	 */
	public static NImage invert(NImage image) {
		if (image == null) throw new NullPointerException("image");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NrgbipInvert(image.getHandle(), resultRef));
		HNObject result = resultRef.getValue();
		boolean success = false;
		try {
			NImage obj = NObject.fromHandle(result, NImage.class);
			success = true;
			if (obj == null) {
				NObject.unref(result);
			}
			return obj;
		} finally {
			if (!success) {
				NObject.unref(result);
			}
		}
	}

	/**
	 * Passes only the image handle, so no new handle is created or returned.
	 */
	public static void invertSame(NImage image) {
		if (image == null) throw new NullPointerException("image");
		NResult.check(NrgbipInvertSame(image.getHandle()));
	}

	/**
	 * Builds the NType describing this module. If fromHandle throws, the type handle is unrefed in
	 * the finally block; otherwise the returned NType holds it.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NrgbipTypeOf(ref));
		HNObject hType = ref.getValue();
		NType type = null;
		boolean success = false;
		try {
			type = NObject.fromHandle(hType, true, true, NType.class);
			success = true;
		} finally {
			if (!success) {
				NObject.unref(hType);
			}
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * The background color is copied into an NRGBData before the call. The image goes through
	 * NObject.toHandle rather than getHandle and is not null-checked here, while backgroundColor
	 * is. outputImageSize is passed through as given.
	 */
	public static NImage rotatedCopy(NImage image, int centerX, int centerY, double angle, int shiftX, int shiftY, boolean autoCrop, NRGB backgroundColor, int outputWidth, int outputHeight, NativeSize outputImageSize) {
		if (backgroundColor == null) throw new NullPointerException("backgroundColor");
		NRGBData nativeBackgroundColor = new NRGBData();
		nativeBackgroundColor.setObject(backgroundColor);
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NrgbipRotatedCopy(NObject.toHandle(image), centerX, centerY, angle, shiftX, shiftY, autoCrop, nativeBackgroundColor, outputWidth, outputHeight, outputImageSize, resultRef));
		HNObject result = resultRef.getValue();
		boolean success = false;
		try {
			NImage obj = NObject.fromHandle(result, NImage.class);
			success = true;
			if (obj == null) {
				NObject.unref(result);
			}
			return obj;
		} finally {
			if (!success) {
				NObject.unref(result);
			}
		}
	}

	/**
	 * interpolationMode is reduced to its int code with getValue(), which is why it must be
	 * non-null. The new size and the four crop margins pass through unchanged.
	 */
	public static NImage scale(NImage srcImage, int newWidth, int newHeight, int cropLeft, int cropTop, int cropRight, int cropBottom, NInterpolationMode interpolationMode) {
		if (srcImage == null) throw new NullPointerException("srcImage");
		if (interpolationMode == null) throw new NullPointerException("interpolationMode");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NrgbipScale(srcImage.getHandle(), newWidth, newHeight, cropLeft, cropTop, cropRight, cropBottom, interpolationMode.getValue(), resultRef));
		HNObject result = resultRef.getValue();
		boolean success = false;
		try {
			NImage obj = NObject.fromHandle(result, NImage.class);
			success = true;
			if (obj == null) {
				NObject.unref(result);
			}
			return obj;
		} finally {
			if (!success) {
				NObject.unref(result);
			}
		}
	}

	/**
	 * This overload takes separate brightness and contrast for each channel and calls the
	 * per-channel native function rather than the single-value one.
	 */
	public static void adjustBrightnessContrastSame(NImage image, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast) {
		if (image == null) throw new NullPointerException("image");
		NResult.check(NrgbipAdjustChannelsBrightnessContrastSame(image.getHandle(), redBrightness, redContrast, greenBrightness, greenContrast, blueBrightness, blueContrast));
	}

	/**
	 * The per-channel balances and alpha reach the native call in the order red, green, blue,
	 * alpha.
	 */
	public static void alphaBlendSame(NImage imageA, NImage imageB, double redBalance, double greenBalance, double blueBalance, double alpha) {
		if (imageA == null) throw new NullPointerException("imageA");
		if (imageB == null) throw new NullPointerException("imageB");
		NResult.check(NrgbipAlphaBlendColorSame(imageA.getHandle(), imageB.getHandle(), redBalance, greenBalance, blueBalance, alpha));
	}

	/**
	 * Blends using a matrix instead of scalar weights and passes no output reference; the array is
	 * not checked here.
	 */
	public static void alphaBlendSame(NImage imageA, NImage imageB, double[] matrix) {
		if (imageA == null) throw new NullPointerException("imageA");
		if (imageB == null) throw new NullPointerException("imageB");
		NResult.check(NrgbipAlphaBlendColorMatrixSame(imageA.getHandle(), imageB.getHandle(), matrix));
	}

	/**
	 * The destination comes second in both the Java and native argument lists, ahead of the
	 * brightness and contrast values.
	 */
	public static void adjustBrightnessContrast(NImage image, NImage outImage, double brightness, double contrast) {
		if (image == null) throw new NullPointerException("image");
		if (outImage == null) throw new NullPointerException("dstImage");
		NResult.check(NrgbipAdjustBrightnessContrastDst(image.getHandle(), outImage.getHandle(), brightness, contrast));
	}

	/**
	 * The Java parameter order is image, matrix, outImage, but the native call takes the
	 * destination handle second and the matrix last.
	 */
	public static void colorMatrixTransform(NImage image, double[] matrix, NImage outImage) {
		if (image == null) throw new NullPointerException("image");
		NResult.check(NrgbipColorMatrixTransformDst(image.getHandle(), outImage.getHandle(), matrix));
	}

	/**
	 * Both handles are required, and the native function receives source then destination.
	 */
	public static void invert(NImage image, NImage outImage) {
		if (image == null) throw new NullPointerException("image");
		if (outImage == null) throw new NullPointerException("dstImage");
		NResult.check(NrgbipInvertDst(image.getHandle(), outImage.getHandle()));
	}

	/**
	 * The destination is the last Java parameter but the third native argument, placed before
	 * alpha.
	 */
	public static void alphaBlend(NImage imageA, NImage imageB, double alpha, NImage image) {
		if (imageA == null) throw new NullPointerException("imageA");
		if (imageB == null) throw new NullPointerException("imageB");
		if (image == null) throw new NullPointerException("resultImage");
		NResult.check(NrgbipAlphaBlendDst(imageA.getHandle(), imageB.getHandle(), image.getHandle(), alpha));
	}

	/**
	 * Source and destination regions are each given as x, y, width and height. Together with the
	 * interpolation code, they are forwarded in the order source image, source region, destination
	 * image, destination region.
	 */
	public static void scale(NImage srcImage, int srcX, int srcY, int srcWidth, int srcHeight, NImage outImage, int dstX, int dstY, int dstWidth, int dstHeight, NInterpolationMode interpolationMode) {
		if (srcImage == null) throw new NullPointerException("srcImage");
		if (outImage == null) throw new NullPointerException("dstImage");
		if (interpolationMode == null) throw new NullPointerException("interpolationMode");
		NResult.check(NrgbipScaleDst(srcImage.getHandle(), srcX, srcY, srcWidth, srcHeight, outImage.getHandle(), dstX, dstY, dstWidth, dstHeight, interpolationMode.getValue()));
	}

	/**
	 * Per-channel counterpart of the copying adjustBrightnessContrast; it uses the same ownership
	 * handling for the returned handle.
	 */
	public static NImage adjustBrightnessContrast(NImage image, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast) {
		if (image == null) throw new NullPointerException("image");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NrgbipAdjustChannelsBrightnessContrast(image.getHandle(), redBrightness, redContrast, greenBrightness, greenContrast, blueBrightness, blueContrast, resultRef));
		HNObject result = resultRef.getValue();
		boolean success = false;
		try {
			NImage obj = NObject.fromHandle(result, NImage.class);
			success = true;
			if (obj == null) {
				NObject.unref(result);
			}
			return obj;
		} finally {
			if (!success) {
				NObject.unref(result);
			}
		}
	}

	/**
	 * The red, green, blue and alpha values are forwarded positionally to NrgbipAlphaBlendColor,
	 * and a new image is returned through the reference.
	 */
	public static NImage alphaBlend(NImage imageA, NImage imageB, double red, double green, double blue, double alpha) {
		if (imageA == null) throw new NullPointerException("imageA");
		if (imageB == null) throw new NullPointerException("imageB");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NrgbipAlphaBlendColor(imageA.getHandle(), imageB.getHandle(), red, green, blue, alpha, resultRef));
		HNObject result = resultRef.getValue();
		boolean success = false;
		try {
			NImage obj = NObject.fromHandle(result, NImage.class);
			success = true;
			if (obj == null) {
				NObject.unref(result);
			}
			return obj;
		} finally {
			if (!success) {
				NObject.unref(result);
			}
		}
	}

	/**
	 * Per-channel form that writes to a caller-supplied destination, which is passed second to the
	 * native call.
	 */
	public static void adjustBrightnessContrast(NImage image, NImage outImage, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast) {
		if (image == null) throw new NullPointerException("image");
		if (outImage == null) throw new NullPointerException("dstImage");
		NResult.check(NrgbipAdjustChannelsBrightnessContrastDst(image.getHandle(), outImage.getHandle(), redBrightness, redContrast, greenBrightness, greenContrast, blueBrightness, blueContrast));
	}

	/**
	 * The destination handle goes third to the native call, followed by the four channel and alpha
	 * values.
	 */
	public static void alphaBlend(NImage imageA, NImage imageB, double red, double green, double blue, double alpha, NImage image) {
		if (imageA == null) throw new NullPointerException("imageA");
		if (imageB == null) throw new NullPointerException("imageB");
		if (image == null) throw new NullPointerException("resultImage");
		NResult.check(NrgbipAlphaBlendColorDst(imageA.getHandle(), imageB.getHandle(), image.getHandle(), red, green, blue, alpha));
	}

	/**
	 * A matrix-driven blend that returns a new image; on failure to wrap, the handle is released
	 * as in the other copying methods.
	 */
	public static NImage alphaBlend(NImage imageA, NImage imageB, double[] matrix) {
		if (imageA == null) throw new NullPointerException("imageA");
		if (imageB == null) throw new NullPointerException("imageB");
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NrgbipAlphaBlendColorMatrix(imageA.getHandle(), imageB.getHandle(), matrix, resultRef));
		HNObject result = resultRef.getValue();
		boolean success = false;
		try {
			NImage obj = NObject.fromHandle(result, NImage.class);
			success = true;
			if (obj == null) {
				NObject.unref(result);
			}
			return obj;
		} finally {
			if (!success) {
				NObject.unref(result);
			}
		}
	}

	/**
	 * The destination handle precedes the matrix in the native argument list.
	 */
	public static void alphaBlend(NImage imageA, NImage imageB, double[] matrix, NImage image) {
		if (imageA == null) throw new NullPointerException("imageA");
		if (imageB == null) throw new NullPointerException("imageB");
		if (image == null) throw new NullPointerException("resultImage");
		NResult.check(NrgbipAlphaBlendColorMatrixDst(imageA.getHandle(), imageB.getHandle(), image.getHandle(), matrix));
	}

	/**
	 * Each native function returns an int status consumed by NResult.check. A trailing
	 * HNObjectByReference is an out-parameter that receives a newly created handle, which the
	 * wrappers then own.
	 */
	private static native int NrgbipAdjustBrightnessContrast(HNObject image, double brightness, double contrast, HNObjectByReference result);

	private static native int NrgbipAdjustBrightnessContrastDst(HNObject image, HNObject outImage, double brightness, double contrast);

	private static native int NrgbipAdjustBrightnessContrastSame(HNObject image, double brightness, double contrast);

	private static native int NrgbipAdjustChannelsBrightnessContrast(HNObject image, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast, HNObjectByReference result);

	private static native int NrgbipAdjustChannelsBrightnessContrastDst(HNObject image, HNObject outImage, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast);

	private static native int NrgbipAdjustChannelsBrightnessContrastSame(HNObject image, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast);

	private static native int NrgbipAlphaBlend(HNObject imageA, HNObject imageB, double alpha, HNObjectByReference result);

	private static native int NrgbipAlphaBlendColor(HNObject imageA, HNObject imageB, double aRedBalance, double bRedBalance, double aGreenBalance, double bGreenBalance, HNObjectByReference result);

	private static native int NrgbipAlphaBlendColorDst(HNObject imageA, HNObject imageB, HNObject image, double aRedBalance, double bRedBalance, double aGreenBalance, double bGreenBalance);

	private static native int NrgbipAlphaBlendColorMatrix(HNObject imageA, HNObject imageB, double[] matrix, HNObjectByReference result);

	private static native int NrgbipAlphaBlendColorMatrixDst(HNObject imageA, HNObject imageB, HNObject image, double[] matrix);

	private static native int NrgbipAlphaBlendColorMatrixSame(HNObject imageA, HNObject imageB, double[] matrix);

	private static native int NrgbipAlphaBlendColorSame(HNObject imageA, HNObject imageB, double aRedBalance, double bRedBalance, double aGreenBalance, double bGreenBalance);

	private static native int NrgbipAlphaBlendDst(HNObject imageA, HNObject imageB, HNObject image, double alpha);

	private static native int NrgbipAlphaBlendSame(HNObject imageA, HNObject imageB, double alpha);

	private static native int NrgbipColorMatrixTransform(HNObject image, double[] matrix, HNObjectByReference result);

	private static native int NrgbipColorMatrixTransformDst(HNObject image, HNObject outImage, double[] matrix);

	private static native int NrgbipColorMatrixTransformSame(HNObject image, double[] matrix);

	private static native int NrgbipInvert(HNObject image, HNObjectByReference result);

	private static native int NrgbipInvertDst(HNObject image, HNObject outImage);

	private static native int NrgbipInvertSame(HNObject image);

	/**
	 * The background color arrives as the NRGBData filled in rotatedCopy, and the new image comes
	 * back through result.
	 */
	private static native int NrgbipRotatedCopy(HNObject image, int centerX, int centerY, double angle, int shiftX, int shiftY, boolean autoCrop, NRGBData backgroundColor, int outputWidth, int outputHeight, NativeSize outputImageSize, HNObjectByReference result);

	private static native int NrgbipScale(HNObject srcImage, int newWidth, int newHeight, int cropLeft, int cropTop, int cropRight, int cropBottom, int interpolationMode, HNObjectByReference result);

	/**
	 * interpolationMode is the int produced by NInterpolationMode.getValue() in the wrapper.
	 */
	private static native int NrgbipScaleDst(HNObject srcImage, int srcX, int srcY, int srcWidth, int srcHeight, HNObject outImage, int dstX, int dstY, int dstWidth, int dstHeight, int interpolationMode);

	/**
	 * Writes this module's type handle into ofType; it is used both by nativeTypeOf and by the
	 * callback registered with NTypeMap.
	 */
	private static native int NrgbipTypeOf(HNObjectByReference ofType);
}
