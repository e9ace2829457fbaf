package com.pelnenor.captureperipherals.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The countdown ring of the capture screen: a maximum and the current step.
 */
public class CircularProgressView extends ProgressBar {
    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setMaxProgress(int maxProgress) {
        setMax(maxProgress);
    }

    public void setCurrentProgress(long progress) {
        setProgress((int) progress);
    }
}
