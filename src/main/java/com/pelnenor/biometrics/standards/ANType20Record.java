/*
 * Exposes a native record object to Java through a wrapper: each getter or setter passes the
 * wrapper's handle to a matching native function, and NResult.check turns a failing status into an
 * exception. String results come back as native string handles, which are converted to Java
 * strings and then freed. Structure-valued results use data objects that are closed in finally
 * blocks. Four nested collection classes connect generic base collections to the record's per-item
 * native calls through package-private static bridge methods. The static initializer binds the
 * native methods and registers a factory so native handles of this type can be wrapped.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAcquisitionSourceData;
import com.pelnenor.biometrics.standards.jna.ANFileFormatData;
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

/**
 * All record state lives on the native side behind getHandle(). The Java object holds only the
 * four collection objects, each built with this record, whose native operations go through the
 * static bridge methods further down.
 */
public final class ANType20Record extends ANImageASCIIBinaryRecord {

    /**
     * Inclusive bounds for the representation number; 255 written in decimal has three digits,
     * which gives the length limit of 3. setRepresentationNumber does not compare its argument
     * against these bounds in Java.
     */
    public static final int MIN_REPRESENTATION_NUMBER = 1;
    public static final int MAX_REPRESENTATION_NUMBER = 255;
    public static final int MAX_REPRESENTATION_NUMBER_LENGTH = 3;

    /**
     * Segment count bounds, declared as byte; 99 fits in a signed byte, whose maximum is 127.
     */
    public static final byte MIN_SEGMENT_COUNT = 1;
    public static final byte MAX_SEGMENT_COUNT = 99;
    public static final byte MIN_SEGMENT_INTERNAL_FILE_POINTER_LENGTH = 1;
    public static final byte MAX_SEGMENT_INTERNAL_FILE_POINTER_LENGTH = 15;

    /**
     * Length limits for descriptive text values. No method in this class reads these constants;
     * they are published for callers.
     */
    public static final int MIN_ANALOG_TO_DIGITAL_CONVERSION_LENGTH = 1;
    public static final int MAX_ANALOG_TO_DIGITAL_CONVERSION_LENGTH = 200;

    public static final int MIN_RATIO_TRANSMISSION_FORMAT_LENGTH = 1;
    public static final int MAX_RADIO_TRANSMISSION_FORMAT_LENGTH = 200;

    public static final byte MIN_SEGMENT_VERTEX_COUNT = 1;
    public static final int MAX_SEGMENT_VERTEX_COUNT = 99;

    public static final int MIN_SPECIAL_CHARACTERISTICS_LENGTH = 1;
    public static final int MAX_SPECIAL_CHARACTERISTICS_LENGTH = 200;
    /**
     * No method in this class reads this limit; AcquisitionSourceCollection does not compare its
     * size against it in Java.
     */
    public static final int MAX_AQCUISITION_SOURCE_COUNT = 9;

    /**
     * Field identifiers as int constants. Nothing inside this class refers to them.
     */
    public static final int FIELD_CAR = 0x03;
    public static final int FIELD_AQS = 0x0E;
    public static final int FIELD_SFT = 0x0F;
    public static final int FIELD_SEG = 0x10;
    public static final int FIELD_SHPS = 0x11;
    public static final int FIELD_SVPS = 0x12;
    public static final int FIELD_TIX = 0x13;
    public static final int FIELD_ICDR = 0x16;
    public static final int FIELD_SRN = 0x15;

    /**
     * Field initializers run after the superclass constructor returns, so each collection exists
     * as soon as the private constructor finishes. They are created once per wrapper and handed
     * out by the getters below without being rebuilt.
     */
    private AcquisitionSourceCollection acquisitionSources = new AcquisitionSourceCollection(this);
    private SegmentCollection segments = new SegmentCollection(this);
    /**
     * The vertices collection receives the segment collection, because every vertex operation is
     * addressed by a segment index before a vertex index.
     */
    private SegmentVerticesCollection segmentsVertices = new SegmentVerticesCollection(this, segments);
    private TimeIndexCollection timeIndexes = new TimeIndexCollection(this);

    public AcquisitionSourceCollection getAcquisitionSources() {
        return acquisitionSources;
    }

    /**
     * The native call writes a string handle into valueRef; the value is converted, and the
     * finally block frees the handle after the return value has been computed. If NResult.check
     * throws, the try block is never entered and nothing is freed here.
     */
    public String getCaptureDateRange() {
        HNStringByReference valueRef = new HNStringByReference();
        NResult.check(ANType20RecordGetCaptureDateRangeN(getHandle(), valueRef));
        try {
            return NTypes.toString(valueRef.getValue());
        } finally {
            NTypes.free(valueRef.getValue());
        }
    }

