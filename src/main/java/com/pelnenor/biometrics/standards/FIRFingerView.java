/*
 * Wraps a native finger-view handle from the biometrics library as a Java object, exposing its
 * single fields through getters and setters and its repeated parts through six collection objects.
 * Scalar accessors call a private native function bound by JNA with getHandle(), pass the returned
 * status code to NResult.check, and then convert the out-parameter into a Java value. Unsigned
 * 16-bit fields are masked on the way out and range-checked on the way in. The nested collection
 * classes plug into generic collection base classes by routing each hook to a static forwarder,
 * which calls the matching native function on the owning view's handle. Native calls that hand
 * back a handle have it wrapped with NObject.fromHandle, and the local reference is released in a
 * finally block only when wrapping throws.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
import com.pelnenor.biometrics.standards.jna.BDIFCertificationBlockData;
import com.pelnenor.biometrics.standards.jna.BDIFFPAnnotationData;
import com.pelnenor.biometrics.standards.jna.BDIFFPExtendedDataData;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.pelnenor.util.StringCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

/**
 * Instances are built only through the private constructor, which the handle factory registered in
 * the static block calls with tracked set to false. Each view owns one instance of each
 * collection, created with the object and returned unchanged by its getter, so a collection's
 * hooks always receive this view's handle.
 */
public final class FIRFingerView extends NObject {

	public static final int MAX_ANNOTATION_COUNT = 4;
	public static final int MAX_FINGER_SEGMENT_COUNT = 4;

	public static final int MAX_VENDOR_EXTENDED_DATA_COUNT = 0xFEFF;

	/**
	 * Maps the structure-collection hooks to the annotation natives. An indexed add becomes a
	 * native insert, and an append goes through addWithOutIndexNative, which reports the new
	 * index. Bulk reads use the out-array form because supportsGetAll is false and
	 * supportsGetAllOut is true. Change notifications, range removal, the caller-supplied-array
	 * read and the index-free two-argument add all throw UnsupportedOperationException and reach
	 * no native code.
	 */
	public static final class AnnotationCollection extends NStructureCollection<BDIFFPAnnotation, BDIFFPAnnotationData> {

		/**
		 * Gives the base class the element wrapper type, its native data struct type and this view
		 * as owner; the owner's handle is the one every hook below receives.
		 */
		protected AnnotationCollection(FIRFingerView owner) {
			super(BDIFFPAnnotation.class, BDIFFPAnnotationData.class, owner);
		}

