/*
 * Presents a device's firmware data area as one flat uncompressed image held in buf_. On the
 * device, the area starts with a header: a format tag in the first bytes, then a length. The
 * compressed payload follows the header, and ReadCompressedFWData reads it and expands it into
 * buf_ through native LZW code. Plain reads and single writes first refresh buf_ from the device.
 * BeginWrite refreshes once and sets batch_write_, so later WriteFWData calls only patch buf_
 * until EndWrite calls WriteCompressedFWData and clears the flag.
 */
package ValdaTor.Driver;

public class CompressibleDevice implements IFwDataReaderWriter {
	static {
		System.loadLibrary("jnisgcdlzw");
	}

	// ==============
	// private data
	// =============
	public void DumpFile(String fileName, byte[] buffer) {

	}

	private ISensor device_ = null;
	/**
	 * Size of the uncompressed image; it is the largest payload length a header may give and the
	 * output length the decompressor must reach.
	 */
	private int sizeof_fwdata_;
	/**
	 * Holds the decompressed image; allocated one byte larger than sizeof_fwdata_, and the 0xFF
	 * padding does not reach that last byte.
	 */
	private byte[] buf_;
	/**
	 * Set only by a successful BeginWrite and cleared by EndWrite; while set, reads and writes
	 * work on buf_ without touching the device.
	 */
	private boolean batch_write_;

	// ===================
	// compression format
	// ==================
	private static class CompressFormat {
		// format list
		static short kLzw = 1;

		public static int length() {
			return DataConversion.shortLength;
		}
	}

	private static class CompressedDataHeader {
		short type;
		int length;

		public int length() {
			// Header size is the tag plus the length field, e.g. 2 + 4 = 6 bytes, and the payload
			// is read from that offset.
			return CompressFormat.length() + DataConversion.intLength;
		}
	}

	private class CompressedData {
		CompressedDataHeader header;
		byte[] data;

		public CompressedData() {
			header = new CompressedDataHeader();
		}

		public int length() {
			return header.length() + data.length;
		}
	}

	// ======================
	// helper methods
	// ======================
	public long EndWrite() {
		long error = WriteCompressedFWData();
		// Cleared whatever WriteCompressedFWData returned, so later calls go back to reading the
		// device.
		batch_write_ = false;
		return error;
	}
	
	public long BeginWrite() {
		long error = ReadCompressedFWData();
		// On a failed read the flag stays false, so each following call still refreshes from the
		// device.
		if (error == 0)
		{
			batch_write_ = true;
		}
		return error;
	}
	
	// the device's WriteFWData reads when its last argument is false
	public long ReadDataDev(int offset, byte[] data, int length) {
		if (device_ == null) return 2;  // no device attached

		return (int)device_.WriteFWData(offset, data, length, false);
	}

	public long WriteDataDev(int offset, byte[] data, int length) {
		if (device_ == null) return 2;  // no device attached

		return (int)device_.WriteFWData(offset, data, length, true);
	}

	public boolean IsValidCompressedData(CompressedDataHeader header) {
		// A zero length also passes this check.
		return (header.type == CompressFormat.kLzw && header.length <= sizeof_fwdata_);
	}
	
	// compression is not supported
	public long WriteCompressedFWData() {
		return 4L;
	}
	
	public long ReadCompressedFWData() {
		boolean padwith_dummy = true;
		
		long ret = 0;
		CompressedDataHeader header = new CompressedDataHeader();
		int hdr_len = header.length();
		byte[] d1 = new byte[hdr_len];
		ret = ReadDataDev(0, d1, d1.length);
		header.type = DataConversion.toShort(new byte[] { d1[1], d1[0]});
		int shlen = DataConversion.shortLength;
		// Both fields are built from reversed byte order and decoded before ret is checked, but
		// they are only used when the header read returned 0.
		header.length = DataConversion.toInt(new byte[] { d1[3 + shlen], d1[2 + shlen], d1[1 + shlen], d1[0 + shlen]});
		if (ret == 0) {
			if (IsValidCompressedData(header)) {
				CompressedData cdata = new CompressedData();
				cdata.data = new byte[header.length];
				cdata.header.type = header.type;
				cdata.header.length = header.length;
				ret = ReadDataDev(header.length(), cdata.data, cdata.header.length);
				DumpFile("u30androidfw.bin", cdata.data);
				if (ret == 0) {
					int[] sizecomp = new int[1];
					// Preset to -1 so the buffer is padded unless the native call reports exactly
					// sizeof_fwdata_ bytes.
					sizecomp[0] = -1;
					ret = jniLZWDecompress(cdata.data, cdata.header.length, buf_, sizeof_fwdata_, sizecomp);
					if (ret == 0)
					{
						if (sizecomp[0] == sizeof_fwdata_)
						{
							padwith_dummy = false;
						}
					}
				}
			}
			// invalid or unreadable data: fill the buffer with 0xFF
			if (padwith_dummy)
			{
				for (int i = 0; i < sizeof_fwdata_; ++i)
				{
					buf_[i] = -1;
				}
			}
		} 
		return ret;
	}

	// =============
	// constructors
	// ============
	public CompressibleDevice(ISensor device, int sizeFwData) {
		device_ = device;
		sizeof_fwdata_ = sizeFwData;
		buf_ = new byte[sizeof_fwdata_ + 1];
		batch_write_ = false;
		
	}

    // ======================
    // FW accessor interface
    // ======================
    
	public long ReadFWData(int offset, byte[] Buffer, int Length) {
		long dwRet = 0;
		// During a batch, reads are served from buf_ so pending edits are visible.
		if (!batch_write_) {
			dwRet = ReadCompressedFWData();
		}
		if (dwRet == 0) {
			
			// Caller must keep offset + Length within buf_ and Length within Buffer.
			for (int i=0; i < Length ; ++i) {
				Buffer[i] = buf_[i+offset];
			}
		}
		return dwRet;
	}
	
	public long WriteFWData(int offset, byte[] Buffer, int Length) {
		if (batch_write_) {
			for (int i = 0; i < Length; i++) {
				buf_[i+offset] = Buffer[i];
			}
			return 0;
		}
		// Outside a batch each write is read, patch and write back of the whole image.
		long dwRet = ReadCompressedFWData();
		if (dwRet == 0) {
			for (int i = 0; i < Length; i++) {
				buf_[i+offset] = Buffer[i];
			}
			dwRet = WriteCompressedFWData();
		}
		return dwRet;
	}

	public long WriteFWData(int offset, byte[] Buffer, int Length, boolean isWrite) {
		if (isWrite) {
			return WriteFWData(offset, Buffer, Length);
		} else {
			return ReadFWData(offset, Buffer, Length);
		}
	}
	
	// ==========
	//  native methods
	// ==========
	protected native long jniLZWDecompress(byte[] CompCode, int CompCodeLen, //in
									byte[] UncompData,  int UncompDataLen, // in and out
									int[] err
									);
	
}
