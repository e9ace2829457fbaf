/*
 * Holds one capture status code from the five listed constants, starting at idle, and toString
 * maps it to its constant name. Codes are checked against usableIndex before assignment, and
 * failures are printed rather than thrown.
 */
package com.evbefen.iddk.android;

public class IddkCaptureStatus extends IddkValue {

	private int[] usableIndex = { IddkCaptureStatus.IDDK_IDLE, IddkCaptureStatus.IDDK_READY, 
			IddkCaptureStatus.IDDK_CAPTURING, IddkCaptureStatus.IDDK_COMPLETE, IddkCaptureStatus.IDDK_ABORT };
	
	public static final int IDDK_IDLE = 0x00;
	public static final int IDDK_READY = 0x01;
	public static final int IDDK_CAPTURING = 0x02;
	public static final int IDDK_COMPLETE = 0x03;
	/**
	 * The codes jump from 3 to 5, and 4 is not in usableIndex, so setValue(4) leaves the status
	 * unchanged.
	 */
	public static final int IDDK_ABORT = 0x05;

	private static final long serialVersionUID = 1360826667806852926L;
	
	public IddkCaptureStatus() {
		value = IDDK_IDLE;
	}

	public IddkCaptureStatus(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkCaptureStatus invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}
	
	public void setValue(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkCaptureStatus invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}
	
	public String toString() {
		switch(value) {
		case IDDK_IDLE:
			return "IDDK_IDLE";
		case IDDK_READY:
			return "IDDK_READY";
		case IDDK_CAPTURING:
			return "IDDK_CAPTURING";
		case IDDK_COMPLETE:
			return "IDDK_COMPLETE";
		case IDDK_ABORT:
			return "IDDK_ABORT";		
		default:
			return "Invalid value";
		}
	}
}
