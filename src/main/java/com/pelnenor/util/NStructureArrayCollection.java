/*
 * Maps a two-level collection onto native calls that exchange items as JNA structures of class S.
 * An index selects an item of the base collection, and a sub-index selects a position within that
 * item's array. Each write turns the item into a fresh structure, calls the native function,
 * checks the result and releases the structure in a finally block, so its content is freed even
 * when the call fails. Reads fill an empty structure and take the object from it before releasing
 * it. Bulk reads use either a caller-sized structure array or a natively allocated block whose
 * ownership moves to an NStructureArray.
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

/**
 * For each item of a base collection, an array of structures (for example the neighbours of each
 * minutia). Items are passed to native code in a structure of class S.
 */
public abstract class NStructureArrayCollection<E, S extends NStructure<E>, EBase> extends NAbstractArrayCollection<E, EBase> {

	private final Class<S> structureClass;
	/**
	 * The dispose method of S, looked up once and passed to every structure array and to
	 * NTypes.disposeArray.
	 */
	private final Method disposeMethod;

	protected NStructureArrayCollection(Class<E> cls, Class<S> structureClass, NObject owner, NAbstractCollection<EBase> baseCollection) {
		super(cls, owner, baseCollection);
		if (structureClass == null) {
			throw new NullPointerException("structureClass");
		}
		this.structureClass = structureClass;
		this.disposeMethod = NTypeMap.getStructureDisposeMethod(structureClass);
	}

	protected abstract int addNative(HNObject handle, int index, S value);

	protected abstract int addNative(HNObject handle, int index, int subIndex, S value);

	protected abstract int addWithOutIndexNative(HNObject handle, int index, S value, IntByReference pSubIndex);

	protected abstract int getNative(HNObject handle, int index, int subIndex, S value);

	protected abstract int setNative(HNObject handle, int index, int subIndex, S value);

	protected abstract int getAllNative(HNObject handle, int index, NStructureArray<E, S> values, int count);

	protected abstract int getAllOutNative(HNObject handle, int index, PointerByReference pValues, IntByReference pCount);

	@Override
	protected boolean supportsEquality() {
		return false;
	}

	private S newStructure() {
		try {
			// S needs an accessible no-argument constructor. A failure to create one is rethrown
			// as an unchecked exception.
			return structureClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Native code reads the structure built from item; its content is freed after the call.
	 */
	private S toStructure(E item) {
		S value = newStructure();
		value.setObject(item);
		return value;
	}

	/**
	 * disposeContent runs first, and dispose runs even if it throws, so the structure itself is
	 * released in either case.
	 */
	private static void release(NStructure<?> value) {
		try {
			value.disposeContent();
		} finally {
			value.dispose();
		}
	}

	@Override
	protected final void addInternal(int index, int subIndex, E item) {
		S value = toStructure(item);
		try {
			NResult.check(addNative(NObject.toHandle(owner), index, subIndex, value));
		} finally {
			release(value);
		}
	}

	@Override
	protected final void addPlainInternal(int index, E item) {
		S value = toStructure(item);
		try {
			NResult.check(addNative(NObject.toHandle(owner), index, value));
		} finally {
			release(value);
		}
	}

	@Override
	protected final int addWithOutIndexInternal(int index, E item) {
		S value = toStructure(item);
		try {
			IntByReference pSubIndex = new IntByReference();
			NResult.check(addWithOutIndexNative(NObject.toHandle(owner), index, value, pSubIndex));
			// Returns the sub-index that the native side reported for the new item.
			return pSubIndex.getValue();
		} finally {
			release(value);
		}
	}

	@Override
	protected final void setInternal(int index, int subIndex, E item) {
		S value = toStructure(item);
		try {
			NResult.check(setNative(NObject.toHandle(owner), index, subIndex, value));
		} finally {
			release(value);
		}
	}

	@Override
	protected final E getInternal(int index, int subIndex) {
		S value = newStructure();
		try {
			NResult.check(getNative(NObject.toHandle(owner), index, subIndex, value));
			// The object is taken from the structure before the finally block releases it.
			return value.getObject();
		} finally {
			release(value);
		}
	}

	@Override
	protected final int removeWithOutIndexInternal(int index, E item) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected final int getAllInternal(int index, E[] items) {
		// When items are read into a natively allocated block, the values are copied into items.
		// items must be at least as long as the returned array, or arraycopy throws.
		if (supportsGetAllOut()) {
			E[] values = getAllOutInternal(index);
			System.arraycopy(values, 0, items, 0, values.length);
			return values.length;
		}
		// Otherwise native code fills a structure array sized to items.length and returns how many
		// entries it wrote. For example, items of length 8 and 5 values give count 5, and only the
		// first 5 slots are set.
		NStructureArray<E, S> array = new NStructureArray<E, S>(cls, structureClass, items.length, true, disposeMethod);
		try {
			int count = NResult.check(getAllNative(NObject.toHandle(owner), index, array, items.length));
			array.getObjectArray(items, count);
			return count;
		} finally {
			array.dispose();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final E[] getAllOutInternal(int index) {
		PointerByReference pValues = new PointerByReference();
		IntByReference pCount = new IntByReference();
		NResult.check(getAllOutNative(NObject.toHandle(owner), index, pValues, pCount));
		Pointer pArray = pValues.getValue();
		int count = pCount.getValue();
		NStructureArray<E, S> array = null;
		try {
			// The array owns the block once built; otherwise it is freed here.
			array = new NStructureArray<E, S>(cls, structureClass, pArray, count, true, true, disposeMethod);
			// Setting these to null and 0 keeps the finally block from passing the block, now held
			// by array, to disposeArray.
			pArray = null;
			count = 0;
			return array.getObjectArray();
		} finally {
			try {
				if (array != null) {
					// The array is disposed on success too, after getObjectArray has produced the
					// returned items.
					array.dispose();
				}
			} finally {
				NTypes.disposeArray(structureClass, pArray, count, disposeMethod);
			}
		}
	}

}
