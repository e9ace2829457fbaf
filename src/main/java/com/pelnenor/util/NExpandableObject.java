/*
 * Java peer for a native object that carries a property bag, registered with NTypeMap when the
 * class loads. Both native lookups follow one pattern: call the native function, check the status,
 * wrap the returned handle as a typed object, and unref the handle if wrapping throws.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class NExpandableObject extends NObject implements Cloneable {

	protected NExpandableObject(HNObject handle, boolean ref) {
		super(handle, ref);
	}

	/**
	 * Package-level entry used by the typeOf callback registered in the static block.
	 */
	static int typeOfNative(HNObjectByReference type) {
		return NExpandableObjectTypeOf(type);
	}

	private static native int NExpandableObjectTypeOf(HNObjectByReference type);

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		int result = NExpandableObjectTypeOf(type);
		NResult.check(result);
		HNObject handle = type.getValue();
		NType value;
		try {
			value = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return value;
	}

	private static native int NExpandableObjectGetProperties(HNObject handle, HNObjectByReference properties);

	/**
	 * Returns the property bag of this object.
	 *
	 * @return The property bag.
	 */	
	public NPropertyBag getProperties() {
		HNObjectByReference properties = new HNObjectByReference();
		int result = NExpandableObjectGetProperties(getHandle(), properties);
		NResult.check(result);
		HNObject handle = properties.getValue();
		NPropertyBag value;
		try {
			// The handle is wrapped as NPropertyBag; a failure unrefs it so it is not leaked.
			value = NObject.fromHandle(handle, true, true, NPropertyBag.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return value;
	}

	static {
		// Binds the native methods declared here to the core library via JNA before any are
		// called.
		Native.register(NExpandableObject.class, NCore.NATIVE_LIBRARY);
		NCore.NativeTypeOf typeOf = new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return typeOfNative(type);
			}
		};
		FromHandle fromHandle = new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false for ref when wrapping handles for this type.
				return new NExpandableObject(handle, false);
			}
		};
		// Registers the type callback, the Java class, the factory and NPropertyBag together in
		// NTypeMap.
		NTypeMap.add(typeOf, NExpandableObject.class, fromHandle, NPropertyBag.class);
	}

}
