/*
 * Shows a face image with a live overlay of detection results. One TextureView child draws the
 * face's image and a second, transparent one draws the bounding box, feature points, text, ICAO
 * warning arrows and liveness prompts, each from its own background thread. Setters and face
 * listeners store state and wake those threads through updateImage and updateAttributes. onLayout
 * combines image size, display rotation, device orientation and flip into a transform for the
 * image child and into mAttributeMatrix, which maps image coordinates onto the overlay. Each
 * child's render thread starts when its surface becomes available and ends when the surface is
 * destroyed, and a semaphore per child keeps posts from overlapping a frame in progress.
 */
package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.os.ConditionVariable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.pelnenor.biometrics.NBiometricAttributeId;
import com.pelnenor.biometrics.NFace;
import com.pelnenor.biometrics.NGender;
import com.pelnenor.biometrics.NICAOWarning;
import com.pelnenor.biometrics.NLAttributes;
import com.pelnenor.biometrics.NLFeaturePoint;
import com.pelnenor.biometrics.NLivenessAction;
import com.pelnenor.geometry.NRect;
import com.pelnenor.images.NImage;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.pelnenor.view.NViewBase;

import java.beans.PropertyChangeListener;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Holds the two children added in initComponents, the image view first and the overlay second, so
 * the overlay draws on top. onLayout gives every child the same centered rectangle.
 */
public class NFaceView extends NViewBase {

	private final static String TAG = NFaceView.class.getSimpleName();

	private static final boolean DEBUG = false;

	private static final int DEFAULT_BASE_FEATURE_POINT_SIZE = 2;

	private static final int DEFAULT_EYES_CONFIDENCE_SPACE = 10;

	private static final int DEFAULT_FACE_ID_SPACE = 4;

	private static final int DEFAULT_FACE_RECTANGLE_WIDTH = 2;

	private static final int DEFAULT_FEATURE_POINT_SIZE = 4;

	private static final int DEFAULT_GREEN_FACE_OVAL_COLOR = Color.GREEN;

	private static final int DEFAULT_GREY_FACE_OVAL_COLOR = 0xff808080;

	private static final int DEFAULT_ICAO_ARROWS_COLOR = Color.RED;

	private static final int DEFAULT_ICAO_ARROWS_STROKE_WIDTH = 4;

	private static final int DEFAULT_ICAO_TEXT_COLOR = Color.RED;

	private static final int DEFAULT_ICAO_TEXT_SIZE = 20;

	private static final int DEFAULT_LIVENESS_AREA_WIDTH = 2;

	private static final int DEFAULT_LIVENESS_STATUS_SPACE = 10;

	private static final int DEFAULT_LIVENESS_TEXT_COLOR = Color.YELLOW;

	private static final int DEFAULT_LIVENESS_TEXT_SIZE = 15;

	private static final int DEFAULT_MOUTH_CONFIDENCE_SPACE = 10;

	private static final int DEFAULT_NOSE_CONFIDENCE_SPACE = 10;

	private static final int DEFAULT_PAINT_COLOR = 0xff33ff33;

	private static final int DEFAULT_PAINT_TEXT_SIZE = 15;

	private static final int DEFAULT_PAINT_TEXT_STROKE_WIDTH = 0;

	private static final boolean DEFAULT_ROTATE_FACE_RECTANGLE = true;

	private static final boolean DEFAULT_SHOW_AGE = false;

	private static final boolean DEFAULT_SHOW_BASE_FEATURE_POINTS = true;

	private static final boolean DEFAULT_SHOW_EXPRESSION = true;

	private static final boolean DEFAULT_SHOW_EXPRESSION_CONFIDENCE = false;

	private static final boolean DEFAULT_SHOW_EYES = true;

	private static final boolean DEFAULT_SHOW_EYES_CONFIDENCE = false;

	private static final boolean DEFAULT_SHOW_FACE_CONFIDENCE = true;

	private static final boolean DEFAULT_SHOW_FACE_OVAL = false;

	private static final boolean DEFAULT_SHOW_FACE_RECTANGLE = true;

	private static final boolean DEFAULT_SHOW_GENDER = true;

	private static final boolean DEFAULT_SHOW_GENDER_CONFIDENCE = false;

	private static final boolean DEFAULT_SHOW_ICAO_ARROWS = false;

	private static final boolean DEFAULT_SHOW_MOUTH = true;

	private static final boolean DEFAULT_SHOW_MOUTH_CONFIDENCE = false;

	private static final boolean DEFAULT_SHOW_NOSE = true;

	private static final boolean DEFAULT_SHOW_NOSE_CONFIDENCE = false;

	private static final boolean DEFAULT_SHOW_PROPERTIES = true;

	private static final boolean DEFAULT_SHOW_PROPERTIES_CONFIDENCE = false;

	private static final boolean DEFAULT_SHOW_TOKEN_IMAGE_RECTANGLE = false;

	private static final int DEFAULT_TOKEN_IMAGE_RECTANGLE_COLOR = Color.WHITE;

	private static final int DEFAULT_TOKEN_IMAGE_RECTANGLE_STROKE_WIDTH = 2;

	/**
	 * Number of frame timestamps fps() keeps, so the rate is averaged over this many recent
	 * frames.
	 */
	private static final int MAX_SIZE = 20;

	/**
	 * Nanoseconds per second, used to turn System.nanoTime differences into seconds in fps().
	 */
	private static final double NANOS = 1000000000.0;

	private static final boolean SHOW_FPS = false;

	/**
	 * Texts and format strings loaded from resources in loadStrings; the format strings are passed
	 * to String.format with the value they show.
	 */
	private String STRING_ATTRIBUTES_AGE_FORMAT;

	private String STRING_EXPRESSION_CONFIDENCE_FORMAT;

	private String STRING_GENDER_CONFIDENCE_FORMAT;

	private String STRING_LIVENESS_BLINK;

	private String STRING_LIVENESS_KEEP_ROTATING_YAW;

	private String STRING_LIVENESS_KEEP_STILL;

	private String STRING_LIVENESS_MOVE_BACK;

	private String STRING_LIVENESS_MOVE_CLOSER;

	private String STRING_LIVENESS_ROTATE;

	private String STRING_LIVENESS_SCORE_FORMAT;

	private String STRING_LIVENESS_TURN_DOWN;

	private String STRING_LIVENESS_TURN_LEFT;

	private String STRING_LIVENESS_TURN_RIGHT;

	private String STRING_LIVENESS_TURN_TO_CENTER;

	private String STRING_LIVENESS_TURN_UP;

	private String STRING_PROPERTY_CONFIDENCE_FORMAT;

	/**
	 * Maps face image coordinates to overlay pixels; rebuilt by each onLayout and read by the
	 * overlay render thread for every face it draws.
	 */
	private Matrix mAttributeMatrix;

	private NFaceAttributesView mAttributesView;

	/**
	 * Default display, whose current rotation feeds the AUTO rotation angles each time an angle is
	 * computed.
	 */
	private Display mDisplay;

	private NFace mFace;

	private Paint mFeaturePointPaint;

	private Paint mGreenOvalPaint;

	private Paint mGreyOvalPaint;

	/**
	 * Height of the last image taken by updateImage, and 0 when there is no face or image; a
	 * change posts a layout, and drawFaceOval sizes the oval from it and the width.
	 */
	private int mImageHeight;

	private NImageTextureView mImageView;

	private int mImageWidth;

	private Paint mLinePaint;

	private Paint mLivenessAreaPaint;

	private Paint mLivenessTextPaint;

	/**
	 * Buckets device orientation into mOrientation; enabled only between attach and detach.
	 */
	private OrientationEventListener mOrientationListener;

	private Paint mTextPaint;

	/**
	 * Single permit, created by NFaceAttributesView.initComponents, so updateAttributes must not
	 * run before the overlay child exists. It is held while the overlay thread draws a frame and
	 * while its surface is set up or torn down, so posts wait for a frame in progress.
	 */
	private Semaphore mTextureViewAvailabilityLock;

	private boolean mShowFaceRectangle = true;

	private boolean mShowFaceOval = false;

	private boolean mShowFaceConfidence = true;

	private boolean mShowFaceQuality = true;

	private boolean mShowEyes = true;

	private boolean mShowEyesConfidence = false;

	private boolean mShowNose = true;

	private boolean mShowNoseConfidence = false;

	private boolean mShowMouth = true;

	private boolean mShowMouthConfidence = false;

	private boolean mShowGender = true;

	private boolean mShowGenderConfidence = false;

	private boolean mShowAge = false;

	private boolean mShowExpression = true;

	private boolean mShowExpressionConfidence = false;

	private boolean mShowProperties = true;

	private boolean mShowPropertiesConfidence = false;

	private boolean mShowBaseFeaturePoints = true;

	/**
	 * Diameter in dip of the eye, nose and mouth dots; the radius is dipToPx(size / 2) with
	 * integer division, so 4 and 5 both give dipToPx(2).
	 */
	private int mFeaturePointSize = 4;

	/**
	 * Diameter for base feature points with the same rule; the default 2 gives radius dipToPx(1),
	 * while 1 gives dipToPx(0).
	 */
	private int mBaseFeaturePointSize = 2;

	private boolean mShowIcaoArrows = false;

	private boolean mShowIcaoText = false;

	private int mIcaoArrowsColor = Color.RED;

	private int mIcaoTextColor = Color.RED;

	private int mIcaoTextSize = 20;

	private int mIcaoArrowsWidth = 4;

	private boolean mShowTokenImageRectangle = false;

	private int mTokenImageRectangleColor = Color.WHITE;

	private int mTokenImageStrokeWidth = 2;

	/**
	 * Label per gender filled by loadStrings; getAttributesString appends the label it finds here,
	 * and StringBuilder appends the text null for a gender missing from the map.
	 */
	private Map<NGender, String> mGenderMap = new HashMap<NGender, String>();

	/**
	 * Labels for the attribute ids that getAttributesString shows.
	 */
	private Map<NBiometricAttributeId, String> mAttributeMap = new HashMap<NBiometricAttributeId, String>();

	/**
	 * Text per ICAO warning; getIcaoWarningText returns null for a warning not in it, and then no
	 * text is drawn.
	 */
	private Map<NICAOWarning, String> mIcaoWarningMap = new HashMap<NICAOWarning, String>();

	/**
	 * Image-to-view scale from onLayout, 1 when the image has zero size; drawAttributeText divides
	 * the text size by it because the overlay canvas is scaled by it.
	 */
	private float mScale = 1;

	private float mFPS = 0;

	/**
	 * Device orientation rounded to 0, 90, 180 or 270 by the orientation listener. It is written
	 * from the sensor callback and read when a rotation angle is computed; writing it does not
	 * trigger a layout.
	 */
	private int mOrientation = 0;

	private boolean mRotateFaceRectangle = true;

	/**
	 * When true, onLayout adds the mirror transform to both matrices, the overlay thread
	 * re-mirrors text and arrows, and the ICAO arrows swap sides.
	 */
	private boolean mIsFlipped = false;

	/**
	 * ROTATION_AUTO derives the angle from display rotation plus mOrientation; any other value is
	 * used as a fixed angle.
	 */
	private DISPLAY_ROTATION mFaceImageRotation = DISPLAY_ROTATION.ROTATION_AUTO;

	private DISPLAY_ROTATION mLivenessActionRotation = DISPLAY_ROTATION.ROTATION_AUTO;

	/**
	 * In the shown code only drawFaceOval reads this; changing it repaints both layers.
	 */
	private boolean mIsGyroscopeWorking = true;

	/**
	 * Attribute objects that currently carry faceAttributePropertyChanged, kept so the listener
	 * can be taken off each of them on reset.
	 */
	private final List<NLAttributes> mMonitoredAttributes = new ArrayList<NLAttributes>();

	/**
	 * Image the image thread draws next. postImage replaces it under the image child's semaphore
	 * and disposes the one it replaces, so the view owns the image held here.
	 */
	private NImage mImageToRender = null;

	/**
	 * Collection the overlay thread draws on its next wake-up; null or empty gives a fully
	 * transparent overlay.
	 */
	private NFace.ObjectCollection mAttributesToRender = null;

	/**
	 * Transform last given to the image child by onLayout; onSurfaceTextureAvailable applies it
	 * again so a new surface starts with the current layout's transform.
	 */
	private Matrix mImageTransformationMatrix = null;

	/**
	 * Recent nanoTime stamps, oldest first, for fps().
	 */
	private LinkedList<Long> mTimes = new LinkedList<Long>();

	/**
	 * Each constructor runs initComponents after the superclass constructor; field initializers,
	 * including the listener lambdas below, have run by then.
	 */
	public NFaceView(Context context) {
		super(context);
		initComponents(context);
	}

