package com.pelnenor.beans;

import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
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

/**
 * Describes a property through its native descriptor. It covers type, format, range, default and
 * standard values, plus reading, setting, resetting and observing the value on a given context
 * object.
 */
public class NPropertyDescriptor extends NMemberDescriptor {

	/**
	 * The same read-only standard-value view as the parameter descriptor's. Only the size,
	 * per-index reads and the bulk fetch reach native code; the other hooks throw.
	 */
	public static final class StdValueCollection extends NStructureReadOnlyCollection<Map.Entry<String, Object>, NNameValuePairData> {
		@Override
		protected int addCollectionChangedNative(HNObject descriptor, HNCallback callback) {
			// Collection is not NotifyCollectionChanged
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject descriptor, NStructureArray<Map.Entry<String, Object>, NNameValuePairData> buf,
				int bufLength) {
			// Bulk reads use getAllOutNative instead, because supportsGetAllOut returns true.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject descriptor, PointerByReference buf,
				IntByReference bufLength) {
			return NPropertyDescriptor.fetchStdValues(descriptor, buf, bufLength);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject descriptor, HNCallback callback) {
			// Collection is not NotifyCollectionChanged
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject descriptor, IntByReference size) {
			return NPropertyDescriptor.getStdValueCount(descriptor, size);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		StdValueCollection(NPropertyDescriptor descriptor) {
			// Map.Entry.class is a raw Class, hence the cast through raw Class to the
			// parameterized type.
			super((Class<Map.Entry<String, Object>>) (Class) Map.Entry.class, NNameValuePairData.class, descriptor);
		}

		@Override
		protected int getNative(HNObject descriptor, int index, NNameValuePairData data) {
			return NPropertyDescriptor.getStdValue(descriptor, index, data);
		}
	}

	private static native int NPropertyDescriptorAddValueChanged(HNObject propertyDescriptor, HNObject thisPtr, HNCallback eventHandler);

	private static native int NPropertyDescriptorCanResetValue(HNObject propertyDescriptor, HNObject thisPtr, BooleanByReference value);

	private static native int NPropertyDescriptorGetDefaultValue(HNObject descriptor, HNObjectByReference value);

	private static native int NPropertyDescriptorGetFormat(HNObject descriptor, HNStringByReference format);

	private static native int NPropertyDescriptorGetMaxValue(HNObject descriptor, HNObjectByReference value);

	private static native int NPropertyDescriptorGetMinValue(HNObject descriptor, HNObjectByReference value);

	private static native int NPropertyDescriptorGetPropertyType(HNObject descriptor, HNObjectByReference propertyType);

	private static native int NPropertyDescriptorGetStdValue(HNObject descriptor, int index, NNameValuePairData element);

	private static native int NPropertyDescriptorGetStdValueCount(HNObject descriptor, IntByReference count);

	private static native int NPropertyDescriptorGetStdValues(HNObject descriptor, PointerByReference elements, IntByReference length);

	private static native int NPropertyDescriptorGetValueN(HNObject propertyDescriptor, HNObject thisPtr, HNObjectByReference value);

	private static native int NPropertyDescriptorRemoveValueChanged(HNObject propertyDescriptor, HNObject thisPtr, HNCallback eventHandler);

	private static native int NPropertyDescriptorResetValue(HNObject propertyDescriptor, HNObject thisPtr);

	private static native int NPropertyDescriptorSetValueN(HNObject propertyDescriptor, HNObject thisPtr, HNObject value);

	private static native int NPropertyDescriptorTypeOf(HNObjectByReference typeOf);

