/*
 * Drives a USB fingerprint reader through single-byte sensor registers and device-memory reads and
 * writes, all done through m_usbComm, and uses a native library for image processing and
 * brightness tables. The constructor starts the native session and allocates the frame and image
 * buffers. openDevice then checks the product ID and runs initDevice, which resets the sensor,
 * places the frame window, reads firmware data using the serial number, passes it to native code,
 * builds the brightness and gain tables and the smart-capture object, and applies the starting
 * brightness. Captures read a raw frame, crop it and convert it to gray, then either copy the
 * frame or let native code reduce it to the smaller image. A brightness value indexes
 * m_dwBrightnesses to get an exposure, which setExposureEx clamps and writes; m_curBrightness
 * links the two steps, and many calls also store their status in m_ErrorCode.
 */
package ValdaTor.Driver;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.microsoft.clarity.h5.c;

public class Fdu08aISensor extends ISensor {
    private static final int BACKGROUND_IMAGE_WIDTH = 150;
    private static final int BACKGROUND_IMAGE_HEIGHT = 100;
    private static final int MAX_GET_IMAGE_EX_WIDTH = 1400;
    private static final int MAX_GET_IMAGE_EX_HEIGHT = 1000;
    private static final int FAP20_BACKGROUND_IMAGE_WIDTH = 150;
    private static final int FAP20_BACKGROUND_IMAGE_HEIGHT = 100;
    public static final int FAP20_IMAGE_WIDTH = 300;
    public static final int FAP20_IMAGE_HEIGHT = 400;
    private static final int GC2145_IMAGE_WIDTH = 300;
    private static final int GC2145_IMAGE_HEIGHT = 400;
    private static final int GC2145_START_X = 0;
    private static final int GC2145_START_Y = 0;
    private static final int DEFAULT_CONTRAST = 0;
    private static final int DEFAULT_GAIN = 64;
    private static final int DEFAULT_BRIGHTNESS = 50;
    private static final byte DEFAULT_GLOBAL_SATURATION = (byte) 0x40;
    private static final int MIN_GAIN = 64;
    /**
     * Upper end of the gain range. With DEFAULT_GAIN as m_nMinGain, the linear branch of
     * SetGainTable spans 64 to 208 in 80 steps of 1.8.
     */
    private static final int MAX_GAIN = 208;
    private static final int MAX_GAIN_8 = 70;
    private static final int MAX_GLOBAL_SATURATION = 208;
    private static final int NUM_INTGTIME = 20;
    /**
     * Brightness runs from 0 to this value inclusive, so each brightness-to-exposure table holds
     * 101 entries.
     */
    private static final int MAX_BRIGHTNESS = 100;
    /**
     * At or below this brightness, setExposureEx uses the table exposure with default saturation
     * and a cap of 8191. SetGainTable also gives these steps one shared gain.
     */
    private static final int HENA_BRIGHTNESS = 10;
    /**
     * Length of m_byGains. SetGainTable fills indexes 0 to 79.
     */
    private static final int MAX_GAIN_TABLE = 80;
    // image tuning variable
    private static final int WIDTH_IMAGE_TUNING = 1400;
    /**
     * YPOS_ON_CMOS measures the window's vertical position against this height.
     */
    private static final int HEIGHT_IMAGE_TUNING = 1000;

    private static final int GA_HDS_H = 0x41;
    private static final int GA_HDS_L = 0x42;
    private static final int GA_HDW_H = 0x43;
    private static final int GA_HDW_L = 0x44;
    private static final int GA_VDS_H = 0x45;
    private static final int GA_VDS_L = 0x46;
    private static final int GA_VDH_H = 0x47;
    private static final int GA_VDH_L = 0x48;
    private static final int I2C_EXPO_H = 0x30;
    private static final int I2C_EXPO_L = 0x31;
    private static final int GC2145_I2C_DEVID_SENSOR = 0x37;
    private static final int I2C_DEVID_SENSOR = 0x37;
    private static final int I2C_ADDRMODE_BYTE = 0;
    private static final int I2C_ADDRMODE_WORD = 1;
    private static final int FAP20_ARRAY_SIZE = 10240;
    private static final int GC2145_ARRAY_SIZE = 10240;
    private static final int GC2145_ARRAY_SIZE_16K = 16384;
    private static final int GC2145_ARRAY_SIZE_32K = 32768;
    private static final int SEEPROM_ADDR_LED = 8176;
    /**
     * Exposure cap that setExposureEx applies above HENA_BRIGHTNESS when vxdIsAPWBFConnected is
     * true. SetGainTable adds 2 to the gain at each step whose table exposure reaches this value.
     */
    private static final int MAX_EXPOSURE_TIME_U20AP_GC2145 = 1760;
    private static final int MAX_EXPOSURE_TIME_GC2145 = 3100;
    /**
     * Exposure cap on the other branch of setExposureEx, and the limit GetExposureTimeGainBase
     * searches for.
     */
    private static final int MAX_EXPOSURE_TIME = 1200;
    private static final int SEEPROM_ADDR_FIRMWARE_DATA = 8192;
    private static final int SEEPROM_ADDR_IMG_COORD_ADDR = 7172;
    /**
     * Row stride of the raw frame in m_fullframeBuffer. One read covers 1400 * 1000 = 1,400,000
     * bytes.
     */
    private static final int SRC_WIDTH = 1400;
    private static final int SRC_HEIGHT = 1000;
    private static final int GC2145_FRAME_WIDTH = 1400;
    private static final int GC2145_FRAME_HEIGHT = 1000;
    private static final int MAX_ONETIME_CONTROL_DATA_LENGTH = 4096;
    private static final int MAX_DEVS = 10;
    /**
     * Each of the SN_LEN (15) serial characters sits in an even slot, so the serial area in device
     * memory spans 30 bytes.
     */
    private static final int MAP_LEN_SERIALNUMBER = 30;
    private static final int SN_LEN = 15;
    /**
     * Equals the 0x2500 offset that vxdWriteFWData adds to every start address.
     */
    private static final int MAP_ADDR_USER_SPACE = 0x2500;
    private static final int MAP_ADDR_SERIALNUMBER = 32414;
    private static final int MAP_ADDR_LED_VALUES = 32444;
    /**
     * openDevice closes and rejects any device whose USB product ID differs from this value.
     */
    private static final int PID_U20_AP_ALCOR = 9056;
    private static final String TAG = "ValdaTor.Driver.Fdu08aISensor";
    private static final int IMAGE_WIDTH_ON_CMOS_DEFAULT = 1500;
    private static final int IMAGE_HEIGHT_ON_CMOS_DEFAULT = 1200;
    /**
     * Default window offsets. InitSensorReg passes them through XPOS_ON_CMOS and YPOS_ON_CMOS,
     * which gives the position (100, 200) for a 1400x1000 frame.
     */
    private static final int IMAGE_X_ON_CMOS_DEFAULT = 100;
    private static final int IMAGE_Y_ON_CMOS_DEFAULT = 200;
    private static final int MAX_IMAGE_WIDTH = 1600;
    private static final int MAX_IMAGE_HEIGHT = 1200;



    /**
     * Identity of the opened device. nInstance is -1 while closed, as set by initMembers and
     * vxdCloseUSB. openDevice fills dwFwVersion, dwVid and dwPid, and initDevice uses dwFwVersion
     * to choose register writes.
     */
    private class DEVICE_ID_INFO {
        int nInstance;
        long dwVid;
        long dwPid;
        byte[] szSerialNum = new byte[16];
        long dwFwVersion;
    }

