package com.pelnenor.biometrics.view;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * The outlines of the hint icons that the face view draws (roll, yaw, move, pitch, blink, target
 * and arrow), each a plain shape in a 100 x 100 box. Each call gives a new path, which the caller
 * scales and moves.
 */
public final class NGraphicComponents {

	private NGraphicComponents() {
	}

	/**
	 * An arc with an arrow head: turn the head.
	 */
	public static Path getRollPath() {
		Path path = new Path();
		path.addArc(new RectF(10, 10, 90, 90), 200, 140);
		path.moveTo(78, 14);
		path.lineTo(86, 30);
		path.lineTo(68, 30);
		return path;
	}

	/**
	 * A left-right double arrow.
	 */
	public static Path getYawPath() {
		Path path = new Path();
		path.moveTo(0, 50);
		path.lineTo(100, 50);
		path.moveTo(15, 35);
		path.lineTo(0, 50);
		path.lineTo(15, 65);
		path.moveTo(85, 35);
		path.lineTo(100, 50);
		path.lineTo(85, 65);
		return path;
	}

	/**
	 * A four-way cross of arrows.
	 */
	public static Path getMovePath() {
		Path path = getYawPath();
		path.moveTo(50, 0);
		path.lineTo(50, 100);
		path.moveTo(35, 15);
		path.lineTo(50, 0);
		path.lineTo(65, 15);
		path.moveTo(35, 85);
		path.lineTo(50, 100);
		path.lineTo(65, 85);
		return path;
	}

	/**
	 * An up-down double arrow.
	 */
	public static Path getPitchPath() {
		Path path = new Path();
		path.moveTo(50, 0);
		path.lineTo(50, 100);
		path.moveTo(35, 15);
		path.lineTo(50, 0);
		path.lineTo(65, 15);
		path.moveTo(35, 85);
		path.lineTo(50, 100);
		path.lineTo(65, 85);
		return path;
	}

	/**
	 * An eye: an oval with a round pupil.
	 */
	public static Path getBlinkPath() {
		Path path = new Path();
		path.addOval(new RectF(0, 25, 100, 75), Path.Direction.CW);
		path.addCircle(50, 50, 15, Path.Direction.CW);
		return path;
	}

	/**
	 * Two rings: where to turn to.
	 */
	public static Path getTargetPath() {
		Path path = new Path();
		path.addCircle(50, 50, 45, Path.Direction.CW);
		path.addCircle(50, 50, 20, Path.Direction.CW);
		return path;
	}

	/**
	 * An arrow pointing right.
	 */
	public static Path getArrowPath() {
		Path path = new Path();
		path.moveTo(0, 50);
		path.lineTo(100, 50);
		path.moveTo(70, 20);
		path.lineTo(100, 50);
		path.lineTo(70, 80);
		return path;
	}

}
