/*
 * Wraps a native parameter bag handle as a java.util.Map from String keys to values, forwarding
 * reads and writes through JNA-registered native functions. Key lookups wrap the key in a native
 * string, call the native function, check its result code with NResult.check, and turn any
 * returned handle into an NValue and then a plain Java object. Writes go through set, which
 * converts the object to an NValue, stores its handle and bumps a modification counter. The entry,
 * key and value views share the bag's handle and read that counter through getModCount2 and
 * touchBag. Most of their structural native hooks throw UnsupportedOperationException, as do the
 * bag's own clear and remove.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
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
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.ObjectCollection;
import com.pelnenor.util.StringReadOnlyCollection;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Map;
import java.util.Set;

/**
 * Native parameter bag exposed as a map of string keys to values.
 */
public final class NParameterBag extends NObject implements Map<String, Object>, Cloneable {

	private static native int NParameterBagApplyPropertyBag(HNObject handle, HNObject bag, boolean replaceExisting);
	private static native int NParameterBagContainsN(HNObject handle, HNString key, BooleanByReference cont);
	private static native int NParameterBagCreate(NObjectArray<NParameterDescriptor> descriptors, int descriptorCount, HNObjectByReference bag);
	private static native int NParameterBagGetAt(HNObject handle, int index, NNameValuePairData value);
	private static native int NParameterBagGetCount(HNObject handle, IntByReference count);
	private static native int NParameterBagGetKey(HNObject handle, int index, HNStringByReference key);
	private static native int NParameterBagGetKeys(HNObject handle, PointerByReference keys, IntByReference count);
	private static native int NParameterBagGetN(HNObject handle, HNString key, HNObjectByReference value);
	private static native int NParameterBagGetValue(HNObject handle, int index, HNObjectByReference value);
	private static native int NParameterBagGetValues(HNObject handle, PointerByReference values, IntByReference count);
	private static native int NParameterBagSetN(HNObject handle, HNString key, HNObject value);
	private static native int NParameterBagSetValue(HNObject handle, int index, HNObject value);
	private static native int NParameterBagToArray(HNObject handle, PointerByReference array, IntByReference count);
	private static native int NParameterBagToPropertyBag(HNObject handle, HNObjectByReference bag);
	private static native int NParameterBagTryGetN(HNObject handle, HNString key, HNObjectByReference value, BooleanByReference cont);
	private static native int NParameterBagTypeOf(HNObjectByReference type);

