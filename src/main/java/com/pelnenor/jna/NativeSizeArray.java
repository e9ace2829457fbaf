/*
 * Holds a fixed count of NativeSize.SIZE-byte elements (4 or 8 bytes are handled here), each at
 * offset SIZE*i, and reads and writes them as NativeSize, int or long values. The isUnsigned flag
 * set at construction decides the range every conversion enforces. Reads throw ArithmeticException
 * for a value the target type or signedness cannot hold. Writes throw IllegalArgumentException at
 * the first out-of-range element, after earlier elements have already been stored.
 */
package com.pelnenor.jna;

import com.sun.jna.Pointer;

public final class NativeSizeArray extends NativeArray<NativeSize> {

    /**
     * Fixed at construction; it controls masking of 4-byte reads and every range check.
     */
    private boolean isUnsigned;

    public NativeSizeArray(int count, boolean isUnsigned) {
        super(NativeSize.class, count, NativeSize.SIZE);
        this.isUnsigned = isUnsigned;
    }

    public NativeSizeArray(Pointer address, int count, boolean isUnsigned) {
        this(address, count, true, isUnsigned);
    }

    public NativeSizeArray(Pointer address, int count, boolean cleanupPointer, boolean isUnsigned) {
        super(NativeSize.class, address, count, cleanupPointer, NativeSize.SIZE);
        this.isUnsigned = isUnsigned;
    }

    /**
     * A null array gives a zero-count instance with nothing written; otherwise the count equals
     * values.length.
     */
    public NativeSizeArray(int[] values, boolean isUnsigned) {
        this(values != null ? values.length : 0, isUnsigned);
        if (values != null) {
            write(values);
        }
    }

    public NativeSizeArray(NativeSize[] values, boolean isUnsigned) {
        this(values != null ? values.length : 0, isUnsigned);
        if (values != null) {
            write(values);
        }
    }

    public NativeSizeArray(long[] values, boolean isUnsigned) {
        this(values != null ? values.length : 0, isUnsigned);
        if (values != null) {
            write(values);
        }
    }

    @Override
    protected void read(NativeSize[] values, int count) {
        for (int i = 0; i < count; i++) {
            long value;
            if (NativeSize.SIZE == 4) {
                // Unsigned 4-byte reads are masked to zero-extend, so stored bits 0xFFFFFFFF read
                // as 4294967295 rather than -1, and the check below never fires for 4-byte
                // elements.
                value = isUnsigned ? getInt(NativeSize.SIZE * i) & 0xFFFFFFFFL : getInt(NativeSize.SIZE * i);
            } else {
                value = getLong(NativeSize.SIZE * i);
            }
            // With 8-byte elements, a stored value of 2^63 or more reads back negative. Unsigned
            // reads reject these with ArithmeticException.
            if (isUnsigned && value < 0) {
                throw new ArithmeticException();
            }
            values[i] = new NativeSize(value);
        }
    }

    private void read(int[] values, int count) {
        for (int i = 0; i < count; i++) {
            if (NativeSize.SIZE == 4) {
                // The element is stored before the check, so for an unsigned negative value
                // values[i] already holds it when ArithmeticException is thrown.
                int value = getInt(NativeSize.SIZE * i);
                values[i] = value;
                if (isUnsigned && value < 0) {
                    throw new ArithmeticException();
                }
            } else {
                long value = getLong(NativeSize.SIZE * i);
                // The allowed range is [Integer.MIN_VALUE, Integer.MAX_VALUE] when signed and [0,
                // Integer.MAX_VALUE] when unsigned; 3000000000, for example, throws either way.
                if ((isUnsigned ? value < 0 : value < Integer.MIN_VALUE) || value > Integer.MAX_VALUE) {
                    throw new ArithmeticException();
                }
                values[i] = (int) value;
            }
        }
    }

