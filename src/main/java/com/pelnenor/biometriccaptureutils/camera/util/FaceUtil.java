package com.pelnenor.biometriccaptureutils.camera.util;

import android.graphics.Rect;

import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;

/**
 * Util methods for croping the face and right orientation for the preview;
 */
public class FaceUtil {
    private static final String LOG_TAG = FaceUtil.class.getSimpleName();
    /**
     * Each side is padded by half the face size. A 100x100 face gets a 50 px border and a 200x200
     * crop, before clamping to the image.
     */
    private static final float FACE_CROP_WIDTH = 0.5f;
    private static final float FACE_CROP_HEIGHT = 0.5f;

    /**
     * Crop and rotate image according to face info wth rotation by Roll axis angle 
     *
     * @param nImage original image to crop
     * @param rect   face rectangle to crop around
     * @param angle  Roll axis angle 
     * @return cropped image
     */
    public static NImage cropAndRotateImage(NImage nImage, Rect rect, float angle) {
        int faceWidth = rect.right - rect.left;
        int faceHeight = rect.bottom - rect.top;
        float cropBorderWidth = faceWidth * FACE_CROP_WIDTH;
        float cropBorderHeight = faceHeight * FACE_CROP_HEIGHT;
        // Clamped to the image bounds, so a face near an edge gets a smaller crop on that side
        // instead of an out-of-range crop.
        float cropLeft = Math.max(rect.left - cropBorderWidth, 0);
        float cropTop = Math.max(rect.top - cropBorderHeight, 0);
        float cropRight = Math.min(rect.right + cropBorderWidth, nImage.getWidth());
        float cropBottom = Math.min(rect.bottom + cropBorderHeight, nImage.getHeight());
        // Wraps negative angles into 0..360, so -30 becomes 330. Values below -360 stay negative
        // and fall into the no-rotation branch.
        if (angle < 0) angle = (angle + 360) % 360;
        // Buckets: below 45 or above 315 means no rotation, 45..135 rotates 270, 135..225 rotates
        // 180, and 225..315 rotates 90. Exactly 315 rotates 90.
        if ((angle < 45) || (angle > 45 * 7 && angle <= 360)) {
            return nImage.crop((int) cropLeft, (int) cropTop,
                    (int) (cropRight - cropLeft),
                    (int) (cropBottom - cropTop));
        } else {
            NImageRotateFlipType rotateFlipBy;
            if (angle >= 45 && angle < 45 * 3) {
                rotateFlipBy = NImageRotateFlipType.ROTATE_270_FLIP_NONE;
            } else if ((angle >= 45 * 3 && angle <= 180) || (angle >= 180 && angle < 45 * 5)) {
                rotateFlipBy = NImageRotateFlipType.ROTATE_180_FLIP_NONE;
            } else {
                rotateFlipBy = NImageRotateFlipType.ROTATE_90_FLIP_NONE;
            }
            // Crops first, then rotates, so the crop box stays in the original image's
            // coordinates.
            return nImage.crop((int) cropLeft, (int) cropTop,
                    (int) (cropRight - cropLeft),
                    (int) (cropBottom - cropTop))
                    .rotateFlip(rotateFlipBy);
        }
    }

    /**
     * Return only croped image without rotation
     *
     * @param nImage original image to crop
     * @param rect   face rectangle to crop around
     * @return croped image
     */
    public static NImage cropImage(NImage nImage, Rect rect) {
        int faceWidth = rect.right - rect.left;
        int faceHeight = rect.bottom - rect.top;
        float cropBorderWidth = faceWidth * FACE_CROP_WIDTH;
        float cropBorderHeight = faceHeight * FACE_CROP_HEIGHT;
        float cropLeft = Math.max(rect.left - cropBorderWidth, 0);
        float cropTop = Math.max(rect.top - cropBorderHeight, 0);
        float cropRight = Math.min(rect.right + cropBorderWidth, nImage.getWidth());
        float cropBottom = Math.min(rect.bottom + cropBorderHeight, nImage.getHeight());

        return nImage.crop((int) cropLeft, (int) cropTop,
                (int) (cropRight - cropLeft),
                (int) (cropBottom - cropTop));
    }

    /**
     * Rotate  image according to roll angle 
     *
     * @param nImage original image to crop
     * @param angle  Roll axis angle 
     * @return rotated image
     */
    public static NImage rotateImage(NImage nImage, float angle) {
        // Uses the same angle bucketing as cropAndRotateImage. When no rotation is needed, the
        // input image itself is returned.
        if (angle < 0) angle = (angle + 360) % 360;

        if ((angle < 45) || (angle > 45 * 7 && angle <= 360)) {
            return nImage;
        } else {
            NImageRotateFlipType rotateFlipBy;
            if (angle >= 45 && angle < 45 * 3) {
                rotateFlipBy = NImageRotateFlipType.ROTATE_270_FLIP_NONE;
            } else if ((angle >= 45 * 3 && angle <= 180) || (angle >= 180 && angle < 45 * 5)) {
                rotateFlipBy = NImageRotateFlipType.ROTATE_180_FLIP_NONE;
            } else {
                rotateFlipBy = NImageRotateFlipType.ROTATE_90_FLIP_NONE;
            }
            LoggerUtil.log(LOG_TAG, "Rotate flip by:" + rotateFlipBy.name());
            return nImage.rotateFlip(rotateFlipBy);
        }
    }

    /**
     * Calculate rotationFlip type according to Roll axis angle 
     *
     * @param angle  Roll axis angle 
     */
    public static NImageRotateFlipType getRotateFlip(float angle) {
        // Uses the same buckets as rotateImage, but returns only the type. ROTATE_NONE_FLIP_NONE
        // stands for the near-upright range.
        if (angle < 0) angle = (angle + 360) % 360;

        if ((angle < 45) || (angle > 45 * 7 && angle <= 360)) {
            return NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
        } else {
            NImageRotateFlipType rotateFlipBy;
            if (angle >= 45 && angle < 45 * 3) {
                rotateFlipBy = NImageRotateFlipType.ROTATE_270_FLIP_NONE;
            } else if ((angle >= 45 * 3 && angle <= 180) || (angle >= 180 && angle < 45 * 5)) {
                rotateFlipBy = NImageRotateFlipType.ROTATE_180_FLIP_NONE;
            } else {
                rotateFlipBy = NImageRotateFlipType.ROTATE_90_FLIP_NONE;
            }
            return rotateFlipBy;
        }
    }
}
