/*
 * Gives Java access to a record held by the native library, covering codec, container, recording
 * device, duration, content and segment data, and able to produce a sound buffer. Apart from the
 * collection getters, each accessor passes getHandle() to a JNA-bound native and hands the
 * returned status to NResult.check, which throws on failure before any output is read. Structured
 * values cross in *Data structures, filled by setObject or read by getObject and then released.
 * Optional values carry a has-value flag and read as null when absent. Ten nested
 * NStructureCollection subclasses map size, get, set, insert, add, remove and clear onto per-list
 * natives and throw UnsupportedOperationException for all other hooks.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANAcquisitionSourceData;
import com.pelnenor.biometrics.standards.jna.ANAudioInformationData;
import com.pelnenor.biometrics.standards.jna.ANAudioRecordingDeviceData;
import com.pelnenor.biometrics.standards.jna.ANCodecData;
import com.pelnenor.biometrics.standards.jna.ANContainerData;
import com.pelnenor.biometrics.standards.jna.ANContentDiaryInformationData;
import com.pelnenor.biometrics.standards.jna.ANContentInformationData;
import com.pelnenor.biometrics.standards.jna.ANDiaryInformationData;
import com.pelnenor.biometrics.standards.jna.ANPhysicalMediaObjectData;
import com.pelnenor.biometrics.standards.jna.ANRecordingDurationData;
import com.pelnenor.biometrics.standards.jna.ANSegmentChannelData;
import com.pelnenor.biometrics.standards.jna.ANSegmentContentDescriptionData;
import com.pelnenor.biometrics.standards.jna.ANSegmentGeographicLocationData;
import com.pelnenor.biometrics.standards.jna.ANSegmentProcessingPriorityData;
import com.pelnenor.biometrics.standards.jna.ANSegmentQualityBlockData;
import com.pelnenor.biometrics.standards.jna.ANSegmentSpeakerCharacteristicsData;
import com.pelnenor.biometrics.standards.jna.ANSourceOrganizationData;
import com.pelnenor.biometrics.standards.jna.ANVoiceRecordingContentData;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Date;

/**
 * Final subclass of ANASCIIBinaryRecord whose only constructor is private, so in this class
 * instances come only from the handle factory registered in the static block. Every getter and
 * setter reads or writes the native record through getHandle(), except the collection getters,
 * which return fields.
 */
public final class ANType11Record extends ANASCIIBinaryRecord {

	/**
	 * The MAX_ and MIN_ constants are public limits for callers to consult. No method in this
	 * class reads them, so a value beyond one of them is not rejected by the Java code here before
	 * the native call.
	 */
	public static final int MAX_TRACK_AND_CHANNEL_COUNT = 9999;

	public static final int MAX_DISCONTINUITY_DIARY_COUNT = 600000;

	public static final int MAX_REDACTION_DIARY_COUNT = 600000;

	public static final int MAX_VOCAL_CONTENT_DIARY_COUNT = 600000;

	public static final int MAX_OTHER_CONTENT_DIARY_COUNT = 600000;

	public static final int MAX_SEGMENT_IDENTIFIER = 600000;

	public static final int MAX_SEGMENT_COUNT = 600000;

	public static final int MAX_SEGMENT_QUALITY_BLOCK_COUNT = 9;

	public static final int MAX_SEGMENT_PROCESSING_PRIORITY_COUNT = 9;

	public static final int MAX_SEGMENT_CONTENT_DESCRIPTION_COUNT = 600000;

	public static final int MAX_SEGMENT_CHANNEL_COUNT = 600000;

	public static final int MAX_SEGMENT_CHANNEL_TRANSDUCER_DISTANCE = 99999;

	public static final int MAX_SEGMENT_GEOGRAPHIC_LOCATION_COUNT = 600000;

	public static final int MAX_SEGMENT_SPEAKER_CHARACTERISTICS_COUNT = 600000;

	public static final int MAX_SEGMENT_PROCESSING_PRIORITY = 9;

	public static final int MAX_SEGMENT_CONTENT_PHONETIC_TRANSCRIPT_CONVENTION_LENGTH = 100;

	public static final int MAX_SOURCE_ORGANIZATION_NAME_LENGTH = 400;

	public static final int MIN_SOURCE_ORGANIZATION_COUNTRY_CODE_LENGTH = 2;

	public static final int MAX_SOURCE_ORGANIZATION_COUNTRY_CODE_LENGTH = 3;

	public static final int MAX_SOURCE_ORGANIZATION_CONTACT_LENGTH = 200;

	public static final int MAX_PHYSICAL_MEDIA_RECORDING_SPEED_LENGTH = 9;

	public static final int MAX_PHYSICAL_MEDIA_DESCRIPTION_LENGTH = 300;

	public static final int MAX_CONTAINER_EXTERNAL_REFERENCE_LENGTH = 80;

	public static final int MAX_CODEC_EXTERNAL_REFERENCE_LENGTH = 80;

	public static final int MAX_CODEC_NUMERIC_FORMAT_LENGTH = 5;

	/**
	 * At one hundred million this limit still fits in an int, whose maximum is 2147483647, so
	 * unlike the recording duration limits below it can stay an int constant.
	 */
	public static final int MAX_CODEC_SAMPLING_RATE_NUMBER = 100000000;

	public static final int MAX_CODEC_BIT_DEPTH = 1024;

	public static final int MAX_CONTENT_DIARY_TIME_SOURCE_DESCRIPTION_LENGTH = 300;

	/**
	 * 99999999999 is larger than the int maximum of 2147483647, so this limit and the two
	 * byte-count limits after it must be long constants with the L suffix. Without the suffix the
	 * literal would not compile.
	 */
	public static final long MAX_RECORDING_DURATION_TIME = 99999999999L;

	public static final long MAX_RECORDING_DURATION_SAMPLE_BYTES = 99999999999999L;

	public static final long MAX_RECORDING_DURATION_COMPRESSED_BYTES = 99999999999999L;

	public static final int MAX_S_GEO_CELL_PHONE_TOWER_LENGTH = 100;

	public static final int MAX_SPEAKER_CHARACTERISTICS_SPEAKER_COUNT = 9999;

	public static final int MAX_SPEAKER_CHARACTERISTICS_IMPAIRMENT_LEVEL = 5;

	public static final int MAX_SPEAKER_CHARACTERISTICS_VOCAL_EFFORT_SCALE = 5;

	public static final int MAX_SPEAKER_CHARACTERISTICS_FAMILIARITY_DEGREE = 5;

	public static final int MAX_SPEAKER_CHARACTERISTICS_INTELLIGIBILITY_SCALE = 9;

	public static final int MAX_SPEAKER_LANGUAGE_PROFICIENCY_SCALE = 9;

	public static final int MAX_LANGUAGE_CODE_LENGTH = 3;

	public static final int MAX_AUTHORITY_ORGANIZATION_LENGTH = 300;

	/**
	 * Field-number constants, public and not read by this class. Their values are not in
	 * declaration order: FIELD_VRSO is 5, and FIELD_AOD, declared next, is 3. They run from 3 to
	 * 38 apart from FIELD_COM at 51, so code that walks fields should go by the values, not by the
	 * order here.
	 */
	public static final int FIELD_VRSO = 5;

	public static final int FIELD_AOD = 3;

	public static final int FIELD_VRC = 6;

	public static final int FIELD_COM = 51;

	public static final int FIELD_AREC = 7;

	public static final int FIELD_AQS = 8;

	public static final int FIELD_CONT = 13;

	public static final int FIELD_CDC = 14;

	public static final int FIELD_RCD = 9;

	public static final int FIELD_VRD = 10;

	public static final int FIELD_TRD = 11;

	public static final int FIELD_PMO = 12;

	public static final int FIELD_RDD = 22;

	public static final int FIELD_DCD = 24;

	public static final int FIELD_VOC = 25;

	public static final int FIELD_VCD = 26;

