/*
 * Shows an NImage centred in a TextureView and turns it to follow the display rotation, the device
 * orientation and the image's own rotate/flip transform. setImage stores the image and calls
 * updateImage, which draws the image and, when its size or rotation changes, posts a layout
 * request. onLayout then computes one angle from the transform and the view's absolute rotation,
 * sizes and centres the child to fit, and sets the texture transform. An OrientationEventListener,
 * enabled only while the view is attached, keeps mOrientation at the nearest quarter turn.
 */
package com.pelnenor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;

public class NView extends NViewBase {

	private static final boolean DEBUG = false;

	private static final String TAG = NView.class.getSimpleName();

	private NImage mImage;
	private NImageTextureView mImageView;
	private Display mDisplay;

	/**
	 * The size and rotation of the last drawn image, compared in updateImage to decide whether a
	 * new layout is needed.
	 */
	private int mImageWidth = 0;
	private int mImageHeight = 0;

	/**
	 * The device orientation snapped to 0, 90, 180 or 270 degrees. It is written by the
	 * orientation listener and read in onLayout.
	 */
	private int mOrientation = 0;
	private int mRotation = 0;

	private NImageRotateFlipType mImageRotateFlipType;

	private class NImageTextureView extends TextureView implements TextureView.SurfaceTextureListener {

		private static final String TAG = "NImageTextureView";

		private Surface mSurface;
		private boolean mImageViewAvailable = false;

		public NImageTextureView(Context context, AttributeSet attrs, int defStyleo) {
			super(context, attrs, defStyleo);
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
		 * Drawing is skipped until the surface exists. A non-null image is scaled to fill the
		 * whole canvas, and a null image clears the canvas to transparent.
		 */
		private void drawImage(NImage image) {
			if (mImageViewAvailable) {
				Canvas canvas = lockCanvas();

				if (canvas != null) {
					if (image != null) {
						canvas.drawBitmap(image.toBitmap(), null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
					} else {
						canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					}
				}

				unlockCanvasAndPost(canvas);
			}
		}

		private void initComponents() {
			setSurfaceTextureListener(this);
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			// Redraws the current image at once, because any setImage call made before the surface
			// existed drew nothing.
			mImageViewAvailable = true;
			mSurface = new Surface(surface);

			refreshView(NView.this);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			mImageViewAvailable = false;
			mSurface.release();

			// Resets the stored rotation to 0, so the next updateImage compares against 0 and
			// requests a layout if the image carries a rotation. Returning true lets the
			// TextureView release the SurfaceTexture itself.
			setRotationAngle(NView.this, 0);

			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
	}

	public NView(Context context) {
		super(context);
		initComponents(context);
	}

	public NView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponents(context);
	}

	public NView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initComponents(context);
	}

	private OrientationEventListener mOrientationListener;

	private void initComponents(Context context) {

		mOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Angles from 315 to 44, and the unknown value -1, map to 0. Otherwise the angle
				// snaps to the nearest quarter turn, so 100 gives 90 and 200 gives 180.
				int rotation = 0;
				if (orientation < 315 && (orientation < 0 || orientation >= 45)) {
					if (orientation >= 45 && orientation < 135) {
						rotation = 90;
					} else if (orientation >= 135 && orientation < 225) {
						rotation = 180;
					} else if (orientation >= 225 && orientation < 315) {
						rotation = 270;
					}
				}

				// Only a change of quarter turn is stored, and this listener does not request a
				// new layout itself.
				if (rotation != getOrientation(NView.this)) {
					setOrientation(NView.this, rotation);
				}
			}
		};

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = windowManager.getDefaultDisplay();

		mImageView = new NImageTextureView(context);
		addView(mImageView);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The sensor listener runs only while the view is attached to a window.
		mOrientationListener.enable();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		mOrientationListener.disable();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final boolean isMirror = isFlipY(mImageRotateFlipType);
		final int transformAngle = getRotation(mImageRotateFlipType);

		int viewAbsoluteRotation = 0;
		// Adds the display rotation to the device orientation, for example display 90 plus
		// orientation 270 gives (90 + 270) % 360 = 0.
		viewAbsoluteRotation = (displayRotationToAngle(mDisplay.getRotation()) + mOrientation) % 360;

		// For a mirrored image the view rotation is reversed, because the flip that follows turns
		// it the other way.
		final int angle = transformAngle - (isMirror ? ((360 - viewAbsoluteRotation) % 360) : viewAbsoluteRotation);

