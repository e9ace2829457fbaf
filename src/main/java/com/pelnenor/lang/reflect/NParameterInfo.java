/*
 * Wraps a native parameter-description object so Java code can read its name, type, attributes,
 * format, default, minimum and maximum values, and its list of standard name-value pairs. Each
 * getter calls a native function with this object's handle and an out reference, passes the status
 * to NResult.check, then turns the out value into a Java string, enum set, NType or plain object.
 * Native strings, handles and NValue wrappers are released in finally blocks. Class initialization
 * binds the native declarations and registers a wrapper factory with NTypeMap.
 */
package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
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

public final class NParameterInfo extends NObject {

	static {
		// Binds every static native method declared in this class to the function of the same name
		// in NCore.NATIVE_LIBRARY, using JNA direct mapping.
		Native.register(NParameterInfo.class, NCore.NATIVE_LIBRARY);
		// Registers two things with NTypeMap: a callback that asks the library for this class's
		// native type, and a factory that wraps an existing handle by passing false for
		// needsUpRef.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return NParameterInfoTypeOf(type);
			}
		}, NParameterInfo.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NParameterInfo(handle, false);
			}
		});
	}

	/**
	 * Read-only view of the parameter's standard values as Map.Entry<String, Object> items, each
	 * filled from an NNameValuePairData structure. Only size, indexed get and the bulk out-buffer
	 * read reach native code. Change notification, bulk copy into a caller array and the
	 * object-to-collection transform all throw UnsupportedOperationException.
	 */
	public static final class StdValueCollection extends NStructureReadOnlyCollection<Map.Entry<String, Object>, NNameValuePairData> {
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, NNameValuePairData pItem) {
			return NParameterInfoGetStdValue(handle, index, pItem);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> array, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Tells the base collection that getAllOutNative can be used. There the library fills both
		 * the buffer and the count, unlike getAllNative, which would need an array sized by the
		 * caller.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference buffer, IntByReference count) {
			return NParameterInfoGetStdValues(handle, buffer, count);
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
			return NParameterInfoGetStdValueCount(handle, valueRef);
		}

		/**
		 * Class literals cannot carry type arguments, so Map.Entry.class is cast through Class<?>
		 * to get the Class<Map.Entry<String, Object>> token the base constructor expects.
		 */
		@SuppressWarnings("unchecked")
		StdValueCollection(NParameterInfo parameter) {
			super((Class<Map.Entry<String, Object>>) (Class<?>) Map.Entry.class, NNameValuePairData.class, parameter);
		}
	}

	/**
	 * Asks the library for the NType that describes this class. If fromHandle throws, hValue is
	 * still set, so the finally block unrefs it. On success hValue was cleared first, so the new
	 * wrapper keeps the reference.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NParameterInfoTypeOf(hType));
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
	 * Built once in the constructor and returned unchanged by getStdValues, so every caller shares
	 * one collection view bound to this parameter.
	 */
	private final StdValueCollection stdValues;

	/**
	 * The attributes arrive as a single int of bits, which NAttribute.getSet decodes into an
	 * EnumSet.
	 */
	public EnumSet<NAttribute> getAttributes() {
		IntByReference nativeValue = new IntByReference();
		NResult.check(NParameterInfoGetAttributes(getHandle(), nativeValue));
		return NAttribute.getSet(nativeValue.getValue());
	}

	/**
	 * Wraps the returned handle as an NValue, converts it to a plain Java object, then disposes
	 * the wrapper in the inner finally. The result is computed before dispose runs. The outer
	 * finally handles a throw from fromHandle, when the handle has not yet been handed over.
	 */
	public Object getDefaultValue() {
		HNObjectByReference hValueRef = new HNObjectByReference();
		NResult.check(NParameterInfoGetDefaultValue(getHandle(), hValueRef));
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
	 * The native string is freed in finally after NTypes.toString has built the Java String, so it
	 * is released even when the conversion throws.
	 */
	public String getFormat() {
		HNStringByReference hFormat = new HNStringByReference();
		NResult.check(NParameterInfoGetFormat(getHandle(), hFormat));
		try {
			return NTypes.toString(hFormat.getValue());
		} finally {
			NTypes.free(hFormat.getValue());
		}
	}

	/**
	 * Same handle-to-NValue-to-object sequence as getDefaultValue, applied to the upper bound.
	 */
	public Object getMaxValue() {
		HNObjectByReference hValueRef = new HNObjectByReference();
		NResult.check(NParameterInfoGetMaxValue(getHandle(), hValueRef));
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
		NResult.check(NParameterInfoGetMinValue(getHandle(), hValueRef));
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
	 * Same read-then-free sequence as getFormat.
	 */
	public String getName() {
		HNStringByReference hName = new HNStringByReference();
		NResult.check(NParameterInfoGetName(getHandle(), hName));
		try {
			return NTypes.toString(hName.getValue());
		} finally {
			NTypes.free(hName.getValue());
		}
	}

	/**
	 * Uses the same two-flag fromHandle overload as nativeTypeOf, not the plain overload the value
	 * getters use.
	 */
	public NType getParameterType() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NParameterInfoGetParameterType(getHandle(), hType));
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

	public StdValueCollection getStdValues() {
		return stdValues;
	}

	/**
	 * Called only from the NTypeMap factory, which passes false. The collection is created after
	 * super has stored the handle, because the collection is bound to this object.
	 */
	private NParameterInfo(HNObject handle, boolean needsUpRef) {
		super(handle, needsUpRef);
		stdValues = new StdValueCollection(this);
	}

	private static native int NParameterInfoGetAttributes(HNObject handle, IntByReference nativeValue);

	private static native int NParameterInfoGetDefaultValue(HNObject handle, HNObjectByReference hValue);

	private static native int NParameterInfoGetFormat(HNObject handle, HNStringByReference hFormat);

	private static native int NParameterInfoGetMaxValue(HNObject handle, HNObjectByReference hValue);

	private static native int NParameterInfoGetMinValue(HNObject handle, HNObjectByReference hValue);

	private static native int NParameterInfoGetName(HNObject handle, HNStringByReference hName);

	private static native int NParameterInfoGetParameterType(HNObject handle, HNObjectByReference hType);

	private static native int NParameterInfoGetStdValue(HNObject handle, int index, NNameValuePairData pItem);

	private static native int NParameterInfoGetStdValueCount(HNObject handle, IntByReference nativeValue);

	private static native int NParameterInfoGetStdValues(HNObject handle, PointerByReference stdValues, IntByReference count);

	/**
	 * Writes the native type handle into the out reference; both the NTypeMap callback and
	 * nativeTypeOf rely on it.
	 */
	private static native int NParameterInfoTypeOf(HNObjectByReference type);
}
