package com.evbefen.iddk.android;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evbefen.driver.UsbController;
import com.evbefen.driver.UsbDataObject;
import com.evbefen.driver.UsbLog;
import com.evbefen.driver.UsbProductId;
import com.evbefen.firmware.FirmwareData;
import com.evbefen.firmware.FirmwareProc;
import com.evbefen.firmware.FirmwareProtocol;
import com.evbefen.firmware.FirmwareThread;
import com.microsoft.clarity.fh.a;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Single shared entry point over one USB controller and one firmware protocol. The firmware
 * version, the binocular flag, the capture state and the transfer buffers are kept once for the
 * whole instance, not per handle. Most public methods are synchronized on this instance.
 */
@SuppressLint("DefaultLocale")
public final class Iddk2000Apis
{
	/**
	 * Defines USB Actions.
	 */
	public static final String ACTION_USB_PERMISSION = "EVBEFEN_USB_PERMISSION";
	/**
	 * Fixed length of IRIC ID.
	 */
	public static final int IRIC_ID_SIZE = 32;
	/*
	 * First firmware version which supports the sleep settings.
	 */
	public static int FW_VERSION_THAT_HAVE_PM = 0x40000;
	/*
	 * Length of ISO capture date/time.
	 */
	private static final int ISO_CAPTURE_TIME_LEN = 9;
	/*
	 * Maximum LED on duration in milliseconds.
	 */
	private static final int MAX_LED_DURATION = 10 * 60 * 1000;
	/*
	 * Maximum frame count of a capture.
	 */
	private static final int MAX_TIMES_FRAMES_CAPTURE = 600;
	/*
	 * Highest supported EvbeFen image header version.
	 */
	private static final int EVBEFEN_IMAGE_HEADER_VERSION = 2;
	/*
	 * EvbeFen image header reserved size.
	 */
	private static final int EVBEFEN_IMAGE_RESERVED_SIZE = 32;
	/*
	 * Maximum devices open at the same time.
	 */
	private static final int MAX_OF_DEVICE_OPEN = 2;
	/*
	 * The usb controller object, created by getInstance.
	 */
	private static UsbController gUsbController = null;
	/*
	 * The number of device which we discovered.
	 */
	private int gNumOfDevices = 0;
	/**
	 * Array with list of openning device name.
	 */
	private ArrayList<String> gOpenDevices = null;
	/**
	 * Array with list of openning device handle.
	 */
	private ArrayList<Integer> gDeviceHandles = null;
	/**
	 * Buffer used for transferring data.
	 */
	private UsbDataObject gIOBuffer = null;
	/*
	 * Capture information.
	 */
	private IddkCaptureInfo gCaptureInfo = null;
	/*
	 * Buffer for the gallery ID list.
	 */
	private UsbDataObject gGalleryInfo = null;
	/*
	 * Buffer for result templates.
	 */
	private UsbDataObject gResultTemplate = null;
	/*
	 * Buffer to hold raw stream image data used for capture proc.
	 */
	private UsbDataObject gRawBuffer = null;
	/*
	 * Buffers used to store a transfer result.
	 */
	private UsbDataObject[] gResultBuffer = null;
	/*
	 * Buffer for encrypted result templates.
	 */
	private UsbDataObject gResultTemplateBuffer = null;
	/*
	 * Captureproc runner
	 */
	private FirmwareThread gCaptureThread = null;
	/*
	 * flag holding device information.
	 */
	private boolean mIsBinoDevice = false;
	/**
	 * Preallocated raw stream images.
	 */
	private IddkImage[] gRawImages = null; // For raw image
	/**
	 * Preallocated encrypted results.
	 */
	private IddkDataBuffer[] gEncryptedBuffers = null; // For encrypted data
	// result

	/**
	 * Preallocated result images.
	 */
	private IddkImage[] gResultImages = null;// For image result
	/**
	 * Preallocated result qualities.
	 */
	private IddkIrisQuality[] gResultQualities = null;
	/*
	 * Firmware version.
	 */
	private int gFirmwareVersion = 0;
	/**
	 * IddkConfig
	 */
	private static IddkConfig gIddkConfig = null;
	/**
	 * g_resetOnOpenDevice
	 */
	private static boolean g_resetOnOpenDevice = false;
	/**
	 * Firmware Protocol instance
	 */
	private static FirmwareProtocol fwProtocol = null;
	/**
	 * Iddk2000Apis handler that be served for caller
	 */
	private static Iddk2000Apis iddk2000Instance = null;
	/**
	 * Supported controller versions (upper 16 bits of the firmware version).
	 */
	private int[] gSupportedDeviceVersions = new int[]
	{ 2, 3, 4 };

	/**
	 * Capture proc callable object.
	 */
	private FirmwareProc gCaptureProc = new FirmwareProc()
	{
		@Override
		public void Invoke(Object sender, HIRICAMM handle)
		{
			// Only an Iddk2000Apis sender is run; startCapture passes this instance to the thread.
			if (sender != null)
			{
				if (sender instanceof Iddk2000Apis)
				{
					((Iddk2000Apis) sender).captureProcess(handle);
				}
			}
		}
	};

	private Iddk2000Apis()
	{
		// gIddkConfig is static but is reset here; construction happens only once, through
		// getInstance.
		gIddkConfig = new IddkConfig(1, false, 115200, false, false);
		gOpenDevices = new ArrayList<String>();
		gDeviceHandles = new ArrayList<Integer>();

		gIOBuffer = new UsbDataObject();
		// 700416 bytes is also the size limit that several callers check before using this buffer.
		gIOBuffer.data = new byte[700416];
		gIOBuffer.length = 700416;

		gCaptureInfo = new IddkCaptureInfo();
		gGalleryInfo = new UsbDataObject();
		gResultTemplate = new UsbDataObject();
		gRawBuffer = new UsbDataObject();
		// Each array has two slots, one per eye on binocular devices. Monocular devices use slot
		// 0.
		gResultBuffer = new UsbDataObject[2];
		gRawImages = new IddkImage[2];
		gEncryptedBuffers = new IddkDataBuffer[2];
		gResultQualities = new IddkIrisQuality[2];
		gResultImages = new IddkImage[2];
		for (int i = 0; i < 2; i++)
		{
			gResultBuffer[i] = new UsbDataObject();
			gRawImages[i] = new IddkImage();
			gEncryptedBuffers[i] = new IddkDataBuffer();
			gResultQualities[i] = new IddkIrisQuality();
			gResultImages[i] = new IddkImage();
		}
		gResultTemplateBuffer = new UsbDataObject();
	}

	/**
	 * Inner class for EvbeFen header.
	 */
	private class EvbefenImageHeader
	{
		/**
		 * Constructor for all members
		 */
		public EvbefenImageHeader()
		{

		}

		/**
		 * 0xFF if the header carries a version.
		 */
		byte mark = 0;
		/**
		 * Version number which indicate how the library should handle this
		 * image, must be smaller or equal to EVBEFEN_IMAGE_HEADER_VERSION
		 */
		int version = 0;
		/**
		 * 0 - Unknown; 1 - Left Iris; 2 - Right Iris. Must be one of allowed
		 * values.
		 */
		byte eyeSide = 0;
		/**
		 * EvbeFen ID for IriDevice - Optional
		 */
		short deviceID = 0;
		/**
		 * Serial Number size, at most 17
		 */
		int nSerialNum = 0;
		/**
		 * Serial Number
		 */
		byte[] pSerialNum = null;
		/**
		 * Image width
		 */
		int imageWidth = 0;
		/**
		 * Image size
		 */
		int imageDataLen = 0;
		/**
		 * Image height
		 */
		int imageHeight = 0;
		/**
		 * Unused
		 */
		int unused = 0;

		/**
		 * Must be one of allowed values.
		 */
		short imageKind = 0;
		/**
		 * Must be one of allowed values.
		 */
		short imageFormat = 0;

		/**
		 * Reserved buffer of EVBEFEN_IMAGE_RESERVED_SIZE bytes.
		 */
		byte[] pReserved = null;

	}

	/**
	 * Inner data structure which store the capture information.
	 */
	private class IddkCaptureInfo
	{
		/**
		 * Constructor for all members
		 */
		public IddkCaptureInfo()
		{

		}

		/**
		 * Default image width
		 */
		int imageWidth = 640;
		/**
		 * Default image height
		 */
		int imageHeight = 480;
		/**
		 * enable streaming flag
		 */
		boolean enableStream = false;
		/**
		 * Capture mode
		 */
		int captureMode = 1;
		/**
		 * Operation mode
		 */
		int operationMode = 1;
		/**
		 * Current capture status
		 */
		IddkCaptureStatus captureStatus = new IddkCaptureStatus(IddkCaptureStatus.IDDK_IDLE);
		/**
		 * flag hold the status of device is initialized or not
		 */
		boolean isDeviceInit = false;
		/**
		 * flag hold the status of the capture is started or not
		 */
		boolean isCaptureStarted = false;
		/**
		 * Capture proc fucntion {@code IddkCaptureProc}
		 */
		IddkCaptureProc captureProc = null;
		/**
		 * User data object.
		 */
		Object pParam = null;

		/**
		 * Enable auto led.
		 */
		byte enableAutoLed;
		/**
		 * Eye mode {@code IddkEyeSubType}
		 */
		byte selectEyeMode = 0;
	}

	/**
	 * Finds internal handle.
	 *
	 * @return Internal device index
	 */
	private int findDeviceHandle(HIRICAMM handle)
	{
		UsbLog.writeToFile("-->findDeviceHandle", 4);
		int nDevHandle = -1;

		if (handle == null)
			return nDevHandle;

		// Check for internal handle
		for (int iDev = 0; iDev < gDeviceHandles.size(); iDev++)
		{
			// The Integer is unboxed, so handle values are compared, not object references.
			if (gDeviceHandles.get(iDev) == handle.getHandle())
			{
				// The same index selects the device name in gOpenDevices.
				return iDev;
			}
		}

		UsbLog.writeToFile("<--findDeviceHandle", 4);
		return nDevHandle;
	}

	/**
	 * Returns an instance of Iddk2000Apis.
	 */
	public static synchronized Iddk2000Apis getInstance(Context context)
	{

		// Synchronized so only one instance is ever built. The context matters only on the first
		// call.
		if (iddk2000Instance == null)
		{
			iddk2000Instance = new Iddk2000Apis();
			// Set context
			setContext(context, false);
			// Initialize library
			iddk2000Instance.initLibrary();
			UsbLog.writeToLogCat("initialize APIS");
			UsbLog.writeToFile("initialize APIS", 4);
		}
		return iddk2000Instance;
	}

	/**
	 * Creates the usb controller and the firmware protocol once.
	 */
	private static IddkResult setContext(Context context, boolean flag)
	{
		IddkResult result = new IddkResult(0);
		// The controller and the protocol are created once and shared, and later contexts are
		// ignored.
		if (gUsbController == null)
		{
			gUsbController = new UsbController(context, flag);
			fwProtocol = new FirmwareProtocol(gUsbController);
		}
		return result;
	}

	/**
	 * Retrieves the current configuration of the SDK.
	 * 
	 * @param outConfig
	 *            IddkConfig received result config.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public static IddkResult getSdkConfig(IddkConfig outConfig)
	{
		IddkResult ret = new IddkResult(0);

		if (outConfig == null)
		{
			ret.setValue(15);
			return ret;
		}

		outConfig.setCommStd(gIddkConfig.getCommStd());

		outConfig.setEnableLog(gIddkConfig.isEnableLog());

		outConfig.setUartBaudrate(gIddkConfig.getUartBaudrate());

		// The reset flag is served from the static copy that setSdkConfig keeps.
		outConfig.setResetOnOpenDevice(g_resetOnOpenDevice);

		outConfig.setUartFlowControl(gIddkConfig.isUartFlowControl());
		return ret;
	}

	/**
	 * Sets the configuration of the SDK. Only USB communication is supported.
	 * 
	 * @param inConfig
	 *            New config.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public static IddkResult setSdkConfig(IddkConfig inConfig)
	{
		IddkResult ret = new IddkResult(0);

		// Only communication standard 1 is accepted. 2 is recognised but returns 20, and any other
		// value returns 15.
		if (inConfig == null || (inConfig.getCommStd().getValue() != 2 && inConfig.getCommStd().getValue() != 1))
		{
			ret.setValue(15);
			return ret;
		}
		if (inConfig.getCommStd().getValue() == 2)
		{
			ret.setValue(20);
			return ret;
		}

		gIddkConfig.setCommStd(inConfig.getCommStd());
		gIddkConfig.setEnableLog(inConfig.isEnableLog());
		gIddkConfig.setUartBaudrate(inConfig.getUartBaudrate());
		gIddkConfig.setUartFlowControl(inConfig.isUartFlowControl());
		gIddkConfig.setResetOnOpenDevice(inConfig.isResetOnOpenDevice());
		if (gIddkConfig.isEnableLog())
		{
			UsbLog.enableLog();
		}
		else
		{
			UsbLog.disableLog();
		}
		g_resetOnOpenDevice = inConfig.isResetOnOpenDevice();
		return ret;
	}

	/**
	 * Retrieves a briefly description of SDK version library.
	 * 
	 * @param szDescription
	 *            Buffer receiving the description.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public static IddkResult getSdkDescription(StringBuffer szDescription)
	{
		IddkResult ret = new IddkResult(0);

		if (szDescription == null)
		{
			ret.setValue(15);
			return ret;
		}

		szDescription.append("IriShield SDK version 3.6.3.\n");
		szDescription.append("Copyright(C) 2013 by EvbeFen, Inc. All rights reserved.");

		return ret;
	}

	/**
	 * Gets SDK library version.
	 */
	public static int getSdkVersion()
	{
		// Version 3.6.3
		return 0x03060303;
	}

	/**
	 * Execute capture processing in parallel.
	 */
	private void captureProcess(HIRICAMM handle)
	{
		IddkResult result = new IddkResult();
		result.setValue(0);

		boolean running = true;

		ArrayList<IddkImage> images = new ArrayList<IddkImage>();
		IddkInteger imageCount = new IddkInteger();

		IddkCaptureStatus lastStatus = new IddkCaptureStatus(IddkCaptureStatus.IDDK_IDLE);
		IddkCaptureStatus status = null;

		// The loop runs until the thread is told to stop, an error occurs, or the device reports
		// status 3 or 5.
		while (gCaptureThread.isThreadRunning() && running)
		{
			if (gCaptureInfo.enableStream)
			{
				result = getStreamImage_ex(handle, images, imageCount, gCaptureInfo.captureStatus);
				if (result.getValue() == 0)
				{
					status = null;

					// Stream image received. Pass the capture status only if
					// it differs from the last received status.
					if (lastStatus.getValue() != gCaptureInfo.captureStatus.getValue())
					{
						lastStatus.setValue(gCaptureInfo.captureStatus.getValue());
						status = new IddkCaptureStatus();
						status.setValue(gCaptureInfo.captureStatus.getValue());
					}

					if (gCaptureInfo.captureProc != null)
					{
						// status is null when the capture status did not change since the last
						// callback.
						gCaptureInfo.captureProc.invoke(images, imageCount, status, null);
					}
				}
				else if (result.getValue() == 12293)
				{
					// Capture not started: poll the capture status instead
					result = getCaptureStatus_ex(handle, gCaptureInfo.captureStatus);
				}
				else if (result.getValue() == 4105)
				{
					// Stop streaming and poll the capture status from now on
					gCaptureInfo.enableStream = false;
					result = getCaptureStatus_ex(handle, gCaptureInfo.captureStatus);
				}
			}
			else
			{
				result = getCaptureStatus_ex(handle, gCaptureInfo.captureStatus);
			}

			// After a stream image was delivered, lastStatus already matches the current status,
			// so this block fires nothing more. It only reports changes seen by plain status
			// polling.
			if (result.getValue() == 0)
			{
				status = null;

				// Pass the capture status only if it differs from the last
				// received status.
				if (lastStatus.getValue() != gCaptureInfo.captureStatus.getValue())
				{
					lastStatus.setValue(gCaptureInfo.captureStatus.getValue());
					status = new IddkCaptureStatus();
					status.setValue(gCaptureInfo.captureStatus.getValue());
				}

				// Fire specific capture status only
				if (gCaptureInfo.captureProc != null && status != null)
				{
					imageCount.setValue(0);
					gCaptureInfo.captureProc.invoke(null, imageCount, status, null);
				}
			}
			else if (result.getValue() != 0)
			{
				// Fire error, user has to check null image data
				if (gCaptureInfo.captureProc != null)
				{
					imageCount.setValue(0);
					gCaptureInfo.captureProc.invoke(null, imageCount, null, result);
				}
				// Any error ends the loop after a single error callback with null images and a
				// null status.
				running = false;
			}

			if (gCaptureInfo.enableStream)
			{
				// Sleep thread
				try
				{
					// The 30 ms pause applies only while streaming. Status-only polling loops
					// without a delay.
					Thread.sleep(30);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
					UsbLog.writeToFile("Sleep failed in "
							+ "capture proc !", 4);
				}
			}

			// Statuses 3 and 5 end the capture
			if (result.getValue() == 0 && (gCaptureInfo.captureStatus.getValue() == 3 || gCaptureInfo.captureStatus.getValue() == 5))
			{
				running = false;
			}
		}

		// If the loop ends with a status of 2 or lower (thread stopped or error), the callback
		// still gets status 5. It is fired once, only if 5 differs from the last reported status.
		if (gCaptureInfo.captureStatus.getValue() <= 2)
		{
			// Capture ended without a final status: report status 5
			gCaptureInfo.captureStatus.setValue(5);
			status = null;

			if (lastStatus.getValue() != gCaptureInfo.captureStatus.getValue())
			{
				lastStatus.setValue(gCaptureInfo.captureStatus.getValue());
				status = new IddkCaptureStatus();
				status.setValue(gCaptureInfo.captureStatus.getValue());
			}

			// Fire specific capture status only
			if (gCaptureInfo.captureProc != null && status != null)
			{
				imageCount.setValue(0);
				gCaptureInfo.captureProc.invoke(null, imageCount, status, null);
			}
		}
	}

