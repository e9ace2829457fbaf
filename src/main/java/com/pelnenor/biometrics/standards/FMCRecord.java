/*
 * Wraps a fingerprint minutiae record that lives in the native biometrics library, exposing its
 * minutiae, cores, deltas, per-minutia neighbor lists, impression type, vendor data and minutiae
 * buffer. Each public constructor picks one static create helper, which calls a native factory and
 * returns a handle. The private constructor then adopts that handle with claimHandle set to true.
 * Public operations that reach native code check every result code with NResult.check. The five
 * collection fields are views over the same handle: their hooks call package-level static wrappers
 * that pass native result codes back unchecked, and the two neighbor views use positions in the
 * minutiae view as their minutia index.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.standards.jna.BDIFFPMinutiaNeighborData;
import com.pelnenor.biometrics.standards.jna.FMRCoreData;
import com.pelnenor.biometrics.standards.jna.FMRDeltaData;
import com.pelnenor.biometrics.standards.jna.FMRMinutiaData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.smartcards.BERTLV;
import com.pelnenor.util.NStructureArrayCollection;
import com.pelnenor.util.NStructureCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.EnumSet;

/**
 * Represents a Finger Minutiae Card record.
 */
public class FMCRecord extends NObject implements Cloneable {

	static {
		// Binds each private static native method of this class to the library by its name.
		// Because this runs during class initialization, the binding is in place before any native
		// call in this class can execute.
		Native.register(FMCRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the class with the type map: a callback that yields the native type, the Java
		// class, a factory that wraps handles which already exist, and the related classes listed
		// after it.
		NTypeMap.add(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(final HNObjectByReference pRetVal) {
				// Delegates to the same native type query that nativeTypeOf uses, but returns the
				// raw result code so the type map can handle it.
				return FMCRecord.typeOf(pRetVal);
			}
		}, 
				FMCRecord.class, 
				new FromHandle() {
					
					@Override
					public NObject fromHandle(HNObject handle) {
						// Wraps an existing handle and passes false as the second constructor
						// argument, whereas every public constructor passes true for a handle it
						// has just created.
						return new FMCRecord(handle, false);
					}
				}, 
				BDIFTypes.class, 
				FMRMinutia.class, 
				FMRCore.class, 
				FMRDelta.class, 
				NFRecord.class
		);
	}

	/**
	 * Use biometric data template.
	 */
	public static final int FLAG_USE_BIOMETRIC_DATA_TEMPLATE = 0x02000000;

	/**
	 * Use standard biometric data objects.
	 */
	public static final int FLAG_USE_STANDARD_BIOMETRIC_DATA_OBJECTS = 0x04000000;

	/**
	 * Skips all extended data fields, including vendor data.
	 */
	public static final int FLAG_SKIP_ALL_EXTENDED_DATA = 0x00003F00;

	/**
	 * Skip fingerprint cores.
	 */
	public static final int FLAG_SKIP_CORES = 0x00000400;

	/**
	 * Skip fingerprint deltas.
	 */
	public static final int FLAG_SKIP_DELTAS = 0x00000800;

	/**
	 * Omit eight neighbor ridge counts.
	 */
	public static final int FLAG_SKIP_EIGHT_NEIGHBORS_RIDGE_COUNTS = 0x00000200;

	/**
	 * Omit four neighbor ridge counts.
	 */
	public static final int FLAG_SKIP_FOUR_NEIGHBORS_RIDGE_COUNTS = 0x00000100;

	/**
	 * Skip the impression type field.
	 */
	public static final int FLAG_SKIP_IMPRESSION_TYPE = 0x00001000;

	/**
	 * Skips all ridge counts.
	 */
	public static final int FLAG_SKIP_RIDGE_COUNTS = 0x00000300;

	/**
	 * Skips singular points, including cores and deltas.
	 */
	public static final int FLAG_SKIP_SINGULAR_POINTS = 0x00000C00;

	/**
	 * Skips all standard extended data fields.
	 */
	public static final int FLAG_SKIP_STANDARD_EXTENDED_DATA = 0x00001F00;

	/**
	 * Skip vendor data.
	 */
	public static final int FLAG_SKIP_VENDOR_DATA = 0x00002000;

	/**
	 * Package-level entry for the type-map callback; unlike nativeTypeOf it does not check the
	 * code or wrap the handle.
	 */
	static int typeOf(HNObjectByReference pRetVal) {
		return FMCRecordTypeOf(pRetVal);
	}

	private static native int FMCRecordTypeOf(HNObjectByReference pRetVal);

	/**
	 * Creates an empty native record. Standard and format travel as their int values and version
	 * as its short value, and the result code is checked before the output handle is read.
	 */
	private static HNObject create(BDIFStandard standard, NVersion version, FMCRMinutiaFormat format, int flags) {
		HNObjectByReference phRecord = new HNObjectByReference();
		NResult.check(FMCRecordCreate(standard.getValue(), version.getValue(), format.getValue(), flags, phRecord));
		return phRecord.getValue();
	}

    private static native int FMCRecordCreate(int standard, short version, int format, int flags, HNObjectByReference phRecord);

	/**
	 * Default minimum number of minutiae points for enrollment.
	 */
	public static final int DEFAULT_MIN_ENROLL_MC = 16;

	/**
	 * Default maximum number of minutiae points for enrollment.
	 */
	public static final int DEFAULT_MAX_ENROLL_MC = 60;

	/**
	 * Default minimum number of minutiae points for verification. Equals {@link #DEFAULT_MIN_ENROLL_MC} multiplied by 0.75 (tolerance factor).
	 */
	public static final int DEFAULT_MIN_VERIFY_MC = 12;

	/**
	 * Default maximum number of minutiae points for verification.
	 */
	public static final int DEFAULT_MAX_VERIFY_MC = 60;

	/**
	 * Static field to identify version 2.00.
	 */
	public static final NVersion VERSION_ISO_20 = new NVersion(2, 0);

	/**
	 * Static field to identify version 3.00.
	 */
	public static final NVersion VERSION_ISO_30 = new NVersion(3, 0);

