package com.pelnenor.lang.reflect;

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

/**
 * Discovers the attributes of an event and provides access to event metadata.
 */
@SuppressWarnings({"JniMissingFunction", "RedundantSuppression"})
public final class NEventInfo extends NMemberInfo {
	static {
		// Binds the native methods declared in this class to the core library. The static
		// initializer runs this before any of them can be called.
		Native.register(NEventInfo.class, NCore.NATIVE_LIBRARY);
		// Registers how to query this class's native type and how to wrap a native handle of that
		// type, so generic handle conversion can produce an NEventInfo.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NEventInfo.eventTypeOf(phType);
			}
		}, NEventInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes acquire as false, so the new wrapper takes over the reference in the
				// handle instead of adding one.
				return new NEventInfo(handle, false);
			}
		});
	}

	// The constructor is private, so instances are created only through the factory registered in
	// the static initializer.
	@SuppressWarnings("UnusedDeclaration")
	private NEventInfo(HNObject handle, boolean acquire) {
		super(handle, acquire);
	}

	// Package-level hook for the type map registration. It returns the raw native status code and
	// leaves checking it to the caller.
	static int eventTypeOf(HNObjectByReference phType) {
		return NEventInfoTypeOf(phType);
	}

	/**
	 * Gets the native type associated with {@link NEventInfo} class.
	 *
	 * @return The native type associated with {@link NEventInfo} class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NEventInfoTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			// On success the local is cleared, so the finally block does not release the reference
			// now held by the returned wrapper. If wrapping throws, the reference is still
			// released.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Registers a specified event listener.
	 *
	 * @param instance An instance of a class that holds the listener method.
	 * @param listener The event listener.
	 */
	public void addListener(NObject instance, EventListener listener) {
		// The listener and its instance are wrapped in a temporary value. That value is disposed
		// after the native call, whether or not the status check throws.
		NValue listenerValue = NValue.fromListener(listener, instance);
		try {
			NResult.check(NEventInfoAddHandlerN(getHandle(), NObject.toHandle(instance),
					NObject.toHandle(listenerValue)));
		} finally {
			listenerValue.dispose();
		}
	}

	/**
	 * Gets the method information for the object that implements or handles the event when adding
	 * the event listener.
	 *
	 * @return The method information for the object that implements or handles the event when adding
	 * the event listener.
	 */
	public NMethodInfo getAddCallbackMethod() {
		HNObjectByReference phMethod = new HNObjectByReference();
		NResult.check(NEventInfoGetAddCallbackMethod(getHandle(), phMethod));
		HNObject handle = phMethod.getValue();
		try {
			// Same ownership pattern as nativeTypeOf: the reference passes to the returned
			// wrapper, or it is released if wrapping fails.
			NMethodInfo method = NObject.fromHandle(handle, NMethodInfo.class);
			handle = null;
			return method;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Gets the method information for the <c>AddHandler</c> method of the event.
	 *
	 * @return The method information for the <c>AddHandler</c> method of the event.
	 */
	public NMethodInfo getAddMethod() {
		HNObjectByReference phMethod = new HNObjectByReference();
		NResult.check(NEventInfoGetAddMethod(getHandle(), phMethod));
		HNObject handle = phMethod.getValue();
		try {
			NMethodInfo method = NObject.fromHandle(handle, NMethodInfo.class);
			handle = null;
			return method;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Gets the type of the event.
	 *
	 * @return An object representing the event type of the event.
	 */
	public NType getEventType() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NEventInfoGetEventType(getHandle(), phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Gets the method information for the object that implements or handles the event when removing
	 * the event listener.
	 *
	 * @return The method information for the object that implements or handles the event when removing
	 * the event listener.
	 */
	public NMethodInfo getRemoveCallbackMethod() {
		HNObjectByReference phMethod = new HNObjectByReference();
		NResult.check(NEventInfoGetRemoveCallbackMethod(getHandle(), phMethod));
		HNObject handle = phMethod.getValue();
		try {
			NMethodInfo method = NObject.fromHandle(handle, NMethodInfo.class);
			handle = null;
			return method;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Gets the method information for the <c>RemoveHandler</c> method of the event.
	 *
	 * @return The method information for the <c>RemoveHandler</c> method of the event.
	 */
	public NMethodInfo getRemoveMethod() {
		HNObjectByReference phMethod = new HNObjectByReference();
		NResult.check(NEventInfoGetRemoveMethod(getHandle(), phMethod));
		HNObject handle = phMethod.getValue();
		try {
			NMethodInfo method = NObject.fromHandle(handle, NMethodInfo.class);
			handle = null;
			return method;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Removes a specified event listener.
	 *
	 * @param instance An instance of a class that holds the listener method.
	 * @param listener The event listener.
	 */
	public void removeListener(NObject instance, EventListener listener) {
		// A new wrapper is built for the same listener and instance, because the one made by
		// addListener has already been disposed.
		NValue listenerValue = NValue.fromListener(listener, instance);
		try {
			NResult.check(NEventInfoRemoveHandlerN(getHandle(), NObject.toHandle(instance),
					NObject.toHandle(listenerValue)));
		} finally {
			listenerValue.dispose();
		}
	}

	// ==========================================================================
	// Native methods.
	// ==========================================================================

	@SuppressWarnings("JniMissingFunction")
	private static native int NEventInfoAddHandlerN(HNObject hHandler, HNObject hInstance,
		HNObject hListener);

	@SuppressWarnings("JniMissingFunction")
	private static native int NEventInfoGetAddCallbackMethod(HNObject hHandler, HNObjectByReference phMethod);

	@SuppressWarnings("JniMissingFunction")
	private static native int NEventInfoGetAddMethod(HNObject hHandler, HNObjectByReference phMethod);

	@SuppressWarnings("JniMissingFunction")
	private static native int NEventInfoGetEventType(HNObject hHandler, HNObjectByReference phType);

	@SuppressWarnings("JniMissingFunction")
	private static native int NEventInfoGetRemoveCallbackMethod(HNObject hHandler, HNObjectByReference phMethod);

	@SuppressWarnings("JniMissingFunction")
	private static native int NEventInfoGetRemoveMethod(HNObject hHandler, HNObjectByReference phMethod);

	@SuppressWarnings("JniMissingFunction")
	private static native int NEventInfoRemoveHandlerN(HNObject hHandler, HNObject hInstance,
		HNObject hListener);

	@SuppressWarnings("JniMissingFunction")
	private static native int NEventInfoTypeOf(HNObjectByReference phType);
}
