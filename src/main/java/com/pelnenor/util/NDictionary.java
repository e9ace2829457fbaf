/*
 * Presents a native dictionary object as a java.util.Map. Each operation goes to a native function
 * that the static initializer binds, and keys and values are converted to and from NValue wrappers
 * around every call. Mutating calls advance a shared modCount after the native status is checked,
 * and the key, value and entry views read it through getModCount. The three views are created once
 * per dictionary and reach the owner's handle through package-level static forwarders. Native
 * change notifications reach Java listeners through one shared callback, which rebuilds the old
 * and new key-value pairs into an NCollectionChangeEvent.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NStructureArray;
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
import com.pelnenor.util.jna.NKeyValuePairData;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The constructor is private, so instances come from the fromHandle factory registered in the
 * static initializer, which wraps an existing handle with addReference set to false.
 */
public final class NDictionary extends NObjectPart implements Map<Object, Object> {

	/**
	 * One callback instance serves every dictionary and listener. The dictionary and listener for
	 * a given registration arrive through the state pointer and are recovered as an
	 * NTypes.CallbackParam.
	 */
	private static final NDictionaryCollectionChangedCallback collectionChangedCallback = new NDictionaryCollectionChangedCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public int invoke(HNObject collection, int action, int oldIndex,
				Pointer oldItemsData, int oldItemCount, int newIndex,
				Pointer newItemsData, int newItemCount, Pointer state) {
			// Any Throwable is turned into a status through NResult.setLastError instead of
			// leaving the callback, and 0 is returned once the listener has finished.
			try {
				// The listener and the target mapping both come from the state parameter.
				// getTarget turns the native collection handle into the NObject used as the event
				// source.
				NTypes.CallbackParam stateParam = (NTypes.CallbackParam) NTypes.getObjectFromPointer(state);
				// The old and new item buffers are wrapped as NKeyValuePairData arrays of the
				// reported counts. Each wrapper is disposed in its own finally, newItems before
				// oldItems, so dispose still runs when the listener throws.
				NStructureArray<Map.Entry<Object, Object>, NKeyValuePairData> oldItems = new NStructureArray<Map.Entry<Object, Object>, NKeyValuePairData>((Class<Map.Entry<Object, Object>>) (Class) Map.Entry.class, NKeyValuePairData.class, oldItemsData, oldItemCount, false, false, NTypeMap.getStructureDisposeMethod(NKeyValuePairData.class));
				try {
					NStructureArray<Map.Entry<Object, Object>, NKeyValuePairData> newItems = new NStructureArray<Map.Entry<Object, Object>, NKeyValuePairData>((Class<Map.Entry<Object, Object>>) (Class) Map.Entry.class, NKeyValuePairData.class, newItemsData, newItemCount, false, false, NTypeMap.getStructureDisposeMethod(NKeyValuePairData.class));
					try {
						// Both item lists are built from getObjectArray while the wrappers are
						// still alive, before the finally blocks dispose them.
						ReadOnlyCollection<Map.Entry<Object, Object>> oldItem = new ArrayReadOnlyList(oldItems.getObjectArray());
						ReadOnlyCollection<Map.Entry<Object, Object>> newItem = new ArrayReadOnlyList(newItems.getObjectArray());
						((NCollectionChangeListener) stateParam.getListener()).collectionChanged(
								new NCollectionChangeEvent(stateParam.getTarget(collection, NObject.class), NCollectionChangedAction.get(action), oldIndex, oldItem, newIndex, newItem));
					} finally {
						newItems.dispose();
					}
				} finally {
					oldItems.dispose();
				}
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
			return 0;
		}
	};

