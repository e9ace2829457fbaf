/*
 * Drives a fingerprint sensor through a touch and fake check, then takes one or two image
 * captures, and can record capture details in a SMART_CAPTURE3_DETAIL record. The sensor handle,
 * the initial brightness and the device id all come from the fake detector given at construction.
 * Start runs first: it takes a baseline touch state and sets the LED. GetImage then runs
 * IsLiveFinger and, if that passes, calls CaptureSmartImage or CaptureNormalImage, both of which
 * capture through CaptureImage; End turns the LED off. A flag shared by both capture paths decides
 * when the initial brightness or exposure must be applied again.
 */
package ValdaTor.Driver;

public class SmartCapture3Fdu06
{
    private static final String TAG = "ValdaTor.Driver.SmartCapture3Fdu06";

    private static final int FAKE_DETECTION_LEVEL_0 = 0;
    private static final int FAKE_DETECTION_LEVEL_1 = 1;
    private static final int FAKE_DETECTION_LEVEL_2 = 2;

    public static final int SC3_DETAIL_MAX_BRIGHTNESS = 11;
    public static final int SC3_DETAIL_MAX_IMAGES = 3;
    public static final int SC3_DETAIL_VERSION = 2;

    private ISensor	m_pFDU;
    private FakeDetectFdu06		m_pFakeDetector;
    private boolean		m_bSetInitBrightnessForCapture;
    /**
     * Cached LED state, so that SetLedOn only calls the sensor when the state really changes.
     */
    private boolean		m_bLedOn;
    /**
     * Touch chip state from the last Start or IsLiveFinger call; IsLiveFinger compares against it
     * to spot a finger that has just been put down.
     */
    private boolean		m_bIsLiveFinger;
    private boolean		m_bUseDCaptureCommand;
    private int			m_iInitBrightness;
    private long	m_nDeviceId;
    private SMART_CAPTURE3_DETAIL m_pSCDetail;

    /**
     * Optional record that both capture paths reset and fill in while they run; its capture_times
     * array has room for three entries, and one call records at most two.
     */
    public static class SMART_CAPTURE3_DETAIL
    {
        public int         	    size;
        public int              version;
        public int         	    image_width;
        public int         	    image_height;
        public int         	    image_size;
        public int         	    num_of_images;
        public int         	    num_of_brightnesses;
        public int[]       	    brightnesses = new int[SC3_DETAIL_MAX_BRIGHTNESS];
        public int         	    line_diff_max;
        public int         	    init_brightness;
        public int         	    smart_brightness;
        public int         	    number_of_captures;
        public byte[]      	    images;
        public int         	    gray_quality;
        public long        	    error_code;
        public long        	    capture_speed;
        public long[]			capture_times = new long[SC3_DETAIL_MAX_IMAGES];

        /**
         * Gives the byte size of the serialized record, not of the Java object: 24 int slots (13
         * single fields, counting images as one int slot, plus 11 brightnesses) and 4 long slots
         * (error_code and 3 capture times); for example, with 4-byte ints and 8-byte longs the
         * total is 96 + 32 = 128.
         */
        static public int length()
        {
            return DataConversion.intLength 		/* size */
                    + DataConversion.intLength 		/* version */
                    + DataConversion.intLength 		/* image_width */
                    + DataConversion.intLength 		/* image_height */
                    + DataConversion.intLength 		/* image_size */
                    + DataConversion.intLength 		/* num_of_images */
                    + DataConversion.intLength 		/* num_of_brightnesses */
                    + DataConversion.intLength*SC3_DETAIL_MAX_BRIGHTNESS 		/* brightnesses[SC3_DETAIL_MAX_BRIGHTNESS] */
                    + DataConversion.intLength 		/* line_diff_max */
                    + DataConversion.intLength 		/* init_brightness */
                    + DataConversion.intLength 		/* smart_brightness */
                    + DataConversion.intLength 		/* number_of_captures */
                    + DataConversion.intLength 		/* images */
                    + DataConversion.longLength 	/* error_code */
                    + DataConversion.intLength 		/* gray_quality */
                    + DataConversion.longLength*SC3_DETAIL_MAX_IMAGES;		/* capture_times[SC3_DETAIL_MAX_IMAGES] */
        }
    };

    public SmartCapture3Fdu06(FakeDetectFdu06 pFakeDetector)
    {
        this.InitMembers(pFakeDetector, null);
    }

