package com.pelnenor.geometry;

/**
 * Describes a 2D point on the plane represented by two floating-point numbers.
 * 
 */
public final class NPointF {

	/**
	 * The x-coordinate of this {@code NPointF}.
	 */
	public float x;
	/**
	 * The y-coordinate of this {@code NPointF}.
	 */
	public float y;

	/**
	 * Constructs and initializes a point at the specified location.
	 * 
	 * @param x The x coordinate of this point.
	 * @param y The y coordinate of this point.
	 */
	public NPointF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Constructs and initializes a point at same location as the specified
	 * point.
	 * 
	 * @param p The point.
	 */
	public NPointF(NPointF p) {
		// A null source leaves the point at (0.0f, 0.0f).
		if (p != null) {
			this.x = p.x;
			this.y = p.y;
		}
	}

	/**
	 * Determines whether the specified Float {@code pX} and {@code pY}
	 * contains the same point coordinate.
	 * 
	 * @param pX The x-coordinate of a two-dimensional coordinate
	 * @param pY The y-coordinate of a two-dimensional coordinate
	 * @return true if the coordinates of {@code this} point have the same values
	 * 	of the {@code pX} and {@code pY}; otherwise, false.
	 */
	public final boolean equals(float pX, float pY) {
		// Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
		return (Float.compare(this.x, pX) == 0) && (Float.compare(this.y, pY) == 0);
	}

	/**
	 * Negates the points by inverting the sign of x-coordinate and y-coordinate.
	 */
	public final void negate() {
		x = -x;
		y = -y;
	}

	/**
	 * Translates this point, at location x,y, by {@code pX} along the
	 * x-coordinate axis and {@code pY} along the y-coordinate axis so that it
	 * now represents the point {@code x+pX,y+pY}.
	 * 
	 * @param pX The amount to offset the x-coordinate.
	 * @param pY The amount to offset the y-coordinate.
	 */
	public final void offset(float pX, float pY) {
		this.x += pX;
		this.y += pY;
	}

	/**
	 * Sets this point to the specified values. This method changes both the x- and y-coordinates of this point.
	 * 
	 * @param pX The x value used to replace this {@code NPointF} object's x value.
	 * @param pY The y value used to replace this {@code NPointF} object's y value.
	 */
	public final void set(float pX, float pY) {
		x = pX;
		y = pY;
	}

	/**
	 * Returns a {@code String} object that represents the value of this {@code NPointF} object.
	 * 
	 * @return A {@code String} object that represents the value of this {@code NPointF} object.
	 */
	@Override
	public String toString() {
		return NPointF.class.getSimpleName() + "(" + x + ", " + y + ")";
	}

	/**
	 * Returns the length of the {@code NPointF} instance on the x-coordinate axis from 0 through the given value pX and on the y-coordinate axis from 0 through the given value pY.
	 * 
	 * @param pX The x-coordinate of the point.
	 * @param pY The y-coordinate of the point.
	 * @return The length of the {@code NPointF} instance on the x-coordinate axis from 0 through the given value pX and on the y-coordinate axis from 0 through the given value pY.
	 */
	public static float length(float pX, float pY) {
		// The squares and their sum are float; only the sum is widened for Math.sqrt and then
		// narrowed back. Example: (3, 4) gives 5.0f.
		return (float) Math.sqrt(pX * pX + pY * pY);
	}

	/**
	 * Constructs and initializes a point at the origin (0, 0) of the coordinate
	 * space.
	 */
	public NPointF() {
	}

	@Override
	public int hashCode() {
		int hash = 3;
		// Each float is widened to double before hashing. Widening keeps 0.0f and -0.0f distinct,
		// and doubleToLongBits maps all NaNs to one pattern, so the hash agrees with the
		// Float.compare-based equals.
		hash = 89 * hash + (int) ((Double.doubleToLongBits(this.x) ^ (Double.doubleToLongBits(this.x) >>> 32)));
		hash = 89 * hash + (int) ((Double.doubleToLongBits(this.y) ^ (Double.doubleToLongBits(this.y) >>> 32)));
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof NPointF) {
			final NPointF other = (NPointF) obj;
			if (Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the length of the {@code NPointF} instance on the x-coordinate axis from 0 through this instance value and
	 * on the y-coordinate axis from 0 through this instance value.
	 * 
	 * @return The length of the {@code NPointF} instance on the x-coordinate axis from 0 through this instance value and
	 * on the y-coordinate axis from 0 through this instance value.
	 */
	public final float length() {
		return length(x, y);
	}

	/**
	 * Sets this point to the specified point location.
	 * 
	 * @param p The coordinates of the new location.
	 */
	public final void set(NPointF p) {
		// p must be non-null, unlike in the copy constructor.
		x = p.x;
		y = p.y;
	}
}
