/*
 * Stores values of type E as consecutive copies of a native structure S, whose byte size is
 * measured from a throwaway S instance. Conversion goes through one scratch S: read copies each
 * element's bytes into it and calls getObject, and write fills it with setObject and copies its
 * bytes out. When the array owns its values, element content is released through a static dispose
 * method that NTypeMap looks up, with one call per element.
 */
package com.pelnenor.jna;

import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Pointer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NStructureArray<E, S extends NStructure<E>> extends NativeArray<E> {

	private final Class<S> structureClass;
	private boolean ownsValues;
	private Method disposeMethod;

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, int count) {
		this(elementClass, structureClass, count, true);
	}

	private static <E, S extends NStructure<E>> int elementSize(Class<S> structureClass) {
		if (structureClass == null) {
			throw new NullPointerException("structureClass");
		}
		try {
			// S needs an accessible no-argument constructor; a failure to build it is rethrown as
			// an unchecked exception.
			S instance = structureClass.newInstance();
			try {
				return (int) instance.size();
			} finally {
				instance.dispose();
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		if (this.ownsValues && this.disposeMethod != null) {
			// A separate pointer walks the elements so that this object's own address is not
			// changed. It steps elementSize bytes each time, giving 0, 16 and 32 for 16-byte
			// elements.
			Pointer value = new Pointer(Pointer.nativeValue(this));
			for (int i = 0; i < this.count; i++) {
				try {
					this.disposeMethod.invoke(null, value);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				}
				Pointer.nativeValue(value, Pointer.nativeValue(value) + this.elementSize);
			}
		}
		// Element content is released before super.dispose frees the block that holds it.
		super.dispose(disposing);
	}

	@Override
	protected void read(E[] values, int count) {
		try {
			Pointer p = new Pointer(Pointer.nativeValue(this));
			S structure = this.structureClass.newInstance();
			// The scratch structure only borrows the array's content, so it must not release that
			// content when it is disposed in the finally block.
			structure.needsDisposeContent = false;
			try {
				for (int i = 0; i < count; i++) {
					NCore.copy(structure, p, this.elementSize);
					values[i] = structure.getObject();
					Pointer.nativeValue(p, Pointer.nativeValue(p) + this.elementSize);
				}
			} finally {
				structure.dispose();
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void write(E[] values) {
		try {
			Pointer p = new Pointer(Pointer.nativeValue(this));
			S structure = this.structureClass.newInstance();
			try {
				// The loop runs over this.count, so values needs at least count entries.
				for (int i = 0; i < this.count; i++) {
					structure.setObject(values[i]);
					// Ownership of the content just created moves to the copy in the array, so the
					// scratch structure must not release it on the next setObject or on dispose.
					structure.needsDisposeContent = false;
					NCore.copy(p, structure, this.elementSize);
					Pointer.nativeValue(p, Pointer.nativeValue(p) + this.elementSize);
				}
			} finally {
				structure.dispose();
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, int count, boolean ownsValues) {
		// The dispose method defaults to the one NTypeMap finds for the structure class. If it is
		// null, dispose skips the per-element cleanup.
		this(elementClass, structureClass, count, ownsValues, NTypeMap.getStructureDisposeMethod(structureClass));
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, int count, boolean ownsValues, Method disposeMethod) {
		super(elementClass, count, elementSize(structureClass));
		this.structureClass = structureClass;
		this.ownsValues = ownsValues;
		this.disposeMethod = disposeMethod;
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, E[] values) {
		this(elementClass, structureClass, values, NTypeMap.getStructureDisposeMethod(structureClass));
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, E[] values, Method disposeMethod) {
		// Arrays built from values always own those values.
		this(elementClass, structureClass, values == null ? 0 : values.length, true, disposeMethod);
		if (values != null) {
			this.write(values);
		}
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, Pointer ptr, int count) {
		this(elementClass, structureClass, ptr, count, true, true);
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, Pointer ptr, int count, boolean ownsPtr, boolean ownsValues) {
		this(elementClass, structureClass, ptr, count, ownsPtr, ownsValues, NTypeMap.getStructureDisposeMethod(structureClass));
	}

	public NStructureArray(Class<E> elementClass, Class<S> structureClass, Pointer ptr, int count, boolean ownsPtr, boolean ownsValues, Method disposeMethod) {
		super(elementClass, ptr, count, ownsPtr, elementSize(structureClass));
		this.structureClass = structureClass;
		this.ownsValues = ownsValues;
		this.disposeMethod = disposeMethod;
	}

}
