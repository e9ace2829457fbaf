/*
 * Drives a USB fingerprint sensor through vendor control transfers, bulk reads and a native
 * library, turning raw sensor frames into fingerprint images. Construction creates the native
 * side, sets default geometry and allocates the buffers in m_imageInfo. openDevice then
 * initializes USB, checks the product ID and runs initDevice, which programs sensor registers,
 * reads firmware data, passes geometry to native init, and builds the brightness and gain tables
 * plus the fake-detection and smart-capture objects. Captures either go through SmartCapture4Fdu07
 * (getImage, getImageEx) or through ReadImage (captureImage), which powers the LED, reads the
 * frame in bulk chunks, converts it to gray and mirrors each row. m_imageInfo is the shared state
 * for geometry, exposure, gain and buffers, and close releases all of it before terminating the
 * native side.
 */
package ValdaTor.Driver;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;

public class Fdu07ISensor extends ISensor
{
    private static final String TAG = "ValdaTor.Driver.Fdu07ISensor";
    // Loads the sensor library.
    static {
        // Every native method declared below binds to this library, so none can be called before
        // this runs; if the library cannot be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("jnisgfdu07");
    }

    /**
     * Default raw frame size, used both for the constructor's image info and for the full-sensor
     * window programmed at the end of vxdInitSensorReg.
     */
    private static final int GC1034_FRAME_WIDTH  = 1280;
    private static final int GC1034_FRAME_HEIGHT = 480;
    private static final int NUM_INTGTIME = 20;

    private static final int MAX_GET_IMAGE_EX_HEIGHT = 1024;
    private static final int MAX_GET_IMAGE_EX_WIDTH  = 1280;

    /**
     * Largest block per control transfer in vxdWriteFWData; for example 10000 bytes go out as
     * 4096, 4096 and 1808.
     */
    private static final int MAX_ONETIME_CONTROL_DATA_LENGTH = 4096;

    private static final int GC1034_I2C_DEVID_SENSOR = 0x37;

    private static final int MAX_DEVS = 10;
    private static final int SN_LEN = 15;
    /**
     * Added to every firmware-data address in vxdWriteFWData, so a caller's address 0 becomes
     * 0x2000 on the device.
     */
    private static final int SEEPROM_ADDR_FIRMWARE_DATA = 0x2000;

    /**
     * Copied into m_i2cParams.nDeviceId by the constructor and sent with every register write in
     * vxdSetSensorRegister.
     */
    private static final int I2C_DEVID_SENSOR   = 0x37;

    private static final int I2C_ADDRMODE_WORD  = 1;
    private static final int I2C_ADDRMODE_BYTE  = 0;

    /**
     * High and low exposure registers used by vxdSetExposureByCommand; they are the same registers
     * 48 and 49 written directly in vxdSetExposure.
     */
    private static final int I2C_EXPO_H = 0x30;
    private static final int I2C_EXPO_L = 0x31;

    private static final int GC1034_START_X = 0;
    private static final int GC1034_START_Y = 0;

    private static final int GC1034_IMAGE_WIDTH = 252;
    private static final int GC1034_IMAGE_HEIGHT = 330;

    private static final int GC1034_MAX_IMAGE_WIDTH = 1280;
    private static final int GC1034_MAX_IMAGE_HEIGHT = 480;

    /**
     * Chunk sizes for bulk reads; initMembers and the constructor pick 32K on Android P and later,
     * otherwise 16K.
     */
    private static final int GC1034_ARRAY_SIZE = 10240;		// 4 * 320 * 8
    private static final int GC1034_ARRAY_SIZE_16K = 16384;	// 256 * 64
    private static final int GC1034_ARRAY_SIZE_32K = 32768;	// 256 * 128

    /**
     * Gain bounds for the gain table; m_nMinGain is later replaced by the firmware gain_value in
     * CreateSmartCaptureObj, while MIN_GAIN stays the gain used in setExposureEx for exposures up
     * to the cap.
     */
    private static final int MIN_GAIN = 0x48;
    private static final int DEFAULT_CONTRAST   = 0;
    private static final int DEFAULT_GAIN   = 0x48;
    private static final int MAX_GAIN   = 0x60;

    private static final int GA_VDS_H   = 0x45;
    private static final int GA_VDS_L   = 0x46;
    private static final int GA_VDH_H   = 0x47;
    private static final int GA_VDH_L   = 0x48;
    private static final int GA_HDW_H   = 0x43;
    private static final int GA_HDW_L   = 0x44;
    private static final int GA_HDS_H   = 0x41;
    private static final int GA_HDS_L   = 0x42;

    /**
     * Brightness runs 0 to 100 and indexes m_dwBrightnesses, which therefore holds 101 entries;
     * the default 50 is also the lowest table index initBrightness uses for exposure.
     */
    private static final int MAX_BRIGHTNESS = 100;
    private static final int DEFAULT_BRIGHTNESS = 50;

    // Specifies the size of array which will contain gain values to set.
    private static final int MAX_GAIN_TABLE = 60;

    private static final int FU10_BACKGROUND_IMAGE_WIDTH = 110;
    private static final int U10_BACKGROUND_IMAGE_HEIGHT = 126;

    private static final int SRC_WIDTH = 1280;
    private static final int SRC_HEIGHT = 720;

    /**
     * Default processed image size, 252 x 330 = 83160 bytes, set by the constructor through
     * setImageInfo.
     */
    public static final int U10_IMAGE_WIDTH = 252;
    public static final int U10_IMAGE_HEIGHT = 330;

//	********************  JNI iSensor method definition  ********************

    private native long jniIsensor_Create();
    /**
     * Holds the value jniIsensor_Create returned when Open ran during construction.
     */
    public long jniLoadStatus;
    private native long jniIsensor_Terminate();
    boolean m_nLiveFingerLogEnable;

    /**
     * Receives the raw firmware bytes and every geometry, exposure and gain field of m_imageInfo;
     * initDevice calls it once, after the firmware read and before the firmware window is applied.
     */
    private native long jniInitDevice(byte[] fw_buf, int nYFix, long dwDPI, int dwContrast, int dwBrightness, long dwExposure, int dwGain,
                                      long dwFrameX, long dwFrameY, int dwFrameSize, int dwFrameWidth, int dwFrameHeight,
                                      int dwImageSize, int dwImageWidth, int dwImageHeight, int nBackgroundImageMean, int nExposureSaturated);

    /**
     * Converts a raw gray frame into the processed image; ReadImage and doModify both use it, and
     * its return value is the result code.
     */
    private native long jniDoModify(byte[] lpRldBuffer, byte[] lpProBuffer);
    /**
     * Fills brightnesses with 101 exposure values for the given capture time and exposure; a false
     * return makes SetBrightnessTable report 3.
     */
    private native boolean jniBrightnessUtilGetBrightnessRange(int deviceModel, int cmosType, int integrationTime, int exposureTime, int[] brightnesses);
    private native long jniBrightnessUtilGetDefaultExposure(int deviceModel, int cmosType);

    /**
     * Converts the Bayer frame to gray in place, keeping the same width and height.
     */
    private native void Bayer2GrayConvertGreen(int dwFrameWidth, int dwFrameHeight, byte[] frameBuffer);

    /**
     * Called last in setExposureEx, only after the gain and integration-time register writes
     * succeed.
     */
    private native long jniSetExposure(long dwExposure, long lpAgcInfo);


//	********************  Class Definition  ***********************

    private class TRANSFER_PARAMS
    {
        /**
         * Size of each bulk read in vxdReadStream.
         */
        int dwTransferSize;
    }


    private class I2C_PARAMS
    {
        /**
         * Sent with every register write as the device identifier.
         */
        int nDeviceId;
    };

    /**
     * Frame fields describe the raw sensor window, image fields the processed output; setImageInfo
     * and SetFrameWindow keep each size equal to width times height.
     */
    private class FP_IMAGE_INFO
    {
        long dwFrameX;
        long dwFrameY;
        int dwFrameSize;
        int dwImageSize;
        int dwFrameWidth;
        int dwFrameHeight;
        int dwImageWidth;
        int dwImageHeight;
        long dwDPI;
        int dwGain;
        int dwContrast;
        long dwExposure;
        int dwBrightness;
        int nBackgroundImageMean;
        int nExposureSaturated;
        int nYFix;

        /**
         * Allocated by setImageInfo with dwFrameSize bytes and reused by ReadImage and
         * getTimeOfCapture for every raw read.
         */
        byte[] frameBuffer;
        byte[] imageBuffer;
        byte[] backgroundImage;
    }

    /**
     * Filled in openDevice from the USB device; dwFwVersion decides the capture-time path in
     * SetBrightnessTable and the exposure path in vxdSetExposure.
     */
    private class DEVICE_ID_INFO
    {
        long dwFwVersion;
        long dwVid;
        long dwPid;
        int nInstance;
        byte[] szSerialNum = new byte[16];  // Serial number
    }

//	********************  Member Definition  ***********************

