package ValdaTor.Driver;

public class SmartCapture3Fdu05
{
    private static final String TAG = "ValdaTor.Driver.SmartCapture3Fdu05";
    private static final int FAKE_DETECTION_LEVEL_0 = 0;	// disable
    private static final int FAKE_DETECTION_LEVEL_1 = 1;	// touch
    private static final int FAKE_DETECTION_LEVEL_2 = 2;
    public static final int SC3_DETAIL_VERSION = 2;
    public static final int SC3_DETAIL_MAX_IMAGES = 3;
    public static final int SC3_DETAIL_MAX_BRIGHTNESS = 11;
    public static class SMART_CAPTURE3_DETAIL
    {
        public int version;

        public int size;
        public int gray_quality;
        public int image_width;
        public int image_height;
        public int init_brightness;
        public int smart_brightness;
        public int num_of_brightnesses;
        public int[] brightnesses;
        public int num_of_images;
        public int image_size;
        public byte[] images;
        public int number_of_captures;
        public long[] capture_times;	// (ms)
        public long capture_speed;
        public int line_diff_max;
        public long error_code;		// ValdaTor Error Code

        /**
         * Adds up a fixed serialized size of 24 int slots and 4 long slots. The int slots include
         * the 11 brightness slots and a single slot for images rather than the image bytes. With
         * 4-byte ints and 8-byte longs that is 96 + 32 = 128.
         */
        public static int length()
        {
            int length = 0;
            length += DataConversion.intLength;				// version
            length += DataConversion.intLength;				// size
            length += DataConversion.intLength;				// gray_quality
            length += DataConversion.intLength;				// image_width
            length += DataConversion.intLength;				// image_height
            length += DataConversion.intLength;				// init_brightness
            length += DataConversion.intLength;				// smart_brightness
            length += DataConversion.intLength;				// num_of_brightnesses
            length += DataConversion.intLength * SC3_DETAIL_MAX_BRIGHTNESS;	// brightnesses
            length += DataConversion.intLength;				// num_of_images
            length += DataConversion.intLength;				// image_size
            length += DataConversion.intLength;				// images
            length += DataConversion.intLength;				// number_of_captures
            length += DataConversion.longLength;
            length += DataConversion.intLength;
            length += DataConversion.longLength * SC3_DETAIL_MAX_IMAGES;		// capture_times
            return length;
        }

        /**
         * Allocates the brightness and capture-time arrays at their maximum sizes, so capture code
         * can index them without growing them; the images array is left null.
         */
        public SMART_CAPTURE3_DETAIL()
        {
            brightnesses = new int[SC3_DETAIL_MAX_BRIGHTNESS];
            capture_times = new long[SC3_DETAIL_MAX_IMAGES];
        }
    }
    private FakeDetect m_pFakeDetector;
    private ISensor m_pFDU;
    /**
     * Device id taken from the fake detector; CaptureNormalImage uses it to choose between setting
     * brightness and setting exposure on its first capture.
     */
    private long m_nDeviceId;
    private SMART_CAPTURE3_DETAIL m_pSCDetail;
    /**
     * Brightness from the fake detector, applied by CaptureSmartImage before capturing and passed
     * to GetSmartBrightness as both the current and the initial value.
     */
    private int m_iInitBrightness;
    /**
     * Cached LED state that SetLedOn compares against, so the sensor is only called when the
     * requested state differs.
     */
    private boolean m_bLedOn;
    /**
     * Touch state seen on the last query; IsLiveFinger treats a change from it as a reason to
     * capture even when not told the capture is ready.
     */
    private boolean m_bIsLiveFinger;
    /**
     * While true, the next capture first programs brightness or exposure. Start and InitMembers
     * set it, CaptureNormalImage clears it after a successful setting, and CaptureSmartImage sets
     * it again after an automatic adjustment.
     */
    private boolean m_bSetInitBrightnessForCapture;
    /**
     * When true, DumpFrame does nothing, and this value is handed to the sensor capture as its
     * dump argument in every capture path.
     */
    private boolean m_bUseDCaptureCommand;

