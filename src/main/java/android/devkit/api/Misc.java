/*
 * Thin Java front end over the native DevKitApi library, which the static initializer loads once
 * when the class is first used, so every native method below is linked before any wrapper runs.
 * Each boolean setter turns true into 1 and false into 0, passes that to its matching native call
 * and drops the int the native returns, so callers get no status back. The two read methods return
 * the native int unchanged. The native methods are public too, so callers can reach them directly
 * with raw ints and keep their return codes.
 */
package android.devkit.api;

public class Misc {
	
	static { System.loadLibrary("DevKitApi"); }
	/**
	 * Same pattern as every setter below: the boolean becomes 1 or 0 for the native call, and the
	 * native's int result is discarded.
	 */
	public static void printerEnable(boolean on) {
        if(on)
        	nativePrinterEnable(1);
        else
        	nativePrinterEnable(0);
	}
	public static void powerOnUSB1(boolean on) {
        if(on)
        	nativePowerOnUSB1(1);
        else
        	nativePowerOnUSB1(0);
    }
    public static void powerOnUSB2(boolean on) {
        if(on)
        	nativePowerOnUSB2(1);
        else
        	nativePowerOnUSB2(0);
    }
    public static void powerOnUSB3(boolean on) {
        if(on)
        	nativePowerOnUSB3(1);
        else
        	nativePowerOnUSB3(0);
    }
    public static void powerOnUSB4(boolean on) {
        if(on)
        	nativePowerOnUSB4(1);
        else
        	nativePowerOnUSB4(0);
    }
    public static void u20PowerOn(boolean on) {
        if(on)
        	nativePowerOnU20(1);
        else
        	nativePowerOnU20(0);
    }
    public static void scanEnable(boolean on) {
        if(on)
        	nativeScanEnable(1);
        else
        	nativeScanEnable(0);
    }
    public static void scanRts(boolean on) {
        if(on)
        	nativeScanRts(1);
        else
        	nativeScanRts(0);
    }
    public static void scanTrig(boolean on) {
        if(on)
        	nativeScanTrig(1);
        else
        	nativeScanTrig(0);
    }
    public static void cashBoxEnable(boolean on) {
        if(on)
        	nativeCashBoxEnable(1);
        else
        	nativeCashBoxEnable(0);
    }
    public static void fingerEnable(boolean on) {
        if(on)
        	nativeFingerEnable(1);
        else
        	nativeFingerEnable(0);
    }
    public static void idCardEnable(boolean on) {
        if(on)
        	nativeIDCardEnable(1);
        else
        	nativeIDCardEnable(0);
    }
    public static void uhfEnable(boolean on) {
        if(on)
        	nativeUhfEnable(1);
        else
        	nativeUhfEnable(0);
    }
    public static void smartcardEnable(boolean on) {
        if(on)
        	nativeSmartCardEnable(1);
        else
        	nativeSmartCardEnable(0);
    }
    /**
     * Despite its native-style name this is a plain Java wrapper; it forwards to nativeUsbMode,
     * not to a native method of its own name.
     */
    public static void nativeUSBMode(boolean on) {
        if(on)
        	nativeUsbMode(1);
        else
        	nativeUsbMode(0);
    }
    /**
     * Returns whatever nativeReadMode yields, with no mapping or range check in Java.
     */
    public static int nativeReadUSBMode()
    {
    	return nativeReadMode();
    }
    /**
     * Reads the U20 power state back as a raw int from the native layer; nothing in Java maps that
     * value to on or off.
     */
    public static int nativeReadU20Mode()
    {
    	return nativeReadPowerOnU20();
    }
    
    public static native int nativePrinterEnable(int on);
    public static native int nativePowerOnUSB1(int on);
    public static native int nativePowerOnUSB2(int on);
    public static native int nativePowerOnUSB3(int on);
    public static native int nativePowerOnUSB4(int on);
    public static native int nativePowerOnU20(int on);
    public static native int nativeScanEnable(int on);
    public static native int nativeScanRts(int on);
    public static native int nativeScanTrig(int on);
    public static native int nativeCashBoxEnable(int on);
    public static native int nativeFingerEnable(int on);
    public static native int nativeIDCardEnable(int on);
    public static native int nativeUhfEnable(int on);
    public static native int nativeSmartCardEnable(int on);
    public static native int nativeUsbMode(int on);
    public static native int nativeReadMode(); 
    public static native int nativeReadPowerOnU20();
    public static native int nativeReadPowerOnUSB4();
    public static native int nativeReadPowerOnUSB3();
    public static native int nativeReadPowerOnUSB2();
    public static native int nativeReadPowerOnUSB1();
}