	static {
		// Binds the private static native declarations above to the library named by
		// NCore.NATIVE_LIBRARY; it must run before any native call in this class, which the static
		// block guarantees.
		Native.register(NParameterBag.class, NCore.NATIVE_LIBRARY);
		// Registers the type query and a handle factory with NTypeMap so that fromHandle elsewhere
		// can wrap native handles of this type as NParameterBag; NPropertyBag.class is passed as
		// the last argument.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOfNative(type);
			}
		}, NParameterBag.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps a handle supplied through the type map with needsRef false, whereas the
				// public constructor passes true for a handle it has just created.
				return new NParameterBag(handle, false);
			}
		}, NPropertyBag.class);
	}

	/**
	 * The three views are built once per bag, so entrySet, keySet and values return the same
	 * instance on every call.
	 */
	private final EntrySet entries = new EntrySet(this);
	private final KeySet keys = new KeySet(this);
	private final ValueCollection values = new ValueCollection(this);

	/**
	 * Incremented by touch after each successful set and through EntrySet.touch; the views read it
	 * with getModCount2, so the bag and all three views share one count.
	 */
	private int modCount;
	
	/**
	 * Copies the descriptors into a native object array and creates the bag from it; the finally
	 * block disposes the array whether creation succeeds or NResult.check throws, and the new
	 * handle goes to the constructor with needsRef true.
	 */
	private static HNObject create(NParameterDescriptor[] descriptors) {
		NObjectArray<NParameterDescriptor> descriptorArray = new NObjectArray<>(NParameterDescriptor.class, descriptors);
		try {
			HNObjectByReference bag = new HNObjectByReference();
			NResult.check(NParameterBagCreate(descriptorArray, descriptorArray.length(), bag));
			return bag.getValue();
		} finally {
			descriptorArray.dispose();
		}
	}

	/**
	 * Queries the native type handle. Once fromHandle returns, handle is cleared, so the finally
	 * unref releases it only when wrapping threw.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(NParameterBagTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = fromHandle(handle, true, true, NType.class);
			// ownership of the handle has passed to the wrapper
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}
	
	/**
	 * Read-only key view: size maps to NParameterBagGetCount, indexed reads to NParameterBagGetKey
	 * and bulk reads to NParameterBagGetKeys. supportsGetAllOut reports true while getAllNative
	 * throws, and change-notification hooks are unsupported.
	 */
	public static final class KeySet extends StringReadOnlyCollection implements Set<String> {

		public KeySet(NParameterBag owner) {
			super(owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, StringArray value, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
			return getKeysNative(handle, values, count);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNStringByReference key) {
			return getKeyNative(handle, index, key);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return getCountNative(handle, size);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getModCount() {
			// Reports the owning bag's counter rather than a private one, so changes made through
			// the bag are reflected here.
			return getModCount2((NParameterBag)owner);
		}

		@Override
		public boolean contains(Object o) {
			// Delegates to containsKey, so null or non-String arguments give false without any
			// native call.
			return ((NParameterBag)owner).containsKey(o);
		}

	}

	/**
	 * Called only after a native write has passed NResult.check, so a failing set leaves the count
	 * unchanged.
	 */
	private void touch() {
		modCount++;
	}

	/**
	 * Package-level static accessors let the nested views, which hold only an owner reference,
	 * read and bump the private counter.
	 */
	static int getModCount2(NParameterBag bag) {
		return bag.modCount;
	}

	static void touchBag(NParameterBag bag) {
		bag.touch();
	}

	/**
	 * Entry view: indexed reads fill an NNameValuePairData through NParameterBagGetAt, and bulk
	 * reads use NParameterBagToArray. Every add, set, remove, clear and capacity hook throws
	 * UnsupportedOperationException.
	 */
	public static final class EntrySet extends NStructureCollection<Entry<String, Object>, NNameValuePairData> implements Set<Entry<String, Object>> {

		@SuppressWarnings("unchecked")
		public EntrySet(NParameterBag owner) {
			super((Class<Entry<String, Object>>) ((Class<?>)Entry.class), NNameValuePairData.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Entry<String, Object>, NNameValuePairData> value, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
			return toArrayNative(handle, values, count);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getModCount() {
			return getModCount2((NParameterBag)owner);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			throw new UnsupportedOperationException();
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			return getCountNative(handle, size);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected void touch() {
			// Forwards to the bag so that any change this collection records lands on the shared
			// counter.
			touchBag((NParameterBag)owner);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NNameValuePairData data, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, NNameValuePairData data) {
			return getEntryNative(handle, index, data);
		}

		@Override
		protected int setNative(HNObject handle, int index, NNameValuePairData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, NNameValuePairData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NNameValuePairData data) {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Value view: reads use NParameterBagGetValue and NParameterBagGetValues, and setNative maps
	 * to NParameterBagSetValue, so replacing a value by index is the one write hook not rejected
	 * here.
	 */
	public static final class ValueCollection extends ObjectCollection {

		public ValueCollection(NParameterBag owner) {
			super(owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject object) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject object, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, ObjectArray values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
			return getValuesNative(handle, values, count);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return getValueNative(handle, index, value);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject object, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject object) {
			return setValueNative(handle, index, object);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return getCountNative(handle, size);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getModCount() {
			return getModCount2((NParameterBag)owner);
		}

	}

	@Override
	public void clear() {
		// None of the natives registered in this class removes entries, so clearing is rejected.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsKey(Object name) {
		// Map permits lookups with any Object; null and non-String keys are answered false without
		// touching native memory.
		if (name == null) {
			return false;
		}
		if (!(name instanceof String)) {
			return false;
		}
		BooleanByReference value = new BooleanByReference();
		// The native string is released when the try block ends; the boolean has already been
		// filled by then.
		try (NStringWrapper nName = new NStringWrapper((String)name)) {
			NResult.check(NParameterBagContainsN(getHandle(), nName.getHandle(), value));
		}
		return value.getValue();
	}

	@Override
	public boolean containsValue(Object value) {
		// Linear scan converting every value through the value view, with == covering null. For
		// example, containsValue(null) is true only if some stored value converts to null.
		for (Object val : values()) {
			if (value == val || (value != null && value.equals(val))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object get(Object key) {
		// A null or non-String key returns null without a native call, the same result as an
		// absent key.
		if (key == null) {
			return null;
		}
		if (!(key instanceof String)) {
			return null;
		}
		HNObjectByReference val = new HNObjectByReference();
		BooleanByReference ret = new BooleanByReference();
		try (NStringWrapper nName = new NStringWrapper((String)key)) {
			// TryGetN reports presence separately, so an absent key returns null here without
			// creating a wrapper; a stored value that converts to null also yields null, so
			// callers cannot tell the two apart.
			NResult.check(NParameterBagTryGetN(getHandle(), nName.getHandle(), val, ret));
			if (!ret.getValue()) {
				return null;
			}
			HNObject nValue = val.getValue();
			try {
				// After fromHandle succeeds, nValue is cleared, so the outer finally unrefs the
				// handle only if wrapping threw.
				NValue value = fromHandle(nValue, NValue.class);
				// ownership of the handle has passed to the wrapper
				nValue = null;
				try {
					// The NValue wrapper is disposed after conversion even when toObject throws; a
					// null wrapper is skipped.
					return NValue.toObject(value);
				} finally {
					if (value != null) {
						value.dispose();
					}
				}
			} finally {
				unref(nValue);
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> m) {
		// Entries are stored one at a time through set, so an exception midway leaves earlier
		// entries written; unlike put, no previous values are read.
		for (Entry<? extends String, ? extends Object> entry : m.entrySet()) {
			set(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public Object remove(Object key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		IntByReference count = new IntByReference();
		// The count is fetched from native code on every call; nothing is cached, so isEmpty also
		// costs one native call.
		NResult.check(NParameterBagGetCount(getHandle(), count));
		return count.getValue();
	}

	/**
	 * Fetches all entries in one native call and wraps the returned block in an NStructureArray.
	 */
	@SuppressWarnings("unchecked")
	public Entry<String, Object>[] toArray() {
		PointerByReference values = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(toArrayNative(getHandle(), values, count));
		Pointer pointer = values.getValue();
		int length = count.getValue();
		try {
			NStructureArray<Entry<String, Object>, NNameValuePairData> array = new NStructureArray<>(
					(Class<Entry<String, Object>>) ((Class<?>)Entry.class), NNameValuePairData.class, pointer, length);
			// the structure array now owns the native memory
			pointer = null;
			// Once the structure array owns the block, pointer and length are cleared, so the
			// outer disposeArray frees the raw memory only if the NStructureArray constructor
			// threw.
			length = 0;
			try {
				// The Java entries are built before the structure array is disposed in the inner
				// finally.
				return array.getObjectArray();
			} finally {
				array.dispose();
			}
		} finally {
			NTypes.disposeArray(NNameValuePairData.class, pointer, length,
					NTypeMap.getStructureDisposeMethod(NNameValuePairData.class));
		}
	}

	/**
	 * Converts the bag into a new NPropertyBag; handle is cleared after wrapping, so unref in
	 * finally releases it only when fromHandle threw.
	 */
	public NPropertyBag toPropertyBag() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NParameterBagToPropertyBag(getHandle(), value));
		HNObject handle = value.getValue();
		try {
			NPropertyBag result = fromHandle(handle, NPropertyBag.class);
			// ownership of the handle has passed to the wrapper
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Package-level bridges let the nested views reach the private natives without their own
	 * registration.
	 */
	static int getKeysNative(HNObject handle, PointerByReference values, IntByReference count) {
		return NParameterBagGetKeys(handle, values, count);
	}

	static int getKeyNative(HNObject handle, int index, HNStringByReference key) {
		return NParameterBagGetKey(handle, index, key);
	}

	static int getCountNative(HNObject handle, IntByReference size) {
		return NParameterBagGetCount(handle, size);
	}

	private NParameterBag(HNObject handle, boolean needsRef) {
		super(handle, needsRef);
	}

	/**
	 * Applies the values of the specified property bag to this parameter bag,
	 * passing {@code false} as the replace flag.
	 *
	 * @param bag The property bag whose values are applied.
	 */
	public void apply(NPropertyBag bag) {
		// Equivalent to apply(bag, false).
		apply(bag, false);
	}

	/**
	 * Rejects a null bag before any native call, naming "value" in the exception; replaceExisting
	 * is passed through unchanged.
	 */
	public void apply(NPropertyBag bag, boolean replaceExisting) {
		if (bag == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NParameterBagApplyPropertyBag(getHandle(), bag.getHandle(), replaceExisting));
	}

	/**
	 * Reads the entry at index into a temporary structure, converts it to a Java entry and
	 * disposes the structure in finally; the index is not checked on the Java side.
	 */
	@SuppressWarnings("unchecked")
	public Entry<String, Object> get(int index) {
		NNameValuePairData entry = new NNameValuePairData();
		try {
			NResult.check(NParameterBagGetAt(getHandle(), index, entry));
			return entry.getObject();
		} finally {
			entry.dispose();
		}
	}

	/**
	 * Converts object to an NValue and passes its handle to NParameterBagSetN; the NValue is
	 * disposed in finally whether or not the native call succeeds.
	 */
	public void set(String key, Object object) {
		try (NStringWrapper name = new NStringWrapper(key)) {
			HNObject handle = null;
			NValue value = NValue.fromObject(object);
			try {
				handle = toHandle(value);
				NResult.check(NParameterBagSetN(getHandle(), name.getHandle(), handle));
				// Bumped only after NResult.check accepts the write, so the views see each
				// successful set as a modification.
				touch();
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		}
	}

	static int toArrayNative(HNObject handle, PointerByReference array, IntByReference count) {
		return NParameterBagToArray(handle, array, count);
	}

	static int typeOfNative(HNObjectByReference type) {
		return NParameterBagTypeOf(type);
	}

	static int setValueNative(HNObject handle, int index, HNObject object) {
		return NParameterBagSetValue(handle, index, object);
	}

	static int getEntryNative(HNObject handle, int index, NNameValuePairData entry) {
		return NParameterBagGetAt(handle, index, entry);
	}

	@Override
	public EntrySet entrySet() {
		return entries;
	}

	@Override
	public KeySet keySet() {
		return keys;
	}

	@Override
	public Object put(String key, Object value) {
		Object result = get(key);
		set(key, value);
		return result;
	}

	@Override
	public ValueCollection values() {
		return values;
	}

	/**
	 * Builds the native bag from the descriptors and takes the new handle with needsRef true.
	 */
	public NParameterBag(NParameterDescriptor[] descriptors) {
		this(create(descriptors), true);
	}

	static int getValuesNative(HNObject handle, PointerByReference values, IntByReference count) {
		return NParameterBagGetValues(handle, values, count);
	}

	static int getValueNative(HNObject handle, int index, HNObjectByReference value) {
		return NParameterBagGetValue(handle, index, value);
	}

}