    public SmartCapture3Fdu05( FakeDetect pFakeDetector)
    {
        InitMembers(pFakeDetector, null);
    }

    public SmartCapture3Fdu05( FakeDetect pFakeDetector, SMART_CAPTURE3_DETAIL pSCDetail)
    {
        InitMembers(pFakeDetector, pSCDetail);
    }

    /**
     * Only the detail record is dropped, so later captures stop writing statistics; the LED and
     * sensor state are left as they are.
     */
    public void close()
    {
        m_pSCDetail = null;
    }

    /**
     * The fake detector is dereferenced at once, so it must not be null. pSCDetail may be null,
     * and every capture path then skips its statistics. All session flags are reset, and the
     * initial-brightness flag is set for the next capture.
     */
    public void InitMembers( FakeDetect pFakeDetector, SMART_CAPTURE3_DETAIL pSCDetail)
    {
        SGLog.d( TAG, "Enter InitMembers()");
        m_pFakeDetector = pFakeDetector;
        m_pSCDetail = pSCDetail;

        m_iInitBrightness = 0;
        m_bLedOn = false;
        m_bIsLiveFinger = false;
        m_bUseDCaptureCommand = false;

        // Every hardware call in this class goes through this sensor reference.
        m_pFDU = m_pFakeDetector.GetFDU();

        // Set initial brightness for image capture
        m_iInitBrightness = m_pFakeDetector.GetFakeBrightness();
        m_bSetInitBrightnessForCapture = true;
        m_nDeviceId = m_pFakeDetector.GetDeviceId();
    }

    /**
     * Starts a capture session by resetting the brightness flag and recording the current touch
     * state as the baseline for IsLiveFinger. It always returns 0, whatever the touch chip
     * reports.
     */
    public long Start( int nLiveFingerDetection, boolean bUseDCaptureCommand)
    {
        SGLog.d( TAG, "Enter Start()");
        m_bUseDCaptureCommand = bUseDCaptureCommand;
        m_bSetInitBrightnessForCapture = true;
        boolean[] btouched = { false };
        m_pFDU.getStatusOfTouchChip(btouched);
        m_bIsLiveFinger = btouched[0];
        // During fingerprint preparation time, LED is turn off if the nLiveFingerDetection option is on.
        if ( nLiveFingerDetection == 0)
            SetLedOn( true);
        else
            SetLedOn(false);
        return 0;
    }

    public long End()
    {
        SGLog.d( TAG, "Enter End()");
        // Turns the LED off; because SetLedOn is cached, no sensor call is made if it is already
        // off.
        SetLedOn( false);
        return 0;
    }

    /**
     * At level 0 the chip is not queried, a touch is reported and 0 is returned; at level 1 or
     * above the chip's status and touch flag are passed through. bIsTouched may be null.
     */
    public long GetStatusOfTouchChip(int nLiveFingerDetection, boolean[] bIsTouched)
    {
        SGLog.d( TAG, "Enter GetStatusOfTouchChip()");
        long dwScanStatus = 0;
        boolean[] btouched = { false };
        if ( nLiveFingerDetection >= FAKE_DETECTION_LEVEL_1)
            dwScanStatus = m_pFDU.getStatusOfTouchChip(btouched);
        else
            btouched[0] = true;
        if ( bIsTouched != null)
            bIsTouched[0] = btouched[0];
        return dwScanStatus;
    }

