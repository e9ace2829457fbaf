/*
 * Wraps a native fingerprint image record and exposes its impression type and its ordered list of
 * finger positions. The data lives on the native side, and every accessor passes this object's
 * handle to a native function bound through JNA. PositionCollection handles list operations in the
 * same way, forwarding each supported one to a native function on the owning record's handle and
 * throwing UnsupportedOperationException for the rest. The static initializer binds the native
 * methods to NBiometrics.NATIVE_LIBRARY. It also registers the class in NTypeMap together with a
 * factory and the record classes ANType3Record through ANType6Record.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class ANFImageBinaryRecord extends ANImageBinaryRecord {

	/**
	 * Maximum number of positional descriptors allowed in the {@link ANFImageBinaryRecord} object
	 */
	public static final int MAX_POSITION_COUNT = 6;

	public static final int FIELD_IMP = 0x03; /* Impression Type */
	public static final int FIELD_FGP = 0x04; /* Finger Position */
	public static final int FIELD_CA = 0x08;

	/**
	 * Each supported method returns the native call's int result unchanged; getting or setting
	 * capacity, change callbacks, object transforms, range removal and removal by value all throw
	 * UnsupportedOperationException.
	 */
	public static final class PositionCollection extends NEnumCollection<BDIFFPPosition> {

		protected PositionCollection(ANFImageBinaryRecord recordV200) {
			super(BDIFFPPosition.class, recordV200);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Plain add throws, but supportsAddWithOutIndex returns true, and addWithOutIndexNative
		 * receives the index the native side assigned through its index argument.
		 */
		@Override
		protected int addNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts the enum's int value at index; the existing elements at and after index are
		 * handled by the native insert.
		 */
		@Override
		protected int addNative(HNObject handle, int index, int value) {
			return ANFImageBinaryRecordInsertPosition(handle, index, value);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int value, IntByReference index) {
			return ANFImageBinaryRecordAddPositionEx(handle, value, index);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANFImageBinaryRecordClearPositions(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, IntByReference value) {
			return ANFImageBinaryRecordGetPosition(handle, index, value);
		}

		/**
		 * Copying into a caller-supplied array throws; supportsGetAllOut returns true, and
		 * getAllOutNative instead receives a native array pointer and its element count through
		 * out-parameters.
		 */
		@Override
		protected int getAllNative(HNObject handle, NEnumArray<BDIFFPPosition> data, int destinationIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
			return ANFImageBinaryRecordGetPositions(handle, values, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return ANFImageBinaryRecordGetPositionCount(handle, count);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Only removal by index is supported; removeWithOutIndexNative throws, so removing a value
		 * means finding its index first.
		 */
		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANFImageBinaryRecordRemovePositionAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, int value) {
			return ANFImageBinaryRecordSetPosition(handle, index, value);
		}

	}

	/**
	 * Created once per record with this record as owner, so getPositions returns the same instance
	 * on every call.
	 */
	private PositionCollection positions = new PositionCollection(this);

	public final PositionCollection getPositions() {
		return positions;
	}

	/**
	 * The status code is passed to NResult.check before the out-value is read, and the raw int is
	 * then mapped through BDIFFPImpressionType.get.
	 */
	public final BDIFFPImpressionType getImpressionType() {
		IntByReference result = new IntByReference();
		NResult.check(ANFImageBinaryRecordGetImpressionType(getHandle(), result));
		return BDIFFPImpressionType.get(result.getValue());
	}

	/**
	 * A null value throws NullPointerException at getValue before any native call is made.
	 */
	public final void setImpressionType(BDIFFPImpressionType value) {
		NResult.check(ANFImageBinaryRecordSetImpressionType(getHandle(), value.getValue()));
	}

	/**
	 * The factory registered in the static initializer calls this with decrementReferenceCount
	 * false.
	 */
	ANFImageBinaryRecord(HNObject handle, boolean decrementReferenceCount) {
		super(handle, decrementReferenceCount);
	}

	/**
	 * handle is set to null once the NType wraps it, so the finally block's unref releases the
	 * native type only if fromHandle failed; on success the NType owns the handle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(ANFImageBinaryRecordTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private static native int ANFImageBinaryRecordAddPositionEx(HNObject hRecord, int value, IntByReference pIndex);

	private static native int ANFImageBinaryRecordClearPositions(HNObject hRecord);

	private static native int ANFImageBinaryRecordGetImpressionType(HNObject hRecord, IntByReference pValue);

	private static native int ANFImageBinaryRecordGetPosition(HNObject hRecord, int index, IntByReference pValue);

	private static native int ANFImageBinaryRecordGetPositionCount(HNObject hRecord, IntByReference pValue);

	private static native int ANFImageBinaryRecordGetPositions(HNObject hRecord, PointerByReference parValues, IntByReference pValueCount);

	private static native int ANFImageBinaryRecordInsertPosition(HNObject hRecord, int index, int value);

	private static native int ANFImageBinaryRecordRemovePositionAt(HNObject hRecord, int index);

	private static native int ANFImageBinaryRecordSetImpressionType(HNObject hRecord, int value);

	private static native int ANFImageBinaryRecordSetPosition(HNObject hRecord, int index, int value);

	private static native int ANFImageBinaryRecordTypeOf(HNObjectByReference phValue);

	static {
		// This runs during class initialization, so the native methods are bound before any
		// instance or static method can call them.
		Native.register(ANFImageBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference result) {
				return ANFImageBinaryRecordTypeOf(result);
			}
		}, ANFImageBinaryRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps an existing handle without decrementing its reference count.
				return new ANFImageBinaryRecord(handle, false);
			}
		}, ANType3Record.class, ANType4Record.class, ANType5Record.class, ANType6Record.class);
	}

}
