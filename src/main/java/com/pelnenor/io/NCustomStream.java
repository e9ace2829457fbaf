package com.pelnenor.io;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * A stream that forwards the native stream operations to Java byte channels.
 */
public final class NCustomStream extends NStream {

	/**
	 * This delegate type is used to get the length of a stream.
	 */
	interface NCustomStreamGetLengthProc extends NCallback {
		/**
		 * The native side passes the address of a 64-bit slot, and the callback fills it with the
		 * stream length at offset 0.
		 */
		int invoke(Pointer length, Pointer handle);
	}

	/**
	 * This delegate type is used to set the length of a stream.
	 */
	interface NCustomStreamSetLengthProc extends NCallback {
		int invoke(long length, Pointer handle);
	}

	/**
	 * This delegate type is used to get the position in a stream.
	 */
	interface NCustomStreamGetPositionProc extends NCallback {
		int invoke(Pointer position, Pointer handle);
	}

	/**
	 * This delegate type is used to set the position in a stream.
	 */
	interface NCustomStreamSetPositionProc extends NCallback {
		int invoke(long position, Pointer handle);
	}

	/**
	 * This delegate type is used to set the position in a stream. You can call Seek with a {@link NSeekOrigin} and a
	 * location (an offset from origin) to seek to a location within a stream.
	 */
	interface NCustomStreamSeekProc extends NCallback {
		int invoke(long offset, int origin, Pointer handle);
	}

	/**
	 * This delegate type is used to read a byte from a stream. In case a byte was available it will be returned as an
	 * integer with the higher bits set to zero and the lower bits containing the byte.
	 */
	interface NCustomStreamReadByteProc extends NCallback {
		int invoke(Pointer value, Pointer handle);
	}

	/**
	 * This delegate type is used to read specified number of bytes into the specified buffer from a stream. The number
	 * of bytes read from the stream is stored in readCount.
	 */
	interface NCustomStreamReadProc extends NCallback {
		/**
		 * The readCount slot is as wide as NativeSize, so the callback has to pick the matching
		 * setter when it stores the count.
		 */
		int invoke(Pointer buffer, NativeSize count, Pointer readCount, Pointer handle);
	}

	/**
	 * This delegate type is used to write a byte to a stream.
	 */
	interface NCustomStreamWriteByteProc extends NCallback {
		int invoke(byte value, Pointer handle);
	}

	/**
	 * This delegate type is used to write a specified number of bytes from the specified buffer to a stream.
	 */
	interface NCustomStreamWriteProc extends NCallback {
		int invoke(Pointer buffer, NativeSize count, Pointer handle);
	}

	/**
	 * This delegate type is used to flush buffers to underlying devices.
	 */
	interface NCustomStreamFlushProc extends NCallback {
		int invoke(Pointer handle);
	}

	/**
	 * This function forces any updates of the channel to the storage device, if a channel is present.
	 */
	static void forceChannel(FileChannel fch, boolean metaData) throws IOException {
		force(fch, metaData);
	}

	/**
	 * Returns the byte as 0..255, or -1 when the channel is at end of stream.
	 */
	static int readFromChannel(ReadableByteChannel rbch, ByteBuffer byteBuffer) throws IOException {
		return readByte(rbch, byteBuffer);
	}

	/**
	 * This function changes the position of the channel relative to the given origin.
	 */
	static void seekChannel(FileChannel fch, long offset, NSeekOrigin origin) throws IOException {
		seek(fch, offset, origin);
	}

	/**
	 * This function truncates this channel's file to the given size.
	 *
	 * @throws UnsupportedOperationException If the requested length is bigger than the actual length fch.size().
	 */
	static void setChannelSize(FileChannel fch, long value) throws IOException {
		size(fch, value);
	}

	/**
	 * @throws IOException if the channel can not be written.
	 */
	static void writeChannelByte(WritableByteChannel wbch, ByteBuffer byteBuf, byte value) throws IOException {
		writeByte(wbch, byteBuf, value);
	}

