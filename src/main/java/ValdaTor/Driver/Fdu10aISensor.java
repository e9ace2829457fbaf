/*
 * Drives a USB finger image sensor through the object held in m_au3826, writing sensor registers
 * for exposure, window position, gamma and saturation, reading raw frames, and turning them into
 * processed grayscale images with native routines from the jnisgfdu10a library. The constructor
 * allocates buffers and the default geometry. openDevice checks the product id and runs
 * initDevice, which loads firmware data, builds the brightness and gain tables, and creates the
 * fake detector and smart capture objects that getImage and getLiveImage depend on. Brightness,
 * exposure and gain pass through setBrightnessEx and setExposureEx, and all of them share the
 * m_imageInfo state. close releases everything in reverse order.
 */
package ValdaTor.Driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.microsoft.clarity.h5.c;

public class Fdu10aISensor extends ISensor {
	/*
	 * Constants
	 */
	private static final String TAG = "ValdaTor.Driver.Fdu10aISensor";
	public final static int FAP20_IMAGE_WIDTH = 300;
	public final static int FAP20_IMAGE_HEIGHT = 400;
	/**
	 * Row stride of m_fullframeBuffer; ReadImageData takes each frame row from offset row *
	 * SRC_WIDTH.
	 */
	private final static int SRC_WIDTH = 1400;
	private final static int SRC_HEIGHT = 1000;
	private final static int DEFAULT_BRIGHTNESS = 50;
	private final static int DEFAULT_CONTRAST = 0;
	private final static int DEFAULT_GAIN = 64;
	private final static int MIN_GAIN = 64;
	private final static int MAX_GAIN = 208;
	/**
	 * Number of entries in m_byGains; setBrightnessEx uses MIN_GAIN for any brightness of 80 or
	 * more, because the table has no entry for it.
	 */
	private final static int MAX_GAIN_TABLE = 80;
	/**
	 * Brightness runs from 0 to 100, so m_dwBrightnesses and m_dwBrightnessesEx each hold 101
	 * entries.
	 */
	private final static int MAX_BRIGHTNESS = 100;
	/**
	 * Count of serial-number bytes extracted from the 30-byte area, one from each even offset 0,
	 * 2, … 28.
	 */
	private final static int SN_LEN = 15;
	/**
	 * Pairs of (register, value) written one after another by InitGammaTable; the rows must stay
	 * in this order because each pair is sent exactly as listed.
	 */
	byte[][] GC2145_REG_GAMMA_TABLE = {
			{ (byte) 0xfe, (byte) 0x00 },
			{ (byte) 0x80, (byte) 0x57 },
			{ (byte) 0xfe, (byte) 0x02 }, { (byte) 0x10, (byte) 0x00 },
			{ (byte) 0x11, (byte) 0x00 }, { (byte) 0x12, (byte) 0x00 },
			{ (byte) 0x13, (byte) 0x00 }, { (byte) 0x14, (byte) 0x00 },
			{ (byte) 0x15, (byte) 0x00 }, { (byte) 0x16, (byte) 0x00 },
			{ (byte) 0x17, (byte) 0x00 }, { (byte) 0x18, (byte) 0x00 },
			{ (byte) 0x19, (byte) 0x00 }, { (byte) 0x1a, (byte) 0x0c },
			{ (byte) 0x1b, (byte) 0x19 }, { (byte) 0x1c, (byte) 0x26 },
			{ (byte) 0x1d, (byte) 0x33 }, { (byte) 0x1e, (byte) 0x4c },
			{ (byte) 0x1f, (byte) 0x66 }, { (byte) 0x20, (byte) 0x7f },
			{ (byte) 0x21, (byte) 0x99 }, { (byte) 0x22, (byte) 0xcc },
			{ (byte) 0x23, (byte) 0xff }, { (byte) 0x24, (byte) 0xff },
			{ (byte) 0x25, (byte) 0xff }, { (byte) 0xfe, (byte) 0x00 }, };
	private final static int HEIGHT_IMAGE_TUNING = 1000;
	private final static int WIDTH_IMAGE_TUNING = 1400;
	/**
	 * Brightness at or below this value takes its exposure directly from the table in
	 * setExposureEx, and its gain is copied from index 11 in SetGainTable.
	 */
	private final static int HENA_BRIGHTNESS = 10;
	private final static int IMAGE_X_ON_CMOS_DEFAULT = 100;
	private final static int IMAGE_Y_ON_CMOS_DEFAULT = 200;

	private final static int MAX_EXPOSURE_TIME_U20AP_GC2145 = 1760; // us
	private final static int MAX_EXPOSURE_TIME_GC2145 = 3100; // us
	/**
	 * Evaluates to 1100; setExposureEx caps the exposure at this value whenever the brightness is
	 * above HENA_BRIGHTNESS.
	 */
	private final static int MAX_EXPOSURE_TIME_UAIR_GC2145 = (int) (1.10 * 1000);
	private final static int MAX_EXPOSURE_TIME = 1200;// us

	private final static byte DEFAULT_GLOBAL_SATURATION = (byte) 0x40;
	/**
	 * AdjustGlobalSaturation reaches this value (208) at brightness 0 and
	 * DEFAULT_GLOBAL_SATURATION (64) at the base brightness.
	 */
	private final static int MAX_GLOBAL_SATURATION = 0xD0;

	private static final int GC2145_IMAGE_WIDTH = 500;
	private static final int GC2145_IMAGE_HEIGHT = 700;
	private static final int GC2145_START_Y = 0;
	private static final int GC2145_START_X = 0;
	private static final int GC2145_FRAME_WIDTH = 1400;
	private static final int GC2145_FRAME_HEIGHT = 1000;
	/*
	 * Internal Data for FDU10a firmware
	 */
	private final static int MAP_ADDR_USER_SPACE = 0x2500;
	/**
	 * 0x2500 plus MAP_LEN_SERIALNUMBER (30) gives 0x251E, so firmware-data offsets start right
	 * after the serial-number area.
	 */
	private final static int MAP_ADDR_FIRMWARE_DATA = 0x251E;
	private final static int MAP_ADDR_SERIALNUMBER = 0x2500;
	private final static int MAP_LEN_SERIALNUMBER = 30;
	/*
	 * Members
	 */

	DeviceInfoParam m_deviceInfo2;
	/**
	 * nInstance is -1 until the device is opened, and vxdCloseUSB sets it back to -1.
	 */
	private DEVICE_ID_INFO m_deviceIdInfo;
	/**
	 * Every vxd hardware call goes through this object; it stays null until vxdOpenUSB succeeds,
	 * and only vxdSetLedOn and vxdCloseUSB check for null first.
	 */
	private c m_au3826;
	/**
	 * Geometry, exposure settings and working buffers shared by the capture, brightness and init
	 * paths.
	 */
	private FP_IMAGE_INFO m_imageInfo;
	private SGLog log;
	/**
	 * When true, ReadImage runs the native modify, rotate and mask steps, and getLiveImage
	 * measures quality at image size rather than frame size.
	 */
	private boolean m_bModifyImage;
	/**
	 * Gain per brightness index, built by SetGainTable and read back unsigned with & 0xFF in
	 * setBrightnessEx.
	 */
	byte[] m_byGains;
	private int[] m_dwBrightnesses;
	private int[] m_dwBrightnessesEx;
	byte[] m_byBackLedValues;

	/**
	 * Result of the native create call made in Fdu10aISensorConstructor.
	 */
	public long jniLoadStatus;

	static {
		// Every native method below needs this library loaded before any instance exists.
		System.loadLibrary("jnisgfdu10a");
	}

	/**
	 * The context is set before the body runs, because vxdOpenUSB, ReadFirmwareData and the smart
	 * capture object read it later.
	 */
	public Fdu10aISensor(Context context) {
		setApplicationContext(context);
		Fdu10aISensorConstructor();		
	}

	public void Fdu10aISensorConstructor() {
		// The native instance is created before initMembers, so the native side exists when the
		// tables are filled later.
		this.jniLoadStatus = Open();

		initMembers();

		// These override the model and CMOS values set in initMembers; the pair is passed to the
		// native brightness helpers and to the fake detector.
		m_nDeviceModel = 19;
		m_nCmosType = 6;

		FP_IMAGE_INFO ImageStruct = new FP_IMAGE_INFO();
		ImageStruct.dwBrightness = DEFAULT_BRIGHTNESS; // 50;
		ImageStruct.dwContrast = DEFAULT_CONTRAST; // 0;
		ImageStruct.dwGain = DEFAULT_GAIN;
		ImageStruct.dwDPI = 500;
		ImageStruct.frameBuffer = null;
		ImageStruct.imageBuffer = null;
		ImageStruct.dwFrameWidth = GC2145_FRAME_WIDTH;
		ImageStruct.dwFrameHeight = GC2145_FRAME_HEIGHT;
		ImageStruct.dwImageWidth = GC2145_IMAGE_WIDTH;
		ImageStruct.dwImageHeight = GC2145_IMAGE_HEIGHT;
		// Requires m_imageInfo from initMembers; allocates 500*700 = 350000-byte image and mask
		// buffers and a 1400*1000 = 1,400,000-byte frame buffer.
		setImageInfo(ImageStruct);

		m_UseSensor_LED = true;

		m_bNexIdEnabled = false;
		m_nLiveFingerLogEnable = false;
		m_bIsAcquisitionMode = false;
	}