    /**
     * Reads the decoding-instructions part of the source representation format, the second
     * argument of setSourceRepresentationFormat(String, String). It uses the same
     * convert-then-free steps as getCaptureDateRange.
     */
    public String getDecodingInstructions() {
        HNStringByReference valueRef = new HNStringByReference();
        NResult.check(ANType20RecordGetSourceRepresentationFormatDecodingInstructionsN(getHandle(), valueRef));
        try {
            return NTypes.toString(valueRef.getValue());
        } finally {
            NTypes.free(valueRef.getValue());
        }
    }

    /**
     * Reads the file-type part of the source representation format, the first argument of the
     * two-string setter, with the same convert-then-free steps.
     */
    public String getFileType() {
        HNStringByReference valueRef = new HNStringByReference();
        NResult.check(ANType20RecordGetSourceRepresentationFormatFileTypeN(getHandle(), valueRef));
        try {
            return NTypes.toString(valueRef.getValue());
        } finally {
            NTypes.free(valueRef.getValue());
        }
    }

    /**
     * The native function writes into an IntByReference. That value is returned only after
     * NResult.check has accepted the status code.
     */
    public int getRepresentationNumber() {
        IntByReference valueRef = new IntByReference();
        NResult.check(ANType20RecordGetRepresentationNumber(getHandle(), valueRef));
        return valueRef.getValue();
    }

    public SegmentCollection getSegments() {
        return segments;
    }

    public SegmentVerticesCollection getSegmentsVertices() {
        return segmentsVertices;
    }

    /**
     * The native function fills a format structure and sets a boolean flag. The method returns
     * null when the flag is false, so callers must handle a missing format.
     */
    public ANFileFormat getSourceRepresentationFormat() {
        BooleanByReference valueRef = new BooleanByReference();
        ANFileFormatData sourceRepresentationFormat = new ANFileFormatData();
        try {
            NResult.check(ANType20RecordGetSourceRepresentationFormat(getHandle(), sourceRepresentationFormat, valueRef));
            // getObject runs inside the try block, so the returned object is built before the
            // finally block closes the structure.
            return valueRef.getValue() ? sourceRepresentationFormat.getObject() : null;
        } finally {
            sourceRepresentationFormat.close();
        }
    }

    /**
     * The native function returns a raw int, and ANSrnCardinality.get maps it to the enum value.
     */
    public ANSrnCardinality getSrnCardinality() {
        IntByReference valueRef = new IntByReference();
        NResult.check(ANType20RecordGetSrnCardinality(getHandle(), valueRef));
        return ANSrnCardinality.get(valueRef.getValue());
    }

    public TimeIndexCollection getTimeIndexes() {
        return timeIndexes;
    }

    /**
     * The Java string is wrapped as a native string for the duration of the call, and
     * try-with-resources closes the wrapper afterwards even when NResult.check throws.
     */
    public void setCaptureDateRange(String captureDateRange) {
        try (NStringWrapper captureDateRangeWrapper = new NStringWrapper(captureDateRange)) {
            NResult.check(ANType20RecordSetCaptureDateRangeN(getHandle(), captureDateRangeWrapper.getHandle()));
        }
    }

    /**
     * The int goes to native code unchanged. MIN_REPRESENTATION_NUMBER and
     * MAX_REPRESENTATION_NUMBER are not applied here.
     */
    public void setRepresentationNumber(int representationNumber) {
        NResult.check(ANType20RecordSetRepresentationNumber(getHandle(), representationNumber));
    }

    /**
     * Writes the format as a whole structure through the Ex native function, unlike the two-string
     * overload below.
     */
    public void setSourceRepresentationFormat(ANFileFormat sourceRepresentationFormat) {
        // The null check comes before the data structure is allocated, so a null argument leaves
        // nothing to close.
        if (sourceRepresentationFormat == null) {
            throw new NullPointerException("SourceRepresentationFormat can not be null");
        }
        ANFileFormatData sourceRepresentationFormatData = new ANFileFormatData();
        try {
            // setObject copies the Java object's values into the structure before the native call
            // reads it. The finally block closes the structure whether or not the call succeeds.
            sourceRepresentationFormatData.setObject(sourceRepresentationFormat);
            NResult.check(ANType20RecordSetSourceRepresentationFormatEx(getHandle(), sourceRepresentationFormatData));
        } finally {
            sourceRepresentationFormatData.close();
        }
    }

