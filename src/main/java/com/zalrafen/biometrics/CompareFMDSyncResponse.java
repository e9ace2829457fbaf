package com.zalrafen.biometrics;

/*
 * Response of BiometricsManager's compareFMDSync method.
 */
public class CompareFMDSyncResponse
{
	/** Result code of the comparison. */
	public Biometrics.ResultCode resultCode;

	/** The match score. */
	public float result;

	public CompareFMDSyncResponse(Biometrics.ResultCode resultCode, float result)
	{
		this.resultCode = resultCode;
		this.result = result;
	}
}