	/**
	 * Allocates the per-device arrays and sets the default flags; it must run before setImageInfo,
	 * which writes into m_imageInfo.
	 */
	private void initMembers() {
		m_deviceIdInfo = new DEVICE_ID_INFO();
		m_deviceIdInfo.nInstance = -1;
		m_imageInfo = new FP_IMAGE_INFO();
		m_deviceInfo2 = new DeviceInfoParam();
		m_byBackLedValues = new byte[4];
		for (int i = 0; i < 4; i++) {
			m_byBackLedValues[i] = (byte) 0x00;
		}
		m_dwBrightnesses = new int[MAX_BRIGHTNESS + 1];
		for (int i = 0; i < MAX_BRIGHTNESS + 1; i++) {
			m_dwBrightnesses[i] = 0;
		}
		m_dwBrightnessesEx = new int[MAX_BRIGHTNESS + 1];
		for (int i = 0; i < MAX_BRIGHTNESS + 1; i++) {
			m_dwBrightnessesEx[i] = 0;
		}
		m_byGains = new byte[MAX_GAIN_TABLE];
		m_bModifyImage = true;

		// Holds one full 1400x1000 source frame plus one spare byte, whatever window is set in
		// m_imageInfo.
		m_fullframeBuffer = new byte[SRC_WIDTH * SRC_HEIGHT + 1];

		m_nDeviceModel = 19;
		m_nCmosType = 0x00;
		m_pFakeDetector = new FakeDetectFdu10a();
		m_pSmartCapture = null;
		m_nFakeDetectionLevel = 1; // default for Fdu10a
		m_bTurnOnIRLed = false;
		m_bUseSmartCapture = true;
		m_ErrorCode = 0;

		m_pFwData = null;
		m_bGainControl = true;
		m_nMinGain = MIN_GAIN;
		m_nMaxGain = MAX_GAIN;

		m_pSc3Details = null;

		m_curBrightness = 0;
		m_prevBrightness = 0;

		m_bUseImageCrop = true;
	}

	/**
	 * Drops the buffers and closes the smart capture and fake detector objects; after this most
	 * methods would fail on the null m_imageInfo.
	 */
	private void releaseMembers() {
		m_deviceIdInfo = null;
		m_imageInfo = null;
		m_deviceInfo2 = null;
		m_byBackLedValues = null;
		m_dwBrightnesses = null;
		m_byGains = null;

		if (m_pSmartCapture != null) {
			m_pSmartCapture.close();
		}
		m_pSmartCapture = null;
		if (m_pFakeDetector != null) {
			m_pFakeDetector.close();
		}
		m_pFakeDetector = null;
		System.gc();
	}

	/**
	 * Releases only the large image and frame buffers and keeps the rest of m_imageInfo.
	 */
	private void clearImageInfo() {
		if (m_imageInfo != null) {
			m_imageInfo.imageBuffer = null;
			m_imageInfo.frameBuffer = null;
		}
		System.gc();
	}

	/**
	 * Copies the scalar fields, then recomputes both sizes from width times height, ignoring the
	 * sizes passed in; returns 3 for a null argument.
	 */
	private long setImageInfo(FP_IMAGE_INFO pImageInfo) {
		if (pImageInfo == null) {
			return 3L;
		}
		m_imageInfo.nYFix = pImageInfo.nYFix;
		m_imageInfo.dwDPI = pImageInfo.dwDPI;
		m_imageInfo.dwContrast = pImageInfo.dwContrast;
		m_imageInfo.dwBrightness = pImageInfo.dwBrightness;
		m_imageInfo.dwExposure = pImageInfo.dwExposure;
		m_imageInfo.dwGain = pImageInfo.dwGain;
		m_imageInfo.dwFrameX = pImageInfo.dwFrameX;
		m_imageInfo.dwFrameY = pImageInfo.dwFrameY;
		m_imageInfo.dwFrameSize = pImageInfo.dwFrameSize;
		m_imageInfo.dwFrameWidth = pImageInfo.dwFrameWidth;
		m_imageInfo.dwFrameHeight = pImageInfo.dwFrameHeight;
		m_imageInfo.dwImageSize = pImageInfo.dwImageSize;
		m_imageInfo.dwImageWidth = pImageInfo.dwImageWidth;
		m_imageInfo.dwImageHeight = pImageInfo.dwImageHeight;
		m_imageInfo.nBackgroundImageMean = pImageInfo.nBackgroundImageMean;
		m_imageInfo.nExposureSaturated = pImageInfo.nExposureSaturated;

		int imageSize = m_imageInfo.dwImageWidth * m_imageInfo.dwImageHeight;
		m_imageInfo.dwImageSize = imageSize;
		m_imageInfo.imageBuffer = new byte[imageSize];
		for (int i = 0; i < imageSize; i++) {
			m_imageInfo.imageBuffer[i] = 0;
		}
		m_imageInfo.imageMask = new byte[imageSize];
		for (int i = 0; i < imageSize; i++) {
			m_imageInfo.imageMask[i] = 0;
		}
		int frameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
		m_imageInfo.dwFrameSize = frameSize;
		m_imageInfo.frameBuffer = new byte[frameSize];
		for (int i = 0; i < frameSize; i++) {
			m_imageInfo.frameBuffer[i] = 0;
		}
		return 0L;
	}

	private boolean vxdGetAcquisitionMode() {
		return m_bIsAcquisitionMode;
	}

	byte[] m_fullframeBuffer;
	private int m_nDeviceModel;
	private int m_nCmosType;
	private FakeDetectFdu10a m_pFakeDetector;
	private SmartCapture4Fdu10a m_pSmartCapture;
	private int m_nFakeDetectionLevel;
	private boolean m_bTurnOnIRLed;
	private boolean m_bUseSmartCapture;

	Fdu10aFwData m_pFwData;
	private boolean m_bGainControl;
	private int m_nMinGain;
	private int m_nMaxGain;
	NexLiveFingerDetector m_nlfdEngine;
	SmartCapture4Fdu10a.SMART_CAPTURE3_DETAIL m_pSc3Details;

	/**
	 * Positions the sensor window from the frame origin that SetFrameWindow copied from the
	 * firmware data.
	 */
	private long InitDeviceEx() {
		SetFrameWindowPos((int) m_imageInfo.dwFrameX, (int) m_imageInfo.dwFrameY,
				m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight);
		return 0;
	}

	/**
	 * Offsets the column by the default position; for example, frameX 0 with a default of 100
	 * gives 100.
	 */
	private int XPOS_ON_CMOS(int frameX, int imgWidth, int defaultImagePos) {
		return frameX + defaultImagePos;
	}

	/**
	 * Counts rows from the bottom of the 1000-row tuning area; frameY 0 and height 1000 give (1000
	 * - 1000) + 200 = 200.
	 */
	private int YPOS_ON_CMOS(int frameY, int imgHeight, int defaultImagePos) {
		return (HEIGHT_IMAGE_TUNING - (frameY + imgHeight)) + defaultImagePos;
	}

	/**
	 * nBrightness must be 0..100, otherwise the table index is out of range.
	 */
	private long getIntegrationTime(int nBrightness) {
		return m_dwBrightnesses[nBrightness];
	}

	/**
	 * Loops over captures until the measured quality reaches the threshold or the timeout passes,
	 * and returns 54 on timeout; m_pSmartCapture must already exist, which needs a successful
	 * openDevice.
	 */
	public long getLiveImage(byte[] fpimage, long timeout, long quality1,
			long quality2, long quality, boolean bCapture) {
		long hResult = 0;
		int width = 0;
		int height = 0;

		DeviceInfoParam gDeviceInfo = new DeviceInfoParam();
		if (quality > 100)
			quality = 100;
		else if (quality < 0)
			quality = 0;
		// Getting device information
		if ((hResult = getDeviceInfo(gDeviceInfo)) < 0)
			return hResult;
		width = gDeviceInfo.imageWidth;
		height = gDeviceInfo.imageHeight;

		// With modification off, quality is measured on the raw frame dimensions instead of the
		// image dimensions.
		if (!m_bModifyImage) {
			width = m_imageInfo.dwFrameWidth;
			height = m_imageInfo.dwFrameHeight;
		}
		m_pSmartCapture.Start(m_nFakeDetectionLevel, false);
		// In acquisition mode the LED is left untouched; otherwise it is switched on only when the
		// fake detection level is 0.
		if (!vxdGetAcquisitionMode()) {
			if (m_nFakeDetectionLevel == 0)
				setLedOn(true);
			else {
				setLedOn(false);
			}
		}

		// Capture until the image quality is reached or the timeout expires
		long ts;
		ts = System.currentTimeMillis();
		boolean bTimeOut = false;
		// A failed GetImage does not end the loop; it retries until the timeout, so with a timeout
		// of 0 exactly one capture is attempted.
		for (;;) {
			hResult = m_pSmartCapture.GetImage(null, fpimage,
					m_nFakeDetectionLevel, m_imageInfo.dwBrightness,
					m_imageInfo.dwExposure, false, m_bModifyImage, bCapture);
			if (hResult == 0) {
				m_lstImageQuality = IprocUtilCheckImageQuality2(width, height,
						fpimage);
				if (m_lstImageQuality >= quality) {
					break;
				}
			}
			// test timeout
			if (System.currentTimeMillis() - ts >= timeout) {
				bTimeOut = true;
				break;
			}
		}
		m_pSmartCapture.End();
		if (bTimeOut) {
			hResult = 54;
		}
		// The LED is switched off on every exit, even in acquisition mode.
		setLedOnEx(false);
		return hResult;
	}