	static {
		// NCollection is registered first. JNA then binds this class's native methods to the core
		// library, and that binding must happen before either typeOf hook below can call its
		// native.
		NCollection.ensureRegistered();
		Native.register(NDictionary.class, NCore.NATIVE_LIBRARY);
		// Maps the native dictionary type to this class. Handles of that type become NDictionary
		// instances through a factory that passes addReference false.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return dictionaryTypeOf(typePtr);
			}
		}, NDictionary.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NDictionary(handle, false);
			}
		});
		// Pairs the native change-callback type, the NCollectionChangeListener interface and the
		// shared callback instance in the type map.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return collectionChangedCallbackTypeOf(typePtr);
			}
		}, NCollectionChangeListener.class, collectionChangedCallback);
	}

	/**
	 * Mirrors the native signature: an action code; for the old side and the new side, a start
	 * index, a pointer to key-value pair data and an item count; and the opaque state pointer.
	 */
	interface NDictionaryCollectionChangedCallback extends NCallback {
		int invoke(HNObject collection, int action, int oldIndex,
				Pointer oldItemsData, int oldItemCount, int newIndex,
				Pointer newItemsData, int newItemCount, Pointer state);
	}

	/**
	 * Every native below returns an int status. Callers in this class pass it to NResult.check, or
	 * the static forwarders hand it back unchanged. Results come back through the ByReference
	 * out-parameters or a filled NKeyValuePairData.
	 */
	private static native int NDictionaryCollectionChangedCallbackTypeOf(HNObjectByReference typePtr);

	private static native int NDictionaryTypeOf(HNObjectByReference typePtr);

	private static native int NDictionaryIsReadOnly(HNObject handle, BooleanByReference value);

	private static native int NDictionaryToItemArray(HNObject handle, HNObjectByReference arrayPtr);

	private static native int NDictionaryToKeyArray(HNObject handle, HNObjectByReference arrayPtr);

	private static native int NDictionaryToValueArray(HNObject handle, HNObjectByReference arrayPtr);

	private static native int NDictionaryToArrayN(HNObject handle, PointerByReference arrayPtr, IntByReference countRef);

	private static native int NDictionaryGetCount(HNObject handle, IntByReference value);

	private static native int NDictionaryGetN(HNObject handle, HNObject key, HNObjectByReference value);

	private static native int NDictionaryGetItemAt(HNObject handle, int index, HNObjectByReference item);

	private static native int NDictionaryGetKeyN(HNObject handle, int index, HNObjectByReference key);

	private static native int NDictionaryGetValueN(HNObject handle, int index, HNObjectByReference value);

	private static native int NDictionaryGetValuesN(HNObject value, PointerByReference values, IntByReference countRef);

	private static native int NDictionaryGetKeysN(HNObject value, PointerByReference keys, IntByReference countRef);

	private static native int NDictionarySetN(HNObject handle, HNObject key, HNObject value);

	private static native int NDictionaryRemoveN(HNObject handle, HNObject key, BooleanByReference value);

	private static native int NDictionaryClear(HNObject handle);

	private static native int NDictionaryContainsN(HNObject handle, HNObject key, BooleanByReference valueRef);

	private static native int NDictionaryTryGetN(HNObject handle, HNObject key, HNObjectByReference value, BooleanByReference result);

	private static native int NDictionaryAddItemPair(HNObject handle, HNObject item);

	private static native int NDictionaryAddN(HNObject handle, HNObject key, HNObject value);

	private static native int NDictionaryAddCollectionChanged(HNObject handle, HNCallback callback);

	private static native int NDictionaryRemoveCollectionChanged(HNObject handle, HNCallback callback);

	private static native int NDictionaryGetAtN(HNObject handle, int index, NKeyValuePairData item);

	private static native int NDictionaryRemoveAt(HNObject handle, int index);

	private static native int NDictionaryAddPairN(HNObject handle, NKeyValuePairData item);

	/**
	 * Counts mutations made through this object and its views, and it is never reset. Only touch
	 * changes it, and each view reads it through getModCount, so a changed value shows that a
	 * Java-side modification happened between two reads.
	 */
	private int modCount;

	/**
	 * The three views are built eagerly, so every entrySet, keySet or values call on one
	 * dictionary returns the same instance.
	 */
	private final EntrySet entries = new EntrySet(this);

	private final KeySet keys = new KeySet(this);

	private final ValueCollection values = new ValueCollection(this);

	private NDictionary(HNObject handle, boolean addReference) {
		super(handle, addReference);
	}

	/**
	 * Obtains the native type object for the change callback. The status is checked before the
	 * handle is read, and typeHandle is set to null once wrapping succeeds, so the finally block
	 * hands the raw handle to unref only when fromHandle threw.
	 */
	public static NType nDictionaryCollectionChangedCallbackNativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDictionaryCollectionChangedCallbackTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	/**
	 * Uses the same status-check and handle-handover pattern as the callback type lookup, for the
	 * dictionary type itself.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDictionaryTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	/**
	 * Called after each native mutation. EntrySet routes its own touch here through markModified,
	 * so all views observe one counter.
	 */
	private void touch() {
		modCount++;
	}

	/**
	 * Key and value are wrapped as NValue just for this call and disposed afterwards whether or
	 * not it succeeds. modCount is bumped only after the status check.
	 */
	public void add(Object key, Object value) {
		NValue nKey = NValue.fromObject(key);
		try {
			NValue nValue = NValue.fromObject(value);
			try {
				NResult.check(NDictionaryAddN(getHandle(), nKey.getHandle(), NObject.toHandle(nValue)));
				touch();
			} finally {
				if (nValue != null) {
					nValue.dispose();
				}
			}
		} finally {
			nKey.dispose();
		}
	}

	/**
	 * add(Entry) returns true whenever it returns normally, so the result is true exactly when c
	 * had at least one element. Two entries give true; an empty collection gives false.
	 */
	public boolean addAll(Collection<? extends Map.Entry<Object, Object>> c) {
		boolean result = false;
		for (Iterator<? extends Map.Entry<Object, Object>> iterator = c.iterator(); iterator.hasNext();) {
			if (add(iterator.next())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Wraps the listener together with this dictionary into a callback handle for the native
	 * subscription, and frees that Java-side handle right after the call.
	 */
	public final void addCollectionChangeListener(NCollectionChangeListener value) {
		HNCallback callback = NTypes.createCallback(collectionChangedCallback, this, value);
		try {
			NResult.check(NDictionaryAddCollectionChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Clears through the native and bumps modCount even when the dictionary was already empty.
	 */
	@Override
	public void clear() {
		NResult.check(NDictionaryClear(getHandle()));
		touch();
	}

	@Override
	public boolean containsKey(Object key) {
		// The native side decides the match from the NValue-converted key, not Java equals.
		BooleanByReference valueRef = new BooleanByReference();
		NValue nKey = NValue.fromObject(key);
		try {
			NResult.check(NDictionaryContainsN(getHandle(), NObject.toHandle(nKey), valueRef));
			return valueRef.getValue();
		} finally {
			if (nKey != null) {
				nKey.dispose();
			}
		}
	}

	@Override
	public boolean containsValue(Object value) {
		// Unlike containsKey, this scans every value through the values() view in Java, costing a
		// full pass. A null argument matches a null item through the identity check.
		for (Object item : values()) {
			if (value == item || (value != null && value.equals(item))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Set<java.util.Map.Entry<Object, Object>> entrySet() {
		return entries;
	}

	@Override
	public Object get(Object key) {
		// TryGetN reports presence in tempRef. valueRef is read only when the key was found, and a
		// missing key yields null.
		HNObjectByReference valueRef = new HNObjectByReference();
		BooleanByReference tempRef = new BooleanByReference();
		NValue nKey = NValue.fromObject(key);
		try {
			NResult.check(NDictionaryTryGetN(getHandle(), NObject.toHandle(nKey), valueRef, tempRef));
			if (tempRef.getValue()) {
				HNObject valueHandle = valueRef.getValue();
				try {
					// The NValue wrapper takes over the value handle, so valueHandle is cleared
					// and the finally unref acts only if wrapping threw. The wrapper is disposed
					// after its Java object is extracted.
					NValue nValue = NObject.fromHandle(valueHandle, NValue.class);
					valueHandle = null;
					try {
						return NValue.toObject(nValue);
					} finally {
						if (nValue != null) {
							nValue.dispose();
						}
					}
				} finally {
					NObject.unref(valueHandle);
				}
			} else {
				return null;
			}
		} finally {
			if (nKey != null) {
				nKey.dispose();
			}
		}
	}

	/**
	 * Reads the item at a position as a single NValue through NDictionaryGetItemAt and converts it
	 * to a Java object, with the same handle handover as get.
	 */
	public Object getItemAt(int index) {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NDictionaryGetItemAt(getHandle(), index, value));
		HNObject valueHandle = value.getValue();
		try {
			NValue nValue = NObject.fromHandle(valueHandle, NValue.class);
			valueHandle = null;
			try {
				return NValue.toObject(nValue);
			} finally {
				if (nValue != null) {
					nValue.dispose();
				}
			}
		} finally {
			NObject.unref(valueHandle);
		}
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	public boolean isReadOnly() {
		BooleanByReference valueRef = new BooleanByReference();
		NResult.check(NDictionaryIsReadOnly(getHandle(), valueRef));
		return valueRef.getValue();
	}

	@Override
	public Set<Object> keySet() {
		return keys;
	}

	@Override
	public Object put(Object key, Object value) {
		Object result = get(key);
		set(key, value);
		return result;
	}

	@Override
	public void putAll(Map<? extends Object, ? extends Object> source) {
		for (java.util.Map.Entry<? extends Object, ? extends Object> item : source.entrySet()) {
			set(item.getKey(), item.getValue());
		}
	}

	/**
	 * A null entry is rejected up front. Otherwise the pair is marshalled into a temporary
	 * NKeyValuePairData that is disposed in every case, and true is returned once the status check
	 * passes.
	 */
	public boolean add(java.util.Map.Entry<Object, Object> e) {
		if (e == null) {
			throw new NullPointerException("e");
		}
		NKeyValuePairData data = new NKeyValuePairData();
		try {
			data.setObject(e);
			NResult.check(NDictionaryAddPairN(getHandle(), data));
			touch();
		} finally {
			data.dispose();
		}
		return true;
	}

	/**
	 * Passes a single item to NDictionaryAddItemPair as one NValue, rather than a separate key and
	 * value.
	 */
	public void add(Object item) {
		NValue nItem = NValue.fromObject(item);
		try {
			NResult.check(NDictionaryAddItemPair(getHandle(), NObject.toHandle(nItem)));
			touch();
		} finally {
			if (nItem != null) {
				nItem.dispose();
			}
		}
	}

	@Override
	public Object remove(Object key) {
		// The current value is read before removal so it can be returned. modCount changes only
		// when the native reports the key was found, so removing an absent key returns null and
		// leaves the counter alone.
		Object value = get(key);
		NValue nKey = NValue.fromObject(key);
		try {
			BooleanByReference keyFound = new BooleanByReference();
			NResult.check(NDictionaryRemoveN(getHandle(), nKey.getHandle(), keyFound));
			if (keyFound.getValue()) {
				touch();
			}
		} finally {
			nKey.dispose();
		}
		return value;
	}

	/**
	 * Builds a fresh callback handle from this dictionary and the listener for the native
	 * unregistration, and frees it afterwards.
	 */
	public final void removeCollectionChangeListener(NCollectionChangeListener value) {
		HNCallback callback = NTypes.createCallback(collectionChangedCallback, this, value);
		try {
			NResult.check(NDictionaryRemoveCollectionChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Calls NDictionarySetN where add calls NDictionaryAddN. The conversion, disposal and modCount
	 * steps otherwise match add.
	 */
	public void set(Object key, Object value) {
		NValue nKey = NValue.fromObject(key);
		try {
			NValue nValue = NValue.fromObject(value);
			try {
				NResult.check(NDictionarySetN(getHandle(), nKey.getHandle(), NObject.toHandle(nValue)));
				touch();
			} finally {
				if (nValue != null) {
					nValue.dispose();
				}
			}
		} finally {
			nKey.dispose();
		}
	}

	@Override
	public int size() {
		IntByReference count = new IntByReference();
		NResult.check(NDictionaryGetCount(getHandle(), count));
		return count.getValue();
	}

	@SuppressWarnings("unchecked")
	public java.util.Map.Entry<Object, Object>[] toArray() {
		PointerByReference dataRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NDictionaryToArrayN(getHandle(), dataRef, countRef));
		Pointer data = dataRef.getValue();
		int count = countRef.getValue();
		try {
			NStructureArray<Entry<Object, Object>, NKeyValuePairData> array = new NStructureArray<Map.Entry<Object, Object>, NKeyValuePairData>((Class<Map.Entry<Object, Object>>) (Class) Map.Entry.class, NKeyValuePairData.class, data, count);
			data = null;
			count = 0;
			try {
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			NTypes.disposeArray(NKeyValuePairData.class, data, count, NTypeMap.getStructureDisposeMethod(NKeyValuePairData.class));
		}
	}

	/**
	 * Fetches all items as one native array object, wraps it in NArray and converts it with
	 * NArray.toArray, releasing the raw handle only if wrapping threw.
	 */
	public Object toItemArray() {
		HNObjectByReference nObjectArrayRef = new HNObjectByReference();
		NResult.check(NDictionaryToItemArray(getHandle(), nObjectArrayRef));
		HNObject nObjectArray = nObjectArrayRef.getValue();
		try {
			NArray nArray = NObject.fromHandle(nObjectArray, NArray.class);
			nObjectArray = null;
			try {
				return NArray.toArray(nArray);
			} finally {
				if (nArray != null) {
					nArray.dispose();
				}
			}
		} finally {
			NObject.unref(nObjectArray);
		}
	}

	@Override
	public Collection<Object> values() {
		return values;
	}

	/**
	 * Reads the pair at index first so it can be returned, then removes by position and bumps
	 * modCount.
	 */
	public java.util.Map.Entry<Object, Object> remove(int index) {
		Map.Entry<Object, Object> value = get(index);
		NResult.check(NDictionaryRemoveAt(getHandle(), index));
		touch();
		return value;
	}

	@SuppressWarnings("unchecked")
	public java.util.Map.Entry<Object, Object> get(int index) {
		NKeyValuePairData data = new NKeyValuePairData();
		try {
			NResult.check(NDictionaryGetAtN(getHandle(), index, data));
			return data.getObject();
		} finally {
			data.dispose();
		}
	}

	/**
	 * The static forwarders below pass calls from the nested views and the type-map hooks straight
	 * to the private natives, returning the native status unchanged.
	 */
	static int dictionaryTypeOf(HNObjectByReference typePtr) {
		return NDictionaryTypeOf(typePtr);
	}

	static int getPairAt(HNObject handle, int index, NKeyValuePairData item) {
		return NDictionaryGetAtN(handle, index, item);
	}

	/**
	 * Lets each view read the owner's counter, so all three views see the same modification count.
	 */
	static int modCountOf(NDictionary dictionary) {
		return dictionary.modCount;
	}

	static int getCount(HNObject handle, IntByReference value) {
		return NDictionaryGetCount(handle, value);
	}

	/**
	 * Used by EntrySet.touch, so mutations through the entry view update the owner's counter too.
	 */
	static void markModified(NDictionary dictionary) {
		dictionary.touch();
	}

	static int toEntryArray(HNObject handle, PointerByReference arrayPtr, IntByReference countRef) {
		return NDictionaryToArrayN(handle, arrayPtr, countRef);
	}

	static int clearDictionary(HNObject handle) {
		return NDictionaryClear(handle);
	}

	static int addCollectionChanged(HNObject handle, HNCallback callback) {
		return NDictionaryAddCollectionChanged(handle, callback);
	}

	static int removeCollectionChanged(HNObject handle, HNCallback callback) {
		return NDictionaryRemoveCollectionChanged(handle, callback);
	}

	static int removeAt(HNObject handle, int index) {
		return NDictionaryRemoveAt(handle, index);
	}

	static int addPair(HNObject handle, NKeyValuePairData item) {
		return NDictionaryAddPairN(handle, item);
	}

	static int toKeyArray(HNObject handle, HNObjectByReference arrayPtr) {
		return NDictionaryToKeyArray(handle, arrayPtr);
	}

	static int toValueArray(HNObject handle, HNObjectByReference arrayPtr) {
		return NDictionaryToValueArray(handle, arrayPtr);
	}

	static int getKeyAt(HNObject handle, int index, HNObjectByReference key) {
		return NDictionaryGetKeyN(handle, index, key);
	}

	static int getKeys(HNObject handle, PointerByReference keys, IntByReference countRef) {
		return NDictionaryGetKeysN(handle, keys, countRef);
	}

	static int getValueAt(HNObject handle, int index, HNObjectByReference value) {
		return NDictionaryGetValueN(handle, index, value);
	}

	static int getValues(HNObject handle, PointerByReference values, IntByReference countRef) {
		return NDictionaryGetValuesN(handle, values, countRef);
	}

	static int collectionChangedCallbackTypeOf(HNObjectByReference typePtr) {
		return NDictionaryCollectionChangedCallbackTypeOf(typePtr);
	}

	/**
	 * Read-only key view. Size, lookup by index and bulk fetch go to the key natives, and
	 * membership uses containsKey. The operations it overrides to throw
	 * UnsupportedOperationException include change-listener registration and unregistration.
	 */
	public static final class KeySet extends ObjectReadOnlyCollection implements Set<Object> {

		public KeySet(NDictionary dictionary) {
			super(dictionary);
		}

		@Override
		protected int addCollectionChangedNative(HNObject collection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean contains(Object object) {
			return ((NDictionary) owner).containsKey(object);
		}

		@Override
		protected int getAllNative(HNObject handle, ObjectArray array, int arrayOffset) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference itemsRef, IntByReference countRef) {
			// Bulk reads use this out-parameter form because supportsGetAllOut returns true, while
			// getAllNative throws.
			return NDictionary.getKeys(handle, itemsRef, countRef);
		}

		@Override
		protected int getModCount() {
			return NDictionary.modCountOf((NDictionary) owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NDictionary.getKeyAt(handle, index, value);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference countRef) {
			return NDictionary.getCount(handle, countRef);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Returns the keys as one converted native array, with the same handle handover as the
		 * owner's toItemArray.
		 */
		public Object toItemArray() {
			HNObjectByReference pointer = new HNObjectByReference();
			NResult.check(NDictionary.toKeyArray(owner.getHandle(), pointer));
			HNObject handle = pointer.getValue();
			try {
				NArray array = NObject.fromHandle(handle, NArray.class);
				handle = null;
				try {
					return NArray.toArray(array);
				} finally {
					if (array != null) {
						array.dispose();
					}
				}
			} finally {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * The only view that mutates. add appends a pair, remove works by index, clear empties the
	 * whole dictionary, and change listeners register on the dictionary itself. Inserting at a
	 * position, replacing, removing a range and capacity operations throw
	 * UnsupportedOperationException.
	 */
	public static final class EntrySet extends NStructureCollection<Map.Entry<Object, Object>, NKeyValuePairData> implements Set<Map.Entry<Object, Object>> {

		@SuppressWarnings("unchecked")
		public EntrySet(NDictionary dictionary) {
			super((Class<Entry<Object, Object>>) (Class) Map.Entry.class, NKeyValuePairData.class, dictionary);
		}

		@Override
		protected int addCollectionChangedNative(HNObject collection, HNCallback callback) {
			return NDictionary.addCollectionChanged(collection, callback);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NDictionary.clearDictionary(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Entry<Object, Object>, NKeyValuePairData> array, int arrayOffset) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference itemsRef, IntByReference countRef) {
			return NDictionary.toEntryArray(handle, itemsRef, countRef);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getModCount() {
			return NDictionary.modCountOf((NDictionary) owner);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Returns a new transform on each call; the transform maps a native dictionary object
			// to that dictionary's entry view.
			return new ObjectToCollection();
		}

		private static final class ObjectToCollection implements NTypes.TargetTransform {

			public ObjectToCollection() {
				super();
			}

			@Override
			public Object transform(NObject native_) {
				return ((NDictionary) native_).entrySet();
			}
		}

		@Override
		protected int removeCollectionChangedNative(HNObject collection, HNCallback callback) {
			return NDictionary.removeCollectionChanged(collection, callback);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NDictionary.removeAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NDictionary.getCount(handle, count);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected void touch() {
			NDictionary.markModified((NDictionary) owner);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NKeyValuePairData item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, NKeyValuePairData item) {
			return NDictionary.getPairAt(handle, index, item);
		}

		@Override
		protected int setNative(HNObject handle, int index, NKeyValuePairData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, NKeyValuePairData item) {
			return NDictionary.addPair(handle, item);
		}

		@Override
		protected int addNative(HNObject handle, int index, NKeyValuePairData item) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Read-only value view that mirrors KeySet over the value natives. The owner's containsValue
	 * iterates this view.
	 */
	public static final class ValueCollection extends ObjectReadOnlyCollection {

		public ValueCollection(NDictionary dictionary) {
			super(dictionary);
		}

		@Override
		protected int addCollectionChangedNative(HNObject collection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, ObjectArray array, int arrayOffset) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference itemsRef, IntByReference countRef) {
			return NDictionary.getValues(handle, itemsRef, countRef);
		}

		@Override
		protected int getModCount() {
			return NDictionary.modCountOf((NDictionary) owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NDictionary.getValueAt(handle, index, value);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference countRef) {
			return NDictionary.getCount(handle, countRef);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Works like KeySet.toItemArray, but over NDictionaryToValueArray.
		 */
		public Object toItemArray() {
			HNObjectByReference pointer = new HNObjectByReference();
			NResult.check(NDictionary.toValueArray(owner.getHandle(), pointer));
			HNObject handle = pointer.getValue();
			try {
				NArray array = NObject.fromHandle(handle, NArray.class);
				handle = null;
				try {
					return NArray.toArray(array);
				} finally {
					if (array != null) {
						array.dispose();
					}
				}
			} finally {
				NObject.unref(handle);
			}
		}
	}
}
