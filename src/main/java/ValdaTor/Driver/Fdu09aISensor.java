/*
 * Drives a USB fingerprint sensor on Android by combining calls into native code with register
 * writes and block reads through the m_usbChannel object. The constructor creates the native
 * instance, resets all members and sizes the image and frame buffers. openDevice then opens the
 * channel, accepts only product id PID_U30_A and runs initDevice, which programs the sensor, loads
 * firmware data, builds the brightness table and sets up the fake detector and smart-capture
 * objects. Captures fill a full 1600x1200 frame, crop the frame window out of it, convert it to
 * gray, flip it and optionally modify it natively. close() undoes all of this and leaves the
 * object unusable until it is constructed again.
 */
package ValdaTor.Driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.microsoft.clarity.h5.c;

public class Fdu09aISensor extends ISensor {
	/**
	 * Identity of the opened device; nInstance is -1 while no device is open, and dwVid/dwPid are
	 * copied from the UsbDevice in openDevice.
	 */
	private class DEVICE_ID_INFO {

		long dwFwVersion;
		int nInstance;
		long dwPid;
		long dwVid;
		/**
		 * Holds 16 bytes, while the serial-number map transfer below moves only SN_LEN (15) bytes.
		 */
		byte szSerialNum[];

		private DEVICE_ID_INFO() {
			szSerialNum = new byte[16];
		}

	}

	private class TRANSFER_PARAMS {

		int dwTransferSize;

		private TRANSFER_PARAMS() {
		}
	}

	private class I2C_PARAMS {

		int nDeviceId;

		private I2C_PARAMS() {
		}

	}

	/**
	 * The single geometry and exposure record shared by every capture path: frame* fields describe
	 * the raw window cut from the sensor, image* fields describe the output image, and the three
	 * byte arrays are the working buffers.
	 */
	private class FP_IMAGE_INFO {

		int nYFix;
		long dwDPI;
		int dwContrast;
		int dwBrightness;
		long dwExposure;
		int dwGain;
		long dwFrameX;
		long dwFrameY;
		int dwFrameSize;
		int dwFrameWidth;
		int dwFrameHeight;
		int dwImageSize;
		int dwImageWidth;
		int dwImageHeight;
		int nBackgroundImageMean;
		int nExposureSaturated;
		byte imageBuffer[];
		byte backgroundImage[];
		byte frameBuffer[];

		private FP_IMAGE_INFO() {
		}

	}

	static {
		System.loadLibrary("jnisgfdu09a");
	}

	/**
	 * The context must be set before Fdu09aISensorConstructor runs, because later steps such as
	 * ReadFirmwareData and CreateSmartCaptureObj read it through getApplicationContext.
	 */
	public Fdu09aISensor(Context context) {
		setApplicationContext(context);
		Fdu09aISensorConstructor();
	}

	public void Fdu09aISensorConstructor() {
		// The native create result is kept in jniLoadStatus. The object is not opened or rejected
		// on the basis of this value.
		jniLoadStatus = Open();
		// initMembers sets m_nCmosType to 0 and allocates a blank m_imageInfo, so the model and
		// CMOS values below must be assigned after it to take effect.
		initMembers();
		m_nDeviceModel = 18;
		m_nCmosType = 6;
		FP_IMAGE_INFO fp_image_info = new FP_IMAGE_INFO();
		fp_image_info.dwBrightness = 50;
		fp_image_info.dwContrast = 0;
		fp_image_info.dwGain = 64;
		fp_image_info.dwDPI = 500L;
		fp_image_info.frameBuffer = null;
		fp_image_info.imageBuffer = null;
		// With a 1600x1200 frame and a 400x500 image, setImageInfo allocates a 1,920,000-byte
		// frame buffer and two 200,000-byte image buffers.
		fp_image_info.dwFrameWidth = 1600;
		fp_image_info.dwFrameHeight = 1200;
		fp_image_info.dwImageWidth = 400;
		fp_image_info.dwImageHeight = 500;
		setImageInfo(fp_image_info);
		m_UseSensor_LED = true;
		m_bNexIdEnabled = false;
		m_nLiveFingerLogEnable = false;
	}

