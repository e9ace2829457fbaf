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
 * Encapsulates contents of speech template.
 * Template can have up to 255 individual speech records.
 * @see NSRecord
 */
public final class NSTemplate extends NObject implements Cloneable {
	
	/**
	 * Maximum record count within one template.
	 */
	public static final int MAX_RECORD_COUNT = 255;

	/**
	 * Collection of <i>NSRecord</i>-s.
	 */
	public static final class RecordCollection extends NObjectCollection<NSRecord> {

		/**
		 * Items are NSRecord and the owner is this template, so every operation acts on the
		 * owner's native record list.
		 */
		RecordCollection(NSTemplate owner) {
			super(NSRecord.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Change notifications are not supported for records; subscribing throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject item) {
			// An add at an explicit index maps to a native insert, which shifts the later records.
			return insertRecordNative(handle, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			// An add without an index appends, and the native call reports the new record's index
			// through the reference.
			return addRecordNative(handle, item, index);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearRecordsNative(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NSRecord> items, int index) {
			// Bulk reads, range removal and removal by item are not supported here and throw
			// UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference outItem, IntByReference pnItemsCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			// Capacity is the template's record limit, separate from the current count.
			return getRecordCapacityNative(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference item) {
			return getRecordNative(handle, index, item);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeRecordAtNative(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setRecordCapacityNative(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject item) {
			// Replaces the record at index in place; the count does not change.
			return setRecordNative(handle, index, item);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return getRecordCountNative(handle, count);
		}
	}

	static {
		// Binds this class's native methods and maps the native template type to NSTemplate,
		// passing NTemplate and NSRecord with it.
		Native.register(NSTemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(
				new NCore.NativeTypeOf() {
					public int typeOf(HNObjectByReference pValue) {
						return NSTemplate.typeOfNative(pValue);
					}
				},
				NSTemplate.class,
				new FromHandle() {
					public NObject fromHandle(HNObject handle) {
						// Wrappers built from existing handles pass false; the public constructors
						// pass true.
						return new NSTemplate(handle, false);
					}
				},
				NTemplate.class, NSRecord.class);
	}

	// ==========================================================================
	// NATIVE STATIC METHODS
	// ==========================================================================

	private static native int NSTemplateCalculateSize(int count, NativeSizeArray recordSizes, NativeSizeByReference pnResult);

	private static native int NSTemplateCheck(ByteBuffer pTemplate, NativeSize size);

	private static native int NSTemplateCheckN(HNObject hValue);

	private static native int NSTemplateCreateEx(int maxRecords, HNObjectByReference phObject);

	private static native int NSTemplateCreateFromMemory(
			ByteBuffer buffer, NativeSize bufferSize, int options, 
			NativeSizeByReference pnWritten, HNObjectByReference phObject);

	private static native int NSTemplateCreateFromMemoryN(
			HNObject hTemplate, int options, NativeSizeByReference pnWritten, HNObjectByReference phObject);

	private static native int NSTemplateGetRecordCountMem(ByteBuffer pTemplate, NativeSize size, IntByReference pnCount);

	private static native int NSTemplateGetRecordCountMemN(HNObject hTemplate, IntByReference pnCount);

	private static native int NSTemplateGetSizeMem(ByteBuffer pTemplate, NativeSize size, NativeSizeByReference pSize);

	private static native int NSTemplateGetSizeMemN(HNObject hTemplate, NativeSizeByReference pSize);

	private static native int NSTemplateTypeOf(HNObjectByReference phType);

	// ==========================================================================
	// NATIVE METHODS
	// ==========================================================================

	private static native int NSTemplateAddRecordEx(HNObject hTemplate, HNObject hRecord, IntByReference pnIndex);

	private static native int NSTemplateClearRecords(HNObject hTemplate);

	private static native int NSTemplateGetRecordCapacity(HNObject hTemplate, IntByReference pnMaxRecords);

	private static native int NSTemplateGetRecordCount(HNObject hTemplate, IntByReference pnCount);

	private static native int NSTemplateGetRecordEx(HNObject hTemplate, int nIndex, HNObjectByReference phRecord);

	private static native int NSTemplateInsertRecord(
			HNObject hTemplate, int nIndex, HNObject hRecord);

	private static native int NSTemplateRemoveRecordAt(HNObject hTemplate, int nIndex);

	private static native int NSTemplateSetRecord(
			HNObject hTemplate, int nIndex, HNObject hRecord);

	private static native int NSTemplateSetRecordCapacity(HNObject hTemplate, int nMaxRecords);

	// ==========================================================================
	// STATIC METHODS
	// ==========================================================================

	/**
	 * Calculates size of speech template.
	 * @param recordSizes List of records sizes in bytes.
	 * @return Size of speech template.
	 */
	public static int calculateSize(int[] recordSizes) {
		NativeSizeByReference result = new NativeSizeByReference();
		// The native array is closed in the finally block, so its memory is released even when the
		// size calculation throws.
		NativeSizeArray nativeRecordSizes = new NativeSizeArray(recordSizes, true);
		try {
			// The record count is the array length. For example, sizes {100, 250} pass count 2.
			NResult.check(NSTemplateCalculateSize(nativeRecordSizes.length(), nativeRecordSizes, result));
			// The native result is narrowed to int with intValue().
			return result.getValue().intValue();
		} finally {
			nativeRecordSizes.close();
		}
	}

	/**
	 * Checks if buffer is valid speech template.
	 * @param buffer Buffer to check.
	 */
	public static void check(ByteBuffer buffer) {
		if (buffer == null)  {
			throw new NullPointerException("buffer");
		}
		// Only the bytes between position and limit are checked; the position is not moved.
		NResult.check(NSTemplateCheck(buffer, new NativeSize(buffer.remaining())));
	}

	
	/**
	 * Checks if buffer is valid speech template.
	 * @param buffer Buffer to check.
	 */
	public static void check(NBuffer buffer) {
		if (buffer == null)  {
			throw new NullPointerException("buffer");
		}
		NResult.check(NSTemplateCheckN(buffer.getHandle()));
	}

	private static HNObject create(int maxRecords) {
		HNObjectByReference phObject = new HNObjectByReference();
		// maxRecords is handed to the native create as the template's record capacity.
		NResult.check(NSTemplateCreateEx(maxRecords, phObject));
		return phObject.getValue();
	}

	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null)  {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phObject = new HNObjectByReference();
		NativeSizeByReference pnWritten = new NativeSizeByReference();
		try {
			// Options 0 leaves PROCESS_FIRST_RECORD_ONLY unset.
			NResult.check(NSTemplateCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, pnWritten, phObject));
			// The finally block advances the position by the bytes consumed, even when the create
			// call throws. For example, position 8 and 120 bytes consumed leaves position 128.
			return phObject.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + pnWritten.getValue().intValue());
		}
	}

	private static HNObject create(NBuffer buffer, int options) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phObject = new HNObjectByReference();
		NativeSizeByReference pnWritten = new NativeSizeByReference();
		// An NBuffer has no position, so the byte count reported here is not applied.
		NResult.check(NSTemplateCreateFromMemoryN(buffer.getHandle(), options, pnWritten, phObject));
		return phObject.getValue();
	}
	
	/**
	 * Gets record count in template.
	 * @param buffer Byte buffer containing speech template.
	 * @return Record count in template.
	 */
	public static int getRecordCount(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference pnCount = new IntByReference();
		// Counts records in the template between position and limit without moving the position.
		NResult.check(NSTemplateGetRecordCountMem(buffer, new NativeSize(buffer.remaining()), pnCount));
		return pnCount.getValue();
	}

	/**
	 * Gets record count in template.
	 * @param buffer Buffer containing speech template.
	 * @return Record count in template.
	 */
	public static int getRecordCount(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference pnCount = new IntByReference();
		NResult.check(NSTemplateGetRecordCountMemN(buffer.getHandle(), pnCount));
		return pnCount.getValue();
	}

	/**
	 * Gets size of buffer containing whole template.
	 * @param buffer Byte buffer containing speech template.
	 * @return Size of buffer containing whole template.
	 */
	public static int getSize(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference pnSize = new NativeSizeByReference();
		NResult.check(NSTemplateGetSizeMem(buffer, new NativeSize(buffer.remaining()), pnSize));
		return pnSize.getValue().intValue();
	}

	/**
	 * Gets size of buffer containing whole template.
	 * @param buffer Buffer containing speech template.
	 * @return Size of buffer containing whole template.
	 */
	public static int getSize(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference pnSize = new NativeSizeByReference();
		NResult.check(NSTemplateGetSizeMemN(buffer.getHandle(), pnSize));
		return pnSize.getValue().intValue();
	}

	static int addRecordNative(HNObject handle, HNObject item, IntByReference index) {
		return NSTemplateAddRecordEx(handle, item, index);
	}

	static int clearRecordsNative(HNObject handle) {
		return NSTemplateClearRecords(handle);
	}

	/**
	 * Gets native type of this class.
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NSTemplateTypeOf(phType));
		HNObject value = phType.getValue();
		try {
			// If fromHandle throws, value still holds the handle and the finally block releases
			// it.
			NType type = fromHandle(value, true, true, NType.class);
			// Ownership of the handle has passed to the returned object.
			value = null;
			return type;
		} finally {
			unref(value);
		}
	}

	static int getRecordCapacityNative(HNObject handle, IntByReference capacity) {
		return NSTemplateGetRecordCapacity(handle, capacity);
	}

	static int getRecordCountNative(HNObject handle, IntByReference count) {
		return NSTemplateGetRecordCount(handle, count);
	}

	static int getRecordNative(HNObject handle, int index, HNObjectByReference item) {
		return NSTemplateGetRecordEx(handle, index, item);
	}

	static int insertRecordNative(HNObject handle, int index, HNObject item) {
		return NSTemplateInsertRecord(handle, index, item);
	}

	static int removeRecordAtNative(HNObject handle, int index) {
		return NSTemplateRemoveRecordAt(handle, index);
	}

	static int setRecordNative(HNObject handle, int index, HNObject item) {
		return NSTemplateSetRecord(handle, index, item);
	}

	static int setRecordCapacityNative(HNObject handle, int value) {
		return NSTemplateSetRecordCapacity(handle, value);
	}

	static int typeOfNative(HNObjectByReference phType) {
		return NSTemplateTypeOf(phType);
	}

	// ==========================================================================
	// PROPERTIES
	// ==========================================================================

	private RecordCollection records = new RecordCollection(this);

	/**
	 * Gets collection of <i>NSRecord</i>-s that template consist of.
	 * @return Collection of NSRecord-s that template consist of.
	 */
	public RecordCollection getRecords() {
		// Always returns the same collection instance; changes made through it go directly to the
		// native template.
		return records;
	}

	// ==========================================================================
	// CONSTRUCTORS
	// ==========================================================================

	private NSTemplate(HNObject handle, boolean isLibraryHandle) {
		// Public constructors pass true here because they create or parse the handle themselves.
		super(handle, isLibraryHandle);
	}

	/**
	 * Creates a new instance using default constructor.
	 */
	public NSTemplate() {
		// The int literal 0 selects the capacity constructor, so this creates an empty template
		// with capacity 0.
		this(0);
	}

	/**
	 * Creates speech template instance using record buffer.
	 * @param buffer Byte buffer containing speech template.
	 */
	public NSTemplate(ByteBuffer buffer) {
		this(create(buffer), true);
	}

	/**
	 * Creates instance using given buffer containing speech template.
	 * @param buffer Buffer containing speech template.
	 */
	public NSTemplate(NBuffer buffer) {
		// Options 0 processes the template without PROCESS_FIRST_RECORD_ONLY.
		this(create(buffer, 0), true);
	}

	/**
	 * Creates instance using given buffer containing speech template.
	 * @param buffer Buffer containing speech template.
	 * @param options Options, e.g. {@link #PROCESS_FIRST_RECORD_ONLY}.
	 */
	public NSTemplate(NBuffer buffer, int options) {
		// options is passed unchanged to the native create; PROCESS_FIRST_RECORD_ONLY is the only
		// named value.
		this(create(buffer, options), true);
	}

	/**
	 * Creates speech template instance from template size.
	 * @param capacity Maximal allowed record count for created template.
	 */
	public NSTemplate(int capacity) {
		this(create(capacity), true);
	}

	/**
	 * Option for {@link #NSTemplate(NBuffer, int)} to process only the first record.
	 */
	public static final int PROCESS_FIRST_RECORD_ONLY = 256;

}
