/*
 * Base class for Java-implemented plugin modules. create builds an NPluginModule from subclass
 * hooks: name, interface type, priority and interface versions. It then installs three callbacks
 * as native function pointers: plug, unplug and get properties. When the native side calls one, it
 * runs the matching subclass hook, returns 0 on success and turns any Throwable into an error code
 * through NResult.setLastError. Each callback object and its pointer live in instance fields, so
 * they stay reachable as long as this object does, as JNA requires for callbacks invoked from
 * native code.
 */
package com.pelnenor.plugins.impl;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.impl.NModuleImpl;
import com.pelnenor.plugins.NPluginModule;
import com.pelnenor.plugins.beans.NPluginPropertyDescriptor;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public abstract class NPluginModuleImpl extends NModuleImpl {

	private static interface NPluginModuleGetPropertiesProc extends NCallback {
		/**
		 * The callee must fill pProperties with the descriptor array and pCount with its length.
		 */
		int invoke(com.sun.jna.ptr.PointerByReference pProperties, com.sun.jna.ptr.IntByReference pCount);
	}

	private static interface NPluginModulePlugProc extends NCallback {
		int invoke(HNString pluginName, short hostVersion, Pointer interfaceVersions, Pointer context);
	}

	private static interface NPluginModuleUnplugProc extends NCallback {
		int invoke();
	}

	static {
		Native.register(NPluginModuleImpl.class, NCore.NATIVE_LIBRARY);
	}

	/**
	 * Field initializers run in textual order, so this object exists before pPlugProc is derived
	 * from it; moving the pointer field above it would pass null.
	 */
	private NPluginModulePlugProc plugProc = new NPluginModulePlugProc() {

		@Override
		public int invoke(HNString pluginName, short hostVersion, Pointer interfaceVersions, Pointer context) {
			try {
				plugNative(NTypes.toString(pluginName), hostVersion, interfaceVersions, context);
				return 0;
			} catch (Throwable e) {
				// Exceptions must not cross into native code, so they become a status code here.
				return NResult.setLastError(e);
			}
		}
	};
	private Pointer pPlugProc = NTypes.getPointerForCallback(plugProc);

	private NPluginModuleUnplugProc unplugProc = new NPluginModuleUnplugProc() {

		@Override
		public int invoke() {
			try {
				unplugNative();
				return 0;
			} catch (Throwable e) {
				return NResult.setLastError(e);
			}
		}
	};
	private Pointer pUnplugProc = NTypes.getPointerForCallback(unplugProc);

	private NPluginModuleGetPropertiesProc getPropertiesProc = new NPluginModuleGetPropertiesProc() {

		@Override
		public int invoke(com.sun.jna.ptr.PointerByReference pProperties, com.sun.jna.ptr.IntByReference pCount) {
			try {
				// The array is built from whatever getProperties returns, which is null unless a
				// subclass overrides it.
				NObjectArray<NPluginPropertyDescriptor> array = new NObjectArray<NPluginPropertyDescriptor>(
						NPluginPropertyDescriptor.class, getProperties());
				try {
					// detach writes into the out-parameters, and dispose runs in finally so the
					// Java-side array is released even if detach throws.
					array.detach(pProperties, pCount);
				} finally {
					array.dispose();
				}
				return 0;
			} catch (Throwable e) {
				return NResult.setLastError(e);
			}
		}
	};
	private Pointer pGetPropertiesProc = NTypes.getPointerForCallback(getPropertiesProc);

	private static native int NPluginModuleSetGetProperties(HNObject hModule, Pointer getPropertiesProc);

	private static native int NPluginModuleSetInterfaceVersions(HNObject hModule, Pointer pInterfaceVersions, int version);

	private static native int NPluginModuleSetPlug(HNObject hModule, Pointer plugProc);

	private static native int NPluginModuleSetUnplug(HNObject hModule, Pointer unplugProc);

	protected abstract String getPluginName();

	protected abstract String getInterfaceType();

	/**
	 * Priority 0 is used unless a subclass overrides this.
	 */
	protected int getPriority() {
		return 0;
	}

	protected abstract Pointer getInterfaceVersions();

	protected NPluginPropertyDescriptor[] getProperties() {
		return null;
	}

	/**
	 * This runs from the native plug callback, where any exception becomes an error code instead
	 * of propagating.
	 */
	protected abstract void plugNative(String pluginName, short hostVersion, Pointer interfaceVersions, Pointer context);

	protected abstract void unplugNative();

	protected NPluginModuleImpl() {
		super();
	}

	/**
	 * Each setter checks the native status, so a failure throws and aborts create.
	 */
	private void setGetProperties(NModule module, Pointer getPropertiesProc) {
		int result = NPluginModuleSetGetProperties(module.getHandle(), getPropertiesProc);
		NResult.check(result);
	}

	private void setInterfacesVersions(NModule module, Pointer pInterfaceVersions) {
		// The interface version argument is always 1.
		int result = NPluginModuleSetInterfaceVersions(module.getHandle(), pInterfaceVersions, 1);
		NResult.check(result);
	}

	private void setPlug(NModule module, Pointer plugProc) {
		int result = NPluginModuleSetPlug(module.getHandle(), plugProc);
		NResult.check(result);
	}

	private void setUnplug(NModule module, Pointer unplugProc) {
		int result = NPluginModuleSetUnplug(module.getHandle(), unplugProc);
		NResult.check(result);
	}

	/**
	 * The steps run in order, and any exception skips the rest. For example, if setPlug fails, the
	 * unplug and get-properties callbacks are never installed, success stays false and the finally
	 * block disposes the half-built module. On success, the module is returned to the caller
	 * undisposed.
	 */
	@Override
	protected NModule create() {
		NPluginModule module = new NPluginModule();
		boolean success = false;
		try {
			module.setPluginName(getPluginName());
			module.setInterfaceType(getInterfaceType());
			module.setPriority(getPriority());
			setInterfacesVersions(module, getInterfaceVersions());
			setPlug(module, pPlugProc);
			setUnplug(module, pUnplugProc);
			setGetProperties(module, pGetPropertiesProc);
			// This is set only after every step has succeeded, so the finally block keeps the
			// module.
			success = true;
			return module;
		} finally {
			if (!success) {
				module.dispose();
			}
		}
	}

}
