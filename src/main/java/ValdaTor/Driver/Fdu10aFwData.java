/*
 * Reads a device's firmware data block into a raw byte buffer, parses it into the fixed-layout
 * FW_DATA_INTERNAL record, and then converts that record into FW_DATA, which holds float cross
 * points and a 256-entry blend curve. The public Read(boolean[]) calls Read(FW_DATA, boolean[]),
 * which fills an FW_DATA_INTERNAL through Read(FW_DATA_INTERNAL) and converts it with
 * CopyFwDataInternalToFwData, ConvertToPoint and the curve-building Read. The raw read first
 * preloads the buffer from a cache file named after the device serial, then calls the device, and
 * only on success parses the buffer and saves it back to that file. The buffer field keeps the
 * last raw block, and m_fwData keeps the last successful conversion.
 */
package ValdaTor.Driver;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Fdu10aFwData {
   private static final int FW_DATA_VERSION = 0;
   private static final int SIZE_OF_BLEND_CURVE = 256;
   private static final int SGDEV_SN_LEN = 15;
   public static final int BACKGROUND_IMAGE_WIDTH = 150;
   public static final int BACKGROUND_IMAGE_HEIGHT = 100;
   /**
    * YPOINT and XPOINT match the 26 by 36 cross-point grid, which the loops below write out as
    * literals.
    */
   private static final int YPOINT = 26;
   private static final int XPOINT = 36;
   private static final int YBOX = 25;
   private static final int XBOX = 35;
   private static final int WBOX = 20;
   private static final int HBOX = 20;
   private static final short MAP_ADDR_SERIALNUMBER = 9472;
   private static final short MAP_ADDR_LED_DATA = 9502;
   private static final short MAP_ADDR_USER_SPACE = 9518;
   private static final int FWDATA_DEAULT_GAIN_VALUE = 8;
   private static final int FWDATA_DEFAULT_SHARPNESS_LEVEL = 5;
   private static final int FWDATA_DEFAULT_SHARPNESS_MAX = 30;
   private static final int FWDATA_DEFAULT_SHARPNESS_MIN = 10;
   private static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS = 200;
   private static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL = 5;
   private static final int BLC_MAX_EXPOSURE_TIME = 1250;
   private static final int BLC_OFFSET_PRECISION = 100;
   private static final int BLC_NUM_OF_REGIONS = 16;
   private ISensor m_device;
   private Context mContext;
   /**
    * Holds the raw block that Read(FW_DATA_INTERNAL) last allocated. It is null until the first
    * read, and WriteFWFile both fills it from and saves it to the cache file.
    */
   byte[] buffer;
   /**
    * Holds the serial plus one more byte, 16 in all, and its bytes form the cache file name.
    */
   byte[] m_deviceSN;
   /**
    * Replaced field by field only after a successful Read(boolean[]), so a failed read leaves the
    * earlier values in place.
    */
   private Fdu10aFwData.FW_DATA m_fwData;

   public Fdu10aFwData(ISensor device, byte[] serialNumber, Context context) {
      this.m_device = device;
      // The copy loop reads indexes 0 to 15 of serialNumber, so a shorter array throws
      // ArrayIndexOutOfBoundsException here.
      this.m_deviceSN = new byte[SGDEV_SN_LEN + 1];

      for(int i = 0; i < SGDEV_SN_LEN + 1; ++i) {
         this.m_deviceSN[i] = serialNumber[i];
      }

      // Starts with an empty record so that GetFwData never returns null, even before any read.
      this.setM_fwData(new Fdu10aFwData.FW_DATA());
      this.mContext = context;
   }

   private void ConvertToPoint(DECIMAL_POINT[][] points, Fdu10aFwData.Point_[][] result) {
      for(int row = 0; row < 26; ++row) {
         for(int col = 0; col < 36; ++col) {
            // The fraction holds hundredths, so integer 12 with fraction 34 becomes 12.34. Each
            // result cell must already hold a Point_, which the FW_DATA constructor provides.
            result[row][col].x = (float)points[row][col].x.integer + (float)points[row][col].x.fraction / 100.0F;
            result[row][col].y = (float)points[row][col].y.integer + (float)points[row][col].y.fraction / 100.0F;
         }
      }

   }

   public boolean CopyFwDataInternalToFwData(Fdu10aFwData.FW_DATA data, Fdu10aFwData.FW_DATA_INTERNAL internal) {
      // A null argument returns false before any field is touched.
      if(data != null && internal != null) {
         data.version = internal.version;
         data.reserved = internal.reserved;
         data.window.x = internal.window.x;
         data.window.y = internal.window.y;
         data.window.width = internal.window.width;
         data.window.height = internal.window.height;
         this.ConvertToPoint(internal.cross_points, data.cross_points);
         data.exposure_time = internal.exposure_time;
         data.mean_value_blend = internal.mean_value_blend;
         // Decodes the packed high bits and low bytes into the 256 shorts of data.blend_curve.
         this.Read(internal, data.blend_curve);
         data.checksum = internal.checksum;
         data.gain_value = internal.gain_value;
         return true;
      } else {
         return false;
      }
   }

   public Fdu10aFwData.FW_DATA GetFwData() {
      return this.getM_fwData();
   }

   public byte[] GetFwDataInternalBuffer() {
      // Returns the live array and not a copy. It is null if no read has run yet.
      return this.buffer;
   }

   public boolean Read(boolean[] options) {
      Fdu10aFwData.FW_DATA data = new Fdu10aFwData.FW_DATA();
      boolean success = this.Read(data, options);
      if(success) {
         // The fresh record's window, point grid and curve arrays are shared by reference, not
         // copied, so the temporary record and m_fwData point to the same objects.
         this.getM_fwData().version = data.version;
         this.getM_fwData().reserved = data.reserved;
         this.getM_fwData().window = data.window;
         this.getM_fwData().cross_points = data.cross_points;
         this.getM_fwData().exposure_time = data.exposure_time;
         this.getM_fwData().mean_value_blend = data.mean_value_blend;
         this.getM_fwData().blend_curve = data.blend_curve;
         this.getM_fwData().gain_value = data.gain_value;
         this.getM_fwData().checksum = data.checksum;
      }

      return success;
   }

   // Saves the buffer to a per-device cache file when write is true, otherwise loads the cached data into the buffer.
   boolean WriteFWFile(byte[] data, int length, boolean write) {
      boolean result = true;
      // Files live in the app's private files directory as the 16 serial bytes, decoded with the
      // platform charset, followed by ".cfg".
      File file = new File(this.mContext.getFilesDir(), new String(this.m_deviceSN) + ".cfg");
      boolean success = false;
      if(write) {
         FileOutputStream fileStream = null;
         try {
            fileStream = new FileOutputStream(file);
            OutputStream stream = new BufferedOutputStream(fileStream);
            // Writes the whole buffer field; the data and length arguments play no part on this
            // path.
            stream.write(this.buffer);
            stream.close();
            fileStream.close();
            success = true;
         } catch (Exception e) {
            e.printStackTrace();
            if(fileStream != null) {
               try {
                  fileStream.close();
               } catch (Exception ignored) {
               }
            }
         }
      } else if(file.exists()) {
         FileInputStream fileStream = null;
         BufferedInputStream stream;
         try {
            fileStream = new FileInputStream(file);
            stream = new BufferedInputStream(fileStream);
            // A file shorter than the requested length leaves the buffer untouched and returns
            // false. A longer file has only its first length bytes read.
            if(file.length() >= (long)length) {
               stream.read(this.buffer, 0, length);
            } else {
               result = false;
            }
         } catch (Exception e) {
            e.printStackTrace();
            if(fileStream != null) {
               try {
                  fileStream.close();
               } catch (Exception ignored) {
               }
            }
            // An open or read error returns false after closing the file stream.
            return false;
         }

         try {
            stream.close();
            fileStream.close();
            return result;
         } catch (Exception e) {
            e.printStackTrace();
            return result;
         }
      }

      // Also reached when reading and no cache file exists, so a missing cache returns false.
      return success;
   }

   public Fdu10aFwData.FW_DATA getM_fwData() {
      return this.m_fwData;
   }

   public void setM_fwData(Fdu10aFwData.FW_DATA m_fwData) {
      this.m_fwData = m_fwData;
   }

   // Combines each packed high bit with its low byte into the blend curve entry.
   public boolean Read(Fdu10aFwData.FW_DATA_INTERNAL internal, short[] curve) {
      for(int i = 0; i < 256; ++i) {
         // Bits are taken most significant first: entry 10 uses bit 5 of high byte 1. If that bit
         // is 1 and low byte 10 is 0x2A, the entry is 0x100 | 0x2A = 298. Entries therefore range
         // from 0 to 511.
         curve[i] = (short)((internal.blend_curve_high_bits[i / 8] >> 7 - i % 8 & 1) << 8 | internal.blend_curve_low_bytes[i] & 0xFF);
      }

      return true;
   }

   public boolean Read(Fdu10aFwData.FW_DATA data, boolean[] options) {
      Fdu10aFwData.FW_DATA_INTERNAL internal = new Fdu10aFwData.FW_DATA_INTERNAL();
      boolean success = this.Read(internal);
      // When the raw read fails, data is left untouched and false is returned.
      return success?this.CopyFwDataInternalToFwData(data, internal):success;
   }

   // Fills the buffer from the device and parses it; multi-byte values have their bytes swapped before conversion.
   boolean Read(Fdu10aFwData.FW_DATA_INTERNAL internal) {
      // With two-byte shorts and four-byte ints, as the byte offsets below assume, this comes to
      // 2+4+8+936*6+6+32+256+2 = 5926 bytes.
      int length = new Fdu10aFwData.FW_DATA_INTERNAL().length();
      this.buffer = new byte[length];
      // Preloads any cached copy, and the result is ignored. The buffer therefore holds the cached
      // bytes or zeros before the device call.
      this.WriteFWFile(this.buffer, length, false);
      // A return of 0 counts as success. Any other value skips the parse, so internal keeps its
      // defaults and false is returned.
      if(this.m_device.WriteFWData((short)0, this.buffer, length, false) == 0L) {
         internal.version = DataConversion.toShort(new byte[]{this.buffer[1], this.buffer[0]});
         int offset = DataConversion.shortLength;
         // The four bytes are passed from highest offset to lowest, the same reversal used for
         // every short.
         internal.reserved = DataConversion.toInt(new byte[]{this.buffer[offset + 3], this.buffer[offset + 2], this.buffer[offset + 1], this.buffer[offset]});
         int pos = offset + DataConversion.intLength;
         internal.window.x = DataConversion.toShort(new byte[]{this.buffer[pos + 1], this.buffer[pos]});
         internal.window.y = DataConversion.toShort(new byte[]{this.buffer[pos + 3], this.buffer[pos + 2]});
         internal.window.width = DataConversion.toShort(new byte[]{this.buffer[pos + 5], this.buffer[pos + 4]});
         internal.window.height = DataConversion.toShort(new byte[]{this.buffer[pos + 7], this.buffer[pos + 6]});
         pos += Fdu10aFwData.SENSOR_WINDOW.length();
         SGLog.d("Fdu10FwData", "Read(PFW_DATA_INTERNAL data) version = " + internal.version);
         SGLog.d("Fdu10FwData", "Read(PFW_DATA_INTERNAL data) reserved = " + internal.reserved);
         SGLog.d("Fdu10FwData", "Read(PFW_DATA_INTERNAL data) window.x = " + internal.window.x);
         SGLog.d("Fdu10FwData", "Read(PFW_DATA_INTERNAL data) window.y = " + internal.window.y);
         SGLog.d("Fdu10FwData", "Read(PFW_DATA_INTERNAL data) window.width = " + internal.window.width);
         SGLog.d("Fdu10FwData", "Read(PFW_DATA_INTERNAL data) window.height = " + internal.window.height);

         // Each of the 936 points takes 6 bytes in row-major order: x integer (2), x fraction (1),
         // y integer (2), then y fraction (1).
         for(int row = 0; row < 26; ++row) {
            for(int col = 0; col < 36; ++col) {
               DECIMAL_ x = internal.cross_points[row][col].x;
               x.integer = DataConversion.toShort(new byte[]{this.buffer[pos + 1], this.buffer[pos]});
               internal.cross_points[row][col].x.fraction = this.buffer[pos + 2];
               internal.cross_points[row][col].y.integer = DataConversion.toShort(new byte[]{this.buffer[pos + 4], this.buffer[pos + 3]});
               internal.cross_points[row][col].y.fraction = this.buffer[pos + 5];
               pos += 6;
            }
         }

         internal.exposure_time = DataConversion.toShort(new byte[]{this.buffer[pos + 1], this.buffer[pos]});
         int gainPos = pos + DataConversion.shortLength;
         internal.gain_value = DataConversion.toShort(new byte[]{this.buffer[gainPos + 1], this.buffer[gainPos]});
         int meanPos = gainPos + DataConversion.shortLength;
         internal.mean_value_blend = DataConversion.toShort(new byte[]{this.buffer[meanPos + 1], this.buffer[meanPos]});
         int curvePos = meanPos + DataConversion.shortLength;

         int i;
         // The counter advances in the body while curvePos advances in the update, so 32 high-bit
         // bytes and then 256 low bytes are copied in sequence.
         for(i = 0; i < 32; ++curvePos) {
            internal.blend_curve_high_bits[i] = this.buffer[curvePos];
            ++i;
         }

         for(int j = 0; j < 256; ++curvePos) {
            internal.blend_curve_low_bytes[j] = this.buffer[curvePos];
            ++j;
         }

         // The checksum is the final two bytes, at offset 5924 under the sizes above.
         internal.checksum = DataConversion.toShort(new byte[]{this.buffer[curvePos + 1], this.buffer[curvePos]});
         // Saves the device bytes to the cache file only after the full parse.
         this.WriteFWFile(this.buffer, length, true);
         return true;
      }

      return false;
   }

   /**
    * The length helpers in these nested types give packed byte sizes, not Java object sizes. This
    * one is 3 bytes.
    */
   private static class LOWER_PART_ENHANCEMENT {
      short pos;
      byte level;

      public static int length() {
         return DataConversion.byteLength + DataConversion.shortLength;
      }
   }

   private static class SHARPNESS {
      byte level;
      byte min;
      byte max;

      public static int length() {
         return DataConversion.byteLength * 3;
      }
   }

   public static class SENSOR_WINDOW {
      short x;
      short y;
      short width;
      short height;

      public static int length() {
         return DataConversion.shortLength * 4;
      }
   }

   private static class Point_ {
      float x;
      float y;

      /**
       * Sized with float width, so it describes the converted form, not the packed form.
       */
      public static int length() {
         return DataConversion.floatLength * 2;
      }
   }

   private static class DECIMAL_POINT {
      DECIMAL_ x;
      DECIMAL_ y;

      public DECIMAL_POINT() {
         this.x = new DECIMAL_();
         this.y = new DECIMAL_();
      }

      /**
       * Each coordinate is a two-byte integer plus a one-byte fraction, so 6 bytes per point. This
       * matches the 6-byte step in the parse loop.
       */
      public static int length() {
         return DECIMAL_.length() * 2;
      }
   }

   private static class DECIMAL_ {
      short integer;
      byte fraction;

      public static int length() {
         return DataConversion.shortLength + DataConversion.byteLength;
      }
   }

   /**
    * As a non-static inner class, it needs an enclosing Fdu10aFwData instance to be created.
    */
   public class FW_DATA {
      short version;
      int reserved;
      Fdu10aFwData.SENSOR_WINDOW window = new SENSOR_WINDOW();
      Fdu10aFwData.Point_[][] cross_points;
      short exposure_time;
      short gain_value;
      short mean_value_blend;
      short[] blend_curve;
      short checksum;

      public FW_DATA() {
         // Every cell is allocated up front because ConvertToPoint writes into existing objects
         // and does not create new ones.
         this.cross_points = new Fdu10aFwData.Point_[26][36];

         for(int row = 0; row < 26; ++row) {
            for(int col = 0; col < 36; ++col) {
               this.cross_points[row][col] = new Point_();
            }
         }

         this.blend_curve = new short[SIZE_OF_BLEND_CURVE];
      }

      public int length() {
         // This sizes the converted form with float points and a two-byte curve entry, so it
         // differs from the raw size in FW_DATA_INTERNAL.
         return DataConversion.shortLength + DataConversion.intLength + Fdu10aFwData.SENSOR_WINDOW.length() + Fdu10aFwData.Point_.length() * 26 * 36 + DataConversion.shortLength + DataConversion.shortLength + DataConversion.shortLength + SIZE_OF_BLEND_CURVE * DataConversion.shortLength + DataConversion.shortLength;
      }
   }

   /**
    * Matches the packed layout that Read(FW_DATA_INTERNAL) parses, with the curve split into
    * packed ninth bits and low bytes.
    */
   private class FW_DATA_INTERNAL {
      short version;
      int reserved;
      Fdu10aFwData.SENSOR_WINDOW window = new SENSOR_WINDOW();
      Fdu10aFwData.DECIMAL_POINT[][] cross_points;
      short exposure_time;
      short gain_value;
      short mean_value_blend;
      byte[] blend_curve_high_bits;
      byte[] blend_curve_low_bytes;
      short checksum;

      public int length() {
         // The high-bit term is 256 / 8 = 32 bytes, one bit per curve entry.
         return DataConversion.shortLength + DataConversion.intLength + Fdu10aFwData.SENSOR_WINDOW.length() + Fdu10aFwData.DECIMAL_POINT.length() * 26 * 36 + DataConversion.shortLength + DataConversion.shortLength + DataConversion.shortLength + DataConversion.byteLength * SIZE_OF_BLEND_CURVE / 8 + SIZE_OF_BLEND_CURVE * DataConversion.byteLength + DataConversion.shortLength;
      }

      private FW_DATA_INTERNAL() {
         this.cross_points = new Fdu10aFwData.DECIMAL_POINT[26][36];

         for(int row = 0; row < 26; ++row) {
            for(int col = 0; col < 36; ++col) {
               // Each DECIMAL_POINT creates its own x and y objects, which the parse loop fills in
               // place.
               this.cross_points[row][col] = new DECIMAL_POINT();
            }
         }

         // 32 bytes give the 256 bits that the curve-building Read reads.
         this.blend_curve_high_bits = new byte[32];
         this.blend_curve_low_bytes = new byte[SIZE_OF_BLEND_CURVE];
      }
   }
}
