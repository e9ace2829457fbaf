/*
 * Turns a camera frame into an NImage on a background executor and passes it to identifyUsers,
 * handling one frame at a time. For single-photo capture the image comes from the frame's bitmap.
 * Otherwise a blank 8-bit RGBA image of the frame's size is allocated and the frame's buffer is
 * copied into it. The isRunning flag is claimed before the task is submitted and cleared when the
 * task ends. Frames that arrive while a frame is in flight, or after the executor shuts down, get
 * a BiometricCapturedData built with null posted instead.
 */
package com.pelnenor.biometriccaptureutils.camera.viewmodel;

import com.pelnenor.biometriccaptureutils.camera.bo.BiometricCapturedData;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NPixelFormat;

public class FaceCapturingViewModel extends AutomaticCameraCapturingViewModel {

    private static final String LOG_TAG = FaceCapturingViewModel.class.getSimpleName();

    static String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    @Override
    public void onFaceFrameCaptured(NCheckFrame nCheckFrame, boolean isSinglePhotoCapturing) {
        if (isRunning.compareAndSet(false, true) && !executor.isShutdown()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    synchronized (mCaptureLock) {
                        // The stream image's row stride is width*4 because each RGBA pixel takes
                        // four bytes, so a 640x480 frame gets 2560-byte rows.
                        try (NImage face = isSinglePhotoCapturing ?
                                NImage.fromBitmap(nCheckFrame.toBitmap()) :
                                NImage.create(NPixelFormat.RGB_A_8U, nCheckFrame.getWidth(), nCheckFrame.getHeight(), nCheckFrame.getWidth() * 4)
                        ) {
                            // The bitmap path already holds pixels, so only the freshly created
                            // blank image needs filling.
                            if (!isSinglePhotoCapturing) {
                                // The frame's own stride is passed as the source layout, which can
                                // differ from the destination's width*4 rows.
                                face.copyFrom(NPixelFormat.RGB_A_8U, nCheckFrame.getWidth(), nCheckFrame.getHeight(),
                                        nCheckFrame.getStride(), nCheckFrame.getByteBuffer(), 0, 0);
                            }
                            identifyUsers(face, nCheckFrame.isRotationSettingEnabled(), nCheckFrame.getRotation());
                        } catch (Exception e) {
                            LoggerUtil.log(getLogTag(), "Exception on Camera frame processing: ", e);
                            mCapturedDataLiveData.postValue(new BiometricCapturedData(null));
                        } finally {
                            // Clearing the flag in finally lets the next frame through even when
                            // copying or identification threw.
                            isRunning.set(false);
                        }
                    }
                }
            });
        } else {
            mCapturedDataLiveData.postValue(new BiometricCapturedData(null));
        }
    }
}
