package com.evbefen.driver;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.evbefen.iddk.android.IddkResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <pre>
 * Manage USB connections
 * </pre>
 */
@SuppressLint("DefaultLocale")
public class UsbController {
	
	/**
	 * Slot count for conn, mEpIN and mEpOUT. A device's slot is its position in deviceNames from
	 * the last scan, so at most 16 listed devices can hold a connection.
	 */
	private static final int USB_MAX_DEVICES = 16;
	/**
	 * Size of the mIOData staging buffer. Bulk reads never ask for more than this per transfer.
	 */
	private static final int USB_MAX_TRANSFER_SIZE = 16384;	
	private static final int USB_DEFAULT_READ_TIMEOUT = 10000;
	private static final int USB_DEFAULT_WRITE_TIMEOUT = 10000;
	private static final int USB_CONTROL_GET_TIMEOUT = 5000;
	private static final String ACTION_USB_PERMISSION = "com.evbefen.driver.USB_PERMISSION";
	private Context mApplicationContext = null;
	private UsbManager mUsbManager = null;
	private UsbDeviceConnection[] conn = null;
	private UsbEndpoint[] mEpIN = null;
	private UsbEndpoint[] mEpOUT = null;
	private ArrayList<String> deviceNames = null;
	private ArrayList<String> devicePaths = null;
	private ArrayList<Integer> deviceProductIds = null;
	/**
	 * Used only by the scan-time permission requests. Its action differs from
	 * ACTION_USB_PERMISSION, so PermissionReceiver does not receive these results.
	 */
	PendingIntent mPermissionIntent;
	private int mReadTimeout = USB_DEFAULT_READ_TIMEOUT;	
	private byte[] mIOData = new byte[USB_MAX_TRANSFER_SIZE];
	/**
	 * When false, openDevice on a device without permission returns -7 without asking the user.
	 */
	private boolean requestPermission = true;
	private UsbNotification mNotification = null;
	
	// Permission receiver
	private BroadcastReceiver mPermissionReceiver = new PermissionReceiver(new IPermissionListener() {
		@Override
		public void onPermissionDenied(UsbDevice d) {
			UsbLog.writeToFile("Permission denied on " + d.getDeviceId(), UsbLog.LEVEL_DRIVER);
		}
	});
	
	/**
	 * Constructor
	 * 
	 * @param context - the context of application
	 * @param isRequestPermission - true if the application wants to request permission when opening USB devices
	 */
	public UsbController(Context context, boolean isRequestPermission) {
		
		mApplicationContext = context;
		mUsbManager = (UsbManager) mApplicationContext.getSystemService(Context.USB_SERVICE);
		
		UsbLog.clearFile();
		
		devicePaths = new ArrayList<String>();
		deviceNames = new ArrayList<String>();
		deviceProductIds = new ArrayList<Integer>();
		
		requestPermission = isRequestPermission;
		
		mNotification = UsbNotification.getInstance(mApplicationContext);
		
		conn = new UsbDeviceConnection[USB_MAX_DEVICES];
		mEpIN = new UsbEndpoint[USB_MAX_DEVICES];
		mEpOUT = new UsbEndpoint[USB_MAX_DEVICES];
		
		for(int i = 0; i < USB_MAX_DEVICES; i++) {
			conn[i] = null;
			mEpIN[i] = null;
			mEpOUT[i] = null;
		}
		
		Intent dummyIntent = new Intent("EVBEFEN_USB_PERMISSION");
		
		// From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed
		// there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31
			mPermissionIntent = PendingIntent.getBroadcast(mApplicationContext, 0, dummyIntent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			mPermissionIntent = PendingIntent.getBroadcast(mApplicationContext, 0, dummyIntent, 0);
		}
	}
	
