package com.pelnenor.util;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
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
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Java List view over a native collection handle. Every read and write goes through a native call,
 * so size and contents are never cached here, except the snapshots kept by the iterators and
 * sublists below.
 */
public final class NCollection extends NObjectPart implements List<Object> {

	private static final NCollectionCollectionChangedCallback collectionChangedCallback;

	static {
		// Binds the native methods of this class to the core library. This must run before the
		// callback or the type map entries below can reach native code.
		Native.register(NCollection.class, NCore.NATIVE_LIBRARY);
		collectionChangedCallback = new NCollectionCollectionChangedCallback() {

			public int invoke(HNObject hCollection, int changedAction, int oldIndex, Pointer pOldItem, int oldItemCount, int newIndex, Pointer pNewItem, int newItemCount,
					Pointer pParam) {
				// Both item arrays are disposed in finally blocks, so each is released even when
				// the listener throws. Any Throwable is turned into an error code for the native
				// caller instead of being propagated.
				ObjectArray oldItems = null;
				try {
					NTypes.CallbackParam param = (NTypes.CallbackParam) NTypes.getObjectFromPointer(pParam);
					oldItems = new ObjectArray(pOldItem, oldItemCount, false, false);
					ObjectArray newItems = null;
					try {
						newItems = new ObjectArray(pNewItem, newItemCount, false, false);
						ArrayReadOnlyList<Object> oldItemList = new ArrayReadOnlyList<Object>(oldItems.getObjectArray());
						ArrayReadOnlyList<Object> newItemList = new ArrayReadOnlyList<Object>(newItems.getObjectArray());
						((NCollectionChangeListener) param.getListener()).collectionChanged(new NCollectionChangeEvent(param.getTarget(hCollection,
								NObject.class), NCollectionChangedAction.get(changedAction), oldIndex, oldItemList, newIndex, newItemList));
					} finally {
						if (newItems != null) {
							newItems.dispose();
						}
					}
				} catch (Throwable t) {
					return NResult.setLastError(t);
				} finally {
					if (oldItems != null) {
						oldItems.dispose();
					}
				}
				return 0;
			}
		};

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference hType) {
				return collectionTypeOf(hType);
			}
		}, NCollection.class, new NObject.FromHandle() {

			public NObject fromHandle(HNObject hObject) {
				return new NCollection(hObject, false);
			}
		}, NCollectionChangedAction.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference hType) {
				return collectionChangedCallbackTypeOf(hType);
			}
		}, NCollectionChangeListener.class, collectionChangedCallback);
	}

	/**
	 * Counts structural changes made through this wrapper only. Each NCollection built from a
	 * handle keeps its own count, so iterators and sublists detect changes made through the same
	 * wrapper and no others.
	 */
	private int modCount;

	/**
	 * Ensures that type map static ctor is called.
	 */
	static void ensureRegistered() {
	}

	/**
	 * Retrieves modification count.<br>
	 * 
	 * @param collection Collection
	 * 
	 * @return Modification count to retrieve
	 */
	static int getModCount(NCollection collection) {
		return collection.modCount;
	}

	/**
	 * Gets type of {@link NCollectionChangeListener}.<br>
	 * 
	 * @return Type of {@link NCollectionChangeListener}.
	 */
	public static NType nCollectionCollectionChangedCallbackNativeTypeOf() {
		NType type;
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NCollectionCollectionChangedCallbackTypeOf(hType));
		HNObject objectHandle = hType.getValue();
		try {
			// fromHandle receives the reference; clearing the local keeps the finally block from
			// releasing it. If fromHandle throws, the still-set handle is released.
			type = NObject.fromHandle(objectHandle, true, true, NType.class);
			objectHandle = null;
		} finally {
			NObject.unref(objectHandle);
		}
		return type;
	}

	/**
	 * Gets the native type of this part.
	 * 
	 * @return The native type of this part
	 */
	public static NType nativeTypeOf() {
		NType type;
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NCollectionTypeOf(hType));
		HNObject objectHandle = hType.getValue();
		try {
			type = NObject.fromHandle(objectHandle, true, true, NType.class);
			objectHandle = null;
		} finally {
			NObject.unref(objectHandle);
		}
		return type;
	}

	private static native int NCollectionCollectionChangedCallbackTypeOf(HNObjectByReference hType);

	static int collectionChangedCallbackTypeOf(HNObjectByReference hType) {
		return NCollectionCollectionChangedCallbackTypeOf(hType);
	}

	private static native int NCollectionTypeOf(HNObjectByReference hType);

	static int collectionTypeOf(HNObjectByReference hType) {
		return NCollectionTypeOf(hType);
	}

	private void touch() {
		modCount++;
	}

	/**
	 * Adds a new item to the collection.<br>
	 * 
	 * @param item Item to add to the collection
	 * 
	 * @return <b>true</b> if collection changed after call, <b>false</b> - otherwise
	 */
	public boolean add(Object item) {
		// An index of -1 from the native add means nothing was added, so modCount stays unchanged.
		return addEx(item) != -1;
	}

	/**
	 * Adds a collection of new items to the collection.<br>
	 * 
	 * @param collection Collection of items to add
	 * 
	 * @return <b>true</b> if collection changed after call, <b>false</b> - otherwise
	 */
	public boolean addAll(Collection<? extends Object> collection) {
		Object[] items = collection.toArray();
		return addAll(items) != -1;
	}

	private native static int NCollectionAddCollectionChanged(HNObject pThis, HNCallback callback);

	/**
	 * Adds a collection change listener to the collection.<br>
	 * 
	 * @param listener Listener to be added
	 */
	public final void addCollectionChangeListener(NCollectionChangeListener listener) {
		// A callback wrapper is built from the shared static callback, this collection and the
		// listener. It is freed whether or not registration succeeds.
		final HNCallback callback = NTypes.createCallback(collectionChangedCallback, this, listener);
		try {
			NResult.check(NCollectionAddCollectionChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	private native static int NCollectionAddN(HNObject pThis, HNObject hValue, IntByReference pIndex);

	/**
	 * Adds a new item to the collection.<br>
	 * 
	 * @param item Item to add to the collection
	 * 
	 * @return Index of the added item.
	 */
	public int addEx(Object item) {
		int result;
		IntByReference pAddedIndex = new IntByReference();
		NValue value = NValue.fromObject(item);
		try {
			HNObject hValue = NObject.toHandle(value);
			NResult.check(NCollectionAddN(getHandle(), hValue, pAddedIndex));
			result = pAddedIndex.getValue();
			if (result != -1) {
				touch();
			}
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
		return result;
	}

	private native static int NCollectionAddItemRange(HNObject pThis, HNObject hValue, IntByReference pAddedIndex);

	/**
	 * Adds another collection's items to the collection.<br>
	 * 
	 * @param array Collection of items to add
	 * 
	 * @return Index at which the items were added.
	 */
	public int addAll(Object array) {
		NArray nArray = NArray.fromArray(array);
		try {
			IntByReference pAddedIndex = new IntByReference();
			NResult.check(NCollectionAddItemRange(getHandle(), NObject.toHandle(nArray), pAddedIndex));
			return pAddedIndex.getValue();
		} finally {
			if (nArray != null) {
				nArray.dispose();
			}
		}
	}

	private native static int NCollectionAddRangeN(HNObject pThis, ObjectArray objects, int objectCount, IntByReference pAddedIndex);

	/**
	 * Adds another collection's items to the collection.<br>
	 * 
	 * @param items Collection of items to add
	 * 
	 * @return Index at which the items were added.
	 */
	public int addAll(Object[] items) {
		ObjectArray array = new ObjectArray(items);
		try {
			IntByReference pAddedIndex = new IntByReference();
			NResult.check(NCollectionAddRangeN(getHandle(), array, array.length(), pAddedIndex));
			return pAddedIndex.getValue();
		} finally {
			array.dispose();
		}
	}

	private native static int NCollectionClear(HNObject pThis);

	/**
	 * Removes all elements from the collection.
	 * 
	 * <p>
	 * When this method returns, collection will be empty.
	 * </p>
	 */
	public void clear() {
		NResult.check(NCollectionClear(getHandle()));
		touch();
	}

	private native static int NCollectionContainsN(HNObject pThis, HNObject hValue, BooleanByReference pContains);

	/**
	 * Determines whether collection contains specified item.<br>
	 * 
	 * @param item Item to check
	 * 
	 * @return <b>true</b> if collection contains given item, <b>false</b> - otherwise
	 */
	public boolean contains(Object item) {
		BooleanByReference pContains = new BooleanByReference();
		NValue value = NValue.fromObject(item);
		try {
			HNObject hValue = NObject.toHandle(value);
			NResult.check(NCollectionContainsN(getHandle(), hValue, pContains));
			return pContains.getValue();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	/**
	 * Determines whether the collection contains all elements in collection parameter.
	 * 
	 * @param collection Collection to check
	 * 
	 * @return <b>true</b> if this collection contains all of the elements in the specified
	 *         collection, <b>false</b> - otherwise
	 */
	public boolean containsAll(Collection<?> collection) {
		// Makes one native lookup per element and stops at the first miss. An empty argument
		// returns true.
		for (Object object : collection) {
			if (!contains(object)) {
				return false;
			}
		}
		return true;
	}

	private native static int NCollectionGetCapacity(HNObject pThis, IntByReference pCount);

	private native static int NCollectionSetCapacity(HNObject pThis, int count);

	/**
	 * Ensures that collection has capacity at least as big as specified parameter.
	 * 
	 * @param capacity Minimum capacity to be ensured
	 */
	public final void ensureCapacity(int capacity) {
		IntByReference pCount = new IntByReference();
		NResult.check(NCollectionGetCapacity(getHandle(), pCount));
		// Capacity is only raised, never lowered. A request below the current capacity makes no
		// native write.
		if (pCount.getValue() < capacity) {
			NResult.check(NCollectionSetCapacity(getHandle(), capacity));
		}
	}

	private native static int NCollectionGetCount(HNObject pThis, IntByReference pCount);

	private native static int NCollectionGetN(HNObject pThis, int index, HNObjectByReference hValue);

	/**
	 * Retrieves item from specified location.<br>
	 * 
	 * @param index The zero-based index of item to get.
	 * 
	 * @return Item stored in a collection.
	 * 
	 * <p>
	 * <b>Note:</b> You have to cast returned object to the type you expect.
	 * </p>
	 */
	public Object get(int index) {
		Object result;
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NCollectionGetN(getHandle(), index, pValue));
		HNObject objectHandle = pValue.getValue();
		try {
			NValue value = NObject.fromHandle(objectHandle, NValue.class);
			// The NValue wrapper now holds the reference, and it is disposed once converted to a
			// Java object. The handle is released directly only if fromHandle fails.
			objectHandle = null;
			try {
				result = NValue.toObject(value);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			NObject.unref(objectHandle);
		}
		return result;
	}

	private native static int NCollectionIndexOfN(HNObject pThis, HNObject hValue, IntByReference pIndex);

	/**
	 * Searches for the specified item and returns the index of its first occurrence
	 * in a collection.
	 * 
	 * @param item Item to locate in the collection
	 * 
	 * @return the index of the first occurrence of item within the whole
	 *         collection, if found; otherwise, -1
	 */
	public int indexOf(Object item) {
		IntByReference pIndex = new IntByReference();
		NValue value = NValue.fromObject(item);
		try {
			HNObject hValue = NObject.toHandle(value);
			NResult.check(NCollectionIndexOfN(getHandle(), hValue, pIndex));
			return pIndex.getValue();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	/**
	 * Gets a value indicating whether collection is empty.
	 * 
	 * @return <b>true</b> if collection is empty, <b>false</b> - otherwise
	 */
	public boolean isEmpty() {
		return size() == 0;
	}

	private native static int NCollectionIsReadOnly(HNObject pThis, BooleanByReference pIsReadOnly);

	/**
	 * Gets a value indicating whether collection is read-only.
	 * 
	 * @return <b>true</b> if collection is read-only collection, <b>false</b> - otherwise
	 */
	public boolean isReadOnly() {
		BooleanByReference pIsReadOnly = new BooleanByReference();
		NResult.check(NCollectionIsReadOnly(getHandle(), pIsReadOnly));
		return pIsReadOnly.getValue();
	}

	/**
	 * Returns an iterator over the elements in this collection.
	 * 
	 * @return An iterator over the elements in this collection
	 */
	public Iterator<Object> iterator() {
		return listIterator();
	}

	/**
	 * Returns the index of the last occurrence of the specified item in the collection.
	 * 
	 * @param item Item to locate in the collection
	 * 
	 * @return the index of the last occurrence of item within the
	 *         collection, or -1 if the item was not found.
	 */
	public int lastIndexOf(Object item) {
		// Walks backward from the end. After previous() returns index k, nextIndex() is k, so that
		// is the match. Example: size 3 with a match at index 1 gives 2, then 1, and returns 1.
		// Matching uses equals() here, while indexOf uses the native search.
		ListIterator<Object> iterator = listIterator(size());
		if (item == null) {
			while (iterator.hasPrevious()) {
				if (iterator.previous() == null) {
					return iterator.nextIndex();
				}
			}
		} else {
			while (iterator.hasPrevious()) {
				if (item.equals(iterator.previous())) {
					return iterator.nextIndex();
				}
			}
		}
		return -1;
	}

	/**
	 * Returns a list iterator over the elements in this list.
	 * 
	 * @return A List iterator.
	 */
	public ListIterator<Object> listIterator() {
		return new EntryListIterator(0);
	}

	/**
	 * Removes the specified item from the collection.
	 * 
	 * @param item Item to remove.
	 * 
	 * @return <b>true</b> if collection changed after call, <b>false</b> - otherwise
	 */
	public boolean remove(Object item) {
		return removeEx(item) != -1;
	}

	/**
	 * Removes the all items from collection that matches elements in parameter collection.
	 * 
	 * @param collection Collection of items to remove.
	 * 
	 * @return <b>true</b> if collection changed after call, <b>false</b> - otherwise
	 */
	public boolean removeAll(Collection<?> collection) {
		// Removal goes through the iterator so its position and size snapshot stay consistent with
		// each deletion. Each contains check is made on the argument collection.
		boolean modified = false;
		Iterator<Object> e = iterator();
		while (e.hasNext()) {
			if (collection.contains(e.next())) {
				e.remove();
				modified = true;
			}
		}
		return modified;
	}

	private native static int NCollectionRemoveCollectionChanged(HNObject pThis, HNCallback callback);

	/**
	 * Removes a collection change listener from the collection.<br>
	 * 
	 * @param listener Listener to be removed
	 */
	public final void removeCollectionChangeListener(NCollectionChangeListener listener) {
		final HNCallback callback = NTypes.createCallback(collectionChangedCallback, this, listener);
		try {
			NResult.check(NCollectionRemoveCollectionChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	private native static int NCollectionRemoveN(HNObject pThis, HNObject hValue, IntByReference pIndex);

	/**
	 * Removes the specified item from the collection.
	 * 
	 * @param item Item to remove.
	 * 
	 * @return Index of the removed item.
	 */
	public int removeEx(Object item) {
		int result;
		IntByReference pRemovedIndex = new IntByReference();
		NValue value = NValue.fromObject(item);
		try {
			HNObject hValue = NObject.toHandle(value);
			NResult.check(NCollectionRemoveN(getHandle(), hValue, pRemovedIndex));
			result = pRemovedIndex.getValue();
			if (result != -1) {
				touch();
			}
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
		return result;
	}

	private native static int NCollectionRemoveRange(HNObject pThis, int index, int count);

	/**
	 * Removes a range of elements from the collection.
	 * 
	 * @param fromIndex The zero-based starting index of the range of elements to remove.
	 * @param toIndex The exclusive end index of the range of elements to remove.
	 */
	public void removeRange(int fromIndex, int toIndex) {
		// Bounds are checked here before the native call. An empty range (fromIndex == toIndex) is
		// allowed and leaves modCount unchanged. Example: 2..5 removes 3 items starting at index
		// 2.
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero");
		}
		if (toIndex < 0) {
			throw new IllegalArgumentException("toIndex is less than zero");
		}
		if (toIndex > size()) {
			throw new IllegalArgumentException("toIndex is greater than size()");
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		}
		int count = toIndex - fromIndex;
		NResult.check(NCollectionRemoveRange(getHandle(), fromIndex, count));
		if (count != 0) {
			touch();
		}
	}

	/**
	 * Removes all items that do not match elements in parameter collection.
	 * 
	 * @param collection Collection of items to remove.
	 * 
	 * @return <b>true</b> if collection changed after call, <b>false</b> - otherwise
	 */
	public boolean retainAll(Collection<?> collection) {
		boolean modified = false;
		Iterator<Object> e = iterator();
		while (e.hasNext()) {
			if (!collection.contains(e.next())) {
				e.remove();
				modified = true;
			}
		}
		return modified;
	}

	private native static int NCollectionSetN(HNObject pThis, int index, HNObject hValue);

	/**
	 * Sets new value to the specified location.<br>
	 * 
	 * @param index The zero-based index of item to set.
	 * @param item Item to be set at specified index.
	 * 
	 * @return Item at index before operation
	 * 
	 * <p>
	 * <b>Note:</b> You have to cast returned object to the type you expect.
	 * </p>
	 */
	public Object set(int index, Object item) {
		// Reading first returns the old value and makes an invalid index fail before anything is
		// written.
		Object result = get(index);
		NValue value = NValue.fromObject(item);
		try {
			HNObject hValue = NObject.toHandle(value);
			NResult.check(NCollectionSetN(getHandle(), index, hValue));
			touch();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
		return result;
	}

	/**
	 * Gets number of items in a collection.<br>
	 * 
	 * @return Collection size
	 */
	public int size() {
		IntByReference pCount = new IntByReference();
		NResult.check(NCollectionGetCount(getHandle(), pCount));
		return pCount.getValue();
	}

	/**
	 * Returns a view list of the portion of this list between the specified fromIndex, inclusive,
	 * and toIndex, exclusive.
	 * 
	 * @param fromIndex Low endpoint (inclusive) of the subList.
	 * @param toIndex High endpoint (exclusive) of the subList.
	 * @return A view of the specified range within this list.
	 */
	public List<Object> subList(int fromIndex, int toIndex) {
		// A negative toIndex needs no separate check: it would already fail fromIndex > toIndex,
		// because fromIndex is at least 0.
		if (fromIndex < 0) {
			throw new IllegalArgumentException("fromIndex is less than zero");
		}
		if (toIndex > size()) {
			throw new IllegalArgumentException("toIndex is greater than size");
		}
		if (fromIndex > toIndex) {
			throw new IllegalArgumentException("fromIndex is greater than toIndex");
		}
		return new EntrySubList(fromIndex, toIndex);
	}

	private native static int NCollectionToArrayN(HNObject pThis, PointerByReference pNValues, IntByReference pCount);

	/**
	 * Copies the collection elements to a new array.
	 * 
	 * @return An array containing copies of the elements of the collection.
	 */
	public Object[] toArray() {
		// After ObjectArray is built, the pointer and count are cleared so the outer finally does
		// not release the values a second time. If the constructor throws, unrefArray releases
		// them.
		Pointer pNValues = null;
		int count = 0;
		PointerByReference pPointer = new PointerByReference();
		IntByReference pCount = new IntByReference();
		NResult.check(NCollectionToArrayN(getHandle(), pPointer, pCount));
		pNValues = pPointer.getValue();
		count = pCount.getValue();
		try {
			ObjectArray array = new ObjectArray(pNValues, count);
			pNValues = null;
			count = 0;
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			NObject.unrefArray(pNValues, count);
		}
	}

	/**
	 * Copies the collection elements to a new <b>array</b>.
	 * 
	 * @param array Array of target item type.
	 * @param <T> Type of array element.
	 * @return An <b>array</b> of target elements type with copies of the elements of the collection.
	 */
	public <T> T[] toArray(T[] array) {
		Object[] elements = toArray();
		T[] results = array;
		if (results.length < elements.length) {
			results = (T[]) Array.newInstance(results.getClass().getComponentType(), elements.length);
		}
		for (int i = 0; i < elements.length; i++) {
			results[i] = (T) elements[i];
		}
		// Every trailing slot is cleared, not just the one after the last element. A length-5
		// array with 3 elements gets nulls at indices 3 and 4. Elements not assignable to T make
		// the store throw ArrayStoreException.
		for (int i = elements.length; i < results.length; i++) {
			results[i] = null;
		}
		return results;
	}

	private native static int NCollectionToItemArray(HNObject pThis, HNObjectByReference hArray);

	/**
	 * Copies the collection elements to a new array.
	 * 
	 * @return An array containing copies of the elements of the collection.
	 */
	public Object toItemArray() {
		Object result;
		HNObjectByReference hArray = new HNObjectByReference();
		NResult.check(NCollectionToItemArray(getHandle(), hArray));
		HNObject objectHandle = hArray.getValue();
		try {
			NArray array = NObject.fromHandle(objectHandle, NArray.class);
			objectHandle = null;
			try {
				result = NArray.toArray(array);
			} finally {
				if (array != null) {
					array.dispose();
				}
			}
		} finally {
			NObject.unref(objectHandle);
		}
		return result;
	}

	/**
	 * Sets the capacity to the actual number of elements in the collection, if the capacity is
	 * greater than that number.
	 */
	public final void trimToSize() {
		IntByReference pCount = new IntByReference();
		NResult.check(NCollectionGetCapacity(getHandle(), pCount));
		int size = size();
		// Capacity is only shrunk when it exceeds the current count.
		if (pCount.getValue() > size) {
			NResult.check(NCollectionSetCapacity(getHandle(), size));
		}
	}

	private NCollection(HNObject handle, boolean hasReference) {
		super(handle, hasReference);
	}

	/**
	 * Inserts an item to the collection at the specified index.<br>
	 * 
	 * @param index The zero-based index at which item should be inserted.
	 * @param item Item to insert.
	 */
	public void add(int index, Object item) {
		NValue value = NValue.fromObject(item);
		try {
			HNObject hValue = NObject.toHandle(value);
			NResult.check(NCollectionInsertN(getHandle(), index, hValue));
			touch();
		} finally {
			if (value != null) {
				value.dispose();
			}
		}
	}

	/**
	 * Inserts another collection of items to the current collection.<br>
	 * 
	 * @param index The zero-based index at which the new items should be inserted.
	 * @param array Item collection to insert.
	 */
	public void addAll(int index, Object array) {
		NArray nArray = NArray.fromArray(array);
		try {
			NResult.check(NCollectionInsertItemRange(getHandle(), index, NObject.toHandle(nArray)));
		} finally {
			if (nArray != null) {
				nArray.dispose();
			}
		}
	}

	private native static int NCollectionInsertItemRange(HNObject pThis, int index, HNObject hItem);

	/**
	 * Inserts a collection of items to the collection from the specified index.<br>
	 * 
	 * @param index The zero-based index at which the new items should be inserted.
	 * @param collection Item collection to insert.
	 * 
	 * @return <b>true</b> if collection changed after call, <b>false</b> - otherwise
	 */
	public boolean addAll(int index, Collection<? extends Object> collection) {
		Object[] items = collection.toArray();
		addAll(index, items);
		// The result is inferred from the input size rather than from the native call, so an empty
		// collection reports false.
		return items.length != 0;
	}

	private native static int NCollectionInsertN(HNObject pThis, int index, HNObject item);

	private native static int NCollectionInsertRangeN(HNObject pThis, int index, ObjectArray objects, int count);

	/**
	 * Inserts another collection of items to the current collection.<br>
	 * 
	 * @param index The zero-based index at which the new items should be inserted.
	 * @param items Item collection to insert.
	 */
	public void addAll(int index, Object[] items) {
		ObjectArray array = new ObjectArray(items);
		try {
			NResult.check(NCollectionInsertRangeN(getHandle(), index, array, array.length()));
		} finally {
			array.dispose();
		}
	}

	/**
	 * Returns a list iterator of the elements in this list (in proper sequence), starting at the
	 * specified index.
	 * 
	 * @param index Index of first element to be returned from the list iterator (by a call to the
	 *            next method).
	 * 
	 * @return A list iterator of the elements in this list (in proper sequence), starting at the
	 *         specified index.
	 * 
	 * @see IndexOutOfBoundsException
	 */
	public ListIterator<Object> listIterator(int index) {
		return new EntryListIterator(index);
	}

	/**
	 * Removes the specified item from the collection.
	 * 
	 * @param index Index of item to remove.
	 * 
	 * @return Removed item
	 */
	public Object remove(int index) {
		// The item is read before removal so it can be returned. A bad index fails in get() and
		// leaves the collection unchanged.
		Object result = get(index);
		NResult.check(NCollectionRemoveAt(getHandle(), index));
		touch();
		return result;
	}

	private native static int NCollectionRemoveAt(HNObject pThis, int index);

	interface NCollectionCollectionChangedCallback extends NCallback {

		/**
		 * Changed callback is being called every time collection changes.
		 * 
		 * @param hCollection collection on which change occurred
		 * @param action type of the change that have occurred in collection (must be one of
		 *            {@link NCollectionChangedAction} values)
		 * @param oldIndex index passed with the old items
		 * @param pOldItem old items value
		 * @param oldItemCount old items count
		 * @param newIndex index passed with the new items
		 * @param pNewItem new items value
		 * @param newItemCount new items count
		 * @param pParam user parameters
		 * 
		 * @return {@link NResult} error code
		 */
		int invoke(HNObject hCollection, int action, int oldIndex, Pointer pOldItem, int oldItemCount, int newIndex, Pointer pNewItem, int newItemCount, Pointer pParam);
	}

	/**
	 * Range view of [offset, offset + size) in the parent. Every change made through the view
	 * rereads the parent modCount and adjusts size, so later checks stay valid.
	 */
	private final class EntrySubList extends AbstractList<Object> {

		private final int offset;
		private int size;
		private int modCount;

		EntrySubList(int fromIndex, int toIndex) {
			offset = fromIndex;
			size = toIndex - fromIndex;
			modCount = NCollection.getModCount(NCollection.this);
		}

		private void checkForComodification() {
			if (modCount != NCollection.getModCount(NCollection.this)) {
				throw new ConcurrentModificationException();
			}
		}

		private void rangeCheck(int index) {
			if (index < 0 || index >= size) {
				throw new IndexOutOfBoundsException();
			}
		}

		private void rangeCheckForAdd(int index) {
			if (index < 0 || index > size) {
				throw new IndexOutOfBoundsException();
			}
		}

		@Override
		public void add(int index, Object element) {
			rangeCheckForAdd(index);
			checkForComodification();
			NCollection.this.add(index + offset, element);
			// Resyncs with the parent after its own change, so the next check passes.
			modCount = NCollection.getModCount(NCollection.this);
			size++;
		}

		@Override
		public boolean addAll(Collection<? extends Object> c) {
			return addAll(size, c);
		}

		@Override
		public Object get(int index) {
			rangeCheck(index);
			checkForComodification();
			return NCollection.this.get(index + offset);
		}

		@Override
		public Iterator<Object> iterator() {
			return listIterator();
		}

		@Override
		public ListIterator<Object> listIterator(final int index) {
			checkForComodification();
			rangeCheckForAdd(index);

			return new ListIterator<Object>() {

				// The delegate iterates the parent, so its indices are shifted back by offset.
				// With offset 2 and size 3, a delegate at index 5 reports nextIndex 3, and hasNext
				// becomes false at the end of the view.
				private final ListIterator<Object> delegate = NCollection.this.listIterator(index + offset);

				public void add(Object o) {
					delegate.add(o);
					modCount = NCollection.getModCount(NCollection.this);
					size++;
				}

				public boolean hasNext() {
					// Bounded by the view size, not by the delegate's, so iteration stops at the
					// view end.
					return nextIndex() < size;
				}

				public boolean hasPrevious() {
					return previousIndex() >= 0;
				}

				public Object next() {
					if (hasNext())
					return delegate.next();
					else
					throw new NoSuchElementException();
				}

				public int nextIndex() {
					return delegate.nextIndex() - offset;
				}

				public Object previous() {
					if (hasPrevious())
					return delegate.previous();
					else
					throw new NoSuchElementException();
				}

				public int previousIndex() {
					return delegate.previousIndex() - offset;
				}

				public void remove() {
					delegate.remove();
					modCount = NCollection.getModCount(NCollection.this);
					size--;
				}

				public void set(Object o) {
					delegate.set(o);
					modCount = NCollection.getModCount(NCollection.this);
				}
			};
		}

		@Override
		public Object remove(int index) {
			rangeCheck(index);
			checkForComodification();
			Object result = NCollection.this.remove(index + offset);
			modCount = NCollection.getModCount(NCollection.this);
			size--;
			return result;

		}

		public Object set(int index, Object e) {
			rangeCheck(index);
			checkForComodification();
			Object result = NCollection.this.set(index + offset, e);
			modCount = NCollection.getModCount(NCollection.this);
			return result;
		}

		@Override
		public int size() {
			checkForComodification();
			return size;
		}

		@Override
		public List<Object> subList(int fromIndex, int toIndex) {
			if (fromIndex < 0) {
				throw new IllegalArgumentException("fromIndex is less than zero");
			}
			if (toIndex > size) {
				throw new IllegalArgumentException("toIndex is greater than size");
			}
			if (fromIndex > toIndex) {
				throw new IllegalArgumentException("fromIndex is greater than toIndex");
			}
			// Bounds are checked against this view, then shifted by offset so the new view is
			// still relative to the parent. Any toIndex that passes these checks is at least
			// fromIndex and therefore not negative.
			return new EntrySubList(fromIndex + offset, toIndex + offset);
		}

		@Override
		public boolean addAll(int index, Collection<? extends Object> c) {
			rangeCheckForAdd(index);
			int cSize = c.size();
			if (cSize == 0) {
				return false;
			}
			// An empty argument returns before the comodification check and leaves the view
			// unchanged.
			checkForComodification();
			NCollection.this.addAll(offset + index, c);
			modCount = NCollection.getModCount(NCollection.this);
			size += cSize;
			return true;
		}
	}

	/**
	 * Holds a size snapshot taken at construction and keeps it in step with its own add and remove
	 * calls. Any other change through this wrapper shows up as a modCount mismatch, which throws
	 * ConcurrentModificationException.
	 */
	private final class EntryListIterator implements ListIterator<Object> {

		private int size = NCollection.this.size();
		private int position;
		// -1 means no element was returned since the last add or remove
		private int lastRet = -1;
		/**
		 * The count is taken at construction, so the iterator detects changes made after it was
		 * created.
		 */
		private int expectedModCount = NCollection.getModCount(NCollection.this);

		public EntryListIterator(int index) {
			// index may equal size, which puts the cursor after the last element.
			if (index < 0 || index > size)
				throw new IndexOutOfBoundsException();
			position = index;
		}

		public void add(Object o) {
			checkForComodification();
			// Appending at the end uses add(Object); any other position inserts. Either way the
			// cursor moves past the new item, and a following remove or set is refused until
			// next() or previous() is called.
			if (position == size) {
				NCollection.this.add(o);
			} else {
				NCollection.this.add(position, o);
			}
			position++;
			lastRet = -1;
			size++;
			expectedModCount = NCollection.getModCount(NCollection.this);
		}

		final void checkForComodification() {
			if (NCollection.getModCount(NCollection.this) != expectedModCount)
				throw new ConcurrentModificationException();
		}

		public boolean hasNext() {
			return position != size;
		}

		public boolean hasPrevious() {
			return position != 0;
		}

		public Object next() {
			checkForComodification();
			int i = position;
			if (i == size) {
				throw new NoSuchElementException();
			} else {
				Object o = NCollection.this.get(i);
				lastRet = position++;
				return o;
			}
		}

		public int nextIndex() {
			return position;
		}

		public Object previous() {
			checkForComodification();
			int i = position;
			if (i == 0)
				throw new NoSuchElementException(); else {
				// i and position both drop by one, so lastRet is the index of the element just
				// returned. With position 4, the element at index 3 is read and position becomes
				// 3.
				Object o = NCollection.this.get(--i);
				lastRet = --position;
				return o;
			}
		}

		public int previousIndex() {
			return position - 1;
		}

		public void remove() {
			if (lastRet == -1)
				throw new IllegalStateException();
			else {
				checkForComodification();
				NCollection.this.remove(lastRet);
				// The position moves back only after next(), where lastRet is position - 1. After
				// previous(), lastRet equals position and the cursor already points at the next
				// element. Example: position 3 after next() returns index 2; the remove leaves
				// position at 2.
				if (lastRet < position) {
					position--;
				}
				lastRet = -1;
				size--;
				expectedModCount = NCollection.getModCount(NCollection.this);
			}
		}

		public void set(Object o) {
			if (lastRet == -1) {
				throw new IllegalStateException();
			}
			checkForComodification();
			NCollection.this.set(lastRet, o);
			expectedModCount = NCollection.getModCount(NCollection.this);
		}
	}
}
