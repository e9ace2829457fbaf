package com.pelnenor.jna.ptr;

import com.pelnenor.jna.NativeSize;
import com.sun.jna.ptr.ByReference;

/**
 * The slot is NativeSize.SIZE bytes, so it matches the platform size_t width.
 */
public final class NativeSizeByReference extends ByReference {

	/**
	 * Creates a new instance of {@code NativeSizeByReference} that references a <code>size_t</code>, with 0 as the default value.
	 */
	public NativeSizeByReference() {
		// Defaults to a size of 0.
		this(new NativeSize(0));
	}

	/**
	 * Creates a new instance of {@code NativeSizeByReference} that references a <code>size_t</code> with the specified value.
	 */
	public NativeSizeByReference(NativeSize value) {
		super(NativeSize.SIZE);
		setValue(value);
	}

	/**
	 * Returns a {@link NativeSize} copy of the <code>size_t</code> at this {@code NativeSizeByReference}'s pointer location.
	 */
	public NativeSize getValue() {
		// Reads 4 or 8 bytes to match the slot width; any other width throws.
		switch (NativeSize.SIZE) {
		case 4:
			return new NativeSize(getPointer().getInt(0));
		case 8:
			return new NativeSize(getPointer().getLong(0));
		default:
			throw new RuntimeException("GCCLong has to be either 4 or 8 bytes.");
		}
	}

	/**
	 * Sets this {@code NativeSizeByReference}'s pointer location to a <code>size_t</code> equivalent of the specified {@link NativeSize}
	 * value.
	 */
	public void setValue(NativeSize value) {
		switch (NativeSize.SIZE) {
		case 4:
			// On a 4-byte size_t only intValue is stored, so a larger value is narrowed to 32
			// bits.
			getPointer().setInt(0, value.intValue());
			break;
		case 8:
			getPointer().setLong(0, value.longValue());
			break;
		default:
			throw new RuntimeException("GCCLong has to be either 4 or 8 bytes.");
		}
	}
}
