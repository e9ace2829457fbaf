/*
 * Wraps a native dictionary-description object and reads its properties through direct-mapped
 * native functions. It returns method descriptors as NMethodInfo, key, value and item types as
 * NType, attribute bit sets, format strings, min and max bounds as plain Java objects, and two
 * read-only lists of named standard values. Every getter follows one shape: call a native with
 * this object's handle and an out reference, pass the status to NResult.check, then wrap or
 * convert the out value and release whatever the caller does not keep. The static initializer
 * binds the natives and registers the type lookup and handle factory with NTypeMap, and the two
 * nested collections read through package-private static bridges.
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

/**
 * Instances are built only by the private constructor, and inside this class that constructor is
 * called only by the handle factory registered in the static block.
 */
public final class NDictionaryInfo extends NObjectPartInfo {

	/**
	 * Built once per instance and handed out unchanged by getKeyStdValues; it holds this object as
	 * its owner, and its size, indexed and bulk reads go to the key standard-value natives.
	 */
	private final KeyStdValueCollection keyStdValues = new KeyStdValueCollection(this);
	/**
	 * Value-side twin of keyStdValues, wired to the value standard-value natives and returned by
	 * getValueStdValues.
	 */
	private final ValueStdValueCollection valueStdValues = new ValueStdValueCollection(this);

