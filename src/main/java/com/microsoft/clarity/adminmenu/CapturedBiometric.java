package com.microsoft.clarity.adminmenu;

import com.pelnenor.commonutils.bo.BiometricType;

/**
 * A biometric captured for enrolment: its modality, image and template.
 */
public class CapturedBiometric {
    private final BiometricType mode;
    private final byte[] image;
    private final byte[] template;

    public CapturedBiometric(BiometricType mode, byte[] image, byte[] template) {
        this.mode = mode;
        this.image = image;
        this.template = template;
    }
}
