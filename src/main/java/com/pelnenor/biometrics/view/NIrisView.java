/*
 * Displays an iris image with its inner and outer boundary outlines, using two stacked TextureView
 * children: one draws the image, and the other, transparent and on top, draws the closed boundary
 * polygons. setIris moves listeners onto the iris, its object collection and each object's
 * boundary-point collections, so image changes call updateImage and point or object changes redraw
 * the outlines. onLayout fits the possibly rotated image into the view and centres both children
 * in the same box. It also builds one matrix for the image texture and another that maps image
 * pixel coordinates onto the outline surface.
 */
package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NIris;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.util.NCollectionChangedAction;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.pelnenor.view.NViewBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class NIrisView extends NViewBase {

	// ===========================================================
	// Private static fields
	// ===========================================================

	private static final String TAG = NIrisView.class.getSimpleName();

	private static final int DEFAULT_INNER_BOUNDARY_WIDTH = 2;
	private static final int DEFAULT_INNER_BOUNDARY_COLOR = Color.RED;

	private static final int DEFAULT_OUTER_BOUNDARY_WIDTH = 2;
	private static final int DEFAULT_OUTER_BOUNDARY_COLOR = Color.GREEN;

	private static final boolean DEBUG = false;

	// ===========================================================
	// Private fields
	// ===========================================================

	private final List<NEAttributes> monitoredAttributes = new ArrayList<>();

	/**
	 * Replaced on each onLayout and applied by drawAttributes before any path is drawn, so stroke
	 * widths are scaled along with the points.
	 */
	private Matrix mAttributeMatrix;

	private NIrisAttributesView mAttributesView;
	private NImageTextureView mImageView;

	/**
	 * Last image size seen by updateImage; onLayout sizes the children from these, and a change in
	 * either posts a relayout.
	 */
	private int mImageWidth;
	private int mImageHeight;
	private float mScale;

	private Paint mInnerBoundaryPaint;
	private Paint mOuterBoundaryPaint;

	// ===========================================================
	// Protected fields
	// ===========================================================

	protected NIris mIris;

	// ===========================================================
	// Constructors
	// ===========================================================

	public NIrisView(Context context) {
		super(context);
		initComponents(context);
	}

	public NIrisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents(context);
	}

	public NIrisView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents(context);
	}

	// ===========================================================
	// Private methods
	// ===========================================================

	private void initComponents(Context context) {
		mAttributeMatrix = new Matrix();

		mInnerBoundaryPaint = new Paint();
		mInnerBoundaryPaint.setStyle(Paint.Style.STROKE);
		mInnerBoundaryPaint.setColor(DEFAULT_INNER_BOUNDARY_COLOR);
		mInnerBoundaryPaint.setStrokeWidth(dipToPx(DEFAULT_INNER_BOUNDARY_WIDTH));

		mOuterBoundaryPaint = new Paint();
		mOuterBoundaryPaint.setStyle(Paint.Style.STROKE);
		mOuterBoundaryPaint.setColor(DEFAULT_OUTER_BOUNDARY_COLOR);
		mOuterBoundaryPaint.setStrokeWidth(dipToPx(DEFAULT_OUTER_BOUNDARY_WIDTH));

		// Child order sets drawing order: the image view comes first, so the outline view added
		// after it is drawn on top.
		addView(mImageView = new NImageTextureView(context));

		mAttributesView = new NIrisAttributesView(context);
		// Non-opaque so the cleared, transparent parts of the outline surface let the image below
		// show through.
		mAttributesView.setOpaque(false);
		addView(mAttributesView);
	}

	/**
	 * Records each current object in monitoredAttributes, so the matching unsubscribe can detach
	 * from exactly the objects it attached to, even after the iris's collection has changed. A
	 * null iris is ignored.
	 */
	private void subscribeToIrisEvents(NIris iris) {
		if (iris != null) {
			iris.addPropertyChangeListener(irisPropertyChangeListener);
			iris.getObjects().addCollectionChangeListener(objectsCollectionChanged);
			for (NEAttributes attributes : iris.getObjects().toArray()) {
				monitoredAttributes.add(attributes);
				attributes.getInnerBoundaryPoints().addCollectionChangeListener(collectionChanged);
				attributes.getOuterBoundaryPoints().addCollectionChangeListener(collectionChanged);
			}
		}
	}

	/**
	 * Detaches from the recorded objects rather than the iris's current collection, then empties
	 * the record so a later subscribe starts clean.
	 */
	private void unsubscribeFromIrisEvents(NIris iris) {
		if (iris != null) {
			iris.removePropertyChangeListener(irisPropertyChangeListener);
			iris.getObjects().removeCollectionChangeListener(objectsCollectionChanged);
			for (NEAttributes attributes : monitoredAttributes) {
				attributes.getInnerBoundaryPoints().removeCollectionChangeListener(collectionChanged);
				attributes.getOuterBoundaryPoints().removeCollectionChangeListener(collectionChanged);
			}
			monitoredAttributes.clear();
		}
	}

	private void updateAttributes() {
		mAttributesView.drawAttributes();
	}

	/**
	 * Reads the image size, 0 by 0 with no iris or image, and posts requestLayout only when it
	 * differs from the stored size, queueing the relayout on the view's message queue instead of
	 * running it now; the image is redrawn either way.
	 */
	private void updateImage() {
		int width = 0;
		int height = 0;
		if (mIris != null && mIris.getImage() != null) {
			width = mIris.getImage().getWidth();
			height = mIris.getImage().getHeight();
		}

		if (width != mImageWidth || height != mImageHeight) {
			mImageWidth = width;
			mImageHeight = height;
			post(new Runnable() {

				@Override
				public void run() {
					requestLayout();
				}
			});
		}

		mImageView.drawImage(mIris != null ? mIris.getImage() : null);
	}

	private void updateView() {
		updateImage();
		updateAttributes();
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public int getInnerBoundaryColor() {
		return mInnerBoundaryPaint.getColor();
	}

	public float getInnerBoundaryWidth() {
		return mInnerBoundaryPaint.getStrokeWidth();
	}

	public NIris getIris() {
		return mIris;
	}

	/**
	 * Negates x, turning (x, y) into (-x, y); onLayout follows it with a translate by the box
	 * width, so x = 10 in a 200-wide box ends at 190.
	 */
	@Override
	protected Matrix getMirrorMatrix() {
		Matrix matrix = new Matrix();
		matrix.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0, 0, 1});
		return matrix;
	}

	public int getOuterBoundaryColor() {
		return mOuterBoundaryPaint.getColor();
	}

	public float getOuterBoundaryWidth() {
		return mOuterBoundaryPaint.getStrokeWidth();
	}

	/**
	 * True when the transform value isn't -1 and has the bit with value 4 set: 5 gives 5 & 4 = 4,
	 * true; 2 gives 0, false.
	 */
	@Override
	protected boolean isFlipY(NImageRotateFlipType transform) {
		return transform.getValue() != -1
				&& (transform.getValue() & 4) == 4;
	}

	/**
	 * Traced below for a 640 by 480 image rotated 90 degrees in a 1080 by 1920 view.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int rotation = 0;
		boolean mirrored = false;
		if (mIris != null && mIris.getImage() != null) {
			rotation = getRotation(mIris.getImage().getInfo().getTransform());
			mirrored = isFlipY(mIris.getImage().getInfo().getTransform());
		}

		RectF view = new RectF(l, t, r, b);
		RectF parentRotatedImage = new RectF();
		RectF parentImage = new RectF(0, 0, mImageWidth, mImageHeight);
		RectF scaledImage = new RectF();
		RectF viewRotatedImage = new RectF();

		Matrix parentImageMatrix = new Matrix();
		Matrix viewImageMatrix = new Matrix();

		parentImageMatrix.postRotate(rotation, parentImage.width() / 2, parentImage.height() / 2);
		parentImageMatrix.mapRect(parentRotatedImage, parentImage);

		// Rotated bounds are 480 by 640, so the fit is min(1080 / 480, 1920 / 640) = 2.25 and the
		// scaled box is 1080 by 1440; with no image the size is 0 by 0 and the scale stays 1,
		// avoiding a zero divisor.
		if (parentImage.width() != 0 && parentImage.height() != 0) {
			mScale = Math.min(view.width() / parentRotatedImage.width(), view.height() / parentRotatedImage.height());
		} else {
			mScale = 1f;
		}
		parentImageMatrix.postScale(mScale, mScale);
		parentImageMatrix.mapRect(scaledImage, parentImage);

		// The cast applies to the difference before halving, so the halving is integer division;
		// here the box is left 0, top 240, right 1080, bottom 1680.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(
					(int) (view.width() - scaledImage.width()) / 2,
					(int) (view.height() - scaledImage.height()) / 2,
					(int) (view.width() + scaledImage.width()) / 2,
					(int) (view.height() + scaledImage.height()) / 2);
		}

		// The texture is stretched to the child's box, so this transform rotates it in the box's
		// own coordinates and then squeezes it back to the box size.
		Matrix imageMatrix = new Matrix();
		imageMatrix.postRotate(rotation, scaledImage.width() / 2, scaledImage.height() / 2);
		// Rotating the 1080 by 1440 box about (540, 720) gives bounds at left -180, top 180, 1440
		// wide by 1080 high; adding (180, -180) moves them to the origin and scaling by 0.75 and
		// about 1.33 restores 1080 by 1440.
		imageMatrix.mapRect(viewRotatedImage, scaledImage);
		imageMatrix.postTranslate((viewRotatedImage.width() - scaledImage.width()) / 2, (viewRotatedImage.height() - scaledImage.height()) / 2);
		imageMatrix.postScale(scaledImage.width() / viewRotatedImage.width(), scaledImage.height() / viewRotatedImage.height());
		if (mirrored) {
			imageMatrix.postConcat(getMirrorMatrix());
			imageMatrix.postTranslate(scaledImage.width(), 0);
		}
		// Maps image pixels to outline pixels: rotating about (320, 240) puts the bounds at (80,
		// -80), shifting by (-80, 80) moves them to the origin, and scaling by 2.25 fills the 1080
		// by 1440 box.
		viewImageMatrix.postRotate(rotation, parentImage.width() / 2, parentImage.height() / 2);
		viewImageMatrix.postTranslate((parentRotatedImage.width() - parentImage.width()) / 2, (parentRotatedImage.height() - parentImage.height()) / 2);
		viewImageMatrix.postScale(mScale, mScale);
		if (mirrored) {
			viewImageMatrix.postConcat(getMirrorMatrix());
			viewImageMatrix.postTranslate(scaledImage.width(), 0);
		}

		mImageView.setTransform(imageMatrix);
		// Picked up by drawAttributes, which is called right after so the outlines follow the new layout.
		mAttributeMatrix = viewImageMatrix;
		updateAttributes();
	}

	/**
	 * The outlines live on the outline TextureView's surface, so invalidate alone doesn't repaint
	 * them; updateAttributes redraws with the new paint. An equal value does nothing.
	 */
	public void setInnerBoundaryColor(int color) {
		if (getInnerBoundaryColor() != color) {
			mInnerBoundaryPaint.setColor(color);
			invalidate();
			updateAttributes();
		}
	}

	public void setInnerBoundaryWidth(float width) {
		if (width != getInnerBoundaryWidth()) {
			mInnerBoundaryPaint.setStrokeWidth(width);
			invalidate();
			updateAttributes();
		}
	}

	/**
	 * The old iris is unsubscribed before mIris changes; passing null detaches and redraws with no
	 * iris.
	 */
	public void setIris(NIris iris) {
		unsubscribeFromIrisEvents(mIris);
		mIris = iris;
		subscribeToIrisEvents(mIris);
		updateView();
	}

	public void setOuterBoundaryColor(int color) {
		if (getOuterBoundaryColor() != color) {
			mOuterBoundaryPaint.setColor(color);
			invalidate();
			updateAttributes();
		}
	}

	public void setOuterBoundaryWidth(float width) {
		if (width != getOuterBoundaryWidth()) {
			mOuterBoundaryPaint.setStrokeWidth(width);
			invalidate();
			updateAttributes();
		}
	}

	// ===========================================================
	// Nested classes
	// ===========================================================
	private class NIrisAttributesView extends TextureView implements TextureView.SurfaceTextureListener {

		@SuppressWarnings("hiding")
		private static final String TAG = "NIrisAttributesView";

		private Surface mSurface;
		private boolean mAttributesViewAvailable = false;

		/**
		 * Returns without drawing when there is no surface, iris or object collection;
		 * onSurfaceTextureAvailable calls it again once the surface exists.
		 */
		private void drawAttributes() {
			if (!mAttributesViewAvailable || mIris == null || mIris.getObjects() == null || mSurface == null) {
				return;
			}
			Canvas canvas = null;
			try {
				if (mSurface != null) {
					canvas = mSurface.lockCanvas(null);
				}
			} catch (Surface.OutOfResourcesException e) {
				e.getMessage();
			}

			if (canvas != null) {
				// CLEAR mode wipes the previous frame to transparent, so outlines of removed
				// objects disappear.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				canvas.concat(mAttributeMatrix);

				NEAttributes[] attributesArray = mIris.getObjects().toArray();
				for (int i = 0; i < attributesArray.length; i++) {
					NEAttributes attributes = attributesArray[i];
					// Each boundary becomes a closed polygon: points A, B, C give the path
					// A-B-C-A.
					if (attributes.isInnerBoundaryAvailable()) {
						Path innerBoundaryPath = new Path();
						innerBoundaryPath.moveTo(attributes.getInnerBoundaryPoints().get(0).x, attributes.getInnerBoundaryPoints().get(0).y);
						for (int j = 1; j < attributes.getInnerBoundaryPoints().size(); j++) {
							innerBoundaryPath.lineTo(attributes.getInnerBoundaryPoints().get(j).x, attributes.getInnerBoundaryPoints().get(j).y);
						}
						innerBoundaryPath.lineTo(attributes.getInnerBoundaryPoints().get(0).x, attributes.getInnerBoundaryPoints().get(0).y);
						canvas.drawPath(innerBoundaryPath, mInnerBoundaryPaint);
					}

					if (attributes.isOuterBoundaryAvailable()) {
						Path outerBoundaryPath = new Path();
						outerBoundaryPath.moveTo(attributes.getOuterBoundaryPoints().get(0).x, attributes.getOuterBoundaryPoints().get(0).y);
						for (int j = 1; j < attributes.getOuterBoundaryPoints().size(); j++) {
							outerBoundaryPath.lineTo(attributes.getOuterBoundaryPoints().get(j).x, attributes.getOuterBoundaryPoints().get(j).y);
						}
						outerBoundaryPath.lineTo(attributes.getOuterBoundaryPoints().get(0).x, attributes.getOuterBoundaryPoints().get(0).y);
						canvas.drawPath(outerBoundaryPath, mOuterBoundaryPaint);
					}
				}
				mSurface.unlockCanvasAndPost(canvas);
			}
		}

		private void initComponents() {
			setSurfaceTextureListener(this);
		}

		public NIrisAttributesView(Context context) {
			super(context);
			initComponents();
		}

		public NIrisAttributesView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initComponents();
		}

		public NIrisAttributesView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initComponents();
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			mSurface = new Surface(surface);
			mAttributesViewAvailable = true;
			updateAttributes();
		}

		/**
		 * Returning true lets the TextureView release the SurfaceTexture; nulling mSurface stops
		 * drawAttributes.
		 */
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			mAttributesViewAvailable = false;
			mSurface.release();
			mSurface = null;
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
	}

	private class NImageTextureView extends TextureView implements TextureView.SurfaceTextureListener {

		// ===========================================================
		// Private static fields
		// ===========================================================

		private static final String TAG = "NImageTextureView";

		// ===========================================================
		// Private fields
		// ===========================================================

		private Surface mSurface;
		private boolean mImageViewAvailable = false;

		private NImage mImage;

		// ===========================================================
		// Constructors
		// ===========================================================

		public NImageTextureView(Context context) {
			super(context);
			initComponents();
		}

		public NImageTextureView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initComponents();
		}

		public NImageTextureView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initComponents();
		}

		// ===========================================================
		// Private methods
		// ===========================================================

		private void initComponents() {
			setSurfaceTextureListener(this);
		}

		/**
		 * With a surface, a non-null image is drawn at once and null does nothing; without one,
		 * the image, null included, replaces the pending one.
		 */
		private void drawImage(NImage image) {
			if (mImageViewAvailable) {
				if (image != null) {
					NIrisView.this.drawImage(mSurface, image);
				}
			} else {
				mImage = image;
			}
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			// Set first so the call below draws instead of storing the image again.
			mImageViewAvailable = true;
			mSurface = new Surface(surface);
			drawImage(mImage);
			mImage = null;
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			mImageViewAvailable = false;
			mSurface.release();
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
	}

	// ===========================================================
	// Listeners
	// ===========================================================
	private final PropertyChangeListener irisPropertyChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if ("Image".equals(event.getPropertyName())) {
				updateImage();
			}
		}
	};

	/**
	 * Attached to every monitored object's inner and outer point lists; any change redraws all
	 * outlines.
	 */
	private final NCollectionChangeListener collectionChanged = new NCollectionChangeListener() {

		@Override
		@SuppressWarnings("unused")
		public void collectionChanged(NCollectionChangeEvent event) {
			updateAttributes();
		}
	};

	/**
	 * Keeps monitoredAttributes and the boundary listeners in step with the iris's object
	 * collection: ADD attaches to new objects, REMOVE detaches from removed ones, RESET detaches
	 * from all recorded ones. Every action then redraws.
	 */
	private final NCollectionChangeListener objectsCollectionChanged = new NCollectionChangeListener() {

		@Override
		@SuppressWarnings("unchecked")
		public void collectionChanged(NCollectionChangeEvent event) {
			if (event.getAction() == NCollectionChangedAction.ADD) {
				for (NEAttributes iris : (List<NEAttributes>) (List<?>) event.getNewItems()) {
					monitoredAttributes.add(iris);
					iris.getInnerBoundaryPoints().addCollectionChangeListener(collectionChanged);
					iris.getOuterBoundaryPoints().addCollectionChangeListener(collectionChanged);
				}
			} else if (event.getAction() == NCollectionChangedAction.REMOVE) {
				for (NEAttributes iris : (List<NEAttributes>) (List<?>) event.getOldItems()) {
					monitoredAttributes.remove(iris);
					iris.getInnerBoundaryPoints().removeCollectionChangeListener(collectionChanged);
					iris.getOuterBoundaryPoints().removeCollectionChangeListener(collectionChanged);
				}
			} else if (event.getAction() == NCollectionChangedAction.RESET) {
				for (NEAttributes iris : monitoredAttributes) {
					iris.getInnerBoundaryPoints().removeCollectionChangeListener(collectionChanged);
					iris.getOuterBoundaryPoints().removeCollectionChangeListener(collectionChanged);
				}
				monitoredAttributes.clear();
			}
			updateAttributes();
		}
	};
}