    /**
     * Shared capture state. The frame fields describe the raw window read from the sensor, and the
     * image fields describe the smaller output that jniDoModify produces. dwBrightness is an index
     * from 0 to 100 into the brightness tables, and dwExposure is the last exposure requested,
     * before any clamping.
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
        byte[] frameBuffer;  //Byte size = dwFrameSize
        byte[] imageBuffer;  //Byte size = dwImageSize
        byte[] backgroundImage; //Byte size = dwImageSize
        int nBackgroundImageMean;
        int nExposureSaturated;
    }

    private class TRANSFER_PARAMS {
        int dwTransferSize;
    }

    private class I2C_PARAMS {
        int nDeviceId;
    }

    public long jniLoadStatus;

    // library internal use
    private long m_dwSpeedOfCapture;
    /**
     * Target of each raw read when vxdIsAPWBFConnected is true. Its 1,400,001 bytes hold one
     * 1400x1000 frame, and ReadImageData copies the window rows out of it.
     */
    byte[] m_fullframeBuffer;
    // array for intgTime to brightness values
    private int[] m_dwBrightnesses;
    /**
     * Same values as m_dwBrightnesses with every entry doubled. setExposureEx reads it on the
     * low-brightness path of its other device branch.
     */
    private int[] m_dwBrightnessesEx;
    /**
     * One gain per brightness step, filled by SetGainTable once the brightness table exists.
     */
    byte[] m_byGains;
    /**
     * When true, the initial setting, getImageEx judges quality at the image size. When false, it
     * judges quality at the frame size.
     */
    private boolean m_bModifyImage;
    private boolean m_bBlendImage;
    private boolean m_bIsFinger;
    private boolean m_bGainControl;
    private boolean m_bSharpness;
    private boolean m_bSpoofReject;

    /**
     * Created by vxdOpenUSB. Every register, memory, frame and touch-status access goes through
     * this object, so all vxd* device calls need a successful open first.
     */
    private c m_usbComm;
    /**
     * Gain bounds for SetGainTable. CreateSmartCaptureObj may replace m_nMinGain with the firmware
     * gain.
     */
    private int m_nMinGain;
    private int m_nMaxGain;

    private SGLog log;
    private DEVICE_ID_INFO m_deviceIdInfo;
    private FP_IMAGE_INFO m_imageInfo;

    DeviceInfoParam m_deviceInfo2;

    byte[] m_byBackLedValues;

    /**
     * Passed to the native brightness utilities and to the fake detector. The constructor sets
     * model 17 and CMOS type 6.
     */
    private int m_nDeviceModel;
    private int m_nCmosType;
    private FakeDetectFdu08a m_pFakeDetector;
    private SmartCapture4Fdu08a m_pSmartCapture;

    boolean m_nLiveFingerLogEnable;
    /**
     * Kept at 9 or below by SetFakeDetectionLevel, and at 1 or below when vxdIsAPWBFConnected is
     * true. A value of 0 or less makes IsFingerOn skip the touch check.
     */
    private int m_nFakeDetectionLevel;


    private boolean m_bTurnOnIRLed;
    /**
     * Set by writeData id 5 and reported by readData id 5. getImage and getLiveImageEx pass it on.
     */
    private boolean m_bUseSmartCapture;
    boolean m_bNexIdEnabled;

    NexLiveFingerDetector m_nlfdEngine;

    /**
     * Created by ReadFirmwareData inside initDevice. CreateSmartCaptureObj and SetBrightnessTable
     * read its gain and exposure fields, so they must run after it.
     */
    Fdu08aFwData m_pFwData;

    SmartCapture4Fdu08a.SMART_CAPTURE3_DETAIL m_pSc3Details;

    /**
     * setBrightnessEx sets m_curBrightness before it calls setExposureEx, which reads it to choose
     * a table and a cap. ReadImageData copies it into m_prevBrightness.
     */
    int m_curBrightness;
    int m_prevBrightness;

    static {
        // Runs when the class is first initialized, so the library is loaded before the
        // constructor's jniIsensor_Create or any other native call.
        System.loadLibrary("jnisgfdu08a");
    }

    public Fdu08aISensor(Context context) {
        // The context must be set first, because ReadFirmwareData and CreateSmartCaptureObj later
        // pass getApplicationContext on.
        setApplicationContext(context);
        Fdu08aISensorConstructor();
    }

    /**
     * At or above remainExposure[0], the default saturation is written. Below it, saturation rises
     * from 0x40 toward MAX_GLOBAL_SATURATION in step with the shortfall. For example,
     * remainExposure 50 and brightness 40 give 144 * 10 / 50 = 28 by integer division, so 64 + 28
     * = 92 is written.
     */
    void AdjustGlobalSaturation(int dwBrightness, int[] remainExposure) {
        if (dwBrightness >= remainExposure[0]) SetGlobalSaturation();
        else {
            int dwGlobalSaturation = DEFAULT_GLOBAL_SATURATION + ((byte) ((MAX_GLOBAL_SATURATION - DEFAULT_GLOBAL_SATURATION) * (remainExposure[0] - dwBrightness) / remainExposure[0]));
            SetGlobalSaturation((byte) dwGlobalSaturation);
        }
    }

    /**
     * A null array returns 3. Otherwise the touch state goes into detectedFingerOn, and the method
     * returns 0 whatever vxdCheckLiveFinger returned.
     */
    public long GetStatusOfTouchChip(boolean[] detectedFingerOn) {
        if (detectedFingerOn == null) {
            return 3;
        }
        vxdCheckLiveFinger(detectedFingerOn);
        return 0;
    }

    /**
     * Replaces the frame window with the one from the firmware data and recomputes dwFrameSize.
     * ReadImageData and ReadImage crop and flip using these fields.
     */
    private void SetFrameWindow(Fdu08aFwData.FW_DATA pFwData) {
        m_imageInfo.dwFrameX = pFwData.window.x;
        m_imageInfo.dwFrameY = pFwData.window.y;
        m_imageInfo.dwFrameWidth = pFwData.window.width;
        m_imageInfo.dwFrameHeight = pFwData.window.height;
        m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
    }

    private void SetFeatures(Fdu08aFwData.FW_DATA pFwData) {

    }

    /**
     * Writes the native default exposure to the sensor first. Only if that write succeeds does the
     * native call compute 101 entries from a base of 60 and the firmware exposure_time. These fill
     * m_dwBrightnesses and, doubled, m_dwBrightnessesEx. A false native result returns 3 and
     * leaves both tables unchanged. m_dwSpeedOfCapture ends as 60 when the exposure write
     * succeeded and 0 when it failed.
     */
    private long SetBrightnessTable(int nDeviceModel, int nCmosType) {
        long result;
        long[] dwDefaultExposure = new long[1];
        int[] pTblBrightness = new int[MAX_BRIGHTNESS + 1];


        result = setIntegrationTimeEx(jniBrightnessUtilGetDefaultExposure(nDeviceModel, nCmosType));
        if (result == 0) {
            dwDefaultExposure[0] = 60;
        }

        if (result == 0)
            if (jniBrightnessUtilGetBrightnessRange(nDeviceModel, nCmosType, (int) dwDefaultExposure[0], m_pFwData.GetFwData().exposure_time, pTblBrightness)) {
                for (int i = 0; i <= MAX_BRIGHTNESS; i++) {
                    m_dwBrightnesses[i] = pTblBrightness[i];
                    m_dwBrightnessesEx[i] = pTblBrightness[i] * 2;
                }
            } else
                result = 3;

        m_dwSpeedOfCapture = dwDefaultExposure[0];
        return result;
    }

    /**
     * With a detection level above 0, the touch state read through CheckLiveFinger decides the
     * result, and a failed read leaves it false. At level 0 or below, a finger is assumed present.
     */
    private boolean IsFingerOn() {
        boolean[] detectedFingerOn = new boolean[1];

        detectedFingerOn[0] = false;

        if (m_nFakeDetectionLevel > 0)
            CheckLiveFinger(detectedFingerOn);
        else
            detectedFingerOn[0] = true;

        return detectedFingerOn[0];
    }

    private long NotSupported() {
        m_ErrorCode = 61;
        return 61;
    }

