/*
 * Holds 2-byte values and converts them to and from NShortType wrappers. read builds each element
 * by calling the stored constructor with the raw short. write stores the getValue result of each
 * element. By default the constructor comes from NTypeMap for the element class.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NShortType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class NShortTypeArray<E extends NShortType> extends NativeArray<E> {
	
	private Constructor<E> constructor;

	public NShortTypeArray(Class<E> elementClass, int count) {
		this(elementClass, count, NTypeMap.getShortTypeConstructor(elementClass));
	}

	public NShortTypeArray(Class<E> elementClass, int count, Constructor<E> constructor) {
		super(elementClass, count, Short.SIZE / Byte.SIZE);
		// A null constructor, including one NTypeMap could not find, is rejected here rather than
		// failing on the first read.
		if (constructor == null) {
			throw new NullPointerException("constructor");
		}
		this.constructor = constructor;
	}

	public NShortTypeArray(Class<E> elementClass, Pointer ptr, int count) {
		this(elementClass, ptr, count, true);
	}

	public NShortTypeArray(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr) {
		this(elementClass, ptr, count, ownsPtr, NTypeMap.getShortTypeConstructor(elementClass));
	}

	public NShortTypeArray(Class<E> elementClass, Pointer ptr, int count, boolean ownsPtr, Constructor<E> constructor) {
		super(elementClass, ptr, count, ownsPtr, Short.SIZE / Byte.SIZE);
		if (constructor == null) {
			throw new NullPointerException("constructor");
		}
		this.constructor = constructor;
	}

	@Override
	protected void read(E[] values, int count) {
		for (int i = 0; i < count; i++) {
			// Element i sits at byte 2 * i, so index 5 is at byte 10.
			short val = this.getShort(i * (Short.SIZE / Byte.SIZE));
			try {
				values[i] = constructor.newInstance(val);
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
		long ptr = 0;
		for (NShortType value : values) {
			// When this throws, the elements before the null one have already been written.
			if (value == null) {
				throw new NullPointerException("One of values elements is NULL");
			}
			this.setShort(ptr, value.getValue());
			ptr += Short.SIZE / Byte.SIZE;
		}
	}

	public NShortTypeArray(Class<E> elementClass, E[] values) {
		this(elementClass, values == null ? 0 : values.length);
		if (values != null) {
			this.write(values);
		}
	}

}
