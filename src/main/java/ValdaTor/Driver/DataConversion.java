/*
 * Two groups of static helpers: Java serialization to and from byte arrays, and ByteBuffer
 * conversions of primitives in its default big-endian order. The width constants size each buffer,
 * so an array takes count times width bytes. The readers use only the first width bytes of their
 * input.
 */
package ValdaTor.Driver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

/**
 * Conversions between values and bytes for the readers' firmware data. Numbers are big-endian;
 * callers reverse the bytes of the little-endian fields they read or write.
 */
public class DataConversion {
	/**
	 * Byte widths of each primitive; double reuses longLength, as both take eight bytes.
	 */
	public static final int byteLength = 1;
	public static final int shortLength = 2;
	public static final int intLength = 4;
	public static final int longLength = 8;
	public static final int floatLength = 4;

	/** The serialized form of obj. */
	public static byte[] getBytes(Object obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing flushes the object stream's buffer before the bytes are taken.
		out.close();
		return bytes.toByteArray();
	}

	/** The object serialized in data. */
	public static Object getObject(byte[] data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public static byte[] toByta(short value) {
		return ByteBuffer.allocate(shortLength).putShort(value).array();
	}

	public static byte[] toByta(int value) {
		return ByteBuffer.allocate(intLength).putInt(value).array();
	}

	public static byte[] toByta(long value) {
		return ByteBuffer.allocate(longLength).putLong(value).array();
	}

	public static byte[] toByta(float value) {
		return ByteBuffer.allocate(floatLength).putFloat(value).array();
	}

	public static byte[] toByta(double value) {
		return ByteBuffer.allocate(longLength).putDouble(value).array();
	}

	public static byte[] toByta(short[] values) {
		// E.g. {1, 2} becomes the four bytes 00 01 00 02; an empty array gives an empty result.
		ByteBuffer buffer = ByteBuffer.allocate(values.length * shortLength);
		for (short v : values) {
			buffer.putShort(v);
		}
		return buffer.array();
	}

	public static byte[] toByta(int[] values) {
		ByteBuffer buffer = ByteBuffer.allocate(values.length * intLength);
		for (int v : values) {
			buffer.putInt(v);
		}
		return buffer.array();
	}

	public static short toShort(byte[] data) {
		// Bytes past the first two are ignored; fewer than two throw IndexOutOfBoundsException.
		return ByteBuffer.wrap(data, 0, shortLength).getShort();
	}

	public static int toInt(byte[] data) {
		return ByteBuffer.wrap(data, 0, intLength).getInt();
	}

	public static float toFloat(byte[] data) {
		return ByteBuffer.wrap(data, 0, floatLength).getFloat();
	}
}
