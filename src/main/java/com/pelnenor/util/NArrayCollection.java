package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObjectPart;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * This class serves as the interface for a collection of arrays, which behaves as {@link List List&lt;Object[]&gt;}.
 */
public final class NArrayCollection extends NObjectPart implements List<Object[]> {

	/**
	 * This class serves as the iterator for entries of array collection.
	 */
	private final class EntryListIterator implements ListIterator<Object[]> {

		/**
		 * The size of the collection when the iterator was created.
		 */
		private int size = size();
		/**
		 * The current position of iterator.
		 */
		private int position;

		/**
		 * Accepts 0 through size inclusive. Position size places the iterator after the last
		 * array, so hasNext is false at once.
		 */
		public EntryListIterator(final int position) {
			if (position < 0 || position > size) {
				throw new IndexOutOfBoundsException();
			}
			this.position = position;
		}

		@Override
		public boolean hasNext() {
			return position != size;
		}

		@Override
		public boolean hasPrevious() {
			return position != 0;
		}

		@Override
		public int nextIndex() {
			return position;
		}

		@Override
		public int previousIndex() {
			return position - 1;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void add(final Object[] arg0) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object[] next() {
			if (position == size) {
				throw new NoSuchElementException();
			}
			// The array is read before the position advances, so a failing native read leaves the
			// iterator where it was.
			Object[] result = get(position);
			position++;
			return result;
		}

		@Override
		public Object[] previous() {
			if (position == 0) {
				throw new NoSuchElementException();
			}
			// The array is read before the position moves back, so a failing native read leaves
			// the iterator where it was.
			Object[] result = get(position - 1);
			position--;
			return result;
		}

		@Override
		public void set(final Object[] arg0) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * A read-only view over the enclosing collection's arrays from offset to offset plus size
	 * minus one. It stores no elements, so every read goes back to the native collection.
	 */
	private final class EntrySubList extends AbstractList<Object[]> {

		private final int offset;

		private int size;

		EntrySubList(final int offset, final int toIndex) {
			this.offset = offset;
			// Example: offset 2 and toIndex 5 give size 3, covering parent indices 2, 3 and 4.
			this.size = toIndex - offset;
		}

		private void rangeCheck(final int index) {
			if (index < 0 || index >= size) {
				throw new IndexOutOfBoundsException();
			}
		}

		private void rangeCheckForAdd(final int index) {
			if (index < 0 || index > size) {
				throw new IndexOutOfBoundsException();
			}
		}

		@Override
		public boolean addAll(final Collection<? extends Object[]> collection) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Iterator<Object[]> iterator() {
			return listIterator();
		}

		@Override
		public ListIterator<Object[]> listIterator(final int index) {
			// The index may equal size, which places the iterator after the last array of the
			// view.
			rangeCheckForAdd(index);
			return new ListIterator<Object[]>() {

				// This iterator is positioned in parent coordinates. nextIndex and previousIndex
				// subtract offset to translate back, so view index 0 is parent index offset.
				private final ListIterator<Object[]> delegate = NArrayCollection.this.listIterator(index + offset);

				@Override
				public boolean hasNext() {
					// Bounded by the view size rather than the parent's, so iteration stops at the
					// end of the view even when the parent holds more arrays.
					return nextIndex() < size;
				}

				@Override
				public boolean hasPrevious() {
					// Stops at the start of the view. With offset 2, parent position 2 gives
					// previousIndex -1 here.
					return previousIndex() >= 0;
				}

				@Override
				public Object[] next() {
					if (!hasNext()) {
						throw new NoSuchElementException();
					}
					return delegate.next();
				}

				@Override
				public int nextIndex() {
					return delegate.nextIndex() - offset;
				}

				@Override
				public Object[] previous() {
					if (!hasPrevious()) {
						throw new NoSuchElementException();
					}
					return delegate.previous();
				}

				@Override
				public int previousIndex() {
					return delegate.previousIndex() - offset;
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}

				@Override
				public void set(final Object[] e) {
					throw new UnsupportedOperationException();
				}

				@Override
				public void add(final Object[] e) {
					throw new UnsupportedOperationException();
				}
			};
		}

		@Override
		public int size() {
			return size;
		}

		@Override
		public List<Object[]> subList(final int fromIndex, final int toIndex) {
			if (fromIndex < 0) {
				throw new IllegalArgumentException("fromIndex is less than zero"); //$NON-NLS-1$
			}
			if (toIndex > size) {
				throw new IllegalArgumentException("toIndex is greater than size"); //$NON-NLS-1$
			}
			if (fromIndex > toIndex) {
				throw new IllegalArgumentException("fromIndex is greater than toIndex"); //$NON-NLS-1$
			}
			// Both bounds are shifted into parent coordinates. Example: a view with offset 2 asked
			// for 1 to 3 yields a view with offset 3 and size 2, covering parent indices 3 and 4.
			return new EntrySubList(fromIndex + offset, offset + toIndex);
		}

		@Override
		public void add(final int index, final Object[] element) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean addAll(final int index, final Collection<? extends Object[]> c) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object[] get(final int index) {
			rangeCheck(index);
			// The index is checked against the view size before it is translated, so no index
			// outside the view reaches the parent.
			return NArrayCollection.this.get(index + offset);
		}

		@Override
		public Object[] remove(final int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object[] set(final int index, final Object[] element) {
			throw new UnsupportedOperationException();
		}
	}

	private static native int NArrayCollectionAddItemRange(HNObject handle, int index, HNObject array, IntByReference pIndex);

	private static native int NArrayCollectionAddN(HNObject handle, int index, HNObject value, IntByReference pIndex);

	private static native int NArrayCollectionAddRangeN(HNObject handle, int index, ObjectArray values, int valueCount, IntByReference pIndex);

	private static native int NArrayCollectionClear(HNObject handle, int index);

	private static native int NArrayCollectionContainsN(HNObject handle, int index, HNObject value, BooleanByReference pContains);

	private static native int NArrayCollectionGetBaseCount(HNObject handle, IntByReference pCount);

	private static native int NArrayCollectionGetCount(HNObject handle, int index, IntByReference pCount);

	private static native int NArrayCollectionGetN(HNObject handle, int index, int itemIndex, HNObjectByReference pHValue);

	private static native int NArrayCollectionIndexOfN(HNObject handle, int index, HNObject value, IntByReference pItemIndex);

	private static native int NArrayCollectionInsertItemRange(HNObject handle, int index, int itemIndex, HNObject items);

	private static native int NArrayCollectionInsertN(HNObject handle, int index, int itemIndex, HNObject value);

	private static native int NArrayCollectionInsertRangeN(HNObject handle, int index, int itemIndex, ObjectArray values, int valueCount);

	private static native int NArrayCollectionIsReadOnly(HNObject handle, BooleanByReference pIsReadOnly);

	private static native int NArrayCollectionRemoveAt(HNObject handle, int index, int itemIndex);

	private static native int NArrayCollectionRemoveN(HNObject handle, int index, HNObject value, IntByReference pIndex);

	private static native int NArrayCollectionRemoveRange(HNObject handle, int index, int itemIndex, int count);

	private static native int NArrayCollectionSetN(HNObject handle, int index, int itemIndex, HNObject value);

	private static native int NArrayCollectionToArrayN(HNObject handle, int index, PointerByReference pArray, IntByReference pValueCount);

	private static native int NArrayCollectionToItemArray(HNObject handle, int index, HNObjectByReference pArray);

	static {
		// Binds the native methods declared above to the library. This must run before any of them
		// is called, including the type lookup registered next.
		Native.register(NArrayCollection.class, NCore.NATIVE_LIBRARY);
		// Registers this class with NTypeMap so that native handles of this type are wrapped as
		// NArrayCollection. Wrappers created here are given ownsHandle false.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return nativeTypeIndex(value);
			}
		}, NArrayCollection.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NArrayCollection(handle, false);
			}
		});
	}

	private static native int NArrayCollectionTypeOf(HNObjectByReference pType);

	/**
	 * Retrieves the native type handle into <i>pType</i> and returns the native result code.
	 */
	static int nativeTypeIndex(HNObjectByReference pType) {
		return NArrayCollectionTypeOf(pType);
	}

	/**
	 * Returns the {@link NType} that is associated with <b>NArrayCollection</b>.
	 * @return The {@link NType} that is associated with <b>NArrayCollection</b>.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NArrayCollectionTypeOf(pType));
		HNObject handle = pType.getValue();
		// After fromHandle takes the handle, the local is set to null so the finally block does
		// not release it a second time. If fromHandle throws, the handle is released there
		// instead.
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private NArrayCollection(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	/**
	 * Called after elements have been added, replaced or removed; does nothing.
	 */
	private void touch() {

	}

	@Override
	public boolean addAll(final Collection<? extends Object[]> elements) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(final int index, final Collection<? extends Object[]> elements) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This method inserts all of the elements in the specified collection into this list, starting at the specified position.
	 * @param index The index into collection considering the primary index.
	 * @param elements The elements to be inserted into this list.
	 * @return <code>true</code> if this list changed as a result of the call; otherwise, <code>false</code>.
	 */
	public boolean addAllElements(final int index, final Collection<? extends Object> elements) {
		// The collection is first copied into a plain array. The result is true for any native
		// result other than -1.
		return addAllElements(index, elements.toArray()) != -1;
	}

	/**
	 * The function inserts value into the collection specified by index.
	 * @param index The index into collection considering the primary index at which element should be inserted.
	 * @param element The element to insert.
	 * @return The index of inserted element if the element is currently being reported by main index; otherwise, <c>-1</c>.
	 */
	public int addElement(final int index, final Object element) {
		IntByReference pAddedIndex = new IntByReference();
		// The temporary NValue is disposed in the finally block, whether the native call succeeds
		// or throws.
		NValue value = NValue.fromObject(element);
		try {
			NResult.check(NArrayCollectionAddN(getHandle(), index, NObject.toHandle(value), pAddedIndex));
			int addedIndex = pAddedIndex.getValue();
			// A result of -1 means the element is not reported by the main index. Only other
			// results count as a change.
			if (addedIndex != -1) {
				touch();
			}
			return addedIndex;
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	/**
	 * This function resets the element specified by <i>index</i>.
	 * @param index The index in the array collection.
	 */
	public void clearElement(final int index) {
		NResult.check(NArrayCollectionClear(getHandle(), index));
		touch();
	}

	@Override
	public boolean contains(final Object o) {
		return false;
	}

	@Override
	public boolean containsAll(final Collection<?> c) {
		return false;
	}

	/**
	 * Determines whether the array specified by <i>index</i> contains the specified <i>element</i>.
	 * @param index The index in the array collection.
	 * @param element The value to search for.
	 * @return <code>true</code> if the array specified by <i>index</i> contains the value; otherwise, <code>false</code>.
	 */
	public boolean containsElement(final int index, final Object element) {
		BooleanByReference pContains = new BooleanByReference();
		NValue value = NValue.fromObject(element);
		try {
			NResult.check(NArrayCollectionContainsN(getHandle(), index, NObject.toHandle(value), pContains));
			return pContains.getValue();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	/**
	 * This function retrieves value with metadata in <i>pHValue</i> that is specified by <i>index</i> &amp; <i>itemIndex</i>.
	 * @param index The index in the array collection.
	 * @param itemIndex The index of the array in the array collection.
	 * @return A value with metadata that is specified by index & item index.
	 */
	public Object getElement(final int index, final int itemIndex) {
		HNObjectByReference pHValue = new HNObjectByReference();
		NResult.check(NArrayCollectionGetN(getHandle(), index, itemIndex, pHValue));
		// Ownership passes to the NValue wrapper and the local handle is nulled, so exactly one of
		// the two releases runs.
		HNObject handle = pHValue.getValue();
		try {
			NValue value = NObject.fromHandle(handle, NValue.class);
			handle = null;
			try {
				return NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public int indexOf(final Object o) {
		return -1;
	}

	/**
	 * This function returns the index of the first occurrence of the specified <i>element</i> in this array collection.
	 * @param index The index in the array collection.
	 * @param element The element for which an index is returned
	 * @return The index of the requested element if it is currently being reported by main index; otherwise, <code>-1</code>.
	 */
	public int indexOfElement(final int index, final Object element) {
		IntByReference pItemIndex = new IntByReference();
		NValue value = NValue.fromObject(element);
		try {
			NResult.check(NArrayCollectionIndexOfN(getHandle(), index, NObject.toHandle(value), pItemIndex));
			return pItemIndex.getValue();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Determines whether the collection is read-only.
	 * @return <code>true</code> if the collection is read-only; otherwise, <code>false</code>.
	 */
	public boolean isReadOnly() {
		BooleanByReference pIsReadOnly = new BooleanByReference();
		NResult.check(NArrayCollectionIsReadOnly(getHandle(), pIsReadOnly));
		return pIsReadOnly.getValue();
	}

	@Override
	public Iterator<Object[]> iterator() {
		return listIterator();
	}

	@Override
	public int lastIndexOf(final Object o) {
		return -1;
	}

	@Override
	public ListIterator<Object[]> listIterator() {
		return new EntryListIterator(0);
	}

	@Override
	public boolean remove(final Object o) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeAll(final Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This function removes in index the first occurrence of specified value at specified position.
	 * @param index The index in the array collection.
	 * @param element The value for which the first occurrence in the array collection will be removed.
	 * @return The index of removed element if the element is currently being reported by main index; otherwise, <c>-1</c>.
	 */
	public int removeElement(final int index, final Object element) {
		IntByReference pRemovedIndex = new IntByReference();
		NValue value = NValue.fromObject(element);
		try {
			NResult.check(NArrayCollectionRemoveN(getHandle(), index, NObject.toHandle(value), pRemovedIndex));
			int removedIndex = pRemovedIndex.getValue();
			if (removedIndex != -1) {
				touch();
			}
			return removedIndex;
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	/**
	 * This function allows you to remove count elements, starting at index fromIndex.
	 * @param index The index in the array collection.
	 * @param fromIndex The zero-based starting index of the range of elements to remove.
	 * @param toIndex The ending index of the range to remove.
	 */
	public void removeElementRange(final int index, final int fromIndex, final int toIndex) {
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero"); //$NON-NLS-1$
		}
		if (toIndex < 0) {
			throw new IllegalArgumentException("toIndex is less than zero"); //$NON-NLS-1$
		}
		if (toIndex > size(index)) {
			throw new IllegalArgumentException("toIndex is greater than size(index)"); //$NON-NLS-1$
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex"); //$NON-NLS-1$
		}
		// Example: fromIndex 2 and toIndex 5 remove 3 items starting at item 2. Equal bounds give
		// a count of 0, which still calls the native function but does not count as a change.
		int count = toIndex - fromIndex;
		NResult.check(NArrayCollectionRemoveRange(getHandle(), index, fromIndex, count));
		if (count != 0) {
			touch();
		}
	}

	@Override
	public boolean retainAll(final Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This function sets the value at <i>itemIndex</i> of the array specified by <i>index</i>.
	 * @param index The index in the array collection.
	 * @param itemIndex The index of the array in the array collection.
	 * @param element The value to set.
	 * @return The old value object by <i>itemIndex</i>.
	 */
	public Object setElement(final int index, final int itemIndex, final Object element) {
		// The old value is read before the write so it can be returned. If that read fails, the
		// new value is never set.
		Object ret = getElement(index, itemIndex);
		NValue value = NValue.fromObject(element);
		try {
			NResult.check(NArrayCollectionSetN(getHandle(), index, itemIndex, NObject.toHandle(value)));
			touch();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
		return ret;
	}

	@Override
	public int size() {
		IntByReference pCount = new IntByReference();
		// This is the base count, the number of arrays. size(index) gives the number of items in
		// one array.
		NResult.check(NArrayCollectionGetBaseCount(getHandle(), pCount));
		return pCount.getValue();
	}

	@Override
	public List<Object[]> subList(final int fromIndex, final int toIndex) {
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero"); //$NON-NLS-1$
		}
		if (toIndex > size()) {
			throw new IllegalArgumentException("toIndex is greater than size"); //$NON-NLS-1$
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex"); //$NON-NLS-1$
		}
		return new EntrySubList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		// The count is read once, and each array is fetched with its own native call, so arrays
		// added meanwhile are not included.
		int count = size();
		Object[] elements = new Object[count];
		for (int i = 0; i < count; i++) {
			elements[i] = get(i);
		}
		return elements;
	}

	/**
	 * This function retrieves in <i>pCount</i> the number of array items reported by main index that is specified by <i>index</i>.
	 * @param index The index in the array collection.
	 * @return The number of array items reported by main index that is specified by index.
	 */
	public int size(final int index) {
		IntByReference pCount = new IntByReference();
		NResult.check(NArrayCollectionGetCount(getHandle(), index, pCount));
		return pCount.getValue();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(final T[] array) {
		int count = size();
		T[] elements = array;
		// A caller array that is too short is replaced by a new one of the same runtime component
		// type. A component type that cannot hold Object[] fails with ArrayStoreException at the
		// store below.
		if (array.length < count) {
			elements = (T[]) Array.newInstance(array.getClass().getComponentType(), count);
		}

		for (int i = 0; i < count; i++) {
			elements[i] = (T) toElementArray(i);
		}
		// Every slot past count is cleared, not only the first. This loop does nothing when a new
		// array was allocated, because array.length is then below count.
		for (int i = count; i < array.length; i++) {
			elements[i] = null;
		}
		return elements;
	}

	@Override
	public void add(final int index, final Object[] value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This method inserts specified elements into this collection, starting at specified index.
	 * @param index The index into collection considering the primary index.
	 * @param value The elements to be inserted into this collection.
	 * @return The value reported by the native collection for the added items.
	 */
	public int addAllElements(final int index, final Object[] value) {
		ObjectArray values = new ObjectArray(value);
		try {
			IntByReference pAddedCount = new IntByReference();
			// values.length() is passed as the count, so every element of the given array goes to
			// the native call. The buffer is disposed even if that call fails.
			NResult.check(NArrayCollectionAddRangeN(getHandle(), index, values, values.length(), pAddedCount));
			return pAddedCount.getValue();
		} finally {
			values.dispose();
		}
	}

	/**
	 * This method adds the items of the specified array to the array specified by index.
	 * @param index The index into collection considering the primary index.
	 * @param items The array whose items are added.
	 * @return The value reported by the native collection for the added items.
	 */
	public int addAllElements(final int index, final Object items) {
		NArray array = NArray.fromArray(items);
		try {
			IntByReference pAddedIndex = new IntByReference();
			NResult.check(NArrayCollectionAddItemRange(getHandle(), index, NObject.toHandle(array), pAddedIndex));
			return pAddedIndex.getValue();
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

	@Override
	public boolean add(final Object[] value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object[] get(final int index) {
		return toElementArray(index);
	}

	@Override
	public ListIterator<Object[]> listIterator(final int index) {
		return new EntryListIterator(index);
	}

	/**
	 * This function retrieves values with metadata in <i>pValues</i> that is specified by <i>index</i>.
	 * @param index The index in the array collection.
	 * @return An array of values with metadata that is specified by index.
	 */
	public Object[] toElementArray(final int index) {
		PointerByReference pArray = new PointerByReference();
		IntByReference pValueCount = new IntByReference();
		NResult.check(NArrayCollectionToArrayN(getHandle(), index, pArray, pValueCount));
		Pointer array = pArray.getValue();
		int valueCount = pValueCount.getValue();
		try {
			// The ObjectArray takes over the native pointer and count. Both locals are reset, so
			// the outer finally releases the native array only when this construction throws.
			ObjectArray objectArray = new ObjectArray(array, valueCount);
			array = null;
			valueCount = 0;
			try {
				return objectArray.getObjectArray();
			} finally {
				objectArray.dispose();
			}
		} finally {
			NObject.unrefArray(array, valueCount);
		}
	}

	@Override
	public Object[] remove(final int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object[] set(final int index, final Object[] value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This function retrieves an array in <i>pArray</i> of value objects that is specified by <i>index</i>.
	 * @param index The index in the array collection.
	 * @return An array of value objects that is specified by index.
	 */
	public Object toElementItemArray(final int index) {
		HNObjectByReference pArray = new HNObjectByReference();
		NResult.check(NArrayCollectionToItemArray(getHandle(), index, pArray));
		// Ownership passes to the NArray wrapper and the handle is nulled, so the outer finally
		// releases it only when fromHandle throws.
		HNObject hArray = pArray.getValue();
		try {
			NArray array = NObject.fromHandle(hArray, NArray.class);
			hArray = null;
			try {
				return NArray.toArray(array);
			} finally {
				if (array != null) {
					array.dispose();
				}
			}
		} finally {
			NObject.unref(hArray);
		}
	}

	/**
	 * This function inserts the specified values into the array specified by <i>index</i>, starting at <i>startItemIndex</i>.
	 * @param index The index into collection considering the primary index at which is the destination of the insert.
	 * @param startItemIndex The zero-based index at which new elements should be inserted.
	 * @param values An array of values with metadata.
	 */
	public void addAllElements(final int index, final int startItemIndex, final Object[] values) {
		ObjectArray objectArray = new ObjectArray(values);
		try {
			NResult.check(NArrayCollectionInsertRangeN(getHandle(), index, startItemIndex, objectArray, objectArray.length()));
		} finally {
			objectArray.dispose();
		}
	}

	/**
	 * This method inserts all of the elements in the specified collection into this collection, starting at the specified position.
	 * @param index The index into collection considering the primary index.
	 * @param startItemIndex The index of collection elements.
	 * @param elements The elements to be inserted into this list.
	 * @return <code>true</code> if this list changed as a result of the call; otherwise, <code>false</code>.
	 */
	public boolean addAllElements(final int index, final int startItemIndex, final Collection<? extends Object> elements) {
		Object[] objectArray = elements.toArray();
		addAllElements(index, startItemIndex, objectArray);
		// The result reflects only whether the collection was non-empty, not what the native
		// insert did. A native failure surfaces as an exception from NResult.check instead.
		return objectArray.length != 0;
	}

	/**
	 * This function copies the values of the array specified by <i>index</i> into the given array,
	 * allocating a new one of the same component type if it is too small.
	 * @param index The index in the array collection.
	 * @param array The array into which the values are copied.
	 * @return The array holding the values.
	 */
	public <T> T[] toElementArray(final int index, final T[] array) {
		T[] objectArray = array;
		Object[] elements = toElementArray(index);
		// The caller's array is reused when it is long enough. Otherwise one of the same component
		// type is allocated, sized to the item count.
		if (objectArray.length < elements.length) {
			objectArray = ((T[]) Array.newInstance(array.getClass().getComponentType(), elements.length));
		}
		for (int i = 0; i < elements.length; i++) {
			objectArray[i] = (T) elements[i];
		}
		// Trailing slots are cleared. Example: a caller array of length 5 with 3 items gets null
		// at indices 3 and 4.
		for (int i = elements.length; i < objectArray.length; i++) {
			objectArray[i] = null;
		}
		return objectArray;
	}

	/**
	 * This function inserts the items of the specified array into the array specified by <i>index</i>, starting at <i>startItemIndex</i>.
	 * @param index The index into collection considering the primary index at which is the destination of the insert.
	 * @param startItemIndex The zero-based index at which new elements should be inserted.
	 * @param pArray The array to use as the insertion source.
	 */
	public void addAllElements(final int index, final int startItemIndex, final Object pArray) {
		NArray array = NArray.fromArray(pArray);
		try {
			NResult.check(NArrayCollectionInsertItemRange(getHandle(), index, startItemIndex, NObject.toHandle(array)));
		} finally {
			if (array != null) {
				array.dispose();
			}
		}
	}

	/**
	 * This function inserts a value at <i>itemIndex</i> into the array specified by <i>index</i>.
	 * @param index The index in the array collection.
	 * @param itemIndex The index of the array in the array collection.
	 * @param element A value with metadata.
	 */
	public void addElement(final int index, final int itemIndex, final Object element) {
		NValue value = NValue.fromObject(element);
		try {
			NResult.check(NArrayCollectionInsertN(getHandle(), index, itemIndex, NObject.toHandle(value)));
			touch();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	/**
	 * This function removes value with metadata that is specified by <i>index</i> &amp; <i>itemIndex</i>.
	 * @param index The index in the array collection.
	 * @param itemIndex The index of the array in the array collection.
	 * @return A value with metadata that is specified by <i>index</i> &amp; <i>itemIndex</i>.
	 */
	public Object removeElement(final int index, final int itemIndex) {
		// The value is read before removal so it can be returned. A failed read leaves the array
		// unchanged.
		Object ret = getElement(index, itemIndex);
		NResult.check(NArrayCollectionRemoveAt(getHandle(), index, itemIndex));
		touch();
		return ret;
	}
}
