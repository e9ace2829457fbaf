/*
 * Runs a fingerprint capture session on one sensor: Start resets session state, then each GetImage
 * call checks the touch chip through IsLiveFinger and, if a finger is reported, takes either a
 * normal capture or a smart capture that may retake the image at a brightness chosen by the
 * FakeDetect helper. The sensor handle, initial brightness and device id all come from the
 * FakeDetect given at construction. An optional SMART_CAPTURE3_DETAIL collects per-call statistics
 * such as gray quality, chosen brightness, capture count and times, and the last result code.
 * Results are longs where 0 is success, 57 is no finger, 62 is a finger judged fake and 63 is a
 * missing liveness engine.
 */
package ValdaTor.Driver;

import android.content.Context;

public class SmartCapture4Fdu10a {
    private boolean m_IsRequiredLiveFinger;
    private boolean m_bIsLiveFinger;
    private boolean m_bLedOn;
    /**
     * When true, the next capture first applies the initial brightness (or, in normal mode, the
     * exposure). Start and InitMembers set it. CaptureNormalImage clears it after one use.
     * CaptureSmartImage keeps it true only while GetSmartBrightness asks for a retake.
     */
    private boolean m_bSetInitBrightnessForCapture;
    private boolean m_bSingleCapture;
    private boolean m_bStatusOfIr;
    private boolean m_bStatusOfLed;
    private boolean m_bUseDCaptureCommand;
    private int m_iInitBrightness;
    /**
     * Counts successful CaptureImage calls since Start, or since GetImage last saw no finger. In
     * CaptureNormalImage, a zero count makes the first configured capture pass true as the state
     * flag.
     */
    private int m_nCaptureNo;
    private long m_nDeviceId;
    private FakeDetect m_pFakeDetector;
    private ISensor m_pFDU;
    /**
     * May be null (single-argument constructor, or after close); every write to it is guarded.
     */
    private SMART_CAPTURE3_DETAIL m_pSCDetail;
    private Context mContext;
    NexLiveFingerDetector m_nlfdEngine;
    /**
     * Set by Start so that the first mode-0 IsLiveFinger call switches the LED on once.
     */
    private boolean m_IsRequiredLedOn;
    private static final String TAG = "ValdaTor.Driver.SmartCapture4Fdu08";
    public static final int SC3_DETAIL_MAX_BRIGHTNESS = 11;
    public static final int SC3_DETAIL_MAX_IMAGES = 3;
    public static final int SC3_DETAIL_VERSION = 2;
    private static final int FAKE_DETECTION_LEVEL_0 = 0;
    private static final int FAKE_DETECTION_LEVEL_1 = 1;
    private static final int FAKE_DETECTION_LEVEL_2 = 2;
    public static final int SCAPTURE_WIDTH_IMAGE = 500;
    public static final int SCAPTURE_HEIGHT_IMAGE = 700;
    /**
     * 500 * 700 = 350000 bytes, one byte per pixel at the fixed capture size.
     */
    public static final int SCAPTURE_SIZE_IMAGE = (SCAPTURE_WIDTH_IMAGE * SCAPTURE_HEIGHT_IMAGE);

    public static class SMART_CAPTURE3_DETAIL {
        public int image_size;
        public byte[] images;
        public int size;
        public int version;
        public int image_width;
        public int image_height;
        public int num_of_brightnesses;
        public int[] brightnesses = new int[SmartCapture4Fdu10a.SC3_DETAIL_MAX_BRIGHTNESS];
        public int init_brightness;
        public int smart_brightness;
        public int line_diff_max;
        public int gray_quality;
        public int num_of_images;
        public long[] capture_times = new long[SmartCapture4Fdu10a.SC3_DETAIL_MAX_IMAGES];
        public long capture_speed;
        public int number_of_captures;
        public long error_code;