	/**
	 * Static field to identify current (most recent) ISO version.
	 */
	public static final NVersion VERSION_ISO_CURRENT = VERSION_ISO_30;

	// ===========================================================
	// Private fields
	// ===========================================================

	private MinutiaCollection minutiae = new MinutiaCollection(this);

	/**
	 * Instance fields initialize in declaration order, so minutiae is already built when it is
	 * passed here as the parent collection. Moving this field above minutiae would pass null
	 * instead.
	 */
	private MinutiaFourNeighborsCollection minutiaeFourNeighbors = new MinutiaFourNeighborsCollection(this, minutiae);

	private MinutiaEightNeighborsCollection minutiaeEightNeighbors = new MinutiaEightNeighborsCollection(this, minutiae);

	/**
	 * Cores and deltas are built from the owner alone; unlike the neighbor views, they take no
	 * parent collection.
	 */
	private CoreCollection cores = new CoreCollection(this);

	private DeltaCollection deltas = new DeltaCollection(this);

	/**
	 * Every public constructor ends here with a handle from a create helper, and the type-map
	 * factory also calls it. The collection fields above are initialized only after super has
	 * received the handle, so they are created around the final handle.
	 */
	private FMCRecord(HNObject handle, boolean claimHandle) {
		super(handle, claimHandle);
	}

	// ===========================================================
	// Public properties
	// ===========================================================

	/**
	 * Gets collection of finger cores.
	 *
	 * @return Collection of finger cores.
	 */
	public CoreCollection getCores() {
		// Returns the single view object created during construction, not a new object per call.
		return cores;
	}

	/**
	 * Gets collection of finger deltas.
	 *
	 * @return Collection of finger deltas.
	 */
	public DeltaCollection getDeltas() {
		return deltas;
	}

	/**
	 * Returns impression type of the FMC.
	 *
	 * @return Impression type of the FMC.
	 */
	public BDIFFPImpressionType getImpressionType() {
		// The native getter writes an int code, which BDIFFPImpressionType.get maps to the enum
		// constant.
		IntByReference pImpressionType = new IntByReference();
		NResult.check(FMCRecordGetImpressionType(getHandle(), pImpressionType));
		return BDIFFPImpressionType.get(pImpressionType.getValue());
	}

	private static native int FMCRecordGetImpressionType(HNObject hRecord, IntByReference pType);

	/**
	 * Returns minutiae format used in FMC.
	 *
	 * @return Minutiae format used in FMC.
	 */
	public FMCRMinutiaFormat getMinutiaFormat() {
		// Same pattern as getImpressionType: an int code from native is mapped through
		// FMCRMinutiaFormat.get.
		IntByReference pFormat = new IntByReference();
		NResult.check(FMCRecordGetMinutiaFormat(getHandle(), pFormat));
		return FMCRMinutiaFormat.get(pFormat.getValue());
	}

	private static native int FMCRecordGetMinutiaFormat(HNObject hRecord, IntByReference pMinutiaFormat);

	/**
	 * Gets collection of finger minutiae.
	 *
	 * @return Collection of finger minutiae.
	 */
	public MinutiaCollection getMinutiae() {
		return minutiae;
	}

