/*
 * Drives one old-API camera for a host fragment and its texture view. The host's startCamera
 * runnable runs when the surface appears while the host is resumed. start opens the camera whose
 * facing matches the app setting, sizes and orients the preview, and forwards each preview buffer
 * to the listener as an NV21 frame. Along the way it reports UNAVAILABLE, UNAUTHORIZED,
 * PREVIEW_CHANGE, BEFORE_PREVIEWING and PREVIEWING to the capturing view model, and stop reports
 * BEFORE_STOP and STOP. start does nothing while a camera is open and stop does nothing while none
 * is, so the host may call both repeatedly.
 */
package com.pelnenor.captureutils.camera.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelnenor.captureutils.R;

import com.pelnenor.captureutils.camera.util.CameraState;
import com.pelnenor.captureutils.camera.util.CameraStateData;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.captureutils.common.viewmodel.CapturingViewModel;
import com.pelnenor.commonutils.bo.PermissionRequest;
import com.pelnenor.commonutils.util.AppSettings;
import com.pelnenor.commonutils.util.LoggerUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The old camera API's preview behind the two "old" capture fragments: opens the camera of the
 * facing chosen in the app settings on a texture view, reports the camera states to the capturing
 * view model and hands each NV21 preview frame on; it stops when the texture goes away.
 */
class OldCameraPreview implements TextureView.SurfaceTextureListener {
    private static final String LOG_TAG = OldCameraPreview.class.getSimpleName();
    /**
     * Requested preview size; the camera may apply another, which start reads back.
     */
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    interface FrameListener {
        void onFrame(NCheckFrame frame);
    }

    private final Context mContext;
    private final TextureView mTextureView;
    private final CapturingViewModel mCapturingViewModel;
    private final FrameListener mFrameListener;
    private final Fragment mHost;
    private final Runnable mStartCamera;
    private final Runnable mLayoutSizeChanged;
    /**
     * Non-null exactly while a camera is open; start and stop use it as their guard.
     */
    private Camera mCamera;

    /**
     * Listens to the texture view: startCamera runs when its surface comes while the host is
     * resumed, layoutSizeChanged when the surface is resized.
     */
    OldCameraPreview(Fragment host, TextureView textureView, CapturingViewModel capturingViewModel, FrameListener frameListener,
                     Runnable startCamera, Runnable layoutSizeChanged) {
        mHost = host;
        // requireActivity throws if the host is not attached, so the host must be attached when
        // the preview is built.
        mContext = host.requireActivity();
        mTextureView = textureView;
        mCapturingViewModel = capturingViewModel;
        mFrameListener = frameListener;
        mStartCamera = startCamera;
        mLayoutSizeChanged = layoutSizeChanged;
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * The camera permission, asked for when the camera is to start without it.
     */
    static List<PermissionRequest> cameraPermissionRequests() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        List<PermissionRequest> requests = new ArrayList<>();
        // A single request for the camera permission, with its hint text.
        requests.add(new PermissionRequest(permissions, R.string.camera_permission_hint, true));
        return requests;
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // Outside resume, the host's onResume starts the camera instead, so one of the two paths
        // covers either order of surface and resume.
        if (mHost.isResumed()) {
            mStartCamera.run();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        mLayoutSizeChanged.run();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        stop();
        // Returning true lets the texture view release the surface texture itself. The camera is
        // stopped first so it no longer draws into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    /**
     * Returns the first camera id whose facing matches, or -1 when none does, for example on a
     * back-only device asked for the front camera.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    void start() {
        if (mCamera != null) {
            return;
        }
        int facing = AppSettings.getCurrentCameraFacing(mContext);
        int cameraId = findCamera(facing);
        if (cameraId == -1) {
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
            return;
        }
        // Checked after the camera lookup, so a missing camera reports UNAVAILABLE even when the
        // preview is unauthorized.
        if (!mCapturingViewModel.previewAuthorize()) {
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAUTHORIZED));
            return;
        }
        SurfaceTexture surfaceTexture = mTextureView.getSurfaceTexture();
        // With no surface yet it returns with no state change; the surface callback calls start
        // again once the surface exists.
        if (surfaceTexture == null) {
            return;
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int displayRotation = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int degrees = displayRotation == Surface.ROTATION_90 ? 90 : displayRotation == Surface.ROTATION_180 ? 180 : displayRotation == Surface.ROTATION_270 ? 270 : 0;
            // Turns the preview to match the display; because the front camera mirrors, its angle
            // is subtracted from 360. For example, a front sensor at 270 with display rotation 0
            // gives (360-270)%360 = 90. A back sensor at 90 with display rotation 90 gives
            // (90-90+360)%360 = 0.
            int displayOrientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360;
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            mCamera.setParameters(parameters);
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            // The size actually applied. The frame lambda below captures width and height, so
            // every frame uses them.
            int width = size != null ? size.width : PREVIEW_WIDTH;
            int height = size != null ? size.height : PREVIEW_HEIGHT;
            List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
            // The last supported range in the list, or null when the camera lists none.
            int[] fpsRange = fpsRanges == null || fpsRanges.isEmpty() ? null : fpsRanges.get(fpsRanges.size() - 1);
            int turnedWidth = displayOrientation % 180 == 0 ? width : height;
            // Texture width divided by the frame width as seen after turning, where at 90 or 270
            // degrees the frame height counts. For example, a 1080-pixel view over a 640x480 frame
            // turned 90 gives 1080/480 = 2.25. A zero width gives 1.
            float scalingFactor = turnedWidth == 0 ? 1f : mTextureView.getWidth() / (float) turnedWidth;
            mCamera.setDisplayOrientation(displayOrientation);
            mCamera.setPreviewTexture(surfaceTexture);
            mCamera.setPreviewCallback((data, camera) -> mFrameListener.onFrame(
                    new NCheckFrame(ByteBuffer.wrap(data), width, height, width, info.orientation, ImageFormat.NV21)));
            // Reported before startPreview, carrying facing, size, fps range, scale and display
            // orientation.
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEW_CHANGE, info.facing, width, height,
                    fpsRange, scalingFactor, displayOrientation));
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_PREVIEWING));
            mCamera.startPreview();
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.PREVIEWING));
        } catch (IOException | RuntimeException e) {
            LoggerUtil.log(LOG_TAG, "Exception on opening the camera: ", e);
            // If open itself failed, mCamera is still null and stop does nothing. Otherwise stop
            // releases the partly set-up camera and reports BEFORE_STOP and STOP before the
            // UNAVAILABLE below.
            stop();
            mCapturingViewModel.setCameraState(new CameraStateData(CameraState.UNAVAILABLE));
        }
    }

    void stop() {
        if (mCamera == null) {
            return;
        }
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.BEFORE_STOP));
        // The callback is detached first so no frame reaches the listener while the camera is
        // stopped and released.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        // Cleared so a later start opens the camera again.
        mCamera = null;
        mCapturingViewModel.setCameraState(new CameraStateData(CameraState.STOP));
    }
}
