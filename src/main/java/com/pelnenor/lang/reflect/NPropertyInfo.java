/*
 * Wraps a native property-description object so Java code can inspect a property and read, write
 * or reset its value on a given instance. Getters share one pattern: call a native function with
 * the handle and an out reference, check the status with NResult.check, then convert the result to
 * a Java string, boolean, NType, NMethodInfo or plain object. Handles and NValue wrappers are
 * released in finally blocks. Writes run the other way: a Java value is boxed into an NValue, its
 * handle is passed to the library, and the wrapper is disposed afterwards. A nested read-only
 * collection exposes the property's standard name-value pairs.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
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
import com.pelnenor.util.NStructureReadOnlyCollection;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Map;

public final class NPropertyInfo extends NMemberInfo {

	static {
		// Binds every static native method declared in this class to the function of the same name
		// in NCore.NATIVE_LIBRARY, using JNA direct mapping.
		Native.register(NPropertyInfo.class, NCore.NATIVE_LIBRARY);
		// Registers a native type-of callback and a handle-wrapping factory for this class with
		// NTypeMap. The factory passes false for needsUpRef.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return NPropertyInfoTypeOf(type);
			}
		}, NPropertyInfo.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPropertyInfo(handle, false);
			}
		});
	}

	/**
	 * Read-only view of the property's standard values as Map.Entry<String, Object> items, each
	 * read through NNameValuePairData. Size, indexed get and the bulk out-buffer read call the
	 * library. Change notification, bulk copy into a caller array and the object-to-collection
	 * transform throw UnsupportedOperationException.
	 */
	public static final class StdValueCollection extends NStructureReadOnlyCollection<Map.Entry<String, Object>, NNameValuePairData> {
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, NNameValuePairData pItem) {
			return NPropertyInfoGetStdValue(handle, index, pItem);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> array, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Tells the base collection that getAllOutNative is available. With that call the library
		 * supplies both the buffer and the count.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference buffer, IntByReference count) {
			return NPropertyInfoGetStdValues(handle, buffer, count);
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
		protected int sizeNative(HNObject handle, IntByReference valueRef) {
			return NPropertyInfoGetStdValueCount(handle, valueRef);
		}

		/**
		 * The double cast through Class<?> produces the generic Class token that a plain class
		 * literal cannot express.
		 */
		@SuppressWarnings("unchecked")
		StdValueCollection(NPropertyInfo property) {
			super((Class<Map.Entry<String, Object>>) (Class<?>) Map.Entry.class, NNameValuePairData.class, property);
		}
	}

	/**
	 * If fromHandle throws, the handle that was not handed over is still in hValue, and the
	 * finally block unrefs it. After success hValue is null and the wrapper holds the reference.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NPropertyInfoTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// the wrapper now owns the handle
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Created once per wrapper in the constructor; getStdValues always returns this same instance.
	 */
	private final StdValueCollection stdValues;

	/**
	 * The library writes its answer into a BooleanByReference, which is read only after
	 * NResult.check has accepted the status.
	 */
	public boolean canResetValue() {
		BooleanByReference hResult = new BooleanByReference();
		NResult.check(NPropertyInfoCanResetValue(getHandle(), hResult));
		return hResult.getValue();
	}

	/**
	 * Converts the returned handle to an NValue and then to a Java object, and disposes the
	 * wrapper once the object exists. The outer finally unrefs the raw handle only if wrapping
	 * failed.
	 */
	public Object getDefaultValue() {
		HNObjectByReference hValueRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetDefaultValue(getHandle(), hValueRef));
		HNObject hValue = hValueRef.getValue();
		try {
			NValue nativeValue = NObject.fromHandle(hValue, NValue.class);
			// the wrapper now owns the handle
			hValue = null;
			try {
				return NValue.toObject(nativeValue);
			} finally {
				if (nativeValue != null) {
					nativeValue.dispose();
				}
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * The native string is released in finally after conversion, whether or not NTypes.toString
	 * succeeds.
	 */
	public String getFormat() {
		HNStringByReference hFormat = new HNStringByReference();
		NResult.check(NPropertyInfoGetFormat(getHandle(), hFormat));
		try {
			return NTypes.toString(hFormat.getValue());
		} finally {
			NTypes.free(hFormat.getValue());
		}
	}

	/**
	 * Wraps the getter's method handle with the plain fromHandle overload, not the two-flag
	 * overload used for types. If wrapping throws, the finally unrefs the handle.
	 */
	public NMethodInfo getGetMethod() {
		HNObjectByReference hMethodRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetGetMethod(getHandle(), hMethodRef));
		HNObject hMethod = hMethodRef.getValue();
		try {
			NMethodInfo method = NObject.fromHandle(hMethod, NMethodInfo.class);
			// the wrapper now owns the handle
			hMethod = null;
			return method;
		} finally {
			NObject.unref(hMethod);
		}
	}

	/**
	 * Same wrap, convert and dispose sequence as getDefaultValue, applied to the upper bound.
	 */
	public Object getMaxValue() {
		HNObjectByReference hValueRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetMaxValue(getHandle(), hValueRef));
		HNObject hValue = hValueRef.getValue();
		try {
			NValue nativeValue = NObject.fromHandle(hValue, NValue.class);
			// the wrapper now owns the handle
			hValue = null;
			try {
				return NValue.toObject(nativeValue);
			} finally {
				if (nativeValue != null) {
					nativeValue.dispose();
				}
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Same sequence as getMaxValue, applied to the lower bound.
	 */
	public Object getMinValue() {
		HNObjectByReference hValueRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetMinValue(getHandle(), hValueRef));
		HNObject hValue = hValueRef.getValue();
		try {
			NValue nativeValue = NObject.fromHandle(hValue, NValue.class);
			// the wrapper now owns the handle
			hValue = null;
			try {
				return NValue.toObject(nativeValue);
			} finally {
				if (nativeValue != null) {
					nativeValue.dispose();
				}
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Uses the two-flag fromHandle overload, as nativeTypeOf does.
	 */
	public NType getPropertyType() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NPropertyInfoGetPropertyType(getHandle(), hType));
		HNObject hValue = hType.getValue();
		try {
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// the wrapper now owns the handle
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Mirrors getGetMethod but reads the setter's method handle.
	 */
	public NMethodInfo getSetMethod() {
		HNObjectByReference hMethodRef = new HNObjectByReference();
		NResult.check(NPropertyInfoGetSetMethod(getHandle(), hMethodRef));
		HNObject hMethod = hMethodRef.getValue();
		try {
			NMethodInfo method = NObject.fromHandle(hMethod, NMethodInfo.class);
			// the wrapper now owns the handle
			hMethod = null;
			return method;
		} finally {
			NObject.unref(hMethod);
		}
	}

	public StdValueCollection getStdValues() {
		return stdValues;
	}

	/**
	 * Reads this property from instance. The instance is passed as its raw handle via
	 * NObject.toHandle, and the value returns as an NValue handle that is converted with
	 * NValue.toObject before the wrapper is disposed.
	 */
	public Object getValue(NObject instance) {
		HNObjectByReference hObj = new HNObjectByReference();
		NResult.check(NPropertyInfoGetValueN(getHandle(), NObject.toHandle(instance), hObj));
		HNObject hValue = hObj.getValue();
		try {
			NValue nativeValue = NObject.fromHandle(hValue, NValue.class);
			// the wrapper now owns the handle
			hValue = null;
			try {
				return NValue.toObject(nativeValue);
			} finally {
				if (nativeValue != null) {
					nativeValue.dispose();
				}
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Sends only the two handles; the outcome depends on the library, and its status goes to
	 * NResult.check.
	 */
	public void resetValue(NObject instance) {
		NResult.check(NPropertyInfoResetValue(getHandle(), NObject.toHandle(instance)));
	}

	/**
	 * Boxes value with NValue.fromObject and keeps the wrapper alive until the native call
	 * returns. Dispose runs in finally, so the wrapper is released even if the status check fails,
	 * and it is skipped when the wrapper is null.
	 */
	public void setValue(NObject instance, Object value) {
		NValue nValue = NValue.fromObject(value);
		try {
			NResult.check(NPropertyInfoSetValueN(getHandle(), NObject.toHandle(instance), NObject.toHandle(nValue)));
		} finally {
			if (nValue != null) {
				nValue.dispose();
			}
		}
	}

	/**
	 * The collection is created after super has stored the handle that the collection reads
	 * through.
	 */
	private NPropertyInfo(HNObject handle, boolean needsUpRef) {
		super(handle, needsUpRef);
		stdValues = new StdValueCollection(this);
	}

	/**
	 * Performs the same native read as getValue(NObject), but converts through NValue.toClass so
	 * the caller picks the Java type of the result.
	 */
	@SuppressWarnings("unchecked")
	public <E> E getValue(NObject instance, Class<E> type) {
		HNObjectByReference hObj = new HNObjectByReference();
		NResult.check(NPropertyInfoGetValueN(getHandle(), NObject.toHandle(instance), hObj));
		HNObject hValue = hObj.getValue();
		try {
			NValue value = NObject.fromHandle(hValue, NValue.class);
			// the wrapper now owns the handle
			hValue = null;
			try {
				return value.toClass(type);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Typed counterpart of setValue(NObject, Object): valueType tells NValue.fromClass how to box
	 * value, and the same call, check and dispose sequence follows.
	 */
	public <E> void setValue(NObject instance, Class<E> valueType, E value) {
		NValue nValue = NValue.fromClass(valueType, value);
		try {
			NResult.check(NPropertyInfoSetValueN(getHandle(), NObject.toHandle(instance), NObject.toHandle(nValue)));
		} finally {
			if (nValue != null) {
				nValue.dispose();
			}
		}
	}

	private static native int NPropertyInfoCanResetValue(HNObject handle, BooleanByReference hResult);

	private static native int NPropertyInfoGetDefaultValue(HNObject handle, HNObjectByReference hValue);

	private static native int NPropertyInfoGetFormat(HNObject handle, HNStringByReference hFormat);

	private static native int NPropertyInfoGetGetMethod(HNObject handle, HNObjectByReference hMethod);

	private static native int NPropertyInfoGetMaxValue(HNObject handle, HNObjectByReference hValue);

	private static native int NPropertyInfoGetMinValue(HNObject handle, HNObjectByReference hValue);

	private static native int NPropertyInfoGetPropertyType(HNObject handle, HNObjectByReference hType);

	private static native int NPropertyInfoGetSetMethod(HNObject handle, HNObjectByReference hMethod);

	private static native int NPropertyInfoGetStdValue(HNObject handle, int index, NNameValuePairData pItem);

	private static native int NPropertyInfoGetStdValueCount(HNObject handle, IntByReference nativeValue);

	private static native int NPropertyInfoGetStdValues(HNObject handle, PointerByReference stdValues, IntByReference count);

	/**
	 * Shared by both getValue overloads. The instance goes in as a raw handle and the value comes
	 * back as an object handle, which the callers wrap or unref.
	 */
	private static native int NPropertyInfoGetValueN(HNObject handle, HNObject instance, HNObjectByReference hValue);

	private static native int NPropertyInfoResetValue(HNObject handle, HNObject instance);

	/**
	 * Shared by both setValue overloads. The value argument is the handle of a temporary NValue
	 * that the caller disposes after this call returns.
	 */
	private static native int NPropertyInfoSetValueN(HNObject handle, HNObject instance, HNObject value);

	private static native int NPropertyInfoTypeOf(HNObjectByReference type);
}
