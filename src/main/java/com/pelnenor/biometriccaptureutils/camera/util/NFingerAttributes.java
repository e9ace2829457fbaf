/*
 * Draws detected finger regions onto a GraphicOverlayView's surface as rotated rectangles, scaled
 * from image coordinates to the preview texture. The overlay constructor registers the instance as
 * the overlay's texture callback and builds the paints. onTextureAvailable and onTextureDestroyed
 * toggle a flag that gates each draw and clear. setCameraParameters must supply the camera state
 * before drawAttributes, which reads the texture size from it to scale each bounding rectangle.
 * updateImage tracks image size and rotation and asks the overlay for a new layout when they
 * change, and clearGraphicOverlay detaches the instance so later draws do nothing.
 */
package com.pelnenor.biometriccaptureutils.camera.util;

import android.content.Context;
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
import android.view.Surface;
import android.view.WindowManager;

import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFinger;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.GraphicOverlayView;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.geometry.NRect;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;

import java.util.ArrayList;
import java.util.List;

public class NFingerAttributes implements GraphicOverlayView.InfoTextureViewCallbacks {
    private static final String TAG = "NFingerAttributes";
    private static final int DEFAULT_PAINT_COLOR = 0xff33ff33;
    private static final int DEFAULT_FACE_RECTANGLE_WIDTH = 2;
    private static final int DEFAULT_PAINT_TEXT_STROKE_WIDTH = 0;
    private static final int DEFAULT_LIVENESS_AREA_WIDTH = 2;
    private static final boolean DEFAULT_ROTATE_FACE_RECTANGLE = true;
    private static final int DEFAULT_LIVENESS_TEXT_COLOR = Color.YELLOW;
    private static final int DEFAULT_LIVENESS_TEXT_SIZE = 15;
    private static int DEFAULT_LIVENESS_STATUS_SPACE = 10;
    /**
     * Static, so every instance shares it; each initComponents call with an overlay rewrites it,
     * and preparePath raises paths by this many pixels.
     */
    private static int liveness_path_margin = 100;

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
     * Gates clearRectangle and drawAttributes; set at init when the overlay already has a surface
     * texture listener or later by onTextureAvailable, and cleared by onTextureDestroyed.
     */
    private boolean mAttributesViewAvailable = false;
    private Paint mLinePaint;
    private Paint mLivenessTextPaint;
    private Paint mLivenessAreaPaint;
    private Matrix mAttributeMatrix;
    private int mOrientation = 0;
    private int mRotation = 0;
    private int mImageHeight;
    private int mImageWidth;
    private NImageRotateFlipType mImageRotateFlipType;
    private boolean mirrored;
    private CameraStateData cameraStateData;
    private GraphicOverlayView graphicOverlayView;
    private int sensorOrientation;
    private Size movement;
    private Size tempPeview;


    private NFinger finger;
    private final List<NFAttributes> mMonitoredAttributes = new ArrayList<>();

    /**
     * Registers this object as the overlay's callback before initComponents, which needs the
     * overlay to create paints and read settings.
     */
    public NFingerAttributes(GraphicOverlayView graphicOverlayView, Size cameraSize) {
        this.graphicOverlayView = graphicOverlayView;
        graphicOverlayView.setCallback(this);
        initComponents();
    }

    /**
     * No overlay is set on this path, so initComponents only logs and the paints and attribute
     * matrix stay null.
     */
    public NFingerAttributes(AttributeSet attrs) {
        initComponents();
    }

    public NFingerAttributes(AttributeSet attrs, int defStyle) {
        initComponents();
    }

    /**
     * Valid only when attributes exist and detection confidence is strictly above 30; a confidence
     * of exactly 30 is rejected.
     */
    private boolean checkForValidFace(NFAttributes attrs) {
        return attrs != null && attrs.getDetectionConfidence() > 30;
    }