    /**
     * Returns the touch state, and is always true at level 0. bResultOK gets whether capture is
     * ready: at level 0 it mirrors bCaptureReady; at level 1 or above it is true when touched and
     * either bCaptureReady is set or the touch state changed since the last query. An untouched
     * sensor gives status 57. A negative level takes neither branch, so it returns false with
     * status 0. iGrayQuality always receives -1.
     */
    private boolean IsLiveFinger( int nLiveFingerDetection, int nAutoControlBrightness, boolean bCaptureReady, boolean[] bResultOK, int[] iGrayQuality, long[] dwScanStatus)
    {
        SGLog.d( TAG, "Enter IsLiveFinger()");
        boolean bScanStatus = false;
        boolean[] btouched = { false };
        boolean bResult = false;
        int[] iGrayValue = { -1 };
        long ErrorCode = 0;

        if ( nLiveFingerDetection == FAKE_DETECTION_LEVEL_0)
        {
            bScanStatus = true;
            bResult = bCaptureReady;
        }
        else if ( nLiveFingerDetection >= FAKE_DETECTION_LEVEL_1)
        {
            ErrorCode = m_pFDU.getStatusOfTouchChip(btouched);
            bScanStatus = btouched[0];
            if ( ErrorCode == 0)
            {
                // capture ready or touch state changed?
                if ( bScanStatus)
                {
                    if ( bCaptureReady || bScanStatus != m_bIsLiveFinger)
                        bResult = true;
                }
                else
                    ErrorCode = 57;
            }
            // Restore LED state when the finger is detected by the CPU
            if ( m_pFDU.HowToDetectFinger() == 2)
                m_pFDU.setLedOnEx( m_bLedOn);
            // The baseline is updated on every query, successful or not, so the next call compares
            // against this reading.
            m_bIsLiveFinger = bScanStatus;

            // turn on for auto bright control and image capture
            if ( ErrorCode == 0)
                SetLedOn( true);
        }

        if ( bResultOK != null)
            bResultOK[0] = bResult;
        if ( iGrayQuality != null)
            iGrayQuality[0] = iGrayValue[0];
        if ( dwScanStatus != null)
            dwScanStatus[0] = ErrorCode;
        return bScanStatus;
    }

    /**
     * Captures only when IsLiveFinger returns true; otherwise IsLiveFinger's status is returned
     * and the buffer is untouched. bFlickering is what IsLiveFinger treats as capture-ready. For
     * example, level 1 with no finger returns 57, while a negative level returns 0 without
     * capturing anything.
     */
    public long GetImage(
            byte[] pRawbuffer, int nLiveFingerDetection, int nAutoControlBrightness, long nTime_ms, boolean bFlickering, boolean bScanInverse, boolean bSmartCapture)
    {
        SGLog.d( TAG, "Enter GetImage()");
        long dwScanStatus = 0;
        long[] lLiveFingerDetectionStatus = { 0 };
        boolean[] bIsCaptureReady = { false };
        bIsCaptureReady[0] = false;
        dwScanStatus = 0;
        int[] iLiveFingerValue = { -1 };
        if ( IsLiveFinger( nLiveFingerDetection, nAutoControlBrightness, bFlickering, bIsCaptureReady, iLiveFingerValue, lLiveFingerDetectionStatus))
        {
            if ( bSmartCapture)
                dwScanStatus = CaptureSmartImage( nLiveFingerDetection, pRawbuffer, nAutoControlBrightness, iLiveFingerValue[0], bScanInverse);
            else
                dwScanStatus = CaptureNormalImage( nLiveFingerDetection, pRawbuffer, nAutoControlBrightness, nTime_ms, bIsCaptureReady[0], bScanInverse);
            // turn off for live finger detection
            if ( nLiveFingerDetection >= FAKE_DETECTION_LEVEL_1)
                SetLedOn( false);
        }
        else
            dwScanStatus = lLiveFingerDetectionStatus[0];

        return dwScanStatus;
    }

    /**
     * Runs the plain GetImage first. Only when that returns 0, an engine is given and the level is
     * above 1 does it ask the engine about the image; a fake verdict turns the status into 62.
     * bNexID is not consulted.
     */
    public long GetImage(
            NexLiveFingerDetector nlfdEngine, byte[] pRawbuffer, int nLiveFingerDetection, int nAutoControlBrightness, long nTime_ms, boolean bFlickering, boolean bScanInverse, boolean bSmartCapture, boolean bNexID)
    {
        SGLog.d( TAG, "Enter GetImage(NexLiveFingerDetector)");

        // These fixed dimensions are what the engine receives, whatever size the capture produced.
        int nWidth = 300;
        int nHeight = 400;

        long dwScanStatus = GetImage( pRawbuffer, nLiveFingerDetection, nAutoControlBrightness, nTime_ms, bFlickering, bScanInverse, bSmartCapture);

        SGLog.d( TAG, "GetImage() - Before NexID " + "dwStatus=[" + dwScanStatus + "]");

        // NexID Check
        if ( (dwScanStatus == 0)
                && (nlfdEngine != null)
            )
        {
            boolean bIsFake = false;
            double[] dScore = { 0 };
            dScore[0] = 0;

            if ( nLiveFingerDetection > 1)
                bIsFake = nlfdEngine.IsFake( pRawbuffer, nWidth, nHeight, dScore);

            SGLog.d( TAG, "GetImage() - After nlfdEngine.IsFake() " + "bIsFake=[" + bIsFake + "] score=[" + dScore[0] + "]");
            if ( bIsFake)
                dwScanStatus = 62;
        }
        return dwScanStatus;
    }

