package com.pelnenor.commonutils.bo.view;

/**
 * A picture to upload and whether it was too large or has been uploaded.
 */
public class UploadImageView {

	public byte[] image;
	public boolean isOverSize;
	public boolean isUploaded;
}
