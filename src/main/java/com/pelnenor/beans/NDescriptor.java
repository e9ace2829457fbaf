/*
 * Wraps a native descriptor handle and reads its name and attributes through native calls on that
 * handle. The static block binds the native methods to the core library and registers the class in
 * NTypeMap so handles of this type can be wrapped; nativeTypeOf returns the native type object and
 * releases the handle if wrapping fails.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

/**
 * The base of the descriptions of types, members and parameters: a name and attributes.
 */
public class NDescriptor extends NObject {

	static {
		Native.register(NDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NDescriptorTypeOf(phType);
			}
		}, NDescriptor.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NDescriptor(handle, false);
			}
		});
	}

	private static native int NDescriptorTypeOf(HNObjectByReference phType);
	private static native int NDescriptorGetNameN(HNObject hObject, HNStringByReference phValue);
	private static native int NDescriptorGetAttributes(HNObject hObject, IntByReference pValue);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NDescriptorTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Cleared after wrapping, so the finally block releases the handle only if fromHandle
			// threw.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NDescriptor(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	public String getName() {
		// Gets the name as a native string handle, converts it, and frees the handle in the
		// finally block even if the conversion throws.
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NDescriptorGetNameN(getHandle(), phValue));
		HNString hValue = phValue.getValue();
		try {
			return NTypes.toString(hValue);
		} finally {
			NTypes.free(hValue);
		}
	}

	public EnumSet<NAttribute> getAttributes() {
		IntByReference pValue = new IntByReference();
		NResult.check(NDescriptorGetAttributes(getHandle(), pValue));
		// The native call fills one int, which NAttribute.getSet turns into a set of attributes.
		return NAttribute.getSet(pValue.getValue());
	}

}
