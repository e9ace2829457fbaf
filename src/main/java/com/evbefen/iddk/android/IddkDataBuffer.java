package com.evbefen.iddk.android;

/**
 * A block of bytes passed in or out of the SDK: a template, an encrypted block or a certificate.
 */
public class IddkDataBuffer {
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