    /**
     * Repeats smart captures until the image scores at least the requested quality or dwTimeout
     * milliseconds pass. On timeout it returns 54; otherwise it returns the result of the
     * successful capture.
     */
    private long getImageEx(byte[] buffer, long dwTimeout, long iReserved, long quality, boolean bSmartCapture) {
        long tmpResult;

        DeviceInfoParam deviceInfo = new DeviceInfoParam();

        // Clamps quality to 0..100, the range the score from IprocUtilCheckImageQuality2 is
        // compared against.
        if (quality > 100) quality = 100;
        if (quality < 0) quality = 0;

        long width, height;
        getDeviceInfo(deviceInfo);
        width = deviceInfo.imageWidth;
        height = deviceInfo.imageHeight;
        // When m_bModifyImage is false the buffer holds the whole frame, so quality is measured at
        // the frame size (1400x1000 by default) instead of the 300x400 image.
        if (!m_bModifyImage) {
            width = m_imageInfo.dwFrameWidth;
            height = m_imageInfo.dwFrameHeight;
        }

        // Start and End bracket the whole session. End runs on both the success path and the
        // timeout path.
        m_pSmartCapture.Start(m_nFakeDetectionLevel, false);
        long timeBegin = System.currentTimeMillis();
        boolean timeOut = false;
        // Capture until the quality is reached or the timeout expires
        do {
            tmpResult = m_pSmartCapture.GetImage(m_nlfdEngine, buffer, m_nFakeDetectionLevel, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, false, m_bModifyImage, bSmartCapture);
            if ((tmpResult == 0) && (IprocUtilCheckImageQuality2((int) width, (int) height, buffer) >= (int) quality)) {
                tmpResult = 0;
                break;
            }
            long timeNow = System.currentTimeMillis();
            // The time is checked only after an attempt, so even a dwTimeout of 0 makes one
            // capture. A capture that passes the quality check leaves the loop before this check
            // runs.
            timeOut = timeNow - timeBegin >= dwTimeout;
        } while (!timeOut);
        m_pSmartCapture.End();
        // 54 replaces whatever the last attempt returned, including a capture that succeeded but
        // scored too low.
        if (timeOut) {
            return 54;
        }
        return tmpResult;
    }

    ////////////////////////////////////////////////////////////////
    // Private methods
    private void SetGainTable() {
        int dwTableSize;
        int i, gain;
        float fInterval;

        // When vxdIsAPWBFConnected is true, gains are built from the top down. Entry 79 is
        // DEFAULT_GAIN, and each lower entry repeats the one above it, plus 2 where that step's
        // table exposure reaches MAX_EXPOSURE_TIME_U20AP_GC2145. Entries 0..10 copy entry 11,
        // which is already set because the loop descends. Otherwise gains rise linearly from
        // m_nMinGain; with 64 and 208 the step is 1.8, so entry 0 is (byte)65.8 = 65.
        dwTableSize = MAX_GAIN_TABLE;
        gain = m_nMinGain;
        fInterval = (float) (m_nMaxGain - m_nMinGain) / (float) dwTableSize;

        if (vxdIsAPWBFConnected()) {
            m_byGains[MAX_GAIN_TABLE - 1] = DEFAULT_GAIN;
            for (i = MAX_GAIN_TABLE - 2; i >= 0; i--) {
                if (i <= HENA_BRIGHTNESS) m_byGains[i] = m_byGains[HENA_BRIGHTNESS + 1];
                else {
                    if (vxdIsAPWBFConnected()) {
                        if (m_dwBrightnesses[i] >= MAX_EXPOSURE_TIME_U20AP_GC2145)
                            m_byGains[i] = (byte) (m_byGains[i + 1] + 2);
                        else
                            m_byGains[i] = m_byGains[i + 1];
                    } else {
                        if (m_dwBrightnesses[i] >= MAX_EXPOSURE_TIME_GC2145)
                            m_byGains[i] = (byte) (m_byGains[i + 1] + 2);
                        else
                            m_byGains[i] = m_byGains[i + 1];
                    }
                }
            }
        } else {
            for (i = 0; i < MAX_GAIN_TABLE; i++)
                m_byGains[i] = (byte) (gain + (i + 1) * fInterval);
        }

    }

    /**
     * A firmware gain_value of at least MIN_GAIN becomes both the current gain and the minimum
     * gain. The brightness table is built next, then the gain table, then the fake detector is set
     * up with the image size, level and serial number. The smart-capture object is created only
     * when none exists, so a reopen reuses it.
     */
    private long CreateSmartCaptureObj() {

        long result = 0;

        if (m_pFwData.GetFwData().gain_value >= MIN_GAIN) {
            m_imageInfo.dwGain = m_pFwData.GetFwData().gain_value;
            m_nMinGain = (byte) m_pFwData.GetFwData().gain_value;
        }

        if (result == 0) {
            result = SetBrightnessTable(m_nDeviceModel, m_nCmosType);
        }
        // SetGainTable reads m_dwBrightnesses and m_nMinGain, so it must follow both steps above.
        // It runs even when SetBrightnessTable failed, using whatever the table then holds.
        SetGainTable();

        if (result == 0) {
            result = m_pFakeDetector.initialize(this, m_nDeviceModel, m_nCmosType, m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight, m_nFakeDetectionLevel, m_deviceInfo2.deviceSN, false);
        }
        if (result == 0)
            if (m_pSmartCapture == null)
                m_pSmartCapture = new SmartCapture4Fdu08a(m_pFakeDetector, m_pSc3Details, this.getApplicationContext());
        return result;
    }

    private final void DumpFile(String strPath, byte[] buffer) {
    }

    /**
     * Resets the sensor, then writes the default window position. XPOS_ON_CMOS(0, 1400, 100) = 100
     * and YPOS_ON_CMOS(0, 1000, 200) = 1000 - 1000 + 200 = 200. The reset result is ignored, and
     * the method returns 0.
     */
    private long InitSensorReg() {
        vxdReset();
        SetFrameWindowPos(XPOS_ON_CMOS(0, GC2145_FRAME_WIDTH, IMAGE_X_ON_CMOS_DEFAULT), YPOS_ON_CMOS(0, GC2145_FRAME_HEIGHT, IMAGE_Y_ON_CMOS_DEFAULT), GC2145_FRAME_WIDTH, GC2145_FRAME_HEIGHT);
        return 0;
    }

    /**
     * Needs m_deviceInfo2.deviceSN, which getDeviceInfo fills earlier in initDevice. Returns 0
     * when Read reports success and 2 otherwise.
     */
    private long ReadFirmwareData() {
        boolean[] bChanged = new boolean[1];
        bChanged[0] = false;
        m_pFwData = new Fdu08aFwData(this, m_deviceInfo2.deviceSN, this.getApplicationContext());
        if (m_pFwData.Read(bChanged) == true) return 0;
        return 2;
    }

    /**
     * Drops the frame, image and background buffers, which total 1,640,000 bytes at the
     * constructor's sizes. releaseMembers later clears m_imageInfo itself.
     */
    private final void clearImageInfo() {
        if (m_imageInfo != null) {
            m_imageInfo.frameBuffer = null;
            m_imageInfo.imageBuffer = null;
            m_imageInfo.backgroundImage = null;
        }
        System.gc();
    }

    /**
     * Returns xpos + wd; fw does not affect the result.
     */
    private final int XPOS_ON_CMOS(int xpos, int fw, int wd) {
        int gx;
        gx = xpos + wd;
        return gx;
    }

    /**
     * Measures from the far edge of the 1000-row tuning height: 1000 - (ypos + fh) + hg. For ypos
     * 0, fh 1000 and hg 200 the result is 200.
     */
    private final int YPOS_ON_CMOS(int ypos, int fh, int hg) {
        int gy;
        gy = HEIGHT_IMAGE_TUNING - (ypos + fh) + hg;
        return gy;
    }

