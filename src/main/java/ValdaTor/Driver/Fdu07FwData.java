/*
 * Maps a fixed-layout calibration block, reached through ISensor.WriteFWData at byte offsets, to
 * and from objects. The offset constants chain each field after the previous one. Each newer
 * layout version grows the block by reusing the older checksum slot: version 2 fields start where
 * the version 1 checksum sat, and the gain value where the version 2 checksum sat.
 * Read(FW_DATA_INTERNAL) pulls the whole block into m_buffer and parses it, and the checksum-aware
 * Read checks a CRC-16 over that same buffer. Read(FW_DATA, ...) and Read(boolean[]) turn the
 * result into an FW_DATA, fill defaults for fields older versions lack, and cache it in m_fwData.
 * Each Write method encodes one field, low byte first, at that field's offset, and WriteChecksum()
 * then rereads the block and stores a fresh CRC.
 */
package ValdaTor.Driver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Fdu07FwData {
	/**
	 * Newest layout version; the checksum-aware Read fetches the checksum separately for any
	 * stored version below this, since the block parser only reads that field from version 3 on.
	 */
	public static final int FW_DATA_VERSION = 3;
	public static final int FWDATA_RESERVED_SR_VERSION = 0x81000000;

	/**
	 * 110 by 126 gives 13860 one-byte background pixels in the block.
	 */
	public static final int BACKGROUND_IMAGE_WIDTH = 110;
	public static final int BACKGROUND_IMAGE_HEIGHT = 126;

	public static final int SIZE_OF_BLEND_CURVE = 256;
	/**
	 * Values Read(FW_DATA, ...) substitutes when the stored version predates the sharpness,
	 * enhancement or gain fields.
	 */
	public static final int FWDATA_DEFAULT_SHARPNESS_LEVEL = 6;
	public static final int FWDATA_DEFAULT_SHARPNESS_MIN = 10;
	public static final int FWDATA_DEFAULT_SHARPNESS_MAX = 30;
	public static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS = 200;
	public static final int FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL = 5;
	public static final int FWDATA_DEAULT_GAIN_VALUE = 8;
	private static final int SGDEV_SN_LEN = 15;
	private static final int BLC_NUM_OF_REGIONS = 16;
	private static final int XBOX = 26;
	private static final int YBOX = 30;
	/**
	 * The cross point grid is one wider and one taller than the box counts: 27 by 31 = 837 points,
	 * the count behind each 837 below.
	 */
	private static final int XPOINT = XBOX + 1;
	private static final int YPOINT = YBOX + 1;

	/**
	 * Each offset is the previous one plus that field's size; with 2-byte shorts and 4-byte ints
	 * this gives version 0, reserved 2, window 6, offset values 14, cross points 46, background
	 * 5068, exposure 18928, mean value 18930, blend curve 18932, version 1 checksum and sharpness
	 * 19188, enhancement 19191, version 2 checksum and gain 19194, version 3 checksum 19196.
	 */
	public static final int FW_DATA_INTERNAL_OFFSET_VERSION = 0;
	public static final int FW_DATA_INTERNAL_OFFSET_RESERVED = 2;
	public static final int FW_DATA_INTERNAL_OFFSET_WINDOW = 6;
	public static final int FW_DATA_INTERNAL_OFFSET_OFFSET_VALUES = FW_DATA_INTERNAL_OFFSET_WINDOW
			+ SENSOR_WINDOW.length();
	public static final int FW_DATA_INTERNAL_OFFSET_CROSS_POINTS = FW_DATA_INTERNAL_OFFSET_OFFSET_VALUES
			+ BLC_NUM_OF_REGIONS * DataConversion.shortLength;
	/**
	 * Cross points are stored as 6-byte DECIMAL_POINTs, so 837 of them take 5022 bytes.
	 */
	public static final int FW_DATA_INTERNAL_OFFSET_BG_IMAGE = FW_DATA_INTERNAL_OFFSET_CROSS_POINTS
			+ DECIMAL_POINT.length()
			* 837;
	public static final int FW_DATA_INTERNAL_OFFSET_EXP_TIME = FW_DATA_INTERNAL_OFFSET_BG_IMAGE
			+ DataConversion.byteLength * BACKGROUND_IMAGE_WIDTH
			* BACKGROUND_IMAGE_HEIGHT;
	public static final int FW_DATA_INTERNAL_OFFSET_MEAN_VALUE = FW_DATA_INTERNAL_OFFSET_EXP_TIME
			+ DataConversion.shortLength;
	public static final int FW_DATA_INTERNAL_OFFSET_BLEND_CURVE = FW_DATA_INTERNAL_OFFSET_MEAN_VALUE
			+ DataConversion.shortLength;
	public static final int FW_DATA_INTERNAL_OFFSET_CHECKSUM_V1 = FW_DATA_INTERNAL_OFFSET_BLEND_CURVE
			+ DataConversion.byteLength * SIZE_OF_BLEND_CURVE;
	/**
	 * Sharpness takes the version 1 checksum position, so a version 1 block ends here and later
	 * versions append from this point.
	 */
	public static final int FW_DATA_INTERNAL_OFFSET_SHARPNESS = FW_DATA_INTERNAL_OFFSET_CHECKSUM_V1;
	public static final int FW_DATA_INTERNAL_OFFSET_LOWER_PART_ENHANCEMENT = FW_DATA_INTERNAL_OFFSET_SHARPNESS
			+ SHARPNESS.length();
	public static final int FW_DATA_INTERNAL_OFFSET_CHECKSUM_V2 = FW_DATA_INTERNAL_OFFSET_LOWER_PART_ENHANCEMENT
			+ LOWER_PART_ENHANCEMENT.length();
	/**
	 * Gain likewise takes the version 2 checksum position.
	 */
	public static final int FW_DATA_INTERNAL_OFFSET_GAIN_VALUE = FW_DATA_INTERNAL_OFFSET_CHECKSUM_V2;
	public static final int FW_DATA_INTERNAL_OFFSET_CHECKSUM_V3 = FW_DATA_INTERNAL_OFFSET_GAIN_VALUE
			+ DataConversion.shortLength;
	/**
	 * WriteChecksum(short) always targets the version 3 slot, whatever version the block holds.
	 */
	public static final int FW_DATA_INTERNAL_OFFSET_CHECKSUM = FW_DATA_INTERNAL_OFFSET_CHECKSUM_V3;

	/**
	 * Raw block from the latest Read(FW_DATA_INTERNAL), replaced at the start of every such read,
	 * even one that then fails; the CRC code and GetFwDataInternalBuffer use it.
	 */
	byte[] m_buffer;
	byte[] m_deviceSN;
	/**
	 * Last successfully parsed snapshot; Read(boolean[]) replaces it only on success.
	 */
	private FW_DATA m_fwData;
	private ISensor m_device;

	public Fdu07FwData(ISensor device, byte[] deviceSN) {
		m_device = device;
		m_deviceSN = new byte[SGDEV_SN_LEN + 1];
		// Copies exactly SGDEV_SN_LEN + 1 = 16 bytes, so a deviceSN shorter than 16 throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < 16; i++) {
			m_deviceSN[i] = deviceSN[i];
		}
		setM_fwData(new FW_DATA());
	}

	/**
	 * In-memory cross point as two floats; the block stores each one as a DECIMAL_POINT with
	 * hundredths precision.
	 */
	private static class Point_ {
		float x;
		float y;

		public static int length() {
			return 2 * DataConversion.floatLength;
		}
	}

	/**
	 * Fills the caller's preallocated DECIMAL_POINTs in place; both arrays must be at least YPOINT
	 * by XPOINT with non-null entries.
	 */
	private void ConvertToDecimalPoint(Point_[][] point,
			DECIMAL_POINT[][] decimalPoint) {
		Point_ pPoint;
		DECIMAL_POINT pDecimalPoint;
		for (int y = 0; y < YPOINT; y++) {
			for (int x = 0; x < XPOINT; x++) {
				pPoint = point[y][x];
				pDecimalPoint = decimalPoint[y][x];
				ToDecimalPoint(pPoint, pDecimalPoint);
			}
		}
	}

	/**
	 * Scales by 100, truncates toward zero and splits into whole part and hundredths: x = 12.345
	 * gives 1234, integer 12, fraction 34; x = -1.5 gives -150, integer -1, fraction -50. Both
	 * parts carry the sign, the fraction stays within -99..99 and fits a byte, and digits past
	 * hundredths are dropped.
	 */
	private void ToDecimalPoint(Point_ point, DECIMAL_POINT decimalPoint) {
		int imgTmp;
		imgTmp = (int) (point.x * 100.0f);
		decimalPoint.x.integer = (short) (imgTmp / 100);
		decimalPoint.x.fraction = (byte) (imgTmp % 100);
		imgTmp = (int) (point.y * 100.0f);
		decimalPoint.y.integer = (short) (imgTmp / 100);
		decimalPoint.y.fraction = (byte) (imgTmp % 100);
	}

	/**
	 * Returns the cached snapshot, which is the empty one built by the constructor until
	 * Read(boolean[]) succeeds.
	 */
	public FW_DATA GetFwData() {
		return getM_fwData();
	}

	/**
	 * Returns the m_buffer array itself, so a later read replaces what this field points to; null
	 * before any read.
	 */
	public byte[] GetFwDataInternalBuffer() {
		return m_buffer;
	}

	/**
	 * Picks where a layout version keeps its checksum: 2 maps to 19194, 3 to 19196, and every
	 * other value, including 0, 1 and anything above 3, to the version 1 slot at 19188.
	 */
	int GetOffsetChecksum(short version) {
		int checksumOffset;
		switch (version) {
		case 2:
			checksumOffset = FW_DATA_INTERNAL_OFFSET_CHECKSUM_V2;
			break;
		case 3:
			checksumOffset = FW_DATA_INTERNAL_OFFSET_CHECKSUM_V3;
			break;
		default:
			checksumOffset = FW_DATA_INTERNAL_OFFSET_CHECKSUM_V1;
			break;
		}
		return checksumOffset;
	}

	/**
	 * Reads and parses the block, then compares the stored checksum with a CRC-16 of m_buffer. It
	 * returns whether the read succeeded, while the match result goes into pbChecksumMatched[0]
	 * when that array is given; a version 0 block counts as matched without any CRC.
	 */
	boolean Read(FW_DATA_INTERNAL pFwData, boolean[] pbChecksumMatched) {
		// With one try the loop runs at most once; a larger value would repeat the read until a
		// checksum matches.
		final int KReadRetryNum = 1;

		boolean fwDataRead = false;
		short[] checksum = new short[1];
		int checksumSum;
		byte[] buf;
		boolean isChecsumMatched = false;

		for (int i = 0; i < KReadRetryNum && !isChecsumMatched; i++) {
			fwDataRead = Read(pFwData);
			if (fwDataRead) {
				// The parser only fills checksum for version 3 and above, so older blocks take it
				// from their own version's checksum offset.
				if (pFwData.version < FW_DATA_VERSION) {
					ReadChecksum(pFwData.version, checksum);
					pFwData.checksum = checksum[0];
				}
				if (pFwData.version == 0) {
					isChecsumMatched = true;
				} else {
					// The CRC covers every byte of m_buffer as filled by Read(FW_DATA_INTERNAL),
					// except the final 2-byte checksum field.
					checksumSum = pFwData.length() - DataConversion.shortLength;
					buf = new byte[checksumSum];
					for (int k = 0; k < checksumSum; k++) {
						buf[k] = m_buffer[k];
					}
					if (crc16(buf, checksumSum) == pFwData.checksum) {
						isChecsumMatched = true;
					} else {
						isChecsumMatched = false;
					}

					if (pbChecksumMatched != null)
						pbChecksumMatched[0] = isChecsumMatched;
				}
			}
		}
		// Also covers the paths that skip the inner assignment: a failed read leaves false, and
		// version 0 leaves true.
		if (pbChecksumMatched != null) {
			pbChecksumMatched[0] = isChecsumMatched;
		}
		return fwDataRead;
	}

	/**
	 * Passes a buffer sized from the one-element array to the version's checksum offset with a
	 * false last argument. On a zero result it reverses the decoded short, undoing the swap
	 * WriteChecksum(short) applies.
	 */
	boolean ReadChecksum(short version, short[] pChecksum) {
		int offset;
		byte[] data = DataConversion.toByta(pChecksum);
		offset = GetOffsetChecksum(version);
		if (m_device.WriteFWData(offset, data, data.length, false) == 0) {
			if (pChecksum != null) {
				pChecksum[0] = Short.reverseBytes(DataConversion.toShort(data));
			}
			return true;
		}
		return false;
	}

	/**
	 * Same pattern for the reserved int at offset 2, reversing all four bytes.
	 */
	boolean ReadReserved(int[] pReserved) {
		final int OFFSET = FW_DATA_INTERNAL_OFFSET_RESERVED;
		byte[] data = DataConversion.toByta(pReserved);
		if (m_device.WriteFWData(OFFSET, data, data.length, false) == 0) {
			if (pReserved != null) {
				pReserved[0] = Integer.reverseBytes(DataConversion.toInt(data));
			}
			return true;
		}
		return false;
	}

	/**
	 * Same pattern for the version field at offset 0, so a caller can learn the layout version
	 * without fetching the whole block.
	 */
	boolean ReadVersion(short[] pVersion) {
		final int OFFSET = FW_DATA_INTERNAL_OFFSET_VERSION;
		byte[] data = DataConversion.toByta(pVersion);
		if (m_device.WriteFWData(OFFSET, data, data.length, false) == 0) {
			if (pVersion != null) {
				pVersion[0] = Short.reverseBytes(DataConversion.toShort(data));
			}
			return true;
		}
		return false;
	}

	/**
	 * Each int is narrowed to short, so values outside -32768..32767 wrap.
	 */
	boolean Write(int x, int y, int width, int height) {
		int OFFSET = FW_DATA_INTERNAL_OFFSET_WINDOW;

		SENSOR_WINDOW data = new SENSOR_WINDOW();
		data.x = (short) x;
		data.y = (short) y;
		data.width = (short) width;
		data.height = (short) height;
		// Stored as Read parses it: four shorts, each low byte first.
		byte[] rec = ByteBuffer.allocate(SENSOR_WINDOW.length()).order(ByteOrder.LITTLE_ENDIAN)
				.putShort(data.x).putShort(data.y).putShort(data.width).putShort(data.height).array();
		// The final true marks a write; every read path passes false.
		long ret = m_device.WriteFWData(OFFSET, rec, rec.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	/**
	 * Sends data unchanged at offset 18932; the layout reserves 256 bytes, and the length comes
	 * from the caller's array.
	 */
	boolean WriteBlendCurve(byte[] data) {
		int OFFSET = FW_DATA_INTERNAL_OFFSET_BLEND_CURVE;
		long ret = m_device.WriteFWData(OFFSET, data, data.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	/**
	 * Byte-swapped as ReadChecksum expects, and always stored at 19196.
	 */
	boolean WriteChecksum(short data) {
		int OFFSET = FW_DATA_INTERNAL_OFFSET_CHECKSUM;
		byte[] rec = DataConversion.toByta(Short.reverseBytes(data));
		long ret = m_device.WriteFWData(OFFSET, rec, rec.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	/**
	 * Short fields are reversed before conversion, mirroring the swap Read applies when parsing.
	 */
	boolean WriteExposureTime(short data) {
		int OFFSET = FW_DATA_INTERNAL_OFFSET_EXP_TIME;
		byte[] rec = DataConversion.toByta(Short.reverseBytes(data));
		long ret = m_device.WriteFWData(OFFSET, rec, rec.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	boolean WriteGainValue(short data) {
		int OFFSET = FW_DATA_INTERNAL_OFFSET_GAIN_VALUE;
		byte[] rec = DataConversion.toByta(Short.reverseBytes(data));
		long ret = m_device.WriteFWData(OFFSET, rec, rec.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	boolean WriteMeanValue(short data) {
		int OFFSET = FW_DATA_INTERNAL_OFFSET_MEAN_VALUE;
		byte[] rec = DataConversion.toByta(Short.reverseBytes(data));
		long ret = m_device.WriteFWData(OFFSET, rec, rec.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	/**
	 * Reverses all four bytes, as ReadReserved undoes.
	 */
	boolean WriteReserved(int data) {
		int OFFSET = FW_DATA_INTERNAL_OFFSET_RESERVED;
		byte[] rec = DataConversion.toByta(Integer.reverseBytes(data));
		long ret = m_device.WriteFWData(OFFSET, rec, rec.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	/**
	 * Changing the version changes which fields Read parses and which checksum offset
	 * GetOffsetChecksum returns.
	 */
	boolean WriteVersion(short data) {
		byte[] rec = DataConversion.toByta(Short.reverseBytes(data));
		long ret = m_device.WriteFWData(FW_DATA_INTERNAL_OFFSET_VERSION, rec,
				rec.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	/**
	 * Copies the first length bytes, so pData must hold at least that many, and runs crc16mp from
	 * 0; with no final XOR, an empty range gives 0.
	 */
	short crc16(byte[] pData, int length) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = pData[i];
		}
		return crc16mp((short) 0, data, length);
	}

	// CRC-16 with polynomial 0x1021, most significant bit first
	short crc16mp(short crc_in, byte[] pData, int length) {
		// Each byte is XORed into the high half of the register and then shifted out bit by bit,
		// XORing the polynomial whenever bit 15 leaves. For the single byte 0x01 from 0, the
		// register is 0x0100, reaches 0x8000 after seven shifts, and the eighth shift yields
		// 0x1021.
		final int poly = 0x1021;
		short crc = crc_in;

		for (int i = 0; i < length; i++) {
			// The short cast after shifting keeps only the byte's 8 bits in the high half, so a
			// negative byte's sign extension never reaches the register.
			crc ^= (short) ((short) pData[i] << 8);
			for (short j = 0; j < 8; j++) {
				// crc is promoted to int with sign extension, but the 0x8000 mask still tests only
				// bit 15, and the outer cast drops the bit shifted past 16.
				crc = (short) ((crc & 0x8000) != 0 ? (short) ((crc << 1)) ^ poly
						: (short) ((crc << 1)));
			}
		}
		return crc;
	}

	public FW_DATA getM_fwData() {
		return m_fwData;
	}

	public void setM_fwData(FW_DATA m_fwData) {
		this.m_fwData = m_fwData;
	}

	/**
	 * Reads the block and stores the CRC of its bytes, all but the final 2-byte checksum field, at
	 * the version 3 checksum position.
	 */
	boolean WriteChecksum() {
		FW_DATA_INTERNAL fwData = new FW_DATA_INTERNAL();
		byte[] buf = null;
		// The CRC covers only what this read returns, so call this after the field writes it
		// should include.
		boolean isSuccess = Read(fwData);

		if (isSuccess) {
			buf = m_buffer;
			isSuccess = WriteChecksum(crc16(buf, fwData.length()
					- DataConversion.shortLength));
		}

		return isSuccess;
	}

	/**
	 * Converts the grid to hundredths precision and writes all 837 points as one record at offset
	 * 46; point must be at least YPOINT by XPOINT.
	 */
	boolean Write(Point_[][] point) {
		int offset = FW_DATA_INTERNAL_OFFSET_CROSS_POINTS;
		DECIMAL_POINT[][] decimal_point = new DECIMAL_POINT[YPOINT][XPOINT];
		for (int y = 0; y < YPOINT; y++) {
			for (int x = 0; x < XPOINT; x++) {
				decimal_point[y][x] = new DECIMAL_POINT();
			}
		}
		boolean isSuccess = true;
		ConvertToDecimalPoint(point, decimal_point);

		// 6 bytes times 837 is 5022, which the 31 by 27 grid built above fills exactly.
		byte[] rec = new byte[DECIMAL_POINT.length() * 837];
		// Row by row, as Read parses them: x integer, x fraction, y integer, y fraction, each
		// integer low byte first.
		ByteBuffer bytes = ByteBuffer.wrap(rec).order(ByteOrder.LITTLE_ENDIAN);
		for (DECIMAL_POINT[] row : decimal_point)
			for (DECIMAL_POINT p : row)
				bytes.putShort(p.x.integer).put(p.x.fraction).putShort(p.y.integer).put(p.y.fraction);
		long ret = m_device.WriteFWData(offset, rec, rec.length, true);
		if (ret != 0) {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Stored fixed-point value, a whole part plus signed hundredths, taking 3 bytes in the block.
	 */
	private static class DECIMAL_ {
		short integer;
		byte fraction;

		public static int length() {
			return DataConversion.shortLength + DataConversion.byteLength;
		}
	}

	private static class DECIMAL_POINT {
		DECIMAL_ x = new DECIMAL_();
		DECIMAL_ y = new DECIMAL_();

		public static int length() {
			return 2 * DECIMAL_.length();
		}
	}

	/**
	 * Stored as 8 bytes: x, y, width, height in that order.
	 */
	public static class SENSOR_WINDOW {
		short x;
		short y;
		short width;
		short height;

		public static int length() {
			return 4 * DataConversion.shortLength;
		}
	}

	/**
	 * Three single bytes, parsed only from layout version 2 on.
	 */
	public static class SHARPNESS {
		byte level;
		byte min;
		byte max;

		public static int length() {
			return 3 * DataConversion.byteLength;
		}
	}

	/**
	 * Position as a short, then level as a byte, 3 bytes in all; parsed only from version 2 on.
	 */
	public static class LOWER_PART_ENHANCEMENT {
		short pos;
		byte level;

		public static int length() {
			return DataConversion.shortLength + DataConversion.byteLength;
		}
	}

	/**
	 * Parse target for the raw block, private to this class; Read(FW_DATA, ...) copies it into the
	 * caller-facing FW_DATA.
	 */
	private static class FW_DATA_INTERNAL {
		short version;
		int reserved;
		SENSOR_WINDOW window;
		short offset_values[];
		Point_[][] cross_points;
		byte background_image[][];
		short exposure_time;
		short mean_value_blend;
		byte blend_curve[];
		SHARPNESS sharpness;
		
		/**
		 * Preallocates every array and nested object so Read can assign into them directly; fields
		 * an older version lacks keep these zero defaults.
		 */
		public FW_DATA_INTERNAL() {
			super();
			window = new SENSOR_WINDOW();
			offset_values = new short[BLC_NUM_OF_REGIONS];
			cross_points = new Point_[YPOINT][XPOINT];
			for (int i = 0; i < YPOINT; i++) {
				for (int j = 0; j < XPOINT; j++) {
					cross_points[i][j] = new Point_();
				}
			}

			background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
			blend_curve = new byte[SIZE_OF_BLEND_CURVE];
			sharpness = new SHARPNESS();
			lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
		}

		LOWER_PART_ENHANCEMENT lower_part_enhancement;
		short checksum;
		short gain_value;

		/**
		 * With 2-byte shorts and 4-byte ints, and the cross points stored as 6-byte DECIMAL_POINTs,
		 * as Read assumes, this totals 19198 bytes, the full version 3 layout. The result never
		 * depends on the stored version.
		 */
		public int length() {
			int length;
			length = DataConversion.shortLength + DataConversion.intLength;
			length += SENSOR_WINDOW.length();
			length += BLC_NUM_OF_REGIONS * DataConversion.shortLength;
			length += DECIMAL_POINT.length() * 837;
			length += BACKGROUND_IMAGE_WIDTH * BACKGROUND_IMAGE_HEIGHT
					* DataConversion.byteLength;
			length += DataConversion.shortLength; // exposure_time.
			length += DataConversion.shortLength; // mean_value_blend.
			length += SIZE_OF_BLEND_CURVE * DataConversion.byteLength;
			length += SHARPNESS.length();
			length += LOWER_PART_ENHANCEMENT.length();
			length += DataConversion.shortLength; // gain_value
			length += DataConversion.shortLength; // checksum
			return length;
		}
	}

	// Multi-byte fields are byte-swapped before conversion
	boolean Read(FW_DATA_INTERNAL pFwData) {
		byte[] buf;
		int offset;
		// A fresh instance supplies the full version 3 length, so all 19198 bytes are fetched
		// whatever version is stored.
		FW_DATA_INTERNAL fw = new FW_DATA_INTERNAL();
		int len = fw.length();
		buf = new byte[len];
		// m_buffer is swapped in before the device call, so the CRC code and
		// GetFwDataInternalBuffer see this array even after a failure.
		m_buffer = buf;
		boolean isSuccess = true;
		byte[] temp3B = new byte[1];
		byte[] temp34 = new byte[2];
		byte[] temp38 = new byte[4];
		// The parse below treats buf[0] as the start of the block; a nonzero result leaves every
		// pFwData field untouched.
		if ((m_device.WriteFWData(buf, len, false)) != 0) {
			isSuccess = false;
		} else {

			// Each multi-byte value has its bytes reversed before DataConversion converts it, the
			// inverse of the reverseBytes calls in the Write methods.
			temp34[0] = m_buffer[1];
			temp34[1] = m_buffer[0];
			pFwData.version = DataConversion.toShort(temp34);

			offset = DataConversion.shortLength;

			temp38[0] = m_buffer[offset + 3];
			temp38[1] = m_buffer[offset + 2];
			temp38[2] = m_buffer[offset + 1];
			temp38[3] = m_buffer[offset];
			pFwData.reserved = DataConversion.toInt(temp38);

			offset += DataConversion.intLength;

			temp34[0] = m_buffer[offset + 1];
			temp34[1] = m_buffer[offset];
			pFwData.window.x = DataConversion.toShort(temp34);

			temp34[0] = m_buffer[offset + 3];
			temp34[1] = m_buffer[offset + 2];
			pFwData.window.y = DataConversion.toShort(temp34);

			temp34[0] = m_buffer[offset + 5];
			temp34[1] = m_buffer[offset + 4];
			pFwData.window.width = DataConversion.toShort(temp34);

			temp34[0] = m_buffer[offset + 7];
			temp34[1] = m_buffer[offset + 6];
			pFwData.window.height = DataConversion.toShort(temp34);

			offset += SENSOR_WINDOW.length();
			for (int i = 0; i < BLC_NUM_OF_REGIONS; i++) {

				temp34[0] = m_buffer[offset + 1 + i * 2];
				temp34[1] = m_buffer[offset + i * 2];
				pFwData.offset_values[i] = DataConversion.toShort(temp34);
			}
			offset += pFwData.offset_values.length * DataConversion.shortLength;

			for (int i = 0; i < pFwData.cross_points.length; i++) {
				for (int j = 0; j < pFwData.cross_points[i].length; j++) {

					temp34[0] = m_buffer[offset + 1];
					temp34[1] = m_buffer[offset];
					// The fraction byte is signed, so a stored integer -1 with fraction -50 reads
					// back as -1.5, matching how ToDecimalPoint splits negative values.
					pFwData.cross_points[i][j].x = (float) (DataConversion
							.toShort(temp34) + m_buffer[offset + 2] / 100.0);

					temp34[0] = m_buffer[offset + 4];
					temp34[1] = m_buffer[offset + 3];
					pFwData.cross_points[i][j].y = (float) (DataConversion
							.toShort(temp34) + m_buffer[offset + 5] / 100.0);
					// Each cross point takes 6 bytes, as two DECIMAL_ values: a 2-byte integer
					// and a 1-byte fraction in hundredths.
					offset += DECIMAL_POINT.length();
				}
			}

			// Background bytes run width-major: block byte i * 126 + j lands in
			// background_image[i][j], the order a raw image passed to Write(byte[]) follows to
			// read back the same way.
			for (int i = 0; i < BACKGROUND_IMAGE_WIDTH; i++) {
				for (int j = 0; j < BACKGROUND_IMAGE_HEIGHT; j++) {

					pFwData.background_image[i][j] = m_buffer[offset];
					offset++;
				}
			}

			// 2 byte
			temp34[0] = m_buffer[offset + 1];
			temp34[1] = m_buffer[offset];
			pFwData.exposure_time = DataConversion.toShort(temp34);
			offset += DataConversion.shortLength;

			temp34[0] = m_buffer[offset + 1];
			temp34[1] = m_buffer[offset];
			pFwData.mean_value_blend = DataConversion.toShort(temp34);
			offset += DataConversion.shortLength;

			for (int i = 0; i < SIZE_OF_BLEND_CURVE; i++) {
				pFwData.blend_curve[i] = m_buffer[offset];
				offset++;
			}

			// Version 2 adds sharpness and lower part enhancement right after the blend curve; for
			// older versions those bytes are skipped and pFwData keeps whatever it held.
			if (pFwData.version >= 2) {

				temp3B[0] = m_buffer[offset];
				pFwData.sharpness.level = temp3B[0]; // Sharpness.Level
				offset += DataConversion.byteLength;

				temp3B[0] = m_buffer[offset];
				pFwData.sharpness.min = temp3B[0];
				offset += DataConversion.byteLength;

				temp3B[0] = m_buffer[offset];
				pFwData.sharpness.max = temp3B[0];

				offset += DataConversion.byteLength;

				temp34[0] = m_buffer[offset + 1];
				temp34[1] = m_buffer[offset];
				pFwData.lower_part_enhancement.pos = DataConversion
						.toShort(temp34); // Lower Part Enhancement Pos
				offset += DataConversion.shortLength;

				temp3B[0] = m_buffer[offset];
				pFwData.lower_part_enhancement.level = temp3B[0]; // Lower Part
																	// Enhancement
																	// Level
				offset += DataConversion.byteLength;
			}

			// Version 3 adds the gain value and puts the checksum after it.
			if (pFwData.version >= 3) {

				temp34[0] = m_buffer[offset + 1];
				temp34[1] = m_buffer[offset];
				pFwData.gain_value = DataConversion.toShort(temp34);
				offset += DataConversion.shortLength;

				temp34[0] = m_buffer[offset + 1];
				temp34[1] = m_buffer[offset];
				pFwData.checksum = DataConversion.toShort(temp34);
				offset += DataConversion.shortLength;
			}
		}
		return isSuccess;
	}

	/**
	 * Copies the first 16 values, so pOffsetValues needs at least 16, and writes them as 32 bytes
	 * at offset 14.
	 */
	boolean Write(short[] pOffsetValues) {
		int offset = FW_DATA_INTERNAL_OFFSET_OFFSET_VALUES;
		short[] conv_offset_values = new short[BLC_NUM_OF_REGIONS];
		boolean isSuccess = false;
		for (int i = 0; i < BLC_NUM_OF_REGIONS; i++) {
			conv_offset_values[i] = pOffsetValues[i];
		}

		byte[] rec = new byte[DataConversion.shortLength * BLC_NUM_OF_REGIONS];
		// asShortBuffer takes the byte order set just before it, so each short lands low byte
		// first.
		ByteBuffer.wrap(rec).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(conv_offset_values);
		long ret = m_device.WriteFWData(offset, rec, rec.length, true);
		if (ret == 0) {
			isSuccess = true;
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Sends pImage unchanged at offset 5068 with its own length; the layout reserves 13860 bytes.
	 */
	boolean Write(byte[] pImage) {
		int offset = FW_DATA_INTERNAL_OFFSET_BG_IMAGE;
		long ret = m_device.WriteFWData(offset, pImage, pImage.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	/**
	 * Writes level, min and max at 19188, which Read parses only when the stored version is at
	 * least 2.
	 */
	boolean Write(SHARPNESS pSharpness) {
		final int OFFSET = FW_DATA_INTERNAL_OFFSET_SHARPNESS;
		byte[] rec = {pSharpness.level, pSharpness.min, pSharpness.max};
		long ret = m_device.WriteFWData(OFFSET, rec, rec.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	/**
	 * Writes at 19191, parsed only for version 2 and above.
	 */
	boolean Write(LOWER_PART_ENHANCEMENT pLpe) {
		final int OFFSET = FW_DATA_INTERNAL_OFFSET_LOWER_PART_ENHANCEMENT;
		byte[] rec = ByteBuffer.allocate(LOWER_PART_ENHANCEMENT.length()).order(ByteOrder.LITTLE_ENDIAN)
				.putShort(pLpe.pos).put(pLpe.level).array();
		long ret = m_device.WriteFWData(OFFSET, rec, rec.length, true);
		boolean isSuccess = (ret == 0);
		return isSuccess;
	}

	/**
	 * Caller-facing copy of the parsed block; as a non-static inner class, each instance belongs
	 * to an Fdu07FwData.
	 */
	public class FW_DATA {
		short version;
		int reserved;
		SENSOR_WINDOW window;
		short offset_values[];
		Point_[][] cross_points;
		byte background_image[][];
		short exposure_time;
		short mean_value_blend;
		byte blend_curve[];
		
		public FW_DATA() {
			super();
			window = new SENSOR_WINDOW();
			offset_values = new short[BLC_NUM_OF_REGIONS];
			cross_points = new Point_[YPOINT][XPOINT];
			for (int i = 0; i < YPOINT; i++) {
				for (int j = 0; j < XPOINT; j++) {
					cross_points[i][j] = new Point_();
				}
			}

			background_image = new byte[BACKGROUND_IMAGE_WIDTH][BACKGROUND_IMAGE_HEIGHT];
			blend_curve = new byte[SIZE_OF_BLEND_CURVE];
			sharpness = new SHARPNESS();
			lower_part_enhancement = new LOWER_PART_ENHANCEMENT();
		}

		SHARPNESS sharpness;
		LOWER_PART_ENHANCEMENT lower_part_enhancement;
		short checksum;
		short gain_value;

		/**
		 * Sums the field sizes in layout order, counting each of the 837 cross points as
		 * Point_.length(), two floats.
		 */
		public int length() {
			int length;
			length = DataConversion.shortLength + DataConversion.intLength;
			length += SENSOR_WINDOW.length();
			length += BLC_NUM_OF_REGIONS * DataConversion.shortLength;
			length += Point_.length() * 837;
			length += BACKGROUND_IMAGE_WIDTH * BACKGROUND_IMAGE_HEIGHT
					* DataConversion.byteLength;
			length += DataConversion.shortLength;
			length += DataConversion.shortLength;
			length += SIZE_OF_BLEND_CURVE * DataConversion.byteLength;
			length += SHARPNESS.length();
			length += LOWER_PART_ENHANCEMENT.length();
			length += DataConversion.shortLength; // gain_value
			length += DataConversion.shortLength; // checksum
			return length;
		}
	}

	/**
	 * Parses into a temporary FW_DATA_INTERNAL and copies into pFwData only if the read succeeded,
	 * leaving pFwData as it was on failure; the checksum result passes through pbChecksumMatched.
	 */
	public boolean Read(FW_DATA pFwData, boolean[] pbChecksumMatched) {
		FW_DATA_INTERNAL fwDataInternal = new FW_DATA_INTERNAL();

		boolean fwDataRead = Read(fwDataInternal, pbChecksumMatched);
		if (fwDataRead) {
			pFwData.version = fwDataInternal.version;
			pFwData.window.x = fwDataInternal.window.x;
			pFwData.window.y = fwDataInternal.window.y;
			pFwData.window.width = fwDataInternal.window.width;
			pFwData.window.height = fwDataInternal.window.height;

			int temp2 = BLC_NUM_OF_REGIONS;
			for (int i = 0; i < temp2; i++) {
				pFwData.offset_values[i] = fwDataInternal.offset_values[i];
			}

			for (int i = 0; i < YPOINT; i++) {
				for (int j = 0; j < XPOINT; j++) {

					pFwData.cross_points[i][j].x = fwDataInternal.cross_points[i][j].x;
					pFwData.cross_points[i][j].y = fwDataInternal.cross_points[i][j].y;
				}
			}

			// Rows are assigned by reference, so pFwData ends up holding the temporary object's
			// row arrays.
			for (int i = 0; i < fwDataInternal.background_image.length; i++) {
				pFwData.background_image[i] = fwDataInternal.background_image[i];
			}

			pFwData.exposure_time = fwDataInternal.exposure_time;
			pFwData.mean_value_blend = fwDataInternal.mean_value_blend;
			for (int i = 0; i < fwDataInternal.blend_curve.length; i++) {
				pFwData.blend_curve[i] = fwDataInternal.blend_curve[i];
			}
			pFwData.checksum = fwDataInternal.checksum;

			// Version 3 and above copy every field; version 2 copies sharpness and enhancement but
			// gets the default gain 8; lower versions get all defaults: sharpness 6, 10, 30,
			// enhancement position 200 and level 5.
			int tmp = pFwData.version;
			if (tmp >= 3) {
				pFwData.sharpness.level = fwDataInternal.sharpness.level;
				pFwData.sharpness.min = fwDataInternal.sharpness.min;
				pFwData.sharpness.max = fwDataInternal.sharpness.max;

				pFwData.lower_part_enhancement.pos = fwDataInternal.lower_part_enhancement.pos;
				pFwData.lower_part_enhancement.level = fwDataInternal.lower_part_enhancement.level;

				pFwData.gain_value = fwDataInternal.gain_value;
			} else {
				if (tmp >= 2) {
					pFwData.sharpness.level = fwDataInternal.sharpness.level;
					pFwData.sharpness.min = fwDataInternal.sharpness.min;
					pFwData.sharpness.max = fwDataInternal.sharpness.max;

					pFwData.lower_part_enhancement.pos = fwDataInternal.lower_part_enhancement.pos;
					pFwData.lower_part_enhancement.level = fwDataInternal.lower_part_enhancement.level;
				} else {
					pFwData.sharpness.level = FWDATA_DEFAULT_SHARPNESS_LEVEL;
					pFwData.sharpness.min = FWDATA_DEFAULT_SHARPNESS_MIN;
					pFwData.sharpness.max = FWDATA_DEFAULT_SHARPNESS_MAX;

					pFwData.lower_part_enhancement.pos = (short) FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_POS;
					pFwData.lower_part_enhancement.level = FWDATA_DEFAULT_LOWER_PART_ENHANCEMENT_LEVEL;
				}

				pFwData.gain_value = FWDATA_DEAULT_GAIN_VALUE;
			}
		}

		return fwDataRead;
	}

	/**
	 * Reads into a new FW_DATA and caches it only on success, so after a failed read GetFwData
	 * still returns the previous snapshot.
	 */
	boolean Read(boolean[] ChecksumMatched) {
		FW_DATA pFwData = new FW_DATA();
		boolean fwDataRead = Read(pFwData, ChecksumMatched);
		if (fwDataRead) {
			this.m_fwData = pFwData;
		}
		return fwDataRead;
	}
}
