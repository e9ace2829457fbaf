/*
 * Read-only counterpart of the structure-backed collection: it reads single elements and whole
 * contents of a native list of fixed-layout structures, converting each structure to its Java
 * element type and freeing native memory in finally blocks. The nested TheItemsToArray turns a raw
 * pointer and count into Java objects, and the mutable variant uses it as well. As there, a lazily
 * cached dispose method decides whether a caller-sized buffer may be used and goes with every
 * structure array.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Method;

public abstract class NStructureReadOnlyCollection<E, S extends NStructure<E>>
								extends NSimpleReadOnlyCollection<E> {

	/**
	 * Converts size structures at elements into an Object array, using the element class,
	 * structure class and dispose method it was built with.
	 */
	static final class TheItemsToArray<E, S extends NStructure<E>> implements ItemsToArray {

		final Class<E> cls;
		final Class<S> structureClass;
		final Method disposeMethod;

		public TheItemsToArray(Class<E> cls, Class<S> structureClass, Method disposeMethod) {
			super();
			this.cls = cls;
			this.structureClass = structureClass;
			this.disposeMethod = disposeMethod;
		}

		@Override
		public Object[] convert(Pointer elements, int size) {
			// Wraps the caller's pointer only for the copy; the wrapper is disposed in the finally
			// whether or not getObjectArray succeeds.
			NStructureArray<E, S> array =
					new NStructureArray<E, S>(cls, structureClass, elements, size, false, false, disposeMethod);
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		}

	}

	/**
	 * Null is a valid cached lookup result meaning the structure type has no dispose method; the
	 * flag below records whether the lookup has happened yet.
	 */
	private Method disposeMethod;
	private boolean disposeMethodObtained;

	private final Class<S> structureClass;

	protected NStructureReadOnlyCollection(Class<E> tClass, Class<S> structureClass, NObject owner) {
		super(tClass, owner);
		if (structureClass ==  null)
			throw new NullPointerException("structureClass");
		this.structureClass = structureClass;
	}

	/**
	 * Performs the dispose-method lookup on the first call only, so a null result is cached too.
	 */
	private final Method getDisposeMethod() {
		if (!disposeMethodObtained) {
			disposeMethod = NTypeMap.getStructureDisposeMethod(structureClass);
			disposeMethodObtained = true;
		}
		return disposeMethod;
	}

	/**
	 * Copies all elements into the caller's array and returns the count. The elements come either
	 * from a native-allocated buffer, when supportsGetAllOut is true, or from a structure array of
	 * elements.length slots passed to getAllNative.
	 */
	@Override
	protected final int getAllInternal(E[] elements) {
		if (supportsGetAllOut()) {
			PointerByReference pointerReference = new PointerByReference();
			IntByReference intReference = new IntByReference();
			NResult.check(getAllOutNative(NObject.toHandle(owner), pointerReference, intReference));
			Pointer pointerElements = pointerReference.getValue();
			int size = intReference.getValue();
			int count;
			NStructureArray<E, S> array = null;
			try {
				// Ownership of the native buffer moves to the wrapper here, and the locals are
				// cleared, so the inner finally's disposeArray covers only a failed construction.
				array = new NStructureArray<E, S>(cls, structureClass, pointerElements, size, true, true, getDisposeMethod());
				pointerElements = null;
				size = 0;
				count = array.length();
				array.getObjectArray(elements, count);
			} finally {
				try {
					if (array != null) {
						array.dispose();
					}
				} finally {
					NTypes.disposeArray(structureClass, pointerElements, size, getDisposeMethod());
				}
			}
			return count;
		}
		int size = elements.length;
		NStructureArray<E, S> array = new NStructureArray<E, S>(cls, structureClass, size, true, getDisposeMethod());
		int count;
		try {
			// The checked native result is the number of elements written.
			count = NResult.check(getAllNative(NObject.toHandle(owner), array, size));
			array.getObjectArray(elements, count);
		} finally {
			array.dispose();
		}
		return count;
	}

	@Override
	protected final E[] getAllOutInternal() {
		PointerByReference pointerReference = new PointerByReference();
		IntByReference intReference = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), pointerReference, intReference));
		Pointer pointerElements = pointerReference.getValue();
		int size = intReference.getValue();
		Object[] ret;
		NStructureArray<E, S> array = null;
		try {
			array = new NStructureArray<E, S>(cls, structureClass, pointerElements, size, true, true, getDisposeMethod());
			pointerElements = null;
			size = 0;
			ret = array.getObjectArray();
		} finally {
			try {
				if (array != null) {
					array.dispose();
				}
			} finally {
				NTypes.disposeArray(structureClass, pointerElements, size, getDisposeMethod());
			}
		}
		return (E[]) ret;
	}

	@Override
	protected final E getInternal(int index) {
		try {
			S arg = structureClass.newInstance();
			try {
				NResult.check(getNative(NObject.toHandle(owner), index, arg));
				try {
					return arg.getObject();
				} finally {
					arg.disposeContent();
				}
			} finally {
				arg.dispose();
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected boolean supportsGetAll() {
		return getDisposeMethod() == null;
	}

	@Override
	protected final ItemsToArray getItemsToList() {
		return new TheItemsToArray<E, S>(cls, structureClass, getDisposeMethod());
	}

	protected abstract int getAllOutNative(HNObject handle, PointerByReference elements, IntByReference count);

	protected abstract int getAllNative(HNObject handle, NStructureArray<E, S> elements, int size);

	protected abstract int getNative(HNObject handle, int index, S item);

}
