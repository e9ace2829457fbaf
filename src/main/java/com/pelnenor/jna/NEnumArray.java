/*
 * Stores NEnum constants in native memory as 4-byte ints. write takes each constant's getValue.
 * read passes each int to a reflected static lookup method, taken from NTypeMap.getEnumGetMethod
 * unless supplied, and casts the result to the element class.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NEnumArray<E extends Enum<E> & NEnum> extends NativeArray<E> {

	/**
	 * Invoked with a null target, so it must be static and accept the int value; every constructor
	 * rejects null.
	 */
	private Method getMethod;

	@Override
	protected void read(E[] values, int count) {
		for (int i = 0; i < count; i++) {
			int value = getInt(i * 4);
			try {
				// A lookup that returns something other than E fails the cast with
				// ClassCastException; reflection errors become RuntimeException.
				values[i] = elementClass.cast(getMethod.invoke(null, value));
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
		for (E nEnum : values) {
			if (nEnum == null) {
				// Elements before the null one have already been written when this throws.
				throw new NullPointerException("One of values elements is NULL");
			}
			// Example: a constant whose getValue is 7, at index 2, writes 7 at offset 8.
			setInt(offset, nEnum.getValue());
			offset += 4;
		}
	}

	public NEnumArray(Class<E> elementType, int count) {
		this(elementType, count, NTypeMap.getEnumGetMethod(elementType));
	}

	public NEnumArray(Class<E> elementType, int count, Method getMethod) {
		super(elementType, count, 4);
		if (getMethod == null) {
			throw new NullPointerException("getMethod");
		}
		this.getMethod = getMethod;
	}

	public NEnumArray(Class<E> elementType, E[] values) {
		this(elementType, (values != null) ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	/**
	 * Lets callers pass a lookup method instead of the one from NTypeMap.
	 */
	public NEnumArray(Class<E> elementType, E[] values, Method getMethod) {
		this(elementType, (values != null) ? values.length : 0, getMethod);
		if (values != null) {
			write(values);
		}
	}

	public NEnumArray(Class<E> elementType, Pointer pointer, int count) {
		this(elementType, pointer, count, true);
	}

	public NEnumArray(Class<E> elementType, Pointer pointer, int count, boolean freePointer) {
		this(elementType, pointer, count, freePointer, NTypeMap.getEnumGetMethod(elementType));
	}

	public NEnumArray(Class<E> elementType, Pointer pointer, int count, boolean freePointer, Method getMethod) {
		super(elementType, pointer, count, freePointer, 4);
		if (getMethod == null) {
			throw new NullPointerException("getMethod");
		}
		this.getMethod = getMethod;
	}

}
