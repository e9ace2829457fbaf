/*
 * Drives a USB fingerprint reader whose image sensor is programmed one register at a time through
 * vendor control messages, on top of ISensor and a native library. The constructor allocates state
 * and default geometry. openDevice accepts two product IDs, picks a live-finger engine by product
 * ID and runs initDevice, which programs registers, reads firmware data, initialises native code,
 * builds the gain and brightness tables and creates the fake-detection and smart-capture helpers.
 * Capture either reads one raw frame (captureImage) or goes through the smart-capture object
 * (getImage, getLiveImageEx), and brightness calls turn a 0–100 level into exposure and saturation
 * writes. Many methods also report through the shared m_ErrorCode, and close must come last
 * because it nulls the objects the other methods dereference.
 */
package ValdaTor.Driver;

import android.content.Context;
import android.os.Build;

public class Fdu08ISensor extends ISensor
{
    /**
     * Log tag used by SetWindowRegister's trace line.
     */
    private final static String TAG = "ValdaTor.Driver.Fdu08ISensor";

    /**
     * Runs when the class is initialised, so the native methods declared below are bound before
     * any constructor runs; if the library cannot be found, class initialisation fails with an
     * UnsatisfiedLinkError.
     */
    static
    {
        System.loadLibrary("jnisgfdu08");
    }
    
    /**
     * The context is stored before setup runs because ReadFirmwareData, CreateSmartCaptureObj and
     * openDevice later read it through getApplicationContext().
     */
    public Fdu08ISensor(Context context)
    {
        super();

        this.setApplicationContext(context);
        this.Fdu08ISensorConstructor();
    }
    
    /**
     * Order matters here: initMembers must run before setImageInfo, because setImageInfo copies
     * into the m_imageInfo object that initMembers allocates, and the fields set after initMembers
     * would otherwise be reset by it.
     */
    public void Fdu08ISensorConstructor()
    {
        // Keeps the native create result so callers can inspect it.
        jniLoadStatus = Open();
        
        initMembers();

        // initMembers sets m_nCmosType to 0, so this overrides it; SetBrightnessTable and the fake
        // detector's initialize both receive these two values.
        m_nDeviceModel = 10;
        m_nCmosType = 6;

        m_i2cParams = new I2C_PARAMS();
        // The device id becomes the value field of every vxdSetSensorRegister control message, so
        // m_i2cParams must exist before any register write and until close.
        m_i2cParams.nDeviceId = GC2145_I2C_DEVID_SENSOR;

        m_transferParams = new TRANSFER_PARAMS();
        // Example: on Android P or later the bulk chunk is 32 * 1024 = 32768 bytes, otherwise
        // 16384; vxdReadData passes this as vxdReadStream's chunk size.
        m_transferParams.dwTransferSize = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? (GC2145_ARRAY_SIZE_32K) : (GC2145_ARRAY_SIZE_16K));
        
        FP_IMAGE_INFO imageInfo = new FP_IMAGE_INFO();

        imageInfo.dwBrightness = DEFAULT_BRIGHTNESS;
        imageInfo.dwContrast = DEFAULT_CONTRAST;
        imageInfo.dwGain = DEFAULT_GAIN;
        imageInfo.dwDPI = 500;
        imageInfo.frameBuffer = null;
        imageInfo.imageBuffer = null;

        // Frame sizes describe the raw read (1400 x 1000 here) and image sizes the 300 x 400
        // output of doModify; initDevice later replaces the frame values with the firmware window.
        imageInfo.dwFrameWidth = MAX_GET_IMAGE_EX_WIDTH;
        imageInfo.dwFrameHeight = MAX_GET_IMAGE_EX_HEIGHT;
        imageInfo.dwImageWidth = GC2145_IMAGE_WIDTH;
        imageInfo.dwImageHeight = GC2145_IMAGE_HEIGHT;
        // setImageInfo derives the buffer sizes from these: 300 * 400 = 120,000 bytes for
        // imageBuffer and backgroundImage, and 1400 * 1000 = 1,400,000 bytes for frameBuffer.
        setImageInfo(imageInfo);

