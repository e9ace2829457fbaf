/*
 * Wraps a native finger-view object owned by an FMRecord and exposes its header fields, its
 * minutiae, cores, deltas, certification and quality blocks, and the neighbor ridge-count slots of
 * each minutia. Each getter and setter makes one JNA call to a private static native function
 * bound in the static initializer, and passes the returned status to NResult.check.
 * Variable-length parts are exposed as collection adapters, created once per instance, which map
 * the generic collection hooks onto the matching native add, insert, get, set, remove, clear and
 * capacity functions. Unsigned 16-bit fields cross the boundary as Java shorts. toNFRecord asks
 * native code to build a separate record from the view.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
import com.pelnenor.biometrics.standards.jna.BDIFCertificationBlockData;
import com.pelnenor.biometrics.standards.jna.BDIFFPMinutiaNeighborData;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.biometrics.standards.jna.FMRCoreData;
import com.pelnenor.biometrics.standards.jna.FMRDeltaData;
import com.pelnenor.biometrics.standards.jna.FMRMinutiaData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * The class is final and its constructor private, so in this code new instances come only from the
 * handle factory registered in the static block.
 */
public final class FMRFingerView extends NObject {

	/**
	 * 16383 is 0x3FFF, the largest value that fits in 14 bits.
	 */
	public static final short MAX_DIMENSION = 16383;
	/**
	 * Published limits for cores and deltas; the collection classes in this file do not read these
	 * constants themselves.
	 */
	public static final int MAX_CORE_COUNT = 15;
	public static final int MAX_DELTA_COUNT = 15;
	/**
	 * 255 is the largest count one unsigned byte can hold.
	 */
	public static final int MAX_MINUTIA_COUNT = 255;

	/**
	 * Casting 0xFF to byte gives -1 in Java, so compare a raw byte ridge count against this
	 * constant with ==; masking that byte with & 0xFF yields 255, which no longer equals it.
	 */
	public static final byte RIDGE_COUNT_NOT_AVAILABLE = (byte) 0xFF;
	/**
	 * Marker -1 for a neighbor slot that has no minutia. Java list indexes start at zero, so it
	 * cannot be mistaken for a real index.
	 */
	public static final int NEIGHBOR_MINUTIA_NOT_AVAILABLE = -1;

	/**
	 * The FLAG_ values are disjoint single bits and can be OR-ed together. This one is the sign
	 * bit, so as an int it is negative (Integer.MIN_VALUE). Test it with (flags &
	 * FLAG_USE_PELNENOR_FIELDS) != 0, never with flags > 0.
	 */
	public static final int FLAG_USE_PELNENOR_FIELDS = 0x80000000;
	/**
	 * Bit 30, one place below the sign bit; like every flag here it is a single bit, so OR-ing it
	 * with FLAG_SKIP_RIDGE_COUNTS gives 0x40010000.
	 */
	public static final int FLAG_SKIP_PELNENOR_FIELDS = 0x40000000;
	public static final int FLAG_OLD_CONVERT = 0x20000000;

	/**
	 * Bit 24, in the same upper byte as the three high flags and apart from bits 16 and 17 used by
	 * the two skip flags below.
	 */
	public static final int FLAG_PROCESS_ALL_EXTENDED_DATA = 0x01000000;

	/**
	 * Bits 16 and 17, so FLAG_SKIP_RIDGE_COUNTS | FLAG_SKIP_SINGULAR_POINTS is 0x00030000. The
	 * only int flags parameter in this class is the one on toNFRecord, which hands its value
	 * unchanged to FmrFingerViewToNFRecord as extractionFlags.
	 */
	public static final int FLAG_SKIP_RIDGE_COUNTS = 0x00010000;
	public static final int FLAG_SKIP_SINGULAR_POINTS = 0x00020000;

	/**
	 * Adapter over the view's core list. Each hook forwards the handle it receives, plus an index
	 * or data structure where needed, to one native function and returns that function's status
	 * unchanged. Hooks with no native counterpart throw UnsupportedOperationException.
	 */
	public static final class CoreCollection extends NStructureCollection<FMRCore, FMRCoreData> {