	/**
	 * This function flushes this stream's buffers.
	 */
	private static final NCustomStreamFlushProc flushProc;
	/**
	 * This function returns the length of this stream.
	 */
	private static final NCustomStreamGetLengthProc getLengthProc;
	/**
	 * This function truncates this stream's file to the given size. Extending the size is not supported.
	 */
	private static final NCustomStreamSetLengthProc setLengthProc;
	/**
	 * This function returns the current position in this stream.
	 */
	private static final NCustomStreamGetPositionProc getPositionProc;
	/**
	 * This function sets the current position in this stream.
	 */
	private static final NCustomStreamSetPositionProc setPositionProc;
	/**
	 * This function changes the position in this stream.
	 */
	private static final NCustomStreamSeekProc seekProc;

	/**
	 * This function reads a single byte from the stream.
	 */
	private static final NCustomStreamReadByteProc readByteProc;

	/**
	 * This function reads a specified number of bytes from the stream.
	 */
	private static final NCustomStreamReadProc readProc;
	/**
	 * This function writes a byte to the stream.
	 */
	private static final NCustomStreamWriteByteProc writeByteProc;
	/**
	 * This function writes a specified number of bytes to the stream.
	 */
	private static final NCustomStreamWriteProc writeProc;
	static {
		// The native functions of this class must be registered before the static initializer
		// creates any callbacks or calls NCustomStreamTypeOf.
		Native.register(NCustomStream.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ptr) {
				return NCustomStreamTypeOf(ptr);
			}
		}, NCustomStream.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject hObject) {
				// This wraps a handle that already exists, so no extra reference is added.
				return new NCustomStream(hObject, false);
			}
		});
		flushProc = new NCustomStreamFlushProc() {

			@Override
			public int invoke(Pointer handle) {
				// Every callback returns 0 on success. Any Throwable becomes a native error code
				// through setLastError, so no exception crosses back into native code.
				int result;
				try {
					// When fch is null, force does nothing, so a stream with no FileChannel still
					// flushes without error.
					forceChannel(((Data) NTypes.getObjectFromPointer(handle)).fch, false);
					result = 0;
				} catch (Throwable th) {
					result = NResult.setLastError(th);
				}
				return result;
			}
		};
		getLengthProc = new NCustomStreamGetLengthProc() {

			@Override
			public int invoke(Pointer length, Pointer handle) {
				int result;
				try {
					Data data = (Data) NTypes.getObjectFromPointer(handle);
					// This needs fch. Without one the NullPointerException is reported as an error
					// code.
					length.setLong(0, data.fch.size());
					result = 0;
				} catch (Throwable th) {
					result = NResult.setLastError(th);
				}
				return result;
			}
		};
		setLengthProc = new NCustomStreamSetLengthProc() {

			@Override
			public int invoke(long value, Pointer handle) {
				int result;
				try {
					setChannelSize(((Data) NTypes.getObjectFromPointer(handle)).fch, value);
					result = 0;
				} catch (Throwable th) {
					result = NResult.setLastError(th);
				}
				return result;
			}
		};
		getPositionProc = new NCustomStreamGetPositionProc() {

			@Override
			public int invoke(Pointer position, Pointer handle) {
				int result;
				try {
					Data data = (Data) NTypes.getObjectFromPointer(handle);
					position.setLong(0, data.fch.position());
					result = 0;
				} catch (Throwable th) {
					result = NResult.setLastError(th);
				}
				return result;
			}
		};
		setPositionProc = new NCustomStreamSetPositionProc() {

			@Override
			public int invoke(long position, Pointer handle) {
				int result;
				try {
					Data data = (Data) NTypes.getObjectFromPointer(handle);
					data.fch.position(position);
					result = 0;
				} catch (Throwable th) {
					result = NResult.setLastError(th);
				}
				return result;
			}
		};
		seekProc = new NCustomStreamSeekProc() {

			@Override
			public int invoke(long offset, int origin, Pointer handle) {
				int result;
				try {
					NCustomStream.seekChannel(((Data) NTypes.getObjectFromPointer(handle)).fch, offset, NSeekOrigin.get(origin));
					result = 0;
				} catch (Throwable th) {
					result = NResult.setLastError(th);
				}
				return result;
			}
		};
		readByteProc = new NCustomStreamReadByteProc() {

			@Override
			public int invoke(Pointer value, Pointer handle) {
				int result;
				try {
					Data data = (Data) NTypes.getObjectFromPointer(handle);
					// At end of stream, -1 is stored in value in place of a byte.
					value.setInt(0, readFromChannel(data.rbch, Data.getByteBuf(data)));
					result = 0;
				} catch (Throwable th) {
					result = NResult.setLastError(th);
				}
				return result;
			}
		};
		readProc = new NCustomStreamReadProc() {

			@Override
			public int invoke(Pointer buffer, NativeSize count, Pointer readCount, Pointer handle) {
				int result;
				try {
					int bytesRead = 0;
					// A zero count skips the handle lookup and reports 0 bytes read.
					if (count.longValue() != 0) {
						Data data = (Data) NTypes.getObjectFromPointer(handle);
						ByteBuffer byteBuffer = buffer.getByteBuffer(0, count.longValue()).order(ByteOrder.nativeOrder());
						bytesRead = data.rbch.read(byteBuffer);
						// A channel at end of stream returns -1, which is reported to native code
						// as 0 bytes read.
						if (bytesRead < 0) {
							bytesRead = 0;
						}
					}
					// This matches the width of the native size type: 8 bytes on 64-bit builds, 4
					// bytes otherwise.
					if (NativeSize.SIZE == 8) {
						readCount.setLong(0, bytesRead);
					} else {
						readCount.setInt(0, bytesRead);
					}
					result = 0;
				} catch (Throwable th) {
					result = NResult.setLastError(th);
				}
				return result;
			}
		};
		writeByteProc = new NCustomStreamWriteByteProc() {

			@Override
			public int invoke(byte value, Pointer handle) {
				int result;
				try {
					Data data = (Data) NTypes.getObjectFromPointer(handle);
					writeChannelByte(data.wbch, Data.getByteBuf(data), value);
					result = 0;
				} catch (Throwable th) {
					result = NResult.setLastError(th);
				}
				return result;
			}
		};
		writeProc = new NCustomStreamWriteProc() {

			@Override
			public int invoke(Pointer buffer, NativeSize count, Pointer handle) {
				int result;
				try {
					if (count.longValue() != 0) {
						Data data = (Data) NTypes.getObjectFromPointer(handle);
						ByteBuffer byteBuffer = buffer.getByteBuffer(0, count.longValue()).order(ByteOrder.nativeOrder());
						// A single write call must take the whole buffer. For example, if 100
						// bytes are requested and 60 are written, the call fails.
						if (data.wbch.write(byteBuffer) != count.longValue()) {
							throw new IOException("Can not write required amount of bytes to a WritableFileChannel");
						}
					}
					result = 0;
				} catch (Throwable th) {
					result = NResult.setLastError(th);
				}
				return result;
			}
		};
	}

	private static HNObject create(ReadableByteChannel channel, WritableByteChannel rbch, FileChannel fch) {
		HNObject hObject;
		// All ten callbacks share this one Data object as their user handle, so they all see the
		// same channels.
		Object handle = new Data(channel, rbch, fch);
		HNCallback flush = null, getLength = null, setLength = null, getPosition = null, setPosition = null, seek = null, readByte = null, read = null, writeByte = null, write = null;
		try {
			flush = NTypes.createCallback(flushProc, handle);
			getLength = NTypes.createCallback(getLengthProc, handle);
			setLength = NTypes.createCallback(setLengthProc, handle);
			getPosition = NTypes.createCallback(getPositionProc, handle);
			setPosition = NTypes.createCallback(setPositionProc, handle);
			seek = NTypes.createCallback(seekProc, handle);
			readByte = NTypes.createCallback(readByteProc, handle);
			read = NTypes.createCallback(readProc, handle);
			writeByte = NTypes.createCallback(writeByteProc, handle);
			write = NTypes.createCallback(writeProc, handle);
			HNObjectByReference hStream = new HNObjectByReference();
			// The capabilities follow from which arguments are non-null: channel gives read, rbch
			// gives write, and fch gives seek.
			NResult.check(NCustomStreamCreateN(channel != null, rbch != null, fch != null, flush, getLength, setLength, getPosition, setPosition, seek, readByte, read,
					writeByte, write, hStream));
			hObject = hStream.getValue();
		} finally {
			// This runs on success and on failure. If an earlier createCallback threw, the
			// callbacks not yet created are still null here.
			NTypes.free(flush);
			NTypes.free(getLength);
			NTypes.free(setLength);
			NTypes.free(getPosition);
			NTypes.free(setPosition);
			NTypes.free(seek);
			NTypes.free(readByte);
			NTypes.free(read);
			NTypes.free(writeByte);
			NTypes.free(write);
		}
		return hObject;
	}

	private static void force(FileChannel fch, boolean metaData) throws IOException {
		if (fch != null) {
			fch.force(metaData);
		}
	}

	static native int NCustomStreamCreateN(boolean canRead, boolean canWrite, boolean canSeek, HNCallback flush, HNCallback getLength, HNCallback setLength,
			HNCallback getPosition, HNCallback setPosition, HNCallback seek, HNCallback readByte, HNCallback read, HNCallback writeByte, HNCallback write,
			HNObjectByReference hStream);

	static native int NCustomStreamTypeOf(HNObjectByReference ptr);

	public static NType nativeTypeOf() {
		NType nativeType;
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(NCustomStreamTypeOf(ptr));
		HNObject hObject = ptr.getValue();
		try {
			nativeType = NObject.fromHandle(hObject, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			hObject = null;
		} finally {
			// The handle is non-null here only when fromHandle threw, so it is released only on
			// that path.
			NObject.unref(hObject);
		}
		return nativeType;
	}

	private static int readByte(ReadableByteChannel rbch, ByteBuffer byteBuf) throws IOException {
		// Sets position 0 and limit 1, so the read can fill at most one byte.
		byteBuf.limit(1).rewind();
		int count;
		do {
			count = rbch.read(byteBuf);
		} while (count == 0);
		if (count == -1) {
			return -1;
		}
		byteBuf.flip();
		// The mask keeps byte 0xFF as 255 instead of -1, so it cannot be mistaken for end of
		// stream.
		return (byteBuf.get() & 0x000000ff);
	}

	/**
	 * Seek to offset using origin.
	 */
	private static void seek(FileChannel fch, long offset, NSeekOrigin origin) throws IOException {
		// A null origin is rejected here. Inside seekProc it is turned into an error code.
		if (origin == null) {
			throw new NullPointerException("origin");
		}
		long newOffset;
		switch (origin) {
		case BEGIN:
			newOffset = offset;
			break;
		case CURRENT:
			long position = fch.position();
			if (offset <= 0 ? (Long.MAX_VALUE + offset < position) : (Long.MIN_VALUE + offset > position)) {
				throw new ArithmeticException();
			}
			newOffset = position + offset;
			break;
		case END:
			long size = fch.size();
			if (offset <= 0 ? (Long.MAX_VALUE + offset < size) : (Long.MIN_VALUE + offset > size)) {
				throw new ArithmeticException();
			}
			newOffset = size + offset;
			break;
		default:
			throw new UnsupportedOperationException();
		}
		fch.position(newOffset);
	}

	private static void size(FileChannel fch, long value) throws IOException {
		// Only shrinking is allowed. For example, with size 100, a value of 150 throws, while 50
		// truncates the file to 50 bytes.
		if (value > fch.size()) {
			throw new UnsupportedOperationException("Extending the size of the stream wrapping a FileChannel is not supported");
		}
		fch.truncate(value);
	}

	private static void writeByte(WritableByteChannel wbch, ByteBuffer byteBuf, byte value) throws IOException {
		// rewind, put and flip leave position 0 and limit 1, so exactly the new byte is written.
		byteBuf.rewind();
		byteBuf.put(value);
		byteBuf.flip();
		if (wbch.write(byteBuf) != 1) {
			throw new IOException("Can not write a byte to a channel");
		}
	}

	private NCustomStream(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	NCustomStream(ReadableByteChannel channel, WritableByteChannel rbch, FileChannel fch) {
		// The channel argument reads, rbch writes, and fch supplies position, length, seek and
		// flush.
		super(create(channel, rbch, fch), true);
	}

	/**
	 * This is the per-stream state that every callback gets back from its handle pointer.
	 */
	private static final class Data {

		public ReadableByteChannel rbch;
		public WritableByteChannel wbch;
		public FileChannel fch;
		private ByteBuffer byteBuf;

		public Data(ReadableByteChannel channel, WritableByteChannel wbch, FileChannel fch) {
			this.rbch = channel;
			this.wbch = wbch;
			this.fch = fch;
			// A one-byte scratch buffer, shared by the single-byte read and write callbacks.
			byteBuf = ByteBuffer.allocate(1);
		}

		static ByteBuffer getByteBuf(Data data) {
			return data.byteBuf;
		}
	}
}
