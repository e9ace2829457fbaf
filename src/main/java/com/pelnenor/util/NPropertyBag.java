/*
 * A Java Map from String keys to Object values, where every entry lives in a native property bag
 * reached through JNA and the Java object holds only its handle. Reads and writes go through the
 * native functions bound in the static block: values pass through NValue.fromObject or
 * NValue.toObject, and keys are wrapped in NStringWrapper for each call. The three view classes
 * (EntrySet, KeySet, ValueCollection) have no storage of their own and call the static *Handle
 * bridges with the owner's handle. Every mutation made through this class or EntrySet increments a
 * shared modCount that all three views read back.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class NPropertyBag extends NObject implements Map<String, Object>, Cloneable {

	/**
	 * Set view over the bag's name/value pairs, each marshalled as an NNameValuePairData
	 * structure. Only appending, indexed reads, indexed removal, clearing, bulk copy-out and
	 * change notification reach the native bag; indexed insert, set, range removal and the
	 * capacity hooks throw UnsupportedOperationException.
	 */
	public static final class EntrySet extends NStructureCollection<Map.Entry<String, Object>, NNameValuePairData> implements Set<Map.Entry<String, Object>> {

		private static final class ObjectToCollection implements NTypes.TargetTransform {

			public ObjectToCollection() {
			}

			@Override
			public Object transform(NObject object) {
				// The incoming object is cast to NPropertyBag, so this transform yields the bag's
				// entry set and fails with ClassCastException for any other wrapper type.
				return ((NPropertyBag) object).entrySet();
			}
		}

		public EntrySet(NPropertyBag owner) {
			// The double cast gets around Java's lack of a parameterised class literal so that
			// Map.Entry.class can act as the element type.
			super((Class<Map.Entry<String, Object>>) (Class) Map.Entry.class, NNameValuePairData.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback listener) {
			return NPropertyBag.addCollectionChangedHandle(handle, listener);
		}

		@Override
		protected int addNative(HNObject handle, int index, NNameValuePairData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, NNameValuePairData value) {
			// An entry is always appended as a pair, so the positional add variants of this view
			// are rejected instead of being mapped.
			return NPropertyBag.addPairHandle(handle, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NNameValuePairData value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NPropertyBag.clearHandle(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
			// Bulk reads take the out-array path (supportsGetAllOut returns true), so the native
			// side allocates the array and reports its length, instead of filling a buffer sized
			// beforehand.
			return NPropertyBag.toArrayOutHandle(handle, array, count);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getModCount() {
			// Reads the owning bag's counter, so edits made through the bag and edits made through
			// this view advance the same number.
			return NPropertyBag.getModCount4((NPropertyBag) owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, NNameValuePairData value) {
			return NPropertyBag.getPairAtHandle(handle, index, value);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback listener) {
			return NPropertyBag.removeCollectionChangedHandle(handle, listener);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NPropertyBag.removeAtHandle(handle, index);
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
		protected int setNative(HNObject handle, int index, NNameValuePairData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NPropertyBag.getCountHandle(handle, size);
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
			// Forwards to the bag's private touch so that adding, removing or clearing through the
			// entry set bumps the bag's shared modCount.
			NPropertyBag.touchBag((NPropertyBag) owner);
		}

	}

	/**
	 * Read-only String view of the keys. Membership is decided by the bag's native lookup, while
	 * enumeration reads keys by index or through one native out-array call.
	 */
	public static final class KeySet extends StringReadOnlyCollection implements Set<String> {

		public KeySet(NPropertyBag owner) {
			super(owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean contains(Object o) {
			// Delegates to containsKey, so a lookup is a single native name query and the keys are
			// not enumerated; a non-String argument yields false.
			return ((NPropertyBag) owner).containsKey(o);
		}

		@Override
		protected int getAllNative(HNObject handle, StringArray array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
			return NPropertyBag.getKeysOutHandle(handle, array, count);
		}

		@Override
		protected int getModCount() {
			return NPropertyBag.getModCount4((NPropertyBag) owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNStringByReference value) {
			return NPropertyBag.getKeyAtHandle(handle, index, value);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NPropertyBag.getCountHandle(handle, size);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Read-only view of the bag's values, each fetched as a native object handle by index or
	 * through a single out-array call. Collection-changed listeners and the object-to-collection
	 * transform are not supported here.
	 */
	public static final class ValueCollection extends ObjectReadOnlyCollection {

		public ValueCollection(NPropertyBag owner) {
			super(owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, ObjectArray array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference count) {
			return NPropertyBag.getValuesOutHandle(handle, array, count);
		}

		@Override
		protected int getModCount() {
			return NPropertyBag.getModCount4((NPropertyBag) owner);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NPropertyBag.getValueAtHandle(handle, index, value);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback listener) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NPropertyBag.getCountHandle(handle, size);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	static {
		// Binds every private static native method in this class to the core native library
		// through JNA direct mapping; this must run before any native call below.
		Native.register(NPropertyBag.class, NCore.NATIVE_LIBRARY);

		// Registers the native type-of function, this class, and a factory that wraps existing
		// handles with wrapperOwnsHandle set to false, alongside NExpandableObject.class.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handleRef) {
				return typeOfRefHandle(handleRef);
			}
		}, NPropertyBag.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPropertyBag(handle, false);
			}
		}, NExpandableObject.class);
	}

	static int typeOfRefHandle(HNObjectByReference handleRef) {
		return NPropertyBagTypeOf(handleRef);
	}

	/**
	 * Has the native side create an empty bag. NResult.check turns a failing status code into an
	 * exception before the handle is read.
	 */
	private static HNObject create() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NPropertyBagCreate(handleRef));
		return handleRef.getValue();
	}

	/**
	 * Package-level accessor that lets the nested views read the private counter of a given bag.
	 */
	static int getModCount4(NPropertyBag obj) {
		return obj.modCount;
	}

	static void touchBag(NPropertyBag obj) {
		obj.touch();
	}

	/**
	 * Increments modCount. For example, a new bag starts at 0, add makes it 1 and clear makes it
	 * 2. Only the mutators in this class and the EntrySet touch hook call it; copyTo and applyTo
	 * do not.
	 */
	private void touch() {
		modCount++;
	}

	/**
	 * Fetches the NType that describes native property bags. If wrapping the returned handle
	 * throws, the finally block releases that native reference so it does not leak.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NPropertyBagTypeOf(handleRef));
		HNObject handle = handleRef.getValue();
		boolean resultSet = false;
		try {
			NType value = fromHandle(handle, true, true, NType.class);
			resultSet = true;
			return value;
		} finally {
			if (!resultSet) {
				NObject.unref(handle);
			}
		}
	}

	static int addCollectionChangedHandle(HNObject hPropertyBag, HNCallback funcCollectionChanged) {
		return NPropertyBagAddCollectionChanged(hPropertyBag, funcCollectionChanged);
	}

	static int addPairHandle(HNObject hPropertyBag, NNameValuePairData pPair) {
		return NPropertyBagAddPair(hPropertyBag, pPair);
	}

	/**
	 * Parses text into a new bag, with defaultNamespace passed as a second native string. Both
	 * wrappers are closed by try-with-resources after the native call, and a parse failure
	 * surfaces as an exception from NResult.check.
	 */
	public static NPropertyBag parse(String text, String defaultNamespace) {
		NPropertyBag result;
		try (NStringWrapper textWrapper = new NStringWrapper(text);
				NStringWrapper defaultNamespaceWrapper = new NStringWrapper(defaultNamespace)) {
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NPropertyBagParseN(textWrapper.getHandle(), defaultNamespaceWrapper.getHandle(), handleRef));
			HNObject handle = handleRef.getValue();
			boolean resultSet = false;
			try {
				// resultSet becomes true only once the wrapper exists. Without it, an exception
				// inside fromHandle would leave the parsed native bag referenced forever.
				result = NObject.fromHandle(handle, NPropertyBag.class);
				resultSet = true;
			} finally {
				if (!resultSet) {
					NObject.unref(handle);
				}
			}
		}
		return result;
	}

	/**
	 * Variant of parse that returns null instead of throwing when the native parser reports that
	 * the text could not be parsed. Errors other than a failed parse still throw through
	 * NResult.check.
	 */
	public static NPropertyBag tryParse(String text, String defaultNamespace) {
		try (NStringWrapper textWrapper = new NStringWrapper(text);
				NStringWrapper defaultNamespaceWrapper = new NStringWrapper(defaultNamespace)) {
			BooleanByReference isParsedRef = new BooleanByReference();
			HNObjectByReference handleRef = new HNObjectByReference();
			NResult.check(NPropertyBagTryParseN(textWrapper.getHandle(), defaultNamespaceWrapper.getHandle(), handleRef, isParsedRef));
			HNObject handle = handleRef.getValue();
			// On a failed parse the returned handle is released here before returning null, so the
			// caller never sees it.
			if (!isParsedRef.getValue()) {
				NObject.unref(handle);
				return null;
			}
			boolean resultSet = false;
			try {
				NPropertyBag result = NObject.fromHandle(handle, NPropertyBag.class);
				resultSet = true;
				return result;
			} finally {
				if (!resultSet) {
					NObject.unref(handle);
				}
			}
		}
	}

	static int clearHandle(HNObject hPropertyBag) {
		return NPropertyBagClear(hPropertyBag);
	}

	static int getPairAtHandle(HNObject hPropertyBag, int index, NNameValuePairData pPair) {
		return NPropertyBagGetAt(hPropertyBag, index, pPair);
	}

	static int getCountHandle(HNObject hPropertyBag, IntByReference pValue) {
		return NPropertyBagGetCount(hPropertyBag, pValue);
	}

	static int getKeyAtHandle(HNObject hPropertyBag, int index, HNStringByReference pValue) {
		return NPropertyBagGetKey(hPropertyBag, index, pValue);
	}

	static int getKeysOutHandle(HNObject hPropertyBag, PointerByReference values, IntByReference length) {
		return NPropertyBagGetKeys(hPropertyBag, values, length);
	}

	static int getValueAtHandle(HNObject hPropertyBag, int index, HNObjectByReference pValue) {
		return NPropertyBagGetValue(hPropertyBag, index, pValue);
	}

	static int getValuesOutHandle(HNObject hPropertyBag, PointerByReference values, IntByReference length) {
		return NPropertyBagGetValues(hPropertyBag, values, length);
	}

	/**
	 * Parses without a default namespace by passing null as the second argument.
	 */
	public static NPropertyBag parse(String text) {
		return parse(text, null);
	}

	static int removeAtHandle(HNObject hPropertyBag, int index) {
		return NPropertyBagRemoveAt(hPropertyBag, index);
	}

	static int removeCollectionChangedHandle(HNObject hPropertyBag, HNCallback funcCollectionChanged) {
		return NPropertyBagRemoveCollectionChanged(hPropertyBag, funcCollectionChanged);
	}

	static int toArrayOutHandle(HNObject hPropertyBag, PointerByReference ppArray, IntByReference pCount) {
		return NPropertyBagToArray(hPropertyBag, ppArray, pCount);
	}

	private static native int NPropertyBagAddCollectionChanged(HNObject hPropertyBag, HNCallback funcCollectionChanged);

	private static native int NPropertyBagAddN(HNObject hPropertyBag, HNString pName, HNObject hValue);

	private static native int NPropertyBagAddPair(HNObject hPropertyBag, NNameValuePairData pPair);

	private static native int NPropertyBagApplyTo(HNObject hPropertyBag, HNObject hObject);

	private static native int NPropertyBagClear(HNObject hPropertyBag);

	private static native int NPropertyBagContainsN(HNObject hPropertyBag, HNString pName, BooleanByReference pContainsName);

	private static native int NPropertyBagCopyTo(HNObject hPropertyBag, HNObject hOtherPropertyBag);

	private static native int NPropertyBagCreate(HNObjectByReference phPropertyBag);

	private static native int NPropertyBagGetAt(HNObject hPropertyBag, int index, NNameValuePairData pPair);

	private static native int NPropertyBagGetCount(HNObject hPropertyBag, IntByReference pValue);

	private static native int NPropertyBagGetKey(HNObject hPropertyBag, int index, HNStringByReference pValue);

	private static native int NPropertyBagGetKeys(HNObject hPropertyBag, PointerByReference values, IntByReference length);

	private static native int NPropertyBagGetN(HNObject hPropertyBag, HNString pName, HNObjectByReference phValue);

	private static native int NPropertyBagGetValue(HNObject hPropertyBag, int index, HNObjectByReference pValue);

	private static native int NPropertyBagGetValues(HNObject hPropertyBag, PointerByReference values, IntByReference length);

	private static native int NPropertyBagParseN(HNString pText, HNString pDefaultNamespace, HNObjectByReference phPropertyBag);

	private static native int NPropertyBagRemoveAt(HNObject hPropertyBag, int index);

	private static native int NPropertyBagRemoveCollectionChanged(HNObject hPropertyBag, HNCallback funcCollectionChanged);

	private static native int NPropertyBagRemoveN(HNObject hPropertyBag, HNString pName, BooleanByReference pIsRemoved);

	private static native int NPropertyBagSetN(HNObject hPropertyBag, HNString pName, HNObject hValue);

	private static native int NPropertyBagToArray(HNObject hPropertyBag, PointerByReference ppArray, IntByReference pCount);

	private static native int NPropertyBagTryGetN(HNObject hPropertyBag, HNString pName, HNObjectByReference phValue, BooleanByReference pIsFound);

	private static native int NPropertyBagTryParseN(HNString pText, HNString pDefaultNamespace, HNObjectByReference phPropertyBag, BooleanByReference pIsParsed);

	private static native int NPropertyBagTypeOf(HNObjectByReference phType);

	/**
	 * The three views are created once per bag and returned as the same instances by entrySet,
	 * keySet and values.
	 */
	private final EntrySet entries = new EntrySet(this);
	private final KeySet keys = new KeySet(this);
	private final ValueCollection values = new ValueCollection(this);

	/**
	 * Shared change counter; it lives only on the Java side and is not read back from the native
	 * bag.
	 */
	private int modCount;

	private NPropertyBag(HNObject handle, boolean wrapperOwnsHandle) {
		super(handle, wrapperOwnsHandle);
	}

	/**
	 * Adds a new named entry through the native add call, which is separate from set. The Java
	 * value is converted to an NValue first and that temporary is disposed whatever the outcome,
	 * so the native bag keeps its own reference.
	 */
	public void add(String key, Object value) {
		try (NStringWrapper keyWrapper = new NStringWrapper(key)) {
			NValue nativeValue = NValue.fromObject(value);
			try {
				NResult.check(NPropertyBagAddN(getHandle(), keyWrapper.getHandle(), NObject.toHandle(nativeValue)));
				touch();
			} finally {
				if (nativeValue != null) {
					nativeValue.dispose();
				}
			}
		}
	}

	/**
	 * Adds each entry in order through add(Map.Entry). Because that method returns true on every
	 * success, the result is true for any non-empty input and false for an empty one.
	 */
	public boolean addAll(Collection<? extends Map.Entry<String, Object>> c) {
		boolean modified = false;
		for (Map.Entry<String, Object> entry : c) {
			if(add(entry) || modified) {
				modified = true;
			}
		}

		return modified;
	}

	public final void addCollectionChangeListener(NCollectionChangeListener listener) {
		// Builds a native callback that converts changed items to Map.Entry objects through
		// NNameValuePairData, registers it with the bag, and then frees the local callback
		// reference in the finally block whether or not registration succeeded.
		HNCallback cb = NTypes.createCallback(NSimpleReadOnlyCollection.collectionChangedCallback, this, null, new NStructureReadOnlyCollection.TheItemsToArray(Map.Entry.class, NNameValuePairData.class, NTypeMap.getStructureDisposeMethod(NNameValuePairData.class)), listener);
		try {
			NResult.check(NPropertyBagAddCollectionChanged(getHandle(), cb));
		} finally {
			NTypes.free(cb);
		}
	}

	/**
	 * Hands this bag and the target's handle to the native apply function. Nothing in this class
	 * changes, so modCount is not touched.
	 */
	public void applyTo(NObject nObject) {
		NResult.check(NPropertyBagApplyTo(getHandle(), NObject.toHandle(nObject)));
	}

	@Override
	public void clear() {
		NResult.check(NPropertyBagClear(getHandle()));
		touch();
	}

	@Override
	public boolean containsKey(Object key) {
		// Non-String keys cannot exist in the bag, so they are rejected without a native call.
		if (key == null || !(key instanceof String)) {
			return false;
		}
		BooleanByReference valueRef = new BooleanByReference();
		try (NStringWrapper keyWrapper = new NStringWrapper((String) key)) {
			NResult.check(NPropertyBagContainsN(getHandle(), keyWrapper.getHandle(), valueRef));
			return valueRef.getValue();
		}
	}

	@Override
	public boolean containsValue(Object value) {
		// Scans every value in turn, because the native bag has no value lookup. A null argument
		// matches only a null value, and any other argument is compared with equals.
		for (Object entry : values()) {
			if (value == entry || value != null && value.equals(entry)) {
				return true;
			}
		}
		return false;
	}

	public void copyTo(NPropertyBag otherPropertyBag) {
		// Checked up front so a missing target gives a named NullPointerException before any
		// native call is made.
		if (otherPropertyBag == null) {
			throw new NullPointerException("otherPropertyBag");
		}
		NResult.check(NPropertyBagCopyTo(getHandle(), otherPropertyBag.getHandle()));
	}

	@Override
	public EntrySet entrySet() {
		return entries;
	}

	@Override
	public Object get(Object key) {
		Object result = null;
		// Keys that are null or not Strings return null without calling the native bag.
		if (key != null && key instanceof String) {
			HNObjectByReference handleRef = new HNObjectByReference();
			BooleanByReference valueRef = new BooleanByReference();
			try (NStringWrapper keyWrapper = new NStringWrapper((String) key)) {
				// The try-get call reports through valueRef whether the key was found, so a
				// missing key leaves result at null and raises no exception.
				NResult.check(NPropertyBagTryGetN(getHandle(), keyWrapper.getHandle(), handleRef, valueRef));
				if (valueRef.getValue()) {
					HNObject handle = handleRef.getValue();
					NValue value;
					boolean resultSet = false;
					try {
						// Wraps the returned handle; if wrapping fails, the handle is unreferenced
						// in the finally block below.
						value = NObject.fromHandle(handle, NValue.class);
						resultSet = true;
					} finally {
						if (!resultSet) {
							NObject.unref(handle);
						}
					}
					try {
						// Converts the NValue to a plain Java object and then disposes the
						// temporary wrapper, so the caller only holds the converted value.
						result = NValue.toObject(value);
					} finally {
						if (value != null) {
							value.dispose();
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public boolean isEmpty() {
		// Uses size(), which costs one native count query.
		return size() == 0;
	}

	@Override
	public KeySet keySet() {
		return keys;
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> m) {
		// Each entry goes through set, so existing keys are overwritten instead of added twice.
		for (Entry<? extends String, ? extends Object> entry : m.entrySet()) {
			set(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public Object put(String key, Object value) {
		// The old value is read before set runs. For example, if "a" maps to 1, then put("a", 2)
		// returns 1 and leaves "a" mapped to 2.
		Object result = get(key);
		set(key, value);
		return result;
	}

	@Override
	public Object remove(Object key) {
		if (key == null || !(key instanceof String)) {
			return null;
		}
		String strKey = (String) key;
		// The value is captured before removal because it can no longer be read from the native
		// bag afterwards.
		Object result = get(strKey);
		try (NStringWrapper keyWrapper = new NStringWrapper(strKey)) {
			BooleanByReference isRemovedRef = new BooleanByReference();
			NResult.check(NPropertyBagRemoveN(getHandle(), keyWrapper.getHandle(), isRemovedRef));
			// Only a removal the native bag reports bumps modCount. Removing a missing key returns
			// null and leaves the counter unchanged.
			if (isRemovedRef.getValue()) {
				touch();
			}
		}
		return result;
	}

	public final void removeCollectionChangeListener(NCollectionChangeListener listener) {
		// Builds a callback the same way as addCollectionChangeListener, so the native side
		// receives an equivalent callback for the same listener.
		HNCallback cb = NTypes.createCallback(NSimpleReadOnlyCollection.collectionChangedCallback, this, null, new NStructureReadOnlyCollection.TheItemsToArray(Map.Entry.class, NNameValuePairData.class, NTypeMap.getStructureDisposeMethod(NNameValuePairData.class)), listener);
		try {
			NResult.check(NPropertyBagRemoveCollectionChanged(getHandle(), cb));
		} finally {
			NTypes.free(cb);
		}
	}

	/**
	 * Stores the value under key with the native set call, which replaces any existing entry;
	 * conversion and disposal work as in add.
	 */
	public void set(String key, Object value) {
		try (NStringWrapper keyWrapper = new NStringWrapper(key)) {
			NValue nativeValue = NValue.fromObject(value);
			try {
				NResult.check(NPropertyBagSetN(getHandle(), keyWrapper.getHandle(), NObject.toHandle(nativeValue)));
				touch();
			} finally {
				if (nativeValue != null) {
					nativeValue.dispose();
				}
			}
		}
	}

	@Override
	public int size() {
		IntByReference valueRef = new IntByReference();
		NResult.check(NPropertyBagGetCount(getHandle(), valueRef));
		return valueRef.getValue();
	}

	/**
	 * Copies all entries out as an array. The native side allocates a buffer of count
	 * NNameValuePairData structures, which is wrapped and converted to entries.
	 */
	public Map.Entry<String, Object>[] toArray() {
		PointerByReference arrayRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NPropertyBagToArray(getHandle(), arrayRef, countRef));
		Pointer array = arrayRef.getValue();
		int count = countRef.getValue();
		try {
			NStructureArray<Map.Entry<String, Object>, NNameValuePairData> array2 = new NStructureArray<Map.Entry<String, Object>, NNameValuePairData>((Class<Map.Entry<String, Object>>) (Class) Map.Entry.class, NNameValuePairData.class, array, count);
			// Once array2 owns the buffer, clearing these locals means the outer finally receives
			// a null pointer and a zero count instead of a buffer that array2.dispose already
			// released.
			array = null;
			count = 0;
			try {
				return array2.getObjectArray();
			} finally {
				array2.dispose();
			}
		} finally {
			// Disposes the raw native array only when construction of array2 failed before
			// ownership moved.
			NTypes.disposeArray(NNameValuePairData.class, array, count, NTypeMap.getStructureDisposeMethod(NNameValuePairData.class));
		}
	}

	@Override
	public ValueCollection values() {
		return values;
	}

	/**
	 * Creates a fresh native bag that this wrapper owns, unlike the registry factory, which passes
	 * false.
	 */
	public NPropertyBag() {
		this(create(), true);
	}

	public NPropertyBag(Collection<? extends Map.Entry<String, Object>> collection) {
		this();
		// Entries are appended one at a time through add(Map.Entry), so each one also bumps
		// modCount.
		addAll(collection);
	}

	/**
	 * Removes the entry at a position and returns it. The entry is read first because after the
	 * native removal the same index names the next entry.
	 */
	public Map.Entry<String, Object> remove(int index) {
		Map.Entry<String, Object> result = get(index);
		NResult.check(NPropertyBagRemoveAt(getHandle(), index));
		touch();
		return result;
	}

	/**
	 * Copies the entry's key and value into a temporary native pair structure, appends it, and
	 * disposes the structure in the finally block even if the append fails.
	 */
	public boolean add(Map.Entry<String, Object> e) {
		if (e == null) {
			throw new NullPointerException("e");
		}

		NNameValuePairData valueData = new NNameValuePairData();
		try {
			valueData.setObject(e);
			NResult.check(NPropertyBagAddPair(getHandle(), valueData));
			touch();
		} finally {
			valueData.dispose();
		}

		return true;
	}

	/**
	 * Reads the pair at index into a temporary structure, converts it to a Map.Entry, and disposes
	 * the structure before returning. An invalid index fails through NResult.check.
	 */
	public Map.Entry<String, Object> get(int index) {
		NNameValuePairData valueData = new NNameValuePairData();
		try {
			NResult.check(NPropertyBagGetAt(getHandle(), index, valueData));
			return valueData.getObject();
		} finally {
			valueData.dispose();
		}
	}

}
