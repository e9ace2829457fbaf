package com.pelnenor.captureutils.camera.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.bo.SettingsKey;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.DeviceSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's cameras as the capture fragments choose them, read from the platform camera
 * service: lens facing (0 front, 1 back, the values of the camera selector), sensor orientation
 * and output sizes. The lens in use is kept per capture type; faces start on the front camera,
 * fingers and barcodes on the back one.
 */
public class CameraUtil {
    private static final String CAMERA_LENS = "camera_lens_";
    private static final int LENS_FACING_FRONT = CameraCharacteristics.LENS_FACING_FRONT;
    private static final int LENS_FACING_BACK = CameraCharacteristics.LENS_FACING_BACK;
    private static final CameraResolution DEFAULT_RESOLUTION = new CameraResolution(1280, 720);

    public static boolean checkPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private static CameraCharacteristics getCharacteristics(Context context, int lensFacing) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == lensFacing) {
                    return characteristics;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            // no camera service: no camera
        }
        return null;
    }

    /**
     * The lens in use for this capture type, or -1 when the device has no camera (or no camera
     * provider could be had).
     */
    public static int getCurrentCamera(Context context, IdDataSubType idDataSubType, ProcessCameraProvider cameraProvider) {
        if (cameraProvider == null) {
            return -1;
        }
        int preferred = PreferenceManager.getDefaultSharedPreferences(context).getInt(CAMERA_LENS + idDataSubType,
                idDataSubType == IdDataSubType.FACE ? LENS_FACING_FRONT : LENS_FACING_BACK);
        if (getCharacteristics(context, preferred) != null) {
            return preferred;
        }
        int other = preferred == LENS_FACING_FRONT ? LENS_FACING_BACK : LENS_FACING_FRONT;
        return getCharacteristics(context, other) != null ? other : -1;
    }

    /**
     * Moves this capture type to the other lens. Returns the new lens, or -1 when there is none.
     */
    public static int switchCamera(Context context, IdDataSubType idDataSubType, ProcessCameraProvider cameraProvider) {
        int current = getCurrentCamera(context, idDataSubType, cameraProvider);
        int other = current == LENS_FACING_FRONT ? LENS_FACING_BACK : LENS_FACING_FRONT;
        if (current == -1 || getCharacteristics(context, other) == null) {
            return -1;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(CAMERA_LENS + idDataSubType, other).apply();
        return other;
    }

    public static boolean isFrontCamera(Context context, boolean isFingerCapture, ProcessCameraProvider cameraProvider) {
        return getCurrentCamera(context, isFingerCapture ? IdDataSubType.FINGER : IdDataSubType.FACE, cameraProvider) == LENS_FACING_FRONT;
    }

    public static int getSensorOrientation(Context context, IdDataSubType idDataSubType, ProcessCameraProvider cameraProvider) {
        CameraCharacteristics characteristics = getCharacteristics(context, getCurrentCamera(context, idDataSubType, cameraProvider));
        Integer orientation = characteristics == null ? null : characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return orientation == null ? 0 : orientation;
    }

    /**
     * The rotation, in degrees, that turns a camera image upright on a display turned by the
     * given Surface rotation (0..3).
     */
    public static int getEffectiveImageRotation(int sensorOrientation, int displayRotation) {
        return (sensorOrientation - displayRotation * 90 + 360) % 360;
    }

    public static List<CameraResolution> getAvailableResolutions(Context context, IdDataSubType idDataSubType, ProcessCameraProvider cameraProvider) {
        List<CameraResolution> resolutions = new ArrayList<>();
        CameraCharacteristics characteristics = getCharacteristics(context, getCurrentCamera(context, idDataSubType, cameraProvider));
        StreamConfigurationMap map = characteristics == null ? null : characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.YUV_420_888);
        if (sizes != null) {
            for (Size size : sizes) {
                resolutions.add(new CameraResolution(size.getWidth(), size.getHeight()));
            }
        }
        return resolutions;
    }

    /**
     * The resolution stored for this capture type when the camera offers it, else the offered
     * one closest in pixel count to 1280 x 720 (1280 x 720 itself when the camera lists none).
     */
    public static CameraResolution getPreviewSize(Context context, IdDataSubType idDataSubType, ProcessCameraProvider cameraProvider) {
        int[] stored = idDataSubType == IdDataSubType.FINGER ? CameraSettingUtil.getFingerCamResolution(context)
                : idDataSubType == IdDataSubType.BARCODE ? CameraSettingUtil.getBarcodeCamResolution(context)
                : CameraSettingUtil.getFaceCamResolution(context);
        return choosePreviewSize(new CameraResolution(stored[0], stored[1]), getAvailableResolutions(context, idDataSubType, cameraProvider));
    }

    static CameraResolution choosePreviewSize(CameraResolution stored, List<CameraResolution> available) {
        if (available.isEmpty()) {
            return stored.getWidth() > 0 && stored.getHeight() > 0 ? stored : DEFAULT_RESOLUTION;
        }
        if (available.contains(stored)) {
            return stored;
        }
        long defaultArea = (long) DEFAULT_RESOLUTION.getWidth() * DEFAULT_RESOLUTION.getHeight();
        CameraResolution best = available.get(0);
        for (CameraResolution resolution : available) {
            long area = (long) resolution.getWidth() * resolution.getHeight();
            if (Math.abs(area - defaultArea) < Math.abs((long) best.getWidth() * best.getHeight() - defaultArea)) {
                best = resolution;
            }
        }
        return best;
    }

    public static boolean isFlashOn(Context context, IdDataSubType idDataSubType) {
        return AppSettings.isFlashOn(context);
    }

    public static boolean isContactlessFingerEnabled(Context context) {
        return Boolean.parseBoolean(DeviceSettings.getDeviceSetting(SettingsKey.CONTACTLESS_FINGER));
    }
}
