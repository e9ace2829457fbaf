/*
 * Reads a sensor's calibration record as raw bytes, decodes the packed layout and converts it into
 * a form callers can use. Read(boolean[]) calls Read(FW_DATA, boolean[]), which calls
 * Read(FW_DATA_INTERNAL). That last method fills the shared buffer through CompressibleDevice,
 * parses it field by field into FW_DATA_INTERNAL and saves the raw bytes to a file named after the
 * serial number. CopyFwDataInternalToFwData then turns the fixed-point grid points into floats and
 * rebuilds the split blend curve into shorts. WriteFWFile works only on that shared buffer, so it
 * depends on a prior Read(FW_DATA_INTERNAL) having allocated it.
 */
package ValdaTor.Driver;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Fdu09aFwData {
	private final static int FW_DATA_VERSION = 0;

	private final static short MAP_ADDR_SERIALNUMBER = (short) 0x2500;
	private final static short MAP_ADDR_LED_DATA      = (short) 0x251E;    // LED data
    /**
     * Starts 16 bytes past the LED data: 0x251E + 16 = 0x252E.
     */
    private final static short MAP_ADDR_USER_SPACE = (short) (MAP_ADDR_LED_DATA+16);
    
	public static final int BACKGROUND_IMAGE_WIDTH = 200;
    public static final int BACKGROUND_IMAGE_HEIGHT= 125;

    private final static int FWDATA_DEAULT_GAIN_VALUE = 8;
    private final static int FWDATA_DEFAULT_SHARPNESS_MAX   = 30;
    private final static int FWDATA_DEFAULT_SHARPNESS_MIN   = 10;
    private final static int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS = 200;
    private final static int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL = 5;
    private final static int FWDATA_DEFAULT_SHARPNESS_LEVEL = 5;


    /**
     * Must stay a multiple of 8, because the internal form packs one high bit per entry into
     * SIZE_OF_BLEND_CURVE/8 bytes, which is 32 bytes for 256 entries.
     */
    private final static int SIZE_OF_BLEND_CURVE = 256;

	private final static int BLC_OFFSET_PRECISION = 100;
	private final static int BLC_MAX_EXPOSURE_TIME    = 1250;
	private final static int BLC_NUM_OF_REGIONS       = 16;
	/**
	 * Calibration grid of 41 columns by 51 rows, 2091 points in all. Point arrays are indexed
	 * [YPOINT][XPOINT], that is [row][column].
	 */
	private final static int XPOINT = 41;
	private final static int YPOINT = 51;
	private final static int XBOX = 40;
	private final static int YBOX = 50;
	private final static int WBOX = 10;
	private final static int HBOX = WBOX;
	private final static int SGDEV_SN_LEN = 15;

    /**
     * Decoded record handed to callers. On success, Read(boolean[]) overwrites the fields of this
     * same object instead of replacing it, so a reference obtained from GetFwData stays current.
     */
    private FW_DATA m_fwData;

    private FW_DATA_INTERNAL m_fwDataInternal = new FW_DATA_INTERNAL();
    private CompressibleDevice m_device;
    private Context mContext;
    /**
     * Raw bytes of the latest device read, sized to FW_DATA_INTERNAL.length(). It is reallocated
     * before every device call, so a failed read leaves it zero-filled. WriteFWFile writes from it
     * and reads into it.
     */
    byte[] buffer;
    private boolean m_isWritableToDevice;
    /**
     * Private 16-byte copy of the serial number; it also forms the cache file name.
     */
    byte[] m_deviceSN;

    /**
     * deviceSN must hold at least 16 bytes or the copy loop throws, and only the first 16 are
     * kept. The device wrapper is sized to the packed internal length, not to the converted
     * FW_DATA length.
     */
    public Fdu09aFwData(ISensor phDev, byte[] deviceSN, Context ctx) {
        m_device = new CompressibleDevice(phDev, m_fwDataInternal.length());
        m_deviceSN = new byte[16];
        for (int i=0;i<16;i++) m_deviceSN[i] = deviceSN[i];
        setM_fwData(new FW_DATA());
        mContext = ctx;
    }

    /**
     * Decoded form exposed to callers: fixed-point points become floats and the split blend curve
     * becomes full shorts. Its arrays and nested objects are allocated here so that
     * CopyFwDataInternalToFwData can fill them in place.
     */
    public class FW_DATA {

        public FW_DATA() {
            cross_points = new Point_[YPOINT][XPOINT];
            for (int i = 0; i < YPOINT; i++) {
                for (int j = 0; j < XPOINT; j++) {
                    cross_points[i][j] = new Point_();
                }
            }
            background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
            blend_curve = new short[SIZE_OF_BLEND_CURVE];
            lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
        }
        /**
         * Size of the converted form. Points take two floats each instead of the packed 3+3 bytes,
         * and the blend curve is one short per entry.
         */
        public int length() {
            return DataConversion.shortLength
                    + DataConversion.intLength
                    + SENSOR_WINDOW.length()
                    + Point_.length() * (XPOINT *YPOINT)
                    + DataConversion.byteLength * (BACKGROUND_IMAGE_WIDTH*BACKGROUND_IMAGE_HEIGHT)
                    + DataConversion.shortLength   //exposure time
                    + DataConversion.shortLength   //mean value blend
                    + DataConversion.shortLength * SIZE_OF_BLEND_CURVE                                   //blend curve
                    + LOWER_PART_ENHANCEMENT.length()   //lower part enhancement
                    + DataConversion.shortLength   //gain value
                    + DataConversion.shortLength   //min gray of background image
                    + DataConversion.shortLength;  //checksum
        }
        short     version;            // FW_DATA_VERSION
        int reserved;   // Reserved
        SENSOR_WINDOW window = new SENSOR_WINDOW();          // window info
        /**
         * Indexed [y][x]. Each entry holds integer + fraction/100 taken from the packed record.
         */
        Point_[][] cross_points;
        /**
         * Indexed [BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT]. After a copy, its rows are
         * the same arrays as the internal record's rows, not duplicates.
         */
        byte[][] background_image;// background image
        short     exposure_time;
        short     mean_value_blend; // mean value of BLEND
        /**
         * 256 entries, each 0..511 once the ninth bit has been merged in.
         */
        short[] blend_curve; // blend curve
        LOWER_PART_ENHANCEMENT lower_part_enhancement;
        short     gain_value;
        short     min_gray_bkimage;
        short     checksum;
    };	// FW_DATA




    private static class  Point_ {

        float x;   // point (x, y)
        float y;

        public static int length() {
            return DataConversion.floatLength * 2;
        }

    }

    /**
     * Packed fixed-point number: a 16-bit integer part plus a signed byte read as hundredths.
     */
    private static class DECIMAL_ {
        short integer;
        byte  fraction;
        public static int length() {
            return DataConversion.shortLength + DataConversion.byteLength;
        }
    }

    /**
     * Packed x/y pair; Read(FW_DATA_INTERNAL) consumes six bytes per grid point.
     */
    private static class DECIMAL_POINT{
        DECIMAL_ x = new DECIMAL_();
        DECIMAL_ y = new DECIMAL_();

        public static int length() {
            return DECIMAL_.length() * 2;
        }
    }


    public static class SENSOR_WINDOW{

        short     x;			//window x position
        short     y;			//window y position
        short     width;		//window width
        short     height;		//window height

        public static int length() {
            return DataConversion.shortLength * 4;
        }

    }

    /**
     * Parsed as a 2-byte pos followed by a 1-byte level.
     */
    private static class LOWER_PART_ENHANCEMENT {
        short pos;
        byte  level;

        public static int length() {
            return DataConversion.byteLength + DataConversion.shortLength;
        }
    }

    private static class SHARPNESS {
        byte  max;
        byte  min;
        byte  level;

        public static int length() {
            return DataConversion.byteLength * 3;
        }
    }

    /**
     * Returns false only when either argument is null; otherwise it fills fwData and returns true.
     * Scalars and window fields are copied by value. Points go through ConvertToPoint and the
     * blend curve through Read(FW_DATA_INTERNAL, short[]). fwData must come from the FW_DATA
     * constructor so its target arrays and objects already exist.
     */
    public boolean CopyFwDataInternalToFwData(FW_DATA fwData, FW_DATA_INTERNAL fwDataInternal) {
        if (fwData == null || fwDataInternal == null)
            return false;
        fwData.version = fwDataInternal.version;
        fwData.reserved = fwDataInternal.reserved;
        fwData.window.x = fwDataInternal.window.x;
        fwData.window.y = fwDataInternal.window.y;
        fwData.window.width = fwDataInternal.window.width;
        fwData.window.height = fwDataInternal.window.height;

        ConvertToPoint(fwDataInternal.cross_points, fwData.cross_points);

        // Assigns row references over the source's 200 first-dimension rows, so both records share
        // the pixel arrays.
        for (int i=0;i<fwDataInternal.background_image.length;i++)
            fwData.background_image[i] = fwDataInternal.background_image[i];

        fwData.exposure_time = fwDataInternal.exposure_time;
        fwData.mean_value_blend = fwDataInternal.mean_value_blend;
        // Decodes the 9-bit blend curve into fwData's preallocated 256-entry array.
        Read(fwDataInternal, fwData.blend_curve);
        fwData.checksum = fwDataInternal.checksum;
        fwData.lower_part_enhancement.pos = fwDataInternal.lower_part_enhancement.pos;
        fwData.lower_part_enhancement.level = fwDataInternal.lower_part_enhancement.level;
        fwData.gain_value = fwDataInternal.gain_value;
        fwData.min_gray_bkimage = fwDataInternal.min_gray_bkimage;

        return true;
    }

    public FW_DATA GetFwData() {
        return getM_fwData();
    }

    /**
     * Raw bytes from the last Read(FW_DATA_INTERNAL); null before any read has been made.
     */
    public byte[] GetFwDataInternalBuffer() {
        return buffer;
    }

    /**
     * Decodes into a fresh FW_DATA first, so m_fwData stays untouched when the read fails. On
     * success each field is moved into m_fwData, which then shares the new arrays and nested
     * objects.
     */
    public boolean Read(boolean[] bWriteQuick) {
        FW_DATA fwData = new FW_DATA();
        boolean ret = Read(fwData, bWriteQuick);
        if (ret) {
            getM_fwData().version = fwData.version;
            getM_fwData().reserved = fwData.reserved;
            getM_fwData().window = fwData.window;
            getM_fwData().cross_points = fwData.cross_points;
            getM_fwData().background_image = fwData.background_image;
            getM_fwData().exposure_time = fwData.exposure_time;
            getM_fwData().mean_value_blend = fwData.mean_value_blend;
            getM_fwData().blend_curve = fwData.blend_curve;
            getM_fwData().lower_part_enhancement = fwData.lower_part_enhancement;
            getM_fwData().gain_value = fwData.gain_value;
            getM_fwData().min_gray_bkimage = fwData.min_gray_bkimage;
            getM_fwData().checksum = fwData.checksum;

            return true;
        }

        return ret;
    }

    // Writes or reads the cached firmware data file; always uses the internal buffer
    boolean WriteFWFile(byte[] buffer, int nSize, boolean bWrite)
    {
        // The name is the 16 serial bytes decoded with the platform default charset, plus .cfg, in
        // the app's private files directory. Reads and writes both target this same file.
        File file = new File(mContext.getFilesDir(),new String(m_deviceSN)+".cfg");

        boolean bRet = false;
        if(bWrite)  //Write file
        {
            FileOutputStream fos = null;
            try {
                // Opening with FileOutputStream truncates any earlier cache file.
                fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                // nSize is not used for writing; the whole field is written.
                bos.write(this.buffer);
                bos.close();
                fos.close();
                bRet = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing fos again after bos.close() has already closed it does nothing further.
                if (fos != null) try { fos.close(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
        else    //Read file
        {
            // When the file is missing, the method returns false and leaves the buffer unchanged.
            if(file.exists())
            {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(fis);

                    if(file.length() >= nSize)	//Read only required size.
                    {
                        // this.buffer must already be allocated with at least nSize bytes, as
                        // Read(FW_DATA_INTERNAL) does.
                        bis.read(this.buffer, 0, nSize);
                        bRet = true;
                    }
                    bis.close();
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) try { fis.close(); } catch (Exception e) { e.printStackTrace(); }
                }
            }
        }

        return bRet;
    }

    public FW_DATA getM_fwData() {
        return m_fwData;
    }

    public void setM_fwData(FW_DATA m_fwData) {
        this.m_fwData = m_fwData;
    }

    /**
     * Rebuilds 9-bit values. Bit 8 of entry i is bit (7 - i%8), most significant first, of
     * high-bits byte i/8. The low 8 bits come from blend_curve_low_bytes[i], masked with 0xFF to
     * drop sign extension. Example: i = 10 uses byte 1 shifted right by 5; if that bit is set and
     * the low byte is 0x20, the entry is 256 + 32 = 288. curve needs at least 256 slots, and the
     * method always returns true.
     */
    public boolean Read(FW_DATA_INTERNAL fwDataInternal, short[] curve) {
        for (int i=0; i<SIZE_OF_BLEND_CURVE; i++) {
            int byteIndex = i / 8;
            int bitIndex = i % 8;
            curve[i] = (short) ( ((fwDataInternal.blend_curve_high_bits[byteIndex] >> (7-bitIndex)) & 0x01) << 8 |
                    fwDataInternal.blend_curve_low_bytes[i] & 0xFF);
        }
        return true;
    }

    /**
     * Mirror of the packed device layout, with fields in the same order in which
     * Read(FW_DATA_INTERNAL) takes them from the buffer.
     */
    private class FW_DATA_INTERNAL{

        /**
         * Sums the packed sizes: 2091 DECIMAL_POINTs, 200 × 125 = 25000 image bytes, and 32
         * high-bit bytes plus 256 low bytes for the curve. It sizes both the device wrapper and
         * the read buffer. It must match the parse sequence exactly, or the parser runs past the
         * end of the buffer or leaves bytes unread.
         */
        public int length() {
            return DataConversion.shortLength
                    + DataConversion.intLength
                    + SENSOR_WINDOW.length()
                    + DECIMAL_POINT.length() * (XPOINT *YPOINT)
                    + DataConversion.byteLength * (BACKGROUND_IMAGE_WIDTH*BACKGROUND_IMAGE_HEIGHT)
                    + DataConversion.shortLength   //exposure time
                    + DataConversion.shortLength   //mean value blend
                    + DataConversion.byteLength * (SIZE_OF_BLEND_CURVE/8)
                    + DataConversion.byteLength * SIZE_OF_BLEND_CURVE
                    + LOWER_PART_ENHANCEMENT.length()   //lower part enhancement
                    + DataConversion.shortLength   //gain value
                    + DataConversion.shortLength   //min gray of background image
                    + DataConversion.shortLength;  //checksum
        }

        private FW_DATA_INTERNAL() {
            cross_points = new DECIMAL_POINT[YPOINT][XPOINT];
            for (int i=0;i<YPOINT;i++)
                for (int j=0;j<XPOINT;j++)
                    cross_points[i][j] = new DECIMAL_POINT();
            background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
            blend_curve_high_bits = new byte[SIZE_OF_BLEND_CURVE/8];
            blend_curve_low_bytes = new byte[SIZE_OF_BLEND_CURVE];
            lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
        }

        short     version;            // FW_DATA_VERSION
        int   reserved;   // Reserved
        SENSOR_WINDOW window = new SENSOR_WINDOW();
        DECIMAL_POINT[][] cross_points;
        byte[][] background_image;// background image
        short     exposure_time;
        short     mean_value_blend; // mean value of BLEND
        byte[] blend_curve_high_bits; // blend curve
        byte[] blend_curve_low_bytes;
        LOWER_PART_ENHANCEMENT lower_part_enhancement;
        short gain_value;
        short     min_gray_bkimage;
        short     checksum;
    };	// FW_DATA_INTERNAL

    /**
     * Two stages: decode the packed record into a temporary internal object, then convert it into
     * fwData. Returns false if the device read fails or if fwData is null.
     */
    public boolean Read(FW_DATA fwData, boolean[] bWriteQuick) {
        FW_DATA_INTERNAL fwDataInternal = new FW_DATA_INTERNAL();
        boolean bReadSuccess = Read(fwDataInternal);

        if (bReadSuccess) {
            bReadSuccess = CopyFwDataInternalToFwData(fwData, fwDataInternal);
        }

        return bReadSuccess;
    }

    /**
     * Allocates a fresh buffer sized from a throwaway FW_DATA_INTERNAL, asks m_device to fill it
     * from address 0, and treats a return of 0 as success. The parser advances startPos through
     * the buffer in field order.
     */
    boolean Read(FW_DATA_INTERNAL fwData) {
        FW_DATA_INTERNAL fw_data_internal_placeholder = new FW_DATA_INTERNAL();
        int DATA_LEN = fw_data_internal_placeholder.length();

        buffer = new byte[DATA_LEN];

        // The buffer is parsed right after this call, so the call is what must fill it.
        long error = m_device.WriteFWData((short)0, buffer, DATA_LEN, false);

        if(error == 0)
        {
            byte[] bytes;

            // Multi-byte values are stored little endian
            int startPos = 0;
            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.version = DataConversion.toShort(bytes);

            bytes = new byte[4];
            bytes[3]= buffer[startPos++];
            bytes[2]= buffer[startPos++];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.reserved = DataConversion.toInt(bytes);

            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.window.x = DataConversion.toShort(bytes);

            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.window.y = DataConversion.toShort(bytes);

            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.window.width = DataConversion.toShort(bytes);

            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.window.height = DataConversion.toShort(bytes);

            // Runs row by row over the grid, 41 points per row for 51 rows. Each point takes six
            // bytes in order: x integer (2), x fraction (1), y integer (2), y fraction (1).
            for (int y = 0; y < YPOINT; y++) {
                for (int x = 0; x < XPOINT; x++) {
                    bytes = new byte[2];
                    bytes[1]= buffer[startPos++];
                    bytes[0]= buffer[startPos++];
                    fwData.cross_points[y][x].x.integer = DataConversion.toShort(bytes);

                    fwData.cross_points[y][x].x.fraction = buffer[startPos++];

                    bytes = new byte[2];
                    bytes[1]= buffer[startPos++];
                    bytes[0]= buffer[startPos++];
                    fwData.cross_points[y][x].y.integer = DataConversion.toShort(bytes);

                    fwData.cross_points[y][x].y.fraction = buffer[startPos++];
                    }
            }
            // The first index runs up to BACKGROUND_IMAGE_WIDTH, so each run of 125 consecutive
            // bytes fills one background_image[i].
            for (int i=0;i<BACKGROUND_IMAGE_WIDTH;i++)
                for (int j=0;j<BACKGROUND_IMAGE_HEIGHT;j++) {
                    fwData.background_image[i][j] = buffer[startPos++];
                }
            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.exposure_time = DataConversion.toShort(bytes);

            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.mean_value_blend = DataConversion.toShort(bytes);

            // The 32 packed high-bit bytes come before the 256 low bytes; Read(FW_DATA_INTERNAL,
            // short[]) recombines them.
            for (int i=0;i<SIZE_OF_BLEND_CURVE/8;i++) {
                fwData.blend_curve_high_bits[i] = buffer[startPos++];
            }
            for (int i=0;i<SIZE_OF_BLEND_CURVE;i++) {
                fwData.blend_curve_low_bytes[i] = buffer[startPos++];
            }
            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.lower_part_enhancement.pos = DataConversion.toShort(bytes);

            fwData.lower_part_enhancement.level = buffer[startPos++];

            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.gain_value = DataConversion.toShort(bytes);

            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.min_gray_bkimage = DataConversion.toShort(bytes);

            bytes = new byte[2];
            bytes[1]= buffer[startPos++];
            bytes[0]= buffer[startPos++];
            fwData.checksum = DataConversion.toShort(bytes);

            // Caches the raw record locally. The result of the file write is ignored, so a file
            // error still counts as a successful read.
            WriteFWFile(buffer, DATA_LEN, true);

            return true;
        }
        return false;
    }

    /**
     * Each coordinate becomes integer + fraction/100; for example, integer 12 and fraction 34 give
     * 12.34. fraction is a signed Java byte, so it shifts the value by between -1.28 and +1.27.
     * Both arrays must be at least [YPOINT][XPOINT], with every element allocated.
     */
    private void ConvertToPoint(DECIMAL_POINT[][] from, Point_[][] to) {
        for (int i=0; i<YPOINT; i++) {
            for (int j=0; j<XPOINT; j++) {
                to[i][j].x = from[i][j].x.integer + (from[i][j].x.fraction / 100.0f);
                to[i][j].y = from[i][j].y.integer + (from[i][j].y.fraction / 100.0f);
            }
        }
    }
}
