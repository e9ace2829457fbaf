/*
 * Captures a fingerprint image through the sensor returned by FakeDetect, after first checking
 * that a finger is on the touch chip. GetImage runs IsLiveFinger, then either CaptureNormalImage,
 * which presets brightness or exposure once and captures a single frame, or CaptureSmartImage,
 * which captures once, rates the frame's gray quality, asks FakeDetect for a better brightness and
 * captures again. All paths share m_bSetInitBrightnessForCapture, which decides whether the preset
 * is reapplied, and m_nCaptureNo, which counts successful captures. Start resets both and sets the
 * LED, End turns the LED off, and an optional detail record collects quality, brightness, timing
 * and error values.
 */
package ValdaTor.Driver;

import android.content.Context;

public class SmartCapture3Fdu09a {
    private static final String TAG = "ValdaTor.Driver.SmartCapture4Fdu08";
    private static final int FAKE_DETECTION_LEVEL_0 = 0;
    private static final int FAKE_DETECTION_LEVEL_1 = 1;
    private static final int FAKE_DETECTION_LEVEL_2 = 2;
    public static final int SCAPTURE_WIDTH_IMAGE = 300;
    public static final int SCAPTURE_HEIGHT_IMAGE = 400;
    /**
     * 300 x 400 gives 120000 pixels.
     */
    public static final int SCAPTURE_SIZE_IMAGE = SCAPTURE_WIDTH_IMAGE*SCAPTURE_HEIGHT_IMAGE;
    public static final int SC3_DETAIL_VERSION = 2;
    public static final int SC3_DETAIL_MAX_IMAGES = 3;
    public static final int SC3_DETAIL_MAX_BRIGHTNESS = 11;

    /**
     * Capture statistics record; only gray_quality, init_brightness, smart_brightness,
     * number_of_captures, capture_times and error_code are written by the capture methods.
     */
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
         * Adds up 24 int slots and 4 long slots using the byte widths from DataConversion; the
         * images byte array is not counted.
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

    private Context mContext;
    private int m_iInitBrightness;
    private boolean m_bStatusOfLed;
    private boolean m_bStatusOfIr;
    /**
     * Last LED state sent to the sensor, so that SetLedOn can skip calls that would not change it.
     */
    private boolean m_bLedOn;
    private boolean m_bIsLiveFinger;
    private FakeDetect m_pFakeDetector;
    private ISensor m_pFDU;
    private boolean m_bUseDCaptureCommand;
    private SMART_CAPTURE3_DETAIL m_pSCDetail;
    /**
     * When true, the next capture first reapplies the initial brightness or exposure; cleared by a
     * normal capture and set or cleared by a smart capture according to the brightness FakeDetect
     * suggests.
     */
    private boolean m_bSetInitBrightnessForCapture;

    /**
     * Successful sensor captures since Start; reset to 0 when no finger is found, and used to
     * choose the capture command only for the first frame.
     */
    private int m_nCaptureNo;
    private boolean m_bSingleCapture;
    private long m_nDeviceId;

    public SmartCapture3Fdu09a(FakeDetect fakeDetect)
    {
        InitMembers(fakeDetect, null);
    }

    public SmartCapture3Fdu09a(FakeDetect fakeDetect, SMART_CAPTURE3_DETAIL scaptureDetail, Context context)
    {
        mContext = context;
        InitMembers(fakeDetect, scaptureDetail);
    }

    /**
     * Reports whether a finger is present and writes a status code to error[0]: 0 on success, the
     * touch-chip error if the query fails, or 57 when the chip reports no touch; hint[0] is always
     * set to -1.
     */
    private boolean IsLiveFinger(int iSecurityLevel, int nPatternNo, boolean bComplexPattern, boolean[] lpSmart , int[] hint, long[] error)
    {
        long nRes = 0;
        boolean bLiveFinger = true;
        boolean bSmart = true;
        // Level 0 skips the touch chip entirely and accepts the finger with error 0; a negative
        // level rejects it, also with error 0.
        if (iSecurityLevel == FAKE_DETECTION_LEVEL_0) {
            bLiveFinger = true;
        } else if (iSecurityLevel >= FAKE_DETECTION_LEVEL_1) {
            boolean bTouch[] = new boolean[1];
            nRes = m_pFDU.getStatusOfTouchChip( bTouch );
            bLiveFinger = bTouch[0];
            if (nRes != 0) {
                bSmart = false;
            } else if (bLiveFinger) {
                bSmart = true;
            } else {
                bSmart = false;
                nRes = 57; // finger not detected
            }
            // When the sensor's finger detection mode is 2, the cached LED state is sent to the
            // sensor again after the touch query.
            if (m_pFDU.HowToDetectFinger() == 2) {
                m_pFDU.setLedOnEx(m_bLedOn);
            }
            m_bIsLiveFinger = bLiveFinger;
            // The LED is switched on only after a touch that was both queried and reported without
            // error.
            if (nRes == 0) SetLedOn( true );
        } else {
            bLiveFinger = false;
            bSmart = false;
        }
        if(lpSmart != null) {
            lpSmart[0] = bSmart;
        }
        if(hint != null)
        {
            hint[0] = -1;
        }
        if(error != null)
        {
            error[0] = nRes;
        }

        return bLiveFinger;
    }

