/*
 * Builds a colour-mapped image from a grayscale one by handing the image and two colours to one
 * native function. Each colour is first copied into a three-byte native structure.
 */
package com.pelnenor.images;

import com.pelnenor.images.jna.NRGBData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * Operations on images that make new images.
 */
public final class NImages {

	static {
		Native.register(NImages.class, NMedia.NATIVE_LIBRARY);
	}

	private static native int NImagesGetGrayscaleColorWrapper(HNObject hImage, NRGBData minColor, NRGBData maxColor, HNObjectByReference phResult);

	private NImages() {
	}

	/**
	 * A colour image over a grayscale one: black shows as minColor, white as maxColor.
	 */
	public static NImage getGrayscaleColorWrapper(NImage image, NRGB minColor, NRGB maxColor) {
		NRGBData minData = new NRGBData();
		NRGBData maxData = new NRGBData();
		try {
			minData.setObject(minColor);
			maxData.setObject(maxColor);
			HNObjectByReference phResult = new HNObjectByReference();
			NResult.check(NImagesGetGrayscaleColorWrapper(NObject.toHandle(image), minData, maxData, phResult));
			return NObject.fromHandle(phResult.getValue(), true, false, NImage.class);
		} finally {
			// Runs even when the native call or NResult.check throws, so both native colour
			// structures are released on every path.
			minData.dispose();
			maxData.dispose();
		}
	}

}
