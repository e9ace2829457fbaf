/*
 * Holds the communication standard code, USB or UART, defaulting to USB; IddkConfig keeps one
 * instance and changes it through setValue. Codes outside the two constants are reported by a
 * printed exception and are not stored, and toString names the code that is held.
 */
package com.evbefen.iddk.android;

public class IddkCommStd extends IddkValue {

	private int[] usableIndex = { IDDK_COMM_USB, IDDK_COMM_UART };
	
	public static final int IDDK_COMM_USB = 0x01;
	public static final int IDDK_COMM_UART = 0x02;

	private static final long serialVersionUID = 1360826667806852922L;
	
	public IddkCommStd() {
		value = IDDK_COMM_USB;
	}

	public IddkCommStd(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkCommStd invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}
	
	public void setValue(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkCommStd invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}
	
	public String toString() {
		switch(value) {
		case IDDK_COMM_USB:
			return "IDDK_COMM_USB";
		case IDDK_COMM_UART: 
			return "IDDK_COMM_UART";
		default:
			return "Invalid value";
		}
	}
}
