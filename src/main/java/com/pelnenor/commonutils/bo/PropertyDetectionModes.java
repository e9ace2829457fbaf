package com.pelnenor.commonutils.bo;

/**
 * Whether a face property (mask, hat, liveness) is detected, not detected or required.
 */
public enum PropertyDetectionModes {
	DETECT, DO_NOT_DETECT, REQUIRED

}
