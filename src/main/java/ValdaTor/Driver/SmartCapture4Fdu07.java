/*
 * Captures a fingerprint image after a touch check, with an extra liveness step above security
 * level 1. GetImage runs IsLiveFinger and then CaptureNormalImage or CaptureSmartImage. At higher
 * levels both first capture at brightness 50, require the frame to look like a fingerprint and
 * pass it to NexLiveFingerDetector before the real capture. Capture methods share m_nCaptureNo,
 * which selects the capture command for the first frame, and m_bSetInitBrightnessForCapture, which
 * decides whether the initial brightness is reapplied; Start resets both.
 */
package ValdaTor.Driver;

public class SmartCapture4Fdu07 {
    private static final String TAG = "ValdaTor.Driver.SmartCapture3Fdu05";
    private static final int FAKE_DETECTION_LEVEL_0 = 0;
    private static final int FAKE_DETECTION_LEVEL_1 = 1;
    private static final int FAKE_DETECTION_LEVEL_2 = 2;
    public static final int SCAPTURE_WIDTH_IMAGE = 252;
    public static final int SCAPTURE_HEIGHT_IMAGE = 330;
    /**
     * 252 x 330 gives 83160 pixels, the fixed size passed to the fingerprint and liveness checks.
     */
    public static final int SCAPTURE_SIZE_IMAGE = SCAPTURE_WIDTH_IMAGE*SCAPTURE_HEIGHT_IMAGE;
    public static final int SC3_DETAIL_VERSION = 2;
    public static final int SC3_DETAIL_MAX_IMAGES = 3;
    public static final int SC3_DETAIL_MAX_BRIGHTNESS = 11;

    public static class SMART_CAPTURE3_DETAIL {
        public int version;
        public int num_of_images;
        public int num_of_brightnesses;
        public int image_width;
        public int image_height;
        public int gray_quality;
        public int init_brightness;
        public int smart_brightness;
        public int number_of_captures;
        public int brightnesses[] = new int[SC3_DETAIL_MAX_BRIGHTNESS];
        public long error_code;
        public int line_diff_max;
        public long capture_speed;
        public long capture_times[] = new long[SC3_DETAIL_MAX_IMAGES];
        public int size;
        public int image_size;
        public byte[] images;
        /**
         * Adds up 24 int slots and 4 long slots using DataConversion's byte widths; the images
         * array is not counted.
         */
        public static int length()
        {
            int size = 0;

            size += DataConversion.intLength; // version
            size += DataConversion.intLength; // number of images
            size += DataConversion.intLength; // number of brightnesses
            size += DataConversion.intLength; // image width
            size += DataConversion.intLength; // image height
            size += DataConversion.intLength; // gray quality
            size += DataConversion.intLength; // init brightnesses
            size += DataConversion.intLength; // smart brightnesses
            size += DataConversion.intLength*SC3_DETAIL_MAX_BRIGHTNESS; // brightnesses
            size += DataConversion.intLength; // number of captures
            size += DataConversion.longLength; // error code
            size += DataConversion.intLength; // line diff max
            size += DataConversion.intLength; // size
            size += DataConversion.intLength; // image size
            size += DataConversion.intLength; // capture speed
            size += DataConversion.longLength*SC3_DETAIL_MAX_IMAGES; // capture times
            return size;
        }
    }

    private int m_iInitBrightness;
    private boolean m_bStatusOfLed;
    private boolean m_bStatusOfIr;
    private boolean m_bIsLiveFinger;
    private FakeDetectFdu07 m_pFakeDetector;
    private ISensor m_pFDU;
    private boolean m_bUseDCaptureCommand;
    private SMART_CAPTURE3_DETAIL m_pSCDetail;
    private boolean m_bSetInitBrightnessForCapture;
    private long m_nDeviceId;

    public SmartCapture4Fdu07(FakeDetectFdu07 fakeDetect)
    {
        InitMembers(fakeDetect, null);
    }