    /**
     * Sets defaults before any device is opened. It sizes the tables for 101 brightness steps and
     * 80 gains, and nInstance -1 marks that no device is open. The constructor replaces the CMOS
     * type 0 with 6 right after this call.
     */
    private void initMembers() {
        m_deviceIdInfo = new DEVICE_ID_INFO();
        m_deviceIdInfo.nInstance = -1;
        m_imageInfo = new FP_IMAGE_INFO();
        m_deviceInfo2 = new DeviceInfoParam();

        m_byBackLedValues = new byte[4];
        for (int i = 0; i < 4; i++) {
            m_byBackLedValues[i] = 0;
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
        m_bBlendImage = true;
        m_bIsFinger = false;
        m_fullframeBuffer = new byte[1400001];


        m_nDeviceModel = 17;
        m_nCmosType = 0;
        m_dwSpeedOfCapture = 0;
        m_pFakeDetector = new FakeDetectFdu08a();
        m_pSmartCapture = null;
        m_nFakeDetectionLevel = 1;
        m_bTurnOnIRLed = false;
        m_bUseSmartCapture = true;
        m_ErrorCode = 0;
        m_pFwData = null;
        m_bGainControl = true;
        m_nMinGain = DEFAULT_GAIN;
        m_nMaxGain = MAX_GAIN;
        m_bSharpness = true;
        m_pSc3Details = null;
        m_bSpoofReject = false;
        m_curBrightness = 0;
        m_prevBrightness = 0;
    }

    /**
     * The smart-capture object was built with m_pFakeDetector and is closed before it. m_imageInfo
     * and m_deviceIdInfo become null here, so device calls cannot follow.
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
     * Caps the level at 9 with no lower bound. When vxdIsAPWBFConnected is true, any level above 1
     * becomes 1: for example, 5 becomes 1, while 0 and negative values stay as given. Returns 0.
     */
    public long SetFakeDetectionLevel(int nLevel) {

        long result = 0;
        if (nLevel > 9) nLevel = 9;

        m_nFakeDetectionLevel = nLevel;
        if ((vxdIsAPWBFConnected() && (m_nFakeDetectionLevel > 1)))
            m_nFakeDetectionLevel = 1;

        return result;
    }

    final private long doModify(byte[] fullBuffer, byte[] modifyBuffer) {
        return jniDoModify(fullBuffer, modifyBuffer);
    }

    /**
     * Reads the window into m_imageInfo.frameBuffer and passes it through IprocUtilUpsideDown. It
     * then fills buffer with the jniDoModify output when i_bGoodQuality is set, or else with a raw
     * copy of dwFrameSize bytes, which buffer must then hold. A null buffer only refreshes
     * frameBuffer.
     */
    private long ReadImage(byte[] buffer, boolean bUpsideDown, boolean i_bGoodQuality) {
        long result;
        result = ReadImageData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, bUpsideDown);
        if (result == 0) {
            IprocUtilUpsideDown(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.frameBuffer);
            if (buffer != null) {
                if (i_bGoodQuality) {
                    jniDoModify(m_imageInfo.frameBuffer, buffer);
                } else {
                    for (int i = 0; i < m_imageInfo.dwFrameSize; i++)
                        buffer[i] = m_imageInfo.frameBuffer[i];
                }
            }
        }
        return result;
    }

    /**
     * When vxdIsAPWBFConnected is true, the whole 1400x1000 frame is read into m_fullframeBuffer.
     * The first dwFrameHeight rows, dwFrameWidth bytes each, are then packed tightly into buffer;
     * for example, with width 1200, row 1 moves from offset 1400 to offset 1200. Gray conversion
     * runs in place only after a successful read.
     */
    private long ReadImageData(byte[] buffer, long dwRequestedSize, boolean bUpsideDown) {
        long res;
        if (vxdIsAPWBFConnected()) {
            if (m_curBrightness != m_prevBrightness) {
                m_prevBrightness = m_curBrightness;
            }
            res = vxdReadData(m_fullframeBuffer, (long) SRC_WIDTH * SRC_HEIGHT, bUpsideDown);

            for (int i = 0; i < m_imageInfo.dwFrameHeight; i++) {
                if (m_imageInfo.dwFrameWidth >= 0)
                    System.arraycopy(m_fullframeBuffer, i * SRC_WIDTH, buffer, i * m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameWidth);
            }

        } else {
            res = vxdReadData(buffer, dwRequestedSize, bUpsideDown);
        }

        if (res == 0) {
            if (vxdIsAPWBFConnected()) {
                Bayer2GrayConvertGreenEx(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, buffer);
            } else {
                Bayer2GrayConvertGreen(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, buffer);
            }
        }
        return res;
    }

    /**
     * brightness must lie in 0..100, or the array lookup throws.
     */
    private long getIntegrationTime(int brightness) {
        return m_dwBrightnesses[brightness];
    }

    /**
     * m_curBrightness is set before setExposureEx runs because setExposureEx reads it.
     * dwBrightness is updated only when the write succeeds and bUpdateInfo is true.
     */
    @Override
    public long setBrightnessEx(int brightness, boolean bUpdateInfo) {
        long exposure = getIntegrationTime(brightness);
        m_curBrightness = brightness;
        long result = setExposureEx(exposure, -1);
        if (result == 0 && bUpdateInfo == true) {
            m_imageInfo.dwBrightness = brightness;
        }
        return result;
    }

    /**
     * For a stored brightness below 50, setBrightnessEx still applies the stored brightness, but
     * the direct vxdSetExposure afterwards writes the brightness-50 exposure. That write comes
     * last, so its value, which setExposureEx never clamped, is what stays in the exposure
     * registers. For 50 and above, the direct write repeats the table exposure unclamped.
     */
    private long initBrightness() {
        long exposure;
        int brightness;

        brightness = m_imageInfo.dwBrightness;
        if (brightness < DEFAULT_BRIGHTNESS) {

            exposure = getIntegrationTime(DEFAULT_BRIGHTNESS);
        } else {
            exposure = getIntegrationTime(brightness);
        }
        int initGain = m_imageInfo.dwGain;
        setBrightnessEx(brightness, false);
        setGainValueEx(initGain);

        vxdSetExposure(exposure, true);
        vxdSetGainValue(initGain, true);

        return 0;
    }

    private long setIntegrationTime(long exposure) {
        return setIntegrationTimeEx(exposure);
    }

    private long setIntegrationTimeEx(long exposure) {
        return vxdSetExposure(exposure);
    }

    private long SetGlobalSaturation() {
        return SetGlobalSaturation(DEFAULT_GLOBAL_SATURATION);
    }

    /**
     * Returns the code of the first register write that fails inside vxdSetGlobalSaturation, or 0.
     */
    private long SetGlobalSaturation(byte dwGlobalSaturation) {
        byte[] register = new byte[2];

        register[1] = dwGlobalSaturation;

        return vxdSetGlobalSaturation(register[1]);
    }

    public long setExposure(long dwExposure, long dwExposureReserved) {
        return setExposureEx(dwExposure, dwExposureReserved);
    }

    /**
     * Chooses the exposure actually written, using m_curBrightness, then records the requested
     * value. For example, at brightness 80 with a table exposure of 2000, the value is capped at
     * 1760 and written as 0x06 and 0xE0, while m_imageInfo.dwExposure keeps 2000.
     */
    @Override
    public long setExposureEx(long dwExposure, long dwExposureReserved) {
        long result = 0;
        long afterExposure;

        int[] remainExposure = new int[1];
        remainExposure[0] = 50;

        // With gain control on, the default, the non-connected branch limits the exposure to the
        // gain-base exposure and adjusts saturation. The connected branch keeps dwExposure as
        // given.
        if (m_bGainControl) {
            afterExposure = GetExposureTimeGainBase(remainExposure);
            if (!vxdIsAPWBFConnected()) {
                if (dwExposure <= afterExposure) afterExposure = dwExposure;
                AdjustGlobalSaturation(m_curBrightness, remainExposure);
            } else {
                afterExposure = dwExposure;
            }
        } else {
            afterExposure = dwExposure;
        }
        // At brightness 10 or below, the requested exposure is ignored in favour of the table
        // entry, capped at 8191. 8191 is the most the 13 bits written by vxdSetExposure can hold:
        // (0x1F << 8) | 0xFF.
        if (m_curBrightness <= HENA_BRIGHTNESS) {
            if (vxdIsAPWBFConnected())
                afterExposure = m_dwBrightnesses[m_curBrightness];
            else afterExposure = m_dwBrightnessesEx[m_curBrightness];
            SetGlobalSaturation(DEFAULT_GLOBAL_SATURATION);
            if (afterExposure > 8191) afterExposure = 8191;
        } else if (vxdIsAPWBFConnected()) {
            if (afterExposure > MAX_EXPOSURE_TIME_U20AP_GC2145)
                afterExposure = MAX_EXPOSURE_TIME_U20AP_GC2145;
        } else {
            if (afterExposure > MAX_EXPOSURE_TIME)
                afterExposure = MAX_EXPOSURE_TIME;
        }

        result = setIntegrationTime(afterExposure);

        // m_imageInfo.dwExposure and the native side receive the requested dwExposure, not the
        // clamped value, so the recorded exposure can exceed what the sensor holds.
        if (result == 0) {
            m_imageInfo.dwExposure = dwExposure;
            result = jniSetExposure(dwExposure, dwExposureReserved);
        }
        return result;
    }

