/*
 * Reads and writes the camera choices in the default shared preferences through one static getter
 * and setter pair per setting. Resolutions go through one private pair of helpers that store width
 * and height as two ints, under the setting's key plus "_width" and "_height". The stream
 * resolution is a single string under a key that ends in the camera id. Every setter writes with
 * apply(), so this process reads the new value back at once while the disk write happens later.
 */
package com.pelnenor.captureutils.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The camera choices kept in the default shared preferences: the capture resolution per use
 * (face, finger, barcode; {0, 0} when none was chosen), the camera of the stream face capture and
 * the stream resolution chosen per camera ("" when none).
 */
public class CameraSettingUtil {
    private static final String FACE_CAM_RESOLUTION = "face_cam_resolution";
    private static final String FINGER_CAM_RESOLUTION = "finger_cam_resolution";
    private static final String BARCODE_CAM_RESOLUTION = "barcode_cam_resolution";
    private static final String STREAM_FACE_CAMERA = "stream_face_camera";
    private static final String STREAM_CAPTURE_RESOLUTION = "stream_capture_resolution_";

    /**
     * The preferences are looked up again on each call and no reference is kept, so callers only
     * need some Context of the app.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns {width, height}. Either value is 0 when its key was never written, so a caller must
     * test both before trusting the pair.
     */
    private static int[] getResolution(Context context, String key) {
        return new int[]{preferences(context).getInt(key + "_width", 0), preferences(context).getInt(key + "_height", 0)};
    }

    /**
     * Both ints are put in one editor and applied together, so the width and height of a setting
     * are written as a pair.
     */
    private static void setResolution(Context context, String key, int width, int height) {
        preferences(context).edit().putInt(key + "_width", width).putInt(key + "_height", height).apply();
    }

    public static int[] getFaceCamResolution(Context context) {
        return getResolution(context, FACE_CAM_RESOLUTION);
    }

    public static void setFaceCameraResolution(Context context, int width, int height) {
        setResolution(context, FACE_CAM_RESOLUTION, width, height);
    }

    public static int[] getFingerCamResolution(Context context) {
        return getResolution(context, FINGER_CAM_RESOLUTION);
    }

    public static void setFingerCameraResolution(Context context, int width, int height) {
        setResolution(context, FINGER_CAM_RESOLUTION, width, height);
    }

    public static int[] getBarcodeCamResolution(Context context) {
        return getResolution(context, BARCODE_CAM_RESOLUTION);
    }

    public static void setBarcodeCameraResolution(Context context, int width, int height) {
        setResolution(context, BARCODE_CAM_RESOLUTION, width, height);
    }

    /**
     * Returns null when no camera was ever stored.
     */
    public static String getCurrentStreamFaceCamera(Context context) {
        return preferences(context).getString(STREAM_FACE_CAMERA, null);
    }

    public static void setCurrentStreamFaceCamera(Context context, String cameraId) {
        preferences(context).edit().putString(STREAM_FACE_CAMERA, cameraId).apply();
    }

    /**
     * The key is the prefix plus the id as it stands; for example, camera "1" reads
     * "stream_capture_resolution_1". String concatenation turns a null id into the text "null".
     */
    public static String getStreamCaptureResolution(Context context, String cameraId) {
        return preferences(context).getString(STREAM_CAPTURE_RESOLUTION + cameraId, "");
    }

    /**
     * The text is stored exactly as given, with no check of its format, and the getter returns
     * that same text.
     */
    public static void setStreamCaptureResolution(Context context, String cameraId, String resolution) {
        preferences(context).edit().putString(STREAM_CAPTURE_RESOLUTION + cameraId, resolution).apply();
    }
}