    /**
     * Sets both format parts in one native call. The two wrappers are closed in reverse order of
     * creation when the block exits.
     */
    public void setSourceRepresentationFormat(String fileType, String decodingInstructions) {
        try (NStringWrapper fileTypeWrapper = new NStringWrapper(fileType);
            NStringWrapper decodingInstructionsWrapper = new NStringWrapper(decodingInstructions)) {
            NResult.check(ANType20RecordSetSourceRepresentationFormatN(getHandle(), fileTypeWrapper.getHandle(), decodingInstructionsWrapper.getHandle()));
        }
    }

    /**
     * A null argument throws NullPointerException at getValue(), before any native call is made.
     */
    public void setSrnCardinality(ANSrnCardinality srnCardinality) {
        NResult.check(ANType20RecordSetSrnCardinality(getHandle(), srnCardinality.getValue()));
    }

    /**
     * The factory registered in the static block is the only caller shown, and it always passes
     * false for incrementRef.
     */
    private ANType20Record(HNObject handle, boolean incrementRef) {
        super(handle, incrementRef);
    }

    /**
     * Asks native code for the type descriptor and wraps it as an NType, passing true for both
     * flags to fromHandle.
     */
    public static NType nativeTypeOf() {
        HNObjectByReference typeRef = new HNObjectByReference();
        NResult.check(ANType20RecordTypeOf(typeRef));
        HNObject handle = typeRef.getValue();
        try {
            // If fromHandle throws, handle is still set and the finally block releases the
            // reference. On success the local is cleared first, so finally passes null instead of
            // releasing the reference the NType now holds.
            NType type = NObject.fromHandle(handle, true, true, NType.class);
            // the returned object now owns the handle
            handle = null;
            return type;
        } finally {
            NObject.unref(handle);
        }
    }

    /**
     * Acquisition sources stored in the native record. Reads, writes, single removal, clear,
     * indexed insert and append with a returned index are backed by native calls. Range removal,
     * capacity and change notifications are not; arrays are read item by item.
     */
    public static final class AcquisitionSourceCollection extends NStructureCollection<ANAcquisitionSource, ANAcquisitionSourceData> {

        /**
         * The item class and the structure class let the base collection convert between
         * ANAcquisitionSource values and their native structure form.
         */
        protected AcquisitionSourceCollection(ANType20Record record) {
            super(ANAcquisitionSource.class, ANAcquisitionSourceData.class, record);
        }

        /**
         * Change notifications are turned off. The matching add and remove callback methods below
         * throw, so this must stay false as long as they do.
         */
        @Override
        protected boolean supportsCollectionChanged() {
            return false;
        }

        @Override
        protected boolean supportsGetAllOut() {
            return false;
        }

        /**
         * The addNative overload that takes no index throws, so appending depends on this flag
         * sending appends through addWithOutIndexNative, which also reports the new item's index.
         */
        @Override
        protected boolean supportsAddWithOutIndex() {
            return true;
        }

        /**
         * Builds the item from its four parts and returns whatever the inherited add(E) reports.
         */
        public boolean add(ANAcquisitionSourceType acquisitionSourceType, String model, String serial, String software) {
            return add(new ANAcquisitionSource(acquisitionSourceType, model, serial, software));
        }

        /**
         * Builds the item and inserts it at index, which reaches insertAcquisitionSourceNative
         * through the indexed addNative override.
         */
        public void add(int index, ANAcquisitionSourceType acquisitionSourceType, String model, String serial, String software) {
            add(index, new ANAcquisitionSource(acquisitionSourceType, model, serial, software));
        }

        @Override
        protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int clearNative(HNObject handle) {
            return ANType20Record.clearAcquisitionSourcesNative(handle);
        }

        @Override
        protected int getAllNative(HNObject handle, NStructureArray<ANAcquisitionSource, ANAcquisitionSourceData> array, int count) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int getCapacityNative(HNObject handle, IntByReference capacity) {
            throw new UnsupportedOperationException();
        }

        /**
         * Throws, like the other callback-related members of this collection.
         */
        @Override
        protected NTypes.TargetTransform getObjectToCollection() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
            throw new UnsupportedOperationException();
        }

        /**
         * Removes one item by index. Range removal below throws, so removing several items takes
         * one call per index.
         */
        @Override
        protected int removeNative(HNObject handle, int index) {
            return ANType20Record.removeAcquisitionSourceAtNative(handle, index);
        }

        @Override
        protected int removeRangeNative(HNObject handle, int index, int count) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int setCapacityNative(HNObject handle, int capacity) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int sizeNative(HNObject handle, IntByReference count) {
            return ANType20Record.getAcquisitionSourceCountNative(handle, count);
        }