	private boolean checkIfDeviceInit()
	{
		return gCaptureInfo != null && gCaptureInfo.isDeviceInit;
	}

	/**
	 * Reads the capture status from the device.
	 */
	private IddkResult getCaptureStatus_ex(HIRICAMM handle, IddkCaptureStatus outStatus)
	{
		IddkResult result = new IddkResult();
		if (outStatus == null)
		{
			result.setValue(15);
			return result;
		}

		result = fwProtocol.executeSimple((short) 8206, 0, 1, handle.getHandle());
		if (result.getValue() == 0)
		{
			// Zeroed first; the status byte is then stored as received.
			outStatus.setValue(0);
			byte[] status = new byte[1];
			fwProtocol.getStatusBlkData(status, 1);
			outStatus.setValue(status[0]);
		}
		return result;
	}

	/**
	 * Reads the current stream image(s) from the device.
	 */
	private IddkResult getStreamImage_ex(HIRICAMM handle, ArrayList<IddkImage> outImages, IddkInteger numImages, IddkCaptureStatus outStatus)
	{
		IddkResult result = new IddkResult();
		if (outImages == null || numImages == null)
		{
			result.setValue(15);
			return result;
		}
		// Without a started capture 12293 is returned, and captureProcess then polls the status
		// instead.
		if (!gCaptureInfo.isCaptureStarted)
		{
			result.setValue(12293);
			return result;
		}

		result = fwProtocol.executeWithOutput((short) 8207, 0, 12, gRawBuffer, handle.getHandle());
		if (result.getValue() != 0)
		{
			return result;
		}

		// Binocular devices report two frames and monocular devices one. outImages receives the
		// shared preallocated gRawImages, which the next stream read overwrites.
		numImages.setValue(mIsBinoDevice ? 2 : 1);
		outImages.clear();

		// Header: status (1), format (1), width (4), height (4)
		ByteBuffer dataBlk = ByteBuffer.wrap(gRawBuffer.data);
		dataBlk.order(ByteOrder.LITTLE_ENDIAN);
		if (outStatus != null)
		{
			outStatus.setValue(dataBlk.get());
		}
		else
		{
			dataBlk.get();
		}
		byte format = (byte) (dataBlk.get() & 0xff);
		int width = dataBlk.getInt();
		int height = dataBlk.getInt();

		// Reported frame size must fit in the preallocated buffers
		long frameSize = (long) width * height;
		// width*height is taken in long so a large reported size cannot wrap. For 640x480 on a
		// binocular device the reply needs 10 + 2*307200 = 614410 bytes, which is exactly what
		// initCamera allocates for gRawBuffer.
		if (width < 0 || height < 0 || frameSize > gRawImages[0].getImageData().length || frameSize > gRawImages[1].getImageData().length
				|| 10 + frameSize * numImages.getValue() > gRawBuffer.data.length)
		{
			result.setValue(10);
			return result;
		}

		for (int i = 0; i < numImages.getValue(); i++)
		{
			// On a binocular device, eye mode 2 jumps straight to slot 1. The break below then
			// ends the loop after that single pass.
			if (mIsBinoDevice && gCaptureInfo.selectEyeMode == 2)
			{
				i = 1;
			}
			// Frames follow the 10-byte header back to back, and frame i starts at 10 +
			// i*width*height. For 640x480 the second frame starts at 307210. With eye mode 2 only
			// one frame is sent; it is read from offset 10 but stored in slot 1.
			System.arraycopy(gRawBuffer.data, (gCaptureInfo.selectEyeMode == 2 ? 0 : i) * height * width + 10, gRawImages[i].getImageData(), 0, width * height);
			gRawImages[i].setImageFormat(format);
			gRawImages[i].setImageWidth(width);
			gRawImages[i].setImageHeight(height);
			outImages.add(gRawImages[i]);
			if (mIsBinoDevice)
			{
				byte selectEyeMode = gCaptureInfo.selectEyeMode;
				if (selectEyeMode == 2 || selectEyeMode == 1)
				{
					break;
				}
			}
		}
		if (result.getValue() != 0)
		{
			resetImage(outImages);
		}
		return result;
	}

	private void resetImage(ArrayList<IddkImage> images)
	{
		for (int i = 0; i < images.size(); i++)
		{
			images.get(i).setImageWidth(0);
			images.get(i).setImageHeight(0);
			images.get(i).setImageData(null);
		}
	}

	/**
	 * Reads one result image (or one encrypted result) from the result
	 * buffer, starting at startIndex, and advances startIndex behind it.
	 *
	 * @param executeCommand
	 *            true to request the result from the device first.
	 */
	private IddkResult internal_getResultImage(boolean executeCommand, int commandLength, boolean convertEncrypted, UsbDataObject resultBuffer, IddkInteger startIndex, IddkImage outImage,
			IddkDataBuffer outEncrypted, HIRICAMM handle)
	{
		int copyLength = 0;
		IddkResult result = new IddkResult(0);
		// executeCommand is false for the second image of a binocular result, which is already in
		// resultBuffer.
		if (executeCommand)
		{
			if (convertEncrypted)
			{
				result = fwProtocol.executeWithInputOutput((short) 8205, commandLength, 4, gIOBuffer, resultBuffer, handle.getHandle());
			}
			else
			{
				result = fwProtocol.executeWithOutput((short) 8204, commandLength, 4, resultBuffer, handle.getHandle());
			}
		}

		if (convertEncrypted)
		{
			// 12296 and 12295 are accepted like success here, because callers treat them as
			// partial results that still carry data.
			if (result.getValue() != 0 && result.getValue() != 12296 && result.getValue() != 12295)
			{
				outEncrypted.setData(null);
			}
			else
			{
				// Layout: [int len1][len1 bytes][int len2][len2 bytes]
				ByteBuffer lengths = ByteBuffer.wrap(resultBuffer.data);
				lengths.order(ByteOrder.LITTLE_ENDIAN);
				// Every bound is checked in long before the read, so a length near
				// Integer.MAX_VALUE cannot wrap the sum.
				if (startIndex.getValue() < 0 || (long) startIndex.getValue() + 4 > resultBuffer.data.length)
				{
					outEncrypted.setData(null);
					result.setValue(10);
					return result;
				}
				int firstLength = lengths.getInt(startIndex.getValue());
				if (firstLength < 0 || (long) startIndex.getValue() + firstLength + 8 > resultBuffer.data.length)
				{
					outEncrypted.setData(null);
					result.setValue(10);
					return result;
				}
				int secondLength = lengths.getInt(startIndex.getValue() + firstLength + 4);
				if (secondLength < 0 || (long) startIndex.getValue() + firstLength + 8 + secondLength > resultBuffer.data.length)
				{
					outEncrypted.setData(null);
					result.setValue(10);
					return result;
				}
				// Example: at startIndex 0 with firstLength 100 and secondLength 20, the entry
				// spans 4+100+4+20 = 128 bytes and the next entry starts at 128.
				copyLength = firstLength + 8 + secondLength;
				byte[] data = new byte[copyLength];
				System.arraycopy(resultBuffer.data, startIndex.getValue(), data, 0, copyLength);
				outEncrypted.setData(data);
			}
			startIndex.setValue(startIndex.getValue() + copyLength);
			return result;
		}

		if (result.getValue() != 0 && result.getValue() != 12296 && result.getValue() != 12295)
		{
			outImage.setImageData(null);
			outImage.setImageWidth(0);
			outImage.setImageHeight(0);
			return result;
		}

		// Header: kind (1), format (1), width/length (4), height/unused (4)
		if (startIndex.getValue() < 0 || (long) startIndex.getValue() + 10 > resultBuffer.data.length)
		{
			outImage.setImageData(null);
			outImage.setImageWidth(0);
			outImage.setImageHeight(0);
			result.setValue(10);
			return result;
		}
		ByteBuffer dataBlk = ByteBuffer.wrap(resultBuffer.data);
		dataBlk.order(ByteOrder.LITTLE_ENDIAN);
		dataBlk.position(startIndex.getValue());
		outImage.setImageKind(dataBlk.get());
		int format = dataBlk.get();
		// The format is read as a signed byte; adding 256 restores values such as 130 and 138.
		outImage.setImageFormat(format < 0 ? format + 256 : format);
		int dataLength;
		// MONO_RAW carries width and height in the 8 header bytes. Other formats carry the data
		// length and an unused int, and the image reports 0x0.
		if (outImage.getImageFormat().getValue() == IddkImageFormat.IDDK_IFORMAT_MONO_RAW)
		{
			outImage.setImageWidth(dataBlk.getInt());
			outImage.setImageHeight(dataBlk.getInt());
			dataLength = outImage.getImageWidth() * outImage.getImageHeight();
		}
		else
		{
			outImage.setImageWidth(0);
			outImage.setImageHeight(0);
			dataLength = dataBlk.getInt();
			dataBlk.getInt();
		}
		// For MONO_RAW the size is recomputed as a long product. A width*height that
		// overflowed int when stored in dataLength fails the equality test.
		long imageSize = outImage.getImageFormat().getValue() == IddkImageFormat.IDDK_IFORMAT_MONO_RAW ? (long) outImage.getImageWidth() * outImage.getImageHeight() : dataLength;
		if (dataLength < 0 || imageSize != dataLength || (long) startIndex.getValue() + 10 + dataLength > resultBuffer.data.length)
		{
			outImage.setImageData(null);
			outImage.setImageWidth(0);
			outImage.setImageHeight(0);
			result.setValue(10);
			return result;
		}
		byte[] data = new byte[dataLength];
		System.arraycopy(resultBuffer.data, startIndex.getValue() + 10, data, 0, dataLength);
		outImage.setImageData(data);
		// Moves past the 10-byte header and the data, so a second image can be read from the same
		// buffer. A 640x480 raw image moves startIndex by 307210.
		startIndex.setValue(startIndex.getValue() + 10 + dataLength);
		return result;
	}

	/**
	 * Parses the EvbeFen image header; startIndex receives the offset behind
	 * the header.
	 */
	private IddkResult processEvbeFenHeader(IddkDataBuffer inData, IddkInteger startIndex, EvbefenImageHeader header)
	{
		IddkResult result = new IddkResult();
		if (inData.getData() == null)
		{
			result.setValue(15);
			return result;
		}

		ByteBuffer dataBlk = ByteBuffer.wrap(inData.getData());
		dataBlk.order(ByteOrder.LITTLE_ENDIAN);
		byte mark = dataBlk.get();
		header.mark = mark;
		// A leading 0xFF byte marks a versioned header, and version (4) and eye side (1) follow
		// it. Without the mark the first byte is the eye side itself and version stays 0.
		if (mark == -1)
		{
			header.version = dataBlk.getInt();
			header.eyeSide = dataBlk.get();
		}
		else
		{
			header.eyeSide = mark;
		}
		// Versions above 2 are rejected. Here and on every later failure, startIndex still
		// receives the position reached.
		if (header.version > EVBEFEN_IMAGE_HEADER_VERSION)
		{
			UsbLog.writeToFile("The library cannot handle this image because of version incompatibility", 4);
			startIndex.setValue(dataBlk.position());
			result.setValue(24577);
			return result;
		}
		if (header.eyeSide != 2 && header.eyeSide != 1 && header.eyeSide != 0)
		{
			startIndex.setValue(dataBlk.position());
			result.setValue(15);
			return result;
		}
		header.deviceID = dataBlk.getShort();
		header.nSerialNum = dataBlk.getInt();
		// Serial numbers longer than 17 bytes are rejected before any copy.
		if (header.nSerialNum > 17)
		{
			startIndex.setValue(dataBlk.position());
			result.setValue(15);
			return result;
		}
		if (header.nSerialNum > 0)
		{
			header.pSerialNum = new byte[header.nSerialNum];
			System.arraycopy(dataBlk.array(), dataBlk.position(), header.pSerialNum, 0, header.nSerialNum);
			dataBlk.position(dataBlk.position() + header.nSerialNum);
		}
		else
		{
			header.pSerialNum = null;
		}
		if (dataBlk.position() > inData.getData().length)
		{
			startIndex.setValue(dataBlk.position());
			result.setValue(15);
			return result;
		}
		// Only versioned headers carry kind and format. Otherwise both stay 0, so the image is
		// read as non-raw with an explicit data length.
		if (header.mark == -1)
		{
			header.imageKind = dataBlk.getShort();
			header.imageFormat = dataBlk.getShort();
		}
		if (header.imageFormat == 2)
		{
			header.imageWidth = dataBlk.getInt();
			header.imageHeight = dataBlk.getInt();
		}
		else
		{
			header.imageDataLen = dataBlk.getInt();
			header.unused = dataBlk.getInt();
		}
		// Versioned headers end with 32 reserved bytes. The header takes 56 + serial bytes when
		// versioned and 15 + serial bytes otherwise; a 10-byte serial gives 66 or 25.
		if (header.mark == -1)
		{
			header.pReserved = new byte[EVBEFEN_IMAGE_RESERVED_SIZE];
			dataBlk.get(header.pReserved);
		}
		// Image data must fit in the buffer
		if (header.imageFormat == 2 && dataBlk.position() + header.imageWidth * header.imageHeight > inData.getData().length
				|| header.imageFormat != 2 && dataBlk.position() + header.imageDataLen > inData.getData().length)
		{
			startIndex.setValue(dataBlk.position());
			result.setValue(15);
			return result;
		}
		startIndex.setValue(dataBlk.position());
		return result;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}

