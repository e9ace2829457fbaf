/*
 * Drives a USB fingerprint sensor through vendor control transfers, bulk reads and native helpers
 * for image correction, brightness tables and device setup. openDevice checks the product ID and
 * then runs initDevice. That chain writes the sensor register table, reads device info and
 * firmware data, hands the image settings to the native layer, adopts the firmware's frame window,
 * builds a brightness-to-exposure table from a timed frame read, prepares fake detection and smart
 * capture, programs the window and applies the starting exposure. captureImage reads one raw frame
 * and copies or corrects it, while getImage and getLiveImageEx bracket SmartCapture3Fdu06 Start,
 * GetImage and End. Every path shares m_imageInfo, whose frameBuffer is reused for each read, and
 * many methods leave their result in m_ErrorCode.
 */
package ValdaTor.Driver;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;

public class Fdu06ISensor extends ISensor {
    /**
     * Field initializers run before the constructor body, so the native instance is created before
     * initMembers; the static block has already loaded the library by then.
     */
    public long jniLoadStatus = Open();
    private int m_nDeviceModel;
    private int m_nCmosType;
    byte[] m_byGains;
    I2C_PARAMS m_i2cParams;
    private FP_IMAGE_INFO m_imageInfo;
    private boolean m_bModifyImage;
    private boolean m_bIsFinger;
    /**
     * Maps each brightness 0 to 100 to an exposure value; filled by SetBrightnessTable and indexed
     * directly, so a brightness outside 0..100 throws.
     */
    private int[] m_dwBrightnesses;
    private long m_dwSpeedOfCapture;
    private SmartCapture3Fdu06 m_pSmartCapture3;
    private FakeDetectFdu06 m_pFakeDetector;
    /**
     * Set by writeData code 5 and passed on as the bPutImage flag of getImage and getLiveImageEx.
     */
    private boolean m_bUseSmartCapture;
    /**
     * Built by SetSmartCaptureDetails and handed to SmartCapture3Fdu06 when that object is first
     * created.
     */
    SmartCapture3Fdu06.SMART_CAPTURE3_DETAIL m_pSc3Details;
    private byte m_nMinGain;
    private byte m_nMaxGain;

    private static final int SN_LEN = 15;
    private static final String TAG = "ValdaTor.Driver.Fdu06ISensor";
    TRANSFER_PARAMS m_transferParams;
    Fdu06FwData m_pFwData;
    DeviceInfoParam m_deviceInfo2; //parameters for devices
    /**
     * Starts at 1; SetFakeDetectionLevel caps it at 9 but lets lower and negative values through.
     */
    private int m_nFakeDetectionLevel;
    private DEVICE_ID_INFO m_deviceIdInfo;

    private static final int MAX_EXP_TIME = 1300;
    private static final int MIN_EXP_TIME = 100;
    private static final int DEFAULT_EXP_TIME = 600;

    private static final int DEFAULT_BRIGHTNESS = 50;
    private static final int DEFAULT_CONTRAST = 0;

    private static final int MAX_DEVS = 10;
    private static final int SEEPROM_ADDR_FIRMWARE_DATA = 0x2000;
    private static final int MAX_ONETIME_CONTROL_DATA_LENGTH = 0x1000;
    private static final int I2C_DEVID_SENSOR = 0x33;
    private static final int I2C_DEVID_SEEPROM = 0x51;
    private static final int I2C_EXPO_H = 0x30;
    private static final int I2C_EXPO_L = 0x31;

    private static final int I2C_ADDRMODE_BYTE = 0;
    private static final int I2C_ADDRMODE_WORD = 1;


    /**
     * Cropped image size; with the 640 by 480 frame below, setImageInfo allocates 78000 and 307200
     * bytes.
     */
    private static final int UPX_IMAGE_WIDTH = 260;
    private static final int UPX_IMAGE_HEIGHT = 300;

    private static final int ST77A_I2C_DEVID_SENSOR = (0x33);

    private static final int ST77A_ARRAY_SIZE_32K = (32*1024);
    private static final int ST77A_ARRAY_SIZE_16K = (16*1024);
    private static final int ST77A_ARRAY_SIZE = (10 * 1024);

    private static final int ST77A_START_X = 0;
    private static final int ST77A_START_Y = 0;

    private static final int ST77A_IMAGE_WIDTH = UPX_IMAGE_WIDTH;
    private static final int ST77A_IMAGE_HEIGHT = UPX_IMAGE_HEIGHT;
    private static final int ST77A_FRAME_WIDTH = 640;
    private static final int ST77A_FRAME_HEIGHT = 480;

    private static final int ST77A_MAX_IMAGE_WIDTH = ST77A_FRAME_WIDTH;
    /**
     * SetWindowRegister caps the programmed window height at this value.
     */
    private static final int ST77A_MAX_IMAGE_HEIGHT = ST77A_FRAME_HEIGHT;


    private static final int MAX_BRIGHTNESS = 100;

    static {
        System.loadLibrary("jnisgfdu06");
    }

    @SuppressLint("SdCardPath")
    private void DumpFile2(String filename, byte[] pBuffer) {
        try

        {
            String sFileName = "/sdcard/Download/" + filename;
            File file = new File(sFileName);
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            out.write(pBuffer, 0, pBuffer.length);
            out.close();
        }

        catch (Exception ex) {
        }
    }

    @Override
    public void writeData(byte data, byte value) {
        long lError = 0L;
        switch (data) {
            case 0:
                lError = SetFakeDetectionLevel(value);
                break;
            case 1:
                lError = 0L;
                break;
            case 2:
            case 3:
            case 4:
                lError = 4L;
                break;
            case 5:
                m_bUseSmartCapture = (value != 0) ? true : false;
                lError = 0L;
                break;
            case 7:
            case 8:
            case 20:
                lError = 0L;
                break;
            case 119:
                // the reset is performed, but the call still reports an invalid parameter
                resetCMOSImager();
                lError = 3L;
                break;
            default:
                lError = 3L;
                break;
        }
        m_ErrorCode = lError;
    }

    @Override
    public byte readData(byte data) {
        switch (data) {
            case 0:
                return (byte) m_nFakeDetectionLevel;
            case 1:
                return m_bModifyImage ? (byte) (1) : (byte) (0);
            case 5:
                return m_bUseSmartCapture ? (byte) 1 : (byte) 0;
        }
        return -1;
    }

    @Override
    public long captureImage(byte[] lpImageBuffer, boolean bSetParameter,
                             int[] lpWidth, int[] lpHeight,
                             boolean[] lpModify) {
        return captureImage(lpImageBuffer, bSetParameter, false, lpWidth, lpHeight, lpModify);
    }