    private void read(long[] values, int count) {
        for (int i = 0; i < count; i++) {
            if (NativeSize.SIZE == 4) {
                long value = getInt(NativeSize.SIZE * i);
                // Masking keeps 4-byte unsigned values non-negative, so only 8-byte reads can trip
                // the check below.
                values[i] = isUnsigned ? value & 0xFFFFFFFFL : value;
            } else {
                values[i] = getLong(NativeSize.SIZE * i);
            }
            // For example, an unsigned 8-byte element holding 0xFFFFFFFFFFFFFFFF reads as -1 and throws.
            if (isUnsigned && values[i] < 0) {
                throw new ArithmeticException();
            }
        }
    }

    @Override
    protected void write(NativeSize[] values) {
        int count = values.length;
        long offset = 0;
        for (int i = 0; i < count; i++) {
            // Elements before a null one have already been written when this is thrown.
            if (values[i] == null) {
                throw new NullPointerException("One of values elements is NULL");
            }
            long value = values[i].longValue();
            if (NativeSize.SIZE == 4) {
                // The 4-byte ranges are [Integer.MIN_VALUE, Integer.MAX_VALUE] signed and [0,
                // 0xFFFFFFFF] unsigned. The int cast keeps the low 32 bits, so 4294967295 is
                // stored as the bits of -1 and reads back unsigned as 4294967295.
                if ((isUnsigned ? value < 0 : value < Integer.MIN_VALUE) || value > (isUnsigned ? 0xFFFFFFFFL : Integer.MAX_VALUE)) {
                    throw new IllegalArgumentException("One of values elements is less than minimal or greater than maximal value");
                }
                setInt(offset, (int) value);
            } else {
                if (isUnsigned && value < 0) {
                    throw new IllegalArgumentException("One of values elements is less than zero");
                }
                setLong(offset, value);
            }
            offset += NativeSize.SIZE;
        }
    }

    /**
     * Any int fits either width, so only the unsigned sign check applies; setLong sign-extends, so
     * -1 becomes 0xFFFFFFFFFFFFFFFF in a signed 8-byte array.
     */
    private void write(int[] values) {
        long offset = 0;
        for (int value : values) {
            if (isUnsigned && value < 0) {
                throw new IllegalArgumentException("One of values elements is less than zero");
            }
            if (NativeSize.SIZE == 4) {
                setInt(offset, value);
            } else {
                setLong(offset, value);
            }
            offset += NativeSize.SIZE;
        }
    }

    private void write(long[] values) {
        long offset = 0;
        for (long value : values) {
            if (NativeSize.SIZE == 4) {
                // Same ranges and 32-bit truncation as write(NativeSize[]).
                if ((isUnsigned ? value < 0 : value < Integer.MIN_VALUE) || value > (isUnsigned ? 0xFFFFFFFFL : Integer.MAX_VALUE)) {
                    throw new IllegalArgumentException("One of values elements is less than minimal or greater than maximal value");
                }
                setInt(offset, (int) value);
            } else {
                if (isUnsigned && value < 0) {
                    throw new IllegalArgumentException("One of values elements is less than zero");
                }
                setLong(offset, value);
            }
            offset += NativeSize.SIZE;
        }
    }

    public int[] getIntArray() {
        // count is the inherited element count set at construction.
        return getIntArray(count);
    }

    /**
     * Allocates a new array of the requested size and fills it through read, so every element
     * passes the same range checks.
     */
    public int[] getIntArray(int count) {
        int[] values = new int[count];
        read(values, count);
        return values;
    }

    public long[] getLongArray() {
        return getLongArray(count);
    }

    public long[] getLongArray(int count) {
        long[] values = new long[count];
        read(values, count);
        return values;
    }

    /**
     * Checks for null, then checks count against this instance's count and against the target
     * length before reading, so read never writes past values.
     */
    public void getIntArray(int[] values, int count) {
        if (values == null) {
            throw new NullPointerException("array");
        }
        if (this.count < count) {
            throw new IllegalArgumentException("count is greater than instance count");
        }
        if (values.length < count) {
            throw new IllegalArgumentException("array.length is less than count");
        }
        read(values, count);
    }

    public void getLongArray(long[] values, int count) {
        if (values == null) {
            throw new NullPointerException("array");
        }
        if (this.count < count) {
            throw new IllegalArgumentException("count is greater than instance count");
        }
        if (values.length < count) {
            throw new IllegalArgumentException("array.length is less than count");
        }
        read(values, count);
    }
}
