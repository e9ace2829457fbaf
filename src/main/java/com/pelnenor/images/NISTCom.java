/*
 * Wraps a native object holding an ordered list of name/value string pairs. It can be created
 * empty for a record type, or parsed from a file, a ByteBuffer, an NBuffer or an NStream, and it
 * can be written back to a file. The static initializer binds the private native methods with JNA
 * and registers the type, so handles returned by the native side can be wrapped. ItemCollection
 * exposes the pairs by index through its base class and by name through get, set and add. Every
 * path forwards to a package-private static helper, whose native status code is handed to
 * NResult.check or its chained variants.
 */
package com.pelnenor.images;

import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.jna.NNameStringPairData;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;

public final class NISTCom extends NObject implements Cloneable {

	/**
	 * Indexed view of the owner's name/value pairs; the base class passes a handle to the *Native
	 * hooks, while the name-based methods use owner.getHandle() directly.
	 */
	public static final class ItemCollection extends NStructureCollection<Map.Entry<String, String>, NNameStringPairData> {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		ItemCollection(NISTCom owner) {
			// The double cast through raw Class is needed because Map.Entry.class cannot be typed
			// as Class<Map.Entry<String, String>> without it.
			super((Class<Map.Entry<String, String>>) (Class) Map.Entry.class, NNameStringPairData.class, owner);
		}

		/**
		 * Both strings are wrapped as native strings only for the duration of the call;
		 * try-with-resources releases them even if the status check throws.
		 */
		public void add(String name, String value) {
			try (NStringWrapper hName = new NStringWrapper(name);
					NStringWrapper hValue = new NStringWrapper(value)) {
				NResult.check(NISTCom.addValue(owner.getHandle(), hName.getHandle(), hValue.getHandle()));
			}
		}

		@Override
		protected int addCollectionChangedNative(HNObject collection, HNCallback onValueChanged) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, NNameStringPairData value) {
			return NISTCom.addItem(handle, value);
		}

