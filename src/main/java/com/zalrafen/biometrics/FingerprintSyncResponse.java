package com.zalrafen.biometrics;

import android.graphics.Bitmap;

/*
 * Response of BiometricsManager's grabFingerprintSync method.
 */
public class FingerprintSyncResponse
{
	/** The captured fingerprint, or null. */
	public Bitmap bitmap;

	/** The raw image data, or null. */
	public byte[] rawImage;

	/** Result code of the capture. */
	public Biometrics.ResultCode resultCode;

	/** The service's hint or status text. */
	public String status;

	public FingerprintSyncResponse(Bitmap bitmap, byte[] rawImage, Biometrics.ResultCode resultCode, String status)
	{
		this.bitmap = bitmap;
		this.rawImage = rawImage;
		this.resultCode = resultCode;
		this.status = status;
	}
}
