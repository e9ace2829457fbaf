package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;
import com.microsoft.clarity.e0.k0;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): CameraControl. */
public interface CameraControl {

    ListenableFuture<?> startFocusAndMetering(k0 action);

    ListenableFuture<Void> enableTorch(boolean torch);
}
