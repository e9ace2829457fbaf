/*
 * Stores EnumSets of NEnum constants as 4-byte ints, one per set. write converts each set with
 * NTypes.getValue. read passes each int to a reflected static set-building method, taken from
 * NTypeMap.getEnumGetSetMethod unless supplied. The type E is used only to find that method,
 * because the base class is given EnumSet.class as its element class.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;

public final class NEnumSetArray<E extends Enum<E> & NEnum> extends NativeArray<EnumSet<E>> {

	private Method getSetMethod;

	@SuppressWarnings("unchecked")
	@Override
	protected void read(EnumSet<E>[] values, int count) {
		for (int i = 0; i < count; i++) {
			int value = getInt(i * 4);
			try {
				// The cast checks only that the result is an EnumSet; its element type is not
				// checked at run time.
				values[i] = elementClass.cast(getSetMethod.invoke(null, value));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	protected void write(EnumSet<E>[] values) {
		long offset = 0;
		for (EnumSet<E> nEnumSet : values) {
			if (nEnumSet == null) {
				// Sets before the null one have already been written when this throws.
				throw new NullPointerException("One of values elements is NULL");
			}
			setInt(offset, NTypes.getValue(nEnumSet));
			offset += 4;
		}
	}

	public NEnumSetArray(Class<E> elementType, int count) {
		this(elementType, count, NTypeMap.getEnumGetSetMethod(elementType));
	}

	@SuppressWarnings("unchecked")
	public NEnumSetArray(Class<E> elementType, int count, Method getSetMethod) {
		// EnumSet.class cannot be typed as Class<EnumSet<E>> directly, so it is widened to
		// Class<?> and then cast, and the generic part goes unchecked at run time.
		super((Class<EnumSet<E>>) (Class<?>) EnumSet.class, count, 4);
		if (getSetMethod == null) {
			throw new NullPointerException("getSetMethod");
		}
		this.getSetMethod = getSetMethod;
	}

	public NEnumSetArray(Class<E> elementType, EnumSet<E>[] values) {
		this(elementType, (values != null) ? values.length : 0);
		if (values != null) {
			write(values);
		}
	}

	/**
	 * The Method passed here is used as the set-building method, like getSetMethod in the other
	 * constructors.
	 */
	public NEnumSetArray(Class<E> elementType, EnumSet<E>[] values, Method getMethod) {
		this(elementType, (values != null) ? values.length : 0, getMethod);
		if (values != null) {
			write(values);
		}
	}

	public NEnumSetArray(Class<E> elementType, Pointer pointer, int count) {
		this(elementType, pointer, count, true);
	}

	public NEnumSetArray(Class<E> elementType, Pointer pointer, int count, boolean freePointer) {
		this(elementType, pointer, count, freePointer, NTypeMap.getEnumGetSetMethod(elementType));
	}

	@SuppressWarnings("unchecked")
	public NEnumSetArray(Class<E> elementType, Pointer pointer, int count, boolean freePointer, Method getSetMethod) {
		super((Class<EnumSet<E>>) (Class<?>) EnumSet.class, pointer, count, freePointer, 4);
		if (getSetMethod == null) {
			throw new NullPointerException("getSetMethod");
		}
		this.getSetMethod = getSetMethod;
	}

}
