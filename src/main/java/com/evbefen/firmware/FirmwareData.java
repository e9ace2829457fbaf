/*
 * Defines the little-endian byte layouts exchanged with the device firmware, plus the size
 * constants around them. Small holder classes mirror firmware structures, each with a SIZE equal
 * to the byte count of its fields. The two image-input holders serialise themselves into a caller
 * buffer. The pair of static methods converts a COMDBLK to and from the raw bytes of a
 * UsbDataObject, using the same field order in both directions.
 */
package com.evbefen.firmware;

import com.evbefen.driver.UsbDataObject;
import com.evbefen.driver.UsbLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FirmwareData {

	// Default size of image buffer
	public static final int DEFAULT_DATA_BUFFER_SIZE = (684 * 1024);

	// Default Input/Output Timeout
	public static final int DEFAULT_IO_TIMEOUT = (10);

	// Matching threshold range
	public static final float MATCHING_MIN_THRESHOLD = (float) 0.800;
	public static final float MATCHING_MAX_THRESHOLD = (float) 1.100;

	/**
	 * 256 * 126 = 32256 bytes.
	 */
	public static final int IDDK_TEMPL_MAX_SIZE = 256 * 126;
	public static final int IDDK_GAL_MAX_SIZE = 5000;

	public static final int IRIC_ID_SIZE = 32;

	public static final int COMMAND_BLK_SIZE = 76;

	// Compress Option
	public static final byte IDDK_COMPRESS_RATIO = 1;
	public static final byte IDDK_COMPRESS_QUALITY = 2;
	public static final byte IDDK_COMPRESS_SIZE = 3;

	/*---------------------------------------------------------------------------*\
   | CAMERA AND DATA TYPES AND MACRO
   \*---------------------------------------------------------------------------*/

	public static class FWMatchingMatrx {
		/**
		 * 32-byte id plus a 4-byte float, 36 bytes.
		 */
		public static final int SIZE = IRIC_ID_SIZE + 4;
		byte[] enrollID = new byte[IRIC_ID_SIZE];
		float matchingDis;
	}

	public static class FWSdkInitParams
	{
		public static final int SIZE = 3;
		byte irexOption;
		byte removeFlash;
		byte brdOption;
	}

	public static class FWStreamHeader
	{
		/**
		 * 1 + 4 + 4 + 1 bytes for format, height, width and status.
		 */
		public static final int SIZE = 10;
		byte streamFormat;
		int imageHeight;
		int imageWidth;
		byte captureStatus;
	}

	public static class FWCaptureInput
	{
		/**
		 * 1 + 2 + 1 + 1 + 1 + 1 bytes, in field order.
		 */
		public static final int SIZE = 7;
		byte captureMode;
		short countForCaptureMode;
		byte enableLeds;
		byte selectEyeMode;
		byte operationMode;
		byte qualityMode;
	}

	/**
	 * The fields are Integer so an unset value is null; toByteArray uses a null compressOption to
	 * choose the shorter layout.
	 */
	public static class FWResultImageInput {
		Integer imageKind;
		Integer imageFormat;
		Integer compressOption;
		Integer compressValue; // byte or int
		Integer whichEye;

		public void setCompressOption(byte compressOption) {
			this.compressOption = (int) compressOption;
		}

		public void setCompressValue(byte compressValue) {
			this.compressValue = (int) compressValue;
		}

		public void setImageFormat(byte imageFormat) {
			this.imageFormat = (int) imageFormat;
		}

		public void setImageKind(byte imageKind) {
			this.imageKind = (int) imageKind;
		}

		public void setWhichEye(byte whichEye) {
			this.whichEye = (int) whichEye;
		}

		/**
		 * Writes kind and format, then either the option byte plus a 4-byte value (7 bytes so far)
		 * or just the value as one byte (3 bytes). The eye byte follows only when enrollMode is
		 * true, and the returned position is the byte count, e.g. 8 with an option in enroll mode.
		 * imageKind, imageFormat and compressValue must be set, and whichEye too in enroll mode,
		 * or unboxing throws NullPointerException. A buffer shorter than the layout throws
		 * BufferOverflowException.
		 */
		public int toByteArray(byte[] buffer, boolean enrollMode) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			byteBuffer.put(imageKind.byteValue());
			byteBuffer.put(imageFormat.byteValue());
			if (compressOption != null) {
				byteBuffer.put(compressOption.byteValue());
				byteBuffer.putInt(compressValue);
			}
			else {
				byteBuffer.put(compressValue.byteValue());
			}
			if (enrollMode) {
				byteBuffer.put(whichEye.byteValue());
			}
			return byteBuffer.position();
		}
	}

	public static class FWResultIsoImageInput {
		Integer isoRevision;
		Integer imageKind;
		Integer imageFormat;
		Integer compressOption;
		Integer compressValue; // byte or int
		Integer eyeSubtype;
		byte[] captureDateTime;

		public void setCaptureDateTime(byte[] captureDateTime) {
			this.captureDateTime = captureDateTime;
		}

		public void setCompressOption(byte compressOption) {
			this.compressOption = (int) compressOption;
		}

		public void setCompressValue(int compressValue) {
			this.compressValue = compressValue;
		}

		public void setEyeSubtypeValue(byte eyeSubtype) {
			this.eyeSubtype = (int) eyeSubtype;
		}

		public void setImageFormat(byte imageFormat) {
			this.imageFormat = (int) imageFormat;
		}

		public void setImageKind(byte imageKind) {
			this.imageKind = (int) imageKind;
		}

		public void setIsoRevision(byte isoRevision) {
			this.isoRevision = (int) isoRevision;
		}

		/**
		 * Same pattern behind a leading revision byte: 4 or 8 bytes for revision, kind, format and
		 * compression. Then one eye-subtype byte and the date bytes follow, each only when set.
		 * Example: option set, subtype set and no date gives 3 + 5 + 1 = 9. isoRevision,
		 * imageKind, imageFormat and compressValue must be non-null.
		 */
		public int toByteArray(byte[] buffer) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			byteBuffer.put(isoRevision.byteValue());
			byteBuffer.put(imageKind.byteValue());
			byteBuffer.put(imageFormat.byteValue());
			if (compressOption != null) {
				byteBuffer.put(compressOption.byteValue());
				byteBuffer.putInt(compressValue.intValue());
			}
			else {
				byteBuffer.put(compressValue.byteValue());
			}
			if (eyeSubtype != null) {
				byteBuffer.put(eyeSubtype.byteValue());
			}
			if (captureDateTime != null) {
				byteBuffer.put(captureDateTime);
			}

			return byteBuffer.position();
		}
	}

	public static class DATABLK {
		public static final int SIZE = 12;
		int iSignature;
		int bCommandCode;

		byte[] pData;
	}

	public static class BLOCK {
		public static final int SIZE = 8;
		int iSignature;
		int iLength;
	}

	public static class COMDBLK {
		/**
		 * 8-byte header, two 2-byte codes and the 76-byte command block: 8 + 2 + 2 + 76 = 88.
		 */
		public static final int SIZE = 88;
		BLOCK blkHeader;
		short bCommandCode;
		short bResultCode;
		byte[] CommandBlk;

		public COMDBLK() {
			CommandBlk = new byte[FirmwareData.COMMAND_BLK_SIZE];
			blkHeader = new BLOCK();
			blkHeader.iSignature = 0;
			blkHeader.iLength = 0;
			bCommandCode = 0;
			bResultCode = 0;
		}
	}

	/**
	 * Fill {@link UsbDataObject#data data} from the fields of a {@link COMDBLK}
	 * (little endian).
	 * 
	 * @param cmd
	 *            The {@link COMDBLK} to read from.
	 * @param usbData
	 *            The {@link UsbDataObject} that will be filled.
	 * @see #fillDataFromUsbDataObject(COMDBLK, UsbDataObject)
	 */
	public static void fillDataFromCommandBlk(COMDBLK cmd, UsbDataObject usbData) {
		// Writes the 88-byte layout from offset 0 of usbData.data, which therefore needs at least
		// 88 bytes; bytes past 88 are left as they were.
		UsbLog.writeToFile("-->fillDataFromCommandBlk", 2);
		ByteBuffer byteBuffer = ByteBuffer.wrap(usbData.data);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.putInt(cmd.blkHeader.iSignature);
		byteBuffer.putInt(cmd.blkHeader.iLength);
		byteBuffer.putShort(cmd.bCommandCode);
		byteBuffer.putShort(cmd.bResultCode);
		byteBuffer.put(cmd.CommandBlk, 0, COMMAND_BLK_SIZE);
		UsbLog.writeToFile("<--fillDataFromCommandBlk", 2);
	}

	/**
	 * Fill the fields of a {@link COMDBLK} from {@link UsbDataObject#data data}
	 * (little endian).
	 * 
	 * @param cmd
	 *            The {@link COMDBLK} that will be filled.
	 * @param usbData
	 *            The {@link UsbDataObject} to read from.
	 * @see #fillDataFromCommandBlk(COMDBLK, UsbDataObject)
	 */
	public static void fillDataFromUsbDataObject(COMDBLK cmd, UsbDataObject usbData) {
		UsbLog.writeToFile("-->fillDataFromUsbDataObject", 2);
		ByteBuffer byteBuffer = ByteBuffer.wrap(usbData.data);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

		cmd.blkHeader.iSignature = byteBuffer.getInt();
		cmd.blkHeader.iLength = byteBuffer.getInt();
		cmd.bCommandCode = byteBuffer.getShort();
		cmd.bResultCode = byteBuffer.getShort();
		// The copy starts at offset 12, after the header and both codes, and takes 76 bytes, so
		// data must hold at least 88 bytes.
		System.arraycopy(byteBuffer.array(), byteBuffer.position(), cmd.CommandBlk, 0, COMMAND_BLK_SIZE);
		UsbLog.writeToFile("<--fillDataFromUsbDataObject", 2);
	}
}