    public SmartCapture4Fdu07(FakeDetectFdu07 fakeDetect, SMART_CAPTURE3_DETAIL scaptureDetail)
    {
        InitMembers(fakeDetect, scaptureDetail);
    }

    private int m_nCaptureNo;
    private boolean m_bSingleCapture;

    /**
     * Level 0 accepts without querying; a negative level rejects with error 0; otherwise the touch
     * chip decides, and a clean query with no touch gives 57.
     */
    private boolean IsLiveFinger(int iSecurityLevel, long[] error)
    {
        long nRes = 0;
        boolean bLiveFinger = true;
        if (iSecurityLevel == FAKE_DETECTION_LEVEL_0) {
            bLiveFinger = true;
        } else if (iSecurityLevel >= FAKE_DETECTION_LEVEL_1) {
            boolean bTouch[] = new boolean[1];
            nRes = m_pFDU.getStatusOfTouchChip( bTouch );
            bLiveFinger = bTouch[0];
            if (nRes == 0 && !bLiveFinger) {
                nRes = 57; // finger not detected
            }
            m_bIsLiveFinger = bLiveFinger;
        } else {
            bLiveFinger = false;
        }
        if(error != null)
        {
            error[0] = nRes;
        }

        return bLiveFinger;
    }

    /**
     * The capture counter rises on each successful sensor capture, before the touch recheck can
     * turn the result into 57.
     */
    public long CaptureImage(int iSecurityLevel, byte[] pImage, boolean bUseSmartCapture, boolean bUseDCaptureCommand, int[] nWidth, int[] nHeight, boolean[] lpSmart)
    {
        long nRes = m_pFDU.captureImage(pImage, bUseSmartCapture, bUseDCaptureCommand, nWidth, nHeight, lpSmart);
        if( nRes == 0 ) ++m_nCaptureNo;
        if( nRes == 0 ) {
            boolean bTouch = false;
            if (m_pFDU.HowToDetectFinger() == 2) {
                bTouch = true;
            } else {
                boolean[] lpTouched = new boolean[1];
                nRes = GetStatusOfTouchChip(iSecurityLevel, lpTouched);
                bTouch = lpTouched[0];
            }
            if (!bTouch) {
                nRes = 57; // finger not detected
            }
        }
        return nRes;
    }

    public long CaptureNormalImage(NexLiveFingerDetector nfTablet, int level, byte pImage[], int iInitBrightness, boolean bCapture) {
        long result;
        boolean bUseDCapture;
        int[] lpWidth= {0};
        int[] lpHeight= {0};
        boolean[] lpSmartCapture= {true};

        // Only the first capture since Start, or since a failed touch check, uses the capture
        // command.
        if( m_nCaptureNo == 0 ) {
            bUseDCapture = true;
        } else {
            bUseDCapture = false;
        }

        if(level > FAKE_DETECTION_LEVEL_1) {
            // Capture at a fixed brightness to check liveness first
            m_pFDU.setBrightnessEx(50, false);
            m_pFDU.dumpFrame();

            // bCapture is passed in CaptureImage's bUseSmartCapture position.
            result = CaptureImage(level, pImage, bCapture, bUseDCapture, lpWidth, lpHeight, lpSmartCapture);

            // The fingerprint check runs before the capture result is examined, so a frame that
            // fails it returns 57 even if the capture itself failed.
            if( !m_pFDU.jniIsFingerprintImage(SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE, pImage, level) )
            {
                return 57; // finger not detected
            }

            // With no detector, a successful fixed-brightness frame is returned as the result and
            // the main capture below is skipped.
            if( result != 0 || nfTablet == null)
            {
                return result;
            }

            result = CheckNexLiveness(nfTablet, pImage, SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE);
            if(result != 0)
            {
                return result;
            }

            m_pFDU.setBrightnessEx( iInitBrightness, false);
            m_pFDU.dumpFrame();
        }

        // The initial brightness is reapplied once and then cleared until Start or a smart capture
        // sets the flag again.
        if (m_bSetInitBrightnessForCapture) {
            m_bSetInitBrightnessForCapture = false;
            m_pFDU.setBrightnessEx(iInitBrightness, false);
        }

        long startTime = System.currentTimeMillis();
        result = CaptureImage(level, pImage, bCapture, bUseDCapture, lpWidth, lpHeight, lpSmartCapture);
        long endTime = System.currentTimeMillis();

        return result;
    }