	public long Open() {
		return jniIsensor_Create();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Teardown order matters: the device is closed while m_imageInfo and the helper objects still
	 * exist, then the buffers and members are dropped, and the native instance is terminated last.
	 * Any later call that touches m_imageInfo needs a new instance.
	 */
	@Override
	public long close() {
		closeDevice();
		clearImageInfo();
		releaseMembers();
		return jniIsensor_Terminate();
	}

	@Override
	public long closeDevice() {
		// Returns 2 without touching the channel when no USB interface was ever attached.
		if (getSGUsbInterface() == null) {
			m_ErrorCode = 2L;
			return m_ErrorCode;
		}
		if (vxdIsAPConnected())
			setLedOnEx(false);
		m_ErrorCode = vxdClose();
		return m_ErrorCode;
	}

	public long vxdDumpFrame() {
		return 0L;
	}

	@Override
	public long dumpFrame() {
		return vxdDumpFrame();
	}

	@Override
	public long getFirmwareSHA256Hash(byte hash[]) {
		// Always reports 4, the same code writeData gives for parameters 2 to 4.
		long errorCode = 4L;
		return errorCode;
	}

	@Override
	public long getDeviceInfo(DeviceInfoParam deviceInfoParam) {
		long errorCode = 0L;
		if (deviceInfoParam != null) {
			deviceInfoParam.comPort = 957;
			deviceInfoParam.comSpeed = 0;
			deviceInfoParam.imageWidth = m_imageInfo.dwImageWidth;
			deviceInfoParam.imageHeight = m_imageInfo.dwImageHeight;
			deviceInfoParam.contrast = m_imageInfo.dwContrast;
			deviceInfoParam.brightness = m_imageInfo.dwBrightness;
			deviceInfoParam.gain = m_imageInfo.dwGain;
			deviceInfoParam.imageDPI = (int) m_imageInfo.dwDPI;
			USBDeviceDescriptor desc = new USBDeviceDescriptor();
			if (getDeviceDescriptor(desc) == 0L)
				deviceInfoParam.FWVersion = desc.bcdDevice;
			errorCode = vxdReadSerialNum(deviceInfoParam.deviceSN);
			deviceInfoParam.deviceID = 0;
		}
		return errorCode;
	}

	/**
	 * Caps the level at 9 and then, when vxdIsAPConnected reports true, reduces any level above 1
	 * to 1. For example, 7 becomes 1, 12 becomes 9 and then 1, and 0 stays 0. There is no lower
	 * clamp, so negative values are stored unchanged.
	 */
	public long SetFakeDetectionLevel(int nOnOff) {
		if (nOnOff > 9)
			nOnOff = 9;
		m_nFakeDetectionLevel = vxdIsAPConnected() && nOnOff > 1 ? 1 : nOnOff;
		return 0L;
	}

	/**
	 * SetWindowRegister only logs the window, so the follow-up dumpFrame call is what runs after
	 * every window change.
	 */
	public void SetFrameWindowPos(int x, int y, int width, int height) {
		SetWindowRegister(x, y, width, height);
		dumpFrame();
	}

	@Override
	public long SetGetData(int wIndex, byte data[]) {
		if (data == null)
			return 3L;
		else
			m_ErrorCode = 3L;
		return 3L;
	}

	@Override
	public long WriteFWData(byte buffer[], int fileSize, boolean isWrite) {
		return vxdWriteFWData(0, buffer, fileSize, isWrite);
	}

	@Override
	public long WriteFWData(int address, byte buffer[], int fileSize, boolean isWrite) {
		return vxdWriteFWData(address, buffer, fileSize, isWrite);
	}

	@Override
	public long getImage(byte buffer[]) {
		m_ErrorCode = getImage(buffer, m_bUseSmartCapture);
		return m_ErrorCode;
	}

	/**
	 * The smart-capture session is bracketed by Start and End around GetImage, so m_pSmartCapture3
	 * must already exist from CreateSmartCaptureObj, which runs only during a successful
	 * openDevice.
	 */
	public long getImage(byte buffer[], boolean smartCapture) {
		m_pSmartCapture3.Start(m_nFakeDetectionLevel, false);
		long ret = m_pSmartCapture3.GetImage(m_nlfdEngine, buffer, m_nFakeDetectionLevel, m_imageInfo.dwBrightness,
				m_imageInfo.dwExposure, true, m_bModifyImage, smartCapture);
		m_pSmartCapture3.End();
		return ret;
	}

	@Override
	public long getLiveImageEx(byte buffer[], long startLine, long numOfLine, long reversed) {
		return getImageEx(buffer, startLine, numOfLine, reversed, m_bUseSmartCapture);
	}

	@Override
	public long captureImage(byte buffer[], boolean isLive, int pImageWidth[], int pImageHeight[], boolean pColor[]) {
		return captureImage(buffer, isLive, false, pImageWidth, pImageHeight, pColor);
	}

	/**
	 * Reads a frame and picks the output size from imgFlip. When false, the raw frame is copied
	 * (for example 1600x1200) and the frame size is reported. When true, the native doModify
	 * writes the image size (400x500 by default). In both cases the result is rotated 180 degrees
	 * in place before the sizes are reported.
	 */
	@Override
	public long captureImage(byte buffer[], boolean imgFlip, boolean autoAdjustExp, int pImageWidth[],
			int pImageHeight[], boolean pColor[]) {
		long ret = 0L;
		// A null buffer returns 3 before any sensor access.
		if (buffer == null)
			return 3L;
		ret = ReadImage(m_imageInfo.frameBuffer, autoAdjustExp, false);
		// Any read failure is reported as 52, whatever code ReadImage produced.
		if (ret != 0L)
			return 52L;
		int width;
		int height;
		if (!imgFlip) {
			width = m_imageInfo.dwFrameWidth;
			height = m_imageInfo.dwFrameHeight;
			// The buffer must hold at least dwFrameSize bytes, or this copy throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < m_imageInfo.dwFrameSize; i++)
				buffer[i] = m_imageInfo.frameBuffer[i];

		} else {
			width = m_imageInfo.dwImageWidth;
			height = m_imageInfo.dwImageHeight;
			doModify(m_imageInfo.frameBuffer, buffer);
		}
		IprocUtilRotateRight180(buffer, width, height, buffer);
		if (pImageWidth != null)
			pImageWidth[0] = width;
		if (pImageHeight != null)
			pImageHeight[0] = height;
		if (pColor != null)
			pColor[0] = imgFlip;
		return ret;
	}

	@Override
	public long getStatusOfTouchChip(boolean status[]) {
		long ret = vxdCheckLiveFinger(status);
		if (ret != 0L)
			ret = 2L;
		return ret;
	}

	/**
	 * Differs from getStatusOfTouchChip: it rejects a null array with 3 and otherwise returns 0
	 * even when the channel query fails, in which case status is left unchanged.
	 */
	public long GetStatusOfTouchChip(boolean status[]) {
		if (status == null) {
			return 3L;
		} else {
			vxdCheckLiveFinger(status);
			return 0L;
		}
	}

	@Override
	public long getStatusOfIRLed(boolean status[]) {
		long ret = 0L;
		if (status == null) {
			ret = 3L;
		} else {
			ret = 0L;
		}
		if (ret == 0L)
			status[0] = m_bTurnOnIRLed;
		return ret;
	}

	@Override
	public long openDevice(long nInstance) {
		long ret = vxdOpen(m_deviceIdInfo.nInstance);
		if (ret != 0L) {
			m_ErrorCode = ret;
			return ret;
		}
		// Only product id PID_U30_A (0x2410, 9232) is accepted; any other device is closed again
		// and 61 is returned. The firmware version is read only for the accepted device.
		if (getSGUsbInterface().getDevice().getProductId() == PID_U30_A)
			m_deviceIdInfo.dwFwVersion = getFirmwareVersion();
		else {
			closeDevice();
			m_ErrorCode = 61L;
			return 61L;
		}
		m_deviceIdInfo.dwVid = getSGUsbInterface().getDevice().getVendorId();
		m_deviceIdInfo.dwPid = getSGUsbInterface().getDevice().getProductId();
		// If initDevice fails, the channel is closed again, but its error code is still the one
		// stored and returned.
		ret = initDevice();
		if (ret != 0L)
			closeDevice();
		m_ErrorCode = ret;
		return ret;
	}

	@Override
	public void writeData(byte byPara, byte value) {
		long errorCode = 0L;
		switch (byPara) {
		case 0:
			errorCode = SetFakeDetectionLevel(value);
			break;

		case 20:
			errorCode = 0L;
			break;

		case 1:
		case 7:
		case 8:
			errorCode = 0L;
			break;

		case 5:
			m_bUseSmartCapture = value != 0;
			errorCode = 0L;
			break;

		case 6:
			m_bTurnOnIRLed = value != 0;
			errorCode = 0L;
			break;

		case 2:
		case 3:
		case 4:
			errorCode = 4L;
			break;

		default:
			errorCode = 3L;
			break;
		}
		m_ErrorCode = errorCode;
	}

	@Override
	public byte readData(byte byPara) {
		byte value[] = new byte[1];
		switch (byPara) {
		case 0:
			value[0] = 0;
			return value[0];

		case 1:
			value[0] = m_bModifyImage ? (byte) 1 : (byte) 0;

			return value[0];

		case 5:
			value[0] = m_bUseSmartCapture ? (byte) 1 : (byte) 0;

			return value[0];

		case 6:
			value[0] = m_bTurnOnIRLed ? (byte) 1 : (byte) 0;
			return value[0];

		default: return -1;
		}
	}

	private long getImageEx(byte buffer[], long startLine, long numOfLine, long reverse, boolean useSmartCapture) {
		return 4L;
	}

	/**
	 * Runs two dumpFrame calls before starting the clock, so only the single frame read is timed,
	 * in milliseconds. With vxdIsAPConnected true, the read goes into the full 1,920,000-byte
	 * buffer.
	 */
	private long getTimeOfCapture(long time[]) {
		if (time == null)
			return 3L;
		long ret = 0L;
		long startTime = 0L;
		dumpFrame();
		dumpFrame();
		startTime = System.currentTimeMillis();
		if (vxdIsAPConnected()) {
			ret = vxdReadData(m_fullframeBuffer, 1920000L, false);
		} else {
			ret = vxdReadData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, false);
		}
		time[0] = (System.currentTimeMillis() - startTime) / 1;
		return ret;
	}

	/**
	 * Each step runs only if all earlier steps returned 0. The serial number read by getDeviceInfo
	 * into m_deviceInfo2 is needed by ReadFirmwareData and by the fake detector. Firmware data
	 * must be loaded before jniInitDevice, SetFrameWindow and the brightness table. initBrightness
	 * comes last because it indexes the table that CreateSmartCaptureObj fills.
	 */
	private long initDevice() {
		long ret = 0L;
		ret = InitSensorReg();
		// The result of getDeviceInfo is not checked; a failed serial read leaves deviceSN as it
		// was.
		if (ret == 0L)
			getDeviceInfo(m_deviceInfo2);
		if (ret == 0L)
			ret = ReadFirmwareData();
		if (ret == 0L) {
			ret = jniInitDevice(m_pFwData.GetFwDataInternalBuffer(), m_imageInfo.nYFix, m_imageInfo.dwDPI,
					m_imageInfo.dwContrast, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, m_imageInfo.dwGain,
					m_imageInfo.dwFrameX, m_imageInfo.dwFrameY, m_imageInfo.dwFrameSize, m_imageInfo.dwFrameWidth,
					m_imageInfo.dwFrameHeight, m_imageInfo.dwImageSize, m_imageInfo.dwImageWidth,
					m_imageInfo.dwImageHeight, m_imageInfo.nBackgroundImageMean, m_imageInfo.nExposureSaturated);
			if (ret == 0L) {
				// The frame window and frame size come from the firmware data after jniInitDevice
				// has already received the defaults.
				SetFrameWindow(m_pFwData.GetFwData());
				SetFeatures(m_pFwData.GetFwData());
			}
		}
		if (ret == 0L)
			ret = CreateSmartCaptureObj();
		if (ret == 0L)
			ret = InitDeviceEx();
		if (ret == 0L)
			RetrieveConfig();
		if (ret == 0L)
			initBrightness();
		return ret;
	}

	void RetrieveConfig() {
	}

	private long CreateSmartCaptureObj() {
		// A firmware gain below 64 is ignored, so the initial gain of 64 and m_nMinGain of 64
		// remain the floor.
		if ((long) m_pFwData.GetFwData().gain_value >= 64L) {
			m_imageInfo.dwGain = m_pFwData.GetFwData().gain_value;
			m_nMinGain = (byte) m_pFwData.GetFwData().gain_value;
		}
		long ret = SetBrightnessTable(m_nDeviceModel, m_nCmosType);
		if (ret == 0L)
			ret = m_pFakeDetector.initialize(this, m_nDeviceModel, m_nCmosType, m_imageInfo.dwImageWidth,
					m_imageInfo.dwImageHeight, m_nFakeDetectionLevel, m_deviceInfo2.deviceSN, false);
		// The smart-capture object is created only once per instance; reopening reuses it until
		// releaseMembers closes it.
		if (ret == 0L && m_pSmartCapture3 == null)
			m_pSmartCapture3 = new SmartCapture3Fdu09a(m_pFakeDetector, m_pSc3Details, getApplicationContext());
		return ret;
	}