		@Override
		protected int addNative(HNObject handle, int index, NNameStringPairData value) {
			return NISTCom.insertItem(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject collection, NNameStringPairData value, IntByReference outIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NISTCom.clearItems(handle);
		}

		public String get(String name) {
			try (NStringWrapper hName = new NStringWrapper(name)) {
				// The native call fills this out-parameter with a string handle that the caller
				// must release, which is why it is freed in the finally block after conversion,
				// even when conversion fails.
				HNStringByReference phValue = new HNStringByReference();
				NResult.check(NISTCom.getValue(owner.getHandle(), hName.getHandle(), phValue));
				HNString hValue = phValue.getValue();
				try {
					return NTypes.toString(hValue);
				} finally {
					NTypes.free(hValue);
				}
			}
		}

		@Override
		protected int getAllNative(HNObject collection, NStructureArray<Map.Entry<String, String>, NNameStringPairData> result, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject collection, PointerByReference elements, IntByReference length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference outCapacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, NNameStringPairData outValue) {
			return NISTCom.getItem(handle, index, outValue);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject collection, HNCallback onValueChanged) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NISTCom.removeItemAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		public void set(String name, String value) {
			try (NStringWrapper hName = new NStringWrapper(name);
					NStringWrapper hValue = new NStringWrapper(value)) {
				NResult.check(NISTCom.setValue(owner.getHandle(), hName.getHandle(), hValue.getHandle()));
			}
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, NNameStringPairData value) {
			return NISTCom.setItem(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NISTCom.getItemCount(handle, size);
		}
	}

	static {
		// Binds every private static native method below to the media library; doing it in the
		// static initializer guarantees it happens before any native call.
		Native.register(NISTCom.class, NMedia.NATIVE_LIBRARY);
		// The factory wraps handles produced by the native side with takeOwnership false, unlike
		// the public constructors, which own the handle they create.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NISTCom.typeOf(phType);
			}
		}, NISTCom.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NISTCom(handle, false);
			}
		});
	}

	/**
	 * Allocates an empty native object for the given record type; the public constructors pass the
	 * returned handle on with ownership set to true.
	 */
	private static HNObject create(int recordType) {
		HNObjectByReference pHandle = new HNObjectByReference();
		NResult.check(NistComCreate(recordType, pHandle));
		return pHandle.getValue();
	}

	/**
	 * These static forwarders are package-private so that the nested ItemCollection can reach the
	 * private native functions.
	 */
	static int addItem(HNObject handle, NNameStringPairData data) {
		return NistComAddItem(handle, data);
	}

	static int addValue(HNObject handle, HNString hName, HNString hValue) {
		return NistComAddValueN(handle, hName, hValue);
	}

	/**
	 * Obtains the native type handle and wraps it as an NType; if wrapping throws, the handle is
	 * unreferenced before rethrowing so it is not leaked.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NistComTypeOf(phType));
		HNObject hType = phType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(hType, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hType);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	static int clearItems(HNObject handle) {
		return NistComClearItems(handle);
	}

	static int getItem(HNObject handle, int index, NNameStringPairData data) {
		return NistComGetItem(handle, index, data);
	}

	static int getItemCount(HNObject handle, IntByReference pCount) {
		return NistComGetItemCount(handle, pCount);
	}

	static int getValue(HNObject handle, HNString hName, HNStringByReference phValue) {
		return NistComGetValueN(handle, hName, phValue);
	}

	static int insertItem(HNObject handle, int index, NNameStringPairData data) {
		return NistComInsertItem(handle, index, data);
	}

	static int removeItemAt(HNObject handle, int index) {
		return NistComRemoveItemAt(handle, index);
	}

	static int setItem(HNObject handle, int index, NNameStringPairData data) {
		return NistComSetItem(handle, index, data);
	}

	static int setValue(HNObject handle, HNString hName, HNString hValue) {
		return NistComSetValueN(handle, hName, hValue);
	}

	static int typeOf(HNObjectByReference phType) {
		return NistComTypeOf(phType);
	}

	private static native int NistComAddItem(HNObject handle, NNameStringPairData data);

	private static native int NistComAddValueN(HNObject handle, HNString hName, HNString hValue);

	private static native int NistComClearItems(HNObject handle);

	private static native int NistComCreate(int recordType, HNObjectByReference phHandle);

	private static native int NistComCreateFromFileN(HNString hFileName, int knownAs, HNObjectByReference phHandle);

	private static native int NistComCreateFromMemory(ByteBuffer data, NativeSize size, int knownAs, NativeSizeByReference pSizeUsed, HNObjectByReference phHandle);

	private static native int NistComCreateFromMemoryN(HNObject hData, int knownAs, NativeSizeByReference pSizeUsed, HNObjectByReference phHandle);

	private static native int NistComCreateFromStream(HNObject hStream, int knownAs, HNObjectByReference phHandle);

	private static native int NistComGetItem(HNObject handle, int n, NNameStringPairData data);

	private static native int NistComGetItemCount(HNObject handle, IntByReference pCount);

	private static native int NistComGetValueN(HNObject handle, HNString hName, HNStringByReference phValue);

	private static native int NistComInsertItem(HNObject handle, int n, NNameStringPairData data);

	private static native int NistComRemoveItemAt(HNObject handle, int n);

	private static native int NistComSaveToFileN(HNObject handle, HNString hFileName, int knownAs);

	private static native int NistComSetItem(HNObject handle, int n, NNameStringPairData data);

	private static native int NistComSetValueN(HNObject handle, HNString hName, HNString hValue);

	private static native int NistComTypeOf(HNObjectByReference phType);

	/**
	 * Field initializers run after the superclass constructor has stored the handle, so the
	 * collection's owner already has a valid handle when it is first used.
	 */
	private ItemCollection items = new ItemCollection(this);

	public ItemCollection getItems() {
		return items;
	}

	/**
	 * Every public constructor delegates to a static create overload that returns a fresh native
	 * handle, then passes it with takeOwnership true.
	 */
	public NISTCom(int recordType) {
		this(create(recordType), true);
	}

	/**
	 * Same as passing record type 0.
	 */
	public NISTCom() {
		this(create(0), true);
	}

	/**
	 * knownAs is forwarded unchanged to the native loader; the overloads without it pass 0.
	 */
	public NISTCom(String fileName, int knownAs) {
		this(create(fileName, knownAs), true);
	}

	public NISTCom(String fileName) {
		this(create(fileName, 0), true);
	}

	/**
	 * The ByteBuffer form always loads with knownAs 0.
	 */
	public NISTCom(ByteBuffer data) {
		this(create(data), true);
	}

	public NISTCom(NBuffer bnData) {
		this(create(bnData, 0), true);
	}

	public NISTCom(NBuffer bnData, int knownAs) {
		this(create(bnData, knownAs), true);
	}

	public NISTCom(NStream stream) throws IOException {
		this(create(stream, 0), true);
	}

	public NISTCom(NStream stream, int knownAs) throws IOException {
		this(create(stream, knownAs), true);
	}

	private static HNObject create(String fileName, int knownAs) {
		HNObjectByReference pHandle = new HNObjectByReference();
		try (NStringWrapper hFileName = new NStringWrapper(fileName)) {
			NResult.check(NistComCreateFromFileN(hFileName.getHandle(), knownAs, pHandle));
			return pHandle.getValue();
		}
	}

	/**
	 * Parses from the buffer's current position over its remaining bytes, then advances the
	 * position by the byte count the native side reports as consumed. For example, position 10
	 * with 200 bytes consumed ends at 210, leaving any trailing data readable.
	 */
	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phHandle = new HNObjectByReference();
		NativeSizeByReference pSizeUsed = new NativeSizeByReference();
		try {
			// remaining() becomes the native size, so the limit bounds how much the parser may
			// read.
			NResult.check(NistComCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, pSizeUsed, phHandle));
			return phHandle.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + pSizeUsed.getValue().intValue());
		}
	}

	private static HNObject create(NBuffer bnData, int knownAs) {
		if (bnData == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phHandle = new HNObjectByReference();
		NativeSizeByReference pSizeUsed = new NativeSizeByReference();
		// The size-used out-parameter is required by the native signature, and the NBuffer's own
		// handle is passed, so no bytes are copied here.
		NResult.check(NistComCreateFromMemoryN(bnData.getHandle(), knownAs, pSizeUsed, phHandle));
		return phHandle.getValue();
	}

	private static HNObject create(NStream stream, int knownAs) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference phHandle = new HNObjectByReference();
		// The status goes through the unchecked, IO and overall checks in turn, which is why this
		// path declares IOException.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NistComCreateFromStream(stream.getHandle(), knownAs, phHandle))));
		return phHandle.getValue();
	}

	/**
	 * Sole constructor reached by all others; ownership decides whether this wrapper is
	 * responsible for releasing the native handle.
	 */
	private NISTCom(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * Saves with knownAs 0.
	 */
	public void save(String fileName) throws IOException {
		save(fileName, 0);
	}

	/**
	 * The file name is held as a native string only for the call, and the status uses the same
	 * chained checks as stream loading.
	 */
	public void save(String fileName, int knownAs) throws IOException {
		try (NStringWrapper hFileName = new NStringWrapper(fileName)) {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NistComSaveToFileN(getHandle(), hFileName.getHandle(), knownAs))));
		}
	}
}
