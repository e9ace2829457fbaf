package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.CBEFFTimeIntervalData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.smartcards.BERTLV;
import com.pelnenor.util.NExpandableObject;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Date;
import java.util.EnumSet;

/**
 * A CBEFF record backed by a native object.
 */
public final class CBEFFRecord extends NExpandableObject {

	/**
	 * These are patron format codes for the patronFormat constructor arguments, and they are what
	 * getPatronFormat returns.
	 */
	public final static int PATRON_FORMAT_INCITS_TC_M1_BIOMETRICS_A = 0x001B0001;
	public final static int PATRON_FORMAT_INCITS_TC_M1_BIOMETRICS_B = 0x001B0002;
	public final static int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_SIMPLE_BYTE_ORIENTED = 0x01010002;
	public final static int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_PRESENCE_BYTE_ORIENTED = 0x01010003;
	public final static int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_TLV_ENCODED = 0x01010005;
	public final static int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_COMPLEX = 0x01010006;
	public final static int PATRON_FORMAT_ISO_IEC_JTC_1_SC_37_BIOMETRICS_COMPLEX_WITH_ADD_ELEM = 0x0101000A;
	public final static int PATRON_FORMAT_NIST_D = 0x000F0001;

	/**
	 * Each flag is a single bit, so flags combine with |. For example,
	 * FLAG_TLV_USE_FOR_ON_CARD_MATCHING | FLAG_USE_CONFIGURATION_DATA is 0x00050000.
	 */
	public final static int FLAG_SKIP_DEFAULT_VALUES = 0x00100000;
	public final static int FLAG_TLV_ALLOW_NON_BER_TLV_BDB_DATA = 0x00020000;
	public final static int FLAG_TLV_USE_FOR_ON_CARD_MATCHING = 0x00010000;
	public final static int FLAG_USE_CONFIGURATION_DATA = 0x00040000;

	public final static String ADDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_BIOMETRIC_CONFIGURATION_DATA = "ConfigurationData";
	public final static String PDDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_ALGORITHM_REFERENCE = "AlgorithmReference";
	public final static String PDDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_BIOMETRIC_ALGORITHM_PARAMETERS = "BiometricAlgorithmParameters";
	public final static String PDDE_ISO_IEC_JTC_1SC_37_TLV_ENCODED_REFERENCE_DATA_QUALIFIER = "ReferenceDataQualifier";

	/**
	 * Created once per wrapper with this record as its owner, so getRecords always returns the
	 * same collection instance.
	 */
	private final RecordCollection records = new RecordCollection(this);

