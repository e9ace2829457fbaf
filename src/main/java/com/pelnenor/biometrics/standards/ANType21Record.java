/*
 * Exposes a natively held associated-context record to Java through JNA direct-mapped functions.
 * Scalar properties (context format, context number, capture date range and comment) each take one
 * native call per read or write. Java strings are wrapped before a write, and native strings are
 * freed after they are converted on a read. Medical devices, segments, per-segment vertices and
 * time indexes are exposed as collection objects created with the record. Each collection's
 * supported hooks call package-level static helpers that forward the record handle to private
 * native functions. The static initializer binds the library and registers a factory that wraps
 * handles of this native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFileFormatData;
import com.pelnenor.biometrics.standards.jna.ANMedicalDeviceData;
import com.pelnenor.biometrics.standards.jna.ANSegmentData;
import com.pelnenor.biometrics.standards.jna.ANTimeIndexData;
import com.pelnenor.geometry.NPoint;
import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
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
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class ANType21Record extends ANASCIIBinaryRecord {

	/**
	 * {@value}
	 */
	public static final int MIN_ASSOCIATED_CONTEXT_NUMBER = 1;
	/**
	 * {@value}
	 */
	public static final int MAX_ASSOCIATED_CONTEXT_NUMBER = 255;
	/**
	 * {@value}
	 */
	public static final int MAX_ASSOCIATED_CONTEXT_NUMBER_LENGTH = 3;
	/**
	 * {@value}
	 */
	public static final int FIELD_ACN = 21;
	/**
	 * {@value}
	 */
	public static final int MAX_COMMENT_LENGTH = 126;
	/**
	 * {@value}
	 */
	public static final int FIELD_COM = 20;
	/**
	 * {@value}
	 */
	public static final byte MAX_SEGMENT_INTERNAL_FILE_POINTER_LENGTH = 15;
	/**
	 * {@value}
	 */
	public static final byte MIN_SEGMENT_INTERNAL_FILE_POINTER_LENGTH = 1;
	/**
	 * {@value}
	 */
	public static final byte MAX_SEGMENT_COUNT = 99;
	/**
	 * {@value}
	 */
	public static final byte MIN_SEGMENT_COUNT = 1;
	/**
	 * {@value}
	 */
	public static final byte MAX_SEGMENT_VERTEX_COUNT = 99;
	/**
	 * {@value}
	 */
	public static final byte MIN_SEGMENT_VERTEX_COUNT = 1;
	/**
	 * {@value}
	 */
	public static final int FIELD_SEG = 16;
	/**
	 * {@value}
	 */
	public static final int FIELD_TIX = 19;
	/**
	 * {@value}
	 */
	public static final int MIN_MDI_LENGTH = 1;
	/**
	 * {@value}
	 */
	public static final int MAX_MDI_LENGTH = 500;
	/**
	 * {@value}
	 */
	public static final int FIELD_MDI = 6;
	/**
	 * {@value}
	 */
	public static final int FIELD_ICDR = 22;

	/**
	 * Writes the native type handle for this record type into handle and returns a status code.
	 * Both nativeTypeOf and the type-of callback registered in the static initializer call it.
	 */
	private static native int ANType21RecordTypeOf(HNObjectByReference handle);

	/**
	 * Returns the {@link NType} of native {@link ANType21Record}.
	 * @return the {@link NType} of native {@link ANType21Record}
	 */
	public static NType nativeTypeOf() {
		final HNObjectByReference handle = new HNObjectByReference();
		// The status is checked before the handle is read, so the wrapping below only ever sees a
		// handle from a call that reported success.
		NResult.check(ANType21RecordTypeOf(handle));
		HNObject hValue = handle.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership moved to the returned object
			hValue = null;
			return value;
		} finally {
			// If fromHandle throws, hValue still holds the handle and is unreferenced here. On
			// success it was set to null above, so the handle now owned by the returned NType is
			// not released.
			NObject.unref(hValue);
		}
	}

	/**
	 * Each collection gets this record as its owner. Field initializers run only after the
	 * superclass constructor returns, so all four fields are still null while super(handle,
	 * addRef) executes.
	 */
	private MedicalDeviceCollection medicalDevices = new MedicalDeviceCollection(this);
	private SegmentCollection segments = new SegmentCollection(this);
	/**
	 * Must stay declared after segments. Initializers run in text order, so moving this line above
	 * segments would hand a null SegmentCollection to the vertices collection.
	 */
	private SegmentVerticesCollection segmentsVertices = new SegmentVerticesCollection(this, segments);
	/**
	 * Like the other collections, this instance is created once per record and returned unchanged
	 * by its getter.
	 */
	private TimeIndexCollection timeIndexes = new TimeIndexCollection(this);

	/**
	 * Specifies a {@link ANFileFormat} specifying the format of the source representation.
	 * @param sourceRepresentationFormat {@link ANFileFormat} specifying the format of the source representation
	 */
	public void setAssociatedContextFormat(ANFileFormat sourceRepresentationFormat) {
		// A null format fails fast with NullPointerException before any native structure is
		// allocated. The String overload below performs no such null check.
		if (sourceRepresentationFormat == null) {
			throw new NullPointerException("SourceRepresentationFormat can not be null");
		}
		// The structure is a temporary carrier for the format. The finally block closes it whether
		// the native call succeeds or the status check throws.
		ANFileFormatData data = new ANFileFormatData();
		try {
			// The format is copied into the structure before the call, so the native side reads
			// from data rather than from the Java object.
			data.setObject(sourceRepresentationFormat);
			NResult.check(ANType21RecordSetAssociatedContextFormatEx(getHandle(), data));
		} finally {
			data.close();
		}
	}

	/**
	 * Specifies the file type of the source representation and the decoding instructions of the format.
	 * @param fileType file type of the source representation
	 * @param decodingInstructions decoding instructions of the format
	 */
	public void setAssociatedContextFormat(String fileType, String decodingInstructions) {
		// Both wrappers are closed in reverse order after the call, also when NResult.check
		// throws, so the native strings exist only for the duration of the call.
		try (NStringWrapper fileTypeWrapper = new NStringWrapper(fileType);
				NStringWrapper decodingInstructionsWrapper = new NStringWrapper(decodingInstructions)) {
			NResult.check(ANType21RecordSetAssociatedContextFormatN(getHandle(),
					fileTypeWrapper.getHandle(), decodingInstructionsWrapper.getHandle()));
		}
	}

	/**
	 * Returns the {@link ANFileFormat} specifying the format of the source representation.
	 * @return the {@link ANFileFormat} specifying the format of the source representation, or null if not set
	 */
	public ANFileFormat getAssociatedContextFormat() {
		// The flag separates an unset format from a set one. The structure is converted to an
		// ANFileFormat only when the flag is true, otherwise null is returned.
		BooleanByReference isSetRef = new BooleanByReference();
		ANFileFormatData data = new ANFileFormatData();
		try {
			NResult.check(ANType21RecordGetAssociatedContextFormat(getHandle(), data, isSetRef));
			// The return expression is evaluated before the finally block closes data, so
			// getObject reads the structure while it is still open.
			return isSetRef.getValue() ? data.getObject() : null;
		} finally {
			data.close();
		}
	}

	/**
	 * Returns the decoding instructions of the format.
	 * @return the decoding instructions of the format
	 */
	public String getDecodingInstructions() {
		HNStringByReference str = new HNStringByReference();
		// Unlike getAssociatedContextFormat, no is-set flag is read; whatever string the native
		// call yields is converted.
		NResult.check(ANType21RecordGetAssociatedContextFormatDecodingInstructionsN(getHandle(), str));
		try {
			// Conversion to a Java String happens before the finally block frees the native
			// string. The free also runs if the conversion throws.
			return NTypes.toString(str.getValue());
		} finally {
			NTypes.free(str.getValue());
		}
	}

	/**
	 * Returns the file type of the source representation.
	 * @return the file type of the source representation
	 */
	public String getFileType() {
		HNStringByReference str = new HNStringByReference();
		// Same read-convert-free pattern as getDecodingInstructions, for the file-type part of the
		// associated context format.
		NResult.check(ANType21RecordGetAssociatedContextFormatFileTypeN(getHandle(), str));
		try {
			return NTypes.toString(str.getValue());
		} finally {
			NTypes.free(str.getValue());
		}
	}

	/**
	 * Specifies the associated context number.
	 * @param associatedContextNumber the associated context number
	 */
	public void setAssociatedContextNumber(int associatedContextNumber) {
		// No Java-side range check is made. MIN_ASSOCIATED_CONTEXT_NUMBER (1) and
		// MAX_ASSOCIATED_CONTEXT_NUMBER (255) are not consulted, so 0 or 256 reaches the native
		// call unchanged. MAX_ASSOCIATED_CONTEXT_NUMBER_LENGTH of 3 matches the three digits of
		// 255.
		NResult.check(ANType21RecordSetAssociatedContextNumber(getHandle(), associatedContextNumber));
	}

	/**
	 * Returns the associated context number.
	 * @return the associated context number
	 */
	public int getAssociatedContextNumber() {
		// A fresh IntByReference holds 0 until the native call writes the stored number into it.
		final IntByReference value = new IntByReference();
		NResult.check(ANType21RecordGetAssociatedContextNumber(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Specifies the capture date range.
	 * @param captureDate the capture date range
	 */
	public void setCaptureDateRange(String captureDate) {
		// The capture date range is handed over as an opaque string; Java checks neither its
		// format nor its length.
		try (NStringWrapper captureDateWrapper = new NStringWrapper(captureDate)) {
			NResult.check(ANType21RecordSetCaptureDateRangeN(getHandle(), captureDateWrapper.getHandle()));
		}
	}

	/**
	 * Returns the capture date range.
	 * @return the capture date range
	 */
	public String getCaptureDateRange() {
		HNStringByReference value = new HNStringByReference();
		NResult.check(ANType21RecordGetCaptureDateRangeN(getHandle(), value));
		try {
			// Same pattern as the other string getters: convert first, then free the native string
			// in finally.
			return NTypes.toString(value.getValue());
		} finally {
			NTypes.free(value.getValue());
		}
	}

	/**
	 * Specifies the comment.
	 * @param comment the comment
	 */
	public void setComment(String comment) {
		// The comment is not compared with MAX_COMMENT_LENGTH (126) here; it goes to native code
		// as given.
		try (NStringWrapper commentWrapper = new NStringWrapper(comment)) {
			NResult.check(ANType21RecordSetCommentN(getHandle(), commentWrapper.getHandle()));
		}
	}

	/**
	 * Returns the comment.
	 * @return the comment
	 */
	public String getComment() {
		HNStringByReference value = new HNStringByReference();
		NResult.check(ANType21RecordGetCommentN(getHandle(), value));
		try {
			// Converted before the native string is freed, so the returned String stays valid
			// after the finally block.
			return NTypes.toString(value.getValue());
		} finally {
			NTypes.free(value.getValue());
		}
	}

	/**
	 * Private: in the shown code, instances are created only by the factory registered in the
	 * static initializer, which passes addRef as false.
	 */
	private ANType21Record(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

	/**
	 * These declarations have no body. Native.register in the static initializer binds each one by
	 * its method name to the library function of the same name, so renaming a declaration breaks
	 * its binding.
	 */
	private static native int ANType21RecordSetAssociatedContextFormatN(HNObject handle, HNString fileType,
			HNString decodingInstructions);

	/**
	 * Takes the whole format as one structure, whereas the N variant above takes file type and
	 * decoding instructions as two separate strings.
	 */
	private static native int ANType21RecordSetAssociatedContextFormatEx(HNObject handle, ANFileFormatData data);

	/**
	 * Fills data and sets isSet, which getAssociatedContextFormat uses to decide between a
	 * converted format and null.
	 */
	private static native int ANType21RecordGetAssociatedContextFormat(HNObject handle, ANFileFormatData data,
			BooleanByReference isSet);

	private static native int ANType21RecordGetAssociatedContextFormatDecodingInstructionsN(HNObject handle,
			HNStringByReference decodingInstructions);

	private static native int ANType21RecordGetAssociatedContextFormatFileTypeN(HNObject handle, HNStringByReference value);

	private static native int ANType21RecordSetAssociatedContextNumber(HNObject handle,
			int associatedContextNumber);

	private static native int ANType21RecordGetAssociatedContextNumber(HNObject handle, IntByReference value);

	private static native int ANType21RecordSetCaptureDateRangeN(HNObject handle, HNString captureDateRange);

	private static native int ANType21RecordGetCaptureDateRangeN(HNObject handle, HNStringByReference value);

	private static native int ANType21RecordSetCommentN(HNObject handle, HNString comment);

	private static native int ANType21RecordGetCommentN(HNObject handle, HNStringByReference value);

	/**
	 * The add functions report the new element's position through index. The collections'
	 * addWithOutIndexNative hooks pass that reference through unchanged.
	 */
	private static native int ANType21RecordAddMedicalDevice(HNObject handle, ANMedicalDeviceData item,
			IntByReference index);

	private static native int ANType21RecordGetMedicalDevice(HNObject handle, int index, ANMedicalDeviceData medicalDevice);

	private static native int ANType21RecordGetMedicalDeviceCount(HNObject handle, IntByReference value);

	private static native int ANType21RecordInsertMedicalDevice(HNObject handle, int index, ANMedicalDeviceData medicalDevice);

	private static native int ANType21RecordClearMedicalDevices(HNObject handle);

	private static native int ANType21RecordRemoveMedicalDeviceAt(HNObject handle, int index);

	private static native int ANType21RecordSetMedicalDevice(HNObject handle, int index,
			ANMedicalDeviceData medicalDevice);

	private static native int ANType21RecordAddSegment(HNObject handle, ANSegmentData segment,
			IntByReference index);

	private static native int ANType21RecordInsertSegment(HNObject handle, int index, ANSegmentData segment);

	private static native int ANType21RecordGetSegmentCount(HNObject handle, IntByReference value);

	private static native int ANType21RecordClearSegments(HNObject handle);

	private static native int ANType21RecordRemoveSegmentAt(HNObject handle, int index);

	private static native int ANType21RecordGetSegment(HNObject handle, int index, ANSegmentData segment);

	private static native int ANType21RecordSetSegment(HNObject handle, int index, ANSegmentData segment);

	/**
	 * Vertex functions address a point by two indices: segmentIndex selects the segment, and index
	 * or pointIndex selects the vertex inside it.
	 */
	private static native int ANType21RecordAddSegmentVertex(HNObject handle, int segmentIndex,
			NPointData vertex, IntByReference index);

	private static native int ANType21RecordInsertSegmentVertex(HNObject handle, int segmentIndex, int index,
			NPointData vertex);

	private static native int ANType21RecordGetSegmentVertexCount(HNObject handle, int segmentIndex,
			IntByReference value);

	private static native int ANType21RecordClearSegmentVertices(HNObject handle, int segmentIndex);

	private static native int ANType21RecordRemoveSegmentVertexAt(HNObject handle, int segmentIndex, int index);

	private static native int ANType21RecordGetSegmentVertex(HNObject handle, int segmentIndex, int pointIndex,
			NPointData vertex);

	private static native int ANType21RecordSetSegmentVertex(HNObject handle, int segmentIndex, int pointIndex,
			NPointData vertex);

	/**
	 * Returns all vertices of one segment at once through a native address and an element count.
	 * It backs the vertices collection's get-all-out hook.
	 */
	private static native int ANType21RecordGetSegmentVertices(HNObject handle, int segmentIndex,
			PointerByReference segmentsAddress, IntByReference segmentCount);

	private static native int ANType21RecordAddTimeIndex(HNObject handle, ANTimeIndexData item,
			IntByReference index);

	private static native int ANType21RecordInsertTimeIndex(HNObject handle, int index, ANTimeIndexData timeIndex);

	private static native int ANType21RecordGetTimeIndexCount(HNObject handle, IntByReference value);

	private static native int ANType21RecordClearTimeIndexes(HNObject handle);

	private static native int ANType21RecordRemoveTimeIndexAt(HNObject handle, int index);

	private static native int ANType21RecordGetTimeIndex(HNObject handle, int index, ANTimeIndexData timeIndex);

	private static native int ANType21RecordSetTimeIndex(HNObject handle, int index, ANTimeIndexData timeIndex);

	/**
	 * Bulk read for time indexes, backing TimeIndexCollection's get-all-out hook. There is no
	 * matching bulk read for medical devices or segments.
	 */
	private static native int ANType21RecordGetTimeIndexes(HNObject handle, PointerByReference timeIndexesPtr,
			IntByReference timeIndexesCount);

	/**
	 * These package-level static forwarders are what the nested collection classes call with the
	 * owner's handle. Each returns the raw native status unchanged.
	 */
	static int addMedicalDevice(HNObject handle, ANMedicalDeviceData item, IntByReference index) {
		return ANType21RecordAddMedicalDevice(handle, item, index);
	}

	static int getMedicalDevice(HNObject handle, int index, ANMedicalDeviceData medicalDevice) {
		return ANType21RecordGetMedicalDevice(handle, index, medicalDevice);
	}

	static int getMedicalDeviceCount(HNObject handle, IntByReference value) {
		return ANType21RecordGetMedicalDeviceCount(handle, value);
	}

	static int insertMedicalDevice(HNObject handle, int index, ANMedicalDeviceData medicalDevice) {
		return ANType21RecordInsertMedicalDevice(handle, index, medicalDevice);
	}

	static int clearMedicalDevices(HNObject handle) {
		return ANType21RecordClearMedicalDevices(handle);
	}

	static int removeMedicalDeviceAt(HNObject handle, int index) {
		return ANType21RecordRemoveMedicalDeviceAt(handle, index);
	}

	static int setMedicalDevice(HNObject handle, int index, ANMedicalDeviceData medicalDevice) {
		return ANType21RecordSetMedicalDevice(handle, index, medicalDevice);
	}

	/**
	 * Like every forwarder here, the segment helpers do no validation in Java; index and data
	 * reach native code as given.
	 */
	static int addSegment(HNObject handle, ANSegmentData segment, IntByReference index) {
		return ANType21RecordAddSegment(handle, segment, index);
	}

	static int insertSegment(HNObject handle, int index, ANSegmentData segment) {
		return ANType21RecordInsertSegment(handle, index, segment);
	}

	static int getSegmentCount(HNObject handle, IntByReference value) {
		return ANType21RecordGetSegmentCount(handle, value);
	}

	static int clearSegments(HNObject handle) {
		return ANType21RecordClearSegments(handle);
	}

	static int removeSegmentAt(HNObject handle, int index) {
		return ANType21RecordRemoveSegmentAt(handle, index);
	}

	static int getSegment(HNObject handle, int index, ANSegmentData segment) {
		return ANType21RecordGetSegment(handle, index, segment);
	}

	static int setSegment(HNObject handle, int index, ANSegmentData segment) {
		return ANType21RecordSetSegment(handle, index, segment);
	}

	/**
	 * segmentIndex is forwarded without a bounds check in Java. The vertex lands in whichever
	 * segment native code resolves it to.
	 */
	static int addSegmentVertex(HNObject handle, int segmentIndex, NPointData vertex, IntByReference index) {
		return ANType21RecordAddSegmentVertex(handle, segmentIndex, vertex, index);
	}

	static int insertSegmentVertex(HNObject handle, int segmentIndex, int index, NPointData vertex) {
		return ANType21RecordInsertSegmentVertex(handle, segmentIndex, index, vertex);
	}

	static int getSegmentVertexCount(HNObject handle, int segmentIndex, IntByReference value) {
		return ANType21RecordGetSegmentVertexCount(handle, segmentIndex, value);
	}

	static int clearSegmentVertices(HNObject handle, int segmentIndex) {
		return ANType21RecordClearSegmentVertices(handle, segmentIndex);
	}

	static int removeSegmentVertexAt(HNObject handle, int segmentIndex, int index) {
		return ANType21RecordRemoveSegmentVertexAt(handle, segmentIndex, index);
	}

	static int getSegmentVertex(HNObject handle, int segmentIndex, int pointIndex, NPointData vertex) {
		return ANType21RecordGetSegmentVertex(handle, segmentIndex, pointIndex, vertex);
	}

	static int setSegmentVertex(HNObject handle, int segmentIndex, int pointIndex, NPointData vertex) {
		return ANType21RecordSetSegmentVertex(handle, segmentIndex, pointIndex, vertex);
	}

	static int getSegmentVertices(HNObject handle, int segmentIndex, PointerByReference segmentsAddress,
			IntByReference segmentCount) {
		return ANType21RecordGetSegmentVertices(handle, segmentIndex, segmentsAddress, segmentCount);
	}

	static int addTimeIndex(HNObject handle, ANTimeIndexData item, IntByReference index) {
		return ANType21RecordAddTimeIndex(handle, item, index);
	}

	static int insertTimeIndex(HNObject handle, int index, ANTimeIndexData timeIndex) {
		return ANType21RecordInsertTimeIndex(handle, index, timeIndex);
	}

	static int getTimeIndexCount(HNObject handle, IntByReference value) {
		return ANType21RecordGetTimeIndexCount(handle, value);
	}

	static int clearTimeIndexes(HNObject handle) {
		return ANType21RecordClearTimeIndexes(handle);
	}

	static int removeTimeIndexAt(HNObject handle, int index) {
		return ANType21RecordRemoveTimeIndexAt(handle, index);
	}

	static int getTimeIndex(HNObject handle, int index, ANTimeIndexData timeIndex) {
		return ANType21RecordGetTimeIndex(handle, index, timeIndex);
	}

	static int setTimeIndex(HNObject handle, int index, ANTimeIndexData timeIndex) {
		return ANType21RecordSetTimeIndex(handle, index, timeIndex);
	}

	/**
	 * Forwards to ANType21RecordGetTimeIndexes; TimeIndexCollection.getAllOutNative calls it.
	 */
	static int getAllTimeIndexes(HNObject handle, PointerByReference timeIndexesPtr, IntByReference timeIndexesCount) {
		return ANType21RecordGetTimeIndexes(handle, timeIndexesPtr, timeIndexesCount);
	}

	/**
	 * Returns a collection of Time Index (TIX) information blocks.
	 * @return a collection of Time Index (TIX) information blocks
	 */
	public TimeIndexCollection getTimeIndexes() {
		// Returns the same collection instance, created with the record, on every call.
		return timeIndexes;
	}

	/**
	 * Returns a collection of medical device information blocks.
	 * @return a collection of medical device information blocks
	 */
	public MedicalDeviceCollection getMedicalDevices() {
		// The same instance each time, so changes made through it act on this record's handle.
		return medicalDevices;
	}

	/**
	 * Returns a collection of Segment (SEG) information blocks.
	 * @return a collection of Segment (SEG) information blocks
	 */
	public SegmentCollection getSegments() {
		// Segment vertices are not reached through this collection; they are accessed through
		// getSegmentsVertices.
		return segments;
	}

	/**
	 * Returns a collection of vertices for the segment blocks.
	 * @return a collection of vertices for the segment blocks
	 */
	public SegmentVerticesCollection getSegmentsVertices() {
		// This collection was built around the segments collection. Its hooks all take a
		// segmentIndex, so vertices are grouped per segment.
		return segmentsVertices;
	}

	/**
	 * A collection of {@link ANMedicalDevice} information blocks.
	 */
	public static final class MedicalDeviceCollection
			extends NStructureCollection<ANMedicalDevice, ANMedicalDeviceData> {

		/**
		 * Registers ANMedicalDevice as the element type and ANMedicalDeviceData as its native
		 * structure, with this record as owner.
		 */
		protected MedicalDeviceCollection(ANType21Record owner) {
			super(ANMedicalDevice.class, ANMedicalDeviceData.class, owner);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return getMedicalDeviceCount(handle, value);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANMedicalDeviceData data) {
			return getMedicalDevice(handle, index, data);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			// Reports change notifications as unsupported; both callback hooks below throw
			// UnsupportedOperationException if called.
			return false;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, ANMedicalDeviceData data) {
			return setMedicalDevice(handle, index, data);
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Reports no bulk out-read. Both getAllOutNative and getAllNative below throw
			// UnsupportedOperationException.
			return false;
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal, both capacity hooks and the object transform have no native
			// counterpart for medical devices, and each throws UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearMedicalDevices(handle);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeMedicalDeviceAt(handle, index);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// With this true, end-of-list adds have a hook that receives the new element's index
			// from native code. The index-less addNative overload below throws instead.
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANMedicalDeviceData data, IntByReference index) {
			return addMedicalDevice(handle, data, index);
		}

		@Override
		protected int addNative(HNObject handle, ANMedicalDeviceData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANMedicalDeviceData data) {
			// The indexed add maps to the native insert function rather than to the set function.
			return insertMedicalDevice(handle, index, data);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference data, IntByReference countRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANMedicalDevice, ANMedicalDeviceData> data, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Builds an ANMedicalDevice from the six strings in constructor order. It returns whatever
		 * the inherited add(element) returns.
		 */
		public boolean add(String imei, String birthDate, String gestationalAge, String comment, String uniqueDeviceIdentifier,
				String deviceTrackingCode) {
			return add(new ANMedicalDevice(imei, birthDate, gestationalAge, comment, uniqueDeviceIdentifier, deviceTrackingCode));
		}
		
		/**
		 * Positional variant: the same construction, then the inherited add at index.
		 */
		public void add(int index, String imei, String birthDate, String gestationalAge, String comment, String uniqueDeviceIdentifier,
				String deviceTrackingCode) {
			add(index, new ANMedicalDevice(imei, birthDate, gestationalAge, comment, uniqueDeviceIdentifier, deviceTrackingCode));
		}
	}

	/**
	 * A collection of {@link ANSegment} information blocks.
	 */
	public static final class SegmentCollection extends NStructureCollection<ANSegment, ANSegmentData> {

		/**
		 * Follows the MedicalDeviceCollection hook pattern for ANSegment and ANSegmentData,
		 * forwarding to the segment helpers.
		 */
		protected SegmentCollection(ANType21Record owner) {
			super(ANSegment.class, ANSegmentData.class, owner);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return getSegmentCount(handle, value);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANSegmentData data) {
			return getSegment(handle, index, data);
		}

		@Override
		protected boolean supportsCollectionChanged() {
			// Change notifications are reported as unsupported, matching the throwing callback
			// hooks below.
			return false;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSegmentData data) {
			return setSegment(handle, index, data);
		}

		@Override
		protected boolean supportsGetAllOut() {
			// With no bulk out-read, both get-all hooks of this collection throw
			// UnsupportedOperationException.
			return false;
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearSegments(handle);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeSegmentAt(handle, index);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// End-of-list adds use addSegment, which reports the new index. Indexed adds use
			// insertSegment, and the index-less addNative throws.
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSegmentData data, IntByReference index) {
			return addSegment(handle, data, index);
		}

		@Override
		protected int addNative(HNObject handle, ANSegmentData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSegmentData data) {
			return insertSegment(handle, index, data);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference data, IntByReference countRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSegment, ANSegmentData> data, int count) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * A collection of segment vertices information blocks.
	 */
	public static final class SegmentVerticesCollection extends NStructureArrayCollection<NPoint, NPointData, ANSegment> {

		/**
		 * The segments collection is passed to the base class alongside the owner. Every hook then
		 * takes segmentIndex first and the vertex position second.
		 */
		protected SegmentVerticesCollection(ANType21Record owner, SegmentCollection collection) {
			super(NPoint.class, NPointData.class, owner, collection);
		}

		@Override
		protected int sizeNative(HNObject handle, int segmentIndex, IntByReference value) {
			return getSegmentVertexCount(handle, segmentIndex, value);
		}

		@Override
		protected int getNative(HNObject handle, int segmentIndex, int pointIndex, NPointData data) {
			return getSegmentVertex(handle, segmentIndex, pointIndex, data);
		}

		@Override
		protected int setNative(HNObject handle, int segmentIndex, int pointIndex, NPointData data) {
			return setSegmentVertex(handle, segmentIndex, pointIndex, data);
		}

		@Override
		protected boolean supportsGetAll() {
			// Bulk reads are offered only in the out form. getAllOutNative returns a native buffer
			// and count from getSegmentVertices, while getAllNative throws.
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int removeRangeNative(HNObject handle, int segmentIndex, int index, int count) {
			// Range removal and capacity are unsupported per segment and throw
			// UnsupportedOperationException.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle, int segmentIndex) {
			return clearSegmentVertices(handle, segmentIndex);
		}

		@Override
		protected int removeNative(HNObject handle, int segmentIndex, int pointIndex) {
			return removeSegmentVertexAt(handle, segmentIndex, pointIndex);
		}

		@Override
		protected int getCapacityNative(HNObject handle, int segmentIndex, IntByReference value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int segmentIndex, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// End-of-segment adds receive the new vertex index through addSegmentVertex. The
			// index-less addNative throws.
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, int segmentIndex, NPointData data,
				IntByReference index) {
			return addSegmentVertex(handle, segmentIndex, data, index);
		}

		@Override
		protected int addNative(HNObject handle, int segmentIndex, NPointData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int segmentIndex, int pointIndex, NPointData data) {
			// Inserts a vertex at pointIndex within the segment selected by segmentIndex.
			return insertSegmentVertex(handle, segmentIndex, pointIndex, data);
		}

		@Override
		protected int getAllOutNative(HNObject handle, int segmentIndex, PointerByReference data,
				IntByReference countRef) {
			return getSegmentVertices(handle, segmentIndex, data, countRef);
		}

		@Override
		protected int getAllNative(HNObject handle, int segmentIndex, NStructureArray<NPoint, NPointData> data,
				int count) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * A collection of Time Index (TIX) information blocks.
	 */
	public static final class TimeIndexCollection extends NStructureCollection<ANTimeIndex, ANTimeIndexData> {

		/**
		 * Follows the same hook pattern for ANTimeIndex and ANTimeIndexData, forwarding to the
		 * time-index helpers.
		 */
		protected TimeIndexCollection(ANType21Record owner) {
			super(ANTimeIndex.class, ANTimeIndexData.class, owner);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return getTimeIndexCount(handle, value);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANTimeIndexData data) {
			return getTimeIndex(handle, index, data);
		}

		/**
		 * Callback registration for change events throws UnsupportedOperationException in both
		 * directions.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, ANTimeIndexData data) {
			return setTimeIndex(handle, index, data);
		}

		@Override
		protected boolean supportsGetAll() {
			// Like the vertices collection, bulk reads are offered only in the out form, backed by
			// getAllTimeIndexes.
			return false;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return clearTimeIndexes(handle);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return removeTimeIndexAt(handle, index);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// End-of-list adds receive the new index from addTimeIndex. Indexed adds map to
			// insertTimeIndex.
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANTimeIndexData data, IntByReference index) {
			return addTimeIndex(handle, data, index);
		}

		@Override
		protected int addNative(HNObject handle, ANTimeIndexData data) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANTimeIndexData data) {
			return insertTimeIndex(handle, index, data);
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference data, IntByReference countRef) {
			return getAllTimeIndexes(handle, data, countRef);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANTimeIndex, ANTimeIndexData> data, int count) {
			throw new UnsupportedOperationException();
		}
	}

	static {
		// Binds every native declaration of this class to the library. A static initializer runs
		// when the class is first used, ahead of nativeTypeOf and any collection helper.
		Native.register(ANType21Record.class, NBiometrics.NATIVE_LIBRARY);
		// Registers two things for this class: how to obtain the native type (typeOf) and how to
		// wrap a handle of that type (fromHandle).
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference handle) {
				return ANType21RecordTypeOf(handle);
			}
		}, ANType21Record.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps the given handle through the private constructor with addRef false.
				return new ANType21Record(handle, false);
			}
		});
	}
}
