/*
 * Stores pointer-sized handles to NValue objects and converts each slot to and from a plain Java
 * object through NValue. Reading wraps each non-null handle, converts it and disposes the
 * temporary wrapper. Writing creates an NValue for each object, adds a reference to its handle
 * with NObject.ref, stores the raw pointer, then disposes the wrapper.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class ObjectArray extends NObjectArrayBase<Object> {

    public ObjectArray(int count) {
        this(count, true);
    }

    public ObjectArray(int count, boolean cleanupElements) {
        super(Object.class, count, cleanupElements);
    }

    public ObjectArray(Object[] values) {
        this(values != null ? values.length : 0, true);
        if (values != null) {
            write(values);
        }
    }

    public ObjectArray(Pointer address, int count) {
        this(address, count, true, true);
    }

    public ObjectArray(Pointer address, int count, boolean cleanupPointer, boolean cleanupElements) {
        super(Object.class, address, count, cleanupPointer, cleanupElements);
    }

    @Override
    protected void read(Object[] values, int count) {
        for (int i = 0; i < count; i++) {
            HNObject handle = new HNObject(getPointer(Native.POINTER_SIZE * i));
            // A null handle slot reads as Java null without creating any wrapper.
            if (HNObject.NULL.equals(handle)) {
                values[i] = null;
            } else {
                NValue value = NObject.fromHandle(handle, false, false, NValue.class);
                try {
                    values[i] = NValue.toObject(value);
                } finally {
                    if (value != null) {
                        // The wrapper is disposed even if conversion throws, so the temporary
                        // never outlives this element.
                        value.dispose();
                    }
                }
            }
        }
    }

    @Override
    protected void write(Object[] values) {
        long offset = 0;
        for (Object value : values) {
            if (value == null) {
                setPointer(offset, Pointer.NULL);
            } else {
                NValue val = NValue.fromObject(value);
                try {
                    // The extra reference is taken before the finally block disposes the wrapper,
                    // so the pointer stored in the slot still carries a reference of its own.
                    NObject.ref(val.getHandle());
                    setPointer(offset, val.getHandle().getPointer());
                } finally {
                    if (val != null) {
                        val.dispose();
                    }
                }
            }
            offset += Native.POINTER_SIZE;
        }
    }

}