	/**
	 * Reads the NType for this class itself, so no instance handle is needed. After a successful
	 * wrap the local is set to null, so the finally block hands null to NObject.unref and the
	 * returned wrapper keeps the reference. If fromHandle throws, the raw handle is still set and
	 * is released there instead.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	/**
	 * Every NMethodInfo getter in this class uses the two-argument fromHandle, not the flagged
	 * overload used for NType results. Each nulls the local after wrapping so the returned object
	 * takes over the reference, while an exception from fromHandle leaves the handle set for the
	 * finally block to release.
	 */
	public NMethodInfo getAddCollectionChangedCallbackMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		// The status goes through NResult.check before the out reference is read, so the handle is
		// only taken from a call whose status has already been checked.
		NResult.check(NDictionaryInfoGetAddCollectionChangedCallbackMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getAddCollectionChangedMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetAddCollectionChangedMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getAddMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetAddMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	/**
	 * Fetched from its own native entry point, separate from the one behind getAddMethod.
	 */
	public NMethodInfo getAddPairMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetAddPairMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getClearMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetClearMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getContainsMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetContainsMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	/**
	 * Same pattern as the other method getters, with a distinct native entry point from
	 * getGetMethod and getGetKeyMethod.
	 */
	public NMethodInfo getGetAtMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetGetAtMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getGetCountMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetGetCountMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getGetKeyMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetGetKeyMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getGetMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetGetMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getGetValueMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetGetValueMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	/**
	 * The native writes an int whose bits NAttribute.getSet turns into an EnumSet. No handle is
	 * produced, so unlike the object getters there is nothing to release.
	 */
	public EnumSet<NAttribute> getItemAttributes() {
		IntByReference valueRef = new IntByReference();
		NResult.check(NDictionaryInfoGetItemAttributes(getHandle(), valueRef));
		int value = valueRef.getValue();
		return NAttribute.getSet(value);
	}

	/**
	 * Uses the same flagged NType wrapping as nativeTypeOf and the key and value type getters.
	 */
	public NType getItemType() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetItemType(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NType value = null;
		try {
			value = NObject.fromHandle(valueHandle, true, true, NType.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	/**
	 * Key-side attribute flags, converted the same way as getItemAttributes.
	 */
	public EnumSet<NAttribute> getKeyAttributes() {
		IntByReference valueRef = new IntByReference();
		NResult.check(NDictionaryInfoGetKeyAttributes(getHandle(), valueRef));
		int value = valueRef.getValue();
		return NAttribute.getSet(value);
	}

	/**
	 * The native returns a string handle that this method must free. NTypes.toString converts it,
	 * and the finally block frees it on both the normal and the exceptional path, so only the Java
	 * String escapes.
	 */
	public String getKeyFormat() {
		HNStringByReference valueRef = new HNStringByReference();
		NResult.check(NDictionaryInfoGetKeyFormat(getHandle(), valueRef));
		HNString valueHandle = valueRef.getValue();
		try {
			return NTypes.toString(valueHandle);
		} finally {
			NTypes.free(valueHandle);
		}
	}

	/**
	 * Bounds are read through a temporary NValue. After wrapping, the local handle is nulled so
	 * unref in finally receives null rather than the handle, NValue.toObject converts the wrapper,
	 * and then the wrapper is disposed. Callers get only what toObject returned, never the NValue.
	 */
	public Object getKeyMaxValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetKeyMaxValue(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NValue value = null;
		try {
			value = NObject.fromHandle(valueHandle, NValue.class);
			valueHandle = null;
			return NValue.toObject(value);
		} finally {
			// The null test matters when fromHandle throws: value was never assigned, dispose is
			// skipped, and the still-set raw handle is released by the unref below.
			if (value != null) {
				value.dispose();
			}
			NObject.unref(valueHandle);
		}
	}

	/**
	 * Lower-bound twin of getKeyMaxValue, with the same wrap, convert, dispose order.
	 */
	public Object getKeyMinValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetKeyMinValue(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NValue value = null;
		try {
			value = NObject.fromHandle(valueHandle, NValue.class);
			valueHandle = null;
			return NValue.toObject(value);
		} finally {
			if (value != null) {
				value.dispose();
			}
			NObject.unref(valueHandle);
		}
	}

	/**
	 * Returns the collection built with this object, so repeated calls give the same instance.
	 */
	public KeyStdValueCollection getKeyStdValues() {
		return keyStdValues;
	}

	/**
	 * Flagged NType wrapping, matching getItemType and getValueType.
	 */
	public NType getKeyType() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetKeyType(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NType value = null;
		try {
			value = NObject.fromHandle(valueHandle, true, true, NType.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getRemoveAtMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetRemoveAtMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	/**
	 * Counterpart of getAddCollectionChangedCallbackMethod, fetched from its own native entry
	 * point.
	 */
	public NMethodInfo getRemoveCollectionChangedCallbackMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetRemoveCollectionChangedCallbackMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	/**
	 * Counterpart of getAddCollectionChangedMethod.
	 */
	public NMethodInfo getRemoveCollectionChangedMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetRemoveCollectionChangedMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getRemoveMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetRemoveMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getSetMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetSetMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getToArrayMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetToArrayMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getToKeyArrayMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetToKeyArrayMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getToValueArrayMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetToValueArrayMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	public NMethodInfo getTryGetMethod() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetTryGetMethod(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NMethodInfo value = null;
		try {
			value = NObject.fromHandle(valueHandle, NMethodInfo.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	/**
	 * Value-side flags, converted through NAttribute.getSet like the key and item attributes.
	 */
	public EnumSet<NAttribute> getValueAttributes() {
		IntByReference valueRef = new IntByReference();
		NResult.check(NDictionaryInfoGetValueAttributes(getHandle(), valueRef));
		int value = valueRef.getValue();
		return NAttribute.getSet(value);
	}

	/**
	 * Same fetch, convert and free sequence as getKeyFormat.
	 */
	public String getValueFormat() {
		HNStringByReference valueRef = new HNStringByReference();
		NResult.check(NDictionaryInfoGetValueFormat(getHandle(), valueRef));
		HNString valueHandle = valueRef.getValue();
		try {
			return NTypes.toString(valueHandle);
		} finally {
			NTypes.free(valueHandle);
		}
	}

	/**
	 * Same temporary-NValue sequence as getKeyMaxValue, reading the value-side upper bound.
	 */
	public Object getValueMaxValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetValueMaxValue(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NValue value = null;
		try {
			value = NObject.fromHandle(valueHandle, NValue.class);
			valueHandle = null;
			return NValue.toObject(value);
		} finally {
			if (value != null) {
				value.dispose();
			}
			NObject.unref(valueHandle);
		}
	}

	/**
	 * Value-side lower bound, mirroring getKeyMinValue.
	 */
	public Object getValueMinValue() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetValueMinValue(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NValue value = null;
		try {
			value = NObject.fromHandle(valueHandle, NValue.class);
			valueHandle = null;
			return NValue.toObject(value);
		} finally {
			if (value != null) {
				value.dispose();
			}
			NObject.unref(valueHandle);
		}
	}

	/**
	 * Returns the value standard-value collection built with this object.
	 */
	public ValueStdValueCollection getValueStdValues() {
		return valueStdValues;
	}

	/**
	 * Flagged NType wrapping, as in getKeyType.
	 */
	public NType getValueType() {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryInfoGetValueType(getHandle(), valueRef));
		HNObject valueHandle = valueRef.getValue();
		NType value = null;
		try {
			value = NObject.fromHandle(valueHandle, true, true, NType.class);
			valueHandle = null;
			return value;
		} finally {
			NObject.unref(valueHandle);
		}
	}

	/**
	 * handleOwner is forwarded unchanged to NObjectPartInfo. The field initializers for the two
	 * collections run after this super call returns, so they receive an object whose base part is
	 * already constructed.
	 */
	private NDictionaryInfo(HNObject handle, boolean handleOwner) {
		super(handle, handleOwner);
	}

	/**
	 * The private natives below are bound by Native.register in the static block. Each returns an
	 * int status and writes its result into its last argument, which is why every caller checks
	 * the status before reading.
	 */
	private static native int NDictionaryInfoGetAddCollectionChangedCallbackMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetAddCollectionChangedMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetAddMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetAddPairMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetClearMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetContainsMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetGetAtMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetGetCountMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetGetKeyMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetGetMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetGetValueMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetItemAttributes(HNObject handle, IntByReference value);

	private static native int NDictionaryInfoGetItemType(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetKeyAttributes(HNObject handle, IntByReference value);

	private static native int NDictionaryInfoGetKeyFormat(HNObject handle, HNStringByReference value);

	private static native int NDictionaryInfoGetKeyMaxValue(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetKeyMinValue(HNObject handle, HNObjectByReference value);

	/**
	 * Reads one key standard value by index into a caller-supplied structure; reached through
	 * getKeyStdValueNative from the key collection's getNative.
	 */
	private static native int NDictionaryInfoGetKeyStdValue(HNObject handle, int index, NNameValuePairData value);

	private static native int NDictionaryInfoGetKeyStdValueCount(HNObject handle, IntByReference value);

	/**
	 * Bulk read in which the native fills a pointer and a count rather than a caller array; the
	 * key collection's getAllOutNative routes here.
	 */
	private static native int NDictionaryInfoGetKeyStdValues(HNObject handle, PointerByReference values, IntByReference valueCount);

	private static native int NDictionaryInfoGetKeyType(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetRemoveAtMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetRemoveCollectionChangedCallbackMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetRemoveCollectionChangedMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetRemoveMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetSetMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetToArrayMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetToKeyArrayMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetToValueArrayMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetTryGetMethod(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetValueAttributes(HNObject handle, IntByReference value);

	private static native int NDictionaryInfoGetValueFormat(HNObject handle, HNStringByReference value);

	private static native int NDictionaryInfoGetValueMaxValue(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoGetValueMinValue(HNObject handle, HNObjectByReference value);

	/**
	 * Value-side indexed read, reached from the value collection's getNative.
	 */
	private static native int NDictionaryInfoGetValueStdValue(HNObject handle, int index, NNameValuePairData value);

	private static native int NDictionaryInfoGetValueStdValueCount(HNObject handle, IntByReference value);

	/**
	 * Value-side bulk read, reached from the value collection's getAllOutNative.
	 */
	private static native int NDictionaryInfoGetValueStdValues(HNObject handle, PointerByReference values, IntByReference valueCount);

	private static native int NDictionaryInfoGetValueType(HNObject handle, HNObjectByReference value);

	private static native int NDictionaryInfoTypeOf(HNObjectByReference value);

	/**
	 * These package-private bridges forward to the private natives unchanged and add no checks, so
	 * status codes reach their callers exactly as returned.
	 */
	static int getKeyStdValueNative(HNObject handle, int index, NNameValuePairData value) {
		return NDictionaryInfoGetKeyStdValue(handle, index, value);
	}

	static int getKeyStdValueCountNative(HNObject handle, IntByReference value) {
		return NDictionaryInfoGetKeyStdValueCount(handle, value);
	}

	static int getKeyStdValuesNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
		return NDictionaryInfoGetKeyStdValues(handle, values, valueCount);
	}

	static int getValueStdValueNative(HNObject handle, int index, NNameValuePairData value) {
		return NDictionaryInfoGetValueStdValue(handle, index, value);
	}

	static int getValueStdValueCountNative(HNObject handle, IntByReference value) {
		return NDictionaryInfoGetValueStdValueCount(handle, value);
	}

	static int getValueStdValuesNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
		return NDictionaryInfoGetValueStdValues(handle, values, valueCount);
	}

	/**
	 * Called by the NativeTypeOf registered in the static block.
	 */
	static int typeOfNative(HNObjectByReference value) {
		return NDictionaryInfoTypeOf(value);
	}

	/**
	 * Read-only view of the key standard values as name-to-object Map.Entry items, with
	 * NNameValuePairData as the native element layout. Only size, indexed get and the
	 * out-parameter bulk read are wired to natives. Change notification, the caller-allocated bulk
	 * read and object-to-collection conversion all throw UnsupportedOperationException.
	 */
	public static final class KeyStdValueCollection extends NStructureReadOnlyCollection<Map.Entry<String, Object>, NNameValuePairData> {

		KeyStdValueCollection(NDictionaryInfo owner) {
			// Map.Entry.class is a raw Class, so it is cast through raw Class to the generic entry
			// type the base constructor takes. The cast is unchecked, but erasure lets it hold at
			// run time.
			super((Class<Map.Entry<String, Object>>) (Class) Map.Entry.class, NNameValuePairData.class, owner);
		}

		/**
		 * No native hook is wired for change events, so adding a listener fails at once rather
		 * than registering one that is never called.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject collectionHandle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Throws; the out-parameter variant below is the bulk read this collection provides.
		 */
		@Override
		protected int getAllNative(HNObject collectionHandle, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> values, int valueCount) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The native reports both the array pointer and its count, so the caller needs no size
		 * beforehand.
		 */
		@Override
		protected int getAllOutNative(HNObject collectionHandle, PointerByReference values, IntByReference valueCount) {
			return getKeyStdValuesNative(collectionHandle, values, valueCount);
		}

		/**
		 * No conversion from objects into this collection is provided; calls throw.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * The index is passed through as given, with no range check here, and the native's status
		 * is returned unchanged.
		 */
		@Override
		protected int getNative(HNObject collectionHandle, int index, NNameValuePairData value) {
			return getKeyStdValueNative(collectionHandle, index, value);
		}

		/**
		 * Removal of change listeners fails the same way as adding them.
		 */
		@Override
		protected int removeCollectionChangedNative(HNObject collectionHandle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The size comes from the key standard-value count native.
		 */
		@Override
		protected int sizeNative(HNObject collectionHandle, IntByReference value) {
			return getKeyStdValueCountNative(collectionHandle, value);
		}

		/**
		 * Returns true, matching the fact that getAllOutNative is wired while getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Same shape as KeyStdValueCollection, with every wired call going to the value standard-value
	 * natives instead; changes to one usually belong in both.
	 */
	public static final class ValueStdValueCollection extends NStructureReadOnlyCollection<Map.Entry<String, Object>, NNameValuePairData> {

		ValueStdValueCollection(NDictionaryInfo owner) {
			// Same unchecked raw-Class cast as the key collection's constructor.
			super((Class<Map.Entry<String, Object>>) (Class) Map.Entry.class, NNameValuePairData.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject collectionHandle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject collectionHandle, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> values, int valueCount) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Value-side bulk read through getValueStdValuesNative.
		 */
		@Override
		protected int getAllOutNative(HNObject collectionHandle, PointerByReference values, IntByReference valueCount) {
			return getValueStdValuesNative(collectionHandle, values, valueCount);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Indexed value read with no range check here; the native's status is returned unchanged.
		 */
		@Override
		protected int getNative(HNObject collectionHandle, int index, NNameValuePairData value) {
			return getValueStdValueNative(collectionHandle, index, value);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject collectionHandle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The size comes from the value standard-value count native.
		 */
		@Override
		protected int sizeNative(HNObject collectionHandle, IntByReference value) {
			return getValueStdValueCountNative(collectionHandle, value);
		}

		/**
		 * Returns true, consistent with getAllOutNative being the wired bulk path.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	static {
		// Native.register binds this class's native methods to NCore.NATIVE_LIBRARY during class
		// initialization, so no getter can reach a native before it runs. If registration throws,
		// class initialization fails and the class is unusable.
		Native.register(NDictionaryInfo.class, NCore.NATIVE_LIBRARY);
		// Registers with NTypeMap, for NDictionaryInfo, a type lookup that calls the typeOf bridge
		// together with a factory that builds instances from raw handles.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return typeOfNative(value);
			}
		}, NDictionaryInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes handleOwner as false, so every object this factory builds is marked as
				// not owning the handle it wraps.
				return new NDictionaryInfo(handle, false);
			}
		});
	}
}