    /**
     * Makes one smart capture with no quality loop. m_pSmartCapture exists only after openDevice
     * has succeeded through CreateSmartCaptureObj.
     */
    public long getImage(byte[] buffer, boolean bUpsideDown) {
        m_pSmartCapture.Start(m_nFakeDetectionLevel, false);
        long result = m_pSmartCapture.GetImage(m_nlfdEngine, buffer, m_nFakeDetectionLevel, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, true, m_bModifyImage, bUpsideDown);
        m_pSmartCapture.End();
        return result;
    }

    /**
     * Runs the setup chain in order and stops at the first step that fails. Each later step
     * depends on an earlier one: the serial number comes before the firmware data, and the
     * firmware data comes before the tables, the window and the brightness.
     */
    private long initDevice() {
        long result = 0;

        // Register pairs for the other device branch. Firmware version 4096 gets the first two,
        // 4097 and later get all five, and older versions get none.
        byte[][] regs = new byte[][]{
                {(byte) 0xFE, (byte) 0x00},
                {(byte) 0x08, (byte) 0x20},
                {(byte) 0xF7, (byte) 0x1D},
                {(byte) 0xF8, (byte) 0x82},
                {(byte) 0xFA, (byte) 0x30}
        };

        if (result == 0) result = InitSensorReg();

        if (!vxdIsAPWBFConnected()) {
            if (m_deviceIdInfo.dwFwVersion == 4096) {
                vxdSetSensorRegister(regs[0][0], regs[0][1]);
                vxdSetSensorRegister(regs[1][0], regs[1][1]);
            } else if (m_deviceIdInfo.dwFwVersion >= 4097) {
                for (byte[] reg : regs) {
                    vxdSetSensorRegister(reg[0], reg[1]);
                }
            }
        }
        // Fills m_deviceInfo2, including the serial number that ReadFirmwareData and the fake
        // detector use. Its result is not checked.
        if (result == 0) getDeviceInfo(m_deviceInfo2);

        if (result == 0) result = ReadFirmwareData();

        if (result == 0) {
            byte[] pFw = m_pFwData.GetFwDataInternalBuffer();

            // jniInitDevice runs before SetFrameWindow, so it receives the constructor's 1400x1000
            // frame values, not the firmware window.
            result = jniInitDevice(pFw, m_imageInfo.nYFix, m_imageInfo.dwDPI, m_imageInfo.dwContrast, m_imageInfo.dwBrightness,
                    m_imageInfo.dwExposure, m_imageInfo.dwGain, m_imageInfo.dwFrameX, m_imageInfo.dwFrameY, m_imageInfo.dwFrameSize, m_imageInfo.dwFrameWidth,
                    m_imageInfo.dwFrameHeight, m_imageInfo.dwImageSize, m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight,
                    m_imageInfo.nBackgroundImageMean, m_imageInfo.nExposureSaturated);
            if (result == 0) {
                SetFrameWindow(m_pFwData.GetFwData());
                SetFeatures(m_pFwData.GetFwData());
            }

        }


        if (result == 0)
            result = CreateSmartCaptureObj();  //Construct SmartCapture object

        // Writes the firmware window position to the sensor, replacing the default that
        // InitSensorReg wrote.
        if (result == 0) result = InitDeviceEx();

        if (result == 0) RetrieveConfig();

        // Runs last, after the brightness tables exist.
        if (result == 0) initBrightness();
        return result;
    }

    private long InitDeviceEx() {
        long result = 0;

        SetFrameWindowPos((int) m_imageInfo.dwFrameX, (int) m_imageInfo.dwFrameY, m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight);

        return result;
    }

    void RetrieveConfig() {
    }

    /**
     * m_imageInfo.dwGain changes only when vxdSetGainValue returns 0, which it does for any value.
     */
    private long setGainValueEx(int dwGain) {
        long result = vxdSetGainValue(dwGain, true);
        if (result == 0) m_imageInfo.dwGain = dwGain;

        return result;
    }

    private long setGainValue(int dwGain) {
        return m_ErrorCode = setGainValueEx(dwGain);
    }

    /**
     * Copies every field, then recomputes both sizes from width times height, ignoring the sizes
     * supplied, and allocates new buffers. 300x400 gives 120,000 bytes for the image and
     * background buffers, and 1400x1000 gives 1,400,000 bytes for the frame.
     */
    private long setImageInfo(FP_IMAGE_INFO info) {
        if (info == null) return 3;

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
        m_imageInfo.backgroundImage = new byte[m_imageInfo.dwImageSize];
        m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
        m_imageInfo.frameBuffer = new byte[m_imageInfo.dwFrameSize];
        return 0;
    }

    /**
     * Reads 4 bytes at MAP_ADDR_LED_VALUES through vxdWriteLedData with false into a 5-byte
     * scratch array. It copies them into byValues, which must hold 4 bytes, only when the read
     * succeeds.
     */
    private long GetBackLedValueEEPROM(byte[] byValues) {
        long result;
        byte[] ledValues = new byte[5];

        result = vxdWriteLedData(ledValues, false);
        if (result == 0) {
            System.arraycopy(ledValues, 0, byValues, 0, 4);
        }

        return result;
    }

    private long InitBackLedValue() {
        return GetBackLedValueEEPROM(m_byBackLedValues);
    }

    /**
     * Serves queries and commands by id through pSrc, which acts as both input and output. Only
     * the fall-through path stores the result in m_ErrorCode; the early returns of 3 and 2 leave
     * it unchanged.
     */
    @Override
    public long SetGetData(int nId, byte[] pSrc) {
        long result = 3;
        byte[] byValues;
        int nNotAvailable = -1;
        double dNotAvailable = -1.0;

        if (pSrc == null) {
            return 3;
        }
        // Ids 204 to 211 need an exact pSrc length: 4 bytes for ints and 8 for doubles. Without an
        // engine the answers are -1, -1.0, or 0 for id 205.
        switch (nId) {
            case 203: // NexID engine present
            {
                if (m_nlfdEngine != null) {
                    pSrc[0] = 1;
                } else {
                    pSrc[0] = 0;
                }
                result = 0;
                break;
            }
            case 204: // number of thresholds
            {
                if (pSrc.length != 4) return 3;
                byValues = DataConversion.toByta(m_nlfdEngine != null ? m_nlfdEngine.GetNumOfThresholds() : nNotAvailable);
                // Returns 2 if DataConversion does not produce the expected number of bytes.
                if (byValues.length != 4) return 2;
                for (int i = 0; i < 4; i++)
                    pSrc[i] = byValues[i];
                result = 0;
                break;
            }
            case 205: // threshold
            {
                if (pSrc.length != 4) return 3;
                byValues = DataConversion.toByta(m_nlfdEngine != null ? m_nlfdEngine.GetThreshold() : 0);
                if (byValues.length != 4) return 2;
                for (int i = 0; i < 4; i++)
                    pSrc[i] = byValues[i];
                result = 0;
                break;
            }
            case 206: // set fake detection level
            {
                if (pSrc.length != 4) return 3;
                int nLevel;
                // Reads the four bytes as an int and applies it through SetFakeDetectionLevel,
                // with that method's caps.
                nLevel = DataConversion.toInt(pSrc);
                SetFakeDetectionLevel(nLevel);
                result = 0;
                break;
            }
            case 207: // threshold value
            {
                if (pSrc.length != 8) return 3;
                byValues = DataConversion.toByta(m_nlfdEngine != null ? m_nlfdEngine.GetThresholdValue() : dNotAvailable);
                if (byValues.length != 8) return 2;
                for (int i = 0; i < 8; i++)
                    pSrc[i] = byValues[i];
                result = 0;
                break;
            }
            case 208: // score
            {
                if (pSrc.length != 8) return 3;
                byValues = DataConversion.toByta(m_nlfdEngine != null ? m_nlfdEngine.GetScore() : dNotAvailable);
                if (byValues.length != 8) return 2;
                for (int i = 0; i < 8; i++)
                    pSrc[i] = byValues[i];
                result = 0;
                break;
            }
            case 211: // default threshold
            {
                if (pSrc.length != 4) return 3;
                byValues = DataConversion.toByta(m_nlfdEngine != null ? m_nlfdEngine.GetDefaultThreshold() : nNotAvailable);
                if (byValues.length != 4) return 2;
                for (int i = 0; i < 4; i++)
                    pSrc[i] = byValues[i];
                result = 0;
                break;
            }
            // Id 400 reads and id 401 writes pSrc.length bytes at offset 32703, to which
            // vxdWriteFWData adds 0x2500.
            case 400: {
                result = WriteFWData(32703, pSrc, pSrc.length, false);
                break;
            }
            case 401: {
                result = WriteFWData(32703, pSrc, pSrc.length, true);
                break;
            }
            // An unknown id leaves the result at 3.
            default:
                break;
        }
        m_ErrorCode = result;
        return result;
    }