		RectF viewRectF = new RectF(left, top, right, bottom);
		RectF nImageRectF = new RectF(0, 0, mImageWidth, mImageHeight);
		RectF resultRectF = new RectF();
		RectF viewResizedRectF = new RectF();
		RectF resultResizedRectF = new RectF();

		Matrix sizeRotateMatrix = new Matrix();
		sizeRotateMatrix.postRotate(angle, nImageRectF.width() / 2, nImageRectF.height() / 2);
		sizeRotateMatrix.mapRect(resultRectF, nImageRectF);

		float scale = 1.0f;
		if (nImageRectF.width() != 0 && nImageRectF.height() != 0) {
			// Fits the rotated image into the view. For a 640x480 image turned 90 degrees the
			// bounds become 480x640, and in a 1080x1920 view the scale is min(2.25, 3) = 2.25.
			scale = Math.min(viewRectF.width() / resultRectF.width(), viewRectF.height() / resultRectF.height());
		}
		sizeRotateMatrix.postScale(scale, scale);
		// With scale 2.25 that image occupies 1080x1440, and the child is centred at 0, 240, 1080,
		// 1680 in the 1080x1920 view.
		sizeRotateMatrix.mapRect(viewResizedRectF, nImageRectF);

		for (int i = 0; i < getChildCount(); ++i) {
			View viewChild = getChildAt(i);
			viewChild.layout((int) (viewRectF.width() - viewResizedRectF.width()) / 2,
					(int) (viewRectF.height() - viewResizedRectF.height()) / 2,
					(int) (viewRectF.width() + viewResizedRectF.width()) / 2,
					(int) (viewRectF.height() + viewResizedRectF.height()) / 2);
		}

		Matrix imageRotateTranslateMatrix = new Matrix();
		// TextureView stretches its content to the child's bounds, so after rotating about the
		// centre the result is scaled back into those bounds. For 1080x1440 turned 90 degrees, the
		// 1440x1080 result is scaled by 0.75 in x and 1.333 in y.
		imageRotateTranslateMatrix.postRotate(angle, viewResizedRectF.width() / 2, viewResizedRectF.height() / 2);
		imageRotateTranslateMatrix.mapRect(resultResizedRectF, viewResizedRectF);
		imageRotateTranslateMatrix.postScale(viewResizedRectF.width() / resultResizedRectF.width(), viewResizedRectF.height() / resultResizedRectF.height(),
				viewResizedRectF.width() / 2, viewResizedRectF.height() / 2);

		if (isMirror) {
			// The mirror matrix negates x, so the translation by the width moves the flipped
			// content back into view.
			imageRotateTranslateMatrix.postConcat(getMirrorMatrix());
			imageRotateTranslateMatrix.postTranslate(viewResizedRectF.width(), 0);
		}

		mImageView.setTransform(imageRotateTranslateMatrix);
	}

	private void updateImage(NImage image) {
		int newWidth = 0;
		int newHeight = 0;

		// A null image resets the size to 0x0 but keeps the previous rotate/flip type.
		if (image != null) {
			newWidth = image.getWidth();
			newHeight = image.getHeight();

			if (image.getInfo() != null) {
				mImageRotateFlipType = image.getInfo().getTransform();
			} else {
				mImageRotateFlipType = null;
			}
		}

		int newRotation = getRotation(mImageRotateFlipType);

		if (newWidth != mImageWidth || newHeight != mImageHeight || newRotation != mRotation) {
			mImageWidth = newWidth;
			mImageHeight = newHeight;
			mRotation = newRotation;

			// requestLayout is posted to the view's UI thread queue, because setImage may be
			// called from another thread.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}

		mImageView.drawImage(image);
	}

	private void updateView() {
		updateImage(mImage);
	}

	public NImage getImage() {
		return mImage;
	}

	/**
	 * Synchronised with refreshView, so an image update and a surface-triggered redraw never run
	 * updateView at the same time.
	 */
	public synchronized void setImage(NImage image) {
		this.mImage = image;

		updateView();
	}

	/**
	 * These static accessors let the inner listener classes read and change the outer view's
	 * state.
	 */
	static int getOrientation(NView view) {
		return view.mOrientation;
	}

	static void setOrientation(NView view, int value) {
		view.mOrientation = value;
	}

	static void setRotationAngle(NView view, int value) {
		view.mRotation = value;
	}

	static void refreshView(NView view) {
		synchronized (view) {
			view.updateView();
		}
	}
}
