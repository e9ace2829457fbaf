/*
 * Draws a transparent overlay on top of a camera preview, showing the corners of each detected
 * face's bounding box and, while a liveness check runs, an instruction text with optional yaw
 * markers. setFace drops the listeners on the previous face and attaches them to the new one.
 * Image changes go to updateImage, which requests a layout when the frame size or rotation
 * changes. Collection and attribute changes go to updateAttributes, which repaints through
 * drawAttributes. onLayout turns the sensor orientation, mirroring and display rotation into
 * mAttributeMatrix, which maps image pixels to view pixels. Drawing happens only while the surface
 * texture is available.
 */
package com.pelnenor.ncheck.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.pelnenor.biometrics.NFace;
import com.pelnenor.biometrics.NLAttributes;
import com.pelnenor.biometrics.NLivenessAction;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.geometry.NRect;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.lang.NObject;
import com.pelnenor.ncheck.R;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own SurfaceTextureListener, so the availability flag it keeps decides whether any
 * lockCanvas call is made.
 */
public class NFaceAttributesView extends TextureView implements TextureView.SurfaceTextureListener {

	/**
	 * Every constructor ends in initComponents, so the paints, the orientation listener and the
	 * surface listener exist before the view is attached.
	 */
	public NFaceAttributesView(Context context) {
		super(context);
		initComponents();
	}