        /**
         * Sums 24 int slots and 4 long slots. For example, with 4-byte ints and 8-byte longs that
         * is 24*4 + 4*8 = 128 bytes. The brightness and capture-time arrays count at their full
         * maximum sizes, not at the number in use.
         */
        public static int length() {
            int intLength = DataConversion.intLength;
            return intLength +
                    intLength +
                    intLength +
                    intLength +
                    intLength +
                    intLength +
                    intLength +
                    intLength * SmartCapture4Fdu10a.SC3_DETAIL_MAX_BRIGHTNESS +
                    intLength +
                    intLength +
                    intLength +
                    intLength +
                    intLength +
                    DataConversion.longLength +
                    intLength +
                    DataConversion.longLength * SmartCapture4Fdu10a.SC3_DETAIL_MAX_IMAGES;
        }
    }

    /**
     * Mode i decides the check. At 0, no chip is read: the LED is switched on once after Start and
     * true is returned with result 0. At 1 or more, the touch chip is polled. Below 0, the result
     * is false. The finger_index output is always -1.
     */
    private boolean IsLiveFinger(int i, int i2, boolean this_state,
                                 boolean[] last_state, int[] finger_index, long[] out_result) {
        boolean is_finger = true;
        int finger_pos = -1;
        long result = 0L;

        if (i == 0) {
            if (m_IsRequiredLedOn == true) {
                m_pFDU.setLedOnEx(true);
                m_IsRequiredLedOn = false;
            }
        } else if (i >= 1) {
            // The loop body runs once. A break on a pressed finger skips the no-finger branch, so
            // result stays 0.
            boolean is_finger_pressed[] = new boolean[1];
            for (int retry_count = 0; retry_count < 1; retry_count++) {
                result = m_pFDU.getStatusOfTouchChip(is_finger_pressed);
                is_finger = is_finger_pressed[0];
                if (result == 0L) {
                    if (is_finger == true) {
                        // a finger that was already on the sensor is only reported again when requested
                        if (m_bIsLiveFinger == is_finger && this_state == false) {
                            this_state = false;
                        } else {
                            this_state = true;
                        }
                        break;
                    } else {
                        this_state = false;
                        // no finger detected
                        result = 57L;
                    }
                } else {
                    this_state = false;
                }
            }

            // Detection mode 2 returns the LED to the cached on/off state after polling.
            if (m_pFDU.HowToDetectFinger() == 2L) {
                m_pFDU.setLedOnEx(m_bLedOn);
            }

            m_bIsLiveFinger = is_finger;

            // Only a clean chip read with a finger present turns the LED on through the cache; a
            // missing finger leaves result at 57 for the caller.
            if (result == 0L) {
                SetLedOn(true);
            }
        } else {
            is_finger = false;
            this_state = false;
        }

        if (last_state != null)
            last_state[0] = this_state;
        if (finger_index != null)
            finger_index[0] = finger_pos;
        if (out_result != null)
            out_result[0] = result;

        return is_finger;
    }

    private boolean isFingerprintImage(long nw, long nh, byte[] image, long size) {
        return true;
    }

    /**
     * After a successful sensor capture, finger presence is confirmed before success is returned.
     * In mode 2 the capture itself counts as proof of a finger. Otherwise the touch chip is read
     * again, and a failed read replaces the result with the chip's error code.
     */
    public long CaptureImage(int i, byte[] bArr, boolean this_state,
                             boolean bBright, int[] width, int[] height, boolean[] last_state) {
        boolean is_finger = false;

        long result = m_pFDU.captureImage(bArr, this_state, bBright, width, height, last_state);
        if (result == 0L) {
            m_nCaptureNo++;
            if (m_pFDU.HowToDetectFinger() == 2L) {
                is_finger = true;
            } else {
                boolean is_finger_pressed[] = new boolean[1];
                result = getStatusOfTouchChipEx(is_finger_pressed);
                is_finger = is_finger_pressed[0];
            }
            // An image without a finger still counts in m_nCaptureNo but returns 57 and re-arms
            // the live-finger requirement.
            if (is_finger == false) {
                m_IsRequiredLiveFinger = !is_finger;
                result = 57L;
            }
        }

        return result;
    }