    public long CaptureSmartImage(NexLiveFingerDetector nfTablet, int level, byte pImage[], int iInitBrightness, boolean bCapture) {
        long startTime;
        long endTime;
        int iGrayQuality;
        boolean[] bTouch = {true};
        boolean bUseDCapture;

        // Default gray quality used when the liveness path skips the quality measurement.
        iGrayQuality = 50;

        int iBrightness = m_iInitBrightness;

        int[] lpWidth= {0};
        int[] lpHeight= {0};
        boolean[] bSmartCapture = {true};
        long result = 0;

        if( m_nCaptureNo == 0 ) {
            bUseDCapture = true;
        } else {
            bUseDCapture = false;
        }

        if(level > FAKE_DETECTION_LEVEL_1) {
            // Capture at a fixed brightness to check liveness first
            m_pFDU.setBrightnessEx(50, false);
            m_pFDU.dumpFrame();

            result = CaptureImage(level, pImage, bCapture, bUseDCapture, lpWidth, lpHeight, bSmartCapture);

            if( !m_pFDU.jniIsFingerprintImage(SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE, pImage, level) )
            {
                return 57; // finger not detected
            }

            if( result != 0 || nfTablet == null)
            {
                return result;
            }

            result = CheckNexLiveness(nfTablet, pImage, SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE);
            if(result != 0)
            {
                return result;
            }

            // After the liveness check the brightness search starts from 50 with the default
            // quality 50, as no quality is measured on this path.
            iBrightness = 50;
        }

        if (level <= FAKE_DETECTION_LEVEL_1) {
            // Start smart capture
            if( m_bSetInitBrightnessForCapture ) {
                // Uses the brightness taken from FakeDetectFdu07 at construction; the
                // iInitBrightness argument plays no part here.
                result = m_pFDU.setBrightnessEx( m_iInitBrightness, false);
                bUseDCapture = true;
            }

            if (result == 0) {
                startTime = System.currentTimeMillis();
                result = CaptureImage(level, pImage, bCapture, bUseDCapture, lpWidth, lpHeight, bSmartCapture);
                endTime = System.currentTimeMillis();
            }
            
            if( result == 0 )
            {
                iGrayQuality = m_pFakeDetector.GetGrayQuality(lpWidth[0], lpHeight[0], pImage, bSmartCapture[0]);
            }
        }
        if( result == 0 ) {
            // bTouch is never queried in this method, so the brightness is always computed with
            // touch true.
            iBrightness = m_pFakeDetector.GetSmartBrightness( iGrayQuality, iBrightness, m_iInitBrightness, bTouch[0]);
            if( iBrightness >= 0 )
            {
                m_bSetInitBrightnessForCapture = true;
                result = m_pFDU.setBrightnessEx( iBrightness, false);
                if( result == 0 ) {
                    startTime = System.currentTimeMillis();
                    // The second capture always uses the capture command, whatever the first frame
                    // used.
                    result = CaptureImage(level, pImage, bCapture, true, lpWidth, lpHeight, bSmartCapture);
                    endTime = System.currentTimeMillis();
                }
            }
            else
            {
                // A negative brightness skips the second capture and stops the next call from
                // reapplying the initial brightness.
                m_bSetInitBrightnessForCapture = false;
            }
        }    
        return result;
    }

