/*
 * Packs rationals as pairs of 4-byte ints, numerator first and then denominator, 8 bytes per
 * element. isUnsigned only changes the checks: when it is set, write rejects any negative part and
 * read rejects negative numerators.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NRational;
import com.sun.jna.Pointer;

public final class NRationalArray extends NativeArray<NRational> {
	
	private boolean isUnsigned;

	public NRationalArray(int count, boolean isUnsigned) {
		super(NRational.class, count, Integer.SIZE / Byte.SIZE * 2);
		this.isUnsigned = isUnsigned;
	}

	public NRationalArray(Pointer ptr, int count, boolean isUnsigned) {
		this(ptr, count, true, isUnsigned);
	}

	public NRationalArray(Pointer ptr, int count, boolean ownsPtr, boolean isUnsigned) {
		super(NRational.class, ptr, count, ownsPtr, Integer.SIZE / Byte.SIZE * 2);
		this.isUnsigned = isUnsigned;
	}

	@Override
	protected void read(NRational[] values, int count) {
		for (int i = 0; i < count; i++) {
			// Entries already in the array are reused and filled in place; only null slots get a
			// new NRational.
			NRational value = values[i] != null ? values[i] : (values[i] = new NRational());
			// Element 2 starts at byte 16, and its denominator is at byte 20.
			int ptr = i * 2 * Integer.SIZE / Byte.SIZE;
			value.numerator = this.getInt(ptr);
			values[i].denominator = this.getInt(ptr + (Integer.SIZE / Byte.SIZE));
			// A negative denominator fails the read whether or not the array is unsigned.
			if ((this.isUnsigned && values[i].numerator < 0) || (values[i].denominator < 0)) {
				throw new ArithmeticException();
			}
		}
	}

	@Override
	protected void write(NRational[] values) {
		long ptr = 0;
		for (NRational value : values) {
			if (this.isUnsigned && (value.numerator < 0 || value.denominator < 0)) {
				throw new IllegalArgumentException("One of the values elements has negative numerator or denominator");
			}
			this.setInt(ptr, value.numerator);
			this.setInt(ptr + (Integer.SIZE / Byte.SIZE), value.denominator);
			ptr += 2 * (Integer.SIZE / Byte.SIZE);
		}
	}

	public NRationalArray(NRational[] values, boolean isUnsigned) {
		this(values == null ? 0 : values.length, isUnsigned);
		if (values != null) {
			this.write(values);
		}
	}

}
