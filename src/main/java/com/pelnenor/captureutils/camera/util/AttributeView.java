package com.pelnenor.captureutils.camera.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the rectangles of the detected faces over the old camera API's preview. A face rectangle
 * is in preview pixels; it is turned by the display orientation, scaled to the view, and mirrored
 * for a front camera. Its colour goes from green (looking straight) to red as the head turns.
 */
public class AttributeView extends View {
    private static final float MAX_YAW = 45f;
    private final Paint mPaint = new Paint();
    private final List<RectF> mRectangles = new ArrayList<>();
    private final List<Integer> mColors = new ArrayList<>();

    public AttributeView(Context context) {
        this(context, null);
    }

    public AttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4f);
    }

    public void drawRectangle(Rect rect, float yaw, float scalingFactor, boolean isMirror, int viewPortWidth, int viewPortHeight,
                              int cameraDisplayOrientation) {
        RectF rectF = new RectF(rect);
        // turn the preview frame so that it stands as the display shows it
        switch (cameraDisplayOrientation) {
            case 90:
                rectF = new RectF(viewPortWidth / scalingFactor - rect.bottom, rect.left, viewPortWidth / scalingFactor - rect.top, rect.right);
                break;
            case 180:
                rectF = new RectF(viewPortWidth / scalingFactor - rect.right, viewPortHeight / scalingFactor - rect.bottom,
                        viewPortWidth / scalingFactor - rect.left, viewPortHeight / scalingFactor - rect.top);
                break;
            case 270:
                rectF = new RectF(rect.top, viewPortHeight / scalingFactor - rect.right, rect.bottom, viewPortHeight / scalingFactor - rect.left);
                break;
            default:
                break;
        }
        rectF = new RectF(rectF.left * scalingFactor, rectF.top * scalingFactor, rectF.right * scalingFactor, rectF.bottom * scalingFactor);
        if (isMirror) {
            rectF = new RectF(viewPortWidth - rectF.right, rectF.top, viewPortWidth - rectF.left, rectF.bottom);
        }
        float turn = Math.min(Math.abs(yaw) / MAX_YAW, 1f);
        mRectangles.add(rectF);
        mColors.add(Color.rgb((int) (255 * turn), (int) (255 * (1 - turn)), 0));
        postInvalidate();
    }

    public void clearRectangle() {
        mRectangles.clear();
        mColors.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the capture fragments draw and clear while holding this view's lock
        synchronized (this) {
            for (int i = 0; i < mRectangles.size(); i++) {
                mPaint.setColor(mColors.get(i));
                canvas.drawRect(mRectangles.get(i), mPaint);
            }
        }
    }
}