	/**
	 * Returns the native result unchanged, whether it is negative or not.
	 */
	private long doModify(byte[] capbuf, byte[] destbuf) {
		long hResult = 0;
		hResult = jniDoModify(capbuf, destbuf);
		if (hResult < 0)
			return hResult;
		return hResult;
	}

	/**
	 * setBrightnessEx updates m_curBrightness; ReadImageData compares it with m_prevBrightness to
	 * decide whether one extra frame must be read and discarded.
	 */
	int m_curBrightness;
	int m_prevBrightness;

	/**
	 * Writes the native default exposure to the sensor, then asks the native side for a 101-entry
	 * exposure table built from the firmware exposure time; returns 3 if that call fails.
	 */
	private long SetBrightnessTable(int nDeviceModel, int nCmosType) {
		long hResult;
		long integrationTime = jniBrightnessUtilGetDefaultExposure(
				nDeviceModel, nCmosType);

		hResult = setIntegrationTimeEx(integrationTime);
		if (hResult != 0) {
			return hResult;
		}

		int nApplyLight = 60;
		int[] dwBrightnessesAfterTuning = new int[MAX_BRIGHTNESS + 1];
		if (!jniBrightnessUtilGetBrightnessRange(nDeviceModel, nCmosType, nApplyLight,
				m_pFwData.GetFwData().exposure_time, dwBrightnessesAfterTuning)) {
			hResult = 3;
			return hResult;
		}
		// The Ex table doubles each entry, for example 400 becomes 800; setExposureEx uses it at
		// low brightness when the first branch does not apply.
		for (int i = 0; i <= MAX_BRIGHTNESS; i++) {
			m_dwBrightnesses[i] = dwBrightnessesAfterTuning[i];
			m_dwBrightnessesEx[i] = dwBrightnessesAfterTuning[i] * 2;
		}

		return hResult;
	}

	/**
	 * Fills m_byGains from the top index down, so each entry depends on the one above it.
	 */
	private void SetGainTable() {

		// With gains from 64 to 208 the step is 144 / 80 = 1.8.
		float fGainStep = ((float) m_nMaxGain - m_nMinGain)
				/ (float) (MAX_GAIN_TABLE);
		if (vxdIsUAIRWBFConnected()) {
			int base = MAX_GAIN_TABLE - 1;
			// Index 79 starts at MIN_GAIN (64); every lower index either copies the gain above it
			// or adds 2 when that brightness's exposure is at least 1760.
			m_byGains[base] = (byte) MIN_GAIN;
			base--;
			for (int i = base; i >= 0; i--) {
				// Indexes 0..10 all copy index 11, which is already filled because the loop runs
				// downward.
				if (i <= HENA_BRIGHTNESS) {
					m_byGains[i] = m_byGains[HENA_BRIGHTNESS + 1];
				} else if (vxdIsUAIRWBFConnected()) {
					// For example, if only indexes 11..13 reach 1760, the gains become 66, 68 and
					// 70 there, and indexes 0..10 also get 70; at most 68 steps of 2 from 64 give
					// 200, which still reads correctly unsigned.
					if (m_dwBrightnesses[i] >= MAX_EXPOSURE_TIME_U20AP_GC2145)
						m_byGains[i] = (byte) (m_byGains[i + 1] + 2);
					else
						m_byGains[i] = m_byGains[i + 1];
				} else if (m_dwBrightnesses[i] >= MAX_EXPOSURE_TIME_GC2145)
					m_byGains[i] = (byte) (m_byGains[i + 1] + 2);
				else
					m_byGains[i] = m_byGains[i + 1];
			}
		} else {
			// Produces a linear ramp, 64 + (i + 1) * 1.8 truncated: 65 at index 0 and 208 at index
			// 79.
			for (int i = 0, nCount = 1; i < MAX_GAIN_TABLE; i++, nCount++) {
				m_byGains[i] = (byte) (m_nMinGain + nCount * fGainStep);
			}
		}
	}

	private long vxdOpen(long hInstance) {
		long lResult = 0L;
		lResult = vxdOpenUSB(hInstance);
		return lResult;
	}

	private long vxdClose() {
		long lResult = 0L;
		lResult = vxdCloseUSB();
		return lResult;
	}

	public long Open() {
		return jniIsensor_Create();
	}

	/**
	 * Any exception while building the helper is logged and reported as 2; hInstance is not used
	 * in the shown code.
	 */
	private long vxdOpenUSB(long hInstance) {
		try {
			log = new SGLog();
			UsbDevice dev = getSGUsbInterface().getDevice();
			Context context = getApplicationContext();
			m_au3826 = new c(dev, context, log);
			m_au3826.y(false);
			return 0L;
		} catch (Exception ex) {
			SGLog.e(TAG, ex.toString());
			return 2L;
		}
	}

	private long vxdCloseUSB() {
		if (m_au3826 != null) {
			if (m_au3826.x()) {
				m_au3826.v();
			}
		}
		// Marks the device as not opened, even when m_au3826 was null.
		m_deviceIdInfo.nInstance = -1;

		return 0L;
	}

	private long vxdSetLedOn(boolean bOn) {
		if (m_au3826 != null) {
			if (bOn) {
				m_au3826.i(); // led on
			} else {
				m_au3826.h(); //led off
			}
		}
		return 0L;
	}

	/**
	 * Writes a 13-bit value split over two registers; for example, 1100 (0x44C) sends 0x04 to 0x03
	 * and 0x4C to 0x04, and any bits above 12 are dropped.
	 */
	private long vxdSetExposure(long wExposure, boolean bCheckArgs) {
		int wortExpo = (int)wExposure;
		long ulResult = 0;

		ulResult = vxdSetSensorRegister(0xFE, 0);
		if (ulResult != 0) {
			return ulResult;
		}
		// set expo_R, msb, data[12:8]
		ulResult = vxdSetSensorRegister(0x03,
				(byte) ((wortExpo >> 8) & (0x1F)));
		if (ulResult != 0) {
			return ulResult;
		}
		// set expo_R, lsb, data[7:0]
		ulResult = vxdSetSensorRegister(0x04, (byte) ((wortExpo) & (0xFF)));
		if (ulResult != 0) {
			return ulResult;
		}

		return ulResult;
	}

	/**
	 * Writes both register pairs in order and stops at the first write that returns non-zero.
	 */
	private long vxdSetGlobalSaturation(byte bGlobalSat) {
		byte[][] GC2145_REG_GLOBAL_SAT = { { (byte) 0xfe, (byte) 0x02 },
				{ (byte) 0xd0, (byte) 0x00 }, };
		GC2145_REG_GLOBAL_SAT[1][1] = bGlobalSat;

		long returnvalue = 0;
		for (int i = 0; i < GC2145_REG_GLOBAL_SAT.length; i++) {
			byte addr = GC2145_REG_GLOBAL_SAT[i][0];
			byte data = GC2145_REG_GLOBAL_SAT[i][1];
			returnvalue = vxdSetSensorRegister(addr, data);
			if (returnvalue != 0) {
				return returnvalue;
			}
		}
		return returnvalue;
	}

	/**
	 * Makes no register write and returns 0, so setGainValueEx only records the gain.
	 */
	private long vxdSetGainValue(int nGainValue, boolean bCheckArgs) {
		return 0L;
	}

	/**
	 * Returns a constant true, which selects the first branch at each place it is tested.
	 */
	private boolean vxdIsUAIRWBFConnected() {
		return true;
	}

	@Override
	protected long vxdSetIrLedOn(boolean clpOn) {
		return 0L;
	}

	/**
	 * Returns 51 when the read call reports failure.
	 */
	public long vxdReadFirmware(byte[] lpBuffer) {
		if (!m_au3826.j(lpBuffer)) {
			return 51;
		}
		return 0;
	}

	public long vxdDumpFrame() {
		return 0L;
	}

	private long vxdSetAutoOnPower(boolean bAuto) {
		int bAuto_int = 0;
		if (bAuto) {
			bAuto_int = 1;
		}
		if (this.m_au3826.p((byte) bAuto_int)) {
			return 2L;
		}
		return 0L;
	}

