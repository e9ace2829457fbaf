/*
 * Wraps a native device manager through JNA so Java code can connect to, list and disconnect
 * devices, and set auto-plug, device types and the default biometric engine. Each instance method
 * passes this object's handle to a natively bound function and checks the returned status with
 * NResult.check. Any handle the function returns is turned into a Java wrapper. The static
 * initializer binds the library, registers the type mapping and adds bundled device plugin modules
 * to the plugin manager. The nested DeviceCollection serves the manager's devices read-only by
 * count, index, id and bulk lookups.
 */
package com.pelnenor.devices;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.biometrics.NBiometricEngine;
import com.pelnenor.devices.impl.NDMModuleV1Impl;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.plugins.NPlugin;
import com.pelnenor.plugins.NPluginManager;
import com.pelnenor.plugins.NPluginModule;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Objects;

/**
 * Class that manages devices.
 *
 */
public final class NDeviceManager extends NObject {
	
	static {
		// Binds every native method declared in this class to the device library; it must run
		// before any of them is called, which the static initializer guarantees.
		Native.register(NDeviceManager.class, NDevices.NATIVE_LIBRARY);
		// Registers how to obtain this class's native type and how to wrap a raw handle as an
		// NDeviceManager; the class arguments after the factory are passed to NTypeMap.add as
		// given.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override public int typeOf(HNObjectByReference type) {
				return NDeviceManagerTypeOf(type);
			}}, NDeviceManager.class, new FromHandle() {

				@Override public NObject fromHandle(HNObject handle) {
					// Passing false adopts the reference the handle already carries instead of
					// adding one.
					return new NDeviceManager(handle, false);
				}}, NDevice.class, NPluginManager.class, NBiometricEngine.class);
		// Register the plugin modules of all bundled device module implementations
		try {
			// Each subtype found is expected to declare a static no-argument moduleOf, invoked
			// reflectively with a null target. An exception for one type is caught so the loop
			// goes on to the next type. An exception from the scan itself is also caught, so
			// loading this class does not fail because of it.
			for (Class type : NCore.getSubTypesOf(NDMModuleV1Impl.class)) {
				try {
					Method createMethod = type.getDeclaredMethod("moduleOf");
					NPluginModule devicePluginModule = (NPluginModule) createMethod.invoke(null);
					getPluginManager().getPlugins().add(devicePluginModule, null);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Created with each manager and handed out by getDevices, so repeated calls return this same
	 * instance, which holds this manager as its owner.
	 */
	private DeviceCollection devices = new DeviceCollection(this);	
	
	private static native int NDeviceManagerCreateEx(HNObjectByReference deviceManager);

	/**
	 * NResult.check throws on a failing status before the handle is read, so a failed creation
	 * never reaches the constructor.
	 */
	private static HNObject create() {
		HNObjectByReference deviceManager = new HNObjectByReference();
		NResult.check(NDeviceManagerCreateEx(deviceManager));
		return deviceManager.getValue();
	}
	
	private static native int NDeviceManagerAddDevicesCollectionChanged(HNObject deviceManager, HNCallback callback);
	
	/**
	 * These package-level wrappers expose the private natives to DeviceCollection, which calls
	 * them with the owner's handle.
	 */
	static int addDevicesCollectionChanged(HNObject deviceManager, HNCallback callback) {
		return NDeviceManagerAddDevicesCollectionChanged(deviceManager, callback);
	}
	
	private static native int NDeviceManagerRemoveDevicesCollectionChanged(HNObject deviceManager, HNCallback callback);
	
	static int removeDevicesCollectionChanged(HNObject deviceManager, HNCallback callback) {
		return NDeviceManagerRemoveDevicesCollectionChanged(deviceManager, callback);
	}
	
	private static native int NDeviceManagerConnectToDevice(HNObject deviceManager, HNObject plugin, HNObject parameters, HNObjectByReference device);
	
	/**
	 * Connects to a device using specified device plugin and connection parameters.
	 * @param plugin Device plugin used for connection.
	 * @param parameters Connection parameters.
	 * @return Connected device instance.
	 */
	public NDevice connectToDevice(NPlugin plugin, NPropertyBag parameters) {
		// Both arguments are checked before any native call; a null throws NullPointerException
		// carrying the parameter name.
		if (plugin == null) throw new NullPointerException("plugin");
		if (parameters == null) throw new NullPointerException("parameters");
		HNObjectByReference device = new HNObjectByReference();
		NResult.check(NDeviceManagerConnectToDevice(getHandle(), plugin.getHandle(), parameters.getHandle(), device));
		HNObject deviceHandle = device.getValue();
		// Clearing the local after a successful wrap means the finally block only has a real
		// handle to release when fromHandle throws, so the handle neither leaks nor is released
		// twice.
		try {
			NDevice result = NObject.fromHandle(deviceHandle, true, true, NDevice.class);
			deviceHandle = null;
			return result;
		} finally {
			NObject.unref(deviceHandle);
		}
	}
	
	private static native int NDeviceManagerConnectToDeviceWithStringN(HNObject deviceManager, HNString plugin, HNString parameters, HNObjectByReference device);
	
	/**
	 * Connects to a device using specified device plugin and connection parameters.
	 * @param plugin Device plugin used for connection.
	 * @param parameters Connection parameters.
	 * @return Connected device instance.
	 */
	public NDevice connectToDevice(String plugin, String parameters) {
		// Both strings are converted to native strings and closed by try-with-resources once the
		// call returns or throws.
		try (final NStringWrapper plugin_ = new NStringWrapper(plugin);
			 final NStringWrapper parameters_ = new NStringWrapper(parameters)) {
			HNObjectByReference device = new HNObjectByReference();
			NResult.check(NDeviceManagerConnectToDeviceWithStringN(getHandle(), plugin_.getHandle(), parameters_.getHandle(), device));
			HNObject deviceHandle = device.getValue();
			// Same wrap-or-release pattern as the NPlugin overload.
			try {
				NDevice result = NObject.fromHandle(deviceHandle, true, true, NDevice.class);
				deviceHandle = null;
				return result;
			} finally {
				NObject.unref(deviceHandle);
			}
		}
	}

	private static native int NDeviceManagerTypeOf(HNObjectByReference typeRef);
	
	/**
	 * The returned type handle follows the same pattern: released only if wrapping it as an NType
	 * fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(NDeviceManagerTypeOf(ptr));
		HNObject typeHandle = ptr.getValue();
		try {
			NType result = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return result;
		} finally {
			NObject.unref(typeHandle);
		}
	}
	
	/**
	 * Disconnects device.
	 * @param device Device that should be disconnected.
	 */
	public void disconnectFromDevice(NDevice device) {
		// The null check comes first so the native call never receives a missing device handle.
		if (device == null) throw new NullPointerException("device");
		NResult.check(NDeviceManagerDisconnectFromDevice(getHandle(), device.getHandle()));
	}
	
	private static native int NDeviceManagerDisconnectFromDevice(HNObject deviceManager, HNObject device);
 	
	private static native int NDeviceManagerGetBiometricEngine(HNObject deviceManager, HNObjectByReference biometricEngine);
	
	/**
	 * Gets assigned biometric engine.
	 */
	public NBiometricEngine getBiometricEngine() {
		// The engine handle is wrapped as an NBiometricEngine; if wrapping fails, the finally
		// block releases it.
		HNObjectByReference biometricEngine = new HNObjectByReference();
		NResult.check(NDeviceManagerGetBiometricEngine(getHandle(), biometricEngine));
		HNObject engineHandle = biometricEngine.getValue();
		try {
			NBiometricEngine result = NObject.fromHandle(engineHandle, true, true, NBiometricEngine.class);
			engineHandle = null;
			return result;
		} finally {
			NObject.unref(engineHandle);
		}
	}
	
	private static native int NDeviceManagerGetDevice(HNObject deviceManager, int index, HNObjectByReference device);
	
	static int getDevice(HNObject deviceManager, int index, HNObjectByReference device) {
		return NDeviceManagerGetDevice(deviceManager, index, device);
	}
	
	private static native int NDeviceManagerGetDeviceByIdN(HNObject deviceManager, HNString id, HNObjectByReference device);
	
	static int getDeviceById(HNObject deviceManager, HNString id, HNObjectByReference device) {
		return NDeviceManagerGetDeviceByIdN(deviceManager, id, device);
	}
	
	private static native int NDeviceManagerGetDeviceCount(HNObject deviceManager, IntByReference count);
	
	static int getDeviceCount(HNObject deviceManager, IntByReference count) {
		return NDeviceManagerGetDeviceCount(deviceManager, count);
	}
	
	private static native int NDeviceManagerGetDeviceTypes(HNObject deviceManager, IntByReference deviceTypes);
	
	/**
	 * The native call yields the types as one int, which NDeviceType.getSet turns into a set;
	 * setDeviceTypes goes the other way with NTypes.getValue.
	 */
	public EnumSet<NDeviceType> getDeviceTypes() {
		IntByReference deviceTypes = new IntByReference();
		NResult.check(NDeviceManagerGetDeviceTypes(getHandle(), deviceTypes));
		return NDeviceType.getSet(deviceTypes.getValue());
	}
	
	private static native int NDeviceManagerGetDevices(HNObject deviceManager, PointerByReference devices, IntByReference count);
	
	static int getDevicesOut(HNObject deviceManager, PointerByReference devices, IntByReference count) {
		return NDeviceManagerGetDevices(deviceManager, devices, count);
	}

	/**
	 * Gets list of currently connected devices.
	 */
	public DeviceCollection getDevices() {
		return devices;
	}
	
	private static native int NDeviceManagerGetPluginManager(HNObjectByReference pluginManager);
	
	/**
	 * Gets plugin manager.
	 */
	public static NPluginManager getPluginManager() {
		HNObjectByReference pluginManager = new HNObjectByReference();
		NResult.check(NDeviceManagerGetPluginManager(pluginManager));
		HNObject managerHandle = pluginManager.getValue();
		try {
			NPluginManager result = NObject.fromHandle(managerHandle, true, true, NPluginManager.class);
			managerHandle = null;
			return result;
		} finally {
			NObject.unref(managerHandle);
		}
	}
	
	private static native int NDeviceManagerInitialize(HNObject deviceManager);
		
	/**
	 * Initializes {@link NDeviceManager} 
	 */
	public void initialize() {
		// Status-checked; use isInitialized to query the resulting state.
		NResult.check(NDeviceManagerInitialize(getHandle()));
	}
	
	private static native int NDeviceManagerIsConnectToDeviceSupported(HNObject plugin, BooleanByReference connectToDeviceSupported);
	
	/**
	 * Checks whether plugin supports direct device connections using plugin's connection parameters.
	 * @param plugin Device plugin for which ability to connect should be checked.
	 * @return True if plugin supports direct connections; otherwise False.
	 */
	public static boolean isConnectToDeviceSupported(NPlugin plugin) {
		if (plugin == null) throw new NullPointerException("plugin");
		BooleanByReference connectToDeviceSupported = new BooleanByReference();
		NResult.check(NDeviceManagerIsConnectToDeviceSupported(plugin.getHandle(), connectToDeviceSupported));
		return connectToDeviceSupported.getValue();
	}
	
	private static native int NDeviceManagerGetAutoPlug(HNObject deviceManager, BooleanByReference autoPlug);
	
	/**
	 * Determines if new devices are automatically connected.
	 */
	public boolean isAutoPlug() {
		// The native function fills the boolean holder, and the status is checked before its value
		// is read.
		BooleanByReference autoPlug = new BooleanByReference();
		NResult.check(NDeviceManagerGetAutoPlug(getHandle(), autoPlug));
		return autoPlug.getValue();
	}
	
	private static native int NDeviceManagerIsInitialized(HNObject deviceManager, BooleanByReference initialized);
	
	/**
	 * Gets if NDeviceManager has been initialized.
	 */
	public boolean isInitialized() {
		BooleanByReference initialized = new BooleanByReference();
		NResult.check(NDeviceManagerIsInitialized(getHandle(), initialized));
		return initialized.getValue();
	}
	
	private static native int NDeviceManagerSetAutoPlug(HNObject deviceManager, boolean autoPlug);
	
	/**
	 * Determines if new devices are automatically connected.
	 */
	public void setAutoPlug(boolean autoPlug) {
		// Setter counterpart of isAutoPlug; a failing status throws through NResult.check.
		NResult.check(NDeviceManagerSetAutoPlug(getHandle(), autoPlug));
	}
	
	private static native int NDeviceManagerSetBiometricEngine(HNObject deviceManager, HNObject biometricEngine);
	
	/**
	 * Sets a biometric engine which should be used with all devices by default.
	 */
	public void setBiometricEngine(NBiometricEngine biometricEngine) {
		// The engine is converted with toHandle before being passed to the native setter.
		NResult.check(NDeviceManagerSetBiometricEngine(getHandle(), toHandle(biometricEngine)));
	}
	
	private static native int NDeviceManagerSetDeviceTypes(HNObject deviceManager, int types);
	
	/**
	 * Sets device types for device manager
	 * @param types Device types
	 */
	public void setDeviceTypes(EnumSet<NDeviceType> types) {
		// Unlike the other checks, this throws NullPointerException without a parameter name, but
		// still before any native call.
		Objects.requireNonNull(types);
		NResult.check(NDeviceManagerSetDeviceTypes(getHandle(), NTypes.getValue(types)));
	}
	
	private static native int NDeviceManagerGetConnectToDeviceParameters(HNObject plugin, PointerByReference parameters, IntByReference count);

	/**
	 * Gets specified plugin's parameters used for direct connections.
	 *
	 * @param plugin device plugin for which parameters should be retrieved
	 * @return array of parameters
	 */
	public static NParameterDescriptor[] getConnectToDeviceParameters(NPlugin plugin) {
		if (plugin == null) throw new NullPointerException("plugin");
		PointerByReference parameters = new PointerByReference();
		IntByReference count = new IntByReference();
		// The native side returns a pointer to count descriptor handles along with the count.
		NResult.check(NDeviceManagerGetConnectToDeviceParameters(plugin.getHandle(), parameters, count));
		Pointer parametersPointer = parameters.getValue();
		int countValue = count.getValue();
		try {
			// Once the NObjectArray holds the pointer and count, both locals are cleared so the
			// finally block's unrefArray gets nothing to release. If the array's construction
			// throws, the finally block releases all countValue elements instead.
			NativeArray ndarray = new NObjectArray<>(NParameterDescriptor.class, parametersPointer, countValue);
			// The array now owns the native elements
			parametersPointer = null;
			countValue = 0;
			return (NParameterDescriptor[]) ndarray.getObjectArray();
		} finally {
			NObject.unrefArray(parametersPointer, countValue);
		}
	}
	
	private static native int NDeviceManagerDeviceCallbackTypeOf(HNObjectByReference type);
	
	/**
	 * Returns the native type of the device callback, wrapped the same way as nativeTypeOf.
	 */
	public static NType nDeviceManagerDeviceCallbackNativeTypeOf() {
		HNObjectByReference ptr = new HNObjectByReference();
		NResult.check(NDeviceManagerDeviceCallbackTypeOf(ptr));
		HNObject typeHandle = ptr.getValue();
		try {
			NType result = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return result;
		} finally {
			NObject.unref(typeHandle);
		}
	}
	
	/**
	 * Used by the registered factory with incRef false, so an incoming handle's reference is
	 * adopted.
	 */
	private NDeviceManager(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Creates a new native manager and passes its handle on with incRef true.
	 */
	public NDeviceManager() {
		this(create(), true);
	}

	/**
	 * Read-only view of the manager's devices, supplying the base collection with natives for
	 * size, index access, change notification and bulk retrieval.
	 */
	public static final class DeviceCollection extends NObjectReadOnlyCollection<NDevice> {
		
		protected DeviceCollection(NDeviceManager owner) {
			super(NDevice.class, owner);
		}

		@Override protected int sizeNative(HNObject handle, IntByReference size) {
			return NDeviceManager.getDeviceCount(handle, size);
		}

		@Override protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NDeviceManager.addDevicesCollectionChanged(handle, callback);
		}

		@Override protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NDeviceManager.removeDevicesCollectionChanged(handle, callback);
		}

		@Override protected int getNative(HNObject handle, int index, HNObjectByReference object) {
			return NDeviceManager.getDevice(handle, index, object);
		}

		@Override protected int getAllNative(HNObject handle, NObjectArray<NDevice> out, int count) {
			// Bulk retrieval into a caller array is not offered; only the out-pointer form below,
			// whose support flag returns true, is implemented.
			throw new UnsupportedOperationException();
		}

		@Override protected boolean supportsGetAllOut() {
			return true;
		}

		@Override protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			return NDeviceManager.getDevicesOut(handle, items, count);
		}
		
		/**
		 * Supplies a transform that maps a manager object to its device collection.
		 */
		@Override protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}
				
		/**
		 * Relies on indexOf returning -1 for an id whose device is not in the collection.
		 */
		public boolean contains(String id) {
			return indexOf(id) != -1;
		}
		
		/**
		 * Looks the device up by id natively, then finds its position with the inherited
		 * handle-based indexOf. No wrapper takes the handle, so it is released in the finally
		 * block whether the search succeeds or throws.
		 */
		public int indexOf(String id) {
			HNObjectByReference device = new HNObjectByReference();
			try (final NStringWrapper id_ = new NStringWrapper(id)) {
				NResult.check(getDeviceById(owner.getHandle(), id_.getHandle(), device));
				HNObject deviceHandle = device.getValue();
				try {
					return indexOf(deviceHandle);
				} finally {
					NObject.unref(deviceHandle);
				}
			}
		}

		/**
		 * Same id lookup as indexOf, but the handle is wrapped as an NDevice and released only if
		 * wrapping fails.
		 */
		public NDevice get(String id) {
			HNObjectByReference device = new HNObjectByReference();
			try (final NStringWrapper id_ = new NStringWrapper(id)) {
				NResult.check(getDeviceById(owner.getHandle(), id_.getHandle(), device));
				HNObject deviceHandle = device.getValue();
				try {
					NDevice result = NObject.fromHandle(deviceHandle, true, true, NDevice.class);
					deviceHandle = null;
					return result;
				} finally {
					NObject.unref(deviceHandle);
				}
			}
		}

		private static final class ObjectToCollection implements NTypes.TargetTransform {

			/**
			 * The cast assumes the transform is only applied to NDeviceManager objects.
			 */
			@Override public Object transform(NObject obj) {
				return ((NDeviceManager) obj).getDevices();
			}}
	}
}