	static {
		// Binds every private static native method declared in this class to the library. The
		// static initializer runs it on first use of the class, before any of those methods can be
		// called.
		Native.register(CBEFFRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers how to query the native type and how to wrap a bare handle as a CBEFFRecord,
		// along with the enum types this class returns, so generic code can turn handles into
		// these wrappers.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ppLObject) {
				return CBEFFRecord.readTypeOf(ppLObject);
			}
		}, CBEFFRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new CBEFFRecord(handle, false);
			}

		}, CBEFFIntegrityOptions.class, CBEFFBiometricType.class, CBEFFBiometricSubType.class, CBEFFPurpose.class, CBEFFProcessedLevel.class, CBEFFTimeInterval.class);
	}

	private static HNObject create(int patronFormat) {
		HNObjectByReference ppObject = new HNObjectByReference();
		NResult.check(CbeffRecordCreate(patronFormat, ppObject));
		return ppObject.getValue();
	}

	/**
	 * This and the helpers below serve RecordCollection. Each returns the raw native result code
	 * and leaves checking to the collection base class.
	 */
	static int appendRecord(HNObject handle, HNObject item, IntByReference plIndex) {
		return CbeffRecordAddRecord(handle, item, plIndex);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppLType = new HNObjectByReference();
		NResult.check(CbeffRecordTypeOf(ppLType));
		HNObject pLType = ppLType.getValue();
		try {
			NType type = NObject.fromHandle(pLType, true, true, NType.class);
			// The returned object now owns the handle; release it only on failure.
			pLType = null;
			return type;
		} finally {
			NObject.unref(pLType);
		}
	}

	static int clearRecords(HNObject handle) {
		return CbeffRecordClearRecords(handle);
	}

	static int getRecordAt(HNObject handle, int index, HNObjectByReference ppLIIRecord) {
		return CbeffRecordGetRecord(handle, index, ppLIIRecord);
	}

	static int getRecordCount(HNObject handle, IntByReference plCount) {
		return CbeffRecordGetRecordCount(handle, plCount);
	}

	static int fetchRecords(HNObject handle, PointerByReference records, IntByReference plCount) {
		return CbeffRecordGetRecords(handle, records, plCount);
	}

	static int removeRecordAt(HNObject handle, int index) {
		return CbeffRecordRemoveRecordAt(handle, index);
	}

	static int setRecordAt(HNObject handle, int index, HNObject item) {
		return CbeffRecordSetRecord(handle, index, item);
	}

	static int readTypeOf(HNObjectByReference ppLType) {
		return CbeffRecordTypeOf(ppLType);
	}

	/**
	 * Returns the BDB of current CBEFF record.
	 * 
	 * @return The BDB of current CBEFF record.
	 */
	public NBuffer getBdbBuffer() {
		HNObjectByReference ppBuffer = new HNObjectByReference();
		NResult.check(CbeffRecordGetBdbBuffer(getHandle(), ppBuffer));
		HNObject pBuffer = ppBuffer.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(pBuffer, NBuffer.class);
			// Clearing the local hands the reference to the returned wrapper, so the finally block
			// unrefs the handle only if fromHandle threw.
			pBuffer = null;
			return buffer;
		} finally {
			NObject.unref(pBuffer);
		}
	}

	/**
	 * Returns the BDB creation date of current CBEFF record.
	 * 
	 * @return The BDB creation date of current CBEFF record, or {@code null} if it is not present.
	 */
	public Date getBdbCreationDate() {
		LongByReference plBdbCreationDate = new LongByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetBdbCreationDate(getHandle(), plBdbCreationDate, pbIsPresent));
		// The out value is read only when the presence flag is set. An absent date yields null
		// instead of whatever the out value holds.
		return pbIsPresent.getValue() ? NTypes.toDate(plBdbCreationDate.getValue(), false) : null;
	}

	/**
	 * Returns the BDB format of current CBEFF record.
	 * 
	 * @return The BDB format of current CBEFF record.
	 */
	public int getBdbFormat() {
		IntByReference plBDBFormat = new IntByReference();
		NResult.check(CbeffRecordGetBdbFormat(getHandle(), plBDBFormat));
		return plBDBFormat.getValue();
	}

	/**
	 * Returns the BDB index of current CBEFF record.
	 * 
	 * @return The BDB index of current CBEFF record.
	 */
	public NBuffer getBdbIndex() {
		HNObjectByReference ppBuffer = new HNObjectByReference();
		NResult.check(CbeffRecordGetBdbIndex(getHandle(), ppBuffer));
		HNObject pBuffer = ppBuffer.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(pBuffer, NBuffer.class);
			// Same handoff as in getBdbBuffer: the finally block unrefs only when wrapping failed.
			pBuffer = null;
			return buffer;
		} finally {
			NObject.unref(pBuffer);
		}
	}

	/**
	 * Returns the BDB validity period.
	 * 
	 * @return The BDB validity period, or {@code null} if it is not present.
	 */
	public CBEFFTimeInterval getBdbValidityPeriod() {
		CBEFFTimeIntervalData data = new CBEFFTimeIntervalData();
		try {
			BooleanByReference pbIsPresent = new BooleanByReference();
			NResult.check(CbeffRecordGetBdbValidityPeriod(getHandle(), data, pbIsPresent));
			// getObject runs before the finally block closes the struct, so the interval is built
			// from the data while it is still open.
			return pbIsPresent.getValue() ? data.getObject() : null;
		} finally {
			// The temporary struct is closed on every path, including when NResult.check throws.
			data.close();
		}
	}

	/**
	 * Returns the biometric sub-type of current CBEFF record.
	 * 
	 * @return The biometric sub-type of current CBEFF record.
	 */
	public CBEFFBiometricSubType getBiometricSubType() {
		IntByReference plBiometricSubType = new IntByReference();
		NResult.check(CbeffRecordGetBiometricSubType(getHandle(), plBiometricSubType));
		return CBEFFBiometricSubType.get(plBiometricSubType.getValue());
	}

	/**
	 * Returns the biometric types of current CBEFF record.
	 * 
	 * @return The biometric types of current CBEFF record.
	 */
	public EnumSet<CBEFFBiometricType> getBiometricType() {
		IntByReference plBiometricType = new IntByReference();
		NResult.check(CbeffRecordGetBiometricType(getHandle(), plBiometricType));
		// getSet turns the native int into an EnumSet. setBiometricType converts back with
		// NTypes.getValue.
		return CBEFFBiometricType.getSet(plBiometricType.getValue());
	}

	/**
	 * Returns the biometric information record creation date of current CBEFF record.
	 * 
	 * @return The biometric information record creation date of current CBEFF record, or {@code null} if it is not present.
	 */
	public Date getBirCreationDate() {
		LongByReference plBirCreationDate = new LongByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetBirCreationDate(getHandle(), plBirCreationDate, pbIsPresent));
		// The out value is read only when the presence flag is set. An absent date yields null.
		return pbIsPresent.getValue() ? NTypes.toDate(plBirCreationDate.getValue(), false) : null;
	}

	/**
	 * Returns the BIR index of current CBEFF record.
	 * 
	 * @return The BIR index of current CBEFF record.
	 */
	public NBuffer getBirIndex() {
		HNObjectByReference ppBuffer = new HNObjectByReference();
		NResult.check(CbeffRecordGetBirIndex(getHandle(), ppBuffer));
		HNObject pBuffer = ppBuffer.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(pBuffer, NBuffer.class);
			// Same handoff as in getBdbBuffer: the finally block unrefs only when wrapping failed.
			pBuffer = null;
			return buffer;
		} finally {
			NObject.unref(pBuffer);
		}
	}

	/**
	 * Returns the BIR validity period.
	 * 
	 * @return The BIR validity period, or {@code null} if it is not present.
	 */
	public CBEFFTimeInterval getBirValidityPeriod() {
		CBEFFTimeIntervalData data = new CBEFFTimeIntervalData();
		try {
			BooleanByReference pbIsPresent = new BooleanByReference();
			NResult.check(CbeffRecordGetBirValidityPeriod(getHandle(), data, pbIsPresent));
			// getObject runs before the finally block closes the struct, as in
			// getBdbValidityPeriod.
			return pbIsPresent.getValue() ? data.getObject() : null;
		} finally {
			// Closed on every path, including when NResult.check throws.
			data.close();
		}
	}

	/**
	 * Returns the capture device ID of current CBEFF record.
	 * 
	 * @return The capture device ID of current CBEFF record, or {@code null} if it is not present.
	 */
	public Integer getCaptureDevice() {
		IntByReference pAdditionalElement = new IntByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetCaptureDevice(getHandle(), pAdditionalElement, pbIsPresent));
		// The out value is used only when the presence flag is set, so an absent element (null)
		// stays distinct from a stored 0.
		return pbIsPresent.getValue() ? pAdditionalElement.getValue() : null;
	}

	/**
	 * Returns the CBEFF version of current CBEFF record.
	 * 
	 * @return The CBEFF version of current CBEFF record.
	 */
	public short getCbeffVersion() {
		ByteByReference pbCBEFFVersion = new ByteByReference();
		NResult.check(CbeffRecordGetCbeffVersion(getHandle(), pbCBEFFVersion));
		// A Java byte is signed, so masking restores the range 0..255. For example, a stored 0xC8
		// reads as -56 and is returned as 200.
		return (short) (pbCBEFFVersion.getValue() & 0xFF);
	}

	/**
	 * Returns the challenge-response of current CBEFF record.
	 * 
	 * @return The challenge-response of current CBEFF record.
	 */
	public NBuffer getChallengeResponse() {
		HNObjectByReference ppBuffer = new HNObjectByReference();
		NResult.check(CbeffRecordGetChallengeResponse(getHandle(), ppBuffer));
		HNObject pBuffer = ppBuffer.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(pBuffer, NBuffer.class);
			// Same handoff as in getBdbBuffer: the finally block unrefs only when wrapping failed.
			pBuffer = null;
			return buffer;
		} finally {
			NObject.unref(pBuffer);
		}
	}

	/**
	 * Returns the comparison algorithm of current CBEFF record.
	 * 
	 * @return The comparison algorithm of current CBEFF record, or {@code null} if it is not present.
	 */
	public Integer getComparisonAlgorithm() {
		IntByReference pAdditionalElement = new IntByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetComparisonAlgorithm(getHandle(), pAdditionalElement, pbIsPresent));
		// Presence decides the result, so absent (null) stays distinct from a stored 0.
		return pbIsPresent.getValue() ? pAdditionalElement.getValue() : null;
	}

	/**
	 * Returns the compression algorithm of current CBEFF record.
	 * 
	 * @return The compression algorithm of current CBEFF record, or {@code null} if it is not present.
	 */
	public Integer getCompressionAlgorithm() {
		IntByReference pAdditionalElement = new IntByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetCompressionAlgorithm(getHandle(), pAdditionalElement, pbIsPresent));
		// Presence decides the result, so absent (null) stays distinct from a stored 0.
		return pbIsPresent.getValue() ? pAdditionalElement.getValue() : null;
	}

	/**
	 * Returns the creator of current CBEFF record.
	 * 
	 * @return The creator of current CBEFF record.
	 */
	public String getCreator() {
		HNStringByReference phCreator = new HNStringByReference();
		NResult.check(CbeffRecordGetCreator(getHandle(), phCreator));
		try {
			// The return value is converted before the finally block frees the native string. The
			// string is freed even when the conversion throws.
			return NTypes.toString(phCreator.getValue());
		} finally {
			NTypes.free(phCreator.getValue());
		}
	}

	/**
	 * Returns the feature extraction algorithm of current CBEFF record.
	 * 
	 * @return The feature extraction algorithm of current CBEFF record, or {@code null} if it is not present.
	 */
	public Integer getFeatureExtractionAlgorithm() {
		IntByReference pAdditionalElement = new IntByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetFeatureExtractionAlgorithm(getHandle(), pAdditionalElement, pbIsPresent));
		// Presence decides the result, so absent (null) stays distinct from a stored 0.
		return pbIsPresent.getValue() ? pAdditionalElement.getValue() : null;
	}

	/**
	 * Returns the integrity options of current CBEFF record.
	 * 
	 * @return The integrity options of current CBEFF record, or {@code null} if they are not present.
	 */
	public CBEFFIntegrityOptions getIntegrityOptions() {
		IntByReference ppIntegrityOptions = new IntByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetIntegrityOptions(getHandle(), ppIntegrityOptions, pbIsPresent));
		// The options are converted only when present. Otherwise the result is null.
		return pbIsPresent.getValue() ? CBEFFIntegrityOptions.get(ppIntegrityOptions.getValue()) : null;
	}

	/**
	 * Returns the patron format of current CBEFF record.
	 * 
	 * @return The patron format of current CBEFF record.
	 */
	public int getPatronFormat() {
		IntByReference piIdemPatronFormat = new IntByReference();
		NResult.check(CbeffRecordGetPatronFormat(getHandle(), piIdemPatronFormat));
		return piIdemPatronFormat.getValue();
	}

	/**
	 * Returns the patron header version of current CBEFF record.
	 * 
	 * @return The patron header version of current CBEFF record.
	 */
	public short getPatronHeaderVersion() {
		ByteByReference pbPatronHeaderVersion = new ByteByReference();
		NResult.check(CbeffRecordGetPatronHeaderVersion(getHandle(), pbPatronHeaderVersion));
		// Masks the signed byte back to 0..255, as in getCbeffVersion.
		return (short) (pbPatronHeaderVersion.getValue() & 0xFF);
	}

	/**
	 * Returns the payload of current CBEFF record.
	 * 
	 * @return The payload of current CBEFF record.
	 */
	public NBuffer getPayLoad() {
		HNObjectByReference ppBuffer = new HNObjectByReference();
		NResult.check(CbeffRecordGetPayload(getHandle(), ppBuffer));
		HNObject pBuffer = ppBuffer.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(pBuffer, NBuffer.class);
			// Same handoff as in getBdbBuffer: the finally block unrefs only when wrapping failed.
			pBuffer = null;
			return buffer;
		} finally {
			NObject.unref(pBuffer);
		}
	}

	/**
	 * Returns the processed level of current CBEFF record.
	 * 
	 * @return The processed level of current CBEFF record.
	 */
	public CBEFFProcessedLevel getProcessedLevel() {
		IntByReference plProcessedLevel = new IntByReference();
		NResult.check(CbeffRecordGetProcessedLevel(getHandle(), plProcessedLevel));
		return CBEFFProcessedLevel.get(plProcessedLevel.getValue());
	}

	/**
	 * Returns the product ID of current CBEFF record.
	 * 
	 * @return The product ID of current CBEFF record, or {@code null} if it is not present.
	 */
	public Integer getProduct() {
		IntByReference pAdditionalElement = new IntByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetProduct(getHandle(), pAdditionalElement, pbIsPresent));
		// Presence decides the result, so absent (null) stays distinct from a stored 0.
		return pbIsPresent.getValue() ? pAdditionalElement.getValue() : null;
	}

	/**
	 * Returns the purpose of current CBEFF record.
	 * 
	 * @return The purpose of current CBEFF record.
	 */
	public CBEFFPurpose getPurpose() {
		IntByReference plPurpose = new IntByReference();
		NResult.check(CbeffRecordGetPurpose(getHandle(), plPurpose));
		return CBEFFPurpose.get(plPurpose.getValue());
	}

	/**
	 * Returns the quality of current CBEFF record.
	 * 
	 * @return The quality of current CBEFF record, or {@code null} if it is not present.
	 */
	public Short getQuality() {
		ByteByReference pbQuality = new ByteByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetQuality(getHandle(), pbQuality, pbIsPresent));
		// Masks the signed byte back to 0..255, so 0xC8 comes back as 200 rather than -56.
		return pbIsPresent.getValue() ? (short) (pbQuality.getValue() & 0xFF) : null;
	}

	/**
	 * Returns the quality algorithm of current CBEFF record.
	 * 
	 * @return The quality algorithm of current CBEFF record, or {@code null} if it is not present.
	 */
	public Integer getQualityAlgorithm() {
		IntByReference pAdditionalElement = new IntByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetQualityAlgorithm(getHandle(), pAdditionalElement, pbIsPresent));
		// Presence decides the result, so absent (null) stays distinct from a stored 0.
		return pbIsPresent.getValue() ? pAdditionalElement.getValue() : null;
	}

	/**
	 * Returns the collection of child records of current CBEFF record.
	 * 
	 * @return The collection of child records of current CBEFF record.
	 */
	public RecordCollection getRecords() {
		return records;
	}

	/**
	 * Returns the SB of current CBEFF record.
	 * 
	 * @return The SB of current CBEFF record.
	 */
	public NBuffer getSbBuffer() {
		HNObjectByReference ppBuffer = new HNObjectByReference();
		NResult.check(CbeffRecordGetSbBuffer(getHandle(), ppBuffer));
		HNObject pBuffer = ppBuffer.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(pBuffer, NBuffer.class);
			// Same handoff as in getBdbBuffer: the finally block unrefs only when wrapping failed.
			pBuffer = null;
			return buffer;
		} finally {
			NObject.unref(pBuffer);
		}
	}

	/**
	 * Returns the SB format of current CBEFF record.
	 * 
	 * @return The SB format of current CBEFF record, or {@code null} if it is not present.
	 */
	public Integer getSbFormat() {
		IntByReference pAdditionalElement = new IntByReference();
		BooleanByReference pbIsPresent = new BooleanByReference();
		NResult.check(CbeffRecordGetSbFormat(getHandle(), pAdditionalElement, pbIsPresent));
		// Presence decides the result, so absent (null) stays distinct from a stored 0.
		return pbIsPresent.getValue() ? pAdditionalElement.getValue() : null;
	}

	/**
	 * Checks if current CBEFF record is set as encrypted.
	 * 
	 * @return {@code true} if current CBEFF record is set as encrypted, otherwise {@code false}.
	 */
	public boolean isEncryption() {
		BooleanByReference pbEncryption = new BooleanByReference();
		NResult.check(CbeffRecordGetEncryption(getHandle(), pbEncryption));
		return pbEncryption.getValue();
	}

	/**
	 * Checks if current CBEFF record is set as integrity protected.
	 * 
	 * @return {@code true} if current CBEFF record is set as integrity protected, otherwise {@code false}.
	 */
	public boolean isIntegrity() {
		BooleanByReference pbIntegrity = new BooleanByReference();
		NResult.check(CbeffRecordGetIntegrity(getHandle(), pbIntegrity));
		return pbIntegrity.getValue();
	}

	/**
	 * Sets the BDB of current CBEFF record.
	 * 
	 * @param buffer
	 *            The {@link NBuffer} that contains the BDB data.
	 * @throws NullPointerException
	 *             if {@code buffer} is {@code null}.
	 */
	public void setBdbBuffer(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetBdbBuffer(getHandle(), buffer.getHandle()));
	}

	/**
	 * Sets the BDB creation date of current CBEFF record.
	 * 
	 * @param date
	 *            The BDB creation date, or {@code null} to clear it.
	 */
	public void setBdbCreationDate(Date date) {
		// A null reference, not a zero date, clears the element. The false flag matches the toDate
		// call in the getter, so the conversions line up.
		LongByReference plnCreationDate = date == null ? null : new LongByReference(NTypes.toNativeDate(date, false));
		NResult.check(CbeffRecordSetBdbCreationDate(getHandle(), plnCreationDate));
	}

	/**
	 * Sets the BDB format of current CBEFF record.
	 * 
	 * @param format
	 *            The BDB format value.
	 */
	public void setBdbFormat(int format) {
		NResult.check(CbeffRecordSetBdbFormat(getHandle(), format));
	}

	/**
	 * Sets the BDB index of current CBEFF record.
	 * 
	 * @param buffer
	 *            The BDB index.
	 * @throws NullPointerException
	 *             if {@code buffer} is {@code null}.
	 */
	public void setBdbIndex(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetBdbIndex(getHandle(), buffer.getHandle()));
	}

	/**
	 * Sets the BDB validity period of current CBEFF record.
	 * 
	 * @param interval
	 *            The BDB validity period, or {@code null} to clear it.
	 */
	public void setBdbValidityPeriod(CBEFFTimeInterval interval) {
		// Null goes straight through to clear the period. Only a non-null interval needs the
		// temporary native struct.
		if (interval == null) {
			NResult.check(CbeffRecordSetBdbValidityPeriod(getHandle(), null));
		} else {
			CBEFFTimeIntervalData data = new CBEFFTimeIntervalData();
			try {
				data.setObject(interval);
				NResult.check(CbeffRecordSetBdbValidityPeriod(getHandle(), data));
			} finally {
				// Closed even if setObject or the native call throws.
				data.close();
			}
		}
	}

	/**
	 * Sets the biometric sub-type of current CBEFF record.
	 * 
	 * @param biometricSubType
	 *            The biometric sub-type.
	 * @throws NullPointerException
	 *             if {@code biometricSubType} is {@code null}.
	 */
	public void setBiometricSubType(CBEFFBiometricSubType biometricSubType) {
		if (biometricSubType == null)
			throw new NullPointerException("biometricSubType");
		NResult.check(CbeffRecordSetBiometricSubType(getHandle(), biometricSubType.getValue()));
	}

	/**
	 * Sets the biometric type of current CBEFF record.
	 * 
	 * @param biometricType
	 *            The biometric type.
	 * @throws NullPointerException
	 *             if {@code biometricType} is {@code null}.
	 */
	public void setBiometricType(EnumSet<CBEFFBiometricType> biometricType) {
		if (biometricType == null)
			throw new NullPointerException("biometricType");
		NResult.check(CbeffRecordSetBiometricType(getHandle(), NTypes.getValue(biometricType)));
	}

	/**
	 * Sets the BIR creation date of current CBEFF record.
	 * 
	 * @param date
	 *            The BIR creation date, or {@code null} to clear it.
	 */
	public void setBirCreationDate(Date date) {
		// A null reference clears the element. The false flag matches the toDate call in
		// getBirCreationDate.
		LongByReference plnCreationDate = date == null ? null : new LongByReference(NTypes.toNativeDate(date, false));
		NResult.check(CbeffRecordSetBirCreationDate(getHandle(), plnCreationDate));
	}

	/**
	 * Sets the BIR index of current CBEFF record.
	 * 
	 * @param buffer
	 *            The BIR index.
	 * @throws NullPointerException
	 *             if {@code buffer} is {@code null}.
	 */
	public void setBirIndex(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetBirIndex(getHandle(), buffer.getHandle()));
	}

	/**
	 * Sets the BIR validity period of current CBEFF record.
	 * 
	 * @param interval
	 *            The BIR validity period, or {@code null} to clear it.
	 */
	public void setBirValidityPeriod(CBEFFTimeInterval interval) {
		// Null goes straight through to clear the period. Only a non-null interval needs the
		// temporary native struct.
		if (interval == null) {
			NResult.check(CbeffRecordSetBirValidityPeriod(getHandle(), null));
		} else {
			CBEFFTimeIntervalData data = new CBEFFTimeIntervalData();
			try {
				data.setObject(interval);
				NResult.check(CbeffRecordSetBirValidityPeriod(getHandle(), data));
			} finally {
				// Closed even if setObject or the native call throws.
				data.close();
			}
		}
	}

	/**
	 * Sets the capture device id of current CBEFF record.
	 * 
	 * @param capturedDevice
	 *            The capture device id, or {@code null} to clear it.
	 */
	public void setCaptureDevice(Integer capturedDevice) {
		// A null argument becomes a null pointer, which clears the element. Any int, including 0,
		// is stored as a value.
		IntByReference pAdditionalElement = capturedDevice == null ? null : new IntByReference(capturedDevice.intValue());
		NResult.check(CbeffRecordSetCaptureDevice(getHandle(), pAdditionalElement));
	}

	/**
	 * Sets the challenge-response of current CBEFF record.
	 * 
	 * @param buffer
	 *            The challenge-response data.
	 * @throws NullPointerException
	 *             if {@code buffer} is {@code null}.
	 */
	public void setChallengeResponse(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetChallengeResponse(getHandle(), buffer.getHandle()));
	}

	/**
	 * Sets the comparison algorithm of current CBEFF record.
	 * 
	 * @param comparisonAlgorithm
	 *            The comparison algorithm value, or {@code null} to clear it.
	 */
	public void setComparisonAlgorithm(Integer comparisonAlgorithm) {
		// A null argument becomes a null pointer, which clears the element. 0 is stored as a
		// value.
		IntByReference pAdditionalElement = comparisonAlgorithm == null ? null : new IntByReference(comparisonAlgorithm.intValue());
		NResult.check(CbeffRecordSetComparisonAlgorithm(getHandle(), pAdditionalElement));
	}

	/**
	 * Sets the compression algorithm of current CBEFF record.
	 * 
	 * @param compressionAlgorithm
	 *            The compression algorithm value, or {@code null} to clear it.
	 */
	public void setCompressionAlgorithm(Integer compressionAlgorithm) {
		// A null argument becomes a null pointer, which clears the element. 0 is stored as a
		// value.
		IntByReference pAdditionalElement = compressionAlgorithm == null ? null : new IntByReference(compressionAlgorithm.intValue());
		NResult.check(CbeffRecordSetCompressionAlgorithm(getHandle(), pAdditionalElement));
	}

	/**
	 * Sets the creator of current CBEFF record.
	 * 
	 * @param creator
	 *            The creator.
	 */
	public void setCreator(String creator) {
		// The wrapper holds the native string only for the duration of this call and is released
		// when the block exits, even on failure.
		try (NStringWrapper creatorWrapper = new NStringWrapper(creator)) {
			NResult.check(CbeffRecordSetCreator(getHandle(), creatorWrapper.getHandle()));
		}
	}

	/**
	 * Sets whether current CBEFF record is encrypted.
	 * 
	 * @param encryption
	 *            The encryption value.
	 */
	public void setEncryption(boolean encryption) {
		NResult.check(CbeffRecordSetEncryption(getHandle(), encryption));
	}

	/**
	 * Sets the feature extraction algorithm of current CBEFF record.
	 * 
	 * @param featureExtractionAlgorithm
	 *            The feature extraction algorithm value, or {@code null} to clear it.
	 */
	public void setFeatureExtractionAlgorithm(Integer featureExtractionAlgorithm) {
		// A null argument becomes a null pointer, which clears the element. 0 is stored as a
		// value.
		IntByReference pAdditionalElement = featureExtractionAlgorithm == null ? null : new IntByReference(featureExtractionAlgorithm.intValue());
		NResult.check(CbeffRecordSetFeatureExtractionAlgorithm(getHandle(), pAdditionalElement));
	}

	/**
	 * Sets whether current CBEFF record is integrity protected.
	 * 
	 * @param integrity
	 *            The integrity value.
	 */
	public void setIntegrity(boolean integrity) {
		NResult.check(CbeffRecordSetIntegrity(getHandle(), integrity));
	}

	/**
	 * Sets the integrity options of current CBEFF record.
	 * 
	 * @param integrityOptions
	 *            The integrity options value, or {@code null} to clear them.
	 */
	public void setIntegrityOptions(CBEFFIntegrityOptions integrityOptions) {
		// A null argument becomes a null pointer, which clears the options.
		IntByReference ppIntegrityOptions = integrityOptions == null ? null : new IntByReference(integrityOptions.getValue());
		NResult.check(CbeffRecordSetIntegrityOptions(getHandle(), ppIntegrityOptions));
	}

	/**
	 * Sets the payload of current CBEFF record.
	 * 
	 * @param buffer
	 *            The payload data.
	 * @throws NullPointerException
	 *             if {@code buffer} is {@code null}.
	 */
	public void setPayLoad(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetPayload(getHandle(), buffer.getHandle()));
	}

	/**
	 * Sets the processed level of current CBEFF record.
	 * 
	 * @param processedLevel
	 *            The BDB processed level.
	 */
	public void setProcessedLevel(CBEFFProcessedLevel processedLevel) {
		NResult.check(CbeffRecordSetProcessedLevel(getHandle(), processedLevel.getValue()));
	}

	/**
	 * Sets the product ID of current CBEFF record.
	 * 
	 * @param product
	 *            The product ID, or {@code null} to clear it.
	 */
	public void setProduct(Integer product) {
		// A null argument becomes a null pointer, which clears the element. 0 is stored as a
		// value.
		IntByReference pAdditionalElement = product == null ? null : new IntByReference(product.intValue());
		NResult.check(CbeffRecordSetProduct(getHandle(), pAdditionalElement));
	}

	/**
	 * Sets the purpose of current CBEFF record.
	 * 
	 * @param purpose
	 *            The purpose.
	 */
	public void setPurpose(CBEFFPurpose purpose) {
		NResult.check(CbeffRecordSetPurpose(getHandle(), purpose.getValue()));
	}

	/**
	 * Sets the quality of current CBEFF record.
	 * 
	 * @param quality
	 *            The quality in range [0..255], or {@code null} to clear it.
	 * @throws IllegalArgumentException
	 *             if {@code quality} is out of range.
	 */
	public void setQuality(Short quality) {
		// The range is checked here because byteValue below keeps only the low 8 bits, so 300
		// would silently become 44.
		if (quality != null && (quality < 0 || quality > 255)) {
			throw new IllegalArgumentException("quality must be in range [0..255].");
		}
		// Values 128..255 become negative bytes (200 becomes -56) but keep the same bits, which
		// getQuality masks back to 200.
		ByteByReference pbQuality = quality == null ? null : new ByteByReference(quality.byteValue());
		NResult.check(CbeffRecordSetQuality(getHandle(), pbQuality));
	}

	/**
	 * Sets the quality algorithm of current CBEFF record.
	 * 
	 * @param qualityAlgorithm
	 *            The quality algorithm, or {@code null} to clear it.
	 */
	public void setQualityAlgorithm(Integer qualityAlgorithm) {
		// A null argument becomes a null pointer, which clears the element. 0 is stored as a
		// value.
		IntByReference pAdditionalElement = qualityAlgorithm == null ? null : new IntByReference(qualityAlgorithm.intValue());
		NResult.check(CbeffRecordSetQualityAlgorithm(getHandle(), pAdditionalElement));
	}

	/**
	 * Sets the SB of current CBEFF record.
	 * 
	 * @param buffer
	 *            The SB data.
	 * @throws NullPointerException
	 *             if {@code buffer} is {@code null}.
	 */
	public void setSbBuffer(NBuffer buffer) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		NResult.check(CbeffRecordSetSbBuffer(getHandle(), buffer.getHandle()));
	}

	/**
	 * Sets the SB format of current CBEFF record.
	 * 
	 * @param standardBiometricsFormat
	 *            The SB format value, or {@code null} to clear it.
	 */
	public void setSbFormat(Integer standardBiometricsFormat) {
		// A null argument becomes a null pointer, which clears the element. 0 is stored as a
		// value.
		IntByReference pAdditionalElement = standardBiometricsFormat == null ? null : new IntByReference(standardBiometricsFormat.intValue());
		NResult.check(CbeffRecordSetSbFormat(getHandle(), pAdditionalElement));
	}

	/**
	 * Converts the current CBEFF record into a BER-TLV data object without flags.
	 * 
	 * @see #toBERTLV(int)
	 * 
	 * @return The BER-TLV representation of current CBEFF record.
	 */
	public BERTLV toBERTLV() {
		// 0 sets none of the FLAG_ bits.
		return toBERTLV(0);
	}

	private CBEFFRecord(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Narrows the inherited owner. Throws ClassCastException if the owner is not a CBEFFRecord.
	 */
	@Override
	public CBEFFRecord getOwner() {
		return (CBEFFRecord) super.getOwner();
	}

	/**
	 * Converts the current CBEFF record into a BER-TLV data object.
	 * 
	 * @param flags
	 *            The conversion flags.
	 * @return The BER-TLV representation of current CBEFF record.
	 */
	public BERTLV toBERTLV(int flags) {
		HNObjectByReference ppTLV = new HNObjectByReference();
		NResult.check(CbeffRecordToBerTlv(getHandle(), flags, ppTLV));
		HNObject pTLV = ppTLV.getValue();
		try {
			BERTLV tlv = NObject.fromHandle(pTLV, BERTLV.class);
			// Same handoff as in getBdbBuffer: the finally block unrefs only when wrapping failed.
			pTLV = null;
			return tlv;
		} finally {
			NObject.unref(pTLV);
		}
	}

	/**
	 * Constructs a new, empty CBEFF record.
	 * 
	 * @param patronFormat
	 *            The patron format.
	 */
	public CBEFFRecord(int patronFormat) {
		// create runs before the superclass constructor. If the native call fails, NResult.check
		// throws and no wrapper is built.
		this(create(patronFormat), true);
	}

	private static HNObject create(NStream stream, int format, int special) {
		// Checked in Java so that a null argument fails with a named NullPointerException before
		// any native call is made. The other create overloads do the same.
		if(stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference ppObject = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromStreamEx(stream.getHandle(), format, special, ppObject));
		return ppObject.getValue();
	}

	/**
	 * Constructs a new CBEFF record from the data in the specified {@link NStream}.
	 * 
	 * @param stream
	 *            The {@link NStream} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @throws NullPointerException
	 *             if {@code stream} is {@code null}.
	 */
	public CBEFFRecord(NStream stream, int format) {
		this(create(stream, format, 0), true);
	}

	/**
	 * Constructs a new CBEFF record from the data in the specified {@link NStream}.
	 * 
	 * @param stream
	 *            The {@link NStream} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @param special
	 *            Additional flags.
	 * @throws NullPointerException
	 *             if {@code stream} is {@code null}.
	 */
	public CBEFFRecord(NStream stream, int format, int special) {
		this(create(stream, format, special), true);
	}

	/**
	 * Constructs a new CBEFF record from the data in the specified {@link NBuffer}.
	 * 
	 * @param buffer
	 *            The {@link NBuffer} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @throws NullPointerException
	 *             if {@code buffer} is {@code null}.
	 */
	public CBEFFRecord(NBuffer buffer, int format) {
		this(create(buffer, format, 0), true);
	}

	/**
	 * Constructs a new CBEFF record from the data in the specified {@link NBuffer}.
	 * 
	 * @param buffer
	 *            The {@link NBuffer} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @param special
	 *            Additional flags.
	 * @throws NullPointerException
	 *             if {@code buffer} is {@code null}.
	 */
	public CBEFFRecord(NBuffer buffer, int format, int special) {
		this(create(buffer, format, special), true);
	}

	private static HNObject create(NBuffer buffer, int format, int special) {
		if(buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference ppObject = new HNObjectByReference();
		NativeSizeByReference pSize = new NativeSizeByReference();
		NResult.check(CbeffRecordCreateFromMemoryNEx(buffer.getHandle(), format, special, pSize, ppObject));
		return ppObject.getValue();
	}

	/**
	 * Constructs a new CBEFF record of the specified patron format with the specified BDB data.
	 * 
	 * @param patronFormat
	 *            The patron format.
	 * @param buffer
	 *            The {@link NBuffer} that contains the data.
	 * @param format
	 *            The BDB format.
	 * @throws NullPointerException
	 *             if {@code buffer} is {@code null}.
	 */
	public CBEFFRecord(int patronFormat, NBuffer buffer, int format) {
		this(create(patronFormat, buffer, format, 0), true);
	}

	/**
	 * Constructs a new CBEFF record of the specified patron format with the specified BDB data.
	 * 
	 * @param patronFormat
	 *            The patron format.
	 * @param buffer
	 *            The {@link NBuffer} that contains the data.
	 * @param format
	 *            The BDB format.
	 * @param special
	 *            Additional flags.
	 * @throws NullPointerException
	 *             if {@code buffer} is {@code null}.
	 */
	public CBEFFRecord(int patronFormat, NBuffer buffer, int format, int special) {
		this(create(patronFormat, buffer, format, special), true);
	}

	private static HNObject create(int patronFormat, NBuffer buffer, int format, int special) {
		if(buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference ppObject = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromDataNEx(patronFormat, buffer.getHandle(), format, special, ppObject));
		return ppObject.getValue();
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link IIRecord}.
	 * 
	 * @param iiRecord
	 *            The {@link IIRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @throws NullPointerException
	 *             if {@code iiRecord} is {@code null}.
	 */
	public CBEFFRecord(IIRecord iiRecord, int format) {
		this(create(iiRecord, format, 0), true);
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link IIRecord}.
	 * 
	 * @param iiRecord
	 *            The {@link IIRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @param special
	 *            Additional flags.
	 * @throws NullPointerException
	 *             if {@code iiRecord} is {@code null}.
	 */
	public CBEFFRecord(IIRecord iiRecord, int format, int special) {
		this(create(iiRecord, format, special), true);
	}

	private static HNObject create(IIRecord iiRecord, int format, int special) {
		if(iiRecord == null) {
			throw new NullPointerException("iiRecord");
		}
		HNObjectByReference ppObject = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromIIRecordEx(iiRecord.getHandle(), format, special, ppObject));
		return ppObject.getValue();
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link FCRecord}.
	 * 
	 * @param fcRecord
	 *            The {@link FCRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @throws NullPointerException
	 *             if {@code fcRecord} is {@code null}.
	 */
	public CBEFFRecord(FCRecord fcRecord, int format) {
		this(create(fcRecord, format, 0), true);
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link FCRecord}.
	 * 
	 * @param fcRecord
	 *            The {@link FCRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @param special
	 *            Additional flags.
	 * @throws NullPointerException
	 *             if {@code fcRecord} is {@code null}.
	 */
	public CBEFFRecord(FCRecord fcRecord, int format, int special) {
		this(create(fcRecord, format, special), true);
	}

	private static HNObject create(FCRecord fcRecord, int format, int special) {
		if(fcRecord == null) {
			throw new NullPointerException("fcRecord");
		}
		HNObjectByReference ppObject = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFCRecordEx(fcRecord.getHandle(), format, special, ppObject));
		return ppObject.getValue();
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link FIRecord}.
	 * 
	 * @param fiRecord
	 *            The {@link FIRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @throws NullPointerException
	 *             if {@code fiRecord} is {@code null}.
	 */
	public CBEFFRecord(FIRecord fiRecord, int format) {
		this(create(fiRecord, format, 0), true);
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link FIRecord}.
	 * 
	 * @param fiRecord
	 *            The {@link FIRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @param special
	 *            Additional flags.
	 * @throws NullPointerException
	 *             if {@code fiRecord} is {@code null}.
	 */
	public CBEFFRecord(FIRecord fiRecord, int format, int special) {
		this(create(fiRecord, format, special), true);
	}

	private static HNObject create(FIRecord fiRecord, int format, int special) {
		if(fiRecord == null) {
			throw new NullPointerException("fiRecord");
		}
		HNObjectByReference ppObject = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFIRecordEx(fiRecord.getHandle(), format, special, ppObject));
		return ppObject.getValue();
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link FMRecord}.
	 * 
	 * @param fmRecord
	 *            The {@link FMRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @throws NullPointerException
	 *             if {@code fmRecord} is {@code null}.
	 */
	public CBEFFRecord(FMRecord fmRecord, int format) {
		this(create(fmRecord, format, 0), true);
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link FMRecord}.
	 * 
	 * @param fmRecord
	 *            The {@link FMRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @param special
	 *            Additional flags.
	 * @throws NullPointerException
	 *             if {@code fmRecord} is {@code null}.
	 */
	public CBEFFRecord(FMRecord fmRecord, int format, int special) {
		this(create(fmRecord, format, special), true);
	}

	private static HNObject create(FMRecord fmRecord, int format, int special) {
		if(fmRecord == null) {
			throw new NullPointerException("fmRecord");
		}
		HNObjectByReference ppObject = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFMRecordEx(fmRecord.getHandle(), format, special, ppObject));
		return ppObject.getValue();
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link FMCRecord}.
	 * 
	 * @param fmcRecord
	 *            The {@link FMCRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @throws NullPointerException
	 *             if {@code fmcRecord} is {@code null}.
	 */
	public CBEFFRecord(FMCRecord fmcRecord, int format) {
		this(create(fmcRecord, format, 0), true);
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link FMCRecord}.
	 * 
	 * @param fmcRecord
	 *            The {@link FMCRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @param special
	 *            Additional flags.
	 * @throws NullPointerException
	 *             if {@code fmcRecord} is {@code null}.
	 */
	public CBEFFRecord(FMCRecord fmcRecord, int format, int special) {
		this(create(fmcRecord, format, special), true);
	}

	private static HNObject create(FMCRecord fmcRecord, int format, int special) {
		if(fmcRecord == null) {
			throw new NullPointerException("fmcRecord");
		}
		HNObjectByReference ppObject = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromFMCRecord(fmcRecord.getHandle(), format, special, ppObject));
		return ppObject.getValue();
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link ANTemplate}.
	 * 
	 * @param anTemplate
	 *            The {@link ANTemplate} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @throws NullPointerException
	 *             if {@code anTemplate} is {@code null}.
	 */
	public CBEFFRecord(ANTemplate anTemplate, int format) {
		this(create(anTemplate, format, 0), true);
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link ANTemplate}.
	 * 
	 * @param anTemplate
	 *            The {@link ANTemplate} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @param special
	 *            Additional flags.
	 * @throws NullPointerException
	 *             if {@code anTemplate} is {@code null}.
	 */
	public CBEFFRecord(ANTemplate anTemplate, int format, int special) {
		this(create(anTemplate, format, special), true);
	}

	private static HNObject create(ANTemplate anTemplate, int format, int special) {
		if(anTemplate == null) {
			throw new NullPointerException("anTemplate");
		}
		HNObjectByReference ppObject = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromANTemplateEx(anTemplate.getHandle(), format, special, ppObject));
		return ppObject.getValue();
	}

	/**
	 * Constructs a new CBEFF record from the specified {@link ANRecord}.
	 * 
	 * @param anRecord
	 *            The {@link ANRecord} that contains the record data.
	 * @param format
	 *            The patron format.
	 * @throws NullPointerException
	 *             if {@code anRecord} is {@code null}.
	 */
	public CBEFFRecord(ANRecord anRecord, int format) {
		this(create(anRecord, format), true);
	}

	private static HNObject create(ANRecord anRecord, int format) {
		if(anRecord == null) {
			throw new NullPointerException("anRecord");
		}
		HNObjectByReference ppObject = new HNObjectByReference();
		NResult.check(CbeffRecordCreateFromANRecord(anRecord.getHandle(), format, ppObject));
		return ppObject.getValue();
	}

	private static native int CbeffRecordAddRecord(HNObject hRecord, HNObject hItem, IntByReference pIndex);

	private static native int CbeffRecordClearRecords(HNObject hRecord);

	private static native int CbeffRecordCreate(int patronFormat, HNObjectByReference phRecord);

	private static native int CbeffRecordCreateFromANRecord(HNObject hAnRecord, int format, HNObjectByReference phRecord);

	private static native int CbeffRecordCreateFromANTemplateEx(HNObject hAnTemplate, int format, int special, HNObjectByReference phRecord);

	private static native int CbeffRecordCreateFromDataNEx(int patronFormat, HNObject hBuffer, int format, int special, HNObjectByReference phRecord);

	private static native int CbeffRecordCreateFromFCRecordEx(HNObject hFcRecord, int format, int special, HNObjectByReference phRecord);

	private static native int CbeffRecordCreateFromFIRecordEx(HNObject hFiRecord, int format, int special, HNObjectByReference phRecord);

	private static native int CbeffRecordCreateFromFMCRecord(HNObject hFmcRecord, int format, int special, HNObjectByReference phRecord);

	private static native int CbeffRecordCreateFromFMRecordEx(HNObject hFmRecord, int format, int special, HNObjectByReference phRecord);

	private static native int CbeffRecordCreateFromIIRecordEx(HNObject hIiRecord, int format, int special, HNObjectByReference phRecord);

	private static native int CbeffRecordCreateFromMemoryNEx(HNObject hBuffer, int format, int special, NativeSizeByReference pSize,
			HNObjectByReference phRecord);

	private static native int CbeffRecordCreateFromStreamEx(HNObject hStream, int format, int special, HNObjectByReference phRecord);

	private static native int CbeffRecordGetBdbBuffer(HNObject hRecord, HNObjectByReference phValue);

	private static native int CbeffRecordGetBdbCreationDate(HNObject hRecord, LongByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordGetBdbFormat(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordGetBdbIndex(HNObject hRecord, HNObjectByReference phValue);

	private static native int CbeffRecordGetBdbValidityPeriod(HNObject hRecord, CBEFFTimeIntervalData pValue,
			BooleanByReference pHasValue);

	private static native int CbeffRecordGetBiometricSubType(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordGetBiometricType(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordGetBirCreationDate(HNObject hRecord, LongByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordGetBirIndex(HNObject hRecord, HNObjectByReference phValue);

	private static native int CbeffRecordGetBirValidityPeriod(HNObject hRecord, CBEFFTimeIntervalData pValue,
			BooleanByReference pHasValue);

	private static native int CbeffRecordGetCaptureDevice(HNObject hRecord, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordGetCbeffVersion(HNObject hRecord, ByteByReference pValue);

	private static native int CbeffRecordGetChallengeResponse(HNObject hRecord, HNObjectByReference phValue);

	private static native int CbeffRecordGetComparisonAlgorithm(HNObject hRecord, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordGetCompressionAlgorithm(HNObject hRecord, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordGetCreator(HNObject hRecord, HNStringByReference phValue);

	private static native int CbeffRecordGetEncryption(HNObject hRecord, BooleanByReference pValue);

	private static native int CbeffRecordGetFeatureExtractionAlgorithm(HNObject hRecord, IntByReference pValue,
			BooleanByReference pHasValue);

	private static native int CbeffRecordGetIntegrity(HNObject hRecord, BooleanByReference pValue);

	private static native int CbeffRecordGetIntegrityOptions(HNObject hRecord, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordGetPatronFormat(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordGetPatronHeaderVersion(HNObject hRecord, ByteByReference pValue);

	private static native int CbeffRecordGetPayload(HNObject hRecord, HNObjectByReference phValue);

	private static native int CbeffRecordGetProcessedLevel(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordGetProduct(HNObject hRecord, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordGetPurpose(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordGetQuality(HNObject hRecord, ByteByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordGetQualityAlgorithm(HNObject hRecord, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordGetRecord(HNObject hRecord, int index, HNObjectByReference phItem);

	private static native int CbeffRecordGetRecordCount(HNObject hRecord, IntByReference pCount);

	private static native int CbeffRecordGetRecords(HNObject hRecord, PointerByReference parhItems, IntByReference pCount);

	private static native int CbeffRecordInsertRecord(HNObject hRecord, int index, HNObject hItem);

	private static native int CbeffRecordRemoveRecordAt(HNObject hRecord, int index);

	private static native int CbeffRecordSetBdbBuffer(HNObject hRecord, HNObject hValue);

	private static native int CbeffRecordSetBdbCreationDate(HNObject hRecord, LongByReference pValue);

	private static native int CbeffRecordSetBdbFormat(HNObject hRecord, int value);

	private static native int CbeffRecordSetBdbIndex(HNObject hRecord, HNObject hValue);

	private static native int CbeffRecordSetBdbValidityPeriod(HNObject hRecord, CBEFFTimeIntervalData pValue);

	private static native int CbeffRecordSetBiometricSubType(HNObject hRecord, int value);

	private static native int CbeffRecordSetBiometricType(HNObject hRecord, int value);

	private static native int CbeffRecordSetBirCreationDate(HNObject hRecord, LongByReference pValue);

	private static native int CbeffRecordSetBirIndex(HNObject hRecord, HNObject hValue);

	private static native int CbeffRecordSetBirValidityPeriod(HNObject hRecord, CBEFFTimeIntervalData pValue);

	private static native int CbeffRecordSetCaptureDevice(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordSetChallengeResponse(HNObject hRecord, HNObject hValue);

	private static native int CbeffRecordSetComparisonAlgorithm(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordSetCompressionAlgorithm(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordSetCreator(HNObject hRecord, HNString hValue);

	private static native int CbeffRecordSetEncryption(HNObject hRecord, boolean value);

	private static native int CbeffRecordSetFeatureExtractionAlgorithm(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordSetIntegrity(HNObject hRecord, boolean value);

	private static native int CbeffRecordSetIntegrityOptions(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordSetPayload(HNObject hRecord, HNObject hValue);

	private static native int CbeffRecordSetProcessedLevel(HNObject hRecord, int value);

	private static native int CbeffRecordSetProduct(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordSetPurpose(HNObject hRecord, int value);

	private static native int CbeffRecordSetQuality(HNObject hRecord, ByteByReference pValue);

	private static native int CbeffRecordSetQualityAlgorithm(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordSetRecord(HNObject hRecord, int index, HNObject hItem);

	private static native int CbeffRecordGetSbBuffer(HNObject hRecord, HNObjectByReference phValue);

	private static native int CbeffRecordGetSbFormat(HNObject hRecord, IntByReference pValue, BooleanByReference pHasValue);

	private static native int CbeffRecordSetSbBuffer(HNObject hRecord, HNObject hValue);

	private static native int CbeffRecordSetSbFormat(HNObject hRecord, IntByReference pValue);

	private static native int CbeffRecordToBerTlv(HNObject hRecord, int flags, HNObjectByReference phTlv);

	private static native int CbeffRecordTypeOf(HNObjectByReference phType);

	/**
	 * Collection of the child records of a {@link CBEFFRecord}.
	 */
	public static final class RecordCollection extends NObjectCollection<CBEFFRecord> {
		/**
		 * The elements are CBEFFRecord instances, and the collection is owned by the given record.
		 */
		RecordCollection(CBEFFRecord owner) {
			super(CBEFFRecord.class, owner);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference plIndex) {
			return CBEFFRecord.appendRecord(handle, item, plIndex);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return CBEFFRecord.clearRecords(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference ppItem) {
			return CBEFFRecord.getRecordAt(handle, index, ppItem);
		}

		/**
		 * Bulk reads use getAllOutNative, which is backed by a native call. getAllNative below
		 * throws.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference pArray, IntByReference plCount) {
			return CBEFFRecord.fetchRecords(handle, pArray, plCount);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference plSize) {
			return CBEFFRecord.getRecordCount(handle, plSize);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject item) {
			return CBEFFRecord.setRecordAt(handle, index, item);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return CBEFFRecord.removeRecordAt(handle, index);
		}

		/**
		 * Only append, get, set, remove by index, clear, count and bulk read reach native code.
		 * Insert at index, remove by item, ranges, capacity and change notifications throw
		 * UnsupportedOperationException.
		 */
		@Override
		protected int addNative(HNObject handle, int index, HNObject item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference plIndex) {
			throw new UnsupportedOperationException();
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
		protected int getCapacityNative(HNObject handle, IntByReference plCapacity) {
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

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<CBEFFRecord> dArray, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Maps a record to its child collection. The cast throws ClassCastException for any other
		 * NObject.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject nObject) {
				return ((CBEFFRecord) nObject).getRecords();
			}
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Returns a new transform on each call. It holds no state, so instances are
			// interchangeable.
			return new ObjectToCollection();
		}
	}
}
