/*
 * Wraps a native data file and exposes its file name and its records through JNA calls into the
 * core native library. The static block binds the native methods and registers a factory with
 * NTypeMap so native handles can become NDataFile instances. Records are read through the nested
 * RecordCollection, which calls this class's package-private static helpers for the count, a
 * single record or all records at once. Each instance holds one RecordCollection, built once and
 * returned on every getRecords call.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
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

public final class NDataFile extends NObject {

	/**
	 * Read-only view of one file's records; every read goes to the native file through the parent
	 * handle, so the view keeps no copy of its own.
	 */
	public static final class RecordCollection extends NObjectReadOnlyCollection<NDataRecord> {

		/**
		 * Maps an NDataFile to its RecordCollection; any other NObject passed in fails the cast
		 * with ClassCastException.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			public ObjectToCollection() {
				super();
			}

			@Override
			public Object transform(NObject source) {
				return ((NDataFile)source).getRecords();
			}

		}

		protected RecordCollection(NDataFile file) {
			super(NDataRecord.class, file);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return NDataFile.getRecord(handle, index, item);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NDataFile.getRecordCount(handle, size);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		/**
		 * Reports that the bulk fetch through getAllOutNative is available; the array-filling
		 * getAllNative throws instead.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Change notifications are not offered for records, so both subscribing and unsubscribing
		 * throw UnsupportedOperationException.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback cb) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback cb) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject parent, NObjectArray<NDataRecord> items, int flags) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject parent, PointerByReference items, IntByReference size) {
			return NDataFile.getRecordsOut(parent, items, size);
		}

	}

	static {
		// Binds this class's native methods to the core library; class initialisation runs this
		// before any static method here can be called.
		Native.register(NDataFile.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(
			new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference type) {
					return NDataFileTypeOf(type);
				}
			}, NDataFile.class,
			new NObject.FromHandle() {
				@Override
				public NObject fromHandle(HNObject handle) {
					return new NDataFile(handle, false);
				}
			}, NDataRecord.class
		);
	}

	private static native int NDataFileTypeOf(HNObjectByReference type);

	static int getRecordCount(HNObject handle, IntByReference size) {
		return NDataFileGetRecordCount(handle, size);
	}

	private static native int NDataFileGetRecordCount(HNObject handle, IntByReference size);

	static int getRecord(HNObject handle, int index, HNObjectByReference record) {
		return NDataFileGetRecord(handle, index, record);
	}

	private static native int NDataFileGetRecord(HNObject handle, int index, HNObjectByReference record);

	static int getRecordsOut(HNObject handle, PointerByReference records, IntByReference recordCount) {
		return NDataFileGetRecords(handle, records, recordCount);
	}

	private static native int NDataFileGetRecords(HNObject handle, PointerByReference records, IntByReference recordCount);

	private static native int NDataFileGetFileName(HNObject handle, HNStringByReference fileName);

	public static NType nativeTypeOf() {
		final HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDataFileTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		// Clearing the handle after a successful wrap makes the finally block pass null, so the
		// native reference is released here only when fromHandle throws.
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	public String getFileName() {
		final HNStringByReference fileName = new HNStringByReference();
		NResult.check(NDataFileGetFileName(getHandle(), fileName));
		// The native string is freed in finally, so it is released even when conversion to a Java
		// String throws.
		try {
			return NTypes.toString(fileName.getValue());
		} finally {
			NTypes.free(fileName.getValue());
		}
	}

	/**
	 * Initialised after the NObject constructor has returned, so the collection receives a parent
	 * whose handle is already set.
	 */
	private RecordCollection records = new RecordCollection(this);

	public RecordCollection getRecords() {
		return records;
	}

	/**
	 * Private, so here instances come only from the factory registered in the static block.
	 */
	private NDataFile(HNObject handle, boolean enableWarning) {
		super(handle, enableWarning);
	}

}
