/*
 * Wraps a native biographic data schema object that holds an indexed list of
 * NBiographicDataElement entries, created empty by the constructor or parsed from text with an
 * optional culture. Each schema owns one ElementCollection, which forwards collection operations
 * through the static helper methods to the bound native functions and converts elements via
 * NBiographicDataElementData. Handles returned by parse and tryParse are wrapped with
 * NObject.fromHandle and released in a finally block if wrapping throws. When the class loads, it
 * binds the native functions and registers a factory so native handles can be wrapped as schemas.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NBiographicDataElementData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NBiographicDataSchema extends NObject {

	/**
	 * Adapts NStructureCollection to the schema's native element list. Indexed add, set, get and
	 * remove, plus clear, count, capacity and bulk read, map to native calls. Event subscription,
	 * add without index output, bulk read into a caller array, range removal and the object
	 * transform throw UnsupportedOperationException.
	 */
	public static final class ElementCollection extends NStructureCollection<NBiographicDataElement, NBiographicDataElementData> {

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, NBiographicDataElementData object) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NBiographicDataElementData nativeObject) {
			// An indexed insert goes to the native insert function, which is separate from the add
			// below that reports the assigned index through pIndex.
			return insertElementNative(handle, index, nativeObject);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NBiographicDataElementData nativeObject, IntByReference pIndex) {
			return addElementOut(handle, nativeObject, pIndex);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearElementsNative(handle);
		}

		@Override
		protected int getAllNative(HNObject handle,
				NStructureArray<NBiographicDataElement, NBiographicDataElementData> nativeArray, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference pLength) {
			return getElementsNative(handle, pArray, pLength);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pCapacity) {
			return getElementCapacityNative(handle, pCapacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, NBiographicDataElementData nativeObject) {
			return getElementNative(handle, index, nativeObject);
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
		protected int removeNative(HNObject handle, int index) {
			return removeElementAtNative(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setElementCapacityNative(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, NBiographicDataElementData nativeObject) {
			return setElementNative(handle, index, nativeObject);
		}

		/**
		 * Returns true to match the implemented addWithOutIndexNative, since the plain
		 * addNative(handle, object) variant throws.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pSize) {
			return getElementCountNative(handle, pSize);
		}

		/**
		 * Returns true to match getAllOutNative, where the native side supplies both the array
		 * pointer and its length; the caller-buffer variant getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Created by the schema's elements field, with the schema as owner.
		 */
		ElementCollection(NBiographicDataSchema owner) {
			super(NBiographicDataElement.class, NBiographicDataElementData.class, owner);
		}

	}

	static {
		Native.register(NBiographicDataSchema.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return nativeTypeCode(pType);
			}
		}, NBiographicDataSchema.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// This factory is used when a native handle must be wrapped as a schema. It passes
				// false for ref, unlike the public constructor, which passes true for a handle it
				// has just created.
				return new NBiographicDataSchema(handle, false);
			}
		}, NBiographicDataElement.class, NDBType.class);
	}

	/**
	 * The status code goes to NResult.check before the handle is read from the out parameter.
	 */
	private static HNObject create() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(NBiographicDataSchemaCreate(ptr));
		return ptr.getValue();
	}

	/**
	 * These static helpers let the nested ElementCollection reach the private native functions.
	 * Each returns the native status code without checking it.
	 */
	static int addElementOut(HNObject handle, NBiographicDataElementData nativeObject,
			IntByReference pIndex) {
		return NBiographicDataSchemaAddElement(handle, nativeObject, pIndex);
	}

	static int clearElementsNative(HNObject handle) {
		return NBiographicDataSchemaClearElements(handle);
	}

	static int getElementCapacityNative(HNObject handle, IntByReference pCapacity) {
		return NBiographicDataSchemaGetElementCapacity(handle, pCapacity);
	}

	static int getElementCountNative(HNObject handle, IntByReference pCount) {
		return NBiographicDataSchemaGetElementCount(handle, pCount);
	}

	static int getElementNative(HNObject handle, int index,
			NBiographicDataElementData nativeObject) {
		return NBiographicDataSchemaGetElement(handle, index, nativeObject);
	}

	static int getElementsNative(HNObject handle, PointerByReference pArray, IntByReference pCount) {
		return NBiographicDataSchemaGetElements(handle, pArray, pCount);
	}

	static int insertElementNative(HNObject handle, int index,
			NBiographicDataElementData nativeObject) {
		return NBiographicDataSchemaInsertElement(handle, index, nativeObject);
	}

	static int nativeTypeCode(HNObjectByReference pType) {
		return NBiographicDataSchemaTypeOf(pType);
	}

	static int removeElementAtNative(HNObject handle, int index) {
		return NBiographicDataSchemaRemoveElementAt(handle, index);
	}

	static int setElementCapacityNative(HNObject handle, int capacity) {
		return NBiographicDataSchemaSetElementCapacity(handle, capacity);
	}

	static int setElementNative(HNObject handle, int index, NBiographicDataElementData nativeObject) {
		return NBiographicDataSchemaSetElement(handle, index, nativeObject);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NBiographicDataSchemaTypeOf(pType));
		HNObject handle = pType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}

	public static NBiographicDataSchema parse(String text) {
		// Same as parse(text, culture) with culture null.
		return parse(text, null);
	}

	public static NBiographicDataSchema parse(String text, String culture) {
		// Both string wrappers are closed by try-with-resources after the native call, in reverse
		// order, whether parsing succeeds or throws.
		try (NStringWrapper sw = new NStringWrapper(text)) {
			try (NStringWrapper cw = new NStringWrapper(culture)) {
				HNObjectByReference ptr = new HNObjectByReference();
				NResult.check(NBiographicDataSchemaParseN(sw.getHandle(), cw.getHandle(), ptr));
				HNObject handle = ptr.getValue();
				try {
					// If wrapping throws, handle is still set and the finally block releases it;
					// on success it is cleared first, so the schema keeps the handle.
					NBiographicDataSchema schema = NObject.fromHandle(handle, NBiographicDataSchema.class);
					// Ownership of the handle passed to the returned object
					handle = null;
					return schema;
				} finally {
					NObject.unref(handle);
				}
			}
		}
	}

	/**
	 * Unlike parse, this separates two cases: text that fails to parse, reported through pSuccess
	 * and giving null, and a failing status code, which goes to NResult.check.
	 */
	public static NBiographicDataSchema tryParse(String text, String culture) {
		try (NStringWrapper sw = new NStringWrapper(text)) {
			try (NStringWrapper cw = new NStringWrapper(culture)) {
				BooleanByReference pSuccess = new BooleanByReference();
				HNObjectByReference ptr = new HNObjectByReference();
				NResult.check(NBiographicDataSchemaTryParseN(sw.getHandle(), cw.getHandle(), ptr, pSuccess));
				if (pSuccess.getValue()) {
					HNObject handle = ptr.getValue();
					try {
						NBiographicDataSchema schema = NObject.fromHandle(handle, NBiographicDataSchema.class);
						// Ownership of the handle passed to the returned object
						handle = null;
						return schema;
					} finally {
						NObject.unref(handle);
					}
				} else {
					// Releases whatever the out parameter holds even when parsing failed, so any
					// handle the native side set is not leaked.
					NObject.unref(ptr.getValue());
					return null;
				}
			}
		}
	}

	/**
	 * Each schema instance, whether built by the public constructor or by the registered factory,
	 * gets its own collection bound to it. The initializer runs after the super(handle, ref) call.
	 */
	private final ElementCollection elements = new ElementCollection(this);

	public NBiographicDataSchema.ElementCollection getElements() {
		return elements;
	}

	private NBiographicDataSchema(HNObject handle, boolean ref) {
		super(handle, ref);
	}

	public NBiographicDataSchema() {
		this(create(), true);
	}

	/**
	 * These native functions are bound by Native.register in the static block. Each returns a
	 * status code and writes its results through its by-reference arguments.
	 */
	private static native int NBiographicDataSchemaAddElement(HNObject handle,
			NBiographicDataElementData nativeObject, IntByReference pIndex);

	private static native int NBiographicDataSchemaClearElements(HNObject handle);

	private static native int NBiographicDataSchemaCreate(HNObjectByReference handle);

	private static native int NBiographicDataSchemaGetElement(HNObject handle, int index,
			NBiographicDataElementData nativeObject);

	private static native int NBiographicDataSchemaGetElementCapacity(HNObject handle,
			IntByReference pCapacity);

	private static native int NBiographicDataSchemaGetElementCount(HNObject handle,
			IntByReference pCount);

	private static native int NBiographicDataSchemaGetElements(HNObject handle, PointerByReference pArray,
			IntByReference pCount);

	private static native int NBiographicDataSchemaInsertElement(HNObject handle, int index,
			NBiographicDataElementData nativeObject);

	/**
	 * Takes the text and the culture as native string handles obtained from NStringWrapper.
	 */
	private static native int NBiographicDataSchemaParseN(HNString hText, HNString hiCulture,
			HNObjectByReference handle);

	private static native int NBiographicDataSchemaRemoveElementAt(HNObject handle, int index);

	private static native int NBiographicDataSchemaSetElement(HNObject handle, int index,
			NBiographicDataElementData nativeObject);

	private static native int NBiographicDataSchemaSetElementCapacity(HNObject handle, int capacity);

	private static native int NBiographicDataSchemaTryParseN(HNString hText, HNString hiCulture,
			HNObjectByReference handle, BooleanByReference pSuccess);

	private static native int NBiographicDataSchemaTypeOf(HNObjectByReference pType);

}
