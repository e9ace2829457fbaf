/*
 * Carries host-side settings for opening a device: the communication standard, logging, UART baud
 * rate and flow control, and a reset-on-open flag. Constructors and setInitValues overloads that
 * omit the last two arguments set those flags to false. The communication standard is held as an
 * IddkCommStd object, and the int-based setters change that object in place instead of replacing
 * it.
 */
package com.evbefen.iddk.android;

public class IddkConfig {

	private boolean enableLog;
	private int uartBaudrate;
	private IddkCommStd commStd;
	private boolean resetOnOpenDevice;
	private boolean uartFlowControl;

	public IddkConfig() {
		//initialize the default values
		enableLog = false;
		uartBaudrate = 0;
		commStd = new IddkCommStd();
		resetOnOpenDevice = false;
		uartFlowControl = false;
	}
	
	public IddkConfig(IddkCommStd commSt, boolean enableLg, int uartBaudrat) {
		// The passed object is stored by reference, so later int-based changes made through this
		// config also change the caller's object.
		commStd = commSt;
		enableLog = enableLg;
		uartBaudrate = uartBaudrat;
		resetOnOpenDevice = false;
		uartFlowControl = false;
	}

	public IddkConfig(int commSt, boolean enableLg, int uartBaudrat) {
		commStd = new IddkCommStd(commSt) ;
		enableLog = enableLg;
		uartBaudrate = uartBaudrat;
		resetOnOpenDevice = false;
		uartFlowControl = false;
	}

	public IddkConfig(int commSt, boolean enableLg, int uartBaudrat, boolean resetOnOpenDevi, boolean UARTFlowControl) {
		commStd = new IddkCommStd(commSt) ;
		enableLog = enableLg;
		uartBaudrate = uartBaudrat;
		resetOnOpenDevice = resetOnOpenDevi;
		uartFlowControl = UARTFlowControl;
	}

	public IddkCommStd getCommStd() {
		return commStd;
	}

	public int getUartBaudrate() {
		return uartBaudrate;
	}

	public boolean isEnableLog() {
		return enableLog;
	}

	public boolean isResetOnOpenDevice() {
		return resetOnOpenDevice;
	}

	public boolean isUartFlowControl() {
		return uartFlowControl;
	}

	public void setCommStd(IddkCommStd commSt) {
		commStd = commSt;
	}

	public void setEnableLog(boolean enableLg) {
		enableLog = enableLg;
	}

	/**
	 * Resets reset-on-open and flow control to false even if they were set earlier. An invalid
	 * commSt keeps the previous standard.
	 */
	public void setInitValues(int commSt, boolean enableLg, int uartBaudrat) {
		commStd.setValue(commSt);
		enableLog = enableLg;
		uartBaudrate = uartBaudrat;
		resetOnOpenDevice = false;
		uartFlowControl = false;
	}

	public void setResetOnOpenDevice(boolean resetOnOpenDevi) {
		resetOnOpenDevice = resetOnOpenDevi;
	}

	public void setUartBaudrate(int uartBaudrat) {
		uartBaudrate = uartBaudrat;
	}

	public void setUartFlowControl(boolean UARTFlowControl) {
		uartFlowControl = UARTFlowControl;
	}

	/**
	 * Requires commStd to be non-null, because it calls setValue on the current object.
	 */
	public void setCommStd(int commSt) {
		commStd.setValue(commSt);
	}

	public void setInitValues(int commSt, boolean enableLg, int uartBaudrat, boolean resetOnOpenDevi, boolean UARTFlowControl) {
		commStd.setValue(commSt);;
		enableLog = enableLg;
		uartBaudrate = uartBaudrat;
		resetOnOpenDevice = resetOnOpenDevi;
		uartFlowControl = UARTFlowControl;
	}
}
