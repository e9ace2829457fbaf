/*
 * Callers set the manager and device, then call fduUSBInitialize, which opens a connection, claims
 * interface 0 and records its bulk-in endpoint. The control and bulk calls use that shared
 * connection with a three-second timeout and return -1 until it exists. fduUSBCloseValdaTor drops
 * the connection again.
 */
package ValdaTor.Driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * USB access of a reader: control transfers and bulk reads on its first interface. A control
 * transfer gives 0 on success, a bulk read its byte count; both give -1 on failure.
 */
public class SGUsbInterface {
	private static final int TIMEOUT_MS = 3000;
	private UsbManager mUsbManager;
	private UsbDevice mDevice;
	private UsbDeviceConnection mConnection;
	private UsbEndpoint mBulkIn;

	public UsbManager getUsbManager() {
		return mUsbManager;
	}

	public void setUsbManager(UsbManager usbManager) {
		mUsbManager = usbManager;
	}

	public UsbDevice getDevice() {
		return mDevice;
	}

	public void setDevice(UsbDevice device) {
		mDevice = device;
	}

	/** Opens the device and claims its first interface; 0 on success. */
	public long fduUSBInitialize() {
		if (mUsbManager == null || mDevice == null || mDevice.getInterfaceCount() == 0) {
			return SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;
		}
		mConnection = mUsbManager.openDevice(mDevice);
		if (mConnection == null) {
			return SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;
		}
		UsbInterface usbInterface = mDevice.getInterface(0);
		// true forces the claim, detaching any kernel driver bound to the interface.
		mConnection.claimInterface(usbInterface, true);
		for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
			UsbEndpoint endpoint = usbInterface.getEndpoint(i);
			// If several bulk-in endpoints exist, the last one found is kept.
			if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
				mBulkIn = endpoint;
			}
		}
		return SGFDxErrorCode.SGFDX_ERROR_NONE;
	}

	public long fduUSBControlMessage(int requestType, int request, int value, int index, byte[] data, int length) {
		if (mConnection == null) {
			return -1;
		}
		// Android returns the byte count or a negative value; only success or failure is passed
		// on.
		return mConnection.controlTransfer(requestType, request, value, index, data, length, TIMEOUT_MS) < 0 ? -1 : 0;
	}

	public long fduUSBBulkRead(int length, byte[] data) {
		if (mConnection == null || mBulkIn == null) {
			return -1;
		}
		// Passed on unchanged: the bytes read, or a negative value on error or timeout.
		return mConnection.bulkTransfer(mBulkIn, data, length, TIMEOUT_MS);
	}

	public void fduUSBCloseValdaTor() {
		if (mConnection != null) {
			mConnection.close();
			// Cleared so later transfers return -1 and fduUSBInitialize can open a new connection.
			mConnection = null;
		}
	}
}
