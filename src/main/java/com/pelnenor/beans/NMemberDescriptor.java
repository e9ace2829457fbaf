/*
 * Base wrapper for native member descriptors, extended by NEventDescriptor and NMethodDescriptor,
 * offering the descriptor's native type and its component type. Calls go through JNA-registered
 * natives and pass the status to NResult.check. Returned handles are wrapped as NType and released
 * if wrapping fails.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public class NMemberDescriptor extends NDescriptor {

	static {
		// Registers the natives and a non-owning handle factory with NTypeMap, passing the
		// NMethodDescriptor, NPropertyDescriptor and NEventDescriptor classes along.
		Native.register(NMemberDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ref) {
				return NMemberDescriptor.readMemberTypeOf(ref);
			}
		}, NMemberDescriptor.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMemberDescriptor(handle, false);
			}
		}, NMethodDescriptor.class, NPropertyDescriptor.class, NEventDescriptor.class);
	}

	protected NMemberDescriptor(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	static int readMemberTypeOf(HNObjectByReference ref) {
		return NMemberDescriptorTypeOf(ref);
	}

	public static NType nativeTypeOf() {
        HNObjectByReference result = new HNObjectByReference();
        NResult.check(NMemberDescriptorTypeOf(result));
        HNObject handle = result.getValue();
        try {
            NType type = fromHandle(handle, true, true, NType.class);
            handle = null;
            return type;
        } finally {
            unref(handle);
        }
	}

	public final NType getComponentType() {
        HNObjectByReference result = new HNObjectByReference();
        NResult.check(NMemberDescriptorGetComponentType(getHandle(), result));
        HNObject handle = result.getValue();
        try {
            // Unlike nativeTypeOf, this wrap uses the two-argument fromHandle. The handle is then
            // nulled, so the finally's unref releases it only when wrapping threw.
            NType type = fromHandle(handle, NType.class);
            handle = null;
            return type;
        } finally {
            unref(handle);
        }
	}

	private static native int NMemberDescriptorGetComponentType(HNObject handle, HNObjectByReference type);

	private static native int NMemberDescriptorTypeOf(HNObjectByReference type);

}
