/*
 * Wraps a native finger-record handle in a Java object: scalar properties are each read through
 * one native getter, and the cores, double cores, deltas and minutiae are exposed as collections
 * that send every operation to native functions keyed by the record's handle. The static block
 * binds the native methods to the library and registers a type query and a wrapping factory with
 * NTypeMap. In the shown code, that factory is the only place that constructs a record, and it
 * never takes ownership of the handle. Each record builds five collections as field initializers,
 * and the neighbour collection depends on the minutia collection, so field declaration order
 * matters. Every native function returns a status code, which is either passed to NResult.check or
 * returned from a collection override.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFCoreData;
import com.pelnenor.biometrics.jna.NFDeltaData;
import com.pelnenor.biometrics.jna.NFDoubleCoreData;
import com.pelnenor.biometrics.jna.NFMinutiaData;
import com.pelnenor.biometrics.jna.NFMinutiaNeighborData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A finger record: the size, resolution and quality of the image, and its cores, deltas and
 * minutiae.
 */
public final class NFRecord extends NObject {

	static {
		// JNA binds every native method declared below to the function of the same name in the
		// biometrics library; running it in the static initializer guarantees the binding exists
		// before any native method is called.
		Native.register(NFRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Pairs the native type query for records with a factory that turns a raw handle into an
		// NFRecord.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFRecordTypeOf(phType);
			}
		}, NFRecord.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wrapped handles are not owned (false), unlike the templates' no-argument
				// constructors, which pass true for handles they create themselves.
				return new NFRecord(handle, false);
			}
		});
	}

	/**
	 * Results come back through the by-reference or structure arguments. Counts, capacities and
	 * new indexes arrive in an IntByReference, a single element is copied into a caller-supplied
	 * data structure, and a bulk read returns a pointer plus a count.
	 */
	private static native int NFRecordTypeOf(HNObjectByReference phType);
	private static native int NFRecordGetWidth(HNObject hObject, IntByReference pValue);
	private static native int NFRecordGetHeight(HNObject hObject, IntByReference pValue);
	private static native int NFRecordGetHorzResolution(HNObject hObject, IntByReference pValue);
	private static native int NFRecordGetVertResolution(HNObject hObject, IntByReference pValue);
	private static native int NFRecordGetQuality(HNObject hObject, IntByReference pValue);
	private static native int NFRecordGetCoreCount(HNObject hObject, IntByReference pValue);
	private static native int NFRecordGetCore(HNObject hObject, int index, NFCoreData pValue);
	private static native int NFRecordGetCores(HNObject hObject, PointerByReference pValues, IntByReference pCount);
	private static native int NFRecordAddCore(HNObject hObject, NFCoreData pValue, IntByReference pIndex);
	private static native int NFRecordInsertCore(HNObject hObject, int index, NFCoreData pValue);
	private static native int NFRecordSetCore(HNObject hObject, int index, NFCoreData pValue);
	private static native int NFRecordRemoveCoreAt(HNObject hObject, int index);
	private static native int NFRecordClearCores(HNObject hObject);
	private static native int NFRecordGetCoreCapacity(HNObject hObject, IntByReference pValue);
	private static native int NFRecordSetCoreCapacity(HNObject hObject, int value);
	private static native int NFRecordGetDoubleCoreCount(HNObject hObject, IntByReference pValue);
	private static native int NFRecordGetDoubleCore(HNObject hObject, int index, NFDoubleCoreData pValue);
	private static native int NFRecordGetDoubleCores(HNObject hObject, PointerByReference pValues, IntByReference pCount);
	private static native int NFRecordAddDoubleCore(HNObject hObject, NFDoubleCoreData pValue, IntByReference pIndex);
	private static native int NFRecordInsertDoubleCore(HNObject hObject, int index, NFDoubleCoreData pValue);
	private static native int NFRecordSetDoubleCore(HNObject hObject, int index, NFDoubleCoreData pValue);
	private static native int NFRecordRemoveDoubleCoreAt(HNObject hObject, int index);
	private static native int NFRecordClearDoubleCores(HNObject hObject);
	private static native int NFRecordGetDoubleCoreCapacity(HNObject hObject, IntByReference pValue);
	private static native int NFRecordSetDoubleCoreCapacity(HNObject hObject, int value);
	private static native int NFRecordGetDeltaCount(HNObject hObject, IntByReference pValue);
	private static native int NFRecordGetDelta(HNObject hObject, int index, NFDeltaData pValue);
	private static native int NFRecordGetDeltas(HNObject hObject, PointerByReference pValues, IntByReference pCount);
	private static native int NFRecordAddDelta(HNObject hObject, NFDeltaData pValue, IntByReference pIndex);
	private static native int NFRecordInsertDelta(HNObject hObject, int index, NFDeltaData pValue);
	private static native int NFRecordSetDelta(HNObject hObject, int index, NFDeltaData pValue);
	private static native int NFRecordRemoveDeltaAt(HNObject hObject, int index);
	private static native int NFRecordClearDeltas(HNObject hObject);
	private static native int NFRecordGetDeltaCapacity(HNObject hObject, IntByReference pValue);
	private static native int NFRecordSetDeltaCapacity(HNObject hObject, int value);
	private static native int NFRecordGetMinutiaCount(HNObject hObject, IntByReference pValue);
	private static native int NFRecordGetMinutia(HNObject hObject, int index, NFMinutiaData pValue);
	private static native int NFRecordGetMinutiae(HNObject hObject, PointerByReference pValues, IntByReference pCount);
	private static native int NFRecordAddMinutia(HNObject hObject, NFMinutiaData pValue, IntByReference pIndex);
	private static native int NFRecordInsertMinutia(HNObject hObject, int index, NFMinutiaData pValue);
	private static native int NFRecordSetMinutia(HNObject hObject, int index, NFMinutiaData pValue);
	private static native int NFRecordRemoveMinutiaAt(HNObject hObject, int index);
	private static native int NFRecordClearMinutiae(HNObject hObject);
	private static native int NFRecordGetMinutiaCapacity(HNObject hObject, IntByReference pValue);
	private static native int NFRecordSetMinutiaCapacity(HNObject hObject, int value);
	/**
	 * Neighbour functions take two indexes: the first picks a minutia, the second a neighbour
	 * within that minutia's list. No add, insert, remove or clear function exists for neighbours.
	 */
	private static native int NFRecordGetMinutiaNeighborCount(HNObject hObject, int index, IntByReference pValue);
	private static native int NFRecordGetMinutiaNeighbor(HNObject hObject, int index, int neighborIndex, NFMinutiaNeighborData pValue);
	private static native int NFRecordGetMinutiaNeighbors(HNObject hObject, int index, PointerByReference pValues, IntByReference pCount);
	private static native int NFRecordSetMinutiaNeighbor(HNObject hObject, int index, int neighborIndex, NFMinutiaNeighborData pValue);

	/**
	 * Gets the NType for this class by asking the library for its type handle and wrapping it;
	 * NResult.check runs before the handle is read, so a failed query never reaches fromHandle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFRecordTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			// Clearing hType once fromHandle has returned keeps the finally block from releasing
			// the reference that the returned NType now holds; if fromHandle throws, hType still
			// holds the handle and is released.
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	/**
	 * Protected in a final class, so in the shown code it is reached only from the factory in the
	 * static block; ownsHandle is forwarded to NObject unchanged.
	 */
	protected NFRecord(HNObject handle, boolean ownsHandle) {
		super(handle, ownsHandle);
	}

	/**
	 * Each scalar getter follows the same pattern: a fresh IntByReference receives the value, the
	 * status code goes through NResult.check, and only then is the value read.
	 */
	public int getWidth() {
		IntByReference pValue = new IntByReference();
		NResult.check(NFRecordGetWidth(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getHeight() {
		IntByReference pValue = new IntByReference();
		NResult.check(NFRecordGetHeight(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Horizontal and vertical resolution come from separate native calls and are not compared with
	 * each other here.
	 */
	public int getHorzResolution() {
		IntByReference pValue = new IntByReference();
		NResult.check(NFRecordGetHorzResolution(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getVertResolution() {
		IntByReference pValue = new IntByReference();
		NResult.check(NFRecordGetVertResolution(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getQuality() {
		IntByReference pValue = new IntByReference();
		NResult.check(NFRecordGetQuality(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Adapts the record's core list to NStructureCollection. Each override names the native
	 * function for one list operation on the owner's handle, with NFCoreData as the native layout
	 * and NFCore as the element class given to the base class.
	 */
	public static final class CoreCollection extends NStructureCollection<NFCore, NFCoreData> {

		/**
		 * Package-private, so code outside this package cannot build a core collection; the owner
		 * and both element classes are passed up to NStructureCollection.
		 */
		CoreCollection(NFRecord owner) {
			super(NFCore.class, NFCoreData.class, owner);
		}

		/**
		 * Returns true, matching getAllOutNative, which gets a natively supplied pointer and
		 * count; the caller-buffer form getAllNative throws instead.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Returns true because appending goes through addWithOutIndexNative, whose native call
		 * reports the new element's index; the plain addNative(handle, value) throws.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			return NFRecordGetCoreCount(handle, pValue);
		}

		@Override
		protected int getNative(HNObject handle, int index, NFCoreData value) {
			return NFRecordGetCore(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NFCore, NFCoreData> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference pCount) {
			return NFRecordGetCores(handle, pValues, pCount);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NFCoreData value, IntByReference pIndex) {
			return NFRecordAddCore(handle, value, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, NFCoreData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Positional add maps to the native insert function, while appending uses the separate add
		 * function reached through addWithOutIndexNative.
		 */
		@Override
		protected int addNative(HNObject handle, int index, NFCoreData value) {
			return NFRecordInsertCore(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, NFCoreData value) {
			return NFRecordSetCore(handle, index, value);
		}

		/**
		 * Removes one element by position; removeRangeNative below throws, so no native range
		 * removal is wired.
		 */
		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFRecordRemoveCoreAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NFRecordClearCores(handle);
		}

		/**
		 * Capacity is read and set natively and is separate from the count returned by sizeNative.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return NFRecordGetCoreCapacity(handle, pValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NFRecordSetCoreCapacity(handle, value);
		}

		/**
		 * No native change notification is wired for cores, so both the subscribe and unsubscribe
		 * hooks throw.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Maps a generic NObject back to this record's core collection. The cast throws
		 * ClassCastException for anything that is not an NFRecord, and every call returns the same
		 * stored field through getCores.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new NTypes.TargetTransform() {
				@Override
				public Object transform(NObject object) {
					return ((NFRecord) object).getCores();
				}
			};
		}

	}

	/**
	 * Field initializers run after the super call, so the collection is built once the owner has
	 * received its handle, and it lives as long as the record.
	 */
	private final CoreCollection cores = new CoreCollection(this);

	/**
	 * Returns the same instance on each call.
	 */
	public CoreCollection getCores() {
		return cores;
	}

	/**
	 * Wired the same way as CoreCollection, but every override targets the double-core native
	 * functions and uses NFDoubleCoreData, so the two lists are counted and edited separately.
	 */
	public static final class DoubleCoreCollection extends NStructureCollection<NFDoubleCore, NFDoubleCoreData> {

		DoubleCoreCollection(NFRecord owner) {
			super(NFDoubleCore.class, NFDoubleCoreData.class, owner);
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
			return NFRecordGetDoubleCoreCount(handle, pValue);
		}

		@Override
		protected int getNative(HNObject handle, int index, NFDoubleCoreData value) {
			return NFRecordGetDoubleCore(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NFDoubleCore, NFDoubleCoreData> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference pCount) {
			// Bulk read returns a native pointer and count for double cores; the caller-buffer
			// variant above throws.
			return NFRecordGetDoubleCores(handle, pValues, pCount);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NFDoubleCoreData value, IntByReference pIndex) {
			return NFRecordAddDoubleCore(handle, value, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, NFDoubleCoreData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NFDoubleCoreData value) {
			return NFRecordInsertDoubleCore(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, NFDoubleCoreData value) {
			return NFRecordSetDoubleCore(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFRecordRemoveDoubleCoreAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NFRecordClearDoubleCores(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return NFRecordGetDoubleCoreCapacity(handle, pValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NFRecordSetDoubleCoreCapacity(handle, value);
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
			return new NTypes.TargetTransform() {
				@Override
				public Object transform(NObject object) {
					return ((NFRecord) object).getDoubleCores();
				}
			};
		}

	}

	/**
	 * Neither this collection nor cores reads another collection during construction, so their
	 * relative order is free, unlike minutiae and minutiaeNeighbors.
	 */
	private final DoubleCoreCollection doubleCores = new DoubleCoreCollection(this);

	public DoubleCoreCollection getDoubleCores() {
		return doubleCores;
	}

	/**
	 * Delta list adapter with the same supported and unsupported operations as the core lists,
	 * bound to the delta native functions and NFDeltaData.
	 */
	public static final class DeltaCollection extends NStructureCollection<NFDelta, NFDeltaData> {

		DeltaCollection(NFRecord owner) {
			super(NFDelta.class, NFDeltaData.class, owner);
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
			return NFRecordGetDeltaCount(handle, pValue);
		}

		@Override
		protected int getNative(HNObject handle, int index, NFDeltaData value) {
			return NFRecordGetDelta(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NFDelta, NFDeltaData> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference pCount) {
			return NFRecordGetDeltas(handle, pValues, pCount);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NFDeltaData value, IntByReference pIndex) {
			return NFRecordAddDelta(handle, value, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, NFDeltaData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NFDeltaData value) {
			// Inserts at a position. Appending goes through addWithOutIndexNative, which returns
			// the new index through pIndex.
			return NFRecordInsertDelta(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, NFDeltaData value) {
			return NFRecordSetDelta(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFRecordRemoveDeltaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NFRecordClearDeltas(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return NFRecordGetDeltaCapacity(handle, pValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NFRecordSetDeltaCapacity(handle, value);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Maps an NFRecord to its delta collection; other NObject types fail the cast.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new NTypes.TargetTransform() {
				@Override
				public Object transform(NObject object) {
					return ((NFRecord) object).getDeltas();
				}
			};
		}

	}

	private final DeltaCollection deltas = new DeltaCollection(this);

	public DeltaCollection getDeltas() {
		return deltas;
	}

	/**
	 * Minutia list adapter. Besides its own operations, it is the parent list handed to
	 * MinutiaNeighborsCollection.
	 */
	public static final class MinutiaCollection extends NStructureCollection<NFMinutia, NFMinutiaData> {

		MinutiaCollection(NFRecord owner) {
			super(NFMinutia.class, NFMinutiaData.class, owner);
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
			return NFRecordGetMinutiaCount(handle, pValue);
		}

		@Override
		protected int getNative(HNObject handle, int index, NFMinutiaData value) {
			// Copies one minutia into the caller's NFMinutiaData; the neighbour collection is
			// built over this collection and passes a minutia index as the first argument of each
			// neighbour function.
			return NFRecordGetMinutia(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<NFMinutia, NFMinutiaData> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference pCount) {
			return NFRecordGetMinutiae(handle, pValues, pCount);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, NFMinutiaData value, IntByReference pIndex) {
			return NFRecordAddMinutia(handle, value, pIndex);
		}

		@Override
		protected int addNative(HNObject handle, NFMinutiaData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NFMinutiaData value) {
			return NFRecordInsertMinutia(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, NFMinutiaData value) {
			return NFRecordSetMinutia(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NFRecordRemoveMinutiaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NFRecordClearMinutiae(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return NFRecordGetMinutiaCapacity(handle, pValue);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return NFRecordSetMinutiaCapacity(handle, value);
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
			return new NTypes.TargetTransform() {
				@Override
				public Object transform(NObject object) {
					return ((NFRecord) object).getMinutiae();
				}
			};
		}

	}

	/**
	 * Must stay declared before minutiaeNeighbors. Field initializers run in textual order, and
	 * the neighbour collection's constructor calls getMinutiae(), which would return null if this
	 * field were not yet assigned.
	 */
	private final MinutiaCollection minutiae = new MinutiaCollection(this);

	public MinutiaCollection getMinutiae() {
		return minutiae;
	}

	/**
	 * For each minutia, its neighbours. The number of neighbours of each minutia is fixed by the
	 * record, so neighbours are only read and replaced.
	 */
	public static final class MinutiaNeighborsCollection extends NStructureArrayCollection<NFMinutiaNeighbor, NFMinutiaNeighborData, NFMinutia> {

		/**
		 * Passes the owner's minutia collection as the parent list; getMinutiae() reads the
		 * minutiae field, which is already set because it is declared earlier.
		 */
		MinutiaNeighborsCollection(NFRecord owner) {
			super(NFMinutiaNeighbor.class, NFMinutiaNeighborData.class, owner, owner.getMinutiae());
		}

		/**
		 * Returns true, pairing with getAllOutNative, which fetches one minutia's whole neighbour
		 * list as a pointer and count.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int sizeNative(HNObject handle, int index, IntByReference pValue) {
			return NFRecordGetMinutiaNeighborCount(handle, index, pValue);
		}

		@Override
		protected int getNative(HNObject handle, int index, int subIndex, NFMinutiaNeighborData value) {
			return NFRecordGetMinutiaNeighbor(handle, index, subIndex, value);
		}

		@Override
		protected int getAllOutNative(HNObject handle, int index, PointerByReference pValues, IntByReference pCount) {
			return NFRecordGetMinutiaNeighbors(handle, index, pValues, pCount);
		}

		@Override
		protected int setNative(HNObject handle, int index, int subIndex, NFMinutiaNeighborData value) {
			return NFRecordSetMinutiaNeighbor(handle, index, subIndex, value);
		}

		@Override
		protected int getAllNative(HNObject handle, int index, NStructureArray<NFMinutiaNeighbor, NFMinutiaNeighborData> values, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, NFMinutiaNeighborData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, int subIndex, NFMinutiaNeighborData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int index, NFMinutiaNeighborData value, IntByReference pSubIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index, int subIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int subIndex, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, int index, IntByReference pValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int index, int value) {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Built last among the collection fields; see the ordering rule on minutiae.
	 */
	private final MinutiaNeighborsCollection minutiaeNeighbors = new MinutiaNeighborsCollection(this);

	/**
	 * Returns the same instance on each call, like the other collection getters.
	 */
	public MinutiaNeighborsCollection getMinutiaeNeighbors() {
		return minutiaeNeighbors;
	}

}
