package com.zalrafen.face;

import com.zalrafen.biometrics.Biometrics;

/*
 * Response of the compareFaceSync methods.
 */
public class CompareFaceSyncResponse
{
	/** Result code of the comparison. */
	public Biometrics.ResultCode resultCode;

	/** The match score. */
	public int score;

	public CompareFaceSyncResponse(Biometrics.ResultCode resultCode, int score)
	{
		this.resultCode = resultCode;
		this.score = score;
	}
}
