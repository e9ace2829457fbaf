package ValdaTor.Driver;

/**
 * Reads and writes a reader's firmware data block.
 */
public interface IFwDataReaderWriter {
	long ReadFWData(int offset, byte[] buffer, int length);

	long WriteFWData(int offset, byte[] buffer, int length);

	long WriteFWData(int offset, byte[] buffer, int length, boolean isWrite);
}