    /**
     * Resets the detail statistics, optionally screens a preliminary frame, then applies the
     * initial brightness or exposure once per session before the main capture, whose code is
     * stored in error_code.
     */
    public long CaptureNormalImage(int i, byte[] bArr, int bright, long lExposureSpeed,
                                   boolean this_state, boolean checkFinger) {
        int[] width = new int[1];
        int[] height = new int[1];
        long result = 0L;
        boolean last_state[] = new boolean[1];

        width[0] = 0;
        height[0] = 0;
        last_state[0] = false;
        if (m_pSCDetail != null) {
            m_pSCDetail.gray_quality = 0;
            m_pSCDetail.init_brightness = 0;
            m_pSCDetail.smart_brightness = 0;
            m_pSCDetail.number_of_captures = 0;
            m_pSCDetail.error_code = 0L;
            m_pSCDetail.line_diff_max = 0;
        }

        // Modes above 1 take a preliminary frame at brightness 50, restore the requested
        // brightness, and stop early if the frame is rejected or the liveness check fails.
        if (i > 1) {
            m_pFDU.setBrightnessEx(50, false);
            m_pFDU.dumpFrame();
            result = CaptureImage(i, bArr, checkFinger, this_state, width, height, last_state);
            m_pFDU.setBrightnessEx(bright, false);
            m_pFDU.dumpFrame();
            if (false == isFingerprintImage(SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE, bArr, i))
                result = 57L;
            else if (result == 0L && m_nlfdEngine != null) {
                result = CheckNexLiveness(bArr, width[0], height[0]);
            }
            if (result != 0L) {
                return result;
            }
        }
        if (m_bSetInitBrightnessForCapture == true) {
            // Device id 19 is configured through brightness; every other device gets the exposure
            // speed instead.
            if (m_nDeviceId == 19L) {
                m_pFDU.setBrightnessEx(bright, false);
            } else {
                m_pFDU.setExposureEx(lExposureSpeed, 0L);
            }
            this_state = m_nCaptureNo != 0 ? false : true;
            m_bSetInitBrightnessForCapture = false;
        }

        long out_time = System.currentTimeMillis();
        result = CaptureImage(i, bArr, checkFinger, this_state, width, height, last_state);
        out_time = System.currentTimeMillis();

        if (m_pSCDetail != null) {
            m_pSCDetail.error_code = result;
        }
        return result;
    }