    public long CaptureNormalImage(int nLiveFingerDetection, byte[] pRawbuffer, int nAutoControlBrightness, long nTime_ms, boolean bCaptureReady, boolean bScanInverse)
    {
        SGLog.d( TAG, "Enter CaptureNormalImage()");
        long ErrorCode = 0;
        int[] imgWidth = { 0 };
        int[] imgHeight = { 0 };
        boolean m_bDumped = true;
        boolean[] captureReady ={ true };

        // The statistics are reset before capturing; init_brightness stays 0 on this path.
        if ( m_pSCDetail != null)
        {
            m_pSCDetail.gray_quality = 0;
            m_pSCDetail.init_brightness = 0;
            m_pSCDetail.smart_brightness = 0;
            m_pSCDetail.number_of_captures = 0;
            m_pSCDetail.error_code = 0;
            m_pSCDetail.line_diff_max = 0;
        }

        // Auto brightness control
        // Change initial brightness before capture image if needed
        if ( m_bSetInitBrightnessForCapture)
        {
            // Set initial brightness for all un-smart capture API
            // after sensor is turn on
            if ( m_nDeviceId == 6)
            {
                // Device id 6 takes the caller's brightness level; every other device takes
                // nTime_ms as exposure. On failure the method returns with the flag still set, so
                // the next call tries again.
                ErrorCode = m_pFDU.setBrightnessEx( nAutoControlBrightness, false);
            }
            else
            {
                ErrorCode = m_pFDU.setExposureEx( nTime_ms, (long)0);
            }
            if ( ErrorCode != 0)
            {
                if ( m_pSCDetail != null)
                    m_pSCDetail.error_code = ErrorCode;
                return ErrorCode;
            }
            // Cleared only after a successful setting, so later normal captures skip it until
            // Start or a smart adjustment sets the flag again.
            m_bSetInitBrightnessForCapture = false;
        }
        else
        {
            // After the first capture, a frame is dumped beforehand only if the caller reported
            // the capture as ready.
            m_bDumped = bCaptureReady;
        }

        // Sensor capture image from here...
        m_pFDU.setIRLedOn();
        // For example, on the first call after Start without the D-capture command, m_bDumped is
        // still true, so one frame is dumped before capturing.
        if ( !m_bUseDCaptureCommand && m_bDumped)
            DumpFrame(); // Dump first image
        // The variable is reused as the dump argument to CaptureImage, while bScanInverse fills
        // its wait parameter.
        m_bDumped = m_bUseDCaptureCommand;

        long t0 = System.currentTimeMillis();
        ErrorCode = CaptureImage(nLiveFingerDetection, pRawbuffer, bScanInverse, m_bDumped, imgWidth, imgHeight, captureReady);
        long t1 = System.currentTimeMillis();
        if ( m_pSCDetail != null)
            m_pSCDetail.error_code = ErrorCode;
        return ErrorCode;
    }

