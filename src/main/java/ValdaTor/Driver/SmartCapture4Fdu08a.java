/*
 * Captures fingerprint images from a sensor taken from a FakeDetect object, optionally gating on
 * the touch chip and rejecting fakes through a NexLiveFingerDetector. The expected order is
 * construction (InitMembers pulls the sensor, initial brightness and device id from the
 * FakeDetect), then Start, then repeated GetImage calls, then End. GetImage asks IsLiveFinger
 * whether to proceed, then runs either the brightness-adapting CaptureSmartImage or the
 * fixed-setting CaptureNormalImage, both of which go through CaptureImage. Shared state carries
 * across calls: the cached LED state, the last seen touch state, the capture counter and the flag
 * that decides whether the next capture first reapplies the start brightness.
 */
package ValdaTor.Driver;

import android.content.Context;

public class SmartCapture4Fdu08a {
    /**
     * Read by CaptureNormalImage and CheckNexLiveness; CaptureSmartImage uses the engine passed to
     * it instead.
     */
    NexLiveFingerDetector m_nlfdEngine;
    private FakeDetect m_pFakeDetector;
    private SMART_CAPTURE3_DETAIL m_pSCDetail;
    /**
     * When true, the next capture first reapplies the start setting; Start sets it,
     * CaptureNormalImage clears it after use, and CaptureSmartImage clears it when no second
     * capture is needed.
     */
    private boolean m_bSetInitBrightnessForCapture;
    private boolean m_bStatusOfLed;
    private boolean m_bStatusOfIr;
    /**
     * Cached LED state so SetLedOn only talks to the sensor on a change.
     */
    private boolean m_bLedOn;
    /**
     * Touch state from the previous check, compared against the new one in IsLiveFinger.
     */
    private boolean m_bIsLiveFinger;
    private int m_iInitBrightness;
    private ISensor m_pFDU;
    private boolean m_bUseDCaptureCommand;
    private long m_nDeviceId;
    /**
     * Successful captures since Start or since a GetImage that found no finger; CaptureNormalImage
     * applies its brightness flag only while this is 0.
     */
    private int m_nCaptureNo;
    private boolean m_bSingleCapture;
    private Context mContext;
    private static final String TAG = "ValdaTor.Driver.SmartCapture4Fdu08";
    private static final int FAKE_DETECTION_LEVEL_0 = 0;
    private static final int FAKE_DETECTION_LEVEL_1 = 1;
    private static final int FAKE_DETECTION_LEVEL_2 = 2;
    public static final int SC3_DETAIL_VERSION = 2;
    public static final int SC3_DETAIL_MAX_BRIGHTNESS = 11;
    public static final int SC3_DETAIL_MAX_IMAGES = 3;
    /**
     * Width times height gives the image byte count, 500 * 700 = 350000.
     */
    public static final int SCAPTURE_WIDTH_IMAGE = 500;
    public static final int SCAPTURE_HEIGHT_IMAGE = 700;
    public static final int SCAPTURE_SIZE_IMAGE = 350000;

    /**
     * At level 0 it reports a live finger and sets fingerOn to forceCheck without touching the
     * sensor. At level 1 or above the touch chip decides; with a finger present, fingerOn is true
     * only if forced or the state differs from the stored one. For example, a finger already on at
     * Start and unforced gives fingerOn false but still returns true. quality always comes back as
     * -1. Negative levels return false.
     */
    private boolean IsLiveFinger(int fakeDetectionLevel, int initBrightness, boolean forceCheck, boolean[] fingerOn, int[] quality, long[] error) {
        boolean isLiveFinger;
        boolean capture = true;
        int[] resultQuality = {-1};
        long err = 0;
        if (fakeDetectionLevel == FAKE_DETECTION_LEVEL_0) {
            isLiveFinger = true;
            if (!forceCheck) {
                capture = false;
            }
        } else if (fakeDetectionLevel >= FAKE_DETECTION_LEVEL_1) {
            boolean[] isFingerPresent = new boolean[1];
            err = m_pFDU.getStatusOfTouchChip(isFingerPresent);
            isLiveFinger = isFingerPresent[0];
            if (err == 0) {
                if (isLiveFinger) {
                    // capture only when forced or when the touch state changed
                    if (forceCheck || isLiveFinger != m_bIsLiveFinger) {
                        capture = true;
                    } else {
                        capture = false;
                    }
                } else {
                    // no finger on the sensor
                    err = 57;
                    capture = false;
                }
            } else {
                capture = false;
            }
            // detection mode 2: restore the current LED state
            if (m_pFDU.HowToDetectFinger() == 2) {
                m_pFDU.setLedOnEx(m_bLedOn);
            }
            // Stored after the comparison above, so the next call compares against this reading.
            m_bIsLiveFinger = isLiveFinger;
            // Any touch-chip error or 57 leaves the LED untouched.
            if (err == 0) SetLedOn(true);
        } else {
            isLiveFinger = false;
            capture = false;
        }
        if (fingerOn != null) fingerOn[0] = capture;
        if (quality != null) quality[0] = resultQuality[0];
        if (error != null) error[0] = err;
        return isLiveFinger;
    }

