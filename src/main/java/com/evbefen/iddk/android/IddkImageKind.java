/*
 * Holds one image-kind code, validated against usableIndex before it is stored and named by
 * toString; the default is IDDK_IKIND_UNKNOWN, which is itself an accepted code.
 */
package com.evbefen.iddk.android;

//Image kind
public class IddkImageKind extends IddkValue {
	
	private static final long serialVersionUID = 1360826667806852928L;

	// Image Kind
	public static final int IDDK_IKIND_UNKNOWN = 0;
	public static final int IDDK_IKIND_K1 = 1;
	public static final int IDDK_IKIND_K2 = 2;
	public static final int IDDK_IKIND_K3 = 3;
	public static final int IDDK_IKIND_K7 = 7;
	/**
	 * These seven codes run consecutively from 4103 to 4109, but their numeric order does not
	 * track the name suffixes (IDDK_IKIND_K7_5_0 is 4106, IDDK_IKIND_K7_2_0 is 4107), so refer to
	 * them by constant.
	 */
	public static final int IDDK_IKIND_K7_1_5 = 4103;
	public static final int IDDK_IKIND_K7_2_5 = 4104;
	public static final int IDDK_IKIND_K7_3_5 = 4105;
	public static final int IDDK_IKIND_K7_5_0 = 4106;
	public static final int IDDK_IKIND_K7_2_0 = 4107;
	public static final int IDDK_IKIND_K7_7_0 = 4108;
	public static final int IDDK_IKIND_K7_10_0 = 4109;
	
	/**
	 * Every accepted code, twelve in all; toString has a case for each, and a code added to one
	 * must be added to the other.
	 */
	private int[] usableIndex = {IDDK_IKIND_UNKNOWN, IDDK_IKIND_K1, IDDK_IKIND_K2, IDDK_IKIND_K3, IDDK_IKIND_K7, IDDK_IKIND_K7_1_5, IDDK_IKIND_K7_2_5, IDDK_IKIND_K7_3_5, IDDK_IKIND_K7_5_0, IDDK_IKIND_K7_2_0, IDDK_IKIND_K7_7_0, IDDK_IKIND_K7_10_0};
	
	public IddkImageKind(){
		value = IDDK_IKIND_UNKNOWN;
	}
	
	public IddkImageKind(int v){
		try {
			isIndexUsable(usableIndex, v, "IddkImageKind invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * If isIndexUsable rejects v by throwing IddkException, the catch prints the trace and skips
	 * the assignment, so value keeps its previous code and the caller sees no exception.
	 */
	public void setValue(int v) {
		try {
			isIndexUsable(usableIndex, v, "IddkImageKind invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	public String toString() {
		String str = "";
		
		switch(value){
			case IDDK_IKIND_UNKNOWN:{
				str = "IDDK_IKIND_UNKNOWN";
			}
			break;
			case IDDK_IKIND_K1:{
				str = "IDDK_IKIND_K1";
			}
			break;
			case IDDK_IKIND_K2:{
				str = "IDDK_IKIND_K2";
			}
			break;
			case IDDK_IKIND_K3:{
				str = "IDDK_IKIND_K3";
			}
			break;
			case IDDK_IKIND_K7:{
				str = "IDDK_IKIND_K7";
			}
			break;
			case IDDK_IKIND_K7_1_5:{
				str = "IDDK_IKIND_K7_1_5";
			}
			break;
			case IDDK_IKIND_K7_2_5:{
				str = "IDDK_IKIND_K7_2_5";
			}
			break;
			case IDDK_IKIND_K7_3_5:{
				str = "IDDK_IKIND_K7_3_5";
			}
			break;
			case IDDK_IKIND_K7_5_0:{
				str = "IDDK_IKIND_K7_5_0";
			}
			break;
			case IDDK_IKIND_K7_2_0:{
				str = "IDDK_IKIND_K7_2_0";
			}
			break;
			case IDDK_IKIND_K7_7_0:{
				str = "IDDK_IKIND_K7_7_0";
			}
			break;
			case IDDK_IKIND_K7_10_0:{
				str = "IDDK_IKIND_K7_10_0";
			}
			break;
			default:{
				str = "Invalid value";
			}
		}
		
		return str;
	}
}