	private long SetBrightnessTable(int deviceModel, int cmosType) {
		long speedOfCapture[] = new long[1];
		int brightnessTable[] = new int[101];
		// The default exposure from native code is written to the sensor before the table is
		// built; if that write fails, the table is skipped and ret is returned.
		long ret = setIntegrationTimeEx(jniBrightnessUtilGetDefaultExposure(deviceModel, cmosType));
		if (ret == 0L) {
			if ((m_deviceIdInfo.dwFwVersion & 0xf000L) == 0x3000L)
				speedOfCapture[0] = 60L;
			else
				speedOfCapture[0] = 60L;
		}
		// The capture speed passed to the table builder and stored in m_dwSpeedOfCapture is 230 in
		// every case.
		speedOfCapture[0] = 230L;
		if (ret == 0L) {
			short exposureTime = m_pFwData.GetFwData().exposure_time;
			short minGrayBkImage = m_pFwData.GetFwData().min_gray_bkimage;
			// The native builder fills a 101-entry table indexed by brightness 0 to 100. A false
			// result leaves m_dwBrightnesses unchanged and returns 3, although m_dwSpeedOfCapture
			// is still updated.
			if (jniBrightnessUtilGetBrightnessTable(deviceModel, cmosType, (int) speedOfCapture[0], minGrayBkImage,
					exposureTime, brightnessTable)) {
				for (int i = 0; i <= 100; i++)
					m_dwBrightnesses[i] = brightnessTable[i];
			} else {
				ret = 3L;
			}
		}
		m_dwSpeedOfCapture = speedOfCapture[0];
		return ret;
	}

	/**
	 * Spreads 80 gains evenly above m_nMinGain up to m_nMaxGain. With 64 and 208 the step is 1.8,
	 * so entry 0 is (int)65.8 = 65 and entry 79 is 208. Values above 127 are stored as negative
	 * bytes; 208, for example, is held as -48.
	 */
	private void SetGainTable() {
		float step = ((float) m_nMaxGain - m_nMinGain) / 80.0F;
		for (int i = 0; i < 80; i++)
			m_byGains[i] = (byte) (int) (m_nMinGain + (i + 1) * step);
	}

	private long initBrightness() {
		int gain = m_imageInfo.dwGain;
		int iBrightness = m_imageInfo.dwBrightness;
		// Brightness below 50 falls back to table entry 50. For example, brightness 30 uses
		// m_dwBrightnesses[50], while 70 uses m_dwBrightnesses[70]. A value above 100 would index
		// past the table.
		long integraionTime = m_imageInfo.dwBrightness >= 50 ? m_dwBrightnesses[m_imageInfo.dwBrightness] : m_dwBrightnesses[50];
		// setBrightnessEx already writes the exposure registers, and this is followed by a direct
		// register write of the chosen integration time, so the final exposure comes from the
		// table entry selected above.
		setBrightnessEx(iBrightness, false);
		setGainValueEx(gain);
		vxdSetExposure(integraionTime, true);
		vxdSetGainValue(gain, true);
		return 0L;
	}

	private long InitDeviceEx() {
		SetFrameWindowPos((int) m_imageInfo.dwFrameX, (int) m_imageInfo.dwFrameY, m_imageInfo.dwFrameWidth,
				m_imageInfo.dwFrameHeight);
		return 0L;
	}

	private long ReadFirmwareData() {
		// Fdu09aFwData receives this sensor and the serial number, so getDeviceInfo must have
		// filled m_deviceInfo2.deviceSN first. Any read failure maps to 2.
		m_pFwData = new Fdu09aFwData(this, m_deviceInfo2.deviceSN, getApplicationContext());
		boolean isFactoryData[] = new boolean[1];
		isFactoryData[0] = false;
		if (m_pFwData.Read(isFactoryData))
			return 0L;
		else
			return 2L;
	}

	private void SetFrameWindow(Fdu09aFwData.FW_DATA fwdata) {
		m_imageInfo.dwFrameX = fwdata.window.x;
		m_imageInfo.dwFrameY = fwdata.window.y;
		m_imageInfo.dwFrameWidth = fwdata.window.width;
		m_imageInfo.dwFrameHeight = fwdata.window.height;
		// The frame size is recomputed from the firmware window, but the frame buffer allocated by
		// setImageInfo is not resized here.
		m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
	}

	private void SetFeatures(Fdu09aFwData.FW_DATA fwdata) {
	}

	/**
	 * Product id 9216 (PID_U30) gets the full register sequence and 9232 (PID_U30_A) gets a
	 * channel reset; either way, the window is then set to the whole 1600x1200 sensor. Only the
	 * reset result is ignored, so for 9232 this returns 0.
	 */
	private long InitSensorReg() {
		long ret = 0L;
		if (m_deviceIdInfo.dwPid == 9216L) {
			ret = vxdInitSensorReg();
		} else if (m_deviceIdInfo.dwPid == 9232L) {
			vxdReset();
		}
		// YPOS_ON_CMOS(0, 1200, 0) gives 1200 - 1200 + 0 = 0, so the window starts at (0, 0).
		SetFrameWindowPos(XPOS_ON_CMOS(0, 1600, 0), YPOS_ON_CMOS(0, 1200, 0), 1600, 1200);
		return ret;
	}

	/**
	 * With fake detection at level 0, a finger is assumed present without querying the device.
	 */
	private boolean IsFingerOn() {
		boolean fingerOn[] = new boolean[1];
		fingerOn[0] = false;
		if (m_nFakeDetectionLevel > 0) {
			CheckLiveFinger(fingerOn);
		} else {
			fingerOn[0] = true;
		}
		return fingerOn[0];
	}

	/**
	 * Reads into a local array so that a null fingerOn is allowed; the result code is still
	 * returned.
	 */
	private long CheckLiveFinger(boolean fingerOn[]) {
		boolean bFingerOn[] = new boolean[1];
		long ret = vxdCheckLiveFinger(bFingerOn);
		if (fingerOn != null)
			fingerOn[0] = bFingerOn[0];
		return ret;
	}