    /**
     * This function converts from dip value to Pixels
     *
     * @param dp Dip value
     * @return Pixels value
     */
    private float dipToPx(int dp) {

        // Uses the overlay's display metrics, so 2 dp at a density of 3 gives 6 px; with no
        // overlay it returns 0.
        if (graphicOverlayView != null) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    graphicOverlayView
                            .getContext()
                            .getResources()
                            .getDisplayMetrics());
        }

        return 0;
    }

    /**
     * The ROTATION_270 branch is empty, so it leaves the switch and reaches the final return of
     * 270, while any value outside the four constants throws AssertionError.
     */
    private int displayRotationToAngle(final int displayRotation) {
        switch (displayRotation) {
            case Surface.ROTATION_0 -> {
                return 0;
            }
            case Surface.ROTATION_90 -> {
                return 90;
            }
            case Surface.ROTATION_180 -> {
                return 180;
            }
            case Surface.ROTATION_270 -> {
            }
            default -> throw new AssertionError("Not recognised display rotation");
        }
        return 270;
    }

    /**
     * Saving and then restoring to that count keeps any transform or clip applied while drawing
     * local to this call.
     */
    private void drawAttributePoints(Canvas canvas, NFAttributes attrs, Matrix matrix) {
        int save = canvas.save();

        drawFaceRectangle(canvas, attrs);
        canvas.restoreToCount(save);
    }

    private void drawFaceRectangle(Canvas canvas, NFAttributes attrs) {
        NRect boundingRect = attrs.getBoundingRect();

        // Absolute differences give a positive size whichever edge holds the larger coordinate.
        int faceWidth = Math.abs(boundingRect.left - boundingRect.right);
        int faceHeight = Math.abs(boundingRect.top - boundingRect.bottom);

        canvas.drawRect(100, 100, faceWidth, faceHeight, mLinePaint);
        canvas.drawRect(500, 500, faceWidth, faceHeight, mLinePaint);
    }

    /**
     * Builds a closed outline in its own coordinate space; preparePath later moves such a path to
     * the origin and scales it into a target rectangle.
     */
    private Path getArrowPath() {
        Path arrowPath = new Path();
        arrowPath.moveTo(32f, 322f);
        arrowPath.lineTo(31f, 315f);
        arrowPath.lineTo(29f, 308f);
        arrowPath.lineTo(34f, 302f);
        arrowPath.lineTo(63f, 259f);
        arrowPath.lineTo(92f, 216f);
        arrowPath.lineTo(120f, 173f);
        arrowPath.lineTo(90f, 129f);
        arrowPath.lineTo(61f, 84f);
        arrowPath.lineTo(31f, 39f);
        arrowPath.lineTo(32f, 35f);
        arrowPath.lineTo(30f, 28f);
        arrowPath.lineTo(33f, 25f);
        arrowPath.lineTo(40f, 25f);
        arrowPath.lineTo(47f, 22f);
        arrowPath.lineTo(53f, 27f);
        arrowPath.lineTo(145f, 73f);
        arrowPath.lineTo(236f, 118f);
        arrowPath.lineTo(327f, 165f);
        arrowPath.lineTo(337f, 181f);
        arrowPath.lineTo(317f, 187f);
        arrowPath.lineTo(306f, 192f);
        arrowPath.lineTo(220f, 236f);
        arrowPath.lineTo(134f, 279f);
        arrowPath.lineTo(47f, 322f);
        arrowPath.lineTo(42f, 322f);
        arrowPath.lineTo(37f, 323f);
        arrowPath.lineTo(32f, 322f);
        return arrowPath;
    }

    /**
     * Another fixed-coordinate outline that preparePath can normalise and fit like the other
     * paths.
     */
    private Path getBlinkPath() {
        Path bithPath = new Path();
        bithPath.moveTo(135f, 129f);
        bithPath.lineTo(135f, 129f);
        bithPath.lineTo(135f, 126f);
        bithPath.lineTo(135f, 122f);
        bithPath.lineTo(135f, 119f);
        bithPath.lineTo(131f, 119f);
        bithPath.lineTo(127f, 118f);
        bithPath.lineTo(122f, 118f);
        bithPath.lineTo(120f, 123f);
        bithPath.lineTo(119f, 129f);
        bithPath.lineTo(115f, 133f);
        bithPath.lineTo(111f, 132f);
        bithPath.lineTo(102f, 132f);
        bithPath.lineTo(103f, 126f);
        bithPath.lineTo(104f, 122f);
        bithPath.lineTo(107f, 117f);
        bithPath.lineTo(107f, 112f);
        bithPath.lineTo(103f, 110f);
        bithPath.lineTo(100f, 108f);
        bithPath.lineTo(97f, 106f);
        bithPath.lineTo(93f, 110f);
        bithPath.lineTo(90f, 115f);
        bithPath.lineTo(85f, 118f);
        bithPath.lineTo(81f, 116f);
        bithPath.lineTo(71f, 111f);
        bithPath.lineTo(77f, 106f);
        bithPath.lineTo(79f, 102f);
        bithPath.lineTo(87f, 97f);
        bithPath.lineTo(81f, 92f);
        bithPath.lineTo(79f, 88f);
        bithPath.lineTo(73f, 85f);
        bithPath.lineTo(74f, 80f);
        bithPath.lineTo(78f, 76f);
        bithPath.lineTo(84f, 73f);
        bithPath.lineTo(90f, 75f);
        bithPath.lineTo(97f, 78f);
        bithPath.lineTo(101f, 85f);
        bithPath.lineTo(108f, 90f);
        bithPath.lineTo(124f, 101f);
        bithPath.lineTo(147f, 103f);
        bithPath.lineTo(166f, 96f);
        bithPath.lineTo(176f, 92f);
        bithPath.lineTo(183f, 85f);
        bithPath.lineTo(191f, 78f);
        bithPath.lineTo(195f, 74f);
        bithPath.lineTo(201f, 73f);
        bithPath.lineTo(205f, 76f);
        bithPath.lineTo(210f, 78f);
        bithPath.lineTo(213f, 82f);
        bithPath.lineTo(208f, 86f);
        bithPath.lineTo(206f, 89f);
        bithPath.lineTo(203f, 93f);
        bithPath.lineTo(200f, 96f);
        bithPath.lineTo(204f, 101f);
        bithPath.lineTo(208f, 105f);
        bithPath.lineTo(211f, 110f);
        bithPath.lineTo(208f, 113f);
        bithPath.lineTo(202f, 123f);
        bithPath.lineTo(198f, 116f);
        bithPath.lineTo(194f, 113f);
        bithPath.lineTo(192f, 106f);
        bithPath.lineTo(187f, 107f);
        bithPath.lineTo(182f, 110f);
        bithPath.lineTo(175f, 113f);
        bithPath.lineTo(180f, 119f);
        bithPath.lineTo(182f, 123f);
        bithPath.lineTo(186f, 130f);
        bithPath.lineTo(179f, 132f);
        bithPath.lineTo(175f, 133f);
        bithPath.lineTo(169f, 136f);
        bithPath.lineTo(168f, 130f);
        bithPath.lineTo(166f, 126f);
        bithPath.lineTo(166f, 118f);
        bithPath.lineTo(161f, 118f);
        bithPath.lineTo(158f, 119f);
        bithPath.lineTo(154f, 119f);
        bithPath.lineTo(150f, 119f);
        bithPath.lineTo(150f, 125f);
        bithPath.lineTo(150f, 132f);
        bithPath.lineTo(150f, 138f);
        bithPath.lineTo(145f, 138f);
        bithPath.lineTo(140f, 138f);
        bithPath.lineTo(135f, 138f);
        bithPath.lineTo(135f, 135f);
        bithPath.lineTo(135f, 132f);
        bithPath.lineTo(135f, 129f);
        return bithPath;
    }

    /**
     * When rotation settings are enabled, the rotation stored in app settings overrides the
     * default display's current rotation; both branches need a non-null overlay for its context.
     */
    private int getDisplayRotation() {
        if (AppSettings.isRotationSettingsEnabled(graphicOverlayView.getContext())) {
            return AppSettings.getDisplayRotation(graphicOverlayView.getContext());
        } else {
            WindowManager mWindowManager =
                    (WindowManager) graphicOverlayView.getContext().getSystemService(Context.WINDOW_SERVICE);
            return mWindowManager.getDefaultDisplay().getRotation();
        }
    }

    private Matrix getMirrorMatrix() {
        Matrix mirrorMatrix = new Matrix();
        // Matrix values are row-major, so the leading -1 negates x and leaves y alone: the point
        // (10, 5) maps to (-10, 5).
        float[] mirrorY = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
        mirrorMatrix.setValues(mirrorY);
        return mirrorMatrix;
    }


    /**
     * The low two bits of the rotate-flip value count quarter turns: low bits 3 give 3 * 90 = 270
     * degrees, and a value of 5 (binary 101) gives 90; null or -1 yields 0.
     */
    private int getRotation(NImageRotateFlipType imageRotateFlipType) {
        if (imageRotateFlipType == null || imageRotateFlipType.getValue() == -1) {
            return 0;
        }
        return (imageRotateFlipType.getValue() & 0x0003) * 90;
    }


    /**
     * Four concentric circles of radius 40, 30, 20 and 10 around (40, 40), so the path's bounds
     * run from the origin to 80 by 80.
     */
    private Path getTargetPath() {
        Path targetPath = new Path();

        targetPath.addCircle(40, 40, 40, Path.Direction.CW);
        targetPath.addCircle(40, 40, 30, Path.Direction.CW);
        targetPath.addCircle(40, 40, 20, Path.Direction.CW);
        targetPath.addCircle(40, 40, 10, Path.Direction.CW);
        return targetPath;
    }


    /**
     * Only logs when no overlay is set.
     */
    private void initComponents() {
        LoggerUtil.log(TAG, "Init components");
        if (graphicOverlayView != null) {
            mAttributeMatrix = new Matrix();

            mLinePaint = new Paint();
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(DEFAULT_PAINT_COLOR);
            mLinePaint.setStrokeWidth(dipToPx(DEFAULT_FACE_RECTANGLE_WIDTH));

            mLivenessTextPaint = new Paint();
            mLivenessTextPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
            mLivenessTextPaint.setTextSize(dipToPx(DEFAULT_LIVENESS_TEXT_SIZE));
            mLivenessTextPaint.setStrokeWidth(dipToPx(DEFAULT_PAINT_TEXT_STROKE_WIDTH));

            mLivenessAreaPaint = new Paint();
            mLivenessAreaPaint.setStyle(Paint.Style.STROKE);
            mLivenessAreaPaint.setColor(DEFAULT_LIVENESS_TEXT_COLOR);
            mLivenessAreaPaint.setStrokeWidth(dipToPx(DEFAULT_LIVENESS_AREA_WIDTH));
            //surface view
            if (graphicOverlayView.getSurfaceTextureListener() != null)
                mAttributesViewAvailable = true;


            //adapt to preview position
            liveness_path_margin = (AppSettings.getPreviewPosition(graphicOverlayView.getContext()) == 12) ? 100 : 0;
        }

    }

    /**
     * Bit value 4 of the rotate-flip value marks a vertical flip; null or -1 means no flip, and 6
     * (binary 110) has the bit set.
     */
    private boolean isFlipY(NImageRotateFlipType imageRotateFlipType) {
        return imageRotateFlipType != null && imageRotateFlipType.getValue() != -1 && (imageRotateFlipType.getValue() & 0x0004) == 4;
    }

    /**
     * Fits a path into spaceRect with one uniform scale, the smaller of the two ratios, so the
     * aspect ratio is kept: a 100 by 50 path in a 200 by 200 rect scales by min(2, 4) = 2 to 200
     * by 100. With mirroring, x is negated and shifted back by the width so the shape stays within
     * 0 to width.
     */
    private Path preparePath(Path path, Rect spaceRect, boolean mirrored) {
        Path scaledPath = new Path();
        Matrix scaleMatrix = new Matrix();
        RectF pathRect = new RectF();

        path.computeBounds(pathRect, true);
        // Mutates the caller's path, so later uses of the same path see it already moved to the
        // origin.
        path.offset(-pathRect.left, -pathRect.top);
        if (mirrored) {
            scaleMatrix.postConcat(getMirrorMatrix());
            scaleMatrix.postTranslate(pathRect.width(), 0);
        }

        float scale = Math.min(spaceRect.width() / pathRect.width(),
                spaceRect.height() / pathRect.height());

        scaleMatrix.postScale(scale, scale);

        // Post operations apply in order: mirror, then scale, then move to the rect's top-left
        // corner raised by liveness_path_margin.
        scaleMatrix.postTranslate(spaceRect.left, spaceRect.top - liveness_path_margin);
        scaledPath.addPath(path, scaleMatrix);
        return scaledPath;
    }

    /**
     * After this, clearRectangle, drawAttributes and updateImage's layout request do nothing, and
     * dipToPx returns 0.
     */
    public void clearGraphicOverlay() {
        if (graphicOverlayView != null) {
            graphicOverlayView.setCallback(null);
        }

        graphicOverlayView = null;
    }

    /**
     * Wipes the overlay to transparent pixels with CLEAR mode; skipped while the texture is
     * unavailable or when lockCanvas returns null.
     */
    public void clearRectangle() {
        if (mAttributesViewAvailable && graphicOverlayView != null) {
            Canvas clearCanvas = graphicOverlayView.lockCanvas();
            if (clearCanvas != null) {
                clearCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                graphicOverlayView.unlockCanvasAndPost(clearCanvas);
            }
        }
    }

    /**
     * Each frame begins by clearing the surface, so a null or empty list posts a blank overlay.
     */
    public void drawAttributes(List<NFAttributes> attributes,  Size imageSize) {
        if (mAttributesViewAvailable && graphicOverlayView != null) {
            Canvas canvas = graphicOverlayView.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (attributes != null && attributes.size() > 0) {
                        int save = canvas.save();

                        Matrix mirror = new Matrix();
                        // Scaling by -1 on both axes about the canvas centre turns the whole
                        // drawing half a turn, so a point near the top-left lands near the
                        // bottom-right.
                        mirror.postScale(-1, -1, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                        canvas.concat(mirror);
                        // The smaller texture-to-image ratio gives both axes one scale: a 720 by
                        // 1280 image on a 1080 by 1920 texture gives min(1.5, 1.5) = 1.5. Without
                        // cameraStateData from setCameraParameters, the resulting exception is
                        // caught below and the cleared frame is still posted.
                        float faceScale = Math.min(cameraStateData.getTextureSize().getHeight() / (float)  imageSize.getHeight(),
                                cameraStateData.getTextureSize().getWidth() / (float)  imageSize.getWidth());
                        //roi
                        for (NFAttributes attr : attributes) {
                            NRect boundingRect = attr.getBoundingRect();
                            canvas.save();
                            // Moves the origin to the scaled centre of the bounding rect so the
                            // rotation turns the box about its own centre; left 100 and width 200
                            // at scale 1.5 give x = 200 * 1.5 = 300.
                            canvas.translate((boundingRect.left + boundingRect.width() / 2f) * faceScale,
                                    (boundingRect.top + boundingRect.height() / 2f) * faceScale);
                            // A finger rotation of 0 gives 270 degrees, and 30 gives 240.
                            canvas.rotate(360 - attr.getRotation() - 90,0,0);

                            // Edges lie half the scaled size on each side of the new origin, so
                            // the box stays centred on the finger after rotation.
                            canvas.drawRect(boundingRect.width() * faceScale / -2f,
                                    boundingRect.height() * faceScale / 2f,
                                    boundingRect.width() * faceScale / 2f,
                                    boundingRect.height() * faceScale / -2f,
                                    mLinePaint);
                            // Restoring per finger keeps one finger's translation and rotation
                            // from adding to the next.
                            canvas.restore();
                        }

                        canvas.restoreToCount(save);

                    }
                }  catch (Exception e){
                    // Errors are only printed, so the finally block still posts the canvas.
                    e.printStackTrace();
                }
                finally {
                    // Runs even after an exception, so the surface is never left locked for the
                    // next frame.
                    graphicOverlayView.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    public void onTextureAvailable() {
        LoggerUtil.log(TAG, "onSurfaceTextureAvailable");
        // Drawing is allowed once the overlay's texture exists.
        mAttributesViewAvailable = true;
    }

    @Override
    public void onTextureDestroyed() {
        LoggerUtil.log(TAG, "onSurfaceTextureDestroyed");
        // Stops drawing so lockCanvas is not called on a destroyed texture.
        mAttributesViewAvailable = false;
    }

    @Override
    public void orientationChange(int orientation) {
        if (orientation != mOrientation) {
            mOrientation = orientation;
        }
    }

    /**
     * drawAttributes reads the texture size from the stored cameraStateData.
     */
    public void setCameraParameters(final boolean mirrored, final CameraStateData cameraStateData) {
        LoggerUtil.log("NFaceView", "setFaceInternal called");
        this.mirrored = mirrored;
        this.cameraStateData = cameraStateData;
    }


    /**
     * A null image counts as 0 by 0. A layout is requested only when width, height or rotation
     * differs from the stored values: going from 640 by 480 to 480 by 640 triggers one, while the
     * same size and rotation again does not.
     */
    public synchronized void updateImage(final NImage image) {
        final int rotation = getRotation(mImageRotateFlipType);
        int imageWidth = 0;
        int imageHeight = 0;

        if (image != null) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
        }
        if (imageWidth != mImageWidth || imageHeight != mImageHeight || rotation != mRotation) {
            mImageWidth = imageWidth;
            mImageHeight = imageHeight;
            mRotation = rotation;
            if (graphicOverlayView != null) {
                // Posted to the overlay's message queue, so requestLayout runs on the view's
                // thread even when this method is called from another thread.
                graphicOverlayView.post(graphicOverlayView::requestLayout);
            }
        }
    }
}
