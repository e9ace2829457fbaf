/*
 * Stores raw pointer values, each Native.POINTER_SIZE bytes at offset POINTER_SIZE*i, and converts
 * them to and from JNA Pointer objects. Null elements are rejected on write, while a stored zero
 * reads back as a Pointer with address 0 rather than null.
 */
package com.pelnenor.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class PointerArray extends NativeArray<Pointer> {

    public PointerArray(int count) {
        super(Pointer.class, count, Native.POINTER_SIZE);
    }

    public PointerArray(Pointer[] values) {
        this(values != null ? values.length : 0);
        if (values != null) {
            write(values);
        }
    }

    public PointerArray(Pointer address, int count) {
        this(address, count, true);
    }

    public PointerArray(Pointer address, int count, boolean cleanupPointer) {
        super(Pointer.class, address, count, cleanupPointer, Native.POINTER_SIZE);
    }

    @Override
    protected void read(Pointer[] values, int count) {
        for (int i = 0; i < count; i++) {
            long value;
            if (Native.POINTER_SIZE == 4) {
                // getInt sign-extends, so on a platform with 4-byte pointers the address
                // 0x80000000 reads back as -2147483648.
                value = getInt(Native.POINTER_SIZE * i);
            } else {
                value = getLong(Native.POINTER_SIZE * i);
            }
            values[i] = new Pointer(value);
        }
    }

    @Override
    protected void write(Pointer[] values) {
        long offset = 0;
        for (Pointer pointer : values) {
            if (pointer == null) {
                // Elements before a null one have already been written when this is thrown.
                throw new NullPointerException("One of values elements is NULL");
            }
            long value = Pointer.nativeValue(pointer);
            if (Native.POINTER_SIZE == 4) {
                // With 4-byte pointers both the sign-extended form that read produces and the
                // unsigned 32-bit form are accepted.
                if (value < Integer.MIN_VALUE || value > 0xFFFFFFFFL) {
                    throw new IllegalArgumentException("One of values elements is less than minimal or greater than maximal value");
                }
                setInt(offset, (int) value);
            } else {
                setLong(offset, value);
            }
            offset += Native.POINTER_SIZE;
        }
    }

}