		/**
		 * The owner view goes to the base collection, together with the element class and the JNA
		 * structure class used to move each core across the boundary.
		 */
		protected CoreCollection(FMRFingerView owner) {
			super(FMRCore.class, FMRCoreData.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FmrFingerViewClearCores(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return FmrFingerViewGetCoreCapacity(handle, capacity);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FmrFingerViewRemoveCoreAt(handle, index);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return FmrFingerViewGetCoreCount(handle, count);
		}

		/**
		 * Returning true routes appending through addWithOutIndexNative; the index-less addNative
		 * further down throws if it is reached.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		/**
		 * getAll, which would fill an array the caller supplies, is switched off. getAllOut is on,
		 * so bulk reads go through getAllOutNative, where native code hands back its own array
		 * pointer and element count.
		 */
		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRCoreData data) {
			return FmrFingerViewGetCore(handle, index, data);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRCoreData data) {
			return FmrFingerViewSetCore(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, FMRCoreData data) {
			// Throws UnsupportedOperationException. A core is appended through
			// FmrFingerViewAddCoreEx in addWithOutIndexNative, which also reports the index
			// assigned to the new core.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRCoreData data) {
			// Positional insert has its own native function, separate from the append path.
			return FmrFingerViewInsertCore(handle, index, data);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return FmrFingerViewSetCoreCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback nativeHandler) {
			// Change notification is not offered: adding or removing a collection-changed handler
			// throws, and so does getObjectToCollection.
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback nativeHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal is not bound to any native function; to remove several cores, call
			// removeNative once for each index.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRCoreData data, IntByReference index) {
			// The index reference receives the position of the appended core, so the caller learns
			// where it landed without a second count query.
			return FmrFingerViewAddCoreEx(handle, data, index);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRCore, FMRCoreData> array, int arrayCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference count) {
			// This hook only forwards both out-parameters: native code writes an array pointer
			// into pArray and its length into count.
			return FmrFingerViewGetCores(handle, pArray, count);
		}

	}

	/**
	 * Same wiring as CoreCollection, bound to the delta functions: append with a returned index,
	 * positional insert, get, set, remove, clear and capacity, and bulk read through
	 * FmrFingerViewGetDeltas. The same set of unsupported hooks throws.
	 */
	public static final class DeltaCollection extends NStructureCollection<FMRDelta, FMRDeltaData> {

		protected DeltaCollection(FMRFingerView owner) {
			super(FMRDelta.class, FMRDeltaData.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FmrFingerViewClearDeltas(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return FmrFingerViewGetDeltaCapacity(handle, capacity);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FmrFingerViewRemoveDeltaAt(handle, index);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			// The count is read from the native object on every call and is not cached in Java, so
			// it reflects changes made through any path.
			return FmrFingerViewGetDeltaCount(handle, count);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRDeltaData data) {
			return FmrFingerViewGetDelta(handle, index, data);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRDeltaData data) {
			return FmrFingerViewSetDelta(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, FMRDeltaData data) {
			// Unused append form, as with cores; appending uses FmrFingerViewAddDeltaEx below.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRDeltaData data) {
			return FmrFingerViewInsertDelta(handle, index, data);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRDeltaData data, IntByReference index) {
			return FmrFingerViewAddDeltaEx(handle, data, index);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			// The capacity value is forwarded as given. Java makes no range check here, so a
			// negative value reaches native code unchanged.
			return FmrFingerViewSetDeltaCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback nativeHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback nativeHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRDelta, FMRDeltaData> array, int arrayCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference count) {
			return FmrFingerViewGetDeltas(handle, pArray, count);
		}
	}

	/**
	 * Two-level view of neighbor data. For the minutia selected by minutiaIndex, it holds a fixed
	 * list of four neighbor entries that can only be read and overwritten. Every hook that would
	 * change the list's length or capacity throws, which matches the fixed size reported by
	 * sizeNative.
	 */
	public static final class MinutiaFourNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		/**
		 * outer is the minutia collection; it goes to the base class alongside the owner, tying
		 * this view to the minutia positions there.
		 */
		protected MinutiaFourNeighborsCollection(FMRFingerView owner, MinutiaCollection outer) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, outer);
		}

		@Override
		protected int clearNative(HNObject handle, int minutiaIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, int minutiaIndex, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int minutiaIndex, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, int minutiaIndex, IntByReference count) {
			// The size is answered in Java, with no native call. Every minutia reports four slots,
			// whatever isHasFourNeighborRidgeCounts returns. The 0 returned is the same kind of
			// status code the other hooks get from their native functions.
			count.setValue(4);
			return 0;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getNative(HNObject handle, int minutiaIndex, int index, BDIFFPMinutiaNeighborData data) {
			// Reads slot index of minutia minutiaIndex into data; by the size above, index runs
			// from 0 to 3.
			return FmrFingerViewGetMinutiaFourNeighbor(handle, minutiaIndex, index, data);
		}

		@Override
		protected int setNative(HNObject handle, int minutiaIndex, int index, BDIFFPMinutiaNeighborData data) {
			// Overwrites one existing slot in place; with add and remove unsupported, this is the
			// only way to change neighbor data through the collection.
			return FmrFingerViewSetMinutiaFourNeighbor(handle, minutiaIndex, index, data);
		}

		@Override
		protected int addNative(HNObject handle, int minutiaIndex, BDIFFPMinutiaNeighborData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int minutiaIndex, int index, BDIFFPMinutiaNeighborData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int minutiaIndex, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int minutiaIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int minutiaIndex, BDIFFPMinutiaNeighborData data, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, int minutiaIndex, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> array, int arrayCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, int minutiaIndex, PointerByReference pArray, IntByReference count) {
			// Bulk read of the four slots of a single minutia. As in the other collections, native
			// code supplies the array and its count.
			return FmrFingerViewGetMinutiaFourNeighbors(handle, minutiaIndex, pArray, count);
		}

	}

	/**
	 * Same design as the four-neighbor view, but with eight fixed slots per minutia, bound to the
	 * eight-neighbor native functions.
	 */
	public static final class MinutiaEightNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		protected MinutiaEightNeighborsCollection(FMRFingerView owner, MinutiaCollection outer) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, outer);
		}

