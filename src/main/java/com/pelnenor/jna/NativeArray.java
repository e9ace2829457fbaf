/*
 * Base class for fixed-length arrays of equal-sized elements in native memory. It checks counts
 * and sizes and leaves the element layout to the subclass read and write methods. release and
 * detach hand the block to the caller and leave the array empty.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Array;

public abstract class NativeArray<E> extends NMemory {
	
	protected final Class<E> elementClass;
	protected final int elementSize;
	protected int count;
	
	public NativeArray(Class<E> elementClass, int count, int elementSize) {
		super(size(count, elementSize));
		if (elementClass == null) {
			throw new NullPointerException("elementClass");
		}
		this.elementClass = elementClass;
		this.count = count;
		this.elementSize = elementSize;
	}

	private static long size(int count, int elementSize) {
		if (count < 0) {
			throw new IllegalArgumentException("count is less than zero");
		}
		if (elementSize < 1) {
			throw new IllegalArgumentException("elementSize is less than one");
		}
		// Widening to long before multiplying avoids int overflow; for example, 600,000,000
		// elements of 8 bytes give 4,800,000,000 bytes.
		return ((long) count) * elementSize;
	}

	public void detach(PointerByReference rValues, IntByReference rCount) {
		if (rValues == null) {
			throw new NullPointerException("rValues");
		}
		if (rCount == null) {
			throw new NullPointerException("rCount");
		}
		// The count is read first because release resets it to 0.
		rCount.setValue(this.count);
		rValues.setValue(this.release());
	}

	public final E[] getObjectArray() {
		return this.getObjectArray(this.count);
	}

	protected abstract void read(E[] values, int count);

	public final int length() {
		return this.count;
	}

	public Pointer release() {
		// A block the array does not own cannot be handed out, but an empty array releases a null
		// pointer.
		if (!this.ownsPtr && this.peer != 0) {
			throw new UnsupportedOperationException("NativeArray does not own ptr");
		}
		Pointer p = new Pointer(this.peer);
		// With peer cleared and ownsPtr false, a later dispose has nothing to free.
		this.peer = 0;
		this.ownsPtr = false;
		this.count = 0;
		this.size = 0;
		return p;
	}

	public final int setObjectArray(E[] values) {
		int count = values == null ? 0 : values.length;
		// Nothing is written when the block is gone or the input is empty, and the input length is
		// returned in every case.
		if (this.peer == 0 || count == 0) {
			return count;
		} else {
			if (count > this.count) {
				throw new IllegalArgumentException("array length is greater than instance count");
			}
			this.write(values);
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	public E[] getObjectArray(int count) {
		// This overload creates a new array of the requested length and fills it.
		E[] values = (E[]) Array.newInstance(this.elementClass, count);
		this.read(values, count);
		return values;
	}

	public final void getObjectArray(E[] values, int count) {
		if (values == null) {
			throw new NullPointerException("array");
		}
		// Both count checks keep read within the native block and within the target array.
		if (this.count < count) {
			throw new IllegalArgumentException("count is greater than instance count");
		}
		if (values.length < count) {
			throw new IllegalArgumentException("array.length is less than count");
		}
		this.read(values, count);
	}

	public NativeArray(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr, int elementSize) {
		super(ptr, size(count, elementSize), ownsPtr);
		if (elementClass == null) {
			throw new NullPointerException("elementClass");
		}
		this.elementClass = elementClass;
		this.count = count;
		this.elementSize = elementSize;
	}

	protected abstract void write(E[] values);

}
