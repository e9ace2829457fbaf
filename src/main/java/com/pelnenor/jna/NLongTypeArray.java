/*
 * Marshals NLongType values as 8-byte native longs. read hands each long to a reflected
 * constructor to make a new element, and write stores each element's getValue. The constructor
 * comes from NTypeMap.getLongTypeConstructor when none is passed.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NLongType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class NLongTypeArray<E extends NLongType> extends NativeArray<E> {

	/**
	 * Receives one boxed Long per slot; every constructor rejects null before it is stored.
	 */
	private Constructor<E> constructor;

	@Override
	protected void read(E[] values, int count) {
		for (int i = 0; i < count; i++) {
			// Index 4 reads from byte 32.
			long value = getLong(i * 8);
			try {
				// Reflection failures of any of the three kinds surface as a RuntimeException
				// wrapping the cause.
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
				// Slots before the null element keep the values already written.
				throw new NullPointerException("One of values elements is NULL");
			}
			setLong(offset, value.getValue());
			offset += 8;
		}
	}

	public NLongTypeArray(Class<E> elementType, int count) {
		this(elementType, count, NTypeMap.getLongTypeConstructor(elementType));
	}

	public NLongTypeArray(Class<E> elementType, int count, Constructor<E> constructor) {
		super(elementType, count, 8);
		if (constructor == null) {
			throw new NullPointerException("constructor");
		}
		this.constructor = constructor;
	}

	/**
	 * Count is 0 when values is null, leaving nothing written; otherwise every element must be
	 * non-null.
	 */
	public NLongTypeArray(Class<E> elementType, E[] values) {
		this(elementType, (values != null) ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	public NLongTypeArray(Class<E> elementType, Pointer pointer, int count) {
		this(elementType, pointer, count, true);
	}

	public NLongTypeArray(Class<E> elementType, Pointer pointer, int count, boolean freePointer) {
		this(elementType, pointer, count, freePointer, NTypeMap.getLongTypeConstructor(elementType));
	}

	public NLongTypeArray(Class<E> elementType, Pointer pointer, int count, boolean freePointer, Constructor<E> constructor) {
		super(elementType, pointer, count, freePointer, 8);
		if (constructor == null) {
			throw new NullPointerException("constructor");
		}
		this.constructor = constructor;
	}

}
