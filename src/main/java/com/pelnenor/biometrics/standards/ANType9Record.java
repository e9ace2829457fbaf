/*
 * Wraps a native ANSI/NIST-ITL Type 9 minutiae record so Java code can read and edit it through
 * JNA direct-mapped functions, each returning a status code that NResult.check turns into an
 * exception. Scalar properties use paired getters and setters that marshal strings through
 * NStringWrapper or HNStringByReference and release the native side in finally blocks or
 * try-with-resources. Repeating data is exposed through nested collection classes whose overrides
 * map generic collection operations onto per-item native calls: positions, pattern classes, cores,
 * deltas, minutiae, per-minutia neighbours and two annotation kinds. All eight collections are
 * built in the private constructor and share the record's handle. The neighbour collection also
 * takes the minutia collection as its parent, so neighbours are addressed through a minutia index.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.standards.jna.ANAnnotationData;
import com.pelnenor.biometrics.standards.jna.ANFCoreData;
import com.pelnenor.biometrics.standards.jna.ANFDeltaData;
import com.pelnenor.biometrics.standards.jna.ANFPMinutiaData;
import com.pelnenor.biometrics.standards.jna.ANFPatternClassData;
import com.pelnenor.biometrics.standards.jna.ANMakeModelSerialNumberData;
import com.pelnenor.biometrics.standards.jna.ANOFRSData;
import com.pelnenor.biometrics.standards.jna.ANUlwAnnotationData;
import com.pelnenor.biometrics.standards.jna.BDIFFPMinutiaNeighborData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * {@code ANType9Record} represents ANSI/NIST-ITL Type 9 (minutiae) record information.
 */
public final class ANType9Record extends ANASCIIRecord {

	/**
	 * Count bounds for the M1 encoding: at least one minutia, at most nine cores and nine deltas,
	 * and ridge counts up to 99. Nothing in this class checks collection sizes or values against
	 * them, so callers that need M1 conformance must compare before adding.
	 */
	public static final byte M1_MIN_MINUTIAE_COUNT = 1;
	public static final byte M1_MAX_CORE_COUNT = 9;
	public static final byte M1_MAX_DELTA_COUNT = 9;
	public static final byte M1_MIN_RIDGE_COUNT_50 = 1;
	public static final byte M1_MAX_RIDGE_COUNT = 99;
	/**
	 * Line-length bounds. The upper limit is declared int because 65535, the largest unsigned
	 * 16-bit value, exceeds the short maximum of 32767; the lower limit of 10 fits a short.
	 */
	public static final short M1_MIN_LINE_LENGTH = 10;
	public static final int M1_MAX_LINE_LENGTH = 65535;
	/**
	 * 0x1B is 27 in decimal. Passed to setFMRecord as the owner, it survives that method's cast to
	 * short unchanged.
	 */
	public static final short M1_CBEFF_FORMAT_OWNER = 0x1B;
	/**
	 * Minutia quality codes. The graded scale runs from 2 through 63, and 0 and 1 are separate
	 * markers outside that span, so a range check must not treat 0 or 1 as grades.
	 */
	public static final byte MINUTIA_QUALITY_MANUAL = 0;
	public static final byte MINUTIA_QUALITY_NOT_AVAILABLE = 1;
	public static final byte MINUTIA_QUALITY_BEST = 2;
	public static final byte MINUTIA_QUALITY_WORST = 63;

	/**
	 * Owner string used for other-feature-set fields. At 13 characters it is well under
	 * OFS_MAX_OWNER_LENGTH, and the trailing marker keeps the literal out of string
	 * externalisation.
	 */
	public static final String OFS_PELNENOR_OWNER = "ExampleVendor"; //$NON-NLS-1$
	/**
	 * Maximum lengths for the other-feature-set text properties. The matching setters below pass
	 * their strings straight to native code, so no Java-side length check happens against these
	 * values.
	 */
	public static final short OFS_MAX_OWNER_LENGTH = 40;
	public static final short OFS_MAX_SYSTEM_NAME_LENGTH = 100;
	public static final short OFS_MAX_SYSTEM_VERSION_LENGTH = 100;
	public static final short OFS_MAX_PROCESSING_ALGORITHM_LENGTH = 100;
	public static final short OFS_MAX_PROCESSING_ALGORITHM_VERSION_LENGTH = 100;
	public static final short OFS_MAX_CONTACT_INFORMATION_LENGTH = 1000;

	/**
	 * Largest coordinate values. Fingerprint limits are the same on both axes at 4999, while palm
	 * limits differ: 13999 in X and 20999 in Y.
	 */
	public static final short MAX_FINGERPRINT_X = 4999;
	public static final short MAX_FINGERPRINT_Y = 4999;
	public static final int MAX_PALMPRINT_X = 13999;
	public static final int MAX_PALMPRINT_Y = 20999;

	/**
	 * Allowed length range for a ULW annotation, from 22 to 300 characters inclusive.
	 * UlwAnnotationCollection does not test entries against it on the Java side.
	 */
	public static final short MIN_ULW_ANNOTATION_LENGTH = 22;
	public static final short MAX_ULW_ANNOTATION_LENGTH = 300;

	/**
	 * Field-number ranges and single field numbers. FIELD_ALL_FROM..FIELD_ALL_TO covers fields 1
	 * to 4, and FIELD_FMT reuses the upper end, 4.
	 */
	public static final int FIELD_ALL_FROM = 1;
	public static final int FIELD_ALL_TO = 4;
	public static final int FIELD_IMP = 3;
	public static final int FIELD_FMT = 4;
	/**
	 * Standard-format feature fields span 5 to 12 inclusive. That is eight numbers, and each is
	 * taken by exactly one constant below: OFR 5, FGP 6, FPC 7, CRP 8, DLT 9, MIN 10, RDG 11 and
	 * MRC 12.
	 */
	public static final int FIELD_STANDARD_FORMAT_FEATURES_FROM = 5;
	public static final int FIELD_STANDARD_FORMAT_FEATURES_TO = 12;
	public static final int FIELD_OFR = 5;
	public static final int FIELD_FGP = 6;
	public static final int FIELD_FPC = 7;
	public static final int FIELD_CRP = 8;
	public static final int FIELD_DLT = 9;
	public static final int FIELD_RDG = 11;
	public static final int FIELD_MRC = 12;
	/**
	 * Vendor-defined fields start at 13. Two upper bounds exist: 999999999 for the open range and
	 * 225 for the V5 variant, so code choosing a range must pick the bound by version.
	 */
	public static final int FIELD_VENDOR_DEFINED_FEATURES_FROM = 13;
	public static final int FIELD_MIN = 10;
	public static final int FIELD_VENDOR_DEFINED_FEATURES_TO = 999999999;
	public static final int FIELD_VENDOR_DEFINED_FEATURES_TO_V5 = 225;

	/**
	 * Fields outside the standard and vendor ranges. DTX sits at 179, next to OOD, PAG and SOD at
	 * 176 to 178, and ULA, ANN, DUI and MMS take 901 to 904 in order.
	 */
	public static final int FIELD_DTX = 179;
	public static final int FIELD_ULA = 901;
	public static final int FIELD_ANN = 902;
	public static final int FIELD_DUI = 903;
	public static final int FIELD_MMS = 904;

	public static final int FIELD_OOD = 176;
	public static final int FIELD_PAG = 177;
	public static final int FIELD_SOD = 178;

	/**
	 * M1 field numbers are sixteen consecutive values from 126 (CBI) through 141 (ADA), so a loop
	 * from FIELD_M1_CBI to FIELD_M1_ADA visits every one of them.
	 */
	public static final int FIELD_M1_CBI = 126;
	public static final int FIELD_M1_CEI = 127;
	public static final int FIELD_M1_HLL = 128;
	public static final int FIELD_M1_VLL = 129;
	public static final int FIELD_M1_SLC = 130;
	public static final int FIELD_M1_THPS = 131;
	public static final int FIELD_M1_TVPS = 132;
	public static final int FIELD_M1_FVW = 133;
	public static final int FIELD_M1_FGP = 134;
	public static final int FIELD_M1_FQD = 135;
	public static final int FIELD_M1_NOM = 136;
	public static final int FIELD_M1_FMD = 137;
	public static final int FIELD_M1_RCI = 138;
	public static final int FIELD_M1_CIN = 139;
	public static final int FIELD_M1_DIN = 140;
	public static final int FIELD_M1_ADA = 141;