    /**
     * Captures up to three times into pRawbuffer. The first capture is always taken; a second
     * follows when GetSmartBrightness returns a non-negative brightness; a third follows when
     * IsLinedImage flags the current image. Each successful capture appends its duration in ms to
     * capture_times, and because number_of_captures is reset at entry the index never exceeds 2.
     * The buffer ends holding the last successful capture.
     */
    public long CaptureSmartImage(int nLiveFingerDetection, byte[] pRawbuffer, int nAutoLevel, int iGrayQuality, boolean bScanInverse)
    {
        SGLog.d( TAG, "Enter CaptureSmartImage()");
        long ErrorCode = 0;
        boolean[] bIROn = { true };
        boolean bAutoBrightness = false;
        int imgQuality = 0;
        int iSmartBrightness = 0;
        // This copy never changes within the method, so GetSmartBrightness receives the initial
        // brightness as the current one too.
        int m_iCurrentBrightness = m_iInitBrightness;
        int[] imgWidth = { 0 };
        int[] imgHeight = { 0 };
        boolean[] bCaptureReady = { true };
        long[] t = { 0 };

        if ( m_pSCDetail != null)
        {
            m_pSCDetail.gray_quality = 0;
            m_pSCDetail.init_brightness = m_iCurrentBrightness;
            m_pSCDetail.smart_brightness = 0;
            m_pSCDetail.number_of_captures = 0;
            m_pSCDetail.error_code = 0;
            m_pSCDetail.line_diff_max = 0;
        }

        // Auto brightness control
        // Change initial brightness before capture image if needed
        if ( m_bSetInitBrightnessForCapture)
        {
            // The flag is not cleared here, so while it stays set every smart capture starts again
            // from the initial brightness, and a frame is dumped after each successful change.
            ErrorCode = m_pFDU.setBrightnessEx( m_iInitBrightness, false);
            if (ErrorCode == 0)
                DumpFrame();
        }

        // Sensor capture image from here...
        if (ErrorCode == 0)
        {
            boolean m_bDumped = m_bUseDCaptureCommand;
            // The IR LED state read here, before the first capture, is what GetSmartBrightness
            // later receives.
            m_pFDU.getStatusOfIRLed( bIROn);

            // Capture
            t[0] = System.currentTimeMillis();
            ErrorCode = CaptureImage( nLiveFingerDetection, pRawbuffer, bScanInverse, m_bDumped, imgWidth, imgHeight, bCaptureReady);
            t[0] = System.currentTimeMillis() - t[0];

            // Analyze the acquired image
            if ( ErrorCode == 0)
            {
                // Calculating image quality
                imgQuality = m_pFakeDetector.GetGrayQuality( imgWidth[0], imgHeight[0], pRawbuffer, bCaptureReady[0]);
                // gray_quality records the quality of the first capture only; later captures do
                // not recompute it.
                if ( ErrorCode == 0  && m_pSCDetail != null )
                {
                    int p = m_pSCDetail.number_of_captures;
                    m_pSCDetail.gray_quality = imgQuality;
                    m_pSCDetail.capture_times[ p] = t[0];
                    m_pSCDetail.number_of_captures++;
                }
            }

            // Set automatically adjust brightness based on the acquired image
            if ( ErrorCode == 0)
            {
                iSmartBrightness = m_pFakeDetector.GetSmartBrightness( imgQuality, m_iCurrentBrightness, m_iInitBrightness, bIROn[0]);
                m_pFDU.setIRLedOn();
                if ( m_pSCDetail != null)
                    m_pSCDetail.smart_brightness = iSmartBrightness;
                // A negative result means no adjustment. For example, -1 skips the brightness
                // change and the second capture, and the line check then runs on the first image.
                bAutoBrightness = iSmartBrightness >= 0;
                if ( bAutoBrightness)
                {
                    // Setting this makes the next capture re-apply the initial brightness instead
                    // of keeping the adjusted one.
                    m_bSetInitBrightnessForCapture = true;
                    ErrorCode = m_pFDU.setBrightnessEx( iSmartBrightness, false);
                }

                // Re-capture (1st)
                if ( bAutoBrightness && ErrorCode == 0)
                {
                    // Dump first image
                    m_bDumped = m_bUseDCaptureCommand;
                    // DumpFrame does nothing when the D-capture command is in use.
                    DumpFrame();

                    // Capture
                    t[0] = System.currentTimeMillis();
                    ErrorCode = CaptureImage( nLiveFingerDetection, pRawbuffer, bScanInverse, m_bDumped, imgWidth, imgHeight, bCaptureReady);
                    t[0] = System.currentTimeMillis() - t[0];
                    if ( ErrorCode == 0  && m_pSCDetail != null )
                    {
                        int p = m_pSCDetail.number_of_captures;
                        m_pSCDetail.capture_times[ p] = t[0];
                        m_pSCDetail.number_of_captures++;
                    }
                }

                // Detect the line image or not
                if ( ErrorCode == 0)
                {
                    int[] iMaxDiff = { 0 };
                    // The line check uses a threshold of 20; the largest difference it reports is
                    // stored whether or not the image counts as lined.
                    boolean bLinedImage = m_pFakeDetector.IsLinedImage( imgWidth[0], imgHeight[0], pRawbuffer, 20, iMaxDiff);
                    if ( m_pSCDetail != null)
                        m_pSCDetail.line_diff_max = iMaxDiff[0];

                    // Re-capture (2nd)
                    if ( bLinedImage)
                    {
                        m_bDumped = m_bUseDCaptureCommand;

                        // Capture
                        t[0] = System.currentTimeMillis();
                        ErrorCode = CaptureImage( nLiveFingerDetection, pRawbuffer, bScanInverse, m_bDumped, imgWidth, imgHeight, bCaptureReady);
                        t[0] = System.currentTimeMillis() - t[0];
                        if ( ErrorCode == 0  && m_pSCDetail != null )
                        {
                            int p = m_pSCDetail.number_of_captures;
                            m_pSCDetail.capture_times[ p] = t[0];
                            m_pSCDetail.number_of_captures++;
                        }
                    }
                }
            }
        }

        // The final status is recorded whichever step set it, so a failure at any stage is the one
        // left in error_code.
        if ( m_pSCDetail != null)
        {
            m_pSCDetail.error_code = ErrorCode;
        }
        return ErrorCode;
    }
    /**
     * The cache is updated even when the sensor call returns non-zero, so a failed change is not
     * retried until the opposite state is requested. It returns 0 when nothing changes.
     */
    public long SetLedOn(boolean bOn)
    {
        SGLog.d( TAG, "Enter SetLedOn()");
        long dwScanStatus = 0;
        if ( bOn != m_bLedOn)
        {
            dwScanStatus = m_pFDU.setLedOnEx(bOn);
            m_bLedOn = bOn;
        }
        return dwScanStatus;
    }

