package com.zalrafen.face;

import android.graphics.RectF;

import com.zalrafen.biometrics.Biometrics;

/*
 * Response of the detectFaceSync methods.
 */
public class DetectFaceSyncResponse
{
	/** Result code of the detection. */
	public Biometrics.ResultCode resultCode;

	/** Where the face is, or null. */
	public RectF boundingBox;

	public DetectFaceSyncResponse(Biometrics.ResultCode resultCode, RectF boundingBox)
	{
		this.resultCode = resultCode;
		this.boundingBox = boundingBox;
	}
}