		/**
		 * Pairs with addWithOutIndexNative at the end of this class, the only append hook here
		 * that reaches native code.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		/**
		 * Collection-changed events have no native counterpart for annotations, so subscribing and
		 * unsubscribing both throw.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		/**
		 * An indexed add is served by the native insert at that position. Replacing an existing
		 * entry goes through setNative instead.
		 */
		@Override
		protected int addNative(HNObject handle, int index, BDIFFPAnnotationData value) {
			return insertAnnotationAt(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearAnnotations(handle);
		}

		/**
		 * Appending without an index is handled by addWithOutIndexNative. This two-argument form
		 * is wired to no native call.
		 */
		@Override
		protected int addNative(HNObject handle, BDIFFPAnnotationData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returning false here and true from supportsGetAllOut selects getAllOutNative for bulk
		 * reads. In that form the native side writes both the array pointer and its length, so no
		 * caller-sized NStructureArray is filled.
		 */
		@Override
		protected boolean supportsGetAll() {
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Unreachable by design: supportsGetAll is false, and the out-array read is used instead.
		 */
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<BDIFFPAnnotation, BDIFFPAnnotationData> array,
				int length) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The native side writes the array address into array and the element count into length.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference length) {
			return getAnnotationsArray(handle, array, length);
		}

		/**
		 * Capacity is read from and set on the native list directly. The Java object keeps no copy
		 * of the size or the capacity.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return getAnnotationCapacity(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, BDIFFPAnnotationData value) {
			return getAnnotationAt(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeAnnotationAt(handle, index);
		}

		/**
		 * Annotations can only be removed one index at a time, through removeNative. No native
		 * range removal exists for them.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setAnnotationCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFFPAnnotationData value) {
			return setAnnotationAt(handle, index, value);
		}

		/**
		 * The handle parameter is named header here but is the same owner handle the other hooks
		 * get.
		 */
		@Override
		protected int sizeNative(HNObject header, IntByReference size) {
			return getAnnotationCount(header, size);
		}

		/**
		 * The native append writes the position of the new annotation into index, which lets the
		 * base class learn where the value landed.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFFPAnnotationData value, IntByReference index) {
			return addAnnotation(handle, value, index);
		}
	}

	/**
	 * Mirrors AnnotationCollection hook for hook, bound to the certification-block natives
	 * instead. Appends report their index, bulk reads use the native out-array, and events, range
	 * removal and the caller-array read all throw.
	 */
	public static final class CertificationBlockCollection extends NStructureCollection<BDIFCertificationBlock, BDIFCertificationBlockData> {

		protected CertificationBlockCollection(FIRFingerView owner) {
			super(BDIFCertificationBlock.class, BDIFCertificationBlockData.class, owner);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		/**
		 * An indexed add inserts a certification block at index through the native insert
		 * function.
		 */
		@Override
		protected int addNative(HNObject handle, int index, BDIFCertificationBlockData value) {
			return insertCertificationBlockAt(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearCertificationBlocks(handle);
		}

		@Override
		protected int addNative(HNObject handle, BDIFCertificationBlockData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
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
		protected int getAllNative(HNObject handle, NStructureArray<BDIFCertificationBlock, BDIFCertificationBlockData> array,
				int length) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Bulk read of every certification block; the native side supplies both the array pointer
		 * and the count.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference length) {
			return getCertificationBlocksArray(handle, array, length);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return getCertificationBlockCapacity(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, BDIFCertificationBlockData value) {
			return getCertificationBlockAt(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeCertificationBlockAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setCertificationBlockCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFCertificationBlockData value) {
			return setCertificationBlockAt(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject header, IntByReference size) {
			return getCertificationBlockCount(header, size);
		}

		/**
		 * Appends a certification block and receives its position through the index out-parameter.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFCertificationBlockData value, IntByReference index) {
			return addCertificationBlock(handle, value, index);
		}
	}

	/**
	 * Comments are strings. Each element travels to native code as an HNString, and a read returns
	 * one through HNStringByReference. Unlike the structure collections, neither bulk-read hook
	 * reaches native code. This is also the only collection here whose removeRangeNative is wired
	 * to a native call.
	 */
	public static final class CommentCollection extends StringCollection {

		protected CommentCollection(FIRFingerView owner) {
			super(owner);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		/**
		 * An indexed add inserts the comment at index in the native list; the existing entry is
		 * replaced only through setNative.
		 */
		@Override
		protected int addNative(HNObject handle, int index, HNString value) {
			return insertCommentAt(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearComments(handle);
		}

		@Override
		protected int addNative(HNObject handle, HNString value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Both array-based reads throw, so the whole list cannot be read through a single native
		 * call here.
		 */
		@Override
		protected int getAllNative(HNObject handle, StringArray stringArray, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference stringArray, IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return getCommentCapacity(handle, capacity);
		}

		/**
		 * Reads one comment through the Ex variant of the native getter, which returns the string
		 * as a handle in value.
		 */
		@Override
		protected int getNative(HNObject handle, int index, HNStringByReference value) {
			return getCommentAt(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeCommentAt(handle, index);
		}

		/**
		 * Removes count comments starting at index in one native call.
		 * FirFingerViewRemoveCommentRange is the only range removal among this view's natives.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			return removeCommentRange(handle, index, count);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setCommentCapacity(handle, capacity);
		}

		/**
		 * Replaces the comment at index through the ExN native setter, which takes the string as
		 * an HNString.
		 */
		@Override
		protected int setNative(HNObject handle, int index, HNString value) {
			return setCommentAt(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject header, IntByReference size) {
			return getCommentCount(header, size);
		}

		/**
		 * Appends a comment and receives its position through index.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, HNString comment, IntByReference index) {
			return addComment(handle, comment, index);
		}

		/**
		 * Removing by value is not supported. Comments are removed by index with removeNative or
		 * removeRangeNative.
		 */
		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNString comment, IntByReference index) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Mirrors AnnotationCollection hook for hook, bound to the quality-block natives instead.
	 */
	public static final class QualityBlockCollection extends NStructureCollection<BDIFQualityBlock, BDIFQualityBlockData> {

		protected QualityBlockCollection(FIRFingerView owner) {
			super(BDIFQualityBlock.class, BDIFQualityBlockData.class, owner);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		/**
		 * An indexed add inserts a quality block at index through the native insert function.
		 */
		@Override
		protected int addNative(HNObject handle, int index, BDIFQualityBlockData value) {
			return insertQualityBlockAt(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearQualityBlocks(handle);
		}

		@Override
		protected int addNative(HNObject handle, BDIFQualityBlockData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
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
		protected int getAllNative(HNObject handle, NStructureArray<BDIFQualityBlock, BDIFQualityBlockData> array,
				int length) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Bulk read of every quality block through the native out-array and count.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference length) {
			return getQualityBlocksArray(handle, array, length);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return getQualityBlockCapacity(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, BDIFQualityBlockData value) {
			return getQualityBlockAt(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeQualityBlockAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setQualityBlockCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFQualityBlockData value) {
			return setQualityBlockAt(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject header, IntByReference size) {
			return getQualityBlockCount(header, size);
		}

		/**
		 * Appends a quality block and receives its new position through index.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFQualityBlockData value, IntByReference index) {
			return addQualityBlock(handle, value, index);
		}
	}

	/**
	 * Holds native segmentation objects by handle rather than value structures. The indexed add
	 * and index-reporting add hooks throw, so an existing segmentation cannot be added through
	 * them. New elements are created on the native side by the public add and insert methods,
	 * which return the new wrapper. setNative can still place an existing segmentation handle at
	 * an index.
	 */
	public static final class SegmentationCollection extends NObjectCollection<FIRFingerViewSegmentation> {

		protected SegmentationCollection(FIRFingerView owner) {
			super(FIRFingerViewSegmentation.class, owner);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Segmentations are not inserted from caller-built objects. insert(int) below asks the
		 * native side to create one at the index instead.
		 */
		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Clears every segmentation in the native list in one call.
		 */
		@Override
		protected int clearNative(HNObject handle) {
			return clearSegmentations(handle);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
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
		protected int getAllNative(HNObject handle, NObjectArray<FIRFingerViewSegmentation> array, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference length) {
			return getSegmentationsArray(handle, array, length);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return getSegmentationCapacity(handle, capacity);
		}

		/**
		 * Reads the handle of the segmentation at index; the base class receives the handle, not a
		 * copy of the segmentation's data.
		 */
		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return getSegmentationAt(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeSegmentationAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setSegmentationCapacity(handle, capacity);
		}

		/**
		 * Stores the given segmentation handle at index in the native list.
		 */
		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return setSegmentationAt(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject header, IntByReference size) {
			return getSegmentationCount(header, size);
		}

		/**
		 * Even though supportsAddWithOutIndex returns true, appends go through add() below, which
		 * takes no value.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Asks the native side to create and append a segmentation, and returns its wrapper. The
		 * owner's handle is read at call time, so the segmentation is created on this collection's
		 * view.
		 */
		public FIRFingerViewSegmentation add() {
			HNObjectByReference item = new HNObjectByReference();
			NResult.check(addSegmentation(owner.getHandle(), item));
			// The out-parameter holds the new handle. From this point it must either be owned by
			// the wrapper or be released.
			HNObject hItem = item.getValue();
			try {
				FIRFingerViewSegmentation segmentation = NObject.fromHandle(hItem, true, true, FIRFingerViewSegmentation.class);
				// Nulling the local after a successful wrap hands ownership to the wrapper, so the
				// finally block releases the handle only when fromHandle throws.
				hItem = null;
				return segmentation;
			} finally {
				NObject.unref(hItem);
			}
		}

		/**
		 * Like add(), but the native side creates the segmentation at index. The index is passed
		 * without a Java-side range check.
		 */
		public FIRFingerViewSegmentation insert(int index) {
			HNObjectByReference item = new HNObjectByReference();
			NResult.check(insertSegmentationAt(owner.getHandle(), index, item));
			HNObject hItem = item.getValue();
			try {
				FIRFingerViewSegmentation segmentation = NObject.fromHandle(hItem, true, true, FIRFingerViewSegmentation.class);
				// Same ownership hand-off as in add(): after wrapping succeeds, the finally block
				// leaves the handle alone.
				hItem = null;
				return segmentation;
			} finally {
				NObject.unref(hItem);
			}
		}
	}

	/**
	 * Mirrors AnnotationCollection hook for hook, bound to the vendor-extended-data natives. Their
	 * bulk getter is the plural-named FirFingerViewGetVendorExtendedDatas.
	 */
	public static final class VendorExtendedDataCollection
			extends NStructureCollection<BDIFFPExtendedData, BDIFFPExtendedDataData> {

		protected VendorExtendedDataCollection(FIRFingerView owner) {
			super(BDIFFPExtendedData.class, BDIFFPExtendedDataData.class, owner);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		/**
		 * An indexed add inserts vendor extended data at index through the native insert.
		 */
		@Override
		protected int addNative(HNObject handle, int index, BDIFFPExtendedDataData value) {
			return insertVendorExtendedDataAt(handle, index, value);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearVendorExtendedData(handle);
		}

		@Override
		protected int addNative(HNObject handle, BDIFFPExtendedDataData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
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
		protected int getAllNative(HNObject handle, NStructureArray<BDIFFPExtendedData, BDIFFPExtendedDataData> array,
				int length) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Bulk read of every vendor extended data entry through the native out-array and count.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference array, IntByReference length) {
			return getVendorExtendedDatasArray(handle, array, length);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return getVendorExtendedDataCapacity(handle, capacity);
		}

		@Override
		protected int getNative(HNObject handle, int index, BDIFFPExtendedDataData value) {
			return getVendorExtendedDataAt(handle, index, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeVendorExtendedDataAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return setVendorExtendedDataCapacity(handle, capacity);
		}

		@Override
		protected int setNative(HNObject handle, int index, BDIFFPExtendedDataData value) {
			return setVendorExtendedDataAt(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject header, IntByReference size) {
			return getVendorExtendedDataCount(header, size);
		}

		/**
		 * Appends a vendor extended data entry and receives its position through index.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, BDIFFPExtendedDataData value, IntByReference index) {
			return addVendorExtendedData(handle, value, index);
		}
	}

	static {
		// JNA direct mapping binds each private static native method below to the exported
		// function of the same name in NBiometrics.NATIVE_LIBRARY. Renaming one of them breaks the
		// binding, and the parameter types must match the native signature. Registration runs
		// once, when the class is loaded, before any of the methods can be called.
		Native.register(FIRFingerView.class, NBiometrics.NATIVE_LIBRARY);

		// Registers with NTypeMap how to ask the native side for this type and how to wrap a raw
		// handle as a FIRFingerView. The classes after the factory are passed in the same call.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ref) {
				// Delegates to the getTypeOf forwarder, which returns the raw status of the native
				// type query.
				return FIRFingerView.getTypeOf(ref);
			}
		}, FIRFingerView.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject hObject) {
				// Handles wrapped by the type map get a view created with tracked set to false.
				return new FIRFingerView(hObject, false);
			}
		}, FIRFingerViewSegmentation.class, BDIFTypes.class, NImage.class);
	}

	/**
	 * Add functions append an element copied from the data struct and write its position to
	 * pnIndex.
	 */
	private static native int FirFingerViewAddAnnotation(HNObject hView, BDIFFPAnnotationData pAnnotation,
			IntByReference pnIndex);

	private static native int FirFingerViewAddCertificationBlock(HNObject hView, BDIFCertificationBlockData pBlock,
			IntByReference pnIndex);

	private static native int FirFingerViewAddComment(HNObject hView, HNString hszValue, IntByReference pnIndex);

	private static native int FirFingerViewAddQualityBlock(HNObject hView, BDIFQualityBlockData pBlock,
			IntByReference pnIndex);

	/**
	 * Unlike the other add functions, this one takes no value. It creates the segmentation
	 * natively and returns its handle through phValue.
	 */
	private static native int FirFingerViewAddSegmentation(HNObject hView, HNObjectByReference phValue);

	private static native int FirFingerViewAddVendorExtendedData(HNObject hView, BDIFFPExtendedDataData pData,
			IntByReference pnIndex);

	/**
	 * The Clear functions empty one list each. Clearing vendor extended data uses a singular name,
	 * unlike the other five.
	 */
	private static native int FirFingerViewClearAnnotations(HNObject hValue);

	private static native int FirFingerViewClearCertificationBlocks(HNObject hValue);

	private static native int FirFingerViewClearComments(HNObject hValue);

	private static native int FirFingerViewClearQualityBlocks(HNObject hValue);

	private static native int FirFingerViewClearSegmentations(HNObject hValue);

	private static native int FirFingerViewClearVendorExtendedData(HNObject hValue);

	/**
	 * Indexed getters fill the caller's data struct for the element at nIndex.
	 */
	private static native int FirFingerViewGetAnnotation(HNObject hValue, int nIndex, BDIFFPAnnotationData pAnnotation);

	private static native int FirFingerViewGetAnnotationCapacity(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetAnnotationCount(HNObject hValue, IntByReference pnValue);

	/**
	 * Bulk getters write an array pointer and a count, so the native side decides the size of the
	 * result.
	 */
	private static native int FirFingerViewGetAnnotations(HNObject hValue, PointerByReference ppAnnotations,
			IntByReference pnAnnoationCount);

	/**
	 * Fills pValue and sets pbHasValue. The struct content is used only when the flag is true.
	 */
	private static native int FirFingerViewGetCaptureDateAndTimeEx(HNObject hValue, BDIFCaptureDateTimeData pValue,
			BooleanByReference pbHasValue);

	/**
	 * The plain and Ex technology getters are separate natives that feed two different enum types.
	 */
	private static native int FirFingerViewGetCaptureDeviceTechnology(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetCaptureDeviceTechnologyEx(HNObject hValue, IntByReference pnValue);

	/**
	 * Fields passed through ShortByReference are 16-bit values. The public getters widen them to
	 * 0..65535 with & 0xFFFF.
	 */
	private static native int FirFingerViewGetCaptureDeviceTypeId(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewGetCaptureDeviceVendorId(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewGetCertificationBlock(HNObject hValue, int nIndex,
			BDIFCertificationBlockData pBlock);

	private static native int FirFingerViewGetCertificationBlockCapacity(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetCertificationBlockCount(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetCertificationBlocks(HNObject hValue, PointerByReference ppBlocks,
			IntByReference pnBlockCount);

	private static native int FirFingerViewGetCommentCapacity(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetCommentCount(HNObject hValue, IntByReference pnValue);

	/**
	 * Returns the comment as a string handle through phszValue.
	 */
	private static native int FirFingerViewGetCommentEx(HNObject hValue, int nIndex, HNStringByReference phszValue);

	private static native int FirFingerViewGetHorzImageResolution(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewGetHorzLineLength(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewGetHorzScanResolution(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewGetImageCompressionAlgorithm(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetImageCompressionAlgorithmId(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewGetImageCompressionAlgorithmVendorId(HNObject hValue, ShortByReference pwValue);

	/**
	 * Returns the image data as an object handle, which the public getter wraps as an NBuffer.
	 */
	private static native int FirFingerViewGetImageDataN(HNObject hValue, HNObjectByReference phValue);

	/**
	 * Optional flags come back as a value plus a has-value flag. The public getters map a false
	 * flag to null.
	 */
	private static native int FirFingerViewGetImageHasBeenLossilyCompressed(HNObject hValue,
			BooleanByReference pbValue, BooleanByReference pbHasValue);

	private static native int FirFingerViewGetImageQuality(HNObject hValue, ByteByReference pbValue);

	private static native int FirFingerViewGetImageRotatedToVertical(HNObject hValue, BooleanByReference pbValue,
			BooleanByReference pbHasValue);

	private static native int FirFingerViewGetImpressionType(HNObject hValue, IntByReference pnValue);

	/**
	 * Optional 16-bit value, again paired with a has-value flag.
	 */
	private static native int FirFingerViewGetOriginalRotation(HNObject hValue, ShortByReference pwValue,
			BooleanByReference pbHasValue);

	/**
	 * Returns the PAD data block as an object handle.
	 */
	private static native int FirFingerViewGetPADDataBlock(HNObject hValue, HNObjectByReference phValue);

	private static native int FirFingerViewGetPixelDepth(HNObject hValue, ByteByReference pbValue);

	private static native int FirFingerViewGetPosition(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetPositionComputedByCaptureSystem(HNObject hValue,
			BooleanByReference pbValue, BooleanByReference pbHasValue);

	private static native int FirFingerViewGetQualityBlock(HNObject hValue, int nIndex, BDIFQualityBlockData pBlock);

	private static native int FirFingerViewGetQualityBlockCapacity(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetQualityBlockCount(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetQualityBlocks(HNObject hValue, PointerByReference ppBlocks,
			IntByReference pnBlockCount);

	private static native int FirFingerViewGetScaleUnits(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetSegmentation(HNObject hValue, int nIndex,
			HNObjectByReference phSegmentation);

	private static native int FirFingerViewGetSegmentationCapacity(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetSegmentationCount(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetSegmentations(HNObject hValue, PointerByReference ppSegmentation,
			IntByReference pnSegmentationCount);

	/**
	 * Optional sampling rate, returned with a has-value flag like the rotation.
	 */
	private static native int FirFingerViewGetSpatialSamplingRateSamplesPerUnit(HNObject hValue,
			ShortByReference pwValue, BooleanByReference pbHasValue);

	private static native int FirFingerViewGetStandard(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetVendorExtendedData(HNObject hValue, int nIndex, BDIFFPExtendedDataData pData);

	private static native int FirFingerViewGetVendorExtendedDataCapacity(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetVendorExtendedDataCount(HNObject hValue, IntByReference pnValue);

	private static native int FirFingerViewGetVendorExtendedDatas(HNObject hValue, PointerByReference ppData,
			IntByReference pnDataCount);

	private static native int FirFingerViewGetVersion(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewGetVertImageResolution(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewGetVertLineLength(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewGetVertScanResolution(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewGetViewNumber(HNObject hValue, IntByReference pnValue);

	/**
	 * Insert functions place a copy of the struct at nIndex.
	 */
	private static native int FirFingerViewInsertAnnotation(HNObject hView, int nIndex, BDIFFPAnnotationData pAnnotation);

	private static native int FirFingerViewInsertCertificationBlock(HNObject hView, int nIndex,
			BDIFCertificationBlockData pBlock);

	private static native int FirFingerViewInsertComment(HNObject hView, int nIndex, HNString hszValue);

	private static native int FirFingerViewInsertQualityBlock(HNObject hView, int nIndex, BDIFQualityBlockData pBlock);

	/**
	 * Creates a segmentation at nIndex and returns its handle through phSegmentation, the same way
	 * as the add variant.
	 */
	private static native int FirFingerViewInsertSegmentation(HNObject hValue, int nIndex,
			HNObjectByReference phSegmentation);

	private static native int FirFingerViewInsertVendorExtendedData(HNObject hView, int nIndex,
			BDIFFPExtendedDataData pData);

	private static native int FirFingerViewRemoveAnnotationAt(HNObject hView, int nIndex);

	private static native int FirFingerViewRemoveCertificationBlockAt(HNObject hView, int nIndex);

	private static native int FirFingerViewRemoveCommentAt(HNObject hValue, int nIndex);

	private static native int FirFingerViewRemoveCommentRange(HNObject hValue, int nIndex, int nCount);

	private static native int FirFingerViewRemoveQualityBlockAt(HNObject hView, int nIndex);

	private static native int FirFingerViewRemoveSegmentationAt(HNObject hView, int nIndex);

	private static native int FirFingerViewRemoveVendorExtendedDataAt(HNObject hView, int nIndex);

	private static native int FirFingerViewSetAnnotation(HNObject hView, int nIndex, BDIFFPAnnotationData pAnnotation);

	/**
	 * Capacity setters take a plain int. Any validation happens on the native side.
	 */
	private static native int FirFingerViewSetAnnotationCapacity(HNObject hValue, int nValue);

	/**
	 * Takes the date struct directly. The Java setter may pass null here.
	 */
	private static native int FirFingerViewSetCaptureDateAndTimeEx(HNObject hValue, BDIFCaptureDateTimeData pValue);

	private static native int FirFingerViewSetCaptureDeviceTechnology(HNObject hValue, int nValue);

	private static native int FirFingerViewSetCaptureDeviceTechnologyEx(HNObject hValue, int nValue);

	private static native int FirFingerViewSetCaptureDeviceTypeId(HNObject hValue, short wValue);

	private static native int FirFingerViewSetCaptureDeviceVendorId(HNObject hValue, short wValue);

	private static native int FirFingerViewSetCertificationBlock(HNObject hView, int nIndex,
			BDIFCertificationBlockData pBlock);

	private static native int FirFingerViewSetCertificationBlockCapacity(HNObject hValue, int nValue);

	private static native int FirFingerViewSetCommentCapacity(HNObject hValue, int nValue);

	/**
	 * Sets the comment at nIndex from a string handle.
	 */
	private static native int FirFingerViewSetCommentExN(HNObject hValue, int nIndex, HNString hszValue);

	private static native int FirFingerViewSetHorzImageResolution(HNObject hValue, short wValue);

	private static native int FirFingerViewSetHorzLineLength(HNObject hValue, short wValue);

	private static native int FirFingerViewSetHorzScanResolution(HNObject hValue, short wValue);

	/**
	 * nFlags is forwarded unchanged from setImage; the one-argument overload passes 0.
	 */
	private static native int FirFingerViewSetImage(HNObject hValue, int nFlags, HNObject hImage);

	private static native int FirFingerViewSetImageCompressionAlgorithm(HNObject hValue, int nValue);

	private static native int FirFingerViewSetImageCompressionAlgorithmId(HNObject hValue, short wValue);

	private static native int FirFingerViewSetImageCompressionAlgorithmVendorId(HNObject hValue, short wValue);

	private static native int FirFingerViewSetImageDataN(HNObject hValue, HNObject hValue1);

	/**
	 * Optional setters take a pointer so that a null argument can reach the native side distinctly
	 * from false.
	 */
	private static native int FirFingerViewSetImageHasBeenLossilyCompressed(HNObject hValue,
			BooleanByReference pbValue);

	/**
	 * Takes the quality as an int, so the Java byte argument is widened on the way in.
	 */
	private static native int FirFingerViewSetImageQualityEx(HNObject hValue, int nValue);

	private static native int FirFingerViewSetImageRotatedToVertical(HNObject hValue, BooleanByReference pbValue);

	private static native int FirFingerViewSetImpressionType(HNObject hValue, int nValue);

	/**
	 * Optional rotation passed by pointer, and null when the Java value is null.
	 */
	private static native int FirFingerViewSetOriginalRotation(HNObject hValue, ShortByReference pwValue);

	private static native int FirFingerViewSetPADDataBlock(HNObject hValue, HNObject hValue1);

	/**
	 * Takes the pixel depth as an NByte rather than an int.
	 */
	private static native int FirFingerViewSetPixelDepth(HNObject hValue, NByte bValue);

	private static native int FirFingerViewSetPosition(HNObject hValue, int nValue);

	private static native int FirFingerViewSetPositionComputedByCaptureSystem(HNObject hValue,
			BooleanByReference pbValue);

	private static native int FirFingerViewSetQualityBlock(HNObject hView, int nIndex, BDIFQualityBlockData pBlock);

	private static native int FirFingerViewSetQualityBlockCapacity(HNObject hValue, int nValue);

	private static native int FirFingerViewSetScaleUnits(HNObject hValue, int nValue);

	private static native int FirFingerViewSetSegmentation(HNObject hValue, int nIndex, HNObject hValue1);

	private static native int FirFingerViewSetSegmentationCapacity(HNObject hValue, int nValue);

	/**
	 * Optional sampling rate passed by pointer, and null when cleared from Java.
	 */
	private static native int FirFingerViewSetSpatialSamplingRateSamplesPerUnit(HNObject hValue,
			ShortByReference pwValue);

	private static native int FirFingerViewSetVendorExtendedData(HNObject hView, int nIndex, BDIFFPExtendedDataData pData);

	private static native int FirFingerViewSetVendorExtendedDataCapacity(HNObject hValue, int nValue);

	private static native int FirFingerViewSetVertImageResolution(HNObject hValue, short wValue);

	private static native int FirFingerViewSetVertLineLength(HNObject hValue, short wValue);

	private static native int FirFingerViewSetVertScanResolution(HNObject hValue, short wValue);

	/**
	 * Converts the image at nIndex into a new image handle written to phImage.
	 */
	private static native int FirFingerViewToNImage(HNObject hValue, int nIndex, HNObjectByReference phImage);

	/**
	 * Writes the native type descriptor handle for finger views into ptr.
	 */
	private static native int FirFingerViewTypeOf(HNObjectByReference ptr);

	/**
	 * Fetches the native type descriptor for finger views and wraps it as an NType. The type-map
	 * callback in the static block goes through getTypeOf instead and receives the raw status.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(FirFingerViewTypeOf(ref));
		HNObject hValue = ref.getValue();
		// The handle is released here only when wrapping it failed.
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Forwarders from here to the constructor return the native status code unchanged, without
	 * NResult.check. The collection hooks and the type-map callback call them, so checking the
	 * result is up to those callers.
	 */
	static int getAnnotationCount(HNObject handle, IntByReference count) {
		return FirFingerViewGetAnnotationCount(handle, count);
	}

	/**
	 * Passes through the native out-array and count used by AnnotationCollection.getAllOutNative.
	 */
	static int getAnnotationsArray(HNObject hView, PointerByReference annotations, IntByReference annotationCount) {
		return FirFingerViewGetAnnotations(hView, annotations, annotationCount);
	}

	static int getCertificationBlockAt(HNObject hValue, int index, BDIFCertificationBlockData certificationBlock) {
		return FirFingerViewGetCertificationBlock(hValue, index, certificationBlock);
	}

	static int getCertificationBlockCapacity(HNObject hValue, IntByReference capacity) {
		return FirFingerViewGetCertificationBlockCapacity(hValue, capacity);
	}

	static int getCertificationBlockCount(HNObject hValue, IntByReference count) {
		return FirFingerViewGetCertificationBlockCount(hValue, count);
	}

	static int getCertificationBlocksArray(HNObject hValue, PointerByReference certificationBlocks,
			IntByReference certificationBlockCount) {
		return FirFingerViewGetCertificationBlocks(hValue, certificationBlocks, certificationBlockCount);
	}

	static int getCommentCapacity(HNObject handle, IntByReference capacity) {
		return FirFingerViewGetCommentCapacity(handle, capacity);
	}

	static int getCommentCount(HNObject handle, IntByReference count) {
		return FirFingerViewGetCommentCount(handle, count);
	}

	/**
	 * Maps index reads to the Ex native getter, the one that returns a string handle.
	 */
	static int getCommentAt(HNObject handle, int index, HNStringByReference phszValue) {
		return FirFingerViewGetCommentEx(handle, index, phszValue);
	}

	static int getQualityBlockAt(HNObject hValue, int index, BDIFQualityBlockData qualityBlock) {
		return FirFingerViewGetQualityBlock(hValue, index, qualityBlock);
	}

	static int getQualityBlockCapacity(HNObject hValue, IntByReference capacity) {
		return FirFingerViewGetQualityBlockCapacity(hValue, capacity);
	}

	static int getQualityBlockCount(HNObject hValue, IntByReference count) {
		return FirFingerViewGetQualityBlockCount(hValue, count);
	}

	static int getQualityBlocksArray(HNObject hValue, PointerByReference qualityBlocks, IntByReference qualityBlockCount) {
		return FirFingerViewGetQualityBlocks(hValue, qualityBlocks, qualityBlockCount);
	}

	/**
	 * Returns a handle, not a struct, because segmentations are native objects.
	 */
	static int getSegmentationAt(HNObject handle, int index, HNObjectByReference phSegmentation) {
		return FirFingerViewGetSegmentation(handle, index, phSegmentation);
	}

	static int getSegmentationCapacity(HNObject handle, IntByReference capacity) {
		return FirFingerViewGetSegmentationCapacity(handle, capacity);
	}

	static int getSegmentationCount(HNObject handle, IntByReference count) {
		return FirFingerViewGetSegmentationCount(handle, count);
	}

	static int getSegmentationsArray(HNObject handle, PointerByReference segmentationsArray,
			IntByReference segmentationsCount) {
		return FirFingerViewGetSegmentations(handle, segmentationsArray, segmentationsCount);
	}

	static int getVendorExtendedDataAt(HNObject handle, int index, BDIFFPExtendedDataData vendorExtendedData) {
		return FirFingerViewGetVendorExtendedData(handle, index, vendorExtendedData);
	}

	static int getVendorExtendedDataCapacity(HNObject handle, IntByReference capacity) {
		return FirFingerViewGetVendorExtendedDataCapacity(handle, capacity);
	}

	static int getVendorExtendedDataCount(HNObject handle, IntByReference count) {
		return FirFingerViewGetVendorExtendedDataCount(handle, count);
	}

	static int getVendorExtendedDatasArray(HNObject handle, PointerByReference extendedDatas,
			IntByReference extendedDataCount) {
		return FirFingerViewGetVendorExtendedDatas(handle, extendedDatas, extendedDataCount);
	}

	/**
	 * Backs AnnotationCollection.addNative, so an indexed add becomes a native insert.
	 */
	static int insertAnnotationAt(HNObject handle, int index, BDIFFPAnnotationData annotation) {
		return FirFingerViewInsertAnnotation(handle, index, annotation);
	}

	static int insertCertificationBlockAt(HNObject handle, int index, BDIFCertificationBlockData certificationBlock) {
		return FirFingerViewInsertCertificationBlock(handle, index, certificationBlock);
	}

	static int insertCommentAt(HNObject handle, int index, HNString comment) {
		return FirFingerViewInsertComment(handle, index, comment);
	}

	static int insertQualityBlockAt(HNObject handle, int index, BDIFQualityBlockData qualityBlock) {
		return FirFingerViewInsertQualityBlock(handle, index, qualityBlock);
	}

	/**
	 * Backs SegmentationCollection.insert. The new segmentation's handle comes back through
	 * phSegmentation.
	 */
	static int insertSegmentationAt(HNObject handle, int index, HNObjectByReference phSegmentation) {
		return FirFingerViewInsertSegmentation(handle, index, phSegmentation);
	}

	static int insertVendorExtendedDataAt(HNObject handle, int index, BDIFFPExtendedDataData vendorExtendedData) {
		return FirFingerViewInsertVendorExtendedData(handle, index, vendorExtendedData);
	}

	static int removeAnnotationAt(HNObject handle, int index) {
		return FirFingerViewRemoveAnnotationAt(handle, index);
	}

	static int removeCertificationBlockAt(HNObject handle, int index) {
		return FirFingerViewRemoveCertificationBlockAt(handle, index);
	}

	static int removeCommentAt(HNObject handle, int index) {
		return FirFingerViewRemoveCommentAt(handle, index);
	}

	/**
	 * Backs CommentCollection.removeRangeNative, the only range removal forwarder.
	 */
	static int removeCommentRange(HNObject handle, int index, int count) {
		return FirFingerViewRemoveCommentRange(handle, index, count);
	}

	static int removeQualityBlockAt(HNObject handle, int index) {
		return FirFingerViewRemoveQualityBlockAt(handle, index);
	}

	static int removeSegmentationAt(HNObject handle, int index) {
		return FirFingerViewRemoveSegmentationAt(handle, index);
	}

	static int removeVendorExtendedDataAt(HNObject handle, int index) {
		return FirFingerViewRemoveVendorExtendedDataAt(handle, index);
	}

	static int setAnnotationAt(HNObject handle, int index, BDIFFPAnnotationData annotation) {
		return FirFingerViewSetAnnotation(handle, index, annotation);
	}

	static int setAnnotationCapacity(HNObject handle, int capacity) {
		return FirFingerViewSetAnnotationCapacity(handle, capacity);
	}

	static int setCertificationBlockAt(HNObject hValue, int index,
			BDIFCertificationBlockData certificationBlock) {
		return FirFingerViewSetCertificationBlock(hValue, index, certificationBlock);
	}

	static int setCertificationBlockCapacity(HNObject hValue, int capacity) {
		return FirFingerViewSetCertificationBlockCapacity(hValue, capacity);
	}

	/**
	 * Backs AnnotationCollection.addWithOutIndexNative. The index out-parameter receives the new
	 * position.
	 */
	static int addAnnotation(HNObject handle, BDIFFPAnnotationData annotation, IntByReference index) {
		return FirFingerViewAddAnnotation(handle, annotation, index);
	}

	static int setCommentCapacity(HNObject handle, int capacity) {
		return FirFingerViewSetCommentCapacity(handle, capacity);
	}

	/**
	 * Maps index writes to the ExN native setter.
	 */
	static int setCommentAt(HNObject handle, int index, HNString comment) {
		return FirFingerViewSetCommentExN(handle, index, comment);
	}

	static int addCertificationBlock(HNObject hValue, BDIFCertificationBlockData certificationBlock,
			IntByReference pnIndex) {
		return FirFingerViewAddCertificationBlock(hValue, certificationBlock, pnIndex);
	}

	static int addComment(HNObject handle, HNString comment, IntByReference index) {
		return FirFingerViewAddComment(handle, comment, index);
	}

	static int setQualityBlockAt(HNObject hValue, int index, BDIFQualityBlockData qualityBlock) {
		return FirFingerViewSetQualityBlock(hValue, index, qualityBlock);
	}

	static int addQualityBlock(HNObject hValue, BDIFQualityBlockData qualityBlock, IntByReference pnIndex) {
		return FirFingerViewAddQualityBlock(hValue, qualityBlock, pnIndex);
	}

	static int setQualityBlockCapacity(HNObject hValue, int capacity) {
		return FirFingerViewSetQualityBlockCapacity(hValue, capacity);
	}

	/**
	 * Backs SegmentationCollection.add, which wraps the handle written to phSegmentation.
	 */
	static int addSegmentation(HNObject handle, HNObjectByReference phSegmentation) {
		return FirFingerViewAddSegmentation(handle, phSegmentation);
	}

	/**
	 * Backs SegmentationCollection.setNative with an existing segmentation handle.
	 */
	static int setSegmentationAt(HNObject handle, int index, HNObject segmentation) {
		return FirFingerViewSetSegmentation(handle, index, segmentation);
	}

	static int addVendorExtendedData(HNObject hValue, BDIFFPExtendedDataData vendorExtendedData, IntByReference pnIndex) {
		return FirFingerViewAddVendorExtendedData(hValue, vendorExtendedData, pnIndex);
	}

	static int setSegmentationCapacity(HNObject handle, int capacity) {
		return FirFingerViewSetSegmentationCapacity(handle, capacity);
	}

	static int clearAnnotations(HNObject handle) {
		return FirFingerViewClearAnnotations(handle);
	}

	static int clearCertificationBlocks(HNObject handle) {
		return FirFingerViewClearCertificationBlocks(handle);
	}

	static int clearComments(HNObject handle) {
		return FirFingerViewClearComments(handle);
	}

	/**
	 * Called from the NativeTypeOf callback registered in the static block.
	 */
	static int getTypeOf(HNObjectByReference typeRef) {
		return FirFingerViewTypeOf(typeRef);
	}

	static int clearQualityBlocks(HNObject handle) {
		return FirFingerViewClearQualityBlocks(handle);
	}

	static int clearSegmentations(HNObject handle) {
		return FirFingerViewClearSegmentations(handle);
	}

	static int clearVendorExtendedData(HNObject handle) {
		return FirFingerViewClearVendorExtendedData(handle);
	}

	static int getAnnotationAt(HNObject handle, int index, BDIFFPAnnotationData annotation) {
		return FirFingerViewGetAnnotation(handle, index, annotation);
	}

	static int getAnnotationCapacity(HNObject handle, IntByReference capacity) {
		return FirFingerViewGetAnnotationCapacity(handle, capacity);
	}

	static int setVendorExtendedDataAt(HNObject hValue, int index,
			BDIFFPExtendedDataData vendorExtendedData) {
		return FirFingerViewSetVendorExtendedData(hValue, index, vendorExtendedData);
	}

	static int setVendorExtendedDataCapacity(HNObject hValue, int capacity) {
		return FirFingerViewSetVendorExtendedDataCapacity(hValue, capacity);
	}

	/**
	 * Private, so views come from the registered handle factory. The collection fields below are
	 * initialised after super returns, with this view as their owner.
	 */
	private FIRFingerView(HNObject handle, boolean tracked) {
		super(handle, tracked);
	}

	/**
	 * Narrows the inherited owner to FIRecord. An owner of any other type makes the cast throw
	 * ClassCastException, while a null owner is returned as null.
	 */
	@Override
	public FIRecord getOwner() {
		return (FIRecord) super.getOwner();
	}

	/**
	 * Each collection is created once per view and is never reassigned. The getters return the
	 * same instance on every call, and every hook acts on this view's handle.
	 */
	private CertificationBlockCollection certificationBlocks = new CertificationBlockCollection(this);
	private QualityBlockCollection qualityBlocks = new QualityBlockCollection(this);
	private SegmentationCollection segmentations = new SegmentationCollection(this);
	private AnnotationCollection annotations = new AnnotationCollection(this);
	private CommentCollection comments = new CommentCollection(this);
	private VendorExtendedDataCollection vendorExtendedData = new VendorExtendedDataCollection(this);

	public AnnotationCollection getAnnotations() {
		return annotations;
	}

	/**
	 * The native call fills both the struct and the has-value flag. The value is converted with
	 * getObject inside the try block, before the struct is closed. Null is returned when the view
	 * carries no capture date.
	 */
	public BDIFCaptureDateTime getCaptureDateAndTime() {
		BooleanByReference hasValue = new BooleanByReference();
		try (BDIFCaptureDateTimeData captureDateTimeData = new BDIFCaptureDateTimeData()) {
			NResult.check(FirFingerViewGetCaptureDateAndTimeEx(getHandle(), captureDateTimeData, hasValue));
			return hasValue.getValue() ? captureDateTimeData.getObject() : null;
		}
	}

	/**
	 * Reads the plain technology code and maps it through BDIFFPCaptureDeviceTechnology.get.
	 * getCaptureDeviceTechnologyEx reads a separate native value and maps it to a different enum.
	 */
	public BDIFFPCaptureDeviceTechnology getCaptureDeviceTechnology() {
		IntByReference pValue = new IntByReference();
		NResult.check(FirFingerViewGetCaptureDeviceTechnology(getHandle(), pValue));
		return BDIFFPCaptureDeviceTechnology.get(pValue.getValue());
	}

	public EBDIFFPCaptureDeviceTechnology getCaptureDeviceTechnologyEx() {
		IntByReference pvalue = new IntByReference();
		NResult.check(FirFingerViewGetCaptureDeviceTechnologyEx(getHandle(), pvalue));
		return EBDIFFPCaptureDeviceTechnology.get(pvalue.getValue());
	}

	/**
	 * The native field is an unsigned 16-bit value. A stored 0xFFFF arrives as short -1, and &
	 * 0xFFFF turns it back into 65535, so results stay between 0 and 65535.
	 */
	public int getCaptureDeviceTypeId() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewGetCaptureDeviceTypeId(getHandle(), pValue));
		return pValue.getValue() & 0xFFFF;
	}

	public int getCaptureDeviceVendorId() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewGetCaptureDeviceVendorId(getHandle(), pValue));
		return pValue.getValue() & 0xFFFF;
	}

	public CertificationBlockCollection getCertificationBlocks() {
		return certificationBlocks;
	}

	public CommentCollection getComments() {
		return comments;
	}

	/**
	 * @deprecated Use {@code getSegmentations().get(0).getSegments()} instead.
	 */
	@Deprecated
	public FIRFingerViewSegmentation.SegmentCollection getFingerSegments() {
		// Reads segmentation 0, so at least one segmentation must exist.
		return getSegmentations().get(0).getSegments();
	}

	/**
	 * Masked to 0..65535 in the same way as getCaptureDeviceTypeId.
	 */
	public int getHorzImageResolution() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewGetHorzImageResolution(getHandle(), pValue));
		return pValue.getValue() & 0xFFFF;
	}

	public int getHorzLineLength() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewGetHorzLineLength(getHandle(), pValue));
		return pValue.getValue() & 0xFFFF;
	}

	public int getHorzScanResolution() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewGetHorzScanResolution(getHandle(), pValue));
		return pValue.getValue() & 0xFFFF;
	}

	/**
	 * The enum form of the compression algorithm. The numeric id and vendor id below are separate
	 * native fields.
	 */
	public FIRImageCompressionAlgorithm getImageCompressionAlgorithm() {
		IntByReference pValue = new IntByReference();
		NResult.check(FirFingerViewGetImageCompressionAlgorithm(getHandle(), pValue));
		return FIRImageCompressionAlgorithm.get(pValue.getValue());
	}

	/**
	 * Masked to 0..65535, so id 0x8001 comes back as 32769 rather than a negative number.
	 */
	public int getImageCompressionAlgorithmId() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewGetImageCompressionAlgorithmId(getHandle(), pValue));
		return pValue.getValue() & 0xFFFF;
	}

	public int getImageCompressionAlgorithmVendorId() {
		ShortByReference pValue = new ShortByReference();
		NResult.check(FirFingerViewGetImageCompressionAlgorithmVendorId(getHandle(), pValue));
		return pValue.getValue() & 0xFFFF;
	}

	/**
	 * Wraps the returned handle as an NBuffer. After a successful wrap the local is nulled, so the
	 * finally block releases the handle only when fromHandle throws.
	 */
	public NBuffer getImageData() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(FirFingerViewGetImageDataN(getHandle(), ref));
		HNObject hValue = ref.getValue();
		try {
			NBuffer value = NObject.fromHandle(hValue, true, true, NBuffer.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Tri-state result: null when the native side reports no value, otherwise the flag. Unboxing a
	 * null result into a boolean throws NullPointerException.
	 */
	public Boolean getImageHasBeenLossilyCompressed() {
		BooleanByReference pbValue = new BooleanByReference();
		BooleanByReference pbHasValue = new BooleanByReference();
		NResult.check(FirFingerViewGetImageHasBeenLossilyCompressed(getHandle(), pbValue, pbHasValue));
		// The conditional mixes boolean and null, so the result is boxed to Boolean and the null
		// branch does not throw.
		return pbHasValue.getValue() ? pbValue.getValue() : null;
	}

	/**
	 * Returned as a raw signed byte, so a stored quality of 200 reads as -56. Callers get 200 back
	 * with & 0xFF.
	 */
	public byte getImageQuality() {
		ByteByReference pValue = new ByteByReference();
		NResult.check(FirFingerViewGetImageQuality(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Same tri-state mapping as getImageHasBeenLossilyCompressed.
	 */
	public Boolean getImageRotatedToVertical() {
		BooleanByReference pbValue = new BooleanByReference();
		BooleanByReference pbHasValue = new BooleanByReference();
		NResult.check(FirFingerViewGetImageRotatedToVertical(getHandle(), pbValue, pbHasValue));
		return pbHasValue.getValue() ? pbValue.getValue() : null;
	}

	public BDIFFPImpressionType getImpressionType() {
		IntByReference pValue = new IntByReference();
		NResult.check(FirFingerViewGetImpressionType(getHandle(), pValue));
		return BDIFFPImpressionType.get(pValue.getValue());
	}

	/**
	 * Unlike the unsigned getters, this value is not masked and comes back as a signed Short, so
	 * 0x8000 reads as -32768. Null means the native side reported no rotation.
	 */
	public Short getOriginalRotation() {
		ShortByReference pwValue = new ShortByReference();
		BooleanByReference pbHasVAlue = new BooleanByReference();
		NResult.check(FirFingerViewGetOriginalRotation(getHandle(), pwValue, pbHasVAlue));
		return pbHasVAlue.getValue() ? pwValue.getValue() : null;
	}

	/**
	 * Wraps the returned handle as an EBDIFPADDataBlock, using the same ownership hand-off as
	 * getImageData.
	 */
	public EBDIFPADDataBlock getPADDataBlock() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(FirFingerViewGetPADDataBlock(getHandle(), ref));
		HNObject hValue = ref.getValue();
		try {
			EBDIFPADDataBlock value = NObject.fromHandle(hValue, true, true, EBDIFPADDataBlock.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Returned as a raw signed byte with no masking, like getImageQuality.
	 */
	public byte getPixelDepth() {
		ByteByReference pbValue = new ByteByReference();
		NResult.check(FirFingerViewGetPixelDepth(getHandle(), pbValue));
		return pbValue.getValue();
	}

	public BDIFFPPosition getPosition() {
		IntByReference pValue = new IntByReference();
		NResult.check(FirFingerViewGetPosition(getHandle(), pValue));
		return BDIFFPPosition.get(pValue.getValue());
	}

	/**
	 * Tri-state: null when unset, otherwise the stored flag.
	 */
	public Boolean getPositionComputedByCaptureSystem() {
		BooleanByReference pbValue = new BooleanByReference();
		BooleanByReference pbHasValue = new BooleanByReference();
		NResult.check(FirFingerViewGetPositionComputedByCaptureSystem(getHandle(), pbValue, pbHasValue));
		return pbHasValue.getValue() ? pbValue.getValue() : null;
	}

	public QualityBlockCollection getQualityBlocks() {
		return qualityBlocks;
	}

	public BDIFScaleUnits getScaleUnits() {
		IntByReference pValue = new IntByReference();
		NResult.check(FirFingerViewGetScaleUnits(getHandle(), pValue));
		return BDIFScaleUnits.get(pValue.getValue());
	}

	public SegmentationCollection getSegmentations() {
		return segmentations;
	}

	/**
	 * The masked int and null in the conditional box to Integer. A stored short of -1 returns
	 * 65535, and an unset value returns null.
	 */
	public Integer getSpatialSamplingRateSamplesPerUnit() {
		ShortByReference pwValue = new ShortByReference();
		BooleanByReference pbHasValue = new BooleanByReference();
		NResult.check(FirFingerViewGetSpatialSamplingRateSamplesPerUnit(getHandle(), pwValue, pbHasValue));
		return pbHasValue.getValue() ? pwValue.getValue() & 0xFFFF : null;
	}

	public BDIFStandard getStandard() {
		IntByReference pValue = new IntByReference();
		NResult.check(FirFingerViewGetStandard(getHandle(), pValue));
		return BDIFStandard.get(pValue.getValue());
	}

	public VendorExtendedDataCollection getVendorExtendedData() {
		return vendorExtendedData;
	}

	/**
	 * Passes the raw 16-bit value to NVersion's short constructor without masking.
	 */
	public NVersion getVersion() {
		ShortByReference pwValue = new ShortByReference();
		NResult.check(FirFingerViewGetVersion(getHandle(), pwValue));
		return new NVersion(pwValue.getValue());
	}

	public int getVertImageResolution() {
		ShortByReference pwValue = new ShortByReference();
		NResult.check(FirFingerViewGetVertImageResolution(getHandle(), pwValue));
		return pwValue.getValue() & 0xFFFF;
	}

	public int getVertLineLength() {
		ShortByReference pwValue = new ShortByReference();
		NResult.check(FirFingerViewGetVertLineLength(getHandle(), pwValue));
		return pwValue.getValue() & 0xFFFF;
	}

	public int getVertScanResolution() {
		ShortByReference pwValue = new ShortByReference();
		NResult.check(FirFingerViewGetVertScanResolution(getHandle(), pwValue));
		return pwValue.getValue() & 0xFFFF;
	}

	/**
	 * Read through an int out-parameter, so no masking applies.
	 */
	public int getViewNumber() {
		IntByReference pnValue = new IntByReference();
		NResult.check(FirFingerViewGetViewNumber(getHandle(), pnValue));
		return pnValue.getValue();
	}

	/**
	 * If fromValueOrNull returns null, try-with-resources skips close and the native call receives
	 * a null struct. Otherwise the struct is closed after the call returns.
	 */
	public void setCaptureDateAndTime(BDIFCaptureDateTime value) {
		try (BDIFCaptureDateTimeData captureDateTimeData = BDIFCaptureDateTimeData.fromValueOrNull(value)) {
			NResult.check(FirFingerViewSetCaptureDateAndTimeEx(getHandle(), captureDateTimeData));
		}
	}

	/**
	 * value.getValue() runs without a null check, so a null argument throws NullPointerException
	 * before any native call. The same holds for every enum setter in this class.
	 */
	public void setCaptureDeviceTechnology(BDIFFPCaptureDeviceTechnology value) {
		NResult.check(FirFingerViewSetCaptureDeviceTechnology(getHandle(), value.getValue()));
	}

	public void setCaptureDeviceTechnologyEx(EBDIFFPCaptureDeviceTechnology value) {
		NResult.check(FirFingerViewSetCaptureDeviceTechnologyEx(getHandle(), value.getValue()));
	}

	/**
	 * Accepts 0 to 65535 and sends the value as a short with the same low 16 bits. For example,
	 * 40000 casts to -25536, whose bit pattern 0x9C40 getCaptureDeviceTypeId masks back to 40000.
	 */
	public void setCaptureDeviceTypeId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetCaptureDeviceTypeId(getHandle(), (short) value));
	}

	/**
	 * Same 0..65535 rule and cast as setCaptureDeviceTypeId. Only the parameter name differs.
	 */
	public void setCaptureDeviceVendorId(int wValue) {
		if (wValue < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (wValue > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetCaptureDeviceVendorId(getHandle(), (short) wValue));
	}

	/**
	 * Range-checked to 0..65535 before the 16-bit cast. Values outside that range would otherwise
	 * wrap silently, for example 65536 to 0.
	 */
	public void setHorzImageResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetHorzImageResolution(getHandle(), (short) value));
	}

	/**
	 * Same 0..65535 check and cast as the other unsigned setters.
	 */
	public void setHorzLineLength(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetHorzLineLength(getHandle(), (short) value));
	}

	/**
	 * Same 0..65535 check and cast as the other unsigned setters.
	 */
	public void setHorzScanResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetHorzScanResolution(getHandle(), (short) value));
	}

	/**
	 * Uses flag value 0.
	 */
	public void setImage(NImage image) {
		setImage(image, 0);
	}

	/**
	 * The null check runs before image.getHandle(), so a null image fails with a
	 * NullPointerException naming the parameter instead of one from the dereference.
	 */
	public void setImage(NImage image, int flags) {
		if (image == null) {
			throw new NullPointerException("image");
		}
		NResult.check(FirFingerViewSetImage(getHandle(), flags, image.getHandle()));
	}

	public void setImageCompressionAlgorithm(FIRImageCompressionAlgorithm value) {
		NResult.check(FirFingerViewSetImageCompressionAlgorithm(getHandle(), value.getValue()));
	}

	/**
	 * Same 0..65535 check and 16-bit cast; getImageCompressionAlgorithmId masks the value back.
	 */
	public void setImageCompressionAlgorithmId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetImageCompressionAlgorithmId(getHandle(), (short) value));
	}

	/**
	 * Same 0..65535 check and 16-bit cast for the vendor id.
	 */
	public void setImageCompressionAlgorithmVendorId(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetImageCompressionAlgorithmVendorId(getHandle(), (short) value));
	}

	/**
	 * Rejects null with a named NullPointerException before reading the buffer's handle.
	 */
	public void setImageData(NBuffer value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(FirFingerViewSetImageDataN(getHandle(), value.getHandle()));
	}

	/**
	 * A null Boolean is passed as a null pointer rather than as false, so the two reach the native
	 * side differently.
	 */
	public void setImageHasBeenLossilyCompressed(Boolean value) {
		BooleanByReference pbValue = value == null ? null : new BooleanByReference(value);
		NResult.check(FirFingerViewSetImageHasBeenLossilyCompressed(getHandle(), pbValue));
	}

	/**
	 * The byte is sign-extended to int, so a byte holding 0xC8 arrives as -56, not 200.
	 */
	public void setImageQuality(byte value) {
		NResult.check(FirFingerViewSetImageQualityEx(getHandle(), value));
	}

	/**
	 * Null becomes a null pointer; true and false are passed by reference.
	 */
	public void setImageRotatedToVertical(Boolean value) {
		BooleanByReference pbValue = value == null ? null : new BooleanByReference(value);
		NResult.check(FirFingerViewSetImageRotatedToVertical(getHandle(), pbValue));
	}

	public void setImpressionType(BDIFFPImpressionType value) {
		NResult.check(FirFingerViewSetImpressionType(getHandle(), value.getValue()));
	}

	/**
	 * Any Short is accepted with no range check, matching the signed getter. Null becomes a null
	 * pointer.
	 */
	public void setOriginalRotation(Short value) {
		ShortByReference pwValue = null;
		if (value != null) {
			pwValue = new ShortByReference(value);
		}
		NResult.check(FirFingerViewSetOriginalRotation(getHandle(), pwValue));
	}

	/**
	 * Rejects null before reading the block's handle.
	 */
	public void setPADDataBlock(EBDIFPADDataBlock value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(FirFingerViewSetPADDataBlock(getHandle(), value.getHandle()));
	}

	/**
	 * Unlike setImageQuality, the byte is passed as an NByte rather than widened to int.
	 */
	public void setPixelDepth(byte value) {
		NResult.check(FirFingerViewSetPixelDepth(getHandle(), new NByte(value)));
	}

	public void setPosition(BDIFFPPosition value) {
		NResult.check(FirFingerViewSetPosition(getHandle(), value.getValue()));
	}

	/**
	 * Null becomes a null pointer, otherwise the flag is passed by reference.
	 */
	public void setPositionComputedByCaptureSystem(Boolean value) {
		BooleanByReference pbValue = value == null ? null : new BooleanByReference(value);
		NResult.check(FirFingerViewSetPositionComputedByCaptureSystem(getHandle(), pbValue));
	}

	public void setScaleUnits(BDIFScaleUnits value) {
		NResult.check(FirFingerViewSetScaleUnits(getHandle(), value.getValue()));
	}

	/**
	 * The range is checked only for non-null values. shortValue keeps the low 16 bits, so 65535 is
	 * sent as -1, which the getter masks back to 65535. Null sends a null pointer.
	 */
	public void setSpatialSamplingRateSamplesPerUnit(Integer value) {
		ShortByReference pwValue = null;
		if (value != null) {
			if (value < 0) {
				throw new IllegalArgumentException("value is less than zero");
			} else if (value > 0xFFFF) {
				throw new IllegalArgumentException("value is greater than maximal allowed value");
			}
			pwValue = new ShortByReference(value.shortValue());
		}
		NResult.check(FirFingerViewSetSpatialSamplingRateSamplesPerUnit(getHandle(), pwValue));
	}

	/**
	 * Same 0..65535 check and 16-bit cast as the horizontal counterpart.
	 */
	public void setVertImageResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetVertImageResolution(getHandle(), (short) value));
	}

	/**
	 * Same 0..65535 check and 16-bit cast.
	 */
	public void setVertLineLength(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetVertLineLength(getHandle(), (short) value));
	}

	/**
	 * Same 0..65535 check and 16-bit cast.
	 */
	public void setVertScanResolution(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		} else if (value > 0xFFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FirFingerViewSetVertScanResolution(getHandle(), (short) value));
	}

	/**
	 * Converts the image at index 0.
	 */
	public NImage toNImage() {
		return toNImage(0);
	}

	/**
	 * The index goes to the native converter without a Java-side range check. The handle written
	 * to phImage is wrapped with the two-argument fromHandle and released in finally only when
	 * wrapping throws.
	 */
	public NImage toNImage(int index) {
		HNObjectByReference phImage = new HNObjectByReference();
		NResult.check(FirFingerViewToNImage(getHandle(), index, phImage));
		HNObject hImage = phImage.getValue();
		try {
			NImage image = NObject.fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}
}