	public NFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents(context);
	}

	public NFaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents(context);
	}

	/**
	 * Only the face's Image property reaches updateImage; other face property changes are ignored
	 * here.
	 */
	private final PropertyChangeListener facePCL = event -> {
		if ("Image".equals(event.getPropertyName())) {
			updateImage();
		}
	};

	/**
	 * Only ADD, REMOVE and RESET are handled; other actions leave mMonitoredAttributes and its
	 * listeners as they are.
	 */
	private final NCollectionChangeListener faceObjectsCCL = event -> {
		if (event.getAction().equals(NCollectionChangedAction.ADD)) {
			// The cast to List is unchecked; the new items must be NLAttributes for the loop in
			// attributesAdded to work.
			attributesAdded((List<NLAttributes>)event.getNewItems());
		} else if (event.getAction().equals(NCollectionChangedAction.REMOVE)) {
			attributesRemoved((List<NLAttributes>)event.getOldItems());
		} else if (event.getAction().equals(NCollectionChangedAction.RESET)) {
			attributesReset();
		}
	};

	/**
	 * A property change on any monitored attribute object reposts the whole face object
	 * collection, not just the changed item.
	 */
	private final PropertyChangeListener faceAttributePropertyChanged = event -> updateAttributes();

	/**
	 * Accepts 1 to 100 inclusive; 0, negatives and anything above 100 count as no usable
	 * confidence, so 0 and 101 both hide a feature.
	 */
	protected static boolean isConfidenceOk(short value) {
		return value > 0 && value <= 100;
	}

	/**
	 * Same range for quality; as a byte the value is at most 127, so 101 to 127 and every negative
	 * value are rejected.
	 */
	protected static boolean isQualityOk(byte value) {
		return value > 0 && value <= 100;
	}

	public int getBaseFeaturePointSize() {
		return mBaseFeaturePointSize;
	}

	public NFace getFace() {
		return mFace;
	}

	public DISPLAY_ROTATION getFaceImageRotation() {
		return mFaceImageRotation;
	}

	/**
	 * Rectangle color and width live in mLinePaint, which also draws the line between the eyes.
	 */
	public int getFaceRectangleColor() {
		return mLinePaint.getColor();
	}

	/**
	 * Truncates the paint's float stroke width, so 2.75 reads back as 2.
	 */
	public int getFaceRectangleWidth() {
		return (int)mLinePaint.getStrokeWidth();
	}

	public int getFeaturePointSize() {
		return mFeaturePointSize;
	}

	public int getIcaoArrowsColor() {
		return mIcaoArrowsColor;
	}

	public int getIcaoArrowsWidth() {
		return mIcaoArrowsWidth;
	}

	public boolean getIsFlipped() {
		return mIsFlipped;
	}

	public boolean getIsGyroscopeWorking() {
		return mIsGyroscopeWorking;
	}

	public DISPLAY_ROTATION getLivenessActionRotation() {
		return mLivenessActionRotation;
	}

	public int getLivenessItemsColor() {
		return mLivenessAreaPaint.getColor();
	}

	public int getLivenessTextColor() {
		return mLivenessTextPaint.getColor();
	}

	public int getTokenImageRectangleColor() {
		return mTokenImageRectangleColor;
	}

	public int getTokenImageStrokeWidth() {
		return mTokenImageStrokeWidth;
	}

	public boolean isRotateFaceRectangle() {
		return mRotateFaceRectangle;
	}

	public boolean isShowAge() {
		return mShowAge;
	}

	public boolean isShowBaseFeaturePoints() {
		return mShowBaseFeaturePoints;
	}

	public boolean isShowExpression() {
		return mShowExpression;
	}

	public boolean isShowExpressionConfidence() {
		return mShowExpressionConfidence;
	}

	public boolean isShowEyes() {
		return mShowEyes;
	}

	public boolean isShowEyesConfidence() {
		return mShowEyesConfidence;
	}

	public boolean isShowFaceConfidence() {
		return mShowFaceConfidence;
	}

	public boolean isShowFaceOval() {
		return mShowFaceOval;
	}

	public boolean isShowFaceQuality() {
		return mShowFaceQuality;
	}

	public boolean isShowFaceRectangle() {
		return mShowFaceRectangle;
	}

	public boolean isShowGender() {
		return mShowGender;
	}

	public boolean isShowGenderConfidence() {
		return mShowGenderConfidence;
	}

	public boolean isShowIcaoArrows() {
		return mShowIcaoArrows;
	}

	public boolean isShowIcaoTextWarnings() {
		return mShowIcaoText;
	}

	public boolean isShowMouth() {
		return mShowMouth;
	}

	public boolean isShowMouthConfidence() {
		return mShowMouthConfidence;
	}

	public boolean isShowNose() {
		return mShowNose;
	}

	public boolean isShowNoseConfidence() {
		return mShowNoseConfidence;
	}

	public boolean isShowProperties() {
		return mShowProperties;
	}

	public boolean isShowPropertiesConfidence() {
		return mShowPropertiesConfidence;
	}

	public boolean isShowTokenImageRectangle() {
		return mShowTokenImageRectangle;
	}

	/**
	 * The orientation sensor is listened to only while the view is attached to a window.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mOrientationListener.enable();
	}



	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mOrientationListener.disable();
	}



	/**
	 * Builds two transforms from the image size and the rotation angle. For a 640x480 image, angle
	 * 90 and a 1080x1920 view, rotating by -90 gives a 480x640 box and mScale = min(1080/480,
	 * 1920/640) = 2.25. Every child then gets the centered 1080x1440 rectangle at (0, 240). The
	 * image child's transform fits its rotated buffer into that rectangle, and mAttributeMatrix
	 * maps image pixels onto it.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int rotationDegrees = -getFaceImageRotationAngle();
		final RectF viewArea = new RectF(left, top, right, bottom);
		final RectF fromRect = new RectF(0, 0, mImageWidth, mImageHeight);
		final RectF rotatedRect = new RectF();
		final RectF scaledRect = new RectF();
		final RectF resultRect = new RectF();
		final Matrix resultMatrix = new Matrix();
		final Matrix attributeMatrix = new Matrix();

		attributeMatrix.postRotate(rotationDegrees, fromRect.width() / 2f, fromRect.height() / 2f);
		attributeMatrix.mapRect(rotatedRect, fromRect);

		// A zero-sized image, from no face or no image, keeps scale 1 instead of dividing by zero.
		if (fromRect.width() == 0 || fromRect.height() == 0) {
			mScale = 1.0f;
		} else {
			mScale = Math.min(viewArea.width() / rotatedRect.width(), viewArea.height() / rotatedRect.height());
		}
		attributeMatrix.postScale(mScale, mScale);
		attributeMatrix.mapRect(scaledRect, fromRect);

		// Only the width and height of scaledRect are used, so each child is centered in the view
		// wherever the rotation put the box.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout((int)(viewArea.width() - scaledRect.width()) / 2,
					(int)(viewArea.height() - scaledRect.height()) / 2,
					(int)(viewArea.width() + scaledRect.width()) / 2,
					(int)(viewArea.height() + scaledRect.height()) / 2);
		}

		// TextureView stretches its buffer to the child's size, so the rotation is followed by a
		// per-axis scale that restores the aspect ratio: the rotated 1440x1080 box is scaled by
		// 1080/1440 and 1440/1080 back to 1080x1440.
		resultMatrix.postRotate(rotationDegrees, scaledRect.width() / 2f, scaledRect.height() / 2f);
		resultMatrix.mapRect(resultRect, scaledRect);
		resultMatrix.postScale(scaledRect.width() / resultRect.width(), scaledRect.height() / resultRect.height(),
				scaledRect.width() / 2f, scaledRect.height() / 2f);

		// The getMirrorMatrix transform is followed by a shift of the child's width, which keeps
		// the result inside the child's bounds.
		if (mIsFlipped) {
			resultMatrix.postConcat(getMirrorMatrix());
			resultMatrix.postTranslate(scaledRect.width(), 0);
		}

		// Rebuilt from scratch for the overlay. It rotates about the image center, then shifts by
		// half the size difference so the rotated image's box starts at the origin, then scales by
		// mScale. For a 640x480 image the shift is (480-640)/2 = -80 across and +80 down.
		attributeMatrix.reset();
		attributeMatrix.postRotate(rotationDegrees, fromRect.width() / 2f, fromRect.height() / 2f);
		attributeMatrix.postTranslate((rotatedRect.width() - fromRect.width()) / 2f, (rotatedRect.height() - fromRect.height()) / 2f);
		attributeMatrix.postScale(mScale, mScale);

		if (mIsFlipped) {
			attributeMatrix.postConcat(getMirrorMatrix());
			attributeMatrix.postTranslate(scaledRect.width(), 0);
		}


		// Both matrices are stored before updateAttributes, so the next overlay frame uses the new
		// mapping; the image child also gets the transform directly.
		mImageTransformationMatrix = resultMatrix;
		mImageView.setTransform(resultMatrix);
		mAttributeMatrix = attributeMatrix;
		updateAttributes();


	}

	/**
	 * Like the other setters below, stores the value and reposts the overlay only when it changed.
	 */
	public void setBaseFeaturePointSize(int baseFeaturePointSize) {
		int oldBaseFeaturePointSize = getBaseFeaturePointSize();
		mBaseFeaturePointSize = baseFeaturePointSize;
		if (mBaseFeaturePointSize != oldBaseFeaturePointSize) {
			updateAttributes();
		}
	}

	/**
	 * Replaces the shown face, moves the listeners from the old face to the new one and repaints
	 * both layers; null clears both layers.
	 */
	public void setFace(NFace face) {
		setFaceInternal(face);
	}

	/**
	 * Repaints both layers; onLayout turns this rotation into the transforms on its next pass.
	 */
	public void setFaceImageRotation(DISPLAY_ROTATION mFaceImageRotation) {
		if(this.mFaceImageRotation != mFaceImageRotation) {
			this.mFaceImageRotation = mFaceImageRotation;
			updateImage();
			updateAttributes();
		}
	}

	public void setFaceRectangleColor(int value) {
		if (getFaceRectangleColor() != value) {
			mLinePaint.setColor(value);
			updateAttributes();
		}
	}

	/**
	 * The value is set on the paint as pixels, while the initial width comes from dipToPx.
	 */
	public void setFaceRectangleWidth(int value) {
		int oldValue = getFaceRectangleWidth();
		mLinePaint.setStrokeWidth(value);
		if (oldValue != value) {
			updateAttributes();
		}
	}

	public void setFeaturePointSize(int featurePointSize) {
		int oldFeaturePointSize = getFeaturePointSize();
		mFeaturePointSize = featurePointSize;
		if (mFeaturePointSize != oldFeaturePointSize) {
			updateAttributes();
		}
	}

	public void setIcaoArrowsColor(int icaoArrowsColor) {
		int oldIcaoArrowsColor = getIcaoArrowsColor();
		mIcaoArrowsColor = icaoArrowsColor;
		if (mIcaoArrowsColor != oldIcaoArrowsColor) {
			updateAttributes();
		}
	}

	public void setIcaoArrowsWidth(int icaoArrowsWidth) {
		int oldIcaoArrowsWidth = getIcaoArrowsWidth();
		mIcaoArrowsWidth = icaoArrowsWidth;
		if (mIcaoArrowsWidth != oldIcaoArrowsWidth) {
			updateAttributes();
		}
	}

	/**
	 * The overlay thread reads the flag on its next frame, and onLayout folds it into the
	 * transforms on its next pass.
	 */
	public void setIsFlipped(boolean value) {
		if(mIsFlipped != value) {
			mIsFlipped = value;
			updateImage();
			updateAttributes();
		}
	}

	public void setIsGyroscopeWorking(boolean mIsGyroscopeWorking) {
		if(this.mIsGyroscopeWorking != mIsGyroscopeWorking) {
			this.mIsGyroscopeWorking = mIsGyroscopeWorking;
			updateImage();
			updateAttributes();
		}
	}

	/**
	 * Affects the ICAO text and liveness prompts, which are drawn in view coordinates after
	 * mAttributeMatrix is undone.
	 */
	public void setLivenessActionRotation(DISPLAY_ROTATION mLivenessActionRotation) {
		if(this.mLivenessActionRotation != mLivenessActionRotation) {
			this.mLivenessActionRotation= mLivenessActionRotation;
			updateImage();
			updateAttributes();
		}
	}

	/**
	 * This paint strokes the yaw guide icons drawn during liveness actions.
	 */
	public void setLivenessItemsColor(int value) {
		if (getLivenessItemsColor() != value) {
			mLivenessAreaPaint.setColor(value);
			updateAttributes();
		}
	}

	public void setLivenessTextColor(int value) {
		if (getLivenessTextColor() != value) {
			mLivenessTextPaint.setColor(value);
			updateAttributes();
		}
	}

	/**
	 * When true, the face rectangle, the rectangle-anchored text and the ICAO arrows are rotated
	 * by the face's roll about the rectangle center.
	 */
	public void setRotateFaceRectangle(boolean rotate) {
		boolean oldRotateFaceRectangle = isRotateFaceRectangle();
		mRotateFaceRectangle = rotate;
		if (oldRotateFaceRectangle != mRotateFaceRectangle) {
			updateAttributes();
		}
	}

	public void setShowAge(boolean value) {
		if (value != isShowAge()) {
			mShowAge = value;
			updateAttributes();
		}
	}

	public void setShowBaseFeaturePoints(boolean showBaseFeaturePoints) {
		boolean oldValue = isShowBaseFeaturePoints();
		mShowBaseFeaturePoints = showBaseFeaturePoints;
		if (mShowBaseFeaturePoints != oldValue) {
			updateAttributes();
		}
	}

	public void setShowExpression(boolean showExpression) {
		boolean oldValue = isShowExpression();
		mShowExpression = showExpression;
		if (showExpression != oldValue) {
			updateAttributes();
		}
	}

	public void setShowExpressionConfidence(boolean showExpressionConfidence) {
		boolean oldValue = isShowExpressionConfidence();
		mShowExpressionConfidence = showExpressionConfidence;
		if (mShowExpressionConfidence != oldValue) {
			updateAttributes();
		}
	}

	public void setShowEyes(boolean showEyes) {
		boolean oldValue = isShowEyes();
		mShowEyes = showEyes;
		if (oldValue != showEyes) {
			updateAttributes();
		}
	}

	public void setShowEyesConfidence(boolean showEyesConfidence) {
		boolean oldValue = isShowEyesConfidence();
		mShowEyesConfidence = showEyesConfidence;
		if (mShowEyesConfidence != oldValue) {
			updateAttributes();
		}
	}

	public void setShowFaceConfidence(boolean showFaceConfidence) {
		boolean oldValue = isShowFaceConfidence();
		mShowFaceConfidence = showFaceConfidence;
		if (oldValue != mShowFaceConfidence) {
			updateAttributes();
		}
	}

	/**
	 * With the oval on, the face rectangle is not drawn and the oval is drawn without the roll
	 * rotation.
	 */
	public void setShowFaceOval(boolean showFaceOval) {
		boolean oldValue = isShowFaceOval();
		mShowFaceOval = showFaceOval;
		if (oldValue != mShowFaceOval) {
			updateAttributes();
		}
	}

	public void setShowFaceQuality(boolean showFaceQuality) {
		boolean oldValue = isShowFaceQuality();
		mShowFaceQuality = showFaceQuality;
		if (oldValue != mShowFaceQuality) {
			updateAttributes();
		}
	}

	public void setShowFaceRectangle(boolean value) {
		boolean oldValue = isShowFaceRectangle();
		mShowFaceRectangle = value;
		if (oldValue != mShowFaceRectangle) {
			updateAttributes();
		}
	}

	public void setShowGender(boolean value) {
		boolean oldValue = isShowGender();
		mShowGender = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	public void setShowGenderConfidence(boolean value) {
		boolean oldValue = isShowGenderConfidence();
		mShowGenderConfidence = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	/**
	 * Arrows are drawn only for faces with at least one ICAO warning.
	 */
	public void setShowIcaoArrows(boolean value) {
		boolean oldValue = isShowIcaoArrows();
		mShowIcaoArrows = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	/**
	 * Only the first warning in a face's collection is shown as text.
	 */
	public void setShowIcaoTextWarnings(boolean value) {
		boolean oldValue = isShowIcaoTextWarnings();
		mShowIcaoText = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	public void setShowMouth(boolean value) {
		boolean oldValue = isShowMouth();
		mShowMouth = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	public void setShowMouthConfidence(boolean value) {
		boolean oldValue = isShowMouthConfidence();
		mShowMouthConfidence = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	public void setShowNose(boolean value) {
		boolean oldValue = isShowNose();
		mShowNose = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	public void setShowNoseConfidence(boolean value) {
		boolean oldValue = isShowNoseConfidence();
		mShowNoseConfidence = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	public void setShowProperties(boolean value) {
		boolean oldValue = isShowProperties();
		mShowProperties = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	public void setShowPropertiesConfidence(boolean value) {
		boolean oldValue = isShowPropertiesConfidence();
		mShowPropertiesConfidence = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	public void setShowTokenImageRectangle(boolean value) {
		boolean oldValue = isShowTokenImageRectangle();
		mShowTokenImageRectangle = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	public void setTokenImageRectangleColor(int color) {
		int oldColor = getTokenImageRectangleColor();
		mTokenImageRectangleColor = color;
		if (color != oldColor) {
			updateAttributes();
		}
	}

	public void setTokenImageStrokeWidth(int value) {
		int oldValue = getTokenImageStrokeWidth();
		mTokenImageStrokeWidth = value;
		if (value != oldValue) {
			updateAttributes();
		}
	}

	/**
	 * Registers the property listener on each new item and records it. There is no duplicate
	 * check, so an item added twice is listed twice.
	 */
	private void attributesAdded(List<NLAttributes> list) {
		for (NLAttributes ola : list) {
			mMonitoredAttributes.add(ola);
			ola.addPropertyChangeListener(faceAttributePropertyChanged);
		}
		updateAttributes();
	}

	/**
	 * ArrayList.remove drops one occurrence per call, so an item listed twice keeps one entry
	 * after a single removal.
	 */
	private void attributesRemoved(List<NLAttributes> list) {
		for (NLAttributes ola : list) {
			ola.removePropertyChangeListener(faceAttributePropertyChanged);
			mMonitoredAttributes.remove(ola);
		}
		updateAttributes();
	}

	private void attributesReset() {
		// iterate over a copy, attributesRemoved removes from mMonitoredAttributes
		attributesRemoved(new ArrayList<NLAttributes>(mMonitoredAttributes));
	}

	/**
	 * Adds the new stamp, measures the span back to the oldest, then drops the oldest once more
	 * than MAX_SIZE are held. With frames 50 ms apart and a full window, 21 stamps span 1.0 s and
	 * 20 remain, which gives 20. The first call measures a span of 0 and returns 0.
	 */
	private int fps() {
		long nanotime = System.nanoTime();
		mTimes.addLast(nanotime);
		double delta = (nanotime - mTimes.getFirst()) / NANOS;
		if (mTimes.size() > MAX_SIZE) {
			mTimes.removeFirst();
		}
		return (int)Math.round(delta > 0 ? mTimes.size() / delta : 0.0);
	}

	/**
	 * In AUTO mode the display's rotation angle is added to the bucketed device orientation; a
	 * fixed value is returned as set. Only in AUTO mode does a flip invert the angle, so 90
	 * becomes 270 and 0 stays 0 through the modulo.
	 */
	private int getFaceImageRotationAngle() {
		int result;
		if(getFaceImageRotation() != DISPLAY_ROTATION.ROTATION_AUTO) {
			result = getFaceImageRotation().getValue();
		} else {
			result = displayRotationToAngle(mDisplay.getRotation()) + mOrientation;
		}
		if (mIsFlipped && getFaceImageRotation() == DISPLAY_ROTATION.ROTATION_AUTO) {
			result = (360 - result) % 360;
		}
		return result;
	}
	/**
	 * Same source angles, but in AUTO mode the angle is inverted whether or not the image is
	 * flipped, so display 0 plus device 90 gives 270. Fixed values pass unchanged. The switches in
	 * drawIcaoText and drawLivenessText handle 0, 90, 180 and 270.
	 */
	private int getLivenessActionRotationAngle() {
		int result;
		if(getLivenessActionRotation() != DISPLAY_ROTATION.ROTATION_AUTO) {
			result = getLivenessActionRotation().getValue();
		} else {
			result = displayRotationToAngle(mDisplay.getRotation()) + mOrientation;
		}
		if (getLivenessActionRotation() == DISPLAY_ROTATION.ROTATION_AUTO) {
			result = (360 - result) % 360;
		}
		return result;
	}

	/**
	 * The overlay child must be built here before anything calls updateAttributes, because its
	 * initComponents creates mTextureViewAvailabilityLock. The image child is added first so the
	 * overlay draws above it.
	 */
	private void initComponents(Context context) {
		mOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int orientation) {
				// Maps the sensor angle to the nearest right angle in 45-degree bands: 44 gives 0,
				// 45 gives 90, 300 gives 270 and 315 gives 0. The unknown value -1, reported when
				// no orientation can be determined, fails every band and also gives 0.
				int newOrientation;
				if (orientation >= 315 || (orientation >= 0 && orientation < 45)) {
					newOrientation = 0;
				} else {
					if (orientation >= 45 && orientation < 135) {
						newOrientation = 90;
					} else if (orientation >= 135 && orientation < 225) {
						newOrientation = 180;
					} else if (orientation >= 225 && orientation < 315) {
						newOrientation = 270;
					} else {
						newOrientation = 0;
					}
				}
				if (newOrientation != mOrientation) {
					mOrientation = newOrientation;
				}
			}
		};
		loadStrings(context);
		mDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mAttributeMatrix = new Matrix();
		mLinePaint = new Paint();
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(DEFAULT_PAINT_COLOR);
		mLinePaint.setStrokeWidth(dipToPx(DEFAULT_FACE_RECTANGLE_WIDTH));
		mTextPaint = new Paint();
		mTextPaint.setColor(DEFAULT_PAINT_COLOR);
		mTextPaint.setTextSize(dipToPx(DEFAULT_PAINT_TEXT_SIZE));
		mTextPaint.setStrokeWidth(dipToPx(DEFAULT_PAINT_TEXT_STROKE_WIDTH));
		mFeaturePointPaint = new Paint();
		mFeaturePointPaint.setColor(DEFAULT_PAINT_COLOR);
		mFeaturePointPaint.setStyle(Paint.Style.FILL);
		mLivenessTextPaint = new Paint();
		mLivenessTextPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
		mLivenessTextPaint.setTextSize(dipToPx(DEFAULT_LIVENESS_TEXT_SIZE));
		mLivenessTextPaint.setStrokeWidth(dipToPx(DEFAULT_PAINT_TEXT_STROKE_WIDTH));
		mLivenessAreaPaint = new Paint();
		mLivenessAreaPaint.setStyle(Paint.Style.STROKE);
		mLivenessAreaPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
		mLivenessAreaPaint.setStrokeWidth(dipToPx(DEFAULT_LIVENESS_AREA_WIDTH));
		// The oval paints get their stroke width in drawFaceOval, which derives it from the image
		// size.
		mGreenOvalPaint = new Paint();
		mGreenOvalPaint.setColor(DEFAULT_GREEN_FACE_OVAL_COLOR);
		mGreenOvalPaint.setStyle(android.graphics.Paint.Style.STROKE);
		mGreyOvalPaint = new Paint();
		mGreyOvalPaint.setColor(DEFAULT_GREY_FACE_OVAL_COLOR);
		mGreyOvalPaint.setStyle(android.graphics.Paint.Style.STROKE);
		mImageView = new NImageTextureView(context);
		addView(mImageView);
		mAttributesView = new NFaceAttributesView(context);
		mAttributesView.setOpaque(false);
		addView(mAttributesView);
	}

	/**
	 * Runs once from initComponents, so the texts are those of the context's configuration at
	 * construction.
	 */
	private void loadStrings(Context context) {
		STRING_LIVENESS_BLINK = context.getString(R.string.nfaceview_liveness_blink);
		STRING_LIVENESS_ROTATE = context.getString(R.string.nfaceview_liveness_rotate);
		STRING_LIVENESS_KEEP_STILL = context.getString(R.string.nfaceview_liveness_keep_still);
		STRING_LIVENESS_KEEP_ROTATING_YAW = context.getString(R.string.nfaceview_liveness_keep_rotating_yaw);
		STRING_LIVENESS_TURN_TO_CENTER = context.getString(R.string.nfaceview_liveness_turn_to_center);
		STRING_LIVENESS_TURN_LEFT = context.getString(R.string.nfaceview_liveness_turn_left);
		STRING_LIVENESS_TURN_RIGHT = context.getString(R.string.nfaceview_liveness_turn_right);
		STRING_LIVENESS_TURN_UP = context.getString(R.string.nfaceview_liveness_turn_up);
		STRING_LIVENESS_TURN_DOWN = context.getString(R.string.nfaceview_liveness_turn_down);
		STRING_LIVENESS_MOVE_CLOSER = context.getString(R.string.nfaceview_liveness_move_closer);
		STRING_LIVENESS_MOVE_BACK = context.getString(R.string.nfaceview_liveness_move_back);
		STRING_LIVENESS_SCORE_FORMAT = context.getString(R.string.nfaceview_liveness_score_format);
		STRING_ATTRIBUTES_AGE_FORMAT = context.getString(R.string.nfaceview_attributes_age_format);
		mGenderMap.put(NGender.FEMALE, context.getString(R.string.nfaceview_attributes_gender_female));
		mGenderMap.put(NGender.MALE, context.getString(R.string.nfaceview_attributes_gender_male));
		mGenderMap.put(NGender.UNKNOWN, context.getString(R.string.nfaceview_attributes_gender_unknown));
		mGenderMap.put(NGender.UNSPECIFIED, context.getString(R.string.nfaceview_attributes_gender_unspecified));
		STRING_GENDER_CONFIDENCE_FORMAT = context.getString(R.string.nfaceview_attributes_gender_confidence_format);
		STRING_EXPRESSION_CONFIDENCE_FORMAT = context.getString(R.string.nfaceview_attributes_expression_confidence_format);
		mAttributeMap.put(NBiometricAttributeId.BEARD, context.getString(R.string.nfaceview_attributes_property_beard));
		mAttributeMap.put(NBiometricAttributeId.EYES_OPEN, context.getString(R.string.nfaceview_attributes_property_eyes_open));
		mAttributeMap.put(NBiometricAttributeId.DARK_GLASSES, context.getString(R.string.nfaceview_attributes_property_dark_glasses));
		mAttributeMap.put(NBiometricAttributeId.GLASSES, context.getString(R.string.nfaceview_attributes_property_glasses));
		mAttributeMap.put(NBiometricAttributeId.HEAD_COVERING, context.getString(R.string.nfaceview_attributes_property_hat));
		mAttributeMap.put(NBiometricAttributeId.MOUTH_OPEN, context.getString(R.string.nfaceview_attributes_property_mouth_open));
		mAttributeMap.put(NBiometricAttributeId.MUSTACHE, context.getString(R.string.nfaceview_attributes_property_mustache));
		mAttributeMap.put(NBiometricAttributeId.SMILE, context.getString(R.string.nfaceview_attributes_property_smile));
		STRING_PROPERTY_CONFIDENCE_FORMAT = context.getString(R.string.nfaceview_attributes_property_confidence_format);
		mIcaoWarningMap.put(NICAOWarning.FACE_NOT_DETECTED, context.getString(R.string.nfaceview_icao_warning_face_not_detected));
		mIcaoWarningMap.put(NICAOWarning.EXPRESSION, context.getString(R.string.nfaceview_icao_warning_expression));
		mIcaoWarningMap.put(NICAOWarning.DARK_GLASSES, context.getString(R.string.nfaceview_icao_warning_dark_glasses));
		mIcaoWarningMap.put(NICAOWarning.BLINK, context.getString(R.string.nfaceview_icao_warning_blink));
		mIcaoWarningMap.put(NICAOWarning.MOUTH_OPEN, context.getString(R.string.nfaceview_icao_warning_mouth_open));
		mIcaoWarningMap.put(NICAOWarning.LOOKING_AWAY, context.getString(R.string.nfaceview_icao_warning_looking_away));
		mIcaoWarningMap.put(NICAOWarning.RED_EYE, context.getString(R.string.nfaceview_icao_warning_red_eye));
		mIcaoWarningMap.put(NICAOWarning.FACE_DARKNESS, context.getString(R.string.nfaceview_icao_warning_face_darkness));
		mIcaoWarningMap.put(NICAOWarning.UNNATURAL_SKIN_TONE, context.getString(R.string.nfaceview_icao_warning_unnatural_skin_tone));
		mIcaoWarningMap.put(NICAOWarning.WASHED_OUT, context.getString(R.string.nfaceview_icao_warning_washed_out));
		mIcaoWarningMap.put(NICAOWarning.PIXELATION, context.getString(R.string.nfaceview_icao_warning_pixelation));
		mIcaoWarningMap.put(NICAOWarning.SKIN_REFLECTION, context.getString(R.string.nfaceview_icao_warning_skin_reflection));
		mIcaoWarningMap.put(NICAOWarning.GLASSES_REFLECTION, context.getString(R.string.nfaceview_icao_warning_glasses_reflection));
		mIcaoWarningMap.put(NICAOWarning.ROLL_LEFT, context.getString(R.string.nfaceview_icao_warning_roll_left));
		mIcaoWarningMap.put(NICAOWarning.ROLL_RIGHT, context.getString(R.string.nfaceview_icao_warning_roll_right));
		mIcaoWarningMap.put(NICAOWarning.YAW_LEFT, context.getString(R.string.nfaceview_icao_warning_yaw_left));
		mIcaoWarningMap.put(NICAOWarning.YAW_RIGHT, context.getString(R.string.nfaceview_icao_warning_yaw_right));
		mIcaoWarningMap.put(NICAOWarning.PITCH_UP, context.getString(R.string.nfaceview_icao_warning_pitch_up));
		mIcaoWarningMap.put(NICAOWarning.PITCH_DOWN, context.getString(R.string.nfaceview_icao_warning_pitch_down));
		mIcaoWarningMap.put(NICAOWarning.TOO_NEAR, context.getString(R.string.nfaceview_icao_warning_too_near));
		mIcaoWarningMap.put(NICAOWarning.TOO_FAR, context.getString(R.string.nfaceview_icao_warning_too_far));
		mIcaoWarningMap.put(NICAOWarning.TOO_NORTH, context.getString(R.string.nfaceview_icao_warning_too_north));
		mIcaoWarningMap.put(NICAOWarning.TOO_SOUTH, context.getString(R.string.nfaceview_icao_warning_too_south));
		mIcaoWarningMap.put(NICAOWarning.TOO_WEST, context.getString(R.string.nfaceview_icao_warning_too_west));
		mIcaoWarningMap.put(NICAOWarning.TOO_EAST, context.getString(R.string.nfaceview_icao_warning_too_east));
		mIcaoWarningMap.put(NICAOWarning.SHARPNESS, context.getString(R.string.nfaceview_icao_warning_sharpness));
		mIcaoWarningMap.put(NICAOWarning.GRAYSCALE_DENSITY, context.getString(R.string.nfaceview_icao_warning_grayscale_density));
		mIcaoWarningMap.put(NICAOWarning.SATURATION, context.getString(R.string.nfaceview_icao_warning_saturation));
		mIcaoWarningMap.put(NICAOWarning.BACKGROUND_UNIFORMITY, context.getString(R.string.nfaceview_icao_warning_background_uniformity));
		mIcaoWarningMap.put(NICAOWarning.HEAVY_FRAME, context.getString(R.string.nfaceview_icao_warning_heavy_frame));
	}

	/**
	 * Fits an icon path into rect and keeps its aspect ratio. The passed path is itself offset so
	 * its bounds start at 0,0, then optionally mirrored and shifted back by its width, scaled by
	 * the smaller ratio and moved to the rect's top-left corner. A 50x100 path in a 30x30 rect
	 * scales by min(0.6, 0.3) = 0.3 and ends up 15x30 at the left edge. The result is a new Path.
	 */
	private Path preparePath(final Path path, final NRect rect, boolean rotate) {
		Matrix m = new Matrix();
		RectF pathRect = new RectF();
		path.computeBounds(pathRect, true);
		path.offset(-pathRect.left, -pathRect.top);
		if (rotate) {
			m.postConcat(getMirrorMatrix());
			m.postTranslate(pathRect.width(), 0);
		}
		float scaleRatio = Math.min(rect.width() / pathRect.width(), rect.height() / pathRect.height());
		m.postScale(scaleRatio, scaleRatio);
		m.postTranslate(rect.left, rect.top);
		Path result = new Path();
		result.addPath(path, m);
		return result;
	}

	/**
	 * Listeners must leave the old face before mFace changes, and subscribeToFaceEvents registers
	 * on mFace, so it has to run after the assignment.
	 */
	private void setFaceInternal(NFace face) {
		unSubscribeToFaceEvents(getFace());
		mFace = face;
		subscribeToFaceEvents(face);
		updateView();
	}

	/**
	 * Adds the face and collection listeners, then treats the objects already in the collection as
	 * just added, so each gets its property listener and the overlay repaints.
	 */
	private void subscribeToFaceEvents(NFace face) {
		if (face != null) {
			mFace.addPropertyChangeListener(facePCL);
			mFace.getObjects().addCollectionChangeListener(faceObjectsCCL);
			attributesAdded(face.getObjects());
		}
	}

	/**
	 * attributesReset takes the property listener off every monitored item, whichever face it came
	 * from.
	 */
	private void unSubscribeToFaceEvents(NFace face) {
		if (face != null) {
			face.removePropertyChangeListener(facePCL);
			face.getObjects().removeCollectionChangeListener(faceObjectsCCL);
			attributesReset();
		}
	}
	/**
	 * Waits for any overlay frame in progress, then hands the current collection to the overlay
	 * thread; an interrupt while waiting drops this post.
	 */
	private void updateAttributes() {
		try {
			mTextureViewAvailabilityLock.acquire();
			mAttributesView.postAttributes(mFace != null ? mFace.getObjects() : null);
			mTextureViewAvailabilityLock.release();
		} catch (InterruptedException e) {
			e.toString();
		}
	}
	/**
	 * Builds a new NImage from the face's image with NImage.fromImage, lets try-with-resources
	 * close the one getImage returned, and passes the new one to the image child, which disposes
	 * the image it held before. A missing face or image posts null, which clears the layer, and
	 * records size 0x0. It is synchronized, so two calls cannot interleave their size updates.
	 */
	private synchronized void updateImage() {
		NImage image = null;
		int width = 0;
		int height = 0;
		if (mFace != null) {
			try (NImage image1 = mFace.getImage()) {

				if (image1 != null) {
					image = NImage.fromImage(image1.getPixelFormat(), image1.getStride(), image1);
					width = image.getWidth();
					height = image.getHeight();
				}
			}
		}

		// A size change needs new transforms; posting runs requestLayout on the UI thread,
		// whichever thread calls this.
		if (width != mImageWidth || height != mImageHeight) {
			mImageWidth = width;
			mImageHeight = height;
			post(this::requestLayout);
		}

		mImageView.postImage(image);
	}

	/**
	 * Image first, so a size change is recorded before the overlay is reposted.
	 */
	private synchronized void updateView() {
		updateImage();
		updateAttributes();
	}

	/**
	 * Transparent overlay child that draws the face objects. postAttributes only stores the
	 * collection and opens mAttributesWaitingLock, and AttributeRenderThread waits on that lock
	 * and draws a frame while holding mTextureViewAvailabilityLock. A thread is started each time
	 * the surface becomes available. It leaves its loop once stopRendering clears the availability
	 * flag and wakes it.
	 */
	private class NFaceAttributesView extends TextureView implements TextureView.SurfaceTextureListener {

		private static final String TAG = "NFaceAttributesView";

		/**
		 * True while a surface exists; the render thread's loop condition.
		 */
		private boolean mAttributesTextureViewAvailable = false;

		/**
		 * Opened to request a frame and closed by the thread after it wakes, so several posts
		 * between two frames give a single frame.
		 */
		private ConditionVariable mAttributesWaitingLock;

		/**
		 * Surface over the SurfaceTexture; created on each start, and released and set to null on
		 * stop under the semaphore.
		 */
		private Surface mSurface;
		public void postAttributes(NFace.ObjectCollection attributes) {
			internalPostImage(attributes);
		}
		private void initComponents() {
			setSurfaceTextureListener(this);
			mAttributesWaitingLock = new ConditionVariable();
			mTextureViewAvailabilityLock = new Semaphore(1);
		}

		private void internalPostImage(NFace.ObjectCollection attributes) {
			mAttributesToRender = attributes;
			mAttributesWaitingLock.open();
		}

		/**
		 * Creates the surface, marks the view available, re-registers the face listeners, starts a
		 * new render thread and opens the lock so the thread draws the current state at once.
		 */
		private void startRendering(SurfaceTexture surfaceTexture){
			try {
				mSurface = new Surface(surfaceTexture);
				mTextureViewAvailabilityLock.acquire();
				mAttributesTextureViewAvailable = true;
				mTextureViewAvailabilityLock.release();
				// Face listeners removed when the surface was last destroyed are restored.
				unSubscribeToFaceEvents(mFace);
				subscribeToFaceEvents(mFace);
				new AttributeRenderThread().start();
				mAttributesWaitingLock.open();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Clears the flag and releases the surface while holding the semaphore, so no frame is
		 * being drawn on it. Opening the lock afterwards lets a waiting thread see the flag and
		 * leave its loop.
		 */
		private void stopRendering(SurfaceTexture surfaceTexture){
			try {
				mTextureViewAvailabilityLock.acquire();
				mAttributesTextureViewAvailable = false;
				mSurface.release();
				mSurface = null;
				mTextureViewAvailabilityLock.release();
				mAttributesWaitingLock.open();
				// Face listeners are dropped when the overlay surface is destroyed, while mFace
				// itself is kept; startRendering subscribes again.
				unSubscribeToFaceEvents(mFace);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
			startRendering(surfaceTexture);
		}

		/**
		 * Returning true lets the TextureView release the SurfaceTexture itself.
		 */
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
			stopRendering(surfaceTexture);
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

		}

		public NFaceAttributesView(Context context) {
			super(context);
			initComponents();
		}

		public NFaceAttributesView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initComponents();
		}

		public NFaceAttributesView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initComponents();
		}

		/**
		 * The face rectangle and oval are drawn under the roll rotation, which is skipped when the
		 * oval is shown. The canvas is restored before the eyes, nose, mouth and base points,
		 * whose coordinates are already in image space.
		 */
		private void drawAttributePoints(Canvas canvas, NLAttributes attributes, Matrix rotationMatrix) {
			final int saveCount = canvas.save();
			if(!isShowFaceOval() && isRotateFaceRectangle()) {
				canvas.concat(rotationMatrix);
			}
			drawFaceRectangle(canvas, attributes);
			drawFaceOval(canvas, attributes.getLivenessAction());
			canvas.restoreToCount(saveCount);
			drawEyes(canvas, attributes);
			drawNose(canvas, attributes);
			drawMouth(canvas, attributes);
			drawBaseFeaturePoints(canvas, attributes);
		}

		/**
		 * The text size is divided by mScale because mAttributeMatrix scales the canvas by mScale:
		 * with mScale 2.25 the paint gets dipToPx(15 / 2.25) and text appears near dipToPx(15) on
		 * screen. Rectangle-anchored text is rotated with the face; the eye, nose and mouth values
		 * are not.
		 */
		private void drawAttributeText(Canvas canvas, NLAttributes attributes, Matrix rotationMatrix) {
			mTextPaint.setTextSize(dipToPx(DEFAULT_PAINT_TEXT_SIZE / mScale));
			final int saveCount = canvas.save();
			if(isRotateFaceRectangle()) {
				canvas.concat(rotationMatrix);
			}

			drawFPS(canvas, attributes.getBoundingRect().left, attributes.getBoundingRect().top);
			drawFaceConfidence(canvas, attributes, attributes.getBoundingRect().left, attributes.getBoundingRect().bottom);
			drawFaceQuality(canvas, attributes, attributes.getBoundingRect().right, attributes.getBoundingRect().bottom);
			drawAttributesString(getAttributesString(attributes), canvas, attributes.getBoundingRect().left, attributes.getBoundingRect().top);
			canvas.restoreToCount(saveCount);
			drawEyesConfidence(canvas, attributes, attributes.getLeftEyeCenter().x,
					attributes.getLeftEyeCenter().y, attributes.getRightEyeCenter().x,
					attributes.getRightEyeCenter().y);
			drawNoseConfidence(canvas, attributes, attributes.getNoseTip().x, attributes.getNoseTip().y);
			drawMouthConfidence(canvas, attributes, attributes.getMouthCenter().x, attributes.getMouthCenter().y);
		}
		/**
		 * Draws a block of one or more lines whose bottom edge sits at the given y, which the
		 * caller passes as the rectangle's top, so the text stands above the face. The layout
		 * width is the desired width plus one so no line wraps. Age alone draws nothing here:
		 * gender, properties or expression must be on.
		 */
		private void drawAttributesString(String data, Canvas canvas, float left, float bottom) {
			if (!(isShowGender() || isShowProperties() || isShowExpression())) {
				return;
			}
			StaticLayout textLayout = new StaticLayout(data, new TextPaint(mTextPaint),
					(int)(Layout.getDesiredWidth(data, new TextPaint(mTextPaint)) + 1), Layout.Alignment.ALIGN_NORMAL, 1, 0,
					false);
			int saveCount = canvas.save();
			canvas.translate(left, bottom - textLayout.getHeight());
			textLayout.draw(canvas);
			canvas.restoreToCount(saveCount);
		}

		/**
		 * Draws every point with a positive confidence; the upper limit that isConfidenceOk
		 * applies is not checked here.
		 */
		private void drawBaseFeaturePoints(Canvas canvas, NLAttributes attributes) {
			if (isShowBaseFeaturePoints() && attributes.getFeaturePoints() != null) {
				final NLFeaturePoint[] temp = attributes.getFeaturePoints().toArray();
				for (NLFeaturePoint point : temp) {
					if (point.confidence > 0) {
						canvas.drawCircle(point.x, point.y, dipToPx(mBaseFeaturePointSize / 2), mFeaturePointPaint);
					}
				}
			}
		}


		/**
		 * Nothing is drawn when neither eye is confident; the connecting line needs both, and each
		 * confident eye gets its own dot.
		 */
		private void drawEyes(Canvas canvas, NLAttributes attributes) {
			if (!isShowEyes()) {
				return;
			}
			if (!isConfidenceOk((short) attributes.getLeftEyeCenter().confidence) && !isConfidenceOk((short) attributes.getRightEyeCenter().confidence)) {
				return;
			}
			if (isConfidenceOk((short) attributes.getLeftEyeCenter().confidence) && isConfidenceOk((short) attributes.getRightEyeCenter().confidence)) {
				canvas.drawLine(attributes.getLeftEyeCenter().x, attributes.getLeftEyeCenter().y,
						attributes.getRightEyeCenter().x, attributes.getRightEyeCenter().y, mLinePaint);
			}
			if (isConfidenceOk((short) attributes.getLeftEyeCenter().confidence)) {
				canvas.drawCircle(attributes.getLeftEyeCenter().x, attributes.getLeftEyeCenter().y, dipToPx(mFeaturePointSize / 2),
						mFeaturePointPaint);
			}
			if (isConfidenceOk((short) attributes.getRightEyeCenter().confidence)) {
				canvas.drawCircle(attributes.getRightEyeCenter().x, attributes.getRightEyeCenter().y, dipToPx(mFeaturePointSize / 2),
						mFeaturePointPaint);
			}
		}

		/**
		 * Same eye tests, then each confident eye's value is written dipToPx(10) below its center.
		 */
		private void drawEyesConfidence(Canvas canvas, NLAttributes attributes, float leftX, float leftY, float rightX,
				float rightY) {

			if (!isShowEyes()) {
				return;
			}
			if (!(isConfidenceOk((short) attributes.getLeftEyeCenter().confidence) || isConfidenceOk((short) attributes.getRightEyeCenter().confidence))) {
				return;
			}
			if (!isShowEyesConfidence()) {
				return;
			}
			if (isConfidenceOk((short) attributes.getLeftEyeCenter().confidence)) {
				canvas.drawText(String.valueOf(attributes.getLeftEyeCenter().confidence), leftX, leftY + dipToPx(DEFAULT_EYES_CONFIDENCE_SPACE),
						mTextPaint);
			}
			if (isConfidenceOk((short) attributes.getRightEyeCenter().confidence)) {
				canvas.drawText(String.valueOf(attributes.getRightEyeCenter().confidence), rightX, rightY + dipToPx(DEFAULT_EYES_CONFIDENCE_SPACE),
						mTextPaint);
			}
		}

		/**
		 * Hidden during any liveness action; placed under the rectangle's bottom-left corner, one
		 * text height plus dipToPx(4) down.
		 */
		private void drawFaceConfidence(Canvas canvas, NLAttributes attributes, float x, float y) {
			if (isShowFaceConfidence() && isConfidenceOk((short) attributes.getDetectionConfidence()) && attributes
					.getLivenessAction().isEmpty()) {
				canvas.drawText(String.valueOf(attributes.getDetectionConfidence()), x,
						y + mTextPaint.getTextSize() + dipToPx(DEFAULT_FACE_ID_SPACE), mTextPaint);
			}
		}


		/**
		 * Draws a guide ellipse and whites out everything outside it, in image coordinates. The
		 * stroke is 6 times the long-to-short side ratio, so a 480x640 image gives 8. Its 1.333
		 * ratio picks the first portrait band, and the ellipse spans 96 to 384 across and 128 to
		 * 512 down. The stroked ellipse is inset by half the stroke; it is green while KEEP_STILL
		 * or BLINK is requested and grey otherwise.
		 */
		private void drawFaceOval(Canvas canvas, EnumSet<NLivenessAction> action) {
			if (isShowFaceOval()) {
				final int saveCount = canvas.save();
				final Path ellipseHole = new Path();
				final Path greyEllipse = new Path();
				float padding = 0;
				final float strokeWidth = Math.max(mImageHeight, mImageWidth) * 6f / Math.min(mImageHeight, mImageWidth);
				final float halfStroke = strokeWidth / 2;
				float top, right, bottom, left;
				mGreenOvalPaint.setStrokeWidth(strokeWidth);
				mGreyOvalPaint.setStrokeWidth(strokeWidth);
				boolean isVertical = mImageWidth < mImageHeight;
				boolean isHorisontal = mImageWidth > mImageHeight;
				boolean isSquare = mImageWidth == mImageHeight;
				if (isVertical) {
					float  imageProportions = (float)mImageHeight / mImageWidth;
					if (imageProportions > 1 && imageProportions <= 1.3333334f) {
						left = mImageWidth * 0.2f;
						top = mImageHeight * 0.2f;
						right = mImageWidth * 0.8f;
						bottom = mImageHeight * 0.8f;
					} else if (imageProportions > 1.3333334f && imageProportions <= 1.7777778f) {
						left = mImageWidth * 0.104f;
						top = mImageHeight * 0.2f;
						right = mImageWidth * 0.896f;
						bottom = mImageHeight * 0.8f;
					} else {
						left = mImageWidth * 0.04f;
						top = mImageHeight * 0.2f;
						right = mImageWidth * 0.96f;
						bottom = mImageHeight * 0.8f;
					}
				} else if (isHorisontal) {
					float imageProportions = (float)mImageWidth / mImageHeight;
					if (imageProportions > 1 && imageProportions <= 1.3333334f) {
						left = mImageHeight * 0.95f;
						top = mImageWidth * 0.1f;
						right = mImageHeight * 0.4f;
						bottom = mImageWidth * 0.66f;
					} else if (imageProportions > 1.3333334f && imageProportions <= 1.7777778f) {
						left = mImageHeight * 1.17f;
						top = mImageWidth * 0.05f;
						right = mImageHeight * 0.6f;
						bottom = mImageWidth * 0.5f;
					} else {
						left = mImageHeight * 1.4f;
						top = mImageWidth * 0.05f;
						right = mImageHeight * 0.815f;
						bottom = mImageWidth * 0.4f;
					}
					// Landscape images narrow the outer ellipse by one stroke width on each side.
					padding = strokeWidth;
				} else if (isSquare) {
					left = mImageWidth * 0.2f;
					top = mImageHeight * 0.12f;
					right = mImageWidth * 0.8f;
					bottom = mImageHeight * 0.95f;
				} else {
					left = top = right = bottom = 0;
				}

				ellipseHole.addOval(left + halfStroke, top + halfStroke, right - halfStroke, bottom - halfStroke, Path.Direction.CW);
				greyEllipse.addOval(left + padding, top, right - padding, bottom, Path.Direction.CW);

				canvas.drawPath(ellipseHole, action.contains(NLivenessAction.KEEP_STILL) || action.contains(NLivenessAction.BLINK) ? mGreenOvalPaint : mGreyOvalPaint);

				// Clipping out the outer ellipse makes drawARGB fill only the area outside it,
				// with white at alpha 242 of 255.
				canvas.clipPath(greyEllipse,Region.Op.DIFFERENCE);
				canvas.drawARGB(242, 255, 255, 255);
				if(!getIsGyroscopeWorking() && getFaceImageRotation() != DISPLAY_ROTATION.ROTATION_AUTO) {
					Matrix scaleMatrix = new Matrix();
					scaleMatrix.postScale(1.15f, 1.15f, mImageWidth / 2f, mImageHeight / 2f);
					scaleMatrix.postRotate(90f, mImageWidth / 2f, mImageHeight / 2f);
					canvas.concat(scaleMatrix);
				}
				canvas.restoreToCount(saveCount);
			}
		}

		/**
		 * Right-aligned under the rectangle's bottom-right corner by subtracting the text width;
		 * like the confidence, it is hidden during liveness actions.
		 */
		private void drawFaceQuality(Canvas canvas, NLAttributes attributes, float x, float y) {
			if (isShowFaceQuality() && isQualityOk(attributes.getQuality()) && attributes.getLivenessAction().isEmpty()) {
				final int nWidth = (int)(Layout.getDesiredWidth(String.valueOf(attributes.getQuality()),
						new TextPaint(mTextPaint)) + 1);

				canvas.drawText(String.valueOf(attributes.getQuality()), x - nWidth,
						y + mTextPaint.getTextSize() + dipToPx(DEFAULT_FACE_ID_SPACE), mTextPaint);
			}
		}

		/**
		 * Draws the box with a point pushed out at mid-height on the side the head turns to, one
		 * fifth of the width per 45 degrees of yaw. With width 100, yaw -45 puts the point 20
		 * right of the right edge, and yaw 22.5 puts it 10 left of the left edge. The last segment
		 * repeats the top edge so the stroke closes at the corner.
		 */
		private void drawFaceRectangle(Canvas canvas, NLAttributes attributes) {
			if (isShowFaceOval() || !isShowFaceRectangle()) {
				return;
			}
			NRect faceRect = attributes.getBoundingRect();
			Path facePath = new Path();
			facePath.moveTo(faceRect.left, faceRect.top);
			facePath.lineTo(faceRect.right, faceRect.top);
			if(attributes.getYaw() < 0) {
				facePath.lineTo(faceRect.right - (faceRect.width() / 5f) * (attributes.getYaw() / 45f), faceRect.top + faceRect.height() / 2f);
			}
			facePath.lineTo(faceRect.right, faceRect.bottom);
			facePath.lineTo(faceRect.left, faceRect.bottom);
			if(attributes.getYaw() > 0) {
				facePath.lineTo(faceRect.left - (faceRect.width() / 5f) * (attributes.getYaw() / 45f), faceRect.top + faceRect.height() / 2f);
			}
			facePath.lineTo(faceRect.left, faceRect.top);
			facePath.lineTo(faceRect.right, faceRect.top);
			canvas.drawPath(facePath, mLinePaint);
		}

		private void drawFPS(Canvas canvas, float x, float y) {
		}

		/**
		 * Each arrow icon is scaled to one fifth of the face width and placed around the face
		 * rectangle in image coordinates, rotated by roll when that is enabled. The blocks below
		 * handle roll, yaw, position and pitch warnings in turn and reset the shared matrices
		 * between them.
		 */
		private void drawIcaoArrows(Canvas canvas, NLAttributes attributes, Matrix rotationMatrix) {
			if (attributes.getIcaoWarnings().isEmpty() || !isShowIcaoArrows()) {
				return;
			}
			final int c= canvas.save();
			if(isRotateFaceRectangle()) {
				canvas.concat(rotationMatrix);
			}
			AbstractCollection<NICAOWarning> warnings = attributes.getIcaoWarnings();
			Paint arrowsPaint = new Paint();
			arrowsPaint.setColor(mIcaoArrowsColor);
			arrowsPaint.setStyle(Paint.Style.STROKE);
			arrowsPaint.setStrokeWidth(mIcaoArrowsWidth);
			Matrix m1 = new Matrix();
			Matrix m2 = new Matrix();
			NRect boundingRect = attributes.getBoundingRect();
			// The roll arrow is centered on the top-left corner by the final half-size shift.
			// ROLL_LEFT or a flip, but not both, mirrors it and moves it across by the face width
			// plus its own width to the top-right corner.
			if (warnings.contains(NICAOWarning.ROLL_LEFT) || warnings.contains(NICAOWarning.ROLL_RIGHT)) {
				RectF pathRect = new RectF();
				Path rollPath = NGraphicComponents.getRollPath();
				rollPath.computeBounds(pathRect, true);
				float scaleRatio = boundingRect.width() / 5f / pathRect.width();
				m2.postScale(scaleRatio, scaleRatio);
				rollPath.transform(m2);
				m1.postTranslate(boundingRect.left, boundingRect.top);
				boolean temp = mIsFlipped;
				if (warnings.contains(NICAOWarning.ROLL_LEFT) ^ temp) {
					rollPath.transform(getMirrorMatrix());
					m1.postTranslate(boundingRect.width() + pathRect.width() * scaleRatio, 0);
				}
				m1.postTranslate(-((pathRect.width() * scaleRatio) / 2), -((pathRect.height() * scaleRatio) / 2));
				final int oldSaveCount = canvas.save();
				canvas.concat(m1);
				canvas.drawPath(rollPath, arrowsPaint);
				canvas.restoreToCount(oldSaveCount);
			}
			m1.reset();
			m2.reset();
			// A yaw arrow is drawn unless the matching position warning is also present, TOO_EAST
			// for YAW_LEFT and TOO_WEST for YAW_RIGHT; TOO_NEAR draws it anyway.
			if (((warnings.contains(NICAOWarning.YAW_LEFT) || warnings.contains(NICAOWarning.YAW_RIGHT)) && (
					(warnings.contains(NICAOWarning.YAW_LEFT) && !warnings.contains(NICAOWarning.TOO_EAST))
							|| (warnings.contains(NICAOWarning.YAW_RIGHT) && !warnings.contains(NICAOWarning.TOO_WEST))
							|| warnings.contains(NICAOWarning.TOO_NEAR)))) {
				RectF pathRect = new RectF();
				Path yawPath = NGraphicComponents.getYawPath();
				yawPath.computeBounds(pathRect, true);
				float scaleRatio = boundingRect.width() / 5f / pathRect.width();
				m2.postScale(-scaleRatio, scaleRatio);
				m2.postTranslate(pathRect.width() * scaleRatio, 0);
				yawPath.transform(m2);
				float tX = ((pathRect.left + pathRect.width()) / 2) * scaleRatio;
				float tY = ((pathRect.top + pathRect.height()) / 2) * scaleRatio;
				// Same yaw shift as the rectangle's side point, so the arrow follows that point.
				float dx = (boundingRect.width() / 5f) * (attributes.getYaw() / 45f);
				m1.postTranslate(boundingRect.left, boundingRect.top);
				if (mIsFlipped ^ warnings.contains(NICAOWarning.YAW_LEFT)) {
					yawPath.transform(getMirrorMatrix());
					m1.postTranslate(boundingRect.width() + pathRect.width() * scaleRatio, 0);
				}
				m1.postTranslate(dx - tX, boundingRect.height() / 2f - tY);
				final int oldSaveCount = canvas.save();
				canvas.concat(m1);
				canvas.drawPath(yawPath, arrowsPaint);
				canvas.restoreToCount(oldSaveCount);
			}
			m1.reset();
			m2.reset();
			// Position arrows use a frame whose origin is dipToPx(10) left of the face and
			// vertically centered. The rotation pivot (centerX + offsetX, tY) then lands on the
			// face center, so turns of 180, 270 and 90 degrees move the arrow to the right, top
			// and bottom sides.
			if (warnings.contains(NICAOWarning.TOO_SOUTH) || warnings.contains(NICAOWarning.TOO_NORTH)
					|| warnings.contains(NICAOWarning.TOO_EAST) || warnings.contains(NICAOWarning.TOO_WEST)) {
				Paint movePaint = new Paint();
				movePaint.setColor(Color.RED);
				movePaint.setStyle(Paint.Style.FILL);
				movePaint.setStrokeWidth(5);
				RectF pathRect = new RectF();
				Path movePath = NGraphicComponents.getMovePath();
				movePath.computeBounds(pathRect, true);
				float scaleRatio = boundingRect.width() / 5f / pathRect.width();
				m2.postScale(-scaleRatio, scaleRatio);
				movePath.transform(m2);
				float tX = pathRect.width() * scaleRatio;
				float tY = ((pathRect.height()) / 2) * scaleRatio;
				int baseSaveCount = canvas.save();
				float centerX = boundingRect.width() / 2f;
				float centerY = boundingRect.height() / 2f;
				m1.postTranslate(boundingRect.left, boundingRect.top);
				float offsetX = dipToPx(10);
				m1.postTranslate(-offsetX, centerY - tY);
				canvas.concat(m1);
				// East and west trade places when the image is flipped.
				if (warnings.contains(mIsFlipped? NICAOWarning.TOO_EAST: NICAOWarning.TOO_WEST)) {
					int saveCount = canvas.save();
					float dx = warnings.contains(NICAOWarning.YAW_LEFT) ? ((boundingRect.width() / 5f) * (attributes.getYaw() / 45f)) : 0;
					m1.reset();
					m1.postTranslate(dx, 0);
					canvas.concat(m1);
					canvas.drawPath(movePath, arrowsPaint);
					canvas.restoreToCount(saveCount);
				}
				if ((warnings.contains(mIsFlipped? NICAOWarning.TOO_WEST: NICAOWarning.TOO_EAST))) {
					int saveCount = canvas.save();
					float dx = (warnings.contains(NICAOWarning.YAW_RIGHT) ? ((boundingRect.width() / 5f) * (attributes.getYaw() / 45f)) : 0);
					m1.reset();
					m1.postRotate(180, centerX + offsetX, tY);
					m1.postTranslate(dx, 0);
					canvas.concat(m1);
					canvas.drawPath(movePath, arrowsPaint);
					canvas.restoreToCount(saveCount);
				}
				if (warnings.contains(NICAOWarning.TOO_NORTH)) {
					int saveCount = canvas.save();
					m1.reset();
					m1.postRotate(270, centerX + offsetX, tY);
					canvas.concat(m1);
					canvas.drawPath(movePath, arrowsPaint);
					canvas.restoreToCount(saveCount);
				}
				if (warnings.contains(NICAOWarning.TOO_SOUTH)) {
					int saveCount = canvas.save();
					m1.reset();
					m1.postRotate(90, centerX + offsetX, tY);
					canvas.concat(m1);
					canvas.drawPath(movePath, arrowsPaint);
					canvas.restoreToCount(saveCount);
				}
				canvas.restoreToCount(baseSaveCount);
			}
			m1.reset();
			m2.reset();
			// Pitch follows the yaw rule: TOO_SOUTH suppresses PITCH_DOWN and TOO_NORTH suppresses
			// PITCH_UP, unless TOO_NEAR is also set.
			if (((warnings.contains(NICAOWarning.PITCH_DOWN) || warnings.contains(NICAOWarning.PITCH_UP)) && (
					(warnings.contains(NICAOWarning.PITCH_DOWN) && !warnings.contains(NICAOWarning.TOO_SOUTH))
							|| (warnings.contains(NICAOWarning.PITCH_UP) && !warnings.contains(NICAOWarning.TOO_NORTH))
							|| warnings.contains(NICAOWarning.TOO_NEAR)))) {
				float centerX = boundingRect.width() / 2f;
				float centerY = boundingRect.height();
				int oldSaveCount = canvas.save();
				Path pitchPath = NGraphicComponents.getPitchPath();
				RectF pathRect = new RectF();
				pitchPath.computeBounds(pathRect, true);
				float scaleRatio = boundingRect.width() / 5f / pathRect.width();
				// The icon is flipped vertically, shifted down by its height and centered on the
				// top edge; PITCH_DOWN flips it back and moves it to the bottom edge.
				m2.postScale(scaleRatio, -scaleRatio);
				m2.postTranslate(0, pathRect.height() * scaleRatio);
				pitchPath.transform(m2);
				m1.postTranslate(boundingRect.left, boundingRect.top);
				float tX = ((pathRect.left + pathRect.width()) / 2) * scaleRatio;
				float tY = ((pathRect.top + pathRect.height()) / 2) * scaleRatio;
				if (warnings.contains(NICAOWarning.PITCH_DOWN)) {
					Matrix temp = new Matrix();
					temp.postScale(1, -1);
					temp.postTranslate(0, pathRect.height() * scaleRatio);
					pitchPath.transform(temp);
					m1.postTranslate(0, boundingRect.height());
				}
				m1.postTranslate(centerX - tX, -tY);
				canvas.concat(m1);
				canvas.drawPath(pitchPath, arrowsPaint);
				canvas.restoreToCount(oldSaveCount);
			}
			canvas.restoreToCount(c);
		}

		/**
		 * Draws the first warning's text in view coordinates, rotated by the liveness angle with a
		 * shift that puts the text origin on a view corner. At 90 the shift (0, -width) maps to
		 * the top-right corner, at 180 (-width, -height) maps to the bottom-right, and at 270
		 * (-height, 0) maps to the bottom-left.
		 */
		private void drawIcaoText(Canvas canvas, NLAttributes attributes) {
			if (!isShowIcaoTextWarnings()) {
				return;
			}
			final int saveCount = canvas.save();
			int action = getLivenessActionRotationAngle();
			canvas.rotate(action);
			float rotateWidth, rotateHight;
			float dx = 0, dy = 0;
			switch (action) {
				case 0:
					break;
				case 90:
					rotateWidth = canvas.getWidth();
					dy = -rotateWidth;
					break;
				case 180:
					rotateWidth = canvas.getWidth();
					rotateHight = canvas.getHeight();
					dx = -rotateWidth;
					dy = -rotateHight;
					break;
				case 270:
					rotateHight = canvas.getHeight();
					dx = -rotateHight;
					break;
				default:
					break;
			}
			canvas.translate(dx, dy);
			Paint icaoPaint = new Paint();
			icaoPaint.setColor(mIcaoTextColor);
			icaoPaint.setStyle(Paint.Style.FILL);
			icaoPaint.setTextSize(dipToPx(mIcaoTextSize));
			AbstractCollection<NICAOWarning> warnings = attributes.getIcaoWarnings();
			String warningText = getIcaoWarningText(warnings);
			if (warningText != null) {
				StaticLayout textLayout = new StaticLayout(warningText, new TextPaint(icaoPaint),
						(int)(Layout.getDesiredWidth(warningText, new TextPaint(icaoPaint)) + 1), Layout.Alignment.ALIGN_CENTER, 1,
						0, false);
				textLayout.draw(canvas);
			}
			canvas.restoreToCount(saveCount);
		}

		/**
		 * Draws the yaw guide icons in a strip across the bottom and picks one prompt text. For a
		 * 1080x1920 view, itemSize is 108 and the strip runs from x 108 to 972 and from y 1704 to
		 * 1920. An icon moves by yaw / 35 of half the strip, so yaw 17.5 moves it 216 from the
		 * center.
		 */
		private void drawLivenessComponent(Canvas canvas, NLAttributes attributes) {
			if (attributes.getLivenessAction().isEmpty()) {
				return;
			}
			final int oldSaveCount = canvas.save();
			int rotationAngle = getLivenessActionRotationAngle();
			if (rotationAngle != 0) {
				Matrix m = new Matrix();
				m.postRotate(rotationAngle, getWidth() / 2f, getHeight() / 2f);
				// Rotation about the view center plus a shift of sin(angle) * (height - width) /
				// 2, which is 420 at 90 degrees for 1080x1920.
				float dx = (float) (Math.sin(Math.toRadians(rotationAngle))	* (getHeight() - getWidth()) / 2);
				m.postTranslate(dx, 0);
				canvas.concat(m);
			}
			boolean isBlink = attributes.getLivenessAction().contains(NLivenessAction.BLINK);
			boolean isRotate = attributes.getLivenessAction().contains(NLivenessAction.ROTATE_YAW);
			boolean isKeepStill = attributes.getLivenessAction().contains(NLivenessAction.KEEP_STILL);
			boolean isKeepRotate = attributes.getLivenessAction().contains(
					NLivenessAction.KEEP_ROTATING_YAW);
			boolean isTurnCenter = attributes.getLivenessAction().contains(
					NLivenessAction.TURN_TO_CENTER);
			boolean isTurnLeft = attributes.getLivenessAction().contains(NLivenessAction.TURN_LEFT);
			boolean isTurnRight = attributes.getLivenessAction().contains(NLivenessAction.TURN_RIGHT);
			boolean isTurnUp = attributes.getLivenessAction().contains(NLivenessAction.TURN_UP);
			boolean isTurnDown = attributes.getLivenessAction().contains(NLivenessAction.TURN_DOWN);
			boolean isMoveCloser = attributes.getLivenessAction().contains(
					NLivenessAction.MOVE_CLOSER);
			boolean isMoveBack = attributes.getLivenessAction().contains(NLivenessAction.MOVE_BACK);
			byte score = attributes.getLivenessScore();
			StringBuilder details = new StringBuilder();
			float currentYaw = attributes.getYaw();
			float targetYaw = attributes.getLivenessTargetYaw();
			final int itemSize = getWidth() / 10;
			final int itemBar = itemSize * 8;
			final NRect imageRect = new NRect(itemSize, getHeight() - 2 * itemSize, itemSize + itemBar, getHeight());
			if (isRotate) {
				// Unless the image is flipped, the icons are mirrored across the overlay's width.
				if(!mIsFlipped) {
					canvas.translate(mAttributesView.getWidth(), 0);
					canvas.concat(getMirrorMatrix());
				}
				final int displacement = itemBar / 2;
				if (isBlink) {
					details.append(STRING_LIVENESS_BLINK);
					int ddelta = (int) ((currentYaw / 35) * displacement);
					final int dr = imageRect.centerX() - itemSize / 2;
					final NRect rect = new NRect(dr + ddelta, imageRect.top, dr + ddelta + itemSize, imageRect.top + itemSize);
					// While a blink is requested during rotation, only the blink icon is drawn, at
					// the current yaw.
					canvas.drawPath(preparePath(NGraphicComponents.getBlinkPath(), rect, targetYaw < currentYaw), mLivenessAreaPaint);
				} else {
					details.append(STRING_LIVENESS_ROTATE);
					int tdelta = (int) ((targetYaw / 35) * displacement);
					final int dr = imageRect.centerX() - itemSize / 2;
					final NRect targetRect = new NRect(dr + tdelta, imageRect.top,	dr + tdelta + itemSize, imageRect.top + itemSize);
					// Target icon at the target yaw and arrow at the current yaw; both are
					// mirrored when the target yaw is below the current one.
					canvas.drawPath(preparePath(NGraphicComponents.getTargetPath(), targetRect, targetYaw < currentYaw), mLivenessAreaPaint);
					int adelta = (int) ((currentYaw / 35) * displacement);
					final NRect arrowRect = new NRect(imageRect.centerX() - itemSize / 2 + adelta, imageRect.top, imageRect.centerX() - itemSize / 2 + adelta + itemSize, imageRect.top + itemSize);
					canvas.drawPath(preparePath(NGraphicComponents.getArrowPath(), arrowRect, targetYaw < currentYaw), mLivenessAreaPaint);
				}
			} else if (isBlink) {
				details.append(STRING_LIVENESS_BLINK);
			} else if (isKeepStill) {
				if (score <= 100) {
					details.append(STRING_LIVENESS_KEEP_STILL);
				} else {
					details.append(STRING_LIVENESS_KEEP_STILL);
				}
			} else if (isKeepRotate) {
				details.append(STRING_LIVENESS_KEEP_ROTATING_YAW);
			} else if (isTurnCenter) {
				details.append(STRING_LIVENESS_TURN_TO_CENTER);
			} else if (isTurnLeft) {
				details.append(STRING_LIVENESS_TURN_LEFT);
			} else if (isTurnRight) {
				details.append(STRING_LIVENESS_TURN_RIGHT);
			} else if (isTurnUp) {
				details.append(STRING_LIVENESS_TURN_UP);
			} else if (isTurnDown) {
				details.append(STRING_LIVENESS_TURN_DOWN);
			} else if (isMoveCloser) {
				details.append(STRING_LIVENESS_MOVE_CLOSER);
			} else if (isMoveBack) {
				details.append(STRING_LIVENESS_MOVE_BACK);
			}
			// The rotation is undone before the text because drawLivenessText applies its own
			// rotation.
			canvas.restoreToCount(oldSaveCount);
			mLivenessTextPaint.setColor(isShowFaceOval()? Color.BLACK:Color.YELLOW);
			drawLivenessText(canvas, imageRect, details.toString(), mLivenessTextPaint, isShowFaceOval());
		}
		/**
		 * Centers the text horizontally in the rotated frame. Without the oval, at angle 0 with
		 * height 1920 and a 216 strip, the baseline is at 1704 - dipToPx(10), just above the
		 * icons. With the oval it goes twice dipToPx(10) from the top, onto the white area. The
		 * 90, 180 and 270 cases keep the same distance from whichever screen edge becomes the
		 * text's own bottom or top after rotation.
		 */
		private void drawLivenessText(Canvas canvas, NRect rect, String livenessText, Paint paint, boolean isHole) {
			final int oldSaveCount = canvas.save();
			final float x_offset;
			final float y_offset;
			paint.setTextAlign(Paint.Align.CENTER);
			int rotationAngle = getLivenessActionRotationAngle();
			canvas.rotate(rotationAngle);
			switch (rotationAngle) {
				case 90:
					x_offset = canvas.getHeight() / 2f;
					if(!isHole) {
						y_offset = -rect.height() - dipToPx(DEFAULT_LIVENESS_STATUS_SPACE);
					} else {
						y_offset = -canvas.getWidth() + dipToPx(DEFAULT_LIVENESS_STATUS_SPACE) * 2;
					}
					break;
				case 180:
					x_offset = -canvas.getWidth() / 2f;
					if(!isHole) {
						y_offset = -rect.height() - dipToPx(DEFAULT_LIVENESS_STATUS_SPACE);
					} else {
						y_offset = -canvas.getHeight() + dipToPx(DEFAULT_LIVENESS_STATUS_SPACE) * 2;
					}
					break;
				case 270:
					x_offset = -canvas.getHeight() / 2f;
					if(!isHole) {
						y_offset = canvas.getWidth() - rect.height() - dipToPx(DEFAULT_LIVENESS_STATUS_SPACE);
					} else {
						y_offset = dipToPx(DEFAULT_LIVENESS_STATUS_SPACE) * 2;
					}
					break;
				default:
					x_offset = canvas.getWidth() / 2f;
					if(!isHole) {
						y_offset = canvas.getHeight() - rect.height() - dipToPx(DEFAULT_LIVENESS_STATUS_SPACE);
					} else {
						y_offset = dipToPx(DEFAULT_LIVENESS_STATUS_SPACE) * 2;
					}
					break;
			}
			canvas.drawText(livenessText, x_offset, y_offset, paint);
			canvas.restoreToCount(oldSaveCount);
		}

		private void drawMouth(Canvas canvas, NLAttributes attributes) {
			if (!isShowMouth()) {
				return;
			}
			if (!isConfidenceOk((short) attributes.getMouthCenter().confidence)) {
				return;
			}
			canvas.drawCircle(attributes.getMouthCenter().x, attributes.getMouthCenter().y,
					dipToPx(mFeaturePointSize / 2), mFeaturePointPaint);
		}

		private void drawMouthConfidence(Canvas canvas, NLAttributes attributes, float x, float y) {
			if (!isShowMouth()) {
				return;
			}
			if (!isConfidenceOk((short) attributes.getMouthCenter().confidence)) {
				return;
			}
			if (isShowMouthConfidence()) {
				canvas.drawText(String.valueOf(attributes.getMouthCenter().confidence), x,
						y + dipToPx(DEFAULT_MOUTH_CONFIDENCE_SPACE), mTextPaint);
			}
		}

		private void drawNose(Canvas canvas, NLAttributes attributes) {
			if (!isShowNose()) {
				return;
			}
			if (!isConfidenceOk((short) attributes.getNoseTip().confidence)) {
				return;
			}
			canvas.drawCircle(attributes.getNoseTip().x, attributes.getNoseTip().y,
					dipToPx(mFeaturePointSize / 2), mFeaturePointPaint);
		}

		private void drawNoseConfidence(Canvas canvas, NLAttributes attributes, float x, float y) {
			if (!isShowNose()) {
				return;
			}
			if (!isConfidenceOk((short) attributes.getNoseTip().confidence)) {
				return;
			}
			if (isShowNoseConfidence()) {
				canvas.drawText(String.valueOf(attributes.getNoseTip().confidence), attributes.getNoseTip().x, attributes.getNoseTip().y +
						dipToPx(DEFAULT_NOSE_CONFIDENCE_SPACE), mTextPaint);
			}

		}

		/**
		 * Writes the face owner's id dipToPx(4) right of and below the given point, and only when
		 * the face, owner and id all exist.
		 */
		private void drawOwnerId(Canvas canvas, float x, float y) {
			if ((mFace != null) && (mFace.getOwner() != null)
					&& (mFace.getOwner().getId() != null)) {
				canvas.drawText(mFace.getOwner().getId(), x + dipToPx(DEFAULT_FACE_ID_SPACE),
						y + dipToPx(DEFAULT_FACE_ID_SPACE), mTextPaint);
			}
		}

		/**
		 * Builds one line per shown item in a fixed order: age, gender, expression, then glasses,
		 * mouth open, eyes open, dark glasses, beard, mustache and head covering. Lines are joined
		 * by the system line separator, and the result is empty when nothing qualifies. Age
		 * appears while its value is below 0xFE; every other item needs its confidence in 1 to
		 * 100.
		 */
		private String getAttributesString(NLAttributes attributes) {
			StringBuilder data = new StringBuilder();
			if (attributes != null) {
				if (isShowAge() && attributes.getAttributeValue(NBiometricAttributeId.AGE) < 0xFE) {
					data.append(String.format(STRING_ATTRIBUTES_AGE_FORMAT, attributes.getAttributeValue(NBiometricAttributeId.AGE)));
				}
				if (isShowGender() && isConfidenceOk((short) attributes.getGenderConfidence())) {
					if (data.length() > 0) {
						data.append(System.getProperty("line.separator"));
					}
					data.append(mGenderMap.get(attributes.getGender()));
					if (isShowGenderConfidence()) {
						data.append(String.format(STRING_GENDER_CONFIDENCE_FORMAT, attributes.getGenderConfidence()));
					}
				}
				if (isShowExpression() && isConfidenceOk(attributes.getAttributeValue(NBiometricAttributeId.SMILE))) {
					if (data.length() > 0) {
						data.append(System.getProperty("line.separator"));
					}
					data.append(mAttributeMap.get(NBiometricAttributeId.SMILE));
					if (isShowExpressionConfidence()) {
						data.append(String.format(STRING_EXPRESSION_CONFIDENCE_FORMAT, attributes.getAttributeValue(NBiometricAttributeId.SMILE)));
					}
				}
				if (isShowProperties()) {
					if (isConfidenceOk(attributes.getAttributeValue(NBiometricAttributeId.GLASSES))) {// START
																								// glasses
						if (data.length() > 0) {
							data.append(System.getProperty("line.separator"));
						}
						data.append(mAttributeMap.get(NBiometricAttributeId.GLASSES));
						if (isShowPropertiesConfidence()) {
							data.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, attributes.getAttributeValue(NBiometricAttributeId.GLASSES)));
						}
					} // STOP glasses
					if (isConfidenceOk(attributes.getAttributeValue(NBiometricAttributeId.MOUTH_OPEN))) {// START
																									// mouth_open
						if (data.length() > 0) {
							data.append(System.getProperty("line.separator"));
						}
						data.append(mAttributeMap.get(NBiometricAttributeId.MOUTH_OPEN));
						if (isShowPropertiesConfidence()) {
							data.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, attributes.getAttributeValue(NBiometricAttributeId.MOUTH_OPEN)));
						}
					} // STOP mouth_open
					if (isConfidenceOk(attributes.getAttributeValue(NBiometricAttributeId.EYES_OPEN))) {// START
																									// eyes
																									// open
						if (data.length() > 0) {
							data.append(System.getProperty("line.separator"));
						}
						data.append(mAttributeMap.get(NBiometricAttributeId.EYES_OPEN));
						if (isShowPropertiesConfidence()) {
							data.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, attributes.getAttributeValue(NBiometricAttributeId.EYES_OPEN)));
						}
					} // STOP eyes open
					if (isConfidenceOk(attributes.getAttributeValue(NBiometricAttributeId.DARK_GLASSES))) {// START
																											// DARK_GLASSES
						if (data.length() > 0) {
							data.append(System.getProperty("line.separator"));
						}
						data.append(mAttributeMap.get(NBiometricAttributeId.DARK_GLASSES));
						if (isShowPropertiesConfidence()) {
							data.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, attributes.getAttributeValue(NBiometricAttributeId.DARK_GLASSES)));
						}
					} // STOP DARK_GLASSES
					if (isConfidenceOk(attributes.getAttributeValue(NBiometricAttributeId.BEARD))) {// START
																								// beard
						if (data.length() > 0) {
							data.append(System.getProperty("line.separator"));
						}
						data.append(mAttributeMap.get(NBiometricAttributeId.BEARD));
						if (isShowPropertiesConfidence()) {
							data.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, attributes.getAttributeValue(NBiometricAttributeId.BEARD)));
						}
					} // STOP beard
					if (isConfidenceOk(attributes.getAttributeValue(NBiometricAttributeId.MUSTACHE))) {// START
																									// mustache
						if (data.length() > 0) {
							data.append(System.getProperty("line.separator"));
						}
						data.append(mAttributeMap.get(NBiometricAttributeId.MUSTACHE));
						if (isShowPropertiesConfidence()) {
							data.append(String.format(STRING_PROPERTY_CONFIDENCE_FORMAT, attributes.getAttributeValue(NBiometricAttributeId.MUSTACHE)));
						}
					} // STOP mustache
					if (isConfidenceOk(attributes.getAttributeValue(NBiometricAttributeId.HEAD_COVERING))) {// START
																												// HEAD_COVERING
						if (data.length() > 0) {
							data.append(System.getProperty("line.separator"));
						}
						data.append(mAttributeMap.get(NBiometricAttributeId.HEAD_COVERING));
						// Head covering writes its value as (n%) directly instead of through
						// STRING_PROPERTY_CONFIDENCE_FORMAT, so 80 gives (80%).
						if (isShowPropertiesConfidence()) {
							data.append("(");
							data.append(attributes.getAttributeValue(NBiometricAttributeId.HEAD_COVERING));
							data.append("%)");
						}
					} // STOP HEAD_COVERING
				}
			}
			return data.toString();
		}

		/**
		 * Only the first warning the iterator yields is used; an empty collection or an unmapped
		 * warning gives null.
		 */
		private String getIcaoWarningText(AbstractCollection<NICAOWarning> warnings) {
			String result = null;
			if (warnings.iterator().hasNext()) {
				result = mIcaoWarningMap.get(warnings.iterator().next());
			}
			return result;
		}

		/**
		 * Loops while the overlay is available: it waits for a post, closes the lock again and
		 * draws one frame while holding the semaphore.
		 */
		private class AttributeRenderThread extends Thread {

			@Override
			public void run() {
				while (mAttributesTextureViewAvailable) {
					mAttributesWaitingLock.block();
					mAttributesWaitingLock.close();
					Canvas canvas = null;
					try {
						mTextureViewAvailabilityLock.acquire();
						try {
							if (mSurface != null) {
								canvas = mSurface.lockCanvas(null);
							}
						} catch (Surface.OutOfResourcesException e) {
							e.getMessage();
						}
						if (canvas != null) {
							// Each frame starts fully transparent, so the image layer shows
							// through wherever nothing is drawn.
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							if (mAttributesToRender != null && !mAttributesToRender.isEmpty()) {
								int saveCount = canvas.save();
								// Mirror plus a shift of the overlay width, used to turn text and
								// arrows back when the image is flipped.
								Matrix mirrorMatrix = new Matrix(getMirrorMatrix());
								mirrorMatrix.postTranslate(mAttributesView.getWidth(), 0);
								// For each face, image-space drawing happens under
								// mAttributeMatrix; the ICAO text and liveness prompts come after
								// the per-face restore, in view coordinates.
								for (NLAttributes attribute : mAttributesToRender.toArray()) {
									int itemSaveCount = canvas.save();
									canvas.concat(mAttributeMatrix);
									NRect rect = attribute.getBoundingRect();
									Matrix rotateMatrix = new Matrix();
									// The roll pivot is the rectangle center: (left * 2 + width) /
									// 2 equals left + width / 2, so left 100 and width 80 give
									// 140.
									rotateMatrix.postRotate(attribute.getRoll(), (rect.left * 2 + rect.width()) / 2f,
											(rect.top * 2 + rect.height()) / 2f);
									drawAttributePoints(canvas, attribute, rotateMatrix);
									// The mirror together with the shift of width - (right + left)
									// maps the face rectangle back onto itself while reversing the
									// flip held in mAttributeMatrix, so text and arrows do not
									// appear reversed. The roll is negated to match, so 20 becomes
									// 340.
									if(mIsFlipped) {
										canvas.concat(mirrorMatrix);
										canvas.translate(mAttributesView.getWidth() - (rect.right + rect.left), 0);
										rotateMatrix.reset();
										rotateMatrix.postRotate((360.0f - attribute.getRoll()) % 360,
										 (rect.left * 2 + rect.width()) / 2f,
										 (rect.top * 2 + rect.height()) / 2f);
									}
									drawAttributeText(canvas, attribute, rotateMatrix);
									drawIcaoArrows(canvas, attribute, rotateMatrix);
									canvas.restoreToCount(itemSaveCount);
									drawIcaoText(canvas, attribute);
									drawLivenessComponent(canvas, attribute);
								}
								canvas.restoreToCount(saveCount);
							}
							if (mSurface != null) {
								mSurface.unlockCanvasAndPost(canvas);
							}
						}
						mTextureViewAvailabilityLock.release();
					} catch (InterruptedException e) {
						e.getMessage();
						mTextureViewAvailabilityLock.release();
						break;
					} catch (RuntimeException e) {
						Log.e(TAG, "Drawing face attributes failed", e);
						if (canvas != null && mSurface != null)
							mSurface.unlockCanvasAndPost(canvas);
						mTextureViewAvailabilityLock.release();
					}
				}
			}
		}
	}

	/**
	 * Image child that draws mImageToRender stretched over its whole surface. postImage swaps the
	 * image under mNImageTextureViewAvailabilityLock and opens mImageWaitingLock, and
	 * ImageRenderThread waits on that lock and draws. As with the overlay, a thread starts each
	 * time the surface becomes available and exits after stopRendering clears the flag and wakes
	 * it.
	 */
	private class NImageTextureView extends TextureView implements TextureView.SurfaceTextureListener {

		private static final String TAG = "NImageTextureView";

		private ConditionVariable mImageWaitingLock;

		private Semaphore mNImageTextureViewAvailabilityLock;

		private boolean mNImageTextureViewAvailable = false;

		private Surface mSurface;

		public NImageTextureView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initComponents();
		}

		public NImageTextureView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initComponents();
		}

		public NImageTextureView(Context context) {
			super(context);
			initComponents();
		}

		/**
		 * Blocks while a frame is being drawn, disposes the image it replaces and takes ownership
		 * of the new one, which may be null to clear the layer.
		 */
		public void postImage(NImage image) {
			try {
				mNImageTextureViewAvailabilityLock.acquire();
				if(mImageToRender != null) {
					mImageToRender.dispose();
				}
				mImageToRender = image;
				internalPostImage();
			} catch (InterruptedException e) {
				e.toString();
			} finally {
				mNImageTextureViewAvailabilityLock.release();
			}
		}

		private void initComponents() {
			setSurfaceTextureListener(this);
			mImageWaitingLock = new ConditionVariable();
			mNImageTextureViewAvailabilityLock = new Semaphore(1);
		}

		private void internalPostImage() {
			mImageWaitingLock.open();
		}

		/**
		 * Sets the flag before creating the surface and starting the thread; opening the lock
		 * makes the new thread draw the current image at once.
		 */
		private void startRendering(SurfaceTexture surfaceTexture){
			try {
				mNImageTextureViewAvailabilityLock.acquire();
				mNImageTextureViewAvailable = true;
				mNImageTextureViewAvailabilityLock.release();
				mSurface = new Surface(surfaceTexture);
				new ImageRenderThread().start();
				mImageWaitingLock.open();
			} catch (InterruptedException e) {
				e.toString();
			}
		}

		/**
		 * Clears the flag under the semaphore, so the thread's check inside its locked section
		 * sees it; the lock is then opened to wake a waiting thread.
		 */
		private void stopRendering(SurfaceTexture surfaceTexture){
			try {
				mNImageTextureViewAvailabilityLock.acquire();
				mNImageTextureViewAvailable = false;
				mNImageTextureViewAvailabilityLock.release();
				mImageWaitingLock.open();
				mSurface.release();
				mSurface = null;
			} catch (InterruptedException e) {
				e.toString();
			}
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
			// The layout transform may have been computed while there was no surface, so it is
			// applied again before drawing starts.
			if(mImageTransformationMatrix != null) {
				setTransform(mImageTransformationMatrix);
			}
			startRendering(surfaceTexture);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
			stopRendering(surfaceTexture);
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

		}
		private class ImageRenderThread extends Thread {
			int retries = 15; // number of extra redraws requested after an image is rendered

			@Override
			public void run() {
				while (mNImageTextureViewAvailable) {
					mImageWaitingLock.block();
					mImageWaitingLock.close();
					try {
						mNImageTextureViewAvailabilityLock.acquire();
						// The flag is checked again under the semaphore, because stopRendering may
						// have cleared it while this thread waited.
						if (mNImageTextureViewAvailable) {
							Canvas canvas = lockCanvas();
							if (mImageToRender != null) {
								// The bitmap fills the whole canvas; the transform from onLayout
								// handles rotation and aspect fit.
								canvas.drawBitmap(mImageToRender.toBitmap(), null,
										new Rect(0,	0, canvas.getWidth(), canvas.getHeight()), null);
								// The counter is never refilled, so only the first 15 image frames
								// after a thread starts reopen the lock. The 15th draw brings it
								// to 0 and ends the chain, and later frames need a postImage or a
								// new surface.
								if (retries > 0) {
									--retries;
								}
							} else if (canvas != null) {
								canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							}
							unlockCanvasAndPost(canvas);
							mNImageTextureViewAvailabilityLock.release();
							if(retries > 0) {
								mImageWaitingLock.open();
							}
						} else {
							mNImageTextureViewAvailabilityLock.release();
							break;
						}
					} catch(InterruptedException e) {
						e.toString();
						mNImageTextureViewAvailabilityLock.release();
						break;
					}
				}
			}
		}
	}

	/**
	 * AUTO carries -1, which is never used as an angle: both angle methods call getValue only for
	 * the fixed values.
	 */
	public enum DISPLAY_ROTATION {
		ROTATION_AUTO(-1),
		ROTATION_FIXED_0(0),
		ROTATION_FIXED_90(90),
		ROTATION_FIXED_180(180),
		ROTATION_FIXED_270(270);

		private final int value;

		DISPLAY_ROTATION(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}
}