	/**
	 * Tells whether the opened device is binocular.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param outIsBinocular
	 *            Receives 1 for a binocular device, 0 otherwise.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public IddkResult Iddk_IsBinocular(HIRICAMM handle, IddkInteger outIsBinocular)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (outIsBinocular == null)
		{
			result.setValue(15);
			return result;
		}
		// Reports the binocular flag of the device opened last.
		outIsBinocular.setValue(mIsBinoDevice ? 1 : 0);
		return result;
	}

	/**
	 * Clears the capture result.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param eye
	 *            Eye whose result is cleared; must be 0 for monocular devices.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult clearCapture(HIRICAMM handle, IddkEyeSubType eye)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (eye == null)
		{
			result.setValue(15);
			return result;
		}
		// Monocular devices take eye 0 only.
		if (!mIsBinoDevice && eye.getValue() != 0)
		{
			result.setValue(15);
			return result;
		}

		// The command block is the single eye byte.
		ByteBuffer commandBlock = ByteBuffer.allocate(1);
		commandBlock.put((byte) eye.getValue());
		commandBlock.flip();
		fwProtocol.setCommandBlkData(commandBlock.array(), commandBlock.limit());
		result = fwProtocol.executeSimple((short) 8203, 1, 0, handle.getHandle());
		return result;
	}

	/**
	 * Closes the device handle.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult closeDevice(HIRICAMM handle)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}

		// Short receive timeout while shutting the camera down and turning
		// the led off.
		fwProtocol.setRxTimeout((byte) 1);
		if (gCaptureInfo.isDeviceInit == true)
		{
			this.deinitCamera(handle);
		}

		this.controlLed(handle, new IddkLedId(IddkLedId.IDDK_LED_RED), false, 1000);

		// The timeout is set to 0 here, while other methods restore 10.
		fwProtocol.setRxTimeout((byte) 0);

		gUsbController.closeDevice(handle.getHandle());

		// Remove the device from the list
		gDeviceHandles.remove(index);
		// index is an int, so remove takes a position, not a value. Both lists lose the same
		// position, which keeps them parallel for findDeviceHandle.
		gOpenDevices.remove(index);

		return result;
	}

	/**
	 * Commit gallery.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult commitGallery(HIRICAMM handle)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		// The commit uses a longer receive timeout of 100, then goes back to 10.
		fwProtocol.setRxTimeout((byte) 100);
		result = fwProtocol.executeSimple((short) -32746, 0, 0, handle.getHandle());
		// go back to default timeout.
		fwProtocol.setRxTimeout((byte) 10);

		return result;
	}

	/**
	 * Compares the current capture with an enrolled template.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param id
	 *            ID of the enrolled template to be compared.
	 * @param outScore
	 *            Holds comparison score.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult compare11(HIRICAMM handle, String id, IddkFloat outScore)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		result.setValue(validateID(id));
		if (result.getValue() != 0)
		{
			return result;
		}
		if (outScore == null)
		{
			result.setValue(15);
			return result;
		}

		ByteBuffer commandBlock = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		// validateID allows only alphanumeric IDs, so getBytes gives one byte per character. The
		// block is the ID plus a zero byte; "AB12" gives 5 bytes.
		commandBlock.put(id.getBytes());
		commandBlock.put((byte) 0);

		result = fwProtocol.executeSimple((short) 12314, commandBlock.position(), 4, handle.getHandle());

		if (result.getValue() == 0)
		{
			ByteBuffer statusBuf = ByteBuffer.wrap(fwProtocol.getStatusBlkData());
			statusBuf.order(ByteOrder.LITTLE_ENDIAN);
			outScore.setValue(statusBuf.getFloat());
		}

		return result;
	}

	/**
	 * Compares the current capture with an encrypted template.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param inEncryptedTemplate
	 *            Encrypted template.
	 * @param outScore
	 *            Holds comparison score.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult compare11WithEncryptedTemplate(HIRICAMM handle, IddkDataBuffer inEncryptedTemplate, IddkFloat outScore)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (inEncryptedTemplate == null || inEncryptedTemplate.getData() == null || outScore == null)
		{
			result.setValue(15);
			return result;
		}

		ByteBuffer commandBlock = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		commandBlock.order(ByteOrder.LITTLE_ENDIAN);
		commandBlock.putInt(inEncryptedTemplate.getData().length);

		// The caller's array stands in for the transfer buffer to avoid a copy. The original array
		// is put back after the command.
		byte[] buffer = gIOBuffer.data;
		gIOBuffer.data = inEncryptedTemplate.getData();
		gIOBuffer.length = inEncryptedTemplate.getData().length;

		result = fwProtocol.executeWithInput((short) 12319, 4, 4, gIOBuffer, handle.getHandle());
		gIOBuffer.data = buffer;
		if (result.getValue() == 0)
		{
			ByteBuffer statusBuf = ByteBuffer.wrap(fwProtocol.getStatusBlkData());
			statusBuf.order(ByteOrder.LITTLE_ENDIAN);
			outScore.setValue(statusBuf.getFloat());
		}

		return result;
	}

	/**
	 * Compares the current capture with a template.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param inTemplate
	 *            Template.
	 * @param outScore
	 *            Holds comparison score.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult compare11WithTemplate(HIRICAMM handle, IddkDataBuffer inTemplate, IddkFloat outScore)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		// The 700416 limit matches the size of the transfer buffer.
		if (inTemplate == null || inTemplate.getData() == null || outScore == null || inTemplate.getData().length > 700416)
		{
			result.setValue(15);
			return result;
		}

		ByteBuffer commandBlock = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		commandBlock.order(ByteOrder.LITTLE_ENDIAN);
		commandBlock.putInt(inTemplate.getData().length);

		byte[] buffer = gIOBuffer.data;
		gIOBuffer.data = inTemplate.getData();
		gIOBuffer.length = gIOBuffer.data.length;

		result = fwProtocol.executeWithInput((short) 12315, 4, 4, gIOBuffer, handle.getHandle());
		gIOBuffer.data = buffer;
		if (result.getValue() == 0)
		{
			ByteBuffer statusBuf = ByteBuffer.wrap(fwProtocol.getStatusBlkData());
			statusBuf.order(ByteOrder.LITTLE_ENDIAN);
			outScore.setValue(statusBuf.getFloat());
		}

		return result;
	}

	/**
	 * Compares the current capture with all templates of the gallery.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param threshold
	 *            Comparison threshold (sent to newer firmware only).
	 * @param outResults
	 *            Array of comparison results.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult compare1N(HIRICAMM handle, float threshold, ArrayList<IddkComparisonResult> outResults)
	{
		IddkResult result = new IddkResult(0);
		int nIDsCount = 0;
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (outResults == null)
		{
			result.setValue(15);
			return result;
		}

		// The longer receive timeout of 59 covers the search. 10 is restored at the end, which
		// every path past this point reaches.
		fwProtocol.setRxTimeout((byte) 59);
		// Only firmware above 131099 takes the threshold, as a 4-byte float command block.
		if (gFirmwareVersion > 131099)
		{
			ByteBuffer commandBlock = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
			commandBlock.order(ByteOrder.LITTLE_ENDIAN);
			commandBlock.putFloat(threshold);

			result = fwProtocol.executeSimple((short) 12311, 4, 8, handle.getHandle());
		}
		else
		{
			result = fwProtocol.executeSimple((short) 12311, 0, 8, handle.getHandle());
		}
		if (result.getValue() == 0)
		{
			ByteBuffer statusBuf = ByteBuffer.wrap(fwProtocol.getStatusBlkData());
			statusBuf.order(ByteOrder.LITTLE_ENDIAN);

			nIDsCount = statusBuf.getInt();
			if (UsbLog.enableLog)
				UsbLog.writeToFile("nCountResults =  " + nIDsCount, 4);
			// Compute buffer size
			gIOBuffer.length = statusBuf.getInt();
			if (UsbLog.enableLog)
				UsbLog.writeToFile("gIOBuffer.length =  " + gIOBuffer.length, 4);

			// Each entry is a 32-byte ID plus a 4-byte float, so n entries need at least n*36
			// bytes; 3 entries need 108. The product is taken in long, and the size must also fit
			// the 700416-byte buffer.
			if (nIDsCount > 0 && (gIOBuffer.length < 0 || gIOBuffer.length > gIOBuffer.data.length || (long) nIDsCount * (IRIC_ID_SIZE + 4) > gIOBuffer.length))
			{
				gIOBuffer.length = 0;
				result.setValue(10);
			}
			else if (nIDsCount > 0)
			{
				// The ID list arrives as a separate transfer after the status block.
				int read = gUsbController.read(gIOBuffer, handle.getHandle());
				if (read < 0)
				{
					result.setValue(8);
				}
				else if (read != gIOBuffer.length)
				{
					result.setValue(10);
				}
				else
				{
					// Each entry: ID (32 bytes, null terminated), distance
					byte[] identifier = new byte[IRIC_ID_SIZE];
					float distance = 0;
					ByteBuffer ib = ByteBuffer.wrap(gIOBuffer.data);
					ib.order(ByteOrder.LITTLE_ENDIAN);
					for (int i = 0; i < nIDsCount; i++)
					{
						ib.get(identifier);
						try
						{
							if (UsbLog.enableLog)
								UsbLog.writeToFile("ID = " + (new String(identifier, "UTF-8")), 4);

							distance = ib.getFloat();
							if (UsbLog.enableLog)
								UsbLog.writeToFile("Dist = " + distance, 4);

							int str_length = 0;
							// The ID ends at the first zero byte or after 32 bytes.
							while (str_length < identifier.length && identifier[str_length] != 0)
							{
								str_length++;
							}
							outResults.add(new IddkComparisonResult(new String(identifier, 0, str_length, "UTF-8"), distance));
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}

					}
				}
			}
		}
		fwProtocol.setRxTimeout((byte) 10);

		return result;
	}

	/**
	 * Blinks a LED of the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param led
	 *            LED id (3, 4, 6 or 10).
	 * @param enable
	 *            TRUE for on; FALSE for off.
	 * @param blink_delay
	 *            Delay between led on/off (param range: from 20 ms to 1s)
	 * @param duration
	 *            Total duration in milliseconds, up to 600000.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult controlBlinkingLed(HIRICAMM handle, IddkLedId led, boolean enable, int blink_delay, int duration)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (led == null)
		{
			result.setValue(15);
			return result;
		}
		if ((led.intValue() != 3) && (led.intValue() != 6) && (led.intValue() != 4) && (led.intValue() != 10))
		{
			result.setValue(15);
			return result;
		}
		// Limits apply only when switching on; switching off accepts any delay and duration.
		if (enable == true && (duration > MAX_LED_DURATION || duration < 0 || blink_delay > 1000 || blink_delay < 20))
		{
			result.setValue(15);
			return result;
		}

		// The LED byte sent is the id minus 2, so LED 4 is sent as 2.
		int _led_value = led.getValue() - 2;
		// The block is LED (1), on/off (1), delay (4) and duration (4), 10 bytes little endian.
		ByteBuffer commandBlock = ByteBuffer.allocate(10);
		commandBlock.order(ByteOrder.LITTLE_ENDIAN);
		commandBlock.put((byte) _led_value);
		commandBlock.put((byte) (enable == true ? 1 : 0));
		commandBlock.putInt(blink_delay);
		commandBlock.putInt(duration);
		commandBlock.flip();

		fwProtocol.setCommandBlkData(commandBlock.array(), commandBlock.limit());
		result = fwProtocol.executeSimple((short) 20482, 10, 0, handle.getHandle());

		return result;
	}

	/**
	 * Switches a LED of the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param led
	 *            LED id (3, 4, 6 or 10).
	 * @param enable
	 *            TRUE for on; FALSE for off.
	 * @param duration
	 *            Duration in milliseconds, up to 600000.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult controlLed(HIRICAMM handle, IddkLedId led, boolean enable, int duration)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (led == null)
		{
			result.setValue(15);
			return result;
		}
		if ((led.intValue() != 3) && (led.intValue() != 6) && (led.intValue() != 4) && (led.intValue() != 10))
		{
			result.setValue(15);
			return result;
		}
		if (enable == true && (duration > MAX_LED_DURATION || duration < 0))
		{
			result.setValue(15);
			return result;
		}

		int _led_value = led.getValue() - 2;
		// The block is LED (1), on/off (1) and duration (4), 6 bytes little endian.
		ByteBuffer commandBlock = ByteBuffer.allocate(6);
		commandBlock.order(ByteOrder.LITTLE_ENDIAN);
		commandBlock.put((byte) _led_value);
		commandBlock.put((byte) (enable == true ? 1 : 0));
		commandBlock.putInt(duration);
		commandBlock.flip();

		fwProtocol.setCommandBlkData(commandBlock.array(), commandBlock.limit());
		result = fwProtocol.executeSimple((short) 20481, 6, 0, handle.getHandle());

		return result;
	}

	/**
	 * De-initializes the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult deinitCamera(HIRICAMM handle)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		if (checkIfDeviceInit() == false)
		{
			result.setValue(12289);
			return result;
		}

		if (gCaptureInfo.isCaptureStarted == true)
		{//Force stop
			stopCapture(handle);
			gCaptureInfo.isCaptureStarted = false;
		}

		// Cleared before the command is sent, so local state is de-initialized even if the device
		// command fails.
		gCaptureInfo.isDeviceInit = false;
		result = fwProtocol.executeSimple((short) 8199, 0, 0, handle.getHandle());

		return result;
	}

	/**
	 * Enrolls an administrator.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param id
	 *            ID of the administrator.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult enrollAsAdmin(HIRICAMM handle, String id)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		// The ID is validated inside sendCommandWithEnrollId.
		result = sendCommandWithEnrollId(handle, 36866, id);

		return result;
	}

	/**
	 * Enrolls the current capture to the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param id
	 *            ID of the new enrollee.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult enrollCapture(HIRICAMM handle, String id)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		result.setValue(validateID(id));
		if (result.getValue() != 0)
		{
			UsbLog.writeToFile(String.format("enrollCapture. Validate Id failed: '%s'", id), 4);
			return result;
		}

		ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuf.put(id.getBytes());
		cmdBuf.put((byte) 0);

		result = fwProtocol.executeSimple((short) -32761, cmdBuf.position(), 0, handle.getHandle());

		return result;
	}

	/**
	 * Enroll encrypted template.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param id
	 *            ID of the new enrollee.
	 * @param inTemplate
	 *            Encrypted template.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult enrollEncryptedTemplate(HIRICAMM handle, String id, IddkDataBuffer inTemplate)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (inTemplate == null || inTemplate.getData() == null)
		{
			result.setValue(15);
			return result;
		}
		result.setValue(validateID(id));

		if (result.getValue() != 0)
		{
			return result;
		}
		ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuf.order(ByteOrder.LITTLE_ENDIAN);

		// Compose user info
		cmdBuf.putInt(inTemplate.getData().length);
		// The block is template length (4), ID and a zero byte. The template itself travels in
		// gIOBuffer.
		cmdBuf.put(id.getBytes());
		cmdBuf.put((byte) 0);
		System.arraycopy(inTemplate.getData(), 0, gIOBuffer.data, 0, inTemplate.getData().length);
		gIOBuffer.length = inTemplate.getData().length;

		result = fwProtocol.executeWithInput((short) 12317, cmdBuf.position(), 4, gIOBuffer, handle.getHandle());

		return result;
	}

	/**
	 * Enrolls a template to the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param id
	 *            ID of the new enrollee.
	 * @param inTemplate
	 *            Template.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult enrollTemplate(HIRICAMM handle, String id, IddkDataBuffer inTemplate)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (inTemplate == null || inTemplate.getData() == null)
		{
			result.setValue(15);
			return result;
		}
		result.setValue(validateID(id));
		if (result.getValue() != 0)
		{
			UsbLog.writeToFile(String.format("enrollTemplate(). " + "Validate ID failed: '%s'", id), 4);
			return result;
		}

		// The caller's array stands in for the transfer buffer and is put back after the command.
		byte[] tpl = gIOBuffer.data;
		gIOBuffer.data = inTemplate.getData();
		gIOBuffer.length = inTemplate.getData().length;

		// Compose user info
		ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuf.order(ByteOrder.LITTLE_ENDIAN);
		cmdBuf.putInt(gIOBuffer.length);
		cmdBuf.put(id.getBytes());
		cmdBuf.put((byte) 0);
		fwProtocol.setCommandBlkData(cmdBuf.array(), cmdBuf.position());

		result = fwProtocol.executeWithInput((short) 12312, cmdBuf.position(), 4, gIOBuffer, handle.getHandle());
		if (result.getValue() != 0)
		{
			UsbLog.writeToFile("executeWithInput failed: " + result.toString(), 4);
		}

		gIOBuffer.data = tpl;
		return result;
	}

	/**
	 * Retrieves the gallery information as administrator.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param outID
	 *            Receives the list of IDs.
	 * @param numIDs
	 *            Number of IDs.
	 * @param numSlots
	 *            Number of used slots.
	 * @param numAvailableSlots
	 *            Number of gallery slots.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getAdminGalleryInfo(HIRICAMM handle, ArrayList<String> outID, IddkInteger numIDs, IddkInteger numSlots, IddkInteger numAvailableSlots)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		// The call fails only when all outputs are null; any single output is enough.
		if (outID == null && numIDs == null && numSlots == null && numAvailableSlots == null)
		{
			result.setValue(15);
			return result;
		}
		result = internalGetGalleryInfo(handle, (short) -28664, (short) -1, outID, numIDs, numSlots, numAvailableSlots);
		return result;
	}

	/**
	 * Gets camera certificate data information.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param cameraCertificate
	 *            Receives the camera certificate data.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getCameraCertificate(HIRICAMM handle, IddkDataBuffer cameraCertificate)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (cameraCertificate == null)
		{
			result.setValue(15);
			return result;
		}
		result = fwProtocol.executeWithOutput((short) 4111, 0, 4, gIOBuffer, handle.getHandle());
		if (result.getValue() == 0)
		{
			// gIOBuffer.length holds the size received, so exactly that many bytes are copied.
			byte[] data = new byte[gIOBuffer.length];
			System.arraycopy(gIOBuffer.data, 0, data, 0, gIOBuffer.length);
			cameraCertificate.setData(data);
		}
		return result;
	}

	/**
	 * Gets capture status.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param outStatus
	 *            IddkCaptureStatus received capture status.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getCaptureStatus(HIRICAMM handle, IddkCaptureStatus outStatus)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		// A null outStatus returns 15 from getCaptureStatus_ex.
		result = getCaptureStatus_ex(handle, outStatus);
		return result;
	}

	/**
	 * Gets current user data.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param outBuffer
	 *            data buffer received data.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getData(HIRICAMM handle, IddkDataBuffer outBuffer)
	{
		UsbLog.writeToFile("-->getData", 4);
		IddkResult ret = new IddkResult(0);
		if (outBuffer == null)
		{
			ret.setValue(15);
			return ret;
		}
		ret = fwProtocol.executeWithOutput((short) 28687, 0, 4, gIOBuffer, handle.getHandle());
		if (ret.intValue() == 0)
		{
			byte[] buffer = new byte[gIOBuffer.length];
			System.arraycopy(gIOBuffer.data, 0, buffer, 0, gIOBuffer.length);
			outBuffer.setData(buffer);
		}
		else
		{
			// No data
			outBuffer.setData(null);
		}

		return ret;
	}

	/**
	 * Gets device configuration.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param config
	 *            IddkDeviceConfig will receive the device configuration.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getDeviceConfig(HIRICAMM handle, IddkDeviceConfig config)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (config == null)
		{
			result.setValue(15);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		result = fwProtocol.executeWithOutput((short) 4288, 0, 4, gIOBuffer, handle.getHandle());
		if (result.getValue() != 0)
		{
			return result;
		}

		ByteBuffer dataBlk = null;
		if (gIOBuffer.length < 20)
		{
			result.setValue(10);
		}
		dataBlk = ByteBuffer.wrap(gIOBuffer.data);
		dataBlk.order(ByteOrder.LITTLE_ENDIAN);

		// Fields are read in the order setDeviceConfig writes them: 20 base bytes, with more bytes
		// on firmware above 131099.
		config.setEncryptionMode(dataBlk.get());
		config.setEnableDeduplication(dataBlk.get() == 0 ? false : true);
		config.setDeduplicationThreshold(dataBlk.getFloat());
		config.setAuthenThreshold(dataBlk.getFloat());
		config.setSuperviseEnrollment(dataBlk.get() == 0 ? false : true);
		config.setDataClosure(dataBlk.get() == 0 ? false : true);
		config.setEnableStream(dataBlk.get() == 0 ? false : true);
		config.setStreamScale(dataBlk.get());
		config.setStreamFormat(dataBlk.get());
		config.setCompressionQuality(dataBlk.get());
		config.setBaudrate(dataBlk.getInt());

		if (gFirmwareVersion > 131099)
		{
			config.setFlowControl(dataBlk.get());
			config.setCheckImageMargin(dataBlk.get() == 0 ? false : true);
			config.setLeftRightRatio(dataBlk.getFloat());
			config.setTopBottomRatio(dataBlk.getFloat());
			// Sleep settings are read only from firmware 0x40000. The 12 reserved bytes follow for
			// all firmware above 131099.
			if (gFirmwareVersion >= FW_VERSION_THAT_HAVE_PM)
			{
				config.setEnableDeepsleepInterrupt(dataBlk.get() == 0 ? false : true);
				config.setSleepMode(dataBlk.get());
				config.setSleepTimeout(dataBlk.getShort());
			}
			byte[] resv = new byte[12];
			for (int i = 0; i < 12; i++)
			{
				resv[i] = dataBlk.get();
			}
			config.setReservedData(resv);
		}
		else
		{
			config.setFlowControl((byte) 0);
			config.setCheckImageMargin(false);
			config.setLeftRightRatio(0);
			config.setTopBottomRatio(0);
		}

		return result;
	}

	/**
	 * Retrieves device information from device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param outInfo
	 *            Receives the device information.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getDeviceInfo(HIRICAMM handle, IddkDeviceInfo outInfo)
	{
		UsbLog.writeToFile("-->getDeviceInfo", 4);
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (outInfo == null)
		{
			result.setValue(15);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		int did = gUsbController.getDeviceProductId(handle.getHandle());
		outInfo.setProductId(did);
		outInfo.setProductName(UsbProductId.nameOfDevice(did));
		outInfo.setPropertyFlag(UsbProductId.getPropFlag(outInfo.getProductId().getValue()));
		if (outInfo.getPropertyFlag() == -1)
		{
			result.setValue(23);
			return result;
		}

		result = fwProtocol.executeWithOutput((short) 4101, 0, 4, gIOBuffer, handle.getHandle());
		if (result.getValue() != 0)
		{
			return result;
		}

		ByteBuffer dataBlk = ByteBuffer.wrap(gIOBuffer.data);
		dataBlk.order(ByteOrder.LITTLE_ENDIAN);

		// Customer ID: length (4) and data, at most 32 bytes are kept
		byte[] customerId = new byte[32];
		int data_length = 4;
		int length = dataBlk.getInt();
		if ((data_length + length) > gIOBuffer.length)
		{
			result.setValue(10);
			return result;
		}
		// At most 32 customer ID bytes are kept; the remaining bytes are skipped by advancing
		// data_length.
		int copyLength = length <= 32 ? length : 32;
		for (int i = 0; i < copyLength; i++)
		{
			customerId[i] = dataBlk.get();
			data_length++;
		}
		try
		{
			outInfo.setCustomerID(new String(customerId, "UTF-8"));
		}
		catch (UnsupportedEncodingException e3)
		{
			outInfo.setCustomerID("");
		}

		// data_length now points past the whole customer ID. A 40-byte ID of which 32 were kept
		// gives 4 + 40 = 44.
		data_length += length - copyLength;
		dataBlk.position(data_length);

		// Serial number: length (4) and data, at most 16 bytes are kept
		byte[] serialNumber = new byte[16];
		length = dataBlk.getInt();

		data_length += 4;

		if ((data_length + length) > gIOBuffer.length)
		{
			result.setValue(10);
			return result;
		}
		// At most 16 serial number bytes are kept; the rest are skipped the same way.
		copyLength = length <= 16 ? length : 16;
		for (int i = 0; i < copyLength; i++)
		{
			serialNumber[i] = dataBlk.get();
			data_length++;
		}

		try
		{
			outInfo.setSerialNumber(new String(serialNumber, "UTF-8"));
		}
		catch (UnsupportedEncodingException e2)
		{
			outInfo.setSerialNumber("-");
		}

		data_length += length - copyLength;
		dataBlk.position(data_length);

		short deviceTypeId = dataBlk.getShort();
		if ((data_length + 2) > gIOBuffer.length)
		{
			result.setValue(10);
			return result;
		}
		outInfo.setDeviceTypeID(deviceTypeId);

		dataBlk.getInt();
		dataBlk.getInt();
		if ((data_length + 10) > gIOBuffer.length)
		{
			result.setValue(10);
			return result;
		}
		// Skips the type ID (2), two ints (8) and a length int (4), plus the data that length
		// gives: 14 + length.
		data_length = data_length + 14 + dataBlk.getInt();

		if ((data_length) > gIOBuffer.length)
		{
			result.setValue(10);
			return result;
		}

		dataBlk.position(data_length);
		dataBlk.getInt();
		dataBlk.getInt();
		length = dataBlk.getInt();
		// Skips two ints and a length int (12), plus the data that length gives.
		data_length += 12;
		data_length += length;
		if ((data_length) > gIOBuffer.length)
		{
			result.setValue(10);
			return result;
		}
		dataBlk.position(data_length);
		dataBlk.getInt();
		dataBlk.getInt();
		if ((data_length + 8) > gIOBuffer.length)
		{
			result.setValue(10);
			return result;
		}
		outInfo.setKernelVersion(dataBlk.getInt());
		outInfo.setKernelRevision(dataBlk.getInt());
		int features = dataBlk.getInt();
		// Two skipped ints, kernel version, kernel revision and features take 20 bytes.
		data_length += 20;
		outInfo.setDeviceFeatures(features);
		if (data_length > gIOBuffer.length)
		{
			result.setValue(10);
			return result;
		}
		UsbLog.writeToFile("<--getDeviceInfo", 4);
		return result;
	}

	protected IddkResult getDeviceVersion(HIRICAMM handle, IddkInteger deviceVersion, IddkInteger realVersion)
	{
		IddkResult result = new IddkResult();
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (deviceVersion == null || realVersion == null)
		{
			result.setValue(15);
			return result;
		}
		UsbDataObject info = new UsbDataObject();
		info.data = new byte[4];

		UsbLog.writeToFile("USB_GET_DEVICE_VERSION", 1);
		// get actual device version
		if (gUsbController.ioclt(20, info, handle.getHandle()) < 0)
		{
			result.setValue(8);
			UsbLog.writeToFile("USB_GET_DEVICE_VERSION failed", 1);
		}
		ByteBuffer bufInfo = ByteBuffer.wrap(info.data);
		bufInfo.order(ByteOrder.LITTLE_ENDIAN);
		// If the ioctl fails, the four zero bytes are still read, giving device version 0 along
		// with result 8.
		deviceVersion.setValue(bufInfo.getInt());
		// This device version reports its real version separately
		if (result.getValue() == 0 && deviceVersion.getValue() == 196631)
		{
			info.data[0] = 0;
			info.data[1] = 0;
			info.data[2] = 0;
			info.data[3] = 0;

			UsbLog.writeToFile("USB_GET_REAL_VERSION", 1);
			if (gUsbController.ioclt(225, info, handle.getHandle()) < 0)
			{
				// If the second query fails, the real version is 0 and the result stays 0, so
				// openDevice falls back to the device version.
				realVersion.setValue(0);
				UsbLog.writeToFile("USB_GET_REAL_VERSION failed", 1);
				return result;
			}
			bufInfo = ByteBuffer.wrap(info.data);
			bufInfo.order(ByteOrder.LITTLE_ENDIAN);
			realVersion.setValue(bufInfo.getInt());
		}

		return result;
	}

	/**
	 * Gets the encrypted template of an enrollee.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param inTemplate
	 *            Optional input data (1 to 64 bytes) sent with the request.
	 * @param id
	 *            ID of the enrollee.
	 * @param outTemplate
	 *            Receives the encrypted template.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getEncryptedEnrolleeTemplate(HIRICAMM handle, IddkDataBuffer inTemplate, String id, IddkDataBuffer outTemplate)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		// Input data, when given, must be 1 to 64 bytes.
		if ((inTemplate != null && (inTemplate.getData() == null || inTemplate.getData().length <= 0 || inTemplate.getData().length > 64)) || outTemplate == null)
		{
			result.setValue(15);
			return result;
		}
		result.setValue(validateID(id));
		if (result.getValue() != 0)
		{
			return result;
		}
		ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuf.order(ByteOrder.LITTLE_ENDIAN);

		// Placeholder for the input length, filled in below once the ID is written.
		cmdBuf.putInt(0);
		cmdBuf.put(id.getBytes());
		cmdBuf.put((byte) 0);

		if (inTemplate != null)
		{
			// cmdFlag keeps the full block length (4 + ID + 1) before the position is rewound to
			// write the length. ID "AB" gives 7.
			int cmdFlag = cmdBuf.position();
			cmdBuf.position(0);
			cmdBuf.putInt(inTemplate.getData().length);

			System.arraycopy(inTemplate.getData(), 0, gIOBuffer.data, 0, inTemplate.getData().length);
			gIOBuffer.length = inTemplate.getData().length;
			result = fwProtocol.executeWithInput((short) 12318, cmdFlag, 4, gIOBuffer, handle.getHandle());
			if (result.getValue() == 0)
			{
				ByteBuffer status_buf = ByteBuffer.wrap(fwProtocol.getStatusBlkData());
				status_buf.order(ByteOrder.LITTLE_ENDIAN);
				// With input data, the template length comes in the status block and the template
				// is read as a separate transfer.
				gResultTemplate.length = status_buf.getInt();
				if (gResultTemplate.length > 0)
				{
					int read = gUsbController.read(gResultTemplate, handle.getHandle());
					if (read <= 0)
					{
						result.setValue(8);
						return result;
					}
					else if (read != gResultTemplate.length)
					{
						result.setValue(10);
						return result;
					}
				}
			}
		}
		else
		{
			result = fwProtocol.executeWithOutput((short) 12318, cmdBuf.position(), 4, gResultTemplate, handle.getHandle());
		}

		if (result.getValue() == 0)
		{
			byte[] data = new byte[gResultTemplate.length];
			System.arraycopy(gResultTemplate.data, 0, data, 0, gResultTemplate.length);
			outTemplate.setData(data);
		}
		else
		{
			// No data
			outTemplate.setData(null);
		}

		return result;
	}

	/**
	 * Gets the encrypted result image(s).
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param imgKind
	 *            Kind of image to return.
	 * @param imgFormat
	 *            Output format of the image.
	 * @param compressValue
	 *            JPEG quality value.
	 * @param inTemplate
	 *            Optional input data (1 to 64 bytes) sent with the request.
	 * @param outBuffers
	 *            Receives the encrypted results.
	 * @param NumBuffers
	 *            Number of buffers.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getEncryptedResultImage(HIRICAMM handle, IddkImageKind imgKind, IddkImageFormat imgFormat, byte compressValue, IddkDataBuffer inTemplate, ArrayList<IddkDataBuffer> outBuffers,
			IddkInteger NumBuffers)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if ((inTemplate != null && inTemplate.getData() == null) || outBuffers == null || NumBuffers == null)
		{
			result.setValue(15);
			return result;
		}

		result = internalGetResultImage(handle, imgKind, imgFormat, (byte) 2, compressValue, null, true, inTemplate, outBuffers, NumBuffers);

		return result;
	}

	/**
	 * Gets encrypted result ISO image.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param isoRevision
	 *            Iso revision.
	 * @param isoFormat
	 *            Output format of the image.
	 * @param imgKind
	 *            Image kind.
	 * @param compressValue
	 *            Compression quality.
	 * @param eye
	 *            Eye subtype.
	 * @param inTemplate
	 *            Optional input data sent with the request.
	 * @param outBuffer
	 *            Receives the encrypted ISO image.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getEncryptedResultIsoImage(HIRICAMM handle, IddkIsoRevision isoRevision, IddkImageFormat isoFormat, IddkImageKind imgKind, byte compressValue, IddkEyeSubType eye,
			IddkDataBuffer inTemplate, IddkDataBuffer outBuffer)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if ((inTemplate != null && (inTemplate.getData() == null || inTemplate.getData().length <= 0)) || outBuffer == null || imgKind == null || isoFormat == null)
		{
			result.setValue(15);
			return result;
		}

		// Image kinds 4103 to 4109 use compress option 3 with a fixed value
		byte compressOption = 2;
		int compressTo_IrisValue = compressValue;

		// For kinds 4103 to 4109, compressValue is replaced by a fixed value. Every one of these
		// values is at least 1536, the minimum for option 3.
		if (imgKind.getValue() == 4103)
		{
			compressTo_IrisValue = 1536;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4104)
		{
			compressTo_IrisValue = 2560;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4105)
		{
			compressTo_IrisValue = 3584;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4106)
		{
			compressTo_IrisValue = 5120;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4107)
		{
			compressTo_IrisValue = 2048;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4108)
		{
			compressTo_IrisValue = 7168;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4109)
		{
			compressTo_IrisValue = 10240;
			compressOption = 3;
		}

		// Compress option 3 requires image format 10.
		if (3 == compressOption)
		{
			if (isoFormat.getValue() != 10)
			{
				result.setValue(15);
				return result;
			}
		}

		byte[] dateTime = new byte[ISO_CAPTURE_TIME_LEN];

		result = internalGetResultIsoImage(handle, isoRevision, isoFormat, imgKind, compressOption, compressTo_IrisValue, eye, dateTime, outBuffer, true, inTemplate);

		return result;
	}

	/**
	 * Gets the encrypted template of the current capture.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param inTemplate
	 *            Optional input data (1 to 64 bytes) sent with the request.
	 * @param outTemplate
	 *            Receives the encrypted template.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getEncryptedResultTemplate(HIRICAMM handle, IddkDataBuffer inTemplate, IddkDataBuffer outTemplate)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (inTemplate != null && (inTemplate.getData() == null || inTemplate.getData().length == 0))
		{
			result.setValue(15);
			return result;
		}
		if (outTemplate == null || (inTemplate != null && (inTemplate.getData() == null || inTemplate.getData().length < 1 || inTemplate.getData().length > 64)))
		{
			result.setValue(15);
			return result;
		}

		// outTemplate stays null unless data arrives.
		outTemplate.setData(null);
		if (inTemplate != null)
		{
			ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
			cmdBuf.order(ByteOrder.LITTLE_ENDIAN);
			cmdBuf.putInt(inTemplate.getData().length);

			System.arraycopy(inTemplate.getData(), 0, gIOBuffer.data, 0, inTemplate.getData().length);
			gIOBuffer.length = inTemplate.getData().length;
			result = fwProtocol.executeWithInput((short) 12294, 4, 4, gIOBuffer, handle.getHandle());
			// 12296 and 12295 still come with data and are handled like success.
			if (result.getValue() == 0 || result.getValue() == 12296 || result.getValue() == 12295)
			{
				ByteBuffer status_buf = ByteBuffer.wrap(fwProtocol.getStatusBlkData());
				status_buf.order(ByteOrder.LITTLE_ENDIAN);
				gResultTemplateBuffer.length = status_buf.getInt();

				if (gResultTemplateBuffer.length > 0)
				{
					int read = gUsbController.read(gResultTemplateBuffer, handle.getHandle());
					if (read > 0)
					{
						byte[] data = new byte[read];
						System.arraycopy(gResultTemplateBuffer.data, 0, data, 0, read);
						outTemplate.setData(data);
					}
					else
					{
						result.setValue(8);
					}
				}
			}
		}
		else
		{
			// Without input data, a zero length is sent.
			byte[] bytes = new byte[]
			{ 0x00, 0x00, 0x00, 0x00 };
			fwProtocol.setCommandBlkData(bytes, 4);
			result = fwProtocol.executeWithOutput((short) 12294, 4, 4, gResultTemplateBuffer, handle.getHandle());
			if (result.getValue() == 0 || result.getValue() == 12296 || result.getValue() == 12295)
			{
				byte[] data = new byte[gResultTemplateBuffer.length];
				System.arraycopy(gResultTemplateBuffer.data, 0, data, 0, gResultTemplateBuffer.length);
				outTemplate.setData(data);
			}
		}

		return result;
	}

	/**
	 * Gets information about the template of an enrollee.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param userSid
	 *            ID of the enrollee.
	 * @param outInfo
	 *            Receives the template information.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getEnrolleeInfo(HIRICAMM handle, String userSid, IddkTemplateInfo outInfo)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (outInfo == null)
		{
			result.setValue(15);
			return result;
		}
		result.setValue(validateID(userSid));
		if (result.getValue() != 0)
		{
			return result;
		}

		ByteBuffer cmdBuffer = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuffer.put(userSid.getBytes());
		cmdBuffer.put((byte) 0);

		result = fwProtocol.executeSimple((short) 12321, cmdBuffer.position(), 12, handle.getHandle());
		if (result.getValue() != 0)
		{
			return result;
		}

		// The status block holds template version (4), creator version (4) and the left, right,
		// unknown and total iris counts (1 each), 12 bytes in all.
		ByteBuffer dataBlk = ByteBuffer.wrap(fwProtocol.getStatusBlkData());
		dataBlk.order(ByteOrder.LITTLE_ENDIAN);
		outInfo.setTemplateVersion(dataBlk.getInt());
		outInfo.setCreatorVersion(dataBlk.getInt());
		outInfo.setLeftIrisCount(dataBlk.get());
		outInfo.setRightIrisCount(dataBlk.get());
		outInfo.setUnknownIrisCount(dataBlk.get());
		outInfo.setTotalIrisCount(dataBlk.get());

		return result;
	}

	/**
	 * Gets an enrollee template from the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param userSid
	 *            ID of the enrollee.
	 * @param outTemplate
	 *            Receives the template.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getEnrolleeTemplate(HIRICAMM handle, String userSid, IddkDataBuffer outTemplate)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (outTemplate == null)
		{
			result.setValue(15);
			return result;
		}
		result.setValue(validateID(userSid));
		if (result.getValue() != 0)
		{
			return result;
		}

		ByteBuffer cmdBuffer = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuffer.put(userSid.getBytes());
		cmdBuffer.put((byte) 0);

		result = fwProtocol.executeWithOutput((short) 12313, cmdBuffer.position(), 4, gResultTemplate, handle.getHandle());
		if (result.getValue() == 0)
		{
			byte[] data = new byte[gResultTemplate.length];
			System.arraycopy(gResultTemplate.data, 0, data, 0, gResultTemplate.length);
			outTemplate.setData(data);
		}
		else
		{
			// No data
			outTemplate.setData(null);
		}

		return result;
	}

	/**
	 * Retrieves the gallery information.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param outID
	 *            Receives the list of IDs.
	 * @param numIDs
	 *            Number of IDs.
	 * @param numSlots
	 *            Number of used slots.
	 * @param numAvailableSlots
	 *            Number of gallery slots.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getGalleryInfo(HIRICAMM handle, ArrayList<String> outID, IddkInteger numIDs, IddkInteger numSlots, IddkInteger numAvailableSlots)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (outID == null && numIDs == null && numSlots == null && numAvailableSlots == null)
		{
			result.setValue(15);
			return result;
		}
		result = internalGetGalleryInfo(handle, (short) -32764, (short) -1, outID, numIDs, numSlots, numAvailableSlots);
		return result;
	}

	/**
	 * Retrieves processed image data.
	 * 
	 * @param inImage
	 *            Image data with an EvbeFen header.
	 * @param outImage
	 *            The received image data.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getImageData(IddkImage inImage, IddkImage outImage)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}

		if (inImage == null || inImage.getImageData() == null || outImage == null)
		{
			result.setValue(15);
			return result;
		}

		EvbefenImageHeader evbeFenHeader = new EvbefenImageHeader();

		IddkDataBuffer inImageData = new IddkDataBuffer();
		inImageData.setData(inImage.getImageData());
		IddkInteger startIndex = new IddkInteger();
		result = processEvbeFenHeader(inImageData, startIndex, evbeFenHeader);
		if (result.getValue() != 0)
		{
			// Invalid image data
			return result;
		}
		outImage.setImageKind(evbeFenHeader.imageKind);
		outImage.setImageFormat(evbeFenHeader.imageFormat);

		int imgDataLen = 0;
		if (evbeFenHeader.imageFormat == 2)
		{
			outImage.setImageWidth(evbeFenHeader.imageWidth);
			outImage.setImageHeight(evbeFenHeader.imageHeight);
			imgDataLen = evbeFenHeader.imageWidth * evbeFenHeader.imageHeight;
		}
		else // otherwise must be zero
		{
			outImage.setImageWidth(0);
			outImage.setImageHeight(0);
			imgDataLen = evbeFenHeader.imageDataLen;
		}

		// A format 2 header whose width*height comes out negative is reported as 21, and nothing
		// is copied.
		if (imgDataLen < 0)
		{
			result.setValue(21);
			return result;
		}

		// prepare output buffer
		byte[] buffer = new byte[imgDataLen];
		// Copies imgDataLen bytes from just behind the header. processEvbeFenHeader has checked
		// that they fit the input.
		System.arraycopy(inImageData.getData(), startIndex.getValue(), buffer, 0, imgDataLen);
		outImage.setImageData(buffer);

		return result;
	}

	/**
	 * Gets result image(s). Binocular devices return two images.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param imgKind
	 *            Image kind
	 * @param imgFormat
	 *            Image format
	 * @param compressValue
	 *            JPEG compression quality.
	 * @param outImages
	 *            Array of the result images.
	 * @param numImages
	 *            Number of images.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getResultImage(HIRICAMM handle, IddkImageKind imgKind, IddkImageFormat imgFormat, byte compressValue, ArrayList<IddkImage> outImages, IddkInteger numImages)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		result = internalGetResultImage(handle, imgKind, imgFormat, (byte) 2, compressValue, outImages, false, null, null, numImages);

		return result;
	}

	/**
	 * Gets the result ISO image.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param isoRevision
	 *            ISO revision.
	 * @param isoFormat
	 *            Output format of the image.
	 * @param imgKind
	 *            Image kind.
	 * @param compressValue
	 *            Compression quality.
	 * @param eye
	 *            Eye subtype.
	 * @param isoImages
	 *            Receives the ISO image data.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getResultIsoImage(HIRICAMM handle, IddkIsoRevision isoRevision, IddkImageFormat isoFormat, IddkImageKind imgKind, byte compressValue, IddkEyeSubType eye,
			IddkDataBuffer isoImages)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		if (imgKind == null || isoFormat == null)
		{
			result.setValue(15);
			return result;
		}

		// Image kinds 4103 to 4109 use compress option 3 with a fixed value
		byte compressOption = 2;
		int compressTo_IrisValue = compressValue;

		if (imgKind.getValue() == 4103)
		{
			compressTo_IrisValue = 1536;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4104)
		{
			compressTo_IrisValue = 2560;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4105)
		{
			compressTo_IrisValue = 3584;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4106)
		{
			compressTo_IrisValue = 5120;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4107)
		{
			compressTo_IrisValue = 2048;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4108)
		{
			compressTo_IrisValue = 7168;
			compressOption = 3;
		}
		else if (imgKind.getValue() == 4109)
		{
			compressTo_IrisValue = 10240;
			compressOption = 3;
		}

		if (3 == compressOption)
		{
			if (isoFormat.getValue() != 10)
			{
				result.setValue(15);
				return result;
			}
		}

		byte[] dateTime = new byte[ISO_CAPTURE_TIME_LEN];

		result = internalGetResultIsoImage(handle, isoRevision, isoFormat, imgKind, compressOption, compressTo_IrisValue, eye, dateTime, isoImages, false, null);

		return result;
	}

	/**
	 * Gets result quality. Binocular devices return two qualities.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param outImageQualityList
	 *            Receives the result qualities.
	 * @param numIrises
	 *            Receives the number of irises.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getResultQuality(HIRICAMM handle, ArrayList<IddkIrisQuality> outImageQualityList, IddkInteger numIrises)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (outImageQualityList == null || numIrises == null)
		{
			result.setValue(15);
			return result;
		}
		outImageQualityList.clear();
		numIrises.setValue(mIsBinoDevice ? 2 : 1);

		// Scores are reset so that a slot the device does not fill reads 0.
		gResultQualities[0].setTotalScore((byte) 0);
		gResultQualities[0].setUsableArea((byte) 0);
		gResultQualities[1].setTotalScore((byte) 0);
		gResultQualities[1].setUsableArea((byte) 0);

		// Each eye takes two status bytes: total score and usable area.
		result = fwProtocol.executeSimple((short) 8209, 1, 2, handle.getHandle());
		ByteBuffer statusBuf = ByteBuffer.wrap(fwProtocol.getStatusBlkData());
		statusBuf.order(ByteOrder.LITTLE_ENDIAN);
		if (result.getValue() == 0 || result.getValue() == 12296)
		{
			gResultQualities[0].setTotalScore(statusBuf.get());
			gResultQualities[0].setUsableArea(statusBuf.get());
		}
		else if (result.getValue() == 12295)
		{
			// 12295 fills only the second eye's slot.
			gResultQualities[1].setTotalScore(statusBuf.get());
			gResultQualities[1].setUsableArea(statusBuf.get());
		}

		if (result.getValue() == 0 && mIsBinoDevice == true)
		{
			// A binocular success carries both eyes, 4 bytes in all.
			if (4 > fwProtocol.getStatusBlkRemainLength())
			{
				result.setValue(10);
				return result;
			}

			gResultQualities[1].setTotalScore(statusBuf.get());
			gResultQualities[1].setUsableArea(statusBuf.get());
		}

		// Binocular devices return both slots for partial results too; monocular devices return a
		// slot only on success.
		if (mIsBinoDevice)
		{
			if (result.getValue() == 0 || result.getValue() == 12296 || result.getValue() == 12295)
			{
				outImageQualityList.add(gResultQualities[0]);
				outImageQualityList.add(gResultQualities[1]);
			}
		}
		else
		{
			if (result.getValue() == 0)
			{
				outImageQualityList.add(gResultQualities[0]);
			}
		}

		return result;
	}

	/**
	 * Retrieves the template of the current capture.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param outTemplate
	 *            Receives the template.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getResultTemplate(HIRICAMM handle, IddkDataBuffer outTemplate)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (outTemplate == null)
		{
			result.setValue(15);
			return result;
		}

		result = fwProtocol.executeWithOutput((short) 12293, 0, 4, gResultTemplate, handle.getHandle());
		if (result.getValue() == 0 || result.getValue() == 12296 || result.getValue() == 12295)
		{
			byte[] data = new byte[gResultTemplate.length];
			System.arraycopy(gResultTemplate.data, 0, data, 0, gResultTemplate.length);
			outTemplate.setData(data);
		}
		else
		{
			// No data
			outTemplate.setData(null);
		}

		return result;
	}

	/**
	 * Gets the stream image(s) from the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param outImages
	 *            Array of the resulting stream images.
	 * @param numImages
	 *            Receives the number of images.
	 * @param outStatus
	 *            Returned capture status.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getStreamImage(HIRICAMM handle, ArrayList<IddkImage> outImages, IddkInteger numImages, IddkCaptureStatus outStatus)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		result = getStreamImage_ex(handle, outImages, numImages, outStatus);
		return result;
	}

	/**
	 * Gets information about a template.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param input
	 *            Template data.
	 * @param out
	 *            Receives the template information.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult getTemplateInfo(HIRICAMM handle, IddkDataBuffer input, IddkTemplateInfo out)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (input == null || input.getData() == null || out == null)
		{
			result.setValue(15);
			return result;
		}

		// The data must be strictly smaller than the 700416-byte buffer here.
		if (input.getData().length >= 700416)
		{
			// Must fit in the transfer buffer
			result.setValue(15);
			return result;
		}
		gIOBuffer.length = input.getData().length;
		System.arraycopy(input.getData(), 0, gIOBuffer.data, 0, gIOBuffer.length);

		ByteBuffer cmdBuffer = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuffer.order(ByteOrder.LITTLE_ENDIAN);
		cmdBuffer.putInt(input.getData().length);

		result = fwProtocol.executeWithInput((short) 12295, 4, 12, gIOBuffer, handle.getHandle());
		if (result.getValue() != 0)
		{
			return result;
		}

		if (result.getValue() == 0)
		{
			ByteBuffer dataBlk = ByteBuffer.wrap(fwProtocol.getStatusBlkData());
			dataBlk.order(ByteOrder.LITTLE_ENDIAN);
			out.setTemplateVersion(dataBlk.getInt());
			out.setCreatorVersion(dataBlk.getInt());
			out.setLeftIrisCount(dataBlk.get());
			out.setRightIrisCount(dataBlk.get());
			out.setUnknownIrisCount(dataBlk.get());
			out.setTotalIrisCount(dataBlk.get());
		}

		return result;
	}

	/**
	 * Initializes camera hardware on the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param widthRef
	 *            Receives the image width.
	 * @param heightRef
	 *            Receives the image height.
	 * @return result with value 0 if success, an error code otherwise.
	 *         <p>
	 *         If the device is already initialized, the camera is
	 *         de-initialized first.
	 *         </p>
	 */
	public synchronized IddkResult initCamera(HIRICAMM handle, IddkInteger widthRef, IddkInteger heightRef)
	{
		UsbLog.writeToFile("-->initCamera", 4);
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		// A repeated init first de-initializes. Only result 8 aborts; other de-init failures are
		// ignored.
		if (gCaptureInfo.isDeviceInit == true)
		{
			result = this.deinitCamera(handle);
			if (result.getValue() == 8)
			{
				// Unrecovered error
				return result;
			}
		}

		result = fwProtocol.executeSimple((short) 8195, 0, 8, handle.getHandle());
		if (result.getValue() != 0)
		{
			return result;
		}

		byte[] buffer = new byte[8];
		fwProtocol.getStatusBlkData(buffer, 8);
		ByteBuffer dataBlk = ByteBuffer.wrap(buffer);
		dataBlk.order(ByteOrder.LITTLE_ENDIAN);

		gCaptureInfo.imageWidth = dataBlk.getInt();
		gCaptureInfo.imageHeight = dataBlk.getInt();

		if (widthRef != null)
		{
			widthRef.setValue(gCaptureInfo.imageWidth);
		}
		if (heightRef != null)
		{
			heightRef.setValue(gCaptureInfo.imageHeight);
		}
		// Buffer sizes follow the reported resolution. For 640x480 the raw stream buffer gets
		// 640*480*2+10 = 614410 bytes, each result buffer (307200+1024)*2 = 616448, and the
		// encrypted template buffer 614400.
		if (gRawBuffer.safeAlloc((gCaptureInfo.imageWidth * gCaptureInfo.imageHeight) * 2 + 10) == false)
		{
			result.setValue(12);
			return result;
		}

		for (int i = 0; i < 2; i++)
		{
			if (gResultBuffer[i].safeAlloc((gCaptureInfo.imageWidth * gCaptureInfo.imageHeight + 1024) * 2) == false)
			{
				result.setValue(12);
				return result;
			}

			// Every init makes fresh frame arrays, replacing the ones handed out to callers
			// before.
			gRawImages[i].setImageData(new byte[gCaptureInfo.imageWidth * gCaptureInfo.imageHeight]);
		}

		if (gResultTemplateBuffer.safeAlloc(gCaptureInfo.imageWidth * gCaptureInfo.imageHeight * 2) == false)
		{
			result.setValue(12);
			return result;
		}

		// The flag is set only after all buffers are allocated.
		gCaptureInfo.isDeviceInit = true;
		UsbLog.writeToFile("<--initCamera", 4);
		return result;
	}