    /**
     * Without an address, access starts at offset 0, which is device address 0x2500 (9472).
     */
    @Override
    public long WriteFWData(byte[] data, int length, boolean bWrite) {
        return vxdWriteFWData(0, data, length, bWrite);
    }

    @Override
    public long WriteFWData(int startaddr, byte[] data, int length, boolean bWrite) {
        return vxdWriteFWData(startaddr, data, length, bWrite);
    }

    @Override
    public long captureImage(byte[] buffer, boolean bUseSmartCapture, int[] pdwImageWidthReserved, int[] pdwImageHeightReserved, boolean[] pbModifiedReserved) {
        return captureImage(buffer, bUseSmartCapture, false, pdwImageWidthReserved, pdwImageHeightReserved, pbModifiedReserved);
    }

    /**
     * A null buffer returns 3. The width, height and modified flag reported back describe what was
     * written into buffer.
     */
    @Override
    public long captureImage(byte[] buffer, boolean bUseSmartCapture, boolean bFullBufferNeed, int[] pdwImageWidthReserved, int[] pdwImageHeightReserved, boolean[] pbModifiedReserved) {

        if (buffer == null) return 3;
        // The raw frame is always read into m_imageInfo.frameBuffer first. A failure returns 52
        // before buffer is touched.
        if (ReadImage(m_imageInfo.frameBuffer, bFullBufferNeed, false) != 0) return 52;
        int w, h;

        // With smart capture, jniDoModify reduces the frame to the image size. Without it, the
        // frame is copied and cut to buffer's length, so a shorter buffer receives only the first
        // rows.
        if (bUseSmartCapture) {
            w = m_imageInfo.dwImageWidth;
            h = m_imageInfo.dwImageHeight;
            doModify(m_imageInfo.frameBuffer, buffer);
        } else {
            w = m_imageInfo.dwFrameWidth;
            h = m_imageInfo.dwFrameHeight;
            int nBufferSize = m_imageInfo.dwFrameSize;
            if (buffer.length < nBufferSize) nBufferSize = buffer.length;
            for (int i = 0; i < nBufferSize; i++) buffer[i] = m_imageInfo.frameBuffer[i];
        }
        if (pdwImageWidthReserved != null) pdwImageWidthReserved[0] = w;
        if (pdwImageHeightReserved != null) pdwImageHeightReserved[0] = h;
        if (pbModifiedReserved != null) pbModifiedReserved[0] = bUseSmartCapture;

        return 0;
    }

    /**
     * Writes the window registers, then calls dumpFrame. width and height reach SetWindowRegister
     * but are used there only for logging.
     */
    public void SetFrameWindowPos(int x, int y, int width, int height) {
        SetWindowRegister(x, y, width, height);
        dumpFrame();
    }