        m_UseSensor_LED = true;
        m_bNexIdEnabled = false;
        m_nLiveFingerLogEnable = false;
    }

    /**
     * Returns the native create status; the constructor stores it in jniLoadStatus.
     */
    public long Open()
    {
        return jniIsensor_Create();
    }
    
    /**
     * closeDevice runs first, while the members it may use still exist. After this, m_imageInfo,
     * m_i2cParams and m_transferParams are null, so any capture, register or info call throws
     * NullPointerException. closeDevice's result is discarded; the native terminate result is
     * returned.
     */
    @Override
    public long close()
    {
        closeDevice();

        clearImageInfo();
        releaseMembers();
        
        m_i2cParams = null;
        m_transferParams = null;

        return jniIsensor_Terminate();
    }
    
    /**
     * Only defers to the superclass; the native terminate call happens through close(), not here.
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * dwPortAddr is not read; the device comes from the USB interface object. A failed
     * fduUSBInitialize returns its own code without calling closeDevice.
     */
    @Override
    public long openDevice(long dwPortAddr)
    {
        // Without a USB interface nothing is touched and the call fails with
        // SGFDX_ERROR_FUNCTION_FAILED.
        if (getSGUsbInterface() == null)
        {
            m_ErrorCode = SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;
            return m_ErrorCode;
        }

        m_ErrorCode = getSGUsbInterface().fduUSBInitialize();
        
        if (m_ErrorCode == SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
        	// The product ID both gates support and selects which live-finger engine is built
        	// below.
        	int productId = getSGUsbInterface().getDevice().getProductId();

        	if ((productId == 0x2240) || 
        		(productId == 0x2220))
        	{
	            // The firmware version must be recorded before initDevice, which chooses extra
	            // register writes by it, and before SetBrightnessTable, which chooses how capture
	            // time is found.
	            m_deviceIdInfo.dwFwVersion = getFirmwareVersion();
	            m_deviceIdInfo.dwVid = getSGUsbInterface().getDevice().getVendorId();
	            m_deviceIdInfo.dwPid = getSGUsbInterface().getDevice().getProductId();
	
	            // Both engine classes are constructed with the app's native library directory.
	            String nativeLibPath = getApplicationContext().getApplicationInfo().nativeLibraryDir;
	            if(productId == 0x2240)
	            {          
	                m_nlfdEngine = new NexLiveFingerDetectorFdu08A(nativeLibPath);
	            }
	            else
	            { 
	                m_nlfdEngine = new NexLiveFingerDetectorFdu08AP(nativeLibPath);
	            }                                
	
	            // The engine was just built, so this marks NexId as enabled and pushes the stored
	            // m_nFakeDetectionLevel into it; a level set through writeData or SetGetData
	            // before opening takes effect here.
	            if (m_nlfdEngine != null)
	            {
	                m_bNexIdEnabled = true;
	                SetFakeDetectionLevel(m_nFakeDetectionLevel);
	            }
	            else
	                m_bNexIdEnabled = false;

	            m_ErrorCode = initDevice();
	            if (m_ErrorCode != SGFDxErrorCode.SGFDX_ERROR_NONE)
	            {
	            	// closeDevice resets m_ErrorCode to SGFDX_ERROR_NONE, so the init error is
	            	// saved and restored; without this, openDevice would report success after a
	            	// failed initDevice.
	            	long initError = m_ErrorCode;
	            	closeDevice();
	            	m_ErrorCode = initError;
	            }
        	}
        	else 
        	{
        		// Any other product ID closes the connection and reports 61, the same code
        		// NotSupported() sets.
        		closeDevice();
        		m_ErrorCode = 61;
        	}
        	
        }
        
        return m_ErrorCode;
    }

    /**
     * Turns the LED off before closing the USB connection. When the interface exists it always
     * returns SGFDX_ERROR_NONE, because the close call's outcome is not captured.
     */
    @Override
    public long closeDevice()
    {     
        if (getSGUsbInterface() == null)
            return SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;

        setLedOnEx(false);

        getSGUsbInterface().fduUSBCloseValdaTor();
        m_ErrorCode = SGFDxErrorCode.SGFDX_ERROR_NONE;

        return m_ErrorCode;
    }

    /**
     * Fills deviceInfo from m_imageInfo plus two USB queries. FWVersion is written only when
     * getDeviceDescriptor returns 0, otherwise it keeps the caller's value. The return is the
     * serial-number read's result, so a descriptor failure alone is not reported.
     */
    @Override
    public long getDeviceInfo(DeviceInfoParam deviceInfo)
    {
        deviceInfo.comPort = 957;
        deviceInfo.comSpeed = 0;

        deviceInfo.imageWidth = m_imageInfo.dwImageWidth;
        deviceInfo.imageHeight = m_imageInfo.dwImageHeight;

        deviceInfo.brightness = m_imageInfo.dwBrightness;
        deviceInfo.contrast =  m_imageInfo.dwContrast;
        deviceInfo.gain =  m_imageInfo.dwGain;
        // dwDPI is a long in FP_IMAGE_INFO; 500 fits the int field unchanged.
        deviceInfo.imageDPI = (int)m_imageInfo.dwDPI;

        USBDeviceDescriptor descriptor = new USBDeviceDescriptor();
        if (this.getDeviceDescriptor(descriptor) == 0)
        {
            deviceInfo.FWVersion = descriptor.bcdDevice;
        }

        long ret = vxdReadSerialNum(deviceInfo.deviceSN);

        deviceInfo.deviceID = 0;

        return ret;
    }

    
    /**
     * Uses offset 0. finishFWUp reaches vxdWriteFWData as bWrite, so passing false reads device
     * data into pData instead of writing it.
     */
    @Override
    public long WriteFWData(byte[] pData, int nLen, boolean finishFWUp)
    {
        return vxdWriteFWData(0x00, pData, nLen, finishFWUp);
    }

    /**
     * Same as above with a caller-chosen offset, which vxdWriteFWData adds to
     * SEEPROM_ADDR_FIRMWARE_DATA.
     */
    @Override
    public long WriteFWData(int nOffset, byte[] pData, int nLen, boolean finishFWUp)
    {
        long result = vxdWriteFWData(nOffset, pData, nLen, finishFWUp);
        return result;
    }

    /**
     * Programs the sensor window registers, then sends the dump-frame request; dumpFrame's result
     * is discarded.
     */
    public void SetFrameWindowPos(int x, int y, int width, int height) 
    {        
        SetWindowRegister(x, y, width, height);
        dumpFrame();
    }

    /**
     * Reads the windowed frame (useFullFrame false).
     */
    @Override
    public long captureImage(byte[] pImage, boolean useModify, int[] rWidth, int[] rHeight, boolean[] nUseModify)
    {
        return captureImage(pImage, useModify, false, rWidth, rHeight, nUseModify);
    }

    /**
     * Needs m_imageInfo.frameBuffer, so it only works between the constructor and close.
     */
    @Override
    public long captureImage(byte[] pImage, boolean useModify, boolean useFullFrame, int[] rWidth, int[] rHeight, boolean[] nUseModify)
    {
        int nWidth;
        int nHeight;
        int i = 0;

        if (pImage == null)
        {
            return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
        }

        // Any read error is collapsed to code 52; the read's own code is not kept.
        if (ReadImage(m_imageInfo.frameBuffer, useFullFrame, false) != SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
            return 52;
        }

        // With useModify, doModify writes the image-sized result into pImage, so pImage must hold
        // dwImageWidth * dwImageHeight bytes (120,000 by default); doModify's return value is not
        // checked.
        if (useModify)
        {
            nWidth = m_imageInfo.dwImageWidth;
            nHeight = m_imageInfo.dwImageHeight;

            doModify(m_imageInfo.frameBuffer, pImage);
        }
        else
        {
            nWidth = m_imageInfo.dwFrameWidth;
            nHeight = m_imageInfo.dwFrameHeight;

            // The copy is cut to pImage's length: a 100,000-byte pImage gets the first 100,000 of
            // 1,400,000 frame bytes, while rWidth and rHeight still report the full frame size.
            int copySize = m_imageInfo.dwFrameSize;
            if (pImage.length < copySize)
                copySize = pImage.length;

            for (i=0; i<copySize; i++)
            {
                pImage[i] = m_imageInfo.frameBuffer[i];
            }
        }

        // The three out-parameters are optional one-element arrays; a null one is skipped.
        if (rWidth != null)
        {
            rWidth[0] = nWidth;
        }

        if (rHeight != null)
        {
            rHeight[0] = nHeight;
        }

        if (nUseModify != null)
        {
            nUseModify[0] = useModify;
        }

        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    /**
     * Commands 1, 5 and 6 return their flag as 1 or 0; any other command returns -1, which no flag
     * produces.
     */
    @Override
    public byte readData(byte nCmd)
    {
        byte ret = -1;

        switch (nCmd)
        {
        case 1: // Image Enhance (Modify)
            ret = (m_bModifyImage ? (byte)1 : (byte)0);
            break;

        case 5: // SmartCapture
            ret = (m_bUseSmartCapture ? (byte)1 : (byte)0);
            break;

        case 6: // IR LED
            ret = (m_bTurnOnIRLed ? (byte)1 : (byte)0);
            break;
        }

        return ret;
    }

    /**
     * Returns nothing; the outcome is left only in m_ErrorCode. Commands 1, 6, 7, 8 and 20 are
     * accepted with no effect, 2 to 4 store code 4, and unknown commands store
     * SGFDX_ERROR_INVALID_PARAM.
     */
    @Override
    public void writeData(byte nCmd, byte nData)
    {
        long nResult = SGFDxErrorCode.SGFDX_ERROR_NONE;

        switch (nCmd)
        {
        case 0: // Fake Detection
            // nData widens to int; SetFakeDetectionLevel clamps values above 9 to 9.
            nResult = SetFakeDetectionLevel(nData);
            break;

        case 1: // Image Enhance (Modify)
            break;

        case 2:
        case 3:
        case 4:
            nResult = 4;
            break;

        case 5: // SmartCapture
            // Any nonzero byte enables smart capture; getImage and getLiveImageEx use this flag by
            // default and readData(5) reports it.
            m_bUseSmartCapture = nData != 0;
            break;

        case 6: // IR LED
            // m_bTurnOnIRLed is not changed, so readData(6) and getStatusOfIRLed keep reporting
            // its previous value.
            break;

        case 7:
            break;

        case 8:
            break;

        case 20:
            break;

        default:
            nResult = SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
            break;
        }

        m_ErrorCode = nResult;
    }

    /**
     * Exchanges values through data, whose required length depends on the command: 4 bytes for int
     * values, 8 for double values. Early returns (null data, wrong length, bad conversion) leave
     * m_ErrorCode untouched; completed commands store their result in it.
     */
    @Override
    public long SetGetData(int nCmd, byte[] data)
    {
        long ret = SGFDxErrorCode.SGFDX_ERROR_NONE;
        if (data == null)
            return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;

        switch (nCmd)
        {
        case 203: // Live finger check enabled
            // Writes only data[0], so the array must have at least one element.
            if (m_nlfdEngine != null)
            	data[0] = 1;
            else
            	data[0] = 0;
            break;

        case 206: // Set fake detection level
            if (data.length != 4)
                return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;

            // DataConversion.toInt decides the byte order of the 4 bytes; the level is then
            // clamped to at most 9.
            SetFakeDetectionLevel(DataConversion.toInt(data));
            break;

        case 211: // Default fake detection level
            if (data.length != 4)
                return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;

            // Without an engine the reported default level is -1. The conversion result must be
            // exactly 4 bytes, otherwise SGFDX_ERROR_FUNCTION_FAILED is returned before data is
            // touched.
            byte[] dataDefaultLevel = DataConversion.toByta((m_nlfdEngine != null) ? m_nlfdEngine.GetDefaultThreshold() : (-1));
            if (dataDefaultLevel.length != 4)
            {
                ret = SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;
                return ret;
            }
            
            for (int i=0; i<4; i++)
            {
                data[i] = dataDefaultLevel[i];
            }
            break;

        case 204: // Number of fake detection levels
            if (data.length != 4)
                return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;

            // Same pattern: the level count, or -1 without an engine.
            byte[] dataNumOfThresholds = DataConversion.toByta((m_nlfdEngine != null) ? m_nlfdEngine.GetNumOfThresholds() : (-1));
            if (dataNumOfThresholds.length != 4)
            {
                ret = SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;
                return ret;
            }

            for (int i=0; i<4; i++)
            {
                data[i] = dataNumOfThresholds[i];
            }
            break;

        case 205: // Current fake detection level
            if (data.length != 4)
                return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;

            // Without an engine this reports 0, not -1 as the other queries do.
            byte[] dataStepNum = DataConversion.toByta((m_nlfdEngine != null) ? m_nlfdEngine.GetThreshold() : (0));
            if (dataStepNum.length != 4)
            {
                ret = SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;
                return ret;
            }
            
            for (int i=0; i<4; i++)
            {
                data[i] = dataStepNum[i];
            }
            break;

        case 208: // Live finger score
            if (data.length != 8)
                return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;

            // The score is a double, so it converts to 8 bytes; -1.0 is reported without an
            // engine.
            byte[] dataScore = DataConversion.toByta((m_nlfdEngine != null) ? m_nlfdEngine.GetScore() : (-1.0));
            if (dataScore.length != 8)
            {
                ret = SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;
                return ret;
            }
            
            for (int i=0; i<8; i++)
            {
                data[i] = dataScore[i];
            }
            break;

        case 207: // Threshold value
            if (data.length != 8)
                return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;

            // Same 8-byte pattern for the engine's threshold value.
            byte[] dataThresholdValue = DataConversion.toByta((m_nlfdEngine != null) ? m_nlfdEngine.GetThresholdValue() : (-1.0));
            if (dataThresholdValue.length != 8)
            {
                ret = SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;
                return ret;
            }
            
            for (int i=0; i<8; i++)
            {
                data[i] = dataThresholdValue[i];
            }
            break;

        case 401: // Firmware data write
            // WriteFWData's result becomes ret and replaces m_ErrorCode below.
            ret = WriteFWData(0x7FBF, data, data.length, true);
            break;
        case 400: // Firmware data read
            // Passing false makes vxdWriteFWData issue read requests from offset 0x7FBF and copy
            // each chunk back into data; data.length sets how many bytes are read.
            ret = WriteFWData(0x7FBF, data, data.length, false);
            break;
        default:
            ret = SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
            break;
        }

        m_ErrorCode = ret;
        return ret;
    }

    /**
     * nBrightness indexes the 101-entry brightness table, so it must be 0 to 100.
     */
    @Override
    public long setBrightnessEx(int nBrightness, boolean useModifyBrightness)
    {
        long milliSec = getIntegrationTime(nBrightness);

        // Change local variable
        m_curBrightness = nBrightness;

        // m_curBrightness is set just above because setExposureEx reads it to choose saturation
        // and the low-brightness branch; -1 is passed as the maximum exposure.
        long ret = setExposureEx(milliSec, -1);

        // dwBrightness, which getImage and getImageEx pass to smart capture, changes only on
        // success and only when the caller asks; initBrightness passes false.
        if ((ret == SGFDxErrorCode.SGFDX_ERROR_NONE) && useModifyBrightness) {
            // Change dwBrightness
            m_imageInfo.dwBrightness = nBrightness;
        }

        return ret;
    }

    /**
     * Plain alias of setExposureEx.
     */
    public long setExposure(long dwExposure, long dwMaxExposure)
    {
        return setExposureEx(dwExposure, dwMaxExposure);
    }

    /**
     * In gain-control mode the register exposure is clamped first. Example: dwExposure 2000 with a
     * gain-base exposure of 1150 at brightness 40 writes 1150; at brightness 5 it writes
     * m_dwBrightnessesEx[5] instead. Without gain control only the native call runs.
     */
    @Override
    public long setExposureEx(long dwExposure, long dwMaxExposure)
    {
        long ret = SGFDxErrorCode.SGFDX_ERROR_NONE;

        if (m_bGainControl) {
            int[] gainBase = {50};
            // Finds the first table exposure within MAX_EXPOSURE_TIME and reports its brightness
            // index through gainBase[0].
            long nMinExposureGainBase = GetExposureTimeGainBase(gainBase);

            long nExposure = (dwExposure > nMinExposureGainBase) ? nMinExposureGainBase : dwExposure;

            // Sets saturation from how far m_curBrightness is below the gain-base index.
            AdjustGlobalSaturation(m_curBrightness, gainBase);
            // Brightness 0 to 10 uses the doubled table value and resets saturation to the
            // default, replacing what AdjustGlobalSaturation just wrote.
            if (m_curBrightness <= 10)
            {
                nExposure = m_dwBrightnessesEx[m_curBrightness];
                SetGlobalSaturation();
            }
            else if (nExposure > MAX_EXPOSURE_TIME)
            {
                // Otherwise the exposure register never gets more than 1200.
                nExposure = MAX_EXPOSURE_TIME;
            }

            ret = setIntegrationTime(nExposure);
        }

        // A failed register write returns before dwExposure or the native exposure is updated.
        if (ret != SGFDxErrorCode.SGFDX_ERROR_NONE) return ret;

        // The stored and native values are the caller's requested exposure, not the clamped value
        // written to the sensor.
        m_imageInfo.dwExposure = dwExposure;
        return jniSetExposure(dwExposure, dwMaxExposure);
    }

    /**
     * Code 62 from smart capture fills the whole buffer with 0xFF before it is returned and stored
     * in m_ErrorCode.
     */
    @Override
    public long getImage(byte[] pImage)
    {
        long ret = getImage(pImage, m_bUseSmartCapture);

        if (ret == 62)
        {
            for (int i=0; i< pImage.length; i++)
                pImage[i] = (byte)0xFF;
        }

        m_ErrorCode = ret;
        return ret;
    }

    /**
     * Start and End bracket a single GetImage call on m_pSmartCapture3, which initDevice creates,
     * so this needs a successful openDevice first. The brightness and exposure passed are the
     * values last stored in m_imageInfo.
     */
    public long getImage(byte[] pImage, boolean useSmartCapture)
    {
        m_pSmartCapture3.Start(m_nFakeDetectionLevel, false);

        long ret = m_pSmartCapture3.GetImage(m_nlfdEngine, pImage, m_nFakeDetectionLevel, m_imageInfo.dwBrightness,
            m_imageInfo.dwExposure, true, m_bModifyImage, useSmartCapture);

        m_pSmartCapture3.End();

        return ret;
    }

    @Override
    public long getLiveImageEx(byte[] pImage, long timeout, long dispWnd, long quality)
    {
        return getImageEx(pImage, timeout, dispWnd, quality, m_bUseSmartCapture);
    }

    /**
     * Repeats smart-capture grabs until one succeeds with quality at least the requested level or
     * the timeout (milliseconds) runs out.
     */
    private long getImageEx(byte[] pImage, long timeout, long dispWnd, long quality, boolean useSmartCapture)
    {
        DeviceInfoParam deviceInfo = new DeviceInfoParam();

        // quality is clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        long nQuality = quality;
        if (nQuality > 100)
            nQuality = 100;
        if (nQuality < 0)
            nQuality = 0;

        // getDeviceInfo is called only for the image size, but it also reads the serial number
        // over USB on every call.
        getDeviceInfo(deviceInfo);

        long nWidth = deviceInfo.imageWidth;
        long nHeight = deviceInfo.imageHeight;

        // The quality check uses frame dimensions when m_bModifyImage is false and image
        // dimensions otherwise, matching the m_bModifyImage flag passed to GetImage.
        if (!m_bModifyImage)
        {
            nWidth = m_imageInfo.dwFrameWidth;
            nHeight = m_imageInfo.dwFrameHeight;
        }

        m_pSmartCapture3.Start(m_nFakeDetectionLevel, false);

        long startTime = System.currentTimeMillis();
        boolean bTimeOut = false;
        long ret;

        // Capture until the image quality is reached or the timeout expires
        do
        {
            ret = m_pSmartCapture3.GetImage(m_nlfdEngine, pImage, m_nFakeDetectionLevel, m_imageInfo.dwBrightness,
                m_imageInfo.dwExposure, false, m_bModifyImage, useSmartCapture);

            if ((ret == SGFDxErrorCode.SGFDX_ERROR_NONE) && (IprocUtilCheckImageQuality2((int)nWidth, (int)nHeight, pImage) >= (int)nQuality))
            {
                ret = SGFDxErrorCode.SGFDX_ERROR_NONE;
                break;
            }

            // Attempts are not paced. With timeout 0 exactly one attempt runs, because the check
            // follows the first grab.
            bTimeOut = (System.currentTimeMillis() - startTime) >= timeout;
        } while (!bTimeOut);

        m_pSmartCapture3.End();

        // A timeout replaces the last attempt's code with 54; a grab that met the quality leaves
        // through break before bTimeOut is set, so it keeps SGFDX_ERROR_NONE.
        if (bTimeOut)
            ret = 54;

        // On any failure the buffer is filled with 0xFF, so a caller never gets a partial image.
        if (ret != SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
            for (int i=0; i<pImage.length; i++)
                pImage[i] = (byte)0xFF;
        }

        return ret;
    }

    /**
     * bTurnOn must be a non-null array of at least one element; the value comes from
     * m_bTurnOnIRLed, which initMembers sets to false.
     */
    @Override
    public long getStatusOfIRLed(boolean[] bTurnOn)
    {
        long ret;

        if (bTurnOn == null)
            ret = SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
        else
            ret = SGFDxErrorCode.SGFDX_ERROR_NONE;

        if (ret == SGFDxErrorCode.SGFDX_ERROR_NONE)
            bTurnOn[0] = m_bTurnOnIRLed;

        return ret;
    }

    /**
     * Any error from vxdCheckLiveFinger becomes SGFDX_ERROR_FUNCTION_FAILED; on success bFinger[0]
     * holds the finger state.
     */
    @Override
    public long getStatusOfTouchChip(boolean[] bFinger)
    {
        if (vxdCheckLiveFinger(bFinger) != SGFDxErrorCode.SGFDX_ERROR_NONE)
            return SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;

        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    @Override
    public long dumpFrame()
    {
        return vxdDumpFrame();
    }

    /**
     * initMembers sets nInstance to -1 and openDevice fills the version and IDs; dwFwVersion
     * drives initDevice and SetBrightnessTable.
     */
    private class DEVICE_ID_INFO
    {
        byte[] szSerialNum = new byte[16];
        long dwFwVersion;
        long dwVid;
        long dwPid;
        int nInstance;
    };

    /**
     * Geometry, exposure settings and buffers shared by capture, brightness and init code;
     * dwFrameSize and dwImageSize are kept as width * height by setImageInfo and SetFrameWindow.
     */
    private class FP_IMAGE_INFO
    {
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
        byte[] backgroundImage;
        byte[] imageBuffer;
        byte[] frameBuffer;
    };

    /**
     * Holds the device id sent with every sensor register write.
     */
    private class I2C_PARAMS
    {
        int nDeviceId;
    };

    /**
     * Holds the bulk-read chunk size used by vxdReadData.
     */
    private class TRANSFER_PARAMS
    {
        int dwTransferSize;
    };

    /**
     * The null check lets this run after releaseMembers; System.gc only asks the runtime to
     * collect.
     */
    private void clearImageInfo()
    {
        if (m_imageInfo != null)
        {
            m_imageInfo.imageBuffer = null;
            m_imageInfo.backgroundImage = null;
            m_imageInfo.frameBuffer = null;
        }

        System.gc();
    }

    /**
     * Copies every scalar field, then recomputes both sizes from width * height, so the incoming
     * dwImageSize and dwFrameSize are ignored, and allocates new buffers on each call. m_imageInfo
     * must already exist.
     */
    private long setImageInfo(FP_IMAGE_INFO imageInfo)
    {
        if (imageInfo == null)
            return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;

        m_imageInfo.nYFix = imageInfo.nYFix;
        m_imageInfo.dwDPI = imageInfo.dwDPI;
        m_imageInfo.dwContrast = imageInfo.dwContrast;
        m_imageInfo.dwBrightness = imageInfo.dwBrightness;
        m_imageInfo.dwExposure = imageInfo.dwExposure;
        m_imageInfo.dwGain = imageInfo.dwGain;
        m_imageInfo.dwFrameX = imageInfo.dwFrameX;
        m_imageInfo.dwFrameY = imageInfo.dwFrameY;
        m_imageInfo.dwFrameSize = imageInfo.dwFrameSize;
        m_imageInfo.dwFrameWidth = imageInfo.dwFrameWidth;
        m_imageInfo.dwFrameHeight = imageInfo.dwFrameHeight;
        m_imageInfo.dwImageSize = imageInfo.dwImageSize;
        m_imageInfo.dwImageWidth = imageInfo.dwImageWidth;
        m_imageInfo.dwImageHeight = imageInfo.dwImageHeight;
        m_imageInfo.nBackgroundImageMean = imageInfo.nBackgroundImageMean;
        m_imageInfo.nExposureSaturated = imageInfo.nExposureSaturated;

        m_imageInfo.dwImageSize = m_imageInfo.dwImageWidth * m_imageInfo.dwImageHeight;
        m_imageInfo.imageBuffer = new byte[m_imageInfo.dwImageSize];
        m_imageInfo.backgroundImage = new byte[m_imageInfo.dwImageSize];

        m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
        m_imageInfo.frameBuffer = new byte[m_imageInfo.dwFrameSize];

        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }


    /**
     * Passed as is to the SmartCapture4Fdu08 constructor; only SetSmartCaptureDetails fills it.
     */
    SmartCapture4Fdu08.SMART_CAPTURE3_DETAIL m_pSc3Details;

    private SmartCapture4Fdu08 m_pSmartCapture3;
    private FakeDetectFdu08 m_pFakeDetector;
    
    /**
     * Starts at 1 and is at most 9 after SetFakeDetectionLevel; passed to the fake detector and
     * every smart-capture call.
     */
    private int m_nFakeDetectionLevel;
    
    /**
     * Capture time in milliseconds, from SetBrightnessTable.
     */
    private long m_dwSpeedOfCapture;
    
    private int m_nDeviceModel;
    private int m_nCmosType;
    
    /**
     * Twice the matching m_dwBrightnesses entry; setExposureEx uses it for brightness 0 to 10.
     */
    private int[] m_dwBrightnessesEx;    
    /**
     * Exposure per brightness level, indexed 0 to MAX_BRIGHTNESS and filled by SetBrightnessTable.
     */
    private int[] m_dwBrightnesses;
    byte[] m_byBackLedValues;

    /**
     * Brightness last passed to setBrightnessEx; setExposureEx reads it.
     */
    int m_curBrightness;

    private boolean m_bModifyImage;
    private boolean m_bBlendImage;
    private boolean m_bUseSmartCapture;

    /**
     * True by default; when false, setExposureEx skips the clamp and register write and only calls
     * the native exposure.
     */
    private boolean m_bGainControl;
    private boolean m_bSharpness;

    private boolean m_bTurnOnIRLed;


    I2C_PARAMS m_i2cParams;


    private int m_nMinGain;
    private int m_nMaxGain;

    private boolean m_bIsFinger;

    Fdu08FwData m_pFwData;

    private boolean m_bSpoofReject;

    TRANSFER_PARAMS m_transferParams;

    private FP_IMAGE_INFO m_imageInfo;

    private DEVICE_ID_INFO m_deviceIdInfo;

    DeviceInfoParam m_deviceInfo2;

    boolean m_bNexIdEnabled;

    /**
     * MAX_GAIN_TABLE steps from m_nMinGain up to m_nMaxGain, filled by SetGainTable.
     */
    byte[] m_byGains;

    private static final int NUM_INTGTIME = 20;
    private static final int GC2145_ARRAY_SIZE_16K = 16 * 1024;
    private static final int GC2145_ARRAY_SIZE_32K = 32 * 1024;
    private static final int GC2145_ARRAY_SIZE = 10 * 1024;

    private static final int MAX_DEVS = 10;

    private static final int I2C_EXPO_H = 0x30;
    private static final int I2C_EXPO_L = 0x31;
    private static final int I2C_DEVID_SENSOR = 0x37;
    private static final int I2C_ADDRMODE_BYTE = 0;
    private static final int I2C_ADDRMODE_WORD = 1;

    private static final int GC2145_I2C_DEVID_SENSOR = 0x37;

    private static final int HEIGHT_IMAGE_TUNING = 1000;
    private static final int WIDTH_IMAGE_TUNING = 1400;

    private static final int DEFAULT_BRIGHTNESS = 50;
    private static final int DEFAULT_GAIN = 0x40;
    private static final int DEFAULT_CONTRAST = 0;
    private static final int DEFAULT_GLOBAL_SATURATION = 0x40;

    private static final int MIN_GAIN = 0x40;
    private static final int MAX_GAIN = 0xD0;

    private static final int MAX_IMAGE_WIDTH = 1600;
    private static final int MAX_IMAGE_HEIGHT = 1200;

    public static final int FAP20_IMAGE_WIDTH = 300;
    public static final int FAP20_IMAGE_HEIGHT = 400;

    private static final int GC2145_IMAGE_WIDTH = 300;
    private static final int GC2145_IMAGE_HEIGHT = 400;
    private static final int GC2145_MAX_IMAGE_WIDTH = 1600;
    private static final int GC2145_MAX_IMAGE_HEIGHT = 1200;
    private static final int GC2145_FRAME_WIDTH = 1400;
    private static final int GC2145_FRAME_HEIGHT = 1000;
    private static final int GC2145_START_X = 0;
    private static final int GC2145_START_Y = 0;
    private static final int MAX_GET_IMAGE_EX_WIDTH = 1400;
    private static final int MAX_GET_IMAGE_EX_HEIGHT = 1000;

    private static final int MAX_BRIGHTNESS = 100;
    private static final int MAX_GLOBAL_SATURATION = 208;

    private static final int IMAGE_WIDTH_ON_CMOS_DEFAULT = 1500;
    private static final int IMAGE_HEIGHT_ON_CMOS_DEFAULT = 1200;
    private static final int IMAGE_X_ON_CMOS_DEFAULT = 100;
    private static final int IMAGE_Y_ON_CMOS_DEFAULT = 200;

    private static final int SRC_WIDTH = 1400;
    private static final int SRC_HEIGHT = 1000;

    /**
     * Upper bound on the register exposure in setExposureEx and the search limit in
     * GetExposureTimeGainBase.
     */
    private static final int MAX_EXPOSURE_TIME = 1200;

    private static final int MAX_GAIN_TABLE = 80;
    private static final int MAX_GAIN_8 = 70;

    /**
     * Largest chunk vxdWriteFWData sends in one control message.
     */
    private static final int MAX_ONETIME_CONTROL_DATA_LENGTH = 4096;
    /**
     * Base address added to every firmware data offset in vxdWriteFWData.
     */
    private static final int SEEPROM_ADDR_FIRMWARE_DATA = 8192;

    private static final int FAP20_BACKGROUND_IMAGE_WIDTH    = (150);
    private static final int FAP20_BACKGROUND_IMAGE_HEIGHT   = (100);
    private static final int BACKGROUND_IMAGE_WIDTH   = (150);
    private static final int BACKGROUND_IMAGE_HEIGHT  = (100);
    private static final int FAP20_ARRAY_SIZE = (10*1024);

    private static final int GA_HDS_H = 0x41;
    private static final int GA_HDS_L = 0x42;
    private static final int GA_HDW_H = 0x43;
    private static final int GA_HDW_L = 0x44;
    private static final int GA_VDS_H = 0x45;
    private static final int GA_VDS_L = 0x46;
    private static final int GA_VDH_H = 0x47;
    private static final int GA_VDH_L = 0x48;

    /**
     * Null until openDevice builds it; SetGetData and SetFakeDetectionLevel check for null before
     * using it.
     */
    NexLiveFingerDetector m_nlfdEngine;
    boolean m_nLiveFingerLogEnable;

    public long jniLoadStatus = 0;

    private native long jniIsensor_Create();

    private native long jniIsensor_Terminate();

    private native long jniSetExposure(long dwExposure, long dwMaxExposure);

    private native long jniDoModify(byte[] image, byte[] modifyImage);

    private native void BlcPixelCompensation(byte[] MonoImage, int width, int height, long curExposure);

    private native int IprocUtilCheckImageQuality2(int nWidth, int nHeight, byte[] pbyImage);

    private native void IprocUtilUnsharpMask(int width, int height, byte[] data);

    private native void Bayer2GrayConvertGreen(int width, int height, byte[] data);

    private native boolean jniBrightnessUtilGetBrightnessRange(int nDeviceModel, int nCmosType, int nCaptureSpeed, int nExposureTime, int[] brightnesses);
    
    private native long jniBrightnessUtilGetDefaultExposure(int nDeviceModel, int nCmosType);

    /**
     * Receives the firmware buffer and every scalar field of FP_IMAGE_INFO in declaration order.
     */
    private native long jniInitDevice(byte[] fwData, int nYFix, long dwDPI, int dwContrast, int dwBrightness, long dwExposure, 
        int dwGain, long dwFrameX, long dwFrameY, int dwFrameSize, int dwFrameWidth, int dwFrameHeight, int dwImageSize, 
        int dwImageWidth, int dwImageHeight, int nBackgroundImageMean, int nExposureSaturated);

    private native int IprocUtilUpsideDown(int dwSourceWidth, int dwSourceHeight, byte[] pSourceImage);

    private long SetGlobalSaturation(byte byValue)
    {
        return vxdSetGlobalSaturation(byValue);
    }

    /**
     * The default value 0x40 equals DEFAULT_GLOBAL_SATURATION and MIN_GAIN.
     */
    private long SetGlobalSaturation()
    {
        return SetGlobalSaturation((byte)0x40);
    }

    /**
     * Example: height 400, nPosY 100, nImagePosY 200 gives 1000 - (400 + 100) + 200 = 700.
     */
    private int YPOS_ON_CMOS(int nImageHeight, int nPosY, int nImagePosY)
    { 
    	return (SRC_HEIGHT - (nImageHeight + nPosY) + nImagePosY);     
    }

    /**
     * Result is nImagePosX + nPosX.
     */
    private int XPOS_ON_CMOS(int nPosX, int nImageWidth, int nImagePosX)
    { 
    	return ((nImagePosX + nPosX)); 
    }

    /**
     * Sets every member to its starting value; the constructor runs this before setImageInfo and
     * its own overrides.
     */
    private void initMembers()
    {
        m_deviceIdInfo = new DEVICE_ID_INFO();
        m_deviceIdInfo.nInstance = -1;

        m_imageInfo = new FP_IMAGE_INFO();

        m_deviceInfo2 = new DeviceInfoParam();

        m_byBackLedValues = new byte[4];
        for (int i=0; i<4; i++)
            m_byBackLedValues[i] = 0;

        // MAX_BRIGHTNESS + 1 entries, so brightness 100 is a valid index.
        m_dwBrightnesses = new int[MAX_BRIGHTNESS + 1];
        for (int i=0; i<MAX_BRIGHTNESS+1; i++)
        	m_dwBrightnesses[i] = 0;
 
        m_dwBrightnessesEx = new int[MAX_BRIGHTNESS + 1];
        for (int i=0; i<MAX_BRIGHTNESS+1; i++)        	
        	m_dwBrightnessesEx[i] = 0;        	

        m_byGains = new byte[MAX_GAIN_TABLE];

        m_bModifyImage = true;
        m_bBlendImage = true;

        m_bIsFinger = false;

        m_nDeviceModel = 10;
        m_nCmosType = 0;

        m_dwSpeedOfCapture = 0;

        // The fake detector is created up front; smart capture waits for CreateSmartCaptureObj,
        // which needs the fake detector and firmware data.
        m_pFakeDetector = new FakeDetectFdu08();
        m_pSmartCapture3 = null;   

        m_nFakeDetectionLevel = 1;

        m_bTurnOnIRLed = false;

        m_bUseSmartCapture = true;

        m_ErrorCode = SGFDxErrorCode.SGFDX_ERROR_NONE;

        m_pFwData = null;

        m_bGainControl = true;

        m_nMinGain = MIN_GAIN;
        m_nMaxGain = MAX_GAIN;

        m_bSharpness = true;

        m_pSc3Details = null;

        m_bSpoofReject = false;

        m_transferParams = new TRANSFER_PARAMS();
        m_transferParams.dwTransferSize = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? GC2145_ARRAY_SIZE_32K : GC2145_ARRAY_SIZE_16K);    	
    }

    /**
     * Helpers are closed before their references are dropped; everything nulled here makes later
     * calls throw until the constructor runs again.
     */
    private void releaseMembers()
    {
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

        m_transferParams = null;

        System.gc();
    }

    /**
     * Steps run in order and each later step runs only if the previous ones succeeded;
     * ReadFirmwareData and jniInitDevice failures return at once.
     */
    private long initDevice()
    {
        long result = 0;
        // vxdInitSensorReg always returns SGFDX_ERROR_NONE, so result stays successful here.
        result = InitSensorReg();

        byte[][] regs = new byte[5][2];
        regs[0][0] = (byte)0xFE;
        regs[0][1] = (byte)0x0;

        regs[1][0] = (byte)0x08;
        regs[1][1] = (byte)0x20;

        regs[2][0] = (byte)0xF7;
        regs[2][1] = (byte)0x1D;

        regs[3][0] = (byte)0xF8;
        regs[3][1] = (byte)0x82;

        regs[4][0] = (byte)0xFA;
        regs[4][1] = (byte)0x30;

        // Firmware 0x1000 gets the first two extra writes, 0x1001 and above get all five, and
        // lower versions get none.
        if (m_deviceIdInfo.dwFwVersion == 0x1000)
        {
            vxdSetSensorRegister(regs[0][0], regs[0][1]);
            vxdSetSensorRegister(regs[1][0], regs[1][1]);
        }
        else
        {
            if (m_deviceIdInfo.dwFwVersion >= 0x1001)
            {
                for (int index = 0; index < regs.length; index++)
                    vxdSetSensorRegister(regs[index][0], regs[index][1]);
            }
        }

        if (result == SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
            // Fills m_deviceInfo2 so its serial number is there for ReadFirmwareData and the fake
            // detector.
            getDeviceInfo(m_deviceInfo2);
        }

        if (result == SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
            result = ReadFirmwareData();
            if (result != SGFDxErrorCode.SGFDX_ERROR_NONE)
                return result;

            byte[] fwDataInternalBuffer = m_pFwData.GetFwDataInternalBuffer();

            // Native init receives the constructor's frame geometry; SetFrameWindow replaces it
            // only afterwards.
            result = jniInitDevice(fwDataInternalBuffer, m_imageInfo.nYFix, m_imageInfo.dwDPI, m_imageInfo.dwContrast, m_imageInfo.dwBrightness, m_imageInfo.dwExposure,
                m_imageInfo.dwGain, m_imageInfo.dwFrameX, m_imageInfo.dwFrameY, m_imageInfo.dwFrameSize,
                m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.dwImageSize, m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight, m_imageInfo.nBackgroundImageMean, m_imageInfo.nExposureSaturated);

            if (result != SGFDxErrorCode.SGFDX_ERROR_NONE)
                return result;            
	            
            // Frame position and size now come from the firmware window, and InitDeviceEx writes
            // them to the sensor.
            SetFrameWindow(m_pFwData.GetFwData());
            SetFeatures(m_pFwData.GetFwData());
        }

        if (result == SGFDxErrorCode.SGFDX_ERROR_NONE)
            result = CreateSmartCaptureObj();        

        if (result == SGFDxErrorCode.SGFDX_ERROR_NONE)
            result = InitDeviceEx();

        if (result == SGFDxErrorCode.SGFDX_ERROR_NONE)
            RetrieveConfig();

        // initBrightness's result is not checked.
        if (result == SGFDxErrorCode.SGFDX_ERROR_NONE)
            initBrightness();

        return result;
    }

    void RetrieveConfig()
    {
    }

    /**
     * A new Fdu08FwData is built on every call, keyed by the serial number in m_deviceInfo2; a
     * failed Read returns 2.
     */
    private long ReadFirmwareData()
    {
        boolean[] outValue = new boolean[1];

        m_pFwData = new Fdu08FwData(this, m_deviceInfo2.deviceSN, this.getApplicationContext());
        boolean bResult = m_pFwData.Read(outValue);

        return (bResult == true ? SGFDxErrorCode.SGFDX_ERROR_NONE : 2);
    }

    /**
     * Example: x=0, y=0, width 1400, height 1000 gives Hder 1408, Vder 1004, Hsub 1001; each value
     * is split into a high byte (>> 8) and a low byte (& 0xFF), so 1408 becomes 0x05 and 0x80.
     */
    void SetWindowRegister(int nPosX, int nPosY, int nWidth, int nHeight)
    {
        SGLog.d(TAG, "SetWindowRegister() x=" + nPosX + ",y=" + nPosY + ",width=" + nWidth +  ",height=" + nHeight);

        int Hder = nWidth + 8;
        int Vder = nHeight + 4;
        int Hsub = nHeight + 1;

        // Selects page 0 first, so the following addresses land on that page.
        vxdSetSensorRegister(0xFE, 0);

        // Writing H-Start & V-Start to Window1.
        byte hsub_H = (byte)(nPosX >> 8);
        byte hsub_L = (byte)(nPosX & 0xFF);
        byte vsub_H = (byte)(nPosY >> 8);
        byte vsub_L = (byte)(nPosY & 0xFF);

        vxdSetSensorRegister(0x09, vsub_H);
        vxdSetSensorRegister(0x0A, vsub_L);
        vxdSetSensorRegister(0x0B, hsub_H);
        vxdSetSensorRegister(0x0C, hsub_L);

        // Writing H-Size & V-Size to Window1.
        byte hder_H = (byte)(Hder >> 8);
        byte hder_L = (byte)(Hder & 0xFF);
        byte vder_H = (byte)(Vder >> 8);
        byte vder_L = (byte)(Vder & 0xFF);

        vxdSetSensorRegister(0x0D, vder_H);
        vxdSetSensorRegister(0x0E, vder_L);
        vxdSetSensorRegister(0x0F, hder_H);
        vxdSetSensorRegister(0x10, hder_L);

        // Writing H-Size & V-Size to Crop Window.
        byte wsub_H = (byte)(nWidth >> 8);
        byte wsub_L = (byte)(nWidth & 0xFF);
        byte hsub2_H = (byte)(Hsub >> 8);
        byte hsub2_L = (byte)(Hsub & 0xFF);

        vxdSetSensorRegister(0x95, hsub2_H);
        vxdSetSensorRegister(0x96, hsub2_L);
        vxdSetSensorRegister(0x97, wsub_H);
        vxdSetSensorRegister(0x98, wsub_L);

        // Page 3: window width
        vxdSetSensorRegister(0xFE, 3);
        vxdSetSensorRegister(0x43, wsub_H);
        vxdSetSensorRegister(0x42, wsub_L);
    }

    /**
     * The only caller passes m_imageInfo.frameBuffer, so the read, the flip and the optional copy
     * all act on that one array.
     */
    private long ReadImage(byte[] frameBuffer, boolean useFullFrame, boolean modifyImage)
    {
        long ret = ReadImageData(frameBuffer, m_imageInfo.dwFrameSize, useFullFrame);

        if (ret == SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
            // The flip runs only after a successful read and covers the whole frame width *
            // height.
            IprocUtilUpsideDown(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, m_imageInfo.frameBuffer);

            if (frameBuffer != null)
            {
                if (modifyImage)
                {
                    jniDoModify(m_imageInfo.frameBuffer, frameBuffer);
                }
                else
                {
                    for (int i=0; i<m_imageInfo.dwFrameSize; i++)
                        frameBuffer[i] = m_imageInfo.frameBuffer[i];
                }
            }
        }

        return ret;
    }

    /**
     * The LED is on only around the data transfer.
     */
    private long ReadImageData(byte[] pBuffer, long nLen, boolean useFullFrame)
    {
        long nReadLen = 0;

        setLedOnEx(true);
        nReadLen = vxdReadData(pBuffer, nLen, useFullFrame);
        setLedOnEx(false);

        // vxdReadData returns a status code, not a byte count; a zero result triggers gray
        // conversion of the whole frame in place.
        if (nReadLen == 0)
        {
            Bayer2GrayConvertGreen(m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight, pBuffer);
        }

        return nReadLen;
    }

    /**
     * Copies four bytes read from the device into m_byBackLedValues.
     */
    private long InitBackLedValue()
    {
        return GetBackLedValueEEPROM(m_byBackLedValues);
    }

    /**
     * Always returns 0; the window write and frame dump results are discarded.
     */
    private long InitDeviceEx()
    {
        SetFrameWindowPos((int)m_imageInfo.dwFrameX, (int)m_imageInfo.dwFrameY, m_imageInfo.dwFrameWidth, m_imageInfo.dwFrameHeight);
        
        return 0;
    }

    private long NotSupported()
    {
        m_ErrorCode = 61;
        return m_ErrorCode;
    }

    private long InitSensorReg()
    {
        return vxdInitSensorReg();
    }

    private long ReadSerialNumber(byte[] szSerial)
    {
        return vxdReadSerialNum(szSerial);
    }

    /**
     * Firmware gain and tables must be ready before the fake detector initialises, and the
     * smart-capture object is built once and reused on later calls.
     */
    private long CreateSmartCaptureObj()
    {
        long ret;

        // Example: a firmware gain_value of 80 (at least MIN_GAIN 64) sets dwGain to 80 and starts
        // the gain table at 80.
        if (m_pFwData.GetFwData().gain_value >= MIN_GAIN)
        {
            m_imageInfo.dwGain = m_pFwData.GetFwData().gain_value;
            m_nMinGain = (byte)m_pFwData.GetFwData().gain_value;
        }

        SetGainTable();

        ret = SetBrightnessTable(m_nDeviceModel, m_nCmosType);

        if (ret == SGFDxErrorCode.SGFDX_ERROR_NONE)
            ret = m_pFakeDetector.initialize(this, m_nDeviceModel, m_nCmosType, m_imageInfo.dwImageWidth, m_imageInfo.dwImageHeight, m_nFakeDetectionLevel, m_deviceInfo2.deviceSN, false);

        if ((ret == SGFDxErrorCode.SGFDX_ERROR_NONE) && (m_pSmartCapture3 == null))
            m_pSmartCapture3 = new SmartCapture4Fdu08(m_pFakeDetector, m_pSc3Details, this.getApplicationContext());
        
        return ret;
    }

    /**
     * Example with the defaults 64 and 208: diff = 144 / 80 = 1.8, entry 0 is (byte)(64 + 1.8) =
     * 65, entry 79 is 64 + 144 = 208, stored as the byte 0xD0.
     */
    private void SetGainTable() {
        float diff = ((float)m_nMaxGain - (float)m_nMinGain) / (float)MAX_GAIN_TABLE;
        for (int i = 0; i < MAX_GAIN_TABLE; i++) {
            byte value = (byte)(m_nMinGain + ((i + 1) * diff));
            m_byGains[i] = value;
        }
    }

    /**
     * Sets the default exposure, finds the capture time, then asks native code for the 101-entry
     * brightness table.
     */
    private long SetBrightnessTable(int nDeviceModel, int nCmosType)
    {        
    	long [] timeOfCapture;
    	long exposureTime;
        long nResult = SGFDxErrorCode.SGFDX_ERROR_NONE;

        timeOfCapture = new long[1];
        timeOfCapture[0] = 0;

        exposureTime = jniBrightnessUtilGetDefaultExposure(nDeviceModel, nCmosType);
        nResult = setIntegrationTimeEx(exposureTime);

        if (nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
            // Example: version 0x3012 & 0xF000 = 0x3000, so capture time is fixed at 60 ms; other
            // versions time a real frame read.
            if ((m_deviceIdInfo.dwFwVersion & 0xF000) == 0x3000)
            {
                timeOfCapture[0] = 60;
            }
            else
            {
                nResult = getTimeOfCapture(timeOfCapture);
            }

            if (nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
            {
            	int [] table = new int[MAX_BRIGHTNESS + 1];
                if (jniBrightnessUtilGetBrightnessRange(nDeviceModel, nCmosType, (int)timeOfCapture[0], m_pFwData.GetFwData().exposure_time, table))
                {
                    for (int i=0; i<MAX_BRIGHTNESS+1; i++)
                    {
                        m_dwBrightnesses[i] = table[i];
                        // The Ex table holds twice each exposure.
                        m_dwBrightnessesEx[i] = table[i] * 2;
                    }
                }
                else
                    nResult = SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;
            }
        }

        // Stored even when the table step failed.
        m_dwSpeedOfCapture = timeOfCapture[0];
        return nResult;
    }

    /**
     * Brightness below 50 starts from the table entry for 50, otherwise from the entry for the
     * current brightness.
     */
    private long initBrightness()
    {
        int origBrightness = m_imageInfo.dwBrightness;
        long dwBright = origBrightness < DEFAULT_BRIGHTNESS ? m_dwBrightnesses[DEFAULT_BRIGHTNESS] : m_dwBrightnesses[origBrightness];    // Get initial Exposure
        int gain = m_imageInfo.dwGain;

        setBrightnessEx(origBrightness, false);
        setGainValueEx(gain);

        // These direct writes come last, so the sensor exposure ends at dwBright, replacing what
        // setBrightnessEx wrote.
        vxdSetExposure(dwBright, true);
        vxdSetGainValue(gain, true);        

        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    /**
     * Copies the firmware window into the frame fields and recomputes dwFrameSize as width *
     * height.
     */
    private void SetFrameWindow(Fdu08FwData.FW_DATA fwData)
    {
        m_imageInfo.dwFrameX = fwData.window.x;
        m_imageInfo.dwFrameY = fwData.window.y;
        m_imageInfo.dwFrameWidth = fwData.window.width;
        m_imageInfo.dwFrameHeight = fwData.window.height;
        m_imageInfo.dwFrameSize = m_imageInfo.dwFrameWidth * m_imageInfo.dwFrameHeight;
    }

    private void SetFeatures(Fdu08FwData.FW_DATA fwData)
    {

    }

    /**
     * Samples 11 brightnesses at 0, 10, ..., 100. Example: an image size of 120,000 gives a
     * 360,000-byte images buffer for three images, and size = extra length + 360,000 - 1.
     */
    private long SetSmartCaptureDetails()
    {
        long ret = SGFDxErrorCode.SGFDX_ERROR_NONE;
        int num_of_images = 3;
        int smartCaptureDetailEtraSize = SmartCapture4Fdu08.SMART_CAPTURE3_DETAIL.length();
        int smartCaptureDetailsSize = smartCaptureDetailEtraSize + (m_imageInfo.dwImageSize * num_of_images) - 1;

        m_pSc3Details = new SmartCapture4Fdu08.SMART_CAPTURE3_DETAIL();
        m_pSc3Details.images = new byte[m_imageInfo.dwImageSize * num_of_images];
        m_pSc3Details.size = smartCaptureDetailsSize;
        m_pSc3Details.version = 2;
        m_pSc3Details.capture_speed = m_dwSpeedOfCapture;
        m_pSc3Details.num_of_brightnesses = 11;
        for (int i=0; i<m_pSc3Details.num_of_brightnesses; i++)
        {
            m_pSc3Details.brightnesses[i] = m_dwBrightnesses[i * 10];
        }

        m_pSc3Details.image_height = m_imageInfo.dwImageHeight;
        m_pSc3Details.image_width = m_imageInfo.dwImageWidth;
        m_pSc3Details.image_size = m_imageInfo.dwImageSize;
        m_pSc3Details.num_of_images = num_of_images;

        return ret;
    }

    /**
     * Reads into a 5-byte buffer and copies only the first four bytes, and only on success.
     */
    private long GetBackLedValueEEPROM(byte[] bLedValue)
    {
        long ret = 0;
        byte[] data = new byte[5];

        ret = vxdWriteLedData(data, false);        
        if (ret == SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
        	for (int i=0; i<4; i++)
                bLedValue[i] = data[i];
        }        

        return ret;
    }

    private void DumpFile(String filename, byte[] data) {
    }

    /**
     * Scans brightness 0 to 100 for the first exposure at most MAX_EXPOSURE_TIME. Example: if
     * entries 0 to 7 exceed 1200 and entry 8 is 1150, it returns 1150 with gain base 8; if none
     * qualify, it returns entry 50 with gain base -1.
     */
    private long GetExposureTimeGainBase(int[] pGainBase)
    {
        int dwTmp;
        long dwReturn;

        dwReturn = m_dwBrightnesses[50];
        int index;
        for (index=0; index<MAX_BRIGHTNESS+1; index++)
        {
            dwTmp = m_dwBrightnesses[index];
            if ((MAX_EXPOSURE_TIME >= dwTmp))
            {
                dwReturn = dwTmp;
                break;
            }
        }

        int index2 = 0;
        index2 = index;

        if (index2 == MAX_BRIGHTNESS + 1)
            index2 = -1;

        pGainBase[0] = index2;

        return dwReturn;
    }

    /**
     * nBrightness must be 0 to MAX_BRIGHTNESS.
     */
    private long getIntegrationTime(int nBrightness)
    {
        return (long)m_dwBrightnesses[nBrightness];
    }

    /**
     * After a frame dump, the first read is not timed, so the measured milliseconds cover only the
     * second read; that read's status is returned.
     */
    private long getTimeOfCapture(long[] msec)
    {
        long ret = SGFDxErrorCode.SGFDX_ERROR_NONE;

        if (msec == null)
            return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;

        long time1 = 0;
        long time2 = 0;

        dumpFrame();

        vxdReadData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, false);

        time1 = System.currentTimeMillis();
        ret = vxdReadData(m_imageInfo.frameBuffer, m_imageInfo.dwFrameSize, false);
        time2 = System.currentTimeMillis();

        msec[0] = (time2-time1) / 1;

        return ret;
    }

    /**
     * At or above the gain base, saturation goes to the default; this also covers a gain base of
     * -1 or 0 for non-negative brightness, so the division never sees zero. Example: gain base 30,
     * brightness 10 gives 20 * 144 / 30 + 64 = 160.
     */
    void AdjustGlobalSaturation(int nBrightness, int[] pGainBase)
    {
        if (nBrightness >= pGainBase[0])
        {
            SetGlobalSaturation();
            return;
        }

        byte byValue = (byte)((pGainBase[0] - nBrightness) * (MAX_GLOBAL_SATURATION - MIN_GAIN) / pGainBase[0] + MIN_GAIN);
        SetGlobalSaturation(byValue);
    }

    /**
     * Only the top is clamped (12 becomes 9). The level is stored even without an engine, so
     * openDevice applies it later; it always returns SGFDX_ERROR_NONE.
     */
    public long SetFakeDetectionLevel(int fdLevel)
    {
        long ret = SGFDxErrorCode.SGFDX_ERROR_NONE;

        if (fdLevel > 9) 
        {
            fdLevel = 9;
        }

        if (m_nlfdEngine != null)
        {
            m_nlfdEngine.SetThreshold(fdLevel);
        }

        m_nFakeDetectionLevel = fdLevel;

        return ret;
    }

    private long doModify(byte[] image, byte[] modifyImage)
    {
        return jniDoModify(image, modifyImage);
    }

    /**
     * Same as setGainValueEx, but also records the result in m_ErrorCode.
     */
    private long setGainValue(int gain)
    {
        m_ErrorCode = setGainValueEx(gain);
        return m_ErrorCode;
    }

    /**
     * dwGain changes only after the register write succeeds.
     */
    private long setGainValueEx(int gain)
    {
        long ret = vxdSetGainValue(gain, true);

        if (ret == SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
            m_imageInfo.dwGain = gain;
            return SGFDxErrorCode.SGFDX_ERROR_NONE;
        }

        return ret;
    }

    private long setIntegrationTime(long exposure)
    {
        return setIntegrationTimeEx(exposure);
    }

    private long setIntegrationTimeEx(long exposure)
    {
        return vxdSetExposure(exposure);
    }

    /**
     * A first data byte of 0 means a finger and 1 means none; any other value leaves bFinger
     * unchanged. The transfer result is stored and returned either way.
     */
    private long vxdCheckLiveFinger(boolean[] bFinger)
    {
        byte[] data = new byte[4];

        long ret = getSGUsbInterface().fduUSBControlMessage(0xC0, 22, 0, 0, data, 4);
        m_ErrorCode = ret;

        if (data[0] == 0)
        {
            bFinger[0] = true;
            return ret;
        }

        if (data[0] == 1)
            bFinger[0] = false;

        return ret;
    }

    /**
     * A fixed write sequence. A 0xFE write changes the page that later addresses refer to, so
     * order matters. Individual write results are not checked and success is always returned.
     */
    private long vxdInitSensorReg()
    {
        vxdSetSensorRegister(0xFE, 0xF0);
        vxdSetSensorRegister(0xFE, 0xF0);
        vxdSetSensorRegister(0xFE, 0xF0);
        vxdSetSensorRegister(0xFC, 0x06);
        vxdSetSensorRegister(0xF7, 0x1F);
        vxdSetSensorRegister(0xF8, 0x89);
        vxdSetSensorRegister(0xFA, 0x40);
        vxdSetSensorRegister(0xF9, 0xFE);
        vxdSetSensorRegister(0xFE, 0x00);
        vxdSetSensorRegister(0x03, 0x04);
        vxdSetSensorRegister(0x04, 0x00);
        vxdSetSensorRegister(0x09, 0x01);
        vxdSetSensorRegister(0x0A, 0x18);
        vxdSetSensorRegister(0x0B, 0x00);
        vxdSetSensorRegister(0x0C, 0x82);
        vxdSetSensorRegister(0x0D, 0x03);
        vxdSetSensorRegister(0x0E, 0x94);
        vxdSetSensorRegister(0x0F, 0x05);
        vxdSetSensorRegister(0x10, 0x26);
        vxdSetSensorRegister(0xB0, 0x40);
        vxdSetSensorRegister(0x12, 0x2E);
        vxdSetSensorRegister(0x17, 0x14);
        vxdSetSensorRegister(0x18, 0x22);
        vxdSetSensorRegister(0x19, 0x0E);
        vxdSetSensorRegister(0x1A, 0x01);
        vxdSetSensorRegister(0x1B, 0x4B);
        vxdSetSensorRegister(0x1C, 0x07);
        vxdSetSensorRegister(0x1D, 0x10);
        vxdSetSensorRegister(0x1E, 0x88);
        vxdSetSensorRegister(0x1F, 0x78);
        vxdSetSensorRegister(0x20, 0x03);
        vxdSetSensorRegister(0x21, 0x40);
        vxdSetSensorRegister(0x22, 0xA0);
        vxdSetSensorRegister(0x24, 0x00);
        vxdSetSensorRegister(0x2D, 0x60);
        vxdSetSensorRegister(0x30, 0x01);
        vxdSetSensorRegister(0x31, 0x90);
        vxdSetSensorRegister(0x33, 0x06);
        vxdSetSensorRegister(0x34, 0x01);
        vxdSetSensorRegister(0x80, 0x17);
        vxdSetSensorRegister(0x84, 0x17);
        vxdSetSensorRegister(0x86, 0x02);
        vxdSetSensorRegister(0x89, 0x03);
        vxdSetSensorRegister(0x90, 0x01);
        vxdSetSensorRegister(0x95, 0x03);
        vxdSetSensorRegister(0x96, 0x84);
        vxdSetSensorRegister(0x97, 0x05);
        vxdSetSensorRegister(0x98, 0x14);
        vxdSetSensorRegister(0xFE, 0x03);
        vxdSetSensorRegister(0x43, 0x05);
        vxdSetSensorRegister(0x42, 0x14);
        vxdSetSensorRegister(0xFE, 0x02);
        vxdSetSensorRegister(0x90, 0x6C);
        vxdSetSensorRegister(0x91, 0x03);
        vxdSetSensorRegister(0x92, 0xCB);
        vxdSetSensorRegister(0x94, 0x33);
        vxdSetSensorRegister(0x95, 0x84);
        vxdSetSensorRegister(0x97, 0x65);
        vxdSetSensorRegister(0xA2, 0x11);
        vxdSetSensorRegister(0xFE, 0x00);
        vxdSetSensorRegister(0xFE, 0x00);
        vxdSetSensorRegister(0xC6, 0x20);
        vxdSetSensorRegister(0xC7, 0x2B);
        vxdSetSensorRegister(0xFE, 0x02);
        vxdSetSensorRegister(0xD0, 0x40);
        vxdSetSensorRegister(0xD1, 0x50);
        vxdSetSensorRegister(0xD2, 0x50);
        vxdSetSensorRegister(0xD3, 0x3F);
        vxdSetSensorRegister(0xFE, 0x01);
        vxdSetSensorRegister(0xC2, 0x14);
        vxdSetSensorRegister(0xC3, 0x0D);
        vxdSetSensorRegister(0xC4, 0x0C);
        vxdSetSensorRegister(0xC8, 0x15);
        vxdSetSensorRegister(0xC9, 0x0D);
        vxdSetSensorRegister(0xCA, 0x0A);
        vxdSetSensorRegister(0xBC, 0x24);
        vxdSetSensorRegister(0xBD, 0x10);
        vxdSetSensorRegister(0xBE, 0x0B);
        vxdSetSensorRegister(0xB6, 0x25);
        vxdSetSensorRegister(0xB7, 0x16);
        vxdSetSensorRegister(0xB8, 0x15);
        vxdSetSensorRegister(0xC5, 0x00);
        vxdSetSensorRegister(0xC6, 0x00);
        vxdSetSensorRegister(0xC7, 0x00);
        vxdSetSensorRegister(0xCB, 0x00);
        vxdSetSensorRegister(0xCC, 0x00);
        vxdSetSensorRegister(0xCD, 0x00);
        vxdSetSensorRegister(0xBF, 0x07);
        vxdSetSensorRegister(0xC0, 0x00);
        vxdSetSensorRegister(0xC1, 0x00);
        vxdSetSensorRegister(0xB9, 0x00);
        vxdSetSensorRegister(0xBA, 0x00);
        vxdSetSensorRegister(0xBB, 0x00);
        vxdSetSensorRegister(0xAA, 0x01);
        vxdSetSensorRegister(0xAB, 0x01);
        vxdSetSensorRegister(0xAC, 0x00);
        vxdSetSensorRegister(0xAD, 0x05);
        vxdSetSensorRegister(0xAE, 0x06);
        vxdSetSensorRegister(0xAF, 0x0E);
        vxdSetSensorRegister(0xB0, 0x0B);
        vxdSetSensorRegister(0xB1, 0x07);
        vxdSetSensorRegister(0xB2, 0x06);
        vxdSetSensorRegister(0xB3, 0x17);
        vxdSetSensorRegister(0xB4, 0x0E);
        vxdSetSensorRegister(0xB5, 0x0E);
        vxdSetSensorRegister(0xD0, 0x09);
        vxdSetSensorRegister(0xD1, 0x00);
        vxdSetSensorRegister(0xD2, 0x00);
        vxdSetSensorRegister(0xD6, 0x08);
        vxdSetSensorRegister(0xD7, 0x00);
        vxdSetSensorRegister(0xD8, 0x00);
        vxdSetSensorRegister(0xD9, 0x00);
        vxdSetSensorRegister(0xDA, 0x00);
        vxdSetSensorRegister(0xDB, 0x00);
        vxdSetSensorRegister(0xD3, 0x0A);
        vxdSetSensorRegister(0xD4, 0x00);
        vxdSetSensorRegister(0xD5, 0x00);
        vxdSetSensorRegister(0xA4, 0x00);
        vxdSetSensorRegister(0xA5, 0x00);
        vxdSetSensorRegister(0xA6, 0x77);
        vxdSetSensorRegister(0xA7, 0x77);
        vxdSetSensorRegister(0xA8, 0x77);
        vxdSetSensorRegister(0xA9, 0x77);
        vxdSetSensorRegister(0xA1, 0x80);
        vxdSetSensorRegister(0xA2, 0x80);
        vxdSetSensorRegister(0xFE, 0x01);
        vxdSetSensorRegister(0xDF, 0x0D);
        vxdSetSensorRegister(0xDC, 0x25);
        vxdSetSensorRegister(0xDD, 0x30);
        vxdSetSensorRegister(0xE0, 0x77);
        vxdSetSensorRegister(0xE1, 0x80);
        vxdSetSensorRegister(0xE2, 0x77);
        vxdSetSensorRegister(0xE3, 0x90);
        vxdSetSensorRegister(0xE6, 0x90);
        vxdSetSensorRegister(0xE7, 0xA0);
        vxdSetSensorRegister(0xE8, 0x90);
        vxdSetSensorRegister(0xE9, 0xA0);
        vxdSetSensorRegister(0xFE, 0x00);
        vxdSetSensorRegister(0xF2, 0x0F);
        vxdSetSensorRegister(0xFE, 0x00);
        vxdSetSensorRegister(0x05, 0x01);
        vxdSetSensorRegister(0x06, 0x18);

        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    /**
     * Always sends start, bulk read and stop in that order; start failure returns before reading.
     */
    private long vxdReadData(byte[] pBuffer, long nLen, boolean useFullFrame)
    {
        // Round the read length up to a multiple of 512 bytes
        long nAlignedLen = nLen + 511;
        int dwTransferSize = m_transferParams.dwTransferSize;

        if (pBuffer == null)
            return SGFDxErrorCode.SGFDX_ERROR_INVALID_PARAM;

        long ret = vxdStartSendingImage(useFullFrame);
        if (ret != SGFDxErrorCode.SGFDX_ERROR_NONE)
            return ret;

        // Example: nLen 1000 gives 1511 - 1511 % 512 = 1511 - 487 = 1024 bytes requested.
        long readResult = vxdReadStream(pBuffer, (int)(nAlignedLen - nAlignedLen % 512), dwTransferSize);

        // Stop is sent even after a failed stream, and a stop failure takes priority over the
        // stream's result.
        ret = vxdStopSendingImage();
        if (ret != SGFDxErrorCode.SGFDX_ERROR_NONE)
            return ret;

        return readResult;
    }

    /**
     * Read direction of vxdWriteIntgTime.
     */
    private long vxdReadIntgTime(byte[] data, int nLen)
    {
        return vxdWriteIntgTime(data, nLen, false);
    }

    /**
     * Example: 1024 bytes with a 32768-byte chunk reads one 1024-byte chunk; 40000 bytes reads
     * 32768 and then 7232. A negative read returns 53.
     */
    private long vxdReadStream(byte[] pBuffer, int nLen, int nChunkSize)
    {
        byte[] chunk = new byte[nChunkSize];
        int offset = 0;
        int nRead;

        for (; nLen > 0; nLen -= nRead)
        {
            if (nLen < nChunkSize)
                nChunkSize = nLen;

            // Each transfer reuses one chunk array and is then copied into pBuffer at the running
            // offset.
            nRead = (int)getSGUsbInterface().fduUSBBulkRead(nChunkSize, chunk);
            if (nRead < 0)
                return 53;

            for (int i=0; i<nRead; i++)
                pBuffer[offset + i] = chunk[i];

            offset += nRead;
        }

        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    /**
     * Passes true for bUpdate.
     */
    private long vxdSetExposure(long exposure)
    {
        return vxdSetExposure(exposure, true);
    }

    /**
     * Exposure is split across two registers on page 0: bits 8 to 12 and bits 0 to 7. Example:
     * 1200 = 0x4B0 writes 0x04 and 0xB0; only the low 13 bits are kept.
     */
    private long vxdSetExposure(long exposure, boolean bUpdate)
    {
        int nExposure = (int)exposure;

        long ret = vxdSetSensorRegister(0xFE, 0);
        if (ret != SGFDxErrorCode.SGFDX_ERROR_NONE)
            return ret;

        ret = vxdSetSensorRegister(0x03, (nExposure >> 8) & 0x1F);
        if (ret != SGFDxErrorCode.SGFDX_ERROR_NONE)
            return ret;

        return vxdSetSensorRegister(0x04, nExposure & 0xFF);
    }

    /**
     * bUpdate is not read; the call matches the one-argument form.
     */
    private long vxdSetGainValue(int gain, boolean bUpdate)
    {
        return vxdSetGainValue(gain);
    }

    /**
     * Only the low byte of gain is written.
     */
    private long vxdSetGainValue(int gain)
    {
        return vxdSetSensorRegister(0x32, (byte)(gain & 0xFF));
    }

    /**
     * Selects page 2, then writes the value, stopping at the first failed write.
     */
    private long vxdSetGlobalSaturation(byte byValue)
    {
        byte[][] regs = new byte[2][2];
        regs[0][0] = (byte)0xFE;
        regs[0][1] = (byte)0x02;

        regs[1][0] = (byte)0xD0;
        regs[1][1] = byValue;

        int count = regs.length;
        long ret = SGFDxErrorCode.SGFDX_ERROR_NONE;
        for (int index = 0; index < count; index++)
        {
            ret = vxdSetSensorRegister(regs[index][0], regs[index][1]);
            if (ret != SGFDxErrorCode.SGFDX_ERROR_NONE)
                return ret;
        }

        return ret;
    }

    /**
     * Sends one byte, nValue's low byte, with the device id as value and the register's low byte
     * as index; the result is also kept in m_ErrorCode.
     */
    private long vxdSetSensorRegister(int nRegister, int nValue)
    {
        m_ErrorCode = SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;

        byte[] data = new byte[4];
        data[0] = (byte)nValue;

        m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(0x40, 34, m_i2cParams.nDeviceId, nRegister & 0xFF, data, 1);
        return m_ErrorCode;
    }

    /**
     * bWrite picks request type 0x40 with request 8, or 0xC0 with request 9, at fixed index
     * 0x1C24.
     */
    private long vxdWriteIntgTime(byte[] data, int nLen, boolean bWrite)
    {
        int requestType;
        int request;

        if (bWrite)
        {
            requestType = 0x40;
            request = 8;
        }
        else
        {
            requestType = 0xC0;
            request = 9;
        }

        m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(requestType, request, 0, 0x1C24, data, nLen);
        return m_ErrorCode;
    }

    /**
     * Any failure is reported as 51.
     */
    public long vxdDumpFrame()
    {
        long ret = getSGUsbInterface().fduUSBControlMessage(0x40, 5, 1, 0, null, 0);
        return (ret != SGFDxErrorCode.SGFDX_ERROR_NONE) ? 51 : ret;
    }

    /**
     * Only the low 16 bits are sent, high byte first. Example: 0x12345 sends 0x23 then 0x45.
     */
    @Override
    protected long vxdSetExposureByCommand(long dwExposure)
    {
        byte[] data = new byte[4];
        data[0] = (byte)((dwExposure & 0xFFFF) >> 8);
        data[1] = (byte)(dwExposure & 0xFF);

        if (getSGUsbInterface().fduUSBControlMessage(0x40, 64, 0, 0, data, 4) != SGFDxErrorCode.SGFDX_ERROR_NONE)
            return 51;

        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    /**
     * Full frame uses request 3, the window request 1; any failure becomes
     * SGFDX_ERROR_FUNCTION_FAILED.
     */
    protected long vxdStartSendingImage(boolean useFullFrame)
    {
        int request = useFullFrame ? 3 : 1;

        if (getSGUsbInterface().fduUSBControlMessage(0x40, request, 0, 0, null, 0) != SGFDxErrorCode.SGFDX_ERROR_NONE)
            return SGFDxErrorCode.SGFDX_ERROR_FUNCTION_FAILED;

        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    /**
     * Example: 10000 bytes go as chunks of 4096, 4096 and 1808 at addresses offset + 8192, + 12288
     * and + 16384; nLen 0 sends one empty request. Any failure returns 51 and stops further
     * chunks.
     */
    public long vxdWriteFWData(int nOffset, byte[] pData, int nLen, boolean bWrite)
    {
        boolean bLast = false;
        int nSent = 0;
        int nDataPos = 0;

        // Transfer the data in chunks of at most MAX_ONETIME_CONTROL_DATA_LENGTH bytes
        while (!bLast)
        {
            int requestType = bWrite ? 0x40 : 0xC0;
            int address = nSent + nOffset + SEEPROM_ADDR_FIRMWARE_DATA;
            int nChunkLen;

            if (nLen > MAX_ONETIME_CONTROL_DATA_LENGTH)
            {
                nSent += MAX_ONETIME_CONTROL_DATA_LENGTH;
                nLen -= MAX_ONETIME_CONTROL_DATA_LENGTH;
                nChunkLen = MAX_ONETIME_CONTROL_DATA_LENGTH;
            }
            else
            {
                nSent += nLen;
                nChunkLen = nLen;
                bLast = true;
            }

            byte[] chunk = new byte[nChunkLen];
            if (bWrite)
            {
                // Only the write direction fills the chunk from pData.
                for (int i=0; i<nChunkLen; i++)
                    chunk[i] = pData[nDataPos + i];
            }

            m_ErrorCode = getSGUsbInterface().fduUSBControlMessage(requestType, 8, 0, address, chunk, nChunkLen);
            if (m_ErrorCode != SGFDxErrorCode.SGFDX_ERROR_NONE)
                return 51;

            // Copying the chunk back is how read mode delivers device data into pData.
            for (int i=0; i<nChunkLen; i++)
                pData[nDataPos + i] = chunk[i];

            nDataPos += nChunkLen;
        }

        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    /**
     * bWrite picks request type 0x40 with request 8, or 0xC0 with request 9, at index 0x1C00 with
     * 4 bytes; any failure is reported as 51.
     */
    public long vxdWriteLedData(byte[] data, boolean bWrite)
    {
        int requestType;
        int request;

        if (bWrite)
        {
            requestType = 0x40;
            request = 8;
        }
        else
        {
            requestType = 0xC0;
            request = 9;
        }

        long ret = getSGUsbInterface().fduUSBControlMessage(requestType, request, 0, 0x1C00, data, 4);
        return (ret != SGFDxErrorCode.SGFDX_ERROR_NONE) ? 51 : ret;
    }
}