		@Override
		protected int clearNative(HNObject handle, int minutiaIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, int minutiaIndex, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int minutiaIndex, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, int minutiaIndex, IntByReference count) {
			// Fixed at eight for every minutia, again without asking native code.
			count.setValue(8);
			return 0;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getNative(HNObject handle, int minutiaIndex, int index, BDIFFPMinutiaNeighborData data) {
			// A slot is addressed by the pair (minutiaIndex, index). For example, (3, 7) is the
			// last of the eight slots of the fourth minutia.
			return FmrFingerViewGetMinutiaEightNeighbor(handle, minutiaIndex, index, data);
		}

		@Override
		protected int setNative(HNObject handle, int minutiaIndex, int index, BDIFFPMinutiaNeighborData data) {
			// Writes in place, like the four-neighbor setter; the list length cannot change.
			return FmrFingerViewSetMinutiaEightNeighbor(handle, minutiaIndex, index, data);
		}

		@Override
		protected int addNative(HNObject handle, int minutiaIndex, BDIFFPMinutiaNeighborData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int minutiaIndex, int index, BDIFFPMinutiaNeighborData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int minutiaIndex, BDIFFPMinutiaNeighborData data, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int minutiaIndex, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int minutiaIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, int minutiaIndex, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> array, int arrayCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, int minutiaIndex, PointerByReference pArray, IntByReference count) {
			return FmrFingerViewGetMinutiaEightNeighbors(handle, minutiaIndex, pArray, count);
		}

	}

	/**
	 * Adapter over the minutia list. It is also the outer collection given to both neighbor views,
	 * so a minutia's position here is the minutiaIndex those views pass to native code.
	 */
	public static final class MinutiaCollection extends NStructureCollection<FMRMinutia, FMRMinutiaData> {

