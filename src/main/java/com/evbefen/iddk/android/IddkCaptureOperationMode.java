/*
 * Holds one capture operation mode code, either automatic or operator-initiated automatic capture.
 * The default constructor chooses automatic.
 */
package com.evbefen.iddk.android;

public class IddkCaptureOperationMode extends IddkValue {

	/**
	 * Instance initializers run before the constructor body, so this list is already filled when
	 * the int constructor checks its argument.
	 */
	private int[] usableIndex = {IDDK_AUTO_CAPTURE, IDDK_OPERATOR_INITIATED_AUTO_CAPTURE };
	
	public static final int IDDK_AUTO_CAPTURE = 0x01;
	public static final int IDDK_OPERATOR_INITIATED_AUTO_CAPTURE = 0x02;

	private static final long serialVersionUID = 1360826667806852924L;
	
	public IddkCaptureOperationMode() {
		value = IDDK_AUTO_CAPTURE;
	}

	public IddkCaptureOperationMode(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkCaptureOperationMode invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An invalid code prints the exception and keeps the current value, so the caller gets no
	 * error back.
	 */
	public void setValue(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkCaptureOperationMode invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}

	public String toString() {
		switch(value) {
		case IDDK_AUTO_CAPTURE:
			return "IDDK_AUTO_CAPTURE";
		case IDDK_OPERATOR_INITIATED_AUTO_CAPTURE: 
			return "IDDK_OPERATOR_INITIATED_AUTO_CAPTURE";
		default:
			return "Invalid value";
		}
	}

}
