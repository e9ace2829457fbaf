/*
 * Wraps a native subfield object that has a name, a value, a data buffer and an ordered list of
 * string items, and each item can also carry names and its own data. Each accessor passes the
 * object's handle to a natively bound function, checks the returned code with NResult.check, and
 * converts or frees any native strings it gets back. Item access goes through ItemCollection,
 * which plugs the item functions into the StringCollection framework and throws
 * UnsupportedOperationException for hooks that have no native function. Instances come from the
 * factory registered at class load, with ANField recorded as the owner type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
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
import com.pelnenor.util.StringCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class ANSubField extends NObject {
	static {
		// Registration has to run before any native method below is called. The factory wraps an
		// existing handle without adding a reference, and ANField is given as the owning type that
		// getOwner casts to.
		Native.register(ANSubField.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return ANSubFieldTypeOf(value);
			}
		}, ANSubField.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANSubField(handle, false);
			}
		}, ANField.class);
	}

	/**
	 * Each native returns a status code that callers pass to NResult.check, and out parameters are
	 * read only after that check succeeds.
	 */
	private static native int ANSubFieldAddItemExN(HNObject subField, HNString name, HNString value, HNString description, IntByReference index);

	private static native int ANSubFieldAddItemN(HNObject subField, HNString name, IntByReference index);

	private static native int ANSubFieldGetDataN(HNObject subField, HNObjectByReference value);

	private static native int ANSubFieldGetItemCapacity(HNObject subField, IntByReference capacity);

	private static native int ANSubFieldGetItemCount(HNObject subField, IntByReference count);

	private static native int ANSubFieldGetItemDataN(HNObject subField, int index, HNObjectByReference value);

	private static native int ANSubFieldGetItemN(HNObject subField, int index, HNStringByReference item);

	private static native int ANSubFieldGetItemNameN(HNObject subField, int index, HNStringByReference itemName, HNStringByReference typeName);

	private static native int ANSubFieldGetNameN(HNObject subField, HNStringByReference value);

	private static native int ANSubFieldGetValueN(HNObject subField, HNStringByReference value);

	private static native int ANSubFieldInsertItemExN(HNObject subField, int index, HNString name, HNString value, HNString description);

	private static native int ANSubFieldInsertItemN(HNObject subField, int index, HNString name);

	private static native int ANSubFieldRemoveItemAt(HNObject subField, int index);

	private static native int ANSubFieldRemoveItemRange(HNObject subField, int index, int count);

	private static native int ANSubFieldSetItemCapacity(HNObject subField, int capacity);

	private static native int ANSubFieldSetItemN(HNObject subField, int index, HNString item);

	private static native int ANSubFieldSetItemNameN(HNObject subField, int index, HNString name, HNString itemName);

	private static native int ANSubFieldSetNameN(HNObject subField, HNString value);

	private static native int ANSubFieldSetValueN(HNObject subField, HNString value);

	private static native int ANSubFieldTypeOf(HNObjectByReference value);

	/**
	 * Holds the pair of names returned for one item by ItemCollection.getNames; the constructor
	 * takes the type name first.
	 */
	public static final class ANSubFieldNamesResult {

		private String itemName;
		private String typeName;

		public String getItemName() {
			return itemName;
		}

		public String getTypeName() {
			return typeName;
		}

		private ANSubFieldNamesResult(String typeName, String itemName) {
			this.itemName = itemName;
			this.typeName = typeName;
		}
	}

	/**
	 * Exposes the subfield's items as strings to the StringCollection base, which calls the
	 * protected hooks below with the owner's handle. Hooks without a native counterpart throw
	 * UnsupportedOperationException, so any operation that reaches them fails at runtime.
	 */
	public static final class ItemCollection extends StringCollection {
		ItemCollection(ANSubField owner) {
			super(owner);
		}

		/**
		 * Appends an item with a name, data and a description, and returns its new index. All
		 * three native strings are released when the try block ends, whether or not the call
		 * fails.
		 */
		public int add(String name, String data, String description) {
			int index;
			try (NStringWrapper nDesc = new NStringWrapper(description);
				NStringWrapper nName = new NStringWrapper(name);
				NStringWrapper nData = new NStringWrapper(data)) {
				IntByReference index2 = new IntByReference();
				NResult.check(addItemEx(owner.getHandle(), nName.getHandle(), nData.getHandle(), nDesc.getHandle(), index2));
				// Read only after the check, so a failing call throws instead of returning an
				// unset index.
				index = index2.getValue();
			}
			return index;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNString item, IntByReference index) {
			return addItem(handle, item, index);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, HNString item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return ANSubField.getItemCapacity(handle, capacity);
		}

		/**
		 * Returns the data buffer of the item at index as a new NBuffer that holds the native
		 * reference.
		 */
		public NBuffer getData(int index) {
			HNObjectByReference handle = new HNObjectByReference();
			NResult.check(getItemData(owner.getHandle(), index, handle));
			HNObject hValue = handle.getValue();
			try {
				NBuffer result = NObject.fromHandle(hValue, true, true, NBuffer.class);
				// Ownership passes to the result; the handle is released only on failure.
				hValue = null;
				return result;
			} finally {
				NObject.unref(hValue);
			}
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Fetches both names of the item at index in one native call. The item name arrives in
		 * value and the type name in value2, so value2 is passed first to match the result
		 * constructor. Both native strings are freed even if the conversion throws.
		 */
		public ANSubFieldNamesResult getNames(int index) {
			HNStringByReference value = new HNStringByReference();
			HNStringByReference value2 = new HNStringByReference();
			NResult.check(ANSubField.getItemName3(owner.getHandle(), index, value, value2));
			try {
				return new ANSubFieldNamesResult(NTypes.toString(value2.getValue()), NTypes.toString(value.getValue()));
			} finally {
				NTypes.free(value.getValue());
				NTypes.free(value2.getValue());
			}
		}

		@Override
		protected int getAllNative(HNObject handle, StringArray items, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, HNStringByReference value) {
			return getItem(handle, index, value);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Works like add but places the item at index and returns nothing.
		 */
		public void insert(int index, String name, String data, String description) {
			try (NStringWrapper nDesc = new NStringWrapper(description);
				NStringWrapper nName = new NStringWrapper(name);
				NStringWrapper nData = new NStringWrapper(data)) {
				NResult.check(insertItemEx(owner.getHandle(), index, nName.getHandle(), nData.getHandle(), nDesc.getHandle()));
			}
		}

		@Override
		protected int addNative(HNObject handle, int index, HNString name) {
			return insertItem(handle, index, name);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeItemAt(handle, index);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNString item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			return removeItemRange(handle, index, count);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int size) {
			return setItemCapacity(handle, size);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNString item) {
			return setItem(handle, index, item);
		}

		/**
		 * Both wrapped strings stay alive until the native call returns and are closed afterwards.
		 */
		public void setName(int index, String itemName, String name) {
			try (NStringWrapper nName = new NStringWrapper(itemName);
				NStringWrapper nItemName = new NStringWrapper(name)) {
				NResult.check(setItemName(owner.getHandle(), index, nName.getHandle(), nItemName.getHandle()));
			}
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return getItemCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsRemoveRange() {
			return true;
		}
	}

	/**
	 * These static forwarders pass their arguments unchanged to the native functions and return
	 * the raw status code, leaving the check to the caller in ItemCollection.
	 */
	private static int addItemEx(HNObject handle, HNString name, HNString data, HNString description, IntByReference index) {
		return ANSubFieldAddItemExN(handle, name, data, description, index);
	}

	private static int addItem(HNObject handle, HNString item, IntByReference index) {
		return ANSubFieldAddItemN(handle, item, index);
	}

	/**
	 * Asks the library for this class's NType; a failed check throws before any handle is read.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(ANSubFieldTypeOf(value));
		HNObject hValue = value.getValue();
		try {
			NType result = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership passes to the result; the handle is released only on failure.
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static int getItemCapacity(HNObject handle, IntByReference count) {
		return ANSubFieldGetItemCapacity(handle, count);
	}

	private static int getItemCount(HNObject handle, IntByReference count) {
		return ANSubFieldGetItemCount(handle, count);
	}

	private static int getItemData(HNObject handle, int itemIndex, HNObjectByReference data) {
		return ANSubFieldGetItemDataN(handle, itemIndex, data);
	}

	private static int getItem(HNObject handle, int index, HNStringByReference item) {
		return ANSubFieldGetItemN(handle, index, item);
	}

	/**
	 * Takes the item name before the type name, the same order as the native function.
	 */
	private static int getItemName3(HNObject handle, int index, HNStringByReference itemName, HNStringByReference typeName) {
		return ANSubFieldGetItemNameN(handle, index, itemName, typeName);
	}

	private static int insertItemEx(HNObject handle, int index, HNString name, HNString data, HNString description) {
		return ANSubFieldInsertItemExN(handle, index, name, data, description);
	}

	private static int insertItem(HNObject handle, int index, HNString name) {
		return ANSubFieldInsertItemN(handle, index, name);
	}

	private static int removeItemAt(HNObject handle, int index) {
		return ANSubFieldRemoveItemAt(handle, index);
	}

	private static int removeItemRange(HNObject handle, int index, int size) {
		return ANSubFieldRemoveItemRange(handle, index, size);
	}

	private static int setItemCapacity(HNObject handle, int size) {
		return ANSubFieldSetItemCapacity(handle, size);
	}

	private static int setItem(HNObject handle, int index, HNString item) {
		return ANSubFieldSetItemN(handle, index, item);
	}

	private static int setItemName(HNObject handle, int index, HNString itemName, HNString name) {
		return ANSubFieldSetItemNameN(handle, index, itemName, name);
	}

	/**
	 * Created along with the instance and bound to it, so getItems always returns this same
	 * collection.
	 */
	private ItemCollection items = new ItemCollection(this);

	/**
	 * Returns the data of the whole subfield as an NBuffer; ItemCollection.getData returns the
	 * data of a single item.
	 */
	public NBuffer getData() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(ANSubFieldGetDataN(getHandle(), handle));
		HNObject hValue = handle.getValue();
		try {
			NBuffer result = NObject.fromHandle(hValue, true, true, NBuffer.class);
			// Ownership passes to the result; the handle is released only on failure.
			hValue = null;
			return result;
		} finally {
			NObject.unref(hValue);
		}
	}

	public ItemCollection getItems() {
		return items;
	}

	/**
	 * The native string is converted to a Java String and then freed in finally, even when the
	 * conversion throws.
	 */
	public String getName() {
		HNStringByReference name = new HNStringByReference();
		NResult.check(ANSubFieldGetNameN(getHandle(), name));
		try {
			return NTypes.toString(name.getValue());
		} finally {
			NTypes.free(name.getValue());
		}
	}

	/**
	 * Uses the same conversion and freeing as getName, applied to the subfield's value.
	 */
	public String getValue() {
		HNStringByReference value = new HNStringByReference();
		NResult.check(ANSubFieldGetValueN(getHandle(), value));
		try {
			return NTypes.toString(value.getValue());
		} finally {
			NTypes.free(value.getValue());
		}
	}

	/**
	 * The wrapper is closed after the native call, whether the call succeeds or throws.
	 */
	public void setName(String name) {
		try (NStringWrapper nName = new NStringWrapper(name)) {
			NResult.check(ANSubFieldSetNameN(getHandle(), nName.getHandle()));
		}
	}

	public void setValue(String value) {
		try (NStringWrapper nValue = new NStringWrapper(value)) {
			NResult.check(ANSubFieldSetValueN(getHandle(), nValue.getHandle()));
		}
	}

	/**
	 * Private, so instances come only from the registered factory, which passes addRef as false.
	 */
	private ANSubField(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

	@Override
	public final ANField getOwner() {
		return (ANField) super.getOwner();
	}

}
