/*
 * Wraps a native finger template, a list of NFRecord objects held by handle, and exposes that list
 * as an NObjectCollection whose operations map one-to-one onto native template functions. Unlike
 * NFRecord, a template can be created from Java: the no-argument constructor asks the library for
 * a new template and takes ownership of the handle, while the registered factory wraps existing
 * handles without owning them. The static block binds the natives and registers the type query and
 * factory, passing NFRecord.class along.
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
 * A template of finger records.
 */
public final class NFTemplate extends NObject {

	static {
		// Binds the template natives during class initialization, which completes before any
		// method of the class can run.
		Native.register(NFTemplate.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the type query and the wrapping factory, with NFRecord.class passed as an
		// extra argument after the factory.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFTemplateTypeOf(phType);
			}
		}, NFTemplate.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wrapped handles are not owned, in contrast to the true passed by the public
				// constructor.
				return new NFTemplate(handle, false);
			}
		}, NFRecord.class);
	}

	private static native int NFTemplateTypeOf(HNObjectByReference phType);
	private static native int NFTemplateCreate(HNObjectByReference phObject);
	private static native int NFTemplateGetRecordCount(HNObject hObject, IntByReference pValue);
	/**
	 * Records travel as object handles rather than copied structures, which is why
	 * RecordCollection extends NObjectCollection instead of NStructureCollection.
	 */
	private static native int NFTemplateGetRecord(HNObject hObject, int index, HNObjectByReference phValue);
	private static native int NFTemplateGetRecords(HNObject hObject, PointerByReference pValues, IntByReference pCount);
	private static native int NFTemplateAddRecord(HNObject hObject, HNObject hValue, IntByReference pIndex);
	private static native int NFTemplateInsertRecord(HNObject hObject, int index, HNObject hValue);
	private static native int NFTemplateSetRecord(HNObject hObject, int index, HNObject hValue);
	private static native int NFTemplateRemoveRecordAt(HNObject hObject, int index);
	private static native int NFTemplateClearRecords(HNObject hObject);
	private static native int NFTemplateGetRecordCapacity(HNObject hObject, IntByReference pValue);
	private static native int NFTemplateSetRecordCapacity(HNObject hObject, int value);

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFTemplateTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Hands the reference to the returned NType; if fromHandle threw, hType is still set
			// and the finally block releases it.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	protected NFTemplate(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	/**
	 * Static because it is evaluated as the argument of this(...), before the instance exists; the
	 * status is checked before the new handle is read.
	 */
	private static HNObject create() {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NFTemplateCreate(phObject));
		return phObject.getValue();
	}

	public NFTemplate() {
		// true marks the handle from create() as owned by this object.
		this(create(), true);
	}

	/**
	 * Each override names the native function for one list operation on the template's handle;
	 * elements are passed and returned as HNObject handles.
	 */
	public static final class RecordCollection extends NObjectCollection<NFRecord> {

		RecordCollection(NFTemplate owner) {
			super(NFRecord.class, owner);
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
			return NFTemplateGetRecordCount(handle, pValue);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference phValue) {
			return NFTemplateGetRecord(handle, index, phValue);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NFRecord> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference pCount) {
			return NFTemplateGetRecords(handle, pValues, pCount);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference pIndex) {
			return NFTemplateAddRecord(handle, hValue, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject hValue) {
			return NFTemplateInsertRecord(handle, index, hValue);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject hValue) {
			return NFTemplateSetRecord(handle, index, hValue);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFTemplateRemoveRecordAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Removing by value has no native counterpart here, so only positional removal and
		 * clearing are wired.
		 */
		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject hValue, IntByReference pIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NFTemplateClearRecords(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return NFTemplateGetRecordCapacity(handle, pValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NFTemplateSetRecordCapacity(handle, value);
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
			// Maps an NFTemplate back to its record collection; other NObject types fail the cast.
			return new NTypes.TargetTransform() {
				@Override
				public Object transform(NObject object) {
					return ((NFTemplate) object).getRecords();
				}
			};
		}

	}

	/**
	 * Created after the super call, so the collection's owner already has its handle; getRecords
	 * returns this one instance.
	 */
	private final RecordCollection records = new RecordCollection(this);

	public RecordCollection getRecords() {
		return records;
	}

}