	/**
	 * The data is always read into m_imageInfo.frameBuffer and flipped upside down there first.
	 * The flipped frame is then either passed through jniDoModify into buffer or copied byte for
	 * byte. A null buffer leaves the result only in frameBuffer.
	 */
	private long ReadImage(byte buffer[], boolean smartCapture, boolean modifyImage) {
		long ret = 0L;
		ret = ReadImageData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, smartCapture);
		if (ret != 0L)
			return ret;
		else {
			IprocUtilUpsideDown(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.frameBuffer);
			if (buffer == null)
				return ret;
			if (modifyImage) {
				jniDoModify(m_imageInfo.frameBuffer, buffer);

			} else {
				for (int i = 0; i < m_imageInfo.dwFrameSize; i++)
					buffer[i] = m_imageInfo.frameBuffer[i];

			}
		}
		return ret;
	}

	/**
	 * The LED is switched on only for the duration of the read and off before the gray conversion,
	 * whatever the read result. Conversion runs only on success.
	 */
	private long ReadImageData(byte imgData[], long nOutBufferSize, boolean smartCapture) {
		long ret = 0L;
		setLedOnEx(true);
		if (vxdIsAPConnected()) {
			// Only m_prevBrightness is synchronised here; no register is written when the
			// brightness changed.
			if (m_curBrightness != m_prevBrightness) {
				m_prevBrightness = m_curBrightness;
			}
			// The channel read fills the whole 1600x1200 sensor frame (1,920,000 bytes) regardless
			// of the window, and the window is cut out of it afterwards.
			ret = vxdReadData(m_fullframeBuffer, 1920000L, smartCapture);
			// cut the frame window out of the full 1600-pixel-wide sensor frame
			for (int h = (int) m_imageInfo.dwFrameY; (long) h < m_imageInfo.dwFrameHeight + m_imageInfo.dwFrameY; h++) {
				for (int w = 0; w < m_imageInfo.dwFrameWidth; w++)
					imgData[(h - (int) m_imageInfo.dwFrameY) * m_imageInfo.dwFrameWidth + w] = m_fullframeBuffer[h * 1600
							+ (int) m_imageInfo.dwFrameX + w];

			}
		} else {
			ret = vxdReadData(imgData, nOutBufferSize, smartCapture);
		}
		setLedOnEx(false);
		if (ret == 0L)
			if (vxdIsAPConnected()) {
				Bayer2GrayConvertGreenEx(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, imgData);
			} else {
				Bayer2GrayConvertGreen(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, imgData);
			}
		return ret;
	}

	private long ReadSerialNumber(byte serialNum[]) {
		return vxdReadSerialNum(serialNum);
	}

	/**
	 * Copies every scalar field, then recomputes dwImageSize and dwFrameSize from the widths and
	 * heights, so sizes passed in by the caller are ignored. The buffers in info are not used;
	 * fresh zero-filled arrays replace them. A null info returns 3.
	 */
	private long setImageInfo(FP_IMAGE_INFO info) {
		if (info == null)
			return 3L;
		m_imageInfo.nYFix = info.nYFix;
		m_imageInfo.dwDPI = info.dwDPI;
		m_imageInfo.dwContrast = info.dwContrast;
		m_imageInfo.dwBrightness = info.dwBrightness;
		m_imageInfo.dwExposure = info.dwExposure;
		m_imageInfo.dwGain = info.dwGain;
		m_imageInfo.dwFrameX = info.dwFrameX;
		m_imageInfo.dwFrameY = info.dwFrameY;
		m_imageInfo.dwFrameSize = info.dwFrameSize;
		m_imageInfo.dwFrameWidth = info.dwFrameWidth;
		m_imageInfo.dwFrameHeight = info.dwFrameHeight;
		m_imageInfo.dwImageSize = info.dwImageSize;
		m_imageInfo.dwImageWidth = info.dwImageWidth;
		m_imageInfo.dwImageHeight = info.dwImageHeight;
		m_imageInfo.nBackgroundImageMean = info.nBackgroundImageMean;
		m_imageInfo.nExposureSaturated = info.nExposureSaturated;
		m_imageInfo.dwImageSize = m_imageInfo.dwImageWidth * m_imageInfo.dwImageHeight;
		m_imageInfo.imageBuffer = new byte[m_imageInfo.dwImageSize];
		for (int i = 0; i < m_imageInfo.dwImageSize; i++)
			m_imageInfo.imageBuffer[i] = 0;

		m_imageInfo.backgroundImage = new byte[m_imageInfo.dwImageSize];
		for (int i = 0; i < m_imageInfo.dwImageSize; i++)
			m_imageInfo.backgroundImage[i] = 0;

		m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
		m_imageInfo.frameBuffer = new byte[m_imageInfo.dwFrameSize];
		for (int i = 0; i < m_imageInfo.dwFrameSize; i++)
			m_imageInfo.frameBuffer[i] = 0;

		return 0L;
	}

	public long setExposure(long time, long gain) {
		return setExposureEx(time, gain);
	}

	@Override
	public long setExposureEx(long dwExposure, long dwGain) {
		long ret = 0L;
		long dwGainBase = 0L;
		long dwExposureGainBase = 0L;
		if (m_bGainControl) {
			int dwBrightness[] = new int[1];
			dwBrightness[0] = 50;
			dwGainBase = GetExposureTimeGainBase(dwBrightness);
			dwExposureGainBase = dwExposure;
			if (dwExposureGainBase > dwGainBase)
				dwExposureGainBase = dwGainBase;
			AdjustGlobalSaturation(m_curBrightness, dwBrightness);
		} else {
			dwExposureGainBase = dwExposure;
		}
		if (dwExposureGainBase > 1200L)
			ret = setIntegrationTime(1200L);
		else
			ret = setIntegrationTime(dwExposureGainBase);
		if (ret == 0L) {
			m_imageInfo.dwExposure = dwExposure;
			ret = jniSetExposure(dwExposure, dwGain);
		}
		return ret;
	}

	/**
	 * Scans brightness 0 upward for the first table entry at most 1200 and returns that entry,
	 * writing its index to curBrightness[0]. If no entry qualifies, it returns entry 50 and writes
	 * -1.
	 */
	private long GetExposureTimeGainBase(int curBrightness[]) {
		long exposureTime = 0L;
		exposureTime = m_dwBrightnesses[50];
		int gainBase = -1;
		for (int i = 0; i <= 100; i++)
			if (1200 >= m_dwBrightnesses[i]) {
				exposureTime = m_dwBrightnesses[i];
				gainBase = i;
				break;
			}

		curBrightness[0] = gainBase;
		return exposureTime;
	}

	/**
	 * At or above gainBase, the default 64 is written. Below it, saturation rises linearly by up
	 * to 0x90 (144). For example, gainBase 40 and brightness 10 give 144 * 30 / 40 = 108, so 172
	 * is written as a byte. Brightness 0 reaches 208, which matches MAX_GLOBAL_SATURATION.
	 */
	void AdjustGlobalSaturation(int curBrightness, int gainBase[]) {
		int rate = 0;
		if (curBrightness >= gainBase[0]) {
			SetGlobalSaturation((byte) 64);
			return;
		} else {
			rate = 0x90 * (gainBase[0] - curBrightness) / gainBase[0];
			SetGlobalSaturation((byte) (64 + rate));
			return;
		}
	}

	private long setIntegrationTime(long time) {
		return setIntegrationTimeEx(time);
	}

	private long setIntegrationTimeEx(long time) {
		return vxdSetExposure(time);
	}

	/**
	 * Reads through a 5-byte scratch array and copies only the first 4 bytes, so the caller's
	 * buffer needs at least 4 bytes. On a failed read, the buffer is left unchanged.
	 */
	private long GetBackLedValueEEPROM(byte buffer[]) {
		long ret = 0L;
		byte tempBuf[] = new byte[5];
		ret = vxdWriteLedData(tempBuf, false);
		if (ret == 0L)
			System.arraycopy(tempBuf, 0, buffer, 0, 4);
		return ret;
	}

	private long InitBackLedValue() {
		return GetBackLedValueEEPROM(m_byBackLedValues);
	}

	private long setGainValue(int value) {
		m_ErrorCode = setGainValueEx(value);
		return m_ErrorCode;
	}

	/**
	 * The gain is cached in dwGain only when the device write reports 0.
	 */
	private long setGainValueEx(int value) {
		long ret = vxdSetGainValue(value, true);
		if (ret == 0L) {
			m_imageInfo.dwGain = value;
			ret = 0L;
		}
		return ret;
	}

	/**
	 * value must be between 0 and 100, or the table lookup throws.
	 */
	private long getIntegrationTime(int value) {
		return m_dwBrightnesses[value];
	}

	@Override
	public long setBrightnessEx(int value, boolean isModFlag) {
		long ret = 0L;
		long integrationTime = getIntegrationTime(value);
		m_curBrightness = value;
		ret = setExposure(integrationTime, -1L);
		if (ret == 0L)
			dumpFrame();
		if (isModFlag)
			m_imageInfo.dwBrightness = value;
		return ret;
	}

	/**
	 * Restores every member to its power-on default and allocates the lookup tables and the
	 * 1,920,001-byte full-frame buffer. m_pSmartCapture3 stays null until CreateSmartCaptureObj
	 * runs, and m_nFakeDetectionLevel starts at 1.
	 */
	private void initMembers() {
		m_deviceIdInfo = new DEVICE_ID_INFO();
		m_deviceIdInfo.nInstance = -1;
		m_imageInfo = new FP_IMAGE_INFO();
		m_deviceInfo2 = new DeviceInfoParam();
		m_byBackLedValues = new byte[4];
		for (int i = 0; i < 4; i++)
			m_byBackLedValues[i] = 0;

		m_dwBrightnesses = new int[101];
		for (int i = 0; i < 101; i++)
			m_dwBrightnesses[i] = 0;

		m_dwBrightnessesEx = new int[101];
		for (int i = 0; i < 101; i++)
			m_dwBrightnessesEx[i] = 0;

		m_byGains = new byte[80];
		m_bModifyImage = true;
		m_bBlendImage = true;
		m_bIsFinger = false;
		m_fullframeBuffer = new byte[1920001];
		m_nDeviceModel = 18;
		m_nCmosType = 0;
		m_dwSpeedOfCapture = 0L;
		m_pFakeDetector = new FakeDetectFdu09a();
		m_pSmartCapture3 = null;
		m_nFakeDetectionLevel = 1;
		m_bTurnOnIRLed = false;
		m_bUseSmartCapture = true;
		m_ErrorCode = 0L;
		m_pFwData = null;
		m_bGainControl = false;
		m_nMinGain = 64;
		m_nMaxGain = 208;
		m_bSharpness = false;
		m_pSc3Details = null;
		m_bSpoofReject = false;
		m_curBrightness = 0;
		m_prevBrightness = 0;
	}

	/**
	 * Drops the three large image buffers but keeps m_imageInfo itself, so releaseMembers can
	 * still null it afterwards.
	 */
	private void clearImageInfo() {
		if (m_imageInfo != null) {
			m_imageInfo.backgroundImage = null;
			m_imageInfo.imageBuffer = null;
			m_imageInfo.frameBuffer = null;
		}
		System.gc();
	}

	/**
	 * The helper objects are closed before their references are dropped. After this, any method
	 * that dereferences m_imageInfo or m_deviceIdInfo throws NullPointerException.
	 */
	private void releaseMembers() {
		m_deviceIdInfo = null;
		m_imageInfo = null;
		m_deviceInfo2 = null;
		m_byBackLedValues = null;
		m_dwBrightnesses = null;
		m_byGains = null;
		if (m_pSmartCapture3 != null)
			m_pSmartCapture3.close();
		m_pSmartCapture3 = null;
		if (m_pFakeDetector != null)
			m_pFakeDetector.close();
		m_pFakeDetector = null;
		System.gc();
	}

	/**
	 * Pure offset x0 + x; w does not affect the result.
	 */
	private int XPOS_ON_CMOS(int x0, int w, int x) {
		return x0 + x;
	}

	/**
	 * Mirrors the window vertically on a 1200-row sensor: 1200 - (y0 + h) + y. For example, y0 100
	 * and h 500 give 600.
	 */
	private int YPOS_ON_CMOS(int y0, int h, int y) {
		return 1200 - (y0 + h) + y;
	}

	/**
	 * Only logs the requested window; no register is written here.
	 */
	void SetWindowRegister(int x, int y, int w, int h) {
		SGLog.d("ValdaTor.Driver.Fdu09aISensor", (new StringBuilder()).append("SetWindowRegister() x=").append(x).append(",y=")
				.append(y).append(",width=").append(w).append(",height=").append(h).toString());
		vxdIsAPConnected();
		vxdIsAPConnected();
	}

	private void DumpFile(String fileName, byte buffer[]) {

	}

	private long SetGlobalSaturation() {
		return SetGlobalSaturation(DEFAULT_GLOBAL_SATURATION);
	}

	private long SetGlobalSaturation(byte value) {
		return vxdSetGlobalSaturation(value);
	}

	/**
	 * Writes register 254 as 0, then the upper 5 bits of the 13-bit exposure to register 3 and the
	 * low byte to register 4, stopping at the first failure. For example, 1200 (0x4B0) writes 4
	 * and 176, and the init sequence's 4/0 means 1024. Values above 8191 lose their high bits.
	 * forceExecuteFlag is not consulted.
	 */
	private long vxdSetExposure(long exposureTime, boolean forceExecuteFlag) {
		int temp = (int) exposureTime;
		long ret = vxdSetSensorRegister(254, 0);
		if (ret != 0L)
			return ret;
		ret = vxdSetSensorRegister(3, temp >> 8 & 0x1f);
		if (ret != 0L)
			return ret;
		ret = vxdSetSensorRegister(4, temp & 0xff);
		return ret;
	}

	private long vxdSetExposure(long exposureTime) {
		return vxdSetExposure(exposureTime, true);
	}

	private long vxdSetGainValue(int value, boolean forceExecuteFlag) {
		return 0L;
	}

	private long vxdSetGainValue(int value) {
		return 0L;
	}

	private long vxdWriteIntgTime(byte data[], int time, boolean forceExecuteFlag) {
		m_ErrorCode = 0L;
		return 0L;
	}

	/**
	 * The table is reset on each call, so only the second pair carries the argument. Each
	 * address/value pair is written in order, and the first failure is returned.
	 */
	private long vxdSetGlobalSaturation(byte value) {
		long ret = 0L;
		byte defaultTable[][];
		defaultTable = new byte[][] { {
			-2, 2
		}, {
			-48, 64
		}
		};
		defaultTable[0][0] = -2;
		defaultTable[0][1] = 2;
		defaultTable[1][0] = -48;
		defaultTable[1][1] = value;
		int tableSize = defaultTable.length;
		for (int i = 0; i < tableSize; i++) {
			ret = vxdSetSensorRegister(defaultTable[i][0], defaultTable[i][1]);
			if (ret != 0L)
				return ret;
		}

		return ret;
	}

	/**
	 * With no channel open, this does nothing and still returns 0.
	 */
	private long vxdSetLedOn(boolean ledOn) {
		long ret = 0L;
		if (m_usbChannel != null)
			if (ledOn) {
				m_usbChannel.i();
			} else
				m_usbChannel.h();
		return ret;
	}

	private long vxdClose() {
		return vxdCloseUSB();
	}

	/**
	 * A fresh SGLog and channel are built for each open, and the flag given to y() is false. Any
	 * exception, such as a missing USB interface, is logged and mapped to 2 rather than
	 * propagated.
	 */
	private long vxdOpenUSB(long reserved) {
		try {
			log = new SGLog();
			UsbDevice device = getSGUsbInterface().getDevice();
			Context context = getApplicationContext();
			m_usbChannel = new c(device, context, log);
			m_usbChannel.y(Boolean.valueOf(false));
			return 0L;
		} catch (Exception e) {
			SGLog.e("ValdaTor.Driver.Fdu09aISensor", e.toString());
			return 2L;
		}
	}

	private long vxdOpen(long reserved) {
		return vxdOpenUSB(reserved);
	}

	/**
	 * nInstance is reset to -1 even when the channel reports nothing to close.
	 */
	private long vxdCloseUSB() {
		if (m_usbChannel != null)
			if (m_usbChannel.x()) {
				m_usbChannel.v();
			}
		m_deviceIdInfo.nInstance = -1;
		return 0L;
	}

	/**
	 * A fixed register program sent one byte at a time. Individual write results are ignored, so
	 * this returns 0 even if the channel fails; m_ErrorCode holds only the last write's status.
	 */
	private long vxdInitSensorReg() {
		vxdSetSensorRegister(254, 240);
		vxdSetSensorRegister(254, 240);
		vxdSetSensorRegister(254, 240);
		vxdSetSensorRegister(252, 6);
		vxdSetSensorRegister(247, 29);
		vxdSetSensorRegister(248, 130);
		vxdSetSensorRegister(250, 48);
		vxdSetSensorRegister(8, 32);
		vxdSetSensorRegister(249, 254);
		vxdSetSensorRegister(254, 0);
		// setting exposure time
		vxdSetSensorRegister(3, 4);
		vxdSetSensorRegister(4, 0);
		vxdSetSensorRegister(9, 1);
		vxdSetSensorRegister(10, 24);
		vxdSetSensorRegister(11, 0);
		vxdSetSensorRegister(12, 130);
		vxdSetSensorRegister(13, 3);
		vxdSetSensorRegister(14, 148);
		vxdSetSensorRegister(15, 5);
		vxdSetSensorRegister(16, 38);
		vxdSetSensorRegister(176, 64);
		vxdSetSensorRegister(18, 46);
		vxdSetSensorRegister(23, 20);
		vxdSetSensorRegister(24, 34);
		vxdSetSensorRegister(25, 14);
		vxdSetSensorRegister(26, 1);
		vxdSetSensorRegister(27, 75);
		vxdSetSensorRegister(28, 7);
		vxdSetSensorRegister(29, 16);
		vxdSetSensorRegister(30, 136);
		vxdSetSensorRegister(31, 120);
		vxdSetSensorRegister(32, 3);
		vxdSetSensorRegister(33, 64);
		vxdSetSensorRegister(34, 160);
		vxdSetSensorRegister(36, 0);
		vxdSetSensorRegister(45, 96);
		vxdSetSensorRegister(48, 1);
		vxdSetSensorRegister(49, 144);
		vxdSetSensorRegister(51, 6);
		vxdSetSensorRegister(52, 1);
		vxdSetSensorRegister(128, 23);
		vxdSetSensorRegister(132, 23);
		vxdSetSensorRegister(134, 2);
		vxdSetSensorRegister(137, 3);
		vxdSetSensorRegister(144, 1);
		vxdSetSensorRegister(149, 3);
		vxdSetSensorRegister(150, 132);
		vxdSetSensorRegister(151, 5);
		vxdSetSensorRegister(152, 20);
		vxdSetSensorRegister(254, 3);
		vxdSetSensorRegister(67, 5);
		vxdSetSensorRegister(66, 20);
		vxdSetSensorRegister(254, 2);
		vxdSetSensorRegister(144, 108);
		vxdSetSensorRegister(145, 3);
		vxdSetSensorRegister(146, 203);
		vxdSetSensorRegister(148, 51);
		vxdSetSensorRegister(149, 132);
		vxdSetSensorRegister(151, 101);
		vxdSetSensorRegister(162, 17);
		vxdSetSensorRegister(254, 0);
		vxdSetSensorRegister(254, 0);
		vxdSetSensorRegister(198, 32);
		vxdSetSensorRegister(199, 43);
		vxdSetSensorRegister(254, 2);
		vxdSetSensorRegister(208, 64);
		vxdSetSensorRegister(209, 80);
		vxdSetSensorRegister(210, 80);
		vxdSetSensorRegister(211, 63);
		vxdSetSensorRegister(254, 1);
		vxdSetSensorRegister(194, 20);
		vxdSetSensorRegister(195, 13);
		vxdSetSensorRegister(196, 12);
		vxdSetSensorRegister(200, 21);
		vxdSetSensorRegister(201, 13);
		vxdSetSensorRegister(202, 10);
		vxdSetSensorRegister(188, 36);
		vxdSetSensorRegister(189, 16);
		vxdSetSensorRegister(190, 11);
		vxdSetSensorRegister(182, 37);
		vxdSetSensorRegister(183, 22);
		vxdSetSensorRegister(184, 21);
		vxdSetSensorRegister(197, 0);
		vxdSetSensorRegister(198, 0);
		vxdSetSensorRegister(199, 0);
		vxdSetSensorRegister(203, 0);
		vxdSetSensorRegister(204, 0);
		vxdSetSensorRegister(205, 0);
		vxdSetSensorRegister(191, 7);
		vxdSetSensorRegister(192, 0);
		vxdSetSensorRegister(193, 0);
		vxdSetSensorRegister(185, 0);
		vxdSetSensorRegister(186, 0);
		vxdSetSensorRegister(187, 0);
		vxdSetSensorRegister(170, 1);
		vxdSetSensorRegister(171, 1);
		vxdSetSensorRegister(172, 0);
		vxdSetSensorRegister(173, 5);
		vxdSetSensorRegister(174, 6);
		vxdSetSensorRegister(175, 14);
		vxdSetSensorRegister(176, 11);
		vxdSetSensorRegister(177, 7);
		vxdSetSensorRegister(178, 6);
		vxdSetSensorRegister(179, 23);
		vxdSetSensorRegister(180, 14);
		vxdSetSensorRegister(181, 14);
		vxdSetSensorRegister(208, 9);
		vxdSetSensorRegister(209, 0);
		vxdSetSensorRegister(210, 0);
		vxdSetSensorRegister(214, 8);
		vxdSetSensorRegister(215, 0);
		vxdSetSensorRegister(216, 0);
		vxdSetSensorRegister(217, 0);
		vxdSetSensorRegister(218, 0);
		vxdSetSensorRegister(219, 0);
		vxdSetSensorRegister(211, 10);
		vxdSetSensorRegister(212, 0);
		vxdSetSensorRegister(213, 0);
		vxdSetSensorRegister(164, 0);
		vxdSetSensorRegister(165, 0);
		vxdSetSensorRegister(166, 119);
		vxdSetSensorRegister(167, 119);
		vxdSetSensorRegister(168, 119);
		vxdSetSensorRegister(169, 119);
		vxdSetSensorRegister(161, 128);
		vxdSetSensorRegister(162, 128);
		vxdSetSensorRegister(254, 1);
		vxdSetSensorRegister(223, 13);
		vxdSetSensorRegister(220, 37);
		vxdSetSensorRegister(221, 48);
		vxdSetSensorRegister(224, 119);
		vxdSetSensorRegister(225, 128);
		vxdSetSensorRegister(226, 119);
		vxdSetSensorRegister(227, 144);
		vxdSetSensorRegister(230, 144);
		vxdSetSensorRegister(231, 160);
		vxdSetSensorRegister(232, 144);
		vxdSetSensorRegister(233, 160);
		vxdSetSensorRegister(254, 0);
		vxdSetSensorRegister(242, 15);
		vxdSetSensorRegister(254, 0);
		vxdSetSensorRegister(5, 1);
		vxdSetSensorRegister(6, 24);
		return 0L;
	}

	/**
	 * Runs the same kind of program with different window and clock values; its exposure pair 2/68
	 * gives 2 * 256 + 68 = 580.
	 */
	private long vxdInitSensorRegAC() {
		vxdSetSensorRegister(254, 240);
		vxdSetSensorRegister(254, 240);
		vxdSetSensorRegister(254, 240);
		vxdSetSensorRegister(252, 6);
		vxdSetSensorRegister(247, 133);
		vxdSetSensorRegister(248, 133);
		vxdSetSensorRegister(250, 0);
		vxdSetSensorRegister(249, 254);
		vxdSetSensorRegister(254, 0);
		// setting exposure time
		vxdSetSensorRegister(3, 2);
		vxdSetSensorRegister(4, 68);

		vxdSetSensorRegister(9, 0);
		vxdSetSensorRegister(10, 0);
		vxdSetSensorRegister(11, 0);
		vxdSetSensorRegister(12, 0);
		vxdSetSensorRegister(13, 4);
		vxdSetSensorRegister(14, 192);
		vxdSetSensorRegister(15, 6);
		vxdSetSensorRegister(16, 82);
		vxdSetSensorRegister(176, 64);
		vxdSetSensorRegister(18, 46);
		vxdSetSensorRegister(23, 20);
		vxdSetSensorRegister(24, 34);
		vxdSetSensorRegister(25, 14);
		vxdSetSensorRegister(26, 1);
		vxdSetSensorRegister(27, 75);
		vxdSetSensorRegister(28, 7);
		vxdSetSensorRegister(29, 16);
		vxdSetSensorRegister(30, 136);
		vxdSetSensorRegister(31, 120);
		vxdSetSensorRegister(32, 3);
		vxdSetSensorRegister(33, 64);
		vxdSetSensorRegister(34, 160);
		vxdSetSensorRegister(36, 0);
		vxdSetSensorRegister(45, 96);
		vxdSetSensorRegister(48, 1);
		vxdSetSensorRegister(49, 144);
		vxdSetSensorRegister(51, 6);
		vxdSetSensorRegister(52, 1);
		vxdSetSensorRegister(128, 23);
		vxdSetSensorRegister(132, 23);
		vxdSetSensorRegister(134, 2);
		vxdSetSensorRegister(137, 3);
		vxdSetSensorRegister(144, 1);
		vxdSetSensorRegister(149, 4);
		vxdSetSensorRegister(150, 176);
		vxdSetSensorRegister(151, 6);
		vxdSetSensorRegister(152, 64);

		vxdSetSensorRegister(254, 3);
		vxdSetSensorRegister(67, 6);
		vxdSetSensorRegister(66, 64);
		vxdSetSensorRegister(254, 2);
		vxdSetSensorRegister(144, 108);
		vxdSetSensorRegister(145, 3);
		vxdSetSensorRegister(146, 203);
		vxdSetSensorRegister(148, 51);
		vxdSetSensorRegister(149, 132);
		vxdSetSensorRegister(151, 101);
		vxdSetSensorRegister(162, 17);
		vxdSetSensorRegister(254, 0);
		vxdSetSensorRegister(254, 0);
		vxdSetSensorRegister(198, 32);
		vxdSetSensorRegister(199, 43);
		vxdSetSensorRegister(254, 2);
		vxdSetSensorRegister(208, 64);
		vxdSetSensorRegister(209, 80);
		vxdSetSensorRegister(210, 80);
		vxdSetSensorRegister(211, 64);
		vxdSetSensorRegister(254, 1);
		vxdSetSensorRegister(194, 20);
		vxdSetSensorRegister(195, 13);
		vxdSetSensorRegister(196, 12);
		vxdSetSensorRegister(200, 21);
		vxdSetSensorRegister(201, 13);
		vxdSetSensorRegister(202, 10);
		vxdSetSensorRegister(188, 36);
		vxdSetSensorRegister(189, 16);
		vxdSetSensorRegister(190, 11);
		vxdSetSensorRegister(182, 37);
		vxdSetSensorRegister(183, 22);
		vxdSetSensorRegister(184, 21);
		vxdSetSensorRegister(197, 0);
		vxdSetSensorRegister(198, 0);
		vxdSetSensorRegister(199, 0);
		vxdSetSensorRegister(203, 0);
		vxdSetSensorRegister(204, 0);
		vxdSetSensorRegister(205, 0);
		vxdSetSensorRegister(191, 7);
		vxdSetSensorRegister(192, 0);
		vxdSetSensorRegister(193, 0);
		vxdSetSensorRegister(185, 0);
		vxdSetSensorRegister(186, 0);
		vxdSetSensorRegister(187, 0);
		vxdSetSensorRegister(170, 1);
		vxdSetSensorRegister(171, 1);
		vxdSetSensorRegister(172, 0);
		vxdSetSensorRegister(173, 5);
		vxdSetSensorRegister(174, 6);
		vxdSetSensorRegister(175, 14);
		vxdSetSensorRegister(176, 11);
		vxdSetSensorRegister(177, 7);
		vxdSetSensorRegister(178, 6);
		vxdSetSensorRegister(179, 23);
		vxdSetSensorRegister(180, 14);
		vxdSetSensorRegister(181, 14);
		vxdSetSensorRegister(208, 9);
		vxdSetSensorRegister(209, 0);
		vxdSetSensorRegister(210, 0);
		vxdSetSensorRegister(214, 8);
		vxdSetSensorRegister(215, 0);
		vxdSetSensorRegister(216, 0);
		vxdSetSensorRegister(217, 0);
		vxdSetSensorRegister(218, 0);
		vxdSetSensorRegister(219, 0);
		vxdSetSensorRegister(211, 10);
		vxdSetSensorRegister(212, 0);
		vxdSetSensorRegister(213, 0);
		vxdSetSensorRegister(164, 0);
		vxdSetSensorRegister(165, 0);
		vxdSetSensorRegister(166, 119);
		vxdSetSensorRegister(167, 119);
		vxdSetSensorRegister(168, 119);
		vxdSetSensorRegister(169, 119);
		vxdSetSensorRegister(161, 128);
		vxdSetSensorRegister(162, 128);
		vxdSetSensorRegister(254, 1);
		vxdSetSensorRegister(223, 13);
		vxdSetSensorRegister(220, 37);
		vxdSetSensorRegister(221, 48);
		vxdSetSensorRegister(224, 119);
		vxdSetSensorRegister(225, 128);
		vxdSetSensorRegister(226, 119);
		vxdSetSensorRegister(227, 144);
		vxdSetSensorRegister(230, 144);
		vxdSetSensorRegister(231, 160);
		vxdSetSensorRegister(232, 144);
		vxdSetSensorRegister(233, 160);
		vxdSetSensorRegister(254, 0);
		vxdSetSensorRegister(242, 15);
		vxdSetSensorRegister(254, 0);
		vxdSetSensorRegister(5, 2);
		vxdSetSensorRegister(6, 128);
		vxdSetSensorRegister(7, 0);
		vxdSetSensorRegister(8, 48);
		return 0L;
	}

	/**
	 * The 30-byte map holds one serial byte in every even slot, so serialNum[i] corresponds to
	 * buffer[2 * i] for 15 bytes. The read branch copies the bytes back even if the transfer
	 * fails, and failure returns 51. serialNum must hold at least 15 bytes.
	 */
	private long vxdWriteSerialNum(byte serialNum[], boolean isWrite) {
		byte buffer[];
		boolean ret;
		buffer = new byte[30];
		// each serial number byte occupies every other byte of the map
		if (isWrite) {
			for (int i = 0; i < 15; i++) {
				buffer[i * 2] = serialNum[i];
			}

			ret = m_usbChannel.f((short) MAP_ADDR_SERIALNUMBER, (short) 30, buffer);
		} else {
			ret = m_usbChannel.e((short) MAP_ADDR_SERIALNUMBER, (short) 30, buffer);
			for (int i = 0; i < 15; i++) {
				serialNum[i] = buffer[i * 2];
			}
		}
		if (!ret) {
			return 51L;
		} else {
			return 0L;
		}
	}

	@Override
	protected long vxdReadSerialNum(byte serialNum[]) {
		return vxdWriteSerialNum(serialNum, false);
	}

	/**
	 * A device byte of 0 means a finger is detected and 1 means none; any other byte leaves
	 * status[0] unchanged. A failed query returns 51 before status is touched.
	 */
	private long vxdCheckLiveFinger(boolean status[]) {
		byte temp[];
		boolean ret;
		temp = new byte[1];
		ret = m_usbChannel.t(temp);
		if (!ret) {
			return 51L;
		}
		if (temp[0] == 0) {
			status[0] = true;
		} else if (temp[0] == 1) {
			status[0] = false;
		}
		SGLog.d("ValdaTor.Driver.Fdu09aISensor", (new StringBuilder()).append("CheckLiveFinger detected=")
				.append(status[0]).toString());
		m_ErrorCode = 0L;
		return 0L;
	}

	private boolean vxdIsAPConnected() {
		return true;
	}

	private boolean vxdIsAPWBFConnected() {
		long pid = m_deviceIdInfo.dwPid;
		return true;
	}

	/**
	 * nOutBufferSize and smartCapture are not used; the read size is set by the array length
	 * inside the channel call. A null array gives 3 and a failed read gives 53.
	 */
	private long vxdReadData(byte imgData[], long nOutBufferSize, boolean smartCapture) {
		if (imgData == null)
			return 3L;
		if (!m_usbChannel.k(imgData))
			return 53L;
		return 0L;
	}

	/**
	 * Transfers exactly 4 bytes at MAP_ADDR_LED_DATA in the direction chosen by isWrite, returning
	 * 51 on failure.
	 */
	public long vxdWriteLedData(byte data[], boolean isWrite) {
		boolean ret = false;
		if (isWrite) {
			ret = m_usbChannel.f((short) MAP_ADDR_LED_DATA, (short) 4, data);
		} else {
			ret = m_usbChannel.e((short) MAP_ADDR_LED_DATA, (short) 4, data);
		}
		if (!ret)
			return 51L;
		else
			return 0L;
	}

	public long vxdReadFirmware(byte pData[]) {
		boolean ret = true;
		ret = m_usbChannel.j(pData);
		if (!ret)
			return 51L;
		else
			return 0L;
	}

	/**
	 * The caller's address is offset by MAP_ADDR_USER_SPACE (9518), so address 10 becomes 9528.
	 * Address and size are cast to short, so values above 32767 wrap. Failure sets m_ErrorCode to
	 * 51 and returns it.
	 */
	public long vxdWriteFWData(int address, byte data[], int size, boolean isWrite) {
		boolean ret = true;
		int sensorOffset = MAP_ADDR_USER_SPACE;
		SGLog.d("Fdu09aISensor", (new StringBuilder()).append("Enter vxdWriteFWData() iswrite=").append(isWrite).toString());
		SGLog.d("Fdu09aISensor", (new StringBuilder()).append("Enter vxdWriteFWData() length=").append(size).toString());
		int modifiedAddress = sensorOffset + address;
		SGLog.d("Fdu09aISensor", (new StringBuilder()).append("Enter vxdWriteFWData() address=").append(Integer.valueOf(modifiedAddress)).toString());
		if (isWrite) {
			ret = m_usbChannel.f((short) modifiedAddress, (short) size, data);
		} else {
			ret = m_usbChannel.e((short) modifiedAddress, (short) size, data);
		}
		if (!ret) {
			m_ErrorCode = 51L;
			return m_ErrorCode;
		} else {
			m_ErrorCode = 0L;
		}
		return 0L;
	}

	/**
	 * Unlike vxdSetLedOn, this calls the channel without a null check, so it needs an open device.
	 */
	@Override
	public long setLedOn(boolean ledOn) {
		if (ledOn) {
			m_usbChannel.i();
		} else {
			m_usbChannel.h();
		}
		return 0L;
	}

	@Override
	protected long setLedOnEx(boolean ledOn) {
		return vxdSetLedOn(ledOn);
	}

	private long vxdReadIntgTime(byte data[], int time) {
		return vxdWriteIntgTime(data, time, false);
	}

	/**
	 * Only the low 8 bits of data are sent; for example, 240 is sent as the byte -16. Every write
	 * overwrites m_ErrorCode with 0 or 51.
	 */
	private long vxdSetSensorRegister(int address, int data) {
		byte value[] = new byte[1];
		value[0] = (byte) data;
		boolean ret = m_usbChannel.q((short) address, (short) 1, value);
		if (!ret) {
			m_ErrorCode = 51L;
			return m_ErrorCode;
		} else {
			m_ErrorCode = 0L;
			return 0L;
		}
	}

	/**
	 * A failed reset maps to 2.
	 */
	private long vxdReset() {
		if (!m_usbChannel.r()) {
			return 2L;
		} else {
			return 0L;
		}
	}

	private native long jniIsensor_Create();

	private native long jniIsensor_Terminate();

	private native boolean jniBrightnessUtilGetBrightnessTable(int i, int j, int k, int l, int i1, int ai[]);

	private native long jniBrightnessUtilGetDefaultExposure(int i, int j);

	private native long jniInitDevice(byte bytearray[], int i, long l, int j, int k, long l1, int i1, long l2, long l3,
			int j1, int k1, int l1k, int i2, int j2, int k2, int l2k, int i3);

	private native long jniSetExposure(long l, long l1);

	private native void Bayer2GrayConvertGreen(int i, int j, byte bytearray[]);

	private native void Bayer2GrayConvertGreenEx(int i, int j, byte bytearray[]);

	private native void BlcPixelCompensation(byte bytearray[], int i, int j, long l);

	private native long jniDoModify(byte bytearray[], byte bytearray1[]);

	private native int IprocUtilUpsideDown(int i, int j, byte bytearray[]);

	private native int IprocUtilCheckImageQuality2(int i, int j, byte bytearray[]);

	private native void IprocUtilRotateRight180(byte bytearray[], int i, int j, byte bytearray1[]);

	private native void IprocUtilUnsharpMask(int i, int j, byte bytearray[]);

	/**
	 * Sets and returns 61, the same code openDevice uses for an unaccepted product id.
	 */
	private long NotSupported() {
		m_ErrorCode = 61L;
		return m_ErrorCode;
	}

	private long doModify(byte imgData[], byte buffer[]) {
		return jniDoModify(imgData, buffer);
	}

	/**
	 * Created by initMembers and released by releaseMembers; nearly every method reads it, so it
	 * must not be null between construction and close.
	 */
	private DEVICE_ID_INFO m_deviceIdInfo;
	private FP_IMAGE_INFO m_imageInfo;
	DeviceInfoParam m_deviceInfo2;
	byte m_byBackLedValues[];
	private int m_dwBrightnesses[];
	private int m_dwBrightnessesEx[];
	byte m_byGains[];
	int m_prevBrightness;
	int m_curBrightness;
	Fdu09aFwData m_pFwData;
	/**
	 * Sized for one full 1600x1200 sensor frame plus one byte; ReadImageData and getTimeOfCapture
	 * read into it before cropping.
	 */
	byte m_fullframeBuffer[];

	private c m_usbChannel;
	private boolean m_bTurnOnIRLed;
	private boolean m_bUseSmartCapture;
	private boolean m_bGainControl;
	private boolean m_bModifyImage;
	private boolean m_bBlendImage;
	private boolean m_bIsFinger;
	private int m_nMinGain;
	private int m_nMaxGain;
	private int m_nDeviceModel;
	private int m_nCmosType;
	private long m_dwSpeedOfCapture;
	/**
	 * Range 0 to 9 after SetFakeDetectionLevel. A value of 0 makes IsFingerOn skip the live-finger
	 * query.
	 */
	private int m_nFakeDetectionLevel;
	private FakeDetectFdu09a m_pFakeDetector;
	private SmartCapture3Fdu09a m_pSmartCapture3;
	private SGLog log;

	private static final int DEFAULT_GAIN = 64;
	private static final int MIN_GAIN = 64;
	private static final int MAX_GAIN = 208;
	private static final int MAX_GAIN_8 = 70;
	private static final int PREVIEW_MODE_SNAPSHOT_V1 = 0;
	private static final int PREVIEW_MODE_SNAPSHOT_V2 = 1;

	
	private static final int PREVIEW_MODE_CONTINUOUS = 2;
	private static int SET_MODIFY_IMG = 1;

	

	private static final int I2C_ADDRMODE_BYTE 				= 0x00;  
	private static final int I2C_ADDRMODE_WORD 				= 0x01;     
	private static final int MAX_DEVS				        = 10;
	private static final int MAX_ONETIME_CONTROL_DATA_LENGTH = 4096;
	
	// CMOS Sensor specific definitions
	private static final String TAG = "ValdaTor.Driver.Fdu09aISensor";

	private static final int 	PID_U30 = 0x2400;
	/**
	 * Evaluates to 0x2410 (9232), the only product id openDevice accepts; PID_U30 is 0x2400
	 * (9216).
	 */
	private static final int 	PID_U30_A = PID_U30 + 16;
	
	private static final int 	SEEPROM_ADDR_IMG_COORD_ADDR		=	7172;
	private static final int 	SEEPROM_ADDR_FIRMWARE_DATA		=8192; 
	   
	private static final int 	SN_LEN 				= 15;    
	private static final int 	SEEPROM_ADDR_LED 	= 8176; 
	private static final int 	MAP_ADDR_SERIALNUMBER 	= 9472;
	/**
	 * Twice SN_LEN, because each serial byte occupies two map bytes in vxdWriteSerialNum.
	 */
	private static final int 	MAP_LEN_SERIALNUMBER 	= 30;
	private static final int 	MAP_ADDR_USER_SPACE 		= 9518;
	private static final int 	MAP_ADDR_LED_DATA 	= 9502;
	private static final int 	MAP_LEN_LED_VALUES 	= 4;
     
     
	// Constants
	private static final int DEFAULT_BRIGHTNESS = 50;
	private static final int DEFAULT_CONTRAST = 0;

	private static final int MAX_BRIGHTNESS = 100;
	private static final byte DEFAULT_GLOBAL_SATURATION = 64;
	private static final int MAX_GLOBAL_SATURATION = 208;
	private static final int MAX_GET_IMAGE_EX_WIDTH = 1600;
	private static final int MAX_GET_IMAGE_EX_HEIGHT = 1200;
	private static final int MAX_IMAGE_WIDTH = 1600;
	private static final int MAX_IMAGE_HEIGHT = 1200;

	private static final int 	FAP30_BACKGROUND_IMAGE_WIDTH 	= 200;
	private static final int 	FAP30_BACKGROUND_IMAGE_HEIGHT 	= 125;
	private static final int   FAP30_ARRAY_SIZE	  	= 10240;  
	public static final int 	FAP30_IMAGE_WIDTH    		= 400;
	public static final int 	FAP30_IMAGE_HEIGHT   		= 500;

	
	
	private static final int GC2145_FRAME_WIDTH = MAX_GET_IMAGE_EX_WIDTH;
	private static final int GC2145_FRAME_HEIGHT = MAX_GET_IMAGE_EX_HEIGHT;

	private static final int GC2145_START_X = 0;
	private static final int GC2145_START_Y = 0;

	private static final int GC2145_IMAGE_WIDTH = FAP30_IMAGE_WIDTH;
	private static final int GC2145_IMAGE_HEIGHT = FAP30_IMAGE_HEIGHT;
	private static final int GC2145_MAX_IMAGE_WIDTH = GC2145_FRAME_WIDTH;
	private static final int GC2145_MAX_IMAGE_HEIGHT = GC2145_FRAME_HEIGHT;
	

	private static final int GC2145_ARRAY_SIZE = 10240;

	private static final int GC2145_I2C_DEVID_SENSOR = 0x37;
	private static final int I2C_DEVID_SENSOR = 0x37;

	private static final int I2C_EXPO_H = 0x30;
	private static final int I2C_EXPO_L = 0x31;

	private static final int IMAGE_X_ON_CMOS_DEFAULT = 0;
	private static final int IMAGE_Y_ON_CMOS_DEFAULT = 0;
	private static final int IMAGE_WIDTH_ON_CMOS_DEFAULT = 1600;
	private static final int IMAGE_HEIGHT_ON_CMOS_DEFAULT = 1200;

	private static final int 	SRC_WIDTH					= 1600;
	private static final int 	SRC_HEIGHT					= 1200;

	private static final int    WIDTH_IMAGE_TUNING				= 1600;    
	private static final int 	HEIGHT_IMAGE_TUNING				= 1200;     

	/**
	 * Matches the 1200 limit applied as a literal in setExposureEx and GetExposureTimeGainBase.
	 */
	private static final int	MAX_EXPOSURE_TIME   		= 1200;

	private static final int 	MAX_GAIN_TABLE				= 80;
	private static final int 	NUM_INTGTIME 				= 20;
	private static final int 	BACKGROUND_IMAGE_WIDTH 		= 200;
	private static final int	BACKGROUND_IMAGE_HEIGHT 		= 125;

    private static final int                        GC2145_PCLK_24MHZ                   = 0;
    private static final int                        GC2145_PCLK_48MHZ                   = 1;
    private static final int                        GC2145_PCLK_60MHZ                   = 2;
    private static final int                        GC2145_PCLK_66MHZ                   = 3;
      
    private static final int                        GC2145_PCLK                         = GC2145_PCLK_60MHZ;

	private static final int GA_HDS_H = 65;
	private static final int GA_HDS_L = 66;

	private static final int GA_HDW_H = 67;
	private static final int GA_HDW_L = 68;

	private static final int GA_VDS_H = 69;
	private static final int GA_VDS_L = 70;

	private static final int GA_VDH_H = 71;
	private static final int GA_VDH_L = 72;

	boolean m_bNexIdEnabled, m_nLiveFingerLogEnable;

	/**
	 * Passed to the smart-capture GetImage call in getImage.
	 */
	NexLiveFingerDetector m_nlfdEngine;
	SmartCapture3Fdu09a.SMART_CAPTURE3_DETAIL m_pSc3Details;
	private boolean m_bSpoofReject;

    /**
     * Holds the value returned by jniIsensor_Create in the constructor.
     */
    public long jniLoadStatus;
    private boolean m_bSharpness;
}
