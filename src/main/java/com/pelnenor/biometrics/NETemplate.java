/*
 * Wraps a native biometric template object that holds an ordered list of records and exposes it
 * through a handle-based Java object. The static block binds the private native functions and
 * registers the type with NTypeMap. Package-level static helpers forward to those functions and
 * return raw status codes, so RecordCollection can route list operations to the native record
 * list. Constructors get a handle from one of the create overloads (an empty template with a
 * capacity, or one parsed from a ByteBuffer or NBuffer) and pass it to the NObject superclass.
 * Public static methods check, count or size a serialized template in memory without building an
 * object.
 */
package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.NativeSizeArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Provides methods to store N-Biometric objects.
 */
public final class NETemplate extends NObject implements Cloneable {

	/**
	 * List view of the template's records. Each supported collection operation goes through a
	 * package-level helper to the native record function on the owning template's handle. Change
	 * notifications, bulk get, ranged removal, removal by item and the object-to-collection
	 * transform throw UnsupportedOperationException.
	 */
	public static final class RecordCollection extends NObjectCollection<NERecord> {

		RecordCollection(NETemplate template) {
			super(NERecord.class, template);
		}

		@Override
		protected int addCollectionChangedNative(HNObject instance, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject instance, int index, HNObject item) {
			// Insert at an index maps to NETemplateInsertRecord, and the native status code is
			// returned unchanged for the base class to handle.
			return insertRecord(instance, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject instance, HNObject item, IntByReference indexRef) {
			// Appending without an index uses the native add, which writes the new record's
			// position into indexRef.
			return addRecordEx(instance, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject instance) {
			return clearRecords(instance);
		}

		@Override
		protected int getAllNative(HNObject instance, NObjectArray<NERecord> items, int itemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject instance, PointerByReference itemsRef, IntByReference localItemCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject instance, IntByReference capacity) {
			return getRecordCapacity(instance, capacity);
		}

		@Override
		protected int getNative(HNObject instance, int index, HNObjectByReference item) {
			return getRecordEx(instance, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject instance, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject instance, int index) {
			return removeRecordAt(instance, index);
		}

		@Override
		protected int removeRangeNative(HNObject instance, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject instance, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject instance, int capacity) {
			return setRecordCapacity(instance, capacity);
		}

		@Override
		protected int setNative(HNObject instance, int index, HNObject item) {
			return setRecord(instance, index, item);
		}

		@Override
		protected int sizeNative(HNObject instance, IntByReference size) {
			// Size is the native record count, which is distinct from the capacity reported by
			// getCapacityNative.
			return getRecordCountEx(instance, size);
		}

	}

	static {
		// Native.register binds every private native declaration in this class to the biometrics
		// library. The NTypeMap entry ties this class to a native type lookup and a handle
		// factory, listed together with NTemplate and NERecord.
		Native.register(NETemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference t) {
				return typeOfNative(t);
			}
		}, NETemplate.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles coming from native lookups are wrapped with incrementRef false, whereas
				// the public constructors pass true.
				return new NETemplate(handle, false);
			}
		}, NTemplate.class, NERecord.class);
	}

	/**
	 * The maximum number of records that can be in a finger, face, iris, palm or voice template record. Cannot
	 * exceed 255.
	 */
	public static final int MAX_RECORD_COUNT = 255;
	/**
	 * Create template that process only first record.
	 */
	public static final int PROCESS_FIRST_RECORD_ONLY = 0x100;

	/**
	 * Calculates size of template that contains records with given @a sizes.
	 *
	 * @param sizes An array with sizes of records.
	 * @return Total size of record containing given records.
	 */
	public static int calculateSize(int[] sizes) {
		final NativeSizeByReference size = new NativeSizeByReference();
		// Each int record size is copied into a native size array. For sizes {100, 200}, the
		// native call receives a count of 2 plus the array and writes the resulting template size
		// into size.
		final NativeSizeArray sizesHandle = new NativeSizeArray(sizes, true);
		try {
			NResult.check(NETemplateCalculateSize(sizesHandle.length(), sizesHandle, size));
			// The native size is narrowed to int with intValue.
			return size.getValue().intValue();
		} finally {
			// Closing in finally releases the native array even when the call or the status check
			// throws.
			sizesHandle.close();
		}
	}

	/**
	 * Checks if memory buffer contains a template.
	 *
	 * @param buffer A memory buffer to check.
	 */
	public static void check(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		// Only the bytes from position to limit are examined, because buffer.remaining() is passed
		// as the length. The buffer position is not moved.
		NResult.check(NETemplateCheck(buffer, new NativeSize(buffer.remaining())));
	}

	/**
	 * Creates an empty template. Newly created template contains no records but can hold at least @a capacity records.
	 *
	 * @param capacity Minimum record capacity of created template.
	 * @return Handle of created template.
	 */
	private static HNObject create(int capacity) {
		final HNObjectByReference templateRef = new HNObjectByReference();
		// The capacity is a minimum, and the template starts with no records.
		NResult.check(NETemplateCreateEx(capacity, templateRef));
		return templateRef.getValue();
	}

	/**
	 * Returns record count of stored record.
	 *
	 * @param buffer A memory buffer containing a template.
	 * @return Record count in template.
	 */
	public static int getRecordCount(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference count = new IntByReference();
		// As in check, the remaining bytes are the input and the buffer position is left as it
		// was.
		NResult.check(NETemplateGetRecordCountMem(buffer, new NativeSize(buffer.remaining()), count));
		return count.getValue();
	}

	/**
	 * Returns the size the native library reports for the template in the buffer's remaining
	 * bytes, narrowed to int, without moving the position.
	 */
	public static int getSize(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference size = new NativeSizeByReference();
		NResult.check(NETemplateGetSizeMem(buffer, new NativeSize(buffer.remaining()), size));
		return size.getValue().intValue();
	}

	/**
	 * Private natives are bound by Native.register in the static block. Each returns a status code
	 * and writes its results through its reference parameters.
	 */
	private static native int NETemplateAddRecordEx(HNObject instance, HNObject record, IntByReference index);

	private static native int NETemplateCalculateSize(int sizesCount, NativeSizeArray sizes, NativeSizeByReference size);

	private static native int NETemplateCheck(ByteBuffer buffer, NativeSize bufferSize);

	private static native int NETemplateCheckN(HNObject buffer);

	private static native int NETemplateClearRecords(HNObject instance);

	private static native int NETemplateCreateEx(int recordCapacity, HNObjectByReference template);

	private static native int NETemplateCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int options, NativeSizeByReference size, HNObjectByReference template);

	private static native int NETemplateCreateFromMemoryN(HNObject buffer, int options, NativeSizeByReference size, HNObjectByReference template);

	private static native int NETemplateGetRecordCapacity(HNObject instance, IntByReference capacity);

	private static native int NETemplateGetRecordCount(HNObject instance, IntByReference count);

	private static native int NETemplateGetRecordCountMem(ByteBuffer buffer, NativeSize bufferSize, IntByReference count);

	private static native int NETemplateGetRecordCountMemN(HNObject buffer, IntByReference count);

	private static native int NETemplateGetRecordEx(HNObject instance, int index, HNObjectByReference value);

	private static native int NETemplateGetSizeMem(ByteBuffer buffer, NativeSize bufferSize, NativeSizeByReference size);

	private static native int NETemplateGetSizeMemN(HNObject buffer, NativeSizeByReference size);

	private static native int NETemplateInsertRecord(HNObject instance, int index, HNObject value);

	private static native int NETemplateRemoveRecordAt(HNObject instance, int index);

	private static native int NETemplateSetRecord(HNObject instance, int index, HNObject value);

	private static native int NETemplateSetRecordCapacity(HNObject instance, int capacity);

	private static native int NETemplateTypeOf(HNObjectByReference t);

	/**
	 * These package-level forwarders let RecordCollection reach the private natives, and each
	 * returns the raw status code for the caller to check.
	 */
	static int addRecordEx(HNObject instance, HNObject record, IntByReference index) {
		return NETemplateAddRecordEx(instance, record, index);
	}

	static int clearRecords(HNObject instance) {
		return NETemplateClearRecords(instance);
	}

	public static NType nativeTypeOf() {
		final HNObjectByReference value = new HNObjectByReference();
		NResult.check(NETemplateTypeOf(value));
		HNObject typeHandle = value.getValue();
		boolean success = false;
		// If wrapping the type handle in an NType throws, success stays false and the finally
		// block drops the native reference so the handle is not leaked. On success, ownership
		// passes to the returned NType.
		try {
			NType valueType = NObject.fromHandle(typeHandle, true, true, NType.class);
			success = true;
			return valueType;
		} finally {
			if (!success) {
				NObject.unref(typeHandle);
			}
		}
	}

	static int getRecordCapacity(HNObject instance, IntByReference capacity) {
		return NETemplateGetRecordCapacity(instance, capacity);
	}

	static int getRecordCountEx(HNObject instance, IntByReference count) {
		return NETemplateGetRecordCount(instance, count);
	}

	static int getRecordEx(HNObject instance, int index, HNObjectByReference value) {
		return NETemplateGetRecordEx(instance, index, value);
	}

	static int insertRecord(HNObject instance, int index, HNObject value) {
		return NETemplateInsertRecord(instance, index, value);
	}

	static int removeRecordAt(HNObject instance, int index) {
		return NETemplateRemoveRecordAt(instance, index);
	}

	static int setRecord(HNObject instance, int index, HNObject value) {
		return NETemplateSetRecord(instance, index, value);
	}

	static int setRecordCapacity(HNObject instance, int value) {
		return NETemplateSetRecordCapacity(instance, value);
	}

	static int typeOfNative(HNObjectByReference t) {
		return NETemplateTypeOf(t);
	}

	/**
	 * One collection per template, created when the instance is initialised. getRecords always
	 * returns this same view.
	 */
	private RecordCollection records = new RecordCollection(this);
	public RecordCollection getRecords() {
		return records;
	}

	/**
	 * Every constructor ends here, handing the native handle to NObject along with whether to add
	 * a reference.
	 */
	private NETemplate(HNObject handle, boolean incrementRef) { super(handle, incrementRef); }

	/**
	 * Checks if memory buffer contains a template.
	 *
	 * @param buffer A memory buffer to check.
	 */
	public static void check(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		// Unlike the ByteBuffer overload, only the NBuffer handle is passed, with no separate
		// length.
		NResult.check(NETemplateCheckN(buffer.getHandle()));
	}

	/**
	 * Creates an empty template without any record. Initial record capacity is zero.
	 */
	public NETemplate() {
		// Same as NETemplate(0): an empty template with zero initial record capacity.
		this(0);
	}

	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		final HNObjectByReference templateRef = new HNObjectByReference();
		final NativeSizeByReference size = new NativeSizeByReference();
		// The finally block advances the buffer position by the byte count the native call reports
		// as consumed. For a 50-byte template read from position 0, the position ends at 50, so a
		// following template in the same buffer can be read next. This advance runs whether or not
		// the call succeeds.
		try {
			// Options are fixed at 0x0, so flags such as PROCESS_FIRST_RECORD_ONLY cannot be
			// requested through the ByteBuffer constructor.
			NResult.check(NETemplateCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0x0, size, templateRef));

			return templateRef.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + size.getValue().intValue());
		}
	}

	/**
	 * Creates an empty template.
	 *
	 * @param recordCapacity The record holding capacity of created template.
	 */
	public NETemplate(int recordCapacity) {
		// The handle from create is wrapped with incrementRef true.
		this(create(recordCapacity), true);
	}

	/**
	 * Returns record count of stored record.
	 *
	 * @param buffer A memory buffer containing a template.
	 * @return Record count in template.
	 */
	public static int getRecordCount(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference count = new IntByReference();
		// The NBuffer overload passes only the handle, with no explicit length.
		NResult.check(NETemplateGetRecordCountMemN(buffer.getHandle(), count));
		return count.getValue();
	}

	public static int getSize(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference size = new NativeSizeByReference();
		NResult.check(NETemplateGetSizeMemN(buffer.getHandle(), size));
		return size.getValue().intValue();
	}

	/**
	 * Creates a new template from memory buffer @a buffer. Buffer must contain a template.
	 *
	 * @param buffer A memory buffer containing a template.
	 */
	public NETemplate(ByteBuffer buffer) {
		this(create(buffer), true);
	}

	public NETemplate(NBuffer buffer) {
		// Same as NETemplate(buffer, 0x0).
		this(create(buffer, 0x0), true);
	}

	/**
	 * Creates a new template from memory buffer @a buffer. Buffer must contain a template.
	 *
	 * @param buffer A memory buffer containing a template.
	 * @param options Creation options.
	 */
	public NETemplate(NBuffer buffer, int options) {
		// options is passed straight to the native parser, for example PROCESS_FIRST_RECORD_ONLY.
		this(create(buffer, options), true);
	}

	private static HNObject create(NBuffer buffer, int options) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		final HNObjectByReference templateRef = new HNObjectByReference();
		NativeSizeByReference size = new NativeSizeByReference();
		// The native call also reports the consumed size, but here it is read into size and not
		// used afterwards.
		NResult.check(NETemplateCreateFromMemoryN(buffer.getHandle(), options, size, templateRef));
		return templateRef.getValue();
	}

}
