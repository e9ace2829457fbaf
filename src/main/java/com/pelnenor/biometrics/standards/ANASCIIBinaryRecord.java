/*
 * Exposes a native record object, reached through the handle held by the ANRecord base class, as
 * typed Java properties. Each getter and setter calls one JNA-bound native function with
 * getHandle() and passes the returned status code to NResult.check before any out value is used.
 * On reads, strings arrive as HNString handles that are converted and then freed; on writes, they
 * go out inside an NStringWrapper that is closed after the call. Structured values travel in a
 * Data structure whose content is disposed and which is then closed after every call. Annotations,
 * associated contexts and source representations are three NStructureCollection subclasses, each
 * created once per record, that map list operations onto the matching native functions.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAnnotationData;
import com.pelnenor.biometrics.standards.jna.ANGeographicLocationData;
import com.pelnenor.biometrics.standards.jna.ANMakeModelSerialNumberData;
import com.pelnenor.biometrics.standards.jna.ANSourceContextRepresentationData;
import com.pelnenor.biometrics.standards.jna.ANSubjectConditionData;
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
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Date;

public class ANASCIIBinaryRecord extends ANRecord {

	static {
		// Binds every private native static method below to the same-named function in
		// NBiometrics.NATIVE_LIBRARY. This runs during class initialization, so the binding exists
		// before any constructor or static method of this class can reach a native call.
		Native.register(ANASCIIBinaryRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers a callback that obtains the native type through ANAsciiBinaryRecordTypeOf,
		// plus a factory that wraps a handle as ANASCIIBinaryRecord. The record, structure and
		// enum classes listed after the factory are registered in the same call.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return ANAsciiBinaryRecordTypeOf(phType);
			}
		}, ANASCIIBinaryRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject hObject) {
				// Passes false as incrementRef, so the base class is not asked to add a reference
				// to the handle it receives.
				return new ANASCIIBinaryRecord(hObject, false);
			}
		}, ANImageASCIIBinaryRecord.class, ANType11Record.class, ANType21Record.class, ANType99Record.class, ANQualityMetric.class, ANMakeModelSerialNumber.class, ANSubjectCondition.class,
				ANFileFormat.class, ANSegment.class, ANSourceContextRepresentation.class, ANTimeIndex.class, ANGeographicLocation.class);
	}

	/**
	 * Every native below returns an int status code, which callers pass to NResult.check. Results
	 * come back through the ByReference or Data-structure arguments, not through the return value.
	 */
	private native static int ANAsciiBinaryRecordTypeOf(HNObjectByReference phType);

	private native static int ANAsciiBinaryRecordGetSourceAgencyN(HNObject hRecord, HNStringByReference phSourceAgency);

	private native static int ANAsciiBinaryRecordSetSourceAgencyN(HNObject hRecord, HNString hSourceAgency);

	private native static int ANAsciiBinaryRecordGetSourceAgencyNameN(HNObject hRecord, HNStringByReference phSourceAgencyName);

	private native static int ANAsciiBinaryRecordSetSourceAgencyNameN(HNObject hRecord, HNString hSourceAgencyName);

	private native static int ANAsciiBinaryRecordSetDataHashN(HNObject hRecord, HNString hHash);

	private native static int ANAsciiBinaryRecordGetDataHashN(HNObject hRecord, HNStringByReference phHash);

	private native static int ANAsciiBinaryRecordGetCaptureOrganizationNameN(HNObject hRecord, HNStringByReference phCaptureOrganizationName);

	private native static int ANAsciiBinaryRecordSetCaptureOrganizationNameN(HNObject hRecord, HNString hCaptureOrganizationName);

	private native static int ANAsciiBinaryRecordGetDeviceUniqueIdentifierN(HNObject hRecord, HNStringByReference phUniqueIdentifier);

	private native static int ANAsciiBinaryRecordSetDeviceUniqueIdentifierN(HNObject hRecord, HNString hUniqueIdentifier);

	/**
	 * The Get functions for structured values fill the supplied Data structure and set a boolean
	 * reporting whether the record holds that value at all. The Java getters turn a false flag
	 * into null.
	 */
	private native static int ANAsciiBinaryRecordGetSubjectCondition(HNObject hRecord, ANSubjectConditionData subjectCondition, BooleanByReference pbSubjectConditionIsAvailable);

	private native static int ANAsciiBinaryRecordSetSubjectCondition(HNObject hRecord, ANSubjectConditionData subjectCondition);

	private native static int ANAsciiBinaryRecordGetDate(HNObject hRecord, LongByReference pnDate);

	private native static int ANAsciiBinaryRecordSetDate(HNObject hRecord, long date);

	private native static int ANAsciiBinaryRecordGetMakeModelSerialNumber(HNObject hRecord, ANMakeModelSerialNumberData makeModelSerialNumber, BooleanByReference pbMakeModelSerialNumberIsAvailable);

	private native static int ANAsciiBinaryRecordSetMakeModelSerialNumberEx(HNObject hRecord, ANMakeModelSerialNumberData makeModelSerialNumber);

	private native static int ANAsciiBinaryRecordSetMakeModelSerialNumberN(HNObject hRecord, HNString hMake, HNString hModel, HNString hSerialNumber);

	private native static int ANAsciiBinaryRecordGetMakeN(HNObject hRecord, HNStringByReference phMake);

	private native static int ANAsciiBinaryRecordGetModelN(HNObject hRecord, HNStringByReference phModel);

	private native static int ANAsciiBinaryRecordGetSerialNumberN(HNObject hRecord, HNStringByReference phSerialNumber);

	private native static int ANAsciiBinaryRecordGetGeographicLocation(HNObject hRecord, ANGeographicLocationData geographicLocation, BooleanByReference pbGeographicLocationIsAvailable);

	private native static int ANAsciiBinaryRecordSetGeographicLocation(HNObject hRecord, ANGeographicLocationData geographicLocation);

	/**
	 * The element functions address entries by index. Each Add variant reports the position of the
	 * new entry through its IntByReference argument.
	 */
	private native static int ANAsciiBinaryRecordAddAnnotation(HNObject hRecord, ANAnnotationData annotation, IntByReference pnAnnotationIndex);

	private native static int ANAsciiBinaryRecordInsertAnnotation(HNObject hRecord, int nAnnotationIndex, ANAnnotationData annotation);

	private native static int ANAsciiBinaryRecordGetAnnotation(HNObject hRecord, int nAnnotationIndex, ANAnnotationData annotation);

	private native static int ANAsciiBinaryRecordSetAnnotation(HNObject hRecord, int nAnnotationIndex, ANAnnotationData annotation);

	private native static int ANAsciiBinaryRecordRemoveAnnotationAt(HNObject hRecord, int nAnnotationIndex);

	private native static int ANAsciiBinaryRecordClearAnnotations(HNObject hRecord);

	private static native int ANAsciiBinaryRecordGetAnnotationCount(HNObject hRecord, IntByReference pnAnnotationCount);

	private native static int ANAsciiBinaryRecordGetExternalFileReferenceN(HNObject hRecord, HNStringByReference phExternalFileReference);

	private native static int ANAsciiBinaryRecordSetExternalFileReferenceN(HNObject hRecord, HNString hExternalFileReference);

	private native static int ANAsciiBinaryRecordAddAssociatedContext(HNObject hRecord, ANSourceContextRepresentationData associatedContext, IntByReference pnAssociatedContextIndex);

	private native static int ANAsciiBinaryRecordInsertAssociatedContext(HNObject hRecord, int nAssociatedContextIndex, ANSourceContextRepresentationData associatedContext);

	private native static int ANAsciiBinaryRecordGetAssociatedContext(HNObject hRecord, int nAssociatedContextIndex, ANSourceContextRepresentationData associatedContext);

	private native static int ANAsciiBinaryRecordSetAssociatedContext(HNObject hRecord, int nAssociatedContextIndex, ANSourceContextRepresentationData associatedContext);

	private native static int ANAsciiBinaryRecordRemoveAssociatedContextAt(HNObject hRecord, int nAssociatedContextIndex);

	private native static int ANAsciiBinaryRecordClearAssociatedContexts(HNObject hRecord);

	/**
	 * The plural Get functions return an array pointer and its length through out parameters. Only
	 * the getAllOutNative overrides of the collection classes call them.
	 */
	private native static int ANAsciiBinaryRecordGetAssociatedContexts(HNObject hRecord, PointerByReference pAssociatedContexts, IntByReference pnAssociatedContexts);

	private native static int ANAsciiBinaryRecordGetAssociatedContextCount(HNObject hRecord, IntByReference pnAssociatedContextCount);

	private native static int ANAsciiBinaryRecordAddSourceRepresentation(HNObject hRecord, ANSourceContextRepresentationData sourceRepresentation, IntByReference pnSourceRepresentationIndex);

	private native static int ANAsciiBinaryRecordInsertSourceRepresentation(HNObject hRecord, int nSourceRepresentationIndex, ANSourceContextRepresentationData sourceRepresentation);

	private native static int ANAsciiBinaryRecordGetSourceRepresentation(HNObject hRecord, int nSourceRepresentationIndex, ANSourceContextRepresentationData sourceRepresentation);

	private native static int ANAsciiBinaryRecordSetSourceRepresentation(HNObject hRecord, int nSourceRepresentationIndex, ANSourceContextRepresentationData sourceRepresentation);

	private native static int ANAsciiBinaryRecordRemoveSourceRepresentationAt(HNObject hRecord, int nSourceRepresentationIndex);

	private native static int ANAsciiBinaryRecordClearSourceRepresentations(HNObject hRecord);

	private native static int ANAsciiBinaryRecordGetSourceRepresentations(HNObject hRecord, PointerByReference pSourceRepresentations, IntByReference pnSourceRepresentations);

	private native static int ANAsciiBinaryRecordGetSourceRepresentationCount(HNObject hRecord, IntByReference pnSourceRepresentationCount);

	/**
	 * Package-private, so outside this package new wrappers come from the NTypeMap factory
	 * registered above. incrementRef is forwarded unchanged to ANRecord.
	 */
	ANASCIIBinaryRecord(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Asks the native library for the type handle of this record kind, checks the status, and
	 * wraps the handle as an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(ANAsciiBinaryRecordTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// Ownership of the handle passed to the wrapper.
			handle = null;
			return type;
		} finally {
			// If fromHandle throws, handle still holds the native reference and is released here.
			// After a successful wrap, handle has been set to null, so the reference now kept by
			// the returned NType is not released.
			NObject.unref(handle);
		}
	}

	/**
	 * Each of the three collections is built once, with this record as owner, and its getter
	 * returns that same instance every time. The collection overrides receive the owner's handle
	 * as hOwner on every native call.
	 */
	private AnnotationCollection annotations = new AnnotationCollection(this);

	private AssociatedContextCollection associatedContexts = new AssociatedContextCollection(this);

	private SourceRepresentationCollection sourceRepresenations = new SourceRepresentationCollection(this);

	/**
	 * -1 is the no-date marker in both directions. For example, if the native side writes -1, the
	 * getter returns null without calling NTypes.toDate. The second argument to NTypes.toDate is
	 * true only when getRecordType() equals ANRecordType.getType99(), so type-99 records are
	 * converted with a different flag than every other record type.
	 */
	public final Date getDate() {
		LongByReference pnDate = new LongByReference();
		NResult.check(ANAsciiBinaryRecordGetDate(getHandle(), pnDate));
		return pnDate.getValue() == -1 ? null : NTypes.toDate(pnDate.getValue(), getRecordType() == ANRecordType.getType99());
	}

	public final void setDate(Date value) {
		// Mirrors getDate: null becomes -1, and the same type-99 test selects the conversion flag.
		// A date written and read back on the same record therefore goes through matching flags.
		long nDate = value == null ? -1 : NTypes.toNativeDate(value, getRecordType() == ANRecordType.getType99());
		NResult.check(ANAsciiBinaryRecordSetDate(getHandle(), nDate));
	}

	/**
	 * This is the read pattern shared by all string getters in this class. The native call writes
	 * a string handle into phSourceAgency, NTypes.toString converts it, and the finally block
	 * frees the handle. The free runs after the return value has been computed, and it also runs
	 * if the conversion throws.
	 */
	public final String getSourceAgency() {
		HNStringByReference phSourceAgency = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetSourceAgencyN(getHandle(), phSourceAgency));
		try {
			return NTypes.toString(phSourceAgency.getValue());
		} finally {
			NTypes.free(phSourceAgency.getValue());
		}
	}

	/**
	 * This is the write pattern shared by all string setters. The value is wrapped, the wrapper's
	 * handle is passed to the native setter, and try-with-resources closes the wrapper after the
	 * call, including when NResult.check throws.
	 */
	public final void setSourceAgency(String value) {
		try (NStringWrapper sourceAgencyWrapper = new NStringWrapper(value)) {
			NResult.check(ANAsciiBinaryRecordSetSourceAgencyN(getHandle(), sourceAgencyWrapper.getHandle()));
		}
	}

	/**
	 * Same read, convert and free sequence as getSourceAgency, using the source-agency-name
	 * native.
	 */
	public final String getSourceAgencyName() {
		HNStringByReference phSourceAgencyName = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetSourceAgencyNameN(getHandle(), phSourceAgencyName));
		try {
			return NTypes.toString(phSourceAgencyName.getValue());
		} finally {
			NTypes.free(phSourceAgencyName.getValue());
		}
	}

	/**
	 * Same wrap, call and close sequence as setSourceAgency.
	 */
	public final void setSourceAgencyName(String value) {
		try (NStringWrapper sourceAgencyNameWrapper = new NStringWrapper(value)) {
			NResult.check(ANAsciiBinaryRecordSetSourceAgencyNameN(getHandle(), sourceAgencyNameWrapper.getHandle()));
		}

	}

	/**
	 * Same read, convert and free sequence as getSourceAgency, using the data-hash native.
	 */
	public final String getDataHash() {
		HNStringByReference phHash = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetDataHashN(getHandle(), phHash));
		try {
			return NTypes.toString(phHash.getValue());
		} finally {
			NTypes.free(phHash.getValue());
		}
	}

	public final void setDataHash(String value) {
		try (NStringWrapper hashWrapper = new NStringWrapper(value)) {
			NResult.check(ANAsciiBinaryRecordSetDataHashN(getHandle(), hashWrapper.getHandle()));
		}
	}

	/**
	 * Unlike the source-agency accessors, this method and the device-identifier accessors are not
	 * final, so subclasses may override them.
	 */
	public String getCaptureOrganizationName() {
		HNStringByReference phCaptureOrganizationName = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetCaptureOrganizationNameN(getHandle(), phCaptureOrganizationName));
		try {
			return NTypes.toString(phCaptureOrganizationName.getValue());
		} finally {
			NTypes.free(phCaptureOrganizationName.getValue());
		}
	}

	public void setCaptureOrganizationName(String value) {
		try (NStringWrapper captureOrganizationNameWrapper = new NStringWrapper(value)) {
			NResult.check(ANAsciiBinaryRecordSetCaptureOrganizationNameN(getHandle(), captureOrganizationNameWrapper.getHandle()));
		}
	}

	/**
	 * Same read, convert and free sequence as getSourceAgency, using the device-identifier native.
	 */
	public String getDeviceUniqueIdentifier() {
		HNStringByReference phUniqueIdentifier = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetDeviceUniqueIdentifierN(getHandle(), phUniqueIdentifier));
		try {
			return NTypes.toString(phUniqueIdentifier.getValue());
		} finally {
			NTypes.free(phUniqueIdentifier.getValue());
		}
	}

	public void setDeviceUniqueIdentifier(String value) {
		try (NStringWrapper uniqueIdentifierWrapper = new NStringWrapper(value)) {
			NResult.check(ANAsciiBinaryRecordSetDeviceUniqueIdentifierN(getHandle(), uniqueIdentifierWrapper.getHandle()));
		}
	}

	/**
	 * This is the structure read pattern. getObject runs before disposeContent in the inner
	 * finally block, so the returned object is built while the structure's content still exists.
	 * The content is then disposed and the structure closed, in that order, even if the check
	 * throws. When the availability flag is false, null is returned, but both cleanup steps still
	 * run.
	 */
	public ANSubjectCondition getSubjectCondition() {
		ANSubjectConditionData scData = new ANSubjectConditionData();
		try {
			BooleanByReference pbSubjectConditionIsAvailable = new BooleanByReference();
			NResult.check(ANAsciiBinaryRecordGetSubjectCondition(getHandle(), scData, pbSubjectConditionIsAvailable));
			try {
				return pbSubjectConditionIsAvailable.getValue() ? scData.getObject() : null;
			} finally {
				scData.disposeContent();
			}
		} finally {
			scData.close();
		}
	}

	/**
	 * setObject copies value into the structure before the native call, and disposeContent
	 * afterwards releases what setObject placed there. If setObject itself throws, the inner try
	 * is never entered, so only close runs.
	 */
	public void setSubjectCondition(ANSubjectCondition value) {
		ANSubjectConditionData scData = new ANSubjectConditionData();
		try {
			scData.setObject(value);
			try {
				NResult.check(ANAsciiBinaryRecordSetSubjectCondition(getHandle(), scData));
			} finally {
				scData.disposeContent();
			}
		} finally {
			scData.close();
		}
	}

	/**
	 * Same availability-flag pattern as getSubjectCondition, using a make/model/serial-number
	 * structure.
	 */
	public ANMakeModelSerialNumber getMakeModelSerialNumber() {
		ANMakeModelSerialNumberData mmsnData = new ANMakeModelSerialNumberData();
		try {
			BooleanByReference pbMakeModelSerialNumberIsAvailable = new BooleanByReference();
			NResult.check(ANAsciiBinaryRecordGetMakeModelSerialNumber(getHandle(), mmsnData, pbMakeModelSerialNumberIsAvailable));
			try {
				return pbMakeModelSerialNumberIsAvailable.getValue() ? mmsnData.getObject() : null;
			} finally {
				mmsnData.disposeContent();
			}
		} finally {
			mmsnData.close();
		}
	}

	public void setMakeModelSerialNumber(ANMakeModelSerialNumber value) {
		// A null value skips allocating a structure and passes null straight to the native setter.
		// No setObject or disposeContent step is needed on this path.
		if (value == null) {
			NResult.check(ANAsciiBinaryRecordSetMakeModelSerialNumberEx(getHandle(), null));
		} else {
			ANMakeModelSerialNumberData mmsnData = new ANMakeModelSerialNumberData();
			try {
				mmsnData.setObject(value);
				try {
					NResult.check(ANAsciiBinaryRecordSetMakeModelSerialNumberEx(getHandle(), mmsnData));
				} finally {
					mmsnData.disposeContent();
				}
			} finally {
				mmsnData.close();
			}
		}

	}

	/**
	 * The three wrappers are closed in reverse order: serial number, then model, then make. If a
	 * later wrapper's constructor throws, the wrappers already created are still closed.
	 */
	public void setMakeModelSerialNumber(String make, String model, String serialNumber) {
		try (NStringWrapper makeWrapper = new NStringWrapper(make); NStringWrapper modelWrapper = new NStringWrapper(model); NStringWrapper serialNumberWrapper = new NStringWrapper(serialNumber)) {
			NResult.check(ANAsciiBinaryRecordSetMakeModelSerialNumberN(getHandle(), makeWrapper.getHandle(), modelWrapper.getHandle(), serialNumberWrapper.getHandle()));
		}
	}

	/**
	 * Reads only the make part of the group that setMakeModelSerialNumber writes, using the same
	 * read, convert and free sequence as the other string getters.
	 */
	public String getMake() {
		HNStringByReference phMake = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetMakeN(getHandle(), phMake));
		try {
			return NTypes.toString(phMake.getValue());
		} finally {
			NTypes.free(phMake.getValue());
		}
	}

	/**
	 * Reads the model part of the same group.
	 */
	public String getModel() {
		HNStringByReference phModel = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetModelN(getHandle(), phModel));
		try {
			return NTypes.toString(phModel.getValue());
		} finally {
			NTypes.free(phModel.getValue());
		}
	}

	/**
	 * Reads the serial-number part of the same group.
	 */
	public String getSerialNumber() {
		HNStringByReference phSerialNumber = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetSerialNumberN(getHandle(), phSerialNumber));
		try {
			return NTypes.toString(phSerialNumber.getValue());
		} finally {
			NTypes.free(phSerialNumber.getValue());
		}
	}

	/**
	 * Same availability-flag pattern as getSubjectCondition; null means the record holds no
	 * location.
	 */
	public ANGeographicLocation getGeographicLocation() {
		ANGeographicLocationData glData = new ANGeographicLocationData();
		try {
			BooleanByReference pbGeographicLocationIsAvailable = new BooleanByReference();
			NResult.check(ANAsciiBinaryRecordGetGeographicLocation(getHandle(), glData, pbGeographicLocationIsAvailable));
			try {
				return pbGeographicLocationIsAvailable.getValue() ? glData.getObject() : null;
			} finally {
				glData.disposeContent();
			}
		} finally {
			glData.close();
		}
	}

	/**
	 * Unlike setMakeModelSerialNumber, there is no null branch here: a null value is handed to
	 * setObject and then passed to the native setter through the structure.
	 */
	public void setGeographicLocation(ANGeographicLocation value) {
		ANGeographicLocationData glData = new ANGeographicLocationData();
		try {
			glData.setObject(value);
			try {
				NResult.check(ANAsciiBinaryRecordSetGeographicLocation(getHandle(), glData));
			} finally {
				glData.disposeContent();
			}
		} finally {
			glData.close();
		}
	}

	/**
	 * Returns the shared instance built at field initialization, not a copy, so changes made
	 * through it are made to this record.
	 */
	public AnnotationCollection getAnnotations() {
		return annotations;
	}

	/**
	 * Same read, convert and free sequence as getSourceAgency, using the external-file-reference
	 * native.
	 */
	public final String getExternalFileReference() {
		HNStringByReference phExternalFileReference = new HNStringByReference();
		NResult.check(ANAsciiBinaryRecordGetExternalFileReferenceN(getHandle(), phExternalFileReference));
		try {
			return NTypes.toString(phExternalFileReference.getValue());
		} finally {
			NTypes.free(phExternalFileReference.getValue());
		}
	}

	/**
	 * Same wrap, call and close sequence as setSourceAgency.
	 */
	public final void setExternalFileReference(String value) {
		try (NStringWrapper externalFileReferenceWrapper = new NStringWrapper(value)) {
			NResult.check(ANAsciiBinaryRecordSetExternalFileReferenceN(getHandle(), externalFileReferenceWrapper.getHandle()));
		}
	}

	/**
	 * Returns the single instance built at construction.
	 */
	public AssociatedContextCollection getAssociatedContexts() {
		return associatedContexts;
	}

	/**
	 * Returns the single instance built at construction.
	 */
	public SourceRepresentationCollection getSourceRepresenations() {
		return sourceRepresenations;
	}

	public static final int FIELD_SRC = 4;
	public static final int FIELD_DAT = 5;
	public static final int	FIELD_UDF_FROM = 200;
	public static final int	FIELD_UDF_TO = 998;
	public static final int	FIELD_UDF_TO_V5 = 900;
	public static final int FIELD_SUB = 46;
	public static final int	FIELD_CON = 47;
	public static final int	FIELD_ANN = 902;

	public static final short MAX_FILE_TYPE_LENGTH = 6;
	public static final short MIN_FILE_TYPE_LENGTH = 3;
	public static final short MIN_EXTERNAL_FILE_REFERENCE_LENGTH = 1;
	public static final short MAX_EXTERNAL_FILE_REFERENCE_LENGTH = 200;
	public static final int MAX_SOURCE_AGENCY_LENGTH = 20;
	public static final int MIN_SOURCE_AGENCY_LENGTH = 9;
	public static final int MAX_SOURCE_AGENCY_LENGTH_V4 = 35;
	public static final int MIN_SOURCE_AGENCY_LENGTH_V5 = 1;
	public static final int MAX_SOURCE_AGENCY_NAME_LENGTH = 125;
	public static final int MIN_SOURCE_AGENCY_NAME_LENGTH = 1;
	public static final int MAX_CAPTURE_ORGANIZATION_NAME_LENGTH = 1000;
	public static final int MIN_CAPTURE_ORGANIZATION_NAME_LENGTH = 1;

	public static final int MAX_HASH_LENGTH = 64;

	public static final int FIELD_DUI = 903;
	public static final int FIELD_Mms = 904;
	public static final int FIELD_ASC = 995;
	public static final int FIELD_EFR = 994;
	public static final int FIELD_HAS = 996;
	public static final int FIELD_SAN = 993;
	public static final int FIELD_GEO = 998;
	public static final int FIELD_SOR = 997;

	public static final byte MIN_IMAGE_CAPTURE_DATE_RANGE_LENGTH = 3;
	public static final byte MIN_IMAGE_CAPTURE_DATE_RANGE_LENGTH_51 = 2;
	public static final byte MAX_IMAGE_CAPTURE_DATE_RANGE_LENGTH = 9;
	public static final short MAX_DECODING_INSTRUCTIONS_LENGTH = 1000;

	/**
	 * Both sentinel scores are negative, so neither can be confused with MAX_QUALITY_METRIC_SCORE
	 * or any other non-negative score.
	 */
	public static final byte QUALITY_METRIC_SCORE_NOT_AVAILABLE = -2;
	public static final byte QUALITY_METRIC_SCORE_FAILED = -1;
	public static final byte MAX_QUALITY_METRIC_SCORE = 100;

	public static final byte MIN_TIME_INDEX_COUNT = 1;
	public static final byte MAX_TIME_INDEX_COUNT = 99;
	public static final short MAX_TIME_INDEX_LENGTH = 12;
	public static final byte MAX_TIME_INDEX_HOUR = 99;
	public static final byte MAX_TIME_INDEX_MINUTE = 59;
	public static final byte MAX_TIME_INDEX_SECOND = 59;
	public static final short MAX_TIME_INDEX_MILLISECOND = 999;

	public static final byte MIN_GEODETIC_DATUM_CODE_LENGTH = 3;
	public static final byte MAX_GEODETIC_DATUM_CODE_LENGTH = 6;

	public static final short MAX_GEO_REFERENCE_TEXT_LENGTH = 150;

	public static final byte MAX_GEO_UTM_ZONE_LENGTH = 3;
	public static final byte MIN_GEO_UTM_ZONE_LENGTH = 2;
	public static final int MAX_GEO_UTM_EASTING = 999999;
	public static final int MAX_GEO_UTM_NORTHING = 99999999;

	public static final byte MAX_GEO_LATITUDE_DEGREE_LENGTH = 9;
	public static final int MAX_GEO_LATITUDE_DEGREE = 90;
	public static final int MIN_GEO_LATITUDE_DEGREE = -90;

	public static final byte MAX_GEO_LONGITUDE_DEGREE_LENGTH = 10;

	public static final int MAX_GEO_LONGTITUDE_DEGREE = 180;

	public static final int MIN_GEO_LONGTITUDE_DEGREE = -180;

	public static final byte MAX_GEO_MINUTE_LENGTH = 8;

	public static final int MIN_GEO_MINUTE = 0;

	public static final int MAX_GEO_MINUTE = 59;

	public static final byte MAX_GEO_SECOND_LENGTH = 8;

	public static final int MIN_GEO_SECOND = 0;

	public static final int MAX_GEO_SECOND = 59;

	public static final byte MAX_GEO_ELEVATION_LENGTH = 8;

	public static final int MAX_GEO_ELEVATION = 8848;

	public static final int MIN_GEO_ELEVATION = -422;

	public static final short MAX_GEO_ALTERNATIVE_COORD_SYSTEM_ID_LENGTH = 10;

	public static final short MAX_GEO_ALTERNATIVE_COORD_SYSTEM_VALUE_LENGTH = 126;

	/**
	 * Refers to the WGS_84 constant of ANGeographicCoordinateSystem.
	 */
	public static final ANGeographicCoordinateSystem GEO_DEFAULT_COORDINATE_SYSTEM = ANGeographicCoordinateSystem.WGS_84;

	public static final int MIN_SOURCE_CONTEXT_REPRESENTATION_NUMBER = 1;

	public static final int MAX_SOURCE_CONTEXT_REPRESENTATION_NUMBER = 255;

	public static final int MIN_SOURCE_CONTEXT_REPRESENTATION_SEGMENT_POSITION = 1;

	public static final int MAX_SOURCE_CONTEXT_REPRESENTATION_SEGMENT_POSITION = 99;

	/**
	 * A class that represents the collection of {@linkplain ANSourceContextRepresentation}
	 * elements.
	 */
	public final static class SourceRepresentationCollection extends NStructureCollection<ANSourceContextRepresentation, ANSourceContextRepresentationData> {

		/**
		 * Hands the element class and its Data class to NStructureCollection along with the owning
		 * record. Only this record's constructor creates the collection.
		 */
		protected SourceRepresentationCollection(ANASCIIBinaryRecord owner) {
			super(ANSourceContextRepresentation.class, ANSourceContextRepresentationData.class, owner);
		}

		/**
		 * These flags pair with the overrides below. getAllNative throws, while getAllOutNative
		 * calls the native bulk read, so supportsGetAll returns false and supportsGetAllOut
		 * returns true. Change a flag only together with its override.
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
		 * Throws, so any base-class path that asks for this transform fails with
		 * UnsupportedOperationException.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends through the native Add function, which reports the new element's index in
		 * pnIndex. The index-less addNative override throws, so appends rely on
		 * supportsAddWithOutIndex returning true.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject hOwner, ANSourceContextRepresentationData tData, IntByReference pnIndex) {
			return ANAsciiBinaryRecordAddSourceRepresentation(hOwner, tData, pnIndex);
		}

		@Override
		protected int clearNative(HNObject hOwner) {
			return ANAsciiBinaryRecordClearSourceRepresentations(hOwner);
		}

		@Override
		protected int getAllNative(HNObject hOwner, NStructureArray<ANSourceContextRepresentation, ANSourceContextRepresentationData> tData, int nIndex) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns the whole list as an array pointer plus a count in one native call.
		 */
		@Override
		protected int getAllOutNative(HNObject hOwner, PointerByReference pTData, IntByReference pnIndex) {
			return ANAsciiBinaryRecordGetSourceRepresentations(hOwner, pTData, pnIndex);
		}

		@Override
		protected int getCapacityNative(HNObject hOwner, IntByReference pnCapacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject hOwner, int nIndex, ANSourceContextRepresentationData pTData) {
			return ANAsciiBinaryRecordGetSourceRepresentation(hOwner, nIndex, pTData);
		}

		@Override
		protected int setNative(HNObject hOwner, int nIndex, ANSourceContextRepresentationData tData) {
			return ANAsciiBinaryRecordSetSourceRepresentation(hOwner, nIndex, tData);
		}

		/**
		 * Throws; appends go through addWithOutIndexNative instead.
		 */
		@Override
		protected int addNative(HNObject hOwner, ANSourceContextRepresentationData tData) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Insert at nIndex. This is the only indexed add path for this collection.
		 */
		@Override
		protected int addNative(HNObject hOwner, int nIndex, ANSourceContextRepresentationData tData) {
			return ANAsciiBinaryRecordInsertSourceRepresentation(hOwner, nIndex, tData);
		}

		@Override
		protected int removeNative(HNObject hOwner, int nIndex) {
			return ANAsciiBinaryRecordRemoveSourceRepresentationAt(hOwner, nIndex);
		}

		/**
		 * Range removal, capacity reads and capacity changes are not supported; only single-index
		 * removal reaches the native side.
		 */
		@Override
		protected int removeRangeNative(HNObject hOwner, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject hOwner, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The size is read from the native count on every call, so nothing is cached on the Java
		 * side.
		 */
		@Override
		protected int sizeNative(HNObject hOwner, IntByReference pnSize) {
			return ANAsciiBinaryRecordGetSourceRepresentationCount(hOwner, pnSize);
		}

		/**
		 * Both change-notification hooks throw, so this collection cannot deliver
		 * collection-changed callbacks.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject hNotifyCollectionChanged, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hNotifyCollectionChanged, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * A class that represents the collection of {@linkplain ANSourceContextRepresentation}
	 * elements.
	 */
	public final static class AssociatedContextCollection extends NStructureCollection<ANSourceContextRepresentation, ANSourceContextRepresentationData> {

		/**
		 * Same element and Data types and the same override shape as
		 * SourceRepresentationCollection, but every override calls the associated-context natives.
		 * The two lists are therefore stored separately on the record.
		 */
		protected AssociatedContextCollection(ANASCIIBinaryRecord owner) {
			super(ANSourceContextRepresentation.class, ANSourceContextRepresentationData.class, owner);
		}

		/**
		 * Kept in step with the overrides below: the bulk read works only through getAllOutNative.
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

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends and returns the new index through pnIndex; the index-less addNative override
		 * throws.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject hOwner, ANSourceContextRepresentationData tData, IntByReference pnIndex) {
			return ANAsciiBinaryRecordAddAssociatedContext(hOwner, tData, pnIndex);
		}

		@Override
		protected int clearNative(HNObject hOwner) {
			return ANAsciiBinaryRecordClearAssociatedContexts(hOwner);
		}

		@Override
		protected int getAllNative(HNObject hOwner, NStructureArray<ANSourceContextRepresentation, ANSourceContextRepresentationData> tData, int nIndex) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Bulk read through the native array-and-count function.
		 */
		@Override
		protected int getAllOutNative(HNObject hOwner, PointerByReference pTData, IntByReference pnIndex) {
			return ANAsciiBinaryRecordGetAssociatedContexts(hOwner, pTData, pnIndex);
		}

		@Override
		protected int getCapacityNative(HNObject hOwner, IntByReference pnCapacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject hOwner, int nIndex, ANSourceContextRepresentationData pTData) {
			return ANAsciiBinaryRecordGetAssociatedContext(hOwner, nIndex, pTData);
		}

		@Override
		protected int setNative(HNObject hOwner, int nIndex, ANSourceContextRepresentationData tData) {
			return ANAsciiBinaryRecordSetAssociatedContext(hOwner, nIndex, tData);
		}

		@Override
		protected int addNative(HNObject hOwner, ANSourceContextRepresentationData tData) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Indexed insert through the associated-context native.
		 */
		@Override
		protected int addNative(HNObject hOwner, int nIndex, ANSourceContextRepresentationData tData) {
			return ANAsciiBinaryRecordInsertAssociatedContext(hOwner, nIndex, tData);
		}

		@Override
		protected int removeNative(HNObject hOwner, int nIndex) {
			return ANAsciiBinaryRecordRemoveAssociatedContextAt(hOwner, nIndex);
		}

		@Override
		protected int removeRangeNative(HNObject hOwner, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject hOwner, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The count comes from the native side on every call.
		 */
		@Override
		protected int sizeNative(HNObject hOwner, IntByReference pnSize) {
			return ANAsciiBinaryRecordGetAssociatedContextCount(hOwner, pnSize);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hNotifyCollectionChanged, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hNotifyCollectionChanged, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * A class that represents the collection of {@linkplain ANAnnotation} elements.
	 */
	public final static class AnnotationCollection extends NStructureCollection<ANAnnotation, ANAnnotationData> {

		/**
		 * Annotations use ANAnnotationData as their native form. This class overrides only
		 * supportsAddWithOutIndex among the support flags, leaving supportsGetAll and
		 * supportsGetAllOut to the base class.
		 */
		protected AnnotationCollection(ANASCIIBinaryRecord owner) {
			super(ANAnnotation.class, ANAnnotationData.class, owner);
		}

		/**
		 * Builds an ANAnnotation from the four values and passes it to the inherited add,
		 * returning that call's result.
		 */
		public boolean add(Date annotationDate, String authority, String annotationCode, String string) {
			return add(new ANAnnotation(annotationDate, authority, annotationCode, string));
		}

		/**
		 * Builds the annotation the same way and inserts it at index through the inherited indexed
		 * add.
		 */
		public void add(int index, Date annotationDate, String authority, String annotationCode, String string) {
			add(index, new ANAnnotation(annotationDate, authority, annotationCode, string));
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends through the native Add function, which reports the new index in pnIndex; the
		 * index-less addNative override throws.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject hOwner, ANAnnotationData tData, IntByReference pnIndex) {
			return ANAsciiBinaryRecordAddAnnotation(hOwner, tData, pnIndex);
		}

		@Override
		protected int clearNative(HNObject hOwner) {
			return ANAsciiBinaryRecordClearAnnotations(hOwner);
		}

		@Override
		protected int getAllNative(HNObject hOwner, NStructureArray<ANAnnotation, ANAnnotationData> tData, int nIndex) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Unlike the other two collections, both bulk-read overrides throw here, so annotations
		 * offer no native bulk read.
		 */
		@Override
		protected int getAllOutNative(HNObject hOwner, PointerByReference pTData, IntByReference pnIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject hOwner, IntByReference pnCapacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject hOwner, int nIndex, ANAnnotationData pTData) {
			return ANAsciiBinaryRecordGetAnnotation(hOwner, nIndex, pTData);
		}

		@Override
		protected int setNative(HNObject hOwner, int nIndex, ANAnnotationData tData) {
			return ANAsciiBinaryRecordSetAnnotation(hOwner, nIndex, tData);
		}

		@Override
		protected int addNative(HNObject hOwner, ANAnnotationData tData) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Indexed insert through the annotation native.
		 */
		@Override
		protected int addNative(HNObject hOwner, int nIndex, ANAnnotationData tData) {
			return ANAsciiBinaryRecordInsertAnnotation(hOwner, nIndex, tData);
		}

		@Override
		protected int removeNative(HNObject hOwner, int nIndex) {
			return ANAsciiBinaryRecordRemoveAnnotationAt(hOwner, nIndex);
		}

		@Override
		protected int removeRangeNative(HNObject hOwner, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject hOwner, int capacity) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The count is read from the native side on every call.
		 */
		@Override
		protected int sizeNative(HNObject hOwner, IntByReference pnSize) {
			return ANAsciiBinaryRecordGetAnnotationCount(hOwner, pnSize);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hNotifyCollectionChanged, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hNotifyCollectionChanged, HNCallback hCallback) {
			throw new UnsupportedOperationException();
		}

	}
}