	/**
	 * Conversion flags for toNFRecord(int). Each is a single bit, so they combine with bitwise OR:
	 * skipping ridge counts and singular points together gives 0x00010000 | 0x00020000 =
	 * 0x00030000.
	 */
	public static final int FLAG_SKIP_RIDGE_COUNTS = 0x00010000;
	public static final int FLAG_SKIP_SINGULAR_POINTS = 0x00020000;
	public static final int FLAG_SKIP_PELNENOR_FIELDS = 0x40000000;

	static {
		// Binds each private static native method of this class to the biometrics library by
		// method name, so every declaration below must match an exported function's name and
		// signature.
		Native.register(ANType9Record.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this class with the type map: a callback that yields its native type, a
		// factory that wraps handles, and the related Java types listed after the factory.
		NTypeMap.add(new NCore.NativeTypeOf() {

			// Delegates to the native type query and returns its raw status code unchanged for the
			// caller to check.
			@Override
			public int typeOf(HNObjectByReference ppType) {
				return ANType9RecordTypeOf(ppType);
			}
		}, ANType9Record.class, new NObject.FromHandle() {

			// Wraps an existing native handle with initialized set to false. Because the
			// constructor is private, this factory is the only way this file builds instances.
			@Override
			public NObject fromHandle(HNObject handle) {
				return new ANType9Record(handle, false);
			}
		}, NFRecord.class, ANFPMinutiaeMethod.class, ANOFRS.class, ANFPatternClass.class, ANFCore.class, ANFDelta.class, ANFPMinutia.class);
	}

	/**
	 * A class for working with minutia neighbor collection {@code BDIFFPMinutiaNeighbor}.
	 */
	public static final class MinutiaNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, ANFPMinutia> {

		/**
		 * The minutia collection is passed as parent. Every native call below receives
		 * parentIndex, the position of the minutia whose neighbours are being addressed; for
		 * example, parentIndex 3 targets the fourth minutia's neighbour list.
		 */
		protected MinutiaNeighborsCollection(ANType9Record owner, MinutiaCollection parentCollection) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, parentCollection);
		}

		/**
		 * Plain add without an index always throws here. Adding goes through
		 * addWithOutIndexNative, which appends and reports the new position, or through the
		 * indexed insert below.
		 */
		@Override
		protected int addNative(HNObject handle, int parentIndex, BDIFFPMinutiaNeighborData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts a neighbour at index within the list of minutia parentIndex, so the two indexes
		 * address different levels: the minutia first, then the slot in its neighbour list.
		 */
		@Override
		protected int addNative(HNObject handle, int parentIndex, int index, BDIFFPMinutiaNeighborData value) {
			return ANType9RecordInsertMinutiaNeighbor(handle, parentIndex, index, value);
		}

		/**
		 * Appends to the chosen minutia's neighbour list and writes the new neighbour's position
		 * into outIndex.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, int parentIndex, BDIFFPMinutiaNeighborData value, IntByReference outIndex) {
			return ANType9RecordAddMinutiaNeighborEx(handle, parentIndex, value, outIndex);
		}

		/**
		 * Empties only the neighbour list of the minutia at parentIndex; the minutia itself and
		 * other minutiae's neighbours are not touched.
		 */
		@Override
		protected int clearNative(HNObject handle, int parentIndex) {
			return ANType9RecordClearMinutiaNeighbors(handle, parentIndex);
		}

		/**
		 * Copies one neighbour into the caller-supplied data structure rather than returning a new
		 * object.
		 */
		@Override
		protected int getNative(HNObject handle, int parentIndex, int index, BDIFFPMinutiaNeighborData value) {
			return ANType9RecordGetMinutiaNeighbor(handle, parentIndex, index, value);
		}

		/**
		 * Filling a caller-supplied array always throws. The bulk read for neighbours is
		 * getAllOutNative, which matches supportsGetAll returning false.
		 */
		@Override
		protected int getAllNative(HNObject handle, int parentIndex, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> values, int offset) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Native code hands back a pointer and an element count through the two references, rather
		 * than filling an array the caller allocated.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, int parentIndex, PointerByReference ptr, IntByReference length) {
			return ANType9RecordGetMinutiaNeighbors(handle, parentIndex, ptr, length);
		}

