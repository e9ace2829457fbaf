package com.pelnenor.geometry;

/**
 * Describes a 2D point on the plane represented by two double-precision floating-point numbers.
 * 
 */
public class NPointD {

	/**
	 * The x-coordinate of this {@code NPointD}.
	 */
	public double x;
	/**
	 * The y-coordinate of this {@code NPointD}.
	 */
	public double y;

	/**
	 * Constructs and initializes a point at the specified location.
	 * 
	 * @param x The x coordinate of this point.
	 * @param y The y coordinate of this point.
	 */
	public NPointD(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Constructs and initializes a point at same location as the specified
	 * point.
	 * 
	 * @param p The point.
	 */
	public NPointD(NPointD p) {
		// A null source leaves the point at (0.0, 0.0).
		if (p != null) {
			this.x = p.x;
			this.y = p.y;
		}
	}

	/**
	 * Determines whether the specified Double {@code pX} and {@code pY}
	 * contains the same point coordinate.
	 * 
	 * @param pX The x-coordinate of a two-dimensional coordinate
	 * @param pY The y-coordinate of a two-dimensional coordinate
	 * @return true if the coordinates of {@code this} point have the same values of
	 * 	the {@code pX} and {@code pY}; otherwise, false.
	 */
	public final boolean equals(double pX, double pY) {
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
		return Double.compare(x, pX) == 0 && Double.compare(y, pY) == 0;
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
	public final void offset(double pX, double pY) {
		x += pX;
		y += pY;
	}

	/**
	 * Sets this point to the specified values. This method changes both the x- and y-coordinates of this point.
	 * 
	 * @param pX The x value used to replace this {@code NPointD} object's x value.
	 * @param pY The y value used to replace this {@code NPointD} object's y value.
	 */
	public final void set(double pX, double pY) {
		x = pX;
		y = pY;
	}

	/**
	 * Returns a {@code String} object that represents the value of this {@code NPointD} object.
	 * 
	 * @return A {@code String} object that represents the value of this {@code NPointD} object.
	 */
	@Override
	public String toString() {
		// The class is not final, so getClass() prints a subclass's own name.
		return getClass().getSimpleName() + "(" + x + ", " + y + ")";
	}

	/**
	 * Returns the length of the {@code NPointD} instance on the x-coordinate axis from 0 through the given value pX and on the y-coordinate axis from 0 through the given value pY.
	 * 
	 * @param pX The x-coordinate of the point.
	 * @param pY The y-coordinate of the point.
	 * @return The length of the {@code NPointD} instance on the x-coordinate axis from 0 through the given value pX and on the y-coordinate axis from 0 through the given value pY.
	 */
	public static double length(double pX, double pY) {
		// Example: (3, 4) gives 5.0. For magnitudes around 1e154 and above, the squares overflow
		// to Infinity, and so does the result.
		return Math.sqrt(pX * pX + pY * pY);
	}

	/**
	 * Constructs and initializes a point at the origin (0, 0) of the coordinate
	 * space.
	 */
	public NPointD() {
	}

	/**
	 * Returns a hash code value for this {@code NPointD} object.
	 *
	 * @return The returned value is computed as a specific formula by using
	 * {@link #x} and {@link #y}.
	 */
	@Override
	public int hashCode() {
		int hash = 3;
		// This folds the 64-bit pattern into 32 bits. doubleToLongBits maps every NaN to one
		// pattern and keeps 0.0 and -0.0 apart, which matches equals via Double.compare.
		hash = 89 * hash + (int) ((Double.doubleToLongBits(this.x) ^ (Double.doubleToLongBits(this.x) >>> 32)));
		hash = 89 * hash + (int) ((Double.doubleToLongBits(this.y) ^ (Double.doubleToLongBits(this.y) >>> 32)));
		return hash;
	}

	/**
	 * Determines whether the specified object is an {@code NPointD} with the
	 * same point coordinates.
	 *
	 * @param obj An object to compare with this instance.
	 * @return {@code true} if the coordinates of {@code this} point have the
	 * same values as the coordinates of {@code obj}, otherwise
	 * {@code false}
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// instanceof also accepts subclasses, because the class is not final.
		if (obj instanceof NPointD) {
			final NPointD other = (NPointD) obj;
			if (Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the length of the {@code NPointD} instance on the x-coordinate axis from 0 through this instance value and
	 * on the y-coordinate axis from 0 through this instance value.
	 * 
	 * @return The length of the {@code NPointD} instance on the x-coordinate axis from 0 through this instance value and
	 * on the y-coordinate axis from 0 through this instance value.
	 */
	public final double length() {
		return length(x, y);
	}

	/**
	 * Sets this point to the specified point location.
	 * 
	 * @param p The coordinates of the new location.
	 */
	public final void set(NPointD p) {
		// p must be non-null, unlike in the copy constructor.
		x = p.x;
		y = p.y;
	}
}
