/*
 * Holds one recovery action code, 0 to 4, from cancelling USB I/O through cycling the USB port to
 * a soft reset; codes are checked against usableIndex and named by toString.
 */
package com.evbefen.iddk.android;

public class IddkRecoveryCode extends IddkValue {
	/**
	 * Unlike the other wrappers here, the serialVersionUID is 1L; changing it breaks
	 * deserialization of instances written with the current value.
	 */
	private static final long serialVersionUID = 1L;

	public static final int IDDK_USB_CANCEL_IO = 0x00;
	public static final int IDDK_USB_RESET_PIPES = 0x01;
	public static final int IDDK_USB_RESET_PORT = 0x02;
	public static final int IDDK_USB_CYCLE_PORT = 0x03;
	public static final int IDDK_SOFT_RESET = 0x04;

	private int[] usableIndex = {IDDK_USB_CANCEL_IO, IDDK_USB_RESET_PIPES, IDDK_USB_RESET_PORT, IDDK_USB_CYCLE_PORT, IDDK_SOFT_RESET};

	public IddkRecoveryCode(){
		value = IDDK_USB_CANCEL_IO;
	}

	public IddkRecoveryCode(int v){
		try {
			isIndexUsable(usableIndex, v, "IddkRecoveryCode invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An IddkException from isIndexUsable is caught and printed, leaving the earlier code in
	 * place, and the call returns normally.
	 */
	public void setValue(int v) {
		try {
			isIndexUsable(usableIndex, v, "IddkRecoveryCode invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}

	public String toString() {
		String str = "";

		switch(value){
			case IDDK_USB_CANCEL_IO:{
				str = "IDDK_USB_CANCEL_IO";
			}
			break;
			case IDDK_USB_RESET_PIPES:{
				str = "IDDK_USB_RESET_PIPES";
			}
			break;
			case IDDK_USB_RESET_PORT:{
				str = "IDDK_USB_RESET_PORT";
			}
			break;
			case IDDK_USB_CYCLE_PORT:{
				str = "IDDK_USB_CYCLE_PORT";
			}
			break;
			case IDDK_SOFT_RESET:{
				str = "IDDK_SOFT_RESET";
			}
			break;
			default:{
				str = "Invalid value";
			}
		}

		return str;
	}	

}
