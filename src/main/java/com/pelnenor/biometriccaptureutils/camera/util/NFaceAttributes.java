/*
 * Draws face-detection corner brackets on a GraphicOverlayView's canvas, mapping each face
 * rectangle from camera image coordinates into overlay coordinates. The overlay calls back into
 * this object: onLayout builds the image-to-overlay matrix from sensor orientation, mirroring and
 * display rotation, and the texture callbacks switch drawing on and off. drawAttributes hands each
 * frame's face list to a single-thread executor and drops new frames while one is still being
 * drawn. drawLock serializes drawing, clearing, matrix replacement and detaching the overlay.
 * setCameraParameters has to run before layout so the orientation switch sees the right values,
 * and updateImage records the image size and asks for a new layout when it changes.
 */
package com.pelnenor.biometriccaptureutils.camera.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.WindowManager;

import com.pelnenor.biometriccaptureutils.camera.Attribute;
import com.pelnenor.biometrics.NLAttributes;
import com.pelnenor.captureutils.camera.util.GraphicOverlayView;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.images.NImageRotateFlipType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import static java.lang.Math.abs;
import static java.lang.Math.min;

/**
 * Implements the overlay's callbacks so that layout, texture lifecycle and orientation events
 * reach this object.
 */
public class NFaceAttributes implements GraphicOverlayView.InfoTextureViewCallbacks {

	private static final String TAG = "NFaceAttributes";

    /**
     * Static, so the last instance to run initComponents sets it for every instance; preparePath
     * subtracts it from the target rectangle's top.
     */
    private static int liveness_path_margin = 100;

    private static final int DEFAULT_LIVENESS_AREA_WIDTH = 2;
    private static final int DEFAULT_LIVENESS_TEXT_COLOR = Color.YELLOW;
    private static final int DEFAULT_PAINT_COLOR = 0xff33ff33;
    private static final int DEFAULT_PAINT_TEXT_STROKE_WIDTH = 0;
    private static final int DEFAULT_LIVENESS_TEXT_SIZE = 15;
    private static final int DEFAULT_FACE_RECTANGLE_WIDTH = 2;
    private static int DEFAULT_LIVENESS_STATUS_SPACE = 10;

    private static final boolean DEFAULT_ROTATE_FACE_RECTANGLE = true;

    private Paint mLinePaint;
    private Paint mLivenessAreaPaint;

    /**
     * Drawing and clearing do nothing while this is false; it becomes true through
     * onTextureAvailable or, at init, when the overlay already has a surface texture listener.
     */
    private boolean mAttributesViewAvailable = false;
    private boolean mirrored;
    private int sensorOrientation;
    /**
     * Chosen in onLayout and null before that; getRotation and isFlipY treat null as no rotation
     * and no flip.
     */
    private NImageRotateFlipType mImageRotateFlipType;

    private boolean drawFaceProperties = true;