	/**
	 * Returns minutiae buffer.
	 *
	 * @return Minutiae buffer.
	 *
	 * @see #setMinutiaeBuffer(NBuffer)
	 */
	public NBuffer getMinutiaeBuffer() {
		// The native call hands back a new handle. This method either turns it into a wrapper or
		// releases it, so the reference is not lost.
		HNObjectByReference phBuffer = new HNObjectByReference();
		NResult.check(FMCRecordGetMinutiaeBuffer(getHandle(), phBuffer));
		HNObject hValue = phBuffer.getValue();
		try {
			// Uses the four-argument fromHandle overload with two true flags, as the NType getters
			// do, while the BERTLV and NFRecord results use the two-argument overload.
			NBuffer value = NObject.fromHandle(hValue, true, true, NBuffer.class);
			// Clearing the local after a successful wrap keeps the finally block from passing this
			// handle to unref. If fromHandle throws, the local still holds the handle, and the
			// finally block unrefs it.
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int FMCRecordGetMinutiaeBuffer(HNObject hRecord, HNObjectByReference phBuffer);

	/**
	 * Gets collection of finger minutiae eight neighbors lists.
	 *
	 * @return Collection of finger minutiae eight neighbors lists.
	 */
	public MinutiaEightNeighborsCollection getMinutiaeEightNeighbors() {
		return minutiaeEightNeighbors;
	}

	/**
	 * Gets collection of finger minutiae four neighbors lists.
	 *
	 * @return Collection of finger minutiae four neighbors lists.
	 */
	public MinutiaFourNeighborsCollection getMinutiaeFourNeighbors() {
		return minutiaeFourNeighbors;
	}

    /**
     * Returns standard of the FMC.
     *
     * @return Standard of the FMC.
     */
	public BDIFStandard getStandard() {
		// Reads the standard as an int code and maps it with BDIFStandard.get.
		IntByReference pStandard = new IntByReference();
		NResult.check(FMCRecordGetStandard(getHandle(), pStandard));
		return BDIFStandard.get(pStandard.getValue());
	}

	private static native int FMCRecordGetStandard(HNObject hRecord, IntByReference pStandard);

	/**
	 * Returns vendor data.
	 *
	 * @return Vendor data.
	 *
	 * @see #setVendorData(BERTLV)
	 */
	public BERTLV getVendorData() {
		// Same wrap-or-release pattern as getMinutiaeBuffer, but wrapped as BERTLV through the
		// two-argument fromHandle overload.
		HNObjectByReference phBerTlv = new HNObjectByReference();
		NResult.check(FMCRecordGetVendorData(getHandle(), phBerTlv));
		HNObject hValue = phBerTlv.getValue();
		try {
			BERTLV value = NObject.fromHandle(hValue, BERTLV.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

    private static native int FMCRecordGetVendorData(HNObject hRecord, HNObjectByReference phBerTlv);

	/**
	 * Returns version of the FMC.
	 *
	 * @return Version of the FMC.
	 */
	public NVersion getVersion() {
		// The native getter writes a short. It is the same short form that the create helpers send
		// through version.getValue(), and NVersion is rebuilt from it here.
		ShortByReference pVersion = new ShortByReference();
		NResult.check(FMCRecordGetVersion(getHandle(), pVersion));
		return new NVersion(pVersion.getValue());
	}

	private static native int FMCRecordGetVersion(HNObject hRecord, ShortByReference pVersion);

	/**
	 * Determines whether minutiae in FMC are unique and returns validation result - true if minutiae in FMC are unique; false otherwise.
	 *
	 * @return true if minutiae in FMC are unique; false otherwise.
	 */
	public boolean isValidateMinutiaeUniqueness() {
		// Runs the native uniqueness check on every call and stores nothing. The answer therefore
		// reflects any minutiae edits made through getMinutiae since the last call.
		BooleanByReference isUnique = new BooleanByReference();
		NResult.check(FMCRecordValidateMinutiaeUniqueness(getHandle(), isUnique));
		return isUnique.getValue();
	}

	private static native int FMCRecordValidateMinutiaeUniqueness(HNObject hRecord, BooleanByReference isUnique);

	/**
	 * Sets impression type.
	 *
	 * @param impressionType Impression type.
	 *
	 * @see #getImpressionType()
	 */
	public void setImpressionType(BDIFFPImpressionType impressionType) {
		// The enum's int value is read before the native call, so impressionType must be non-null.
		NResult.check(FMCRecordSetImpressionType(getHandle(), impressionType.getValue()));
	}

	private static native int FMCRecordSetImpressionType(HNObject hRecord, int impressionType);

	/**
	 * Returns the native type of the minutiae format.
	 *
	 * @return Native type of FMCRMinutiaFormat.
	 */
	public static NType fmcrMinutiaFormatNativeTypeOf() {
		// Queries the native type of the minutia format enumeration and wraps it as NType. If
		// wrapping fails, the handle is released in the same way as in getMinutiaeBuffer.
		HNObjectByReference phRetVal = new HNObjectByReference();
		NResult.check(FmcrMinutiaFormatTypeOf(phRetVal));
		HNObject hValue = phRetVal.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int FmcrMinutiaFormatTypeOf(HNObjectByReference pRetVal);

	/**
	 * Returns the native type of FMCRecord.
	 *
	 * @return Native type of FMCRecord.
	 */
	public static NType nativeTypeOf() {
		// Uses the same native query as typeOf, but checks the code and wraps the returned handle
		// as an NType.
		HNObjectByReference phRetVal = new HNObjectByReference();
		NResult.check(FMCRecordTypeOf(phRetVal));
		HNObject hValue = phRetVal.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Sets a buffer containing collection of finger minutiae.
	 *
	 * @param minutiaeBuffer Buffer containing collection of finger minutiae.
	 *
	 * @see #getMinutiaeBuffer()
	 */
	public void setMinutiaeBuffer(NBuffer minutiaeBuffer) {
		// Rejects null before getHandle is reached, so the failure is a NullPointerException
		// carrying the message "buffer".
		if (minutiaeBuffer == null) {
			throw new NullPointerException("buffer");
		}
		NResult.check(FMCRecordSetMinutiaeBuffer(getHandle(), minutiaeBuffer.getHandle()));
	}

	private static native int FMCRecordSetMinutiaeBuffer(HNObject hRecord, HNObject hMinutiaeBuffer);

	/**
	 * Sets vendor data.
	 *
	 * @param vendorData Vendor data.
	 *
	 * @see #getVendorData()
	 */
	public void setVendorData(BERTLV vendorData) {
		NResult.check(FMCRecordSetVendorData(getHandle(), vendorData.getHandle()));
	}

	private static native int FMCRecordSetVendorData(HNObject hRecord, HNObject hVendorData);

	/**
	 * Sorts minutiae in FMC according to the given ordering options.
	 *
	 * @param orderingOptions Minutiae ordering and direction options.
	 */
	public void sortMinutiae(EnumSet<FMCRMinutiaOrder> orderingOptions) {
		// NTypes.getValue folds the EnumSet into one int of ordering options. After the sort,
		// index i in the minutiae view addresses whichever minutia the native sort placed at
		// position i. The neighbor views take their minutia index from that same position.
		NResult.check(FMCRecordSortMinutiae(getHandle(), NTypes.getValue(orderingOptions)));
	}

	private static native int FMCRecordSortMinutiae(HNObject hRecord, int orderingOptions);

	/**
	 * Writes record into BER-TLV.
	 *
	 * @param flags Conversion flags.
	 *
	 * @return BER-TLV object.
	 */
	public BERTLV toBERTLV(int flags) {
		// Serializes the record into a new BER-TLV object controlled by flags. The returned handle
		// is wrapped as BERTLV, or unref'd if wrapping throws.
		HNObjectByReference phBerTlv = new HNObjectByReference();
		NResult.check(FMCRecordToBerTlv(getHandle(), flags, phBerTlv));
		HNObject hValue = phBerTlv.getValue();
		try {
			BERTLV value = NObject.fromHandle(hValue, BERTLV.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int FMCRecordToBerTlv(HNObject hRecord, int flags, HNObjectByReference phBerTlv);

	/**
	 * Converts record into NFRecord.
	 *
	 * @return NFRecord object.
	 */
	public NFRecord toNFRecord() {
		// Equivalent to toNFRecord(0), that is, a conversion with no flags set.
		return toNFRecord(0);
	}

	/**
	 * Converts record into NFRecord.
	 *
	 * @param flags Conversion flags.
	 *
	 * @return NFRecord object.
	 */
	public NFRecord toNFRecord(int flags) {
		// Converts through the native library into a new NFRecord. The output handle is wrapped,
		// or released if wrapping fails, using the same local-clearing pattern as the other
		// getters.
		HNObjectByReference phRecord = new HNObjectByReference();
		NResult.check(FMCRecordToNFRecord(getHandle(), flags, phRecord));
		HNObject hValue = phRecord.getValue();
		try {
			NFRecord value = NObject.fromHandle(hValue, NFRecord.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	private static native int FMCRecordToNFRecord(HNObject hRecord, int flags, HNObjectByReference phNFRecord);

	/**
	 * Native reader for an NBuffer source. It also reports a size through pnSize.
	 */
	private static native int FMCRecordCreateFromMemoryN(HNObject hBuffer, int standard, short version, int format, int flags, NativeSizeByReference pnSize, HNObjectByReference phRecord);

	/**
	 * Constructor for creating FMC record.
	 *
	 * @param standard Source ISO standard (edition).
	 * @param version Source ISO format version.
	 * @param minutiaFormat Source ISO minutiae format.
	 */
	public FMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		// Same as the flags constructor called with flags 0.
		this(create(standard, version, minutiaFormat, 0), true);
	}

	/**
	 * Constructor for creating FMC record.
	 *
	 * @param standard Source ISO standard (edition).
	 * @param version Source ISO format version.
	 * @param minutiaFormat Source ISO minutiae format.
	 * @param flags Combination of format options.
	 *
	 * @see #toNFRecord(int)
	 */
	public FMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(standard, version, minutiaFormat, flags), true);
	}

	/**
	 * Reads a record from an NBuffer. A null buffer throws here, before any native call.
	 */
	private static HNObject create(NBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat format, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phRecord = new HNObjectByReference();
		NativeSizeByReference pnSize = new NativeSizeByReference();
		NResult.check(FMCRecordCreateFromMemoryN(buffer.getHandle(), standard.getValue(), version.getValue(), format.getValue(), flags, pnSize, phRecord));
		return phRecord.getValue();
	}

	/**
	 * Constructor for creating FMC record from a NBuffer object.
	 *
	 * @param buffer NBuffer object.
	 * @param standard Source ISO standard (edition).
	 * @param version Source ISO format version.
	 * @param minutiaFormat Source ISO minutiae format.
	 *
	 * @see #toNFRecord(int)
	 */
	public FMCRecord(NBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		// A null buffer is not an error in this constructor: it selects the empty-record helper.
		// The NullPointerException check inside the NBuffer helper is therefore never reached
		// through this path.
		this(buffer == null ? create(standard, version, minutiaFormat, 0) : create(buffer, standard, version, minutiaFormat, 0), true);
	}

	/**
	 * Constructor for creating FMC record from a NBuffer object.
	 *
	 * @param buffer NBuffer object.
	 * @param standard Source ISO standard (edition).
	 * @param version Source ISO format version.
	 * @param minutiaFormat Source ISO minutiae format.
	 * @param flags Combination of format options.
	 *
	 * @see #toNFRecord(int)
	 */
	public FMCRecord(NBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		// Same null fallback as the four-argument form, with flags forwarded to whichever helper
		// the null test selects.
		this(buffer == null ? create(standard, version, minutiaFormat, flags) : create(buffer, standard, version, minutiaFormat, flags), true);
	}

	/**
	 * Reads a record from the bytes between the buffer's position and its limit, then moves the
	 * position past what was read. Repeated calls can therefore walk through records stored back
	 * to back.
	 */
	private static HNObject create(ByteBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat format, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phRecord = new HNObjectByReference();
		NativeSizeByReference pnSize = new NativeSizeByReference();
		// The position update sits in finally, so it runs whether or not the check throws, moving
		// position by the count in pnSize. For example, position 10 with 64 bytes consumed ends at
		// 74.
		try {
			// remaining() sets how many bytes the native reader may look at; position 10 and limit
			// 110 give 100.
			NResult.check(FMCRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), standard.getValue(), version.getValue(), format.getValue(), flags, pnSize, phRecord));
			return phRecord.getValue();
		} finally {
			// Advance the buffer past the bytes consumed by the native reader
			((Buffer) buffer).position(buffer.position() + pnSize.getValue().intValue());
		}
	}

	private static native int FMCRecordCreateFromMemory(ByteBuffer pBuffer, NativeSize nSize, int standard, short version, int format, int flags, NativeSizeByReference pnSize, HNObjectByReference phRecord);

	/**
	 * Constructor for creating FMC record from a ByteBuffer object.
	 *
	 * @param buffer ByteBuffer object.
	 * @param standard Source ISO standard (edition).
	 * @param version Source ISO format version.
	 * @param minutiaFormat Source ISO minutiae format.
	 *
	 * @see #toNFRecord(int)
	 */
	public FMCRecord(ByteBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		// A null ByteBuffer throws a NullPointerException from the helper. Unlike the NBuffer
		// constructors, it is not treated as a request for an empty record.
		this(create(buffer, standard, version, minutiaFormat, 0), true);
	}

	/**
	 * Constructor for creating FMC record from a ByteBuffer object.
	 *
	 * @param buffer ByteBuffer object.
	 * @param standard Source ISO standard (edition).
	 * @param version Source ISO format version.
	 * @param minutiaFormat Source ISO minutiae format.
	 * @param flags Combination of format options.
	 *
	 * @see #toNFRecord(int)
	 */
	public FMCRecord(ByteBuffer buffer, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(buffer, standard, version, minutiaFormat, flags), true);
	}

	/**
	 * Converts an existing record into a new native record with the target standard, version and
	 * format. The source is passed by handle, and null throws a NullPointerException named
	 * srcRecord before any native call.
	 */
	private static HNObject create(FMCRecord srcRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat format, int flags) {
		if (srcRecord == null) {
			throw new NullPointerException("srcRecord");
		}
		HNObjectByReference phRecord = new HNObjectByReference();
		NResult.check(FMCRecordCreateFromFMCRecord(srcRecord.getHandle(), standard.getValue(), version.getValue(), format.getValue(), flags, phRecord));
		return phRecord.getValue();
	}

	private static native int FMCRecordCreateFromFMCRecord(HNObject srcRecord, int standard, short version, int format, int flags, HNObjectByReference phDstRecord);

	/**
	 * Constructor for creating FMC record from FMC record.
	 *
	 * @param record FMC record.
	 * @param standard Target ISO standard (edition).
	 * @param version Target ISO format version.
	 * @param minutiaFormat Target ISO minutiae format.
	 *
	 * @see #toNFRecord(int)
	 */
	public FMCRecord(FMCRecord record, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		this(create(record, standard, version, minutiaFormat, 0), true);
	}

	/**
	 * Constructor for creating FMC record from FMC record.
	 *
	 * @param record FMC record.
	 * @param standard Target ISO standard (edition).
	 * @param version Target ISO format version.
	 * @param minutiaFormat Target ISO minutiae format.
	 * @param flags Combination of format options.
	 *
	 * @see #toNFRecord(int)
	 */
	public FMCRecord(FMCRecord record, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, int flags) {
		this(create(record, standard, version, minutiaFormat, flags), true);
	}

	/**
	 * Builds a record from an NFRecord. NTypes.getValue collapses the ordering EnumSet to an int,
	 * and finger is passed through unchanged. The null message is "nfRecord", not the parameter
	 * name.
	 */
	private static HNObject create(NFRecord hNFRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat format, EnumSet<FMCRMinutiaOrder> minutiaeOrderingOptions, int finger) {
		if (hNFRecord == null) {
			throw new NullPointerException("nfRecord");
		}
		HNObjectByReference phRecord = new HNObjectByReference();
		NResult.check(FMCRecordCreateFromNFRecord(hNFRecord.getHandle(), standard.getValue(), version.getValue(), format.getValue(), NTypes.getValue(minutiaeOrderingOptions), finger, phRecord));
		return phRecord.getValue();
	}

	private static native int FMCRecordCreateFromNFRecord(HNObject hNFRecord, int standard, short version, int format, int minutiaeOrderingOptions, int finger, HNObjectByReference phDstRecord);

	/**
	 * Constructor for creating FMC record from NFRecord.
	 *
	 * @param hNFRecord NFRecord.
	 * @param standard Target ISO standard (edition).
	 * @param version Target ISO format version.
	 * @param minutiaFormat Target ISO minutiae format.
	 * @param minutiaeOrderingOptions Specifies minutiae ordering and direction.
	 *
	 * @see #toNFRecord(int)
	 */
	public FMCRecord(NFRecord hNFRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, EnumSet<FMCRMinutiaOrder> minutiaeOrderingOptions) {
		// Passes 0 as finger to the conversion.
		this(create(hNFRecord, standard, version, minutiaFormat, minutiaeOrderingOptions, 0), true);
	}

	/**
	 * Constructor for creating FMC record from NFRecord.
	 *
	 * @param hNFRecord NFRecord.
	 * @param standard Target ISO standard (edition).
	 * @param version Target ISO format version.
	 * @param minutiaFormat Target ISO minutiae format.
	 * @param minutiaeOrderingOptions Specifies minutiae ordering and direction.
	 * @param finger Value passed to the native conversion.
	 *
	 * @see #toNFRecord(int)
	 */
	public FMCRecord(NFRecord hNFRecord, BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat, EnumSet<FMCRMinutiaOrder> minutiaeOrderingOptions, int finger) {
		// Same conversion as the five-argument form, but with the caller's finger value instead of
		// 0.
		this(create(hNFRecord, standard, version, minutiaFormat, minutiaeOrderingOptions, finger), true);
	}

	/**
	 * Package-level wrappers that the nested collection classes call. Each one returns the native
	 * result code unchanged, without NResult.check, and this one reports the new core's index
	 * through pIndex.
	 */
	static int addCore(HNObject hRecord, FMRCoreData pItem, IntByReference pIndex) {
		return FMCRecordAddCore(hRecord, pItem, pIndex);
	}

	static int addDelta(HNObject hRecord, FMRDeltaData pItem, IntByReference pIndex) {
		return FMCRecordAddDelta(hRecord, pItem, pIndex);
	}

	static int addMinutia(HNObject hRecord, FMRMinutiaData pItem, IntByReference pIndex) {
		return FMCRecordAddMinutia(hRecord, pItem, pIndex);
	}

	/**
	 * Empties the core list of the record behind hRecord; the result code goes back to the calling
	 * collection.
	 */
	static int clearCores(HNObject hRecord) {
		return FMCRecordClearCores(hRecord);
	}

	static int clearDeltas(HNObject hRecord) {
		return FMCRecordClearDeltas(hRecord);
	}

	static int clearMinutiae(HNObject hRecord) {
		return FMCRecordClearMinutiae(hRecord);
	}

	/**
	 * Copies core number index into pItem, a caller-supplied structure filled by native code.
	 */
	static int getCore(HNObject hRecord, int index, FMRCoreData pItem) {
		return FMCRecordGetCore(hRecord, index, pItem);
	}

	static int getCoreCapacity(HNObject hRecord, IntByReference pValue) {
		return FMCRecordGetCoreCapacity(hRecord, pValue);
	}

	static int getCoreCount(HNObject hRecord, IntByReference pValue) {
		return FMCRecordGetCoreCount(hRecord, pValue);
	}

	/**
	 * Named getAllCores but bound to FMCRecordGetCores. It fills ppItems with a pointer and pCount
	 * with a count in a single call.
	 */
	static int getAllCores(HNObject hRecord, PointerByReference ppItems, IntByReference pCount) {
		return FMCRecordGetCores(hRecord, ppItems, pCount);
	}

	static int getDelta(HNObject hRecord, int index, FMRDeltaData pItem) {
		return FMCRecordGetDelta(hRecord, index, pItem);
	}

	static int getDeltaCapacity(HNObject hRecord, IntByReference pValue) {
		return FMCRecordGetDeltaCapacity(hRecord, pValue);
	}

	static int getDeltaCount(HNObject hRecord, IntByReference pValue) {
		return FMCRecordGetDeltaCount(hRecord, pValue);
	}

	/**
	 * Bulk delta read used by DeltaCollection.getAllOutNative, bound to FMCRecordGetDeltas.
	 */
	static int getAllDeltas(HNObject hRecord, PointerByReference ppItems, IntByReference pCount) {
		return FMCRecordGetDeltas(hRecord, ppItems, pCount);
	}

	/**
	 * Named getMinutiaAt but bound to FMCRecordGetMinutia; fills pData for the minutia at index.
	 */
	static int getMinutiaAt(HNObject hRecord, int index, FMRMinutiaData pData) {
		return FMCRecordGetMinutia(hRecord, index, pData);
	}

	static int getMinutiaCapacity(HNObject hRecord, IntByReference pValue) {
		return FMCRecordGetMinutiaCapacity(hRecord, pValue);
	}

	static int getMinutiaCount(HNObject hRecord, IntByReference pValue) {
		return FMCRecordGetMinutiaCount(hRecord, pValue);
	}

	/**
	 * minutiaIndex selects a minutia by its position in the minutiae view, and neighborIndex
	 * selects a slot in that minutia's eight-neighbor list.
	 */
	static int getMinutiaEightNeighbor(HNObject hRecord, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData pData) {
		return FMCRecordGetMinutiaEightNeighbor(hRecord, minutiaIndex, neighborIndex, pData);
	}

	/**
	 * Returns every eight-neighbor entry of one minutia through ppItems and pCount. It backs
	 * getAllOutNative of the eight-neighbor view.
	 */
	static int getMinutiaEightNeighbors(HNObject hRecord, int minutiaIndex, PointerByReference ppItems, IntByReference pCount) {
		return FMCRecordGetMinutiaEightNeighbors(hRecord, minutiaIndex, ppItems, pCount);
	}

	/**
	 * Same addressing as getMinutiaEightNeighbor, but for the four-neighbor list.
	 */
	static int getMinutiaFourNeighbor(HNObject hRecord, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData pData) {
		return FMCRecordGetMinutiaFourNeighbor(hRecord, minutiaIndex, neighborIndex, pData);
	}

	static int getMinutiaFourNeighbors(HNObject hRecord, int minutiaIndex, PointerByReference ppItems, IntByReference pCount) {
		return FMCRecordGetMinutiaFourNeighbors(hRecord, minutiaIndex, ppItems, pCount);
	}

	/**
	 * Bulk minutiae read backing MinutiaCollection.getAllOutNative.
	 */
	static int getAllMinutiae(HNObject hRecord, PointerByReference ppItems, IntByReference pCount) {
		return FMCRecordGetMinutiae(hRecord, ppItems, pCount);
	}

	/**
	 * Inserts at index rather than appending; CoreCollection routes its index-based add here.
	 */
	static int insertCore(HNObject hRecord, int index, FMRCoreData pItem) {
		return FMCRecordInsertCore(hRecord, index, pItem);
	}

	static int insertDelta(HNObject hRecord, int index, FMRDeltaData pItem) {
		return FMCRecordInsertDelta(hRecord, index, pItem);
	}

	static int insertMinutia(HNObject hRecord, int index, FMRMinutiaData pItem) {
		return FMCRecordInsertMinutia(hRecord, index, pItem);
	}

	/**
	 * Removes the core at index; the collections use no range removal and no removal by value.
	 */
	static int removeCoreAt(HNObject hRecord, int index) {
		return FMCRecordRemoveCoreAt(hRecord, index);
	}

	static int removeDeltaAt(HNObject hRecord, int index) {
		return FMCRecordRemoveDeltaAt(hRecord, index);
	}

	static int removeMinutiaAt(HNObject hRecord, int index) {
		return FMCRecordRemoveMinutiaAt(hRecord, index);
	}

	static int setCore(HNObject hRecord, int index, FMRCoreData pItem) {
		return FMCRecordSetCore(hRecord, index, pItem);
	}

	/**
	 * Capacity wrappers let the collections set native storage size ahead of adding items.
	 */
	static int setCoreCapacity(HNObject hRecord, int value) {
		return FMCRecordSetCoreCapacity(hRecord, value);
	}

	static int setDelta(HNObject hRecord, int index, FMRDeltaData pItem) {
		return FMCRecordSetDelta(hRecord, index, pItem);
	}

	static int setDeltaCapacity(HNObject hRecord, int value) {
		return FMCRecordSetDeltaCapacity(hRecord, value);
	}

	/**
	 * Replaces the minutia at index with the contents of pItem.
	 */
	static int setMinutia(HNObject hRecord, int index, FMRMinutiaData pItem) {
		return FMCRecordSetMinutia(hRecord, index, pItem);
	}

	static int setMinutiaCapacity(HNObject hRecord, int value) {
		return FMCRecordSetMinutiaCapacity(hRecord, value);
	}

	/**
	 * Replaces one neighbor slot; this is the only write the neighbor views offer.
	 */
	static int setMinutiaEightNeighbor(HNObject hRecord, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData pData) {
		return FMCRecordSetMinutiaEightNeighbor(hRecord, minutiaIndex, neighborIndex, pData);
	}

	static int setMinutiaFourNeighbor(HNObject hRecord, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData pData) {
		return FMCRecordSetMinutiaFourNeighbor(hRecord, minutiaIndex, neighborIndex, pData);
	}

    /**
     * Directly mapped natives: their names and parameter types must match the exported library
     * functions, because Native.register binds them by name when the class initializes.
     */
    private static native int FMCRecordAddCore(HNObject hRecord, FMRCoreData pCore, IntByReference index);

    private static native int FMCRecordAddDelta(HNObject hRecord, FMRDeltaData pDelta, IntByReference index);

    private static native int FMCRecordAddMinutia(HNObject hRecord, FMRMinutiaData pMinutia, IntByReference index);

    private static native int FMCRecordClearCores(HNObject hRecord);

    private static native int FMCRecordClearDeltas(HNObject hRecord);

    private static native int FMCRecordClearMinutiae(HNObject hRecord);

    private static native int FMCRecordGetCore(HNObject hRecord, int index, FMRCoreData pPoint);

    private static native int FMCRecordGetCoreCapacity(HNObject hRecord, IntByReference pValue);

	private static native int FMCRecordGetCoreCount(HNObject hRecord, IntByReference pValue);

    private static native int FMCRecordGetCores(HNObject hRecord, PointerByReference ppPoints, IntByReference pCount);

    private static native int FMCRecordGetDelta(HNObject hRecord, int index, FMRDeltaData pDelta);

    private static native int FMCRecordGetDeltaCapacity(HNObject hRecord, IntByReference pValue);

	private static native int FMCRecordGetDeltaCount(HNObject hRecord, IntByReference pValue);

    private static native int FMCRecordGetDeltas(HNObject hRecord, PointerByReference ppDeltas, IntByReference pCount);

    /**
     * Per-item getters fill a caller-supplied structure rather than returning a new one.
     */
    private static native int FMCRecordGetMinutia(HNObject hRecord, int index, FMRMinutiaData pMinutia);

    private static native int FMCRecordGetMinutiaCapacity(HNObject hRecord, IntByReference pValue);

	private static native int FMCRecordGetMinutiaCount(HNObject hRecord, IntByReference pValue);

    private static native int FMCRecordGetMinutiaEightNeighbor(HNObject hRecord, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData pMinutiaNeighbor);

    private static native int FMCRecordGetMinutiaEightNeighbors(HNObject hRecord, int index, PointerByReference ppMinutiaNeighbor, IntByReference pValue);

    private static native int FMCRecordGetMinutiaFourNeighbor(HNObject hRecord, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData pMinutiaNeighbor);

    private static native int FMCRecordGetMinutiaFourNeighbors(HNObject hRecord, int index, PointerByReference ppMinutiaNeighbor, IntByReference pValue);

    private static native int FMCRecordGetMinutiae(HNObject hRecord, PointerByReference ppMinutia, IntByReference pValue);

    private static native int FMCRecordInsertCore(HNObject hRecord, int index, FMRCoreData pCore);

    private static native int FMCRecordInsertDelta(HNObject hRecord, int index, FMRDeltaData pDelta);

    private static native int FMCRecordInsertMinutia(HNObject hRecord, int index, FMRMinutiaData pMinutia);

    private static native int FMCRecordRemoveCoreAt(HNObject hRecord, int index);

    private static native int FMCRecordRemoveDeltaAt(HNObject hRecord, int index);

    private static native int FMCRecordRemoveMinutiaAt(HNObject hRecord, int index);

    private static native int FMCRecordSetCore(HNObject hRecord, int index, FMRCoreData pPoint);

    private static native int FMCRecordSetCoreCapacity(HNObject hRecord, int value);

    private static native int FMCRecordSetDelta(HNObject hRecord, int index, FMRDeltaData pDelta);

    private static native int FMCRecordSetDeltaCapacity(HNObject hRecord, int value);

    private static native int FMCRecordSetMinutia(HNObject hRecord, int index, FMRMinutiaData pMinutia);

    private static native int FMCRecordSetMinutiaCapacity(HNObject hRecord, int value);

    private static native int FMCRecordSetMinutiaEightNeighbor(HNObject hRecord, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData pMinutiaNeighbor);

    private static native int FMCRecordSetMinutiaFourNeighbor(HNObject hRecord, int minutiaIndex, int neighborIndex, BDIFFPMinutiaNeighborData pMinutiaNeighbor);

	// ===========================================================
	// Collection implementations
	// ===========================================================

	public static final class DeltaCollection extends NStructureCollection<FMRDelta, FMRDeltaData> {

		/**
		 * Delta view over the owner's native record. Items cross the native boundary as
		 * FMRDeltaData and are exposed as FMRDelta.
		 */
		protected DeltaCollection(FMCRecord owner) {
			super(FMRDelta.class, FMRDeltaData.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Change notifications are not offered by this view, so registering or removing a
			// listener throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clearing the view clears the deltas of the native record itself.
			return FMCRecord.clearDeltas(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRDelta, FMRDeltaData> pItems, int count) {
			// Bulk reads into a caller-sized array are not offered. supportsGetAll returns false
			// to match, and getAllOutNative is the bulk path this class implements.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ppItems, IntByReference pCount) {
			return FMCRecord.getAllDeltas(handle, ppItems, pCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return FMCRecord.getDeltaCapacity(handle, pValue);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// No object-to-collection transform is offered; calling this throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Single removal maps to the native remove-at; range removal below throws instead.
			return FMCRecord.removeDeltaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FMCRecord.setDeltaCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			// The size comes from the native delta count on each call.
			return FMCRecord.getDeltaCount(handle, pValue);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// The two flags below go with the hooks: true where addWithOutIndexNative and
			// getAllOutNative are implemented, false where getAllNative throws.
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
		protected int addWithOutIndexNative(HNObject handle, FMRDeltaData pItem, IntByReference pIndex) {
			// Appends the delta and receives its new position through pIndex.
			return FMCRecord.addDelta(handle, pItem, pIndex);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRDeltaData pItem) {
			return FMCRecord.getDelta(handle, index, pItem);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRDeltaData pItem) {
			return FMCRecord.setDelta(handle, index, pItem);
		}

		@Override
		protected int addNative(HNObject handle, FMRDeltaData pItem) {
			// Plain add without an index result throws; appends use addWithOutIndexNative instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRDeltaData pItem) {
			// Index-based add maps to native insert, placing the delta at index.
			return FMCRecord.insertDelta(handle, index, pItem);
		}
	}

	/**
	 * Mirrors DeltaCollection hook for hook, with each supported hook routed to the matching core
	 * wrapper.
	 */
	public static final class CoreCollection extends NStructureCollection<FMRCore, FMRCoreData> {

		protected CoreCollection(FMCRecord owner) {
			super(FMRCore.class, FMRCoreData.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FMCRecord.clearCores(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRCore, FMRCoreData> pItems, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ppItems, IntByReference pCount) {
			// Bulk core read through FMCRecordGetCores.
			return FMCRecord.getAllCores(handle, ppItems, pCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return FMCRecord.getCoreCapacity(handle, pValue);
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
			// Removes one core by position through the native remove-at.
			return FMCRecord.removeCoreAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FMCRecord.setCoreCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			return FMCRecord.getCoreCount(handle, pValue);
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
		protected int addWithOutIndexNative(HNObject handle, FMRCoreData pItem, IntByReference pIndex) {
			// Appends a core and reports its index through pIndex.
			return FMCRecord.addCore(handle, pItem, pIndex);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRCoreData pItem) {
			return FMCRecord.getCore(handle, index, pItem);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRCoreData pItem) {
			return FMCRecord.setCore(handle, index, pItem);
		}

		@Override
		protected int addNative(HNObject handle, FMRCoreData pItem) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRCoreData pItem) {
			// Inserts a core at index through the native insert.
			return FMCRecord.insertCore(handle, index, pItem);
		}
	}

	/**
	 * Fixed-shape view: index picks a minutia in the parent minutiae view, and item picks one of
	 * that minutia's 8 neighbor slots.
	 */
	public static final class MinutiaEightNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		protected MinutiaEightNeighborsCollection(FMCRecord owner, MinutiaCollection parentCollection) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, parentCollection);
		}

		@Override
		protected int clearNative(HNObject handle, int index) {
			// Neighbor lists cannot be cleared, resized, grown or shortened here. Only existing
			// slots can be read, read in bulk or replaced.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, int index, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> pItems, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, int index, PointerByReference ppItems, IntByReference pCount) {
			// Bulk read of one minutia's eight neighbors, selected by index.
			return FMCRecord.getMinutiaEightNeighbors(handle, index, ppItems, pCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, int index, IntByReference pValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index, int item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int start, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int index, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, int index, IntByReference pValue) {
			// The size is fixed at 8 without asking native code, and 0 is returned as the result
			// code. A record with 5 minutiae therefore exposes 5 × 8 = 40 slots through this view.
			pValue.setValue(8);
			return 0;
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
		protected int addWithOutIndexNative(HNObject handle, int index, BDIFFPMinutiaNeighborData pItem, IntByReference pIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, int item, BDIFFPMinutiaNeighborData pItem) {
			// Reads slot item of minutia index into pItem.
			return FMCRecord.getMinutiaEightNeighbor(handle, index, item, pItem);
		}

		@Override
		protected int setNative(HNObject handle, int index, int item, BDIFFPMinutiaNeighborData pItem) {
			// Overwrites slot item of minutia index; the slot count stays at 8.
			return FMCRecord.setMinutiaEightNeighbor(handle, index, item, pItem);
		}

		@Override
		protected int addNative(HNObject handle, int index, BDIFFPMinutiaNeighborData pItem) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, int item, BDIFFPMinutiaNeighborData pItem) {
			// Inserting a neighbor throws, since each list has a fixed length.
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Same shape as the eight-neighbor view, but with 4 slots per minutia, routed to the
	 * four-neighbor wrappers.
	 */
	public static final class MinutiaFourNeighborsCollection extends NStructureArrayCollection<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData, FMRMinutia> {

		protected MinutiaFourNeighborsCollection(FMCRecord owner, MinutiaCollection parentCollection) {
			super(BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class, owner, parentCollection);
		}

		@Override
		protected int clearNative(HNObject handle, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, int index, NStructureArray<BDIFFPMinutiaNeighbor, BDIFFPMinutiaNeighborData> pItems, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, int index, PointerByReference ppItems, IntByReference pCount) {
			// Bulk read of one minutia's four neighbors.
			return FMCRecord.getMinutiaFourNeighbors(handle, index, ppItems, pCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, int index, IntByReference pValue) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject handle, int index, int item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int start, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int index, int value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, int index, IntByReference pValue) {
			// Fixed at 4 without a native call, so 5 minutiae give 5 × 4 = 20 slots.
			pValue.setValue(4);
			return 0;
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
		protected int addWithOutIndexNative(HNObject handle, int index, BDIFFPMinutiaNeighborData pItem, IntByReference pIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject handle, int index, int item, BDIFFPMinutiaNeighborData pItem) {
			// Reads slot item, from 0 to 3, of minutia index.
			return FMCRecord.getMinutiaFourNeighbor(handle, index, item, pItem);
		}

		@Override
		protected int setNative(HNObject handle, int index, int item, BDIFFPMinutiaNeighborData pItem) {
			// Overwrites one of the four slots in place.
			return FMCRecord.setMinutiaFourNeighbor(handle, index, item, pItem);
		}

		@Override
		protected int addNative(HNObject handle, int index, BDIFFPMinutiaNeighborData pItem) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, int item, BDIFFPMinutiaNeighborData pItem) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Minutia view whose positions are the minutia indexes used by both neighbor views; each of
	 * them receives this instance as its parent collection.
	 */
	public static final class MinutiaCollection extends NStructureCollection<FMRMinutia, FMRMinutiaData> {

		protected MinutiaCollection(FMCRecord owner) {
			super(FMRMinutia.class, FMRMinutiaData.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears the minutiae of the native record.
			return FMCRecord.clearMinutiae(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<FMRMinutia, FMRMinutiaData> pItems, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference ppItems, IntByReference pCount) {
			// Bulk minutiae read through FMCRecordGetMinutiae.
			return FMCRecord.getAllMinutiae(handle, ppItems, pCount);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference pValue) {
			return FMCRecord.getMinutiaCapacity(handle, pValue);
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
			return FMCRecord.removeMinutiaAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FMCRecord.setMinutiaCapacity(handle, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference pValue) {
			// The size comes from the native minutia count, so it changes after native edits such
			// as sortMinutiae only when items move, not when they are counted again.
			return FMCRecord.getMinutiaCount(handle, pValue);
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
		protected int addWithOutIndexNative(HNObject handle, FMRMinutiaData pItem, IntByReference pIndex) {
			// Appends a minutia and reports its position through pIndex; that position is then the
			// index used by both neighbor views.
			return FMCRecord.addMinutia(handle, pItem, pIndex);
		}

		@Override
		protected int getNative(HNObject handle, int index, FMRMinutiaData pItem) {
			return FMCRecord.getMinutiaAt(handle, index, pItem);
		}

		@Override
		protected int setNative(HNObject handle, int index, FMRMinutiaData pItem) {
			return FMCRecord.setMinutia(handle, index, pItem);
		}

		@Override
		protected int addNative(HNObject handle, FMRMinutiaData pItem) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, FMRMinutiaData pItem) {
			// Inserts at index. Minutiae after it move to higher positions, so any index cached
			// for the neighbor views must be read again.
			return FMCRecord.insertMinutia(handle, index, pItem);
		}

	}

}