    private boolean m_bModifyImage;
    /**
     * Set in initMembers and not read by the shown code.
     */
    private boolean m_bBlendImage;
    private boolean m_bIsFinger;
    /**
     * Device model and CMOS type are passed to the native brightness utility and to the fake
     * detector; the constructor overwrites the CMOS type to 6 after initMembers set it to 0.
     */
    private int m_nDeviceModel;
    private int m_nCmosType;
    /**
     * Capture time in milliseconds, either measured by getTimeOfCapture or fixed at 60;
     * SetSmartCaptureDetails copies it into the capture details.
     */
    private long m_dwSpeedOfCapture;
    /**
     * Exposure value for each brightness 0..100; entry 60 also serves as the integration-time cap
     * in setExposureEx.
     */
    private int[] m_dwBrightnesses;
    /**
     * Fake detection level, capped at 9 by SetFakeDetectionLevel, with no lower bound.
     */
    private int m_nFakeDetectionLevel;
    /**
     * Only stored by writeData and reported by getStatusOfIRLed; no hardware call reads it.
     */
    private boolean m_bTurnOnIRLed;
    private boolean m_bUseSmartCapture;
    /**
     * When true, setExposureEx splits long exposures into capped integration time plus gain.
     */
    private boolean m_bGainControl;
    private byte m_nMinGain;
    private byte m_nMaxGain;
    /**
     * 60 gain values that line up with m_dwBrightnesses[0..59] in setExposureEx; SetGainTable
     * fills them.
     */
    byte[] m_byGains;
    private boolean m_bSharpness;

    boolean m_bNexIdEnabled;
    NexLiveFingerDetectorFdu07 m_nlfdEngine;

    /**
     * Created lazily by CreateSmartCaptureObj and kept across reopens; getImage and getImageEx
     * dereference it, so openDevice must have succeeded first.
     */
    private SmartCapture4Fdu07 m_pSmartCapture4;
    SmartCapture4Fdu07.SMART_CAPTURE3_DETAIL m_pSc3Details;

    /**
     * Created in initMembers, initialized in CreateSmartCaptureObj and closed in releaseMembers.
     */
    private FakeDetectFdu07 m_pFakeDetector;

    I2C_PARAMS m_i2cParams;
    TRANSFER_PARAMS m_transferParams;

    /**
     * Filled by getDeviceInfo in initDevice; its serial number keys the firmware read and the fake
     * detector.
     */
    DeviceInfoParam m_deviceInfo2;

    private DEVICE_ID_INFO m_deviceIdInfo;

    /**
     * Set by ReadFirmwareData; SetBrightnessTable and CreateSmartCaptureObj read its FW_DATA, so
     * it must be loaded first.
     */
    Fdu07FwData m_pFwData;

    private FP_IMAGE_INFO m_imageInfo;

    /**
     * Four LED bytes, zeroed by initMembers and filled from EEPROM by InitBackLedValue.
     */
    byte[] m_byBackLedValues;



//	****************** Method Definition  ***************************

    public Fdu07ISensor(Context context) {
        // The context must be set before Fdu07ISensorConstructor runs, because that method reads
        // the application's native library directory from it.
        setApplicationContext(context);
        Fdu07ISensorConstructor();
    }

    /**
     * Writes the bytes to a file of that name under /sdcard/Download, creating it if needed and
     * overwriting its content; any exception is caught and ignored.
     */
    private void DumpFile2(String fileName, byte[] data) {
        File file;
        try {
            file = new File("/sdcard/Download/" + fileName);
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(data, 0, data.length);
            fileOutputStream.close();
        } catch (Exception exception) {}
    }

    /**
     * Reads the LED block with vxdWriteLedData in read mode and copies the first four bytes into
     * ledValues only when the read returns 0; ledValues must hold at least four bytes.
     */
    private long GetBackLedValueEEPROM(byte[] ledValues) {
        byte[] readBuffer = new byte[5];
        long ret = vxdWriteLedData(readBuffer, false);
        if (ret == 0L)
            for (int i = 0; i < 4; i++)
                ledValues[i] = readBuffer[i];
        return ret;
    }

    private long InitBackLedValue() { return GetBackLedValueEEPROM(this.m_byBackLedValues); }

    /**
     * Reprograms the sensor window from the current frame position and size in m_imageInfo;
     * resetCMOSImager relies on this to restore the window after the register reset.
     */
    private long InitDeviceEx() {
        FP_IMAGE_INFO info = this.m_imageInfo;
        SetFrameWindowPos((int)info.dwFrameX, (int)info.dwFrameY, info.dwFrameWidth, info.dwFrameHeight);
        return 0L;
    }

    private long InitSensorReg() { return vxdInitSensorReg(); }

    /**
     * Needs m_deviceInfo2.deviceSN filled, which is why initDevice calls getDeviceInfo first; a
     * failed read maps to 2.
     */
    private long ReadFirmwareData() {
        this.m_pFwData = new Fdu07FwData(this, this.m_deviceInfo2.deviceSN);
        return (this.m_pFwData.Read(new boolean[] { false })) ? 0L : 2L;
    }

