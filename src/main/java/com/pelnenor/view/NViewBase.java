/*
 * Holds the helpers that NView-style image views share: dip-to-pixel conversion, display-rotation
 * angles, a native image draw, and decoding of NImageRotateFlipType values into a quarter-turn
 * angle and a flip flag. The static block calls NGui.init once, when the class is first loaded and
 * before any view is built.
 */
package com.pelnenor.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Surface;
import android.view.ViewGroup;

import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.lang.NResult;
import com.sun.jna.Pointer;

public abstract class NViewBase extends ViewGroup {

	private static final boolean DEBUG = false;

	private static final String ENUM_DELIMITER = "_";

	private static final String TAG = NViewBase.class.getSimpleName();

	private static final String TEXT_DELIMITER = " ";

	public NViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NViewBase(Context context) {
		super(context);
	}

	static {
		NGui.init();
	}

	protected float dipToPx(int dip) {
		// Uses the current display density, so 16 dip becomes 32 px on a density of 2.0.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
		return px;
	}

	protected float dipToPx(float dip) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * Maps the display rotation codes 0 to 3 to degrees. Any other value throws an AssertionError.
	 */
	protected int displayRotationToAngle(int displayRotation) {
		switch (displayRotation) {
			case 0:
				return 0;
			case 1:
				return 90;
			case 2:
				return 180;
			case 3:
				return 270;
			default:
				throw new AssertionError("Not recognised display rotation");
		}
	}

	static native int drawImage(Object surface, long handle);

	protected void drawImage(Surface surface, NImage image) {
		if (image == null)
			throw new NullPointerException("image");
		// Passes the raw native pointer behind the image handle to the native draw, and
		// NResult.check handles the returned status code.
		NResult.check(NViewBase.drawImage(surface, Pointer.nativeValue(image.getHandle().getPointer())));
	}

	protected Matrix getMirrorMatrix() {
		Matrix mirrorMatrix = new Matrix();
		// The row-major values set scaleX to -1, so x is negated, mirroring across the vertical
		// axis.
		float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
		mirrorMatrix.setValues(mirrorY);
		return mirrorMatrix;
	}

	/**
	 * A value of 5 gives (5 & 3) * 90 = 90 degrees, while null and -1 both mean no rotation.
	 */
	protected int getRotation(NImageRotateFlipType transform) {
		if (transform == null || transform.getValue() == -1) {
			return 0;
		}
		// the low two bits hold the number of quarter turns
		return (transform.getValue() & 3) * 90;
	}

	protected boolean isFlipY(NImageRotateFlipType transform) {
		// Bit 4 marks a flip, so value 5 is a 90-degree turn plus a flip.
		return transform != null && transform.getValue() != -1
				&& (transform.getValue() & 4) == 4;
	}

	/**
	 * Replaces underscores with spaces and capitalises only the first letter, so "RED_EYE" becomes
	 * "Red eye". The empty check keeps substring(0, 1) from failing.
	 */
	protected String toCamelCase(String initialString) {
		if (initialString == null) {
			return null;
		}

		if (initialString.isEmpty()) {
			return initialString;
		}

		String result = initialString.replace(ENUM_DELIMITER, TEXT_DELIMITER);
		result = result.substring(0, 1).toUpperCase() + result.substring(1).toLowerCase();
		return result;
	}
}
