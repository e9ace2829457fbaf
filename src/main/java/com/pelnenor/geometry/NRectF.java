/*
 * Mutable rectangle of floats; width and height are computed from its edges on each call.
 */
package com.pelnenor.geometry;

/**
 * A rectangle of floats by its edges; right and bottom are exclusive.
 */
public final class NRectF {

	public float left;
	public float top;
	public float right;
	public float bottom;

	public NRectF(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * For example, corner (1, 2) with width 3 and height 4 gives edges 1, 2, 4, 6, and height()
	 * returns 4.
	 */
	public static NRectF createFromCoordinates(float upperLeftX, float upperLeftY, float width, float height) {
		return new NRectF(upperLeftX, upperLeftY, upperLeftX + width, upperLeftY + height);
	}

	public final float width() {
		return right - left;
	}

	public final float height() {
		return bottom - top;
	}

}
