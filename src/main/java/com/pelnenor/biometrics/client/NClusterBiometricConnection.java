/*
 * Wraps a native cluster connection object that keeps a list of server addresses plus host, client
 * port, admin port and retry count, each read and written through JNA calls on the handle from
 * getHandle(). The three public constructors each obtain a fresh handle from a static create
 * overload: empty, from an NClusterAddress, or from host and ports. The handle then reaches the
 * superclass together with the flag true. The static block registers the class in NTypeMap with a
 * factory that rebuilds a wrapper from an existing handle with the flag false. AddressCollection
 * adapts the native address-list functions to NStructureCollection, and every native status code
 * is passed to NResult.check.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.client.jna.NClusterAddressData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NClusterBiometricConnection extends NRemoteBiometricConnection {

	static {
		// Native.register binds every private static native method in this class to the same-named
		// function in the client library, so the declarations below must match those names and
		// signatures.
		Native.register(NClusterBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return typeOfReference(typeRef);
			}
		}, NClusterBiometricConnection.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Used by the type map for handles that came from native code, unlike the public
				// constructors, which pass true for handles they created.
				return new NClusterBiometricConnection(handle, false);
			}
		}, NClusterAddress.class);
	}

	private NClusterBiometricConnection(HNObject handle, boolean reference) {
		super(handle, reference);
	}

	private static HNObject create() {
		HNObjectByReference connectionRef = new HNObjectByReference();
		// The new handle is read from connectionRef only after NResult.check has seen the status
		// code.
		NResult.check(NClusterBiometricConnectionCreate(connectionRef));
		return connectionRef.getValue();
	}

	private static HNObject create(NClusterAddress address) {
		// Rejected before any native memory is set up, with the parameter name as the exception
		// message.
		if (address == null) {
			throw new NullPointerException("address");
		}
		NClusterAddressData addressData = new NClusterAddressData();
		try {
			// Copies host, port and admin port from the Java object into the native structure that
			// the create call reads.
			addressData.setObject(address);

			HNObjectByReference connectionRef = new HNObjectByReference();
			NResult.check(NClusterBiometricConnectionCreateWithAddress(addressData, connectionRef));
			return connectionRef.getValue();
		} finally {
			// Runs whether or not the native call or NResult.check throws, so the structure is
			// disposed on every path.
			addressData.dispose();
		}
	}

	private static HNObject create(String host, int port, int adminPort) {
		// The wrapper exists only for the native call and is closed when the block exits,
		// including when NResult.check throws.
		try (NStringWrapper hostWrapper = new NStringWrapper(host)) {
			HNObjectByReference connectionRef = new HNObjectByReference();
			NResult.check(NClusterBiometricConnectionCreateWithHostN(hostWrapper.getHandle(), port, adminPort, connectionRef));
			return connectionRef.getValue();
		}
	}

	static int typeOfReference(HNObjectByReference typeRef) {
		return NClusterBiometricConnectionTypeOf(typeRef);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NClusterBiometricConnectionTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			// Same handle hand-off as in NClusterAddress: if fromHandle throws, the finally block
			// releases the handle, and once the NType owns it, the local is nulled.
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	private static native int NClusterBiometricConnectionAddAddress(
			HNObject connection,
			NClusterAddressData address,
			IntByReference addedIndex);

	private static native int NClusterBiometricConnectionClearAddresses(
			HNObject connection);

	private static native int NClusterBiometricConnectionCreate(
			HNObjectByReference connectionRef);

	private static native int NClusterBiometricConnectionCreateWithAddress(
			NClusterAddressData address,
			HNObjectByReference connectionRef);

	private static native int NClusterBiometricConnectionCreateWithHostN(
			HNString host,
			int port,
			int adminPort,
			HNObjectByReference connectionRef);

	private static native int NClusterBiometricConnectionGetAddress(
			HNObject connection,
			int index,
			NClusterAddressData address);

	private static native int NClusterBiometricConnectionGetAddressCapacity(
			HNObject connection,
			IntByReference capacity);

	private static native int NClusterBiometricConnectionGetAddressCount(
			HNObject connection,
			IntByReference count);

	private static native int NClusterBiometricConnectionGetAddresses(
			HNObject connection,
			PointerByReference addresses,
			IntByReference count);

	private static native int NClusterBiometricConnectionGetAdminPort(
			HNObject connection,
			IntByReference port);

	private static native int NClusterBiometricConnectionGetHost(
			HNObject connection,
			HNStringByReference host);

	private static native int NClusterBiometricConnectionGetPort(
			HNObject connection,
			IntByReference port);

	private static native int NClusterBiometricConnectionGetRetryCount(
			HNObject connection,
			IntByReference retryCount);

	private static native int NClusterBiometricConnectionInsertAddress(
			HNObject connection,
			int index,
			NClusterAddressData address);

	private static native int NClusterBiometricConnectionRemoveAddressAt(
			HNObject connection,
			int i);

	private static native int NClusterBiometricConnectionSetAddress(
			HNObject connection,
			int index,
			NClusterAddressData address);

	private static native int NClusterBiometricConnectionSetAddressCapacity(
			HNObject connection,
			int capacity);

	private static native int NClusterBiometricConnectionSetAdminPort(
			HNObject connection,
			int port);

	private static native int NClusterBiometricConnectionSetHostN(
			HNObject connection,
			HNString host);

	private static native int NClusterBiometricConnectionSetPort(
			HNObject connection,
			int port);

	private static native int NClusterBiometricConnectionSetRetryCount(
			HNObject connection,
			int retryCount);

	private static native int NClusterBiometricConnectionTypeOf(
			HNObjectByReference typeRef);

	/**
	 * Exposes the connection's address list as a collection of NClusterAddress values, converted
	 * through NClusterAddressData. Each hook forwards the owner's handle to one native function.
	 * The hooks for change callbacks, getObjectToCollection, whole-buffer getAll, range removal
	 * and index-less addNative throw UnsupportedOperationException.
	 */
	public static final class AddressCollection extends NStructureCollection<NClusterAddress, NClusterAddressData> {

		AddressCollection(NClusterBiometricConnection owner) {
			super(NClusterAddress.class, NClusterAddressData.class, owner);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Reports true, pairing with addWithOutIndexNative below, which appends through
			// AddAddress and returns the new position in index, while the index-less addNative
			// throws.
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Reports true, pairing with getAllOutNative, where the native side fills in the
			// buffer pointer and count; the caller-buffer variant getAllNative throws.
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject item, HNCallback action) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject item, NClusterAddressData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject item, int index, NClusterAddressData value) {
			// Adding at a position uses the native insert, so items at and after index move up by
			// one, unlike setNative, which overwrites the entry at index.
			return NClusterBiometricConnectionInsertAddress(item, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject item, NClusterAddressData value, IntByReference index) {
			// The native function writes the index at which the address was placed into the
			// supplied reference.
			return NClusterBiometricConnectionAddAddress(item, value, index);
		}

		@Override
		protected int clearNative(HNObject item) {
			return NClusterBiometricConnectionClearAddresses(item);
		}

		@Override
		protected int getAllNative(HNObject item, NStructureArray<NClusterAddress, NClusterAddressData> buffer, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject item, PointerByReference outBuffer, IntByReference outCount) {
			// The native call fills outBuffer and outCount itself, so no size query is made
			// beforehand.
			return NClusterBiometricConnectionGetAddresses(item, outBuffer, outCount);
		}

		@Override
		protected int getCapacityNative(HNObject item, IntByReference capacity) {
			return NClusterBiometricConnectionGetAddressCapacity(item, capacity);
		}

		@Override
		protected int getNative(HNObject item, int index, NClusterAddressData value) {
			return NClusterBiometricConnectionGetAddress(item, index, value);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject item, HNCallback action) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject item, int index) {
			// Removes one entry; removing several at once is unavailable because removeRangeNative
			// throws.
			return NClusterBiometricConnectionRemoveAddressAt(item, index);
		}

		@Override
		protected int removeRangeNative(HNObject item, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject item, int capacity) {
			return NClusterBiometricConnectionSetAddressCapacity(item, capacity);
		}

		@Override
		protected int setNative(HNObject item, int index, NClusterAddressData value) {
			return NClusterBiometricConnectionSetAddress(item, index, value);
		}

		@Override
		protected int sizeNative(HNObject item, IntByReference size) {
			// The element count comes from GetAddressCount, while getCapacityNative reports
			// allocated capacity, which can be larger.
			return NClusterBiometricConnectionGetAddressCount(item, size);
		}
	}

	/**
	 * Initializes a new instance of the {@code NClusterBiometricConnection} class.
	 */
	public NClusterBiometricConnection() {
		// create() runs before the superclass constructor, so a native failure throws before any
		// wrapper exists.
		this(create(), true);
	}

	/**
	 * Initializes a new instance of the {@code NClusterBiometricConnection} class from a cluster address.
	 * 
	 * @param primaryAddress a {@link NClusterAddress} object initialized with host, port and admin port
	 */
	public NClusterBiometricConnection(NClusterAddress primaryAddress) {
		// A null address makes create throw NullPointerException before any native object is made.
		this(create(primaryAddress), true);
	}

	/**
	 * Initializes a new instance of the {@code NClusterBiometricConnection} class for a single host.
	 * 
	 * @param host host name or IP address of node
	 * @param port client TCP port number
	 * @param adminPort administration TCP port number
	 */
	public NClusterBiometricConnection(String host, int port, int adminPort) {
		this(create(host, port, adminPort), true);
	}

	/**
	 * Gets a collection of available servers.
	 */
	public AddressCollection getAddresses() {
		// Returns the single collection built when this wrapper was constructed; every call gets
		// the same instance, and it reads the native list live.
		return addresses;
	}

	/**
	 * Gets administration TCP port number.
	 * 
	 * @return administration TCP port number.
	 */
	public int getAdminPort() {
		IntByReference adminPort = new IntByReference();
		NResult.check(NClusterBiometricConnectionGetAdminPort(getHandle(), adminPort));
		return adminPort.getValue();
	}

	/**
	 * Gets host name or IP address of the server.
	 * 
	 * @return host name or IP address of the server.
	 */
	public String getHost() {
		HNStringByReference hHost = new HNStringByReference();
		NResult.check(NClusterBiometricConnectionGetHost(getHandle(), hHost));
		try {
			// The native string is converted first and freed in the finally block, so it is
			// released even if conversion throws.
			return NTypes.toString(hHost.getValue());
		} finally {
			NTypes.free(hHost.getValue());
		}
	}

	/**
	 * Gets client TCP port number.
	 * 
	 * @return client TCP port number.
	 */
	public int getPort() {
		IntByReference port = new IntByReference();
		NResult.check(NClusterBiometricConnectionGetPort(getHandle(), port));
		return port.getValue();
	}

	/**
	 * Gets number of connection retries.
	 * 
	 * @return number of connection retries.
	 */
	public int getRetryCount() {
		IntByReference retryCount = new IntByReference();
		NResult.check(NClusterBiometricConnectionGetRetryCount(getHandle(), retryCount));
		return retryCount.getValue();
	}

	/**
	 * Sets administration TCP port number.
	 * 
	 * @param adminPort administration TCP port number.
	 */
	public void setAdminPort(int adminPort) {
		NResult.check(NClusterBiometricConnectionSetAdminPort(getHandle(), adminPort));
	}

	/**
	 * Sets host name or IP address of the server.
	 * 
	 * @param host host name or IP address of the server.
	 */
	public void setHost(String host) {
		// The Java string is wrapped as a native string for the call only, and the wrapper is
		// closed afterwards.
		try (NStringWrapper hostWrapper = new NStringWrapper(host)) {
			NResult.check(NClusterBiometricConnectionSetHostN(getHandle(), hostWrapper.getHandle()));
		}
	}

	/**
	 * Sets client TCP port number.
	 * 
	 * @param port client TCP port number.
	 */
	public void setPort(int port) {
		NResult.check(NClusterBiometricConnectionSetPort(getHandle(), port));
	}

	/**
	 * Sets number of connection retries.
	 * 
	 * @param retryCount number of connection retries.
	 */
	public void setRetryCount(int retryCount) {
		NResult.check(NClusterBiometricConnectionSetRetryCount(getHandle(), retryCount));
	}

	/**
	 * Java runs this initializer after super(handle, reference) returns, so addresses is still
	 * null during any superclass constructor code.
	 */
	private final AddressCollection addresses = new AddressCollection(this);

}
