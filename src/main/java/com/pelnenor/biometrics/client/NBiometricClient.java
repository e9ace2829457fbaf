/*
 * Wraps a native biometric client object in a Java class that adds to the engine the ability to
 * capture from devices, register listeners, choose devices and databases, and hold a list of
 * remote connections. Most methods follow one path: get this object's handle with getHandle, call
 * the matching static native function that JNA binds in the static initializer, pass its result
 * code to NResult.check, then read an out-parameter and turn it into a Java value or wrapper.
 * Handles returned by the native side are wrapped with NObject.fromHandle or
 * NAsyncOperation.fromHandle. If wrapping throws, the raw handle goes to NObject.unref before the
 * exception is rethrown. A few settings go through the base getProperty and setProperty by string
 * name instead. The nested collection maps the generic collection hooks onto package-private
 * static helpers that work on a native handle.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.NBiographicDataSchema;
import com.pelnenor.biometrics.NBiometric;
import com.pelnenor.biometrics.NBiometricConnection;
import com.pelnenor.biometrics.NBiometricEngine;
import com.pelnenor.biometrics.NBiometricOperation;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NSubject;
import com.pelnenor.devices.NCamera;
import com.pelnenor.devices.NDeviceManager;
import com.pelnenor.devices.NDevices;
import com.pelnenor.devices.NFScanner;
import com.pelnenor.devices.NIrisScanner;
import com.pelnenor.devices.NMicrophone;
import com.pelnenor.devices.NSignatureScanner;
import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeLibraryEx;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.concurrent.CompletionHandler;
import com.pelnenor.util.concurrent.NAsyncOperation;
import com.pelnenor.util.concurrent.NCompletionHandler;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;
import java.util.Objects;

/**
 * Biometric engine that can also capture biometric data from devices.
 */
public final class NBiometricClient extends NBiometricEngine {

	/**
	 * Collection over the client's native remote-connection list, where each implemented hook
	 * forwards the handle it is given to one of the client's static helpers. The hooks for
	 * collection-changed events, removal by item, range removal, array fetch and object transform
	 * throw UnsupportedOperationException.
	 */
	public static final class RemoteConnectionCollection extends NObjectCollection<NRemoteBiometricConnection> {

		/**
		 * The client and the element class NRemoteBiometricConnection go to the base collection;
		 * addToCluster later reads the handle of the inherited owner field.
		 */
		RemoteConnectionCollection(NBiometricClient client) {
			super(NRemoteBiometricConnection.class, client);
		}

