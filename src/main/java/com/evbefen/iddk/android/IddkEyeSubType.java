/*
 * Holds which eye a record refers to: unknown, right, left or both, with unknown as the default.
 * The int constructor and setValue check the code against usableIndex and assign it only when no
 * IddkException is raised. A rejected code is printed and dropped.
 */
package com.evbefen.iddk.android;

public class IddkEyeSubType extends IddkValue {

	private int[] usableIndex = { IDDK_UNKNOWN_EYE, IDDK_RIGHT_EYE, IddkEyeSubType.IDDK_LEFT_EYE, IDDK_BOTH_EYE };
	
	public static final int IDDK_UNKNOWN_EYE = 0x00;
	public static final int IDDK_RIGHT_EYE = 0x01;
	public static final int IDDK_LEFT_EYE = 0x02;
	public static final int IDDK_BOTH_EYE = 0x03;

	private static final long serialVersionUID = 1360826667806852930L;
	
	public IddkEyeSubType() {
		value = IDDK_UNKNOWN_EYE;
	}
	
	public IddkEyeSubType(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkEyeSubtype invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}
	
	public void setValue(int val) {
		try {
			isIndexUsable(usableIndex, val, "IddkEyeSubtype invalid value !");
			value = val ;
		}
		catch(IddkException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any code outside 0 to 3 maps to the invalid text.
	 */
	public String toString() {
		switch(value) {
		case IDDK_UNKNOWN_EYE:
			return "IDDK_UNKNOWN_EYE";
		case IDDK_RIGHT_EYE: 
			return "IDDK_RIGHT_EYE";
		case IDDK_LEFT_EYE: 
			return "IDDK_LEFT_EYE";
		case IDDK_BOTH_EYE: 
			return "IDDK_BOTH_EYE";
		default:
			return "Invalid value";
		}
	}
}
