package com.pelnenor.commonutils.feature.api;

import android.content.Context;

/**
 * A feature module that registers its provider with the feature registry when initialized.
 */
public interface FeatureInitializer {
    String getFeatureName();

    void initialize(Context context);
}