		/**
		 * Capacity queries, range removal and capacity changes always throw in this collection;
		 * only per-item removal has a native call.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, int parentIndex, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Removes one neighbour from the list of minutia parentIndex, leaving the minutia in
		 * place.
		 */
		@Override
		protected int removeNative(HNObject handle, int parentIndex, int index) {
			return ANType9RecordRemoveMinutiaNeighborAt(handle, parentIndex, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int parentIndex, int index, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Overwrites the neighbour at index in the list of minutia parentIndex; the list length
		 * stays the same.
		 */
		@Override
		protected int setNative(HNObject handle, int parentIndex, int index, BDIFFPMinutiaNeighborData value) {
			return ANType9RecordSetMinutiaNeighbor(handle, parentIndex, index, value);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int parentIndex, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reports the neighbour count of one minutia, not a total across all minutiae.
		 */
		@Override
		protected int sizeNative(HNObject handle, int parentIndex, IntByReference size) {
			return ANType9RecordGetMinutiaNeighborCount(handle, parentIndex, size);
		}

		/**
		 * These three flags match the overrides: add-with-out-index and getAllOut have native
		 * calls behind them, while getAll does not because getAllNative throws.
		 */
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

	}

	/**
	 * A class for working with minutia collection {@code ANFPMinutia}.
	 */
	public static final class MinutiaCollection extends NStructureCollection<ANFPMinutia, ANFPMinutiaData> {

		/**
		 * Binds the minutia element and data types to this record; the same instance serves as
		 * parent for the neighbour collection built in the record constructor.
		 */
		protected MinutiaCollection(ANType9Record owner) {
			super(ANFPMinutia.class, ANFPMinutiaData.class, owner);
		}

		/**
		 * Adding without an index always throws. New minutiae go in through the
		 * append-with-out-index path or the indexed insert that follows.
		 */
		@Override
		protected int addNative(HNObject handle, ANFPMinutiaData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts at index, so later minutiae shift by one. Neighbour lists are addressed by
		 * minutia index, so an insert changes which minutia a given parentIndex names.
		 */
		@Override
		protected int addNative(HNObject handle, int index, ANFPMinutiaData value) {
			return ANType9RecordInsertMinutia(handle, index, value);
		}

		/**
		 * Appends a minutia and writes its new position into outIndex. That index is what the
		 * neighbour collection needs as parentIndex for this minutia.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, ANFPMinutiaData value, IntByReference outIndex) {
			return ANType9RecordAddMinutiaEx(handle, value, outIndex);
		}

		/**
		 * Clears all minutiae of the record with one native call.
		 */
		@Override
		protected int clearNative(HNObject handle) {
			return ANType9RecordClearMinutiae(handle);
		}

		/**
		 * Fills the given data structure with the minutia at index.
		 */
		@Override
		protected int getNative(HNObject handle, int index, ANFPMinutiaData value) {
			return ANType9RecordGetMinutia(handle, index, value);
		}

		/**
		 * Reading into a caller array always throws; the pointer-and-length path below supplies
		 * bulk reads.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANFPMinutia, ANFPMinutiaData> values, int offset) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns all minutiae through a pointer and count written by the native call.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ptr, IntByReference length) {
			return ANType9RecordGetMinutiae(handle, ptr, length);
		}

		/**
		 * Capacity is not exposed for minutiae, and neither are the object-to-collection transform
		 * or change notifications; each of these overrides throws.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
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
		 * Removing a minutia shifts later ones down by one, so any stored index or neighbour
		 * parentIndex past it now names a different minutia.
		 */
		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType9RecordRemoveMinutiaAt(handle, index);
		}

		/**
		 * Range removal always throws. Removing several minutiae takes repeated single removals,
		 * highest index first so earlier positions stay valid.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Replaces the minutia at index in place without changing the count.
		 */
		@Override
		protected int setNative(HNObject handle, int index, ANFPMinutiaData value) {
			return ANType9RecordSetMinutia(handle, index, value);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Count comes straight from native code each call, so it reflects changes made through any
		 * path.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType9RecordGetMinutiaCount(handle, size);
		}

		/**
		 * Same capability profile as the other structure collections here: out-index add and
		 * pointer bulk read are supported, caller-array bulk read is not.
		 */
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

	}

	/**
	 * A class for working with pattern class collection {@code ANFPatternClass}.
	 */
	public static final class PatternClassCollection extends NStructureCollection<ANFPatternClass, ANFPatternClassData> {

		/**
		 * Binds pattern-class element and data types to this record's handle.
		 */
		protected PatternClassCollection(ANType9Record owner) {
			super(ANFPatternClass.class, ANFPatternClassData.class, owner);
		}

		/**
		 * Convenience add that builds an ANFPatternClass from a class value and a finger string,
		 * then defers to the base add and returns its boolean result.
		 */
		public boolean add(BDIFFPatternClass patternClass, String finger) {
			return this.add(new ANFPatternClass(patternClass, finger));
		}

		/**
		 * Indexed insert; entries after index shift up by one.
		 */
		@Override
		protected int addNative(HNObject handle, int index, ANFPatternClassData value) {
			return ANType9RecordInsertPatternClass(handle, index, value);
		}

		/**
		 * Plain add always throws. Appending goes through the out-index path, since
		 * supportsAddWithOutIndex returns true.
		 */
		@Override
		protected int addNative(HNObject handle, ANFPatternClassData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends a pattern class and reports its position in outIndex.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, ANFPatternClassData value, IntByReference outIndex) {
			return ANType9RecordAddPatternClassEx(handle, value, outIndex);
		}

		/**
		 * Removes every pattern class with one native call.
		 */
		@Override
		protected int clearNative(HNObject handle) {
			return ANType9RecordClearPatternClasses(handle);
		}

		/**
		 * Copies one pattern class into the supplied data structure.
		 */
		@Override
		protected int getNative(HNObject handle, int index, ANFPatternClassData value) {
			return ANType9RecordGetPatternClass(handle, index, value);
		}

		/**
		 * Both bulk-read natives throw for pattern classes, so entries can only be read one index
		 * at a time with getNative.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANFPatternClass, ANFPatternClassData> values, int offset) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ptr, IntByReference length) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Capacity, transform and change notification are not offered for pattern classes; these
		 * overrides throw.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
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
		 * Removes the pattern class at index; later entries move down one position.
		 */
		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType9RecordRemovePatternClassAt(handle, index);
		}

		/**
		 * Range removal and capacity changes throw here.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Replaces one pattern class in place.
		 */
		@Override
		protected int setNative(HNObject handle, int index, ANFPatternClassData value) {
			return ANType9RecordSetPatternClass(handle, index, value);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Asks native code for the pattern class count each time.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType9RecordGetPatternClassCount(handle, size);
		}

		/**
		 * Advertises append-with-out-index, backed by the native AddPatternClassEx call above.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		/**
		 * Indexed counterpart of the convenience add: it wraps the class and finger into an
		 * ANFPatternClass and inserts it at index.
		 */
		public void add(int index, BDIFFPatternClass patternClass, String finger) {
			this.add(index, new ANFPatternClass(patternClass, finger));
		}

	}

	/**
	 * A class for working with core collection {@code ANFCore}.
	 */
	public static final class CoreCollection extends NStructureCollection<ANFCore, ANFCoreData> {

		/**
		 * Binds core element and data types to this record. Nothing here compares the count with
		 * M1_MAX_CORE_COUNT.
		 */
		protected CoreCollection(ANType9Record owner) {
			super(ANFCore.class, ANFCoreData.class, owner);
		}

		/**
		 * Adding without an index always throws; cores are appended through the out-index path or
		 * inserted at a position.
		 */
		@Override
		protected int addNative(HNObject handle, ANFCoreData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts a core at index, shifting later cores by one.
		 */
		@Override
		protected int addNative(HNObject handle, int index, ANFCoreData value) {
			return ANType9RecordInsertCore(handle, index, value);
		}

		/**
		 * Appends a core and writes its position into outIndex.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, ANFCoreData value, IntByReference outIndex) {
			return ANType9RecordAddCoreEx(handle, value, outIndex);
		}

		/**
		 * Clears all cores of the record.
		 */
		@Override
		protected int clearNative(HNObject handle) {
			return ANType9RecordClearCores(handle);
		}

		/**
		 * Fills the supplied structure with the core at index.
		 */
		@Override
		protected int getNative(HNObject handle, int index, ANFCoreData value) {
			return ANType9RecordGetCore(handle, index, value);
		}

		/**
		 * Caller-array bulk read always throws; getAllOutNative below gives all cores as a pointer
		 * and count.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANFCore, ANFCoreData> values, int offset) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Native code returns the cores' pointer and length through the references.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ptr, IntByReference length) {
			return ANType9RecordGetCores(handle, ptr, length);
		}

		/**
		 * Capacity, transform and change notification are unsupported for cores and throw.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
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
		 * Removes one core; later cores move down one index.
		 */
		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType9RecordRemoveCoreAt(handle, index);
		}

		/**
		 * Range removal and capacity changes throw.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Overwrites the core at index in place.
		 */
		@Override
		protected int setNative(HNObject handle, int index, ANFCoreData value) {
			return ANType9RecordSetCore(handle, index, value);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Core count is read from native code on each call.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType9RecordGetCoreCount(handle, size);
		}

		/**
		 * Capability flags: out-index add and pointer bulk read on, caller-array bulk read off,
		 * matching the throwing getAllNative.
		 */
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

	}

	/**
	 * A class for working with delta collection {@code ANFDelta}.
	 */
	public static final class DeltaCollection extends NStructureCollection<ANFDelta, ANFDeltaData> {

		/**
		 * Binds delta element and data types to this record. Nothing here compares the count with
		 * M1_MAX_DELTA_COUNT.
		 */
		protected DeltaCollection(ANType9Record owner) {
			super(ANFDelta.class, ANFDeltaData.class, owner);
		}

		/**
		 * Adding without an index always throws; use the out-index append or the indexed insert.
		 */
		@Override
		protected int addNative(HNObject handle, ANFDeltaData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts a delta at index; later deltas shift up.
		 */
		@Override
		protected int addNative(HNObject handle, int index, ANFDeltaData value) {
			return ANType9RecordInsertDelta(handle, index, value);
		}

		/**
		 * Appends a delta and reports its index through outIndex.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, ANFDeltaData value, IntByReference outIndex) {
			return ANType9RecordAddDeltaEx(handle, value, outIndex);
		}

		/**
		 * Removes all deltas with one call.
		 */
		@Override
		protected int clearNative(HNObject handle) {
			return ANType9RecordClearDeltas(handle);
		}

		/**
		 * Copies the delta at index into the supplied structure.
		 */
		@Override
		protected int getNative(HNObject handle, int index, ANFDeltaData value) {
			return ANType9RecordGetDelta(handle, index, value);
		}

		/**
		 * Caller-array bulk read throws; bulk reads go through getAllOutNative.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANFDelta, ANFDeltaData> values, int offset) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns every delta through a native pointer and count.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ptr, IntByReference length) {
			return ANType9RecordGetDeltas(handle, ptr, length);
		}

		/**
		 * Capacity, transform and change notification throw for deltas.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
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
		 * Removes one delta; later indexes drop by one.
		 */
		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType9RecordRemoveDeltaAt(handle, index);
		}

		/**
		 * Range removal and capacity changes throw.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Replaces the delta at index without changing the count.
		 */
		@Override
		protected int setNative(HNObject handle, int index, ANFDeltaData value) {
			return ANType9RecordSetDelta(handle, index, value);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Delta count comes from native code each time.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType9RecordGetDeltaCount(handle, size);
		}

		/**
		 * Same capability set as cores and minutiae.
		 */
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

	}

	/**
	 * A class for working with position collection {@code BDIFFPPosition}.
	 */
	public static final class PositionCollection extends NEnumCollection<BDIFFPPosition> {

		/**
		 * Positions are stored as enum values. Each value crosses the native boundary as an int,
		 * and reads come back through an IntByReference.
		 */
		protected PositionCollection(ANType9Record owner) {
			super(BDIFFPPosition.class, owner);
		}

		/**
		 * Plain add always throws; positions are appended with the out-index call or inserted by
		 * index in the override at the end of this class.
		 */
		@Override
		protected int addNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends a position's int value and reports where it landed through outIndex.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, int value, IntByReference outIndex) {
			return ANType9RecordAddPositionEx(handle, value, outIndex);
		}

		/**
		 * Empties the position list.
		 */
		@Override
		protected int clearNative(HNObject handle) {
			return ANType9RecordClearPositions(handle);
		}

		/**
		 * Reads the int value at index; the base collection maps it back to the enum.
		 */
		@Override
		protected int getNative(HNObject handle, int index, IntByReference value) {
			return ANType9RecordGetPosition(handle, index, value);
		}

		/**
		 * Filling a caller enum array throws; bulk reads use the pointer-and-length path.
		 */
		@Override
		protected int getAllNative(HNObject handle, NEnumArray<BDIFFPPosition> values, int offset) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Native code returns all positions as a pointer and count.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ptr, IntByReference length) {
			return ANType9RecordGetPositions(handle, ptr, length);
		}