    /**
     * Takes up to two timed captures, at the initial brightness and then at the brightness
     * GetSmartBrightness derives from the first image's gray quality. For example, after Start the
     * flag is true, so the first capture runs at m_iInitBrightness and fills capture_times[0]. If
     * the derived brightness is 30, the brightness is set to 30 and a retake fills
     * capture_times[1], leaving number_of_captures at 2, within the 3 slots.
     */
    public long CaptureSmartImage(NexLiveFingerDetector nexLiveFingerDetector, int i,
                                  byte[] bArr, int capture_brightness, int i3, boolean checkFinger) {
        int out_brightness = 0;
        int now_captured = 0;
        int smart_brightness = -1;
        int[] width = new int[1];
        int[] height = new int[1];
        int grayQuality = 0;
        long result = 0L;
        boolean last_state[] = new boolean[1];
        boolean is_finger[] = new boolean[1];

        width[0] = 0;
        height[0] = 0;
        last_state[0] = false;
        is_finger[0] = true;
        out_brightness = m_iInitBrightness;
        if (m_pSCDetail != null) {
            m_pSCDetail.gray_quality = 0;
            m_pSCDetail.init_brightness = out_brightness;
            m_pSCDetail.smart_brightness = 0;
            m_pSCDetail.number_of_captures = 0;
            m_pSCDetail.error_code = 0L;
            m_pSCDetail.line_diff_max = 0;
        }

        boolean bBright = false;
        // Like CaptureNormalImage, a preliminary capture at brightness 50 is screened first. Here
        // out_brightness also becomes 50, the brightness of the image GetSmartBrightness measures
        // unless the initial brightness is set again below.
        if (i > 1) {
            result = m_pFDU.setBrightnessEx(out_brightness = 50, false);
            result = CaptureImage(i, bArr, checkFinger, bBright, width, height, last_state);
            if (false == m_pFDU.jniIsFingerprintImage(SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE, bArr, i))
                result = 57L;
            else if (result == 0L && nexLiveFingerDetector != null) {
                // The liveness score is discarded; only the fake/not-fake verdict maps to 62 or 0.
                result = nexLiveFingerDetector.IsFake(bArr, SCAPTURE_WIDTH_IMAGE, SCAPTURE_HEIGHT_IMAGE, new double[1]) ? 62L : 0L;
            }

            if (result != 0L) {
                return result;
            }
        }

        if (m_bSetInitBrightnessForCapture == true) {
            result = m_pFDU.setBrightnessEx(m_iInitBrightness, false);
            out_brightness = m_iInitBrightness;
            bBright = true;
        } else
            bBright = false;

        if (result == 0L) {
            long in_time = System.currentTimeMillis();

            result = CaptureImage(i, bArr, checkFinger, bBright, width, height, last_state);

            long out_time = System.currentTimeMillis();
            if (result == 0L) {
                // last_state[0] is the state flag CaptureImage left from the sensor capture.
                grayQuality = m_pFakeDetector.GetGrayQuality(
                        width[0], height[0], bArr, last_state[0]);

                if (result == 0L && m_pSCDetail != null) {
                    now_captured = m_pSCDetail.number_of_captures;
                    m_pSCDetail.gray_quality = grayQuality;
                    m_pSCDetail.capture_times[now_captured] = (out_time - in_time);
                    m_pSCDetail.number_of_captures++;
                }
            }
        }

        if (result == 0L) {
            smart_brightness = m_pFakeDetector.GetSmartBrightness(
                    grayQuality, out_brightness, m_iInitBrightness, is_finger[0]);

            if (m_pSCDetail != null)
                m_pSCDetail.smart_brightness = smart_brightness;

            // a negative brightness means no second capture is needed
            if (bBright = (smart_brightness >= 0)) {
                m_bSetInitBrightnessForCapture = true;
                result = m_pFDU.setBrightnessEx(smart_brightness, false);
            } else
                m_bSetInitBrightnessForCapture = false;

            if (bBright == true && result == 0L) {
                long in_time = System.currentTimeMillis();
                bBright = true;
                result = CaptureImage(i, bArr, checkFinger, bBright, width, height, last_state);
                long out_time = System.currentTimeMillis();
                if (result == 0L && m_pSCDetail != null) {
                    now_captured = m_pSCDetail.number_of_captures;
                    m_pSCDetail.capture_times[now_captured] = (out_time - in_time);
                    m_pSCDetail.number_of_captures++;
                }
            }
        }

        if (m_pSCDetail != null) {
            m_pSCDetail.error_code = result;
        }

        return result;
    }

    /**
     * Returns 63 without an engine, 62 when the engine reports a fake, and 0 otherwise; the score
     * itself is not returned.
     */
    public long CheckNexLiveness(byte[] bArr, int i, int i2) {
        if (m_nlfdEngine == null)
            return 63L;

        double out_score[] = new double[1];
        if (m_nlfdEngine.IsFake(bArr, i, i2, out_score)) {
            return 62L;
        }
        return 0;
    }

    public void DumpFrame() {
        // In the mode selected by Start's second argument, frames are not dumped.
        if (m_bUseDCaptureCommand)
            return;
        m_pFDU.dumpFrame();
    }

    public long End() {
        return 0L;
    }