	/**
	 * Allocates the library buffers.
	 * 
	 * @return result with value 0 if success, an error code otherwise.
	 */
	protected IddkResult initLibrary()
	{
		IddkResult result = new IddkResult(0);
		// The 180000-byte gallery buffer bounds the ID list size that internalGetGalleryInfo
		// reads. The result template buffer holds 32256 bytes.
		if (gGalleryInfo.safeAlloc(180000) == false)
		{
			result.setValue(12);
			return result;
		}

		if (gResultTemplate.safeAlloc(32256) == false)
		{
			result.setValue(12);
			return result;
		}
		return result;
	}

	/**
	 * Retrieves information of the gallery.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param command
	 *            ID of command.
	 * @param timeout
	 *            Receive timeout to use, ignored if not positive.
	 * @param outIDs
	 *            returned IDs.
	 * @param outIDCount
	 *            returned number of IDs.
	 * @param outNumSlots
	 *            number of used slots.
	 * @param outMaxSlots
	 *            number of total gallery slots.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	@SuppressLint("DefaultLocale")
	protected IddkResult internalGetGalleryInfo(HIRICAMM handle, short command, short timeout, ArrayList<String> outIDs, IddkInteger outIDCount, IddkInteger outNumSlots, IddkInteger outMaxSlots)
	{
		IddkResult result = new IddkResult(0);
		// A non-positive timeout keeps the current receive timeout. getGalleryInfo passes -1 and
		// loadGallery passes 59.
		if (timeout > 0)
		{
			fwProtocol.setRxTimeout((byte) timeout);
		}

		if (gFirmwareVersion > 131099)
		{
			// Newer firmware sends the ID list only on request
			byte isReturnID = (byte) (outIDs == null ? 0 : 1);
			byte[] data =
			{ isReturnID };
			fwProtocol.setCommandBlkData(data, 1);
			// The status block carries four ints: ID count, used slots, total slots and ID list
			// size.
			result = fwProtocol.executeSimple(command, 1, 16, handle.getHandle());
		}
		else
		{
			result = fwProtocol.executeSimple(command, 0, 16, handle.getHandle());
		}

		// The default of 10 is restored only when a timeout was set above.
		if (timeout > 0)
		{
			fwProtocol.setRxTimeout((byte) 10);
		}

		// 16387 is handled like success, and the counts are still parsed.
		if (result.getValue() == 0 || result.getValue() == 16387)
		{
			if (outIDs != null)
			{
				outIDs.clear();
			}
			ByteBuffer v = ByteBuffer.wrap(fwProtocol.getStatusBlkData());
			v.order(ByteOrder.LITTLE_ENDIAN);
			int numOfIds = v.getInt();
			if (outIDCount != null)
			{
				outIDCount.setValue(numOfIds);
			}

			int usedSlot = v.getInt();
			if (outNumSlots != null)
			{
				outNumSlots.setValue(usedSlot);
			}

			int totalSlot = v.getInt();
			if (outMaxSlots != null)
			{
				outMaxSlots.setValue(totalSlot);
			}

			int idsListSize = v.getInt();
			if (UsbLog.enableLog)
				UsbLog.writeToFile(String.format("internalGetGalleryInfo(cmd = %d)."
					+ " executeSimple() success: " + "numOfIds=%d," + " usedSlots=%d," + " maxSlots=%d," + " nIDsListSize=%d", command, numOfIds, usedSlot, totalSlot, idsListSize), 4);
			// Old firmware sends the ID list whenever IDs exist, so the list is read even when
			// outIDs is null.
			if (numOfIds != 0 && (gFirmwareVersion <= 131099 || outIDs != null))
			{
				int read = -1;
				// A list size outside 0 to the gallery buffer size (180000) is not read and is
				// reported as 10.
				if (idsListSize < 0 || idsListSize > gGalleryInfo.data.length)
				{
					gGalleryInfo.length = 0;
				}
				else
				{
					gGalleryInfo.length = idsListSize;
					read = gUsbController.read(gGalleryInfo, handle.getHandle());
				}
				if (idsListSize < 0 || idsListSize > gGalleryInfo.data.length)
				{
					result.setValue(10);
				}
				else if (read < 0)
				{
					result.setValue(8);
				}
				else if (read != gGalleryInfo.length)
				{
					result.setValue(10);
				}
				else if (outIDs != null)
				{ // IDs are null separated
					outIDs.clear();

					String str_data = new String(gGalleryInfo.data, 0, gGalleryInfo.length);

					// split drops trailing empty strings, so the last terminator adds no empty ID.
					String[] out = str_data.split("\0");
					for (int i = 0; i < out.length; i++)
					{
						outIDs.add(out[i]);
					}
				}
			}
		}
		else if (UsbLog.enableLog)
		{
			UsbLog.writeToFile(String.format("internalGetGalleryInfo: " + "executeSimple(cmd = %d)" + " return %s", command, result.toString()), 4);
		}
		return result;
	}

	/**
	 * Retrieves the result image(s) or encrypted result(s).
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param imgKindByte
	 *            Kind of image to return.
	 * @param imgFormatByte
	 *            Output format of the image.
	 * @param compressOption
	 *            Compress option (1, 2 or 3).
	 * @param imgQuality
	 *            Compression quality.
	 * @param outImages
	 *            Receives the result images if convertEncrypted is false.
	 * @param convertEncrypted
	 *            flag to indicate if the caller need the encrypted data.
	 * @param imgTemplate
	 *            Optional input data (1 to 64 bytes) for encrypted results.
	 * @param imgTemplateEncrypted
	 *            Receives the encrypted results if convertEncrypted is true.
	 * @param imgBufNums
	 *            Receives the number of results.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	protected IddkResult internalGetResultImage(HIRICAMM handle, IddkImageKind imgKindByte, IddkImageFormat imgFormatByte, byte compressOption, byte imgQuality, ArrayList<IddkImage> outImages,
			boolean convertEncrypted, IddkDataBuffer imgTemplate, ArrayList<IddkDataBuffer> imgTemplateEncrypted, IddkInteger imgBufNums)
	{
		IddkResult result = new IddkResult(0);

		IddkInteger startIndex = new IddkInteger();

		if ((imgKindByte == null) || (imgFormatByte == null))
		{
			result.setValue(15);
			return result;
		}
		if ((imgKindByte.getValue() != 1) && (imgKindByte.getValue() != 2) && (imgKindByte.getValue() != 3) && (imgKindByte.getValue() != 7))
		{
			result.setValue(15);
			return result;
		}
		if ((imgFormatByte.getValue() != 2) && (imgFormatByte.getValue() != 10) && (imgFormatByte.getValue() != 130) && (imgFormatByte.getValue() != 138))
		{
			result.setValue(15);
			return result;
		}

		if (convertEncrypted)
		{
			if ((imgTemplateEncrypted == null) || imgBufNums == null)
			{
				result.setValue(15);
				return result;
			}
		}
		else
		{
			if ((outImages == null) || imgBufNums == null)
			{
				result.setValue(15);
				return result;
			}
		}

		// Firmware up to 131099 knows only compress option 2 and gets no option byte, as set
		// further below.
		if (gFirmwareVersion <= 131099)
		{
			if (compressOption != 2)
			{
				result.setValue(15);
				return result;
			}
		}
		else if ((imgFormatByte.getValue() == 10 || imgFormatByte.getValue() == 138) && compressOption != 2 && compressOption != 1 && compressOption != 3)
		{
			result.setValue(15);
			return result;
		}

		if (imgFormatByte.getValue() == 10 || imgFormatByte.getValue() == 138)
		{
			if ((compressOption == 2 || compressOption == 1) && (imgQuality < 1 || imgQuality > 100))
			{
				result.setValue(15);
				return result;
			}
			if (compressOption == 3 && imgQuality < 1536)
			{
				result.setValue(15);
				return result;
			}
		}

		// A zero length means no input data is sent with the encrypted request.
		gIOBuffer.length = 0;
		int templateLength = 0;
		if (convertEncrypted && imgTemplate != null)
		{
			if (imgTemplate.getData() == null || imgTemplate.getData().length <= 0 || imgTemplate.getData().length > 64)
			{
				result.setValue(15);
				return result;
			}
			System.arraycopy(imgTemplate.getData(), 0, gIOBuffer.data, 0, imgTemplate.getData().length);
			templateLength = imgTemplate.getData().length;
			gIOBuffer.length = templateLength;
		}

		// Prepare input data block
		FirmwareData.FWResultImageInput input = new FirmwareData.FWResultImageInput();
		input.setImageKind(imgKindByte.byteValue());
		input.setImageFormat(imgFormatByte.byteValue());
		if (gFirmwareVersion <= 131099)
		{ // Not use compress option
			input.setCompressValue(imgQuality);
		}
		else
		{
			input.setCompressOption(compressOption);
			input.setCompressValue(imgQuality);
		}
		input.setWhichEye((byte) 0);

		// toByteArray returns the block length. The encrypted request appends the 4-byte input
		// length right after the block.
		int data_length = input.toByteArray(fwProtocol.getCommandBlkData(), mIsBinoDevice);

		ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuf.order(ByteOrder.LITTLE_ENDIAN);
		cmdBuf.position(data_length);

		if (convertEncrypted)
		{
			cmdBuf.putInt(templateLength);
		}

		// The shared result slots are cleared first, so a slot the device does not fill reads as
		// empty.
		for (int i = 0; i < 2; i++)
		{
			gResultImages[i].setImageData(null);
			gResultImages[i].setImageWidth(0);
			gResultImages[i].setImageHeight(0);

			gEncryptedBuffers[i].setData(null);
		}

		// The count is 2 on binocular devices even when only one slot is filled; the empty slot
		// has null data.
		imgBufNums.setValue(mIsBinoDevice ? 2 : 1);

		// Get image
		if (convertEncrypted)
		{
			result = internal_getResultImage(true, cmdBuf.position(), convertEncrypted, gResultBuffer[0], startIndex, null, gEncryptedBuffers[0], handle);
		}
		else
		{
			result = internal_getResultImage(true, cmdBuf.position(), convertEncrypted, gResultBuffer[0], startIndex, gResultImages[0], null, handle);
		}
		if (result.getValue() != 0 && result.getValue() != 12296 && result.getValue() != 12295)
		{
			return result;
		}

		// A binocular device normally returns both results in one buffer. 12296 leaves the single
		// result in slot 0. 12295 moves it to slot 1, so each slot stays tied to its eye.
		if (mIsBinoDevice && result.getValue() != 12296)
		{
			if (result.getValue() == 12295)
			{
				// The only result belongs to the second eye
				if (convertEncrypted)
				{
					gEncryptedBuffers[1].setData(gEncryptedBuffers[0].getData());
					gEncryptedBuffers[0].setData(null);
				}
				else
				{
					gResultImages[1].setImageData(gResultImages[0].getImageData());
					gResultImages[1].setImageFormat(gResultImages[0].getImageFormat());
					gResultImages[1].setImageKind(gResultImages[0].getImageKind());
					gResultImages[1].setImageWidth(gResultImages[0].getImageWidth());
					gResultImages[1].setImageHeight(gResultImages[0].getImageHeight());

					gResultImages[0].setImageData(null);
					gResultImages[0].setImageWidth(0);
					gResultImages[0].setImageHeight(0);
				}
			}
			else
			{
				// The second result follows in the same buffer
				if (convertEncrypted)
				{
					result = internal_getResultImage(false, cmdBuf.position(), convertEncrypted, gResultBuffer[0], startIndex, null, gEncryptedBuffers[1], handle);
				}
				else
				{
					result = internal_getResultImage(false, cmdBuf.position(), convertEncrypted, gResultBuffer[0], startIndex, gResultImages[1], null, handle);
				}
			}
		}
		if (result.getValue() != 0 && result.getValue() != 12296 && result.getValue() != 12295)
		{
			return result;
		}

		if (convertEncrypted)
		{
			imgTemplateEncrypted.clear();
			if (mIsBinoDevice)
			{
				imgTemplateEncrypted.add(gEncryptedBuffers[0]);
				imgTemplateEncrypted.add(gEncryptedBuffers[1]);
			}
			else
			{
				imgTemplateEncrypted.add(gEncryptedBuffers[0]);
			}
		}
		else
		{
			outImages.clear();

			if (mIsBinoDevice)
			{
				outImages.add(gResultImages[0]);
				outImages.add(gResultImages[1]);
			}
			else
			{
				outImages.add(gResultImages[0]);
			}
		}
		return result;
	}

	/**
	 * Retrieves the result ISO image data.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param isoRevision
	 *            ISO revision (1 or 2).
	 * @param isoFormat
	 *            Output format of the image (2 or 10).
	 * @param isoKind
	 *            Image kind.
	 * @param compressOption
	 *            Compress option (1, 2 or 3).
	 * @param imgQuality
	 *            Compression value.
	 * @param eyeValue
	 *            Eye subtype.
	 * @param dateTime
	 *            Capture date/time.
	 * @param isoImages
	 *            Receives the ISO image data.
	 * @param convertEncrypted
	 *            flag to indicate if the caller need the encrypted data.
	 * @param imgTemplate
	 *            Optional input data for encrypted results.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	protected IddkResult internalGetResultIsoImage(HIRICAMM handle, IddkIsoRevision isoRevision, IddkImageFormat isoFormat, IddkImageKind isoKind, byte compressOption, int imgQuality,
			IddkEyeSubType eyeValue, byte[] dateTime, IddkDataBuffer isoImages, boolean convertEncrypted, IddkDataBuffer imgTemplate)
	{
		IddkResult result = new IddkResult();
		if ((isoRevision == null) || (isoFormat == null) || (isoKind == null) || isoImages == null || eyeValue == null)
		{
			result.setValue(15);
			return result;
		}
		if ((isoRevision.getValue() != 1) && (isoRevision.getValue() != 2))
		{
			result.setValue(15);
			return result;
		}
		if ((isoFormat.getValue() != 2) && (isoFormat.getValue() != 10))
		{
			result.setValue(15);
			return result;
		}
		if ((isoKind.getValue() != 1) && (isoKind.getValue() != 2) && (isoKind.getValue() != 3) && (isoKind.getValue() != 7) && (isoKind.getValue() != 4103) && (isoKind.getValue() != 4104)
				&& (isoKind.getValue() != 4105) && (isoKind.getValue() != 4106) && (isoKind.getValue() != 4107) && (isoKind.getValue() != 4108) && (isoKind.getValue() != 4109))
		{
			result.setValue(15);
			return result;
		}

		// Revision 1 supports image kinds 1 and 2 only
		if ((isoRevision.getValue() == 1) && (isoKind.getValue() != 1) && (isoKind.getValue() != 2))
		{
			result.setValue(15);
			return result;
		}

		// Eye 3 is accepted only on binocular devices.
		if ((eyeValue.getValue() != 2) && (eyeValue.getValue() != 1) && (eyeValue.getValue() != 0) && (!mIsBinoDevice || eyeValue.getValue() != 3))
		{
			result.setValue(15);
			return result;
		}

		if (gFirmwareVersion <= 131099)
		{
			if (compressOption != 2)
			{
				result.setValue(15);
				return result;
			}
		}
		else if ((isoFormat.getValue() == 138 || isoFormat.getValue() == 10) && compressOption != 2 && compressOption != 1 && compressOption != 3)
		{
			result.setValue(15);
			return result;
		}

		if (isoFormat.getValue() == 10)
		{
			if ((compressOption == 2 || compressOption == 1) && (imgQuality < 1 || imgQuality > 100))
			{
				result.setValue(15);
				return result;
			}
			if (compressOption == 3 && imgQuality < 1536)
			{
				result.setValue(15);
				return result;
			}
		}

		// Prepare input block
		FirmwareData.FWResultIsoImageInput input = new FirmwareData.FWResultIsoImageInput();
		input.setIsoRevision((byte) isoRevision.getValue());

		// Kinds 4103 to 4109 are sent to the device as kind 7, and the fixed value goes in the
		// compress value.
		if (isoKind.getValue() == 4103 || isoKind.getValue() == 4104 || isoKind.getValue() == 4105 || isoKind.getValue() == 4106 || isoKind.getValue() == 4107 || isoKind.getValue() == 4108
				|| isoKind.getValue() == 4109)
		{
			input.setImageKind((byte) 7);
		}
		else
		{
			input.setImageKind((byte) (isoKind.getValue() & 0xff));
		}
		input.setImageFormat((byte) isoFormat.getValue());

		// Old firmware gets only the compress value; eye, compress option and date/time are left
		// unset.
		if (gFirmwareVersion <= 131099)
		{ // Not use compress option
			input.setCompressValue(imgQuality);
		}
		else
		{
			input.setEyeSubtypeValue((byte) eyeValue.getValue());
			input.setCompressOption(compressOption);
			input.setCompressValue(imgQuality);

			// Only revision 2 sends the caller's date/time.
			if ((isoRevision.getValue() != 1) && dateTime != null)
			{
				input.setCaptureDateTime(dateTime);
			}
			else
			{
				// No capture date/time: all bytes 0xFF
				byte[] noDateTime = new byte[ISO_CAPTURE_TIME_LEN];
				for (int i = 0; i < ISO_CAPTURE_TIME_LEN; i++)
				{
					noDateTime[i] = (byte) 0xFF;
				}
				input.setCaptureDateTime(noDateTime);
			}
		}

		if (convertEncrypted)
		{
			int data_length = input.toByteArray(fwProtocol.getCommandBlkData());
			ByteBuffer v = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
			v.order(ByteOrder.LITTLE_ENDIAN);
			v.position(data_length);
			int dataSize = 0;

			if (imgTemplate != null)
			{
				dataSize = imgTemplate.getData().length;
			}
			// The input length, or 0 without input, follows the block as an int.
			v.putInt(dataSize);
			if (imgTemplate == null)
			{
				result = fwProtocol.executeWithOutput((short) 8213, v.position(), 4, gIOBuffer, handle.getHandle());
			}
			else
			{
				System.arraycopy(imgTemplate.getData(), 0, gIOBuffer.data, 0, dataSize);
				gIOBuffer.length = dataSize;

				// gIOBuffer carries the input out and the image back in.
				result = fwProtocol.executeWithInputOutput((short) 8213, v.position(), 4, gIOBuffer, gIOBuffer, handle.getHandle());
			}
		}
		else
		{
			int data_length = input.toByteArray(fwProtocol.getCommandBlkData());
			result = fwProtocol.executeWithOutput((short) 8212, data_length, 4, gIOBuffer, handle.getHandle());
		}

		if (result.getValue() == 0 || result.getValue() == 12296 || result.getValue() == 12295)
		{
			byte[] data = new byte[gIOBuffer.length];
			System.arraycopy(gIOBuffer.data, 0, data, 0, gIOBuffer.length);
			isoImages.setData(data);
		}
		else
		{
			isoImages.setData(null);
		}

		return result;
	}

	/**
	 * Loads the gallery.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param outID
	 *            Receives the list of IDs.
	 * @param numIDs
	 *            Number of IDs.
	 * @param numSlots
	 *            Number of used slots.
	 * @param numAvailableSlots
	 *            Number of gallery slots.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult loadGallery(HIRICAMM handle, ArrayList<String> outID, IddkInteger numIDs, IddkInteger numSlots, IddkInteger numAvailableSlots)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		result = internalGetGalleryInfo(handle, (short) -32765, (short) 59, outID, numIDs, numSlots, numAvailableSlots);
		return result;
	}

	/**
	 * Locks the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult lockDevice(HIRICAMM handle)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		result = fwProtocol.executeSimple((short) -28666, 0, 0, handle.getHandle());
		return result;
	}

	/**
	 * Logs in with a role.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param id
	 *            User ID.
	 * @param role
	 *            Login role.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult login(HIRICAMM handle, String id, IddkSystemRole role)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		if (id == null || role == null)
		{
			result.setValue(15);
			return result;
		}
		result.setValue(validateID(id));
		if (result.getValue() != 0)
		{
			UsbLog.writeToFile(String.format("login(). Validate ID failed: '%s'", id), 4);
			return result;
		}
		// Command block: Role (1 byte), ID (XX Bytes), Null Char (1 byte)
		ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuf.order(ByteOrder.LITTLE_ENDIAN);
		// The block is a role byte, the ID and a zero byte; "AB" gives 4 bytes.
		cmdBuf.put(role.byteValue());

		// Compose user info
		cmdBuf.put(id.getBytes());
		cmdBuf.put((byte) 0);

		result = fwProtocol.executeSimple((short) -28668, cmdBuf.position(), 0, handle.getHandle());
		return result;
	}

	/**
	 * Logouts of current session.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult logout(HIRICAMM handle)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		result = fwProtocol.executeSimple((short) -28667, 0, 0, handle.getHandle());
		return result;
	}

	/**
	 * Opens the device by specified device name string.
	 * 
	 * @param deviceName
	 *            String device name.
	 * @param deviceHandle
	 *            Handle to receive open device object.
	 * @return result with value 0 if success, an error code otherwise.
	 *         <p>
	 *         Devices are scanned first if no scan found devices before.
	 *         </p>
	 */
	public synchronized IddkResult openDevice(String deviceName, HIRICAMM deviceHandle)
	{
		IddkResult result = new IddkResult(0);
		UsbLog.writeToFile("openDevice", 4);
		UsbLog.writeToLogCat("openDevice");
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		if (deviceName == null || deviceName.isEmpty() || deviceHandle == null)
		{
			result.setValue(15);
			return result;
		}

		if (gIddkConfig.getCommStd().getValue() == 1)
		{
			ArrayList<String> names = new ArrayList<String>();
			int iDev = -1;
			// Scan devices if no devices are known yet
			if (gNumOfDevices == 0)
			{
				result = scanDevices(names);
				if (result.getValue() != 0)
				{
					// Return immediately if scanning error.
					return result;
				}
				if (names.size() == 0)
				{
					result.setValue(2);
					return result;
				}
			}

			// Check for exist handle
			for (int i = 0; i < gOpenDevices.size(); i++)
			{
				if (gOpenDevices.get(i).equals(deviceName))
				{
					iDev = i;
					break;
				}
			}

			// Opening a name that is already open returns 5 with the existing handle. The result
			// is nonzero, so the device check and the version reading below are skipped.
			if (iDev >= 0)
			{
				result.setValue(5);
				deviceHandle.setHandle(gDeviceHandles.get(iDev));
			}
			else
			{
				// Only open if number of open device less than maximum
				// number of support device
				if (gOpenDevices.size() >= MAX_OF_DEVICE_OPEN)
				{
					result.setValue(7);
					return result;
				}

				// Start to open devices.
				int open_result = gUsbController.openDevice(deviceName);
				if (open_result == 0)
				{
					// Get a new handle
					int handle = gUsbController.getDeviceDescriptor(deviceName);
					// 0xFFFFFFFF is -1 as an int.
					if (handle == 0xFFFFFFFF)
					{
						// Unknown
						result.setValue(3);
						return result;
					}

					// Success. Add device to the open device list
					gOpenDevices.add(deviceName);
					gDeviceHandles.add(handle);
					deviceHandle.setHandle(handle);
				}
				else if (-7 == open_result)
				{
					result.setValue(6);
				}
				else if (-8 == open_result)
				{
					result.setValue(2);
				}
				else
				{
					result.setValue(3);
				}
			}
		}
		else
		{
			result.setValue(3);
		}

		if (result.getValue() == 0)
		{
			result = fwProtocol.executeWithOutput((short) 4101, 0, 4, gIOBuffer, deviceHandle.getHandle());
			if (result.getValue() != 0)
			{
				return result;
			}

			result = fwProtocol.executeWithOutput((short) 4101, 0, 4, gIOBuffer, deviceHandle.getHandle());
			ByteBuffer dataBlk = ByteBuffer.wrap(gIOBuffer.data);

			dataBlk.order(ByteOrder.LITTLE_ENDIAN);

			// Skip the customer ID
			int length = 0;
			int data_length = 4;
			length = dataBlk.getInt();
			// The customer ID is skipped entirely: a 4-byte length, then that many bytes.
			if ((data_length + length) > gIOBuffer.length)
			{
				result.setValue(10);
				return result;
			}

			data_length += length;
			dataBlk.position(data_length);

			byte[] serialNumber = new byte[16]; // define max length
			length = dataBlk.getInt();
			data_length += 4;

			if ((data_length + length) > gIOBuffer.length)
			{
				result.setValue(10);
				return result;
			}

			try
			{
				// At most 16 serial bytes are kept; the rest of the reply is not read.
				if (length > 16)
				{
					length = 16;
				}
				for (int i = 0; i < length; i++)
				{
					serialNumber[i] = dataBlk.get();
				}

				new String(serialNumber, "UTF-8");
				// Reject the device if its serial number does not pass the check
				if (!a.a(new String(serialNumber, "UTF-8")))
				{
					// On rejection both open lists are cleared entirely and this device is closed.
					gOpenDevices.clear();
					gDeviceHandles.clear();
					gUsbController.closeDevice(deviceHandle.getHandle());
					result.setValue(24);
				}
			}
			catch (UnsupportedEncodingException e2)
			{
				e2.printStackTrace();
			}
		}

		// Read the firmware version once per opened device
		if (result.getValue() == 0)
		{

			IddkInteger deviceVersion = new IddkInteger();
			IddkInteger realVersion = new IddkInteger();
			// gFirmwareVersion is a single field, so the device opened last sets the version that
			// every later command checks.
			gFirmwareVersion = 0;
			result = getDeviceVersion(deviceHandle, deviceVersion, realVersion);
			if (result.getValue() == 0)
			{
				// Use the real version if the device reported one
				if (realVersion.getValue() == 0)
				{
					gFirmwareVersion = deviceVersion.getValue();
				}
				else
				{
					gFirmwareVersion = realVersion.getValue();
				}

				fwProtocol.setFirmwareVersion(gFirmwareVersion);

				deviceVersion.setValue(gFirmwareVersion);
				UsbLog.writeToFile("deviceversion: " + deviceVersion.toString(), 2);
				UsbLog.writeToFile("realVersion: " + realVersion.toString(), 2);

				// Controller version is the upper 16 bits
				int controllerVersion = (gFirmwareVersion & 0xffff0000) >> 16;

				// Only listed controller versions are accepted
				if ((gFirmwareVersion & 0xFFFF0000) > 0)
				{
					// A version whose upper 16 bits are zero is accepted without the list check.
					// For example, 0x00040000 gives controller version 4, which is listed.
					result.setValue(18);

					for (int i = 0; i < gSupportedDeviceVersions.length; i++)
					{
						if (controllerVersion == gSupportedDeviceVersions[i])
						{
							result.setValue(0);
							break;
						}
					}
				}
			}
		}

		// setOpeningDev runs only for a device that opened successfully, and its result is not
		// checked.
		if (result.getValue() == 0)
		{
			// No need check result here
			setOpeningDev(deviceHandle);
		}

		return result;
	}

