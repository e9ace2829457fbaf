/*
 * Mutable pair of float width and height with public fields.
 */
package com.pelnenor.geometry;

public final class NSizeF {

	public float width;
	public float height;

	public NSizeF(float width, float height) {
		this.width = width;
		this.height = height;
	}

}