	public static final int FIELD_OCON = 27;

	public static final int FIELD_OCD = 28;

	public static final int FIELD_DIS = 23;

	public static final int FIELD_RED = 21;

	public static final int FIELD_SGEO = 32;

	public static final int FIELD_SQV = 33;

	public static final int FIELD_VCI = 34;

	public static final int FIELD_PPY = 35;

	public static final int FIELD_VSCD = 36;

	public static final int FIELD_SCC = 37;

	public static final int FIELD_SCH = 38;

	static {
		// JNA direct mapping binds each native static method declared in this class, including
		// those the nested collection classes call, to the library named by
		// NBiometrics.NATIVE_LIBRARY. Because this runs in the static initializer, the binding
		// exists before any method of the class can execute.
		Native.register(ANType11Record.class, NBiometrics.NATIVE_LIBRARY);
		// Registers this Java class with NTypeMap together with a callback that queries the native
		// type and a factory that wraps an existing handle. The list of enum and value classes
		// after the factory is passed in the same call, alongside the record class.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference phType) {
				// Returns the raw status of the native type query without checking it, leaving
				// that to whoever invokes the callback. Contrast nativeTypeOf below, which checks
				// the status itself.
				return ANType11RecordTypeOf(phType);
			}

		}, ANType11Record.class, new NObject.FromHandle() {

			public NObject fromHandle(HNObject handle) {
				// This factory is the one call site of the private constructor in this class, and
				// it always passes false for takeOwnership.
				return new ANType11Record(handle, false);
			}

		}, ANAudioObjectDescriptor.class, ANSourceOrganization.class, ANAssignedVoiceIndicator.class,
				ANSpeakerPluralityCode.class, ANContainerCode.class, ANCodecCode.class, ANProcessingIndicator.class,
				ANDiarizationIndicator.class, ANSpeechStyleDescription.class, ANEmotionalState.class,
				ANVocalStyle.class, ANRecordingAwareness.class, ANAudioCaptureDevice.class, ANMicrophoneType.class,
				ANVoiceRecordingContent.class, ANAudioRecordingDevice.class, ANRecordingDuration.class,
				ANPhysicalMediaObject.class, ANContainer.class, ANCodec.class, ANAudioInformation.class,
				ANDiaryInformation.class, ANContentInformation.class, ANContentDiaryInformation.class,
				ANSegmentQualityBlock.class, ANSegmentGeographicLocation.class, ANSegmentSpeakerCharacteristics.class,
				ANSegmentProcessingPriority.class, ANSegmentContentDescription.class, ANSegmentChannel.class);
	}

	/**
	 * Ten collection fields, one per repeating list, each built once per record and given this
	 * record as its owner. The matching public getters return the same instance on every call.
	 * Field initializers run after super(handle, takeOwnership) has returned, so the superclass is
	 * fully constructed when these collections are created.
	 */
	private RedactionDiaryCollection redactionDiaries = new RedactionDiaryCollection(this);

	private DiscontinuityDiaryCollection discontinuityDiaries = new DiscontinuityDiaryCollection(this);

	private VocalContentDiaryCollection vocalContentDiaries = new VocalContentDiaryCollection(this);

	private OtherContentDiaryCollection otherContentDiaries = new OtherContentDiaryCollection(this);

	private SegmentGeographicLocationCollection segmentGeographicLocations = new SegmentGeographicLocationCollection(this);

	private SegmentQualityBlockCollection segmentQualityBlocks = new SegmentQualityBlockCollection(this);

	private SegmentProcessingPriorityCollection segmentProcessingPriorities = new SegmentProcessingPriorityCollection(this);

	private SegmentContentDescriptionCollection segmentContentDescriptions = new SegmentContentDescriptionCollection(this);

	private SegmentSpeakerCharacteristicsCollection segmentSpeakersCharacteristics = new SegmentSpeakerCharacteristicsCollection(this);

	private SegmentChannelCollection segmentChannels = new SegmentChannelCollection(this);

	/**
	 * Returns the NType for this record class: the native call writes a type handle into phType,
	 * and that handle is wrapped as an NType.
	 */
	public static NType nativeTypeOf() {
		NType result = null;
		HNObjectByReference phType = new HNObjectByReference();
		// NResult.check throws if the status reports failure, so phType is only read after a
		// successful call.
		NResult.check(ANType11RecordTypeOf(phType));
		HNObject value = phType.getValue();
		try {
			result = NObject.fromHandle(value, true, true, NType.class);
			// Clearing value marks the handle as handed to the wrapper. If fromHandle throws
			// first, value still holds the handle and the finally block unrefs it, so the
			// reference is released on the failure path as well.
			value = null;
		} finally {
			NObject.unref(value);
		}
		return result;
	}

	/**
	 * Reads an optional structured field. The native fills acquisitionSourceData and sets the
	 * flag; when the flag is true, getObject converts the structure to an ANAcquisitionSource,
	 * otherwise the method returns null. Most structure getters below follow this same two-level
	 * try pattern.
	 */
	public ANAcquisitionSource getAcquisitionSource() {
		ANAcquisitionSource result = null;
		ANAcquisitionSourceData acquisitionSourceData = new ANAcquisitionSourceData();
		try {
			BooleanByReference hasAcquisitionSource = new BooleanByReference();
			// If NResult.check throws here, the inner try has not been entered yet. In that case
			// disposeContent is skipped and only close runs, so content is disposed only after the
			// native call has succeeded in filling it.
			NResult.check(ANType11RecordGetAcquisitionSource(getHandle(), acquisitionSourceData, hasAcquisitionSource));
			try {
				// getObject runs before disposeContent, so the Java object is built while the
				// structure's native content is still in place. When the flag is false the
				// structure is not converted at all.
				result = hasAcquisitionSource.getValue() ? acquisitionSourceData.getObject() : null;
			} finally {
				// Releases what the native call put into the structure. This runs on both the
				// converted path and the null path, and also when getObject throws.
				acquisitionSourceData.disposeContent();
			}
		} finally {
			// close runs last, after disposeContent. It releases the structure itself whether the
			// native call succeeded or not.
			acquisitionSourceData.close();
		}
		return result;
	}

	/**
	 * Reads the descriptor as an int code and maps it with ANAudioObjectDescriptor.get. There is
	 * no has-value flag here, so the result depends only on the code the native writes and how get
	 * maps it.
	 */
	public ANAudioObjectDescriptor getAudioObjectDescriptor() {
		IntByReference value = new IntByReference();
		NResult.check(ANType11RecordGetAudioObjectDescriptor(getHandle(), value));
		return ANAudioObjectDescriptor.get(value.getValue());
	}

	/**
	 * Same fill, convert, disposeContent, close sequence as getAcquisitionSource, returning null
	 * when the flag reports no audio recording device.
	 */
	public ANAudioRecordingDevice getAudioRecordingDevice() {
		ANAudioRecordingDevice result = null;
		ANAudioRecordingDeviceData audioRecordingDeviceData = new ANAudioRecordingDeviceData();
		try {
			BooleanByReference hasAudioRecordingDevice = new BooleanByReference();
			NResult.check(ANType11RecordGetAudioRecordingDevice(getHandle(), audioRecordingDeviceData, hasAudioRecordingDevice));
			try {
				result = hasAudioRecordingDevice.getValue() ? audioRecordingDeviceData.getObject() : null;
			} finally {
				audioRecordingDeviceData.disposeContent();
			}
		} finally {
			audioRecordingDeviceData.close();
		}
		return result;
	}

	/**
	 * Codec variant of that sequence. A false flag yields null, and a failed status throws before
	 * the structure is converted, with only close running.
	 */
	public ANCodec getCodec() {
		ANCodec result = null;
		ANCodecData codecData = new ANCodecData();
		try {
			BooleanByReference hasCodec = new BooleanByReference();
			NResult.check(ANType11RecordGetCodec(getHandle(), codecData, hasCodec));
			try {
				result = hasCodec.getValue() ? codecData.getObject() : null;
			} finally {
				codecData.disposeContent();
			}
		} finally {
			codecData.close();
		}
		return result;
	}

	/**
	 * The native writes a string handle that this method must free. NTypes.toString converts it,
	 * and the finally block frees the handle after the conversion, also when toString throws.
	 */
	public String getComment() {
		HNStringByReference value = new HNStringByReference();
		NResult.check(ANType11RecordGetCommentN(getHandle(), value));
		try {
			return NTypes.toString(value.getValue());
		} finally {
			// The return value is computed before this free runs, so the Java String is complete
			// before the handle is released.
			NTypes.free(value.getValue());
		}
	}

	/**
	 * Container variant of the optional-structure read; null means the flag came back false.
	 */
	public ANContainer getContainer() {
		ANContainer result = null;
		ANContainerData containerData = new ANContainerData();
		try {
			BooleanByReference hasContainer = new BooleanByReference();
			NResult.check(ANType11RecordGetContainer(getHandle(), containerData, hasContainer));
			try {
				result = hasContainer.getValue() ? containerData.getObject() : null;
			} finally {
				containerData.disposeContent();
			}
		} finally {
			containerData.close();
		}
		return result;
	}

	/**
	 * Shares the ANAudioInformation type and its structure with getRedaction. The two differ only
	 * in which native function they call.
	 */
	public ANAudioInformation getDiscontinuity() {
		ANAudioInformation result = null;
		ANAudioInformationData audioInformationData = new ANAudioInformationData();
		try {
			BooleanByReference hasDiscontinuity = new BooleanByReference();
			NResult.check(ANType11RecordGetDiscontinuity(getHandle(), audioInformationData, hasDiscontinuity));
			try {
				result = hasDiscontinuity.getValue() ? audioInformationData.getObject() : null;
			} finally {
				audioInformationData.disposeContent();
			}
		} finally {
			audioInformationData.close();
		}
		return result;
	}

	/**
	 * Returns the collection built in the field initializer; each call yields that same object.
	 */
	public DiscontinuityDiaryCollection getDiscontinuityDiaries() {
		return discontinuityDiaries;
	}

	/**
	 * Other content and vocal content both come back as ANContentInformation through the same
	 * structure type, read by different natives.
	 */
	public ANContentInformation getOtherContent() {
		ANContentInformation result = null;
		ANContentInformationData contentInformationData = new ANContentInformationData();
		try {
			BooleanByReference hasContent = new BooleanByReference();
			NResult.check(ANType11RecordGetOtherContent(getHandle(), contentInformationData, hasContent));
			try {
				result = hasContent.getValue() ? contentInformationData.getObject() : null;
			} finally {
				contentInformationData.disposeContent();
			}
		} finally {
			contentInformationData.close();
		}
		return result;
	}

	public OtherContentDiaryCollection getOtherContentDiaries() {
		return otherContentDiaries;
	}

	/**
	 * Physical media object read with the same flag check and the same disposeContent-then-close
	 * order.
	 */
	public ANPhysicalMediaObject getPhysicalMediaObject() {
		ANPhysicalMediaObject result = null;
		ANPhysicalMediaObjectData physicalMediaObjectData = new ANPhysicalMediaObjectData();
		try {
			BooleanByReference hasPhysicalMediaObject = new BooleanByReference();
			NResult.check(ANType11RecordGetPhysicalMediaObject(getHandle(), physicalMediaObjectData, hasPhysicalMediaObject));
			try {
				result = hasPhysicalMediaObject.getValue() ? physicalMediaObjectData.getObject() : null;
			} finally {
				physicalMediaObjectData.disposeContent();
			}
		} finally {
			physicalMediaObjectData.close();
		}
		return result;
	}

	/**
	 * Reads the creation date as a native long. The value -1 marks that there is no date and
	 * yields null; any other value is converted by NTypes.toDate.
	 */
	public Date getRecordCreationDate() {
		LongByReference recordCreationDate = new LongByReference();
		NResult.check(ANType11RecordGetRecordCreationDate(getHandle(), recordCreationDate));
		if (recordCreationDate.getValue() == -1) {
			return null;
		}
		// The false passed here matches the false that setRecordCreationDate passes to
		// NTypes.toNativeDate, so reads and writes use the same conversion setting.
		return NTypes.toDate(recordCreationDate.getValue(), false);
	}

	/**
	 * Unlike the other structure getters, this one never calls disposeContent; only close runs.
	 * The has-value flag is also created before the try rather than inside it.
	 */
	public ANRecordingDuration getRecordingDuration() {
		BooleanByReference hasDuration = new BooleanByReference();
		ANRecordingDurationData recordingDurationData = new ANRecordingDurationData();
		try {
			NResult.check(ANType11RecordGetRecordingDuration(getHandle(), recordingDurationData, hasDuration));
			// The return expression is evaluated before the finally block, so getObject reads the
			// structure before close releases it. When the flag is false, null is returned and the
			// structure is simply closed.
			return hasDuration.getValue() ? recordingDurationData.getObject() : null;
		} finally {
			recordingDurationData.close();
		}
	}

	/**
	 * Redaction read, parallel to getDiscontinuity with the same structure type and flag handling.
	 */
	public ANAudioInformation getRedaction() {
		ANAudioInformation result = null;
		ANAudioInformationData audioInformationData = new ANAudioInformationData();
		try {
			BooleanByReference hasRedaction = new BooleanByReference();
			NResult.check(ANType11RecordGetRedaction(getHandle(), audioInformationData, hasRedaction));
			try {
				result = (hasRedaction.getValue()) ? audioInformationData.getObject() : null;
			} finally {
				audioInformationData.disposeContent();
			}
		} finally {
			audioInformationData.close();
		}
		return result;
	}

	public RedactionDiaryCollection getRedactionDiaries() {
		return redactionDiaries;
	}

	/**
	 * Like the other collection getters, returns the stored instance. Edits made through it are
	 * passed by index to the per-list natives wired up in the nested class.
	 */
	public SegmentChannelCollection getSegmentChannels() {
		return segmentChannels;
	}

	public SegmentContentDescriptionCollection getSegmentContentDescriptions() {
		return segmentContentDescriptions;
	}

	public SegmentGeographicLocationCollection getSegmentGeographicLocations() {
		return segmentGeographicLocations;
	}

	public SegmentProcessingPriorityCollection getSegmentProcessingPriorities() {
		return segmentProcessingPriorities;
	}

	public SegmentQualityBlockCollection getSegmentQualityBlocks() {
		return segmentQualityBlocks;
	}

	public SegmentSpeakerCharacteristicsCollection getSegmentSpeakersCharacteristics() {
		return segmentSpeakersCharacteristics;
	}

	/**
	 * Source organization read; it follows the same null-when-absent rule.
	 */
	public ANSourceOrganization getSourceOrganization() {
		ANSourceOrganization result = null;
		ANSourceOrganizationData sourceOrganizationData = new ANSourceOrganizationData();
		try {
			BooleanByReference hasSourceOrganization = new BooleanByReference();
			NResult.check(ANType11RecordGetSourceOrganization(getHandle(), sourceOrganizationData, hasSourceOrganization));
			try {
				result = hasSourceOrganization.getValue() ? sourceOrganizationData.getObject() : null;
			} finally {
				sourceOrganizationData.disposeContent();
			}
		} finally {
			sourceOrganizationData.close();
		}
		return result;
	}

	/**
	 * Reads the collision identifiers as a native array object and copies them into an int array.
	 * A null result from fromHandle gives a null return rather than an empty array.
	 */
	public int[] getVocalCollisionIdentifiers() {
		HNObjectByReference vocalCollisionIdentifiers = new HNObjectByReference();
		NResult.check(ANType11RecordGetVocalCollisionIdentifiers(getHandle(), vocalCollisionIdentifiers));
		HNObject value = vocalCollisionIdentifiers.getValue();
		try {
			// Uses the two-argument fromHandle, then clears value so that the finally block unrefs
			// the handle only when wrapping threw.
			NArray nArray = NObject.fromHandle(value, NArray.class);
			value = null;
			return nArray == null ? null : nArray.toIntegerArray();
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Vocal content read. It uses the same structure class as getOtherContent but a different
	 * native.
	 */
	public ANContentInformation getVocalContent() {
		ANContentInformation result = null;
		ANContentInformationData contentInformationData = new ANContentInformationData();
		try {
			BooleanByReference hasContent = new BooleanByReference();
			NResult.check(ANType11RecordGetVocalContent(getHandle(), contentInformationData, hasContent));
			try {
				result = hasContent.getValue() ? contentInformationData.getObject() : null;
			} finally {
				contentInformationData.disposeContent();
			}
		} finally {
			contentInformationData.close();
		}
		return result;
	}

	public VocalContentDiaryCollection getVocalContentDiaries() {
		return vocalContentDiaries;
	}

	/**
	 * Voice recording content read with the same optional-structure sequence.
	 */
	public ANVoiceRecordingContent getVoiceRecordingContent() {
		ANVoiceRecordingContent result = null;
		ANVoiceRecordingContentData voiceRecordingContentData = new ANVoiceRecordingContentData();
		try {
			BooleanByReference hasVoiceRecording = new BooleanByReference();
			NResult.check(ANType11RecordGetVoiceRecordingContent(getHandle(), voiceRecordingContentData, hasVoiceRecording));
			try {
				result = hasVoiceRecording.getValue() ? voiceRecordingContentData.getObject() : null;
			} finally {
				voiceRecordingContentData.disposeContent();
			}
		} finally {
			voiceRecordingContentData.close();
		}
		return result;
	}

	/**
	 * Writes an optional structured field. A null value is passed to the native as a null
	 * structure pointer. Otherwise setObject copies the value into a fresh structure, the
	 * structure is passed to the native, and then it is disposed and closed. Most structure
	 * setters below follow this shape.
	 */
	public void setAcquisitionSource(ANAcquisitionSource value) {
		if (value == null) {
			NResult.check(ANType11RecordSetAcquisitionSource(getHandle(), null));
		} else {
			ANAcquisitionSourceData valueData = new ANAcquisitionSourceData();
			try {
				// setObject sits outside the inner try, so if it throws, disposeContent is skipped
				// and only close runs. Once setObject succeeds, content is disposed after the
				// native call, whether that call returned or threw.
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetAcquisitionSource(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * value is dereferenced to its int code, so a null descriptor throws NullPointerException
	 * before any native call. Unlike the structure setters, this one has no null path.
	 */
	public void setAudioObjectDescriptor(ANAudioObjectDescriptor value) {
		NResult.check(ANType11RecordSetAudioObjectDescriptor(getHandle(), value.getValue()));
	}

	/**
	 * Null and non-null paths as in setAcquisitionSource, with the audio recording device
	 * structure.
	 */
	public void setAudioRecordingDevice(ANAudioRecordingDevice value) {
		if (value == null) {
			NResult.check(ANType11RecordSetAudioRecordingDevice(getHandle(), null));
		} else {
			ANAudioRecordingDeviceData valueData = new ANAudioRecordingDeviceData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetAudioRecordingDevice(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * Codec write. A null codec goes to the native as a null pointer; otherwise it goes through a
	 * structure that is disposed and closed after the call.
	 */
	public void setCodec(ANCodec value) {
		if (value == null) {
			NResult.check(ANType11RecordSetCodec(getHandle(), null));
		} else {
			ANCodecData valueData = new ANCodecData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetCodec(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * NStringWrapper turns the Java String into a native string handle for the call.
	 * Try-with-resources closes the wrapper once the native call has returned or thrown.
	 */
	public void setComment(String value) {
		try (NStringWrapper valueWrapper = new NStringWrapper(value)) {
			NResult.check(ANType11RecordSetCommentN(getHandle(), valueWrapper.getHandle()));
		}
	}

	/**
	 * Container write using the standard null-or-structure sequence.
	 */
	public void setContainer(ANContainer value) {
		if (value == null) {
			NResult.check(ANType11RecordSetContainer(getHandle(), null));
		} else {
			ANContainerData valueData = new ANContainerData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetContainer(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * Writes the same structure type that setRedaction writes, through a different native.
	 */
	public void setDiscontinuity(ANAudioInformation value) {
		if (value == null) {
			NResult.check(ANType11RecordSetDiscontinuity(getHandle(), null));
		} else {
			ANAudioInformationData valueData = new ANAudioInformationData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetDiscontinuity(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * Other content write; it shares ANContentInformationData with setVocalContent.
	 */
	public void setOtherContent(ANContentInformation value) {
		if (value == null) {
			NResult.check(ANType11RecordSetOtherContent(getHandle(), null));
		} else {
			ANContentInformationData valueData = new ANContentInformationData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetOtherContent(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * Physical media object write; setObject failure skips disposeContent but still closes the
	 * structure.
	 */
	public void setPhysicalMediaObject(ANPhysicalMediaObject value) {
		if (value == null) {
			NResult.check(ANType11RecordSetPhysicalMediaObject(getHandle(), null));
		} else {
			ANPhysicalMediaObjectData valueData = new ANPhysicalMediaObjectData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetPhysicalMediaObject(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * Null is encoded as -1, the same marker that getRecordCreationDate maps back to null. A Date
	 * is converted with toNativeDate using the false setting that the getter also uses.
	 */
	public void setRecordCreationDate(Date value) {
		NResult.check(ANType11RecordSetRecordCreationDate(getHandle(), value == null ? -1 : NTypes.toNativeDate(value, false)));
	}

	/**
	 * As with getRecordingDuration, there is no disposeContent step. setObject fills the
	 * structure, the native call runs, and close alone releases it, also when setObject or the
	 * call throws.
	 */
	public void setRecordingDuration(ANRecordingDuration value) {
		if (value == null) {
			NResult.check(ANType11RecordSetRecordingDuration(getHandle(), null));
		} else {
			ANRecordingDurationData valueData = new ANRecordingDurationData();
			try {
				valueData.setObject(value);
				NResult.check(ANType11RecordSetRecordingDuration(getHandle(), valueData));
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * Redaction write, parallel to setDiscontinuity.
	 */
	public void setRedaction(ANAudioInformation value) {
		if (value == null) {
			NResult.check(ANType11RecordSetRedaction(getHandle(), null));
		} else {
			ANAudioInformationData valueData = new ANAudioInformationData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetRedaction(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * Source organization write with the standard null-or-structure sequence.
	 */
	public void setSourceOrganization(ANSourceOrganization value) {
		if (value == null) {
			NResult.check(ANType11RecordSetSourceOrganization(getHandle(), null));
		} else {
			ANSourceOrganizationData valueData = new ANSourceOrganizationData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetSourceOrganization(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * Converts the int array to an NArray and passes whatever NObject.toHandle returns for it. The
	 * NArray is disposed after the call on both the success and failure paths.
	 */
	public void setVocalCollisionIdentifiers(int[] value) {
		NArray nArray = NArray.fromArray(value);
		try {
			NResult.check(ANType11RecordSetVocalCollisionIdentifiers(getHandle(), NObject.toHandle(nArray)));
		} finally {
			// Guards dispose for the case where NArray.fromArray returned null.
			if (nArray != null) {
				nArray.dispose();
			}
		}
	}

	/**
	 * Vocal content write; it shares its structure type with setOtherContent.
	 */
	public void setVocalContent(ANContentInformation value) {
		if (value == null) {
			NResult.check(ANType11RecordSetVocalContent(getHandle(), null));
		} else {
			ANContentInformationData valueData = new ANContentInformationData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetVocalContent(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * Voice recording content write, the last of the structure setters with the standard sequence.
	 */
	public void setVoiceRecordingContent(ANVoiceRecordingContent value) {
		if (value == null) {
			NResult.check(ANType11RecordSetVoiceRecordingContent(getHandle(), null));
		} else {
			ANVoiceRecordingContentData valueData = new ANVoiceRecordingContentData();
			try {
				valueData.setObject(value);
				try {
					NResult.check(ANType11RecordSetVoiceRecordingContent(getHandle(), valueData));
				} finally {
					valueData.disposeContent();
				}
			} finally {
				valueData.close();
			}
		}
	}

	/**
	 * Convenience overload that passes 0 as the rate to toNSoundBuffer(int).
	 */
	public NSoundBuffer toNSoundBuffer() {
		return toNSoundBuffer(0);
	}

	/**
	 * Called only from the factory in the static block. It passes the handle and the ownership
	 * flag to the superclass, which supplies the getHandle() used throughout this class.
	 */
	private ANType11Record(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * Asks the native side to produce a sound buffer from this record at the given rate, and wraps
	 * the returned handle in an NSoundBuffer.
	 */
	public NSoundBuffer toNSoundBuffer(int rate) {
		NSoundBuffer buffer = null;
		HNObjectByReference soundBuffer = new HNObjectByReference();
		NResult.check(ANType11RecordToNSoundBuffer(getHandle(), rate, soundBuffer));
		HNObject value = soundBuffer.getValue();
		try {
			// Same hand-over as in nativeTypeOf: value is cleared after wrapping, so the finally
			// block unrefs the handle only if fromHandle threw.
			buffer = NObject.fromHandle(value, NSoundBuffer.class);
			value = null;
		} finally {
			NObject.unref(value);
		}
		return buffer;
	}

	/**
	 * The natives below are bound in the static initializer, and each returns an int status.
	 * Callers either pass the status to NResult.check or, in the nested collections, return it to
	 * the NStructureCollection base. The Add functions take no position and report an index
	 * through the IntByReference, which is why every collection returns true from
	 * supportsAddWithOutIndex.
	 */
	private native static int ANType11RecordAddDiscontinuityDiary(HNObject handle, ANDiaryInformationData value,
			IntByReference index);

	private native static int ANType11RecordAddOtherContentDiary(HNObject handle, ANContentDiaryInformationData value,
			IntByReference index);

	private native static int ANType11RecordAddRedactionDiary(HNObject handle, ANDiaryInformationData value,
			IntByReference index);

	private native static int ANType11RecordAddSegmentChannel(HNObject handle, ANSegmentChannelData value, IntByReference index);

	private native static int ANType11RecordAddSegmentContentDescription(HNObject handle, ANSegmentContentDescriptionData value,
			IntByReference index);

	private native static int ANType11RecordAddSegmentGeographicLocation(HNObject handle, ANSegmentGeographicLocationData value,
			IntByReference index);

	private native static int ANType11RecordAddSegmentProcessingPriority(HNObject handle, ANSegmentProcessingPriorityData value,
			IntByReference index);

	private native static int ANType11RecordAddSegmentQualityBlock(HNObject handle, ANSegmentQualityBlockData value,
			IntByReference index);

	private native static int ANType11RecordAddSegmentSpeakerCharacteristics(HNObject handle, ANSegmentSpeakerCharacteristicsData value,
			IntByReference index);

	private native static int ANType11RecordAddVocalContentDiary(HNObject handle, ANContentDiaryInformationData value,
			IntByReference index);

	/**
	 * Clear functions take only the record handle and each targets one list; each nested
	 * collection's clearNative maps to one of them.
	 */
	private native static int ANType11RecordClearDiscontinuityDiaries(HNObject handle);

	private native static int ANType11RecordClearOtherContentDiaries(HNObject handle);

	private native static int ANType11RecordClearRedactionDiaries(HNObject handle);

	private native static int ANType11RecordClearSegmentChannels(HNObject handle);

	private native static int ANType11RecordClearSegmentContentDescriptions(HNObject handle);

	private native static int ANType11RecordClearSegmentGeographicLocations(HNObject handle);

	private native static int ANType11RecordClearSegmentProcessingPriorities(HNObject handle);

	private native static int ANType11RecordClearSegmentQualityBlocks(HNObject handle);

	private native static int ANType11RecordClearSegmentSpeakersCharacteristics(HNObject handle);

	private native static int ANType11RecordClearVocalContentDiaries(HNObject handle);

	/**
	 * Getters for optional fields take an output structure plus a has-value flag, and the Java
	 * getters convert the structure only when the flag is true.
	 */
	private native static int ANType11RecordGetAcquisitionSource(HNObject handle, ANAcquisitionSourceData outValue,
			BooleanByReference hasValue);

	private native static int ANType11RecordGetAudioObjectDescriptor(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetAudioRecordingDevice(HNObject handle, ANAudioRecordingDeviceData outValue,
			BooleanByReference hasValue);

	private native static int ANType11RecordGetCodec(HNObject handle, ANCodecData outValue, BooleanByReference hasValue);

	private native static int ANType11RecordGetCommentN(HNObject handle, HNStringByReference outValue);

	private native static int ANType11RecordGetContainer(HNObject handle, ANContainerData outValue, BooleanByReference hasValue);

	private native static int ANType11RecordGetDiscontinuity(HNObject handle, ANAudioInformationData outValue,
			BooleanByReference hasValue);

	/**
	 * Indexed getters fill the caller's structure for one element and back getNative in the
	 * collections. The matching Count functions back sizeNative.
	 */
	private native static int ANType11RecordGetDiscontinuityDiary(HNObject handle, int index, ANDiaryInformationData outValue);

	private native static int ANType11RecordGetDiscontinuityDiaryCount(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetOtherContent(HNObject handle, ANContentInformationData outValue,
			BooleanByReference hasValue);

	private native static int ANType11RecordGetOtherContentDiary(HNObject handle, int index, ANContentDiaryInformationData outValue);

	private native static int ANType11RecordGetOtherContentDiaryCount(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetPhysicalMediaObject(HNObject handle, ANPhysicalMediaObjectData outValue,
			BooleanByReference hasValue);

	private native static int ANType11RecordGetRecordCreationDate(HNObject handle, LongByReference outValue);

	private native static int ANType11RecordGetRecordingDuration(HNObject handle, ANRecordingDurationData outValue,
			BooleanByReference hasValue);

	private native static int ANType11RecordGetRedaction(HNObject handle, ANAudioInformationData outValue,
			BooleanByReference hasValue);

	private native static int ANType11RecordGetRedactionDiary(HNObject handle, int index, ANDiaryInformationData outValue);

	private native static int ANType11RecordGetRedactionDiaryCount(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetSegmentChannel(HNObject handle, int index, ANSegmentChannelData outValue);

	private native static int ANType11RecordGetSegmentChannelCount(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetSegmentContentDescription(HNObject handle, int index,
			ANSegmentContentDescriptionData outValue);

	private native static int ANType11RecordGetSegmentContentDescriptionCount(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetSegmentGeographicLocation(HNObject handle, int index,
			ANSegmentGeographicLocationData outValue);

	private native static int ANType11RecordGetSegmentGeographicLocationCount(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetSegmentProcessingPriority(HNObject handle, int index,
			ANSegmentProcessingPriorityData outValue);

	private native static int ANType11RecordGetSegmentProcessingPriorityCount(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetSegmentQualityBlock(HNObject handle, int index, ANSegmentQualityBlockData outValue);

	private native static int ANType11RecordGetSegmentQualityBlockCount(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetSegmentSpeakerCharacteristics(HNObject handle, int index,
			ANSegmentSpeakerCharacteristicsData outValue);

	private native static int ANType11RecordGetSegmentSpeakerCharacteristicsCount(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetSourceOrganization(HNObject handle, ANSourceOrganizationData outValue,
			BooleanByReference hasValue);

	private native static int ANType11RecordGetVocalCollisionIdentifiers(HNObject handle, HNObjectByReference value);

	private native static int ANType11RecordGetVocalContent(HNObject handle, ANContentInformationData outValue,
			BooleanByReference hasValue);

	private native static int ANType11RecordGetVocalContentDiary(HNObject handle, int index, ANContentDiaryInformationData outValue);

	private native static int ANType11RecordGetVocalContentDiaryCount(HNObject handle, IntByReference outValue);

	private native static int ANType11RecordGetVoiceRecordingContent(HNObject handle, ANVoiceRecordingContentData outValue,
			BooleanByReference hasValue);

	/**
	 * Insert functions take the position before the value and back the indexed addNative
	 * overrides.
	 */
	private native static int ANType11RecordInsertDiscontinuityDiary(HNObject handle, int index, ANDiaryInformationData value);

	private native static int ANType11RecordInsertOtherContentDiary(HNObject handle, int index, ANContentDiaryInformationData value);

	private native static int ANType11RecordInsertRedactionDiary(HNObject handle, int index, ANDiaryInformationData value);

	private native static int ANType11RecordInsertSegmentChannel(HNObject handle, int index, ANSegmentChannelData value);

	private native static int ANType11RecordInsertSegmentContentDescription(HNObject handle, int index,
			ANSegmentContentDescriptionData value);

	private native static int ANType11RecordInsertSegmentGeographicLocation(HNObject handle, int index,
			ANSegmentGeographicLocationData value);

	private native static int ANType11RecordInsertSegmentProcessingPriority(HNObject handle, int index,
			ANSegmentProcessingPriorityData value);

	private native static int ANType11RecordInsertSegmentQualityBlock(HNObject handle, int index, ANSegmentQualityBlockData value);

	private native static int ANType11RecordInsertSegmentSpeakerCharacteristics(HNObject handle, int index,
			ANSegmentSpeakerCharacteristicsData value);

	private native static int ANType11RecordInsertVocalContentDiary(HNObject handle, int index, ANContentDiaryInformationData value);

	/**
	 * RemoveAt functions delete one element by index and back removeNative. No range variant is
	 * declared, so removeRangeNative throws in every collection.
	 */
	private native static int ANType11RecordRemoveDiscontinuityDiaryAt(HNObject handle, int index);

	private native static int ANType11RecordRemoveOtherContentDiaryAt(HNObject handle, int index);

	private native static int ANType11RecordRemoveRedactionDiaryAt(HNObject handle, int index);

	private native static int ANType11RecordRemoveSegmentChannelAt(HNObject handle, int index);

	private native static int ANType11RecordRemoveSegmentContentDescriptionAt(HNObject handle, int index);

	private native static int ANType11RecordRemoveSegmentGeographicLocationAt(HNObject handle, int index);

	private native static int ANType11RecordRemoveSegmentProcessingPriorityAt(HNObject handle, int index);

	private native static int ANType11RecordRemoveSegmentQualityBlockAt(HNObject handle, int index);

	private native static int ANType11RecordRemoveSegmentSpeakerCharacteristicsAt(HNObject handle, int index);

	private native static int ANType11RecordRemoveVocalContentDiaryAt(HNObject handle, int index);

	/**
	 * Optional-structure setters receive null from the Java setters for an absent value. The
	 * indexed Set functions further down replace one list element and back setNative.
	 */
	private native static int ANType11RecordSetAcquisitionSource(HNObject handle, ANAcquisitionSourceData value);

	private native static int ANType11RecordSetAudioObjectDescriptor(HNObject handle, int value);

	private native static int ANType11RecordSetAudioRecordingDevice(HNObject handle, ANAudioRecordingDeviceData value);

	private native static int ANType11RecordSetCodec(HNObject handle, ANCodecData value);

	private native static int ANType11RecordSetCommentN(HNObject handle, HNString value);

	private native static int ANType11RecordSetContainer(HNObject handle, ANContainerData value);

	private native static int ANType11RecordSetDiscontinuity(HNObject handle, ANAudioInformationData value);

	private native static int ANType11RecordSetDiscontinuityDiary(HNObject handle, int index, ANDiaryInformationData value);

	private native static int ANType11RecordSetOtherContent(HNObject handle, ANContentInformationData value);

	private native static int ANType11RecordSetOtherContentDiary(HNObject handle, int index, ANContentDiaryInformationData value);

	private native static int ANType11RecordSetPhysicalMediaObject(HNObject handle, ANPhysicalMediaObjectData value);

	private native static int ANType11RecordSetRecordCreationDate(HNObject handle, long value);

	private native static int ANType11RecordSetRecordingDuration(HNObject handle, ANRecordingDurationData value);

	private native static int ANType11RecordSetRedaction(HNObject handle, ANAudioInformationData value);

	private native static int ANType11RecordSetRedactionDiary(HNObject handle, int index, ANDiaryInformationData value);

	private native static int ANType11RecordSetSegmentChannel(HNObject handle, int index, ANSegmentChannelData value);

	private native static int ANType11RecordSetSegmentContentDescription(HNObject handle, int index,
			ANSegmentContentDescriptionData value);

	private native static int ANType11RecordSetSegmentGeographicLocation(HNObject handle, int index,
			ANSegmentGeographicLocationData value);

	private native static int ANType11RecordSetSegmentProcessingPriority(HNObject handle, int index,
			ANSegmentProcessingPriorityData value);

	private native static int ANType11RecordSetSegmentQualityBlock(HNObject handle, int index, ANSegmentQualityBlockData value);

	private native static int ANType11RecordSetSegmentSpeakerCharacteristics(HNObject handle, int index,
			ANSegmentSpeakerCharacteristicsData value);

	private native static int ANType11RecordSetSourceOrganization(HNObject handle, ANSourceOrganizationData value);

	private native static int ANType11RecordSetVocalCollisionIdentifiers(HNObject handle, HNObject value);

	private native static int ANType11RecordSetVocalContent(HNObject handle, ANContentInformationData value);

	private native static int ANType11RecordSetVocalContentDiary(HNObject handle, int index, ANContentDiaryInformationData value);

	private native static int ANType11RecordSetVoiceRecordingContent(HNObject handle, ANVoiceRecordingContentData value);

	/**
	 * rate is forwarded untouched, including the 0 from the no-argument overload.
	 */
	private native static int ANType11RecordToNSoundBuffer(HNObject handle, int rate, HNObjectByReference value);

	/**
	 * Takes no record handle and writes the type handle for the record class as a whole.
	 */
	private native static int ANType11RecordTypeOf(HNObjectByReference value);

	/**
	 * Segment channel list of the owning record. ANSegmentChannelData carries each element across
	 * the boundary, and ANSegmentChannel is the Java element type. Only clearNative, removeNative,
	 * sizeNative, getNative, setNative, the indexed addNative and addWithOutIndexNative reach the
	 * native side; every other hook throws UnsupportedOperationException. The other nine
	 * collection classes follow the same split.
	 */
	static public final class SegmentChannelCollection extends NStructureCollection<ANSegmentChannel, ANSegmentChannelData> {

		protected SegmentChannelCollection(ANType11Record record) {
			// The element class and the structure class tell the generic base which types it works
			// with. record is the owning record, passed in by the outer field initializer.
			super(ANSegmentChannel.class, ANSegmentChannelData.class, record);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Change notification has no native counterpart for this list and throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return ANType11RecordClearSegmentChannels(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSegmentChannel, ANSegmentChannelData> array, int size) {
			// Bulk reads are not mapped; the only read native supplied is getNative, which fetches
			// one index per call.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			// Capacity queries and changes have no natives; the list's length is available only
			// through sizeNative.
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
			// The index goes to the native unchanged. An out-of-range index is left to the native,
			// whose status is returned to the base rather than checked here.
			return ANType11RecordRemoveSegmentChannelAt(handle, index);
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			// The count native writes the current number of channels into size.
			return ANType11RecordGetSegmentChannelCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Returning true pairs with addWithOutIndexNative, which adds without a position and
			// reports the assigned index. The index-less addNative further down throws.
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSegmentChannelData value, IntByReference index) {
			// The native writes the new element's position into index, so the caller learns where
			// the value was placed.
			return ANType11RecordAddSegmentChannel(handle, value, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANSegmentChannelData value) {
			return ANType11RecordGetSegmentChannel(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSegmentChannelData value) {
			// Replaces the element at index with the structure that the base has filled.
			return ANType11RecordSetSegmentChannel(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANSegmentChannelData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSegmentChannelData value) {
			// The position-taking add maps to the Insert native; this overload, not the index-less
			// one, is the one wired to native code.
			return ANType11RecordInsertSegmentChannel(handle, index, value);
		}
	}

	/**
	 * Speaker characteristics per segment, with the same split between supported and throwing
	 * hooks as the channel list.
	 */
	static public final class SegmentSpeakerCharacteristicsCollection
			extends NStructureCollection<ANSegmentSpeakerCharacteristics, ANSegmentSpeakerCharacteristicsData> {

		protected SegmentSpeakerCharacteristicsCollection(ANType11Record record) {
			super(ANSegmentSpeakerCharacteristics.class, ANSegmentSpeakerCharacteristicsData.class, record);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// The clear native uses the plural "Speakers", matching the outer field
			// segmentSpeakersCharacteristics and its getter. The count, get, set, add, insert and
			// remove natives for this list use the singular.
			return ANType11RecordClearSegmentSpeakersCharacteristics(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSegmentSpeakerCharacteristics, ANSegmentSpeakerCharacteristicsData> array,
				int size) {
			// Bulk reads of speaker characteristics are unsupported; reads go one index at a time
			// through getNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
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

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType11RecordRemoveSegmentSpeakerCharacteristicsAt(handle, index);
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			// Reports the element count that bounds valid indexes for getNative, setNative and
			// removeNative.
			return ANType11RecordGetSegmentSpeakerCharacteristicsCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSegmentSpeakerCharacteristicsData value, IntByReference index) {
			// Adds without a position; the native reports the index it used.
			return ANType11RecordAddSegmentSpeakerCharacteristics(handle, value, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANSegmentSpeakerCharacteristicsData value) {
			return ANType11RecordGetSegmentSpeakerCharacteristics(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSegmentSpeakerCharacteristicsData value) {
			return ANType11RecordSetSegmentSpeakerCharacteristics(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANSegmentSpeakerCharacteristicsData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSegmentSpeakerCharacteristicsData value) {
			// Inserts at a caller-chosen position through the Insert native.
			return ANType11RecordInsertSegmentSpeakerCharacteristics(handle, index, value);
		}
	}

	/**
	 * Content descriptions per segment, built on ANSegmentContentDescriptionData. The mapping is
	 * identical to the channel list, with its own natives.
	 */
	static public final class SegmentContentDescriptionCollection
			extends NStructureCollection<ANSegmentContentDescription, ANSegmentContentDescriptionData> {

		protected SegmentContentDescriptionCollection(ANType11Record record) {
			super(ANSegmentContentDescription.class, ANSegmentContentDescriptionData.class, record);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Empties only the content description list, leaving the record's other lists
			// untouched on the Java side.
			return ANType11RecordClearSegmentContentDescriptions(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSegmentContentDescription, ANSegmentContentDescriptionData> array,
				int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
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

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes one description by index; the status goes back to the base unchecked.
			return ANType11RecordRemoveSegmentContentDescriptionAt(handle, index);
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			// Count of content descriptions, read fresh from the native on each call.
			return ANType11RecordGetSegmentContentDescriptionCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSegmentContentDescriptionData value, IntByReference index) {
			// Add-without-index for descriptions, reporting the new position through index.
			return ANType11RecordAddSegmentContentDescription(handle, value, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANSegmentContentDescriptionData value) {
			return ANType11RecordGetSegmentContentDescription(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSegmentContentDescriptionData value) {
			return ANType11RecordSetSegmentContentDescription(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANSegmentContentDescriptionData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSegmentContentDescriptionData value) {
			return ANType11RecordInsertSegmentContentDescription(handle, index, value);
		}
	}

	/**
	 * Processing priorities per segment, with the same supported operations as the other lists.
	 */
	static public final class SegmentProcessingPriorityCollection
			extends NStructureCollection<ANSegmentProcessingPriority, ANSegmentProcessingPriorityData> {

		protected SegmentProcessingPriorityCollection(ANType11Record record) {
			super(ANSegmentProcessingPriority.class, ANSegmentProcessingPriorityData.class, record);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// The clear native uses the plural "Priorities", while the element natives use
			// "Priority".
			return ANType11RecordClearSegmentProcessingPriorities(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSegmentProcessingPriority, ANSegmentProcessingPriorityData> array,
				int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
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

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes one priority entry at index and returns the native status as is.
			return ANType11RecordRemoveSegmentProcessingPriorityAt(handle, index);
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			// Element count of the priority list as written by the native.
			return ANType11RecordGetSegmentProcessingPriorityCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSegmentProcessingPriorityData value, IntByReference index) {
			return ANType11RecordAddSegmentProcessingPriority(handle, value, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANSegmentProcessingPriorityData value) {
			return ANType11RecordGetSegmentProcessingPriority(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSegmentProcessingPriorityData value) {
			return ANType11RecordSetSegmentProcessingPriority(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANSegmentProcessingPriorityData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSegmentProcessingPriorityData value) {
			// Positional insert of a priority entry.
			return ANType11RecordInsertSegmentProcessingPriority(handle, index, value);
		}
	}

	/**
	 * Quality blocks per segment, carried as ANSegmentQualityBlockData and exposed as
	 * ANSegmentQualityBlock.
	 */
	static public final class SegmentQualityBlockCollection
			extends NStructureCollection<ANSegmentQualityBlock, ANSegmentQualityBlockData> {

		protected SegmentQualityBlockCollection(ANType11Record record) {
			super(ANSegmentQualityBlock.class, ANSegmentQualityBlockData.class, record);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Empties the quality block list through its dedicated clear native.
			return ANType11RecordClearSegmentQualityBlocks(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSegmentQualityBlock, ANSegmentQualityBlockData> array, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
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

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes the quality block at index.
			return ANType11RecordRemoveSegmentQualityBlockAt(handle, index);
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			// Count of quality blocks currently held by the native record.
			return ANType11RecordGetSegmentQualityBlockCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSegmentQualityBlockData value, IntByReference index) {
			// Adds a quality block without a position; index receives its place.
			return ANType11RecordAddSegmentQualityBlock(handle, value, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANSegmentQualityBlockData value) {
			return ANType11RecordGetSegmentQualityBlock(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSegmentQualityBlockData value) {
			return ANType11RecordSetSegmentQualityBlock(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANSegmentQualityBlockData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSegmentQualityBlockData value) {
			return ANType11RecordInsertSegmentQualityBlock(handle, index, value);
		}
	}

	/**
	 * Geographic locations per segment, mapped onto the SegmentGeographicLocation natives.
	 */
	static public final class SegmentGeographicLocationCollection
			extends NStructureCollection<ANSegmentGeographicLocation, ANSegmentGeographicLocationData> {

		protected SegmentGeographicLocationCollection(ANType11Record record) {
			super(ANSegmentGeographicLocation.class, ANSegmentGeographicLocationData.class, record);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears every geographic location entry of the record.
			return ANType11RecordClearSegmentGeographicLocations(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANSegmentGeographicLocation, ANSegmentGeographicLocationData> array,
				int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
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

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes one location by index, with range handling left to the native.
			return ANType11RecordRemoveSegmentGeographicLocationAt(handle, index);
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType11RecordGetSegmentGeographicLocationCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANSegmentGeographicLocationData value, IntByReference index) {
			// Adds a location and reports the index it was given.
			return ANType11RecordAddSegmentGeographicLocation(handle, value, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANSegmentGeographicLocationData value) {
			return ANType11RecordGetSegmentGeographicLocation(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANSegmentGeographicLocationData value) {
			return ANType11RecordSetSegmentGeographicLocation(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANSegmentGeographicLocationData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANSegmentGeographicLocationData value) {
			// Positional insert of a location entry.
			return ANType11RecordInsertSegmentGeographicLocation(handle, index, value);
		}
	}

	/**
	 * Other-content diary list. It shares ANContentDiaryInformation and its structure with
	 * VocalContentDiaryCollection and differs only in the natives it calls, so an element read
	 * from one list has the type the other list accepts.
	 */
	static public final class OtherContentDiaryCollection extends NStructureCollection<ANContentDiaryInformation, ANContentDiaryInformationData> {

		protected OtherContentDiaryCollection(ANType11Record record) {
			super(ANContentDiaryInformation.class, ANContentDiaryInformationData.class, record);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears only the other-content diaries; vocal-content diaries use their own clear
			// native.
			return ANType11RecordClearOtherContentDiaries(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANContentDiaryInformation, ANContentDiaryInformationData> array, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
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

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType11RecordRemoveOtherContentDiaryAt(handle, index);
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType11RecordGetOtherContentDiaryCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANContentDiaryInformationData value, IntByReference index) {
			// Adds an other-content diary entry and reports its index.
			return ANType11RecordAddOtherContentDiary(handle, value, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANContentDiaryInformationData value) {
			return ANType11RecordGetOtherContentDiary(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANContentDiaryInformationData value) {
			return ANType11RecordSetOtherContentDiary(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANContentDiaryInformationData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANContentDiaryInformationData value) {
			// Inserts an other-content diary entry at index.
			return ANType11RecordInsertOtherContentDiary(handle, index, value);
		}
	}

	/**
	 * Vocal-content diary list, the counterpart of the other-content list, with separate natives.
	 */
	static public final class VocalContentDiaryCollection extends NStructureCollection<ANContentDiaryInformation, ANContentDiaryInformationData> {

		protected VocalContentDiaryCollection(ANType11Record record) {
			super(ANContentDiaryInformation.class, ANContentDiaryInformationData.class, record);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears the vocal-content diaries.
			return ANType11RecordClearVocalContentDiaries(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANContentDiaryInformation, ANContentDiaryInformationData> array, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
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

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType11RecordRemoveVocalContentDiaryAt(handle, index);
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType11RecordGetVocalContentDiaryCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANContentDiaryInformationData value, IntByReference index) {
			// Adds a vocal-content diary entry and reports its index.
			return ANType11RecordAddVocalContentDiary(handle, value, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANContentDiaryInformationData value) {
			return ANType11RecordGetVocalContentDiary(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANContentDiaryInformationData value) {
			return ANType11RecordSetVocalContentDiary(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANContentDiaryInformationData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANContentDiaryInformationData value) {
			// Positional insert into the vocal-content diaries.
			return ANType11RecordInsertVocalContentDiary(handle, index, value);
		}
	}

	/**
	 * Discontinuity diary list of ANDiaryInformation elements, the same type that
	 * RedactionDiaryCollection uses. It adds two convenience methods that build the element from
	 * plain values.
	 */
	static public final class DiscontinuityDiaryCollection extends NStructureCollection<ANDiaryInformation, ANDiaryInformationData> {

		protected DiscontinuityDiaryCollection(ANType11Record record) {
			super(ANDiaryInformation.class, ANDiaryInformationData.class, record);
		}

		/**
		 * Builds an ANDiaryInformation from the segment id, the channel array converted by
		 * NArray.fromArray, the two time stamps and the description. It hands the element to the
		 * inherited add and returns that method's boolean.
		 */
		public boolean add(int segmentId, short[] channelArray, long startTimeStamp, long endTimeStamp, String description) {
			return add(new ANDiaryInformation(segmentId, NArray.fromArray(channelArray), startTimeStamp, endTimeStamp, description));
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears the discontinuity diaries through their own native.
			return ANType11RecordClearDiscontinuityDiaries(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANDiaryInformation, ANDiaryInformationData> array, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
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

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType11RecordRemoveDiscontinuityDiaryAt(handle, index);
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			// Count of discontinuity diary entries.
			return ANType11RecordGetDiscontinuityDiaryCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		/**
		 * Positional form of the convenience add. It builds the element the same way, passes it to
		 * the inherited add(index, element), and returns no value.
		 */
		public void add(int index, int segmentId, short[] channelArray, long startTimeStamp, long endTimeStamp, String description) {
			add(index, new ANDiaryInformation(segmentId, NArray.fromArray(channelArray), startTimeStamp, endTimeStamp, description));
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANDiaryInformationData value, IntByReference index) {
			// Adds a discontinuity diary entry without a position; the native reports the index.
			return ANType11RecordAddDiscontinuityDiary(handle, value, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANDiaryInformationData value) {
			return ANType11RecordGetDiscontinuityDiary(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANDiaryInformationData value) {
			return ANType11RecordSetDiscontinuityDiary(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANDiaryInformationData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANDiaryInformationData value) {
			// Inserts a discontinuity diary entry at index through the Insert native.
			return ANType11RecordInsertDiscontinuityDiary(handle, index, value);
		}
	}

	/**
	 * Redaction diary list. It has the same element type and the same convenience methods as the
	 * discontinuity list, but different natives.
	 */
	static public final class RedactionDiaryCollection extends NStructureCollection<ANDiaryInformation, ANDiaryInformationData> {

		protected RedactionDiaryCollection(ANType11Record record) {
			super(ANDiaryInformation.class, ANDiaryInformationData.class, record);
		}

		/**
		 * Builds a redaction diary entry from plain values, converting channelArray with
		 * NArray.fromArray, and returns the inherited add's result.
		 */
		public boolean add(int segmentId, short[] channelArray, long startTimeStamp, long endTimeStamp, String description) {
			return add(new ANDiaryInformation(segmentId, NArray.fromArray(channelArray), startTimeStamp, endTimeStamp, description));
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears the redaction diaries only.
			return ANType11RecordClearRedactionDiaries(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NStructureArray<ANDiaryInformation, ANDiaryInformationData> array, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference values, IntByReference valueCount) {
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

		@Override
		protected int removeNative(HNObject handle, int index) {
			return ANType11RecordRemoveRedactionDiaryAt(handle, index);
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
		protected int sizeNative(HNObject handle, IntByReference size) {
			return ANType11RecordGetRedactionDiaryCount(handle, size);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		/**
		 * Positional convenience add for redaction diaries, building the same ANDiaryInformation
		 * as the two-argument form.
		 */
		public void add(int index, int segmentId, short[] channelArray, long startTimeStamp, long endTimeStamp, String description) {
			add(index, new ANDiaryInformation(segmentId, NArray.fromArray(channelArray), startTimeStamp, endTimeStamp, description));
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, ANDiaryInformationData value, IntByReference index) {
			return ANType11RecordAddRedactionDiary(handle, value, index);
		}

		@Override
		protected int getNative(HNObject handle, int index, ANDiaryInformationData value) {
			return ANType11RecordGetRedactionDiary(handle, index, value);
		}

		@Override
		protected int setNative(HNObject handle, int index, ANDiaryInformationData value) {
			// Replaces the redaction diary entry at index with the filled structure.
			return ANType11RecordSetRedactionDiary(handle, index, value);
		}

		@Override
		protected int addNative(HNObject handle, ANDiaryInformationData value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, ANDiaryInformationData value) {
			// Inserts a redaction diary entry at index, the last of the native-backed hooks in
			// this list.
			return ANType11RecordInsertRedactionDiary(handle, index, value);
		}
	}
}
