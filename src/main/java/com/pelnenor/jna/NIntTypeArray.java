/*
 * Marshals NIntType values to native memory as 4-byte ints. write stores each element's getValue
 * and throws NullPointerException on a null element, after earlier slots are written. read builds
 * a fresh element per slot through a reflected constructor, taken from
 * NTypeMap.getIntTypeConstructor unless the caller provides one.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NIntType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class NIntTypeArray<E extends NIntType> extends NativeArray<E> {

	/**
	 * Called with one boxed Integer per element; every constructor rejects null.
	 */
	private Constructor<E> constructor;

	@Override
	protected void read(E[] values, int count) {
		for (int i = 0; i < count; i++) {
			// Slot i is at i * 4, so index 3 reads bytes 12 to 15.
			int value = getInt(i * 4);
			try {
				// Each read makes new objects; InstantiationException, IllegalAccessException and
				// InvocationTargetException are each wrapped in RuntimeException.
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
				throw new NullPointerException("One of values elements is NULL");
			}
			setInt(offset, value.getValue());
			offset += 4;
		}
	}

	public NIntTypeArray(Class<E> elementType, int count) {
		this(elementType, count, NTypeMap.getIntTypeConstructor(elementType));
	}

	public NIntTypeArray(Class<E> elementType, int count, Constructor<E> constructor) {
		super(elementType, count, 4);
		if (constructor == null) {
			throw new NullPointerException("constructor");
		}
		this.constructor = constructor;
	}

	/**
	 * A null array gives a zero-length instance and skips write.
	 */
	public NIntTypeArray(Class<E> elementType, E[] values) {
		this(elementType, (values != null) ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	public NIntTypeArray(Class<E> elementType, Pointer pointer, int count) {
		this(elementType, pointer, count, true);
	}

	public NIntTypeArray(Class<E> elementType, Pointer pointer, int count, boolean freePointer) {
		this(elementType, pointer, count, freePointer, NTypeMap.getIntTypeConstructor(elementType));
	}

	public NIntTypeArray(Class<E> elementType, Pointer pointer, int count, boolean freePointer, Constructor<E> constructor) {
		super(elementType, pointer, count, freePointer, 4);
		if (constructor == null) {
			throw new NullPointerException("constructor");
		}
		this.constructor = constructor;
	}

}