    /**
     * Writes 0x00 to 0xFE, then y to 0x09 (high byte) and 0x0A (low byte), and x to 0x0B and 0x0C.
     * For y 200 and x 100 the bytes are 0x00 and 0xC8, then 0x00 and 0x64. The write results are
     * not checked.
     */
    void SetWindowRegister(int x, int y, int width, int height) {

        SGLog.d(TAG, "SetWindowRegister() x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);

        vxdIsAPWBFConnected();
        if (vxdIsAPWBFConnected()) {
            vxdSetSensorRegister(0xFE, (byte) 0x00);
            vxdSetSensorRegister(0x09, (byte) (y >> 8));
            vxdSetSensorRegister(0x0A, (byte) (y));
            vxdSetSensorRegister(0x0B, (byte) (x >> 8));
            vxdSetSensorRegister(0x0C, (byte) (x));
        }
    }

    private long ReadSerialNumber(byte[] pBuffer) {
        long result;
        result = vxdReadSerialNum(pBuffer);
        return result;
    }

    /**
     * Reads by calling vxdWriteSerialNum with its direction flag set to false.
     */
    @Override
    protected long vxdReadSerialNum(byte[] serial) {
        return vxdWriteSerialNum(serial, false);
    }

    private long vxdOpen(long dv) {
        return vxdOpenUSB(dv);
    }

    /**
     * Builds m_usbComm for the device from getSGUsbInterface, using the application context and a
     * new SGLog. An exception from any step, such as a null interface, returns 2.
     */
    private long vxdOpenUSB(long dv) {
        long result = 0;
        try {
            log = new SGLog();
            UsbDevice usbDevice = this.getSGUsbInterface().getDevice();
            Context hostContext = this.getApplicationContext();
            m_usbComm = new c(usbDevice, hostContext, log);
            m_usbComm.y(false);
        } catch (Exception e) {
            SGLog.e(TAG, e.toString());
            return 2;
        }
        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    // Constructor
    public void Fdu08aISensorConstructor() {
        // Starts the native session and then resets the fields. m_imageInfo exists only after
        // initMembers, so setImageInfo must follow it.
        jniLoadStatus = Open();

        initMembers();

        m_nDeviceModel = 17;
        m_nCmosType = 6;

        FP_IMAGE_INFO fImageInfo = new FP_IMAGE_INFO();
        fImageInfo.dwBrightness = DEFAULT_BRIGHTNESS;
        fImageInfo.dwContrast = DEFAULT_CONTRAST;
        fImageInfo.dwGain = DEFAULT_GAIN;
        fImageInfo.dwDPI = 500;
        fImageInfo.frameBuffer = null;
        fImageInfo.imageBuffer = null;

        fImageInfo.dwFrameWidth = 1400;
        fImageInfo.dwFrameHeight = 1000;
        fImageInfo.dwImageWidth = FAP20_IMAGE_WIDTH;
        fImageInfo.dwImageHeight = FAP20_IMAGE_HEIGHT;
        setImageInfo(fImageInfo);
        m_UseSensor_LED = true;

        m_bNexIdEnabled = false;
        m_nLiveFingerLogEnable = false;
    }

    public long Open() {
        return jniIsensor_Create();
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // public interface methods
    @Override
    public long getImage(byte[] buffer) {
        m_ErrorCode = getImage(buffer, m_bUseSmartCapture);
        return m_ErrorCode;
    }

    /**
     * With no USB interface, returns 2. Otherwise the LED is turned off on the connected branch
     * before vxdClose, and vxdClose's 0 becomes the result.
     */
    @Override
    public long closeDevice() {
        long nResult = 0;
        if (getSGUsbInterface() == null) {
            nResult = 2;
        } else {
            if (vxdIsAPWBFConnected()) {
                setLedOnEx(false);
            }
            nResult = vxdClose();
        }
        m_ErrorCode = nResult;
        return nResult;
    }

    /**
     * closeDevice runs before releaseMembers because vxdCloseUSB uses m_usbComm and writes
     * m_deviceIdInfo.nInstance. The native session ends last, and its result is returned.
     */
    @Override
    public long close() {
        long result = 0;

        closeDevice();
        clearImageInfo();
        releaseMembers();

        result = jniIsensor_Terminate();

        return result;
    }

    /**
     * Copies the current image settings into devInfo. FWVersion is set only when the descriptor
     * read succeeds. The returned code is that of the serial read, which overwrites the descriptor
     * result. deviceID is set to 0.
     */
    @Override
    public long getDeviceInfo(DeviceInfoParam devInfo) {
        long result = 0;

        devInfo.comPort = 0x3BD;
        devInfo.comSpeed = 0;
        devInfo.imageWidth = m_imageInfo.dwImageWidth;
        devInfo.imageHeight = m_imageInfo.dwImageHeight;
        devInfo.contrast = m_imageInfo.dwContrast;
        devInfo.brightness = m_imageInfo.dwBrightness;
        devInfo.gain = m_imageInfo.dwGain;
        devInfo.imageDPI = (int) m_imageInfo.dwDPI;
        USBDeviceDescriptor usbdd = new USBDeviceDescriptor();
        result = getDeviceDescriptor(usbdd);
        if (result == 0) {
            devInfo.FWVersion = usbdd.bcdDevice;
        }

        result = vxdReadSerialNum(devInfo.deviceSN);
        devInfo.deviceID = 0;
        return result;
    }

    /**
     * Opens the instance stored in m_deviceIdInfo; the argument i is not consulted. A wrong
     * product ID closes the device and returns 61. If initDevice fails, the device is closed but
     * initDevice's code is returned.
     */
    @Override
    public long openDevice(long i) {
        long nResult;
        nResult = vxdOpen(m_deviceIdInfo.nInstance);
        if (nResult == 0) {
            if (getSGUsbInterface().getDevice().getProductId() != Fdu08aISensor.PID_U20_AP_ALCOR) {
                vxdClose();
                m_ErrorCode = 61;
                return 61;
            }
            m_deviceIdInfo.dwFwVersion = getFirmwareVersion();
            m_deviceIdInfo.dwVid = getSGUsbInterface().getDevice().getVendorId();
            m_deviceIdInfo.dwPid = getSGUsbInterface().getDevice().getProductId();
            nResult = initDevice();
            if (nResult != 0) {
                closeDevice();
            }
        }

        m_ErrorCode = nResult;
        return nResult;
    }

    @Override
    public long getLiveImageEx
            (
                    byte[] buf, long dwTimeout, long i, long nQuality) {
        return getImageEx(buf, dwTimeout, i, nQuality, m_bUseSmartCapture);
    }

    @Override
    public long dumpFrame() {
        return vxdDumpFrame();
    }

    /**
     * A hash array shorter than 32 bytes returns 3. Otherwise the whole 9216-byte read buffer is
     * hashed, and the 32 digest bytes fill the start of hash.
     */
    @Override
    public long getFirmwareSHA256Hash(byte[] hash) {
        long result = 0;
        if (hash.length < 32) {
            result = 3;
        } else {
            byte[] pData = new byte[9 * 1024];
            result = vxdReadFirmware(pData);
            if (result == 0) {
                byte[] byHash = SHA256_JAVA.hash(pData);
                for (int i = 0; i < 32; i++) hash[i] = byHash[i];
            }
        }
        return result;
    }

    /**
     * Any failure from vxdCheckLiveFinger, which reports 51, is returned as 2.
     */
    @Override
    public long getStatusOfTouchChip(boolean[] detectedFingerOn) {
        if (vxdCheckLiveFinger(detectedFingerOn) != 0) return 2;
        else return 0;
    }

    @Override
    public long getStatusOfIRLed(boolean[] irLedOn) {
        long result = 0;

        if (irLedOn == null) {
            result = 3;
        }
        if (result != 0) {
            return result;
        }

        irLedOn[0] = m_bTurnOnIRLed;

        return result;
    }

    /**
     * Returns 61, the same code NotSupported uses, without touching the device.
     */
    @Override
    protected long setIRLedOnEx(boolean bOn) {
        return 61;
    }

    @Override
    protected long setLedOnEx(boolean bOn) {
        return vxdSetLedOn(bOn);
    }

    /**
     * Ids 1, 5 and 6 return 1 for true and 0 for false. Any other id returns -1.
     */
    @Override
    public byte readData(byte nIDToRead) {
        switch (nIDToRead) {
            case 1:    // modify image
                return m_bModifyImage ? (byte) 1 : (byte) 0;
            case 5:    // use smart capture
                return m_bUseSmartCapture ? (byte) 1 : (byte) 0;
            case 6:    // IR LED on
                return m_bTurnOnIRLed ? (byte) 1 : (byte) 0;
            default:
                return -1;
        }
    }

    /**
     * The method returns nothing, so the outcome is visible only in m_ErrorCode. Id 0 sets the
     * detection level, id 5 switches smart capture, ids 1, 6, 7, 8 and 20 are accepted without
     * effect, ids 2 to 4 give 4, and others give 3.
     */
    @Override
    public void writeData(byte nIDToWrite, byte nValue) {
        long result = 0;
        switch (nIDToWrite) {
            case 0:
                result = SetFakeDetectionLevel(nValue);
                break;
            case 1:
            case 6:
            case 7:
            case 8:
            case 20:
                result = 0;
                break;
            case 2:
            case 3:
            case 4:
                result = 4;
                break;
            case 5:
                if (nValue == 0) m_bUseSmartCapture = false;
                else m_bUseSmartCapture = true;
                result = 0;
                break;
            default:
                result = 3;
        }
        m_ErrorCode = result;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private long vxdCheckLiveFinger(boolean[] detected) {
        // A status byte of 0 means a finger is detected and 1 means none. Any other value leaves
        // detected[0] unchanged. A failed call returns 51 and leaves both detected and m_ErrorCode
        // unchanged.
        byte[] data = new byte[1];

        if (!m_usbComm.t(data)) {
            return 51;
        }
        if (data[0] == 0) detected[0] = true;
        else if (data[0] == 1) detected[0] = false;

        SGLog.d(TAG, "CheckLiveFinger detected=" + detected[0]);
        m_ErrorCode = 0;
        return 0;
    }

    private boolean vxdIsAPWBFConnected() {
        long dwPid = m_deviceIdInfo.dwPid;
        // Always treated as the U20-AP device
        return true;
    }

    /**
     * The state is copied into pbLive when it is non-null. IsFingerOn uses only pbLive, not the
     * return value.
     */
    private long CheckLiveFinger(boolean[] pbLive) {
        boolean[] bLive = new boolean[1];
        bLive[0] = false;

        vxdCheckLiveFinger(bLive);

        if (pbLive != null) {
            pbLive[0] = bLive[0];
        }
        return 2;
    }

    private long vxdClose() {
        return vxdCloseUSB();
    }

    /**
     * The closing call on m_usbComm runs only when x() returns true. nInstance is reset to -1 in
     * every case.
     */
    private long vxdCloseUSB() {
        if (m_usbComm != null)
            if (m_usbComm.x()) {
                m_usbComm.v();
            }

        m_deviceIdInfo.nInstance = -1;
        return 0;
    }

    public long vxdDumpFrame() {
        return 0;
    }

    /**
     * A null buffer returns 3 and a failed transfer returns 53. ReadImage passes 53 up, and
     * captureImage turns it into 52.
     */
    private long vxdReadData(byte[] pBuffer, long dwRequestedSize, boolean bUpsideDown) {
        if (pBuffer == null) return 3;

        if (!m_usbComm.k(pBuffer)) {
            return 53;
        }
        return 0;
    }

    private long vxdReadIntgTime(byte[] dwData, int nSize) {
        return vxdWriteIntgTime(dwData, nSize, false);
    }

    /**
     * Returns 2 on failure; InitSensorReg ignores the result.
     */
    private long vxdReset() {
        if (!m_usbComm.r()) {
            return 2;
        }
        return 0;
    }

    private long vxdSetExposure(long dwExposure) {
        return vxdSetExposure(dwExposure, true);
    }

    /**
     * Writes 0 to 0xFE, then bits 12..8 of the exposure to 0x03 (masked with 0x1F) and the low
     * byte to 0x04, stopping at the first failure. For example, 1760 = 0x6E0 is written as 0x06
     * and 0xE0; bits above 12 are dropped.
     */
    private long vxdSetExposure(long dwExposure, boolean bQueue) {
        int exposure = (int) dwExposure;
        long result = vxdSetSensorRegister(0xFE, 0);
        if (result != 0) return result;
        result = vxdSetSensorRegister(0x03, exposure >> 8 & 0x1F);
        if (result != 0) return result;
        return vxdSetSensorRegister(0x04, exposure & 0xFF);
    }

    private long vxdSetGainValue(int dwGain) {
        return 0;
    }

    private long vxdSetGainValue(int dwGain, boolean bQueue) {
        return 0;
    }

    /**
     * Writes 0x02 to 0xFE and then the value to 0xD0. It stops at the first write that fails and
     * returns that code.
     */
    private long vxdSetGlobalSaturation(byte dwGlobalSaturation) {
        byte[][] regs = new byte[][]{
                {(byte) 0xFE, (byte) 0x02},
                {(byte) 0xD0, dwGlobalSaturation}
        };
        long result = 0;
        for (int i = 0; i < regs.length; i++) {
            result = vxdSetSensorRegister(regs[i][0], regs[i][1]);
            if (result != 0) return result;
        }
        return result;
    }

    /**
     * When m_usbComm exists, calls i() to switch on and h() to switch off. Returns 0 in every
     * case.
     */
    private long vxdSetLedOn(boolean bValue) {
        long nRes = 0;
        if (m_usbComm != null) {
            if (bValue) {
                m_usbComm.i();
            } else m_usbComm.h();
        }
        return nRes;
    }

    /**
     * val is cut to its low byte and sent with length 1. Each call sets m_ErrorCode to 0 or 51, so
     * a later successful write clears an earlier failure code.
     */
    private long vxdSetSensorRegister(int id, int val) {
        byte[] wb = new byte[1];
        wb[0] = (byte) val;

        if (!m_usbComm.q((short) id, (short) 1, wb)) {
            m_ErrorCode = 51;
            return 51;
        }
        m_ErrorCode = 0;
        return 0;
    }

    private long vxdWriteIntgTime(byte[] incoming, int intgTime, boolean bQueueOnly) {
        m_ErrorCode = 0;
        return 0;
    }

    /**
     * The 30-byte area at MAP_ADDR_SERIALNUMBER holds the serial in even slots. A write spreads
     * szSerial[0..14] into szData[0, 2, ..., 28] and leaves the odd bytes 0; a read gathers the
     * even bytes back. szSerial must hold 15 bytes, and a failed read still copies before
     * returning 51.
     */
    private long vxdWriteSerialNum(byte[] szSerial, boolean bWriteRead) {
        boolean returnValue;
        int i;

        byte[] szData = new byte[MAP_LEN_SERIALNUMBER];

        if (bWriteRead) {
            for (i = 0; i < SN_LEN; i++) {
                szData[i * 2] = szSerial[i];
            }

            returnValue = m_usbComm.f((short) MAP_ADDR_SERIALNUMBER, (short) MAP_LEN_SERIALNUMBER, szData);
        } else {
            returnValue = m_usbComm.e((short) MAP_ADDR_SERIALNUMBER, (short) MAP_LEN_SERIALNUMBER, szData);
            for (i = 0; i < SN_LEN; i++) szSerial[i] = szData[i * 2];
        }
        if (!returnValue) return 51;
        return 0;
    }

    /**
     * Adds the 0x2500 offset, so offset 0 becomes 9472. bWrite chooses between writing and reading
     * fmbyFWData, which is the source or destination. The address and size travel as short values.
     */
    public long vxdWriteFWData(int startaddr, byte[] fmbyFWData, int uSize, boolean bWrite) {
        long nResult = 0;

        SGLog.d("Fdu10aISensor", "Enter vxdWriteFWData() iswrite=" + bWrite);
        SGLog.d("Fdu10aISensor", "Enter vxdWriteFWData() length=" + uSize);

        startaddr += 0x2500;

        SGLog.d("Fdu10aISensor", "Enter vxdWriteFWData() address=" + startaddr);
        if (bWrite) {
            if (m_usbComm.f((short) startaddr, (short) uSize, fmbyFWData))
                nResult = 0;
            else nResult = 51;
        } else {
            if (m_usbComm.e((short) startaddr, (short) uSize, fmbyFWData))
                nResult = 0;
            else nResult = 51;
        }
        m_ErrorCode = nResult;
        return nResult;
    }

    /**
     * The uSize flag chooses the direction: true writes 4 bytes at MAP_ADDR_LED_VALUES and false
     * reads them. Returns 0 or 51.
     */
    public long vxdWriteLedData(byte[] szLedData, boolean uSize) {
        int nRet = 0;
        if (uSize) {
            if (m_usbComm.f((short) MAP_ADDR_LED_VALUES, (short) 4, szLedData)) {
                nRet = 0;
            } else nRet = 51;
        } else {
            nRet = m_usbComm.e((short) MAP_ADDR_LED_VALUES, (short) 4, szLedData)
                    ? 0 : 51;
        }

        return nRet;
    }

    /**
     * On the connected branch, returns table entry 50 and reports 50. Otherwise it scans upward
     * for the first entry no larger than MAX_EXPOSURE_TIME and reports that index; if none is
     * found it reports -1 and returns entry 50.
     */
    private long GetExposureTimeGainBase(int[] pdwCurrExposure) {
        long dwExposure;
        int i;

        dwExposure = m_dwBrightnesses[50];
        if (vxdIsAPWBFConnected()) {
            pdwCurrExposure[0] = 50;
            return dwExposure;
        }

        for (i = 0; i <= MAX_BRIGHTNESS; i++) {
            if (MAX_EXPOSURE_TIME >= m_dwBrightnesses[i]) {
                dwExposure = m_dwBrightnesses[i];
                break;
            }
        }
        pdwCurrExposure[0] = (i > MAX_BRIGHTNESS) ? -1 : i;
        return dwExposure;
    }

    public long vxdReadFirmware(byte[] pData) {
        long nRet;

        if (m_usbComm.j(pData)) {
            nRet = 0;
        } else nRet = 51;

        return nRet;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // Native functions defined in JNI library
    private native long jniIsensor_Create();

    /**
     * Ends the native session that Open created; close calls it last.
     */
    private native long jniIsensor_Terminate();

    private native long jniSetExposure(long dwExposure, long dwExposureReserved);

    private native long jniInitDevice(byte[] fwData,
                                      int nYFix,
                                      long dw,
                                      int dwContrast,
                                      int dwBrightness,
                                      long dwExposure,
                                      int dwGain,
                                      long dwFrameX,
                                      long dwFrameY,
                                      int dwFrameSize,
                                      int dwFrameWidth,
                                      int dwFrameHeight,
                                      int dwImageSize,
                                      int dwImageWidth,
                                      int dwImageHeight,
                                      int nBackgroundImageMean,
                                      int nExposureSaturated);

    /**
     * SetBrightnessTable passes the device model, CMOS type, 60, the firmware exposure time and a
     * 101-entry output array, in that order, and treats false as failure.
     */
    private native boolean jniBrightnessUtilGetBrightnessRange(
            int iMaxIntegrationTime,
            int fSpeedGainBase,
            int fwExposureTime,
            int brightnessMax,
            int[] pwalBrightnessRange);

    private native long jniBrightnessUtilGetDefaultExposure(int fonix,
                                                            int mask);

    /**
     * At the call sites the first array is the source frame and the second receives the output
     * image. The returned value is not checked there.
     */
    private native long jniDoModify(byte[] inBuffer, byte[] frameBuffer);

    private native void Bayer2GrayConvertGreen(int nWidth,
                                               int nHeight,
                                               byte[] buffer);

    private native void BlcPixelCompensation(byte[] buffer, int nWidth, int nHeight, long fgNoise);

    private native void IprocUtilUnsharpMask(int nWidth, int nHeight, byte[] buffer);

    private native void Bayer2GrayConvertGreenEx(int nWidth, int nHeight, byte[] buffer);

    private native int IprocUtilUpsideDown(int dwWidth, int dwHeight, byte[] pBuffer);

    /**
     * getImageEx passes the width and height in the first two positions and compares the score
     * with a quality from 0 to 100.
     */
    private native int IprocUtilCheckImageQuality2(int windowX, int windowY, byte[] buffer);
}
