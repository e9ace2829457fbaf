package com.pelnenor.ncheck.activity.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.pelnenor.commonutils.util.LoggerUtil;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {

    /**
     * Zero in either part switches the ratio off and also keeps the divisions in onMeasure from
     * dividing by zero.
     */
    private static final String LOG_TAG = AutoFitTextureView.class.getSimpleName();

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // No aspect ratio set: use the measured size as is
        if (mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Check if width < height * mRatioWidth / mRatioHeight
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
                LoggerUtil.log(LOG_TAG, "setMeasuredDimension: " + width + " x " + width * mRatioHeight / mRatioWidth);
            } else {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
                LoggerUtil.log(LOG_TAG, "setMeasuredDimension: " + height * mRatioWidth / mRatioHeight + " x " + height);
            }
        }
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio calculated from
     * the parameters. Note that the actual sizes of parameters don't matter, that is, calling setAspectRatio(2, 3) and
     * setAspectRatio(4, 6) make the same result.
     *
     * @param width   Relative horizontal size
     * @param height  Relative vertical size
     */
    public void setAspectRatio(int width, int height) {
        // Check if width < 0
        // Check if height < 0
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        // Zero is accepted here and turns the ratio off.
        mRatioWidth = width;
        mRatioHeight = height;
        LoggerUtil.log(LOG_TAG, "Set aspect ratio: " + mRatioWidth + " x " + mRatioHeight);
        // Forces a new measure pass so the new ratio takes effect.
        requestLayout();
    }

}