    /**
     * Runs one sensor capture and then confirms the finger is still present. The capture counter
     * rises on every successful sensor capture, even if the touch recheck then turns the result
     * into an error.
     */
    public long CaptureImage(int iSecurityLevel, byte[] pImage, boolean bUseSmartCapture, boolean bUseDCaptureCommand, int[] nWidth, int[] nHeight, boolean[] lpSmart)
    {
        long nRes = m_pFDU.captureImage(pImage, bUseSmartCapture, bUseDCaptureCommand, nWidth, nHeight, lpSmart);
        if( nRes == 0 ) ++m_nCaptureNo;
        if( nRes == 0 ) {
            boolean bTouch = false;
            // In detection mode 2 the touch chip is not queried and the finger is assumed present;
            // otherwise the touch-chip status code replaces the capture result.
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

    public long CaptureNormalImage(NexLiveFingerDetector nfTablet, int level, byte pImage[], int iInitBrightness, long m_nSensorId, boolean bCapture, boolean bSmartCapture) {
        int[] lpWidth= {0};
        int[] lpHeight= {0};
        boolean[] lpSmartCapture= {true};
        // Clears the per-capture statistics so the record does not keep values from an earlier
        // call.
        if(m_pSCDetail != null) {
            m_pSCDetail.gray_quality = 0;
            m_pSCDetail.init_brightness = 0;
            m_pSCDetail.smart_brightness = 0;
            m_pSCDetail.number_of_captures = 0;
            m_pSCDetail.error_code = 0;
            m_pSCDetail.line_diff_max = 0;
        }
        // Normal capture
        if (m_bSetInitBrightnessForCapture) {

            if(m_nDeviceId == 10)
            {
                m_pFDU.setBrightnessEx(iInitBrightness, false);
            }
            else if(m_nDeviceId == 18)
            {
                m_pFDU.setBrightnessEx(iInitBrightness, false);
            }
            else {
                m_pFDU.setExposureEx(m_nSensorId, 0);
            }
            // bCapture, which reaches CaptureImage as its capture-command flag, is forced true
            // only for the first capture since Start, for example m_nCaptureNo 0 gives true and 1
            // gives false.
            bCapture = true;
            if (m_nCaptureNo != 0) bCapture = false;
            // Clearing the flag means later normal captures keep the current setting until Start
            // or a smart capture sets it again.
            m_bSetInitBrightnessForCapture = false;
        }

        long startTime = System.currentTimeMillis();
        long result = CaptureImage(level, pImage, bSmartCapture, bCapture, lpWidth, lpHeight, lpSmartCapture);
        long endTime = System.currentTimeMillis();

        if(m_pSCDetail != null) {
            m_pSCDetail.error_code = result;
        }

        return result;
    }

    public long CaptureSmartImage(NexLiveFingerDetector nfTablet, int level, byte pImage[], int iInitBrightness, int gq, boolean bCapture) {
        long result = 0;
        long startTime = 0;
        long endTime = 0;
        int iImageQuality = gq;
        boolean[] bTouch = {true};
        boolean bbAutoCapture;

        bbAutoCapture = m_bUseDCaptureCommand;

        // The brightness always starts from the value FakeDetect supplied at construction, not
        // from iInitBrightness.
        int iBrightness = m_iInitBrightness;
        boolean bAutocapture;
        int[] lpWidth= {0};
        int[] lpHeight= {0};
        boolean[] bSmartCapture = {true};
        if(m_pSCDetail != null) {
            m_pSCDetail.gray_quality = 0;
            m_pSCDetail.init_brightness = iBrightness;
            m_pSCDetail.smart_brightness = 0;
            m_pSCDetail.number_of_captures = 0;
            m_pSCDetail.error_code = 0;
            m_pSCDetail.line_diff_max = 0;
        }

        // First capture at the initial brightness
        if (m_bSetInitBrightnessForCapture) {
            result = m_pFDU.setBrightnessEx( iBrightness, false );
            bbAutoCapture = true;
        }
        if (result == 0) {
            // Fills bTouch from the IR LED status, which is later passed to GetSmartBrightness.
            m_pFDU.getStatusOfIRLed(bTouch);
            startTime = System.currentTimeMillis();
            result = CaptureImage(level, pImage, bCapture, bbAutoCapture, lpWidth, lpHeight, bSmartCapture);
            endTime = System.currentTimeMillis();
        }
        if( result == 0 )
        {
            int number_of_captures;
            int image_size;
            iImageQuality = m_pFakeDetector.GetGrayQuality(lpWidth[0], lpHeight[0], pImage, bSmartCapture[0]);
            if( result == 0 ) {
                long capture_time = (endTime - startTime);
                if (m_pSCDetail != null) {
                    number_of_captures = m_pSCDetail.number_of_captures;
                    image_size = m_pSCDetail.image_size;

                    m_pSCDetail.gray_quality = iImageQuality;
                    // number_of_captures is cleared above, so the first frame's time lands in
                    // capture_times[0] and the count becomes 1; the second frame below uses index
                    // 1 and leaves 2.
                    m_pSCDetail.capture_times[number_of_captures] = capture_time;
                    ++m_pSCDetail.number_of_captures;
                }
            }
        }
        if( result == 0 ) {
            // A negative brightness means no second capture; the flag is then cleared so the next
            // call does not reset the brightness and uses the Start capture command.
            iBrightness = m_pFakeDetector.GetSmartBrightness( iImageQuality, iBrightness, m_iInitBrightness, bTouch[0]);
            if(m_pSCDetail != null) {
                m_pSCDetail.smart_brightness = iBrightness;
            }
            if(iBrightness >= 0) {
                m_bSetInitBrightnessForCapture = true;
                bAutocapture = true;
                result = m_pFDU.setBrightnessEx( iBrightness, false );
                if (result == 0) {
                    startTime = System.currentTimeMillis();
                    result = CaptureImage( level, pImage, bCapture, bAutocapture, lpWidth, lpHeight, bSmartCapture );
                    endTime = System.currentTimeMillis();

                    int number_of_captures;
                    int image_size;
                    long capture_times;
                    if( result == 0 ) {
                        if (m_pSCDetail != null) {
                            number_of_captures = m_pSCDetail.number_of_captures;
                            image_size = m_pSCDetail.image_size;

                            capture_times = (endTime - startTime);
                            m_pSCDetail.capture_times[number_of_captures] = capture_times;
                            ++m_pSCDetail.number_of_captures;
                        }
                    }
                }
            } else {
                m_bSetInitBrightnessForCapture = false;
            }
        }
        if(m_pSCDetail != null) {
            m_pSCDetail.error_code = result;
        }
        return result;
    }

    /**
     * Returns 63 with no detector, 62 when it judges the image fake, else 0; the fake score itself
     * is discarded.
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

    /**
     * Dumps a sensor frame only when Start chose not to use the capture command.
     */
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
     * Always returns 0, ignoring the result of turning the LED off.
     */
    public long End() {
        SetLedOn(false);
        return 0;
    }

    /**
     * The return value is the capture result when a finger is present, or IsLiveFinger's status
     * code otherwise. lpImageQuality is always -1 when passed to CaptureSmartImage, and the touch
     * flag from IsLiveFinger goes into CaptureNormalImage's bCapture position.
     */
    public long GetImage(NexLiveFingerDetector nfTablet, byte[] pImage, int iSecurityLevel, int iInitBrightness, long m_nSensorId, boolean bCapture, boolean bUseDCaptureCommand, boolean bSmartCapture) {
        long[] lpMessageEx = {0};
        boolean[] bPalmIsTouched = {false};

        lpMessageEx[0] = 0;

        int[] lpImageQuality = {-1};
        // check touch
        if (IsLiveFinger(iSecurityLevel, iInitBrightness, bCapture, bPalmIsTouched, lpImageQuality, lpMessageEx))
        {
            if (bSmartCapture) {
                lpMessageEx[0] = CaptureSmartImage(nfTablet, iSecurityLevel, pImage, iInitBrightness, lpImageQuality[0], bUseDCaptureCommand);
            } else {
                lpMessageEx[0] = CaptureNormalImage(nfTablet, iSecurityLevel, pImage, iInitBrightness, m_nSensorId, bPalmIsTouched[0], bUseDCaptureCommand);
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
     * fakeDetect must be non-null, since the sensor, initial brightness and device id are all read
     * from it.
     */
    public void InitMembers(FakeDetect fakeDetect, SMART_CAPTURE3_DETAIL scaptureDetail) {
        m_pFakeDetector = fakeDetect;
        m_pSCDetail = scaptureDetail;
        m_iInitBrightness = 0;
        m_bStatusOfLed = false;
        m_bStatusOfIr = false;
        m_bLedOn = false;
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
     * The cached state is updated even when the sensor call fails; with no change requested it
     * returns 0 without calling the sensor.
     */
    public long SetLedOn(boolean bOn) {
        if (bOn != m_bLedOn) {
            long result = m_pFDU.setLedOnEx(bOn);
            m_bLedOn = bOn;
            return result;
        }
        return 0;
    }

    /**
     * Mode 0 turns the LED on and any other mode turns it off; the touch query's status is ignored
     * and 0 is always returned.
     */
    public long Start(int mode, boolean bUseDCaptureCommand) {
        m_bUseDCaptureCommand = bUseDCaptureCommand;
        m_bSetInitBrightnessForCapture = true;
        boolean[] nResult = new boolean[1];
        m_pFDU.getStatusOfTouchChip(nResult);
        m_bIsLiveFinger = nResult[0];

        if (mode == 0) {
            SetLedOn(true);
        } else {
            SetLedOn(false);
        }
        m_nCaptureNo = 0;
        return 0;
    }

    /**
     * Dropping the record makes the capture methods skip all statistics updates, since each write
     * is null-checked.
     */
    public void close()
    {
        m_pSCDetail = null;
    }
}