		/**
		 * Asks the native side to create a cluster connection from the cluster name, port and
		 * option flags, then returns it wrapped as NClusterBiometricConnection. The name becomes a
		 * native string through NStringWrapper, and try-with-resources closes it after the call
		 * and wrapping finish, whether or not they throw.
		 */
		public NClusterBiometricConnection addToCluster(String cluster, int port, int optionsFlags) {
			NClusterBiometricConnection connection;
			try (NStringWrapper clusterWrapper = new NStringWrapper(cluster)) {
				HNObjectByReference clusterBiometricConnectionRef = new HNObjectByReference();
				// The out-reference is read only after NResult.check returns, so the handle is
				// taken from a call whose result code has already been checked.
				NResult.check(addRemoteConnectionToCluster(owner.getHandle(), clusterWrapper.getHandle(), port, optionsFlags, clusterBiometricConnectionRef));
				HNObject handle = clusterBiometricConnectionRef.getValue();
				try {
					connection = NObject.fromHandle(handle, true, true, NClusterBiometricConnection.class);
				} catch (Throwable t) {
					NObject.unref(handle);
					throw t;
				}
				NObject.unref(null);
			}
			return connection;
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject item) {
			return insertRemoteConnection(handle, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			return addRemoteConnection(handle, item, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearRemoteConnections(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return getRemoteConnection(handle, index, item);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject item) {
			return setRemoteConnection(handle, index, item);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pCapacity) {
			return getRemoteConnectionCapacity(handle, pCapacity);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeRemoteConnectionAt(handle, index);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setRemoteConnectionCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pSize) {
			return getRemoteConnectionCount(handle, pSize);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NRemoteBiometricConnection> list, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference list, IntByReference length) {
			return fetchRemoteConnections(handle, list, length);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Library name that NativeLibraryEx loads in the static initializer.
	 */
	public static final String DLL_NAME = "NBiometricClient";
	/**
	 * Assigned once in the static initializer, then passed to Native.register to bind the static
	 * native methods of this class.
	 */
	public static final NativeLibrary NATIVE_LIBRARY;

	/**
	 * Created once per client during field initialization, with this as the owner;
	 * getRemoteConnections returns this same instance every time.
	 */
	private final RemoteConnectionCollection remoteConnections = new RemoteConnectionCollection(this);

	static {
		// Order matters here: the devices library is touched first, then this library is loaded
		// and its natives are registered, and only after that is the class entered into NTypeMap,
		// so the natives are bound before the type-map entry exists.
		try {
			// makes sure the devices library is loaded first
			NDevices.NATIVE_LIBRARY.getClass();
			NATIVE_LIBRARY = NativeLibraryEx.getInstance(DLL_NAME, NTypes.API_OPTIONS);
			Native.register(NBiometricClient.class, NATIVE_LIBRARY);

			// Registers three things: how to ask the native side for this class's type, a factory
			// that wraps an existing handle through the private constructor with false, and the
			// classes NBiometricConnection and NDeviceManager passed alongside.
			NTypeMap.add(new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference result) {
					return queryTypeOf(result);
				}
			}, NBiometricClient.class, new NObject.FromHandle() {

				@Override
				public NObject fromHandle(HNObject handle) {
					return new NBiometricClient(handle, false);
				}
			}, NBiometricConnection.class, NDeviceManager.class);
		} catch (final Throwable th) {
			// Any failure, including a library that cannot be loaded, surfaces as
			// ExceptionInInitializerError. The JVM then treats the class as unusable, and later
			// uses throw NoClassDefFoundError.
			throw new ExceptionInInitializerError(th);
		}
	}

	private static HNObject create() {
		// Creates a new native client and returns its handle; only the public constructor calls
		// this.
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NBiometricClientCreate(handle));
		return handle.getValue();
	}

	/**
	 * Returns the native module this class is loaded from.
	 */
	public static NModule nativeModuleOf() {
		// Applies the same steps as the instance getters (out-reference, check, wrap, unref on
		// failure) to the module object the native library reports for this class.
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NBiometricClientModuleOf(result));
		HNObject handle = result.getValue();
		NModule module;
		try {
			module = NObject.fromHandle(handle, true, true, NModule.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return module;
	}

	/**
	 * Returns the native type of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		// queryTypeOf calls the same native function for the NTypeMap registration in the static
		// initializer.
		NResult.check(NBiometricClientTypeOf(result));
		HNObject handle = result.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * Native entry points bound by Native.register. Each returns an int result code and delivers
	 * values through its by-reference parameters, and names ending in N take string arguments as
	 * HNString handles from NStringWrapper.
	 */
	private static native int NBiometricClientAddCurrentBiometricCompleted(HNObject handle, HNCallback value);

	private static native int NBiometricClientAddCurrentSubjectCompleted(HNObject handle, HNCallback value);

	private static native int NBiometricClientAddRemoteConnection(HNObject handle, HNObject item, IntByReference index);

	private static native int NBiometricClientAddRemoteConnectionToClusterN(HNObject handle, HNString cluster, int port, int optionsFlags, HNObjectByReference clusterBiometricConnection);

	private static native int NBiometricClientCancel(HNObject handle);

	private static native int NBiometricClientCapture(HNObject handle, HNObject subject, IntByReference status);

	private static native int NBiometricClientCaptureAsync(HNObject handle, HNObject subject, HNObjectByReference asyncResult);

	private static native int NBiometricClientCaptureBiometric(HNObject handle, HNObject biometric, IntByReference status);

	private static native int NBiometricClientCaptureBiometricAsync(HNObject handle, HNObject biometric, HNObjectByReference asyncResult);

	private static native int NBiometricClientClearRemoteConnections(HNObject handle);

	private static native int NBiometricClientCreate(HNObjectByReference handle);

	private static native int NBiometricClientForce(HNObject handle);

	private static native int NBiometricClientForceStart(HNObject handle);

	private static native int NBiometricClientGetBiometricTypes(HNObject handle, IntByReference value);

	private static native int NBiometricClientGetCurrentBiometric(HNObject handle, HNObjectByReference value);

	private static native int NBiometricClientGetCurrentSubject(HNObject handle, HNObjectByReference value);

	private static native int NBiometricClientGetDatabaseConnection(HNObject handle, HNObjectByReference value);

	private static native int NBiometricClientGetDeviceManager(HNObject handle, HNObjectByReference value);

	private static native int NBiometricClientGetFaceCaptureDevice(HNObject handle, HNObjectByReference value);

	private static native int NBiometricClientGetFingerScanner(HNObject handle, HNObjectByReference value);

	private static native int NBiometricClientGetIrisScanner(HNObject handle, HNObjectByReference value);

	private static native int NBiometricClientGetLocalOperations(HNObject handle, IntByReference value);

	private static native int NBiometricClientGetPalmScanner(HNObject handle, HNObjectByReference value);

	private static native int NBiometricClientGetRemoteConnection(HNObject handle, int index, HNObjectByReference result);

	private static native int NBiometricClientGetRemoteConnectionCapacity(HNObject handle, IntByReference value);

	private static native int NBiometricClientGetRemoteConnectionCount(HNObject handle, IntByReference value);

	private static native int NBiometricClientGetRemoteConnections(HNObject handle, PointerByReference ppItems, IntByReference pCount);

	private static native int NBiometricClientGetSignatureScanner(HNObject handle, HNObjectByReference value);

	private static native int NBiometricClientGetUseDeviceManager(HNObject handle, BooleanByReference value);

	private static native int NBiometricClientGetVoiceCaptureDevice(HNObject handle, HNObjectByReference value);

	private static native int NBiometricClientInsertRemoteConnection(HNObject handle, int index, HNObject item);

	private static native int NBiometricClientModuleOf(HNObjectByReference result);

	private static native int NBiometricClientRemoveCurrentBiometricCompleted(HNObject handle, HNCallback value);

	private static native int NBiometricClientRemoveCurrentSubjectCompleted(HNObject handle, HNCallback value);

	private static native int NBiometricClientRemoveRemoteConnectionAt(HNObject handle, int index);

	private static native int NBiometricClientRepeat(HNObject handle);

	private static native int NBiometricClientSetBiometricTypes(HNObject handle, int value);

	private static native int NBiometricClientSetDatabaseConnection(HNObject handle, HNObject value);

	private static native int NBiometricClientSetDatabaseConnectionToOdbcN(HNObject handle, HNString dsn, HNString options, HNObjectByReference value);

	private static native int NBiometricClientSetDatabaseConnectionToSQLiteN(HNObject handle, HNString path, HNObjectByReference value);

	private static native int NBiometricClientSetFaceCaptureDevice(HNObject handle, HNObject value);

	private static native int NBiometricClientSetFingerScanner(HNObject handle, HNObject value);

	private static native int NBiometricClientSetIrisScanner(HNObject handle, HNObject value);

	private static native int NBiometricClientSetLocalOperations(HNObject handle, int value);

	private static native int NBiometricClientSetPalmScanner(HNObject handle, HNObject value);

	private static native int NBiometricClientSetRemoteConnection(HNObject handle, int index, HNObject item);

	private static native int NBiometricClientSetRemoteConnectionCapacity(HNObject handle, int capacity);

	private static native int NBiometricClientSetSignatureScanner(HNObject handle, HNObject value);

	private static native int NBiometricClientSetUseDeviceManager(HNObject handle, boolean value);

	private static native int NBiometricClientSetVoiceCaptureDevice(HNObject handle, HNObject value);

	private static native int NBiometricClientSkip(HNObject handle);

	private static native int NBiometricClientTypeOf(HNObjectByReference result);

	/**
	 * Package-private pass-throughs used by the nested collection and by the type-map
	 * registration. Each forwards its arguments unchanged and returns the native result code.
	 */
	static int addRemoteConnection(HNObject handle, HNObject item, IntByReference index) {
		return NBiometricClientAddRemoteConnection(handle, item, index);
	}

	static int addRemoteConnectionToCluster(HNObject handle, HNString cluster, int port, int optionsFlags, HNObjectByReference clusterBiometricConnection) {
		return NBiometricClientAddRemoteConnectionToClusterN(handle, cluster, port, optionsFlags, clusterBiometricConnection);
	}

	static int clearRemoteConnections(HNObject handle) {
		return NBiometricClientClearRemoteConnections(handle);
	}

	static int fetchRemoteConnections(HNObject handle, PointerByReference ppItems, IntByReference pCount) {
		return NBiometricClientGetRemoteConnections(handle, ppItems, pCount);
	}

	static int getRemoteConnection(HNObject handle, int index, HNObjectByReference result) {
		return NBiometricClientGetRemoteConnection(handle, index, result);
	}

	static int getRemoteConnectionCapacity(HNObject handle, IntByReference value) {
		return NBiometricClientGetRemoteConnectionCapacity(handle, value);
	}

	static int getRemoteConnectionCount(HNObject handle, IntByReference value) {
		return NBiometricClientGetRemoteConnectionCount(handle, value);
	}

	static int insertRemoteConnection(HNObject handle, int index, HNObject item) {
		return NBiometricClientInsertRemoteConnection(handle, index, item);
	}

	static int queryTypeOf(HNObjectByReference result) {
		return NBiometricClientTypeOf(result);
	}

	static int removeRemoteConnectionAt(HNObject handle, int index) {
		return NBiometricClientRemoveRemoteConnectionAt(handle, index);
	}

	static int setRemoteConnection(HNObject handle, int index, HNObject item) {
		return NBiometricClientSetRemoteConnection(handle, index, item);
	}

	static int setRemoteConnectionCapacity(HNObject handle, int capacity) {
		return NBiometricClientSetRemoteConnectionCapacity(handle, capacity);
	}

	/**
	 * Wraps an existing handle. The factory from the static initializer calls this with false,
	 * while the public constructor passes true for a handle it has just created.
	 */
	private NBiometricClient(HNObject handle, boolean wrappedObject) {
		super(handle, wrappedObject);
	}

	public NBiometricClient() {
		// create runs first, as the argument of the this call, so the native client exists before
		// the superclass constructor sees its handle.
		this(create(), true);
	}

	/**
	 * Adds a listener for the CurrentBiometricCompleted event.
	 */
	public void addCurrentBiometricCompletedListener(final ChangeListener listener) {
		// The native callback routes events through NObject.stateChangedCallback with this client
		// and the listener. It is freed in the finally block whether registration succeeds or
		// fails.
		HNCallback callback = NTypes.createCallback(NObject.stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientAddCurrentBiometricCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Adds a listener for the CurrentSubjectCompleted event.
	 */
	public void addCurrentSubjectCompletedListener(final ChangeListener listener) {
		// Same callback construction and cleanup as the biometric-completed listener, registered
		// on the subject-completed event instead.
		HNCallback callback = NTypes.createCallback(NObject.stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientAddCurrentSubjectCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Cancels any previous user request.
	 */
	public void cancel() {
		NResult.check(NBiometricClientCancel(getHandle()));
	}

	/**
	 * Captures specified {@link NBiometric biometric}. Blocks until capturing is complete.
	 * @param biometric Biometric to capture.
	 * @return {@link NBiometricStatus Status} of the operation.
	 */
	public NBiometricStatus capture(NBiometric biometric) {
		// A null biometric is rejected with a NullPointerException naming the parameter, before
		// any native call. The call blocks, and the status comes back as an int that
		// NBiometricStatus.get maps to the enum.
		Objects.requireNonNull(biometric, "biometric");
		IntByReference status = new IntByReference();
		NResult.check(NBiometricClientCaptureBiometric(getHandle(), biometric.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Captures biometric data into specified {@link NSubject subject}. Blocks until capturing is complete.
	 * @param subject A {@link NSubject} containing data used in capturing, as well as recipient of captured biometric.
	 * @return {@link NBiometricStatus Status} of the operation.
	 */
	public NBiometricStatus capture(NSubject subject) {
		// Subject overload: the subject supplies the capture input and also receives the captured
		// data, through NBiometricClientCapture.
		Objects.requireNonNull(subject, "subject");
		IntByReference status = new IntByReference();
		NResult.check(NBiometricClientCapture(getHandle(), subject.getHandle(), status));
		return NBiometricStatus.get(status.getValue());
	}

	/**
	 * Captures specified {@link NBiometric biometric} asynchronously.
	 * @param biometric Biometric to capture.
	 * @return A {@link NAsyncOperation} object representing the asynchronous capture; its result is the {@link NBiometricStatus Status} of the operation.
	 */
	public NAsyncOperation<NBiometricStatus> captureAsync(NBiometric biometric) {
		// Starts the capture without waiting. The native side returns an async-operation handle
		// that NAsyncOperation.fromHandle wraps, and the result of that operation is the capture
		// status.
		Objects.requireNonNull(biometric, "biometric");
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureBiometricAsync(getHandle(), biometric.getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NAsyncOperation<NBiometricStatus> result;
		try {
			result = NAsyncOperation.fromHandle(handle);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return result;
	}

	/**
	 * Captures biometric data into specified {@link NSubject subject} asynchronously.
	 * @param subject A {@link NSubject} containing data used in capturing, as well as recipient of captured biometric.
	 * @return A {@link NAsyncOperation} object representing the asynchronous capture; its result is the {@link NBiometricStatus Status} of the operation.
	 */
	public NAsyncOperation<NBiometricStatus> captureAsync(NSubject subject) {
		// Subject version of the asynchronous capture, built on NBiometricClientCaptureAsync, with
		// the same wrap and unref-on-failure steps.
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureAsync(getHandle(), subject.getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NAsyncOperation<NBiometricStatus> result;
		try {
			result = NAsyncOperation.fromHandle(handle);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return result;
	}

	/**
	 * Forces current user entry (such as finger scan).
	 */
	public void force() {
		// force, forceStart, repeat, skip and cancel each send one argument-free command about the
		// current entry; their only output is the checked result code.
		NResult.check(NBiometricClientForce(getHandle()));
	}

	/**
	 * Forces the start of current user entry.
	 */
	public void forceStart() {
		NResult.check(NBiometricClientForceStart(getHandle()));
	}

	/**
	 * Gets biometric types the client works with.
	 */
	public EnumSet<NBiometricType> getBiometricTypes() {
		// The native side reports the types as one int, which NBiometricType.getSet expands into
		// an EnumSet. setBiometricTypes packs a set back into an int with NTypes.getValue.
		IntByReference value = new IntByReference();
		NResult.check(NBiometricClientGetBiometricTypes(getHandle(), value));
		return NBiometricType.getSet(value.getValue());
	}

	/**
	 * Gets current biometric.
	 */
	public NBiometric getCurrentBiometric() {
		// The native object getters below all follow this sequence: out-reference, result check,
		// fromHandle with the target class, and unref if wrapping fails.
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientGetCurrentBiometric(getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NBiometric biometric;
		try {
			biometric = NObject.fromHandle(handle, true, true, NBiometric.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return biometric;
	}

	/**
	 * Gets/sets timeout (in milliseconds) of {@link #addCurrentBiometricCompletedListener(ChangeListener) CurrentBiometricCompleted} event.
	 */
	public int getCurrentBiometricCompletedTimeout() {
		// Stored as a named property with no dedicated native getter. The name must match the one
		// setCurrentBiometricCompletedTimeout writes.
		return getProperty("CurrentBiometricCompletedTimeout", Integer.class);
	}

	/**
	 * Gets current subject.
	 */
	public NSubject getCurrentSubject() {
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientGetCurrentSubject(getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NSubject subject;
		try {
			subject = NObject.fromHandle(handle, true, true, NSubject.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return subject;
	}

	/**
	 * Gets/sets custom data schema to work with.
	 * @see NBiographicDataSchema
	 */
	public NBiographicDataSchema getCustomDataSchema() {
		// Read by property name; setCustomDataSchema writes the same name.
		return getProperty("CustomDataSchema", NBiographicDataSchema.class);
	}

	/**
	 * Gets the database connection used by the client.
	 */
	public NDatabaseBiometricConnection getDatabaseConnection() {
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientGetDatabaseConnection(getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NDatabaseBiometricConnection connection;
		try {
			connection = NObject.fromHandle(handle, true, true, NDatabaseBiometricConnection.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return connection;
	}

	/**
	 * Gets device manager used by biometric client.
	 */
	public NDeviceManager getDeviceManager() {
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientGetDeviceManager(getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NDeviceManager manager;
		try {
			manager = NObject.fromHandle(handle, true, true, NDeviceManager.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return manager;
	}

	/**
	 * Gets/sets {@link NCamera camera} used for capturing faces.
	 */
	public NCamera getFaceCaptureDevice() {
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientGetFaceCaptureDevice(getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NCamera camera;
		try {
			camera = NObject.fromHandle(handle, true, true, NCamera.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return camera;
	}

	/**
	 * Gets/sets fingerprint scanner used for capturing.
	 */
	public NFScanner getFingerScanner() {
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientGetFingerScanner(getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NFScanner scanner;
		try {
			scanner = NObject.fromHandle(handle, true, true, NFScanner.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return scanner;
	}

	/**
	 * Gets/sets whether fingerprints should be checked for duplicates while capturing.
	 */
	public boolean isFingersCheckForDuplicatesWhenCapturing() {
		// The property name contains a dot, and setFingersCheckForDuplicatesWhenCapturing uses the
		// identical string.
		return getProperty("Fingers.CheckForDuplicatesWhenCapturing", Boolean.class);
	}

	/**
	 * See {@link #setUseDeviceManager(boolean)}.
	 */
	public boolean isUseDeviceManager() {
		BooleanByReference value = new BooleanByReference();
		// The native side writes the flag into a BooleanByReference, which is then unwrapped into
		// a Java boolean.
		NResult.check(NBiometricClientGetUseDeviceManager(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Gets/sets iris scanner used for capturing.
	 */
	public NIrisScanner getIrisScanner() {
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientGetIrisScanner(getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NIrisScanner scanner;
		try {
			scanner = NObject.fromHandle(handle, true, true, NIrisScanner.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return scanner;
	}

	public EnumSet<NBiometricOperation> getLocalOperations() {
		IntByReference value = new IntByReference();
		// Same int-to-set conversion as getBiometricTypes, producing NBiometricOperation values
		// instead.
		NResult.check(NBiometricClientGetLocalOperations(getHandle(), value));
		return NBiometricOperation.getSet(value.getValue());
	}

	/**
	 * Gets/sets palm scanner used for capturing.
	 */
	public NFScanner getPalmScanner() {
		HNObjectByReference resultPtr = new HNObjectByReference();
		// Palm scanning uses the same NFScanner type as finger scanning, but is read through its
		// own native getter.
		NResult.check(NBiometricClientGetPalmScanner(getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NFScanner scanner;
		try {
			scanner = NObject.fromHandle(handle, true, true, NFScanner.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return scanner;
	}

	public RemoteConnectionCollection getRemoteConnections() {
		// Returns the collection created together with the client rather than a snapshot, so
		// changes made through it act on the native list.
		return remoteConnections;
	}

	/**
	 * Gets/sets signature scanner used for capturing.
	 */
	public NSignatureScanner getSignatureScanner() {
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientGetSignatureScanner(getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NSignatureScanner scanner;
		try {
			scanner = NObject.fromHandle(handle, true, true, NSignatureScanner.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return scanner;
	}

	/**
	 * Gets/sets {@link NMicrophone microphone} used for capturing voices.
	 */
	public NMicrophone getVoiceCaptureDevice() {
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientGetVoiceCaptureDevice(getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		NMicrophone microphone;
		try {
			microphone = NObject.fromHandle(handle, true, true, NMicrophone.class);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
		return microphone;
	}

	/**
	 * Removes event handler from {@link #addCurrentBiometricCompletedListener(ChangeListener) CurrentBiometricCompleted} event.
	 */
	public void removeCurrentBiometricCompletedListener(final ChangeListener listener) {
		HNCallback callback = NTypes.createCallback(NObject.stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientRemoveCurrentBiometricCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Removes event handler from {@link #addCurrentSubjectCompletedListener(ChangeListener) CurrentSubjectCompleted} event.
	 */
	public void removeCurrentSubjectCompletedListener(final ChangeListener listener) {
		HNCallback callback = NTypes.createCallback(NObject.stateChangedCallback, this, listener);
		try {
			NResult.check(NBiometricClientRemoveCurrentSubjectCompleted(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Repeats the current user entry (such as finger scan).
	 */
	public void repeat() {
		NResult.check(NBiometricClientRepeat(getHandle()));
	}

	/**
	 * See {@link #getBiometricTypes()}.
	 */
	public void setBiometricTypes(EnumSet<NBiometricType> value) {
		// A null set is rejected before NTypes.getValue packs the set into the single int the
		// native setter expects.
		Objects.requireNonNull(value);
		NResult.check(NBiometricClientSetBiometricTypes(getHandle(), NTypes.getValue(value)));
	}

	/**
	 * Gets/sets timeout (in milliseconds) of {@link #addCurrentBiometricCompletedListener(ChangeListener) CurrentBiometricCompleted} event.
	 */
	public void setCurrentBiometricCompletedTimeout(int value) {
		// Written under the same property name that getCurrentBiometricCompletedTimeout reads.
		setProperty("CurrentBiometricCompletedTimeout", value);
	}

	/**
	 * Gets/sets custom data schema to work with.
	 * @see NBiographicDataSchema
	 */
	public void setCustomDataSchema(NBiographicDataSchema value) {
		setProperty("CustomDataSchema", value);
	}

	/**
	 * Sets the database connection used by the client.
	 */
	public void setDatabaseConnection(NDatabaseBiometricConnection value) {
		// NObject.toHandle turns the wrapper into the native handle passed to the client's setter.
		NResult.check(NBiometricClientSetDatabaseConnection(getHandle(), NObject.toHandle(value)));
	}

	public NOdbcBiometricConnection setDatabaseConnectionToOdbc(String dsn, String options) {
		NOdbcBiometricConnection connection;
		// Both strings become native strings for the length of the call. Try-with-resources closes
		// optionsWrapper and then dsnWrapper, after the returned connection has been wrapped or
		// the wrap failure has been handled.
		try (NStringWrapper dsnWrapper = new NStringWrapper(dsn); NStringWrapper optionsWrapper = new NStringWrapper(options)) {
			HNObjectByReference resultPtr = new HNObjectByReference();
			// The native call returns the new ODBC connection object through resultPtr, which is
			// then wrapped as NOdbcBiometricConnection and returned.
			NResult.check(NBiometricClientSetDatabaseConnectionToOdbcN(getHandle(), dsnWrapper.getHandle(), optionsWrapper.getHandle(), resultPtr));
			HNObject handle = resultPtr.getValue();
			try {
				connection = NObject.fromHandle(handle, true, true, NOdbcBiometricConnection.class);
			} catch (Throwable t) {
				NObject.unref(handle);
				throw t;
			}
			NObject.unref(null);
		}
		return connection;
	}

	public NSQLiteBiometricConnection setDatabaseConnectionToSQLite(String databasePath) {
		NSQLiteBiometricConnection connection;
		try (NStringWrapper databasePathWrapper = new NStringWrapper(databasePath)) {
			HNObjectByReference resultPtr = new HNObjectByReference();
			// SQLite version: one path string goes in and an NSQLiteBiometricConnection comes out,
			// with the same string wrapping and cleanup as the ODBC method.
			NResult.check(NBiometricClientSetDatabaseConnectionToSQLiteN(getHandle(), databasePathWrapper.getHandle(), resultPtr));
			HNObject handle = resultPtr.getValue();
			try {
				connection = NObject.fromHandle(handle, true, true, NSQLiteBiometricConnection.class);
			} catch (Throwable t) {
				NObject.unref(handle);
				throw t;
			}
			NObject.unref(null);
		}
		return connection;
	}

	/**
	 * Gets/sets {@link NCamera camera} used for capturing faces.
	 */
	public void setFaceCaptureDevice(NCamera value) {
		// Each device setter passes the wrapper's handle from NObject.toHandle to its own native
		// setter, and the matching getter reads it back through a separate native call.
		NResult.check(NBiometricClientSetFaceCaptureDevice(getHandle(), NObject.toHandle(value)));
	}

	/**
	 * Gets/sets fingerprint scanner used for capturing.
	 */
	public void setFingerScanner(NFScanner value) {
		NResult.check(NBiometricClientSetFingerScanner(getHandle(), NObject.toHandle(value)));
	}

	/**
	 * Gets/sets whether fingerprints should be checked for duplicates while capturing.
	 */
	public void setFingersCheckForDuplicatesWhenCapturing(boolean value) {
		setProperty("Fingers.CheckForDuplicatesWhenCapturing", value);
	}

	/**
	 * Gets/sets iris scanner used for capturing.
	 */
	public void setIrisScanner(NIrisScanner value) {
		NResult.check(NBiometricClientSetIrisScanner(getHandle(), NObject.toHandle(value)));
	}

	public void setLocalOperations(EnumSet<NBiometricOperation> value) {
		Objects.requireNonNull(value);
		// Counterpart of setBiometricTypes for the set of operations, which getLocalOperations
		// reads back.
		NResult.check(NBiometricClientSetLocalOperations(getHandle(), NTypes.getValue(value)));
	}

	/**
	 * Gets/sets palm scanner used for capturing.
	 */
	public void setPalmScanner(NFScanner value) {
		NResult.check(NBiometricClientSetPalmScanner(getHandle(), NObject.toHandle(value)));
	}

	/**
	 * Gets/sets signature scanner used for capturing.
	 */
	public void setSignatureScanner(NSignatureScanner value) {
		NResult.check(NBiometricClientSetSignatureScanner(getHandle(), NObject.toHandle(value)));
	}

	/**
	 * Sets whether to use the integrated device manager for device management.
	 */
	public void setUseDeviceManager(boolean value) {
		// Read back by isUseDeviceManager.
		NResult.check(NBiometricClientSetUseDeviceManager(getHandle(), value));
	}

	/**
	 * Gets/sets {@link NMicrophone microphone} used for capturing voices.
	 */
	public void setVoiceCaptureDevice(NMicrophone value) {
		NResult.check(NBiometricClientSetVoiceCaptureDevice(getHandle(), NObject.toHandle(value)));
	}

	/**
	 * Skips current entry (such as finger scan) if it is possible.
	 */
	public void skip() {
		NResult.check(NBiometricClientSkip(getHandle()));
	}

	/**
	 * Captures specified {@link NBiometric biometric} asynchronously.
	 * @param biometric Biometric to capture.
	 */
	public final <A> void capture(final NBiometric biometric, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		// Callback form of captureAsync. The same native async call is made, but instead of
		// returning a wrapper, the handle is registered with NCompletionHandler together with the
		// attachment and handler, so the status is delivered through the handler. If registration
		// throws, the handle goes to NObject.unref and the exception propagates.
		Objects.requireNonNull(biometric, "biometric");
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureBiometricAsync(getHandle(), biometric.getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		try {
			NCompletionHandler.register(handle, attachment, handler);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
	}

	/**
	 * Captures biometric data into specified {@link NSubject subject} asynchronously.
	 * @param subject A {@link NSubject} containing data used in capturing, as well as recipient of captured biometric.
	 */
	public final <A> void capture(final NSubject subject, A attachment, CompletionHandler<NBiometricStatus, ? super A> handler) {
		// Subject version of the callback capture: starts NBiometricClientCaptureAsync and
		// registers the handler in the same way as the biometric overload.
		Objects.requireNonNull(subject, "subject");
		HNObjectByReference resultPtr = new HNObjectByReference();
		NResult.check(NBiometricClientCaptureAsync(getHandle(), subject.getHandle(), resultPtr));
		HNObject handle = resultPtr.getValue();
		try {
			NCompletionHandler.register(handle, attachment, handler);
		} catch (Throwable t) {
			NObject.unref(handle);
			throw t;
		}
		NObject.unref(null);
	}

}
