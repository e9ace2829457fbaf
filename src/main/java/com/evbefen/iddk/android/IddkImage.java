/*
 * Carries one captured image: its kind and format wrappers, pixel dimensions and the raw byte
 * buffer, all readable and replaceable through getters and setters.
 */
package com.evbefen.iddk.android;

public class IddkImage {
	
	private IddkImageKind imageKind;
	private IddkImageFormat imageFormat;
	private int imageWidth;
	private int imageHeight;
	private byte[] imageData;
	
	public IddkImage(){
		imageKind = new IddkImageKind(IddkImageKind.IDDK_IKIND_UNKNOWN);
		imageFormat = new IddkImageFormat(IddkImageFormat.IDDK_IFORMAT_MONO_RAW);
		imageWidth = 0;
		imageHeight = 0;
		imageData = null;
	}

	/**
	 * The data array is stored by reference, not copied, so later changes the caller makes to it
	 * show up here.
	 */
	public IddkImage(int iKind, int iFormat, int width, int height, byte[] data){
		imageFormat = new IddkImageFormat(iFormat);
		imageKind = new IddkImageKind(iKind);
		imageWidth = width;
		imageHeight = height;
		imageData = data;
	}
	
	public byte[] getImageData() {
		return imageData;
	}

	public IddkImageFormat getImageFormat() {
		return imageFormat;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public IddkImageKind getImageKind() {
		return imageKind;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	/**
	 * Changes the existing IddkImageFormat object in place, so any holder of the object returned
	 * by getImageFormat sees the new value; after setImageFormat(null) this call throws
	 * NullPointerException.
	 */
	public void setImageFormat(int iFormat) {
		imageFormat.setValue(iFormat);
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageKind(int iKind) {
		imageKind.setValue(iKind);
	}
	
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageFormat(IddkImageFormat iFormat) {
		imageFormat = iFormat;
	}

	public void setImageKind(IddkImageKind iKind) {
		imageKind = iKind;
	}

	
}
