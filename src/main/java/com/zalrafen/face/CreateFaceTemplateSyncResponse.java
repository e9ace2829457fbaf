package com.zalrafen.face;

import com.zalrafen.biometrics.Biometrics;

/*
 * Response of FaceEngine's createFaceTemplateSync method.
 * This class is the return type of the createFaceTemplateSync method.
 */
public class CreateFaceTemplateSyncResponse
{
	/** Result code of create face template operation. */
	public Biometrics.ResultCode resultCode;

	/** The face template. */
	public byte[] template = new byte[0];
	
	/**
	 * Constructor of CreateFaceTemplateSyncResponse.
	 * 
	 * @param resultCode Result code
	 */
	public CreateFaceTemplateSyncResponse(Biometrics.ResultCode resultCode)
	{
		// template stays the empty array, so callers can read its length without a null check.
		this.resultCode = resultCode;
	}
	
	public CreateFaceTemplateSyncResponse(
		Biometrics.ResultCode resultCode, byte[] template)
	{
		// Keeps the caller's array itself; a null template is stored as null.
		this.resultCode = resultCode;
		this.template = template;
	}
}
