package com.common.face.api;

/**
 * <p>
 * Native bindings to the "faceutil" library for Wiegand, RS485, GPIO, relay and LED control.
 * </p>
 */
public abstract class FaceUtil {

	static {
		// Runs once, when the class is first used. If the library cannot be found, an
		// UnsatisfiedLinkError is thrown there, and none of the native methods below can be
		// called.
		System.loadLibrary("faceutil");
	}
	
	/**
	 * 
	 * @param bitlength Wiegand bit length.
	 */
	public static native int WiegandSetBitLength(int bitlength);
	
	/**
	 * 
	 * @param data Wiegand data to send.
	 */
	public static native int WiegandSend(long data);
		
	/**
	 * 
	 * @param mode RS485 mode.
	 */
	public static native int RS485SetMode(int mode);
	
	/**
	 * @param gpioName GPIO name
	 * @param value value to set
	 */
	public static native int GPIOSet(String gpioName, int value);
	
	/**
	 * 
	 * @param gpioName name of the external input
	 */
	public static native int ExtInputGetState(String gpioName);
	
	/**
	 * 
	 * @param relay Relay number.
	 * @param on value to set
	 */
	public static native int RelaysSet(int relay, int on);
	
	/**
	 * 
	 * @param ledname LED name
	 * @param on value to set
	 */
	public static native int LedSet(String ledname, int on);
}