	/**
	 * Set device attributes when opening specified device.
	 *
	 * @param handle
	 *            Handle to open device.
	 * @return Iddk result if success.
	 */
	private IddkResult setOpeningDev(HIRICAMM handle)
	{
		IddkResult result = new IddkResult();

		// Bit 16 of the property flag marks binocular devices
		int propety_flag = UsbProductId.getPropFlag(gUsbController.getDeviceProductId(handle.getHandle()));
		// mIsBinoDevice is a single field and takes the value of the device opened last.
		mIsBinoDevice = (propety_flag & 0x10000) == 0x10000;

		// With reset on open, any capture is stopped, the capture for eye 0 is cleared and the
		// session is logged out. The results of these commands are ignored.
		if (g_resetOnOpenDevice == true)
		{
			// Stop capture
			fwProtocol.executeSimple((short) 8202, 0, 0, handle.getHandle());
			// Clear capture
			ByteBuffer buffer = ByteBuffer.allocate(1);
			buffer.put((byte) 0);
			buffer.flip();
			fwProtocol.setCommandBlkData(buffer.array(), buffer.limit());
			fwProtocol.executeSimple((short) 8203, 1, 0, handle.getHandle());

			// Logout
			fwProtocol.executeSimple((short) -28667, 0, 0, handle.getHandle());
		}

		return result;
	}

