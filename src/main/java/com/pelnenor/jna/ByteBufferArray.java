/*
 * Builds a native array of byte pointers from Java ByteBuffers, plus a parallel native array of
 * sizes, so buffer contents can be handed to native code. write stores each buffer's address at
 * its current position and its remaining byte count. For heap buffers, the backing array's
 * elements are obtained through NBufferJNI, and dispose hands them back before freeing sizes;
 * reading back is not supported.
 */
package com.pelnenor.jna;

import com.pelnenor.io.NBufferJNI;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;

public final class ByteBufferArray extends NativeArray<ByteBuffer> {

	/**
	 * Keeps each non-null buffer referenced by this object while native slots point into it.
	 */
	private final ByteBuffer[] values;
	private final byte[][] arrays;
	/**
	 * Address per slot from getByteArrayElements; zero means there is nothing to release.
	 */
	private final long[] elems;
	private final NMemory sizes;

	private ByteBufferArray(int count) {
		super(ByteBuffer.class, count, Native.POINTER_SIZE);
		values = new ByteBuffer[count];
		arrays = new byte[count][];
		elems = new long[count];
		sizes = new NMemory(count * NativeSize.SIZE);
	}

	@Override
	protected void dispose(boolean disposing) {
		for (int i = 0; i < count; i++) {
			long elem = elems[i];
			if (elem != 0) {
				NBufferJNI.releaseByteArrayElements(arrays[i], elem);
			}
		}
		if (sizes != null) {
			sizes.dispose();
		}
		super.dispose(disposing);
	}

	public Pointer sizes() {
		return sizes;
	}

	@Override
	protected void read(ByteBuffer[] values, int count) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void write(ByteBuffer[] values) {
		long offset = 0;
		long sizeOffset = 0;
		int index = 0;
		for (ByteBuffer value : values) {
			if (value == null) {
				setPointer(offset, Pointer.NULL);
			} else {
				ByteBufferArray.this.values[index] = value;
				if (value.isDirect()) {
					setPointer(offset, Native.getDirectBufferPointer(value).share(value.position()));
				} else {
					// array() throws for read-only or array-less heap buffers.
					arrays[index] = value.array();
					elems[index] = NBufferJNI.getByteArrayElements(arrays[index]);
					// Example: arrayOffset 4 and position 10 store elems[index] + 14, the first
					// unread byte.
					long elem = elems[index] + value.arrayOffset() + value.position();
					if (Native.POINTER_SIZE == 4) {
						setInt(offset, (int) elem);
					} else {
						setLong(offset, elem);
					}
				}
			}
			// A null buffer records size 0; otherwise, position 2 and limit 10 record 8.
			int remaining = (value != null) ? value.remaining() : 0;
			if (NativeSize.SIZE == 4) {
				sizes.setInt(sizeOffset, remaining);
			} else {
				sizes.setLong(sizeOffset, remaining);
			}
			offset += Native.POINTER_SIZE;
			sizeOffset += NativeSize.SIZE;
			index++;
		}
	}

	public ByteBufferArray(ByteBuffer[] values) {
		this((values != null) ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

}
