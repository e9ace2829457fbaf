/*
 * Abstract base for a fingerprint device implementation that holds default settings and public
 * device state for subclasses. It returns its own DeviceInfo object and leaves opening, enrolling,
 * verifying, closing, release, status checks and error messages to subclasses.
 */
package com.norlezo;

public abstract class BioMiniDeviceBase implements IBioMiniDevice {
    /**
     * Two seven-entry ascending tables that share their first two values, after which the low
     * table grows more slowly.
     */
    protected final int[] scoreTableHigh = { 65, 115, 200, 325, 465, 630, 820 };
    protected final int[] scoreTableLow = { 65, 115, 195, 300, 425, 570, 715 };

    protected int matchLevel = 4;
    protected int timeout = 1;
    protected int retryCount = 0;
    protected int mode;
    protected boolean autoCapture = false;
    public CaptureOption captureOption;
    protected TemplateType templateType;
    /**
     * Created with each instance, and getDeviceInfo returns this same object, so callers see later
     * changes to its contents.
     */
    public DeviceInfo deviceInfo = new DeviceInfo();
    public String sdkVersion = "v2.0";
    public ErrorCode errorCode = ErrorCode.OK;

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public abstract String getErrorMessage(int errorno);
	
	public abstract boolean open();
	
	public abstract boolean enroll(Object enrollData, Object callback);

	public abstract boolean verify(Object verifyData, Object templateData, Object callback);

	public abstract boolean close();
	
	public abstract void release();
	
	public abstract boolean isConnected();

	public abstract boolean isCapturing();
	
	public abstract boolean isReady();

	public abstract boolean onDisconnected(IUsbEventHandler.DisconnectionCause reason);

}
