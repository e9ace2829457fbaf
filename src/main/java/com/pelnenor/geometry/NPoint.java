package com.pelnenor.geometry;

/**
 * Describes a 2D point of integers.
 * 
 */
public final class NPoint {

	/**
	 * The x-coordinate of this {@code NPoint}.
	 */
	public int x;
	/**
	 * The y-coordinate of this {@code NPoint}.
	 */
	public int y;

	/**
	 * Constructs and initializes a point at the specified location.
	 * 
	 * @param x The x coordinate of this point.
	 * @param y The y coordinate of this point.
	 */
	public NPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Constructs and initializes a point at same location as the specified
	 * point.
	 * 
	 * @param p The point.
	 */
	public NPoint(NPoint p) {
		// A null source leaves the point at (0, 0), the default field values.
		if (p != null) {
			this.x = p.x;
			this.y = p.y;
		}
	}

	/**
	 * Determines whether the specified Integer {@code pX} and {@code pY}
	 * contains the same point coordinate.
	 * 
	 * @param pX The x-coordinate of a two-dimensional coordinate
	 * @param pY The y-coordinate of a two-dimensional coordinate
	 * @return true if the coordinates of {@code this} point have the same values
	 * 	of the {@code pX} and {@code pY}; otherwise, false.
	 */
	public final boolean equals(int pX, int pY) {
		// Integer.compare(...) == 0 is plain int equality, the same test equals(Object) uses.
		return (Integer.compare(x, pX) == 0) && (Integer.compare(y, pY) == 0);
	}

	/**
	 * Negates the points by inverting the sign of x-coordinate and y-coordinate.
	 */
	public final void negate() {
		// Int negation wraps, so Integer.MIN_VALUE stays Integer.MIN_VALUE.
		x = -x;
		y = -y;
	}

	/**
	 * Translates this point, at location {@code (x, y)}, by {@code pX} along the
	 * x-coordinate axis and {@code pY} along the y-coordinate axis so that it
	 * now represents the point {@code (x+pX, y+pY)}.
	 * 
	 * @param pX The amount to offset the x-coordinate.
	 * @param pY The amount to offset the y-coordinate.
	 */
	public final void offset(int pX, int pY) {
		// Int addition wraps on overflow, and no bounds are checked.
		x += pX;
		y += pY;
	}

	/**
	 * Sets this point to the specified values. This method changes both the x-
	 * and y-coordinates of this point.
	 * 
	 * @param pX The x value used to replace this {@code NPoint} object's x value.
	 * @param pY The y value used to replace this {@code NPoint} object's y value.
	 */
	public final void set(int pX, int pY) {
		x = pX;
		y = pY;
	}

	/**
	 * Returns a string that represents the current object.
	 * 
	 * @return A string that represents the current object.
	 */
	@Override
	public String toString() {
		return NPoint.class.getSimpleName() + "(" + x + ", " + y + ")";
	}

	/**
	 * Returns the length of the {@code NPoint} instance on the x-coordinate axis from 0 through the given value pX and
	 * on the y-coordinate axis from 0 through the given value pY.
	 * 
	 * @param pX The x-coordinate of the point.
	 * @param pY The y-coordinate of the point.
	 * @return The length of the {@code NPoint} instance on the x-coordinate axis from 0 through the given value X and
	 * on the y-coordinate axis from 0 through the given value Y.
	 */
	public static int length(int pX, int pY) {
		// The sum of squares is computed in int before sqrt, so it must fit in an int. The result
		// is truncated toward zero: (3, 4) gives 5, and (1, 1) gives 1 from 1.414.
		return (int) Math.sqrt(pX * pX + pY * pY);
	}

	/**
	 * Constructs a {@code NPoint} and initializes it to the origin on the x-coordinate axis at 0,
	 * and on the y-coordinate axis at 0.
	 */
	public NPoint() {
	}

	@Override
	public int hashCode() {
		int hash = 3;
		// The hash mixes x then y with multiplier 89, over the same two fields equals(Object)
		// compares. Swapping x and y generally changes the hash.
		hash = 89 * hash + this.x;
		hash = 89 * hash + this.y;
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof NPoint) {
			final NPoint other = (NPoint) obj;
			if (Integer.compare(x, other.x) == 0 && Integer.compare(y, other.y) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the length of the {@code NPoint} instance on the x-coordinate axis from 0 through this instance value and
	 * on the y-coordinate axis from 0 through this instance value.
	 * 
	 * @return The length of the {@code NPoint} instance on the x-coordinate axis from 0 through this instance value and
	 * on the y-coordinate axis from 0 through this instance value.
	 */
	public final int length() {
		return length(x, y);
	}

	/**
	 * Sets this point to the specified point location.
	 * 
	 * @param p The coordinates of the new location.
	 */
	public final void set(NPoint p) {
		// Unlike the copy constructor, this does not accept null: p.x throws NullPointerException.
		x = p.x;
		y = p.y;
	}
}