	static {
		// Binds the native declarations above to the core library before any of them is used.
		Native.register(NPropertyDescriptor.class, NCore.NATIVE_LIBRARY);
		// Registers this class for the native type, with NCustomPropertyDescriptor passed
		// alongside. The factory wraps handles with needsDispose false.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference type) {
				return readTypeOf(type);
			}
		}, NPropertyDescriptor.class, new NObject.FromHandle() {

			public NObject fromHandle(HNObject handle) {
				return new NPropertyDescriptor(handle, false);
			}
		}, NCustomPropertyDescriptor.class);
	}

	public static NType nativeTypeOf() {
		NType result;
		HNObjectByReference typeOf = new HNObjectByReference();
		NResult.check(NPropertyDescriptorTypeOf(typeOf));
		HNObject typeOfPtr = typeOf.getValue();
		// Once wrapped, the local is set to null so the unref below does not take the reference
		// from the returned NType. On failure, the catch releases the raw handle.
		try {
			result = NObject.fromHandle(typeOfPtr, true, true, NType.class);
			typeOfPtr = null;
		} catch (Throwable th) {
			NObject.unref(typeOfPtr);
			throw th;
		}
		NObject.unref(typeOfPtr);
		return result;
	}

	static int getStdValue(HNObject descriptor, int index, NNameValuePairData element) {
		return NPropertyDescriptorGetStdValue(descriptor, index, element);

	}

	static int getStdValueCount(HNObject descriptor, IntByReference count) {
		return NPropertyDescriptorGetStdValueCount(descriptor, count);

	}

	static int fetchStdValues(HNObject descriptor, PointerByReference elements, IntByReference length) {
		return NPropertyDescriptorGetStdValues(descriptor, elements, length);

	}

	static int readTypeOf(HNObjectByReference typeOf) {
		return NPropertyDescriptorTypeOf(typeOf);
	}
	/**
	 * One collection per descriptor, shared by every getStdValues call.
	 */
	private final StdValueCollection stdValues = new StdValueCollection(this);

	protected NPropertyDescriptor(HNObject handle, boolean needsDispose) {
		super(handle, needsDispose);
	}

	/**
	 * Adds delegate that will be called whenever value of the property changes.
	 * @param context The object the property value is returned for.
	 * @param eventHandler The delegate to add to the event.
	 */
	public void addValueChangeListener(NObject context, ChangeListener eventHandler) {
		// The callback pairs the listener with this descriptor. The local callback handle is freed
		// whether or not registration succeeds.
		HNCallback eventHandlerCb = NTypes.createCallback(NObject.stateChangedCallback, this, eventHandler);
		try {
			// context selects the object whose value changes are reported.
			NResult.check(NPropertyDescriptorAddValueChanged(getHandle(), NObject.toHandle(context), eventHandlerCb));
		} finally {
			NTypes.free(eventHandlerCb);
		}
	}

	/**
	 * Indicates whether property value can be reset.
	 * @param context The object the property value is returned for.
	 * @return True if value can be reset; false otherwise.
	 */
	public final boolean canResetValue(NObject context) {
		boolean result;
		BooleanByReference value = new BooleanByReference();
		// The answer depends on context, not on the descriptor alone.
		NResult.check(NPropertyDescriptorCanResetValue(getHandle(), NObject.toHandle(context), value));
		result = value.getValue();
		return result;
	}

	/**
	 * Retrieves default property value, if available.
	 * @return The default property value when available, or null if not.
	 */
	public final Object getDefaultValue() {
		Object result;
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetDefaultValue(getHandle(), value));
		HNObject valuePtr = value.getValue();
		// The NValue wrapper is temporary. It is converted to a Java object, then disposed before
		// returning; if wrapping throws, the raw handle is released instead.
		try {
			NValue tmpValue = NObject.fromHandle(valuePtr, NValue.class);
			valuePtr = null;
			try {
				result = NValue.toObject(tmpValue);
			} finally {
				// The guard allows for a null wrapper, which fits the null result documented when
				// no default exists.
				if (tmpValue != null) {
					tmpValue.dispose();
				}
			}
		} catch (Throwable th) {
			NObject.unref(valuePtr);
			throw th;
		}
		NObject.unref(valuePtr);
		return result;
	}

	/**
	 * Retrieves format string for a property.
	 * @return Format string for a property.
	 */
	public final String getFormat() {
		String result;
		HNStringByReference format = new HNStringByReference();
		NResult.check(NPropertyDescriptorGetFormat(getHandle(), format));
		HNString formatPtr = format.getValue();
		// The native string is copied into a Java String and freed even if the copy throws.
		try {
			result = NTypes.toString(formatPtr);
		} finally {
			NTypes.free(formatPtr);
		}
		return result;
	}

	/**
	 * Retrieves maximum property value, if available.
	 * @return The maximum property value when available, or null if not.
	 */
	public final Object getMaxValue() {
		Object result;
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetMaxValue(getHandle(), value));
		HNObject valuePtr = value.getValue();
		// Same temporary-NValue pattern as getDefaultValue. Returns null when no maximum is
		// available.
		try {
			NValue tmpValue = NObject.fromHandle(valuePtr, NValue.class);
			valuePtr = null;
			try {
				result = NValue.toObject(tmpValue);
			} finally {
				if (tmpValue != null) {
					tmpValue.dispose();
				}
			}
		} catch (Throwable th) {
			NObject.unref(valuePtr);
			throw th;
		}
		NObject.unref(valuePtr);
		return result;
	}

	/**
	 * Retrieves minimum property value, if available.
	 * @return The minimum property value when available, or null if not.
	 */
	public final Object getMinValue() {
		Object result;
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetMinValue(getHandle(), value));
		HNObject valuePtr = value.getValue();
		// Same temporary-NValue pattern as getDefaultValue. Returns null when no minimum is
		// available.
		try {
			NValue tmpValue = NObject.fromHandle(valuePtr, NValue.class);
			valuePtr = null;
			try {
				result = NValue.toObject(tmpValue);
			} finally {
				if (tmpValue != null) {
					tmpValue.dispose();
				}
			}
		} catch (Throwable th) {
			NObject.unref(valuePtr);
			throw th;
		}
		NObject.unref(valuePtr);
		return result;
	}

	/**
	 * Retrieves property type.
	 * @return The type of the Property.
	 */
	public final NType getPropertyType() {
		NType result;
		HNObjectByReference propertyType = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetPropertyType(getHandle(), propertyType));
		HNObject propertyTypePtr = propertyType.getValue();
		// The returned NType keeps the reference. The raw handle is released only if wrapping
		// fails.
		try {
			result = NObject.fromHandle(propertyTypePtr, true, true, NType.class);
			propertyTypePtr = null;
		} catch (Throwable th) {
			NObject.unref(propertyTypePtr);
			throw th;
		}
		NObject.unref(propertyTypePtr);
		return result;
	}

	/**
	 * Retrieves standard values for the property, if any.
	 * @return Collection of standard values.
	 */
	public final StdValueCollection getStdValues() {
		return stdValues;
	}

	/**
	 * Retrieves value of the property for object.
	 * @param context The object the property value is returned for.
	 * @return The property value.
	 */
	public final Object getValue(NObject context) {
		Object result;
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetValueN(getHandle(), NObject.toHandle(context), value));
		HNObject valuePtr = value.getValue();
		// The value is converted to a plain Java object while the wrapper is alive. The wrapper is
		// disposed before the result is returned.
		try {
			NValue tmpValue = NObject.fromHandle(valuePtr, NValue.class);
			valuePtr = null;
			try {
				result = NValue.toObject(tmpValue);
			} finally {
				if (tmpValue != null) {
					tmpValue.dispose();
				}
			}
		} catch (Throwable th) {
			NObject.unref(valuePtr);
			throw th;
		}
		NObject.unref(valuePtr);
		return result;
	}

	/**
	 * Removes delegate that will be called whenever value of the property changes.
	 * @param context The object the property value is returned for.
	 * @param eventHandler The delegate to remove from the event.
	 */
	public void removeValueChangeListener(NObject context, ChangeListener eventHandler) {
		// Removal builds a fresh callback from this descriptor and the listener; it does not reuse
		// the one made by addValueChangeListener. The local handle is freed afterwards either way.
		HNCallback eventHandlerCb = NTypes.createCallback(NObject.stateChangedCallback, this, eventHandler);
		try {
			NResult.check(NPropertyDescriptorRemoveValueChanged(getHandle(), NObject.toHandle(context), eventHandlerCb));
		} finally {
			NTypes.free(eventHandlerCb);
		}
	}

	/**
	 * Resets property value for object to its default value.
	 * @param context The object the property value is returned for.
	 */
	public final void resetValue(NObject context) {
		// Acts on context only. canResetValue reports whether this is allowed for that object.
		NResult.check(NPropertyDescriptorResetValue(getHandle(), NObject.toHandle(context)));
	}

	/**
	 * Sets the property value for object.
	 * @param context The object the property value is sets for.
	 * @param value A property value to set.
	 */
	public final void setValue(NObject context, Object value) {
		// The Java value is wrapped in a temporary NValue whose handle goes to native code. The
		// wrapper is disposed in finally even if the set fails.
		NValue valueValue = NValue.fromObject(value);
		try {
			NResult.check(NPropertyDescriptorSetValueN(getHandle(), NObject.toHandle(context), NObject.toHandle(valueValue)));
		} finally {
			// The guard allows for a null wrapper from the conversion.
			if (valueValue != null) {
				valueValue.dispose();
			}
		}
	}

	/**
	 * Sets the property value for object by specified class parameter.
	 * @param context The object the property value is sets for.
	 * @param valueType Class of the property.
	 * @param value A property value to set.
	 */
	public final <E> void setValue(NObject context, Class<E> valueType, E value) {
		// Like the untyped overload, except that valueType drives the conversion to NValue. The
		// wrapper is disposed the same way.
		NValue valueValue = NValue.fromClass(valueType, value);
		try {
			NResult.check(NPropertyDescriptorSetValueN(getHandle(), NObject.toHandle(context), NObject.toHandle(valueValue)));
		} finally {
			if (valueValue != null) {
				valueValue.dispose();
			}
		}
	}

	/**
	 * Retrieves value of the property for object by specified class parameter.
	 * @param context The object the property value is returned for.
	 * @param valueType Class of the property.
	 * @return The property value.
	 */
	public final <E> E getValue(NObject context, Class<E> valueType) {
		E result;
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NPropertyDescriptorGetValueN(getHandle(), NObject.toHandle(context), value));
		HNObject valuePtr = value.getValue();
		try {
			NValue tmpValue = NObject.fromHandle(valuePtr, NValue.class);
			valuePtr = null;
			try {
				// Conversion to valueType must finish before the finally block disposes the
				// wrapper.
				result = tmpValue != null ? tmpValue.toClass(valueType) : null;
			} finally {
				if (tmpValue != null) {
					tmpValue.dispose();
				}
			}
		} catch (Throwable th) {
			NObject.unref(valuePtr);
			throw th;
		}
		NObject.unref(valuePtr);
		return result;
	}
}
