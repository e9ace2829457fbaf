package com.microsoft.clarity.e1;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.microsoft.clarity.e0.j;
import com.microsoft.clarity.e0.o2;
import com.microsoft.clarity.e0.s;
import com.microsoft.clarity.e0.u;

import java.util.Collections;
import java.util.List;

/**
 * CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered):
 * ProcessCameraProvider. The provider is had at once; it lists no camera, and binding use cases
 * fails as it does where the device has no camera.
 */
public final class g {

    private g() {
    }

    /** getInstance */
    public static ListenableFuture<g> f(Context context) {
        return Futures.immediateFuture(new g());
    }

    /** getAvailableCameraInfos */
    public List<s> e() {
        return Collections.emptyList();
    }

    /** bindToLifecycle */
    public j d(LifecycleOwner lifecycleOwner, u cameraSelector, o2 useCaseGroup) {
        throw new IllegalArgumentException("No available camera can be found");
    }

    /** unbindAll */
    public void i() {
    }
}
