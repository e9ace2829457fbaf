/*
 * Wraps a native description of an array-like collection: its item type, format, limits,
 * attributes, standard values and the method descriptors for add, get, insert, remove and similar
 * operations. Each getter calls a native function with this object's handle, checks the result
 * code, and wraps the returned handle, string or flag bits in a Java value. Handles returned
 * through out parameters are released in a finally block only when wrapping fails; once a wrapper
 * exists it owns the handle. The static initializer binds the native functions and registers this
 * class with NTypeMap, along with a factory that calls the private constructor.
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

public final class NArrayCollectionInfo extends NObjectPartInfo {

	/**
	 * Read-only view of the item standard values as name/value entries. It reads by index, by
	 * count, and in bulk through an out pointer. Change notification, the in-place bulk read and
	 * the object-to-collection transform throw UnsupportedOperationException.
	 */
	public static final class ItemStdValueCollection extends NStructureReadOnlyCollection<Map.Entry<String, Object>, NNameValuePairData> {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		ItemStdValueCollection(NArrayCollectionInfo owner) {
			// Map.Entry.class is a raw Class, so it is cast through the raw type to the generic
			// element class the base constructor expects.
			super((Class<Map.Entry<String, Object>>) (Class) Map.Entry.class, NNameValuePairData.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			// Bulk read: one native call returns the values through a pointer and their number
			// through count.
			return NArrayCollectionInfoGetItemStdValues(handle, items, count);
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
		protected boolean supportsGetAllOut() {
			// Reports the out-pointer path as available; the other bulk path throws, so this is
			// the only bulk read here.
			return true;
		}

		@Override
		protected int getNative(HNObject handle, int index, NNameValuePairData item) {
			// Fills the caller's struct with the entry at index rather than returning a new
			// object.
			return NArrayCollectionInfoGetItemStdValue(handle, index, item);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference countRef) {
			// Writes the number of standard values into countRef and passes the native result code
			// back unchanged.
			return NArrayCollectionInfoGetItemStdValueCount(handle, countRef);
		}

	}

	/**
	 * Looks up the native type descriptor without needing an instance and wraps it with the same
	 * two true flags that getItemType uses.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(hType, true, true, NType.class);
			// the wrapper now owns the handle; only release it on failure
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * One collection per info object, created with the object itself as owner; getItemStdValues
	 * returns this same instance each time.
	 */
	private final ItemStdValueCollection itemStdValues = new ItemStdValueCollection(this);

	/**
	 * Only the factory in the static block calls this, and it passes false for ref.
	 */
	private NArrayCollectionInfo(HNObject handle, boolean ref) {
		super(handle, ref);
	}

	/**
	 * The native call fills the out reference. Once NResult.check accepts the code, the handle is
	 * wrapped and the local is nulled, so the finally block releases it only if fromHandle threw.
	 * The other method getters below follow the same steps with a different native call.
	 */
	public NMethodInfo getAddMethod() {
		HNObjectByReference addMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetAddMethod(getHandle(), addMethodRef));
		HNObject hAddMethod = addMethodRef.getValue();
		NMethodInfo addMethod = null;
		try {
			addMethod = NObject.fromHandle(hAddMethod, NMethodInfo.class);
			hAddMethod = null;
			return addMethod;
		} finally {
			NObject.unref(hAddMethod);
		}
	}

	public NMethodInfo getAddRangeMethod() {
		HNObjectByReference addRangeMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetAddRangeMethod(getHandle(), addRangeMethodRef));
		HNObject hAddRangeMethod = addRangeMethodRef.getValue();
		NMethodInfo addRangeMethod = null;
		try {
			addRangeMethod = NObject.fromHandle(hAddRangeMethod, NMethodInfo.class);
			hAddRangeMethod = null;
			return addRangeMethod;
		} finally {
			NObject.unref(hAddRangeMethod);
		}
	}

	/**
	 * Same ownership steps as the method getters, but the result is wrapped as an NCollectionInfo.
	 */
	public NCollectionInfo getBaseCollection() {
		HNObjectByReference baseInfoRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetBaseCollection(getHandle(), baseInfoRef));
		HNObject hBaseInfo = baseInfoRef.getValue();
		NCollectionInfo baseInfo = null;
		try {
			baseInfo = NObject.fromHandle(hBaseInfo, NCollectionInfo.class);
			hBaseInfo = null;
			return baseInfo;
		} finally {
			NObject.unref(hBaseInfo);
		}
	}

	public NMethodInfo getClearMethod() {
		HNObjectByReference clearMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetClearMethod(getHandle(), clearMethodRef));
		HNObject hClearMethod = clearMethodRef.getValue();
		NMethodInfo clearMethod = null;
		try {
			clearMethod = NObject.fromHandle(hClearMethod, NMethodInfo.class);
			hClearMethod = null;
			return clearMethod;
		} finally {
			NObject.unref(hClearMethod);
		}
	}

	/**
	 * Returns the descriptor of the collection's count method, not a count; no items are read.
	 */
	public NMethodInfo getGetCountMethod() {
		HNObjectByReference getCountMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetGetCountMethod(getHandle(), getCountMethodRef));
		HNObject hGetCountMethod = getCountMethodRef.getValue();
		NMethodInfo getCountMethod = null;
		try {
			getCountMethod = NObject.fromHandle(hGetCountMethod, NMethodInfo.class);
			hGetCountMethod = null;
			return getCountMethod;
		} finally {
			NObject.unref(hGetCountMethod);
		}
	}

	public NMethodInfo getGetMethod() {
		HNObjectByReference getMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetGetMethod(getHandle(), getMethodRef));
		HNObject hGetMethod = getMethodRef.getValue();
		NMethodInfo getMethod = null;
		try {
			getMethod = NObject.fromHandle(hGetMethod, NMethodInfo.class);
			hGetMethod = null;
			return getMethod;
		} finally {
			NObject.unref(hGetMethod);
		}
	}

	public NMethodInfo getIndexOfMethod() {
		HNObjectByReference indexOfMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetIndexOfMethod(getHandle(), indexOfMethodRef));
		HNObject hIndexOfMethod = indexOfMethodRef.getValue();
		NMethodInfo indexOfMethod = null;
		try {
			indexOfMethod = NObject.fromHandle(hIndexOfMethod, NMethodInfo.class);
			hIndexOfMethod = null;
			return indexOfMethod;
		} finally {
			NObject.unref(hIndexOfMethod);
		}
	}

	public NMethodInfo getInsertMethod() {
		HNObjectByReference insertMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetInsertMethod(getHandle(), insertMethodRef));
		HNObject hInsertMethod = insertMethodRef.getValue();
		NMethodInfo insertMethod = null;
		try {
			insertMethod = NObject.fromHandle(hInsertMethod, NMethodInfo.class);
			hInsertMethod = null;
			return insertMethod;
		} finally {
			NObject.unref(hInsertMethod);
		}
	}

	public NMethodInfo getInsertRangeMethod() {
		HNObjectByReference insertRangeMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetInsertRangeMethod(getHandle(), insertRangeMethodRef));
		HNObject hInsertRangeMethod = insertRangeMethodRef.getValue();
		NMethodInfo insertRangeMethod = null;
		try {
			insertRangeMethod = NObject.fromHandle(hInsertRangeMethod, NMethodInfo.class);
			hInsertRangeMethod = null;
			return insertRangeMethod;
		} finally {
			NObject.unref(hInsertRangeMethod);
		}
	}

	/**
	 * The native call returns the attributes as one int of flag bits, which NAttribute.getSet
	 * decodes into an EnumSet.
	 */
	public EnumSet<NAttribute> getItemAttributes() {
		IntByReference nCollectionAttributesRef = new IntByReference();
		NResult.check(NArrayCollectionInfoGetItemAttributes(getHandle(), nCollectionAttributesRef));
		return NAttribute.getSet(nCollectionAttributesRef.getValue());
	}

	public String getItemFormat() {
		HNStringByReference formatRef = new HNStringByReference();
		NResult.check(NArrayCollectionInfoGetItemFormat(getHandle(), formatRef));
		// The string handle is freed in the finally block whether or not the conversion succeeds,
		// so the caller gets only the Java string.
		HNString hFormat = formatRef.getValue();
		try {
			return NTypes.toString(hFormat);
		} finally {
			NTypes.free(hFormat);
		}
	}

	/**
	 * Returns a plain Java object, not the native value: the handle is wrapped, converted by
	 * NValue.toObject, and the wrapper is disposed in the inner finally. The outer finally
	 * releases the raw handle only if fromHandle threw before the local was nulled.
	 */
	public Object getItemMaxValue() {
		HNObjectByReference maxValueRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetItemMaxValue(getHandle(), maxValueRef));
		HNObject hMaxValue = maxValueRef.getValue();
		try {
			NValue maxValue = NObject.fromHandle(hMaxValue, NValue.class);
			// the handle is released by disposing the wrapper
			hMaxValue = null;
			try {
				return NValue.toObject(maxValue);
			} finally {
				// The null check keeps dispose from being called when fromHandle produced no
				// wrapper.
				if (maxValue != null) {
					maxValue.dispose();
				}
			}
		} finally {
			NObject.unref(hMaxValue);
		}
	}

	/**
	 * Same two-level cleanup as getItemMaxValue, applied to the lower limit.
	 */
	public Object getItemMinValue() {
		HNObjectByReference minValueRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetItemMinValue(getHandle(), minValueRef));
		HNObject hMinValue = minValueRef.getValue();
		try {
			NValue minValue = NObject.fromHandle(hMinValue, NValue.class);
			// the handle is released by disposing the wrapper
			hMinValue = null;
			try {
				return NValue.toObject(minValue);
			} finally {
				if (minValue != null) {
					minValue.dispose();
				}
			}
		} finally {
			NObject.unref(hMinValue);
		}
	}

	/**
	 * No native call here; entries are read through the collection's native methods when it is
	 * queried.
	 */
	public ItemStdValueCollection getItemStdValues() {
		return itemStdValues;
	}

	public NType getItemType() {
		HNObjectByReference itemTypeRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetItemType(getHandle(), itemTypeRef));
		HNObject hItemType = itemTypeRef.getValue();
		NType itemType = null;
		try {
			// Uses the four-argument fromHandle with both flags true, as nativeTypeOf does,
			// instead of the two-argument form used for method descriptors.
			itemType = NObject.fromHandle(hItemType, true, true, NType.class);
			hItemType = null;
			return itemType;
		} finally {
			NObject.unref(hItemType);
		}
	}

	public NMethodInfo getRemoveAtMethod() {
		HNObjectByReference removeAtMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetRemoveAtMethod(getHandle(), removeAtMethodRef));
		HNObject hRemoveAtMethod = removeAtMethodRef.getValue();
		NMethodInfo removeAtMethod = null;
		try {
			removeAtMethod = NObject.fromHandle(hRemoveAtMethod, NMethodInfo.class);
			hRemoveAtMethod = null;
			return removeAtMethod;
		} finally {
			NObject.unref(hRemoveAtMethod);
		}
	}

	public NMethodInfo getRemoveMethod() {
		HNObjectByReference removeMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetRemoveMethod(getHandle(), removeMethodRef));
		HNObject hRemoveMethod = removeMethodRef.getValue();
		NMethodInfo removeMethod = null;
		try {
			removeMethod = NObject.fromHandle(hRemoveMethod, NMethodInfo.class);
			hRemoveMethod = null;
			return removeMethod;
		} finally {
			NObject.unref(hRemoveMethod);
		}
	}

	public NMethodInfo getRemoveRangeMethod() {
		HNObjectByReference removeRangeMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetRemoveRangeMethod(getHandle(), removeRangeMethodRef));
		HNObject hRemoveRangeMethod = removeRangeMethodRef.getValue();
		NMethodInfo removeRangeMethod = null;
		try {
			removeRangeMethod = NObject.fromHandle(hRemoveRangeMethod, NMethodInfo.class);
			hRemoveRangeMethod = null;
			return removeRangeMethod;
		} finally {
			NObject.unref(hRemoveRangeMethod);
		}
	}

	public NMethodInfo getSetMethod() {
		HNObjectByReference setMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetSetMethod(getHandle(), setMethodRef));
		HNObject hSetMethod = setMethodRef.getValue();
		NMethodInfo setMethod = null;
		try {
			setMethod = NObject.fromHandle(hSetMethod, NMethodInfo.class);
			hSetMethod = null;
			return setMethod;
		} finally {
			NObject.unref(hSetMethod);
		}
	}

	/**
	 * Like the other method getters, returns the descriptor wrapped as NMethodInfo; a failed wrap
	 * leaves no extra reference behind.
	 */
	public NMethodInfo getToArrayMethod() {
		HNObjectByReference toArrayMethodRef = new HNObjectByReference();
		NResult.check(NArrayCollectionInfoGetToArrayMethod(getHandle(), toArrayMethodRef));
		HNObject hToArrayMethod = toArrayMethodRef.getValue();
		NMethodInfo toArrayMethod = null;
		try {
			toArrayMethod = NObject.fromHandle(hToArrayMethod, NMethodInfo.class);
			hToArrayMethod = null;
			return toArrayMethod;
		} finally {
			NObject.unref(hToArrayMethod);
		}
	}

	/**
	 * Each native function returns an int result code and writes its output through its last
	 * argument. All of them are bound to the library by Native.register in the static block.
	 */
	private static native int NArrayCollectionInfoGetAddMethod(HNObject handle, HNObjectByReference addMethodRef);

	private static native int NArrayCollectionInfoGetAddRangeMethod(HNObject handle, HNObjectByReference addRangeMethodRef);

	private static native int NArrayCollectionInfoGetBaseCollection(HNObject handle, HNObjectByReference baseInfoRef);

	private static native int NArrayCollectionInfoGetClearMethod(HNObject handle, HNObjectByReference clearMethodRef);

	private static native int NArrayCollectionInfoGetGetCountMethod(HNObject handle, HNObjectByReference getCountMethodRef);

	private static native int NArrayCollectionInfoGetGetMethod(HNObject handle, HNObjectByReference getMethodRef);

	private static native int NArrayCollectionInfoGetIndexOfMethod(HNObject handle, HNObjectByReference indexOfMethodRef);

	private static native int NArrayCollectionInfoGetInsertMethod(HNObject handle, HNObjectByReference insertMethodRef);

	private static native int NArrayCollectionInfoGetInsertRangeMethod(HNObject handle, HNObjectByReference insertRangeMethodRef);

	private static native int NArrayCollectionInfoGetItemAttributes(HNObject handle, IntByReference nCollectionAttributesRef);

	private static native int NArrayCollectionInfoGetItemFormat(HNObject handle, HNStringByReference formatRef);

	private static native int NArrayCollectionInfoGetItemMaxValue(HNObject handle, HNObjectByReference maxValueRef);

	private static native int NArrayCollectionInfoGetItemMinValue(HNObject handle, HNObjectByReference minValueRef);

	private static native int NArrayCollectionInfoGetItemStdValue(HNObject handle, int index, NNameValuePairData itemRef);

	private static native int NArrayCollectionInfoGetItemStdValueCount(HNObject handle, IntByReference countRef);

	/**
	 * Returns all standard values at once through a pointer and a count; the first argument is the
	 * info object's handle.
	 */
	private static native int NArrayCollectionInfoGetItemStdValues(HNObject collection, PointerByReference cValuesRef, IntByReference countRef);

	private static native int NArrayCollectionInfoGetItemType(HNObject handle, HNObjectByReference itemTypeRef);

	private static native int NArrayCollectionInfoGetRemoveAtMethod(HNObject handle, HNObjectByReference removeAtMethodRef);

	private static native int NArrayCollectionInfoGetRemoveMethod(HNObject handle, HNObjectByReference removeMethodRef);

	private static native int NArrayCollectionInfoGetRemoveRangeMethod(HNObject handle, HNObjectByReference removeRangeMethodRef);

	private static native int NArrayCollectionInfoGetSetMethod(HNObject handle, HNObjectByReference setMethodRef);

	private static native int NArrayCollectionInfoGetToArrayMethod(HNObject handle, HNObjectByReference toArrayMethodRef);

	/**
	 * Needs no instance; both nativeTypeOf and the NTypeMap registration below call it.
	 */
	private static native int NArrayCollectionInfoTypeOf(HNObjectByReference typeRef);

	static {
		// JNA direct mapping binds each static native method above to the function of the same
		// name in the core library. This must happen before any of them is called, which the
		// static initializer ensures on first use of the class.
		Native.register(NArrayCollectionInfo.class, NCore.NATIVE_LIBRARY);
		// Pairs the native type lookup with this class and with a factory that wraps handles as
		// instances.
		NTypeMap.add(new NCore.NativeTypeOf(){
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NArrayCollectionInfoTypeOf(typeRef);
			}
		}, NArrayCollectionInfo.class, new NObject.FromHandle(){
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NArrayCollectionInfo(handle, false);
			}
		});
	}
}