	/**
	 * Operates the capture.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult operateCapture(HIRICAMM handle)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (checkIfDeviceInit() == false)
		{
			result.setValue(12289);
			return result;
		}

		result = fwProtocol.executeSimple((short) 8208, 0, 0, handle.getHandle());
		// The capture thread is stopped after the operate command.
		if (gCaptureThread != null)
		{
			gCaptureThread.stopThread(-1);
		}
		gCaptureThread = null;
		return result;
	}

	/**
	 * Recovers the device. Only recovery code 4 is supported.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param code
	 *            Recovery code.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public IddkResult recovery(HIRICAMM handle, IddkRecoveryCode code)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (code == null)
		{
			result.setValue(15);
			return result;
		}
		// Only code 4 is handled, through ioclt 18; other codes return 20.
		if (code.getValue() == 4)
		{
			if (gUsbController.ioclt(18, new UsbDataObject(), handle.getHandle()) < 0)
			{
				result.setValue(8);
			}
			return result;
		}
		result.setValue(20);
		return result;
	}

	/**
	 * Validate ID.
	 */
	protected int validateID(String id)
	{
		// Verify id length
		if (id == null || id.isEmpty() || (id.length() > (IRIC_ID_SIZE - 1)))
		{
			// IDs hold at most 31 characters, which leaves one byte of the 32-byte ID field for
			// the terminating zero.
			UsbLog.writeToFile(String.format("Exceed maximum of %d of length of" + " ID: '%s'", IRIC_ID_SIZE, id), 4);
			return 15;
		}

		// All IDs must be alphanumeric
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]*$");
		// Only ASCII letters and digits pass, so each character is one byte in getBytes. Callers
		// rely on this when they size buffers with length().
		Matcher matcher = pattern.matcher(id);
		if (matcher.matches() == false)
		{
			UsbLog.writeToFile(String.format("ID must only contain alphanumeric characters: '%s'", id), 4);
			return 15;
		}

