/*
 * Exposes a native stream handle as a Java ByteChannel; each operation forwards to a JNA
 * direct-mapped native function and turns its result code into an exception through NResult.
 * Static factories adapt Java channels, InputStreams, OutputStreams and RandomAccessFiles. An
 * argument that is already an NStream gets a second wrapper around the same handle, and every
 * other argument ends in an NCustomStream built from a read channel, a write channel and an
 * optional FileChannel. Channel-contract methods check openness and read or write support first
 * and throw the java.nio channel exceptions, while asInputStream and asOutputStream use unchecked
 * checks.
 */
package com.pelnenor.io;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.Channels;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class NStream extends NObject implements ByteChannel {

	private static native int NStreamCanRead(HNObject stream, BooleanByReference result);

	private static native int NStreamCanSeek(HNObject stream, BooleanByReference result);

	private static native int NStreamCanWrite(HNObject stream, BooleanByReference result);

	private static native int NStreamCopyTo(HNObject stream, HNObject target);

	private static native int NStreamCopyToWithBufferSize(HNObject stream, HNObject target, NativeSize bufferSize);

	private static native int NStreamFlush(HNObject stream);

	private static native int NStreamGetLength(HNObject stream, LongByReference length);

	private static native int NStreamGetNull(HNObjectByReference stream);

	private static native int NStreamGetPosition(HNObject stream, LongByReference value);

	private static native int NStreamRead(HNObject stream, Buffer buffer, NativeSize bufferLength, NativeSizeByReference count);

	private static native int NStreamReadByte(HNObject stream, IntByReference result);

	private static native int NStreamReadN(HNObject stream, HNObject buffer, NativeSizeByReference count);

	private static native int NStreamSeek(HNObject stream, long offset, int origin);

	private static native int NStreamSetLength(HNObject stream, long value);

	private static native int NStreamSetPosition(HNObject stream, long value);

	private static native int NStreamSynchronized(HNObject stream, HNObjectByReference result);

	private static native int NStreamTypeOf(HNObjectByReference type);

	private static native int NStreamWrite(HNObject stream, Buffer buffer, NativeSize count);

	private static native int NStreamWriteByte(HNObject stream, byte value);

	private static native int NStreamWriteN(HNObject stream, HNObject buffer);

	// static constructor
	static {
		// Direct-maps the native declarations above to the core library; this must run in the
		// static initializer, before any native call.
		Native.register(NStream.class, NCore.NATIVE_LIBRARY);

		// Registers the native type query and a handle factory that wraps with addRef false; the
		// subclasses and NIOTypes are passed in the same registration.
		NTypeMap.add(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference valueRef) {
				return NStreamTypeOf(valueRef);
			}
			
		}, NStream.class, new FromHandle() {
			
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NStream(handle, false);
			}
		}, NFileStream.class, NMemoryStream.class, NBufferedStream.class, NCustomStream.class,
				NIOTypes.class);

	}

	// protected constructors
	protected NStream(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

	// static methods
	public static NStream fromChannel(ReadableByteChannel ch) {
		if (ch == null) {
			throw new NullPointerException("ch");
		}
		// Tested before FileChannel because an NStream is itself a ByteChannel; the result shares
		// the argument's native handle instead of copying any data.
		if (ch instanceof NStream) {
			return fromStream((NStream) ch);
		}
		// A FileChannel goes through the access-based overload with READ, so NCustomStream also
		// receives it as its file channel; any other channel is wrapped for reading only.
		if (ch instanceof FileChannel) {
			return fromChannel((FileChannel) ch, NFileAccess.READ);
		}
		return fromChannels(ch, null, null);
	}

	public static NStream fromChannel(WritableByteChannel ch) {
		if (ch == null) {
			throw new NullPointerException("ch");
		}
		if (ch instanceof NStream) {
			return fromStream((NStream) ch);
		}
		if (ch instanceof FileChannel) {
			return fromChannel((FileChannel) ch, NFileAccess.WRITE);
		}
		return fromChannels(null, ch, null);
	}

	public static NStream fromChannel(ByteChannel ch) {
		if (ch == null) {
			throw new NullPointerException("ch");
		}
		if (ch instanceof NStream) {
			return fromStream((NStream) ch);
		}
		if (ch instanceof FileChannel) {
			return fromChannel((FileChannel) ch, NFileAccess.READ_WRITE);
		}
		// The same object fills both the read slot and the write slot, with no file channel.
		return fromChannels(ch, ch, null);
	}

	public static NStream fromChannel(FileChannel ch) {
		return fromChannel(ch, NFileAccess.READ_WRITE);
	}

	public static NStream fromChannel(FileChannel ch, NFileAccess fileAccess) {
		if (ch == null) {
			throw new NullPointerException("ch");
		}
		if (fileAccess == null) {
			throw new NullPointerException("fa");
		}
		// The access value decides which slots get the channel, while the FileChannel slot is
		// always filled: for example, WRITE gives (null, ch, ch), READ gives (ch, null, ch) and
		// READ_WRITE gives (ch, ch, ch).
		return fromChannels(fileAccess == NFileAccess.READ || fileAccess == NFileAccess.READ_WRITE ? ch : null,
				fileAccess == NFileAccess.WRITE || fileAccess == NFileAccess.READ_WRITE ? ch : null, ch);
	}

	private static NStream fromChannels(ReadableByteChannel readChannel, WritableByteChannel writeChannel, FileChannel fileChannel) {
		return new NCustomStream(readChannel, writeChannel, fileChannel);
	}

	public static NStream fromInputStream(InputStream in) {
		if (in == null) {
			throw new NullPointerException("in");
		}
		// A FileInputStream is routed to its own overload, so its channel is used with READ access
		// instead of a Channels.newChannel adapter.
		if (in instanceof FileInputStream) {
			return fromInputStream((FileInputStream) in);
		}
		return fromChannel(Channels.newChannel(in));
	}

	public static NStream fromInputStream(FileInputStream in) {
		if (in == null) {
			throw new NullPointerException("in");
		}
		return fromChannel(in.getChannel(), NFileAccess.READ);
	}

	public static NStream fromOutputStream(OutputStream out) {
		if (out == null) {
			throw new NullPointerException("out");
		}
		// A FileOutputStream likewise uses its own channel with WRITE access.
		if (out instanceof FileOutputStream) {
			return fromOutputStream((FileOutputStream) out);
		}
		return fromChannel(Channels.newChannel(out));
	}

	public static NStream fromOutputStream(FileOutputStream out) {
		if (out == null) {
			throw new NullPointerException("out");
		}
		return fromChannel(out.getChannel(), NFileAccess.WRITE);
	}

	public static NStream fromRandomAccessFile(RandomAccessFile raf) {
		return fromRandomAccessFile(raf, NFileAccess.READ_WRITE);
	}

	public static NStream fromRandomAccessFile(RandomAccessFile raf, NFileAccess fileAccess) {
		if (raf == null) {
			throw new NullPointerException("raf");
		}
		// A null fileAccess is rejected inside fromChannel(FileChannel, NFileAccess), after
		// getChannel has already run.
		return fromChannel(raf.getChannel(), fileAccess);
	}

	private static NStream fromStream(NStream stream) {
		HNObject handle = stream.getHandle();
		// ref is called before wrapping, and unref runs only if fromHandle throws, because handle
		// is set to null on success; afterwards the argument and the returned wrapper hold the
		// same handle.
		ref(handle);
		try {
			NStream result = fromHandle(handle, NStream.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	public static NStream getNull() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NStreamGetNull(handleRef));
		HNObject handle = handleRef.getValue();
		try {
			// getNull and nativeTypeOf pass the two extra true flags to fromHandle, unlike
			// getSynchronized and fromStream; all of them clear the handle after wrapping so the
			// finally block unrefs it only on failure.
			NStream stream = fromHandle(handle, true, true, NStream.class);
			handle = null;
			return stream;
		} finally {
			unref(handle);
		}
	}

	public static NStream getSynchronized(NStream stream) {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NStreamSynchronized(stream.getHandle(), result));
		HNObject handle = result.getValue();
		try {
			NStream synchronizedStream = fromHandle(handle, NStream.class);
			handle = null;
			return synchronizedStream;
		} finally {
			unref(handle);
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NStreamTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	// methods
	public final InputStream asInputStream() {
		// The unchecked check makes a non-readable stream fail here with
		// UnsupportedOperationException before the adapter is built; the adapter then reads
		// through read(ByteBuffer).
		checkCanReadUnchecked();
		return Channels.newInputStream(this);
	}

	public final OutputStream asOutputStream() {
		checkCanWriteUnchecked();
		return Channels.newOutputStream(this);
	}

	public final boolean canRead() {
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(NStreamCanRead(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public final boolean canSeek() {
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(NStreamCanSeek(getHandle(), resultRef));
		return resultRef.getValue();
	}

	public final boolean canWrite() {
		BooleanByReference resultRef = new BooleanByReference();
		NResult.check(NStreamCanWrite(getHandle(), resultRef));
		return resultRef.getValue();
	}

	/**
	 * Checked variants follow the channel contract: a disposed stream raises
	 * ClosedChannelException, and a stream without read support raises
	 * NonReadableChannelException.
	 */
	protected final void checkCanRead() throws ClosedChannelException {
		checkIsOpen();
		if (!canRead()) {
			throw new NonReadableChannelException();
		}
	}

	/**
	 * Unchecked variant: check() runs first, and then missing read support raises
	 * UnsupportedOperationException.
	 */
	protected final void checkCanReadUnchecked() {
		check();
		if (!canRead()) {
			throw new UnsupportedOperationException("The stream does not support read");
		}
	}

	protected final void checkCanWrite() throws ClosedChannelException {
		checkIsOpen();
		if (!canWrite()) {
			throw new NonWritableChannelException();
		}
	}

	protected final void checkCanWriteUnchecked() {
		check();
		if (!canWrite()) {
			throw new UnsupportedOperationException("The stream does not support write");
		}
	}

	protected final void checkIsOpen() throws ClosedChannelException {
		if (!isOpen()) {
			throw new ClosedChannelException();
		}
	}

	/**
	 * Copies from the argument into this stream, so from is the native source and this the target,
	 * the reverse of copyTo; a bufferSize of 0 passes the Java check and reaches native code.
	 */
	public final void copyFrom(NStream from, int bufferSize) throws IOException {
		if (from == null) {
			throw new NullPointerException("stream");
		}
		if (bufferSize < 0) {
			throw new IllegalArgumentException("bufferSize is less than zero");
		}
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamCopyToWithBufferSize(from.getHandle(), getHandle(), new NativeSize(bufferSize)))));
	}

	public final void copyTo(NStream stream) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamCopyTo(getHandle(), stream.getHandle()))));
	}

	/**
	 * metaData is ignored; forcing is just a native flush after the open check.
	 */
	public final void force(boolean metaData) throws IOException {
		checkIsOpen();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamFlush(getHandle()))));
	}

	@Override
	public final boolean isOpen() {
		// Openness is the inverse of disposal, so after disposal every checkIsOpen caller fails
		// with ClosedChannelException.
		return !isDisposed();
	}

	public final long position() throws IOException {
		checkIsOpen();
		LongByReference resultRef = new LongByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamGetPosition(getHandle(), resultRef))));
		return resultRef.getValue();
	}

	public final NStream position(long newPosition) throws IOException {
		checkIsOpen();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamSetPosition(getHandle(), newPosition))));
		return this;
	}

	@Override
	public final int read(ByteBuffer dst) throws IOException {
		if (dst == null) {
			throw new NullPointerException("dst");
		}
		checkCanRead();
		int res;
		NativeSizeByReference readRef = new NativeSizeByReference();
		// The finally block advances dst's position by readRef's count even when a result check
		// throws. Example: with 10 bytes remaining and 4 read, the method returns 4 and the
		// position moves by 4; with 0 remaining, a zero read returns 0, not -1.
		try {
			// dst is passed to native code with its remaining byte count as the length, and
			// readRef receives the count the native read reports.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamRead(getHandle(), dst, new NativeSize(dst.remaining()), readRef))));
			int read = readRef.getValue().intValue();
			// A count above Integer.MAX_VALUE turns negative in intValue and is rejected here.
			if (read < 0) {
				throw new ArithmeticException();
			}
			// A read of zero bytes into a buffer with space is reported as -1, the ReadableByteChannel end-of-stream value.
			res = read == 0 && dst.hasRemaining() ? -1 : read;
		} finally {
			((Buffer) dst).position(dst.position() + readRef.getValue().intValue());
		}
		return res;
	}

	public final int read(NBuffer buffer) throws IOException {
		if (buffer == null) {
			throw new NullPointerException("dst");
		}
		checkCanRead();
		NativeSizeByReference readRef = new NativeSizeByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamReadN(getHandle(), buffer.getHandle(), readRef))));
		int read = readRef.getValue().intValue();
		if (read < 0) {
			throw new ArithmeticException();
		}
		// Unlike read(ByteBuffer), a zero count maps to -1 here, with no remaining-space test.
		return read == 0 ? -1 : read;
	}

	public final long size() throws IOException {
		checkIsOpen();
		LongByReference result = new LongByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamGetLength(getHandle(), result))));
		return result.getValue();
	}

	public final NStream truncate(long size) throws IOException {
		// Only lengths at or below the current size reach the native set-length call: at length
		// 100, truncate(40) sets 40 and truncate(150) leaves the stream unchanged; size() also
		// does the open check.
		if (size() >= size) {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamSetLength(getHandle(), size))));
		}
		return this;
	}

	@Override
	public final int write(ByteBuffer src) throws IOException {
		if (src == null) {
			throw new NullPointerException("src");
		}
		checkCanWrite();
		// The full remaining count is taken before the call, and the position is advanced by it
		// afterwards, so a successful native write counts as consuming every remaining byte; for
		// example, position 2 with limit 10 returns 8 and leaves the position at 10.
		int written = src.remaining();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamWrite(getHandle(), src, new NativeSize(written)))));
		((Buffer) src).position(src.position() + written);
		return written;
	}

	public final int write(NBuffer buffer) throws IOException {
		if (buffer == null) {
			throw new NullPointerException("src");
		}
		checkCanWrite();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NStreamWriteN(getHandle(), buffer.getHandle()))));
		// The count comes from the buffer's size after the write, narrowed to int; a size that
		// narrows to a negative int raises ArithmeticException even though the write has already
		// happened.
		int written = (int) buffer.size();
		if (written < 0) {
			throw new ArithmeticException();
		}
		return written;
	}

}
