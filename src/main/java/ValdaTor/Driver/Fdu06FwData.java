/*
 * Keeps a device-resident data record in step with an in-memory FW_DATA holding an exposure time,
 * a sensor window and a YPOINT by XPOINT grid of float cross points. The record is little-endian
 * with fixed offsets: a header (checksum, size, version, reserved), the exposure time, the window,
 * and the points as 6-byte integer-plus-hundredths records, all moved through ISensor.WriteFWData.
 * Version 0x1000 stores the full grid; version 256 stores every second point, which reads expand
 * back by interpolation. The read methods leave the raw bytes in the buffer field and the header
 * and window in static fields of FW_DATA_INTERNAL, where the CRC check and later conversions pick
 * them up. WriteChecksum() takes its CRC from what the device holds, so it must run after the
 * other writes.
 */
package ValdaTor.Driver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class Fdu06FwData {
	private FW_DATA m_fwData;	
	private ISensor m_device;
	/**
	 * Copy of the first SGDEV_SN_LEN + 1 bytes of the serial passed to the constructor.
	 */
	byte[] m_deviceSN;
	/**
	 * Chooses the layout for point reads and writes and the header written by WriteChecksum():
	 * 0x1000 or more is the full grid, anything lower is the short grid.
	 */
	int m_fwVersionToWrite;
	private static final int FW_DATA_VERSION_1000 = 0x1000;
	private static final int FW_DATA_VERSION_0100 = 256;
	public static final int FW_DATA_VERSION_LATEST = FW_DATA_VERSION_1000;
	private static final int SGDEV_SN_LEN = 15;
	private static final int XBOX = 26;
	private static final int YBOX = 30;
	private static final int XPOINT = 27;
	private static final int XPOINT_SHORT = 14;
	private static final int YPOINT = 31;
	private static final int YPOINT_SHORT = 16;

	//FW data internal format - Offsets
	private static final int FW_DATA_INTERNAL_OFFSET_CHECKSUM = 0;
	/**
	 * Each offset is the previous one plus the size of the field before it, in the same order
	 * WriteHeader and Read(FW_DATA_INTERNAL) use.
	 */
	private static final int FW_DATA_INTERNAL_OFFSET_SIZE = DataConversion.shortLength;
	private static final int FW_DATA_INTERNAL_OFFSET_VERSION = FW_DATA_INTERNAL_OFFSET_SIZE + DataConversion.shortLength;
						
	private static final int FW_DATA_INTERNAL_OFFSET_RESERVED = FW_DATA_INTERNAL_OFFSET_VERSION + DataConversion.shortLength;
	
	private static final int FW_DATA_INTERNAL_OFFSET_EXPOSURE_TIME = FW_DATA_INTERNAL_OFFSET_RESERVED + DataConversion.intLength;
	private static final int FW_DATA_INTERNAL_OFFSET_WINDOW = FW_DATA_INTERNAL_OFFSET_EXPOSURE_TIME + DataConversion.intLength;
	/**
	 * Read(FW_DATA_INTERNAL) steps past the window by this file's SENSOR_WINDOW.length(), so this
	 * length must match it for reads and writes to agree on where the points start.
	 */
	private static final int FW_DATA_INTERNAL_OFFSET_CROSS_POINTS = FW_DATA_INTERNAL_OFFSET_WINDOW + Fdu05FwData.SENSOR_WINDOW.length();
		
	public FW_DATA GetFwData(){
		return getM_fwData();
	}
	
	/**
	 * Raw bytes of the last full read; null until one of the Read methods that fill it has run,
	 * and read back by the CRC methods and the short-layout conversion.
	 */
	byte buffer[];
	public byte [] GetFwDataInternalBuffer(){
		return this.buffer; 
	}
	
	/**
	 * Number kept as a whole part plus hundredths; on the device it takes a short followed by one
	 * byte.
	 */
	private static class DECIMAL_ {
		short integer;
		byte fraction;
		public static int length(){
			return DataConversion.shortLength + DataConversion.byteLength;
		}
	}
	
	private static class DECIMAL_POINT {
		DECIMAL_ x;
		DECIMAL_ y;
		public DECIMAL_POINT(){	
			x = new DECIMAL_();
			y = new DECIMAL_();	
		}
		public static int length(){
			return 2 * DECIMAL_.length();
		}
	}
	
	
	private static class Point_ {
		float x;
		float y;
		
		public static int length() {
			return 2 * DataConversion.floatLength;
		}
	}

	/**
	 * Stored as four shorts in field order; the same class also serves as the window inside
	 * FW_DATA.
	 */
	public static class SENSOR_WINDOW {
		short x; // window upper-left coordinate in pixel
		short y;
		short width; // in pixel
		short height;	
		
		public static int length() { 
			return 4 * DataConversion.shortLength; 
		}
	}
	
	/**
	 * Caller-facing form of the record: points are floats and the grid is always full size,
	 * whatever layout the device uses.
	 */
	public class FW_DATA {
		short version; // FW data version
		int reserved; // 4 bytes reserved
		int exposure_time; 	
		SENSOR_WINDOW window;
		Point_ [][] cross_points;
		
		public FW_DATA(){
			window = new SENSOR_WINDOW();
			// All YPOINT * XPOINT slots are filled so the conversion methods can write into
			// existing objects.
			cross_points = new Point_ [YPOINT][XPOINT];
			for (int i = 0; i < YPOINT; i++)
				for (int j = 0; j < XPOINT; j++)
					cross_points[i][j] = new Point_();
		}
		public int length(){
			return DataConversion.shortLength + DataConversion.intLength + DataConversion.intLength + SENSOR_WINDOW.length() + Point_.length() * XPOINT *YPOINT;
		}
	}

	
	private static class FW_DATA_INTERNAL_HEADER {
		short checksum; // to check if fw data integrity is good
		short size; // size of full fw data in byte
		short version; // FW data version
		int reserved; // 4 bytes reserved
		
		public static int length() {
			return 3*DataConversion.shortLength + DataConversion.intLength; 
		}
	}

	/**
	 * hdr and window are static, so every instance shares them and each constructor call replaces
	 * them; the Read methods write header and window there, and exposure and points into the
	 * instance.
	 */
	private static class FW_DATA_INTERNAL { 
		static FW_DATA_INTERNAL_HEADER hdr;
		int exposure_time;
		static SENSOR_WINDOW window; // window upper-left coordinate in pixel
		DECIMAL_POINT [][] cross_points;
		private FW_DATA_INTERNAL(){
			hdr = new FW_DATA_INTERNAL_HEADER();
			window = new SENSOR_WINDOW();
			cross_points = new DECIMAL_POINT [YPOINT][XPOINT];
			for (int i = 0; i < YPOINT; i++)
				for (int j = 0; j < XPOINT; j++)
					cross_points[i][j] = new DECIMAL_POINT();
		}
		public static int length(){
			return FW_DATA_INTERNAL_HEADER.length() + DataConversion.intLength + SENSOR_WINDOW.length() + DECIMAL_POINT.length() * XPOINT * YPOINT;
		}
	}

	/**
	 * Short layout: 16 rows by 14 columns, the even-indexed rows and columns of the full 31 by 27
	 * grid.
	 */
	private static class FW_DATA_INTERNAL_SHORT { 
		static FW_DATA_INTERNAL_HEADER hdr;
		int exposure_time;
		static SENSOR_WINDOW window; // window upper-left coordinate in pixel
		DECIMAL_POINT [][] cross_points;
		private FW_DATA_INTERNAL_SHORT(){
			hdr = new FW_DATA_INTERNAL_HEADER();
			window = new SENSOR_WINDOW();
			cross_points = new DECIMAL_POINT [YPOINT_SHORT][XPOINT_SHORT];
			for (int i = 0; i < YPOINT_SHORT; i++)
				for (int j = 0; j < XPOINT_SHORT; j++)
					cross_points[i][j] = new DECIMAL_POINT();
		}
		public static int length(){
			return FW_DATA_INTERNAL_HEADER.length() + DataConversion.intLength + SENSOR_WINDOW.length() + DECIMAL_POINT.length() * XPOINT_SHORT * YPOINT_SHORT;
		}
	}
	
	/**
	 * deviceSN must hold at least SGDEV_SN_LEN + 1 bytes or the copy throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Fdu06FwData(ISensor device, byte deviceSN[], int fwVersionToWrite){
		m_device = device;
		m_deviceSN = new byte [SGDEV_SN_LEN+1];
		for (int i = 0; i < SGDEV_SN_LEN+1; i++)
			m_deviceSN[i] = deviceSN[i];
		m_fwVersionToWrite = fwVersionToWrite;
		setM_fwData(new FW_DATA());
	}
	
	// if version >= 1.000
		private void ConvertToDecimalPoints(Point_ [][] point, DECIMAL_POINT [][] decimalPoint){
			for (int i = 0; i < YPOINT; i++)
				for (int j = 0; j < XPOINT; j++) {
					ToDecimalPoint(point[i][j], decimalPoint[i][j]);
				}
		}
		
		private void ConvertToPoints(DECIMAL_POINT [][] decimalPoint, Point_ [][] point){
			for (int i = 0; i < YPOINT; i++)
				for (int j = 0; j < XPOINT; j++){
					ToPoint(decimalPoint[i][j], point[i][j]);
				}
		}
		
		private void ToDecimalPoint(Point_ point_, DECIMAL_POINT decimalPoint_){
			// Truncates to hundredths toward zero: x = 12.345 gives 1234, so integer 12 and
			// fraction 34; x = -1.25 gives -125, so integer -1 and fraction -25, and both parts
			// carry the sign.
			int tempDecimal = (int)(point_.x * 100);  // will provide 2 decimals 
			decimalPoint_.x.integer = (short)(tempDecimal / 100);
			decimalPoint_.x.fraction = (byte)(tempDecimal % 100);
			tempDecimal = (int)(point_.y * 100);
			decimalPoint_.y.integer = (short)(tempDecimal / 100);
			decimalPoint_.y.fraction = (byte)(tempDecimal % 100);
		}
		
		private void ToPoint(DECIMAL_POINT decimalPoint_, Point_ point_){
			// Inverse of ToDecimalPoint: integer 12 and fraction 34 give 12 + 0.34 = 12.34.
			point_.x = (float)((double)decimalPoint_.x.integer + decimalPoint_.x.fraction/100.0);
			point_.y = (float)((double)decimalPoint_.y.integer + decimalPoint_.y.fraction/100.0);
		}
		
		/**
		 * Rebuilds the full grid from the short one; YPOINT and XPOINT are odd, so the last row
		 * and column are even and every odd index has neighbours on both sides.
		 */
		void ExpandPoints(DECIMAL_POINT [][] src, Point_ [][] dst){
			Point_ temp = new Point_();
			// First pass copies stored point (i/2, j/2) to each even-even slot, e.g. src[3][5]
			// lands on dst[6][10]; the three passes below read only these slots, so this pass must
			// come first.
			for (int i = 0; i < YPOINT; i+=2)
				for (int j = 0; j < XPOINT; j+=2){
					ToPoint(src[i/2][j/2], temp);
					dst[i][j].x = temp.x;
					dst[i][j].y = temp.y;
				}
			
			//between left and right neighbours
			for (int i = 0; i < YPOINT; i+=2)
				for (int j = 1; j < XPOINT; j+=2){
					// Odd column in an even row: mean of left and right, e.g. x values 10.0 and
					// 12.0 give 11.0.
					dst[i][j].x = (float)((dst[i][j-1].x + dst[i][j+1].x) / 2.0);
					dst[i][j].y = (float)((dst[i][j-1].y + dst[i][j+1].y) / 2.0);
				}	
			//between top and bottom neighbours
			for (int i = 1; i < YPOINT; i+=2)
				for (int j = 0; j < XPOINT; j+=2){
					dst[i][j].x = (float)((dst[i-1][j].x + dst[i+1][j].x) / 2.0);
					dst[i][j].y = (float)((dst[i-1][j].y + dst[i+1][j].y) / 2.0);
				}	
			//from the four diagonal neighbours
			for (int i = 1; i < YPOINT; i+=2)
				for (int j = 1; j < XPOINT; j+=2){
					// Odd row and odd column: mean of the four diagonal even-even points.
					dst[i][j].x = (float)((dst[i-1][j-1].x + dst[i-1][j+1].x + dst[i+1][j-1].x + dst[i+1][j+1].x) / 4.0);
					dst[i][j].y = (float)((dst[i-1][j-1].y + dst[i-1][j+1].y + dst[i+1][j-1].y + dst[i+1][j+1].y) / 4.0);
				}		
		}
		
		void ShrinkPoints(Point_ [][] src, DECIMAL_POINT [][] dst){
			// Keeps only even rows and columns, 0..30 by 0..26, giving the 16 by 14 short grid;
			// odd-indexed points are dropped.
			for (int i = 0; i < YPOINT; i+=2)
				for (int j = 0; j < XPOINT; j+=2){
					DECIMAL_POINT temp = new DECIMAL_POINT();
					ToDecimalPoint(src[i][j], temp);
					dst[i/2][j/2] = temp;
				}
		}
		
		boolean IsValidHeader(FW_DATA_INTERNAL_HEADER hdr){
			// A header is valid only when size is positive and equals the exact length for its
			// version; any other version fails.
			if (hdr.size <= 0)
				return false;
			
			boolean result = false;
			if (hdr.version == FW_DATA_VERSION_1000)
			{
				//long
				if (hdr.size == FW_DATA_INTERNAL.length())
					result = true;
			}
			else if (hdr.version == FW_DATA_VERSION_0100){
				//short
				if (hdr.size == FW_DATA_INTERNAL_SHORT.length())
					result = true;				
			}
			
			return result;
		}
		
		
		/**
		 * Reads the long-layout length from the start of the record into the buffer field and,
		 * when the device call returns 0, parses it in the long layout whatever the header version
		 * says.
		 */
		boolean Read(FW_DATA_INTERNAL fwData)
		{
			boolean result = false;
			int size = FW_DATA_INTERNAL.length();
			buffer = new byte[size];
			long offset = 0;
			if (m_device.WriteFWData(buffer, size, false) == 0) {
				// Each value is stored low byte first; the bytes are handed to DataConversion in
				// reverse order, and the offset advances by each field's length.
				FW_DATA_INTERNAL.hdr.checksum = DataConversion.toShort(new byte[]{buffer[1], buffer[0]});
				offset += DataConversion.shortLength;
				FW_DATA_INTERNAL.hdr.size = DataConversion.toShort(new byte[]{buffer[(int)(offset + 1)], buffer[(int)offset]});
				offset += DataConversion.shortLength;
				FW_DATA_INTERNAL.hdr.version = DataConversion.toShort(new byte[]{buffer[(int)(offset + 1)], buffer[(int)offset]});
				offset += DataConversion.shortLength;
				FW_DATA_INTERNAL.hdr.reserved = DataConversion.toInt(new byte[]{buffer[(int)(offset + 3)], buffer[(int)(offset + 2)], buffer[(int)(offset + 1)], buffer[(int)offset]});
				offset += DataConversion.intLength;
				fwData.exposure_time = DataConversion.toInt(new byte[]{buffer[(int)(offset + 3)], buffer[(int)(offset + 2)], buffer[(int)(offset + 1)], buffer[(int)offset]});
				offset += DataConversion.intLength;
				FW_DATA_INTERNAL.window.x = DataConversion.toShort(new byte[]{buffer[(int)(offset + 1)], buffer[(int)offset]});
				FW_DATA_INTERNAL.window.y = DataConversion.toShort(new byte[]{buffer[(int)(offset + 3)], buffer[(int)(offset + 2)]});
				FW_DATA_INTERNAL.window.width = DataConversion.toShort(new byte[]{buffer[(int)(offset + 5)], buffer[(int)(offset + 4)]});
				FW_DATA_INTERNAL.window.height = DataConversion.toShort(new byte[]{buffer[(int)(offset + 7)], buffer[(int)(offset + 6)]});
				offset += SENSOR_WINDOW.length();
				result =  true;
				
				for (int i = 0; i < YPOINT; i++)
					for (int j = 0; j < XPOINT; j++) {
						// Each point takes 6 bytes: x integer (2), x fraction (1), y integer (2),
						// y fraction (1).
						fwData.cross_points[i][j].x.integer = DataConversion.toShort(new byte[]{buffer[(int)(offset + 1)], buffer[(int)offset]});
						fwData.cross_points[i][j].x.fraction = buffer[(int)(offset + 2)];
						fwData.cross_points[i][j].y.integer = DataConversion.toShort(new byte[]{buffer[(int)(offset + 4)], buffer[(int)(offset + 3)]});
						fwData.cross_points[i][j].y.fraction = buffer[(int)(offset + 5)];
						offset += 6;
					}
			}
			return result;			
		}	
		
		/**
		 * Same header fields as Read(FW_DATA_INTERNAL) but decoded with a little-endian ByteBuffer
		 * into the given object rather than the static one.
		 */
		boolean ReadHeader(FW_DATA_INTERNAL_HEADER fwData)
		{
			boolean result = false;
			int size = FW_DATA_INTERNAL_HEADER.length();
			byte buffer[] = new byte[size];
			if (m_device.WriteFWData(buffer, size, false) == 0) {
				ByteBuffer bytes = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
				fwData.checksum = bytes.getShort();
				fwData.size = bytes.getShort();
				fwData.version = bytes.getShort();
				fwData.reserved = bytes.getInt();
				result =  true;
			}
			return result;			
		}	
				
		boolean WriteChecksum(short checksum)
		{
			int offset = FW_DATA_INTERNAL_OFFSET_CHECKSUM;
			// The byte swap before DataConversion.toByta is the same swap Read applies when
			// parsing, so the field lands in the order Read expects; WriteSize, WriteVersion and
			// WriteExposureTime do the same.
			byte[] buffer = DataConversion.toByta(Short.reverseBytes(checksum));
			return m_device.WriteFWData(offset, buffer, buffer.length, true) == 0;	
		}
		
		boolean WriteHeader(FW_DATA_INTERNAL_HEADER hdr)
		{
			int offset = 0;
			// Writes the whole header at offset 0 in one call, checksum field included.
			byte[] buffer = ByteBuffer.allocate(FW_DATA_INTERNAL_HEADER.length()).order(ByteOrder.LITTLE_ENDIAN)
					.putShort(hdr.checksum).putShort(hdr.size).putShort(hdr.version).putInt(hdr.reserved).array();
			return m_device.WriteFWData(offset, buffer, buffer.length, true) == 0;	
		}
		
		boolean WriteSize(int size)
		{
			int offset = FW_DATA_INTERNAL_OFFSET_SIZE;
			byte[] buffer = DataConversion.toByta(Short.reverseBytes((short)size));
			return m_device.WriteFWData(offset, buffer, buffer.length, true) == 0;	
		}
		
		boolean WriteVersion(short version)
		{
			int offset = FW_DATA_INTERNAL_OFFSET_VERSION;
			byte[] buffer = DataConversion.toByta(Short.reverseBytes(version));
			return m_device.WriteFWData(offset, buffer, buffer.length, true) == 0;	
		}
		
		boolean WriteExposureTime(int exposure_time)
		{
			int offset = FW_DATA_INTERNAL_OFFSET_EXPOSURE_TIME;
			byte[] buffer = DataConversion.toByta(Integer.reverseBytes(exposure_time));
			return m_device.WriteFWData(offset, buffer, buffer.length, true) == 0;	
		}
		
		/**
		 * Values are cut to short; e.g. width 260 is stored as bytes 0x04, 0x01.
		 */
		boolean Write(int left, int top, int width, int height)
		{
			SENSOR_WINDOW fwData = new SENSOR_WINDOW();
			int offset = FW_DATA_INTERNAL_OFFSET_WINDOW;
			fwData.x = (short)left;
			fwData.y = (short)top;
			fwData.width = (short)width;
			fwData.height = (short)height;
			byte[] buffer = ByteBuffer.allocate(SENSOR_WINDOW.length()).order(ByteOrder.LITTLE_ENDIAN)
					.putShort(fwData.x).putShort(fwData.y).putShort(fwData.width).putShort(fwData.height).array();
			return m_device.WriteFWData(offset, buffer, buffer.length, true) == 0;	
		}
		
		
		/**
		 * Packs the points row by row into buffer in the layout Read(FW_DATA_INTERNAL) parses: x
		 * integer, x fraction, y integer, y fraction, 6 bytes a point, each short low byte first.
		 */
		private void PackPoints(DECIMAL_POINT [][] points, byte [] buffer){
			// buffer must hold at least 6 bytes per point or ByteBuffer throws
			// BufferOverflowException.
			ByteBuffer bytes = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
			for (DECIMAL_POINT [] row : points)
				for (DECIMAL_POINT point : row)
					bytes.putShort(point.x.integer).put(point.x.fraction).putShort(point.y.integer).put(point.y.fraction);
		}
		
		/** Fills points row by row from buffer, starting at offset, in the layout PackPoints writes. */
		private void UnpackPoints(byte [] buffer, int offset, DECIMAL_POINT [][] points){
			// A fresh DECIMAL_POINT is stored in every slot, so points may hold nulls on entry.
			ByteBuffer bytes = ByteBuffer.wrap(buffer, offset, buffer.length - offset).order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; i < points.length; i++)
				for (int j = 0; j < points[i].length; j++){
					points[i][j] = new DECIMAL_POINT();
					points[i][j].x.integer = bytes.getShort();
					points[i][j].x.fraction = bytes.get();
					points[i][j].y.integer = bytes.getShort();
					points[i][j].y.fraction = bytes.get();
				}
		}
		
		boolean Write(Point_ [][] fwData)
		{
			long r = 0;
			int offset = FW_DATA_INTERNAL_OFFSET_CROSS_POINTS;
			// Full grid: 31 * 27 = 837 points, 5022 bytes; short grid: 16 * 14 = 224 points, 1344
			// bytes, both starting at the cross-points offset.
			if (m_fwVersionToWrite >= FW_DATA_VERSION_1000){
				DECIMAL_POINT[][] array_fwData = new DECIMAL_POINT[YPOINT][XPOINT];
				for (int i = 0; i < YPOINT; i++)
					for (int j = 0; j < XPOINT; j++)
						array_fwData[i][j] = new DECIMAL_POINT();
				ConvertToDecimalPoints(fwData, array_fwData);
				byte[] buffer = new byte[DECIMAL_POINT.length() * YPOINT * XPOINT];
				PackPoints(array_fwData, buffer);
				r = m_device.WriteFWData(offset, buffer, buffer.length, true);
			}
			else{				
				DECIMAL_POINT[][] array_fwData = new DECIMAL_POINT [YPOINT_SHORT][XPOINT_SHORT];
				ShrinkPoints(fwData, array_fwData);
				byte[] buffer = new byte[DECIMAL_POINT.length() * YPOINT_SHORT * XPOINT_SHORT];
				PackPoints(array_fwData, buffer);
				r = m_device.WriteFWData(offset, buffer, buffer.length, true);			
			}
			return  (r == 0);
		}
		
		boolean Read(Point_ [][] fwData)
		{
			long r = 0;
			int offset = FW_DATA_INTERNAL_OFFSET_CROSS_POINTS;
			DECIMAL_POINT[][] array_fwData;			
			// Layout is chosen by m_fwVersionToWrite, not by the version in the device header; the
			// grid is converted whatever the device call returns, and only the return value
			// reports success.
			if (m_fwVersionToWrite >= FW_DATA_VERSION_1000){
				array_fwData = new DECIMAL_POINT[YPOINT][XPOINT];
				byte[] buffer = new byte[DECIMAL_POINT.length() * YPOINT * XPOINT];
				r = m_device.WriteFWData(offset, buffer, buffer.length, false);
				UnpackPoints(buffer, 0, array_fwData);
				ConvertToPoints(array_fwData, fwData);
			}
			else{				
				array_fwData = new DECIMAL_POINT [YPOINT_SHORT][XPOINT_SHORT];
				byte[] buffer = new byte[DECIMAL_POINT.length() * YPOINT_SHORT * XPOINT_SHORT];
				r = m_device.WriteFWData(offset, buffer, buffer.length, false);
				
				UnpackPoints(buffer, 0, array_fwData);
				ExpandPoints(array_fwData, fwData);
			}
			return  (r == 0);
		}
				
		/**
		 * Each non-null array gets its value in element 0, and only when the device call returns
		 * 0.
		 */
		boolean Read(int left[], int top[], int width[], int height[])
		{
			SENSOR_WINDOW fwData = new SENSOR_WINDOW();
			int size = SENSOR_WINDOW.length();
			int offset = FW_DATA_INTERNAL_OFFSET_WINDOW;
			byte[] buffer = new byte[size];
			long r = m_device.WriteFWData(offset, buffer, buffer.length, false);
			ByteBuffer bytes = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
			fwData.x = bytes.getShort();
			fwData.y = bytes.getShort();
			fwData.width = bytes.getShort();
			fwData.height = bytes.getShort();
			if (r == 0) {
				if (left != null)
					left[0] = fwData.x;
				if (top != null)
					top[0] = fwData.y;
				if (width != null)
					width[0] = fwData.width;
				if (height != null)
					height[0] = fwData.height;
				return true;
			}
			return false;
		}
		
		/**
		 * Copies the first nbytes and runs the CRC from a starting value of 0; buffer shorter than
		 * nbytes throws.
		 */
		short crc16(byte [] buffer, int nbytes){
			byte data[] = new byte[nbytes];
			for (int i = 0; i < nbytes; i++)
				data[i] = buffer[i];
			return (crc16mp((short)0, data, nbytes));
		}
		
		/**
		 * Bitwise MSB-first CRC with polynomial 0x1021 and no final XOR; each byte is XORed into
		 * the high byte, then shifted out bit by bit. For the single byte 0x01 from 0: 0x0100
		 * shifts to 0x8000 after seven steps, and the eighth shifts out the top bit and XORs in
		 * 0x1021, giving 0x1021.
		 */
		short crc16mp(short crc, byte [] data, int len){
			for (int i = 0; i < len; i++){
				crc ^= (short)((short)data[i] << 8);
				for (short j = 0; j < 8; j++){
					if ((crc & 0x8000) != 0)
						crc = (short)((short)(crc << 1) ^ 0x1021);
					else
						crc = (short)(crc << 1);						
				}
			}
			return crc;			
		}
		
		/**
		 * Writes a header with zero checksum and the size for the chosen layout, reads the record
		 * back, and stores the CRC of everything after the checksum field up to the size read
		 * back.
		 */
		boolean WriteChecksum()
		{
			FW_DATA_INTERNAL fw = new FW_DATA_INTERNAL();
			FW_DATA_INTERNAL_HEADER hdr = new FW_DATA_INTERNAL_HEADER();
			hdr.version = (short)m_fwVersionToWrite;
			if (m_fwVersionToWrite >= FW_DATA_VERSION_1000)
				hdr.size = (short)FW_DATA_INTERNAL.length();
			else
				hdr.size = (short)FW_DATA_INTERNAL_SHORT.length();
			boolean result = WriteHeader(hdr);
			if (result)
				result = Read(fw);
			
			if (result)
			{
				// The CRC covers buffer bytes from the end of the checksum field up to hdr.size,
				// so exposure, window and point writes must come before this call to be covered.
				result = WriteChecksum(crc16(Arrays.copyOfRange(buffer, DataConversion.shortLength, FW_DATA_INTERNAL.hdr.size), FW_DATA_INTERNAL.hdr.size - DataConversion.shortLength));
			}
			return result;
		}
		
		/**
		 * crc_ok[0] is set only when the read succeeds and the header is valid; otherwise it keeps
		 * its old value. The result reflects the device read alone, not the CRC.
		 */
		boolean Read(FW_DATA_INTERNAL fwData, boolean [] crc_ok)
		{
			boolean result = Read(fwData);
				
			if (result && IsValidHeader(FW_DATA_INTERNAL.hdr))
			{
				// Same span as WriteChecksum(): from just after the checksum field up to the
				// stored size.
				int size = FW_DATA_INTERNAL.hdr.size - DataConversion.shortLength;
				
				byte[] newBuffer = new byte[size];
				
				for (int i = 0; i < size; i++){
					newBuffer[i] = buffer[i+DataConversion.shortLength];
				}
				
				boolean crcMatches = crc16(newBuffer, size) == FW_DATA_INTERNAL.hdr.checksum;

				if (crc_ok != null)
					crc_ok[0] = crcMatches;
			}
						
			return result;
		}
		
		boolean Read(FW_DATA fw, boolean [] crc_ok, boolean reserved)
		{	
			boolean result = false;
			FW_DATA_INTERNAL internal_fw = new FW_DATA_INTERNAL();
			
			int size = FW_DATA_INTERNAL.length();
			buffer = new byte[size];
			// Header and window come from the static fields of FW_DATA_INTERNAL that the nested
			// Read just filled.
			if ((result = Read(internal_fw, crc_ok))){
				fw.version = FW_DATA_INTERNAL.hdr.version;
				fw.reserved = FW_DATA_INTERNAL.hdr.reserved;
				fw.exposure_time = internal_fw.exposure_time;
				fw.window.x = FW_DATA_INTERNAL.window.x;
				fw.window.y = FW_DATA_INTERNAL.window.y;
				fw.window.width = FW_DATA_INTERNAL.window.width;
				fw.window.height = FW_DATA_INTERNAL.window.height;
				// Versions below 256 leave the points at the zeros set by FW_DATA's constructor.
				if(fw.version >= FW_DATA_VERSION_1000){
					ConvertToPoints(internal_fw.cross_points, fw.cross_points);
				}
				else if (fw.version >= FW_DATA_VERSION_0100){
					FW_DATA_INTERNAL_SHORT fw2 = new FW_DATA_INTERNAL_SHORT();
					// The short grid is parsed again from the raw buffer at the cross-points
					// offset, because the nested Read parsed it in the long layout.
					UnpackPoints(buffer, FW_DATA_INTERNAL_OFFSET_CROSS_POINTS, fw2.cross_points);
					fw2.exposure_time = internal_fw.exposure_time;
					fw2.hdr = FW_DATA_INTERNAL.hdr;
					fw2.window = FW_DATA_INTERNAL.window;
					ExpandPoints(fw2.cross_points, fw.cross_points);
				}
			}
			return result;
		}
		
		boolean Read(boolean [] crc_ok, boolean reserved)
		{
			FW_DATA fw = new FW_DATA();
			boolean result = Read(fw, crc_ok, reserved);
			if (result)
			{
				// m_fwData is replaced only on success, so a failed read keeps the previous data.
				m_fwData = fw;
			}
			
			return result;
		}

		public FW_DATA getM_fwData() {
			return m_fwData;
		}

		public void setM_fwData(FW_DATA m_fwData) {
			this.m_fwData = m_fwData;
		}		
}