        /**
         * The native add writes the position of the appended item into index.
         */
        @Override
        protected int addWithOutIndexNative(HNObject handle, ANAcquisitionSourceData acquisitionSource, IntByReference index) {
            return ANType20Record.addAcquisitionSourceNative(handle, acquisitionSource, index);
        }

        @Override
        protected int getNative(HNObject handle, int index, ANAcquisitionSourceData acquisitionSource) {
            return ANType20Record.getAcquisitionSourceNative(handle, index, acquisitionSource);
        }

        @Override
        protected int setNative(HNObject handle, int index, ANAcquisitionSourceData acquisitionSource) {
            return ANType20Record.setAcquisitionSourceNative(handle, index, acquisitionSource);
        }

        @Override
        protected int addNative(HNObject handle, ANAcquisitionSourceData acquisitionSource) {
            throw new UnsupportedOperationException();
        }

        /**
         * Indexed insertion is the only addNative overload with a native implementation; the
         * overload without an index throws.
         */
        @Override
        protected int addNative(HNObject handle, int index, ANAcquisitionSourceData acquisitionSource) {
            return ANType20Record.insertAcquisitionSourceNative(handle, index, acquisitionSource);
        }

    }

    /**
     * Segments of the record as a collection. Its support flags match AcquisitionSourceCollection:
     * no change notifications, no bulk read, and appends that report their index.
     */
    public static final class SegmentCollection extends NStructureCollection<ANSegment, ANSegmentData> {

        protected SegmentCollection(ANType20Record record) {
            super(ANSegment.class, ANSegmentData.class, record);
        }

        @Override
        protected boolean supportsCollectionChanged() {
            return false;
        }

        /**
         * With bulk reads off and getAllNative throwing, reading all segments takes one getNative
         * call per index.
         */
        @Override
        protected boolean supportsGetAllOut() {
            return false;
        }

        /**
         * Appends go through addWithOutIndexNative, because the addNative overload without an
         * index throws.
         */
        @Override
        protected boolean supportsAddWithOutIndex() {
            return true;
        }

        @Override
        protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int clearNative(HNObject handle) {
            return ANType20Record.clearSegmentsNative(handle);
        }

        @Override
        protected int getAllNative(HNObject handle, NStructureArray<ANSegment, ANSegmentData> array, int count) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int getCapacityNative(HNObject handle, IntByReference capacity) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected NTypes.TargetTransform getObjectToCollection() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
            throw new UnsupportedOperationException();
        }

        /**
         * Removing a segment by index goes to native code; what happens to that segment's vertices
         * is decided there.
         */
        @Override
        protected int removeNative(HNObject handle, int index) {
            return ANType20Record.removeSegmentAtNative(handle, index);
        }

        @Override
        protected int removeRangeNative(HNObject handle, int index, int count) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int setCapacityNative(HNObject handle, int capacity) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int sizeNative(HNObject handle, IntByReference count) {
            return ANType20Record.getSegmentCountNative(handle, count);
        }

        @Override
        protected int addWithOutIndexNative(HNObject handle, ANSegmentData segment, IntByReference index) {
            return ANType20Record.addSegmentNative(handle, segment, index);
        }

        @Override
        protected int getNative(HNObject handle, int index, ANSegmentData segment) {
            return ANType20Record.getSegmentNative(handle, index, segment);
        }

        @Override
        protected int setNative(HNObject handle, int index, ANSegmentData segment) {
            return ANType20Record.setSegmentNative(handle, index, segment);
        }

        @Override
        protected int addNative(HNObject handle, ANSegmentData segment) {
            throw new UnsupportedOperationException();
        }

        /**
         * Inserts a segment at index through the native insert function.
         */
        @Override
        protected int addNative(HNObject handle, int index, ANSegmentData segment) {
            return ANType20Record.insertSegmentNative(handle, index, segment);
        }

    }

    /**
     * Vertices of every segment, addressed by segment index and then vertex index. Each native
     * override receives the segment index first and forwards it unchanged.
     */
    public static final class SegmentVerticesCollection extends NStructureArrayCollection<NPoint, NPointData, ANSegment> {

        protected SegmentVerticesCollection(ANType20Record record, SegmentCollection collection) {
            super(NPoint.class, NPointData.class, record, collection);
        }

        /**
         * Per-item bulk reads are off, but supportsGetAllOut is true, so reading a segment's
         * vertices uses the native pointer-and-count call.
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
        protected boolean supportsAddWithOutIndex() {
            return true;
        }

        /**
         * Clears the vertices of one segment only; the segment itself stays in SegmentCollection.
         */
        @Override
        protected int clearNative(HNObject handle, int segmentIndex) {
            return ANType20Record.clearSegmentVerticesNative(handle, segmentIndex);
        }

        @Override
        protected int getAllNative(HNObject handle, int segmentIndex, NStructureArray<NPoint, NPointData> array, int count) {
            throw new UnsupportedOperationException();
        }

        /**
         * The native function returns all vertices of one segment as a pointer plus a count, and
         * the base collection turns that into points.
         */
        @Override
        protected int getAllOutNative(HNObject handle, int segmentIndex, PointerByReference values, IntByReference count) {
            return ANType20Record.getSegmentVerticesNative(handle, segmentIndex, values, count);
        }

        @Override
        protected int getCapacityNative(HNObject handle, int segmentIndex, IntByReference capacity) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int removeNative(HNObject handle, int segmentIndex, int vertexIndex) {
            return ANType20Record.removeSegmentVertexAtNative(handle, segmentIndex, vertexIndex);
        }

        /**
         * Range removal throws, so removing several vertices takes one removeNative call per
         * vertex.
         */
        @Override
        protected int removeRangeNative(HNObject handle, int segmentIndex, int vertexIndex, int count) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int setCapacityNative(HNObject handle, int segmentIndex, int capacity) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int sizeNative(HNObject handle, int segmentIndex, IntByReference count) {
            return ANType20Record.getSegmentVertexCountNative(handle, segmentIndex, count);
        }

        /**
         * Appends a vertex to one segment; the native function writes the new vertex's position
         * into vertexIndex.
         */
        @Override
        protected int addWithOutIndexNative(HNObject handle, int segmentIndex, NPointData vertex, IntByReference vertexIndex) {
            return ANType20Record.addSegmentVertexNative(handle, segmentIndex, vertex, vertexIndex);
        }

        @Override
        protected int getNative(HNObject handle, int segmentIndex, int vertexIndex, NPointData vertex) {
            return ANType20Record.getSegmentVertexNative(handle, segmentIndex, vertexIndex, vertex);
        }

        @Override
        protected int setNative(HNObject handle, int segmentIndex, int vertexIndex, NPointData vertex) {
            return ANType20Record.setSegmentVertexNative(handle, segmentIndex, vertexIndex, vertex);
        }

        @Override
        protected int addNative(HNObject handle, int segmentIndex, NPointData vertex) {
            throw new UnsupportedOperationException();
        }

        /**
         * Inserts a vertex at vertexIndex within the given segment.
         */
        @Override
        protected int addNative(HNObject handle, int segmentIndex, int vertexIndex, NPointData vertex) {
            return ANType20Record.insertSegmentVertexNative(handle, segmentIndex, vertexIndex, vertex);
        }

    }

    /**
     * Time indexes of the record. Unlike the acquisition source and segment collections, it
     * supports a bulk read through one native call.
     */
    public static final class TimeIndexCollection extends NStructureCollection<ANTimeIndex, ANTimeIndexData> {

        protected TimeIndexCollection(ANType20Record record) {
            super(ANTimeIndex.class, ANTimeIndexData.class, record);
        }

        @Override
        protected boolean supportsCollectionChanged() {
            return false;
        }

        /**
         * True because getAllOutNative is implemented through getTimeIndexesNative, which returns
         * all entries as a pointer and a count.
         */
        @Override
        protected boolean supportsGetAllOut() {
            return true;
        }

        @Override
        protected boolean supportsAddWithOutIndex() {
            return true;
        }

        @Override
        protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int clearNative(HNObject handle) {
            return ANType20Record.clearTimeIndexesNative(handle);
        }

        @Override
        protected int getAllNative(HNObject handle, NStructureArray<ANTimeIndex, ANTimeIndexData> array, int count) {
            throw new UnsupportedOperationException();
        }

        /**
         * The native function fills values with a pointer to the entries and count with how many
         * there are.
         */
        @Override
        protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference count) {
            return ANType20Record.getTimeIndexesNative(handle, values, count);
        }

        @Override
        protected int getCapacityNative(HNObject handle, IntByReference capacity) {
            throw new UnsupportedOperationException();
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
            return ANType20Record.removeTimeIndexAtNative(handle, index);
        }

        @Override
        protected int removeRangeNative(HNObject handle, int index, int count) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int setCapacityNative(HNObject handle, int capacity) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int sizeNative(HNObject handle, IntByReference count) {
            return ANType20Record.getTimeIndexCountNative(handle, count);
        }

        /**
         * Appends one entry; the native function writes the new entry's position into index.
         */
        @Override
        protected int addWithOutIndexNative(HNObject handle, ANTimeIndexData timeIndex, IntByReference index) {
            return ANType20Record.addTimeIndexNative(handle, timeIndex, index);
        }

        @Override
        protected int getNative(HNObject handle, int index, ANTimeIndexData timeIndex) {
            return ANType20Record.getTimeIndexNative(handle, index, timeIndex);
        }

        @Override
        protected int setNative(HNObject handle, int index, ANTimeIndexData timeIndex) {
            return ANType20Record.setTimeIndexNative(handle, index, timeIndex);
        }

        @Override
        protected int addNative(HNObject handle, ANTimeIndexData timeIndex) {
            throw new UnsupportedOperationException();
        }

        /**
         * Inserts at index, the only addNative overload with a native implementation.
         */
        @Override
        protected int addNative(HNObject handle, int index, ANTimeIndexData timeIndex) {
            return ANType20Record.insertTimeIndexNative(handle, index, timeIndex);
        }

    }

    /**
     * Each bridge method forwards its arguments unchanged to the private native method of the same
     * purpose and returns the raw status code without checking it. The nested collections call
     * these methods and deal with the result.
     */
    static int addAcquisitionSourceNative(HNObject handle, ANAcquisitionSourceData acquisitionSource, IntByReference index) {
        return ANType20RecordAddAcquisitionSource(handle, acquisitionSource, index);
    }

    static int addSegmentNative(HNObject handle, ANSegmentData segment, IntByReference index) {
        return ANType20RecordAddSegment(handle, segment, index);
    }

    /**
     * In this method index is the segment index; vertexIndex receives the position of the appended
     * vertex.
     */
    static int addSegmentVertexNative(HNObject handle, int index, NPointData vertex, IntByReference vertexIndex) {
        return ANType20RecordAddSegmentVertex(handle, index, vertex, vertexIndex);
    }

    static int addTimeIndexNative(HNObject handle, ANTimeIndexData timeIndex, IntByReference index) {
        return ANType20RecordAddTimeIndex(handle, timeIndex, index);
    }

    static int clearAcquisitionSourcesNative(HNObject handle) {
        return ANType20RecordClearAcquisitionSources(handle);
    }

    /**
     * index selects the segment whose vertices are cleared.
     */
    static int clearSegmentVerticesNative(HNObject handle, int index) {
        return ANType20RecordClearSegmentVertices(handle, index);
    }

    static int clearSegmentsNative(HNObject handle) {
        return ANType20RecordClearSegments(handle);
    }

    static int clearTimeIndexesNative(HNObject handle) {
        return ANType20RecordClearTimeIndexes(handle);
    }

    static int getAcquisitionSourceNative(HNObject handle, int index, ANAcquisitionSourceData acquisitionSource) {
        return ANType20RecordGetAcquisitionSource(handle, index, acquisitionSource);
    }

    /**
     * The count parameter is named recordCount but receives the number of acquisition sources.
     */
    static int getAcquisitionSourceCountNative(HNObject handle, IntByReference recordCount) {
        return ANType20RecordGetAcquisitionSourceCount(handle, recordCount);
    }

    static int getSegmentNative(HNObject handle, int index, ANSegmentData segment) {
        return ANType20RecordGetSegment(handle, index, segment);
    }

    /**
     * The count parameter is named recordCount but receives the number of segments.
     */
    static int getSegmentCountNative(HNObject handle, IntByReference recordCount) {
        return ANType20RecordGetSegmentCount(handle, recordCount);
    }

    static int getSegmentVertexNative(HNObject handle, int segmentIndex, int vertexIndex, NPointData vertex) {
        return ANType20RecordGetSegmentVertex(handle, segmentIndex, vertexIndex, vertex);
    }

    static int getSegmentVertexCountNative(HNObject handle, int segmentIndex, IntByReference vertexCount) {
        return ANType20RecordGetSegmentVertexCount(handle, segmentIndex, vertexCount);
    }

    /**
     * index is the segment index; the native function returns that segment's vertices as a pointer
     * plus a count.
     */
    static int getSegmentVerticesNative(HNObject handle, int index, PointerByReference segmentVertices, IntByReference count) {
        return ANType20RecordGetSegmentVertices(handle, index, segmentVertices, count);
    }

    static int getTimeIndexNative(HNObject handle, int index, ANTimeIndexData timeIndex) {
        return ANType20RecordGetTimeIndex(handle, index, timeIndex);
    }

    static int getTimeIndexCountNative(HNObject handle, IntByReference timeIndexCount) {
        return ANType20RecordGetTimeIndexCount(handle, timeIndexCount);
    }

    /**
     * Returns every time index at once as a pointer and a count, which TimeIndexCollection uses
     * for its bulk read.
     */
    static int getTimeIndexesNative(HNObject handle, PointerByReference timeIndexes, IntByReference count) {
        return ANType20RecordGetTimeIndexes(handle, timeIndexes, count);
    }

    static int insertAcquisitionSourceNative(HNObject handle, int index, ANAcquisitionSourceData acquisitionSource) {
        return ANType20RecordInsertAcquisitionSource(handle, index, acquisitionSource);
    }

    static int insertSegmentNative(HNObject handle, int index, ANSegmentData segment) {
        return ANType20RecordInsertSegment(handle, index, segment);
    }

    static int insertSegmentVertexNative(HNObject handle, int segmentIndex, int vertexIndex, NPointData vertex) {
        return ANType20RecordInsertSegmentVertex(handle, segmentIndex, vertexIndex, vertex);
    }

    static int insertTimeIndexNative(HNObject handle, int index, ANTimeIndexData timeIndex) {
        return ANType20RecordInsertTimeIndex(handle, index, timeIndex);
    }

    static int removeAcquisitionSourceAtNative(HNObject handle, int index) {
        return ANType20RecordRemoveAcquisitionSourceAt(handle, index);
    }

    static int removeSegmentAtNative(HNObject handle, int index) {
        return ANType20RecordRemoveSegmentAt(handle, index);
    }

    static int removeSegmentVertexAtNative(HNObject handle, int segmentIndex, int vertexIndex) {
        return ANType20RecordRemoveSegmentVertexAt(handle, segmentIndex, vertexIndex);
    }

    static int removeTimeIndexAtNative(HNObject handle, int index) {
        return ANType20RecordRemoveTimeIndexAt(handle, index);
    }

    static int setAcquisitionSourceNative(HNObject handle, int index, ANAcquisitionSourceData acquisitionSource) {
        return ANType20RecordSetAcquisitionSource(handle, index, acquisitionSource);
    }

    static int setSegmentNative(HNObject handle, int index, ANSegmentData segment) {
        return ANType20RecordSetSegment(handle, index, segment);
    }

    static int setSegmentVertexNative(HNObject handle, int segmentIndex, int vertexIndex, NPointData vertex) {
        return ANType20RecordSetSegmentVertex(handle, segmentIndex, vertexIndex, vertex);
    }

    static int setTimeIndexNative(HNObject handle, int index, ANTimeIndexData timeIndex) {
        return ANType20RecordSetTimeIndex(handle, index, timeIndex);
    }

    /**
     * Called by the NativeTypeOf callback registered in the static block, and it performs the same
     * native call as nativeTypeOf without wrapping the result.
     */
    static int typeOfNative(HNObjectByReference typeRef) {
        return ANType20RecordTypeOf(typeRef);
    }

    /**
     * The bodies of these native methods are bound by Native.register in the static block. JNA
     * direct mapping matches each method to a library function by name, so renaming a method
     * breaks its binding.
     */
    private static native int ANType20RecordAddAcquisitionSource(HNObject record, ANAcquisitionSourceData acquisitionSource, IntByReference index);

    private static native int ANType20RecordAddSegment(HNObject record, ANSegmentData segment, IntByReference index);

    private static native int ANType20RecordAddSegmentVertex(HNObject record, int index, NPointData vertex, IntByReference vertexIndex);

    private static native int ANType20RecordAddTimeIndex(HNObject record, ANTimeIndexData timeIndex, IntByReference index);

    private static native int ANType20RecordClearAcquisitionSources(HNObject record);

    private static native int ANType20RecordClearSegmentVertices(HNObject record, int index);

    private static native int ANType20RecordClearSegments(HNObject record);

    private static native int ANType20RecordClearTimeIndexes(HNObject record);

    private static native int ANType20RecordGetAcquisitionSource(HNObject record, int index, ANAcquisitionSourceData acquisitionSource);

    private static native int ANType20RecordGetAcquisitionSourceCount(HNObject record, IntByReference recordCount);

    /**
     * The functions ending in N exchange native string handles. Their results must be freed by the
     * caller, as the getters above do.
     */
    private static native int ANType20RecordGetCaptureDateRangeN(HNObject record, HNStringByReference captureDateRange);

    private static native int ANType20RecordGetRepresentationNumber(HNObject record, IntByReference representationNumber);

    private static native int ANType20RecordGetSegment(HNObject record, int index, ANSegmentData segment);

    private static native int ANType20RecordGetSegmentCount(HNObject record, IntByReference recordCount);

    private static native int ANType20RecordGetSegmentVertex(HNObject record, int segmentIndex, int vertexIndex, NPointData vertex);

    private static native int ANType20RecordGetSegmentVertexCount(HNObject record, int segmentIndex, IntByReference vertexCount);

    private static native int ANType20RecordGetSegmentVertices(HNObject record, int index, PointerByReference segmentVertices, IntByReference count);

    /**
     * The boolean output tells whether a format is present; getSourceRepresentationFormat returns
     * null when it is false.
     */
    private static native int ANType20RecordGetSourceRepresentationFormat(HNObject record, ANFileFormatData sourceRepresentationFormat, BooleanByReference valueRef);

    private static native int ANType20RecordGetSourceRepresentationFormatDecodingInstructionsN(HNObject record, HNStringByReference valueRef);

    private static native int ANType20RecordGetSourceRepresentationFormatFileTypeN(HNObject record, HNStringByReference valueRef);

    private static native int ANType20RecordGetSrnCardinality(HNObject record, IntByReference srnCardinality);

    private static native int ANType20RecordGetTimeIndex(HNObject record, int index, ANTimeIndexData timeIndex);

    private static native int ANType20RecordGetTimeIndexCount(HNObject record, IntByReference timeIndexCount);

    private static native int ANType20RecordGetTimeIndexes(HNObject record, PointerByReference timeIndexes, IntByReference count);

    private static native int ANType20RecordInsertAcquisitionSource(HNObject record, int index, ANAcquisitionSourceData acquisitionSource);

    private static native int ANType20RecordInsertSegment(HNObject record, int index, ANSegmentData segment);

    private static native int ANType20RecordInsertSegmentVertex(HNObject record, int segmentIndex, int vertexIndex, NPointData vertex);

    private static native int ANType20RecordInsertTimeIndex(HNObject record, int index, ANTimeIndexData timeIndex);

    private static native int ANType20RecordRemoveAcquisitionSourceAt(HNObject record, int index);

    private static native int ANType20RecordRemoveSegmentAt(HNObject record, int index);

    private static native int ANType20RecordRemoveSegmentVertexAt(HNObject record, int segmentIndex, int vertexIndex);

    private static native int ANType20RecordRemoveTimeIndexAt(HNObject record, int index);

    private static native int ANType20RecordSetAcquisitionSource(HNObject record, int index, ANAcquisitionSourceData acquisitionSource);

    private static native int ANType20RecordSetCaptureDateRangeN(HNObject record, HNString captureDateRange);

    private static native int ANType20RecordSetRepresentationNumber(HNObject record, int representationNumber);

    private static native int ANType20RecordSetSegment(HNObject record, int index, ANSegmentData segment);

    private static native int ANType20RecordSetSegmentVertex(HNObject record, int segmentIndex, int vertexIndex, NPointData vertex);

    /**
     * The Ex function takes the whole format structure, while the N function below takes the two
     * parts as separate strings.
     */
    private static native int ANType20RecordSetSourceRepresentationFormatEx(HNObject record, ANFileFormatData sourceRepresentationFormat);

    private static native int ANType20RecordSetSourceRepresentationFormatN(HNObject record, HNString fileType, HNString decodingInstructions);

    private static native int ANType20RecordSetSrnCardinality(HNObject record, int srnCardinality);

    private static native int ANType20RecordSetTimeIndex(HNObject record, int index, ANTimeIndexData timeIndex);

    private static native int ANType20RecordTypeOf(HNObjectByReference type);

    static {
        // Must run before any native method above is called. Being in the static initializer, it
        // runs when the class is first initialized, before any instance or static method can be
        // used.
        Native.register(ANType20Record.class, NBiometrics.NATIVE_LIBRARY);
        // Registers this class with a native type lookup and a factory, so code that receives a
        // handle of this native type can wrap it as an ANType20Record.
        NTypeMap.add(new NCore.NativeTypeOf() {
            @Override
            public int typeOf(HNObjectByReference typeRef) {
                return ANType20Record.typeOfNative(typeRef);
            }
        }, ANType20Record.class, new NObject.FromHandle() {
            @Override
            public NObject fromHandle(HNObject handle) {
                // Every wrapper built by this factory passes false for incrementRef.
                return new ANType20Record(handle, false);
            }
        });
    }

}
