/*
 * Holds one of three capture-quality levels, normal, high or very high, coded 1 to 3; each
 * requested code is checked against usableIndex before it is stored, and toString gives its
 * constant name.
 */
package com.evbefen.iddk.android;

//Iris quality capturing modes
public class IddkQualityMode extends IddkValue {
	private static final long serialVersionUID = 1360826667806852925L;

	public static final int IDDK_QUALITY_NORMAL = 0x1;
	public static final int IDDK_QUALITY_HIGH = 0x2;
	public static final int IDDK_QUALITY_VERY_HIGH = 0x3;
	
	private int[] usableIndex = {IDDK_QUALITY_NORMAL, IDDK_QUALITY_HIGH, IDDK_QUALITY_VERY_HIGH};
	
	/**
	 * Defaults to IDDK_QUALITY_NORMAL, the lowest of the three codes.
	 */
	public IddkQualityMode(){
		value = IDDK_QUALITY_NORMAL;
	}
	
	public IddkQualityMode(int v){
		try {
			isIndexUsable(usableIndex, v, "IddkQualityMode invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	public void setValue(int v) {
		try {
			isIndexUsable(usableIndex, v, "IddkQualityMode invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any stored value outside 1 to 3 maps to Invalid value through the default branch.
	 */
	public String toString() {
		String str = "";
		
		switch(value){
			case IDDK_QUALITY_NORMAL:{
				str = "IDDK_QUALITY_NORMAL";
			}
			break;
			case IDDK_QUALITY_HIGH:{
				str = "IDDK_QUALITY_HIGH";
			}
			break;
			case IDDK_QUALITY_VERY_HIGH:{
				str = "IDDK_QUALITY_VERY_HIGH";
			}
			break;
			default:{
				str = "Invalid value";
			}
		}
		
		return str;
	}
}
