/*
 * Loads a fixed-layout block of sensor firmware data and decodes it into in-memory structures. The
 * data comes either from a cache file in the app's files directory, named after the device serial,
 * or from the ISensor device. Read(boolean[]) calls Read(FW_DATA, boolean[]), which calls
 * Read(FW_DATA_INTERNAL). That method fills the shared buffer field from the cache or the device,
 * parses it field by field, and writes the cache after a device read. CopyFwDataInternalToFwData
 * then turns fixed-point cross points into floats and 9-bit blend-curve entries into shorts before
 * the values are installed in m_fwData. Until a Read succeeds, GetFwData returns freshly allocated
 * defaults and GetFwDataInternalBuffer returns null.
 */
package ValdaTor.Driver;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Fdu08aFwData {

    /**
     * The background image arrays are allocated as
     * [BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT], so the first index runs to 150 and the
     * second to 100.
     */
    public static final int BACKGROUND_IMAGE_HEIGHT = 100;
    public static final int BACKGROUND_IMAGE_WIDTH = 150;
    private static final int BLC_MAX_EXPOSURE_TIME = 1250;
    private static final int BLC_NUM_OF_REGIONS = 16;
    private static final int BLC_OFFSET_PRECISION = 100;
    private static final int FWDATA_DEAULT_GAIN_VALUE = 8;
    private static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL = 5;
    private static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS = 200;
    private static final int FWDATA_DEFAULT_SHARPNESS_LEVEL = 5;
    private static final int FWDATA_DEFAULT_SHARPNESS_MAX = 30;
    private static final int FWDATA_DEFAULT_SHARPNESS_MIN = 10;
    private static final int FW_DATA_VERSION = 0;
    private static final int HBOX = 10;
    private static final int SGDEV_SN_LEN = 15;
    private static final int SIZE_OF_BLEND_CURVE = 256;
    private static final int WBOX = 10;
    private static final int XBOX = 30;
    /**
     * Cross-point grids are indexed [y][x] with YPOINT rows and XPOINT columns, giving 41 * 31 =
     * 1271 points, and the raw layout stores them in that row order.
     */
    private static final int XPOINT = 31;
    private static final int YBOX = 40;
    private static final int YPOINT = 41;
    /**
     * Holds the raw bytes of the most recent Read(FW_DATA_INTERNAL), sized to
     * FW_DATA_INTERNAL.length(); WriteFWFile reads into and writes from this field directly, so
     * the file and device paths share it.
     */
    byte[] buffer;
    /**
     * Decoded data handed out by GetFwData; Read(boolean[]) replaces its members with those of a
     * freshly read structure rather than copying values into the existing arrays.
     */
    private FW_DATA m_fwData;
    private ISensor m_device;
    /**
     * Exactly 16 bytes of the serial; they form the cache file name, so two devices share a cache
     * only if these bytes match.
     */
    byte[] m_deviceSN;
    private Context mContext;

    /**
     * The sn argument must hold at least 16 bytes or the copy loop throws; only those first 16 are
     * kept.
     */
    public Fdu08aFwData(ISensor device, byte[] sn, Context context) {

        m_device = device;
        m_deviceSN = new byte[16];
        for (int i = 0; i < 16; i++)
            m_deviceSN[i] = sn[i];
        setM_fwData(new FW_DATA());

        mContext = context;
    }

    /**
     * Both grids must already be fully populated with YPOINT by XPOINT non-null elements, as the
     * FW_DATA and FW_DATA_INTERNAL constructors ensure, since each element is written in place.
     */
    private void ConvertToPoint(DECIMAL_POINT[][] pFwPoint, Point_[][] pPoint) {
        for (int i = 0; i < YPOINT; i++) {
            for (int j = 0; j < XPOINT; j++) {
                // The fraction byte is read as hundredths, so integer 12 with fraction 34 becomes
                // 12 + 34 / 100 = 12.34f.
                pPoint[i][j].x = ((float) pFwPoint[i][j].x.integer) + ((float) pFwPoint[i][j].x.fraction / 100);
                pPoint[i][j].y = ((float) pFwPoint[i][j].y.integer) + ((float) pFwPoint[i][j].y.fraction / 100);
            }
        }
    }

    /**
     * Returns false without touching either side if an argument is null; otherwise it fills the
     * already-allocated members of fdFwData and returns true.
     */
    public boolean CopyFwDataInternalToFwData(FW_DATA fdFwData, FW_DATA_INTERNAL fdiFwDataInternal) {
        if (fdFwData == null || fdiFwDataInternal == null)
            return false;
        fdFwData.version = fdiFwDataInternal.version;
        fdFwData.reserved = fdiFwDataInternal.reserved;
        fdFwData.window.x = fdiFwDataInternal.window.x;
        fdFwData.window.y = fdiFwDataInternal.window.y;
        fdFwData.window.width = fdiFwDataInternal.window.width;
        fdFwData.window.height = fdiFwDataInternal.window.height;
        ConvertToPoint(fdiFwDataInternal.cross_points, fdFwData.cross_points);
        // Each row array reference is assigned, so after this loop the target's background rows
        // are the same arrays as the source's rows.
        for (int i = 0; i < fdiFwDataInternal.background_image.length; i++) {
            fdFwData.background_image[i] = fdiFwDataInternal.background_image[i];
        }
        fdFwData.exposure_time = fdiFwDataInternal.exposure_time;
        fdFwData.mean_value_blend = fdiFwDataInternal.mean_value_blend;
        // Expands the packed 9-bit blend curve into fdFwData.blend_curve, which must hold at least
        // 256 entries.
        Read(fdiFwDataInternal, fdFwData.blend_curve);
        fdFwData.checksum = fdiFwDataInternal.checksum;
        fdFwData.lower_part_enhancement.pos = fdiFwDataInternal.lower_part_enhancement.pos;
        fdFwData.lower_part_enhancement.level = fdiFwDataInternal.lower_part_enhancement.level;
        fdFwData.gain_value = fdiFwDataInternal.gain_value;
        return true;
    }

    public FW_DATA GetFwData() {
        return getM_fwData();
    }

    /**
     * Null until the first Read(FW_DATA_INTERNAL) call allocates it; afterwards it holds raw bytes
     * even when parsing was skipped.
     */
    public byte[] GetFwDataInternalBuffer() {
        return buffer;
    }

    /**
     * The boolean array is passed through untouched. On success, m_fwData takes the new object's
     * window, arrays and enhancement by reference; on failure it keeps its previous contents.
     */
    public boolean Read(boolean[] bData) {
        FW_DATA firmwareData = new FW_DATA();
        boolean result = Read(firmwareData, bData);
        if (result == true) {
            getM_fwData().version = firmwareData.version;
            getM_fwData().reserved = firmwareData.reserved;
            getM_fwData().window = firmwareData.window;
            getM_fwData().cross_points = firmwareData.cross_points;
            getM_fwData().background_image = firmwareData.background_image;
            getM_fwData().exposure_time = firmwareData.exposure_time;
            getM_fwData().mean_value_blend = firmwareData.mean_value_blend;
            getM_fwData().blend_curve = firmwareData.blend_curve;
            getM_fwData().lower_part_enhancement = firmwareData.lower_part_enhancement;
            getM_fwData().gain_value = firmwareData.gain_value;
            getM_fwData().checksum = firmwareData.checksum;
        }

        return result;
    }

    /**
     * isWrite true stores the whole buffer field in "<serial>.cfg". isWrite false loads the first
     * fdiFwDataInternalLength bytes of that file into buffer, which must already be allocated. It
     * returns false if the file is missing or shorter than that length, or if an exception occurs.
     */
    boolean WriteFWFile(byte[] fdiFwDataInternalBuffer,
                        int fdiFwDataInternalLength, boolean isWrite) {
        File appData = mContext.getFilesDir();
        // The 16 serial bytes are decoded with the platform default charset, so every one of them,
        // including any trailing padding bytes, becomes part of the file name.
        String fileName = new String(m_deviceSN) + ".cfg";
        File file = new File(appData, fileName);

        boolean bRetValue = true;
        if (isWrite) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                OutputStream dos = new BufferedOutputStream(fos);
                // Writes the buffer field, not the array parameter; Read passes that same field as
                // the argument, so the two match on the path shown here.
                dos.write(buffer);
                dos.close();
                fos.close();
            } catch (Exception e) {
                bRetValue = false;
                e.printStackTrace();
            } finally {
                if (fos != null) try { fos.close(); } catch (Exception ex) { ex.printStackTrace(); }
            }
        } else {
            if (file.exists() == true) {
                FileInputStream fis = null;
                BufferedInputStream dis;
                try {
                    fis = new FileInputStream(file);
                    dis = new BufferedInputStream(fis);
                    // A file shorter than the expected length is rejected so that parsing never
                    // runs on a truncated cache; a longer file is accepted and only its leading
                    // bytes are used.
                    if (file.length() >= fdiFwDataInternalLength)
                        dis.read(buffer, 0, fdiFwDataInternalLength);
                    else
                        bRetValue = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (fis != null) try { fis.close(); } catch (Exception ex) { ex.printStackTrace(); }
                    // An open or read failure returns immediately, so the caller falls back to
                    // asking the device.
                    return false;
                }
                try {
                    dis.close();
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                bRetValue = false;
        }
        return bRetValue;
    }

    public FW_DATA getM_fwData() {
        return m_fwData;
    }

    public void setM_fwData(FW_DATA m_fwData) {
        this.m_fwData = m_fwData;
    }

    /**
     * Each entry is a 9-bit value. Its high bit comes from blend_curve_high_bits, packed most
     * significant bit first, and its low eight bits come from blend_curve_low_bytes, giving
     * results from 0 to 511.
     */
    public boolean Read(FW_DATA_INTERNAL fdDataInternal, short[] blendCurve) {
        // For i = 10 the high bit is bit 7 - 2 = 5 of high-bits byte 1; if that bit is set and the
        // low byte is 0x2C, the result is 256 | 44 = 300, and the & 0xFF keeps a low byte such as
        // 0x90 from sign-extending.
        for (int i = 0; i < 256; ++i)
            blendCurve[i] = (short) ((byte) ((fdDataInternal.blend_curve_high_bits[i / 8] >> (7 - (i % 8))) & 1) << 8
                    | fdDataInternal.blend_curve_low_bytes[i] & 0xFF);
        return true;
    }

    /**
     * The conversion runs only when the raw read succeeded, so a failed read leaves firmwareData
     * untouched and returns false.
     */
    public boolean Read(FW_DATA firmwareData, boolean[] bData) {
        FW_DATA_INTERNAL firmwareData_Internal = new FW_DATA_INTERNAL();
        boolean result = Read(firmwareData_Internal);
        if (result == true)
            result = CopyFwDataInternalToFwData(firmwareData, firmwareData_Internal);
        return result;
    }

    /**
     * A temporary FW_DATA_INTERNAL is built only to learn the raw length, which sizes both the
     * buffer and the minimum accepted cache file.
     */
    boolean Read(FW_DATA_INTERNAL fdDataInternal) {
        FW_DATA_INTERNAL fw_DATA_InternalLength = new FW_DATA_INTERNAL();
        int fdiFwDataInternalLength = fw_DATA_InternalLength.length();
        buffer = new byte[fdiFwDataInternalLength];
        long bytesRead = 0;

        // Prefer the cached file; fall back to the device when no usable cache exists
        boolean fileRead = WriteFWFile(buffer, fdiFwDataInternalLength, false);
        // The device is queried only when the cache could not be used. bytesRead stays 0 after a
        // cache hit.
        if (fileRead == false)
            bytesRead = m_device.WriteFWData(buffer, fdiFwDataInternalLength, false);

        // A result of 0 is treated as success, both from the device call and after a cache hit.
        // Any other value skips parsing and returns false, so nothing is cached.
        if (bytesRead == 0) {
            int offset = 0;
            byte[] shortBuffer = new byte[DataConversion.shortLength];
            // Every multi-byte field has its bytes reversed before conversion. The hardcoded
            // indices, such as offset + 1 here and offset + 3 for the int, assume shortLength
            // covers two bytes and intLength four, matching the amounts offset is advanced by.
            shortBuffer[0] = buffer[offset + 1];
            shortBuffer[1] = buffer[offset];
            fdDataInternal.version = DataConversion.toShort(shortBuffer);
            offset += DataConversion.shortLength;

            byte[] intBuffer = new byte[DataConversion.intLength];
            intBuffer[0] = buffer[offset + 3];
            intBuffer[1] = buffer[offset + 2];
            intBuffer[2] = buffer[offset + 1];
            intBuffer[3] = buffer[offset];
            fdDataInternal.reserved = DataConversion.toInt(intBuffer);
            offset += DataConversion.intLength;

            byte[] winX = new byte[DataConversion.shortLength];
            winX[0] = buffer[offset + 1];
            winX[1] = buffer[offset];
            fdDataInternal.window.x = DataConversion.toShort(winX);

            //
            // Increment offset to next window parameter (y)
            //
            offset +=
                    DataConversion.shortLength;

            //
            // Initialize y member of window structure
            //
            byte[] winY = new byte[DataConversion.shortLength];
            winY[0] = buffer[offset + 1];
            winY[1] = buffer[offset];
            fdDataInternal.window.y = DataConversion.toShort(winY);

            //
            // Increment offset to next window parameter (width)
            //
            offset +=
                    DataConversion.shortLength;

            //
            // Initialize width member of window structure
            //
            byte[] winWidth = new byte[DataConversion.shortLength];
            winWidth[0] = buffer[offset + 1];
            winWidth[1] = buffer[offset];
            fdDataInternal.window.width = DataConversion.toShort(winWidth);

            //
            // Increment offset to next window parameter (height)
            //
            offset +=
                    DataConversion.shortLength;

            //
            // Initialize height member of window structure
            //
            byte[] winHeight = new byte[DataConversion.shortLength];
            winHeight[0] = buffer[offset + 1];
            winHeight[1] = buffer[offset];
            fdDataInternal.window.height = DataConversion.toShort(winHeight);

            //
            // Increment offset to first cross point
            //
            offset +=
                    DataConversion.shortLength;
            //
            // Loop and read all of the cross points
            //
            for (int y = 0; y < YPOINT; y++) {
                // Each raw point takes six bytes: x integer at offset and offset + 1, x fraction
                // at offset + 2, y integer at offset + 3 and offset + 4, and y fraction at offset
                // + 5. DECIMAL_POINT.length() must equal that span for later fields to line up.
                for (int x = 0; x < XPOINT; x++) {
                    //
                    // Initialize integer member of point's x member
                    //
                    byte[] xInteger = new byte[DataConversion.shortLength];
                    xInteger[0] = buffer[offset + 1];
                    xInteger[1] = buffer[offset];
                    fdDataInternal.cross_points[y][x].x.integer =
                            DataConversion.toShort(xInteger);

                    //
                    // Initialize fraction member of point's x member
                    //
                    fdDataInternal.cross_points[y][x].x.fraction = buffer[offset + 2];

                    //
                    // Initialize integer member of point's y member
                    //
                    byte[] yInteger = new byte[DataConversion.shortLength];
                    yInteger[0] = buffer[offset + 4];
                    yInteger[1] = buffer[offset + 3];
                    fdDataInternal.cross_points[y][x].y.integer =
                            DataConversion.toShort(yInteger);

                    //
                    // Initialize fraction member of point's y member
                    //
                    fdDataInternal.cross_points[y][x].y.fraction = buffer[offset + 5];

                    //
                    // Point to the next point object
                    //
                    offset +=
                            DECIMAL_POINT.length();
                }
            }

            //
            // Loop and read all of the background image bytes
            //
            for (int y = 0; y < BACKGROUND_IMAGE_WIDTH; y++) {
                // Image bytes are copied in raw order with the 150-long index outermost, matching
                // how background_image is allocated; this consumes 150 * 100 = 15000 bytes.
                for (int x = 0; x < BACKGROUND_IMAGE_HEIGHT; x++) {
                    //
                    // Copy bytes from temporary buffer into our background image
                    //
                    fdDataInternal.background_image[y][x] = buffer[offset++];
                }
            }

            byte[] exposure_time = new byte[DataConversion.shortLength];
            exposure_time[0] = buffer[offset + 1];
            exposure_time[1] = buffer[offset];
            fdDataInternal.exposure_time = DataConversion.toShort(exposure_time);

            offset +=
                    DataConversion.shortLength;

            byte[] mean_value_blend = new byte[DataConversion.shortLength];
            mean_value_blend[0] = buffer[offset + 1];
            mean_value_blend[1] = buffer[offset];
            fdDataInternal.mean_value_blend = DataConversion.toShort(mean_value_blend);

            offset +=
                    DataConversion.shortLength;

            // The blend curve is stored as 256 / 8 = 32 bytes of packed high bits followed by 256
            // low bytes; Read(FW_DATA_INTERNAL, short[]) later recombines them.
            for (int i = 0; i < 32; ++i) {
                fdDataInternal.blend_curve_high_bits[i] = buffer[offset++];
            }
            for (int i = 0; i < 256; ++i) {
                fdDataInternal.blend_curve_low_bytes[i] = buffer[offset++];
            }

            // The position is a reversed-order short at offset and offset + 1, and the level is
            // the single byte at offset + 2, so the record spans LOWER_PART_ENHANCEMENT.length()
            // bytes.
            byte[] lower_part_enhancement = new byte[DataConversion.shortLength];
            lower_part_enhancement[0] = buffer[offset + 1];
            lower_part_enhancement[1] = buffer[offset];
            fdDataInternal.lower_part_enhancement.pos
                    = DataConversion.toShort(lower_part_enhancement);
            fdDataInternal.lower_part_enhancement.level =
                    buffer[offset + 2];
            //
            // Increment offset to gain value
            //
            offset +=
                    LOWER_PART_ENHANCEMENT.length();

            byte[] gain_value = new byte[DataConversion.shortLength];
            gain_value[0] = buffer[offset + 1];
            gain_value[1] = buffer[offset];
            fdDataInternal.gain_value = DataConversion.toShort(gain_value);

            //
            // Increment offset to checksum
            //
            offset +=
                    DataConversion.shortLength;

            byte[] checksum = new byte[DataConversion.shortLength];
            checksum[0] = buffer[offset + 1];
            checksum[1] = buffer[offset];
            fdDataInternal.checksum = DataConversion.toShort(checksum);

            offset
                    += DataConversion.byteLength;

            // Only data that came from the device is written back, so the next Read for the same
            // serial is served from the file.
            if (!fileRead) {
                WriteFWFile(buffer, fdiFwDataInternalLength, true);
            }
            return true;
        } else
            return false;
    }

    /**
     * Decoded, caller-facing form of the firmware data, with float cross points and a 256-entry
     * short blend curve; the constructor allocates every nested member so
     * CopyFwDataInternalToFwData can fill them in place.
     */
    public class FW_DATA {
        short checksum;
        short exposure_time;
        short gain_value;
        short mean_value_blend;
        int reserved;
        byte[][] background_image;
        short[] blend_curve;
        Point_[][] cross_points;
        LOWER_PART_ENHANCEMENT lower_part_enhancement;
        SENSOR_WINDOW window;
        short version;

        public FW_DATA() {
            this.window = new SENSOR_WINDOW();
            this.cross_points = new Point_[YPOINT][XPOINT];
            for (int y = 0; y < YPOINT; y++) {
                for (int x = 0; x < XPOINT; x++) {
                    cross_points[y][x] = new Point_();
                }
            }
            this.background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
            this.blend_curve = new short[SIZE_OF_BLEND_CURVE];
            this.lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
        }

        /**
         * Sized with float points and a 256-short curve, this describes FW_DATA in memory. The
         * bytes read from the device or file are described by FW_DATA_INTERNAL.length().
         */
        public int length() {
            int totalLength;
            int fwSensorSizeof = DataConversion.shortLength +
                    DataConversion.intLength + SENSOR_WINDOW.length() + YPOINT * XPOINT * Point_.length() +
                    BACKGROUND_IMAGE_WIDTH * BACKGROUND_IMAGE_HEIGHT * DataConversion.byteLength +
                    DataConversion.shortLength + DataConversion.shortLength +
                    SIZE_OF_BLEND_CURVE * DataConversion.shortLength +
                    LOWER_PART_ENHANCEMENT.length() + DataConversion.shortLength +
                    DataConversion.shortLength;
            totalLength = fwSensorSizeof;
            return totalLength;
        }
    }

    /**
     * A fixed-point cross point in raw form, made of two DECIMAL_ values for x and y.
     */
    private static class DECIMAL_POINT {
        DECIMAL_ x;
        DECIMAL_ y;

        public DECIMAL_POINT() {
            this.x = new DECIMAL_();
            this.y = new DECIMAL_();
        }

        /**
         * Twice DECIMAL_.length(), the six-byte step the cross-point loop in Read relies on.
         */
        public static int length() {
            int totalLength;
            int fwDataDecimalLength = DECIMAL_.length();
            totalLength = fwDataDecimalLength * 2;
            return totalLength;
        }
    }

    /**
     * Integer part plus a fraction byte read as hundredths by ConvertToPoint.
     */
    private static class DECIMAL_ {
        byte fraction;
        short integer;

        public static int length() {
            return DataConversion.shortLength + DataConversion.byteLength;
        }
    }

    /**
     * In the raw layout the pos short comes before the level byte, and length() reflects that
     * pair.
     */
    private static class LOWER_PART_ENHANCEMENT {
        byte level;
        short pos;

        public static int length() {
            return DataConversion.shortLength + DataConversion.byteLength;
        }
    }

    /**
     * Field order in the raw layout is x, y, width, height, each a short, so length() is four
     * shorts.
     */
    public static class SENSOR_WINDOW {
        short height;
        short width;
        short x;
        short y;

        public static int length() {
            return DataConversion.shortLength * 4;
        }
    }

    /**
     * Float form of a cross point; its length() counts two floats and is used only in
     * FW_DATA.length().
     */
    private static class Point_ {
        float x;
        float y;

        public static int length() {
            return DataConversion.floatLength * 2;
        }
    }

    /**
     * Three bytes, counted by length() as three byte lengths.
     */
    private static class SHARPNESS {
        byte level;
        byte max;
        byte min;

        public static int length() {
            return DataConversion.byteLength * 3;
        }
    }

    /**
     * Raw form of the firmware data, mirroring the byte layout that Read(FW_DATA_INTERNAL) parses
     * in order. As an inner class it needs an enclosing Fdu08aFwData instance to be created.
     */
    private class FW_DATA_INTERNAL {
        short checksum;
        short exposure_time;
        short gain_value;
        short mean_value_blend;
        int reserved;
        byte[][] background_image;
        byte[] blend_curve_high_bits;
        byte[] blend_curve_low_bytes;
        DECIMAL_POINT[][] cross_points;
        LOWER_PART_ENHANCEMENT lower_part_enhancement;
        SENSOR_WINDOW window;
        short version;

        /**
         * Allocates every nested member, including each DECIMAL_POINT and its two DECIMAL_ values,
         * so the parser can assign fields without null checks.
         */
        private FW_DATA_INTERNAL() {
            this.window = new SENSOR_WINDOW();
            this.cross_points = new DECIMAL_POINT[YPOINT][XPOINT];
            for (int y = 0; y < YPOINT; y++) {
                for (int x = 0; x < XPOINT; x++) {
                    cross_points[y][x] = new DECIMAL_POINT();
                }
            }
            this.background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
            // Holds one bit per curve entry: 256 / 8 = 32 bytes.
            this.blend_curve_high_bits = new byte[SIZE_OF_BLEND_CURVE / 8];
            this.blend_curve_low_bytes = new byte[SIZE_OF_BLEND_CURVE];
            this.lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
        }

        /**
         * The terms follow the parse order: version, reserved, window, 41 * 31 decimal points,
         * 15000 image bytes, exposure time, mean blend, 32 high-bit bytes, 256 low bytes,
         * enhancement, gain and checksum. Changing the layout in Read without updating this sum
         * breaks the buffer size and the cache-length check.
         */
        public int length() {
            int totalLength;
            int fwSensorSizeof = DataConversion.shortLength +
                    DataConversion.intLength + SENSOR_WINDOW.length() + YPOINT * XPOINT * DECIMAL_POINT.length() +
                    BACKGROUND_IMAGE_WIDTH * BACKGROUND_IMAGE_HEIGHT * DataConversion.byteLength +
                    DataConversion.shortLength + DataConversion.shortLength +
                    SIZE_OF_BLEND_CURVE / 8 * DataConversion.byteLength + SIZE_OF_BLEND_CURVE * DataConversion.byteLength +
                    LOWER_PART_ENHANCEMENT.length() + DataConversion.shortLength +
                    DataConversion.shortLength;
            totalLength = fwSensorSizeof;
            return totalLength;
        }
    }

}
