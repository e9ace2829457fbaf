/*
 * Names one indicator LED by code, green, red, orange or blue, checking each code against
 * usableIndex before storing it; the default is green.
 */
package com.evbefen.iddk.android;

public class IddkLedId extends IddkValue {
	private static final long serialVersionUID = 5642263052667869888L;
	
	/**
	 * The codes are not contiguous (3, 4, 6, 10), so validity is tested against the usableIndex
	 * list rather than a numeric range.
	 */
	public static final int IDDK_LED_GREEN = 0x03;		// Green LED
	public static final int IDDK_LED_RED = 0x04;		// Red LED
	public static final int IDDK_LED_ORANGE = 0x06;		// Orange LED
	public static final int IDDK_LED_BLUE = 0x0A;		// Blue LED
	
	private int[] usableIndex = {IDDK_LED_GREEN, IDDK_LED_RED, IDDK_LED_ORANGE, IDDK_LED_BLUE};
	
	public IddkLedId(){
		value = IDDK_LED_GREEN;
	}
	
	public IddkLedId(int v){
		try {
			isIndexUsable(usableIndex, v, "IddkLedId invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A rejected code leaves the current LED unchanged and only prints a stack trace, so a caller
	 * cannot tell the call failed.
	 */
	public void setValue(int v) {
		try {
			isIndexUsable(usableIndex, v, "IddkLedId invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	public String toString() {
		String str = "";
		
		switch(value){
			case IDDK_LED_GREEN:{
				str = "IDDK_LED_GREEN";
			}
			break;
			case IDDK_LED_RED:{
				str = "IDDK_LED_RED";
			}
			break;
			case IDDK_LED_ORANGE:{
				str = "IDDK_LED_ORANGE";
			}
			break;
			case IDDK_LED_BLUE:{
				str = "IDDK_LED_BLUE";
			}
			break;
			default:{
				str = "Invalid value";
			}
		}
		
		return str;
	}
	
}
