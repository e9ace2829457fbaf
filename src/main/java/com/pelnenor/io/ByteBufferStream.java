/*
 * Exposes a java.nio.ByteBuffer as a native custom stream. create binds each of the ten static
 * callback procs to the buffer through NTypes.createCallback and passes them to
 * NCustomStreamCreateN, and the constructors hand the returned handle to NStream. Every proc gets
 * the same ByteBuffer back from its hObject pointer, so the buffer's position and limit are the
 * shared stream state: position is the stream position and limit is the stream length. Each proc
 * returns 0 on success; on any Throwable it returns the value of NResult.setLastError instead.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteBufferStream extends NStream {

	/**
	 * Reports success without doing anything, since writes go straight into the buffer and nothing
	 * is held back.
	 */
	private static final NCustomStream.NCustomStreamFlushProc flushProc = new NCustomStream.NCustomStreamFlushProc() {

		public int invoke(Pointer hObject) {
			return 0;
		}
	};
	private static final NCustomStream.NCustomStreamGetLengthProc getLengthProc = new NCustomStream.NCustomStreamGetLengthProc() {

		public int invoke(Pointer length, Pointer hObject) {
			try {
				ByteBuffer buffer = (ByteBuffer) NTypes.getObjectFromPointer(hObject);
				// The length is the limit, not the capacity, so bytes between limit and capacity
				// are not part of the stream.
				length.setLong(0, buffer.limit());
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	private static final NCustomStream.NCustomStreamSetLengthProc setLengthProc = new NCustomStream.NCustomStreamSetLengthProc() {

		public int invoke(long length, Pointer hObject) {
			try {
				ByteBuffer buffer = (ByteBuffer) NTypes.getObjectFromPointer(hObject);
				// A limit must fit in an int, so larger lengths are rejected before the cast,
				// which would otherwise wrap.
				if (length > Integer.MAX_VALUE) {
					throw new ArithmeticException();
				}
				// Buffer.limit throws IllegalArgumentException for a negative value or one above
				// capacity, and it pulls the position back if the position lies past the new
				// limit.
				ByteBuffer limit = (ByteBuffer) ((Buffer) buffer).limit((int) length);
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	private static final NCustomStream.NCustomStreamGetPositionProc getPositionProc = new NCustomStream.NCustomStreamGetPositionProc() {

		public int invoke(Pointer position, Pointer hObject) {
			try {
				ByteBuffer buffer = (ByteBuffer) NTypes.getObjectFromPointer(hObject);
				position.setLong(0, buffer.position());
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	private static final NCustomStream.NCustomStreamSetPositionProc setPositionProc = new NCustomStream.NCustomStreamSetPositionProc() {

		public int invoke(long position, Pointer hObject) {
			try {
				ByteBuffer buffer = (ByteBuffer) NTypes.getObjectFromPointer(hObject);
				// Rejects positions beyond int range before the narrowing cast.
				if (position > Integer.MAX_VALUE) {
					throw new ArithmeticException();
				}
				// Buffer.position accepts only 0 through the current limit and throws
				// IllegalArgumentException otherwise; that exception is caught and reported below.
				ByteBuffer buf = (ByteBuffer) ((Buffer) buffer).position((int) position);
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	private static final NCustomStream.NCustomStreamSeekProc seekProc = new NCustomStream.NCustomStreamSeekProc() {

		public int invoke(long offset, int origin, Pointer hObject) {
			try {
				ByteBuffer buffer = (ByteBuffer) NTypes.getObjectFromPointer(hObject);
				// The native origin code is mapped to NSeekOrigin, and seek does the range checks.
				seekBuffer(buffer, offset, NSeekOrigin.get(origin));
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	private static final NCustomStream.NCustomStreamReadByteProc readByteProc = new NCustomStream.NCustomStreamReadByteProc() {

		public int invoke(Pointer byteRead, Pointer hObject) {
			try {
				ByteBuffer buffer = (ByteBuffer) NTypes.getObjectFromPointer(hObject);
				// Returns the byte as an unsigned value 0 to 255, for example 0xF0 gives 240
				// rather than -16, and returns -1 when no bytes remain.
				byteRead.setInt(0, buffer.remaining() > 0 ? buffer.get() & 0xFF : -1);
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	private static final NCustomStream.NCustomStreamReadProc readProc = new NCustomStream.NCustomStreamReadProc() {

		public int invoke(Pointer buffer, NativeSize count, Pointer read, Pointer hObject) {
			try {
				int bytesRead = 0;
				// A zero count skips the buffer lookup entirely and still reports 0 bytes read.
				if (count.longValue() != 0) {
					ByteBuffer buf = (ByteBuffer) NTypes.getObjectFromPointer(hObject);
					// Wraps the caller's native memory directly, so its capacity equals count and
					// put writes straight into that memory.
					final ByteBuffer targetBuffer = buffer.getByteBuffer(0, count.longValue()).order(ByteOrder.nativeOrder());
					// ByteBuffer.put(ByteBuffer) throws if the source has more remaining than the
					// target can hold. This branch is taken only when everything left fits.
					if (targetBuffer.capacity() >= buf.remaining()) {
						targetBuffer.put(buf);
					} else {
						// The duplicate caps the copy without touching the source limit. For
						// example, with position 10, 100 remaining and count 30, the duplicate
						// ends at 40, 30 bytes are copied, and the source position then moves to
						// 40.
						final ByteBuffer readBuffer = (ByteBuffer) ((Buffer) buf.duplicate()).limit(buf.position() + targetBuffer.capacity());
						targetBuffer.put(readBuffer);
						((Buffer) buf).position(readBuffer.position());
					}
					// The target started at position 0, so its position is the number of bytes
					// copied.
					bytesRead = targetBuffer.position();
				}
				// The read count is written with the width of a native size, 8 or 4 bytes.
				if (NativeSize.SIZE == 8) {
					read.setLong(0, bytesRead);
				} else {
					read.setInt(0, bytesRead);
				}
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	private static final NCustomStream.NCustomStreamWriteByteProc writeByteProc = new NCustomStream.NCustomStreamWriteByteProc() {

		public int invoke(byte b, Pointer hObject) {
			try {
				ByteBuffer buffer = (ByteBuffer) NTypes.getObjectFromPointer(hObject);
				// Fails with BufferOverflowException at the limit or ReadOnlyBufferException on a
				// read-only buffer. Either one is reported through setLastError.
				buffer.put(b);
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};
	private static final NCustomStream.NCustomStreamWriteProc writeProc = new NCustomStream.NCustomStreamWriteProc() {

		public int invoke(Pointer buffer, NativeSize count, Pointer hObject) {
			try {
				if (count.longValue() != 0) {
					ByteBuffer buf = (ByteBuffer) NTypes.getObjectFromPointer(hObject);
					ByteBuffer targetBuffer = buffer.getByteBuffer(0, count.longValue()).order(ByteOrder.nativeOrder());
					// Either all count bytes are stored or, if they exceed the room left before
					// the limit, none are and put throws BufferOverflowException.
					buf.put(targetBuffer);
				}
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};

	private static HNObject create(ByteBuffer buffer, NFileAccess fileAccess) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		if (fileAccess == null) {
			throw new NullPointerException("access");
		}

		// Declared before the try so the finally block can reach whichever callbacks were created
		// before a failure.
		HNCallback flushCallback = null;
		HNCallback getLengthCallback = null;
		HNCallback setLengthCallback = null;
		HNCallback getPositionCallback = null;
		HNCallback setPositionCallback = null;
		HNCallback seekCallback = null;
		HNCallback readByteCallback = null;
		HNCallback readCallback = null;
		HNCallback writeByteCallback = null;
		HNCallback writeCallback = null;
		try {
			flushCallback = getLengthCallback = setLengthCallback = getPositionCallback = setPositionCallback = seekCallback = readByteCallback = readCallback = writeByteCallback = writeCallback = null;

			flushCallback = NTypes.createCallback(flushProc, buffer);
			getLengthCallback = NTypes.createCallback(getLengthProc, buffer);
			setLengthCallback = NTypes.createCallback(setLengthProc, buffer);
			getPositionCallback = NTypes.createCallback(getPositionProc, buffer);
			setPositionCallback = NTypes.createCallback(setPositionProc, buffer);
			seekCallback = NTypes.createCallback(seekProc, buffer);
			readByteCallback = NTypes.createCallback(readByteProc, buffer);
			readCallback = NTypes.createCallback(readProc, buffer);
			writeByteCallback = NTypes.createCallback(writeByteProc, buffer);
			writeCallback = NTypes.createCallback(writeProc, buffer);

			HNObjectByReference stream = new HNObjectByReference();
			// READ gives a readable-only stream, WRITE a writable-only one, and READ_WRITE both.
			int result = NCustomStream.NCustomStreamCreateN(fileAccess == NFileAccess.READ || fileAccess == NFileAccess.READ_WRITE,
					fileAccess == NFileAccess.WRITE || fileAccess == NFileAccess.READ_WRITE, true, flushCallback, getLengthCallback, setLengthCallback, getPositionCallback, setPositionCallback,
					seekCallback, readByteCallback, readCallback, writeByteCallback, writeCallback, stream);
			NResult.check(result);
			return stream.getValue();
		} finally {
			// The local callback handles are freed on the success path and on the failure path
			// alike.
			NTypes.free(flushCallback);
			NTypes.free(getLengthCallback);
			NTypes.free(setLengthCallback);
			NTypes.free(getPositionCallback);
			NTypes.free(setPositionCallback);
			NTypes.free(seekCallback);
			NTypes.free(readByteCallback);
			NTypes.free(readCallback);
			NTypes.free(writeByteCallback);
			NTypes.free(writeCallback);
		}
	}

	/**
	 * Package-level entry used by seekProc; it passes the offset through to seek unchanged.
	 */
	static void seekBuffer(ByteBuffer buffer, long offset, NSeekOrigin origin) {
		long position = offset;
		seek(buffer, position, origin);
	}

	private ByteBufferStream(HNObject handle, boolean incrementReference) {
		super(handle, incrementReference);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		int result = NCustomStream.NCustomStreamTypeOf(type);
		NResult.check(result);
		HNObject handle = type.getValue();
		NType nativeType;
		try {
			// If wrapping fails, the type handle is released before the exception is rethrown,
			// because no NType has taken it over.
			nativeType = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return nativeType;
	}

	private static void seek(ByteBuffer buffer, final long offset, NSeekOrigin seekOrigin) {
		// A null origin is rejected before the switch, which would otherwise fail on it.
		if (seekOrigin == null) {
			throw new NullPointerException("origin");
		}
		long offs = offset;
		ByteBuffer tempBuffer;
		long currPosition;
		switch (seekOrigin) {
			case END:
				currPosition = buffer.limit();
				if ((offset <= 0 && (Long.MAX_VALUE + offset < currPosition))
						|| (offset > 0 && (Long.MIN_VALUE + offset > currPosition))) {
					throw new ArithmeticException();
				}
				// The offset is added to the limit: limit 100 and offset -10 give position 90.
				offs = currPosition + offset;
				break;
			case BEGIN:
				// For BEGIN the offset is used as the absolute position.
				break;
			case CURRENT:
				currPosition = buffer.position();
				if ((offset <= 0 && (Long.MAX_VALUE + offset < currPosition))
						|| (offset > 0 && (Long.MIN_VALUE + offset > currPosition))) {
					throw new ArithmeticException();
				}
				// For CURRENT the offset is relative to the position: position 20 and offset 5
				// give 25.
				offs = offset + currPosition;
				break;
			default:
				throw new UnsupportedOperationException();
		}
		// A target past Integer.MAX_VALUE, such as BEGIN with 3000000000, throws
		// ArithmeticException. Negative targets or targets past the limit are left to
		// Buffer.position, which rejects them.
		if (offs <= Integer.MAX_VALUE) {
			tempBuffer = (ByteBuffer) ((Buffer) buffer).position((int) offs);
		} else {
			throw new ArithmeticException();
		}

	}

	ByteBufferStream(ByteBuffer buffer) {
		// Without an explicit access, the stream is readable only.
		this(create(buffer, NFileAccess.READ), true);
	}

	ByteBufferStream(ByteBuffer buffer, NFileAccess access) {
		this(create(buffer, access), true);
	}
}
