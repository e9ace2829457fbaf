package com.pelnenor.jna;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Implementation of an array of {@link java.lang.String strings}.
 */
public final class StringArray extends NativeArray<String> {

	/**
	 * Element strings are freed only when this array owns them. They are freed before the base
	 * class releases the slot storage, because their handles are read from that storage.
	 */
	@Override
	protected void dispose(boolean disposing) {
		if (ownsHandles) {
			NTypes.freeStringElements(this, count);
		}
		super.dispose(disposing);
	}

	/**
	 * Creates a new instance of {@code StringArray}.
	 *
	 * @param length the length of the array in {@link java.lang.String string} elements.
	 */
	public StringArray(int length) {
		this(length, true);
	}

	/**
	 * Creates a new instance of {@code StringArray}.
	 *
	 * @param array the {@link java.lang.String string} array to copy.
	 */
	public StringArray(String[] array) {
		// A null array gives a zero-length array and nothing is written.
		this(array != null ? array.length : 0, true);
		if (array != null) {
			write(array);
		}
	}

	/**
	 * Creates a new instance of {@code StringArray}.
	 *
	 * @param length the length of the array in {@link java.lang.String string} elements.
	 * @param ownsHandles if {@code true}, the string handles are freed when the array is disposed.
	 */
	public StringArray(int length, boolean ownsHandles) {
		super(String.class, length, Native.POINTER_SIZE);
		// Zeroes every pointer slot, so elements that are never written read back as null.
		NCore.clear(this, size());
		this.ownsHandles = ownsHandles;
	}

	/**
	 * Creates a new instance of {@code StringArray}.
	 *
	 * @param pointer the pointer to copy from or to.
	 * @param length the length of the array in {@link java.lang.String string} elements.
	 */
	public StringArray(Pointer pointer, int length) {
		this(pointer, length, true, true);
	}

	/**
	 * Creates a new instance of {@code StringArray}.
	 *
	 * @param pointer the pointer to copy from or to.
	 * @param length the length of the array in {@link java.lang.String string} elements.
	 * @param copy if {@code true}, the data will be copied, otherwise the {@code StringArray} uses the {@link Pointer} directly.
	 * @param ownsHandles if {@code true}, the string handles are freed when the array is disposed.
	 */
	public StringArray(Pointer pointer, int length, boolean copy, boolean ownsHandles) {
		super(String.class, pointer, length, copy, Native.POINTER_SIZE);
		this.ownsHandles = ownsHandles;
	}

	/**
	 * Decides whether dispose frees the string handles stored in the slots.
	 */
	private final boolean ownsHandles;

	@Override
	protected void read(String[] array, int size) {
		for (int i = 0; i < size; i++) {
			// Element i lives at byte offset POINTER_SIZE * i. With 8-byte pointers, element 3 is
			// at offset 24.
			HNString stringHandle = new HNString(getPointer(Native.POINTER_SIZE * i));
			// A null handle becomes a Java null instead of being converted.
			if (HNString.NULL.equals(stringHandle)) {
				array[i] = null;
			} else {
				array[i] = NTypes.toString(stringHandle);
			}
		}
	}

	@Override
	protected void write(String[] array) {
		long offset = 0;
		for (String str : array) {
			if (str == null) {
				// A null element is stored as a null pointer, which read maps back to null.
				setPointer(offset, Pointer.NULL);
			} else {
				// The wrapper is closed at the end of this block. The clone gives the slot its own
				// handle, which outlives the wrapper and is freed on dispose when ownsHandles is
				// set.
				try (NStringWrapper strWrapper = new NStringWrapper(str)) {
					HNString handle = NTypes.clone(strWrapper.getHandle());
					setPointer(offset, handle.getPointer());
				}
			}
			offset += Native.POINTER_SIZE;
		}
	}
}
