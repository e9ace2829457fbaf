/*
 * Loads a fingerprint sensor's calibration block and exposes it as a decoded FW_DATA.
 * Read(boolean[]) drives the chain: Read(FW_DATA_INTERNAL) fills the raw byte buffer from the
 * cached "<serial>.cfg" file in the app's files directory, or from the device if that fails, then
 * parses it field by field into FW_DATA_INTERNAL. CopyFwDataInternalToFwData then turns
 * fixed-point cross points into floats and packed blend-curve bits into shorts. The result
 * replaces the fields of m_fwData. A successful device read is written back to the cache file, so
 * later reads skip the device.
 */
package ValdaTor.Driver;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Fdu08FwData {

    
    /**
     * The constructor copies SGDEV_SN_LEN + 1 = 16 bytes of the serial, and all 16 form the cache
     * file name.
     */
    private static final int SGDEV_SN_LEN           =    (15);

    private static final int WBOX               =          (10);
    private static final int HBOX               =          (10);
    private static final int XBOX               =          (30);
    private static final int YBOX               =          (40);
    /**
     * Gives a 31-column by 41-row cross-point grid; the arrays are hard-coded as [41][31], and 41
     * * 31 = 1271 appears in both length() methods, so these values must stay in step.
     */
    private static final int XPOINT             =          (XBOX+1);
    private static final int YPOINT             =          (YBOX+1);

    /**
     * These bound the background parse loops; 150 * 100 = 15000 is the byte count used in both
     * length() methods.
     */
    public static final int  BACKGROUND_IMAGE_WIDTH 	=	150;	
    public static final int	BACKGROUND_IMAGE_HEIGHT	=   100;

    /**
     * Number of blend-curve entries unpacked by Read(FW_DATA_INTERNAL, short[]); each entry is
     * nine bits wide.
     */
    private static final int SIZE_OF_BLEND_CURVE    =   (256);
    private static final int BLC_MAX_EXPOSURE_TIME  =   (1250);
    private static final int BLC_NUM_OF_REGIONS     =   (16);
    private static final int BLC_OFFSET_PRECISION   =   (100);

    private static final int FW_DATA_VERSION        =   (0);



    private static final int FWDATA_DEFAULT_SHARPNESS_MIN                   =   10;
    private static final int FWDATA_DEFAULT_SHARPNESS_MAX                   =   30;
    private static final int FWDATA_DEFAULT_SHARPNESS_LEVEL                 =   6;
    private static final int FWDATA_DEAULT_GAIN_VALUE                       =   8;
    private static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS      =   200;//!< Y position of horizontal line that separate upper part and lower part
    private static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL    =   5;


    private ISensor m_device;

    /**
     * Holds a private 16-byte copy of the caller's serial; the cache file name is built from it.
     */
    byte[] m_deviceSN;

    /**
     * Raw calibration image; Read(FW_DATA_INTERNAL) replaces it on each call, and WriteFWFile with
     * bWrite set writes this field rather than its argument.
     */
    byte[] buffer;
    /**
     * Decoded calibration exposed by GetFwData; Read(boolean[]) overwrites its fields only when
     * the whole read succeeds.
     */
    private FW_DATA m_fwData;

    private Context mContext;

    //////////////////////////////////////////////////////////////////
    ////////////////// Firmware data structure
    //////////////////////////////////////////////////////////////////
    public class FW_DATA
    {
        /**
         * Allocates every nested object and array up front, so parsing and copying can assign into
         * them without null checks.
         */
        public FW_DATA() {
            window = new SENSOR_WINDOW();
            cross_points = new Point_[41][31];
            for (int i = 0; i < 41; i++) {
                for (int j = 0; j < 31; j++){
                    cross_points[i][j] = new Point_();
                }
            }

            background_image = new byte[150][100];
            blend_curve = new short[256];
            lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
        }

        /**
         * Sums the field sizes of the decoded form, with float points and 16-bit blend entries, so
         * it differs from FW_DATA_INTERNAL.length(), which sizes the raw image.
         */
        public int length() {
            int nSize = 0;
            nSize += DataConversion.shortLength;
            nSize += DataConversion.intLength;
            nSize += SENSOR_WINDOW.length();
            nSize += 1271 * Point_.length();
            nSize += 15000 * DataConversion.byteLength;
            nSize += DataConversion.shortLength;
            nSize += DataConversion.shortLength;
            nSize += 256 * DataConversion.shortLength;
            nSize += LOWER_PART_ENHANCEMENT.length();
            nSize += DataConversion.shortLength;
            nSize += DataConversion.shortLength;

            return nSize;
        }

        short version; 							// Version of fwdata
        int reserved; 								// Reserved field

        SENSOR_WINDOW window;
        Point_[][] cross_points;

        byte[][] background_image; 			//!< Background level for pixels that are not detected, Width x Height bytes in total
        short exposure_time;						//!< Exposure time

        short[] blend_curve;
        short mean_value_blend;	                 // Blend value

        LOWER_PART_ENHANCEMENT lower_part_enhancement;
        short gain_value;
        short checksum;//!< Checksum for fwdata
    };

    // Sensor Window
    public static class SENSOR_WINDOW
    {
        short x, y;			// Position of left-top corner
        short width;
        short height;

        /**
         * Four shorts: x, y, width and height, in that read order.
         */
        public static int length() {
            int nSize = 0;

            nSize += DataConversion.shortLength;
            nSize += DataConversion.shortLength;
            nSize += DataConversion.shortLength;
            nSize += DataConversion.shortLength;

            return nSize;
        }
    }

    // Sharpness factors
    private static class SHARPNESS
    {
        byte min;
        byte max;
        byte level;

        public static int length() {
            int nSize = 0;

            nSize += DataConversion.byteLength;
            nSize += DataConversion.byteLength;
            nSize += DataConversion.byteLength;

            return nSize;
        }
    }

    /**
     * Fixed-point value: ConvertToPoint treats fraction as hundredths added to integer.
     */
    private static class DECIMAL_ {
        short integer;
        byte fraction;

        public static int length() {
            int nSize = 0;

            nSize += DataConversion.shortLength;
            nSize += DataConversion.byteLength;

            return nSize;
        }
    }

    /**
     * Raw cross point, read as x.integer, x.fraction, y.integer, y.fraction.
     */
    private static class DECIMAL_POINT {
        DECIMAL_ x = new DECIMAL_();
        DECIMAL_ y = new DECIMAL_();

        public static int length() {
            int nSize = 0;

            nSize += DECIMAL_.length();
            nSize += DECIMAL_.length();

            return nSize;
        }
    }

    /**
     * Decoded cross point in float coordinates.
     */
    private static class Point_ {
        float x;	//!< Horizontal
        float y;	//!< Vertical

        public static int length() {
            int nSize = 0;

            nSize += DataConversion.floatLength;
            nSize += DataConversion.floatLength;

            return nSize;
        }
    }

    /**
     * Mirrors the raw byte layout; its fields are filled strictly in the order length() counts
     * them.
     */
    private class FW_DATA_INTERNAL
    {
        short version; 							// Version of fwdata
        int reserved; 								// Reserved field

        SENSOR_WINDOW window;
        DECIMAL_POINT[][] cross_points;

        byte[][] background_image; 			//!< Background level for pixels that are not detected, Width x Height bytes in total
        short exposure_time;						//!< Exposure time

        byte[] blend_curve_high_bits;
        byte[] blend_curve_low_bytes;
        short mean_value_blend;	                 // Blend value

        LOWER_PART_ENHANCEMENT lower_part_enhancement;
        short gain_value;
        short checksum;//!< Checksum for fwdata

        /**
         * Gives the exact raw image size read from the file or device; each term matches one parse
         * step in Read(FW_DATA_INTERNAL), so a change to either must be made in both.
         */
        public int length() {
            int nSize = 0;
            nSize += DataConversion.shortLength;
            nSize += DataConversion.intLength;
            nSize += SENSOR_WINDOW.length();
            nSize += 1271 * DECIMAL_POINT.length();
            nSize += 15000 * DataConversion.byteLength;
            nSize += DataConversion.shortLength;
            nSize += DataConversion.shortLength;
            // 256 one-bit values packed eight per byte give 32 bytes.
            nSize += DataConversion.byteLength * 256 / 8;
            nSize += DataConversion.byteLength * 256;
            nSize += LOWER_PART_ENHANCEMENT.length();
            nSize += DataConversion.shortLength;
            nSize += DataConversion.shortLength;

            return nSize;
        }

        /**
         * Array sizes match the parse loops: 41x31 points, 150x100 background, 32 high-bit bytes
         * and 256 low bytes.
         */
        private FW_DATA_INTERNAL() {
            window = new SENSOR_WINDOW();
            cross_points = new DECIMAL_POINT[41][31];
            for (int i = 0; i < 41; i++) {
                for (int j = 0; j < 31; j++){
                    cross_points[i][j] = new DECIMAL_POINT();
                }
            }

            background_image = new byte[150][100];

            blend_curve_high_bits = new byte[32];
            blend_curve_low_bytes = new byte[256];

            lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
        }
    };

    /**
     * Indexed [row][column], with rows bounded by YPOINT. Example: integer 12 and fraction 34 give
     * 12.34f. Both grids must already hold objects in every cell.
     */
    private void ConvertToPoint(DECIMAL_POINT[][] src, Point_[][] dst) {
        for (int y = 0; y < YPOINT; y++) {
            for (int x = 0; x < XPOINT; x++) {
                dst[y][x].x = src[y][x].x.integer + src[y][x].x.fraction / 100.0f;
                dst[y][x].y = src[y][x].y.integer + src[y][x].y.fraction / 100.0f;
            }
        }
    }

    /**
     * sn must hold at least 16 bytes, or the copy loop throws ArrayIndexOutOfBoundsException.
     */
    public Fdu08FwData(ISensor device, byte[] sn, Context context) {
        m_device = device;
        m_deviceSN = new byte[SGDEV_SN_LEN + 1];
        for (int i = 0; i < SGDEV_SN_LEN + 1; i++) {
            m_deviceSN[i] = sn[i];
        }

        setM_fwData(new FW_DATA());

        mContext = context;
    }

    public FW_DATA GetFwData() {
        return getM_fwData();
    }

    /**
     * Returns false only when either argument is null; otherwise it copies every field and returns
     * true.
     */
    public boolean CopyFwDataInternalToFwData(FW_DATA dst, FW_DATA_INTERNAL src)
    {
        boolean dwRet = false;
        if(dst == null || src == null)
        {
            return dwRet;
        }

        dst.version             = src.version;
        dst.reserved            = src.reserved;
        dst.window.x            = src.window.x;
        dst.window.y            = src.window.y;
        dst.window.width        = src.window.width;
        dst.window.height       = src.window.height;

        ConvertToPoint(src.cross_points, dst.cross_points);

        // Assigns row references, so dst shares the background rows of src rather than duplicating
        // them.
        for (int i = 0; i < src.background_image.length; i++) {
            dst.background_image[i] = src.background_image[i];
        }

        dst.exposure_time       = src.exposure_time;
        dst.mean_value_blend    = src.mean_value_blend;

        // Rebuilds the 256 nine-bit blend curve entries from the high-bit and low-byte blocks.
        Read(src, dst.blend_curve);

        dst.checksum                    = src.checksum;
        dst.lower_part_enhancement.pos  = src.lower_part_enhancement.pos;
        dst.lower_part_enhancement.level= src.lower_part_enhancement.level;
        dst.gain_value                  = src.gain_value;

        dwRet = true;
        return dwRet;
    }

    /**
     * Reads into a fresh FW_DATA so that m_fwData is left untouched when the read fails.
     */
    public boolean Read(boolean[] blendCurve) {


        boolean ok;

        FW_DATA fwData = new FW_DATA();
        ok = Read(fwData, blendCurve);

        if(ok)
        {
            getM_fwData().version               = fwData.version               ;
            getM_fwData().reserved              = fwData.reserved              ;
            // Replaces the references in m_fwData with the new objects instead of copying their
            // contents.
            getM_fwData().window                = fwData.window                ;
            getM_fwData().cross_points          = fwData.cross_points          ;
            getM_fwData().background_image      = fwData.background_image      ;
            getM_fwData().exposure_time         = fwData.exposure_time         ;
            getM_fwData().mean_value_blend      = fwData.mean_value_blend      ;
            getM_fwData().blend_curve           = fwData.blend_curve           ;
            getM_fwData().lower_part_enhancement= fwData.lower_part_enhancement;
            getM_fwData().gain_value            = fwData.gain_value            ;
            getM_fwData().checksum              = fwData.checksum              ;
        }

        return(ok);
    }

    /*
        if bWrite == true, write the 'buffer' field to the serial number's .cfg file;
        otherwise read aLength bytes of that file into the given buffer
     */
    boolean WriteFWFile(byte[] buffer, int aLength, boolean bWrite){
        // Returns true only when the write completes, or when a file at least aLength long was
        // read.
        boolean result = false;

        // The name uses all 16 serial bytes, converted with the platform default charset.
        String file_name = new String(m_deviceSN) + ".cfg";
        File file = new File(mContext.getFilesDir(), file_name);
        if(bWrite){
            try(FileOutputStream  outStream = new FileOutputStream(file);
                BufferedOutputStream bufOutStream = new BufferedOutputStream(outStream)){

                bufOutStream.write(this.buffer);
                bufOutStream.close();
                outStream.close();

                result = true;
            }catch(Exception e){
                e.printStackTrace();
            }

        }else{
            if(file.exists()){
                try(FileInputStream  inStream = new FileInputStream(file);
                    BufferedInputStream bufInStream = new BufferedInputStream(inStream)){

                    // A file shorter than aLength leaves result false, which makes
                    // Read(FW_DATA_INTERNAL) fall back to the device.
                    if(file.length() >= aLength){
                        bufInStream.read(buffer, 0, aLength);
                        result = true;
                    }

                    bufInStream.close();
                    inStream.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Returns the raw image from the last read; it is null until a read has run.
     */
    public byte[] GetFwDataInternalBuffer() {
        return buffer;
    }

    /**
     * Combines high bit i with low byte i into a value from 0 to 511. Example: for i = 10,
     * byteIndex is 1 and bitIndex is 2, so bit 5 of high_bits[1] is used; with that bit set and a
     * low byte of 0x80, the entry is 256 + 128 = 384.
     */
    public boolean Read(FW_DATA_INTERNAL src, short[] blendCurve){
        for (int i = 0; i < SIZE_OF_BLEND_CURVE; i++) {
            int byteIndex = i / 8;
            int bitIndex = i % 8;
            // high bits are packed eight per byte, most significant bit first
            blendCurve[i] = (short) ((byte) (src.blend_curve_high_bits[byteIndex] >> 7 - bitIndex & 1) << 8
                    | src.blend_curve_low_bytes[i] & 0xFF);
        }

        // Always returns true, because the arrays are fixed-size and fully indexed.
        return true;
    }

    /**
     * Succeeds only if the raw read and the conversion both succeed; fwData is partly filled only
     * when the copy runs.
     */
    public boolean Read(FW_DATA fwData, boolean[] coreCurve){

        FW_DATA_INTERNAL fwInternalData = new FW_DATA_INTERNAL();
        boolean ok;

        ok = Read(fwInternalData);
        if(ok)
        {
            ok = CopyFwDataInternalToFwData(fwData, fwInternalData);
        }

        return(ok);
    }

    /**
     * Reads the raw image, trying the cache file first and then the device, and parses it into
     * pfwData. It returns true once every field is parsed.
     */
    boolean Read(FW_DATA_INTERNAL pfwData){
        int dataSize = pfwData.length();
        boolean ok = false;
        long err = 0;
        boolean readFromFile = false;

        // Sized from pfwData.length(), so the parse offsets below never run past the end when the
        // layout and length() agree.
        this.buffer = new byte[dataSize];

        // If the file read succeeds, err stays 0 and the device is not queried.
        readFromFile = WriteFWFile(this.buffer, dataSize, false);
        if(!readFromFile){
            // A nonzero result from the device skips parsing and returns false; the buffer is then
            // left unparsed.
            err = this.m_device.WriteFWData(this.buffer, dataSize, false);
        }

        // counter advances by each field's size, so every read below depends on the fields before
        // it.
        if(err == 0){
            int counter = 0;
            /*version*/
            byte[] versionBuff = new byte[DataConversion.shortLength];
            // Each multi-byte field's bytes are handed to DataConversion in reverse order; every
            // short and int below repeats this pattern.
            versionBuff[0] = this.buffer[counter + 1];
            versionBuff[1] = this.buffer[counter + 0];

            pfwData.version = DataConversion.toShort(versionBuff);
            counter += DataConversion.shortLength;

            /*reserved*/
            byte[] reservedBuff = new byte[DataConversion.intLength];
            reservedBuff[0] = this.buffer[counter + 3];
            reservedBuff[1] = this.buffer[counter + 2];
            reservedBuff[2] = this.buffer[counter + 1];
            reservedBuff[3] = this.buffer[counter + 0];

            pfwData.reserved = DataConversion.toInt(reservedBuff);
            counter += DataConversion.intLength;

            /*Sensor Window*/
            /*x*/
            byte[] xBuff = new byte[DataConversion.shortLength];
            xBuff[0] = this.buffer[counter + 1];
            xBuff[1] = this.buffer[counter + 0];
            pfwData.window.x = DataConversion.toShort(xBuff);
            counter += DataConversion.shortLength;
            /*y*/
            byte[] yBuff = new byte[DataConversion.shortLength];
            yBuff[0] = this.buffer[counter + 1];
            yBuff[1] = this.buffer[counter + 0];
            pfwData.window.y = DataConversion.toShort(yBuff);
            counter += DataConversion.shortLength;
            /*width*/
            byte[] wBuff = new byte[DataConversion.shortLength];
            wBuff[0] = this.buffer[counter + 1];
            wBuff[1] = this.buffer[counter + 0];
            pfwData.window.width = DataConversion.toShort(wBuff);
            counter += DataConversion.shortLength;
            /*height*/
            byte[] hBuff = new byte[DataConversion.shortLength];
            hBuff[0] = this.buffer[counter + 1];
            hBuff[1] = this.buffer[counter + 0];
            pfwData.window.height = DataConversion.toShort(hBuff);
            counter += DataConversion.shortLength;

            /*cross-points*/
            for(int j = 0; j < YPOINT; j++) {
                // Rows are outer and columns inner, so storage runs row by row, 31 points per row.
                for (int i = 0; i < XPOINT; i++) {
                    /*integer*/
                    byte[] integerBuff = new byte[DataConversion.shortLength];
                    integerBuff[0] = this.buffer[counter + 1];
                    integerBuff[1] = this.buffer[counter + 0];
                    pfwData.cross_points[j][i].x.integer = DataConversion.toShort(integerBuff);
                    counter += DataConversion.shortLength;
                    /*fraction*/
                    pfwData.cross_points[j][i].x.fraction = this.buffer[counter];
                    counter += DataConversion.byteLength;

                    /*integer*/
                    byte[] integerY = new byte[DataConversion.shortLength];
                    integerY[0] = this.buffer[counter + 1];
                    integerY[1] = this.buffer[counter + 0];
                    pfwData.cross_points[j][i].y.integer = DataConversion.toShort(integerY);
                    counter += DataConversion.shortLength;
                    /*fraction*/
                    pfwData.cross_points[j][i].y.fraction = this.buffer[counter];
                    counter += DataConversion.byteLength;
                }
            }

            /*Background Levels*/
            for(int j = 0; j < BACKGROUND_IMAGE_WIDTH; j++) {
                // The height index varies fastest, so the bytes run column by column across the
                // 150 x 100 image.
                for (int i = 0; i < BACKGROUND_IMAGE_HEIGHT; i++) {
                    pfwData.background_image[j][i] = this.buffer[counter];
                    counter += DataConversion.byteLength;
                }
            }

            /*Exposure Time*/
            byte[] etBuff = new byte[DataConversion.shortLength];
            etBuff[0] = this.buffer[counter + 1];
            etBuff[1] = this.buffer[counter + 0];
            pfwData.exposure_time = DataConversion.toShort(etBuff);
            counter += DataConversion.shortLength;

            /*Mean Value for Blend*/
            byte[] mvfBuff = new byte[DataConversion.shortLength];
            mvfBuff[0] = this.buffer[counter + 1];
            mvfBuff[1] = this.buffer[counter + 0];
            pfwData.mean_value_blend = DataConversion.toShort(mvfBuff);
            counter += DataConversion.shortLength;

            /*Blend Curve*/
            for(int i = 0; i < 32; i++){
                // The 32 high-bit bytes come first, then the 256 low bytes; the blend-curve unpack
                // relies on this split.
                pfwData.blend_curve_high_bits[i] = this.buffer[counter];
                counter += DataConversion.byteLength;
           }

           // Stored unchanged; the nine-bit entries are rebuilt later during the copy to FW_DATA.
           for(int i = 0; i < 256; i++){
               pfwData.blend_curve_low_bytes[i] = this.buffer[counter];
               counter += DataConversion.byteLength;
          }

            /*Lower Part Enhancement*/
            /*Pos*/
            byte[] posePosBuff = new byte[DataConversion.shortLength];
            posePosBuff[0] = this.buffer[counter + 1];
            posePosBuff[1] = this.buffer[counter + 0];
            pfwData.lower_part_enhancement.pos = DataConversion.toShort(posePosBuff);
            counter += DataConversion.shortLength;

            /*Level*/
            pfwData.lower_part_enhancement.level = this.buffer[counter];
            // level is a single byte, unlike the two-byte pos before it.
            counter += DataConversion.byteLength;

            /*Gain Value*/
            byte[] gainValueBuff = new byte[DataConversion.shortLength];
            gainValueBuff[0] = this.buffer[counter + 1];
            gainValueBuff[1] = this.buffer[counter + 0];
            pfwData.gain_value = DataConversion.toShort(gainValueBuff);
            counter += DataConversion.shortLength;

            /*Check Sum*/
            byte[] checkSumBuff = new byte[DataConversion.shortLength];
            checkSumBuff[0] = this.buffer[counter + 1];
            checkSumBuff[1] = this.buffer[counter + 0];
            // Last field; counter is not advanced past it, because nothing follows.
            pfwData.checksum = DataConversion.toShort(checkSumBuff);

            // Set before caching, so the result of the cache write does not affect the return
            // value.
            ok = true;

            // cache the data read from the device in the local file
            if(!readFromFile){
                // Caches only data that came from the device; data loaded from the file is not
                // written back.
                WriteFWFile(this.buffer, dataSize, true);
            }
        }else{
            ok = false;
        }

        return ok;
    }

    /**
     * Returns the shared instance, so callers see later updates made by Read.
     */
    public FW_DATA getM_fwData() {
        return m_fwData;
    }

    /**
     * Replaces the decoded block that GetFwData returns.
     */
    public void setM_fwData(FW_DATA fwData) {
        m_fwData = fwData;
    }

    /**
     * Raw form is a two-byte pos followed by a one-byte level.
     */
    private static class LOWER_PART_ENHANCEMENT
    {
        short pos;		//!< Y position of horizontal line that separate upper part and lower part
        byte level;		//!< Gain level of lower part compared to upper part

        /**
         * Matches the three bytes consumed by the lower-part-enhancement parse step.
         */
        public static int length() {
            int nSize = 0;

            nSize += DataConversion.shortLength;
            nSize += DataConversion.byteLength;

            return nSize;
        }
    }


}
