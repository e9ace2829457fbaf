/*
 * Wraps a native field object and its child items and subfields behind Java methods bound to the
 * biometrics native library. Each accessor follows the same pattern: allocate a JNA out-parameter,
 * call the native function, pass its status code to NResult.check, then convert and free a
 * returned string or take ownership of a returned handle. The two nested collections route their
 * base-class primitives to native item and subfield functions; primitives with no native
 * counterpart throw UnsupportedOperationException. The static initializer binds the natives and
 * registers the type with NTypeMap when the class loads, before any native call can run.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.StringCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class ANField extends NObject {

	/**
	 * Narrows the inherited owner to ANRecord; the cast throws ClassCastException if the owner is
	 * any other type.
	 */
	@Override
	public final ANRecord getOwner() {
		return (ANRecord) super.getOwner();
	}

	/**
	 * Pair of names read from one item by ItemCollection.getNames; the constructor is private, so
	 * only this file can build it.
	 */
	public static final class ANFieldNamesResult {
		private String typeName;
		private String itemName;

		public String getItemName() {
			return itemName;
		}

		public String getTypeName() {
			return typeName;
		}

		/**
		 * The parameter order is typeName first, so callers must swap the native output order
		 * (item name, then type name) when building it.
		 */
		private ANFieldNamesResult(String typeName, String itemName) {
			super();
			this.typeName = typeName;
			this.itemName = itemName;
		}
	}

	/**
	 * String view of the owning field's items; only the primitives that return a native call work,
	 * so inherited operations that need clear, bulk get or change callbacks throw
	 * UnsupportedOperationException.
	 */
	public static final class ItemCollection extends StringCollection {

		ItemCollection(ANField owner) {
			super(owner);
		}

		/**
		 * The native function takes item name, type name, then value, and writes the new position
		 * into index. The try-with-resources closes all three wrappers even when NResult.check
		 * throws, so no native string outlives the call.
		 */
		public int add(String itemName, String typeName, String value) {
			try (NStringWrapper value_ = new NStringWrapper(value); NStringWrapper itemName_ = new NStringWrapper(itemName); NStringWrapper typeName_ = new NStringWrapper(typeName)) {
				IntByReference index = new IntByReference();
				NResult.check(ANField.ANFieldAddItemExN(owner.getHandle(), itemName_.getHandle(), typeName_.getHandle(), value_.getHandle(), index));
				return index.getValue();
			}
		}

		@Override
		protected int addCollectionChangedNative(HNObject collection, HNCallback fnCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject collection, HNString data) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Plain add path used by the base class, because supportsAddWithOutIndex returns true; the
		 * native function reports the appended item's index.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject collection, HNString data, IntByReference index) {
			return ANField.ANFieldAddItemN(collection, data, index);
		}

		@Override
		protected int clearNative(HNObject collection) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject collection, StringArray result, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject collection, PointerByReference result, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject collection, IntByReference capacity) {
			// Capacity is separate from the item count reported by sizeNative.
			return ANField.ANFieldGetItemCapacity(collection, capacity);
		}

		/**
		 * The returned buffer takes ownership of the native handle. Clearing item after a
		 * successful wrap stops the finally block from releasing it; if fromHandle throws, item is
		 * still set and the handle is released, so it cannot leak.
		 */
		public NBuffer getData(int index) {
			HNObjectByReference resultPtr = new HNObjectByReference();
			NResult.check(ANField.ANFieldGetItemDataN(owner.getHandle(), index, resultPtr));
			HNObject item = resultPtr.getValue();
			try {
				NBuffer buffer = NObject.fromHandle(item, true, true, NBuffer.class);
				item = null;
				return buffer;
			} finally {
				NObject.unref(item);
			}
		}

		/**
		 * Both native strings are freed in the finally block after conversion, even if a
		 * conversion throws, so the caller gets only Java strings. The constructor call swaps the
		 * order back to type name, then item name, to match ANFieldNamesResult.
		 */
		public ANFieldNamesResult getNames(int index) {
			HNStringByReference itemNamePtr = new HNStringByReference();
			HNStringByReference typeNamePtr = new HNStringByReference();
			NResult.check(ANField.ANFieldGetItemNameN(owner.getHandle(), index, itemNamePtr, typeNamePtr));
			HNString itemName = itemNamePtr.getValue();
			HNString typeName = typeNamePtr.getValue();
			try {
				return new ANFieldNamesResult(NTypes.toString(typeName), NTypes.toString(itemName));
			} finally {
				NTypes.free(itemName);
				NTypes.free(typeName);
			}
		}

		@Override
		protected int getNative(HNObject collection, int index, HNStringByReference data) {
			return ANField.ANFieldGetItemN(collection, index, data);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Unlike add, the native insert returns no index, because the caller already chose the
		 * position.
		 */
		public void insert(int index, String itemName, String typeName, String value) {
			try (NStringWrapper value_ = new NStringWrapper(value); NStringWrapper itemName_ = new NStringWrapper(itemName); NStringWrapper typeName_ = new NStringWrapper(typeName)) {
				NResult.check(ANField.ANFieldInsertItemExN(owner.getHandle(), index, itemName_.getHandle(), typeName_.getHandle(), value_.getHandle()));
			}
		}

		@Override
		protected int removeCollectionChangedNative(HNObject collection, HNCallback fnCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject collection, int index) {
			// Removes one item by index; removeRangeNative covers the multi-item case that
			// supportsRemoveRange advertises.
			return ANField.ANFieldRemoveItemAt(collection, index);
		}

		@Override
		protected int removeRangeNative(HNObject collection, int startIndex, int count) {
			return ANField.ANFieldRemoveItemRange(collection, startIndex, count);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject collection, HNString data, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject collection, int capacity) {
			return ANField.ANFieldSetItemCapacity(collection, capacity);
		}

		/**
		 * Replaces the item and type names of an existing item; its value is left to setNative.
		 */
		public void setName(int index, String itemName, String typeName) {
			try (NStringWrapper itemName_ = new NStringWrapper(itemName); NStringWrapper typeName_ = new NStringWrapper(typeName)) {
				NResult.check(ANField.ANFieldSetItemNameN(owner.getHandle(), index, itemName_.getHandle(), typeName_.getHandle()));
			}
		}

		@Override
		protected int setNative(HNObject collection, int index, HNString data) {
			return ANField.ANFieldSetItemN(collection, index, data);
		}

		@Override
		protected int sizeNative(HNObject collection, IntByReference size) {
			return ANField.ANFieldGetItemCount(collection, size);
		}

		/**
		 * Returning true makes the base class use addWithOutIndexNative for plain adds rather than
		 * addNative, which throws.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		/**
		 * Lets the base class remove a run of items in one native call instead of calling
		 * removeNative once per index.
		 */
		@Override
		protected boolean supportsRemoveRange() {
			return true;
		}

		/**
		 * Indexed add maps to native insert; this overload is distinct from the throwing
		 * addNative(collection, data) above.
		 */
		@Override
		protected int addNative(HNObject collection, int index, HNString data) {
			return ANField.ANFieldInsertItemN(collection, index, data);
		}

	}

	/**
	 * ANSubField objects of the owning field, read through ANFieldGetSubFieldEx. New elements can
	 * only come from the add and insert overloads below, because the base-class add, set and clear
	 * primitives throw.
	 */
	public static final class SubFieldCollection extends NObjectCollection<ANSubField> {

		SubFieldCollection(ANField owner) {
			super(ANSubField.class, owner);
		}

		/**
		 * Passes null for the index out-parameter, so the position is not reported; the new
		 * subfield is returned with its handle owned by the wrapper, using the same
		 * release-on-failure pattern as getData.
		 */
		public ANSubField add(String name) {
			HNObjectByReference objectRef = new HNObjectByReference();
			try (NStringWrapper name_ = new NStringWrapper(name)) {
				NResult.check(ANField.ANFieldAddSubFieldN(owner.getHandle(), name_.getHandle(), null, objectRef));
			}
			HNObject object = objectRef.getValue();
			try {
				ANSubField subField = NObject.fromHandle(object, true, true, ANSubField.class);
				object = null;
				return subField;
			} finally {
				NObject.unref(object);
			}
		}

		/**
		 * Ex variant: the second string goes into the native value argument, so the subfield is
		 * created with subFieldName already set.
		 */
		public ANSubField add(String name, String subFieldName) {
			HNObjectByReference objectRef = new HNObjectByReference();
			try (NStringWrapper subFieldName_ = new NStringWrapper(subFieldName); NStringWrapper name_ = new NStringWrapper(name)) {
				NResult.check(ANField.ANFieldAddSubFieldExN(owner.getHandle(), name_.getHandle(), subFieldName_.getHandle(), null, objectRef));
			}
			HNObject object = objectRef.getValue();
			try {
				ANSubField subField = NObject.fromHandle(object, true, true, ANSubField.class);
				object = null;
				return subField;
			} finally {
				NObject.unref(object);
			}
		}

		/**
		 * Inserts at index instead of appending; index bounds are checked natively, and a failure
		 * surfaces through NResult.check.
		 */
		public ANSubField add(int index, String name) {
			HNObjectByReference objectRef = new HNObjectByReference();
			try (NStringWrapper name_ = new NStringWrapper(name)) {
				NResult.check(ANField.ANFieldInsertSubFieldN(owner.getHandle(), index, name_.getHandle(), objectRef));
			}
			HNObject object = objectRef.getValue();
			try {
				ANSubField subField = NObject.fromHandle(object, true, true, ANSubField.class);
				object = null;
				return subField;
			} finally {
				NObject.unref(object);
			}
		}

		@Override
		protected int addCollectionChangedNative(HNObject item, HNCallback fnCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject collection, int index, HNObject data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject collection, HNObject data, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject collection) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject collection, NObjectArray<ANSubField> result, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject collection, PointerByReference result, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Capacity only reserves space; sizeNative reports how many subfields exist.
		 */
		@Override
		protected int getCapacityNative(HNObject collection, IntByReference capacity) {
			return ANField.ANFieldGetSubFieldCapacity(collection, capacity);
		}

		/**
		 * Fills data with the subfield handle at index for the base class to wrap as ANSubField.
		 */
		@Override
		protected int getNative(HNObject collection, int index, HNObjectByReference data) {
			return ANField.ANFieldGetSubFieldEx(collection, index, data);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Indexed counterpart of add(name, subFieldName): it places a subfield with a value at
		 * index and wraps the returned handle.
		 */
		public ANSubField insert(int index, String name, String subFieldName) {
			HNObjectByReference objectRef = new HNObjectByReference();
			try (NStringWrapper subFieldName_ = new NStringWrapper(subFieldName); NStringWrapper name_ = new NStringWrapper(name)) {
				NResult.check(ANField.ANFieldInsertSubFieldExN(owner.getHandle(), index, name_.getHandle(), subFieldName_.getHandle(), objectRef));
			}
			HNObject object = objectRef.getValue();
			try {
				ANSubField subField = NObject.fromHandle(object, true, true, ANSubField.class);
				object = null;
				return subField;
			} finally {
				NObject.unref(object);
			}
		}

		@Override
		protected int removeCollectionChangedNative(HNObject item, HNCallback fnCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject collection, int index) {
			return ANField.ANFieldRemoveSubFieldAt(collection, index);
		}

		@Override
		protected int removeRangeNative(HNObject collection, int startIndex, int count) {
			// Removes count subfields starting at startIndex in one native call, as enabled by
			// supportsRemoveRange.
			return ANField.ANFieldRemoveSubFieldRange(collection, startIndex, count);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject collection, HNObject data, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject collection, int capacity) {
			return ANField.ANFieldSetSubFieldCapacity(collection, capacity);
		}

		@Override
		protected int setNative(HNObject collection, int index, HNObject data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject collection, IntByReference size) {
			return ANField.ANFieldGetSubFieldCount(collection, size);
		}

		@Override
		protected boolean supportsRemoveRange() {
			return true;
		}

	}

	static {
		// Binds every private static native method in this class to the biometrics library; this
		// must precede any native call, which is why it runs at class load.
		Native.register(ANField.class, NBiometrics.NATIVE_LIBRARY);

		// Registers a type-of callback and a factory so NObject can turn a raw handle of this
		// native type into an ANField. The factory passes false as ref, the flag the private
		// constructor forwards to NObject; ANRecord and ANSubField are listed with the
		// registration.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return ANField.ANFieldTypeOf(typePtr);
			}
		}, ANField.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANField(handle, false);
			}
		}, ANRecord.class, ANSubField.class);
	}

	/**
	 * Every native here returns an int status code that callers pass to NResult.check; results
	 * come back only through the reference arguments.
	 */
	private static native int ANFieldAddItemExN(HNObject data, HNString valueName, HNString valueType, HNString value, IntByReference index);

	private static native int ANFieldAddItemN(HNObject data, HNString value, IntByReference index);

	private static native int ANFieldAddSubFieldExN(HNObject data, HNString name, HNString value, IntByReference index, HNObjectByReference field);

	private static native int ANFieldAddSubFieldN(HNObject data, HNString name, IntByReference index, HNObjectByReference field);

	private static native int ANFieldGetDataN(HNObject field, HNObjectByReference value);

	private static native int ANFieldGetHeader(HNObject field, HNStringByReference value);

	private static native int ANFieldGetItemCapacity(HNObject field, IntByReference capacity);

	private static native int ANFieldGetItemCount(HNObject field, IntByReference count);

	private static native int ANFieldGetItemDataN(HNObject field, int index, HNObjectByReference item);

	private static native int ANFieldGetItemN(HNObject data, int index, HNStringByReference value);

	private static native int ANFieldGetItemNameN(HNObject data, int index, HNStringByReference valueName, HNStringByReference value);

	private static native int ANFieldGetNameN(HNObject field, HNStringByReference value);

	private static native int ANFieldGetNumber(HNObject field, IntByReference value);

	private static native int ANFieldGetSubFieldCapacity(HNObject data, IntByReference count);

	private static native int ANFieldGetSubFieldCount(HNObject field, IntByReference count);

	private static native int ANFieldGetSubFieldEx(HNObject field, int index, HNObjectByReference resultPtr);

	private static native int ANFieldGetValueN(HNObject field, HNStringByReference value);

	private static native int ANFieldInsertItemExN(HNObject data, int index, HNString valueName, HNString valueType, HNString value);

	private static native int ANFieldInsertItemN(HNObject data, int index, HNString value);

	private static native int ANFieldInsertSubFieldExN(HNObject data, int index, HNString name, HNString value, HNObjectByReference field);

	private static native int ANFieldInsertSubFieldN(HNObject data, int index, HNString name, HNObjectByReference field);

	private static native int ANFieldRemoveItemAt(HNObject data, int index);

	private static native int ANFieldRemoveItemRange(HNObject data, int startIndex, int count);

	private static native int ANFieldRemoveSubFieldAt(HNObject data, int index);

	private static native int ANFieldRemoveSubFieldRange(HNObject data, int startIndex, int count);

	private static native int ANFieldSetItemCapacity(HNObject data, int capacity);

	private static native int ANFieldSetItemN(HNObject data, int index, HNString value);

	private static native int ANFieldSetItemNameN(HNObject data, int index, HNString valueName, HNString value);

	private static native int ANFieldSetNameN(HNObject field, HNString value);

	private static native int ANFieldSetSubFieldCapacity(HNObject data, int count);

	private static native int ANFieldSetValueN(HNObject field, HNString value);

	private static native int ANFieldTypeOf(HNObjectByReference typePtr);

	/**
	 * Gets data of the field.
	 *
	 * @return a buffer containing the field data.
	 */
	public NBuffer getData() {
		// Same ownership pattern as ItemCollection.getData, but it returns the whole field's data,
		// not one item's.
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(ANField.ANFieldGetDataN(getHandle(), resultPtr));
		HNObject item = resultPtr.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(item, true, true, NBuffer.class);
			item = null;
			return buffer;
		} finally {
			NObject.unref(item);
		}
	}

	/**
	 * Returns header.
	 * @return header
	 */
	public String getHeader() {
		// The native string is converted and then always freed in finally, so the header is
		// returned as an independent Java string.
		HNStringByReference resultPtr = new HNStringByReference();
		NResult.check(ANField.ANFieldGetHeader(getHandle(), resultPtr));
		HNString header = resultPtr.getValue();
		try {
			return NTypes.toString(header);
		} finally {
			NTypes.free(header);
		}
	}

	/**
	 * Built once per instance with this field as owner, so every getItems call returns the same
	 * collection, and each call on it reads live native state.
	 */
	private ItemCollection items = new ItemCollection(this);

	public ItemCollection getItems() {
		return items;
	}

	/**
	 * Converts the native name and then frees it, even when conversion fails.
	 */
	public String getName() {
		HNStringByReference resultPtr = new HNStringByReference();
		NResult.check(ANField.ANFieldGetNameN(getHandle(), resultPtr));
		HNString name = resultPtr.getValue();
		try {
			return NTypes.toString(name);
		} finally {
			NTypes.free(name);
		}
	}

	/**
	*	Returns the id of the field.
	*	 @return the id of the field.
	*/
	public int getNumber() {
		// The number is read natively on each call and never cached.
		IntByReference idRef = new IntByReference();
		NResult.check(ANField.ANFieldGetNumber(getHandle(), idRef));
		return idRef.getValue();
	}

	/**
	 * Created once per instance, like items, and each call on it reads through to the native
	 * subfields.
	 */
	private SubFieldCollection subFields = new SubFieldCollection(this);

	public SubFieldCollection getSubFields() {
		return subFields;
	}

	/**
	 * resultPtr.getValue() returns the same handle both times, so the string freed in finally is
	 * exactly the one converted.
	 */
	public String getValue() {
		HNStringByReference resultPtr = new HNStringByReference();
		NResult.check(ANField.ANFieldGetValueN(getHandle(), resultPtr));
		try {
			return NTypes.toString(resultPtr.getValue());
		} finally {
			NTypes.free(resultPtr.getValue());
		}
	}

	/**
	 * @param name the name of the ANField.
	 */
	public void setName(String name) {
		// The wrapper is closed after the native call, so the native side must not keep the passed
		// string handle.
		try (NStringWrapper name_ = new NStringWrapper(name)) {
			NResult.check(ANField.ANFieldSetNameN(getHandle(), name_.getHandle()));
		}
	}

	/**
	 * Like setName, the temporary native string lives only for the duration of the call.
	 */
	public void setValue(String value) {
		try (NStringWrapper value_ = new NStringWrapper(value)) {
			NResult.check(ANField.ANFieldSetValueN(getHandle(), value_.getHandle()));
		}
	}

	/**
	 * Returns ANField native type.
	 * 
	 * @return ANField native type.
	 */
	public static NType nativeTypeOf() {
		// Wraps the returned type handle with the same ownership handoff used for buffers and
		// subfields, releasing it only if wrapping fails.
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(ANField.ANFieldTypeOf(typePtr));
		HNObject type = typePtr.getValue();
		try {
			NType value = NObject.fromHandle(type, true, true, NType.class);
			// the returned object now owns the handle
			type = null;
			return value;
		} finally {
			NObject.unref(type);
		}
	}

	/**
	 * Private, so instances come only from the factory registered in the static block.
	 */
	private ANField(HNObject handle, boolean ref) {
		super(handle, ref);
	}

}
