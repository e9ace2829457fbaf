/*
 * Wraps a native object that describes a collection for reflection. It reports the item type,
 * attributes, format, minimum and maximum values and standard item values, and the NMethodInfo
 * objects for the collection's add, insert, remove, get, set, capacity, count, index-of, to-array
 * and change-notification operations. The static initializer binds the private natives through JNA
 * and registers the class in NTypeMap. Every getter calls a native function with this object's
 * handle and an out-reference, checks the status with NResult.check, then wraps or converts the
 * result, releasing the handle if wrapping throws.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.NStructureReadOnlyCollection;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;
import java.util.Map;

public final class NCollectionInfo extends NObjectPartInfo {

	/**
	 * Read-only view of the standard item values as name/value entries built from
	 * NNameValuePairData structures. Only counting, indexed reads and the bulk out-pointer read
	 * reach native code. The other hooks throw UnsupportedOperationException, so no change
	 * listener can be attached through this view.
	 */
	public static final class ItemStdValueCollection extends NStructureReadOnlyCollection<Map.Entry<String, Object>, NNameValuePairData> {
		ItemStdValueCollection(NCollectionInfo parent) {
			// The cast goes through the raw Class because Map.Entry.class is a Class<Map.Entry>
			// and cannot be converted directly to Class<Map.Entry<String, Object>>. The cast is
			// unchecked and is not checked at run time.
			super((Class<Map.Entry<String, Object>>) (Class) Map.Entry.class, NNameValuePairData.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Standard values cannot be watched for changes here, so attaching a listener throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> valuesRef, int index) {
			// This array-filling read is not offered; supportsGetAllOut below steers reads to
			// getAllOutNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference valuesPtrRef, IntByReference countRef) {
			// Bulk read: the native call sets valuesPtrRef to a block of pairs and countRef to the
			// number of pairs in it.
			return getAllItemStdValues(handle, valuesPtrRef, countRef);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// No object-to-collection transform is defined for these entries, so this hook throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, NNameValuePairData valueRef) {
			// Fills the caller's valueRef structure with the pair at index; the indexes to use
			// range from zero up to the count reported by sizeNative.
			return getItemStdValue(handle, index, valueRef);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference countRef) {
			// Writes the number of standard values to countRef.
			return getItemStdValueCount(handle, countRef);
		}

		@Override
		protected boolean supportsGetAllOut() {
			// True, which matches the one bulk-read hook that is implemented above.
			return true;
		}
	}

	/**
	 * Created once in the constructor and returned unchanged by getItemStdValues, so every caller
	 * of one instance shares the same collection object.
	 */
	private final ItemStdValueCollection itemStdValues;

	static {
		// Binds each private static native method declared below to the function of the same name
		// in NCore.NATIVE_LIBRARY. Class initialization runs this before any of those methods can
		// be called.
		Native.register(NCollectionInfo.class, NCore.NATIVE_LIBRARY);
		// Registers the native type query together with a factory, so that generic
		// handle-to-object code can build an NCollectionInfo for handles of this native type.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return collectionInfoTypeOf(typeRef);
			}
		}, NCollectionInfo.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// incRef is false: the factory wraps the handle as given and adds no reference of
				// its own.
				return new NCollectionInfo(handle, false);
			}
		});
	}

	/**
	 * Package-private forwarders that ItemStdValueCollection uses to reach the private natives for
	 * one pair, the count and the bulk read.
	 */
	static int getItemStdValue(HNObject handle, int index, NNameValuePairData valueRef) {
		return NCollectionInfoGetItemStdValue(handle, index, valueRef);
	}

	static int getItemStdValueCount(HNObject handle, IntByReference countRef) {
		return NCollectionInfoGetItemStdValueCount(handle, countRef);
	}

	static int getAllItemStdValues(HNObject handle, PointerByReference valuePtrRef, IntByReference countRef) {
		return NCollectionInfoGetItemStdValues(handle, valuePtrRef, countRef);
	}

	/**
	 * Forwarder for the type query; the callback registered in the static block calls it.
	 */
	static int collectionInfoTypeOf(HNObjectByReference typeRef) {
		return NCollectionInfoTypeOf(typeRef);
	}

	/**
	 * Returns the NType that describes this native class. The handle is read only after
	 * NResult.check has accepted the status. The success flag makes the finally block unreference
	 * the handle only when NObject.fromHandle throws; otherwise the returned NType keeps it.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		NResult.check(NCollectionInfoTypeOf(handleRef));
		HNObject handle = handleRef.getValue();
		boolean success = false;
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Private, so instances are made only inside this class, by the factory in the static block;
	 * incRef is passed to the base class unchanged.
	 */
	private NCollectionInfo(HNObject handle, boolean incRef) {
		super(handle, incRef);
		itemStdValues = new ItemStdValueCollection(this);
	}

	/**
	 * Returns the descriptor of the method that adds a collection-changed callback. The native
	 * call writes a new handle into methodRef. If NObject.fromHandle throws, the finally block
	 * unreferences that handle so it is not leaked. On success the flag is true and the handle
	 * stays with the returned NMethodInfo.
	 */
	public NMethodInfo getAddCollectionChangedCallbackMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetAddCollectionChangedCallbackMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Same release-on-failure sequence as above, here for the collection-changed add method.
	 */
	public NMethodInfo getAddCollectionChangedMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetAddCollectionChangedMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the single-item add method; the handle is unreferenced only if wrapping fails.
	 */
	public NMethodInfo getAddMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetAddMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the range add method, fetched with the same sequence.
	 */
	public NMethodInfo getAddRangeMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetAddRangeMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the clear method; on a failed wrap the finally block releases the raw handle.
	 */
	public NMethodInfo getClearMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetClearMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the capacity getter, fetched with the same sequence.
	 */
	public NMethodInfo getGetCapacityMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetGetCapacityMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the count getter, fetched with the same sequence.
	 */
	public NMethodInfo getGetCountMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetGetCountMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the indexed get method; the handle belongs to the result once wrapping
	 * succeeds.
	 */
	public NMethodInfo getGetMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetGetMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the index-of lookup method, fetched with the same sequence.
	 */
	public NMethodInfo getIndexOfMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetIndexOfMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the single-item insert method, fetched with the same sequence.
	 */
	public NMethodInfo getInsertMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetInsertMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the range insert method, fetched with the same sequence.
	 */
	public NMethodInfo getInsertRangeMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetInsertRangeMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * The native call gives the attributes as one int, which NAttribute.getSet turns into an
	 * EnumSet for the caller.
	 */
	public EnumSet<NAttribute> getItemAttributes() {
		IntByReference attributeRef = new IntByReference();
		NResult.check(NCollectionInfoGetItemAttributes(getHandle(), attributeRef));
		int attribute = attributeRef.getValue();
		return NAttribute.getSet(attribute);
	}

	/**
	 * The native string handle is converted to a Java String and then freed in finally, even if
	 * the conversion throws, so the caller receives only a plain String.
	 */
	public String getItemFormat() {
		HNStringByReference formatRef = new HNStringByReference();
		NResult.check(NCollectionInfoGetItemFormat(getHandle(), formatRef));
		HNString format = formatRef.getValue();
		try {
			return NTypes.toString(format);
		} finally {
			NTypes.free(format);
		}
	}

	/**
	 * Returns the largest item value as a plain Java object. The handle is wrapped as a temporary
	 * NValue and converted with NValue.toObject. The NValue is disposed in every case, because
	 * only the converted object leaves this method.
	 */
	public Object getItemMaxValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetItemMaxValue(getHandle(), valueRef));
		HNObject handle = valueRef.getValue();
		boolean success = false;
		try {
			NValue value = NObject.fromHandle(handle, NValue.class);
			// From here value owns the handle. Clearing the local stops the outer finally from
			// unreferencing it when toObject throws, since the inner finally disposes value.
			handle = null;
			try {
				Object result = NValue.toObject(value);
				success = true;
				return result;
			} finally {
				// value may be null if fromHandle returned null; then there is nothing to dispose.
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			// Because handle is cleared after wrapping, a live handle reaches this point only when
			// fromHandle itself throws.
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Same flow as getItemMaxValue, for the smallest item value.
	 */
	public Object getItemMinValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetItemMinValue(getHandle(), valueRef));
		HNObject handle = valueRef.getValue();
		boolean success = false;
		try {
			NValue value = NObject.fromHandle(handle, NValue.class);
			handle = null;
			try {
				Object result = NValue.toObject(value);
				success = true;
				return result;
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Returns the collection made in the constructor, not a new one on each call.
	 */
	public ItemStdValueCollection getItemStdValues() {
		return itemStdValues;
	}

	/**
	 * Wraps the item type handle as an NType with the same two flags that nativeTypeOf uses; the
	 * handle is unreferenced only if wrapping fails.
	 */
	public NType getItemType() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetItemType(getHandle(), typeRef));
		HNObject type = typeRef.getValue();
		boolean success = false;
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(type);
			}
		}
	}

	/**
	 * Descriptor of the remove-at-index method, fetched with the same sequence.
	 */
	public NMethodInfo getRemoveAtMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetRemoveAtMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the method that removes a collection-changed callback, fetched with the same
	 * sequence.
	 */
	public NMethodInfo getRemoveCollectionChangedCallbackMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetRemoveCollectionChangedCallbackMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the collection-changed remove method, fetched with the same sequence.
	 */
	public NMethodInfo getRemoveCollectionChangedMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetRemoveCollectionChangedMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the remove-by-item method, fetched with the same sequence.
	 */
	public NMethodInfo getRemoveMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetRemoveMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the range remove method, fetched with the same sequence.
	 */
	public NMethodInfo getRemoveRangeMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetRemoveRangeMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the capacity setter, fetched with the same sequence.
	 */
	public NMethodInfo getSetCapacityMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetSetCapacityMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the indexed set method, fetched with the same sequence.
	 */
	public NMethodInfo getSetMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetSetMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Descriptor of the to-array method, fetched with the same sequence.
	 */
	public NMethodInfo getToArrayMethod() {
		HNObjectByReference methodRef = new HNObjectByReference();
		NResult.check(NCollectionInfoGetToArrayMethod(getHandle(), methodRef));
		HNObject method = methodRef.getValue();
		boolean success = false;
		try {
			NMethodInfo result = NObject.fromHandle(method, NMethodInfo.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(method);
			}
		}
	}

	/**
	 * Private functions bound by the static block. Each returns a status code that callers pass to
	 * NResult.check, and writes its result through its reference arguments, which are read only
	 * after that check.
	 */
	private static native int NCollectionInfoGetAddCollectionChangedCallbackMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetAddCollectionChangedMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetAddMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetAddRangeMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetClearMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetGetCapacityMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetGetCountMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetGetMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetIndexOfMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetInsertMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetInsertRangeMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetItemAttributes(HNObject handle, IntByReference attributeRef);

	private static native int NCollectionInfoGetItemFormat(HNObject handle, HNStringByReference formatRef);

	private static native int NCollectionInfoGetItemMaxValue(HNObject handle, HNObjectByReference valueRef);

	private static native int NCollectionInfoGetItemMinValue(HNObject handle, HNObjectByReference valueRef);

	/**
	 * Fills the caller's structure in place instead of returning a handle.
	 */
	private static native int NCollectionInfoGetItemStdValue(HNObject handle, int index, NNameValuePairData valueRef);

	private static native int NCollectionInfoGetItemStdValueCount(HNObject handle, IntByReference countRef);

	/**
	 * Writes two outputs: a pointer to the pairs and their count.
	 */
	private static native int NCollectionInfoGetItemStdValues(HNObject handle, PointerByReference valuePtrRef, IntByReference countRef);

	private static native int NCollectionInfoGetItemType(HNObject handle, HNObjectByReference typeRef);

	private static native int NCollectionInfoGetRemoveAtMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetRemoveCollectionChangedCallbackMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetRemoveCollectionChangedMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetRemoveMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetRemoveRangeMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetSetCapacityMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetSetMethod(HNObject handle, HNObjectByReference methodRef);

	private static native int NCollectionInfoGetToArrayMethod(HNObject handle, HNObjectByReference methodRef);

	/**
	 * Takes no object handle, because it reports the native type of the class rather than anything
	 * about one instance.
	 */
	private static native int NCollectionInfoTypeOf(HNObjectByReference typeRef);
}
