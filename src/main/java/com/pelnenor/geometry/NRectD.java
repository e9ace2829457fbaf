/*
 * Mutable rectangle of doubles; width and height are computed from its edges on each call.
 */
package com.pelnenor.geometry;

/**
 * A rectangle of doubles by its edges; right and bottom are exclusive.
 */
public final class NRectD {

	public double left;
	public double top;
	public double right;
	public double bottom;

	public NRectD(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * For example, corner (10, 20) with width 30 and height 40 gives edges 10, 20, 40, 60, and
	 * width() returns 30.
	 */
	public static NRectD createFromCoordinates(double upperLeftX, double upperLeftY, double width, double height) {
		return new NRectD(upperLeftX, upperLeftY, upperLeftX + width, upperLeftY + height);
	}

	public final double width() {
		return right - left;
	}

	public final double height() {
		return bottom - top;
	}

}
