package androidx.camera.core;

import java.nio.ByteBuffer;

/** CameraX stand-in (a camera is a device: no camera is found here and no frame is ever delivered): ImageProxy, a camera frame. */
public interface ImageProxy extends AutoCloseable {

    @Override
    void close();

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    ImageInfo getImageInfo();

    interface PlaneProxy {

        ByteBuffer getBuffer();

        int getPixelStride();
    }
}