    /**
     * Optional statistics record filled by the capture methods when a detail object was supplied.
     */
    public static class SMART_CAPTURE3_DETAIL {
        public int version;
        public int size;
        public int image_width;
        public int image_height;
        public int image_size;
        public byte[] images;
        public int num_of_images;
        public int num_of_brightnesses;
        public int[] brightnesses = new int[SC3_DETAIL_MAX_BRIGHTNESS];
        public int gray_quality;
        public int init_brightness;
        public int smart_brightness;
        public int number_of_captures;
        public long capture_speed;
        public long[] capture_times = new long[SC3_DETAIL_MAX_IMAGES];
        public int line_diff_max;
        public long error_code;

        /**
         * Byte size of the serialized record: 24 int slots and 4 long slots, the image bytes not
         * counted. With 4-byte ints and 8-byte longs that is 24*4 + 4*8 = 128.
         */
        public static int length() {
            return DataConversion.intLength + DataConversion.intLength + DataConversion.intLength + DataConversion.intLength + DataConversion.intLength + DataConversion.intLength + DataConversion.intLength + (DataConversion.intLength * SC3_DETAIL_MAX_BRIGHTNESS) + DataConversion.intLength + DataConversion.intLength + DataConversion.intLength + DataConversion.intLength + DataConversion.intLength + DataConversion.longLength + DataConversion.intLength + (DataConversion.longLength * SC3_DETAIL_MAX_IMAGES);
        }
    }

    public SmartCapture4Fdu08a(FakeDetect fakeDetector) {
        this.InitMembers(fakeDetector, null);
    }

    public SmartCapture4Fdu08a(FakeDetect fakeDetector, SMART_CAPTURE3_DETAIL sCDetail, Context context) {
        this.mContext = context;
        this.InitMembers(fakeDetector, sCDetail);
    }

    private boolean isFingerprintImage(long width, long height, byte[] image, long quality) {
        return true;
    }

    /**
     * Returns the touch-chip error (for example 57) when IsLiveFinger says no, otherwise the
     * capture error. The fingerOn decision becomes CaptureNormalImage's useBrightness argument.
     * CaptureSmartImage gets the -1 quality, which it replaces once a capture succeeds.
     */
    public long GetImage(NexLiveFingerDetector m_nlfdEngine, byte[] image, int fakeDetectionLevel, int quality, long timeout, boolean forceCheck, boolean fdAutoDetect, boolean smartCapture) {
        long[] error = new long[1];
        boolean[] fingerOn = {false};
        error[0] = 0;
        int[] resultQuality = {-1};
        if (IsLiveFinger(fakeDetectionLevel, quality, forceCheck, fingerOn, resultQuality, error)) {
            if (smartCapture) {
                error[0] = CaptureSmartImage(m_nlfdEngine, fakeDetectionLevel, image, quality, resultQuality[0], fdAutoDetect);
            } else {
                error[0] = CaptureNormalImage(fakeDetectionLevel, image, quality, timeout, fingerOn[0], fdAutoDetect);
            }
            if (fakeDetectionLevel >= FAKE_DETECTION_LEVEL_1) {
                SetLedOn(false);
            }
        } else {
            // Resetting the counter makes the next normal capture count as the first one again.
            m_nCaptureNo = 0;
        }
        return error[0];
    }

    public void close() {
        // Every write to the detail record checks for null, so later captures just stop recording
        // statistics.
        m_pSCDetail = null;
    }

    /**
     * The cache is updated even when the sensor call fails, so a failed switch is not retried
     * until the requested state changes.
     */
    public long SetLedOn(boolean bOn) {
        if (bOn != m_bLedOn) {
            long error = m_pFDU.setLedOnEx(bOn);
            m_bLedOn = bOn;
            return error;
        }
        return 0;
    }

    /**
     * Below level 1 the finger is always reported present and no sensor call is made.
     */
    public long GetStatusOfTouchChip(int fakeDetectionLevel, boolean[] fingerPresent) {
        long err = 0;
        boolean[] isFingerPresent = {false};
        isFingerPresent[0] = true;
        if (fakeDetectionLevel >= FAKE_DETECTION_LEVEL_1) {
            err = m_pFDU.getStatusOfTouchChip(isFingerPresent);
        } else {
            isFingerPresent[0] = true;
        }
        if (fingerPresent != null) fingerPresent[0] = isFingerPresent[0];
        return err;
    }

