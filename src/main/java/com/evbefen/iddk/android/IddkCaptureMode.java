/*
 * Holds one capture-mode code, limited to the time-based and frame-based constants and stored in
 * the inherited value field. Both the int constructor and setValue check the code against
 * usableIndex first. When that check raises IddkException, the stack trace is printed and the
 * assignment is skipped.
 */
package com.evbefen.iddk.android;

public final class IddkCaptureMode extends IddkValue {

	private int[] usableIndex = { IDDK_TIMEBASED, IDDK_FRAMEBASED };

	public static final int IDDK_TIMEBASED = 0x01;
	public static final int IDDK_FRAMEBASED = 0x02;

	private static final long serialVersionUID = 1360826667806852923L;
	
	public IddkCaptureMode() {
		value = IDDK_TIMEBASED;
	}

	public IddkCaptureMode(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkCaptureMode invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}
	
	public void setValue(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkCaptureMode invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}
	
	public String toString() {
		switch(value) {
		case IDDK_TIMEBASED:
			return "IDDK_TIMEBASED";
		case IDDK_FRAMEBASED: 
			return "IDDK_FRAMEBASED";
		default:
			return "Invalid value";
		}
	}
}
