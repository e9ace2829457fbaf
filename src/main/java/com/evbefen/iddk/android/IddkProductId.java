/*
 * Identifies a device model by its 16-bit product code, accepting only the seven models in
 * usableIndex on construction or setValue; the no-argument constructor picks IRISHIELD_M2120.
 */
package com.evbefen.iddk.android;

public class IddkProductId extends IddkValue {
	private static final long serialVersionUID = 1360826667806852931L;
	
	/**
	 * UNKNOWN is not in usableIndex and has no toString case, so the checked constructor and
	 * setValue do not list it, and a value of zero prints as Invalid value.
	 */
	public static final int UNKNOWN = 0x0000;
	public static final int IRISHIELD_M2120 = 0xF001;
	public static final int IRISHIELD_M2121 = 0xF002;
	public static final int IRISHIELD_B2121 = 0xF005;
	public static final int IRICAMMES_MA1500 = 0xB010;		// MA1500
	public static final int IRICAMMES_BA1500 = 0xB018;		// BA1500
	public static final int IRICOURIER_MO1000 = 0xB401;
	public static final int IRICOURIER_MK1000 = 0xB402;
	
	private int[] usableIndex = {IRISHIELD_M2120, IRISHIELD_B2121, IRISHIELD_M2121, IRICAMMES_MA1500, IRICAMMES_BA1500, IRICOURIER_MO1000, IRICOURIER_MK1000};
	
	public IddkProductId(){
		value = IRISHIELD_M2120;
	}
	
	/**
	 * If isIndexUsable throws IddkException, the stack trace is printed and the assignment is
	 * skipped, so the new object holds whatever value it had before this line.
	 */
	public IddkProductId(int v){
		try {
			isIndexUsable(usableIndex, v, "IddkProductId invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}

	public void setValue(int v) {
		try {
			isIndexUsable(usableIndex, v, "IddkProductId invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	public String toString() {
		String str = "";
		
		switch(value){
			case IRISHIELD_M2120:{
				str = "IRISHIELD_M2120";
			}
			break;
			case IRISHIELD_B2121:{
				str = "IRISHIELD_B2121";
			}
			break;
			case IRISHIELD_M2121:{
				str = "IRISHIELD_M2121";
			}
			break;
			case IRICAMMES_MA1500:{
				str = "IRICAMMES_MA1500";
			}
			break;
			case IRICAMMES_BA1500:{
				str = "IRICAMMES_BA1500";
			}
			break;
			case IRICOURIER_MO1000:{
				str = "IRICOURIER_MO1000";
			}
			break;
			case IRICOURIER_MK1000:{
				str = "IRICOURIER_MK1000";
			}
			break;
			default:{
				str = "Invalid value";
			}
		}
		
		return str;
	}
	
}