		protected MinutiaCollection(FMRFingerView owner) {
			super(FMRMinutia.class, FMRMinutiaData.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FmrFingerViewClearMinutiae(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return FmrFingerViewGetMinutiaCapacity(handle, capacity);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Each remove is a single native call on the live object.
			return FmrFingerViewRemoveMinutiaAt(handle, index);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return FmrFingerViewGetMinutiaCount(handle, count);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRMinutiaData data) {
			return FmrFingerViewGetMinutia(handle, index, data);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRMinutiaData data) {
			return FmrFingerViewSetMinutia(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, FMRMinutiaData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRMinutiaData data) {
			return FmrFingerViewInsertMinutia(handle, index, data);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, FMRMinutiaData data, IntByReference index) {
			// Append path for minutiae; the index reference receives the new minutia's position.
			return FmrFingerViewAddMinutiaEx(handle, data, index);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			// Reserves room on the native side; the value is passed through without checks, as in
			// the other collections.
			return FmrFingerViewSetMinutiaCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback nativeHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback nativeHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRMinutia, FMRMinutiaData> array, int arrayCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference count) {
			return FmrFingerViewGetMinutiae(handle, pArray, count);
		}

	}

	/**
	 * Certification blocks, wired like the other collections. Its append function,
	 * FmrFingerViewAddCertificationBlock, has no Ex suffix, but it too takes a result reference
	 * for the new index.
	 */
	public static final class CertificationBlockCollection extends NStructureCollection<BDIFCertificationBlock, BDIFCertificationBlockData> {

		protected CertificationBlockCollection(FMRFingerView owner) {
			super(BDIFCertificationBlock.class, BDIFCertificationBlockData.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FmrFingerViewClearCertificationBlocks(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return FmrFingerViewGetCertificationBlockCapacity(handle, capacity);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FmrFingerViewRemoveCertificationBlockAt(handle, index);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			// Count comes straight from native code each time, like the other sizeNative hooks.
			return FmrFingerViewGetCertificationBlockCount(handle, count);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getNative(HNObject handle, int index, BDIFCertificationBlockData data) {
			return FmrFingerViewGetCertificationBlock(handle, index, data);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFCertificationBlockData data) {
			return FmrFingerViewSetCertificationBlock(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, BDIFCertificationBlockData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, BDIFCertificationBlockData data) {
			return FmrFingerViewInsertCertificationBlock(handle, index, data);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFCertificationBlockData data, IntByReference index) {
			// Append maps to FmrFingerViewAddCertificationBlock; the index-less addNative above
			// throws.
			return FmrFingerViewAddCertificationBlock(handle, data, index);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return FmrFingerViewSetCertificationBlockCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback nativeHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback nativeHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<BDIFCertificationBlock, BDIFCertificationBlockData> array, int arrayCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference count) {
			return FmrFingerViewGetCertificationBlocks(handle, pArray, count);
		}

	}

	/**
	 * Quality blocks, with the same hook layout as certification blocks: append with a returned
	 * index, positional insert, get, set, remove, clear, capacity and bulk read.
	 */
	public static final class QualityBlockCollection extends NStructureCollection<BDIFQualityBlock, BDIFQualityBlockData> {

		protected QualityBlockCollection(FMRFingerView owner) {
			super(BDIFQualityBlock.class, BDIFQualityBlockData.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FmrFingerViewClearQualityBlocks(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return FmrFingerViewGetQualityBlockCapacity(handle, capacity);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FmrFingerViewRemoveQualityBlockAt(handle, index);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return FmrFingerViewGetQualityBlockCount(handle, count);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getNative(HNObject handle, int index, BDIFQualityBlockData data) {
			return FmrFingerViewGetQualityBlock(handle, index, data);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFQualityBlockData data) {
			return FmrFingerViewSetQualityBlock(handle, index, data);
		}

		@Override
		protected int addNative(HNObject handle, BDIFQualityBlockData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, BDIFQualityBlockData data) {
			return FmrFingerViewInsertQualityBlock(handle, index, data);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFQualityBlockData data, IntByReference index) {
			// Append path; the new block's index comes back through the reference.
			return FmrFingerViewAddQualityBlock(handle, data, index);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return FmrFingerViewSetQualityBlockCapacity(handle, capacity);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback nativeHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback nativeHandler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<BDIFQualityBlock, BDIFQualityBlockData> array, int arrayCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference count) {
			return FmrFingerViewGetQualityBlocks(handle, pArray, count);
		}

	}

	static {
		// JNA direct mapping: binds each private static native method declared in this class to
		// the function of the same name in the library named by NBiometrics.NATIVE_LIBRARY.
		// Because this runs in the static initializer, the binding is in place before any method
		// of this class can reach a native call.
		Native.register(FMRFingerView.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the class with the type map. The first callback reports the native type
		// through FmrFingerViewTypeOf, and the second wraps a raw handle in a new FMRFingerView.
		// The classes listed after those are passed in the same call.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return FmrFingerViewTypeOf(value);
			}
		}, FMRFingerView.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false for incRef, so the base class is told not to add a reference to the
				// handle it receives.
				return new FMRFingerView(handle, false);
			}
		}, BDIFTypes.class, FMRMinutia.class, FMRCore.class, FMRDelta.class, NFRecord.class);
	}

	/**
	 * Instance fields initialize in textual order, so minutiae exists before the two neighbor
	 * views are built with it. Moving those two lines above this one would hand the views null.
	 */
	private MinutiaCollection minutiae = new MinutiaCollection(this);
	private MinutiaFourNeighborsCollection minutiaeFourNeighbors = new MinutiaFourNeighborsCollection(this, minutiae);
	private MinutiaEightNeighborsCollection minutiaeEightNeighbors = new MinutiaEightNeighborsCollection(this, minutiae);
	/**
	 * Each collection is created once per view and returned by its getter, so repeated calls such
	 * as getCores() yield the same object.
	 */
	private CoreCollection cores = new CoreCollection(this);
	private DeltaCollection deltas = new DeltaCollection(this);
	private CertificationBlockCollection certificationBlocks = new CertificationBlockCollection(this);
	private QualityBlockCollection qualityBlocks = new QualityBlockCollection(this);

	/**
	 * The data structure is filled by the native call and converted with getObject while it is
	 * still open. It is closed in finally, so it is released whether the call succeeds or
	 * NResult.check throws.
	 */
	public BDIFCaptureDateTime getCaptureDateAndTime() {
		BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData();
		try {
			NResult.check(FmrFingerViewGetCaptureDateAndTime(getHandle(), data));
			return data.getObject();
		} finally {
			data.close();
		}
	}

	/**
	 * The native int is mapped to the enum by BDIFFPCaptureDeviceTechnology.get; no default value
	 * is substituted here.
	 */
	public BDIFFPCaptureDeviceTechnology getCaptureDeviceTechnology() {
		IntByReference ref = new IntByReference();
		NResult.check(FmrFingerViewGetCaptureDeviceTechnology(getHandle(), ref));
		return BDIFFPCaptureDeviceTechnology.get(ref.getValue());
	}

	/**
	 * The native field is unsigned 16-bit but arrives in a signed short, and & 0xFFFF widens it
	 * back. For example, a stored 0xFFFF reads as -1 and is returned as 65535.
	 */
	public int getCaptureDeviceTypeId() {
		ShortByReference ref = new ShortByReference();
		NResult.check(FmrFingerViewGetCaptureDeviceTypeId(getHandle(), ref));
		return ref.getValue() & 0xFFFF;
	}

	/**
	 * Same unsigned widening as the type id.
	 */
	public int getCaptureDeviceVendorId() {
		ShortByReference ref = new ShortByReference();
		NResult.check(FmrFingerViewGetCaptureDeviceVendorId(getHandle(), ref));
		return ref.getValue() & 0xFFFF;
	}

	/**
	 * Returns the live collection object. Its hooks act directly on the native view, so changes
	 * made through it are not buffered in Java.
	 */
	public CertificationBlockCollection getCertificationBlocks() {
		return certificationBlocks;
	}

	public CoreCollection getCores() {
		return cores;
	}

	public DeltaCollection getDeltas() {
		return deltas;
	}

	/**
	 * Returned as a signed Java byte without masking. A stored 200 comes back as -56, so a caller
	 * that wants 0 to 255 must apply & 0xFF.
	 */
	public byte getFingerQuality() {
		ByteByReference ref = new ByteByReference();
		NResult.check(FmrFingerViewGetFingerQuality(getHandle(), ref));
		return ref.getValue();
	}

	/**
	 * Image and scan resolutions in both directions use the same unsigned 16-bit widening as the
	 * device ids.
	 */
	public int getHorzImageResolution() {
		ShortByReference ref = new ShortByReference();
		NResult.check(FmrFingerViewGetHorzImageResolution(getHandle(), ref));
		return ref.getValue() & 0xFFFF;
	}

	public int getHorzScanResolution() {
		ShortByReference ref = new ShortByReference();
		NResult.check(FmrFingerViewGetHorzScanResolution(getHandle(), ref));
		return ref.getValue() & 0xFFFF;
	}

	public BDIFFPImpressionType getImpressionType() {
		IntByReference ref = new IntByReference();
		NResult.check(FmrFingerViewGetImpressionType(getHandle(), ref));
		return BDIFFPImpressionType.get(ref.getValue());
	}

	public MinutiaCollection getMinutiae() {
		return minutiae;
	}

	public MinutiaEightNeighborsCollection getMinutiaeEightNeighbors() {
		return minutiaeEightNeighbors;
	}

	public MinutiaFourNeighborsCollection getMinutiaeFourNeighbors() {
		return minutiaeFourNeighbors;
	}

	/**
	 * Narrows the base owner to FMRecord; an owner of any other type would raise
	 * ClassCastException here.
	 */
	@Override
	public final FMRecord getOwner() {
		return (FMRecord) super.getOwner();
	}

	/**
	 * The native int is mapped through BDIFFPPosition.get, in the same way as the other enum
	 * getters.
	 */
	public BDIFFPPosition getPosition() {
		IntByReference value = new IntByReference();
		NResult.check(FmrFingerViewGetFingerPosition(getHandle(), value));
		return BDIFFPPosition.get(value.getValue());
	}

	public QualityBlockCollection getQualityBlocks() {
		return qualityBlocks;
	}

	public BDIFFPMinutiaRidgeEndingType getRidgeEndingType() {
		IntByReference value = new IntByReference();
		NResult.check(FmrFingerViewGetRidgeEndingType(getHandle(), value));
		return BDIFFPMinutiaRidgeEndingType.get(value.getValue());
	}

	/**
	 * Both dimensions come back in the range 0 to 65535 after masking.
	 */
	public int getSizeX() {
		ShortByReference value = new ShortByReference();
		NResult.check(FmrFingerViewGetSizeX(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public int getSizeY() {
		ShortByReference value = new ShortByReference();
		NResult.check(FmrFingerViewGetSizeY(getHandle(), value));
		return value.getValue() & 0xFFFF;
	}

	public BDIFStandard getStandard() {
		IntByReference value = new IntByReference();
		NResult.check(FmrFingerViewGetStandard(getHandle(), value));
		return BDIFStandard.get(value.getValue());
	}

	/**
	 * The raw short is handed to NVersion as is, with no masking.
	 */
	public NVersion getVersion() {
		ShortByReference value = new ShortByReference();
		NResult.check(FmrFingerViewGetVersion(getHandle(), value));
		return new NVersion(value.getValue());
	}

	public int getVertImageResolution() {
		ShortByReference ref = new ShortByReference();
		NResult.check(FmrFingerViewGetVertImageResolution(getHandle(), ref));
		return ref.getValue() & 0xFFFF;
	}

	public int getVertScanResolution() {
		ShortByReference ref = new ShortByReference();
		NResult.check(FmrFingerViewGetVertScanResolution(getHandle(), ref));
		return ref.getValue() & 0xFFFF;
	}

	/**
	 * The view number is an int on both sides and is returned unchanged.
	 */
	public int getViewNumber() {
		IntByReference value = new IntByReference();
		NResult.check(FmrFingerViewGetViewNumber(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Each ridge-count flag is a separate native boolean. The neighbor collections keep reporting
	 * four and eight slots whatever these flags hold.
	 */
	public boolean isHasEightNeighborRidgeCounts() {
		BooleanByReference ref = new BooleanByReference();
		NResult.check(FmrFingerViewHasEightNeighborRidgeCounts(getHandle(), ref));
		return ref.getValue();
	}

	public boolean isHasFourNeighborRidgeCounts() {
		BooleanByReference ref = new BooleanByReference();
		NResult.check(FmrFingerViewHasFourNeighborRidgeCounts(getHandle(), ref));
		return ref.getValue();
	}

	public boolean isMinutiaeQualityFlag() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(FmrFingerViewGetMinutiaeQualityFlag(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Each call queries native code afresh; this code stores nothing from the answer.
	 */
	public boolean isValidateMinutiaeUniqueness() {
		BooleanByReference ref = new BooleanByReference();
		NResult.check(FmrFingerViewValidateMinutiaeUniqueness(getHandle(), ref));
		return ref.getValue();
	}

	/**
	 * Inverse of the getter. The value is copied into the data structure and sent, and the
	 * structure is closed in finally even if setObject or the native call throws.
	 */
	public void setCaptureDateAndTime(BDIFCaptureDateTime value) {
		BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData();
		try {
			data.setObject(value);
			NResult.check(FmrFingerViewSetCaptureDateAndTime(getHandle(), data));
		} finally {
			data.close();
		}
	}

	/**
	 * value.getValue() runs before the native call, so a null argument throws NullPointerException
	 * and leaves the view untouched. The other enum setters behave the same way.
	 */
	public void setCaptureDeviceTechnology(BDIFFPCaptureDeviceTechnology value) {
		NResult.check(FmrFingerViewSetCaptureDeviceTechnology(getHandle(), value.getValue()));
	}

	/**
	 * Accepts 0 to 65535 and rejects anything else before any native call. The cast keeps the low
	 * 16 bits, so 40000 becomes the short -25536, and the getter's mask turns it back into 40000.
	 */
	public void setCaptureDeviceTypeId(int value) {
		if (value < 0x0000) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetCaptureDeviceTypeId(getHandle(), (short) value));
	}

	/**
	 * Same range check and cast as the type id.
	 */
	public void setCaptureDeviceVendorId(int value) {
		if (value < 0x0000) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetCaptureDeviceVendorId(getHandle(), (short) value));
	}

	/**
	 * The byte is wrapped in NByte because the native setter takes that type. All 256 byte values
	 * pass with no range check in Java.
	 */
	public void setFingerQuality(byte value) {
		NResult.check(FmrFingerViewSetFingerQuality(getHandle(), new NByte(value)));
	}

	/**
	 * Writes only this flag; this Java code does not touch any neighbor slot.
	 */
	public void setHasEightNeighborRidgeCounts(boolean value) {
		NResult.check(FmrFingerViewSetHasEightNeighborRidgeCounts(getHandle(), value));
	}

	public void setHasFourNeighborRidgeCounts(boolean value) {
		NResult.check(FmrFingerViewSetHasFourNeighborRidgeCounts(getHandle(), value));
	}

	/**
	 * Same 0 to 65535 check and short cast as the other 16-bit setters; for example, -1 throws,
	 * and 65535 passes as the short -1.
	 */
	public void setHorzImageResolution(int value) {
		if (value < 0x0000) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetHorzImageResolution(getHandle(), (short) value));
	}

	public void setHorzScanResolution(int value) {
		if (value < 0x0000) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetHorzScanResolution(getHandle(), (short) value));
	}

	public void setImpressionType(BDIFFPImpressionType value) {
		NResult.check(FmrFingerViewSetImpressionType(getHandle(), value.getValue()));
	}

	public void setMinutiaeQualityFlag(boolean value) {
		NResult.check(FmrFingerViewSetMinutiaeQualityFlag(getHandle(), value));
	}

	public void setPosition(BDIFFPPosition value) {
		NResult.check(FmrFingerViewSetFingerPosition(getHandle(), value.getValue()));
	}

	public void setRidgeEndingType(BDIFFPMinutiaRidgeEndingType value) {
		NResult.check(FmrFingerViewSetRidgeEndingType(getHandle(), value.getValue()));
	}

	/**
	 * Width and height follow the same pattern: a range check, then a cast to short, then one
	 * native call.
	 */
	public void setSizeX(int value) {
		if (value < 0x0000) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetSizeX(getHandle(), (short) value));
	}

	public void setSizeY(int value) {
		if (value < 0x0000) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetSizeY(getHandle(), (short) value));
	}

	public void setVertImageResolution(int value) {
		if (value < 0x0000) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetVertImageResolution(getHandle(), (short) value));
	}

	public void setVertScanResolution(int value) {
		if (value < 0x0000) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FmrFingerViewSetVertScanResolution(getHandle(), (short) value));
	}

	/**
	 * Convenience form that passes flags 0, with no FLAG_ bit set.
	 */
	public NFRecord toNFRecord() {
		return toNFRecord(0);
	}

	/**
	 * The native call creates a new object and writes its handle into ref. If wrapping it as
	 * NFRecord throws, unref drops the handle before the exception is rethrown, so a failed wrap
	 * leaves no stray reference. On success the handle passes to the returned NFRecord.
	 */
	public NFRecord toNFRecord(int flags) {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(FmrFingerViewToNFRecord(getHandle(), flags, ref));
		HNObject handle = ref.getValue();
		try {
			return NObject.fromHandle(handle, NFRecord.class);
		} catch (Throwable ex) {
			NObject.unref(handle);
			throw ex;
		}
	}

	/**
	 * Static, so it needs no instance. It uses the same wrap-or-unref pattern as toNFRecord,
	 * applied to the handle of the native type descriptor.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(FmrFingerViewTypeOf(hType));
		HNObject handle = hType.getValue();
		try {
			return NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable ex) {
			NObject.unref(handle);
			throw ex;
		}
	}

	/**
	 * Private. Outside code gets instances through NObject.fromHandle, which reaches this
	 * constructor by way of the factory registered in the static block.
	 */
	private FMRFingerView(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int FmrFingerViewAddCertificationBlock(HNObject handle, BDIFCertificationBlockData/* const */data, IntByReference result);

	private static native int FmrFingerViewAddCoreEx(HNObject handle, FMRCoreData/* const */data, IntByReference result);

	private static native int FmrFingerViewAddDeltaEx(HNObject handle, FMRDeltaData/* const */data, IntByReference result);

	private static native int FmrFingerViewAddMinutiaEx(HNObject handle, FMRMinutiaData/* const */data, IntByReference result);

	private static native int FmrFingerViewAddQualityBlock(HNObject handle, BDIFQualityBlockData/* const */data, IntByReference result);

	/**
	 * The clear functions each empty one list and are reached only through the matching
	 * collection's clearNative.
	 */
	private static native int FmrFingerViewClearCertificationBlocks(HNObject handle);

	private static native int FmrFingerViewClearCores(HNObject handle);

	private static native int FmrFingerViewClearDeltas(HNObject handle);

	private static native int FmrFingerViewClearMinutiae(HNObject handle);

	private static native int FmrFingerViewClearQualityBlocks(HNObject handle);

	/**
	 * Fills the data structure supplied by the caller; getCaptureDateAndTime converts it and then
	 * closes it.
	 */
	private static native int FmrFingerViewGetCaptureDateAndTime(HNObject handle, BDIFCaptureDateTimeData /* out */data);

	private static native int FmrFingerViewGetCaptureDeviceTechnology(HNObject handle, IntByReference /* out */result);

	private static native int FmrFingerViewGetCaptureDeviceTypeId(HNObject handle, ShortByReference /* out */result);

	private static native int FmrFingerViewGetCaptureDeviceVendorId(HNObject handle, ShortByReference /* out */result);

	private static native int FmrFingerViewGetCertificationBlock(HNObject handle, int index, BDIFCertificationBlockData /* out */data);

	private static native int FmrFingerViewGetCertificationBlockCapacity(HNObject handle, IntByReference /* out */capacity);

	private static native int FmrFingerViewGetCertificationBlockCount(HNObject handle, IntByReference /* out */count);

	/**
	 * Bulk getters write an array pointer and its length. In this file they are called only from
	 * getAllOutNative.
	 */
	private static native int FmrFingerViewGetCertificationBlocks(HNObject handle, PointerByReference /* out */array, IntByReference /* out */count);

	private static native int FmrFingerViewGetCore(HNObject handle, int index, FMRCoreData /* out */data);

	private static native int FmrFingerViewGetCoreCapacity(HNObject handle, IntByReference /* out */capacity);

	private static native int FmrFingerViewGetCoreCount(HNObject handle, IntByReference /* out */count);

	private static native int FmrFingerViewGetCores(HNObject handle, PointerByReference /* out */array, IntByReference /* out */count);

	private static native int FmrFingerViewGetDelta(HNObject handle, int index, FMRDeltaData /* out */data);

	private static native int FmrFingerViewGetDeltaCapacity(HNObject handle, IntByReference /* out */capacity);

	private static native int FmrFingerViewGetDeltaCount(HNObject handle, IntByReference /* out */count);

	private static native int FmrFingerViewGetDeltas(HNObject handle, PointerByReference /* out */array, IntByReference /* out */count);

	private static native int FmrFingerViewGetFingerPosition(HNObject handle, IntByReference /* out */value);

	private static native int FmrFingerViewGetFingerQuality(HNObject handle, ByteByReference /* out */result);

	private static native int FmrFingerViewGetHorzImageResolution(HNObject handle, ShortByReference /* out */result);

	private static native int FmrFingerViewGetHorzScanResolution(HNObject handle, ShortByReference /* out */result);

	private static native int FmrFingerViewGetImpressionType(HNObject handle, IntByReference /* out */result);

	private static native int FmrFingerViewGetMinutia(HNObject handle, int index, FMRMinutiaData /* out */data);

	private static native int FmrFingerViewGetMinutiaCapacity(HNObject handle, IntByReference /* out */capacity);

	private static native int FmrFingerViewGetMinutiaCount(HNObject handle, IntByReference /* out */count);

	/**
	 * index selects the minutia and neighborIndex the slot within its neighbor list.
	 */
	private static native int FmrFingerViewGetMinutiaEightNeighbor(HNObject handle, int index, int neighborIndex, BDIFFPMinutiaNeighborData /* out */data);

	private static native int FmrFingerViewGetMinutiaEightNeighbors(HNObject handle, int index, PointerByReference /* out */array, IntByReference /* out */count);

	private static native int FmrFingerViewGetMinutiaFourNeighbor(HNObject handle, int index, int neighborIndex, BDIFFPMinutiaNeighborData /* out */data);

	private static native int FmrFingerViewGetMinutiaFourNeighbors(HNObject handle, int index, PointerByReference /* out */array, IntByReference /* out */count);

	private static native int FmrFingerViewGetMinutiae(HNObject handle, PointerByReference /* out */array, IntByReference /* out */count);

	private static native int FmrFingerViewGetMinutiaeQualityFlag(HNObject handle, BooleanByReference /* out */value);

	private static native int FmrFingerViewGetQualityBlock(HNObject handle, int index, BDIFQualityBlockData /* out */data);

	private static native int FmrFingerViewGetQualityBlockCapacity(HNObject handle, IntByReference /* out */capacity);

	private static native int FmrFingerViewGetQualityBlockCount(HNObject handle, IntByReference /* out */count);

	private static native int FmrFingerViewGetQualityBlocks(HNObject handle, PointerByReference /* out */array, IntByReference /* out */count);

	private static native int FmrFingerViewGetRidgeEndingType(HNObject handle, IntByReference /* out */result);

	private static native int FmrFingerViewGetSizeX(HNObject handle, ShortByReference /* out */value);

	private static native int FmrFingerViewGetSizeY(HNObject handle, ShortByReference /* out */value);

	private static native int FmrFingerViewGetStandard(HNObject handle, IntByReference /* out */result);

	private static native int FmrFingerViewGetVersion(HNObject handle, ShortByReference /* out */value);

	private static native int FmrFingerViewGetVertImageResolution(HNObject handle, ShortByReference /* out */result);

	private static native int FmrFingerViewGetVertScanResolution(HNObject handle, ShortByReference /* out */result);

	private static native int FmrFingerViewGetViewNumber(HNObject handle, IntByReference /* out */result);

	private static native int FmrFingerViewHasEightNeighborRidgeCounts(HNObject handle, BooleanByReference result);

	private static native int FmrFingerViewHasFourNeighborRidgeCounts(HNObject handle, BooleanByReference result);

	/**
	 * Insert functions take a position and a const structure; each is reached through the
	 * two-argument addNative of its collection.
	 */
	private static native int FmrFingerViewInsertCertificationBlock(HNObject handle, int index, BDIFCertificationBlockData/* const */data);

	private static native int FmrFingerViewInsertCore(HNObject handle, int index, FMRCoreData/* const */data);

	private static native int FmrFingerViewInsertDelta(HNObject handle, int index, FMRDeltaData/* const */data);

	private static native int FmrFingerViewInsertMinutia(HNObject handle, int index, FMRMinutiaData/* const */data);

	private static native int FmrFingerViewInsertQualityBlock(HNObject handle, int index, BDIFQualityBlockData/* const */data);

	/**
	 * Remove functions take a single position; removeRangeNative does not use them.
	 */
	private static native int FmrFingerViewRemoveCertificationBlockAt(HNObject handle, int index);

	private static native int FmrFingerViewRemoveCoreAt(HNObject handle, int index);

	private static native int FmrFingerViewRemoveDeltaAt(HNObject handle, int index);

	private static native int FmrFingerViewRemoveMinutiaAt(HNObject handle, int index);

	private static native int FmrFingerViewRemoveQualityBlockAt(HNObject handle, int index);

	private static native int FmrFingerViewSetCaptureDateAndTime(HNObject handle, BDIFCaptureDateTimeData/* const */value);

	/**
	 * Enum setters take the enum's int value, obtained by the public setter through getValue().
	 */
	private static native int FmrFingerViewSetCaptureDeviceTechnology(HNObject handle, int/* BDIFFPCaptureDeviceTechnology */value);

	/**
	 * 16-bit fields are passed as short; the public setters range-check the int and cast it before
	 * calling.
	 */
	private static native int FmrFingerViewSetCaptureDeviceTypeId(HNObject handle, short value);

	private static native int FmrFingerViewSetCaptureDeviceVendorId(HNObject handle, short value);

	private static native int FmrFingerViewSetCertificationBlock(HNObject handle, int index, BDIFCertificationBlockData data);

	private static native int FmrFingerViewSetCertificationBlockCapacity(HNObject handle, int value);

	private static native int FmrFingerViewSetCore(HNObject handle, int index, FMRCoreData data);

	private static native int FmrFingerViewSetCoreCapacity(HNObject handle, int value);

	private static native int FmrFingerViewSetDelta(HNObject handle, int index, FMRDeltaData data);

	private static native int FmrFingerViewSetDeltaCapacity(HNObject handle, int value);

	private static native int FmrFingerViewSetFingerPosition(HNObject handle, int/* BDIFFPPosition */value);

	/**
	 * Receives the NByte wrapper built by setFingerQuality.
	 */
	private static native int FmrFingerViewSetFingerQuality(HNObject handle, NByte/* const */value);

	private static native int FmrFingerViewSetHasEightNeighborRidgeCounts(HNObject handle, boolean value);

	private static native int FmrFingerViewSetHasFourNeighborRidgeCounts(HNObject handle, boolean value);

	private static native int FmrFingerViewSetHorzImageResolution(HNObject handle, short value);

	private static native int FmrFingerViewSetHorzScanResolution(HNObject handle, short value);

	private static native int FmrFingerViewSetImpressionType(HNObject handle, int/* BDIFFPImpressionType */value);

	/**
	 * Set functions overwrite the element at index; each is reached from its collection's
	 * setNative.
	 */
	private static native int FmrFingerViewSetMinutia(HNObject handle, int index, FMRMinutiaData data);

	private static native int FmrFingerViewSetMinutiaCapacity(HNObject handle, int value);

	private static native int FmrFingerViewSetMinutiaEightNeighbor(HNObject handle, int index, int neighborIndex, BDIFFPMinutiaNeighborData data);

	private static native int FmrFingerViewSetMinutiaFourNeighbor(HNObject handle, int index, int neighborIndex, BDIFFPMinutiaNeighborData data);

	private static native int FmrFingerViewSetMinutiaeQualityFlag(HNObject handle, boolean value);

	private static native int FmrFingerViewSetQualityBlock(HNObject handle, int index, BDIFQualityBlockData data);

	private static native int FmrFingerViewSetQualityBlockCapacity(HNObject handle, int value);

	private static native int FmrFingerViewSetRidgeEndingType(HNObject handle, int/* BDIFFPMinutiaRidgeEndingType */value);

	private static native int FmrFingerViewSetSizeX(HNObject handle, short value);

	private static native int FmrFingerViewSetSizeY(HNObject handle, short value);

	private static native int FmrFingerViewSetVertImageResolution(HNObject handle, short value);

	private static native int FmrFingerViewSetVertScanResolution(HNObject handle, short value);

	/**
	 * extractionFlags receives toNFRecord's flags unchanged, and result receives the handle of the
	 * new record.
	 */
	private static native int FmrFingerViewToNFRecord(HNObject handle, int extractionFlags, HNObjectByReference /* out */result);

	/**
	 * Takes no object handle. It writes the handle of the native type descriptor and serves both
	 * nativeTypeOf and the type map callback.
	 */
	private static native int FmrFingerViewTypeOf(HNObjectByReference /* out */result);

	/**
	 * Called by isValidateMinutiaeUniqueness each time that method runs.
	 */
	private static native int FmrFingerViewValidateMinutiaeUniqueness(HNObject handle, BooleanByReference result);

}