	public NFaceAttributesView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initComponents();
	}

	public NFaceAttributesView(Context context, AttributeSet attrs,	int defStyle) {
			super(context, attrs, defStyle);
			initComponents();
	}

	private static final String TAG = "NFaceAttributesView";

	private static final int DEFAULT_FACE_RECTANGLE_WIDTH = 2;
	private static final int DEFAULT_LIVENESS_AREA_WIDTH = 2;
	/**
	 * Gap in dp between the liveness text baseline and the top of the liveness rectangle; it is
	 * converted with dipToPx when drawn.
	 */
	private static int DEFAULT_LIVENESS_STATUS_SPACE = 10;
	private static final int DEFAULT_LIVENESS_TEXT_SIZE = 15;
	private static final int DEFAULT_PAINT_TEXT_STROKE_WIDTH = 0;
	private static final int DEFAULT_PAINT_COLOR = 0xFF33FF33;
	private static final int DEFAULT_LIVENESS_TEXT_COLOR = Color.YELLOW;
	private static final boolean DEFAULT_ROTATE_FACE_RECTANGLE = true;
	/**
	 * Raw pixel offset subtracted from the y position of the hint text and the hint shapes. It is
	 * static, so the value set by the most recently initialised instance applies to every
	 * instance.
	 */
	private static int liveness_path_margin = 100;

	/**
	 * Maps image coordinates to view coordinates. It is identity until the first onLayout and then
	 * refers to the same object as attributesViewTransformationMatrix.
	 */
	private Matrix mAttributeMatrix;
	private Paint mLinePaint;
	private Paint mLivenessTextPaint;
	private Paint mLivenessAreaPaint;
	private Display mDisplay;
	/**
	 * Set by setFace and read only in onLayout, together with mirrored, to choose
	 * mImageRotateFlipType.
	 */
	private int sensorOrientation;
	private boolean mirrored;
	/**
	 * Scratch rectangles and matrices that onLayout fills on every pass; they are reused rather
	 * than allocated per layout.
	 */
	private final RectF parentBounds = new RectF();
	private final RectF imageBounds = new RectF();
	private final RectF rotatedImageBounds = new RectF();
	private final RectF childBoundsF = new RectF();
	private final RectF rotatedScaledChildLayout = new RectF();
	private final Matrix emptyMatrix = new Matrix();
	private final Matrix layoutMatrix = new Matrix();
	private final Matrix attributesViewTransformationMatrix = new Matrix();
	private final Matrix imageViewTransformationMatrix = new Matrix();

	/**
	 * Attributes that currently have faceAttributePropertyChanged registered, kept so the listener
	 * can be removed from each of them on reset.
	 */
	private final List<NLAttributes> mMonitoredAttributes = new ArrayList<NLAttributes>();
	private NFace face;

	private boolean mAttributesViewAvailable = false;
	/**
	 * Device orientation snapped to 0, 90, 180 or 270, written by the orientation listener and
	 * added to the display rotation when the liveness hint is rotated.
	 */
	private int mOrientation = 0;
	/**
	 * Null until the first onLayout; getRotation and isFlipY treat null as no rotation and no
	 * flip.
	 */
	private NImageRotateFlipType mImageRotateFlipType;
	/**
	 * Last image size and rotation seen by updateImage. A layout is requested only when one of
	 * them differs.
	 */
	private int mImageWidth;
	private int mImageHeight;
	private int mRotation = 0;
	private OrientationEventListener mOrientationListener;



	private void initComponents() {
		LoggerUtil.log(TAG, "Init components");
		setOpaque(false);
		mOrientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int orientation) {
				// Snaps the sensor angle to the nearest quarter turn, for example 100 becomes 90
				// and 320 becomes 0. The unknown value -1, reported when the device lies flat,
				// satisfies orientation < 45 and becomes 0.
				int nextOrientation = 0;
				if (orientation >= 315 || orientation < 45) {
					nextOrientation = 0;
				} else if (orientation >= 45 && orientation < 135) {
					nextOrientation = 90;
				} else if (orientation >= 135 && orientation < 225) {
					nextOrientation = 180;
				} else if (orientation >= 225 && orientation < 315) {
					nextOrientation = 270;
				}

				// Only stores the new angle and does not repaint; the next drawAttributes call
				// picks it up.
				if (nextOrientation != getOrientation(NFaceAttributesView.this)) {
					setOrientation(NFaceAttributesView.this, nextOrientation);
				}
			}
		};
		// Its rotation is read in onLayout and in drawLivenessComponent to account for how the
		// screen is turned.
		mDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mAttributeMatrix = new Matrix();

		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(DEFAULT_PAINT_COLOR);
		mLinePaint.setStrokeWidth(dipToPx(DEFAULT_FACE_RECTANGLE_WIDTH));

		Paint mFillPaint = new Paint();
		mFillPaint.setColor(DEFAULT_PAINT_COLOR);
		mFillPaint.setStyle(Paint.Style.FILL);

		mLivenessTextPaint = new Paint();
		mLivenessTextPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
		mLivenessTextPaint.setTextSize(dipToPx(DEFAULT_LIVENESS_TEXT_SIZE));
		mLivenessTextPaint.setStrokeWidth(dipToPx(DEFAULT_PAINT_TEXT_STROKE_WIDTH));

		mLivenessAreaPaint = new Paint();
		mLivenessAreaPaint.setStyle(Paint.Style.STROKE);
		mLivenessAreaPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
		mLivenessAreaPaint.setStrokeWidth(dipToPx(DEFAULT_LIVENESS_AREA_WIDTH));

		// Registering the listener is what sets mAttributesViewAvailable later, so no drawing can
		// happen before the surface exists.
		setSurfaceTextureListener(this);
		setWillNotDraw(false);
		// margin of the liveness hints, depends on the preview position
		liveness_path_margin = AppSettings.getPreviewPosition(getContext()) == 12 ? 100 : 0;
	}

	/**
	 * Registers the change listener on each new attribute and then repaints once after the loop,
	 * not once per item.
	 */
	private void attributesAdded(List<NLAttributes> attributes) {
		for (NLAttributes a : attributes) {
			mMonitoredAttributes.add(a);
			((NObject) a).addPropertyChangeListener(faceAttributePropertyChanged);
		}
		updateAttributes();
	}

	private void attributesRemoved(List<NLAttributes> attributes) {
		// Iterates a copy because attributesReset passes mMonitoredAttributes itself. Removing
		// from the list being iterated would throw ConcurrentModificationException.
		for (NLAttributes a : new ArrayList<NLAttributes>(attributes)) {
			((NObject) a).removePropertyChangeListener(faceAttributePropertyChanged);
			mMonitoredAttributes.remove(a);
		}
		updateAttributes();
	}

	private void attributesReset() {
		// Unregisters and forgets every monitored attribute, then repaints through
		// attributesRemoved.
		attributesRemoved(mMonitoredAttributes);
	}

	private boolean checkForValidFace(NLAttributes attributes) {
		// Faces whose detection confidence is 30 or lower get neither corners nor liveness hints.
		// A null entry is also skipped.
		return attributes != null && (attributes.getDetectionConfidence() > 30);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener runs only while the view is attached; it is disabled again in
		// onDetachedFromWindow.
		mOrientationListener.enable();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mOrientationListener.disable();
	}

	/**
	 * Static accessors used by the anonymous orientation listener to read and write mOrientation
	 * on the outer view.
	 */
	static int getOrientation(NFaceAttributesView mFaceView) {
		return mFaceView.mOrientation;
	}

	static void setOrientation(NFaceAttributesView mFaceView, int orientation) {
		mFaceView.mOrientation = orientation;
	}

	private float dipToPx(int dp) {
		// Converts dp to pixels using the display density; at density 2.0, 15 dp gives 30 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	// Draws only the corners of the face bounding rectangle
	private void drawFaceRectangle(Canvas canvas, NLAttributes face) {
		// Despite the names, each corner segment is one fifth of the box side, using integer
		// division. A 200 by 150 box gets 40 px horizontal and 30 px vertical strokes, two at each
		// of the four corners. Coordinates are in image space, because the caller has already
		// applied the matrix.
		int widthThird;
		int heightThird;
		NRect rect = face.getBoundingRect();
		Path p5 = new Path();
		widthThird = Math.abs(rect.left - rect.right) / 5;
		heightThird = Math.abs(rect.top - rect.bottom) / 5;
		p5.moveTo(rect.left, rect.top);
		p5.lineTo(rect.left + widthThird, rect.top );
		p5.moveTo(rect.right, rect.top );
		p5.lineTo(rect.right - widthThird, rect.top  );
		p5.moveTo(rect.right, rect.top );
		p5.lineTo(rect.right, rect.top + heightThird);
		p5.moveTo(rect.right, rect.bottom);
		p5.lineTo(rect.right, rect.bottom - heightThird);
		p5.moveTo(rect.left, rect.bottom);
		p5.lineTo(rect.left + widthThird, rect.bottom);
		p5.moveTo(rect.right, rect.bottom);
		p5.lineTo(rect.right - widthThird, rect.bottom);
		p5.moveTo(rect.left, rect.top);
		p5.lineTo(rect.left, rect.top + heightThird);
		p5.moveTo(rect.left, rect.bottom);
		p5.lineTo(rect.left, rect.bottom - heightThird);
		canvas.drawPath(p5, mLinePaint);
	}

	private Matrix getMirrorMatrix() {
		// Negates x and leaves y unchanged. Every caller follows it with a translation by a width
		// to bring the content back into positive x. A new instance is returned on each call.
		final float[] mirrorMatrixData = new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
		final Matrix mirrorMatrix = new Matrix();
		mirrorMatrix.setValues(mirrorMatrixData);
		return mirrorMatrix;
	}

	private void drawAttributePoints(Canvas canvas, NLAttributes faceAttributes, Matrix matrix) {
		// Saving and restoring around the concat keeps the per-face roll rotation from affecting
		// later drawing.
		final int matrixSaveCount = canvas.save();

		canvas.concat(matrix);

		drawFaceRectangle(canvas, faceAttributes);

		canvas.restoreToCount(matrixSaveCount);
	}

	private void drawAttributes(NFace.ObjectCollection coll) {
		if (mAttributesViewAvailable) {
			Canvas canvas = lockCanvas();
			if (canvas != null) {
				// Clears the whole surface first, so boxes from the previous frame disappear even
				// when no faces remain. The canvas is still posted below.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				if (coll != null && coll.size() > 0) {
					int matrixSaveCount = canvas.save();
					boolean isMirrored = isFlipY(mImageRotateFlipType);
					Matrix mirrorMatrix = new Matrix(getMirrorMatrix());
					mirrorMatrix.postTranslate(getWidth(), 0);
					for (NLAttributes faceAttributes : coll.toArray()) {
						// Returns the canvas to its untransformed state before each face, so one
						// face's matrices never stack onto the next.
						canvas.restoreToCount(matrixSaveCount);
						canvas.save();
						// Applies the image-to-view mapping from onLayout, so bounding rect
						// coordinates can be used as reported.
						canvas.concat(mAttributeMatrix);
						if (checkForValidFace(faceAttributes)) {
							NRect r = faceAttributes.getBoundingRect();
							Matrix m = new Matrix();
							// Rotates around the box centre by the face roll: (left*2 + width)/2
							// equals left + width/2, so left 100 and width 60 give x 130.
							m.postRotate(faceAttributes.getRoll(), (r.left * 2 + r.width()) / 2f, (r.top * 2 + r.height()) / 2f);
							drawAttributePoints(canvas, faceAttributes, m);
							if (isMirrored) {
								canvas.concat(mirrorMatrix);
								canvas.translate(getWidth() - (r.left+r.right), 0);
								m.reset();
								m.postRotate((360f - faceAttributes.getRoll()) % 360, (r.left * 2 + r.width()) / 2f, (r.top * 2 + r.height()) / 2f);
							}
							// Drops every canvas transform before the liveness hint, which is laid
							// out in view coordinates rather than image coordinates.
							canvas.restoreToCount(matrixSaveCount);

							drawLivenessComponent(canvas, faceAttributes);
						}
					}
				}
				unlockCanvasAndPost(canvas);
			}
		}
	}

	private void drawLivenessComponent(Canvas canvas, NLAttributes faceAttributes) {
		// Nothing is drawn unless at least one liveness action is pending.
		if (!faceAttributes.getLivenessAction().isEmpty()) {
			int angle = 0;
			int matrixSaveCount = canvas.save();
			// Sums the display rotation and the device orientation, so the result can reach 540.
			// For a vertically flipped image, (360 - angle) % 360 can be negative in Java, for
			// example -180, which postRotate still handles.
			angle = displayRotationToAngle(mDisplay.getRotation()) + mOrientation;
			if (isFlipY(mImageRotateFlipType)) {
				angle = (360 - angle) % 360;
			}
			if (angle != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(angle, getWidth()/2, getHeight()/2);
				// Shifts by sin(angle) times half the height-width difference. On a 1080 by 1920
				// view, 90 gives +420 px, 270 gives -420 px, and 0 or 180 give 0.
				float translate = (float) ((Math.sin(Math.toRadians(angle)) * (getHeight() - getWidth())) / 2.0);
				matrix.postTranslate(translate, 0);
				canvas.concat(matrix);
			}

			boolean isBlink = faceAttributes.getLivenessAction().contains(NLivenessAction.BLINK);
			boolean isRotateYaw = faceAttributes.getLivenessAction().contains(NLivenessAction.ROTATE_YAW);
			boolean isKeepStill = faceAttributes.getLivenessAction().contains(NLivenessAction.KEEP_STILL);
			// Keeps only the low 8 bits, giving 0 to 255. The score is appended to the text only
			// when it is 100 or less.
			int livenessValue = faceAttributes.getLivenessScore() & 0xFF;

			StringBuilder sb = new StringBuilder();
			float yaw = faceAttributes.getYaw();
			float targetYaw = faceAttributes.getLivenessTargetYaw();

			// On a 1080 by 1920 view, base is 108 and the rectangle spans x 108 to 972 and y 1704
			// to 1812.
			int base = getWidth() / 10;
			Rect livenessRectangle = new Rect(base, getHeight() - (base * 2), base + base * 8, getHeight() - base);

			// The checks form a priority order, and only the first matching action produces text.
			// KEEP_STILL beats ROTATE_YAW, which beats BLINK, and so on.
			if (isKeepStill) {
				sb.append(getContext().getString(R.string.please_keep_still));
				if (livenessValue <= 100) {
					sb.append(", ").append(getContext().getString(R.string.msg_score)).append(": ").append(livenessValue);
				}
			} else if (isRotateYaw) {
				if (!isBlink) {
					sb.append(getContext().getString(R.string.turn_to_target));
					float baseHeading = 35f;
					// Maps yaw to a horizontal offset where 35 degrees equals half the rectangle
					// width. In the example above, yaw 17.5 moves the arrow 216 px right of
					// centre, and the target marker is placed the same way from targetYaw.
					int move = (int) ((yaw / baseHeading) * (livenessRectangle.width() / 2));
					int move2 = (int) ((targetYaw / baseHeading) * (livenessRectangle.width() / 2));
					Rect mRect2 = new Rect(livenessRectangle.centerX() - base / 2 + move2, livenessRectangle.top, livenessRectangle.centerX() - base / 2 + move2 + base, livenessRectangle.top + base);
					// Both shapes are mirrored when the target yaw is less than the current yaw,
					// so the arrow points toward the target.
					canvas.drawPath(preparePath(getTargetPath(), mRect2, (targetYaw < yaw)), mLivenessAreaPaint);
					Rect mRect = new Rect(livenessRectangle.centerX() - base / 2 + move, livenessRectangle.top, livenessRectangle.centerX() - base / 2 + move + base, livenessRectangle.top + base);
					canvas.drawPath(preparePath(getArrowPath(), mRect, (targetYaw < yaw)), mLivenessAreaPaint);
				} else {
					sb.append(getContext().getString(R.string.msg_blink));
					// Dividing the float yaw by the int 35 still gives float division, so the
					// blink icon follows the same scale as the arrow.
					int move = (int) ((yaw / 35) * (livenessRectangle.width() / 2));
					Rect mRect = new Rect(livenessRectangle.centerX() - base / 2 + move, livenessRectangle.top, livenessRectangle.centerX() - base / 2 + move + base, livenessRectangle.top + base);
					canvas.drawPath(preparePath(getBlinkPath(), mRect, (targetYaw < yaw)), mLivenessAreaPaint);
				}
			} else if (isBlink) {
				sb.append(getContext().getString(R.string.msg_blink));
			} else if (faceAttributes.getLivenessAction().contains(NLivenessAction.KEEP_ROTATING_YAW)) {
				sb.append(getContext().getString(R.string.msg_side_to_side));
			} else if (faceAttributes.getLivenessAction().contains(NLivenessAction.TURN_DOWN)) {
				sb.append(getContext().getString(R.string.msg_down));
			} else if (faceAttributes.getLivenessAction().contains(NLivenessAction.TURN_UP)) {
				sb.append(getContext().getString(R.string.msg_up));
			} else if (faceAttributes.getLivenessAction().contains(NLivenessAction.TURN_TO_CENTER)) {
				sb.append(getContext().getString(R.string.msg_center));
			} else if (faceAttributes.getLivenessAction().contains(NLivenessAction.TURN_LEFT)) {
				sb.append(getContext().getString(R.string.msg_left));
			} else if (faceAttributes.getLivenessAction().contains(NLivenessAction.TURN_RIGHT)) {
				sb.append(getContext().getString(R.string.msg_right));
			}

			Rect rect = new Rect();
			// Measures the text so it can be centred on the rectangle's centre x. If no action
			// matched, an empty string is drawn.
			mLivenessTextPaint.getTextBounds(sb.toString(), 0, sb.length(), rect);
			canvas.drawText(sb.toString(), livenessRectangle.centerX() - rect.width() / 2, livenessRectangle.top - dipToPx(DEFAULT_LIVENESS_STATUS_SPACE) - liveness_path_margin, mLivenessTextPaint);

			// Undoes the rotation applied for device orientation.
			canvas.restoreToCount(matrixSaveCount);
		}
	}

	/**
	 * Outline in its own coordinate space; only its proportions matter, because preparePath moves
	 * it to the origin and rescales it.
	 */
	private Path getArrowPath() {
		Path p = new Path();

		p.moveTo(32, 322);
		p.lineTo(31, 315);
		p.lineTo(29, 308);
		p.lineTo(34, 302);
		p.lineTo(63, 259);
		p.lineTo(92, 216);
		p.lineTo(120, 173);
		p.lineTo(90, 129);
		p.lineTo(61, 84);
		p.lineTo(31, 39);
		p.lineTo(32, 35);
		p.lineTo(30, 28);
		p.lineTo(33, 25);
		p.lineTo(40, 25);
		p.lineTo(47, 22);
		p.lineTo(53, 27);
		p.lineTo(145, 73);
		p.lineTo(236, 118);
		p.lineTo(327, 165);
		p.lineTo(337, 181);
		p.lineTo(317, 187);
		p.lineTo(306, 192);
		p.lineTo(220, 236);
		p.lineTo(134, 279);
		p.lineTo(47, 322);
		p.lineTo(42, 322);
		p.lineTo(37, 323);
		p.lineTo(32, 322);
		return p;
	}

	private Path getTargetPath() {
		Path p = new Path();
		int size = 40;
		// Four concentric circles of radius 40, 30, 20 and 10 around (40, 40), giving an 80 by 80
		// bounding box.
		p.addCircle(size, size, size, Path.Direction.CW);
		p.addCircle(size, size, size - 10, Path.Direction.CW);
		p.addCircle(size, size, size - 20, Path.Direction.CW);
		p.addCircle(size, size, size - 30, Path.Direction.CW);
		return p;
	}

	private Path preparePath(Path p, Rect rectangle, boolean reverse) {
		Matrix matrix = new Matrix();
		RectF mRectF = new RectF();
		p.computeBounds(mRectF, true);

		// Moves the shape so its bounds start at (0, 0). This modifies p in place, which is
		// harmless because every caller passes a freshly built path.
		p.offset(-mRectF.left, -mRectF.top);

		if (reverse) {
			matrix.postConcat(getMirrorMatrix());
			// After mirroring, x runs from -width to 0, so translating by the width returns it to
			// 0 to width before scaling.
			matrix.postTranslate(mRectF.width(), 0);
		}

		// Uses the smaller ratio so the shape keeps its aspect ratio inside the rectangle; the 80
		// by 80 target fitted into a 108 px square gives 1.35.
		float ratio = Math.min(rectangle.width() / mRectF.width(), rectangle.height() / mRectF.height());

		matrix.postScale(ratio, ratio);

		// Raises the shape by liveness_path_margin, matching the offset used for the text.
		matrix.postTranslate(rectangle.left, rectangle.top - liveness_path_margin);
		Path result = new Path();
		result.addPath(p, matrix);
		return result;
	}

	private Path getBlinkPath() {
		Path p = new Path();
		p.moveTo(135,129);
		p.lineTo(135,129);
		p.lineTo(135,126);
		p.lineTo(135,122);
		p.lineTo(135,119);
		p.lineTo(131,119);
		p.lineTo(127,118);
		p.lineTo(122,118);
		p.lineTo(120,123);
		p.lineTo(119,129);
		p.lineTo(115,133);
		p.lineTo(111,132);
		p.lineTo(102,132);
		p.lineTo(103,126);
		p.lineTo(104,122);
		p.lineTo(107,117);
		p.lineTo(107,112);
		p.lineTo(103,110);
		p.lineTo(100,108);
		p.lineTo(97,106);
		p.lineTo(93,110);
		p.lineTo(90,115);
		p.lineTo(85,118);
		p.lineTo(81,116);
		p.lineTo(71,111);
		p.lineTo(77,106);
		p.lineTo(79,102);
		p.lineTo(87,97);
		p.lineTo(81,92);
		p.lineTo(79,88);
		p.lineTo(73,85);
		p.lineTo(74,80);
		p.lineTo(78,76);
		p.lineTo(84,73);
		p.lineTo(90,75);
		p.lineTo(97,78);
		p.lineTo(101,85);
		p.lineTo(108,90);
		p.lineTo(124,101);
		p.lineTo(147,103);
		p.lineTo(166,96);
		p.lineTo(176,92);
		p.lineTo(183,85);
		p.lineTo(191,78);
		p.lineTo(195,74);
		p.lineTo(201,73);
		p.lineTo(205,76);
		p.lineTo(210,78);
		p.lineTo(213,82);
		p.lineTo(208,86);
		p.lineTo(206,89);
		p.lineTo(203,93);
		p.lineTo(200,96);
		p.lineTo(204,101);
		p.lineTo(208,105);
		p.lineTo(211,110);
		p.lineTo(208,113);
		p.lineTo(202,123);
		p.lineTo(198,116);
		p.lineTo(194,113);
		p.lineTo(192,106);
		p.lineTo(187,107);
		p.lineTo(182,110);
		p.lineTo(175,113);
		p.lineTo(180,119);
		p.lineTo(182,123);
		p.lineTo(186,130);
		p.lineTo(179,132);
		p.lineTo(175,133);
		p.lineTo(169,136);
		p.lineTo(168,130);
		p.lineTo(166,126);
		p.lineTo(166,118);
		p.lineTo(161,118);
		p.lineTo(158,119);
		p.lineTo(154,119);
		p.lineTo(150,119);
		p.lineTo(150,125);
		p.lineTo(150,132);
		p.lineTo(150,138);
		p.lineTo(145,138);
		p.lineTo(140,138);
		p.lineTo(135,138);
		p.lineTo(135,135);
		p.lineTo(135,132);
		p.lineTo(135,129);

		return p;
	}

	private int getRotation(NImageRotateFlipType mRotateFlipType) {
		// A null type or value -1 means no rotation.
		if (mRotateFlipType == null || mRotateFlipType.getValue() == -1) {
			return 0;
		} else {
			int rotation;
			int type = mRotateFlipType.getValue();
			// lower two bits hold the rotation in quarter turns
			rotation = (type & 3) * 90;
			return rotation;
		}
	}

	private int displayRotationToAngle(int display_rotation) {
		switch(display_rotation) {
			case Surface.ROTATION_0:
				return 0;
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				// Any value other than the four Surface constants throws, which would abort layout
				// or drawing.
				throw new AssertionError("Not recognised display rotation");
		}
	}

	private boolean isFlipY(NImageRotateFlipType mRotateFlipType) {
		// A null type or value -1 means no flip.
		if (mRotateFlipType == null || mRotateFlipType.getValue() == -1) {
			return false;
		} else {
			int type = mRotateFlipType.getValue();
			// bit 2 marks the vertical flip
			return (type & 4) == 4;
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		LoggerUtil.log(TAG, "onSurfaceTextureAvailable");
		// Sets the flag before repainting, so faces that arrived before the surface existed appear
		// at once.
		mAttributesViewAvailable = true;
		updateAttributes();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		LoggerUtil.log(TAG, "onSurfaceTextureSizeChanged");
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		LoggerUtil.log(TAG, "onSurfaceTextureDestroyed");
		// Cleared so drawAttributes and clearRectangle stop locking the canvas.
		mAttributesViewAvailable = false;
		// Returning true lets the view release the SurfaceTexture. Clearing the flag stops
		// further lockCanvas calls.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * Wipes the overlay without touching subscriptions; the next attribute change draws the boxes
	 * again.
	 */
	public void clearRectangle() {
		if (mAttributesViewAvailable) {
			Canvas canvas = lockCanvas();
			if (canvas != null) {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				unlockCanvasAndPost(canvas);
			}
		}
	}

	private final PropertyChangeListener facePCL = (PropertyChangeEvent event) -> {
		// Only the "Image" property triggers a size check; other face properties are ignored.
		if ("Image".equals(event.getPropertyName())) {
			updateImage();
		}
	};

	/**
	 * A change to any monitored attribute repaints every face, not only the one that changed.
	 */
	private final PropertyChangeListener faceAttributePropertyChanged = event -> {
		updateAttributes();
	};

	private final NCollectionChangeListener faceObjectsCCL = (NCollectionChangeEvent event) -> {
		// Only ADD and RESET are handled; other collection actions leave the monitored list and
		// listeners unchanged.
		if (event.getAction().equals(NCollectionChangedAction.ADD)) {
			attributesAdded((List<NLAttributes>) event.getNewItems());
		} else if (event.getAction().equals(NCollectionChangedAction.RESET)) {
			attributesReset();
		}
	};

	private void subscribeToFaceEvents() {
		if (face != null) {
			face.addPropertyChangeListener(facePCL);
			face.getObjects().addCollectionChangeListener(faceObjectsCCL);
			// Adds the objects already in the collection, because the listener only reports later
			// changes.
			attributesAdded(face.getObjects());
		}
	}

	/**
	 * Takes the face as a parameter because setFace calls it with the old face before replacing
	 * the field.
	 */
	private void unSubscribeToFaceEvents(NFace face) {
		if (face != null) {
			face.removePropertyChangeListener(facePCL);
			face.getObjects().removeCollectionChangeListener(faceObjectsCCL);
			attributesReset();
		}
	}

	private void updateAttributes() {
		// Passing null when no face is set still clears the surface.
		drawAttributes(face != null ? face.getObjects() : null);
	}

	private synchronized void updateImage() {
		// Rotation comes from the type chosen in the last onLayout, so before any layout it is 0.
		int rotation = getRotation(mImageRotateFlipType);
		NImage face_image = null;
		int width = 0;
		int height = 0;
		if (face != null) {
			face_image = face.getImage();
		}

		if (face_image != null  ) {
			// Reads the size from a copy of the image and then disposes both the copy and the
			// image returned by getImage. Without a face or an image the size stays 0 by 0.
			NImage replica = NImage.fromImage(face_image.getPixelFormat(), face_image.getStride(), face_image);
			width = replica.getWidth();
			height = replica.getHeight();
			replica.dispose();
			face_image.dispose();
		}
		if (width != mImageWidth
				|| height != mImageHeight
				|| rotation != mRotation) {
			mImageWidth = width;
			mImageHeight = height;
			mRotation = rotation;
			//post as a hint, that the layout pass may be required
			post(this::requestLayout);
		}
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Values other than 0, 90, 180 and 270 fall through and keep the previously chosen type.
		switch(sensorOrientation){
			case 0: {
				mImageRotateFlipType = mirrored ? NImageRotateFlipType.ROTATE_NONE_FLIP_XY : NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
				break;
			}
			case 90:{
				mImageRotateFlipType = mirrored ? NImageRotateFlipType.ROTATE_90_FLIP_XY : NImageRotateFlipType.ROTATE_90_FLIP_NONE;
				break;
			}
			case 180: {
				mImageRotateFlipType = mirrored ? NImageRotateFlipType.ROTATE_180_FLIP_XY : NImageRotateFlipType.ROTATE_180_FLIP_NONE;
				break;
			}

			case 270:{
				mImageRotateFlipType = mirrored ? NImageRotateFlipType.ROTATE_270_FLIP_XY : NImageRotateFlipType.ROTATE_270_FLIP_NONE;
				break;
			}
		}
		boolean shouldFlipY = isFlipY(mImageRotateFlipType);
		int imageRotation = getRotation(mImageRotateFlipType);
		final int displayRotation = displayRotationToAngle(mDisplay.getRotation());
		// Subtracts the display rotation from the image rotation, reversing the display angle for
		// flipped images. Sensor 270 with display rotation 0 and no flip gives 270.
		final int degrees = imageRotation - (shouldFlipY ? (360 - displayRotation) % 360   : displayRotation);
		parentBounds.set(left, top, right, bottom);
		imageBounds.set(0, 0, mImageWidth, mImageHeight);
		rotatedImageBounds.setEmpty();
		childBoundsF.setEmpty();
		rotatedScaledChildLayout.setEmpty();
		// Using zero-space image with possible rotation and flipping to calculate image view layout.
		layoutMatrix.set(emptyMatrix);
		// Rotating the image about its centre gives the rotated footprint, so a 640 by 480 image
		// turned by 90 yields 480 by 640 bounds.
		layoutMatrix.postRotate(degrees, imageBounds.width() / 2.f, imageBounds.height() / 2.f);
		layoutMatrix.mapRect(rotatedImageBounds, imageBounds);

		// Scale that fits the rotated image into the parent bounds.
		final float scale;
		// The checks guard against division by zero. With a 480 by 640 footprint in a 1080 by 1920
		// parent, scale is min(2.25, 3.0) = 2.25. With no image yet, scale falls back to 1.
		if ((imageBounds.width() != 0) && (imageBounds.height() != 0)) {
			scale = Math.min(
					this.parentBounds.width() / rotatedImageBounds.width(),
					this.parentBounds.height() / rotatedImageBounds.height()
			);
		} else {
			scale = 1.f;
		}

		// Layout bounds of image view.
		layoutMatrix.postScale(scale, scale);
		// Fits the rotated and scaled image into the parent; in the example, 1080 by 1440.
		layoutMatrix.mapRect(childBoundsF, imageBounds);

		imageViewTransformationMatrix.set(emptyMatrix);
		imageViewTransformationMatrix.postRotate(degrees, childBoundsF.width() / 2.f, childBoundsF.height() / 2.f);
		imageViewTransformationMatrix.mapRect(rotatedScaledChildLayout, childBoundsF);
		imageViewTransformationMatrix.postScale(
				childBoundsF.width() / rotatedScaledChildLayout.width(),
				childBoundsF.height() / rotatedScaledChildLayout.height(),
				childBoundsF.width() / 2.f,
				childBoundsF.height() / 2.f);
		if (shouldFlipY) {
			imageViewTransformationMatrix.postConcat(getMirrorMatrix());
			imageViewTransformationMatrix.postTranslate(childBoundsF.width(), 0);
		}
		// Using zero-space image with possible rotation and flipping to calculate face view layout.
		attributesViewTransformationMatrix.set(emptyMatrix);
		attributesViewTransformationMatrix.postRotate(degrees, imageBounds.width() / 2.f, imageBounds.height() / 2.f);
		// Moves the rotated image so its top-left corner sits at the origin. In the 640 by 480
		// example turned by 90, the rotated left is 80 and the top is -80, so the shift is (-80,
		// +80).
		attributesViewTransformationMatrix.postTranslate(
				(rotatedImageBounds.width() - imageBounds.width()) / 2.f,
				(rotatedImageBounds.height() - imageBounds.height()) / 2.f
		);

		// Scaling image to face space.
		attributesViewTransformationMatrix.postScale(scale, scale);
		if (shouldFlipY) {
			// Mirrors within the fitted width: x becomes 1080 - x in the example.
			attributesViewTransformationMatrix.postConcat(getMirrorMatrix());
			attributesViewTransformationMatrix.postTranslate(childBoundsF.width(), 0);
		}
		// Points the drawing matrix at the field object itself, so later layouts update it in
		// place.
		mAttributeMatrix = attributesViewTransformationMatrix;
	}

	/**
	 * Stores mirroring and sensor orientation for the next onLayout pass without requesting one.
	 * It then moves every listener from the old face to the new one; passing the same face
	 * detaches and reattaches it.
	 */
	public void setFace(NFace face, boolean mirrored, int sensorOrientation){
		LoggerUtil.log("NFaceView", "setFaceInternal called");
		this.mirrored = mirrored;
		this.sensorOrientation = sensorOrientation;
		unSubscribeToFaceEvents(this.face);
		this.face = face;
		subscribeToFaceEvents();
	}
}
