package com.pelnenor.geometry;

import java.io.PrintWriter;

/**
 * Represents a Java rectangle with left, top, right and bottom coordinates, specified as integers.
 *
 */
public class NRect {

	/**
	 * The X coordinate of the left edge of the rectangle.
	 */
	public int left;
	/**
	 * The Y coordinate of the top edge of the rectangle.
	 */
	public int top;
	/**
	 * The X coordinate of the right edge of the rectangle.
	 */
	public int right;
	/**
	 * The Y coordinate of the bottom edge of the rectangle.
	 */
	public int bottom;

	/**
	 * Constructs a rectangle with left, top, right, and bottom coordinates.
	 *
	 * @param left The X coordinate of the left edge of the rectangle.
	 * @param top The Y coordinate of the top edge of the rectangle.
	 * @param right The X coordinate of the right edge of the rectangle.
	 * @param bottom The Y coordinate of the bottom edge of the rectangle.
	 */
	public NRect(int left, int top, int right, int bottom) {
		// No ordering is enforced, so right may be less than left. isEmpty() reports such a
		// rectangle as empty, and sort() restores the order.
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Constructs a rectangle that is a copy of the specified rectangle.
	 *
	 * @param src The rectangle being copied.
	 */
	public NRect(NRect src) {
		// A null source leaves all edges at 0, which is an empty rectangle.
		if (src != null) {
			this.left = src.left;
			this.top = src.top;
			this.right = src.right;
			this.bottom = src.bottom;
		}
	}

	/**
	 * Constructs a new {@code NRect} object given the upper left x and y coordinates, the width and the height.
	 * @param pUpperLeftX The x coordinate of the upper left of the rectangle.
	 * @param pUpperLeftY The y coordinate of the upper left of the rectangle.
	 * @param pWidth The width of the rectangle.
	 * @param pHeight The height of the rectangle.
	 * @return The new rectangle.
	 */
	public static NRect createFromCoordinates(int pUpperLeftX, int pUpperLeftY, int pWidth, int pHeight) {
		// Width and height become far edges: (10, 20, 30, 40) gives left 10, top 20, right 40,
		// bottom 60.
		return new NRect(pUpperLeftX, pUpperLeftY, pUpperLeftX + pWidth, pUpperLeftY + pHeight);
	}

	/**
	 * Determines whether two {@link NRect} instances intersect.
	 * Two {@link NRect} instances intersect when they intersect on any part of their extents.
	 * @param r1 The first {@link NRect} for test.
	 * @param r2 The second {@link NRect} for test.
	 * @return <b>true</b> if both {@link NRect} instances intersect, otherwise <b>false</b>.
	 */
	public static boolean intersects(NRect r1, NRect r2) {
		// The comparisons are strict, so rectangles that only share an edge (r1.right == r2.left)
		// do not intersect. Neither argument may be null.
		return (r1.left < r2.right && r2.left < r1.right && r1.top < r2.bottom && r2.top < r1.bottom);
	}

	/**
	 * Returns Y-coordinate of center of {@link NRect}.
	 *
	 * @return Y-coordinate of center of {@link NRect}.
	 */
	public final int centerY() {
		// The sum is taken in int, then scaled and truncated toward zero. Top 1 and bottom 4 give
		// 2, and top -3 and bottom 0 give -1 from -1.5.
		return (int) ((top + bottom) * 0.5);
	}


	/**
	 * Returns X-coordinate of center of {@link NRect}.
	 *
	 * @return X-coordinate of center of {@link NRect}.
	 */
	public final int centerX() {
		// This truncates the same way as centerY: left 0 and right 5 give 2.
		return (int) ((left + right) * 0.5);
	}

	/**
	 * Returns <b>true</b> if the point (x,y) is inside the rectangle's
	 * bounds.
	 * This function is useful for hit-testing operations.
	 * @param x X-coordinate of point.
	 * @param y Y-coordinate of point.
	 * @return <b>true</b> if x,y is inside the rectangle's bounds.
	 */
	public boolean contains(int x, int y) {
		// Left and top are inclusive, right and bottom exclusive. (0, 0, 10, 10) contains (0, 0)
		// but not (10, 5). An empty or inverted rectangle contains no point.
		return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof NRect)) {
			return false;
		}

