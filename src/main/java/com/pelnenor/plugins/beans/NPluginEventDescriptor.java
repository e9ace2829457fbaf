/*
 * Wraps the native plugin event descriptor type for Java. At class load, the static block binds
 * this class's native method to the core library. It then registers with NTypeMap both a callback
 * that reports the native type and a factory that wraps raw handles as instances. The constructor
 * is private, so instances come only from that factory. nativeTypeOf asks the library for the type
 * handle, checks the status and wraps the handle as an NType.
 */
package com.pelnenor.plugins.beans;

import com.pelnenor.beans.NCustomEventDescriptor;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NPluginEventDescriptor extends NCustomEventDescriptor {

	static {
		// Binding happens at class load, so the native method is ready before any caller reaches
		// it.
		Native.register(NPluginEventDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return typeOfByReference(phType);
			}
		}, NPluginEventDescriptor.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes ref as false, and the superclass receives it unchanged.
				return new NPluginEventDescriptor(handle, false);
			}
		});
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		int result = NPluginEventDescriptorTypeOf(phType);
		// The status is checked before phType is read, so an unfilled out-parameter is never
		// wrapped.
		NResult.check(result);
		HNObject hValue = phType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(hValue, true, true, NType.class);
		} catch (Throwable e) {
			// The handle is only released here when wrapping it failed
			NObject.unref(hValue);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * This is the raw entry that the registered type-of callback uses; unlike nativeTypeOf, it
	 * returns the status code without checking it.
	 */
	static int typeOfByReference(HNObjectByReference phType) {
		return NPluginEventDescriptorTypeOf(phType);
	}

	private static native int NPluginEventDescriptorTypeOf(HNObjectByReference phType);

	private NPluginEventDescriptor(HNObject handle, boolean ref) {
		super(handle, ref);
	}

}
