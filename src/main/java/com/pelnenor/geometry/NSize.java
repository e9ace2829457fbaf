/*
 * Mutable pair of int width and height with public fields.
 */
package com.pelnenor.geometry;

public final class NSize {

	public int width;
	public int height;

	public NSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