    public SmartCapture3Fdu06(FakeDetectFdu06 pFakeDetector, SMART_CAPTURE3_DETAIL pSCDetail)
    {
        this.InitMembers(pFakeDetector, pSCDetail);
    }

    public void close()
    {
        m_pSCDetail = null;
    }

    /**
     * pFakeDetector must not be null, because the sensor handle, the initial brightness and the
     * device id are all read from it here; pSCDetail may be null, in which case no details are
     * recorded.
     */
    public void InitMembers(FakeDetectFdu06 pFakeDetector, SMART_CAPTURE3_DETAIL pSCDetail)
    {
        m_pFakeDetector = pFakeDetector;
        m_pSCDetail = pSCDetail;

        m_iInitBrightness = 0;
        m_bLedOn = false;
        m_bIsLiveFinger = false;
        m_bUseDCaptureCommand = false;
        m_pFDU = pFakeDetector.GetFDU();
        m_iInitBrightness	= pFakeDetector.GetFakeBrightness();
        // True means the next capture must first apply the initial brightness or exposure.
        m_bSetInitBrightnessForCapture	= true;

        m_nDeviceId = m_pFakeDetector.GetDeviceId();
    }

    /**
     * Must run before GetImage: it sets the capture mode used by DumpFrame and CaptureNormalImage,
     * and it stores the current touch state as the baseline for IsLiveFinger.
     */
    public long Start(int nTouchCheckOnInit, boolean bUseDCaptureCommand)
    {
        m_bUseDCaptureCommand = bUseDCaptureCommand;

        // Makes the next capture after Start apply the initial brightness or exposure again.
        m_bSetInitBrightnessForCapture = true;
        boolean bTouched[] = new boolean[1];
        m_pFDU.getStatusOfTouchChip(bTouched);
        m_bIsLiveFinger = bTouched[0];

        // At level 0 no touch check turns the LED on later, so it is lit here; at higher levels
        // IsLiveFinger lights it once a touch is confirmed.
        if (nTouchCheckOnInit == 0)
            SetLedOn(true);
        else
            SetLedOn(false);
        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    public long End()
    {
        SetLedOn(false);
        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    /**
     * The cached state is updated even when the sensor call returns an error, so a failed switch
     * is not retried by a later call with the same value.
     */
    public long SetLedOn(boolean bLedOn)
    {
        if (bLedOn != m_bLedOn)
        {
            long nResult = m_pFDU.setLedOnEx(bLedOn);
            m_bLedOn = bLedOn;
            return nResult;
        }
        return SGFDxErrorCode.SGFDX_ERROR_NONE;
    }

    /**
     * At level 0 the touch chip is not queried and a touch is always reported; at level 1 and
     * above bTouched holds the chip reading, which stays false if the query fails.
     */
    public long GetStatusOfTouchChip(int nTouchCheckOnInit, boolean bTouched[])
    {
        long nResult = SGFDxErrorCode.SGFDX_ERROR_NONE;
        boolean bTouchedTemp[] = new boolean[1];
        bTouchedTemp[0] = false;
        if (nTouchCheckOnInit >= 1)
        {
            nResult = m_pFDU.getStatusOfTouchChip(bTouchedTemp);
        }
        else
        {
            bTouchedTemp[0] = true;
        }
        if (bTouched != null)
            bTouched[0] = bTouchedTemp[0];
        return nResult;
    }

    /**
     * When the capture command is in use, the capture call itself is told to skip the first frame,
     * so no separate dump is done.
     */
    public void DumpFrame()
    {
        if (m_bUseDCaptureCommand)
			return;
        m_pFDU.dumpFrame();
    }

    /**
     * Reports 57 for a good image when the touch chip, asked again after the capture, shows no
     * finger; a touch chip error also ends as 57, because the temporary flag stays false.
     */
    public long CaptureImage(int nTouchCheckOnInit, byte[] image, boolean bUseBestImage, boolean bIgnoreFirstImage, int pnOutGrayQuality[], int pnOutLineDiffMax[], boolean pbOutDetectTouch[])
    {
        long nResult = m_pFDU.captureImage(image, bUseBestImage, bIgnoreFirstImage, pnOutGrayQuality, pnOutLineDiffMax, pbOutDetectTouch);
        if (nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
            boolean bTouched = true;
            // unless the finger is detected from the image, the touch chip has to confirm it
            if (m_pFDU.HowToDetectFinger() != 2L)
            {
                boolean bTouchedTemp[]	= new boolean[1];
                nResult = GetStatusOfTouchChip(nTouchCheckOnInit, bTouchedTemp);
                bTouched = bTouchedTemp[0];
            }
            if (!bTouched)
                nResult = 57L;
        }
        return nResult;
    }

    /**
     * Applies the initial setting before a capture: at level 2 and above on every call, and
     * otherwise only when the flag is set or the device id is 4. Device id 7 takes
     * nFakeFromLiveFinger as a brightness, and every other id takes nFakeLiveFingerExposure as an
     * exposure.
     */
    public long CaptureNormalImage(int nTouchCheckOnInit, byte[] image, int nFakeFromLiveFinger, long nFakeLiveFingerExposure, boolean bIgnoreFirstImage, boolean bUseBestImage)
    {
        long nResult;
        int pnOutGrayQuality[] = new int[1];
        pnOutGrayQuality[0] = 0;
        int pnOutLineDiffMax[] = new int[1];
        pnOutLineDiffMax[0] = 0;
        boolean pbOutDetectTouch[] = new boolean[1];
        pbOutDetectTouch[0] = true;
		
        if (m_pSCDetail != null)
        {
            m_pSCDetail.gray_quality		= 0;
            m_pSCDetail.init_brightness		= 0;
            m_pSCDetail.smart_brightness		= 0;
            m_pSCDetail.number_of_captures		= 0;
            m_pSCDetail.error_code			= SGFDxErrorCode.SGFDX_ERROR_NONE;
            m_pSCDetail.line_diff_max			= 0;
        }
        if (nTouchCheckOnInit >= 2)
        {
            if (m_nDeviceId == 7L)
                m_pFDU.setBrightnessEx(nFakeFromLiveFinger, false);
            else
                m_pFDU.setExposureEx(nFakeLiveFingerExposure, 0);
            // A frame taken right after a brightness or exposure change is not used.
            bIgnoreFirstImage = true;
        }
        else if (m_bSetInitBrightnessForCapture || m_nDeviceId == 4L)
        {
            if (m_nDeviceId == 7L)
                m_pFDU.setBrightnessEx(nFakeFromLiveFinger, false);
            else
                m_pFDU.setExposureEx(nFakeLiveFingerExposure, 0);
			
            m_bSetInitBrightnessForCapture = false;
            bIgnoreFirstImage = true;
        }
		
		// The IR LED is switched on for every normal capture, whichever branch ran above.
		m_pFDU.setIRLedOn();
		
        // In capture-command mode the sensor skips the first frame itself, so the flag is forced
        // to true; otherwise the frame is dumped here and the flag cleared, so that the same frame
        // is not skipped twice.
        if (m_bUseDCaptureCommand)
			bIgnoreFirstImage = m_bUseDCaptureCommand;
        else if (bIgnoreFirstImage)
        {
			DumpFrame();
			// the first frame has just been dumped
			bIgnoreFirstImage = false;
        }
        nResult = CaptureImage(nTouchCheckOnInit, image, bUseBestImage, bIgnoreFirstImage, pnOutGrayQuality, pnOutLineDiffMax, pbOutDetectTouch);
        if (m_pSCDetail != null)
        {
            m_pSCDetail.error_code = nResult;
        }
        return nResult;
    }

    /**
     * Makes up to two timed captures. At level 1 or below, the first capture uses the initial
     * brightness. GetSmartBrightness then gives a second brightness; if it is 0 or more, it is
     * applied and the image is captured again, overwriting the first; at level 2 and above a
     * capture is made even without one.
     */
    public long CaptureSmartImage(int nTouchCheckOnInit, byte[] image, int nFakeFromLiveFinger, int nFakeScore, boolean bUseBestImage)
    {
        long nResult = SGFDxErrorCode.SGFDX_ERROR_NONE;
        long nTimeStart;
        long nTimeElapsed;
        int pnOutGrayQuality[] = new int[1];
        pnOutGrayQuality[0] = 0;
        int pnOutLineDiffMax[] = new int[1];
        pnOutLineDiffMax[0] = 0;
        boolean pbOutDetectTouch[] = new boolean[1];
        pbOutDetectTouch[0] = true;
        boolean bTouched[] = new boolean[1];
        bTouched[0] = true;
        int nSmartBrightness = -1;
        int nInitBrightness = m_iInitBrightness;
        if (m_pSCDetail != null)
        {
            m_pSCDetail.gray_quality		= 0;
            m_pSCDetail.init_brightness		= nInitBrightness;
            m_pSCDetail.smart_brightness		= 0;
            m_pSCDetail.number_of_captures		= 0;
            m_pSCDetail.error_code			= SGFDxErrorCode.SGFDX_ERROR_NONE;
            m_pSCDetail.line_diff_max			= 0;
        }
		
        // At level 2 and above this first capture is skipped, and the fake score passed in by the
        // caller feeds GetSmartBrightness directly.
        if (nTouchCheckOnInit <= 1)
        {
            boolean bSetBrightness = false;
            if (m_bSetInitBrightnessForCapture)
				bSetBrightness = true;
            else if (m_nDeviceId == 4L)
				bSetBrightness = true;
            else
				bSetBrightness = false;

			
            if (bSetBrightness)
            {
                // The initial brightness is applied only when the flag is set or the device id is
                // 4, and a frame is dumped after it so the next frame is taken at the new setting.
                nResult = m_pFDU.setBrightnessEx(m_iInitBrightness, false);
                if(nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
					DumpFrame();
            }
            nTimeElapsed = 0L;
            if (nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
            {
                nTimeStart = System.currentTimeMillis();
                nResult = CaptureImage(nTouchCheckOnInit, image, bUseBestImage, m_bUseDCaptureCommand, pnOutGrayQuality, pnOutLineDiffMax, pbOutDetectTouch);
                nTimeElapsed = System.currentTimeMillis() - nTimeStart;
            }
            // With no fake check at these levels, a fixed score of 50 goes to GetSmartBrightness
            // and into gray_quality.
            nFakeScore = 50;
            if (nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
            {
                if (m_pSCDetail != null)
                {
                    m_pSCDetail.gray_quality = 50;
                    m_pSCDetail.capture_times[m_pSCDetail.number_of_captures++] = nTimeElapsed;
                }
            }
        }
		
        if (nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
        {
            // bTouched[0] is never changed after it is set to true, so the detector is always told
            // that a finger is present.
            nSmartBrightness = m_pFakeDetector.GetSmartBrightness(nFakeScore, nInitBrightness, m_iInitBrightness, bTouched[0]);
            if (m_pSCDetail != null)
            {
                m_pSCDetail.smart_brightness = nSmartBrightness;
            }
			
            boolean bCapture = false;
            if (nSmartBrightness >= 0)
            {
                // Setting the flag here makes the next call apply the initial brightness again,
                // because this call leaves the sensor at the smart brightness.
                m_bSetInitBrightnessForCapture	= true;
                nResult = m_pFDU.setBrightnessEx(nSmartBrightness, false);
                bCapture = true;
            }
            else
            {
                m_bSetInitBrightnessForCapture	= false;
                // Example: at level 1 with a negative smart brightness, the single capture above
                // is the result; at level 2 with a negative value, a capture is still made at the
                // current setting.
                if (nTouchCheckOnInit > 1)
					bCapture =  true;
            }
            if (bCapture && nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
            {
                nTimeStart = System.currentTimeMillis();
                // The skip-first flag is always true here, so the frame taken right after the
                // brightness change is not used.
                nResult = CaptureImage(nTouchCheckOnInit, image, bUseBestImage, true, pnOutGrayQuality, pnOutLineDiffMax, pbOutDetectTouch);
                nTimeElapsed = System.currentTimeMillis() - nTimeStart;
                if (nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
                {
                    if (m_pSCDetail != null)
                    {
                        m_pSCDetail.capture_times[m_pSCDetail.number_of_captures++] = nTimeElapsed;
                    }
                }
            }
        }
        if (m_pSCDetail != null)
        {
            m_pSCDetail.error_code = nResult;
        }
        return nResult;
    }

    /**
     * Returns 57 or 62 from IsLiveFinger when the check fails, and otherwise the capture result.
     * The touch flag IsLiveFinger returns becomes the skip-first-image flag for a normal capture,
     * so a new or forced touch drops the first frame.
     */
    public long GetImage(byte[] image, int nTouchCheckOnInit, int nFakeFromLiveFinger, long nFakeLiveFingerExposure, boolean bIgnoreFirstImage, boolean bUseBestImage, boolean bUseDCaptureCommand)
    {
        boolean pbOutTouched[] = new boolean[1];
        pbOutTouched[0] = false;
        long pnOutError[] = new long[1];
        pnOutError[0] = 0;
        int pnOutFakeScore[] = new int[1];
        pnOutFakeScore[0] = -1;
		
        if (IsLiveFinger(nTouchCheckOnInit, nFakeFromLiveFinger, bIgnoreFirstImage, pbOutTouched, pnOutFakeScore, pnOutError))
        {
            if (bUseDCaptureCommand)
				pnOutError[0] = CaptureSmartImage(nTouchCheckOnInit, image, nFakeFromLiveFinger, pnOutFakeScore[0], bUseBestImage);
            else
				pnOutError[0] = CaptureNormalImage(nTouchCheckOnInit, image, nFakeFromLiveFinger, nFakeLiveFingerExposure, pbOutTouched[0], bUseBestImage);
            // At level 1 and above the LED is turned off after each capture, and IsLiveFinger
            // turns it on again on the next call.
            if (nTouchCheckOnInit >= 1)
				SetLedOn(false);
        }
        return pnOutError[0];
    }

    /**
     * Level 0 accepts without asking the sensor and reports bForce as the touch flag. Level 1
     * needs the touch chip to show a finger, or returns 57. Level 2 and above also runs the fake
     * detector and returns 62 for a fake. A negative level accepts nothing and reports error 0.
     */
    private boolean IsLiveFinger(int nTouchCheckOnInit, int nFakeFromLiveFinger, boolean bForce, boolean pbOutTouched[], int[] pnOutFakeScore, long [ ] pnOutError)
    {
        long nResult = 0;
        boolean bCheckedTouched = true;
        boolean bLiveFinger = false;
        int pnBrightness[] = new int[1];
        pnBrightness[0] = 0;
        int pnStartExposure[] = new int[1];
        pnStartExposure[0] = 0;
        int pnFakeScore[] = new int[1];
        pnFakeScore[0] = -1;

        if (nTouchCheckOnInit == FAKE_DETECTION_LEVEL_0)
        {
            bLiveFinger = true;
            bCheckedTouched = bForce;
        }
        else if (nTouchCheckOnInit >= FAKE_DETECTION_LEVEL_1)
        {
            boolean bTouched[] = new boolean[1];
            bTouched[0] = false;
            // set when the finger is forced or has just been put on the sensor
            boolean bNewTouch = false;
            nResult = m_pFDU.getStatusOfTouchChip(bTouched);
            bLiveFinger = bTouched[0];
            if (nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
            {
                if (bTouched[0])
                {
                    // Example: with a baseline of false from Start and a finger now on the sensor,
                    // the states differ, so this counts as a new touch even when bForce is false.
                    if (bForce || bTouched[0] != m_bIsLiveFinger)
                        bNewTouch = true;
                }
                else
                {
                    nResult = 57L;
                }
            }
            // The baseline is updated even when the chip query failed, so the next call compares
            // against this reading.
            m_bIsLiveFinger = bTouched[0];

            if (nResult == SGFDxErrorCode.SGFDX_ERROR_NONE)
            {
                // The LED must be on before the fake detector looks at the finger; for a fake it
                // is turned off again.
                SetLedOn(true);
                if (nTouchCheckOnInit >= FAKE_DETECTION_LEVEL_2)
                {
                    boolean bFake = m_pFakeDetector.IsFake(nTouchCheckOnInit, nFakeFromLiveFinger, pnBrightness, pnStartExposure, pnFakeScore);
                    bLiveFinger = !bFake;
                    if (bFake)
                    {
                        SetLedOn(false);
                        nResult = 62L;
                        bCheckedTouched = bNewTouch;
                    }
                }
                else
                {
                    bCheckedTouched = bNewTouch;
                }
            }
            else
            {
                bCheckedTouched = bNewTouch;
            }
        }
        else
        {
            bCheckedTouched = false;
            bLiveFinger = false;
        }

        // Each out-parameter is optional and is written only when its array is not null.
        if (pbOutTouched != null)
            pbOutTouched[0] = bCheckedTouched;
        if (pnOutFakeScore != null)
            pnOutFakeScore[0] = pnFakeScore[0];
        if (pnOutError != null)
            pnOutError[0] = nResult;
        return bLiveFinger;
    }
};
