/*
 * Wraps a native plugin manager and exposes its plugins as a PluginCollection. That collection is
 * a read-only view backed by native calls for the count, get-by-index, get-all and change
 * notification. New plugins are created from a module through the collection's add, and plugins
 * are looked up by name through get. The collection is created together with the manager and holds
 * it as owner, so every one of its calls uses the manager's handle. The static block binds the
 * natives and registers how a handle becomes an NPluginManager.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Loads plugin modules and keeps their plugins.
 */
public final class NPluginManager extends NObject {

	static {
		// Binds the native declarations below; it must complete before any of them is called.
		Native.register(NPluginManager.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NPluginManagerTypeOf(phType);
			}
		}, NPluginManager.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPluginManager(handle, false);
			}
		}, NPlugin.class);
	}

	private static native int NPluginManagerTypeOf(HNObjectByReference phType);
	private static native int NPluginManagerGetPluginCount(HNObject hObject, IntByReference pValue);
	private static native int NPluginManagerGetPlugin(HNObject hObject, int index, HNObjectByReference phValue);
	private static native int NPluginManagerGetPlugins(HNObject hObject, PointerByReference pValues, IntByReference pCount);
	private static native int NPluginManagerGetPluginByNameN(HNObject hObject, HNString hName, HNObjectByReference phValue);
	private static native int NPluginManagerAddPluginN(HNObject hObject, HNObject hModule, HNString hFileName, HNObjectByReference phValue);
	private static native int NPluginManagerAddPluginsChanged(HNObject hObject, HNCallback hCallback);
	private static native int NPluginManagerRemovePluginsChanged(HNObject hObject, HNCallback hCallback);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NPluginManagerTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			// hType is cleared once wrapped, so the finally block releases it only when fromHandle
			// threw.
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NPluginManager(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}


	/**
	 * The plugins of the manager, in the order they were added.
	 */
	public static final class PluginCollection extends NObjectReadOnlyCollection<NPlugin> {

		PluginCollection(NPluginManager owner) {
			super(NPlugin.class, owner);
		}

		/**
		 * Reading all plugins uses the out variant, in which the native side returns both the
		 * array and its count. The variant that fills a caller's array, getAllNative, is not
		 * supported and throws UnsupportedOperationException.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			return NPluginManagerGetPluginCount(handle, pValue);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference phValue) {
			return NPluginManagerGetPlugin(handle, index, phValue);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NPlugin> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference pCount) {
			return NPluginManagerGetPlugins(handle, pValues, pCount);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			// Change notification is supported: listeners are hooked and unhooked through the
			// native add and remove PluginsChanged calls.
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			return NPluginManagerAddPluginsChanged(handle, hCallback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			return NPluginManagerRemovePluginsChanged(handle, hCallback);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Maps an NPluginManager object to its plugin collection.
			return new NTypes.TargetTransform() {
				@Override
				public Object transform(NObject object) {
					return ((NPluginManager) object).getPlugins();
				}
			};
		}

		/**
		 * The plugin of the given name, or null.
		 */
		public NPlugin get(String name) {
			HNObjectByReference phValue = new HNObjectByReference();
			// The name is wrapped as a native string only for the duration of the call.
			// Try-with-resources closes it even when the check throws.
			try (NStringWrapper hName = new NStringWrapper(name)) {
				NResult.check(NPluginManagerGetPluginByNameN(owner.getHandle(), hName.getHandle(), phValue));
			}
			return fromHandle(phValue.getValue(), true, true, NPlugin.class);
		}

		/**
		 * Adds a plugin made from module (from fileName, which may be null) and returns it.
		 */
		public NPlugin add(NPluginModule module, String fileName) {
			HNObjectByReference phValue = new HNObjectByReference();
			// Follows the same pattern as get: the file name wrapper is closed right after the
			// native call, and the returned handle is wrapped as an NPlugin.
			try (NStringWrapper hFileName = new NStringWrapper(fileName)) {
				NResult.check(NPluginManagerAddPluginN(owner.getHandle(), toHandle(module), hFileName.getHandle(), phValue));
			}
			return fromHandle(phValue.getValue(), true, true, NPlugin.class);
		}

	}

	/**
	 * Created with the manager and final, so getPlugins returns the same collection object every
	 * time.
	 */
	private final PluginCollection plugins = new PluginCollection(this);

	public PluginCollection getPlugins() {
		return plugins;
	}

}