	/**
	 * Reading the serial number goes through vxdWriteSerialNum with bUseBuildSN false.
	 */
	@Override
	protected long vxdReadSerialNum(byte[] lpSN) {
		return vxdWriteSerialNum(lpSN, false);
	}

	/**
	 * Returns 3 for a null buffer and 53 when the frame read fails; pBuffer must be large enough
	 * for the data that is read.
	 */
	private long vxdReadData(byte[] pBuffer, long dwBuffSize,
			boolean bValidFrame) {
		if (pBuffer == null) {
			return 3;
		}
		if (!m_bIsAcquisitionMode) {
			if (!m_au3826.k(pBuffer)) {
				return 53;
			}
		} else {
			if (!m_au3826.k(pBuffer)) {
				return 53;
			}
		}
		return 0;
	}

	/**
	 * Only when bCapture is true does this send anything; a failure returns 51.
	 */
	private long vxdStartSendingImg(boolean bSingleFrame, boolean bCapture) {
		long dwRet = 0L;

		if (bCapture) {
			if (!this.m_au3826.b()) {
				return 51;
			}
		}

		return dwRet;
	}

	private long vxdStopSendingImg() {
		if (!this.m_au3826.c()) {
			return 51;
		}

		return 0L;
	}

	// The serial number is stored in every other byte of the EEPROM area
	private long vxdWriteSerialNum(byte[] lpSN, boolean bUseBuildSN) {
		long dwRet = 0L;
		short wNumofBytes = MAP_LEN_SERIALNUMBER;
		byte[] lpSerialNum = new byte[MAP_LEN_SERIALNUMBER];
		short wAddr = MAP_ADDR_SERIALNUMBER;
		boolean bResult;
		// Writing spreads the 15 bytes over even offsets 0..28 of a zeroed 30-byte buffer, so the
		// odd offsets are sent as zero; lpSN must hold at least 15 bytes.
		if (bUseBuildSN) {
			int i;
			for (i = 0; i < SN_LEN; i++) {
				lpSerialNum[i * 2] = lpSN[i];
			}
			bResult = this.m_au3826.f(wAddr, wNumofBytes, lpSerialNum);
		} else {
			int i;
			bResult = this.m_au3826.e(wAddr, wNumofBytes, lpSerialNum);
			// The bytes are copied back even when the read failed, in which case lpSN gets zeros
			// and the method returns 51.
			for (i = 0; i < SN_LEN; i++) {
				lpSN[i] = lpSerialNum[i * 2];
			}
		}
		if (!bResult) {
			dwRet = 51;
			return dwRet;
		}
		return dwRet;
	}

	public long vxdWriteLedData(byte[] lpBuffer, boolean bUp) {
		return 0L;
	}

	/**
	 * vxdWriteLedData fills nothing, so the four zero bytes of the fresh buffer are copied out.
	 */
	private long GetBackLedValueEEPROM(byte[] lpLedValues) {
		byte[] lpBuffer = new byte[5];
		long hResult = vxdWriteLedData(lpBuffer, false);
		if (hResult == 0) {
			System.arraycopy(lpBuffer, 0, lpLedValues, 0, 4);
		}
		return hResult;
	}

	/**
	 * Sends one byte; the result is also kept in m_ErrorCode, 51 on failure and 0 on success.
	 */
	private long vxdSetSensorRegister(int byAddr, int byValue) {
		byte[] lpBuf = new byte[1];
		lpBuf[0] = (byte) byValue;

		if (!this.m_au3826.q((short) byAddr, (short) 0x0001, lpBuf)) {
			m_ErrorCode = 51;
			return m_ErrorCode;
		}
		m_ErrorCode = 0;
		return m_ErrorCode;
	}

	private long vxdWriteIntgTime(byte[] IntgTime, int IntgTime_size,
			boolean bUp) {
		m_ErrorCode = 0;
		return m_ErrorCode;
	}

	private long vxdReset() {
		if (!this.m_au3826.r()) {
			return 2;
		}
		return 0;
	}

	public long vxdWriteFWData(int addressOffset, byte[] writeBuff,
			int buffSize, boolean bBigEndian) {
		SGLog.d("Fdu10aISensor", "Enter vxdWriteFWData() iswrite="+bBigEndian);
		SGLog.d("Fdu10aISensor", "Enter vxdWriteFWData() length="+buffSize);
		// The offset is added to 0x251E; for example, offset 4 addresses 0x2522, and bBigEndian
		// picks between f and e, the same pair vxdWriteSerialNum uses in its two branches.
		int u16Addr = MAP_ADDR_FIRMWARE_DATA + addressOffset;
		SGLog.d("Fdu10aISensor", "Enter vxdWriteFWData() address="+u16Addr);
		if (bBigEndian) {
			if (!this.m_au3826.f((short) u16Addr, (short) buffSize, writeBuff)) {
				m_ErrorCode = 51;
				return m_ErrorCode;
			}
		} else {
			if (!this.m_au3826.e((short) u16Addr, (short) buffSize, writeBuff)) {
				m_ErrorCode = 51;
				return m_ErrorCode;
			}
		}
		m_ErrorCode = 0;
		return m_ErrorCode;
	}

	@Override
	public long WriteFWData(byte[] point, int nBytes, boolean bBigEndian) {
		return vxdWriteFWData(0, point, nBytes, bBigEndian);
	}

	/**
	 * Must run after ReadFirmwareData, because it reads m_pFwData for gain and exposure before
	 * building the tables and detector objects.
	 */
	private long CreateSmartCaptureObj() {
		long hResult = 0;

		// A firmware gain below MIN_GAIN leaves the default gain of 64 in place.
		if (m_pFwData.GetFwData().gain_value >= MIN_GAIN) {
			m_imageInfo.dwGain = m_pFwData.GetFwData().gain_value;
			m_nMinGain = (byte) m_pFwData.GetFwData().gain_value;
		}
		// The brightness table must be filled before SetGainTable, which reads m_dwBrightnesses;
		// the gain table is built even if filling the brightness table failed.
		hResult = SetBrightnessTable(m_nDeviceModel, m_nCmosType);
		SetGainTable();
		if (hResult == 0) {
			hResult = m_pFakeDetector.initialize(this, m_nDeviceModel,
					m_nCmosType, m_imageInfo.dwImageWidth,
					m_imageInfo.dwImageHeight, m_nFakeDetectionLevel, m_deviceInfo2.deviceSN,
					false);
		}
		// The smart capture object is created only once and only after the fake detector
		// initialized, because it wraps that detector.
		if ((hResult == 0) && m_pSmartCapture == null) {
			m_pSmartCapture = new SmartCapture4Fdu10a(m_pFakeDetector,
					m_pSc3Details, getApplicationContext());
		}

		return hResult;
	}

	/**
	 * The reset result is not checked, and this returns 0 regardless.
	 */
	private long InitSensorReg() {
		vxdReset(); // enable GC2145 on board
		// Evaluates to SetFrameWindowPos(100, 200, 1400, 1000).
		SetFrameWindowPos(XPOS_ON_CMOS(GC2145_START_X, GC2145_FRAME_WIDTH, 100),
				YPOS_ON_CMOS(GC2145_START_Y, GC2145_FRAME_HEIGHT, 200),
				GC2145_FRAME_WIDTH, GC2145_FRAME_HEIGHT);

		return 0;
	}

	/**
	 * Returns 0 even if individual register writes fail.
	 */
	private long InitGammaTable() {
		for (int i = 0; i < GC2145_REG_GAMMA_TABLE.length; i++) {
			byte addr = GC2145_REG_GAMMA_TABLE[i][0];
			byte data = GC2145_REG_GAMMA_TABLE[i][1];
			vxdSetSensorRegister(addr, data);

		}
		return 0;
	}

