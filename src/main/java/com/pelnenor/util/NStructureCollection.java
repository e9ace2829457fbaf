/*
 * Adapts a native list of fixed-layout structures to the Java collection API. Each element
 * operation creates a fresh structure of the given class. It then fills that structure from the
 * element, or lets the subclass's native call fill it, converts it, and frees first its content
 * and then the structure in nested finally blocks. Subclasses supply only the native entry points,
 * while the base class supplies the owner, cls and the choice between the two bulk-read paths. A
 * dispose method for the structure type is looked up lazily; it decides whether bulk reads may use
 * a caller-sized buffer and is passed to every structure array so native-owned content can be
 * released.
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

public abstract class NStructureCollection<E, S extends NStructure<E>>
		extends NSimpleCollection<E> {

	/**
	 * Cached result of the dispose-method lookup; null is a legal result meaning the structure
	 * type has none.
	 */
	private Method disposeMethod;
	/**
	 * Separates "not yet looked up" from "looked up and found null", so a null result is not
	 * queried again on every call.
	 */
	private boolean disposeMethodObtained;

	private final Class<S> structureClass;

	/**
	 * Rejects a null structure class up front, since every element operation instantiates it
	 * reflectively.
	 */
	protected NStructureCollection(Class<E> tClass, Class<S> structureClass, NObject owner) {
		super(tClass, owner);
		if (structureClass ==  null)
			throw new NullPointerException("structureClass");
		this.structureClass = structureClass;
	}

	/**
	 * Looks the dispose method up on first use only and returns the cached value afterwards,
	 * including a cached null.
	 */
	private final Method getDisposeMethod() {
		if (!disposeMethodObtained) {
			disposeMethod = NTypeMap.getStructureDisposeMethod(structureClass);
			disposeMethodObtained = true;
		}
		return disposeMethod;
	}

	/**
	 * Fills the caller's array and returns how many elements were written. When supportsGetAllOut
	 * is true, a buffer allocated by the native side is wrapped and copied out; otherwise a
	 * structure array with elements.length slots is handed to getAllNative.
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
				// The array takes over the native buffer here, and the locals are cleared right
				// after, so the fallback disposeArray in the finally still refers to the buffer
				// only if this constructor threw before ownership passed.
				array = new NStructureArray<E, S>(cls, structureClass, pointerElements, size, true, true, getDisposeMethod());
				pointerElements = null;
				size = 0;
				// The count comes from the wrapped array's length rather than from size, which has
				// just been zeroed.
				count = array.length();
				array.getObjectArray(elements, count);
			} finally {
				try {
					if (array != null) {
						array.dispose();
					}
				} finally {
					// Runs even if array.dispose throws, releasing the raw buffer when the wrapper
					// was never built.
					NTypes.disposeArray(structureClass, pointerElements, size, getDisposeMethod());
				}
			}
			return count;
		}
		int size = elements.length;
		NStructureArray<E, S> array = new NStructureArray<E, S>(cls, structureClass, size, true, getDisposeMethod());
		int count;
		try {
			// The checked native result is taken as the number of elements written and bounds the
			// copy into elements.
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
	protected final void addInternal(int index, E element) {
		try {
			S arg = structureClass.newInstance();
			try {
				arg.setObject(element);
				try {
					NResult.check(addNative(NObject.toHandle(owner), index, arg));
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
	protected final void addPlainInternal(E element) {
		try {
			S arg = structureClass.newInstance();
			try {
				arg.setObject(element);
				try {
					NResult.check(addNative(NObject.toHandle(owner), arg));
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
	protected final void setInternal(int index, E element) {
		try {
			S arg = structureClass.newInstance();
			try {
				arg.setObject(element);
				try {
					NResult.check(setNative(NObject.toHandle(owner), index, arg));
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
	protected final int removeWithOutIndexInternal(E value) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected final int addWithOutIndexInternal(E value) {
		try {
			S arg = structureClass.newInstance();
			try {
				arg.setObject(value);
				try {
					IntByReference intReference = new IntByReference();
					NResult.check(addWithOutIndexNative(NObject.toHandle(owner), arg, intReference));
					return intReference.getValue();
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
	protected boolean supportsEquality() {
		return false;
	}

	@Override
	protected final NSimpleReadOnlyCollection.ItemsToArray getItemsToList() {
		return new NStructureReadOnlyCollection.TheItemsToArray<E, S>(cls, structureClass,
				getDisposeMethod());
	}

	protected abstract int getAllOutNative(HNObject handle, PointerByReference elements, IntByReference count);

	protected abstract int addWithOutIndexNative(HNObject handle, S item, IntByReference rIndex);

	protected abstract int setNative(HNObject handle, int index, S item);

	protected abstract int getAllNative(HNObject handle, NStructureArray<E, S> elements, int size);

	protected abstract int getNative(HNObject handle, int index, S item);

	protected abstract int addNative(HNObject handle, int index, S item);

	protected abstract int addNative(HNObject handle, S item);

}
