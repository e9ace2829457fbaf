package com.microsoft.clarity.e0;

import com.google.common.util.concurrent.ListenableFuture;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): CameraControl. */
public interface k {

    /** startFocusAndMetering */
    ListenableFuture<?> c(k0 action);

    /** enableTorch */
    ListenableFuture<Void> g(boolean torch);
}
