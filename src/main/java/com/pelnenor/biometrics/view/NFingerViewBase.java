/*
 * Shows a fingerprint image with its minutiae, cores and deltas drawn over it, using two stacked
 * TextureView children that each repaint on their own background thread. Subclasses supply the
 * feature data through the abstract native getters and convert each native item into the Minutia,
 * Core and Delta value types, which drawFeatures turns into paths. updateImage and
 * updateAttributes record the image size and resolution, post a layout request and wake the
 * matching render thread. onLayout then builds the matrices that both children use for rotation,
 * scale and flip. A one-permit semaphore in each child guards its surface and the shared state
 * between the UI thread and that child's render thread.
 */
package com.pelnenor.biometrics.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.ConditionVariable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.view.NViewBase;

import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class NFingerViewBase<M, C, D, MN> extends NViewBase {

	/**
	 * Selects what getShownImage returns: NONE gives null, ORIGINAL gives mImage, and RESULT gives
	 * mResultImage, or mImage when no result image is set.
	 */
	public static enum ShownImage {
		NONE, ORIGINAL, RESULT
	}

	@SuppressWarnings("unused")
	private static final String TAG = NFingerViewBase.class.getSimpleName();
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;

	private Paint mPaint;
	private NImageTextureView mImageView;
	private NFingerAttributesView mAttributesView;
	private NImage mImage;
	private NImage mResultImage;

	private ShownImage mShownImage = ShownImage.ORIGINAL;
	/**
	 * Factor from image pixels to view pixels, set in onLayout to the smaller of the width and
	 * height fit ratios so the whole rotated image fits in the view; 1 when the image size is
	 * zero.
	 */
	private float mScale;
	/**
	 * Concatenated onto the attribute canvas before features are drawn, so features can be drawn
	 * in image coordinates; it stays null until the first onLayout.
	 */
	private Matrix mAttributeMatrix;
	/**
	 * In image pixels; set by updateImage from the shown image, or by updateAttributes from the
	 * native template size when no image is shown.
	 */
	private int mImageWidth, mImageHeight;
	/**
	 * Feature coordinates are scaled by resolution / RESOLUTION before drawing, e.g. x = 250 on an
	 * image with resolution 1000 is drawn at 250 * 1000 / 500 = 500.
	 */
	protected float mImageHorizontalResolution, mImageVerticalResolution;
	private int mMinutiaColor = DEFAULT_MINUTIA_COLOR;
	private int mSingularPointColor = DEFAULT_SINGULAR_POINT_COLOR;
	private boolean mShowMinutiae = true;
	private boolean mShowSingularPoints = true;
	/**
	 * The image the image render thread draws; postImage replaces it while holding that view's
	 * semaphore.
	 */
	private NImage mImageToRender = null;
	/**
	 * The last image transform computed by onLayout, kept so that it can be applied again when the
	 * image view's surface texture becomes available after layout.
	 */
	private Matrix mImageTransformationMatrix = null;

	protected static final int DEFAULT_MINUTIA_COLOR = Color.RED;
	protected static final int DEFAULT_SINGULAR_POINT_COLOR = Color.RED;
	/**
	 * Reference resolution that feature coordinates are divided by; also used by updateImage when
	 * there is no image or the image reports a resolution of 0.
	 */
	protected static final int RESOLUTION = 500;
	/**
	 * Draw lengths and radii are in image coordinates; the scale in mAttributeMatrix enlarges or
	 * shrinks them on screen along with the image.
	 */
	protected static final int MINUTIA_DRAW_LINE_LENGTH = 15;
	protected static final int CORE_DRAW_LINE_LENGTH = 30;
	protected static final int DELTA_DRAW_LINE_LENGTH = 30;
	protected static final int MINUTIA_DRAW_RADIUS = 7;

	/**
	 * Angles are in radians, since they go straight into Math.cos and Math.sin. The bifurcation
	 * flag chooses a two-line marker instead of one line.
	 */
	protected static final class Minutia {
		private int x;
		private int y;
		private double angle;
		private int rawAngle;
		private boolean bifurcation;

		public Minutia() {

		}

		public Minutia(int x, int y, double angle, int rawAngle, boolean bifurcation) {
			this.x = x;
			this.y = y;
			this.angle = angle;
			this.rawAngle = rawAngle;
			this.bifurcation = bifurcation;
		}

		public double getAngle() {
			return angle;
		}

		public int getRawAngle() {
			return rawAngle;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public boolean isBifurcation() {
			return bifurcation;
		}

		public void setAngle(double angle) {
			this.angle = angle;
		}

		public void setBifurcation(boolean bifurcation) {
			this.bifurcation = bifurcation;
		}

		public void setRawAngle(int rawAngle) {
			this.rawAngle = rawAngle;
		}

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

	}

	/**
	 * Position plus one direction; the direction line is drawn only when the angle is neither -1
	 * nor NaN.
	 */
	protected static final class Core {
		private int x;
		private int y;
		private double angle;
		private int rawAngle;

		public Core(int x, int y, double angle, int rawAngle) {
			this.x = x;
			this.y = y;
			this.angle = angle;
			this.rawAngle = rawAngle;
		}

		public double getAngle() {
			return angle;
		}

		public int getRawAngle() {
			return rawAngle;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public void setAngle(double angle) {
			this.angle = angle;
		}

		public void setRawAngle(int rawAngle) {
			this.rawAngle = rawAngle;
		}

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}
	}

	/**
	 * Position plus three directions; each direction is drawn only when its raw angle is not -1
	 * and its angle is not NaN.
	 */
	protected static final class Delta {
		private int x;
		private int y;
		private double angle1;
		private double angle2;
		private double angle3;
		private int rawAngle1;
		private int rawAngle2;
		private int rawAngle3;

		public Delta(int x, int y, double angle1, double angle2, double angle3, int rawAngle1,
				int rawAngle2, int rawAngle3) {
			this.x = x;
			this.y = y;
			this.angle1 = angle1;
			this.angle2 = angle2;
			this.angle3 = angle3;
			this.rawAngle1 = rawAngle1;
			this.rawAngle2 = rawAngle2;
			this.rawAngle3 = rawAngle3;
		}

		public double getAngle1() {
			return angle1;
		}

		public double getAngle2() {
			return angle2;
		}

		public double getAngle3() {
			return angle3;
		}

		public int getRawAngle1() {
			return rawAngle1;
		}

		public int getRawAngle2() {
			return rawAngle2;
		}

		public int getRawAngle3() {
			return rawAngle3;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public void setAngle1(double angle1) {
			this.angle1 = angle1;
		}

		public void setAngle2(double angle2) {
			this.angle2 = angle2;
		}

		public void setAngle3(double angle3) {
			this.angle3 = angle3;
		}

		public void setRawAngle1(int rawAngle1) {
			this.rawAngle1 = rawAngle1;
		}

		public void setRawAngle2(int rawAngle2) {
			this.rawAngle2 = rawAngle2;
		}

		public void setRawAngle3(int rawAngle3) {
			this.rawAngle3 = rawAngle3;
		}

		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

	}

	/**
	 * The ridge count is limited to [0..255] in both the constructor and the setter, so 256 or -1
	 * throws IllegalArgumentException.
	 */
	protected static final class MinutiaNeighbor {
		private int index;
		private int ridgeCount;

		public MinutiaNeighbor(int index, int ridgeCount) {
			if (ridgeCount < 0 || ridgeCount > 255)
				throw new IllegalArgumentException("ridgeCount must be in range [0..255].");
			this.index = index;
			this.ridgeCount = ridgeCount;
		}

		public int getIndex() {
			return index;
		}

		public int getRidgeCount() {
			return ridgeCount;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setRidgeCount(int ridgeCount) {
			if (ridgeCount < 0 || ridgeCount > 255)
				throw new IllegalArgumentException("ridgeCount must be in range [0..255].");
			this.ridgeCount = ridgeCount;
		}
	}

	/**
	 * Draws mImageToRender stretched over its whole canvas on a background thread; on-screen
	 * rotation, scale and flip come only from the transform set in onLayout.
	 */
	private class NImageTextureView extends TextureView implements TextureView.SurfaceTextureListener {
		@SuppressWarnings("unused")
		private static final String TAG = "NImageTextureView";

		/**
		 * One permit; guards the availability flag, replacing mImageToRender, and the lock and
		 * post of a canvas.
		 */
		private Semaphore mNImageTextureViewAvailabilityLock;
		private boolean mNImageTextureViewAvailable = false;
		/**
		 * Used as a wake-up flag: posters open it and the render thread blocks and then closes it,
		 * so several posts made before the thread runs lead to one repaint.
		 */
		private ConditionVariable mImageWaitingLock;
		private Surface mSurface;

		private class ImageRenderThread extends Thread {
			@Override
			public void run() {
				// The flag is read here without the semaphore, so the second check after acquire
				// is what catches a stop that happened while the thread was blocked. stopRendering
				// opens the condition so that a blocked thread wakes and leaves.
				while (mNImageTextureViewAvailable) {
					mImageWaitingLock.block();
					mImageWaitingLock.close();
					try {
						mNImageTextureViewAvailabilityLock.acquire();
						if (!mNImageTextureViewAvailable) {
							mNImageTextureViewAvailabilityLock.release();
							break;
						}
						Canvas canvas = mImageView.lockCanvas();
						if (mImageView.isAvailable()) {
							if (mImageToRender != null) {
								// Passing a null source rectangle and a destination equal to the
								// canvas bounds stretches the whole bitmap to the view's size.
								Bitmap bitmap = mImageToRender.toBitmap();
								canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(),
										canvas.getHeight()), null);
							} else {
								if (canvas != null) {
									canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
								}
							}
						}
						// The canvas is posted only while stopRendering has not yet set mSurface
						// to null.
						if (canvas != null && mSurface != null) {
							mImageView.unlockCanvasAndPost(canvas);
						}
						mNImageTextureViewAvailabilityLock.release();
					} catch (InterruptedException e) {
						e.toString();
						mNImageTextureViewAvailabilityLock.release();
						break;
					}
				}
			}
		}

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

		private void initComponents() {
			// Because the view is its own listener, rendering starts only once the surface texture
			// exists.
			setSurfaceTextureListener(this);
			mImageWaitingLock = new ConditionVariable();
			mNImageTextureViewAvailabilityLock = new Semaphore(1);
		}

		private void internalPostImage() {
			mImageWaitingLock.open();
		}

		/**
		 * The flag is set before the thread starts so that its loop condition holds; opening the
		 * condition right away draws the current image without waiting for a new post.
		 */
		private void startRendering(SurfaceTexture surface) {
			try {
				mNImageTextureViewAvailabilityLock.acquire();
				mNImageTextureViewAvailable = true;
				mNImageTextureViewAvailabilityLock.release();
				mSurface = new Surface(surface);
				Thread imageRenderThread = new ImageRenderThread();
				imageRenderThread.start();
				internalPostImage();
			} catch (InterruptedException e) {
				e.toString();
			}
		}

		/**
		 * Clearing the flag and then opening the condition lets the render thread wake, see the
		 * flag is false and exit instead of blocking forever.
		 */
		private void stopRendering(SurfaceTexture surface) {
			try {
				mNImageTextureViewAvailabilityLock.acquire();
				mNImageTextureViewAvailable = false;
				mNImageTextureViewAvailabilityLock.release();
				internalPostImage();
				mSurface.release();
				mSurface = null;
			} catch (InterruptedException e) {
				e.toString();
			}
		}

		protected Surface getSurface() {
			return mSurface;
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			if (mImageTransformationMatrix != null) {
				setTransform(mImageTransformationMatrix);
			}
			startRendering(surface);
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

		}

		/**
		 * Returning true lets the TextureView release the SurfaceTexture after this callback.
		 */
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			stopRendering(surface);
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}

		public void postImage(NImage image) {
			try {
				mNImageTextureViewAvailabilityLock.acquire();
				// The view owns posted images. The previous one is disposed unless the same image
				// is posted again, and this is done under the semaphore so the render thread is
				// not converting it meanwhile. An image still held as the original or result
				// image is kept.
				if (mImageToRender != null && !mImageToRender.equals(image)
						&& mImageToRender != mImage && mImageToRender != mResultImage) {
					mImageToRender.dispose();
				}
				// The wake-up is signalled while the semaphore is still held, so the render thread
				// cannot draw until the finally block releases it.
				mImageToRender = image;
				internalPostImage();
			} catch (InterruptedException e) {
				e.toString();
			} finally {
				mNImageTextureViewAvailabilityLock.release();
			}

		}

	}

	/**
	 * Transparent overlay (initCompoents calls setOpaque(false)) that draws the features through
	 * mAttributeMatrix on its own render thread.
	 */
	private class NFingerAttributesView extends TextureView implements TextureView.SurfaceTextureListener {
		@SuppressWarnings("unused")
		private static final String TAG = "NFingerAttributesView";
		private ConditionVariable mAttributesWaitingLock;
		private boolean mAttributesTextureViewAvailable = false;
		/**
		 * One permit; guards mSurface and each draw pass against stopRendering releasing the
		 * surface.
		 */
		private Semaphore mTextureViewAvailabilityLock;
		private Surface mSurface;

		private class AttributeRenderThread extends Thread {

			@Override
			public void run() {
				while (mAttributesTextureViewAvailable) {
					mAttributesWaitingLock.block();
					mAttributesWaitingLock.close();
					Canvas canvas = null;
					try {
						mTextureViewAvailabilityLock.acquire();
						if (mSurface != null)
							canvas = mSurface.lockCanvas(null);
						if (canvas != null) {
							// Each pass clears the transparent overlay first; without this,
							// features from earlier passes would stay visible.
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							canvas.concat(mAttributeMatrix);
							drawFeatures(canvas);
						}
						if (canvas != null && mSurface != null)
							mSurface.unlockCanvasAndPost(canvas);
						mTextureViewAvailabilityLock.release();

					} catch (Exception e) {
						Log.e(TAG, "Drawing finger attributes failed", e);
						if (canvas != null && mSurface != null)
							mSurface.unlockCanvasAndPost(canvas);
						mTextureViewAvailabilityLock.release();
						if (e instanceof InterruptedException)
							break;
					}
				}
			}
		}

		public NFingerAttributesView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initComponents();
		}

		public NFingerAttributesView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initComponents();
		}

		public NFingerAttributesView(Context context) {
			super(context);
			initComponents();
		}

		private void initComponents() {
			setSurfaceTextureListener(this);
			mAttributesWaitingLock = new ConditionVariable();
			mTextureViewAvailabilityLock = new Semaphore(1);
		}

		private void internalPostImage() {
			mAttributesWaitingLock.open();
		}

		/**
		 * mSurface exists before the flag is set and the thread starts, so the first pass can lock
		 * a canvas.
		 */
		private void startRendering(SurfaceTexture surface) {
			try {
				mSurface = new Surface(surface);
				mTextureViewAvailabilityLock.acquire();
				mAttributesTextureViewAvailable = true;
				mTextureViewAvailabilityLock.release();

				Thread imageRenderThread = new AttributeRenderThread();
				imageRenderThread.start();
				mAttributesWaitingLock.open();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * The surface is released and nulled under the semaphore, so a pass in progress finishes
		 * first and later passes see null and skip drawing.
		 */
		private void stopRendering(SurfaceTexture surface) {
			try {
				mTextureViewAvailabilityLock.acquire();
				mAttributesTextureViewAvailable = false;
				mSurface.release();
				mSurface = null;
				mTextureViewAvailabilityLock.release();
				mAttributesWaitingLock.open();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			startRendering(surface);
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			stopRendering(surface);
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}

		/**
		 * Only wakes the render thread; what gets drawn is read from the outer view's state during
		 * the pass.
		 */
		public void postAttributes() {
			internalPostImage();
		}

	}

	public NFingerViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initCompoents(context);
	}

	public NFingerViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCompoents(context);
	}

	public NFingerViewBase(Context context) {
		super(context);
		initCompoents(context);
	}

	/**
	 * The image view is added first and the attributes view second, so the features are drawn
	 * above the image. The 2 dp stroke width is only a starting value, because each draw method
	 * sets its own width.
	 */
	private void initCompoents(Context context) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.RED);
		int d = (int) dipToPx(2);
		mPaint.setStrokeWidth(d);
		mImageView = new NImageTextureView(context);
		addView(mImageView);
		mAttributesView = new NFingerAttributesView(context);
		mAttributesView.setOpaque(false);
		addView(mAttributesView);

	}

	protected abstract MinutiaNeighbor convertMinutiaeNeighbor(MN object);

	protected abstract MinutiaNeighbor[] convertMinutiaNeighbors(MN[] object);

	/**
	 * Draws a square with half-side 15 around the scaled position and, when the angle is valid, a
	 * line of length 30 along it. For example, a core at (100, 200) at resolution 500 gives a
	 * square from (85, 185) to (115, 215).
	 */
	private void drawCore(Canvas canvas, Core core) {
		if (core == null) {
			return;
		}

		Path path = new Path();
		int x = (int) (core.x * mImageHorizontalResolution / RESOLUTION);
		int y = (int) (core.y * mImageVerticalResolution / RESOLUTION);

		int lineHalfLength = MINUTIA_DRAW_LINE_LENGTH;
		path.addRect(x - lineHalfLength, y - lineHalfLength, x + lineHalfLength,
				y + lineHalfLength, Path.Direction.CW);

		double angle = core.getAngle();
		if (core.angle != -1 && !Double.isNaN(angle)) {
			lineHalfLength = CORE_DRAW_LINE_LENGTH;
			float xDiff = (float) (lineHalfLength * Math.cos(angle));
			float yDiff = (float) (lineHalfLength * Math.sin(angle));

			path.moveTo(x, y);
			path.lineTo(x + xDiff, y + yDiff);
		}

		// Width and color are set on every call because mPaint is shared with drawMinutiae, which
		// uses a width of 2.
		mPaint.setStrokeWidth(4.0f);
		mPaint.setColor(mSingularPointColor);
		canvas.drawPath(path, mPaint);
	}

	/**
	 * Adds one ray of length 30 from (x, y) along the angle; an invalid direction (raw angle -1 or
	 * angle NaN) adds nothing.
	 */
	private void drawDeltaAngle(Path path, int x, int y, int rawAngle, double angle) {
		if (rawAngle != -1 && !Double.isNaN(angle)) {

			float maxLineLength = DELTA_DRAW_LINE_LENGTH;
			float xDiff = (float) (maxLineLength * Math.cos(angle));
			float yDiff = (float) (maxLineLength * Math.sin(angle));

			path.moveTo(x, y);
			path.lineTo(x + xDiff, y + yDiff);
		}
	}

	/**
	 * Draws a triangle around the scaled point plus up to three direction rays, all in one path.
	 */
	private void drawDeltas(Canvas canvas, Delta delta) {
		if (delta == null) {
			return;
		}

		float halfSide = MINUTIA_DRAW_LINE_LENGTH;
		int x = Math.round(halfSide);
		// With halfSide 15: x = 15, y = round(15 * sqrt(3) / 2) = 13 and o = 7, so the vertices
		// are (xp, yp - 15), (xp - 13, yp + 7) and (xp + 13, yp + 7).
		int y = (int) Math.round((halfSide * Math.sqrt(3) / 2));
		int o = x / 2;

		Path path = new Path();
		int xp = (int) (delta.x * mImageHorizontalResolution / RESOLUTION);
		int yp = (int) (delta.y * mImageVerticalResolution / RESOLUTION);
		path.moveTo(xp, yp - x);
		path.lineTo(xp - y, yp + o);
		path.lineTo(xp + y, yp + o);
		path.close();

		drawDeltaAngle(path, xp, yp, delta.getRawAngle1(), delta.getAngle1());
		drawDeltaAngle(path, xp, yp, delta.getRawAngle2(), delta.getAngle2());
		drawDeltaAngle(path, xp, yp, delta.getRawAngle3(), delta.getAngle3());

		mPaint.setStrokeWidth(4.0f);
		mPaint.setColor(mSingularPointColor);
		canvas.drawPath(path, mPaint);
	}

	/**
	 * Runs on the attribute render thread, so the subclass getters are called there. It draws
	 * cores, then deltas, then minutiae, so minutiae end up on top. A null list is skipped, and a
	 * null converted item is skipped by the draw method.
	 */
	protected void drawFeatures(Canvas canvas) {
		if (mShowSingularPoints) {
			List<C> cores = getNativeCores();
			List<D> deltas = getNativeDeltas();
			if (cores != null && !cores.isEmpty()) {
				for (C core : cores) {
					drawCore(canvas, convertToCore(core));
				}
			}
			if (deltas != null && !deltas.isEmpty()) {
				for (D delta : deltas) {
					drawDeltas(canvas, convertToDelta(delta));
				}
			}
		}
		if (mShowMinutiae) {
			List<M> minutiae = getNativeMinutiae();
			if (minutiae != null) {
				for (M minutia : minutiae) {
					drawMinutiae(canvas, convertToMinutia(minutia));
				}
			}
		}
	}

	/**
	 * Draws a circle of radius 7 at the scaled position. A bifurcation gets two lines of length 15
	 * at the angle ± π/12. For example, at angle 0 they end near (x + 14.49, y ± 3.88), while an
	 * ending with angle 0 gets one line to (x + 15, y).
	 */
	private void drawMinutiae(Canvas canvas, Minutia minutia) {
		if (minutia == null) {
			return;
		}
		mPaint.setStrokeWidth(2.0f);
		mPaint.setColor(mMinutiaColor);

		Path path = new Path();
		int xOrg = (int) (minutia.x * mImageHorizontalResolution / RESOLUTION);
		int yOrg = (int) (minutia.y * mImageVerticalResolution / RESOLUTION);
		path.addCircle(xOrg, yOrg, MINUTIA_DRAW_RADIUS, Path.Direction.CW);
		if (minutia.bifurcation) {
			int lineHalfLength = MINUTIA_DRAW_LINE_LENGTH;
			double angle = minutia.getAngle();
			double angleDiff = Math.PI / 12;
			float xDiff = (float) (lineHalfLength * Math.cos(angle - angleDiff));
			float yDiff = (float) (lineHalfLength * Math.sin(angle - angleDiff));
			path.moveTo(xOrg, yOrg);
			path.lineTo(xOrg + xDiff, yOrg + yDiff);

			xDiff = (float) (lineHalfLength * Math.cos(angle + angleDiff));
			yDiff = (float) (lineHalfLength * Math.sin(angle + angleDiff));
			path.moveTo(xOrg, yOrg);
			path.lineTo(xOrg + xDiff, yOrg + yDiff);
		} else {
			int lineHalfLength = MINUTIA_DRAW_LINE_LENGTH;
			double angle = minutia.getAngle();
			float xDiff = (float) (lineHalfLength * Math.cos(angle));
			float yDiff = (float) (lineHalfLength * Math.sin(angle));
			path.moveTo(xOrg, yOrg);
			path.lineTo(xOrg + xDiff, yOrg + yDiff);
		}
		canvas.drawPath(path, mPaint);
	}

	protected abstract Core convertToCore(C object);

	protected abstract Delta convertToDelta(D object);

	protected abstract Minutia convertToMinutia(M object);

	protected NImage getImage() {
		return mImage;
	}

	public int getMinutiaColor() {
		return mMinutiaColor;
	}

	/**
	 * Negates x; onLayout follows it with a translation by the scaled width to bring the mirrored
	 * content back into the view.
	 */
	@Override
	protected Matrix getMirrorMatrix() {
		Matrix matrix = new Matrix();
		matrix.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
		return matrix;
	}

	protected abstract List<C> getNativeCores();

	protected abstract List<D> getNativeDeltas();

	protected abstract int getNativeHeight();

	protected abstract int getNativeHorzResolution();

	protected abstract List<M> getNativeMinutiae();

	protected abstract List<MN[]> getNativeMinutiaeNeighbours();

	protected abstract int getNativeVertResolution();

	protected abstract int getNativeWidth();

	protected NImage getResultImage() {
		return mResultImage;
	}

	public int getSingularPointColor() {
		return mSingularPointColor;
	}

	/**
	 * Tests bit 4 of the transform value, with -1 excluded. For example, 6 & 4 = 4 gives true, and
	 * 3 & 4 = 0 gives false.
	 */
	@Override
	protected boolean isFlipY(NImageRotateFlipType rft) {
		return rft.getValue() != -1 && (rft.getValue() & 4) == 4;
	}

	public boolean isShowMinutiae() {
		return mShowMinutiae;
	}

	public boolean isShowSingularPoints() {
		return mShowSingularPoints;
	}

	/**
	 * Computes the size of the children and the two transforms. The image rectangle is rotated
	 * about its center to get its bounding box, and the scale fits that box into the view. For
	 * example, a 400x600 image rotated by 90 in a 1200x800 view gives a 600x400 box and factors of
	 * 2 and 2, so mScale is 2 and the children get 1200x800.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		NImage image = getShownImage(mShownImage);
		int rotationAngle = 0;
		boolean flipY = false;
		if (image != null) {
			rotationAngle = getRotation(image.getInfo().getTransform());
			flipY = isFlipY(image.getInfo().getTransform());
		}

		RectF view = new RectF(left, top, right, bottom);
		RectF imageSize = new RectF(0, 0, mImageWidth, mImageHeight);
		RectF rotatedImageSize = new RectF();
		RectF scaledImageSize = new RectF();
		RectF rotatedScaledImageSize = new RectF();
		Matrix toFitImageToView = new Matrix();
		Matrix featureDrawMatrix = new Matrix();
		Matrix rotatedScaledImageToPositionImageCorrectlyMatrix = new Matrix();

		toFitImageToView.postRotate(rotationAngle, imageSize.width() / 2, imageSize.height() / 2);
		toFitImageToView.mapRect(rotatedImageSize, imageSize);
		if (imageSize.width() != 0 && imageSize.height() != 0) {
			float widthFactor = view.width() / rotatedImageSize.width();
			float heightFactor = view.height() / rotatedImageSize.height();
			mScale = Math.min(widthFactor, heightFactor);
		} else {
			mScale = 1.0f;
		}
		toFitImageToView.postScale(mScale, mScale);
		toFitImageToView.mapRect(scaledImageSize, imageSize);

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child layout coordinates are relative to this view, so each child is centered using
			// only the view's width and height.
			child.layout(
					(int) (view.width() - scaledImageSize.width()) / 2,
					(int) (view.height() - scaledImageSize.height()) / 2,
					(int) (view.width() + scaledImageSize.width()) / 2,
					(int) (view.height() + scaledImageSize.height()) / 2);
		}

		// The image view already stretches the bitmap over the child's rotated, scaled size. This
		// matrix rotates that content about its center, shifts the rotated box back into place,
		// and rescales each axis so the stretched content fills the child again.
		rotatedScaledImageToPositionImageCorrectlyMatrix.postRotate(rotationAngle,
				scaledImageSize.width() / 2, scaledImageSize.height() / 2);
		rotatedScaledImageToPositionImageCorrectlyMatrix.mapRect(rotatedScaledImageSize,
				scaledImageSize);
		rotatedScaledImageToPositionImageCorrectlyMatrix.postTranslate(
				(rotatedScaledImageSize.width() - scaledImageSize.width()) / 2,
				(rotatedScaledImageSize.height() - scaledImageSize.height()) / 2);
		rotatedScaledImageToPositionImageCorrectlyMatrix.postScale(scaledImageSize.width()
				/ rotatedScaledImageSize.width(), scaledImageSize.height()
				/ rotatedScaledImageSize.height());
		if (flipY) {
			rotatedScaledImageToPositionImageCorrectlyMatrix.postConcat(getMirrorMatrix());
			rotatedScaledImageToPositionImageCorrectlyMatrix.postTranslate(
					scaledImageSize.width(), 0);
		}
		// Maps image coordinates to child coordinates: it rotates about the image center,
		// translates so the rotated box starts at the origin, and then scales by mScale. A flip
		// mirrors x and shifts by the scaled width.
		featureDrawMatrix.postRotate(rotationAngle, imageSize.width() / 2, imageSize.height() / 2);
		featureDrawMatrix.postTranslate(
				(rotatedImageSize.width() - imageSize.width()) / 2,
				(rotatedImageSize.height() - imageSize.height()) / 2);
		featureDrawMatrix.postScale(mScale, mScale);
		if (flipY) {
			featureDrawMatrix.postConcat(getMirrorMatrix());
			featureDrawMatrix.postTranslate(scaledImageSize.width(), 0);
		}
		// Also stored so that onSurfaceTextureAvailable can apply it if the image view's surface
		// arrives after this layout.
		mImageTransformationMatrix = rotatedScaledImageToPositionImageCorrectlyMatrix;
		mImageView.setTransform(rotatedScaledImageToPositionImageCorrectlyMatrix);
		mAttributeMatrix = featureDrawMatrix;
	}
	
	private NImage getShownImage(ShownImage type) {
		switch (type) {
		case ORIGINAL:
			return mImage;
		case RESULT:
			if (mResultImage != null)
				return mResultImage;
			else
				return mImage;
		case NONE:
			return null;
		default:
			throw new AssertionError("Not recognised shown image type");
		}
	}

	protected abstract void setCore(int index, Core core);

	protected abstract void setDelta(int index, Delta delta);

	protected abstract void setMinutia(int index, Minutia minutia);

	/**
	 * Stores the image only; nothing is redrawn until updateImage runs.
	 */
	protected void setImage(NImage image) {
		mImage = image;
	}

	/**
	 * This setter and the ones below repaint only when the value actually changes.
	 */
	public void setMinutiaColor(int minutiaColor) {
		int old = mMinutiaColor;
		mMinutiaColor = minutiaColor;
		if (old != mMinutiaColor) {
			updateAttributes();
		}
	}

	protected void setResultImage(NImage image) {
		mResultImage = image;
	}

	public void setShowMinutiae(boolean showMinutiae) {
		boolean old = mShowMinutiae;
		mShowMinutiae = showMinutiae;
		if (old != mShowMinutiae) {
			updateAttributes();
		}
	}

	public void setShowSingularPoints(boolean showSingularPoints) {
		boolean old = mShowSingularPoints;
		mShowSingularPoints = showSingularPoints;
		if (old != mShowSingularPoints) {
			updateAttributes();
		}
	}

	/**
	 * A change re-posts the newly selected image and may change the layout size.
	 */
	public void setShownImage(ShownImage shownImage) {
		ShownImage oldShownImage = mShownImage;
		mShownImage = shownImage;
		if (oldShownImage != mShownImage) {
			updateImage();
		}
	}

	public ShownImage getShownImage() {
		return mShownImage;
	}

	public void setSingularPointColor(int singularPointColor) {
		int old = mSingularPointColor;
		mSingularPointColor = singularPointColor;
		if (old != mSingularPointColor) {
			updateAttributes();
		}
	}

	/**
	 * Reads the native size and resolutions on every call. When no image is shown and the size is
	 * nonzero, the template size drives the layout so that features still fit the view.
	 * requestLayout is posted to run on the UI thread's queue.
	 */
	synchronized protected void updateAttributes() {
		int horizontalSize = getNativeWidth();
		int verticalSize = getNativeHeight();
		mImageHorizontalResolution = getNativeHorzResolution();
		mImageVerticalResolution = getNativeVertResolution();
		if (getShownImage(mShownImage) == null && horizontalSize != 0 && verticalSize != 0) {
			mImageWidth = horizontalSize;
			mImageHeight = verticalSize;
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
		mAttributesView.postAttributes();
	}

	/**
	 * With no shown image it uses size 0x0 and RESOLUTION, and a reported resolution of 0 is
	 * replaced by RESOLUTION. A layout is requested only when one of the four values changes, but
	 * the image is posted every time, so new content of the same size still repaints and a null
	 * image clears the view.
	 */
	protected void updateImage() {
		int width = 0;
		int height = 0;
		float horzRes = RESOLUTION;
		float vertRes = RESOLUTION;
		NImage image = getShownImage(mShownImage);
		if (image != null) {
			width = image.getWidth();
			height = image.getHeight();
			horzRes = image.getHorzResolution() == 0 ? RESOLUTION : image.getHorzResolution();
			vertRes = image.getVertResolution() == 0 ? RESOLUTION : image.getVertResolution();
		}
		if (width != mImageWidth || height != mImageHeight || horzRes != mImageHorizontalResolution
				|| vertRes != mImageVerticalResolution) {
			mImageWidth = width;
			mImageHeight = height;
			mImageHorizontalResolution = horzRes;
			mImageVerticalResolution = vertRes;
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
		mImageView.postImage(image);
	}

}