	/**
	 * Reads a frame into m_imageInfo.frameBuffer and mirrors it left to right, then either
	 * processes it into buffer or copies it raw; a null buffer stops right after the read.
	 */
	private long ReadImage(byte[] buffer, boolean dwCaptureStop, boolean bModify) {
		long hResult;
		int width, height;

		SGLog.d(TAG, "ReadImage() bDump="+dwCaptureStop+"bModify="+bModify);

		hResult = ReadImageData(m_imageInfo.frameBuffer,
				m_imageInfo.dwFrameSize, dwCaptureStop);

		if (hResult != 0) {
			return hResult;
		}

		IprocUtilSwitchLeftRight(m_imageInfo.dwFrameWidth,
				m_imageInfo.dwFrameHeight, m_imageInfo.frameBuffer);

		if (buffer == null) {
			return hResult;
		}

		// jniDoModify writes the image with width and height swapped, so the rotation gets 700x500
		// and leaves a 500x700 image in the same buffer.
		if (bModify) {
			jniDoModify(m_imageInfo.frameBuffer, buffer);
			width = m_imageInfo.dwImageHeight;
			height = m_imageInfo.dwImageWidth;
			IprocUtilRotateLeft90(buffer, width, height, buffer);
			width = m_imageInfo.dwImageWidth;
			height = m_imageInfo.dwImageHeight;
			// Builds the finger mask at image size; the area call then reduces the mask to a
			// bounding box stored in the dwMask fields.
			IprocUtilGetFingerObject(m_imageInfo.dwBrightness, width, height,
					buffer, m_imageInfo.imageMask);	

			SGLog.d(TAG, "ReadImage() bDump="+dwCaptureStop+"bModify="+bModify);
			
			int[] dwPosX1 = new int[1];
			int[] dwPosY1 = new int[1];
			int[] dwPosX2 = new int[1];
			int[] dwPosY2 = new int[1];
			width = m_imageInfo.dwImageWidth;
			height = m_imageInfo.dwImageHeight;
			IprocUtilGetFingerArea(width, height, buffer, m_imageInfo.imageMask,
					dwPosX1, dwPosY1, dwPosX2, dwPosY2, m_bUseImageCrop);
			m_imageInfo.dwMaskStartX = dwPosX1[0];
			m_imageInfo.dwMaskStartY = dwPosY1[0];
			m_imageInfo.dwMaskEndX = dwPosX2[0];
			m_imageInfo.dwMaskEndY = dwPosY2[0];
			return hResult;
		}

		// The raw path copies dwFrameSize bytes, so buffer must be at least that long.
		if ((m_imageInfo.dwFrameSize >= 0)) {
			System.arraycopy(m_imageInfo.frameBuffer, 0, buffer, 0,
					m_imageInfo.dwFrameSize);
		}

		return hResult;
	}

	/**
	 * Reads the full 1400-wide source frame, copies the window rows into buffer, then converts the
	 * Bayer data to gray in place.
	 */
	private long ReadImageData(byte[] buffer, long length, boolean dwCaptureStop) {
		long hResult;
		int i;

		if ( vxdIsUAIRWBFConnected() ) 
		{
			// get image first then full fame (for sync only)
			if ( m_curBrightness != m_prevBrightness ) {
				// After a brightness change one frame is read and discarded, so the frame kept was
				// taken with the new setting.
				vxdReadData( m_fullframeBuffer, SRC_WIDTH*SRC_HEIGHT, dwCaptureStop );
				m_prevBrightness = m_curBrightness;
			}
			hResult = vxdReadData( m_fullframeBuffer, SRC_WIDTH*SRC_HEIGHT, dwCaptureStop );

			// Each window row i comes from offset i * 1400; with a 500-wide window, row 2 starts
			// at 2800 in the source and at 1000 in buffer.
			for ( i = 0; i < m_imageInfo.dwFrameHeight; i++ )
			{
				if ( m_imageInfo.dwFrameWidth >= 0 )
				{
					System.arraycopy(m_fullframeBuffer, i * SRC_WIDTH, buffer, i * m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameWidth);			
				}	        
			}
		} 
		else 
		{
			// U20
			hResult = vxdReadData( buffer, length, dwCaptureStop );
		}

		// Gray conversion runs only on a successful read; on failure buffer holds unconverted
		// bytes.
		if ( hResult == 0 ) {

			if ( vxdIsUAIRWBFConnected() )
				Bayer2GrayConvertGreenEx( m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, buffer );
			else
				Bayer2GrayConvertGreen( m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, buffer );
		}
		return( hResult );

	}

	/**
	 * Set and cleared only by vxdSetAcquisitionMode; while it is true the capture methods leave
	 * the LED alone.
	 */
	boolean m_bIsAcquisitionMode;

	/**
	 * Always returns 0, whatever the start or stop call reports.
	 */
	private long vxdSetAcquisitionMode(boolean bOnOff) {
		if (bOnOff) {
			vxdStartSendingImg(false, true);
			m_bIsAcquisitionMode = true;
		} else {
			vxdStopSendingImg();
			m_bIsAcquisitionMode = false;
		}
		return 0;
	}

	private long vxdSetExposure(long nExposure) {
		return vxdSetExposure(nExposure, true);
	}

	private long vxdSetGainValue(int nGainValue) {
		return vxdSetGainValue(nGainValue, true);
	}

	/**
	 * Sets the stored brightness through the tables, restores the stored gain, then writes a start
	 * exposure directly to the register.
	 */
	private long initBrightness() {
		long hRet = 0; // Setup Brightness

		int gainbase = m_imageInfo.dwGain;
		int curBrightness = m_imageInfo.dwBrightness;
		// The start exposure never uses a table entry below index 50; brightness 30 uses entry 50,
		// while brightness 70 uses entry 70.
		long startExposureTime = (curBrightness < DEFAULT_BRIGHTNESS) ? m_dwBrightnesses[DEFAULT_BRIGHTNESS]
				: m_dwBrightnesses[curBrightness];
		hRet = setBrightnessEx(curBrightness, false);
		if (hRet != 0) {
			return hRet;
		}
		
		// setBrightnessEx may have changed dwGain through the gain table, so the gain read before
		// it is written back here.
		hRet = setGainValueEx(gainbase);
		if (hRet != 0) {
			return hRet;
		}

		// This write replaces the exposure setBrightnessEx just set, and it skips the clamps in
		// setExposureEx.
		hRet = vxdSetExposure(startExposureTime, true);
		if (hRet != 0) {
			return hRet;
		}
		vxdSetGainValue(gainbase, true);

		return 0;
	}

	/**
	 * In the first branch it reports brightness 50 and returns its table exposure; otherwise it
	 * returns the first entry from index 0 that is at most 1200, or index -1 if none is.
	 */
	private long GetExposureTimeGainBase(int[] nGain) {
		int nBrightness, gain;
		long lExposureTimeBase = m_dwBrightnesses[DEFAULT_BRIGHTNESS];
		if (vxdIsUAIRWBFConnected()) {
			nGain[0] = DEFAULT_BRIGHTNESS;
			return lExposureTimeBase;
		}
		for (gain = 0; gain <= MAX_BRIGHTNESS; gain++) {
			nBrightness = m_dwBrightnesses[gain];
			if (MAX_EXPOSURE_TIME >= nBrightness) {
				lExposureTimeBase = nBrightness;
				break;
			}
		}
		if (gain > MAX_BRIGHTNESS)
			gain = -1;
		nGain[0] = gain;
		return (lExposureTimeBase);
	}

	private long setIntegrationTime(long ulIntgTime) {
		return setIntegrationTimeEx(ulIntgTime);
	}

	private long setIntegrationTimeEx(long ulIntgTime) {
		return vxdSetExposure(ulIntgTime);
	}

	/**
	 * Scales saturation linearly from 0x40 at the base brightness up to 0xD0 at brightness 0.
	 */
	void AdjustGlobalSaturation(int nBrightness, int[] nGain) {
		int nMaxBrightness = nGain[0];
		int nMinBrightness = 0;
		int bGlobalSat = DEFAULT_GLOBAL_SATURATION;

		if (nBrightness >= nMaxBrightness) {
			SetGlobalSaturation(DEFAULT_GLOBAL_SATURATION);
		} else {
			// With base 50 and brightness 25: 25 * 144 / 50 = 72, plus 64 gives 136.
			bGlobalSat = ((nMaxBrightness - nBrightness)
					* (MAX_GLOBAL_SATURATION - DEFAULT_GLOBAL_SATURATION) / (nMaxBrightness - nMinBrightness))
					+ DEFAULT_GLOBAL_SATURATION;
			SetGlobalSaturation((byte) bGlobalSat);
		}
	}

	private long SetGlobalSaturation(byte bGlobalSat) {
		return vxdSetGlobalSaturation(bGlobalSat);
	}

	@Override
	public long setBrightnessEx(int ulParam, boolean bBrightType) {
		// ulParam must be 0..100 to index the table.
		long ulIntegrationTime = getIntegrationTime(ulParam);
		// Stored before setExposureEx, which reads m_curBrightness to choose a clamp.
		m_curBrightness = ulParam;
		long hRet = setExposureEx(ulIntegrationTime, -1L);
		if (m_bGainControl) {
			if (vxdIsUAIRWBFConnected()) {
				// The gain write happens even if the exposure write failed.
				if (m_curBrightness >= MAX_GAIN_TABLE)
					setGainValue(MIN_GAIN);
				else
					setGainValue(m_byGains[m_curBrightness] & 0xFF);
			}
		}

		if (hRet == 0) {
			hRet = dumpFrame();
		}

		// save Brightness for future use
		if (bBrightType) {
			// Only when bBrightType is true does the brightness persist; initBrightness passes
			// false to apply it without saving.
			m_imageInfo.dwBrightness = m_curBrightness;
		}
	
		return hRet;

	}

	public long setExposure(long dwExposure, long bExternControl) {
		m_ErrorCode = setExposureEx(dwExposure, bExternControl);
		return m_ErrorCode;
	}

	private long setGainValue(int nGaInValue) {
		m_ErrorCode = setGainValueEx(nGaInValue);
		return m_ErrorCode;
	}