    public void DumpFrame()
    {
        SGLog.d( TAG, "Enter DumpFrame()");
        if ( m_bUseDCaptureCommand)
            return;
        m_pFDU.dumpFrame();
    }

    /**
     * dumpFrame is called before every capture, whatever the dump flag or the D-capture setting,
     * and the imager is reset when that call returns non-zero. A successful capture is then
     * checked for a finger, either by trusting the sensor's own detection or by querying the touch
     * chip.
     */
    public long CaptureImage(int nLiveFingerDetection, byte[] pRawbuffer, boolean wait, boolean dump, int[] imgWidth, int[] imgHeight, boolean[] capture_ready)
    {
        // Reset the imager if the frame could not be dumped
        if ( m_pFDU.dumpFrame() != 0)
            m_pFDU.resetCMOSImager();
        long ErrorCode = m_pFDU.captureImage( pRawbuffer, wait, dump, imgWidth, imgHeight, capture_ready);
        if ( ErrorCode == 0)
        {
            boolean IsFingerOn = false;
            // Finger detected by the CPU: no touch chip check needed
            if ( m_pFDU.HowToDetectFinger() == 2)
            {
                IsFingerOn = true;
            }
            else
            {
                boolean[] btouched = { false };
                // The touch chip status replaces the capture status. At level 0 no query is made,
                // so the finger counts as present and the status is 0.
                ErrorCode = GetStatusOfTouchChip( nLiveFingerDetection, btouched);
                IsFingerOn = btouched[0];
            }
            if ( ! IsFingerOn)
                ErrorCode = 57;
        }
        return ErrorCode;
    }
}
