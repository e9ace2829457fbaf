/*
 * Turns a camera frame into an NImage on a background executor and passes it to identifyUsers,
 * handling one frame at a time. For single-photo capture the image is built from the frame's
 * bitmap, and otherwise from the frame's raw bytes read as a video sample in mNVideoFormat. The
 * isRunning flag is claimed before the task is submitted and cleared when the task ends. Frames
 * that arrive while a frame is in flight, or once the executor is shut down, get a
 * BiometricCapturedData built with null posted instead.
 */
package com.pelnenor.biometriccaptureutils.camera.viewmodel;

import com.pelnenor.biometriccaptureutils.camera.bo.BiometricCapturedData;
import com.pelnenor.captureutils.camera.util.NCheckFrame;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.images.NImage;

public class FaceCapturingOldViewModel extends AutomaticCameraCapturingViewModel {

    private static final String LOG_TAG = FaceCapturingOldViewModel.class.getSimpleName();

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
                        // try-with-resources closes the NImage once identifyUsers returns or
                        // throws, so each frame's image is released before the next frame is
                        // accepted.
                        try (NImage face = isSinglePhotoCapturing ?
                                NImage.fromBitmap(nCheckFrame.toBitmap()) :
                                NImage.fromVideoSample(mNVideoFormat, nCheckFrame.getByteBuffer().array())
                        ) {
                            identifyUsers(face, nCheckFrame.isRotationSettingEnabled(), nCheckFrame.getRotation());
                        } catch (Exception e) {
                            LoggerUtil.log(getLogTag(), "Exception on Camera frame processing: ", e);
                            mCapturedDataLiveData.postValue(new BiometricCapturedData(null));
                        } finally {
                            // Clearing the flag in finally lets the next frame through even when
                            // conversion or identification threw.
                            isRunning.set(false);
                        }
                    }
                }
            });
        } else {
            // A frame that is dropped still posts a result, so observers see an empty
            // BiometricCapturedData for it.
            mCapturedDataLiveData.postValue(new BiometricCapturedData(null));
        }
    }
}