    /**
     * Returns 63 with no detector, 62 when the image is judged fake, else 0; the fake score is
     * discarded.
     */
    public long CheckNexLiveness(NexLiveFingerDetector nfTablet, byte pImage[], int width, int height) {
        long result = 0;

        // NexLiveness detection 
        if(nfTablet == null)
        {
            return  63; // liveness detector not initialized
        }

        double[] lpnFakeScore = {0};

        boolean isFake = nfTablet.IsFake(pImage, width, height, lpnFakeScore);
        if(isFake) {
            result = 62; // fake finger detected
        }

        return result;
    }

    public void DumpFrame()
    {
        if(m_bUseDCaptureCommand)
        {
            return;
        }
        else
        {
            m_pFDU.dumpFrame();
            return;
        }
    }

    /**
     * Always returns 0 and does not touch the LED.
     */
    public long End() {
        return 0;
    }

    /**
     * Returns the capture result when a finger is present, or IsLiveFinger's status code
     * otherwise; the touch result becomes the capture-command flag passed to either capture
     * method.
     */
    public long GetImage(NexLiveFingerDetector nfTablet, byte[] pImage, int iSecurityLevel, int iInitBrightness, long m_nSensorId, boolean bCapture, boolean bUseDCaptureCommand, boolean bSmartCapture) {
        long[] lpMessageEx = {0};

        m_bSingleCapture = bCapture;

        // check touch
        if (IsLiveFinger(iSecurityLevel, lpMessageEx))
        {
            if (bSmartCapture) {
                lpMessageEx[0] = CaptureSmartImage(nfTablet, iSecurityLevel, pImage, iInitBrightness, bUseDCaptureCommand);
            } else {
                lpMessageEx[0] = CaptureNormalImage(nfTablet, iSecurityLevel, pImage, iInitBrightness, bUseDCaptureCommand);
            }
        }
        else
        {
            m_nCaptureNo = 0;
        }

        return lpMessageEx[0];
    }

    /**
     * Below level 1 the chip is not queried: the finger counts as touched and 0 is returned.
     */
    public long GetStatusOfTouchChip(int iSecurityLevel, boolean[] lpnTouched )
    {
        long nRes = 0;
        boolean[] bTouched = {false};
        if (iSecurityLevel >= FAKE_DETECTION_LEVEL_1) {
            nRes = m_pFDU.getStatusOfTouchChip( bTouched );
        } else {
            bTouched[0] = true;
        }
        if( lpnTouched != null) {
            lpnTouched[0] = bTouched[0];
        }
        return nRes;
    }

    /**
     * fakeDetect must be non-null, since the sensor, initial brightness and device id are read
     * from it.
     */
    public void InitMembers(FakeDetectFdu07 fakeDetect, SMART_CAPTURE3_DETAIL scaptureDetail) {
        m_pFakeDetector = fakeDetect;
        m_pSCDetail = scaptureDetail;
        m_iInitBrightness = 0;
        m_bStatusOfLed = false;
        m_bStatusOfIr = false;
        m_bIsLiveFinger = false;
        m_bUseDCaptureCommand = false;
        m_pFDU = m_pFakeDetector.GetFDU();
        m_iInitBrightness = m_pFakeDetector.GetFakeBrightness();
        m_bSetInitBrightnessForCapture = true;

        m_nDeviceId = m_pFakeDetector.GetDeviceId();

        m_nCaptureNo = 0;
        m_bSingleCapture = true;
    }

    /**
     * Every call reaches the sensor; no LED state is cached here.
     */
    public long SetLedOn(boolean bOn) {
        return m_pFDU.setLedOnEx(bOn);
    }

    /**
     * Unlike the other driver, Start leaves the LED alone; the touch query's status is ignored and
     * 0 is returned.
     */
    public long Start(int mode, boolean bUseDCaptureCommand) {
        m_bUseDCaptureCommand = bUseDCaptureCommand;
        m_bSetInitBrightnessForCapture = true;
        boolean[] nResult = new boolean[1];
        m_pFDU.getStatusOfTouchChip(nResult);
        m_bIsLiveFinger = nResult[0];
        m_nCaptureNo = 0;
        return 0;
    }

    public void close()
    {
        m_pSCDetail = null;
    }
}