    /**
     * Concatenated onto the canvas for every face; it starts as identity and onLayout replaces it
     * under drawLock.
     */
    private Matrix mAttributeMatrix;
    private GraphicOverlayView graphicOverlayView;
    private Size movement;
    /**
     * A single worker thread means frames are drawn one at a time, in the order they were
     * submitted.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object drawLock = new Object();
    /**
     * Becomes true when a draw task is submitted and false in that task's finally block;
     * drawAttributes calls that arrive in between are dropped, not queued.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private Paint mLivenessTextPaint;
    private Size tempPeview;
    private Future result;
    private int mOrientation = 0;

    /**
     * Maps the display rotation index 0..3 to degrees, e.g. 1 gives 90 and 3 gives 270. Any other
     * value throws AssertionError, so getDisplayRotation must return 0..3.
     */
    private int displayRotationToAngle(int displayRotation) {
        switch(displayRotation) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                throw new AssertionError("Not recognised display rotation");
        }
    }

    /**
     * The low two bits of the value count quarter turns, e.g. a value of 6 (binary 110) gives 6 &
     * 3 = 2, so 180 degrees. Null or -1 gives 0.
     */
    private int getRotation(NImageRotateFlipType imageRotateFlipType) {
        if(imageRotateFlipType == null || imageRotateFlipType.getValue() == -1) {
            return 0;
        } else {
            int ff = imageRotateFlipType.getValue() & 3;
            return ff * 90;
        }
    }

    /**
     * Bit 4 marks a vertical flip, e.g. 6 & 4 = 4 gives true and 2 & 4 = 0 gives false. Null or -1
     * gives false.
     */
    private boolean isFlipY(NImageRotateFlipType imageRotateFlipType) {
        return imageRotateFlipType != null && imageRotateFlipType.getValue() != -1 ? (imageRotateFlipType.getValue() & 4) == 4 : false;
    }

    /**
     * graphicOverlayView is still null here, so initComponents only logs and the paints and matrix
     * stay unset.
     */
    public NFaceAttributes(AttributeSet attrs) {
        super();
        initComponents();
    }

    public NFaceAttributes(AttributeSet attrs, int defStyleAttr) {
        super();
        initComponents();
    }

    /**
     * Registers itself as the overlay's callback and then builds the paints and matrix from that
     * overlay. Both steps run under drawLock, so a draw task cannot see a half-set overlay.
     */
    public NFaceAttributes(final GraphicOverlayView graphicOverlayView, Size textureViewSize) {
        synchronized (drawLock){
            this.graphicOverlayView = graphicOverlayView;
            this.graphicOverlayView.setCallback(this);
            initComponents();
        }
    }

    /**
     * Converts dp to pixels with the overlay's display metrics, e.g. 2 dp at density 2.0 gives 4
     * px.
     */
    private float dipToPx(int dp) {
        //convert dp to pixel
        if(graphicOverlayView != null) {
            Resources r = graphicOverlayView.getContext().getResources();
             float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r
                    .getDisplayMetrics());
             return px;
        }
        return (Float) null;
    }

    /**
     * Paints, the matrix and the margin are set up only when an overlay is attached.
     */
    private void initComponents() {
        LoggerUtil.log(TAG, "Init components");
        if (graphicOverlayView != null) {
            // initialize variables
            mAttributeMatrix = new Matrix();

            //initialize face rectangle paint parameters
            mLinePaint = new Paint();
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(DEFAULT_PAINT_COLOR);
            mLinePaint.setStrokeWidth(dipToPx(DEFAULT_FACE_RECTANGLE_WIDTH));

            //initialize liveness status paint parameters
            mLivenessTextPaint = new Paint();
            mLivenessTextPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
            mLivenessTextPaint.setTextSize(dipToPx(DEFAULT_LIVENESS_TEXT_SIZE));
            mLivenessTextPaint.setStrokeWidth(dipToPx(DEFAULT_PAINT_TEXT_STROKE_WIDTH));

            //initialize liveness area paint parameters
            mLivenessAreaPaint = new Paint();
            mLivenessAreaPaint.setStyle(Paint.Style.STROKE);
            mLivenessAreaPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
            mLivenessAreaPaint.setStrokeWidth(dipToPx(DEFAULT_LIVENESS_AREA_WIDTH));

            // check if a surface texture listener is already set
            if (graphicOverlayView.getSurfaceTextureListener() != null) {
                // Lets drawing start right away instead of waiting for onTextureAvailable.
                mAttributesViewAvailable = true;
            }
            // The margin is 100 when the stored preview position equals 12 and 0 otherwise. It is
            // written to the static field, so it affects all instances.
            liveness_path_margin = AppSettings.getPreviewPosition(graphicOverlayView.getContext()) == 12
                    ? 100
                    : 0;
        }
    }

    /**
     * The app's rotation setting overrides the system display rotation when it is enabled. Either
     * source must give 0..3 for displayRotationToAngle, and an overlay must be attached.
     */
    private int getDisplayRotation() {
        if (AppSettings.isRotationSettingsEnabled(graphicOverlayView.getContext())) {
            return AppSettings.getDisplayRotation(graphicOverlayView.getContext());
        } else {
            WindowManager wm = (WindowManager) graphicOverlayView.getContext().getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getRotation();
        }
    }

    /**
     * Wipes the whole overlay to transparent. It holds drawLock so it cannot interleave with a
     * running draw task.
     */
    public void clearRectangle() {
        synchronized (drawLock) {
            if (mAttributesViewAvailable && graphicOverlayView != null) {
                Canvas canvas = graphicOverlayView.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR); // clear canvas
                    graphicOverlayView.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Acquiring and releasing drawLock blocks until any draw task in progress finishes. A task
     * that was submitted but has not started yet can still run afterwards.
     */
    public void waitForDrawCompleted() {
        synchronized (drawLock) {
            LoggerUtil.log(TAG, "drawing completed");
        }
    }

    /**
     * Null attributes and faces with detection confidence at or below 30 are skipped, so only
     * confidence 31 and above is drawn.
     */
    private boolean checkForValidFace(Attribute attribute) {
        if (attribute == null) {
            return false;
        }

        return (attribute.getDetectionConfidence() > 30);
    }

    /**
     * onLayout reads both values to choose the rotate/flip type, so they must be set before layout
     * runs.
     */
    public void setCameraParameters(boolean mirrored, int sensorOrientation) {
        LoggerUtil.log("NFaceView", "setFaceInternal called");
        this.mirrored = mirrored;
        this.sensorOrientation = sensorOrientation;
    }

    /**
     * Maps x to -x, a reflection across the y axis. Callers follow it with postTranslate by a
     * width to bring x back into 0..width.
     */
    private Matrix getMirrorMatrix() {
        Matrix matrix = new Matrix();
        matrix.setValues(new float[]{
                -1, 0, 0,
                0, 1, 0,
                0, 0, 1
        });
        return matrix;
    }

    /**
     * Detaches under drawLock. After this, draw and clear do nothing because both check for a null
     * overlay.
     */
    public void clearGraphicOverlay() {
        synchronized (drawLock) {
            if (graphicOverlayView != null) {
                graphicOverlayView.setCallback(null);
            }
            graphicOverlayView = null;
        }
    }

    /**
     * Returns at once and does the drawing on the executor thread. A call is ignored while an
     * earlier frame is still drawing or after the executor has been shut down.
     */
    public void drawAttributes(final List<Attribute> attributes) {
        try {
            if (isRunning.compareAndSet(false, true) && !executor.isShutdown()) {
                result = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (drawLock) {

                            try {
                                if (mAttributesViewAvailable && graphicOverlayView != null) {

                                    // Passing null locks the whole surface rather than a dirty
                                    // region.
                                    Canvas canvas = graphicOverlayView.lockCanvas(null);

                                    if (canvas != null) {
                                        try {
                                            // clear canvas to draw next frame
                                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                                            // if we have faces
                                            if (attributes != null && attributes.size() > 0) {

                                                // Records the save count before the per-face saves,
                                                // so restoreToCount below undoes both the save here
                                                // and the one in drawAttributePoints.
                                                int layer = canvas.getSaveCount();
                                                Matrix matrix = new Matrix(getMirrorMatrix());
                                                matrix.postTranslate(graphicOverlayView.getWidth(), 0);

                                                for (Attribute attribute : attributes) {

                                                    // draw nothing if not suitable attribute for drawing
                                                    if (!checkForValidFace(attribute)) {
                                                        continue;
                                                    }

                                                    // use this matrix to transform points
                                                    canvas.save();
                                                    // Maps image coordinates into overlay coordinates
                                                    // using the matrix built in onLayout.
                                                    canvas.concat(mAttributeMatrix);

                                                    // draw face rectangle
                                                    Rect rect = attribute.getRect();

                                                    Matrix rotateMatrix = new Matrix();
                                                    // Rotates by the face roll around the rectangle
                                                    // centre: (left*2 + width)/2 equals left + width/2,
                                                    // e.g. left 100 and width 60 give 130.
                                                    rotateMatrix.postRotate(attribute.getRoll(), (rect.left * 2 + rect.width()) / 2f,
                                                            (rect.top * 2 + rect.height()) / 2f);

                                                    drawAttributePoints(canvas, attribute, rotateMatrix);

                                                    // Pops both saves made for this face, so the next
                                                    // face starts from the untransformed canvas.
                                                    canvas.restoreToCount(layer);

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Posts the canvas on every path once it has been
                                            // locked, including after an exception, so the surface
                                            // is not left locked.
                                            if (graphicOverlayView != null) {
                                                graphicOverlayView.unlockCanvasAndPost(canvas);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LoggerUtil.log("Exception_test", "Exception on drawAttributes: ", e);
                            } finally {
                                // Clears the guard even after a failure, so the next frame can be
                                // accepted.
                                isRunning.set(false);
                            }
                        }

                    }
                });
            }
        } catch (Exception e) {
            LoggerUtil.log(TAG, "Exception on drawAttributes: ", e);
        }
    }

    public void drawFaceProperties(boolean draw) {
        drawFaceProperties = draw;
    }

    /**
     * This method must be called when view size changes to update drawing matrices
     * Based on {@link NImageRotateFlipType} value size is rotated and transformed to mirrored image
     */
    // region onLayout
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Picks the rotate/flip type from the sensor angle and mirroring. An angle other than 0,
        // 90, 180 or 270 keeps the previous type.
        switch (sensorOrientation) {
            case 0:
                mImageRotateFlipType = mirrored ? NImageRotateFlipType.ROTATE_NONE_FLIP_XY : NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
                break;
            case 90:
                mImageRotateFlipType = mirrored ? NImageRotateFlipType.ROTATE_90_FLIP_XY : NImageRotateFlipType.ROTATE_90_FLIP_NONE;
                break;
            case 180:
                mImageRotateFlipType = mirrored ? NImageRotateFlipType.ROTATE_180_FLIP_XY : NImageRotateFlipType.ROTATE_180_FLIP_NONE;
                break;
            case 270:
                mImageRotateFlipType = mirrored ? NImageRotateFlipType.ROTATE_270_FLIP_XY : NImageRotateFlipType.ROTATE_270_FLIP_NONE;
                break;
        }
        boolean filpY = isFlipY(mImageRotateFlipType);

        int rotation = getRotation(mImageRotateFlipType);
        int displayRotation = displayRotationToAngle(getDisplayRotation());

        // When flipped, the display angle is negated modulo 360 before subtracting. For example,
        // rotation 270 with display 90 gives 180 without a flip and 270 - 270 = 0 with one.
        int angle = (rotation - (filpY ? (360 - displayRotation) % 360 : displayRotation));

        // The scratch rectangles are reset on every layout so that values from an earlier pass do
        // not leak in.
        parentBounds.set(left, top, right, bottom);
        imageBounds.set(0, 0, mImageWidth, mImageHeight);
        rotatedImageBounds.setEmpty();
        childBoundsF.setEmpty();
        rotatedScaledChildLayout.setEmpty();

        // transform input view bounds with transformation matrix into rotated bounds
        layoutMatrix.set(emptyMatrix);
        // Rotates around the image centre. mapRect returns the axis-aligned bounds, so a 640x480
        // image turned 90 degrees has 480x640 bounds.
        layoutMatrix.postRotate(angle, imageBounds.width() / 2f, imageBounds.height() / 2f);
        layoutMatrix.mapRect(rotatedImageBounds, imageBounds);

        // get scale so the rotated image fits into the parent bounds
        float scale = 1;
        // Uniform scale that fits both dimensions, e.g. a 1080x1440 parent and 480x640 rotated
        // bounds give min(2.25, 2.25) = 2.25. A zero image size keeps the scale at 1 and avoids
        // dividing by zero.
        if (imageBounds.width() != 0 && imageBounds.height() != 0) {
            scale = Math.min(parentBounds.width() / rotatedImageBounds.width(), parentBounds.height() / rotatedImageBounds.height());
        }
        layoutMatrix.postScale(scale, scale);

        // childBoundsF receives the rotated and scaled image bounds in overlay pixels.
        layoutMatrix.mapRect(childBoundsF, imageBounds);

        // transformation of rotated scaled image bounds into child bounds
        imageViewTransformationMatrix.set(emptyMatrix);
        // Rotates the child bounds around their own centre, then scales so the rotated rectangle
        // fits back into the child bounds' width and height.
        imageViewTransformationMatrix.postRotate(angle, childBoundsF.width() / 2, childBoundsF.height() / 2);
        imageViewTransformationMatrix.mapRect(rotatedScaledChildLayout, childBoundsF);
        imageViewTransformationMatrix.postScale(
                childBoundsF.width() / rotatedScaledChildLayout.width(),
                childBoundsF.height() / rotatedScaledChildLayout.height(),
                childBoundsF.width() / 2,
                childBoundsF.height() / 2);

        // Mirrors and then shifts by the child width so x stays within 0..width.
        if (filpY) {
            imageViewTransformationMatrix.postConcat(getMirrorMatrix());
            imageViewTransformationMatrix.postTranslate(childBoundsF.width(), 0);
        }

        // Built under drawLock because mAttributeMatrix points to this same object, which a
        // running draw task is reading.
        synchronized (drawLock) {
            attributesViewTransformationMatrix.set(emptyMatrix);
            attributesViewTransformationMatrix.postRotate(angle, imageBounds.width() / 2f, imageBounds.height() / 2f);
            // Moves the rotated content so it starts at the origin. For a 640x480 image turned 90
            // degrees, the bounds start at (80, -80), and the shift ((480-640)/2, (640-480)/2) =
            // (-80, 80) brings them to (0, 0).
            attributesViewTransformationMatrix.postTranslate(
                    (rotatedImageBounds.width() - imageBounds.width()) / 2f,
                    (rotatedImageBounds.height() - imageBounds.height()) / 2f
            );
            attributesViewTransformationMatrix.postScale(scale, scale);
            if (filpY) {
                attributesViewTransformationMatrix.postConcat(getMirrorMatrix());
                attributesViewTransformationMatrix.postTranslate(childBoundsF.width(), 0);
            }
            // Assigns the object itself, not a copy, so later onLayout calls update the matrix the
            // draw task uses, in place.
            mAttributeMatrix = attributesViewTransformationMatrix;
        }
    }// endregion

    @Override
    public void onTextureAvailable() {
        LoggerUtil.log(TAG, "onSurfaceTextureAvailable");
        // Allows drawAttributes and clearRectangle to lock the canvas from now on.
        mAttributesViewAvailable = true;
    }

    @Override
    public void onTextureDestroyed() {
        LoggerUtil.log(TAG, "onSurfaceTextureDestroyed");
        // Stops further canvas locking until the texture becomes available again.
        mAttributesViewAvailable = false;
    }

    /**
     * Scratch rectangles and matrices reused by each onLayout call.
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
     * Image size set by updateImage. Zero means unknown, and onLayout then keeps the scale at 1.
     */
    private int mImageWidth;
    private int mImageHeight;
    private int mRotation = 0;

    /**
     * Null width or height counts as 0. Only a change in size or rotation posts requestLayout to
     * the overlay's thread, so repeated calls with the same values cost nothing.
     */
    public synchronized void updateImage(Integer width, Integer height) {
        int rotation = getRotation(mImageRotateFlipType);
        int w = width != null ? width : 0;
        int h = height != null ? height : 0;

        // The rotation comes from mImageRotateFlipType, which onLayout chooses, so a new camera
        // orientation also triggers a layout request.
        boolean reLayout = w != (mImageWidth) || h != mImageHeight || rotation != mRotation;
        if (reLayout) {
            mImageWidth = w;
            mImageHeight = h;
            mRotation = rotation;

            if (graphicOverlayView != null) {
                graphicOverlayView.post(graphicOverlayView::requestLayout);
            }
        }
    }

    private final List<NLAttributes> mMonitoredAttributes = new ArrayList<>();

    @Override
    public void orientationChange(int newOrientation) {
        // Only stores the new orientation; nothing else in this class reacts to it.
        if (newOrientation != mOrientation) {
            mOrientation = newOrientation;
        }
    }

    /**
     * Adds the roll rotation on top of the attribute matrix and draws the brackets. The save made
     * here is undone by the caller's restoreToCount.
     */
    private void drawAttributePoints(Canvas canvas, Attribute attribute, Matrix matrix) {
        canvas.save();
        canvas.concat(matrix);
        drawFaceRectangle(canvas, attribute);
    }

    /**
     * Draw face rectangle corners of given attribute
     */
    private void drawFaceRectangle(Canvas canvas, Attribute attribute) {
        // Each corner gets two arms, each a fifth of the width or height, e.g. a 200x250 rectangle
        // gives 40 px horizontal and 50 px vertical arms. Every segment starts with moveTo, so the
        // eight arms stay unconnected.
        Rect rect = attribute.getRect();
        final Path path = new Path();

        int horislength = abs(rect.left - rect.right) / 5;
        int verticallength = abs(rect.top - rect.bottom) / 5;

        path.moveTo(rect.left, rect.top);
        path.lineTo(rect.left + horislength, rect.top);

        path.moveTo(rect.right, rect.top);
        path.lineTo(rect.right - horislength, rect.top);

        path.moveTo(rect.right, rect.top);
        path.lineTo(rect.right, rect.top + verticallength);

        path.moveTo(rect.right, rect.bottom);
        path.lineTo(rect.right, rect.bottom - verticallength);


        path.moveTo(rect.left, rect.bottom);
        path.lineTo(rect.left + horislength, rect.bottom);

        path.moveTo(rect.right, rect.bottom);
        path.lineTo(rect.right - horislength, rect.bottom);

        path.moveTo(rect.left, rect.top);
        path.lineTo(rect.left, rect.top + verticallength);

        path.moveTo(rect.left, rect.bottom);
        path.lineTo(rect.left, rect.bottom - verticallength);

        canvas.drawPath(path, mLinePaint);
    }

    /**
     * Four concentric circles of radius 10 to 40 around (40, 40), giving an 80x80 bounding box.
     */
    private Path getTargetPath() {
        final Path path = new Path();
        path.addCircle(40, 40, 40, Path.Direction.CW);
        path.addCircle(40, 40, 30, Path.Direction.CW);
        path.addCircle(40, 40, 20, Path.Direction.CW);
        path.addCircle(40, 40, 10, Path.Direction.CW);
        return path;
    }

    /**
     * An outline built from fixed coordinates. Its absolute size does not matter because
     * preparePath moves and scales it to fit a rectangle.
     */
    private Path getArrowPath() {
        final Path path = new Path();
        path.moveTo(32, 322);
        path.lineTo(31, 315);
        path.lineTo(29, 308);
        path.lineTo(34, 302);
        path.lineTo(63, 259);
        path.lineTo(92, 216);
        path.lineTo(120, 173);
        path.lineTo(90, 129);
        path.lineTo(61, 84);
        path.lineTo(31, 39);
        path.lineTo(32, 35);
        path.lineTo(30, 28);
        path.lineTo(33, 25);
        path.lineTo(40, 25);
        path.lineTo(47, 22);
        path.lineTo(53, 27);
        path.lineTo(145, 73);
        path.lineTo(236, 118);
        path.lineTo(327, 165);
        path.lineTo(337, 181);
        path.lineTo(317, 187);
        path.lineTo(306, 192);
        path.lineTo(220, 236);
        path.lineTo(134, 279);
        path.lineTo(47, 322);
        path.lineTo(42, 322);
        path.lineTo(37, 323);
        path.lineTo(32, 322);
        return path;
    }

    /**
     * Moves the path's bounds to the origin, which modifies the path passed in, then optionally
     * mirrors it within its own width. It scales uniformly to fit the rectangle and places it at
     * the rectangle's top-left, raised by liveness_path_margin. For example, 80x80 bounds in a
     * 160x240 rectangle give scale min(2, 3) = 2, so 160x160.
     */
    private Path preparePath(Path path, Rect rect, boolean needMirroring) {
        Matrix matrix = new Matrix();
        RectF pathBounds = new RectF();

        path.computeBounds(pathBounds, true);
        path.offset(-pathBounds.left, -pathBounds.top);

        if (needMirroring) {
            matrix.postConcat(getMirrorMatrix());
            matrix.postTranslate(pathBounds.width(), 0);
        }

        float scale = min(rect.width() / pathBounds.width(), rect.height() / pathBounds.height());
        matrix.postScale(scale, scale);
        matrix.postTranslate(rect.left, rect.top - liveness_path_margin);

        final Path preparedPath = new Path();
        preparedPath.addPath(path, matrix);
        return preparedPath;
    }

    /**
     * Another fixed-coordinate outline. Like the others, it takes its final size and position from
     * preparePath.
     */
    private Path getBlinkPath() {
        final Path path = new Path();

        path.moveTo(135, 129);
        path.lineTo(135, 129);
        path.lineTo(135, 126);
        path.lineTo(135, 122);
        path.lineTo(135, 119);
        path.lineTo(131, 119);
        path.lineTo(127, 118);
        path.lineTo(122, 118);
        path.lineTo(120, 123);
        path.lineTo(119, 129);
        path.lineTo(115, 133);
        path.lineTo(111, 132);
        path.lineTo(102, 132);
        path.lineTo(103, 126);
        path.lineTo(104, 122);
        path.lineTo(107, 117);
        path.lineTo(107, 112);
        path.lineTo(103, 110);
        path.lineTo(100, 108);
        path.lineTo(97, 106);
        path.lineTo(93, 110);
        path.lineTo(90, 115);
        path.lineTo(85, 118);
        path.lineTo(81, 116);
        path.lineTo(71, 111);
        path.lineTo(77, 106);
        path.lineTo(79, 102);
        path.lineTo(87, 97);
        path.lineTo(81, 92);
        path.lineTo(79, 88);
        path.lineTo(73, 85);
        path.lineTo(74, 80);
        path.lineTo(78, 76);
        path.lineTo(84, 73);
        path.lineTo(90, 75);
        path.lineTo(97, 78);
        path.lineTo(101, 85);
        path.lineTo(108, 90);
        path.lineTo(124, 101);
        path.lineTo(147, 103);
        path.lineTo(166, 96);
        path.lineTo(176, 92);
        path.lineTo(183, 85);
        path.lineTo(191, 78);
        path.lineTo(195, 74);
        path.lineTo(201, 73);
        path.lineTo(205, 76);
        path.lineTo(210, 78);
        path.lineTo(213, 82);
        path.lineTo(208, 86);
        path.lineTo(206, 89);
        path.lineTo(203, 93);
        path.lineTo(200, 96);
        path.lineTo(204, 101);
        path.lineTo(208, 105);
        path.lineTo(211, 110);
        path.lineTo(208, 113);
        path.lineTo(202, 123);
        path.lineTo(198, 116);
        path.lineTo(194, 113);
        path.lineTo(192, 106);
        path.lineTo(187, 107);
        path.lineTo(182, 110);
        path.lineTo(175, 113);
        path.lineTo(180, 119);
        path.lineTo(182, 123);
        path.lineTo(186, 130);
        path.lineTo(179, 132);
        path.lineTo(175, 133);
        path.lineTo(169, 136);
        path.lineTo(168, 130);
        path.lineTo(166, 126);
        path.lineTo(166, 118);
        path.lineTo(161, 118);
        path.lineTo(158, 119);
        path.lineTo(154, 119);
        path.lineTo(150, 119);
        path.lineTo(150, 125);
        path.lineTo(150, 132);
        path.lineTo(150, 138);
        path.lineTo(145, 138);
        path.lineTo(140, 138);
        path.lineTo(135, 138);
        path.lineTo(135, 135);
        path.lineTo(135, 132);
        path.lineTo(135, 129);

        return path;
    }


}