		return 0;
	}

	/**
	 * Scans connected devices. Open devices are closed afterwards.
	 * 
	 * @param outDeviceNames
	 *            List of devices names.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult scanDevices(ArrayList<String> outDeviceNames)
	{
		IddkResult result = new IddkResult(0);
		// Reset first, so that after a failed scan openDevice scans again.
		gNumOfDevices = 0;
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		if (outDeviceNames == null)
		{
			result.setValue(15);
			return result;
		}

		if (gIddkConfig.getCommStd().getValue() == 2)
		{
			result.setValue(20);
			return result;
		}

		int size = gUsbController.scanDevice(outDeviceNames);
		if (size == 0)
		{
			gNumOfDevices = outDeviceNames.size();

			if (outDeviceNames.size() == 0)
			{
				result.setValue(2);
			}
		}
		else
		{
			// Other error
			result.setValue(4351);
			outDeviceNames.clear();
		}

		// We always close device
		gUsbController.closeDevices();
		// Every scan closes all devices, so handles returned earlier are no longer found and
		// return 14.
		gOpenDevices.clear();
		gDeviceHandles.clear();

		return result;
	}

	// *** Helper ***
	protected IddkResult sendCommandWithEnrollId(HIRICAMM handle, int nMatchKey, String szUserSid)
	{
		IddkResult result = new IddkResult(0);

		result.setValue(validateID(szUserSid));
		if (result.getValue() != 0)
		{
			UsbLog.writeToFile(String.format("sendCommandWithEnrollId. Validate Id failed: '%s'", szUserSid), 4);
			return result;
		}

		// gIOBuffer.length serves only as the command length here: the ID plus a zero byte, so
		// "AB12" gives 5.
		gIOBuffer.length = szUserSid.length() + 1;
		byte[] buffer = new byte[szUserSid.length() + 1];
		System.arraycopy(szUserSid.getBytes(), 0, buffer, 0, szUserSid.length());
		buffer[szUserSid.length()] = (byte) 0;

		fwProtocol.setCommandBlkData(buffer, buffer.length);
		result = fwProtocol.executeSimple((short) nMatchKey, gIOBuffer.length, 0, handle.getHandle());
		if (result.getValue() != 0)
		{
			if (UsbLog.enableLog)
			{
				UsbLog.writeToFile(String.format("sendCommandWithEnrollId(cmd = %d" + ", id = '%s')", nMatchKey, szUserSid), 4);
			}
		}

		return result;
	}

	/**
	 * Resets certificates.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param bResetCamCert
	 *            Reset the camera certificate.
	 * @param bResetCustomerCert
	 *            Reset the customer certificate.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult resetCertificates(HIRICAMM handle, boolean bResetCamCert, boolean bResetCustomerCert)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		// The reset uses a receive timeout of 200, then goes back to 10.
		fwProtocol.setRxTimeout((byte) 200);

		// Byte 0 selects the camera certificate and byte 1 the customer certificate; a 1 resets
		// it.
		byte[] buffer = new byte[2];
		buffer[0] = 0;
		buffer[1] = 0;
		if (bResetCamCert)
		{
			buffer[0] = 1;
		}

		if (bResetCustomerCert)
		{
			buffer[1] = 1;
		}
		fwProtocol.setCommandBlkData(buffer, 2);

		result = fwProtocol.executeSimple((short) 4112, 2, 0, handle.getHandle());

		fwProtocol.setRxTimeout((byte) 10);

		return result;
	}

	/**
	 * Saves data block to device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param inBuffer
	 *            Data to save; empty data is sent without payload.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult saveData(HIRICAMM handle, IddkDataBuffer inBuffer)
	{
		UsbLog.writeToFile("-->saveData", 4);
		IddkResult ret = new IddkResult(0);

		if (inBuffer == null)
		{
			ret.setValue(15);
			return ret;
		}

		if (inBuffer.getData() != null && inBuffer.getData().length != 0)
		{
			ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
			cmdBuf.order(ByteOrder.LITTLE_ENDIAN);
			cmdBuf.putInt(inBuffer.getData().length);
			gIOBuffer.length = inBuffer.getData().length;

			byte[] buff = gIOBuffer.data;
			// The caller's array stands in for the transfer buffer during the command and is put
			// back afterwards.
			gIOBuffer.data = inBuffer.getData();

			ret = fwProtocol.executeWithInput((short) 28686, 4, 0, gIOBuffer, handle.getHandle());
			gIOBuffer.data = buff;
		}
		else
		{
			// Null or empty data sends the command without a payload.
			ret = fwProtocol.executeSimple((short) 28686, 4, 0, handle.getHandle());
		}

		return ret;
	}

	/**
	 * Sets device configuration.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param inOutConfig
	 *            New device config.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult setDeviceConfig(HIRICAMM handle, IddkDeviceConfig inOutConfig)
	{
		UsbLog.writeToFile("-->setDeviceConfig", 4);
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			UsbLog.writeToFile("setDeviceConfig(). INVALID HANDLE", 4);
			result.setValue(14);
			return result;
		}
		if (inOutConfig == null)
		{
			result.setValue(15);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		// Encrytion mode
		if (inOutConfig.getEncryptionMode() != 0 && inOutConfig.getEncryptionMode() != 1)
		{
			result.setValue(15);
			return result;
		}
		// Deduplication threshold
		if (inOutConfig.getDeduplicationThreshold() < 0.8F || inOutConfig.getDeduplicationThreshold() > 1.1F)
		{
			result.setValue(15);
			return result;
		}
		// Authentication threshold
		if (inOutConfig.getAuthenThreshold() < 0.8F || inOutConfig.getAuthenThreshold() > 1.1F)
		{
			result.setValue(15);
			return result;
		}
		// Stream scale
		if ((inOutConfig.getStreamScale() != 1) && (inOutConfig.getStreamScale() != 2) && (inOutConfig.getStreamScale() != 4)
				&& (inOutConfig.getStreamScale() != 8) && (inOutConfig.getStreamScale() != 16))
		{
			result.setValue(15);
			return result;
		}
		// Stream format
		if ((inOutConfig.getStreamFormat() != 2))
		{
			result.setValue(15);
			return result;
		}
		// Compression quality
		if (inOutConfig.getCompressionQuality() < 1 || inOutConfig.getCompressionQuality() > 100)
		{
			result.setValue(15);
			return result;
		}

		// Flow control and the margin ratios are checked only on firmware above 131099. The ratios
		// are checked only when the margin check is on, and each must lie in (0, 1].
		if (gFirmwareVersion > 131099)
		{
			// Flowcontrol
			if (inOutConfig.getFlowControl() != 1 && inOutConfig.getFlowControl() != 0)
			{
				result.setValue(15);
				return result;
			}
			// Crop image
			if (inOutConfig.isCheckImageMargin())
			{
				if (inOutConfig.getLeftRightRatio() <= 0.0f || inOutConfig.getLeftRightRatio() > 1.0f || inOutConfig.getTopBottomRatio() <= 0.0f || inOutConfig.getTopBottomRatio() > 1.0f)
				{
					result.setValue(15);
					return result;
				}
			}
		}

		// From firmware 0x40000, the sleep mode must be 1, 2 or 4 and the timeout must be 0 or at
		// least 10.
		if (gFirmwareVersion >= FW_VERSION_THAT_HAVE_PM)
		{
			// Sleep mode
			if ((inOutConfig.getSleepMode() != 1) && (inOutConfig.getSleepMode() != 2) && (inOutConfig.getSleepMode() != 4))
			{
				result.setValue(15);
				return result;
			}
			// Sleep timeout
			if (inOutConfig.getSleepTimeout() < 0 || (inOutConfig.getSleepTimeout() > 0 && inOutConfig.getSleepTimeout() < 10))
			{
				result.setValue(15);
				return result;
			}

		}

		// Allocate maximum available space
		ByteBuffer v = ByteBuffer.allocate(46);
		// The 46-byte buffer fits the longest layout. The base fields take 20 bytes
		// (1+1+4+4+1+1+1+1+1+1+4), and firmware above 131099 adds 26 (1+1+4+4+1+1+2+12). Older
		// firmware therefore gets a 20-byte config.
		v.order(ByteOrder.LITTLE_ENDIAN);
		// Encryption mode
		v.put(inOutConfig.getEncryptionMode());
		v.put((byte) (inOutConfig.isEnableDeduplication() == true ? 1 : 0));
		v.putFloat(inOutConfig.getDeduplicationThreshold());
		v.putFloat(inOutConfig.getAuthenThreshold());
		v.put((byte) (inOutConfig.isSupervisedEnrollment() == true ? 1 : 0));
		v.put((byte) (inOutConfig.isDataClosure() == true ? 1 : 0));
		v.put((byte) (inOutConfig.isEnableStream() == true ? 1 : 0));
		v.put(inOutConfig.getStreamScale());
		v.put(inOutConfig.getStreamFormat());
		v.put(inOutConfig.getCompressionQuality());
		v.putInt(inOutConfig.getBaudrate());

		if (gFirmwareVersion > 131099)
		{
			v.put(inOutConfig.getFlowControl());
			v.put((byte) (inOutConfig.isCheckImageMargin() == true ? 1 : 0));
			v.putFloat(inOutConfig.getLeftRightRatio());
			v.putFloat(inOutConfig.getTopBottomRatio());

			v.put((byte) (inOutConfig.isEnableDeepsleepInterrupt() == true ? 1 : 0));
			v.put(inOutConfig.getSleepMode());
			v.putShort(inOutConfig.getSleepTimeout());
			// 12 reserved bytes
			v.position(v.position() + 12);
		}

		v.flip();

		// Config goes as data, its length as command block
		System.arraycopy(v.array(), 0, gIOBuffer.data, 0, v.limit());
		gIOBuffer.length = v.limit();

		// After flip the position is 0 and the limit is the config length, so this int overwrites
		// the first four config bytes. That is why the config is copied into gIOBuffer first. The
		// same array then serves as the 4-byte command block that holds the length.
		v.putInt(v.limit());
		v.flip();
		fwProtocol.setCommandBlkData(v.array(), 4);

		result = fwProtocol.executeWithInput((short) 4289, 4, 0, gIOBuffer, handle.getHandle());
		if (result.getValue() != 0)
		{
			return result;
		}

		UsbLog.writeToFile("<--setDeviceConfig", 4);
		return result;
	}

	/**
	 * Updates non volatile information on the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param encryptUserInfo
	 *            Data to store; null sends an empty update.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult updateNonvolatileInfo(HIRICAMM handle, IddkDataBuffer encryptUserInfo)
	{
		IddkResult ret = new IddkResult(0);
		if (gUsbController == null)
		{
			ret.setValue(1);
			return ret;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			ret.setValue(14);
			return ret;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			ret.setValue(4);
			return ret;
		}
		if (encryptUserInfo != null && (encryptUserInfo.getData() == null || encryptUserInfo.getData().length > 700416 || encryptUserInfo.getData().length <= 0))
		{
			ret.setValue(15);
			return ret;
		}

		if (encryptUserInfo == null)
		{
			// Null data sends a zero length with no payload.
			fwProtocol.setCommandBlkData(new byte[]
			{ 0, 0, 0, 0 }, 4);
			ret = fwProtocol.executeSimple((short) 4110, 4, 0, handle.getHandle());
		}
		else
		{
			ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
			cmdBuf.order(ByteOrder.LITTLE_ENDIAN);
			cmdBuf.putInt(encryptUserInfo.getData().length);

			if (encryptUserInfo.getData().length > 0)
			{
				System.arraycopy(encryptUserInfo.getData(), 0, gIOBuffer.data, 0, encryptUserInfo.getData().length);
				gIOBuffer.length = encryptUserInfo.getData().length;
			}

			ret = fwProtocol.executeWithInput((short) 4110, 4, 0, gIOBuffer, handle.getHandle());
		}

		return ret;
	}

	/**
	 * Sets the role of a user.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param userID
	 *            User ID.
	 * @param role
	 *            New role.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult setUserRole(HIRICAMM handle, String userID, IddkSystemRole role)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (userID == null || role == null)
		{
			result.setValue(15);
			return result;
		}
		result.setValue(validateID(userID));
		if (result.getValue() != 0)
		{
			UsbLog.writeToFile(String.format("setUserRole(). " + "Validate ID failed: '%s'", userID), 4);
			return result;
		}

		// The block is a role byte, the ID and a zero byte, length + 2 in all; "AB" gives 4.
		gIOBuffer.length = userID.length() + 2;

		// Command block: Role (1 byte), ID, Null Char (1 byte)
		ByteBuffer cmdBlock = ByteBuffer.allocate(userID.length() + 2);
		cmdBlock.order(ByteOrder.LITTLE_ENDIAN);
		cmdBlock.put(role.byteValue());
		cmdBlock.put(userID.getBytes());
		cmdBlock.put((byte) 0);
		cmdBlock.flip();
		fwProtocol.setCommandBlkData(cmdBlock.array(), cmdBlock.limit());

		result = fwProtocol.executeSimple((short) -28671, gIOBuffer.length, 0, handle.getHandle());

		return result;
	}

	/**
	 * Sleeps a device.
	 * 
	 * @param deviceHandle
	 *            initialized device.
	 * @param wakeupMethod
	 *            Wake up method of device; with method 4 the device is
	 *            closed.
	 * @param timeout
	 *            Timeout.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult sleepDevice(HIRICAMM deviceHandle, IddkSleepCode wakeupMethod, int timeout)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(deviceHandle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (wakeupMethod == null)
		{
			result.setValue(15);
			return result;
		}

		// The LED is switched off before the device sleeps.
		this.controlLed(deviceHandle, new IddkLedId(IddkLedId.IDDK_LED_RED), false, 1000);

		// The block is wake-up method (1) and timeout (4), little endian.
		ByteBuffer cmdBlock = ByteBuffer.allocate(5);
		cmdBlock.order(ByteOrder.LITTLE_ENDIAN);
		cmdBlock.put(wakeupMethod.byteValue());
		cmdBlock.putInt(timeout);
		cmdBlock.flip();

		fwProtocol.setCommandBlkData(cmdBlock.array(), cmdBlock.array().length);
		result = fwProtocol.executeSimple((short) 16389, 5, 0, deviceHandle.getHandle());
		if (result.getValue() == 0)
		{
			try
			{
				// Waits 1.5 s after a successful sleep command before anything else is sent.
				Thread.sleep(1500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// Wake-up method 4 also closes the handle.
			if (wakeupMethod.getValue() == 4)
			{
				closeDevice(deviceHandle);
			}
		}
		return result;
	}

	/**
	 * Starts device's camera scanning.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param captureMode
	 *            Capture mode (1 or 2).
	 * @param captureFrameCount
	 *            Frame count, 1 to 600.
	 * @param quality_mode
	 *            Quality mode (1, 2 or 3).
	 * @param operationMode
	 *            Operation mode (1 or 2).
	 * @param eye
	 *            Eye(s) to be acquired.
	 * @param autoLed
	 *            Enable auto led.
	 * @param captureProc
	 *            Call back run on a capture thread; may be null.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult startCapture(HIRICAMM handle, IddkCaptureMode captureMode, int captureFrameCount, IddkQualityMode quality_mode, IddkCaptureOperationMode operationMode, IddkEyeSubType eye,
			boolean autoLed, IddkCaptureProc captureProc)
	{

		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (checkIfDeviceInit() == false)
		{
			result.setValue(12289);
			return result;
		}
		if (captureMode == null || quality_mode == null || operationMode == null)
		{
			result.setValue(15);
			return result;
		}

		// Stop a running capture thread
		if (gCaptureThread != null)
		{
			gCaptureThread.stopThread(-1);
		}

		// FORCE STOP BEFORE START
		stopCapture(handle);

		// Arguments are checked only after the running capture was stopped, so a rejected call
		// still ends the current capture. Operation mode 2 needs firmware above 131099. A
		// monocular device accepts eye 0 only; a binocular one accepts 0 to 3.
		if ((operationMode.getValue() != 1 && operationMode.getValue() != 2)
				|| (quality_mode.getValue() != 1 && quality_mode.getValue() != 2 && quality_mode.getValue() != 3)
				|| (captureFrameCount <= 0 || captureFrameCount > MAX_TIMES_FRAMES_CAPTURE) || (captureMode.getValue() != 1 && captureMode.getValue() != 2)
				|| (gFirmwareVersion <= 131099 && operationMode.getValue() == 2)
				|| (mIsBinoDevice && (eye.getValue() != 2 && eye.getValue() != 1 && eye.getValue() != 0 && eye.getValue() != 3))
				|| (!mIsBinoDevice && eye.getValue() != 0))
		{

			result.setValue(15);
			return result;
		}
		// The previous callback and user data are dropped before the new capture is sent.
		gCaptureInfo.captureProc = null;
		gCaptureInfo.pParam = null;

		// Command block: mode (1), frame count (2), quality (1), operation
		// mode (1), auto led (1), eye (1)
		ByteBuffer v = ByteBuffer.allocate(7);
		// Example: mode 1, 100 frames, quality 2, operation mode 1, auto led on and eye 0 give the
		// bytes 01 64 00 02 01 01 00.
		v.order(ByteOrder.LITTLE_ENDIAN);
		v.put((byte) captureMode.getValue());
		gCaptureInfo.captureMode = captureMode.getValue();
		v.putShort((short) captureFrameCount);
		v.put((byte) quality_mode.getValue());
		v.put((byte) (operationMode.getValue()));
		gCaptureInfo.operationMode = operationMode.getValue();

		v.put((byte) (autoLed == true ? 1 : 0));
		gCaptureInfo.enableAutoLed = (byte) (autoLed == true ? 1 : 0);

		v.put((byte) eye.getValue());
		gCaptureInfo.selectEyeMode = (byte) eye.getValue();

		v.flip();

		fwProtocol.setCommandBlkData(v.array(), v.limit());

		// Streaming is re-enabled on every start. The capture thread turns it off once the device
		// answers 4105.
		gCaptureInfo.enableStream = true;
		gCaptureInfo.captureProc = captureProc;

		result = fwProtocol.executeSimple((short) 8201, 7, 0, handle.getHandle());
		if (result.getValue() != 0)
		{
			return result;
		}

		// The capture is marked started only after the device accepted the command.
		gCaptureInfo.isCaptureStarted = true;

		// Start internal thread if user specified a CaptureProc
		if (gCaptureInfo.captureProc != null)
		{
			// Without a callback no thread runs, and the caller polls getStreamImage or
			// getCaptureStatus instead.
			if (gCaptureThread == null)
			{
				gCaptureThread = new FirmwareThread();
			}

			// If the thread cannot start, the capture is stopped again and 19 is returned.
			if (gCaptureThread.startThread(gCaptureProc, this, handle) == false)
			{
				result.setValue(19);

				stopCapture(handle);
			}
		}

		return result;
	}

	/**
	 * Stops the current capture process.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult stopCapture(HIRICAMM handle)
	{
		IddkResult result = new IddkResult(0);
		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (checkIfDeviceInit() == false)
		{
			result.setValue(12289);
			return result;
		}
		if (gCaptureInfo.isCaptureStarted == true)
		{
			// Cleared before the stop is sent, so a failed stop still leaves the capture marked as
			// stopped.
			gCaptureInfo.isCaptureStarted = false;
			result = fwProtocol.executeSimple((short) 8202, 0, 0, handle.getHandle());
		}
		else
		{
			// Stopping a capture that was not started returns 12291, but the thread below is still
			// stopped.
			result.setValue(12291);
		}
		// The capture thread calls only the unsynchronized _ex readers, so it does not wait on
		// this object's lock while stopCapture holds it.
		if (gCaptureThread != null)
		{
			gCaptureThread.stopThread(-1);
		}
		// Null a thread
		gCaptureThread = null;
		return result;
	}

	/**
	 * Unenrolls an administrator.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param userSid
	 *            ID of the administrator.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult unenrollAdmin(HIRICAMM handle, String userSid)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		result = sendCommandWithEnrollId(handle, 36867, userSid);
		return result;
	}

	/**
	 * Deletes a template from the gallery, or all templates if the ID is
	 * null.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param userSid
	 *            ID to delete from gallery.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult unenrollTemplate(HIRICAMM handle, String userSid)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		// A null ID erases all templates; a non-null ID must pass validateID.
		if (userSid == null)
		{
			// Erase all
			result = fwProtocol.executeSimple((short) -32747, 0, 0, handle.getHandle());
		}
		else
		{
			result.setValue(validateID(userSid));
			if (result.getValue() != 0)
			{
				return result;
			}
			ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
			cmdBuf.put(userSid.getBytes());
			cmdBuf.put((byte) 0);
			result = fwProtocol.executeSimple((short) -32748, cmdBuf.position(), 0, handle.getHandle());
		}
		return result;
	}

	/**
	 * Unlocks the device.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult unlockDevice(HIRICAMM handle)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}

		result = fwProtocol.executeSimple((short) -28665, 0, 0, handle.getHandle());
		return result;
	}

	/**
	 * Updates camera certificate.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param cameraCert
	 *            New camera certificate to be updated.
	 * @param newKey
	 *            New key.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult updateCameraCertificate(HIRICAMM handle, IddkDataBuffer cameraCert, IddkDataBuffer newKey)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (cameraCert == null || newKey == null || newKey.getData() == null || cameraCert.getData() == null)
		{
			result.setValue(15);
			return result;
		}

		// Command block: both lengths; data: certificate followed by key
		ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuf.order(ByteOrder.LITTLE_ENDIAN);
		cmdBuf.putInt(cameraCert.getData().length);
		cmdBuf.putInt(newKey.getData().length);

		// The key starts right after the certificate in gIOBuffer. A 1000-byte certificate and a
		// 256-byte key send 1256 bytes.
		System.arraycopy(cameraCert.getData(), 0, gIOBuffer.data, 0, cameraCert.getData().length);
		System.arraycopy(newKey.getData(), 0, gIOBuffer.data, cameraCert.getData().length, newKey.getData().length);
		gIOBuffer.length = cameraCert.getData().length + newKey.getData().length;

		fwProtocol.setRxTimeout((byte) 10);

		result = fwProtocol.executeWithInput((short) 4108, cmdBuf.position(), 0, gIOBuffer, handle.getHandle());

		fwProtocol.setRxTimeout((byte) 10);
		return result;
	}

	/**
	 * Updates customer certificate.
	 * 
	 * @param handle
	 *            Handle which was returned from IddkOpenDevice.
	 * @param customerCert
	 *            New customer certificate to be updated.
	 * @return result with value 0 if success, an error code otherwise.
	 */
	public synchronized IddkResult updateCustomerCertificate(HIRICAMM handle, IddkDataBuffer customerCert)
	{
		IddkResult result = new IddkResult(0);

		if (gUsbController == null)
		{
			result.setValue(1);
			return result;
		}
		int index = findDeviceHandle(handle);
		if (index < 0)
		{
			result.setValue(14);
			return result;
		}
		if (gUsbController.checkIfDeviceOpened() == false)
		{
			result.setValue(4);
			return result;
		}
		if (customerCert == null || customerCert.getData() == null || customerCert.getData().length > 700416)
		{
			result.setValue(15);
			return result;
		}

		ByteBuffer cmdBuf = ByteBuffer.wrap(fwProtocol.getCommandBlkData());
		cmdBuf.order(ByteOrder.LITTLE_ENDIAN);
		cmdBuf.putInt(customerCert.getData().length);

		byte[] bk = gIOBuffer.data;
		gIOBuffer.data = customerCert.getData();
		gIOBuffer.length = customerCert.getData().length;

		fwProtocol.setRxTimeout((byte) 10);
		result = fwProtocol.executeWithInput((short) 4109, 4, 0, gIOBuffer, handle.getHandle());

		gIOBuffer.data = bk;
		fwProtocol.setRxTimeout((byte) 10);

		return result;
	}
}