    /**
     * Argument mapping: i is the mode, i2 the brightness, j the exposure speed, z the state flag
     * passed to IsLiveFinger, z2 the finger-check flag and z3 the choice of smart over normal
     * capture. With no finger reported, the IsLiveFinger result (57, a chip error, or 0 for a
     * negative mode) is returned.
     */
    public long GetImage(NexLiveFingerDetector nexLiveFingerDetector, byte[] bArr,
                         int i, int i2, long j, boolean z, boolean z2, boolean z3) {
        boolean is_finger_pressed[] = new boolean[1];
        long result[] = new long[1];
        result[0] = 0L;
        is_finger_pressed[0] = false;

        int n_prev_finger[] = new int[1];
        n_prev_finger[0] = -1;

        if (IsLiveFinger(i, i2, z, is_finger_pressed, n_prev_finger, result)) {
            // This direct LED call, like the one in IsLiveFinger, bypasses SetLedOn and does not
            // update m_bLedOn.
            if (!m_pFDU.GetAcquisitionMode()) {
                m_pFDU.setLedOnEx(true);
            }

            if (z3) {
                result[0] = CaptureSmartImage(nexLiveFingerDetector, i, bArr, i2,
                        n_prev_finger[0], z2);
            } else {
                result[0] = CaptureNormalImage(i, bArr, i2, j, is_finger_pressed[0], z2);
            }

            if (i >= 1)
                SetLedOn(false);
        } else {
            // Resetting the counter makes the next configured normal capture act as a first
            // capture again.
            m_nCaptureNo = 0;
        }

        return result[0];
    }

    /**
     * Modes below 1 report a pressed finger with result 0 without touching the chip.
     */
    public long GetStatusOfTouchChip(int i, boolean[] bArr) {
        boolean is_finger_pressed[] = new boolean[1];
        long result = 0L;
        is_finger_pressed[0] = true;

        if (i >= 1) {
            result = m_pFDU.getStatusOfTouchChip(is_finger_pressed);
        } else {
            is_finger_pressed[0] = true;
        }

        if (bArr != null)
            bArr[0] = is_finger_pressed[0];

        return result;

    }

    /**
     * The FakeDetect must be non-null: it supplies the sensor handle, the initial brightness and
     * the device id. Session flags are reset so a capture can run even without Start.
     */
    public void InitMembers(FakeDetect fakeDetect, SMART_CAPTURE3_DETAIL sc_detail) {
        m_pFakeDetector = fakeDetect;
        m_pSCDetail = sc_detail;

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

    public SmartCapture4Fdu10a(FakeDetect fakeDetect, SMART_CAPTURE3_DETAIL sc_detail, Context context) {
        mContext = context;
        InitMembers(fakeDetect, sc_detail);
    }

    public SmartCapture4Fdu10a(FakeDetect fakeDetect) {
        InitMembers(fakeDetect, null);
    }

    public void SetCheckLiveFinger(boolean is_required) {
        m_IsRequiredLiveFinger = is_required;
    }

    /**
     * LED commands go out only when the requested state differs from the cached one; an unchanged
     * state returns 0 without a device call.
     */
    public long SetLedOn(boolean this_state) {
        long retVal = 0L;

        if (this_state != m_bLedOn) {
            retVal = m_pFDU.setLedOnEx(this_state);
            m_bLedOn = this_state;
        }

        return retVal;
    }

    /**
     * Must run before a session's first GetImage. It re-arms the initial brightness, the
     * first-capture count, the one-time LED switch-on and the live-finger requirement, and always
     * returns 0.
     */
    public long Start(int i, boolean bUseDCaptureCommand) {
        long retVal = 0L;
        m_bUseDCaptureCommand = bUseDCaptureCommand;
        m_bSetInitBrightnessForCapture = true;
        m_nCaptureNo = 0;
        m_IsRequiredLedOn = true;
        SetCheckLiveFinger(true);
        return retVal;
    }

    public void close() {
        // Later captures skip all detail statistics once the reference is dropped.
        m_pSCDetail = null;
    }

    public long getStatusOfTouchChipEx(boolean[] bRet) {
        boolean is_finger_pressed[] = new boolean[1];
        long result = 0L;
        // The flag is preset to true; whatever the driver call leaves in it is copied to bRet.
        is_finger_pressed[0] = true;

        result = m_pFDU.getStatusOfTouchChipEx(is_finger_pressed);
        if (bRet != null)
            bRet[0] = is_finger_pressed[0];
        return result;
    }
}