    /**
     * fakeDetector must not be null, since the sensor, brightness and device id are all read from
     * it.
     */
    public void InitMembers(FakeDetect fakeDetector, SMART_CAPTURE3_DETAIL sCDetail) {
        m_pFakeDetector = fakeDetector;
        m_pSCDetail = sCDetail;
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
     * Seeds the stored touch state so IsLiveFinger only sees later changes. The LED stays on at
     * level 0 and starts off otherwise, because IsLiveFinger turns it on after a successful touch
     * check.
     */
    public long Start(int fakeDetectionLevel, boolean useDCaptureCommand) {
        m_bUseDCaptureCommand = useDCaptureCommand;
        m_bSetInitBrightnessForCapture = true;
        boolean[] isFingerPresent = new boolean[1];
        m_pFDU.getStatusOfTouchChip(isFingerPresent);
        m_bIsLiveFinger = isFingerPresent[0];
        if (fakeDetectionLevel == 0) SetLedOn(true);
        else SetLedOn(false);
        m_nCaptureNo = 0;
        return 0;
    }

    public long End() {
        SetLedOn(false);
        return 0;
    }

    /**
     * After a successful capture, outside detection mode 2, it rechecks the touch chip and returns
     * either that call's error or 57 if the finger is gone. The counter is incremented before that
     * recheck.
     */
    public long CaptureImage(int fakeDetectionLevel, byte[] image, boolean fdAutoDetect, boolean useBrightness, int[] imageWidth, int[] imageHeight, boolean[] fingerOn) {
        long err = m_pFDU.captureImage(image, fdAutoDetect, useBrightness, imageWidth, imageHeight, fingerOn);
        if (err == 0) {
            boolean isFingerPresent = true;
            m_nCaptureNo++;
            // outside detection mode 2 the touch chip is checked after the capture
            if (m_pFDU.HowToDetectFinger() != 2) {
                boolean[] fingerPresent = new boolean[1];
                err = GetStatusOfTouchChip(fakeDetectionLevel, fingerPresent);
                isFingerPresent = fingerPresent[0];
            }
            // finger lifted during the capture
            if (!isFingerPresent) return 57;
        }
        return err;
    }

    public void DumpFrame() {
        // Frame dumping is skipped entirely in D-capture command mode.
        if (m_bUseDCaptureCommand) return;
        m_pFDU.dumpFrame();
    }

    /**
     * The resultQuality parameter is not read, and grayQuality is overwritten by the measured
     * value before use. The number_of_captures reset below caps recorded captures at two per call,
     * within the three capture_times slots.
     */
    public long CaptureSmartImage(NexLiveFingerDetector m_nlfdEngine, int fakeDetectionLevel, byte[] image, int resultQuality, int grayQuality, boolean fdAutoDetect) {
        long err = 0;
        int[] imageWidth = {0};
        int[] imageHeight = {0};
        boolean[] fingerOn = {false};
        long gettime = 0;
        boolean finger = true;
        boolean useBrightness = false;
        int l_iBrightness = 0;
        boolean capture = true;
        l_iBrightness = m_iInitBrightness;
        if (m_pSCDetail != null) {
            m_pSCDetail.gray_quality = 0;
            // Records the stored start brightness, even when the level above 1 precapture later
            // runs at 50.
            m_pSCDetail.init_brightness = l_iBrightness;
            m_pSCDetail.smart_brightness = 0;
            m_pSCDetail.number_of_captures = 0;
            m_pSCDetail.error_code = err;
            m_pSCDetail.line_diff_max = 0;
        }

        // Levels above 1 first run a precapture at brightness 50 for the image check and the fake
        // check. When no engine is passed and the precapture succeeds, the method returns 0 here
        // and skips the measured captures.
        if (fakeDetectionLevel > FAKE_DETECTION_LEVEL_1) {
            l_iBrightness = 50;
            m_pFDU.setBrightnessEx(l_iBrightness, false);
            err = CaptureImage(fakeDetectionLevel, image, fdAutoDetect, false, imageWidth, imageHeight, fingerOn);
            if (!m_pFDU.jniIsFingerprintImage(SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE, image, fakeDetectionLevel))
                return 57;
            if (err != 0 || m_nlfdEngine == null) return err;
            err = m_nlfdEngine.IsFake(image, SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE, new double[1]) ? 62 : 0;
            if (err != 0) return err;
        }
        // When the flag was cleared by an earlier negative smart brightness, this capture runs at
        // whatever brightness is already set, with useBrightness false.
        if (m_bSetInitBrightnessForCapture) {
            if (err == 0) {
                err = m_pFDU.setBrightnessEx(m_iInitBrightness, false);
                l_iBrightness = m_iInitBrightness;
                useBrightness = true;
            }
        }
        if (err == 0) {
            gettime = System.currentTimeMillis();
            err = CaptureImage(fakeDetectionLevel, image, fdAutoDetect, useBrightness, imageWidth, imageHeight, fingerOn);
            gettime = System.currentTimeMillis() - gettime;
        }
        if (err == 0) {
            grayQuality = m_pFakeDetector.GetGrayQuality(imageWidth[0], imageHeight[0], image, fingerOn[0]);
            if (err == 0 && m_pSCDetail != null) {
                int i = m_pSCDetail.number_of_captures;
                m_pSCDetail.gray_quality = grayQuality;
                m_pSCDetail.capture_times[i] = gettime;
                m_pSCDetail.number_of_captures++;
            }
        }
        if (err == 0) {
            // Sets the brightness for a second capture from the measured gray quality. For
            // example, a result of 45 sets brightness 45 and records two captures. A negative
            // result ends after one capture and skips the start-brightness step next call.
            l_iBrightness = m_pFakeDetector.GetSmartBrightness(grayQuality, l_iBrightness, m_iInitBrightness, finger);
            if (m_pSCDetail != null) m_pSCDetail.smart_brightness = l_iBrightness;
            // a negative brightness means no second capture is needed
            if (l_iBrightness >= 0) {
                capture = true;
                m_bSetInitBrightnessForCapture = true;
                err = m_pFDU.setBrightnessEx(l_iBrightness, false);
            } else {
                capture = false;
                m_bSetInitBrightnessForCapture = false;
            }
            if (capture && err == 0) {
                gettime = System.currentTimeMillis();
                err = CaptureImage(fakeDetectionLevel, image, fdAutoDetect, true, imageWidth, imageHeight, fingerOn);
                gettime = System.currentTimeMillis() - gettime;
                if (err == 0 && m_pSCDetail != null) {
                    int i = m_pSCDetail.number_of_captures;
                    m_pSCDetail.capture_times[i] = gettime;
                    m_pSCDetail.number_of_captures++;
                }

            }
        }
        if (m_pSCDetail != null) m_pSCDetail.error_code = err;
        return err;
    }

    /**
     * useBrightness arrives as IsLiveFinger's fingerOn decision. This method reads the engine
     * field, not a parameter, and records no smart brightness or timing.
     */
    public long CaptureNormalImage(int fakeDetectionLevel, byte[] image, int quality, long timeout, boolean useBrightness, boolean fdAutoDetect) {
        int[] imageWidth = {0};
        int[] imageHeight = {0};
        long err = 0;
        boolean[] fingerOn = {false};

        if (m_pSCDetail != null) {
            m_pSCDetail.gray_quality = 0;
            m_pSCDetail.init_brightness = 0;
            m_pSCDetail.smart_brightness = 0;
            m_pSCDetail.number_of_captures = 0;
            m_pSCDetail.error_code = err;
            m_pSCDetail.line_diff_max = 0;
        }

        // Same precapture gate as the smart path, at brightness 50 after dumping a frame. Here the
        // image check is the local isFingerprintImage, which always passes.
        if (fakeDetectionLevel > FAKE_DETECTION_LEVEL_1) {

            m_pFDU.setBrightnessEx(50, false);
            m_pFDU.dumpFrame();
            err = CaptureImage(fakeDetectionLevel, image, fdAutoDetect, useBrightness, imageWidth, imageHeight, fingerOn);
            if (!isFingerprintImage(SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE, image, fakeDetectionLevel))
                return 57;
            if (err != 0 || m_nlfdEngine == null) return err;
            err = CheckNexLiveness(image, imageWidth[0], imageHeight[0]);
            if (err != 0) return err;
        }
        // Runs once until Start sets the flag again. Device id 17 takes quality as a brightness,
        // other devices take timeout as an exposure. Brightness is then requested only if nothing
        // was captured since Start or the last no-finger reset.
        if (m_bSetInitBrightnessForCapture) {
            if (m_nDeviceId == 17)
                m_pFDU.setBrightnessEx(quality, false);
            else  m_pFDU.setExposureEx(timeout, 0);
            useBrightness = m_nCaptureNo == 0 ? true : false;
            m_bSetInitBrightnessForCapture = false;
        }

        err = CaptureImage(fakeDetectionLevel, image, fdAutoDetect, useBrightness, imageWidth, imageHeight, fingerOn);

        if (m_pSCDetail != null) {
            m_pSCDetail.error_code = err;
        }
        return err;
    }

    /**
     * Returns 63 without an engine, 62 when the engine calls the image fake, and 0 otherwise. The
     * score is discarded.
     */
    public long CheckNexLiveness(byte[] image, final int resultImageWidth, final int resultImageHeight) {
        if (m_nlfdEngine == null) return 63;
        double[] score = {0};
        boolean fake = m_nlfdEngine.IsFake(image, resultImageWidth, resultImageHeight, score);
        if (fake) {
            return 62;
        }
        return 0;
    }
}
