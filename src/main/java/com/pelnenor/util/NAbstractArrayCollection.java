/*
 * Presents each item of a base collection as an array of elements stored natively, and adds
 * element operations that take an outer index selecting the array and, where needed, an inner
 * index within it. Size, modification count and touch are all delegated to baseCollection, so
 * element changes mark the base collection as modified. Optional native features are enabled by
 * overriding the supports methods; when one is off, the operation falls back to per-element native
 * calls such as size, get and remove at one position.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.ptr.IntByReference;

import java.lang.reflect.Array;

public abstract class NAbstractArrayCollection<E, EBase> extends NAbstractReadOnlyCollection<E[]> {

	/**
	 * Component type passed to Array.newInstance so element arrays get the right runtime type.
	 */
	protected final Class<E> cls;
	/**
	 * Source of size, modification count and touch; this view keeps no count of its own.
	 */
	private final NAbstractCollection<EBase> baseCollection;

	protected NAbstractArrayCollection(Class<E> componentCls, NObject owner, NAbstractCollection<EBase> baseCollection) {
		super(owner);
		if (componentCls == null) {
			throw new NullPointerException("cls");
		}
		this.cls = componentCls;
		this.baseCollection = baseCollection;
	}

	/**
	 * Returns the new element's position: from the native call when supported, otherwise the
	 * element count read before adding, e.g. 3 for an array that held 3 elements. touch runs only
	 * when the result is not -1.
	 */
	public final int addElement(int index, E element) {
		int result;
		if (supportsAddWithOutIndex()) {
			result = addWithOutIndexInternal(index, element);
		} else {
			result = elementSize(index);
			addPlainInternal(index, element);
		}
		if (result != -1) {
			touch();
		}
		return result;
	}

	public final void clearElement(int index) {
		NResult.check(clearNative(NObject.toHandle(owner), index));
		touch();
	}

	public boolean containsElement(int index, E element) {
		return indexOfElement(index, element) != -1;
	}

	public final int elementSize(int index) {
		IntByReference pSize = new IntByReference();
		NResult.check(sizeNative(NObject.toHandle(owner), index, pSize));
		int size = pSize.getValue();
		return size;
	}

	/**
	 * Only grows: capacity is set only when the native value is below the request.
	 */
	public final void ensureCapacity(int index, int capacity) {
		IntByReference pCapacity = new IntByReference();
		NResult.check(getCapacityNative(NObject.toHandle(owner), index, pCapacity));
		if (pCapacity.getValue() < capacity) {
			NResult.check(setCapacityNative(NObject.toHandle(owner), index, capacity));
		}
	}

	public final E getElement(int index1, int index2) {
		return getInternal(index1, index2);
	}

	@Override
	protected final int getModCount() {
		return baseCollection.getModCount();
	}

	/**
	 * Whole arrays are never searched by value; every lookup reports -1.
	 */
	@Override
	public final int indexOf(Object element) {
		return -1;
	}

	/**
	 * Linear scan with one native get per position; a null element returns -1 without querying the
	 * size.
	 */
	public int indexOfElement(int index, E element) {
		if (element != null) {
			int count = elementSize(index);
			for (int i = 0; i < count; i++) {
				if (element.equals(getElement(index, i))) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Throws whenever supportsEquality is false. Otherwise native remove-by-value is used when
	 * available; if not, the element is found with indexOfElement and removed by position, whose
	 * overload already calls touch.
	 */
	public final int removeElement(int index, E element) {
		if (supportsEquality()) {
			if (supportsRemoveByValue()) {
				int result = removeWithOutIndexInternal(index, element);
				if (result != -1) {
					touch();
				}
				return result;
			} else {
				int oIndex = indexOfElement(index, element);
				if (oIndex != -1) {
					removeElement(index, oIndex);
				}
				return oIndex;
			}
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * toIndex is exclusive, so 2 to 5 removes positions 2, 3 and 4. Without native range removal a
	 * full range becomes clearElement and one element a positional remove; an empty range such as
	 * 3 to 3 in five elements reaches the loop, runs no iterations, and still calls touch.
	 */
	public final void removeElementRange(int index, int fromIndex, int toIndex) {
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero");
		}
		if (toIndex < 0) {
			throw new IllegalArgumentException("toIndex is less than zero");
		}
		if (toIndex > elementSize(index)) {
			throw new IllegalArgumentException("toIndex is greater than elementSize(baseIndex)");
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		}
		int count = toIndex - fromIndex;
		if (supportsRemoveRange()) {
			NResult.check(removeRangeNative(NObject.toHandle(owner), index, fromIndex, count));
			touch();
		} else {
			if (fromIndex == 0 && count == elementSize(index)) {
				clearElement(index);
			} else if (count == 1) {
				removeElement(index, fromIndex);
			} else {
				HNObject hObject = NObject.toHandle(owner);
				// toIndex is exclusive; remove from the end so lower indices stay valid
				for (int i = toIndex - 1; i >= fromIndex; i--) {
					NResult.check(removeNative(hObject, index, i));
				}
				touch();
			}
		}
	}

	public final void setElement(int index1, int index2, E element) {
		setInternal(index1, index2, element);
		touch();
	}

	@Override
	public final int size() {
		return baseCollection.size();
	}

	protected boolean supportsAddWithOutIndex() {
		return false;
	}

	protected boolean supportsEquality() {
		return true;
	}

	protected boolean supportsGetAll() {
		return false;
	}

	protected boolean supportsGetAllOut() {
		return false;
	}

	protected boolean supportsRemoveByValue() {
		return false;
	}

	protected boolean supportsRemoveRange() {
		return false;
	}

	/**
	 * Uses the native allocating fetch when available; otherwise allocates an exact-size array of
	 * cls and fills it through the two-argument overload.
	 */
	public final E[] toElementArray(int index) {
		if (supportsGetAllOut()) {
			return getAllOutInternal(index);
		}
		return toElementArray(index, (E[]) Array.newInstance(cls, elementSize(index)));
	}

	@Override
	protected final void touch() {
		baseCollection.touch();
	}

	/**
	 * Shrinks capacity to the element count, and only when capacity exceeds it.
	 */
	public final void trimToSize(int index) {
		IntByReference pCapacity = new IntByReference();
		NResult.check(getCapacityNative(NObject.toHandle(owner), index, pCapacity));
		int size = elementSize(index);
		if (pCapacity.getValue() > size) {
			NResult.check(setCapacityNative(NObject.toHandle(owner), index, size));
		}
	}

	protected abstract void addInternal(int index1, int index2, E element);

	protected abstract void addPlainInternal(int index, E element);

	protected abstract int addWithOutIndexInternal(int index, E element);

	protected abstract int clearNative(HNObject handle, int index);

	protected abstract int getAllInternal(int index, E[] a);

	@Override
	protected final E[] getInternal(int index) {
		return toElementArray(index);
	}

	protected abstract E[] getAllOutInternal(int index);

	protected abstract int getCapacityNative(HNObject handle, int index, IntByReference pCapacity);

	protected abstract E getInternal(int index1, int index2);

	protected abstract int removeNative(HNObject handle, int index1, int index2);

	protected abstract int removeRangeNative(HNObject handle, int index, int fromIndex, int count);

	protected abstract int removeWithOutIndexInternal(int index, E element);

	protected abstract int setCapacityNative(HNObject handle, int index, int capacity);

	protected abstract void setInternal(int index1, int index2, E element);

	protected abstract int sizeNative(HNObject handle, int index, IntByReference pSize);

	/**
	 * A too-small a is replaced by a new array of its component type sized to the element count.
	 * Bulk fetch is skipped for empty arrays, and its returned count replaces the size read first.
	 * Slots from count onward are nulled, e.g. a of length 10 holding 4 elements ends with slots 4
	 * to 9 null.
	 */
	public final <T> T[] toElementArray(int index, final T[] a) {
		T[] ts;
		int count = elementSize(index);
		if (a.length < count) {
			ts = (T[]) Array.newInstance(a.getClass().getComponentType(), count);
		} else {
			ts = a;
		}
		if (supportsGetAll() || supportsGetAllOut()) {
			if (count > 0) {
				count = getAllInternal(index, (E[]) ts);
			}
		} else {
			for (int i = 0; i < count; i++) {
				ts[i] = (T) getInternal(index, i);
			}
		}
		if (count < ts.length) {
			for (int i = count; i < ts.length; i++) {
				ts[i] = null;
			}
		}
		return ts;
	}

	public final void addElement(int index1, int index2, E element) {
		addInternal(index1, index2, element);
		touch();
	}

	/**
	 * The element is read before removal so it can be returned, costing one extra native get.
	 */
	public final E removeElement(int index1, int index2) {
		E oldValue = getElement(index1, index2);
		NResult.check(removeNative(NObject.toHandle(owner), index1, index2));
		touch();
		return oldValue;
	}
}
