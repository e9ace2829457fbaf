package com.pelnenor.captureutils.common.viewmodel;

import androidx.lifecycle.ViewModel;

import com.pelnenor.commonutils.bo.view.CapturedData;
import com.pelnenor.commonutils.util.DeepLinkUtil;

/**
 * Holds a remote enrolment across the splash and capture screens: the deep link that asked for
 * it, and the latest biometric captured for it.
 */
public class BiometricEnrollViewModel extends ViewModel {
    public DeepLinkUtil.ExplicitIntentData mExplicitIntentData;
    public CapturedData mCapturedData;
}