	/**
	 * dwGain is recorded only when the lower write returns 0.
	 */
	private long setGainValueEx(int dwGain) {
		long r = vxdSetGainValue(dwGain);
		if(r==0) {
			m_imageInfo.dwGain = dwGain;
		}
		return r;
	}

	@Override
	public long setExposureEx(long dwExposure, long bExternControl) {
		long r;
		long dwIntegTime;
		// General algorithm for set exposure
		if (m_bGainControl) {
			int[] nGainBase = new int[1]; // assign default 50(mid range)
			nGainBase[0] = DEFAULT_BRIGHTNESS;
			// nGainBase may be changed by this call and is then used as the saturation base.
			long lExposureTimeBase = GetExposureTimeGainBase(nGainBase);
			if (vxdIsUAIRWBFConnected()) {
				dwIntegTime = dwExposure;
			} else {
				// set exposureTime to
				dwIntegTime = (dwExposure > lExposureTimeBase) ? lExposureTimeBase
						: dwExposure;
				AdjustGlobalSaturation(m_curBrightness, nGainBase);
			}
		} else {
			dwIntegTime = dwExposure;
		}

		// Low brightness ignores the requested exposure and takes its own table entry, capped at
		// 0x1FFF.
		if (m_curBrightness <= HENA_BRIGHTNESS) {
			dwIntegTime = vxdIsUAIRWBFConnected() ? m_dwBrightnesses[m_curBrightness] : m_dwBrightnessesEx[m_curBrightness];
			SetGlobalSaturation(DEFAULT_GLOBAL_SATURATION);
			// the exposure register holds 13 bits
			if (dwIntegTime > 0x1FFF) {
				dwIntegTime = 0x1FFF;
			}
		} else {
			// For example, a request of 3000 at brightness 60 is written as 1100.
			if (vxdIsUAIRWBFConnected()) {
				if (dwIntegTime > MAX_EXPOSURE_TIME_UAIR_GC2145)
					dwIntegTime = MAX_EXPOSURE_TIME_UAIR_GC2145;
			} else if (dwIntegTime > MAX_EXPOSURE_TIME)
				dwIntegTime = MAX_EXPOSURE_TIME;
		}
		r = setIntegrationTime(dwIntegTime);
		if (r == 0) {
			// Stores the requested exposure, not the clamped value that was written to the sensor.
			m_imageInfo.dwExposure = dwExposure;
			return jniSetExposure(dwExposure, bExternControl);
		}
		return r;
	}

	private native long jniSetExposure(long dwExposure, long bExternControl);

	private native long jniBrightnessUtilGetDefaultExposure(int nDeviceModel,
			int nCmosType);

	private native boolean jniBrightnessUtilGetBrightnessRange(int nDeviceModel,
			int nCmosType, int nApplyLight, int nExposureTime,
			int[] nExposureStack);

	private native int IprocUtilSwitchLeftRight(int nWidth, int nHeight,
			byte[] lpEnhancedData);

	private native int IprocUtilRotateLeft90(byte[] lpSrcBuf, int nWidth,
			int nHeight, byte[] lpDstBuf);

	private native boolean IprocUtilGetFingerArea(int nWidth, int nHeight,
			byte[] lpByte, byte[] lpFingerObject, int[] dwPosX1,
			int[] dwPosY1, int[] dwPosX2, int[] dwPosY2,boolean bUseImagecrop);

	private native boolean IprocUtilGetFingerObject(int nBrightness, int nWidth,
			int nHeight, byte[] lpByte, byte[] lpFingerObject);

	private native int IprocUtilCheckImageQuality2(int nWidth, int nHeight,
			byte[] lpByte);

	private native void Bayer2GrayConvertGreen(int nWidth, int nHeight,
			byte[] lpByte);

	private native void Bayer2GrayConvertGreenEx(int nWidth, int nHeight,
			byte[] lpByte);

	private native long jniIsensor_Create();

	private native long jniInitDevice(byte[] lpBuffer, int nYFix, long dwDPI,
			int dwContrast, int dwBrightness, long dwExposure, int dwGain,
			long dwFrameX, long dwFrameY, int dwFrameSize, int dwFrameWidth,
			int dwFrameHeight, int dwImageSize, int dwImageWidth,
			int dwImageHeight, int nBackgroundImageMean,
			int nExposureSaturated);

	private native long jniDoModify(byte[] lpCapBuf, byte[] lpModBuf);

	private native long jniIsensor_Terminate();
	/*
	 * FDU10A & U20
	 */

	private long CheckLiveFinger(boolean[] bFingerDetect) {
		// Briefly powers the sensor, reads two processed images and keeps the second in ulTmpBuf,
		// then runs native finger detection on that image; it always returns 0.
		boolean[] pbFingerDetected = new boolean[1];
		byte[] ulTmpBuf = new byte[m_imageInfo.dwImageWidth * m_imageInfo.dwImageHeight];
		vxdSetLedOn(false);
		vxdSetAutoOnPower(true);
		ReadImage(ulTmpBuf, false, true);
		ReadImage(ulTmpBuf, false, true);
		vxdSetAutoOnPower(false);
		IprocUtilDetectFingerWithImage(m_imageInfo.dwImageWidth,
				m_imageInfo.dwImageHeight, ulTmpBuf, pbFingerDetected, 0);
		if (bFingerDetect != null) {
			bFingerDetect[0] = pbFingerDetected[0];
		}
		if (pbFingerDetected[0]) {
			setLedOnEx(true);
			if (vxdGetAcquisitionMode()) {
				// In acquisition mode one full frame is read and discarded after the LED turns on.
				vxdReadData(m_fullframeBuffer, SRC_WIDTH * SRC_HEIGHT, false);
			}
		}
		return 0L;
	}

	private native void IprocUtilDetectFingerWithImage(int dwImgWidth,
			int dwImgHeight, byte[] ulTmpBuf, boolean[] pbFingerDetected,
			int iCaptureImg);

	private long CheckLiveFingerEx(boolean[] bFingerDetect) {
		SGLog.d(TAG, "Enter CheckLiveFingerEx()");
		boolean[] pbFingerDetected = new boolean[1];
		SGLog.d(TAG, "CheckLiveFingerEx() dwImageWidth=" + m_imageInfo.dwImageWidth
				+ " dwImageHeight=" + m_imageInfo.dwImageHeight);
		// Passes no image and mode 1, so detection runs without a frame read here; it always
		// returns 0.
		IprocUtilDetectFingerWithImage(m_imageInfo.dwImageWidth,
				m_imageInfo.dwImageHeight, null, pbFingerDetected, 1);
		if (bFingerDetect != null) {
			bFingerDetect[0] = pbFingerDetected[0];
		}
		return 0L;
	}

	int m_lstImageQuality;

	/*
	 * FDU10A
	 */

	boolean m_bUseImageCrop; 
	/*
	 * U20
	 */