	/**
	 * Open Usb connection and find endpoints
	 * 
	 * @param d - the USB device
	 * @param deviceIndex - the slot to store the connection in
	 * 
	 * @return 0 if success and -7 if fail
	 */
	private int analyzeDevice(UsbDevice d, int deviceIndex) {
		
		// Opens the device into the given slot, force-claims interface 0 (detaching any kernel
		// driver) and records its bulk endpoints. deviceIndex must be within 0..USB_MAX_DEVICES-1.
		UsbLog.writeToFile("-->analyzeDevice", UsbLog.LEVEL_DRIVER);
		if(conn[deviceIndex] != null) {
			conn[deviceIndex].close();
			mEpOUT[deviceIndex] = null;
			mEpIN[deviceIndex] = null;
		}
		conn[deviceIndex] = mUsbManager.openDevice(d);
		
		if(conn[deviceIndex] == null) {			
			return -7;
		}
		
		int result = 0;
		
		// With no interfaces the vendor request is still sent, but the result is only logged and
		// the method always returns -7.
		if (d.getInterfaceCount() <= 0) {
			// Host to device, vendor request, interface recipient
			int nDataCtrl = conn[deviceIndex].controlTransfer(65, 1, 0, 0, null, 0, USB_CONTROL_GET_TIMEOUT);
			
			UsbLog.writeToFile("Data control return: " + nDataCtrl, UsbLog.LEVEL_DRIVER);
			
			if (nDataCtrl < 0) {
				UsbLog.writeToFile(String.format("controlTransfer(USB_REQUEST_TYPE_HOST_TO_DEVICE) failed: %d", nDataCtrl), UsbLog.LEVEL_DRIVER);
			}
			
			UsbLog.writeToFile("There is no interface in usb !", UsbLog.LEVEL_DRIVER);
			return -7;
		}
		else {
			
			if(!conn[deviceIndex].claimInterface(d.getInterface(0), true)) {
				UsbLog.writeToFile("Claim interface failed !", UsbLog.LEVEL_DRIVER);
				return -7;
			}			
			
			// Find endpoints
			UsbInterface intf = d.getInterface(0);
			// Non-bulk endpoints are ignored. If an interface has several bulk endpoints in one
			// direction, the last one found is kept.
			for (int i = 0; i < intf.getEndpointCount(); i++) {
				if (intf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
					if (intf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
						UsbLog.writeToFile("Endpoint IN found !", UsbLog.LEVEL_DRIVER);
						mEpIN[deviceIndex] = intf.getEndpoint(i);
					} else {
						UsbLog.writeToFile("Endpoint OUT found!", UsbLog.LEVEL_DRIVER);
						mEpOUT[deviceIndex] = intf.getEndpoint(i);
					}
				}
			}
			
			if ((mEpIN[deviceIndex] == null) || (mEpOUT[deviceIndex] == null)) {
				UsbLog.writeToFile("No endpoint found !", UsbLog.LEVEL_DRIVER);
				result = -7;
			}
		}
		
		UsbLog.writeToFile("<--analyzeDevice: " + result, UsbLog.LEVEL_DRIVER);
		return result;
	}
	
	/**
	 * Close device descriptor
	 * 
	 * @param fd - file descriptor
	 * 
	 * @return 0 if device closed sucessfully otherwise -1
	 */
	public int closeDevice(int fd) {
		try {
			// The Android file descriptor is the handle. An fd with no open slot gives -1.
			int numDevice = getDeviceIndex(fd);
			if(numDevice < 0) {
				return -1;
			}
			
			if (conn != null) {
				if (conn[numDevice] != null) {
					// Clearing the endpoints along with the connection makes handleCommand reject
					// this slot. The name lists are kept, so openDevice can reopen it by name.
					conn[numDevice].close();
					conn[numDevice] = null;
					mEpOUT[numDevice] = null;
					mEpIN[numDevice] = null;					
				}				
			}
		}
		catch(IllegalArgumentException e) {
			return -1;
		}		
		
		return 0;
	}
	
