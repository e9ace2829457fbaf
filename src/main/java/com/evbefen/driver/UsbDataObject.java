/*
 * Pairs a byte buffer with a count of its meaningful bytes, used as the data carrier for bulk
 * transfers and control requests.
 */
package com.evbefen.driver;

public class UsbDataObject {
	
	public byte[] data = null;
	public int length = 0;
	
	/**
	 * Reallocates only when n exceeds the current capacity, so a smaller n keeps the old buffer
	 * and length; a negative n throws inside the try, clearing both fields and returning false.
	 */
	public boolean safeAlloc(int n) {
		
		try {
			if(data != null) {				
				if(n > data.length) {
					data = new byte[n];
					length = n;
				}
			}
			else {
				data = new byte[n];
				length = n;
			}
		}
		catch (Exception e) {
			data = null;
			length = 0;
		}
		
		return data != null;
	}
	
	public UsbDataObject() {
	}
	public UsbDataObject(byte[] deviceInfo) {
		data = deviceInfo;
		length = deviceInfo.length;
	}
	
	public UsbDataObject(byte[] deviceInfo, int deviceInfoLength) {
		data = deviceInfo;
		length = deviceInfoLength;
	}
}
