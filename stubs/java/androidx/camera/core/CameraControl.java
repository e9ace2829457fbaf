package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): CameraControl. */
public interface CameraControl {

    ListenableFuture<?> startFocusAndMetering(FocusMeteringAction action);

    ListenableFuture<Void> enableTorch(boolean torch);
}
