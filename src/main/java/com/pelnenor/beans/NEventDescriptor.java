/*
 * Wraps a native event descriptor so that Java listeners can be attached to or detached from a
 * native object's event, and exposes the event's type. Each method hands its handle to a
 * JNA-registered native function, passes the returned status to NResult.check, and wraps any
 * out-handle as an NType. The listener calls build a temporary NValue from the listener and the
 * target object and dispose it after the native call.
 */
package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;

import java.util.EventListener;

public class NEventDescriptor extends NMemberDescriptor {

	static {
		// Binds the native declarations below to NCore.NATIVE_LIBRARY, then registers with
		// NTypeMap a type-of lookup and a factory that wraps handles without taking ownership,
		// passing NCustomEventDescriptor.class along.
		Native.register(NEventDescriptor.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ref) {
				return NEventDescriptor.readEventTypeOf(ref);
			}
		}, NEventDescriptor.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NEventDescriptor(handle, false);
			}
		}, NCustomEventDescriptor.class);
	}

	protected NEventDescriptor(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public static NType nativeTypeOf() {
        HNObjectByReference result = new HNObjectByReference();
        NResult.check(NEventDescriptorTypeOf(result));
        HNObject handle = result.getValue();
        try {
            NType type = fromHandle(handle, true, true, NType.class);
            // Clearing handle after a successful wrap means the finally block passes null to
            // unref; unref gets the raw handle only if fromHandle throws.
            handle = null;
            return type;
        } finally {
            unref(handle);
        }
	}

	static int readEventTypeOf(HNObjectByReference ref) {
		return NEventDescriptorTypeOf(ref);
	}

	public final void addListener(NObject obj, EventListener handler) {
        NValue funcValue = NValue.fromListener(handler, obj);
        try {
            NResult.check(NEventDescriptorAddHandlerN(getHandle(), NObject.toHandle(obj),
                    NObject.toHandle(funcValue)));
        } finally {
            // Disposed whether or not the native call succeeded, so each call releases its own
            // temporary NValue.
            funcValue.dispose();
        }
	}

	public final NType getEventType() {
        HNObjectByReference result = new HNObjectByReference();
        NResult.check(NEventDescriptorGetEventType(getHandle(), result));
        HNObject handle = result.getValue();
        try {
            NType type = fromHandle(handle, true, true, NType.class);
            handle = null;
            return type;
        } finally {
            unref(handle);
        }
	}

	public final void removeListener(NObject obj, EventListener handler) {
        NValue funcValue = NValue.fromListener(handler, obj);
        try {
            NResult.check(NEventDescriptorRemoveHandlerN(getHandle(), NObject.toHandle(obj),
                    NObject.toHandle(funcValue)));
        } finally {
            funcValue.dispose();
        }
	}

	private static native int NEventDescriptorAddHandlerN(HNObject eventDescriptor, HNObject obj, HNObject handlerValue);

	private static native int NEventDescriptorGetEventType(HNObject eventDescriptor, HNObjectByReference eventType);

	private static native int NEventDescriptorRemoveHandlerN(HNObject eventDescriptor, HNObject obj, HNObject handlerValue);

	private static native int NEventDescriptorTypeOf(HNObjectByReference type);

}
