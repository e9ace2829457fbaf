/*
 * Holds one image-format code from a fixed set of six, validated against usableIndex on
 * construction and on setValue, with toString giving the constant's name.
 */
package com.evbefen.iddk.android;

//Image format
public class IddkImageFormat extends IddkValue {
	
	private static final long serialVersionUID = 1360826667806852929L;

	// Image Format
	public static final int IDDK_IFORMAT_MONO_RAW = 0x02;
	public static final int IDDK_IFORMAT_MONO_JPEG = 0x06;
	public static final int IDDK_IFORMAT_MONO_JPEG2000 = 0x0A;
	public static final int IDDK_IFORMAT_MONO_PNG = 0x0E;
	public static final int IDDK_IFORMAT_EVBEFEN_RAW = 0x82;
	public static final int IDDK_IFORMAT_EVBEFEN_JPEG2000 = 0x8A;

	/**
	 * Lists every code the constructor and setValue accept; a new format constant must be added
	 * here and to the switch in toString, or it will be rejected and print as Invalid value.
	 */
	private int[] usableIndex = {IDDK_IFORMAT_MONO_RAW, IDDK_IFORMAT_MONO_JPEG, IDDK_IFORMAT_MONO_JPEG2000, IDDK_IFORMAT_MONO_PNG, IDDK_IFORMAT_EVBEFEN_RAW, IDDK_IFORMAT_EVBEFEN_JPEG2000};
	
	public IddkImageFormat(){
		value = IDDK_IFORMAT_MONO_RAW;
	}
	
	/**
	 * If isIndexUsable throws for v, the exception is caught and printed, the assignment is
	 * skipped, and the object is still created.
	 */
	public IddkImageFormat(int v){
		try {
			isIndexUsable(usableIndex, v, "IddkImageFormat invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	public void setValue(int v) {
		try {
			isIndexUsable(usableIndex, v, "IddkImageFormat invalid value !");
			value = v;
		} catch (IddkException e) {
			e.printStackTrace();
		}
	}
	
	public String toString() {
		String str = "";
		
		switch(value){
			case IDDK_IFORMAT_MONO_RAW:{
				str = "IDDK_IFORMAT_MONO_RAW";
			}
			break;
			case IDDK_IFORMAT_MONO_JPEG:{
				str = "IDDK_IFORMAT_MONO_JPEG";
			}
			break;
			case IDDK_IFORMAT_MONO_JPEG2000:{
				str = "IDDK_IFORMAT_MONO_JPEG2000";
			}
			break;
			case IDDK_IFORMAT_MONO_PNG:{
				str = "IDDK_IFORMAT_MONO_PNG";
			}
			break;
			case IDDK_IFORMAT_EVBEFEN_RAW:{
				str = "IDDK_IFORMAT_EVBEFEN_RAW";
			}
			break;
			case IDDK_IFORMAT_EVBEFEN_JPEG2000:{
				str = "IDDK_IFORMAT_EVBEFEN_JPEG2000";
			}
			break;
			default:{
				str = "Invalid value";
			}
		}
		
		return str;
	}
}