    @Override
    public long captureImage(byte[] lpBuffer, boolean bModify, boolean bPutImage, int[] lpWidth,
                             int[] lpHeight,
                             boolean[] lpSetParameter) {
        if (lpBuffer == null) return 3L;

        // ReadImage is given frameBuffer as its own target with bModify false, so its copy step
        // copies the buffer onto itself and the real transfer to lpBuffer happens below.
        long lError = ReadImage(this.m_imageInfo.frameBuffer, bPutImage, false);
        if (lError != 0L) {
            return 52L;
        }
        int nWidth = 0, nHeight = 0;
        if (bModify) {
            nWidth = m_imageInfo.dwImageWidth;
            nHeight = m_imageInfo.dwImageHeight;
            doModify(this.m_imageInfo.frameBuffer, lpBuffer);
        } else {
            nWidth = m_imageInfo.dwFrameWidth;
            nHeight = m_imageInfo.dwFrameHeight;
            // Copies at most lpBuffer.length bytes; for a 640 by 480 frame and a 78000-byte buffer
            // only the first 78000 bytes arrive.
            int nImgeLen = m_imageInfo.dwFrameSize;
            if (lpBuffer.length < nImgeLen)
                nImgeLen = lpBuffer.length;

            for (int i = 0; i < nImgeLen; i++) {
                lpBuffer[i] = m_imageInfo.frameBuffer[i];
            }
        }

        if (lpWidth != null) {
            lpWidth[0] = nWidth;
        }
        if (lpHeight != null) {
            lpHeight[0] = nHeight;
        }
        if (lpSetParameter != null) {
            lpSetParameter[0] = bModify;
        }

        return 0L;
    }

    private long doModify(byte[] inImage, byte[] outImage) {
        // Native correction from the raw frame to the cropped image; the output buffer must hold
        // dwImageSize bytes.
        return jniDoModify(inImage, outImage);
    }

    /**
     * Each call opens and closes its own capture session around a single GetImage, using the
     * stored brightness and exposure and the current fake detection level; CreateSmartCaptureObj
     * must have run first or m_pSmartCapture3 is null.
     */
    public long getImage(byte[] lpBuffer, boolean bPutImage) {
        m_pSmartCapture3.Start(m_nFakeDetectionLevel, false);
        long lError = m_pSmartCapture3.GetImage(lpBuffer, m_nFakeDetectionLevel,
                m_imageInfo.dwBrightness, m_imageInfo.dwExposure,
                true, m_bModifyImage, bPutImage);
        m_pSmartCapture3.End();
        return lError;
    }

    @Override
    public long getImage(byte[] lpBuffer) {
        m_ErrorCode = getImage(lpBuffer, m_bUseSmartCapture);
        return m_ErrorCode;
    }

    @Override
    public long setBrightnessEx(int lBrightness, boolean bStore) {
        long lError = setExposureEx(getIntegrationTime(lBrightness), -1);
        if (lError == 0L) {
            if (bStore)
                m_imageInfo.dwBrightness = lBrightness;
        }
        return lError;

    }

    /**
     * lExpEx is passed along but setExposureEx ignores it.
     */
    public long setExposure(long lExp, long lExpEx) {
        return setExposureEx(lExp, lExpEx);
    }

    @Override
    public long setExposureEx(long lExp, long lExpEx) {
        // The stored exposure changes only after the two register writes succeed, so a failed
        // write keeps the old value for fast-mode choice in ReadImage.
        long lError = setIntegrationTime(lExp);
        if (lError == 0L) {
            m_imageInfo.dwExposure = lExp;
        }
        return lError;
    }

    public void SetFrameWindowPos(int x, int y, int cx, int cy) {
        // Writes the window registers and then discards one frame so the next read does not return
        // the frame started under the old window.
        SetWindowRegister(x, y, cx, cy);
        //If you do not read frame before getting image ...
        //dump the first frame that took place when start sending image
        dumpFrame();
    }

    public long setGainValueEx(int lGain) {
        // Only the low byte of lGain reaches register 0x32; 300 is sent as 44.
        long lError = vxdSetGainValue(lGain);
        if (lError == 0L) {
            m_imageInfo.dwGain = lGain;
        }
        return lError;
    }

    private long getIntegrationTime(int nBrightness) {
        return m_dwBrightnesses[nBrightness];
    }

    private long setIntegrationTime(long lValueByMs) {
        return setIntegrationTimeEx(lValueByMs);
    }

    private long setIntegrationTimeEx(long lValueByMs) {
        return vxdSetExposureByCommand(lValueByMs);
    }

