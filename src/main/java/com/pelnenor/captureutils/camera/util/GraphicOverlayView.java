/*
 * Tells one callback when the overlay's texture appears and goes away, when the view is laid out,
 * and when the configuration's orientation changes. The view is its own SurfaceTextureListener, so
 * texture events arrive through the listener methods below and are forwarded only while a callback
 * is set. Setting a callback after the texture already exists replays the availability event.
 */
package com.pelnenor.captureutils.camera.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A transparent texture drawn over the camera preview (face rectangles, liveness guidance). Its
 * callback learns when the texture can be drawn on, when it goes away, and its layout.
 */
public class GraphicOverlayView extends TextureView implements TextureView.SurfaceTextureListener {
    private InfoTextureViewCallbacks mCallback;

    public GraphicOverlayView(Context context) {
        this(context, null);
    }

    public GraphicOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is not opaque, so the camera preview beneath it shows through wherever nothing
        // is drawn.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void setCallback(InfoTextureViewCallbacks callback) {
        mCallback = callback;
        // The texture may have become available before any callback was set; without this call,
        // that callback would never learn it can draw.
        if (callback != null && isAvailable()) {
            callback.onTextureAvailable();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super runs first, so the callback sees the view at its new bounds.
        super.onLayout(changed, left, top, right, bottom);
        if (mCallback != null) {
            mCallback.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCallback != null) {
            // This passes Configuration.orientation, a portrait or landscape constant, not a
            // rotation in degrees.
            mCallback.orientationChange(newConfig.orientation);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mCallback != null) {
            mCallback.onTextureAvailable();
        }
    }

    /**
     * Size changes are not forwarded; the callback learns new geometry only through onLayout.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mCallback != null) {
            mCallback.onTextureDestroyed();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, so the callback
        // must stop drawing on it in onTextureDestroyed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public interface InfoTextureViewCallbacks {
        void onTextureAvailable();

        void onTextureDestroyed();

        void onLayout(boolean changed, int left, int top, int right, int bottom);

        void orientationChange(int newOrientation);
    }
}