    /**
     * Reads one raw frame into m_imageInfo.frameBuffer, mirrors it, then either processes it
     * natively into buffer or copies dwFrameSize bytes into it; buffer must hold that many bytes
     * when modify is false, and a null buffer only refreshes frameBuffer.
     */
    private long ReadImage(byte[] buffer, boolean dump, boolean modify) {
        SGLog.d(TAG,"ReadImage() dump=" + dump);
        long ret = ReadImageData(this.m_imageInfo.frameBuffer, this.m_imageInfo.dwFrameSize, dump);
        if (ret == 0L) {
            FP_IMAGE_INFO info = this.m_imageInfo;
            // Mirroring runs only after a successful read, because the window is programmed
            // mirrored in SetFrameWindowPos.
            SwitchLeftRight(info.dwFrameWidth, info.dwFrameHeight, info.frameBuffer);
            if (buffer != null) {
                if (modify) {
                    jniDoModify(this.m_imageInfo.frameBuffer, buffer);
                } else {
                    int i = 0;
                    while (true) {
                        FP_IMAGE_INFO imageInfo = this.m_imageInfo;
                        if (i < imageInfo.dwFrameSize) {
                            buffer[i] = imageInfo.frameBuffer[i];
                            i++;
                            continue;
                        }
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * The LED is on only around the transfer and is switched off even when the read fails; gray
     * conversion happens only on success, so on failure the buffer holds whatever arrived.
     */
    private long ReadImageData(byte[] buffer, long length, boolean dump) {
        // Turn on LED
        setLedOn(true);

        long ret = vxdReadData(buffer, length, dump);

        // Turn off LED
        setLedOn(false);

        if (ret == 0L) {
            FP_IMAGE_INFO info = this.m_imageInfo;
            Bayer2GrayConvertGreen(info.dwFrameWidth, info.dwFrameHeight, buffer);
        }
        return ret;
    }

    /**
     * Sets the default exposure, obtains the capture time, then asks the native utility for the
     * brightness table; m_dwSpeedOfCapture is written even when a step fails, holding 0 if no time
     * was obtained.
     */
    private long SetBrightnessTable(int deviceModel, int cmosType) {
        long[] captureTime = { 0L };
        int[] brightnesses = new int[MAX_BRIGHTNESS + 1];
        long ret = setIntegrationTimeEx(jniBrightnessUtilGetDefaultExposure(deviceModel, cmosType));
        if (ret == 0L) {
            // For example a firmware version of 0x3105 gives 0x3000 and uses the fixed 60 ms,
            // while 0x2203 gives 0x2000 and measures a real frame read.
            if ((this.m_deviceIdInfo.dwFwVersion & 0xF000L) == 12288L) {
                captureTime[0] = 60L;
            } else {
                ret = getTimeOfCapture(captureTime);
            }
        }
        if (ret == 0L) {
            short s;
            // Firmware exposure times above 2500 are replaced by 500; 3000 becomes 500, while 2400
            // stays.
            if ((s = this.m_pFwData.GetFwData().exposure_time) > 2500)
                s = 500;

            if (jniBrightnessUtilGetBrightnessRange(deviceModel, cmosType, (int)captureTime[0], s, brightnesses)) {
                for (int i = 0; i <= MAX_BRIGHTNESS; i++)
                    this.m_dwBrightnesses[i] = brightnesses[i];
            } else {
                ret = 3L;
            }
        }
        this.m_dwSpeedOfCapture = captureTime[0];
        return ret;
    }

    /**
     * Takes the firmware data but changes no state.
     */
    private void SetFeatures(Fdu07FwData.FW_DATA fwData) {}

    /**
     * Copies the firmware window into m_imageInfo and recomputes dwFrameSize as width times
     * height; frameBuffer is not reallocated here, so it keeps the size setImageInfo gave it.
     */
    private void SetFrameWindow(Fdu07FwData.FW_DATA fwData) {
        FP_IMAGE_INFO info = this.m_imageInfo;
        Fdu07FwData.SENSOR_WINDOW window = fwData.window;
        info.dwFrameX = window.x;
        info.dwFrameY = window.y;
        this.m_imageInfo.dwFrameSize = (this.m_imageInfo.dwFrameWidth = window.width) * (this.m_imageInfo.dwFrameHeight = window.height);
    }

    /**
     * Spreads 60 steps from min to max gain, filling from index 59 down: with min 0x48 (72) and
     * max 0x60 (96), f = 0.4, index 59 gets 72.4 truncated to 72, and index 0 gets 72 + 60 x 0.4 =
     * 96, so larger indexes hold smaller gains.
     */
    private void SetGainTable() {
        float f = ((float)this.m_nMaxGain - this.m_nMinGain) / 60.0F;
        int step = 1;
        for (int i = 59; i >= 0; step++, i--)
            this.m_byGains[i] = (byte)(int)(this.m_nMinGain + step * f);
    }

    /**
     * Builds the capture detail record for three images of dwImageSize bytes each; with 252 x 330
     * the images array is 249480 bytes and size is 249479 plus the detail header length.
     */
    private long SetSmartCaptureDetails() {
        int n = this.m_imageInfo.dwImageSize * 3 - 1 + SmartCapture4Fdu07.SMART_CAPTURE3_DETAIL.length();
        SmartCapture4Fdu07.SMART_CAPTURE3_DETAIL detail = new SmartCapture4Fdu07.SMART_CAPTURE3_DETAIL();
        this.m_pSc3Details = detail;
        detail.images = new byte[this.m_imageInfo.dwImageSize * 3];
        detail.size = n;
        detail.version = 2;
        detail.capture_speed = this.m_dwSpeedOfCapture;
        detail.num_of_brightnesses = 11;
        // Samples every tenth brightness entry, indexes 0, 10, ..., 100, giving 11 values;
        // brightnesses in the detail record must hold at least 11.
        for (int i = 0; i < this.m_pSc3Details.num_of_brightnesses; i++)
            this.m_pSc3Details.brightnesses[i] = this.m_dwBrightnesses[i * 10];
        detail = this.m_pSc3Details;
        FP_IMAGE_INFO info = this.m_imageInfo;
        detail.image_height = info.dwImageHeight;
        detail.image_width = info.dwImageWidth;
        detail.image_size = info.dwImageSize;
        detail.num_of_images =  3;
        return 0L;
    }

    // Does nothing.
    void RetrieveConfig() {}

    /**
     * Drops all three buffers and requests garbage collection; it does nothing to the buffers if
     * m_imageInfo is already null, and later reads need setImageInfo to allocate buffers again.
     */
    private void clearImageInfo() {
        FP_IMAGE_INFO info = this.m_imageInfo;
        if (info != null) {
            info.backgroundImage = null;
            info.imageBuffer = null;
            info.frameBuffer = null;
        }
        System.gc();
    }

    /**
     * The order matters: the firmware gain becomes both the current gain and the table minimum
     * before SetGainTable, the brightness table needs the firmware data, and the fake detector and
     * details need the image geometry; the smart-capture object is created only once and reused.
     */
    private long CreateSmartCaptureObj() {
        this.m_imageInfo.dwGain = this.m_pFwData.GetFwData().gain_value;
        this.m_nMinGain = (byte)this.m_pFwData.GetFwData().gain_value;
        SetGainTable();
        long ret = SetBrightnessTable(this.m_nDeviceModel, this.m_nCmosType);
        if (ret == 0L) {
            FakeDetectFdu07 fakeDetector = this.m_pFakeDetector;
            int deviceModel = this.m_nDeviceModel;
            int cmosType = this.m_nCmosType;
            FP_IMAGE_INFO info = this.m_imageInfo;
            ret = fakeDetector.initialize(
                    this,
                    deviceModel,
                    cmosType,
                    info.dwImageWidth,
                    info.dwImageHeight,
                    this.m_nFakeDetectionLevel,
                    this.m_deviceInfo2.deviceSN,
                    false);
        }
        if (ret == 0L)
            ret = SetSmartCaptureDetails();

        if (ret == 0L && this.m_pSmartCapture4 == null)
            this.m_pSmartCapture4 = new SmartCapture4Fdu07(this.m_pFakeDetector);
        return ret;
    }

    private long doModify(byte[] rawBuffer, byte[] processedBuffer) {
        return jniDoModify(rawBuffer, processedBuffer);
    }

    /**
     * Repeats smart-capture attempts until one succeeds with a quality score at or above the
     * threshold, or until timeout milliseconds have passed; the buffer is zeroed on any failure.
     */
    private long getImageEx(byte[] buffer, long timeout, long dwQuality, long quality, boolean smartCaptureOn) {
        SGLog.d(TAG,"Enter getImageEx()");
        boolean timedOut = false;
        DeviceInfoParam deviceInfoParam = new DeviceInfoParam();
        long l = 100L;

        // Clamps quality to 0..100; 150 becomes 100 and -5 becomes 0.
        if (quality > l) {
            quality = l;
        } else {
            l = quality;
        }
        if ((quality = l) < 0L)
            quality = 0L;

        getDeviceInfo(deviceInfoParam);
        long width = deviceInfoParam.imageWidth;
        long height = deviceInfoParam.imageHeight;
        // The quality check uses processed image dimensions when images are modified, otherwise
        // the raw frame dimensions.
        if (!this.m_bModifyImage) {
            FP_IMAGE_INFO info = this.m_imageInfo;
            width = info.dwFrameWidth;
            height = info.dwFrameHeight;
        }
        this.m_pSmartCapture4.Start(this.m_nFakeDetectionLevel, false);
        long startTime = System.currentTimeMillis();
        long ret;
        while (true) {
            SmartCapture4Fdu07 smartCapture = this.m_pSmartCapture4;
            NexLiveFingerDetectorFdu07 liveFingerDetector = this.m_nlfdEngine;
            int level = this.m_nFakeDetectionLevel;
            FP_IMAGE_INFO info = this.m_imageInfo;
            ret = smartCapture.GetImage(liveFingerDetector, buffer, level, info.dwBrightness, info.dwExposure, false, this.m_bModifyImage, smartCaptureOn);
            if (ret == 0L && IprocUtilCheckImageQuality2((int)width, (int)height, buffer) >= (int)quality) {
                ret = 0L;
                break;
            }
            // The time check runs after each attempt, so at least one capture is made even when
            // timeout is 0.
            if (System.currentTimeMillis() - startTime >= timeout) {
                timedOut = true;
            } else {
                timedOut = false;
            }
            if (!timedOut)
                continue;
            break;
        }
        this.m_pSmartCapture4.End();
        long result = ret;
        // A timeout replaces the last attempt's code with 54; a successful attempt breaks out
        // before this check, so timedOut stays false.
        if (timedOut)
            result = 54L;
        ret = result;
        if (result != 0L)
            for (int i = 0; i < buffer.length; i++)
                buffer[i] = 0;
        return ret;
    }

    /**
     * Brightness must be 0..100; anything else throws ArrayIndexOutOfBoundsException.
     */
    private long getIntegrationTime(int brightness) { return this.m_dwBrightnesses[brightness]; }

    /**
     * Discards two frames first so the timed read covers one fresh full frame, then measures it in
     * wall-clock milliseconds; a null array gives 3, and the read result is returned.
     */
    private long getTimeOfCapture(long[] captureTime) {
        if (captureTime == null)
            return 3L;
        dumpFrame();
        dumpFrame();
        long startTime = System.currentTimeMillis();
        long ret = vxdReadData(this.m_imageInfo.frameBuffer, this.m_imageInfo.dwFrameSize, false);
        long endTime = System.currentTimeMillis();
        if (this.m_pFakeDetector != null) {
            FakeDetectFdu07 fakeDetector = this.m_pFakeDetector;
            FP_IMAGE_INFO info = this.m_imageInfo;
            fakeDetector.IsLinedImage(info.dwFrameWidth, info.dwFrameHeight, info.frameBuffer);
        }
        captureTime[0] = endTime - startTime;
        return ret;
    }

    /**
     * Exposure comes from the table at the brightness, but never below index 50; brightness 30
     * uses entry 50 while 70 uses entry 70. setBrightnessEx and setGainValueEx run first, then the
     * direct register writes leave that exposure and gain in the sensor.
     */
    private long initBrightness() {
        int brightness = this.m_imageInfo.dwBrightness;
        long exposure;
        if (brightness < DEFAULT_BRIGHTNESS) {
            exposure = this.m_dwBrightnesses[DEFAULT_BRIGHTNESS];
        } else {
            exposure = this.m_dwBrightnesses[brightness];
        }
        int gain = this.m_imageInfo.dwGain;
        setBrightnessEx(brightness, false);
        setGainValueEx(gain);
        vxdSetExposure(exposure, true);
        vxdSetGainValue(gain, true);
        return 0L;
    }

    /**
     * Each step runs only if all earlier ones returned 0, and the first failing code is returned;
     * initBrightness runs last because it needs the brightness and gain tables built by
     * CreateSmartCaptureObj.
     */
    private long initDevice() {
        SGLog.d(TAG,"Enter initDevice()");
        long ret = InitSensorReg();
        if (ret == 0L)
            getDeviceInfo(this.m_deviceInfo2);
        if (ret == 0L) {
            ret = ReadFirmwareData();
        }
        if (ret == 0L) {
            byte[] fwData = this.m_pFwData.GetFwDataInternalBuffer();
            FP_IMAGE_INFO info = this.m_imageInfo;
            // The firmware buffer and the current m_imageInfo values go to the native side before
            // SetFrameWindow replaces the frame fields with the firmware window.
            ret = jniInitDevice(fwData, info.nYFix, info.dwDPI, info.dwContrast, info.dwBrightness, info.dwExposure, info.dwGain, info.dwFrameX, info.dwFrameY, info.dwFrameSize, info.dwFrameWidth, info.dwFrameHeight, info.dwImageSize, info.dwImageWidth, info.dwImageHeight, info.nBackgroundImageMean, info.nExposureSaturated);
            if (ret == 0L) {
                SetFrameWindow(this.m_pFwData.GetFwData());
                SetFeatures(this.m_pFwData.GetFwData());
            }
        }
        if (ret == 0L)
            ret = InitDeviceEx();
        if (ret == 0L)
            ret = CreateSmartCaptureObj();
        if (ret == 0L)
            RetrieveConfig();

        if (ret == 0L)
            initBrightness();

        SGLog.d(TAG,"Exit initDevice()");
        return ret;
    }

    /**
     * Allocates the shared tables and sets defaults; the constructor afterwards overwrites the
     * CMOS type and recreates m_i2cParams and m_transferParams.
     */
    private void initMembers() {
        SGLog.d(TAG,"Enter initMembers()");
        this.m_deviceIdInfo = new DEVICE_ID_INFO();
        DEVICE_ID_INFO deviceIdInfo = this.m_deviceIdInfo;
        deviceIdInfo.nInstance = -1;
        this.m_imageInfo = new FP_IMAGE_INFO();
        this.m_deviceInfo2 = new DeviceInfoParam();
        this.m_byBackLedValues = new byte[4];
        for (int i = 0; i < 4; i++)
            this.m_byBackLedValues[i] = 0;
        this.m_dwBrightnesses = new int[MAX_BRIGHTNESS + 1];
        for (int i = 0; i < MAX_BRIGHTNESS + 1; i++)
            this.m_dwBrightnesses[i] = 0;
        this.m_byGains = new byte[60];

        this.m_bModifyImage = true;
        this.m_bBlendImage = true;
        this.m_bIsFinger = false;
        this.m_nDeviceModel = 8;
        this.m_nCmosType = 0;
        this.m_dwSpeedOfCapture = 0L;
        this.m_pFakeDetector = new FakeDetectFdu07();
        this.m_pSmartCapture4 = null;

        this.m_nFakeDetectionLevel = 1;
        this.m_bTurnOnIRLed = false;
        this.m_bUseSmartCapture = true;
        this.m_ErrorCode = 0L;
        this.m_pFwData = null;
        this.m_bGainControl = true;
        this.m_nMinGain = MIN_GAIN;
        this.m_nMaxGain = MAX_GAIN;
        this.m_bSharpness = true;
        this.m_pSc3Details = null;
        this.m_transferParams = new TRANSFER_PARAMS();
        // Android P or later gets 32768-byte bulk reads, earlier versions 16384.
        this.m_transferParams.dwTransferSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? GC1034_ARRAY_SIZE_32K : GC1034_ARRAY_SIZE_16K;
        SGLog.d(TAG,"Exit initMembers()");
    }

    /**
     * Records and returns 61.
     */
    private long notSupported() {
        this.m_ErrorCode = 61L;
        return 61L;
    }

    /**
     * Closes the smart-capture and fake-detector objects and drops every table, so after this the
     * object cannot capture again.
     */
    private void releaseMembers() {
        this.m_deviceIdInfo = null;
        this.m_imageInfo = null;
        this.m_deviceInfo2 = null;
        this.m_byBackLedValues = null;
        this.m_dwBrightnesses = null;
        this.m_byGains = null;
        SmartCapture4Fdu07 smartCapture;
        if ((smartCapture = this.m_pSmartCapture4) != null)
            smartCapture.close();
        this.m_pSmartCapture4 = null;
        FakeDetectFdu07 fakeDetector;
        if ((fakeDetector = this.m_pFakeDetector) != null)
            fakeDetector.close();
        this.m_pFakeDetector = null;
        this.m_transferParams = null;
        System.gc();
    }

    /**
     * Copies every field, then recomputes both sizes from width times height, ignoring the passed
     * sizes, and allocates fresh buffers; 1280 x 480 gives a 614400-byte frame buffer and 252 x
     * 330 gives 83160-byte image and background buffers. A null argument returns 3.
     */
    private long setImageInfo(FP_IMAGE_INFO newInfo) {
        if (newInfo != null) {
            FP_IMAGE_INFO info = this.m_imageInfo;
            info.nYFix = newInfo.nYFix;
            info.dwDPI = newInfo.dwDPI;
            info.dwContrast = newInfo.dwContrast;
            info.dwBrightness = newInfo.dwBrightness;
            info.dwExposure = newInfo.dwExposure;
            info.dwGain = newInfo.dwGain;
            info.dwFrameX = newInfo.dwFrameX;
            info.dwFrameY = newInfo.dwFrameY;
            info.dwFrameSize = newInfo.dwFrameSize;
            info.dwFrameWidth = newInfo.dwFrameWidth;
            info.dwFrameHeight = newInfo.dwFrameHeight;
            info.dwImageSize = newInfo.dwImageSize;
            info.dwImageWidth = newInfo.dwImageWidth;
            info.dwImageHeight = newInfo.dwImageHeight;
            info.nBackgroundImageMean = newInfo.nBackgroundImageMean;
            info.nExposureSaturated = newInfo.nExposureSaturated;
            info.dwImageSize = info.dwImageWidth * info.dwImageHeight;
            info.imageBuffer = new byte[info.dwImageSize];
            info.backgroundImage = new byte[info.dwImageSize];
            info.dwFrameSize = info.dwFrameWidth * info.dwFrameHeight;
            info.frameBuffer = new byte[info.dwFrameSize];
            return 0L;
        }
        return 3L;
    }

    private long setIntegrationTime(long integrationTime) { return setIntegrationTimeEx(integrationTime); }

    private long setIntegrationTimeEx(long integrationTime) { return vxdSetExposureByCommand(integrationTime); }

    /**
     * Issues a device-to-host vendor request (0xC0) for four bytes; a first byte of 0 means finger
     * on, 1 means off, and any other value leaves fingerOn unchanged.
     */
    private long vxdCheckLiveFinger(boolean[] fingerOn) {
        byte[] response = new byte[4];
        long ret = getSGUsbInterface().fduUSBControlMessage(192, 22, 0, 0, response, 4);
        this.m_ErrorCode = ret;
        if (response[0] == 0) {
            fingerOn[0] = true;
        } else if (response[0] == 1) {
            fingerOn[0] = false;
        }
        return ret;
    }

    /**
     * Writes a fixed register sequence without checking each result and always returns 0; writes
     * to 254 (0xfe) separate the groups and some register numbers, such as 3 and 227, appear in
     * more than one group, so the line order must be kept.
     */
    private long vxdInitSensorReg() {
        SGLog.d(TAG,"vxdInitSensorReg()");
        vxdSetSensorRegister(242, 0);
        vxdSetSensorRegister(246, 0);
        vxdSetSensorRegister(252, 4);
        vxdSetSensorRegister(247, 1);
        vxdSetSensorRegister(248, 5);
        vxdSetSensorRegister(249, 0);
        vxdSetSensorRegister(250, 128);

        vxdSetSensorRegister(252, 14);
        vxdSetSensorRegister(254, 0);

        vxdSetSensorRegister(3, 5);
        vxdSetSensorRegister(4, 52);
        vxdSetSensorRegister(13, 2);
        vxdSetSensorRegister(14, 212);
        vxdSetSensorRegister(15, 5);
        vxdSetSensorRegister(16, 8);
        vxdSetSensorRegister(24, 2);
        vxdSetSensorRegister(25, 8);
        vxdSetSensorRegister(30, 80);
        vxdSetSensorRegister(31, 128);
        vxdSetSensorRegister(33, 48);
        vxdSetSensorRegister(35, 248);
        vxdSetSensorRegister(37, 16);
        vxdSetSensorRegister(40, 32);
        vxdSetSensorRegister(60, 16);
        vxdSetSensorRegister(61, 14);
        vxdSetSensorRegister(204, 142);
        vxdSetSensorRegister(205, 152);
        vxdSetSensorRegister(207, 112);
        vxdSetSensorRegister(208, 171);
        vxdSetSensorRegister(209, 197);
        vxdSetSensorRegister(216, 60);
        vxdSetSensorRegister(217, 122);
        vxdSetSensorRegister(218, 18);
        vxdSetSensorRegister(219, 80);
        vxdSetSensorRegister(227, 96);
        vxdSetSensorRegister(228, 120);
        vxdSetSensorRegister(254, 1);
        vxdSetSensorRegister(227, 1);
        vxdSetSensorRegister(230, 16);
        vxdSetSensorRegister(128, 80);
        vxdSetSensorRegister(136, 35);
        vxdSetSensorRegister(146, 2);
        vxdSetSensorRegister(148, 3);
        vxdSetSensorRegister(149, 2);
        vxdSetSensorRegister(150, 208);
        vxdSetSensorRegister(151, 5);
        vxdSetSensorRegister(152, 0);
        vxdSetSensorRegister(64, 34);
        vxdSetSensorRegister(67, 3);
        vxdSetSensorRegister(79, 0);
        vxdSetSensorRegister(96, 0);
        vxdSetSensorRegister(97, 128);
        vxdSetSensorRegister(176, 72);
        vxdSetSensorRegister(182, 0);

        vxdSetSensorRegister(254, 2);
        vxdSetSensorRegister(1, 0);
        vxdSetSensorRegister(2, 1);
        vxdSetSensorRegister(3, 2);
        vxdSetSensorRegister(4, 3);
        vxdSetSensorRegister(5, 4);
        vxdSetSensorRegister(6, 5);
        vxdSetSensorRegister(7, 6);
        vxdSetSensorRegister(8, 14);
        vxdSetSensorRegister(9, 22);
        vxdSetSensorRegister(10, 30);
        vxdSetSensorRegister(11, 54);
        vxdSetSensorRegister(12, 62);
        vxdSetSensorRegister(13, 86);
        vxdSetSensorRegister(179, 17);
        vxdSetSensorRegister(180, 34);
        vxdSetSensorRegister(181, 84);
        vxdSetSensorRegister(182, 184);
        vxdSetSensorRegister(183, 96);
        vxdSetSensorRegister(186, 192);
        vxdSetSensorRegister(192, 32);
        vxdSetSensorRegister(193, 45);
        vxdSetSensorRegister(194, 64);
        vxdSetSensorRegister(195, 91);
        vxdSetSensorRegister(196, 128);
        vxdSetSensorRegister(197, 181);
        vxdSetSensorRegister(198, 0);
        vxdSetSensorRegister(199, 106);
        vxdSetSensorRegister(201, 212);
        vxdSetSensorRegister(203, 168);
        vxdSetSensorRegister(205, 80);
        vxdSetSensorRegister(207, 161);
        vxdSetSensorRegister(88, 0);
        vxdSetSensorRegister(90, 4);

        vxdSetSensorRegister(254, 4);
        vxdSetSensorRegister(129, 138);

        vxdSetSensorRegister(254, 3);
        vxdSetSensorRegister(16, 17);
        vxdSetSensorRegister(21, 0);
        vxdSetSensorRegister(64, 1);

        // iosPort 	dec = 242 , hex = 0xF2 , bin = 11110010
        // value	dec = 15 , hex = 0x0f , bin = 1111
        vxdSetSensorRegister(242, 15);
        SGLog.d(TAG,"vxdInitSensorReg() before SetFrameWindowPos");
        // Finishes by opening the full 1280 x 480 window and discarding a frame.
        SetFrameWindowPos(0, 0, GC1034_FRAME_WIDTH, GC1034_FRAME_HEIGHT);
        return 0L;
    }

    /**
     * Starts streaming, reads the rounded length, then always sends the stop request; a stop error
     * takes precedence over a read error, and buffer must hold the rounded length.
     */
    private long vxdReadData(byte[] buffer, long length, boolean dump) {
        long alignedLength = 511L + length;
        int transferSize = this.m_transferParams.dwTransferSize;
        byte[] target = buffer;
        if (target == null)
            return 3L;

        long ret = vxdStartSendingImage(dump);
        if (ret != 0L)
            return ret;

        // Read length is rounded up to a multiple of 512 bytes.
        ret = vxdReadStream(target, (int)(alignedLength - alignedLength % 512L), this.m_transferParams.dwTransferSize);
        long stopResult = vxdStopSendingImage();
        if (stopResult != 0L)
            return stopResult;

        return ret;
    }

    private long vxdReadIntgTime(byte[] buffer, int length) {
        return vxdWriteIntgTime(buffer, length, false);
    }

    /**
     * Reads chunkSize bytes at a time, shrinking the last request to what remains, and accepts
     * short reads by advancing only by the count received; a negative count ends the read with 53.
     */
    private long vxdReadStream(byte[] buffer, int length, int chunkSize) {
        byte[] chunk = new byte[chunkSize];
        int offset = 0;
        int read;
        while (length > 0) {
            if (length < chunkSize)
                chunkSize = length;
            read = (int)getSGUsbInterface().fduUSBBulkRead(chunkSize, chunk);
            if (read < 0)
                return 53L;
            for (int k = 0; k < read; k++)
                buffer[offset + k] = chunk[k];
            offset += read;
            length -= read;
        }
        return 0L;
    }

    /**
     * Sends host-to-device vendor request 20 with no data and maps any error to 2.
     */
    private long vxdResetCMOSImager() {
        long ret = getSGUsbInterface().fduUSBControlMessage(64, 20, 0, 0, null, 0);
        if (ret != 0L)
            return 2L;
        return 0L;
    }

    /**
     * For exposure 0x1234, high byte 0x12 goes to register 48 and low byte 0x34 to register 49;
     * bits above 16 are dropped. The direct path is taken when asked or when firmware is older
     * than 8707; otherwise vxdSetExposureByCommand writes the same two registers.
     */
    private long vxdSetExposure(long exposure, boolean direct) {
        byte low;
        byte high;
        if (direct || this.m_deviceIdInfo.dwFwVersion < 8707L) {
            // NOTE: dec = 48 , hex = 0x30	bin = 110000
            low = (byte)(int)(exposure & 0xFFL);
            high = (byte)(int)((exposure & 0xFFFFL) >> 8L);
            long ret = vxdSetSensorRegister(48, high);
            if (ret == 0L)
                // NOTE: dec = 49 , hex = 0x31	bin = 110001
                ret = vxdSetSensorRegister(49, low);
            return ret;
        }
        return vxdSetExposureByCommand(exposure);
    }

    /**
     * Ignores direct and always uses the single-argument register path.
     */
    private long vxdSetGainValue(int gain, boolean direct) { return vxdSetGainValue(gain); }

    /**
     * Sends one data byte with host-to-device vendor request 34, passing the device id and
     * register number; m_ErrorCode is preset to 2 and then replaced by the transfer result.
     */
    private long vxdSetSensorRegister(int register, int value) {
        this.m_ErrorCode = 2L;
        byte[] data = new byte[4];
        data[0] = (byte)value;
        return this.m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(64, 34, this.m_i2cParams.nDeviceId, register, data, 1);
    }

    /**
     * Writing uses host-to-device request 8, reading uses device-to-host request 9, both with
     * address 7204.
     */
    private long vxdWriteIntgTime(byte[] buffer, int length, boolean write) {
        int requestType;
        int request;
        if (write) {
            requestType = 64;
            request = 8;
        } else {
            requestType = 192;
            request = 9;
        }
        return this.m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(requestType, request, 0, 7204, buffer, length);
    }

    // Initializes the sensor state.
    public void Fdu07ISensorConstructor() {
        // Open must run before initMembers so jniLoadStatus holds the native create result; the
        // fake detection level is applied only after m_nlfdEngine exists so the threshold reaches
        // the engine.
        SGLog.d(TAG,"Enter Fdu07ISensor()");

        this.jniLoadStatus = Open();
        initMembers();
        m_nDeviceModel = 8;
        m_nCmosType = 6;
        m_i2cParams = new I2C_PARAMS();
        m_i2cParams.nDeviceId = I2C_DEVID_SENSOR;
        m_transferParams = new TRANSFER_PARAMS();
        m_transferParams.dwTransferSize = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? GC1034_ARRAY_SIZE_32K : GC1034_ARRAY_SIZE_16K;
        FP_IMAGE_INFO fp_image_info = new FP_IMAGE_INFO();
        fp_image_info.dwBrightness = DEFAULT_BRIGHTNESS;
        fp_image_info.dwContrast = DEFAULT_CONTRAST;
        fp_image_info.dwGain = DEFAULT_GAIN;
        fp_image_info.dwDPI = 500;
        fp_image_info.frameBuffer = null;
        fp_image_info.imageBuffer = null;
        fp_image_info.dwFrameWidth = GC1034_FRAME_WIDTH;
        fp_image_info.dwFrameHeight = GC1034_FRAME_HEIGHT;
        fp_image_info.dwImageWidth = U10_IMAGE_WIDTH;
        fp_image_info.dwImageHeight = U10_IMAGE_HEIGHT;
        // Allocates the default 614400-byte frame buffer and 83160-byte image buffers.
        setImageInfo(fp_image_info);
        m_UseSensor_LED = true;
        ApplicationInfo applicationInfo = getApplicationContext().getApplicationInfo();
        String nativeLibraryDir = applicationInfo.nativeLibraryDir;

        m_nlfdEngine = new NexLiveFingerDetectorFdu07(nativeLibraryDir);
        m_bNexIdEnabled = true;
        SetFakeDetectionLevel(m_nFakeDetectionLevel);
        m_nLiveFingerLogEnable = false;

        SGLog.d(TAG,"Exit Fdu07ISensor()");
    }

    /**
     * Returns the native create result; the constructor stores it in jniLoadStatus.
     */
    public long Open() {
        SGLog.d(TAG,"Enter Open()");
        long liSensorwResult = jniIsensor_Create();
        SGLog.d(TAG,"Exit Open()");
        return liSensorwResult;
    }

    /**
     * Values above 9 become 9, and negatives pass unchanged; for example 12 becomes 9. The engine
     * threshold is updated only if the engine exists, but the level is always stored.
     */
    public long SetFakeDetectionLevel(int nFakeDetectionLevel) {
        if (nFakeDetectionLevel > 9) {
            nFakeDetectionLevel = 9;
        }
        if (m_nlfdEngine != null) {
            m_nlfdEngine.SetThreshold(nFakeDetectionLevel);
        }
        m_nFakeDetectionLevel = nFakeDetectionLevel;

        return 0L;
    }

    /**
     * For x 0 and width 1280 the sensor x becomes 0; for x 100 and width 200 it becomes 980. A
     * frame is discarded afterwards so the next read uses the new window.
     */
    public void SetFrameWindowPos(int x, int y, int width, int height) {
        // The window is mirrored horizontally on the sensor.
        SetWindowRegister(1280 - (x + width), y, width, height);
        dumpFrame();
    }

    @Override
    public long SetGetData(int command, byte[] data) {
        // A null buffer and any unlisted command both return 3.
        long l = 3L;
        if (data == null)
            return l;
        byte[] converted;
        switch (command) {
            // Commands 400 (read into data) and 401 (write from data) use data.length bytes at
            // address 32703. Both report the transfer result.
            case 400:
                l = WriteFWData(32703, data, data.length, false);
                break;
            case 401:
                l = WriteFWData(32703, data, data.length, true);
                break;
            // Command 206 reads a four-byte integer from data and applies it as the fake detection
            // level.
            case 206:
                if (data.length != 4)
                    return 3L;
                SetFakeDetectionLevel(DataConversion.toInt(data));
                l = 0L;
                break;
            // Command 203 writes 1 into data[0] when the live-finger engine exists, otherwise 0.
            case 203:
                if (m_nlfdEngine != null) {
                    data[0] = 1;
                } else {
                    data[0] = 0;
                }
                l = 0L;
                break;
            // Commands 205, 211 and 204 write a four-byte integer back into data; without an
            // engine the values are 0, -1 and -1, and a wrong data length returns 3.
            case 205:
                if (data.length != 4)
                    return 3L;
                converted = DataConversion.toByta(m_nlfdEngine != null ? m_nlfdEngine.GetThreshold() : 0);
                if (converted.length != 4)
                    return 2L;
                for (int k = 0; k < 4; k++) {
                    data[k] = converted[k];
                }
                l = 0L;
                break;
            case 211:
                if (data.length != 4)
                    return 3L;
                converted = DataConversion.toByta(m_nlfdEngine != null ? m_nlfdEngine.GetDefaultThreshold() : -1);
                if (converted.length != 4)
                    return 2L;
                for (int k = 0; k < 4; k++) {
                    data[k] = converted[k];
                }
                l = 0L;
                break;
            case 204:
                if (data.length != 4)
                    return 3L;
                converted = DataConversion.toByta(m_nlfdEngine != null ? m_nlfdEngine.GetNumOfThresholds() : -1);
                if (converted.length != 4)
                    return 2L;
                for (int k = 0; k < 4; k++) {
                    data[k] = converted[k];
                }
                l = 0L;
                break;
            // Commands 207 and 208 need eight bytes and write a double back, -1.0 when there is no
            // engine.
            case 207:
                if (data.length != 8)
                    return 3L;
                converted = DataConversion.toByta(m_nlfdEngine != null ? m_nlfdEngine.GetThresholdValue() : -1.0D);
                if (converted.length != 8)
                    return 2L;
                for (int k = 0; k < 8; k++) {
                    data[k] = converted[k];
                }
                l = 0L;
                break;
            case 208:
                if (data.length != 8)
                    return 3L;
                converted = DataConversion.toByta(m_nlfdEngine != null ? m_nlfdEngine.GetScore() : -1.0D);
                if (converted.length != 8)
                    return 2L;
                for (int k = 0; k < 8; k++) {
                    data[k] = converted[k];
                }
                l = 0L;
                break;
        }
        // Every path that reaches here also records the result as the error code.
        m_ErrorCode = l;
        return l;
    }

    /**
     * Splits each value into high and low bytes for three register groups, each selected by a
     * write to 0xfe; the sensor window is padded by 8 columns and 4 rows. For width 1280, 1288 =
     * 0x0508 gives 5 and 8; for height 480, 484 = 0x01E4 gives 1 and 228.
     */
    void SetWindowRegister(int x, int y, int width, int height)
    {
        SGLog.d(TAG, "SetWindowRegister() x=" + x + ",y=" + y +
                ",width=" + width + ",height=" + height);

        int windowWidth = width + 8;
        int windowHeight = height + 4;
        int outputHeight = height + 1;

        vxdSetSensorRegister(0xfe, 0x00);
        vxdSetSensorRegister(0x09, ((byte)(y >> 8)));
        vxdSetSensorRegister(0x0a, ((byte)(y & 0xFF)));
        vxdSetSensorRegister(0x0b, ((byte)(x >> 8)));
        vxdSetSensorRegister(0x0c, ((byte)(x & 0xFF)));
        vxdSetSensorRegister(0x0d, ((byte)(windowHeight >> 8)));
        vxdSetSensorRegister(0x0e, ((byte)(windowHeight & 0xFF)));
        vxdSetSensorRegister(0x0f, ((byte)(windowWidth >> 8)));
        vxdSetSensorRegister(0x10, ((byte)(windowWidth & 0xFF)));
        vxdSetSensorRegister(0xfe, 0x01);
        vxdSetSensorRegister(0x95, ((byte)(outputHeight >> 8)));
        vxdSetSensorRegister(0x96, ((byte)(outputHeight & 0xFF)));
        vxdSetSensorRegister(0x97, ((byte)(width >> 8)));
        vxdSetSensorRegister(0x98, ((byte)(width & 0xFF)));
        vxdSetSensorRegister(0xfe, 0x03);
        // In this group the high width byte goes to 0x43 and the low byte to 0x42, the reverse of
        // the order used above.
        vxdSetSensorRegister(0x43, ((byte)(width >> 8)));
        vxdSetSensorRegister(0x42, ((byte)(width & 0xFF)));
    }

    /**
     * Mirrors each row in place, reading from a full copy so no source pixel is overwritten before
     * it is read; a row a b c d becomes d c b a. A null buffer returns -1, and the buffer must
     * hold width times height bytes.
     */
    int SwitchLeftRight(int horizontalSize, int verticalSize, byte[] imageBuffer) {
        byte[] lpBufferTmp;
        if (imageBuffer == null) {
            return -1;
        }
        int bufferSize = horizontalSize * verticalSize;
        lpBufferTmp = new byte[bufferSize];

        for (int i = 0; i < bufferSize; i++) {
            lpBufferTmp[i] = imageBuffer[i];
        }

        for (int row = 0; row < verticalSize; row++) {
            for (int col = 0; col < horizontalSize; col++) {
                int baseOffset = row * horizontalSize;
                imageBuffer[baseOffset + col] = lpBufferTmp[horizontalSize - col - 1 + baseOffset];
            }
        }
        lpBufferTmp = null;

        return 0;
    }

    /**
     * Uses firmware address 0, so the device address is 0x2000.
     */
    @Override
    public long WriteFWData(byte[] lpFileData, int dwLength, boolean bAutoOffset) {

        return vxdWriteFWData(0, lpFileData, dwLength, bAutoOffset);
    }
    /**
     * Reads a fresh frame into frameBuffer (failure gives 52), then either converts it into buffer
     * at image size or copies at most buffer.length raw bytes; the optional output arrays report
     * the dimensions used and whether processing ran.
     */
    @Override
    public long captureImage(byte[] buffer, boolean bModifyImage, boolean dump, int[] width, int[] height, boolean[] modifiedImage)
    {
        if(buffer == null)
            return 3L;

        if(ReadImage(m_imageInfo.frameBuffer, dump, false) != 0)
            return 52L;

        int winWidth, winHeight;
        if(bModifyImage) {
            winWidth = m_imageInfo.dwImageWidth;
            winHeight = m_imageInfo.dwImageHeight;

            doModify(m_imageInfo.frameBuffer, buffer);
        }
        else {
            winWidth = m_imageInfo.dwFrameWidth;
            winHeight = m_imageInfo.dwFrameHeight;
            int copySize = m_imageInfo.dwFrameSize;
            if(buffer.length < copySize)    copySize = buffer.length;

            for(int idx = 0; idx < copySize; idx++) {
                buffer[idx] = m_imageInfo.frameBuffer[idx];
            }
        }
        if(width != null)   width[0] = winWidth;
        if(height != null)  height[0] = winHeight;
        if(modifiedImage != null)   modifiedImage[0] = bModifyImage;

        return  0L;
    }

    @Override
    public long captureImage(byte[] buffer, boolean bModifyImage, int[] width, int[] height, boolean[] modifiedImage)
    {
        return captureImage(buffer, bModifyImage, false, width, height, modifiedImage);
    }

    /**
     * Closes USB, frees buffers and members, then terminates the native side; after this the
     * object cannot be opened again, because its members are null.
     */
    @Override
    public long close()
    {
        SGLog.d(TAG,"Enter Close()");
        long liSensorwResult;
        closeDevice();
        clearImageInfo();
        releaseMembers();

        m_i2cParams = null;
        m_transferParams = null;
        SGLog.d(TAG,"Exit Close()");
        liSensorwResult = jniIsensor_Terminate();
        return liSensorwResult;
    }

    /**
     * Turns the LED off before closing the USB interface; without an interface it records and
     * returns 2.
     */
    @Override
    public long closeDevice() {
        SGLog.d(TAG,"Enter closeDevice()");
        if (getSGUsbInterface() == null)
        {
            m_ErrorCode = 2L;
            return 2L;
        }
        setLedOnEx(false);
        getSGUsbInterface().fduUSBCloseValdaTor();
        SGLog.d(TAG,"Exit closeDevice()");
        m_ErrorCode = 0L;
        return 0L;
    }

    @Override
    public long dumpFrame(){

        return  vxdDumpFrame();
    }



    /**
     * Only delegates to Object.finalize.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    // retrieve the current device information
    // deviceInfo - [OUT] Device information
    @Override
    public long getDeviceInfo(DeviceInfoParam deviceInfo) {
        // Geometry, contrast, brightness, gain and DPI come from m_imageInfo; the firmware version
        // is updated only when the descriptor read succeeds, and the result is that of the serial
        // number read.
        deviceInfo.comPort = 957;
        deviceInfo.comSpeed = 0;
        deviceInfo.imageWidth = this.m_imageInfo.dwImageWidth;
        deviceInfo.imageHeight = this.m_imageInfo.dwImageHeight;
        deviceInfo.contrast = this.m_imageInfo.dwContrast;
        deviceInfo.brightness = this.m_imageInfo.dwBrightness;
        deviceInfo.gain = this.m_imageInfo.dwGain;
        deviceInfo.imageDPI = (int) this.m_imageInfo.dwDPI;
        USBDeviceDescriptor usbDeviceDesc = new USBDeviceDescriptor();
        if (getDeviceDescriptor(usbDeviceDesc) == 0L) {
            deviceInfo.FWVersion = usbDeviceDesc.bcdDevice;
        }
        long ret = vxdReadSerialNum(deviceInfo.deviceSN);

        deviceInfo.deviceID = 0;
        return ret;
    }

    // capture a fingerprint image from the scanner
    // image - [OUT] Unsigned byte Array that is filled by a captured image
    @Override
    public long getImage(byte[] image) {
        // Result 62 fills the image with 0xFF; other failures leave the zeros written by the
        // two-argument getImage.
        SGLog.d(TAG,"getImage(buffer)");
        long ret = getImage(image, m_bUseSmartCapture);
        if (ret == 62L) {
            for (int i = 0; i < image.length; i++) {
                image[i] = (byte) (0xFF);
            }
        }
        m_ErrorCode = ret;
        return ret;
    }

    // this function makes host construct an image within timeout.
    @Override
    public long getLiveImageEx(byte[] bufferArray, long timeout, long dwQuality, long dwContrast){
        // dwContrast is passed as the quality threshold, which getImageEx clamps to 0..100.
        return getImageEx(bufferArray, timeout, dwQuality, dwContrast, m_bUseSmartCapture );
    }

    // get the status of IR LED
    //onStatus - [OUT] Ir LED ON status
    //    - TRUE - turned ON, FALSE -else
    @Override
    public long getStatusOfIRLed(boolean[] onStatus) {
        // Reports the stored flag set by writeData command 6, not a value read from the device.
        long ret = 0L;
        if (onStatus == null)
            ret = 3L;

        if (ret == 0L)
            onStatus[0] = m_bTurnOnIRLed;

        return ret;
    }

    // get the status of touch sensor
    // onStatus - [OUT] finger on status
    //                - TRUE - ON, FALSE- OFF
    @Override
    public long getStatusOfTouchChip(boolean[] onStatus) {
        // Any transfer error is reported as 2.
        long ret = vxdCheckLiveFinger(onStatus);
        if (ret == 0) {
            return 0L;
        } else {
            return 2L;
        }
    }

    // open a fingerprint device
    // devNo - [IN] Index of device to connect to
    @Override
    public long openDevice(long devNo) {
        // Only product ID 0x2203 is accepted; a later init failure closes the device but keeps the
        // init error. The final dumpFrame runs on every path, including after closeDevice, and a
        // failed frame discard triggers a sensor reset.
        if (getSGUsbInterface() == null) {
            m_ErrorCode = 2L;
            return 2L;
        }
        long ret = getSGUsbInterface().fduUSBInitialize();
        m_ErrorCode = ret;
        if (ret == 0L) {
            if (getSGUsbInterface().getDevice().getProductId() != 0x2203) {
                closeDevice();
                m_ErrorCode = 61L;
                return 61L;
            }
            m_deviceIdInfo.dwFwVersion = getFirmwareVersion();
            m_deviceIdInfo.dwVid = getSGUsbInterface().getDevice().getVendorId();
            m_deviceIdInfo.dwPid = getSGUsbInterface().getDevice().getProductId();
            m_ErrorCode = initDevice();
            try {
                // A one-second pause follows init before the first frame is discarded.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dumpFrame();
            if (m_ErrorCode != 0){
                long initError = m_ErrorCode;
                closeDevice();
                m_ErrorCode = initError;
            }
        } else {
            closeDevice();
            m_ErrorCode = ret;
        }

        if (dumpFrame() != 0L) {
            resetCMOSImager();
        }

        SGLog.d(TAG,"Exit openDevice()");
        return m_ErrorCode;
    }

    // read current configuration
    // command - [IN] Command Number to Read
    // value - [OUT] Current parameter for command
    @Override
    public byte readData(byte command) {

        // Command 0 returns the live-finger threshold truncated to a byte, 1 the modify flag, 5
        // the smart-capture flag, and any other command -1.
        byte ret = -1;
        byte data1[];
        switch (command) {
            case 0:
                data1 = new byte[4];
                SetGetData(205, data1);
                ret = (byte) DataConversion.toInt(data1);
                break;
            case 1:
                ret = (byte) (m_bModifyImage ? 1 : 0);
                break;
            case 5:
                ret = (byte) (m_bUseSmartCapture ? 1 : 0);
                break;
            default:
                break;
        }
        return ret;
    }

    // reset CMOS Imager
    @Override
    public long resetCMOSImager() {
        // The reset result is not checked; register init and the window restore follow, and
        // InitDeviceEx always returns 0.
        vxdResetCMOSImager();
        InitSensorReg();
        return InitDeviceEx();
    }


    @Override
    // set brightness of the image brightness ( 0 ~ 100 )
    public long setBrightnessEx(int brightness, boolean bDoDummyRead) {

        // The exposure comes from the brightness table, so brightness must be 0..100; bDoDummyRead
        // only decides whether the new brightness is stored in m_imageInfo.
        long ret = setExposureEx(getIntegrationTime(brightness), -1);
        if (ret == 0L) {
            dumpFrame();
        }
        if (bDoDummyRead) {
            m_imageInfo.dwBrightness = brightness;
        }
        return ret;
    }


    /**
     * Delegates to setExposureEx.
     */
    public long setExposure(long exposure, long agcInfo) {
        return setExposureEx(exposure, agcInfo);
    }

    @Override
    public long setExposureEx(long exposure, long agcInfo) {
        long integrationTime;
        long ret;
        if (this.m_bGainControl) {
            // Long exposures are capped and compensated by gain.
            integrationTime = this.m_dwBrightnesses[MAX_GAIN_TABLE];
            byte b = MIN_GAIN;
            if (exposure > integrationTime) {
                boolean bool = false;
                for (int i = 0; !bool && i < MAX_GAIN_TABLE; i++) {
                    if (exposure >= this.m_dwBrightnesses[i]) {
                        b = this.m_byGains[i];
                        bool = true;
                    }
                }
            } else {
                integrationTime = exposure;
            }
            ret = setGainValueEx(b);
        } else {
            integrationTime = exposure;
            ret = 0L;
        }
        if (ret == 0L)
            ret = setIntegrationTime(integrationTime);
        if (ret == 0L) {
            // The requested exposure, not the capped integration time, is stored and passed to the
            // native side.
            this.m_imageInfo.dwExposure = exposure;
            return jniSetExposure(exposure, agcInfo);
        }
        return ret;
    }

    // set gain value to the fingerprint image
    //    - 0x00 ~ 0xFF
    public long setGainValueEx(int gain) {
        // The gain is stored only when the register writes succeed, yet the method always returns
        // 0.
        if (vxdSetGainValue(gain) == 0L)
            this.m_imageInfo.dwGain = gain;

        return 0L;
    }


    // This function makes host flush at least one image captured by the scanner.
    public long vxdDumpFrame() {
        // A nonzero transfer result becomes 51.
        long ret = getSGUsbInterface().fduUSBControlMessage(64, 5, 1, 0, null, 0);
        if (ret != 0L)
            ret = 51L;
        return ret;
    }

    @Override
    protected long vxdSetExposureByCommand(long exposure) {
        // Same byte split as vxdSetExposure, written high first; the low byte is written only if
        // the high write succeeds.
        byte low = (byte)(int)(exposure & 0xFFL);
        byte high = (byte)(int)((exposure & 0xFFFFL) >> 8L);
        long ret = vxdSetSensorRegister(I2C_EXPO_H, high);
        if (ret == 0L)
            ret = vxdSetSensorRegister(I2C_EXPO_L, low);
        return ret;
    }

    // This function makes host send the command to start scanner
    //            sending an image over the bulk pipe
    protected long vxdStartSendingImage(boolean dump) {
        // dump selects host-to-device request 3, otherwise request 1; any transfer error becomes
        // 2.
        int i;
        if (dump) {
            i = 3;
        } else {
            i = 1;
        }
        long ret = getSGUsbInterface().fduUSBControlMessage(64, i, 0, 0, null, 0);
        return ((ret != 0L) ? 2L : 0L);
    }



    // Reads or writes firmware data in the EEPROM region.
    public long vxdWriteFWData(int addr, byte[] regData, int len, boolean update) {
        // update chooses host-to-device (64) or device-to-host (192) request 8. The data moves in
        // blocks of at most 4096 bytes at addr + offset + 0x2000; 5000 bytes give 4096 at the base
        // and 904 at base + 4096. After each block the buffer is copied back into regData, which
        // must hold len bytes, and a failed block returns 51 at once.
        boolean byte_count_end = false;
        int offset_address = 0;
        int index = 0;
        while (!byte_count_end) {
            int when_read_write = 0;
            int transferCount = 0;
            int startAddr = 0;

            when_read_write = (update == true) ? 64 : 192;

            startAddr = addr + offset_address + SEEPROM_ADDR_FIRMWARE_DATA;
            // Data longer than one control transfer is sent in chunks
            if (len > MAX_ONETIME_CONTROL_DATA_LENGTH) {
                transferCount = MAX_ONETIME_CONTROL_DATA_LENGTH;
                len = len - MAX_ONETIME_CONTROL_DATA_LENGTH;
                offset_address += MAX_ONETIME_CONTROL_DATA_LENGTH;
            } else {
                transferCount = len;
                byte_count_end = true;
                offset_address += len;
            }
            byte[] buffer = new byte[transferCount];
            if (update) {

                for (int k = 0; k < buffer.length; k++) {
                    buffer[k] = regData[index + k];
                }

            }
            if ((m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(when_read_write, 8, 0,
                    startAddr, buffer, transferCount)) != 0) {
                return 51L;
            }

            for (int k = 0; k < buffer.length; k++) {
                regData[index + k] = buffer[k];
            }

            index += transferCount;
        }
        return 0L;
    }


    /**
     * EEPROM access method for the LED data.
     */
    public long vxdWriteLedData(byte[] buf, boolean writeOrRead) {
        int bCmd;
        // Both directions use request 8 or 9 at address 7168 with a four-byte buffer; buf must
        // hold at least four bytes, and any error becomes 51.
        int nValue = 7168;
        int nIndex = 0;
        int bRequestType;

        if (writeOrRead) { // OUT
            bCmd = 8;
            bRequestType = 64; // host to device
        } else {
            bCmd = 9;
            bRequestType = 192; // device to host
        }

        int nBufferSize = 4;
        long ret = getSGUsbInterface().fduUSBControlMessage(bRequestType, bCmd, nIndex, nValue,
                buf, nBufferSize);
        if (ret != 0) {
            return 51L;
        }
        return ret;
    }

    @Override
    public void writeData(byte command, byte data) {
        // Command 5 sets smart capture, 6 the IR LED flag, and 0 the fake detection level from the
        // byte; other commands are ignored.
        switch (command) {
            case 5:
                m_bUseSmartCapture = (data == 0 ? false : true);
                break;
            case 6:
                m_bTurnOnIRLed = (data == 0 ? false : true);
                break;
            case 0:
                SetFakeDetectionLevel(data);
                break;
        }
    }


    private long vxdSetGainValue(int gain) {
        // Only the low byte is used, so 0x148 becomes 0x48. It is written to register 50, then 254
        // (-2 & 0xFF) is set to 1 and 176 (-80 & 0xFF) receives the same byte; the first write's
        // result is overwritten, so only the later pair decides the return value.
        byte value = (byte)(gain & 0xFF);
        long ret = vxdSetSensorRegister(50, value);

        byte[][] registers = new byte[2][2];
        registers[1][0] = -80;
        registers[1][1] = value;
        registers[0][0] = -2;
        registers[0][1] = 1;
        int count = registers.length;
        for (int i = 0; i < count; i++) {
            ret = vxdSetSensorRegister(registers[i][0] & 0xFF, registers[i][1]);
            if (ret != 0L)
                return ret;
        }
        return ret;
    }

    @Override
    public long WriteFWData(int addr, byte[] regData, int length, boolean automaticallyCalculateOffset) {
        // Passes the caller's address, which vxdWriteFWData offsets by 0x2000.
        return vxdWriteFWData(addr, regData, length, automaticallyCalculateOffset);
    }

    public long getImage(byte[] buffer, boolean smartCaptureOn) {
        // Makes a single smart-capture attempt with no quality check or timeout and zeros the
        // buffer on failure; m_pSmartCapture4 must already exist from openDevice.
        SGLog.d(TAG,"Enter getImage(buffer, bSmartCapture)");

        m_pSmartCapture4.Start(m_nFakeDetectionLevel, false);
        long ret = m_pSmartCapture4.GetImage(m_nlfdEngine, buffer, m_nFakeDetectionLevel, m_imageInfo.dwBrightness, m_imageInfo.dwExposure, true, m_bModifyImage, smartCaptureOn);
        m_pSmartCapture4.End();
        long result = ret;
        if (ret != 0L)
            for (int i = 0; i < buffer.length; i++)
                buffer[i] = 0;

        SGLog.d(TAG,"Exit getImage()");
        return result;
    }

    /**
     * Returns a quality score that getImageEx compares with the clamped 0..100 threshold.
     */
    private native int IprocUtilCheckImageQuality2(int width, int height, byte[] image);
    private native void IprocUtilUnsharpMask(int width, int height, byte[] image);
    private native void BlcPixelCompensation(byte[] image, int width, int height, long level);
}
