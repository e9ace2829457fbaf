/*
 * Wraps a native plugin-module object through JNA, exposing its plugin name, interface type,
 * incompatible-plugin list, supported interface version ranges and priority as Java getters and
 * setters. The static block binds the native functions and registers a factory, so native handles
 * of this type can be turned into instances of this class. Each public accessor passes the native
 * status code to NResult.check before it reads any output. String outputs are allocated natively
 * and freed after conversion, while string inputs go through a closeable wrapper that is released
 * after the call.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NIntTypeArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NVersionRange;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public final class NPluginModule extends NModule {

	static {
		// Binds the private static native methods to the core library; this must run before any of
		// them is called.
		Native.register(NPluginModule.class, NCore.NATIVE_LIBRARY);
		// Registers a native type query and a factory, so that handles reaching Java from native
		// code map to this class.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return queryNativeTypeOf(value);
			}
		}, NPluginModule.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false, so a wrapper built from an existing handle is marked as not owning
				// its reference.
				return new NPluginModule(handle, false);
			}
		});
	}

	private static native int NPluginModuleCreate(HNObjectByReference phModule);
	private static native int NPluginModuleTypeOf(HNObjectByReference phType);
	/**
	 * The new handle is returned to the public constructor, which passes true so the wrapper owns
	 * it.
	 */
	private static HNObject create() {
		HNObjectByReference phObject = new HNObjectByReference();
		int result = NPluginModuleCreate(phObject);
		NResult.check(result);
		return phObject.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		int result = NPluginModuleTypeOf(phType);
		NResult.check(result);
		HNObject hObject = phType.getValue();
		try {
			NType type = NObject.fromHandle(hObject, true, true, NType.class);
			// The returned type owns the handle now; release it only on failure.
			hObject = null;
			return type;
		} finally {
			NObject.unref(hObject);
		}
	}

	/**
	 * Returns the raw status code unchecked, leaving the type map's caller to interpret it.
	 */
	static int queryNativeTypeOf(HNObjectByReference phType) {
		return NPluginModuleTypeOf(phType);
	}

	private static native int NPluginModuleGetIncompatiblePluginsN(HNObject hModule, HNStringByReference pszIncompatiblePlugins);
	public String getIncompatiblePlugins() {
		HNStringByReference pszIncompatiblePlugins = new HNStringByReference();
		int result = NPluginModuleGetIncompatiblePluginsN(getHandle(), pszIncompatiblePlugins);
		NResult.check(result);
		try {
			return NTypes.toString(pszIncompatiblePlugins.getValue());
		} finally {
			// Runs even if conversion throws, so the natively allocated string is always handed
			// back to NTypes.free.
			NTypes.free(pszIncompatiblePlugins.getValue());
		}
	}
	private static native int NPluginModuleGetInterfaceTypeN(HNObject hModule, HNStringByReference pszInterfaceType);
	public String getInterfaceType() {
		HNStringByReference pszInterfaceType = new HNStringByReference();
		int result = NPluginModuleGetInterfaceTypeN(getHandle(), pszInterfaceType);
		NResult.check(result);
		try {
			return NTypes.toString(pszInterfaceType.getValue());
		} finally {
			NTypes.free(pszInterfaceType.getValue());
		}
	}

	private static native int NPluginModuleGetInterfaceVersions(HNObject hModule, NIntTypeArray<NVersionRange> array, int count);
	public NVersionRange[] getInterfaceVersions() {
		// Uses a two-call pattern: the first call, with a null array and a count of zero, yields a
		// checked value that sizes the array. For example, a first result of 3 allocates room for
		// three ranges.
		NIntTypeArray<NVersionRange> array = new NIntTypeArray<>(NVersionRange.class, NResult.check(NPluginModuleGetInterfaceVersions(getHandle(), null, 0)));
		try {
			// The second call fills the array, and its checked result tells getObjectArray how
			// many entries to return.
			return array.getObjectArray(NResult.check(NPluginModuleGetInterfaceVersions(getHandle(), array, array.length())));
		} finally {
			// Disposes the native array memory whether the fill succeeds or throws.
			array.dispose();
		}
	}
	private static native int NPluginModuleGetPluginNameN(HNObject hModule, HNStringByReference pszPluginName);
	public String getPluginName() {
		HNStringByReference pszPluginName = new HNStringByReference();
		int result = NPluginModuleGetPluginNameN(getHandle(), pszPluginName);
		NResult.check(result);
		try {
			return NTypes.toString(pszPluginName.getValue());
		} finally {
			NTypes.free(pszPluginName.getValue());
		}
	}

	private static native int NPluginModuleGetPriority(HNObject hModule, IntByReference pnPriority);
	public int getPriority() {
		IntByReference pnPriority = new IntByReference();
		int result = NPluginModuleGetPriority(getHandle(), pnPriority);
		NResult.check(result);
		return pnPriority.getValue();
	}

	private static native int NPluginModuleSetIncompatiblePluginsN(HNObject hModule, HNString szIncompatiblePlugins);
	public void setIncompatiblePlugins(String value) {
		// Try-with-resources closes the native string wrapper even when NResult.check throws.
		try (NStringWrapper wrapperszIncompatiblePlugins = new NStringWrapper(value)) {
			int result = NPluginModuleSetIncompatiblePluginsN(getHandle(), wrapperszIncompatiblePlugins.getHandle());
			NResult.check(result);
		}
	}

	private static native int NPluginModuleSetInterfaceTypeN(HNObject hModule, HNString szInterfaceType);
	public void setInterfaceType(String value) {
		try (NStringWrapper wrapperszInterfaceType = new NStringWrapper(value)) {
			int result = NPluginModuleSetInterfaceTypeN(getHandle(), wrapperszInterfaceType.getHandle());
			NResult.check(result);
		}
	}

	private static native int NPluginModuleSetPluginNameN(HNObject hModule, HNString szPluginName);
	public void setPluginName(String value) {
		try (NStringWrapper wrapperszPluginName = new NStringWrapper(value)) {
			int result = NPluginModuleSetPluginNameN(getHandle(), wrapperszPluginName.getHandle());
			NResult.check(result);
		}
	}

	private static native int NPluginModuleSetPriority(HNObject hModule, int nPriority);
	public void setPriority(int value) {
		int result = NPluginModuleSetPriority(getHandle(), value);
		NResult.check(result);
	}

	/**
	 * handleRefOwn records whether this wrapper owns a reference to the handle. It is false from
	 * the factory and true from the public constructor.
	 */
	private NPluginModule(HNObject handle, boolean handleRefOwn) {
		super(handle, handleRefOwn);
	}

	public NPluginModule() {
		// create() runs before the superclass constructor, so a native creation failure throws
		// before any wrapper exists.
		this(create(), true);
	}

}