	boolean m_nLiveFingerLogEnable;
	boolean m_bNexIdEnabled;

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long close() {
		// The device is closed before the buffers and members are released, and the native
		// instance is terminated last.
		closeDevice();
		clearImageInfo();
		releaseMembers();
		return jniIsensor_Terminate();
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long closeDevice() {
		// Returns 2 when no USB interface is set, and then vxdClose is not reached.
		if (getSGUsbInterface() == null) {
			m_ErrorCode = 2L;
			return m_ErrorCode;
		}

		if ( vxdIsUAIRWBFConnected() ) {
			setLedOnEx(false);
		}

		// Close & Clear with handle
		m_ErrorCode = vxdClose();

		return m_ErrorCode;
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long dumpFrame() {
		return vxdDumpFrame();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	private void DumpFile(String sFilename, byte[] buffer) {
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long captureImage(byte[] pImage, boolean bFingerPresent,
			int[] nWidth, int[] nHeight, boolean[] bRepeatCaptureImage) {
		// Delegates with bForce false.
		return captureImage(pImage, bFingerPresent, false, nWidth, nHeight,
				bRepeatCaptureImage);
	}

	@Override
	public long captureImage(byte[] pImage, boolean bFingerPresent,
			boolean bForce, int[] nWidth, int[] nHeight,
			boolean[] bRepeatCaptureImage) {
		if (pImage == null) {
			long ret = 3; // wrong argument
			return ret;
		}
		int nWidthPart;
		int nHeightPart;

		int buffSize;

		// The frame buffer serves as both the read target and the output, so with a finger present
		// the processed image overwrites the raw frame in place before the copy.
		if (ReadImage(m_imageInfo.frameBuffer, bForce, bFingerPresent) != 0) {
			return 52;
		}

		if (bFingerPresent) {
			// pImage must hold at least imageWidth * imageHeight bytes, for example 350000 for
			// 500x700.
			buffSize = m_imageInfo.dwImageWidth
					* m_imageInfo.dwImageHeight;
			nWidthPart = m_imageInfo.dwImageWidth;
			nHeightPart = m_imageInfo.dwImageHeight;
			if (buffSize >= 0) {
				System.arraycopy(m_imageInfo.frameBuffer, 0, pImage, 0,
						buffSize);
			}
			IprocUtilGetFingerObject(m_imageInfo.dwBrightness,
					m_imageInfo.dwImageWidth,
					m_imageInfo.dwImageHeight, pImage,
					m_imageInfo.imageMask);

			int[] dwPosX1 = new int[1];
			int[] dwPosY1 = new int[1];
			int[] dwPosX2 = new int[1];
			int[] dwPosY2 = new int[1];
			IprocUtilGetFingerArea(m_imageInfo.dwImageWidth,
					m_imageInfo.dwImageHeight, pImage,
					m_imageInfo.imageMask, dwPosX1, dwPosY1, dwPosX2, dwPosY2,
					m_bUseImageCrop);
			m_imageInfo.dwMaskStartX = dwPosX1[0];
			m_imageInfo.dwMaskStartY = dwPosY1[0];
			m_imageInfo.dwMaskEndX = dwPosX2[0];
			m_imageInfo.dwMaskEndY = dwPosY2[0];
		} else {
			buffSize = m_imageInfo.dwFrameSize;
			// The raw copy is limited to pImage.length, so a short buffer receives only the first
			// part of the frame.
			buffSize = pImage.length < buffSize ? pImage.length : buffSize;
			nWidthPart = m_imageInfo.dwFrameWidth;
			nHeightPart = m_imageInfo.dwFrameHeight;
			if (buffSize >= 0) {
				System.arraycopy(m_imageInfo.frameBuffer, 0, pImage, 0,
						buffSize);
			}
		}
		if (nWidth != null) {
			nWidth[0] = nWidthPart;
		}
		if (nHeight != null) {
			nHeight[0] = nHeightPart;
		}
		if (bRepeatCaptureImage != null) {
			// Reports bFingerPresent back unchanged.
			bRepeatCaptureImage[0] = bFingerPresent;
		}

		return 0L;
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long getDeviceInfo(DeviceInfoParam gDeviceInfo) {
		if (gDeviceInfo != null) {
			gDeviceInfo.comPort = 0x3BD;
			gDeviceInfo.comSpeed = 0;
			gDeviceInfo.imageWidth = m_imageInfo.dwImageWidth;
			gDeviceInfo.imageHeight = m_imageInfo.dwImageHeight;
			gDeviceInfo.contrast = m_imageInfo.dwContrast;
			gDeviceInfo.brightness = m_imageInfo.dwBrightness;
			gDeviceInfo.gain = m_imageInfo.dwGain;
			gDeviceInfo.imageDPI = (int)m_imageInfo.dwDPI;
			// DeviceVersion...
			USBDeviceDescriptor ddesc = new USBDeviceDescriptor();
			if (getDeviceDescriptor(ddesc) == 0) {
				gDeviceInfo.FWVersion = ddesc.bcdDevice;
			}
			// SerialNumber
			vxdReadSerialNum(gDeviceInfo.deviceSN);

			gDeviceInfo.deviceID = 0;
		}
		// Returns 0 in every case, including a null argument or a failed serial read.
		m_ErrorCode = 0L;
		return m_ErrorCode;
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long getImage(byte[] pImage) {
		m_ErrorCode = getImage(pImage, m_bUseSmartCapture);
		return m_ErrorCode;
	}

	/**
	 * Uses 50 as the second reserved value.
	 */
	public long getLiveImage(byte[] pImage, long timeout, long quality) {
		return getLiveImageEx(pImage, timeout, quality, 50L);
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long getLiveImageEx(byte[] pImage, long timeout, long reserved1,
			long reserved2) {
		// The timeout and reserved arguments are not passed on; getImageEx makes a single capture.
		return getImageEx(pImage, timeout, reserved1, reserved2,
				m_bUseSmartCapture);
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long getStatusOfIRLed(boolean[] bLedOn) {
		// Reports only the flag set by writeData type 6; no hardware is queried.
		if (bLedOn == null) {
			return 3L;
		}
		bLedOn[0] = m_bTurnOnIRLed;
		return 0L;
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long getStatusOfTouchChip(boolean[] bFingerDetect) {
		// CheckLiveFinger always returns 0, so this returns 0.
		long hRet = CheckLiveFinger(bFingerDetect);

		if (hRet != 0) {
			return 2;
		}
		return 0;
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long getStatusOfTouchChipEx(boolean[] bFingerDetect) {
		long hRet;
		hRet = CheckLiveFingerEx(bFingerDetect);
		if (hRet != 0) {
			return 2;
		}
		return 0;
	}

	/**
	 * Returns 3 for a null array; otherwise the finger state is written into it.
	 */
	public long GetStatusOfTouchChip(boolean[] bFingerDetect) {
		if (bFingerDetect == null) {
			return 3L;
		}
		CheckLiveFinger(bFingerDetect);
		return 0L;
	}

	public long GetStatusOfTouchChipEx(boolean[] bFingerDetect) {
		if (bFingerDetect == null) {
			return 3L;
		}
		CheckLiveFingerEx(bFingerDetect);
		return 0L;
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long openDevice(long hDevice) {
		// nInstance is passed on but not used by vxdOpenUSB; a failed open skips the remaining
		// checks.
		long ErrorCode = vxdOpen(m_deviceIdInfo.nInstance);
		if (ErrorCode == 0) {
			int pid = getSGUsbInterface().getDevice().getProductId();
			// Any product id other than 9472 closes the device again and returns 61.
			if (pid != 9472) {
				vxdClose();
				m_ErrorCode = 61;
				return m_ErrorCode;
			}
			// Get Fw version
			m_deviceIdInfo.dwFwVersion = getFirmwareVersion();
			m_deviceIdInfo.dwVid = getSGUsbInterface().getDevice()
					.getVendorId();
			m_deviceIdInfo.dwPid = getSGUsbInterface().getDevice()
					.getProductId();

			// On failure the device is closed, and the initDevice error code is returned.
			ErrorCode = initDevice();

			if (ErrorCode == 0) 
			{
				vxdSetAutoOnPower(false);
			} 
			else 
			{
				closeDevice();
			}
		}
		m_ErrorCode = ErrorCode;
		return m_ErrorCode;
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public byte readData(byte bDataType) {
		// Type 0 always returns 0 from a fresh array, types 1, 5 and 6 return flags as 0 or 1, and
		// any other type returns -1.
		byte bRet = -1;
		boolean bFlag;

		switch (bDataType) {
		case 0:
			byte[] pVal = new byte[1];
			bRet = pVal[0];
			break;
		case 1:
			bFlag = m_bModifyImage;
			bRet = (bFlag) ? (byte) 0x01 : 0x00;
			break;
		case 5:
			bFlag = m_bUseSmartCapture;
			bRet = (bFlag) ? (byte) 0x01 : 0x00;
			break;
		case 6:
			bFlag = m_bTurnOnIRLed;
			bRet = (bFlag) ? (byte) 0x01 : 0x00;
			break;
		}

		return bRet;
	}

	/**
	 * Method of ISensor class ( virtual method )
	 */
	@Override
	public long resetDevice(long hDevice) {
		// Returns 2 when the reset call fails.
		return vxdReset();
	}

	/**
	 * Caps the level at 9, then at 1 because the connected check is true, so the stored level is 1
	 * or lower.
	 */
	public long SetFakeDetectionLevel(int nFakeDetectionLevel) {
		if (nFakeDetectionLevel > 9) {
			nFakeDetectionLevel = 9;
		}
		if ((vxdIsUAIRWBFConnected()))
			if (nFakeDetectionLevel > 1)
			{
				nFakeDetectionLevel = 1;
			}
		m_nFakeDetectionLevel = nFakeDetectionLevel;

		return 0;
	}

	/**
	 * Writes the window registers, then calls vxdDumpFrame, which returns 0 without further
	 * action.
	 */
	public void SetFrameWindowPos(int nPosX, int nPosY, int nWidth, int nHeight)
{
	SetWindowRegister(nPosX, nPosY, nWidth, nHeight);
	vxdDumpFrame();
}

	@Override
	public long SetGetData(int dwParamType, byte[] lpData) {
		if (lpData == null) {
			return 3;
		}
		// Returns 3 for every parameter type; only a non-null lpData records it in m_ErrorCode.
		m_ErrorCode = 3;
		return m_ErrorCode;
	}

	/**
	 * Writes the row start to registers 0x09/0x0A and the column start to 0x0B/0x0C as high and
	 * low bytes; results of the writes are not checked.
	 */
	void SetWindowRegister(int dwPosX, int dwPosY, int nWidth,
			int nHeight) {
		int wRefRow1;
		int wRefClm1;

		SGLog.d(TAG, "SetWindowRegister() x="+dwPosX+",y="+dwPosY+",width="+nWidth+",height="+nHeight);
		
		if (vxdIsUAIRWBFConnected()) 
		{
			vxdSetSensorRegister( 0xFE, 0 );

			wRefRow1 = dwPosY;
			// Row 200 is sent as a high byte of 0 and a low byte of 200.
			vxdSetSensorRegister( 0x09, ( byte )( wRefRow1 >> 8 ) );
			vxdSetSensorRegister( 0x0A, ( byte )( wRefRow1 & 0xFF ) );

			wRefClm1 = dwPosX;
			vxdSetSensorRegister( 0x0B, ( byte )( wRefClm1 >> 8 ) );
			vxdSetSensorRegister( 0x0C, ( byte )( wRefClm1 & 0xFF ) );
		}
	
	}

	/**
	 * Each step runs only if all earlier steps returned 0, and the first failure code is returned.
	 */
	private long initDevice() {
		long hRet = 0;
		hRet = InitSensorReg();
		if (hRet == 0) {
			hRet = InitGammaTable();
		}
		// Update the ImageStruct for downloading fw_data correctly
		if (hRet == 0) {
			// getDeviceInfo fills deviceSN, which ReadFirmwareData passes to the firmware-data
			// object.
			hRet = getDeviceInfo(m_deviceInfo2);
		}

		// Read firmware_data and check its gain and exposure setting
		if (hRet == 0) {
			hRet = ReadFirmwareData();
		}

		// Apply firmware_data to configuration
		if (hRet == 0) {
			byte[] lpBuffer = m_pFwData.GetFwDataInternalBuffer();
			hRet = jniInitDevice(lpBuffer, m_imageInfo.nYFix,
					m_imageInfo.dwDPI, m_imageInfo.dwContrast,
					m_imageInfo.dwBrightness, m_imageInfo.dwExposure,
					m_imageInfo.dwGain, m_imageInfo.dwFrameX,
					m_imageInfo.dwFrameY, m_imageInfo.dwFrameSize,
					m_imageInfo.dwFrameWidth,
					m_imageInfo.dwFrameHeight,
					m_imageInfo.dwImageSize,
					m_imageInfo.dwImageWidth,
					m_imageInfo.dwImageHeight,
					m_imageInfo.nBackgroundImageMean,
					m_imageInfo.nExposureSaturated);
			if (hRet == 0) {
				// Frame geometry now comes from the firmware window, but frameBuffer keeps the
				// 1400x1000 size from setImageInfo, so that window must not exceed it.
				SetFrameWindow(m_pFwData.GetFwData());
				SetFeatures(m_pFwData.GetFwData());
			}
		}

		if (hRet == 0) {
			// The gain and brightness tables and the detector objects are created here, after the
			// firmware data is available.
			hRet = CreateSmartCaptureObj();
		}
		if (hRet == 0) {
			hRet = InitDeviceEx();
		}

		if (hRet == 0) {
			RetrieveConfig();
		}
		// Setup m_imageInfo.dwGain and m_imageInfo.dwBrightness
		if (hRet == 0) {
			// Needs the tables filled by CreateSmartCaptureObj.
			hRet = initBrightness();
		}
		return hRet;
	}

	void RetrieveConfig() {
	}

	/**
	 * Copies the window origin and size and recomputes the frame size; for example, 1400x1000
	 * gives 1,400,000.
	 */
	private void SetFrameWindow(Fdu10aFwData.FW_DATA pFwWindowData) {
		m_imageInfo.dwFrameX = pFwWindowData.window.x;
		m_imageInfo.dwFrameY = pFwWindowData.window.y;
		m_imageInfo.dwFrameWidth = pFwWindowData.window.width;
		m_imageInfo.dwFrameHeight = pFwWindowData.window.height;
		m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth
				* m_imageInfo.dwFrameHeight;
	}

	private void SetFeatures(Fdu10aFwData.FW_DATA fwData) {
	}

	private long getImageEx(byte[] pImage, long dwTimeout, long Reserved1,
			long Reserved2, boolean bUseSmartCapture) {
		return getImage(pImage, bUseSmartCapture);
	}

	/**
	 * Makes one smart capture and records its quality in m_lstImageQuality, or 0 when the capture
	 * fails; requires a successful openDevice.
	 */
	public long getImage(byte[] pImage, boolean bUseSmartCapture) {
		long hResult = 0;
		int width = 0;
		int height = 0;

		m_pSmartCapture.Start(m_nFakeDetectionLevel, false);
		if (!vxdGetAcquisitionMode()) {
			if (m_nFakeDetectionLevel == 0) {
				setLedOn(true);
			} else {
				setLedOn(false);
			}
		}

		{
			// FDU10a & U20
			hResult = m_pSmartCapture.GetImage(m_nlfdEngine,
					pImage, m_nFakeDetectionLevel, m_imageInfo.dwBrightness,
					m_imageInfo.dwExposure, true, m_bModifyImage,
					bUseSmartCapture);
			if (hResult == 0) {
				width = m_imageInfo.dwImageWidth;
				height = m_imageInfo.dwImageHeight;
				m_lstImageQuality = IprocUtilCheckImageQuality2(width, height, pImage);
			} else {
				m_lstImageQuality = 0;
			}
		}
		m_pSmartCapture.End();

		// Outside acquisition mode the LED is switched off after the capture.
		if (!vxdGetAcquisitionMode()) {
			setLedOnEx(false);
		}

		return hResult;
	}

	private long ReadFirmwareData() {
		// Read needs the serial number already placed in m_deviceInfo2; it returns 2 when Read
		// reports false.
		m_pFwData = new Fdu10aFwData(this, m_deviceInfo2.deviceSN, getApplicationContext());
		boolean[] pResult = new boolean[1];
		if (m_pFwData.Read(pResult)) {
			return 0;
		}
		return 2;
	}

	@Override
	public boolean GetAcquisitionMode() {
		return vxdGetAcquisitionMode();
	}

	/**
	 * Wraps the live loop in acquisition mode; positionally, param5 becomes the quality threshold
	 * and bCapture is m_bUseSmartCapture.
	 */
	public long getLiveImageEx2(byte[] param1, long timeout,
			long timeoutOnExit, long quality, long param5) {
		vxdSetAcquisitionMode(true);
		long hResult = 0;
		hResult = getLiveImage(param1, timeout, timeoutOnExit, quality, param5,
				m_bUseSmartCapture);
		vxdSetAcquisitionMode(false);
		m_ErrorCode = hResult;
		return hResult;
	}

	@Override
	public long setLedOn(boolean param1) {
		m_ErrorCode = setLedOnEx(param1);
		return m_ErrorCode;
	}

	@Override
	protected long setLedOnEx(boolean param1) {
		return vxdSetLedOn(param1);
	}

	@Override
	protected long setIRLedOnEx(boolean param1) {
		// Returns 61 without any hardware call.
		return 61;
	}

	@Override
	public long WriteFWData(int param1, byte[] param2, int param3,
			boolean param4) {
		return vxdWriteFWData(param1, param2, param3, param4);
	}

	/**
	 * The outcome is only stored in m_ErrorCode: type 0 sets the fake level, types 5 and 6 set
	 * flags, types 1, 7, 8 and 20 give 0, types 2 to 4 give 4, and any other type gives 3.
	 */
	@Override
	public void writeData(byte param1, byte param2) {
		long hResult;
		hResult = 4;
		switch (param1) {
		case 0:
			// A byte of 128 or more arrives here as a negative level, which SetFakeDetectionLevel
			// stores as it is.
			hResult = SetFakeDetectionLevel((int) param2);
			break;
		case 1:
			hResult = (vxdIsUAIRWBFConnected()) ? 0 : 4;
			break;
		case 2:
			hResult = 4;
			break;
		case 3:
			hResult = 4;
			break;
		case 4:
			hResult = 4;
			break;
		case 5:
			m_bUseSmartCapture = (param2 != 0) ? true : false;
			hResult = 0;
			break;
		case 6:
			m_bTurnOnIRLed = (param2 != 0) ? true : false;
			hResult = 0;
			break;
		case 7:
			hResult = 0;
			break;
		case 8:
			hResult = 0;
			break;
		case 20:
			hResult = 0;
			break;
		default:
			hResult = 3;
		}
		m_ErrorCode = hResult;
	}

	/**
	 * Per-device geometry, exposure settings and working buffers; the four dwMask fields hold the
	 * finger bounding box from the last processed image.
	 */
	private static class FP_IMAGE_INFO {
		byte[] imageBuffer;
		byte[] backgroundImage;
		byte[] imageMask;
		byte[] frameBuffer;
		int dwContrast;
		int dwBrightness;
		int dwGain;
		int dwImageSize;
		int dwImageWidth;
		int dwImageHeight;
		int nBackgroundImageMean;
		int nExposureSaturated;
		int dwFrameSize;
		int dwFrameWidth;
		int dwFrameHeight;
		int dwMaskStartX;
		int dwMaskStartY;
		int dwMaskEndX;
		int dwMaskEndY;
		long dwDPI;
		long dwFrameX;
		long dwFrameY;
		long dwExposure;
		int nYFix;

	}

	/**
	 * Identity data filled by openDevice: the firmware version and the USB vendor and product ids.
	 */
	private static class DEVICE_ID_INFO {
		long dwFwVersion;
		int nInstance;

		long dwVid;
		long dwPid;
		byte[] szSerialNum = new byte[16];
	}

}