		NRect rhs = (NRect) obj;

		if (left != rhs.left) {
			return false;
		}
		if (top != rhs.top) {
			return false;
		}
		if (right != rhs.right) {
			return false;
		}
		if (bottom != rhs.bottom) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// The hash covers all four edges in the same order equals compares them.
		int hash = 67 * (67 * (67 * (67 * 3 + left) + top) + right) + bottom;
		return hash;
	}

	/**
	 * Returns the height of the rectangle.
	 * The height is the difference between the bottom and top edges.
	 * @return The height of the rectangle.
	 */
	public final int height() {
		return bottom - top;
	}

	/**
	 * Modifies the rectangle.
	 * @param dx The amount by which to inset the rectangle horizontally.
	 * @param dy The amount by which to inset the rectangle vertically.
	 */
	public void inset(int dx, int dy) {
		// Each edge moves inward by the amount, so width shrinks by 2 * dx. (0, 0, 10, 10) inset
		// by (2, 3) becomes (2, 3, 8, 7). Negative values grow the rectangle.
		left += dx;
		top += dy;
		right -= dx;
		bottom -= dy;
	}

	/**
	 * Computes the intersection of this rectangle with the rectangle specified as the arguments.
	 * If the rectangles do not intersect, the number returned is false and the rectangle is unchanged.
	 * @param newLeft The left edge of the second rectangle.
	 * @param newTop The top edge of the second rectangle.
	 * @param newRight The right edge of the second rectangle.
	 * @param newBottom The bottom edge of the second rectangle.
	 * @return <b>true</b> if the intersection is non-empty, otherwise <b>false</b>.
	 */
	public boolean intersect(int newLeft, int newTop, int newRight, int newBottom) {
		// This uses the same strict overlap test as intersects. When it fails, no field changes,
		// and otherwise each edge only moves inward.
		if (left < newRight && newLeft < right && top < newBottom && newTop < bottom) {
			if (left < newLeft) {
				left = newLeft;
			}
			if (top < newTop) {
				top = newTop;
			}
			if (right > newRight) {
				right = newRight;
			}
			if (bottom > newBottom) {
				bottom = newBottom;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns <b>true</b> if the rectangle is empty.
	 * An empty rectangle has a right coordinate less than or equal to its left field,
	 * a bottom coordinate less than or equal to its top field,
	 * or both.
	 * @return true if the rectangle is empty.
	 */
	public final boolean isEmpty() {
		// Inverted rectangles count as empty, the same as those of zero width or height.
		return left >= right || top >= bottom;
	}

	/**
	 * Moves the rectangle a specified distance.
	 * @param dx The amount to move the rectangle horizontally.
	 * @param dy The amount to move the rectangle vertically.
	 */
	public void offset(int dx, int dy) {
		left += dx;
		top += dy;
		right += dx;
		bottom += dy;
	}

	/**
	 * Moves the rectangle to a new location.
	 * @param newLeft The new left.
	 * @param newTop The new top.
	 */
	public void offsetTo(int newLeft, int newTop) {
		// Right and bottom shift first, because the delta must read the old left and top. (2, 3,
		// 5, 7) moved to (10, 10) becomes (10, 10, 13, 14).
		right += newLeft - left;
		bottom += newTop - top;
		left = newLeft;
		top = newTop;
	}

	/**
	 * Prints a short string to the specified PrintWriter for the contents of this rectangle.
	 * @param pw The PrintWriter used to print to.
	 */
	public void printShortString(PrintWriter pw) {
		// This writes the same format as toShortString, for example [0,0][10,10].
		pw.print('[');
		pw.print(left);
		pw.print(',');
		pw.print(top);
		pw.print("][");
		pw.print(right);
		pw.print(',');
		pw.print(bottom);
		pw.print(']');
	}

	/**
	 * Sets the rectangle's left, top, right, and bottom coordinates to specified values.
	 * @param newLeft The new left.
	 * @param newTop The new top.
	 * @param newRight The new right.
	 * @param newBottom The new bottom.
	 */
	public void set(int newLeft, int newTop, int newRight, int newBottom) {
		left = newLeft;
		top = newTop;
		right = newRight;
		bottom = newBottom;
	}

	/**
	 * Sets all of the rectangle's coordinates to 0.
	 * A rectangle set to (0,0,0,0) is considered to be empty.
	 */
	public void setEmpty() {
		top = left = right = bottom = 0;
	}

	/**
	 * Sets this rectangle to the intersection of the two specified rectangles.
	 * If r1 and r2 do not intersect this rectangle will remain unchanged.
	 * @param r1 The first rectangle.
	 * @param r2 The second rectangle.
	 * @return <b>true</b> if the specified rectangles intersect, otherwise <b>false</b>.
	 */
	public boolean setIntersect(NRect r1, NRect r2) {
		// Each edge is written only after the values it depends on are read, so r1 or r2 may be
		// this rectangle. Without overlap, this rectangle keeps its previous edges.
		if (r1.left < r2.right && r2.left < r1.right && r1.top < r2.bottom && r2.top < r1.bottom) {
			left = Math.max(r1.left, r2.left);
			top = Math.max(r1.top, r2.top);
			right = Math.min(r1.right, r2.right);
			bottom = Math.min(r1.bottom, r2.bottom);
			return true;
		}
		return false;
	}

	/**
	 * Swaps left and right, and top and bottom, where needed so that the width and height are non-negative.
	 */
	public void sort() {
		// Only inverted axes swap: (5, 1, 2, 8) becomes (2, 1, 5, 8).
		if (left > right) {
			int t = right;
			right = left;
			left = t;
		}
		if (top > bottom) {
			int t = bottom;
			bottom = top;
			top = t;
		}
	}

	/**
	 * Returns a short string describing this rectangle, which consists of four numbers separated by commas surrounded by
	 * square brackets.
	 * @return a short string describing this rectangle
	 */
	public String toShortString() {
		// This uses a fresh 32-character builder; the overload below clears whatever builder it
		// receives.
		return toShortString(new StringBuilder(32));
	}

	/**
	 * Return a string representation of this NRect object.
	 * The string representation is having a format "NRect(Left, Top, Right, Bottom)" where Left, Top, Right and Bottom are integer values holding respective rectangle coordinates.
	 * @return A string representing the coordinates of this {@code NRect} object.
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + left + ", " + top + ", " + right + ", " + bottom + ")";
	}

	/**
	 * Converts the specified rectangle to the smallest rectangle that contains both the
	 * original rectangle and the specified rectangle.
	 * @param newLeft The left edge of the second rectangle.
	 * @param newTop The top edge of the second rectangle.
	 * @param newRight The right edge of the second rectangle.
	 * @param newBottom The bottom edge of the second rectangle.
	 */
	public void union(int newLeft, int newTop, int newRight, int newBottom) {
		// An empty or inverted argument leaves this rectangle unchanged. If this rectangle is
		// empty, it takes the argument's edges instead of growing from its own.
		if ((newLeft < newRight) && (newTop < newBottom)) {
			if ((left < right) && (top < bottom)) {
				if (left > newLeft) {
					left = newLeft;
				}
				if (top > newTop) {
					top = newTop;
				}
				if (right < newRight) {
					right = newRight;
				}
				if (bottom < newBottom) {
					bottom = newBottom;
				}
			} else {
				left = newLeft;
				top = newTop;
				right = newRight;
				bottom = newBottom;
			}
		}
	}

	/**
	 * Returns the width of the rectangle.
	 * The width is the difference between the right and left edges.
	 * @return The width of the rectangle.
	 */
	public final int width() {
		return right - left;
	}

	/**
	 * Constructs a rectangle.
	 */
	public NRect() {
	}

	/**
	 * Returns <b>true</b> if the specified rectangle bounds are completely inside the rectangle's bounds.
	 * This function is useful for hit-testing operations.
	 * An empty rectangle contains nothing.
	 * @param newLeft Left bound of specified rectangle.
	 * @param newTop Top bound of specified rectangle.
	 * @param newRight Right bound of specified rectangle.
	 * @param newBottom Bottom bound of specified rectangle.
	 * @return <b>true</b> if the specified rectangle bounds are inside the rectangle's bounds.
	 */
	public boolean contains(int newLeft, int newTop, int newRight, int newBottom) {
		// Edges may coincide. An empty argument that lies within the bounds still counts as
		// contained.
		return left < right && top < bottom && left <= newLeft && top <= newTop && right >= newRight && bottom >= newBottom;
	}

	/**
	 * Determines if the specified rectangle given as the arguments intersects the rectangle.
	 * The rectangle is not changed.
	 * @param r1Left The left edge of the second rectangle.
	 * @param r1Top The top edge of the second rectangle.
	 * @param r1Right The right edge of the second rectangle.
	 * @param r1Bottom The bottom edge of the second rectangle.
	 * @return <b>true</b> if the intersection is non-empty, otherwise <b>false</b>.
	 */
	public boolean intersects(int r1Left, int r1Top, int r1Right, int r1Bottom) {
		// The comparisons are strict, as in the static intersects: touching edges do not count.
		return left < r1Right && r1Left < right && top < r1Bottom && r1Top < bottom;
	}

	/**
	 * Returns a short string describing this rectangle, which consists of four numbers separated by commas surrounded by
	 * square brackets.
	 * @param sb The StringBuilder to be used to construct string.
	 * @return The short string describing this rectangle, which consists of four numbers separated by commas surrounded
	 * by square brackets.
	 */
	public String toShortString(StringBuilder sb) {
		// Any earlier content of the builder is discarded, so one builder can be reused across
		// calls.
		sb.setLength(0);
		sb.append('[');
		sb.append(left);
		sb.append(',');
		sb.append(top);
		sb.append("][");
		sb.append(right);
		sb.append(',');
		sb.append(bottom);
		sb.append(']');
		return sb.toString();
	}

	/**
	 * Returns <b>true</b> if the specified rectangle r is completely inside the rectangle.
	 * This function is useful for hit-testing operations.
	 * An empty rectangle contains nothing.
	 * @param r The rectangle to test.
	 * @return <b>true</b> if rectangle is contained in the rectangle.
	 */
	public boolean contains(NRect r) {
		return left < right && top < bottom && left <= r.left && top <= r.top && right >= r.right && bottom >= r.bottom;
	}

	/**
	 * Sets the coordinates of this rectangle to be that of the specified rectangle.
	 * @param r The rectangle to set the coordinates from.
	 */
	public void set(NRect r) {
		left = r.left;
		top = r.top;
		right = r.right;
		bottom = r.bottom;
	}

	/**
	 * Computes the intersection of this rectangle with the rectangle specified as the argument.
	 * If the rectangles do not intersect, the number returned is false and the rectangle is unchanged.
	 * @param r The rectangle to use in the calculation.
	 * @return <b>true</b> if the intersection is non-empty, otherwise <b>false</b>.
	 */
	public boolean intersect(NRect r) {
		// r must be non-null; its edges are read before any field changes.
		return intersect(r.left, r.top, r.right, r.bottom);
	}

	/**
	 * Converts the specified rectangle to the smallest rectangle that contains both the
	 * original rectangle and the specified rectangle.
	 * @param r The specified rectangle to use in the calculation.
	 */
	public void union(NRect r) {
		// r must be non-null; an empty r leaves this rectangle unchanged.
		union(r.left, r.top, r.right, r.bottom);
	}

	/**
	 * Converts the specified rectangle to the smallest bounding rectangle that contains the specified
	 * point.
	 * @param pointX The x coordinate of the specified point.
	 * @param pointY the y coordinate of the specified point.
	 */
	public void union(int pointX, int pointY) {
		// The else-if moves at most one edge per axis. A point that becomes the right or bottom
		// edge is still outside contains(x, y), because those edges are exclusive. Emptiness is
		// not checked, so on (0, 0, 0, 0) the origin stays a corner.
		if (pointX < left) {
			left = pointX;
		} else if (pointX > right) {
			right = pointX;
		}

		if (pointY < top) {
			top = pointY;
		} else if (pointY > bottom) {
			bottom = pointY;
		}
	}
}
