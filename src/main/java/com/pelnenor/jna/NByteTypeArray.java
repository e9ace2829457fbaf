/*
 * Marshals NByteType values to native memory at one byte per element. write stores each element's
 * getValue. read takes each byte and builds a new element through the reflected constructor, which
 * comes from NTypeMap.getByteTypeConstructor unless the caller supplies one.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NByteType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class NByteTypeArray<E extends NByteType> extends NativeArray<E> {

	/**
	 * Takes the element's byte value as its single argument; every constructor checks it is
	 * non-null.
	 */
	private Constructor<E> constructor;

	@Override
	protected void read(E[] values, int count) {
		for (int i = 0; i < count; i++) {
			byte value = getByte(i);
			try {
				// The byte is boxed for the reflective call; any reflection failure is rethrown as
				// an unchecked RuntimeException.
				values[i] = constructor.newInstance(value);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	protected void write(E[] values) {
		long offset = 0;
		for (E value : values) {
			if (value == null) {
				// Elements before the null one have already been written when this throws.
				throw new NullPointerException("One of values elements is NULL");
			}
			setByte(offset, value.getValue());
			// Byte.SIZE >>> 3 is 1, so index 5 lands at offset 5.
			offset += Byte.SIZE >>> 3;
		}
	}

	public NByteTypeArray(Class<E> elementType, int count) {
		this(elementType, count, NTypeMap.getByteTypeConstructor(elementType));
	}

	public NByteTypeArray(Class<E> elementType, int count, Constructor<E> constructor) {
		super(elementType, count, Byte.SIZE >>> 3);
		if (constructor == null) {
			throw new NullPointerException("constructor");
		}
		this.constructor = constructor;
	}

	public NByteTypeArray(Class<E> elementType, E[] values) {
		this(elementType, (values != null) ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	public NByteTypeArray(Class<E> elementType, Pointer pointer, int count) {
		this(elementType, pointer, count, true);
	}

	public NByteTypeArray(Class<E> elementType, Pointer pointer, int count, boolean freePointer) {
		this(elementType, pointer, count, freePointer, NTypeMap.getByteTypeConstructor(elementType));
	}

	public NByteTypeArray(Class<E> elementType, Pointer pointer, int count, boolean freePointer, Constructor<E> constructor) {
		super(elementType, pointer, count, freePointer, Byte.SIZE >>> 3);
		if (constructor == null) {
			throw new NullPointerException("constructor");
		}
		this.constructor = constructor;
	}

}
