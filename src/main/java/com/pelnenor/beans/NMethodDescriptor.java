/*
 * Wraps a native method descriptor, letting Java invoke the described method on a target object
 * and read its parameters and return parameter. The three invoke overloads differ only in how
 * arguments reach native code: a positional ObjectArray, a named NPropertyBag, or a string. Each
 * wraps the native result handle as an NValue, converts it with NValue.toObject and disposes it
 * before returning. Parameters are exposed through ParameterCollection, which reads the count,
 * single items and the whole array through package-private static bridges to the private natives.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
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

public class NMethodDescriptor extends NMemberDescriptor {

	/**
	 * Created during field initialisation, before the constructor body runs, and bound to this
	 * descriptor; every getParameters call returns this same collection object.
	 */
	private final ParameterCollection parameters = new ParameterCollection(this);

	static {
		// Registers the natives and a non-owning factory with NTypeMap, passing the
		// NParameterDescriptor and NCustomMethodDescriptor classes along.
		Native.register(NMethodDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ref) {
				return NMethodDescriptor.readMethodTypeOf(ref);
			}
		}, NMethodDescriptor.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMethodDescriptor(handle, false);
			}
		}, NParameterDescriptor.class, NCustomMethodDescriptor.class);
	}

	protected NMethodDescriptor(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public static NType nativeTypeOf() {
        HNObjectByReference result = new HNObjectByReference();
        NResult.check(NMethodDescriptorTypeOf(result));
        HNObject handle = result.getValue();
        try {
            NType type = fromHandle(handle, true, true, NType.class);
            // Nulled after a successful wrap, so the finally's unref releases the handle only when
            // fromHandle threw.
            handle = null;
            return type;
        } finally {
            unref(handle);
        }
    }

	/**
	 * Package-private bridges that let ParameterCollection reach the private natives; each returns
	 * the raw native status without checking it.
	 */
	static int getParameterHandle(HNObject methodDescriptor, int index, HNObjectByReference value) {
		return NMethodDescriptorGetParameter(methodDescriptor, index, value);
	}

	static int getParameterCount(HNObject methodDescriptor, IntByReference count) {
		return NMethodDescriptorGetParameterCount(methodDescriptor, count);
    }

	static int getParameterArray(HNObject methodDescriptor, PointerByReference array, IntByReference count) {
		return NMethodDescriptorGetParameters(methodDescriptor, array, count);
	}

	static int readMethodTypeOf(HNObjectByReference ref) {
		return NMethodDescriptorTypeOf(ref);
    }

	public final ParameterCollection getParameters() {
		return parameters;
	}

	public final NParameterDescriptor getReturnParameter() {
        HNObjectByReference result = new HNObjectByReference();
        NResult.check(NMethodDescriptorGetReturnParameter(getHandle(), result));
        HNObject handle = result.getValue();
        try {
            // Wrapped with the two-argument fromHandle; the out-handle is released only if
            // wrapping throws.
            NParameterDescriptor descriptor = fromHandle(handle, NParameterDescriptor.class);
            handle = null;
            return descriptor;
        } finally {
            unref(handle);
        }
    }

	public final Object invoke(NObject obj, Object[] params) {
        // The argument array is owned here and disposed in the outermost finally, after the result
        // has been converted and released.
        ObjectArray paramArr = new ObjectArray(params);
        try {
            HNObjectByReference outRes = new HNObjectByReference();
            // The result comes back as a handle in outRes and is read only after NResult.check has
            // been given the status.
            NResult.check(NMethodDescriptorInvoke(getHandle(), NObject.toHandle(obj), paramArr,
                    paramArr.length(), outRes));
            HNObject handle = outRes.getValue();
            try {
                NValue resultValue = fromHandle(handle, NValue.class);
                // After wrapping, release goes through resultValue.dispose, so handle is nulled
                // and the outer unref receives null; if fromHandle throws, unref gets the raw
                // handle instead.
                handle = null;
                try {
                    return NValue.toObject(resultValue);
                } finally {
                    // The guard skips dispose when fromHandle yielded null.
                    if (resultValue != null) {
                        resultValue.dispose();
                    }
                }
            } finally {
                unref(handle);
            }
        } finally {
            paramArr.dispose();
        }
    }

	public final Object invoke(NObject obj, NPropertyBag namedParameters) {
        // Rejected up front with an NPE naming the argument, before any native call, because
        // getHandle is called on it below.
        if (namedParameters == null) {
            throw new NullPointerException("parameters");
        }

        HNObjectByReference res = new HNObjectByReference();
        // Named arguments travel as the bag's native handle, while obj is converted with
        // NObject.toHandle as in the other overloads.
        NResult.check(NMethodDescriptorInvokeWithPropertyBag(getHandle(), NObject.toHandle(obj),
                namedParameters.getHandle(), res));
        HNObject handle = res.getValue();
        try {
            NValue value = fromHandle(handle, NValue.class);
            handle = null;
            try {
                return NValue.toObject(value);
            } finally {
                if (value != null) {
                    value.dispose();
                }
            }
        } finally {
            unref(handle);
        }
    }

	public final Object invoke(NObject obj, String parameters) {
        // try-with-resources keeps the native string alive through the call and the result
        // conversion, and closes it even when the check or the conversion throws.
        try (NStringWrapper parametersWrapper = new NStringWrapper(parameters)) {
            HNObjectByReference outRes = new HNObjectByReference();
            NResult.check(NMethodDescriptorInvokeWithStringN(getHandle(), NObject.toHandle(obj),
                    parametersWrapper.getHandle(), outRes));
            // Same release pattern as the positional overload: wrap, null the raw handle, convert,
            // then dispose the wrapper.
            HNObject handle = outRes.getValue();
            try {
                NValue resultValue = fromHandle(handle, NValue.class);
                handle = null;
                try {
                    return NValue.toObject(resultValue);
                } finally {
                    if (resultValue != null) {
                        resultValue.dispose();
                    }
                }
            } finally {
                unref(handle);
            }
        }
    }

	private static native int NMethodDescriptorGetParameter(HNObject methodDescriptor, int index, HNObjectByReference value);

	private static native int NMethodDescriptorGetParameterCount(HNObject methodDescriptor, IntByReference count);

	private static native int NMethodDescriptorGetParameters(HNObject methodDescriptor, PointerByReference values, IntByReference count);

	private static native int NMethodDescriptorGetReturnParameter(HNObject methodDescriptor, HNObjectByReference parameterDescriptor);

	private static native int NMethodDescriptorInvoke(HNObject handle, HNObject obj, ObjectArray parameterValues, int parameterValuesLength, HNObjectByReference returnValue);

	private static native int NMethodDescriptorInvokeWithPropertyBag(HNObject handle, HNObject obj, HNObject value, HNObjectByReference returnValue);

	private static native int NMethodDescriptorInvokeWithStringN(HNObject handle, HNObject obj, HNString parameters, HNObjectByReference returnValue);

	private static native int NMethodDescriptorTypeOf(HNObjectByReference type);

	/**
	 * Read-only view of a method's parameters backed directly by native calls. Size, indexed get
	 * and the bulk out-array read delegate to NMethodDescriptor. The change-notification hooks,
	 * getAllNative and getObjectToCollection throw UnsupportedOperationException.
	 */
	public static final class ParameterCollection extends NObjectReadOnlyCollection<NParameterDescriptor> {
		
		protected ParameterCollection(NMethodDescriptor methodDescriptor) {
			super(NParameterDescriptor.class, methodDescriptor);
		}
		
		@Override
		protected boolean isCache() {
			return false;
		}
		
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NParameterDescriptor> values, int count) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
			return NMethodDescriptor.getParameterArray(handle, values, count);
		}
		
		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return NMethodDescriptor.getParameterHandle(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NMethodDescriptor.getParameterCount(handle, count);
		}
		
		/**
		 * Reports support for the out-array bulk read, matching getAllOutNative, which delegates
		 * to NMethodDescriptorGetParameters, while getAllNative throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}
}
