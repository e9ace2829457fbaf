/*
 * Wraps a native template whose elements are NLRecord objects and exposes them through an
 * NObjectCollection that forwards each list operation to a matching native template function. The
 * public constructor asks the library for a fresh template and owns that handle, whereas the
 * factory registered in the static block wraps existing handles without ownership. The structure
 * matches NFTemplate line for line, with only the element type and native function names changed.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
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

/**
 * A template of face records.
 */
public final class NLTemplate extends NObject {

	static {
		// Ensures the template natives are linked to the library before any of them can be
		// invoked.
		Native.register(NLTemplate.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type query and the handle-wrapping factory, with NLRecord.class
		// passed as a trailing argument.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NLTemplateTypeOf(phType);
			}
		}, NLTemplate.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// false leaves ownership of the wrapped handle with whoever supplied it.
				return new NLTemplate(handle, false);
			}
		}, NLRecord.class);
	}

	private static native int NLTemplateTypeOf(HNObjectByReference phType);
	private static native int NLTemplateCreate(HNObjectByReference phObject);
	private static native int NLTemplateGetRecordCount(HNObject hObject, IntByReference pValue);
	/**
	 * Returns the record as an object handle through phValue rather than filling a data structure.
	 */
	private static native int NLTemplateGetRecord(HNObject hObject, int index, HNObjectByReference phValue);
	private static native int NLTemplateGetRecords(HNObject hObject, PointerByReference pValues, IntByReference pCount);
	private static native int NLTemplateAddRecord(HNObject hObject, HNObject hValue, IntByReference pIndex);
	private static native int NLTemplateInsertRecord(HNObject hObject, int index, HNObject hValue);
	private static native int NLTemplateSetRecord(HNObject hObject, int index, HNObject hValue);
	private static native int NLTemplateRemoveRecordAt(HNObject hObject, int index);
	private static native int NLTemplateClearRecords(HNObject hObject);
	private static native int NLTemplateGetRecordCapacity(HNObject hObject, IntByReference pValue);
	private static native int NLTemplateSetRecordCapacity(HNObject hObject, int value);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NLTemplateTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Once fromHandle succeeds, the returned NType holds the reference, so hType is
			// cleared; on failure the finally block still sees the handle and releases it.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NLTemplate(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	/**
	 * Must be static because it runs inside the this(...) argument list, before any instance state
	 * exists; the handle is read only after the creation status has been checked.
	 */
	private static HNObject create() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NLTemplateCreate(phObject));
		return phObject.getValue();
	}

	public NLTemplate() {
		// Passes true, so this object takes ownership of the handle that create() produced.
		this(create(), true);
	}

	/**
	 * Record list adapter: each override maps one NObjectCollection operation onto a native
	 * template function, and the unsupported operations throw UnsupportedOperationException.
	 */
	public static final class RecordCollection extends NObjectCollection<NLRecord> {

		RecordCollection(NLTemplate owner) {
			super(NLRecord.class, owner);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			return NLTemplateGetRecordCount(handle, pValue);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference phValue) {
			return NLTemplateGetRecord(handle, index, phValue);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NLRecord> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference pCount) {
			return NLTemplateGetRecords(handle, pValues, pCount);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference pIndex) {
			return NLTemplateAddRecord(handle, hValue, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hValue) {
			return NLTemplateInsertRecord(handle, index, hValue);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hValue) {
			return NLTemplateSetRecord(handle, index, hValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NLTemplateRemoveRecordAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * No native remove-by-value exists, so records leave the list only by index or through
		 * clear.
		 */
		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference pIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NLTemplateClearRecords(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return NLTemplateGetRecordCapacity(handle, pValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NLTemplateSetRecordCapacity(handle, value);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Casts the object to NLTemplate and returns its stored record collection; a different
			// NObject type throws ClassCastException.
			return new NTypes.TargetTransform() {
				@Override
				public Object transform(NObject object) {
					return ((NLTemplate) object).getRecords();
				}
			};
		}

	}

	/**
	 * Initialized after the super constructor call, so the owner already holds its handle;
	 * getRecords always hands out this instance.
	 */
	private final RecordCollection records = new RecordCollection(this);

	public RecordCollection getRecords() {
		return records;
	}

}