	/**
	 * Close device descriptors
	 * 
	 * @return 0 if devices closed sucessfully otherwise -1
	 */
	public int closeDevices() {
		try{
			if (conn != null) {
				// Closes every slot. The name lists from the last scan are left as they are.
				for(int j = 0; j < conn.length; j++) {
					if (conn[j] != null) {
						conn[j].close();
						conn[j] = null;
						mEpOUT[j] = null;
						mEpIN[j] = null;					
					}
				}			
			}
		}
		catch (IllegalArgumentException e) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Get device descriptor
	 * 
	 * @param deviceName - the device name
	 * 
	 * @return device descriptor
	 */
	public int getDeviceDescriptor(String deviceName) {		
		// 0 means no descriptor, either because the name is unknown or because its slot is not
		// open.
		int numDevice = getDeviceIndex(deviceName);
		if(numDevice < 0 || numDevice >= conn.length) {
			return 0;
		}
		else
		{
			if(conn[numDevice] == null) {
				return 0;
			}
			else {
				return conn[numDevice].getFileDescriptor();
			}
		}
	}
	
	/**
	 * Get device index by device name
	 * 
	 * @param deviceName - the device name
	 * 
	 * @return device index if found the device otherwise -1
	 */
	private int getDeviceIndex(String deviceName) {		
		int count = deviceNames.size();
		for (int i = 0; i < count; i++) {			
			if(deviceName.equals(deviceNames.get(i))) {
				return i;
			}
		}		
			
		return -1;
	}
	
	/**
	 * Get device index by the file descriptor of its opened connection
	 * 
	 * @param fileDescriptor - the device file descriptor
	 * 
	 * @return device index if found the device otherwise -1
	 */
	private int getDeviceIndex(int fileDescriptor) {		
		// Only open slots are compared. The first match wins.
		for(int i = 0; i < conn.length; i++) {
			if(conn[i] != null) {				
				if (conn[i].getFileDescriptor() == fileDescriptor) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Get product id by file descriptor
	 * 
	 * @param fileDescriptor - the device file descriptor
	 * 
	 * @return product id of the device
	 */
	public int getDeviceProductId(int fileDescriptor) {		
		// The fd must belong to an open slot. An index of -1 makes ArrayList.get throw
		// IndexOutOfBoundsException.
		int deviceIndex = getDeviceIndex(fileDescriptor);
		return deviceProductIds.get(deviceIndex);
	}	
	
	/**
	 * Get device path by device name
	 * 
	 * @param deviceName - the device name
	 * 
	 * @return device path if found the device otherwise ""
	 */
	private String getDevicePath(String deviceName) {
		// The lists are filled together in enumerate, so index i names the same device in both.
		if(deviceNames.size() == devicePaths.size()) {
			for(int i = 0; i < deviceNames.size(); i++) {
				if (deviceName.equals(deviceNames.get(i))) {
					return devicePaths.get(i);
				}
			}
		}
		return "";
	}
	
	/**
	 * Get timeout value for commands
	 * 
	 * @return value of time out
	 */
	public byte getReadTimeout() {	
		// Milliseconds to whole seconds, e.g. 10000 gives 10. The byte cast holds values up to
		// 127.
		return (byte) (mReadTimeout/1000);
	}
	
	/**
	 * Handle io control command for USB Controller
	 * 
	 * @param ioData - UsbDataObject
	 * @param requestType - request type
	 * @param request - request
	 * @param numDevice - device number
	 * 
	 * @return Number of bytes transferred for data requests, result of the control request otherwise
	 */
	@SuppressLint("DefaultLocale")
	private int handleCommand(UsbDataObject ioData, int requestType, int request, int numDevice) {
		// Is the device opened?			
		if(conn[numDevice] == null) {
			return -1;
		}

		if(mEpOUT[numDevice] == null || mEpIN[numDevice] == null) {
			return -1;
		}		
		
		// requestType 34 is a bulk write, 33 a bulk read and 32 a control request. Any other type
		// does nothing and returns 0.
		int block_offset;
		int block_length;
		int result = 0;

		if (requestType == 34) { // Bulk write
			int left = ioData.length;
			// Writes go out in blocks of the OUT endpoint's max packet size. With 64-byte packets
			// and 150 bytes that is 64, 64, 22. Each block is staged in mIOData first.
			int max_transfer_size = mEpOUT[numDevice].getMaxPacketSize();
			
			while(left > 0) {
				if(max_transfer_size > left) {
					block_length = left;
				}
				else {
					block_length = max_transfer_size;
				}
				// The offset follows the bytes actually sent, so a short transfer carries on from
				// where it stopped.
				block_offset = ioData.length - left;
				
				System.arraycopy(ioData.data, block_offset, mIOData, 0, block_length);
				
				result = conn[numDevice].bulkTransfer(mEpOUT[numDevice], mIOData, block_length, USB_DEFAULT_WRITE_TIMEOUT);

				// Any negative transfer result aborts with -3. Bytes already sent are not
				// reported.
				if(result < 0)
					return -3;
				left = left - result;				
			}
			return ioData.length;
		}
		else if (requestType == 33) { // Bulk read
	
			// Reads come in blocks of up to 16384 bytes, e.g. 40000 bytes read as 16384, 16384,
			// 7232.
			int left = ioData.length;
			
			while(left > 0) {
				if(left > USB_MAX_TRANSFER_SIZE)
					block_length = USB_MAX_TRANSFER_SIZE;
				else
					block_length = left;
				
				int data_read = conn[numDevice].bulkTransfer(mEpIN[numDevice], mIOData, block_length, mReadTimeout);

				if(data_read < 0) {
					return -2;
				}
				
				left = left - data_read;
				
				// Bytes received before this block. After a first 16384-byte read of 40000, left
				// is 23616 and the offset is 40000 - 23616 - 16384 = 0.
				block_offset = ioData.length - left - data_read;				
				System.arraycopy(mIOData, 0, ioData.data, block_offset, data_read);
			}
			
			return ioData.length;
		}
		else if (requestType == 32) { // Control request
			switch(request) {
				case 224: // Get sleeping status
					// 193 (0xC1) is device-to-host, vendor, interface recipient. The 4-byte reply
					// lands in ioData.data, which must hold at least 4 bytes. length is set to 4
					// even when the transfer fails.
					result = conn[numDevice].controlTransfer(193, 
					        224, 0, 0, ioData.data, 4, USB_CONTROL_GET_TIMEOUT);
					
					UsbLog.writeToFile(String.format("USB_GET_SLEEPING_STATUS controlTransfer return %d", result), UsbLog.LEVEL_DRIVER);								
					
					if (result < 0) {
						UsbLog.writeToFile("Data control return: " + result, UsbLog.LEVEL_DRIVER);
					}
					
					ioData.length = 4;
					break;
					
				case 225: // Get real version
					result = conn[numDevice].controlTransfer(193, 
							225, 0, 0, ioData.data, 4, USB_CONTROL_GET_TIMEOUT);
					
					UsbLog.writeToFile(String.format("USB_GET_REAL_VERSION controlTransfer return %d", result), UsbLog.LEVEL_DRIVER);								
					
					if (result < 0) {
						UsbLog.writeToFile("Data control return: " + result, UsbLog.LEVEL_DRIVER);
					}
					
					ioData.length = 4;
					break;

				case 20: { // Get device version
					// Code 20 sends vendor request 2 to the device.
					result = conn[numDevice].controlTransfer(193, 
						        2, 0, 0, ioData.data, 4, USB_CONTROL_GET_TIMEOUT);
					
					UsbLog.writeToFile(String.format("USB_DEVICE_GET_VERSION controlTransfer return %d", result), UsbLog.LEVEL_DRIVER);
					
					if (result < 0) {
						UsbLog.writeToFile("Data control return: " + result, UsbLog.LEVEL_DRIVER);
					}
					
					ioData.length = 4;
					break;
				}
				case 17: { // Get driver version
					// The driver version is fixed here. ioData.data is replaced by a new 4-byte
					// array.
					byte[] data = new byte[4];
					
					data[0] = 0;
					data[1] = 0;
					data[2] = 0;
					data[3] = 1;
					
					ioData.data = data;
					ioData.length = 4;	
					
					result = 0;
					break;
				}
				case 16: { // Set read timeout in seconds, 0 selects 16 seconds
					// The first data byte is the timeout in seconds, e.g. 5 gives 5000 ms.
					// getReadTimeout reports it back in seconds.
					if (ioData.data[0] == 0) {
						ioData.data[0] = 0x10;
					}					
					mReadTimeout =  (int)ioData.data[0] * 1000;
					
					result = 0;
					break;
				}
				case 18: { // Host to device vendor request
					// This is the same vendor request analyzeDevice sends. A failure is mapped to
					// -4.
					result = conn[numDevice].controlTransfer(65, 1, 0, 0, null, 0, USB_CONTROL_GET_TIMEOUT);
					
					UsbLog.writeToFile("Data control return: " + result, UsbLog.LEVEL_DRIVER);
					
					if (result < 0) {
						UsbLog.writeToFile(String.format("controlTransfer(USB_REQUEST_TYPE_HOST_TO_DEVICE) failed: %d", result), UsbLog.LEVEL_DRIVER);
						result = -4;
					}
					break;
				}
				case 22: { // Clear halt on the IN and OUT bulk endpoints
					// Type 2 is host-to-device, standard, endpoint recipient; request 1 is
					// CLEAR_FEATURE; value 0 is ENDPOINT_HALT; index is the endpoint address. OUT
					// is cleared only after IN succeeds, and any failure gives -4.
					result = conn[numDevice].controlTransfer(2, 
							1, 0, mEpIN[numDevice].getAddress(), null, 0, USB_CONTROL_GET_TIMEOUT);							
					if (result < 0) { 
						result = -4;
					}	
					else {
						result = conn[numDevice].controlTransfer(2, 
								1, 0, mEpOUT[numDevice].getAddress(), null, 0, USB_CONTROL_GET_TIMEOUT);
						
						if (result < 0) { 
							result = -4;
						}
					}
					
					break;
				}
				// Code 21 is accepted as a no-op.
				case 21:
					result = 0;
					break;
				// Not supported
				case 19:
				case 23:
				case 24: {
					result = -6;										
					break;
				}					
				default:
					result = -1;
					break;
			}
		}
		
		// writeToFile checks this flag itself. Checking here only skips building the message.
		if(UsbLog.enableLog) {
			UsbLog.writeToFile("-->handleCommand: " + result, UsbLog.LEVEL_DRIVER);
		}
		
		return result;
	}
	
	// Called when the application has no permission to access a device
	private interface IPermissionListener {
		
		/**
		 * Called with a device the application has no permission for.
		 */
		void onPermissionDenied(UsbDevice d);
	}	

	/**
	 * Receive the result of a USB permission request
	 */
	private class PermissionReceiver extends BroadcastReceiver {
		
		private final IPermissionListener mPermissionListener;
		
		public PermissionReceiver(IPermissionListener listener) {
			mPermissionListener = listener;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			UsbLog.writeToFile("-->onReceive", UsbLog.LEVEL_DRIVER);
			
			// The receiver unregisters on the first broadcast it gets, so it must be registered
			// again before each request, as openDevice does.
			mApplicationContext.unregisterReceiver(this);
			
			if (intent.getAction().equals(ACTION_USB_PERMISSION)) {
				if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
					mPermissionListener.onPermissionDenied((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
				}
				else {
					UsbLog.writeToFile("Permission granted", UsbLog.LEVEL_DRIVER);
					
					UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (device != null) {
						// Granting permission does not open the device. openDevice must be called
						// again.
						UsbProductId.isDeviceSupported(device.getVendorId(), device.getProductId());
					}
					else {
						UsbLog.writeToFile("device not present!", UsbLog.LEVEL_DRIVER);
					}
				}
			}
			
			UsbLog.writeToFile("<--onReceive", UsbLog.LEVEL_DRIVER);
		}
	}

	/**
	 * Find the specified device among the attached devices and open it
	 * @return -8 if the specified device is not found
	 */
	private int enumerate(IPermissionListener listener, String devicePath) {
		
		// devicePath is a name from the last scanDevice list. It is resolved to the device path
		// recorded by that scan, so with no prior scan no device matches and the result is -8.
		if(mUsbManager == null) {
			return -1; 
		}
		
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		
		if (deviceList.size() > 0) {
			
			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
			
			while (deviceIterator.hasNext()) {
				UsbDevice device = deviceIterator.next();
				UsbLog.writeToFile("Found device: " + String.format("%04X:%04X", device.getVendorId(), device.getProductId()), UsbLog.LEVEL_DRIVER);

				if (UsbProductId.isDeviceSupported(device.getVendorId(), device.getProductId())) {
					UsbLog.writeToFile(("Device under: " + device.getDeviceName()), UsbLog.LEVEL_DRIVER);					
					
					if(getDevicePath(devicePath).equals(device.getDeviceName())) {
						UsbLog.writeToFile("Specified device matched with: " + devicePath, UsbLog.LEVEL_DRIVER);	
						
						// Without permission, the user is asked when requestPermission is set, and
						// -7 is returned at once without waiting for the answer.
						if(!mUsbManager.hasPermission(device)) {
							UsbLog.writeToFile("Permission denied!", UsbLog.LEVEL_DRIVER);
							
							if(requestPermission) {
								listener.onPermissionDenied(device);
							}
							
							return -7;
						}
						else
						{
							UsbLog.writeToFile("Have permission to access to device!", UsbLog.LEVEL_DRIVER);
							// The slot index is the name's position in deviceNames.
							int ret = analyzeDevice(device, getDeviceIndex(devicePath));
							UsbLog.writeToFile("<--enumerate: " + ret, UsbLog.LEVEL_DRIVER);
							return ret;
						}
					}
				}
			}
			
			return -8;			
		}
		
		return -8;
	}
	
	/**
	 * Enumerate supported devices in system, fill the name list and request missing permissions
	 */
	private int enumerate(ArrayList<String> deviceList) {
		
		UsbLog.writeToLogCat("enumerating");
		if(mUsbManager == null) {
			return -1; 
		}
		
		HashMap<String, UsbDevice> usbDeviceList = mUsbManager.getDeviceList();
		
		// All three lists are rebuilt in the same order. Open connections keep the slots they got
		// under the earlier scan.
		devicePaths.clear();
		deviceNames.clear();	
		deviceProductIds.clear();
		
		if (usbDeviceList != null && usbDeviceList.size() > 0) {			
			
			Iterator<UsbDevice> deviceIterator = usbDeviceList.values().iterator();
			int deviceCounter = 0;
			
			while (deviceIterator.hasNext()) {
				// The counter counts every attached device, supported or not, so a supported
				// device third in the map is named "#3". HashMap iteration order is not fixed, so
				// numbers can change between scans.
				deviceCounter++;
				UsbDevice device = deviceIterator.next();
				UsbLog.writeToFile("Found device: " + String.format("%04X:%04X", device.getVendorId(), device.getProductId()), UsbLog.LEVEL_DRIVER);
				UsbLog.writeToLogCat("Found device: " + String.format("%04X:%04X", device.getVendorId(), device.getProductId()));
				
				if (UsbProductId.isDeviceSupported(device.getVendorId(), device.getProductId())) {
					UsbLog.writeToFile(("Device under: " + device.getDeviceName()), UsbLog.LEVEL_DRIVER);
					devicePaths.add(device.getDeviceName());
					
					deviceList.add(UsbProductId.nameOfDevice(device.getProductId()) + " #" + deviceCounter);					
					deviceNames.add(UsbProductId.nameOfDevice(device.getProductId()) + " #" + deviceCounter);
					deviceProductIds.add(device.getProductId());
					
					// The scan does not wait for the user's answer.
					if(!mUsbManager.hasPermission(device)) {
						mUsbManager.requestPermission(device, mPermissionIntent);				
					}
				}
				
				
			}
		}		
		return 0;
	}	

	/**
	 * Check whether the connection table is allocated
	 * 
	 * @return true if the connection table exists otherwise false
	 */
	public boolean checkIfDeviceOpened() {	
		// True once constructed. This says nothing about whether any device is open.
		if (conn != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Enumerate devices
	 * 
	 * @param nameList - the devices' name list 
	 * 
	 * @return 0 if success otherwise -1
	 */
	public int scanDevice(ArrayList<String> nameList) {		
		if(nameList == null) {
			UsbLog.writeToFile("ScanDevice: invalid parameter !", UsbLog.LEVEL_DRIVER);
			
			return -1;
		}
		
		// The caller's list is replaced by the names of supported devices. -1 means there is no
		// USB manager.
		nameList.clear();
		
		return enumerate(nameList);		
	}
	
	/**
	 * Open device
	 * 
	 * @param devicePath - device name
	 * 
	 * @return 0 if device opened successfully otherwise a negative error code
	 */
	public int openDevice(String devicePath) {
		
		UsbLog.writeToFile("UsbController.openDevice", UsbLog.LEVEL_IDDK);
		
		// devicePath is a display name from scanDevice, not a path.
		if(devicePath == null) {
			UsbLog.writeToFile(String.format("OpenDevice: invalid parameter. '%s'", devicePath), UsbLog.LEVEL_DRIVER);
			return -1;
		}
		
		return enumerate(new IPermissionListener() {

			@Override
			public void onPermissionDenied(UsbDevice d) {
				
				UsbLog.writeToFile("-->onPermissionDenied", UsbLog.LEVEL_DRIVER);
				
				UsbManager usbman = (UsbManager) mApplicationContext.getSystemService(Context.USB_SERVICE);
				PendingIntent pi;
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // API 31
					// The action matches PermissionReceiver's filter. The receiver is registered
					// before the request so the result is not missed.
					pi = PendingIntent.getBroadcast(mApplicationContext, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE);
				} else {
					pi = PendingIntent.getBroadcast(mApplicationContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
				}
				
				mApplicationContext.registerReceiver(mPermissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
				usbman.requestPermission(d, pi);

				UsbLog.writeToFile("<--onPermissionDenied", UsbLog.LEVEL_DRIVER);
			}
		}, devicePath);
	}
	
	/**
	 * Read data from device
	 * 
	 * @param ioData - the instance of UsbDataObject
	 * @param fileDescriptor - the device file descriptor
	 * 
	 * @return number of data bytes read if read successfully otherwise a negative error code
	 */
	public int read(UsbDataObject ioData, int fileDescriptor) {	
		if (ioData == null) {
			return -1;
		}
		
		int deviceIndex = getDeviceIndex(fileDescriptor);
		
		if(deviceIndex < 0) {
			return -1;
		}
		
		return handleCommand(ioData, 33, -1, getDeviceIndex(fileDescriptor));
	}
	
	/**
	 * Write data to device
	 * 
	 * @param ioData - the instance of UsbDataObject
	 * @param fileDescriptor - the device file descriptor
	 * 
	 * @return number of data bytes written if write successfully otherwise a negative error code
	 */
	public int write(UsbDataObject ioData, int fileDescriptor) {
		
		if (ioData == null) {
			return -1;
		}
		
		if(ioData.data == null) {
			return -1;
		}
		
		int deviceIndex = getDeviceIndex(fileDescriptor);
		
		if(deviceIndex < 0) {
			return -1;
		}
		
		return handleCommand(ioData, 34, -1, getDeviceIndex(fileDescriptor));
	}

	/**
	 * Send io control to device
	 * 
	 * @param code - the io control code
	 * @param ioData - the instance of UsbDataObject
	 * @param fileDescriptor - the device file descriptor
	 * 
	 * @return result of the control request, negative on failure
	 */
	@SuppressLint("DefaultLocale")
	public int ioclt(int code, UsbDataObject ioData, int fileDescriptor) {
		
		if (ioData == null) {
			return -1;
		}
		
		int deviceIndex = getDeviceIndex(fileDescriptor);
		
		if(deviceIndex < 0) {
			return -1;
		}
		
		int ret = handleCommand(ioData, 32, code, getDeviceIndex(fileDescriptor));
		if (ret < 0) {
			UsbLog.writeToFile(String.format("ioctl(code = %d) failed. %s",code, new IddkResult(ret).toString()), UsbLog.LEVEL_DRIVER);
		}
		return ret;
	}	
}
