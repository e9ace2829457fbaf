/*
 * Wraps a native plugin object through JNA. Each method passes the object's handle to a native
 * function bound from the core library and checks the returned status with NResult.check. The
 * static block binds those natives and registers with NTypeMap how to get the native type and how
 * to wrap a handle as NPlugin. enable, disable, plug and unplug change the plugin's state, and
 * getState and getError report the result.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * A plugin of a plugin manager: its module, state and the calls that change its state.
 */
public final class NPlugin extends NObject {

	static {
		// Has to run before any native method below is called, because Native.register binds those
		// declarations to the library.
		Native.register(NPlugin.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NPluginTypeOf(phType);
			}
		}, NPlugin.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wrappers made from a handle by the type map are created with ownsHandle false.
				return new NPlugin(handle, false);
			}
		});
	}

	private static native int NPluginTypeOf(HNObjectByReference phType);
	private static native int NPluginGetModule(HNObject hObject, HNObjectByReference phValue);
	private static native int NPluginGetState(HNObject hObject, IntByReference pValue);
	private static native int NPluginGetError(HNObject hObject, HNObjectByReference phError);
	private static native int NPluginGetSelectedInterfaceVersion(HNObject hObject, ShortByReference pValue);
	private static native int NPluginEnable(HNObject hObject);
	private static native int NPluginDisable(HNObject hObject);
	private static native int NPluginPlug(HNObject hObject);
	private static native int NPluginUnplug(HNObject hObject);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NPluginTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Once fromHandle succeeds, hType is set to null so that the finally block releases
			// the handle only when wrapping failed.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NPlugin(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	public NPluginModule getModule() {
		HNObjectByReference phValue = new HNObjectByReference();
		NResult.check(NPluginGetModule(getHandle(), phValue));
		return fromHandle(phValue.getValue(), true, true, NPluginModule.class);
	}

	public NPluginState getState() {
		IntByReference pValue = new IntByReference();
		NResult.check(NPluginGetState(getHandle(), pValue));
		return NPluginState.get(pValue.getValue());
	}

	/**
	 * The error that stopped the plugin from loading or plugging, or null.
	 */
	public Throwable getError() {
		HNObjectByReference phError = new HNObjectByReference();
		NResult.check(NPluginGetError(getHandle(), phError));
		HNObject hError = phError.getValue();
		try {
			// NError.get builds the error from the handle. The handle is released in every case,
			// including when building the error throws.
			return NError.get(hError);
		} finally {
			unref(hError);
		}
	}

	public NVersion getSelectedInterfaceVersion() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(NPluginGetSelectedInterfaceVersion(getHandle(), pValue));
		// The native short is passed to NVersion unchanged.
		return new NVersion(pValue.getValue());
	}

	public void enable() {
		NResult.check(NPluginEnable(getHandle()));
	}

	public void disable() {
		NResult.check(NPluginDisable(getHandle()));
	}

	public void plug() {
		NResult.check(NPluginPlug(getHandle()));
	}

	public void unplug() {
		NResult.check(NPluginUnplug(getHandle()));
	}

}
