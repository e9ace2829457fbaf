/*
 * Mutable pair of double width and height with public fields.
 */
package com.pelnenor.geometry;

public final class NSizeD {

	public double width;
	public double height;

	public NSizeD(double width, double height) {
		this.width = width;
		this.height = height;
	}

}