		/**
		 * Capacity, transform and change notification are unsupported and throw.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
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
		 * Removes the position at index; later entries shift down.
		 */
		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType9RecordRemovePositionAt(handle, index);
		}

		/**
		 * Range removal throws, as does removal by value below, so removing a position needs its
		 * index first.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference outIndex) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Capacity changes throw for positions.
		 */
		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Overwrites the position at index with the given int value.
		 */
		@Override
		protected int setNative(HNObject handle, int index, int value) {
			return ANType9RecordSetPosition(handle, index, value);
		}

		/**
		 * Reads the position count from native code.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType9RecordGetPositionCount(handle, size);
		}

		/**
		 * Out-index add and pointer bulk read are supported; caller-array bulk read is not.
		 */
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

		/**
		 * Indexed insert for positions, shifting later positions up by one.
		 */
		@Override
		protected int addNative(HNObject handle, int index, int value) {
			return ANType9RecordInsertPosition(handle, index, value);
		}

	}

	/**
	 * Collection over the record's ULW annotations. Unlike the collections above, it offers
	 * neither bulk read, so entries are read one at a time, and it reports no change
	 * notifications.
	 */
	public static final class UlwAnnotationCollection extends NStructureCollection<ANUlwAnnotation, ANUlwAnnotationData> {

		/**
		 * Binds ULW annotation element and data types to this record's handle.
		 */
		protected UlwAnnotationCollection(ANType9Record owner) {
			super(ANUlwAnnotation.class, ANUlwAnnotationData.class, owner);
		}

		/**
		 * Plain add throws; appends go through addWithOutIndexNative, which calls the non-Ex
		 * native add.
		 */
		@Override
		protected int addNative(HNObject handle, ANUlwAnnotationData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts a ULW annotation at index, shifting later ones.
		 */
		@Override
		protected int addNative(HNObject handle, int index, ANUlwAnnotationData value) {
			return ANType9RecordInsertUlwAnnotation(handle, index, value);
		}

		/**
		 * Appends an annotation and writes its position into outIndex.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, ANUlwAnnotationData value, IntByReference outIndex) {
			return ANType9RecordAddUlwAnnotation(handle, value, outIndex);
		}

		/**
		 * Removes every ULW annotation.
		 */
		@Override
		protected int clearNative(HNObject handle) {
			return ANType9RecordClearUlwAnnotations(handle);
		}

		/**
		 * Copies the annotation at index into the supplied structure.
		 */
		@Override
		protected int getNative(HNObject handle, int index, ANUlwAnnotationData value) {
			return ANType9RecordGetUlwAnnotation(handle, index, value);
		}

		/**
		 * Both bulk-read overrides throw, consistent with supportsGetAllOut returning false below.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANUlwAnnotation, ANUlwAnnotationData> values, int offset) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference length) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Capacity, transform and change-notification hooks throw; supportsCollectionChanged
		 * returns false to match.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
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
		 * Removes one ULW annotation by index.
		 */
		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType9RecordRemoveUlwAnnotationAt(handle, index);
		}

		/**
		 * Range removal and capacity changes throw.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Replaces the annotation at index in place.
		 */
		@Override
		protected int setNative(HNObject handle, int index, ANUlwAnnotationData value) {
			return ANType9RecordSetUlwAnnotation(handle, index, value);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reads the ULW annotation count from native code.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType9RecordGetUlwAnnotationCount(handle, size);
		}

		/**
		 * Only the out-index append is advertised. Change notification and pointer bulk read are
		 * reported as unsupported, matching the throwing overrides.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return false;
		}

	}

	/**
	 * Collection over the record's general annotations, shaped like the ULW one: per-item access
	 * only, no bulk read and no change notification.
	 */
	public static final class AnnotationCollection extends NStructureCollection<ANAnnotation, ANAnnotationData> {

		/**
		 * Binds annotation element and data types to this record's handle.
		 */
		protected AnnotationCollection(ANType9Record owner) {
			super(ANAnnotation.class, ANAnnotationData.class, owner);
		}

		/**
		 * Plain add throws; use the out-index append or an indexed insert.
		 */
		@Override
		protected int addNative(HNObject handle, ANAnnotationData value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts an annotation at index; later entries shift up.
		 */
		@Override
		protected int addNative(HNObject handle, int index, ANAnnotationData value) {
			return ANType9RecordInsertAnnotation(handle, index, value);
		}

		/**
		 * Appends an annotation and returns its index through outIndex.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, ANAnnotationData value, IntByReference outIndex) {
			return ANType9RecordAddAnnotation(handle, value, outIndex);
		}

		/**
		 * Clears all annotations.
		 */
		@Override
		protected int clearNative(HNObject handle) {
			return ANType9RecordClearAnnotations(handle);
		}

		/**
		 * Fills the supplied structure with the annotation at index.
		 */
		@Override
		protected int getNative(HNObject handle, int index, ANAnnotationData value) {
			return ANType9RecordGetAnnotation(handle, index, value);
		}

		/**
		 * Both bulk reads throw, matching supportsGetAllOut returning false.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANAnnotation, ANAnnotationData> values, int offset) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pValues, IntByReference length) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Capacity, transform and change-notification hooks throw.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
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
		 * Removes one annotation; later indexes drop by one.
		 */
		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType9RecordRemoveAnnotationAt(handle, index);
		}

		/**
		 * Range removal and capacity changes throw.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Overwrites the annotation at index.
		 */
		@Override
		protected int setNative(HNObject handle, int index, ANAnnotationData value) {
			return ANType9RecordSetAnnotation(handle, index, value);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Annotation count is read from native code each call.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType9RecordGetAnnotationCount(handle, size);
		}

		/**
		 * Only the out-index append is advertised; the other two flags match the throwing
		 * overrides.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return false;
		}

	}

	/**
	 * One view per repeating structure, each created once in the constructor. The getters return
	 * these same instances, so every caller shares one view per record.
	 */
	private PositionCollection positions;
	private PatternClassCollection patternClasses;
	private CoreCollection cores;
	private DeltaCollection deltas;
	private MinutiaCollection minutiae;
	private MinutiaNeighborsCollection minutiaeNeighbors;
	private UlwAnnotationCollection ulwAnnotations;
	private AnnotationCollection annotations;

	/**
	 * Returns the native type of ANSI/NIST-ITL Type 9 record.
	 * 
	 * @return {@code NType} of ANSI/NIST-ITL Type 9 record.
	 */
	public static NType nativeTypeOf() {
		// The native call hands back a type handle. If fromHandle succeeds, hType is set to null
		// so the finally block's unref has nothing to release; if it throws, the handle is
		// unreferenced instead of leaking.
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(ANType9RecordTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType value = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return value;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Direct-mapped entry points resolved by Native.register. Each returns a status code; the
	 * collection overrides return it raw, and the record's own methods pass it to NResult.check.
	 */
	private static native int ANType9RecordRemovePatternClassAt(HNObject nativeHandle, int index);

	private static native int ANType9RecordRemovePositionAt(HNObject nativeHandle, int index);

	private static native int ANType9RecordAddAnnotation(HNObject nativeHandle, ANAnnotationData annotation, IntByReference outIndex);

	private static native int ANType9RecordRemoveUlwAnnotationAt(HNObject nativeHandle, int index);

	private static native int ANType9RecordAddCoreEx(HNObject nativeHandle, ANFCoreData core, IntByReference outIndex);

	private static native int ANType9RecordSetAnnotation(HNObject nativeHandle, int index, ANAnnotationData annotation);

	private static native int ANType9RecordAddDeltaEx(HNObject nativeHandle, ANFDeltaData delta, IntByReference outIndex);

	private static native int ANType9RecordSetCore(HNObject nativeHandle, int index, ANFCoreData core);

	private static native int ANType9RecordAddMinutiaEx(HNObject nativeHandle, ANFPMinutiaData minutiaData, IntByReference outIndex);

	private static native int ANType9RecordSetDelta(HNObject nativeHandle, int index, ANFDeltaData delta);

	/**
	 * The minutia index comes first and selects whose neighbour list gains the entry.
	 */
	private static native int ANType9RecordAddMinutiaNeighborEx(HNObject nativeHandle, int minutiaIndex, BDIFFPMinutiaNeighborData neighbor, IntByReference outIndex);

	private static native int ANType9RecordSetMinutia(HNObject nativeHandle, int index, ANFPMinutiaData minutiaData);

	private static native int ANType9RecordAddPatternClassEx(HNObject nativeHandle, ANFPatternClassData patternClass, IntByReference outIndex);

	/**
	 * index selects the minutia and nindex the neighbour within that minutia's list; the same pair
	 * appears in get, insert and remove.
	 */
	private static native int ANType9RecordSetMinutiaNeighbor(HNObject nativeHandle, int index, int nindex, BDIFFPMinutiaNeighborData neighbor);

	private static native int ANType9RecordAddPositionEx(HNObject nativeHandle, int pos, IntByReference outIndex);

	private static native int ANType9RecordSetPatternClass(HNObject nativeHandle, int index, ANFPatternClassData patternClass);

	private static native int ANType9RecordAddUlwAnnotation(HNObject nativeHandle, ANUlwAnnotationData wAnnotation, IntByReference outIndex);

	private static native int ANType9RecordSetPosition(HNObject nativeHandle, int index, int pos);

	private static native int ANType9RecordClearAnnotations(HNObject nativeHandle);

	private static native int ANType9RecordSetUlwAnnotation(HNObject nativeHandle, int index, ANUlwAnnotationData wAnnotation);

	private static native int ANType9RecordClearCores(HNObject nativeHandle);

	/**
	 * Writes the native type handle into pType; both nativeTypeOf and the registered type callback
	 * use it.
	 */
	private static native int ANType9RecordTypeOf(HNObjectByReference pType);

	private static native int ANType9RecordClearDeltas(HNObject nativeHandle);

	private static native int ANType9RecordClearMinutiaNeighbors(HNObject nativeHandle, int index);

	private static native int ANType9RecordClearMinutiae(HNObject nativeHandle);

	private static native int ANType9RecordClearPatternClasses(HNObject nativeHandle);

	private static native int ANType9RecordClearPositions(HNObject nativeHandle);

	private static native int ANType9RecordClearUlwAnnotations(HNObject nativeHandle);

	private static native int ANType9RecordGetAnnotation(HNObject nativeHandle, int index, ANAnnotationData annotation);

	private static native int ANType9RecordGetAnnotationCount(HNObject nativeHandle, IntByReference pCount);

	private static native int ANType9RecordGetCore(HNObject nativeHandle, int index, ANFCoreData core);

	private static native int ANType9RecordGetCoreCount(HNObject nativeHandle, IntByReference pCount);

	private static native int ANType9RecordGetCores(HNObject nativeHandle, PointerByReference pPtr, IntByReference length);

	private static native int ANType9RecordGetDelta(HNObject nativeHandle, int index, ANFDeltaData delta);

	private static native int ANType9RecordGetDeltaCount(HNObject nativeHandle, IntByReference pCount);

	private static native int ANType9RecordGetDeltas(HNObject nativeHandle, PointerByReference pPtr, IntByReference length);

	/**
	 * Functions with an N suffix exchange text as native string handles, HNStringByReference for
	 * reads and HNString for writes, instead of Java strings.
	 */
	private static native int ANType9RecordGetDeviceUniqueIdentifierN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetFmRecordBufferN(HNObject nativeHandle, HNObjectByReference pBuffer);

	private static native int ANType9RecordGetImpressionType(HNObject nativeHandle, IntByReference pValue);

	/**
	 * Fills the structure and sets hasMms, which tells the caller whether the filled data is
	 * meaningful.
	 */
	private static native int ANType9RecordGetMakeModelSerialNumber(HNObject nativeHandle, ANMakeModelSerialNumberData mms, BooleanByReference hasMms);

	private static native int ANType9RecordGetMakeN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetMinutia(HNObject nativeHandle, int index, ANFPMinutiaData minutia);

	private static native int ANType9RecordGetMinutiaCount(HNObject nativeHandle, IntByReference pCount);

	private static native int ANType9RecordGetMinutiaNeighbor(HNObject nativeHandle, int index, int nindex, BDIFFPMinutiaNeighborData neighbor);

	private static native int ANType9RecordGetMinutiaNeighborCount(HNObject nativeHandle, int index, IntByReference pCount);

	private static native int ANType9RecordGetMinutiaNeighbors(HNObject nativeHandle, int index, PointerByReference pPtr, IntByReference length);

	private static native int ANType9RecordGetMinutiae(HNObject nativeHandle, PointerByReference pPtr, IntByReference length);

	private static native int ANType9RecordGetMinutiaeFormat(HNObject nativeHandle, BooleanByReference pValue);

	private static native int ANType9RecordGetModelN(HNObject nativeHandle, HNStringByReference pValue);

	/**
	 * Same shape as the make/model/serial read: a data structure plus a presence flag.
	 */
	private static native int ANType9RecordGetOfrs(HNObject nativeHandle, ANOFRSData ofrs, BooleanByReference hasOfrs);

	private static native int ANType9RecordGetOfrsEquipmentN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetOfrsMethod(HNObject nativeHandle, IntByReference pValue);

	private static native int ANType9RecordGetOfrsNameN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetOfsContactInformationN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetOfsOwnerN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetOfsProcessingAlgorithmNameN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetOfsProcessingAlgorithmVersionN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetOfsSystemNameN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetOfsSystemVersionN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetPatternClass(HNObject nativeHandle, int index, ANFPatternClassData patternClass);

	private static native int ANType9RecordGetPatternClassCount(HNObject nativeHandle, IntByReference pCount);

	private static native int ANType9RecordGetPosition(HNObject nativeHandle, int index, IntByReference pos);

	private static native int ANType9RecordGetPositionCount(HNObject nativeHandle, IntByReference pCount);

	private static native int ANType9RecordGetPositions(HNObject nativeHandle, PointerByReference pPtr, IntByReference length);

	private static native int ANType9RecordGetSerialNumberN(HNObject nativeHandle, HNStringByReference pValue);

	private static native int ANType9RecordGetUlwAnnotation(HNObject nativeHandle, int index, ANUlwAnnotationData wAnnotation);

	private static native int ANType9RecordGetUlwAnnotationCount(HNObject nativeHandle, IntByReference pCount);

	private static native int ANType9RecordHasMinutiae(HNObject nativeHandle, BooleanByReference pValue);

	private static native int ANType9RecordHasMinutiaeRidgeCounts(HNObject nativeHandle, BooleanByReference pValue);

	private static native int ANType9RecordHasMinutiaeRidgeCountsIndicator(HNObject nativeHandle, BooleanByReference pValue);

	private static native int ANType9RecordHasOtherFeatureSets(HNObject nativeHandle, BooleanByReference pValue);

	private static native int ANType9RecordInsertAnnotation(HNObject nativeHandle, int index, ANAnnotationData annotation);

	private static native int ANType9RecordInsertCore(HNObject nativeHandle, int index, ANFCoreData core);

	private static native int ANType9RecordInsertDelta(HNObject nativeHandle, int index, ANFDeltaData delta);

	private static native int ANType9RecordInsertMinutia(HNObject nativeHandle, int index, ANFPMinutiaData minutiaData);

	private static native int ANType9RecordInsertMinutiaNeighbor(HNObject nativeHandle, int minutiaIndex, int nindex, BDIFFPMinutiaNeighborData neighbor);

	private static native int ANType9RecordInsertPatternClass(HNObject nativeHandle, int index, ANFPatternClassData patternClass);

	private static native int ANType9RecordInsertPosition(HNObject nativeHandle, int index, int pos);

	private static native int ANType9RecordInsertUlwAnnotation(HNObject nativeHandle, int index, ANUlwAnnotationData wAnnotation);

	private static native int ANType9RecordRemoveAnnotationAt(HNObject nativeHandle, int index);

	private static native int ANType9RecordRemoveCoreAt(HNObject nativeHandle, int index);

	private static native int ANType9RecordRemoveDeltaAt(HNObject nativeHandle, int index);

	private static native int ANType9RecordRemoveMinutiaAt(HNObject nativeHandle, int index);

	private static native int ANType9RecordRemoveMinutiaNeighborAt(HNObject nativeHandle, int index, int nindex);

	private static native int ANType9RecordSetDeviceUniqueIdentifierN(HNObject nativeHandle, HNString hValue);

	/**
	 * The product owner travels as an NByte while the product type is a plain int.
	 */
	private static native int ANType9RecordSetFmRecord(HNObject nativeHandle, HNObject hFmRecord, NByte cbeffProductOwner, int cbeffProductType);

	private static native int ANType9RecordSetHasMinutiae(HNObject nativeHandle, boolean value);

	/**
	 * Sets the ridge-count flag and its indicator in one call, so the two cannot be updated
	 * separately.
	 */
	private static native int ANType9RecordSetHasMinutiaeRidgeCounts(HNObject nativeHandle, boolean value, boolean indValue);

	private static native int ANType9RecordSetHasOtherFeatureSets(HNObject nativeHandle, boolean value);

	private static native int ANType9RecordSetImpressionType(HNObject nativeHandle, int value);

	private static native int ANType9RecordSetMakeModelSerialNumberEx(HNObject nativeHandle, ANMakeModelSerialNumberData mms);

	private static native int ANType9RecordSetMakeModelSerialNumberN(HNObject nativeHandle, HNString hMake, HNString hModel, HNString hSerialNumber);

	private static native int ANType9RecordSetMinutiaeFormat(HNObject nativeHandle, boolean value);

	private static native int ANType9RecordSetOfrsEx(HNObject nativeHandle, ANOFRSData ofrs);

	private static native int ANType9RecordSetOfrsN(HNObject nativeHandle, HNString hName, int method, HNString hEquipment);

	private static native int ANType9RecordSetOfsContactInformationN(HNObject nativeHandle, HNString hValue);

	private static native int ANType9RecordSetOfsOwnerN(HNObject nativeHandle, HNString hValue);

	private static native int ANType9RecordSetOfsProcessingAlgorithmNameN(HNObject nativeHandle, HNString hValue);

	private static native int ANType9RecordSetOfsProcessingAlgorithmVersionN(HNObject nativeHandle, HNString hValue);

	private static native int ANType9RecordSetOfsSystemNameN(HNObject nativeHandle, HNString hValue);

	private static native int ANType9RecordSetOfsSystemVersionN(HNObject nativeHandle, HNString hValue);

	/**
	 * flags is the OR of FLAG_ bits, and the new record's handle is written into pRecord.
	 */
	private static native int ANType9RecordToNFRecord(HNObject nativeHandle, int flags, HNObjectByReference pRecord);

	/**
	 * Returns collection of annotations for this Type 9 record.
	 *
	 * @return collection of annotations for this Type 9 record.
	 */
	public AnnotationCollection getAnnotationCollection() {
		// Returns the shared view built in the constructor; no native call happens until the
		// collection is used.
		return annotations;
	}

	/**
	 * Returns collection of core points for this Type 9 record.
	 *
	 * @return collection of core points for this Type 9 record.
	 */
	public CoreCollection getCores() {
		return cores;
	}

	/**
	 * Returns collection of delta points for this Type 9 record.
	 *
	 * @return collection of delta points for this Type 9 record.
	 */
	public DeltaCollection getDeltas() {
		return deltas;
	}

	/**
	 * Returns device unique identifier included in this object.
	 *
	 * @return Device unique identifier included in this object.
	 */
	public String getDeviceUniqueIdentifier() {
		// The native string handle is converted to a Java String, then freed in finally, so it is
		// released even if conversion throws. The same pattern repeats in every string getter
		// below.
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetDeviceUniqueIdentifierN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns minutiae data of this record as a buffer.
	 *
	 * @return {@code NBuffer} with minutiae data.
	 */
	public NBuffer getFMRecordBuffer() {
		// Ownership of the returned buffer handle passes to the NBuffer wrapper. Nulling hBuffer
		// after a successful wrap stops finally from releasing it, while a failure releases it.
		HNObjectByReference pFMRecord = new HNObjectByReference();
		NResult.check(ANType9RecordGetFmRecordBufferN(getHandle(), pFMRecord));
		HNObject hBuffer = pFMRecord.getValue();
		try {
			NBuffer value = NObject.fromHandle(hBuffer, NBuffer.class);
			hBuffer = null;
			return value;
		} finally {
			NObject.unref(hBuffer);
		}
	}

	/**
	 * Returns impression type of current record.
	 *
	 * @return Impression type of current record.
	 */
	public BDIFFPImpressionType getImpressionType() {
		// The native int is mapped to the enum through BDIFFPImpressionType.get.
		IntByReference ref = new IntByReference();
		NResult.check(ANType9RecordGetImpressionType(getHandle(), ref));
		return BDIFFPImpressionType.get(ref.getValue());
	}

	/**
	 * Returns make included in this object.
	 *
	 * @return Make included in this object.
	 */
	public String getMake() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetMakeN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns make, model and serial number data included in this object.
	 *
	 * @return MakeModelSerialNumber data, or {@code null} if not set.
	 */
	public ANMakeModelSerialNumber getMakeModelSerialNumber() {
		// The native call fills mmsRef and sets hasValue. The inner finally disposes the filled
		// content and the outer finally closes the structure, so both run even when the check
		// throws; when hasValue is false the result is null.
		ANMakeModelSerialNumberData mmsRef = new ANMakeModelSerialNumberData();
		try {
			BooleanByReference hasValue = new BooleanByReference();
			NResult.check(ANType9RecordGetMakeModelSerialNumber(getHandle(), mmsRef, hasValue));
			try {
				return hasValue.getValue() ? mmsRef.getObject() : null;
			}
			finally {
				mmsRef.disposeContent();
			}
		}
		finally {
			mmsRef.close();
		}
	}

	/**
	 * Returns collection of minutiae for this Type 9 record.
	 *
	 * @return collection of minutiae for this Type 9 record.
	 */
	public MinutiaCollection getMinutiae() {
		// Returns the shared minutia view; its instance is also the parent of the neighbour view.
		return minutiae;
	}

	/**
	 * Returns collection of minutiae neighbors for this Type 9 record.
	 *
	 * @return collection of minutiae neighbors for this Type 9 record.
	 */
	public MinutiaNeighborsCollection getMinutiaeNeighbors() {
		// Neighbour operations on this view need a minutia index as parentIndex in addition to the
		// neighbour index.
		return minutiaeNeighbors;
	}

	/**
	 * Returns model included in this object.
	 *
	 * @return Model included in this object.
	 */
	public String getModel() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetModelN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns OFRS included in this object.
	 *
	 * @return OFRS included in this object, or {@code null} if not set.
	 */
	public ANOFRS getOFRS() {
		// Same two-level cleanup as getMakeModelSerialNumber. The result is null when no OFRS is
		// present, so callers must handle null rather than an empty object.
		ANOFRSData ofrsRef = new ANOFRSData();
		try {
			BooleanByReference hasValue = new BooleanByReference();
			NResult.check(ANType9RecordGetOfrs(getHandle(), ofrsRef, hasValue));
			try {
				return hasValue.getValue() ? ofrsRef.getObject() : null;
			}
			finally {
				ofrsRef.disposeContent();
			}
		}
		finally {
			ofrsRef.close();
		}
	}

	/**
	 * Returns OFRS equipment included in this object.
	 *
	 * @return OFRS equipment included in this object.
	 */
	public String getOFRSEquipment() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetOfrsEquipmentN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns OFRS method included in this object.
	 *
	 * @return OFRS method included in this object.
	 */
	public ANFPMinutiaeMethod getOFRSMethod() {
		// Maps the native int to ANFPMinutiaeMethod through its get lookup.
		IntByReference ref = new IntByReference();
		NResult.check(ANType9RecordGetOfrsMethod(getHandle(), ref));
		return ANFPMinutiaeMethod.get(ref.getValue());
	}

	/**
	 * Returns OFRS name included in this object.
	 *
	 * @return OFRS name included in this object.
	 */
	public String getOFRSName() {
		// Same fetch, convert and free sequence as the other string getters.
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetOfrsNameN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns OFS contact information.
	 *
	 * @return OFS contact information.
	 */
	public String getOfsContactInformation() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetOfsContactInformationN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns OFS owner name.
	 *
	 * @return OFS owner name.
	 */
	public String getOfsOwner() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetOfsOwnerN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns OFS processing algorithm name.
	 *
	 * @return OFS processing algorithm name.
	 */
	public String getOfsProcessingAlgorithmName() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetOfsProcessingAlgorithmNameN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns OFS processing algorithm version.
	 *
	 * @return OFS processing algorithm version.
	 */
	public String getOfsProcessingAlgorithmVersion() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetOfsProcessingAlgorithmVersionN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns OFS system name.
	 *
	 * @return OFS system name.
	 */
	public String getOfsSystemName() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetOfsSystemNameN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns OFS system version.
	 *
	 * @return OFS system version.
	 */
	public String getOfsSystemVersion() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetOfsSystemVersionN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns collection of pattern classes for this Type 9 record.
	 *
	 * @return collection of pattern classes for this Type 9 record.
	 */
	public PatternClassCollection getPatternClasses() {
		return patternClasses;
	}

	/**
	 * Returns collection of positions for this Type 9 record.
	 *
	 * @return collection of positions for this Type 9 record.
	 */
	public PositionCollection getPositions() {
		return positions;
	}

	/**
	 * Returns serial number included in this object.
	 *
	 * @return Serial number included in this object.
	 */
	public String getSerialNumber() {
		HNStringByReference ref = new HNStringByReference();
		NResult.check(ANType9RecordGetSerialNumberN(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Returns collection of ULW annotations for this Type 9 record.
	 *
	 * @return collection of ULW annotations for this Type 9 record.
	 */
	public UlwAnnotationCollection getUlwAnnotations() {
		return ulwAnnotations;
	}

	/**
	 * Returns flag indicating whether this object contains minutiae.
	 *
	 * @return {@code true} if this object contains minutiae.
	 */
	public boolean isHasMinutiae() {
		// Reads a native flag into a BooleanByReference. A failed call throws from NResult.check
		// before the value is read.
		BooleanByReference ref = new BooleanByReference();
		NResult.check(ANType9RecordHasMinutiae(getHandle(), ref));
		return ref.getValue();
	}

	/**
	 * Returns flag indicating whether this minutia data record contains ridge counts or not.
	 *
	 * @return {@code true} if record contains ridge counts.
	 */
	public boolean isHasMinutiaeRidgeCounts() {
		// Reads only the ridge-count flag; the indicator set with it comes from a separate call
		// below.
		BooleanByReference ref = new BooleanByReference();
		NResult.check(ANType9RecordHasMinutiaeRidgeCounts(getHandle(), ref));
		return ref.getValue();
	}

	/**
	 * Returns minutiae ridge counts indicator flag.
	 *
	 * @return minutiae ridge counts indicator flag.
	 */
	public boolean isHasMinutiaeRidgeCountsIndicator() {
		BooleanByReference ref = new BooleanByReference();
		NResult.check(ANType9RecordHasMinutiaeRidgeCountsIndicator(getHandle(), ref));
		return ref.getValue();
	}

	/**
	 * Returns flag showing whether other feature set exists or not.
	 *
	 * @return {@code true} if there is other feature set added, {@code false} otherwise.
	 */
	public boolean isHasOtherFeatureSets() {
		BooleanByReference ref = new BooleanByReference();
		NResult.check(ANType9RecordHasOtherFeatureSets(getHandle(), ref));
		return ref.getValue();
	}

	/**
	 * Returns minutiae format flag of this record.
	 *
	 * @return minutiae format flag.
	 */
	public boolean isMinutiaFormat() {
		// Reads the minutiae format flag that setMinutiaFormat writes.
		BooleanByReference ref = new BooleanByReference();
		NResult.check(ANType9RecordGetMinutiaeFormat(getHandle(), ref));
		return ref.getValue();
	}

	/**
	 * Sets device unique identifier included in this object.
	 *
	 * @param deviceUniqueId Device unique identifier included in this object.
	 */
	public void setDeviceUniqueIdentifier(String deviceUniqueId) {
		// The wrapper owns the native string for the duration of the call and is closed by
		// try-with-resources afterwards, even when the check throws.
		try (NStringWrapper deviceUniqueIdWrp = new NStringWrapper(deviceUniqueId)) {
			NResult.check(ANType9RecordSetDeviceUniqueIdentifierN(getHandle(), deviceUniqueIdWrp.getHandle()));
		}
	}

	/**
	 * Sets minutia data of this record from {@code FMRecord}.
	 *
	 * @param fMRecord minutiae data record.
	 * @param cbeffProductOwner CBEFF product owner.
	 * @param cbeffProductType CBEFF product type.
	 */
	public void setFMRecord(FMRecord fMRecord, int cbeffProductOwner, int cbeffProductType) {
		// The owner int is cast to short before wrapping, so values outside the short range wrap
		// around: 70000 becomes 4464, while 0x1B (27) is unchanged. A null fMRecord throws
		// NullPointerException at getHandle.
		NResult.check(ANType9RecordSetFmRecord(getHandle(), fMRecord.getHandle(), new NByte((short) cbeffProductOwner), cbeffProductType));
	}

	/**
	 * Sets flag indicating whether this object contains minutiae.
	 *
	 * @param value {@code true} if this object contains minutiae.
	 */
	public void setHasMinutiae(boolean value) {
		// Writes the flag only; it does not add or remove entries in the minutia collection.
		NResult.check(ANType9RecordSetHasMinutiae(getHandle(), value));
	}

	/**
	 * Sets flag indicating whether this minutia data record contains ridge counts or not.<br>
	 *
	 * @param value {@code TRUE} record contains ridge counts
	 * @param indValue ridge counts indicator flag
	 */
	public void setHasMinutiaeRidgeCounts(boolean value, boolean indValue) {
		// Both flags go to native code in one call, so changing one means passing the current
		// value of the other, for example as read through isHasMinutiaeRidgeCountsIndicator.
		NResult.check(ANType9RecordSetHasMinutiaeRidgeCounts(getHandle(), value, indValue));
	}

	/**
	 * Sets flag showing whether other feature set exists or not.<br>
	 *
	 * @param value {@code TRUE} if there is other feature set added, {@code FALSE} if other feature
	 *            set was not added.
	 */
	public void setHasOtherFeatureSets(boolean value) {
		// Writes the other-feature-set flag only; the OFS text properties are set separately.
		NResult.check(ANType9RecordSetHasOtherFeatureSets(getHandle(), value));
	}

	/**
	 * Sets impression type of current record.
	 *
	 * @param value Impression type of current record.
	 */
	public void setImpressionType(BDIFFPImpressionType value) {
		// value.getValue() is read before the call, so a null argument throws NullPointerException
		// without reaching native code.
		NResult.check(ANType9RecordSetImpressionType(getHandle(), value.getValue()));
	}

	/**
	 * Sets make, model and serial number included in this object.<br>
	 *
	 * @param make Make.
	 * @param model Model.
	 * @param serialNumber Serial number.
	 */
	public void setMakeModelSerialNumber(String make, String model, String serialNumber) {
		// Three wrappers are opened together and closed in reverse order after the single native
		// call, whether or not the check throws.
		try (NStringWrapper makeWrp = new NStringWrapper(make);
			NStringWrapper modelWrp = new NStringWrapper(model);
			NStringWrapper serialNumberWrp = new NStringWrapper(serialNumber)) {
			NResult.check(ANType9RecordSetMakeModelSerialNumberN(getHandle(), makeWrp.getHandle(), modelWrp.getHandle(), serialNumberWrp.getHandle()));
		}
	}

	/**
	 * Sets MakeModelSerialNumber data included in this object.<br>
	 *
	 * @param makeModelSerialNumber MakeModelSerialNumber data. May be {@code null} to clear it.
	 */
	public void setMakeModelSerialNumber(ANMakeModelSerialNumber makeModelSerialNumber) {
		// Null is forwarded as a null structure so that native code clears the make, model and
		// serial number.
		if (makeModelSerialNumber == null) {
			NResult.check(ANType9RecordSetMakeModelSerialNumberEx(getHandle(), null));
			return;
		}
		// A temporary data structure is filled from the Java object, passed to native code, then
		// disposed and closed in nested finally blocks.
		ANMakeModelSerialNumberData mmsRef = new ANMakeModelSerialNumberData();
		try {
			mmsRef.setObject(makeModelSerialNumber);
			try {
				NResult.check(ANType9RecordSetMakeModelSerialNumberEx(getHandle(), mmsRef));
			}
			finally {
				mmsRef.disposeContent();
			}
		}
		finally {
			mmsRef.close();
		}
	}

	/**
	 * Sets minutiae format flag of this record.
	 *
	 * @param value minutiae format flag.
	 */
	public void setMinutiaFormat(boolean value) {
		// Writes the format flag that isMinutiaFormat reads back.
		NResult.check(ANType9RecordSetMinutiaeFormat(getHandle(), value));
	}

	/**
	 * Sets OFRS included in this object.<br>
	 *
	 * @param ofrs OFRS reference. May be {@code null} to clear it.
	 */
	public void setOFRS(ANOFRS ofrs) {
		// Null clears the OFRS by passing a null structure straight to native code.
		if (ofrs == null) {
			NResult.check(ANType9RecordSetOfrsEx(getHandle(), null));
			return;
		}
		// Marshals the object into a temporary structure for the duration of the call; content is
		// disposed before the structure is closed.
		ANOFRSData ofrsRef = new ANOFRSData();
		try {
			ofrsRef.setObject(ofrs);
			try {
				NResult.check(ANType9RecordSetOfrsEx(getHandle(), ofrsRef));
			}
			finally {
				ofrsRef.disposeContent();
			}
		}
		finally {
			ofrsRef.close();
		}
	}

	/**
	 * Sets OFRS name, method and equipment included in this object.<br>
	 *
	 * @param name OFRS name.
	 * @param method Minutia finder. May be one of {@link ANFPMinutiaeMethod}.
	 * @param equipment OFRS equipment.
	 */
	public void setOFRS(String name, ANFPMinutiaeMethod method, String equipment) {
		// The method enum is read with getValue, so a null method throws NullPointerException
		// after the wrappers open; try-with-resources still closes them.
		try (NStringWrapper nameWrp = new NStringWrapper(name);
			NStringWrapper equipmentWrp = new NStringWrapper(equipment)) {
			NResult.check(ANType9RecordSetOfrsN(getHandle(), nameWrp.getHandle(), method.getValue(), equipmentWrp.getHandle()));
		}
	}

	/**
	 * Sets OFS contact information.
	 *
	 * @param contactInformation OFS contact information.
	 */
	public void setOfsContactInformation(String contactInformation) {
		// Each OFS setter wraps its string, calls native code once and closes the wrapper; no
		// length check against the OFS_MAX constants happens here.
		try (NStringWrapper contactInformationWrp = new NStringWrapper(contactInformation)) {
			NResult.check(ANType9RecordSetOfsContactInformationN(getHandle(), contactInformationWrp.getHandle()));
		}
	}

	/**
	 * Sets OFS owner name.
	 *
	 * @param owner OFS owner name.
	 */
	public void setOfsOwner(String owner) {
		try (NStringWrapper ownerWrp = new NStringWrapper(owner)) {
			NResult.check(ANType9RecordSetOfsOwnerN(getHandle(), ownerWrp.getHandle()));
		}
	}

	/**
	 * Sets OFS processing algorithm name.
	 *
	 * @param processingAlgorithmName OFS processing algorithm name.
	 */
	public void setOfsProcessingAlgorithmName(String processingAlgorithmName) {
		try (NStringWrapper processingAlgorithmNameWrp = new NStringWrapper(processingAlgorithmName)) {
			NResult.check(ANType9RecordSetOfsProcessingAlgorithmNameN(getHandle(), processingAlgorithmNameWrp.getHandle()));
		}
	}

	/**
	 * Sets OFS processing algorithm version.
	 *
	 * @param processingAlgorithmVersion OFS processing algorithm version.
	 */
	public void setOfsProcessingAlgorithmVersion(String processingAlgorithmVersion) {
		try (NStringWrapper processingAlgorithmVersionWrp = new NStringWrapper(processingAlgorithmVersion)) {
			NResult.check(ANType9RecordSetOfsProcessingAlgorithmVersionN(getHandle(), processingAlgorithmVersionWrp.getHandle()));
		}
	}

	/**
	 * Sets OFS system name.
	 *
	 * @param systemName OFS system name.
	 */
	public void setOfsSystemName(String systemName) {
		try (NStringWrapper systemNameWrp = new NStringWrapper(systemName)) {
			NResult.check(ANType9RecordSetOfsSystemNameN(getHandle(), systemNameWrp.getHandle()));
		}
	}

	/**
	 * Sets OFS system version.
	 *
	 * @param systemVersion OFS system version.
	 */
	public void setOfsSystemVersion(String systemVersion) {
		try (NStringWrapper systemVersionWrp = new NStringWrapper(systemVersion)) {
			NResult.check(ANType9RecordSetOfsSystemVersionN(getHandle(), systemVersionWrp.getHandle()));
		}
	}

	/**
	 * Converts this record to {@code NFRecord} with no flags.
	 *
	 * @return {@code NFRecord} object containing all data.
	 */
	public NFRecord toNFRecord() {
		// Zero flags means no FLAG_ bit is set, so nothing is skipped on the Java side of the
		// conversion.
		return toNFRecord(0);
	}

	private ANType9Record(HNObject nativeHandle, boolean initialized) {
		// The base class receives the handle first, so the collections created below can refer to
		// a fully constructed owner.
		super(nativeHandle, initialized);

		positions = new PositionCollection(this);
		patternClasses = new PatternClassCollection(this);
		cores = new CoreCollection(this);
		deltas = new DeltaCollection(this);
		// Minutiae must be created before the neighbour collection, which takes this instance as
		// its parent; swapping the two lines would pass null.
		minutiae = new MinutiaCollection(this);
		minutiaeNeighbors = new MinutiaNeighborsCollection(this, minutiae);
		ulwAnnotations = new UlwAnnotationCollection(this);
		annotations = new AnnotationCollection(this);
	}

	/**
	 * Sets minutia data of this record from {@code FMRecord} with CBEFF product type 0.
	 *
	 * @param fmRecord minutiae data record.
	 * @param cbeffProductOwner CBEFF product owner.
	 */
	public void setFMRecord(FMRecord fmRecord, int cbeffProductOwner) {
		// Delegates with product type 0, so the owner still goes through the short cast in the
		// three-argument overload.
		setFMRecord(fmRecord, cbeffProductOwner, 0);
	}

	/**
	 * Converts this record to {@code NFRecord}.
	 * 
	 * @param flags conversion flags.
	 * @return NF record constructed from this Type-9 record.
	 */
	public NFRecord toNFRecord(int flags) {
		// The new record handle is wrapped as NFRecord. Nulling hValue after success hands
		// ownership to the wrapper, and on failure the finally block releases the handle.
		HNObjectByReference hRecord = new HNObjectByReference();
		NResult.check(ANType9RecordToNFRecord(getHandle(), flags, hRecord));
		HNObject hValue = hRecord.getValue();
		try {
			NFRecord value = NObject.fromHandle(hValue, NFRecord.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}
}
