package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Represents record within speech sample template.
 */
public class NSRecord extends NObject implements Cloneable {
	
	static {
		// Binds the native methods declared below to the biometrics library; this must run before
		// any of them is called.
		Native.register(NSRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Maps the native record type to this class, so handles of that type come back wrapped as
		// NSRecord; NSTemplate and NBiometricTypes are passed along with it.
		NTypeMap.add(
			new NCore.NativeTypeOf() {
				public int typeOf(HNObjectByReference pValue) {
					return NSRecord.typeOfNative(pValue);
				}
			},
			NSRecord.class,
			new FromHandle() {
				public NObject fromHandle(HNObject handle) {
					// A wrapper built from an existing handle passes false for takeOwnership,
					// unlike the public constructors, which pass true for handles they create.
					return new NSRecord(handle, false);
				}
			},
			NSTemplate.class, NBiometricTypes.class
		);
	}

	// ==========================================================================
	// NATIVE STATIC METHODS
	// ==========================================================================

	private static native int NSRecordCheck(ByteBuffer pTemplate, NativeSize size);

	private static native int NSRecordCheckN(HNObject hValue);

	private static native int NSRecordCreate(int flags, HNObjectByReference phObject);

	private static native int NSRecordCreateFromMemory(
			ByteBuffer buffer, NativeSize bufferSize, int recordIndex, 
			NativeSizeByReference pnWritten, HNObjectByReference phObject);

	private static native int NSRecordCreateFromMemoryN(
			HNObject hTemplate, int recordIndex, NativeSizeByReference pnWritten, HNObjectByReference phObject);

	private static native int NSRecordGetCbeffProductTypeMem(
			ByteBuffer pTemplate, NativeSize size, ShortByReference pnProductType);

	private static native int NSRecordGetCbeffProductTypeMemN(
			HNObject hTemplate, ShortByReference pnProductType);

	private static native int NSRecordGetPhraseIdMem(ByteBuffer pTemplate, NativeSize size, IntByReference phraseId);

	private static native int NSRecordGetPhraseIdMemN(HNObject hTemplate, IntByReference phraseId);

	private static native int NSRecordGetQualityMem(ByteBuffer pTemplate, NativeSize size, ByteByReference pQuality);

	private static native int NSRecordGetQualityMemN(HNObject hTemplate, ByteByReference pQuality);

	private static native int NSRecordGetSizeMem(ByteBuffer pRecord, NativeSize size, NativeSizeByReference pnBytes);

	private static native int NSRecordGetSizeMemN(HNObject hRecord, NativeSizeByReference pnBytes);

	private static native int NSRecordGetSnrMem(ByteBuffer pTemplate, NativeSize size, ByteByReference pSnr);

	private static native int NSRecordGetSnrMemN(HNObject hTemplate, ByteByReference pSnr);

	private static native int NSRecordTypeOf(HNObjectByReference phType);

	// ==========================================================================
	// NATIVE METHODS
	// ==========================================================================

	private static native int NSRecordGetCbeffProductType(
			HNObject hTemplate, ShortByReference pnProductType);

	private static native int NSRecordGetHasTextDependentFeatures(
			HNObject hRecord, BooleanByReference phasFeatures);

	private static native int NSRecordGetHasTextIndependentFeatures(
			HNObject hRecord, BooleanByReference phasFeatures);

	private static native int NSRecordGetPhraseId(HNObject hRecord, IntByReference phraseId);

	private static native int NSRecordGetQuality(HNObject hTemplate, ByteByReference pQuality);

	private static native int NSRecordGetSnr(HNObject hTemplate, ByteByReference pSnr);

	private static native int NSRecordSetCbeffProductType(HNObject hRecord, short nProductType);

	private static native int NSRecordSetHasTextDependentFeatures(HNObject hRecord, boolean hasFeatures);

	private static native int NSRecordSetHasTextIndependentFeatures(HNObject hRecord, boolean hasFeatures);

	private static native int NSRecordSetPhraseId(HNObject hRecord, int phraseId);

	private static native int NSRecordSetQuality(HNObject hRecord, NByte quality);

	private static native int NSRecordSetSnr(HNObject hRecord, NByte snr);

	// ==========================================================================
	// STATIC METHODS
	// ==========================================================================

	/**
	 * Checks if buffer is valid speech record.
	 * @param buffer Buffer to check.
	 */
	public static void check(ByteBuffer buffer) {
		if (buffer == null)  {
			throw new NullPointerException("buffer");
		}
		// Only the bytes between position and limit are checked, and the position is not moved.
		// For example, position 16 and limit 100 checks 84 bytes.
		NResult.check(NSRecordCheck(buffer, new NativeSize(buffer.remaining())));
	}

	/**
	 * Checks if buffer is valid speech record.
	 * @param buffer Buffer to check.
	 */
	public static void check(NBuffer buffer) {
		if (buffer == null)  {
			throw new NullPointerException("buffer");
		}
		NResult.check(NSRecordCheckN(buffer.getHandle()));
	}

	/**
	 * The handle returned here is new; the calling constructor takes ownership of it.
	 */
	private static HNObject create(int flags) {
		HNObjectByReference phObject = new HNObjectByReference();
		NResult.check(NSRecordCreate(flags, phObject));
		return phObject.getValue();
	}

	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null)  {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phObject = new HNObjectByReference();
		NativeSizeByReference pnWritten = new NativeSizeByReference();
		try {
			// The record index is fixed at 0, so this path always reads the record at the buffer's
			// current position.
			NResult.check(NSRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, pnWritten, phObject));
			// The position update in the finally block also runs when the check throws, using
			// whatever pnWritten holds at that point.
			return phObject.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + pnWritten.getValue().intValue());
		}
	}	

	private static HNObject create(NBuffer buffer, int recordIndex) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference phObject = new HNObjectByReference();
		NativeSizeByReference pnWritten = new NativeSizeByReference();
		// An NBuffer has no position, so the byte count reported here is not applied anywhere.
		NResult.check(NSRecordCreateFromMemoryN(buffer.getHandle(), recordIndex, pnWritten, phObject));
		return phObject.getValue();
	}

	/**
	 * Gets Cbeff product type from buffer containing speech record.
	 * @param buffer Buffer containing speech record.
	 * @return Cbeff product type.
	 */
	public static short getCBEFFProductType(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		ShortByReference pnProductType = new ShortByReference();
		// Like the other ByteBuffer readers, this sees only position to limit and leaves the
		// position unchanged.
		NResult.check(NSRecordGetCbeffProductTypeMem(buffer, new NativeSize(buffer.remaining()), pnProductType));
		return pnProductType.getValue();
	}

	/**
	 * Gets Cbeff product type from buffer containing speech record.
	 * @param buffer Buffer containing speech record.
	 * @return Cbeff product type.
	 */
	public static short getCBEFFProductType(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		ShortByReference pnProductType = new ShortByReference();
		NResult.check(NSRecordGetCbeffProductTypeMemN(buffer.getHandle(), pnProductType));
		return pnProductType.getValue();
	}

	/**
	 * Gets phrase Id from buffer containing speech record.
	 * @param buffer Buffer containing speech record.
	 * @return Phrase Id.
	 */
	public static int getPhraseId(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference phraseId = new IntByReference();
		NResult.check(NSRecordGetPhraseIdMem(buffer, new NativeSize(buffer.remaining()), phraseId));
		return phraseId.getValue();
	}

	/**
	 * Gets phrase Id from buffer containing speech record.
	 * @param buffer Buffer containing speech record.
	 * @return Phrase Id.
	 */
	public static int getPhraseId(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		IntByReference phraseId = new IntByReference();
		NResult.check(NSRecordGetPhraseIdMemN(buffer.getHandle(), phraseId));
		return phraseId.getValue();
	}

	/**
	 * Gets quality of speech record contained in the buffer.
	 * @param buffer Buffer containing speech record.
	 * @return Quality.
	 */
	public static byte getQuality(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		ByteByReference quality = new ByteByReference();
		NResult.check(NSRecordGetQualityMem(buffer, new NativeSize(buffer.remaining()), quality));
		// Java bytes are signed, so a stored value above 127 comes back negative. For example, 200
		// reads as -56; mask with 0xFF to get 0 to 255.
		return quality.getValue();
	}

	/**
	 * Gets quality of speech record contained in the buffer.
	 * @param buffer Buffer containing speech record.
	 * @return Quality.
	 */
	public static byte getQuality(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		ByteByReference quality = new ByteByReference();
		NResult.check(NSRecordGetQualityMemN(buffer.getHandle(), quality));
		return quality.getValue();
	}

	/**
	 * Gets SNR of speech record contained in the buffer.
	 * @param buffer Buffer containing speech record.
	 * @return SNR.
	 */
	public static byte getSNR(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		ByteByReference snr = new ByteByReference();
		NResult.check(NSRecordGetSnrMem(buffer, new NativeSize(buffer.remaining()), snr));
		// The same sign rule as quality applies: mask with 0xFF for the unsigned value.
		return snr.getValue();
	}

	/**
	 * Gets SNR of speech record contained in the buffer.
	 * @param buffer Buffer containing speech record.
	 * @return SNR.
	 */
	public static byte getSNR(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		ByteByReference snr = new ByteByReference();
		NResult.check(NSRecordGetSnrMemN(buffer.getHandle(), snr));
		return snr.getValue();
	}

	/**
	 * Gets size of buffer containing speech record.
	 * @param buffer Buffer containing speech record.
	 * @return Size of buffer containing speech record.
	 */
	public static int getSize(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference pnBytes = new NativeSizeByReference();
		// The native size is narrowed to int with intValue().
		NResult.check(NSRecordGetSizeMem(buffer, new NativeSize(buffer.remaining()), pnBytes));
		return pnBytes.getValue().intValue();
	}

	/**
	 * Gets size of buffer containing speech record.
	 * @param buffer Buffer containing speech record.
	 * @return Size of buffer containing speech record.
	 */
	public static int getSize(NBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference pnBytes = new NativeSizeByReference();
		NResult.check(NSRecordGetSizeMemN(buffer.getHandle(), pnBytes));
		return pnBytes.getValue().intValue();
	}

	static int typeOfNative(HNObjectByReference phType) {
		// Called by the type lookup registered in the static block. It returns the raw result code
		// unchecked, so the caller handles failure.
		return NSRecordTypeOf(phType);
	}

	/**
	 * Gets native type of this class.
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NSRecordTypeOf(phType));
		HNObject value = phType.getValue();
		// If fromHandle throws, value still holds the handle and the finally block releases it.
		// Clearing value after success keeps the returned NType's handle from being released.
		try {
			NType type = fromHandle(value, true, true, NType.class);
			// Ownership of the handle has passed to the returned object.
			value = null;
			return type;
		} finally {
			unref(value);
		}
	}

	// ==========================================================================
	// PROPERTIES
	// ==========================================================================

	/**
	 * Gets whether speech record contains features for text dependent verification.
	 * @return Whether speech record contains features for text dependent verification.
	 */
	public final boolean hasTextDependentFeatures() {
		// Every property getter and setter goes straight to the native object on each call;
		// nothing is cached on the Java side.
		BooleanByReference enabled = new BooleanByReference();
		NResult.check(NSRecordGetHasTextDependentFeatures(getHandle(), enabled));
		return enabled.getValue();
	}

	/**
	 * Gets whether speech record contains features for text independent verification.
	 * @return Whether speech record contains features for text independent verification.
	 */
	public final boolean hasTextIndependentFeatures() {
		BooleanByReference enabled = new BooleanByReference();
		NResult.check(NSRecordGetHasTextIndependentFeatures(getHandle(), enabled));
		return enabled.getValue();
	}

	/**
	 * Gets CBEFF product type of this speech record.
	 * @return CBEFF product type of this speech record.
	 */
	public final short getCBEFFProductType() {
		ShortByReference pnProductType = new ShortByReference();
		NResult.check(NSRecordGetCbeffProductType(getHandle(), pnProductType));
		return pnProductType.getValue();
	}

	public final void setCBEFFProductType(short value) {
		NResult.check(NSRecordSetCbeffProductType(getHandle(), value));
	}

	/**
	 * Sets whether speech record contains features for text dependent verification.
	 * @param value Whether speech record contains features for text dependent verification.
	 */
	public final void setHasTextDependentFeatures(boolean value) {
		NResult.check(NSRecordSetHasTextDependentFeatures(getHandle(), value));
	}

	/**
	 * Sets whether speech record contains features for text independent verification.
	 * @param value Whether speech record contains features for text independent verification.
	 */
	public final void setHasTextIndependentFeatures(boolean value) {
		NResult.check(NSRecordSetHasTextIndependentFeatures(getHandle(), value));
	}

	/**
	 * Gets phrase Id.
	 * @return Phrase Id.
	 */
	public final int getPhraseId() {
		IntByReference phraseId = new IntByReference();
		NResult.check(NSRecordGetPhraseId(getHandle(), phraseId));
		return phraseId.getValue();
	}

	/**
	 * Sets phrase Id.
	 * @param value Phrase Id.
	 */
	public final void setPhraseId(int value) {
		NResult.check(NSRecordSetPhraseId(getHandle(), value));
	}

	/**
	 * Gets record quality.
	 * @return Record quality.
	 */
	public byte getQuality() {
		ByteByReference quality = new ByteByReference();
		NResult.check(NSRecordGetQuality(getHandle(), quality));
		return quality.getValue();
	}

	/**
	 * Sets record quality.
	 * @param value Record quality.
	 */
	public void setQuality(byte value) {
		// The byte is wrapped in NByte to match the native setter's parameter type.
		NResult.check(NSRecordSetQuality(getHandle(), new NByte(value)));
	}

	/**
	 * Gets record's SNR.
	 * @return Record's SNR.
	 */
	public byte getSNR() {
		ByteByReference snr = new ByteByReference();
		NResult.check(NSRecordGetSnr(getHandle(), snr));
		return snr.getValue();
	}

	/**
	 * Sets record's SNR.
	 * @param value Record's SNR.
	 */
	public void setSNR(byte value) {
		NResult.check(NSRecordSetSnr(getHandle(), new NByte(value)));
	}

	// ==========================================================================
	// CONSTRUCTORS
	// ==========================================================================

	private NSRecord(HNObject handle, boolean takeOwnership) {
		// takeOwnership is true only for handles this class created or parsed itself.
		super(handle, takeOwnership);
	}

	/**
	 * Creates a new instance using default constructor.
	 */
	public NSRecord() {
		// Flags 0 requests a record with default creation settings.
		this(0);
	}

	/**
	 * Creates instance using given creation flags.
	 * @param flags Creation flags.
	 */
	public NSRecord(int flags) {
		this(create(flags), true);
	}

	/**
	 * Creates instance using given buffer containing speech record.
	 * @param buffer Buffer containing speech record.
	 */
	public NSRecord(ByteBuffer buffer) {
		// Parses the record at the buffer's position and advances the position past the bytes
		// consumed. This lets consecutive records be read from one ByteBuffer.
		this(create(buffer), true);
	}

	/**
	 * Creates instance using given buffer containing speech record.
	 * @param buffer Buffer containing speech record.
	 */
	public NSRecord(NBuffer buffer) {
		// Reads the record at index 0 of the template in the buffer.
		this(create(buffer, 0), true);
	}

	/**
	 * Creates instance using given buffer containing speech record.
	 * @param buffer Buffer containing speech record.
	 * @param recordIndex Index of record in given template.
	 */
	public NSRecord(NBuffer buffer, int recordIndex) {
		// recordIndex selects which record of the template in the NBuffer is read.
		this(create(buffer, recordIndex), true);
	}
}
