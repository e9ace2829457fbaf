/*
 * Holds one of three revision codes, 0 to 2, accepting only these on construction or setValue and
 * naming them in toString; the default is IDDK_IISO_UNKNOWN.
 */
package com.evbefen.iddk.android;

//ISO definitions
public class IddkIsoRevision extends IddkValue {
	
	private static final long serialVersionUID = 1360826667806852927L;

	public static final int IDDK_IISO_UNKNOWN = 0x00;
	public static final int IDDK_IISO_2005 = 0x01;
	public static final int IDDK_IISO_2011 = 0x02;
	
	private int[] usableIndex = {IDDK_IISO_UNKNOWN, IDDK_IISO_2005, IDDK_IISO_2011};
	
	public IddkIsoRevision(){
		value = IDDK_IISO_UNKNOWN;
	}
	
	public IddkIsoRevision(int v){
		try {
			isIndexUsable(usableIndex, v, "IddkIsoRevision invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If isIndexUsable throws IddkException for v, the trace is printed and the previous code is
	 * kept; the caller sees no exception.
	 */
	public void setValue(int v) {
		try {
			isIndexUsable(usableIndex, v, "IddkIsoRevision invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	public String toString() {
		String str = "";
		
		switch(value){
			case IDDK_IISO_UNKNOWN:{
				str = "IDDK_IISO_UNKNOWN";
			}
			break;
			case IDDK_IISO_2005:{
				str = "IDDK_IISO_2005";
			}
			break;
			case IDDK_IISO_2011:{
				str = "IDDK_IISO_2011";
			}
			break;
			default:{
				str = "Invalid value";
			}
		}
		
		return str;
	}
}
