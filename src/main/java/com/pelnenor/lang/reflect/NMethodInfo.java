package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Obtains information about the attributes of a method and provides access to method metadata.
 */
@SuppressWarnings({"JniMissingFunction", "RedundantSuppression"})
public final class NMethodInfo extends NMemberInfo {
	static {
		Native.register(NMethodInfo.class, NCore.NATIVE_LIBRARY);
		// NParameterInfo is passed with this type's registration. The factory wraps a handle with
		// acquire false, taking over its reference.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NMethodInfo.methodTypeOf(phType);
			}
		}, NMethodInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMethodInfo(handle, false);
			}
		}, NParameterInfo.class);
	}

	@SuppressWarnings("UnusedDeclaration")
	private NMethodInfo(HNObject handle, boolean acquire) {
		super(handle, acquire);
	}

	/**
	 * Gets the native type associated with {@link NMethodInfo} class.
	 *
	 * @return The native type associated with {@link NMethodInfo} class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMethodInfoTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	static int methodTypeOf(HNObjectByReference phType) {
		return NMethodInfoTypeOf(phType);
	}

	// These helpers let ParameterCollection read one parameter by index, read all of them, or
	// count them. They return the raw status code and leave the check to the caller.
	static int nativeGetParameter(HNObject hInfo, int index, HNObjectByReference phParameter) {
		return NMethodInfoGetParameter(hInfo, index, phParameter);
	}

	static int nativeGetParameters(HNObject hInfo, PointerByReference phParameters, IntByReference pCount) {
		return NMethodInfoGetParameters(hInfo, phParameters, pCount);
	}

	static int nativeGetParameterCount(HNObject hInfo, IntByReference pCount) {
		return NMethodInfoGetParameterCount(hInfo, pCount);
	}

	/**
	 * Gets the native name of the method.
	 *
	 * @return The native name of the method.
	 */
	public String getNativeName() {
		HNStringByReference phNativeName = new HNStringByReference();
		NResult.check(NMethodInfoGetNativeName(getHandle(), phNativeName));
		HNString handle = phNativeName.getValue();
		try {
			return NTypes.toString(handle);
		} finally {
			NTypes.free(handle);
		}
	}

	/**
	 * Gets the collection of the parameters of the method.
	 *
	 * @return The collection of the parameters of the method.
	 */
	public ParameterCollection getParameters() {
		// Returns the same collection on every call. It is created once per method info, when the
		// object is constructed.
		return parameters;
	}

	/**
	 * Gets the return parameter of the method.
	 *
	 * @return The return parameter of the method.
	 */
	public NParameterInfo getReturnParameter() {
		HNObjectByReference phParameter = new HNObjectByReference();
		NResult.check(NMethodInfoGetReturnParameter(getHandle(), phParameter));
		HNObject handle = phParameter.getValue();
		try {
			NParameterInfo parameter = NObject.fromHandle(handle, NParameterInfo.class);
			handle = null;
			return parameter;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Invokes the method with specified invoke arguments.
	 *
	 * @param instance The target of invocation.
	 * @param parameters The arguments passed to the method invocation.
	 * @return The return value of the invoked method.
	 */
	public Object invoke(NObject instance, Object[] parameters) {
		// The arguments are marshalled into a native array, and its length is passed alongside it.
		// The outer finally disposes the array after both the call and the result conversion.
		ObjectArray invokeParameters = new ObjectArray(parameters);
		try {
			HNObjectByReference phReturnValue = new HNObjectByReference();
			NResult.check(NMethodInfoInvoke(getHandle(), NObject.toHandle(instance), invokeParameters, invokeParameters.length(),
					phReturnValue));
			HNObject returnValue = phReturnValue.getValue();
			try {
				// The returned reference passes to the value wrapper, which may be null. The
				// wrapper is converted to a Java object and then disposed.
				NValue returnNValue = NObject.fromHandle(returnValue, NValue.class);
				returnValue = null;
				try {
					return NValue.toObject(returnNValue);
				} finally {
					if (returnNValue != null) {
						returnNValue.dispose();
					}
				}
			} finally {
				NObject.unref(returnValue);
			}
		} finally {
			invokeParameters.dispose();
		}
	}

	/**
	 * Invokes the method with specified invoke arguments.
	 *
	 * @param instance The target of invocation.
	 * @param parameters The arguments passed to the method invocation.
	 * @return The return value of the invoked method.
	 */
	public Object invoke(NObject instance, NPropertyBag parameters) {
		// Checked up front because the bag's handle is read for the native call. This way a null
		// bag is reported by name rather than failing on the getHandle call.
		if (parameters == null) {
			throw new NullPointerException("parameters");
		}
		HNObjectByReference phReturnValue = new HNObjectByReference();
		NResult.check(NMethodInfoInvokeWithPropertyBag(getHandle(), NObject.toHandle(instance), parameters.getHandle(),
				phReturnValue));
		HNObject returnValue = phReturnValue.getValue();
		try {
			NValue returnNValue = NObject.fromHandle(returnValue, NValue.class);
			returnValue = null;
			try {
				return NValue.toObject(returnNValue);
			} finally {
				if (returnNValue != null) {
					returnNValue.dispose();
				}
			}
		} finally {
			NObject.unref(returnValue);
		}
	}

	/**
	 * Invokes the method with invoke arguments given as a string.
	 *
	 * @param instance The target of invocation.
	 * @param parameters The arguments passed to the method invocation, as a string.
	 * @return The return value of the invoked method.
	 */
	public Object invoke(NObject instance, String parameters) {
		// Try-with-resources closes the native string once the call and the result conversion have
		// finished or failed.
		try (NStringWrapper parametersWrapper = new NStringWrapper(parameters)) {
			HNObjectByReference phReturnValue = new HNObjectByReference();
			NResult.check(NMethodInfoInvokeWithStringN(getHandle(), NObject.toHandle(instance), parametersWrapper.getHandle(), phReturnValue));
			HNObject returnValue = phReturnValue.getValue();
			try {
				NValue returnNValue = NObject.fromHandle(returnValue, NValue.class);
				returnValue = null;
				try {
					return NValue.toObject(returnNValue);
				} finally {
					if (returnNValue != null) {
						returnNValue.dispose();
					}
				}
			} finally {
				NObject.unref(returnValue);
			}
		}
	}

	// ==========================================================================
	// Private members
	// ==========================================================================

	private final ParameterCollection parameters = new ParameterCollection(this);

	// ==========================================================================
	// Collections
	// ==========================================================================

	public static final class ParameterCollection extends NObjectReadOnlyCollection<NParameterInfo> {

		@SuppressWarnings("UnusedDeclaration")
		protected ParameterCollection(NMethodInfo method) {
			super(NParameterInfo.class, method);
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		/**
		 * Because this returns true, bulk reads go through getAllOutNative. Filling a caller
		 * array, object conversion and change notifications are not supported here and throw
		 * UnsupportedOperationException.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject hCollection, int index, HNObjectByReference phValue) {
			return nativeGetParameter(hCollection, index, phValue);
		}

		@Override
		protected int getAllNative(HNObject hCollection, NObjectArray<NParameterInfo> array, int arrayCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject hCollection, PointerByReference phArray, IntByReference pArrayCount) {
			return nativeGetParameters(hCollection, phArray, pArrayCount);
		}

		@Override
		protected int sizeNative(HNObject hCollection, IntByReference pSize) {
			return nativeGetParameterCount(hCollection, pSize);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hCollection, HNCallback hHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hCollection, HNCallback hHandler) {
			throw new UnsupportedOperationException();
		}

	}

	// ==========================================================================
	// Native methods.
	// ==========================================================================

	private static native int NMethodInfoGetNativeName(HNObject hMethod, HNStringByReference phNativeName);

	private static native int NMethodInfoGetParameter(HNObject hMethod, int index, HNObjectByReference phParameter);

	private static native int NMethodInfoGetParameterCount(HNObject hMethod, IntByReference pCount);

	private static native int NMethodInfoGetParameters(HNObject hMethod, PointerByReference phParameters, IntByReference pCount);

	private static native int NMethodInfoGetReturnParameter(HNObject hMethod, HNObjectByReference phParameter);

	// paramterCount must match the number of elements in pParameters; invoke passes the array's
	// own length.
	private static native int NMethodInfoInvoke(HNObject hMethod,
		HNObject hInstance, ObjectArray pParameters, int paramterCount,
		HNObjectByReference phReturnValue);

	private static native int NMethodInfoInvokeWithPropertyBag(HNObject hMethod, HNObject hInstance, HNObject hParameterBag,
		HNObjectByReference phReturnValue);

	private static native int NMethodInfoInvokeWithStringN(HNObject hMethod, HNObject hInstance, HNString hParameters,
		HNObjectByReference phReturnValue);

	private static native int NMethodInfoTypeOf(HNObjectByReference phType);
}
