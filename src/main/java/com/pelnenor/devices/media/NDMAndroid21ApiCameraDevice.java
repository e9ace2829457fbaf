/*
 * Wraps one camera, identified by an id string, as a video media device that hands capture,
 * frames, display name and format lists to the singleton camera manager. The preview and still
 * format lists, and the current preview and still formats, are fetched from the manager on first
 * use and cached in fields. Formats passed in or handed out are cloned, so callers never share
 * objects with the cache. Changing the preview format stops capture, stores the new format and
 * then starts capture again.
 */
package com.pelnenor.devices.media;

import android.util.Size;

import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.images.NImage;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NDMAndroid21ApiCameraDevice extends NDMMediaDevice {
    private static final String TAG = NDMAndroid21ApiCameraDevice.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Camera id given to the manager for format queries; it is set only by the constructor.
     */
    private String mId;

    /**
     * Size an exact preview format must match to become the default current preview format.
     */
    private static final Size DEFAULT_PREVIEW_RESOLUTION = new Size(640, 480);
    /**
     * These stay null until first requested or set, and a null result from the manager leaves them
     * null, so the manager is asked again on the next call.
     */
    private NVideoFormat mCurrentPreviewFormat = null;
    private List<NVideoFormat> mSupportedPreviewFormats = null;
    private NVideoFormat mCurrentPictureFormat = null;
    private List<NVideoFormat> mSupportedPictureFormats = null;

    NDMAndroid21ApiCameraDevice(String id) {
        // Shorthand constructor that marks the device as video.
        this(NMediaType.VIDEO, id);
    }

    @Override
    public NCameraStatus captureCameraStill() {
        // The manager performs the still capture for this device, along with the still callback
        // and capture parameter.
        return NDMAndroid21ApiCameraManager.getInstance().captureCameraStill(this,
                stillCapturedCallback, pCaptureParam);
    }

    @Override
    public NVideoFormat getCameraCurrentStillFormat() {
        // The default still format is the largest by pixel area, so 4000x3000 (12,000,000 pixels)
        // wins over 1920x1080 (2,073,600 pixels).
        if (mCurrentPictureFormat == null) {
            try {
                mCurrentPictureFormat = (NVideoFormat) Collections.max(
                        NDMAndroid21ApiCameraManager.getInstance().getStillFormats(mId), new CompareSizesByArea()).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        try {
            // A clone is returned, so editing the result does not change the cached selection.
            return mCurrentPictureFormat != null ? (NVideoFormat) mCurrentPictureFormat.clone() : null;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public NImage getCameraFrame() {
        return NDMAndroid21ApiCameraManager.getInstance().getCameraFrame();
    }

    @Override
    public NVideoFormat[] getCameraStillFormats() {
        if (mSupportedPictureFormats == null) {
            mSupportedPictureFormats = NDMAndroid21ApiCameraManager.getInstance().getStillFormats(mId);
        }
        // Both a null and an empty list give null rather than an empty array.
        if (mSupportedPictureFormats != null && mSupportedPictureFormats.size() > 0) {
            NVideoFormat[] result = new NVideoFormat[mSupportedPictureFormats.size()];
            for (int i = 0; i < mSupportedPictureFormats.size(); i++) {
                try {
                    // Each element is cloned separately, and a slot whose clone fails stays null.
                    result[i] = (NVideoFormat) mSupportedPictureFormats.get(i).clone();
                } catch (CloneNotSupportedException e) {
                    check(e);
                }
            }
            return result;
        }
        return null;
    }

    @Override
    public NMediaFormat getCurrentFormat() {
        // Only an exact 640x480 match is taken. If several match, the last one scanned is kept,
        // and if none match, null is returned and the scan runs again next call.
        if (mCurrentPreviewFormat == null) {
            List<NVideoFormat> lstFormats = NDMAndroid21ApiCameraManager.getInstance().getFormats(mId);
            for (NMediaFormat mediaFormat : lstFormats) {
                NVideoFormat videoFormat = (NVideoFormat) mediaFormat;
                if (videoFormat.getWidth() == DEFAULT_PREVIEW_RESOLUTION.getWidth() && videoFormat.getHeight() == DEFAULT_PREVIEW_RESOLUTION.getHeight()) {
                    try {
                        mCurrentPreviewFormat = (NVideoFormat) videoFormat.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        try {
            return mCurrentPreviewFormat != null ? (NVideoFormat) mCurrentPreviewFormat.clone() : null;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getDisplayName() {
        return NDMAndroid21ApiCameraManager.getInstance().getDisplayName(this);
    }

    @Override
    public NMediaFormat[] getFormats() {
        if (mSupportedPreviewFormats == null) {
            mSupportedPreviewFormats = NDMAndroid21ApiCameraManager.getInstance().getFormats(mId);
        }
        if (mSupportedPreviewFormats != null && mSupportedPreviewFormats.size() > 0) {
            NMediaFormat[] result = new NMediaFormat[mSupportedPreviewFormats.size()];
            for (int i = 0; i < mSupportedPreviewFormats.size(); i++) {
                try {
                    result[i] = (NMediaFormat) mSupportedPreviewFormats.get(i).clone();
                } catch (CloneNotSupportedException e) {
                    check(e);
                }
            }
            return result;
        }
        return null;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setCameraCurrentStillFormat(NVideoFormat newFormat) {
        try {
            mCurrentPictureFormat = (NVideoFormat) newFormat.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFormat(NMediaFormat newFormat) {
        // Capture is stopped before the preview format is replaced and started again afterwards,
        // even if cloning the new format fails.
        stopCapturing();
        try {
            mCurrentPreviewFormat = (NVideoFormat) newFormat.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        startCapturing();
    }

    @Override
    public void startCapturing() {
        NDMAndroid21ApiCameraManager.getInstance().startCapturing(this);
    }

    @Override
    public void stopCapturing() {
        NDMAndroid21ApiCameraManager.getInstance().stopCapturing(this);
    }

    /**
     * Full constructor; the media type goes to the base device.
     */
    NDMAndroid21ApiCameraDevice(NMediaType mediaType, String id) {
        super(mediaType);
        mId = id;
    }

    static class CompareSizesByArea implements Comparator<NVideoFormat> {

        @Override
        public int compare(NVideoFormat lhs, NVideoFormat rhs) {
            // The products are computed as long values, so 50000x50000 cannot overflow int before
            // the subtraction. Signum then reduces the difference to -1, 0 or 1.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }
    }
}
