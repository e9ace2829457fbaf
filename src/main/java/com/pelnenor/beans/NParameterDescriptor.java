/*
 * Wraps a native parameter descriptor handle. Each getter calls a native function registered
 * through JNA, passes the status code to NResult.check, and converts the native out-value into a
 * Java object before releasing the native reference. The nested StdValueCollection presents the
 * descriptor's standard name/value pairs as a read-only collection, reaching the private natives
 * through package-level static forwarders. The static initializer binds the natives and maps the
 * native type to this class, so raw handles can be wrapped as NParameterDescriptor objects.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStructureArray;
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

public class NParameterDescriptor extends NDescriptor {

	/**
	 * Elements are Map.Entry values built from NNameValuePairData structures. Change notification,
	 * buffer-based bulk reads and getObjectToCollection all throw UnsupportedOperationException;
	 * only size, indexed get and the out-pointer bulk read reach native code.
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
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject descriptor, PointerByReference buf,
				IntByReference bufLength) {
			// This bulk path applies because supportsGetAllOut returns true. The native call sets
			// buf to an array pointer and bufLength to its element count, rather than filling a
			// caller-sized buffer.
			return NParameterDescriptor.fetchStdValues(descriptor, buf, bufLength);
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
			return NParameterDescriptor.getStdValueCount(descriptor, size);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		StdValueCollection(NParameterDescriptor descriptor) {
			// The cast goes through raw Class because Map.Entry.class is a Class<Map.Entry> and
			// cannot be cast straight to the parameterized form. The suppressed warnings cover
			// that unchecked step.
			super((Class<Map.Entry<String, Object>>) (Class) Map.Entry.class, NNameValuePairData.class, descriptor);
		}

		@Override
		protected int getNative(HNObject descriptor, int index, NNameValuePairData data) {
			return NParameterDescriptor.getStdValue(descriptor, index, data);
		}
	}

	private static native int NParameterDescriptorGetDefaultValue(HNObject descriptor, HNObjectByReference value);

	private static native int NParameterDescriptorGetFormat(HNObject descriptor, HNStringByReference format);

	private static native int NParameterDescriptorGetMaxValue(HNObject descriptor, HNObjectByReference value);

	private static native int NParameterDescriptorGetMinValue(HNObject descriptor, HNObjectByReference value);

	private static native int NParameterDescriptorGetParameterType(HNObject descriptor, HNObjectByReference parameterType);

	private static native int NParameterDescriptorGetStdValue(HNObject descriptor, int index, NNameValuePairData element);

	private static native int NParameterDescriptorGetStdValueCount(HNObject descriptor, IntByReference count);

	private static native int NParameterDescriptorGetStdValues(HNObject descriptor, PointerByReference elements, IntByReference length);

	private static native int NParameterDescriptorTypeOf(HNObjectByReference typeOf);

	static {
		// Binds each private static native method here to the library function of the same name.
		// This runs on class load, so it happens before any native call in this class.
		Native.register(NParameterDescriptor.class, NCore.NATIVE_LIBRARY);
		// Registers both how to ask native code for this class's type and how to wrap a raw
		// handle. The wrapper built by fromHandle passes needsDispose as false.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference type) {
				return readTypeOf(type);
			}
		}, NParameterDescriptor.class, new NObject.FromHandle() {

			public NObject fromHandle(HNObject handle) {
				return new NParameterDescriptor(handle, false);
			}
		}, NCustomParameterDescriptor.class);
	}

	public static NType nativeTypeOf() {
		NType result;
		HNObjectByReference typeOf = new HNObjectByReference();
		// The status is checked before the out-parameter is read, so a failed call never reaches
		// the wrap step.
		NResult.check(NParameterDescriptorTypeOf(typeOf));
		HNObject typeOfPtr = typeOf.getValue();
		try {
			// After a successful wrap the local is set to null, so the trailing unref receives
			// null instead of the wrapped handle. If the wrap throws, the catch releases the
			// still-set handle and rethrows.
			result = NObject.fromHandle(typeOfPtr, true, true, NType.class);
			typeOfPtr = null;
		} catch (Throwable th) {
			NObject.unref(typeOfPtr);
			throw th;
		}
		NObject.unref(typeOfPtr);
		return result;
	}

	/**
	 * Package-level forwarders let the nested collection reach the private natives. Each returns
	 * the raw status code without calling NResult.check.
	 */
	static int getStdValue(HNObject descriptor, int index, NNameValuePairData element) {
		return NParameterDescriptorGetStdValue(descriptor, index, element);

	}

	static int getStdValueCount(HNObject descriptor, IntByReference count) {
		return NParameterDescriptorGetStdValueCount(descriptor, count);

	}

	static int fetchStdValues(HNObject descriptor, PointerByReference elements, IntByReference length) {
		return NParameterDescriptorGetStdValues(descriptor, elements, length);

	}

	/**
	 * Called from the type-map registration in the static initializer.
	 */
	static int readTypeOf(HNObjectByReference typeOf) {
		return NParameterDescriptorTypeOf(typeOf);
	}
	/**
	 * Built once per descriptor, so getStdValues returns the same instance on every call.
	 */
	private final StdValueCollection stdValues = new StdValueCollection(this);

	protected NParameterDescriptor(HNObject handle, boolean needsDispose) {
		super(handle, needsDispose);
	}

	/**
	 * Retrieves default parameter value, if available.
	 * @return The default parameter value when available, or null if not.
	 */
	public final Object getDefaultValue() {
		Object result;
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NParameterDescriptorGetDefaultValue(getHandle(), value));
		HNObject valuePtr = value.getValue();
		try {
			// The native value is wrapped as NValue, converted to a plain Java object, and then
			// disposed in finally, so it is released even if conversion throws. The null check
			// skips dispose when fromHandle yields no wrapper.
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
	 * Retrieves format string for a parameter.
	 * @return Format string for a parameter.
	 */
	public final String getFormat() {
		String result;
		HNStringByReference format = new HNStringByReference();
		NResult.check(NParameterDescriptorGetFormat(getHandle(), format));
		HNString formatPtr = format.getValue();
		try {
			// The native string is freed in finally, so it is released whether or not conversion
			// succeeds.
			result = NTypes.toString(formatPtr);
		} finally {
			NTypes.free(formatPtr);
		}
		return result;
	}

	/**
	 * Retrieves maximum parameter value, if available.
	 * @return The maximum parameter value when available, or null if not.
	 */
	public final Object getMaxValue() {
		Object result;
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NParameterDescriptorGetMaxValue(getHandle(), value));
		HNObject valuePtr = value.getValue();
		try {
			// Follows the same wrap, convert and dispose sequence as getDefaultValue; only the
			// native function differs.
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
	 * Retrieves minimum parameter value, if available.
	 * @return The minimum parameter value when available, or null if not.
	 */
	public final Object getMinValue() {
		Object result;
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NParameterDescriptorGetMinValue(getHandle(), value));
		HNObject valuePtr = value.getValue();
		try {
			// Follows the same ownership handoff as getMaxValue. A failure in either the wrap or
			// the conversion still leaves no reference held.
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
	 * Retrieves parameter type.
	 * @return The type of the parameter.
	 */
	public final NType getParameterType() {
		NType result;
		HNObjectByReference parameterType = new HNObjectByReference();
		NResult.check(NParameterDescriptorGetParameterType(getHandle(), parameterType));
		HNObject parameterTypePtr = parameterType.getValue();
		try {
			// Uses the same flags and null-then-unref handoff as nativeTypeOf.
			result = NObject.fromHandle(parameterTypePtr, true, true, NType.class);
			parameterTypePtr = null;
		} catch (Throwable th) {
			NObject.unref(parameterTypePtr);
			throw th;
		}
		NObject.unref(parameterTypePtr);
		return result;
	}

	/**
	 * Retrieves standard values for the parameter, if any.
	 * @return Collection of standard values.
	 */
	public final StdValueCollection getStdValues() {
		// No native call happens here; the collection built at construction is returned.
		return stdValues;
	}
}