    /**
     * Measures how long one frame read takes and stores it in lpCaptureSpeed[0]. After a discarded
     * frame it reads once; if the fake detector reports a lined image it reads once more, so there
     * are at most two reads. The elapsed time and the error returned are those of the last read.
     */
    private long getTimeOfCapture(long[] lpCaptureSpeed) {
        int i;
        long nReturn = 0L;
        long lElapsed = 0;
        if (lpCaptureSpeed == null)
            return 3L;
        dumpFrame();
        i = 0;
        // a lined frame is read once more
        while (true) {
            i++;
            long t1 = System.currentTimeMillis();
            nReturn = vxdReadData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, false);
            long t2 = System.currentTimeMillis();
            lElapsed = t2 - t1;
            // A null fake detector ends the loop after the first read.
            if (m_pFakeDetector == null ||
                    !m_pFakeDetector.IsLinedImage(
                            m_imageInfo.dwFrameWidth,
                            m_imageInfo.dwFrameHeight,
                            m_imageInfo.frameBuffer)) {
                break;
            }
            if (i >= 2)
                break;
        }
        lpCaptureSpeed[0] = lElapsed;
        return nReturn;
    }

    /**
     * The steps depend on each other: the brightness table needs the firmware exposure time and a
     * timed read, the fake detector needs the serial number, and the capture details copy the
     * table and capture speed; the first failure stops the rest.
     */
    private long CreateSmartCaptureObj() {
        long lError = 0L;
        lError = SetBrightnessTable(m_nDeviceModel, m_nCmosType);
        if (lError == 0L) {
            lError = m_pFakeDetector.initialize(this, m_nDeviceModel, m_nCmosType,
                    m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight,
                    m_nFakeDetectionLevel, m_deviceInfo2.deviceSN,
                    false);
        }
        if (lError == 0L) {
            lError = SetSmartCaptureDetails();
        }
        if (lError == 0L) {
            // An existing capture object is kept, so later calls do not replace it with the newly
            // built details.
            if(m_pSmartCapture3 == null){
                m_pSmartCapture3 = new SmartCapture3Fdu06(m_pFakeDetector,m_pSc3Details);
            }
        }

        return lError;
    }

    private long SetSmartCaptureDetails() {
        SmartCapture3Fdu06.SMART_CAPTURE3_DETAIL pDetail = null;
        long lError = 0L;
        // Space for the details plus three images, less one; for a 260 by 300 image that is
        // length() plus 234000 minus 1.
        int nAllocSize = (SmartCapture3Fdu06.SMART_CAPTURE3_DETAIL.length() +
                m_imageInfo.dwImageSize * 3) - 1;
        pDetail = new SmartCapture3Fdu06.SMART_CAPTURE3_DETAIL();
        m_pSc3Details = pDetail;
        pDetail.images = new byte[m_imageInfo.dwImageSize * 3];
        pDetail.size = nAllocSize;
        pDetail.version = 2;
        pDetail.capture_speed = m_dwSpeedOfCapture;
        // Takes every tenth table entry, indices 0, 10, ..., 100, giving 11 sample exposures.
        pDetail.num_of_brightnesses = 11;
        for (int i = 0; i < m_pSc3Details.num_of_brightnesses; i++) {
            m_pSc3Details.brightnesses[i] = m_dwBrightnesses[i * 10];
        }
        m_pSc3Details.image_height = m_imageInfo.dwImageHeight;
        m_pSc3Details.image_width = m_imageInfo.dwImageWidth;
        m_pSc3Details.image_size = m_imageInfo.dwImageSize;
        m_pSc3Details.num_of_images = 3;
        return lError;
    }

    /**
     * Resets every setting to its start value; the constructor then overrides the model and CMOS
     * type, and setImageInfo allocates the buffers.
     */
    private void initMembers() {
        m_deviceIdInfo = new DEVICE_ID_INFO();
        m_deviceIdInfo.nInstance = -1;
        m_imageInfo = new FP_IMAGE_INFO();
        m_deviceInfo2 = new DeviceInfoParam();
        m_dwBrightnesses = new int[101];
        for (int i = 0; i < (100 + 1); i++)
            m_dwBrightnesses[i] = 0;

        m_bModifyImage = true;
        m_bIsFinger = false;
        m_nDeviceModel = 7;
        m_nCmosType = 0;
        m_dwSpeedOfCapture = 0;
        m_pFakeDetector = new FakeDetectFdu06();
        m_pSmartCapture3 = null;
        m_nFakeDetectionLevel = 1;
        m_bUseSmartCapture = true;
        m_ErrorCode = 0L;
        m_pFwData = null;
        m_pSc3Details = null;
    }

    /**
     * Closes the capture and fake-detection helpers before dropping their references, so each
     * one's close runs once here.
     */
    private void releaseMembers() {
        m_deviceIdInfo = null;
        m_imageInfo = null;
        m_deviceInfo2 = null;
        m_dwBrightnesses = null;
        m_byGains = null;
        if (m_pSmartCapture3 != null) {
            m_pSmartCapture3.close();
        }
        m_pSmartCapture3 = null;

        if (m_pFakeDetector != null) {
            m_pFakeDetector.close();
        }
        m_pFakeDetector = null;
        m_transferParams = null;

        System.gc();
    }

    /**
     * Sets the sensor I2C id and chooses a 32K bulk transfer size on Android P and later, 16K
     * before that. It then builds the default image geometry: 640 by 480 frame, 260 by 300 image,
     * 500 DPI, brightness 50.
     */
    public Fdu06ISensor() {
        initMembers();
        m_nDeviceModel = 7;
        m_nCmosType = 6;
        m_i2cParams = new I2C_PARAMS();

        m_i2cParams.nDeviceId = ST77A_I2C_DEVID_SENSOR;
        m_transferParams = new TRANSFER_PARAMS();
        m_transferParams.dwTransferSize = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? ST77A_ARRAY_SIZE_32K : ST77A_ARRAY_SIZE_16K;

        FP_IMAGE_INFO fpImageInfo = new FP_IMAGE_INFO();
        fpImageInfo.dwBrightness = DEFAULT_BRIGHTNESS;
        fpImageInfo.dwContrast = DEFAULT_CONTRAST;
        fpImageInfo.dwDPI = 500;
        fpImageInfo.frameBuffer = null;
        fpImageInfo.imageBuffer = null;

        fpImageInfo.dwFrameWidth = ST77A_FRAME_WIDTH;
        fpImageInfo.dwFrameHeight = ST77A_FRAME_HEIGHT;
        fpImageInfo.dwImageWidth = ST77A_IMAGE_WIDTH;
        fpImageInfo.dwImageHeight = ST77A_IMAGE_HEIGHT;
        setImageInfo(fpImageInfo);
        m_UseSensor_LED = true;
    }

    /**
     * Copies every scalar field, then recomputes both sizes from width and height and allocates
     * fresh buffers, so the given sizes and buffers are never used. Returns 3 for null.
     */
    private long setImageInfo(FP_IMAGE_INFO fpImageInfo) {
        if (fpImageInfo == null)
            return 3L;

        m_imageInfo.nYFix = fpImageInfo.nYFix;
        m_imageInfo.dwDPI = fpImageInfo.dwDPI;
        m_imageInfo.dwContrast = fpImageInfo.dwContrast;
        m_imageInfo.dwBrightness = fpImageInfo.dwBrightness;
        m_imageInfo.dwExposure = fpImageInfo.dwExposure;
        m_imageInfo.dwGain = fpImageInfo.dwGain;
        m_imageInfo.dwFrameX = fpImageInfo.dwFrameX;
        m_imageInfo.dwFrameY = fpImageInfo.dwFrameY;
        m_imageInfo.dwFrameSize = fpImageInfo.dwFrameSize;
        m_imageInfo.dwFrameWidth = fpImageInfo.dwFrameWidth;
        m_imageInfo.dwFrameHeight = fpImageInfo.dwFrameHeight;
        m_imageInfo.dwImageSize = fpImageInfo.dwImageSize;
        m_imageInfo.dwImageWidth = fpImageInfo.dwImageWidth;
        m_imageInfo.dwImageHeight = fpImageInfo.dwImageHeight;
        m_imageInfo.nBackgroundImageMean = fpImageInfo.nBackgroundImageMean;
        m_imageInfo.nExposureSaturated = fpImageInfo.nExposureSaturated;

        m_imageInfo.dwImageSize = m_imageInfo.dwImageWidth * m_imageInfo.dwImageHeight;
        m_imageInfo.imageBuffer = new byte[m_imageInfo.dwImageSize];
        m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
        m_imageInfo.frameBuffer = new byte[m_imageInfo.dwFrameSize];
        return 0L;
    }

    private void clearImageInfo() {
        // Drops the three buffers while keeping the settings; the object is still needed by
        // releaseMembers, which follows in close.
        if (m_imageInfo != null) {
            m_imageInfo.backgroundImage = null;
            m_imageInfo.imageBuffer = null;
            m_imageInfo.frameBuffer = null;
        }
        System.gc();
    }

    private long InitSensorReg() {
        return vxdInitSensorReg();
    }

    /**
     * Sets the model's default exposure, times a frame read, and asks the native layer for a
     * 101-entry range based on that speed and the firmware's exposure time. A false result gives
     * error 3 and leaves the table unchanged. The measured speed is stored even on failure, 0 if
     * the read never ran.
     */
    private long SetBrightnessTable(int nDevModel, int nCmosType) {
        long lExp, lError;
        long lSpeedOfCapture = 0;
        long[] lps = new long[1];
        lps[0] = 0;
        int[] lpi = new int[100 + 1];
        lExp = jniBrightnessUtilGetDefaultExposure(nDevModel, nCmosType);
        lError = setIntegrationTimeEx(lExp);
        if (lError == 0L)
            lError = getTimeOfCapture(lps);
        if (lError == 0L) {
            boolean bResult = jniBrightnessUtilGetBrightnessRange(nDevModel, nCmosType,
                    (int) (lps[0]),
                    m_pFwData.GetFwData().exposure_time, lpi);
            if (bResult) {
                for (int nIdx = 0; nIdx <= 100; nIdx++)
                    m_dwBrightnesses[nIdx] = lpi[nIdx];
            } else lError = 3L;
        }
        lSpeedOfCapture = lps[0];
        m_dwSpeedOfCapture = lSpeedOfCapture;
        return lError;
    }

    /**
     * Uses the fast start request when exposure is at most 500 or bPutImage is set; exposure 600
     * with bPutImage false reads in normal mode.
     */
    private long ReadImage(byte[] pImage, boolean bPutImage, boolean bModify) {
        long lError = 0L;
        boolean bFastMode = (m_imageInfo.dwExposure <= 500 || bPutImage);
        {
            lError = ReadImageData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, bFastMode);
        }
        if (lError == 0L) {
            if (bModify) {
                doModify(m_imageInfo.frameBuffer, pImage);
            } else {
                // Copies dwFrameSize bytes, so pImage must hold the whole frame.
                for (int i = 0; (i < m_imageInfo.dwFrameSize); i++)
                    pImage[i] = m_imageInfo.frameBuffer[i];
            }
        }
        return lError;
    }

    private long ReadImageData(byte[] pBuffer, long dwSize, boolean bFast) {
        return vxdReadData(pBuffer, dwSize, bFast);
    }

    private long ReadFirmwareData() {
        // Needs the serial number that getDeviceInfo put into m_deviceInfo2, so initDevice reads
        // device info first.
        m_pFwData = new Fdu06FwData(this, m_deviceInfo2.deviceSN, MAX_ONETIME_CONTROL_DATA_LENGTH);

        // A failed read is reported as 2; the boolean array passed in is not examined.
        long lRet = m_pFwData.Read(new boolean[1], false) ? 0L : 2L;

        return lRet;
    }

    /**
     * Adopts the firmware's window position and size and recomputes the frame size, but
     * frameBuffer keeps the length set at construction.
     */
    private void SetFrameWindow(Fdu06FwData.FW_DATA fwData) {
        m_imageInfo.dwFrameX = fwData.window.x;
        m_imageInfo.dwFrameY = fwData.window.y;
        m_imageInfo.dwFrameWidth = fwData.window.width;
        m_imageInfo.dwFrameHeight = fwData.window.height;
        m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
    }

    private void SetFeatures(Fdu06FwData.FW_DATA fwData) {

    }

    /**
     * Always returns 0; the register writes and frame dump inside report nothing back.
     */
    private long InitDeviceEx() {
        long lError = 0L;
        SetFrameWindowPos((int) (m_imageInfo.dwFrameX), (int) (m_imageInfo.dwFrameY),
                m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight);
        return lError;
    }

    /**
     * Brightness below 50 is raised to the table entry for 50 for the final register write, though
     * setBrightnessEx still receives the stored value. Brightness 30 sends m_dwBrightnesses[30]
     * first, then m_dwBrightnesses[50].
     */
    private long initBrightness() {
        int brightness = m_imageInfo.dwBrightness;
        long exposure = (brightness < DEFAULT_BRIGHTNESS) ? m_dwBrightnesses[DEFAULT_BRIGHTNESS]
                : m_dwBrightnesses[brightness];
        setBrightnessEx(brightness, false);
        vxdSetExposure(exposure, true);
        return 0L;
    }

    /**
     * Runs the setup steps in a fixed order, each only if all earlier ones returned 0. The
     * getDeviceInfo result is not checked. The window from firmware data is taken only after
     * jniInitDevice succeeds, so the native layer receives the constructor geometry.
     */
    private long initDevice() {
        long lError = 0L;
        lError = InitSensorReg();
        if (lError == 0L) {
            getDeviceInfo(m_deviceInfo2);
        }
        if (lError == 0L) {
            lError = ReadFirmwareData();
        }

        if (lError == 0L) {
            byte[] FwData = m_pFwData.GetFwDataInternalBuffer();
            lError = jniInitDevice(FwData,
                    m_imageInfo.nYFix,
                    m_imageInfo.dwDPI,
                    m_imageInfo.dwContrast,
                    m_imageInfo.dwBrightness,
                    m_imageInfo.dwExposure,
                    m_imageInfo.dwGain,
                    m_imageInfo.dwFrameX,
                    m_imageInfo.dwFrameY,
                    m_imageInfo.dwFrameSize,
                    m_imageInfo.dwFrameWidth,
                    m_imageInfo.dwFrameHeight,
                    m_imageInfo.dwImageSize,
                    m_imageInfo.dwImageWidth,
                    m_imageInfo.dwImageHeight,
                    m_imageInfo.nBackgroundImageMean,
                    m_imageInfo.nExposureSaturated);

            if (lError == 0L) {
                SetFrameWindow(m_pFwData.GetFwData());
                SetFeatures(m_pFwData.GetFwData());
            }

        }

        if (lError == 0L) {
            lError = CreateSmartCaptureObj();
        }

        if (lError == 0L) {
            lError = InitDeviceEx();
        }
        if (lError == 0L) {
            RetrieveConfig();
        }
        if (lError == 0L) {
            initBrightness();
        }
        return lError;
    }

    void RetrieveConfig() {
    }

    private long notSupported() {
        // Records and returns 61, the same code openDevice uses for an unaccepted product ID.
        m_ErrorCode = 61L;
        return 61L;
    }

    public long SetFakeDetectionLevel(int level) {
        // Values above 9 become 9; always returns 0.
        m_nFakeDetectionLevel = (level > 9) ? 9 : level;
        return 0L;
    }

    @Override
    public long dumpFrame() {
        return vxdDumpFrame();
    }

    /**
     * Splits each coordinate into a low byte and its high bits packed into register 0xF0. Bits 8
     * and 9 of X go to bits 6 and 7, bits 8 and 9 of width to bits 4 and 5, bit 8 of Y to bit 3,
     * and bit 8 of the window height to bit 2. For 0, 0, 640, 480 the window height 482 is capped
     * at 480, and 0xF0 receives 0x24, 0xF2 0x80 and 0xF4 0xE3.
     */
    void SetWindowRegister(int nX, int nY, int nWidth, int nHeight) {
        byte reg = 0;
        int nWinHeight = nHeight + 2;
        if (nWinHeight > ST77A_MAX_IMAGE_HEIGHT)
            nWinHeight = ST77A_MAX_IMAGE_HEIGHT;

        reg = (byte) (reg | (byte) (((nX & 0x3ff) >> 8) << 6));
        reg = (byte) (reg | (byte) (((nWidth & 0x3ff) >> 8) << 4));
        reg = (byte) (reg | (byte) (((nY & 0x1ff) >> 8) << 3));
        reg = (byte) (reg | (byte) (((nWinHeight & 0x1ff) >> 8) << 2));

        vxdSetSensorRegister(0xF0, reg);
        vxdSetSensorRegister(0xF1, (nX & 0xFF));
        vxdSetSensorRegister(0xF2, (nWidth & 0xFF));
        vxdSetSensorRegister(0xF3, (nY & 0xFF));
        vxdSetSensorRegister(0xF4, ((nHeight + 3) & 0xFF));
    }

    private long vxdInitSensorReg() {
        // Writes a fixed table in order; each write's result is ignored, so this always returns 0
        // even when the device does not respond.
        vxdSetSensorRegister(0x04, 0x02);
        vxdSetSensorRegister(0x05, 0x07);
        vxdSetSensorRegister(0x11, 0x04);
        vxdSetSensorRegister(0x12, 0x0A);
        vxdSetSensorRegister(0x13, 0x1F);
        vxdSetSensorRegister(0x16, 0x89);
        vxdSetSensorRegister(0x1B, 0x90);
        vxdSetSensorRegister(0x1F, 0x52);
        vxdSetSensorRegister(0x22, 0x00);
        vxdSetSensorRegister(0x25, 0x00);
        vxdSetSensorRegister(0x30, 0x05);
        vxdSetSensorRegister(0x31, 0x14);
        vxdSetSensorRegister(0x32, 0x00);
        vxdSetSensorRegister(0x40, 0x00);
        vxdSetSensorRegister(0x43, 0xC0);
        vxdSetSensorRegister(0x44, 0x48);
        vxdSetSensorRegister(0x45, 0x28);
        vxdSetSensorRegister(0x46, 0x08);
        vxdSetSensorRegister(0x47, 0x15);
        vxdSetSensorRegister(0x48, 0x1E);
        vxdSetSensorRegister(0x49, 0x13);
        vxdSetSensorRegister(0x4A, 0x63);
        vxdSetSensorRegister(0x4B, 0xC4);
        vxdSetSensorRegister(0x4C, 0x3C);
        vxdSetSensorRegister(0x4E, 0x17);
        vxdSetSensorRegister(0x4F, 0x8A);
        vxdSetSensorRegister(0x50, 0x94);
        vxdSetSensorRegister(0x5A, 0x00);
        vxdSetSensorRegister(0x60, 0x00);
        vxdSetSensorRegister(0x61, 0x08);
        vxdSetSensorRegister(0x62, 0x01);
        vxdSetSensorRegister(0x63, 0x7F);
        vxdSetSensorRegister(0x64, 0x80);
        vxdSetSensorRegister(0x65, 0xD0);
        vxdSetSensorRegister(0x66, 0x8C);
        vxdSetSensorRegister(0x67, 0xC8);
        vxdSetSensorRegister(0x68, 0x8B);
        vxdSetSensorRegister(0x69, 0x8A);
        vxdSetSensorRegister(0x6A, 0x73);
        vxdSetSensorRegister(0x6B, 0x90);
        vxdSetSensorRegister(0x6C, 0x70);
        vxdSetSensorRegister(0x6D, 0x88);
        vxdSetSensorRegister(0x6E, 0x77);
        vxdSetSensorRegister(0x6F, 0x46);
        vxdSetSensorRegister(0x70, 0xEA);
        vxdSetSensorRegister(0x71, 0x60);
        vxdSetSensorRegister(0x72, 0x05);
        vxdSetSensorRegister(0x73, 0x02);
        vxdSetSensorRegister(0x74, 0x0C);
        vxdSetSensorRegister(0x75, 0x0F);
        vxdSetSensorRegister(0x76, 0x20);
        vxdSetSensorRegister(0x77, 0xB7);
        vxdSetSensorRegister(0x78, 0x97);
        vxdSetSensorRegister(0x80, 0x8F);
        vxdSetSensorRegister(0x81, 0x0C);
        vxdSetSensorRegister(0x82, 0x3A);
        vxdSetSensorRegister(0x83, 0x00);
        vxdSetSensorRegister(0x84, 0x50);
        vxdSetSensorRegister(0x86, 0xA1);
        vxdSetSensorRegister(0x87, 0x04);
        vxdSetSensorRegister(0x88, 0x28);
        vxdSetSensorRegister(0x89, 0x0F);
        vxdSetSensorRegister(0x92, 0x00);
        vxdSetSensorRegister(0x93, 0x10);
        vxdSetSensorRegister(0x94, 0x1D);
        vxdSetSensorRegister(0x95, 0x40);
        vxdSetSensorRegister(0x96, 0x10);
        vxdSetSensorRegister(0x97, 0x1D);
        vxdSetSensorRegister(0x98, 0x40);
        vxdSetSensorRegister(0x99, 0x24);
        vxdSetSensorRegister(0x9A, 0x50);
        vxdSetSensorRegister(0xA4, 0xDD);
        vxdSetSensorRegister(0xA5, 0xDD);
        vxdSetSensorRegister(0xA6, 0xDD);
        vxdSetSensorRegister(0xA7, 0xDC);
        vxdSetSensorRegister(0xA8, 0xBA);
        vxdSetSensorRegister(0xA9, 0x00);
        vxdSetSensorRegister(0xAA, 0x00);
        vxdSetSensorRegister(0xAB, 0x00);
        vxdSetSensorRegister(0xAC, 0x00);
        vxdSetSensorRegister(0xAD, 0x00);
        vxdSetSensorRegister(0xAE, 0x00);
        vxdSetSensorRegister(0xAF, 0x98);
        vxdSetSensorRegister(0xB0, 0x90);
        vxdSetSensorRegister(0xB1, 0x00);
        vxdSetSensorRegister(0xB2, 0x04);
        vxdSetSensorRegister(0xB3, 0x0C);
        vxdSetSensorRegister(0xB4, 0x22);
        vxdSetSensorRegister(0xB5, 0x42);
        vxdSetSensorRegister(0xB6, 0x5D);
        vxdSetSensorRegister(0xB7, 0x72);
        vxdSetSensorRegister(0xB8, 0x86);
        vxdSetSensorRegister(0xB9, 0x97);
        vxdSetSensorRegister(0xBA, 0xA5);
        vxdSetSensorRegister(0xBB, 0xB2);
        vxdSetSensorRegister(0xBC, 0xC9);
        vxdSetSensorRegister(0xBD, 0xDD);
        vxdSetSensorRegister(0xBE, 0xF0);
        vxdSetSensorRegister(0xBF, 0xF8);
        vxdSetSensorRegister(0xC0, 0xFF);
        vxdSetSensorRegister(0xC1, 0x20);
        vxdSetSensorRegister(0xC2, 0xE5);
        vxdSetSensorRegister(0xC3, 0xFB);
        vxdSetSensorRegister(0xC4, 0x13);
        vxdSetSensorRegister(0xC5, 0x25);
        vxdSetSensorRegister(0xC6, 0x07);
        vxdSetSensorRegister(0xC7, 0xF5);
        vxdSetSensorRegister(0xC8, 0xEB);
        vxdSetSensorRegister(0xC9, 0x20);
        vxdSetSensorRegister(0xCA, 0xC0);
        vxdSetSensorRegister(0xCB, 0x08);
        vxdSetSensorRegister(0xCC, 0x08);
        vxdSetSensorRegister(0xCD, 0x05);
        vxdSetSensorRegister(0xCE, 0x05);
        vxdSetSensorRegister(0xCF, 0x18);
        vxdSetSensorRegister(0xD0, 0x20);
        vxdSetSensorRegister(0xD1, 0x24);
        vxdSetSensorRegister(0xD2, 0x66);
        vxdSetSensorRegister(0xD3, 0x00);
        vxdSetSensorRegister(0xD4, 0x10);
        vxdSetSensorRegister(0xD5, 0x10);
        vxdSetSensorRegister(0xD6, 0x10);
        vxdSetSensorRegister(0xD7, 0x00);
        vxdSetSensorRegister(0xD8, 0x00);
        vxdSetSensorRegister(0xD9, 0x00);
        vxdSetSensorRegister(0xDA, 0x00);
        vxdSetSensorRegister(0xDB, 0xFF);
        vxdSetSensorRegister(0xDC, 0x0A);
        vxdSetSensorRegister(0xDD, 0xFF);
        vxdSetSensorRegister(0xDE, 0x00);
        vxdSetSensorRegister(0xDF, 0xFF);
        vxdSetSensorRegister(0xE0, 0x00);
        vxdSetSensorRegister(0xE1, 0x28);
        vxdSetSensorRegister(0xE2, 0x46);
        vxdSetSensorRegister(0xF0, 0x24);
        vxdSetSensorRegister(0xF1, 0x00);
        vxdSetSensorRegister(0xF2, 0x80);
        vxdSetSensorRegister(0xF3, 0x00);
        vxdSetSensorRegister(0xF4, 0xE0);
        vxdSetSensorRegister(0x03, 0x05);
        vxdSetSensorRegister(0x7A, 0x90);
        vxdSetSensorRegister(0x7B, 0xB0);
        vxdSetSensorRegister(0x7C, 0x80);
        return 0L;
    }

    /**
     * Rounds dwSize up to a multiple of 512 before reading, and pBuffer must hold that rounded
     * length. 307200 stays 307200, while 78000 becomes 78336. The stop request is sent even when
     * the read failed; a stop error takes precedence, otherwise the read result is returned.
     */
    private long vxdReadData(byte[] pBuffer, long dwSize, boolean bFast) {
        long lAlignedSize = dwSize + 511;
        int nByteToTransfer = m_transferParams.dwTransferSize;
        if (pBuffer == null)
            return 3L;

        long lError = vxdStartSendingImage(bFast);
        if (lError != 0L) {
            return lError;
        }

        long lReadError = vxdReadStream(pBuffer, (int) (lAlignedSize - lAlignedSize % 512),
                m_transferParams.dwTransferSize);
        lError = vxdStopSendingImage();
        if (lError != 0L) {
            return lError;
        }
        return lReadError;
    }

    private long vxdResetCMOSImager() {
        long lError = 0L;
        // Any nonzero transfer result is reported as 2.
        lError = getSGUsbInterface().fduUSBControlMessage(0x40, 0x14, 0, 0, null, 0);

        if (lError != 0L)
            return 2L;
        return lError;
    }


    public long vxdWriteFWData(int nAddrOfData, byte[] pData, int nSize, boolean bPutImage) {
        // Moves nSize bytes in chunks of at most 0x1000. Each chunk is addressed at 0x2000 +
        // nAddrOfData + the bytes already done. A write sends the chunk from pData, and either
        // way it is copied back into pData, starting at index 0. For
        // nSize 0x2800 the chunks are 0x1000, 0x1000 and 0x800, at offsets 0, 0x1000 and 0x2000.
        // pData must hold nSize bytes. A failing chunk returns 51 at once, leaving the earlier
        // chunks in pData. An nSize of 0 still makes one zero-length transfer.
        int dwParts = 0;
        int dwPartialSize = 0;
        int dwDataAddr = 0;
        int dwBufAddr = 0;
        boolean nEnd = false;
        while (nEnd != true) {
            dwDataAddr = nAddrOfData + dwParts + SEEPROM_ADDR_FIRMWARE_DATA;
            if (nSize > MAX_ONETIME_CONTROL_DATA_LENGTH) {
                dwPartialSize = MAX_ONETIME_CONTROL_DATA_LENGTH;
                nSize = nSize - MAX_ONETIME_CONTROL_DATA_LENGTH;
                dwParts += MAX_ONETIME_CONTROL_DATA_LENGTH;
            } else {
                dwPartialSize = nSize;
                dwParts += nSize;
                nEnd = true;
            }
            byte[] pTempBuf = new byte[dwPartialSize];
            int nRequest;
            if (bPutImage) {
                nRequest = 0x40;
                for (int i = 0; i < dwPartialSize; i++)
                    pTempBuf[i] = pData[dwBufAddr + i];
            } else {
                nRequest = 0xC0;
            }

            m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(nRequest, 0x8, (byte) 0,
                    dwDataAddr, pTempBuf, dwPartialSize);
            if (m_ErrorCode != 0L)
                return 51L;

            for (int i = 0; i < dwPartialSize; i++) {
                pData[dwBufAddr + i] = pTempBuf[i];
            }
            dwBufAddr = dwBufAddr + dwPartialSize;
        }
        return 0L;
    }

    /**
     * Writes the low byte of the gain to register 0x32; used by setGainValueEx.
     */
    private long vxdSetGainValue(int nGain) {
        long lError = 0L;
        lError = vxdSetSensorRegister(0x32, (byte) (nGain & 0xFF));
        return lError;
    }

    private long vxdSetGainValue(int nGain, boolean bFlag) {
        return vxdSetGainValue(nGain);
    }

    /**
     * With bByRegister false and firmware version 0x2203 or later, the command path is taken;
     * otherwise the high and low bytes are written here directly.
     */
    private long vxdSetExposure(long lValueByMs, boolean bByRegister) {
        if (!bByRegister && m_deviceIdInfo.dwFwVersion >= 0x2203) {
            return vxdSetExposureByCommand(lValueByMs);
        }
        byte data_low = (byte) (lValueByMs & 0xFF);
        long lError = vxdSetSensorRegister(I2C_EXPO_H, (byte) ((lValueByMs & 0xFFFF) >> 8));
        if (lError == 0L) {
            return vxdSetSensorRegister(I2C_EXPO_L, data_low);
        }
        return lError;
    }

    @Override
    protected long vxdSetExposureByCommand(long lValueByMs) {
        long lError = 0L;
        int data_hi = (byte) ((lValueByMs >> 8) & 0xFF);
        int data_low = (byte) (lValueByMs & 0xFF);

        lError = vxdSetSensorRegister(I2C_EXPO_H, data_hi);
        if (lError == 0L) {
            lError = vxdSetSensorRegister(I2C_EXPO_L, data_low);
        }
        return lError;
    }

    /**
     * Any nonzero transfer result becomes 2, so callers lose the original code.
     */
    protected long vxdStartSendingImage(boolean fastMode) {
        int nRequest;
        if (fastMode) {
            nRequest = 0x3;
        } else {
            nRequest = 0x1;
        }
        long lError = getSGUsbInterface().fduUSBControlMessage(0x40, nRequest, 0, 0, null, 0);

        if (lError != 0L)
            return 2L;
        return 0L;
    }

    /**
     * Requests that one frame be discarded; any nonzero result is turned into 51.
     */
    public long vxdDumpFrame() {
        long lError = 0L;
        lError = getSGUsbInterface().fduUSBControlMessage(0x40, 0x5, 1, 0, null, 0);

        if (lError != 0L)
            return 51L;

        return lError;
    }

    /**
     * Reads in pieces of at most nMaxPacketSize bytes and appends each to pBuffer. 307200 bytes
     * with 32768-byte packets take nine full reads and one of 12288. A negative transfer count
     * ends with 53, leaving the pieces already read in pBuffer.
     */
    private long vxdReadStream(byte[] pBuffer, int nLengthToRead, int nMaxPacketSize) {
        int nOffset = 0;
        byte[] lbBuffer = new byte[nMaxPacketSize];
        while (nLengthToRead > 0) {
            int nLengthToTransfer = (nLengthToRead < nMaxPacketSize) ? nLengthToRead :
                    nMaxPacketSize;
            long nTransferredSize = (int) getSGUsbInterface().fduUSBBulkRead(nLengthToTransfer,
                    lbBuffer);
            if (nTransferredSize < 0) {
                return 53L;
            }
            for (int i = 0; i < nTransferredSize; i++)
                pBuffer[nOffset + i] = lbBuffer[i];
            nOffset += nTransferredSize;
            nLengthToRead -= nTransferredSize;
        }
        return 0L;
    }

    private long vxdReadIntgTime(byte[] pData, int nSize) {
        return vxdWriteIntgTime(pData, nSize, false);
    }

    /**
     * True writes with request 8 and false reads with request 9, both at index 0x1C24; the
     * transfer result is stored in m_ErrorCode and returned.
     */
    private long vxdWriteIntgTime(byte[] pData, int nSize, boolean bResoultion) {
        int nRequest, nValue;
        if (bResoultion) {
            nRequest = 0x40;
            nValue = 0x8;
        } else {
            nRequest = 0xC0;
            nValue = 0x9;
        }
        m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(nRequest, nValue, 0, 0x1C24, pData
                , nSize);
        return m_ErrorCode;
    }

    /**
     * A first byte of 0 sets true and 1 sets false; any other value leaves bLivefinger[0] as it
     * was. The transfer result is returned unchanged.
     */
    private long vxdCheckLiveFinger(boolean[] bLivefinger) {
        byte[] szData = new byte[4];
        m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(0xc0, 0x16, 0, 0, szData, 4);

        if (szData[0] == 0)
            bLivefinger[0] = true;
        else if (szData[0] == 1)
            bLivefinger[0] = false;
        return m_ErrorCode;
    }

    /**
     * Sends one byte addressed by the sensor's I2C id and the register number; m_ErrorCode is
     * preset to 2 but always replaced by the transfer result.
     */
    private long vxdSetSensorRegister(int nRegID, int nValue) {
        m_ErrorCode = 2L;
        byte[] szData = new byte[4];
        szData[0] = (byte) nValue;
        m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(0x40, 0x22, m_i2cParams.nDeviceId,
                nRegID, szData, 1);

        return m_ErrorCode;
    }

    private class I2C_PARAMS
    {
        int nDeviceId;
    };

    private class TRANSFER_PARAMS{
        int dwTransferSize;
    };

    private class DEVICE_ID_INFO{
        long dwVid;
        long dwPid;
        int nInstance;
        byte[] szSerialNum = new byte[SN_LEN + 1];
        long dwFwVersion;
    };

    /**
     * Holds the raw frame geometry and the cropped image geometry side by side; frameBuffer is the
     * shared target of every raw read.
     */
    private class FP_IMAGE_INFO{
        int nYFix;
        long dwDPI;
        int dwContrast;
        int dwBrightness;
        long dwExposure;
        int dwGain;
        long dwFrameX;
        long dwFrameY;
        int dwFrameSize;
        int dwImageSize;
        int dwFrameWidth;
        int dwFrameHeight;
        int dwImageWidth;
        int dwImageHeight;
        byte[] backgroundImage;
        byte[] imageBuffer;
        byte[] frameBuffer;
        int nBackgroundImageMean, nExposureSaturated;
    };

    private native long jniBrightnessUtilGetDefaultExposure(int nDevModel, int nCMOSType);

    /**
     * Fills lpBrightessArray with 101 exposures, one per brightness 0 to 100, and returns false on
     * failure.
     */
    private native boolean jniBrightnessUtilGetBrightnessRange(int nDevModel, int nCMOSType,
                                                               int nRefSpeedOfCaptureDevInit,
                                                               int nRefExpoOfUpload,
                                                               int[] lpBrightessArray);

    private native long jniDoModify(byte[] inImage, byte[] outImage);

    /**
     * Returns a quality score compared against the requested 0 to 100 quality in getImageEx.
     */
    private native int IprocUtilCheckImageQuality2(int nWidth, int nHeigth, byte[] pImage);

    private native long jniInitDevice(byte[] pFWData,
                                      int nYFix,
                                      long dwDPI,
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

    private native long jniSetExposure(long lExposure, long lGain);

    private native long jniIsensor_Create();

    private native long jniIsensor_Terminate();

    /**
     * Called from the field initializer; the result is kept in jniLoadStatus.
     */
    public long Open() {
        return jniIsensor_Create();
    }

    @Override
    public long SetGetData(int code, byte[] buffer) {
        // Always reports 4, the same value writeData gives for codes 2 to 4.
        return 4L;
    }

    @Override
    public long WriteFWData(byte[] pData, int nSize, boolean bFlag) {
        // Writes when bFlag is true and reads when false, starting at offset 0 of the firmware
        // area.
        return vxdWriteFWData(0, pData, nSize, bFlag);
    }

    @Override
    public long WriteFWData(int nOffset, byte[] pData, int nSize, boolean bFlag) {

        return vxdWriteFWData(nOffset, pData, nSize, bFlag);
    }

    @Override
    public long getLiveImageEx(byte[] pBuffer, long lTimeOut, long lReserved, long lQuality) {
        // Passes m_bUseSmartCapture as bPutImage, the same way getImage does.
        return getImageEx(pBuffer, lTimeOut, lReserved, lQuality, m_bUseSmartCapture);
    }

    /**
     * Clamps lQuality to 0..100 and keeps capturing until an image scores at least that or
     * lTimeOut milliseconds pass. Reaching the quality breaks out before the time check, so it
     * returns 0 even late. With lTimeOut 0 only one attempt is made, and a low score returns 54.
     * The width and height used for scoring are the image size, or the frame size when image
     * correction is off.
     */
    private long getImageEx(byte[] pBuffer, long lTimeOut, long lReserved, long lQuality, boolean
            bPutImage) {
        DeviceInfoParam info = new DeviceInfoParam();
        if (lQuality > 100) lQuality = 100;
        if (lQuality < 0) lQuality = 0;
        getDeviceInfo(info);
        int nWidth = info.imageWidth;
        int nHeight = info.imageHeight;
        if (!m_bModifyImage) {
            nWidth = m_imageInfo.dwFrameWidth;
            nHeight = m_imageInfo.dwFrameHeight;
        }

        long lError = 0L;
        boolean bTimeOut = false;
        {
            m_pSmartCapture3.Start(m_nFakeDetectionLevel, false);
            long lStartTime = System.currentTimeMillis();
            long lCurrTime = 0;
            do {
                {
                    lError = m_pSmartCapture3.GetImage(pBuffer, m_nFakeDetectionLevel,
                            m_imageInfo.dwBrightness, m_imageInfo.dwExposure,
                            false, m_bModifyImage, bPutImage);
                }

                if (lError == 0L) {
                    // Scoring runs only on a successful capture; a failed capture simply retries
                    // until time runs out.
                    int nQuality = IprocUtilCheckImageQuality2(nWidth, nHeight, pBuffer);
                    if (nQuality >= lQuality) {
                        lError = 0L;
                        break;
                    }
                }
                lCurrTime = System.currentTimeMillis();
                bTimeOut = (lCurrTime - lStartTime) >= lTimeOut;
            } while (!bTimeOut);

            m_pSmartCapture3.End();
        }

        if (bTimeOut)
            return 54L;

        return lError;
    }

    @Override
    public long closeDevice() {
        if (getSGUsbInterface() == null) {
            m_ErrorCode = 2L;
            return m_ErrorCode;
        }
        setLedOnEx(false);

        getSGUsbInterface().fduUSBCloseValdaTor();
        m_ErrorCode = 0;
        return m_ErrorCode;
    }

    @Override
    public long close() {
        closeDevice();
        clearImageInfo();
        releaseMembers();
        m_i2cParams = null;
        m_transferParams = null;
        return jniIsensor_Terminate();
    }

    @Override
    public long openDevice(long devNum) {
        if (getSGUsbInterface() == null) {
            m_ErrorCode = 2L;
            return m_ErrorCode;
        }
        int productID = 0;
        m_ErrorCode = getSGUsbInterface().fduUSBInitialize();
        if (m_ErrorCode == 0L) {
            productID = getSGUsbInterface().getDevice().getProductId();
            if ((productID != 0x2201) && productID != 0x2301) {
                closeDevice();
                m_ErrorCode = 61L;
                return m_ErrorCode;
            }
            m_deviceIdInfo.dwFwVersion = getFirmwareVersion();
            m_deviceIdInfo.dwVid = getSGUsbInterface().getDevice().getVendorId();
            m_deviceIdInfo.dwPid = getSGUsbInterface().getDevice().getProductId();
            m_ErrorCode = initDevice();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dumpFrame();
            if (m_ErrorCode != 0L) {
                long lError = m_ErrorCode;
                closeDevice();
                m_ErrorCode = lError;
            }
        } else {
            long lError = m_ErrorCode;
            closeDevice();
            m_ErrorCode = lError;
        }
        long lRc = dumpFrame();
        if (lRc != 0L) {
            resetCMOSImager();
        }
        return m_ErrorCode;

    }

    @Override
    public long getDeviceInfo(DeviceInfoParam pInfo) {
        pInfo.comPort = 957;
        pInfo.comSpeed = 0;
        pInfo.imageWidth = m_imageInfo.dwImageWidth;
        pInfo.imageHeight = m_imageInfo.dwImageHeight;
        pInfo.contrast = m_imageInfo.dwContrast;
        pInfo.brightness = m_imageInfo.dwBrightness;
        pInfo.gain = m_imageInfo.dwGain;
        pInfo.imageDPI = (int) m_imageInfo.dwDPI;
        USBDeviceDescriptor deviceDescriptor = new USBDeviceDescriptor();
        long error = getDeviceDescriptor(deviceDescriptor);
        if (error == 0L) {
            pInfo.FWVersion = deviceDescriptor.bcdDevice;
        }
        long lRc = vxdReadSerialNum(pInfo.deviceSN);
        pInfo.deviceID = 0;
        return lRc;
    }

    @Override
    public long getStatusOfTouchChip(boolean[] bLiveFinger) {
        // Any error from the finger check is reported as 2.
        long lError = vxdCheckLiveFinger(bLiveFinger);
        if (lError != 0L)
            return 2L;
        return 0L;
    }

    @Override
    public long resetCMOSImager() {
        long lError = vxdResetCMOSImager();
        InitSensorReg();
        lError = InitDeviceEx();
        return lError;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
